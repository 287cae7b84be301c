/*
 * Serializable record of one access to a document's PDF viewer: when it happened, who made it
 * (identity number, name and user type) and from which system. Properties are plain get/set pairs
 * with no checks.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Acceso registrado al visor de PDF de un documento.
 */
public class RespuestaConsultarAccesoVisorPDF implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String uuid;
	/**
	 * Kept as a string whose format is set by whoever fills the bean.
	 */
	private String fecha;
	private String dni;
	private String nombre;
	private String tipoUsuario;
	private String sistema;

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getFecha()
	{
		return fecha;
	}

	public void setFecha(String fecha)
	{
		this.fecha = fecha;
	}

	public String getDni()
	{
		return dni;
	}

	public void setDni(String dni)
	{
		this.dni = dni;
	}

	public String getNombre()
	{
		return nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public String getTipoUsuario()
	{
		return tipoUsuario;
	}

	public void setTipoUsuario(String tipoUsuario)
	{
		this.tipoUsuario = tipoUsuario;
	}

	public String getSistema()
	{
		return sistema;
	}

	public void setSistema(String sistema)
	{
		this.sistema = sistema;
	}
}
