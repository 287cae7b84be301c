/*
 * Serializable bean holding the conversion state of one document, identified by uuid, with the
 * archive date and size of its PDF and PDF/A copies. Every property is a plain get/set pair with
 * no checks.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Estado de la conversión a PDF y PDF/A de un documento.
 */
public class InfoDocConversion implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String uuid;
	private String estado;
	/**
	 * Dates travel as strings in whatever format the producer wrote; nothing here parses them.
	 */
	private String fechaArchPDF;
	private String fechaArchPDFA;
	/**
	 * Integer wrappers, so a missing size stays null rather than 0.
	 */
	private Integer lengthPDF;
	private Integer lengthPDFA;

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getEstado()
	{
		return estado;
	}

	public void setEstado(String estado)
	{
		this.estado = estado;
	}

	public String getFechaArchPDF()
	{
		return fechaArchPDF;
	}

	public void setFechaArchPDF(String fechaArchPDF)
	{
		this.fechaArchPDF = fechaArchPDF;
	}

	public String getFechaArchPDFA()
	{
		return fechaArchPDFA;
	}

	public void setFechaArchPDFA(String fechaArchPDFA)
	{
		this.fechaArchPDFA = fechaArchPDFA;
	}

	public Integer getLengthPDF()
	{
		return lengthPDF;
	}

	public void setLengthPDF(Integer lengthPDF)
	{
		this.lengthPDF = lengthPDF;
	}

	public Integer getLengthPDFA()
	{
		return lengthPDFA;
	}

	public void setLengthPDFA(Integer lengthPDFA)
	{
		this.lengthPDFA = lengthPDFA;
	}
}
