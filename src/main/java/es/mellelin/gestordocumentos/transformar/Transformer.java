/*
 * Contract for converting a whole document, given as bytes, into new bytes. Any failure is
 * reported as GestorDocException.
 */
package es.mellelin.gestordocumentos.transformar;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

/**
 * A document transformer: turns the bytes of one document format into another (XML, TELCON,
 * payment or transfer files into PDF or XML).
 */
public interface Transformer {

	byte[] transformar(byte[] ficheroEntrada) throws GestorDocException;
}
