package ip2.comun.estructuras.utilidades;

import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.accesobd.ConsultaSQL;
import ip2.comun.exportador.accesobd.ExportadorDatos;
import ip2.comun.informes.negocio.Columna;
import ip2.comun.informes.negocio.DJHelper;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

/**
 * Clase que facilita el acceso a los objetos necesarios para construir una consulta SQL; 
 * estos objetos son:
 * 
 * 	- Sentencia SQL
 *  - Valores de parámetros de la sentencia SQL
 *  - PreparedStatement
 *
 * Esta clase proporciona los siguientes tipos de consultores:
 *  - Genérico, para consultas sin función de agregación
 *  - SPCE, para consultas con función de agregación
 */
public class MetaEstructuraHelper {

	private static String IDMEN_EXC_CON = "FRACC.CON";
	
	/**
	 * Tipo para consulta sin función de agregación
	 */
	public static final int CONSULTOR_TIPO_GENERICO = 0;
	/**
	 * Tipo para consulta con función de agregación
	 */
	public static final int CONSULTOR_TIPO_SPCE = 1;
	
	/**
	 * Overwritten in the constructor by getConsultor, so this default only holds until then.
	 */
	private int tipoConsultor = CONSULTOR_TIPO_GENERICO;
	
	/**
	 * Consulta a partir de la que se obtienen el resto de datos.
	 */
	private Consulta consulta;
	
	/**
	 * Descripción de la consulta a partir de la que se obtienen los datos a mostrar (nombre propiedades y formato).
	 */
	private MetaDatos metaDatos;
	
	/**
	 * Nombre completo de la clase que debe ejecutar esta consulta.
	 */
	private String consultor;
	
	/**
	 * Construye un objeto MetaEstructuraHelper
	 * 
	 * @param consulta	objeto Consulta a partir del que se obtienen los datos
	 * @param consultor	nombre del consultor que se usará
	 */
	public MetaEstructuraHelper(Consulta consulta, String consultor) {
		this.consulta = consulta;
		// Must run after consulta is assigned, because getConsultor also sets tipoConsultor from
		// consulta.isAplicarFuncionAgregacion(). A null consulta fails here.
		this.consultor = getConsultor(consultor);
	}
	
	/**
	 * Devuelve el nombre del consultor modificado en caso de que se use el tipo SPCE
	 * @return	nombre del consultor
	 */
	public String getConsultor() {
		return this.consultor;
	}
	
	/**
	 * Devuelve la cláusula WHERE de la sentencia SQL de la consulta (getSQL()), sin incluir la palabra WHERE.
	 * 
	 * @return String que contiene la cláusula WHERE de la consulta, eventualmente vacía
	 */
	public String getClausulaWhere() {
		return getClausulaWhere(Boolean.FALSE);
	}
	
	/**
	 * Devuelve la cláusula WHERE de la sentencia SQL de la consulta (getSQL()).
	 * 
	 * @param incluirPalabraWhere	Usada para determinar si el valor devuelto, que es la cláusula WHERE propiamente dicha, incluye o no la palabra WHERE
	 * @return String que contiene la cláusula WHERE de la consulta, eventualmente vacía
	 */
	public String getClausulaWhere(Boolean incluirPalabraWhere) {	
		// Parsed from the simplified SQL (getSQL), not the aliased one.
		return getWhere(getSQL(), incluirPalabraWhere);
	}
	
	/**
	 * Devuelve la lista de valores para rellenar los parámetros (?) en la sentencia SQL.
	 * 
	 * @return Lista de valores objeto; en ella se encuentran los valores en un orden apto para aplicar en la construcción de un PreparedStatement
	 */
	public List<Object> getValoresParametrosSQL() {
		return consulta.getSQL().getDatos();
	}

    public LinkedList<Object> getParametrosParaInforme() {
        return ip2.comun.exportador.utilidades.Utilidades.getValoresParametrosFromConsulta(consulta);
    }
	
	/**
	 * Devuelve la lista de formatos para las propiedades usadas para rellenar los parámetros (?) en la sentencia SQL.
	 *  
	 * @return Lista String con los formatos aplicados en la creación del where; en ella se encuentran los valores en un orden apto para aplicar en la construcción de un PreparedStatement
	 */
	public List<String> getFormatosMEParametrosSQL() {
		return consulta.getSQL().getFormatos();
	}
	
	/**
	 * Crea un PreparedStatement a partir de los datos incluidos en la consulta.
	 * 
     * @param conexion	Conexión abierta que usará el PreparedStatement
     * 
	 * @return PreparedStatement creado en la conexión utilizada
	 * @throws ExcepcionFuncional con el identificador IDMEN_EXC_CON si ocurre un error al crearlo
	 */
	public PreparedStatement getPreparedStatement(Connection conexion) throws ExcepcionFuncional {
		PreparedStatement ps = null;
		
		try {
			ps = consulta.getSQLSimple().getPreparedStatement(conexion);
		} catch (ExcepcionTecnica et) {
			// Technical failures are rethrown as a functional error with code FRACC.CON, keeping
			// the cause.
			throw new ExcepcionFuncional(IDMEN_EXC_CON, MetaEstructuraHelper.class.getName(), 
					 "getPreparedStatement()", et, 
					 "Ocurrió un error al ejecutar la consulta creada a partir de la información proporcionada por el filtrador.");
		}
		return ps;
	}

	/**
	 * Obtiene la sentencia SQL simplificada asociada a la consulta.
	 * 
     * @return Sentencia SQL de la consulta con los parámetros sin sustituir
     */
	public String getSQL() {
		String SQLsimplificada = consulta.getSQLSimple().getSql().toString();
		
		return SQLsimplificada;
	}
	
	public String getSQLConAlias() {
		return consulta.getSQL().getSql().toString();
	}
	
	/**
	 * Obtiene la información con las columnas necesarias para construir un InformeDinámico (DJ)
	 * 
	 * @return Variable LinkedHashMap con la información necesaria para construir un InformeDJ
	 */
	public LinkedHashMap<String, Columna> getColumnasInforme() throws ExcepcionFuncional {
		LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();
		
		// Neither branch runs for an unknown tipoConsultor, so the empty map is returned.
		if (isConsultorGenerico()) {
			columnas = crearColumnasConsultorGenerico();
		} else if (isConsultorSPCE()) {
			columnas = crearColumnasConsultorSPCE();
		}
		
		return columnas;
	}
	
	/**
	 * Devuelve una descripción de los datos filtrados
	 * 
	 * @return String con la descripción de los filtros
	 */
	public String getDescripcionFiltro() throws ExcepcionFuncional {
		String descripcion = "";
		
		// Returns an empty string when there is no filter or it has no conditions.
		if (getConsulta().getFiltro() != null && getConsulta().getFiltro().getCondiciones().size() > 0) {
			descripcion = DJHelper.traduceFiltro(getConsulta().getFiltro(), getMetaDatos());
		}
		
		return descripcion;
	}
	
	/**
	 * Devuelve una descripción de los datos presentados en el informe 
	 * 
	 * @return String con la descripción de los datos mostrados en el informe
	 */
	public String getDescripcionConsulta() throws ExcepcionFuncional {
		String descripcion = "";
		
		// Prepares the metadata on first use, which may throw ExcepcionFuncional.
		if (getMetaDatos().getDescripcion() != null && !"".equals(getMetaDatos().getDescripcion())) {
			descripcion = getMetaDatos().getDescripcion();
		}
		
		return descripcion;
	}
	
	/**
	 * Asigna el tipo de consultor (CONSULTOR_TIPO_GENERICO o CONSULTOR_TIPO_SPCE).
	 * 
	 * @param tipoFiltro	tipo de consultor
	 */
	public void setTipoConsultor(int tipoFiltro) {
		this.tipoConsultor = tipoFiltro;
	}
	
	/**
	 * Devuelve el tipo de consultor establecido
	 */
	public int getTipoConsultor() {
		return this.tipoConsultor;
	}
	
	/**
	 * Devuelve el objeto Consulta que contiene la definición de la consulta
	 * 
	 * @return Objeto Consulta con la definición de la consulta
	 */
	public Consulta getConsulta() {
		return this.consulta;
	}
	
	/**
	 * Extrae la cláusula WHERE de una sentencia SELECT, opcionalmente precedida de la palabra WHERE.
	 */
	private static String getWhere(String sentenciaSelect, Boolean incluirPalabraWhere) {
		DevHelper.comprobarArgumentosNulos(new String[] {"sentenciaSelect", "incluirPalabraWhere"}, 
								 new Object[]{sentenciaSelect, incluirPalabraWhere}, 
								 "getWhere()");
		StringBuilder where = new StringBuilder("");	
		CCJSqlParserManager parserManager = new CCJSqlParserManager();
		PlainSelect plainSelect = null;
		try {
			// Only a plain SELECT is accepted. A body of another kind fails the cast with
			// ClassCastException, and unparsable text becomes an unchecked IllegalStateException
			// carrying the SQL.
			plainSelect = (PlainSelect)((Select) parserManager.parse(new StringReader(sentenciaSelect))).getSelectBody();
		} catch (JSQLParserException e) {
			throw new IllegalStateException(new StringBuffer("La sentencia proporcionada no pudo ser tratada: ").append(sentenciaSelect).toString(), e);
		}
		
		if (plainSelect.getWhere() != null) {
			where.append(incluirPalabraWhere ? "WHERE " : "").append(plainSelect.getWhere().toString());
		}
		
		// Returns an empty string when the statement has no WHERE, whatever incluirPalabraWhere
		// says.
		return where.toString().trim();
	}	
	
	private ConsultaSQL getConsultaSQL() throws ExcepcionFuncional {
		ConsultaSQL consultaSQL = null;
		
		try {
			ArrayList<Consulta> consultas = new ArrayList<Consulta>();
			consultas.add(consulta);
			
			// A one-element list is enough, since only rellenarConsulta is called on this
			// exporter.
			ExportadorDatos expDatos = new ExportadorDatos("", "", "", consultas);
			expDatos.setSuperEst(consulta.getCodigoSE());
			expDatos.setConsultor(consultor);
			
			consultaSQL = expDatos.rellenarConsulta(consulta, getMetaDatos());
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional(IDMEN_EXC_CON, MetaEstructuraHelper.class.getName(), 
					 "getConsultaSQL()", et, 
					 "Ocurrió un error al intentar acceder a base datos.");
		}
		
		return consultaSQL;
	}
	
	private LinkedHashMap<String, Columna> crearColumnasConsultorGenerico() throws ExcepcionFuncional {
		ArrayList<Consulta> consultas = new ArrayList<Consulta>();
		consultas.add(consulta);
		
		ConsultaSQL consultaSQL = null;
		try {
			ExportadorDatos expDatos = new ExportadorDatos("", "", "", consultas);
			expDatos.setSuperEst(consulta.getCodigoSE());
			expDatos.setConsultor(consultor);	
				
			consultaSQL = expDatos.rellenarConsulta(consulta, getMetaDatos());
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional(IDMEN_EXC_CON, MetaEstructuraHelper.class.getName(), 
					 "crearColumnasFPSS()", et, 
					 "Ocurrió un error al intentar acceder a base datos.");
		}
				
		LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();
		for (String tablaPuntoCampo : consultaSQL.getColumnasIniciales()) {
			
			//	Si no se debe mostrar se pasa a la siguiente columna
			if (consultaSQL.getColumnasNoMostrables().get(consultaSQL.getColumnasIniciales().indexOf(tablaPuntoCampo))) {
				continue;
			}
					
			// Every visible column must have an entry in the metadata, or getAlias is called on
			// null. Columns sharing an alias overwrite each other, keeping the first one's
			// position in the map.
			MetaPropiedad metaPropiedad = getMetaDatos().getPropiedades().get(tablaPuntoCampo);
			columnas.put(metaPropiedad.getAlias(), DJHelper.getColumnaInformeFromMetaPropiedad(metaPropiedad));
		}
		
		return columnas;
	}
	
	/**
	 * Unlike the generic path, no column is skipped here: every initial column is included.
	 */
	private LinkedHashMap<String, Columna> crearColumnasConsultorSPCE() throws ExcepcionFuncional {
		LinkedList<MetaPropiedad> listaPropiedades = new LinkedList<MetaPropiedad>();
		for (String columna : getConsultaSQL().getColumnasIniciales()) {
			listaPropiedades.add(getMetaDatos().getPropiedades().get(columna));
		}
		
		LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();	
		for (MetaPropiedad mp : listaPropiedades) {
			columnas.put(mp.getAlias(), DJHelper.getColumnaInformeFromMetaPropiedad(mp));
		}
		
		return columnas;
	}
	
	private int calcularTipoConsultor() {
		int tipo =  MetaEstructuraHelper.CONSULTOR_TIPO_GENERICO;
		
		if (consulta.isAplicarFuncionAgregacion()) {
			tipo = MetaEstructuraHelper.CONSULTOR_TIPO_SPCE;
		}
		return tipo;
	}
		
	private Boolean isConsultorGenerico() {
		return tipoConsultor == MetaEstructuraHelper.CONSULTOR_TIPO_GENERICO;
	}
	
	private Boolean isConsultorSPCE() {
		return tipoConsultor == MetaEstructuraHelper.CONSULTOR_TIPO_SPCE;
	}
	
	/**
	 * Devuelve los metadatos de la consulta, preparándolos la primera vez según el tipo de consultor.
	 */
	protected MetaDatos getMetaDatos() throws ExcepcionFuncional {
		if (this.metaDatos == null) {
			if(isConsultorGenerico()) {
				metaDatos = Utilidades.prepararConsulta(consulta, consultor);
			} else {
				metaDatos = Utilidades.prepararConsultaSPCE(consulta, consultor);
			}
		}
		
		return metaDatos;
	}
	
	/**
	 * Sets tipoConsultor as a side effect. An aggregating query with a null or empty consultor
	 * gets the group-by consultor. A generic one keeps the given name, null included.
	 */
	private String getConsultor(String consultor) {
		
		tipoConsultor = calcularTipoConsultor();
		
		if (isConsultorSPCE()) {
			consultor = (consultor == null || "".equals(consultor) ? "ip2.comun.consultores.negocio.ConsultorGroupBy" : consultor);
		}
		
		return consultor;
	}
	
	public void setMetaDatos(MetaDatos metaDatos) {
		this.metaDatos = metaDatos;
	}
	
}
