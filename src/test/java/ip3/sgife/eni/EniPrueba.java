/*
 * Gives the ENI tests one RSA key and a self-signed certificate, made in a static initializer that
 * registers the BouncyCastle provider if it is missing. All signing helpers use them by default.
 * firmaCades builds CMS SignedData, firmaXml appends an XML-DSig signature under an element,
 * documento and firma assemble ENI XML by string concatenation, and leer parses it with namespaces
 * on. Tests usually build a string with documento and firma, parse it with leer and may sign it
 * before validating.
 */
package ip3.sgife.eni;

import ip3.sgife.eni.core.NameSpaces;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clave y certificado de prueba (hechos al arrancar), firmas CAdES con ellos y documentos ENI de prueba.
 */
public final class EniPrueba {

	/**
	 * Created once per JVM in the static block, so every run uses a new key pair and certificate.
	 */
	public static final KeyPair CLAVES;
	public static final X509Certificate CERTIFICADO;

	static {
		// The certificate and CMS generators below ask for the provider by the name "BC", so it
		// must be registered first. The check keeps it from being added twice.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			CLAVES = g.generateKeyPair();
			X509V3CertificateGenerator c = new X509V3CertificateGenerator();
			X500Principal nombre = new X500Principal("CN=Firmante de prueba ENI");
			// The serial is the current time in milliseconds, so certificates made by different
			// runs differ.
			c.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
			c.setIssuerDN(nombre);
			c.setSubjectDN(nombre);
			// Validity runs from 3600000 ms (one hour) before now to 86400000 ms (24 hours) after
			// now.
			c.setNotBefore(new Date(System.currentTimeMillis() - 3600000L));
			c.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
			c.setPublicKey(CLAVES.getPublic());
			c.setSignatureAlgorithm("SHA256withRSA");
			// Self-signed: issuer and subject are the same name, and the certificate is signed
			// with the private half of its own key pair.
			CERTIFICADO = c.generate(CLAVES.getPrivate(), "BC");
		} catch (Exception e) {
			// Any failure makes class initialization fail, so tests that use EniPrueba fail with
			// an error instead of running with null keys.
			throw new ExceptionInInitializerError(e);
		}
	}

	private EniPrueba() {
	}

	/** Firma CAdES de datos con la clave de prueba, con los datos dentro (attached) o no. */
	public static byte[] firmaCades(byte[] datos, boolean attached) throws Exception {
		return firmaCades(datos, attached, CLAVES.getPrivate(), CERTIFICADO);
	}

	/**
	 * One SHA-256 signer, with its certificate embedded through a collection cert store. With
	 * attached false the signature is detached, so whoever verifies it must supply the data
	 * separately.
	 */
	public static byte[] firmaCades(byte[] datos, boolean attached, PrivateKey clave, X509Certificate cert) throws Exception {
		CMSSignedDataGenerator g = new CMSSignedDataGenerator();
		g.addSigner(clave, cert, CMSSignedDataGenerator.DIGEST_SHA256);
		g.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singletonList(cert)), "BC"));
		return g.generate(new CMSProcessableByteArray(datos), attached, "BC").getEncoded();
	}

	/**
	 * Firma XML (JDK XML-DSig, C14N exclusiva, RSA-SHA256) de la referencia uri, puesta al final de padre;
	 * con uri "" es enveloped.
	 */
	public static void firmaXml(Element padre, String uri, PrivateKey clave, X509Certificate cert) throws Exception {
		XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
		List<Transform> transformadas = new ArrayList<Transform>();
		// An empty URI refers to the whole document. The enveloped transform removes the Signature
		// element itself before digesting, so the signature can sit inside what it signs.
		if (uri.length() == 0) {
			transformadas.add(f.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
		}
		transformadas.add(f.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null));
		// The reference digest is SHA-256 over the output of the transforms; no reference type or
		// Id is set.
		Reference ref = f.newReference(uri, f.newDigestMethod(DigestMethod.SHA256, null), transformadas, null, null);
		SignedInfo si = f.newSignedInfo(f.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
				f.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), Collections.singletonList(ref));
		KeyInfoFactory kif = f.getKeyInfoFactory();
		// KeyInfo holds only the certificate, and the Signature gets the Id Firma-1. Passing padre
		// to DOMSignContext appends the Signature as the last child of padre.
		f.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(cert)))), null, "Firma-1", null)
				.sign(new DOMSignContext(clave, padre));
	}

	/** Documento ENI con los hijos dados de contenido (Id CONT1) y de firma (Id FIRMA1). */
	public static String documento(String contenido, String firma) {
		// contenido and firma are inserted without escaping, so they must be well-formed fragments
		// that use the enifile and enids prefixes declared by their enclosing elements. The Ids
		// DOC1, CONT1 and FIRMA1 are fixed and there is a single firma element, so tests that need
		// more edit the returned string.
		return "<enidoc:documento xmlns:enidoc=\"" + NameSpaces.DOCUMENTO + "\" Id=\"DOC1\">"
				+ "<enidocmeta:metadatos xmlns:enidocmeta=\"" + NameSpaces.METADATOS + "\">"
				+ "<enidocmeta:VersionNTI>" + NameSpaces.DOCUMENTO + "</enidocmeta:VersionNTI>"
				+ "<enidocmeta:Identificador>ES_E00000000_2026_0001</enidocmeta:Identificador>"
				+ "<enidocmeta:Organo>E00000000</enidocmeta:Organo><enidocmeta:FechaCaptura>2026-12-14T10:00:00</enidocmeta:FechaCaptura>"
				+ "<enidocmeta:OrigenCiudadanoAdministracion>true</enidocmeta:OrigenCiudadanoAdministracion>"
				+ "<enidocmeta:EstadoElaboracion><enidocmeta:ValorEstadoElaboracion>EE01</enidocmeta:ValorEstadoElaboracion></enidocmeta:EstadoElaboracion>"
				+ "<enidocmeta:TipoDocumental>TD99</enidocmeta:TipoDocumental></enidocmeta:metadatos>"
				+ "<enifile:contenido xmlns:enifile=\"" + NameSpaces.CONTENIDO + "\" Id=\"CONT1\">" + contenido + "</enifile:contenido>"
				+ "<enids:firmas xmlns:enids=\"" + NameSpaces.FIRMA + "\"><enids:firma Id=\"FIRMA1\">" + firma
				+ "</enids:firma></enids:firmas></enidoc:documento>";
	}

	/** Hijos de firma con TipoFirma y una FirmaConCertificado con el hijo dado. */
	public static String firma(String tipo, String firmaConCertificado) {
		// tipo becomes element text and firmaConCertificado is inserted as raw markup.
		return "<enids:TipoFirma>" + tipo + "</enids:TipoFirma><enids:ContenidoFirma><enids:FirmaConCertificado>"
				+ firmaConCertificado + "</enids:FirmaConCertificado></enids:ContenidoFirma>";
	}

	public static Document leer(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is required for the lookups by namespace URI that the tests and
		// NameSpaces.getfirstElement perform. The string is turned into UTF-8 bytes, which is the
		// default for XML without an encoding declaration.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}
}
