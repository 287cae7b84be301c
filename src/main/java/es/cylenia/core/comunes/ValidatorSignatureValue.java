/*
 * Checks each SignatureValue against its canonical SignedInfo, using a public key taken from the
 * signature's KeyInfo. The result says nothing about the referenced data, because no reference
 * digest is recomputed.
 */
package es.cylenia.core.comunes;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import java.security.PublicKey;
import java.util.ArrayList;

import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Comprueba solo el valor de firma (SignatureValue sobre el SignedInfo canonicalizado) de todas las
 * firmas XML del documento, con la clave de su KeyInfo; las referencias no se comprueban aquí.
 */
public final class ValidatorSignatureValue
{
	static
	{
		// The library must be initialised before any XMLSignature or SignatureAlgorithm is built,
		// so this runs once when the class loads.
		org.apache.xml.security.Init.init();
	}

	/**
	 * Static use only; no instances.
	 */
	private ValidatorSignatureValue()
	{
	}

	/**
	 * @return true si todas las firmas tienen un valor de firma correcto.
	 * @throws SIAException 400 si no hay firmas, alguna no tiene clave en KeyInfo o no se puede leer.
	 */
	public static boolean validate(Document doc) throws SIAException
	{
		// Every Signature anywhere in the document is checked, including countersignatures. A
		// document with no signatures is an error, not false.
		ArrayList firmas = SIAXMLUtils.getNodesByName(doc, "Signature");
		if (firmas.isEmpty()) throw new SIAException("400", "No hay ningún nodo Signature.");
		try
		{
			for (int i = 0; i < firmas.size(); i++)
			{
				XMLSignature firma = new XMLSignature((Element) firmas.get(i), "");
				// A bare key in KeyInfo is preferred, with the public key of an embedded X509
				// certificate as the fallback.
				PublicKey clave = firma.getKeyInfo() == null ? null : firma.getKeyInfo().getPublicKey();
				if (clave == null && firma.getKeyInfo() != null && firma.getKeyInfo().getX509Certificate() != null)
				{
					clave = firma.getKeyInfo().getX509Certificate().getPublicKey();
				}
				if (clave == null) throw new SIAException("400", "Firma sin clave en KeyInfo.");
				SignedInfo si = firma.getSignedInfo();
				// The algorithm is taken from the signature's own SignatureMethod element.
				SignatureAlgorithm sa = new SignatureAlgorithm(si.getSignatureMethodElement(), "");
				sa.initVerify(clave);
				sa.update(si.getCanonicalizedOctetStream());
				// Stops at the first failing signature, and the later ones are never read.
				if (!sa.verify(firma.getSignatureValue())) return false;
			}
			return true;
		}
		catch (SIAException e)
		{
			// Rethrown unchanged, so its code and text are not wrapped again.
			throw e;
		}
		catch (Exception e)
		{
			throw new SIAException(e, "400", "Error al leer la firma: " + e.getMessage());
		}
	}
}
