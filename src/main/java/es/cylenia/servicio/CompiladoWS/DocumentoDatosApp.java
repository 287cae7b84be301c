/*
 * Serializable holder of an application's extra values for a document; the array is stored and
 * returned as the same reference, not copied.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Datos extra de la aplicación asociados a un documento.
 */
public class DocumentoDatosApp implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String[] datoExtra;

	public String[] getDatoExtra()
	{
		return datoExtra;
	}

	public void setDatoExtra(String[] datoExtra)
	{
		this.datoExtra = datoExtra;
	}
}
