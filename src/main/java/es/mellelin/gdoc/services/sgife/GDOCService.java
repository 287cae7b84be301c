/*
 * Declares four document operations, altaDocumento, consultaDocumento, visualizarDocumento and
 * firmarDocumento, each taking an EntradaGDOC, returning a RespuestaGDOC and allowed to throw any
 * Exception.
 */
package es.mellelin.gdoc.services.sgife;

import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;

public interface GDOCService {

    public RespuestaGDOC altaDocumento(EntradaGDOC paramGDOC) throws Exception;

    public RespuestaGDOC consultaDocumento(EntradaGDOC paramGDOC) throws Exception;

    public RespuestaGDOC visualizarDocumento(EntradaGDOC paramGDOC) throws Exception;

    public RespuestaGDOC firmarDocumento(EntradaGDOC paramGDOC) throws Exception;




}
