/*
 * Wraps the SGIFE client objects (Visualizar, Consultar, Validar, Almacenar, plus an Administrar
 * built per call) behind methods that log failures and rethrow most of them as GestorDocException.
 * Both constructors create the four clients. The parameterised one also points each client at the
 * configured URL and keeps the parameters, while the default one leaves parametrosSGIFE null, so
 * methods that read configuration create a ParametrosSGIFENegocio on first use. Storage goes
 * through almacenarDocumento, which either stores unconditionally or first classifies the document
 * with esDocValidoSGIFE and dispatches on the resulting code. Signing takes two calls:
 * obtenerHashDocumento(s) gets the string to sign, then firmarYalmacenar(Varios) composes the
 * signature and stores the result.
 */
package ip2.gdoc.sgife;

import es.mellelin.gestordocumentos.comun.ficheros.utils.ExtensionUtils;
import es.mellelin.gestordocumentos.comun.ficheros.utils.MimeTypeUtils;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.cylenia.cliente.CompiladoWS.TipoListaDocumentos;
import es.cylenia.cliente.CompiladoWS.TipoListaSistemas;
import es.cylenia.cliente.SGIFE.Administrar;
import es.cylenia.cliente.SGIFE.Almacenar;
import es.cylenia.cliente.SGIFE.Consultar;
import es.cylenia.cliente.SGIFE.Validar;
import es.cylenia.cliente.SGIFE.Visualizar;
import es.cylenia.comunes.DocumentoAAlmacenar;
import es.cylenia.comunes.DocumentoATratar;
import es.cylenia.comunes.ElResultadoValidacion;
import es.cylenia.comunes.ResultadoAlmacenamiento;
import es.cylenia.comunes.ResultadoCadenaAFirmar;
import es.cylenia.comunes.SGIFEException;
import es.cylenia.comunes.UtilVisualizar;
import es.cylenia.comunes.VisualizacionInfo;
import es.cylenia.core.utils.SIAUtils;

import ip2.comun.sgife.negocio.IParametrosSGIFE;
import ip2.comun.sgife.negocio.ParametrosSGIFENegocio;
import ip2.comun.visordocumentos.negocio.TOReemplazaDocumento;
import ip2.comun.visordocumentos.negocio.TOVisualizaDocumento;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Proxy a los servicios de SGIFE para consultar, validar y almacenar documentos.
 * */
public class GDOCSgifeProxy {

	private static final Logger log = LoggerFactory
			.getLogger(GDOCSgifeProxy.class);

	/**
	 * Clients are created once by a constructor and reused by every call; no method replaces them
	 * afterwards.
	 */
	private Visualizar visualizar;
	private Consultar consultar;
	private Validar validar;
	private Almacenar almacenar;
	/**
	 * Null after the no-argument constructor. Several public methods fill it lazily with a
	 * ParametrosSGIFENegocio, and the private storage helpers read it without a null check, so
	 * they rely on almacenarDocumento having filled it first.
	 */
	private IParametrosSGIFE parametrosSGIFE;
	
	/** Crea una instancia del proxy a SGIFE con la configuración por defecto de los clientes SGIFE.
	 * 
	 * @throws GestorDocException*/
	public GDOCSgifeProxy() throws GestorDocException {
		// Any failure building a client, checked or not, becomes a GestorDocException, so the
		// constructor either completes with all four clients or throws.
		try{
		visualizar = new Visualizar();
		consultar = new Consultar();
		validar = new Validar();
		almacenar = new Almacenar();
		}catch(Exception e){
			log.info("Error al instanciar las clases de SGIFE");
			throw new GestorDocException("Error al instanciar las clases de SGIFE", e);
		}		
	}
	
	/** Crea una instancia del proxy a SGIFE usando la configuración pasada como parametro.
	 * Si los parametros son nulos usa una nueva instancia de ParametrosSGIFENegocio.
	 * 
	 * @throws GestorDocException*/
	public GDOCSgifeProxy(IParametrosSGIFE paramSGIFE) throws GestorDocException {
		try{
			
		// A null argument falls back to a fresh ParametrosSGIFENegocio. That same object is the
		// one kept in parametrosSGIFE, so the later lazy null checks find it set.
		if( paramSGIFE == null){
			paramSGIFE = new ParametrosSGIFENegocio();
		}
			
		// All four clients receive the same user, password, system and application, in that
		// argument order.
		this.visualizar = new Visualizar(paramSGIFE.getUsuario(), 
										 paramSGIFE.getContrasenna(), 
										 paramSGIFE.getSistema(), 
										 paramSGIFE.getAplicacion());
		this.consultar = new Consultar(paramSGIFE.getUsuario(), 
									   paramSGIFE.getContrasenna(), 
									   paramSGIFE.getSistema(), 
									   paramSGIFE.getAplicacion());
		this.validar = new Validar(paramSGIFE.getUsuario(), 
								   paramSGIFE.getContrasenna(), 
								   paramSGIFE.getSistema(), 
								   paramSGIFE.getAplicacion());
		this.almacenar = new Almacenar(paramSGIFE.getUsuario(), 
									   paramSGIFE.getContrasenna(), 
									   paramSGIFE.getSistema(), 
									   paramSGIFE.getAplicacion());
		
		// The URL is applied after each client is constructed. Consultar uses a differently named
		// setter from the other three clients.
		this.visualizar.establecerURLServicio(paramSGIFE.getUrl());
		this.consultar.establecerURLServicioConsultar(paramSGIFE.getUrl());	
		this.validar.establecerURLServicio(paramSGIFE.getUrl());	
		this.almacenar.establecerURLServicio(paramSGIFE.getUrl());
		
		// Stored only after every client is built and configured, so if a step above throws, the
		// parameters are never recorded.
		parametrosSGIFE = paramSGIFE;
		
		}catch(Exception e){
			log.info("Error al instanciar las clases de SGIFE. Parametros SGIFE: {}",paramSGIFE.toString());
			// The message embeds paramSGIFE.toString(), so whatever that method prints appears in
			// both the log and the exception text.
			throw new GestorDocException("Error al instanciar las clases de SGIFE: [paramSGIFE : " + paramSGIFE.toString() + "]", e);
		}		
	}
	
	/** Comprueba si existe el documento en SGIFE.
	 * @param idDocSgife Identificador del documento en SGIFE.
	 * 
	 * @return booleano que indica si existe el documento en SGIFE.
	 *  
	 * @throws GestorDocException*/
	public boolean existeDocumento(String idDocSgife) throws GestorDocException{
		
		try{
			// Delegates straight to Consultar; the service's answer is returned unchanged, and any
			// failure is wrapped.
			return consultar.existeDocumento(idDocSgife);
		}catch(Exception e){
			log.info("Error al comprobar si existe documento");
			throw new GestorDocException("Error al comprobar si existe documento", e);
		}
	}
	
	/** Obtiene las firmas de un documento firmado.
	 * @param ficheroFirmado Bytes del fichero firmado.
	 * 
	 * @return byte[] con las firmas del documento.
	 *  
	 * @throws GestorDocException*/
	public byte[] obtenerFirmasOriginalesXMLByFichero (byte[] ficheroFirmado) throws GestorDocException {
		byte[] firmasOriginales = null;
		
		try{
			// Reads the signatures from the signed bytes given by the caller, whereas
			// obtenerFirmasOriginalesXMLByIdentificador passes an identifier to
			// obtenerXmlFirmasServicio instead.
			firmasOriginales = visualizar.obtenerXmlFirmas(ficheroFirmado);
		}catch(Exception e){
			log.info("Error al obtenerFirmasOriginalesXMLByFichero");
			throw new GestorDocException("Error al obtenerFirmasOriginalesXMLByFichero", e);
		}
		
		return firmasOriginales;
	}
	
	/**
	 * @param idSGIFE Identificador del documento en SGIFE.
	 *  
	 * @throws GestorDocException*/
	public byte[] obtenerFirmasOriginalesXMLByIdentificador(String idSGIFE ) throws GestorDocException {
		byte[] firmasOriginales = null;
		
		try{
			firmasOriginales = visualizar.obtenerXmlFirmasServicio(idSGIFE);
		}catch(Exception e){
			log.info("Error al obtenerFirmasOriginalesXMLByIdentificador, IDSGIFE: {1}",idSGIFE);
			throw new GestorDocException("Error al obtenerFirmasOriginalesXMLByIdentificador, IDSGIFE:"+idSGIFE, e);
		}
		
		return firmasOriginales;
	}
	
	/**
	 * @param fichero Bytes del fichero a validar.
	 *  
	 * @throws GestorDocException*/
	public ElResultadoValidacion[] validar(byte[] fichero) throws GestorDocException {
		
		ElResultadoValidacion[] resultado;
		try{
		// The single local result is wrapped in a one-element array, giving callers the same shape
		// as validar(String).
		resultado = new ElResultadoValidacion[1]; 
		
		DocumentoATratar documento = new DocumentoATratar(fichero);
		
		resultado[0] = validar.validarEnLocal(documento);
		}catch(Throwable e){
			log.info("Error al validar el fichero: {}",e.getMessage());
			throw new GestorDocException("Error al validar el fichero", e);
		}
		
		return resultado;
	}
	
	/**
	 * @param idSGIFE Identificador SGIFE del documento.
	 *  
	 * @throws GestorDocException*/
	public ElResultadoValidacion[] validar(String idSGIFE) throws GestorDocException {
		
		ElResultadoValidacion[] resultados;
		try{
			resultados = new ElResultadoValidacion[1]; 
			resultados[0] = validar.validar(idSGIFE);
			// A null service result is turned into an exception, so a caller never receives a
			// one-element array holding null.
			if(resultados[0] == null){
				throw new Exception("Resultados de la validación de firmas nulos o vacios");
			}
		}catch(Throwable e){
			log.info("Error al validar el documento SGIFE {}",idSGIFE,e.getMessage());
			throw new GestorDocException("Error al validar el fichero", e);
		}
		
		return resultados;
	}
	
	/**
	 * Decides signedness by text sniffing only. The bytes, decoded as a String, must be longer
	 * than 10 characters, contain "<?xml" within their first 11 characters, and contain
	 * "SignatureValue>" anywhere. A binary file such as a PDF therefore returns false, because it
	 * cannot start with "<?xml". A null array throws GestorDocException rather than returning
	 * false.
	 */
	public boolean esDocFirmado(byte[] fichero) throws GestorDocException{
		
		boolean bRetorno = false;
		
		try{
			
			if (fichero ==null){
				throw new Exception ("Contenido fichero es nulo");
			}
							
			// Decoding uses the platform default charset; the markers checked below are plain
			// ASCII.
			String strFichero = new String(fichero);
			
			// Requiring a length over 10 guarantees that substring(0, 11) cannot go out of range.
			if ( StringUtils.length(strFichero) > 10 ) {
				if ( StringUtils.contains(strFichero.substring(0, 11), "<?xml") && StringUtils.contains(strFichero, "SignatureValue>") ){
					bRetorno = true;
				}
			}
		}catch(Exception e){
			log.info("Error al comprobar si está firmado el fichero: {}",e.getMessage());
			throw new GestorDocException("No podemos saber si es un documento firmado. Error: ",e);
		}		

		return bRetorno;
		
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 *  
	 * @throws GestorDocException*/
	public boolean esDocFirmado(String idSGIFE) throws GestorDocException{
		boolean esFirmado = false;
		try{
			// A document counts as signed when the service reports at least one signature. The
			// GestorDocException from obtenerNumFirmas is wrapped a second time here.
			esFirmado = (obtenerNumFirmas(idSGIFE) > 0);
		}catch(Exception e){
			log.info("Error al comprobar si está firmado el documento SGIFE {} : {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos saber si es un documento firmado. Error: ",e);
		}
		return esFirmado;
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 *  
	 * @return numFirmas
	 * @throws GestorDocException*/
	public int obtenerNumFirmas(String idSGIFE) throws GestorDocException{
		int numFirmas = 0;
		try{
			// The count comes from the service; this method neither caches nor checks it.
			numFirmas = consultar.obtenerNumeroFirmas(idSGIFE);
		}catch(Exception e){
			log.info("Error al obtener el número de firmas del documento {} : {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos obtener el número de firmas. Error: ",e);
		}
		return numFirmas;
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return VisualizacionInfo
	 * @throws GestorDocException*/
	public VisualizacionInfo obtenerDatosSgifeDoc(String idSGIFE) throws GestorDocException{
		try{
			// Returns the whole VisualizacionInfo. obtenerOriginal, obtenerNombreOriginal and
			// obtenerTipoMIMEOriginal each repeat this same service call and keep a single field.
			return consultar.leerUnoNewContenido(idSGIFE);
		}catch(Exception e){
			log.info("Error al obtener datos del documento {} : {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos obtener datos del documento. Error: ",e);
		}
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return contenido del documento original
	 * @throws GestorDocException*/
	public byte[] obtenerOriginal(String idSGIFE) throws GestorDocException{
		try{
			VisualizacionInfo infoDocumento  = consultar.leerUnoNewContenido(idSGIFE);

			// If the service returns null, the getter throws, and that failure is reported through
			// the catch as GestorDocException.
			return infoDocumento.getContenido();
		}catch(Exception e){
			log.info("Error al obtener Original del documento {} : {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos obtener Original. Error: ",e);
		}
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return extraerOriginal
	 * @throws GestorDocException*/
	public byte[] extraerOriginal(String idSGIFE) throws GestorDocException{
		try{
			// Unlike obtenerOriginal, this reads the stored document with leerUnoNew and extracts
			// the original locally through UtilVisualizar, passing the configured system and user.
			byte[] documento=consultar.leerUnoNew(idSGIFE);
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();

			HashMap resultadoExtraccion = 
				UtilVisualizar.extraerDocumentoOriginal("",true, "", documento, 
					parametrosSGIFE.getSistema(), parametrosSGIFE.getUsuario());

			// The extracted bytes are read from the "DOC" key of the returned map. If that key is
			// missing, the method returns null rather than failing.
			return (byte[])resultadoExtraccion.get("DOC");
		}catch(Exception e){
			log.info("Error al extraer Original del documento {} : {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos extraer Original. Error: ",e);
		}
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return nombreOriginal
	 * @throws GestorDocException*/
	public String obtenerNombreOriginal(String idSGIFE) throws GestorDocException{
		String nombreFicheroOriginal = null;
		try{
			VisualizacionInfo infoDocumento  = consultar.leerUnoNewContenido(idSGIFE);
			
			// The name is chosen in order: the file name, then the title, then "documento"
			// followed by an extension derived from the MIME type.
			nombreFicheroOriginal = StringUtils.isNotBlank(infoDocumento.getFileName())
				? infoDocumento.getFileName() 
				: infoDocumento.getTitulo();
				
			if ( StringUtils.isBlank(nombreFicheroOriginal) ){
				nombreFicheroOriginal = "documento" + ExtensionUtils.getExtensionByMimeType(infoDocumento.getMime());
			}
		}catch(Exception e){
			log.info("Error al obtener NombreOriginal del documento {} : {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos obtener NombreOriginal. Error: ",e);
		}
		
		// Only the part after the last "/" is kept. For example, "a/b/informe.pdf" becomes
		// "informe.pdf". "informe.pdf" is unchanged, because substringAfterLast returns empty when
		// there is no slash. A value ending in "/" also keeps its full text.
		if ( StringUtils.isNotBlank(nombreFicheroOriginal) ){
			String nombreSinRuta = StringUtils.substringAfterLast(nombreFicheroOriginal, "/");
			if ( StringUtils.isNotBlank(nombreSinRuta) ){
				nombreFicheroOriginal = nombreSinRuta;
			}
		}
		
		return nombreFicheroOriginal;
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return TipoMIMEOriginal
	 * @throws GestorDocException*/
	public String obtenerTipoMIMEOriginal(String idSGIFE) throws GestorDocException{
		try{
			VisualizacionInfo infoDocumento  = consultar.leerUnoNewContenido(idSGIFE);
			
			// Returns the MIME type the service recorded; it is not derived from the file name.
			return infoDocumento.getMime();
		}catch(Exception e){
			log.info("Error al obtener TipoMIMEOriginal del documento {} : {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos obtener TipoMIMEOriginal. Error: ",e);
		}
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return documento
	 * @throws GestorDocException*/
	public byte[] obtenerDocumento(String idSGIFE) throws GestorDocException{
		try{
			// Returns the stored document as held by the service, without any XAdES reduction;
			// obtenerDocumentoDescarga builds on this.
			return consultar.leerUno(idSGIFE);
		}catch(Exception e){
			log.info("Error al obtener el documento {} : {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos obtener Documento. Error: ",e);
		}
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return documento
	 * @throws GestorDocException*/
	public byte[] obtenerDocumentoDescarga(String idSGIFE) throws GestorDocException{
		try{
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			// The download form is the stored document reduced to the configured download format
			// by reducirDocumentoXADES.
			return reducirDocumentoXADES(obtenerDocumento(idSGIFE), parametrosSGIFE.getFormatoDescarga());
		}catch(Exception e){
			log.info("Error al obtener documento {} para Descarga: {} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos obtener documento para Descarga. Error: ",e);
		}
	}
	
	/**
	 * 
	 * @param docConsulta Documento original
	 * @param formatoDescarga Formato de descarga (XADES-A, XADES-X-L, XADES-BES)
	 * @return docReducido
	 * @throws GestorDocException*/
	public byte[] reducirDocumentoXADES(byte[] docConsulta, String formatoDescarga) throws GestorDocException{
		try{
			// "XADES-A" in any case returns the input untouched. "XADES-X-L" reduces to XAdES-X-L.
			// Any other value, including null, reduces to XAdES-BES.
			if ( !StringUtils.equalsIgnoreCase(formatoDescarga, "XADES-A")) {
				if ( StringUtils.equalsIgnoreCase(formatoDescarga, "XADES-X-L")){
					docConsulta = consultar.reducirDocHastaXAdESXLCliente(docConsulta);
				}else{ // Caso por defecto y BES.
					docConsulta = consultar.reducirDocHastaXAdESBESCliente(docConsulta);
				}
			}
		}catch(SGIFEException e){
			log.info("Error al reducir documento XADES al formato {1}: {2}",formatoDescarga,e.getMessage());
			// Los códigos 406 y 698 no impiden devolver el documento sin reducir.
			if (!("406".equals(e.getErrorCode()) ||
				 "698".equals(e.getErrorCode()))){
				throw new GestorDocException("No podemos reducir documento XADES. Error: ",e);
			}				
		}
		
		// When a tolerated error code was caught, docConsulta still holds the unreduced input,
		// because the assignment never ran.
		return docConsulta;
	}
	
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return localizador
	 * @throws GestorDocException*/
	public String obtenerLocalizador(String idSGIFE) throws GestorDocException{
		try{
			// The locator also serves as the permission test in tengoPermisosDocumento.
			return consultar.obtenerLocalizador(idSGIFE);
		}catch(Exception e){
			log.info("Error al obtener Localizador del documento {1}: {2} ",idSGIFE ,e.getMessage());
			throw new GestorDocException("No podemos obtener Localizador. Error: ",e);
		}
	}
	
	/**
	 * 
	 * @param idSGIFE Identificador SGIFE del documento.
	 * @return
	 * @throws GestorDocException*/
	public boolean tengoPermisosDocumento(String idSGIFE) throws GestorDocException{
		boolean tengoPermisos = false;
		
		// Se considera que hay permisos si se obtiene un localizador del documento.
		String localizador = obtenerLocalizador(idSGIFE);
		
		// A blank or null locator means no permission. A failure in obtenerLocalizador is not
		// caught here, so it reaches the caller as GestorDocException rather than as false.
		if ( StringUtils.isNotBlank(localizador) ){
			tengoPermisos = true;
		}
		
		return tengoPermisos;
	}
	
	/**
	 * 
	 * @param localizador Localizador del documento
	 * @param token Token de acceso a SGIFE
	 * @return
	 * @throws GestorDocException*/
	public byte[] obtenerRepresentacionPDFbyLocalizador(String localizador, String token) throws GestorDocException{
		byte[] resp = null;
		
		try {
			// The token is passed to the service unchanged; this proxy neither checks nor stores
			// it.
			resp=consultar.obtenerPDFTransformadoPorLocalizador(localizador, token);
		} catch (Exception e) {
			
			log.info("Error al obtener Representacion PDF por localizador {} : {}",localizador, e.getMessage());
			throw new GestorDocException("No podemos obtener Representacion PDF. Error: ",e);
		}
		return resp;
	}

	/**
	 * 
	 * @param idSgife Identificador SGIFE del documento
	 * @param token Token de acceso a SGIFE
	 * @return
	 * @throws GestorDocException*/
	public byte[] obtenerRepresentacionPDFbyId(String idSgife, String token) throws GestorDocException{
		byte[] resp = null;
		try {
			resp=consultar.obtenerPDFTransformadoPorId(idSgife, token);
		} catch (Exception e) {
			log.info("Error al obtener Representacion PDF por Id {} : {}",idSgife, e.getMessage());
			throw new GestorDocException("No podemos obtener Representacion PDF. Error: ",e);
		}
		return resp;
	}

	/**
	 * 
	 * @param idSgife Identificador SGIFE del documento
	 * @param almacenar indica si almacenamos el documento en SGIFE
	 * @return
	 * @throws GestorDocException*/
	public byte[] obtenerRepresentacionPDFSincronobyId(String idSgife, boolean almacenar) throws GestorDocException{
		byte[] resp = null;
		try {
			// The service answers in Base64, which is decoded here so callers receive raw PDF
			// bytes. Inside this method the boolean parameter shadows the almacenar client field,
			// and it is passed through unchanged.
			resp=SIAUtils.decodificarBase64(consultar.obtenerPDFSincronoPorId(idSgife, almacenar));
		} catch (Exception e) {
			
			log.info("Error al obtener Representacion PDF Síncrono by Id {} : {}",idSgife, e.getMessage());
			throw new GestorDocException("No podemos obtener Representacion PDF Síncrono. Error: ",e);
		}
		return resp;
	}
	
	/**
	 * 
	 * @param doc documento a guardar (conservar nombre del documento).
	 * @return array string con identificador, resultado y localizador de firmas consultando a SGIFE.
	 * @throws GestorDocException*/
	public String[] almacenarDocumento(byte[] doc, String nombreFichero) throws GestorDocException{
		// The result has up to four slots: identifier, result code, locator and description. Only
		// the unconditional non-X-L path fills all four; every other path leaves slots 2 and 3
		// null.
		String[] resultado;
		try{
			// This must run before either helper, because both read this.parametrosSGIFE without a
			// null check.
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			String tipoAlmacenaje = parametrosSGIFE.getTipoAlmacenaje();
			
			if( StringUtils.equalsIgnoreCase(tipoAlmacenaje, "TODOS")){
				resultado = almacenarDocumentoIncondicional(doc, nombreFichero);
			}else{
	
				String resultadoValidacion = esDocValidoSGIFE(doc);
				
				resultado = almacenarDocumentoConValidaciones(doc, nombreFichero, resultadoValidacion);
			}
		}catch(Exception e){
			log.error("Error al almacenar Documento {} :{}",nombreFichero, e.getMessage());
			// The cause's message is appended, so it still appears where only the top-level
			// message is shown.
			throw new GestorDocException("No podemos almacenar Documento. "+e.getMessage(), e);
		}
		
		return resultado;
	}
	
	/**
	 * Dispatches on the validation code. "000" stores normally, using guardarUno for XADES-X-L and
	 * archivarUno otherwise. "510" with type REVOCADOS, or "515" with type CADUCADOS, stores
	 * without certificate validation. "406" or "698" goes to the unsigned path, which accepts only
	 * type NOFIRMADOS. Every other combination throws; for example, "510" with type CADUCADOS is
	 * rejected. Slot 1 always echoes the validation code.
	 */
	private String[] almacenarDocumentoConValidaciones(byte[] doc, String nombreFichero, String resultadoValidacion) throws GestorDocException{
		
		String[] resultado = new String[4];
		
		String formatoAlmacenaje = this.parametrosSGIFE.getFormatoAlmacenaje();
		String tipoAlmacenaje = this.parametrosSGIFE.getTipoAlmacenaje();
		
		try{
			// The MIME type sent to the service comes only from the file name's extension, never
			// from the bytes.
			String extension = FilenameUtils.getExtension(nombreFichero);
			String tipoMime = MimeTypeUtils.obtenerContentType(extension);
				
			if (StringUtils.equalsIgnoreCase(resultadoValidacion, "000")) {
				if(StringUtils.equalsIgnoreCase(formatoAlmacenaje, "XADES-X-L")){
					
					resultado[0] = almacenar.guardarUno(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime, "", "");
					resultado[1] = resultadoValidacion;
					
				}else{
					resultado[0] = almacenar.archivarUno(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime, "", "");
					resultado[1] = resultadoValidacion;				
				}
			} else if ((StringUtils.equalsIgnoreCase(resultadoValidacion, "510") && StringUtils
					.equalsIgnoreCase(tipoAlmacenaje, "REVOCADOS")) ||
						(StringUtils.equalsIgnoreCase(resultadoValidacion, "515") && StringUtils
							.equalsIgnoreCase(tipoAlmacenaje, "CADUCADOS"))) {			
				resultado = almacenarDocumentoSinValidarCert(doc, nombreFichero, resultadoValidacion);
			} else if (StringUtils.equalsIgnoreCase(resultadoValidacion, "406") || 
					   StringUtils.equalsIgnoreCase(resultadoValidacion, "698")) {
				resultado = almacenarDocumentoNoFirmado(doc, nombreFichero, resultadoValidacion);
			}else{
				log.error("Error al almacenar Documento {} con tipoAlmacenaje {} y formato {} con resultado {}",nombreFichero, tipoAlmacenaje, formatoAlmacenaje, resultadoValidacion);
				throw new Exception("No podemos almacenar Documento. Error al almacenarDocumento ("
						+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
						+ resultadoValidacion);
			}
		}catch(Exception e){
			log.error("Error al almacenar Documento incondicional {} : {}",nombreFichero ,e.getMessage());
			throw new GestorDocException("No podemos almacenar Documento. "+e.getMessage(), e);
		}
		
		return resultado;
	}
	
	/**
	 * Stores with no validation. For XADES-X-L the service answers one string with "#" between the
	 * code and the id. For example, "X#12345" gives slot 0 "12345" and slot 1 "X". If there are
	 * several "#", slot 0 keeps everything after the first one. A null answer, or one without "#",
	 * is an error. For other formats, a ResultadoAlmacenamiento fills all four slots.
	 */
	private String[] almacenarDocumentoIncondicional(byte[] doc, String nombreFichero) throws GestorDocException{
		String[] resultado = new String[4];
		try{
			String extension = FilenameUtils.getExtension(nombreFichero);
			String tipoMime = MimeTypeUtils.obtenerContentType(extension);

			String formatoAlmacenaje = this.parametrosSGIFE.getFormatoAlmacenaje();
				
			if(StringUtils.equalsIgnoreCase(formatoAlmacenaje, "XADES-X-L")){
				String valor = almacenar.guardarUnoIncondicional(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime, "", "");
				
				// A missing "#" means the answer cannot be split into code and id, so it is
				// rejected instead of storing a partial result.
				if((valor == null) || !StringUtils.contains(valor, "#")){
					log.error("Error al almacenarDocumento {} en el método guardarUnoIncondicional (TODOS) formato: {} con resultado:",nombreFichero,formatoAlmacenaje,valor);
					
					throw new Exception("No podemos almacenar Documento. Error al almacenarDocumento guardarUnoIncondicional("
							+ "TODOS," + formatoAlmacenaje + "): "
							+ valor);

				}
				
				resultado[0] = StringUtils.substringAfter(valor, "#");
				resultado[1] = StringUtils.substringBefore(valor, "#");
				

			}else{
				ResultadoAlmacenamiento resultadoSGIFE = almacenar.archivarUnoIncondicionalLoc(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime, "", "");

				
				resultado[0] = resultadoSGIFE.getId();
				resultado[1] = resultadoSGIFE.getCodigo();
				resultado[2] = resultadoSGIFE.getLocalizador();
				resultado[3] = resultadoSGIFE.getDescripcion();
	
				// Logs the whole four-slot result, including the locator and description returned
				// by the service.
				log.info("Resultado al almacenarDocumento archivarUnoIncondicionalLoc(TODOS),{},{} : {}",nombreFichero,formatoAlmacenaje, ArrayUtils.toString(resultado));	
			}
			return resultado;
		} catch (Exception e) {
			log.error("almacenarDocumentoIncondicional(documento,"+nombreFichero+") {}",e.getMessage());
			throw new GestorDocException("No podemos almacenar Documento. "+e.getMessage(), e);
		}		
	}
	
	/**
	 * Used for documents whose certificate is revoked or expired. It chooses the
	 * no-certificate-validation call that matches the configured format and copies the validation
	 * code into slot 1.
	 */
	private String[] almacenarDocumentoSinValidarCert(byte[] doc, String nombreFichero, String tipo) throws GestorDocException {
		String[] resultado = new String[4];

		String formatoAlmacenaje = this.parametrosSGIFE.getFormatoAlmacenaje();
		String tipoAlmacenaje = this.parametrosSGIFE.getTipoAlmacenaje();
		try {
			String extension = FilenameUtils.getExtension(nombreFichero);
			String tipoMime = MimeTypeUtils.obtenerContentType(extension);
			
			if (StringUtils.equalsIgnoreCase(formatoAlmacenaje, "XADES-X-L")) {
				//se almacena en formato XADES-X-L
				
				resultado[0] = almacenar.guardarUnoNoValidaCerts(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime, "", "");
				resultado[1] = tipo;
			} else {
				//se almacena en formato XADES-A
				resultado[0] = almacenar.archivarUnoNoValidaCerts(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime, "", "");
				resultado[1] = tipo;
			}
			
			return resultado;
		} catch (Exception e) {
			log.error("GDOCSgife {} {}","almacenarDocumento(documento,"+nombreFichero+")","Error al almacenarDocumento REVOCADOS o CADUCADOS ("
					+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
					+ tipo);
			throw new GestorDocException("No podemos almacenar Documento. Error al almacenarDocumento REVOCADOS o CADUCADOS ("
					+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
					+ tipo, e);
		}
	}
	
	/** Almacena un documento XML no firmado.
	 * 
	 * @param doc documento sin protección de firma.
	 * @return idSGIFE, resultado.
	 * @throws GestorDocException*/
	private String[] almacenarDocumentoNoFirmado(byte[] doc, String nombreFichero, String tipo) throws GestorDocException {
		
		String[] resultado = new String[4];
		
		String formatoAlmacenaje = this.parametrosSGIFE.getFormatoAlmacenaje();
		String tipoAlmacenaje = this.parametrosSGIFE.getTipoAlmacenaje();
		
		try{
			
			String extension = FilenameUtils.getExtension(nombreFichero);
			String tipoMime = MimeTypeUtils.obtenerContentType(extension);
			
			// Only type NOFIRMADOS may store unsigned content, through guardarDocXml. Any other
			// type throws here, so the refusal is logged once here, logged again and rewrapped by
			// the catch below.
			if(StringUtils.equalsIgnoreCase(tipoAlmacenaje, "NOFIRMADOS")){
				resultado[0] = almacenar.guardarDocXml(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime);
				resultado[1] = tipo;
			}else{
				log.error("GDOCSgife {} {}","almacenarDocumento(documento,"+nombreFichero+")","Error al almacenarDocumento guardarDocXml("
						+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
						+ tipo);
				throw new Exception("No podemos almacenar Documento. Error al almacenarDocumento guardarDocXml("
						+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
						+ tipo);
			}
			return resultado;
		}catch(Exception e){
			log.error("GDOCSgife {} {}","almacenarDocumento(documento,"+nombreFichero+")","Error al almacenarDocumento guardarDocXml("
					+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
					+ tipo);
			throw new GestorDocException("No podemos almacenar Documento. Error al almacenarDocumento guardarDocXml("
					+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
					+ tipo, e);
		}
	}
	
	/** Valida un documento XML.
	 * 
	 * @param documento documento a validar.
	 * @return 000-Documento válido, 510-Documento con certificado revocado, 515-Documento con certificado caducado, 406-Documento no firmado.
	 * @throws GestorDocException*/
	public String esDocValidoSGIFE(byte[] documento) throws GestorDocException {
		
		String tipo;
		String mensaje = "";
		String codigo = "";
		
		try{
			// Classification works as follows. An unsigned document, judged by the XML sniff in
			// esDocFirmado, gives "406". A signed, valid document gives "000". A signed, invalid
			// document gives its invalidity code only when that code is "510" or "515"; any other
			// code throws. This method never returns "698".
			if (esDocFirmado(documento)) {
					
				// Only the first result is read, which matches the single document sent.
				ElResultadoValidacion[] resultadosValidacion = validar.validarEnServicio(new DocumentoATratar[]{new DocumentoATratar(documento)});

				if (resultadosValidacion[0].esValido()) {				
					tipo= "000";
				} else {
					codigo = resultadosValidacion[0].obtenerCodigoInvalidez();
					if(StringUtils.equalsIgnoreCase(codigo, "510") || StringUtils.equalsIgnoreCase(codigo, "515")){
						tipo = codigo;
					} else {
						throw new Exception("El código de invalidez ("+codigo+") no es adecuado para almacenar el documento en SGIFE (000,510,515 o 406)");	
					}
				}
			
			} else { //No firmado
				tipo = "406";
	
			}
		}catch(Exception e){
			log.error("GDOCSgife {} {}","esDocValidoSGIFE(documento)","Error al validar el documento ("+mensaje+"): "+e.getMessage());
			throw new GestorDocException("Error al validar el documento ("+mensaje+"): "+e.getMessage(), e);
		}
		return tipo;
	}
	
	 
	 public String[][] almacenarSerieDocumentos(TOVisualizaDocumento[] documentos) throws GestorDocException{
		 // Rows are pre-sized to four slots, and rows for documents that could not be stored stay
		 // all null.
		 String[][] resultado = new String[documentos.length][4];
		 DocumentoAAlmacenar[] docs = new DocumentoAAlmacenar[documentos.length];
		 try{
			 if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			 String tipoAlmacenaje = parametrosSGIFE.getTipoAlmacenaje();
			 String formatoAlmacenaje = parametrosSGIFE.getFormatoAlmacenaje();
			 if (!StringUtils.equalsIgnoreCase(tipoAlmacenaje, "TODOS"))
				 throw new Exception("No podemos almacenar la serie de documentos con tipoAlmacenaje (" + tipoAlmacenaje + "," + formatoAlmacenaje + ")");
	         for (int i = 0; i < docs.length; i++) {
	        	 // Each wrapper carries the bytes, file name and MIME type from the transfer
	        	 // object, plus the same fixed empty and TRUE values that the single-document
	        	 // calls pass.
	        	 docs[i] = new DocumentoAAlmacenar(documentos[i].getDocumento(), 
	        			 new String[]{""}, 
	        			 "", 
	        			 "", 
	        			 "", 
	        			 Boolean.TRUE, 
	        			 "", 
	        			 documentos[i].getNomFich(), 
	        			 documentos[i].getTipoMime());
	         }
	         // Always true at this point, because the check above throws for any other storage
	         // type.
	         if(StringUtils.equalsIgnoreCase(tipoAlmacenaje, "TODOS")){
	        	 
	        	 String[] valor = new String[documentos.length];
	        	 ResultadoAlmacenamiento[] resulAlmacena = new ResultadoAlmacenamiento[documentos.length]; 
	 	        
	 	 		if(StringUtils.equalsIgnoreCase(formatoAlmacenaje, "XADES-X-L")){
	 	 			// The array is replaced by the pooled call's answer, so the loop runs over the
	 	 			// service's answer length, not the input count.
	 	 			valor = almacenar.guardarUnoIncondicionalPooleado(docs);
	 	 	        for (int j = 0; j < valor.length; j++) {
						if(!StringUtils.contains(valor[j], "#")){
							log.error("GDOCSgife {} {}","almacenarSerieDocumentos(TOVisualizaDocumento[])","Error al almacenarDocumento guardarUnoIncondicionalPooleado("
									+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
									+ valor[j]);
							throw new Exception("No podemos almacenar Documento. Error al almacenarDocumento guardarUnoIncondicional("
									+ tipoAlmacenaje + "," + formatoAlmacenaje + "): "
									+ valor[j]);
						}else{
							resultado[j][0] = StringUtils.substringAfter(valor[j], "#");
							resultado[j][1] = StringUtils.substringBefore(valor[j], "#");
						}
					}
	 	 			
	 	 		}else{
	 	 			for (int i = 0; i < docs.length; i++) {
	 	 				resulAlmacena[i] = almacenar.archivarUnoIncondicionalLoc(docs[i].getDoc(), 
 	 						docs[i].getDatosExtra(), 
 	 						"", 
 	 						docs[i].getIpDir(), 
 	 						docs[i].getOficina(), 
 	 						docs[i].getTarjeta(), 
 	 						docs[i].getTipofechado(), 
 	 						docs[i].getDescripcion(), 
 	 						docs[i].getTipoMime(), 
 	 						docs[i].getReto(), 
 	 						docs[i].getRespuesta());
	 	 				
	 	 				
	 	 				// A blank id triggers exactly one more attempt. The log below is written
	 	 				// after that attempt whatever its outcome; the loop further down decides
	 	 				// from the retried result.
	 	 				if(StringUtils.isBlank(resulAlmacena[i].getId())){
	 	 					//Reintento el almacenamiento del documento
	 	 					resulAlmacena[i] = almacenar.archivarUnoIncondicionalLoc(docs[i].getDoc(), 
	 	 	 	 						docs[i].getDatosExtra(), 
	 	 	 	 						"", 
	 	 	 	 						docs[i].getIpDir(), 
	 	 	 	 						docs[i].getOficina(), 
	 	 	 	 						docs[i].getTarjeta(), 
	 	 	 	 						docs[i].getTipofechado(), 
	 	 	 	 						docs[i].getDescripcion(), 
	 	 	 	 						docs[i].getTipoMime(), 
	 	 	 	 						docs[i].getReto(), 
	 	 	 	 						docs[i].getRespuesta());
	 	 					
		 	 				log.error("GDOCSgife {} {}","almacenarSerieDocumentos(TOVisualizaDocumento[])","Error al archivarUnoIncondicionalLoc: No se ha podido almacenar la serie de documentos en SGIFE, ha devuelto error el documento "+(i+1)+" de la serie.");
	 	 				}
	 	 			}

	 	 	        // A row is filled only when the final attempt returned an id; otherwise only
	 	 	        // the log records the failure.
	 	 	        for (int j = 0; j < resulAlmacena.length; j++) {
		 	 				if(StringUtils.isNotBlank(resulAlmacena[j].getId())){
				 	 			resultado[j][0] = resulAlmacena[j].getId();
				 	 			resultado[j][1] = resulAlmacena[j].getCodigo();
				 	 			resultado[j][2] = resulAlmacena[j].getLocalizador();
				 	 			resultado[j][3] = resulAlmacena[j].getDescripcion();
		 	 				}else{
		 	 					log.error("GDOCSgife {} {}","almacenarSerieDocumentos(TOVisualizaDocumento[])","Error al archivarUnoIncondicionalLoc: No se ha podido almacenar la serie de documentos en SGIFE, ha devuelto error el documento "+(j+1)+" de la serie.");
		 	 				
		 	 				}
		 	 		    }
	 	 		}

	         }
			 
		 }catch(Exception e){
			 log.error("GDOCSgife {} {}","almacenarSerieDocumentos(TOVisualizaDocumento[])","Error al almacenar la serie de documentos: "+e.getMessage());
			 throw new GestorDocException("No podemos almacenar la serie de documentos.", e);
		 }
		 
		 return resultado;
	 }
	
	
	/** Borra un documento en SGIFE.
	 * 
	 * @param idSGIFE identificador del documento en SGIFE.
	 * @throws GestorDocException*/
	public void borrarDocumento(String idSGIFE) throws GestorDocException{
		
		try{
			// Deletion is delegated to the Almacenar client, and failures are wrapped with the
			// identifier in the message.
			almacenar.borrar(idSGIFE);
		}catch(Exception e){
			log.error("GDOCSgife {} {}","borrarDocumento("+idSGIFE+")","Error al borrar documento: "+e.getMessage());
			throw new GestorDocException("No podemos borrar el documento ("+idSGIFE+"). Error: ", e);
		}
	}
	
	//Composición	
	public TOReemplazaDocumento firmarYalmacenar(String idSGIFE, String hashFdo, String idDoc, Number idUsuario, String nombreFichero, Object lock) throws GestorDocException {
		
		TOReemplazaDocumento toReemDoc=null;
		ResultadoAlmacenamiento resultado;
		try{
			// A blank idSGIFE skips the service and returns null instead of failing.
			if(StringUtils.isNotBlank(idSGIFE)) {
				resultado = almacenar.componerFirmaYAlmacenar(idSGIFE, hashFdo, true,
						null, null);
				
				// The returned id must parse as a long; a NumberFormatException is wrapped as
				// GestorDocException. The code is fixed to "000" rather than taken from the
				// result.
				toReemDoc = new TOReemplazaDocumento(
						idDoc,
								Long.valueOf(Long.parseLong(resultado.getId())),
								"000",
								resultado.getLocalizador(), nombreFichero, idUsuario, lock);
			}
		}catch(Exception e){
			log.error("GDOCSgife {} {}","firmarYalmacenar("+idSGIFE+")","Error al firmar el documento: "+e.getMessage());
			throw new GestorDocException("No podemos firmar el documento ("+idSGIFE+"). Error: ", e);
		}
		return toReemDoc;
	}
	
	//Composición	
	public TOReemplazaDocumento[] firmarYalmacenarVarios(String[] idsDocSGIFE,
		String[] hashFdos, String[] idsDoc, Number idUsuario,
		String[] nombresFichero, Object lock) throws GestorDocException {
				
		TOReemplazaDocumento[] toReemDocs=null;
		ResultadoAlmacenamiento[] resultados;
		
		try{
			// Null or empty ids, or an empty service answer, yield null rather than an empty
			// array.
			if(idsDocSGIFE != null && idsDocSGIFE.length>0) {
				resultados = almacenar.componerFirmasYAlmacenar(idsDocSGIFE,
						hashFdos, true, null, null);
				
				if(resultados!=null && resultados.length>0) {
					toReemDocs = new TOReemplazaDocumento[resultados.length];
					
					// Results are paired with idsDoc and nombresFichero by position, so those
					// arrays must be at least as long as the service answer. Each result keeps its
					// own code, unlike the fixed "000" in firmarYalmacenar.
					for(int i=0; i<resultados.length; i++) {
						toReemDocs[i] = new TOReemplazaDocumento(
								idsDoc[i],
								Long.valueOf(Long.parseLong(resultados[i].getId())),
								resultados[i].getCodigo(),
								resultados[i].getLocalizador(), nombresFichero[i],
								idUsuario, lock);
					}
				}
			}
		}catch(Exception e){
			log.error("GDOCSgife. {} -- {}","firmarYalmacenarVarios("+Arrays.toString(idsDocSGIFE)+")",
					"Error al firmar los documentos: "+e.getMessage());
			throw new GestorDocException("No podemos firmar los documentos ("+Arrays.toString(idsDocSGIFE)+"). Error: ", e);
		}
		return toReemDocs;
	}
	
	/** Obtiene el Hash de un documento para ser firmado
	 * @param idDocSGIFE Identificador SGIFE del documento
	 * @param rol Rol para el cual firmamos.
	 * @param idCertificado Identificador del certificado segun el expediente con el cual firmamos.
	 * 
	 * @return Un string con el Hash del documento para Firmar.
	 * @throws GestorDocException
	 * 
	 * */
	public String obtenerHashDocumento(String idDocSGIFE, String rol, String idCertificado, String rutaCaini, String nombreFichero) throws GestorDocException {
		// Delegates with a null signature position.
		return obtenerHashDocumento(idDocSGIFE, rol, idCertificado, rutaCaini, nombreFichero, null);
	}
	
	/**
	 * Service errors are not thrown. An SGIFEException becomes a returned string starting with
	 * "ERROR:  ", with a specific message for codes 510, 515, 202 and 701 and a generic one
	 * quoting the identifier and file name otherwise, so callers must check for that prefix. Other
	 * exceptions are wrapped. A blank identifier returns the empty string without calling the
	 * service.
	 */
	public String obtenerHashDocumento(String idDocSGIFE, String rol, String idCertificado, String rutaCaini, String nombreFichero, String posicion) throws GestorDocException {
		String hash = "";
		
		if(StringUtils.isNotBlank(idDocSGIFE)) {
			try {
				hash = almacenar.getCadenaAFirmar(idDocSGIFE, rol, null, null, idCertificado, "", true,
						posicion, rutaCaini);
				
			} catch (es.cylenia.comunes.SGIFEException ex) {
	
				if ( ex.getErrorCode().equals("515")
						|| ex.getErrorCode().equals("510")) {
					//Caso de certificado caducado.
					log.error("Error. El certificado está caducado {}", ex);
					hash = "ERROR:  " + ex.getErrorCode() + ". Compruebe el certificado utilizado.";
				} else if (ex.getErrorCode().equals("202")) {
					log.error("Error. 202. Asegúrese que el certificado seleccionado se encuentra correctamente instalado en su navegador. {}", ex);
					hash = "ERROR:  202. Asegúrese que el certificado seleccionado se encuentra correctamente instalado en su navegador.";
				} else if (ex.getErrorCode().equals("701")) {
					log.error("Error. 701. La solicitud ha sido anulada. {}", ex);
					hash = "ERROR:  701. La solicitud ha sido anulada.";
				} else {
					hash = "ERROR:  " + ex.getErrorCode() + "# Identificador = [" + idDocSGIFE + "]  -->  Fichero = " + nombreFichero;
				}
			} catch (Exception e) {
				throw new GestorDocException("No podemos obtener el Hash del Documento", e);
			}
		}
		
		return hash;
	}
	
	/** Obtiene en Hash de un documento para ser firmado
	 * @param idDocumentosSGIFE Identificadores SGIFE del documento a firmar
	 * @param rol Rol para el cual firmamos.
	 * @param idCertificado Identificador del certificado segun el expediente con el cual firmamos.
	 * 
	 * @return Un array de strings con el contenido del Hash del documento para Firmar.
	 * @throws GestorDocException
	 * 
	 * */
	public String[] obtenerHashDocumentos(String[] idDocumentosSGIFE, String rol, String idCertificado, String rutaCaini, String posicion) throws GestorDocException {
		
		String[] hashDocumentos = null;

		// A null or empty input, or an empty service answer, returns null.
		if(idDocumentosSGIFE != null && idDocumentosSGIFE.length>0) {
			try {
				ResultadoCadenaAFirmar[] resultados = almacenar.getCadenasAFirmar(idDocumentosSGIFE, rol,
						null, null, idCertificado, "", true, posicion, rutaCaini);

				if(resultados!=null && resultados.length>0) {
					hashDocumentos = new String[resultados.length];
					
					// Hashes are returned in the service's order, one per result.
					for(int i=0; i<resultados.length; i++) {
						hashDocumentos[i] = resultados[i].getHashAFirmar();
					}
				}
			} catch (es.cylenia.comunes.SGIFEException ex) {

				// A service error collapses the result to a single "ERROR:  " string, whatever the
				// number of identifiers, so callers cannot tell which document failed.
				hashDocumentos = new String[1];
				
				if ( ex.getErrorCode().equals("515")
						|| ex.getErrorCode().equals("510")) {
					//Caso de certificado caducado.
					log.error("Error. El certificado está caducado {}", ex);
					hashDocumentos[0] = "ERROR:  " + ex.getErrorCode() + ". Compruebe el certificado utilizado.";
				} else if (ex.getErrorCode().equals("202")) {
					log.error("Error. 202. Asegúrese que el certificado seleccionado se encuentra correctamente instalado en su navegador.", ex);
					hashDocumentos[0] = "ERROR:  202. Asegúrese que el certificado seleccionado se encuentra correctamente instalado en su navegador.";
				} else if (ex.getErrorCode().equals("701")) {
					log.error("Error. 701. La solicitud ha sido anulada. {}", ex);
					hashDocumentos[0] = "ERROR:  701. La solicitud ha sido anulada.";
				} else {
					hashDocumentos[0] = "ERROR:  " + ex.getErrorCode() + "# Identificador = [Varios]";
				}
			} catch (Exception e) {
				throw new GestorDocException("No podemos obtener los Hash de los Documentos", e);
			}
		}
		
		return hashDocumentos;
	}
	
	
	/**
	 * Delegates with a null signature position.
	 */
	public String[] obtenerHashDocumentos(String[] idDocumentosSGIFE, String rol, String idCertificado, String rutaCaini) throws GestorDocException {
		
		return obtenerHashDocumentos(idDocumentosSGIFE, rol, idCertificado, rutaCaini, null);
	}	
	
	public String altaPermisoConsultaDocumentosSgife(String sistema,
			String urlServicio, BigInteger[] idDocumentos, String[] listaSistemas)
			throws GestorDocException {
	
		String resultado;
		
		try {
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			// A new Administrar is built on each call from the given system and the configured
			// user, and it targets the given URL rather than the configured one.
			Administrar administrar = new Administrar(sistema,parametrosSGIFE.getUsuario());
			administrar.establecerURLServicio(urlServicio);
			
			TipoListaDocumentos documentos = new TipoListaDocumentos();
			TipoListaSistemas sistemas = new TipoListaSistemas();
			
			// The document ids and the systems are wrapped in their list types, and the service's
			// answer is returned as is.
			documentos.setIddocumento(idDocumentos);
			sistemas.setSistema(listaSistemas);
			    
			resultado = administrar.altaPermisos(documentos, sistemas);
			
		} catch (Exception e) {
			throw new GestorDocException("No podemos obtener los Hash de los Documentos", e);
		}
			
		return resultado;
	}
	
	public String altaPermisoConsultaDocumentosSgife(String sistema, String token,
			String urlServicio, BigInteger[] idDocumentos, String[] listaSistemas)
			throws GestorDocException {

		// The token is accepted but not forwarded, so this overload behaves exactly like the
		// four-argument one.
		return altaPermisoConsultaDocumentosSgife(sistema, urlServicio, idDocumentos, listaSistemas);
	}	
	
	public void recuperar(String idDocSGIFE) throws GestorDocException {
	
		try {
			
			// Recovery is requested only when the document is not currently found, so calling this
			// for a document that exists does nothing.
			if ( ! consultar.existeDocumento(idDocSGIFE) ){	
				almacenar.recuperar(idDocSGIFE);
			}
			
		} catch (Exception e) {
			throw new GestorDocException("No podemos obtener los Hash de los Documentos", e);
		}

	}
	
}
