package ip2.fracc.control.comun;

/**
 * Holds shared control-layer constants only; the private constructor blocks instances.
 */
public final class ConstantesControl {

	private ConstantesControl() {
		// evitar la instanciacion de la clase constantes
	}

}
