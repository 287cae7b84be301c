package es.cylenia.comunes;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.integracion.operaciones.LecturaCriteriosValidacionInterfaz;
import es.cylenia.comunes.BBDD.Oracle;
import es.cylenia.core.cms.pkcs7.sign.SIAP7Sign;
import es.cylenia.core.cms.pkcs7.verification.SIAP7Verification;
import es.cylenia.core.comunes.SignXML;
import es.cylenia.core.comunes.VerifyXML;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAError;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.hsm.LunasaHSM;
import es.cylenia.core.signpol.bean.SPInfo;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.schemas.XadesSchemaValidator;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;

import iaik.x509.X509Certificate;

import ip3.sgife.eni.core.upgrade.UpgradeResultBean;
import ip3.sgife.eni.core.veri.SignatureValidationResult;
import ip3.sgife.eni.simpleImpl.upgrade.SimpleCAdESUpgrader;
import ip3.sgife.eni.simpleImpl.upgrade.SimplePAdESUpgrader;
import ip3.sgife.eni.simpleImpl.upgrade.SimpleXAdESUpgrader;
import ip3.sgife.eni.simpleImpl.veri.SimpleCAdESVerificator;
import ip3.sgife.eni.simpleImpl.veri.SimplePAdESVerificator;
import ip3.sgife.eni.simpleImpl.veri.SimpleXAdESVerificator;
import ip3.sgife.utils.ENIDetector;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Clase para tratar la firma digital.
 */

public class TratamientoFirmas
{
	/**
	 * Variable Booleana para validación de esquemas XADES y XMLDsig activa
	 */
	protected static final boolean validarEsquemas = true;
	
	/**
	 * Cache of timestamp certificate bytes keyed by key name. It is shared by all callers and only
	 * filled for interfazFirma 6.
	 */
	public static HashMap clavesPublicasSGIFE = new HashMap();
	
	/**
	 * Constructor por defecto
	 */
	public TratamientoFirmas() {
		super();
	}
	
	/**
	 * Firma un documento XML como XML-DSig.
	 * @param datosbytes: bytes a firmar.
	 * @param ids: identificadores de los nodos que seran firmados.
	 * @param element: atributo del nodo <Signature> a modificar (lugar al que se añade la firma al firmar en serie).
	 * @param ruta_p12: ruta al fichero p12 del usuario.
	 * @param pwd_p12: password del fichero p12 del usuario.
	 * @param firmaTipoSerie: indica el tipo de firma a realizar: true=serie ; false=paralelo.
	 * @param tipoXades: Si tipoXades es distinto de 0, el documento debe firmarse como "XAdES con formato EPES".
	 * @param papelFirmante: papel x.400 con el que firma el usuario.
	 * @param lugar: lugar en el que firma el usuario.
	 * @param acuerdo: url con y/o id del XML que contiene el acuerdo suscrito por identificador.
	 * @param rutaFicheroCAIni: ruta al fichero ini con información sobre las CAs aceptadas por el servidor.
	 * @param esServidor: boolean indica si se quieren recuperar Certificate Revocation List o no.
	 * @param descripcion: String con la descripción del documento firmado.
	 * @return byte[] con el resultado de la firma.
	 * @throws SIAException con el código del error producido.
	 */
	public static byte[] firmarDocXML(byte[] datosbytes, String[] ids, String element,
					 String ruta_p12, String pwd_p12,
					 boolean firmaTipoSerie, 
					 int tipoXades, String papelFirmante, String lugar, String acuerdo,
					 String rutaFicheroCAIni,
					 boolean esServidor,
					 String descripcion,
					 String mimeType,
					 String encoding,
					 HashMap serviciosTS,
					 String ts_rutaP12,
					 String ts_pwdP12, String sistema, String nombreClaveFirma, String nombreClaveTS, int interfazFirma, SPInfo spInfo, boolean confEPES) throws SIAException
	{
		SignXML obSignXML = new SignXML(rutaFicheroCAIni);
		try {
			String versionXades = SIAUtils.getIniValue(rutaFicheroCAIni, "XADES", "XADES", defaultVersionXades);
			versionXades = "http://uri.etsi.org/01903/v1.2.2#";
			SIALogger.println(3, "La versión de XADES es: " + versionXades);
			String tipoSerieXades = SIAUtils.getIniValue(rutaFicheroCAIni, "TIPOSERIEXADES", "XADES", defaultVersionSerialXades132);	
			String codificacion = SIAUtils.getEnconding(datosbytes);
			byte[] bResultadoFirma = obSignXML.firmarDocXML(datosbytes, ids, element, ruta_p12, pwd_p12, 
							   firmaTipoSerie, 
							   tipoXades,  
							   versionXades, tipoSerieXades, 
							   esServidor,
							   papelFirmante, lugar, acuerdo, 
							   descripcion, mimeType, encoding,
							   serviciosTS,
							   ts_rutaP12, ts_pwdP12, codificacion, sistema, nombreClaveFirma, nombreClaveTS, interfazFirma, spInfo, confEPES);
			return bResultadoFirma;
		}
		catch (SIAException e) {
			throw e;
		}
	}
	
	/**
	 * Firma un documento XML como XML-DSig.
	 * @param datosbytes: bytes a firmar.
	 * @param ids: identificadores de los nodos que seran firmados.
	 * @param element: atributo del nodo <Signature> a modificar (lugar al que se añade la firma al firmar en serie).
	 * @param firmaTipoSerie: indica el tipo de firma a realizar: true=serie ; false=paralelo.
	 * @param tipoXades: Si tipoXades es distinto de 0, el documento debe firmarse como "XAdES con formato EPES".
	 * @param papelFirmante: papel x.400 con el que firma el usuario.
	 * @param lugar: lugar en el que firma el usuario.
	 * @param acuerdo: url con y/o id del XML que contiene el acuerdo suscrito por identificador.
	 * @param rutaFicheroCAIni: ruta al fichero ini con información sobre las CAs aceptadas por el servidor.
	 * @param esServidor: boolean indica si se quieren recuperar Certificate Revocation List o no.
	 * @param descripcion: String con la descripción del documento firmado.
	 * @param certificadoFirmante: bytes correspondientes al certificado del firmante.
	 * @return byte[] con el resultado de la firma.
	 * @throws SIAException con el código del error producido.
	 */
	public static byte[] firmarDocXMLOffline(byte[] datosbytes, String[] ids, String element,
					 boolean firmaTipoSerie, 
					 int tipoXades, String papelFirmante, String lugar, String acuerdo,
					 String rutaFicheroCAIni,
					 boolean esServidor,
					 String descripcion,
					 String mimeType,
					 String encoding,
					 HashMap serviciosTS,
					 byte[] certificadoFirmante, 
					 SPInfo spInfo, boolean confEPES) throws SIAException
	{
		SignXML obSignXML = new SignXML(rutaFicheroCAIni);
		try {
			String versionXades = SIAUtils.getIniValue(rutaFicheroCAIni, "XADES", "XADES", defaultVersionXades);
			versionXades = "http://uri.etsi.org/01903/v1.3.2#";
			String tipoSerieXades = SIAUtils.getIniValue(rutaFicheroCAIni, "TIPOSERIEXADES", "XADES", defaultVersionSerialXades132);	
			String codificacion = SIAUtils.getEnconding(datosbytes);
			byte[] bResultadoFirma = obSignXML.firmarDocXMLOffline(datosbytes, ids, element, null, null, 
							   firmaTipoSerie, 
							   tipoXades,  
							   versionXades, tipoSerieXades, 
							   esServidor,
							   papelFirmante, lugar, acuerdo, 
							   descripcion, mimeType, encoding,
							   serviciosTS,
							   null, null, codificacion, certificadoFirmante, null, spInfo, confEPES);
			return bResultadoFirma;
		}
		catch (SIAException e) {
			throw e;
		}
	}
	
	
	/**
	 * Firma un documento XML como XML-DSig.
	 * @return byte[][] cada una de las informaciones para compactar y devolver la firma.
	 */
	public static synchronized byte[][] firmarDocXMLOfflineNOB64(byte[] datosbytes, String id, String element,
					 boolean firmaTipoSerie, 
					 int tipoXades, String papelFirmante, String lugar, String acuerdo,
					 String rutaFicheroCAIni,
					 String descripcion,
					 String mimeType,
					 String encoding,
					 byte[] certificadoFirmante, String estandarYVersionFirma, SPInfo spInfo, boolean confEPES) throws SIAException
	{		
		SignXML obSignXML = new SignXML(rutaFicheroCAIni);
		try {
			String versionXades = null;
			// An explicit X122 or X132 selects the XAdES namespace directly. Null or any other
			// value falls back to the ini, then to defaultVersionXades.
			if(estandarYVersionFirma != null && estandarYVersionFirma.equals("X122")) {
				versionXades = "http://uri.etsi.org/01903/v1.2.2#";
			}
			else if(estandarYVersionFirma != null && estandarYVersionFirma.equals("X132")) {
				versionXades = "http://uri.etsi.org/01903/v1.3.2#";
			}
			else {
				versionXades = SIAUtils.getIniValue(rutaFicheroCAIni, "XADES", "XADES", defaultVersionXades);
			}
			
			String tipoSerieXades = SIAUtils.getIniValue(rutaFicheroCAIni, "TIPOSERIEXADES", "XADES", defaultVersionSerialXades132);	
			String codificacion = SIAUtils.getEnconding(datosbytes);
			byte[][] bResultadoFirma = obSignXML.firmarDocXMLOfflineNOB64(datosbytes, id, element,
							   firmaTipoSerie, 
							   tipoXades,  
							   versionXades, tipoSerieXades, 							   
							   papelFirmante, lugar, acuerdo, 
							   descripcion, mimeType, encoding,
							   codificacion, certificadoFirmante, spInfo, confEPES);
			return bResultadoFirma;
		}
		catch (SIAException e) {
			throw e;
		}
	}
	
	
	/**
	 * Recibe un array de bytes y devuelve su firma pkcs#7
	 * @param datosbytes: bytes a firmar.
	 * @param ruta_p12: ruta al fichero p12 del usuario.
	 * @param pwd_p12: password del fichero p12 del usuario.
	 * @param devolverXML: Si devolverXML es true, devuelve los datos y la firma en un XML.
	 * @return byte[] con la firma pkcs#7.
	 * @throws SIAException con el código del error producido.
	 */
	public static byte[] firmarDocP7(byte[] datosbytes, String ruta_p12, String pwd_p12, boolean devolverXML) throws SIAException
	{
		byte[] bResultadoFirma;
		SIAP7Sign obSignP7 = new SIAP7Sign();
		SIALogger.println(3, "Hacemos login en el p12 que se usara para firmar");
		// Login to the PKCS#12 file must happen before sign, which uses the key loaded here.
		obSignP7.loginPKCS12(ruta_p12, pwd_p12);
		SIALogger.println(3, "Firma array bytes");
		// The signature comes back unencoded; the second argument is the Base64 flag, as named in
		// firmarDocP7ConNombre.
		bResultadoFirma = obSignP7.sign(datosbytes, false);
		SIALogger.println(3, "Termina firma array bytes");
		if (devolverXML == true) {
			byte[] p7xml = null;		
			p7xml = P7XML.generarP7XML(datosbytes, bResultadoFirma).getBytes();
			if(p7xml!=null) {
				return p7xml;
			} else {
				throw new SIAException("230");
			}
		} else {
			return bResultadoFirma;
		}
		
	}
	
	
	
	
	
	/**
	 * Recibe un array de bytes y devuelve su firma pkcs#7
	 * @param datosbytes: bytes a firmar.
	 * @param ruta_p12: ruta al fichero p12 del usuario.
	 * @param pwd_p12: password del fichero p12 del usuario.
	 * @param devolverXML: Si devolverXML es true, devuelve los datos y la firma en un XML.
	 * @param nombre: el nombre del servicio que realiza la firma.
	 * @return byte[] con la firma pkcs#7.
	 * @throws SIAException con el código del error producido.
	 */
	public static byte[] firmarDocP7ConNombre(byte[] datosbytes, String ruta_p12, String pwd_p12, boolean devolverXML, String nombre) throws SIAException
	{
		byte[] bResultadoFirma = null;
		SIAP7Sign obSignP7 = new SIAP7Sign();
		SIALogger.println(3, "Hacemos login en el p12 que se usara para firmar");

		obSignP7.loginPKCS12(ruta_p12, pwd_p12);
		boolean enBase64 = false;
		SIALogger.println(3, "Antes de realizar firma");
		bResultadoFirma = obSignP7.sign(datosbytes, enBase64);
		SIALogger.println(3, "Despues de realizar firma");
		
		if (devolverXML == true) {
			byte[] p7xml = null;		
			p7xml = P7XML.generarP7XMLConNombre(datosbytes, bResultadoFirma, nombre).getBytes();
			if(p7xml!=null) {
				return p7xml;
			} else {
				throw new SIAException("230");
			}
		} else {
			return bResultadoFirma;
		}
		
	}
	
	
	/**
	 * Valida un documento XML firmado como XML-DSig y devuelve un resultado de la validación.
	 * @param docXML: bytes del documento XML a la validación.
	 * @param rutaCAini: Ruta al fichero ini de las CAs.
	 * @param rutaP12: Ruta al .properties o .p12 de los servicios del framework de seguridad
	 * @param esServidor: boolean que indica si se quieren revisar CRLs o no.
	 * @return ElResultadoValidacionGenerica con el resultado de la validación de la firma. Si el atributo esValido() es true, el documento ha sido bien verificado.
	 * Si es false, se puede obtener el motivo de invalidez (obtenerDescripcionInvalidez()).
	 */
	public static ElResultadoValidacionGenerica validarDocXMLSig(byte[] docXML, String rutaCAini, String rutaP12, boolean esServidor, CryptoInterface crypto, boolean verifCRL, String sistema, int interfazFirma)
	{
		ElResultadoValidacionGenerica resVal;
		String code;
		String desc;
		String mess;
		try{
			SIALogger.println(3, "Método validarDocXmlSig. Ruta inicio CAs: " + rutaCAini);
			if(validarEsquemas) {
				SIALogger.println(3, "Vamos a validar esquemas XMLDSig y XAdES.");
				// Schema validation runs before the cryptographic check. A schema failure throws
				// SIAException and ends up as the error code in the result.
				XadesSchemaValidator.validateSchemas(docXML);
				SIALogger.println(3, "Se han validado correctamente los esquemas.");
			}
			
			VerifyXML oVerif = new VerifyXML();
			SIALogger.println(3, "Voy a verificar el XML.");
			X509Certificate certF = null;
			try {
				// The "fechar" timestamp certificate is optional. If it cannot be found or parsed,
				// certF stays null and verification still goes ahead.
				byte certB[] = getClavePublicaSGIFE(rutaP12, "fechar", sistema, interfazFirma);
				if(certB != null) {
					certF = new X509Certificate(certB);
				}
			}
			catch(Exception e) {
				SIALogger.println(3, "WARNING: No se ha encontrado el certificado de sellado."+e.getMessage());
			}
			oVerif.verifyDocXML(docXML, rutaCAini, rutaP12, esServidor, crypto, verifCRL, sistema, certF, interfazFirma);
			SIALogger.println(3, "XML verificado.");
			code = "000";
			desc = "Se ha validado bien";
			mess = "Se ha validado bien";
			// This success result carries the paths, system, interface and server flag. The
			// variant in validarDocXMLSigUltima builds it without them.
			resVal = new ElResultadoValidacionGenerica(code, desc, mess, docXML, rutaP12, rutaCAini, sistema, interfazFirma, esServidor);
			SIALogger.println(3, "Resultado de la validación: "+desc);
		}catch(SIAException e){
			e.printStackTrace();
			SIALogger.println(3, "Exception capturada.");
			code = e.getErrorCode();
			String description = e.getDescription();
			String message = e.getMessage();
			resVal = new ElResultadoValidacionGenerica(code, description, message, docXML, rutaP12, rutaCAini, sistema, interfazFirma, esServidor);
			SIALogger.println(3, "Resultado de la validación: "+description);
		}
		return resVal;
	}
	
	/**
	 * Valida un documento XML firmado como XML-DSig y devuelve un resultado de la validación.
	 * @param docXML: bytes del documento XML a la validación.
	 * @param rutaCAini: Ruta al fichero ini de las CAs.
	 * @param rutaP12: Ruta al .properties o .p12 de los servicios del framework de seguridad
	 * @param esServidor: boolean que indica si se quieren revisar CRLs o no.
	 * @return ElResultadoValidacionGenerica con el resultado de la validación de la firma. Si el atributo esValido() es true, el documento ha sido bien verificado.
	 * Si es false, se puede obtener el motivo de invalidez (obtenerDescripcionInvalidez()).
	 */
	public static ElResultadoValidacionGenerica validarDocXMLSigUltima(byte[] docXML, String rutaCAini, String rutaP12, boolean esServidor, CryptoInterface crypto, boolean verifCRL, String sistema, int interfazFirma)
	{
		ElResultadoValidacionGenerica resVal = null;
		String code;
		String desc;
		String mess;
		try{
			SIALogger.println(3, "Método validarDocXmlSig Ultima. Ruta ini CAs: " + rutaCAini);
			if(validarEsquemas) {
				SIALogger.println(3, "Vamos a validar esquemas XMLDSig y XAdES.");
				XadesSchemaValidator.validateSchemas(docXML);
				SIALogger.println(3, "Se han validado correctamente los esquemas.");
			}
			VerifyXML oVerif = new VerifyXML();
			
			X509Certificate certF = null;
			try {
				byte certB[] = getClavePublicaSGIFE(rutaP12, "fechar", sistema, interfazFirma);
				if(certB != null) {
					certF = new X509Certificate(certB);
				}
			}
			catch(Exception e) {
				SIALogger.println(2, "WARNING: No se ha encontrado el certificado de sellado."+e.getMessage());
			}
			
			oVerif.verifyDocXMLUltimo(docXML, rutaCAini, rutaP12, esServidor, crypto, verifCRL, sistema, certF, interfazFirma);
			code = "000";
			desc = "Se ha validado bien";
			mess = "Se ha validado bien";
			resVal = new ElResultadoValidacionGenerica(code, desc, mess, null);
			SIALogger.println(3, "Resultado de la validación: "+desc);
		}catch(SIAException e){
			code = e.getErrorCode();
			String description = e.getDescription();
			String message = e.getMessage();
			resVal = new ElResultadoValidacionGenerica(code, description, message, docXML);
			SIALogger.println(3, "Resultado de la validación: "+description);
		}
		return resVal;
	}
	
	/**
	 * Valida una firma PKCS#7
	 * @param p7bytes: bytes de la firma.
	 * @param datos_firmados: bytes de los datos firmados.
	 * @param verifCRL: boolean true para verificar las CRLs.
	 * @param verifConfianza: boolean true si se quiere verificar si la CA es de confianza según información del fichero ini.
	 * @param rutaCAini: Ruta al fichero ini de las CAs.
	 * @throws SIAException
	 */
	public static String validarP7(byte[] p7bytes, byte[] datos_firmados, boolean verifCRL, boolean verifConfianza, String rutaCAini, String rutaP12, CryptoInterface crypto, String si, int interfazFirma) throws SIAException
	{
		SIALogger.println(3, "Validación de PKCS#7. Ruta ini CAs: " + rutaCAini);
		SIAP7Verification verificar = new SIAP7Verification(rutaCAini);
		SIALogger.println(3, "Verificando la firma PKCS#7...");
		// An invalid signature is signalled only by SIAException. The returned table is not used,
		// so the method returns "000" whenever verify returns.
		Hashtable ht = verificar.verify(rutaCAini, p7bytes, datos_firmados, false, verifCRL, verifConfianza, crypto, si, interfazFirma);
		SIALogger.println(3, "Firma PKCS#7 verificada correctamente");
		ht.clear();
		return "000";
	}
	
	
	public static ElResultadoValidacionGenerica validarUltimaFirmasDoc(byte[] datosbytes, String _rutaP12Ini, String _rutaCAIni, boolean _esServidor, boolean verifCRL, String sistema, int interfazFirma)
	{
		ElResultadoValidacionGenerica resultadoValidacion = null;
		// tipoDocumento drives the switch: 0 is XML Signature, 1 is PKCS#7 wrapped in XML, 3 is
		// XML with no recognised signature. Any other value is reported with code 698.
		int tipoDoc = P7XML.tipoDocumento(datosbytes);
		switch (tipoDoc) {
		case P7XML.XML_SIGNATURE:
			SIALogger.println(3, "Parece que el documento es de tipo XML Signature");
			resultadoValidacion = validarDocXMLSigUltima(datosbytes, _rutaCAIni, _rutaP12Ini, _esServidor, null, verifCRL, sistema, interfazFirma);
			break;
		case P7XML.PKCS7_XML:
			SIALogger.println(3, "Parece que el documento es de tipo PKCS#7 contenido en XML");
			// Motivo de invalidez
			resultadoValidacion = new ElResultadoValidacionGenerica("699", SIAError.getDescription("699"), "El documento es es de tipo PKCS#7 contenido en XML.", null);
			break;
		case P7XML.XML_SIN_FIRMA:
			SIALogger.println(3, "El documento es XML, sin firma reconocida.");
			resultadoValidacion = new ElResultadoValidacionGenerica("699", SIAError.getDescription("699"), "El documento es XML sin firmar reconocida.", null);
			break;
		default:
			SIALogger.println(3, "Tipo de documento no reconocido.");
			resultadoValidacion = new ElResultadoValidacionGenerica("698", SIAError.getDescription("698"), "", null);
			break;
		}
		return resultadoValidacion;
	}
	
	
	public static ElResultadoValidacionGenerica validarFirmasDoc(byte[] datosbytes, String _rutaP12Ini, String _rutaCAIni, boolean _esServidor, boolean verifCRL, String sistema, int interfazFirma)
	{
		ElResultadoValidacionGenerica resultadoValidacion = null;
		int tipoDoc = P7XML.tipoDocumento(datosbytes);
		// Trust in the CA is checked only in server mode.
		boolean verifConfianza = _esServidor;
		String codigoResultado;
		switch (tipoDoc) {
		case P7XML.XML_SIGNATURE:
			SIALogger.println(3, "Suponemos que documento es de tipo XML Signature");
			resultadoValidacion = validarDocXMLSig(datosbytes, _rutaCAIni, _rutaP12Ini, _esServidor, null, verifCRL, sistema, interfazFirma);
			break;
		case P7XML.PKCS7_XML:
			SIALogger.println(3, "Suponemos que documento es de tipo PKCS#7 contenido en XML");
			try {
					// For the PKCS#7 branch, both CRL checking and trust checking follow
					// _esServidor; the verifCRL argument only reaches the XML Signature branch.
					codigoResultado = validarP7(P7XML.obtenerPKCS7(datosbytes), P7XML.obtenerOriginal(datosbytes), _esServidor, verifConfianza, _rutaCAIni, _rutaP12Ini, null, sistema, interfazFirma);
					resultadoValidacion = new ElResultadoValidacionGenerica(codigoResultado, "Verificación P7XML correcta","", null);
			}
			catch (SIAException e1) {
				resultadoValidacion = new ElResultadoValidacionGenerica(e1.getErrorCode(), e1.getDescription(),	e1.getMessage(), null);
			}
			break;
		case 3:
			SIALogger.println(3, "El documento es XML, sin firma reconocida.");
			resultadoValidacion = new ElResultadoValidacionGenerica("699", SIAError.getDescription("699"), "El documento es XML sin firmar reconocida.", null);
			break;
		default:
			SIALogger.println(3, "Tipo de documento no reconocido.");
			resultadoValidacion = new ElResultadoValidacionGenerica("698", SIAError.getDescription("698"), "", null);
			break;
		}
		return resultadoValidacion;
	}
	
	
	
	public static byte[] actualizarATipoXades(String _rutaP12Ini, String _rutaCAIni, String nombreServicio, String sistema, String aplicacion, int tipoXades, byte[] datos, HashMap serviciosTS, int interfazFirma) throws SIAException
	{
		String tsRutaP12 = null;
		String tsPwdP12 = null;
		String nombreClave = null;
		// Timestamp credentials are read from the services ini only when no external timestamp
		// services are supplied. Otherwise SignXML gets null path, password and key name. The path
		// and password lookups throw SIAException 850 when the entry is missing, while the key
		// name silently becomes null.
		if(serviciosTS==null) {
			tsRutaP12 = obtenerRutaP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			tsPwdP12 = obtenerContraP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			nombreClave = obtenerNombreClave(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			
		}
		String codificacion = SIAUtils.getEnconding(datos);
		SignXML obSignXML = new SignXML(_rutaCAIni);
		// renovar is fixed to true here and to false in convertirATipoXades.
		byte[] ampliadobytes = obSignXML.actualizarDocumento(datos, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, true, sistema, codificacion, nombreClave, interfazFirma);
		return ampliadobytes;
	}
	
	public static byte[] actualizarATipoXadesRenuevaDatos(String _rutaP12Ini, String _rutaCAIni, String nombreServicio, String sistema, String aplicacion, int tipoXades, byte[] datos, HashMap serviciosTS, boolean renovar, int interfazFirma) throws SIAException
	{		
		String tsRutaP12 = null;
		String tsPwdP12 = null;
		String nombreClave = null;
		if(serviciosTS==null) {
			tsRutaP12 = obtenerRutaP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			tsPwdP12 = obtenerContraP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			nombreClave = obtenerNombreClave(_rutaP12Ini, nombreServicio, sistema, aplicacion);
		}
		SignXML obSignXML = new SignXML(_rutaCAIni);
		String codificacion = SIAUtils.getEnconding(datos);
		byte[] ampliadobytes = obSignXML.actualizarDocumento(datos, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, renovar, sistema, codificacion, nombreClave, interfazFirma);
		return ampliadobytes;
	}
	
	public static byte[] reducirXadesAtoXadesXl(byte[] datos) throws SIAException {
		// Built with no CA ini path; this reduction needs only the document and its encoding.
		SignXML obSignXML = new SignXML(null);
		String codificacion = SIAUtils.getEnconding(datos);
		byte[] reducidobytes = obSignXML.reducirDocumento(datos, codificacion);
		return reducidobytes;
	}
	
	public static byte[] convertirATipoXades(String _rutaP12Ini, String _rutaCAIni, String nombreServicio, String sistema, String aplicacion, int tipoXades, byte[] datos, HashMap serviciosTS, boolean cacheRev, int interfazFirma) throws SIAException	{
		String tsRutaP12 = null;
		String tsPwdP12 = null;
		String nombreClave = null;
		if(serviciosTS==null) {
			tsRutaP12 = obtenerRutaP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			tsPwdP12 = obtenerContraP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			nombreClave = obtenerNombreClave(_rutaP12Ini, nombreServicio, sistema, aplicacion);
		}
		String codificacion = SIAUtils.getEnconding(datos);
		SignXML obSignXML = new SignXML(_rutaCAIni);
		byte[] ampliadobytes = obSignXML.actualizarDocumento(datos, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, false, sistema, codificacion, nombreClave, interfazFirma);
		return ampliadobytes;
	}
	
	public static byte[] actualizarATipoXAdES_C_X_XL(String _rutaP12Ini, String _rutaCAIni, String nombreServicio, String sistema, String aplicacion, byte[] datos, HashMap serviciosTS, boolean cRev, int interfazFirma) throws SIAException	{
		String tsRutaP12 = null;
		String tsPwdP12 = null;
		String nombreClave = null;
		if(serviciosTS==null) {
			tsRutaP12 = obtenerRutaP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			tsPwdP12 = obtenerContraP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			nombreClave = obtenerNombreClave(_rutaP12Ini, nombreServicio, sistema, aplicacion);
		}
		String codificacion = SIAUtils.getEnconding(datos);
		byte[] actualizadoCXXL = datos;
		SignXML obSignXML = new SignXML(_rutaCAIni);
		SIALogger.println(3, "Actualizando a XAdES-XL (si corresponde)");	
		// The target level is fixed at 6 and renovar at false, whatever the caller wants.
		actualizadoCXXL = obSignXML.actualizarDocumento(actualizadoCXXL, SIAXadesUtils.XL, serviciosTS, tsRutaP12, tsPwdP12, false, sistema, codificacion, nombreClave, interfazFirma);
		SIALogger.println(3, "Completada actualización a C X XL");
		return actualizadoCXXL;
	}
	
	public static byte[] actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSelladoSoloUltimo(String _rutaP12Ini, String _rutaCAIni, int tipoXades, String nombreServicio, String sistema, String aplicacion, byte[] datos, HashMap serviciosTS, boolean renovar, int interfazFirma) throws SIAException{
		SIALogger.println(3, "Se actualizará el último nodo Signature a XADES: "+tipoXades);
		String tsRutaP12 = null;
		String tsPwdP12 = null;
		String nombreClave = null;
		if(serviciosTS==null) {
			tsRutaP12 = obtenerRutaP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			tsPwdP12 = obtenerContraP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			nombreClave = obtenerNombreClave(_rutaP12Ini, nombreServicio, sistema, aplicacion);
		}
		byte[] actualizadoCXXL = datos;
		String codificacion = SIAUtils.getEnconding(datos);
		SignXML obSignXML = new SignXML(_rutaCAIni);
		SIALogger.println(3, "Actualizando a XAdES "+tipoXades);
		actualizadoCXXL = obSignXML.actualizarDocumentoOrdenTXLSoloUltimo(actualizadoCXXL, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, renovar, sistema, codificacion, nombreClave, interfazFirma);
		SIALogger.println(3, "Completada actualización hasta C X XL");
		return actualizadoCXXL;
	}
	
	public static byte[] actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(String _rutaP12Ini, String _rutaCAIni, int tipoXades, String nombreServicio, String sistema, String aplicacion, byte[] datos, HashMap serviciosTS, boolean renovar, boolean resellar, int interfazFirma) throws SIAException	{
		SIALogger.println(3, "Se actualizarán los nodos Signature a XADES: "+tipoXades);
		String tsRutaP12 = null;
		String tsPwdP12 = null;
		String nombreClave = null;
		if(serviciosTS==null) {
			tsRutaP12 = obtenerRutaP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			tsPwdP12 = obtenerContraP12(_rutaP12Ini, nombreServicio, sistema, aplicacion);
			nombreClave = obtenerNombreClave(_rutaP12Ini, nombreServicio, sistema, aplicacion);
		}
		byte[] actualizadoCXXL = datos;
		String codificacion = SIAUtils.getEnconding(datos);
		SignXML obSignXML = new SignXML(_rutaCAIni);
		actualizadoCXXL = obSignXML.actualizarDocumentoOrdenTXL(actualizadoCXXL, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, renovar, sistema, codificacion, resellar, nombreClave, interfazFirma);
		SIALogger.println(3, "Completada actualización hasta "+tipoXades);
		return actualizadoCXXL;
	}
	
	
	private static String obtenerValorAtributo(String _rutaP12Ini, String nombreServicio, String sistema, String aplicacion, String atributoBuscado) throws SIAException {
		String valorAtrib = "";	
		try {
			XMLIniServicios claves = new XMLIniServicios(_rutaP12Ini);	
			// The password is the only attribute read through getCipheredParameter; every other
			// attribute is read as plain text.
			if("contrasenya".equals(atributoBuscado)) {
				valorAtrib = claves.getCipheredParameter(nombreServicio, sistema, aplicacion, "contrasenya");
			}
			else {
				valorAtrib = claves.getParameter(nombreServicio, sistema, aplicacion, atributoBuscado);	
			}
		}
		catch(Exception e) {
			throw new SIAException("850", "Atributo en el P12 servicios no existente: "+atributoBuscado+". Mensaje: "+e.getMessage());
		}
		return valorAtrib;
	}
	
	
	public static String obtenerContraP12(String _rutaP12Ini, String nombreServicio, String sistema, String aplicacion) throws SIAException {
		return obtenerValorAtributo(_rutaP12Ini, nombreServicio, sistema, aplicacion, "contrasenya");
	}
	
	public static String obtenerRutaP12(String _rutaP12Ini, String nombreServicio, String sistema, String aplicacion) throws SIAException {
		System.out.println("OBTENERRUTAP12 "+_rutaP12Ini+" "+nombreServicio+" "+sistema+" "+aplicacion);
		return obtenerValorAtributo(_rutaP12Ini, nombreServicio, sistema, aplicacion, "rutafichero");
	}
	
	public static String obtenerNombreClave(String _rutaP12Ini, String nombreServicio, String sistema, String aplicacion)  {
		try {
			return obtenerValorAtributo(_rutaP12Ini, nombreServicio, sistema, aplicacion, "nombreclave");
		}
		catch(SIAException e) {
			return null;
		}
	}
	
	
	
	/*CONSTANTES y ATRIBUTOS PARA AFIRMA*/
	/**
	 * Id de la aplicación
	 */
	private static final String ID_APP = "appId";
	/**
	 * Método de autenticación
	 */
	private static final String AUTHORIZATION_METHOD = "authorizationMethod";
	/**
	 * Tipo de contraseña
	 */
	private static final String USER_PASSWORD_TYPE = "passwordType";
	/**
	 * Ubicación y nombre del almacén donde se encuentra el certificado del usuario
	 */
	private static final String USER_KEYSTORE = "userKeystore";
	/**
	 * Contraseña del almacén
	 */
	private static final String USER_KEYSTORE_PASSWORD = "userKeystorePassword";
	/**
	 * Alias del certificado https que comprueba la identidad del cliente frente al servicio
	 */
	private static final String USER = "user";
	/**
	 * Nombre host del WS de @Firma
	 */
	private static final String ATTRIBUTE_ENDPOINT = "endPoint";
	/**
	 * Nombre del path
	 */
	private static final String SERVICE_PATH = "servicePath";
	/**
	 * Nombre de la aplicación
	 */
	private static final String APPLICATION_NAME = "applicationName";
	/**
	 * Parámetro usado para especificar el proveedor JCA de los almacenes de claves
	 */
	private static final String KEYSTORE_PROVIDER_PROPERTY = "keyStoreProvider";
	/**
	 * Tipo del almacén de claves del usuario
	 */
	private static final String USER_KESYTORE_TYPE = "userKeystoreType";
	/**
	 * Parámetro para especificar si se trabaja o no con HSM
	 */
	private static final String HSM_PROP = "HSM";
	/**
	 * Tiempo de espera de la conexión
	 */
	private static final String TIMEOUT_PROP = "callTimeout";
	
	/**
	 * Genera las propiedades del servicio de firma para @firma.
	 */
	@SuppressWarnings("unchecked")
	public static Properties generaPropertiesAfirma(String rutaP12Servicios, int interfazFirma) throws Exception{
		
		LecturaCriteriosValidacionInterfaz lt = LecturaCriteriosValidacionInterfaz.getInstancia(true, rutaP12Servicios);
		// The validation service is named by the SERVICIO.AFIRMA database constant. A missing
		// service entry aborts with a plain Exception.
		String serv = Oracle.getConstantesBD().getProperty("SERVICIO.AFIRMA");
		SIALogger.println(3, "Servicio validación: " + serv);
		OrdenValidacion orden = lt.getOrden(serv);
		if (orden == null){
			throw new Exception("No se ha encontrado el servicio de validación.");
		}
		SIALogger.println(3, "Encontrado servicio de validacion: "+orden.getDescripcionSitio());
		
		Properties config = new Properties();
		// Id de la aplicación
		String app = orden.getAplicacion();
		config.setProperty(APPLICATION_NAME, app);
		config.setProperty(app + "."+ID_APP, app);
		//
		//		Timeout de la conexión de @firma
		//
		config.setProperty(app + "."+TIMEOUT_PROP, "5000");
		//
		//		Método de autenticación de la aplicación ante @firma
		//
		config.setProperty(app + "."+AUTHORIZATION_METHOD, orden.getTipoAutenticacion());
		//
		//		Propiedades asociadas al método de autenticación
		//
		config.setProperty(app + "."+AUTHORIZATION_METHOD + "." + USER_PASSWORD_TYPE, "clear");
		config.setProperty(app + "."+AUTHORIZATION_METHOD + "." + USER_KEYSTORE, orden.getCertAutenticacion());
		config.setProperty(app + "."+AUTHORIZATION_METHOD + "." + USER_KEYSTORE_PASSWORD, orden.getPwdCertAutenticacion());
		config.setProperty(app + "."+AUTHORIZATION_METHOD + "." + USER, orden.getAliasCertAutenticacion());
		//		
		//		Si se usa un PKCS12 en software, quizás sea necesario indicarle el proveedor
		//
		if(interfazFirma == CryptoInterface.P12){
			config.setProperty(HSM_PROP, "false");					
			config.setProperty(app + "."+AUTHORIZATION_METHOD + "." + USER_KESYTORE_TYPE, "PKCS12");	
			config.setProperty(app + "."+AUTHORIZATION_METHOD + "." + KEYSTORE_PROVIDER_PROPERTY, "BC");
		}
		
		if (interfazFirma == CryptoInterface.HSM){
			config.setProperty(HSM_PROP, "true");					
			config.setProperty(app + "."+AUTHORIZATION_METHOD + "." + USER_KESYTORE_TYPE, "Luna");	
			config.setProperty(app + "."+AUTHORIZATION_METHOD + "." + KEYSTORE_PROVIDER_PROPERTY, "LunaJCAProvider");
		}			
		
		//
		//		Configuración para el acceso al servicio WS
		//
		//Nombre host del servicio que se configura en el EndPoint
		String url = orden.getEndPoint().substring(orden.getEndPoint().indexOf("://")+3);
		config.setProperty(app + "."+ATTRIBUTE_ENDPOINT, url.substring(0, url.indexOf("/")));
		config.setProperty(app + "."+SERVICE_PATH, url.substring(url.indexOf("/")+1, url.length()-1));

		//Muestra por consola		
		Iterator it = config.keySet().iterator();
		while (it.hasNext()){
			String tmp = (String)it.next();
			// Keystore passwords are masked when the configuration is printed; every other
			// property is printed as is.
			if (tmp.endsWith(USER_KEYSTORE_PASSWORD)) {
				System.out.println(tmp + "=********");
			} else {
				System.out.println(tmp + "=" + config.getProperty(tmp));
			}
		}
		
		return config;
	}
	
	
	
	/**
	 * Firma un documento XML como XML-DSig.
	 * @param datosbytes: bytes a firmar.
	 * @param ids: identificadores de los nodos que seran firmados.
	 * @param ruta_p12: ruta al fichero p12 del usuario.
	 * @param pwd_p12: password del fichero p12 del usuario.
	 * @param firmaTipoSerie: indica el tipo de firma a realizar: true=serie ; false=paralelo.
	 * @param tipoXades: Si tipoXades es distinto de 0, el documento debe firmarse como "XAdES con formato EPES".
	 * @param papelFirmante: papel x.400 con el que firma el usuario.
	 * @param rutaFicheroCAIni: ruta al fichero ini con información sobre las CAs aceptadas por el servidor.
	 * @param esServidor: boolean indica si se quieren recuperar Certificate Revocation List o no.
	 * @return byte[] con el resultado de la firma.
	 * @throws SIAException con el código del error producido.
	 */
	public static byte[] firmarDocXML(byte[] datosbytes, String[] ids, 
					 String ruta_p12, String pwd_p12,
					 boolean firmaTipoSerie, 
					 int tipoXades, String papelFirmante, String rutaFicheroCAIni,
					 boolean esServidor,
					 String descripcion,
					 String mimeType,
					 String encoding,
					 HashMap serviciosTS,
					 String ts_rutaP12,
					 String ts_pwdP12, String nombreClaveFirma, String nombreClaveTS, int interfazFirma, SPInfo spInfo, boolean confEPES) throws SIAException
	{
		SignXML obSignXML = new SignXML(rutaFicheroCAIni);
		try {
			String codificacion = SIAUtils.getEnconding(datosbytes);
			byte[] bResultadoFirma = obSignXML.firmarDocXML(datosbytes, ids, 
					   ruta_p12, pwd_p12,
					   firmaTipoSerie,
					   tipoXades, 
					   esServidor,
					   papelFirmante,
					   descripcion,
					   mimeType,
					   encoding,
					   serviciosTS,
					   ts_rutaP12,
					   ts_pwdP12, codificacion, nombreClaveFirma, nombreClaveTS, interfazFirma, spInfo, confEPES);
			return bResultadoFirma;
		}
		catch (SIAException e) {
			throw e;
		}
	}
	
	/**
	 * Fallback used when the ini has no XADES entry.
	 */
	public static String defaultVersionXades = "http://uri.etsi.org/01903/v1.2.2#";
	/**
	 * Fallback used when the ini has no TIPOSERIEXADES entry.
	 */
	public static String defaultVersionSerialXades132 = "SignSerialStandar2";
	public static String defaultTypeTimeSing = "TimeSignImplicit";

	/**
	 * Valida un documento XML firmado como XML-DSig y devuelve un resultado de la validación.
	 * @param docXML: bytes del documento XML a la validación.
	 * @param esServidor: boolean que indica si se quieren revisar CRLs o no.
	 * @return ElResultadoValidacionGenerica con el resultado de la validación de la firma. Si el atributo esValido() es true, el documento ha sido bien verificado.
	 * Si es false, se puede obtener el motivo de invalidez (obtenerDescripcionInvalidez()).
	 */
	public static ElResultadoValidacionGenerica validarDocXMLSigDEPRECADO(byte[] docXML, String rutaCAini, boolean esServidor, CryptoInterface crypto)
	{
		ElResultadoValidacionGenerica resVal;
		String code;
		String desc;
		String mess;
		try{
			SIALogger.println(3, "Método validarDocXmlSig deprecado. Ruta ini CAs: " + rutaCAini);
			if(validarEsquemas) {
				SIALogger.println(3, "Vamos a validar esquemas XMLDSig y XAdES.");
				XadesSchemaValidator.validateSchemas(docXML);
				SIALogger.println(3, "Se han validado correctamente los esquemas.");
			}
			VerifyXML oVerif = new VerifyXML();
			oVerif.verifyDocXMLDEPRECADO(docXML, rutaCAini, esServidor, crypto);
			code = "000";
			desc = "Se ha validado bien";
			mess = "Se ha validado bien";
			resVal = new ElResultadoValidacionGenerica(code, desc, mess, null);
			SIALogger.println(3, "Resultado de la validación: "+desc);
		}catch(SIAException e){
			code = e.getErrorCode();
			String description = e.getDescription();
			String message = e.getMessage();
			resVal = new ElResultadoValidacionGenerica(code, description, message, docXML);
			SIALogger.println(1, "Resultado de la validación: "+description);
		}
		return resVal;
	}
	
	/**
	 * Valida una firma PKCS#7
	 * @param p7bytes: bytes de la firma.
	 * @param datos_firmados: bytes de los datos firmados.
	 * @param verifCRL: boolean true para verificar las CRLs.
	 * @param verifConfianza: boolean true si se quiere verificar si la CA es de confianza según información del fichero ini.
	 * @param rutaCAini: Ruta al fichero ini de las CAs.
	 * @throws SIAException
	 */
	public static String validarP7(byte[] p7bytes, byte[] datos_firmados, boolean verifCRL, boolean verifConfianza, String rutaCAini, CryptoInterface crypto) throws SIAException
	{
		SIALogger.println(3, "Validación de PKCS#7 deprecado. Ruta ini CAs: " + rutaCAini);
		SIAP7Verification verificar = new SIAP7Verification(rutaCAini);
		SIALogger.println(3, "Verificando la firma PKCS#7...");
		Hashtable ht = verificar.verify(p7bytes, datos_firmados, false, verifCRL, verifConfianza, crypto);
		SIALogger.println(3, "Firma PKCS#7 verificada correctamente");
		ht.clear();
		return "000";
	}
	
	
	
	public static ElResultadoValidacionGenerica validarFirmasDocDEPRECADO(byte[] datosbytes, String _rutaCAIni, boolean _esServidor)
	{
		ElResultadoValidacionGenerica resultadoValidacion = null;
		int tipoDoc = P7XML.tipoDocumento(datosbytes);
		boolean verifConfianza = _esServidor;
		String codigoResultado;
		switch (tipoDoc) {
		case P7XML.XML_SIGNATURE:
			SIALogger.println(3, "Suponemos que documento es de tipo XML Signature");
			resultadoValidacion = validarDocXMLSigDEPRECADO(datosbytes, _rutaCAIni, _esServidor, null);
			break;
		case P7XML.PKCS7_XML:
			SIALogger.println(3, "Suponemos que documento es de tipo PKCS#7 contenido en XML");
			try {
					codigoResultado = validarP7(P7XML.obtenerPKCS7(datosbytes), P7XML.obtenerOriginal(datosbytes), _esServidor, verifConfianza, _rutaCAIni, null);
					resultadoValidacion = new ElResultadoValidacionGenerica(codigoResultado, "Verificación P7XML correcta","", null);
			}
			catch (SIAException e1) {
				resultadoValidacion = new ElResultadoValidacionGenerica(e1.getErrorCode(), e1.getDescription(),	e1.getMessage(), null);
			}
			break;
		case P7XML.XML_SIN_FIRMA:
			SIALogger.println(3, "El documento es XML, sin firma reconocida.");
			resultadoValidacion = new ElResultadoValidacionGenerica("699", SIAError.getDescription("699"), "El documento es XML sin firmar reconocida.", null);
			break;
		default:
			SIALogger.println(3, "Tipo de documento no reconocido.");
			resultadoValidacion = new ElResultadoValidacionGenerica("698", SIAError.getDescription("698"), "", null);
			break;
		}
		return resultadoValidacion;
	}
	
	
	public static byte[] getClavePublicaSGIFE(String rutaP12, String servicio, String sistema, int interfazFirma) {
		byte certB[] = null;
		try {
			String nombreKey = obtenerNombreClave(rutaP12, servicio, sistema, null);
			SIALogger.println(3, "Obtengo certificado: "+nombreKey);
			
			// Only the HSM interface (6) reads from or writes to the static cache. Every other
			// interface opens the keystore again on each call. The key name may be null when
			// obtenerNombreClave failed, and a HashMap accepts null as a key.
			if(interfazFirma == CryptoInterface.HSM) {
				certB = (byte[])clavesPublicasSGIFE.get(nombreKey);
			}
			if(certB!=null) {
				 SIALogger.println(3, "El certificado "+nombreKey+" esta cacheado");
			}
			else {
				String tsRutaP12 = obtenerRutaP12(rutaP12, servicio, sistema, null);
				String tsPwdP12 = obtenerContraP12(rutaP12, servicio, sistema, null);
				CryptoInterface in = CryptoInterface.getDefault(interfazFirma);				
				in.init(tsRutaP12, tsPwdP12);
				certB = in.getCertUser(nombreKey, null);
				if(interfazFirma == CryptoInterface.HSM) {
					SIALogger.println(3, "Añado al cache el certificado: "+nombreKey);
					clavesPublicasSGIFE.put(nombreKey, certB);
				}
			}
		}
		catch(Exception e) {
			SIALogger.println(1, "No se ha podido obtener la clave publica. ");
			SIALogger.println(1, "rutaP12: "+rutaP12);
			SIALogger.println(1, "servicio: "+servicio);
			SIALogger.println(1, "sistema: "+sistema);
			SIALogger.println(1, "Excepcion: "+e.getMessage());
		}
		return certB;
	}
	
	
	public static ResValXPC validarXPC(int tContenedor, byte[] doc, boolean validarSoloIntegridad, String rutaP12, int interfazFirma, String rutaCAIni, String nombreSI, String gestionXades)
	{
		ResValXPC res = new ResValXPC();
		try	{
			if(tContenedor == 3) {
				SimpleCAdESVerificator verificator = new SimpleCAdESVerificator();
    	    	if(!verificator.localVerifyAttachedSignature(doc)) {
    	    		SIALogger.println(3, "VALIDAR --> Validacion local: Firma CAdES no íntegra.");
					res.setValida(false);
					res.setMensaje("Firma CAdES no integra.");
				}
				else{
					SIALogger.println(3, "VALIDAR --> Validacion local: Firma CAdES íntegra.");
					res.setValida(true);
					res.setIntegra(true);
				}
    	    	// The remote check runs only when the signature is locally intact and full
    	    	// validation was asked for. With validarSoloIntegridad set, valida stays true
    	    	// after the local check alone, so in that mode it only means "intact".
    	    	if(res.isIntegra() && ! validarSoloIntegridad){
    	    		verificator.setServiceProperties(generaPropertiesAfirma(rutaP12, interfazFirma));
    	    		SignatureValidationResult rs = verificator.remoteVerifyAttachedSignature(doc);
					byte[] byDatoEntrada = ENIUtil.convierteInformeASgife(doc, rs.getLogs());
					res.setEstructuraFirmas(SIAUtils.codificarBase64String(byDatoEntrada));
    	    		SIALogger.println(3, "VALIDAR --> Verificacion remota terminada");
					if(rs.isValid()) {
						SIALogger.println(3, "VALIDAR --> Firma CAdES válida.");
						res.setValida(true);
					}
					else {
						SIALogger.println(1, "VALIDAR --> Firma CAdES no válida. " + rs.getMessage());
						res.setValida(false);
						res.setMensaje(rs.getMessage());
					}
				}
    	    }
    	    else if(tContenedor == 4) {
    	    	SimplePAdESVerificator verificator = new SimplePAdESVerificator();
    	    	if(!verificator.localVerifyAttachedSignature(doc)) {
    	    		SIALogger.println(3, "VALIDAR --> Validacion local: Firma PAdES no íntegra.");
					res.setValida(false);
					res.setMensaje("Firma PAdES no integra.");
				}
				else{
					SIALogger.println(3, "VALIDAR --> Validacion local: Firma PAdES íntegra.");
					res.setValida(true);
					res.setIntegra(true);
				}
    	    	if(res.isIntegra() && ! validarSoloIntegridad){
    	    		verificator.setServiceProperties(generaPropertiesAfirma(rutaP12, interfazFirma));
    	    		SignatureValidationResult rs = verificator.remoteVerifyAttachedSignature(doc);
					byte[] byDatoEntrada = ENIUtil.convierteInformeASgife(doc, rs.getLogs());
					res.setEstructuraFirmas(SIAUtils.codificarBase64String(byDatoEntrada));
    	    		SIALogger.println(3, "VALIDAR --> Verificacion remota terminada");
					if(rs.isValid()) {
						SIALogger.println(3, "VALIDAR --> Firma PAdES válida.");
						res.setValida(true);
					}
					else {
						SIALogger.println(1, "VALIDAR --> Firma PAdES no válida. " + rs.getMessage());
						res.setValida(false);
						res.setMensaje(rs.getMessage());
					}
				}
    	    }
    	    else if(gestionXades != null && gestionXades.equals("AFIRMA")) {
    	    	SimpleXAdESVerificator verificator = new SimpleXAdESVerificator();
				verificator.setServiceProperties(generaPropertiesAfirma(rutaP12, interfazFirma));
        	    SignatureValidationResult rs = verificator.remoteVerifySignature(doc);
        	    byte[] byDatoEntrada = ENIUtil.convierteInformeASgife(doc, rs.getLogs());
				res.setEstructuraFirmas(SIAUtils.codificarBase64String(byDatoEntrada));
				SIALogger.println(3, "VALIDAR --> Verificacion remota terminada");
				if(rs.isValid()) {
					SIALogger.println(3, "VALIDAR --> Firma XAdES válida.");
					res.setValida(true);
					res.setIntegra(true);
				}
				else {
					SIALogger.println(1, "VALIDAR --> Firma XAdES no válida. " + rs.getMessage());
					res.setValida(false);
					res.setMensaje(rs.getMessage());
				}
    	    }
			else {
				// Formats that are not CAdES or PAdES and are not validated through the remote
				// service go through the local XML or PKCS#7 validation.
				ElResultadoValidacionGenerica resulVerif = null;
				if(validarSoloIntegridad) {
					// Sin verificar CRLs ni confianza: solo integridad.
					resulVerif = validarFirmasDoc(doc, rutaP12, rutaCAIni, false, false,  nombreSI, interfazFirma);
				}
				else{
					// Verificación completa, incluidas las CRLs.
					resulVerif = validarFirmasDoc(doc, rutaP12, rutaCAIni, true, true, nombreSI, interfazFirma);		
				}
				// validarSoloIntegridad=true calls validarFirmasDoc with server mode and CRL
				// checking off. That skips both revocation and trust checks, but the result is
				// still read through esValido.
				if(!resulVerif.esValido()) {
					res.setValida(false);
					res.setMensaje(resulVerif.obtenerDescripcionInvalidez());
					// An invalid signature is still reported as intact unless its error code is
					// one of the integrity-breach codes. So integra=true together with
					// valida=false means a trust or revocation failure, not a tampered document.
					if(!Resultados.CODIGOS_INCUMPLIMIENTO_INTEGRIDAD.contains(resulVerif.getCodigoConstructor())) {
						res.setIntegra(true);	
					}
					// Motivo de invalidez
					SIALogger.println(3, "VALIDAR --> MOTIVO1 FIRMA INVALIDA:"+resulVerif.obtenerDescripcionInvalidez());
				}
				else{ // Firma válida
					res.setValida(true);
					res.setIntegra(true);
				}
			}
    	}
		catch(Exception e) {
			// Only valida is reset. integra keeps whatever the local check already set, and
			// mensaje is left unset for these exceptions.
			res.setValida(false);
			SIALogger.println(1, "MOTIVO2 FIRMA INVALIDA:"+e.getMessage());
		}
		return res;
	}
	
	public static ResValXPC validarXPC(byte[] doc, boolean validarSoloIntegridad, String rutaP12, int interfazFirma, String rutaCAIni, String nombreSI, String gestionXades)
	{
		int formatoFirma = ENIDetector.detectFormat(doc);
		SIALogger.println(3, "ADENI --> El formato de firma del documento es: "+formatoFirma);
		int tContenedor = 0;
		// Format 31 takes the CAdES branch (3) and 211 takes the PAdES branch (4). Every other
		// format becomes 0, which falls through to the XAdES handling chosen by gestionXades.
		if(formatoFirma == ENIDetector.CADES) {
			tContenedor = 3;
		}
		else if(formatoFirma == ENIDetector.PADES) {
			tContenedor = 4;
		}
		return validarXPC(tContenedor, doc, validarSoloIntegridad, rutaP12, interfazFirma, rutaCAIni, nombreSI, gestionXades);
	}
	
	
	public static ResAmpliarXPC ampliarXPC(int tContenedor, byte[] doc, boolean archivar, String gestionXades, HashMap sellosExt, String rutaP12, String rutaCAIni, String nombreSI, int interfazFirma)
	{
		ResAmpliarXPC res = new ResAmpliarXPC();
		try {
			if(tContenedor == 3) {
				SimpleCAdESUpgrader adESUpgrader = new SimpleCAdESUpgrader();
				adESUpgrader.setServiceProperties(generaPropertiesAfirma(rutaP12, interfazFirma));
				UpgradeResultBean result = null;
				if(archivar) {
					// archivar picks ES-A, otherwise ES-X-L. The upgrader takes the document as a
					// Base64 string and returns it the same way, which is why it is decoded below.
					result = adESUpgrader.upgrade(new String(SIAUtils.codificarBase64(doc)), "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-A");
				}
				else {
					result = adESUpgrader.upgrade(new String(SIAUtils.codificarBase64(doc)), "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-L");
				}
				if(result.isResultado()) {
					SIALogger.println(3, "COMPLETAR --> Documento CAdES ampliado.");
					res.setDocAmpliadoB64(result.getDatos());
					res.setDocAmpliado(SIAUtils.decodificarBase64(result.getDatos()));
					res.setAmpliacionCompleta(1);
				}
				else {
					SIALogger.println(3, "COMPLETAR --> Documento CAdES no ha podido ser ampliado.");
					res.setAmpliacionCompleta(0);
					res.setMensaje(result.getMessage());
				}
    	    }
    	    else if(tContenedor == 4) {
    	    	SimplePAdESUpgrader adESUpgrader = new SimplePAdESUpgrader();
				adESUpgrader.setServiceProperties(generaPropertiesAfirma(rutaP12, interfazFirma));
				UpgradeResultBean result = null;
				if(archivar) {
					// Both branches ask for ES-T, so for PAdES the archivar flag does not change
					// the requested form.
					result = adESUpgrader.upgrade(new String(SIAUtils.codificarBase64(doc)), "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T");
				}
				else {
					result = adESUpgrader.upgrade(new String(SIAUtils.codificarBase64(doc)), "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T");
				}
				if(result.isResultado()) {
					SIALogger.println(3, "COMPLETAR --> Documento PAdES ampliado.");
					res.setDocAmpliadoB64(result.getDatos());
					res.setDocAmpliado(SIAUtils.decodificarBase64(result.getDatos()));
					res.setAmpliacionCompleta(1);
				}
				else {
					SIALogger.println(3, "COMPLETAR --> Documento PAdES no ha podido ser ampliado.");
					res.setAmpliacionCompleta(0);
					res.setMensaje(result.getMessage());
				}
    	    }
			else if(gestionXades != null && gestionXades.equals("AFIRMA")) {
    	    	SimpleXAdESUpgrader adESUpgrader = new SimpleXAdESUpgrader();
				adESUpgrader.setServiceProperties(generaPropertiesAfirma(rutaP12, interfazFirma));
				UpgradeResultBean result = null;
				if(archivar) {
					result = adESUpgrader.upgrade(SIAXMLUtils.byteArrayToDocument(doc,false), "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-A");
				}
				else {
					result = adESUpgrader.upgrade(SIAXMLUtils.byteArrayToDocument(doc,false), "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-L");
				}
				if(result.isResultado()) {
					SIALogger.println(3, "COMPLETAR --> Documento XAdES ampliado.");
					// Unlike the CAdES and PAdES branches, docAmpliadoB64 is not filled here, only
					// the decoded bytes.
					res.setDocAmpliado(SIAUtils.decodificarBase64(result.getDatos()));
					res.setAmpliacionCompleta(1);
				}
				else {
					SIALogger.println(3, "COMPLETAR --> Documento XAdES no ha podido ser ampliado.");
					res.setAmpliacionCompleta(0);
					res.setMensaje(result.getMessage());
				}
    	    }
			else if(P7XML.tipoDocumento(doc) == P7XML.XML_SIGNATURE) {
				SIALogger.println(3, "COMPLETAR --> Ampliamos el documento a diferentes XAdES");
				// The native XAdES path climbs levels 3 and then 6, each call taking the previous
				// result as input. The order matters because each upgrade works on the document
				// produced by the step before. nombreSI is passed as both sistema and aplicacion
				// of the "fechar" service.
				res.setDocAmpliado(TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12, rutaCAIni, SIAXadesUtils.T, "fechar", nombreSI, nombreSI, doc, sellosExt, false, false, interfazFirma));
				res.setDocAmpliado(TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12, rutaCAIni, SIAXadesUtils.XL, "fechar", nombreSI, nombreSI, res.getDocAmpliado(), sellosExt, false, false, interfazFirma));
				if(archivar) {	
					// Level 7 is added only when archiving is requested, on top of the level 6
					// result.
					res.setDocAmpliado(TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12, rutaCAIni, SIAXadesUtils.A, "fechar", nombreSI, nombreSI, res.getDocAmpliado(), sellosExt, false, false, interfazFirma));			
				}
				res.setAmpliacionCompleta(1);
			}
			else if(P7XML.tipoDocumento(doc) == P7XML.PKCS7_XML) {
				// Los documentos P7XML no se amplían
				res.setAmpliacionCompleta(1);
			}
		}
		catch(Exception e) {
			SIALogger.println(1, "COMPLETAR --> Error al ampliar el documento:"+e.getMessage());
			res.setAmpliacionCompleta(0);
			if(e instanceof SIAException) {
				res.setMensaje(((SIAException)e).getDescription());
			}
			else {
				res.setMensaje(e.getMessage());
			}
			// On any failure the caller gets the input document back unchanged, with
			// ampliacionCompleta = 0.
			res.setDocAmpliado(doc);
		}
		return res;
	}
	
	public static void iniciaHSM(int interfazFirma, String rutaP12Ini) {
		// Only the HSM interface (6) needs a login; other interfaces return without doing
		// anything. Login failures are logged, not thrown.
		if(interfazFirma == CryptoInterface.HSM) {
			LecturaCriteriosValidacionInterfaz lt = LecturaCriteriosValidacionInterfaz.getInstancia(true, rutaP12Ini);
			String serv = Oracle.getConstantesBD().getProperty("SERVICIO.AFIRMA");
			SIALogger.println(3, "Servicio validación para HSM: " + serv);
			OrdenValidacion ordenHSM = lt.getOrden(serv);
			if (ordenHSM == null){
				SIALogger.println(1, "No se ha encontrado el servicio de validación.");
			}
			else {
				// The PKCS12 entry is looked up under the same service name with its last three
				// characters removed. A name shorter than three characters makes substring throw
				// here, outside the try. A missing PKCS12 entry leaves ordenPKCS12 null, and the
				// resulting exception is only logged by the generic catch below.
				OrdenValidacion ordenPKCS12 = lt.getOrden(serv.substring(0, serv.length()-3));
				try {
					LunasaHSM.login(ordenHSM.getCertAutenticacion(), ordenPKCS12.getPwdCertAutenticacion());
				}
				catch(SIAException e) {
					SIALogger.println(1, "No se ha podido hacer login al HSM: "+e.getDescription());
				}
				catch(Exception e) {
					SIALogger.println(1, "No se ha podido hacer login al HSM: "+e.getMessage());
				}
			}
		}
	}
	
	public static byte[] extraerDocumentoOriginal(int formatoFirma, byte[] docFirmado) throws Exception {
		byte[] docOriginal = null;
		// CAdES content is extracted by the verifier. Format 211 returns the signed document
		// itself. Anything else is treated as XML and read from the "datos" entry, which is null
		// if absent.
		if(formatoFirma == ENIDetector.CADES) {
			SimpleCAdESVerificator s = new SimpleCAdESVerificator();
    	    docOriginal = s.extractData(docFirmado);
		}
		else if (formatoFirma == ENIDetector.PADES) {
			docOriginal = docFirmado;
		}
		else {
			Hashtable res = UtilVisualizar.extraerDatosDeXML(docFirmado);
			docOriginal = (byte[])res.get("datos");
		}
		return docOriginal;
	}
}
