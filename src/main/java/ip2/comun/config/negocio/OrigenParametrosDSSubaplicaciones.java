package ip2.comun.config.negocio;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.subaplicaciones.negocio.Esquema;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Origen de par&aacute;metros que lee los par&aacute;metros de configuraci&oacute;n
 * de la base de datos de cada subaplicaci&oacute;n configurada y de la 
 * subaplicaci&oacute;n de arranque, distinguiendo cada par&aacute;metro por 
 * subaplicaci&oacute;n y esquema.
 * Asume el uso de {@link ServiceLocatorIP2} para obtener los datasources.
 */
public class OrigenParametrosDSSubaplicaciones extends OrigenParametros {
	
	/**
	 * Lista de subaplicaciones cuyos parametros de configuracion se leeran.
	 */
	private ArrayList<String> subaplicaciones = new ArrayList<String>();
	
	/**
	 * Tabla de la que se leeran los datos.
	 */
	private String tabla;
	/**
	 * Campo clave de la tabla de cada registro.
	 */
	private String campoClave;
	/**
	 * Campo (columna) de valor de cada registro (dato).
	 */
	private String campoValor;
	/**
	 * Sentencia sql para recuperar los datos de la bd.
	 */
	private StringBuilder sql;
	
	/**
	 * Propiedades de configuracion de los datasources de las subaplicaciones.
	 */
	private static Properties fichConfigDatasources = new Properties();
	
	private static final String ID_MENSAJE_EXCEPCION_010 = "FRACC.REC.TEC.010";
	private static final String ID_MENSAJE_EXCEPCION_017 = "FRACC.REC.TEC.017";
	
	/**
	 * Tabla que almacena, por cada clave de subaplicacion y esquema, el 
	 * momento de su ultima carga para el control del tiempo de refresco.
	 */
	private static final HashMap<String, Long> tablaTiemposUltimaCarga = 
		new HashMap<String, Long>();
	
	/**
	 * Constructor: Recupera los datos necesarios de la configuraci&oacute;n
	 * de las cla&aacute;sula soportadas para leer los par&aacute;metros del
	 * origen de datos, en concreto la tabla, campo clave y campo valor
	 * y carga los par&aacute;metros.
	 * @param fuente
	 * @throws ExcepcionTecnica
	 */
	public OrigenParametrosDSSubaplicaciones(String fuente) throws ExcepcionTecnica {
		super (fuente);
		final String metodo="OrigenParametrosDSSubaplicaciones()"; 
		
		// The subapplication mechanism is checked first, and its absence is reported with an
		// unchecked IllegalStateException, not an ExcepcionTecnica.
		if (!SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
			throw new IllegalStateException("No se ha configurado la aplicaci\u00f3n "
					+ "para que use subaplicaciones por lo que este origen de datos "
					+ "no es posibles usarlo.");
		}
		// Recuperar la lista con los nombres
		this.subaplicaciones.addAll(SubaplicacionesHelper
				.getNombresSubaplicacionesFromLista("fracc.subaplicacion.nombres"));
		// An empty list of configured names is an error (FRACC.REC.TEC.000). Table and columns are
		// only read and checked when there is at least one name.
		if (!this.subaplicaciones.isEmpty()){
			// Recuperar y validar la tabla de la que leer los par&aacute;metros
			final String claveTabla = FraccConfigProperties.getClave(
					"config.fuente", 
					getFuente(), 
					"tabla");
					
			this.tabla = FraccConfigProperties.getDato(claveTabla);
			if (this.tabla == null){
				String[] datosEntrada = { claveTabla };
				final StringBuilder mensaje = 
					new StringBuilder("No existe la propiedad interna que indica la tabla ")
						.append("de par\u00e1metros (").append(claveTabla).append(").");
				throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_017, datosEntrada,
						OrigenParametrosDSSubaplicaciones.class.getName(), metodo, mensaje.toString());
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
				throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_017, datosEntrada,
						OrigenParametrosDSSubaplicaciones.class.getName(), metodo, mensaje.toString());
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
				throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_017, datosEntrada,
						OrigenParametrosDSSubaplicaciones.class.getName(), metodo, mensaje.toString());
			}	
	
			// Any failure of the first load, checked or unchecked, reaches the caller wrapped as
			// FRACC.REC.TEC.010.
			try {
				carga();
			} catch (Exception e) {
				throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_010,
						OrigenParametrosDSSubaplicaciones.class.getName(),
						metodo, e, "Error al realizar la carga de los par\u00e1metros");
			}
		} else { // no hay subaplicaciones definidas
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.000",
					OrigenParametrosDSSubaplicaciones.class.getName(),
					metodo, "No se han definido correctamente las suabplicaciones "
							+ "en el fichero de configuraci\u00f3n de FRACC");
		}
	}

	@Override
	protected synchronized void carga() throws Exception {
		// Key column first and value column second; getDatos reads them by position 1 and 2.
		this.sql = new StringBuilder("SELECT ").append(this.campoClave)
			.append(",").append(this.campoValor).append(" FROM ").append(this.tabla);
		// Recuperar los datos de cada subaplicacion
		Properties parametros = new Properties();
		HashMap<String, String> propsTemp;
		
		// Primero los datasources de cada subaplicacion
		for (String nombreSubaplicacion : subaplicaciones){
			// Multi-schema subapplications are queried once per schema and get one load time per
			// schema. The rest are loaded once, under the MONOESQUEMA alias.
			if (SubaplicacionesHelper.usaMultiesquema(nombreSubaplicacion)){
				for(Esquema esquema :  SubaplicacionesHelper
						.getClaseObtencionEsquemas().getAllEsquemas(nombreSubaplicacion)){
					propsTemp = getDatos(sql.toString(), 
							nombreSubaplicacion, SubaplicacionesHelper.getDataSourceLocation(
									nombreSubaplicacion), esquema);
					// Stored keys carry the subapplication and schema, so only rows of the same
					// subapplication and schema can overwrite each other.
					parametros.putAll(propsTemp);
					setUltimaCarga(getClave(nombreSubaplicacion, esquema.getId()).toString(), 
						System.currentTimeMillis()); // actualizar la ultima carga con el esquema en la clave
				}
			} else {
				propsTemp = getDatos(sql.toString(), 
						nombreSubaplicacion, SubaplicacionesHelper.getDataSourceLocation(
								nombreSubaplicacion));
				parametros.putAll(propsTemp);
				setUltimaCarga(getClave(nombreSubaplicacion).toString(), System.currentTimeMillis()); // actualizar la ultima carga
			}
		}
		
		// Recuperar la configuracion de la subaplicacion de arranque
		Subaplicacion subaplicacionArranque = SubaplicacionesHelper.getSubaplicacionArranque();
		// The startup subapplication is read last, so its entries win over any earlier entry with
		// the same key.
		propsTemp = getDatos(sql.toString(), 
				subaplicacionArranque.getNombre(),
				subaplicacionArranque.getDataSourceLocation(),
				subaplicacionArranque.getEsquema());
		parametros.putAll(propsTemp);
		setUltimaCarga(getClave(subaplicacionArranque.getNombre(), 
				subaplicacionArranque.getEsquema().getId()).toString(), System.currentTimeMillis()); // actualizar la ultima carga
				
		// Totalizar cambios
		setParametros(parametros);
		// Besides the per-schema times, the inherited global load time is also set.
		setUltimaCarga(System.currentTimeMillis());
	}
	
	@Override
	protected synchronized void comprueba() throws Exception {
		// Recuperar el esquema seleccionado, el cual determina si hay que 
		// refrescar o no
		Boolean subaplicacionCorrecta = Boolean.TRUE;
		Subaplicacion subaplicacionAplicable = SubaplicacionesHelper.getSubaplicacionAplicable();
		String idEsquema = null;
		
		// When the applicable subapplication has no schema, no refresh is ever triggered here.
		if (subaplicacionAplicable.getEsquema() == null){
			subaplicacionCorrecta = Boolean.FALSE;
		} else if (subaplicacionAplicable.getEsquema() != null){
			idEsquema = subaplicacionAplicable.getEsquema().getId();
		}
		
		// A refresh needs a schema id or the startup subapplication, and also an expired
		// per-schema time; those times come from the static map that carga fills.
		if (subaplicacionCorrecta && 
				(idEsquema != null || SubaplicacionesHelper.isNombreSubaplicacionArranque(
						subaplicacionAplicable.getNombre())) && 
				getUltimaCarga(subaplicacionAplicable.getNombre(), idEsquema) + getTiempoRefresco() < 
					System.currentTimeMillis()){
			// Only the applicable subapplication and schema are reloaded; all other entries are
			// kept.
			cargaParametrosParaEsquema(); // cargar parametros para el esquema activo
		}
	}
	
	/**
	 * Carga los datos para el esquema activo en la subaplicacion activa, 
	 * totalizando con los de las otras subaplicaciones parametrizadas en 
	 * fracc.
	 * @throws Exception
	 */
	protected synchronized void cargaParametrosParaEsquema() throws Exception {
		this.sql = new StringBuilder("SELECT ").append(this.campoClave)
			.append(",").append(this.campoValor).append(" FROM ").append(this.tabla);
		Properties parametrosAntiguos = getParametros();
		Subaplicacion sub = SubaplicacionesHelper.getSubaplicacionAplicable();
		
		// Borrar los datos anteriores
		Properties parametros = new Properties();
		// Entries whose key contains the qualified name of the applicable subapplication and
		// schema are dropped, and the rest are copied. The test is contains, not startsWith, so a
		// key holding that text anywhere is also dropped.
		for(Map.Entry<Object, Object> entrada : parametrosAntiguos.entrySet()){
			String clavePropiedad = entrada.getKey().toString();
			if (!clavePropiedad.contains(getClave(
					sub.getNombre(), sub.getEsquema()).toString())){
				parametros.put(clavePropiedad, 
						entrada.getValue());
			}
		}
		
		// Recuperar el datasource a utilizar para la subaplicacion aplicable
		parametros.putAll(getDatos(sql.toString(), sub.getNombre(), 
					SubaplicacionesHelper.getDataSourceLocation(sub.getNombre()),
					sub.getEsquema()));
		
		setParametros(parametros); // actualizar valores
		// The time key takes its schema from getEsquemaAplicable, or MONOESQUEMA when there is
		// none, while the data above was loaded with sub.getEsquema().
		setUltimaCarga(getClave(
			sub.getNombre(),
			(SubaplicacionesHelper.getEsquemaAplicable()!=null?
				SubaplicacionesHelper.getEsquemaAplicable().getId():"MONOESQUEMA")).toString(),
			System.currentTimeMillis()); // actualizar su tiempo
	}
	
	@Override
	public synchronized String getParametro(String idParametro)	throws ExcepcionTecnicaAccesoRecursos {
		Subaplicacion subaplicacionAUtilizar = null;
		String nombreSubaplicacion = null; 
		String idEsquema= null;
		
		try{
			comprueba(); // recargar si es necesario
			subaplicacionAUtilizar = SubaplicacionesHelper.getSubaplicacionAplicable();
			nombreSubaplicacion = subaplicacionAUtilizar.getNombre();
		
			// obtener el esquema de la subaplicacion
			if (SubaplicacionesHelper.usaMultiesquema(nombreSubaplicacion)
					|| SubaplicacionesHelper.isNombreSubaplicacionArranque(nombreSubaplicacion)){
				// Multi-schema and startup subapplications need a schema: one without a schema
				// fails here.
				if (subaplicacionAUtilizar.getEsquema() == null){
					throw new IllegalStateException("La subaplicaci\u00f3n " 
						+ subaplicacionAUtilizar.getNombre()
						+ " no tiene esquema definido y no se puede recuperar el ".concat(
							"par\u00e1metro solicitado sin ese dato."));
				} else{
					idEsquema = subaplicacionAUtilizar.getEsquema().getId();
				}
			} else {
				idEsquema = "MONOESQUEMA";
			}
		} catch (Exception e){
			// The missing-schema error above and any refresh failure both reach the caller as
			// FRACC.REC.TEC.010.
			throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_010,
					OrigenParametrosDSSubaplicaciones.class.getName(),
					"getParametro()", e, "Error al realizar la comprobaci\u00f3n "
							+ "del refresco de los par\u00e1metros o al obtener "
							+ "el esquema aplicable");
		}
		
		// The lookup key is the qualified name plus "-" plus the parameter. The result is null
		// when the key is absent.
		return getParametros().getProperty(
				getClave(nombreSubaplicacion, idEsquema, idParametro).toString());
	}
	
	/**
	 * Devuelve los datos de configuracion de la subaplicacion especificada.
	 * @param sql SELECT para obtener los parametros de configuracion de las
	 * subaplicaciones.
	 * @param subaplicacion Nombre de la subaplicacion cuyos datos se 
	 * desean recuperar.
	 * @param jndi Localizador del datasource usado por la subaplicacion. 
	 */
	private synchronized HashMap<String, String> 
		getDatos(final String sql, final String subaplicacion, final String jndi)
		throws SQLException, ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos {
		// Single-schema data is keyed and loaded under the MONOESQUEMA alias.
		return getDatos(sql, subaplicacion, jndi, 
				"MONOESQUEMA");
	}
	
	/**
	 * Devuelve los datos de configuracion de la subaplicacion especificada.
	 * Se utiliza para las subaplicaciones multiesquema.
	 * @param sql SELECT para obtener los parametros de configuracion de las
	 * subaplicaciones.
	 * @param subaplicacion Nombre de la subaplicacion cuyos datos se 
	 * desean recuperar.
	 * @param jndi Localizador del datasource usado por la subaplicacion. 
	 */
	private synchronized HashMap<String, String> 
		getDatos(final String sql, final String subaplicacion, 
				final String jndi, Esquema idEsquema) throws SQLException, 
					ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos {
			// A null Esquema maps to MONOESQUEMA here, unlike getClave(String, Esquema), which
			// passes a null id on.
			return getDatos(sql, subaplicacion, jndi, (idEsquema==null?
					"MONOESQUEMA":idEsquema.getId()));
	}
	
	/**
	 * Devuelve los datos de configuracion de la subaplicacion especificada.
	 * Se utiliza para las subaplicaciones multiesquema.
	 * @param sql SELECT para obtener los parametros de configuracion de las
	 * subaplicaciones.
	 * @param subaplicacion Nombre de la subaplicacion cuyos datos se 
	 * desean recuperar.
	 * @param jndi Localizador del datasource usado por la subaplicacion. 
	 */
	private synchronized HashMap<String, String> 
		getDatos(final String sql, final String subaplicacion, final String jndi, String idEsquema) 
					throws SQLException, ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos{
		Connection con     = null;
		PreparedStatement stmt = null;
		ResultSet rs       = null;
		HashMap<String, String> props = new HashMap<String, String>();
		DataSource ds = null;
	
		try {
			// Una subaplicacion multiesquema debe proporcionar el esquema
			if (SubaplicacionesHelper.usaMultiesquema(subaplicacion) && 
					(SubaplicacionesHelper.isAliasMonoEsquema(idEsquema) ||
							idEsquema == null)){
				// A multi-schema subapplication must name a real schema. The alias or null is
				// rejected before any connection is opened.
				throw new IllegalStateException("Se ha producido un error porque una subaplicaci\u00f3n"
						+ " (" + subaplicacion + ") definida como MULTIESQUEMA no proporcion\u00f3 el nombre "
						+ "del esquema. ");
			}
				
			ds = ServiceLocatorIP2.getDataSource(jndi);

			con = ds.getConnection();
			// The session schema is switched for multi-schema subapplications and for the startup
			// subapplication; the rest query the connection's default schema.
			if (SubaplicacionesHelper.usaMultiesquema(subaplicacion) || 
					(SubaplicacionesHelper.isNombreSubaplicacionArranque(subaplicacion))){
				// Situar la conexion en el esquema correspondiente
				cambiarEsquema(con, idEsquema);
			}
			stmt = con.prepareStatement(sql);
			rs = stmt.executeQuery();
			String id = null;
			String valor = null;
			// Keys and values are trimmed. Rows with a null or blank key are skipped, and null
			// values are stored as empty strings.
			while(rs.next()){
				id = rs.getString(1);
				if (id != null)
					id = id.trim();
			
				if (id != null && !"".equals(id)){	
					valor = rs.getString(2);
					if (valor != null)
						valor = valor.trim();
					else
						valor = "";
					// Example: a qualified name Q and a row key url give the key Q-url.
					props.put(
							getClave(subaplicacion, idEsquema).append(id).toString(), 
							valor);	
				}
			}
		}catch(ExcepcionTecnicaJNDI etJNDI) {
			// A JNDI lookup failure is only logged. The method returns an empty map, and carga
			// goes on and still sets the load time for this subapplication. SQL errors do
			// propagate.
			Traza traza = new Traza(OrigenParametrosDSSubaplicaciones.class);
			StringBuilder info = new StringBuilder("Se intentaron cargar los datos de los "
					+ "par\u00e1metros globales asociados a la subaplicaci\u00f3n ");
			info.append(subaplicacion).append(" pero no se pudo obtener una conexi\u00f3n "
					+ "para el datasource asociado (").append(jndi).append("). ");
			info.append("Compruebe que el datasource est\u00e1 definido en data-sources.xml. ");
			info.append("La excepci\u00f3n no se propagar\u00e1 pero todo lo que use esta ");
			info.append("subaplicaci\u00f3n provocar\u00e1 errores.");
			traza.getLogger().warn(
						new StringBuilder(
								"FRACC.CFG")
								.append(" - ").append(OrigenParametrosDSSubaplicaciones.class.getName())
								.append(".").append("getDatos()").append("::").append(info.toString())
								.toString(), etJNDI);
			// la excepcion no se propaga, solo se registra
		} finally {
			// Liberar recursos
			cerrarResultSet(rs);
			cerrarPreparedStatement(stmt);	
			cerrarConnection(con);
		}
		return props;
	}
	
	/**
	 * Devuelve el nombre de la subaplicacion a partir de una clave completa de 
	 * configuracion de datasources de subaplicaciones. 
	 * @param clave La clave de la que queremos conocer su subaplicacion
	 * asociada.
	 * @param subaplicPorDefecto Si es <code>true</code> solo se quita el prefijo 
	 * config.bd.dataSources. de la clave; si no, ademas se desecha lo que hay a 
	 * partir de .jndiLocation.
	 * @return El nombre de la subaplicacion.
	 */
	public static synchronized String getSubaplicacionFromClaveCompleta(
			String clave, boolean subaplicPorDefecto) {
			StringBuilder subaplicacion = new StringBuilder(clave);
			
			if (!subaplicPorDefecto){
				// Example with clave config.bd.dataSources.ventas.jndiLocation: false gives
				// ventas, and true gives ventas.jndiLocation. With false and no .jndiLocation in
				// the key, indexOf returns -1 and delete throws StringIndexOutOfBoundsException.
				subaplicacion.delete(clave.indexOf(".jndiLocation"), clave.length());
			}
			
			return new StringBuilder(subaplicacion.toString())
				.delete(0, "config.bd.dataSources.".length()).toString();
	}
	 
	/**
	 * Obtiene la propiedad especificada, si existe, de la configuracion de 
	 * datasources de subaplicaciones.
	 * @param clave Clave de la propiedad a recuperar.
	 * @return La propiedad especificada si existe; si no, <code>null</code>.
	 */
	public static synchronized String getPropiedadFichConfigDSSubaplicaciones(String clave) {
		// Returns null when the key is absent. These properties are static and shared by every
		// instance.
		return fichConfigDatasources.getProperty(clave);
	}
	
	/**
	 * Cambia el esquema de la conexion.
	 * @param conex La conexión.
	 * @param esquema El nombre del esquema para el que se desea cambiar la conexion.
	 * @return La misma conexion.
	 * @throws ExcepcionTecnicaBDR
	 */
	private final Connection
		cambiarEsquema(final Connection conex, final String esquema) throws 
			ExcepcionTecnicaBDR {
		StringBuilder sentenciaCambioEsquema = 
			new StringBuilder("alter session set current_schema = ").append(esquema);
		PreparedStatement stmt = null;
		try {
			stmt = conex.prepareStatement(sentenciaCambioEsquema.toString());
			stmt.execute();
		} catch (SQLException e) {
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.018",
					DAOBD.class.getName(), "getConexionConEsquema()",
					e, "Ocurri\u00f3 un error al modificar el esquema de la conexi\u00f3n");
		} finally {
			cerrarPreparedStatement(stmt);
		}
		return conex;
	}

	/**
	 * Keys end in "-" (getClave without a parameter), matching the ones carga passes to
	 * setUltimaCarga.
	 */
	protected long getUltimaCarga(String nombreSubaplicacion, String idEsquema) { 
		Long ultimaCarga = null;
		try {
			ultimaCarga = tablaTiemposUltimaCarga.
				get(getClave(nombreSubaplicacion, idEsquema).toString());
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new IllegalStateException("No se pudo obtener el tiempo de la \u00faltima carga, lo cual puede haber ocurrido porque los datos usados para obtenerla no son correctos. La aplicaci\u00f3n no puede continuar ejecut\u00e1ndose en este estado.", etAR);
		} catch (NullPointerException npEx) {
			throw new IllegalStateException("No se pudo obtener el tiempo de la \u00faltima carga, lo cual puede haber ocurrido porque los datos usados para obtenerla no son correctos. La aplicaci\u00f3n no puede continuar ejecut\u00e1ndose en este estado.", npEx);
		}
		return ultimaCarga == null ? 0L : ultimaCarga;
	}
	
	/**
	 * The map is static, so every instance shares the same load times.
	 */
	protected synchronized void setUltimaCarga(String clave, long newUltimaCarga) {
		tablaTiemposUltimaCarga.put(clave, newUltimaCarga);
	}
	
	private static StringBuilder
		getClave(String nombreSubaplicacion) throws ExcepcionTecnicaAccesoRecursos{
		return getClave(nombreSubaplicacion, 
				"MONOESQUEMA");
	}
	
	private static StringBuilder 
		getClave(String nombreSubaplicacion, String idEsquema) throws ExcepcionTecnicaAccesoRecursos{
			return getClave(nombreSubaplicacion, idEsquema, null); 
	}
	
	private static StringBuilder
		getClave(String nombreSubaplicacion, Esquema esquema) throws ExcepcionTecnicaAccesoRecursos{
			// A null schema or a null schema id gives a null id, not MONOESQUEMA.
			String idEsquema = null;
			
			if (esquema != null && esquema.getId() != null){
				idEsquema = esquema.getId();
			}
			return getClave(nombreSubaplicacion, idEsquema, null); 
	}
	
	private static StringBuilder 
		getClave(String nombreSubaplicacion, String idEsquema, String parametro)
			throws ExcepcionTecnicaAccesoRecursos{
			// The format is getNombreCualificado(subapplication, schema) + "-" + parameter, with
			// nothing after the dash when the parameter is null.
			return new StringBuilder(
					SubaplicacionesHelper.getNombreCualificado(nombreSubaplicacion, idEsquema)).
						append("-").append(
								parametro==null?"":parametro);
	}

	@Override
	protected synchronized void refresca() throws ExcepcionTecnicaAccesoRecursos {
		try{
			// Recargar solo si la subaplicacion aplicable esta entre las configuradas
			if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
				for(String nombreSubaplicacion : subaplicaciones){
					if (nombreSubaplicacion.equals(SubaplicacionesHelper
							.getSubaplicacionAplicable().getNombre())){
						cargaParametrosParaEsquema();
						return;
					}
				}
			}
		} catch (Exception e){
			throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_010,
					OrigenParametrosDSSubaplicaciones.class.getName(), 
					"refresca()", e, "Error al realizar el refresco de los "
						+ "par\u00e1metros");
		}
	}

}
