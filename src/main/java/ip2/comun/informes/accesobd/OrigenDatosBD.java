package ip2.comun.informes.accesobd;

import ip2.comun.utilidades.desarrollo.DevHelper;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.sf.jasperreports.engine.JRResultSetDataSource;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Gestiona un origen de datos {@link IOrigenDatos} formado por sentencias SQL y parámetros de la BD.<br><br>
 *
 * Internamente esta clase traduce la sentencia proporcionada a SQL y a Jasper SQL, de forma que se dispone de
 * ambas independientemente de que se proporcionen al constructor sentencias SQL o Jasper SQL. La distinción
 * entre ellas se realiza comprobando la presencia de caracteres <code>'?'</code> y <code>'$P{'</code> que son
 * utilizados para indicar parámetros en SQL y Jasper SQL respectivamente.<br><br>
 * Por ejemplo para una sentencia Jasper SQL utilizada para realizar una consulta a una tabla: <br>
 * <code>select u.cif,u.nombre,u.c_postal from usuario u where u.cif between $P{cifDesde} and $P{cifHasta}</code>
 * se construiría un mapa con la asociación de parámetros: cifDesde=Cadena1, cifHasta=Cadena2.<br>
 * La información de los parámetros puede proporcionarse tanto por un {@link Map} de parámetros o una lista
 * ordenada de valores.<br><br>
 * Por ejemplo, el mismo caso anterior traduciría los parámetros a una lista tipo {@link LinkedList} con los valores
 * [Cadena1, Cadena2], en el orden en el que aparecen los parámetros en la sentencia.<br><br>
 * No pueden mezclarse parámetros SQL y Jasper SQL en la misma sentencia.<br><br>
 */
public class OrigenDatosBD extends OrigenDatos implements IOrigenDatos
{

        private static final long serialVersionUID = 1L;

        /** Sentencia SQL con parámetros '?'.<br><br> */
        private StringBuffer sentenciaSQL = null;

        /**
         * Sentencia Jasper SQL.<br><br>
         * Cuando se construye con una sentencia SQL se traduce cambiando cada '?' por un parámetro
         * $P{paramN}, siendo N la posición del parámetro.<br>
         * Cuando se construye directamente como Jasper SQL se conserva la sentencia proporcionada.<br><br>
         */
        private StringBuffer sentenciaJasperSQL = null;

        /**
         * Lista con los valores de los parámetros en el orden en el que aparecen en la sentencia
         * (el primer parámetro se sustituye por el primer valor de la lista, y así sucesivamente).<br><br>
         */
        private LinkedList<Object> valoresParametros = null;

        /**
         * Indica si deben realizarse validaciones de existencia de datos en el origen.<br><br>
         *
         */
        private Boolean validacionExistenciaDatosActivada = Boolean.FALSE;

        /**
         * Constructor sin sentencia, utilizado por las clases derivadas que asignan la sentencia y los
         * parámetros posteriormente. La validación de existencia de datos queda desactivada.<br><br>
         *
         */
        public OrigenDatosBD()
        {
                // Delegates with validation off. The statements and the parameter values stay null
                // until a subclass sets them through traducirSegunTipoSentencia and the setters.
                this(Boolean.FALSE);
        }

        /**
         * Constructor a partir de una sentencia Jasper SQL y el mapa de valores de sus parámetros.<br>
         *
         * @param sentenciaJasperSQL Cadena con la sentencia SQL con formato JasperSQL, un
         * ejemplo de JasperSQL es: "select u.cif,u.nombre,u.c_postal from usuario u where u.cif between $P{cifDesde} and $P{cifHasta}"
         * @param parametros Mapa con los valores de los parámetros identificados por el alias utilizado en la sentencia,
         * es OBLIGATORIO, al menos proporcionar un mapa vacío.<br>
         */
        public OrigenDatosBD(StringBuffer sentenciaJasperSQL,Map<String,Object> parametros)
        {
                this(sentenciaJasperSQL,parametros,Boolean.FALSE);
        }

        /**
         * Constructor genérico proporcionado una sentencia SQL y una lista ordenada de parámetros
         * para la consulta. El mapeo entre parámetros SQL (?) y Jasper ($P{id_parametro}) se realiza
         * internamente. El OrigenDatosBD no permitirá mezclar parámetros SQL con Jasper en la
         * misma sentencia.
         *
         * @param sentenciaSQL Cadena con la sentencia SQL con formato SQL, un
         * ejemplo de SQL es: "select u.cif,u.nombre,u.c_postal from usuario u where u.cif between ? and ?"
         * @param valoresParametros Lista con los valores de los parámetros en el orden en el que aparecen en la sentencia
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b>.<br>
         */
        public OrigenDatosBD(StringBuffer sentenciaSQL,LinkedList<Object> valoresParametros)
        {
                this(sentenciaSQL,valoresParametros,Boolean.FALSE);
        }

        /**
         * Constructor a partir de un resultSet ya obtenido, junto con la sentencia en ambos formatos y
         * los valores de sus parámetros.<br>
         *
         * @param resultSet Resultado con el que se rellena el report
         * @param sentenciaSQL Cadena con la sentencia SQL con formato SQL
         * @param valoresParametros Lista con los valores de los parámetros en el orden en el que aparecen en la sentencia
         * @param sentenciaJasperSQL Cadena con la sentencia SQL con formato JasperSQL
         * @param parametros Mapa con los parámetros
         */
        public OrigenDatosBD(ResultSet resultSet,StringBuffer sentenciaSQL,LinkedList<Object> valoresParametros,
                        StringBuffer sentenciaJasperSQL,Map<String,Object> parametros)
        {
                this(resultSet, sentenciaSQL, valoresParametros, sentenciaJasperSQL, parametros,Boolean.FALSE);
        }

        /**
         * Constructor a partir únicamente de una sentencia, sin valores de parámetros.<br><br>
         *
         * @param sentenciaSQL Cadena con la sentencia en formato SQL o JasperSQL
         */
        public OrigenDatosBD(StringBuffer sentenciaSQL)
        {
                this(sentenciaSQL,Boolean.FALSE);
        }



        /**
         * Constructor a partir únicamente del mapa de parámetros, sin sentencia.<br><br>
         *
         * @param parametros Mapa con los parámetros
         */
        public OrigenDatosBD(Map<String,Object> parametros)
        {
                this(parametros,Boolean.FALSE);
        }

        /**
         * Constructor sin sentencia, utilizado por las clases derivadas que asignan la sentencia y los
         * parámetros posteriormente.<br><br>
         *
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.<br>
         */
        public OrigenDatosBD(Boolean validacionExistenciaDatosActivada)
        {
                // Starts from an empty parameter map. The statement fields and valoresParametros
                // are left null here.
                super(new HashMap<String,Object>());
                DevHelper.
                comprobarArgumentosNulos(new String[]{"validacionExistenciaDatosActivada"}, new Object[]{validacionExistenciaDatosActivada}, "new OrigenDatosBD()");
                this.validacionExistenciaDatosActivada = validacionExistenciaDatosActivada;
        }
        /**
         * Constructor a partir de una sentencia Jasper SQL y el mapa de valores de sus parámetros.<br>
         *
         * @param sentenciaJasperSQL Cadena con la sentencia SQL con formato JasperSQL, un
         * ejemplo de JasperSQL es: "select u.cif,u.nombre,u.c_postal from usuario u where u.cif between $P{cifDesde} and $P{cifHasta}"
         * @param parametros Mapa con los valores de los parámetros identificados por el alias utilizado en la sentencia,
         * es OBLIGATORIO, al menos proporcionar un mapa vacío.<br>
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.<br>
         * @throws IllegalArgumentException cuando la sentencia no está en formato Jasper SQL.<br>
         */
        public OrigenDatosBD(StringBuffer sentenciaJasperSQL,Map<String,Object> parametros,Boolean validacionExistenciaDatosActivada)
        {
                // Java requires the super call first, so the superclass receives parametros before
                // the null check below runs.
                super(parametros);
                DevHelper.
                comprobarArgumentosNulos(new String[]{"sentenciaJasperSQL","parametros","validacionExistenciaDatosActivada"}, new Object[]{
                                sentenciaJasperSQL,parametros,validacionExistenciaDatosActivada},
                                "new OrigenDatosBD()");

                // Any statement without a '?' after its first character passes this test,
                // including one with no parameters at all. A mix of '?' and '$P{' throws from
                // inside the check. A statement without parameters is still handled by the SQL
                // branch of traducirSegunTipoSentencia, so sentenciaSQL keeps the given buffer and
                // sentenciaJasperSQL becomes a trimmed copy.
                if (!isSentenciaJasperSQL(sentenciaJasperSQL)) {
                        StringBuilder info = new StringBuilder("La sentencia proporcionada no viene en formato Jasper SQL y no podrá crearse el origen de datos. ");
                        info.append("Valor sentenciaJasperSQL=").append(sentenciaJasperSQL).append(". ");
                        throw new IllegalArgumentException(info.toString());
                }

                //Se traduce la sentencia del origen a los formatos SQL y Jasper SQL
                traducirSegunTipoSentencia(sentenciaJasperSQL);

                // Must be assigned before construirListaValoresParametros, which looks up each
                // name in this map. Example: "... between $P{cifDesde} and $P{cifHasta}" with
                // {cifDesde=A, cifHasta=B} gives the SQL "... between ? and ?" and the list [A,
                // B].
                this.parametros = parametros;

                //Construyo una LinkedList con los valores respetando el orden de los parámetros en la sentencia
                valoresParametros = construirListaValoresParametros();
                this.validacionExistenciaDatosActivada = validacionExistenciaDatosActivada;
        }

        /**
         * Constructor genérico proporcionado una sentencia SQL y una lista ordenada de parametro para la
         * consulta. El mapeo entre parametros SQL (?) y Jasper ($P{id_parametro}) se realiza internamente.
         * El OrigenDatosBD no permite mezclar parámetros SQL con Jasper en la misma sentencia.<br><br>
         *
         * @param sentenciaSQL Cadena con la sentencia SQL con formato SQL, un
         * ejemplo de SQL es: "select u.cif,u.nombre,u.c_postal from usuario u where u.cif between ? and ?"
         * @param valoresParametros Lista con los valores de los parámetros en el orden en el que aparecen en la sentencia
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.<br>
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b> o la sentencia
         * no esté en formato SQL.<br>
         */
        public OrigenDatosBD(StringBuffer sentenciaSQL,LinkedList<Object> valoresParametros,Boolean validacionExistenciaDatosActivada)
        {
                // Starts from an empty map, which is replaced below by the one built from the
                // values.
                super(new HashMap<String,Object>());
                DevHelper.comprobarArgumentosNulos(
                                new String[]{"sentenciaSQL","valoresParametros","validacionExistenciaDatosActivada"},
                                new Object[]{sentenciaSQL,valoresParametros,validacionExistenciaDatosActivada},
                                "new OrigenDatosBD()");
                // A statement with no parameters is also accepted as SQL. A mix of '?' and '$P{'
                // throws from inside the check.
                if (!isSentenciaSQL(sentenciaSQL)) {
                        StringBuilder info = new StringBuilder("La sentencia proporcionada no viene en formato SQL y no podrá crearse el origen de datos. ");
                        info.append("Valor sentenciaSQL=").append(sentenciaSQL).append(". ");
                        throw new IllegalArgumentException(info.toString());
                }
                //Se traduce la sentencia del origen a los formatos SQL y Jasper SQL
                traducirSegunTipoSentencia(sentenciaSQL);
                // Must be set before construirHashMapParametros, which reads the values by
                // position. Example: "a = ? and b = ?" with [X, Y] becomes "a = $P{param0} and b =
                // $P{param1}" and the map {param0=X, param1=Y}. Extra values stay in the list but
                // get no key.
                this.valoresParametros = valoresParametros;
                //Construyo un Map con los valores respetando el orden de los parámetros ?
                parametros = construirHashMapParametros();
                this.validacionExistenciaDatosActivada = validacionExistenciaDatosActivada;
        }

        /**
         * Constructor a partir de un resultSet ya obtenido, junto con la sentencia en ambos formatos y
         * los valores de sus parámetros.<br><br>
         *
         * @param resultSet Resultado con el que se rellena el report
         * @param sentenciaSQL Cadena con la sentencia SQL con formato SQL
         * @param valoresParametros Lista con los valores de los parámetros en el orden en el que aparecen en la sentencia
         * @param sentenciaJasperSQL Cadena con la sentencia SQL con formato JasperSQL
         * @param parametros Mapa con los parámetros
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.<br>
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b>.<br>
         */
        public OrigenDatosBD(ResultSet resultSet,StringBuffer sentenciaSQL,LinkedList<Object> valoresParametros,
                        StringBuffer sentenciaJasperSQL,Map<String,Object> parametros,Boolean validacionExistenciaDatosActivada)
        {
                // The statements and values are stored exactly as given. Nothing here translates
                // them or checks that they match each other.
                super(parametros);
                DevHelper.comprobarArgumentosNulos(new String[]{"resultSet","sentenciaSQL","valoresParametros","sentenciaJasperSQL","validacionExistenciaDatosActivada"},
                                new Object[]{resultSet,sentenciaSQL,valoresParametros,sentenciaJasperSQL,validacionExistenciaDatosActivada},
                                "new OrigenDatosBD()");
                // The parametros map is not part of this check. Reaching the else branch with a
                // null among these five arguments throws IllegalArgumentException, and the message
                // lists all of them.
                if (resultSet != null && sentenciaSQL != null && valoresParametros != null && sentenciaJasperSQL != null && validacionExistenciaDatosActivada != null) {
                        //Es el resultSet para rellenar directamente el report
                        this.jrDataSource = new JRResultSetDataSource(resultSet);
                        //Los valores a enviar por cada interrogante ? de la sentencia
                        this.valoresParametros = valoresParametros;
                        // The buffers are kept by reference, not copied, so later changes made by
                        // the caller show up in this data source.
                        this.sentenciaSQL = sentenciaSQL;
                        this.sentenciaJasperSQL = sentenciaJasperSQL;
                        this.validacionExistenciaDatosActivada = validacionExistenciaDatosActivada;
                }else{
                        StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
                        info.append(getClass().getName()).append( " es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
                        info.append("resultSet=").append((resultSet)).append(", ");
                        info.append("sentenciaSQL=").append((sentenciaSQL)).append(", ");
                        info.append("valoresParametros=").append((valoresParametros)).append(", ");
                        info.append("sentenciaJasperSQL=").append((sentenciaJasperSQL)).append(", ");
                        info.append("validacionExistenciaDatosActivada=").append((validacionExistenciaDatosActivada)).append(". ");
                        throw new IllegalArgumentException(info.toString());
                }
        }

    /**
         * Constructor a partir únicamente de una sentencia, en formato SQL o Jasper SQL, sin valores de
         * parámetros. Se guarda la sentencia en ambos formatos y se inicializan vacíos el mapa y la lista
         * de parámetros.<br><br>
         *
         * @param sentenciaSQL Cadena con la sentencia, un ejemplo puede ser:
         * "select u.cif,u.nombre,u.c_postal from usuario u where u.cif between ? and ?"
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.<br>
         */
        public OrigenDatosBD(StringBuffer sentenciaSQL,Boolean validacionExistenciaDatosActivada)
        {
                // The format is detected while translating. A mix of '?' and '$P{' throws there.
                super(new HashMap<String,Object>());
                DevHelper.comprobarArgumentosNulos(new String[]{"sentenciaSQL","validacionExistenciaDatosActivada"},
                                new Object[]{sentenciaSQL,validacionExistenciaDatosActivada},
                                "new OrigenDatosBD()");

                //Se traduce la sentencia del origen a los formatos SQL y Jasper SQL
                traducirSegunTipoSentencia(sentenciaSQL);

                //No podrá construirse un Map de parámetros ya que los valores de parámetros para rellenar la sentencia no
                //han sido proporcionados
                this.parametros = new HashMap<String,Object>();

                //En este punto sólo se construye una lista vacía de parámetros
                valoresParametros = new LinkedList<Object>();

                // Both the map and the list stay empty even when the statement has parameters.
                this.validacionExistenciaDatosActivada = validacionExistenciaDatosActivada;
        }

        /**
         * Constructor a partir únicamente del mapa de parámetros, sin sentencia.
         *
         * @param parametros Mapa con los parámetros
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.
         */
        public OrigenDatosBD(Map<String,Object> parametros,Boolean validacionExistenciaDatosActivada) {
                // There is no null check here. Unless the superclass rejects a null map, values()
                // throws NullPointerException. The list follows the map's iteration order, which
                // for a HashMap has no defined order. The statement fields stay null.
                super(parametros);

                //Los valores de los parámetros se extraen únicamente de los valores del Map de parámetros
                valoresParametros = new LinkedList<Object>(parametros.values());

                this.validacionExistenciaDatosActivada = validacionExistenciaDatosActivada;
        }

        /**
         * Devuelve la sentencia SQL de este origen de datos.<br><br>
         * @return La sentencia en formato SQL
         */
        public StringBuffer getSentenciaSQL()
        {
                // Returns the stored buffer itself, not a copy. It is null after the no-argument
                // and map-only constructors.
                return sentenciaSQL;
        }

        /**
         * Sentencia Jasper SQL de este origen de datos.<br>
         *
         * @return La sentencia en formato JasperSQL.<br><br>
         */
        public StringBuffer getSentenciaJasperSQL()
        {
                // Returns the stored buffer itself, not a copy. It is null after the no-argument
                // and map-only constructors.
                return sentenciaJasperSQL;
        }

        /**
         * Asigna la lista con los valores de parámetros de la sentencia, en el orden en el que aparecen
         * los parámetros en ella.<br><br>
         *
         * @param valoresParametros
         */
        protected void setValoresParametros(LinkedList<Object> valoresParametros)
        {
                // The parameter map is not rebuilt here. OrigenDatosMetaEstructura calls
                // setParametros(construirHashMapParametros()) right after this.
                this.valoresParametros = valoresParametros;
        }

        /**
         * Lista con los valores de parámetros de la sentencia, en el orden en el que aparecen
         * los parámetros en ella.<br><br>
         *
         * @return Lista con los valores de parámetros de la sentencia en el orden de utilización.<br><br>
         */
        public LinkedList<Object> getValoresParametros()
        {
                // Returns the live list, not a copy.
                return valoresParametros;
        }

        /**
         * Activa o desactiva la validación de existencia de datos en el origen.<br><br>
         *
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia de datos
         */
        public void setValidacionExistenciaDatosActivada(Boolean validacionExistenciaDatosActivada)
        {
                // Unlike the constructors, this accepts null without a check.
                this.validacionExistenciaDatosActivada = validacionExistenciaDatosActivada;
        }

        /**
         * Indica si deben realizarse validaciones de existencia de datos en el origen.<br><br>
         *
         * @return true si la validación está activada, false en otro caso.<br><br>
         */
        public Boolean isValidacionExistenciaDatosActivada()
        {
                return validacionExistenciaDatosActivada;
        }




        /**
         * Realiza la traducción de sentencias al tipo de sentencia necesario (SQL o JasperSQL) buscando
         * los tipos de sentencia existentes.<br>
         *
         * @param sentencia Sentencia SQL con cualquiera de los dos tipos de parámetros permitidos (pero no combinados)
         *
         */
        protected void traducirSegunTipoSentencia(StringBuffer sentencia)
        {
                //Depende del tipo de sentencia proporcionada se traducira
                if(isSentenciaSQL(sentencia))
                {
                        //Conservo la original
                        sentenciaSQL = sentencia;
                        //Traduzco de SQL a JasperSQL (cambiar '?' por '$P{param0}')
                        sentenciaJasperSQL = sqlToJasperSQL(sentencia);
                }
                else if(isSentenciaJasperSQL(sentencia))
                {
                        //Traduzco de JasperSQL a SQL (cambiar '$P{...}' por '?')
                        sentenciaSQL = jasperSQLToSql(sentencia);
                        //Se mantendrá la JasperSQL proporcionada
                        sentenciaJasperSQL = sentencia;
                }
        }


        /**
         * Traducción de sentencia SQL a JasperSQL, buscar parámetros ('?') y cambiarlos por un alias
         * utilizable por Jasper.<br><br>
         *
         * @param sentenSQL
         * @return Se construye una nueva sentencia JasperSQL sustituyendo los '?' por los alias $P{param0},
         * $P{param1}... según su posición.<br><br>
         */
        private StringBuffer sqlToJasperSQL(StringBuffer sentenSQL)
        {
                StringBuffer sentenciaTraducida = new StringBuffer();
                // Splitting the trimmed text on '?' drops trailing empty pieces. So "a = ? and b =
                // ?" yields ["a = ", " and b = "], and a final '?' leaves no piece after it.
                String[] sqlPartido =  sentenSQL.toString().trim().split("\\?");
                // The last-piece test reads the trimmed argument, the same text that is split. Every
                // other piece is followed by "$P{paramN}", with N its index. For example, "a = ?
                // and b = ? order by x" becomes "a = $P{param0} and b = $P{param1} order by x".
                for (int i = 0; i < sqlPartido.length ; i++) {
                        //El último trozo sólo lleva parámetro detrás si la sentencia termina en '?'
                        if(i == sqlPartido.length-1 && !sentenSQL.toString().trim().endsWith("?"))
                                sentenciaTraducida.append(sqlPartido[i]);
                        else
                        {
                                sentenciaTraducida.append(sqlPartido[i]).append("$P{param").append(i).append('}');
                        }
                }
                // Always a new buffer, never the argument.
                return sentenciaTraducida;
        }

        /**
         *
         * Traducción de sentencia JasperSQL a SQL, buscar parámetros ($P{param0}) y cambiarlos por '?'.<br>
         *
         * @param sentenJasperSQL
         * @return Se construye una nueva sentencia SQL utilizando parámetros JDBC (?).<br><br>
         *
         */
        private StringBuffer jasperSQLToSql(StringBuffer sentenJasperSQL)
        {
                StringBuffer sentenciaTraducida = new StringBuffer();
                // Example: "between $P{cifDesde} and $P{cifHasta}" splits into ["between ",
                // "cifDesde} and ", "cifHasta}"] and is rebuilt as "between ? and ?".
                String[] sentenciaPartida =  sentenJasperSQL.toString().trim().split("\\$P\\{");
                for (int i = 0; i < sentenciaPartida.length; i++) {
                        // Any piece, the first one included, with a '}' after its first character
                        // loses the text up to that '}', which is replaced by '?'. Names are
                        // dropped, and the '?' marks follow the order of appearance. A repeated
                        // name yields one '?' per occurrence.
                        if(sentenciaPartida[i].indexOf("}")>0)
                                //Me quedo con lo posterior a } y el parámetro lo sustituyo por '?' como en JDBC
                                sentenciaTraducida.append('?').append(sentenciaPartida[i].substring(sentenciaPartida[i].indexOf("}")+1, sentenciaPartida[i].length()));
                        else
                                //No es un parametro simplemente llevarme la cadena SQL sin cambios.
                                sentenciaTraducida.append(sentenciaPartida[i]);
                }
                return sentenciaTraducida;
        }


        /**
         * Construye un Map con los parámetros utilizados en la sentencia Jasper SQL ligados a cada valor
         * de parámetro contenido en la lista de valores de parámetros.<br>
         * Se utilizan los parámetros de $P{} para identificar en Map &lt;nombreParametro,valor&gt; los valores
         * que en la lista están ordenados por posición.<br><br>
         *
         *
         * @return Mapa de valores &lt;key,valor&gt; de parámetros Jasper desordenado.<br><br>
         */
        protected Map<String,Object> construirHashMapParametros()
        {
                //Obtengo la sentencia sin modificaciones y la particiono buscando '$P{'
                //Para sentencia Jasper SQL select ... from... cif between $P{cifDesde} and $P{cifHasta}
                //partido => "select... between " | "cifDesde} and " | "cifHasta}"
                String[] sqlPartido =  sentenciaJasperSQL.toString().trim().split("\\$P\\{");

                //HashMap de parámetros <idParametro,valor>
                HashMap<String,Object> parametros = new HashMap<String,Object>();

                //A partir del segundo trozo cada uno empieza por un identificador de parámetro
                for (int i = 1; i < sqlPartido.length ; i++) {

                        //Tiene que existir un cierre de parametro '}' tras el identificador
                        if(sqlPartido[i].indexOf("}")>0)
                        {
                                //El identificador es lo anterior a '}', su valor es el de la misma posición en la lista
                                parametros.put(sqlPartido[i].trim().substring(0, sqlPartido[i].trim().indexOf("}")).trim(),
                                                valoresParametros.get(i-1));
                        }
                        else
                        {
                                // Reached when a piece after '$P{' has no '}' after its first
                                // character, as in "$P{cifDesde and".
                                StringBuilder info = new StringBuilder("La sentencia Jasper SQL proporcionada no es correcta. Alguno de los parámetros no se ha cerrado ");
                                info.append("correctamente. El parámetro que no se cerró con } fue ").append(sqlPartido[i].trim().substring(0,sqlPartido[i].trim().indexOf(" ")).trim());
                                throw new IllegalArgumentException(info.toString());
                        }
                }

                // Keys are the trimmed names between '$P{' and '}'. Each value is the list element
                // at the same position, so the first name gets element 0. A repeated name keeps
                // the value of its last occurrence. Fewer list elements than parameters makes
                // LinkedList.get throw IndexOutOfBoundsException.
                return parametros;
        }

        /**
         * Construye una lista donde se agruparán los valores para completar la sentencia.<br>
         *
         * @return La lista con los parámetros de la sentencia respetando el orden de aparición.<br><br>
         */
        private LinkedList<Object> construirListaValoresParametros()
        {
                //Lista que contiene los valores de los parámetros
                LinkedList<Object> valoresParametros = new LinkedList<Object>();

                //Obtengo la sentencia sin modificaciones y la particiono buscando '$P{'
                //Para sentencia Jasper SQL: select ... from... cif between $P{cifDesde} and $P{cifHasta}
                //partido => "select... between " | "cifDesde} and " | "cifHasta}"
                String[] sqlPartido =  sentenciaJasperSQL.toString().trim().split("\\$P\\{");

                // Starts at 1 because piece 0 is the text before the first '$P{'. One entry is
                // added per occurrence, so a repeated name adds its value again and the list lines
                // up with the '?' marks of the translated SQL. A name missing from the map adds
                // null.
                for (int i = 1; i < sqlPartido.length; i++) {
                        //Tiene que existir un cierre de parametro '}' tras el identificador
                        if(sqlPartido[i].indexOf("}")>0)
                        {
                                //Lo anterior a '}' es el nombre del parámetro, con él se recupera su valor del mapa
                                valoresParametros.add(parametros.get(sqlPartido[i].trim().substring(0, sqlPartido[i].trim().indexOf("}")).trim()));
                        }
                        else
                        {
                                // Reached when a piece after '$P{' has no '}' after its first
                                // character.
                                StringBuilder info = new StringBuilder("La sentencia Jasper SQL proporcionada no es correcta. Alguno de los parámetros no se ha cerrado ");
                                info.append("correctamente. El parámetro que no se cerró con } fue ").append(sqlPartido[i].trim().substring(0,sqlPartido[i].trim().indexOf(" ")).trim());
                                throw new IllegalArgumentException(info.toString());
                        }
                }

                // The order follows appearance in the statement, not the map's order.
                return valoresParametros;
        }



        /**
         * Indica si la sentencia proporcionada está escrita como SQL.<br>
         * <br><br><b>IMPORTANTE: </b> Se distingue mediante '?' o '$P{' presentes en la cadena sentencia. Una
         * sentencia sin ninguno de ellos se considera SQL.
         *
         * @param sentencia Sentencia por la que discriminar si es SQL
         * @return true si es sentencia SQL y false en otro caso (sentencia JasperSQL).<br>
         * @throws IllegalArgumentException cuando sea una sentencia donde se mezclan parámetros SQL ('?') y
         * Jasper ('$P{alias}')
         */
        private boolean isSentenciaSQL(StringBuffer sentencia)
        {
                // Markers are found with indexOf(...) > 0, so a '?' or '$P{' at the very first
                // character is not counted.
                boolean sentenciaSQL = true;

                //Ambos indican formatos distintos, no podrán mezclarse...
                if(sentencia.indexOf("?")>0 && sentencia.indexOf("$P{")>0)
                {
                        // The mixed case is tested first, so a statement with both markers always
                        // fails instead of being classified by whichever marker is tested next.
                        StringBuilder info = new StringBuilder("Las sentencias a utilizar en el origen de datos tipo ");
                        info.append( getClass().getName()).append(" aceptan parámetros tipo SQL (?) o tipo JasperReports (${idParametro}) pero no pueden ");
                        info.append("mezclarse. La sentencia proporcionada es: ").append(sentencia.toString());
                        throw new IllegalArgumentException(info.toString());

                }
                else if(sentencia.indexOf("?")>0)
                {
                        //Parámetros SQL
                        sentenciaSQL = true;
                }
                else if(sentencia.indexOf("$P{")>0)
                {
                        //Parámetros Jasper SQL
                        sentenciaSQL = false;
                }
                else
                {
                        //Sin parametros, se considera SQL
                        sentenciaSQL = true;
                }

                // Only a statement with '$P{' and no '?' returns false. One without markers counts
                // as SQL.
                return sentenciaSQL;
        }

        /**
         * Indica si la sentencia proporcionada está escrita como JasperSQL. Una sentencia sin
         * parámetros '?' se considera JasperSQL.<br><br>
         *
         * @see #isSentenciaSQL(StringBuffer)
         * @throws IllegalArgumentException cuando la sentencia proporcionada se mezclan parámetros SQL ('?') y Jasper ('$P{alias}')
         * @return Indica si la sentencia proporcionada está escrita como JasperSQL (no SQL).<br><br>
         */
        private boolean isSentenciaJasperSQL(StringBuffer sentencia)
        {
                // This uses the same indexOf > 0 rule as isSentenciaSQL.
                boolean sentenciaJasperSQL = true;

                //Ambos indican formatos distintos, no podrán mezclarse...
                if(sentencia.indexOf("?")>0 && sentencia.indexOf("$P{")>0)
                {
                        StringBuilder info = new StringBuilder("Las sentencias a utilizar en el origen de datos tipo ");
                        info.append( getClass().getName()).append(" aceptan parámetros tipo SQL (?) o tipo JasperReports (${idParametro}) pero no pueden ");
                        info.append("mezclarse. La sentencia proporcionada es: ").append(sentencia.toString());
                        throw new IllegalArgumentException(info.toString());

                }
                else if(sentencia.indexOf("?")>0)
                {
                        //Parámetros SQL
                        sentenciaJasperSQL = false;
                }
                else
                {
                        //Sin parámetros '?' se considera JasperSQL
                        sentenciaJasperSQL = true;
                }

                // Returns true whenever no '?' is found, so a statement without markers counts as
                // both SQL and Jasper SQL. traducirSegunTipoSentencia tests SQL first, so such a
                // statement is handled as SQL.
                return sentenciaJasperSQL;
        }

        /**
         * Versión resumida para el debug.<br><br>
         *
         * @return Con indicación de clase y datos completos del objeto.<br><br>
         *
         * @see Object#toString()
         */
        @Override
        public String toString()
        {
                // reflectionToString includes every field, so the text holds the full statements
                // and every parameter value.
                StringBuilder info = new StringBuilder("{").append(getClass().getName()).append(" >>> [")
                .append(ToStringBuilder.reflectionToString(this)).append("]}");

                return info.toString();
        }


}
