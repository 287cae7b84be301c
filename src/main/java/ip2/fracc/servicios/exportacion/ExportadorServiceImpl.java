/*
 * Exports the rows of a single SQL query to a CSV or MDB file in the configured export directory
 * and returns the full path written. The two shorter overloads forward to the four-argument one
 * with null for the missing parameters and name. That method validates the format, wraps the
 * statement in a one-element query list, picks or generates the file name and hands everything to
 * the injected ExportadorNegocio.
 */
package ip2.fracc.servicios.exportacion;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.negocio.ExportadorNegocio;
import ip2.comun.exportador.negocio.TOConsultaSql;
import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExportadorServiceImpl implements ExportadorService {
    private static final String JAVA_CLASS_NAME = ExportadorServiceImpl.class.getName();

    @Autowired
    private ExportadorNegocio exportador;

    /**
     * @see ExportadorService#exportarAFichero(FormatoFichero,String)
     */
    @Override
    public String exportarAFichero(final FormatoFichero formato, final String sentenciaSql) throws ExcepcionTecnica {

        return exportarAFichero(formato, sentenciaSql, null, null);
    }

    /**
     * @see ExportadorService#exportarAFichero(FormatoFichero,String,List)
     */
    @Override
    public String exportarAFichero(final FormatoFichero formato, final String sentenciaSql,
            final List<Object> parametros)
            throws ExcepcionTecnica {

        return exportarAFichero(formato, sentenciaSql, parametros, null);
    }

    /**
     * @see ExportadorService#exportarAFichero(FormatoFichero,String,List,String)
     */
    @Override
    public String exportarAFichero(final FormatoFichero formato, final String sentenciaSql,
            final List<Object> parametros,
            String nombreFichero) throws ExcepcionTecnica {

        // Any other format, including a null formato, ends here with IllegalStateException before
        // any file name is built.
        if (formato == FormatoFichero.CSV || formato == FormatoFichero.MDB) {
            // Sólo se permiten estos formatos
        } else {
            throw new IllegalStateException("Formato no permitido.");
        }

        // A null parameter list selects the single-argument constructor, so the statement is sent
        // without bound values.
        TOConsultaSql consultaSql = (parametros != null) ? new TOConsultaSql(sentenciaSql, parametros) : new TOConsultaSql(sentenciaSql);
        List<TOConsultaSql> consultas = new ArrayList<TOConsultaSql>();
        consultas.add(consultaSql);

        // Both null and empty names fall back to a unique name built from the application acronym
        // and the extension, which for CSV ends in ".csv".
        nombreFichero = (!"".equals(nombreFichero) && nombreFichero != null) ? nombreFichero
                : InformesDinamicosHelper.getNombreFicheroUnico(ContextoFraccHelper.getAcronimoAplicacion(),
                formato.getExtensionConPunto());

        StringBuilder rutaYNombre = new StringBuilder();
        try {
            // The path is DIR_EXPORT + "/" + name, so a DIR_EXPORT that already ends in "/" yields
            // a doubled separator.
            rutaYNombre.append(ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT"));
            rutaYNombre.append("/");
            rutaYNombre.append(nombreFichero);

            exportador.exportarSql(formato.getExtension(), null, rutaYNombre.toString(), consultas);
        } catch (ExcepcionFuncional et) {
            // Functional failures from the exporter are rethrown as technical ones carrying the
            // extension, the target path and the queries as message arguments.
            Object[] args = {formato.getExtension(), rutaYNombre, consultas};
            throw new ExcepcionTecnica("FRACC.EXP.FUN.000", JAVA_CLASS_NAME, "exportarAFichero", args, et,
                    "Se ha producido un error al realizar la exportación");
        }

        return rutaYNombre.toString();
    }
}
