/*
 * Checked exception that keeps the service's error code and description apart, while its message
 * combines them. The second constructor also records the underlying cause.
 */
package es.cylenia.comunes;

/**
 * Error devuelto por el servicio de firma y archivo: código y descripción.
 */
public class SGIFEException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final String description;

	public SGIFEException(String errorCode, String description)
	{
		// Code "X1" and description "fallo" give the message "X1: fallo".
		super(errorCode + ": " + description);
		this.errorCode = errorCode;
		this.description = description;
	}

	public SGIFEException(Exception causa, String errorCode, String description)
	{
		super(errorCode + ": " + description, causa);
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getDescription()
	{
		return description;
	}
}
