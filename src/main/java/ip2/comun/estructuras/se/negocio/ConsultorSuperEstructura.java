/*
 * Turns a superstructure into MetaDatos and runs queries against it, turning each ExcepcionTecnica
 * into an ExcepcionFuncional. Metadata come from SuperEstructuraAccesoBD via toMetaDatos, which
 * may add the description properties of denomination tables. A query is translated by adding the
 * tables its fields use and calling Consulta.procesa, then handed to OperadorAccesoBD with the
 * same metadata and the target bean. Translation must come before execution, and ejecutarConsulta
 * does them in that order.
 */
package ip2.comun.estructuras.se.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.accesobd.OperadorAccesoBD;
import ip2.comun.estructuras.me.accesobd.MetaEstructuraAccesoBD;
import ip2.comun.estructuras.me.accesobd.TOMetaEstructura;
import ip2.comun.estructuras.me.accesobd.TOPropiedadME;
import ip2.comun.estructuras.me.negocio.ConsultorMetaEstructura;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaDenominacion;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.estructuras.se.accesobd.SuperEstructuraAccesoBD;
import ip2.comun.estructuras.se.accesobd.TOSuperEstructura;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.ArrayList;

/**
 * Consultas sobre una superestructura: sus metadatos son los atributos que reúne de sus tablas
 * (TBSEATR) y las consultas se traducen y ejecutan sobre ellos.
 */
public class ConsultorSuperEstructura
{
    private static final String ESTA_CLASE = ConsultorSuperEstructura.class.getName();

    /**
     * @param codigoSE                Superestructura.
     * @param tablas                  Tablas a cargar; nula o vacía para todas las de la superestructura.
     * @param completarDenominaciones Si se añaden las propiedades descriptivas de las denominaciones.
     */
    public MetaDatos obtenerMetaDatos(String codigoSE, Tablas tablas, boolean completarDenominaciones) throws ExcepcionFuncional
    {
        try {
            SuperEstructuraAccesoBD dao = new SuperEstructuraAccesoBD();
            // The technical error is kept as the cause, with the superstructure code as argument.
            return toMetaDatos(dao.obtenerSuperEstructura(codigoSE, tablas), completarDenominaciones);
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "obtenerMetaDatos", new Object[] {codigoSE}, et, "");
        }
    }

    /** Los metadatos de todas las tablas de la superestructura de la consulta. */
    public MetaDatos obtenerEstructura(Consulta consulta) throws ExcepcionFuncional
    {
        // A null table list loads every table of the superstructure.
        return obtenerMetaDatos(consulta.getCodigoSE(), null, consulta.isCompletarDenominaciones());
    }

    /**
     * Completa las tablas de la consulta con las que usan sus campos y la procesa con los metadatos.
     */
    public Consulta traducirConsulta(Consulta consulta, MetaDatos md) throws ExcepcionFuncional
    {
        try {
            // The table list of the query is extended in place before procesa, so tables named
            // only in fields, joins or filtroSQL are part of the query tables when procesa
            // validates them; the same Consulta object is returned.
            Utilidades.addAllSinRepetidos(consulta.getTablas().getCampos(), consulta.inspeccionarTablasUtilizadas());
            consulta.procesa(md);
            return consulta;
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "traducirConsulta", new Object[] {consulta}, et, "");
        }
    }

    /**
     * Traduce y ejecuta la consulta sobre su superestructura (con todas sus tablas, pues los campos
     * pueden nombrar otras que las de la consulta); devuelve los metadatos usados.
     */
    public MetaDatos ejecutarConsulta(Consulta consulta, String nombre, BeanGenerico bean) throws ExcepcionFuncional
    {
        // All superstructure tables are loaded rather than only the query's, so fields of any of
        // them can be resolved; the caller gets the metadata back.
        MetaDatos md = obtenerMetaDatos(consulta.getCodigoSE(), null, consulta.isCompletarDenominaciones());
        ejecutarConsulta(consulta, md, nombre, bean);
        return md;
    }

    /** Traduce y ejecuta la consulta con los metadatos dados; deja el resultado en el bean. */
    public void ejecutarConsulta(Consulta consulta, MetaDatos md, String nombre, BeanGenerico bean) throws ExcepcionFuncional
    {
        // Translation errors are already wrapped by traducirConsulta, so the try below only covers
        // execution.
        traducirConsulta(consulta, md);
        try {
            new OperadorAccesoBD().ejecutarConsulta(consulta, md, nombre, bean);
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "ejecutarConsulta", new Object[] {consulta}, et, "");
        }
    }

    /**
     * Pasa la superestructura a metadatos. Con completarDenominaciones se añaden, marcadas como
     * incluidas por denominación, las propiedades descriptivas de las tablas de denominación que
     * la superestructura no tiene.
     */
    public static MetaDatos toMetaDatos(TOSuperEstructura se, boolean completarDenominaciones) throws ExcepcionTecnica
    {
        // Starts from the generic metastructure conversion and then sets the superstructure
        // description.
        MetaDatos md = ConsultorMetaEstructura.toMetaDatos(se);
        md.setDescripcion(se.getDescripcion());
        if (completarDenominaciones) {
            ArrayList<MetaDenominacion> denominaciones = new ArrayList<MetaDenominacion>();
            ArrayList<String> tablasDen = new ArrayList<String>();
            // First pass: collects the denominations whose description property is missing and the
            // distinct tables holding those descriptions, so one metastructure read covers them
            // all.
            for (MetaPropiedad prop : md.getPropiedades().values()) {
                MetaDenominacion den = prop.getCodTbDen();
                if (prop.isDenominacion() && den != null && den.getCodigoTabla() != null
                        && !md.getPropiedades().containsKey(den.getCodigoDescripcion())) {
                    denominaciones.add(den);
                    if (!tablasDen.contains(den.getCodigoTabla())) {
                        tablasDen.add(den.getCodigoTabla());
                    }
                }
            }
            // No read is made when no description is missing.
            if (!tablasDen.isEmpty()) {
                TOMetaEstructura me = new MetaEstructuraAccesoBD().obtenerMetaEstructura(new Tablas(tablasDen));
                for (MetaDenominacion den : denominaciones) {
                    TOPropiedadME desc = me.getPropiedades().get(den.getCodigoDescripcion());
                    // The second containsKey check keeps a description shared by several
                    // denominations from being added twice; its table is copied only when absent.
                    if (desc != null && !md.getPropiedades().containsKey(desc.getCodigo())) {
                        // The flag tells these properties apart from those the superstructure
                        // lists.
                        desc.setIncluidaPorDenominacion(true);
                        md.getPropiedades().put(desc.getCodigo(), desc);
                        if (!md.getTablas().containsKey(desc.getCodigoTabla())) {
                            md.getTablas().put(desc.getCodigoTabla(), me.getTablas().get(desc.getCodigoTabla()));
                        }
                    }
                }
            }
        }
        return md;
    }
}
