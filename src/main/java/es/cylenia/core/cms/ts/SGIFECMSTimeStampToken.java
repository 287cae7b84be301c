/*
 * Builds and parses a CMS time-stamp token: a ContentInfo wrapping a SignedData whose encapsulated
 * content is a DER-encoded TSTInfo, signed by a single signer that carries a signingCertificate
 * attribute. The signing constructor fills the fields from a TSTInfo, certificate and private key
 * and signs at once. The parse path (the ASN1Object constructor, newInstance or decode) checks
 * each layer in turn and then looks for the TSA certificate among the embedded certificates by
 * matching the ESSCertID. The four fields signedData, tstInfo, essCertID and tsaCert are shared
 * state. Signature checks, isSigner and the certificate-id getters need one of those paths to have
 * run first, because the no-argument constructor leaves every field null.
 */
package es.cylenia.core.cms.ts;

import com.entrust.toolkit.asn1.tsp.TSTInfo;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.asn1.structures.GeneralNames;
import iaik.cms.CMSException;
import iaik.cms.CMSParsingException;
import iaik.cms.ContentInfo;
import iaik.cms.IssuerAndSerialNumber;
import iaik.cms.SignedData;
import iaik.cms.SignerInfo;
import iaik.smime.ess.ESSCertID;
import iaik.smime.ess.ESSIssuerSerial;
import iaik.smime.ess.SigningCertificate;
import iaik.x509.X509Certificate;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/**
 * Token de sellado de tiempo CMS: un SignedData que encapsula un TSTInfo
 * con el atributo firmado signingCertificate.
 */
public final class SGIFECMSTimeStampToken implements ASN1Type {

    /**
     * Set from the argument when signing. When decoding, it is set only if an embedded certificate
     * matches essCertID, so a token without the TSA certificate leaves it unset.
     */
    public X509Certificate tsaCert;
    /**
     * Objeto TSTInfo incluido en el objeto TimeStampToken
     */
    public TSTInfo tstInfo;
    /**
     * Objeto SignedData incluido en el objeto TimeStampToken
     */
    private SignedData signedData;
    /**
     * Identifies the TSA certificate by hash and possibly issuer/serial. isSigner and the
     * getTsaCert* getters dereference it, so they need decode or the signing constructor to have
     * run.
     */
    private ESSCertID essCertID;
    /**
     * Used only when the caller passes a null digest algorithm. The three-argument constructor
     * always passes null, so tokens it builds use SHA-1.
     */
    private static final AlgorithmID defaultDigestAlgorithm = AlgorithmID.sha1;
    /**
     * Serves as the eContentType when signing and is the only type decode accepts for the
     * encapsulated content.
     */
    private static final ObjectID tstInfoType = new ObjectID("1.2.840.113549.1.9.16.1.4", "id-ct-TSTInfo");

    /**
     * Delegates to essCertID.identifiesCert, which checks the certificate against the stored hash
     * (and issuer/serial if present). A null certificate yields false, and a missing hash
     * algorithm becomes a SecurityException with no message.
     */
    public boolean isSigner(X509Certificate cert) throws SecurityException {
        if (cert == null) {
            return false;
        }
        try {
            return essCertID.identifiesCert(cert);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException();
        }
    }

    /**
     * Verifies the single signer's signature against the given certificate through
     * SignedData.verify. It fails with IllegalArgumentException when signedData was never set by
     * decode or the signing constructor.
     */
    public void verifySignature(X509Certificate cert) throws SignatureException {
        if (signedData == null) {
            throw new IllegalArgumentException("'tsaCert' no puede ser nulo");
        }
        signedData.verify(cert);
    }

    /**
     * Wraps signedData in a new ContentInfo on each call, which produces the same outer shape that
     * decode expects. CMSException is mapped to CodingException.
     */
    public ASN1Object toASN1Object() throws CodingException {
        ContentInfo contentInfo = new ContentInfo(signedData);
        try {
            return contentInfo.toASN1Object();
        } catch (CMSException ex) {
            throw new CodingException(
                    "TimeStampToken error de codificacion ASN1 - "
                            + ex.getMessage());
        }
    }

    /**
     * Each nested catch prefixes the message with the name of the layer it guards. For example, an
     * empty ESSCertID list ends up as "TimeStampToken error de decodificacion - 'content'
     * (SignedData): 'signerInfo': 'signedAttr' (SigningCertificate): 'certs': debe contener…". A
     * null argument is rejected before the try, so it escapes as IllegalArgumentException. Fields
     * assigned before a later failure keep their new values.
     */
    public void decode(ASN1Object obj) throws SecurityException, CodingException {
        if (obj == null) {
            throw new IllegalArgumentException("'obj' no puede ser nulo");
        }

        try {
            try {
                // A parse failure here raises CMSParsingException, which the catch near the end
                // turns into a "'contentInfo': " message.
                ContentInfo contentInfo = new ContentInfo(obj);
                if (!contentInfo.getContentType().equals(
                        ObjectID.cms_signedData)) {
                    throw new CodingException(
                            "'contentType' debe contener id-signedData");
                }
                try {
                    // Content that is not a SignedData makes the cast fail, and that failure is
                    // reported as a CodingException.
                    signedData = (SignedData) contentInfo.getContent();
                } catch (ClassCastException ex) {
                    throw new CodingException(
                            "'content' debe contener SignedData");
                }
                try {
                    try {
                        ObjectID encapContentType = signedData.getEncapsulatedContentType();
                        if (!encapContentType.equals(tstInfoType)) {
                            throw new CodingException(
                                    "'eContentType' debe contener id-ct-TSTInfo");
                        }
                        try {
                            // The eContent bytes are DER-decoded and then parsed as a TSTInfo. An
                            // error in either step is reported under "'eContent'".
                            tstInfo =
                                    new TSTInfo(DerCoder.decode(signedData.getContent()));
                        } catch (CodingException ex) {
                            throw new CodingException(
                                    "'eContent' debe contener un TSTInfo "
                                            + "codificado en DER: " + ex.getMessage());
                        }
                    } catch (CodingException ex) {
                        throw new CodingException(
                                "'encapContentInfo': " + ex.getMessage());
                    }

                    SignerInfo[] signerInfos = signedData.getSignerInfos();
                    // Exactly one signer is required, so a token with zero signers or with two is
                    // rejected.
                    if (signerInfos == null || signerInfos.length != 1) {
                        throw new CodingException(
                                "'signerInfos' debe contener una firma");
                    }
                    try {
                        // The signingCertificate attribute must be among the signed attributes of
                        // that single signer. Tokens made by the signing constructor always
                        // include it.
                        Attribute signedAttr = signerInfos[0].getSignedAttribute(ObjectID.signingCertificate);
                        if (signedAttr == null) {
                            throw new CodingException("debe contener el atributo firmado 'signingCertificate");
                        }
                        try {
                            ASN1Object[] values = signedAttr.getValue();
                            // The attribute must hold exactly one value, which is parsed as a
                            // SigningCertificate.
                            if (values == null || values.length != 1) {
                                throw new CodingException(
                                        "debe contener un valor simple del atributo");
                            }
                            SigningCertificate signingCertificate =
                                    new SigningCertificate(values[0]);
                            try {
                                ESSCertID[] essCertIDs = signingCertificate.getESSCertIDs();
                                if (essCertIDs == null || essCertIDs.length == 0) {
                                    throw new CodingException(
                                            "debe contener un identificador de certificado (ESSCertID");
                                }
                                // Only the first ESSCertID is kept, because by convention it
                                // identifies the signer. Any further entries are ignored.
                                essCertID = essCertIDs[0];
                            } catch (CodingException ex) {
                                throw new CodingException(
                                        "'certs': " + ex.getMessage());
                            }
                        } catch (CodingException ex) {
                            throw new CodingException(
                                    "'signedAttr' (SigningCertificate): "
                                            + ex.getMessage());
                        }
                    } catch (CodingException ex) {
                        throw new CodingException(
                                "'signerInfo': " + ex.getMessage());
                    }
                    // Embedded certificates are scanned in order and the first one matching
                    // essCertID becomes tsaCert. If there are no certificates or none match,
                    // tsaCert is left as it was, so verifySignature() then needs the certificate
                    // passed in.
                    X509Certificate certs[] = signedData.getX509Certificates();
                    if (certs != null) {
                        for (int i = 0, len = certs.length; i < len; i++) {
                            try {
                                X509Certificate cert = certs[i];
                                if (essCertID.identifiesCert(cert)) {
                                    tsaCert = cert;
                                    break;
                                }
                            } catch (NoSuchAlgorithmException ex) {
                                // The outer catch-all also catches this SecurityException, so
                                // decode reports it as a CodingException.
                                throw new SecurityException(
                                        "Se requiere el algoritmo de hash 'SHA', pero no esta implementado "
                                                + "en los proveedores criptograficos (JCE) instalados: "
                                                + ex.getMessage());
                            }
                        }
                    }
                } catch (CodingException ex) {
                    throw new CodingException(
                            "'content' (SignedData): "
                                    + ex.getMessage());
                }
            } catch (CMSParsingException ex) {
                throw new CodingException(
                        "'contentInfo': " + ex.getMessage());
            }
        } catch (Exception ex) {
            throw new CodingException(
                    "TimeStampToken error de decodificacion - "
                            + ex.getMessage());
        }
    }

    /**
     * Returns null when the ESSCertID carries only the certificate hash and no issuer/serial.
     */
    public BigInteger getTsaCertSerialNumber() {
        ESSIssuerSerial issuerSerial = essCertID.getIssuerSerial();
        if (issuerSerial != null) {
            return issuerSerial.getSerialNumber();
        }
        return null;
    }


    public GeneralNames getTsaCertIssuer() {
        ESSIssuerSerial issuerSerial = essCertID.getIssuerSerial();
        if (issuerSerial != null) {
            return issuerSerial.getIssuer();
        }
        return null;
    }

    /**
     * Returns the hash stored in the ESSCertID, which identifiesCert compares against.
     */
    public byte[] getTsaCertHash() {
        return essCertID.getCertHash();
    }


    /**
     * Returns every certificate in the SignedData, not just the TSA certificate.
     * SIATS.getAllCertificates relies on this.
     */
    public Certificate[] getCertificates() {
        return signedData.getCertificates();
    }

    /**
     * Runs the full decode, so a token built this way has every field set or the constructor
     * throws.
     */
    public SGIFECMSTimeStampToken(ASN1Object asn) throws CodingException {
        decode(asn);
    }


    /**
     * Crea un token de sellado de tiempo
     *
     * @param tstInfo           <code>TSTInfo</code> Estructura de datos
     *                          del sellado de tiempo
     * @param tsaCert           <code>X509Certificate</code>Certificado
     *                          del firmante del token de sellado de tiempo
     * @param tsaSigningKey     <code>PrivateKey</code> clave privada
     *                          utilizada para firmar el token de sellado de tiempo
     * @param digestAlgorithm   <code>AlgorithmID</code> algoritmo de
     *                          hash utilzado para generar el resumen de la firma
     * @param addSigCert        no se utiliza
     * @param tsaIncludeCerInSD <code>true</code> para incluir el certificado
     *                          de la TSA en la estructura de firma CMS
     * @throws SecurityException        si no se encuentra implementado
     *                                  el algoritmo de hash <code>SHA</code> o
     *                                  el algoritmo de hash indicado en el proveedor
     *                                  criptografico (JCE) instalado
     * @throws IllegalArgumentException si no se puede codificar
     *                                  la propiedad <code>essCertID</code> con el certificado
     *                                  de la TSA o si la propiedad
     *                                  <code>tstInfo</code> no puede ser
     *                                  codificado<br>
     *                                  si alguno de los argumentos de entrada es nulo<br>
     *                                  si el algoritmo de la clave no es soportado
     */
    public SGIFECMSTimeStampToken(
            TSTInfo tstInfo,
            X509Certificate tsaCert,
            PrivateKey tsaSigningKey,
            AlgorithmID digestAlgorithm,
            boolean addSigCert,
            boolean tsaIncludeCerInSD)
            throws SecurityException, IllegalArgumentException {
        if (tstInfo == null) {
            throw new IllegalArgumentException("'tstInfo' no puede ser nulo");
        }
        if (tsaCert == null) {
            throw new IllegalArgumentException("'tsaCert' no puede ser nulo");
        }
        if (tsaSigningKey == null) {
            throw new IllegalArgumentException(
                    "'tsaSigningKey' no puede ser nulo");
        }

        this.tstInfo = tstInfo;
        this.tsaCert = tsaCert;

        // identifier of the TSA certificate (hash plus issuer/serial)
        byte contentDER[] = null;
        try {
            // The identifier is built before any encoding or signing, so hash or encoding problems
            // with the certificate stop construction early.
            this.essCertID = new ESSCertID(tsaCert, true);
        } catch (CertificateException ex) {
            throw new IllegalArgumentException("'tsaCert' is invalid, it could not be successfully encoded");
        } catch (NoSuchAlgorithmException ex) {
            throw new SecurityException(
                    "Se requiere el algoritmo de hash 'SHA', pero no esta implementado "
                            + "en los proveedores criptograficos (JCE) instalados: "
                            + ex.getMessage());
        }

        try {
            // The TSTInfo is DER-encoded first because the SignedData is built around those bytes
            // as its encapsulated content.
            contentDER = DerCoder.encode(tstInfo.toASN1Object());
        } catch (Exception ex) {
            throw new IllegalArgumentException("'tstInfo' no es valido, ino se puede codificar en estructura ASN1");
        }
        signedData = new SignedData(contentDER, tstInfoType, 1);
        // set default digest algorithm, if needed
        if (digestAlgorithm == null) {
            digestAlgorithm = defaultDigestAlgorithm;
        }

        // generate signerInfo
        AlgorithmID digestEncryptionAlgorithm = null;
        // The key's algorithm name is matched exactly and case-sensitively. A key whose
        // getAlgorithm() returns "EC" falls to the else branch.
        String keyAlgo = tsaSigningKey.getAlgorithm();
        if (keyAlgo.equals("RSA")) {
            digestEncryptionAlgorithm = AlgorithmID.rsaEncryption;
        } else if (keyAlgo.equals("DSA")) {
            digestEncryptionAlgorithm = AlgorithmID.dsa_With_SHA1;
        } else if (keyAlgo.equals("ECDSA")) {
            digestEncryptionAlgorithm = AlgorithmID.ecdsaWithSHA1;
        } else {
            throw new IllegalArgumentException(
                    "'tsaSigningKey' contains an unsupported algorithm: "
                            + "found = '" + keyAlgo + ", "
                            + "supported = 'RSA' 'DSA' 'ECDSA'");
        }
        // The signer is identified by the issuer and serial number of tsaCert, while the
        // signingCertificate attribute adds the hash-based ESSCertID.
        SignerInfo signerInfo = new SignerInfo(new IssuerAndSerialNumber(tsaCert), digestAlgorithm, digestEncryptionAlgorithm, tsaSigningKey);
        // There are three signed attributes: content type, signing time and signingCertificate.
        // The last one is what decode later requires of the signer.
        Attribute[] signedAttr = new Attribute[3];
        signedAttr[0] = new Attribute(
                ObjectID.contentType,
                new ASN1Object[]{
                        ObjectID.tstInfo});
        // add signing-time as signed attribute
        signedAttr[1] = new Attribute(
                ObjectID.signingTime,
                new ASN1Object[]{
                        new ChoiceOfTime().toASN1Object()});
        SigningCertificate signingCertificate =
                new SigningCertificate(new ESSCertID[]{essCertID});
        signedAttr[2] = new Attribute(ObjectID.signingCertificate, new ASN1Object[]{signingCertificate.toASN1Object()});
        signerInfo.setSignedAttributes(signedAttr);
        try {
            // The digest and signature are computed when the signer is added. An unavailable
            // digest algorithm is reported as SecurityException.
            signedData.addSignerInfo(signerInfo);
        } catch (NoSuchAlgorithmException ex) {
            throw new SecurityException("The an implementation for the '"
                    + digestAlgorithm.getName()
                    + "'Algoritmo de hash no implementado en los proveedores criptograficos (JCE) instalados: "
                    + ex.getMessage());
        }
        // When false, no certificate is embedded. Decoding such a token leaves tsaCert unset, so
        // callers must use verifySignature(cert).
        if (tsaIncludeCerInSD) {
            signedData.setCertificates(new X509Certificate[]{tsaCert});
        }
    }


    /**
     * Uses the default SHA-1 digest and always embeds the TSA certificate.
     */
    public SGIFECMSTimeStampToken(
            TSTInfo tstInfo,
            X509Certificate tsaCert,
            PrivateKey tsaSigningKey)
            throws SecurityException, IllegalArgumentException {
        this(tstInfo, tsaCert, tsaSigningKey, null, true, true);
    }


    /**
     * Leaves every field null. It is used by newInstance, which calls decode right after.
     */
    protected SGIFECMSTimeStampToken() {
    }

    /**
     * Uses the certificate found during decode or passed when signing. It throws
     * SignatureException if neither supplied one.
     */
    public void verifySignature() throws SignatureException {
        if (tsaCert == null) {
            throw new SignatureException("The TimeStamp Authority certificate is not included in the TimeStampToken structure");
        }
        this.verifySignature(tsaCert);
    }

    public X509Certificate getTsaCert() {
        return tsaCert;
    }

    public TSTInfo getTstInfo() {
        return tstInfo;
    }

    /**
     * Loads this class by name, creates it through the protected no-argument constructor, then
     * decodes. Reflection failures become ClassNotFoundException or RuntimeException, and decode
     * errors propagate as CodingException.
     */
    public static SGIFECMSTimeStampToken newInstance(ASN1Object obj)
            throws CodingException, ClassNotFoundException {
        SGIFECMSTimeStampToken tst = null;
        Class tstClass = null;

        try {
            tstClass = Class.forName("es.cylenia.core.cms.ts.SGIFECMSTimeStampToken");
        } catch (ClassNotFoundException ex) {
            throw new ClassNotFoundException(
                    "No se encontro la implementacion de es.cylenia.core.cms.ts.SGIFECMSTimeStampToken");
        }

        try {
            tst = (SGIFECMSTimeStampToken) tstClass.newInstance();
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(
                    "Runtime Error: SGIFECMSTimeStampToken tiene que poder "
                            + "acceder a CMSTimeStampToken(): " + ex.toString());
        } catch (InstantiationException ex) {
            throw new RuntimeException(
                    "Runtime Error: CMSTimeStampToken debe poder "
                            + "instanciar CMSTimeStampToken usando el constructor "
                            + "CMSTimeStampToken(): "
                            + ex.toString());
        }
        tst.decode(obj);
        return tst;
    }

}
