/*
 * Holds the credentials and base URL shared by the SGIFE clients, along with the helpers they all
 * use. parametro resolves configuration, url builds each service's endpoint and firmante packs the
 * credentials for every request. comprobar and error turn the two ways a call can fail (a non-000
 * result, a RemoteException) into SGIFEException. Subclasses create one stub per call from url, so
 * these fields are the only state.
 */
package es.cylenia.cliente.SGIFE;

import es.cylenia.comunes.SGIFEException;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Firmante;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Tresultado;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;

import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common part of the document-store (SGIFE) clients: the credentials (user, password, system,
 * application), the base URL of the services and the turning of the service's result codes into
 * SGIFEException. Built with no arguments, the connection comes from {@code sgife/sgife.properties}
 * on the class path (a system property of the same name wins).
 */
abstract class ServicioSGIFE {

	static final String CORRECTO = "000";
	/**
	 * The whole message must match: three digits, a '#', then any description, which DOTALL lets
	 * span lines.
	 */
	private static final Pattern ERROR_CODIFICADO = Pattern.compile("(\\d{3})#(.*)", Pattern.DOTALL);

	protected final String usuario;
	protected final String contrasenna;
	protected final String sistema;
	protected final String aplicacion;
	protected String urlServicio;

	/**
	 * Each key is resolved separately; a key missing from both sources comes back as "", not null.
	 */
	ServicioSGIFE() throws SGIFEException {
		this(parametro("USUARIO_SGIFE"), parametro("CONTRASENNA_SGIFE"), parametro("SISTEMA_SGIFE"),
				parametro("APLICACION_SGIFE"));
		// Set after this(...) because the four-argument constructor leaves the URL null for
		// establecerURLServicio to fill.
		urlServicio = parametro("URL_SERVICIO_SGIFE");
	}

	ServicioSGIFE(String usuario, String contrasenna, String sistema, String aplicacion) {
		this.usuario = usuario;
		this.contrasenna = contrasenna;
		this.sistema = sistema;
		this.aplicacion = aplicacion;
	}

	/** A key of the client configuration {@code sgife/sgife.properties}, or of the system properties. */
	static String parametro(String clave) throws SGIFEException {
		String valor = System.getProperty(clave);
		if (valor != null) {
			return valor;
		}
		// The file is reread on every call; with no file on the class path, every key resolves to
		// "".
		try {
			Properties p = new Properties();
			InputStream in = ServicioSGIFE.class.getClassLoader().getResourceAsStream("sgife/sgife.properties");
			if (in != null) {
				try {
					p.load(in);
				} finally {
					in.close();
				}
			}
			return p.getProperty(clave, "");
		} catch (Exception e) {
			throw new SGIFEException(e, "999", "No se puede leer la configuracion sgife/sgife.properties");
		}
	}

	/** Sets the base URL of the services ({@code <base>almacenar}, {@code <base>consultar}, ...). */
	public void establecerURLServicio(String url) {
		this.urlServicio = url;
	}

	/** URL of one service under the base. */
	URL url(String servicio) throws SGIFEException {
		try {
			// A null base becomes "", so url("consultar") yields "/consultar", which new URL
			// rejects; that surfaces as code 999.
			String base = urlServicio == null ? "" : urlServicio.trim();
			// A slash is added only when the base lacks one: base "x/" and base "x" both give
			// "x/consultar".
			return new URL(base.endsWith("/") ? base + servicio : base + "/" + servicio);
		} catch (Exception e) {
			throw new SGIFEException(e, "999", "URL del servicio SGIFE no valida: " + urlServicio);
		}
	}

	/**
	 * Built anew for each request from the user, password and system fields.
	 */
	Firmante firmante() {
		Firmante f = new Firmante();
		f.setUsuario(usuario);
		f.setContrasenya(contrasenna);
		f.setSistema(sistema);
		return f;
	}

	/** Throws the service's result as SGIFEException unless it is 000 (correct). */
	static void comprobar(TresultadoHolder resultado) throws SGIFEException {
		Tresultado r = resultado.value;
		if (r == null) {
			// A call that left the holder empty is reported as code 999.
			throw new SGIFEException("999", "El servicio SGIFE no ha devuelto resultado");
		}
		if (!CORRECTO.equals(r.getCodigo())) {
			throw new SGIFEException(r.getCodigo(), r.getDescripcion());
		}
	}

	/** A failed call: the service's coded error "NNN#description", else code 999. */
	static SGIFEException error(RemoteException e) {
		// RemoteException.detail holds the wrapped cause, and its message is preferred to the
		// wrapper's.
		String msg = e.detail != null ? e.detail.getMessage() : e.getMessage();
		Matcher m = ERROR_CODIFICADO.matcher(msg == null ? "" : msg);
		if (m.matches()) {
			// For a message "402#No existe", the exception gets code "402" and description "No
			// existe".
			return new SGIFEException(e, m.group(1), m.group(2));
		}
		// Anything else, a null message included, becomes code 999 with the raw message appended.
		return new SGIFEException(e, "999", "Error en la llamada al servicio SGIFE: " + msg);
	}
}
