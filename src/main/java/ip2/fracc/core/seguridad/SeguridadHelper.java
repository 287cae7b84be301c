/*
 * Tells whether the current user may run an operation by looking up its id in the FRACC context's
 * map of authorised operations.
 */
package ip2.fracc.core.seguridad;

import ip2.fracc.core.contexto.ContextoFraccHelper;

import org.springframework.stereotype.Component;

@Component
public class SeguridadHelper {
	
	public Boolean  isOperacionAutorizada(String idOperacion){
		
		// An id that is absent, or mapped to null, gives false.
		return (ContextoFraccHelper.getOperacionesAutorizadasUsuario().get(idOperacion) != null);
	}
}
