/*
 * Starts the whole web application once for the class in an embedded server and drives it over
 * HTTP, one Navegador per test, so sessions never mix between tests. arrancar fills the two static
 * fields before any test and parar stops the server once at the end, so all tests share one
 * running application and its in-memory data. The tests check the startup flag and error log,
 * login outcomes for a seeded, a restricted and an unknown user, a tour of admin pages, and that a
 * failing page is mailed to the admin mailbox.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Arranca la aplicación completa (web.xml, Spring, H2, JTA, JMS, planificador) en un Jetty embebido y la usa como un
 * navegador: entrada por nombre de usuario en el entorno local, inicio, páginas de administración.
 */
public class FRACCSpringServletListenerTest {

	private static AplicacionWeb aplicacion;

	private static List<String> erroresDelArranque;

	@BeforeClass
	public static void arrancar() throws Exception {
		// Set before AplicacionWeb is built, so the tracing configuration for these tests is
		// already in place while the application starts.
		System.setProperty("trazas.config.file", "config/trazas-pruebas-arranque.xml");
		aplicacion = new AplicacionWeb();
		// A copy taken right after startup. Errors recorded later, such as the one the mail test
		// provokes on purpose, don't reach this list, so the empty-list check judges only the
		// startup.
		erroresDelArranque = new ArrayList<String>(RegistroErrores.ERRORES);
	}

	@AfterClass
	public static void parar() throws Exception {
		aplicacion.parar();
	}

	@Test
	public void laAplicacionQuedaLevantadaSinTrazasDeError() {
		ContextoFraccSesionArranque arranque = (ContextoFraccSesionArranque) ContextoAplicacionSpringHelper
				.getBean("contextoFraccSesionArranque");
		// Once startup has finished, the startup context holds APLICACION_LEVANTADA as
		// Boolean.TRUE. The error list is used as the failure message, so a failure shows what was
		// logged.
		assertEquals(Boolean.TRUE, arranque.getAtributo("APLICACION_LEVANTADA"));
		assertTrue(erroresDelArranque.toString(), erroresDelArranque.isEmpty());
	}

	@Test
	public void unUsuarioSembradoEntraYVeSuInicio() throws Exception {
		Navegador ana = new Navegador(aplicacion);
		HttpURLConnection entrada = ana.entrar("admin");
		// Navegador doesn't follow redirects, so a good login shows up as a 302 whose Location
		// ends in /inicio.
		assertEquals(302, entrada.getResponseCode());
		assertTrue(entrada.getHeaderField("Location"), entrada.getHeaderField("Location").endsWith("/inicio"));
		HttpURLConnection inicio = ana.get("/inicio");
		assertEquals(200, inicio.getResponseCode());
		String pagina = Navegador.texto(inicio);
		assertTrue(pagina, pagina.contains("Ana Administradora"));
		assertTrue(pagina, pagina.contains("Bienvenida: la aplicaci\u00f3n est\u00e1 en marcha"));
		assertTrue(pagina, pagina.contains("Copia de seguridad"));
	}

	@Test
	public void elUsuarioSinPermisoNoEntraEnLaAdministracion() throws Exception {
		Navegador carlos = new Navegador(aplicacion);
		carlos.entrar("consulta");
		assertEquals(200, carlos.get("/inicio").getResponseCode());
		// The restricted user gets the home page but a 403 on an admin path, so being logged in is
		// not enough to reach administration.
		assertEquals(403, carlos.get("/admin/sistema/infoSistema").getResponseCode());
	}

	@Test
	public void unUsuarioDesconocidoEsRechazado() throws Exception {
		Navegador intruso = new Navegador(aplicacion);
		HttpURLConnection entrada = intruso.entrar("nadie");
		// An unknown user is sent to the access-denied page and has no logged-in session, so a
		// later request for /inicio redirects to /identificarse.
		assertTrue(entrada.getHeaderField("Location"), entrada.getHeaderField("Location").endsWith("/AccesoDenegado.jsp"));
		HttpURLConnection inicio = intruso.get("/inicio");
		assertEquals(302, inicio.getResponseCode());
		assertTrue(inicio.getHeaderField("Location"), inicio.getHeaderField("Location").contains("/identificarse"));
	}

	@Test
	public void lasPaginasDeFraccRespondenAlAdministrador() throws Exception {
		Navegador ana = new Navegador(aplicacion);
		ana.entrar("admin");
		// Each row pairs a path with a fragment its page must contain. The loop requests every
		// path with the same admin session and puts the path in the failure message.
		String[][] paginas = { { "/info/about", "Acerca de" }, { "/AyudaApp/inicio", "/ayuda/inicio.html" },
				{ "/admin/sistema/infoSistema", "Datos del sistema" }, { "/admin/traza/ver", "Trazas" },
				{ "/admin/planificadores/listar", "PlanificadorFracc" }, { "/admin/auditoria/formulario", "auditor" },
				{ "/admin/noticias/listar", "Bienvenida" }, { "/admin/seguridad/listOperaciones", "ADMIN" },
				{ "/admin/iconos/listar", "guardar" }, { "/admin/axis/index", "Axis" },
				{ "/admin/cdm/consultaDatos", "filtroCdm" } };
		for (String[] pagina : paginas) {
			HttpURLConnection respuesta = ana.get(pagina[0]);
			assertEquals(pagina[0], 200, respuesta.getResponseCode());
			String texto = Navegador.texto(respuesta);
			assertTrue(pagina[0] + ": " + texto, texto.contains(pagina[1]));
		}
	}

	@Test
	public void unErrorEnUnaPaginaLlegaPorCorreoAlAdministrador() throws Exception {
		Navegador ana = new Navegador(aplicacion);
		ana.entrar("admin");
		// The last segment is not a number, so the page fails and the error mail is triggered. The
		// response itself is not checked.
		ana.get("/admin/auditoria/registro/noEsUnNumero");
		Properties props = new Properties();
		props.put("mail.pop3.host", "localhost");
		props.put("mail.pop3.port", System.getProperty("fracc.correo.puertoPop3"));
		String avisos = "";
		// Polls the POP3 mailbox up to 20 times and sleeps 250 ms before each try, which gives
		// delivery about 5 seconds. A fresh store and folder are opened each round so that new
		// mail is seen. Subjects and bodies are appended to avisos until the failing path appears.
		for (int intento = 0; intento < 20 && !avisos.contains("/admin/auditoria/registro/noEsUnNumero"); intento++) {
			Thread.sleep(250);
			Store buzon = Session.getInstance(props).getStore("pop3");
			buzon.connect("admin@localhost", "admin@localhost");
			Folder entrada = buzon.getFolder("INBOX");
			entrada.open(Folder.READ_ONLY);
			for (Message aviso : entrada.getMessages()) {
				avisos += aviso.getSubject() + " " + aviso.getContent();
			}
			entrada.close(false);
			buzon.close();
		}
		assertTrue(avisos, avisos.contains("[FRACC] Error en la aplicaci\u00f3n"));
		assertTrue(avisos, avisos.contains("/admin/auditoria/registro/noEsUnNumero"));
	}
}
