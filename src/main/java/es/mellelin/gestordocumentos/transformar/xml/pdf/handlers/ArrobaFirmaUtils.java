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
		
		// Takes the CONTENT body, which runs from the first '>' after <AFIRMA> up to </CONTENT>.
		// A body declared base64 in that opening tag is decoded and stands alone; any other
		// follows the text before <AFIRMA>.
		String afirma = StringUtils.substringAfter(strDoc, "<AFIRMA>");
		String contenido = StringUtils.substringBetween(afirma, ">", "</CONTENT>");
		if (StringUtils.contains(StringUtils.substringBefore(afirma, ">"), "base64")) {
			contenido = new String(Base64.decodeBase64(contenido.getBytes()));
		} else {
			contenido = StringUtils.substringBefore(strDoc, "<AFIRMA>") + contenido;
		}
							
		String firma = StringUtils.substringBetween(strDoc, "</CONTENT>", "</AFIRMA>");
		
		// The signature is inserted before the last closing tag of the rebuilt content.
		String original = StringUtils.substringBeforeLast(contenido, "</") + firma + 
						  "</" + StringUtils.substringAfterLast(contenido, "</");

		return original.getBytes();
		
	}
}
