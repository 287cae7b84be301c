/*
 * STAND-IN for the Zql SQL parser library (package Zql), which is not served: only the members that
 * ip2.comun.estructuras.utilidades.Utilidades calls. It parses for real "SELECT ... FROM ... WHERE
 * <condition>;" statements into an expression tree of ZExpression (operator + operands) and
 * ZConstant (column names, numbers, strings, NULL, parameters).
 */
package Zql;

/** Nodo de una expresión SQL. */
public interface ZExp
{
}
