/*
 * Declares the SGIFE document operations; signing is split so getCadenaAFirmarSGIFE returns the
 * string to sign and componerFirmaYAlmacenarSGIFE receives it back. GDOCServiceImpl uses an
 * implementation for every non-null request, since esDocumentoENI then returns false.
 */
package es.mellelin.gdoc.services.sgife;

import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;

public interface SgifeDocumentosService {

    //ALMACENAR
    public RespuestaGDOC altaDocumentoSGIFE(EntradaGDOC paramGDOC) throws Exception;

    //HASH A FIRMAR
    public RespuestaGDOC getCadenaAFirmarSGIFE(EntradaGDOC paramGDOC) throws Exception;

    //compone la firma y almacena el documento
    public RespuestaGDOC componerFirmaYAlmacenarSGIFE(EntradaGDOC paramGDOC) throws Exception;

    //CONSULTAR
    public RespuestaGDOC consultarDocumentoSGIFE(EntradaGDOC paramGDOC) throws Exception;

    //MODIFICAR
    public RespuestaGDOC modificarDocumentoSGIFE(EntradaGDOC paramGDOC) throws Exception;

}
