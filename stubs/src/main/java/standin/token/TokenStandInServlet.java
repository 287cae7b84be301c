/*
 * Requests ending in /acceso get a token from ServicioTokens.emitir as plain text, or 403 when it
 * returns null; any other POST is read as a SOAP envelope, parsed namespace-aware with DOCTYPE
 * declarations refused, and the first element inside Body is taken as the operation, its child
 * elements becoming a name-to-text map (a repeated name keeps the last). Operations whose
 * namespace ends in /PublicToken go to publicToken, all others to service1, and the string they
 * return is XML-escaped into an operation Response/Result reply in the operation's namespace,
 * using SOAP 1.2 only when the request envelope was 1.2.
 */
package standin.token;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.token.ServicioTokens.TokenNoValido;

/**
 * Stand-in for the two token web services the application asks (document/literal SOAP 1.1 and
 * 1.2, ASP.NET style: every answer a string, "0#dato" or "1#error."), and a plain sign-in page:
 * <ul>
 * <li>.../Service1.asmx (http://tempuri.org/tokenc/Service1): data of the user a token was issued
 * to: usuario, usuarioEntorno, correo, dni, dni_certificado, ip, nombreCompleto;</li>
 * <li>.../PublicToken.asmx (http://tempuri.org/tokenc/PublicToken): registraUsuario issues a token
 * to a client application, registrado checks one and gives the application, usuRegistro its
 * account;</li>
 * <li>.../acceso (POST usuario, password): issues a user token, answered as plain text.</li>
 * </ul>
 * Users, applications and accounts: see {@link ServicioTokens}.
 */
public class TokenStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

	private ServicioTokens servicio;

	@Override
	public void init() throws ServletException {
		servicio = new ServicioTokens();
	}

	@Override
	protected void doPost(HttpServletRequest peticion, HttpServletResponse respuesta) throws IOException {
		if (peticion.getRequestURI().endsWith("/acceso")) {
			String token = servicio.emitir(peticion.getParameter("usuario"), peticion.getParameter("password"),
					peticion.getRemoteAddr());
			respuesta.setContentType("text/plain; charset=UTF-8");
			if (token == null) {
				respuesta.setStatus(HttpServletResponse.SC_FORBIDDEN);
				respuesta.getWriter().write("Usuario o contraseña incorrectos");
			} else {
				respuesta.getWriter().write(token);
			}
			return;
		}
		Element operacion;
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document sobre = fabrica.newDocumentBuilder().parse(peticion.getInputStream());
			operacion = primerHijo(primerHijo(sobre.getDocumentElement(), "Body"), null);
		} catch (Exception e) {
			respuesta.sendError(HttpServletResponse.SC_BAD_REQUEST, "Petición SOAP no válida");
			return;
		}
		if (operacion == null) {
			respuesta.sendError(HttpServletResponse.SC_BAD_REQUEST, "Petición SOAP sin operación");
			return;
		}
		Map<String, String> argumentos = new HashMap<String, String>();
		for (Node n = operacion.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				argumentos.put(n.getLocalName(), n.getTextContent());
			}
		}
		String resultado = operacion.getNamespaceURI() != null && operacion.getNamespaceURI().endsWith("/PublicToken")
				? publicToken(operacion.getLocalName(), argumentos)
				: service1(operacion.getLocalName(), argumentos);
		String espacioSobre = operacion.getOwnerDocument().getDocumentElement().getNamespaceURI();
		respuesta.setContentType((SOAP12.equals(espacioSobre) ? "application/soap+xml" : "text/xml") + "; charset=UTF-8");
		String nombre = operacion.getLocalName();
		respuesta.getWriter().write("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ (SOAP12.equals(espacioSobre) ? SOAP12 : SOAP11) + "\"><soap:Body><" + nombre + "Response xmlns=\""
				+ operacion.getNamespaceURI() + "\"><" + nombre + "Result>" + StringEscapeUtils.escapeXml(resultado) + "</"
				+ nombre + "Result></" + nombre + "Response></soap:Body></soap:Envelope>");
	}

	/** Operaciones de datos del usuario de un token (http://tempuri.org/tokenc/Service1). */
	String service1(String operacion, Map<String, String> args) {
		if (!servicio.isCuentaServiciosWeb(args.get("usuario"))) {
			return "1#Cuenta de servicios web no autorizada.";
		}
		Element token;
		try {
			token = servicio.comprobar(args.get("token"), args.get("periodo"));
		} catch (TokenNoValido e) {
			return "1#" + e.getMessage();
		}
		String login = ServicioTokens.campo(token, "usuario");
		String[] datos = servicio.usuario(login);
		if (datos == null) {
			return "1#El token no es de un usuario.";
		}
		if ("usuario".equals(operacion)) {
			return "0#" + login;
		} else if ("usuarioEntorno".equals(operacion)) {
			return "0#" + ("internowebpub".equals(datos[5]) ? "internowebpub " + login : datos[5]);
		} else if ("correo".equals(operacion)) {
			return "0#" + (datos[4].length() == 0 ? "nomail@dominio.example" : datos[4]);
		} else if ("dni".equals(operacion) || "dni_certificado".equals(operacion)) {
			return "0#" + datos[1];
		} else if ("ip".equals(operacion)) {
			return "0#" + ServicioTokens.campo(token, "ip");
		} else if ("nombreCompleto".equals(operacion)) {
			return "0#" + (datos[2] + " " + datos[3]).trim();
		}
		return "1#Operación " + operacion + " no disponible.";
	}

	/** Operaciones de tokens de aplicaciones cliente (http://tempuri.org/tokenc/PublicToken). */
	String publicToken(String operacion, Map<String, String> args) {
		if ("registraUsuario".equals(operacion)) {
			String[] cuenta = servicio.aplicacion(args.get("aplicacion"));
			if (cuenta == null || !cuenta[0].equals(args.get("usuario")) || !ServicioTokens.iguales(cuenta[1], args.get("password"))
					|| !ServicioTokens.iguales(cuenta[2], args.get("claveSistema"))) {
				return "1#Aplicación, usuario, contraseña o clave de sistema incorrectos.";
			}
			return "0#" + servicio.firmar(args.get("aplicacion"), "", "", "", args.get("terminal"));
		}
		if (!servicio.isCuentaAplicacion(args.get("usuario"), args.get("password"))) {
			return "1#Cuenta no autorizada.";
		}
		Element token;
		try {
			token = servicio.comprobar(args.get("token"), args.get("periodo"));
		} catch (TokenNoValido e) {
			return "1#" + e.getMessage();
		}
		String aplicacion = ServicioTokens.campo(token, "usuario");
		String[] cuenta = servicio.aplicacion(aplicacion);
		if (cuenta == null) {
			return "1#El token no es de una aplicación.";
		}
		if ("registrado".equals(operacion)) {
			return "0#" + aplicacion;
		} else if ("usuRegistro".equals(operacion)) {
			return "0#" + cuenta[0];
		} else if ("certificado".equals(operacion) || "subject".equals(operacion)) {
			return "1#El token no se obtuvo con certificado.";
		}
		return "1#Operación " + operacion + " no disponible.";
	}

	private static Element primerHijo(Element padre, String nombreLocal) {
		if (padre == null) {
			return null;
		}
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (nombreLocal == null || nombreLocal.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
