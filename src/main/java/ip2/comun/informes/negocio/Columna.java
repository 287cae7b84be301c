package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.DJCalculation;

import ip2.comun.informes.vista.Constantes;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

// TODO CONSTRUIR DOCUMENTACIÓN
/**
 * 
 * Clase que representa las columnas de información que se imprimirán en un informe tabular. Cada columna tiene una cabecera (texto e información estilística) y una posible
 * operación totalizadora a realizar para la ultima agrupación
 * 
 * 
 */
public class Columna implements Serializable {

    /** El Constante serialVersionUID. */
    private static final long serialVersionUID = 1L;

    // ////////////////////////////////////////////////////////
    // Atributos estáticos //
    // ////////////////////////////////////////////////////////
    /**
     * Valor General que indica que NO se desea que la columna participe en una operación totalizadora.
     */
    public static final OperacionTotalizadora OPERACION_TOTALIZADORA_NINGUNA = OperacionTotalizadora.NINGUNA;

    // ////////////////////////////////////////////////////////
    // Atributos de negocio //
    // ////////////////////////////////////////////////////////
    /** El Cabeceraestilo de la cabecera */
    private Texto textoCabeceraColumna = null;

    /** El Detalleestilo de la columna. */
    private Estilo estiloDetalleColumna = null;

    /** El Ancho de columna en puntos */
    private Integer ancho = null;

    /** El Longitud datos. */
    private Integer longitudDatos = null;

    /** El Ancho ajustable a longitud dato. */
    private Boolean anchoAjustableALongitudDato = Boolean.FALSE;

    /** El Tipo dato. */
    private TipoDatoColumna tipoDato = TipoDatoColumna.CADENA_TEXTO_VARIABLE;

    /** El Operacion totalizadora. */
    private OperacionTotalizadora operacionTotalizadora = new OperacionTotalizadora(DJCalculation.NOTHING);

    /** El Operaciontotalizadora estilo. */
    private Estilo estiloOperacionTotalizadora = null;

    /** El Indicador agrupacion. */
    private Boolean indicadorAgrupacion = Boolean.FALSE;

    /** El indicador de exclusión de informe. */
    private Boolean indicadorExclusionDeInforme = Boolean.FALSE;

    /** El Nombre campo bd. */
    private String nombreCampoBD = null;

    /** El Tipo dato ME. */
    private char tipoDatoME;

    // ////////////////////////////////////////////////////////
    // Creadores //
    // ////////////////////////////////////////////////////////
    /**
     * Crea una nueva Columna. solo de texto.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos estilisticos.
     */
    public Columna(String textoCabeceraColumna) {
        // The public constructors all delegate to a private one, passing
        // OPERACION_TOTALIZADORA_NINGUNA and FALSE for any value they do not take. This replaces
        // the field's default operation built from DJCalculation.NOTHING.
        this(textoCabeceraColumna, OPERACION_TOTALIZADORA_NINGUNA, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna. solo de texto.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos estilisticos.
     * @param estiloDetalleColumna El Detalleestilo de columna.
     */
    public Columna(String textoCabeceraColumna, Estilo estiloDetalleColumna) {
        // The detail style is mandatory here and is in the null-check list of the private
        // constructor.
        this(textoCabeceraColumna, estiloDetalleColumna, OPERACION_TOTALIZADORA_NINGUNA, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna. solo de texto.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos estilisticos.
     * @param estiloDetalleColumna El Detalleestilo de columna.
     */
    public Columna(String textoCabeceraColumna, Estilo estiloCabeceraColumna, Estilo estiloDetalleColumna) {
        // The header style goes into the Texto and the detail style into this column. Both are in
        // the null-check list.
        this(textoCabeceraColumna, estiloCabeceraColumna, estiloDetalleColumna, OPERACION_TOTALIZADORA_NINGUNA, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna. solo de texto.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos estilisticos.
     */
    public Columna(String textoCabeceraColumna, TipoDatoColumna tipoDato) {
        this(textoCabeceraColumna, tipoDato, OPERACION_TOTALIZADORA_NINGUNA, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna. solo de texto.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos estilisticos.
     * @param estiloDetalleColumna El Detalleestilo de columna.
     */
    public Columna(String textoCabeceraColumna, Estilo estiloDetalleColumna, TipoDatoColumna tipoDato) {
        this(textoCabeceraColumna, estiloDetalleColumna, tipoDato, OPERACION_TOTALIZADORA_NINGUNA, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    public Columna(String textoCabeceraColumna, OperacionTotalizadora operacionTotalizadora) {
        this(textoCabeceraColumna, operacionTotalizadora, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos.
     * @param estiloDetalleColumna El Detalleestilo.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    public Columna(String textoCabeceraColumna, Estilo estiloDetalleColumna, OperacionTotalizadora operacionTotalizadora) {
        this(textoCabeceraColumna, estiloDetalleColumna, operacionTotalizadora, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos.
     * @param estiloDetalleColumna El Detalleestilo.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    public Columna(String textoCabeceraColumna, Estilo estiloCabeceraColumna, Estilo estiloDetalleColumna, OperacionTotalizadora operacionTotalizadora) {
        this(textoCabeceraColumna, estiloCabeceraColumna, estiloDetalleColumna, operacionTotalizadora, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    public Columna(String textoCabeceraColumna, TipoDatoColumna tipoDato, OperacionTotalizadora operacionTotalizadora) {
        this(textoCabeceraColumna, tipoDato, operacionTotalizadora, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos.
     * @param estiloDetalleColumna El Detalleestilo.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    public Columna(String textoCabeceraColumna, Estilo estiloDetalleColumna, TipoDatoColumna tipoDato, OperacionTotalizadora operacionTotalizadora) {
        this(textoCabeceraColumna, estiloDetalleColumna, tipoDato, operacionTotalizadora, Boolean.FALSE);
    }

    /**
     * Crea una nueva Columna. solo de texto.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos estilisticos.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    private Columna(String textoCabeceraColumna, OperacionTotalizadora operacionTotalizadora, Boolean indicadorAgrupacion) {
        super();
        // Comprobar argumentos nulos
        DevHelper.comprobarArgumentosNulos(new String[] { "textoCabeceraColumna", "indicadorAgrupacion" }, new Object[] { textoCabeceraColumna, indicadorAgrupacion },
                "new Columna()");

        // Formatear parametros
        this.textoCabeceraColumna = new Texto(textoCabeceraColumna);
        // The operation is not in the null-check list. A null passed through a public constructor
        // is stored as is, replacing the field's default of DJCalculation.NOTHING.
        this.operacionTotalizadora = operacionTotalizadora;
        // The grouping flag falls back to FALSE if a null gets past the check above. The public
        // constructors always pass FALSE, and no setter exists for this field, so columns built
        // through them never have the grouping flag set.
        this.indicadorAgrupacion = indicadorAgrupacion == null ? Boolean.FALSE : indicadorAgrupacion;
    }

    /**
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos.
     * @param estiloDetalleColumna El Detalleestilo de columna.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    private Columna(String textoCabeceraColumna, Estilo estiloDetalleColumna, OperacionTotalizadora operacionTotalizadora, Boolean indicadorAgrupacion) {
        super();
        // Comprobar argumentos nulos
        DevHelper.comprobarArgumentosNulos(new String[] { "textoCabeceraColumna", "estiloDetalleColumna", "indicadorAgrupacion" }, new Object[] {
                textoCabeceraColumna, estiloDetalleColumna, indicadorAgrupacion }, "new Columna()");

        // Formatear parametros
        this.textoCabeceraColumna = new Texto(textoCabeceraColumna);
        // The detail style is kept as the same reference that was passed in.
        // setEstiloDetalleColumna instead runs the style through DJHelper.clonarEstilo first.
        this.estiloDetalleColumna = estiloDetalleColumna;
        this.operacionTotalizadora = operacionTotalizadora;
        this.indicadorAgrupacion = indicadorAgrupacion == null ? Boolean.FALSE : indicadorAgrupacion;
    }

    /**
     * *
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos
     * @param estiloDetalleColumna El Detalleestilo de columna.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    private Columna(String textoCabeceraColumna, Estilo estiloCabeceraColumna, Estilo estiloDetalleColumna, OperacionTotalizadora operacionTotalizadora, Boolean indicadorAgrupacion) {
        super();
        // Comprobar argumentos nulos
        DevHelper.comprobarArgumentosNulos(new String[] { "textoCabeceraColumna", "estiloCabeceraColumna", "estiloDetalleColumna", "indicadorAgrupacion" },
                new Object[] { textoCabeceraColumna, estiloCabeceraColumna, estiloDetalleColumna, indicadorAgrupacion }, "new Columna()");

        // Formatear parametros
        this.textoCabeceraColumna = new Texto(textoCabeceraColumna, estiloCabeceraColumna);
        // The detail style is kept as given here, without the clonarEstilo step used by the
        // setter.
        this.estiloDetalleColumna = estiloDetalleColumna;
        this.operacionTotalizadora = operacionTotalizadora;
        this.indicadorAgrupacion = indicadorAgrupacion == null ? Boolean.FALSE : indicadorAgrupacion;
    }

    /**
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    private Columna(String textoCabeceraColumna, TipoDatoColumna tipoDato, OperacionTotalizadora operacionTotalizadora, Boolean indicadorAgrupacion) {
        super();
        // Comprobar argumentos nulos
        DevHelper.comprobarArgumentosNulos(new String[] { "textoCabeceraColumna", "tipoDato", "indicadorAgrupacion" }, new Object[] { textoCabeceraColumna,
                tipoDato, indicadorAgrupacion }, "new Columna()");

        // Formatear parametros
        this.textoCabeceraColumna = new Texto(textoCabeceraColumna);
        // A tipoDato given here replaces the default CADENA_TEXTO_VARIABLE. It is checked for null
        // only by the list above.
        this.tipoDato = tipoDato;
        this.operacionTotalizadora = operacionTotalizadora;
        this.indicadorAgrupacion = indicadorAgrupacion == null ? Boolean.FALSE : indicadorAgrupacion;
    }

    /**
     * Crea una nueva Columna.
     * 
     * @param textoCabeceraColumna El texto de cabecera de columna y a partir de el se configura todos los angulos
     *            estilisticos.
     * @param estiloDetalleColumna El Detalleestilo de columna.
     * @param operacionTotalizadora El Operaciontotalizadora.
     */
    private Columna(String textoCabeceraColumna, Estilo estiloDetalleColumna, TipoDatoColumna tipoDato, OperacionTotalizadora operacionTotalizadora, Boolean indicadorAgrupacion) {
        super();
        // Comprobar argumentos nulos
        DevHelper.comprobarArgumentosNulos(new String[] { "textoCabeceraColumna", "estiloDetalleColumna", "tipoDato", "indicadorAgrupacion" }, new Object[] {
                textoCabeceraColumna, estiloDetalleColumna, tipoDato, indicadorAgrupacion }, "new Columna()");

        // Formatear parametros
        this.textoCabeceraColumna = new Texto(textoCabeceraColumna);
        this.estiloDetalleColumna = estiloDetalleColumna;
        this.tipoDato = tipoDato;
        this.operacionTotalizadora = operacionTotalizadora;
        this.indicadorAgrupacion = indicadorAgrupacion == null ? Boolean.FALSE : indicadorAgrupacion;
    }

    // ////////////////////////////////////////////////////////
    // Getters/Setters //
    // ////////////////////////////////////////////////////////
    /**
     * Gets the ancho puntos.
     * 
     * @return the ancho puntos
     */
    public Integer getAnchoPuntos() {
        // Returns null until setAnchoPuntos or setAnchoMm has been called.
        return ancho;
    }

    /**
     * Gets the ancho mm.
     * 
     * @return the ancho mm
     */
    public Integer getAnchoMm() {
        // Width is stored only in points, and millimetres are derived on every call. If the width
        // was never set, null is returned.
        if (ancho == null) {
            return null;
        }
        Double anchoMm = new Double(String.valueOf(ancho)) * Constantes.CONVERSOR_PUNTOS_A_MILIMETROS;
        // Math.round rounds half up to a long, and intValue keeps that as an int. A product of
        // 14.5 gives 15, and 14.49 gives 14.
        return Long.valueOf(Math.round(anchoMm)).intValue();
    }

    /**
     * Sets the ancho puntos.
     * 
     * @param ancho the new ancho puntos
     */
    public void setAnchoPuntos(Integer ancho) {
        this.ancho = ancho;
    }

    /**
     * Sets the ancho mm.
     * 
     * @param anchoMm the new ancho mm
     */
    public void setAnchoMm(Integer anchoMm) {
        // A null argument turns into the string "null", which makes the Double parse throw
        // NumberFormatException. The width is stored in points, so setting it in millimetres and
        // reading it back goes through rounding twice, and the result can differ by one from the
        // value set.
        Double anchoPuntos = new Double(String.valueOf(anchoMm)) * Constantes.CONVERSOR_MILIMETROS_A_PUNTOS;
        // Math.round returns a long, and intValue keeps only its low 32 bits. Only points ever
        // reach the field.
        ancho = Long.valueOf(Math.round(anchoPuntos)).intValue();
    }

    /**
     * Sets the ancho ajustable a longitud dato.
     * 
     * @param anchoAjustableALongitudDato the new ancho ajustable a longitud dato
     */
    public void setAnchoAjustableALongitudDato(Boolean anchoAjustableALongitudDato) {
        this.anchoAjustableALongitudDato = anchoAjustableALongitudDato;
    }

    /**
     * Is ancho ajustable a longitud dato.
     * 
     * @return the boolean
     */
    public Boolean isAnchoAjustableALongitudDato() {
        // Returns the same field as getAnchoAjustableALongitudDato. Its default is FALSE, but the
        // setter accepts null.
        return this.anchoAjustableALongitudDato;
    }

    /**
     * Gets the ancho ajustable a longitud dato.
     * 
     * @return the ancho ajustable a longitud dato
     */
    public Boolean getAnchoAjustableALongitudDato() {
        return this.anchoAjustableALongitudDato;
    }

    /**
     * Sets the longitud datos.
     * 
     * @param longitudDatos the new longitud datos
     */
    public void setLongitudDatos(Integer longitudDatos) {
        this.longitudDatos = longitudDatos;
    }

    /**
     * Gets the longitud datos.
     * 
     * @return the longitud datos
     */
    public Integer getLongitudDatos() {
        return this.longitudDatos;
    }

    /**
     * Gets the texto cabecera columna.
     * 
     * @return the texto cabecera columna
     */
    public Texto getTextoCabeceraColumna() {
        return textoCabeceraColumna;
    }

    /**
     * Gets the estilo cabecera columna.
     * 
     * @return the estilo cabecera columna
     */
    public Estilo getEstiloCabeceraColumna() {
        // Every constructor creates textoCabeceraColumna, so the header style is always read from
        // that Texto and never from a field of this class.
        return textoCabeceraColumna.getEstilo();
    }

    /**
     * Sets the estilo cabecera columna.
     * 
     * @param estiloCabeceraColumna the new estilo cabecera columna
     */
    public void setEstiloCabeceraColumna(Estilo estiloCabeceraColumna) {
        // Changes the style held by the shared Texto. Anything that kept the Texto returned by
        // getTextoCabeceraColumna sees the new style too.
        textoCabeceraColumna.setEstilo(estiloCabeceraColumna);
    }

    /**
     * Gets the estilo detalle columna.
     * 
     * @return the estilo detalle columna
     */
    public Estilo getEstiloDetalleColumna() {
        return estiloDetalleColumna;
    }

    /**
     * Sets the estilo detalle columna.
     * 
     * @param estiloDetalleColumna the new estilo detalle columna
     */
    public void setEstiloDetalleColumna(Estilo estiloDetalleColumna) {
        // Clonar estilo
        Estilo estiloClonado = DJHelper.clonarEstilo(estiloDetalleColumna);
        // The stored value is the result of DJHelper.clonarEstilo, not the argument itself, unlike
        // the constructors, which store the style as given.
        this.estiloDetalleColumna = estiloClonado;
    }

    /**
     * Gets the tipo dato.
     * 
     * @return the tipo dato
     */
    public TipoDatoColumna getTipoDato() {
        return tipoDato;
    }

    /**
     * Gets the nombre clase tipo dato.
     * 
     * @return the nombre clase tipo dato
     */
    public String getNombreClaseTipoDato() {
        // setTipoDato accepts null, and after that this line throws NullPointerException. Until
        // then the default CADENA_TEXTO_VARIABLE applies.
        return tipoDato.getClase().getName();
    }

    /**
     * Sets the tipo dato.
     * 
     * @param tipoDato the new tipo dato
     */
    public void setTipoDato(TipoDatoColumna tipoDato) {
        this.tipoDato = tipoDato;
    }

    /**
     * Gets the operacion totalizadora.
     * 
     * @return the operacion totalizadora
     */
    public OperacionTotalizadora getOperacionTotalizadora() {
        return operacionTotalizadora;
    }

    /**
     * Obtiene el nombre operación totalizadora.
     * 
     * @return el nombre operación totalizadora
     */
    public String getNombreOperacionTotalizadora() {
        // The name is worked out by OperacionTotalizadora from the stored operation, which may be
        // null if null was set.
        return OperacionTotalizadora.getNombreOperacion(operacionTotalizadora);
    }

    /**
     * Sets the operacion totalizadora.
     * 
     * @param operacionTotalizadora the new operacion totalizadora
     */
    public void setOperacionTotalizadora(OperacionTotalizadora operacionTotalizadora) {
        this.operacionTotalizadora = operacionTotalizadora;
    }

    /**
     * Sets the operacion totalizadora.
     * 
     * @param operacionTotalizadora the operacion totalizadora
     * @param estiloOperacionTotalizadora the operaciontotalizadora estilo
     */
    public void setOperacionTotalizadora(OperacionTotalizadora operacionTotalizadora, Estilo estiloOperacionTotalizadora) {
        // Both values are stored exactly as given. The style does not go through clonarEstilo
        // here, unlike setEstiloOperacionTotalizadora.
        this.operacionTotalizadora = operacionTotalizadora;
        this.estiloOperacionTotalizadora = estiloOperacionTotalizadora;
    }

    /**
     * Gets the operaciontotalizadora estilo.
     * 
     * @return the operaciontotalizadora estilo
     */
    public Estilo getEstiloOperacionTotalizadora() {
        return estiloOperacionTotalizadora;
    }

    /**
     * Sets the operaciontotalizadora estilo.
     * 
     * @param estiloOperacionTotalizadora the new operaciontotalizadora estilo
     */
    public void setEstiloOperacionTotalizadora(Estilo estiloOperacionTotalizadora) {
        // Clonar estilo
        Estilo estiloClonado = DJHelper.clonarEstilo(estiloOperacionTotalizadora);
        // The stored value is the result of DJHelper.clonarEstilo, not the argument itself.
        this.estiloOperacionTotalizadora = estiloClonado;
    }

    /**
     * Sets the indicador exclusion de informe.
     * 
     * @param indicadorExclusionDeInforme the new indicador exclusion de informe
     */
    public void setIndicadorExclusionDeInforme(Boolean indicadorExclusionDeInforme) {
        this.indicadorExclusionDeInforme = indicadorExclusionDeInforme;
    }

    /**
     * Gets the indicador exclusion de informe.
     * 
     * @return the indicador exclusion de informe
     */
    public Boolean getIndicadorExclusionDeInforme() {
        // Returns the same field as isIndicadorExclusionDeInforme. Its default is FALSE, but the
        // setter accepts null.
        return isIndicadorExclusionDeInforme();
    }

    /**
     * Checks if is indicador exclusion de informe.
     * 
     * @return the boolean
     */
    public Boolean isIndicadorExclusionDeInforme() {
        return this.indicadorExclusionDeInforme;
    }

    /**
     * Sets the nombre campo bd.
     * 
     * @param nombreCampoBD the new nombre campo bd
     */
    public void setNombreCampoBD(String nombreCampoBD) {
        this.nombreCampoBD = nombreCampoBD;
    }

    /**
     * Gets the nombre campo bd.
     * 
     * @return the nombre campo bd
     */
    public String getNombreCampoBD() {
        return nombreCampoBD;
    }

    /**
     * Sets the tipo dato ME.
     * 
     * @param tipoDatoME the new tipo dato ME
     */
    public void setTipoDatoME(char tipoDatoME) {
        this.tipoDatoME = tipoDatoME;
    }

    /**
     * Gets the tipo dato ME.
     * 
     * @return the tipo dato ME
     */
    public char getTipoDatoME() {
        return tipoDatoME;
    }

    // ////////////////////////////////////////////////////////
    // Metodos //
    // ////////////////////////////////////////////////////////
    /**
     * Obtiene la leyenda para la operación totalizadora especificada
     * 
     * @param operacion La operación totalizadora
     * @return Devuelve "" cuando no se obtiene leyenda<br/>
     *         Devuelve la leyenda correspondiente
     */
    protected String getLeyendaOperaciónTotalizadora(DJCalculation operacion) {
        // An unlisted calculation, such as DJCalculation.NOTHING, falls into the final else and
        // gets the sum legend. A null operacion throws NullPointerException on the first equals
        // call.
        String claveLeyenda = null;
        if (operacion.equals(DJCalculation.STANDARD_DEVIATION)) {
            claveLeyenda = "fracc.clases.informes.operacionTotalizadora.desviacionEstandar";
        } else if (operacion.equals(DJCalculation.HIGHEST)) {
            claveLeyenda = "fracc.clases.informes.operacionTotalizadora.maximo";
        } else if (operacion.equals(DJCalculation.LOWEST)) {
            claveLeyenda = "fracc.clases.informes.operacionTotalizadora.minimo";
        } else if (operacion.equals(DJCalculation.AVERAGE)) {
            claveLeyenda = "fracc.clases.informes.operacionTotalizadora.promedio";
        } else if (operacion.equals(DJCalculation.COUNT)) {
            claveLeyenda = "fracc.clases.informes.operacionTotalizadora.recuento";
        } else if (operacion.equals(DJCalculation.SUM)) {
            claveLeyenda = "fracc.clases.informes.operacionTotalizadora.suma";
        } else if (operacion.equals(DJCalculation.VARIANCE)) {
            claveLeyenda = "fracc.clases.informes.operacionTotalizadora.varianza";
        } else {
            // caso por defecto
            claveLeyenda = "fracc.clases.informes.operacionTotalizadora.suma";
        }

        // The arguments and the default message are passed as null. A null result becomes an empty
        // string just below, so this method never returns null.
        String leyenda = TagHelper.getMessageSource().getMessage(claveLeyenda, null, null, LocaleHelper.getLocaleAplicable());

        // Salvaguarda
        leyenda = (leyenda == null) ? "" : leyenda;

        // The result is either the translated legend for the current applicable locale or an empty
        // string.
        return leyenda;
    }

    /**
     * Sobrescribe la operacion de conversion en texto
     * 
     * @return La version serializada del objeto
     */
    @Override
    public String toString() {
        // reflectionToString lists every field of this object and already starts with the class
        // name and identity hash. The class name therefore appears twice, as in "{ip2...Columna
        // >>> [ip2...Columna@1f[ancho=...]]}".
        return (new StringBuilder()).append("{").append(getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append(
                "]}").toString();
    }

}
