/*
 * Declares an empty serializable type, which an Extraccion holds in its transformador field.
 */
package ip2.fracc.dominio.cdm;

import java.io.Serializable;

public class Transformador implements Serializable {
	
	private static final long serialVersionUID = 1L;

}
