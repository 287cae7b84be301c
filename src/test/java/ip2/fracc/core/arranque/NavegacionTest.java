/*
 * Starts one embedded application for the whole class, logs in once as admin and then requests
 * /ServletAccion and /inicio through the same Navegador, so every test shares one session cookie.
 * Tests check only response text, headers and status codes, and most assertions pass the page as
 * the failure message so a mismatch shows what was rendered.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Las acciones de /ServletAccion llegan a la página de su estado o envían su documento (interceptor de navegación y
 * fracc-acciones.xml), y las vistas de FRACC se pintan con los tags fracc: y comun:.
 */
public class NavegacionTest {

	/**
	 * Shared by all tests; created in arrancar and stopped in parar.
	 */
	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		// Set before the application starts, so it reads the test logging configuration when it
		// boots.
		System.setProperty("trazas.config.file", "config/trazas-pruebas-arranque.xml");
		aplicacion = new AplicacionWeb();
		ana = new Navegador(aplicacion);
		// Every test relies on this login, since its requests carry the session cookie it leaves
		// in ana.
		ana.entrar("admin");
	}

	@AfterClass
	public static void parar() throws Exception {
		aplicacion.parar();
	}

	@Test
	public void laGestionDeTablasMuestraLasTablasDeTbtablas() throws Exception {
		String pagina = Navegador.texto(ana.get("/ServletAccion?ACCION=GES_TAB&PILA=CLR"));
		assertTrue(pagina, pagina.contains("<title>Gesti\u00f3n de tablas</title>"));
		assertTrue(pagina, pagina.contains("TABLA=TBPARAMETROS"));
		assertTrue(pagina, pagina.contains("Noticias"));
	}

	@Test
	public void laListaDeArchivosDescargaElFichero() throws Exception {
		// The absolute path is URL-encoded because it contains path separators that cannot go raw
		// in the query string.
		String fichero = URLEncoder.encode(new File("pom.xml").getAbsolutePath(), "UTF-8");
		HttpURLConnection descarga = ana.get("/ServletAccion?ACCION=LISARCH&ESTADO=2&NOMBRE_DESCARGA=pom.xml&FICHERO_DESCARGA=" + fichero);
		assertEquals(200, descarga.getResponseCode());
		assertEquals("attachment; filename=pom.xml", descarga.getHeaderField("Content-Disposition"));
		assertTrue(Navegador.texto(descarga).contains("<artifactId>"));
	}

	@Test
	public void laListaDeArchivosNoDescargaFueraDelDirectorioDeTrabajo() throws Exception {
		// The temporary file lands in the system temp directory, outside the working directory, so
		// the download must be refused with FRACC.LIA.FUN.004 and the content must not appear.
		File fuera = File.createTempFile("fuera", ".txt");
		fuera.deleteOnExit();
		FileUtils.writeStringToFile(fuera, "contenido de fuera", "UTF-8");
		String fichero = URLEncoder.encode(fuera.getAbsolutePath(), "UTF-8");
		String pagina = Navegador.texto(ana.get("/ServletAccion?ACCION=LISARCH&ESTADO=2&NOMBRE_DESCARGA=fuera.txt&FICHERO_DESCARGA=" + fichero));
		assertTrue(pagina, !pagina.contains("contenido de fuera") && pagina.contains("FRACC.LIA.FUN.004"));
	}

	@Test
	public void elInicioPintaElMenuYLaCabeceraConLosTags() throws Exception {
		HttpURLConnection inicio = ana.get("/inicio");
		String pagina = Navegador.texto(inicio);
		assertEquals("SAMEORIGIN", inicio.getHeaderField("X-Frame-Options"));
		assertTrue(pagina, pagina.contains("<a href=\"/ServletAccion?ACCION=GES_TAB&PILA=CLR\">Gesti\u00f3n de tablas</a>"));
		assertTrue(pagina, pagina.contains("<div id=\"fracc-contenedor-cabecera\""));
	}

	@Test
	public void laAccionYElEstadoDecidenLaVista() throws Exception {
		// Each case pairs a request with text its page must contain: an unknown action and a
		// non-numeric state both end in FRACC.WEB.FUN.000, and a viewName parameter does not
		// replace the view that GES_TAB state 0 chooses.
		String[][] casos = { { "/ServletAccion?ACCION=NOEXISTE", "FRACC.WEB.FUN.000" },
				{ "/ServletAccion?ACCION=LISARCH&ESTADO=x", "FRACC.WEB.FUN.000" },
				{ "/ServletAccion?ACCION=GES_TAB&ESTADO=0&viewName=fracc/home.jsp", "TABLA=TBPARAMETROS" } };
		for (String[] caso : casos) {
			String pagina = Navegador.texto(ana.get(caso[0]));
			// No case may land on the welcome page, so a fall back to the home view fails the
			// test.
			assertTrue(caso[0] + ": " + pagina, pagina.contains(caso[1]) && !pagina.contains("Bienvenido/a"));
		}
	}
}
