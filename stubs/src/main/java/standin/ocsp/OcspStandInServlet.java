// Stand-in for the remote OCSP responders the signing core asks about certificates: a small working
// RFC 6960 responder over HTTP (BouncyCastle OCSP classes), signing with a test responder key.
// Settings (system properties): standin.ocsp.keystore (+ .password) a PKCS#12 with the responder
// key, else a key made at first use; standin.ocsp.list the file of listed serials, else the
// classpath resource standin/ocsp-list.txt.
package standin.ocsp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

import standin.StandInKeys;

/**
 * POST application/ocsp-request, answer application/ocsp-response. Each certificate asked about is
 * "good" unless the list names its serial number. List lines: {@code <serial in hex> revoked
 * [yyyy-MM-dd]} or {@code <serial in hex> unknown}; '#' starts a comment. The list is read on each
 * request. A request nonce is returned in the response.
 */
public class OcspStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private KeyStore.PrivateKeyEntry key;

	public void init() throws ServletException {
		try {
			key = StandInKeys.fromSetting("standin.ocsp.keystore", "CN=OCSP stand-in, O=localhost",
					KeyPurposeId.id_kp_OCSPSigning);
		} catch (Exception e) {
			throw new ServletException("No se pudo preparar la clave del respondedor OCSP", e);
		}
		StandInKeys.installBC();
	}

	/**
	 * Only POST is served. A GET, which RFC 6960 also defines with the request in the URL, gets
	 * the HttpServlet default error because doGet is not overridden.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		byte[] answer;
		try {
			OCSPReq request;
			try {
				request = new OCSPReq(req.getInputStream());
			} catch (Exception e) {
				request = null;
			}
			if (request == null) {
				answer = new OCSPRespGenerator().generate(OCSPRespGenerator.MALFORMED_REQUEST, null).getEncoded();
			} else {
				answer = answer(request);
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
		resp.setContentType("application/ocsp-response");
		resp.setContentLength(answer.length);
		resp.getOutputStream().write(answer);
	}

	private byte[] answer(OCSPReq request) throws Exception {
		Map<BigInteger, CertificateStatus> listed = readList();
		BasicOCSPRespGenerator gen = new BasicOCSPRespGenerator(key.getCertificate().getPublicKey());
		Req[] asked = request.getRequestList();
		for (int i = 0; i < asked.length; i++) {
			// Only the serial number is looked at, not the issuer hashes of the CertID, unlike a
			// responder tied to its CAs. The same serial from two CAs therefore gets one status.
			BigInteger serial = asked[i].getCertID().getSerialNumber();
			gen.addResponse(asked[i].getCertID(),
					listed.containsKey(serial) ? listed.get(serial) : CertificateStatus.GOOD);
		}
		X509Extensions reqExt = request.getRequestExtensions();
		if (reqExt != null) {
			X509Extension nonce = reqExt.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
			if (nonce != null) {
				java.util.Hashtable<Object, X509Extension> ext = new java.util.Hashtable<Object, X509Extension>();
				ext.put(OCSPObjectIdentifiers.id_pkix_ocsp_nonce, nonce);
				gen.setResponseExtensions(new X509Extensions(ext));
			}
		}
		X509Certificate[] chain = new X509Certificate[key.getCertificateChain().length];
		for (int i = 0; i < chain.length; i++) {
			chain[i] = (X509Certificate) key.getCertificateChain()[i];
		}
		return new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
				gen.generate("SHA1WITHRSA", key.getPrivateKey(), chain, new Date(), BouncyCastleProvider.PROVIDER_NAME))
				.getEncoded();
	}

	private static Map<BigInteger, CertificateStatus> readList() throws IOException, ParseException {
		Map<BigInteger, CertificateStatus> listed = new HashMap<BigInteger, CertificateStatus>();
		String path = System.getProperty("standin.ocsp.list");
		InputStream in = path != null ? new FileInputStream(path) : OcspStandInServlet.class
				.getResourceAsStream("/standin/ocsp-list.txt");
		if (in == null) {
			return listed;
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line; (line = r.readLine()) != null;) {
				int hash = line.indexOf('#');
				String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
				if (f[0].length() == 0) {
					continue;
				}
				BigInteger serial = new BigInteger(f[0], 16);
				if (f.length > 1 && "unknown".equalsIgnoreCase(f[1])) {
					listed.put(serial, new UnknownStatus());
				} else {
					// Without a date the revocation time is the moment of each request, so it
					// moves on every call. The reason is always unspecified.
					Date when = f.length > 2 ? new SimpleDateFormat("yyyy-MM-dd").parse(f[2]) : new Date();
					listed.put(serial, new RevokedStatus(when, CRLReason.unspecified));
				}
			}
		} finally {
			r.close();
		}
		return listed;
	}
}
