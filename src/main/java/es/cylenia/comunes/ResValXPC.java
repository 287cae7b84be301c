/*
 * Mutable bean for a container signature check, filled through setters. Integrity and validity are
 * separate flags, so a signature can be intact but not valid; both start false.
 */
package es.cylenia.comunes;

/**
 * Resultado de validar la firma de un contenedor (CAdES, XAdES, PAdES o ENI): si es íntegra, si
 * es válida, el motivo y la estructura de firmas (en Base64).
 */
public class ResValXPC
{
	private boolean integra;
	private boolean valida;
	private String mensaje;
	/**
	 * Signature structure as Base64 text; null until it is set.
	 */
	private String estructuraFirmas;

	public boolean isIntegra()
	{
		return integra;
	}

	public void setIntegra(boolean integra)
	{
		this.integra = integra;
	}

	public boolean isValida()
	{
		return valida;
	}

	public void setValida(boolean valida)
	{
		this.valida = valida;
	}

	public String getMensaje()
	{
		return mensaje;
	}

	public void setMensaje(String mensaje)
	{
		this.mensaje = mensaje;
	}

	public String getEstructuraFirmas()
	{
		return estructuraFirmas;
	}

	public void setEstructuraFirmas(String estructuraFirmas)
	{
		this.estructuraFirmas = estructuraFirmas;
	}
}
