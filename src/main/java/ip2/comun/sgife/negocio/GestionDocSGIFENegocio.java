package ip2.comun.sgife.negocio;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.cylenia.cliente.SGIFE.Almacenar;
import es.cylenia.cliente.SGIFE.Consultar;
import es.cylenia.cliente.SGIFE.Validar;
import es.cylenia.cliente.SGIFE.Visualizar;
import es.cylenia.comunes.DocumentoAAlmacenar;
import es.cylenia.comunes.DocumentoATratar;
import es.cylenia.comunes.ElResultadoValidacion;
import es.cylenia.comunes.ResultadoAlmacenamiento;
import es.cylenia.comunes.SGIFEException;
import es.cylenia.comunes.VisualizacionInfo;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.sgife.utilidades.DatosFicheroNegocio;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.visordocumentos.negocio.TOVisualizaDocumento;
import ip2.gdoc.sgife.GDOCSgife;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Front for the SGIFE client services. Each instance holds its own lazily built clients and one
 * retry flag. All methods of an object share those clients and that flag.
 */
public class GestionDocSGIFENegocio {

    String ESTA_CLASE = GestionDocSGIFENegocio.class.getName();
    private IParametrosSGIFE paramSGIFE = null;
    private Validar vValidar = null;
    private Visualizar vVisualizar = null;
    private Almacenar vAlmacenar = null;
    private Consultar vConsultar = null;
    // Controla el reintento, tras reiniciar los parámetros,
    // ante errores de permisos del SGIFE
    private boolean primerIntento = true;

    private Traza traza = new Traza(this.getClass());
 
    
    /**
     * Loads the default parameters. Use the IParametrosSGIFE constructor to supply others.
     */
    public GestionDocSGIFENegocio() throws ExcepcionTecnica  {
        // Se cargan los parámetros por defecto
        paramSGIFE = new ParametrosSGIFENegocio();
    }


    /** Método que genera un array de 4 String con los datos relativos al documento
     * <br> idSGIFE = posicion 0
     * <br> resultado = posicion 1
     * <br> localizador = posicion 2
     * <br> cvs = posicion 3
     *  almacenado y tratado en SGIFE
     * @param path a la ruta donde se encuentra el documento
     * @throws ExcepcionTecnica
     * @return String[]
     */
    public String[] almacenarDocumento(String path, String nombreFichero)
            throws ExcepcionTecnica {
        String metodo = "almacenarDocumento(String path)";
        byte[] doc = null;

        try {
            // path: fullpath, with file name
            doc = SIAUtils.readFromFile(path, false);
            // The whole file is held in memory. nombreFichero supplies the extension for the MIME
            // type and the stored name.
            return almacenarDocumento(doc, nombreFichero);

        } catch (SIAException e) {
            Object[] args = {path};
            throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo,
                    args, e, "Error al almacenar un documento: " +
                    e.getErrorCode() + " " + e.getDescription());
        }

    }

    /** consulta el documento en el SGIFE a partir de su identificador
     * @param idSGIFE identificador del SGIFE del documento a devolver
     * @return el array de bytes[] del documento solicitado
     * @throws ExcepcionTecnica
     */
    public byte[] obtenerDocumento(String idSGIFE) throws ExcepcionTecnica {
        String metodo = "obtenerDocumento(String idSGIFE)";
        byte[] doc_consulta;

        try {
        	// CONSULTA AL SGIFE
            doc_consulta = getConsultar().leerUno(idSGIFE);

            // An empty array is treated the same as a missing document.
            if (doc_consulta == null || doc_consulta.length <= 0) {
				Object[] args = {idSGIFE};
				String[] vals = {idSGIFE};
                throw new ExcepcionTecnica("SGIFE.TEC.011", vals, ESTA_CLASE,
                        metodo, args,
                        "Error al consultar un documento del SGIFE. " +
                        "No se ha encontrado el documento con idSGIFE " +
                        idSGIFE);
            }

        } catch (SGIFEException e) {
            // Ante estos errores se recargan las propiedades,
            // si no se ha reintentado previamente
            if (("705").equals(e.getErrorCode()) ||
                    ("706").equals(e.getErrorCode()) ||
                    ("707").equals(e.getErrorCode())) {
                // Primer reintento conecta con el SGIFE reiniciando parámetros
                if (primerIntento) {
                    // The parameters are reloaded and the cached Consultar is dropped, so
                    // getConsultar rebuilds it with the new credentials and URL. Without
                    // setConsultar(null) the retry would reuse the old client. The flag goes to
                    // false before the recursive call, which limits the recursion to one extra
                    // call.
                    paramSGIFE.reiniciarParametros();
                    primerIntento = false;
                    setConsultar(null);
                    //Volver a realizar la llamada
                    return obtenerDocumento(idSGIFE);
                }
                // Segundo reintento informa error de autorización
                else {
                    // The flag is set back to true only here, when the retried call also fails.
                    // The next call then starts with a retry available again.
                    primerIntento = true;

                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE,
                            metodo, e,
                            "Error al consultar un documento del SGIFE, no tiene permisos." +
                            " idSGIFE: " + idSGIFE + '.' +
                            e.getErrorCode() + " " + e.getDescription());
                }
            }

            Object[] args = {idSGIFE};
            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo,
                    args, e,
                    "Error al consultar un documento del SGIFE. idSGIFE: " +
                    idSGIFE + '.' + e.getErrorCode() + " " + e.getDescription());
        }

        return doc_consulta;

    }

    /** obtiene el documento en formato de descaraga
     * @param idSGIFE identificador del documento en SGIFE a obtener
     * @return El documento en formato de descarga
     * @throws ExcepcionTecnica
     */
    public byte[] obtenerDocumentoDescarga(String idSGIFE)
            throws ExcepcionTecnica {
        String metodo = "obtenerDocumentoDescarga (String idSGIFE)";
        byte[] doc_consulta;

        // 1a. obtener el documento desde el SGIFE
        doc_consulta = obtenerDocumento(idSGIFE);
        // 2a. Se reduce de acuerdo con el formato de descarga
        doc_consulta = reducirDocumentoXADES(doc_consulta,
                paramSGIFE.getFormatoDescarga());

        return doc_consulta;
    }

    /** obtiene el localizador de un documento a partir de su idSGIFE
     * @param idSGIFE del documento en SGIFE
     * @return localizador del documento en SGIFE
     * @throws ExcepcionTecnica
     */
    public String obtenerLocalizador(String idSGIFE) throws ExcepcionTecnica {
        String metodo = "obtenerLocalizador(String idSGIFE)";
        String resp = "";
        try {

            // CONSULTA AL SGIFE
            try {
                resp = getConsultar().obtenerLocalizador(idSGIFE);
            } catch (SGIFEException ex) {

                throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE,
                        metodo, ex,
                        "Error al tratar de obtener el localizador." +
                        "IDSGIFE: " + idSGIFE + '.' +
                        ex.getErrorCode() + " " + ex.getDescription());
            }
        }        
        catch(ExcepcionTecnica et)
        {
            throw et;
        }
        catch(Exception e)
        {
            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo, e,
                    "Error al tratar de obtener el localizador." +
                    "IDSGIFE: " + idSGIFE + ". " + e.getMessage());
        }
        return resp;

    }

    /** obtiene el documento en formato PDF/A por el localizador
     * @param localizador del documento en SGIFE
     * @param token
     * @param formato
     * @return documento en formato PDF/A
     * @throws ExcepcionTecnica
     */
    public byte[] obtenerRepresentacionPDF(String localizador, String token,
                                           String formato) throws
            ExcepcionTecnica {
        String metodo = "obtenerRepresentacionPDF(String localizador," +
                "String token, \n        String formato)";
        byte[] resp = null;
        try {
            // The comparison is case-sensitive, so "pdfa" or any other value becomes "PDF". A null
            // formato throws NullPointerException before the service is called, and it is not
            // wrapped.
            if (!formato.equals("PDF") && !formato.equals("PDFA")) {
                formato = "PDF";
            }
            // CONSULTA AL SGIFE
            resp = getConsultar().obtenerPDFTransformadoPorLocalizador(
                    localizador, formato,
                    token);
        } catch (SGIFEException ex) {

            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo,
                    ex,
                    "Error al tratar de obtener el PDF transformado." +
                    "Localizador: " + localizador + '.' +
                    ex.getErrorCode() + " " + ex.getDescription());
        }
        return resp;

    }

    /** obtiene el documento en formato PDF/A por el idDoc del SGIFE
     * @param idDocumento idDocumento en SGIFE
     * @param token
     * @param formato
     * @return documento formato PDF/A
     * @throws ExcepcionTecnica
     */
    public byte[] obtenerRepresentacionPDFByIdDoc(String idDocumento,
                                                  String token,
                                                  String formato) throws
            ExcepcionTecnica {
        String metodo =
                "obtenerRepresentacionPDFByIdDoc(String idDocumento," +
                "String token, \n        String formato)";
        byte[] resp = null;
        try {

            // Same format normalisation as obtenerRepresentacionPDF.
            if (!formato.equals("PDF") && !formato.equals("PDFA")) {
                formato = "PDF";
            }
            // CONSULTA AL SGIFE
            resp = getConsultar().obtenerPDFTransformadoPorId(idDocumento,
                    formato, token);
        } catch (SGIFEException ex) {

            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo,
                    ex,
                    "Error al tratar de obtener el PDF transformado." +
                    "Identificador del documento: " + idDocumento + '.' +
                    ex.getErrorCode() + " " + ex.getDescription());
        }
        return resp;

    }

    /** obtiene el documento en formato PDF/A por el idDoc del SGIFE de forma síncrona
     * @param idDocumento idDocumento en SGIFE
     * @param formato
     * @param almacenar
     * @return documento formato PDF/A
     * @throws ExcepcionTecnica
     */
    public byte[] obtenerRepresentacionPDFByIdDocSincrono(
            String idDocumento,
            String formato, boolean almacenar) throws
            ExcepcionTecnica {
        String metodo =
                "obtenerRepresentacionPDFByIdDocSincrono(String idDocumento," +
                "String formato, \n        boolean almacenar)";
        byte[] resp = null;
        try {

            // Same format normalisation as obtenerRepresentacionPDF.
            if (!formato.equals("PDF") && !formato.equals("PDFA")) {
                formato = "PDF";
            }
            // CONSULTA AL SGIFE
            resp = getConsultar().obtenerPDFSincronoPorId(idDocumento,
                    formato, almacenar);
        } catch (SGIFEException ex) {

            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo,
                    ex,
                    "Error al tratar de obtener el PDF transformado." +
                    "Identificador del documento: " + idDocumento + '.' +
                    ex.getErrorCode() + " " + ex.getDescription());
        }
        return resp;

    }


    public byte[] reducirDocumentoXADES  (byte[] docConsulta, String formatoDescarga)              
    throws ExcepcionTecnica {

        String metodo = "reducirDocumentoXADES(byte[] docConsulta, String formatoDescarga)";    	
        try {
            // Se genera error de documento no válido al obtener un null
            // por parte del servicio de consulta de SGIFE
            if (docConsulta == null || docConsulta.length <= 0) {
                // Null or empty input never reaches the service. This exception is not an
                // SGIFEException, so it leaves the method as is, with no cause attached.
                throw new ExcepcionTecnica("SGIFE.TEC.015", ESTA_CLASE,
                        metodo,
                        "Error al tratar de reducir el docuemnto a " +
                        formatoDescarga +
                        ". El documento es nulo o está vacio.");
            }

            // Format names compare case-insensitively. XADES-A is returned unchanged and XADES-X-L
            // is reduced to XAdES-XL. Any other value, including null, is reduced to BES.
            try {
                // si el formato es XADES-A no se reduce
                if (formatoDescarga != null && formatoDescarga.toUpperCase()
                        .equals("XADES-A")) {
                    ;
                } else {
                    // si es formato descarga el formato X-L se reduce a XadesXL
                    if (formatoDescarga != null && formatoDescarga
                            .toUpperCase()
                            .equals("XADES-X-L")) {
                        docConsulta = getConsultar().reducirDocHastaXAdESXLCliente(docConsulta);
                    } else {
                        // en otro caso se debe de reducir al menos hasta BES
                        docConsulta = getConsultar().reducirDocHastaXAdESBESCliente(docConsulta);
                    }
                }
            } catch (SGIFEException e) {

                // Documento caducado que no se puede reducir
                if (!("406").equals(e.getErrorCode())) {
                    // Error 406 (an expired document that cannot be reduced) is not treated as a
                    // failure: the document is returned as received. Every other code is rethrown
                    // and wrapped as SGIFE.TEC.015.
                    throw e;
                }
            }

        } catch (SGIFEException e) {
            throw new ExcepcionTecnica("SGIFE.TEC.015", ESTA_CLASE,
                    metodo, e,
                    "Error al tratar de reducir un documento a " +
                    formatoDescarga + '.' +
                    e.getErrorCode() + " " + e.getDescription());
        }

        return docConsulta;

    }

    /** borra un documento del SGIFE
     * @param idSGIFE del documento a borrar del SGIFE
     * @throws ExcepcionTecnica
     */
    public void borrarDocumento(String idSGIFE) throws ExcepcionTecnica {

        String metodo = "borrarDocumento(String idSGIFE)";

        try {
            //Borrar Documento en SGIFE
            getAlmacenar().borrar(idSGIFE);

        } catch (SGIFEException e) {
            // Ante estos errores se recargan las propiedades,
            // si no se ha reintentado previamente
            if (("705").equals(e.getErrorCode()) ||
                    ("706").equals(e.getErrorCode()) ||
                    ("707").equals(e.getErrorCode())) {
                // Segundo fallo: se informa error de autorización
                if (!primerIntento) {
                    primerIntento = true;

                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE,
                            metodo, e,
                            "No tiene permisos para borrar el documento con idSGIFE: " +
                            idSGIFE + '.' +
                            e.getErrorCode() + " " + e.getDescription());
                }
                // Primer fallo: se reintenta reiniciando parámetros
                else {
                    // Same reload-and-retry as obtenerDocumento, on the Almacenar client. Nothing
                    // follows the recursive call, so its outcome is the outcome of this call.
                    paramSGIFE.reiniciarParametros();
                    primerIntento = false;
                    setAlmacenar(null);

                    // Volver a realizar la llamada
                    borrarDocumento(idSGIFE);
                }
            } else {
                Object[] args = {idSGIFE};
                throw new ExcepcionTecnica("SGIFE.TEC.012", ESTA_CLASE,
                        metodo, args,
                        e,
                        "Error al tratar de borrar el documento con idSGIFE: " +
                        idSGIFE + '.' +
                        e.getErrorCode() + " " + e.getDescription());
            }
        }

    }

    /** Valida que un documento puede ser almacenado en SGIFE, se valida como formato posible XadesXL
     * el tipo de estado:
     * "000" firma válida.
     * "406" el documento no contiene firma.
     * "510" el documento está revocado en el momento actual de la validación y no
     * tiene estampado de tiempo.
     * "515" el certificado está caducado en el momento de la validación y no
     * tiene estampado de tiempo.
     * @param documento documento a validar
     * @throws ExcepcionTecnica
     * @return String
     */
    public String esDocValidoSGIFE(byte[] documento) throws
            ExcepcionTecnica {
        String metodo = "esDocValidoSGIFE(byte[] document)";
        String tipo = null;

        String doc = null;
        try {

            String id = null;

            try {
                // se consula el XML de las firmas
                doc = new String(getVisualizar().obtenerXmlFirmas(documento),
                                 "UTF-8");
            } catch (SGIFEException e) {
                // Error 406 here means SGIFE returned no signature XML. doc stays null and the
                // method reports "406" instead of failing.
                String msg = "";
                // no existe XML de firmas ==> documento sin firmas
                if (!e.getErrorCode().equals("406")) {
                    msg = e.getMessage();
                    Object[] args = {documento};

                    throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE,
                            metodo, args,
                            e, "Error al obtner el XML de firmas del documento: " +
                             msg);

                }
            }
            // si existe XML de firmas se buscara la ID
            if (doc != null) {
                // buscar "Id="
                int pos = doc.lastIndexOf("Id=\"");

                // With no Id attribute, id stays null and the document is later reported as "406",
                // the same as an unsigned one.
                if (pos != -1) {
                    // Worked example: for XML ending in ...Id="Sig-1">, pos points at Id=" and the
                    // text 4 characters later is Sig-1">. The next quote is at index 5, so id
                    // becomes "#Sig-1". Only the last Id attribute in the XML is considered. If no
                    // closing quote follows, substring(0, -1) throws
                    // StringIndexOutOfBoundsException, which the final catch turns into
                    // SGIFE.TEC.002.
                    String resto = doc.substring(pos +
                                                 4, doc.length());

                    // buscar la siguiente C"PRIMERA" COMILLA = FIN DE LA ID

                    pos = resto.indexOf('"');
                    // OBTENER LA ID
                    id = resto.substring(0, pos);
                    id = "#" + id;

                }
            }
            // si se obteniendo el ID se ofrece el XADES-X-L
            if (id != null) {
                // The extracted id only decides whether the document is treated as signed; its
                // value is never passed to the validators. Local validation runs first, so a
                // document that fails it is rejected with SGIFE.TEC.002 before the remote service
                // is called.
                DocumentoATratar docATratar = new DocumentoATratar(documento);
                ElResultadoValidacion resultado =
                        getValidar().validarEnLocal(docATratar);

                boolean firma_valida = resultado.esValido();

                if (!firma_valida) {
                    String cod = resultado.obtenerCodigoInvalidez();
                    Object[] args = {documento};
                    throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE,
                            metodo,
                            args,
                            "El documento no es válido. Código devuelto por SGIFE: " +
                            cod);
                }

                ElResultadoValidacion[] resultados =
                        getValidar().validarEnServicio(new DocumentoATratar[] {
                        docATratar});

                if (resultados[0].esValido()) {

                    // Firma válida
                    tipo = "000";
                } else {
                    // Only the first three characters of the invalidity code are compared, so
                    // "515" followed by further text yields "515". Only 510 (revoked) and 515
                    // (expired) are accepted. Any other code rejects the document. A code shorter
                    // than three characters throws StringIndexOutOfBoundsException, which the
                    // final catch wraps as SGIFE.TEC.002.
                    String resultadoValidacion = resultados[0].
                            obtenerCodigoInvalidez();
                    // Caducados y revocados
                    String cod = resultadoValidacion.substring(0, 3);

                    if (cod.equals("510") || cod.equals("515")) {
                        tipo = cod;
                    } else {
                        Object[] args = {documento};
                        throw new ExcepcionTecnica("SGIFE.TEC.002",
                                ESTA_CLASE,
                                metodo, args,
                                "El documento no es válido. Código devuelto por SGIFE: " +
                                cod);
                    }
                }
            } else {
                // Documento sín firmas
                tipo = "406";

            }
        } catch (SGIFEException e) {
            String msg = "";
            // Documento sín firmas
            if (e.getErrorCode().equals("406")) {
                msg = e.getErrorCode();
            } else {
                msg = e.getMessage();
            }
            Object[] args = {documento};
            throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE,
                                       metodo, args,
                                       e, "Error en el sevicio de SGIFE al validar un documento: " + msg);

        }
        catch (Exception e) {
          Object[] args = { documento };
          throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE, metodo, args, e, "Error en el sevicio de SGIFE al validar un documento: " + e.getMessage());
       }

        return tipo;
    }





    /** almacena una serie de documentos en SGIFE a partir de sus paths
     * @param path array con los paths ols documentos a almacenar
     * @throws ExcepcionTecnica
     * @return String[]
     */
    public String[][] almacenarSerieDocumentos(String[] path) throws
            ExcepcionTecnica {
        String metodo = "almacenarSerieDocumentos(String[] path)";
        byte[] doc = null;

        // The length-1 inner arrays are placeholders; each is replaced by the bytes of its file.
        byte[][] serieDocs = new byte[path.length][1];
        try {
            for (int i = 0; i < path.length; i++) {
                // All files are read before anything is stored. So one unreadable path aborts the
                // series with SGIFE.TEC.010, and nothing reaches SGIFE.
                doc = SIAUtils.readFromFile(path[i], false);
                serieDocs[i] = doc;
            }
            return almacenarSerieDocumentos(serieDocs);
        } catch (SIAException e) {
            Object[] args = {path};
            throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo,
                    args, e,
                    "Error al almacenar una serie de documentos en SGIFE: " +
                    e.getErrorCode() + " " + e.getDescription());
        }
    }

    /** obtiene el documento original
     * @param idSGIFE identificador del documento en SGIFE a obtener
     * @return El documento original
     * @throws ExcepcionTecnica
     */
    public byte[] obtenerDocumentoOriginal(String idSGIFE) throws
            ExcepcionTecnica {
        String metodo = "obtenerDocumentoDescarga (String idSGIFE)";
        byte[] doc_consulta;

        // Obtener el documento original desde el SGIFE
        doc_consulta = obtenerOriginal(idSGIFE).getContenido();

        return doc_consulta;
    }

    /** obtiene el documento original con metadatos
     * @param idSGIFE idSGIFE del documento a obtener
     * @return el documento original con metadatos
     * @throws ExcepcionTecnica
     */
    public VisualizacionInfo obtenerOriginal(String idSGIFE) throws
            ExcepcionTecnica {
        String metodo = "obtenerOriginal(String idSGIFE)";
        byte[] doc_consulta;


        try {
            VisualizacionInfo visInfo = new VisualizacionInfo();
            // CONSULTA AL SGIFE
            visInfo = getConsultar().leerUnoNewContenido(idSGIFE);
            doc_consulta = visInfo.getContenido();

            // No existir el documento para descargar el original
            if (doc_consulta == null || doc_consulta.length <= 0) {
                // Empty content is reported as not found, as in obtenerDocumento.
                Object[] args = {idSGIFE};
                String[] vals = {idSGIFE};
                throw new ExcepcionTecnica("SGIFE.TEC.011", vals,
                                           ESTA_CLASE,
                                           metodo, args,
                        "No se ha encontrado el documento para descragar el original.");
            }
            return visInfo;

        } catch (SGIFEException e) {

            // Ante estos errores se recargan las propiedades,
            // si no se ha reintentado previamente
            if (("705").equals(e.getErrorCode()) ||
                    ("706").equals(e.getErrorCode()) ||
                    ("707").equals(e.getErrorCode())) {
                // Primer reintento conecta con el SGIFE reiniciando parámetros
                if (primerIntento) {
                    // Same single reload-and-retry as obtenerDocumento, repeating the whole read.
                    paramSGIFE.reiniciarParametros();
                    primerIntento = false;
                    setConsultar(null);
                    return obtenerOriginal(idSGIFE);
                }
                // Segundo fallo en el intento
                else {
                    primerIntento = true;
                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE,
                            metodo, e,
                            "No tiene permisos para descragar el doucmento original: " +
                            e.getErrorCode() + " " + e.getDescription());

                }
            }

            Object[] args = {idSGIFE};
            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo,
                    args, e,
                    "Error al obtener el documento original con idSGIFE " +
                    idSGIFE + '.' + e.getErrorCode() + " " +
                    e.getDescription());
        }
    }

    public GestionDocSGIFENegocio(IParametrosSGIFE params) {
        paramSGIFE = params;
    }

    /** obtiene el servicio de validar
     * @return Devuelve el servicio de Validar
     */
    public Validar getValidar() throws SGIFEException {
        // Validar and Visualizar need only the URL; Almacenar and Consultar also take user,
        // password, system and application. Each client is built on first use and cached. Validar
        // and Visualizar are never cleared by this class, so they keep the URL read when they were
        // first built.
        if (vValidar == null) {
            vValidar = new Validar();
            vValidar.establecerURLServicio(paramSGIFE.getUrl());
        }
        return vValidar;
    }

    /** obtiene el servicio de visualizar
     * @return Devuelve el servicio de Visulizar
     */
    public Visualizar getVisualizar() throws SGIFEException {
        if (vVisualizar == null) {
            vVisualizar = new Visualizar();

            vVisualizar.establecerURLServicio(paramSGIFE.getUrl());

        }
        return vVisualizar;
    }

   /** obtiene el servicio de almacenar
    * @return Devuelve el servicio de Almacenar
    */
   public Almacenar getAlmacenar() throws SGIFEException {
      if (vAlmacenar == null) {
         vAlmacenar = new Almacenar(paramSGIFE.getUsuario(),
                                    paramSGIFE.getContrasenna(),
                                    paramSGIFE.getSistema(),
                                    paramSGIFE.getAplicacion());

         vAlmacenar.establecerURLServicio(paramSGIFE.getUrl());
      }

      return vAlmacenar;
   }

    /** Asigna el objeto pasado al objeto vAlmacenar
     * @param obj es el objeto a asignar como nuevo Almacenar
     */
    public void setAlmacenar(Almacenar obj) {
        vAlmacenar = obj;
    }

    /** Asigna el objeto pasado al objeto vConsultar
     * @param obj es el objeto a asignar como nuevo Consultar
     */
    public void setConsultar(Consultar obj) {
        vConsultar = obj;
    }

   /** obtiene el servicio de consultar
    * @return Devuelve el servicio de Consultar
    */
   public Consultar getConsultar() throws SGIFEException {
      if (vConsultar == null) {
         vConsultar =
               new Consultar(paramSGIFE.getUsuario(),
                             paramSGIFE.getContrasenna(),
                             paramSGIFE.getSistema(),
                             paramSGIFE.getAplicacion());

         vConsultar.establecerURLServicioConsultar(paramSGIFE.getUrl());
      }

      return vConsultar;
   }


   public String[] almacenarDocumento(byte[] doc, String nombreFichero) throws
         ExcepcionTecnica {

     // Parametros carga documento

      // tipoMime documento: util para el almacenaje de ficheros
      String tipoMime;



      String metodo = "almacenarDocumento(byte[] doc)";

      String[] resultado = new String[4];
      try {

          traza.debug("GestionDocSGIFENegocio", "almacenarDocumento", "Comienzo método");
         // Cálculos previos de datos básicos
         String extension = DatosFicheroNegocio.obtenerExtension(nombreFichero);
         tipoMime = DatosFicheroNegocio.obtenerContentType(extension);

          traza.debug("GestionDocSGIFENegocio", "almacenarDocumento", "Antes de llamar al servicio de almacenar");

         // Almacenando tipo de documento
         if (paramSGIFE.getTipoAlmacenaje() != null && paramSGIFE.
             getTipoAlmacenaje().equalsIgnoreCase("TODOS")) {
            String valor = null;
            ResultadoAlmacenamiento resulAlmacena = null;
            try {
               if (paramSGIFE.getFormatoAlmacenaje() != null && paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {

                  valor =
                        getAlmacenar().guardarUnoIncondicional(doc,
                  new String[] {
                  ""}, "",
                  "", "", Boolean.TRUE,
                  "", nombreFichero,
                  tipoMime);
               } else {
                  resulAlmacena =
                        getAlmacenar().archivarUnoIncondicionalLoc(doc, new String[] {""}, "",
                                                            "", "", Boolean.TRUE, "", nombreFichero,
                                                            tipoMime, "", "");

               }
                // The XADES-X-L store returns one string laid out as "Resultado#IDDocumento". For
                // "000#123", slot 0 gets "123" and slot 1 gets "000". A string with no "#" is
                // error text and is thrown as SGIFE.TEC.010.
                if (valor != null) {
                  // Obtenido el identificador de SGIFE de la cadena
                  // Resultado#IDDocumento
                  int pos = valor.indexOf("#");
                  // No tiene permisos el usuario para almacenar en el SGIFE
                  // Esto es una forma grotesca de recuperar el código de error
                  if (pos == -1) {
                     Object[] args = {doc};
                     throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE,
                                                metodo,
                                                args, "Error al almacenar el documento en SGIFE: " + valor);
                  }

                  resultado[0] = valor.substring(pos + 1, valor.length());
                  resultado[1] = valor.substring(0, pos);
               } else {
                  if (resulAlmacena != null) {
                     resultado[0] = resulAlmacena.getId();
                     resultado[1] = resulAlmacena.getCodigo();
                     resultado[2] = resulAlmacena.getLocalizador();
                     resultado[3] = resulAlmacena.getDescripcion();
                  } else {
                     Object[] args = {doc};
                     throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE,
                                                metodo,
                                                args, "Error al almacenar el documento en SGIFE: " + valor);

                  }
               }

            } catch (SGIFEException e) {
               // In the XADES-X-L branch the error code is split with the same Resultado#ID
               // layout. Otherwise a ResultadoAlmacenamiento, if one was obtained, supplies the
               // id and code.
               if (paramSGIFE.getFormatoAlmacenaje() != null && paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {
                  valor = e.getErrorCode();
                  // Obtenido el identificador de SGIFE de la cadena
                  // Resultado#IDDocumento
                  int pos = valor.indexOf("#");
                  // No tiene permisos el usuario para almacenar en el SGIFE
                  // Esto es una forma grotesca de recuperar el código de error
                  // aqui entra con Xades-X-L
                  if (pos == -1) {

                     Object[] args = {doc};
                     throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,                  
                    		 "Error al almacenar el documento en SGIFE: " + valor + " " + e.getErrorCode() + " " + e.getDescription());
                  }

                  resultado[0] = valor.substring(pos + 1, valor.length());
                  resultado[1] = valor.substring(0, pos);
               } else {

                  // Entra con XADES-A
                  if (resulAlmacena != null) {
                     resultado[0] = resulAlmacena.getId();
                     resultado[1] = resulAlmacena.getCodigo();
                  } else {
                      Object[] args = { doc };
                      throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, e,
                                                 "Error al almacenar el documento en SGIFE: " + e.getErrorCode() + " " + e.getDescription());
                  }

               }
            }
         }

         else {

            try {

               // tipo is "000", "510", "515" or "406". A validation failure arrives as
               // ExcepcionTecnica and reaches the outer catch, not the SGIFEException one below.
               String tipo = esDocValidoSGIFE(doc);

               if (tipo != null) {
                  // In the validated path, storage format XADES-X-L uses the guardar* calls and
                  // any other format uses the archivar* calls. Only slots 0 and 1 are filled.
                  if (paramSGIFE.getFormatoAlmacenaje() != null &&
                      paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {
                     if (tipo.equals("000")) { // Formato válido
                        // Se llamará al servicio con el metodo que toque según el tipo de estado
                        resultado[0] =
                              getAlmacenar().guardarUno(doc, new String[] {
                              ""},
                              "", "", "",
                              Boolean.TRUE, "",
                              nombreFichero,
                              tipoMime, "", "");
                        resultado[1] = tipo;
                     }

                     if (tipo.equals("515")) { // certificado caducado
                        // The permission check is a case-insensitive substring test on tipo
                        // almacenaje. For example, a value such as "CADUCADOS,REVOCADOS" allows
                        // both expired and revoked documents. Documents allowed this way are
                        // stored through the variants that skip certificate validation.
                        if (paramSGIFE.getTipoAlmacenaje() == null ||
                            paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf(
                                  "CADUCADOS") == -1) {
                           Object[] args = {doc};
                           throw new ExcepcionTecnica("SGIFE.TEC.010",
                                 ESTA_CLASE, metodo, args,
                                 "No se pueden almacenar documentos caducados en SGIFE para esta aplicación");
                        } else {
                           resultado[0] =
                                 getAlmacenar().
                                 guardarUnoNoValidaCerts(doc, new String[] {
                                 ""}, "",
                                 "", "",
                                 Boolean.TRUE, "",
                                 nombreFichero,
                                 tipoMime, "", "");
                           resultado[1] = tipo;
                        }
                     }

                     if (tipo.equals("510")) { // documento revocado
                        if (paramSGIFE.getTipoAlmacenaje() == null ||
                            paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf(
                                  "REVOCADOS") == -1) {
                           Object[] args = {doc};
                           throw new ExcepcionTecnica("SGIFE.TEC.010",
                                 ESTA_CLASE, metodo, args,
                                 "No se pueden almacenar documentos revocados en SGIFE para esta aplicación");
                        } else {
                           resultado[0] =
                                 getAlmacenar().
                                 guardarUnoNoValidaCerts(doc, new String[] {
                                 ""}, "",
                                 "", "",
                                 Boolean.TRUE, "",
                                 nombreFichero,
                                 tipoMime, "", "");
                           resultado[1] = tipo;
                        }
                     }
                  }

                  else {
                     if (tipo.equals("000")) { // Formato válido

                        resultado[0] =
                              getAlmacenar().archivarUno(doc, new String[] {
                              ""}, "",
                              "", "",
                              Boolean.TRUE, "",
                              nombreFichero,
                              tipoMime, "", "");

                        resultado[1] = tipo;

                     }

                     if (tipo.equals("515")) { // certificado caducado
                        if (paramSGIFE.getTipoAlmacenaje() == null ||
                            paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf(
                                  "CADUCADOS") == -1) {
                           Object[] args = {doc};
                           throw new ExcepcionTecnica("SGIFE.TEC.010",
                                                      ESTA_CLASE, metodo, args,                                      
                                                      "No se pueden almacenar documentos caducados en SGIFE para esta aplicación");
                        } else {
                           resultado[0] =
                                 getAlmacenar().
                                 archivarUnoNoValidaCerts(doc, new String[] {
                                 ""},
                                 "", "", "", Boolean.TRUE, "", nombreFichero,
                                 tipoMime, "", "");
                           resultado[1] = tipo;
                        }
                     }

                     if (tipo.equals("510")) { // documento revocado
                        if (paramSGIFE.getTipoAlmacenaje() == null ||
                            paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf(
                                  "REVOCADOS") == -1) {
                           Object[] args = {doc};
                           throw new ExcepcionTecnica("SGIFE.TEC.010",
                                 ESTA_CLASE, metodo, args,
                                 "No se pueden almacenar documentos revocados en SGIFE para esta aplicación");
                        } else {
                           resultado[0] =
                                 getAlmacenar().
                                 archivarUnoNoValidaCerts(doc, new String[] {
                                 ""},
                                 "", "", "", Boolean.TRUE, "", nombreFichero,
                                 tipoMime, "", "");
                           resultado[1] = tipo;
                        }
                     }
                  }

                  // Unsigned documents need NOFIRMADOS in tipo almacenaje. They are stored with
                  // guardarDocXml whatever the storage format.
                  if (tipo.equals("406") || tipo.equals("698")) { // documento no firmado
                     if (paramSGIFE.getTipoAlmacenaje() == null ||
                         paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf(
                               "NOFIRMADOS") == -1) {
                        Object[] args = {doc};
                        throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE,
                              metodo, args,
                              "No se pueden almacenar documentos no firmados en SGIFE para esta aplicación");
                     } else {
                        resultado[0] =
                              getAlmacenar().guardarDocXml(doc, new String[] {""}, "",
                              "", "", Boolean.TRUE, "", nombreFichero,tipoMime);
                        resultado[1] = tipo;
                     }
                  }

               }
            } catch (SGIFEException e) {
               Object[] args = {doc};
               throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo,
                                          args, e,                                        
                                          "Error al almacenar el documento en SGIFE: " + e.getErrorCode() +
                                          " " + e.getDescription());
            }
         }
         traza.debug("GestionDocSGIFENegocio", "almacenarDocumento", "Salida");
      }
      
      catch(ExcepcionTecnica exTec)
      {
    	 // Aqui se comprueba si falla el servicio del SGIFE por un error relativo a los permisos o rolesSGIFE...
         if(exTec.getMessage().indexOf("705")!=-1 || exTec.getMessage().indexOf("706") !=-1 || exTec.getMessage().indexOf("707")!=-1 )
         {
	         // This is the retry rule shared with the other storing and reading methods. A message
	         // containing 705, 706 or 707 anywhere causes one reload of the parameters and a new
	         // call with the same arguments. primerIntento goes to false before the recursive
	         // call, so a second permission failure lands in the else branch instead of recursing
	         // again. The Almacenar client is dropped so getAlmacenar rebuilds it with the
	         // reloaded user, password, system, application and URL.
	         if (primerIntento) {
	            paramSGIFE.reiniciarParametros();
	            // Sólo es el primer intento si falla
	            primerIntento = false;
	            setAlmacenar(null);
	            
	            // El segundo intento se reintenta la llamada
	            resultado = almacenarDocumento(doc, nombreFichero);
	            
	          }
	          else
	          {
	        	  // Resetting the flag before throwing gives the next call on this instance its
	        	  // own retry. The flag is an instance field, so every method on the same object
	        	  // reads and writes it.
	        	  primerIntento = true;
	        	  throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE,
                        metodo, exTec,
                        "Error al almacenar el documento en SGIFE, no tiene permisos: " +                    
                        exTec.getMessage());
	        	  
	          }
         }
         // Documento caducado o revocado
         else if(exTec.getMessage()!=null && !exTec.getMessage().equals("") && exTec.getMessage().length()==3)
         {
        	 // A message of exactly three characters is taken as a result code, for example "510",
        	 // and returned in slot 1 instead of being thrown. Slot 0 keeps whatever it held
        	 // before the error.
        	 resultado[1]=exTec.getMessage();
         }
         // Cualquier otro error
         else {
        	 throw exTec;
         }
      }
      // y vuelta a casa
      return resultado;
   }


   /**
    * Returns one row per input document, in input order, each laid out like the result of
    * almacenarDocumento.
    */
   public String[][] almacenarSerieDocumentos(byte[][] serieDoc) throws ExcepcionTecnica {
      String metodo = "almacenarSerieDocumentos(byte[][] serieDoc)";

      String[][] resultado = new String[serieDoc.length][4];
      DocumentoAAlmacenar[] docs = new DocumentoAAlmacenar[serieDoc.length];
      try{
    	  
      

      for (int i = 0; i < docs.length; i++) {
         // Each document is sent with a single empty extra-data entry and an empty description and
         // MIME type.
         docs[i] = new DocumentoAAlmacenar(serieDoc[i], new String[] {""},
                                           "", "", "", Boolean.TRUE, "", "", "");
      }

      // Almacenando tipo de documento
      if (paramSGIFE.getTipoAlmacenaje() != null && paramSGIFE.getTipoAlmacenaje().equalsIgnoreCase("TODOS")) {
         String[] valor = new String[serieDoc.length];
         ResultadoAlmacenamiento[] resulAlmacena = new ResultadoAlmacenamiento[serieDoc.length];

         try {

        	 
        	 
            if (paramSGIFE.getFormatoAlmacenaje() != null && paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {
               valor = getAlmacenar().guardarUnoIncondicionalPooleado(docs);


               // Recuperar ids y resultados
               for (int j = 0; j < valor.length; j++) {
                  // Each entry follows "Resultado#IDDocumento". The first entry without "#" aborts
                  // the whole series with SGIFE.TEC.010, and the rows already parsed are lost with
                  // the exception.
                  int pos = valor[j].indexOf("#");
                  if (pos == -1) {
                     Object[] args = {docs};
                     throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: " + valor[j]);
                  }

                  resultado[j][0] = valor[j].substring(pos + 1, valor[j].length());
                  resultado[j][1] = valor[j].substring(0, pos);
               }
            } else {

               resulAlmacena = getAlmacenar().archivarUnoIncondicionalPooleadoLoc(docs);


               for(int j=0;j<resulAlmacena.length;j++)
               {
                   // A blank id in any entry aborts the series the same way.
                   if(resulAlmacena[j].getId()==null || resulAlmacena[j].getId().equals(""))
                   {
                       Object[] args = {docs};
                       throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: " + resulAlmacena[j]);
                   }
                   else
                   {
                     resultado[j][0]=resulAlmacena[j].getId();
                     resultado[j][1]=resulAlmacena[j].getCodigo();
                     resultado[j][2]=resulAlmacena[j].getLocalizador();
                     resultado[j][3]=resulAlmacena[j].getDescripcion();

                   }
               }

            }
         } catch (SGIFEException e) {
           // On a service exception the error code is parsed with the Resultado#ID layout into row
           // 0 only. Without "#" the series fails with SGIFE.TEC.010.
           valor[0] = e.getErrorCode();
           int pos = valor[0].indexOf("#");
           if (pos == -1) {
               Object[] args = {docs};
               throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: " + valor + " " + e.getErrorCode() + " " + e.getDescription());
           }
           resultado[0][0] = valor[0].substring(pos + 1, valor[0].length());
           resultado[0][1] = valor[0].substring(0, pos);
         }

      } else {
         // Any other storage type is applied document by document by almacenarDocumento, which
         // makes its own reload-and-retry on 705, 706 or 707.
         for (int i = 0; i < serieDoc.length; i++) {
            resultado[i] = almacenarDocumento(serieDoc[i], "");
         }
      }

     }
      
      catch(ExcepcionTecnica exTec)
      {
    	 // Aqui se comprueba si falla el servicio del SGIFE por un error relativo a los permisos o rolesSGIFE...
         if((exTec.getMessage().indexOf("705")!=-1 || exTec.getMessage().indexOf("706") !=-1 || exTec.getMessage().indexOf("707")!=-1) && !"SGIFE.TEC.014".equals(exTec.getMensaje().getCodigo()))
         {
	         // Same single reload-and-retry as almacenarDocumento, repeating the whole series. A
	         // SGIFE.TEC.014 from almacenarDocumento has had its retry and is thrown as it is.
	         if (primerIntento) {
	            paramSGIFE.reiniciarParametros();
	            // Sólo es el primer intento si falla
	            primerIntento = false;
	            setAlmacenar(null);
	            
	            // El segundo intento se reintenta la llamada
	            resultado = almacenarSerieDocumentos(serieDoc);
	            
	          }
	          else
	          {
	        	  primerIntento = true;
	        	  throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE,
                        metodo, exTec,
                        "No tiene permisos para almacenar una serie de documentos en SGIFE: " +                    
                        exTec.getMessage());
	        	  
	          }
         }
         // Documento caducado o revocado
         else if(exTec.getMessage()!=null && !exTec.getMessage().equals("") && exTec.getMessage().length()==3)
         {
        	 // A three-character message is returned as the code of row 0. The other rows keep
        	 // whatever was filled before the error.
        	 resultado[0][1]=exTec.getMessage();
         }
         // Cualquier otro error
         else {
        	 throw exTec;
         }
      }

      // y vuelta a casa
      return resultado;
   }


    /**
     * Obtiene la cadena a firmar, correspondiende al documento y con los datos de firma que se le indiquen.
     * @param TOObjFir Objeto de datos de la firma.
     * @return String Cadena a firmar por el firmante.
     * @throws ExcepcionTecnica Error en la invocación del servicio.
     */
    public String getCadenaAFirmar(TOObjetoFirma TOObjFir) throws
            ExcepcionTecnica {

        String metodo = "getCadenaAFirmar(TOObjFir)";
        String cadenaAFirmar = "";

        try {

            // Any failure, including a null TOObjFir, is reported as SGIFE.TEC.014 (permissions),
            // whatever its real cause.
            cadenaAFirmar = getAlmacenar().getCadenaAFirmar(TOObjFir.getIdDocSgife(), TOObjFir.getPapelFirmante(), TOObjFir.getLugarFirma(), TOObjFir.getAcuerdoFirma(), TOObjFir.getCertificado(), TOObjFir.getIdAFirmar(), TOObjFir.isFirmaEnSerie(), TOObjFir.getPosicion(), TOObjFir.getEstandarYVersionFirma());

        } catch (Exception exTec) {
            // No se deja traza para no ocultar en el log la información del trazado de firma
            throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE,
                    metodo, exTec,
                    "No tiene permisos para relaizar la operación: " +
                    exTec.getMessage());
        }

        return cadenaAFirmar;
    }


   public String[][] almacenarSerieDocumentos(byte[][] serieDoc, String[] typeMime) throws ExcepcionTecnica {
      String metodo = "almacenarSerieDocumentos(byte[][] serieDoc)";

      String[][] resultado = new String[serieDoc.length][4];
      DocumentoAAlmacenar[] docs = new DocumentoAAlmacenar[serieDoc.length];
      try{
    	  
      

      for (int i = 0; i < docs.length; i++) {
         // typeMime may be null or hold null entries; these give an empty MIME type. If typeMime
         // is shorter than serieDoc, the loop throws ArrayIndexOutOfBoundsException, which is not
         // wrapped.
         if(typeMime!=null && typeMime[i]!=null){
             docs[i] = new DocumentoAAlmacenar(serieDoc[i], new String[] {""}, "", "", "", Boolean.TRUE, "", "", typeMime[i]);
         }else{
             docs[i] = new DocumentoAAlmacenar(serieDoc[i], new String[] {""}, "", "", "", Boolean.TRUE, "", "", "");
         }
      }

      // Almacenando tipo de documento
      if (paramSGIFE.getTipoAlmacenaje() != null && paramSGIFE.getTipoAlmacenaje().equalsIgnoreCase("TODOS")) {
         String[] valor = new String[serieDoc.length];
         ResultadoAlmacenamiento[] resulAlmacena = new ResultadoAlmacenamiento[serieDoc.length];

         try {

        	 
        	 
            if (paramSGIFE.getFormatoAlmacenaje() != null && paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {
               valor = getAlmacenar().guardarUnoIncondicionalPooleado(docs);


               // Recuperar ids y resultados
               for (int j = 0; j < valor.length; j++) {
                  int pos = valor[j].indexOf("#");
                  if (pos == -1) {
                     Object[] args = {docs};
                     throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: " + valor[j]);
                  }

                  resultado[j][0] = valor[j].substring(pos + 1, valor[j].length());
                  resultado[j][1] = valor[j].substring(0, pos);
               }
            } else {

               resulAlmacena = getAlmacenar().archivarUnoIncondicionalPooleadoLoc(docs);


               for(int j=0;j<resulAlmacena.length;j++)
               {
                   if(resulAlmacena[j].getId()==null || resulAlmacena[j].getId().equals(""))
                   {
                       Object[] args = {docs};
                       throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: " + valor[j]);
                   }
                   else
                   {
                     resultado[j][0]=resulAlmacena[j].getId();
                     resultado[j][1]=resulAlmacena[j].getCodigo();
                     resultado[j][2]=resulAlmacena[j].getLocalizador();
                     resultado[j][3]=resulAlmacena[j].getDescripcion();

                   }
               }

            }
         } catch (SGIFEException e) {
           valor[0] = e.getErrorCode();
           int pos = valor[0].indexOf("#");
           if (pos == -1) {
               Object[] args = {docs};
               throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: " + valor + " " + e.getErrorCode() + " " + e.getDescription());
           }
           resultado[0][0] = valor[0].substring(pos + 1, valor[0].length());
           resultado[0][1] = valor[0].substring(0, pos);
         }

      } else {
         // Any other storage type is applied document by document by almacenarDocumento, which
         // makes its own reload-and-retry on 705, 706 or 707 and sends the MIME type of the
         // file name, not typeMime.
         for (int i = 0; i < serieDoc.length; i++) {
            resultado[i] = almacenarDocumento(serieDoc[i], "");
         }
      }

     }
      
      catch(ExcepcionTecnica exTec)
      {
    	 // Aqui se comprueba si falla el servicio del SGIFE por un error relativo a los permisos o rolesSGIFE...
         if((exTec.getMessage().indexOf("705")!=-1 || exTec.getMessage().indexOf("706") !=-1 || exTec.getMessage().indexOf("707")!=-1) && !"SGIFE.TEC.014".equals(exTec.getMensaje().getCodigo()))
         {
	         if (primerIntento) {
	            paramSGIFE.reiniciarParametros();
	            // Sólo es el primer intento si falla
	            primerIntento = false;
	            setAlmacenar(null);
	            
	            // El segundo intento se reintenta la llamada
	            resultado = almacenarSerieDocumentos(serieDoc, typeMime);
	            
	          }
	          else
	          {
	        	  primerIntento = true;
	        	  throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE,
                        metodo, exTec,
                        "No tiene permisos para almacenar una serie de documentos en SGIFE: " +                    
                        exTec.getMessage());
	        	  
	          }
         }
         // Documento caducado o revocado
         else if(exTec.getMessage()!=null && !exTec.getMessage().equals("") && exTec.getMessage().length()==3)
         {
        	 resultado[0][1]=exTec.getMessage();
         }
         // Cualquier otro error
         else {
        	 throw exTec;
         }
      }

      // y vuelta a casa
      return resultado;
   }
   
   
   /**
    * Almacena una serie de documentos con metadatos
    * @param documentos documentos a almacenar
    * @return datos de cada documento almacenado
    * @throws ExcepcionTecnica
    */
public String[][] almacenarSerieDocumentos(TOVisualizaDocumento[] documentos) throws ExcepcionTecnica {
	String metodo = "almacenarSerieDocumentos(byte[][] serieDoc)";
	traza.debug("GestionDocSGIFENegocio", metodo, "GDOC Inicia --->" + metodo);
	traza.debug("GestionDocSGIFENegocio", metodo, "GDOC documentos --->" + documentos.length);
	String[][] resultado = new String[documentos.length][4];
	DocumentoAAlmacenar[] docs = new DocumentoAAlmacenar[documentos.length];
	// Any ExcepcionTecnica raised inside this block is swallowed, and the array is returned as it
	// stands. In the archiving branch, on an error the rows of the documents already stored are
	// filled. So if document 3 of 5 fails twice, rows 1 and 2 hold their ids and the others stay
	// null. This overload has no 705/706/707 reload and retry of its own (with a storage type
	// other than TODOS, almacenarDocumento makes one for each document).
	try {
			for (int i = 0; i < docs.length; i++) {
			docs[i] = new DocumentoAAlmacenar(documentos[i].getDocumento(), new String[] { "" }, "", "", "",
					Boolean.TRUE, "", documentos[i].getNomFich(), documentos[i].getTipoMime());
			traza.debug("GestionDocSGIFENegocio", metodo, "GDOC DocumentoAAlmacenar[" + i + "] --->" + docs[i].getDescripcion());
		}
		traza.debug("GestionDocSGIFENegocio", metodo, "GDOC TipoAlmacenaje --->" + paramSGIFE.getTipoAlmacenaje());
		if ("TODOS".equalsIgnoreCase(paramSGIFE.getTipoAlmacenaje())) {
			String[] valor = new String[documentos.length];
			ResultadoAlmacenamiento[] resulAlmacena = new ResultadoAlmacenamiento[documentos.length];
			try {
				if ("XADES-X-L".equalsIgnoreCase(paramSGIFE.getFormatoAlmacenaje())) {
					valor = getAlmacenar().guardarUnoIncondicionalPooleado(docs);
					// Recuperar ids y resultados
					for (int j = 0; j < valor.length; j++) {
						int pos = valor[j].indexOf("#");
						if (pos == -1) {
							Object[] args = { docs };
							throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
									"No se ha podido almacenar la serie de documentos en SGIFE: " + valor[j]);
						}
						resultado[j][0] = valor[j].substring(pos + 1, valor[j].length());
						resultado[j][1] = valor[j].substring(0, pos);
					}
				} else {
					traza.debug("GestionDocSGIFENegocio", metodo, "GDOC si es XADES-A ");
					traza.debug("GestionDocSGIFENegocio", metodo, "GDOC llamando a getAlmacenar().archivarUnoIncondicionalLoc()");
					
					// Documents are archived one at a time instead of through the pooled call, so
					// each one can be retried on its own. A blank id gets exactly one second
					// attempt. A second blank id stops the series, and the message gives the
					// 1-based position of that document.
					for (int i = 0; i < docs.length; i++){
						resulAlmacena[i] = getAlmacenar()
								.archivarUnoIncondicionalLoc(docs[i].getDoc(), docs[i].getDatosExtra(), "",
										docs[i].getIpDir(), docs[i].getOficina(), docs[i].getTarjeta(),
										docs[i].getTipofechado(), docs[i].getDescripcion(), docs[i].getTipoMime(), docs[i].getReto(),
										docs[i].getRespuesta());
						
						if (StringUtils.isBlank(resulAlmacena[i].getId())) {
							traza.debug("GestionDocSGIFENegocio", metodo, "GDOC Uno de los resultados al almacenar ha devuelto vacío, se vuelve a intentar...");
							resulAlmacena[i] = getAlmacenar()
									.archivarUnoIncondicionalLoc(docs[i].getDoc(), docs[i].getDatosExtra(), "",
											docs[i].getIpDir(), docs[i].getOficina(), docs[i].getTarjeta(),
											docs[i].getTipofechado(), docs[i].getDescripcion(), docs[i].getTipoMime(), docs[i].getReto(),
											docs[i].getRespuesta());
							
							Object[] args = { docs };
							if (StringUtils.isBlank(resulAlmacena[i].getId())) {
								copiarResultadosAlmacenados(resultado, resulAlmacena);
								throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
										"No se ha podido almacenar la serie de documentos en SGIFE, ha devuelto error el documento "+(i+1)+" de la serie.");
							}
						}						
					}					
					
					
					traza.debug("GestionDocSGIFENegocio", metodo, "GDOC vuelta de getAlmacenar().archivarUnoIncondicionalLoc()");
					traza.debug("GestionDocSGIFENegocio", metodo, "GDOC resulAlmacena.length [" + resulAlmacena.length + "]" + " documentos ["+docs.length+"]");
					for (int j = 0; j < resulAlmacena.length; j++) {
						traza.debug("GestionDocSGIFENegocio", metodo, "GDOC dentro del for resulAlmacena --->" + resulAlmacena[j].toString());
						if (resulAlmacena[j].getId() == null || resulAlmacena[j].getId().equals("")) {
							traza.debug("GestionDocSGIFENegocio", metodo, "GDOC dentro del else...es nulo o vacio el Id de resulAlmacena --->" + resulAlmacena[j].toString());
							Object[] args = { docs };
							throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
									"No se ha podido almacenar la serie de documentos en SGIFE: " + resulAlmacena[j]);
						} else {
							resultado[j][0] = resulAlmacena[j].getId();
							resultado[j][1] = resulAlmacena[j].getCodigo();
							resultado[j][2] = resulAlmacena[j].getLocalizador();
							resultado[j][3] = resulAlmacena[j].getDescripcion();
						}
					}
				}
			} catch (SGIFEException e) {
				copiarResultadosAlmacenados(resultado, resulAlmacena);
				valor[0] = e.getErrorCode();
				int pos = valor[0].indexOf("#");
				if (pos == -1) {
					Object[] args = { docs };
					throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
							"No se ha podido almacenar la serie de documentos en SGIFE: " + valor + " "
									+ e.getErrorCode() + " " + e.getDescription());
				}
				resultado[0][0] = valor[0].substring(pos + 1, valor[0].length());
				resultado[0][1] = valor[0].substring(0, pos);
			}

		} else {
			// Any other storage type is applied document by document by almacenarDocumento, which
			// takes the MIME type from the file name.
			for (int i = 0; i < documentos.length; i++) {
				resultado[i] = almacenarDocumento(documentos[i].getDocumento(), documentos[i].getNomFich());
			}
		}

	} catch (ExcepcionTecnica exTec) {
		// Se devuelven los resultados obtenidos hasta el error
	}

	// y vuelta a casa
	return resultado;
}

   private static void copiarResultadosAlmacenados(String[][] resultado, ResultadoAlmacenamiento[] resulAlmacena) {
      for (int j = 0; j < resulAlmacena.length; j++) {
         if (resulAlmacena[j] != null && !StringUtils.isBlank(resulAlmacena[j].getId())) {
            resultado[j][0] = resulAlmacena[j].getId();
            resultado[j][1] = resulAlmacena[j].getCodigo();
            resultado[j][2] = resulAlmacena[j].getLocalizador();
            resultado[j][3] = resulAlmacena[j].getDescripcion();
         }
      }
   }

    /**Metodo: altaPermisoConsultaDocumentosSgife
    * Descripcion: Método que autoriza la consulta de los documentos
    * que se le pasan a los sistemas
    * 
    * @param sistema String con el sistema de Firma Electrónica por el que se ha logado
    * @param urlServicio String con la URL del servicio web del SGIFE
    * @param idDocumentos Array con los IDs de los documentos en SGIFE de los cuales se 
    * quiere dar permiso de consulta
    * @param listaSistemas Array con el nombre de los sistema a los que se les quiere dar permisos
    * de acceso a los documentos a los que se les quiere dar permisos de acceso
    * @return String de respuesta del servicio web
    * @throws GestorDocException En caso de no poder autenticarse contra wsdl o existir fallo o error 
    * del servicio web del SGIFE
    */
   public String altaPermisoConsultaDocumentosSgife(String sistema, String urlServicio,
         BigInteger[] idDocumentos, String[] listaSistemas) throws GestorDocException{

      // This overload passes the configured user in the position where the other overload passes
      // the token. Each call builds a new GDOCSgife from the same parameters.
      GDOCSgife gdocSgife = new GDOCSgife(paramSGIFE);

      return gdocSgife.altaPermisoConsultaDocumentosSgife(sistema,
            paramSGIFE.getUsuario(),urlServicio, idDocumentos, listaSistemas);

   }
   
   /**Metodo: altaPermisoConsultaDocumentosSgife
    * Descripcion: Método que autoriza la consulta de los documentos
    * que se le pasan a los sistemas
    * 
    * @param sistema String con el sistema de Firma Electrónica por el que se ha logado
    * @param token String token que se quiere dar permiso de consulta a los usarios
    * @param urlServicio String con la URL del servicio web del SGIFE
    * @param idDocumentos Array con los IDs de los documentos en SGIFE de los cuales se 
    * quiere dar permiso de consulta
    * @param listaSistemas Array con el nombre de los sistema a los que se les quiere dar permisos
    * de acceso a los documentos a los que se les quiere dar permisos de acceso
    * @return String de respuesta del servicio web
    * @throws GestorDocException En caso de no poder autenticarse contra wsdl o existir fallo o error 
    * del servicio web del SGIFE
    */
   public String altaPermisoConsultaDocumentosSgife(String sistema, String token, String urlServicio,
         BigInteger[] idDocumentos, String[] listaSistemas) throws GestorDocException{

      GDOCSgife gdocSgife = new GDOCSgife(paramSGIFE);

      return gdocSgife.altaPermisoConsultaDocumentosSgife(sistema,
            token,urlServicio, idDocumentos, listaSistemas);

   }   
	
   /**
    * Metodo recuperar: permite recuperar documentos borrados y colocarlos como temporales.
    * @param idDocSGIFE
    * @throws GestorDocException
    */
   public void recuperar(String idDocSGIFE) throws GestorDocException{
	   // A new GDOCSgife is built from the current parameters on every call.
	   GDOCSgife gdocSgife = new GDOCSgife(paramSGIFE);
	   gdocSgife.recuperar(idDocSGIFE);
   }
   
}
