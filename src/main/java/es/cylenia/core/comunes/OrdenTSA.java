/*
 * Immutable holder of one configured external time-stamping service, filled once through the
 * constructor and read only through getters. No field is checked, so any of them may be null.
 * SignXML.sello reads the identifier for its log line and the URL for the request, and tries the
 * services in the key order of the map that holds them.
 */
package es.cylenia.core.comunes;

/**
 * Una autoridad de sellado de tiempo externa configurada (tabla SERVICIOSTIMESTAMPING):
 * identificador, orden de preferencia, descripción, URL, almacén de claves del cliente con su
 * contraseña y tipo, interfaz (cliente que se usa) y usuario (aplicación).
 */
public class OrdenTSA
{
	private final String id;
	/**
	 * Boxed, so a missing preference can be null; nothing here compares or sorts by it.
	 */
	private final Integer orden;
	private final String descripcion;
	private final String url;
	private final String keystore;
	private final String claveKeystore;
	private final String tipoKeystore;
	private final String interfaz;
	private final String usuario;

	public OrdenTSA(String id, Integer orden, String descripcion, String url, String keystore, String claveKeystore,
			String tipoKeystore, String interfaz, String usuario)
	{
		this.id = id;
		this.orden = orden;
		this.descripcion = descripcion;
		this.url = url;
		this.keystore = keystore;
		this.claveKeystore = claveKeystore;
		this.tipoKeystore = tipoKeystore;
		this.interfaz = interfaz;
		this.usuario = usuario;
	}

	public String getId()
	{
		return id;
	}

	public Integer getOrden()
	{
		return orden;
	}

	public String getDescripcion()
	{
		return descripcion;
	}

	public String getUrl()
	{
		return url;
	}

	public String getKeystore()
	{
		return keystore;
	}

	public String getClaveKeystore()
	{
		return claveKeystore;
	}

	public String getTipoKeystore()
	{
		return tipoKeystore;
	}

	public String getInterfaz()
	{
		return interfaz;
	}

	public String getUsuario()
	{
		return usuario;
	}
}
