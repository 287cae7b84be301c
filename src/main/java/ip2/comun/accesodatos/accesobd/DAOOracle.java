package ip2.comun.accesodatos.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;

import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;

/**
 * Oracle variant. The six-argument constructor looks up a pooled data source by name and, if that
 * fails, creates one and binds it under that name.
 */
public class DAOOracle
extends DAOGenerico {

	private static final String ESTA_CLASE = DAOOracle.class.getName();

	/**
	 * Constructor sin argumentos. Este es el que se usa por defecto.
	 * Recuerde volver a definir la propiedad del "DataSource" si usted cambia la implementación.
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos 
	 */
	public DAOOracle() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
		super();
	}

	/**
	 * Constructor con locationDataSource.
	 * Recuerde volver a definir la propiedad del "DataSource" si usted cambia la implementación.
	 * 
	 * @param dataSource String location del DataSource a usar.
	 * @throws ExcepcionTecnicaJNDI 
	 */
	public DAOOracle(String dataSource) throws ExcepcionTecnicaJNDI {
		super(dataSource);
	}


	/**
	 * Constructor con locationDataSource, servidor, puerto, database, usuario y password. Usar este
	 * método en las sobreescrituras cuando se quiera indicar otros parámetros usados para la creación
	 * y registro específico del datasource.
	 * 
	 * @param nombreDataSource
	 *            Location del DataSource a usar.
	 * @param servidor
	 *            Servidor al que se conecta el datasource.
	 * @param puerto
	 *            Puerto sobre el que se conecta el datasource.
	 * @param database
	 *            Nombre de la base de datos para conectar el datasource.
	 * @param usuario
	 *            Nombre del usuario para conectar el datasource.
	 * @param password
	 *            Password del datasource.
	 * @throws ExcepcionTecnica
	 */
	public DAOOracle(
			String nombreDataSource,
			String servidor,
			int puerto,
			String database,
			String usuario,
			String password)
	throws ExcepcionTecnica{
		super();

		InitialContext ic;
		try{
			ic=new InitialContext();
			OracleConnectionPoolDataSource ds = null;
			try{
				// Any ExcepcionTecnica from the lookup is taken to mean the name is not bound yet.
				ds = (OracleConnectionPoolDataSource)ServiceLocatorIP2.getDataSource(nombreDataSource);
			}catch(ExcepcionTecnica et){
				ds = new OracleConnectionPoolDataSource();
				ds.setDataSourceName(nombreDataSource);
				ds.setServerName(servidor);
				// A port of 0 or a null database leaves the driver default in place.
				if (puerto!=0){
					ds.setPortNumber(puerto);
				}
				if (database!=null){
					ds.setDatabaseName(database);
				}
				ds.setUser(usuario);
				ds.setPassword(password);
				ds.setNetworkProtocol("tcp");
				ds.setDriverType("thin");
				// Bound so that later instances find it on lookup instead of creating another one.
				ic.bind(nombreDataSource,ds);
			}
			// Replaces the data source and location set during super().
			super.setDataSource(ds);
			super.setLocationDataSource(nombreDataSource);
		}catch(NamingException ne){
			Object[] args = { nombreDataSource,servidor,puerto,database,usuario,"********" };
			throw new ExcepcionTecnicaJNDI(
					"FRACC.JND.TEC.005",
					ESTA_CLASE,
					"DAOOracle()",
					args,
					ne,
					"Ocurrió un problema con el nombre del datasource.");
		}catch(SQLException sqle){ // Zona exclusiva del DAOOracle.
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.003",
					ESTA_CLASE,
					"DAOOracle()",
					sqle,
					"Error al inicializar el OracleConnectionPoolDataSource");
		}
	}
}
