/*
 * Checks every signature of a PDF locally with BouncyCastle or sends the whole PDF to the @firma
 * service. The local path reads the form's signature fields with iText, extracts each signature's
 * CMS from /Contents and rebuilds the signed bytes from /ByteRange, then hands both to a private
 * SimpleCAdESVerificator: as detached content for ordinary signatures or, for the adbe.pkcs7.sha1
 * subfilter, as an attached signature whose embedded content must equal the SHA-1 digest of those
 * bytes. A PDF passes only if it has at least one signature and every one verifies; the first
 * failure returns false at once.
 */
package ip3.sgife.eni.simpleImpl.veri;

import ip3.sgife.eni.core.veri.AbstractPAdESVerificator;
import ip3.sgife.eni.core.veri.SignatureValidationResult;
import ip3.sgife.eni.core.veri.VerificationException;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;

/**
 * Verifica las firmas de un PDF: en local, la CMS de cada firma del formulario sobre los bytes de su
 * /ByteRange (adbe.pkcs7.detached) o sobre su resumen SHA-1 (adbe.pkcs7.sha1), con BouncyCastle; en
 * remoto, el PDF con el servicio DSSAfirmaVerify.
 */
public class SimplePAdESVerificator extends RemoteVerificator implements AbstractPAdESVerificator {

	/**
	 * Used only for its local CMS checks, never for remote calls.
	 */
	private final SimpleCAdESVerificator cades = new SimpleCAdESVerificator();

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
				PdfDictionary firma = campos.getSignatureDictionary((String) nombre);
				// The /Contents string is sized ahead of signing and padded; reading exactly one
				// ASN.1 object and re-encoding it drops the padding so only the CMS bytes reach
				// the verifier.
				byte[] cms = new ASN1InputStream(((PdfString) PdfReader.getPdfObject(firma.get(PdfName.CONTENTS))).getOriginalBytes())
						.readObject().getDEREncoded();
				byte[] firmado = rango(pdf, (PdfArray) PdfReader.getPdfObject(firma.get(PdfName.BYTERANGE)));
				boolean ok;
				// Subfilter names print with their leading slash, hence the comparison string; any
				// other subfilter is treated as detached.
				if ("/adbe.pkcs7.sha1".equals(String.valueOf(firma.get(PdfName.SUBFILTER)))) {
					ok = cades.localVerifyAttachedSignature(cms)
							&& MessageDigest.isEqual(MessageDigest.getInstance("SHA-1").digest(firmado), cades.extractData(cms));
				} else {
					ok = cades.localVerifyDetachedSignature(firmado, cms);
				}
				if (!ok) {
					return false;
				}
			}
			return true;
		} catch (VerificationException e) {
			throw e;
		} catch (Exception e) {
			throw new VerificationException("No se puede verificar el PDF: " + e.getMessage(), e);
		}
	}

	/**
	 * ByteRange holds offset and length pairs; for [0, 100, 200, 50] this copies bytes 0 to 99 and
	 * 200 to 249, 150 bytes in all, skipping the gap that holds /Contents. An unpaired last number
	 * is ignored by the loop bound.
	 */
	private static byte[] rango(byte[] pdf, PdfArray rango) {
		List<Integer> n = new ArrayList<Integer>();
		for (Object o : rango.getArrayList()) {
			n.add(((PdfNumber) o).intValue());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i + 1 < n.size(); i += 2) {
			out.write(pdf, n.get(i), n.get(i + 1));
		}
		return out.toByteArray();
	}

	@Override
	public SignatureValidationResult remoteVerifyAttachedSignature(byte[] pdf) throws VerificationException {
		// The PDF is the whole signature for the service; no separate data is sent.
		return remoteVerify(pdf, null);
	}

	@Override
	public boolean remoteVerifyAttachedSignature(byte[] pdf, StringBuffer buffer) throws VerificationException {
		return remoteVerify(pdf, null, buffer);
	}
}
