/*
 * Tests the PfSign client against two servlets run in an embedded Jetty. FirmaStandInServlet
 * serves the signing operations listed in SERVICIOS_FIRMA, and AfirmaStandInServlet serves every
 * other path under /allaria/services/. The server and the client are created once for the whole
 * class, so the tests share one server state. Each test registers its own documents to avoid
 * clashes. Three-phase block signing runs as registerDocument, then initSignBlockThreePhases, a
 * local CMS signature over the returned data, and completeSignBlockThreePhases. After that, the
 * transaction can be queried.
 */
package es.pelvovio.cice.pfirma.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.fenvoza.framework.signer.SignDocument;
import es.fenvoza.framework.signer.SignTransaction;
import es.fenvoza.framework.signer.exception.SignerException;
import es.pelvovio.cice.pfirma.data.SignerBlock;
import es.pelvovio.cice.pfirma.factory.PfSignFactory;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.afirma.AfirmaStandInServlet;
import standin.afirma.PkiPrueba;
import standin.afirma.firma.FirmaStandInServlet;

/**
 * The signing-service client against the @firma stand-ins (validation and signing) in an embedded Jetty,
 * at the paths web.xml maps them to.
 */
public class PfSignTest {

	private static final String[] SERVICIOS_FIRMA = { "AlmacenarDocumento", "FirmaUsuarioBloquesF1",
			"FirmaUsuarioBloquesF3", "ObtenerInfoFirmaBloque", "ObtenerFirmaTransaccion", "ObtenerIdDocumento",
			"ValidarFirmaDocumentoBloque", "FirmaUsuario2FasesF2" };

	private static Server server;
	private static PfSign pfSign;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets Jetty pick a free port, which is read back from the connector after start.
		server = new Server(0);
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.addServlet(AfirmaStandInServlet.class, "/allaria/services/*");
		// One holder is shared by all the signing paths, so they are served by a single servlet
		// instance.
		ServletHolder firma = new ServletHolder(FirmaStandInServlet.class);
		for (String servicio : SERVICIOS_FIRMA) {
			ctx.addServlet(firma, "/allaria/services/" + servicio);
		}
		server.setHandler(ctx);
		server.start();
		Configuration conf = new CompositeConfiguration();
		conf.addProperty("signer.afirma5.application", "pfirma.test");
		conf.addProperty("signer.afirma5.endpoint", "http://localhost:"
				+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/allaria/services/");
		// "afirma5" matches the middle part of the configuration keys set above.
		pfSign = PfSignFactory.createPfSign(conf, "afirma5", null, null, null);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void blockOfTwoDocumentsIsSignedInThreePhases() throws Exception {
		byte[] contrato = "Contrato de prueba".getBytes("UTF-8");
		String id1 = pfSign.registerDocument(new SignDocument("contrato.txt", contrato));
		String id2 = pfSign.registerDocument(new SignDocument("anexo.txt", "Anexo".getBytes("UTF-8")));

		SignTransaction transaction = new SignTransaction();
		HashMap<Object, Object> extra = new HashMap<Object, Object>();
		// Passes the hash algorithm as an extra parameter; the check below computes the same
		// SHA-256 hash locally.
		extra.put("algoritmoHash", "SHA-256");
		pfSign.initSignBlockThreePhases(transaction, Arrays.asList(id1, id2), extra);
		// The data to sign comes back base64-encoded and is signed as decoded bytes.
		byte[] datos = Base64.decodeBase64(transaction.getDataToSign());
		String sha256 = Base64.encodeBase64String(MessageDigest.getInstance("SHA-256").digest(contrato));
		// Its first line is the first document's id, a colon, and the base64 SHA-256 of that
		// document's content, followed by a newline.
		assertTrue(new String(datos, "UTF-8").startsWith(id1 + ":" + sha256 + "\n"));
		assertEquals("PENDIENTE", transaction.getState());

		// phase 2, at the signer's: a detached CMS over the data to sign
		KeyStore.PrivateKeyEntry usuario = PkiPrueba.entrada(PkiPrueba.USUARIO);
		String firma = FirmaStandInServlet.firmarCms(datos, usuario.getPrivateKey(), usuario.getCertificateChain(),
				"SHA256withRSA", false);
		// Completing with a signature over exactly that data moves the transaction from PENDIENTE
		// to FIRMADA.
		pfSign.completeSignBlockThreePhases(transaction, "CMS", firma);
		assertEquals("FIRMADA", transaction.getState());

		// The map is keyed by document id. Each entry holds the one block signature and the
		// transaction id.
		Map<String, SignerBlock> bloques = pfSign.getCompleteInformationSignaturesBlockRequest(transaction);
		assertEquals(2, bloques.size());
		assertEquals(firma, bloques.get(id2).getSign());
		assertEquals(transaction.getId(), bloques.get(id2).getIdTransaction());
		// getIdDocument returns the first id of the block.
		assertEquals(id1, pfSign.getIdDocument(transaction));
		assertEquals(firma, pfSign.getSignature(transaction));
	}

	@Test
	public void blockSignatureOverOtherDataIsRefused() throws Exception {
		String id = pfSign.registerDocument(new SignDocument("otro.txt", "Otro".getBytes("UTF-8")));
		SignTransaction transaction = new SignTransaction();
		// No hash algorithm is given, so the service default applies.
		pfSign.initSignBlockThreePhases(transaction, Arrays.asList(id), new HashMap<Object, Object>());
		KeyStore.PrivateKeyEntry usuario = PkiPrueba.entrada(PkiPrueba.USUARIO);
		String firma = FirmaStandInServlet.firmarCms("otros datos".getBytes("UTF-8"), usuario.getPrivateKey(),
				usuario.getCertificateChain(), "SHA256withRSA", false);
		try {
			pfSign.completeSignBlockThreePhases(transaction, "CMS", firma);
			fail("firma de otros datos aceptada");
		} catch (SignerException e) {
			// A signature over different data is refused with a COD_103 error.
			assertTrue(e.getMessage(), e.getMessage().startsWith("COD_103"));
		}
		try {
			pfSign.getSignature(transaction);
			fail("transaccion sin firmar con firma");
		} catch (SignerException e) {
			// The refused transaction stays unsigned, so asking for its signature fails with a
			// COD_104 error instead of returning one.
			assertTrue(e.getMessage(), e.getMessage().startsWith("COD_104"));
		}
	}

	@Test
	public void twoPhaseSignatureOfTheServiceValidates() throws Exception {
		String id = pfSign.registerDocument(new SignDocument("acta.txt", "Acta".getBytes("UTF-8")));
		// The two-phase call returns a signature, and validateSignature sends that signature
		// straight back to the service for checking.
		String firma = pfSign.completeSignTwoPhases(id, "token-biometrico", "SHA256withRSA", null, null);
		String validacion = pfSign.validateSignature(firma);
		assertTrue(validacion, validacion.contains("<estado>true</estado>"));
	}

	@Test
	public void validCertificateGivesItsHolder() throws Exception {
		// The certificate is sent as base64 DER. The holder comes back as a map with keys dni,
		// nombre and apellidos.
		Map<String, String> datos = pfSign.validateCertificate(Base64.encodeBase64String(PkiPrueba.certificado(
				PkiPrueba.USUARIO).getEncoded()));
		assertEquals("12345678Z", datos.get("dni"));
		assertEquals("JUAN", datos.get("nombre"));
		assertEquals("GARCIA LOPEZ", datos.get("apellidos"));
		// A revoked certificate raises SignerException with "revocado" in its message instead of
		// returning a map.
		try {
			pfSign.validateCertificate(Base64.encodeBase64String(PkiPrueba.certificado(PkiPrueba.REVOCADO)
					.getEncoded()));
			fail("certificado revocado aceptado");
		} catch (SignerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("revocado"));
		}
	}
}
