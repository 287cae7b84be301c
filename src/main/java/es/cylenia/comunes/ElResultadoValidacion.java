/*
 * Client-facing validation result that copies a generic result and exposes its code through
 * getCodigo, which delegates to getCodigoConstructor.
 */
package es.cylenia.comunes;

/**
 * Resultado de validación que se entrega a los clientes del servicio.
 */
public class ElResultadoValidacion extends ElResultadoValidacionGenerica
{
	private static final long serialVersionUID = 1L;

	public ElResultadoValidacion(String codigo, String descripcion, String mensaje, byte[] documento)
	{
		super(codigo, descripcion, mensaje, documento);
	}

	/**
	 * Copies every field of the generic result, including the configuration values.
	 */
	public ElResultadoValidacion(ElResultadoValidacionGenerica generica)
	{
		super(generica);
	}

	public String getCodigo()
	{
		return getCodigoConstructor();
	}
}
