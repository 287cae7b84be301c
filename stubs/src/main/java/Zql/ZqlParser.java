/*
 * STAND-IN for the Zql SQL parser library (package Zql), which is not served: only the members that
 * ip2.comun.estructuras.utilidades.Utilidades calls. It parses for real "SELECT ... FROM ... WHERE
 * <condition>;" statements into an expression tree of ZExpression (operator + operands) and
 * ZConstant (column names, numbers, strings, NULL, parameters).
 */
package Zql;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Lee una sentencia "SELECT columnas FROM tablas [WHERE condición] [;]". La condición admite
 * AND, OR, NOT, paréntesis, comparaciones (=, <>, !=, <, <=, >, >=), [NOT] LIKE, [NOT] IN (...),
 * [NOT] BETWEEN ... AND ..., IS [NOT] NULL, operadores + - * / ||, llamadas a funciones, columnas
 * (con prefijo de tabla), números, cadenas entre apóstrofos, NULL y parámetros ?.
 */
public class ZqlParser
{
    private List<String> tokens;
    private int pos;
    private String texto;

    public void initParser(InputStream in)
    {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            tokens = null;
            texto = out.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public ZStatement readStatement() throws ParseException
    {
        // Each call tokenizes the whole text again from its start, so a second call returns the
        // same first statement, unlike Zql, which goes on to the next statement in the stream.
        tokens = tokenizar(texto);
        pos = 0;
        // Only SELECT is accepted here, so INSERT, UPDATE, DELETE and other statements that Zql
        // reads throw ParseException.
        esperar("SELECT");
        Vector<String> select = new Vector<String>();
        StringBuilder col = new StringBuilder();
        int nivel = 0;
        while (!fin() && !(nivel == 0 && es("FROM"))) {
            String t = siguiente();
            nivel += "(".equals(t) ? 1 : ")".equals(t) ? -1 : 0;
            if (nivel == 0 && ",".equals(t)) {
                select.add(col.toString());
                col.setLength(0);
            } else {
                col.append(col.length() > 0 ? " " : "").append(t);
            }
        }
        select.add(col.toString());
        esperar("FROM");
        Vector<String> from = new Vector<String>();
        while (!fin() && !es("WHERE") && !es(";")) {
            String t = siguiente();
            if (!",".equals(t)) {
                from.add(t);
            }
        }
        ZExp where = null;
        if (es("WHERE")) {
            siguiente();
            where = expresion();
        }
        // The closing semicolon is optional here, while Zql's grammar requires one after each
        // statement.
        if (es(";")) {
            siguiente();
        }
        if (!fin()) {
            throw new ParseException("Texto inesperado: " + tokens.get(pos));
        }
        return new ZQuery(select, from, where);
    }

    // ---------------------------------------------------------------- expresiones

    private ZExp expresion() throws ParseException
    {
        ZExp izq = conjuncion();
        if (!es("OR")) {
            return izq;
        }
        ZExpression or = new ZExpression("OR", izq);
        while (es("OR")) {
            siguiente();
            or.addOperand(conjuncion());
        }
        return or;
    }

    private ZExp conjuncion() throws ParseException
    {
        ZExp izq = negacion();
        if (!es("AND")) {
            return izq;
        }
        ZExpression and = new ZExpression("AND", izq);
        while (es("AND")) {
            siguiente();
            and.addOperand(negacion());
        }
        return and;
    }

    private ZExp negacion() throws ParseException
    {
        if (es("NOT")) {
            siguiente();
            return new ZExpression("NOT", negacion());
        }
        return predicado();
    }

    private ZExp predicado() throws ParseException
    {
        ZExp izq = suma();
        if (es("=") || es("<>") || es("!=") || es("<") || es("<=") || es(">") || es(">=")) {
            String op = siguiente();
            return new ZExpression(op, izq, suma());
        }
        if (es("IS")) {
            siguiente();
            boolean not = es("NOT");
            if (not) {
                siguiente();
            }
            esperar("NULL");
            return new ZExpression(not ? "IS NOT NULL" : "IS NULL", izq);
        }
        boolean not = false;
        if (es("NOT")) {
            siguiente();
            not = true;
        }
        String prefijo = not ? "NOT " : "";
        if (es("LIKE")) {
            siguiente();
            return new ZExpression(prefijo + "LIKE", izq, suma());
        }
        if (es("IN")) {
            siguiente();
            esperar("(");
            ZExpression in = new ZExpression(prefijo + "IN", izq);
            in.addOperand(suma());
            while (es(",")) {
                siguiente();
                in.addOperand(suma());
            }
            esperar(")");
            return in;
        }
        if (es("BETWEEN")) {
            siguiente();
            ZExpression between = new ZExpression(prefijo + "BETWEEN", izq, suma());
            esperar("AND");
            between.addOperand(suma());
            return between;
        }
        if (not) {
            throw new ParseException("Se esperaba LIKE, IN o BETWEEN tras NOT");
        }
        return izq;
    }

    private ZExp suma() throws ParseException
    {
        ZExp izq = producto();
        while (es("+") || es("-") || es("||")) {
            String op = siguiente();
            izq = new ZExpression(op, izq, producto());
        }
        return izq;
    }

    private ZExp producto() throws ParseException
    {
        ZExp izq = unario();
        while (es("*") || es("/")) {
            String op = siguiente();
            izq = new ZExpression(op, izq, unario());
        }
        return izq;
    }

    private ZExp unario() throws ParseException
    {
        if (es("-")) {
            siguiente();
            return new ZExpression("-", unario());
        }
        return primario();
    }

    private ZExp primario() throws ParseException
    {
        if (fin()) {
            throw new ParseException("Fin inesperado de la sentencia");
        }
        String t = siguiente();
        if ("(".equals(t)) {
            ZExp e = expresion();
            esperar(")");
            return e;
        }
        if (t.startsWith("'")) {
            return new ZConstant(t.substring(1, t.length() - 1).replace("''", "'"), ZConstant.STRING);
        }
        if (Character.isDigit(t.charAt(0)) || (t.charAt(0) == '.' && t.length() > 1)) {
            return new ZConstant(t, ZConstant.NUMBER);
        }
        if ("?".equals(t) || "*".equals(t)) {
            return new ZConstant(t, ZConstant.UNKNOWN);
        }
        if ("NULL".equalsIgnoreCase(t)) {
            return new ZConstant("NULL", ZConstant.NULL);
        }
        if (!esIdentificador(t)) {
            throw new ParseException("Token inesperado: " + t);
        }
        if (es("(")) {
            siguiente();
            ZExpression funcion = new ZExpression(t.toUpperCase());
            if (!es(")")) {
                funcion.addOperand(expresion());
                while (es(",")) {
                    siguiente();
                    funcion.addOperand(expresion());
                }
            }
            esperar(")");
            return funcion;
        }
        return new ZConstant(t, ZConstant.COLUMNNAME);
    }

    // ---------------------------------------------------------------- tokens

    private static final String[] PALABRAS_RESERVADAS = {"AND", "OR", "NOT", "IS", "LIKE", "IN", "BETWEEN", "FROM", "WHERE", "SELECT"};

    private static boolean esIdentificador(String t)
    {
        char c = t.charAt(0);
        if (!(Character.isLetter(c) || c == '_' || c == '"')) {
            return false;
        }
        for (String p : PALABRAS_RESERVADAS) {
            if (p.equalsIgnoreCase(t)) {
                return false;
            }
        }
        return true;
    }

    private static List<String> tokenizar(String s) throws ParseException
    {
        List<String> lista = new ArrayList<String>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                int j = i + 1;
                while (true) {
                    if (j >= s.length()) {
                        throw new ParseException("Cadena sin cerrar");
                    }
                    if (s.charAt(j) == '\'') {
                        if (j + 1 < s.length() && s.charAt(j + 1) == '\'') {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                lista.add(s.substring(i, j + 1));
                i = j + 1;
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '"' || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
                int j = i;
                boolean comillas = false;
                while (j < s.length()) {
                    char d = s.charAt(j);
                    if (d == '"') {
                        comillas = !comillas;
                    } else if (!comillas && !(Character.isLetterOrDigit(d) || d == '_' || d == '.' || d == '$' || d == '#')) {
                        break;
                    }
                    j++;
                }
                lista.add(s.substring(i, j));
                i = j;
            } else {
                String dos = (i + 1 < s.length()) ? s.substring(i, i + 2) : "";
                if ("<>".equals(dos) || "<=".equals(dos) || ">=".equals(dos) || "!=".equals(dos) || "||".equals(dos)) {
                    lista.add(dos);
                    i += 2;
                } else if ("=<>()+-*/,;?".indexOf(c) != -1) {
                    lista.add(String.valueOf(c));
                    i++;
                } else {
                    throw new ParseException("Car\u00e1cter inesperado '" + c + "'");
                }
            }
        }
        return lista;
    }

    private boolean fin()
    {
        return pos >= tokens.size();
    }

    private boolean es(String t)
    {
        return !fin() && tokens.get(pos).equalsIgnoreCase(t);
    }

    private String siguiente()
    {
        return tokens.get(pos++);
    }

    private void esperar(String t) throws ParseException
    {
        if (!es(t)) {
            throw new ParseException("Se esperaba " + t + (fin() ? " al final" : " y se encontr\u00f3 " + tokens.get(pos)));
        }
        pos++;
    }
}
