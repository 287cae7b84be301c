package standin.afirma;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * Part of the stand-in for the remote @firma platform: the certificate checks it does. Parses an X.509
 * certificate, checks its validity dates, that it chains to a trust anchor of the test PKI
 * ({@code /standin/pki/ca.cer}, signature checked) and that its serial is not in
 * {@code /standin/pki/revocados.txt}; and reads the certificate fields @firma answers.
 */
public final class ValidadorCertificados {

	private static List<X509Certificate> confianza;
	private static Set<BigInteger> revocados;

	private ValidadorCertificados() {
	}

	/** Outcome of the three checks of one certificate. */
	public static final class Validacion {
		public final X509Certificate certificado;
		/** Validity dates hold at the checked date. */
		public final boolean enPlazo;
		public final String descPlazo;
		/** Issued (and signed) by a trust anchor that is itself valid. */
		public final boolean cadena;
		public final String descCadena;
		/** Serial listed as revoked. */
		public final boolean revocado;
		public final String descEstado;

		Validacion(X509Certificate c, boolean enPlazo, String descPlazo, boolean cadena, String descCadena,
				boolean revocado, String descEstado) {
			this.certificado = c;
			this.enPlazo = enPlazo;
			this.descPlazo = descPlazo;
			this.cadena = cadena;
			this.descCadena = descCadena;
			this.revocado = revocado;
			this.descEstado = descEstado;
		}

		/** All checks passed. */
		public boolean esValido() {
			return enPlazo && cadena && !revocado;
		}

		/** Description of the first failed check, or of success. */
		public String motivo() {
			if (!enPlazo) {
				return descPlazo;
			}
			if (!cadena) {
				return descCadena;
			}
			if (revocado) {
				return descEstado;
			}
			return "Certificado valido";
		}
	}

	/** Parses a certificate given in base64 (DER, with or without PEM armour) or PEM. */
	public static X509Certificate leer(String base64) throws Exception {
		String s = base64.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		byte[] der = Base64.decodeBase64(s);
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(der));
	}

	/** Checks a certificate at the given date. */
	public static Validacion validar(X509Certificate c, Date fecha) throws Exception {
		boolean enPlazo = !fecha.before(c.getNotBefore()) && !fecha.after(c.getNotAfter());
		String descPlazo = enPlazo ? "Certificado dentro de su periodo de validez"
				: fecha.after(c.getNotAfter()) ? "Certificado caducado el " + formato(c.getNotAfter())
						: "Certificado aun no valido hasta el " + formato(c.getNotBefore());
		String descCadena = "No se ha podido construir la cadena de certificacion: emisor no reconocido ("
				+ nombre(c.getIssuerX500Principal()) + ")";
		boolean cadena = false;
		for (X509Certificate ca : confianza()) {
			if (!ca.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
				continue;
			}
			try {
				c.verify(ca.getPublicKey());
			} catch (Exception e) {
				descCadena = "La firma del certificado no corresponde a la autoridad " + nombre(ca.getSubjectX500Principal());
				continue;
			}
			// Only a certificate issued directly by one of the anchors can pass here, because
			// intermediate authorities are not walked; a validation platform such as @firma builds
			// the whole path up to a trusted root.
			cadena = !fecha.before(ca.getNotBefore()) && !fecha.after(ca.getNotAfter());
			descCadena = cadena ? "Cadena de certificacion valida hasta " + nombre(ca.getSubjectX500Principal())
					: "La autoridad de certificacion no esta vigente";
			if (cadena) {
				break;
			}
		}
		// Revocation here means only that the serial appears in the fixed list, where @firma asks
		// the issuer's CRL or OCSP service; a serial missing from the list counts as not revoked.
		boolean revocado = cadena && revocados().contains(c.getSerialNumber());
		String descEstado = !cadena ? "Estado de revocacion desconocido: emisor no reconocido"
				: revocado ? "Certificado revocado" : "Certificado no revocado";
		return new Validacion(c, enPlazo, descPlazo, cadena, descCadena, revocado, descEstado);
	}

	/** Null when every certificate passes all checks at that date, else why the first refused one fails. */
	public static String rechazo(List<X509Certificate> certificados, Date fecha) {
		for (X509Certificate c : certificados) {
			Validacion v;
			try {
				v = validar(c, fecha);
			} catch (Exception e) {
				return "No se puede validar el certificado " + nombre(c.getSubjectX500Principal()) + ": " + e;
			}
			if (!v.esValido()) {
				return "Certificado del firmante " + nombre(c.getSubjectX500Principal()) + " no valido: " + v.motivo();
			}
		}
		return null;
	}

	/**
	 * The certificate fields under the names @firma answers them (those DefaultAfirmaMapping reads), in a
	 * stable order. Fields the certificate does not carry are left out.
	 */
	public static Map<String, String> campos(X509Certificate c) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		X509Name sujeto = new X509Principal(c.getSubjectX500Principal().getEncoded());
		X509Name emisor = new X509Principal(c.getIssuerX500Principal().getEncoded());
		String cn = valor(sujeto, X509Name.CN);
		String nif = valor(sujeto, X509Name.SERIALNUMBER);
		if (nif != null && nif.indexOf('-') >= 0) {
			nif = nif.substring(nif.lastIndexOf('-') + 1);
		}
		if (nif == null && cn != null && cn.indexOf(" - ") > 0) {
			nif = cn.substring(cn.lastIndexOf(" - ") + 3).trim();
		}
		String nombre = valor(sujeto, X509Name.GIVENNAME);
		String apellidos = valor(sujeto, X509Name.SURNAME);
		boolean personaFisica = nif != null && nombre != null;
		poner(m, "subject", nombre(c.getSubjectX500Principal()));
		poner(m, "idEmisor", nombre(c.getIssuerX500Principal()));
		poner(m, "OrganizacionEmisora", valor(emisor, X509Name.O));
		poner(m, "numeroSerie", c.getSerialNumber().toString());
		poner(m, "validoDesde", formato(c.getNotBefore()));
		poner(m, "validoHasta", formato(c.getNotAfter()));
		poner(m, "tipoCertificado", personaFisica ? "PERSONA FISICA" : "OTROS");
		poner(m, "clasificacion", personaFisica ? "0" : "99");
		poner(m, "NIFResponsable", nif);
		poner(m, "nombreResponsable", nombre);
		poner(m, "ApellidosResponsable", apellidos);
		if (apellidos != null) {
			int sp = apellidos.indexOf(' ');
			poner(m, "primerApellidoResponsable", sp < 0 ? apellidos : apellidos.substring(0, sp));
			poner(m, "segundoApellidoResponsable", sp < 0 ? null : apellidos.substring(sp + 1));
		}
		if (nombre != null || apellidos != null) {
			poner(m, "NombreApellidosResponsable", ((nombre == null ? "" : nombre) + " "
					+ (apellidos == null ? "" : apellidos)).trim());
		}
		poner(m, "email", email(c, sujeto));
		poner(m, "usoCertificado", usos(c));
		String politica = politica(c);
		poner(m, "politica", politica);
		poner(m, "idPolitica", politica);
		return m;
	}

	/** RFC 2253 name, with the attribute names of Spanish personal certificates spelt out. */
	public static String nombre(X500Principal p) {
		Map<String, String> oids = new HashMap<String, String>();
		oids.put("2.5.4.5", "SERIALNUMBER");
		oids.put("2.5.4.42", "GIVENNAME");
		oids.put("2.5.4.4", "SURNAME");
		return p.getName(X500Principal.RFC2253, oids);
	}

	private static void poner(Map<String, String> m, String k, String v) {
		if (v != null && v.length() > 0) {
			m.put(k, v);
		}
	}

	private static String valor(X509Name n, DERObjectIdentifier tipo) {
		List<?> valores = n.getValues(tipo);
		return valores.isEmpty() ? null : (String) valores.get(0);
	}

	private static String email(X509Certificate c, X509Name sujeto) throws Exception {
		if (c.getSubjectAlternativeNames() != null) {
			for (List<?> an : c.getSubjectAlternativeNames()) {
				if (((Integer) an.get(0)).intValue() == 1) {
					return (String) an.get(1);
				}
			}
		}
		return valor(sujeto, X509Name.EmailAddress);
	}

	private static String usos(X509Certificate c) {
		boolean[] ku = c.getKeyUsage();
		if (ku == null) {
			return null;
		}
		String[] nombres = { "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
				"keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ku.length && i < nombres.length; i++) {
			if (ku[i]) {
				sb.append(sb.length() == 0 ? "" : " | ").append(nombres[i]);
			}
		}
		return sb.toString();
	}

	private static String politica(X509Certificate c) throws Exception {
		byte[] ext = c.getExtensionValue("2.5.29.32");
		if (ext == null) {
			return null;
		}
		ASN1Sequence seq = (ASN1Sequence) X509ExtensionUtil.fromExtensionValue(ext);
		return PolicyInformation.getInstance(seq.getObjectAt(0)).getPolicyIdentifier().getId();
	}

	private static String formato(Date d) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(d);
	}

	/** The trust anchors: every certificate of {@code /standin/pki/ca.cer}. */
	public static synchronized List<X509Certificate> confianza() throws Exception {
		if (confianza == null) {
			confianza = PkiPrueba.certificados("ca.cer");
		}
		return confianza;
	}

	/** Revoked serials, read from {@code /standin/pki/revocados.txt} (hex, one a line, # comments). */
	public static synchronized Set<BigInteger> revocados() throws Exception {
		if (revocados == null) {
			Set<BigInteger> s = new HashSet<BigInteger>();
			BufferedReader r = new BufferedReader(new InputStreamReader(PkiPrueba.abrir("revocados.txt"), "US-ASCII"));
			try {
				for (String l = r.readLine(); l != null; l = r.readLine()) {
					l = l.trim();
					if (l.length() > 0 && !l.startsWith("#")) {
						s.add(new BigInteger(l, 16));
					}
				}
			} finally {
				r.close();
			}
			revocados = s;
		}
		return revocados;
	}
}
