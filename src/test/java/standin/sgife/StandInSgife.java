/*
 * Keeps one shared Jetty server, started on first use, with the SGIFE and ENI servlets. It also
 * acts as a signer for tests: it loads a test PKI key entry from a PKCS#12 resource, exports its
 * certificate and signs Base64-decoded data with that key.
 */
package standin.sgife;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Test support: serves the SGIFE and ENI stand-ins in an embedded Jetty on a free port, at the
 * paths web.xml maps them to, and plays the signer (test PKI keys, SHA256withRSA).
 */
public final class StandInSgife {

	private static Server server;

	private StandInSgife() {
	}

	/** Base URL of the SGIFE services ({@code http://localhost:port/sgife/}); starts them once per test JVM. */
	public static synchronized String url() throws Exception {
		if (server == null) {
			Server s = new Server(0);
			ServletContextHandler ctx = new ServletContextHandler();
			ctx.addServlet(SgifeStandInServlet.class, "/sgife/*");
			ctx.addServlet(EniStandInServlet.class, "/sgife/ENIDocumentos");
			s.setHandler(ctx);
			s.start();
			server = s;
		}
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/sgife/";
	}

	/** Key and certificate of a test PKI holder (usuario, caducado, revocado, ...). */
	public static KeyStore.PrivateKeyEntry clave(String nombre) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// A missing resource gives a null stream: load then creates an empty store, and in.close()
		// throws NullPointerException.
		InputStream in = StandInSgife.class.getClassLoader().getResourceAsStream("standin/pki/" + nombre + ".p12");
		ks.load(in, "prueba".toCharArray());
		in.close();
		// Only the first alias is read, and the same password opens both the store and the key.
		return (KeyStore.PrivateKeyEntry) ks.getEntry(ks.aliases().nextElement(),
				new KeyStore.PasswordProtection("prueba".toCharArray()));
	}

	/** The holder's certificate in Base64 DER. */
	public static String cert(KeyStore.PrivateKeyEntry e) throws Exception {
		return Base64.encodeBase64String(((X509Certificate) e.getCertificate()).getEncoded());
	}

	/** What the signer's browser does with the string to sign (Base64): its SHA256withRSA value, in Base64. */
	public static String firmar(String cadena, PrivateKey k) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(k);
		// The decoded bytes are the data itself, because SHA256withRSA hashes them before signing,
		// so no digest is computed here.
		s.update(Base64.decodeBase64(cadena));
		return Base64.encodeBase64String(s.sign());
	}
}
