/*
 * STAND-IN for the Zql SQL parser library (package Zql), which is not served: only the members that
 * ip2.comun.estructuras.utilidades.Utilidades calls. It parses for real "SELECT ... FROM ... WHERE
 * <condition>;" statements into an expression tree of ZExpression (operator + operands) and
 * ZConstant (column names, numbers, strings, NULL, parameters).
 */
package Zql;

import java.util.Vector;

/** Operador (AND, OR, NOT, =, LIKE, IN, BETWEEN, IS NULL, +, nombre de función...) con sus operandos. */
public class ZExpression implements ZExp
{
    private final String operador;
    private final Vector<ZExp> operandos = new Vector<ZExp>();

    public ZExpression(String operador)
    {
        this.operador = operador;
    }

    public ZExpression(String operador, ZExp operando)
    {
        this(operador);
        addOperand(operando);
    }

    public ZExpression(String operador, ZExp operando1, ZExp operando2)
    {
        this(operador, operando1);
        addOperand(operando2);
    }

    public void addOperand(ZExp operando)
    {
        operandos.add(operando);
    }

    public String getOperator()
    {
        return operador;
    }

    public Vector<ZExp> getOperands()
    {
        return operandos;
    }

    public ZExp getOperand(int i)
    {
        return operandos.get(i);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(operador).append("(");
        for (int i = 0; i < operandos.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(operandos.get(i));
        }
        return sb.append(")").toString();
    }
}
