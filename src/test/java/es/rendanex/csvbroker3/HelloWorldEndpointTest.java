package es.rendanex.csvbroker3;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Publishes the application's web.xml in an embedded Jetty and calls sayHi as a SOAP client does.
 */
public class HelloWorldEndpointTest {

	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void sayHiAnswersHelloFollowedByTheText() throws Exception {
		Service service = Service.create(new URL(base + "/HelloWorld?wsdl"),
				new QName("http://csvbroker3.rendanex.es/", "HelloWorldImplService"));
		HelloWorld port = service.getPort(HelloWorld.class);
		assertEquals("Hello world", port.sayHi("world"));
	}
}
