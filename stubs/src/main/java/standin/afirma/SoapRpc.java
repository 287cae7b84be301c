/*
 * Parses a SOAP request into the operation's namespace, its local name and the text of each child
 * element, and writes answers or faults inside a newly built envelope, escaping every string it
 * inserts. An instance comes only from leer, so responder always answers an operation that has
 * already been read. The static parsing and lookup helpers are shared with the DSS classes.
 */
package standin.afirma;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Part of the stand-in for the remote @firma platform (and reusable by the other stand-in services):
 * reads and writes SOAP 1.1 RPC messages as an Axis 1 client sends and expects them. The body's first
 * element is the operation; the text of each of its child elements is a string parameter (for @firma,
 * one parameter holding the request XML). The answer is
 * {@code <{op}Response><{op}Return>string</{op}Return></{op}Response>} in the operation's namespace.
 */
public final class SoapRpc {

	public static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String espacio;
	private final String operacion;
	private final List<String> parametros;

	private SoapRpc(String espacio, String operacion, List<String> parametros) {
		this.espacio = espacio;
		this.operacion = operacion;
		this.parametros = parametros;
	}

	/** Reads a SOAP 1.1 RPC request; throws IllegalArgumentException when it is not one. */
	public static SoapRpc leer(InputStream in) throws Exception {
		Document doc = parsear(in);
		Element env = doc.getDocumentElement();
		Element body = hijo(env, "Body");
		Element op = body == null ? null : hijo(body, null);
		if (!"Envelope".equals(env.getLocalName()) || op == null) {
			throw new IllegalArgumentException("No es una peticion SOAP RPC");
		}
		List<String> params = new ArrayList<String>();
		for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				params.add(n.getTextContent());
			}
		}
		return new SoapRpc(op.getNamespaceURI(), op.getLocalName(), params);
	}

	/** Namespace of the operation element (may be null). */
	public String getEspacio() {
		return espacio;
	}

	public String getOperacion() {
		return operacion;
	}

	/** The i-th string parameter, or null when there are fewer. */
	public String getParametro(int i) {
		return i < parametros.size() ? parametros.get(i) : null;
	}

	/** Writes the RPC answer of this operation, the string {@code resultado} as its return value. */
	public void responder(HttpServletResponse resp, String resultado) throws IOException {
		String p = espacio == null || espacio.length() == 0 ? "" : "ns1:";
		escribir(resp, HttpServletResponse.SC_OK, "<" + p + operacion + "Response"
				+ (p.length() == 0 ? "" : " xmlns:ns1=\"" + escapar(espacio) + "\"") + "><" + operacion
				+ "Return xsi:type=\"xsd:string\">" + escapar(resultado) + "</" + operacion + "Return></" + p
				+ operacion + "Response>");
	}

	/** Writes a SOAP fault (HTTP 500). */
	public static void fallo(HttpServletResponse resp, String codigo, String mensaje) throws IOException {
		escribir(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "<soapenv:Fault><faultcode>soapenv:" + codigo
				+ "</faultcode><faultstring>" + escapar(mensaje) + "</faultstring></soapenv:Fault>");
	}

	private static void escribir(HttpServletResponse resp, int estado, String cuerpo) throws IOException {
		resp.setStatus(estado);
		resp.setContentType("text/xml; charset=utf-8");
		OutputStream out = resp.getOutputStream();
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" + cuerpo
				+ "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8"));
		out.flush();
	}

	/** Escapes text for an XML element or attribute. */
	public static String escapar(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Parses XML text (a string parameter) namespace-aware; its declared encoding plays no part. */
	public static Document parsear(String xml) throws Exception {
		return parsear(new InputSource(new StringReader(xml)));
	}

	/** Parses XML bytes namespace-aware. */
	public static Document parsear(InputStream in) throws Exception {
		return parsear(new InputSource(in));
	}

	/** Parses XML namespace-aware, with no DTDs or external entities. */
	public static Document parsear(InputSource in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setExpandEntityReferences(false);
		DocumentBuilder b = f.newDocumentBuilder();
		return b.parse(in);
	}

	/** First child element of {@code padre} with that local name (any name when null). */
	public static Element hijo(Element padre, String nombre) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (nombre == null || nombre.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Text of the first element with that local name anywhere under {@code raiz}, trimmed; null if none. */
	public static String texto(Element raiz, String nombre) {
		org.w3c.dom.NodeList l = raiz.getElementsByTagNameNS("*", nombre);
		if (l.getLength() == 0) {
			return null;
		}
		return l.item(0).getTextContent().trim();
	}
}
