package ip2.comun.exportador.accesobd;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Objeto con la información de la definición de una consulta. Esta clase es genérica, es independiente del método de acceso a datos.
 *
 */
public abstract class ConsultaGenerica {

	// Constantes para definir algunos formatos de columna de forma más inteligible
	public static final String FORMATO_CADENA = "A";
	public static final String FORMATO_NUMERICO = "N";
	public static final String FORMATO_FECHA = "F";

	/** Consulta SQL que devuelve los datos */
	protected String sql;

	/** Nombres de las columnas */
	protected ArrayList<String> nombresColumnas;

	/** Títulos de las columnas */
	protected ArrayList<String> titulosColumnas;

	/** Formato de las columnas */
	private ArrayList<String> formatoColumnas;

	/** Resultado de la consulta en el formato correspondiente según el motor de BBDD */
	protected Object resultSet;

	/**
	 * @return sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * @param newSql sql a establecer
	 */
	public void setSql(String newSql) {
		this.sql = newSql;
	}

	/**
	 * @return nombresColumnas
	 */
	protected ArrayList<String> getNombresColumnas() {
		return nombresColumnas;
	}

	/**
	 * @param newNombresColumnas nombresColumnas a establecer
	 */
	protected void setNombresColumnas(ArrayList<String> newNombresColumnas) {
		this.nombresColumnas = newNombresColumnas;
	}

	/**
	 * @return titulosColumnas
	 */
	public ArrayList<String> getTitulosColumnas() {
		return titulosColumnas;
	}

	/**
	 * @param newTitulosColumnas titulosColumnas a establecer
	 */
	public void setTitulosColumnas(ArrayList<String> newTitulosColumnas) {
		this.titulosColumnas = newTitulosColumnas;
	}

	/**
	 * @return formatoColumnas
	 */
	public ArrayList<String> getFormatoColumnas() {
		return formatoColumnas;
	}

	/**
	 * @param newFormatoColumnas formatoColumnas a establecer
	 */
	protected void setFormatoColumnas(ArrayList<String> newFormatoColumnas) {
		formatoColumnas = newFormatoColumnas;
	}

	/**
	 * Almacena el resultset con los datos de la consulta
	 * @param newResultSet
	 */
	public abstract void setResultSet(Object newResultSet) throws Exception;

	/**
	 * Avanza el puntero al siguiente registro del resultset y devuelve los datos en un HashMap donde la clave es el número
	 * de columna (el índice comienza en 1) y el valor es un Object. Es independiente de las clases de datos que proporcione
	 * la BBDD.
	 * En caso de no haber más registros debe devolver null.
	 * @return HashMap con los datos de la fila leída.
	 */
	public abstract HashMap next() throws Exception;

	/**
	 * Devuelve un String con el formato de la columna.
	 * @param tipo Código de tipo de columna. Equivale al java.sql.Types
	 * @param caracteres Cuantos caracteres va a ocupar como máximo
	 * @param escala Escala de datos
	 * @return Devuelve un String con el formato
	 */
	protected static String getFormato(int tipo, int caracteres, int escala) {

		// A format is a letter, '#' and a code or width. DECIMAL with scale 2 gives "N#5" and with
		// scale 0 gives "N#2". VARCHAR of 30 characters gives "A#30". Date and time types give
		// "F#" with no width.
		switch (tipo) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
				return "N#1";
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return (escala > 0) ? "N#5" : "N#2";
			case Types.INTEGER:
				return "N#2";
			case Types.FLOAT:
			case Types.DOUBLE:
				return "N#4";
			case Types.REAL:
				return "N#3";
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return FORMATO_FECHA + "#";
			default:
				return FORMATO_CADENA + '#' + caracteres;
		}
	}

	/**
	 * Adecua los títulos de las columnas a las columnas devueltas por la consulta, completando o recortando la lista de títulos.
	 */
	protected void procesaTitulosColumnas() {

		// Null or empty titles are replaced by the name list itself, the same instance, so later
		// changes to one show in the other.
		if (titulosColumnas != null && !titulosColumnas.isEmpty()) {

			// nombresColumnas must be non-null when titles are present. With 3 names and titles
			// ["X"], the result is ["X", name 2, name 3]. With 5 titles, only the first 3 are
			// kept.
			if (titulosColumnas.size() == nombresColumnas.size())
				return;
			else if (titulosColumnas.size() < nombresColumnas.size()) {

				for (int i = titulosColumnas.size(); i < nombresColumnas.size(); i++)
					titulosColumnas.add(nombresColumnas.get(i));
			} else {

				// Titles are removed from the end backwards so the remaining indexes stay valid.
				for (int i = titulosColumnas.size() - 1; i >= nombresColumnas.size(); i--)
					titulosColumnas.remove(i);
			}
		} else titulosColumnas = nombresColumnas;
	}
}
