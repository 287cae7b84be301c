/*
 * Checks a detached CMS signature against its data and returns the signer certificate's details.
 * Both verify overloads go to verificar, which checks each signer's signature with the certificate
 * carried inside the SignedData. It then optionally asks SIAX509Extend for the full chain and
 * revocation check (verifCRL), or only for a chain ending at an INI CA (verifConfianza). The first
 * overload takes the INI path as an argument; the second uses the one given to the constructor.
 */
package es.cylenia.core.cms.pkcs7.verification;

import es.cylenia.core.certificates.SIAX509Extend;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;

import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Verificación de una firma PKCS#7 separada (CMS SignedData) sobre sus datos y, si se pide, de la
 * confianza y revocación del certificado del firmante con las CAs del INI.
 */
public class SIAP7Verification
{
	private final String rutaCAIni;

	static
	{
		if (Security.getProvider("BC") == null) Security.addProvider(new BouncyCastleProvider());
	}

	public SIAP7Verification(String rutaCAIni)
	{
		this.rutaCAIni = rutaCAIni;
	}

	public Hashtable verify(String rutaCAIni, byte[] p7, byte[] datos, boolean base64, boolean verifCRL, boolean verifConfianza,
			CryptoInterface crypto, String sistema, int interfazFirma) throws SIAException
	{
		return verificar(rutaCAIni, p7, datos, base64, verifCRL, verifConfianza, crypto);
	}

	/**
	 * @param base64 la firma viene codificada en Base64.
	 * @return datos del certificado del (último) firmante: DN, EmisorDN, ValidoDesde, ValidoHasta.
	 * @throws SIAException 241 si la firma no corresponde a los datos, 512 si el firmante no es de
	 *             una CA de confianza, 510 si está revocado (con verifCRL).
	 */
	public Hashtable verify(byte[] p7, byte[] datos, boolean base64, boolean verifCRL, boolean verifConfianza, CryptoInterface crypto)
			throws SIAException
	{
		return verificar(rutaCAIni, p7, datos, base64, verifCRL, verifConfianza, crypto);
	}

	private static Hashtable verificar(String ini, byte[] p7, byte[] datos, boolean base64, boolean verifCRL,
			boolean verifConfianza, CryptoInterface crypto) throws SIAException
	{
		Hashtable r = new Hashtable();
		try
		{
			// With base64 the signature is decoded first. A malformed signature or wrong data
			// encoding reaches the generic catch and gives 241.
			CMSSignedData sd = new CMSSignedData(new CMSProcessableByteArray(datos), base64 ? SIAUtils.decodificarBase64(p7) : p7);
			CertStore certs = sd.getCertificatesAndCRLs("Collection", "BC");
			Collection firmantes = sd.getSignerInfos().getSigners();
			if (firmantes.isEmpty()) throw new SIAException("241", "PKCS#7 sin firmantes");
			for (Iterator it = firmantes.iterator(); it.hasNext();)
			{
				SignerInformation si = (SignerInformation) it.next();
				// The signer's certificate is found by the signer identifier among the
				// certificates embedded in the SignedData; only the first match is used.
				Collection c = certs.getCertificates(si.getSID());
				if (c.isEmpty()) throw new SIAException("241", "PKCS#7 sin el certificado del firmante");
				X509Certificate cert = (X509Certificate) c.iterator().next();
				// The signature is checked with the embedded certificate's key alone; whether that
				// certificate is trusted is decided only by the optional checks below.
				if (!si.verify(cert, "BC")) throw new SIAException("241", "La firma PKCS#7 no corresponde a los datos");
				iaik.x509.X509Certificate icert = iaik.x509.X509Certificate.of(cert);
				if (verifConfianza || verifCRL)
				{
					SIAX509Extend ext = new SIAX509Extend(ini);
					// Dates and revocation are checked for the current time. Because esServidor is
					// passed as crypto == null, the interface check in SIAX509Extend runs exactly
					// when crypto is given.
					if (verifCRL) ext.verifyChainWithCRLs(icert, new Date(), crypto, null, crypto == null);
					else
					{
						// Without verifCRL only trust is checked: the chain must end at a
						// configured CA, and no dates or revocation are checked.
						X509Certificate[] cadena = SIAX509Extend.getVerificateCertChain(icert, ext.getCAs(), true);
						if (!contiene(ext.getCAs(), cadena[cadena.length - 1]))
							throw new SIAException("512", "DN: " + cert.getSubjectDN().getName());
					}
				}
				SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				// Every signer writes the same four keys, so with several signers the table
				// describes the last one. Dates use day/month/year and a 24-hour clock in the
				// default time zone.
				r.put("DN", cert.getSubjectDN().getName());
				r.put("EmisorDN", cert.getIssuerDN().getName());
				r.put("ValidoDesde", f.format(cert.getNotBefore()));
				r.put("ValidoHasta", f.format(cert.getNotAfter()));
			}
			return r;
		}
		catch (SIAException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SIAException(e, "241", "PKCS#7 no válido: " + e.getMessage());
		}
	}

	private static boolean contiene(X509Certificate[] cas, X509Certificate c)
	{
		for (int i = 0; i < cas.length; i++)
		{
			if (cas[i].equals(c)) return true;
		}
		return false;
	}
}
