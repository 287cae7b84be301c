/*
 * Supplies a lazily created namespace-aware DocumentBuilder that does not load external entities
 * or DTDs, and creates DOM elements with or without a namespace and prefix.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Utils {
	static DocumentBuilder builder=null;
	public static DocumentBuilder getDocumentBuilder(){
		DocumentBuilderFactory builderFactory;
		// The builder is cached in a static field; if creation throws, the error is printed, null
		// is returned and the next call tries again.
		if(builder==null){
			try{

				builderFactory=DocumentBuilderFactory.newInstance();

				builderFactory.setNamespaceAware(true);

				// Do not resolve external entities or DTDs
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				builderFactory.setExpandEntityReferences(false);

				builder=builderFactory.newDocumentBuilder();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return builder;
	}
	
	public static Element genElement(String nameSpace, String prefix, String TagName, Document doc){
		Element ret=null;
		
		// No namespace gives a plain element, a namespace without prefix gives an unprefixed
		// namespaced element, otherwise the name becomes prefix:TagName.
		if(nameSpace==null)
			ret=doc.createElement(TagName);
		else if(prefix==null)
			ret=doc.createElementNS(nameSpace, TagName);
		else
			ret=doc.createElementNS(nameSpace, prefix + ":" + TagName);
		
		return ret;
	}
}
