package ip2.comun.accesodatos.conexiones.negocio;

import ip2.comun.accesodatos.conexiones.negocio.TODatosMarcadoConexion.TIPO_OPERACION;
import ip2.comun.planificador.negocio.ContextoEjecucionTarea;
import ip2.comun.procesosasincronos.negocio.ProcesoAsincrono;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.serviciosweb.control.WebServicesHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesion;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;

/** 
 * <p>Title: Marcador de Conexiones</p>
 * <p>Description: Clase que implementa la logica necesaria para el marcado de conexiones.</p>
 * <p>Se implementa para los distintos tipo de eventos.</p>     
 **/
public class MarcadorConexion {
	
	// Constantes	
	
	private static final String SIN_USUARIO = "SIN_USUARIO";
    private static final String SIN_ACCION = "SIN_ACCION";
	
    // Constructor
    
    private MarcadorConexion () {}
    
    // Metodos de publicos
    
 	/**
  	* Crea una marca referente a una peticion web.
  	* @param request
  	*/ 
	public static final void crearMarcaPeticionWeb(HttpServletRequest request) {		
		//Solo se registra si no existe una operacion de mayor prioridad. Segun si el usuario ha iniciado la sesion o no se registrara
		if(!existeOperacionMayorPrioridad(TIPO_OPERACION.PETICION_WEB)) {
			// A missing ACCION becomes SIN_ACCION and a missing ESTADO an empty string, so the
			// text is never null, e.g. "SIN_ACCION - ".
			String accion = (MarcadoConexionHelper.obtenerAccionParam(request) != null) ? MarcadoConexionHelper.obtenerAccionParam(request) : SIN_ACCION; 
			String estado = (MarcadoConexionHelper.obtenerEstadoParam(request) != null) ? MarcadoConexionHelper.obtenerEstadoParam(request) : "";
			StringBuilder operacion = new StringBuilder(accion).append(" - ").append(estado); 
			
			// getSession(false) does not create a session, so a request without one is marked as
			// SIN_USUARIO.
			Usuario usuario = null;
			//Si no se ha creado la sesion para la conexcion no se accede al usuario
			if(request.getSession(false) != null){
				usuario = ContextoFraccHelper.getUsuario();
			}
			TODatosMarcadoConexion marcador;
			if(usuario != null){
				marcador = new TODatosMarcadoConexion(TIPO_OPERACION.PETICION_WEB, usuario.getLogin(), operacion.toString());
			}
			else{
				marcador = new TODatosMarcadoConexion(TIPO_OPERACION.PETICION_WEB, SIN_USUARIO, operacion.toString());
			}
			almacenarDatosMarcadoEnSesion(marcador);
		}	
	}
			
	/**
  	* Crea una marca referente a un servicio web.
  	* @param contextoMensaje
  	*/ 
	public static final void crearMarcaServicioWeb(MessageContext contextoMensaje) {		
		if(!existeOperacionMayorPrioridad(TIPO_OPERACION.SERVICIO_WEB)) {
			String nombreServicio = WebServicesHelper.getNombreServicio(contextoMensaje);
			String operacionInvocada = WebServicesHelper.getOperacionInvocada(contextoMensaje);
			// For web services the identifier is the caller's IP address, not a user login. The
			// operation text is "service.operation".
			StringBuilder operacion = new StringBuilder(nombreServicio).append(".").append(operacionInvocada);
			String direccionIP = WebServicesHelper.getIPFromContext(contextoMensaje);
			TODatosMarcadoConexion marcador = new TODatosMarcadoConexion(TIPO_OPERACION.SERVICIO_WEB, direccionIP, operacion.toString());
			almacenarDatosMarcadoEnSesion(marcador);		
		}	
	}
		
	/**
  	* Crea una marca referente a una tarea planificada.
  	* @param contexto
  	*/ 
	public static final void crearMarcaTareaPlanificada(ContextoEjecucionTarea contexto) {
		if(!existeOperacionMayorPrioridad(TIPO_OPERACION.TAREA_PLANIFICADA)) {
			// The task detail is dereferenced, so it must be present; the task name becomes the
			// operation text.
			almacenarDatosMarcadoEnSesion(getMarcador(TIPO_OPERACION.TAREA_PLANIFICADA, contexto.getDetalleTarea().getNombre()));
		}	
	}
			
	/**
  	* Crea una marca referente a un proceso asincrono.
  	* @param proceso
  	*/ 
	public static final void crearMarcaProcesoAsincrono(ProcesoAsincrono proceso) {
		if(!existeOperacionMayorPrioridad(TIPO_OPERACION.PROCESO_ASINCRONO)) {
			almacenarDatosMarcadoEnSesion(
					getMarcador(TIPO_OPERACION.PROCESO_ASINCRONO, 
							new StringBuilder(proceso.getNombreProceso()).append(" - ").append(proceso.getId()).toString()));
		}	
	}

	/**
  	* Crea una marca referente a un mensaje encolado.
  	* @param canal
  	* @param idMensaje
  	*/ 
	public static final void crearMarcaAccionJMS(String canal, String idMensaje) {
		if (!existeOperacionMayorPrioridad(TIPO_OPERACION.JMS)) {
			almacenarDatosMarcadoEnSesion(getMarcador(TIPO_OPERACION.JMS, new StringBuilder(canal).append(" - ")
					.append(idMensaje).toString()));
		}
	}
	
	/**
     * Crea una marca referente a una petición que no es coincidente con las anteriores.
	 */
	public final static TODatosMarcadoConexion crearMarcaPeticionSinIdentificar() {
		// The identifier literal equals SIN_USUARIO. The marker is returned to the caller and not
		// stored in the context.
		return new TODatosMarcadoConexion(TIPO_OPERACION.OPERACION_INTERNA, "SIN_USUARIO", "Arranque Aplicaci\u00f3n");
	}	
	
	/**
  	* Elimina una marca referente a una peticion web.
  	*/ 
	public static void eliminarMarcaPeticionWeb(){
		eliminarMarca(TIPO_OPERACION.PETICION_WEB);
	}
	
	/**
  	* Elimina una marca referente a una servicio web.
  	*/ 
	public static void eliminarMarcaServicioWeb(){
		eliminarMarca(TIPO_OPERACION.SERVICIO_WEB);
	}
		
	/**
  	* Elimina una marca referente a una tarea Planificada.
  	*/ 
	public static void eliminarMarcaTareaPlanificada(){
		eliminarMarca(TIPO_OPERACION.TAREA_PLANIFICADA);
	}
			
	/**
  	* Elimina una marca referente a un mensaje JMS.
  	*/ 
	public static void eliminarMarcaAccionJMS(){
		eliminarMarca(TIPO_OPERACION.JMS);
	}
		
	/**
  	* Elimina una marca referente a un proceso asincrono.
  	*/ 
	public static void eliminarMarcaProcesoAsincrono(){
		eliminarMarca(TIPO_OPERACION.PROCESO_ASINCRONO);
	}
	
	// Metodos privados
	
	private static TODatosMarcadoConexion getMarcador(TIPO_OPERACION tipoOperacion, String operacion){
		Usuario usuario = ContextoFraccHelper.getUsuario();
		TODatosMarcadoConexion marcador;
		if (usuario != null) {
			marcador = new TODatosMarcadoConexion(tipoOperacion, usuario.getLogin(), operacion);
		} else {
			marcador = new TODatosMarcadoConexion(tipoOperacion, SIN_USUARIO, operacion);
		}
		return marcador;
	}
	
	/**
	 * Each type is stored under its own key, so marks of different types coexist and reading picks
	 * the highest priority. Without a context the marker is dropped silently.
	 */
	private static void almacenarDatosMarcadoEnSesion(TODatosMarcadoConexion marcador) {
		ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();
		// Si no es null el contexto indica que se ejecuto desde un bean EJB
		if (contextoFracc != null)
			contextoFracc.setAtributo(getNombreAtributoEnSesion(marcador.getTipoOperacion()), marcador);
	}
	
	/**
	 * Keys must match those read in MarcadoConexionHelper.getDatosAuditoriaConexion.
	 * OPERACION_INTERNA and any other unlisted type map to an empty key.
	 */
	private static String getNombreAtributoEnSesion(TIPO_OPERACION tipoOperacion) {
		String nombreAtributoEnSesion = "";
		switch(tipoOperacion){			
			case PETICION_WEB:{
						nombreAtributoEnSesion = "fracc.marcador-conexion-peticio-web";
						break;
			} 
			case SERVICIO_WEB:{ 
						nombreAtributoEnSesion = "fracc.marcador-conexion-servicio-web";
						break;
			} 
			case TAREA_PLANIFICADA:{ 
						nombreAtributoEnSesion = "fracc.marcador-conexion-tarea-planificada";
						break;
			}
			case JMS: { 
						nombreAtributoEnSesion = "fracc.marcador-conexion-jms";
						break;
			}
			case PROCESO_ASINCRONO:{ 
						nombreAtributoEnSesion = "fracc.marcador-conexion-proceso-asincrono";
						break;
			}
			default: break;	
		}
		return nombreAtributoEnSesion;
	}
	
	/**
	 * A higher id means a higher priority. Returns true only when a stored mark has a strictly
	 * greater id, so a mark of equal id replaces the stored one. Example: stored JMS (4), new
	 * PETICION_WEB (1): 1 < 4, so the web mark is skipped.
	 */
	private static boolean existeOperacionMayorPrioridad(TIPO_OPERACION tipoOperacion){
		Boolean resultado = Boolean.FALSE;		
		TODatosMarcadoConexion datosOperacion = MarcadoConexionHelper.getDatosAuditoriaConexion();
		if(datosOperacion != null && tipoOperacion.getId() < datosOperacion.getTipoOperacion().getId()){
			resultado = Boolean.TRUE;
		}
		return resultado;
	}
 
	/**
	 * Removes only the attribute of the given type; marks of other types stay in the context.
	 */
	private static void eliminarMarca(TIPO_OPERACION tipoOperacion) {
		ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();
		// Si no es null el contexto indica que se esta ejecutando desde un bean
		// EJB
		if (contextoFracc != null) {
			contextoFracc.deleteAtributo(getNombreAtributoEnSesion(tipoOperacion));
		}
	}
}
