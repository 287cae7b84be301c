package ip2.comun.seguridad.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.cylenia.comunes.tokenCL.ValTokenCL;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.planificador.negocio.EntornoServicios;
import ip2.comun.seguridad.negocio.utilidades.Constantes;
import ip2.comun.seguridad.negocio.utilidades.RespuestasWSParser;
import ip2.fracc.dominio.seguridad.AlmacenTokensAplicacion;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.EmbeddedServer;
import standin.token.TokenStandInServlet;

/**
 * Un usuario se identifica en el servicio de tokens (el de sustitución, con el registro
 * standin/usuarios-token.properties) y la aplicación comprueba su token y lee sus datos con
 * WSInfoUsuarios; una aplicación cliente obtiene y valida su token con WSInfoAplicacion.
 */
public class WSInfoUsuariosTest {

	/**
	 * One server for the whole class; the URLs written into the in-memory config come from its
	 * `url()`.
	 */
	private static EmbeddedServer servidor;

	/**
	 * Kept so `parar()` can restore the loader; otherwise later code on this thread would still
	 * read the in-memory config.
	 */
	private static ClassLoader cargadorOriginal;

	@BeforeClass
	public static void entorno() throws Exception {
		servidor = new EmbeddedServer("/tokenc/*", TokenStandInServlet.class, null, null);
		System.setProperty("entorno", "local");
		// owls-fracc-config.properties como lo ve la aplicación, con el puerto de este servidor
		final String config = "owls.fracc.seguridad.urlwsinfousuario.DESARROLLO=" + servidor.url("/tokenc/Service1.asmx")
				+ "\nowls.fracc.seguridad.urlwsaccesoapp.DESARROLLO=" + servidor.url("/tokenc/PublicToken.asmx") + "\n";
		cargadorOriginal = Thread.currentThread().getContextClassLoader();
		// Only the name owls-fracc-config.properties is answered from memory; every other resource
		// is delegated to the original loader.
		Thread.currentThread().setContextClassLoader(new ClassLoader(cargadorOriginal) {
			@Override
			public InputStream getResourceAsStream(String nombre) {
				return "owls-fracc-config.properties".equals(nombre) ? new ByteArrayInputStream(config.getBytes())
						: super.getResourceAsStream(nombre);
			}
		});
	}

	@AfterClass
	public static void parar() throws Exception {
		Thread.currentThread().setContextClassLoader(cargadorOriginal);
		servidor.stop();
	}

	private static String identificarse(String usuario, String password) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(servidor.url("/tokenc/acceso")).openConnection();
		// `setDoOutput(true)` makes `HttpURLConnection` send a POST, whose form body is
		// "usuario=…&password=…".
		con.setDoOutput(true);
		OutputStream salida = con.getOutputStream();
		salida.write(("usuario=" + usuario + "&password=" + password).getBytes("UTF-8"));
		salida.close();
		// The status is checked before reading, so an error response fails here rather than
		// throwing from `getInputStream`.
		assertEquals(200, con.getResponseCode());
		// With delimiter "\A" (start of input), `Scanner` returns the whole body as one token,
		// which is the user token; an empty body would throw `NoSuchElementException`.
		return new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void tokenDeUsuarioSeCompruebaYDaSusDatos() throws Exception {
		String token = identificarse("admin", "admin");
		WSInfoUsuarios info = new WSInfoUsuarios(token, "FRACCWS", "60");
		assertTrue(info.isTokenValido());
		Usuario usuario = info.getUsuario();
		assertEquals(Integer.valueOf(100), usuario.getTipoAcceso());
		assertEquals("admin", usuario.getLogin());
		assertEquals("admin@localhost", usuario.getEmail());
		assertEquals("00000000T", usuario.getDni());
		assertEquals("Administrador FRACC", usuario.getNombreCompleto());
		// el mismo token lo entiende la firma (ValTokenCL)
		assertEquals("00000000T", ValTokenCL.obtDniToken(token));
	}

	@Test
	public void tokenAlteradoSeRechaza() throws Exception {
		String token = identificarse("externo", "externo");
		// Changes only the character at index 10: 'A' becomes 'B' and anything else becomes 'A',
		// so the token always differs in exactly that one position; the token must be at least 11
		// characters long.
		String alterado = token.substring(0, 10) + (token.charAt(10) == 'A' ? 'B' : 'A') + token.substring(11);
		try {
			new WSInfoUsuarios(alterado, "FRACCWS", "60");
			fail();
		} catch (ExcepcionTecnicaSeguridad e) {
			assertEquals(Constantes.IDMEN_EXC_TEC_WS, e.getMensaje().getCodigo());
		}
	}

	@Test
	public void tokenDeAplicacionClienteSeValida() throws Exception {
		WSInfoAplicacion aplicacion = new WSInfoAplicacion(Integer.valueOf(60));
		String token = aplicacion.getTokenAplicacion("fraccws", "fraccws", "FRACC", "clavesistema");
		assertTrue(aplicacion.validarTokenAplicacionCliente("fraccws", "fraccws", token, "FRACC"));
		// The same valid token is refused when checked for a different application name.
		assertFalse(aplicacion.validarTokenAplicacionCliente("fraccws", "fraccws", token, "OTRA"));
		assertTrue(aplicacion.validarUsuarioServicio("fraccws", "fraccws", token));
	}

	@Test
	public void usuarioConCodigoPostalVacioSeLeeSinEl() throws Exception {
		// The parser joins letras and usuario into the login ("ABC" + "123" = "ABC123"), and an
		// empty codigo_postal element gives null, not an empty string.
		Usuario usuario = RespuestasWSParser.getUsuarioFromRespuestaWS("<NewDataSet><Table><letras>ABC</letras>"
				+ "<usuario>123</usuario><codigo_postal></codigo_postal><mail>abc@localhost</mail></Table></NewDataSet>");
		assertEquals("ABC123", usuario.getLogin());
		assertEquals("abc@localhost", usuario.getEmail());
		assertNull(usuario.getDireccionPostal().getCodigoPostal());
	}

	@Test
	public void tokenDeAplicacionQueNoSeObtuvoAlArrancarSePideAlUsarlo() throws Exception {
		// Loads the test configuration into `FraccConfigProperties`; the lines below add the FRACC
		// consumer credentials to it.
		EntornoServicios.preparar();
		FraccConfigProperties config = FraccConfigProperties.getFicheroProperties();
		config.setProperty("fracc.seguridad.ws.consumidor.FRACC.usuarioExplotacion", "fraccws");
		config.setProperty("fracc.seguridad.ws.consumidor.FRACC.contraseniaExplotacion", "fraccws");
		config.setProperty("fracc.seguridad.ws.consumidor.FRACC.aplicacionServicio", "FRACC");
		config.setProperty("fracc.seguridad.ws.consumidor.FRACC.claveSistema", "clavesistema");
		// al arrancar, el servicio de tokens no responde
		final ClassLoader cargador = Thread.currentThread().getContextClassLoader();
		// For the duration of construction only, the access service points to localhost port 1, so
		// the token request made at start-up finds no service.
		Thread.currentThread().setContextClassLoader(new ClassLoader(cargador) {
			@Override
			public InputStream getResourceAsStream(String nombre) {
				return "owls-fracc-config.properties".equals(nombre) ? new ByteArrayInputStream(
						"owls.fracc.seguridad.urlwsaccesoapp.DESARROLLO=http://localhost:1/tokenc/PublicToken.asmx\n".getBytes())
						: super.getResourceAsStream(nombre);
			}
		});
		AlmacenTokensAplicacion almacen;
		try {
			// The constructor is not public and is taken by reflection; it receives the list of
			// consumer applications, here just "FRACC".
			Constructor<AlmacenTokensAplicacion> constructor = AlmacenTokensAplicacion.class.getDeclaredConstructor(List.class);
			constructor.setAccessible(true);
			almacen = constructor.newInstance(Arrays.asList("FRACC"));
		} finally {
			Thread.currentThread().setContextClassLoader(cargador);
		}
		String token = almacen.getToken("FRACC");
		assertTrue(new WSInfoAplicacion(Integer.valueOf(60)).validarTokenAplicacionCliente("fraccws", "fraccws", token, "FRACC"));
	}
}
