/*
 * Builds certificate-validation requests, sends them to a SOAP RPC service and checks the answers.
 * prepareCertificateValidationRequest builds a DOM request through anadir. launchRequest
 * serialises any such DOM to a string and sends it as the single string argument of an operation
 * named like the service. isCorrectGetCertificateInfoRequest parses the returned string to tell a
 * result from an error. The class holds no state and cannot be instantiated.
 */
package es.fenvoza.framework.authenticator.impl.util;

import java.io.StringReader;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.utils.XMLUtils;
import org.apache.commons.configuration.Configuration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utilidades de llamada a los servicios web de @firma (SOAP RPC, un parámetro de tipo cadena con el XML
 * de la petición, respuesta XML como cadena).
 */
public final class UtilsWebService {

	/** Espacio de nombres de las operaciones de @firma. */
	private static final String NAMESPACE = "http://soapinterop.org/";
	/** Timeout por defecto de las llamadas, en milisegundos. */
	private static final int TIMEOUT = 60000;

	private UtilsWebService() {
	}

	/**
	 * Prepara la petición de validación de un certificado.
	 *
	 * @param aplicacion identificador de la aplicación en @firma
	 * @param certificado certificado en base64
	 * @param modoValidacion 0 validez, 1 además cadena, 2 además revocación
	 * @param obtenerInfo si se pide también la información del certificado
	 * @return documento mensajeEntrada
	 */
	public static Document prepareCertificateValidationRequest(String aplicacion, String certificado,
			int modoValidacion, boolean obtenerInfo) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element mensaje = doc.createElement("mensajeEntrada");
		doc.appendChild(mensaje);
		anadir(mensaje, "peticion", "ValidarCertificado");
		anadir(mensaje, "versionMsg", "1.0");
		Element parametros = anadir(mensaje, "parametros", null);
		anadir(parametros, "certificado", certificado);
		anadir(parametros, "idAplicacion", aplicacion);
		// Example: modoValidacion 2 and obtenerInfo true are written as the texts "2" and "true"
		// inside parametros, after certificado and idAplicacion, in that order.
		anadir(parametros, "modoValidacion", String.valueOf(modoValidacion));
		anadir(parametros, "obtenerInfo", String.valueOf(obtenerInfo));
		return doc;
	}

	/**
	 * Creates the child in the parent's own document, as the DOM requires, and leaves it empty
	 * when texto is null, which is how parametros becomes a container.
	 */
	private static Element anadir(Element padre, String nombre, String texto) {
		Element e = padre.getOwnerDocument().createElement(nombre);
		if (texto != null) {
			e.setTextContent(texto);
		}
		padre.appendChild(e);
		return e;
	}

	/**
	 * Invoca un servicio de @firma.
	 *
	 * @param endpoint dirección base de los servicios (termina en '/')
	 * @param servicio nombre del servicio, que es también el de la operación
	 * @param peticion XML de la petición
	 * @param config configuración; {@code authenticator.afirma5.timeout} (ms) si se quiere otro timeout
	 * @return XML de la respuesta
	 */
	public static String launchRequest(String endpoint, String servicio, Document peticion, Configuration config)
			throws Exception {
		Call call = (Call) new Service().createCall();
		// The URL is endpoint and servicio joined as they are, so without a trailing slash on
		// endpoint the two names run together.
		call.setTargetEndpointAddress(new java.net.URL(endpoint + servicio));
		call.setOperationName(new QName(NAMESPACE, servicio));
		// The single string argument is named after the service: servicio ValidarCertificado gives
		// ValidarCertificadoRequest.
		call.addParameter(servicio + "Request", Constants.XSD_STRING, ParameterMode.IN);
		call.setReturnType(Constants.XSD_STRING);
		// The configured value is in milliseconds; when the key is missing it is 60000, one
		// minute.
		call.setTimeout(Integer.valueOf(config.getInt("authenticator.afirma5.timeout", TIMEOUT)));
		return (String) call.invoke(new Object[] { XMLUtils.DocumentToString(peticion) });
	}

	/**
	 * Indica si la respuesta es un mensajeSalida con resultado de procesamiento (y no una excepción).
	 */
	public static boolean isCorrectGetCertificateInfoRequest(String response) {
		if (response == null) {
			return false;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
			Element raiz = doc.getDocumentElement();
			NodeList resultado = raiz.getElementsByTagName("ResultadoProcesamiento");
			// The parser is not namespace aware, so the root must be named exactly mensajeSalida
			// with no prefix; both tag searches cover all descendants at any depth.
			return "mensajeSalida".equals(raiz.getNodeName()) && resultado.getLength() > 0
					&& raiz.getElementsByTagName("Excepcion").getLength() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
