/*
 * Reads the user's fields from a visor access token. It Base64-decodes the token, parses the
 * result as XML and takes the text of the first child element with the wanted local name. Every
 * field lookup decodes and parses the token again, so obtNombreCompletoToken parses it twice.
 */
package es.cylenia.comunes.tokenCL;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import org.w3c.dom.Element;

/**
 * Datos del usuario de un token de acceso al visor: el token es el XML
 * &lt;token&gt;&lt;dni/&gt;&lt;nombre/&gt;&lt;apellidos/&gt;&lt;entorno/&gt;&lt;/token&gt; codificado en Base64.
 */
public final class ValTokenCL
{
	private ValTokenCL()
	{
	}

	public static String obtDniToken(String token) throws SIAException
	{
		return obligatorio(token, "dni");
	}

	/** Nombre y apellidos. */
	public static String obtNombreCompletoToken(String token) throws SIAException
	{
		String apellidos = campo(token, "apellidos");
		// The surname is optional: without it only the name is returned, with no trailing space.
		// The name itself is mandatory.
		return obligatorio(token, "nombre") + (apellidos == null ? "" : " " + apellidos);
	}

	/** Entorno (tipo) del usuario. */
	public static String obtEntornoUsuarioToken(String token) throws SIAException
	{
		return obligatorio(token, "entorno");
	}

	private static String obligatorio(String token, String nombre) throws SIAException
	{
		String v = campo(token, nombre);
		// A missing element and an element that is empty or only whitespace both raise 410,
		// because campo trims the text.
		if (v == null || v.length() == 0) throw new SIAException("410", "Token sin " + nombre);
		return v;
	}

	private static String campo(String token, String nombre) throws SIAException
	{
		Element raiz = SIAXMLUtils.byteArrayToDocument(SIAUtils.decodificarBase64(token), false).getDocumentElement();
		Element e = SIAXMLUtils.getFirtsChildByLocalName(raiz, nombre);
		return e == null ? null : e.getTextContent().trim();
	}
}
