package es.cylenia.comunes.BBDD;

import es.cylenia.core.utils.SIALogger;
import java.security.Security;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Pattern;

import org.safehaus.uuid.UUIDGenerator;

public class Oracle {

	protected static Properties constantesBD = null;

	protected static Object uidgenerator = null;

	/**
	 * Puerto del servicio de red
	 */
	private static final String puerto = "puerto";


	/**
	 * Dirección IP donde se encuentra el servicio de red
	 */
	private static final String iP = "ip";

	private static final String ipSmtp = "IP SMTP";
	private static final String puertoSmtp = "PUERTO SMTP";


	/**
	 * Patron que se ejecuta para comprobar posibles ataques
	 */
	private static Pattern patronSeguridad = null;

	private static Boolean tsExternoActivo = null;

	private transient String claCif = null;

	static {
		SIALogger.println(1,"Se inicia la clase ORACLE_STATIC");
		// Matches only when a quote, comment marker, semicolon, angle bracket, equals sign or NULL
		// is followed later by one of the keywords, e.g. "x' or 1=1; drop".
		patronSeguridad = Pattern.compile("(.*)(\"|'|--|;|<|>|=|==|NULL)+(.*)(select|insert|create|drop|delete|/\\*|\\*/)");
		uidgenerator = UUIDGenerator.getInstance();
		SiaBD con = null;
		try {
			try {
				con = PoolConexiones.getConexion();
				con.empezarTransaccion();
				// Each statement commits in its own transaction, so the Batch reset stays
				// committed even if the Clobb delete fails.
				con.modificacionSql("update Batch set valor='0'");
				con.finalizarTransaccion(true);
				/**
				 * Borra los registros existentes en la tabla
				 *  Clobb, esta tabla no tiene otro fin mas que guardar temporalmente campos clob ya
				 * que la tabla temporal no permite los campos Clob.
				 */
				con.empezarTransaccion();
				con.modificacionSql("delete from clobb");
				con.finalizarTransaccion(true);
			} catch (SQLException e) {
				e.printStackTrace();
				SIALogger.println(1,"Problema al inicializar la clase ORACLE_STATIC 1");
				try {
					if (con != null) {
						con.finalizarTransaccion(false);
					}

				} catch (SQLException ignore) {
					SIALogger.println(1,"Problema al inicializar la clase ORACLE_STATIC 2");
				} finally {
					PoolConexiones.releaseConnection(con);
				}
			} finally {
				PoolConexiones.releaseConnection(con);
			}
		} catch (Exception e) {
			SIALogger.println(1,"Compruebe que el fichero de configuraci\u00f3n de BBDD es correcto.");
			SIALogger.println(1, e);
		}
	}


	public Oracle() {
		if (constantesBD == null)
			iniConstantesBD();

		// Los proveedores Luna solo se conservan con la interfaz de firma 6
		if (getInterfazFirma() != 6) {
			Security.removeProvider("LunaJCAProvider");
			Security.removeProvider("LunaJCEProvider");
		}

	}


}
