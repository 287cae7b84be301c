/*
 * Static conversion between Boolean values and the "1"/"0" texts.
 */
package ip2.comun.utilidades.formateo;

/**
 * Formateo de valores lógicos. Los indicadores viajan en las peticiones HTTP y se guardan en
 * base de datos como "1" (cierto) o "0" (falso).
 */
public class Booleano {

	/** Texto de un valor cierto. */
	public static final String CIERTO = "1";

	/** Texto de un valor falso. */
	public static final String FALSO = "0";

	private Booleano() {
	}

	/**
	 * Pasa un valor lógico a su texto.
	 * 
	 * @param valor Valor a formatear; nulo se toma como falso.
	 * @return "1" si el valor es cierto, "0" en otro caso.
	 */
	public static String formatearBoolean(Boolean valor) {
		// Null becomes "0", so formatting a missing value never fails.
		return (valor != null && valor.booleanValue()) ? CIERTO : FALSO;
	}

	/**
	 * Obtiene el valor lógico de su texto.
	 * 
	 * @param valor Texto del indicador.
	 * @return <code>true</code> si el texto es "1" o "true" (sin tener en cuenta mayúsculas ni
	 *         blancos); <code>false</code> en otro caso, nulo incluido.
	 */
	public static boolean desformatearBoolean(String valor) {
		if (valor == null) {
			return false;
		}
		String v = valor.trim();
		// Trimmed before comparing: " 1 " and "TRUE" give true, while "0", "yes" and "" give
		// false. Reading accepts "true", but writing only ever produces "1".
		return CIERTO.equals(v) || "true".equalsIgnoreCase(v);
	}
}
