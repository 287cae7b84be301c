/*
 * Holds an ordered list of Condicion objects and turns them into one SQL filter. The list comes
 * from the caller, or is parsed from a "|"-separated string. getSQL joins each condition's SQL
 * with " AND " into one TOPreparedStatement. procesa checks each condition's property against a
 * MetaDatos property map and passes the matching MetaPropiedad to the condition. The remaining
 * helpers rename tables in place and report the tables and distinct properties the conditions
 * reference.
 */
package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Filtro implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String ESTA_CLASE = Filtro.class.getName();

    private List<Condicion> condiciones = new ArrayList<Condicion>();

    public Filtro(List<Condicion> condiciones) throws ExcepcionTecnica {
        // Keeps the caller's list object itself rather than a copy, so later changes through
        // either reference are shared.
        this.condiciones = condiciones;
    }

    public Filtro(String condiciones) throws ExcepcionTecnica {
        // Each piece between "|" becomes one condition, in order: it is parsed by CondicionBase,
        // rendered back with toString and parsed again by Condicion, so a string with two
        // "|"-separated pieces yields two conditions.
        List<String> lista = Cadena.toList(condiciones, "|");
        for (String condicion : lista) {
            CondicionBase cond = new CondicionBase(condicion);
            this.condiciones.add(new Condicion(cond.toString()));
        }
    }

    public List<Condicion> getCondiciones() {
        return this.condiciones;
    }

    public String toString() {
        return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
    }

    public TOPreparedStatement getSQL() {
        TOPreparedStatement pstmt = new TOPreparedStatement(new StringBuffer(), new ArrayList(), new ArrayList());
        Condicion condicion;
        for (Iterator<Condicion> it = this.condiciones.iterator(); it.hasNext(); ) {
            condicion = it.next();
            pstmt.add(condicion.getSQL());
            // " AND " goes only between conditions, so three conditions give "c1 AND c2 AND c3".
            // An empty list gives an empty statement with no parameters.
            if (it.hasNext()) {
                pstmt.add(" AND ");
            }

        }
        return pstmt;
    }

    protected void procesa(MetaDatos md) throws ExcepcionTecnica {
        StringBuffer err;
        for (Condicion condicion : this.condiciones) {
            // The lookup uses the condition's property text exactly as the key, so the table
            // prefix must match the keys in the map.
            MetaPropiedad propiedadME = md.getPropiedades().get(condicion.getPropiedad());
            if (propiedadME == null) {
                err = new StringBuffer().append("La propiedad ").append(condicion.getPropiedad()).append(" no existe en la lista de propiedades. ");
                // The reminder about the TABLA.PROPIEDAD form is added only when the missing
                // property has no dot.
                if (condicion.getPropiedad().indexOf(".") == -1) {
                    err.append("Recuerde que SIEMPRE debe a\u00f1adir la tabla a la propiedad (TABLA.PROPIEDAD)");
                }
                throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesa", err.toString());
            }
            if (!propiedadME.isFiltrable()) {
                err = new StringBuffer();
                err.append("La propiedad ").append(condicion.getPropiedad()).append(" no es fitrable");
                throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesa", err.toString());
            } else {
                // A condition receives its metadata only after both checks pass. The loop stops at
                // the first failing condition, so earlier conditions have already been processed
                // when the exception is thrown.
                condicion.procesa(propiedadME);
            }
        }
    }

    public int size() {
        return this.condiciones.size();
    }

    public void procesaNombreDeTabla(final String codigoTabla) {
        if (this.condiciones != null) {
            Iterator condiciones = this.condiciones.iterator();
            while (condiciones.hasNext()) {
                ((Condicion) condiciones.next()).procesaNombreDeTabla(codigoTabla);
            }
        }
    }

    public ArrayList<String> inspeccionarTablasUtilizadas() {
        ArrayList<String> listaTablas = new ArrayList<String>();
        String tabla;
        int idx = -1;
        for (Condicion condicion : this.condiciones) {
            // The table is the text before the first dot, so "T1.COD" gives "T1". Each table
            // appears once, in first-seen order. A property without a dot makes the whole call
            // fail with IllegalArgumentException.
            idx = condicion.getPropiedad().indexOf(".");
            if (idx != -1) {
                tabla = condicion.getPropiedad().substring(0, idx);
                if (!listaTablas.contains(tabla)) {
                    listaTablas.add(tabla);
                }
            } else {
                throw new IllegalArgumentException("La propiedad " + condicion.getPropiedad() + " no contiene el nombre de la tabla");
            }
        }
        return listaTablas;
    }

    public ArrayList<String> inspeccionarPropiedadesUtilizadas() {
        ArrayList<String> listaPropiedades = new ArrayList<String>();
        for (Condicion condicion : this.condiciones) {
            // Each property code appears once, in the order it first occurs among the conditions.
            if (!listaPropiedades.contains(condicion.getPropiedad())) {
                listaPropiedades.add(condicion.getPropiedad());
            }
        }
        return listaPropiedades;
    }
}
