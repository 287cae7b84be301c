package standin.token;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the sign-in (token) services: the users and client applications it is told of,
 * and the tokens it issues to them and checks. The register is the properties file named by
 * -Dstandin.token.usuarios (default: standin/usuarios-token.properties on the classpath):
 * <pre>
 * usuario.LOGIN=password;dni;nombre;apellidos;correo;tipo   (tipo: interno, externo, internowebpub)
 * aplicacion.ID=usuario;password;claveSistema              (client application and its account)
 * serviciosweb=USU1,USU2                                    (accounts that ask Service1, which sends no password;
 *                                                           PublicToken asks with an application's account and password)
 * entorno=DESARROLLO
 * </pre>
 * A token is the Base64 of &lt;token&gt; with usuario, dni, nombre, apellidos, entorno, ip, emitido
 * (ms) and firma (HMAC-SHA256 with a key made when the stand-in starts); it is valid while the
 * signature matches, the user is still known and it is younger than the period (minutes) asked.
 */
public class ServicioTokens {

	private final Properties registro = new Properties();

	private final byte[] clave = new byte[32];

	public ServicioTokens() {
		String fichero = System.getProperty("standin.token.usuarios");
		try {
			InputStream entrada = fichero != null ? new FileInputStream(fichero)
					: ServicioTokens.class.getClassLoader().getResourceAsStream("standin/usuarios-token.properties");
			if (entrada == null) {
				throw new IllegalStateException("No se encuentra standin/usuarios-token.properties");
			}
			try {
				registro.load(new InputStreamReader(entrada, "UTF-8"));
			} finally {
				entrada.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("No se pudo leer el registro de usuarios " + fichero, e);
		}
		new SecureRandom().nextBytes(clave);
	}

	/** Datos de un usuario: {password, dni, nombre, apellidos, correo, tipo}, o null. */
	String[] usuario(String login) {
		String datos = login == null ? null : registro.getProperty("usuario." + login);
		return datos == null ? null : (datos + ";;;;;;").split(";", -1);
	}

	/** Cuenta de una aplicación cliente: {usuario, password, claveSistema}, o null. */
	String[] aplicacion(String id) {
		String datos = id == null ? null : registro.getProperty("aplicacion." + id);
		return datos == null ? null : (datos + ";;;").split(";", -1);
	}

	boolean isCuentaServiciosWeb(String usuario) {
		for (String cuenta : registro.getProperty("serviciosweb", "").split(",")) {
			if (cuenta.trim().length() > 0 && cuenta.trim().equals(usuario)) {
				return true;
			}
		}
		return false;
	}

	/** Whether usuario/password is the account of some client application. */
	boolean isCuentaAplicacion(String usuario, String password) {
		for (String clave : registro.stringPropertyNames()) {
			if (clave.startsWith("aplicacion.")) {
				String[] cuenta = aplicacion(clave.substring("aplicacion.".length()));
				if (cuenta[0].equals(usuario) && iguales(cuenta[1], password)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Token de un usuario conocido cuya contraseña es la dada, o null. */
	public String emitir(String login, String password, String ip) {
		String[] datos = usuario(login);
		if (datos == null || !iguales(datos[0], password)) {
			return null;
		}
		return firmar(login, datos[1], datos[2], datos[3], ip);
	}

	String firmar(String login, String dni, String nombre, String apellidos, String ip) {
		StringBuilder campos = new StringBuilder();
		campos.append(elemento("usuario", login)).append(elemento("dni", dni)).append(elemento("nombre", nombre))
				.append(elemento("apellidos", apellidos)).append(elemento("entorno", registro.getProperty("entorno", "DESARROLLO")))
				.append(elemento("ip", ip == null ? "" : ip)).append(elemento("emitido", String.valueOf(System.currentTimeMillis())));
		String xml = "<token>" + campos + elemento("firma", hmac(campos.toString())) + "</token>";
		try {
			return Base64.encodeBase64String(xml.getBytes("UTF-8")).trim();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Comprueba el token: su firma, su usuario y su edad.
	 *
	 * @return el elemento raíz del token
	 * @throws TokenNoValido con el motivo
	 */
	Element comprobar(String token, String periodoMinutos) throws TokenNoValido {
		Element raiz;
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setExpandEntityReferences(false);
			fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder lector = fabrica.newDocumentBuilder();
			lector.setErrorHandler(null);
			Document documento = lector.parse(new ByteArrayInputStream(Base64.decodeBase64(token)));
			raiz = documento.getDocumentElement();
		} catch (Exception e) {
			throw new TokenNoValido("Token no válido.");
		}
		StringBuilder campos = new StringBuilder();
		String firma = null;
		for (Node n = raiz.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				if ("firma".equals(n.getNodeName())) {
					firma = n.getTextContent();
				} else {
					campos.append(elemento(n.getNodeName(), n.getTextContent()));
				}
			}
		}
		if (firma == null || !iguales(firma, hmac(campos.toString()))) {
			throw new TokenNoValido("Token no válido.");
		}
		if (usuario(campo(raiz, "usuario")) == null && aplicacion(campo(raiz, "usuario")) == null) {
			throw new TokenNoValido("Usuario desconocido.");
		}
		long emitido = Long.parseLong(campo(raiz, "emitido"));
		long periodo;
		try {
			periodo = Long.parseLong(periodoMinutos.trim());
		} catch (RuntimeException e) {
			throw new TokenNoValido("Periodo de validez no válido.");
		}
		if (System.currentTimeMillis() - emitido > periodo * 60000L) {
			throw new TokenNoValido("Token caducado.");
		}
		return raiz;
	}

	static String campo(Element raiz, String nombre) {
		for (Node n = raiz.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && nombre.equals(n.getNodeName())) {
				return n.getTextContent();
			}
		}
		return null;
	}

	private static String elemento(String nombre, String valor) {
		return "<" + nombre + ">" + StringEscapeUtils.escapeXml(valor == null ? "" : valor) + "</" + nombre + ">";
	}

	private String hmac(String texto) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(clave, "HmacSHA256"));
			return Base64.encodeBase64String(mac.doFinal(texto.getBytes("UTF-8"))).trim();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean iguales(String a, String b) {
		try {
			return a != null && b != null && MessageDigest.isEqual(a.getBytes("UTF-8"), b.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Motivo por el que un token no vale. */
	static class TokenNoValido extends Exception {
		private static final long serialVersionUID = 1L;

		TokenNoValido(String motivo) {
			super(motivo);
		}
	}
}
