package ip2.comun.auditoria.accesobd;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.auditoria.negocio.AuditorHelper;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Logback appender that inserts each audit event as one row of TBAUDITORIA, taking every value
 * from the event's MDC map. The connection field is reused by every call; AppenderBase.doAppend is
 * synchronized, so append calls do not overlap on it.
 */
public class JDBCAppenderFRACC extends AppenderBase<ILoggingEvent> {

	private static final String ID_MENSAJE_EXCEPCION = "FRACC.DAO.TEC.018";
	private static final String COMA = ",";
	private static final String INTERROGANTE = "?";

	private DAOLogger dao;
	private Connection connection = null;
	private String sentenciaInsertSQL;
	private String acronimoServidor;

	/**
	 * Constructor de la clase
	 * 
	 */
	public JDBCAppenderFRACC() {
		try {
			this.dao = new DAOLogger();
		} catch (ExcepcionTecnica e) {
			throw new IllegalStateException("No se pudo acceder al fichero de configuración de FRACC", e);
		}
	}

	/**
	 * Encapsula la obtención de la conexión a BD mediante {@link DAOLogger}.
	 * 
	 * @return una {@link Connection} a BD.
	 */
	private Connection getConnection() {
		try {
			connection = dao.getConexion();
		} catch (ExcepcionTecnicaBDR e) {
			// Releasing on failure also puts back the session's subaplicación if getConexion had
			// already switched it to Arranque before the pool call failed.
			closeConnection();
			throw new IllegalStateException("Ocurrió un error al obtener la conexión", e);
		}
		return connection;
	}

	/**
	 * Encapsula el cierre de la conexión a BD mediante {@link DAOLogger}.
	 * 
	 */
	private void closeConnection() {
		dao.liberarConexion(connection);
	}

	/**
	 * Comprueba que existe la tabla de auditoría y se puede acceder a ella.
	 * 
	 * @throws ExcepcionTecnicaBDR
	 */
	public static final void comprobarTablaAuditoria() throws ExcepcionTecnicaBDR {
		// The throwaway appender's constructor reads the subaplicación; if that fails, an
		// IllegalStateException escapes instead of ExcepcionTecnicaBDR.
		JDBCAppenderFRACC appender = new JDBCAppenderFRACC();
		appender.dao.comprobarTablaAuditoria();
	}

	/**
	 * Implementación de DAO especializado en encapsular el acceso a BD a
	 * través de FRACC.
	 * 
	 */
	private class DAOLogger extends DAOBD {

		/**
		 * Captured once in the constructor; liberarConexion puts it back into the session after a
		 * switch to Arranque.
		 */
		Subaplicacion subaplicacionAplicable = null;

		public DAOLogger() throws ExcepcionTecnica {
			subaplicacionAplicable = ContextoFraccHelper.getSubaplicacionAplicable();
		}

		/**
		 * Dependiendo de la subapliación aplicable, la conexión se obtendrá
		 * haciendo un cambio de esquema a Arranque o no. Se asume que Arranque
		 * utilizará el mismo esquema por defecto.
		 * 
		 * @return una conexión a BD.
		 * @throws ExcepcionTecnicaBDR
		 */
		@Override
		protected Connection getConexion() throws ExcepcionTecnicaBDR {
			// Switches the session's subaplicación to Arranque before taking the connection. Every
			// getConexion must be paired with liberarConexion, which switches it back.
			if (hayQueCambiarDeEsquema()) {
				// nos colamos en el esquema de Arranque
				try {
					ContextoFraccHelper.getContextoFraccSesion()
							.setSubaplicacion(SubaplicacionesHelper.getSubaplicacionArranque());
				} catch (ExcepcionTecnicaAccesoRecursos etAR) {
					throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION, DAOLogger.class.getName(), "getConexion()", etAR,
							"Ocurrió un problema al hacer el cambio de esquema para atacar la aplicación de arranque.");
				}
			}
			return super.getConexion();
		}

		@Override
		protected void liberarConexion(Connection con) {
			if (hayQueCambiarDeEsquema()) {
				ContextoFraccHelper.getContextoFraccSesion().setSubaplicacion(subaplicacionAplicable);
			}
			super.liberarConexion(con);
		}

		/**
		 * Depends only on subaplicacionAplicable, fixed at construction, so getConexion and
		 * liberarConexion always agree on whether to switch. getNombre is reached only when the
		 * subaplicaciones mechanism is configured.
		 */
		private Boolean hayQueCambiarDeEsquema() {
			return (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()
					&& !SubaplicacionesHelper.isNombreSubaplicacionArranque(subaplicacionAplicable.getNombre())
					&& SubaplicacionesHelper.usaMultiesquema(subaplicacionAplicable.getNombre()));
		}

		/**
		 * Compueba que existe la tabla de auditoría y se puede acceder a ella.
		 * 
		 * @throws ExcepcionTecnicaBDR
		 */
		private void comprobarTablaAuditoria() throws ExcepcionTecnicaBDR {

			// rownum < 1 matches no rows, so the query only proves that the table and every listed
			// column exist and are readable.
			String consultaTablaAuditoria = "SELECT ID, TP_OPER, EVENTO, FEC_EVENTO, ID_OPER, DUR_EJC, LOGIN_USU, INFO_OPER, INFO_APLI, ID_SES_WEB, TOKEN, "
					+ "CLAVE_EXC_GESEX, IP_USU, NOM_APE_USU, DPT_USU, DNI_USU, TP_ACCESO_USU, ACRON_APLI, ACRON_SERVIDOR FROM TBAUDITORIA Tbl where rownum < 1";

			Connection conexion = null;
			PreparedStatement sentencia = null;

			try {
				conexion = getConexion();
				sentencia = getPreparedStatement(conexion, consultaTablaAuditoria);
				sentencia.executeQuery();
			} catch (SQLException sqlEx) {
				throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION, JDBCAppenderFRACC.class.getName(),
						"comprobbarTablaAuditoria()", sqlEx, "Falló la SELECT que valida la tabla de auditoría");
			} finally {
				// The statement is freed before the connection. Releasing the connection here also
				// restores the subaplicación even when the query failed.
				liberarPreparedStatement(sentencia);
				liberarConexion(conexion);
			}

		}
	}

	/**
	 * Genera la sentencia sql para insertar: SQL: "INSERT INTO TBAUDITORIA
	 * (TP_OPER,EVENTO,FEC_EVENTO,ID_OPER,LOGIN_USU,INFO_APLI,ID_SES_WEB,TOKEN,CLAVE
	 * _EXC_GESEX, IP_USU, NOM_APE_USU, DPT_USU,DNI_USU, TP_ACCESO_USU,
	 * ACRON_APLI,ACRON_SERVIDOR, DUR_EJC, INFO_OPER) " + "VALUES
	 * (?,?,TO_TIMESTAMP(?,'yyyy-MM-dd HH24:MI:SS,FF4'),
	 * ?,SUBSTR(?, 1, 8),?,?,?,?,?,?,?,?,?,?,?,?,?)"
	 */
	private static String obtenerSentenciaInsertSQL() {
		// Eighteen columns and eighteen placeholders. A new column needs a placeholder and a bind
		// at the same position in bindVariablesDeAuditoria.
		StringBuilder sqlBuilder = new StringBuilder("INSERT INTO TBAUDITORIA (");

		sqlBuilder.append("TP_OPER").append(COMA);
		sqlBuilder.append("EVENTO").append(COMA);
		sqlBuilder.append("FEC_EVENTO").append(COMA);
		sqlBuilder.append("ID_OPER").append(COMA);
		sqlBuilder.append("LOGIN_USU").append(COMA);
		sqlBuilder.append("INFO_APLI").append(COMA);
		sqlBuilder.append("ID_SES_WEB").append(COMA);
		sqlBuilder.append("TOKEN").append(COMA);
		sqlBuilder.append("CLAVE_EXC_GESEX").append(COMA);
		sqlBuilder.append("IP_USU").append(COMA);
		sqlBuilder.append("NOM_APE_USU").append(COMA);
		sqlBuilder.append("DPT_USU").append(COMA);
		sqlBuilder.append("DNI_USU").append(COMA);
		sqlBuilder.append("TP_ACCESO_USU").append(COMA);
		sqlBuilder.append("ACRON_APLI").append(COMA);
		sqlBuilder.append("ACRON_SERVIDOR").append(COMA);
		sqlBuilder.append("DUR_EJC").append(COMA);
		sqlBuilder.append("INFO_OPER").append(") ");

		sqlBuilder.append("VALUES (");
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append("TO_TIMESTAMP(?,'yyyy-MM-dd HH24:MI:SS,FF4')").append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append("SUBSTR(?, 1, 8)").append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(COMA);
		sqlBuilder.append(INTERROGANTE).append(")");

		return sqlBuilder.toString();
	}

	/**
	 * Se ejecuta al arrancar el appender (JDBC): prepara la sentencia de
	 * inserción y el nombre abreviado del servidor.
	 */
	@Override
	public void start() {
		// Both values are built once, before the appender is marked as started.
		sentenciaInsertSQL = obtenerSentenciaInsertSQL();
		acronimoServidor = AuditorHelper.getNombreAbreviadoServidor();
		super.start();
	}

	/**
	 * Da forma al mensaje de auditoría para guardarlo en BD.
	 * 
	 * @param eventObject
	 *            el objeto que encapsula el mensaje de auditoría.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void append(ILoggingEvent eventObject) {

		PreparedStatement stmt = null;

		try {
			// Get a connection to the database
			connection = getConnection();
			stmt = connection.prepareStatement(sentenciaInsertSQL);
			stmt = bindVariablesDeAuditoria(eventObject.getMDCPropertyMap(), stmt);

			stmt.execute();

		} catch (Exception e) { // NOSONAR
			Traza.error("FRACC.AUD", this.getClass(), "append()",
					"Se produjo un error al ejecutar la sentencia " + sentenciaInsertSQL, e);
		} finally {
			try {
				// The statement is closed first. The connection is released after every event; if
				// closing the statement or isClosed itself fails, it is released anyway.
				if (stmt != null) {
					stmt.close();
				}
				if (connection != null && !connection.isClosed()) {
					closeConnection();
				}
			} catch (SQLException e) {
				closeConnection();
			}
		}
	}

	/**
	 * Encapsula la lógica necesaria para preparar los datos del mensaje de
	 * auditoría en BD.
	 * 
	 * @param datosAuditoria
	 *            Map con los datos de la auditoría.
	 * @param stmt
	 *            sentencia a la que se asignan los datos del mensaje de
	 *            auditoría como parámetros.
	 * @return la sentencia con los parámetros asignados.
	 */
	private PreparedStatement bindVariablesDeAuditoria(Map<String, String> datosAuditoria, PreparedStatement stmt)
			throws SQLException {

		// Bind order must follow the column list of obtenerSentenciaInsertSQL exactly: 18
		// parameters from index 1. For example, fecha is 3rd and feeds TO_TIMESTAMP, and
		// loginUsuario is 5th and is cut to 8 characters by SUBSTR.
		int i = 1;

		stmt.setString(i++, datosAuditoria.get("tipoOperacionAuditada"));
		stmt.setString(i++, datosAuditoria.get("eventoAuditado"));
		// The text must match 'yyyy-MM-dd HH24:MI:SS,FF4', with a comma before the fraction of
		// seconds, or the insert fails.
		stmt.setString(i++, datosAuditoria.get("fecha"));
		stmt.setString(i++, datosAuditoria.get("operacionSql"));
		stmt.setString(i++, datosAuditoria.get("loginUsuario"));
		stmt.setString(i++, datosAuditoria.get("infoAplicacionSQL"));
		stmt.setString(i++, datosAuditoria.get("idSesionWeb"));
		stmt.setString(i++, datosAuditoria.get("token"));
		stmt.setString(i++, datosAuditoria.get("claveExcepcion"));
		stmt.setString(i++, datosAuditoria.get("ipUsuario"));
		stmt.setString(i++, datosAuditoria.get("nombreCompletoUsuarioSQL"));
		stmt.setString(i++, datosAuditoria.get("departamentoUsuarioSQL"));
		stmt.setString(i++, datosAuditoria.get("dniUsuario"));
		stmt.setString(i++, datosAuditoria.get("tipoAccesoUsuario"));
		stmt.setString(i++, datosAuditoria.get("acronimoAplicacion"));
		// This value does not come from the MDC; the acronym is computed once in start().
		stmt.setString(i++, acronimoServidor);

		String duracionEjecucion = datosAuditoria.get("duracionEjecucion");
		// An unparsable duracionEjecucion throws NumberFormatException, which append catches, so
		// the whole row is lost. An absent one binds SQL NULL as NUMERIC.
		stmt.setObject(i++, duracionEjecucion != null ? new Long(duracionEjecucion) : null, Types.NUMERIC);

		String clobData = datosAuditoria.get("infoOperacionSQL");
		// INFO_OPER is sent as a character stream; a missing value becomes an empty reader of
		// length 0.
		clobData = clobData != null ? clobData : "";
		stmt.setCharacterStream(i++, new StringReader(clobData), clobData.length());

		return stmt;
	}

}
