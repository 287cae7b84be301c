/*
 * Immutable holder for one signature policy's data, set once in the constructor and read through
 * getters; SignaturePolicyImpl builds it from the INI file.
 */
package es.cylenia.core.signpol.bean;

/**
 * Datos de una política de firma (XAdES-EPES): identificador (OID o URN), descripción, resumen del
 * documento de la política con su algoritmo y URL donde se publica.
 */
public class SPInfo
{
	private final String identificador;
	private final String description;
	private final String hash;
	private final String algoritmoHash;
	private final String url;

	/**
	 * All five arguments are Strings, so their order matters: identifier, description, hash, hash
	 * algorithm URI, URL; url may be null.
	 */
	public SPInfo(String identificador, String description, String hash, String algoritmoHash, String url)
	{
		this.identificador = identificador;
		this.description = description;
		this.hash = hash;
		this.algoritmoHash = algoritmoHash;
		this.url = url;
	}

	public String getIdentificador()
	{
		return identificador;
	}

	public String getDescription()
	{
		return description;
	}

	/** Resumen en Base64 del documento de la política. */
	public String getHash()
	{
		return hash;
	}

	/** URI del algoritmo del resumen (p. ej. http://www.w3.org/2000/09/xmldsig#sha1). */
	public String getAlgoritmoHash()
	{
		return algoritmoHash;
	}

	public String getUrl()
	{
		return url;
	}
}
