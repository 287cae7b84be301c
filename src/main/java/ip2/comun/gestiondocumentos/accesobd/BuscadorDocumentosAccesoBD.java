package ip2.comun.gestiondocumentos.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.gestiondocumentos.negocio.TOInfoDocumento;
import ip2.comun.trazas.negocio.Traza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Esta clase permite buscar documentos almacenados en la Base de Datos, filtrando
 * de múltiples formas. Para que la búsqueda por texto funcione es necesario tener
 * instalado el gestor Oracle Text.
 */
public class BuscadorDocumentosAccesoBD extends DAOOracle {

	private static final String ESTA_CLASE = BuscadorDocumentosAccesoBD.class.getName();

	/** Fichero de trazas */
	private Traza traza = new Traza(BuscadorDocumentosAccesoBD.class);

	/** Nombre de la tabla */
	private String tabla;
	
	/** Máximo de resultados (-1) si se quieren todos */
	int maxResultados = -1;

	/** SQL para obtener los formatos */
	private String OBTENER_FORMATOS_SQL = "";
	
	/**
	 * Crea un instancia de la clase, que accede a la tabla por defecto.
	 * @throws ExcepcionTecnica 
	 */
	public BuscadorDocumentosAccesoBD() throws ExcepcionTecnica {
		tabla = GestionDocumentosAccesoBD.getTablaPorDefecto();
		cargarConstantes();
	}

	/**
	 * Crea un instancia de la clase, que accede a la tabla indicada.
	 * 
	 * @param tabla Tabla con la estructura de GestionDocumentosAccesoBD
	 * @throws ExcepcionTecnica 
	 */
	public BuscadorDocumentosAccesoBD(StringBuffer tabla) throws ExcepcionTecnica {
		if (tabla == null) {
			throw new IllegalArgumentException("Se proporcionó un argumento nulo en el constructor");
		}
		this.tabla = tabla.toString();
		cargarConstantes();
	}
	
	/**
	 * Crea una instancia de la clase, que accede a la tabla por defecto
	 * y emplea el DataSource indicado.
	 * 
	 * @param nombreDataSource JNDI Name del DataSource que se acabará empleando para obtener las conexiones
	 * @throws ExcepcionTecnica
	 */
	public BuscadorDocumentosAccesoBD(String nombreDataSource) throws ExcepcionTecnica {
		super(nombreDataSource);
		tabla = GestionDocumentosAccesoBD.getTablaPorDefecto();
		cargarConstantes();
	}

	/**
	 * Permite obtener el máximo de resultados que puede devolver una búsqueda (por filas de la
	 * base de datos).
	 *
	 * @return el máximo de resultados (-1 si quieren obtenerse todos)
	 */
	public int getMaxResultados() {
		return maxResultados;
	}

	/**
	 * Permite establecer el máximo de resultados que puede devolver una búsqueda (por filas de la
	 * base de datos).
	 *
	 * @param maxResultados el máximo de resultados (-1 si quieren obtenerse todos)
	 */
	public void setMaxResultados(int maxResultados) {
		this.maxResultados = maxResultados;
	}

	/**
	 * Permite realizar búsquedas de documentos filtrando por título, formato, fechas
	 * de modificación y un patrón textual para comparación en el contenido del documento.
	 * 
	 * @param  titulo Subcadena para buscar en el título (puede ser null, también acepta wildcards)
     * @param  formato Formato del documento, no es case sensitive y también acepta wildcards (puede ser null)
     * @param  fechaInicio Fecha inicial dentro de la que debe estar la fecha de modificación (puede ser null)
     * @param  fechaFin Fecha final dentro de la que debe estar la fecha de modificación (puede ser null)
     * @param  contenido Patrón a buscar en el contenido del documento, también acepta wildcards (puede ser null)
	 * @return Una lista con todos los resultados de la búsqueda.
	 * @throws ExcepcionTecnica Si se produjeron errores al realizar la consulta sobre la base de datos
	 */
	public ArrayList<TOInfoDocumento> buscarDocumentos(String titulo, String formato,
			Date fechaInicio, Date fechaFin, String contenido) throws ExcepcionTecnica {

		traza.entradaMetodo("", "buscarDocumentos");

		ArrayList<Object> params = new ArrayList<Object>();
		StringBuilder salida = new StringBuilder("ID,TIT,FECMOD,TRIM(FORM)");
		StringBuilder order  = new StringBuilder();
		StringBuilder where  = new StringBuilder();

		// Cláusula WHERE y parámetros
		if(titulo != null && titulo.trim().length() > 0) {
			where.append("UPPER(TRIM(TIT)) LIKE UPPER(TRIM(?))");
			// Only '*' and '?' are translated. With neither, LIKE acts as a case-insensitive exact
			// match on the trimmed title, not as a substring search. A '%' or '_' typed by the
			// user stays a LIKE wildcard.
			params.add(procesarExpresionTextual(titulo));
		}
		if(formato != null && formato.trim().length() > 0) {
			where.append(where.length() > 0 ? " AND " : "").append("TRIM(FORM) LIKE TRIM(?)");
			// The pattern is uppercased in Java because the column side is not.
			// GestionDocumentosAccesoBD stores FORM as UPPER(TRIM(?)).
			params.add(procesarExpresionTextual(formato.toUpperCase()));
		}
		if(fechaInicio != null && fechaFin != null) {

			// Igualamos la hora de la fecha final al último segundo del día para que se tenga en cuenta
			where.append(where.length() > 0 ? " AND " : "").append("FECMOD BETWEEN ? AND ?");
			params.add(fechaInicio);
			params.add(fechaFin);

			// fechaFin is already in params by reference, so moving it to 23:59:59 here still
			// changes the value that gets bound. The caller's Date is changed in place. Example: a
			// fechaFin at 00:00 becomes 23:59:59 of the same day, with its milliseconds kept.
			Calendar cal = Calendar.getInstance();
			cal.setTime(fechaFin);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			fechaFin.setTime(cal.getTimeInMillis());

		} else if(fechaInicio != null) {
			where.append(where.length() > 0 ? " AND " : "").append("FECMOD > ?");
			// The comparison is strict and uses the exact instant given. fechaInicio is not moved
			// to the start of its day.
			params.add(fechaInicio);
		} else if(fechaFin != null) {

			// Igualamos la hora de la fecha final al último segundo del día para que se tenga en cuenta
			where.append(where.length() > 0 ? " AND " : "").append("FECMOD < ?");
			params.add(fechaFin);

			// This is the same in-place adjustment, so "FECMOD < ?" takes in the whole last day up
			// to its final second.
			Calendar cal = Calendar.getInstance();
			cal.setTime(fechaFin);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			fechaFin.setTime(cal.getTimeInMillis());
		}
		if(contenido != null && contenido.trim().length() > 0) {
			// The label 1 in SCORE(1) must match the third argument of CONTAINS(DOC,?,1), so
			// changing one without the other breaks the query. Results are then ranked by
			// relevance instead of by date.
			salida.append(",SCORE(1)");
			order.append("SCORE(1) DESC");
			
			where.append(where.length() > 0 ? " AND " : "").append("CONTAINS(DOC,?,1) > 0");
			params.add(procesarExpresionTextual(contenido));
		} else {
			// Ordenamos por fecha de modificación descendente
			order.append("FECMOD DESC");
		}
		
		// Any negative value means no limit, and 0 returns no rows. The number is written into the
		// SQL text rather than bound.
		if(getMaxResultados() >= 0) {
			where.append(where.length() > 0 ? " AND " : "").append("ROWNUM <= ").append(getMaxResultados());
		}

		// Creamos la consulta SQL
		StringBuilder query = new StringBuilder();
		// Example with only a title and no limit: SELECT ID,TIT,FECMOD,TRIM(FORM) FROM <tabla>
		// WHERE UPPER(TRIM(TIT)) LIKE UPPER(TRIM(?)) ORDER BY FECMOD DESC.
		query.append("SELECT ").append(salida).append(" FROM ").append(getTabla())
				.append(where.length() > 0 ? " WHERE " : "").append(where)
				.append(order.length() > 0 ? " ORDER BY " : "").append(order);

		// Debug de la consulta y sus parámetros
		if(traza.isClassDebugEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append(query).append(" - ");
			for(Object obj : params) {
				sb.append(obj).append(", ");
			}
			traza.debug("", "buscarDocumentos", sb.toString());
		}

		// Variables de trabajo
		ArrayList<TOInfoDocumento> lista = new ArrayList<TOInfoDocumento>();
		// The connection is obtained outside the try, so if this fails there is nothing to
		// release.
		Connection con = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TOInfoDocumento info = null;

		try {
			stmt = con.prepareStatement(query.toString());
			int cont = 1;
			for(Object obj : params) {
				// Dates go through setTimestamp so their time part reaches the comparison.
				// Placeholders are numbered in the order params was filled, which matches the
				// order of the WHERE fragments.
				if(obj instanceof java.util.Date) {
					stmt.setTimestamp(cont++, toSqlTimestamp((java.util.Date) obj));
				} else {
					stmt.setObject(cont++, obj);
				}
			}
			rs = stmt.executeQuery();
			while(rs.next()) {
				info = new TOInfoDocumento();
				info.setId(rs.getLong(1));
				info.setTitulo(rs.getString(2));
				info.setFechaUltimaActualizacion(toUtilDate(rs.getTimestamp(3)));
				info.setFormato(rs.getString(4));
				lista.add(info);
			}
		} catch (Exception e) {
			String[] ats = {query.toString()};
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, ESTA_CLASE,
					"obtenerInfoDocumento", e, e.getMessage());
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(con);
		}

		// Salida
		traza.salidaMetodo("", "buscarDocumentos");

		return lista;
	}

	/**
	 * Obtiene una lista con todos los formatos que poseen documentos indexados.
	 * 
	 * @return Una lista con todos los formatos que poseen documentos indexados.
	 * @throws ExcepcionTecnica Si se produjo algún error
	 */
	public ArrayList<String> obtenerFormatos() throws ExcepcionTecnica {

		traza.entradaMetodo("", "obtenerFormatos");

		Connection con = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> lista = new ArrayList<String>();

		try {
			stmt = con.prepareStatement(OBTENER_FORMATOS_SQL);
			rs = stmt.executeQuery();
			while (rs.next())
				lista.add(rs.getString(1));

		} catch (Exception e) {
			String[] ats = { OBTENER_FORMATOS_SQL };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, ESTA_CLASE,
					"obtenerFormatos", e, e.getMessage());
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(con);
		}

		traza.salidaMetodo("", "obtenerFormatos");

		return lista;
	}

	/**
	 * Procesa una expresión textual para modificar los caracteres '*' y '?',
	 * símbolos de wildcards muy comunes en SO basados en MS-DOS.
	 * @param texto Patrón textual a procesar
	 * @return Expresión SQL a usar (junto a un LIKE)
	 */
	private static final String procesarExpresionTextual(String texto) {
		// Example: "inf*.?df" becomes "inf%._df". The result is trimmed after translation.
		String ret = texto.replace('*', '%').replace('?', '_');
		return ret.trim();
	}

	private String getTabla() {
		return tabla;
	}
	
	private void cargarConstantes() {
		// This is built once per instance from the table name fixed in the constructor.
		OBTENER_FORMATOS_SQL = "SELECT DISTINCT TRIM(FORM) FROM " + getTabla();
	}
}
