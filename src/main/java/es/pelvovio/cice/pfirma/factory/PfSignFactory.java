package es.pelvovio.cice.pfirma.factory;

import es.pelvovio.cice.pfirma.impl.AfirmaSignerImpl;
import es.pelvovio.cice.pfirma.sign.PfSign;

import org.apache.commons.configuration.Configuration;

public class PfSignFactory {

	/**
	 * Se fabrica el objeto para obtener firmas electronicas
	 * 
	 * @return <code>PfSign</code> Objeto para acceder al servicio de firma
	 *         electronica, o null si la implementacion no es "afirma5"
	 */
	public static PfSign createPfSign(Configuration conf,
			     String signerImpl,
			     String trustedStorePass,
			     String httpUser,
			     String httpPass
			     ) {
		PfSign signImpl = null;
		// Only the exact name "afirma5" builds an implementation. Any other name, null included,
		// makes this return null, so callers must check the result.
		if ("afirma5".equals(signerImpl)) {
			signImpl = new AfirmaSignerImpl(conf,trustedStorePass,httpUser,httpPass);
		}

		return (signImpl);
	}
}
