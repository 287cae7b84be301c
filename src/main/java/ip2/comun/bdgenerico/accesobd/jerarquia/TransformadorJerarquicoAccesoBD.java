package ip2.comun.bdgenerico.accesobd.jerarquia;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.estructuras.se.accesobd.TOSuperEstructura;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.Cadena;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Rebuilds the expanded hierarchy and join tables (TBJEREXP, TBJERJOIN) of each superestructura
 * from its definition in TBJER and TBSEATR.
 */
public class TransformadorJerarquicoAccesoBD extends DAOOracle {

	// *************************************************************************
	// ****************************** PRIVADAS *********************************
	// *************************************************************************

	private static final String SQL_OBTENER_LISTA_SUPERESTRUCTURAS = "SELECT CODSE FROM TBSE ORDER BY CODSE";
	
	private static final String SQL_OBTENER_SUPERESTRUCTURAS = "SELECT CODSE, DENLG FROM TBSE ORDER BY CODSE";

    private static final String SQL_BORRAR_JERARQUIA_EXPANDIDA =
    "DELETE FROM TBJEREXP";

    private static final String SQL_BORRAR_JERARQUIA_JOIN =
    "DELETE FROM TBJERJOIN";

	/**
	 * DISTINCT with the join to TBSEATR yields one row per table and property. The order by depth,
	 * then table, means shallower nodes reach the tree before deeper ones.
	 */
	private static final String SQL_OBTENER_SUPERESTRUCTURA = 	
      "SELECT DISTINCT TBJER.CODSE, TBJER.CODTB, TBJER.PRFD, TBJER.PVTE, " +
            "TBJER.TBPADRE, TBSEATR.CODPROP, TBSEATR.INDCON, " +
            "TBSEATR.INDCONDFT, TBSEATR.INDFIL "+
            "FROM TBJER, TBSEATR " +
            "WHERE TBJER.CODSE = ? AND TBJER.CODSE = TBSEATR.CODSE "+
            "AND TBJER.CODTB = TBSEATR.CODTB "+
            "ORDER BY TBJER.PRFD,TBJER.CODTB";

    /**
     * One row per superestructura, pivot table, related table and property, with its three
     * indicators.
     */
    private static final String SQL_INSERTAR_REGISTRO_EXPANDIDO =
    "INSERT INTO TBJEREXP (CODSE,CODPVTE,CODTBREL,CODPROP,INDCON,INDCONDFT,INDFIL) VALUES (?,?,?,?,?,?,?)";
    
    /**
     * One row per pivot and related table holding the join condition over their shared properties.
     */
    private static final String SQL_INSERTAR_JOIN =
    "INSERT INTO TBJERJOIN (CODSE,CODPVTE,CODTBREL,CLAUJOIN) VALUES (?,?,?,?)";

    private Traza traza;
    
    private static final String ESTA_CLASE = TransformadorJerarquicoAccesoBD.class.getName();
	
    /**
     * Constructor
     */
    public TransformadorJerarquicoAccesoBD()
    	throws ExcepcionTecnica {
    	super();
        traza = new Traza(TransformadorJerarquicoAccesoBD.class);
    }

	/**
	 * Obtiene todos los códigos de las superestructuras
	 * 
	 * @return Array de cadenas con todos los códigos de las superestructuras
	 * @throws ExcepcionTecnica en caso de error al ejecutar la sentencia
	 */
    private String[] leerListaSuperestructuras() throws ExcepcionTecnica {
    	String infoSql = SQL_OBTENER_LISTA_SUPERESTRUCTURAS;
    	Connection conexion = null;
    	PreparedStatement sentencia = null;
    	ResultSet rs = null;
    	try {
    		conexion = this.getConexion();
    		sentencia = this.getPreparedStatement(conexion,infoSql);
    		rs = sentencia.executeQuery();
    		ArrayList<String> lista = new ArrayList<String>();
    		while (rs.next()) {
    			lista.add(Cadena.formatearNulo(rs.getString(1)));
    		}
    		// Codes are returned in CODSE order, the order in which transformar processes them.
    		return lista.toArray(new String[0]);
    	} catch (SQLException sqlEx) {
            String[] atribs = {infoSql};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(infoSql).append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",atribs,ESTA_CLASE,"leerListaSuperestructuras()",
                                        sqlEx,info.toString());
    	} finally {
    		// Resources are released in reverse order of acquisition, even when the query fails.
    		this.liberarResultSet(rs);
    		this.liberarPreparedStatement(sentencia);
    		this.liberarConexion(conexion);
    	}
    }
	
    /**
     * Elimina el contenido de las tabla de operación para la destransformación y el join de las superestructuras 
     * de la lista que recibe como parametro
     * @param lista de las superestructuras de las que se eliminará la información de transformación de jerarquías
     * @throws ExcepcionTecnica Cuando se produce algun error al borrar los datos
     */
    private void borrarJerarquiaExpandidaYJoin(String[] lista, Connection conexion) throws ExcepcionTecnica {
    	String infoSql = "";
    	StringBuilder sb = new StringBuilder();
    	if ((lista != null) && (lista.length > 0)) {
    		sb.append(" WHERE ");
    		for (int i=0; i < lista.length; i++) {
    			if (i > 0) sb.append(" OR ");
    			// Se duplican las comillas simples para que el código no altere la sentencia
    			String codigo = (lista[i] == null) ? null : lista[i].replace("'", "''");
    			sb.append(" CODSE='").append(codigo).append("'");
    		}
    	}
    	Statement sentencia = null;
    	try {
    		sentencia = this.getStatement(conexion);
    		// infoSql records which of the two deletes failed. It holds the statement without its
    		// WHERE clause.
    		infoSql = SQL_BORRAR_JERARQUIA_EXPANDIDA;
    		// With a null or empty list no WHERE clause is added, so both tables are emptied
    		// completely. This happens when TBSE has no rows.
    		sentencia.executeUpdate(SQL_BORRAR_JERARQUIA_EXPANDIDA +sb.toString());
    		infoSql = SQL_BORRAR_JERARQUIA_JOIN;
    		sentencia.executeUpdate(SQL_BORRAR_JERARQUIA_JOIN + sb.toString());
        } catch (SQLException sqlEx) {
            String[] atribs = {infoSql};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(infoSql).append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            // The exception gets an empty argument array instead of null when no list was given.
            Object[] args = new String[0];
            if (lista != null) {
            	args = lista;
            }
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",atribs,ESTA_CLASE,"borrarJerarquiaExpandidaYJoin()",args,
                                        sqlEx,info.toString());
        } finally {
        	this.liberarStatement(sentencia);
        }
    }
    
    /**
     * Inserta el contenido de la transformación de una superestructura
     * @param codSup Código de la superestructura a la que pertenece el árbol
     * @param arbol Árbol jerarquico de la superestructura cuyo contenido habrá de insertarse en la BD
     * @throws ExcepcionTecnica Cuando se produce algún error al insertar
     */
    private void insertarJerarquiaExpandida(String codSup, ArbolGeneral arbol, Connection conexion) throws ExcepcionTecnica {
    	String infoSql = null;
    	String codigoPivoteTabla = null;
    	// A null tree inserts nothing and raises no error.
    	if (arbol == null) {
    		return;
    	}
    	PreparedStatement sentencia = null;
    	PreparedStatement sentencia2 = null;
    	Collection<Nodo> lista = null;
    	StringBuilder join = null;
    	try {
    		// Insertar en primer lugar los nodos 
    		sentencia = this.getPreparedStatement(conexion,SQL_INSERTAR_REGISTRO_EXPANDIDO);
    		// Insertar posteriormente las claves de join para aquellos nodos que son pivotes
    		sentencia2 = this.getPreparedStatement(conexion,SQL_INSERTAR_JOIN);
    		// Obtener todos los Nodos Pivote para cada uno de ellos recopilar todos sus nodos relacionados (obteniendo sus propiedades de filtro, datos y dato/defecto)
    		Iterator<Nodo> itPivotes = arbol.getPivotes().iterator();
    		Nodo pivote = null;
    		Nodo nodo = null;
    		TOPropiedadJ propiedad = null;
    		while (itPivotes.hasNext()) {
    			pivote = itPivotes.next();
    			codigoPivoteTabla = pivote.getCodigoTabla();
    			lista = arbol.obtenerRelaciones(pivote);
    			Iterator<Nodo> itNodos = lista.iterator();
    			while (itNodos.hasNext()) {
    				nodo = itNodos.next();
    				// The join clause is rebuilt for each related node, so each pivot and
    				// related-table pair gets at most one TBJERJOIN row.
    				join = new StringBuilder();
    				// insertar el registro en la BD para la sentencia1
    				sentencia.setString(1, codSup);
    				sentencia2.setString(1, codSup);
    				sentencia.setString(2, pivote.getCodigoTabla());
    				sentencia2.setString(2, pivote.getCodigoTabla());
    				sentencia.setString(3, nodo.getCodigoTabla());
    				sentencia2.setString(3, nodo.getCodigoTabla());
    				// Parameters 1 to 3 are already bound at this point, but a node without
    				// properties writes nothing to either table.
    				if (nodo.getPropiedades() == null) {
    					continue;
    				}
    				Iterator<TOPropiedadJ> itPropiedades =nodo.getPropiedades().iterator();
    				while (itPropiedades.hasNext()) {
    					propiedad = itPropiedades.next();
    					sentencia.setString(4, propiedad.getPropiedad());
    					sentencia.setString(5, Booleano.formatearBoolean(propiedad.isIndicadorPropiedadDato()));
    					sentencia.setString(6, Booleano.formatearBoolean(propiedad.isIndicadorPropiedadDefectoDato()));
    					sentencia.setString(7, Booleano.formatearBoolean(propiedad.isIndicadorPropiedadFiltro()));
    					// infoSql is set just before each execute so the error message names the
    					// statement that actually failed.
    					infoSql = SQL_INSERTAR_REGISTRO_EXPANDIDO;
    					sentencia.executeUpdate();
    					// Guardar la información del join para el pivote si el nodo que se está analizando es distinto del pivote
    					if (!pivote.getCodigoTabla().equals(nodo.getCodigoTabla())) {
    						// Si la propiedad se encuentra definida como propiedad en el pivote insertar en el campo de clave de join la información) 
    						if (pivote.getPropiedades().contains(propiedad)) {
	    						if (join.length() > 0) {
	    							join.append(" AND ");
	    						}
	    						join.append(pivote.getCodigoTabla());
	    						join.append(".");
	    						join.append(propiedad.getPropiedad());
	    						join.append("=");
	    						join.append(nodo.getCodigoTabla());
	    						join.append(".");
	    						join.append(propiedad.getPropiedad());
    						}
    					}
    				}
    				// Si para las propiedades del nodo se ha obtenido una clausula de join entonces insertar el registro en la sentencia 2
    				if (join.length() > 0) {
    					sentencia2.setString(4, join.toString());
    					infoSql = SQL_INSERTAR_JOIN;
    					sentencia2.executeUpdate();
    				}
    			}
    		}
    	} catch (SQLException sqlEx) {
            String[] atribs = {infoSql};
            Object[] args = {codSup};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(infoSql).append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",atribs,ESTA_CLASE,"insertarJerarquiaExpandida()",args,
                                        sqlEx,info.toString());
    	} catch (Exception e) {
    		Object[] args = {codSup};
    		StringBuilder info = new StringBuilder("No se pudieron obtener los nodos relacionados con la tabla ");
    		info.append(codigoPivoteTabla);
    		throw new ExcepcionTecnica("FRACC.BDG.TEC.003",ESTA_CLASE,"insertarJerarquiaExpandida()",args,e,info.toString());
    	} finally {
    		this.liberarPreparedStatement(sentencia);
    		this.liberarPreparedStatement(sentencia2);
    	}
    }
    
    /**
     * Lee el árbol jerarquico correspondiente a cada una de las superestructuras
     * @param codSup Código de la superestructura
     * @return Devuelve el árbol generado a partir de la información leída de la BD
     * @throws ExcepcionTecnica Cuando se produce algún error al recuperar la información de la BD
     */
    private ArbolGeneral leerArbol(String codSup) throws ExcepcionTecnica {
    	String infoSql = SQL_OBTENER_SUPERESTRUCTURA;
    	Connection conexion = null;
    	PreparedStatement sentencia = null;
    	ResultSet rs = null;
    	ArbolGeneral arbol = new ArbolGeneral();
    	try {
    		conexion = this.getConexion();
    		sentencia = this.getPreparedStatement(conexion,SQL_OBTENER_SUPERESTRUCTURA);
    		sentencia.setString(1, codSup);
    		rs = sentencia.executeQuery();
    		TOTablaJ tabla = null;
    		TOPropiedadJ propiedad = null;
    		Nodo nodo = null;
    		Nodo nodoPadre = null;
    		ArrayList<TOPropiedadJ> lista = null; 
    		String padre = null;
    		int profundidad = 0;
    		// Each row becomes its own node carrying a single property. Several rows for the same
    		// table are merged or rejected by ArbolGeneral.insertar.
    		while (rs.next()) {
    			// Obtener todos los datos de la instancia
    			tabla = new TOTablaJ();
    			propiedad = new TOPropiedadJ();
    			nodo = new Nodo();
    			nodoPadre = new Nodo();
    			lista = new ArrayList<TOPropiedadJ>();
				tabla.setCodigoTabla(Cadena.formatearNulo(rs.getString("CODTB")));
				propiedad.setPropiedad(Cadena.formatearNulo(rs.getString("CODPROP")));
				propiedad.setIndicadorPropiedadDato(Cadena.formatearNulo(rs.getString("INDCON")));
				propiedad.setIndicadorPropiedadDefectoDato(Cadena.formatearNulo(rs.getString("INDCONDFT")));
				propiedad.setIndicadorPropiedadFiltro(Cadena.formatearNulo(rs.getString("INDFIL")));
    			propiedad.setTabla(tabla);
    			lista.add(propiedad);
    			padre = Cadena.formatearNulo(rs.getString("TBPADRE"));
    			profundidad = rs.getInt("PRFD"); 
    			// An empty TBPADRE marks a root node, which gets a null parent. Otherwise the
    			// parent is a bare node holding only its table code and this row's depth.
    			if (padre.equals("")) {
	    			nodoPadre = null;
	    		} else {
	    			nodoPadre.setCodigoTabla(padre);
	    			nodoPadre.setProfundidad(profundidad);
	    		}
	    		nodo.setCodigoTabla(propiedad.getTabla().getCodigoTabla());
				nodo.setPadre(nodoPadre);
				nodo.setPivote(Cadena.formatearNulo(rs.getString("PVTE")));
	    		nodo.setProfundidad(profundidad);
	    		nodo.setPropiedades(lista);
	    		// Insertar el nodo en el árbol
	    		if (!arbol.insertar(nodo)) {
	    			Object[] args = {codSup};
	    			throw new ExcepcionTecnica("FRACC.BDG.TEC.003",ESTA_CLASE,"leerArbol()",args,"Error al insertar el nodo " +nodo.getCodigoTabla());
	    		}
        	}
    	} catch (SQLException sqlEx) {
            String[] atribs = {infoSql};
            Object[] args = {codSup};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(infoSql).append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",atribs,ESTA_CLASE,"leerArbol()",args,
                                        sqlEx,info.toString());
    	} catch (Exception e) {
            Object[] args = {codSup};
            throw new ExcepcionTecnica("FRACC.BDG.TEC.003",ESTA_CLASE,"leerArbol()",args,e,"Error al insertar nodo ");
    	} finally {
    		this.liberarResultSet(rs);
    		this.liberarPreparedStatement(sentencia);
    		this.liberarConexion(conexion);
    	}
    	return arbol;
    }
    
    /**
     * Transforma el árbol jerarquico que se puede obtener a partir de la información de una superestructura. 
     * El resultado es invariable pero realmente lo que hace es almacenar una representación distinta de la
     * configuración de la superestructura de manera que resulte más adecuada para las aplicaciones que harán
     * uso de la información almacenada
     * @param codSup Código de la superestructura
     * @param arbol Árbol con la información de partida de la superestructura
     */
    private void transformarArbol(String codSup, ArbolGeneral arbol, Connection conexion) throws ExcepcionTecnica {
    	// El método de transformación es volcar la información del árbol a las tablas de transformación
    	insertarJerarquiaExpandida(codSup, arbol, conexion);
    }
    
    // *************************************************************************
    // ******************************* PUBLICAS ********************************
    // *************************************************************************
    
	/**
	 * Obtiene todos los árboles para cada una de las superestructuras y los transforma volcando los datos como elementos de cada nodo en las tablas de transformación
	 * @param lista Array de las supeerestructuras a transformar, si no se especifica ninguna se transformarán todas las existentes en la base de datos
	 */
	public void transformar(String[] lista) throws ExcepcionTecnica {
		traza.info("","transformar", "INICIANDO TRANSFORMACIÓN");
		Connection conexion = null;
		try {
			// Establecer la transaccion local
			this.iniciarTransaccionLocal();
			conexion = this.getConexion();
			// Si no existe nada en el array el leer la lista de superestructuras de la base de datos y borrar el contenido de las tablas de jerarquía expandida y join
			if ((lista == null) || (lista.length== 0)) {
				lista = leerListaSuperestructuras();
			}
			traza.info("","transformar", "Borrando " +lista.length +" superestructuras");
			// Deletion must come before the inserts, or rerunning a superestructura would add
			// duplicate rows to the expanded and join tables.
			borrarJerarquiaExpandidaYJoin(lista, conexion);
			// Repetir para cada una de las superestructuras el proceso de lectura del árbol <- transformación del árbol <- insertar el contenido del árbol transformado en las tablas de destino
			ArbolGeneral arbol = null;
			for (int i=0; i< lista.length; i++) {
				traza.info("","transformar", "Transformando superestructura " +lista[i] +" ... ");
				// Leer el árbol
				arbol = leerArbol(lista[i]);
				// Transformar el árbol
				transformarArbol(lista[i], arbol, conexion);
				traza.info("","transformar", "OK");
			}
            // Confirmar la transacción
            this.commitTransaccionLocal();
            traza.info("","transformar", "TRANSFORMACIÓN REALIZADA CON ÉXITO");
		} catch (ExcepcionTecnica et) {
            this.rollbackTransaccionLocal();
            traza.info("","transformar", "TRANSFORMACIÓN NO REALIZADA DEBIDO A ERRORES");
            throw et;
		} finally {
			this.liberarConexion(conexion);
		}
	}

	/**
	 * Obtiene la lista de todas las superestructuras disponibles en el sistema
	 * @return Devuelve un ArrayList con objetos tipo TOSuperEstructura 
	 * @throws ExcepcionTecnica en caso de error al ejecutar la sentencia
	 */
	public ArrayList<TOSuperEstructura> obtenerSuperestructuras() throws ExcepcionTecnica {
		String infoSql = SQL_OBTENER_SUPERESTRUCTURAS;
    	Connection conexion = null;
    	PreparedStatement sentencia = null;
    	ResultSet rs = null;
    	try {
    		conexion = this.getConexion();
    		sentencia = this.getPreparedStatement(conexion,infoSql);
    		rs = sentencia.executeQuery();
    		ArrayList<TOSuperEstructura> lista = new ArrayList<TOSuperEstructura>();
    		TOSuperEstructura toSE = null;
    		// A new list is built on each call, ordered by CODSE.
    		while (rs.next()) {
    			toSE = new TOSuperEstructura();
    			toSE.setCodigo(Cadena.formatearNulo(rs.getString(1)));
    			toSE.setDescripcion(Cadena.formatearNulo(rs.getString(2)));
    			lista.add(toSE);
    		}
    		return lista;
    	} catch (SQLException sqlEx) {
            String[] atribs = {infoSql};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(infoSql).append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",atribs,ESTA_CLASE,"obtenerSuperestructuras",
                                        sqlEx,info.toString());
    	} finally {
    		this.liberarResultSet(rs);
    		this.liberarPreparedStatement(sentencia);
    		this.liberarConexion(conexion);
    	}
	}
	
}
