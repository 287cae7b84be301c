package ip2.comun.exportador.accesobd;

import ip2.comun.accesodatos.accesobd.DAOGenerico;
import ip2.comun.estructuras.negocio.metadatos.TOPreparedStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Objeto con la información de la definición de la consulta que devuelve los datos. Esta clase es de acceso propio a BBDDs tipo SQL.
 * 
 */
public class ConsultaSQL {

	// Constantes para definir algunos formatos de columna de forma más inteligible
	public static final char FORMATO_CADENA = 'A';
	/**
	 * The first character of each format string is this code. next() and getFormato(String, int)
	 * dispatch on it.
	 */
	public static final char FORMATO_NUMERICO = 'N';
	public static final char FORMATO_FECHA = 'F';
	public static final char FORMATO_REAL = 'R';
	public static final char FORMATO_DATE = 'D';
	public static final char FORMATO_TIMESTAMP = 'T';

	// Consulta SQL que devuelve los datos
	protected TOPreparedStatement sql;

	// Identificadores de las columnas
	private List<Integer> identificadoresColumnas;

	// Títulos de las columnas
	private List<String> titulosColumnas;

	// Formato de las columnas
	private List<String> formatoColumnas;

	// Indica las columnas que contiene importes
	private List<Boolean> importeColumnas;

	// Indica las columnas que contienen superficie
	private List<Boolean> superficieColumnas;

	// Nombre y orden de las columnas que devuelve la consulta inicial
	private List<String> columnasIniciales;

	// Indica la visibilidad de las columnas de la consulta de las columnas iniciales
	private List<Boolean> columnasNoMostrables;

	// Tipo de escala en la que se debe representarse los valores numericos de la consulta
	private String tipoEscala;

	// Indica en que escala se debe representarse los valores numericos de la consulta
	private String escala;

	// Indica si son datos escalares (un registro y una columna)
	boolean escalar;

	// Resultado de la consulta en el formato correspondiente según el motor de BBDD
	private ResultSet resultSet;

	// Descripción textual del contenido de la consulta
	private String descripcion;

	/**
	 * Nombre de la consulta para la descarga de BBDD.
	 */
	private String nombreConsulta;

	/**
	 * @return sql
	 */
	public TOPreparedStatement getSql() {
		return sql;
	}

	/**
	 * @param newSql sql a establecer
	 */
	public void setSql(TOPreparedStatement newSql) {
		this.sql = newSql;
	}

	/**
	 * @return el identificadoresColumnas
	 */
	private List<Integer> getIdentificadoresColumnas() {
		return identificadoresColumnas;
	}

	/**
	 * @return titulosColumnas
	 */
	public List<String> getTitulosColumnas() {
		return titulosColumnas;
	}

	/**
	 * @param newTitulosColumnas titulosColumnas a establecer
	 */
	public void setTitulosColumnas(List<String> newTitulosColumnas) {
		this.titulosColumnas = newTitulosColumnas;
	}

	/**
	 * @return formatoColumnas
	 */
	public List<String> getFormatoColumnas() {
		return formatoColumnas;
	}

	/**
	 * @param newFormatoColumnas formatoColumnas a establecer
	 */
	protected void setFormatoColumnas(List<String> newFormatoColumnas) {
		this.formatoColumnas = newFormatoColumnas;
	}

	/**
	 * Almacena el resultado de la consulta SQL de descarga de BBDD.
	 * 
	 * @param newResultSet Resultado de la consulta de datos.
	 */
	public void setResultSet(ResultSet newResultSet) {
		this.resultSet = newResultSet;
	}

	/**
	 * Obtiene los identificadores de las columnas y su formato, a partir de los formatos indicados o, si no los hay, del tipo de cada columna
	 * 
	 * @param newResultSet Resultado de la consulta de datos.
	 * @param formatos Formatos indicados para las columnas (puede ser null o vacío).
	 */
	public void cubreIdentificadoresYFormatos(ResultSet newResultSet, List<String> formatos) throws SQLException {

		// Identifiers are the 1-based column positions. A non-empty formatos needs at least one
		// entry per column, each of at least one character. For example, ["N","X"] with display
		// sizes 10 and 20 gives "N#5" and "A#20".
		ResultSetMetaData rsmd = newResultSet.getMetaData();
		formatoColumnas = new ArrayList<String>();
		identificadoresColumnas = new ArrayList<Integer>();

		for (int i = 1; i <= rsmd.getColumnCount(); i++) {

			identificadoresColumnas.add(i);
			if (formatos != null && !formatos.isEmpty())
				formatoColumnas.add(getFormato(formatos.get(i - 1), rsmd.getColumnDisplaySize(i)));
			else formatoColumnas.add(getFormato(rsmd.getColumnType(i), rsmd.getColumnDisplaySize(i)));
		}
	}

	/**
	 * Obtiene los elementos de las columnas utilizando el nombre por defecto (el que le dé el motor de BBDD)
	 * 
	 * @param newResultSet Resultado de la consulta de datos.
	 */
	public void cubreTitulosColumnas(ResultSet newResultSet) throws SQLException {

		ResultSetMetaData rsmd = newResultSet.getMetaData();
		titulosColumnas = new ArrayList<String>();

		for (int i = 1; i <= rsmd.getColumnCount(); i++)
			titulosColumnas.add(rsmd.getColumnName(i));
	}

	/**
	 * Obtiene los datos de las columnas iniciales utilizando el nombre por defecto (el que le dé el motor de BBDD)
	 * 
	 * @param newResultSet Resultado de la consulta de datos.
	 */
	public void cubreColumnasInicialesYOcultas(ResultSet newResultSet) throws SQLException {

		columnasIniciales = new ArrayList<String>();

		ResultSetMetaData rsmd = newResultSet.getMetaData();
		// Every column starts visible. Hidden flags are set later through setColumnasNoMostrables.
		columnasNoMostrables = new ArrayList<Boolean>(rsmd.getColumnCount());

		for (int i = 1; i <= rsmd.getColumnCount(); i++) {

			columnasIniciales.add(rsmd.getColumnName(i));
			columnasNoMostrables.add(false);
		}
	}

	/**
	 * Inicializa las columnas con importes marcándolas como falso ("no son columnas con importes") A posteriori se puede indicar qué columnas tiene
	 * importes simplemente sobreescribiendo con otro vector para esas columnas
	 * 
	 * @param newResultSet datos del resultset para saber el número de columnas
	 */
	public void inicializaImporteColumnas(ResultSet newResultSet) throws SQLException {

		ResultSetMetaData rsmd = newResultSet.getMetaData();
		importeColumnas = new ArrayList<Boolean>();

		for (int i = 1; i <= rsmd.getColumnCount(); i++)
			importeColumnas.add(false);
	}

	/**
	 * Inicializa las columnas con superficie marcándolas como falso ("no son columnas con superficie") A posteriori se puede indicar qué columnas tiene
	 * superficie simplemente sobreescribiendo con otro vector para esas columnas
	 * 
	 * @param newResultSet datos del resultset para saber el número de columnas
	 */
	public void inicializaSuperficieColumnas(ResultSet newResultSet) throws SQLException {

		ResultSetMetaData rsmd = newResultSet.getMetaData();
		superficieColumnas = new ArrayList<Boolean>();

		for (int i = 1; i <= rsmd.getColumnCount(); i++)
			superficieColumnas.add(false);
	}

	/**
	 * Avanza el puntero al siguiente registro del resultset y devuelve los datos en un HashMap donde la clave es el número de columna (el índice comienza en
	 * 1) y el valor es un Object. Es específico de las clases de datos de proporciona la BBBDD.
	 * 
	 * @return HashMap con los datos de la fila leída.
	 */
	public HashMap<Integer, Object> next() throws SQLException {

		// resultSet must have been set first. When there are no more rows the method returns null.
		ResultSet rs = resultSet;
		HashMap<Integer, Object> tabla = null;

		if (rs.next()) {

			tabla = new HashMap<Integer, Object>();
			Integer col = null;
			int identificadorColumnasValidas = 0;
			// Columns are taken by position, so with duplicate column names each one reads its own
			// value and visibility flag.
			for (Iterator<String> it = getColumnasIniciales().iterator(); it.hasNext();) {

				it.next();
				col = (col == null) ? 0 : col + 1;

				// Hidden columns are skipped and visible ones are renumbered from 1.
				// formatoColumnas is indexed by visible position, so hidden entries must already
				// be removed from it. For example, with A, B, C and B hidden, the keys are 1 (A)
				// and 2 (C), using formats 0 and 1.
				if (!columnasNoMostrables.get(col)) {

					switch (getFormatoColumnas().get(identificadorColumnasValidas).charAt(0)) {

						// Only D and T are converted with DAOGenerico.toUtilDate. "F#8", "R#14"
						// and every other format return the driver's object as is.
						case ConsultaSQL.FORMATO_DATE: {
							tabla.put(identificadorColumnasValidas + 1, DAOGenerico.toUtilDate(rs.getDate(col + 1)));
							break;
						}
						case ConsultaSQL.FORMATO_TIMESTAMP: {
							tabla.put(identificadorColumnasValidas + 1, DAOGenerico.toUtilDate(rs.getTimestamp(col + 1)));
							break;
						}
						default: {
							tabla.put(identificadorColumnasValidas + 1, rs.getObject(col + 1));
							break;
						}
					}
					identificadorColumnasValidas++;
				}
			}
		}

		return tabla;
	}

	/**
	 * Devuelve un String con el formato de la columna.
	 * 
	 * @param tipo Código de tipo de columna. Equivale al java.sql.Types
	 * @param caracteres Cuantos caracteres va a ocupar como máximo
	 * @return Devuelve un String con el formato
	 */
	protected static String getFormato(int tipo, int caracteres) {

		// Unlike ConsultaGenerica, decimals always give "N#5" whatever their scale. DATE gives
		// "D", which next() reads with getDate. TIME and TIMESTAMP give "R#14", which next() reads
		// with getObject because its first character is R.
		String formato = null;
		switch (tipo) {

			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
				formato = "N#1";
				break;
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
				formato = "N#5";
				break;
			case Types.INTEGER:
				formato = "N#2";
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				formato = "N#4";
				break;
			case Types.REAL:
				formato = "N#3";
				break;
			case Types.DATE:
				formato = FORMATO_DATE + "";
				break;
			case Types.TIME:
			case Types.TIMESTAMP:
				formato = "R#14";
				break;
			default:
				formato = FORMATO_CADENA + "#" + caracteres;
				break;
		}
		return formato;
	}

	/**
	 * Elimina al objeto consulta los campos no mostrables, es decir, los campos cuyo indicador de ocultación esté activo
	 */
	public void eliminarCamposNoMostrables() {

		// The index only advances on kept columns, because each removal shifts later entries left.
		// Flags [false, true, true, false] remove index 1 twice, keeping entries 0 and 3. All five
		// lists must be non-null and as long as columnasNoMostrables.
		int indicadorColumnas = 0;
		for (boolean isColumnaNoMostrable : columnasNoMostrables) {

			// columnasNoMostrables itself is not changed, so a second call would remove further
			// entries.
			if (isColumnaNoMostrable) {

				this.getIdentificadoresColumnas().remove(indicadorColumnas);
				this.getTitulosColumnas().remove(indicadorColumnas);
				this.getFormatoColumnas().remove(indicadorColumnas);
				this.getImporteColumnas().remove(indicadorColumnas);
				this.getSuperficieColumnas().remove(indicadorColumnas);
			} else indicadorColumnas++;
		}
	}

	/**
	 * @param tipoEscala the tipoEscala to set
	 */
	public void setTipoEscala(String tipoEscala) {
		this.tipoEscala = tipoEscala;
	}

	/**
	 * @return the tipoEscala
	 */
	public String getTipoEscala() {
		return tipoEscala;
	}

	/**
	 * @param escala the escala to set
	 */
	public void setEscala(String escala) {
		this.escala = escala;
	}

	/**
	 * @return the escala
	 */
	public String getEscala() {
		return escala;
	}

	/**
	 * @param importeColumnas the importeColumnas to set
	 */
	public void setImporteColumnas(List<Boolean> importeColumnas) {
		this.importeColumnas = importeColumnas;
	}

	/**
	 * @return the importeColumnas
	 */
	public List<Boolean> getImporteColumnas() {
		return importeColumnas;
	}

	/**
	 * @param superficieColumnas the superficieColumnas to set
	 */
	public void setSuperficieColumnas(List<Boolean> superficieColumnas) {
		this.superficieColumnas = superficieColumnas;
	}

	/**
	 * @return the superficieColumnas
	 */
	public List<Boolean> getSuperficieColumnas() {
		return superficieColumnas;
	}

	/**
	 * @param escalar the escalar to set
	 */
	public void setEscalar(boolean escalar) {
		this.escalar = escalar;
	}

	/**
	 * @return the escalar
	 */
	public boolean isEscalar() {
		return escalar;
	}

	/**
	 * @param columnasOcultas the columnasOcultas to set
	 */
	public void setColumnasNoMostrables(List<Boolean> columnasOcultas) {
		this.columnasNoMostrables = columnasOcultas;
	}

	/**
	 * @return the columnasOcultas
	 */
	public List<Boolean> getColumnasNoMostrables() {
		return columnasNoMostrables;
	}

	/**
	 * @param columnasIniciales the columnasIniciales to set
	 */
	public void setColumnasIniciales(List<String> columnasIniciales) {
		this.columnasIniciales = columnasIniciales;
	}

	/**
	 * @return the columnasIniciales
	 */
	public List<String> getColumnasIniciales() {
		return columnasIniciales;
	}

	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Devuelve un String con el formato de la columna.
	 * 
	 * @param tipo Formato indicado para la columna; se usa su primer carácter
	 * @param caracteres Cuantos caracteres va a ocupar como máximo
	 * @return Devuelve un String con el formato
	 */
	protected static String getFormato(String tipo, int caracteres) {

		String formato = null;
		// Only the first character counts and it is case-sensitive. An empty string throws. "N"
		// gives "N#5" and "F" gives "F#8". "n" or "X" with size 12 gives "A#12".
		switch (tipo.charAt(0)) {

			case FORMATO_NUMERICO:
				formato = FORMATO_NUMERICO + "#" + 5;
				break;
			case FORMATO_REAL:
				formato = "R#14";
				break;
			case FORMATO_FECHA:
				formato = "F#8";
				break;
			case FORMATO_DATE:
				formato = FORMATO_DATE + "";
				break;
			case FORMATO_TIMESTAMP:
				formato = FORMATO_TIMESTAMP + "";
				break;
			default:
				formato = FORMATO_CADENA + "#" + caracteres;
				break;
		}
		return formato;
	}

	/**
	 * Adecua los títulos de las columnas a los identificadores de las columnas, completando o recortando la lista de títulos.
	 */
	protected void procesaTitulosColumnas() {

		if (titulosColumnas != null && !titulosColumnas.isEmpty()) {

			// Missing titles are filled with the column identifier as text. Identifiers [1, 2, 3]
			// with titles ["Uno"] give ["Uno", "2", "3"].
			if (titulosColumnas.size() == identificadoresColumnas.size()) return;
			else if (titulosColumnas.size() < identificadoresColumnas.size())
				for (int i = titulosColumnas.size(); i < identificadoresColumnas.size(); i++)
					titulosColumnas.add(String.valueOf(identificadoresColumnas.get(i)));
			else
				for (int i = titulosColumnas.size() - 1; i >= identificadoresColumnas.size(); i--)
					titulosColumnas.remove(i);
		} else {
			// An empty list is reused; a null one is replaced by a new list before filling.
			if (titulosColumnas == null)
				titulosColumnas = new ArrayList<String>();
			for (int i = 0; i < identificadoresColumnas.size(); i++)
				titulosColumnas.add(String.valueOf(identificadoresColumnas.get(i)));
		}
	}

	/**
	 * Método toString
	 */
	@Override
	public String toString() {

		StringBuilder str = new StringBuilder("{");
		// reflectionToString includes every field, including the result set.
		str.append(getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
		return str.toString();
	}

	/**
	 * @return the nombreConsulta
	 */
	public String getNombreConsulta() {
		return nombreConsulta;
	}

	/**
	 * @param nombreConsulta the nombreConsulta to set
	 */
	public void setNombreConsulta(String nombreConsulta) {
		this.nombreConsulta = nombreConsulta;
	}
}
