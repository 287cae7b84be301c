/*
 * Checks an RFC 3161 time stamp against the stamped data. It parses the stamp, takes the embedded
 * TSA certificate that matches the token's signer, and compares the message imprint with a fresh
 * hash of the data. It then verifies the token's signature, either fully as a TSA stamp or by
 * signature alone. Parsing accepts either a bare token or a full time-stamp response.
 */
package es.cylenia.core.cms.ts;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;

import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Verificacion de sellos de tiempo RFC 3161 con BouncyCastle: que el sello corresponde a los datos
 * y que lo firma el certificado de TSA que lleva dentro.
 */
public class SGIFETSBC {

	/**
	 * Verifica un sello de tiempo (TimeStampToken, o TimeStampResp que lo contiene) sobre los datos.
	 *
	 * @param datos           datos sellados
	 * @param ts              sello de tiempo
	 * @param fichIniCA       INI de CAs (la cadena y la revocacion del certificado de la TSA las
	 *                        comprueba quien llama, con el certificado que da SIATS)
	 * @param validaTipoSello si es true el sello ha de ser de una TSA: su certificado ha de tener el
	 *                        uso extendido timeStamping (critico) y estar vigente en la fecha del sello
	 * @param verificaCRL     lo usa quien llama al comprobar la revocacion del certificado de la TSA
	 * @throws SIAException 215 si el sello no se puede leer o no lleva el certificado de la TSA; 241
	 *                      si no corresponde a los datos o su firma no es valida
	 */
	public void verifyTS(byte[] datos, byte[] ts, String fichIniCA, boolean validaTipoSello, boolean verificaCRL)
			throws SIAException {
		// The provider is registered on first use, because the certificate lookup, the hash and
		// the signature checks all ask for it by name.
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		TimeStampToken token = leerSello(ts);
		X509Certificate certTSA = null;
		try {
			Collection<?> certs = token.getCertificatesAndCRLs("Collection", BouncyCastleProvider.PROVIDER_NAME)
					.getCertificates(token.getSID());
			if (!certs.isEmpty()) {
				certTSA = (X509Certificate) certs.iterator().next();
			}
		} catch (Exception e) {
			throw new SIAException(e, "215");
		}
		if (certTSA == null) {
			throw new SIAException("215", "El sello de tiempo no incluye el certificado de la TSA");
		}
		try {
			String algHash = token.getTimeStampInfo().getMessageImprintAlgOID();
			// The hash algorithm is the one the stamp names by OID. For example, a SHA-256 imprint
			// makes the data be hashed with SHA-256, so any algorithm the provider supports can be
			// checked.
			byte[] hash = MessageDigest.getInstance(algHash, BouncyCastleProvider.PROVIDER_NAME).digest(datos);
			if (!Arrays.equals(hash, token.getTimeStampInfo().getMessageImprintDigest())) {
				throw new SIAException("241", "El sello de tiempo no corresponde a los datos");
			}
			if (validaTipoSello) {
				// validate checks the signature and also the certificate's TSA key usage and its
				// validity at the stamp time. The else branch checks only the signature, with the
				// certificate's public key.
				token.validate(certTSA, BouncyCastleProvider.PROVIDER_NAME);
			} else if (!token.toCMSSignedData().getSignerInfos().get(token.getSID())
					.verify(certTSA.getPublicKey(), BouncyCastleProvider.PROVIDER_NAME)) {
				throw new SIAException("241", "Firma del sello de tiempo no valida");
			}
		} catch (SIAException e) {
			throw e;
		} catch (Exception e) {
			throw new SIAException(e, "241");
		}
		SIALogger.println(3, "Sello de tiempo verificado, TSA: " + certTSA.getSubjectX500Principal().getName()
				+ ", fecha: " + token.getTimeStampInfo().getGenTime());
	}

	private static TimeStampToken leerSello(byte[] ts) throws SIAException {
		try {
			// A bare token (SignedData) is tried first. If that fails, the bytes are read as a
			// TimeStampResp; if that also fails or carries no token, the first error is reported
			// as 215.
			return new TimeStampToken(new CMSSignedData(ts));
		} catch (Exception e) {
			try {
				TimeStampToken t = new TimeStampResponse(ts).getTimeStampToken();
				if (t != null) {
					return t;
				}
			} catch (Exception e2) {
				// no es una respuesta: se informa del primer error
			}
			throw new SIAException(e, "215");
		}
	}
}
