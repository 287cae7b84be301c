/*
 * Runs SQL text against the data source handled by DAOOracle and loads query results into a
 * BeanGenerico. Query methods execute a SELECT through a plain Statement and copy at most 250 rows
 * into a table named by the caller. They also fill a column-order list, a column description table
 * and two summary fields: whether unread rows remain and how many rows were loaded. Column names
 * come from the SELECT text, from result-set metadata or from a list the caller supplies. Update
 * methods execute a statement, may check the affected row count and may record the statement in a
 * log table. Every method gets and releases its own connection, so calls do not depend on each
 * other.
 */
package ip2.comun.bdgenerico.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.trazas.negocio.Traza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

@Deprecated
public class OperadorBD extends DAOOracle  {
	
    /**
     * Log insert with six positional parameters, bound in this same order by generarLog.
     */
    private static final String GENERAR_LOG_SQL = "INSERT INTO TbDiaActTb (FecEvt, TpoRl, IDUSU, CodTb, " +
	"IndTpAct, DesAct) VALUES (?,?,?,?,?,?)";

	public OperadorBD()
		throws ExcepcionTecnica {
	}

	/**
	 * The data source name goes to DAOOracle, which uses it to obtain connections.
	 */
	public OperadorBD(String nombreDataSource)
		throws ExcepcionTecnica {
			super(nombreDataSource);		
	}

	/**
	 * Results go into the given bean, or a new one when it is null. Under nombreConsulta the bean
	 * gets rows 1..n, ORDEN_CAMPO_ maps positions "1".."k" to column names, DATOS_CAMPO_ maps each
	 * name to its description, and HAY_MAS_REGISTROS_ and NUM_FILAS_ hold the summary as strings.
	 */
	public BeanGenerico ejecutarConsulta(String consultaSql, String nombreConsulta, BeanGenerico beanBD)
			throws ExcepcionTecnica 
    {
		if (beanBD == null)
            beanBD = new BeanGenerico();

        Statement stmt = null;
        ResultSet rs = null;

        // The connection is obtained before the try, so the finally block only ever releases a
        // connection that was actually acquired.
        Connection conexion = this.getConexion();

		try{
			Traza.debug("FRACC.BDG", OperadorBD.class, "ejecutarConsulta", consultaSql);

            // Parsed before execution, so a query without "SELECT " and " FROM " fails here with a
            // string index error rather than a wrapped SQLException.
            Vector<String> listaPropiedadesAConsultar = extraerPropiedadesAConsultar(consultaSql);

            stmt = conexion.createStatement();
            rs = stmt.executeQuery(consultaSql);

			ResultSetMetaData rsMD = rs.getMetaData();
			final int columnas = rsMD.getColumnCount();
			// Names from the SELECT text are used only when their count matches the real column
			// count. A comma inside a function call, as in NVL(a,b), adds a token, so the metadata
			// names are used instead.
			if (listaPropiedadesAConsultar != null && listaPropiedadesAConsultar.size() != columnas)
				listaPropiedadesAConsultar = null;
			boolean hayMasRegistros = true;
			int contador = 1;


            beanBD.crearTabla (nombreConsulta);

            String nombreTablaOrdenCampos = "ORDEN_CAMPO_" + nombreConsulta;
            beanBD.crearLista(nombreTablaOrdenCampos);

			String nombreTablaDatosCampos = "DATOS_CAMPO_" + nombreConsulta;
            beanBD.crearTabla(nombreTablaDatosCampos);

            int i;

			// Column order is recorded once, before any row is read, so headings exist even when
			// the query returns no rows.
			for (int j=1; j<=columnas; j++) {
				beanBD.nuevoElemLista(nombreTablaOrdenCampos);
                i = 1;

                if (listaPropiedadesAConsultar != null && !listaPropiedadesAConsultar.isEmpty())
                    beanBD.setValorLista
                        (nombreTablaOrdenCampos, i, String.valueOf(j), listaPropiedadesAConsultar.get(j-1));
                else
                    beanBD.setValorLista
                            (nombreTablaOrdenCampos, i, String.valueOf(j), rsMD.getColumnName(j));

			}

			// Se cargan como maximo 250 filas
			while(((hayMasRegistros = rs.next()) && contador <=250)) {
				// contador starts at 1, so row indexes in the bean are 1-based.
				beanBD.nuevaFilaTabla(nombreConsulta);
				for (int j=1; j<=columnas; j++) {
					final Object campo = rs.getObject(j);
                    String nombreCampo;
                    String descripcionCampo;

                    if (listaPropiedadesAConsultar != null && !listaPropiedadesAConsultar.isEmpty()) {
                        nombreCampo = listaPropiedadesAConsultar.get(j-1);
                        descripcionCampo = listaPropiedadesAConsultar.get(j-1);
					}
					else {
						nombreCampo = rsMD.getColumnName(j);
						descripcionCampo = rsMD.getColumnLabel(j);
                    }

                    // SQL NULL is stored as an empty string, so null and empty values cannot be
                    // told apart in the bean.
                    beanBD.setValorTabla(nombreConsulta, contador, nombreCampo,
                    campo == null? "" : campo.toString());

                    i = 1;
					
					// Writes the description under the name stored for position j. This repeats on
					// every row, so DATOS_CAMPO_ stays empty when the query returns no rows.
					beanBD.setValorLista(nombreTablaDatosCampos, i, 
                        beanBD.getValorLista(nombreTablaOrdenCampos, i, 
                        String.valueOf(j)), descripcionCampo);
				}
				contador++;
			}
            // rs.next() runs before the limit test, so reaching the limit uses up one extra row to
            // learn whether more exist. With 300 rows, 250 are loaded, NUM_FILAS is 250 and
            // HAY_MAS_REGISTROS is true. With exactly 250 rows the 251st next() returns false, so
            // the flag is false.
            beanBD.setCampo("HAY_MAS_REGISTROS_"+nombreConsulta, String.valueOf(hayMasRegistros));
            beanBD.setCampo("NUM_FILAS_"+nombreConsulta, String.valueOf((contador -1)));
		}catch(SQLException sqlEx){
			// The query, its name and the bean go into the exception as context, and the message
			// names the data source location.
			final Object[] args = {consultaSql, nombreConsulta, beanBD};
            String[] atribs = {consultaSql};
            final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(consultaSql).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                                atribs,
												OperadorBD.class.getName(),
												"ejecutarConsulta()",
												args,
												sqlEx, info.toString());
        }finally{
			// Resources are released in reverse order of acquisition and also when the query
			// fails.
			liberarResultSet(rs);
            liberarStatement (stmt);
            this.liberarConexion (conexion);
        }
		return beanBD;
	}

    /**
     * Same as the three-argument form, but always with a fresh bean.
     */
    public BeanGenerico ejecutarConsulta(String consulta, String nombreConsulta)
            throws ExcepcionTecnica {
        BeanGenerico bean = new BeanGenerico();
        return ejecutarConsulta(consulta, nombreConsulta, bean);
	}

	/**
	 * indNumReg selects the row-count check: "1" requires exactly one row, "1N" (any case) at
	 * least one, and any other value, such as "0N", no check. indNumReg must not be null, because
	 * the second test calls a method on it.
	 */
	public int ejecutarActualizacion(String sentenciaSQL, String indNumReg, boolean indLog,
	                                 String tipoAccion, String codTabla, String codUsuario)
			throws ExcepcionTecnica {

		int numFilasActualizadas = 0;
		Statement stmt = null;
        Connection conexion = this.getConexion();

		try{
			Traza.debug("FRACC.BDG", OperadorBD.class, "ejecutarActualizacion", sentenciaSQL);
			stmt = conexion.createStatement();
			numFilasActualizadas = stmt.executeUpdate(sentenciaSQL);

			// The statement has already run when this check fails. For example, "1" with two rows
			// affected throws FRACC.BDG.TEC.005. That exception is not an SQLException, so it
			// passes the catch below unchanged.
			if( ("1".equals(indNumReg) && (numFilasActualizadas != 1)) ||
			    (indNumReg.equalsIgnoreCase("1N") && (numFilasActualizadas < 1))) {
				final Object[] args = {sentenciaSQL, indNumReg, indLog,
									   tipoAccion, codTabla, codUsuario, conexion};
				throw new ExcepcionTecnica ("FRACC.BDG.TEC.005",
												OperadorBD.class.getName(),
												"ejecutarActualizacion",
												args,
												"La actualizaci\u00f3n ha " +
												"modificado un n\u00famero de registros incorrecto");
			}
			// Logging happens only after the count check passes. codUsuario must parse as a long;
			// otherwise a NumberFormatException escapes after the update has run.
			if (indLog)
				this.generarLog(tipoAccion, sentenciaSQL, Long.valueOf(codUsuario));
		}catch(SQLException sqlEx){
			final Object[] args = {sentenciaSQL, indNumReg, indLog,
								   tipoAccion, codTabla, codUsuario, conexion};
            String[] atribs = {sentenciaSQL};
            final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(sentenciaSQL).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                                    atribs,
												OperadorBD.class.getName(),
												"ejecutarActualizacion()",
												args,
												sqlEx, info.toString());
        }finally{
			liberarStatement (stmt);
            this.liberarConexion (conexion);
        }
		return numFilasActualizadas;
	}

    /**
     * Same execution and row-count check as the six-argument form, without logging.
     */
    public int ejecutarActualizacion(String sentenciaSQL, String indNumReg)
            throws ExcepcionTecnica {
        int numFilasActualizadas = 0;
        Statement stmt = null;
        Connection conexion = this.getConexion();

        try{
            Traza.debug("FRACC.BDG", OperadorBD.class, "ejecutarActualizacion", sentenciaSQL);
            stmt = conexion.createStatement();
            numFilasActualizadas = stmt.executeUpdate(sentenciaSQL);

            if( ("1".equals(indNumReg) && (numFilasActualizadas != 1)) ||
                (indNumReg.equalsIgnoreCase("1N") && (numFilasActualizadas < 1))) {
                final Object[] args = {sentenciaSQL, indNumReg, conexion};
                throw new ExcepcionTecnica ("FRACC.BDG.TEC.005",
                OperadorBD.class.getName(),
                "ejecutarActualizacion",
                args,
                "La actualización ha " +
                        "modificado un número de registros incorrecto");
            }

        }catch(SQLException sqlEx){
            final Object[] args = {sentenciaSQL, indNumReg, conexion};
            String[] atribs = {sentenciaSQL};
            final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(sentenciaSQL).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                    atribs,
                    OperadorBD.class.getName(),
                    "ejecutarActualizacion()",
                    args,
                    sqlEx, info.toString());
        }finally{
            liberarStatement (stmt);
            this.liberarConexion (conexion);
        }
        return numFilasActualizadas;
    }

    /**
     * Runs each named statement with no row-count check and maps each name to the number of rows
     * it affected.
     */
    public Hashtable<String,Integer> ejecutarActualizaciones(Hashtable<String,String> actualizaciones)
            throws ExcepcionTecnica {
        final Hashtable<String,Integer> retorno =new Hashtable<String,Integer>();
        try{
            int n = 0;
            String sentenciaSQL = null;
            String nombreSentencia;
            List<String> claves = new ArrayList<String>(actualizaciones.keySet());
            // Sorting the names fixes the execution order. For example, "A1" runs before "B0"
            // whatever the hashtable iteration order.
            Collections.sort(claves);
            final Iterator<String> iter = claves.iterator();
            while(iter.hasNext()){
                nombreSentencia = iter.next();
                sentenciaSQL = actualizaciones.get(nombreSentencia);

                // Each statement uses its own connection through ejecutarActualizacion. The first
                // failure ends the loop and propagates, and the statements already run are not
                // repeated.
                n = this.ejecutarActualizacion(sentenciaSQL, "0N");
                retorno.put(nombreSentencia, n);
            }
        }catch(ExcepcionTecnica e){
            throw e;
        }
        return retorno;
    }

    public BeanGenerico ejecutarConsulta(String consulta, String nombreConsulta,
            Vector<String> listaCampos)
			throws ExcepcionTecnica {
        // A null bean makes the four-argument form create a new one.
        return ejecutarConsulta(consulta, nombreConsulta, listaCampos, null);
	}

	/**
	 * listaCampos sets both how many columns are read and the name and description of each. Column
	 * j+1 of the result set is stored under listaCampos.get(j). Result columns beyond the list are
	 * ignored, and a list longer than the column count makes getObject fail, which is reported as
	 * the wrapped SQLException.
	 */
	public BeanGenerico ejecutarConsulta(String consultaSql, String nombreConsulta,
			Vector<String> listaCampos, BeanGenerico beanBD)
			throws ExcepcionTecnica
    {
		if (beanBD == null)
            beanBD = new BeanGenerico();

        Statement stmt = null;
        ResultSet rs = null;

        Connection conexion = this.getConexion();

		try{
			Traza.debug("FRACC.BDG", OperadorBD.class, "ejecutarConsulta", consultaSql);

            stmt = conexion.createStatement();
            rs = stmt.executeQuery(consultaSql);

			boolean hayMasRegistros = true;
			int contador = 1;


            beanBD.crearTabla (nombreConsulta);

            String nombreTablaOrdenCampos = "ORDEN_CAMPO_" + nombreConsulta;
            beanBD.crearLista(nombreTablaOrdenCampos);

			String nombreTablaDatosCampos = "DATOS_CAMPO_" + nombreConsulta;
            beanBD.crearTabla(nombreTablaDatosCampos);

            int i;

			// Positions are stored 1-based ("1".."k"), matching the indexes built from metadata in
			// the other query form.
			for(int j=0; j<listaCampos.size(); j++) {
				beanBD.nuevoElemLista(nombreTablaOrdenCampos);
                i = 1;

                beanBD.setValorLista(nombreTablaOrdenCampos, i, String.valueOf(j+1),
                        listaCampos.get(j));
			}

			// Se cargan como maximo 250 filas
			while(((hayMasRegistros = rs.next()) && contador <=250)) {
				beanBD.nuevaFilaTabla(nombreConsulta);
                for (int j=0; j<listaCampos.size(); j++) {
                    final Object campo = rs.getObject(j+1);
                    String nombreCampo;
                    String descripcionCampo;

                    nombreCampo = listaCampos.get(j);
                    descripcionCampo = listaCampos.get(j);

                    beanBD.setValorTabla(nombreConsulta, contador, nombreCampo,
                            campo == null? "": campo.toString());

                    i = 1;

                    // Name and description are the same list entry here, so DATOS_CAMPO_ maps each
                    // name to itself.
                    beanBD.setValorLista(nombreTablaDatosCampos, i,
                        beanBD.getValorLista(nombreTablaOrdenCampos, i,
                        String.valueOf(j+1)), descripcionCampo);
				}
				contador++;
			}
            // Same summary as the other form: at most 250 rows, with one extra next() used to
            // detect leftovers.
            beanBD.setCampo("HAY_MAS_REGISTROS_"+nombreConsulta, String.valueOf(hayMasRegistros));
            beanBD.setCampo("NUM_FILAS_"+nombreConsulta, String.valueOf((contador -1)));

		}catch(SQLException sqlEx){
			final Object[] args = {consultaSql, nombreConsulta, listaCampos, beanBD};
            String[] atribs = {consultaSql};
            final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(consultaSql).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                    atribs,
												OperadorBD.class.getName(),
												"ejecutarConsulta()",
												args,
												sqlEx, info.toString());
        }finally{
			liberarResultSet(rs);
            liberarStatement (stmt);
            this.liberarConexion (conexion);
        }
		return beanBD;
	}

    // Obtiene los nombres o alias de las columnas del SELECT; devuelve null si se consulta "*"
    private static Vector<String> extraerPropiedadesAConsultar(String consultaSql){

		String cadena;
		// Replacing each whitespace character with one space keeps the length, so indexes found in
		// the upper-case copy also locate the text in the original. For "select a.cod AS codigo,\n
		// nombre \"Nom\" from t" the text between them is "a.cod AS codigo, nombre \"Nom\"".
		final String consultaNormalizada = consultaSql.toUpperCase().replaceAll("\\s", " ");
		cadena = consultaSql.substring(consultaNormalizada.indexOf("SELECT ")+7,
				consultaNormalizada.indexOf(" FROM "));

		if (cadena.toUpperCase().indexOf("DISTINCT") != -1){
			// Keeps the text from DISTINCT on, so the first token becomes "DISTINCT col" and the
			// last-space rule below reduces it to "col".
			cadena = cadena.substring(cadena.toUpperCase().indexOf("DISTINCT")).trim();
		}
		Vector<String> listaCampos = new Vector<String>();

		if (cadena != null && !cadena.trim().equals("*")) {
			final StringTokenizer stPropiedades = new StringTokenizer(cadena, ",", false);
			while (stPropiedades.hasMoreTokens()) {
				String aux = stPropiedades.nextToken().trim();

                // A quoted alias wins: nombre "Nom" gives Nom. Otherwise the text after the last
                // space is kept, so a.cod AS codigo gives codigo, and a bare a.cod stays a.cod.
                if (aux.indexOf("\"") != -1) {
					aux = aux.substring(aux.indexOf("\"")+1);
					aux = aux.substring(0, aux.indexOf("\""));
				}
				else if(aux.indexOf(" ") != -1) {
					aux = aux.substring(aux.lastIndexOf(" "));
                }
				listaCampos.add(aux.trim());
			}
            return listaCampos;
		}
        // A plain "*" gives null, which makes ejecutarConsulta take column names from the
        // metadata.
        return null;
    }

    /**
     * Failures here are only traced as warnings and never reach the caller, so the update that was
     * logged stays done. The log uses a second connection, obtained while the caller's connection
     * is still open.
     */
    private void generarLog (String tipoAccion, String sentencia, Long codUsuario){
        Connection con;
        try{
            con = this.getConexion();
            PreparedStatement stmt = null;
            try {
                stmt = con.prepareStatement(GENERAR_LOG_SQL);
                final BeanGenerico bean = new BeanGenerico();
                // Both time columns come from the current time through adaptarFechaABean, with the
                // flag choosing the form. Each result must parse as an int, or the insert is
                // skipped with a warning.
                stmt.setObject(1, Integer.valueOf(bean.adaptarFechaABean(new Date(), false)),Types.NUMERIC);
                stmt.setObject(2, Integer.valueOf(bean.adaptarFechaABean(new Date(), true)),Types.NUMERIC);
                stmt.setObject(3, codUsuario, Types.NUMERIC);
                stmt.setString(4, "");
                stmt.setString(5, tipoAccion);
                stmt.setString(6, sentencia);

                stmt.executeUpdate();
            }finally{
                this.liberarPreparedStatement(stmt);
                this.liberarConexion (con);
            }
        }catch(Exception e){
            Traza.warn("FRACC.BDG", OperadorBD.class, "generarLog", "No se ha podido generar el mensaje en " +
            "la tabla de logs", e);
        }
    }	
}
