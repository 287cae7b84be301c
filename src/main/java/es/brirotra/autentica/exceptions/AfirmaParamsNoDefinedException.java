/*
 * Checked exception whose only state is the message passed to its constructor.
 */
package es.brirotra.autentica.exceptions;

public class AfirmaParamsNoDefinedException extends Exception {

	public AfirmaParamsNoDefinedException(String errorMsg) {
		super(errorMsg);
	}
	
}
