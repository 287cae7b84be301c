/*
 * Asks an OCSP responder over HTTP POST for the status of one certificate and turns the answer
 * into exceptions. The public method first finds the issuer among the INI's trusted CAs. The
 * package method, which SIAX509Extend also calls for each chain link, takes the issuer directly
 * and uses SIAX509Extend only to get the responder URL.
 */
package es.cylenia.core.certificates;

import es.cylenia.cms.ocsp.OCSP;
import es.cylenia.cms.ocsp.OCSPImplements;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;

import iaik.x509.X509Certificate;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPReqGenerator;

/**
 * Consulta en línea del estado de revocación de un certificado a su respondedor OCSP (RFC 2560
 * por HTTP POST). El emisor se busca entre las CAs de confianza del INI.
 */
public class SIAX509ExtendOCSP
{
	private final SIAX509Extend config;

	public SIAX509ExtendOCSP(String fichIniCA)
	{
		this.config = new SIAX509Extend(fichIniCA);
	}

	/** @throws SIAException 510 si está revocado, 564 si el estado no se puede saber. */
	public void verifyOCSPRevocation(X509Certificate cert, Date fecha) throws SIAException
	{
		X509Certificate ca = SIAX509Extend.getCertCA(cert, config.getCAs());
		if (ca == null) throw new SIAException("564", "Emisor no configurado: " + cert.getIssuerDN().getName());
		verifyOCSPRevocation(cert, ca, fecha);
	}

	void verifyOCSPRevocation(X509Certificate cert, X509Certificate ca, Date fecha) throws SIAException
	{
		String url = config.getOCSPUrl(cert);
		OCSP respuesta;
		try
		{
			OCSPReqGenerator gen = new OCSPReqGenerator();
			// The request identifies the certificate by SHA-1 hashes of the issuer's name and key
			// plus the serial number.
			gen.addRequest(new CertificateID(CertificateID.HASH_SHA1, ca, cert.getSerialNumber(), "BC"));
			byte[] peticion = gen.generate().getEncoded();
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/ocsp-request");
			OutputStream out = con.getOutputStream();
			out.write(peticion);
			out.close();
			// For an HTTP error status getInputStream throws, and the generic catch turns that
			// into 564.
			InputStream in = con.getInputStream();
			try
			{
				respuesta = OCSP.getInstance(OCSPImplements.class.getName(), SIAUtils.readInputStream(in, 4096));
			}
			finally
			{
				in.close();
			}
			int estado = respuesta.getEstado(cert, ca, fecha);
			if (estado == OCSP.REVOCADO)
			{
				throw new SIAException("510", "DN:" + cert.getSubjectDN().getName() + " e ID:"
						+ cert.getSerialNumber().toString(10).toUpperCase());
			}
			// Any state other than BUENO, not only an explicit unknown, ends with 564.
			if (estado != OCSP.BUENO) throw new SIAException("564", "Estado OCSP desconocido: " + cert.getSubjectDN().getName());
		}
		catch (SIAException e)
		{
			// Rethrown unchanged, so 510 and 564 from above keep their messages instead of being
			// wrapped again as 564.
			throw e;
		}
		catch (Exception e)
		{
			throw new SIAException(e, "564", "OCSP " + url + ": " + e.getMessage());
		}
	}
}
