package ip2.comun.bdgenerico.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A instancias de esta clase se la usa para configurar un objeto que puede ser pasado como par&aacute;metro
 * a los m&eacute;todos p&uacute;blicos de las clases <code>BDGenerico</code> o <code>ProcedimientoGenerico</code>.
 *
 * La conformaci&oacute;n del objeto variar&aacute; seg&uacute;n la funci&oacute;n que se quiera realizar.
 *
 * Por ejemplo: Para realizar INSERT podr&iacute;amos construir un objeto MetaSentencia
 * de la forma siguiente:
 * <pre style="color: cornflowerblue;">
 * MetaSentencia sentencia = new MetaSentencia("AUD_RESERVAS_PUESTOS_PISCINA",
 *      "ID_PUESTO=321|COD_ACTIVIDAD=54|COD_TIP_RESERVA=654|FEC_RESERVA_INI=20101202|FEC_RESERVA_FIN=20101203",
 *      "", "", "A");
 * </pre>
 * <h3>Notas sobre las propiedades que se utilizan en las consultas</h3>
 *
 * Al crear un instancia de esta clase se deber&aacute;n especificar al menos las 5 primeras
 * variables de esta clase: las tablas a manejar, los campos, las condiciones de los campos,
 * los ordenamientos de los campos y el tipo de acci&oacute;n (A = alta; B= baja; M = modifiaci&oacute;n;
 * C = consulta), as&iacute; como su nombre o descriptor de la consulta (s&oacute;lo se requiero cuando va a ser de
 * tipo <em>C</em>).<br>
 * Los dem&aacute;s par&aacute;metros, si se especifican a <em>null</em>, se interpretan como que no se aplica
 * su contenido.<br>
 *
 * <h4>Tablas (<code>tablas</code>)</h4>
 *
 * El campo tablas, que podr&aacute; contener a un &uacute;nico nombre de tabla o un
 * conjunto de nombres de tablas ligadas entre si mediante la sentencia INNER JOIN.<br>
 *
 * Para manejar consultas con varias tablas se pueden especificar una o m&aacute;s tablas. La
 * forma de hacerlo es indicar en el campo tablas (este argumento) una cadena de texto con los
 * nombres de las tablas separadas por coma. La aplicaci&oacute;n realizar&aacute;
 * autom&aacute;ticamente una consulta con INNER JOIN de tablas.<br>
 *
 * Para ello se deben tener en cuenta otros argumentos. Por ejemplo, si se quiere hacer un JOIN
 * de las tablas TAB_A, TAB_B, TAB_C, TAB_D se podr&aacute; hacer de dos maneras:
 * <ul>
 * <li>Usando el concepto de <strong>relaci&oacute;n padre-hijo</strong> indicando en los campos
 * del argumento camposValor del constructor.<br>
 * Se indicar&aacute; por ejemplo TAB_A.ID_A_PADRE=TAB_B.ID_B y TAB_B.ID_B_PADRE=TAB_C.ID_C y
 * todo funcionar&aacute; a la perfecci&oacute;n.</li>
 * <li><strong>Diciendo expl&iacute;citamente c&oacute;mo se debe realizar el inner join</strong>
 * usando el argumento joins del constructor. Por ejemplo, si se quisiera hacer un join entre las
 * tablas A, B, C, D podr&iacute;amos indicar lo siguiente en el argumento joins:<br>
 * <code>
 * TAB_A INNER JOIN
 * (TAB_B INNER JOIN
 * (TAB_C INNER JOIN TAB_D ON TAB_D.C_D = TAB_C.C_C) ON TAB_C.C_B = TAB_B.C_B)
 * ON TAB_B.C_A = TAB_A.C_A
 * </code>
 * Para evitar problemas, se aconseja indicar entre par&eacute;ntesis el join de todas las
 * tablas.
 * </ul>
 * Debe saber que si no especifica ninguna tabla se producir&aacute; un error.<br>
 *
 * Otra forma posible es que se especifique el nombre de una superesstructura existente; entonces
 * el acceso realizado a las tablas se realizar&aacute; sobre el conjunto de vistas asociadas
 * a la superestructura que el usuario tenga permitido.
 *
 * <h4>Campos (<code>camposValor</code>)</h4>
 *
 * El campo camposValor, que es la cadena de caracteres que aparecer&aacute;n en la sentencia SQL
 * de tipo SELECT justo detr&aacute;s del literal <em>select</em>.<br>
 * Las columnas que se indique en <code>camposValor</code> ser&aacute;n traducidas a expresiones
 * SQL relativas a las vistas de objetos de la base de datos que interpretan campos l&oacute;gicos
 * para las distintas superestructuras y est&aacute;n usando campos f&iacute;sicos de tablas.<br>
 *
 * Si se realiza un UPDATE o INSERT el significado ser&aacute; diferente. Se pueden realizar
 * operaciones sin dificultad: <code>camposValor="COD_TIP_RESERVA=COD_TIP_RESERVA+1"</code>
 *
 * <h4>Condiciones (<code>condiciones</code>)</h4>
 *
 * El campo condiciones, las condiciones, separadas por el caracter <em>|</em>, con las que
 * se realice la sentencia SQL. De esta manera podremos filtrar los datos cuando se pida informaci&oacute;n
 * sobre ellos.<br>
 * Las columnas y los filtros indicadas en <code>condiciones</code> ser&aacute;n traducidas
 * a expresiones SQL relativas a las vistas de objetos de la base de datos que interpretan campos
 * l&oacute;gicos para las distintas superestructuras y est&aacute;n usando campos f&iacute;sicos
 * de tablas.<br>
 *
 * <h4>Ordenamientos (<code>ordenamientos</code>)</h4>
 *
 * El campo ordenamientos especifica lo que aparece en el ORDER BY de la sentencia SQL para indicar
 * la forma en que los conjuntos resultantes de una consulta SQL ser&aacute;n ordenados.<br>
 * Si se especifica el conjunto de campos, por defecto, se considera ordenaci&oacute;n ascendente.
 * Sin embargo, se pude utilizar ordenaci&oacute;n descendente con la palabra <em>desc</em> o
 * le palabra <em>asc</em> para la ascendente (expl&iacute;cita, aunque es el argumento valor
 * por defecto).<br>
 *
 * <h4>Agregaci&oacute;n de datos (<code>agregacion</code>)</h4>
 *
 * Este campo admite <code>null</code>.<br>
 *
 * El par&aacute;metro agregacion, que se tiene en cuenta a
 * la hora de generar implicitamente la cl&aacute;usula GROUP BY en una sentencia SQL.<br>
 *
 * Se puede pasar como valor de este argumento <code>null</code>. No pasa nada porque ser&aacute;
 * tratado como una cadena de caracteres vac&iacute;a &quot;&quot;.<br>
 *
 * La aplicaci&oacute;n tiene los siguientes criterios a la hora de determinar si se agrega
 * o no con GROUP BY:
 * <ul>
 * <li>Si se define como agregaci&oacute;n con un valor diferente a &quot;&quot; la aplicaci&oacute;n
 * considera que se van a hacer funciones de agregaci&oacute;n en la claúsula select y por lo tanto
 * genera un <code>GROUP BY</code>.</li>
 * <li>Si el valor de agregaci&oacute;n est&aacute; a vacío &quot;&quot; la aplicaci&oacute;n busca
 * si en la cláusula SELECT se encuentran funciones de agregaci&oacute;n.</li>
 * </ul>
 *
 * <h5>Configuraci&oacute;n con el argumento <code>agregacion</code> definido</h5>
 *
 * Cuando en la cl&aacute;usula SELECT no se encuentran funciones de agregaci&oacute;n.<br>
 *
 * El valor de agregaci&oacute;n puede ser una de las columnas que se han recuperado separadas por
 * el caracter <em>|</em> para indicar una agregaci&oacute;n simple.
 *
 * <h5>Configuraci&oacute;n con el argumento <code>agregacion</code> sin definir</h5>
 *
 * Cuando se hace una agregaci&oacute;n se deben seguir las siguientes reglas:<br>
 * <i>Todas las columnas que se encuentren en SELECT sin funci&oacute;n de agregaci&oacute;n
 * (SUM, COUNT, AVG, MIN, MAX) deben aparecer en GROUP BY.</i><br>
 * En nuestro caso, la aplicaci&oacute;n se encarga de hacer esto y deja libertad para utilizar
 * las que se desee.<br>
 * Por ejemplo, podr&iacute;amos hacer:<br>
 *
 * <em>camposValor="COD_TIP_RESERVA|FEC_RESERVA_INI|FEC_RESERVA_FIN<strong>|count(*)</strong>"</em><br>
 *
 * Izquierda: camposValor se interpretar&aacute; como
 * <em>COD_TIP_RESERVA, FEC_RESERVA_INI, FEC_RESERVA_FIN</em>, respectivamente. La columna
 * resultante del campo count(*) aparecer&aacute; para cada grupo existente.<br>
 * Derecha: se marcan en negrita las columnas de agregaci&oacute;n. En esta ocasi&oacute;n
 * la agregaci&oacute;n va a formar parte de dos columnas distintas del SELECT de la SQL
 * resultante.
 *
 * <h4>Cl&aacute;usula JOINS (<code>joins</code>)</h4>
 *
 * Se debe utilizar esta cl&aacute;usula cuando se quiera definir expl&iacute;citamente c&oacute;mo
 * se debe hacer el join de la consulta.
 *
 * <h4>Filtro SQL (<code>filtroSql</code>)</h4>
 *
 * La cl&aacute;usula otros filtros SQL, que no formar&aacute;n parte
 * del criterio de filtrado de la aplicaci&oacute;n y ser&aacute;n incorporadas tal cual a la sentencia SQL.<br>
 * Esta cl&aacute;usula admite <code>null</code>.<br>
 *
 * <h4>M&aacute;ximo n&uacute;mero de registros (<code>maxRegistros</code>)</h4>
 *
 * El argumento maxRegistros indica el n&uacute;mero m&aacute;ximo de registros a sacar como
 * resultado de ejecutar la operaci&oacute;n.
 *
 * <h4>Logeado de operaci&oacute;n (<code>logHabilitado</code>)</h4>
 *
 * Se debe poner a <code>true</code> si se desea que la operaci&oacute;n sea anotada en log.<br>
 * Si se deja a <code>false</code> el registro de dicha operaci&oacute;n no ser&aacute;
 * anotado.
 *
 * <h4>Usuario (<code>codUsuario</code>)</h4>
 *
 * Este campo se utiliza para registrar, en su caso, al usuario.<br>
 *
 */
public class MetaSentencia
{

    /** Tipo de operaci&oacute;n: ALTA. */
    @Deprecated
    public static final String TIPO_ACCION_ALTA = "A";

    /** Tipo de operaci&oacute;n: MODIFICACION. */
    @Deprecated
    public static final String TIPO_ACCION_MODIFICACION = "M";

    /** Tipo de operaci&oacute;n: ALTA O MODIFICACION. */
    @Deprecated
    public static final String TIPO_ACCION_ALTA_MODIFICACION = "AM";

    /** Tipo de operaci&oacute;n: BAJA. */
    @Deprecated
    public static final String TIPO_ACCION_BAJA = "B";

    /** Tipo de operaci&oacute;n: CONSULTA. */
    @Deprecated
    public static final String TIPO_ACCION_CONSULTA = "C";

    /** M&aacute;ximo de registros a devolver por defecto. */
    @Deprecated
    public static final int MAX_REGISTROS_A_DEVOLVER = 250;

    /**
     * 1 si se espera una l&iacute;nea como resultado de una consulta.<br>
     * Si se quiere aplicar a actualizaciones este valor est&aacute; permitido.<br>
     * Se permite una actualizaci&oacute;n de uno o m&aacute;s registros si se requiere con
     * la condici&oacute;n que nos interese.
     */
    @Deprecated
    public static final String MAX_REGISTROS_UNO = "1";

    /**
     * 1N Se espera al menos una l&iacute;nea; en ningún caso se devolver&aacute;n m&aacute;s
     * de las indicadas por MAX_REGISTROS_A_DEVOLVER.<br>
     * Si se quiere aplicar a actualizaciones este valor está permitido.<br>
     * Se permite una actualizaci&oacute;n de uno o m&aacute;s registros si se requiere con
     * la condici&oacute;n que nos interese.
     */
    @Deprecated
    public static final String MAX_REGISTROS_AL_MENOS_UNO = "1N";

    /**
     * 0N Se espera m&aacute;s de una l&iacute;nea; en ningún caso se devolver&aacute;n m&aacute;s
     * de las indicadas por MAX_REGISTROS_A_DEVOLVER.<br>
     * Este valor sirve también para actualizar y borra o eliminar m&aacute;s de uno.
     */
    @Deprecated
    public static final String MAX_REGISTROS_CERO_O_MAS = "0N";

    /**
     * El tipo de operaci&oacute;n a realizar como ALTA, MODIFICACION, ALTA O MODIFICACION,
     * BAJA o CONSULTA
     */
    private String tipoAccion;

    /**
     * El nombre de las tablas para la operaci&oacute;n.<br>
     * Si hay que manejar varias tablas se deber&aacute;n separar por comas.
     */
    private String tablas;

    /**
     * El conjunto de campos con su valor en el SQL, separados por <em>|</em>.<br>
     * Si se trata de una consulta ser&aacute;n los campos recuperados.
     * Si se trata de una actualizaci&oacute;n, se presentan los campos a actualizar con los valores nuevos.
     * Si se trata de una inserci&oacute;n, se ven as&iacute; tambi&eacute;n los campos con
     * sus correspondientes valores.
     * Si se trata de un borrado, este par&aacute;metro s&oacute;lo es importante cuando se especifica una variable CUSTODIA.
     */
    private String camposValor;

    /**
     * Las condiciones de filtrado.<br>
     * El conjunto de campos que no son actualizados, de menor interés que
     * el anterior, forma parte del filtro de condiciones ( WHERE ).<br>
     * Las condiciones se separan por <em>|</em>.
     */
    private String condiciones;

    /**
     * El conjunto de campos de ordenamiento.<br>
     * Se tienen en cuenta para definir el ORDER BY en las consultas.<br>
     * Los campos se separan por comas.
     */
    private String ordenamientos;

    /**
     * Los campos a recuperar para realizar la agregaci&oacute;n.
     * Se utiliza para generar el GROUP BY.
     */
    private String agregacion;

    /**
     * El nombre de las tablas que se incluir&aacute;n en un INNER JOIN.<br>
     * Si viene informado se usa para definir el JOIN.<br>
     * Si no aparece, se operar&aacute; de forma que aplique la relaci&oacute;n PADRE-HIJO.
     */
    private String joins;

    /**
     * Otros filtros SQL.<br>
     * No forman parte del criterio del filtrado propio de la aplicaci&oacute;n y por tanto
     * se incorporan tal cual a la sentencia SQL.
     */
    private String filtroSql;

    /**
     * M&aacute;ximo de elementos a devolver.<br>
     * Se pueden usar las constantes MAX_REGISTROS_* definidas en esta clase (p.e. MAX_REGISTROS_UNO,
     * MAX_REGISTROS_AL_MENOS_UNO, MAX_REGISTROS_CERO_O_MAS).
     */
    private String maxRegistros;

    /**
     * El log habilitado.<br>
     * Por defecto est&aacute; deshabilitado; s&oacute;lo se registra la sentencia si se pone
     * expl&iacute;citamente a true.
     */
    private boolean logHabilitado = false;

    /**
     * Se debe incluir la cl&aacute;usula <em>distinct</em> en la cl&aacute;usula SELECT
     * de la sentencia SQL.
     */
    private boolean selectDistinct = false;


    /**
     * En el caso de que se requira, se anota el identificador del usuario.<br>
     * Si s&oacute;lo se quiere distinguir, por ejemplo, entre EMPLEADOS y CIUDADANOS
     * se podr&aacute; usar un simple dato informativo.<br>
     * Por ejemplo, si el usuario es un CIUDADANOS, se podr&aacute;n guardar los
     * &uacute;ltimos 7 caracteres (5 &uacute;ltimos d&iacute;gitos +1letra+eventualmente 1d&iacute;gito).<br>
     * Si el usuario es un EMPLEADO se podr&aacute;n guardar los 8 caracteres
     * (p.e. los que aparecen en el d&iacute;stico del logon).
     */
    private String codUsuario;

    /**
     * El nombre de la superestructura a la que debe aplicar la consulta o
     * actualizaci&oacute;n.<br>
     * En el caso de recuperar datos de la superestructura se considerar&aacute; la
     * vista activa perteneciente a la superestructura espec&iacute;fica.<br>
     * Se recuererda que una consulta o actualizaci&oacute;n &uacute;nicamente se podr&aacute;
     * especificar sobre tablas o superestructuras, no ambas.
     */
    private String codSuperEstructura;

    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Crea la sentencia con agregaci&oacute;n, joins y filtro SQL vac&iacute;os y el m&aacute;ximo
     * de registros por defecto.
     */
    public MetaSentencia(
            String tablas,
            String camposValor,
            String condiciones,
            String ordenamientos,
            String tipoAccion)
            throws ExcepcionTecnica
    {
        // The five arguments are stored as given, null included. The rest get defaults:
        // agregacion, joins and filtroSql become "", and maxRegistros becomes "250". logHabilitado
        // and selectDistinct stay false, and codUsuario and codSuperEstructura stay null.
        this.tablas = tablas;
        this.camposValor = camposValor;
        this.condiciones = condiciones;
        this.ordenamientos = ordenamientos;
        // After construction, getAgregacion, getJoins and getFiltroSql return "" rather than null,
        // unless a setter later stores null.
        this.setAgregacion("");
        // tipoAccion is not checked against the TIPO_ACCION_* constants. Any string, null
        // included, is stored.
        this.setTipoAccion(tipoAccion);
        this.setJoins("");
        this.setFiltroSql("");
        // Concatenating with "" turns the int 250 into the string "250". maxRegistros is a String
        // so it can also hold the codes "1", "1N" and "0N" from the MAX_REGISTROS_* constants.
        this.setMaxRegistros(MetaSentencia.MAX_REGISTROS_A_DEVOLVER + "");
    }

    //-----------------------------------------------------------------------------------------------------------------

    public final String getTablas() {
        return tablas;
    }

    public final void setTablas(String newTablas) {
        this.tablas = newTablas;
    }

    public final ArrayList<String> getTablasAsList() {
        // Tables are split on commas, e.g. "TAB_A,TAB_B" gives [TAB_A, TAB_B]. camposValor,
        // condiciones and agregacion split on "|" instead, so the separators must not be mixed up.
        return Cadena.toList(tablas, ",");
    }

    public final String getCamposValor() {
        return camposValor;
    }

    public final void setCamposValor(String newCamposValor) {
        this.camposValor =  newCamposValor;
    }

    public final ArrayList<String> getCamposValorAsList() {
        // Fields are split on "|", e.g. "COD_TIP_RESERVA|FEC_RESERVA_INI|count(*)" gives three
        // entries. A comma inside one entry, as in a function call with several arguments, stays
        // in that entry.
        return Cadena.toList(camposValor, "|");
    }

    public final String getCondiciones() {
        return condiciones;
    }

    public final void setCondiciones(String newCondiciones) {
        this.condiciones = newCondiciones;
    }

    public final ArrayList<String> getCondicionesAsList() {
        // Conditions are split on "|", the same separator concatenarFiltros inserts, so its result
        // can be passed straight to setCondiciones.
        return Cadena.toList(condiciones,"|");
    }

    public final String getOrdenamientos() {
        return ordenamientos;
    }

    public final ArrayList<String> getOrdenamientosAsList() {
        // Orderings split on commas, like tablas, e.g. "FEC_RESERVA_INI desc,ID_PUESTO" gives two
        // entries, the first keeping its "desc".
        return Cadena.toList(ordenamientos,",");
    }

    public final void setOrdenamientos(String newOrdenamientos) {
        this.ordenamientos = newOrdenamientos;
    }

    public final String getAgregacion() {
        return agregacion;
    }

    public final ArrayList<String> getAgregacionAsList() {
        // Aggregation fields split on "|", e.g. "COD_ACTIVIDAD|COD_TIP_RESERVA" gives two entries.
        return Cadena.toList(agregacion,"|");
    }

    public final void setAgregacion(String newAgregacion) {
        this.agregacion = newAgregacion;
    }

    public String getJoins() {
        return joins;
    }

    public final void setJoins(String newJoins) {
        this.joins = newJoins;
    }

    public final String getFiltroSql() {
        return filtroSql;
    }

    public final void setFiltroSql(String newFiltroSql) {
        this.filtroSql = newFiltroSql;
    }

    public final String getTipoAccion() {
        return tipoAccion;
    }

    public final void setTipoAccion(String newTipoAccion) {
        this.tipoAccion = newTipoAccion;
    }

    public final String getMaxRegistros() {
        return maxRegistros;
    }

    public final void setMaxRegistros(String newMaxRegistros) {
        // The value is stored as given. There is no check that it is a number or one of the
        // MAX_REGISTROS_* codes.
        this.maxRegistros = newMaxRegistros;
    }

    public final boolean isLogHabilitado() {
        return logHabilitado;
    }

    public final void setLogHabilitado(boolean newLog) {
        // Defaults to false, so only statements that set this explicitly are logged.
        this.logHabilitado = newLog;
    }

    public boolean isSelectDistinct() {
        return selectDistinct;
    }

    public void setSelectDistinct(boolean selectDistinct) {
        this.selectDistinct = selectDistinct;
    }

    //-----------------------------------------------------------------------------------------------------------------

    public final String getUsuario() {
        // The getter name differs from its setter setCodUsuario. BDGenerico passes a non-null
        // value through Integer.valueOf, so when used there it must hold only decimal digits.
        return codUsuario;
    }

    public final void setCodUsuario(String newCodUsuario) {
        this.codUsuario = newCodUsuario;
    }

    //-----------------------------------------------------------------------------------------------------------------

    public String getCodSuperEstructura() {
        return codSuperEstructura;
    }

    public void setCodSuperEstructura(String newCodSuperEstructura) {
        // Not set by the constructor, so it stays null unless assigned here.
        this.codSuperEstructura = newCodSuperEstructura;
    }

    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Representaci&oacute;n en forma de cadena de este objeto.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(this.getClass().getName());
        sb.append(" >>> [");
        // reflectionToString already prints the class name and every field, codUsuario included.
        // The class name therefore appears twice, once outside and once inside the brackets.
        sb.append(ToStringBuilder.reflectionToString(this));
        sb.append("]}");
        return sb.toString();
    }

    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Concatena dos filtros separ&aacute;ndolos con <em>|</em>; los nulos o vac&iacute;os se omiten.
     */
    public static final String concatenarFiltros(String filtro1, String filtro2)
    {
        StringBuilder filtroSb = new StringBuilder();
        // null and "" are both treated as absent. A string of spaces is not empty and is kept.
        if(filtro1 != null && !filtro1.equals("")) {
            filtroSb.append(filtro1);
        }
        if(filtro2 != null && !filtro2.equals("")) {
            // The separator is added only when the builder already holds something, so an empty
            // first filter gives no leading "|".
            if(filtroSb.length() > 0) {
                filtroSb.append("|");
            }
            filtroSb.append(filtro2);
        }
        // Never returns null: ("A=1","B=2") gives "A=1|B=2", (null,"B=2") gives "B=2",
        // ("A=1",null) gives "A=1", and (null,"") gives "".
        return filtroSb.toString();
    }

}
