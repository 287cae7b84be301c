/*
 * Holds an ordered list of field strings and concatenates them into a SQL fragment with no
 * parameters. When built from a list, duplicates are dropped and the first occurrence is kept.
 * When built from a string, it is split on the given separator. Renaming tables and listing the
 * tables used are delegated to Utilidades, which works on the same list.
 */
package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ListaSimple implements Serializable {
    private static final long serialVersionUID = 1L;
    protected AbstractList<String> campos;
    protected String separador;

    public ListaSimple(AbstractList<String> campos) throws ExcepcionTecnica {
        // Builds a new list, so the caller's list is not changed; separador stays null on this
        // path.
        this.campos = new ArrayList<String>();
        for (String campo : campos) {
            if (!this.campos.contains(campo)) {
                this.campos.add(campo);
            }
        }
    }

    public ListaSimple(String campos, String separador) throws ExcepcionTecnica {
        this.campos = Cadena.toList(campos, separador);
        this.separador = separador;
    }

    public String toString() {
        return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
    }

    public TOPreparedStatement getSQL() throws ExcepcionTecnica {
        StringBuffer sql = new StringBuffer();
        // Fields are appended with nothing in between, so any commas must already be part of the
        // field strings.
        for (String campo : this.campos) {
            sql.append(campo);
        }
        // If a comma appears anywhere, the last character is removed: ["A,", "B,"] gives "A,B,"
        // and then "A,B", while ["A,", "B"] gives "A,B" and then "A,".
        if (sql.indexOf(",") != -1) {
            sql.deleteCharAt(sql.length() - 1);
        }
        return new TOPreparedStatement(sql, new ArrayList(), new ArrayList());
    }

    public int size() {
        return this.campos.size();
    }

    public AbstractList<String> getCampos() {
        return (this.campos);
    }

    public void procesaNombreDeTabla(String codigoTabla) {
        if (this.campos == null) return;
        Utilidades.procesaNombreDeTabla(this.campos, codigoTabla);
    }

    public ArrayList<String> inspeccionarTablasUtilizadas() {
        return Utilidades.inspeccionarTablasEnPropiedades(this.campos);
    }
}
