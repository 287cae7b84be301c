/*
 * STAND-IN for the state @firma client library (transformers): only the members this project calls.
 * It writes the OASIS DSS 1.0 request of the DSSAfirmaVerify service from a map of paths and reads
 * its answer back into such a map.
 */
package es.gob.afirma.transformers;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Paths are prefixed element names below the root joined by '/', with an optional "@attribute" at
 * the end, e.g. {@code dss:OptionalInputs/dss:ReturnUpdatedSignature@Type}. Prefixes: dss, ades, vr,
 * afxp, ds.
 */
public final class TransformersFacade {

	private static final Map<String, String> ESPACIOS = new LinkedHashMap<String, String>();
	static {
		ESPACIOS.put("dss", "urn:oasis:names:tc:dss:1.0:core:schema");
		ESPACIOS.put("ades", "urn:oasis:names:tc:dss:1.0:profiles:AdES:schema#");
		ESPACIOS.put("vr", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#");
		ESPACIOS.put("afxp", "urn:afirma:dss:1.0:profile:XSS:schema");
		ESPACIOS.put("ds", "http://www.w3.org/2000/09/xmldsig#");
	}
	/** Order of the children of a DSS request. */
	private static final List<String> ORDEN = Arrays.asList("dss:OptionalInputs", "dss:InputDocuments", "dss:SignatureObject");

	private static final TransformersFacade INSTANCE = new TransformersFacade();

	private TransformersFacade() {
	}

	public static TransformersFacade getInstance() {
		return INSTANCE;
	}

	/** The dss:VerifyRequest of the service (only DSSAfirmaVerify is known) holding every path of params. */
	public String generateXml(Map<String, Object> params, String service, String version) {
		// The version argument is never read in this stub, whereas the @firma library picks the
		// request layout by both service and version.
		if (!"DSSAfirmaVerify".equals(service)) {
			throw new IllegalArgumentException("Servicio no contemplado por el stand-in: " + service);
		}
		try {
			Document doc = nuevoDocumento();
			Element raiz = doc.createElementNS(ESPACIOS.get("dss"), "dss:VerifyRequest");
			for (Map.Entry<String, String> e : ESPACIOS.entrySet()) {
				raiz.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + e.getKey(), e.getValue());
			}
			doc.appendChild(raiz);
			List<String> rutas = new ArrayList<String>(params.keySet());
			Collections.sort(rutas, new Comparator<String>() {
				public int compare(String a, String b) {
					int r = rango(a) - rango(b);
					return r != 0 ? r : a.compareTo(b);
				}
			});
			for (String ruta : rutas) {
				Object valor = params.get(ruta);
				String atributo = null;
				int arroba = ruta.indexOf('@');
				if (arroba >= 0) {
					atributo = ruta.substring(arroba + 1);
					ruta = ruta.substring(0, arroba);
				}
				Element e = raiz;
				for (String paso : ruta.split("/")) {
					e = hijo(e, paso);
				}
				if (atributo != null) {
					e.setAttribute(atributo, String.valueOf(valor));
				} else if (valor != null) {
					e.setTextContent(String.valueOf(valor));
				}
			}
			StringWriter w = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(doc), new StreamResult(w));
			return w.toString();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("No se puede generar la peticion: " + e, e);
		}
	}

	/** Every element text and attribute of the answer, keyed by its path below the root element. */
	public Map<String, Object> parseResponse(String xml, String service, String version) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			Map<String, Object> res = new HashMap<String, Object>();
			recorrer(doc.getDocumentElement(), null, res);
			return res;
		} catch (Exception e) {
			throw new IllegalStateException("Respuesta de " + service + " ilegible: " + e, e);
		}
	}

	private static void recorrer(Element e, String ruta, Map<String, Object> res) {
		NamedNodeMap atts = e.getAttributes();
		for (int i = 0; ruta != null && i < atts.getLength(); i++) {
			Attr a = (Attr) atts.item(i);
			if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI()) && !res.containsKey(ruta + "@" + a.getLocalName())) {
				res.put(ruta + "@" + a.getLocalName(), a.getValue());
			}
		}
		boolean hoja = true;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				hoja = false;
				String paso = nombre((Element) n);
				recorrer((Element) n, ruta == null ? paso : ruta + "/" + paso, res);
			}
		}
		if (hoja && ruta != null && !res.containsKey(ruta)) {
			res.put(ruta, e.getTextContent().trim());
		}
	}

	private static String nombre(Element e) {
		for (Map.Entry<String, String> x : ESPACIOS.entrySet()) {
			if (x.getValue().equals(e.getNamespaceURI())) {
				return x.getKey() + ":" + e.getLocalName();
			}
		}
		return e.getPrefix() == null ? e.getLocalName() : e.getPrefix() + ":" + e.getLocalName();
	}

	private static Element hijo(Element padre, String paso) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && paso.equals(((Element) n).getTagName())) {
				return (Element) n;
			}
		}
		int dp = paso.indexOf(':');
		String ns = dp < 0 ? null : ESPACIOS.get(paso.substring(0, dp));
		Element e = padre.getOwnerDocument().createElementNS(ns, paso);
		padre.appendChild(e);
		return e;
	}

	private static int rango(String ruta) {
		int barra = ruta.indexOf('/');
		String primero = barra < 0 ? ruta.replaceAll("@.*", "") : ruta.substring(0, barra);
		int r = ORDEN.indexOf(primero);
		return r < 0 ? ORDEN.size() : r;
	}

	private static Document nuevoDocumento() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().newDocument();
	}
}
