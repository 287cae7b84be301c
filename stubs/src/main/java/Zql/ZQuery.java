/*
 * STAND-IN for the Zql SQL parser library (package Zql), which is not served: only the members that
 * ip2.comun.estructuras.utilidades.Utilidades calls. It parses for real "SELECT ... FROM ... WHERE
 * <condition>;" statements into an expression tree of ZExpression (operator + operands) and
 * ZConstant (column names, numbers, strings, NULL, parameters).
 */
package Zql;

import java.util.Vector;

/** Una consulta SELECT: columnas y tablas como texto y la condición WHERE como expresión. */
public class ZQuery implements ZStatement
{
    /**
     * Select and from items are plain token text here, unlike Zql, whose ZQuery holds ZSelectItem
     * and ZFromItem objects.
     */
    private final Vector<String> select;
    private final Vector<String> from;
    private final ZExp where;

    ZQuery(Vector<String> select, Vector<String> from, ZExp where)
    {
        this.select = select;
        this.from = from;
        this.where = where;
    }

    public Vector<String> getSelect()
    {
        return select;
    }

    public Vector<String> getFrom()
    {
        return from;
    }

    /** La condición WHERE, o null si no hay. */
    public ZExp getWhere()
    {
        return where;
    }
}
