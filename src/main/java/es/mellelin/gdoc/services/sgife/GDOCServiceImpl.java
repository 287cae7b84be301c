package es.mellelin.gdoc.services.sgife;

import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;
import es.mellelin.gdoc.services.eni.EniDocumentosService;
import es.mellelin.gdoc.services.eni.GDOCEniServiceImpl;

/**
 * Sends each public operation to the ENI or SGIFE document service. A new service is built on
 * every call from the URL in the application parameters.
 */
public class GDOCServiceImpl implements GDOCService {
    /**
     * Operation keys for obtenerRespuesta. They are compared case-insensitively, so a changed
     * value must still match the branches there.
     */
    static final String ALTA = "ALTA";
    static final String CONSULTA = "CONSULTA";
    static final String VISUALIZA = "VISUALIZA";
    static final String FIRMA = "FIRMA";

    @Override
    public RespuestaGDOC altaDocumento(EntradaGDOC paramGDOC) throws Exception {
        return obtenerRespuesta(paramGDOC, ALTA);

    }

    @Override
    public RespuestaGDOC consultaDocumento(EntradaGDOC paramGDOC) throws Exception {
        return obtenerRespuesta(paramGDOC, CONSULTA);
    }

    @Override
    public RespuestaGDOC visualizarDocumento(EntradaGDOC paramGDOC) throws Exception {
        return obtenerRespuesta(paramGDOC, VISUALIZA);
    }

    @Override
    public RespuestaGDOC firmarDocumento(EntradaGDOC paramGDOC) throws Exception {
        return obtenerRespuesta(paramGDOC, FIRMA);
    }

    /**
     * Crea el service necesario para cada operacion, en funcion del tipo de
     * documento a utilizar, e invoca la operacion solicitada.
     *
     * @param paramGDOC parametro de entrada
     * @param operacion (alta, consulta, visualizar, firmar ...)
     * @return RespuestaGDOC respuesta de la operacion, o null si la operacion
     * no se reconoce
     * @throws Exception Cualquier fallo en la operacion de configuracion
     */
    private RespuestaGDOC obtenerRespuesta(EntradaGDOC paramGDOC, String operacion) throws Exception {

        // Stays null when the operation key matches no branch.
        RespuestaGDOC respuestaGDOC = null;

        //documentos eni
        if(esDocumentoENI(paramGDOC)){
            EniDocumentosService eniDocumentosService = new GDOCEniServiceImpl(paramGDOC.getParametrosAplicacion().getUrlENI());
            if (ALTA.equalsIgnoreCase(operacion)) {
                respuestaGDOC = eniDocumentosService.altaDocumentoENI(paramGDOC);

            } else if (CONSULTA.equalsIgnoreCase(operacion)) {
                respuestaGDOC = eniDocumentosService.consultarDocumentoENI(paramGDOC);

            } else if (VISUALIZA.equalsIgnoreCase(operacion)) {
                respuestaGDOC = eniDocumentosService.consultarDocumentoENI(paramGDOC);
            } else if (FIRMA.equalsIgnoreCase(operacion)) {
                respuestaGDOC = eniDocumentosService.componerFirmaYAlmacenarENI(paramGDOC);
            }

        }else {

            // Every non-null input lands here, because esDocumentoENI never returns true.
            SgifeDocumentosService sgifeDocumentosService = new GDOCSgifeDocumentosServiceImpl(paramGDOC.getParametrosAplicacion().getUrlSGIFE());

            if (ALTA.equalsIgnoreCase(operacion)) {
                respuestaGDOC = sgifeDocumentosService.altaDocumentoSGIFE(paramGDOC);

            } else if (CONSULTA.equalsIgnoreCase(operacion)) {
                respuestaGDOC = sgifeDocumentosService.consultarDocumentoSGIFE(paramGDOC);

            } else if (VISUALIZA.equalsIgnoreCase(operacion)) {
                respuestaGDOC = sgifeDocumentosService.consultarDocumentoSGIFE(paramGDOC);
            } else if (FIRMA.equalsIgnoreCase(operacion)) {
                respuestaGDOC = sgifeDocumentosService.componerFirmaYAlmacenarSGIFE(paramGDOC);
            }
        }

        return respuestaGDOC;
    }

    /**
     * Indica si el documento se gestiona mediante EniDocumentoService.
     * De momento siempre devuelve false.
     *
     * @param paramGDOC parametro de entrada
     * @return false
     * @throws Exception si paramGDOC es nulo
     */
    private boolean esDocumentoENI(EntradaGDOC paramGDOC) throws Exception {

        boolean esDocumentoENI = false;

        // Any non-null input gives false; a null input reaches the exception below instead.
        if (paramGDOC != null)
        {
            return esDocumentoENI;
        }


        throw new Exception("Ande vaaaaaas?!, con ese paramGDOC nulo!");

    }

}
