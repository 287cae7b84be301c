/*
 * Serves the web-service greeting by prefixing the caller's text with "Hello ".
 */
package es.rendanex.csvbroker3;

import javax.jws.WebService;

@WebService(endpointInterface = "es.rendanex.csvbroker3.HelloWorld")
public class HelloWorldImpl implements HelloWorld {

	@Override
	public String sayHi(String text) {
		// A null text gives "Hello null", since string concatenation renders null that way.
		return "Hello " + text;
	}
}
