/*
 * Gives the document manager one object for reading, validating, storing, signing and deleting
 * documents in SGIFE. Each operation is handed to one of four client objects built in the
 * constructor: Visualizar, Consultar, Validar or Almacenar. Most methods wrap a single client
 * call, log the failure and rethrow it as GestorDocException. Storage runs from almacenarDocumento
 * through esDocValidoSGIFE to one of four private helpers, and the client call is chosen from the
 * storage type and format held in parametrosSGIFE. That configuration is shared mutable state, set
 * by the second constructor or created lazily by the public methods that need it, so the private
 * helpers rely on a public entry point having filled it first.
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

/**
 * Proxy de consultas a SGIFE
 */
public class GDOCSgifeProxy {

	private static final Logger log = LoggerFactory
			.getLogger(GDOCSgifeProxy.class);

	/**
	 * Client used for the signature XML reads, whether from supplied bytes or by SGIFE id.
	 */
	private Visualizar visualizar;

	/**
	 * Client for existence checks, document reads, signature counts, locators, PDF renderings and
	 * XAdES reductions; most read methods go through it.
	 */
	private Consultar consultar;

	/**
	 * Client for signature validation, either on local bytes or through the remote service.
	 */
	private Validar validar;

	/**
	 * Client for storing, composing signatures, getting strings to sign, deleting and recovering
	 * documents.
	 */
	private Almacenar almacenar;

	/**
	 * Supplies user, system, storage type and format, and download format. After the default
	 * constructor it is null until a method that needs it creates a ParametrosSGIFENegocio.
	 */
	private IParametrosSGIFE parametrosSGIFE;

	/***
	 * Constructor por defecto, para la ejecución.
	 * @throws GestorDocException
	 */
	public GDOCSgifeProxy() throws GestorDocException {
		// This constructor leaves parametrosSGIFE unset. Methods that read the storage, download
		// or system parameters load ParametrosSGIFENegocio on first use.
		try {
			visualizar = new Visualizar();
			consultar = new Consultar();
			validar = new Validar();
			almacenar = new Almacenar();
		} catch (Exception e) {
			// Any failure while building a client is logged and rethrown, so no half-built proxy
			// escapes.
			log.info("Error al instanciar las clases de SGIFE");
			throw new GestorDocException("Error al instanciar las clases de SGIFE",e);
		}
	}

	/**
	 * @param paramSGIFE
	 * @throws GestorDocException
	 */
	public GDOCSgifeProxy(IParametrosSGIFE paramSGIFE) throws GestorDocException {
		try {
			// A null argument falls back to ParametrosSGIFENegocio, the same source the lazy
			// loaders in the other methods use.
			if (paramSGIFE==null)
				paramSGIFE=new ParametrosSGIFENegocio();
			// All four clients receive the same user, password, system and application, then the
			// same service URL. Consultar takes the URL through its own setter name.
			visualizar = new Visualizar(paramSGIFE.getUsuario(),
					paramSGIFE.getContrasenna(), paramSGIFE.getSistema(),
					paramSGIFE.getAplicacion());
			consultar = new Consultar(paramSGIFE.getUsuario(),
					paramSGIFE.getContrasenna(), paramSGIFE.getSistema(),
					paramSGIFE.getAplicacion());
			validar = new Validar(paramSGIFE.getUsuario(),
					paramSGIFE.getContrasenna(), paramSGIFE.getSistema(),
					paramSGIFE.getAplicacion());
			almacenar = new Almacenar(paramSGIFE.getUsuario(),
					paramSGIFE.getContrasenna(), paramSGIFE.getSistema(),
					paramSGIFE.getAplicacion());
			visualizar.establecerURLServicio(paramSGIFE.getUrl());
			consultar.establecerURLServicioConsultar(paramSGIFE.getUrl());
			validar.establecerURLServicio(paramSGIFE.getUrl());
			almacenar.establecerURLServicio(paramSGIFE.getUrl());

			this.parametrosSGIFE = paramSGIFE;
		} catch (Exception e) {
			log.info("Error al instanciar las clases de SGIFE. Parametros SGIFE: {}", paramSGIFE.toString());
			throw new GestorDocException("Error al instanciar las clases de SGIFE: [paramSGIFE : " + paramSGIFE.toString()
					+ "]", e);
		}
	}

	/**
	 * @param idDocSgife
	 * @return
	 * @throws GestorDocException
	 */
	public boolean existeDocumento(String idDocSgife) throws GestorDocException{
		boolean bResultado=false;
		try {
			// Any failure of the lookup becomes a GestorDocException, so a false return means the
			// service answered that the document is absent.
			bResultado=consultar.existeDocumento(idDocSgife);
		} catch (Exception e) {			
			log.info("Error al comprobar si existe documento");
			throw new GestorDocException("Error al comprobar si existe documento",e);
		}
		return bResultado;
	}

	/**
	 * Obtiene el XML de las firmas originales de un documento que está en SGIFE.
	 *
	 * @param ficheroFirmado
	 * @return
	 * @throws GestorDocException
	 */
	public byte[] obtenerFirmasOriginalesXMLByFichero(byte[] ficheroFirmado) throws GestorDocException {
		byte[] firmasOriginales = null;
		try {
			// Works on signed bytes the caller already holds;
			// obtenerFirmasOriginalesXMLByIdentificador asks the service by id instead.
			firmasOriginales = visualizar.obtenerXmlFirmas(ficheroFirmado);
		} catch (Exception e) {
			log.info("Error al obtenerFirmasOriginalesXMLByFichero");
			throw new GestorDocException("Error al obtenerFirmasOriginalesXMLByFichero",e);
		}
		return firmasOriginales;
	}

	/**
	 * Obtiene el XML de las firmas originales de un documento que está en SGIFE por su id.
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public byte[] obtenerFirmasOriginalesXMLByIdentificador(String idSGIFE) throws GestorDocException {
		byte[] firmasOriginales = null;
		try {
			firmasOriginales = visualizar.obtenerXmlFirmasServicio(idSGIFE);
		} catch (Exception e) {
			log.info("Error al obtenerFirmasOriginalesXMLByIdentificador, IDSGIFE: {}", idSGIFE);
			throw new GestorDocException("Error al obtenerFirmasOriginalesXMLByIdentificador, IDSGIFE:" + idSGIFE,e);
		}
		return firmasOriginales;
	}

	/**
	 * Valida la firma de un documento.
	 * @param fichero
	 * @return
	 * @throws GestorDocException
	 */
	public ElResultadoValidacion[] validar(byte[] fichero) throws GestorDocException {
		try {
			// Local validation of the supplied bytes gives one result, wrapped in a one-element
			// array so both validar overloads share a return type. Throwable is caught so that
			// errors are wrapped as well as exceptions.
			ElResultadoValidacion[] resultado = { validar
					.validarEnLocal(new DocumentoATratar(fichero)) };
			return resultado;
		} catch (Throwable t) {
			log.info("Error al validar el fichero: {}",t.getMessage());			
			throw new GestorDocException("Error al validar el fichero", t);
		}
	}

	/**
	 * Valida la firma de un documento que está en SGIFE por su id.
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public ElResultadoValidacion[] validar(String idSGIFE) throws GestorDocException {
		try {
			ElResultadoValidacion[] resultados = { validar.validar(idSGIFE) };
			// A null result from the service becomes an exception, so this overload never returns
			// an array with a null element.
			if (resultados[0] == null)
				throw new Exception("Resultados de la validación de firmas nulos o vacios");
			return resultados;
		} catch (Throwable t) {
			log.info("Error al validar el documento SGIFE {}", idSGIFE, t.getMessage());
			throw new GestorDocException("Error al validar el fichero", t);
		}
	}

	/**
	 * Comprueba si el documento está firmado
	 * @param fichero
	 * @return
	 * @throws GestorDocException
	 */
	public boolean esDocFirmado(byte[] fichero) throws GestorDocException {

		boolean bRetorno=false;
		try {
			// A null array is reported as a failure through the catch below rather than answered
			// with false.
			if (fichero==null)
				throw new Exception("Contenido fichero es nulo");
			// Decodes with the platform default charset. The 11-character prefix must contain
			// "<?xml" and the whole text must contain "SignatureValue>". The length check guards
			// substring(0, 11): a 10-byte input gives false instead of an exception. Example: XML
			// starting "<?xml version" with a ds:SignatureValue element gives true, and a PDF
			// gives false.
			String strFichero = new String(fichero);
			if (StringUtils.length(strFichero) > 10
					&& StringUtils.contains((strFichero.substring(0, 11)),"<?xml")
					&& StringUtils.contains(strFichero, "SignatureValue>"))	{		
				bRetorno= true;
			}
		} catch (Exception e) {			
			log.info("Error al comprobar si está firmado el fichero: {}", e.getMessage());
			throw new GestorDocException("No podemos saber si es un documento firmado. Error: ", e);
		}
		return bRetorno;

	}

	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public boolean esDocFirmado(String idSGIFE) throws GestorDocException {
		boolean esFirmado = false;
		try {
			// Relies on the service's signature count, so a signature the service does not count
			// gives false. A failure inside obtenerNumFirmas is wrapped a second time here.
			esFirmado = obtenerNumFirmas(idSGIFE) > 0;
		} catch (Exception e) {
			log.info("Error al comprobar si está firmado el documento SGIFE {} : {} ",
					idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos saber si es un documento firmado. Error: ", e);
		}
		return esFirmado;
	}

	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public int obtenerNumFirmas(String idSGIFE) throws GestorDocException {
		int numFirmas=0;
		try {
			numFirmas = consultar.obtenerNumeroFirmas(idSGIFE);
		} catch (Exception e) {
			log.info("Error al obtener el número de firmas del documento {} : {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos obtener el número de firmas. Error: ", e);

		}
		return numFirmas;
	}

	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public VisualizacionInfo obtenerDatosSgifeDoc(String idSGIFE) throws GestorDocException {
		VisualizacionInfo infoDocumento=null;
		try {
			// leerUnoNewContenido returns metadata and content together. obtenerOriginal,
			// obtenerNombreOriginal and obtenerTipoMIMEOriginal each make this same call again
			// rather than sharing a result.
			infoDocumento = consultar.leerUnoNewContenido(idSGIFE);
		} catch (Exception e) {
			log.info("Error al obtener datos del documento {} : {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos obtener datos del documento. Error: ", e);
		}
		return infoDocumento;
	}

	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public byte[] obtenerOriginal(String idSGIFE) throws GestorDocException {

		byte[] original = null;
		try {
			// obtener el documento
			VisualizacionInfo infoDocumento = consultar
					.leerUnoNewContenido(idSGIFE);
			// A null VisualizacionInfo raises NullPointerException here, which the handler below
			// wraps like any service error.
			original = infoDocumento.getContenido();			
		} catch (Exception e) {
			log.info("Error al obtener Original del documento {} : {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos obtener Original. Error: ", e);
		}
		return original;
	}


	public byte[] extraerOriginal(String idSGIFE) throws GestorDocException {

		byte[] original = null;
		try {
			// obtener el documento
			byte[] documento = consultar.leerUnoNew(idSGIFE);
			// The document is read with leerUnoNew and unpacked by UtilVisualizar. The original is
			// under the "DOC" key, so a missing key yields null.
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			// Only the configured system and user come from parametrosSGIFE; the empty strings and
			// the true flag are passed unchanged.
			HashMap datosExtraidos=UtilVisualizar.extraerDocumentoOriginal("", true, "", documento, parametrosSGIFE.getSistema(),parametrosSGIFE.getUsuario());
			original = (byte[])datosExtraidos.get("DOC");				
		} catch (Exception e) {
			log.info("Error al extraer Original del documento {} : {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos extraer Original. Error: ", e);
		}
		return original;
	}

	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public String obtenerNombreOriginal(String idSGIFE) throws GestorDocException {
		String nombreFicheroOriginal=null;
		try {
			// obtener el documento
			VisualizacionInfo infoDocumento = consultar
					.leerUnoNewContenido(idSGIFE);
			/*
			 * Si el nombre del fichero está vacío, pongo el nombre del título en
			 * el datos fichero
			 */
			nombreFicheroOriginal = StringUtils.isNotBlank(infoDocumento.getFileName()) ? 
					infoDocumento.getFileName()
					: infoDocumento.getTitulo();
					// When both file name and title are blank, the name becomes "documento"
					// followed by the extension ExtensionUtils maps from the document's MIME type.
					if (StringUtils.isBlank(nombreFicheroOriginal))
						nombreFicheroOriginal = "documento"
								+ ExtensionUtils.getExtensionByMimeType(infoDocumento
										.getMime());					
		} catch (Exception e) {
			log.info("Error al obtener NombreOriginal del documento {} : {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos obtener NombreOriginal. Error: ", e);
		}

		// Por si el nombre del fichero contiene la ruta completa, dejo solo el
		// nombre del fichero
		if (StringUtils.isNotBlank(nombreFicheroOriginal)){
			// substringAfterLast returns "" when there is no '/', so a plain name such as
			// informe.pdf is kept, while "a/b/informe.pdf" becomes "informe.pdf". A trailing slash
			// also gives "", and then the full value is kept. Backslash paths are left unchanged.
			String nombreSinRuta=StringUtils.substringAfterLast(nombreFicheroOriginal, "/");
			if (StringUtils.isNotBlank(nombreSinRuta))
				nombreFicheroOriginal=nombreSinRuta;
		}
		return nombreFicheroOriginal;

	}

	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public String obtenerTipoMIMEOriginal(String idSGIFE) throws GestorDocException {
		String tipoMimeOriginal=null;
		try {
			// obtener el documento
			VisualizacionInfo infoDocumento = consultar
					.leerUnoNewContenido(idSGIFE);
			// Another full read of the document just to get its MIME type.
			tipoMimeOriginal=infoDocumento.getMime();			
		} catch (Exception e) {
			log.info("Error al obtener TipoMIMEOriginal del documento {} : {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos obtener TipoMIMEOriginal. Error: ", e);
		}
		return tipoMimeOriginal;
	}


	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public byte[] obtenerDocumento(String idSGIFE) throws GestorDocException {
		byte[] documento=null;
		try {
			// leerUno is the read whose bytes obtenerDocumentoDescarga hands to
			// reducirDocumentoXADES.
			documento = consultar.leerUno(idSGIFE);						
		} catch (Exception e) {
			log.info("Error al obtener el documento {} : {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos obtener Documento. Error: ", e);
		}
		return documento;
	}


	/**
	 * @param idSGIFE
	 * @return bytes[]
	 * @throws GestorDocException
	 */
	public byte[] obtenerDocumentoDescarga(String idSGIFE) throws GestorDocException {
		byte[] documentoDescarga=null;
		try {
			documentoDescarga = obtenerDocumento(idSGIFE);
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			// The configured download format decides how far the XAdES signature is reduced before
			// the bytes are returned.
			documentoDescarga=reducirDocumentoXADES(documentoDescarga,parametrosSGIFE.getFormatoDescarga());
		}catch (Exception e) {
			log.info("Error al obtener documento {} para Descarga: {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos obtener documento para Descarga. Error: ", e);
		}
		return documentoDescarga;
	}

	/**
	 * @param docConsulta
	 * @param formatoDescarga
	 * @return
	 * @throws GestorDocException
	 */
	public byte[] reducirDocumentoXADES(byte[] docConsulta, String formatoDescarga) throws GestorDocException{
		try {
			//Reduzco el formato de XADES-A a XADES-X-L o XADES-Bes/T en funcion del formato elegido
			if (!StringUtils.equalsIgnoreCase(formatoDescarga, "XADES-A")){
				if (StringUtils.equalsIgnoreCase(formatoDescarga, "XADES-X-L"))
					docConsulta=consultar.reducirDocHastaXAdESXLCliente(docConsulta);
				else
					docConsulta=consultar.reducirDocHastaXAdESBESCliente(docConsulta);
			}
		} catch (SGIFEException e) {
			// Only SGIFEException is caught. Codes 406 and 698 are tolerated, and the unreduced
			// input comes back because docConsulta is reassigned only on success. Other codes are
			// rethrown, and runtime exceptions pass through unwrapped.
			log.info("Error al reducir documento XADES al formato {}: {}",formatoDescarga,e.getMessage());
			if (!"406".equals(e.getErrorCode()) && !"698".equals(e.getErrorCode()))
				throw new GestorDocException("No podemos reducir documento XADES. Error: ", e);			
		}
		return docConsulta;
	}

	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public String obtenerLocalizador(String idSGIFE) throws GestorDocException {
		String localizador=null;
		try {
			// The locator string from the service is returned as is; tengoPermisosDocumento bases
			// its answer on it.
			localizador = consultar.obtenerLocalizador(idSGIFE);
		} catch (Exception e) {
			log.info("Error al obtener Localizador del documento {}: {} ",idSGIFE,e.getMessage());
			throw new GestorDocException("No podemos obtener Localizador. Error: ", e);
		}
		return localizador;
	}

	/**
	 * @param idSGIFE
	 * @return
	 * @throws GestorDocException
	 */
	public boolean tengoPermisosDocumento(String idSGIFE) throws GestorDocException {
		// Permission is inferred from a non-blank locator. A service failure still throws rather
		// than returning false.
		return (StringUtils.isNotBlank(obtenerLocalizador(idSGIFE)));

	}

	/**
	 * @param localizador
	 * @param token
	 * @return
	 * @throws GestorDocException
	 */
	public byte[] obtenerRepresentacionPDFbyLocalizador(String localizador,
			String token) throws GestorDocException {

		byte[] resp= null;

		try {
			// The caller's locator and token are passed straight to the service, which does the
			// PDF transformation.
			resp= consultar.obtenerPDFTransformadoPorLocalizador(localizador, token);
		} catch (Exception e) {
			log.info("Error al obtener Representacion PDF por localizador {} y token {} : {}",
					new Object[]{localizador,token,e.getMessage()});
			throw new GestorDocException("No podemos obtener Representacion PDF. Error: ", e);
		}

		return resp;
	}

	/**
	 * @param idSgife
	 * @param token
	 * @return
	 * @throws GestorDocException
	 */
	public byte[] obtenerRepresentacionPDFbyId(String idSgife, String token) throws GestorDocException {
		byte[] resp=null;
		try {
			// Same PDF transformation as the locator variant, but the document is addressed by its
			// SGIFE id.
			resp= consultar.obtenerPDFTransformadoPorId(idSgife, token);
		} catch (Exception e) {
			log.info("Error al obtener Representacion PDF por Id {} y token {} : {}",
					new Object[]{idSgife,token,e.getMessage()});
			throw new GestorDocException("No podemos obtener Representacion PDF. Error: ", e);
		}

		return resp;
	}

	/**
	 * @param idSgife
	 * @param almacenar
	 * @return
	 * @throws GestorDocException
	 */
	public byte[] obtenerRepresentacionPDFSincronobyId(String idSgife, boolean almacenar) throws GestorDocException {
		byte[] resp=null;
		try {
			// The synchronous call answers with Base64 text, decoded here into raw PDF bytes. The
			// almacenar flag is forwarded to the service unchanged.
			resp= SIAUtils.decodificarBase64(consultar.obtenerPDFSincronoPorId(idSgife, almacenar));
		} catch (Exception e) {
			log.info("Error al obtener Representacion PDF Síncrono by Id {} : {}",
					idSgife,e.getMessage());
			throw new GestorDocException("No podemos obtener Representacion PDF Síncrono. Error: ", e);
		}

		return resp;
	}


	/**
	 * @param doc
	 * @param nombreFichero
	 * @return
	 * @throws GestorDocException
	 */
	public String[] almacenarDocumento(byte[] doc, String nombreFichero) throws GestorDocException {

		// The result is String[4]: [0] id and [1] result code, plus [2] locator and [3]
		// description only from archivarUnoIncondicionalLoc. Every other path leaves [2] and [3]
		// null.
		String resultado[]=null;
		try {			
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			String tipoAlmacenaje=parametrosSGIFE.getTipoAlmacenaje();
			if (StringUtils.equalsIgnoreCase(tipoAlmacenaje, "TODOS"))
				resultado=almacenarDocumentoIncondicional(doc,nombreFichero);
			else{				
				// Returns 000, 510, 515 or 406, and throws for any other invalidity code, so
				// storage stops before any store call.
				String resultadoValidacion=esDocValidoSGIFE(doc);
				resultado=almacenarDocumentoConValidaciones(doc, nombreFichero,resultadoValidacion);
			}
		} catch (Exception e) {
			log.error("Error al almacenar Documento {} :{}",
					nombreFichero,e.getMessage());
			throw new GestorDocException("No podemos almacenar Documento. " + e.getMessage(), e);
		}
		return resultado;
	}

	private String[] almacenarDocumentoConValidaciones(byte[] doc,String nombreFichero, String resultadoValidacion) throws GestorDocException{
		String resultado[]=new String[4];
		// Reads parametrosSGIFE without a null check, so it must be reached through
		// almacenarDocumento, which loads it.
		String formatoAlmacenaje=parametrosSGIFE.getFormatoAlmacenaje();
		String tipoAlmacenaje=parametrosSGIFE.getTipoAlmacenaje();
		try {
			// The MIME type comes only from the file name's extension. For example, informe.pdf
			// gives "pdf", and a name without a dot gives an empty extension.
			String extension= FilenameUtils.getExtension(nombreFichero);
			String tipoMime= MimeTypeUtils.obtenerContentType(extension);
			// Code 000 stores normally: guardarUno when the format is XADES-X-L, archivarUno
			// otherwise. [1] echoes the validation code, not a code from the service.
			if (StringUtils.equalsIgnoreCase(resultadoValidacion,"000")){
				if (StringUtils.equalsIgnoreCase(formatoAlmacenaje,"XADES-X-L")){
					resultado[0]= almacenar.guardarUno(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",nombreFichero, tipoMime, "", "");
					resultado[1]=resultadoValidacion;
				}
				else{
					resultado[0]=almacenar.archivarUno(doc, new String[]{""}, "", "", "",Boolean.TRUE, "", nombreFichero, tipoMime, "", "");
					resultado[1]=resultadoValidacion;
				}				
			}
			else if ((StringUtils.equalsIgnoreCase(resultadoValidacion,"510") && StringUtils.equalsIgnoreCase(tipoAlmacenaje, "REVOCADOS"))
					|| (StringUtils.equalsIgnoreCase(resultadoValidacion,"515") && StringUtils.equalsIgnoreCase(tipoAlmacenaje, "CADUCADOS"))			
					){
				// 510 is accepted only with type REVOCADOS and 515 only with CADUCADOS. For
				// example, 510 under CADUCADOS matches no branch and ends in the exception below.
				// The helper's own array replaces the one allocated above.
				resultado=almacenarDocumentoSinValidarCert(doc,nombreFichero,resultadoValidacion);
			}
			else if (StringUtils.equalsIgnoreCase(resultadoValidacion,"406")
					|| StringUtils.equalsIgnoreCase(resultadoValidacion,"698")){
				// 406 or 698 goes to the unsigned path, which still refuses unless the type is
				// NOFIRMADOS.
				resultado=almacenarDocumentoNoFirmado(doc, nombreFichero,resultadoValidacion);
			}
			else{
				log.error("Error al almacenar Documento {} con tipoAlmacenaje {} y formato {} con resultado {}",
						new Object[]{nombreFichero,tipoAlmacenaje,formatoAlmacenaje,resultadoValidacion});
				// Caught by the handler just below and rewrapped as GestorDocException, so the
				// message carries both prefixes.
				throw new Exception("No podemos almacenar Documento. Error al almacenarDocumento ("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ resultadoValidacion);
			}
		} catch (Exception e) {
			log.error("Error al almacenar Documento incondicional {} : {}",
					nombreFichero,e.getMessage());
			throw new GestorDocException("No podemos almacenar Documento. " + e.getMessage(), e);
		}
		return resultado;
	}


	private String[] almacenarDocumentoIncondicional(byte[] doc, String nombreFichero) throws GestorDocException {
		String resultado[]=new String[4];
		try {
			String extension= FilenameUtils.getExtension(nombreFichero);
			String tipoMime= MimeTypeUtils.obtenerContentType(extension);
			// Relies on almacenarDocumento having loaded parametrosSGIFE; this helper has no null
			// check.
			String formatoAlmacenaje=parametrosSGIFE.getFormatoAlmacenaje();
			if (StringUtils.equalsIgnoreCase(formatoAlmacenaje,"XADES-X-L")){
				// guardarUnoIncondicional answers with one string that must contain '#'. The text
				// before it becomes the code [1] and the text after it the id [0]. For example,
				// "000#12345" gives id 12345 and code 000, while a null or '#'-less answer throws.
				String valor= almacenar.guardarUnoIncondicional(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",nombreFichero, tipoMime, "","");
				if (valor==null || !StringUtils.contains(valor, "#")){
					log.error("Error al almacenarDocumento {} en el método guardarUnoIncondicional (TODOS) formato: {} con resultado:",
							new Object[]{nombreFichero,formatoAlmacenaje,valor});
					throw new Exception("No podemos almacenar Documento. Error al almacenarDocumento guardarUnoIncondicional(TODOS,"+formatoAlmacenaje+"): "+ valor);
				}
				resultado[0]=StringUtils.substringAfter(valor,"#");
				resultado[1]=StringUtils.substringBefore(valor,"#");
			}
			else{
				// The located variant returns a structured result, so all four slots are filled.
				ResultadoAlmacenamiento resultadoSGIFE=almacenar.archivarUnoIncondicionalLoc(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime, "","");
				resultado[0]=resultadoSGIFE.getId();
				resultado[1]=resultadoSGIFE.getCodigo();
				resultado[2]=resultadoSGIFE.getLocalizador();
				resultado[3]=resultadoSGIFE.getDescripcion();
				log.info("Resultado al almacenarDocumento archivarUnoIncondicionalLoc(TODOS),{},{} : {}",
						new Object[]{nombreFichero,formatoAlmacenaje,ArrayUtils.toString(resultado)});
			}
		} catch (Exception e) {			
			log.error("almacenarDocumentoIncondicional(documento,"+nombreFichero+") {}",e.getMessage());
			throw new GestorDocException("No podemos almacenar Documento. " + e.getMessage(), e);
		}
		return resultado;
	}

	private String[] almacenarDocumentoSinValidarCert(byte[] doc, String nombreFichero, String tipo) throws GestorDocException {
		String resultado[]=new String[4];
		// Relies on the caller having loaded parametrosSGIFE.
		String formatoAlmacenaje=parametrosSGIFE.getFormatoAlmacenaje();
		String tipoAlmacenaje=parametrosSGIFE.getTipoAlmacenaje();
		try {
			String extension= FilenameUtils.getExtension(nombreFichero);
			String tipoMime= MimeTypeUtils.obtenerContentType(extension);
			// XADES-X-L uses guardarUnoNoValidaCerts, and any other format uses
			// archivarUnoNoValidaCerts. In both, [1] carries the 510 or 515 code passed in.
			if (StringUtils.equalsIgnoreCase(formatoAlmacenaje,"XADES-X-L")){
				resultado[0]=almacenar.guardarUnoNoValidaCerts(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",nombreFichero, tipoMime, "","");
				resultado[1]=tipo;
			}
			else{
				resultado[0]=almacenar.archivarUnoNoValidaCerts(doc, new String[]{""}, "", "", "", Boolean.TRUE, "", nombreFichero, tipoMime, "","");
				resultado[1]=tipo;
			}	
		} catch (Exception e) {
			log.error("GDOCSgife","almacenarDocumento(documento,"+nombreFichero+")", "Error al almacenarDocumento REVOCADOS o CADUCADOS ("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ tipo);
			throw new GestorDocException("No podemos almacenar Documento. Error al almacenarDocumento REVOCADOS o CADUCADOS ("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ tipo, e);
		}
		return resultado;
	}

	private String[] almacenarDocumentoNoFirmado(byte[] doc, String nombreFichero, String tipo) throws GestorDocException {
		String resultado[]=new String[4];
		String formatoAlmacenaje=parametrosSGIFE.getFormatoAlmacenaje();
		String tipoAlmacenaje=parametrosSGIFE.getTipoAlmacenaje();
		try {
			String extension= FilenameUtils.getExtension(nombreFichero);
			String tipoMime= MimeTypeUtils.obtenerContentType(extension);
			// Only storage type "NOFIRMADOS" accepts unsigned content, through guardarDocXml.
			// Under any other type the code passed in ends in an exception, which the handler
			// below wraps again.
			if (StringUtils.equalsIgnoreCase(tipoAlmacenaje,"NOFIRMADOS"))
			{
				resultado[0]=almacenar.guardarDocXml(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",nombreFichero, tipoMime);
				resultado[1]=tipo;
			}
			else{
				log.error("GDOCSgife","almacenarDocumento(documento,"+nombreFichero+")", "Error al almacenarDocumento guardarDocXml("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ tipo);
				throw new Exception("No podemos almacenar Documento. Error al almacenarDocumento guardarDocXml("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ tipo);
			}				
		} catch (Exception e) {
			log.error("GDOCSgife","almacenarDocumento(documento,"+nombreFichero+")", "Error al almacenarDocumento guardarDocXml("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ tipo);
			throw new GestorDocException("No podemos almacenar Documento. Error al almacenarDocumento guardarDocXml("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ tipo, e);
		}
		return resultado;
	}


	/**
	 * @param documento
	 * @return
	 * @throws GestorDocException
	 */
	public String esDocValidoSGIFE(byte[] documento) throws GestorDocException {

		String tipo="";
		String codigo="";
		String mensaje="";
		try {
			// Content that fails the header check in esDocFirmado goes straight to 406 without
			// calling the validation service.
			if (esDocFirmado(documento)) {
				ElResultadoValidacion[] resultadosValidacion =
						validar.validarEnServicio(new DocumentoATratar[]{new DocumentoATratar(documento)});
				if (resultadosValidacion[0].esValido())
					tipo="000";
				else{
					// Invalidity codes other than 510 and 515 throw, so callers only ever see the
					// four codes accepted for storage.
					codigo=resultadosValidacion[0].obtenerCodigoInvalidez();					
					if (StringUtils.equalsIgnoreCase(codigo, "510"))
						tipo="510";
					else if (StringUtils.equalsIgnoreCase(codigo, "515"))
						tipo="515";
					else
						throw new Exception("El código de invalidez ("+codigo+") no es adecuado para almacenar el documento en SGIFE (000,510,515 o 406)");
				}
			}else
				tipo="406";
		} catch (Exception e) {				
			log.error("GDOCSgife","esDocValidoSGIFE(documento)", "Error al validar el documento ("+mensaje+"): "+e.getMessage());
			throw new GestorDocException("Error al validar el documento ("+mensaje+"): "+e.getMessage(), e);
		}
		return tipo;
	}

	public String[][] almacenarSerieDocumentos(TOVisualizaDocumento[] documentos) throws GestorDocException {

		// Rows are sized [n][4] up front. Rows for documents the service did not store stay all
		// null. A null input array throws NullPointerException before the try and is not wrapped.
		String resultado[][]=new String[documentos.length][4];
		DocumentoAAlmacenar docs[]= new DocumentoAAlmacenar[documentos.length];
		try {			
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			String tipoAlmacenaje=parametrosSGIFE.getTipoAlmacenaje();
			String formatoAlmacenaje=parametrosSGIFE.getFormatoAlmacenaje();
			if (!StringUtils.equalsIgnoreCase(tipoAlmacenaje, "TODOS"))
				throw new Exception("No podemos almacenar la serie de documentos con tipoAlmacenaje ("+tipoAlmacenaje+","+formatoAlmacenaje+")");
			for (int i=0;i<docs.length;i++){
				// Bytes, file name and MIME type come from each transfer object; the remaining
				// constructor arguments are fixed empty strings and TRUE.
				docs[i]=new DocumentoAAlmacenar(documentos[i].getDocumento(), new String[]{""}, "", "", "", Boolean.TRUE, "", documentos[i].getNomFich(), documentos[i].getTipoMime());
			}
			if (StringUtils.equalsIgnoreCase(tipoAlmacenaje, "TODOS")){								
				String valor[]=new String[documentos.length];
				ResultadoAlmacenamiento resulAlmacena[]=new ResultadoAlmacenamiento[documentos.length];
				if (StringUtils.equalsIgnoreCase(formatoAlmacenaje,"XADES-X-L")){
					// XADES-X-L stores the whole batch in one pooled call. Each answer is split as
					// code#id, as in the single-document path. One answer without '#' aborts the
					// series through the exception, and the rows already filled are lost with it.
					valor=almacenar.guardarUnoIncondicionalPooleado(docs);
					for (int j=0;j<valor.length;j++){
						if (!StringUtils.contains(valor[j], "#")){
							log.error("GDOCSgife", "almacenarSerieDocumentos(TOVisualizaDocumento[])", "Error al almacenarDocumento guardarUnoIncondicionalPooleado("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ valor[j]);
							throw new Exception("No podemos almacenar Documento. Error al almacenarDocumento guardarUnoIncondicional("+tipoAlmacenaje+","+formatoAlmacenaje+"): "+ valor[j]);
						}
						resultado[j][0]=StringUtils.substringAfter(valor[j],"#");
						resultado[j][1]=StringUtils.substringBefore(valor[j],"#");						
					}
				}
				else{ 
					for (int i=0;i<docs.length;i++){
						// Other formats store documents one at a time. A blank id triggers exactly
						// one more identical call, and its result replaces the first.
						resulAlmacena[i]=almacenar.archivarUnoIncondicionalLoc(docs[i].getDoc(), docs[i].getDatosExtra(), "", docs[i].getIpDir(), docs[i].getOficina(), docs[i].getTarjeta(), 
								docs[i].getTipofechado(), docs[i].getDescripcion(), docs[i].getTipoMime(), docs[i].getReto(), docs[i].getRespuesta());
						if (StringUtils.isBlank(resulAlmacena[i].getId())){
							// Se intenta almacenar una segunda vez por si da algún problema en el servicio									
							resulAlmacena[i]=almacenar.archivarUnoIncondicionalLoc(docs[i].getDoc(), docs[i].getDatosExtra(), "", docs[i].getIpDir(), docs[i].getOficina(), docs[i].getTarjeta(), 
									docs[i].getTipofechado(), docs[i].getDescripcion(), docs[i].getTipoMime(), docs[i].getReto(), docs[i].getRespuesta());
							log.error("GDOCSgife", "almacenarSerieDocumentos(TOVisualizaDocumento[])", "Error al archivarUnoIncondicionalLoc: No se ha podido almacenar la serie de documentos en SGIFE, ha devuelto error el documento "+(i+1)+" de la serie.");
						}
					}
					for (int j=0;j<resulAlmacena.length;j++){
						// Only documents with a non-blank id after the retry get a row. Failures
						// are logged and left as null rows, so callers must check each row instead
						// of relying on an exception.
						if (StringUtils.isNotBlank(resulAlmacena[j].getId())){
							resultado[j][0]=resulAlmacena[j].getId();
							resultado[j][1]=resulAlmacena[j].getCodigo();
							resultado[j][2]=resulAlmacena[j].getLocalizador();
							resultado[j][3]=resulAlmacena[j].getDescripcion();							
						}
						else{
							log.error("GDOCSgife", "almacenarSerieDocumentos(TOVisualizaDocumento[])", "Error al archivarUnoIncondicionalLoc: No se ha podido almacenar la serie de documentos en SGIFE, ha devuelto error el documento "+(j+1)+" de la serie.");
						}
					}				
				}
			}						
		} catch (Exception e) {			
			log.error("GDOCSgife", "almacenarSerieDocumentos(TOVisualizaDocumento[])", "Error al almacenar la serie de documentos: "+ e.getMessage());
			throw new GestorDocException("No podemos almacenar la serie de documentos.", e);
		}
		return resultado;

	}

	public void borrarDocumento(String idSGIFE) throws GestorDocException {
		try {
			// Deletion is passed to the storage client; any failure is wrapped with the id in the
			// message.
			almacenar.borrar(idSGIFE);
		} catch (Exception e) {
			log.error("GDOCSgife", "borrarDocumento("+idSGIFE+")", "Error al borrar documento: "+ e.getMessage());
			throw new GestorDocException("No podemos borrar el documento (" + idSGIFE + "). Error: ", e);
		}
	}

	/**
	 * @param idSGIFE
	 * @param hashFdo
	 * @param idDoc
	 * @param idUsuario
	 * @param nombreFichero
	 * @param lock
	 * @return
	 * @throws GestorDocException
	 */
	public TOReemplazaDocumento firmarYalmacenar(String idSGIFE, String hashFdo, String idDoc, 
			Number idUsuario, String nombreFichero, Object lock) throws GestorDocException{			
		TOReemplazaDocumento toReemDoc=null;			
		// A blank id skips the service and returns null rather than throwing.
		if (StringUtils.isNotBlank(idSGIFE)){
			try {
				ResultadoAlmacenamiento resultado =
						almacenar.componerFirmaYAlmacenar(idSGIFE, hashFdo, true, null, null);						
				// The service id is parsed as a long, so a non-numeric id fails with
				// NumberFormatException and is wrapped below. The result code is fixed at "000"
				// here, while firmarYalmacenarVarios takes it from the service.
				toReemDoc=new TOReemplazaDocumento(idDoc, Long.valueOf(Long.parseLong(resultado.getId())), "000", resultado.getLocalizador(), nombreFichero, idUsuario, lock);
			} catch (Exception e) {
				log.error("GDOCSgife", "firmarYalmacenar("+idSGIFE+")", "Error al firmar el documento: "+ e.getMessage());
				throw new GestorDocException("No podemos firmar el documento (" + idSGIFE + "). Error: ", e);
			}
		}			
		return toReemDoc;
	}


	public TOReemplazaDocumento[] firmarYalmacenarVarios(String[] idsDocSGIFE, String[] hashFdos, String[] idsDoc, 
			Number idUsuario, String[] nombresFichero, Object lock) throws GestorDocException{			
		TOReemplazaDocumento[] toReemDocs=null;			
		// A null or empty id array returns null without calling the service.
		if (idsDocSGIFE!=null && idsDocSGIFE.length>0){
			try {
				// Ids and hashes go as parallel arrays in one call.
				ResultadoAlmacenamiento[] resultados =
						almacenar.componerFirmasYAlmacenar(idsDocSGIFE, hashFdos, true, null, null);
				if (resultados!=null && resultados.length>0){
					toReemDocs = new TOReemplazaDocumento[resultados.length];
					// Results are matched to idsDoc and nombresFichero by position, so both arrays
					// must be at least as long as the results. A shorter one throws
					// ArrayIndexOutOfBoundsException, which is wrapped below.
					for (int i=0;i<resultados.length;i++){
						toReemDocs[i]= new TOReemplazaDocumento(idsDoc[i], Long.valueOf(Long.parseLong(resultados[i].getId())), resultados[i].getCodigo(), resultados[i].getLocalizador(), nombresFichero[i], idUsuario, lock);							  
					}
				}
			} catch (Exception e) {				
				log.error("GDOCSgife. {} -- {}", "firmarYalmacenarVarios("+Arrays.toString(idsDocSGIFE)+")", "Error al firmar los documentos: "+ e.getMessage());
				throw new GestorDocException("No podemos firmar los documentos (" + Arrays.toString(idsDocSGIFE) + "). Error: ", e);
			}
		}
		return toReemDocs;
	}

	/**
	 * @param idDocSGIFE
	 * @param rol
	 * @param idCertificado
	 * @param rutaCaini
	 * @param nombreFichero
	 * @return
	 * @throws GestorDocException
	 */
	public String obtenerHashDocumento(String idDocSGIFE, String rol, 
			String idCertificado, String rutaCaini, String nombreFichero) throws GestorDocException{
		// Delegates with a null posicion.
		return obtenerHashDocumento(idDocSGIFE, rol, idCertificado, rutaCaini, nombreFichero, null);
	}

	public String obtenerHashDocumento(String idDocSGIFE, String rol, 
			String idCertificado, String rutaCaini, String nombreFichero,String posicion) throws GestorDocException{
		String hash="";
		// A blank id returns "" without calling the service.
		if (StringUtils.isNotBlank(idDocSGIFE)){
			try {
				hash=almacenar.getCadenaAFirmar(idDocSGIFE, rol, null, null, idCertificado, "", true, posicion, rutaCaini);																
			}
			catch (SGIFEException ex){
				// Listed SGIFE codes are returned as text starting with "ERROR:  " instead of
				// thrown, so callers must test that prefix. For example, 515 gives "ERROR:  515.
				// Compruebe el certificado utilizado.", and an unlisted code such as 300 gives
				// "ERROR:  300# Identificador = [id]  -->  Fichero = name". Only non-SGIFE
				// exceptions become GestorDocException.
				if (ex.getErrorCode().equals("515") || ex.getErrorCode().equals("510")){
					log.error("Error. El certificado está caducado {}",ex);
					hash="ERROR:  "+ex.getErrorCode()+". Compruebe el certificado utilizado.";
				}
				else if (ex.getErrorCode().equals("202")){
					log.error("Error. 202. Asegúrese que el certificado seleccionado se encuentra correctamente instalado en su navegador. {}",ex);
					hash="ERROR:  202. Asegúrese que el certificado seleccionado se encuentra correctamente instalado en su navegador.";
				}
				else if (ex.getErrorCode().equals("701")){
					log.error("Error. 701. La solicitud ha sido anulada. {}",ex);
					hash="ERROR:  701. La solicitud ha sido anulada.";
				}						
				else{
					hash="ERROR:  "+ex.getErrorCode()+"# Identificador = ["+idDocSGIFE+"]  -->  Fichero = "+nombreFichero;	
				}											
			} catch (Exception e) {
				throw new GestorDocException("No podemos obtener el Hash del Documento", e);
			}
		}
		return hash;
	}

	/**
	 * @param idDocumentosSGIFE
	 * @param rol
	 * @param idCertificado
	 * @param rutaCaini
	 * @param posicion
	 * @return
	 * @throws GestorDocException
	 */
	public String[] obtenerHashDocumentos(String[] idDocumentosSGIFE, String rol, 
			String idCertificado, String rutaCaini,String posicion) throws GestorDocException{
		String[] hashDocumentos=null;
		// A null or empty id array returns null.
		if (idDocumentosSGIFE!=null && idDocumentosSGIFE.length>0){
			try {
				ResultadoCadenaAFirmar[] resultados=
						almacenar.getCadenasAFirmar(idDocumentosSGIFE, rol, null, null, idCertificado, "", true, posicion, rutaCaini);					
				if (resultados!=null && resultados.length>0){
					hashDocumentos = new String[resultados.length];
					for (int i=0;i<resultados.length;i++){
						// One hash per service result, kept in result order.
						hashDocumentos[i]=resultados[i].getHashAFirmar();					
					}
				}										
			}
			catch (SGIFEException ex){
				// Any SGIFEException turns the return into a one-element array holding only the
				// error text, so its length no longer matches the number of ids sent.
				hashDocumentos = new String[1];
				if (ex.getErrorCode().equals("515") || ex.getErrorCode().equals("510")){
					log.error("Error. El certificado está caducado {}",ex);
					hashDocumentos[0]="ERROR:  "+ex.getErrorCode()+". Compruebe el certificado utilizado.";
				}
				else if (ex.getErrorCode().equals("202")){
					log.error("Error. 202. Asegúrese que el certificado seleccionado se encuentra correctamente instalado en su navegador.",ex);
					hashDocumentos[0]="ERROR:  202. Asegúrese que el certificado seleccionado se encuentra correctamente instalado en su navegador.";
				}
				else if (ex.getErrorCode().equals("701")){
					log.error("Error. 701. La solicitud ha sido anulada. {}", ex);
					hashDocumentos[0]="ERROR:  701. La solicitud ha sido anulada.";
				}						
				else{
					hashDocumentos[0]="ERROR:  "+ex.getErrorCode()+"# Identificador = [Varios]";	
				}					
			} catch (Exception e) {
				throw new GestorDocException("No podemos obtener los Hash de los Documentos", e);
			}
		}
		return hashDocumentos;
	}

	/**
	 * @param idDocumentosSGIFE
	 * @param rol
	 * @param idCertificado
	 * @param rutaCaini
	 * @return
	 * @throws GestorDocException
	 */
	public String[] obtenerHashDocumentos(String[] idDocumentosSGIFE, String rol, 
			String idCertificado, String rutaCaini) throws GestorDocException{

		// Delegates with a null posicion.
		return obtenerHashDocumentos(idDocumentosSGIFE, rol, idCertificado, rutaCaini, null);
	}
	
	/**
	 * @param sistema
	 * @param token
	 * @param urlServicio
	 * @param idDocumentos
	 * @param listaSistemas
	 * @return
	 * @throws GestorDocException
	 */
	public String altaPermisoConsultaDocumentosSgife(String sistema, String token, String urlServicio, BigInteger[] idDocumentos,String[] listaSistemas) throws GestorDocException{
		
		// The token argument is not used; the four-argument overload does the work.
		return altaPermisoConsultaDocumentosSgife(sistema, urlServicio, idDocumentos, listaSistemas);

	}
	
	/**
	 * @param sistema
	 * @param urlServicio
	 * @param idDocumentos
	 * @param listaSistemas
	 * @return
	 * @throws GestorDocException
	 */
	public String altaPermisoConsultaDocumentosSgife(String sistema, String urlServicio, BigInteger[] idDocumentos,String[] listaSistemas) throws GestorDocException{
		try {
			// A new Administrar is built per call with the given system and the configured user.
			// It points at the URL passed in, not the configured one.
			if (parametrosSGIFE == null) parametrosSGIFE = new ParametrosSGIFENegocio();
			Administrar administrar=new Administrar(sistema, parametrosSGIFE.getUsuario());
			administrar.establecerURLServicio(urlServicio);			
			TipoListaDocumentos documentos = new TipoListaDocumentos();
			TipoListaSistemas sistemas=new TipoListaSistemas();
			// Document ids and target systems are wrapped in the list types and sent in a single
			// altaPermisos call. The service's reply string is returned unchanged.
			documentos.setIddocumento(idDocumentos);
			sistemas.setSistema(listaSistemas);						
			String resultado = administrar.altaPermisos(documentos,sistemas);				
			return resultado;
		} catch (Exception e) {
			throw new GestorDocException("No podemos obtener los Hash de los Documentos", e);
		}		
	}
	
	/**
	 * @param idDocSGIFE
	 * @throws GestorDocException
	 */
	public void recuperar(String idDocSGIFE) throws GestorDocException {
		try {			
			// Recovery is requested only when existeDocumento reports the document absent, so
			// calling this for a present document does nothing.
			if (!consultar.existeDocumento(idDocSGIFE))
				almacenar.recuperar(idDocSGIFE);						
		} catch (Exception e) {
			throw new GestorDocException("No podemos obtener los Hash de los Documentos", e);
		}		
	}
	

}
