package ip2.comun.excepciones.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 
 * Clase que insertará la traza 
 * recuperada en un objeto del tipo Throwable en la base de datos.
 *
 */
public class AuditoriaBDAccesoBD extends DAOBD {
    
	/** CONSTANTES **/
	private static final String ESTA_CLASE = AuditoriaBDAccesoBD.class.getName();
	
	
	
	/**
	 * FECHA is filled by the database with SYSDATE, so only the eight remaining columns are
	 * parameters. Parameter indices 1 to 8 in insert() must follow this column order, IDUSU
	 * through TRAZA.
	 */
	public static final String SENTENCIA_INSERCION_TBAUDITORIA = 
		"INSERT INTO TBERRAPP (FECHA,IDUSU,TIPERR,CODERR,CLASE,METODO,ARGUM,DESERR,TRAZA) " +
		"VALUES(SYSDATE,?,?,?,?,?,?,?,?)";
	
	
	
	public AuditoriaBDAccesoBD() throws ExcepcionTecnica {
		super();
	}
	
	
	
	/**
	 * Registra en base de datos una ExcepcionIP2.
	 * @param aIdentificadorUsuario Identificador del usuario al que se ha producido la excepción.
	 * @param aExcepcionIP2 Objeto excepción IP2.
	 * @throws ExcepcionTecnicaBDR Excepción técnica.
	 */
	public void insertarDatosExcepcionIP2(Long aIdentificadorUsuario, ExcepcionIP2 aExcepcionIP2) throws ExcepcionTecnicaBDR {
		String tipo;
		String codigo;
		String clase;
		String metodo;
		String argumentos;
		String descripcion;
		String traza;
		
		// The exception and its getMensaje() must not be null, or a NullPointerException is thrown
		// before anything is written.
		tipo = aExcepcionIP2.getNombreClaseExcepcion();
		codigo = aExcepcionIP2.getMensaje().getCodigo();
		clase = aExcepcionIP2.getClaseProdujoExcepcion();
		metodo = aExcepcionIP2.getMetodoProdujoExcepcion();
		
		// A null argument list is stored as an empty string, not as a database null.
		if (aExcepcionIP2.getArgumentosMetodoProdujoExcepcion() == null) {
			argumentos = "";
		} else {
			argumentos = aExcepcionIP2.getArgumentosMetodoProdujoExcepcion().toString();
		}
					
		descripcion = aExcepcionIP2.getMensaje().getTextoPrincipal();
		traza = aExcepcionIP2.getInformacionCompleta();
		
		try {
			insert(aIdentificadorUsuario, tipo, codigo, clase, metodo, argumentos, descripcion, traza); 
		} catch (ExcepcionTecnicaBDR etBDR) {
			throw etBDR;
		}
	}
	
	
	
	/**
	 * Registra en base de datos una Exception.
	 * @param aIdentificadorUsuario Identificador del usuario al que se ha producido la excepción.
	 * @param aException Objeto excepción Java.
	 * @throws ExcepcionTecnicaBDR 
	 */
	public void insertarDatosException(int aIdentificadorUsuario, Exception aException) throws ExcepcionTecnicaBDR {
		try {
			// Plain Java exceptions have no code, class, method or arguments, so those columns get
			// empty strings. A null getMessage() becomes an empty string in insert(). The int user
			// id is widened to long.
			insert(aIdentificadorUsuario, aException.getClass().getName(), "", "", "", "", aException.getMessage(), getTrazaPila(aException)); 
		} catch (ExcepcionTecnicaBDR etBDR) {
			throw etBDR;
		}
	}
	
	
	
	/**
	 * Registra en base de datos una Error.
	 * @param aIdentificadorUsuario Identificador del usuario al que se ha producido la excepción.
	 * @param aError Objeto error Java.
	 * @throws ExcepcionTecnicaBDR 
	 */
	public void insertarDatosError(int aIdentificadorUsuario, Error aError) throws ExcepcionTecnicaBDR {
		try {
			insert(aIdentificadorUsuario, aError.getClass().getName(), "", "", "", "", aError.getMessage(), getTrazaPila(aError));
		} catch (ExcepcionTecnicaBDR etBDR) {
			throw etBDR;
		}
	}        
	
	
	
	/**
	 * Inserta en base de datos los datos de la excepción.
	 * La descripción y la traza se truncan a su longitud máxima (1000 y 4000 caracteres)
	 * y, si son nulas, se sustituyen por una cadena vacía.
	 */
	private void insert(long aIdentificadorUsuario, String aTipo, String aCodigo, String aClase, String aMetodo, String aArgumentos, String aDescripcion, String aTraza) throws ExcepcionTecnicaBDR {
		// Receives the already-collected column values. Any SQLException becomes
		// ExcepcionTecnicaBDR FRACC.DAO.TEC.017.
		Connection conexion = null;
		PreparedStatement sentencia = null;
		String[] atributos = null;
		StringBuilder infoAdicional = null;
		
		// Restricciones:
		final int TAM_DESC = 1000;
		final int TAM_TRAZA = 4000;
				
		// Se truncan los datos de entrada (se conserva el principio del texto).
		aDescripcion = truncaTexto(aDescripcion, TAM_DESC);
		// Truncation keeps the start and counts Java characters. A 4500-character trace keeps its
		// first 4000, and a null trace is stored as "".
		aTraza = truncaTexto(aTraza, TAM_TRAZA);
		
		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion, SENTENCIA_INSERCION_TBAUDITORIA);
			sentencia.setLong(1,aIdentificadorUsuario);
            sentencia.setString(2,aTipo);
            sentencia.setString(3,aCodigo);
            sentencia.setString(4,aClase);
            sentencia.setString(5,aMetodo);
            sentencia.setString(6,aArgumentos);
            sentencia.setString(7,aDescripcion);
            sentencia.setString(8,aTraza);
			sentencia.executeUpdate();
			
		} catch (SQLException sqlEx) {
			// The parameters were reassigned above, so this error text carries the truncated
			// description and trace, not the originals.
			atributos = new String[1];
			atributos[0] = SENTENCIA_INSERCION_TBAUDITORIA;
			
			infoAdicional = new StringBuilder("No se pudo ejecutar la sentencia <");
			infoAdicional.append(SENTENCIA_INSERCION_TBAUDITORIA);
			infoAdicional.append("> en la base de datos accedida desde el datasource ");
			infoAdicional.append(getLocationDataSource());
			infoAdicional.append(" con los valores: ");
			infoAdicional.append(aIdentificadorUsuario);
			infoAdicional.append(", ");
			infoAdicional.append(aTipo);
			infoAdicional.append(", ");
			infoAdicional.append(aCodigo);
			infoAdicional.append(", ");
			infoAdicional.append(aClase);
			infoAdicional.append(", ");
			infoAdicional.append(aMetodo);
			infoAdicional.append(", ");
			infoAdicional.append(aArgumentos);
			infoAdicional.append(", ");
			infoAdicional.append(aDescripcion);
			infoAdicional.append(", ");
			infoAdicional.append(aTraza);
			
			throw new ExcepcionTecnicaBDR (
					"FRACC.DAO.TEC.017",
					atributos,
					ESTA_CLASE,
					"insert()",
					sqlEx,
					infoAdicional.toString());
		} finally {
			// Runs on success and on failure. The statement is released before its connection.
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
	}

	
		
	/*
	 * Devuelve la traza de la pila a partir de una excepción.
	 * @return traza
	 */
	private String getTrazaPila(Throwable aExc) {
		String traza;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// close() flushes the writer into the byte buffer, so it must come before toString().
			// That conversion uses the platform default charset.
			PrintWriter pw = new PrintWriter(bytes);
			aExc.printStackTrace(pw);
			pw.close();
			
			traza = bytes.toString();
		} catch (Exception ex) {
			// If dumping the trace fails, this fixed text with the failing class name is stored
			// instead, and no error is raised.
			StringBuilder strTraza = new StringBuilder("Se produjo la excepcion ");
			strTraza.append(ex.getClass().getName());
			strTraza.append(" cuando se intentó volcar la traza de la pila");
			traza = strTraza.toString();
		}
		return traza;
	}

	
		
	/*
	 * Devuelve un texto truncado.
	 * @param texto
	 * @param tam
	 * @return texto truncado
	 */
	private String truncaTexto(String aTexto, int aTam) {
	    if (aTexto == null) {
	    	aTexto = "";
	    }
	    StringBuilder textoTemp = new StringBuilder(aTexto);
	    // Texts no longer than aTam come back unchanged. A null text comes back as "".
	    if (textoTemp.length() > aTam) {
	    	textoTemp.delete(aTam,textoTemp.length());
	    }
	    aTexto = textoTemp.toString();
	    
        return aTexto;
    }


}
