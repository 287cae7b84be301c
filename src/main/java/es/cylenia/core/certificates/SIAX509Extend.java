/*
 * Validates X.509 certificates against the trusted CAs and revocation settings of the INI file
 * given to the constructor. verifyChainWithCRLs is the main path: it loads the CAs with getCAs,
 * builds the chain with getVerificateCertChain and requires the last link to be one of those CAs.
 * It then walks the chain, checking dates with checkValidity and revocation either through
 * SIAX509ExtendOCSP or through getCRL, getCRLs and certIsNotInCRL. Only the INI path is kept in
 * the instance; the settings are read from it on each call. uris decodes the CRL and OCSP
 * locations from the certificate's extensions.
 */
package es.cylenia.core.certificates;

import es.cylenia.cms.ocsp.OCSP;
import es.cylenia.cms.ocsp.OCSPException;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;

import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;

import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRLEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * Validación de certificados X.509 contra la configuración de CAs del INI (rutaCAIni):
 * <ul>
 * <li>[CAS] certificados = ficheros (o recursos del classpath) de las CAs de confianza, separados por ';'.</li>
 * <li>[ORDEN_VALIDACION] Valor = orden de comprobación de revocación: 1 CRL, 2 OCSP (p. ej. "1,2").</li>
 * <li>[OCSP] url = respondedor OCSP para los certificados que no lo indiquen.</li>
 * </ul>
 * Las CRL se descargan del punto de distribución del certificado.
 */
public class SIAX509Extend
{
	private final String fichIniCA;

	public SIAX509Extend(String fichIniCA)
	{
		this.fichIniCA = fichIniCA;
	}

	/** Orden de comprobación de la revocación ("1" CRL, "2" OCSP), o null si no está configurado. */
	public String getCertValSort()
	{
		return SIAUtils.getIniValue(fichIniCA, "ORDEN_VALIDACION", "Valor", null);
	}

	/** CAs de confianza del INI. */
	public X509Certificate[] getCAs() throws SIAException
	{
		// A missing or empty entry gives an empty array, and every chain then fails the trust test
		// in verifyChainWithCRLs with 512.
		String lista = SIAUtils.getIniValue(fichIniCA, "CAS", "certificados", "");
		List cas = new ArrayList();
		for (StringTokenizer st = new StringTokenizer(lista, ";"); st.hasMoreTokens();)
		{
			String f = st.nextToken().trim();
			try
			{
				// A single file may hold several certificates, and all of them become trusted CAs.
				Collection certs = CertificateFactory.getInstance("X.509").generateCertificates(
						new java.io.ByteArrayInputStream(SIAUtils.readFromFile(f, false)));
				for (Iterator it = certs.iterator(); it.hasNext();)
				{
					cas.add(X509Certificate.of((java.security.cert.X509Certificate) it.next()));
				}
			}
			catch (SIAException e)
			{
				// A file that cannot be read gives 055, and a parsing or conversion failure gives
				// 502. Either one stops the whole load, so one bad entry blocks every validation.
				throw new SIAException(e, "055", "Certificado de CA: " + f);
			}
			catch (Exception e)
			{
				throw new SIAException(e, "502", "Certificado de CA: " + f);
			}
		}
		return (X509Certificate[]) cas.toArray(new X509Certificate[cas.size()]);
	}

	/** @throws SIAException 514 si aún no es válido en la fecha, 515 si ha caducado. */
	public void checkValidity(X509Certificate cert, Date fecha) throws SIAException
	{
		try
		{
			cert.checkValidity(fecha);
		}
		catch (CertificateNotYetValidException e)
		{
			throw new SIAException(e, "514", "DN: " + cert.getSubjectDN() + ". Válido desde: " + cert.getNotBefore());
		}
		catch (CertificateExpiredException e)
		{
			throw new SIAException(e, "515", "DN: " + cert.getSubjectDN() + ". Caducó: " + cert.getNotAfter());
		}
	}

	public void verifyChainWithCRLs(X509Certificate cert, Date fecha) throws SIAException
	{
		verifyChainWithCRLs(cert, fecha, null, null, true);
	}

	/**
	 * Construye la cadena hasta una CA de confianza y comprueba en la fecha la validez de cada
	 * certificado y su revocación, por CRL u OCSP según el orden configurado (CRL si no hay orden).
	 * En el cliente, si hay interfaz criptográfica, ésta verifica además la cadena.
	 *
	 * @throws SIAException 512 si no llega a una CA de confianza, 510 si alguno está revocado.
	 */
	public void verifyChainWithCRLs(X509Certificate cert, Date fecha, CryptoInterface crypto, String sistema,
			boolean esServidor) throws SIAException
	{
		// The cryptographic interface runs only on the client side (esServidor false). Any return
		// value is ignored; only an exception it throws has an effect, and the checks below run in
		// any case.
		if (!esServidor && crypto != null)
		{
			try
			{
				crypto.certVerifyChain(cert.getEncoded());
			}
			catch (java.security.cert.CertificateEncodingException e)
			{
				throw new SIAException(e, "502");
			}
		}
		X509Certificate[] cas = getCAs();
		// With true, each link must be signed by the next one, so a CA with the right name but a
		// different key ends the chain early and fails the trust test below.
		X509Certificate[] cadena = getVerificateCertChain(cert, cas, true);
		X509Certificate raiz = cadena[cadena.length - 1];
		// Any configured CA can act as the anchor. If the chain stops at a listed intermediate CA
		// because its issuer is not configured, that chain is still trusted.
		if (!esDeConfianza(raiz, cas))
		{
			throw new SIAException("512", "DN: " + cert.getSubjectDN().getName());
		}
		String orden = getCertValSort();
		for (int i = 0; i < cadena.length; i++)
		{
			// Dates are checked on every link, the root included, so an expired root fails with
			// 515.
			checkValidity(cadena[i], fecha);
			if (i == cadena.length - 1) break; // la CA raíz de confianza
			// A value starting with "2" selects OCSP only. Anything else, including null or "1,2",
			// selects CRLs only; the rest of the value is not read here.
			if (orden != null && orden.trim().startsWith("2"))
			{
				// The link's status is asked of the responder that getOCSPUrl finds, and the next
				// link acts as issuer.
				new SIAX509ExtendOCSP(fichIniCA).verifyOCSPRevocation(cadena[i], cadena[i + 1], fecha);
			}
			else if (!certIsNotInCRL(cadena[i], getCRLs(cadena[i + 1], getCRL(cadena[i])), fecha))
			{
				// The CRLs come from the link's own distribution points and are kept only if the
				// next link signed them. For example, with [user, sub-CA, root] the user is
				// checked against CRLs signed by the sub-CA, and the sub-CA against CRLs signed by
				// the root.
				throw new SIAException("510", "DN:" + cadena[i].getSubjectDN().getName() + " e ID:"
						+ cadena[i].getSerialNumber().toString(10).toUpperCase());
			}
		}
	}

	/**
	 * CRLs del punto de distribución (URI http o file) del certificado.
	 *
	 * @throws SIAException 511 si no se pueden obtener.
	 */
	public X509CRL[] getCRL(X509Certificate cert) throws SIAException
	{
		// With no distribution-point extension, or an unreadable one, the result is an empty
		// array, which certIsNotInCRL treats as not revoked.
		List uris = uris(cert.getExtensionValue(X509Extensions.CRLDistributionPoints.getId()), false);
		List crls = new ArrayList();
		for (int i = 0; i < uris.size(); i++)
		{
			try
			{
				// Each URI is opened as a java.net.URL, so http and file locations both work. A
				// failure on any one of them ends with 511 instead of moving on to the next.
				InputStream is = new URL((String) uris.get(i)).openStream();
				try
				{
					crls.add(new X509CRL(SIAUtils.readInputStream(is, 4096)));
				}
				finally
				{
					is.close();
				}
			}
			catch (Exception e)
			{
				throw new SIAException(e, "511", "CRL " + uris.get(i) + ": " + e.getMessage());
			}
		}
		return (X509CRL[]) crls.toArray(new X509CRL[crls.size()]);
	}

	/**
	 * @return false si alguna de las CRLs (de su emisor) lo da por revocado en la fecha o antes.
	 */
	public boolean certIsNotInCRL(X509Certificate cert, X509CRL[] crls, Date fecha)
	{
		// A null array, like an empty one, counts as not revoked.
		if (crls == null) return true;
		for (int i = 0; i < crls.length; i++)
		{
			// CRLs from another issuer are skipped, so the same serial number issued by a
			// different CA is not taken for this certificate.
			if (!crls[i].getIssuerX500Principal().equals(cert.getIssuerX500Principal())) continue;
			X509CRLEntry e = crls[i].getRevokedCertificate(cert.getSerialNumber());
			// A revocation dated at or before fecha counts, and one after it does not; with a null
			// fecha every entry counts. For example, a certificate revoked at T+1 and checked at T
			// is still valid.
			if (e != null && (fecha == null || !e.getRevocationDate().after(fecha))) return false;
		}
		return true;
	}

	/**
	 * URL del respondedor OCSP: la del certificado (AuthorityInfoAccess) o la del INI.
	 *
	 * @throws SIAException 564 si no hay ninguna.
	 */
	public String getOCSPUrl(X509Certificate cert) throws SIAException
	{
		// Only id-ad-ocsp locations are collected, and the first one is used. The INI url is used
		// only when the certificate names none; it is not tried again after a failure.
		List l = uris(cert.getExtensionValue(X509Extensions.AuthorityInfoAccess.getId()), true);
		if (!l.isEmpty()) return (String) l.get(0);
		String url = SIAUtils.getIniValue(fichIniCA, "OCSP", "url", null);
		if (url == null) throw new SIAException("564", "Sin respondedor OCSP para " + cert.getSubjectDN().getName());
		return url;
	}

	/**
	 * Comprueba el certificado en las respuestas OCSP dadas.
	 *
	 * @param enLinea sin uso: las respuestas ya están obtenidas.
	 * @throws SIAException 510 si alguna lo da por revocado, 564 si ninguna lo da por bueno.
	 */
	public void validarCertEnListaOCSP(X509Certificate cert, X509Certificate ca, OCSP[] ocsps, Date fecha, boolean enLinea)
			throws SIAException
	{
		boolean bueno = false;
		try
		{
			// A null or empty array leaves bueno false, which ends in 564.
			for (int i = 0; ocsps != null && i < ocsps.length; i++)
			{
				// A revocation in any response fails at once. Otherwise one BUENO answer is
				// enough, and other states in other responses are accepted.
				int estado = ocsps[i].getEstado(cert, ca, fecha);
				if (estado == OCSP.REVOCADO)
				{
					throw new SIAException("510", "DN:" + cert.getSubjectDN().getName() + " e ID:"
							+ cert.getSerialNumber().toString(10).toUpperCase());
				}
				bueno |= estado == OCSP.BUENO;
			}
		}
		catch (OCSPException e)
		{
			throw new SIAException(e, "563");
		}
		if (!bueno) throw new SIAException("564", "DN:" + cert.getSubjectDN().getName());
	}

	/** true si alguna de las respuestas OCSP trae el estado del certificado. */
	public static boolean certificadoEnAlgunOCSP(X509Certificate cert, X509Certificate ca, OCSP[] ocsps) throws SIAException
	{
		try
		{
			for (int i = 0; ocsps != null && i < ocsps.length; i++)
			{
				// Only whether the response covers the certificate is checked, not its status.
				if (ocsps[i].contiene(cert, ca)) return true;
			}
			return false;
		}
		catch (OCSPException e)
		{
			throw new SIAException(e, "563");
		}
	}

	/** Emisor del certificado dentro del conjunto (él mismo si es autofirmado), o null. */
	public static X509Certificate getCertCA(X509Certificate cert, X509Certificate[] certs)
	{
		for (int i = 0; certs != null && i < certs.length; i++)
		{
			// A matching name is not enough: the candidate's key must also verify the signature. A
			// self-signed certificate matches itself when it is in the set.
			if (certs[i].getSubjectX500Principal().equals(cert.getIssuerX500Principal()) && firmadoPor(cert, certs[i]))
			{
				return certs[i];
			}
		}
		return null;
	}

	/** CRLs emitidas (y firmadas) por la CA. */
	public static X509CRL[] getCRLs(X509Certificate ca, X509CRL[] crls)
	{
		List r = new ArrayList();
		// A null CA or a null array gives an empty result.
		for (int i = 0; ca != null && crls != null && i < crls.length; i++)
		{
			if (!crls[i].getIssuerX500Principal().equals(ca.getSubjectX500Principal())) continue;
			try
			{
				// A CRL whose signature does not verify is logged and dropped rather than raising
				// an error.
				crls[i].verify(ca.getPublicKey());
				r.add(crls[i]);
			}
			catch (Exception e)
			{
				SIALogger.println(2, "CRL no firmada por " + ca.getSubjectDN() + ": " + e.getMessage());
			}
		}
		return (X509CRL[]) r.toArray(new X509CRL[r.size()]);
	}

	/**
	 * Cadena del certificado con los del conjunto: [certificado, emisor, ..., raíz]. Acaba en el
	 * primer autofirmado o donde no encuentra emisor.
	 *
	 * @param verificar comprobar la firma de cada eslabón (si no, basta el nombre del emisor).
	 */
	public static X509Certificate[] getVerificateCertChain(X509Certificate cert, X509Certificate[] certs, boolean verificar)
	{
		List cadena = new ArrayList();
		X509Certificate actual = cert;
		// The contains test stops cycles: two certificates that name each other as issuer are each
		// added once, and then the loop ends.
		while (actual != null && !cadena.contains(actual))
		{
			cadena.add(actual);
			// A root is recognised by name alone (subject equals issuer); its own signature is not
			// checked.
			if (actual.getSubjectX500Principal().equals(actual.getIssuerX500Principal())) break;
			X509Certificate emisor = null;
			// The first match in the array wins, so with duplicates the order of [CAS]
			// certificados decides.
			for (int i = 0; certs != null && i < certs.length && emisor == null; i++)
			{
				if (certs[i].getSubjectX500Principal().equals(actual.getIssuerX500Principal())
						&& (!verificar || firmadoPor(actual, certs[i])))
				{
					emisor = certs[i];
				}
			}
			// When no issuer is found, actual becomes null and the chain ends short; its last link
			// is then not a trusted CA.
			actual = emisor;
		}
		return (X509Certificate[]) cadena.toArray(new X509Certificate[cadena.size()]);
	}

	private static boolean esDeConfianza(X509Certificate c, X509Certificate[] cas)
	{
		for (int i = 0; i < cas.length; i++)
		{
			if (cas[i].equals(c)) return true;
		}
		return false;
	}

	private static boolean firmadoPor(X509Certificate cert, X509Certificate emisor)
	{
		try
		{
			// Any exception, whether a bad signature or an unsupported key or algorithm, counts as
			// not signed.
			cert.verify(emisor.getPublicKey());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** URIs de una extensión CRLDistributionPoints (ocsp=false) o AuthorityInfoAccess (OCSP). */
	static List uris(byte[] extension, boolean ocsp)
	{
		List r = new ArrayList();
		if (extension == null) return r;
		try
		{
			// The extension value is a DER OCTET STRING wrapping the real structure, so it is
			// unwrapped before parsing.
			ASN1Object v = ASN1Object.fromByteArray(((ASN1OctetString) ASN1Object.fromByteArray(extension)).getOctets());
			if (ocsp)
			{
				AccessDescription[] ad = AuthorityInformationAccess.getInstance(v).getAccessDescriptions();
				for (int i = 0; i < ad.length; i++)
				{
					if (AccessDescription.id_ad_ocsp.equals(ad[i].getAccessMethod())) anadirUri(ad[i].getAccessLocation(), r);
				}
			}
			else
			{
				DistributionPoint[] dps = CRLDistPoint.getInstance(v).getDistributionPoints();
				for (int i = 0; i < dps.length; i++)
				{
					DistributionPointName n = dps[i].getDistributionPoint();
					// Distribution points with no name, or with a name relative to the CRL issuer,
					// are skipped.
					if (n == null || n.getType() != DistributionPointName.FULL_NAME) continue;
					GeneralName[] gn = GeneralNames.getInstance(n.getName()).getNames();
					for (int j = 0; j < gn.length; j++) anadirUri(gn[j], r);
				}
			}
		}
		catch (Exception e)
		{
			// A malformed extension is logged and treated as absent; the URIs collected before the
			// error are still returned.
			SIALogger.println(2, "Extensión no legible: " + e.getMessage());
		}
		return r;
	}

	private static void anadirUri(GeneralName g, List r)
	{
		// Only URI general names are kept; directory names and other kinds are dropped.
		if (g.getTagNo() == GeneralName.uniformResourceIdentifier) r.add(DERIA5String.getInstance(g.getName()).getString());
	}
}
