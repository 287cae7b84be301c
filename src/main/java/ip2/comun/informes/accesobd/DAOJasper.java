package ip2.comun.informes.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Cadena;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedList;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Esta clase accede a la base de datos para recuperar la informaci&oacute;n en el formato <code>ResultSet</code>
 * para que pueda ser procesado por JasperReports.
 *
 */
public class DAOJasper extends DAOBD {

	/**
	 * Este argumento es esencial para poder recuperar datos de la base de datos.
	 */
	private Connection conexion = null;

	/**
	 * Contiene el objeto con los resultados de la sentencia SQL ejecutada.
	 */
	private ResultSet resultado = null;

	/**
	 * Este objeto se maneja para ejecutar la sentencia SQL.
	 */
	private PreparedStatement sentencia = null;

	/**
	 * Si este atributo vale <code>true</code>, se env&iacute;a una excepci&oacute;n
	 * cuando el <code>ResultSet</code> no devolvi&oacute; datos.
	 * El valor, en caso de no establecerse, es <code>false</code>.
	 */
	private Boolean validacionExistenciaDatosActivada = Boolean.FALSE;

	/**
	 * Constructor.
	 * El valor del atributo <code>validacionExistenciaDatosActivada</code> es <code>false</code>.
	 * @throws ExcepcionTecnicaAccesoRecursos Se produce
	 *  cuando se producen problemas al intentar acceder a los recursos necesarios para
	 *  trabajar con la base de datos.
	 * @throws ExcepcionTecnicaJNDI Se produce cuando ocurre algún problema
	 * al intentar leer el fichero de configuración de la aplicación.
	 */
	public DAOJasper() throws
			ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI,
			ExcepcionTecnicaBDR {
		// By default an empty result is not treated as an error.
		this(Boolean.FALSE);
	} //Constructor.

	/**
	 * Constructor.
	 * @param pExcepcionEnCasoNoDatosActivada Si este valor es <code>true</code>,
	 * el <i>DAO</i> lanzará una excepción cuando el resultado de la consulta no tenga datos.
	 * @throws ExcepcionTecnicaAccesoRecursos Se produce
	 *  cuando se producen problemas al intentar acceder a los recursos necesarios para
	 *  trabajar con la base de datos.
	 * @throws ExcepcionTecnicaJNDI Se produce cuando ocurre algún problema
	 * al intentar leer el fichero de configuración de la aplicación.
	 */
	public DAOJasper(Boolean pExcepcionEnCasoNoDatosActivada) throws
			ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI,
			ExcepcionTecnicaBDR {
		super();

		// The connection is taken once in the constructor and kept by this instance until
		// liberarRecursos releases it.
		this.conexion = getConexion();
		this.validacionExistenciaDatosActivada = pExcepcionEnCasoNoDatosActivada;
	} //Constructor.

	/**
	 * Este método devuelve un objeto con los datos manejables por la clase <b>JRDataSource</b>.
	 * @param pSentenciaSQL Compuesta por una consulta válida.
	 * @param pValoresParametros Se pueden pasar parámetros a la consulta, indicando el objeto en sí
	 * (no se admiten objetos primitivos; se admiten los objetos típicos que devuelve la base de datos)
	 * @throws ExcepcionTecnicaBDR Se produce cuando falla la ejecución de la consulta.
	 * @return Devuelve un objeto de tipo<code>ResultSet</code>. 
	 * Si la validación de existencia de datos está activada y no se devuelven filas,
	 * se considera como un error y se envía una excepción.
	 */
	public ResultSet getResultSet(String pSentenciaSQL,
			LinkedList<Object> pValoresParametros) throws ExcepcionTecnicaBDR {
		try {
			//Recuperar el PreparedStatement.
			this.sentencia =
					getPreparedStatementScrollable(this.conexion, pSentenciaSQL);

			//Pasar los parámetros.
			//Recuerda que los parámetros empiezan a numerarse a partir de uno (1).
			for (int contador = 0; contador < pValoresParametros.size(); contador++) {
				// JDBC parameter indices start at 1, so list position contador is bound to
				// placeholder contador + 1. The list must not be null, because size() is called on
				// it. An empty list runs the query with no bound values.
				setObjectToSqlParameter(this.sentencia, contador + 1,
						(pValoresParametros.get(contador)));
			} //for

			//Consultar la base de datos y devolver un puntero al objeto devuelto.
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"getResultSet()",
					new StringBuilder("Sentencia a ejecutar: ")
					.append(pSentenciaSQL)
					.toString());
			// The statement and result are kept in fields so liberarRecursos can release them. The
			// caller must read the ResultSet before that call.
			this.resultado = this.sentencia.executeQuery();

			// The Boolean flag is unboxed here, so a null value set through
			// setValidacionExistenciaDatosActivada throws NullPointerException.
			if (this.validacionExistenciaDatosActivada) {
				//Validar si el ResultSet contiene datos.
				if (!this.resultado.first()) {
					// first() moves the cursor backwards-capable, which relies on the scrollable
					// statement obtained above.
					ExcepcionTecnicaBDR etBDR =
							new ExcepcionTecnicaBDR(
							"FRACC.DAO.TEC.017",
							new String[] {pSentenciaSQL},
							DAOJasper.class.getName(),
							"getResultSet()",
							new Object[] {pSentenciaSQL, pValoresParametros},
							"La sentencia no ha devuelto registros.");
					// This flag lets callers tell "no rows" apart from other failures that share
					// code FRACC.DAO.TEC.017.
					etBDR.setDatoAdicional("fracc-excepcion-no-hay-datos-consulta-informe",
							Boolean.TRUE);
					throw etBDR;
				} //if
				else {
					// Rewinds the cursor so the consumer's first next() returns the first row.
					// Without it, the row checked by first() would be skipped.
					this.resultado.beforeFirst();
				} //else
			} //if
		} //try
		catch (SQLException sqlEx) {
			// The SQLException is wrapped together with the SQL text and the data source location.
			String[] atributos = {pSentenciaSQL};
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(pSentenciaSQL).
					append("> en la base de datos accedida desde el datasource ").
					append(this.getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos,
					PlantillasInformesAccesoBD.class.getName(),
					"getPlantillas()", sqlEx,
					info.toString());
		} //catch

		//Devolver un <ResultSet> con los datos recuperados.
		return this.resultado;
	} //getResultSet(String,LinkedList<Object>)

	/**
	 * Sólo se usa en modo depuración. Traza los datos
	 * recuperados del <b>ResultSet</b>.
	 * @param pResultado Contiene un <b>ResultSet</b>.
	 * @param pValoresParametros Parámetros para la sentencia SQL.
	 * @throws SQLException Se produce cuando falla la recuperación
	 *   de datos del <b>ResultSet</b>.
	 */
	@SuppressWarnings("unused")
	private void trazarResultSet(ResultSet pResultado,
			LinkedList<Object> pValoresParametros) throws SQLException {
		// This loop consumes the ResultSet, leaving the cursor after the last row. It must not run
		// on a result that is still to be handed to a report.
		while (pResultado.next()) {
			StringBuilder sb = new StringBuilder();
			// The number and types of the parameter values decide how many values are read per row
			// and with which SQL type.
			for (int contador = 0;
					contador < pValoresParametros.size(); contador++) {
				sb.append(Cadena.addBlancosDecha(
						getObjectFromSqlParameter(pResultado,
						pValoresParametros.get(contador)).toString(), 20));
			} //for
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"trazarResultSet()",
					sb.toString());
		} //while
	} //trazarResultSet(ResultSet,LinkedList)

	/**
	 * Este método libera los recursos que se hayan reservado.
	 */
	public void liberarRecursos() {
		// Each resource is released only if it was obtained. The order is result, statement,
		// connection: the reverse of acquisition.
		if (this.resultado != null) {
			liberarResultSet(this.resultado);
		} //if

		if (this.sentencia != null) {
			liberarPreparedStatement(this.sentencia);
		} //if

		if (this.conexion != null) {
			liberarConexion(this.conexion);
		} //if
	} //liberarRecursos()

	/**
	 * Devuelve el objeto con la conexi&oacute;n.
	 * @return Un objeto que representa la conexi&oacute;n.
	 */
	public Connection getConnection() {
		// The returned connection still belongs to this DAO and is released by liberarRecursos.
		return this.conexion;
	} //getConnection()

	/**
	 * Establece si est&aacute; activada la validaci&oacute;n de la existencia
	 * de datos.
	 * @param pValidacionExistenciaDatosActivada Indica si se activa la validaci&oacute;n
	 * de la existencia de datos.
	 */
	public void setValidacionExistenciaDatosActivada(Boolean pValidacionExistenciaDatosActivada) {
		this.validacionExistenciaDatosActivada = pValidacionExistenciaDatosActivada;
	} //setValidacionExistenciaDatosActivada(Boolean)

	/**
	 * Indica si est&aacute; activada la validaci&oacute;n de la existencia
	 * de datos.
	 * @return Un dato l&oacute;gico que indica el cumplimiento de la condici&oacute;n.
	 */
	public Boolean isValidacionExistenciaDatosActivada() {
		return this.validacionExistenciaDatosActivada;
	} //isValidacionExistenciaDatosActivada()

	/**
	 * Establece el par&aacute;metro del tipo de dato para la sentencia SQL.
	 * @param pSentencia Contiene un <b>PreparedStatement</b> con
	 * la sentencia SQL a ejecutar que contiene par&aacute;metros marcados, para sustituir dichas marcas por valores.
	 * @param pOrdenParametro Indica el n&uacute;mero que ocupa el par&aacute;metro en el orden de las marcas de par&aacute;metros.
	 * @param pObjetoJava Contiene el objeto que contiene el valor a asignar al par&aacute;metro.
	 * @throws SQLException Se produce si falla la asignaci&oacute;n del valor al par&aacute;metro.
	 */
	private void setObjectToSqlParameter(PreparedStatement pSentencia, int pOrdenParametro, Object pObjetoJava) throws SQLException {
		//Variables para realizar las transformaciones.
		//A continuación se muestran transformaciones de tipos de Java a tipos de SQL, acordes con los tipos del <PreparedStatement>:
		//Objeto Java > Tipo de dato SQL
		//String > Types.VARCHAR (tipo de datos general para tipos de caracteres de longitud variable)
		//Long > Types.NUMERIC
		//BigDecimal > Types.NUMERIC
		//Integer > Types.NUMERIC
		//Double > Types.NUMERIC
		//java.sql.Date > Types.DATE
		//java.util.Date > Types.DATE
		//Time > Types.TIME
		//Timestamp > Types.TIMESTAMP
		//Blob > java.sql.Types.BLOB
		//Clob > java.sql.Types.CLOB
		int tipoDatoSqlApropiado = Types.VARCHAR;
		int longitudMaximaVarChar = 4000;
		Object objetoTransformado = null;

		if ((pObjetoJava instanceof String)
				&& (((String) pObjetoJava).length() > longitudMaximaVarChar)) {
			tipoDatoSqlApropiado = Types.LONGVARCHAR;
			objetoTransformado = pObjetoJava;
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.lang.String -> Types.LONGVARCHAR").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //if

		// For strings this branch always sets VARCHAR.
		if (pObjetoJava instanceof String) {
			tipoDatoSqlApropiado = Types.VARCHAR;
			objetoTransformado = pObjetoJava;
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.lang.String -> Types.VARCHAR").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //if
		else if (pObjetoJava instanceof Long) {
			tipoDatoSqlApropiado = Types.NUMERIC;
			// Long and Integer become BigDecimal so the NUMERIC parameter gets an exact decimal
			// value. For example, Long 42 becomes BigDecimal 42.
			objetoTransformado = new BigDecimal(((Long) pObjetoJava).longValue());
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.lang.Long -> Types.NUMERIC").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if (pObjetoJava instanceof BigDecimal) {
			tipoDatoSqlApropiado = Types.NUMERIC;
			objetoTransformado = pObjetoJava;
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.math.BigDecimal -> Types.NUMERIC").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if (pObjetoJava instanceof Integer) {
			tipoDatoSqlApropiado = Types.NUMERIC;
			objetoTransformado = new BigDecimal(((Integer) pObjetoJava).longValue());
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.lang.Integer -> Types.NUMERIC").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if (pObjetoJava instanceof Double) {
			tipoDatoSqlApropiado = Types.NUMERIC;
			objetoTransformado = BigDecimal.valueOf(((Double) pObjetoJava).doubleValue());
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.lang.Double -> Types.VARCHAR").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if (pObjetoJava instanceof java.sql.Date) {
			// This branch must stay before java.util.Date, because java.sql.Date extends it and
			// would otherwise be converted again.
			tipoDatoSqlApropiado = Types.DATE;
			objetoTransformado = pObjetoJava;
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.sql.Date -> Types.DATE").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if ((pObjetoJava instanceof java.util.Date)
				&& !(pObjetoJava instanceof java.sql.Time)
				&& !(pObjetoJava instanceof java.sql.Timestamp)) {
			tipoDatoSqlApropiado = Types.DATE;
			// getTime() keeps the full millisecond instant in the java.sql.Date.
			objetoTransformado = new java.sql.Date(((java.util.Date) pObjetoJava).getTime());
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.util.Date -> Types.DATE").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if (pObjetoJava instanceof java.sql.Time) {
			tipoDatoSqlApropiado = Types.TIME;
			objetoTransformado = pObjetoJava;
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.sql.Time -> Types.TIME").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if (pObjetoJava instanceof java.sql.Timestamp) {
			tipoDatoSqlApropiado = Types.TIMESTAMP;
			objetoTransformado = pObjetoJava;
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.sql.Timestamp -> Types.BLOB").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if (pObjetoJava instanceof java.sql.Blob) {
			tipoDatoSqlApropiado = Types.BLOB;
			objetoTransformado = pObjetoJava;
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.sql.Blob -> Types.BLOB").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if
		else if (pObjetoJava instanceof java.sql.Clob) {
			tipoDatoSqlApropiado = Types.CLOB;
			objetoTransformado = pObjetoJava;
			Traza.debug("FRACC.GIN",
					DAOJasper.class,
					"setObjectToSqlParameter()",
					new StringBuilder("java.sql.Clob -> Types.CLOB").
					append(". Valor = ").
					append(pObjetoJava.toString()).
					toString());
		} //else if

		// For null or any type not listed above, such as Boolean, objetoTransformado stays null
		// and the parameter is bound as a VARCHAR SQL NULL.
		pSentencia.setObject(pOrdenParametro, objetoTransformado, tipoDatoSqlApropiado);
	} //setObjectToSqlParameter(PreparedStatement,int,Object)

	/**
	 * Obtiene el resultado de un tipo espec&iacute;fico.
	 * @param pResultado Contiene un <b>ResultSet</b> con
	 * el resultado de una consulta SQL.
	 * @param pObjeto Representa un dato.
	 * @return Un dato de un tipo espec&iacute;fico.
	 * @throws SQLException Se produce en caso de problemas al recuperar el dato
	 * del <b>ResultSet</b>.
	 */
	private Object getObjectFromSqlParameter(ResultSet pResultado, Object pObjeto) throws SQLException {
		// Picks the SQL type with the same instanceof order as setObjectToSqlParameter.
		int tipoDatoSqlApropiado = Types.VARCHAR;
		int longitudMaximaVarChar = 4000;

		if ((pObjeto instanceof String)
				&& (((String) pObjeto).length() > longitudMaximaVarChar)) {
			tipoDatoSqlApropiado = Types.LONGVARCHAR;
		} //if

		if (pObjeto instanceof String) {
			tipoDatoSqlApropiado = Types.VARCHAR;
		} //if
		else if (pObjeto instanceof Long) {
			tipoDatoSqlApropiado = Types.NUMERIC;
		} //else if
		else if (pObjeto instanceof BigDecimal) {
			tipoDatoSqlApropiado = Types.NUMERIC;
		} //else if
		else if (pObjeto instanceof Integer) {
			tipoDatoSqlApropiado = Types.NUMERIC;
		} //else if
		else if (pObjeto instanceof Double) {
			tipoDatoSqlApropiado = Types.NUMERIC;
		} //else if
		else if (pObjeto instanceof java.sql.Date) {
			tipoDatoSqlApropiado = Types.DATE;
		} //else if
		else if (pObjeto instanceof java.util.Date) {
			tipoDatoSqlApropiado = Types.DATE;
		} //else if
		else if (pObjeto instanceof java.sql.Time) {
			tipoDatoSqlApropiado = Types.TIME;
		} //else if
		else if (pObjeto instanceof java.sql.Timestamp) {
			tipoDatoSqlApropiado = Types.TIMESTAMP;
		} //else if
		else if (pObjeto instanceof java.sql.Blob) {
			tipoDatoSqlApropiado = Types.BLOB;
		} //else if
		else if (pObjeto instanceof java.sql.Clob) {
			tipoDatoSqlApropiado = Types.CLOB;
		} //else if

		return pResultado.getObject(tipoDatoSqlApropiado);
	} //getObjectFromSqlParameter(ResultSet,Object)

	/**
	 * Devuelve una <b>String</b> con todos los valores de los atributos de un objeto instanciado.
	 */
	public String toString() {
		// reflectionToString also prints the connection, statement and result set fields.
		return new StringBuilder("{").append(this.getClass().getName()).
				append(" >>> [").
				append(ToStringBuilder.reflectionToString(this)).
				append("]}").
				toString();
	} //toString()
} //Fin.
