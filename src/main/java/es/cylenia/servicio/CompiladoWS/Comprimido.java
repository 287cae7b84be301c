/*
 * Two shared, immutable compression markers for a Documento's data, nada and zip; code that checks
 * the mode compares their toString values, as ValidarPort_Impl.datos does.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Compresión de los datos de un {@link Documento}: nada (Base64 tal cual) o zip.
 */
public class Comprimido implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	public static final Comprimido nada = new Comprimido("nada");

	public static final Comprimido zip = new Comprimido("zip");

	private final String value;

	protected Comprimido(String value)
	{
		this.value = value;
	}

	public String toString()
	{
		return value;
	}
}
