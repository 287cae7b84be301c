/*
 * Shared string keys for a signer's dni, surname and name fields.
 */
package es.pelvovio.cice.pfirma.utils;

public class SignerDataConstants {
	public static final String DNI_FIELD = "dni";
	
	public static final String SURNAME_FIELD = "apellidos";
	
	public static final String NAME_FIELD = "nombre";
}
