/*
 * Only holds an empty CompositeConfiguration field and has no methods.
 */
package prueba;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;

public class Prueba {

	Configuration conf= new CompositeConfiguration();

}
