/*
 * Wraps HttpURLConnection around one stored cookie: each get or post sends the last JSESSIONID
 * seen and keeps any new one from the response, so consecutive calls act as one browser session.
 * Redirects are returned as they come, so tests can check status and Location.
 */
package ip2.fracc.core.arranque;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpSession;

/** Un navegador con su sesión (cookie JSESSIONID) que no sigue las redirecciones. */
final class Navegador {
	private final AplicacionWeb aplicacion;

	/**
	 * Only the name=value part of the latest Set-Cookie; null until a response sets one.
	 */
	private String cookie;

	Navegador(AplicacionWeb aplicacion) {
		this.aplicacion = aplicacion;
	}

	HttpURLConnection entrar(String usuario) throws Exception {
		get("/Entrada.jsp").getResponseCode();
		return post("/identificarse", "application/x-www-form-urlencoded", ("USER=" + usuario).getBytes("UTF-8"));
	}

	HttpURLConnection post(String ruta, String tipo, byte[] cuerpo) throws Exception {
		HttpURLConnection con = abrir(ruta);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", tipo);
		OutputStream os = con.getOutputStream();
		os.write(cuerpo);
		os.close();
		con.getResponseCode();
		guardarCookie(con);
		return con;
	}

	HttpURLConnection get(String ruta) throws Exception {
		HttpURLConnection con = abrir(ruta);
		con.getResponseCode();
		guardarCookie(con);
		return con;
	}

	private HttpURLConnection abrir(String ruta) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(aplicacion.url(ruta)).openConnection();
		con.setInstanceFollowRedirects(false);
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}
		return con;
	}

	private void guardarCookie(HttpURLConnection con) {
		String nueva = con.getHeaderField("Set-Cookie");
		if (nueva != null) {
			// Keeps the text before the first semicolon, so JSESSIONID=abc.node0; Path=/ is stored
			// as JSESSIONID=abc.node0.
			cookie = nueva.substring(0, nueva.indexOf(';'));
		}
	}

	/** La sesión de este navegador en la aplicación. */
	HttpSession sesion() {
		// From JSESSIONID=abc.node0 it takes abc, the text between the equals sign and the first
		// dot; a cookie must already be stored.
		return aplicacion.sesion(cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf('.')));
	}

	static String texto(HttpURLConnection con) throws Exception {
		// Status 400 and above is read from the error stream so error pages can still be asserted
		// on.
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies 4 KB at a time until read returns zero or -1.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
