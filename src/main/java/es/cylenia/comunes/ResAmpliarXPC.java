/*
 * Mutable result bean for extending a container's signature, filled through setters. The extended
 * document is held both as raw bytes and as Base64 text, in two fields that are set independently.
 */
package es.cylenia.comunes;

/**
 * Resultado de ampliar la firma de un contenedor: 1 si la ampliación se completó y 0 si no, el
 * documento ampliado (en binario y en Base64) y el mensaje.
 */
public class ResAmpliarXPC
{
	/**
	 * A newly created bean reads 0, the value for an extension that did not complete.
	 */
	private int ampliacionCompleta;
	private byte[] docAmpliado;
	private String docAmpliadoB64;
	private String mensaje;

	public int getAmpliacionCompleta()
	{
		return ampliacionCompleta;
	}

	public void setAmpliacionCompleta(int ampliacionCompleta)
	{
		this.ampliacionCompleta = ampliacionCompleta;
	}

	public byte[] getDocAmpliado()
	{
		return docAmpliado;
	}

	public void setDocAmpliado(byte[] docAmpliado)
	{
		this.docAmpliado = docAmpliado;
	}

	public String getDocAmpliadoB64()
	{
		return docAmpliadoB64;
	}

	public void setDocAmpliadoB64(String docAmpliadoB64)
	{
		this.docAmpliadoB64 = docAmpliadoB64;
	}

	public String getMensaje()
	{
		return mensaje;
	}

	public void setMensaje(String mensaje)
	{
		this.mensaje = mensaje;
	}
}
