/*
 * Implements PfSign by turning each operation into a SOAP RPC call that sends one XML string and
 * gets one XML string back. Each public method fills an ordered parameter map. peticion serializes
 * the map into mensajeEntrada, llamar sends it to the endpoint plus the service name, respuesta
 * parses the reply down to its respuesta element, and texto or campos read the values.
 * FirmaUsuarioBloquesF1 returns a transaction id that later calls reuse, so
 * initSignBlockThreePhases must run before the complete, info and signature methods.
 */
package es.pelvovio.cice.pfirma.impl;

import static org.apache.commons.lang.StringEscapeUtils.escapeXml;

import es.fenvoza.framework.authenticator.impl.util.UtilsWebService;
import es.fenvoza.framework.signer.SignDocument;
import es.fenvoza.framework.signer.SignTransaction;
import es.fenvoza.framework.signer.exception.SignerException;
import es.pelvovio.cice.pfirma.data.SignerBlock;
import es.pelvovio.cice.pfirma.sign.PfSign;
import es.pelvovio.cice.pfirma.utils.SignerDataConstants;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.utils.XMLUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Cliente de los servicios web de firma y validacion de @firma 5 (SOAP RPC: cada servicio recibe el XML
 * {@code mensajeEntrada} como cadena y devuelve el XML {@code mensajeSalida}).
 * <p>
 * Configuracion: {@code signer.afirma5.endpoint} (direccion base de los servicios, acabada en '/'),
 * {@code signer.afirma5.application} (identificador de la aplicacion en @firma),
 * {@code signer.afirma5.trustedstore} (almacen de confianza para un endpoint https) y opcionalmente
 * {@code signer.afirma5.timeout} (ms).
 */
public class AfirmaSignerImpl implements PfSign {

	private static final Log LOG = LogFactory.getLog(AfirmaSignerImpl.class);

	/** Espacio de nombres de las operaciones de @firma. */
	private static final String NAMESPACE = "http://soapinterop.org/";

	/**
	 * Default call timeout, used when signer.afirma5.timeout is absent: 60000 ms is one minute.
	 */
	private static final int TIMEOUT = 60000;

	/**
	 * conf is kept so the timeout is read on every call, while endpoint and application are read
	 * only once, in the constructor.
	 */
	private final Configuration conf;
	private final String endpoint;
	private final String application;
	private final String httpUser;
	private final String httpPass;

	/**
	 * The trust store password and the HTTP user and password come in as arguments, not from conf.
	 * The user and password are used for HTTP basic authentication in llamar.
	 */
	public AfirmaSignerImpl(Configuration conf, String trustedStorePass, String httpUser, String httpPass) {
		this.conf = conf;
		String base = conf.getString("signer.afirma5.endpoint");
		// signer.afirma5.endpoint must be set, or endsWith fails here. A trailing slash is added
		// when missing: a base ending in ws becomes ws/, so endpoint + servicio gives
		// ws/ValidarFirma.
		this.endpoint = base.endsWith("/") ? base : base + "/";
		this.application = conf.getString("signer.afirma5.application");
		this.httpUser = httpUser;
		this.httpPass = httpPass;
		String trustedStore = conf.getString("signer.afirma5.trustedstore");
		// The trust store is set only for an https endpoint with a non-empty store path. These are
		// JVM-wide system properties, not settings of this instance.
		if (this.endpoint.startsWith("https") && trustedStore != null && trustedStore.length() > 0) {
			System.setProperty("javax.net.ssl.trustStore", trustedStore);
			if (trustedStorePass != null) {
				System.setProperty("javax.net.ssl.trustStorePassword", trustedStorePass);
			}
		}
	}

	public String registerDocument(SignDocument theSignDocument) throws SignerException {
		// LinkedHashMap keeps insertion order, so parameters appear in the request in the order
		// they are put.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("nombreDocumento", theSignDocument.getName());
		// The content is sent as Base64 text. Null content leaves the value null, and peticion
		// then omits the element.
		params.put("documento", base64(theSignDocument.getContent()));
		return texto(invocar("AlmacenarDocumento", params), "idDocumento");
	}

	public void initSignBlockThreePhases(SignTransaction transaction, List<String> recipients,
			HashMap<Object, Object> extraParams) throws SignerException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// recipients becomes one idDocumento element per entry, and extraParams becomes one
		// parametro per entry. Either one may be null and is then omitted.
		params.put("documentos", recipients);
		params.put("parametrosAdicionales", extraParams);
		Element respuesta = invocar("FirmaUsuarioBloquesF1", params);
		// Reply values are copied into the caller's transaction. A missing element sets that field
		// to null instead of failing.
		transaction.setId(texto(respuesta, "idTransaccion"));
		transaction.setDataToSign(texto(respuesta, "datosAFirmar"));
		transaction.setState(texto(respuesta, "estado"));
	}

	public void completeSignBlockThreePhases(SignTransaction transaction, String tipoFirma, String param)
			throws SignerException {
		Map<String, Object> params = transaccion(transaction);
		params.put("formatoFirma", tipoFirma);
		params.put("firmaElectronica", param);
		transaction.setState(texto(invocar("FirmaUsuarioBloquesF3", params), "estado"));
	}

	public void getInformationSignaturesBlockRequest(SignTransaction transaction) throws SignerException {
		// Only the state is kept here. getCompleteInformationSignaturesBlockRequest reads the
		// per-document data from the same service.
		transaction.setState(texto(invocar("ObtenerInfoFirmaBloque", transaccion(transaction)), "estado"));
	}

	public Map<String, SignerBlock> getCompleteInformationSignaturesBlockRequest(SignTransaction transaction)
			throws SignerException {
		Element respuesta = invocar("ObtenerInfoFirmaBloque", transaccion(transaction));
		transaction.setState(texto(respuesta, "estado"));
		Map<String, SignerBlock> bloques = new LinkedHashMap<String, SignerBlock>();
		// getElementsByTagName searches all descendants, so every documento element under
		// respuesta counts. Blocks are keyed by idDocumento; a repeated id keeps its first
		// position but takes the last block.
		NodeList documentos = respuesta.getElementsByTagName("documento");
		for (int i = 0; i < documentos.getLength(); i++) {
			Element documento = (Element) documentos.item(i);
			SignerBlock bloque = new SignerBlock();
			bloque.setIdTransaction(transaction.getId());
			bloque.setIdDocument(texto(documento, "idDocumento"));
			bloque.setSign(texto(documento, "firma"));
			bloques.put(bloque.getIdDocument(), bloque);
		}
		return bloques;
	}

	public String getSignature(SignTransaction transaction) throws SignerException {
		return texto(invocar("ObtenerFirmaTransaccion", transaccion(transaction)), "firmaElectronica");
	}

	public String validateSignature(String signedDocument) throws SignerException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("firmaElectronica", signedDocument);
		// Unlike the other calls, this returns the raw reply XML because respuesta is skipped. An
		// Excepcion reply therefore comes back as text, not as a SignerException.
		return llamar("ValidarFirma", peticion("ValidarFirma", params));
	}

	public Map<String, String> validateCertificate(String certificate) throws SignerException {
		Element respuesta;
		try {
			// The request XML comes from UtilsWebService instead of peticion, so this class adds
			// no idAplicacion to it. The reply still goes through respuesta.
			respuesta = respuesta(llamar("ValidarCertificado", XMLUtils.DocumentToString(
					UtilsWebService.prepareCertificateValidationRequest(application, certificate, 2, true))));
		} catch (SignerException e) {
			throw e;
		} catch (Exception e) {
			throw new SignerException("No se puede preparar la peticion ValidarCertificado: " + e.getMessage(), e);
		}
		// Any resultado other than "0" is treated as invalid, including a missing one (null).
		if (!"0".equals(texto(respuesta, "resultado"))) {
			throw new SignerException("Certificado no valido: " + texto(respuesta, "descripcion"));
		}
		Map<String, String> datos = campos(respuesta);
		// Three reply fields are copied under the PfSign keys and all the original fields are
		// kept. A field absent from the reply gives a null value.
		datos.put(SignerDataConstants.DNI_FIELD, datos.get("NIFResponsable"));
		datos.put(SignerDataConstants.NAME_FIELD, datos.get("nombreResponsable"));
		datos.put(SignerDataConstants.SURNAME_FIELD, datos.get("ApellidosResponsable"));
		return datos;
	}

	public String getIdDocument(SignTransaction transaction) throws SignerException {
		return texto(invocar("ObtenerIdDocumento", transaccion(transaction)), "idDocumento");
	}

	public List<String> validateSign(String signature, byte[] dataToVerify, byte[] cert) throws SignerException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("firmaElectronica", signature);
		params.put("datos", base64(dataToVerify));
		Element validacion = invocar("ValidarFirma", params);
		// Anything except the exact text true fails, including a missing estado. The certificate
		// is looked up only after the signature passes.
		if (!"true".equals(texto(validacion, "estado"))) {
			throw new SignerException(texto(validacion, "descripcion"));
		}
		// Clearing removes the signature, the data and the idAplicacion that peticion added, so
		// the second request carries only the certificate plus a fresh idAplicacion.
		params.clear();
		params.put("certificado", base64(cert));
		List<String> info = new ArrayList<String>();
		// Each field becomes a key=value string in reply order; for example, idCampo X with
		// valorCampo Y gives X=Y.
		for (Map.Entry<String, String> campo : campos(invocar("ObtenerInfoCertificado", params)).entrySet()) {
			info.add(campo.getKey() + "=" + campo.getValue());
		}
		return info;
	}

	public String validateSignBlockDocument(String documentClientSign, String signId, String idDocument)
			throws SignerException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("idTransaccion", signId);
		params.put("idDocumento", idDocument);
		params.put("firmaElectronica", documentClientSign);
		return texto(invocar("ValidarFirmaDocumentoBloque", params), "firmaElectronica");
	}

	public String completeSignTwoPhases(String sessionId, String btoken, String signAlgorithm, String configOptions,
			String extraParams) throws SignerException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("idSesion", sessionId);
		params.put("tokenBiometrico", btoken);
		params.put("algoritmoFirma", signAlgorithm);
		params.put("opcionesConfiguracion", configOptions);
		params.put("parametrosAdicionales", extraParams);
		return texto(invocar("FirmaUsuario2FasesF2", params), "firmaElectronica");
	}

	/**
	 * A fresh map is made on every call because peticion adds idAplicacion to the map it receives.
	 */
	private static Map<String, Object> transaccion(SignTransaction transaction) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("idTransaccion", transaction.getId());
		return params;
	}

	/** Llama al servicio y devuelve el elemento respuesta del mensajeSalida. */
	private Element invocar(String servicio, Map<String, Object> params) throws SignerException {
		return respuesta(llamar(servicio, peticion(servicio, params)));
	}

	/**
	 * mensajeEntrada con peticion, version y parametros (mas idAplicacion). Una lista da un elemento
	 * idDocumento por valor; un mapa, elementos parametro con atributo nombre; los nulos se omiten.
	 */
	private String peticion(String servicio, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder("<mensajeEntrada><peticion>").append(servicio)
				.append("</peticion><versionMsg>1.0</versionMsg><parametros>");
		// idAplicacion is put into the caller's map itself, after the existing entries, so it
		// comes last unless the map already had it. A null application leaves it out.
		params.put("idAplicacion", application);
		for (Map.Entry<String, Object> p : params.entrySet()) {
			Object valor = p.getValue();
			if (valor == null) {
				continue;
			}
			sb.append('<').append(p.getKey()).append('>');
			// A null list entry is written as the text null, because String.valueOf gives that.
			// The same holds for null keys or values of a Map.
			if (valor instanceof List) {
				for (Object o : (List<?>) valor) {
					sb.append("<idDocumento>").append(escapeXml(String.valueOf(o))).append("</idDocumento>");
				}
			} else if (valor instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
					sb.append("<parametro nombre=\"").append(escapeXml(String.valueOf(e.getKey()))).append("\">")
							.append(escapeXml(String.valueOf(e.getValue()))).append("</parametro>");
				}
			} else {
				// Values are escaped, so an & in a value arrives as &amp;. The element name, which
				// is the map key, is written unescaped.
				sb.append(escapeXml(valor.toString()));
			}
			sb.append("</").append(p.getKey()).append('>');
		}
		return sb.append("</parametros></mensajeEntrada>").toString();
	}

	/** Envia la peticion al servicio (HTTP basico si hay usuario) y devuelve el XML de la respuesta. */
	private String llamar(String servicio, String peticion) throws SignerException {
		try {
			// A new Service and Call are made for each request, so calls share no Axis state.
			Call call = (Call) new Service().createCall();
			call.setTargetEndpointAddress(new URL(endpoint + servicio));
			call.setOperationName(new QName(NAMESPACE, servicio));
			// There is one string parameter, named after the service plus Request (for example
			// ValidarFirmaRequest), and the return type is a string: the whole message travels as
			// text.
			call.addParameter(servicio + "Request", Constants.XSD_STRING, ParameterMode.IN);
			call.setReturnType(Constants.XSD_STRING);
			call.setTimeout(Integer.valueOf(conf.getInt("signer.afirma5.timeout", TIMEOUT)));
			// Credentials are set only when a user is given, and httpPass may still be null.
			if (httpUser != null) {
				call.setUsername(httpUser);
				call.setPassword(httpPass);
			}
			return (String) call.invoke(new Object[] { peticion });
		} catch (Exception e) {
			LOG.error("Error llamando al servicio " + servicio + " de @firma", e);
			throw new SignerException("Error llamando al servicio " + servicio + ": " + e.getMessage(), e);
		}
	}

	/** Elemento respuesta del mensajeSalida; una Excepcion de @firma se lanza como SignerException. */
	private static Element respuesta(String xml) throws SignerException {
		Element raiz;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// DOCTYPE declarations are disallowed, so a reply containing one fails to parse and
			// becomes a SignerException below.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			raiz = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new SignerException("Respuesta de @firma no valida: " + e.getMessage(), e);
		}
		// Excepcion is checked before respuesta, and any Excepcion element anywhere in the reply
		// makes the call fail. The message joins codigoError and descripcion, and either part may
		// print as null.
		if (raiz.getElementsByTagName("Excepcion").getLength() > 0) {
			throw new SignerException(texto(raiz, "codigoError") + ": " + texto(raiz, "descripcion"));
		}
		NodeList respuesta = raiz.getElementsByTagName("respuesta");
		if (respuesta.getLength() == 0) {
			throw new SignerException("Respuesta de @firma sin elemento respuesta");
		}
		return (Element) respuesta.item(0);
	}

	/** Campos idCampo/valorCampo de la InfoCertificado. */
	private static Map<String, String> campos(Element respuesta) {
		Map<String, String> campos = new LinkedHashMap<String, String>();
		// This collects every Campo below respuesta, at any depth. A repeated idCampo keeps its
		// first position and takes the last value.
		NodeList lista = respuesta.getElementsByTagName("Campo");
		for (int i = 0; i < lista.getLength(); i++) {
			Element campo = (Element) lista.item(i);
			campos.put(texto(campo, "idCampo"), texto(campo, "valorCampo"));
		}
		return campos;
	}

	/** Texto del primer elemento con ese nombre, o null. */
	private static String texto(Element raiz, String nombre) {
		NodeList l = raiz.getElementsByTagName(nombre);
		// Returns the text of the whole element, descendants included, trimmed; for example,
		// <estado> true </estado> gives true.
		return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
	}

	private static String base64(byte[] datos) {
		// A null array gives null, so the parameter is omitted. Otherwise the result is Base64 on
		// a single line.
		return datos == null ? null : new String(Base64.encodeBase64(datos));
	}
}
