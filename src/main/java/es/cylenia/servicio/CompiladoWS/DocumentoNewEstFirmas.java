/*
 * Adds no fields to DocumentoNew2 and only gives the signature-state response its own serializable
 * type.
 */
package es.cylenia.servicio.CompiladoWS;

/**
 * Datos de un documento devuelto por el servicio junto con el estado de sus firmas.
 */
public class DocumentoNewEstFirmas extends DocumentoNew2 implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

}
