/*
 * Checks the scripts that pages load and call, on an application started once with the test trace
 * configuration and logged in as admin. scripts() takes every .js and .css path out of a page and
 * fetches each one except those under /css/. It asserts a 200 answer and returns all their text
 * joined, so a test can search a page and its scripts together for the functions the page calls.
 * The designer test then posts the hidden fields that those scripts fill in and checks the CSV
 * that comes back.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Los scripts de las páginas: jQuery y jQuery UI en las rutas que escriben los tags, las funciones a las que llaman
 * los tags (mensajes, ayuda) y el diseñador de informes, cuyos totales y columnas ocultas llegan al servidor.
 */
public class ScriptsTest {

	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		System.setProperty("trazas.config.file", "config/trazas-pruebas-arranque.xml");
		aplicacion = new AplicacionWeb();
		ana = new Navegador(aplicacion);
		ana.entrar("admin");
	}

	@AfterClass
	public static void parar() throws Exception {
		aplicacion.parar();
	}

	private static void contiene(String pagina, String... textos) {
		for (String texto : textos) {
			assertTrue(texto + " en " + pagina, pagina.contains(texto));
		}
	}

	/** Cada script y hoja de estilos que referencia la página responde 200 (salvo las hojas css/ de la aplicación). */
	private static String scripts(String pagina) throws Exception {
		StringBuilder todos = new StringBuilder();
		// Only root-relative paths with no query string match: the group stops at a quote or ? and
		// must end in .js or .css.
		Matcher m = Pattern.compile("(?:src|href)=\"(/[^\"?]+\\.(?:js|css))").matcher(pagina);
		while (m.find()) {
			if (!m.group(1).startsWith("/css/")) {
				HttpURLConnection con = ana.get(m.group(1));
				assertEquals(m.group(1), 200, con.getResponseCode());
				todos.append(Navegador.texto(con));
			}
		}
		return todos.toString();
	}

	@Test
	public void elMensajeDeUnFormularioRechazadoYLaAyudaTienenSusScripts() throws Exception {
		String limite = "----limite";
		// The upload is named otro.html while the resource's URL is /ayuda/inicio.html, so the
		// application rejects it and answers with a message page.
		String cuerpo = "--" + limite + "\r\nContent-Disposition: form-data; name=\"CODPRY\"\r\n\r\nFRACC\r\n--" + limite
				+ "\r\nContent-Disposition: form-data; name=\"CODREC\"\r\n\r\nINICIO\r\n--" + limite
				+ "\r\nContent-Disposition: form-data; name=\"URLREC\"\r\n\r\n/ayuda/inicio.html\r\n--" + limite
				+ "\r\nContent-Disposition: form-data; name=\"FICHERO\"; filename=\"otro.html\"\r\nContent-Type: text/html\r\n\r\n"
				+ "<html></html>\r\n--" + limite + "--\r\n";
		String rechazo = Navegador.texto(ana.post("/ServletAccion?ACCION=HLP_RECURSO&ESTADO=10",
				"multipart/form-data; boundary=" + limite, cuerpo.getBytes("UTF-8")));
		// The message appears both as a paragraph and as a jQuery UI dialog call, so the page
		// needs both libraries loaded.
		contiene(rechazo, "<p class=\"mensaje-tag\">El documento no es v&aacute;lido para el recurso</p>", "$( \"#fracc-dialog-mensaje\" ).dialog({");
		// The library banners are matched as literal text, so a different jQuery or jQuery UI
		// build changes these strings.
		contiene(scripts(rechazo), "jQuery UI - v1.9.2", "$.widget(\"ui.dialog\"", "jQuery JavaScript Library v1.8.3");
		String ayuda = Navegador.texto(ana.get("/ServletAccion?ACCION=HLP_PROYECTO&ESTADO=3&CODPRY=FRACC"));
		contiene(ayuda, "href=\"javascript:abreVentana('ServletAccion?ACCION=HLP_AYUDAGESTION");
		contiene(scripts(ayuda), "function abreVentana(url)");
		contiene(scripts(Navegador.texto(ana.get("/inicio"))), ".ui-menu");
	}

	@Test
	public void elDisenadorLlevaAlServidorLaOperacionTotalizadoraYLaColumnaOculta() throws Exception {
		String disenador = Navegador.texto(ana.get("/ServletAccion?ACCION=INFORMES_DIN&ESTADO=3"));
		contiene(disenador, "name=\"formulario\"", "<input type=\"hidden\" name=\"hidOcultar1\" value=\"false\">",
				"id=\"hidOperacionTotalizadora2\" value=\"ninguna\"", "actualizarListaOcultos(document.formulario.hidOcultar1)",
				"document.getElementById('hidOperacionTotalizadora2').value=", "Excluir del informe", "Alineación horizontal");
		// (?s) lets .* span lines, so no element anywhere may contain only null or a name starting
		// fracc.jsps.
		assertTrue(disenador, !disenador.matches("(?s).*>\\s*(null|fracc\\.jsps\\.[\\w.]+)\\s*<.*"));
		contiene(scripts(disenador), "function actualizarListaOcultos(campo)", "var ALINEACIONES_VERTICALES_CSS");
		// Lo que deja en el formulario el script del tag: la segunda columna excluida, la suma en la tercera (sobre la
		// fila vacía del informe por defecto: la leyenda de la operación en la primera columna, el total vacío)
		HttpURLConnection csv = ana.post("/ServletAccion", "application/x-www-form-urlencoded", ("ACCION=INFORMES_DIN&ESTADO=1"
				+ "&FORMATO=csv&keyCol=COLUMNA1&keyCol=COLUMNA2&keyCol=COLUMNA3&hidOperacionTotalizadora0=ninguna"
				+ "&hidOcultar1=true&hidOperacionTotalizadora2=suma").getBytes("UTF-8"));
		assertEquals("text/csv", csv.getContentType());
		// Only COLUMNA1 and COLUMNA3 remain because hidOcultar1=true drops the second column. The
		// body has a header line, the empty data row as a lone comma, and the totals row with Suma
		// in front of an empty total.
		assertEquals("COLUMNA1,COLUMNA3\n,\nSuma,\n", Navegador.texto(csv));
	}
}
