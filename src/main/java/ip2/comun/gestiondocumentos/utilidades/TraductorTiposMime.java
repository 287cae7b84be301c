/*
 * Maps a file extension to a MIME type using a properties file that is loaded once from the
 * classpath when the class is first initialised. Every lookup that cannot be resolved returns the
 * generic binary type: no configuration, a null extension, or an extension with no entry. A
 * failure while loading is only logged, so the class still initialises and lookups keep returning
 * that default.
 */
package ip2.comun.gestiondocumentos.utilidades;

import ip2.comun.trazas.negocio.Traza;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.AbstractFileConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Se encarga de convertir identificadores de tipos extraidos de la extension del fichero a
 * tipos MIME.
 */
public class TraductorTiposMime {
         
    /**
     * Returned for every extension that cannot be resolved, so callers always get a usable type.
     */
    private static final String TIPO_MIME_DEFECTO = "application/octet-stream";

    /** La configuracion de los tipos MIME */
    private static AbstractFileConfiguration tiposMime = null;

    /**
     * Inicializa la configuracion de los tipos MIME
     */
    static {
        try {
            // La configuracion utiliza el punto y coma como separador
            AbstractConfiguration.setDefaultListDelimiter(';');

            // Carga del fichero de configuracion
            tiposMime = new PropertiesConfiguration();
            tiposMime.load(
                TraductorTiposMime.class.getClassLoader().getResource(
                    "ip2/comun/gestiondocumentos/utilidades/mime.properties"));
        } catch (Exception e) {
            // The exception is not rethrown, so a missing or unreadable file never stops the class
            // from loading.
            Traza.warn("FRACC.DOC", TraductorTiposMime.class,
                    "static", "No se ha podido inicializar la lista de tipos MIME", e);
        }
    }

    /**
     * Dado el identificador de un tipo de documento obtiene el tipo MIME correspondiente
     * @param extension Identificador del tipo (que coincide con la extensión del fichero).
     * @return Una cadena con el tipo MIME o "application/octet-stream", otro tipo genérico para
     * aquellos tipos que no se encuentren.
     */
    public static final String getMimeByExtension(String extension) {

        // Si ha habido algún problema definiendo el Map y no está disponible la funcionalidad
        // devolvemos el tipo genérico por defecto
        if (tiposMime == null || extension == null) {
            return TIPO_MIME_DEFECTO;
        }

        // The key is trimmed and lower-cased, so " PDF" and "pdf" find the same entry, and keys in
        // the file only match when written in lower case. With ';' as the list delimiter, a value
        // holding several types yields only its first one.
        String mime = tiposMime.getString(extension.trim().toLowerCase());
        return mime == null ? TIPO_MIME_DEFECTO : mime;

    }

}
