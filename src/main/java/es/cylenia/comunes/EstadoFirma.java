/*
 * Immutable record of one attempt to extend a stored document's signature. All six values are
 * fixed in the constructor and only read back through the getters.
 */
package es.cylenia.comunes;

/**
 * Resultado de completar (ampliar) la firma de un documento almacenado, para el informe que se
 * envía por correo: si se actualizó, fecha de entrada, sistema, identificador, estado y motivo.
 */
public class EstadoFirma
{
	private final boolean actualizada;
	private final String fecha;
	private final String sistema;
	private final String id;
	private final String estado;
	private final String motivo;

	public EstadoFirma(boolean actualizada, String fecha, String sistema, String id, String estado, String motivo)
	{
		this.actualizada = actualizada;
		this.fecha = fecha;
		this.sistema = sistema;
		this.id = id;
		this.estado = estado;
		this.motivo = motivo;
	}

	public boolean isActualizada()
	{
		return actualizada;
	}

	public String getFecha()
	{
		return fecha;
	}

	/**
	 * Returns the sistema field, although the getter has a different name.
	 */
	public String getSistemaInformacion()
	{
		return sistema;
	}

	public String getId()
	{
		return id;
	}

	public String getEstado()
	{
		return estado;
	}

	public String getMotivo()
	{
		return motivo;
	}
}
