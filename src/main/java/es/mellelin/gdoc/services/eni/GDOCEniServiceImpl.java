/*
 * Adapts each EniDocumentosService operation to one web method of an ENIDocumentos SOAP client
 * that the constructor builds once and every operation reuses. Each operation runs its private
 * evalua check on the EntradaGDOC, copies the needed fields into that web method's request object,
 * calls it, and turns a non-null result into a RespuestaGDOC; a null result gives a null response.
 * Six operations wrap every failure, a failed check included, in GdocWSException.
 * altaDocumentoPregeneradoENI instead returns null on a failed check and lets exceptions pass
 * unwrapped. getCadenaAFirmarENI returns bytes as cadenaAFirmar, and componerFirmaYAlmacenarENI
 * sends ParametrosFirma.cadenaAFirmar as the signed hash.
 */
package es.mellelin.gdoc.services.eni;

import es.mellelin.gdoc.parametros.comun.DocumentoENI;
import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;
import es.mellelin.gdoc.ws.cliente.GdocWSException;
import es.mellelin.gdoc.ws.cliente.eni.ENIDocumentos;
import es.mellelin.gdoc.ws.cliente.eni.axis.DatosContenido;
import es.mellelin.gdoc.ws.cliente.eni.axis.DocumentoPregenerado;
import es.mellelin.gdoc.ws.cliente.eni.axis.DocumentoPregeneradoENI;
import es.mellelin.gdoc.ws.cliente.eni.axis.EnumAcuerdos;
import es.mellelin.gdoc.ws.cliente.eni.axis.EnumTipoResultado;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaAltaConvENI_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaAltaDocENI_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaAltaDocumentoPregeneradoENI_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaComponerFirmaYAlmacenarENI;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaConsultarDocumento_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaGetCadenaAFirmarENI;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaModificarDocumento_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ResultadoConsultaSGIFE;
import es.mellelin.gdoc.ws.cliente.eni.axis.ResultadoSGIFE;
import es.mellelin.gdoc.ws.cliente.eni.axis.SalidaGetCadenaAFirmarENI;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoContenido;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoDocumento;

import java.math.BigInteger;
import java.net.URL;

public class GDOCEniServiceImpl implements EniDocumentosService {

	/**
	 * The SOAP client, set only in the constructor; no method reassigns it.
	 */
	private ENIDocumentos docEniCliente;
	
	/**
	 * "/ENIDocumentos" is appended to url, so callers pass the service base: a base ending in /ws
	 * yields a client for /ws/ENIDocumentos. A malformed URL or any client construction error is
	 * wrapped in GdocWSException, so no instance exists without a client.
	 */
	public GDOCEniServiceImpl(String url) throws GdocWSException {

        try {
        	docEniCliente = new ENIDocumentos(new URL(url+"/ENIDocumentos"));
        } catch (Exception e) {    
        	throw new GdocWSException("Error al crear el stub del servicios ENI", e);
        }
    }

	/**
	 * Creates a document from binary content. The check needs content, a physical name and at
	 * least one mandatory metadata set. The request carries the content, its format name and only
	 * the first metadata set.
	 */
	@Override
	public RespuestaGDOC altaDocumentoENI(EntradaGDOC paramGDOC) throws GdocWSException{
		
		// Stays null when the client returns null, and the method then returns null instead of
		// throwing.
		RespuestaGDOC respuesta = null;
		
		try{
			
			//evaluación de parámetros de entrada
			if (!evaluaAltaDocumentoENI(paramGDOC)){
				
				// This plain Exception is caught by the catch below and rewrapped, so callers only
				// ever see GdocWSException.
				throw new Exception ("Error al evaluar los parametros de entrada");
			}
			
			ParametrosEntradaAltaDocENI_SGF parEntrada = new ParametrosEntradaAltaDocENI_SGF();
			parEntrada.setAutenticacion(paramGDOC.getAutenticacionSGIFE());
			// The server signature value comes from the same credentials. No checker tests
			// autenticacionSGIFE, so a null one raises NullPointerException at getSistema(), which
			// the catch wraps.
			parEntrada.setFirmaServidor(paramGDOC.getAutenticacionSGIFE().getSistema());
			parEntrada.setNombreDoc(paramGDOC.getParametrosDocumento().getNombreFisico());
			// Every operation here that uses getRespuestaGDOC reads only three identifiers from
			// the result.
			parEntrada.setTipoResultado(EnumTipoResultado.SOLOID);
			TipoContenido contenido = new TipoContenido();
			byte[] valorBinario = paramGDOC.getParametrosDocumento().getContenido();
			// Only the middle constructor argument carries the bytes; the other two are left null.
			DatosContenido datos = new DatosContenido(null, valorBinario, null);
			contenido.setDatosContenido(datos);
			contenido.setNombreFormato(paramGDOC.getParametrosDocumento().getNombreFormato());			
			TipoDocumento documento = new TipoDocumento();
			
			documento.setContenido(contenido);
			// get(0) cannot go out of range because the checker required size() > 0; any further
			// metadata sets are ignored.
			documento.setMetadatos(paramGDOC.getParametrosENI().getMetadatosObligatorios().get(0));
			parEntrada.setDocumento(documento);
			
			//invocación al método SOAP
			ResultadoSGIFE resultado = docEniCliente.altaDocumentoENI_SGF(parEntrada);
			
			if (resultado != null){
				respuesta = getRespuestaGDOC(resultado);
			}
			
			return respuesta;
			
		}
		catch (Exception e){
			
			// The cause is kept, so the original exception, such as a NullPointerException from a
			// missing group, stays reachable through getCause().
			throw new GdocWSException("Error en altaDocumentoENI: ", e);			
		}
		
	}
	
	/**
	 * Registers a conversion of an existing document, identified by idSGIFE, with its own
	 * metadata; no content is sent. The checker does not test ParametrosDocumento, so a null one
	 * fails at getNombreFisico() and is wrapped.
	 */
	@Override
	public RespuestaGDOC altaConversionENI(EntradaGDOC paramGDOC) throws GdocWSException {
		
		RespuestaGDOC respuesta = null;
		
		try{
			
			//evaluación de parámetros de entrada
			if (!evaluaAltaConversionENI(paramGDOC)){
				
				throw new Exception ("Error al evaluar los parametros de entrada");
			}
			
			ParametrosEntradaAltaConvENI_SGF parEntrada = new ParametrosEntradaAltaConvENI_SGF();
			parEntrada.setAutenticacion(paramGDOC.getAutenticacionSGIFE());
			parEntrada.setIdentificador(paramGDOC.getIdentificadores().getIdSGIFE());
			parEntrada.setMetadatosObligatorios(paramGDOC.getParametrosENI().getMetadatosObligatorios().get(0));			
			parEntrada.setTipoResultado(EnumTipoResultado.SOLOID);
			parEntrada.setNombreDoc(paramGDOC.getParametrosDocumento().getNombreFisico());	
				
			//invocación al método SOAP
			ResultadoSGIFE resultado = docEniCliente.altaConversionENI_SGF(parEntrada);
			
			if (resultado != null){
				respuesta = getRespuestaGDOC(resultado);
			}
			
			return respuesta;
			
		}
		catch (Exception e){
			
			throw new GdocWSException("Error en altaConversionENI: ", e);			
		}
		
	}

	/**
	 * Queries one document by the first identifier present. For example, if both idENI and idSGIFE
	 * are set, only idENI is sent and idSGIFE is ignored.
	 */
	@Override
	public RespuestaGDOC consultarDocumentoENI(EntradaGDOC paramGDOC) throws GdocWSException {
		
		RespuestaGDOC respuesta = null;
		
		try{
			
			//evaluación de parámetros de entrada
			if (!evaluaConsultarDocumento(paramGDOC)){
				
				throw new Exception ("Error al evaluar los parametros de entrada");
			}	
			
			//preparación de parámetros de entrada
			ParametrosEntradaConsultarDocumento_SGF parEntrada = new ParametrosEntradaConsultarDocumento_SGF();
			parEntrada.setAutenticacion(paramGDOC.getAutenticacionSGIFE());			
			// The query is sent by idENI, else by localizador, else by idSGIFE: the one that is given.
			parEntrada.setIdDocumento(paramGDOC.getIdentificadores().getIdENI() != null ? paramGDOC.getIdentificadores().getIdENI()
					: paramGDOC.getIdentificadores().getLocalizador() != null ? paramGDOC.getIdentificadores().getLocalizador()
					: paramGDOC.getIdentificadores().getIdSGIFE());
			
			//invocación al método SOAP
			ResultadoConsultaSGIFE resultado = docEniCliente.consultarDocumento_SGF(parEntrada);			
			
			if (resultado != null){
				respuesta = new RespuestaGDOC();
				// Only documentoENI is filled; idSGIFE, idENI and localizador stay null in this
				// response even though the query used one of them.
				respuesta.setDocumentoENI(new DocumentoENI(resultado));
			}	
			
			return respuesta;
		}
		catch (Exception e){
			throw new GdocWSException("Error al consultarDocumento: ", e);			
		}		
	}
	
	/**
	 * Sends the first mandatory metadata set to the document named by idSGIFE; no content or name
	 * is sent. It shares its checker with altaConversionENI.
	 */
	@Override
	public RespuestaGDOC modificarDocumentoENI(EntradaGDOC paramGDOC) throws GdocWSException{

		RespuestaGDOC respuesta = null;
		
		try{
			
			//evaluación de parámetros de entrada
			if (!evaluaModificarDocumento(paramGDOC)){
				
				throw new Exception ("Error al evaluar los parametros de entrada");
			}	
			
			//preparación de parámetros de entrada
			ParametrosEntradaModificarDocumento_SGF parEntrada = new ParametrosEntradaModificarDocumento_SGF();
			parEntrada.setAutenticacion(paramGDOC.getAutenticacionSGIFE());
			parEntrada.setMetadatosObligatorios(paramGDOC.getParametrosENI().getMetadatosObligatorios().get(0));
			parEntrada.setIdentificador(paramGDOC.getIdentificadores().getIdSGIFE());			
			
			//invocación al método SOAP
			ResultadoSGIFE resultado = docEniCliente.modificarDocumento_SGF(parEntrada);
			
			if (resultado != null){
				respuesta = getRespuestaGDOC(resultado);
			}
			
			return respuesta;
		}
		catch (Exception e){
			throw new GdocWSException("Error al modificarDocumento: ", e);			
		}		
	}
	
	/**
	 * Requests the string to sign for idAFirmar, using the certificate's bytes. Identificadores
	 * are not required here.
	 */
	@Override
	public RespuestaGDOC getCadenaAFirmarENI(EntradaGDOC paramGDOC) throws GdocWSException {

		RespuestaGDOC respuesta = null;
		
		try{
			
			//evaluación de parámetros de entrada
			if (!evaluaGetCadenaAFirmarENI(paramGDOC)){
				
				throw new Exception ("Error al evaluar los parametros de entrada");
			}	
			
			//preparación de parámetros de entrada
			ParametrosEntradaGetCadenaAFirmarENI parEntrada = new ParametrosEntradaGetCadenaAFirmarENI();
			parEntrada.setAutenticacion(paramGDOC.getAutenticacionSGIFE());
			parEntrada.setIdAFirmar(paramGDOC.getParametrosFirma().getIdAFirmar());
			parEntrada.setCertificado(paramGDOC.getParametrosFirma().getCertificado().getBytes());
			// The signer role is taken from informacionAdicional.
			parEntrada.setRolFirmante(paramGDOC.getParametrosFirma().getInformacionAdicional());
			// The agreement type is fixed to ProofOfApproval for every request; callers cannot
			// choose another.
			parEntrada.setAcuerdo(EnumAcuerdos.ProofOfApproval);
			
			//invocación al método SOAP
			SalidaGetCadenaAFirmarENI resultado = docEniCliente.getCadenaAFirmarENI(parEntrada);			
			
			if (resultado != null){
				respuesta = new RespuestaGDOC();
				// idSGIFE is echoed from the input rather than taken from the service result; it
				// is null when Identificadores is absent, since the checker does not require it.
				respuesta.setIdSGIFE(paramGDOC.getIdentificadores() != null ? paramGDOC.getIdentificadores().getIdSGIFE() : null);
				respuesta.setCadenaAFirmar(resultado.getCadenaAFirmar());		
			}	
			
			return respuesta;
			
		}
		catch (Exception e){
			throw new GdocWSException("Error al getCadenaAFirmarENI: ", e);			
		}		
	}
	
	/**
	 * The checker requires idAFirmar, but the request identifies the document by
	 * Identificadores.idSGIFE, which is unchecked. A null Identificadores raises
	 * NullPointerException, which the catch wraps.
	 */
	@Override
	public RespuestaGDOC componerFirmaYAlmacenarENI(EntradaGDOC paramGDOC) throws GdocWSException {

		RespuestaGDOC respuesta = null;
		
		try{
			
			//evaluación de parámetros de entrada
			if (!evaluaComponerFirmaYAlmacenarENI(paramGDOC)){
				
				throw new Exception ("Error al evaluar los parametros de entrada");
			}	
			
			//preparación de parámetros de entrada
			ParametrosEntradaComponerFirmaYAlmacenarENI parEntrada = new ParametrosEntradaComponerFirmaYAlmacenarENI();
			parEntrada.setAutenticacion(paramGDOC.getAutenticacionSGIFE());
			// idSGIFE must be decimal integer text: "1024" becomes 1024, while text such as "abc"
			// throws NumberFormatException, which the catch wraps.
			parEntrada.setIdDocSgife(new BigInteger(paramGDOC.getIdentificadores().getIdSGIFE()));
			// The cadenaAFirmar the caller supplies in ParametrosFirma is sent as the signed hash.
			parEntrada.setHashFirmado(paramGDOC.getParametrosFirma().getCadenaAFirmar());
			// These flags and the signature-position, reto and BOE_CA values are passed through
			// unchanged.
			parEntrada.setArchivar(paramGDOC.getParametrosFirma().isArchivar());
			parEntrada.setAlmacenarIncondicional(paramGDOC.getParametrosFirma().isAlmacenarIncondicional());
			parEntrada.setPosicionFirma(paramGDOC.getParametrosFirma().getPosicionFirma());
			parEntrada.setReto(paramGDOC.getParametrosFirma().getReto());
			parEntrada.setBOE_CA(paramGDOC.getParametrosFirma().getBOE_CA());
			parEntrada.setMetadatosENI(paramGDOC.getParametrosENI().getMetadatosObligatorios().get(0));
			// Only the first additional metadata entry is sent, if there is one, and it must be a
			// TipoMetadatosAdicionales.
			if (paramGDOC.getParametrosENI().getMetadatosAdicionales() != null
					&& paramGDOC.getParametrosENI().getMetadatosAdicionales().size() > 0){
				parEntrada.setMetadatosAdicionales(paramGDOC.getParametrosENI().getMetadatosAdicionales().get(0));
			}
			
			//invocación al método SOAP
			ResultadoSGIFE resultado = docEniCliente.componerFirmaYAlmacenarENI(parEntrada);
			
			if (resultado != null){
				respuesta = getRespuestaGDOC(resultado);
			}	
			
			return respuesta;
			
		}
		catch (Exception e){
			throw new GdocWSException("Error al componerFirmaYAlmacenarENI: ", e);			
		}	
	}

	/**
	 * Unlike the other operations, there is no try/catch: a failed check returns null without any
	 * error, and exceptions from the client or from missing data reach the caller unwrapped.
	 */
	@Override	
	public RespuestaGDOC altaDocumentoPregeneradoENI(EntradaGDOC paramGDOC) throws Exception {
		
		RespuestaGDOC respuesta = null;
		
		//evaluación de parámetros de entrada
		if (evaluaAltaDocumentoPregeneradoENI(paramGDOC)){
			
			ParametrosEntradaAltaDocumentoPregeneradoENI_SGF parEntrada = new ParametrosEntradaAltaDocumentoPregeneradoENI_SGF();
			parEntrada.setAutenticacion(paramGDOC.getAutenticacionSGIFE());
			parEntrada.setFirmaServidor(paramGDOC.getAutenticacionSGIFE().getSistema());	
			
			DocumentoPregenerado doc = new DocumentoPregenerado();
			DocumentoPregeneradoENI eniDoc = new DocumentoPregeneradoENI();
			eniDoc.setDocENI(paramGDOC.getParametrosENI().getXMLdocENI());
			// Not covered by the checker. metadatosAdicionales must be non-null and non-empty,
			// otherwise NullPointerException or IndexOutOfBoundsException reaches the caller
			// directly.
			eniDoc.setMetadatos(paramGDOC.getParametrosENI().getMetadatosAdicionales().get(0));
			doc.setDocENI(eniDoc);
			parEntrada.setDocumento(doc);
			
			parEntrada.setNombreDoc(paramGDOC.getParametrosENI().getNombreDoc());
			// Whether the document is linked to an expediente is copied as given from
			// ParametrosENI.
			parEntrada.setAsociadoAExpediente(paramGDOC.getParametrosENI().getDocumentoAsociadoAExpediente());
			
			//invocación al método SOAP
			ResultadoSGIFE resultado = docEniCliente.altaDocumentoPregeneradoENI_SGF(parEntrada);
			
			if (resultado != null){
				respuesta = getRespuestaGDOC(resultado);
			}
		}
		
		return respuesta;
	}
	
	/**
	 * Copies exactly three identifiers; all document, name and signing fields stay null. idSgife
	 * is turned into text with String.valueOf, and componerFirmaYAlmacenarENI later parses that
	 * text back with BigInteger, so the two forms must round-trip.
	 */
	private RespuestaGDOC getRespuestaGDOC(ResultadoSGIFE resultado){
		
		RespuestaGDOC respuesta = new RespuestaGDOC();
		respuesta.setIdSGIFE(String.valueOf(resultado.getIdSgife()));
		respuesta.setIdENI(resultado.getIdDocENI());
		respuesta.setLocalizador(resultado.getLocalizador());
		
		return respuesta;
	}
	
	
	///////////////////////////
	// evaluaciones de datos //
	///////////////////////////
	
private boolean evaluaComponerFirmaYAlmacenarENI(EntradaGDOC paramGDOC) throws Exception{
		
		//para realizar la operación componer firma y almacenar documento es necesario
		//la id a firmar, la cadena a firmar y los metadatos
		return (paramGDOC != null)
				&& (paramGDOC.getParametrosFirma() != null) 
				&& (paramGDOC.getParametrosFirma().getIdAFirmar() != null)
				&& (paramGDOC.getParametrosFirma().getCadenaAFirmar()!= null)
				&& (paramGDOC.getParametrosENI() != null)
				&& (paramGDOC.getParametrosENI().getMetadatosObligatorios().size() > 0);
	}
	
	/**
	 * All checkers return false for a null paramGDOC, and none of them tests autenticacionSGIFE.
	 */
	private boolean evaluaGetCadenaAFirmarENI(EntradaGDOC paramGDOC) throws Exception{
		
		//para realizar la operación obtener cadena a firmar es necesario la id a firmar
		//y el certificado
		return (paramGDOC != null)
				&& (paramGDOC.getParametrosFirma() != null)
				&& (paramGDOC.getParametrosFirma().getIdAFirmar() != null)
				&& (paramGDOC.getParametrosFirma().getCertificado() != null);
	}
	
	/**
	 * This is the only checker whose false result makes its caller return null instead of
	 * throwing.
	 */
	private boolean evaluaAltaDocumentoPregeneradoENI(EntradaGDOC paramGDOC) throws Exception{
		
		//para realizar la operación alta documento pregenerado se necesita el documento XML
		return (paramGDOC != null)
				&& (paramGDOC.getParametrosENI() != null)
				&& (paramGDOC.getParametrosENI().getXMLdocENI() != null);
	}
	
	/**
	 * Because this delegates, any change to evaluaAltaConversionENI also changes what
	 * modificarDocumentoENI accepts.
	 */
	private boolean evaluaModificarDocumento(EntradaGDOC paramGDOC) throws Exception{
		
		//para realizar la operación modificar documento se necesitan los mismos datos que en altaConversionENI
		return evaluaAltaConversionENI(paramGDOC);
	}
	
	/**
	 * True when any one of the three identifiers is non-null; empty strings pass. For example,
	 * only localizador set gives true, and the query is sent by localizador.
	 */
	private boolean evaluaConsultarDocumento(EntradaGDOC paramGDOC) throws Exception{
		
		//para realizar la operación consultar documento se necesita el id del documento en SGIFE, su idENI o su localizador
		return (paramGDOC != null)
				&& (paramGDOC.getIdentificadores() != null) 
				&& ((paramGDOC.getIdentificadores().getIdSGIFE() != null) 
						|| (paramGDOC.getIdentificadores().getIdENI() != null)
						|| (paramGDOC.getIdentificadores().getLocalizador() != null));
	}
	
	/**
	 * If getMetadatosObligatorios() returns null, size() throws NullPointerException instead of
	 * returning false; the throws clause lets it propagate to the caller's catch.
	 */
	private boolean evaluaAltaConversionENI(EntradaGDOC paramGDOC) throws Exception{
		
		//para realizar la operación alta conversión se necesita el id del documento original y sus propios metadatos
		return (paramGDOC != null)
				&& (paramGDOC.getParametrosENI() != null)
				&& (paramGDOC.getParametrosENI().getMetadatosObligatorios().size() > 0)
				&& (paramGDOC.getIdentificadores() != null)
				&& (paramGDOC.getIdentificadores().getIdSGIFE() != null);
	}
	
	/**
	 * The format name is not checked, so a null nombreFormato is sent as is.
	 */
	private boolean evaluaAltaDocumentoENI(EntradaGDOC paramGDOC) throws Exception{
		
		//para realizar la operación alta documento es necesario el contenido binario del documento, su nombre y sus metadatos
		return (paramGDOC != null)
				&& (paramGDOC.getParametrosDocumento() != null) 
				&& (paramGDOC.getParametrosDocumento().getContenido() != null)
				&& (paramGDOC.getParametrosDocumento().getNombreFisico() != null)
				&& (paramGDOC.getParametrosENI() != null)
				&& (paramGDOC.getParametrosENI().getMetadatosObligatorios().size() > 0);
	}
}
