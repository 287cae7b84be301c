/*
 * Checked exception for an ENI document that fails validation, with a constructor that turns a
 * parser failure into a message naming the document.
 */
package ip3.sgife.eni.core.valida;

import ip3.sgife.eni.core.ParserException;

/**
 * Un documento ENI no es valido: no cumple sus esquemas, le falta una firma o no se puede interpretar.
 */
public class EniValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public EniValidationException(String message) {
		super(message);
	}

	/** El documento idDoc no se ha podido interpretar. */
	public EniValidationException(String idDoc, ParserException cause) {
		// Keeps the ParserException as cause so its stack trace survives; cause must not be null
		// because its message is read here.
		super("Documento ENI " + idDoc + " mal formado: " + cause.getMessage(), cause);
	}
}
