/*
 * Runs the OCSP servlet in an EmbeddedServer, with a temporary revocation list named by a system
 * property. It posts one DER OCSP request holding two certificate IDs that differ only in their
 * serial. It then checks that the response is successful and signed, and that its answers come
 * back in request order: revoked for the listed serial and good for the other.
 */
package standin.ocsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.EmbeddedServer;
import standin.StandInKeys;

/**
 * Asks the OCSP stand-in about two certificates of one CA, one of them in its list of revoked
 * serials, as an OCSP client does over HTTP.
 */
public class OcspStandInServletTest {

	private static EmbeddedServer server;
	private static File list;

	@BeforeClass
	public static void start() throws Exception {
		// The list file and the standin.ocsp.list property are in place before the server starts,
		// so both exist before any request reaches the servlet.
		list = File.createTempFile("ocsp-list", ".txt");
		OutputStream out = new FileOutputStream(list);
		out.write("# revocados\n1a2b revoked 2020-01-31\n".getBytes("UTF-8"));
		out.close();
		System.setProperty("standin.ocsp.list", list.getPath());
		server = new EmbeddedServer("/ocsp", OcspStandInServlet.class, null, null);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		System.clearProperty("standin.ocsp.list");
		list.delete();
	}

	@Test
	public void answersRevokedForAListedSerialAndGoodForAnother() throws Exception {
		X509Certificate ca = (X509Certificate) StandInKeys.make("CN=Test CA, O=Test", null).getCertificate();
		OCSPReqGenerator gen = new OCSPReqGenerator();
		// CertificateID hashes the CA's name and public key with SHA-1 and adds the serial, so
		// both IDs share the same issuer hashes.
		gen.addRequest(new CertificateID(CertificateID.HASH_SHA1, ca, new BigInteger("1a2b", 16), "BC"));
		gen.addRequest(new CertificateID(CertificateID.HASH_SHA1, ca, new BigInteger("1a2c", 16), "BC"));

		HttpURLConnection conn = (HttpURLConnection) new URL(server.url("/ocsp")).openConnection();
		// setDoOutput makes this a POST, and getContentType below sends the request and waits for
		// the answer.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/ocsp-request");
		conn.getOutputStream().write(gen.generate().getEncoded());
		assertEquals("application/ocsp-response", conn.getContentType());
		OCSPResp resp = new OCSPResp(read(conn.getInputStream()));

		assertEquals(OCSPRespGenerator.SUCCESSFUL, resp.getStatus());
		BasicOCSPResp basic = (BasicOCSPResp) resp.getResponseObject();
		// Checks the signature only against the key of the first certificate the response carries,
		// not against the CA.
		assertTrue(basic.verify(basic.getCerts("BC")[0].getPublicKey(), "BC"));
		SingleResp[] answers = basic.getResponses();
		assertEquals(2, answers.length);
		assertTrue(answers[0].getCertStatus() instanceof RevokedStatus);
		assertEquals(CertificateStatus.GOOD, answers[1].getCertStatus());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop stops
		// only at the end.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
