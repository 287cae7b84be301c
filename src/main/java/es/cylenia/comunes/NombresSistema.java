/*
 * Holds the fixed prefix that ENIUtil puts before generated root element names, giving
 * SIAEstructuraFirmas.
 */
package es.cylenia.comunes;

/**
 * Prefijo de los nombres de los elementos raíz de los XML que genera el sistema.
 */
public final class NombresSistema
{
	public static final String SISTEMA = "SIA";

	private NombresSistema()
	{
	}
}
