package ip2.gdoc.sgife;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.cylenia.comunes.ElResultadoValidacion;

import ip2.comun.visordocumentos.negocio.TOReemplazaDocumento;
import ip2.comun.visordocumentos.negocio.TOVisualizaDocumento;

import java.math.BigInteger;

/**
 * Objeto de entrada a las funciones del SGIFE.
 */
public interface GDOCSgifeService {

	/**
	 * Booleano que indica si un documento existe
	 * 
	 * @param idDocumento
	 * @return true si el documento existe
	 * @throws GestorDocException
	 */
	public boolean existeDocumento(final String idDocumento)
			throws GestorDocException;

	/**
	 * Obtiene el fichero XML (xades) con las firmas originales de un xsig
	 * 
	 * @param xsig
	 *            byte[] con el fichero xsig
	 * @return <b>byte[]</b> El fichero XML (xades) con las firmas originales. Si
	 *         es null, es porque se ha producido un error al leer las firmas
	 *         originales y se pueden consultar en el registro de la app.
	 */
	public byte[] obtenerFirmasOriginalesXMLByFichero(final byte[] xsig)
			throws GestorDocException;

	/**
	 * Obtiene el fichero XML (xades) con las firmas originales de un xsig
	 * 
	 * @param identificador
	 *            Identificador de SGIFE del xsig del cual se quieren obtener
	 *            las firmas originales
	 * @return <b>byte[]</b> El fichero XML (xades) con las firmas originales. Si
	 *         es null, es porque se ha producido un error al leer las firmas
	 *         originales y se pueden consultar en el registro de la app.
	 */
	public byte[] obtenerFirmasOriginalesXMLByIdentificador(
			final String identificador) throws GestorDocException;

	/**
	 * Hace el proceso de validación de la firma al documento recibido.
	 * 
	 * @param fichero
	 *            byte[] del fichero a validar
	 * 
	 * @return <b>ElResultadoValidacion[]</b> que contiene datos del
	 *         certificado
	 */
	public abstract ElResultadoValidacion[] validar(byte[] fichero)
			throws GestorDocException;

	/**
	 * Hace el proceso de validación de la firma al documento recibido.
	 * 
	 * @param idDocumentoSGIFE
	 *            id del documento almacenado en el SGIFE
	 * 
	 * @return ElResultadoValidacion[] que contiene datos del certificado
	 */
	public abstract ElResultadoValidacion[] validar(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Indica si el fichero esta firmado o no
	 * 
	 * @param fichero
	 * @return boolean true o false
	 * @throws GestorDocException
	 */
	public abstract boolean esDocFirmado(byte[] fichero)
			throws GestorDocException;

	/**
	 * Indica si un documento almacenado en el SGIFE es firmado o no
	 * 
	 * @param idDocumentoSGIFE
	 *            id del documento
	 * @return boolean true o false
	 * @throws GestorDocException
	 */
	public abstract boolean esDocFirmado(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Obtiene el número de firmas de un documento
	 * 
	 * @param idDocumentoSGIFE
	 * @return Número de firmas de un documento
	 * @throws GestorDocException
	 */
	public int obtenerNumFirmas(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Recupera el documento original almacenado del documento de firma
	 * 
	 * @param idDocumentoSGIFE
	 *            id del documento en el SGIFE
	 * 
	 * @return <b>byte[]</b> Con el documento contenido en el SGIFE
	 */
	public byte[] obtenerOriginal(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Obtiene el original de un documento en el SGIFE. Es compatible con
	 * documentos formato "xsig" o con formato EDM.
	 * 
	 * @param idDocumentoSGIFE
	 *            id del documento en el SGIFE
	 * 
	 * @return <b>byte[]</b> Con el documento contenido en el SGIFE
	 */
	public byte[] extraerOriginal(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Obtiene el nombre original del documento
	 * 
	 * @param idDocumentoSGIFE
	 * @return Nombre del Documento
	 */
	public String obtenerNombreOriginal(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Obtiene el tipo Mime original del documento
	 * 
	 * @param idDocumentoSGIFE
	 * @return Tipo Mime del documento
	 */
	public String obtenerTipoMIMEOriginal(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Recupera el documento que está almacenado en el SGIFE
	 * 
	 * @param idDocumentoSGIFE
	 *            id del documento en el SGIFE
	 * 
	 * @return <b>byte[]</b> Con el documento contenido en el SGIFE
	 */
	public byte[] obtenerDocumento(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Obtener el documento en formato ficheros (xsig, pdfs, txts, jpgs, ...) o
	 * el documento tal cual se generó desde GeneraExpedientesEdoc (Si el
	 * expediente es soap, devuelve el documento en soap).
	 * 
	 * @param idDocumentoSGIFE
	 *            id del documento en el SGIFE
	 * 
	 * @return <b>byte[]</b> Con el documento contenido en el SGIFE
	 */
	public byte[] obtenerDocumentoDescarga(final String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Reduce un documento XADES según el patrón indicado
	 * 
	 * @param bytesDocXades
	 * @param patron
	 * @return documento XADES reducido
	 * @throws GestorDocException
	 */
	public byte[] reducirDocumentoXADES(final byte[] bytesDocXades,
			final String patron) throws GestorDocException;

	/**
	 * Obtiene el localizador de un documento del SGIFE
	 * 
	 * @param idDocumentoSGIFE
	 * @return String localizador del documento
	 */
	public String obtenerLocalizador(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Indica si se tienen permisos sobre un documento del SGIFE
	 * 
	 * @param idDocumentoSGIFE
	 * @return boolean true o false
	 */
	public boolean tengoPermisosDocumento(String idDocumentoSGIFE)
			throws GestorDocException;

	/**
	 * Retorna el documento en pdf a partir de su localizador
	 * 
	 * @param localizador
	 * @param acron
	 *            Acrónimo de de la aplicación
	 * @return <b>byte[]</b> Con el documento contenido en el SGIFE
	 * @throws GestorDocException
	 */
	public byte[] obtenerRepresentacionPDFbyLocalizador(final String localizador, String acron)
			throws GestorDocException;

	/**
	 * Retorna el documento en pdf a partir de su id. En el caso de un fichero
	 * xsig anidado, obtiene la representación del xsig original.
	 * 
	 * @param idDocumentoSGIFE El id del documento Xsig del cual se quiere obtener
	 * su representación
	 * @param acron Acrónimo de de la aplicación
	 * @return <b>byte[]</b> Con el documento contenido en el SGIFE
	 * @throws GestorDocException
	 */
	public abstract byte[] obtenerRepresentacionPDFbyId(
			final String idDocumentoSGIFE, String acron) throws GestorDocException;

	/**
	 * Método general para obtener la representación en PDF de un documento XSIG. En el caso de un fichero
	 * xsig anidado, por defecto obtiene la representación del xsig original.
	 * @param idDocumentoSGIFE El id el documento Xsig del cual se quiere obtener
	 * su representación
	 * @param sincrona Si es true, espera a que se disponga de las firmas originales, si es false
	 * no espera y da un 'mensaje de reintente mas tarde'.
	 * @return <b>byte[]</b> Con el documento contenido en el SGIFE
	 * @throws GestorDocException
	 */
	public abstract byte[] obtenerRepresentacionPDFSincronobyId(
			final String idDocumentoSGIFE, boolean sincrona) throws GestorDocException;


	/**
	 * Recupera el documento recibido en el parámetro documento y lo almacena en
	 * el repositorio del SGIFE con el nombre de fichero recibido.
	 * 
	 * @param fichero
	 *            byte[] Documento a almacenar
	 * @param nombreDocumento
	 *            Nombre del fichero que tendrá
	 * 
	 * @return Una cadena. La primera parte es una referencia al documento en el
	 *         SGIFE, puede ser un idDocumento o un idFichero. Si es un
	 *         idFichero, en nameValue0 contiene "idFichero". En la segunda
	 *         parte contiene un mensaje de error o información adicional en el
	 *         caso de que no se detecte error
	 */
	public abstract String[] almacenarDocumento(byte[] fichero,
			String nombreDocumento) throws GestorDocException;

	/**
	 * Método para validar si el fichero recibido es documento almacenado en el
	 * SGIFE
	 * 
	 * @param fichero
	 *            - Fichero a validar
	 * @return Devuelve el id del documento como cadena si se trata de un
	 *         documento en el SGIFE si no devuelve NULL
	 * @throws GestorDocException
	 */
	public abstract String esDocValidoSGIFE(byte[] fichero)
			throws GestorDocException;

	/**
	 * Almacena un serie de documentos al SGIFE
	 * 
	 * @param documentos
	 *            TOVisualizaDocumento[]
	 * @return String[][] En la posición arriba de la primera dimensión, tiene
	 *         el id del documento almacenado en el SGIFE. En la primera
	 *         posición de la segunda dimensón está el id del documento
	 *         devuelto, en la segunda el nombre que se le dio y en la tercera
	 *         el id del documento almacenado en el SGIFE.
	 *         <p>
	 *         Ejemplo: String [][] resultado; resultado[0][0] = 427223
	 *         resultado[0][1] = iD_75KbSqlR.doc resultado[0][2] = 788206
	 *         <p>
	 *         resultado[1][0] = 427192 resultado[1][1] = iD001_409702.pdf
	 *         resultado[1][2] = 788175
	 */
	public abstract String[][] almacenarSerieDocumentos(
			TOVisualizaDocumento[] documentos) throws GestorDocException;

	/**
	 * Elimina un documento en SGIFE de forma lógica
	 * 
	 * @param idSGIFEDocumento
	 *            id del documento a eliminar de forma lógica
	 * 
	 */
	public void borrarDocumento(String idSGIFEDocumento)
			throws GestorDocException;

	/**
	 * Firma y almacena un documento.
	 * 
	 * @param idDocAFirmar
	 *            id del documento del documento a firmar
	 * @param cadDescDocFirmado
	 *            Id el gestor del nuevo documento
	 * @param observaciones
	 * @param idExpediente
	 *            id del expediente al que pertenece el documento
	 * @param idUsuario
	 *            id del usuario que procede a la firma
	 * @param idDocPadre
	 *            id del documento padre. Útil en el caso de documentos
	 *            contenedores de otros para permitir su navegacion
	 */

	public abstract TOReemplazaDocumento firmarYalmacenar(String idDocAFirmar,
			String cadDescDocFirmado, String observaciones, Number idExpediente,
		    String idUsuario, Object idDocPadre) throws GestorDocException;


	/**
	 * Firma y almacena un array de documentos.
	 * 
	 * @param idDocAFirmar
	 *            id del documento del documento a firmar
	 * @param cadDescDocFirmado
	 *            Id el gestor del nuevo documento
	 * @param observaciones
	 * @param idExpediente
	 *            id del expediente al que pertenece el documento
	 * @param idUsuario
	 *            id del usuario que procede a la firma
	 * @param idDocPadre
	 *            id del documento padre. Útil en el caso de documentos
	 *            contenedores de otros para permitir su navegacion
	 */

	public abstract TOReemplazaDocumento[] firmarYalmacenarVarios(String[] idDocAFirmar,
			String[] cadDescDocFirmado, String[] observaciones, Number idExpediente,
		    String[] idUsuario, Object idDocPadre) throws GestorDocException;
	

	/**
	 * Obtiene el Hash del documento original almacenado en el SGIFE
	 * 
	 * @param idDocumentoSGIFE
	 * @param algoritmo
	 * @param codificacion
	 * @param versionAlgoritmo
	 * @param parametrosAlgoritmo
	 * @return Hash del documento en base 64
	 * @throws GestorDocException
	 */
	public abstract String obtenerHashDocumento(String idDocumentoSGIFE,
			String algoritmo, String codificacion, String versionAlgoritmo,
			String parametrosAlgoritmo) throws GestorDocException;

	/**
	 * Obtiene el Hash de un documento digitalizado
	 * 
	 * @param idDocumento
	 * @param algoritmo
	 * @param codificacion
	 * @param versionAlgoritmo
	 * @param parametrosAlgoritmo
	 * @param tipoSalida
	 *            Tipo de salida del algoritmo (puede ser byte64 o base64)
	 * @return Hash del documento
	 * @throws GestorDocException
	 */
	public abstract String obtenerHashDocumento(String idDocumento,
			String algoritmo, String codificacion, String versionAlgoritmo,
			String parametrosAlgoritmo, String tipoSalida)
			throws GestorDocException;

	/**
	 * Obtiene un array con el Hash del documento original almacenado en el
	 * SGIFE
	 * 
	 * @param idDocumentosSGIFE
	 * @param algoritmo
	 * @param codificacion
	 * @param versionAlgoritmo
	 * @param parametrosAlgoritmo
	 * @return Array de Hash del documento en base 64
	 * @throws GestorDocException
	 */
	public abstract String[] obtenerHashDocumentos(String[] idDocumentosSGIFE,
			String algoritmo, String codificacion, String versionAlgoritmo,
			String parametrosAlgoritmo) throws GestorDocException;

	/**
	 * Obtiene un array con el Hash del documento original almacenado en el
	 * SGIFE
	 * 
	 * @param idDocumentosSGIFE
	 * @param algoritmo
	 * @param codificacion
	 * @param versionAlgoritmo
	 * @return Array de Hash del documento en base 64
	 * @throws GestorDocException
	 */
	public abstract String[] obtenerHashDocumentos(String[] idDocumentosSGIFE,
			String algoritmo, String codificacion, String versionAlgoritmo)
			throws GestorDocException;

	/**
	 * Da de alta un permiso de consulta para que un usuario pueda acceder a
	 * aplicaciones con otro usuario.
	 * 
	 * Este método necesita del usuario, la unidad y los id de los expedientes
	 * a los que se va a autorizar. Los localizadores se pueden dar de alta en
	 * blanco.
	 * 
	 * @param usuario
	 * @param unidad
	 * @param expedientes
	 * @param localizadores
	 * @return Identificador del permiso
	 * @throws GestorDocException
	 */

	public abstract String altaPermisoConsultaDocumentosSgife(String usuario,
			String unidad, BigInteger[] expedientes, String[] localizadores)
			throws GestorDocException;

	/**
	 * Da de alta un permiso para recuperar documentos
	 * 
	 * @param usuario
	 * @param unidad
	 * @param centro
	 * @param expedientes
	 * @param localizadores
	 * @return Identificador del permiso
	 * @throws GestorDocException
	 */

	public abstract String altaPermisoConsultaDocumentosSgife(String usuario,
			String unidad, String centro, BigInteger[] expedientes,
			String[] localizadores)
			throws GestorDocException;

	/**
	 * It returns nothing, so the only outcome a caller can observe is whether GestorDocException
	 * is thrown. The identifier is a plain String, like the other single-document operations of
	 * this interface.
	 */
	public void recuperar(String idDoc) throws GestorDocException;
	
}
