package standin.sgife;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.afirma.SoapRpc;

/**
 * Part of the document-store (SGIFE) and ENI stand-ins: a SOAP 1.1 RPC service as their clients call
 * it. The body's first element is the operation, its children the arguments (beans as nested
 * elements); the subclass writes the answer's elements ({@code <opReturn>} and the out arguments).
 * An error becomes a SOAP fault.
 */
public abstract class ServicioSoap extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Runs operation {@code op} (its element {@code peticion}) and appends the answer's elements to {@code sb}. */
	protected abstract void atender(String op, Element peticion, StringBuilder sb) throws Exception;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String op = null;
		try {
			Document doc = SoapRpc.parsear(req.getInputStream());
			Element body = SoapRpc.hijo(doc.getDocumentElement(), "Body");
			Element peticion = body == null ? null : SoapRpc.hijo(body, null);
			if (peticion == null) {
				throw new IllegalArgumentException("No es una peticion SOAP RPC");
			}
			op = peticion.getLocalName();
			StringBuilder sb = new StringBuilder();
			atender(op, peticion, sb);
			resp.setContentType("text/xml; charset=utf-8");
			OutputStream out = resp.getOutputStream();
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SoapRpc.SOAP_ENV
					+ "\"><soapenv:Body><ns1:" + op + "Response xmlns:ns1=\"" + SoapRpc.escapar(peticion.getNamespaceURI())
					+ "\">" + sb + "</ns1:" + op + "Response></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			log("Operacion " + op, e);
			SoapRpc.fallo(resp, "Server", String.valueOf(e.getMessage()));
		}
	}

	/** Text of the element reached by the path of child names under {@code e}, or null. */
	protected static String texto(Element e, String... ruta) {
		for (String nombre : ruta) {
			if (e == null) {
				return null;
			}
			e = SoapRpc.hijo(e, nombre);
		}
		return e == null ? null : e.getTextContent();
	}

	/** The Base64 text at that path, decoded; null when absent. */
	protected static byte[] binario(Element e, String... ruta) {
		String t = texto(e, ruta);
		return t == null ? null : Base64.decodeBase64(t.trim());
	}

	/** Texts of all children of {@code e} named {@code nombre}. */
	protected static java.util.List<String> textos(Element e, String nombre) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && nombre.equals(n.getLocalName())) {
				l.add(n.getTextContent());
			}
		}
		return l;
	}

	/** Appends {@code <nombre>valor</nombre>}; nothing for a null value. */
	protected static StringBuilder el(StringBuilder sb, String nombre, Object valor) {
		if (valor != null) {
			sb.append('<').append(nombre).append('>').append(SoapRpc.escapar(valor instanceof byte[]
					? Base64.encodeBase64String((byte[]) valor) : valor.toString())).append("</").append(nombre)
					.append('>');
		}
		return sb;
	}
}
