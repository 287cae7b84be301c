/*
 * Starts Jetty as soon as it is constructed, with one servlet mapped at the given path. It binds
 * to localhost on a port the system picks and turns paths into full URLs for tests. It uses HTTPS
 * when a key store is given, opened with the given password, and plain HTTP when the key store is
 * null.
 */
package standin;

import java.security.KeyStore;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Serves one servlet in an embedded Jetty on a free localhost port, over HTTP or, given a server
 * key, HTTPS.
 */
public class EmbeddedServer {

	private final Server server = new Server();
	private final String base;

	public EmbeddedServer(String path, Class<? extends Servlet> servlet, KeyStore httpsKey, String password)
			throws Exception {
		ServerConnector connector;
		if (httpsKey == null) {
			connector = new ServerConnector(server);
		} else {
			SslContextFactory.Server ssl = new SslContextFactory.Server();
			ssl.setKeyStore(httpsKey);
			ssl.setKeyStorePassword(password);
			connector = new ServerConnector(server, ssl);
		}
		connector.setHost("localhost");
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(servlet, path);
		server.setHandler(context);
		server.start();
		// Computed only after start(), because with port 0 the real port is known only once the
		// connector is open.
		base = (httpsKey == null ? "http" : "https") + "://localhost:" + connector.getLocalPort();
	}

	public String url(String path) {
		return base + path;
	}

	public void stop() throws Exception {
		server.stop();
	}
}
