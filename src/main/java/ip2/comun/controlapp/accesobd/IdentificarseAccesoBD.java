package ip2.comun.controlapp.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

public class IdentificarseAccesoBD extends DAOOracle {
	/** Atributo. La clase actual */
	private static final String ESTA_CLASE = IdentificarseAccesoBD.class.getName();


	public IdentificarseAccesoBD() throws ExcepcionTecnica {
	}


	/** Opciones de menú del usuario en la aplicación, más sus favoritos si tiene acceso a la opción FAVOR */
	private static final String MENU_INICIO_SQL =
		" SELECT * FROM (  (\tSELECT OP.IDOPC, A.DESACC, A.URL, OP.ORD ORDEN, '0' SUBORDEN, OP.IDOPCPADRE, OP.APLI \tFROM USRACCIONES A, USRPERMISOSGRUPOS PG, USRGRUPOSACCUSU GU, TBOPCIONESMENU OP \tWHERE (A.APLI = PG.APLI) AND (OP.APLI = A.APLI) AND (OP.APLI = PG.APLI) AND (A.APLI = ?) AND \t  (OP.IDOPC = A.IDACC) AND (OP.IDOPC = PG.IDACC) AND (A.IDACC = PG.IDACC) AND \t  (PG.IDGRP = GU.IDGRP) AND\t(GU.IDUSU = ?)   )  UNION   (\tSELECT FA.IDOPC, A.DESACC, A.URL, OP.ORD ORDEN, FA.ORD2 SUBORDEN, 'FAVOR' AS PADRE, A.APLI \tFROM USRACCIONES A, USRPERMISOSGRUPOS PG, USRGRUPOSACCUSU GU, TBFAVORITOS FA, TBOPCIONESMENU OP \tWHERE (A.APLI = PG.APLI) AND (A.IDACC = PG.IDACC) AND (PG.IDGRP = GU.IDGRP) AND        (FA.IDOPC = A.IDACC) AND (GU.IDUSU = FA.IDUSU) AND (GU.IDUSU = ?) AND       (OP.IDOPC = 'FAVOR') AND (OP.APLI = A.APLI) AND (A.APLI = ? ) AND        ( SELECT COUNT(*) FROM USRACCIONES A, USRPERMISOSGRUPOS PG, USRGRUPOSACCUSU GU, TBOPCIONESMENU OP         WHERE (A.APLI = PG.APLI) AND (OP.APLI = A.APLI) AND (OP.APLI = PG.APLI) AND (A.APLI = ?) AND        (OP.IDOPC = A.IDACC) AND (OP.IDOPC = PG.IDACC) AND (A.IDACC = PG.IDACC) AND        (PG.IDGRP = GU.IDGRP) AND\t(GU.IDUSU = ?) AND (OP.IDOPC = 'FAVOR') ) > 0   ))  ORDER BY ORDEN, TO_NUMBER(SUBORDEN)";


	/**
	 * <p>Obtiene el menú con todas las opciones del usuario, que retornar&aacute;
	 * en el bean de salida, encapsulado en una tabla, cuyo nombre es MI, y sus
	 * columnas son: IDOPCION, DESC, URL, ORDEN y PADRE. La tabla es creada por éste método</p>
	 * @param bean            El bean con la respuesta de la operación
	 * @param idUsu           El identificador del usuario logeado
	 * @param aplicacion      El identificador de la aplicación
	 * @throws ExcepcionTecnica si se produce un error crítico
	 */
	public void obtenerMenuInicio( BeanGenerico bean, Number idUsu, String aplicacion ) throws ExcepcionTecnica {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conexion = getConexion();
		try {
			stmt = conexion.prepareStatement(MENU_INICIO_SQL);
			stmt.setString(1, aplicacion);
			// A null idUsu is bound as SQL NULL, which no equality matches, so no rows come back.
			stmt.setObject(2, idUsu, java.sql.Types.NUMERIC);
			stmt.setObject(3, idUsu, java.sql.Types.NUMERIC);
			stmt.setString(4, aplicacion);
			stmt.setString(5, aplicacion);
			stmt.setObject(6, idUsu, java.sql.Types.NUMERIC);
			rs = stmt.executeQuery();
			// .- Creamos la tabla
			bean.crearTabla("MI");
			// This index follows the row just added by nuevaFilaTabla. It starts at 1 and rises
			// once per result.
			int i = 1;
			while (rs.next()) {
				String urlOpcion = rs.getString("URL");
				bean.nuevaFilaTabla("MI");
				bean.setValorTabla("MI", i, "IDOPCION", rs.getString("IDOPC"));
				bean.setValorTabla("MI", i, "DESC", rs.getString("DESACC"));
				// Here the URL is stored unchanged, and a null or empty URL becomes "".
				if (urlOpcion != null && !"".equals(urlOpcion)) {
					StringBuilder urlFormada = new StringBuilder(urlOpcion);
					bean.setValorTabla("MI", i, "URL", urlFormada.toString());
				}
				else {
					bean.setValorTabla("MI", i, "URL", "");
				}
				bean.setValorTabla("MI", i, "ORDEN", rs.getString("ORDEN"));
				bean.setValorTabla("MI", i, "PADRE", rs.getString("IDOPCPADRE"));
				i++;
			}
		} catch (SQLException sqlEx) {
			String[] atrs = {MENU_INICIO_SQL};
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(MENU_INICIO_SQL)
								.append("> en la base de datos accedida desde el datasource ")
								.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, ESTA_CLASE, "obtenerMenuInicio()", new Object[]{bean,idUsu,aplicacion},
					sqlEx, info.toString());
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
		}
	}


	/**
	 * Es el mismo que el método obtenerMenuInicio, sólo que esta vez en lugar
	 * de devolver el resultado en un bean, lo obtiene en una lista de TOs.
	 * Ver {@link #obtenerMenuInicio(BeanGenerico, Number, String)}
	 * @param idUsu           El identificador del usuario logeado
	 * @param aplicacion      El identificador de la aplicación
	 * @return Una LinkedList con todas las opciones de menú del usuario en la aplicación dada,
	 *         LinkedList tendrá elementos de tipo TOOpcionMenu
	 * @throws ExcepcionTecnica si se produce un error crítico
	 */
	public LinkedList<TOOpcionMenu> obtenerListaOpcionesMenuInicio( Number idUsu, String aplicacion ) throws ExcepcionTecnica {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conexion = getConexion();
		LinkedList<TOOpcionMenu> lista = new LinkedList<>();
		try {
			stmt = conexion.prepareStatement(MENU_INICIO_SQL);
			stmt.setString(1, aplicacion);
			stmt.setObject(2, idUsu, java.sql.Types.NUMERIC);
			stmt.setObject(3, idUsu, java.sql.Types.NUMERIC);
			stmt.setString(4, aplicacion);
			stmt.setString(5, aplicacion);
			stmt.setObject(6, idUsu, java.sql.Types.NUMERIC);
			rs = stmt.executeQuery();
			while (rs.next()) {
				lista.add( getTOOpcionMenu(rs, aplicacion) );
			}
		} catch (SQLException sqlEx) {
			String[] atrs = {MENU_INICIO_SQL};
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(MENU_INICIO_SQL)
								.append("> en la base de datos accedida desde el datasource ")
								.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, ESTA_CLASE, "obtenerListaOpcionesMenuInicio()", new Object[]{idUsu,aplicacion},
					sqlEx, info.toString());
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
		}
		return lista;
	}

	/**
	 * The application comes from the caller, not from the row's APLI column.
	 */
	private TOOpcionMenu getTOOpcionMenu(ResultSet rs, String aplicacion) throws SQLException {
		TOOpcionMenu to = new TOOpcionMenu();
		to.setAplicacion(aplicacion);
		to.setIdentificador( rs.getString("IDOPC") );
		to.setIdOpcionPadre( rs.getString("IDOPCPADRE") );
		to.setDescripcion( rs.getString("DESACC") );
		to.setOrden(rs.getString("ORDEN"));
		String urlOpcion = rs.getString("URL");
		if(urlOpcion!=null && !"".equals(urlOpcion)) {
			StringBuilder urlFormada = new StringBuilder(urlOpcion);
			// This adds PILA=CLR as the last parameter. For example, "menu.do" becomes
			// "menu.do?PILA=CLR" and "menu.do?x=1" becomes "menu.do?x=1&PILA=CLR".
			urlFormada.append(urlOpcion.indexOf("?") >= 0 ? "&" : "?").append("PILA=CLR");
			to.setUrl(urlFormada.toString());
		}
		else {
			to.setUrl("");
		}
		return to;
	}

}
