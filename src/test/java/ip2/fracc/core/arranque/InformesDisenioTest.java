/*
 * Tests the report designer over a TBNOTICIAS query whose filter, ORDEN >= 659955, keeps only the
 * two rows that arrancar inserts straight into the shared in-memory database. enviar takes the
 * designer page a test fetched, copies its hidden fields, forces a sum on column 0, and posts the
 * result to get CSV or PDF output. The tests check the drawn columns, the total in CSV and PDF,
 * and the totals offered by the export designer.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertTrue;

import ip2.comun.config.negocio.ComponenteConfiguracion;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * El diseñador de informes sobre una consulta de TBNOTICIAS con dos noticias propias (órdenes 659955 y 659956): abierto
 * desde la consulta dibuja sus dos columnas, la "Suma" de ORDEN da su suma y el de la exportación ofrece los totales.
 */
public class InformesDisenioTest {

	/**
	 * %7C and %3E%3D are the encoded | and >=, so SALIDA lists two columns and FILTRO is
	 * ORDEN>=659955.
	 */
	private static final String CONSULTA = "TABLA=TBNOTICIAS&SALIDA=TBNOTICIAS.ORDEN%7CTBNOTICIAS.NOTICIA"
			+ "&FILTRO=TBNOTICIAS.ORDEN%3E%3D659955";

	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		System.setProperty("trazas.config.file", "config/trazas-pruebas-arranque.xml");
		aplicacion = new AplicacionWeb();
		// Creates the configured export folder so that exports have somewhere to write their
		// files.
		new File(ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT")).mkdirs();
		// Same named in-memory database as the application, which runs in this JVM, so these rows
		// are visible to the screens.
		DriverManager.getConnection("jdbc:h2:mem:fracc", "fracc", "").createStatement().execute("INSERT INTO TBNOTICIAS "
				+ "VALUES ('Noticia 659955', 659955, DATE '2098-03-03'), ('Noticia 659956', 659956, DATE '2098-03-03')");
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

	/** Envía el formulario del diseñador como el navegador (sus campos ocultos), con la suma en la columna 0 (ORDEN). */
	private static HttpURLConnection enviar(String pagina, String mas) throws Exception {
		// The form runs from name="formulario" up to the first </form> that follows it.
		String formulario = pagina.substring(pagina.indexOf("name=\"formulario\""), pagina.indexOf("</form>"));
		StringBuilder cuerpo = new StringBuilder(mas);
		Matcher m = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\"(?: id=\"\\w+\")? value=\"([^\"]*)\"").matcher(formulario);
		while (m.find()) {
			// Overrides the total operation of column 0 with "suma". The page writes the filter's
			// > as &gt;, so it is unescaped back before being sent.
			String valor = m.group(1).equals("hidOperacionTotalizadora0") ? "suma" : m.group(2).replace("&gt;", ">");
			cuerpo.append('&').append(m.group(1)).append('=').append(URLEncoder.encode(valor, "UTF-8"));
		}
		return ana.post("/ServletAccion", "application/x-www-form-urlencoded", cuerpo.toString().getBytes("UTF-8"));
	}

	@Test
	public void elDisenadorAbiertoDeUnaConsultaDeDosColumnasDibujaAmbas() throws Exception {
		String disenador = Navegador.texto(ana.get("/ServletAccion?ACCION=INFORMES_DIN&ESTADO=11&" + CONSULTA));
		// Column keys are expected as the absolute String.hashCode of the table name joined to the
		// qualified column, for example "TBNOTICIASTBNOTICIAS.ORDEN".
		contiene(disenador, "name=\"keyCol\" value=\"" + Math.abs("TBNOTICIASTBNOTICIAS.ORDEN".hashCode()),
				"name=\"keyCol\" value=\"" + Math.abs("TBNOTICIASTBNOTICIAS.NOTICIA".hashCode()), "name=\"txtCabeceraColumna1\"",
				"name=\"selDetalleColumnaColorFondo1\"", "<h2>Cabeceras</h2>", "<h2>Pies</h2>", "<select name=\"FORMATO\">",
				"<button name=\"ESTADO\" value=\"1\">Ver el informe</button>");
	}

	@Test
	public void laSumaDeUnaColumnaNumericaDaLaSumaEnElCsvYEnElPdf() throws Exception {
		String disenador = Navegador.texto(ana.get("/ServletAccion?ACCION=INFORMES_DIN&ESTADO=11&" + CONSULTA));
		String csv = Navegador.texto(enviar(disenador, "ESTADO=1&FORMATO=csv"));
		// The total row is 659955 + 659956 = 1319911, formatted with dot thousands and a decimal
		// comma as "1.319.911,00".
		assertTrue(csv, csv.endsWith("\"659.956,00\",Noticia 659956\n\"1.319.911,00\",\n"));
		InputStream pdf = enviar(disenador, "ESTADO=1&FORMATO=pdf").getInputStream();
		// Only page 1 is read, because two rows and a total fit on it.
		String texto = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
		assertTrue(texto, texto.contains("659.956,00") && texto.contains("1.319.911,00"));
	}

	@Test
	public void elDisenadorDeLaExportacionOfreceLosTotalesYLleganAlInforme() throws Exception {
		String disenador = Navegador.texto(ana.post("/ServletAccion", "application/x-www-form-urlencoded",
				("ACCION=EXPORT&ESTADO=11&" + CONSULTA).getBytes("UTF-8")));
		// In the export designer, column 1 starts with no total, "suma" is offered, and a script
		// writes the choice into hidOperacionTotalizadora0.
		contiene(disenador, "id=\"hidOperacionTotalizadora1\" value=\"ninguna\"", "<option value=\"suma\">",
				"document.getElementById('hidOperacionTotalizadora0').value=");
		Matcher enlace = Pattern.compile("href=\"(ServletAccion\\?ACCION=EXPORT&amp;ESTADO=2&amp;FICHERO=[^\"]+)\"")
				.matcher(Navegador.texto(enviar(disenador, "FORMATO=csv")));
		assertTrue(enlace.find());
		String csv = Navegador.texto(ana.get("/" + enlace.group(1).replace("&amp;", "&")));
		// The export CSV uses ';' and ends with the same total after the last row.
		assertTrue(csv, csv.endsWith("Noticia 659956\n1.319.911,00;\n"));
	}
}
