/*
 * Calls the Version SOAP service of the running application over raw HTTP, with tokens from the
 * application's own /tokenc service, and reads the audit back as JSON from the admin page. Setup
 * writes the token service address into a properties file in the working directory and teardown
 * deletes it. token() registers a client and cuts the token out of the result. version() sends
 * getVersion with the token in the SOAP header, in an HTTP header, or not at all. auditoria()
 * keeps the audit rows of one token.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * El servicio Version de /services (Axis con los handlers de FRACC) de la aplicación en marcha, con
 * tokens del servicio de tokens de sustitución (/tokenc): con token responde y queda auditado (también la comprobación
 * del token, como llamada de consumidor); sin token o con uno falsificado, el fallo de seguridad.
 */
public class ServiciosWebTest {

	/** La dirección del servicio de tokens: este fichero del directorio de trabajo gana al recurso de la aplicación. */
	private static final File URL_TOKENS = new File("owls-fracc-config.properties");

	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		aplicacion = new AplicacionWeb();
		// Written after the constructor because aplicacion.url builds the address for this running
		// instance; it must exist before any token is requested.
		FileUtils.writeStringToFile(URL_TOKENS, "owls.fracc.seguridad.urlwsaccesoapp.DESARROLLO="
				+ aplicacion.url("/tokenc/PublicToken.asmx") + "\n", "ISO-8859-1");
		ana = new Navegador(aplicacion);
		ana.entrar("admin");
	}

	@AfterClass
	public static void parar() throws Exception {
		// Deleted so the file does not affect later runs or other classes sharing the working
		// directory.
		URL_TOKENS.delete();
		aplicacion.parar();
	}

	/** Token que el servicio de tokens da a la aplicación cliente FRACC de su registro. */
	private static String token() throws Exception {
		String respuesta = soap("/tokenc/PublicToken.asmx", "", "<registraUsuario xmlns=\"http://tempuri.org/tokenc/PublicToken\">"
				+ "<usuario>fraccws</usuario><password>fraccws</password><terminal>pc1</terminal><aplicacion>FRACC</aplicacion>"
				+ "<claveSistema>clavesistema</claveSistema></registraUsuario>", null);
		// The result text puts 0# before the token; substringBetween returns null when the answer
		// does not start that way.
		return StringUtils.substringBetween(respuesta, "<registraUsuarioResult>0#", "<");
	}

	private static String soap(String ruta, String cabecera, String cuerpo, String tokenHttp) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(aplicacion.url(ruta)).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// An empty quoted SOAPAction header is sent with every call.
		con.setRequestProperty("SOAPAction", "\"\"");
		// When given, the token travels in an HTTP header named token instead of the SOAP header.
		if (tokenHttp != null) {
			con.setRequestProperty("token", tokenHttp);
		}
		OutputStream salida = con.getOutputStream();
		salida.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header>" + cabecera
				+ "</s:Header><s:Body>" + cuerpo + "</s:Body></s:Envelope>").getBytes("UTF-8"));
		salida.close();
		return Navegador.texto(con);
	}

	private static String version(String cabecera, String tokenHttp) throws Exception {
		return soap("/services/Version", cabecera, "<getVersion/>", tokenHttp);
	}

	/** Eventos de auditoría (tipo de operación, operación, evento) de las filas con el token dado. */
	@SuppressWarnings("unchecked")
	private static List<String> auditoria(String token) throws Exception {
		List<String> eventos = new ArrayList<String>();
		// One page of at most 500 rows, read into plain maps keyed by the JSON field names.
		Map<String, Object> consulta = new ObjectMapper().readValue(Navegador.texto(ana.get("/admin/auditoria/consultar?pagina=1&numerofilas=500")), Map.class);
		for (Map<String, Object> fila : (List<Map<String, Object>>) consulta.get("lstRegistros")) {
			// A null token keeps every row; it finds events recorded without the caller's token,
			// such as the token check.
			if (token == null || token.equals(fila.get("token"))) {
				// Each event reads like web-serv-proveedor Version::getVersion
				// fin-ejecucion-operacion.
				eventos.add(fila.get("tipoOperacion") + " " + fila.get("operacion") + " " + fila.get("evento"));
			}
		}
		return eventos;
	}

	@Test
	public void conTokenEnLaCabeceraSoapOHttpRespondeLaVersionYQuedaAuditado() throws Exception {
		String token = token();
		String enCabeceraSoap = version("<token>" + token + "</token>", null);
		assertTrue(enCabeceraSoap, enCabeceraSoap.contains("Apache Axis version: 1.4"));
		List<String> eventos = auditoria(token);
		assertTrue(eventos.toString(), eventos.contains("web-serv-proveedor Version::getVersion inicio-ejecucion-operacion"));
		assertTrue(eventos.toString(), eventos.contains("web-serv-proveedor Version::getVersion fin-ejecucion-operacion"));
		// la comprobación del token en el servicio de tokens, como llamada de consumidor
		assertTrue(auditoria(null).contains("web-serv-consumidor PublicTokenSoap::registrado fin-ejecucion-operacion"));

		// A fresh token shows that the HTTP header route works on its own, with audit rows kept
		// apart from the first call's.
		String otro = token();
		String enCabeceraHttp = version("", otro);
		assertTrue(enCabeceraHttp, enCabeceraHttp.contains("Apache Axis version: 1.4"));
		assertTrue(auditoria(otro).contains("web-serv-proveedor Version::getVersion fin-ejecucion-operacion"));
	}

	@Test
	public void sinTokenRespondeElFalloDeSeguridad() throws Exception {
		String respuesta = version("", null);
		// The code FRACC.SEG.TEC.003 must appear and the version must not, so the operation did
		// not run.
		assertTrue(respuesta, respuesta.contains("FRACC.SEG.TEC.003") && !respuesta.contains("Apache Axis version"));
	}

	@Test
	public void sinTokenElFalloEsDelCliente() throws Exception {
		String respuesta = version("", null);
		// The fault code is of the Client kind, followed by a subcode.
		assertTrue(respuesta, respuesta.contains("<faultcode>soapenv:Client."));
	}

	@Test
	public void conTokenFalsificadoRespondeElFalloDeSeguridad() throws Exception {
		// The token is Base64 over XML. Changing the ip element from pc1, the terminal given at
		// registration, to pc2 and encoding it again gives a token that no longer matches the one
		// issued.
		String xml = new String(Base64.decodeBase64(token()), "UTF-8").replace("<ip>pc1</ip>", "<ip>pc2</ip>");
		String respuesta = version("<token>" + Base64.encodeBase64String(xml.getBytes("UTF-8")) + "</token>", null);
		assertTrue(respuesta, respuesta.contains("FRACC.SEG.TEC.003") && !respuesta.contains("Apache Axis version"));
	}
}
