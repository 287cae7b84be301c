/*
 * Holds shared constants for the TELCON-to-PDF conversion. Transformar hands the trace-level codes
 * to Traza, switching a trace between debug and error before each output.
 */
package ip2.comun.transformardocumentos.constantes;

/**
 * Clase Constantes.
 */
public class Constantes {

	/**
	 * Transformar sets a trace to debug on entry and before converting, and to error just before
	 * each ExcepcionFuncional it throws.
	 */
	public static final String TYPE_TRAZA_DEBUG = "DEB";
	public static final String TYPE_TRAZA_INFO = "INF";
	public static final String TYPE_TRAZA_ERROR = "ERR";

	/**
	 * Same lowercase text that Transformar.main compares, ignoring case, against the last three
	 * characters of each path.
	 */
	public static final String EXTENSION_TCN = "tcn";
	public static final String EXTENSION_PDF = "pdf";
	public static final String EXTENSION_EFACTURA = "xml";

	public static final String CODIFICACION_UTF8 = "UTF8";
	
	// Constantes Properties
	public static final String NOMBRE_FICHERO_CODIGAEIRIS = "/CODIGAEIRIS.xml";
	public static final String NOMBRE_FICHERO_TPDOCUMENTOS = "/TPDOCIGAEPDF.xml";
	public static final String NOMBRE_FICHERO_COMBOS = "/COMBOS.xml";
	
	// Constantes del fichero TCN

	public static final String TIPO_TCN_X_PG_DIV_1 = "X.PG.DIV.1";
	public static final String TUPO_TCN_X_PG_DIV_X = "X.PG.DIV.X";
	public static final String PARAM_TCN_NID = "NID";
	public static final String PARAM_TCN_VACIO = "VACIO";
	public static final String PARAM_TCN_IMP = "IMP";
	public static final String PARAM_TCN_TOT = "TOT";

	public static final int TOTAL_LINEAS_CABECERA_TCN_FILE = 8;
}
