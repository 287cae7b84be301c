/*
 * Adds one immutable field to the storage result, the hash to be signed, which the constructor
 * takes after the four inherited values.
 */
package es.cylenia.comunes;

/**
 * Resultado de pedir la cadena a firmar de un documento almacenado: además de los datos del
 * almacenamiento, el resumen (hash) que el firmante debe firmar.
 */
public class ResultadoCadenaAFirmar extends ResultadoAlmacenamiento
{
	private static final long serialVersionUID = 1L;

	private final String hashAFirmar;

	public ResultadoCadenaAFirmar(String codigo, String descripcion, String id, String localizador, String hashAFirmar)
	{
		super(codigo, descripcion, id, localizador);
		this.hashAFirmar = hashAFirmar;
	}

	public String getHashAFirmar()
	{
		return hashAFirmar;
	}
}
