package ip2.comun.serviciosweb.control;

import ip2.comun.excepciones.control.ExcepcionFuncionalWebSeguridad;

import java.util.HashMap;

/**
 * Clase que procesará las peticiones que se hagan a los servicios web
 * La misión de esta clase es la de almacenar información de las peticiones
 * que se realizan a los servicios web para impedir que un mismo usuario
 * realice más peticiones de las permitidas. Las peticiones se pueden contabilizar
 * por usuario, por token de sesión o por dirección IP. No se limita una misma petición
 * a un mismo usuario en un intervalo de tiempo, sino que se limita el total
 * de peticiones no finalizadas en un momento dado.
 * Es de vital importancia que
 * una vez que se haya realizado una petición se avise a este procesador de peticiones
 * de que se ha terminado la petición, sino,
 * esta clase irá acumulando peticiones y al final el sistema dejará de responder a las peticiones de los usuarios.
 * Por defecto, este sistema no está activado
 */
public class ProcesadorPeticionesServiciosWeb
{

	/**
	 * Para la gestión de las peticiones de usuario
	 */
	private static HashMap<String,Integer> listaUsuarios = null;
	/**
	 * Clase ProcesadorPeticionesServiciosWeb. Para garantizar la existencia de un único
	 * procesador de peticiones del servicio web
	 */
	private static ProcesadorPeticionesServiciosWeb peticionesUsuarios = null;
	/**
	 * Número máximo de peticiones en ejecución por identificador que se admitirán
	 */
	private static int numMaxPeticiones = 0;
	/**
	 * Qué criterio se utilizará para limitar las peticiones. Por defecto, se realizará
	 * limitación de las peticiones por usuario.
	 */
	private static String criterioLimitacion = "USUARIO";
	/**
	 * Para activar la limitación de peticiones
	 */
	private static Boolean limitadorActivado = Boolean.FALSE;

	/**
	 * Este procesador está preparado para para hacer control de peticiones por un criterio de tipo:
	 * - Usuario
	 * - Token de sesión
	 * - Dirección IP, para limitar peticiones de una dirección IP
	 */
	public static final int TIPO_PETICION_USUARIO = 0;
	public static final int TIPO_PETICION_TOKEN = 1;
	public static final int TIPO_PETICION_IP = 2;

	/**
	 * The constructor is private, so only getInstancia creates the single instance. Creating it is
	 * also what allocates listaUsuarios, which means the map stays null until getInstancia has run
	 * once.
	 */
	private ProcesadorPeticionesServiciosWeb()
	{
		listaUsuarios = new HashMap<String, Integer>();
	}

	/**
	 * Establece el número máximo de peticiones
	 * @param numMaxPeticiones Número máximo de peticiones
	 */
	public static synchronized void setNumMaxPeticiones(int numMaxPeticiones)
	{
		// getInstancia runs before the new maximum is stored, so this call never activates the
		// limiter by itself. For example, a first-ever setNumMaxPeticiones(5) only creates the
		// instance. The next call that goes through getInstancia then sees 5 and sets
		// limitadorActivado to TRUE.
		getInstancia();
		ProcesadorPeticionesServiciosWeb.numMaxPeticiones = numMaxPeticiones;
	}

	/**
	 * Establece el criterio de limitación de las peticiones.
	 * @param criterioLimitacion Criterio de limitación de las peticiones
	 */
	public static synchronized void setCriterioLimitacion(String criterioLimitacion)
	{
		// As with the maximum, the criterion is stored after getInstancia has run. A null
		// criterion keeps getInstancia from activating the limiter on later calls.
		getInstancia();
		ProcesadorPeticionesServiciosWeb.criterioLimitacion = criterioLimitacion;
	}

	/**
	 * Indica si el criterio de limitación es por usuario o por tipo
	 * @return <b>true</b> si la limitación es por usuario, <b>false</b> en caso contrario
	 */
	public static synchronized Boolean isCriterioLimitacionPorUsuario()
	{
		// The literal is the receiver of equalsIgnoreCase, so a null criterion yields false
		// instead of throwing. Any casing of USUARIO counts as per-user limiting.
		return "USUARIO".equalsIgnoreCase(criterioLimitacion);
	}

	/**
	 * Indica si el limitador está activado
	 * @return <b>true</b> si está activado, <b>false</b> si está desactivado
	 */
	public static synchronized Boolean isLimitadorActivado()
	{
            return limitadorActivado;
	}

	/**
	 * Desactiva el limitador.
	 */
	public static synchronized void desactivarLimitador()
	{
            // This only lasts until the next getInstancia call that finds a positive maximum and a
            // non-null criterion. That call sets the limiter back to TRUE.
            limitadorActivado = Boolean.FALSE;
	}

	/**
	 * Activa el limitador.
	 */
	public static synchronized void activarLimitador()
	{
            limitadorActivado = Boolean.TRUE;
	}

	/**
	 * Este método proporcionas la información necesaria para procesar una petición dado el dato que se le proporcione. Se
	 * podrá elegir por usuario, por token, por IP.
	 * Si se ha alcanzado el número máximo de peticiones, entonces se lanza una
	 * {@link ExcepcionFuncionalWebSeguridad}.
	 * Cuando termine la petición, es fundamental restar la información numérica para que futuras peticiones se realicen.
	 * @param	dato Usuario que está realizando la petición o token de sesión
	 * @param	tipo Tipo de limitación de peticiones. Hay tres tipos posibles:
	 * 				- Por usuario
	 * 				- Por token de sesión
	 * 				- Por IP
	 * @return Número de peticiones actual de un usuario o token de sesión.
	 * 		   Si se alcanzó el número máximo de peticiones, entonces se lanza una
	 * 		   {@link ExcepcionFuncionalWebSeguridad}. En caso contrario, se devuelve
	 * 		   el número de peticiones del usuario que se acaba de registrar.
	 * @throws	ExcepcionFuncionalWebSeguridad Se lanza una
	 * 		   {@link ExcepcionFuncionalWebSeguridad} si se ha alcanzado el número máximo de
	 * 		   peticiones.
	 */
	protected static synchronized int procesarPeticion(String dato, int tipo) throws ExcepcionFuncionalWebSeguridad
	{
	    int numPeticiones = 0;
	    // With the limiter off nothing is counted and 0 is returned. getInstancia is not reached
	    // in that case, so this method cannot switch the limiter on. If the limiter changes state
	    // between a procesar call and its matching eliminar call, the counts no longer match the
	    // requests in flight.
	    if (limitadorActivado)
	    {
	        // This must run before sumarPeticion because the map is created by the constructor.
	        getInstancia();
	        numPeticiones = sumarPeticion(getIdentificador(dato, tipo));
	    }
		return numPeticiones;
	}

	/**
	 * Este método proporcionas la información necesaria para eliminar una petición ya procesada dado el dato que se le
	 * proporcione. Se podrá elegir por usuario, por token, por IP.
	 * Si el número de peticiones del dato ya era cero, entonces se lanza una
	 * {@link ExcepcionFuncionalWebSeguridad}.
	 * @param	dato Usuario que está realizando la petición o token de sesión
	 * @param	tipo Tipo de limitación de peticiones. Hay tres tipos posibles:
	 * 				- Por usuario
	 * 				- Por token de sesión
	 * 				- Por IP
	 * @throws	ExcepcionFuncionalWebSeguridad Se lanza una
	 * 		    {@link ExcepcionFuncionalWebSeguridad} si no había peticiones pendientes que restar.
	 * @return Número de peticiones que queda pendiente para un usuario de procesar
	 */
	protected static synchronized int eliminarPeticionProcesada(String dato, int tipo) throws ExcepcionFuncionalWebSeguridad
	{
	    int numPeticiones = 0;
	    // Same gating as procesarPeticion, so a finish is only counted while the limiter is
	    // active.
	    if (limitadorActivado)
	    {
	        getInstancia();
	        numPeticiones = restarPeticion(getIdentificador(dato, tipo));
	    }
	    return numPeticiones;
	}

	/**
	 * This goes through getInstancia, so reading the maximum from sumarPeticion can also switch
	 * limitadorActivado to TRUE.
	 */
	protected static synchronized int getNumMaxPeticiones()
	{
		getInstancia();
		return numMaxPeticiones;
	}

	/**
	 * Sumar peticion a la realizada por un usuario.
	 * @param identificador Identificador del usuario, token, IP
	 * @return Número de peticiones actual de ese dato.
	 * @throws ExcepcionFuncionalWebSeguridad Excepci&oacute;n lanzada en la operaci&oacute;n
	 */
	private static synchronized int sumarPeticion(String identificador) throws ExcepcionFuncionalWebSeguridad
	{
		int numPeticiones = 0;
		// The first request for an identifier stores 1 without comparing it against the maximum.
		if (listaUsuarios.containsKey(identificador))
		{
			numPeticiones = listaUsuarios.get(identificador).intValue()+1;
			// A request is refused once the incremented count exceeds the maximum. For example,
			// with a maximum of 3 the stored counts go 1, 2, then 3, and the next request is rejected
			// while the stored value stays at 3.
			if (numPeticiones > getNumMaxPeticiones())
			{
				// Si no se ha podido sumar la peticion
				if (listaUsuarios.get(identificador).intValue() ==  0)
				{
					// A stored count of 0 can only get here when the maximum is 0 or less, and
					// that case is reported as a counting error. Neither throw changes the stored
					// count.
					StringBuilder info = new StringBuilder("Se produjo un error al contabilizar la petición ").append(
							getDatoFromIdentificador(identificador)).append(
					". Puede que este error impida que se sigan procesando peticiones.");
					throw new ExcepcionFuncionalWebSeguridad("FRACC.WES.FUN.000",
							ProcesadorPeticionesServiciosWeb.class.getName(), "sumarPeticion()", new Object[] {identificador},
							info.toString());
				}
				// Si se ha alcanzado el número máximo permitido de peticiones
				else
				{
					StringBuilder info = new StringBuilder("Se ha superado el número máximo de peticiones no finalizadas ").append(
							getDatoFromIdentificador(identificador)).append(
					" y no se procesarán más hasta que no finalicen las ya iniciadas.").append(
					"El número de peticiones máximas es de ").append(getNumMaxPeticiones()).append(".");
					throw new ExcepcionFuncionalWebSeguridad("FRACC.WES.FUN.000",
							ProcesadorPeticionesServiciosWeb.class.getName(), "sumarPeticion()", new Object[] {identificador},
							info.toString());
				}
			}
			else
			{
				listaUsuarios.put(identificador, numPeticiones);
			}
		}
		else
		{
			listaUsuarios.put(identificador, 1);
		}
		return numPeticiones;
	}

	/**
	 * Restar peticion a la realizada por un usuario.
	 * @param identificador Identificador del usuario, token, IP
	 * @return Número de peticiones actual de ese dato.
	 * @throws ExcepcionFuncionalWebSeguridad Excepci&oacute;n lanzada en el m&eacute;todo
	 */
	private static synchronized int restarPeticion(String identificador) throws ExcepcionFuncionalWebSeguridad
	{
		int numPeticiones = 0;
		if (listaUsuarios.containsKey(identificador))
		{
			// A count of 0 means more finishes than starts. It would become -1, so an exception is
			// thrown instead and the stored 0 is kept.
			numPeticiones = listaUsuarios.get(identificador).intValue()-1;
			if (numPeticiones == -1)
			{
				StringBuilder info = new StringBuilder("Se produjo un error al contabilizar la petición ").append(
				getDatoFromIdentificador(identificador)).append(
				". Puede que este error impida que se sigan procesando peticiones.");
				throw new ExcepcionFuncionalWebSeguridad("FRACC.WES.FUN.000",
						ProcesadorPeticionesServiciosWeb.class.getName(), "sumarPeticion()", new Object[] {identificador},
						info.toString());
			}
			else
			{
				listaUsuarios.put(identificador, numPeticiones);
			}
		}
		else
		{
			// A finish for an unknown identifier is not an error. It stores 0 and returns 0.
			listaUsuarios.put(identificador, 0);
		}
		return numPeticiones;
	}

	/**
	 * Obtiene el identificador para la petición.
	 * @param dato dato que será utilizado como identificar
	 * @param tipo tipo de identificador. Usuario, token...
	 * @return identificador para la petición
	 */
	private static synchronized String getIdentificador(String dato, int tipo)
	{
		// The placeholder "ER" marks an unsupported tipo. The check below turns it into an
		// unchecked IllegalStateException, not an ExcepcionFuncionalWebSeguridad.
		String prefijo = "ER";
		if (tipo == TIPO_PETICION_USUARIO)
		{
			prefijo = "US";
		}
		else if (tipo == TIPO_PETICION_TOKEN)
		{
			prefijo = "TK";
		}
		else if (tipo == TIPO_PETICION_IP)
		{
			prefijo = "IP";
		}

		if ("ER".equals(prefijo))
		{
			throw new IllegalStateException(new StringBuilder("El tipo de petición no está soportado por ").append(ProcesadorPeticionesServiciosWeb.class.getName()).toString());
		}
		else
		{
			// The key is the prefix followed by the dato, e.g. user "abc" becomes "USabc". The
			// prefix keeps an identical dato under different types in separate counters. A null
			// dato is appended as the text "null", so all null values of one type share a counter.
			return new StringBuilder(prefijo).append(dato).toString();
		}
	}

	/**
	 * Devuelve el dato a partir del identificador
	 * @param identificador identificador con el formato correspondiente.
	 * @return Dato a partir del identificador
	 */
	private static synchronized String getDatoFromIdentificador(String identificador)
	{
		// This is only used to build error messages. An identifier without a known prefix throws
		// IllegalStateException while the message is being built.
		String preposicionArticulo = "ER";
		String prefijo = "ER";
		if (identificador.startsWith("TK"))
		{
			preposicionArticulo = "del";
			prefijo = "token";
		}
		else if (identificador.startsWith("US"))
		{
			preposicionArticulo = "del";
			prefijo = "usuario";
		}
		else if (identificador.startsWith("IP"))
		{
			preposicionArticulo = "de la";
			prefijo = "dirección IP";
		}

		if ("ER".equals(prefijo))
		{
			throw new IllegalStateException(new StringBuilder("El tipo de petición no está soportado por ").append(ProcesadorPeticionesServiciosWeb.class.getName()).toString());
		}
		else
		{
			StringBuilder info = new StringBuilder(preposicionArticulo).append(" ").append(prefijo).append(" ").append("'").append(
					identificador.substring(identificador.indexOf("-")+1,
							identificador.length())).append("'");
			return info.toString();
		}
	}


	/**
	 * Obtiene la clase para la gestión de las peticiones de usuarios para los servicios web
	 * @return Clase para la gestión de las peticiones de usuarios para los servicios web
	 */
	private static synchronized ProcesadorPeticionesServiciosWeb getInstancia()
	{
		// The class-level lock means only one instance and one map are ever created. The first
		// call only creates them; the activation check applies from the second call onwards.
		if (peticionesUsuarios == null)
		{
			peticionesUsuarios = new ProcesadorPeticionesServiciosWeb();
		}
		else
		{
			// Con un máximo positivo y un criterio definido, el limitador queda activado
			if (numMaxPeticiones > 0 && criterioLimitacion != null)
			{
				limitadorActivado = Boolean.TRUE;
			}
		}
		return peticionesUsuarios;
	}

}
