package ip2.comun.accesodatos.conexiones.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesion;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Title: Helper para acciones asociadas al marcado de conexiones.</p>
 * <p>Description: Helper para acciones asociadas al marcado de conexiones.</p>
 * <p>Se implementa la clase como Helper para encapsular el acceso a objetos y parámetros necesarios para implementar la funcionalidad del marcado de conexiones.</p>     
 *
 */
public class MarcadoConexionHelper {
	
	public static final String PARAM_ACCION = "ACCION";
	public static final String PARAM_ESTADO	= "ESTADO";
	
	protected static String obtenerAccionParam(HttpServletRequest req) {
		return req.getParameter(PARAM_ACCION);
	}
	
	protected static String obtenerEstadoParam(HttpServletRequest req) {
		return req.getParameter(PARAM_ESTADO);
	}
	
	/**
	 * Walks the current stack and returns the method name of the first frame after index 1 whose
	 * class name does not start with the accesobd package prefix. The match is a plain text
	 * prefix. Returns null when every frame matches.
	 */
	public String obtenerMetodoLlamante(){
		StackTraceElement[] elementosPilaTraza = Thread.currentThread().getStackTrace();
	    String nombreClase = null, nombreMetodo =null;
	    //Buscamos el metodo llamante. Empezaremos en 2 ya que en 0 estara Thread.getStackTrace y en 1 este mismo metodo
	    for (int i=2; i<elementosPilaTraza.length; i++) {
	        //Nombre de la Clase
	        nombreClase = elementosPilaTraza[i].getClassName();	        
	        //Si la clase no despende del componente de accesbobd podemos afirmar que obtendremos el metodo llamante.
	        if(!nombreClase.startsWith("ip2.comun.accesodatos.accesobd")){
	        	//Nombre del Metodo llamante
	        	nombreMetodo = elementosPilaTraza[i].getMethodName();
	        	break;
	        }	        	    	
	    }
	    return nombreMetodo;
	}	

	/**
	 * Metodo que recupera los datos de auditorio de la operacion que se esta ejecutando
	 * @return TODatosMarcadoConexion con los datos de la operacion
	 */
	public static TODatosMarcadoConexion getDatosAuditoriaConexion() {
		ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();
		TODatosMarcadoConexion datosOperacion = null;
		// Puede ocurrir que se acceda a la BD desde beans no EJB. En ese caso
		// el contexto no sera correcto y no podremos efectuar el marcado de la
		// conexion.
		// En el caso de que exista la entrada en el contexto, indica que se
		// esta ejecutando mediante un EJB. Se comprueban todas las posibles
		// casuisticas.
		if (contextoFracc != null) {
			// Checked from highest to lowest priority id (5 down to 1), so when several marks
			// coexist the highest-priority one wins. These keys must match, spelling included, the
			// ones written by MarcadorConexion.getNombreAtributoEnSesion.
			if (contextoFracc
					.getAtributo("fracc.marcador-conexion-proceso-asincrono") != null)
				datosOperacion = (TODatosMarcadoConexion) contextoFracc
						.getAtributo("fracc.marcador-conexion-proceso-asincrono");
			else if (contextoFracc
					.getAtributo("fracc.marcador-conexion-jms") != null)
				datosOperacion = (TODatosMarcadoConexion) contextoFracc
						.getAtributo("fracc.marcador-conexion-jms");
			else if (contextoFracc
					.getAtributo("fracc.marcador-conexion-tarea-planificada") != null)
				datosOperacion = (TODatosMarcadoConexion) contextoFracc
						.getAtributo("fracc.marcador-conexion-tarea-planificada");
			else if (contextoFracc
					.getAtributo("fracc.marcador-conexion-servicio-web") != null)
				datosOperacion = (TODatosMarcadoConexion) contextoFracc
						.getAtributo("fracc.marcador-conexion-servicio-web");
			else if (contextoFracc
					.getAtributo("fracc.marcador-conexion-peticio-web") != null)
				datosOperacion = (TODatosMarcadoConexion) contextoFracc
						.getAtributo("fracc.marcador-conexion-peticio-web");
		} else {
			// En el caso de que no hubiera contexto indicara que es una
			// operacion interna
			// (Threads o beans no EJB). En estos casos no se realizara marcado
			// de conexion ya que dificilmente se podra identificar la
			// operacion que invoca y por lo tanto no es valido la auditoria.
			boolean servicioActivado = Boolean.FALSE;
			// Boolean.valueOf gives true only for "true" in any case; a missing value gives false.
			// A configuration error leaves the service off rather than failing the call.
			try {
				servicioActivado = Boolean
						.valueOf(FraccConfigProperties.getDato(
								"componentes.marcadoConexiones",
								"levantarServicio"));
			} catch (ExcepcionTecnicaAccesoRecursos etar) {
				Traza.warn("FRACC.CON", MarcadoConexionHelper.class,
						"getDatosAuditoriaConexion",
						"Se ha producido un error al comprobar si est\u00e1 activado el servicio de marcado de conexiones. Debido a ello no se activar\u00e1 el servicio pero esto no afectar\u00e1 al funcionamiento de la aplicaci\u00f3n",
						etar);
			}
			// The marker built here is only returned, never stored, since there is no context to
			// hold it.
			if (servicioActivado) {
				datosOperacion = MarcadorConexion.crearMarcaPeticionSinIdentificar();	 	 
			}	
		}
		// Null when the context holds no mark, or when there is no context and the service is off
		// or its configuration could not be read.
		return datosOperacion;
	}
}
