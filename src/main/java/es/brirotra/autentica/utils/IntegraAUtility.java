/*
 * Parses an XML response to return its first usuario element, and reads a classpath keystore
 * resource as text. Both helpers are static and keep no state apart from the shared logger. Both
 * catch their checked exceptions and return null or an empty string instead.
 */
package es.brirotra.autentica.utils;

import es.brirotra.autentica.helpers.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class IntegraAUtility {

	private static final Logger log = Logger.getLogger(IntegraAUtility.class);
	private static LogHelper logHelper = new LogHelper(IntegraAUtility.class
			.getName());

	/**
	 * Devuelve el primer nodo usuario del xml de respuesta, o null si no se puede procesar.
	 * 
	 * @param xmlResponseDecoded
	 * @return nodo usuario
	 */
	@SuppressWarnings("unused")
	public static Node getNodeListFromXmlResponse(String xmlResponseDecoded) {
		Node nNode = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Rejects any DOCTYPE, so such input fails with a SAXException and the method returns
			// null; with the next two settings this stops external entity and XInclude processing.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbFactory.setXIncludeAware(false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(xmlResponseDecoded));
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();
			log.debug(logHelper.getInformationMessageDispatch(new StringBuilder(
					"Root element :")
					.append(doc.getDocumentElement().getNodeName()).toString()));
			// item(0) returns null when no usuario element exists, the same result as a parse
			// failure.
			NodeList nList = doc.getElementsByTagName("usuario");
			nNode = nList.item(0);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return nNode;
	}
	
	public static String getFile(String file){
		String result = "";
		 BufferedReader br;
		try {
			// Reads the whole resource with the platform default charset; an IOException leaves
			// the result empty.
			br = new BufferedReader(new InputStreamReader(IntegraAUtility.class.getResourceAsStream("/settings/sello_dtic.ks")));
			result = IOUtils.toString(br);
		} catch (IOException e) {
			System.out.println(new StringBuilder(
					"ExcepcionnnnnnnnnnnnnnnJARRRRRR: ")
					.append(e.toString()).toString());
		}
		return result;
	}
}
