/*
 * Reads tag names and text values from an XML response string kept by each instance. Every reading
 * method parses the string anew through IntegraAUtility and reads only when the returned node is
 * an element. It walks that node's direct children and, for each child's name, takes the text of
 * the first element with that name anywhere below it in document order. Nothing is cached, so
 * repeated calls parse again.
 */
package es.brirotra.autentica.XMLReader;

import es.brirotra.autentica.helpers.LogHelper;
import es.brirotra.autentica.objects.XMLResponseObject;
import es.brirotra.autentica.utils.IntegraAUtility;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLReader {

	private static final Logger logger = Logger
			.getLogger(XMLReader.class);
	private static LogHelper logHelper = new LogHelper(XMLReader.class.getName());
	private String xmlResponseString = "";
	
	public XMLReader(String xmlResponseString) {
		this.xmlResponseString = xmlResponseString;
		logger.debug(logHelper.getInformationMessageDispatch("XMLRespuesta recibido: " + getXmlResponseString()));
	}

	public String getXmlResponseString() {
		return xmlResponseString;
	}
	
	/**
	 * Returns a new XMLResponseObject built from the stored string on every call, so callers do
	 * not share one instance.
	 */
	public XMLResponseObject getXmlResponseObject(){
		return new XMLResponseObject(getXmlResponseString());
	}

	public Hashtable processResponseTags() {
		logger.debug(logHelper.getInformationMessageDispatch("Inicio processResponseTags"));
		// Keys are child tag names, so a repeated name keeps one entry; e.g. children
		// <a>1</a><a>2</a> give {a=1}, since the lookup below picks the first a in document order.
		Hashtable tagHashtable = new Hashtable();
		org.w3c.dom.Node response = IntegraAUtility.getNodeListFromXmlResponse(getXmlResponseString());
		// When the parsed node is not an element, the empty table is returned.
		if (response.getNodeType() == Node.ELEMENT_NODE){
			org.w3c.dom.Element element = (org.w3c.dom.Element) response;
	        /* get a nodelist of elements*/
			NodeList nl = element.getChildNodes();
	        for (int i = 0; i < nl.getLength(); i++){
	        	// getElementsByTagName searches all descendants, not just direct children, and
	        	// getTextContent joins all text below the match.
	        	tagHashtable.put(nl.item(i).getNodeName(), element.getElementsByTagName(nl.item(i).getNodeName()).item(0).getTextContent());
	        	logger.debug(logHelper.getInformationMessageDispatch("NodeName: " + nl.item(i).getNodeName() + ", Valor del nodo: " + element.getElementsByTagName(nl.item(i).getNodeName()).item(0).getTextContent()));
	        }
		}
		return tagHashtable;
	}
	
	public ArrayList getTagNames() {
		logger.debug(logHelper.getInformationMessageDispatch("Inicio getTagNames"));
		ArrayList tagNamesArrayList = new ArrayList();
		org.w3c.dom.Node response = IntegraAUtility.getNodeListFromXmlResponse(getXmlResponseString());
		if (response.getNodeType() == Node.ELEMENT_NODE){
			org.w3c.dom.Element element = (org.w3c.dom.Element) response;
	        /* get a nodelist of elements*/
			NodeList nl = element.getChildNodes();
	        for (int i = 0; i < nl.getLength(); i++){
	        	// Names are added once per child, duplicates included: <a>1</a><a>2</a> yields [a,
	        	// a].
	        	tagNamesArrayList.add(nl.item(i).getNodeName());
	        	logger.debug(logHelper.getInformationMessageDispatch("Valor del nodo: " + element.getElementsByTagName(nl.item(i).getNodeName()).item(0).getTextContent()));
	        }
		}
		return tagNamesArrayList;
	}
	
	public ArrayList getTagValues() {
		logger.debug(logHelper.getInformationMessageDispatch("Inicio getTagValues"));
		ArrayList tagNamesArrayList = new ArrayList();
		org.w3c.dom.Node response = IntegraAUtility.getNodeListFromXmlResponse(getXmlResponseString());
		if (response.getNodeType() == Node.ELEMENT_NODE){
			org.w3c.dom.Element element = (org.w3c.dom.Element) response;
	        /* get a nodelist of elements*/
			NodeList nl = element.getChildNodes();
	        for (int i = 0; i < nl.getLength(); i++){
	        	// The value comes from the first element with this name, so for <a>1</a><a>2</a>
	        	// the list is [1, 1], in the same order as getTagNames.
	        	tagNamesArrayList.add(element.getElementsByTagName(nl.item(i).getNodeName()).item(0).getTextContent());
	        	logger.debug(logHelper.getInformationMessageDispatch("NodeName: " + nl.item(i).getNodeName()));
	        }
		}
		return tagNamesArrayList;
	}
	
	public String getTagValue(String tagNameStringSolicitado) {
		logger.debug(logHelper.getInformationMessageDispatch("Inicio getTagValue"));
		// Stays empty when the parsed node is not an element.
		String tagValueStringSolicitado = "";
		org.w3c.dom.Node response = IntegraAUtility.getNodeListFromXmlResponse(getXmlResponseString());
		if (response.getNodeType() == Node.ELEMENT_NODE){
			org.w3c.dom.Element element = (org.w3c.dom.Element) response;
			// Takes the first element with the requested name anywhere under the root, in document
			// order.
			tagValueStringSolicitado = element.getElementsByTagName(tagNameStringSolicitado).item(0).getTextContent();
        	logger.debug(logHelper.getInformationMessageDispatch("TagNameSolicitado: " + tagNameStringSolicitado + ", Valor: " + tagValueStringSolicitado));
		}
		return tagValueStringSolicitado;
	}
}
