/*
 * Reads table and property metadata from TBTABLAS, TBATRIBUTOS and TBATRIBUTOSTABLA into transfer
 * objects. obtenerMetaEstructura runs two IN-list queries, with one placeholder per requested
 * table, one after the other on a single connection. It fills a TOMetaEstructura with tables keyed
 * by code and properties keyed by table plus property code. obtenerDescripcionTabla looks up one
 * table's DENAB.
 */
package ip2.comun.estructuras.me.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.estructuras.negocio.metadatos.MetaDenominacion;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Booleano;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class MetaEstructuraAccesoBD extends DAOOracle {
	
	private static final String ESTA_CLASE = MetaEstructuraAccesoBD.class.getName();

	private static final String OBTENER_DESCRIPCION_TABLA_SQL =
		"SELECT DENAB FROM TBTABLAS WHERE CODTB=?";
	
	/**
	 * This is left open after 'IN(' so the caller appends the placeholders and the closing
	 * parenthesis.
	 */
	private static final String OBTENER_TABLAS_ME_SQL = "SELECT CODTB,DENAB,DESPRCALTATB,DESPRCBAJATB,"
		+ "DESPRCMODTB,DESPRCCONTB,PIRALTAS,PIRBAJAS,PIRMODIF"		
		+ " FROM TBTABLAS"
		+ " WHERE CODTB IN(";

	/**
	 * Columns are read by position, so this select order must match the cont++ sequence below;
	 * moving or adding a column shifts every later read.
	 */
	private static final String OBTENER_PROPIEDADES_ME_SQL = "SELECT A.CODPROP"
		+ ",A.DENLG,A.DENAB,A.DENMAB,A.FORMPROP,A.LONGPROP,A.INDLONGFIJA,A.NUMDECPROP,A.TIPOPROPIEDAD,A.FORMULA"
		+ ",AT.CODTB,AT.NUMORDEDPROP,AT.INDCON,AT.INDFIL,AT.INDORD,AT.INDACTATRTB,AT.VALDFT,AT.CODTBEXT"
		+ ",AT.INDTPATRTB,AT.INDINTTXT,AT.INDOBLATRTB,AT.INDCONDFT,AT.INDORDDFT,AT.INDPROPFILDFT"
		+ ",AT.INDFORMMIL,AT.INDFORMDEC, AT.INDDEN, AT.CODTBDEN, AT.INDACTFILSMB"
		+ " FROM TBATRIBUTOS A, TBATRIBUTOSTABLA AT"
		+ " WHERE A.CODPROP=AT.CODPROP AND AT.CODTB IN (";

	public MetaEstructuraAccesoBD() throws ExcepcionTecnica {
		super();
	}

	public String obtenerDescripcionTabla(String codTabla) throws ExcepcionTecnica {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String desc = null;
		Connection conexion = getConexion();
		try {
			stmt = conexion.prepareStatement(OBTENER_DESCRIPCION_TABLA_SQL);
			stmt.setString(1, codTabla);	
			rs = stmt.executeQuery();

			// Only the first row is used; with no row the result is null.
			if (rs.next()) {
				desc = rs.getString(1);
			}
		} catch (SQLException ex) {
			Object[] args = new Object[1];
			args[0] = codTabla;
			throw new ExcepcionTecnica("FRACC.BDG.TEC.001",
				ESTA_CLASE, "getDescripcionTabla", args, ex, OBTENER_DESCRIPCION_TABLA_SQL);
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
		}

		return desc;
	}

	public TOMetaEstructura obtenerMetaEstructura(Tablas listaTablas) throws
		ExcepcionTecnica {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conexion = getConexion();
		TOMetaEstructura me = new TOMetaEstructura();
		HashMap<String, TOTablaME> tablas = new HashMap<String, TOTablaME>();
		HashMap<String, TOPropiedadME> propiedades = new HashMap<String, TOPropiedadME>();
		try {
			int cont;
			StringBuilder sqlTablas = new StringBuilder(OBTENER_TABLAS_ME_SQL);
			StringBuilder sqlPropiedades = new StringBuilder(OBTENER_PROPIEDADES_ME_SQL);
			// Three tables give 'IN(?,?,?)' in both statements. Placeholders are counted from
			// size() while values come from getCampos(), so the two must agree.
			for (int i = 0; i < listaTablas.size(); i++) {
				sqlTablas.append((i == 0) ? "" : ",").append("?");
				sqlPropiedades.append((i == 0) ? "" : ",").append("?");
			}
			sqlTablas.append(")");
			sqlPropiedades.append(")");

			stmt = conexion.prepareStatement(sqlTablas.toString());
			cont = 1;
			for (String campo : listaTablas.getCampos()) {
				stmt.setString(cont++, campo);
			}
			rs = stmt.executeQuery();
			TOTablaME tabla = null;
			// A later row with the same CODTB replaces the earlier entry.
			while (rs.next()) {
				cont = 1;
				tabla = new TOTablaME();
				tabla.setCodigo(rs.getString(cont++));
				tabla.setDescripcion(rs.getString(cont++));
				tabla.setProcedimientoAlta(rs.getString(cont++));
				tabla.setProcedimientoBaja(rs.getString(cont++));
				tabla.setProcedimientoModificacion(rs.getString(cont++));
				tabla.setProcedimientoConsulta(rs.getString(cont++));				
				tabla.setValidacionPIRAltas(rs.getString(cont++));
				tabla.setValidacionPIRBajas(rs.getString(cont++));
				tabla.setValidacionPIRModificaciones(rs.getString(cont++));
				tablas.put(tabla.getCodigo(), tabla);
			}
			// The first pair is released before the second statement reuses the variables; the
			// finally block releases only the second pair.
			liberarResultSet(rs);
			liberarStatement(stmt);

			stmt = conexion.prepareStatement(sqlPropiedades.toString());
			cont = 1;
			for (String campo : listaTablas.getCampos()) {
				stmt.setString(cont++, campo);
			}
			rs = stmt.executeQuery();
			TOPropiedadME prop = null;
			String aux = null;
			String codSinTb = null;
			while (rs.next()) {
				cont = 1;
				prop = new TOPropiedadME();
				codSinTb = rs.getString(cont++);
				prop.setDenominacionLarga(rs.getString(cont++));
				prop.setDenominacionAbreviada(rs.getString(cont++));
				prop.setDenominacionMuyAbreviada(rs.getString(cont++));
				aux = rs.getString(cont++);
				// A null or empty FORMPROP gives 'A'; otherwise only the first character is kept,
				// so 'NUM' gives 'N'.
				prop.setFormato(((aux != null && aux.length() != 0) ? aux.charAt(0) : 'A'));
				prop.setLongitud(rs.getInt(cont++));
				prop.setLongitudFija(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setDecimales(rs.getInt(cont++));
				aux = rs.getString(cont++);
				// TIPOPROPIEDAD falls back to 'S' in the same way.
				prop.setTipo(((aux != null && aux.length() != 0) ? aux.charAt(0) : 'S'));
				prop.setFormula(rs.getString(cont++));
				prop.setCodigoTabla(rs.getString(cont++));
				// Table T1 and property P give 'T1.P', so a property attached to two tables
				// produces two entries.
				prop.setCodigo(prop.getCodigoTabla() + "." + codSinTb);
				prop.setOrden(rs.getInt(cont++));
				prop.setConsultable(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setFiltrable(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setOrdenable(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setActualizable(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setValorPorDefecto(rs.getString(cont++));
				prop.setCodTbExt(rs.getString(cont++));
				aux = rs.getString(cont++);
				// A property is a key only when INDTPATRTB is exactly 'P'; null, empty or 'PK'
				// give false.
				prop.setClave((aux != null && aux.length() == 1 && aux.charAt(0) == 'P'));
				prop.setIntermediaText(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setObligatoria(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setConsultablePorDefecto(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setOrdenablePorDefecto(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setFiltrablePorDefecto(Booleano.desformatearBoolean(rs.getString(cont++)));
				prop.setFormatoMiles(Booleano.desformatearBoolean(rs.getString(cont++)));
				aux = rs.getString(cont++);
                // This falls back to '0' when the value is null or empty.
                prop.setIndFormatoDecimal(((aux != null && aux.length() != 0) ? aux.charAt(0) : '0'));
				prop.setDenominacion(Booleano.desformatearBoolean(rs.getString(cont++)));
				aux = rs.getString(cont++);
				// Any non-null CODTBDEN, even an empty one, creates a MetaDenominacion.
				prop.setCodTbDen((aux == null) ? null : new MetaDenominacion(aux));				
				prop.setFiltrarCadenaSinAniadirFunciones(Booleano.desformatearBoolean(rs.getString(cont++)));
				propiedades.put(prop.getCodigo(), prop);
			}
			me.setTablas(tablas);
            me.setPropiedades(propiedades);  				
		} catch (Exception ex) {
            Object[] args = new Object[1];
            args[0] = tablas;
            throw new ExcepcionTecnica("FRACC.BDG.TEC.001", ESTA_CLASE, "obtenerMetaEstructura", args, ex, "");
        } finally {
            liberarResultSet(rs);
            liberarStatement(stmt);
            liberarConexion(conexion);
        }
		return me;
	}
}
