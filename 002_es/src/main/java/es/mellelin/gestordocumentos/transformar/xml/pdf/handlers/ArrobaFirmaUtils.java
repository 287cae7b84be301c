package es.mellelin.gestordocumentos.transformar.xml.pdf.handlers;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class ArrobaFirmaUtils {

	/**
	 * 
	 * @param xml
	 * @return True si el xml contiene un XML de @Firm@
	 */
	public static boolean esAFirma(String xml) {
		
		return StringUtils.isNotBlank(xml) && 
			   StringUtils.startsWith(xml, "<?xml") &&
			   StringUtils.contains(xml, "<AFIRMA>");		
	}
	
	
	/**
	 * 
	 * @param strDoc
	 * @return encuentra y devuelve el @Firm@ original del XML
	 */
	public static byte[] getOriginalAFirma(String strDoc) {
		
		// Takes the text before <AFIRMA> plus the CONTENT body, which runs from the first '>'
		// after <AFIRMA> up to </CONTENT>.
		String contenido = StringUtils.substringBefore(strDoc, "<AFIRMA>") +
						   StringUtils.substringBetween(StringUtils.substringAfter(strDoc, "<AFIRMA>"), ">", "</CONTENT>");
							
		String firma = StringUtils.substringBetween(strDoc, "</CONTENT>", "</AFIRMA>");
		
		// The signature is inserted before the last closing tag of the rebuilt content.
		String original = StringUtils.substringBeforeLast(contenido, "</") + firma + 
						  "</" + StringUtils.substringAfterLast(contenido, "</");

		// Any occurrence of "base64" anywhere causes the whole rebuilt text to be Base64-decoded.
		if (StringUtils.contains(original, "base64")) {
			return Base64.decodeBase64(original.getBytes());
		}
		else
			return original.getBytes();
		
	}
}
