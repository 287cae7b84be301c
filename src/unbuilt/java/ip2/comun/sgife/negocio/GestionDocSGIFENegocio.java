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
 * Instances hold cached clients and the retry flag, so every call on one instance shares that
 * state.
 */
public class GestionDocSGIFENegocio {

    /**
     * Passed as the source class to every ExcepcionTecnica built here.
     */
    String ESTA_CLASE = GestionDocSGIFENegocio.class.getName();
    /**
     * Supplies the URL, user, password, system, application, storage type, storage format and
     * download format; reiniciarParametros reloads them before a retry.
     */
    private IParametrosSGIFE paramSGIFE = null;
    /**
     * Cached by getValidar and never reset in this class, so it keeps the URL read when it was
     * first built.
     */
    private Validar vValidar = null;
    /**
     * Cached by getVisualizar and, like vValidar, never cleared by the retry paths.
     */
    private Visualizar vVisualizar = null;
    /**
     * Cached by getAlmacenar; the store and delete retries set it to null so it is rebuilt with
     * reloaded credentials.
     */
    private Almacenar vAlmacenar = null;
    /**
     * Cached by getConsultar; the read retries set it to null so it is rebuilt with reloaded
     * credentials.
     */
    private Consultar vConsultar = null;
    /**
     * True while a reload-and-retry is still available. It is set false just before the retry call
     * and back to true only when the retry fails again with a permission code. After a retry that
     * succeeds it stays false, so the next such code on this instance is thrown at once without
     * another reload.
     */
    private boolean primerIntento = true;
    /**
     * Debug tracer used by the store methods to log entry, exit and each step.
     */
    private Traza traza = new Traza(getClass());

    /**
     * Builds the default parameter source; any ExcepcionTecnica from ParametrosSGIFENegocio
     * reaches the caller.
     */
    public GestionDocSGIFENegocio() throws ExcepcionTecnica {
        paramSGIFE = new ParametrosSGIFENegocio();
    }

    /**
     * Uses the given parameter source as it is; every later call reads it, so it must not be null.
     */
    public GestionDocSGIFENegocio(IParametrosSGIFE params) {
        paramSGIFE = params;
    }

    /**
     * Reads the whole file with SIAUtils.readFromFile and hands the bytes to the byte[] overload.
     * Only a SIAException from reading is wrapped here, as SGIFE.TEC.010 with the path as
     * argument; an ExcepcionTecnica from storing passes through unchanged.
     */
    public String[] almacenarDocumento(String path, String nombreFichero) throws ExcepcionTecnica {

        String metodo = "almacenarDocumento(String path)";
        byte[] doc = null;
        try {
            doc = SIAUtils.readFromFile(path, false);
            return almacenarDocumento(doc, nombreFichero);
        } catch (SIAException e) {
            Object[] args = {path};
            throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, e,
                    "Error al almacenar un documento: " + e.getErrorCode() + " " + e.getDescription());
        }
    }

    /**
     * Returns the stored bytes from Consultar.leerUno. A null or empty result counts as not found
     * and throws SGIFE.TEC.011 with the id as value. This ExcepcionTecnica is not caught by the
     * SGIFEException handler below, so it gets no retry.
     */
    public byte[] obtenerDocumento(String idSGIFE) throws ExcepcionTecnica {

        String metodo = "obtenerDocumento(String idSGIFE)";
        try {
            byte[] doc_consulta = this.getConsultar().leerUno(idSGIFE);
            if (doc_consulta == null || doc_consulta.length <= 0) {
                Object[] args = {idSGIFE};
                String[] vals = {idSGIFE};
                throw new ExcepcionTecnica("SGIFE.TEC.011", vals, ESTA_CLASE, metodo, args,
                        "Error al consultar un documento del SGIFE. No se ha encontrado el documento con idSGIFE "
                        + idSGIFE);
            }
            return doc_consulta;
        } catch (SGIFEException e) {
            // Codes 705 and 706 get one reload-and-retry. Example: the first call fails with 705
            // while primerIntento is true, so it reloads and calls again. If the second call fails
            // with 706, primerIntento is now false, so it is set back to true and SGIFE.TEC.014 is
            // thrown.
            if ("705".equals(e.getErrorCode()) || "706".equals(e.getErrorCode()) || "705".equals(e.getErrorCode())) {
                if (this.primerIntento) {
                    // The order matters: the parameters are reloaded, the flag is cleared so the
                    // retry cannot loop, and the cached Consultar is dropped so getConsultar
                    // builds a new one from the reloaded values before the recursive call.
                    this.paramSGIFE.reiniciarParametros();
                    this.primerIntento = false;
                    this.setConsultar((Consultar) null);
                    return this.obtenerDocumento(idSGIFE);
                } else {
                    this.primerIntento = true;
                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE, metodo, e,
                            "Error al consultar un documento del SGIFE, no tiene permisos. idSGIFE: " + idSGIFE + "."
                            + e.getErrorCode() + " " + e.getDescription());
                }
            } else {
                // Any other SGIFE code is reported as SGIFE.TEC.011 with no retry.
                Object[] args = {idSGIFE};
                throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo, args, e,
                        "Error al consultar un documento del SGIFE. idSGIFE: " + idSGIFE + "." + e.getErrorCode() + " "
                        + e.getDescription());
            }
        }
    }

    /**
     * Reads the document through obtenerDocumento, with its retry, and reduces it to the
     * configured download format. Errors from either step reach the caller as ExcepcionTecnica.
     */
    public byte[] obtenerDocumentoDescarga(String idSGIFE) throws ExcepcionTecnica {

        String metodo = "obtenerDocumentoDescarga (String idSGIFE)";
        byte[] doc_consulta = obtenerDocumento(idSGIFE);

        doc_consulta = reducirDocumentoXADES(doc_consulta, this.paramSGIFE.getFormatoDescarga());
        return doc_consulta;

    }

    /**
     * Makes no retry. The inner catch turns a SGIFEException into SGIFE.TEC.011. The outer catch
     * rethrows that ExcepcionTecnica as it is, so the generic handler does not wrap it a second
     * time. The generic handler wraps any other exception, such as one thrown at run time by the
     * client, also as SGIFE.TEC.011.
     */
    public String obtenerLocalizador(String idSGIFE) throws ExcepcionTecnica {
        String metodo = "obtenerLocalizador(String idSGIFE)";
        String resp = "";

        try {
            try {

                resp = getConsultar().obtenerLocalizador(idSGIFE);
            } catch (SGIFEException ex) {
                throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo, ex, "Error al tratar de obtener el localizador."
                        + "IDSGIFE: " + idSGIFE + "." + ex.getErrorCode() + " " + ex.getDescription());
            }
        } catch (ExcepcionTecnica e) {
            throw e;
        } catch (Exception e) {
            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo, e, "Error al tratar de obtener el localizador."
                    + "IDSGIFE: " + idSGIFE + ". " + e.getMessage());
        }

        return resp;
    }

    /**
     * Asks SGIFE for the PDF transform of a document identified by its locator, with the given
     * token. Makes no retry.
     */
    public byte[] obtenerRepresentacionPDF(String localizador, String token, String formato) throws ExcepcionTecnica {

        String metodo = "obtenerRepresentacionPDF(String localizador,String token, \n"
                + "        String formato)";
        byte[] resp = null;
        try {
            // Accepts only "PDF" or "PDFA" with exact case; anything else becomes "PDF", so "pdfa"
            // gives "PDF". A null formato throws NullPointerException, which is not wrapped.
            if (!formato.equals("PDF") && !formato.equals("PDFA")) {
                formato = "PDF";
            }
            resp = getConsultar().obtenerPDFTransformadoPorLocalizador(localizador, formato, token);
        } catch (SGIFEException ex) {
            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo, ex, "Error al tratar de obtener el PDF transformado."
                    + "Localizador: " + localizador + "." + ex.getErrorCode() + " " + ex.getDescription());
        }

        return resp;
    }

    /**
     * Same as obtenerRepresentacionPDF but identifies the document by its id, calling
     * obtenerPDFTransformadoPorId.
     */
    public byte[] obtenerRepresentacionPDFByIdDoc(String idDocumento, String token, String formato) throws ExcepcionTecnica {

        String metodo = "obtenerRepresentacionPDFByIdDoc(String idDocumento,String token, \n"
                + "        String formato)";
        byte[] resp = null;
        try {
            // Same normalisation: any value other than exactly "PDF" or "PDFA" is sent as "PDF".
            if (!formato.equals("PDF") && !formato.equals("PDFA")) {
                formato = "PDF";
            }
            resp = getConsultar().obtenerPDFTransformadoPorId(idDocumento, formato, token);
        } catch (SGIFEException ex) {
            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo, ex,
                    "Error al tratar de obtener el PDF transformado." + "Identificador del documento: " + idDocumento + "."
                    + ex.getErrorCode() + " " + ex.getDescription());
        }

        return resp;
    }

    /**
     * Synchronous variant by id; almacenar is passed straight to obtenerPDFSincronoPorId, and
     * there is no token.
     */
    public byte[] obtenerRepresentacionPDFByIdDocSincrono(String idDocumento, String formato, boolean almacenar) throws ExcepcionTecnica {

        String metodo = "obtenerRepresentacionPDFByIdDocSincrono(String idDocumento,String formato, \n"
                + "        boolean almacenar)";
        byte[] resp = null;
        try {
            // Same case-sensitive normalisation, defaulting to "PDF".
            if (!formato.equals("PDF") && !formato.equals("PDFA")) {
                formato = "PDF";
            }
            resp = getConsultar().obtenerPDFSincronoPorId(idDocumento, formato, almacenar);
        } catch (SGIFEException ex) {
            throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo, ex,
                    "Error al tratar de obtener el PDF transformado." + "Identificador del documento: " + idDocumento + "."
                    + ex.getErrorCode() + " " + ex.getDescription());
        }

        return resp;
    }

    /**
     * Returns the document reduced to the requested XAdES level, or unchanged for XADES-A and for
     * code 406.
     */
    public byte[] reducirDocumentoXADES(byte[] docConsulta, String formatoDescarga) throws ExcepcionTecnica {
        String metodo = "reducirDocumentoXADES(byte[] docConsulta, String formatoDescarga)";
        try {
            // This ExcepcionTecnica is thrown directly, because the outer catch only handles
            // SGIFEException.
            if (docConsulta == null || docConsulta.length <= 0) {
                throw new ExcepcionTecnica("SGIFE.TEC.015", ESTA_CLASE, metodo,
                        "Error al tratar de reducir el docuemnto a " + formatoDescarga + ". El documento es nulo o está vacio.");
            }

            try {
                // The format is compared case-insensitively. "XADES-A" skips reduction,
                // "XADES-X-L" reduces to XL, and null or any other value reduces to BES. For
                // example "xades-x-l" uppercases to "XADES-X-L" and takes the XL call, while
                // "XADES-T" takes the BES call.
                if (formatoDescarga == null || !formatoDescarga.toUpperCase().equals("XADES-A")) {
                    if (formatoDescarga != null && formatoDescarga.toUpperCase().equals("XADES-X-L")) {
                        docConsulta = this.getConsultar().reducirDocHastaXAdESXLCliente(docConsulta);
                    } else {
                        docConsulta = this.getConsultar().reducirDocHastaXAdESBESCliente(docConsulta);
                    }
                }
            } catch (SGIFEException e) {
                // El código 406 deja el documento sin reducir
                if ("406".equals(e.getErrorCode())) {
                } else {
                    // Any code other than 406 goes to the outer handler, which wraps it as
                    // SGIFE.TEC.015 with the format in the message.
                    throw e;
                }
            }
        } catch (SGIFEException e) {
            throw new ExcepcionTecnica("SGIFE.TEC.015", ESTA_CLASE, metodo, e, "Error al tratar de reducir un documento a " + formatoDescarga + "."
                    + e.getErrorCode() + " " + e.getDescription());
        }
        return docConsulta;
    }

    /**
     * Deletes by id through Almacenar, using the same one-retry scheme as obtenerDocumento. If the
     * retry succeeds the method returns normally.
     */
    public void borrarDocumento(String idSGIFE) throws ExcepcionTecnica {
        String metodo = "borrarDocumento(String idSGIFE)";
        try {
            getAlmacenar().borrar(idSGIFE);
        } catch (SGIFEException e) {

            // Codes 705 and 706 are permission errors. The first one reloads the parameters and
            // retries; the one after that throws SGIFE.TEC.014.
            if ("705".equals(e.getErrorCode()) || "706".equals(e.getErrorCode()) || "705".equals(e.getErrorCode())) {
                if (!this.primerIntento) {
                    this.primerIntento = true;
                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE, metodo, e,
                            "No tiene permisos para borrar el documento con idSGIFE: " + idSGIFE + "." + e.getErrorCode()
                            + " " + e.getDescription());
                } else {
                    // The cached Almacenar is dropped after reloading so that the recursive call
                    // builds it with the new credentials.
                    this.paramSGIFE.reiniciarParametros();
                    this.primerIntento = false;
                    this.setAlmacenar((Almacenar) null);
                    this.borrarDocumento(idSGIFE);
                }

            } else {
                // Other codes become SGIFE.TEC.012 with the id as argument, with no retry.
                Object[] args = {idSGIFE};
                throw new ExcepcionTecnica("SGIFE.TEC.012", ESTA_CLASE, metodo, args, e,
                        "Error al tratar de borrar el documento con idSGIFE: " + idSGIFE + "." + e.getErrorCode()
                        + " " + e.getDescription());
            }
        }
    }

    /**
     * Classifies a document and returns "000" when both local and service validation accept it,
     * "510" or "515" when the service rejects it with one of those codes, and "406" when no Id
     * attribute is found in its signature XML. Any other invalid result throws SGIFE.TEC.002.
     */
    public String esDocValidoSGIFE(byte[] documento) throws ExcepcionTecnica {
        String metodo = "esDocValidoSGIFE(byte[] document)";
        String tipo = null;
        String doc = null;

        try {
            String id = null;
            try {
                // The signature XML is decoded as UTF-8. A 406 error here is swallowed and leaves
                // doc null, which makes the method return "406" below.
                doc = new String(this.getVisualizar().obtenerXmlFirmas(documento), "UTF-8");
            } catch (SGIFEException e) {
                String msg = "";
                if (!e.getErrorCode().equals("406")) {
                    msg = e.getMessage();
                    Object[] args = {documento};
                    throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE, metodo, args, e,
                            "Error al obtner el XML de firmas del documento: " + msg);
                }
            }

            if (doc != null) {
                // Uses the last Id="..." attribute in the XML. For example, with ...Id="Sig1">...
                // the text after the opening quote is Sig1">..., the next quote is at 4, and id
                // becomes "#Sig1". If no closing quote follows, substring(0, -1) throws, and the
                // generic handler reports it as SGIFE.TEC.002.
                int pos = doc.lastIndexOf("Id=\"");
                if (pos != -1) {
                    String resto = doc.substring(pos + 4, doc.length());
                    pos = resto.indexOf('\"');
                    id = resto.substring(0, pos);
                    id = "#" + id;
                }
            }

            // Only whether an Id was found decides the path taken below; the document bytes
            // themselves are what get validated.
            if (id != null) {
                DocumentoATratar docATratar = new DocumentoATratar(documento);
                // Local validation runs first, and a local failure throws with its invalidity code
                // without asking the service.
                ElResultadoValidacion resultado = this.getValidar().validarEnLocal(docATratar);
                boolean firma_valida = resultado.esValido();

                if (!firma_valida) {
                    String cod = resultado.obtenerCodigoInvalidez();
                    Object[] args = {documento};
                    throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE, metodo, args,
                            "El documento no es válido. Código devuelto por SGIFE: " + cod);
                } else {
                    // Service validation gets a one-element array, and only the first result is
                    // read.
                    ElResultadoValidacion[] resultados = this.getValidar().validarEnServicio(new DocumentoATratar[]{docATratar});
                    if (resultados[0].esValido()) {
                        tipo = "000";
                    } else {
                        String resultadoValidacion = resultados[0].obtenerCodigoInvalidez();
                        // Only the first three characters of the service code are compared. For
                        // example "515xyz" gives "515", which is returned as the type, while
                        // "520abc" throws SGIFE.TEC.002. A code shorter than three characters
                        // throws StringIndexOutOfBoundsException, which the generic handler wraps.
                        String cod = resultadoValidacion.substring(0, 3);
                        if (cod.equals("510") || cod.equals("515")) {
                            tipo = cod;
                        } else {
                            Object[] args = {documento};
                            throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE, metodo, args,
                                    "El documento no es válido. Código devuelto por SGIFE: " + cod);
                        }
                    }
                }
            } else {
                // No signature Id means the document is treated as unsigned.
                tipo = "406";
            }
            return tipo;
        } catch (SGIFEException e) {
            String msg = "";
            if (e.getErrorCode().equals("406")) {
                msg = e.getErrorCode();
            } else {
                msg = e.getMessage();
            }
            Object[] args = {documento};
            throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE, metodo, args, e,
                    "Error en el sevicio de SGIFE al validar un documento: " + msg);
        } catch (Exception e) {
            Object[] args = {documento};
            throw new ExcepcionTecnica("SGIFE.TEC.002", ESTA_CLASE, metodo, args, e,
                    "Error en el sevicio de SGIFE al validar un documento: " + e.getMessage());
        }
    }

    /**
     * Reads every path first and only then stores the whole series through the byte[][] overload.
     * A read failure on any path throws SGIFE.TEC.010 before anything has been stored.
     */
    public String[][] almacenarSerieDocumentos(String[] path) throws ExcepcionTecnica {

        String metodo = "almacenarSerieDocumentos(String[] path)";
        byte[] doc = null;
        // The inner length of 1 is irrelevant, since each row is replaced by the bytes read from
        // its file.
        byte[][] serieDocs = new byte[path.length][1];

        try {
            for (int i = 0; i < path.length; i++) {
                doc = SIAUtils.readFromFile(path[i], false);
                serieDocs[i] = doc;
            }
            return almacenarSerieDocumentos(serieDocs);
        } catch (SIAException e) {
            Object[] args = {path};
            throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, e,
                    "Error al almacenar una serie de documentos en SGIFE: " + e.getErrorCode() + " " + e.getDescription());
        }

    }

    /**
     * Returns just the content of obtenerOriginal, with its retry and not-found checks.
     */
    public byte[] obtenerDocumentoOriginal(String idSGIFE) throws ExcepcionTecnica {

        String metodo = "obtenerDocumentoDescarga (String idSGIFE)";
        byte[] doc_consulta = obtenerOriginal(idSGIFE).getContenido();

        return doc_consulta;
    }

    /**
     * Reads the document with leerUnoNewContenido and returns the whole VisualizacionInfo. It uses
     * the same one-retry scheme on 705 and 706 as obtenerDocumento, dropping the cached Consultar.
     */
    public VisualizacionInfo obtenerOriginal(String idSGIFE) throws ExcepcionTecnica {

        String metodo = "obtenerOriginal(String idSGIFE)";
        try {
            VisualizacionInfo visInfo = new VisualizacionInfo();
            visInfo = this.getConsultar().leerUnoNewContenido(idSGIFE);
            byte[] doc_consulta = visInfo.getContenido();
            // Null or empty content throws SGIFE.TEC.011 with the id as value; this
            // ExcepcionTecnica gets no retry.
            if (doc_consulta == null || doc_consulta.length <= 0) {
                Object[] args = {idSGIFE};
                String[] vals = {idSGIFE};
                throw new ExcepcionTecnica("SGIFE.TEC.011", vals, ESTA_CLASE, metodo, args,
                        "No se ha encontrado el documento para descragar el original.");
            }
            return visInfo;
        } catch (SGIFEException e) {

            if ("705".equals(e.getErrorCode()) || "706".equals(e.getErrorCode()) || "705".equals(e.getErrorCode())) {
                if (this.primerIntento) {
                    this.paramSGIFE.reiniciarParametros();
                    this.primerIntento = false;
                    this.setConsultar((Consultar) null);
                    return this.obtenerOriginal(idSGIFE);
                } else {
                    this.primerIntento = true;
                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE, metodo, e,
                            "No tiene permisos para descragar el doucmento original: " + e.getErrorCode() + " " + e.getDescription());
                }
            } else {
                Object[] args = {idSGIFE};
                throw new ExcepcionTecnica("SGIFE.TEC.011", ESTA_CLASE, metodo, args, e,
                        "Error al obtener el documento original con idSGIFE " + idSGIFE + "." + e.getErrorCode() + " " + e.getDescription());
            }
        }
    }

    /**
     * Built on first use with only the service URL, with no credentials.
     */
    public Validar getValidar() throws SGIFEException {
        if (vValidar == null) {
            vValidar = new Validar();
            vValidar.establecerURLServicio(this.paramSGIFE.getUrl());

        }
        return vValidar;
    }

    /**
     * Built on first use with only the service URL, like getValidar.
     */
    public Visualizar getVisualizar() throws SGIFEException {
        if (vVisualizar == null) {
            vVisualizar = new Visualizar();
            vVisualizar.establecerURLServicio(this.paramSGIFE.getUrl());

        }
        return vVisualizar;
    }

    /**
     * Built on first use with user, password, system and application, then pointed at the service
     * URL. The retry paths set the field to null so the next call here reads the reloaded
     * parameters.
     */
    public Almacenar getAlmacenar() throws SGIFEException {
        if (vAlmacenar == null) {
            vAlmacenar = new Almacenar(this.paramSGIFE.getUsuario(), this.paramSGIFE.getContrasenna(), this.paramSGIFE.getSistema(),
                    this.paramSGIFE.getAplicacion());
            vAlmacenar.establecerURLServicio(this.paramSGIFE.getUrl());
        }

        return vAlmacenar;
    }

    /**
     * Passing null forces getAlmacenar to build a new client on its next call.
     */
    public void setAlmacenar(Almacenar obj) {
        this.vAlmacenar = obj;
    }

    /**
     * Passing null forces getConsultar to build a new client on its next call.
     */
    public void setConsultar(Consultar obj) {
        this.vConsultar = obj;
    }

    /**
     * Built on first use with the same credentials as Almacenar; the URL is set with
     * establecerURLServicioConsultar.
     */
    public Consultar getConsultar() throws SGIFEException {
        if (vConsultar == null) {
            vConsultar = new Consultar(this.paramSGIFE.getUsuario(), this.paramSGIFE.getContrasenna(), this.paramSGIFE.getSistema(),
                    this.paramSGIFE.getAplicacion());
            vConsultar.establecerURLServicioConsultar(this.paramSGIFE.getUrl());
        }
        return vConsultar;
    }

    public String[] almacenarDocumento(byte[] doc, String nombreFichero) throws ExcepcionTecnica {
        String metodo = "almacenarDocumento(byte[] doc)";
        String[] resultado = new String[4];
        try {
            traza.debug("GestionDocSGIFENegocio", "almacenarDocumento", "Comienzo método");
            // The MIME type sent to SGIFE is derived from the extension of nombreFichero.
            String extension = DatosFicheroNegocio.obtenerExtension(nombreFichero);
            String tipoMime = DatosFicheroNegocio.obtenerContentType(extension);

            traza.debug("GestionDocSGIFENegocio", "almacenarDocumento", "Antes de llamar al servicio de almacenar");
            if (this.paramSGIFE.getTipoAlmacenaje() != null && this.paramSGIFE.getTipoAlmacenaje().equalsIgnoreCase("TODOS")) {
                String valor = null;
                ResultadoAlmacenamiento resulAlmacena = null;
                try {
                    if (this.paramSGIFE.getFormatoAlmacenaje() != null && this.paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {
                        // The XADES-X-L format returns a single "code#id" string. For example
                        // "C1#987" yields resultado[0] = "987" and resultado[1] = "C1".
                        valor = getAlmacenar().guardarUnoIncondicional(doc, new String[]{""}, "", "", "", Boolean.TRUE,
                                "", nombreFichero, tipoMime);
                    } else {
                        // Any other format archives with a locator and returns a
                        // ResultadoAlmacenamiento that fills all four cells.
                        resulAlmacena = getAlmacenar().archivarUnoIncondicionalLoc(doc, new String[]{""}, "", "", "", Boolean.TRUE,
                                "", nombreFichero, tipoMime, "", "");
                    }


                    if (valor != null) {
                        int pos = valor.indexOf("#");
                        // A returned string without '#' is treated as an error text and is put
                        // into the SGIFE.TEC.010 message.
                        if (pos == -1) {
                            Object[] args = {doc};
                            throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "Error al almacenar el documento en SGIFE: " + valor);
                        }
                        resultado[0] = valor.substring(pos + 1, valor.length());
                        resultado[1] = valor.substring(0, pos);
                    } else if (resulAlmacena != null) {
                        resultado[0] = resulAlmacena.getId();
                        resultado[1] = resulAlmacena.getCodigo();
                        resultado[2] = resulAlmacena.getLocalizador();
                        resultado[3] = resulAlmacena.getDescripcion();

                    } else {
                        // Reached when no result came back at all.
                        Object[] args = {doc};
                        throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "Error al almacenar el documento en SGIFE: " + valor);
                    }

                } catch (SGIFEException e) {
                    // In the XADES-X-L branch the same code#id layout is applied to the error code.
                    if (this.paramSGIFE.getFormatoAlmacenaje() != null && this.paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {
                        // For example an error code of "C2#55" gives id "55" and code "C2". A code
                        // without '#' throws SGIFE.TEC.010.
                        valor = e.getErrorCode();
                        int pos = valor.indexOf("#");
                        if (pos == -1) {
                            Object[] args = {doc};
                            throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
                                    "Error al almacenar el documento en SGIFE: " + valor + " " + e.getErrorCode() + " " + e.getDescription());
                        }
                        resultado[0] = valor.substring(pos + 1, valor.length());
                        resultado[1] = valor.substring(0, pos);
                    } else if (resulAlmacena == null) {
                        Object[] args = {doc};
                        throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo,
                                e, "Error al almacenar el documento en SGIFE: " + e.getErrorCode() + " " + e.getDescription());
                    } else {
                        resultado[0] = resulAlmacena.getId();
                        resultado[1] = resulAlmacena.getCodigo();
                    }
                }
            } else {
                try {
                    // esDocValidoSGIFE returns the validation type, and its ExcepcionTecnica goes
                    // to the outer handler, where a three-character message becomes resultado[1].
                    String tipo = esDocValidoSGIFE(doc);

                    if (tipo != null) {
                        // XADES-X-L uses the guardar* calls and other formats use the archivar*
                        // calls; each of these fills only resultado[0] with the returned id. The
                        // storage-type checks are case-insensitive substring tests. For example
                        // "CADUCADOS,REVOCADOS" admits both 515 and 510, while "CADUCADOS" alone
                        // makes a 510 throw SGIFE.TEC.010.
                        if (this.paramSGIFE.getFormatoAlmacenaje() != null && this.paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {

                            if (tipo.equals("000")) {
                                resultado[0] = getAlmacenar().guardarUno(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",
                                        nombreFichero, tipoMime, "", "");
                                resultado[1] = tipo;
                            }

                            if (tipo.equals("515")) {
                                if (this.paramSGIFE.getTipoAlmacenaje() != null && this.paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf("CADUCADOS") != -1) {
                                    resultado[0] = getAlmacenar().guardarUnoNoValidaCerts(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",
                                            nombreFichero, tipoMime, "", "");
                                    resultado[1] = tipo;
                                } else {
                                    Object[] args = {doc};
                                    throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
                                            "No se pueden almacenar documentos caducados en SGIFE para esta aplicación");
                                }
                            }

                            if (tipo.equals("510")) {
                                if (this.paramSGIFE.getTipoAlmacenaje() != null && this.paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf("REVOCADOS") != -1) {
                                    resultado[0] = getAlmacenar().guardarUnoNoValidaCerts(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",
                                            nombreFichero, tipoMime, "", "");
                                    resultado[1] = tipo;
                                } else {
                                    Object[] args = {doc};
                                    throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
                                            "No se pueden almacenar documentos revocados en SGIFE para esta aplicación");
                                }
                            }
                        } else {

                            if (tipo.equals("000")) {
                                resultado[0] = getAlmacenar().archivarUno(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",
                                        nombreFichero, tipoMime, "", "");
                                resultado[1] = tipo;
                            }

                            if (tipo.equals("515")) {
                                if (this.paramSGIFE.getTipoAlmacenaje() != null && this.paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf("CADUCADOS") != -1) {
                                    resultado[0] = getAlmacenar().archivarUnoNoValidaCerts(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",
                                            nombreFichero, tipoMime, "", "");
                                    resultado[1] = tipo;
                                } else {
                                    Object[] args = {doc};
                                    throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
                                            "No se pueden almacenar documentos caducados en SGIFE para esta aplicación");
                                }
                            }
                            if (tipo.equals("510")) {
                                if (this.paramSGIFE.getTipoAlmacenaje() != null && this.paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf("REVOCADOS") != -1) {
                                    resultado[0] = getAlmacenar().archivarUnoNoValidaCerts(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",
                                            nombreFichero, tipoMime, "", "");
                                    resultado[1] = tipo;
                                } else {
                                    Object[] args = {doc};
                                    throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
                                            "No se pueden almacenar documentos revocados en SGIFE para esta aplicación");
                                }
                            }
                        }
                        // Unsigned documents are stored with guardarDocXml in both formats, but
                        // only if the storage type contains NOFIRMADOS.
                        if (tipo.equals("406") || tipo.equals("698")) {
                            if (this.paramSGIFE.getTipoAlmacenaje() != null && this.paramSGIFE.getTipoAlmacenaje().toUpperCase().indexOf("NOFIRMADOS") != -1) {
                                resultado[0] = getAlmacenar().guardarDocXml(doc, new String[]{""}, "", "", "", Boolean.TRUE, "",
                                        nombreFichero, tipoMime);
                                resultado[1] = tipo;
                            } else {
                                Object[] args = {doc};
                                throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args,
                                        "No se pueden almacenar documentos no firmados en SGIFE para esta aplicación");
                            }

                        }
                    }

                } catch (SGIFEException e) {
                    // Client errors in the validating branch become SGIFE.TEC.010 and then go
                    // through the message check in the outer handler.
                    Object[] args = {doc};
                    throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, e,
                            "Error al almacenar el documento en SGIFE: " + e.getErrorCode() + " " + e.getDescription());
                }
            }


            traza.debug("GestionDocSGIFENegocio", "almacenarDocumento", "Salida");
        } catch (ExcepcionTecnica exTec) {
            // The retry is decided by searching the message text, so any ExcepcionTecnica whose
            // message contains 705, 706 or 707 anywhere, even inside an id, triggers the reload.
            // The second such failure throws SGIFE.TEC.014 and resets the flag.
            if (exTec.getMessage().indexOf("705") != -1 || exTec.getMessage().indexOf("706") != -1 || exTec.getMessage().indexOf("707") != -1) {
                if (!this.primerIntento) {
                    this.primerIntento = true;
                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE, metodo, exTec, "Error al almacenar el documento en SGIFE, no tiene permisos: "
                            + exTec.getMessage());
                } else {
                    // Reloads the parameters, drops Almacenar and stores again, returning the
                    // result of the recursive call instead of the partly filled array.
                    this.paramSGIFE.reiniciarParametros();
                    this.primerIntento = false;
                    this.setAlmacenar((Almacenar) null);
                    resultado = almacenarDocumento(doc, nombreFichero);
                }
            } else if (exTec.getMessage() != null && !exTec.getMessage().equals("") && exTec.getMessage().length() == 3) {
                resultado[1] = exTec.getMessage();
            } else {
                throw exTec;
            }
        }

        return resultado;
    }

    /**
     * Stores raw byte arrays with empty description and MIME type. It returns one four-cell row
     * per document in input order, using the same storage-type and format choice as
     * almacenarDocumento.
     */
    public String[][] almacenarSerieDocumentos(byte[][] serieDoc) throws ExcepcionTecnica {

        String metodo = "almacenarSerieDocumentos(byte[][] serieDoc)";
        String[][] resultado = new String[serieDoc.length][4];
        DocumentoAAlmacenar[] docs = new DocumentoAAlmacenar[serieDoc.length];

        try {

            for (int i = 0; i < docs.length; i++) {
                docs[i] = new DocumentoAAlmacenar(serieDoc[i], new String[]{""}, "", "", "", Boolean.TRUE,
                        "", "", "");
            }

            if (this.paramSGIFE.getTipoAlmacenaje() != null && this.paramSGIFE.getTipoAlmacenaje().equalsIgnoreCase("TODOS")) {
                String[] valor = new String[serieDoc.length];
                ResultadoAlmacenamiento[] resulAlmacena = new ResultadoAlmacenamiento[serieDoc.length];
                try {
                    if (this.paramSGIFE.getFormatoAlmacenaje() != null && this.paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {
                        // With the XADES-X-L format, the pooled call returns one "code#id" string
                        // per document. Each is split as in almacenarDocumento, and the first one
                        // without '#' throws, leaving earlier rows filled.
                        valor = getAlmacenar().guardarUnoIncondicionalPooleado(docs);

                        for (int j = 0; j < valor.length; j++) {
                            int pos = valor[j].indexOf("#");
                            if (pos == -1) {
                                Object[] args = {docs};
                                throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: "
                                        + valor[j]);
                            }
                            resultado[j][0] = valor[j].substring(pos + 1, valor[j].length());
                            resultado[j][1] = valor[j].substring(0, pos);
                        }
                    } else {
                        // The pooled archive fills all four cells of each row. The first result
                        // with an empty id throws SGIFE.TEC.010, so only the rows before it are
                        // filled.
                        resulAlmacena = getAlmacenar().archivarUnoIncondicionalPooleadoLoc(docs);

                        for (int j = 0; j < resulAlmacena.length; j++) {

                            if (resulAlmacena[j].getId() == null || resulAlmacena[j].getId().equals("")) {
                                Object[] args = {docs};
                                throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: "
                                        + resulAlmacena[j]);
                            }

                            resultado[j][0] = resulAlmacena[j].getId();
                            resultado[j][1] = resulAlmacena[j].getCodigo();
                            resultado[j][2] = resulAlmacena[j].getLocalizador();
                            resultado[j][3] = resulAlmacena[j].getDescripcion();
                        }
                    }
                } catch (SGIFEException e) {
                    // A pooled-call error is parsed as "code#id" into row 0 only, so the other
                    // rows stay null. For example "C3#77" gives resultado[0] = {"77", "C3", null,
                    // null}.
                    valor[0] = e.getErrorCode();
                    int pos = valor[0].indexOf("#");
                    if (pos == -1) {
                        Object[] args = {docs};
                        throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: "
                                + valor + " " + e.getErrorCode() + " " + e.getDescription());
                    }
                    resultado[0][0] = valor[0].substring(pos + 1, valor[0].length());
                    resultado[0][1] = valor[0].substring(0, pos);

                }
            } else {
                // Any other storage type is applied document by document by almacenarDocumento,
                // which makes its own reload-and-retry on 705, 706 or 707.
                for (int i = 0; i < serieDoc.length; i++) {
                    // The empty file name gives almacenarDocumento an empty extension for its MIME
                    // lookup.
                    resultado[i] = almacenarDocumento(serieDoc[i], "");
                }
            }
        } catch (ExcepcionTecnica exTec) {
            // Same message-based retry and three-character rule as almacenarDocumento. Here the
            // code goes into resultado[0][1]. A SGIFE.TEC.014 from almacenarDocumento has had its
            // retry and is thrown as it is.
            if ((exTec.getMessage().indexOf("705") != -1 || exTec.getMessage().indexOf("706") != -1 || exTec.getMessage().indexOf("707") != -1)
                    && !"SGIFE.TEC.014".equals(exTec.getMensaje().getCodigo())) {
                // Only the series-level message check reaches here, and a second permission
                // failure throws SGIFE.TEC.014.
                if (!this.primerIntento) {
                    this.primerIntento = true;
                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE, metodo, exTec,
                            "No tiene permisos para almacenar una serie de documentos en SGIFE: " + exTec.getMessage());
                } else {
                    this.paramSGIFE.reiniciarParametros();
                    this.primerIntento = false;
                    this.setAlmacenar((Almacenar) null);
                    // The retry stores the whole series again from the first document.
                    resultado = this.almacenarSerieDocumentos(serieDoc);
                }
            } else if (exTec.getMessage() != null && !exTec.getMessage().equals("") && exTec.getMessage().length() == 3) {
                // A three-character message is returned in row 0; the other rows keep whatever was
                // filled before the error.
                resultado[0][1] = exTec.getMessage();
            } else {
                throw exTec;
            }
        }
        return resultado;
    }

    /**
     * Passes every field of TOObjFir to Almacenar.getCadenaAFirmar and returns the text to sign.
     * Any exception, including one from building the client or a null TOObjFir, is reported as
     * SGIFE.TEC.014, with no retry.
     */
    public String getCadenaAFirmar(TOObjetoFirma TOObjFir) throws ExcepcionTecnica {

        String metodo = "getCadenaAFirmar(TOObjFir)";
        String cadenaAFirmar = "";

        try {
            cadenaAFirmar = getAlmacenar().getCadenaAFirmar(TOObjFir.getIdDocSgife(), TOObjFir.getPapelFirmante(), TOObjFir.getLugarFirma(),
                    TOObjFir.getAcuerdoFirma(), TOObjFir.getCertificado(), TOObjFir.getIdAFirmar(), TOObjFir.isFirmaEnSerie(),
                    TOObjFir.getPosicion(), TOObjFir.getEstandarYVersionFirma());

        } catch (Exception exTec) {

            throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE, metodo, exTec,
                    "No tiene permisos para relaizar la operación: " + exTec.getMessage());

        }
        return cadenaAFirmar;
    }

    /**
     * Same as the byte[][] overload, except that each document gets its MIME type from typeMime at
     * the same index.
     */
    public String[][] almacenarSerieDocumentos(byte[][] serieDoc, String[] typeMime) throws ExcepcionTecnica {

        String metodo = "almacenarSerieDocumentos(byte[][] serieDoc)";
        String[][] resultado = new String[serieDoc.length][4];
        DocumentoAAlmacenar[] docs = new DocumentoAAlmacenar[serieDoc.length];

        try {

            for (int i = 0; i < docs.length; i++) {
                // A null typeMime, or a null entry in it, gives an empty MIME type. A typeMime
                // shorter than serieDoc throws ArrayIndexOutOfBoundsException, which the
                // ExcepcionTecnica handler does not catch.
                if (typeMime != null && typeMime[i] != null) {
                    docs[i] = new DocumentoAAlmacenar(serieDoc[i], new String[]{""},
                            "", "", "", Boolean.TRUE, "", "", typeMime[i]);
                } else {
                    docs[i] = new DocumentoAAlmacenar(serieDoc[i], new String[]{""},
                            "", "", "", Boolean.TRUE, "", "", "");
                }
            }

            if (this.paramSGIFE.getTipoAlmacenaje() != null && this.paramSGIFE.getTipoAlmacenaje().equalsIgnoreCase("TODOS")) {
                String[] valor = new String[serieDoc.length];
                ResultadoAlmacenamiento[] resulAlmacena = new ResultadoAlmacenamiento[serieDoc.length];
                try {
                    if (this.paramSGIFE.getFormatoAlmacenaje() != null && this.paramSGIFE.getFormatoAlmacenaje().equalsIgnoreCase("XADES-X-L")) {
                        // Pooled unconditional storage returns "code#id" strings, which are split
                        // as in the other overloads.
                        valor = getAlmacenar().guardarUnoIncondicionalPooleado(docs);

                        for (int j = 0; j < valor.length; j++) {
                            int pos = valor[j].indexOf("#");
                            if (pos == -1) {
                                Object[] args = {docs};
                                throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: "
                                        + valor[j]);
                            }
                            resultado[j][0] = valor[j].substring(pos + 1, valor[j].length());
                            resultado[j][1] = valor[j].substring(0, pos);
                        }
                    } else {
                        // Pooled archive; the first result with an empty id stops the series with
                        // SGIFE.TEC.010.
                        resulAlmacena = getAlmacenar().archivarUnoIncondicionalPooleadoLoc(docs);

                        for (int j = 0; j < resulAlmacena.length; j++) {

                            if (resulAlmacena[j].getId() == null || resulAlmacena[j].getId().equals("")) {
                                Object[] args = {docs};
                                throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: "
                                        + resulAlmacena[j]);
                            }
                            resultado[j][0] = resulAlmacena[j].getId();
                            resultado[j][1] = resulAlmacena[j].getCodigo();
                            resultado[j][2] = resulAlmacena[j].getLocalizador();
                            resultado[j][3] = resulAlmacena[j].getDescripcion();
                        }
                    }
                } catch (SGIFEException e) {
                    // The error code goes into row 0 only when it has the "code#id" layout;
                    // otherwise SGIFE.TEC.010 is thrown.
                    valor[0] = e.getErrorCode();
                    int pos = valor[0].indexOf("#");
                    if (pos == -1) {
                        Object[] args = {docs};
                        throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: "
                                + valor + " " + e.getErrorCode() + " " + e.getDescription());
                    }
                    resultado[0][0] = valor[0].substring(pos + 1, valor[0].length());
                    resultado[0][1] = valor[0].substring(0, pos);

                }
            } else {
                // Any other storage type is applied document by document by almacenarDocumento,
                // which makes its own reload-and-retry on 705, 706 or 707 and sends the MIME type
                // of the file name, not typeMime.
                for (int i = 0; i < serieDoc.length; i++) {
                    resultado[i] = almacenarDocumento(serieDoc[i], "");
                }
            }
        } catch (ExcepcionTecnica exTec) {
            // A SGIFE.TEC.014 already raised by almacenarDocumento is thrown as it is, with no
            // second series-level retry.
            if ((exTec.getMessage().indexOf("705") != -1 || exTec.getMessage().indexOf("706") != -1 || exTec.getMessage().indexOf("707") != -1)
                    && !"SGIFE.TEC.014".equals(exTec.getMensaje().getCodigo())) {
                if (!this.primerIntento) {
                    this.primerIntento = true;
                    throw new ExcepcionTecnica("SGIFE.TEC.014", ESTA_CLASE, metodo, exTec,
                            "No tiene permisos para almacenar una serie de documentos en SGIFE: " + exTec.getMessage());
                } else {
                    this.paramSGIFE.reiniciarParametros();
                    this.primerIntento = false;
                    this.setAlmacenar((Almacenar) null);
                    // Retries the whole series with the same MIME array after reloading the
                    // parameters and dropping Almacenar.
                    resultado = this.almacenarSerieDocumentos(serieDoc, typeMime);
                }
            } else if (exTec.getMessage() != null && !exTec.getMessage().equals("") && exTec.getMessage().length() == 3) {
                // A three-character message is returned in row 0 as a code instead of being
                // thrown.
                resultado[0][1] = exTec.getMessage();
            } else {
                throw exTec;
            }
        }
        return resultado;
    }

    /**
     * Stores each document with its own file name and MIME type (with a storage type other than
     * TODOS, the MIME type of its file name).
     */
    public String[][] almacenarSerieDocumentos(TOVisualizaDocumento[] documentos) throws ExcepcionTecnica {

        // Every ExcepcionTecnica is caught at the end and swallowed, so this overload never throws
        // one, makes no permission retry, and returns whatever rows were filled. A document that
        // was not stored has a null row.
        final String metodo = "almacenarSerieDocumentos(byte[][] serieDoc)";
        traza.debug("GestionDocSGIFENegocio", metodo, "GDOC Inicia --->" + metodo);
        traza.debug("GestionDocSGIFENegocio", metodo, "GDOC documentos --->" + documentos.length);
        String[][] resultado = new String[documentos.length][4];
        DocumentoAAlmacenar[] docs = new DocumentoAAlmacenar[documentos.length];

        try {
            int i = 0;
            // Each document carries its own file name as the description and its own MIME type.
            for (i = 0; i < docs.length; i++) {
                docs[i] = new DocumentoAAlmacenar(documentos[i].getDocumento(),
                        new String[]{""},
                        "",
                        "",
                        "",
                        Boolean.TRUE,
                        "",
                        documentos[i].getNomFich(),
                        documentos[i].getTipoMime()
                );
                traza.debug("GestionDocSGIFENegocio", metodo, "GDOC DocumentoAAlmacenar[" + i + "] --->" + docs[i].getDescripcion());
            }

            traza.debug("GestionDocSGIFENegocio", metodo, "GDOC TipoAlmacenaje --->" + this.paramSGIFE.getTipoAlmacenaje());
            if ("TODOS".equalsIgnoreCase(this.paramSGIFE.getTipoAlmacenaje())) {
                String[] valor = new String[documentos.length];
                ResultadoAlmacenamiento[] resulAlmacena = new ResultadoAlmacenamiento[documentos.length];
                try {
                    if ("XADES-X-L".equalsIgnoreCase(this.paramSGIFE.getFormatoAlmacenaje())) {

                        valor = this.getAlmacenar().guardarUnoIncondicionalPooleado(docs);
                        for (int j = 0; j < valor.length; j++) {
                            final int pos = valor[j].indexOf("#");
                            if (pos == -1) {
                                Object[] args = {docs};
                                throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: "
                                        + valor[j]);
                            }
                            resultado[j][0] = valor[j].substring(pos + 1, valor[j].length());
                            resultado[j][1] = valor[j].substring(0, pos);
                        }
                    } else {
                        traza.debug("GestionDocSGIFENegocio", metodo, "GDOC si es XADES-A ");
                        traza.debug("GestionDocSGIFENegocio", metodo, "GDOC llamando a getAlmacenar().archivarUnoIncondicionalLoc()");
                        // Archives one document at a time instead of using the pooled call, so
                        // each result can be checked and retried on its own.
                        for (i = 0; i < docs.length; i++) {
                            resulAlmacena[i] = getAlmacenar().archivarUnoIncondicionalLoc(docs[i].getDoc()
                                    , docs[i].getDatosExtra()
                                    , ""
                                    , docs[i].getIpDir()
                                    , docs[i].getOficina()
                                    , docs[i].getTarjeta()
                                    , docs[i].getTipofechado()
                                    , docs[i].getDescripcion()
                                    , docs[i].getTipoMime()
                                    , docs[i].getReto()
                                    , docs[i].getRespuesta()
                            );
                            // A blank id gets exactly one more attempt. If that is blank too, the
                            // rows already stored are copied and SGIFE.TEC.010 is thrown, which
                            // the outer catch swallows. For example, with three documents where
                            // the second fails twice, the result has row 0 filled and rows 1 and 2
                            // null.
                            if (StringUtils.isBlank(resulAlmacena[i].getId())) {
                                traza.debug("GestionDocSGIFENegocio", metodo, "GDOC Uno de los resultados al almacenar ha devuelto vacío, se vuelve a intentar...");
                                resulAlmacena[i] = getAlmacenar().archivarUnoIncondicionalLoc(docs[i].getDoc()
                                        , docs[i].getDatosExtra()
                                        , ""
                                        , docs[i].getIpDir()
                                        , docs[i].getOficina()
                                        , docs[i].getTarjeta()
                                        , docs[i].getTipofechado()
                                        , docs[i].getDescripcion()
                                        , docs[i].getTipoMime()
                                        , docs[i].getReto()
                                        , docs[i].getRespuesta()
                                );
                                Object[] args = {docs};
                                if (StringUtils.isBlank(resulAlmacena[i].getId())) {
                                    copiarResultadosAlmacenados(resultado, resulAlmacena);
                                    throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE, ha devuelto error el documento " + (i + 1) + " de la serie.");
                                }
                            }

                        }
                        traza.debug("GestionDocSGIFENegocio", metodo, "GDOC vuelta de getAlmacenar().archivarUnoIncondicionalLoc()");
                        traza.debug("GestionDocSGIFENegocio", metodo, "GDOC resulAlmacena.length [" + resulAlmacena.length + "]" + " documentos [" + docs.length + "]") ;
                        // resultado rows are copied here, after every document has been stored, or
                        // on an error for the documents already stored.
                        for (int j = 0; j < resulAlmacena.length; j++) {
                            traza.debug("GestionDocSGIFENegocio", metodo, "GDOC dentro del for resulAlmacena --->" + resulAlmacena[j].toString());
                            if (resulAlmacena[j].getId() == null || resulAlmacena[j].getId().equals("")) {
                                traza.debug("GestionDocSGIFENegocio", metodo, "GDOC dentro del else...es nulo o vacio el Id de resulAlmacena --->" + resulAlmacena[j].toString());
                                Object[] args = {docs};
                                throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: " + resulAlmacena[j]);
                            }

                            resultado[j][0] = resulAlmacena[j].getId();
                            resultado[j][1] = resulAlmacena[j].getCodigo();
                            resultado[j][2] = resulAlmacena[j].getLocalizador();
                            resultado[j][3] = resulAlmacena[j].getDescripcion();
                        }
                    }
                } catch (SGIFEException e) {
                    // Copies the documents already stored before parsing the error code. A
                    // "code#id" error code then overwrites row 0, and one without '#' throws
                    // SGIFE.TEC.010, which is swallowed.
                    copiarResultadosAlmacenados(resultado, resulAlmacena);
                    valor[0] = e.getErrorCode();
                    int pos = valor[0].indexOf("#");
                    if (pos == -1) {
                        Object[] args = {docs};
                        throw new ExcepcionTecnica("SGIFE.TEC.010", ESTA_CLASE, metodo, args, "No se ha podido almacenar la serie de documentos en SGIFE: "
                                + valor + " " + e.getErrorCode() + " " + e.getDescription());
                    }
                    resultado[0][0] = valor[0].substring(pos + 1, valor[0].length());
                    resultado[0][1] = valor[0].substring(0, pos);
                }
            } else {
                // Any other storage type is applied document by document by almacenarDocumento,
                // which takes the MIME type from the file name.
                for (i = 0; i < documentos.length; i++) {
                    // If document k throws, rows before k are kept and rows from k on stay null,
                    // because the swallowed exception ends the loop.
                    resultado[i] = almacenarDocumento(documentos[i].getDocumento(), documentos[i].getNomFich());
                }
            }
        } catch (ExcepcionTecnica exTec) {
            // Se ignora el error y se devuelve lo almacenado hasta el momento
        }
        return resultado;
    }

    /**
     * Copies into resultado only the slots that hold a result with a non-blank id. Null slots, for
     * documents not reached, are skipped, so their rows stay as they were. resultado must have at
     * least as many rows as resulAlmacena.
     */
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

    /**
     * Grants consultation permission on the given document ids to the listed systems, passing the
     * configured user as the token. A new GDOCSgife is built on each call from the same
     * parameters, and its GestorDocException reaches the caller unwrapped.
     */
    public String altaPermisoConsultaDocumentosSgife(String sistema, String urlServicio, BigInteger[] idDocumentos, String[] listaSistemas) throws GestorDocException {

        String retorno = null;
        GDOCSgife gdocSgife;
        gdocSgife = new GDOCSgife(this.paramSGIFE);

        retorno = gdocSgife.altaPermisoConsultaDocumentosSgife(sistema, this.paramSGIFE.getUsuario(), urlServicio, idDocumentos, listaSistemas);
        return retorno;

    }

    /**
     * Same grant, but with the caller's token instead of the configured user.
     */
    public String altaPermisoConsultaDocumentosSgife(String sistema, String token, String urlServicio,
            BigInteger[] idDocumentos, String[] listaSistemas) throws GestorDocException {

        String retorno = null;
        GDOCSgife gdocSgife;
        gdocSgife = new GDOCSgife(this.paramSGIFE);

        retorno = gdocSgife.altaPermisoConsultaDocumentosSgife(sistema, token, urlServicio, idDocumentos, listaSistemas);
        return retorno;
    }

    /**
     * Delegates recuperar to a new GDOCSgife built from the current parameters; its
     * GestorDocException is not wrapped.
     */
    public void recuperar(String idDocSGIFE) throws GestorDocException {

        GDOCSgife gdocSgife;
        gdocSgife = new GDOCSgife(this.paramSGIFE);

        gdocSgife.recuperar(idDocSGIFE);
        return;
    }

}
