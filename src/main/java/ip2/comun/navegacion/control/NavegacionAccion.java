package ip2.comun.navegacion.control;

import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.mensajes.negocio.GestorMensajesWeb;
import ip2.comun.sesionweb.control.HttpSessionUtils;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.control.navegacion.NavegacionHelper;
import ip2.fracc.control.navegacion.Navegador;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Acción para el control de pila en la navegación.
 *
 * <p>
 * En el estado de desapilado extrae un destino de la pila de navegación a partir de los datos recibidos en la
 * request y establece su URL como URL de redirección de la petición. En el estado de submit sucio desapila usando
 * los datos del parámetro 'DATOS_PARA_DESAPILAR'.
 * </p>
 *
 */
public class NavegacionAccion implements IAccion
{
	/**
	 * @deprecated Nombre antiguo de la pila de navegación en sesión.
	 */
	@Deprecated
	public static final String NOMBRE_PILA_EN_SESION = "PilaNavegacion";
		
	/**
	 * Estado en el que se extrae un destino de la pila de navegación a partir de los datos recibidos.
	 */
	private static final int E_DESAPILAR     = 0;
	
	/**
	 * Estado en el que se desapila usando los datos del parámetro 'DATOS_PARA_DESAPILAR', si se ha recibido.
	 */
	private static final int E_SUBMITSUCIO   = 1;
	
	/**
	 * Identificador del mensaje de la excepción utilizada en esta clase.
	 */
	private static final String ID_MENSAJE_EXCEPCION = "FRACC.NAV.FUN.002"; 

	
	/** {@inheritDoc} */
	@Override
	public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado) throws ExcepcionFuncional
	{
		// Inicializamos el bean
		BeanGenerico bean = new BeanGenerico();
		// Messages are copied into the bean before the state dispatch. The bean is placed in the
		// request only if the dispatch finishes without an exception.
		GestorMensajesWeb.copiarMensajesWebEnBean(req, bean);
		
		// Only state 0 (pop using ACC, REQMAP, EST and IDPAG) and state 1 (pop using
		// DATOS_PARA_DESAPILAR) exist. Any other state throws FRACC.CAP.FUN.000.
		switch(estado)
		{
			case E_DESAPILAR:   
			{   
				establecerUrlRedireccionAPartirDePilaNavegacion(req, bean);
				break;
			} 
			case E_SUBMITSUCIO: 
			{ 
				hacerSubmitSucio(req);  
				break;
			} 
			default:            
			{   
				throw new ExcepcionFuncional("FRACC.CAP.FUN.000", 
						                     NavegacionAccion.class.getName(), "ejecutar()", 
						                     new Object[] {String.valueOf(estado)}, 
						                     "El estado " + String.valueOf(estado) + "no existe para esta acción");    

			}   
		}

		
		// Pasamos los datos que ha recogido el bean (mensajes / Permiso / etc) a la request
		req.setAttribute("Bean", bean);
	}

	/**
	 * Si la request trae el parámetro 'DATOS_PARA_DESAPILAR', desapila la pila de navegación con esos datos y la
	 * vuelve a guardar en la sesión.
	 * 
	 * @param req
	 *            La request obtenida en el Action.
	 * 
	 * @throws ExcepcionFuncionalWeb
	 *             En caso de no existir la pila o de haber un error al sacar el elemento de la pila.
	 */
	private void hacerSubmitSucio(HttpServletRequest req) throws ExcepcionFuncionalWeb
	{
		// The stack is fetched first, so a missing stack throws even when DATOS_PARA_DESAPILAR is
		// absent.
		PilaNavegacion pila = getPilaNavegacion(req);

		// Si tenemos los datos para desapilar en la request desapilamos con ellos
		String accion = req.getParameter("DATOS_PARA_DESAPILAR");
		// Without the parameter, nothing is popped and the session is not written.
		if (accion != null)
		{
			ElementoPilaNavegacion elemPila = pila.desapilar(accion);
		    
			if (elemPila == null)
		    {
				throw new ExcepcionFuncionalWeb(ID_MENSAJE_EXCEPCION, NavegacionAccion.class.getName(), 
						                        "hacerSubmitSucio()", 
		                                        "Problema al sacar un elemento de la pila. Contenido de la pila=" + pila);
		    }
		    // The stack is stored back in the session only after a successful pop.
		    HttpSessionUtils.setPilaNavegacion(pila, req);
		}
	}
	
	/**
	 * Obtiene la URL a la que se debe navegar extrayéndola desde la pila y la asocia a la request como URL de
	 * redirección. Para desapilar se usan los parámetros ACC, REQMAP, EST e IDPAG de la request.
	 *
	 * @param req
	 *            La request obtenida en el Action.
	 * @param bean
	 *            El bean empaquetado por esta acción.
	 * @throws ExcepcionFuncionalWeb
	 *             En caso de no existir la pila o de haber un error al sacar el elemento de la pila.
	 */
	private void establecerUrlRedireccionAPartirDePilaNavegacion(HttpServletRequest req, BeanGenerico bean)
									throws ExcepcionFuncionalWeb
	{
		PilaNavegacion pila = getPilaNavegacion(req);

		// Obtienen los datos para desapilar
		String accionPila = req.getParameter("ACC");
		
		// An absent REQMAP stays null rather than becoming an empty builder.
		StringBuilder requestMappingPila = req.getParameter("REQMAP") == null ? null 
				                           : new StringBuilder(req.getParameter("REQMAP"));
		
		// An absent EST gives -1, the value ElementoPilaNavegacion treats as "no state". A
		// non-numeric EST propagates NumberFormatException, because it is not caught the way IDPAG
		// is.
		int estadoAccionPila = -1;
		if (req.getParameter("EST") != null)
			estadoAccionPila = Integer.parseInt(req.getParameter("EST"));

		// Never fails: a missing or invalid IDPAG also yields -1.
		long idElementoPila = getIdElementoPila(req);
		Navegador.trazaNav(NavegacionAccion.class, "establecerUrlRedireccionAPartirDePilaNavegacion()", 
				           "FRACC DESAPILA >> ID=" + idElementoPila  + " | PA=" + requestMappingPila + " | AC=" + 
						   accionPila + " | ES=" + estadoAccionPila);

		// Arma y devuelve el siguiente destino extraído desde la pila de la navegación.
		ElementoPilaNavegacion elem = desapilar(pila, accionPila, requestMappingPila, estadoAccionPila, 
				                                idElementoPila); 

		// Hacemos que el flujo de ejecución continúe hacia la URL del destino desapilado.
		NavegacionHelper.setUrlRedireccionPeticion(req, elem.getDestinoNavegacion().getUrl());

		// Guardamos la pila de navegación en la session.
		HttpSessionUtils.setPilaNavegacion(pila, req);
		
		// Traza de navegación para facilitar el análisis de flujos de navegación incorrectos.
		Navegador.trazaNav("ACCI-NAV", req, bean, "REDIRECCION-A-URL", elem.getDestinoNavegacion().getUrlSpringRedirect());
	}
	
	/**
	 * Retorna la pila con todos los elementos de la navegación.
	 * 
	 * @param req
	 *            La request obtenida en el Action.
	 * @return La pila de la sesión si existe.
	 * @throws ExcepcionFuncionalWeb La excepción que se lanza en caso de que la pila no exista en la sesión.
	 * @see HttpSessionUtils#getPilaNavegacion(HttpServletRequest)
	 */
	private PilaNavegacion getPilaNavegacion(HttpServletRequest req) throws ExcepcionFuncionalWeb
	{
		PilaNavegacion pila = HttpSessionUtils.getPilaNavegacion(req);
		
		// A missing stack is an error in both states. No empty stack is created in its place.
		if (pila == null)
		{
			throw new ExcepcionFuncionalWeb(ID_MENSAJE_EXCEPCION, NavegacionAccion.class.getName(), "getPilaNavegacion()",
					                        "Se intentó sacar un elemento de la pila de navegación pero la pila no está " +
					                        "disponible en la sesión");
		}
		
		return pila;
	}
	
	/**
	 * Se obtendrá como ID de elemento en la pila de navegación el valor del parámetro 'IDPAG'.
	 * 
	 * @param req
	 *            La request obtenida en el Action.
	 * @return Obtiene el valor del parámetro 'IDPAG' como ID del elemento. Se devolverá -1 por defecto en caso de que
	 *         no exista o no se pueda convertir correctamente (y en este caso se traza en nivel WARN).
	 */
	private long getIdElementoPila(HttpServletRequest req)
	{
		// -1 is also the value ElementoPilaNavegacion treats as "no id".
		long idElementoPila = -1;
		
		try
		{
			if (req.getParameter("IDPAG") != null)
				idElementoPila = Long.parseLong(req.getParameter("IDPAG"));
		}
		catch (Exception e)
		{
			// The parse error is logged at WARN level and swallowed, and the -1 default is kept.
			Traza.warn("FRACC.NAV", NavegacionAccion.class, "getIdElementoPila()", 
					   "Error ignorado: no se ha podido transformar a número el parámetro IDPAG de la request. Su valor es "
					   + req.getParameter("IDPAG"), e);
		}
		
		return idElementoPila; 
	}
	
	/**
	 * Arma y devuelve el siguiente destino extraído desde la pila de la navegación con los datos indicados.
	 *
	 * @param pila La pila de navegación.
	 * @param accionPila La acción del elemento a desapilar.
	 * @param requestMappingPila El request mapping del elemento a desapilar.
	 * @param estadoAccionPila El estado del elemento a desapilar.
	 * @param idElementoPila El id del elemento a desapilar.
	 * @return El elemento desapilado.
	 * @throws ExcepcionFuncionalWeb Si no se ha podido sacar ningún elemento de la pila.
	 */
	private ElementoPilaNavegacion desapilar(final PilaNavegacion pila, final String accionPila, 
			                                 final StringBuilder requestMappingPila, final int estadoAccionPila, 
			                                 final long idElementoPila) throws ExcepcionFuncionalWeb
	{
		// A null result is turned into an exception, so callers always receive an element.
		ElementoPilaNavegacion elem = pila.desapilar(accionPila, estadoAccionPila, requestMappingPila, idElementoPila);

        if (elem == null)
        {
        	// Arguments go in the order request mapping, action, state, id, with the last two
        	// converted to strings.
        	Object[] args = new Object[] { requestMappingPila, accionPila, String.valueOf(estadoAccionPila), 
        			                       String.valueOf(idElementoPila) };
			throw new ExcepcionFuncionalWeb(ID_MENSAJE_EXCEPCION, NavegacionAccion.class.getName(), "desapilar()", args,
					                        "Se trató de sacar de la pila un elemento, pero éste vale null, por lo que " +
					                        "se propagará esta excepción. Esto puede ocurrir por un uso inapropiado de " +
					                        "los mecanismos de navegación o por un problema en el componente. Datos " +
					                        "usados para extraer el elemento de la pila: accionPila=" + accionPila +
					                        ", estadoAccionPila=" + estadoAccionPila + ", requestMappingElementoPila=" +
					                        requestMappingPila + ", idElementoPila=" + idElementoPila + ". Contenido de " +
					                        "la pila=" + pila);
        }
        
        return elem;
	}
}
