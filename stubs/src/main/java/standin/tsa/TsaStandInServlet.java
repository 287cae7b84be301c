// Stand-in for the remote RFC 3161 time-stamp servers (TSA) the signing core calls: a small
// working time-stamp server over HTTP, signing with a test key (BouncyCastle TSP classes).
// Settings (system properties): standin.tsa.keystore (+ .password) a PKCS#12 with the TSA key, else
// a key made at first use; standin.tsa.policy the policy when the request names none.
package standin.tsa;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import standin.StandInKeys;

/**
 * POST application/timestamp-query, answer application/timestamp-reply. The token carries the
 * request's nonce and policy (or the default policy), and the TSA certificate when certReq asks.
 */
public class TsaStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_POLICY = "2.5.29.32.0";

	private static final Set<String> ALGORITHMS = new HashSet<String>(Arrays.asList(TSPAlgorithms.SHA1,
			TSPAlgorithms.SHA256, TSPAlgorithms.SHA384, TSPAlgorithms.SHA512, TSPAlgorithms.MD5));

	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
	private KeyStore.PrivateKeyEntry key;
	private String policy;

	public void init() throws ServletException {
		try {
			key = StandInKeys.fromSetting("standin.tsa.keystore", "CN=TSA stand-in, O=localhost",
					KeyPurposeId.id_kp_timeStamping);
		} catch (Exception e) {
			throw new ServletException("No se pudo preparar la clave de la TSA", e);
		}
		policy = System.getProperty("standin.tsa.policy", DEFAULT_POLICY);
		StandInKeys.installBC();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (req.getContentType() == null || !req.getContentType().startsWith("application/timestamp-query")) {
			resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE, "application/timestamp-query");
			return;
		}
		byte[] reply;
		try {
			reply = answer(req.getInputStream());
		} catch (IOException e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "TimeStampReq mal formado: " + e.getMessage());
			return;
		} catch (Exception e) {
			throw new ServletException(e);
		}
		resp.setContentType("application/timestamp-reply");
		resp.setContentLength(reply.length);
		resp.getOutputStream().write(reply);
	}

	private byte[] answer(InputStream query) throws Exception {
		TimeStampRequest request = new TimeStampRequest(query);
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(key.getPrivateKey(),
				(X509Certificate) key.getCertificate(), TSPAlgorithms.SHA1, policy);
		tokens.setCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Arrays.asList(key.getCertificateChain()))));
		TimeStampResponseGenerator gen = new TimeStampResponseGenerator(tokens, ALGORITHMS);
		TimeStampResponse response = gen.generate(request, BigInteger.valueOf(serial.incrementAndGet()),
				new Date(), BouncyCastleProvider.PROVIDER_NAME);
		return response.getEncoded();
	}
}
