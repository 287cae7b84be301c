/*
 * Holds a public, non-final path to a properties file under /settings.
 */
package es.brirotra.autentica.staticdata;

public class StaticData {

	public static String PATH_AFIRMA = "/settings/afirma.properties";
	
}
