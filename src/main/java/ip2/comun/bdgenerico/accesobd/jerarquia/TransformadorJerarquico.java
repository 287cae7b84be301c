/*
 * Rebuilds the expanded hierarchy in TBJEREXP and the join clauses in TBJERJOIN for a set of
 * superstructure codes, reading from TBJER joined with TBSEATR. transformar drives the flow: it
 * takes every code from TBSE when none is given, deletes the old rows for all codes in one pass,
 * then builds a tree per code with leerArbol and writes it through transformarArbol. All work runs
 * on the one connection given to the constructor, and no method commits except ejecutarMain, which
 * opens that connection with auto-commit off and commits only after every code succeeds.
 */
package ip2.comun.bdgenerico.accesobd.jerarquia;

import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.Cadena;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

public class TransformadorJerarquico {
	
	/**
	 * Used by every instance method; the instance never commits or closes it, so the caller owns
	 * its transaction.
	 */
	private Connection conexion = null;

	private static final String SQL_OBTENER_LISTA_SUPERESTRUCTURAS = "SELECT CODSE FROM TBSE";
	private static final String SQL_BORRAR_JERARQUIA_EXPANDIDA = "DELETE FROM TBJEREXP";
	private static final String SQL_BORRAR_JERARQUIA_JOIN = "DELETE FROM TBJERJOIN";
	/**
	 * DISTINCT rows, one per table and property of a superstructure, ordered by depth (PRFD) and
	 * then table code; leerArbol inserts nodes into the tree in exactly this order.
	 */
	private static final String SQL_OBTENER_SUPERESTRUCTURA = 
		"SELECT DISTINCT TBJER.CODSE, TBJER.CODTB, TBJER.PRFD, TBJER.PVTE, TBJER.TBPADRE, TBSEATR.CODPROP, TBSEATR.INDCON, TBSEATR.INDCONDFT, TBSEATR.INDFIL FROM TBJER, TBSEATR WHERE TBJER.CODSE = ? AND TBJER.CODSE = TBSEATR.CODSE AND TBJER.CODTB = TBSEATR.CODTB ORDER BY TBJER.PRFD,TBJER.CODTB";
	private static final String SQL_INSERTAR_REGISTRO_EXPANDIDO = "INSERT INTO TBJEREXP (CODSE,CODPVTE,CODTBREL,CODPROP,INDCON,INDCONDFT,INDFIL) VALUES (?,?,?,?,?,?,?)";
	private static final String SQL_INSERTAR_JOIN = "INSERT INTO TBJERJOIN (CODSE,CODPVTE,CODTBREL,CLAUJOIN) VALUES (?,?,?,?)";
  
	public TransformadorJerarquico(Connection con) throws Exception {
		this.conexion = con;
	}

	/**
	 * Collects every CODSE in TBSE, in the order the driver returns them; an empty table yields an
	 * empty array.
	 */
	private String[] leerListaSuperestructuras() throws Exception {
		Statement sentencia = conexion.createStatement();
		ResultSet rs = sentencia.executeQuery(SQL_OBTENER_LISTA_SUPERESTRUCTURAS);
		Vector<String> lista = new Vector<String>();
		while (rs.next()) {
			lista.add(Cadena.formatearNulo(rs.getString(1)));
		}
		sentencia.close();
		return lista.toArray(new String[0]);
	}

	/**
	 * Builds one WHERE clause with a CODSE=? placeholder per code, joined by OR, and reuses it for
	 * both deletes; two codes give " WHERE  CODSE=? OR  CODSE=?". With a null or empty list no
	 * WHERE is added and both tables are emptied completely.
	 */
	private void borrarJerarquiaExpandidaYJoin(String[] lista) throws Exception {
		// Borrar jerarquía expandida y joins
		StringBuilder sb = new StringBuilder();

		if (lista != null && lista.length>0) {
			sb.append(" WHERE ");
			for (int i=0; i<lista.length; i++) {
				if (i>0) {
					sb.append(" OR ");
				}
				sb.append(" CODSE=?");
			}
		}
		PreparedStatement sentencia = conexion.prepareStatement(SQL_BORRAR_JERARQUIA_EXPANDIDA + sb.toString());
		PreparedStatement sentencia2 = null;
		try {
			// Placeholders are bound by position, so code i fills parameter i+1, matching the
			// order in which the clause was built.
			for (int i=0; lista != null && i<lista.length; i++) {
				sentencia.setString(i + 1, lista[i]);
			}
			sentencia.executeUpdate();
			// Prepared only after the first delete has run, so it is still null if that delete
			// throws, which is why the finally block checks it.
			sentencia2 = conexion.prepareStatement(SQL_BORRAR_JERARQUIA_JOIN + sb.toString());
			for (int i=0; lista != null && i<lista.length; i++) {
				sentencia2.setString(i + 1, lista[i]);
			}
			sentencia2.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			sentencia.close();
			if (sentencia2 != null) {
				sentencia2.close();
			}
		}
	}

	/**
	 * For each pivot and each node related to it, writes one TBJEREXP row per property of the
	 * node, and at most one TBJERJOIN row holding the AND-joined equalities on properties the
	 * pivot also has. A null tree writes nothing.
	 */
	private void insertarJerarquiaExpandida(String codSup, ArbolGeneral arbol) throws Exception {
		if (arbol == null) {
			return;
		}
		PreparedStatement sentencia = conexion.prepareStatement(SQL_INSERTAR_REGISTRO_EXPANDIDO);
		PreparedStatement sentencia2 = conexion.prepareStatement(SQL_INSERTAR_JOIN);

		Collection<Nodo> lista = null;
		StringBuilder join = null;
		try {
			for(Nodo pivote : arbol.getPivotes()){
				lista = arbol.obtenerRelaciones(pivote);
				for(Nodo nodo : lista){
					// The clause restarts for every related node, so each TBJERJOIN row joins one
					// pivot to one table only.
					join = new StringBuilder("");
					// The first three parameters are shared by every property row of this node;
					// parameters 4 to 7 change per property inside the loop below.
					sentencia.setString(1, codSup);
					sentencia2.setString(1, codSup);
					sentencia.setString(2, pivote.getCodigoTabla());
					sentencia2.setString(2, pivote.getCodigoTabla());
					sentencia.setString(3, nodo.getCodigoTabla());
					sentencia2.setString(3, nodo.getCodigoTabla());
					
					// A node with no properties produces no row in either table.
					if(nodo.getPropiedades() == null){
						continue;
					}
					
					for (TOPropiedadJ propiedad : nodo.getPropiedades()) {
						sentencia.setString(4, propiedad.getPropiedad());
						sentencia.setString(5, Booleano.formatearBoolean(propiedad.isIndicadorPropiedadDato()));
						sentencia.setString(6, Booleano.formatearBoolean(propiedad.isIndicadorPropiedadDefectoDato()));
						sentencia.setString(7, Booleano.formatearBoolean(propiedad.isIndicadorPropiedadFiltro()));
						sentencia.executeUpdate();
						// El join del pivote consigo mismo no se incluye en TBJERJOIN
						if(!pivote.getCodigoTabla().equals(nodo.getCodigoTabla())){
							// Membership is tested with the collection's contains, so it relies on
							// the properties' equals; for pivot P and node T sharing COL the
							// clause gets P.COL=T.COL, and further shared columns are chained with
							// AND.
							if(pivote.getPropiedades().contains(propiedad)){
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
					// Si existe una cláusula para realizar join, la insertamos
					if (join.length() > 0) {
						sentencia2.setString(4, join.toString());
						sentencia2.executeUpdate();
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (sentencia != null) {
				sentencia.close();
			}
			if (sentencia2 != null) {
				sentencia2.close();
			}
		}
	}

	/**
	 * Builds one node per query row and inserts it into a new tree in query order; if the tree
	 * rejects a node, reading stops with an exception naming that table. A code with no rows
	 * yields an empty tree.
	 */
	private ArbolGeneral leerArbol(String codSup) throws Exception {
		ArbolGeneral arbol = new ArbolGeneral();
		PreparedStatement sentencia = conexion.prepareStatement(SQL_OBTENER_SUPERESTRUCTURA);
		ResultSet rs;
		try {
			sentencia.setString(1, codSup);
			rs = sentencia.executeQuery();
			
			TOTablaJ tabla = null;
			TOPropiedadJ propiedad = null;
			Nodo nodo = null;
			Nodo nodoPadre = null;
			Vector<TOPropiedadJ> lista = null;
			String padre = null;
			int profundidad = 0;

			while (rs.next()) {
				tabla = new TOTablaJ();
				propiedad = new TOPropiedadJ();
				nodo = new Nodo();
				nodoPadre = new Nodo();
				lista = new Vector<TOPropiedadJ>();
				tabla.setCodigoTabla(Cadena.formatearNulo(rs.getString("CODTB")));
				propiedad.setPropiedad(Cadena.formatearNulo(rs.getString("CODPROP")));
				propiedad.setIndicadorPropiedadDato(Cadena.formatearNulo(rs.getString("INDCON")));
				propiedad.setIndicadorPropiedadDefectoDato(Cadena.formatearNulo(rs.getString("INDCONDFT")));
				propiedad.setIndicadorPropiedadFiltro(Cadena.formatearNulo(rs.getString("INDFIL")));
				propiedad.setTabla(tabla);
				lista.add(propiedad);
				padre = Cadena.formatearNulo(rs.getString("TBPADRE"));
				profundidad = rs.getInt("PRFD");
				// An empty parent code marks a root. Otherwise the parent is a fresh node holding
				// only the parent code and this row's own depth, not a node taken from the tree.
				if(padre.equals("")){
					nodoPadre = null;
				}
				else{
					nodoPadre.setCodigoTabla(padre);
					nodoPadre.setProfundidad(profundidad);
				}
				nodo.setCodigoTabla(propiedad.getTabla().getCodigoTabla());
				nodo.setPadre(nodoPadre);
				nodo.setPivote(Cadena.formatearNulo(rs.getString("PVTE")));
				nodo.setProfundidad(profundidad);
				// Each row supplies a one-element property list, so a table with three properties
				// yields three nodes with the same table code.
				nodo.setPropiedades(lista);
				
				if (!arbol.insertar(nodo)) {
					sentencia.close();
					throw new Exception("Error al insertar el nodo " + nodo.getCodigoTabla());
				}
			}
			
		} catch (Exception e) {
			throw e;
		} finally {
			if (sentencia!=null) {
				sentencia.close();
			}
		}
		return arbol;
	}

	/**
	 * Writing the expanded rows is the whole transformation of one tree.
	 */
	private void transformarArbol(String codSup, ArbolGeneral arbol) throws Exception {
		insertarJerarquiaExpandida(codSup, arbol);
	}

	@Deprecated
	public void transformar(String[] lista) throws Exception {
		if (lista==null || lista.length==0) {
			lista = leerListaSuperestructuras();
		}

		System.out.println("Borrando " + lista.length + " superestructuras");
		borrarJerarquiaExpandidaYJoin(lista);
		ArbolGeneral arbol = null;
		
		for (int i=0; i<lista.length; i++) {
			System.out.print("Transformando superestructura " + lista[i] + "... ");
			arbol = this.leerArbol(lista[i]);
			transformarArbol(lista[i], arbol);
			System.out.println("OK");
		}
	}

	@Deprecated
	public static void ejecutarMain(String[] superestructuras) {
		System.out.println("INICIANDO TRANSFORMACIÓN");
		Connection con = null;
		boolean ok = false;
		try {
			String[] lista = new String[superestructuras.length];
			for (int i=0; i<superestructuras.length; i++) {
				lista[i] = superestructuras[i];
			}
	
			Properties props = new Properties();
			InputStream in = TransformadorJerarquico.class.getResourceAsStream("/config/transformador.properties");
			props.load(in);
	
			String driver = (String)props.get("DRIVER");
			System.out.println("Driver=" + driver);
			System.out.println("BD=" + (String)props.get("BD"));
			
			Class.forName(driver);
			con = DriverManager.getConnection((String)props.get("BD"));
			con.setAutoCommit(false);
			
			TransformadorJerarquico transformador = new TransformadorJerarquico(con);
			transformador.transformar(lista);
			
			// Reached only when transformar returns normally; every catch below leaves ok false.
			ok = true;
		} catch (FileNotFoundException fnfe) {
			System.err.println("ERROR: no se ha encontrado en fichero de propiedades transformador.properties");
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			System.err.println("ERROR: error al leer el fichero transformador.properties");
			ioe.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			System.err.println("ERROR: error al instanciar el driver");
			cnfe.printStackTrace();
		} catch (SQLException sqle) {
			System.err.println("ERROR: error de base de datos");
			sqle.printStackTrace();
		} catch (Exception e) {
			System.err.println("ERROR: ");
			e.printStackTrace();
		} finally {
			// The connection may still be null if loading the properties or connecting failed; the
			// empty catches absorb that and any rollback or close error; a failed commit counts as an error.
			if (ok) {
				try {con.commit();} catch (Exception e) {ok = false; System.err.println("ERROR: error de base de datos"); e.printStackTrace();}
			}
			if (ok) {
				System.out.println("TRANSFORMACIÓN REALIZADA CON ÉXITO");
			} else {
				try {con.rollback();} catch (Exception e) {}
				System.out.println("TRANSFORMACIÓN NO REALIZADA DEBIDO A ERRORES");
			}
			try {con.close();} catch (Exception e) {}
		}
	}

	@Deprecated
	public static void main(String[] args) {
		ejecutarMain(args);
	}

}
