/*
 * Checked exception carrying a message and the underlying cause of an OCSP parsing or lookup
 * failure.
 */
package es.cylenia.cms.ocsp;

/**
 * Error al leer o interpretar una respuesta OCSP.
 */
public class OCSPException extends Exception
{
	private static final long serialVersionUID = 1L;

	public OCSPException(String mensaje, Throwable causa)
	{
		super(mensaje, causa);
	}
}
