/*
 * STAND-IN for the Zql SQL parser library (package Zql), which is not served: only the members that
 * ip2.comun.estructuras.utilidades.Utilidades calls. It parses for real "SELECT ... FROM ... WHERE
 * <condition>;" statements into an expression tree of ZExpression (operator + operands) and
 * ZConstant (column names, numbers, strings, NULL, parameters).
 */
package Zql;

/** Hoja de una expresión: nombre de columna, número, cadena, NULL o parámetro/desconocido. */
public class ZConstant implements ZExp
{
    public static final int COLUMNNAME = 0;
    public static final int NULL = 1;
    public static final int NUMBER = 2;
    public static final int STRING = 3;
    public static final int UNKNOWN = 4;

    private final String valor;
    private final int tipo;

    public ZConstant(String valor, int tipo)
    {
        this.valor = valor;
        this.tipo = tipo;
    }

    public int getType()
    {
        return tipo;
    }

    public String getValue()
    {
        return valor;
    }

    /** El texto de la constante; las cadenas, entre apóstrofos. */
    @Override
    public String toString()
    {
        return tipo == STRING ? "'" + valor.replace("'", "''") + "'" : valor;
    }
}
