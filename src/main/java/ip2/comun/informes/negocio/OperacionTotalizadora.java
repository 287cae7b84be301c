/*
 * Lists the totalling operations as constants, one per DynamicJasper calculation, and maps each
 * one to and from a text name. Two parallel arrays hold that mapping and are looked up by
 * position. Equality, and with it the name lookup, depends only on the calculation's numeric
 * value, so any instance built over the same calculation is treated as the same constant.
 */
package ip2.comun.informes.negocio;

import java.io.Serializable;

import ar.com.fdvs.dj.domain.DJCalculation;

/**
 * Operation that totals a column at the end of the report (sum, count, average...), over a
 * DynamicJasper calculation. getValor is the calculation's JasperReports code.
 */
public class OperacionTotalizadora implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final OperacionTotalizadora NINGUNA = new OperacionTotalizadora(DJCalculation.NOTHING);

	public static final OperacionTotalizadora SUMA = new OperacionTotalizadora(DJCalculation.SUM);

	public static final OperacionTotalizadora RECUENTO = new OperacionTotalizadora(DJCalculation.COUNT);

	public static final OperacionTotalizadora PROMEDIO = new OperacionTotalizadora(DJCalculation.AVERAGE);

	public static final OperacionTotalizadora MINIMO = new OperacionTotalizadora(DJCalculation.LOWEST);

	public static final OperacionTotalizadora MAXIMO = new OperacionTotalizadora(DJCalculation.HIGHEST);

	public static final OperacionTotalizadora DESVIACION_ESTANDAR = new OperacionTotalizadora(DJCalculation.STANDARD_DEVIATION);

	public static final OperacionTotalizadora VARIANZA = new OperacionTotalizadora(DJCalculation.VARIANCE);

	/**
	 * OPERACIONES and NOMBRES are matched by index, so they must keep the same length and order.
	 * Both must also stay below the constants, because they are filled in static-initialisation
	 * order.
	 */
	private static final OperacionTotalizadora[] OPERACIONES = { NINGUNA, SUMA, RECUENTO, PROMEDIO, MINIMO, MAXIMO,
			DESVIACION_ESTANDAR, VARIANZA };

	private static final String[] NOMBRES = { "ninguna", "suma", "recuento", "promedio", "minimo", "maximo",
			"desviacionEstandar", "varianza" };

	private final DJCalculation djCalculation;

	protected OperacionTotalizadora(DJCalculation djCalculation) {
		this.djCalculation = djCalculation;
	}

	protected DJCalculation getDjCalculation() {
		return djCalculation;
	}

	public int getValor() {
		return djCalculation.getValue();
	}

	/**
	 * Name of the operation ("suma", "recuento"...; "ninguna" for none), the key of its text in
	 * vista.Constantes.CLAVES_PARA_TRADUCCION; null for an operation not listed here.
	 */
	public static String getNombreOperacion(OperacionTotalizadora operacion) {
		for (int i = 0; i < OPERACIONES.length; i++) {
			// The search uses equals, so a null operation or one whose value is not listed matches
			// nothing, and the method returns null.
			if (OPERACIONES[i].equals(operacion)) {
				return NOMBRES[i];
			}
		}
		return null;
	}

	/** The operation with the given name, or NINGUNA. */
	public static OperacionTotalizadora getOperacion(String nombre) {
		for (int i = 0; i < NOMBRES.length; i++) {
			if (NOMBRES[i].equals(nombre)) {
				// A null or unknown name matches no entry and falls back to NINGUNA rather than
				// null.
				return OPERACIONES[i];
			}
		}
		return NINGUNA;
	}

	@Override
	public boolean equals(Object otra) {
		// Only the calculation value is compared, and hashCode returns that same value, so the two
		// stay consistent when instances are used as keys.
		return otra instanceof OperacionTotalizadora && ((OperacionTotalizadora) otra).getValor() == getValor();
	}

	@Override
	public int hashCode() {
		return getValor();
	}

	@Override
	public String toString() {
		// For an unlisted operation the name is null, and String.valueOf turns it into the text
		// "null".
		return String.valueOf(getNombreOperacion(this));
	}
}
