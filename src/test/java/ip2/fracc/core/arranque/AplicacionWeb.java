package ip2.fracc.core.arranque;

import java.net.ServerSocket;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * La aplicación de src/main/webapp en un Jetty embebido en un puerto libre de localhost, como la sirve
 * "mvn jetty:run": JNDI de WEB-INF/jetty-env.xml (jetty-plus) y JSP compiladas por apache-jsp.
 */
public final class AplicacionWeb {

	private final Server servidor = new Server();
	private final String base;

	public AplicacionWeb() throws Exception {
		System.setProperty("entorno", "local");
		System.setProperty("fracc.correo.puerto", puertoLibre());
		System.setProperty("fracc.correo.puertoPop3", puertoLibre());
		ServerConnector conector = new ServerConnector(servidor);
		conector.setHost("localhost");
		conector.setPort(0);
		servidor.addConnector(conector);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		webapp.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
				"org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
				"org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.plus.webapp.EnvConfiguration",
				"org.eclipse.jetty.plus.webapp.PlusConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration",
				"org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
		// Las TLD de JSTL están en el classpath de la prueba, no en WEB-INF/lib
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/standard-[^/]*\\.jar$|.*/jstl-[^/]*\\.jar$|.*/apache-jsp-[^/]*\\.jar$");
		// JasperReports carga el compilador JDT (ecj) por el cargador de la aplicación, como con jetty:run (WEB-INF/lib)
		webapp.prependServerClass("-org.eclipse.jdt.");
		servidor.setHandler(webapp);
		servidor.start();
		base = "http://localhost:" + conector.getLocalPort();
	}

	private static String puertoLibre() throws Exception {
		ServerSocket libre = new ServerSocket(0);
		try {
			return String.valueOf(libre.getLocalPort());
		} finally {
			libre.close();
		}
	}

	public String url(String ruta) {
		return base + ruta;
	}

	/** La sesión de la aplicación con ese id (el de la cookie JSESSIONID sin el sufijo del nodo). */
	public HttpSession sesion(String id) {
		return ((WebAppContext) servidor.getHandler()).getSessionHandler().getSession(id);
	}

	public void parar() throws Exception {
		servidor.stop();
	}
}
