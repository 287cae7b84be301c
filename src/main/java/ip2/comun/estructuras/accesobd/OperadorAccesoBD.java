/*
 * Runs SQL built by Consulta, Actualizacion, Tablas and Filtro objects on connections from the
 * inherited DAOOracle helpers, and copies query results into BeanGenerico tables and lists. Each
 * query method gets a connection, prepares the TOPreparedStatement, and copies each row into a
 * bean table named after the query, adding paging flags and header lists. Result set, statement
 * and connection are always released in a finally block. Update methods run between
 * iniciarTransaccionLocal and commit or rollback, can write an audit row first through generarLog,
 * and check the affected row count against the action type. SQL failures surface as
 * ExcepcionTecnica, except inside generarLog, which only traces a warning.
 */
package ip2.comun.estructuras.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Actualizacion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.Filtro;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.Sentencia;
import ip2.comun.estructuras.negocio.metadatos.TOPreparedStatement;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Esta clase proporciona métodos con los que poder ejecutar sentencias o consultas y obtener los resultados.
 */
public class OperadorAccesoBD
    extends DAOOracle
{

/**
 * Constructor por defecto
 */
    public OperadorAccesoBD()
        throws ExcepcionTecnica
    {
    }

/**
 * Cuando va a trabajar con un Data Source concreto
 * @param nombreDataSource el nombre del Data Source que se va a utilizar
 */
    public OperadorAccesoBD(String nombreDataSource)
        throws ExcepcionTecnica
    {
        // Hands the data source name to DAOOracle, which supplies getConexion and the liberar
        // helpers used below.
        super(nombreDataSource);
    }

/**
 * Por cada consulta que se ejecuta, se vuelca a un bean con el nombre de la consulta.
 * Los campos que retorna la consulta se vuelcan a una fila de un bean, de tal manera que 
 * el campo de la consulta será el identificador de la columna del bean.
 * Del MetaDatos se obtiene la denominación abreviada de cada campo.
 * En resumen
 * 1. se crea una lista con los identificadores de las columnas
 * 2. se recorre la lista de campos para ir haciendo get() y set().
 * 3. el resultado se vuelca elemento por elemento de la lista de elementos
 * 4. el número de elementos leídos pasa al bean para la paginación
 * 5. un campo booleano indicará si hay mas registros sin leer
 *
 * @param consulta Objeto que contiene los campos a utilizar y las condiciones.
 * @param md MetaDatos de la consulta
 * @return BeanGenerico un bean con todos los atributos solicitados en la consulta.
 */
    public BeanGenerico ejecutarConsulta(Consulta consulta, MetaDatos md, String nombreConsulta)
        throws ExcepcionTecnica
    {
        // A null bean makes the four-argument overload create a fresh BeanGenerico.
        return ejecutarConsulta(consulta, md, nombreConsulta, null);
    }

/**
 * Este método es idéntico al anterior a excepción de que recibe como parámetro el bean en el
 * que incluirá el resultado de la consulta.
 * @param bean el bean en el que se vuelven a guardar los resultados de la consulta
 */
    public BeanGenerico ejecutarConsulta(Consulta consulta, MetaDatos md, String nombreConsulta, BeanGenerico bean)
        throws ExcepcionTecnica
    {
      String nombreMetodo = "ejecutarConsulta()";

        // compruebo que el Bean no sea nulo
        if (bean == null) {
            // Lets callers pass null and still get a bean back. When a bean is passed, results are
            // added to it, so several queries can share one bean.
            bean = new BeanGenerico();
        }

        // configuración de la conexión
        Connection conexion = getConexion();
        // These start as null so the finally block can release whatever was actually opened before
        // a failure.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ResultSetMetaData rsMD = null;

        try {

            // obtengo el TOPreparedStatement de la consulta
            TOPreparedStatement toStmt = consulta.getSQL();
            // The helper turns a null statement object into the text "null", so tracing cannot
            // itself throw.
            Traza.debug("FRACC.EST", OperadorAccesoBD.class ,nombreMetodo, getToPreparedStatementAsString(toStmt));


            stmt = toStmt.getPreparedStatement(conexion);


            // Columns in this result are read by position, so the select list built by
            // consulta.getSQL() must follow the order of listaCampos.
            rs = stmt.executeQuery();
            rsMD = rs.getMetaData();

            // relleno la lista de campos porque lo preciso para recorrer los campos y realizar get.
            ArrayList<String> listaCampos = new ArrayList<String>();
            // Output fields come first, then aggregation fields. Position i in this list is used
            // as JDBC column index i below.
            listaCampos.addAll(consulta.getSalida().getCampos());
            listaCampos.addAll(consulta.getAgregacion().getCampos());

            // Every row of this query goes into one table keyed by nombreConsulta. Running two
            // queries with the same name would write into the same table.
            bean.crearTabla(nombreConsulta);

            boolean hayMasRegistros = false;
            // Row numbers start at 1. After the loop, contador is one more than the number of rows
            // stored.
            int contador = 1;
            // defino el objeto para recuperar el campo de la base de datos
            String campoRS = null;
            // With an empty result the loop body never runs. The table then stays empty, NUM_FILAS
            // becomes 0 and HAY_MAS_REGISTROS becomes false.
            while (rs.next()) {
                // si no hay ningún registro, nunca entrará.
                bean.nuevaFilaTabla(nombreConsulta);
                // The JDBC column index moves in step with the field name, starting at 1 as JDBC
                // requires.
                int i = 1;
                for (String campo : listaCampos) {

                    // Recuperación de fecha dependiendo del tipo devuelto por la BD.
                    if (rsMD.getColumnType(i) == Types.DATE ) {
                        // DATE columns are read as timestamps so the time part is kept. They are
                        // formatted as dd/MM/yyyy HH:mm:ss before the bean adapts them.
                        Date fecha = rs.getTimestamp(i);
                         SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                         if (fecha != null) {
                            campoRS = bean.adaptarFechaABean(formatter.format(fecha));
                         }else {
                            // A null date goes to the other adaptarFechaABean overload, with the
                            // flag false.
                            campoRS = bean.adaptarFechaABean(fecha, false);
                         }
                    } else if (rsMD.getColumnType(i) == Types.TIMESTAMP) {
                        // TIMESTAMP columns skip string formatting and go straight to the bean
                        // with the flag true.
                        campoRS = bean.adaptarFechaABean( rs.getTimestamp(i), true);
                    } else if (rsMD.getColumnType(i) == Types.NUMERIC ) {            
                        // If the column value is not a Number, the cast throws ClassCastException,
                        // which the catch below wraps like any SQL error.
                        campoRS = bean.adaptarNumeroABean((Number) rs.getObject(i));
                    } else {
                        // Si el objeto es nulo, se guarda una cadena vacía.
                        Object obj = rs.getObject(i);
                        // Any other column type is stored as trimmed text. SQL NULL becomes an
                        // empty string.
                        campoRS = (obj == null) ? "" : obj.toString().trim();
                    }
                    // A null from the adapt methods is also stored as an empty string, so the bean
                    // never holds null cells.
                    bean.setValorTabla(nombreConsulta, contador, campo, (campoRS == null)? "" : campoRS);
                    i++;
                }
                contador++;
                // Paging cut-off. With maxRegistros = 2 and five rows, rows 1 and 2 are stored and
                // contador reaches 3, which is greater than 2. One more rs.next() then returns
                // true, so HAY_MAS_REGISTROS is true and NUM_FILAS is 2. With exactly two rows
                // that extra next() returns false. A maxRegistros of 0 or less still stores the
                // first row.
                if (contador > consulta.getMaxRegistros()) {
                    // The extra next() only checks whether another row exists. That row is never
                    // copied into the bean.
                    hayMasRegistros = rs.next();
                    break;
                }
            } // FIn del while de resultados de la consulta

            // CONFIGURACIÓN DEL PROPIO BEAN para que sea capaz de dibujar en modo paginado.
            bean.setCampo("HAY_MAS_REGISTROS_" + nombreConsulta, String.valueOf(hayMasRegistros));

            // contador - 1 is the number of rows actually stored, not the total the query would
            // return.
            bean.setCampo("NUM_FILAS_" + nombreConsulta, String.valueOf(contador - 1));

     /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
     //            RECUPERACIÓN DE LA INFORMACIÓN NECESARIA PARA MOSTRAR LOS CAMPOS Y PODER DAR LA POSIBILIDAD DE ORDENAR POR ELLOS       //
     /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
     // declaro las listas que voy a utilizar

            String nombreListaOrdenBean = "ORDEN_CAMPO_"+nombreConsulta;
            // Two lists per query: ORDEN_CAMPO maps display position to field name, and
            // DATOS_CAMPO maps field name to its short label, so a page can draw headers and offer
            // sorting.
            String nombreListaDatosBean = "DATOS_CAMPO_"+nombreConsulta;
            bean.crearLista(nombreListaOrdenBean);
            bean.crearLista(nombreListaDatosBean);

            // imprimo los campos que se van a mostrar, para poder pintar la cabecera.
            contador = 1;
            String desc = null;
            // Every field in listaCampos needs an entry in md.getPropiedades(). A missing entry or
            // a null md throws here, after the rows are already copied, and the whole call fails
            // with ExcepcionTecnica.
            for (String campo : listaCampos) {
                // Recuperación de la descripción del campo.
                desc = md.getPropiedades().get(campo).getDenominacionAbreviada();
                bean.nuevoElemLista(nombreListaOrdenBean);
                bean.nuevoElemLista(nombreListaDatosBean);
                bean.setValorLista(nombreListaOrdenBean, 1, String.valueOf(contador), campo );
                bean.setValorLista(nombreListaDatosBean, 1, campo, desc );
                contador++;
            }


        }catch(Exception e){
            // Every failure, SQL or not, is wrapped with consulta.toString() attached so the trace
            // shows which query failed.
            throw new ExcepcionTecnica ("FRACC.BDG.TEC.005",OperadorAccesoBD.class.getName(), "ejecutarConsulta()",e, consulta.toString()) ;
        }finally{
            // Released in reverse order of opening: result set, then statement, then connection.
            // This runs whether or not an exception was thrown.
            liberarResultSet(rs);
            liberarStatement(stmt);
            liberarConexion(conexion);
        }

        return bean;
    }

/**
 * Se pueden ejecutar un conjunto de consultas enviadas en una Hashtable
 * donde consultas se identifica con el nombre de la consulta y como valor
 * tiene la consulta, y mds tiene el MetaDatos con el mismo identificador.
 */
    public BeanGenerico ejecutarConsultas(Hashtable<String, Consulta> consultas, Hashtable<String,MetaDatos> mds )
        throws ExcepcionTecnica
    {
        // A null bean makes the three-argument overload create one bean that collects every query.
        return ejecutarConsultas(consultas, mds, null);
    }

/**
 * Igual que el método anterior, pero recibe el bean como atributo, con lo que cada
 * consulta se añade con su nombre en el bean correspondiente.
 */
    public BeanGenerico ejecutarConsultas(Hashtable<String, Consulta> consultas, Hashtable<String,MetaDatos> mds, BeanGenerico bean )
        throws ExcepcionTecnica
    {
        // compruebo que el Bean no sea nulo
        if (bean == null) {
            bean = new BeanGenerico();
        }

        // Hashtable gives no order for its keys, so queries run in no fixed order. Each result is
        // stored under its own name, so the order does not change what the bean holds.
        Enumeration<String> en = consultas.keys();
        while (en.hasMoreElements()) {
            String nombreConsulta = en.nextElement();
            // MetaDatos are matched to queries by the same key. If a key is missing, md is null
            // and ejecutarConsulta fails for that query.
            MetaDatos md = mds.get(nombreConsulta);
            // The same bean is passed through every call. If one query fails, the exception stops
            // the loop. Results from earlier queries stay in a bean the caller passed in.
            bean = ejecutarConsulta(consultas.get(nombreConsulta), md, nombreConsulta, bean);
        }
        return bean;
    }

/**
 * @param actualizacion Objeto que contiene los campos a utilizar y las condiciones.
 * @param generarLog Si se quiere generar log o no
 * @param codUsuario Usuario que solicitó la actualización, para rellenar el log.
 * @return int El número de registros modificados.
 */
    public int ejecutarActualizacion(Actualizacion actualizacion, boolean generarLog, Number codUsuario)
        throws ExcepcionTecnica
    {
        // The statement below runs inside a local transaction. Every exit path ends with either
        // commit or rollback.
        iniciarTransaccionLocal();

        // Configuración de conexión
        Connection conexion = getConexion();
        // These are declared outside the try so the catch can trace the statement text and the
        // finally can release the statement.
        TOPreparedStatement toStmt = null;
        PreparedStatement stmt = null;
        int num = 0;

        // ejecuto la actualización.
        try {
            // Generación del log. Método que nunca lanza excepción.
            if ( generarLog ) generarLog( actualizacion, codUsuario);

            // The audit row is written before this update runs, so obtenerRegistroUnico in
            // generarLog reads the record as it was before the change.
            toStmt = actualizacion.getSQL();
            Traza.debug("FRACC.EST", OperadorAccesoBD.class, "ejecutarActualizacion()", getToPreparedStatementAsString(toStmt) );
            stmt = toStmt.getPreparedStatement(conexion);
            // num counts the rows changed by the database. It is checked below and is also the
            // method's return value.
            num = stmt.executeUpdate();
            // CONTROL DE REGISTROS MODIFICADOS: un alta debe modificar alguno; "1" exactamente uno; "1N" al menos uno
            if (actualizacion.getTipoAccion().equals("A")) {
                // For action "A", an insert that changes no rows is treated as failing.
                if (num == 0) throw new ExcepcionTecnica("FRACC.BDG.TEC.005",OperadorAccesoBD.class.getName(),"ejecutarActualizacion","Se está intentando dar de alta un registro que ya existe.");            
            } else if ( (actualizacion.getMaxRegistros().equals("1") && num != 1) || (actualizacion.getMaxRegistros().equals("1N") && num < 1) ) {                
                // Example: getMaxRegistros "1" with num = 2 fails, and so does "1N" with num = 0.
                // Any other getMaxRegistros value skips the count check.
                String[] atts = {String.valueOf(num), actualizacion.getMaxRegistros()};
                // This exception is thrown inside the try, so the catch below rolls back and wraps
                // it again.
                throw new ExcepcionTecnica("FRACC.BDG.TEC.005", atts, OperadorAccesoBD.class.getName(),"ejecutarActualizacion","La actualización ha modificado un número de registros incorrecto");
            }
            // commit en caso de que todo haya ido ok.
            commitTransaccionLocal();

        } catch (Exception e) {
            // toStmt is still null if getSQL() failed, and the helper prints that as "null".
            String[] atribs = {getToPreparedStatementAsString(toStmt)};
            // se produce un rollback debido a la excepción
            rollbackTransaccionLocal();
            // Every failure, including the row count checks above, leaves this method as an
            // ExcepcionTecnica after the rollback.
            throw new ExcepcionTecnica("FRACC.BDG.TEC.005",atribs, OperadorAccesoBD.class.getName(),"ejecutarActualizacion", e,"");
        } finally {
            // The statement and connection are released after commit or rollback has already run.
            liberarStatement(stmt);
            liberarConexion(conexion);
        }
        return num;
    }

/**
 * Ejecuta varias actualizaciones de manera secuencial en orden alfabético según la clave,
 * dentro de una transacción; si alguna falla, se hace rollback y se relanza la ExcepcionTecnica.
 * @return todos los números modificados por cada una de las llamadas.
 */
    public Hashtable<String,Integer> ejecutarActualizaciones(Hashtable<String,Actualizacion> actualizaciones, boolean generarLog, Number codUsuario)
        throws ExcepcionTecnica
    {
        // Maps each update key to the number of rows it changed, and is filled in the order the
        // updates run.
        Hashtable<String, Integer> retorno = new Hashtable<String, Integer>();

        int n = 0;
        // Outer local transaction. Each ejecutarActualizacion call also begins and commits its own
        // local transaction inside this one.
        iniciarTransaccionLocal();

        try {

            // Keys are sorted so updates always run in a fixed alphabetical order. For example,
            // keys "2_x", "1_y" and "10_z" run as "10_z", "1_y", "2_x", because strings sort
            // character by character.
            ArrayList<String> claves = new ArrayList<String>(actualizaciones.keySet());
            Collections.sort(claves);
            for (String claveAct : claves) {
                Actualizacion act = actualizaciones.get(claveAct);
                // Any failure stops the loop. Updates after the failing key are never run.
                n = ejecutarActualizacion(act,generarLog,codUsuario);
                retorno.put(claveAct,n);
            }

            // commit en caso de que todo haya ido ok.
            commitTransaccionLocal();
        } catch (ExcepcionTecnica et) {
            // se produce un rollback debido a la excepción
            rollbackTransaccionLocal();
            // Only ExcepcionTecnica is caught. That is enough here because ejecutarActualizacion
            // wraps every failure in that type.
            throw et;
        }
        // Filled only when every update succeeded. A failure throws instead of returning a partial
        // map.
        return retorno;
    }
/**
 * Método con el que obtener el número de registros de una tabla y que cumpla una condición.
 *
 * @param tablas Tablas sobre las que se realiza la consulta.
 * @param filtro Condición a aplicar a la consulta.
 * @param joins Condiciones de enlace a aplicar a la consulta.
 * @param filtroSQL Condiciones SQL adicionales a aplicar a la consulta.
 * @return long Número de registros de la tabla.
 */
    public long contarRegistros(Tablas tablas, Filtro filtro, String joins, String filtroSQL)
        throws ExcepcionTecnica
    {
        // Starts empty. The query text is appended piece by piece below.
        TOPreparedStatement pstmt = new TOPreparedStatement("", new ArrayList(), new ArrayList());

        pstmt.add("SELECT COUNT(*) FROM ");
        pstmt.add(tablas.getSQL());
        // WHERE is added only when at least one condition part is non-empty. With all three empty
        // or null, every row of the tables is counted.
        if ( (filtro != null && filtro.size() > 0) ||
             (joins != null && joins.length() > 0) ||
             (filtroSQL != null && filtroSQL.length() > 0) ) pstmt.add(" WHERE ");

        // algo records whether a condition has already been written, so AND goes only between
        // parts. Example: empty filtro, joins "a=b" and filtroSQL "x>1" give SELECT COUNT(*) FROM
        // <tables> WHERE a=b AND x>1.
        boolean algo = false;
        if (filtro != null && filtro.size() > 0) {
            pstmt.add(filtro.getSQL());
            algo = true;
        }
        if (joins != null && joins.length() > 0) {
            if (algo) pstmt.add(" AND ");
            pstmt.add(joins);
            algo = true;
        }
        if (filtroSQL != null && filtroSQL.length() > 0) {
            if (algo) pstmt.add(" AND ");
            pstmt.add(filtroSQL);
            algo = true;
        }

        // The connection is taken before the try. If getConexion fails, nothing here needs
        // releasing.
        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        long num = 0;
        try {
            stmt = pstmt.getPreparedStatement(con);
            Traza.debug("FRACC.EST", OperadorAccesoBD.class, "contarRegistros()", getToPreparedStatementAsString(pstmt) );
            rs = stmt.executeQuery();
            // COUNT(*) returns one row. num stays 0 if no row comes back.
            if (rs.next()) {
                num = rs.getLong(1);
            }
        } catch (SQLException sqle) {
            // Only SQLException is wrapped, with the SQL text. Other runtime exceptions pass
            // through unwrapped, after the finally block releases resources.
            throw new ExcepcionTecnica("FRACC.BDG.TEC.005", OperadorAccesoBD.class.getName(),"contarRegistros", sqle, "La sentencia fue "+ pstmt.getSql());
        } finally {
            liberarResultSet(rs);
            liberarPreparedStatement(stmt);
            liberarConexion(con);
        }
        return num;
    }

/**
 * Método con el que obtener el número de registros de la consulta.
 * @param consulta La consulta que puede incluir filtros.
 * @return long Número de registros de la consulta.
 */
    public long contarRegistros(Consulta consulta)
        throws ExcepcionTecnica
    {

        TOPreparedStatement pstmt = new TOPreparedStatement("", new ArrayList(), new ArrayList());

        // The Consulta builds its own count SQL. This method only runs it and reads the first
        // column.
        pstmt.add(consulta.getSQLContar());

        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        long num = 0;
        try {
            stmt = pstmt.getPreparedStatement(con);

            Traza.debug("FRACC.EST", OperadorAccesoBD.class, "contarRegistros()", getToPreparedStatementAsString(pstmt) );

            rs = stmt.executeQuery();
            if (rs.next()) {
                // Returns the first column of the first row, or 0 if there is no row.
                num = rs.getLong(1);
            }
        } catch (SQLException sqle) {
            throw new ExcepcionTecnica("FRACC.BDG.TEC.005", OperadorAccesoBD.class.getName(),"contarRegistros", sqle, "La sentencia fue "+ pstmt.getSql());
        } finally {
            liberarResultSet(rs);
            liberarPreparedStatement(stmt);
            liberarConexion(con);
        }
        return num;

    }

//-------------------------------------------------------------------------------------
//---------------------   MÉTODO PRIVADO  ---------------------------------------------
//-------------------------------------------------------------------------------------

  private String getToPreparedStatementAsString(TOPreparedStatement toStmt) {
      // A null statement object gives "null", so trace and error messages can be built even before
      // a statement exists.
      return (toStmt == null) ? "null" : toStmt.toString();
  }

// endof getToPreparedStatementAsString()
//---------------------------------------------------------------------------------------------------------------------------------------------
	private static final String GENERAR_LOG_SQL = "INSERT INTO TbDiaActTb " +
														"(FecEvt, TpoRl, IDUSU, CodTb, IndTpAct, DesAct) " +
														"VALUES (?,?,?,?,?,?)";

    /**
     * Writes one audit row for an update. It never throws: any failure is traced as a warning and
     * ignored, so a logging problem cannot abort or roll back the update that called it.
     */
    private void generarLog(Sentencia sentencia, Number codUsuario) {
      // The outer try catches everything, including the ExcepcionTecnica that obtenerRegistroUnico
      // can throw.
      try {
          // obtenemos el log con el que identificar el registro
          String log = obtenerRegistroUnico(sentencia.getTablas(), sentencia.getFiltro());

          // Si no lo hay, o es un alta, se registra la sentencia
          if ( (log == null) || (sentencia.getTipoAccion().equals("A")) ) log = sentencia.getSQL().toString();

          // obtenemos la conexion
          Connection con = getConexion();

          // inicializamos el PreparedStatement
          PreparedStatement stmt = null;

          // The inner finally releases the statement and connection even when the insert fails.
          // The error is then caught by the outer catch.
          try {
              // preparamos la sentencia a ejecutar
              stmt = con.prepareStatement(GENERAR_LOG_SQL);

			  // Se guardan la fecha y la hora como valores numéricos
			  BeanGenerico bean = new BeanGenerico();
			  // The date and time are stored as numbers, so the bean's adapted form must be only
			  // digits. Otherwise valueOf throws and only a warning is traced.
			  stmt.setObject(1, Integer.valueOf(bean.adaptarFechaABean(new Date(), false)), Types.NUMERIC);
			  // The flag true gives the form that includes the time, parsed as a Long.
			  stmt.setObject(2, Long.valueOf(bean.adaptarFechaABean(new Date(), true)), Types.NUMERIC);
              stmt.setObject(3, codUsuario, Types.NUMERIC);
              // Takes the first entry of tablas.getCampos(). If there are no entries, next()
              // throws and the audit row is skipped with a warning.
              stmt.setString(4, sentencia.getTablas().getCampos().iterator().next()); // CodTb
              stmt.setString(5, sentencia.getTipoAccion());
              // This text is either the record as "column=value|..." or, when there is no single
              // matching record or the action is "A", the statement text.
              stmt.setString(6, log); // DesAct

              // ...y la ejecutamos
              stmt.executeUpdate();
          } finally {
              // se liberan el Statement y la conexión
              liberarPreparedStatement(stmt);
              liberarConexion(con);
          }
      } catch (Exception e) {
          // The exception is traced, not thrown again, so the caller's update goes on as normal.
          Traza.warn("FRACC.EST", OperadorAccesoBD.class, "generarLog()", "No se ha podido generar el mensaje en la tabla de logs", e);
      }
    }

    /**
 * Obtiene el registro de la tabla que cumple con el filtro, en forma de "campo=valor|..."
 *
 * @param tablas Tablas sobre las que se realiza la consulta.
 * @param filtro Condición a aplicar a la consulta.
 * @return String con el registro, siempre y cuando el resultado solo contenga un registro.
 */
    private String obtenerRegistroUnico(Tablas tablas, Filtro filtro)
        throws ExcepcionTecnica
    {
        TOPreparedStatement pstmt = new TOPreparedStatement("", new ArrayList(), new ArrayList());

        pstmt.add("SELECT * FROM ");
        pstmt.add(tablas.getSQL());
        // filtro must not be null here. An empty filtro reads the whole table, and then more than
        // one row usually comes back, which gives null.
        if (filtro.size() > 0) {
			pstmt.add(" WHERE ");
			pstmt.add(filtro.getSQL());
        }

        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Column labels are taken from the statement's metadata, not from the result set's.
        ResultSetMetaData rsMD = null;
        String registro = null;

        try {
            stmt = pstmt.getPreparedStatement(con);
            Traza.debug("FRACC.EST", OperadorAccesoBD.class, "obtenerRegistroUnico()", getToPreparedStatementAsString(pstmt) );
            rs = stmt.executeQuery();
            rsMD = stmt.getMetaData();
            // No matching row leaves registro null.
            if (rs.next()) {
				StringBuilder sb = new StringBuilder();
				Object valor = null;
				for(int i=1; i<=rsMD.getColumnCount(); i++) {
					valor = rs.getObject(i);
					// Builds text such as ID=7|NAME=Ana| for each column, with a trailing pipe
					// after every value. A null value becomes an empty string.
					sb.append(rsMD.getColumnLabel(i)).append("=").append((valor == null)? "" : valor.toString()).append("|");
				}
				// A second row means the filter does not pick out a single record, so the result
				// is null even though the text was built.
				registro = (rs.next())? null : sb.toString();
            }
        } catch (SQLException sqle) {
            // SQL errors are wrapped with the statement text. generarLog catches this and only
            // traces a warning.
            throw new ExcepcionTecnica("FRACC.BDG.TEC.005", OperadorAccesoBD.class.getName(),"obtenerRegistroUnico", sqle, "La sentencia fue "+ pstmt.getSql());
        } finally {
            liberarResultSet(rs);
            liberarPreparedStatement(stmt);
            liberarConexion(con);
        }
        // Returns null unless exactly one row matched.
        return registro;
    }


// endof obtenerRegistroUnico()


} // endof clase
