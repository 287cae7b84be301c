package es.mellelin.gestordocumentos.comun.ficheros.utils;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.cylenia.cliente.impl.VisualizarComun;
import es.cylenia.comunes.VisualizacionInfo;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Xsig utils: utilidades para manejo de ficheros XSIG
 */
public class XsigUtils {

    private static final Logger log = LoggerFactory.getLogger(XsigUtils.class);

    /**
     * Obtener la información del fichero original si es de SGIFE
     *
     * @param fichero
     * @return VisualizacionInfo info - info
     * @throws GestorDocException
     */
    public static VisualizacionInfo getOriginalInfoSGIFE(byte[] fichero) throws GestorDocException {
        try {
            if (fichero == null) {
                // A null input is raised as an Exception so callers always receive it wrapped in
                // GestorDocException.
                throw new Exception("Contenido fichero es nulo");
            }

            return (new VisualizarComun()).obtenerContenidoXmlSignature(fichero);
        } catch (Exception e) {
            throw new GestorDocException("Error al obtener la Informacion del Original de SGIFE.", e);
        }
    }

    /**
     * Obtener el nombre del fichero original de SGIFE
     *
     * @param info
     * @return nombre fichero original
     * @throws GestorDocException
     */
    public static String getNombreOriginalSGIFE(VisualizacionInfo info) throws GestorDocException {
        try {
            if (info == null) {
                throw new Exception("No se ha podido extraer el contenido del fichero original");
            }

            // The name is taken from the first non-blank of fileName, then titulo. If both are
            // blank, "documento" plus the extension mapped from the MIME type is used.
            String nombreFicheroOriginal = (StringUtils.isNotBlank(info.getFileName()) ? info.getFileName()
                    : info.getTitulo());

            if (StringUtils.isBlank(nombreFicheroOriginal)) {
                nombreFicheroOriginal = "documento" + ExtensionUtils.getExtensionByMimeType(info.getMime());
            }
            return nombreFicheroOriginal;
        } catch (Exception e) {
            throw new GestorDocException("Error al obtener la Informacion del nombre Original de SGIFE.", e);
        }
    }

    /**
     * Comprueba si el SOAP es de TGSS o AEAT, devuelve el SOAP transformado
     *
     * @param fichero
     * @return SOAP transformado
     * @throws GestorDocException
     */
    public static byte[] getSOAPTransformado(byte[] fichero) throws GestorDocException {
        try {
            if (fichero == null) {
                throw new Exception("Contenido fichero es nulo");
            }
            byte[] ficheroSalida = fichero;
            // The bytes are decoded as UTF-8.
            String strFichero = new String(fichero, StandardCharsets.UTF_8);
            // Only SOAP bodies whose Id starts with TGSS or AEAT and that carry the exact UTF-8
            // declaration are rewritten; any other input is returned as the same array.
            if ((StringUtils.contains(strFichero, "<soap:Body Id=\"TGSS")
                    || StringUtils.contains(strFichero, "<env:Body Id=\"AEAT"))
                    && StringUtils.contains(strFichero, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {

                // Everything up to and including the exact UTF-8 declaration is replaced by an
                // ISO-8859-1 declaration, and the text is encoded as ISO-8859-1.
                ficheroSalida = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
                        + StringUtils.substringAfter(strFichero, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"))
                        .getBytes(StandardCharsets.ISO_8859_1);
            }
            return ficheroSalida;
        } catch (Exception e) {
            throw new GestorDocException("Error al comprobar si es un SOAP Transformado.", e);
        }
    }

}
