/*
 * Contract for exporting the result of one SQL statement to a file, with overloads that add
 * positional parameters and a file name; the implementation in this package returns the written
 * file's path.
 */
package ip2.fracc.servicios.exportacion;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public abstract interface ExportadorService {

    String exportarAFichero(final FormatoFichero formato, final String sentenciaSql) throws ExcepcionTecnica;

    /**
     * @param parametros cada posición es el valor de un parámetro de la sentencia
     */
    String exportarAFichero(final FormatoFichero formato, final String sentenciaSql, final List<Object> parametros)
            throws ExcepcionTecnica;

    /**
     * nombreFichero is the bare file name; the implementation prefixes it with the export
     * directory.
     */
    String exportarAFichero(final FormatoFichero formato, final String sentenciaSql, final List<Object> parametros,
                            final String nombreFichero) throws ExcepcionTecnica;

}
