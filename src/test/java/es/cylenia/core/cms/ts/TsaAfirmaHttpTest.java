/*
 * Runs TsaAfirmaHttp against TsaStandInServlet served over TLS. start makes a key with
 * server-authentication usage for CN=localhost and loads it into an in-memory server key store. It
 * exports only the certificate to a temporary trust store file and points the JVM's javax.net.ssl
 * properties at it, so the HTTPS client accepts the server. stop clears all three properties and
 * deletes the file.
 */
package es.cylenia.core.cms.ts;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.EmbeddedServer;
import standin.StandInKeys;
import standin.tsa.TsaStandInServlet;

/**
 * An external TSA client (HTTPS, as the client forces) against the time-stamp stand-in served
 * over TLS with a test key, trusted through javax.net.ssl.trustStore.
 */
public class TsaAfirmaHttpTest {

	private static EmbeddedServer tsa;
	private static File trust;

	@BeforeClass
	public static void start() throws Exception {
		KeyStore.PrivateKeyEntry tls = StandInKeys.make("CN=localhost", KeyPurposeId.id_kp_serverAuth);
		KeyStore server = KeyStore.getInstance("PKCS12");
		// load(null, null) initialises an empty key store, which is required before any entry can
		// be set.
		server.load(null, null);
		server.setEntry("tls", tls, new KeyStore.PasswordProtection("clave".toCharArray()));
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		// Only the certificate goes into the trust store, never the private key.
		trusted.setCertificateEntry("tls", tls.getCertificate());
		trust = File.createTempFile("trust", ".p12");
		OutputStream out = new FileOutputStream(trust);
		trusted.store(out, "clave".toCharArray());
		out.close();
		// These JVM-wide properties must be set before the first TLS connection, because the
		// default SSL context reads them once, when it is created.
		System.setProperty("javax.net.ssl.trustStore", trust.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "clave");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		tsa = new EmbeddedServer("/tsa", TsaStandInServlet.class, server, "clave");
	}

	@AfterClass
	public static void stop() throws Exception {
		tsa.stop();
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
		trust.delete();
	}

	@Test
	public void stampCarriesTheRequestedPolicyAndVerifiesOverTheData() throws Exception {
		byte[] datos = "documento".getBytes();
		byte[] token = new TsaAfirmaHttp(tsa.url("/tsa"), null, "PKCS12", null, "pruebas")
				.getTimeStampResponse(datos);

		// The token must carry the policy OID the client requests, and must then verify over the
		// same data.
		assertEquals(TsaAfirmaHttp.oid,
				new TimeStampToken(new CMSSignedData(token)).getTimeStampInfo().getPolicy());
		new SGIFETSBC().verifyTS(datos, token, null, true, false);
	}
}
