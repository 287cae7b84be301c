/*
 * Issues RFC 3161 time-stamp tokens in software from a PKCS#12 key and certificate, and also
 * builds or sends time-stamp requests as a client. init must run first: it loads the private key,
 * the certificate chain and the signing certificate into fields. getTimeStampToken reads those
 * fields to sign a TSTInfo over the SHA-1 hash of the caller's data, producing CMS SignedData.
 * getTimeStampResponse wraps that token in a response with a success status. The static getRequest
 * and sendTSRequestHTTP use no instance state; sendTSRequestHTTP posts a request over HTTP and
 * returns the raw reply.
 */
package es.cylenia.core.cms.ts;

import com.entrust.toolkit.asn1.cmpv1.PKIStatusInfo;
import com.entrust.toolkit.asn1.tsp.CMSTimeStampToken;
import com.entrust.toolkit.asn1.tsp.MessageImprint;
import com.entrust.toolkit.asn1.tsp.TSTInfo;
import com.entrust.toolkit.asn1.tsp.TimeStampReq;
import com.entrust.toolkit.asn1.tsp.TimeStampResp;
import com.entrust.toolkit.security.provider.Entrust;

import es.cylenia.core.crypto.CryptoInterfaceP12;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.cms.CMSException;
import iaik.cms.ContentInfoStream;
import iaik.cms.IssuerAndSerialNumber;
import iaik.cms.SignedData;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.smime.ess.ESSCertID;
import iaik.smime.ess.SigningCertificate;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

public class SIATSGenerator extends TSGeneratorInterface {

	/**
	 * Digest algorithm used by the SignerInfo; its name also appears in the error raised when no
	 * provider implements it.
	 */
	private final transient AlgorithmID digestAlgorithm = AlgorithmID.sha1;
	/**
	 * Content type given to the SignedData so that the encapsulated content is marked as a
	 * TSTInfo.
	 */
	private final transient ObjectID tstInfoOid = new ObjectID(
			"1.2.840.113549.1.9.16.1.4", "id-ct-TSTInfo");
	/**
	 * Full chain read from the PKCS#12; it is embedded in the token only when allCertificatesTSA
	 * is true.
	 */
	private transient X509Certificate[] certificateChain = null;
	/**
	 * Signing certificate chosen by init; getTimeStampToken refuses to issue a token while it is
	 * null.
	 */
	private transient X509Certificate x509certificate = null;
	/**
	 * Key from the PKCS#12 key bag; its getAlgorithm name selects the signature algorithm in
	 * getTimeStampToken.
	 */
	private transient PrivateKey privateKey = null;

	/**
	 * Loads the TSA key material from the PKCS#12 file at p12TSA, decrypting it with pwdP12TSA.
	 * Any failure, including a missing file, a wrong password or a null password, is printed and
	 * rethrown as SIAException with code 215. Fields assigned before the failure keep their new
	 * values.
	 */
	@Override
	public void init( String p12TSA, String pwdP12TSA) throws SIAException {
		try {
			// Se quitan los providers de Luna antes de instanciar el PKCS#12.
			Security.removeProvider("LunaJCAProvider");
			Security.removeProvider("LunaJCEProvider");
		} catch (Exception e) {
		}
		try {

			// Se crea el p12 del usuario que se usará para hacer el time-stamp
			SIALogger.println(3, "Instanciando PKCS12 de TimeStamp.");

			PKCS12 p12user = new PKCS12(new FileInputStream(p12TSA));
			p12user.decrypt(pwdP12TSA.toCharArray());
			this.privateKey = p12user.getKeyBag().getPrivateKey();
			this.certificateChain = CertificateBag.getCertificates(p12user
					.getCertificateBags());

			// The signing certificate is whatever getCertUserValidateChain returns for the chain.
			// A null result fails when it is logged on the next line and is reported as code 215.
			this.x509certificate = CryptoInterfaceP12
					.getCertUserValidateChain(this.certificateChain);

			SIALogger.println(3, "Realizando Time Stamp con certificado: "+this.x509certificate.getSubjectDN());
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new SIAException(e, "215");

		}
		
	}
	
	/**
	 * Builds a complete time-stamp response around a fresh token. The token's DER bytes are
	 * decoded back into a CMSTimeStampToken so they can be placed in a TimeStampResp whose
	 * PKIStatusInfo carries status 0 (granted), and the response is then DER encoded. No request
	 * or nonce is consulted.
	 */
	public byte[] getTimeStampResponse( byte[] dataToTimeStamp, boolean allCertificatesTSA ) throws SIAException {
		try {
			// The key name is passed as null because this generator signs only with the key loaded
			// by init.
			byte[] tst = this.getTimeStampToken(null , dataToTimeStamp, allCertificatesTSA);
			CMSTimeStampToken cmsTimeStampToken = new CMSTimeStampToken(DerCoder.decode(tst));
			PKIStatusInfo pkiStatusInfo = new PKIStatusInfo(0);
			TimeStampResp tsresp = new TimeStampResp(pkiStatusInfo);
			tsresp.setTimeStampToken(cmsTimeStampToken);
			ASN1Object tsRespAsn1 = tsresp.toASN1Object();
			return DerCoder.encode(tsRespAsn1);
		} catch (CodingException e) {
			throw new SIAException(e, "215");
		}
	}

	/**
	 * Timestamp a byte array.
	 *
	 * @param dataToTimeStamp
	 *            The byte array to time-stamp.
	 * @param allCertificatesTSA
	 *            Indicates if the whole certificate chain should be included
	 *            instead of only the TSA certificate.
	 */
	@Override
	public byte[] getTimeStampToken( String nombreKey, byte[] dataToTimeStamp,
			boolean allCertificatesTSA) throws SIAException {
		// Signs with the fields set by init and ignores nombreKey. The catches at the end turn
		// every IllegalArgumentException and SecurityException thrown below, and every
		// CodingException or CMSException from the libraries, into SIAException with code 215, so
		// callers see a single exception type.
		try {
			if (this.x509certificate == null) {
				throw new IllegalArgumentException(
						"'tsaCert' cannot be null");
			}
			if (this.privateKey == null) {
				throw new IllegalArgumentException(
						"'tsaSigningKey' cannot be null");
			}

			// The message imprint stores only the SHA-1 hash of dataToTimeStamp, so the token
			// binds to that hash and never contains the data itself; empty input still yields a
			// hash.
			MessageImprint mi = new MessageImprint(
					new com.entrust.toolkit.asn1.structures.AlgorithmID(
							AlgorithmID.sha1.toASN1Object()));

			mi.calculateHashedMessage(dataToTimeStamp);

			// The serial number comes from the system clock in milliseconds and genTime from a new
			// Date, so both reflect the moment of signing; the policy OID is fixed.
			TSTInfo tstInfo = new TSTInfo(new ObjectID(
					"1.2.840.113533.7.75.0"), mi,
					BigInteger.valueOf(System.currentTimeMillis()), new Date());

			ESSCertID essCertId = null;
			SignedDataStream signedDataLocal = null;

			// Create Signing Certificate Attribute
			try {
				// The ESSCertID identifies the signing certificate inside the signed attributes;
				// encoding and hashing failures are converted here into runtime exceptions.
				essCertId = new ESSCertID(this.x509certificate, true);
			} catch (CertificateException certException) {
				throw new IllegalArgumentException(
						"'tsaCert' is invalid, it could not be successfully encoded");
			} catch (NoSuchAlgorithmException nosuche) {
				throw new SecurityException(
						"The an implementation for the 'SHA' MessageDigest algorithm is required but could not be obtained from any of installed JCA providers: "
								+ nosuche.getMessage());
			}

			// Encode TSTInfo
			byte[] encodedTstInfo;
			try {
				encodedTstInfo = DerCoder.encode(tstInfo.toASN1Object());
			} catch (CodingException e) {
				throw new IllegalArgumentException(
						"'tstInfo' is invalid, it could not be successfully encoded: "
								+ e.getMessage());
			}

			// Create new SignedData
			signedDataLocal = new SignedData(encodedTstInfo, this.tstInfoOid,
					1);

			// Create SignerInfo
			// Get the algorithm for the signature
			AlgorithmID signatureAlgorithm = null;
			// The signature algorithm follows the key's algorithm name by exact, case-sensitive
			// match. For example, a key reporting "EC" matches none of the three names and is
			// rejected.
			String keyAlgorithm = this.privateKey.getAlgorithm();
			if ("RSA".equals(keyAlgorithm)) {
				signatureAlgorithm = AlgorithmID.rsaEncryption;
			} else if ("DSA".equals(keyAlgorithm)) {
				signatureAlgorithm = AlgorithmID.dsa_With_SHA1;
			} else if ("ECDSA".equals(keyAlgorithm)) {
				signatureAlgorithm = AlgorithmID.ecdsaWithSHA1;
			} else {
				throw new IllegalArgumentException(
						"'tsaSigningKey' contains an unsupported algorithm: found = '"
								+ keyAlgorithm
								+ ", supported = 'RSA' 'DSA' 'ECDSA'");
			}

			// Create SignerInfo object
			SignerInfo signerInfo = new SignerInfo(new IssuerAndSerialNumber(
					(iaik.x509.X509Certificate) this.x509certificate),
					this.digestAlgorithm, signatureAlgorithm, this.privateKey);

			// Create Signed Attributes
			Attribute[] attributes = new Attribute[3];
			// Three signed attributes are set: content type, signing time and signing certificate.
			// They are attached before the SignerInfo is added to the SignedData. The cast of the
			// certificate to the IAIK class above throws ClassCastException for other
			// implementations, which the RuntimeException catch reports as code 215.
			attributes[0] = new Attribute(ObjectID.contentType,
					new ASN1Object[] { ObjectID.tstInfo });
			attributes[1] = new Attribute(ObjectID.signingTime,
					new ASN1Object[] { new ChoiceOfTime().toASN1Object() });

			SigningCertificate signingCertificate = new SigningCertificate(
					new ESSCertID[] { essCertId });

			attributes[2] = new Attribute(ObjectID.signingCertificate,
					new ASN1Object[] { signingCertificate.toASN1Object() });

			// Set signed attributes
			signerInfo.setSignedAttributes(attributes);

			// Add SignerInfo object
			try {
				signedDataLocal.addSignerInfo(signerInfo);
			} catch (NoSuchAlgorithmException e) {
				throw new SecurityException(
						"The an implementation for the '"
								+ this.digestAlgorithm.getName()
								+ "' MessageDigest algorithm is required but could not be obtained from any of installed JCA providers: "
								+ e.getMessage());
			}

			// Set certificates
			if (allCertificatesTSA) {
				// With allCertificatesTSA the whole PKCS#12 chain is embedded; otherwise only the
				// signing certificate is, which keeps the token smaller.
				signedDataLocal.setCertificates(this.certificateChain);
			} else {
				signedDataLocal
						.setCertificates(new X509Certificate[] { this.x509certificate });
			}

			// ContentInfoStream
			byte[] result = null;
			// The ContentInfo wrapper writes the SignedData into memory; result holds the encoded
			// token that getTimeStampResponse decodes again.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				ContentInfoStream cis = new ContentInfoStream(signedDataLocal);
				cis.writeTo(baos);
				result = baos.toByteArray();
				SIALogger.println(3, "TimeStamp realizado correctamente.");

			} catch (IOException e) {
				throw new SIAException(e, "215");
			} finally {

				try {
					baos.close();
				} catch (IOException e1) {
					// do nothing
				}
			}
			return result;
		} catch (CodingException e) {
			throw new SIAException(e, "215");
		} catch (CMSException e) {
			throw new SIAException(e, "215");
		} catch (RuntimeException e) {
			throw new SIAException(e, "215");
		}

	}

	/**
	 * Builds a DER time-stamp request for dataToSign without contacting any server. The imprint is
	 * the SHA-1 of the data, certReq asks the server to include its certificate, and the nonce is
	 * 64 random bytes from the Entrust default SecureRandom. Every failure becomes SIAException
	 * with code 215.
	 */
	public static byte[] getRequest( byte[] dataToSign ) throws SIAException {
		try {
			MessageImprint messageImprint = new MessageImprint(
					com.entrust.toolkit.asn1.structures.AlgorithmID.MessageDigestAlgs.id_sha1);
			messageImprint.calculateHashedMessage(dataToSign);
			TimeStampReq timeStampReq = null;
			timeStampReq = new TimeStampReq(messageImprint);
			byte[] nonceBytes = new byte[64];

			Entrust.getDefaultSecureRandomInstance().nextBytes(nonceBytes);

			// Signum 1 keeps the nonce non-negative whatever the first byte is; a leading 0xFF
			// byte would otherwise make the two's-complement value negative. The value therefore
			// lies between 0 and 2^512 - 1.
			timeStampReq.setNonce(new BigInteger(1, nonceBytes));
			timeStampReq.setCertReq(Boolean.TRUE);
			ByteArrayOutputStream encodedTSReq = new ByteArrayOutputStream();
			DerCoder.encodeTo(timeStampReq.toASN1Object(), encodedTSReq);
			return encodedTSReq.toByteArray();
		} catch (Exception e) {
			throw new SIAException(e, "215");
		}
	}

	/**
	 * Posts a new request to urlPeticion and returns the reply bytes unparsed. requestInput is
	 * treated as the data to stamp: it is hashed with SHA-1 and a fresh request with certReq set
	 * and no nonce is built, so the input is not sent as-is.
	 */
	public static byte[] sendTSRequestHTTP( byte[] requestInput, String urlPeticion ) throws SIAException {
		byte[] bLeido = null;
		DataOutputStream dout = null;
		try {
			MessageImprint mi = new MessageImprint(new com.entrust.toolkit.asn1.structures.AlgorithmID(
					AlgorithmID.sha1.toASN1Object()));
			mi.calculateHashedMessage(requestInput);
			TimeStampReq req = new TimeStampReq(mi);
			req.setCertReq(Boolean.TRUE);
			byte[] encodedRequest = DerCoder.encode(req.toASN1Object());

			// Se conecta con la TSA utilizando HTTP
			URL url = new URL(urlPeticion);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestProperty("Content-Type",
					"application/timestamp-query");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			dout = new DataOutputStream(urlConn.getOutputStream());
			dout.write(encodedRequest, 0, encodedRequest.length);
			dout.flush();

			SIALogger.println(3, "Código de respuesta que obtenemos: "
					+ urlConn.getResponseCode());

			// Any status other than 200 aborts before the body is read. The SIAException catch
			// below rethrows it unchanged so it is not wrapped a second time.
			if (!(urlConn.getResponseCode() == 200)) {
				throw new SIAException("215",
						"Connection not established properly");
			}

			// The body is read by SIAUtils.readInputStream and returned with no check that it
			// parses as a time-stamp response.
			bLeido = SIAUtils.readInputStream(urlConn.getInputStream(), 4096);

		} catch (SIAException e) {
			throw e;
		} catch (Exception e) {
			throw new SIAException(e, "215");
		} finally {
			// Close the output stream to the server
			if (null != dout) {
				try {
					dout.close();
				} catch (IOException e) {
					// Ignore this exception
				}
			}

		}

		return bLeido;

	}

	/**
	 * Returns the certificate set by init or setX509certificate and ignores nombreKey; it is null
	 * before either runs.
	 */
	@Override
	public X509Certificate getPublicCertificate( String nombreKey ) {
		return this.x509certificate;
	}

	/**
	 * Replaces only the signing certificate. The private key and chain stay as loaded, so the new
	 * certificate must belong to that key for tokens to verify.
	 */
	public void setX509certificate( X509Certificate x509certificate ) {
		this.x509certificate = x509certificate;
	}

	/**
	 * Nothing to release, because the key material lives only in fields.
	 */
	@Override
	public void close() {
	}

}
