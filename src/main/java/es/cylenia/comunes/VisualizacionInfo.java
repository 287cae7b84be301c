package es.cylenia.comunes;

import java.io.Serializable;

/**
 * Documento original extraído de un documento firmado, para mostrarlo: contenido, tipo MIME,
 * nombre de fichero y título.
 */
public class VisualizacionInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private byte[] contenido;
	private String mime;
	private String fileName;
	private String titulo;

	public VisualizacionInfo()
	{
	}

	public byte[] getContenido()
	{
		return contenido;
	}

	public void setContenido(byte[] contenido)
	{
		this.contenido = contenido;
	}

	public String getMime()
	{
		return mime;
	}

	public void setMime(String mime)
	{
		this.mime = mime;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getTitulo()
	{
		return titulo;
	}

	public void setTitulo(String titulo)
	{
		this.titulo = titulo;
	}
}
