/*
 * Builds form documents as XML. generaDocXMLHashtable turns a Hashtable of field names and values
 * into a root element holding one block tagged with an Id, with one child element per key, and
 * returns it as UTF-8 bytes. Failures are logged and reported as an empty array instead of being
 * thrown.
 */
package es.cylenia.comunes;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base de los documentos XML de tipo formulario: un elemento raíz con un bloque identificado por el
 * formulario y, dentro, un elemento por cada dato (nombre = clave, texto = valor).
 */
public class DocTipoFormulario
{
	protected DocTipoFormulario()
	{
	}

	/**
	 * &lt;raiz&gt;&lt;bloque Id="idFormulario"&gt;&lt;clave&gt;valor&lt;/clave&gt;...&lt;/bloque&gt;&lt;/raiz&gt; en UTF-8, con
	 * los datos por orden de clave. Vacío si no se puede generar.
	 */
	public static byte[] generaDocXMLHashtable(String idFormulario, Hashtable entradas, String raiz, String bloque)
	{
		try
		{
			Document doc = SIAXMLUtils.crearDocument();
			Element eRaiz = doc.createElement(raiz);
			Element eBloque = doc.createElement(bloque);
			eBloque.setAttribute("Id", idFormulario);
			// Keys are copied and sorted so that output order does not depend on Hashtable
			// iteration order; this requires mutually comparable keys, such as all Strings.
			List claves = new ArrayList(entradas.keySet());
			Collections.sort(claves);
			for (int i = 0; i < claves.size(); i++)
			{
				// Each key becomes an element name and its value, through String.valueOf, becomes
				// the text, so {b=2, a=1} yields <a>1</a><b>2</b>.
				Element dato = doc.createElement(String.valueOf(claves.get(i)));
				dato.appendChild(doc.createTextNode(String.valueOf(entradas.get(claves.get(i)))));
				eBloque.appendChild(dato);
			}
			eRaiz.appendChild(eBloque);
			doc.appendChild(eRaiz);
			return SIAXMLUtils.docToBinary(doc, "UTF-8");
		}
		catch (SIAException e)
		{
			SIALogger.println(1, "No se puede generar el XML del formulario " + idFormulario + ": " + e.getDescription());
			return new byte[0];
		}
	}
}
