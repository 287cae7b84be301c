/*
 * Builds a query from the parameters of an HTTP request and exposes it through a
 * MetaEstructuraHelper, to which almost every public method delegates. The constructor reads the
 * request into a TODatosFiltrador and then chooses between a direct table query and a
 * superstructure query translated by a consultor class. It passes the result, the consultor name
 * and the metadata to the helper. The metadata field is filled as a side effect while the query is
 * built, so the order of steps in the constructor matters. Failures while building are raised as
 * ExcepcionFuncional under one message identifier.
 */
package ip2.comun.filtros.control;

import ip2.comun.consultores.negocio.IConsultorSPCE;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.utilidades.MetaEstructuraHelper;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.control.SpceHelper;
import ip2.comun.exportador.negocio.TOConsultaSPCE;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Helper encargado de todas las operaciones con los objetos de Filtrado (realmente
 * se puede ver como una fachada).
 */
public class FiltradorHelper {
    
	/** Identificador del mensaje de las excepciones del filtrador */
	private static final String IDMEN_EXC_FIL = "FRACC.FIL.FUN.001";	
	
    /** Objeto transferencia de datos del filtrador */
	private TODatosFiltrador toDatosFiltrador = null;
	/** Helper de creacion estructural de la consulta */
	private MetaEstructuraHelper meHelper = null;
	/** Objeto con los metadatos relacionados con la consulta */
	private MetaDatos metaDatos;
    
    /* ************************
     * ***CONSTRUCTORES
     * ***********************/
	
    /**
     * Constructor
	 * @param request Parámetros de la request que indican la SPCE, las fechas, etc.
     * @throws ExcepcionFuncional Si no se puede crear el filtrador.
     */
    public FiltradorHelper(HttpServletRequest request) throws ExcepcionFuncional { 
        // The request must be read first, because construirConsulta() and the consultor name both
        // come from this object.
        this.toDatosFiltrador = new TODatosFiltrador(request);
		// construirConsulta() runs here as an argument, before the next line, and on the table
		// path it is what assigns metaDatos. If the request names neither a table nor a
		// superstructure, null is passed as the query.
		this.meHelper = new MetaEstructuraHelper(construirConsulta(), toDatosFiltrador.getConsultor());
		// On the superstructure path metaDatos is never assigned, so the helper receives null
		// there.
		this.meHelper.setMetaDatos(metaDatos);

    }
    

	/* ************************
	 * ***OPERACIONES
	 * ***********************/

	/**
	 * Obtiene la consulta.
	 * @return consulta Objeto con la consulta
	 */
	public Consulta getConsulta() {
		// Returns whatever query the helper holds: the table query, the translated superstructure
		// query, or null.
		return meHelper.getConsulta();
	}
	

	/** Devuelve el consultor por si se tuviera que instanciar */
	public String getConsultor() {
		return meHelper.getConsultor();
	}

	/**
	 * Obtiene la Cláusula Where de la consulta (sin poner la palabra Where al inicio)
     * @return Cláusula Where 
	 */
	public String getClausulaWhere() {
		return meHelper.getClausulaWhere();		
	}

	
	/**	
     * @param incluirPalabraWhere si se ha de añadir la palabra WHERE al inicio. 
     * @return Cláusula Where condicional
     */
	public String getClausulaWhere(Boolean incluirPalabraWhere) {
		return meHelper.getClausulaWhere(incluirPalabraWhere);
	}	
	

    /**
     * Devuelve la lista de parametros de la consulta ordenada, unicamente con los valores necesarios 
     * para establecer las variables bind de un prepared statement
     * @return Lista con los valores de los parámetros de la cláusula WHERE de la consulta
     */
	public List<Object> getValoresParametrosSQL() {
		return meHelper.getValoresParametrosSQL();
	}
	
    /**
     * Devuelve la lista de los formatos de los metaelementos elementos del filtro ordenada, unicamente con los 
     * formatos necesarios para establecer las variables bind de un prepared statement
     * @return Lista con los formatos de los metaelementos de los parámetros de la cláusula WHERE de la consulta
     */
	public List<String> getFormatosMEParametrosSQL() {
		return meHelper.getFormatosMEParametrosSQL();
	}	
	
	
    /**
     * Devuelve el conjunto de patrones a utilizar en un PreparedStatement relacionado con la consulta
     * @param conexion Conexión a la BD que se ha de utilizar para crear el PreparedStatement.
     * @return Patrones a utilizar en un PreparedStatement relacionado con la consulta
     * @throws ExcepcionFuncional Si no se puede obtener el PreparedStatement
     */
	public PreparedStatement getPreparedStatement(Connection conexion) throws ExcepcionFuncional {
		return meHelper.getPreparedStatement(conexion);
	}

	
	/** 
     * @return Sentencia SQL creada a partir de la consulta, con patrones para insertar los valores
     */
	public String getSQL() {
		return meHelper.getSQL();
	}

	
	/**	
     * @return Sentencia SQL con los nombres de los metaelementos asociados a objetos de negocio
     */
	public String getSQLConAlias() {
		return meHelper.getSQLConAlias();
	}

	
	/**
	 * Crea el objeto Consulta en base a los parámetros del REQUEST. Podrá ser una consulta 
	 * de Negocio o de acceso a datos (FPSS) en función de los argumentos de la request.
	 * @return Objeto Consulta en base a los parámetros del REQUEST
	 * @throws ExcepcionFuncional Si hay algún problema en la lectura de los parámetros.
	 */	
	private Consulta construirConsulta() throws ExcepcionFuncional {
		
		// Stays null when the request names neither a table nor a superstructure.
		Consulta consulta = null;
		
		// A non-empty table takes precedence. When both a table and a superstructure arrive, the
		// table path is used and the superstructure only becomes the code set on the query.
		if (toDatosFiltrador.getTabla() != null && !"".equals(toDatosFiltrador.getTabla())) {
			
			consulta = getConsultaFPSS();
			
		} else if (toDatosFiltrador.getSuperEstructura() != null && !"".equals(toDatosFiltrador.getSuperEstructura())) {
			
			consulta = getConsultaSPCE();
			
		}
		
		return consulta;

	}	

	/**
	 * Construye una Consulta en base a los parámetros del REQUEST (Modalidad FPSS: donde la 
	 * interfaz de usuario habla con la capa de acceso a datos directamente, con nombres y códigos 
	 * de la BD, sin contemplar información extra sobre la extructura).
	 * @return consulta Objeto con la consulta en base a los parámetros del REQUEST
	 * @throws ExcepcionFuncional Si hay algún problema en la lectura de los parámetros.
	 */
	private Consulta getConsultaFPSS() throws ExcepcionFuncional {
		
		Consulta consulta = null;		
		try {
			// A non-empty hidden output selects the constructor that also takes it; otherwise the
			// hidden output is left out. Both calls pass an empty string in the position after the
			// order.
			if (toDatosFiltrador.getSalidaOculta() != null && !"".equals(toDatosFiltrador.getSalidaOculta())) {
				consulta = new Consulta(toDatosFiltrador.getTabla(), toDatosFiltrador.getSalida(), toDatosFiltrador.getSalidaOculta(), toDatosFiltrador.getFiltro(), toDatosFiltrador.getOrden(), "", toDatosFiltrador.getJoins(), toDatosFiltrador.getFiltroSql());
			} else {
				consulta = new Consulta(toDatosFiltrador.getTabla(), toDatosFiltrador.getSalida(), toDatosFiltrador.getFiltro(), toDatosFiltrador.getOrden(), "", toDatosFiltrador.getJoins(), toDatosFiltrador.getFiltroSql());
			}
			// The superstructure code is set on this path too, and may be null or empty when only
			// a table was given.
			consulta.setCodigoSE(toDatosFiltrador.getSuperEstructura());
			consulta.setCompletarDenominaciones(toDatosFiltrador.isMostrarDenominaciones());	
			
			// Se obtienen los metaDatos, teniendo en cuenta el tipo de Consultor utilizado
			metaDatos = Utilidades.prepararConsulta(consulta, toDatosFiltrador.getConsultor());
			
		} catch (ExcepcionTecnica et) {
			// Only ExcepcionTecnica is wrapped here. Runtime exceptions from the Consulta
			// constructors pass through unchanged.
			throw new ExcepcionFuncional(IDMEN_EXC_FIL, MetaEstructuraHelper.class.getName(),
										"getConsultaFPSS()", et, 
										"Ocurrió un error al crear la consulta en base a los datos recibidos en la petición HTTP."); 			
		}
			
		return consulta;
	}

	/**
	 * Construye una Consulta en base a los parámetros del REQUEST (Modalidad SPCE: la consulta 
	 * sobre la superestructura se traduce mediante el consultor indicado en la request o el 
	 * consultor por defecto).
	 * @return consulta Objeto con la consulta en base a los parámetros del REQUEST
	 * @throws ExcepcionFuncional Si hay algún problema en la lectura de los parámetros.
	 */
	private Consulta getConsultaSPCE() throws ExcepcionFuncional {
		
		Consulta consultaTraducida = null;

		try {
			
			// Uses the same seven-argument constructor as the table path. It passes an empty
			// table, the distribution as output, an empty order, the aggregation in the slot the
			// table path leaves empty, and an empty string where the joins go.
			Consulta consulta = new Consulta("", toDatosFiltrador.getDistribucion(), toDatosFiltrador.getFiltro(), "", toDatosFiltrador.getAgregacion(), "", toDatosFiltrador.getFiltroSql());
			consulta.setCodigoSE(toDatosFiltrador.getSuperEstructura());
			// Denominations are completed only when the checked type is exactly "T"; any other
			// value, including null, turns them off.
			consulta.setCompletarDenominaciones("T".equals(toDatosFiltrador.getTipoDenominacionesChequeadas()));		
			consulta.setAplicarFuncionAgregacion(toDatosFiltrador.isSumarizar());
			// The dates and the date attribute are carried in this transfer object and read back
			// from it when the query is translated below.
			TOConsultaSPCE consultaSPCE = new TOConsultaSPCE(consulta, toDatosFiltrador.getFecha1(), toDatosFiltrador.getFecha2(), toDatosFiltrador.getAtributoFechas());
			consultaSPCE.setTipoEscala(toDatosFiltrador.getTipoEscala());
			consultaSPCE.setEscala(toDatosFiltrador.getEscala());

				
			// The consultor class name comes from the request. When it is null or empty, the
			// ConsultorGroupBy class named in the code is loaded instead.
			IConsultorSPCE consultorSPCE;
			try {			
				
				/** Instanciamos el consultor que se haya pedido en la request o el consultor por defecto si no se ha pedido */
				Class tipoConsultor = Class.forName(toDatosFiltrador.getConsultor() != null && !"".equals(toDatosFiltrador.getConsultor()) ? toDatosFiltrador.getConsultor() : "ip2.comun.consultores.negocio.ConsultorGroupBy");
				// Solo se instancian clases que sean consultores
				if (!IConsultorSPCE.class.isAssignableFrom(tipoConsultor)) {
					// The assignability check runs before any object is created, so only
					// IConsultorSPCE implementations are ever instantiated. Any other class stops
					// here with ClassCastException.
					throw new ClassCastException(tipoConsultor.getName());
				}
				Class[] tipos = new Class[0]; 
				Object[] argumentos = new Object[0]; 

				// getConstructor with an empty type array finds only a public no-argument
				// constructor and throws NoSuchMethodException if there is none.
				Constructor con = tipoConsultor.getConstructor(tipos);
				// An exception thrown by the consultor's constructor arrives wrapped in
				// InvocationTargetException and, like every failure in this block, ends in the
				// catch below.
				consultorSPCE = (IConsultorSPCE) con.newInstance(argumentos); 
				
				
			} catch (Exception e) {
				// Every reflection failure becomes one ExcepcionFuncional with the same message:
				// class not found, wrong type, missing constructor, or a failing constructor.
				throw new ExcepcionFuncional(IDMEN_EXC_FIL, SpceHelper.class.getName(),
						"getConsultaSPCE()", e, "No se pudo instanciar el consultor proporcionado en la request.");
			}

	
			// Traducimos la consulta del consultor utilizado
			consultaTraducida = consultaSPCE.getConsulta();
			// The consultor rewrites the query for the superstructure using the dates from the
			// transfer object. Its result replaces the query taken on the previous line.
			consultaTraducida = consultorSPCE.traducirConsulta(consultaTraducida, toDatosFiltrador.getSuperEstructura(), consultaSPCE.getFechaInicial(), consultaSPCE.getFechaFinal(), consultaSPCE.getAtributoFechas());
			// Setting the code again ensures the returned query carries the superstructure code,
			// whatever the consultor set on it.
			consultaTraducida.setCodigoSE(toDatosFiltrador.getSuperEstructura());
			
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional(IDMEN_EXC_FIL, MetaEstructuraHelper.class.getName(),
							"getConsultaSPCE()", et, 
							"Ocurrió un error al crear la consulta en base a los datos recibidos en la petición HTTP."); 			
		}
			
		// Unlike the table path, this path does not call Utilidades.prepararConsulta.
		return consultaTraducida;
		
	}

	/** Getters/Setters **/
	public void setToDatosFiltrador(TODatosFiltrador toDatosFiltrador) {
		// Replacing the transfer object after construction does not rebuild the query or the
		// helper; both keep what the constructor built.
		this.toDatosFiltrador = toDatosFiltrador;
	}

	public TODatosFiltrador getToDatosFiltrador() {
		return toDatosFiltrador;
	}
	
	public MetaEstructuraHelper getMeHelper() {
		return meHelper;
	}

	/**
	 * Null unless the query was built on the table path.
	 */
	public MetaDatos getMetaDatos() {
		return metaDatos;
	}


}
