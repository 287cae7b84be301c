/*
 * Shared codes for property kinds, value formats, key roles, statement types, result-count limits
 * and filter operators. Interface fields are implicitly public static final, so they act as
 * compile-time constants.
 */
package ip2.comun.estructuras.utilidades;

public interface IConstantes {
    
    /**
     * Codes are unique only within a group. 'C' is also a format code, and 'D' is both a format
     * code and the descriptive-property code, so a value means nothing without its group.
     */
    public static final char TIPO_PROPIEDAD_SIMPLE			= 'S';
    public static final char TIPO_PROPIEDAD_COMPUESTA		= 'C';
    public static final char TIPO_PROPIEDAD_CALCULADA		= 'X';
    
    public static final char FORMATO_PROPIEDAD_ALFANUMERICA		= 'A';
    public static final char FORMATO_PROPIEDAD_CHAR             = 'C';
    public static final char FORMATO_PROPIEDAD_NUMERICA			= 'N';
    public static final char FORMATO_PROPIEDAD_FECHA			= 'F';
    public static final char FORMATO_PROPIEDAD_FECHA_HORA       = 'R';
    public static final char FORMATO_PROPIEDAD_DATE             = 'D';
    public static final char FORMATO_PROPIEDAD_TIMESTAMP        = 'T';
    
    public static final char PROPIEDAD_CLAVE				= 'P';
    public static final char PROPIEDAD_DESCRIPTIVA			= 'D';
    
    /**
     * ALTA_MODIFICACION is a two-letter code, so these codes are whole strings, not single
     * characters.
     */
    public static final String TIPO_SENTENCIA_ALTA = "A";
    public static final String TIPO_SENTENCIA_MODIFICACION = "M";
    public static final String TIPO_SENTENCIA_ALTA_MODIFICACION = "AM";
    public static final String TIPO_SENTENCIA_BAJA = "B";
    public static final String TIPO_SENTENCIA_CONSULTA = "C";
    
    /**
     * This is an int, unlike the string result-count codes that follow.
     */
    public static final int MAX_REGISTROS_A_DEVOLVER    = 250;
    public static final String MAX_REGISTROS_UNO        = "1";
    public static final String MAX_REGISTROS_AL_MENOS_UNO  = "1N";
    public static final String MAX_REGISTROS_CERO_O_MAS = "0N";
    
    public static final String OPERADOR_IGUAL_LISTA		= "=";
    /**
     * ":=" and "=" are separate codes, so equality and list equality are told apart by the full
     * string.
     */
    public static final String OPERADOR_IGUAL			= ":=";
    public static final String OPERADOR_RANGO           = "==";
    public static final String OPERADOR_DISTINTO		= "<>";
    public static final String OPERADOR_MENOR			= "<";
    public static final String OPERADOR_MENOR_O_IGUAL	= "<=";
    public static final String OPERADOR_MAYOR			= ">";
    public static final String OPERADOR_MAYOR_O_IGUAL   = ">=";
    
    /**
     * Holds the two SQL LIKE wildcards, percent and underscore, as one two-character string.
     */
    public static final String CARACTERES_COMODIN = "%_";
    
}
