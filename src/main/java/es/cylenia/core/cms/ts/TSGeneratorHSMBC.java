/*
 * Issues time-stamp tokens signed by an RSA key held in a Luna HSM, using Bouncy Castle to build
 * the ASN.1 and CMS structures. init logs into the HSM. getTimeStampToken then looks up the key
 * and certificate by alias, builds a DER TSTInfo over the SHA-1 of the data, and signs it as
 * encapsulated CMS SignedData with an explicit table of signed attributes produced by the gen
 * helpers. Either the signer certificate alone or an issuer chain found by DN lookups is embedded.
 * close ends the HSM session; while disconnected, signing throws and getPublicCertificate returns
 * null.
 */
package es.cylenia.core.cms.ts;

import com.chrysalisits.crypto.LunaCertificateX509;
import com.chrysalisits.crypto.LunaKey;
import com.chrysalisits.crypto.LunaPrivateKeyRsa;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.hsm.LunasaHSM;
import es.cylenia.core.utils.SIALogger;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignedGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Clase utilizada para realizar el time stamp.
 * Utiliza la API de BouncyCastle. El provider será el de Lunasa.
 */
public class TSGeneratorHSMBC extends TSGeneratorInterface {

	/**
	 * Object identifiers written into the structures as strings. Each is used by the helper whose
	 * attribute or field matches its name, except ooidSignedData, which serves as the type of the
	 * signing-certificate attribute.
	 */
	private final String ooidTST = "1.2.840.113549.1.9.16.1.4";
	private final String ooidContentType = "1.2.840.113549.1.9.3";
	private final String ooidSigningTime = "1.2.840.113549.1.9.5";
	private final String ooidSignedData = "1.2.840.113549.1.9.16.2.12";
	private final String ooidSha1 = "1.3.14.3.2.26";
	private final String ooidMessageDigest = "1.2.840.113549.1.9.4";
	/**
	 * Policy identifier placed in every TSTInfo.
	 */
	private final String ooidPolitica = "1.3.6.1.4.1.19484.2.4.1.1.0";
	
	/**
	 * Opens the HSM session for cluster with pwdCluster; a failure is logged at level 1 and
	 * rethrown wrapped in SIAException.
	 */
	@Override
	public void init(String cluster, String pwdCluster ) throws SIAException {
		try {
			
			LunasaHSM.login(cluster, pwdCluster);
			
		}catch (Exception e) {
			SIALogger.println(1, e.getMessage());
			throw new SIAException(e, null, null);
		}
	}
	
	@Override
	public byte[] getTimeStampToken( String nombreKey,
			byte[] datos, boolean allCertificatesTSA ) throws SIAException {
		
		// Fails fast when no HSM session exists, before any key lookup.
		if (!LunasaHSM.estaConectado()) {
			throw new SIAException("No está conectado al HSM.");
		}
		
		byte[] ret = null;
		
		try {
			
			// The key is located by alias, then by alias plus "_private"; for nombreKey "tsa" the
			// lookups are "tsa" and then "tsa_private". The cast accepts only RSA keys, and any
			// other key type ends in the general catch as code 215.
			LunaPrivateKeyRsa privateKey = (LunaPrivateKeyRsa) LunaKey.LocateKeyByAlias(nombreKey);
			if(privateKey==null){
				SIALogger.println(3, "No se ha podido obtener la clave privada del HSM con su alias original, se intentara con : "+nombreKey+"_private");
				privateKey = (LunaPrivateKeyRsa) LunaKey.LocateKeyByAlias(nombreKey+"_private");
			}
			
			LunaCertificateX509 publicCertificate = LunaCertificateX509.LocateCertByAlias(nombreKey);
			
			publicCertificate = LunaCertificateX509.LocateCertByAlias(nombreKey);
			// The certificate fallback mirrors the key lookup with alias plus "_public". Only if
			// that lookup throws is the "Luna" KeyStore entry under the plain alias tried; a null
			// return does not reach the KeyStore.
			if(publicCertificate==null){
				SIALogger.println(3, "No se ha podido obtener el certificado del HSM con su alias original, se intentara con : "+nombreKey+"_public");
				try{
					publicCertificate = LunaCertificateX509.LocateCertByAlias(nombreKey+"_public");
				}catch (Exception e) {
					SIALogger.println(3, "No se ha podido obtener el certificado del HSM con su alias original, se intentara instanciando KeyStore");
					KeyStore keyStore = KeyStore.getInstance("Luna");
					keyStore.load(null, null);
					publicCertificate = (LunaCertificateX509)keyStore.getCertificate(nombreKey);
				}
			}
			
			// The TSTInfo bytes are both the signed content and the input to the message-digest
			// attribute, so the same array must feed both.
			byte[] tstInfoBytes = getTST(datos, publicCertificate);
			
			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
			// Once the provider is installed, adding it again on later calls has no further
			// effect.
			Security.addProvider(new BouncyCastleProvider());
			byte[] hash = null;
			MessageDigest messageDigest;
			try {
				// If SHA1 is unavailable the error is only printed: hash stays null, the block
				// below is skipped, and the method returns null rather than throwing.
				messageDigest = MessageDigest.getInstance("SHA1");
				hash = messageDigest.digest(tstInfoBytes);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			if (hash != null) {

				// Signed attributes are keyed by their type OID, so each of the four types appears
				// once in the table handed to the signer.
				Hashtable ht = new Hashtable();
				Attribute att;

				att = genMessageDigestAttribute(hash);
				ht.put(att.getAttrType(), att);

				att = genContentTypeAttribute();
				ht.put(att.getAttrType(), att);

				Date date = new Date();

				att = genSigningTimeAttribute(date);
				ht.put(att.getAttrType(), att);

				att = genSigningCertificateAttribute(publicCertificate);
				ht.put(att.getAttrType(), att);

				AttributeTable signedAttributes = new AttributeTable(ht);

				// Signing uses the HSM key with RSA and SHA-1 over these signed attributes, whose
				// message digest was set above to the SHA-1 of tstInfoBytes.
				generator
						.addSigner(privateKey, publicCertificate,
								CMSSignedGenerator.ENCRYPTION_RSA,
								CMSSignedGenerator.DIGEST_SHA1,
								signedAttributes, null);

				CMSSignedData cms = null;

				List certList = new LinkedList();
				// Without allCertificatesTSA only the signer certificate is embedded; otherwise
				// getCASCertificate supplies the signer followed by its issuers.
				if (!allCertificatesTSA) {
					certList.add(publicCertificate);
				} else {
					certList = getCASCertificate(publicCertificate);
				}
				
				CertStore certStore = CertStore.getInstance("Collection",
						new CollectionCertStoreParameters(certList));
				generator.addCertificatesAndCRLs(certStore);
				CMSProcessableByteArray content = new CMSProcessableByteArray(
						tstInfoBytes);
				// The true flag encapsulates the TSTInfo inside the SignedData, and the signature
				// is computed by the named Luna JCA provider.
				cms = generator.generate(ooidTST, content, true,
						"LunaJCAProvider");
				ret = cms.getEncoded();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new SIAException(e, "215");
		}

		return ret;

	}

	/**
	 * Construye el TSTInfo de los datos y lo devuelve codificado en DER.
	 */
	private byte[] getTST(byte[] data, X509Certificate certificado) {

		// The imprint holds the SHA-1 hash of data under the SHA-1 algorithm OID. Accuracy, nonce
		// and extensions are left out, ordering is false, and the TSA name is the certificate's
		// subject DN as a directory name.
		DERObjectIdentifier tstPolicyIdentifier = new DERObjectIdentifier(
				ooidPolitica);

		byte[] hashed = null;

		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("SHA1");
			hashed = messageDigest.digest(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		MessageImprint messageImprint = new MessageImprint(
				new AlgorithmIdentifier(ooidSha1), hashed);

		// The serial number and genTime both come from the current clock, read at separate
		// moments.
		BigInteger serialNumber = BigInteger.valueOf(System
				.currentTimeMillis());

		DERInteger serialNumberDer = new DERInteger(serialNumber);

		DERGeneralizedTime generalizedTime = new DERGeneralizedTime(new Date());

		Accuracy accuracy = null;

		DERBoolean ordered = new DERBoolean(false);

		DERInteger nonce = null;

		X509Name name = new X509Name(certificado.getSubjectX500Principal()
				.getName());

		GeneralName tsaName = new GeneralName(name);

		TSTInfo tstInfo = new TSTInfo(tstPolicyIdentifier, messageImprint,
				serialNumberDer, generalizedTime, accuracy, ordered, nonce,
				tsaName, null);

		return tstInfo.getDEREncoded();

	}

	/**
	 * Wraps content as one OCTET STRING inside the SET that attribute values require; the caller
	 * passes the SHA-1 of the TSTInfo bytes.
	 */
	private Attribute genMessageDigestAttribute(byte[] content) {

		Attribute ret = null;

		DERObjectIdentifier identifier = new DERObjectIdentifier(
				ooidMessageDigest);

		ASN1EncodableVector vector = new ASN1EncodableVector();
		DEROctetString octetString = new DEROctetString(content);
		vector.add(octetString);

		DERSet set = new DERSet(vector);
		ret = new Attribute(identifier, set);

		return ret;

	}

	/**
	 * Declares the signed content type as the TSTInfo OID, matching the content type passed to
	 * generate.
	 */
	private Attribute genContentTypeAttribute() {
		Attribute ret = null;

		DERObjectIdentifier identifier = new DERObjectIdentifier(
				ooidContentType);

		ASN1EncodableVector vector = new ASN1EncodableVector();

		DERObjectIdentifier tstInfoIdentifier = new DERObjectIdentifier(
				ooidTST);

		vector.add(tstInfoIdentifier);

		DERSet set = new DERSet(vector);
		ret = new Attribute(identifier, set);

		return ret;
	}

	/**
	 * Encodes date as UTCTime; the caller passes a time taken just before signing.
	 */
	private Attribute genSigningTimeAttribute(Date date) {

		Attribute ret = null;

		DERObjectIdentifier identifier = new DERObjectIdentifier(
				ooidSigningTime);

		ASN1EncodableVector vector = new ASN1EncodableVector();
		DERUTCTime uTCTime = new DERUTCTime(date);

		vector.add(uTCTime);

		DERSet set = new DERSet(vector);
		ret = new Attribute(identifier, set);

		return ret;

	}

	/**
	 * Genera el atributo signing certificate a partir del certificado.
	 */
	private Attribute genSigningCertificateAttribute(X509Certificate certificado)
			throws SIAException {

		// Builds an ESSCertID from the SHA-1 hash of the DER certificate plus its issuer DN and
		// serial number, and wraps the resulting SigningCertificate in a single-valued attribute.
		// Any failure, such as an encoding error, becomes SIAException carrying the underlying
		// message.
		Attribute ret = null;

		try {
			DERInteger serialNumber = new DERInteger(
					certificado.getSerialNumber());

			byte[] bytes = certificado.getEncoded();

			MessageDigest messageDigest = MessageDigest.getInstance("SHA1");

			bytes = messageDigest.digest(bytes);

			X509Name x509Name = new X509Name(true, certificado
					.getIssuerDN().getName());

			GeneralName generalName = new GeneralName(x509Name);

			GeneralNames generalNames = new GeneralNames(generalName);

			IssuerSerial issuerSerial = new IssuerSerial(generalNames,
					serialNumber);

			ESSCertID eSSCertID = new ESSCertID(bytes, issuerSerial);

			SigningCertificate signingCertificate = new SigningCertificate(
					eSSCertID);

			DERObjectIdentifier identifier = new DERObjectIdentifier(
					ooidSignedData);

			ASN1EncodableVector vector = new ASN1EncodableVector();
			vector.add(signingCertificate.getDERObject());

			DERSet set = new DERSet(vector);
			ret = new Attribute(identifier, set);
		} catch (Exception e) {
			throw new SIAException("Error al obtener el signing certificate "
					+ e.getMessage());
		}

		return ret;

	}
	
	/**
	 * Looks the certificate up by the exact alias only, without the fallbacks used when signing.
	 * When disconnected or on any error, it prints the exception and returns null.
	 */
	@Override
	public X509Certificate getPublicCertificate( String nombreKey ) {
		try{
			if (!LunasaHSM.estaConectado()) {
				throw new SIAException("No está conectado al HSM.");
			}
			return LunaCertificateX509.LocateCertByAlias(nombreKey);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * Obtiene los certificados de los emisores.
	 * @param certificate
	 * @return
	 */
	private List getCASCertificate( LunaCertificateX509 certificate ) throws SIAException {
		
		// Walks up the chain by using each issuer DN string as an HSM alias, so every CA
		// certificate must be stored under the DN its child reports. The loop stops once a fetched
		// certificate's issuer equals the DN used to fetch it. For example, with the leaf issued
		// by CN=Sub, Sub issued by CN=Root and Root self-issued, Sub is fetched and then Root,
		// whose issuer CN=Root equals the lookup DN, giving three certificates. A missing alias
		// yields null, and the next call fails with SIAException.
		if (!LunasaHSM.estaConectado()) {
			throw new SIAException("No está conectado al HSM.");
		}
		
		List certificates = new ArrayList();
		try{
			certificates.add(certificate);
	    	String dnCA = certificate.getIssuerDN().getName();
	    	System.out.print(certificate.getIssuerDN().toString());
	    	SIALogger.println(3, "CA emisor:"+dnCA);
	    	LunaCertificateX509 ca = LunaCertificateX509.LocateCertByAlias(dnCA);
	    	certificates.add(ca);
	    	String dnCATmp = ca.getIssuerDN().getName();
	    	while (!dnCA.equals(dnCATmp)){
	    		dnCA = dnCATmp;
	    		SIALogger.println(3, "CA emisor:"+dnCA);
	    		ca = LunaCertificateX509.LocateCertByAlias(dnCATmp);
	    		certificates.add(ca);
	    		dnCATmp = ca.getIssuerDN().getName();
	    	}
	    	SIALogger.println(3, "Numero de CAs: "+certificates.size());
	    	return certificates;
		}catch (Exception e) {
			throw new SIAException(e,"Error al obtener las CAs. "+e.getMessage());
		}
	}

	/**
	 * Ends the HSM session opened by init.
	 */
	@Override
	public void close() {
		LunasaHSM.close();
	}

}
