/*
 * Trigger data holder that inherits everything from DatosTarea, forwarding both constructors to
 * it.
 */
package ip2.comun.planificador.negocio;

import java.io.Serializable;
import java.util.Map;

public class DatosDisparador extends DatosTarea{

	
	public DatosDisparador(){ super(); }
	public DatosDisparador(Map<Serializable, Serializable> datos){
		super(datos);		
	}
}
