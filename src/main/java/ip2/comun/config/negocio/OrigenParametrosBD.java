package ip2.comun.config.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Implementaci&oacute;n de la clase para acceder a una base de datos y extraer 
 * los par&aacute;metros de configuraci&oacute;n y totalizar en un Properties.<br/>
 * Se presupone que se usa {@link ServiceLocatorIP2} para obtener la 
 * conexi&oacute;n.
 */
public class OrigenParametrosBD extends OrigenParametros {

	private static final String ID_MENSAJE = "FRACC.REC.TEC.017";
	
	/**
	 * Tabla de la que se leer&aacute;n los datos.
	 */
	private String tabla;
	/**
	 * Campo clave de cada registro.
	 */
	private String campoClave;
	/**
	 * Campo (columna) de valor de cada registro (dato).
	 */
	private String campoValor;
	/**
	 * Sentencia sql para recuperar los par&aacute;metros de la BD.
	 */
	private StringBuilder sql;
	
	/**
	 * Constructor: Recupera los datos necesarios de la configuraci&oacute;n
	 * de las cla&aacute;sula soportadas para leer los par&aacute;metros del
	 * origen de datos, en concreto la tabla, campo clave y campo valor
	 * y carga los par&aacute;metros.
	 * @param fuente
	 * @throws ExcepcionTecnica
	 */
	public OrigenParametrosBD(String fuente) throws ExcepcionTecnica {
		super(fuente);
		final String metodo="OrigenParametrosBD()";
		
		// Recuperar y validar la tabla de la que leer los par&aacute;metros
		final String claveTabla = FraccConfigProperties.getClave(
				"config.fuente", 
				getFuente(), "tabla");

		tabla = FraccConfigProperties.getDato(claveTabla);
		if (tabla == null){
			String[] datosEntrada = { claveTabla };
			final StringBuilder mensaje = 
				new StringBuilder("No existe la propiedad interna que indica la tabla ")
					.append("de par\u00e1metros (").append(claveTabla).append(").");
			throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE, datosEntrada,
					OrigenParametrosBD.class.getName(), metodo, mensaje.toString());
		}
		
		// Recuperar y validar el campo usado como clave
		final String claveCampoClave = FraccConfigProperties.getClave(
				"config.fuente", 
				getFuente(), "campoClave");
		
		this.campoClave = FraccConfigProperties.getDato(claveCampoClave);
		if (this.campoClave == null){
			String[] datosEntrada = { claveCampoClave };
			final StringBuilder mensaje = 
				new StringBuilder("No existe la propiedad interna que indica el ")
					.append("campo clave para leer par\u00e1metros (")
					.append(claveCampoClave).append(").");
			throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE, datosEntrada,
					OrigenParametrosBD.class.getName(), metodo, mensaje.toString());
		}	
			
		// Recuperar y validar el campo (columna) valor
		final String claveCampoValor = FraccConfigProperties.getClave(
				"config.fuente", 
				getFuente(), "campoValor");
		
		this.campoValor = FraccConfigProperties.getDato(claveCampoValor);
		if (this.campoValor == null){
			String[] datosEntrada = { claveCampoValor };
			final StringBuilder mensaje = 
				new StringBuilder("No existe la propiedad interna que indica ")
					.append("campo valor para leer par\u00e1metros (")
					.append(claveCampoValor).append(").");
			throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE, datosEntrada,
					OrigenParametrosBD.class.getName(), metodo, mensaje.toString());
		}	

		// Key column first and value column second: carga reads the result by position, 1 as the
		// key and 2 as the value, so this order must hold.
		this.sql = new StringBuilder("SELECT ").append(this.campoClave)
			.append(",").append(this.campoValor).append(" FROM ").append(this.tabla);
			
		// Loading runs inside the constructor, so a missing dataSource property or a failed query
		// makes construction itself fail.
		carga();
	}
	
	/**
	 * Builds a new Properties and installs it, with the load time, only after every row has been
	 * read. If anything fails, the previous parameters and load time stay as they were. Rows with
	 * a null or blank key are skipped, and a repeated key keeps the value of the last row read.
	 */
	@Override
	protected synchronized void carga() throws ExcepcionTecnica {
		Connection con     = null;
		PreparedStatement stmt = null;
		ResultSet rs       = null;
		
		Properties paramteros = new Properties();
		try{
			// Recuperar el datasource de la BD (se presupone el uso de ServiceLocatorIP2)
			final String claveDSN = FraccConfigProperties.getClave(
					"config.fuente", 
					getFuente(), "dataSource");
			
			final String dsn = FraccConfigProperties.getDato(claveDSN);
			if (dsn == null){
				String[] datosEntrada = { claveDSN };
				final StringBuilder mensaje = 
					new StringBuilder("No existe la propiedad interna que indica el ")
						.append("datasource del que leer los par\u00e1metros de ")
						.append("configuraci\u00f3n (").append(claveDSN).append(").");
				throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE, datosEntrada,
						OrigenParametrosBD.class.getName(), "carga()", mensaje.toString());
			}
			
			con = ServiceLocatorIP2.getDataSource(dsn)
				.getConnection();
			stmt = con.prepareStatement(sql.toString());
			rs = stmt.executeQuery();
			String id = null;
			String valor = null;
			while(rs.next()){
				id = this.getIdentificador(rs.getString(1));
				if (id != null && !"".equals(id)){	
					valor = getValor(rs.getString(2));
					paramteros.put(id, valor);
				}
			}
		} catch (SQLException sqlEx){
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.000",
					OrigenParametrosBD.class.getName(), "carga()", 
					sqlEx, "Error al realizar la carga de los par\u00e1metros");
		} finally {
			// Liberar recursos
			cerrarResultSet(rs);
			cerrarPreparedStatement(stmt);
			cerrarConnection(con);
		}

		// The time is set only after a full load, so a failed load leaves the old time in place
		// and comprueba retries on its next call.
		setUltimaCarga(System.currentTimeMillis()); // Actualizar valor de refresco
		setParametros(paramteros);
	}
	
	/**
	 * Obtiene el valor tratado de un registro de la base de datos de 
	 * par&aacute;metros.
	 * @param valor Valor a tratar.
	 * @return Una cadena con el valor sin espacios en los extremos, o cadena
	 * vac&iacute;a si es nulo.
	 * @throws SQLException
	 */
	private String getValor(String valor) throws SQLException{
		// Null becomes an empty string because Properties rejects null values; a null here would
		// make the put in carga throw NullPointerException.
		return (valor != null ? valor.trim() : "");
	}
	
	/**
	 * Devuelve el identificador de la propiedad, con la estructura requerida por 
	 * la implementaci&oacute;n.
	 * @param id El identificador de la propiedad indicado en el registro de 
	 * la base de datos. 
	 * @return Una cadena con el par&aacute;metro tratado.
	 * @throws SQLException
	 */
	private String getIdentificador(String id) throws SQLException{
			// Null stays null and whitespace-only becomes empty, and carga skips both. Example: "
			// url  " gives "url".
			return (id != null ? id.trim() : id);
	}
	
	@Override
	protected synchronized void comprueba() throws ExcepcionTecnica {
		// The period must have fully passed: with a last load of 1000 and a period of 500, the
		// reload happens at 1501, not at 1500. The period is compared against milliseconds.
		if (getUltimaCarga() + getTiempoRefresco() < System.currentTimeMillis()){
			carga(); // cargar de nuevo con los datos de conexi&oacute;n actuales
		}
	}

}
