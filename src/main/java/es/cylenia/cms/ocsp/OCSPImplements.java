/*
 * Parses a response with BouncyCastle's OCSP classes and keeps both the raw bytes and the
 * BasicOCSPResp. Every status query then walks the SingleResp entries, matching by serial number
 * and, when a CA is given, by issuer.
 */
package es.cylenia.cms.ocsp;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.util.encoders.Hex;

/**
 * Respuesta OCSP interpretada con BouncyCastle. Admite tanto el OCSPResponse completo como solo el
 * BasicOCSPResponse (como va en EncapsulatedOCSPValue de XAdES).
 */
public class OCSPImplements extends OCSP
{
	private byte[] codificada;

	private BasicOCSPResp basica;

	protected void cargar(byte[] respuesta) throws OCSPException
	{
		// Kept before parsing, so getEncoded returns exactly the bytes given.
		codificada = respuesta;
		try
		{
			Object r = new OCSPResp(respuesta).getResponseObject();
			// A well-formed response without a basic body is rejected here; being rethrown below,
			// it does not reach the fallback.
			if (!(r instanceof BasicOCSPResp)) throw new OCSPException("Respuesta OCSP sin datos", null);
			basica = (BasicOCSPResp) r;
		}
		catch (OCSPException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Parsing as a full OCSPResponse failed, so the bytes are tried as a bare
			// BasicOCSPResponse.
			try
			{
				basica = new BasicOCSPResp(org.bouncycastle.asn1.ocsp.BasicOCSPResponse.getInstance(
						org.bouncycastle.asn1.ASN1Object.fromByteArray(respuesta)));
			}
			catch (Exception e2)
			{
				// If both forms fail, the first parse's error is kept as the cause.
				throw new OCSPException("Respuesta OCSP no válida", e);
			}
		}
	}

	public byte[] getEncoded()
	{
		return codificada;
	}

	public Date getProducedAt()
	{
		return basica.getProducedAt();
	}

	public String getResponderID()
	{
		org.bouncycastle.asn1.ocsp.ResponderID id = basica.getResponderId().toASN1Object();
		// ResponderID is a tagged choice: the key hash is an octet string and the name is a DN.
		org.bouncycastle.asn1.DEREncodable v = ((org.bouncycastle.asn1.ASN1TaggedObject) id.toASN1Object()).getObject();
		if (v instanceof ASN1OctetString) return new String(Hex.encode(((ASN1OctetString) v).getOctets()));
		return X509Name.getInstance(v).toString();
	}

	public boolean contiene(X509Certificate cert, X509Certificate ca) throws OCSPException
	{
		return buscar(cert, ca) != null;
	}

	public int getEstado(X509Certificate cert, X509Certificate ca, Date fecha) throws OCSPException
	{
		SingleResp r = buscar(cert, ca);
		// A certificate absent from the response is DESCONOCIDO, not an error.
		if (r == null) return DESCONOCIDO;
		Object estado = r.getCertStatus();
		// BouncyCastle reports a good status as null.
		if (estado == null) return BUENO;
		if (estado instanceof RevokedStatus)
		{
			Date revocacion = ((RevokedStatus) estado).getRevocationTime();
			// A revocation at or before fecha, or any revocation when no fecha is given, counts as
			// REVOCADO; a certificate revoked on the 10th and checked for the 9th stays BUENO.
			return fecha == null || !revocacion.after(fecha) ? REVOCADO : BUENO;
		}
		// Any other status, such as UnknownStatus, maps to DESCONOCIDO.
		return DESCONOCIDO;
	}

	private SingleResp buscar(X509Certificate cert, X509Certificate ca) throws OCSPException
	{
		SingleResp[] rs = basica.getResponses();
		try
		{
			for (int i = 0; i < rs.length; i++)
			{
				CertificateID id = rs[i].getCertID();
				// With ca null, only the serial number is compared, and the first matching entry
				// wins.
				if (id.getSerialNumber().equals(cert.getSerialNumber()) && (ca == null || id.matchesIssuer(ca, "BC"))) return rs[i];
			}
			return null;
		}
		catch (Exception e)
		{
			// A failure while comparing the issuer becomes OCSPException rather than a miss.
			throw new OCSPException("No se puede comparar el emisor", e);
		}
	}
}
