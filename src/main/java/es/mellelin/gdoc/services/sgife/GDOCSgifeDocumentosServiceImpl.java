/*
 * Calls SGIFE web service stubs on behalf of GDOC requests: the constructor builds five client
 * stubs from one base URL, and the operations call the almacenar and consultar stubs. Each
 * operation copies credentials from the request into a Firmante, calls a stub, and returns a new
 * RespuestaGDOC only when the reply looks usable, otherwise null. Any exception, including one
 * from a missing part of the request, is rethrown as GdocWSException. Signing takes two calls in
 * order: getCadenaAFirmarSGIFE returns the string to sign as bytes, and the caller passes those
 * bytes back as cadenaAFirmar, with a reto, to componerFirmaYAlmacenarSGIFE.
 */
package es.mellelin.gdoc.services.sgife;

import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;
import es.mellelin.gdoc.ws.cliente.GdocWSException;
import es.mellelin.gdoc.ws.cliente.sgife.Almacenar;
import es.mellelin.gdoc.ws.cliente.sgife.Consultar;
import es.mellelin.gdoc.ws.cliente.sgife.Firmar;
import es.mellelin.gdoc.ws.cliente.sgife.Validar;
import es.mellelin.gdoc.ws.cliente.sgife.Visualizar;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Documento;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Firmante;
import es.mellelin.gdoc.ws.cliente.sgife.axis.MatrizDatosExtra;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Otrosdatos;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;

import java.net.URL;

import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.types.Token;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class GDOCSgifeDocumentosServiceImpl implements SgifeDocumentosService {

    /**
     * Shared stub used by altaDocumentoSGIFE, getCadenaAFirmarSGIFE and
     * componerFirmaYAlmacenarSGIFE.
     */
    private Almacenar almacenar;
    /**
     * Shared stub used only by consultarDocumentoSGIFE.
     */
    private Consultar consultar;
    private Firmar firmar;
    private Validar validar;
    private Visualizar visualizar;

    /**
     * Each endpoint URL is urlSGIFE with a suffix appended and no separator added, so a base
     * ending in "/sgife/" gives ".../sgife/almacenar", while one ending in "/sgife" gives
     * ".../sgifealmacenar"; a null base becomes "nullalmacenar", which new URL rejects.
     */
    public GDOCSgifeDocumentosServiceImpl(String urlSGIFE) throws GdocWSException {
        try {
            almacenar = new Almacenar(new URL(urlSGIFE + "almacenar"));
            consultar = new Consultar(new URL(urlSGIFE + "consultar"));
            firmar = new Firmar(new URL(urlSGIFE + "firmar"));
            validar = new Validar(new URL(urlSGIFE + "validar"));
            visualizar = new Visualizar(new URL(urlSGIFE + "visualizar"));
        } catch (Exception e) {
            // A malformed URL or a failure creating any stub aborts construction, so no instance
            // exists with only some stubs set.
            throw new GdocWSException(
                    "Error al crear el stub del servicios de documentos SGIFE", e);
        }
    }

    @Override
    public RespuestaGDOC altaDocumentoSGIFE(EntradaGDOC paramGDOC) throws GdocWSException {
        RespuestaGDOC respuestaGDOC = null;
        try {

            // Establcer el documento a almacenar
            Documento documento = new Documento();

            // The raw content bytes are sent as Base64 text, for example the bytes of "ABC" become
            // "QUJD".
            documento.setDatosbase64(new String(Base64.encodeBase64(paramGDOC.getParametrosDocumento().getContenido())));
            documento.setDescripcion(paramGDOC.getParametrosDocumento().getTituloDescripcion());
            documento.setNombre(paramGDOC.getParametrosDocumento().getNombreFisico());
            documento.setTipomime(paramGDOC.getParametrosDocumento().getTipoMime());
            documento.setEncoding(paramGDOC.getParametrosDocumento().getEncoding());


            // Establcer el firmante
            Firmante firmante = new Firmante();
            // This same Firmante mapping (sistema and token from AutenticacionSGIFE, password from
            // ParametrosAplicacion) is repeated in all four operations, so a change must be made
            // in each.
            firmante.setSistema(paramGDOC.getAutenticacionSGIFE().getSistema());
            firmante.setContrasenya(paramGDOC.getParametrosAplicacion().getContrasenna());
            // The usuario field receives the authentication token, not a user name.
            firmante.setUsuario(paramGDOC.getAutenticacionSGIFE().getToken());

            // Both holders are out parameters that almacenarDocumento fills in.
            StringHolder id = new StringHolder();
            TresultadoHolder resultado = new TresultadoHolder();
            boolean repositorio = Boolean.FALSE;

            // Establcer otros datos
            Otrosdatos otrosdatos = new Otrosdatos(
                    paramGDOC.getAutenticacionSGIFE().getSistema(),
                    paramGDOC.getAutenticacionSGIFE().getSistema(), "", new MatrizDatosExtra(""), "",
                    "", Boolean.valueOf(false), "", new Token());

            almacenar.almacenarDocumento(documento, otrosdatos, firmante,
                    id, resultado, repositorio);

            // Success needs a non-empty id and a non-null resultado; otherwise null is returned
            // without an error, while a null id.value throws and is wrapped below.
            if ((!id.value.equals(""))
                    && (resultado.value != null)) {

                respuestaGDOC = (new RespuestaGDOC());
                respuestaGDOC.setIdSGIFE(id.value);

            }

        } catch (Exception e) {
            // Failures of the remote call are wrapped with the same message as stub creation
            // failures.
            throw new GdocWSException(
                    "Error al crear el stub del servicios de documentos SGIFE", e);
        }
        return respuestaGDOC;
    }

    @Override
    public RespuestaGDOC componerFirmaYAlmacenarSGIFE(EntradaGDOC paramGDOC) throws GdocWSException {
        RespuestaGDOC respuestaGDOC = null;
        try {

            // Establcer el firmante
            Firmante firmante = new Firmante();
            firmante.setSistema(paramGDOC.getAutenticacionSGIFE().getSistema());
            firmante.setContrasenya(paramGDOC.getParametrosAplicacion().getContrasenna());
            firmante.setUsuario(paramGDOC.getAutenticacionSGIFE().getToken());

            String idDocSGIFE = paramGDOC.getParametrosFirma().getIdAFirmar();
            // Es la cadena obtenida en getCadenaAFirmarSGIFE
            String hasFdo = new String(paramGDOC.getParametrosFirma().getCadenaAFirmar());
            // Passes the same false value that getCadenaAFirmarSGIFE uses, keeping both signing
            // steps consistent.
            boolean cincoHojas = false;
            String reto = paramGDOC.getParametrosFirma().getReto();
            String respuesta=null;

            // The initial null respuesta is only an argument; the result comes from the return
            // value.
            respuesta = almacenar.componerFirmaYAlmacenar(
                    firmante, idDocSGIFE, hasFdo,
                    cincoHojas, reto,
                    respuesta);

            // A null, empty or whitespace-only reply gives null; a non-blank reply yields an empty
            // RespuestaGDOC that only signals success.
            if (StringUtils.isNotBlank(respuesta)) {

                respuestaGDOC = (new RespuestaGDOC());
            }


        } catch (Exception e) {
            throw new GdocWSException(
                    "Error al crear el stub del servicios de documentos SGIFE", e);
        }

        return respuestaGDOC;
    }

    @Override
    public RespuestaGDOC getCadenaAFirmarSGIFE(EntradaGDOC paramGDOC) throws GdocWSException {

        RespuestaGDOC respuesta = null;

        try {

            // Establcer el firmante
            Firmante firmante = new Firmante();
            firmante.setSistema(paramGDOC.getAutenticacionSGIFE().getSistema());
            firmante.setContrasenya(paramGDOC.getParametrosAplicacion().getContrasenna());
            firmante.setUsuario(paramGDOC.getAutenticacionSGIFE().getToken());

            String idDocSGIFE = paramGDOC.getParametrosFirma().getIdAFirmar();
            String papelFirmante = paramGDOC.getParametrosFirma().getInformacionAdicional();
            String lugar = paramGDOC.getParametrosFirma().getLugar();
            String acuerdo = paramGDOC.getParametrosFirma().getAccion();
            String posicion = paramGDOC.getParametrosFirma().getPosicionFirma();
            String certificado = paramGDOC.getParametrosFirma().getCertificadoBase64();
            // The anexos array holds only the document's own id.
            String[] anexos = new String[]{idDocSGIFE};
            boolean cincoHojas = false;

            String idFormato = "";

            String hashFdo = null;
            hashFdo = almacenar.getCadenaAFirmar(firmante, idDocSGIFE,
                    papelFirmante, lugar, acuerdo, certificado,
                    anexos, cincoHojas, posicion, idFormato);

            // Any non-null string, even an empty one, counts as success here, unlike the empty-id
            // check in altaDocumentoSGIFE.
            if (hashFdo != null) {

                respuesta = (new RespuestaGDOC());
                // The returned id comes from Identificadores, while the call above used idAFirmar
                // from ParametrosFirma.
                respuesta.setIdSGIFE(paramGDOC.getIdentificadores().getIdSGIFE());
                // Encoded with the default charset; componerFirmaYAlmacenarSGIFE decodes it the
                // same way.
                respuesta.setCadenaAFirmar(hashFdo.getBytes());

            }
        } catch (Exception e) {
            throw new GdocWSException("Error al getCadenaAFirmarSGIFE: ", e);
        }
        return respuesta;
    }

    @Override
    public RespuestaGDOC consultarDocumentoSGIFE(EntradaGDOC paramGDOC) throws Exception {

        RespuestaGDOC respuesta = null;

        try {

            Firmante firmante = new Firmante();
            firmante.setSistema(paramGDOC.getAutenticacionSGIFE().getSistema());
            firmante.setContrasenya(paramGDOC.getParametrosAplicacion().getContrasenna());
            firmante.setUsuario(paramGDOC.getAutenticacionSGIFE().getToken());

            TresultadoHolder resultado = new TresultadoHolder();
            // Success is judged only by a non-null Documento; the filled resultado holder is not
            // checked.
            Documento documento = consultar.consultar(
                    paramGDOC.getIdentificadores().getIdSGIFE(),
                    7, resultado, firmante, true);

            if (documento != null) {
                respuesta = (new RespuestaGDOC());
                respuesta.setIdSGIFE(paramGDOC.getIdentificadores().getIdSGIFE());
                // Decodes the Base64 text back to raw bytes, for example "QUJD" becomes the bytes
                // of "ABC"; a null datosbase64 throws and is wrapped below.
                respuesta.setDocumentoRespuesta(Base64.decodeBase64(documento.getDatosbase64().getBytes()));


            }
        } catch (Exception e) {
            throw new GdocWSException("Error al consultarDocumentoSGIFE: ", e);
        }

        return respuesta;
    }

    @Override
    public RespuestaGDOC modificarDocumentoSGIFE(EntradaGDOC paramGDOC) throws Exception {
        return null;
    }
}
