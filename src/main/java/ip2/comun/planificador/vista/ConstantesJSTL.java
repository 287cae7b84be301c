package ip2.comun.planificador.vista;

import ip2.comun.planificador.negocio.utilidades.Constantes;

/**
 * Clase que adapta la clase <code>ip2.comun.planificador.negocio.utilidades.Constantes.java</code>
 * para que el lenguaje de expresiones de jstl pueda acceder a sus constantes de forma declarativa.
 *
*/
public class ConstantesJSTL extends ip2.comun.utilidades.vista.ConstantesJSTL
{
	private static final long serialVersionUID = 1L;	
	/**
	 * Passing Constantes.class to the superclass is what exposes those constants to JSTL
	 * expressions.
	 */
	private static final Class<Constantes> CLASE_ADAPTADA = Constantes.class;
	
	
	public ConstantesJSTL(){
		super(CLASE_ADAPTADA);
	}

}
