/*
 * Loads the test identities from class-path PKCS#12 and PEM files through abrir. Run as a program,
 * it generates those files: a self-signed CA, three user certificates that CA issues, one user
 * certificate under a second self-signed CA, and the list of revoked serials. entrada, certificado
 * and certificados only read, and main is the only writer; its output must sit under RUTA on the
 * class path for the readers to find it.
 */
package standin.afirma;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Stand-in test PKI for the stand-in of the remote @firma platform (and for anyone who needs a test
 * certificate with its key). The files live on the class path under {@code /standin/pki/}; they were
 * made once by {@link #main(String[])} and are shipped as they are:
 * <ul>
 * <li>{@code ca.cer}: the trusted test CA (PEM; every certificate in this file is a trust anchor of the
 * stand-in, so another CA can be trusted by appending its PEM); {@code ca.p12} holds its key.</li>
 * <li>{@code usuario}: valid certificate of a Spanish citizen (NIF 12345678Z, JUAN GARCIA LOPEZ).</li>
 * <li>{@code caducado}: expired in 2021 (NIF 87654321X, ANA PEREZ RUIZ).</li>
 * <li>{@code revocado}: valid dates, its serial is listed in {@code revocados.txt} (NIF 11111111H).</li>
 * <li>{@code desconocido}: issued by a CA the stand-in does not trust (NIF 22222222J).</li>
 * </ul>
 * Each {@code <name>.p12} is a PKCS#12 keystore with the password {@link #PASSWORD}, one key entry whose
 * alias is the name, and its chain; {@code <name>.cer} is the certificate in PEM.
 */
public final class PkiPrueba {

	/** Password of every PKCS#12 file of the test PKI. */
	public static final String PASSWORD = "prueba";
	/** Class path folder of the test PKI. */
	public static final String RUTA = "/standin/pki/";

	public static final String CA = "ca";
	public static final String USUARIO = "usuario";
	public static final String CADUCADO = "caducado";
	public static final String REVOCADO = "revocado";
	public static final String DESCONOCIDO = "desconocido";

	private PkiPrueba() {
	}

	/** The key entry (private key and chain) of one of the test identities above. */
	public static KeyStore.PrivateKeyEntry entrada(String nombre) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = abrir(nombre + ".p12");
		try {
			ks.load(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		return (KeyStore.PrivateKeyEntry) ks.getEntry(nombre,
				new KeyStore.PasswordProtection(PASSWORD.toCharArray()));
	}

	/** The certificate of one of the test identities. */
	public static X509Certificate certificado(String nombre) throws Exception {
		return certificados(nombre + ".cer").get(0);
	}

	/** The certificates of a PEM or DER file of the test PKI. */
	public static List<X509Certificate> certificados(String fichero) throws Exception {
		InputStream in = abrir(fichero);
		try {
			List<X509Certificate> lista = new ArrayList<X509Certificate>();
			Collection<? extends Certificate> leidos = CertificateFactory.getInstance("X.509").generateCertificates(in);
			for (Certificate c : leidos) {
				lista.add((X509Certificate) c);
			}
			return lista;
		} finally {
			in.close();
		}
	}

	static InputStream abrir(String fichero) throws Exception {
		InputStream in = PkiPrueba.class.getResourceAsStream(RUTA + fichero);
		if (in == null) {
			throw new IllegalStateException("No se encuentra " + RUTA + fichero + " en el class path");
		}
		return in;
	}

	/**
	 * Makes the test PKI once: {@code java standin.afirma.PkiPrueba stubs/src/main/resources/standin/pki}.
	 */
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "stubs/src/main/resources/standin/pki");
		dir.mkdirs();
		// legacy PKCS#12 algorithms so that older readers (wss4j Merlin, JDK 8) load the files too
		System.setProperty("keystore.pkcs12.legacy", "true");
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);

		KeyPair caKeys = kpg.generateKeyPair();
		X500Principal caName = new X500Principal("CN=AC Pruebas Stand-in,O=Stand-in PKI de pruebas,C=ES");
		X509V3CertificateGenerator b = generador(caName, BigInteger.ONE, fecha("2020-01-01"),
				fecha("2060-01-01"), caName, caKeys.getPublic());
		b.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		b.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		X509Certificate ca = firmar(b, caKeys.getPrivate());
		guardar(dir, CA, caKeys.getPrivate(), ca, null);

		usuario(dir, kpg, USUARIO, 1001, "JUAN", "GARCIA LOPEZ", "12345678Z", "2024-01-01", "2050-01-01", caName, caKeys.getPrivate(), ca);
		usuario(dir, kpg, CADUCADO, 1002, "ANA", "PEREZ RUIZ", "87654321X", "2020-01-01", "2021-01-01", caName, caKeys.getPrivate(), ca);
		usuario(dir, kpg, REVOCADO, 1003, "LUIS", "SANZ MORA", "11111111H", "2024-01-01", "2050-01-01", caName, caKeys.getPrivate(), ca);

		KeyPair otraKeys = kpg.generateKeyPair();
		X500Principal otraName = new X500Principal("CN=AC Desconocida,O=Fuera de la confianza,C=ES");
		b = generador(otraName, BigInteger.ONE, fecha("2020-01-01"), fecha("2060-01-01"),
				otraName, otraKeys.getPublic());
		b.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		X509Certificate otra = firmar(b, otraKeys.getPrivate());
		usuario(dir, kpg, DESCONOCIDO, 1004, "EVA", "ROMERO GIL", "22222222J", "2024-01-01", "2050-01-01", otraName, otraKeys.getPrivate(), otra);

		OutputStream out = new FileOutputStream(new File(dir, "revocados.txt"));
		out.write(("# Serials (hex) the @firma stand-in answers as revoked, one a line\n"
				+ Integer.toHexString(1003) + "\n").getBytes("US-ASCII"));
		out.close();
	}

	private static void usuario(File dir, KeyPairGenerator kpg, String nombre, int serie, String nombrePila,
			String apellidos, String nif, String desde, String hasta, X500Principal emisor, PrivateKey claveEmisor,
			X509Certificate certEmisor) throws Exception {
		KeyPair keys = kpg.generateKeyPair();
		X500Principal sujeto = new X500Principal("CN=" + apellidos + " " + nombrePila + " - " + nif
				+ ",SERIALNUMBER=IDCES-" + nif + ",GIVENNAME=" + nombrePila + ",SURNAME=" + apellidos + ",C=ES");
		X509V3CertificateGenerator b = generador(emisor, BigInteger.valueOf(serie), fecha(desde),
				fecha(hasta), sujeto, keys.getPublic());
		b.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		b.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new GeneralName(
				GeneralName.rfc822Name, nombrePila.toLowerCase() + "." + nif.toLowerCase() + "@example.es")));
		b.addExtension(X509Extensions.CertificatePolicies, false, new CertificatePolicies("1.3.6.1.4.1.99999.1.1"));
		guardar(dir, nombre, keys.getPrivate(), firmar(b, claveEmisor), certEmisor);
	}

	/** A certificate generator for the given names, dates and key, signing with SHA256withRSA. */
	public static X509V3CertificateGenerator generador(X500Principal emisor, BigInteger serie, Date desde, Date hasta,
			X500Principal sujeto, PublicKey clave) {
		X509V3CertificateGenerator b = new X509V3CertificateGenerator();
		b.setIssuerDN(emisor);
		b.setSerialNumber(serie);
		b.setNotBefore(desde);
		b.setNotAfter(hasta);
		b.setSubjectDN(sujeto);
		b.setPublicKey(clave);
		b.setSignatureAlgorithm("SHA256withRSA");
		return b;
	}

	private static X509Certificate firmar(X509V3CertificateGenerator b, PrivateKey clave) throws Exception {
		return b.generate(clave);
	}

	private static void guardar(File dir, String nombre, PrivateKey clave, X509Certificate cert,
			X509Certificate emisor) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		Certificate[] cadena = emisor == null ? new Certificate[] { cert } : new Certificate[] { cert, emisor };
		ks.setKeyEntry(nombre, clave, PASSWORD.toCharArray(), cadena);
		OutputStream out = new FileOutputStream(new File(dir, nombre + ".p12"));
		ks.store(out, PASSWORD.toCharArray());
		out.close();
		out = new FileOutputStream(new File(dir, nombre + ".cer"));
		out.write(("-----BEGIN CERTIFICATE-----\n" + new String(Base64.encodeBase64Chunked(cert.getEncoded()), "US-ASCII")
				+ "-----END CERTIFICATE-----\n").getBytes("US-ASCII"));
		out.close();
	}

	private static Date fecha(String s) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(s);
	}
}
