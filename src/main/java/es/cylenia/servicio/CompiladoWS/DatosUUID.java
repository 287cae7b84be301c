/*
 * Serializable bean describing a stored document reached through its UUID: its identifier and
 * challenge data, whether PDF copies exist, the removal reason, the blocking system and the file
 * name. All properties are independent get/set pairs with no validation or defaults, so any of
 * them can be null until set.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Datos de acceso a un documento por su UUID: identificador, reto y respuesta, semilla, si tiene PDF y PDF/A, motivo de eliminación, sistema que lo bloquea y nombre del fichero.
 */
public class DatosUUID implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Kept next to respuesta as a challenge pair; the bean itself never compares the two.
	 */
	private String pregunta;
	private String respuesta;
	private String semilla;
	/**
	 * Boolean wrappers, so an unset flag reads as null rather than false; a caller that unboxes it
	 * must check for null first.
	 */
	private Boolean tienePDF;
	private Boolean tienePDFA;
	private String motivoEliminacion;
	private String bloqueadoSI;
	private String nombreFichero;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPregunta()
	{
		return pregunta;
	}

	public void setPregunta(String pregunta)
	{
		this.pregunta = pregunta;
	}

	public String getRespuesta()
	{
		return respuesta;
	}

	public void setRespuesta(String respuesta)
	{
		this.respuesta = respuesta;
	}

	public String getSemilla()
	{
		return semilla;
	}

	public void setSemilla(String semilla)
	{
		this.semilla = semilla;
	}

	public Boolean getTienePDF()
	{
		return tienePDF;
	}

	public void setTienePDF(Boolean tienePDF)
	{
		this.tienePDF = tienePDF;
	}

	public Boolean getTienePDFA()
	{
		return tienePDFA;
	}

	public void setTienePDFA(Boolean tienePDFA)
	{
		this.tienePDFA = tienePDFA;
	}

	public String getMotivoEliminacion()
	{
		return motivoEliminacion;
	}

	public void setMotivoEliminacion(String motivoEliminacion)
	{
		this.motivoEliminacion = motivoEliminacion;
	}

	public String getBloqueadoSI()
	{
		return bloqueadoSI;
	}

	public void setBloqueadoSI(String bloqueadoSI)
	{
		this.bloqueadoSI = bloqueadoSI;
	}

	public String getNombreFichero()
	{
		return nombreFichero;
	}

	public void setNombreFichero(String nombreFichero)
	{
		this.nombreFichero = nombreFichero;
	}
}
