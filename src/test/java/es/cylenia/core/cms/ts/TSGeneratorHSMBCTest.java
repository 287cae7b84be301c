/*
 * Tests the HSM time-stamp generator with the partition backed by a PKCS#12 file, whose path is
 * published in the luna.keystore property before any test. init logs in with the partition
 * password, getTimeStampToken signs with the key labelled fechar, and close ends the session.
 * Stamping without init must fail. The property is cleared and the file deleted after the class.
 */
package es.cylenia.core.cms.ts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import es.cylenia.core.exceptions.SIAException;

import java.io.File;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInKeys;

/**
 * The HSM time-stamp path: TSGeneratorHSMBC logs into the Luna HSM (its stand-in over a software
 * PKCS#12 partition) and signs the token with the key labelled "fechar".
 */
public class TSGeneratorHSMBCTest {

	private static File particion;

	@BeforeClass
	public static void start() throws Exception {
		particion = File.createTempFile("hsm", ".p12");
		StandInKeys.store(StandInKeys.make("CN=Sellado HSM, OU=Firma, O=Pruebas, C=ES",
				KeyPurposeId.id_kp_timeStamping), "fechar", "clave-hsm", particion);
		// Set before any generator is created, so the HSM path opens this file as its partition.
		System.setProperty("luna.keystore", particion.getPath());
	}

	@AfterClass
	public static void stop() {
		System.clearProperty("luna.keystore");
		particion.delete();
	}

	@Test
	public void tokenSignedInTheHsmVerifiesOverTheData() throws Exception {
		byte[] datos = "documento".getBytes();
		TSGeneratorInterface gen = TSGeneratorInterface.getInstancia(TSGeneratorInterface.HSM);
		// clave-hsm must match the password the partition file was stored with in start.
		gen.init("cluster-pruebas", "clave-hsm");
		try {
			byte[] token = gen.getTimeStampToken("fechar", datos, false);

			SIATS ts = new SIATS(token);
			assertArrayEquals(gen.getPublicCertificate("fechar").getEncoded(), ts.getTSACertificate().getEncoded());
			new SGIFETSBC().verifyTS(datos, token, null, true, false);
		} finally {
			// close runs in finally, so the HSM session ends even when an assertion fails.
			gen.close();
		}
	}

	@Test
	public void withoutLoginTheHsmRefusesToStamp() throws Exception {
		try {
			// A fresh instance with no init call has no session, so stamping must throw
			// SIAException.
			TSGeneratorInterface.getInstancia(TSGeneratorInterface.HSM).getTimeStampToken("fechar",
					"documento".getBytes(), false);
			fail("sello sin sesion con el HSM");
		} catch (SIAException e) {
			// No está conectado al HSM
		}
	}
}
