/*
 * Checks that the export and report-design buttons on the filter page and on the flat output carry
 * the current query into the report designer, and that a CSV can be generated and downloaded from
 * there. It also checks that the dashboard produces an XLS once a scheduled ETL run has filled its
 * indicators. Both tests share one admin session that is opened in arrancar. pulsar imitates a
 * browser submitting a form through a button's formaction, and utf16 lets the raw XLS bytes be
 * searched for text.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Los botones "Exportar" y "Diseñar informe" del filtro y de la salida plana llevan la consulta a sus páginas; el XLS
 * del cuadro de mando se descarga (el arranque crea las carpetas de los informes).
 */
public class InformesBotonesTest {

	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		// Deleting the report folders first means the directory check at the end shows that the
		// running application created them.
		FileUtils.deleteDirectory(new File("target/informes"));
		aplicacion = new AplicacionWeb();
		ana = new Navegador(aplicacion);
		ana.entrar("admin");
	}

	@AfterClass
	public static void parar() throws Exception {
		aplicacion.parar();
	}

	/** Envía el formulario de la página que tiene el botón del literal a la dirección del botón (formaction). */
	private static String pulsar(String pagina, String literal) throws Exception {
		// The tempered dot keeps the match inside one form. Group 1 is the form's content up to
		// the button whose label is literal, and group 2 is that button's formaction. literal goes
		// into the regex unescaped.
		Matcher form = Pattern.compile("(?s)<form[^>]*>((?:(?!</form>).)*<button formaction=\"([^\"]+)\">" + literal + "</button>)").matcher(pagina);
		assertTrue(literal + " en " + pagina, form.find());
		StringBuilder cuerpo = new StringBuilder();
		// Only hidden and text inputs before the button are sent, each value URL-encoded. For
		// example, name="TABLA" value="TBNOTICIAS" becomes TABLA=TBNOTICIAS&.
		Matcher campo = Pattern.compile("<input type=\"(?:hidden|text)\" name=\"(\\w+)\"[^>]*value=\"([^\"]*)\"").matcher(form.group(1));
		while (campo.find()) {
			cuerpo.append(campo.group(1)).append('=').append(URLEncoder.encode(campo.group(2), "UTF-8")).append('&');
		}
		// The formaction is HTML-escaped in the page, so &amp; is turned back into & before it is
		// used as a path.
		HttpURLConnection con = ana.post("/" + form.group(2).replace("&amp;", "&"), "application/x-www-form-urlencoded", cuerpo.toString().getBytes("UTF-8"));
		assertEquals(200, con.getResponseCode());
		return Navegador.texto(con);
	}

	/**
	 * Turns each char into its two UTF-16LE bytes and reads them back one char per byte. "us"
	 * becomes u, NUL, s, NUL, which can then be found in a binary body that was read as
	 * ISO-8859-1.
	 */
	private static String utf16(String texto) throws Exception {
		return new String(texto.getBytes("UTF-16LE"), "ISO-8859-1");
	}

	private static void llevaAlDisenador(String pagina) throws Exception {
		// Both buttons must open the designer already loaded with the query: its title, the title
		// field, the Noticias value and the first column header field.
		for (String literal : new String[] { "Exportar", "Diseñar informe" }) {
			String disenador = pulsar(pagina, literal);
			for (String texto : new String[] { "<title>Diseño de informes</title>", "name=\"txtTitulo\"", "value=\"Noticias\"", "txtCabeceraColumna0" }) {
				assertTrue(literal + ": " + texto + " en " + disenador, disenador.contains(texto));
			}
		}
	}

	@Test
	public void elFiltroYLaSalidaPlanaLlevanAExportarYADisenarInforme() throws Exception {
		String filtro = Navegador.texto(ana.get("/ServletAccion?ACCION=FPSS&ESTADO=0&TABLA=TBNOTICIAS"));
		assertTrue(filtro, filtro.contains("<button formaction=\"ServletAccion?ACCION=INFORMES-DINAMICOS-FRACC&amp;ESTADO=13\">Exportar</button>"));
		assertTrue(filtro, filtro.contains("<button formaction=\"ServletAccion?ACCION=INFORMES-DINAMICOS-FRACC&amp;ESTADO=11\">Diseñar informe</button>"));
		llevaAlDisenador(filtro);
		// "Exportar" (13) abre el diseñador para exportar: su botón "Exportar" (15) genera el fichero y lo enlaza
		String exportar = pulsar(filtro, "Exportar");
		assertTrue(exportar, exportar.contains("<button name=\"ESTADO\" value=\"15\">Exportar</button>"));
		// Rebuilds the designer form the way a browser would send it: ESTADO=15 and CSV format,
		// plus every hidden field after name="formulario". The reply must link to the generated
		// file through EXPORT state 2.
		StringBuilder cuerpo = new StringBuilder("ESTADO=15&FORMATO=csv");
		Matcher campo = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\"(?: id=\"\\w+\")? value=\"([^\"]*)\"")
				.matcher(exportar.substring(exportar.indexOf("name=\"formulario\"")));
		while (campo.find()) {
			cuerpo.append('&').append(campo.group(1)).append('=').append(URLEncoder.encode(campo.group(2), "UTF-8"));
		}
		Matcher enlace = Pattern.compile("href=\"(ServletAccion\\?ACCION=EXPORT&amp;ESTADO=2&amp;FICHERO=[^\"]+)\"").matcher(
				Navegador.texto(ana.post("/ServletAccion", "application/x-www-form-urlencoded", cuerpo.toString().getBytes("UTF-8"))));
		assertTrue(enlace.find());
		String csv = Navegador.texto(ana.get("/" + enlace.group(1).replace("&amp;", "&")));
		assertTrue(csv, csv.contains("Bienvenida"));
		// The flat output of the same table must reach the designer the same way.
		llevaAlDisenador(Navegador.texto(ana.get("/ServletAccion?ACCION=RSP&ESTADO=0&TABLA=TBNOTICIAS&SALIDA=TBNOTICIAS.ORDEN")));
	}

	@Test
	public void elCuadroDeMandoDescargaElXls() throws Exception {
		SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
		// The start time is two seconds ahead, so the scheduler fires the one-off ETL run (zero
		// repetitions) just after this request. The space inside the date is sent as %20.
		String inicio = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + 2000));
		ana.get("/admin/planificadores/nuevaEjecucion?nombreInstancia=PlanificadorFracc&nombreTarea=TAREA_CDM_ETL_DIARIO"
				+ "&grupoTarea=GRUPO_TAREAS_CDM_ETL&tipoDisparador=simple&nombre=AHORA&grupo=PRUEBAS&numRepeticiones=0"
				+ "&intervaloEntreRepeticiones=0&fechaHoraInicio=" + inicio.replace(" ", "%20"));
		// The date window runs from yesterday to two days ahead (86400000 ms is one day), so
		// indicators loaded today fall inside it.
		String filtro = "fechaInicio=" + dia.format(new Date(System.currentTimeMillis() - 86400000L)) + "&fechaFin="
				+ dia.format(new Date(System.currentTimeMillis() + 2 * 86400000L)) + "&extensionFichero=4&nombreIndicadores=usuarios";
		String xls = "";
		HttpURLConnection con = null;
		// hasta que la tarea ETL haya llenado INDICADOR_CDM (20 s como mucho); los textos del XLS van en UTF-16LE
		for (int i = 0; i < 40 && !xls.contains(utf16("usuarios")); i++, Thread.sleep(500)) {
			con = ana.post("/admin/cdm/generarInforme", "application/x-www-form-urlencoded", filtro.getBytes("UTF-8"));
			xls = new String(IOUtils.toByteArray(con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()), "ISO-8859-1");
		}
		assertEquals(xls, "application/vnd.ms-excel", con.getContentType());
		// The body must start with the four leading bytes the test expects and must hold the title
		// and the indicator name in UTF-16LE.
		assertTrue(xls, xls.startsWith("\u00d0\u00cf\u0011\u00e0") && xls.contains(utf16("Cuadro de mando")) && xls.contains(utf16("usuarios")));
		assertTrue(new File("target/informes/resultados").isDirectory());
	}
}
