/*
 * Immutable, serializable outcome of storing a document: code, description, identifier and locator
 * are fixed in the constructor. None is checked, so any may be null. ResultadoCadenaAFirmar
 * extends it.
 */
package es.cylenia.comunes;

import java.io.Serializable;

/**
 * Resultado de almacenar un documento: código, descripción, identificador y localizador.
 */
public class ResultadoAlmacenamiento implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String codigo;
	private final String descripcion;
	private final String id;
	private final String localizador;

	public ResultadoAlmacenamiento(String codigo, String descripcion, String id, String localizador)
	{
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.id = id;
		this.localizador = localizador;
	}

	public String getCodigo()
	{
		return codigo;
	}

	public String getDescripcion()
	{
		return descripcion;
	}

	public String getId()
	{
		return id;
	}

	public String getLocalizador()
	{
		return localizador;
	}
}
