/*
 * STAND-IN for the state @firma client library (afirma5ServiceInvoker): only the members this project
 * calls. It sends the request XML as the one string parameter of a SOAP 1.1 RPC call to
 * <base>/<service> and returns the string the service answers.
 */
package es.gob.afirma.afirma5ServiceInvoker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Calls the @firma web services. The base address is the setting {@code afirma.services.url}
 * (system property; default {@value #URL_POR_DEFECTO}); with service properties (as the @firma
 * client reads them: {@code applicationName}, {@code <app>.endPoint}, {@code <app>.servicePath},
 * {@code <app>.callTimeout}) the address is {@code http://<endPoint>/<servicePath>/}.
 */
public final class Afirma5ServiceInvokerFacade {

	public static final String PROPIEDAD_URL = "afirma.services.url";
	public static final String URL_POR_DEFECTO = "http://localhost:8080/afirmaws/services/";

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final Afirma5ServiceInvokerFacade INSTANCE = new Afirma5ServiceInvokerFacade();

	private Afirma5ServiceInvokerFacade() {
	}

	public static Afirma5ServiceInvokerFacade getInstance() {
		return INSTANCE;
	}

	/** Calls service/method for the application applicationName at the configured base address. */
	public String invokeService(String xmlInput, String service, String method, String applicationName) {
		String base = System.getProperty(PROPIEDAD_URL, URL_POR_DEFECTO);
		return invocar(base + (base.endsWith("/") ? "" : "/") + service, method, xmlInput, 0);
	}

	/** Calls service/method at the address given by the service properties. */
	public String invokeService(String xmlInput, String service, String method, Properties serviceProperties) {
		String app = serviceProperties.getProperty("applicationName");
		String endPoint = serviceProperties.getProperty(app + ".endPoint");
		String path = serviceProperties.getProperty(app + ".servicePath", "afirmaws/services");
		if (endPoint == null) {
			return invokeService(xmlInput, service, method, app);
		}
		int timeout = Integer.parseInt(serviceProperties.getProperty(app + ".callTimeout", "0"));
		return invocar("http://" + endPoint + "/" + path + (path.endsWith("/") ? "" : "/") + service, method, xmlInput, timeout);
	}

	private String invocar(String url, String method, String xmlInput, int timeout) {
		try {
			String sobre = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV
					+ "\"><soapenv:Body><ns1:" + method + " xmlns:ns1=\"http://afirmaws/services\"><arg0>"
					+ escapar(xmlInput) + "</arg0></ns1:" + method + "></soapenv:Body></soapenv:Envelope>";
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"\"");
			OutputStream out = con.getOutputStream();
			out.write(sobre.getBytes("UTF-8"));
			out.close();
			int estado = con.getResponseCode();
			InputStream in = estado < 400 ? con.getInputStream() : con.getErrorStream();
			if (in == null) {
				throw new IllegalStateException("HTTP " + estado + " de " + url);
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document resp = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(buf.toByteArray()));
			NodeList fallo = resp.getElementsByTagNameNS("*", "faultstring");
			if (fallo.getLength() > 0) {
				throw new IllegalStateException("Fallo SOAP de " + url + ": " + fallo.item(0).getTextContent());
			}
			NodeList ret = resp.getElementsByTagNameNS("*", method + "Return");
			if (ret.getLength() == 0) {
				throw new IllegalStateException("Respuesta sin " + method + "Return de " + url);
			}
			return ret.item(0).getTextContent();
		} catch (IllegalStateException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("No se puede invocar " + url + ": " + e, e);
		}
	}

	private static String escapar(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
