/*
 * Produces time-stamp tokens signed inside an HSM through the Luna JCA provider, using the IAIK
 * and Entrust toolkits. init logs in to the HSM cluster. getTimeStampToken looks up the signing
 * key and certificate under one alias, builds a TSTInfo over the SHA-1 hash of the caller's bytes,
 * wraps it in a CMS SignedData with three signed attributes and returns the encoded ContentInfo.
 * getCASCertificate supplies the issuer chain when all certificates are requested. close logs out
 * and removes the Luna providers from the JVM-wide Security list.
 */
package es.cylenia.core.cms.ts;

import com.chrysalisits.crypto.LunaCertificateX509;
import com.chrysalisits.crypto.LunaKey;
import com.chrysalisits.crypto.LunaPrivateKeyRsa;
import com.chrysalisits.crypto.LunaTokenManager;
import com.entrust.toolkit.asn1.structures.AlgorithmID;
import com.entrust.toolkit.asn1.tsp.MessageImprint;
import com.entrust.toolkit.asn1.tsp.TSTInfo;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.hsm.LunasaHSM;
import es.cylenia.core.utils.SIALogger;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.cms.ContentInfoStream;
import iaik.cms.IssuerAndSerialNumber;
import iaik.cms.SignedData;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.smime.ess.ESSCertID;
import iaik.smime.ess.SigningCertificate;
import iaik.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Security;

/**
 * <p>
 * <b>TSGeneratorHSMEntrust</b> implementa un Generador de Time Stamp para HSMs mediante librerias de Entrust.
 * </p>
 */
public class TSGeneratorHSMEntrust extends TSGeneratorInterface {
	private static LunaTokenManager tokenManager;

	/**
	 * Campo <i>tstInfoContentType</i>
	 */
	private final transient ObjectID tstInfoContentType = new ObjectID(
			"1.2.840.113549.1.9.16.1.4", "id-ct-TSTInfo");


	/**
	 * Any failure from LunasaHSM.login is logged at level 1 and rethrown wrapped in SIAException.
	 */
	public void init(String cluster, String pwdCluster) throws SIAException {
		try {
			LunasaHSM.login(cluster, pwdCluster);
		} catch (Exception e) {
			SIALogger.println(1, e.getMessage());
			throw new SIAException(e, null, null);
		}
	}
	
    /**
     * Key and certificate must both be stored under nombreKey. Every exception raised inside,
     * including the IllegalArgumentException and SecurityException thrown below, reaches the
     * caller as SIAException with code 215.
     */
    public byte[] getTimeStampToken(String nombreKey, byte[] bToTS, boolean allCertificatesTSA) throws SIAException {
    	byte[] bReturn = null;
    	try{
    		LunaPrivateKeyRsa privada = (LunaPrivateKeyRsa) LunaKey.LocateKeyByAlias(nombreKey);
    		LunaCertificateX509 publica = LunaCertificateX509.LocateCertByAlias(nombreKey);
    		
    		// creates a MessageImprint
    		MessageImprint mi = new MessageImprint(
    				new AlgorithmID(iaik.asn1.structures.AlgorithmID.sha1.toASN1Object()));

    			// calculate the hash value of the message
    			mi.calculateHashedMessage(bToTS);
    		
    			// creates a TSTInfo
    			TSTInfo tstInfo = new TSTInfo(
    					new ObjectID("1.2.840.113533.7.75.0"), mi,
    					java.math.BigInteger.valueOf(System.currentTimeMillis()),
    					new java.util.Date());
    		
        	ESSCertID essCertId = null;
        	SignedDataStream signedDataLocal = null; 

        	if(publica == null) {
        		throw new IllegalArgumentException("'tsaCert' cannot be null");
        	}

        	if(privada == null) {
        		throw new IllegalArgumentException("'tsaSigningKey' cannot be null");
        	}
        	// ESSCertID, IssuerAndSerialNumber and SignedData take IAIK certificates, so the Luna
        	// certificate is re-parsed from its encoding.
        	X509Certificate publicaEntrust=new X509Certificate(publica.getEncoded());

        	try {
        		// Builds the certificate identifier for the signingCertificate attribute. It needs
        		// a SHA digest from an installed provider, which is why the
        		// NoSuchAlgorithmException branch exists.
        		essCertId = new ESSCertID(publicaEntrust, true);
        	} catch(java.security.cert.CertificateException certException) {
        		throw new IllegalArgumentException("'tsaCert' is invalid, it could not be"+ 
    					" successfully encoded");
        	} catch(java.security.NoSuchAlgorithmException noSuchAlgorithmException) {
        		throw new SecurityException("The an implementation for the '" +
        				"SHA' MessageDigest algorithm is required but could not be" +
        				" obtained from any of installed JCA providers: " +
        				noSuchAlgorithmException.getMessage());
        	}

        	byte[] tstInfoBytes;

        	try {
        		tstInfoBytes = DerCoder.encode(tstInfo.toASN1Object());
        	} catch(iaik.asn1.CodingException codingException) {
        		throw new IllegalArgumentException("'tstInfo' is invalid, it could not be" +
        				" successfully encoded");
        	}

        	// IMPLICIT mode embeds the DER TSTInfo inside the SignedData instead of leaving the
        	// content detached.
        	signedDataLocal = new SignedData(tstInfoBytes, this.tstInfoContentType,
        			SignedData.IMPLICIT);
    		iaik.asn1.structures.AlgorithmID signatureAlgorithm = null;
    		// The name of the key's algorithm picks the signature AlgorithmID. For example, an RSA
    		// key gives rsaEncryption, which is paired with the SHA-1 digest named in the
    		// SignerInfo below. Any other name is rejected.
    		String salg = privada.getAlgorithm();
    		if ("RSA".equals(salg)) {
    			signatureAlgorithm = iaik.asn1.structures.AlgorithmID.rsaEncryption;
    		} else if ("DSA".equals(salg)) {
    			signatureAlgorithm = iaik.asn1.structures.AlgorithmID.dsa_With_SHA1;
    		}
    		else if ("ECDSA".equals(salg)) {
    			signatureAlgorithm = iaik.asn1.structures.AlgorithmID.ecdsaWithSHA1;
    		}
    		else {
    			throw new IllegalArgumentException( "'tsaSigningKey' contains an unsupported algorithm: " +
    					"found = '" + salg + ", supported = 'RSA' 'DSA' 'ECDSA'");
    		}

        	SignerInfo signerinfo = new SignerInfo(
    				new IssuerAndSerialNumber(publicaEntrust), iaik.asn1.structures.AlgorithmID.sha1,
    				signatureAlgorithm, privada);


        	// Once signed attributes are present, CMS signs their DER encoding, which carries the
        	// content digest, rather than the content itself. The contentType value must match the
        	// eContentType set above.
        	Attribute[] attributes = new Attribute[3];

        	attributes[0] = new Attribute(ObjectID.contentType,
        			new ASN1Object[] {ObjectID.tstInfo});

        	attributes[1] = new Attribute(ObjectID.signingTime,
        			new ASN1Object[] {new ChoiceOfTime().toASN1Object()});

        	SigningCertificate signingcertificate = new SigningCertificate(
        			new ESSCertID[] {essCertId});

        	// Puts the hash of the TSA certificate into the signed attributes, so the signature
        	// also covers which certificate was used.
        	attributes[2]=new Attribute(ObjectID.signingCertificate,
        			new ASN1Object[] { signingcertificate.toASN1Object()});

        	signerinfo.setSignedAttributes(attributes);

        	try {
        		signedDataLocal.addSignerInfo(signerinfo);
        	} catch(java.security.NoSuchAlgorithmException noSuchAlgorithmException) {
        		throw new SecurityException("The an implementation for the '" +
        				iaik.asn1.structures.AlgorithmID.sha1.getName() +
        				"' MessageDigest algorithm is required but could not " +
        				"be obtained from any of installed JCA providers: " +
        				noSuchAlgorithmException.getMessage());
        	} 

        	// With allCertificatesTSA the whole issuer chain from getCASCertificate is embedded;
        	// otherwise only the TSA certificate is.
        	if(allCertificatesTSA){
        		signedDataLocal.setCertificates(getCASCertificate(publica));
        	} else {
        		signedDataLocal.setCertificates(new java.security.cert.X509Certificate[] {publica});
        	}

        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	// writeTo encodes the SignedData wrapped in a ContentInfo into memory, and those bytes
        	// are the returned token.
        	ContentInfoStream cis = new ContentInfoStream(signedDataLocal);
        	try {
        		cis.writeTo(baos);
        		bReturn = baos.toByteArray();
    			SIALogger.println(3, "TimeStamp realizado correctamente.");
        	} catch (IOException e) {
    		} finally {
    			try {
    				baos.close();
    			} catch (IOException e) {}
    		}
	    	
    	} catch(Exception e){
    		e.printStackTrace();
    		throw new SIAException(e,"215");
    	}
    	return bReturn;
    }

	/**
	 * Returns null, after printing the stack trace, if the lookup throws.
	 */
	public java.security.cert.X509Certificate getPublicCertificate(String nombreKey) {
		try{
			return  LunaCertificateX509.LocateCertByAlias(nombreKey);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Collects the TSA certificate and its issuers, looking each issuer up in the HSM with its
	 * issuer DN string as the alias. Example: a leaf issued by CN=Sub, where Sub is issued by
	 * CN=Root and Root is self-issued, gives leaf, Sub, Root. After Root is loaded its issuer
	 * equals dnCA, so the loop ends with three certificates. Any failure, including a missing
	 * issuer, becomes SIAException.
	 */
	private X509Certificate[] getCASCertificate(LunaCertificateX509 cert) throws SIAException{
		X509Certificate[] certs=null;
		java.util.List<java.security.cert.X509Certificate> l = new java.util.ArrayList<java.security.cert.X509Certificate>();
		try{
			l.add(cert);
			LunaCertificateX509 ca;
			String dnCA=cert.getIssuerDN().getName();
			System.out.print(cert.getIssuerDN().toString());
			SIALogger.println(3, "CA emisor:"+dnCA);
			ca=LunaCertificateX509.LocateCertByAlias(dnCA);
			l.add(ca);
			String dnCATmp=ca.getIssuerDN().getName();
			// Stops once the certificate just loaded names as its issuer the same DN that was used
			// to find it, which is a self-issued root.
			while(!dnCA.equals(dnCATmp)){
				SIALogger.println(3, "CA emisor:"+dnCATmp);
				dnCA=dnCATmp;
				ca=LunaCertificateX509.LocateCertByAlias(dnCATmp);
				l.add(ca);
				dnCATmp=ca.getIssuerDN().getName();
			}
			SIALogger.println(3, "Numero de CAs: "+l.size());
			certs=new X509Certificate[l.size()];
			for(int i=0;i<l.size();i++){
				certs[i]=new X509Certificate(l.get(i).getEncoded());		
			}
		} catch(Exception e){
			throw new SIAException(e,"Error al obtener las CAs. " + e.getMessage());
		}
		return certs;
	}

	/**
	 * Errors are only logged at level 2, so close never throws. Removing the providers affects
	 * every user of them in the JVM.
	 */
	public void close(){
		try{
			if (tokenManager != null) {
				tokenManager.Logout();
			}
			Security.removeProvider(new com.chrysalisits.crypto.LunaJCAProvider().getName());
			Security.removeProvider(new com.chrysalisits.cryptox.LunaJCEProvider().getName());
		}catch(Exception e){
			SIALogger.println(2, "Problema al desconectar del HSM: "+e.getMessage());
		}
	}
}
