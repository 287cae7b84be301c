package ip2.comun.informes.negocio;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Pairs a Java class with one of the numeric type codes below. Equality is by value, so a freshly
 * built instance with the same class and code equals the shared constant.
 */
public class TipoDatoColumna implements Serializable {

    private static final long serialVersionUID        = 1L;
    
    /**
     * Codes are grouped by hundreds: 1xx numeric, 2xx text and 3xx date. IMPORTE (103) falls in
     * the numeric range, but isNumerico() does not count it.
     */
    public static final int   TIPO_NUMERICO           = 100;
    public static final int   TIPO_NUMERICO_ENTERO    = 101;
    public static final int   TIPO_NUMERICO_DECIMAL   = 102;
    public static final int   TIPO_IMPORTE            = 103;
    public static final int   TIPO_CADENA_TEXTO_VARIABLE = 200;
    public static final int   TIPO_CADENA_TEXTO_FIJO  = 201;
    public static final int   TIPO_FECHA              = 300;
    public static final int   TIPO_TIMESTAMP          = 301;

    /**
     * These shared instances can be changed through the public setClase and setTipo. A change made
     * through one reference is seen by every user of the constant.
     */
    public static final TipoDatoColumna NUMERICO        = new TipoDatoColumna(BigDecimal.class ,  TIPO_NUMERICO);
    public static final TipoDatoColumna NUMERICO_ENTERO = new TipoDatoColumna(BigDecimal.class ,  TIPO_NUMERICO_ENTERO);
    public static final TipoDatoColumna NUMERICO_DECIMAL= new TipoDatoColumna(BigDecimal.class ,  TIPO_NUMERICO_DECIMAL);
    public static final TipoDatoColumna IMPORTE         = new TipoDatoColumna(BigDecimal.class ,  TIPO_IMPORTE);
    public static final TipoDatoColumna CADENA_TEXTO_VARIABLE = new TipoDatoColumna(String.class, TIPO_CADENA_TEXTO_VARIABLE);
    public static final TipoDatoColumna CADENA_TEXTO_FIJO     = new TipoDatoColumna(String.class, TIPO_CADENA_TEXTO_FIJO);
    public static final TipoDatoColumna FECHA           = new TipoDatoColumna(Date.class,          TIPO_FECHA);
    public static final TipoDatoColumna TIMESTAMP       = new TipoDatoColumna(Date.class,          TIPO_TIMESTAMP);

    /** Dato privado web de la columna de tipo clase. */
    private Class<?>   clase;
    /** Dato privado web de la columna de tipo tipo. */
    private Integer    tipo;

    /**
     * Sobrecarga del método constructor por defecto.
     */
    protected TipoDatoColumna() { }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param clase Dato privado web de la columna de tipo clase.
     * @param tipo Dato privado web de la columna de tipo tipo.
     */
    public TipoDatoColumna(Class<?> clase, int tipo) {
        this.clase = clase;
        this.tipo  = tipo;
    }

    /**
     * Compara el tipo de dato de columna con otro objeto de tipo de dato de columna.
     * @param otroTipoDatoColumna Objeto tipo de dato de columna contra el que quieres comparar el objeto actual.
     * @return true o false dependiendo del resultado de la comparación.
     */
    public boolean equals(Object  otroTipoDatoColumna) {
        boolean isEquals = false;
        if (otroTipoDatoColumna instanceof TipoDatoColumna) {
            TipoDatoColumna tipoDatoColumna = (TipoDatoColumna)otroTipoDatoColumna;
            isEquals = this.getClase().getName().equals(tipoDatoColumna.getClase().getName())
                    && (this.getTipo() == null ? tipoDatoColumna.getTipo() == null : this.getTipo().equals(tipoDatoColumna.getTipo()));
        }
        return isEquals;
    }
 
    /**
     * Da un código hash como identificación del tipo de dato de columna en formato numérico.
     * @return hashcode calculado para el tipo de dato de columna.
     */
    public int hashCode() {
        // Mirrors equals: it combines the class name hash with the type code, counting a null code
        // as 0. For code 101 the result is 37 * (185 + h) + 101 = 6946 + 37h, where h is the class
        // name's hash, and int overflow wraps.
        int hashCode = 5;
        hashCode = 37 * hashCode + this.getClase().getName().hashCode();
        hashCode = 37 * hashCode + (this.getTipo() == null ? 0 : this.getTipo().intValue());
        return hashCode;
    }

    /**
     * Fija la clase del tipo de dato de columna.
     * @param clase Clase del tipo de dato de columna.
     */
    public void setClase(Class<?> clase) {
        this.clase = clase;
    }
    
    /**
     * Devuelve la clase del tipo de dato de columna.
     * @return Clase del tipo de dato de columna.
     */
    public Class<?> getClase() {
        return clase;
    }

    /**
     * Devuelve el nombre de la clase del tipo de dato de columna.
     * @return Nombre de la clase del tipo de dato de columna.
     */
    public String getNombreClase() {
        return clase.getName();
    }

    /**
     * Fija el tipo (según constantes definidas en esta clase) del tipo de dato de columna.
     * @param tipo Tipo del tipo de dato de columna.
     */
    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Devuelve el tipo (según constantes definidas en esta clase) del tipo de dato de columna.
     * @return Tipo del tipo de dato de columna.
     */
    public Integer getTipo() {
        return tipo;
    }

    /**
     * Indica si se trata de un valor numérico (entero o decimal).
     * @return Verdad (true) o falso (false) si es numérico.
     */
    public Boolean isNumerico() {
        // IMPORTE returns false here even though it is backed by BigDecimal; use isImporte() to
        // test for it.
        return this.getTipo().intValue() == TIPO_NUMERICO || this.getTipo().intValue() == TIPO_NUMERICO_ENTERO || this.getTipo().intValue() == TIPO_NUMERICO_DECIMAL;
    }
    
    /**
     * Indica si se trata de un valor númerico entero.
     * @return Verdad (true) o falso (false) si es entero.
     */
    public Boolean isNumericoEntero() {
        return this.getTipo().intValue() == TIPO_NUMERICO_ENTERO;
    }
    
    /**
     * Indica si se trata de un valor númerico decimal.
     * @return Verdad (true) o falso (false) si es decimal.
     */
    public Boolean isNumericoDecimal() {
        return this.getTipo().intValue() == TIPO_NUMERICO_DECIMAL;
    }

    /**
     * Indica si se trata de un valor númerico decimal con formato de currency.
     * @return Verdad (true) o falso (false) si es importe (decimal con formato currency).
     */
    public Boolean isImporte() {
        return this.getTipo().intValue() == TIPO_IMPORTE;
    }

    /**
     * Indica si se trata de un valor de fecha.
     * @return Verdad (true) o falso (false) si es fecha.
     */
    public Boolean isFecha() {
        return this.getTipo().intValue() == TIPO_FECHA;
    }
    
    /**
     * Indica si se trata de un valor de fecha y hora.
     * @return Verdad (true) o falso (false) si es fecha y hora.
     */
    public Boolean isFechaYHora() {
        return this.getTipo().intValue() == TIPO_TIMESTAMP;
    }    
    
    /**
     * Indica si se trata de un valor de cadena de texto de longitud variable.
     * @return Verdad (true) o falso (false) si es cadena de texto de longitud variable.
     */
    public Boolean isCadenaTextoVariable() {
    	return this.getTipo().intValue() == TIPO_CADENA_TEXTO_VARIABLE;
    }
    
    /**
     * Indica si se trata de un valor de cadena de texto de longitud fija.
     * @return Verdad (true) o falso (false) si es cadena de texto de longitud fija.
     */
    public Boolean isCadenaTextoFijo() {
    	return this.getTipo().intValue() == TIPO_CADENA_TEXTO_FIJO;
    }

    public String toString() {
        StringBuilder cadena = new StringBuilder("{").append(this.getClass().getName())
        .append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
        return cadena.toString();
    }

}
