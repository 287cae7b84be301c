/*
 * Checks, with the application running and an admin session opened once, that the home menu is
 * rendered exactly once and the same on every request, and that the scheduler and Axis admin pages
 * show live data. It also checks that /ServletAccion screens and admin paths are granted by this
 * application's own permissions, so a restricted user gets 403 even when another application in
 * the shared tables grants the same action id.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * El menú del inicio, las páginas de administración que cuelgan de él y quién ejecuta las pantallas de
 * /ServletAccion, con la aplicación en marcha.
 */
public class MenuAdminTest {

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

	private static String menuDelInicio() throws Exception {
		String inicio = Navegador.texto(ana.get("/inicio"));
		// Cuts the menu out of the home page between its opening div and the end-of-menu marker.
		return inicio.substring(inicio.indexOf("<div class=\"capa-menu\""), inicio.indexOf("</div><!-- menu -->"));
	}

	@Test
	public void elMenuSePintaUnaVezYIgualEnCadaPeticion() throws Exception {
		String menu = menuDelInicio();
		// Splitting with limit -1 keeps trailing empty pieces, so a length of 2 means exactly one
		// occurrence, even when it sits at the very end.
		assertEquals(menu, 2, menu.split(">Inicio</a>", -1).length);
		assertEquals(menu, 2, menu.split("id=\"menu-fracc\"", -1).length);
		assertTrue(menu, menu.contains("/admin/axis/index"));
		// A second request must give the same markup, so nothing is added to the menu from one
		// request to the next.
		assertEquals(menu, menuDelInicio());
	}

	@Test
	public void lasPaginasDeAdministracionMuestranSusDatos() throws Exception {
		assertTrue(Navegador.texto(ana.get("/admin/planificadores/listar")).contains("PlanificadorFracc: levantado"));
		String servicios = Navegador.texto(ana.get("/admin/axis/index"));
		assertTrue(servicios, servicios.contains("<li>Version<ul><li>getVersion</li>"));
		String componentes = Navegador.texto(ana.get("/admin/axis/config"));
		assertTrue(componentes, componentes.contains("axis-1.4.jar"));
	}

	@Test
	public void soloElAdministradorEjecutaLasPantallasDeServletAccion() throws Exception {
		Navegador carlos = new Navegador(aplicacion);
		carlos.entrar("consulta");
		assertEquals(403, carlos.get("/ServletAccion?ACCION=GES_TAB").getResponseCode());
		HttpURLConnection tablas = ana.get("/ServletAccion?ACCION=GES_TAB");
		assertEquals(200, tablas.getResponseCode());
		assertTrue(Navegador.texto(tablas).contains("TBPARAMETROS"));
	}

	@Test
	public void losPermisosDeOtraAplicacionNoAutorizanEnEsta() throws Exception {
		// Otra aplicación de las mismas tablas da a CONSULTA una acción suya con el mismo id que ADMIN
		Connection bd = DriverManager.getConnection("jdbc:h2:mem:fracc", "fracc", "");
		// The rows are inserted straight into the application's in-memory database. The finally
		// block deletes them again, so the rest of the class sees the original permissions.
		bd.createStatement().execute("INSERT INTO USRACCIONES VALUES ('OTRA', 'ADMIN', 'Administración', 2, 1, '/admin', '/admin/*', NULL, '1');"
				+ "INSERT INTO USRPERMISOSGRUPOS VALUES (2, 'OTRA', 'ADMIN')");
		try {
			Navegador carlos = new Navegador(aplicacion);
			carlos.entrar("consulta");
			assertEquals(403, carlos.get("/admin/planificadores/listar").getResponseCode());
		} finally {
			bd.createStatement().execute("DELETE FROM USRPERMISOSGRUPOS WHERE APLI = 'OTRA'; DELETE FROM USRACCIONES WHERE APLI = 'OTRA'");
			bd.close();
		}
	}
}
