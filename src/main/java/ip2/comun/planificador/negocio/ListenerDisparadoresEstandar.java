package ip2.comun.planificador.negocio;

/**
 * Subscriptor estándar. Será el subscriptor definido por defecto, simplemente
 * no tratará de ninguna manera las variables que se le pasen.
 */
public class ListenerDisparadoresEstandar extends ListenerDisparador {
	
	/**
	 * Nombre de este suscriptor de disparadores.
	 */
	private String nombre = "ListenerDisparadorEstandar";
	
	
	/**
	 * Constructor de la clase.
	 */
	public ListenerDisparadoresEstandar() { }

	
	/**
	 * This returns the class's own name, which getName also gives to Quartz.
	 */
	public String getNombre() {
		return nombre;
	}	


	public void disparadorLanzado(Disparador disparador, ContextoEjecucionTarea contexto) { }

	/**
	 * This listener never asks for a veto, and every other hook does nothing.
	 */
	public boolean vetarEjecucionTarea(Disparador disparador, ContextoEjecucionTarea contexto) {
		return false;
	}

	public void lanzamientoDisparadorPerdido(Disparador disparador) { }

	public void disparadorFinalizado(Disparador disparador, ContextoEjecucionTarea contexto, int codigoInstriccionDisparador) { }

	
}
