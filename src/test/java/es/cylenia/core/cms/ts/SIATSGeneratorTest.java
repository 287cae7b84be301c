/*
 * Covers both ways a time-stamp token is obtained. One is a local P12 generator initialised with a
 * key file made in start. The other is an HTTP request to TsaStandInServlet served by an
 * EmbeddedServer. Each token is parsed by SIATS and verified over the original data by SGIFETSBC,
 * while a token checked against other data and a wrong key password must raise SIAException. The
 * key file and the server are shared by all tests and removed in stop.
 */
package es.cylenia.core.cms.ts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.cylenia.core.exceptions.SIAException;

import java.io.File;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.EmbeddedServer;
import standin.StandInKeys;
import standin.tsa.TsaStandInServlet;

/**
 * Time stamps from SIATSGenerator: signed locally with the TSA key of a PKCS#12 file, and asked of
 * the time-stamp stand-in over HTTP; each read back with SIATS and checked with SGIFETSBC.
 */
public class SIATSGeneratorTest {

	private static final byte[] DATOS = "documento a sellar".getBytes();

	private static File p12;
	private static EmbeddedServer tsa;

	@BeforeClass
	public static void start() throws Exception {
		p12 = File.createTempFile("tsa", ".p12");
		// The certificate carries the timeStamping extended key usage and is stored under alias
		// fechar with password clave, the password init later opens it with.
		StandInKeys.store(StandInKeys.make("CN=Sellado, O=Pruebas, C=ES", KeyPurposeId.id_kp_timeStamping),
				"fechar", "clave", p12);
		tsa = new EmbeddedServer("/tsa", TsaStandInServlet.class, null, null);
	}

	@AfterClass
	public static void stop() throws Exception {
		tsa.stop();
		p12.delete();
	}

	@Test
	public void timeStampTokenSignedWithTheP12KeyVerifiesOverTheData() throws Exception {
		TSGeneratorInterface gen = TSGeneratorInterface.getInstancia(TSGeneratorInterface.P12);
		gen.init(p12.getPath(), "clave");
		long antes = System.currentTimeMillis();
		byte[] token = gen.getTimeStampToken(null, DATOS, false);

		SIATS ts = new SIATS(token);
		// The certificate inside the token must match, byte for byte, the one the generator
		// reports, which shows the token was signed with the P12 key.
		assertArrayEquals(gen.getPublicCertificate(null).getEncoded(), ts.getTSACertificate().getEncoded());
		// The token time must lie within 60 seconds of the moment just before the request.
		assertTrue(Math.abs(ts.getDateTS().getTime() - antes) < 60000);
		new SGIFETSBC().verifyTS(DATOS, token, null, true, false);
	}

	@Test
	public void timeStampFromTheTsaOverHttpVerifiesOverTheData() throws Exception {
		byte[] respuesta = SIATSGenerator.sendTSRequestHTTP(DATOS, tsa.url("/tsa"));

		SIATS ts = new SIATS(respuesta);
		assertTrue(ts.getTSACertificate().getSubjectDN().getName().contains("TSA stand-in"));
		new SGIFETSBC().verifyTS(DATOS, respuesta, null, true, false);
	}

	@Test
	public void aStampOverOtherDataIsRejected() throws Exception {
		byte[] respuesta = SIATSGenerator.sendTSRequestHTTP(DATOS, tsa.url("/tsa"));
		try {
			// Verifying against different bytes must fail with a message saying the stamp does not
			// correspond to the data.
			new SGIFETSBC().verifyTS("otro documento".getBytes(), respuesta, null, false, false);
			fail("sello de otros datos aceptado");
		} catch (SIAException e) {
			assertTrue(e.getDescription(), e.getDescription().contains("no corresponde"));
		}
	}

	@Test(expected = SIAException.class)
	public void aWrongPasswordOfTheTsaKeyIsRefused() throws Exception {
		// The password differs from the one the file was stored with, so init must throw before
		// any token is requested.
		TSGeneratorInterface.getInstancia(TSGeneratorInterface.P12).init(p12.getPath(), "otra");
	}
}
