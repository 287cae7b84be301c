package ip2.comun.ayuda.utilidades;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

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
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
        transformer.transform(new StreamSource(xml), new StreamResult(salida));
    }

    /**
     * Igual que {@link #transforma(InputStream, InputStream, OutputStream)} con el XML en una
     * cadena (UTF-8 salvo que su declaración diga otra codificación).
     */
    public static void transforma(String xml, InputStream xsl, OutputStream salida) throws TransformerException
    {
        try {
            transforma(new ByteArrayInputStream(xml.getBytes("UTF-8")), xsl, salida);
        } catch (UnsupportedEncodingException e) {
            throw new TransformerException(e);
        }
    }
}
