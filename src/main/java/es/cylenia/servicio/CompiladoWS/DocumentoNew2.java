/*
 * Serializable description of a document returned by the service, including its XAdES type and the
 * MIME type of its container. All properties are plain get/set pairs without checks, and
 * DocumentoNewEstFirmas extends it.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Datos de un documento devuelto por el servicio: nombre, descripción, tipo XAdES, tipo MIME del contenedor, si es firma y si es correcta.
 */
public class DocumentoNew2 implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String nombre;
	private String descripcion;
	private Integer tipoxades;
	private String tipomimeContinente;
	/**
	 * Boolean wrappers, so firma and correcta can be null when unset; auto-unboxing such a value
	 * throws NullPointerException.
	 */
	private Boolean firma;
	private Boolean correcta;

	public String getNombre()
	{
		return nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public String getDescripcion()
	{
		return descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}

	public Integer getTipoxades()
	{
		return tipoxades;
	}

	public void setTipoxades(Integer tipoxades)
	{
		this.tipoxades = tipoxades;
	}

	public String getTipomimeContinente()
	{
		return tipomimeContinente;
	}

	public void setTipomimeContinente(String tipomimeContinente)
	{
		this.tipomimeContinente = tipomimeContinente;
	}

	public Boolean getFirma()
	{
		return firma;
	}

	public void setFirma(Boolean firma)
	{
		this.firma = firma;
	}

	public Boolean getCorrecta()
	{
		return correcta;
	}

	public void setCorrecta(Boolean correcta)
	{
		this.correcta = correcta;
	}
}
