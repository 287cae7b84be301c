/*
 * Starts the application once, logs in as admin and checks two pages. The system page must show
 * the test JVM's Java version, the operating system name and a jetty/ server string. The help
 * footer of a resource must list its linked resources as HTML links rather than raw XML. enviar
 * posts url-encoded forms to /ServletAccion in the shared session.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * [pantallas-3] La página de datos del sistema y el pie de la ayuda, en la aplicación en marcha y como administrador.
 */
public class PantallasSistemaTest {

	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		aplicacion = new AplicacionWeb();
		ana = new Navegador(aplicacion);
		ana.entrar("admin");
	}

	@AfterClass
	public static void parar() throws Exception {
		aplicacion.parar();
	}

	private static String enviar(String cuerpo) throws Exception {
		return Navegador.texto(ana.post("/ServletAccion", "application/x-www-form-urlencoded", cuerpo.getBytes("UTF-8")));
	}

	@Test
	public void losDatosDelSistemaMuestranJavaElSistemaOperativoYElServidor() throws Exception {
		String pagina = Navegador.texto(ana.get("/admin/sistema/infoSistema"));
		// The expected values come from the test JVM's own properties, since the server runs in
		// the same process.
		assertTrue(pagina, pagina.contains(System.getProperty("java.version")) && pagina.contains(System.getProperty("os.name"))
				&& pagina.contains("jetty/"));
	}

	@Test
	public void elPieDeLaAyudaMuestraLosEnlacesDelRecursoSinDeclaracionXml() throws Exception {
		enviar("ACCION=HLP_PROYECTO&ESTADO=1&CODPRY=PIE&DESPRY=Pie");
		assertTrue(enviar("ACCION=HLP_RECURSO&ESTADO=1&CODPRY=PIE&CODREC=GUIA&CODTPREC=2&URLREC=/ayuda/guia.html"
				+ "&TXTLINKREC=Gu%C3%ADa+r%C3%A1pida&ORDAYUDA=01").contains("Se ha dado de alta el recurso"));
		// seleccionados=GUIA links INICIO to the GUIA resource, which is the link its footer must
		// show.
		assertTrue(enviar("ACCION=HLP_RECURSO&ESTADO=1&CODPRY=PIE&CODREC=INICIO&CODTPREC=2&URLREC=/ayuda/inicio.html"
				+ "&TXTLINKREC=Inicio&ORDAYUDA=02&seleccionados=GUIA").contains("Se ha dado de alta el recurso"));
		String pie = Navegador.texto(ana.get("/ServletAccion?ACCION=HLP_AYUDAGESTION&ESTADO=4&CODPRY=PIE&CODREC=INICIO"));
		assertTrue(pie, pie.contains("<a href=\"/ayuda/guia.html\" target=\"cuerpo\">Gu\u00eda r\u00e1pida</a>"));
		// The footer must arrive rendered, with neither an XML declaration nor a PIE element left
		// in it.
		assertFalse(pie, pie.contains("<?xml") || pie.contains("<PIE>"));
	}
}
