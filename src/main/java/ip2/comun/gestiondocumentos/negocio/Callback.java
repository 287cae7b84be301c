/*
 * Releases the JDBC resources behind a streamed document once notificar is called. It closes the
 * result set, then its statement, then the connection, which is the reverse of the order they were
 * opened.
 */
package ip2.comun.gestiondocumentos.negocio;

import ip2.comun.controlapp.negocio.INotificacion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Aviso de fin de envío de un documento leído de un BLOB: cierra el ResultSet, la sentencia y la
 * conexión de las que se leía el flujo del documento.
 */
public class Callback implements INotificacion {

	private final Connection conexion;

	private final Statement sentencia;

	private final ResultSet resultado;

	public Callback(Connection conexion, Statement sentencia, ResultSet resultado) {
		this.conexion = conexion;
		this.sentencia = sentencia;
		this.resultado = resultado;
	}

	public void notificar() {
		// Each close sits in its own try, so a failure closing one object still lets the others
		// close; null references are skipped.
		try {
			if (resultado != null) resultado.close();
		} catch (SQLException e) {
			// ya cerrado o inservible: nada que liberar
		}
		try {
			if (sentencia != null) sentencia.close();
		} catch (SQLException e) {
			// idem
		}
		try {
			if (conexion != null && !conexion.isClosed()) conexion.close();
		} catch (SQLException e) {
			// idem
		}
	}
}
