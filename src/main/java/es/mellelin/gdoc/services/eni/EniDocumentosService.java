/*
 * Declares the seven ENI document operations. Each takes one EntradaGDOC, whose filled-in groups
 * depend on the operation, and returns a RespuestaGDOC. Every signature allows any Exception, so
 * callers can handle all operations the same way.
 */
package es.mellelin.gdoc.services.eni;

import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;

public interface EniDocumentosService {
	
	public RespuestaGDOC altaDocumentoENI(EntradaGDOC paramGDOC) throws Exception;
	public RespuestaGDOC altaConversionENI(EntradaGDOC paramGDOC) throws Exception;
	public RespuestaGDOC altaDocumentoPregeneradoENI(EntradaGDOC paramGDOC) throws Exception;
	public RespuestaGDOC modificarDocumentoENI(EntradaGDOC paramGDOC) throws Exception;
	public RespuestaGDOC consultarDocumentoENI(EntradaGDOC paramGDOC) throws Exception;
	public RespuestaGDOC getCadenaAFirmarENI(EntradaGDOC paramGDOC) throws Exception;
	public RespuestaGDOC componerFirmaYAlmacenarENI(EntradaGDOC paramGDOC) throws Exception;
}
