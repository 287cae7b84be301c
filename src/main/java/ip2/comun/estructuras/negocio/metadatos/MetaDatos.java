/*
 * Holds a description, a map of tables and a map of properties keyed by code for one set of
 * metadata. Each devolverPropiedades* method copies the property values into a new list, removes
 * those whose flags fail the test and sorts the rest by MetaPropiedad's natural ordering. Each
 * matching devolverCodigos* method returns just the codes of that list, in the same order. The
 * default property map is ListaPropiedades, which gives each property a numeric alias as it is
 * stored.
 */
package ip2.comun.estructuras.negocio.metadatos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetaDatos implements Serializable {
    private static final long serialVersionUID = 1L;

    private String descripcion = "";
    private Map<String, MetaTabla> tablas = new HashMap<String, MetaTabla>();
    /**
     * Starting with ListaPropiedades means properties added through put get an alias
     * automatically.
     */
    private Map<String, MetaPropiedad> propiedades = new ListaPropiedades();

    public Map<String, MetaTabla> getTablas() {
        return this.tablas;
    }

    public void setTablas(final Map<String, MetaTabla> tablas) {
        this.tablas = tablas;
    }

    public Map<String, MetaPropiedad> getPropiedades() {
        return this.propiedades;
    }

    /**
     * After this setter the map is a plain Hashtable, so later puts no longer assign aliases.
     */
    public void setPropiedades(final Hashtable<String, MetaPropiedad> propiedades) {
        this.propiedades = propiedades;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public final List<MetaPropiedad> devolverPropiedadesOrdenadas() {
        // Sorting and filtering work on a copy, so the map itself is never reordered or shrunk;
        // Collections.sort requires MetaPropiedad to be Comparable.
        final List<MetaPropiedad> listaPropiedades = new ArrayList<MetaPropiedad>(this.propiedades.values());
        Collections.sort(listaPropiedades);
        return listaPropiedades;
    }

    public final List<String> devolverCodigosPropiedadesOrdenadas() {
        return listaPropiedadesToListaCodigos(devolverPropiedadesOrdenadas());
    }

    public final List<MetaPropiedad> devolverPropiedadesConsultables(final boolean porDefecto) {
        final List<MetaPropiedad> listaPropiedades = new ArrayList<MetaPropiedad>(this.propiedades.values());
        for (Iterator<MetaPropiedad> it = listaPropiedades.iterator(); it.hasNext(); ) {
            final MetaPropiedad prop = it.next();
            // With porDefecto false every consultable property is kept; with true it must also be
            // consultable by default. So a consultable property that is not a default is returned
            // only when porDefecto is false.
            if (!prop.isConsultable() || (porDefecto && !prop.isConsultablePorDefecto())) {
                it.remove();
            }
        }
        Collections.sort(listaPropiedades);
        return listaPropiedades;
    }

    public final List<String> devolverCodigosPropiedadesConsultables(final boolean porDefecto) {
        return listaPropiedadesToListaCodigos(devolverPropiedadesConsultables(porDefecto));
    }

    public final List<MetaPropiedad> devolverPropiedadesOrdenables(final boolean porDefecto) {
        final List<MetaPropiedad> listaPropiedades = new ArrayList<MetaPropiedad>(this.propiedades.values());
        for (Iterator<MetaPropiedad> it = listaPropiedades.iterator(); it.hasNext(); ) {
            final MetaPropiedad prop = it.next();
            if (!prop.isOrdenable() || (porDefecto && !prop.isOrdenablePorDefecto())) {
                it.remove();
            }
        }
        Collections.sort(listaPropiedades);
        return listaPropiedades;
    }

    public final List<String> devolverCodigosPropiedadesOrdenables(final boolean porDefecto) {
        return listaPropiedadesToListaCodigos(devolverPropiedadesOrdenables(porDefecto));
    }

    public final List<MetaPropiedad> devolverPropiedadesAgrupables() {
        final List<MetaPropiedad> listaPropiedades = new ArrayList<MetaPropiedad>(this.propiedades.values());
        for (Iterator<MetaPropiedad> it = listaPropiedades.iterator(); it.hasNext(); ) {
            final MetaPropiedad prop = it.next();
            // Grouping has no porDefecto variant; only the agrupable flag decides.
            if (!prop.isAgrupable()) {
                it.remove();
            }
        }
        Collections.sort(listaPropiedades);
        return listaPropiedades;
    }

    public final List<String> devolverCodigosPropiedadesAgrupables() {
        return listaPropiedadesToListaCodigos(devolverPropiedadesAgrupables());
    }

    public final List<MetaPropiedad> devolverPropiedadesFiltrables(final boolean porDefecto) {
        final List<MetaPropiedad> listaPropiedades = new ArrayList<MetaPropiedad>(this.propiedades.values());
        MetaPropiedad prop = null;
        for (Iterator<MetaPropiedad> it = listaPropiedades.iterator(); it.hasNext(); ) {
            prop = it.next();
            if (!prop.isFiltrable() || (porDefecto && !prop.isFiltrablePorDefecto())) {
                it.remove();
            }
        }
        Collections.sort(listaPropiedades);
        return listaPropiedades;

    }

    public final List<String> devolverCodigosPropiedadesFiltrables(final boolean porDefecto) {
        return listaPropiedadesToListaCodigos(devolverPropiedadesFiltrables(porDefecto));
    }

    public final List<MetaPropiedad> devolverPropiedadesFiltrablesControlAccesos(final boolean porDefecto) {
        final List<MetaPropiedad> listaPropiedades = new ArrayList<MetaPropiedad>(this.propiedades.values());
        for (Iterator<MetaPropiedad> it = listaPropiedades.iterator(); it.hasNext(); ) {
            final MetaPropiedad prop = it.next();
            // Access-control filtering uses its own filtrable flag, but the porDefecto test reuses
            // the ordinary isFiltrablePorDefecto flag.
            if (!prop.isFiltrableControlAccesos() || (porDefecto && !prop.isFiltrablePorDefecto())) {
                it.remove();
            }
        }
        Collections.sort(listaPropiedades);
        return listaPropiedades;
    }

    public final List<String> devolverCodigosPropiedadesFiltrablesControlAccesos(final boolean porDefecto) {
        return MetaDatos.listaPropiedadesToListaCodigos(devolverPropiedadesFiltrablesControlAccesos(porDefecto));
    }

    /**
     * Keeps the order of the given list, so the codes follow the sort done by the caller.
     */
    private static final List<String> listaPropiedadesToListaCodigos(final List<MetaPropiedad> propiedades) {
        final List<String> listaCodigos = new ArrayList<String>();
        for (MetaPropiedad propiedad : propiedades) {
            listaCodigos.add(propiedad.getCodigo());
        }
        return listaCodigos;
    }

    /**
     * Mapa de propiedades que asigna a cada propiedad un alias derivado del hash de tabla y codigo.
     */
    public static class ListaPropiedades extends HashMap<String, MetaPropiedad> implements Serializable {
        private static final long serialVersionUID = 1L;

        public ListaPropiedades() {
            super();
        }

        /**
         * The alias is the decimal absolute value of the hash of codigoTabla+codigo, or of codigo
         * alone when there is no table. For example, table "A" and code "B" hash "AB" to 2081,
         * giving "2081". Any earlier alias is overwritten, and the key clave plays no part.
         * Math.abs leaves a hash of Integer.MIN_VALUE negative.
         */
        public synchronized MetaPropiedad put(final String clave, final MetaPropiedad propiedad) {
            propiedad.setAlias(String.valueOf(Math.abs(((propiedad.getCodigoTabla() != null ? propiedad.getCodigoTabla() + propiedad.getCodigo() : propiedad.getCodigo()).hashCode()))));
            return super.put(clave, propiedad);
        }

        /**
         * This is an overload, not an override: only calls whose argument is statically a HashMap
         * of these types reach it, and other maps go to the inherited putAll.
         */
        public void putAll(HashMap<String, MetaPropiedad> mapa) {


            for (String clave : mapa.keySet()) {
                MetaPropiedad propiedad = mapa.get(clave);

                // Unlike put, an existing non-empty alias is kept; only a missing or empty alias
                // is computed with the same hash rule.
                if (propiedad.getAlias() == null || "".equals(propiedad.getAlias())) {
                    propiedad.setAlias(String.valueOf(Math.abs(((propiedad.getCodigoTabla() != null ? propiedad.getCodigoTabla() + propiedad.getCodigo() : propiedad.getCodigo()).hashCode()))));
                }

            }
            super.putAll(mapa);
        }

    }
}
