/*
 * Keeps one shared Jetty server, started on first use, with AfirmaStandInServlet mapped under two
 * service paths, and gives tests certificates of the test PKI as Base64.
 */
package standin.afirma;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Test support: serves the @firma stand-in servlet in an embedded Jetty on a free port, at the paths
 * web.xml maps it to.
 */
public final class StandInAfirma {

	private static Server server;

	private StandInAfirma() {
	}

	/** Starts the stand-in once per test JVM; returns its port. */
	public static synchronized int puerto() throws Exception {
		// Nothing here stops this server, so it runs until the JVM ends, and later calls only read
		// its port.
		if (server == null) {
			Server s = new Server(0);
			ServletContextHandler ctx = new ServletContextHandler();
			ctx.setContextPath("/");
			ctx.addServlet(AfirmaStandInServlet.class, "/allaria/services/*");
			ctx.addServlet(AfirmaStandInServlet.class, "/afirmaws/services/*");
			s.setHandler(ctx);
			s.start();
			server = s;
		}
		// new Server(0) creates a single connector, and its port is the one the system assigned on
		// start.
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** Base64 of the DER encoding of a test PKI certificate. */
	public static String certificadoB64(String nombre) throws Exception {
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(PkiPrueba.certificado(nombre)
				.getEncoded()), "US-ASCII");
	}
}
