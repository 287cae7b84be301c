package ip3.sgife.eni.simpleImpl.veri;

import ip3.sgife.eni.core.veri.AbstractPAdESVerificator;
import ip3.sgife.eni.core.veri.SignatureValidationResult;
import ip3.sgife.eni.core.veri.VerificationException;

import java.util.List;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

/**
 * Verifica las firmas de un PDF: en local, cada firma del formulario con iText; en remoto, el PDF
 * con el servicio DSSAfirmaVerify.
 */
public class SimplePAdESVerificator extends RemoteVerificator implements AbstractPAdESVerificator {

	/** true si el PDF tiene firmas y todas verifican. */
	@Override
	public boolean localVerifyAttachedSignature(byte[] pdf) throws VerificationException {
		try {
			AcroFields campos = new PdfReader(pdf).getAcroFields();
			List<?> nombres = campos.getSignatureNames();
			if (nombres.isEmpty()) {
				return false;
			}
			for (Object nombre : nombres) {
				PdfPKCS7 pk = campos.verifySignature((String) nombre);
				if (!pk.verify()) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			throw new VerificationException("No se puede verificar el PDF: " + e.getMessage(), e);
		}
	}

	@Override
	public SignatureValidationResult remoteVerifyAttachedSignature(byte[] pdf) throws VerificationException {
		return remoteVerify(pdf, null);
	}

	@Override
	public boolean remoteVerifyAttachedSignature(byte[] pdf, StringBuffer buffer) throws VerificationException {
		return remoteVerify(pdf, null, buffer);
	}
}
