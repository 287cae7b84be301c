/*
 * Spring service that creates, deletes, updates and reads menu options through a new
 * MenuInicioAccesoBD on each call. The overloads without an application or user id read them from
 * ContextoFraccHelper and delegate to the explicit versions. After each successful write, the
 * AutorizacionOperacionesService bean reloads its operations, so authorization sees the change. A
 * failed write throws before that reload. Technical errors become ExcepcionFuncional with
 * FRACC.OPM.FUN codes: 000 create, 001 or 004 delete, 002 update, 003 any read.
 */
package ip2.comun.controlapp.negocio;

import ip2.comun.controlapp.accesobd.MenuInicioAccesoBD;
import ip2.comun.controlapp.accesobd.TOMenuInicio;
import ip2.comun.controlapp.accesobd.TOOpcionMenu;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.servicios.seguridad.autorizacion.AutorizacionOperacionesService;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class MenuInicioNegocio {

	private static final String ESTA_CLASE = MenuInicioNegocio.class.getName();
	
	/**
	 * Returns an empty option for the caller to fill before passing it to crearOpcionMenu.
	 */
	public TOOpcionMenu crearOpcionMenu() {
		return new TOOpcionMenu();
	}
	
	    
    /**
	 * Crea una opción del menú.
	 * @param opcion opción de menú
	 * @param usuario identificador del usuario
	 * @throws ExcepcionFuncional
	 */
	public void crearOpcionMenu(TOOpcionMenu opcion, int usuario) throws ExcepcionFuncional {
		try {
			MenuInicioAccesoBD menuBD = new MenuInicioAccesoBD();
			menuBD.insertarOpcionMenuConPermisos(opcion, usuario);
			// Runs only after the insert returns normally; an ExcepcionFuncional raised by the
			// reload itself propagates unchanged.
			recargarAutorizacionOperaciones();
		} catch (ExcepcionTecnica e) {
			Object[] args = { opcion };
			throw new ExcepcionFuncional("FRACC.OPM.FUN.000", ESTA_CLASE,
					"creaOpcionMenu()", args, e, "");
		}
	}
	
	public void crearOpcionMenu(TOOpcionMenu opcion) throws ExcepcionFuncional {
		// The identifier passes through Long and is narrowed with intValue, which keeps only the
		// low 32 bits; for example, 4294967297 becomes 1.
		crearOpcionMenu(opcion, Long.valueOf(ContextoFraccHelper.getUsuario().getIdentificador()).intValue()); 
	}
	
	/**
	 * Elimina una determinada opción del menú.
	 * @param idOpcion identificador de la opción de menú
	 * @throws ExcepcionFuncional
	 */	
	public void eliminarOpcionMenu(String idOpcion) throws ExcepcionFuncional {
		eliminarOpcionMenu(ContextoFraccHelper.getAcronimoAplicacion(), idOpcion);
	}
	
	public void eliminarOpcionMenu(String aplicacion, String idOpcion) throws ExcepcionFuncional {
		try {
			MenuInicioAccesoBD menuBD = new MenuInicioAccesoBD();
			menuBD.eliminarOpcionMenuConPermisos(aplicacion, idOpcion);
			recargarAutorizacionOperaciones();
		} catch (ExcepcionTecnica e) {
			Object[] args = { aplicacion, idOpcion };
			// The DAO's code is compared ignoring case. FRACC.OPM.FUN.004 is kept together with
			// the DAO's attributes, and any other code is reported as FRACC.OPM.FUN.001 with the
			// option id as its only attribute.
			if (e.getMensaje().getCodigo().equalsIgnoreCase("FRACC.OPM.FUN.004")) {
				throw new ExcepcionFuncional("FRACC.OPM.FUN.004", e.getMensaje().getAtributos(), ESTA_CLASE,
					"eliminaOpcionMenu()", args, e, "");
			} else	{
				String[] atribs = new String[] {idOpcion};
				throw new ExcepcionFuncional("FRACC.OPM.FUN.001", atribs, ESTA_CLASE,
						"eliminaOpcionMenu()", args, e, "");
			}
		}
	}

	/**
	 * Actualiza una opción del menú.
	 * 
	 * @param opcion opción de menú
	 * @throws ExcepcionFuncional
	 */	
	public void actualizarOpcionMenu (TOOpcionMenu opcion) throws ExcepcionFuncional {
		try {
			MenuInicioAccesoBD menuBD = new MenuInicioAccesoBD();
			menuBD.actualizarOpcionMenuOrdenada(opcion);
			recargarAutorizacionOperaciones();
		} catch (ExcepcionTecnica e) {
			Object[] args = {opcion };
			throw new ExcepcionFuncional("FRACC.OPM.FUN.002", ESTA_CLASE,
					"actualizaOpcionMenu()", args, e, "");
		}		
	}
	
	/**
	 * Obtiene una determinada opción del menú.
	 * @param idOpcion identificador de la opción de menú
	 * @return la opción de menú solicitada
	 * @throws ExcepcionFuncional
	 */
	public TOOpcionMenu getOpcionMenu(String idOpcion) throws ExcepcionFuncional {
		return getOpcionMenu(ContextoFraccHelper.getAcronimoAplicacion(), idOpcion);
	}
	
	public TOOpcionMenu getOpcionMenu(String aplicacion, String idOpcion) throws ExcepcionFuncional {
		TOOpcionMenu opcion = null;
		try {
			MenuInicioAccesoBD menuBD = new MenuInicioAccesoBD();
			opcion = menuBD.consultarOpcionMenu(aplicacion, idOpcion);
		} catch (ExcepcionTecnica e) {
			// Only the application, not idOpcion, is attached to the error.
			Object[] args = { aplicacion };
			throw new ExcepcionFuncional("FRACC.OPM.FUN.003", ESTA_CLASE,
					"consultaOpcionMenu()", args, e, "");
		}		
		return opcion;
	}
	
	/**
	 * Obtiene los identificadores de todas las opciones del menú.
	 * @return mapa de todas las opciones de menú
	 * @throws ExcepcionFuncional
	 */
	public Map<String, String> getIdOpcionesMenu() throws ExcepcionFuncional {
		return getIdOpcionesMenu(ContextoFraccHelper.getAcronimoAplicacion());
	}
	
	public Map<String, String> getIdOpcionesMenu(String aplicacion) throws ExcepcionFuncional {
		// This empty map is replaced by the DAO's result on success. On failure the method throws,
		// so the empty map is never returned.
		Map<String, String> listaOpciones =new HashMap<String, String>();
		
		try {
			MenuInicioAccesoBD menuBD = new MenuInicioAccesoBD();
			listaOpciones = menuBD.consultarIdOpcionesMenu(aplicacion);
		} catch (ExcepcionTecnica e) {
			Object[] args = { aplicacion };
			throw new ExcepcionFuncional("FRACC.OPM.FUN.003", ESTA_CLASE,
					"leerOpciones()", args, e,
					"Ocurrió un problema al recuperar los datos");
		}
		
		return listaOpciones;
	}
	
	public TOMenuInicio getMenuInicio() throws ExcepcionFuncional {
		return consultarMenuInicio(ContextoFraccHelper.getAcronimoAplicacion());
	}
	
	public LinkedList<TOOpcionMenu> getOpcionesMenuInicio() throws ExcepcionFuncional {
		// Loads the whole menu, then returns its options in the order that obtenerMenuOrdenado
		// produces.
		return consultarMenuInicio(ContextoFraccHelper.getAcronimoAplicacion()).obtenerMenuOrdenado();
	}
	
	public TOMenuInicio consultarMenuInicio(String aplicacion) throws ExcepcionFuncional {
		TOMenuInicio menu = null;
		try {			
			menu = new MenuInicioAccesoBD().obtenerMenuInicio(aplicacion);
			
		} catch (ExcepcionTecnica e) {
			// This constructor form attaches no argument array.
			throw new ExcepcionFuncional("FRACC.OPM.FUN.003", ESTA_CLASE, "consultaMenuInicio()", e, "");
		}
		
		return menu;
	}
	
	private void recargarAutorizacionOperaciones() throws ExcepcionFuncional {
		// The service is fetched from the Spring context on every call, not injected, and
		// recargarOperaciones is then invoked on it.
		AutorizacionOperacionesService autorizacionOperacionesService = 
			(AutorizacionOperacionesService) ContextoAplicacionSpringHelper.getBean(AutorizacionOperacionesService.class);
		autorizacionOperacionesService.recargarOperaciones();
	}

}
