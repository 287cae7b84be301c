/*
 * Turns queries into metadata and results in three steps. First it collects the tables a query
 * names, then it reads their metastructure through MetaEstructuraAccesoBD and converts it to
 * MetaDatos, and finally it processes the query with that metadata before OperadorAccesoBD runs
 * it. Each call reads the metadata again, since nothing is cached here. Technical errors are
 * rewrapped as ExcepcionFuncional with code FRACC.BDG.FUN.001 and the failing method's name.
 */
package ip2.comun.estructuras.me.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.accesobd.OperadorAccesoBD;
import ip2.comun.estructuras.me.accesobd.MetaEstructuraAccesoBD;
import ip2.comun.estructuras.me.accesobd.TOMetaEstructura;
import ip2.comun.estructuras.me.accesobd.TOPropiedadME;
import ip2.comun.estructuras.me.accesobd.TOTablaME;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.ArrayList;

/**
 * Consultas sobre la metaestructura de tablas (TBTABLAS, TBATRIBUTOS, TBATRIBUTOSTABLA): carga los
 * metadatos de las tablas, traduce las consultas con ellos y las ejecuta.
 */
public class ConsultorMetaEstructura
{
    private static final String ESTA_CLASE = ConsultorMetaEstructura.class.getName();

    /**
     * Los metadatos de las tablas dadas; la descripción es la de las tablas (separadas por comas).
     */
    public MetaDatos obtenerMetaDatos(Tablas tablas) throws ExcepcionFuncional
    {
        try {
            // A new DAO is created on every call.
            MetaEstructuraAccesoBD dao = new MetaEstructuraAccesoBD();
            return toMetaDatos(dao.obtenerMetaEstructura(tablas));
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "obtenerMetaDatos", et, "");
        }
    }

    /**
     * Los metadatos de las tablas de la consulta y de las que usan sus campos, con la consulta
     * ya traducida.
     */
    public MetaDatos obtenerMetaDatos(Consulta consulta) throws ExcepcionFuncional
    {
        // tablasDe changes the query in place, so the caller's object is modified even if a later
        // step throws.
        MetaDatos md = obtenerMetaDatos(tablasDe(consulta));
        // The return value is not needed, because traducirConsulta changes and returns the same
        // query object.
        traducirConsulta(consulta, md);
        return md;
    }

    /**
     * Procesa la consulta con los metadatos (completa la salida vacía o con asterisco y traduce
     * filtro, orden y agregación).
     */
    public Consulta traducirConsulta(Consulta consulta, MetaDatos md) throws ExcepcionFuncional
    {
        try {
            // procesa works on this same instance; the object returned is the one passed in.
            consulta.procesa(md);
            return consulta;
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "traducirConsulta", new Object[] {consulta}, et, "");
        }
    }

    /**
     * Ejecuta la consulta y deja el resultado en el bean con el nombre dado.
     */
    public MetaDatos ejecutarConsulta(Consulta consulta, String nombre, BeanGenerico datos) throws ExcepcionFuncional
    {
        // Same two steps as obtenerMetaDatos(Consulta), run before the query is executed with that
        // metadata.
        MetaDatos md = obtenerMetaDatos(tablasDe(consulta));
        traducirConsulta(consulta, md);
        try {
            OperadorAccesoBD dao = new OperadorAccesoBD();
            dao.ejecutarConsulta(consulta, md, nombre, datos);
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "ejecutarConsulta", new Object[] {consulta}, et, "");
        }
        return md;
    }

    /** Las tablas de la consulta más las que nombran sus campos. */
    private static Tablas tablasDe(Consulta consulta) throws ExcepcionFuncional
    {
        // Table names are put onto the query's properties before its tables are collected.
        consulta.procesaNombreDeTabla();
        // A copy, so appending the inspected tables leaves the query's own table list unchanged;
        // the query's tables come first.
        ArrayList<String> lista = new ArrayList<String>(consulta.getTablas().getCampos());
        Utilidades.addAllSinRepetidos(lista, consulta.inspeccionarTablasUtilizadas());
        try {
            return new Tablas(lista);
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "obtenerMetaDatos", et, "");
        }
    }

    /** Pasa la metaestructura leída a metadatos. */
    public static MetaDatos toMetaDatos(TOMetaEstructura me)
    {
        // Static and without database access: it only copies already loaded rows.
        MetaDatos md = new MetaDatos();
        StringBuilder descripcion = new StringBuilder();
        // Tables are keyed by code, so if two rows share a code the later one wins; descriptions
        // follow the map's iteration order.
        for (TOTablaME tabla : me.getTablas().values()) {
            md.getTablas().put(tabla.getCodigo(), tabla);
            if (tabla.getDescripcion() != null) {
                // Tables without a description are skipped: "Clientes", null and "Pedidos" give
                // "Clientes, Pedidos".
                descripcion.append(descripcion.length() > 0 ? ", " : "").append(tabla.getDescripcion());
            }
        }
        for (TOPropiedadME prop : me.getPropiedades().values()) {
            md.getPropiedades().put(prop.getCodigo(), prop);
        }
        // An empty string, never null, when no table has a description.
        md.setDescripcion(descripcion.toString());
        return md;
    }
}
