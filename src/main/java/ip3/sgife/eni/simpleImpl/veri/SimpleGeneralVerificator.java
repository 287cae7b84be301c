/*
 * Default AbstractGeneralVerificator holding one instance of each simple verifier, created with
 * the object and returned on every call. None has service properties set here, so remote checks
 * use the invoker's own configuration unless a caller configures them.
 */
package ip3.sgife.eni.simpleImpl.veri;

import ip3.sgife.eni.core.veri.AbstractCAdESVerificator;
import ip3.sgife.eni.core.veri.AbstractGeneralVerificator;
import ip3.sgife.eni.core.veri.AbstractPAdESVerificator;
import ip3.sgife.eni.core.veri.AbstractXAdESVerificator;

/**
 * Los verificadores simples de cada familia (verificacion remota en la direccion configurada del cliente de @firma).
 */
public class SimpleGeneralVerificator implements AbstractGeneralVerificator {

	private final SimpleCAdESVerificator cades = new SimpleCAdESVerificator();
	private final SimpleXAdESVerificator xades = new SimpleXAdESVerificator();
	private final SimplePAdESVerificator pades = new SimplePAdESVerificator();

	@Override
	public AbstractCAdESVerificator getCAdESVerificator() {
		return cades;
	}

	@Override
	public AbstractXAdESVerificator getXAdESVerificator() {
		return xades;
	}

	@Override
	public AbstractPAdESVerificator getPAdESVerificator() {
		return pades;
	}
}
