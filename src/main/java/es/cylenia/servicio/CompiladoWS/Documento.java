/*
 * Serializable transfer bean for a document sent to the service; ValidarPort_Impl reads only
 * datosbase64 and comprimido to recover the raw bytes.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Documento que viaja en las llamadas al servicio: nombre, tipo XAdES, datos en Base64 y si van comprimidos.
 */
public class Documento implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String nombre;
	private Integer tipoxades;
	/**
	 * The whole payload as Base64 text, decoded fully in memory before any unzipping.
	 */
	private String datosbase64;
	/**
	 * A null value, or any marker other than zip, means the decoded bytes are used as they are.
	 */
	private Comprimido comprimido;

	public String getNombre()
	{
		return nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public Integer getTipoxades()
	{
		return tipoxades;
	}

	public void setTipoxades(Integer tipoxades)
	{
		this.tipoxades = tipoxades;
	}

	public String getDatosbase64()
	{
		return datosbase64;
	}

	public void setDatosbase64(String datosbase64)
	{
		this.datosbase64 = datosbase64;
	}

	public Comprimido getComprimido()
	{
		return comprimido;
	}

	public void setComprimido(Comprimido comprimido)
	{
		this.comprimido = comprimido;
	}
}
