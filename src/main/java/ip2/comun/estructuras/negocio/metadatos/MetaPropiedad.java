/*
 * Holds the metadata of one property as mutable fields with plain accessors, plus three derived
 * reads: the code with its table prefix cut off, a label for reports picked from the short names,
 * and a natural order. compareTo reads orden and codigo straight from both objects. Changing
 * either value with setOrden or setCodigo while the object sits in a sorted collection can leave
 * it in the wrong place. The alias has only a protected setter, while every other field has a
 * public one.
 */
package ip2.comun.estructuras.negocio.metadatos;

import java.io.Serializable;

/**
 * Metadata for one property. Its natural order is by orden and then by codigo, and MetaDatos uses
 * this order for all its sorted lists.
 */
public class MetaPropiedad implements Comparable<MetaPropiedad>, Serializable {
    /**
     * Fixed at 1, so Java deserialization accepts older streams only while the field changes stay
     * compatible; changing this value makes earlier serialized instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * compareTo and getCodigoSinTabla both assume codigo is not null.
     */
    private String codigo;
    private String alias;
    private String codigoTabla;
    private String denominacionLarga;
    private String denominacionAbreviada;
    private String denominacionMuyAbreviada;
    private char formato;
    /**
     * Unlike the char and boolean fields, longitud, decimales and orden are Integer and stay null
     * until set, so callers that unbox them must check for null first.
     */
    private Integer longitud;
    private boolean longitudFija;
    private Integer decimales;
    private char tipo;
    private String formula;
    /**
     * May be null; compareTo sorts a property without orden ahead of every property that has one.
     */
    private Integer orden;
    private boolean consultable;
    private boolean filtrable;
    private boolean ordenable;
    private boolean actualizable;
    private String codTbExt;
    private boolean intermediaText = false;
    private boolean obligatoria = false;
    private boolean clave = false;
    private boolean denominacion = false;
    private boolean agrupable;
    /**
     * Holds the parsed denomination, which can be partly filled when its source text was
     * malformed.
     */
    private MetaDenominacion codTbDen;
    private boolean consultablePorDefecto = false;
    private boolean ordenablePorDefecto = false;
    private boolean filtrablePorDefecto = false;
    private String valorPorDefecto;
    private boolean superficie = false;
    private boolean importe = false;
    private boolean incluidaPorDenominacion = false;
    /**
     * filtrableControlAccesos does not depend on filtrable. MetaDatos combines it with
     * filtrablePorDefecto.
     */
    private boolean filtrableControlAccesos;
    private boolean formatoMiles;
    private char indFormatoDecimal;
    private boolean filtrarCadenaSinAniadirFunciones = false;

    public String getCodigo() {
        return (this.codigo);
    }

    /**
     * Not checked here; a null codigo makes getCodigoSinTabla and compareTo throw
     * NullPointerException later.
     */
    public void setCodigo(String cod) {
        this.codigo = cod;
    }

    public String getCodigoTabla() {
        return (this.codigoTabla);
    }

    public void setCodigoTabla(String cod) {
        this.codigoTabla = cod;
    }

    /**
     * Only the first dot is cut, so "A.B.C" gives "B.C". A code with no dot is returned whole.
     */
    public String getCodigoSinTabla() {
        // Finds the first dot only: for "TABLA.CAMPO" index is 5 and the result is substring(6),
        // "CAMPO".
        int index = this.codigo.indexOf(".");
        if (index == -1) {
            return this.codigo;
        } else {
            // index + 1 skips the dot itself, so ".X" gives "X" and a trailing dot, as in "X.",
            // gives "".
            return this.codigo.substring(index + 1);
        }
    }

    public char getFormato() {
        return this.formato;
    }

    public void setFormato(char caracter) {
        this.formato = caracter;
    }

    public Integer getLongitud() {
        return this.longitud;
    }

    public void setLongitud(Integer lon) {
        this.longitud = lon;
    }

    public boolean isLongitudFija() {
        return longitudFija;
    }

    public void setLongitudFija(final boolean b) {
        longitudFija = b;
    }

    public Integer getDecimales() {
        return this.decimales;
    }

    public void setDecimales(Integer dec) {
        this.decimales = dec;
    }

    public char getTipo() {
        return this.tipo;
    }

    public void setTipo(char t) {
        this.tipo = t;
    }

    public String getFormula() {
        return this.formula;
    }

    public void setFormula(String form) {
        this.formula = form;
    }

    public Integer getOrden() {
        return this.orden;
    }

    /**
     * Changes the sort position, so set it before adding the object to a sorted list or set.
     */
    public void setOrden(Integer ord) {
        this.orden = ord;
    }

    public boolean isConsultable() {
        return this.consultable;
    }

    public void setConsultable(boolean con) {
        this.consultable = con;
    }

    public boolean isFiltrable() {
        return this.filtrable;
    }

    public void setFiltrable(boolean fil) {
        this.filtrable = fil;
    }

    public boolean isOrdenable() {
        return this.ordenable;
    }

    public void setOrdenable(boolean ord) {
        this.ordenable = ord;
    }

    public boolean isActualizable() {
        return this.actualizable;
    }

    public void setActualizable(boolean act) {
        this.actualizable = act;
    }

    public String getValorPorDefecto() {
        return this.valorPorDefecto;
    }

    public void setValorPorDefecto(String val) {
        this.valorPorDefecto = val;
    }

    public String getCodTbExt() {
        return (this.codTbExt);
    }

    public void setCodTbExt(String cod) {
        this.codTbExt = cod;
    }

    public boolean isIntermediaText() {
        return intermediaText;
    }

    public void setIntermediaText(final boolean txt) {
        intermediaText = txt;
    }

    public boolean isObligatoria() {
        return this.obligatoria;
    }

    public void setObligatoria(boolean oblig) {
        this.obligatoria = oblig;
    }

    public boolean isClave() {
        return this.clave;
    }

    public void setClave(boolean clave) {
        this.clave = clave;
    }

    public boolean isDenominacion() {
        return this.denominacion;
    }

    public void setDenominacion(boolean den) {
        this.denominacion = den;
    }

    public boolean isAgrupable() {
        return this.agrupable;
    }

    public void setAgrupable(boolean agrup) {
        this.agrupable = agrup;
    }

    public MetaDenominacion getCodTbDen() {
        return this.codTbDen;
    }

    /**
     * Stores the given reference, so later changes made through the caller's MetaDenominacion show
     * up here.
     */
    public void setCodTbDen(MetaDenominacion den) {
        this.codTbDen = den;
    }

    public void setConsultablePorDefecto(boolean porDefecto) {
        this.consultablePorDefecto = porDefecto;
    }

    public boolean isConsultablePorDefecto() {
        return this.consultablePorDefecto;
    }

    public void setOrdenablePorDefecto(boolean porDefecto) {
        this.ordenablePorDefecto = porDefecto;
    }

    public boolean isOrdenablePorDefecto() {
        return this.ordenablePorDefecto;
    }

    public void setFiltrablePorDefecto(boolean porDefecto) {
        this.filtrablePorDefecto = porDefecto;
    }

    public boolean isFiltrablePorDefecto() {
        return this.filtrablePorDefecto;
    }

    public void setSuperficie(boolean superficie) {
        this.superficie = superficie;
    }

    public boolean isSuperficie() {
        return this.superficie;
    }

    public void setImporte(boolean importe) {
        this.importe = importe;
    }

    public boolean isImporte() {
        return this.importe;
    }


    /**
     * A property with no orden sorts before one that has an orden. When only prop.orden is null the
     * result is 1. When both orden values are equal or both are null, codigo breaks the
     * tie.
     */
    public int compareTo(MetaPropiedad prop) {
        // Every path below either assigns ordenComp or returns directly, so this starting value of
        // 1 is never the result on its own.
        int ordenComp = 1;
        if (prop.orden == null) {
            // Both orden null: codigo decides, so "A" sorts before "B". Only prop.orden null: this
            // side sorts after prop, result 1.
            ordenComp = (this.orden == null) ? this.codigo.compareTo(prop.codigo) : 1;
        } else if (this.orden != null) {
            // Both orden set: Integer.compareTo gives a negative number for 3 against 5, so the
            // lower orden sorts first.
            int c = this.orden.compareTo(prop.orden);
            if (c == 0) {
                // Same orden: codigo breaks the tie, so orden 2 with "B" against orden 2 with "A"
                // is positive and "A" sorts first.
                return (this.codigo.compareTo(prop.codigo));
            } else {
                return c;
            }
        } else {
            // Only this.orden is null: this property sorts first, which mirrors the result 1 given
            // in the opposite case.
            ordenComp = -1;
        }
        return ordenComp;
    }

    public void setIncluidaPorDenominacion(boolean incluidaPorDenominacion) {
        this.incluidaPorDenominacion = incluidaPorDenominacion;
    }

    public boolean isIncluidaPorDenominacion() {
        return this.incluidaPorDenominacion;
    }

    public void setFiltrableControlAccesos(boolean filtrableControlAccesos) {
        this.filtrableControlAccesos = filtrableControlAccesos;
    }

    public boolean isFiltrableControlAccesos() {
        return filtrableControlAccesos;
    }

    public void setFormatoMiles(boolean formatoMiles) {
        this.formatoMiles = formatoMiles;
    }

    public boolean isFormatoMiles() {
        return formatoMiles;
    }

    public void setIndFormatoDecimal(final char indFormatoDecimal) {
        this.indFormatoDecimal = indFormatoDecimal;
    }

    public char getIndFormatoDecimal() {
        return indFormatoDecimal;
    }

    /**
     * Null until setAlias is called, because the field has no initializer.
     */
    public String getAlias() {
        return alias;
    }

    public void setFiltrarCadenaSinAniadirFunciones(final boolean filtrarCadenaSinAniadirFunciones) {
        this.filtrarCadenaSinAniadirFunciones = filtrarCadenaSinAniadirFunciones;
    }

    public boolean isFiltrarCadenaSinAniadirFunciones() {
        return filtrarCadenaSinAniadirFunciones;
    }

    public void setDenominacionLarga(String denominacionLarga) {
        this.denominacionLarga = denominacionLarga;
    }

    public String getDenominacionLarga() {
        return denominacionLarga;
    }

    public void setDenominacionAbreviada(String denominacionAbreviada) {
        this.denominacionAbreviada = denominacionAbreviada;
    }

    public String getDenominacionAbreviada() {
        return denominacionAbreviada;
    }

    public void setDenominacionMuyAbreviada(String denominacionMuyAbreviada) {
        this.denominacionMuyAbreviada = denominacionMuyAbreviada;
    }

    public String getDenominacionMuyAbreviada() {
        return denominacionMuyAbreviada;
    }

    /**
     * Tries the very short name, then the short one, and falls back to "". The long name is never
     * used, and null is never returned.
     */
    public String getDenominacionParaInformes() {

        // The null start is overwritten on the next line straight away.
        String denominacion = null;

        denominacion = this.denominacionMuyAbreviada;

        // Only null triggers the fallback: an empty denominacionMuyAbreviada is returned as ""
        // even when denominacionAbreviada holds text.
        if (denominacion == null) {
            denominacion = this.denominacionAbreviada;
        }
        // Example: denominacionMuyAbreviada null and denominacionAbreviada "Imp." gives "Imp.";
        // when both are null the result is "".
        if (denominacion == null) {
            denominacion = "";
        }

        return denominacion;

    }

    /**
     * Protected, so outside subclasses only this package, such as ListaPropiedades, can set the
     * alias. There the alias is derived from the table and code, not chosen freely.
     */
    protected void setAlias(final String alias) {
        // Stored exactly as given, with no check for null or format; getAlias returns this same
        // value.
        this.alias = alias;
    }
}
