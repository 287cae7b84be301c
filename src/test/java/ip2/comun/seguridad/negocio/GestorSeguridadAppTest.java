/*
 * Checks how GestorSeguridadApp gets a token for SGIFE and keeps it in the naming context. Setup
 * swaps the JNDI factory for JndiConEnlace, starts an embedded HTTP server with the token servlet
 * under /tokenc, and serves owls-fracc-config.properties through a wrapping context class loader
 * so the service URL points at that server. It then writes the WS_TOKS_* rows into the parametros
 * table and refreshes the configuration. parar restores the class loader and the factory and stops
 * the server.
 */
package ip2.comun.seguridad.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.planificador.negocio.EntornoServicios;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.EmbeddedServer;
import standin.token.TokenStandInServlet;

/**
 * The application's token for a web service, asked of the token service (its stand-in) with the
 * WS_TOKS_* parameters of the application and kept in the naming context as WS_TOKENSER_<service>.
 */
public class GestorSeguridadAppTest {

	private static EmbeddedServer servidor;
	/**
	 * Saved in entorno so that parar can put them back.
	 */
	private static ClassLoader cargadorOriginal;
	private static String fabricaOriginal;

	/** The test JNDI (EntornoServicios.JNDI) that also binds, as the server's does. */
	public static class JndiConEnlace implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> entorno) {
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
					new InvocationHandler() {
						public Object invoke(Object ctx, Method m, Object[] args) throws Exception {
							// null when the method takes no arguments. lookup(null) then finds no
							// map key and throws NameNotFoundException.
							String nombre = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
							if (m.getName().equals("lookup")) {
								if (EntornoServicios.JNDI.containsKey(nombre)) {
									return EntornoServicios.JNDI.get(nombre);
								}
								throw new NameNotFoundException(nombre);
							}
							if (m.getName().equals("rebind") || m.getName().equals("bind")) {
								// bind and rebind both replace any entry with that name, so bind
								// never fails on a name already taken.
								EntornoServicios.JNDI.put(nombre, args[1]);
								return null;
							}
							if (m.getName().equals("close")) {
								return null;
							}
							throw new UnsupportedOperationException(m.getName());
						}
					});
		}
	}

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoServicios.preparar();
		// Read after preparar has set it, so parar restores the EntornoServicios factory.
		fabricaOriginal = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JndiConEnlace.class.getName());
		// preparar gave the service locator a context from the old factory. This replaces it with
		// one that can bind.
		ServiceLocatorIP2.setInitialContext(new InitialContext());

		servidor = new EmbeddedServer("/tokenc/*", TokenStandInServlet.class, null, null);
		System.setProperty("entorno", "local");
		// Built before the anonymous loader captures it as a final local.
		final String config = "owls.fracc.seguridad.urlwsaccesoapp.DESARROLLO=" + servidor.url("/tokenc/PublicToken.asmx") + "\n";
		cargadorOriginal = Thread.currentThread().getContextClassLoader();
		// Set on the current thread only, and restored in parar.
		Thread.currentThread().setContextClassLoader(new ClassLoader(cargadorOriginal) {
			@Override
			public InputStream getResourceAsStream(String nombre) {
				// Only this one resource name is replaced; every other name goes to the original
				// loader.
				return "owls-fracc-config.properties".equals(nombre) ? new ByteArrayInputStream(config.getBytes())
						: super.getResourceAsStream(nombre);
			}
		});

		// the application's parameters (TBPARAMETROS of jdbc/parametros)
		JdbcDataSource h2 = new JdbcDataSource();
		// The same URL as in EntornoServicios, so this is the same in-memory database. IF NOT
		// EXISTS is used because preparar may already have created the table.
		h2.setURL("jdbc:h2:mem:parametros;MODE=Oracle;DB_CLOSE_DELAY=-1");
		try (Connection con = h2.getConnection(); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS TBPARAMETROS (CLAVE VARCHAR2(40) PRIMARY KEY, VALOR VARCHAR2(400))");
			// MERGE keeps one row per key if the setup runs again.
			PreparedStatement ps = con.prepareStatement("MERGE INTO TBPARAMETROS KEY (CLAVE) VALUES (?, ?)");
			String[][] filas = { { "WS_TOKS_USU_SGIFE", "fraccws" }, { "WS_TOKS_PWDU_SGIFE", "fraccws" },
					{ "WS_TOKS_SIS_SGIFE", "FRACC" }, { "WS_TOKS_PWDS_SGIFE", "clavesistema" }, { "PERIODO_VALID_TKNSER", "60" } };
			for (String[] fila : filas) {
				ps.setString(1, fila[0]);
				ps.setString(2, fila[1]);
				ps.executeUpdate();
			}
		}
		// Replaces the entry bound by preparar with a new DataSource over the same database.
		EntornoServicios.JNDI.put("jdbc/parametros", h2);
		// Makes the configuration reread the parameters just written.
		ComponenteConfiguracion.refresca();
	}

	@AfterClass
	public static void parar() throws Exception {
		Thread.currentThread().setContextClassLoader(cargadorOriginal);
		if (fabricaOriginal != null) {
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, fabricaOriginal);
		}
		servidor.stop();
	}

	@Test
	public void elTokenSePideUnaVezYSeGuardaEnElContexto() throws Exception {
		GestorSeguridadApp gestor = new GestorSeguridadApp();
		String token = gestor.getTokenAppContext("SGIFE");

		assertTrue(token != null && token.length() > 10);
		// The token is cached under WS_TOKENSER_ followed by the service name.
		assertEquals(token, EntornoServicios.JNDI.get("WS_TOKENSER_SGIFE"));
		assertTrue("el servicio de tokens lo da por bueno",
				new WSInfoAplicacion(Integer.valueOf(60)).validarTokenAplicacionCliente("fraccws", "fraccws", token, "FRACC"));

		// while it is in the context, that one is given
		EntornoServicios.JNDI.put("WS_TOKENSER_SGIFE", "0#guardado");
		// A new GestorSeguridadApp still returns the stored value, so the cache lives in the
		// naming context, not in the instance.
		assertEquals("0#guardado", new GestorSeguridadApp().getTokenAppContext("SGIFE"));

		// restarting asks the service again and replaces it
		String nuevo = new GestorSeguridadApp().reiniciarTokenAppContext("SGIFE");
		// A changed value shows the call went to the service instead of the cache.
		assertNotEquals("0#guardado", nuevo);
		assertEquals(nuevo, EntornoServicios.JNDI.get("WS_TOKENSER_SGIFE"));
	}

	@Test
	public void sinLosParametrosDelServicioNoHayToken() throws Exception {
		try {
			// OTRO has no WS_TOKS_* rows in the table.
			new GestorSeguridadApp().getTokenApp("OTRO");
			fail();
		} catch (ExcepcionTecnica e) {
			assertEquals("FRACC.GSA.TEC.003", e.getMensaje().getCodigo());
		}
	}
}
