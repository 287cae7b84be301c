/*
 * Immutable holder for a document whose signatures still need completing. Its identifier, UUID,
 * system and retry count are all kept as strings, set once in the constructor and only read back.
 */
package es.cylenia.comunes;

/**
 * Documento con firmas incompletas pendiente de completar: identificador, UUID, sistema y número
 * de reintentos hechos.
 */
public class DocACompletar
{
	private final String id;
	private final String uuid;
	private final String sistema;
	private final String reintentos;

	public DocACompletar(String id, String uuid, String sistema, String reintentos)
	{
		this.id = id;
		this.uuid = uuid;
		this.sistema = sistema;
		this.reintentos = reintentos;
	}

	public String getId()
	{
		return id;
	}

	public String getUuid()
	{
		return uuid;
	}

	public String getSistema()
	{
		return sistema;
	}

	public String getReintentos()
	{
		return reintentos;
	}
}
