/*
 * Business entry points for loading a user's start menu during identification. Each creates an
 * IdentificarseAccesoBD and wraps its ExcepcionTecnica in an ExcepcionFuncional. The deprecated
 * method fills a caller-supplied bean; the newer one returns the options as a list.
 */
package ip2.comun.controlapp.negocio;

import ip2.comun.controlapp.accesobd.IdentificarseAccesoBD;
import ip2.comun.controlapp.accesobd.TOOpcionMenu;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.LinkedList;

public class IdentificarseNegocio {
	
	private static final String ESTA_CLASE = IdentificarseNegocio.class.getName();
	
	@Deprecated
	public void obtenerMenuInicio(BeanGenerico bean, Number idUsu, String aplicacion)
	        throws ExcepcionFuncional {
	    try {
	        IdentificarseAccesoBD dao = new IdentificarseAccesoBD();
	        dao.obtenerMenuInicio(bean, idUsu, aplicacion);
	    } catch (ExcepcionTecnica et) {
	        // The bean itself is among the arguments attached to the error.
	        Object[] args = { bean, idUsu, aplicacion };
	        throw new ExcepcionFuncional("IP2FUNIDE00001", ESTA_CLASE, "obtenerMenuInicio",
	                args, et, "");
	    }
	}
	
	public LinkedList<TOOpcionMenu> obtenerListaOpcionesMenuInicio(Number idUsuario,
			String acronimoAplicacion) throws ExcepcionFuncional {
		try {
			IdentificarseAccesoBD dao = new IdentificarseAccesoBD();
			return dao.obtenerListaOpcionesMenuInicio(idUsuario, acronimoAplicacion);
		} catch (ExcepcionTecnica et) {
			// Unlike the deprecated method, this one reports the shared menu lookup code
			// FRACC.OPM.FUN.003 and supplies a readable message.
			throw new ExcepcionFuncional("FRACC.OPM.FUN.003",ESTA_CLASE,"obtenerListaOpcionesMenuInicio()", 
					new Object[] { idUsuario,acronimoAplicacion }, et,"No se pudieron recuperar las opciones de menú");
		}
	}
		
}
