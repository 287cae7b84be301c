/*
 * Serializable carrier for a document handed to the service for storage. The bytes, extra data,
 * workstation details, stamping flag, challenge, file name and MIME type are fixed at
 * construction. respuesta is the only mutable field and is filled in afterwards through
 * setRespuesta.
 */
package es.cylenia.comunes;

import java.io.Serializable;

/**
 * Documento que se entrega al servicio para almacenarlo, con sus datos extra, los datos del puesto
 * (dirección IP, oficina, tarjeta), si se ha de fechar, el reto de acceso, la descripción (nombre del
 * fichero) y el tipo MIME. La respuesta al reto la fija el servicio.
 */
public class DocumentoAAlmacenar implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The array is stored and returned exactly as passed, so any change the caller makes after
	 * construction shows through getDoc.
	 */
	private final byte[] doc;
	private final String[] datosExtra;
	private final String ipDir;
	private final String oficina;
	private final String tarjeta;
	/**
	 * Boxed Boolean, so besides true or false it may also be null.
	 */
	private final Boolean tipofechado;
	private final String reto;
	private final String descripcion;
	private final String tipoMime;
	/**
	 * Null until setRespuesta is called.
	 */
	private String respuesta;

	public DocumentoAAlmacenar(byte[] doc, String[] datosExtra, String ipDir, String oficina, String tarjeta,
			Boolean tipofechado, String reto, String descripcion, String tipoMime)
	{
		this.doc = doc;
		this.datosExtra = datosExtra;
		this.ipDir = ipDir;
		this.oficina = oficina;
		this.tarjeta = tarjeta;
		this.tipofechado = tipofechado;
		this.reto = reto;
		this.descripcion = descripcion;
		this.tipoMime = tipoMime;
	}

	public byte[] getDoc()
	{
		return doc;
	}

	public String[] getDatosExtra()
	{
		return datosExtra;
	}

	public String getIpDir()
	{
		return ipDir;
	}

	public String getOficina()
	{
		return oficina;
	}

	public String getTarjeta()
	{
		return tarjeta;
	}

	public Boolean getTipofechado()
	{
		return tipofechado;
	}

	public String getReto()
	{
		return reto;
	}

	public String getDescripcion()
	{
		return descripcion;
	}

	public String getTipoMime()
	{
		return tipoMime;
	}

	public String getRespuesta()
	{
		return respuesta;
	}

	public void setRespuesta(String respuesta)
	{
		this.respuesta = respuesta;
	}
}
