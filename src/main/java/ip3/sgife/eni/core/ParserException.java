/*
 * Checked exception thrown by the ENI parse methods and setMetadatos when a required element or
 * value is missing or invalid.
 */
package ip3.sgife.eni.core;

/**
 * Error al interpretar la estructura de un documento ENI.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
