/*
 * Serializable wrapper around the bytes of a document sent to be validated or displayed; the array
 * is kept as given, without a copy.
 */
package es.cylenia.comunes;

import java.io.Serializable;

/**
 * Documento que se pasa al servicio para validarlo o visualizarlo.
 */
public class DocumentoATratar implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final byte[] doc;

	public DocumentoATratar(byte[] doc)
	{
		this.doc = doc;
	}

	public byte[] getDoc()
	{
		return doc;
	}
}
