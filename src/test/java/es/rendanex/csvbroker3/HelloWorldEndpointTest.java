/*
 * Starts one AplicacionWeb before the test and stops it after the last one; the test builds a SOAP
 * client from the WSDL that this shared instance serves. The client needs start to have run first,
 * because it reads the address from that instance through url.
 */
package es.rendanex.csvbroker3;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import ip2.fracc.core.arranque.AplicacionWeb;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Publishes the application's web.xml in an embedded Jetty and calls sayHi as a SOAP client does.
 */
public class HelloWorldEndpointTest {

	private static AplicacionWeb aplicacion;

	@BeforeClass
	public static void start() throws Exception {
		aplicacion = new AplicacionWeb();
	}

	@AfterClass
	public static void stop() throws Exception {
		aplicacion.parar();
	}

	@Test
	public void sayHiAnswersHelloFollowedByTheText() throws Exception {
		// The QName must match the namespace and service name in the published WSDL, or
		// Service.create cannot find the service.
		Service service = Service.create(new URL(aplicacion.url("/HelloWorld?wsdl")),
				new QName("http://csvbroker3.rendanex.es/", "HelloWorldImplService"));
		HelloWorld port = service.getPort(HelloWorld.class);
		// The reply is Hello, a space and the argument, so "world" gives "Hello world".
		assertEquals("Hello world", port.sayHi("world"));
	}
}
