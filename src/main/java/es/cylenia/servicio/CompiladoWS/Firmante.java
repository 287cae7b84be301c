/*
 * Serializable bean naming the calling information system; ValidarPort_Impl passes getSistema to
 * the signature validation.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Quien llama al servicio: el sistema de información.
 */
public class Firmante implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String sistema;

	public String getSistema()
	{
		return sistema;
	}

	public void setSistema(String sistema)
	{
		this.sistema = sistema;
	}
}
