/*
 * Reads and writes ENI document XML through EniDocumento. getEniDocumento parses bytes into one
 * and getXMLDocENI serialises one back. extraeDocFirmado builds on getEniDocumento to pull out the
 * signed content and turns every failure into RemoteException. convierteInformeASgife separately
 * wraps a report and the document's SHA-1 digest under a root named with the system prefix.
 */
package es.cylenia.comunes;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import ip3.sgife.eni.core.EniDocumento;
import ip3.sgife.eni.core.NameSpaces;
import ip3.sgife.eni.core.ParserException;

import java.rmi.RemoteException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Documentos electrónicos ENI almacenados: lectura y escritura del XML del documento ENI y
 * extracción del documento firmado que contiene.
 */
public final class ENIUtil
{
	private ENIUtil()
	{
	}

	/** Documento ENI del XML (el elemento documento raíz o el primero que contenga). */
	public static EniDocumento getEniDocumento(byte[] xml) throws SIAException, ParserException
	{
		Document doc = SIAXMLUtils.byteArrayToDocument(xml, false);
		// Every element named documento is scanned, and the first one in the NameSpaces.DOCUMENTO
		// namespace is used. Same-named elements in other namespaces are skipped; if none matches,
		// a ParserException is thrown.
		ArrayList l = SIAXMLUtils.getNodesByName(doc, "documento");
		for (int i = 0; i < l.size(); i++)
		{
			Element e = (Element) l.get(i);
			if (NameSpaces.DOCUMENTO.equals(e.getNamespaceURI()))
			{
				EniDocumento eni = new EniDocumento();
				eni.parse(e, doc);
				return eni;
			}
		}
		throw new ParserException("No es un documento ENI");
	}

	/** XML del documento ENI en el juego de caracteres dado (UTF-8 si es null). */
	public static byte[] getXMLDocENI(EniDocumento eni, String encoding) throws SIAException
	{
		Document doc = SIAXMLUtils.crearDocument();
		// The ENI document becomes the content of a fresh document; a null encoding falls back to
		// UTF-8.
		eni.appendTo(doc, null);
		return SIAXMLUtils.docToBinary(doc, encoding == null ? "UTF-8" : encoding);
	}

	/**
	 * Documento firmado que guarda el ENI: en los contenedores 3 y 4 el contenido binario (Base64),
	 * en los demás el contenido en texto.
	 *
	 * @throws RemoteException si el XML no es un documento ENI legible.
	 */
	public static byte[] extraeDocFirmado(byte[] xmlEni, int tContenedor) throws RemoteException
	{
		try
		{
			EniDocumento eni = getEniDocumento(xmlEni);
			// Container types 3 and 4 carry the document as Base64 binary content, which is
			// decoded here; every other type returns the text content bytes as they are.
			if (tContenedor == 3 || tContenedor == 4)
			{
				return SIAUtils.decodificarBase64(eni.getContenido().getValorBinario());
			}
			return eni.getContenido().getCDATABytes();
		}
		catch (SIAException e)
		{
			// Both failure kinds are rethrown as RemoteException with the original as cause, so
			// callers handle a single checked type.
			throw new RemoteException(e.getMessage(), e);
		}
		catch (ParserException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Estructura de firmas que se guarda tras la verificación remota de un documento: el resumen
	 * SHA-1 del documento y el informe de la plataforma de validación.
	 */
	public static byte[] convierteInformeASgife(byte[] doc, String informe) throws SIAException
	{
		Document d = SIAXMLUtils.crearDocument();
		Element raiz = d.createElement(NombresSistema.SISTEMA + "EstructuraFirmas");
		// The digest of the raw document bytes goes Base64-encoded into HashSHA1; a null report
		// gives an empty CDATA section rather than an error.
		raiz.setAttribute("HashSHA1", SIAUtils.codificarBase64String(
				es.cylenia.core.utils.SIACryptoUtils.realizarHashSHA(doc)));
		raiz.appendChild(d.createCDATASection(informe == null ? "" : informe));
		d.appendChild(raiz);
		return SIAXMLUtils.docToBinary(d, "UTF-8");
	}
}
