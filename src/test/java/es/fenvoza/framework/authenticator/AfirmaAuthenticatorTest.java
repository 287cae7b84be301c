/*
 * Tests certificate login with an `Authenticator` built by `AuthenticatorFactory` from the
 * `authenticator.properties` on the classpath. Only the port is overridden, with
 * `StandInAfirma.puerto()`. Certificates come from `StandInAfirma.certificadoB64` by `PkiPrueba`
 * name. An accepted certificate yields an `AuthenticatedUserDetails` whose fields are checked. A
 * refused one must throw `AuthenticatorException` with the reason in its message.
 */
package es.fenvoza.framework.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import es.fenvoza.framework.authenticator.exception.AuthenticatorException;
import standin.afirma.PkiPrueba;
import standin.afirma.StandInAfirma;

/**
 * Certificate login through the shipped authenticator.properties, against the @firma stand-in.
 */
public class AfirmaAuthenticatorTest {

	/**
	 * Built once in `crear` and shared; a test needing other properties builds its own instance.
	 */
	private static Authenticator authenticator;

	@BeforeClass
	public static void crear() throws Exception {
		Properties props = new Properties();
		InputStream in = AfirmaAuthenticatorTest.class.getResourceAsStream("/authenticator.properties");
		props.load(in);
		in.close();
		// Only the port is replaced, so the rest of the configuration is tested as shipped.
		props.setProperty("authenticator.afirma5.port", String.valueOf(StandInAfirma.puerto()));
		authenticator = AuthenticatorFactory.createInstance(props);
	}

	@Test
	public void validCertificateGivesTheUserFromItsFields() throws Exception {
		AuthenticatedUserDetails user = authenticator.authenticate(StandInAfirma.certificadoB64(PkiPrueba.USUARIO));
		assertEquals("12345678Z", user.getIdNumber());
		assertEquals("JUAN", user.getName());
		assertEquals("GARCIA", user.getSurname1());
		assertEquals("LOPEZ", user.getSurname2());
		assertEquals("juan.12345678z@example.es", user.getEmail());
		// Besides the mapped fields, the details map also holds entries such as the issuing
		// entity's name.
		assertEquals("Stand-in PKI de pruebas", user.getDetails().get("NOMBREENTIDAD"));
	}

	@Test
	public void withoutMappingTheUserKeepsTheCertificateFields() throws Exception {
		Properties props = new Properties();
		InputStream in = AfirmaAuthenticatorTest.class.getResourceAsStream("/authenticator.properties");
		props.load(in);
		in.close();
		props.setProperty("authenticator.afirma5.port", String.valueOf(StandInAfirma.puerto()));
		// Without the default mapping the details keep the certificate's own field names, so the
		// NIF is found under "NIFResponsable" instead of through `getIdNumber`.
		props.remove("authenticator.afirma5.mapping.default");
		AuthenticatedUserDetails user = AuthenticatorFactory.createInstance(props).authenticate(
				StandInAfirma.certificadoB64(PkiPrueba.USUARIO));
		assertEquals("12345678Z", user.getDetails().get("NIFResponsable"));
	}

	@Test
	public void expiredCertificateIsRefused() throws Exception {
		assertRefused(PkiPrueba.CADUCADO, "caducado");
	}

	@Test
	public void revokedOrUnknownIssuerCertificateIsRefused() throws Exception {
		assertRefused(PkiPrueba.REVOCADO, "revocado");
		assertRefused(PkiPrueba.DESCONOCIDO, "emisor no reconocido");
	}

	@Test
	public void notACertificateIsRefused() throws Exception {
		try {
			// Uses the two-argument overload with an application name; content that is not a
			// certificate is expected to produce a message containing "errónea".
			authenticator.authenticate("bm8gZXMgdW4gY2VydGlmaWNhZG8=", "otra-app");
			fail("no es un certificado");
		} catch (AuthenticatorException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("errónea"));
		}
	}

	/**
	 * Checks that the certificate with that name is refused and that the message contains the
	 * reason, for example "caducado" for `PkiPrueba.CADUCADO`; the message itself is the assertion
	 * text.
	 */
	private static void assertRefused(String nombre, String motivo) throws Exception {
		try {
			authenticator.authenticate(StandInAfirma.certificadoB64(nombre));
			fail(nombre + " aceptado");
		} catch (AuthenticatorException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(motivo));
		}
	}
}
