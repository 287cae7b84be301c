/*
 * Hand-built SOAP 1.1 client for one endpoint and namespace. invocar writes the request as text
 * through escribir; enviar posts it and returns the answer's operation element; leer maps that
 * element's children back to Java values, beans and arrays through JavaBeans introspection. Child
 * elements are found by local name only, so prefixes in the answer do not matter. An instance
 * holds just its URL and namespace and can be reused for many calls.
 */
package es.mellelin.gdoc.ws.cliente;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.holders.Holder;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP 1.1 RPC call of the web-service stubs (what the Axis runtime does for a WSDL2Java stub):
 * the operation element holds one element per argument, named after it; beans go as one child
 * element per property, arrays as repeated elements, byte[] in Base64. The answer holds the return
 * value as {@code <operacionReturn>} and each holder argument's value under the argument's name.
 * A SOAP fault becomes a RemoteException.
 */
public class LlamadaSoap {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final URL url;
	private final String espacio;

	public LlamadaSoap(URL url, String espacio) {
		this.url = url;
		this.espacio = espacio;
	}

	/**
	 * Calls {@code operacion} with the arguments (a null one is left out; holders are out arguments
	 * and are filled from the answer) and gives back the return value as {@code tipoRetorno}
	 * (null for void).
	 */
	public Object invocar(String operacion, String[] nombres, Object[] args, Class<?> tipoRetorno)
			throws RemoteException {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"")
					.append(SOAP_ENV).append("\"><soapenv:Body><ns1:").append(operacion).append(" xmlns:ns1=\"")
					.append(espacio).append("\">");
			for (int i = 0; i < args.length; i++) {
				// Holders are out arguments only, so their current value is never sent; nombres
				// must line up with args by index.
				if (!(args[i] instanceof Holder)) {
					escribir(sb, nombres[i], args[i]);
				}
			}
			sb.append("</ns1:").append(operacion).append("></soapenv:Body></soapenv:Envelope>");
			Element respuesta = enviar(sb.toString().getBytes("UTF-8"));
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof Holder) {
					// Every JAX-RPC holder exposes a public field named value; its declared type
					// decides how the answer element named like the argument is read.
					Field f = args[i].getClass().getField("value");
					f.set(args[i], leer(f.getType(), hijos(respuesta, nombres[i])));
				}
			}
			if (tipoRetorno == null || tipoRetorno == Void.TYPE) {
				return null;
			}
			// The return value is the child named after the operation plus Return, so buscar gives
			// buscarReturn; if that element is missing the result is null, false or 0 depending on
			// the type.
			return leer(tipoRetorno, hijos(respuesta, operacion + "Return"));
		} catch (RemoteException e) {
			// RemoteExceptions from enviar, such as a SOAP fault, pass through unwrapped; any
			// other failure is wrapped with the operation and URL.
			throw e;
		} catch (Exception e) {
			throw new RemoteException("Error en la llamada " + operacion + " a " + url, e);
		}
	}

	private Element enviar(byte[] peticion) throws Exception {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		con.setRequestProperty("SOAPAction", "\"\"");
		OutputStream out = con.getOutputStream();
		out.write(peticion);
		out.close();
		int estado = con.getResponseCode();
		// For status 400 and above the error stream is read, because a SOAP fault arrives with an
		// error status and its body must still be parsed.
		InputStream in = estado >= 400 ? con.getErrorStream() : con.getInputStream();
		if (in == null) {
			throw new RemoteException("HTTP " + estado + " de " + url);
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed so that getLocalName returns Body, Fault and the operation
		// name rather than null.
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(buf.toByteArray()));
		Element body = primero(doc.getDocumentElement(), "Body");
		Element op = body == null ? null : primero(body, null);
		if (op == null) {
			throw new RemoteException("Respuesta SOAP no valida (HTTP " + estado + ") de " + url);
		}
		if ("Fault".equals(op.getLocalName())) {
			List<Element> fs = hijos(op, "faultstring");
			throw new RemoteException(fs.isEmpty() ? "SOAP Fault" : fs.get(0).getTextContent());
		}
		return op;
	}

	private static void escribir(StringBuilder sb, String nombre, Object valor) throws Exception {
		if (valor == null) {
			return;
		}
		Class<?> c = valor.getClass();
		if (simple(c) && valor.toString() == null) {
			return; // an empty Axis simple type (Token, ...)
		}
		// Arrays other than byte[] are flattened into one element per item, all with the same
		// name; an empty array writes nothing.
		if (c.isArray() && c != byte[].class) {
			for (int i = 0; i < Array.getLength(valor); i++) {
				escribir(sb, nombre, Array.get(valor, i));
			}
			return;
		}
		sb.append('<').append(nombre).append('>');
		if (c == byte[].class) {
			sb.append(Base64.encodeBase64String((byte[]) valor));
		} else if (valor instanceof Calendar) {
			// Copying into a new GregorianCalendar gives the XML date the default time zone,
			// whatever zone the given Calendar had.
			GregorianCalendar g = new GregorianCalendar();
			g.setTime(((Calendar) valor).getTime());
			sb.append(DatatypeFactory.newInstance().newXMLGregorianCalendar(g).toXMLFormat());
		} else if (valor instanceof Date) {
			GregorianCalendar g = new GregorianCalendar();
			g.setTime((Date) valor);
			sb.append(DatatypeFactory.newInstance().newXMLGregorianCalendar(g).toXMLFormat());
		} else if (simple(c)) {
			sb.append(escapar(valor.toString()));
		} else {
			// Any other object is treated as a bean: each readable property becomes a child
			// element named after it, recursively, and null properties are left out.
			for (PropertyDescriptor p : propiedades(c)) {
				if (p.getReadMethod() != null) {
					escribir(sb, p.getName(), p.getReadMethod().invoke(valor));
				}
			}
		}
		sb.append("</").append(nombre).append('>');
	}

	/** Value of type {@code tipo} from its element(s): one element, or all of them for an array. */
	private static Object leer(Class<?> tipo, List<Element> els) throws Exception {
		if (tipo.isArray() && tipo != byte[].class) {
			// Each element is read on its own as the component type; with no elements the method
			// returns null rather than an empty array.
			Object a = Array.newInstance(tipo.getComponentType(), els.size());
			for (int i = 0; i < els.size(); i++) {
				Array.set(a, i, leer(tipo.getComponentType(), els.subList(i, i + 1)));
			}
			return els.isEmpty() ? null : a;
		}
		if (els.isEmpty()) {
			// A missing element gives false for boolean and 0 for int, so unboxing into those
			// primitives does not fail; every other type gets null.
			return tipo == Boolean.TYPE ? Boolean.FALSE : tipo == Integer.TYPE ? Integer.valueOf(0) : null;
		}
		Element e = els.get(0);
		String t = e.getTextContent();
		if (tipo == String.class || tipo == Object.class) {
			return t;
		} else if (tipo == Boolean.TYPE || tipo == Boolean.class) {
			return Boolean.valueOf(t.trim());
		} else if (tipo == Integer.TYPE || tipo == Integer.class) {
			return Integer.valueOf(t.trim());
		} else if (tipo == Long.TYPE || tipo == Long.class) {
			return Long.valueOf(t.trim());
		} else if (tipo == BigInteger.class) {
			return new BigInteger(t.trim());
		} else if (tipo == BigDecimal.class) {
			return new BigDecimal(t.trim());
		} else if (tipo == byte[].class) {
			return Base64.decodeBase64(t.trim());
		} else if (tipo == Calendar.class) {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(t.trim()).toGregorianCalendar();
		} else if (tipo == Date.class) {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(t.trim()).toGregorianCalendar().getTime();
		} else if (simple(tipo)) {
			if (tipo.isPrimitive()) {
				// A one-element array of the primitive type yields a boxed zero whose class is the
				// wrapper, so short becomes Short before the method lookup.
				tipo = Array.get(Array.newInstance(tipo, 1), 0).getClass();
			}
			try {
				// Axis enumerations are built with their static fromString; types without it fall
				// back to a String constructor, which gets the untrimmed text.
				return tipo.getMethod("fromString", String.class).invoke(null, t.trim());
			} catch (NoSuchMethodException ex) {
				return tipo.getConstructor(String.class).newInstance(t);
			}
		}
		// Anything else is a bean built with its no-argument constructor; only writable properties
		// with a matching child element are set, so the rest keep their defaults.
		Object bean = tipo.newInstance();
		for (PropertyDescriptor p : propiedades(tipo)) {
			Method w = p.getWriteMethod();
			List<Element> hs = hijos(e, p.getName());
			if (w != null && !hs.isEmpty()) {
				w.invoke(bean, leer(p.getPropertyType(), hs));
			}
		}
		return bean;
	}

	/** Types written as text: numbers, booleans and Axis enumerations or simple types. */
	private static boolean simple(Class<?> c) {
		if (c == String.class || c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Boolean.class
				|| c.getName().startsWith("org.apache.axis.types.")) {
			return true;
		}
		try {
			// Any class with a public fromString(String) counts as simple, which is how generated
			// enumeration classes are recognised.
			c.getMethod("fromString", String.class);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	private static PropertyDescriptor[] propiedades(Class<?> c) throws Exception {
		BeanInfo info = Introspector.getBeanInfo(c, Object.class);
		return info.getPropertyDescriptors();
	}

	private static List<Element> hijos(Element padre, String nombre) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Matches on local name only and looks one level deep, so prefixed and unprefixed
			// children with the same name both match.
			if (n.getNodeType() == Node.ELEMENT_NODE && nombre.equals(n.getLocalName())) {
				l.add((Element) n);
			}
		}
		return l;
	}

	private static Element primero(Element padre, String nombre) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (nombre == null || nombre.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escapar(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
