/*
 * Base DAO that adds static conversions between java.util.Date and the JDBC date types to the
 * connection and transaction handling it inherits from DAOBD. Every conversion delegates to one
 * shared DaoHelper. The constructors only pass their arguments on to DAOBD, which throws the JNDI
 * and resource exceptions.
 */
package ip2.comun.accesodatos.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.fracc.util.DaoHelper;

import java.sql.Timestamp;
import java.util.Date;

/**
 * <p>
 * DAO genérico, base de los DAO de cada gestor de base de datos ({@link DAOOracle},
 * {@link DAOSQLServer}). La conexión, los statements y las transacciones locales y globales
 * son los de {@link DAOBD}; aquí se añaden las conversiones de fechas entre Java y JDBC.
 * </p>
 */
public class DAOGenerico extends DAOBD {

	// Las conversiones de fechas son las de DaoHelper (nulo da nulo, se conservan los milisegundos).
	private static final DaoHelper FECHAS = new DaoHelper();

	/**
	 * Constructor con el DataSource de la subaplicación aplicable.
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public DAOGenerico() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
		// DAOBD resolves which DataSource to use.
		super();
	}

	/**
	 * Constructor con locationDataSource.
	 * 
	 * @param locationDataSource Location del DataSource a usar.
	 * @throws ExcepcionTecnicaJNDI
	 */
	public DAOGenerico(String locationDataSource) throws ExcepcionTecnicaJNDI {
		// Only the JNDI exception is declared here, unlike the default constructor.
		super(locationDataSource);
	}

	/**
	 * Convierte un java.sql.Date en java.util.Date (null si es null).
	 */
	public static Date toUtilDate(java.sql.Date fecha) {
		// Static, so callers can convert dates without building a DAO, whose constructor may fail
		// on JNDI lookup.
		return FECHAS.toUtilDate(fecha);
	}

	/**
	 * Convierte un java.sql.Timestamp en java.util.Date (null si es null).
	 */
	public static Date toUtilDate(Timestamp fecha) {
		// Overloads are chosen by the argument's static type, so a value declared as Timestamp
		// comes here even though Timestamp is also a java.util.Date.
		return FECHAS.toUtilDate(fecha);
	}

	/**
	 * Convierte un java.util.Date en java.sql.Date (null si es null).
	 */
	public static java.sql.Date toSqlDate(Date fecha) {
		// Gives the type that PreparedStatement.setDate takes; toSqlTimestamp gives the one
		// setTimestamp takes.
		return FECHAS.toSqlDate(fecha);
	}

	/**
	 * Convierte un java.util.Date en java.sql.Timestamp (null si es null).
	 */
	public static Timestamp toSqlTimestamp(Date fecha) {
		return FECHAS.toSqlTimestamp(fecha);
	}
}
