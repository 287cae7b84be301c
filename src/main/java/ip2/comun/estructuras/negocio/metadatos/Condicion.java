package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.ArrayList;

/**
 * Clase que representa una condición de la sentencia SQL. Cada condición simple consta de la propiedad, el operador y los
 * valores. En los valores alfanuméricos se admite el asterisco (*) inicial o final como carácter comodín, que se traduce
 * al % de SQL.
 */
public class Condicion extends CondicionBase
{
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nombre de esta clase.
     */
    private static final String ESTA_CLASE = Condicion.class.getName();

    /**
     * Sentencia SQL para esta condición.
     */
    private StringBuffer sql;

    /**
     * Formato de los valores de la condición.
     */
    protected char formato;

    /**
     * Contructor de la clase Condición a partir de su representación textual.
     *
     * @param condicion Representación textual de la condición.
     * @throws ExcepcionTecnica En caso de error.
     */
    public Condicion(String condicion) throws ExcepcionTecnica
    {
        super(condicion);
    }

    /**
     * Establece el formato.
     *
     * @param formato Formato
     */
    public void setFormato(char formato)
    {
        this.formato = formato;
    }

    /**
     * Obtiene el formato.
     *
     * @return Formato
     */
    public char getFormato()
    {
        return formato;
    }

    /**
     * Método que devuelve la topreparedstatement que hay que incluir como parte de la sentencia SQL cuando forma parte de
     * ella. Es posible que la condición simple sea un rango, en cuyo caso se pasan los dos valores del BETWEEN. Este proceso
     * devuelve los valores ya preparados y con los tipos formateados.
     *
     * @return Topreparedstatement correspondiente a esta condicion.
     */
    public TOPreparedStatement getSQL()
    {
        StringBuffer buf = new StringBuffer();
        ArrayList<Object> datos = new ArrayList<Object>();
        ArrayList<String> tipos = new ArrayList<String>();

        // sql is only assigned in procesa, so procesa must run before this. The outer parentheses
        // keep the OR chains built there together as one unit, e.g. "(P IS NULL OR P=?)".
        buf.append("(").append(sql).append(")");

        // A range binds exactly valores[0] and valores[1], both with the same format, so it needs
        // at least two values.
        if (operador.equals("=="))
        {
            datos.add(valores[0]);
            datos.add(valores[1]);
            tipos.add(Character.toString(formato));
            tipos.add(Character.toString(formato));
        }
        else
        {
            for (int i = 0; i < valores.length; i++)
            {
                // An empty value written as IS NULL or IS NOT NULL has no ?, and procesa leaves it
                // null, so it is not added to datos.
                if (valores[i] != null)
                {
                    datos.add(valores[i]);
                }
                tipos.add(Character.toString(formato));
            }
        }

        return new TOPreparedStatement(buf, datos, tipos);
    }

    /**
     * Método que procesa la condición con la información de la propiedad de los metadatos: toma su formato, genera la
     * sentencia SQL y prepara los valores según ese formato. Si la propiedad no es simple, su nombre se sustituye en la
     * sentencia SQL por su traducción.
     *
     * @param prop  Propiedad del metadato que ha que procesar.
     * @throws ExcepcionTecnica En caso de error durante el procesado.
     */
    protected void procesa(MetaPropiedad prop) throws ExcepcionTecnica
    {
        // El formato de la condición es el de la propiedad de los metadatos.
        formato = prop.getFormato();

        // Procedo a realizar el formateo de los valores de las condiciones, para tener preparados
        // tanto el operador como los valores.
        switch (prop.getFormato())
        {
            // The format decides both how the values are normalised and how the SQL is written. C
            // and A share the text path, and T and D share the date path.
            case 'C':
            case 'A':
                procesaValoresAlfanumericos(prop);
                break;
            case 'T':
            case 'D':
                procesaValoresDate(prop);
                break;
            case 'F':
                procesaValoresFecha(prop);
                break;
            case 'R':
                procesaValoresFechaHora(prop);
                break;
            case 'N':
                procesaValoresNumericos(prop);
                break;
            // Other formats leave both the values and sql as they were.
            default:
                // Los valores de otros formatos se mantienen tal cual nos los ha suministrado la clase de condiciones.
                break;
        }

        // Si la propiedad no es simple, entonces será compuesta o calculada.
        // En tal caso, el nombre tendrá que reemplazarse por su traducción. El formato y el tipo
        // de la propiedad se conservarán con los valores de la propiedad original.
        if (prop.getTipo() != 'S')
        {
            // Every occurrence of the name in the generated SQL is replaced. Forms that repeat it,
            // such as "(P <> ? OR P IS NULL)", are therefore translated in both places.
            String traducido = Utilidades.procesaPropiedadCompuestaYCalculada(propiedad, prop);
            String sqlTraducida = sql.toString().replaceAll(propiedad, traducido);

            sql.delete(0, sql.length());
            sql.append(sqlTraducida);
        }
    }

    /**
     * Método que procesa los campos de tipo alfanumérico.
     *
     * @param prop  Propiedad del metadato que ha que procesar.
     * @throws ExcepcionTecnica En caso de error durante el procesado.
     */
    private void procesaValoresAlfanumericos(MetaPropiedad prop) throws ExcepcionTecnica
    {
        // En las PreparedStatement el carácter comodín es el %, en vez del asterisco.
        String val = null;
        StringBuffer valorNuevo = null;

        int longitudMaxima = prop.getLongitud().intValue();


        for (int i = 0; i < valores.length; i++)
        {
            // En las igualdades sin CONTAINS se retiran los apóstrofes que rodean al valor.
            if ((operador.equals("=") || operador.equals(":="))
                    && !prop.isIntermediaText())
            {
                // Only one leading and one trailing apostrophe are removed, each independently:
                // "'ABC'" and "'ABC" both become "ABC". Values keep their apostrophes for CONTAINS
                // and for the other operators.
                if (valores[i] != null && valores[i].startsWith("'"))
                {
                    valores[i] = valores[i].substring(1);
                }

                if (valores[i] != null && valores[i].endsWith("'"))
                {
                    valores[i] = valores[i].substring(0, valores[i].length() - 1);
                }
            }

            val = valores[i];
            // Se sustituye el asterisco inicial o final por el %.
            valorNuevo = new StringBuffer(val);

            // Only the first and last characters are translated. "*AB*" becomes "%AB%", "A*B" is
            // left alone, and a lone "*" becomes "%". An empty string passes unchanged.
            if (val.startsWith("*"))
            {
                valorNuevo.setCharAt(0, '%');
            }
            if (val.endsWith("*"))
            {
                valorNuevo.setCharAt(valorNuevo.length() - 1, '%');
            }

            // Pongo el valor con los %s en el mismo lugar que el inicial.
            valores[i] = valorNuevo.toString();
        }


        // From here on a value counts as a pattern if it contains % or _, whether that came from
        // an asterisk or was typed directly. A bare underscore also switches to LIKE.
        sql = new StringBuffer();
        if (operador.equals("=") || operador.equals(":="))
        {
            // With intermediatext the values keep their apostrophes, and the whole condition is a
            // single CONTAINS call instead of one comparison per value.
            if (!prop.isIntermediaText())
            {
                // Cada valor genera su propia condición, unidas todas con OR.
                for (int i = 0; i < valores.length; i++)
                {
                    // An empty value becomes IS NULL with no placeholder, and the final loop turns
                    // it into null so it is not bound. For example, values "" and "AB" give "P IS
                    // NULL OR P =  ?".
                    if (valores[i] == null || valores[i].length() == 0)
                    {
                        // Sin valor, se obvian los operadores de comparación y solo se utiliza IS NULL.
                        sql.append(propiedad).append(" IS NULL");
                    }
                    else
                    {
                        if (!Cadena.contieneCaracter(valores[i], "%_"))
                        {
                            // Si no hay comodines, en vez del LIKE se utilizará el =.
                            sql.append(propiedad).append(" =  ?");

                            // Le añado los blancos por la derecha, ya que el valor será evaluado tal y como lo hemos definido.
                            if ('C' == prop.getFormato())
                            {
                                // Padding happens before the length checks at the end of the
                                // method, so those checks see the padded value.
                                valores[i] = Cadena.addBlancosDecha(valores[i], prop.getLongitud().intValue());
                            }

                        }
                        else
                        {
                            // Con comodines se utiliza LIKE, directamente sobre la propiedad o bien
                            // comparando en mayúsculas y sin blancos.
                            if (prop.isFiltrarCadenaSinAniadirFunciones())
                            {
                                sql.append(propiedad).append(" LIKE ?");
                            }
                            else
                            {
                                // Both sides are upper-cased and trimmed, so the match ignores
                                // case and surrounding blanks. No padding is added on this path.
                                sql.append("UPPER(TRIM(").append(propiedad).append(")) LIKE UPPER(TRIM(?))");
                            }

                        }
                    }

                    // Añado el OR en caso de que no se haya llegado al final de la cadena.
                    if (i < valores.length - 1)
                    {
                        sql.append(" OR ");
                    }
                }
            }
            else
            {
                // Si tenemos activado el intermediatext para la columna, entonces se utiliza la función CONTAINS.
                sql.append("CONTAINS (").append(propiedad).append(",?) > 0");
            }

        }
        else if (operador.equals("<>"))
        {
            // Para el caso de que exista como operador el <>, la forma de trabajo será la siguiente:
            // - Si se trata de un valor en blanco, utilizaremos la cláusula IS NOT NULL.
            // - Si se trata de un valor con comodines, entonces utilizaremos la suma de las
            //   cláusulas OR y NOT LIKE: (<propiedad> NOT LIKE '<valor>' OR <propiedad> IS NULL)
            // - Por último, si es simplemente un valor, utilizaremos directamente el <> simple. Para el formato C
            //   es necesario rellenar el valor con blancos por la derecha.
            if (valores[0] == null || valores[0].length() == 0)
            {
                // Si se trata de un valor nulo, entonces basta con seleccionar todos los valores no nulos.
                sql.append(propiedad).append(" IS NOT NULL");
            }
            else
            {
                // <> only looks at valores[0]. Adding OR P IS NULL keeps rows whose column is
                // null, which a plain <> or NOT LIKE never returns in SQL.
                if (!Cadena.contieneCaracter(valores[0], "%_"))
                {
                    sql.append("(").append(propiedad).append(" <> ").append("? ").append("OR ").append(propiedad).append(" IS NULL").append(")");

                    if ('C' == prop.getFormato())
                    {
                        valores[0] = Cadena.addBlancosDecha(valores[0], prop.getLongitud().intValue());
                    }
                }
                else
                {
                    if (prop.isFiltrarCadenaSinAniadirFunciones())
                    {
                        // This form has no outer parentheses of its own; the ones added in getSQL
                        // keep the OR grouped.
                        sql.append("(").append(propiedad).append(" NOT LIKE ?").append(") OR (").append(propiedad).append(" IS NULL").append(")");
                    }
                    else
                    {
                        // Se compara en mayúsculas y sin blancos.
                        sql.append("(UPPER(TRIM(").append(propiedad).append(")) NOT LIKE UPPER(TRIM(?)) OR ")
                                .append(propiedad).append(" IS NULL)");
                    }

                }
            }
        }
        else if (operador.equals("=="))
        {
            // En este caso se trata de un rango: BETWEEN VAL1 AND VAL2.
            sql = new StringBuffer(propiedad).append(" BETWEEN ? AND ?");

            // Para que la condición BETWEEN se aplique bien, tengo que rellenar los blancos por la derecha hasta
            // completar la longitud del campo.
            for (int i = 0; i < valores.length; i++)
            {
                // Range ends are padded only when they hold no wildcard. An empty end is rejected
                // by the loop below, after this padding.
                if (!Cadena.contieneCaracter(valores[i], "%_") && 'C' == prop.getFormato())
                {
                    valores[i] = Cadena.addBlancosDecha(valores[i], prop.getLongitud().intValue());
                }
            }
        }
        else
        {
            // Resto de operadores de comparación.
            sql = new StringBuffer(propiedad).append(operador).append("?");

            // Le añado los blancos por la derecha, ya que el valor será evaluado tal y como lo hemos definido.
            if ('C' == prop.getFormato())
            {
                // Other comparison operators are written with no spaces, e.g. "P>=?", and only
                // valores[0] is used and padded.
                valores[0] = Cadena.addBlancosDecha(valores[0], prop.getLongitud().intValue());
            }

        }

        // Procedo a formatear los valores nulos y a comprobar las longitudes.
        String valor = null;
        for (int i = 0; i < valores.length; i++)
        {
            valor = valores[i];
            // Empty values become null, except in a range, where either empty end is an error.
            if (valor == null || valor.length() == 0)
            {
                if (operador.equals("=="))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Uno de los rangos del campo ").append(propiedad).append(" es nulo");
                    throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresAlfanumericos", sb.toString());
                }
                else
                {
                    valores[i] = null;
                }
            }
            else
            {
                // Compruebo que los valores no superen la longitud del campo.
                if (valor.length() > longitudMaxima)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("El valor ").append(valor).append(" del campo ").append(propiedad)
                            .append(" ha superado la longitud m\u00e1xima de ").append(longitudMaxima).append(" caracteres");
                    throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresAlfanumericos", sb.toString());
                }

                // Lengths are checked after the wildcard and padding changes, so a % counts as one
                // character. With length 3, "AB*" becomes "AB%" and passes. With a fixed length
                // the value must be exactly that long.
                if (prop.isLongitudFija())
                {
                    if (valor.length() != longitudMaxima)
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append("El valor ").append(valor).append(" del campo ").append(propiedad)
                                .append(" debe tener una longitud exacta de ").append(longitudMaxima).append(" caracteres");
                        throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresAlfanumericos", sb.toString());
                    }
                }
            }
        }
    }

    /**
     * Método que procesa los campos de tipo numérico.
     *
     * @param prop  Propiedad del metadato que ha que procesar.
     * @throws ExcepcionTecnica En caso de error durante el procesado.
     */
    private void procesaValoresNumericos(MetaPropiedad prop) throws ExcepcionTecnica
    {
        // El caso de los campos numéricos es mas sencillo que en el caso de los alfanuméricos.
        if (operador.equals("=="))
        {
            // Numeric values get no apostrophe stripping, wildcard translation or padding. Only
            // the SQL is built here, and the lengths are checked below.
            sql = new StringBuffer(propiedad).append(" BETWEEN ? AND ?");
        }
        else if (operador.equals("=") || operador.equals(":="))
        {
            // Each value adds its own comparison joined with OR, and an empty one becomes IS NULL.
            // For example, values "" and "7" give "P IS NULL OR P=?".
            sql = new StringBuffer();

            for (int i = 0; i < valores.length; i++)
            {
                if (valores[i] == null || valores[i].length() == 0)
                {
                    sql.append(propiedad).append(" IS NULL");
                }
                else
                {
                    sql.append(propiedad).append("=?");
                }

                if (i < valores.length - 1)
                {
                    sql.append(" OR ");
                }
            }
        }
        else if (operador.equals("<>"))
        {
            // Si hay valor, la condición se completa con un OR ... IS NULL.
            if (valores[0] == null || valores[0].length() == 0)
            {
                // Si se trata de un valor nulo, entonces basta con seleccionar todos los valores no nulos.
                sql = new StringBuffer(propiedad).append(" IS NOT NULL");
            }
            else
            {
                // Unlike the text path, the operator is written without spaces, e.g. "(P<>? OR P
                // IS NULL)".
                sql = new StringBuffer("(").append(propiedad).append(operador).append("? ").append("OR ").append(propiedad).append(" IS NULL)");
            }
        }
        else
        {
            // Resto de operadores de comparación.
            sql = new StringBuffer(propiedad).append(operador).append("?");
        }

        // Procedo a formatear los valores nulos y a comprobar las longitudes.
        String valor = null;
        for (int i = 0; i < valores.length; i++)
        {
            valor = valores[i];
            if (valor == null || valor.length() == 0)
            {
                if (operador.equals("=="))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Uno de los rangos del campo ").append(propiedad).append(" es nulo");
                    throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresNumericos", sb.toString());
                }
                else
                {
                    valores[i] = null;
                }
            }
            else
            {
                int longitudMaxima = prop.getLongitud().intValue();
                // Si hay separador decimal, compruebo por separado la parte entera y la decimal.
                if (valor.indexOf(".") != -1)
                {
                    // Separo la parte entera y la decimal para hacer las comprobaciones necesarias.
                    String parteEntera = valor.substring(0, valor.indexOf("."));
                    // Only the first dot splits the value. The integer part may have up to
                    // getLongitud characters and the decimal part up to getDecimales. A sign
                    // counts toward the integer part, so "-12.5" fails with length 2.
                    String parteDecimal = valor.substring(valor.indexOf(".") + 1, valor.length());

                    if (parteEntera.length() > longitudMaxima)
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append("La parte entera de ").append(valor).append(" del campo ").append(propiedad)
                                .append(" ha superado la longitud m\u00e1xima de ").append(longitudMaxima).append(" d\u00edgitos enteros");
                        throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresNumericos", sb.toString());
                    }

                    if (parteDecimal.length() > prop.getDecimales().intValue())
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append("La parte decimal de ").append(valor).append(" del campo ").append(propiedad)
                                .append(" ha superado la longitud m\u00e1xima de ").append(prop.getDecimales().intValue()).append(" digitos decimales");
                        throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresNumericos", sb.toString());
                    }

                    // La longitud total incluye el separador decimal.
                    longitudMaxima = prop.getLongitud().intValue() + prop.getDecimales().intValue() + 1;
                    // With a dot, a fixed length means integer digits plus decimals plus one. With
                    // length 5 and 2 decimals a value must be exactly 8 characters, as in
                    // "12345.67", so "12.5" is rejected.
                    if (prop.isLongitudFija())
                    {
                        if (valor.length() != longitudMaxima)
                        {
                            StringBuffer sb = new StringBuffer();
                            sb.append("El valor ").append(valor).append(" del campo ").append(propiedad)
                                    .append(" debe tener una longitud exacta de ").append(longitudMaxima).append(" caracteres");
                            throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresNumericos", sb.toString());
                        }
                    }
                }
                else
                {
                    // Without a dot only the integer length applies, whatever decimals the
                    // metadata declares, and a sign counts as one character.
                    if (valor.length() > longitudMaxima)
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append("El n\u00famero ").append(valor).append(" del campo ").append(propiedad)
                                .append(" ha superado la longitud m\u00e1xima de ").append(longitudMaxima).append(" d\u00edgitos");
                        throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresNumericos", sb.toString());
                    }

                    if (prop.isLongitudFija())
                    {
                        if (valor.length() != longitudMaxima)
                        {
                            StringBuffer sb = new StringBuffer();
                            sb.append("El valor ").append(valor).append(" del campo ").append(propiedad)
                                    .append(" debe tener una longitud exacta de ").append(longitudMaxima).append(" caracteres");
                            throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresNumericos", sb.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Método que procesa los campos de tipo fecha.
     *
     * @param prop  Propiedad del metadato que ha que procesar.
     * @throws ExcepcionTecnica En caso de error durante el procesado.
     */
    private void procesaValoresFecha(MetaPropiedad prop) throws ExcepcionTecnica
    {
        // Dates are passed on as given. Only the SQL is chosen here, and empty values become null,
        // or an error in a range.
        if (operador.equals("=="))
        {
            sql = new StringBuffer(propiedad).append(" BETWEEN ? AND ?");
        }
        else if (operador.equals("=") || operador.equals(":="))
        {
            sql = new StringBuffer();
            for (int i = 0; i < valores.length; i++)
            {
                if (valores[i] == null || valores[i].length() == 0)
                {
                    sql.append(propiedad).append(" IS NULL");
                }
                else
                {
                    sql.append(propiedad).append("=?");
                }

                if (i < valores.length - 1)
                {
                    sql.append(" OR ");
                }
            }
        }
        else if (operador.equals("<>"))
        {
            // Si hay valor, la condición se completa con un OR ... IS NULL.
            if (valores[0] == null || valores[0].length() == 0)
            {
                // Si se trata de un valor nulo, entonces basta con seleccionar todos los valores no nulos.
                sql = new StringBuffer(propiedad).append(" IS NOT NULL");
            }
            else
            {
                sql = new StringBuffer("(").append(propiedad).append(operador).append("? ").append("OR ").append(propiedad).append(" IS NULL)");
            }
        }
        else
        {
            sql = new StringBuffer(propiedad).append(operador).append("?");
        }

        // Procedo a formatear los valores nulos.
        String valor = null;
        for (int i = 0; i < valores.length; i++)
        {
            valor = valores[i];
            if (valor == null || valor.length() == 0)
            {
                if (operador.equals("=="))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Uno de los rangos del campo ").append(propiedad).append(" es nulo");
                    throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresFecha", sb.toString());
                }
                else
                {
                    valores[i] = null;
                }
            }
        }
    }

    /**
     * Método que procesa los campos de tipo fecha hora.
     *
     * @param prop  Propiedad del metadato que ha que procesar.
     * @throws ExcepcionTecnica En caso de error durante el procesado.
     */
    private void procesaValoresFechaHora(MetaPropiedad prop) throws ExcepcionTecnica
    {
        if (operador.equals("=="))
        {
            // Each end is completed on its own, so one end may carry a time and the other not.
            // Both ends are read before the empty-value loop at the end.
            sql = new StringBuffer(propiedad).append(" BETWEEN ? AND ?");

            // Si los valores no incluyen la hora, el rango abarca los días completos.
            if (valores[0] != null && valores[0].length() > 0 && valores[0].indexOf(":") == -1)
            {
                valores[0] = valores[0] + " 00:00:00";
            }
            if (valores[1] != null && valores[1].length() > 0 && valores[1].indexOf(":") == -1)
            {
                valores[1] = valores[1] + " 23:59:59";
            }
        }
        else if (operador.equals("=") || operador.equals(":="))
        {
            sql = new StringBuffer();
            for (int i = 0; i < valores.length; i++)
            {
                if (valores[i] == null || valores[i].length() == 0)
                {
                    sql.append(propiedad).append(" IS NULL");
                }
                else
                {
                    // Si el valor no incluye la hora, se busca por prefijo con LIKE.
                    if (valores[i].indexOf(":") == -1)
                    {
                        // A date-only value becomes a prefix pattern by appending %, so it matches
                        // any stored value that starts with that date.
                        sql.append(propiedad).append(" LIKE ?");
                        valores[i] = valores[i] + "%";
                    }
                    else
                    {
                        sql.append(propiedad).append(" = ?");
                    }
                }

                if (i < valores.length - 1)
                {
                    sql.append(" OR ");
                }
            }
        }
        else if (operador.equals("<>"))
        {
            // Si hay valor, la condición se completa con un OR ... IS NULL.
            if (valores[0] == null || valores[0].length() == 0)
            {
                // Si se trata de un valor nulo, entonces basta con seleccionar todos los valores no nulos.
                sql = new StringBuffer(propiedad).append(" IS NOT NULL");
            }
            else
            {
                if (valores[0].indexOf(":") == -1)
                {
                    // The same prefix rule applies with NOT LIKE, so every value starting with
                    // that date is excluded.
                    sql = new StringBuffer("(").append(propiedad).append(" NOT LIKE ").append("? ").append("OR ").append(propiedad).append(" IS NULL)");
                    valores[0] = valores[0] + "%";
                }
                else
                {
                    sql = new StringBuffer("(").append(propiedad).append(" <> ").append("? ").append("OR ")
                            .append(propiedad).append(" IS NULL)");
                }
            }
        }
        else
        {
            sql = new StringBuffer(propiedad).append(operador).append("?");

            // Si el valor no incluye la hora (no hay dos puntos), se completa con el inicio
            // o el fin del día según el operador.
            if (operador.equals(">") && valores[0].indexOf(":") == -1)
            {
                // Date-only bounds are completed so the day counts as a whole. > and <= use
                // 23:59:59, meaning after that day or up to its end. >= and < use 00:00:00,
                // meaning from that day or before it.
                valores[0] = valores[0] + " 23:59:59";
            }

            if (operador.equals(">=") && valores[0].indexOf(":") == -1)
            {
                valores[0] = valores[0] + " 00:00:00";
            }

            if (operador.equals("<") && valores[0].indexOf(":") == -1)
            {
                valores[0] = valores[0] + " 00:00:00";
            }

            if (operador.equals("<=") && valores[0].indexOf(":") == -1)
            {
                valores[0] = valores[0] + " 23:59:59";
            }
        }

        // Procedo a formatear los valores nulos.
        String valor = null;
        for (int i = 0; i < valores.length; i++)
        {
            valor = valores[i];
            if (valor == null || valor.length() == 0)
            {
                if (operador.equals("=="))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Uno de los rangos del campo ").append(propiedad).append(" es nulo");
                    throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresFecha", sb.toString());
                }
                else
                {
                    valores[i] = null;
                }
            }
        }
    }

    /**
     * Método que procesa los campos de tipo fecha.
     *
     * @param prop  Propiedad del metadato que ha que procesar.
     * @throws ExcepcionTecnica En caso de error durante el procesado.
     */
    private void procesaValoresDate(MetaPropiedad prop) throws ExcepcionTecnica
    {
        // As in the F path, the values themselves are not reformatted. Only the SQL and the
        // handling of empty values apply.
        if (operador.equals("=="))
        {
            sql = new StringBuffer(propiedad).append(" BETWEEN ? AND ?");
        }
        else if (!operador.equals("=") && !operador.equals(":="))
        {
            if (operador.equals("<>"))
            {
                // Si hay valor, la condición se completa con un OR ... IS NULL.
                if (valores[0] == null || valores[0].length() == 0)
                {
                    // Si se trata de un valor vacío, entonces basta con seleccionar todos los valores no nulos.
                    sql = new StringBuffer(propiedad).append(" IS NOT NULL");
                }
                else
                {
                    sql = new StringBuffer("(").append(propiedad).append(operador).append("? ").append("OR ").append(propiedad).append(" IS NULL)");
                }
            }
            else
            {
                // Other operators are written without spaces around them, e.g. "P<?", and only
                // valores[0] is bound.
                sql = new StringBuffer(propiedad).append(operador).append("?");
            }
        }
        // Si estamos aquí (o sea operador = o :=), hay que acordarse del valor nulo.
        else if (operador.equals("=") || operador.equals(":="))
        {
            sql = new StringBuffer();
            for (int i = 0; i < valores.length; i++)
            {
                if (valores[i] == null || valores[i].length() == 0)
                {
                    sql.append(propiedad).append(" IS NULL");
                }
                else
                {
                    sql.append(propiedad).append("=?");
                }

                if (i < valores.length - 1)
                {
                    sql.append(" OR ");
                }
            }
        }


        // Procedo a formatear los valores nulos.
        String valor = null;
        for (int i = 0; i < valores.length; i++)
        {
            valor = valores[i];
            if (valor == null || valor.length() == 0)
            {
                if (operador.equals("=="))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Uno de los rangos del campo ").append(propiedad).append(" es nulo");
                    throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresDate", sb.toString());
                }
                else
                {
                    valores[i] = null;
                }
            }
        }
    }
}
