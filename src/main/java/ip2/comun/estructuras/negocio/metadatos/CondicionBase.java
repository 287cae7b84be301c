/*
 * Parses a textual condition once, in the constructor, into property, operator and values. The
 * first operator character found ends the property, the run of operator characters is cut back to
 * the longest known operator, and whatever follows becomes the values. Only the list and range
 * operators split those values on commas. toString puts the parts back together, and
 * procesaNombreDeTabla is the only thing that changes a condition after it is built.
 */
package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.utilidades.formateo.Cadena;

import java.io.Serializable;
import java.util.List;

/**
 * Condición simple en su forma textual <code>PROPIEDAD operador valores</code>, por ejemplo
 * <code>T.COD=1,2,3</code> (lista), <code>T.COD:=A,B</code> (igualdad de un solo valor),
 * <code>T.FEC==01/01/2020,31/12/2020</code> (rango), <code>T.NUM&gt;=5</code> o <code>T.DES&lt;&gt;</code>.
 * Los operadores son los de {@link ip2.comun.estructuras.utilidades.IConstantes}. Los valores de
 * la lista y del rango se separan por comas (una coma dentro de un valor se escribe doble); el resto
 * de operadores toma el texto entero como único valor. Sin valor queda un único valor vacío.
 */
public class CondicionBase implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Separador de los valores de una lista o rango. */
    private static final String SEPARADOR_VALORES = ",";

    /** Caracteres que forman los operadores. */
    private static final String CARACTERES_OPERADOR = "=<>:";

    protected String propiedad;
    protected String operador;
    protected String[] valores;

    /**
     * @param condicion Representación textual de la condición.
     * @throws IllegalArgumentException si no hay propiedad o el operador no es uno de los admitidos.
     */
    public CondicionBase(String condicion) throws IllegalArgumentException
    {
        if (condicion == null) {
            throw new IllegalArgumentException("La condici\u00f3n es nula");
        }
        // ini becomes the position of the first '=', '<', '>' or ':' in the text, or stays -1 when
        // there is none.
        int ini = -1;
        for (int i = 0; i < condicion.length() && ini == -1; i++) {
            if (CARACTERES_OPERADOR.indexOf(condicion.charAt(i)) != -1) {
                ini = i;
            }
        }
        // -1 means there is no operator, and 0 means there is no property, as in "=5".
        if (ini <= 0) {
            throw new IllegalArgumentException("La condici\u00f3n " + condicion + " no contiene propiedad y operador");
        }
        // fin stops at the first character that is not an operator character: for "T.A>=5", ini is
        // 3, fin is 5 and the run is ">=".
        int fin = ini;
        while (fin < condicion.length() && CARACTERES_OPERADOR.indexOf(condicion.charAt(fin)) != -1) {
            fin++;
        }
        String op = condicion.substring(ini, fin);
        // "<=" seguido de "=" u otro signo no es un operador conocido: se toma el conocido más largo
        // y el resto pasa al valor ("T.A==5" es un rango, "T.A=<5" no es válido).
        while (op.length() > 0 && !esOperador(op)) {
            op = op.substring(0, op.length() - 1);
        }
        // Reached when no prefix of the run is an operator, for example "T.A:5".
        if (op.length() == 0) {
            throw new IllegalArgumentException("El operador de la condici\u00f3n " + condicion + " no es v\u00e1lido");
        }
        // The property is trimmed but the values are not: " T.A =1" gives property "T.A" and value
        // "1".
        this.propiedad = condicion.substring(0, ini).trim();
        this.operador = op;
        // Starts right after the operator that was kept, so any dropped operator characters become
        // part of the value.
        String resto = condicion.substring(ini + op.length());
        // Only "=" and "==" are split, so "T.COD:=A,B" keeps the single value "A,B".
        if ("=".equals(op) || "==".equals(op)) {
            List<String> lista = Cadena.toList(resto, SEPARADOR_VALORES);
            // An empty list still yields one empty value, so valores is never empty and valores[0]
            // always exists.
            this.valores = lista.isEmpty() ? new String[] {""} : lista.toArray(new String[lista.size()]);
        } else {
            this.valores = new String[] {resto};
        }
    }

    private static boolean esOperador(String op)
    {
        // These eight strings are the only operators accepted; ":" alone and "=<" are not among
        // them.
        return "=".equals(op) || ":=".equals(op) || "==".equals(op) || "<>".equals(op)
            || "<".equals(op) || "<=".equals(op) || ">".equals(op) || ">=".equals(op);
    }

    public String getPropiedad()
    {
        return propiedad;
    }

    public String getOperador()
    {
        return operador;
    }

    public String[] getValores()
    {
        return valores;
    }

    /**
     * Los valores tal como se escriben en la forma textual (separados por comas).
     */
    public String getValoresAsString()
    {
        if ("=".equals(operador) || "==".equals(operador)) {
            // List and range values are joined back with the same separator used to split them.
            return Cadena.fromList(java.util.Arrays.asList(valores), SEPARADOR_VALORES);
        }
        // Every other operator has exactly one value, set by the constructor.
        return valores[0];
    }

    /**
     * Antepone el código de tabla a la propiedad si no lo lleva.
     */
    public void procesaNombreDeTabla(String codigoTabla)
    {
        // A dot anywhere in the property counts as a table prefix: with table "T", "COD" becomes
        // "T.COD" and "T.COD" is left unchanged.
        if (propiedad.indexOf(".") == -1) {
            propiedad = codigoTabla + "." + propiedad;
        }
    }

    /**
     * La forma textual de la condición, que vuelve a dar la misma condición.
     */
    @Override
    public String toString()
    {
        // For "T.NUM>=5" this gives "T.NUM" + ">=" + "5", which is the original text once the
        // property has been trimmed.
        return propiedad + operador + getValoresAsString();
    }
}
