package ip2.comun.ayuda.datos;

import java.io.InputStream;

/**
 * Origen del contenido de una página de ayuda (documento XML, menú, pie o enlace a un recurso),
 * que se transforma con su plantilla XSL o se vuelca tal cual.
 */
public interface TOAyudaWriter
{
    /**
     * El contenido a escribir; quien lo pide lo cierra.
     */
    InputStream getStream() throws Exception;
}
