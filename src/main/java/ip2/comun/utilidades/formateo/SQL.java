/*
 * Static helpers that double quotes for SQL literals and read Oracle's error code and message from
 * an SQLException.
 */
package ip2.comun.utilidades.formateo;

import java.sql.SQLException;

/**
 * Utilidades de tratamiento de sentencias y errores SQL.
 */
public class SQL {

	/** Prefijo de los códigos de error de Oracle. */
	private static final String PREFIJO_ORACLE = "ORA-";

	private SQL() {
	}

	/**
	 * Evita la inyección de código en un literal que se va a concatenar entre comillas simples
	 * en una sentencia SQL: cada comilla simple se dobla.
	 * 
	 * @param cadenaSQL Cadena a tratar.
	 * @return Cadena tratada, o nulo si la cadena es nula.
	 */
	public static String parsearSQL(String cadenaSQL) {
		// Example: O'Brien becomes O''Brien. Only single quotes are changed.
		return (cadenaSQL == null) ? null : cadenaSQL.replace("'", "''");
	}

	/**
	 * Obtiene el código de error de Oracle de una excepción SQL, con la forma ORA-NNNNN.
	 * 
	 * @param e Excepción SQL.
	 * @return Código de error, por ejemplo "ORA-00942".
	 */
	public static String getCodigoErrorOracle(SQLException e) {
		// Built from getErrorCode, not parsed from the message, and zero-padded to five digits:
		// code 942 gives "ORA-00942", and a code of 0 gives "ORA-00000".
		return PREFIJO_ORACLE + String.format("%05d", Integer.valueOf(e.getErrorCode()));
	}

	/**
	 * Obtiene la descripción del error de una excepción SQL, sin el prefijo "ORA-NNNNN: " que
	 * Oracle pone delante del texto.
	 * 
	 * @param e Excepción SQL.
	 * @return Descripción del error, o cadena vacía si la excepción no trae mensaje.
	 */
	public static String getDescripcionErrorOracle(SQLException e) {
		String mensaje = e.getMessage();
		if (mensaje == null) {
			return "";
		}
		mensaje = mensaje.trim();
		// Only the text up to the first colon is cut: "ORA-00942: table or view does not exist"
		// becomes "table or view does not exist". Messages without the prefix are returned trimmed
		// but otherwise unchanged.
		if (mensaje.startsWith(PREFIJO_ORACLE)) {
			int dosPuntos = mensaje.indexOf(':');
			if (dosPuntos != -1) {
				mensaje = mensaje.substring(dosPuntos + 1).trim();
			}
		}
		return mensaje;
	}
}
