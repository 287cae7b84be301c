package ip2.comun.informes.vista;

/**
 * Esta clase contiene las constantes puras necesarias para el proyecto para ser usadas desde las pantallas utilizando JSTL.
 */
public class ConstantesJSTL extends ip2.comun.utilidades.vista.ConstantesJSTL {
	
	/* Para la Serialización de la Clase. */
	private static final long	serialVersionUID	= 1L;
	
	/* Clase de constantes que se adapta para su uso desde JSTL. */
	private static final Class<Constantes> CLASE_ADAPTADA = Constantes.class;
	
	/**
	 * Constructor.
	 */
	public ConstantesJSTL() {
		// Passes Constantes.class to the parent constructor as the class whose constants this
		// subclass adapts for use from JSTL.
		super(CLASE_ADAPTADA);
	}
	
}
