/*
 * Static helpers that apply an XSL stylesheet to an XML input and write the result to an output
 * stream. Each call builds a new TransformerFactory and Transformer, so nothing is shared between
 * calls and the stylesheet is parsed every time. Neither method closes the streams it receives.
 */
package ip2.comun.ayuda.utilidades;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Transformaciones XSLT de las páginas de ayuda.
 */
public class XMLUtilidades
{
    /**
     * Aplica la plantilla XSL al documento XML y escribe el resultado en la salida.
     */
    public static void transforma(InputStream xml, InputStream xsl, OutputStream salida) throws TransformerException
    {
        // The stylesheet source has no system id, so relative references inside it have no base
        // location to resolve against.
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
        transformer.transform(new StreamSource(xml), new StreamResult(salida));
    }

    /**
     * Igual que {@link #transforma(InputStream, InputStream, OutputStream)} con el XML en una
     * cadena (se lee como caracteres: la codificación de su declaración no cuenta).
     */
    public static void transforma(String xml, InputStream xsl, OutputStream salida) throws TransformerException
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
        // A StringReader hands the transformer characters, so no byte decoding takes place for the
        // XML.
        transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(salida));
    }
}
