package ip2.comun.controlaccesos.accesobd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que almacena datos de un dominio y sus filtros.<br>
 */
public class TODominio implements Serializable, Comparable<TODominio> {
    /**
     * Id de serialización.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Código SE.
     */
    private String codigoSE;
    /**
     * Descripción SE.
     */
    private String descripcionSE;
    /**
     * Modo.
     */
    private char modo;
    /**
     * Listado de filtros.
     */
    private List<TOFiltroDominio> filtros = new ArrayList<TOFiltroDominio>();

    // -----------------------------------------------------------------
    //  Métodos
    // -----------------------------------------------------------------

    /**
     * Método que devuelve el código SE.
     *
     * @return <code>codigoSE</code> String con el código SE.
     */
    public String getCodigoSE() {
        return codigoSE;
    }

    /**
     * Método que almacena el código SE.
     *
     * @param <code>codigoSE</code> String con el código SE.
     */
    public void setCodigoSE(String codigoSE) {
        this.codigoSE = codigoSE;
    }

    /**
     * Método que devuelve el modo.
     *
     * @return <code>modo</code> Carácter con el modo.
     */
    public char getModo() {
        // This returns the zero char while setModo has not been called.
        return modo;
    }

    /**
     * Método que almacena el modo.
     *
     * @param modo Carácter con el modo.
     */
    public void setModo(char modo) {
        this.modo = modo;
    }

    /**
     * Método que almacena un listado de filtros.
     *
     * @param <code>filtros</code> <code>List</code> de filtros.
     */
    public void setFiltros(List<TOFiltroDominio> filtros) {
        this.filtros = filtros;
    }

    /**
     * Método que devuelve un <code>list</code> de filtros.
     *
     * @return <code>list</code> de filtro
     */
    public List<TOFiltroDominio> getFiltros() {
        // The stored list itself is returned, not a copy, so changes made by the caller alter this
        // domain. It starts empty and is null only if setFiltros(null) was called.
        return filtros;
    }

    /**
     * Método que compara dos dominios por su código SE y devuelve un int.
     *
     * @return <code>int</code> con el resultado de la comparación.
     * @param d TO del dominio.
     */
    @Override
    public int compareTo(TODominio d) {
        // Domains are compared by codigoSE only; description, mode and filters are ignored. A null
        // codigoSE on either side throws NullPointerException.
        return codigoSE.compareTo(d.getCodigoSE());
    }

    /**
     * Devuelve el hashCode del código SE.
     *
     * @return codigoSE.hashCode().
     */
    @Override
    public int hashCode() {
        // This matches equals, which also looks only at codigoSE, and it throws
        // NullPointerException when the code is null.
        return codigoSE.hashCode();
    }

    /**
     * Método que compara.Devuelve true si el objeto comparado es el mismo que el que entra por parámetro.
     *
     * @param o Objeto con el que se comparará.
     * @return isEqual<code>true</code> si son iguales.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual;

        // Two domains with the same codigoSE are equal even if their filters differ.
        if (o == null) {
            isEqual = false;
        } else if (!(o instanceof TODominio)) {
            isEqual = false;
        } else {
            isEqual = (this.compareTo((TODominio) o) == 0);
        }

        return isEqual;
    }


    /**
     * Método que almacena la descripción SE.
     *
     * @param <code>descripcionSE</code> Descripción SE del dominio.
     */
    public void setDescripcionSE(String descripcionSE) {
        this.descripcionSE = descripcionSE;
    }

    /**
     * Método que devuelve la descripción SE.
     *
     * @return descripcionSE Descripción SE del dominio.
     */
    public String getDescripcionSE() {
        return descripcionSE;
    }

    // ----------------------------------------------------
    //  ToString
    // ----------------------------------------------------

    /**
     * Devuelve un <code>string</code> con la TO del dominio y un formato especial.
     *
     * @return Un <code> String</code> con la TO del dominio y un formato especial.
     */
    @Override
    public String toString() {
        StringBuilder builderToString = new StringBuilder("{");
        builderToString.append(getClass().getName());
        builderToString.append(" >>> [");
        builderToString.append(ToStringBuilder.reflectionToString(this));
        builderToString.append("]}");
        return builderToString.toString();
    }
}
