package ip2.fracc.util;

import java.io.InputStream;
import java.net.URL;

/**
 * Helper para localizar recursos mediante el class loader de contexto del hilo actual. Si no se encuentra el recurso y la ruta
 * empieza por "/", se vuelve a buscar sin la "/" inicial.
 */
public class ResourceHelper {

    /** Constructor privado porque es una "helper" */
    private ResourceHelper() {
    }

    /**
     * Trata de obtener la URL que representa el mapeo del nombre del recurso especificado, usando el class loader de contexto del hilo actual.
     * Si no lo encuentra y la ruta empieza por "/", lo busca de nuevo sin la "/" inicial.
     * 
     * @param rutaNombre
     *            la ruta y nombre del recurso
     * @return el objeto con la URL que representa el mapeo del nombre del recurso especificado
     */
    public static URL getResource(String rutaNombre) {
        // A leading slash usually makes a class loader lookup miss, so "/conf/a.xml" typically
        // succeeds only on the retry as "conf/a.xml".
        URL url = Thread.currentThread().getContextClassLoader().getResource(rutaNombre);
        // Retries only when the path is longer than "/" alone, so the lookup never uses an empty
        // name. Only one slash is removed, so "//a" is retried as "/a".
        if (url == null && rutaNombre != null && rutaNombre.startsWith("/") && rutaNombre.length() > 1) {
            String rutaNombreSinBarraInicial = rutaNombre.substring(1);
            url = Thread.currentThread().getContextClassLoader().getResource(rutaNombreSinBarraInicial);
        }
        return url;
    }

    /**
     * Trata de obtener el stream que representa el mapeo del nombre del recurso especificado, usando el class loader de contexto del hilo actual.
     * Si no lo encuentra y la ruta empieza por "/", lo busca de nuevo sin la "/" inicial.
     * 
     * @param rutaNombre
     *            la ruta y nombre del recurso
     * @return el stream que representa el mapeo del nombre del recurso especificado
     */
    public static InputStream getResourceAsStream(String rutaNombre) {
        // Follows the same retry rule as getResource. The result may be null, and the caller must
        // close the stream.
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(rutaNombre);
        if (is == null && rutaNombre != null && rutaNombre.startsWith("/") && rutaNombre.length() > 1) {
            String rutaNombreSinBarraInicial = rutaNombre.substring(1);
            is = Thread.currentThread().getContextClassLoader().getResourceAsStream(rutaNombreSinBarraInicial);
        }
        return is;
    }

}
