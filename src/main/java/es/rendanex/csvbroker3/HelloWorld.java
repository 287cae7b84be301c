package es.rendanex.csvbroker3;

import javax.jws.WebService;

/**
 * Methods declared here become the web service's published operations.
 */
@WebService
public interface HelloWorld {

	/**
	 * Say Hello ()
	 * @param text Your text
	 * @return "Hello " followed by the text
	 */
	String sayHi(String text);
}
