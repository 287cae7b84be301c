package ip2.comun.filtros.utilidades;

import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

/** Clase con los metodos de ayuda para los filtros flexibles. */
public class Utilidades {

	/** Crea una instancia de un consultor y lo devuelve. Hay que indicarle la clase. 
	 * Es un metodo en desuso
	 * @throws ExcepcionTecnica */
	@Deprecated
	public static final ConsultorGenerico obtenerConsultor(String consultor) throws ExcepcionTecnica {
		Class<?> tipoConsultor;
		ConsultorGenerico buscadorGenerico;
		// atributos para los mensajes de error
		String[] atribs = { consultor };
		try {
			// The name must be fully qualified and visible to the current thread's context class
			// loader. Each failure below uses the same message code and attribute array.
			tipoConsultor = Thread.currentThread().getContextClassLoader().loadClass(consultor);
			// Needs an accessible no-argument constructor. A loaded class that is not a
			// ConsultorGenerico fails the cast with ClassCastException, which propagates
			// unwrapped.
			buscadorGenerico = (ConsultorGenerico) tipoConsultor.newInstance();
		} catch (InstantiationException e) {
			throw new ExcepcionTecnica("FRACC.BDG.TEC.006", atribs, // FRACC. CFLE. ClaseTXT . ERR . mIdentificador
					Utilidades.class.getName(), "obtenerConsultor()", e,
					"Se produjo un error al instanciar el consultor. El consultor proporcionado es: " + consultor);
		} catch (IllegalAccessException e) {
			throw new ExcepcionTecnica("FRACC.BDG.TEC.006", atribs, // FRACC. CFLE. ClaseTXT . ERR . mIdentificador
					Utilidades.class.getName(), "obtenerConsultor()", e,
					"No se pudo acceder al consultor instanciado. El consultor proporcionado es: " + consultor);
		} catch (ClassNotFoundException e) {
			throw new ExcepcionTecnica("FRACC.BDG.TEC.006", atribs, // FRACC. CFLE. ClaseTXT . ERR . mIdentificador
					Utilidades.class.getName(), "obtenerConsultor()", e,
					"No se localiz\u00f3 la clase del consultor a instanciar. El consultor proporcionado es: "
							+ consultor);
		}
		// Only reached on success, since every catch above throws.
		return buscadorGenerico;
	}

	
}
