package ip2.comun.utilidades.encriptar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.seguridad.negocio.GenCifDcf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cifrado de identificadores con clave de sesión (CifradorFRACC, el de los visores de
 * documentos) y del login para la autenticación (GenCifDcf), con la configuración de FRACC.
 */
public class CifradorFRACCTest {

	private static final String TEXTO = "doc=42&serie=1,2 ñ";

	@BeforeClass
	public static void proveedor() {
		// El arranque de la aplicación (FRACCSpringServletListener) registra BouncyCastle.
		Security.addProvider(new BouncyCastleProvider());
	}

	private static void configuracion(String fichero) throws Exception {
		FraccConfigProperties.getFicheroProperties("classpath:ip2/comun/utilidades/encriptar/" + fichero,
				new ArrayList<String>());
	}

	private static String descifrarOError(String cifrado, String clave) {
		try {
			return CifradorFRACC.decrypt(cifrado, clave);
		} catch (EncryptionOperationNotPossibleException e) {
			return null;
		}
	}

	@Test
	public void idaYVueltaConSeguridadAlta() throws Exception {
		configuracion("cifrado-alto.properties");
		String cifrado = CifradorFRACC.encrypt(TEXTO, "A1B2C3");
		assertEquals(TEXTO, CifradorFRACC.decrypt(cifrado, "A1B2C3"));
		// Salt aleatorio: el mismo texto no se cifra dos veces igual
		assertFalse(cifrado.equals(CifradorFRACC.encrypt(TEXTO, "A1B2C3")));
		// Para URL: se codifica y, decodificado, se descifra
		String url = CifradorFRACC.encrypt(TEXTO, "A1B2C3", true);
		assertEquals(TEXTO, CifradorFRACC.decrypt(URLDecoder.decode(url, "UTF-8"), "A1B2C3"));
		assertNull(CifradorFRACC.decrypt(cifrado, " "));
		// Con la clave de otra sesión no se recupera el texto (normalmente falla el descifrado)
		assertFalse(TEXTO.equals(descifrarOError(cifrado, "OTRA00")));
	}

	/** Una sesión web con ese id y sus atributos en memoria. */
	private static HttpSession sesion(final String id) {
		final Map<Object, Object> atributos = new HashMap<Object, Object>();
		return (HttpSession) Proxy.newProxyInstance(CifradorFRACCTest.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method metodo, Object[] args) {
						if (metodo.getName().equals("getId")) {
							return id;
						}
						return metodo.getName().equals("setAttribute") ? atributos.put(args[0], args[1]) : atributos.get(args[0]);
					}
				});
	}

	@Test
	public void laClaveDeLaSesionEsSuyaYNoSaleDeSuId() throws Exception {
		HttpSession sesion = sesion("node01a2b3c4d5e6f");
		String clave = CifradorFRACC.getClaveSesion(sesion);
		assertEquals(clave, CifradorFRACC.getClaveSesion(sesion));
		assertFalse(clave.equals(CifradorFRACC.getClaveSesion(sesion("node01a2b3c4d5e6f"))));
	}

	@Test
	public void seguridadBajaDaSiempreElMismoCifrado() throws Exception {
		configuracion("cifrado-bajo.properties");
		String cifrado = CifradorFRACC.encrypt(TEXTO, "A1B2C3");
		assertEquals(cifrado, CifradorFRACC.encrypt(TEXTO, "A1B2C3"));
		assertTrue(cifrado.matches("[0-9A-F]+"));
		assertEquals(TEXTO, CifradorFRACC.decrypt(cifrado, "A1B2C3"));
	}

	private static String descifrarLoginOError(String cifrado, Date fecha) {
		try {
			return new GenCifDcf().descifrar(cifrado, fecha);
		} catch (EncryptionOperationNotPossibleException e) {
			return null;
		}
	}

	@Test
	public void loginCifradoSoloSeDescifraElMismoDiaYConLaClaveConfigurada() throws Exception {
		configuracion("cifrado-alto.properties");
		GenCifDcf gen = new GenCifDcf();
		Date hoy = new Date();
		String cifrado = gen.cifrar("usuario1", hoy);
		assertEquals("usuario1", gen.descifrar(cifrado, new Date(hoy.getTime())));
		assertFalse("usuario1".equals(descifrarLoginOError(cifrado, new Date(hoy.getTime() + 24L * 3600 * 1000))));
		// Quien no tiene la clave secreta de la configuración no lo descifra, aunque sepa el día
		FraccConfigProperties config = FraccConfigProperties.getFicheroProperties();
		config.setProperty("fracc.seguridad.cifrado.claveLogin", "otra clave");
		try {
			assertFalse("usuario1".equals(descifrarLoginOError(cifrado, hoy)));
		} finally {
			config.setProperty("fracc.seguridad.cifrado.claveLogin", "clave de prueba del login");
		}
	}
}
