/*
 * Static helpers for FRACC navigation. Per-request state lives in request attributes: the
 * InfoNavegacion and the mark telling FRACC MVC from Spring MVC. The user's navigation stack lives
 * in the session through HttpSessionUtils. After a controller runs, procesarNavegacion loads the
 * window, page and stacking parameters into InfoNavegacion, stores memorised parameters on the
 * stack and pushes the request when stacking was asked for. getUrlNavegacion later turns that
 * state into a back URL, and redirigir sends a FRACC MVC request to its document or configured
 * destination. InfoNavegacion must already be in the request (the interceptor's preHandle sets it)
 * before procesarNavegacion runs.
 */
package ip2.fracc.control.navegacion;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.controlapp.control.Acciones;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWeb;
import ip2.comun.navegacion.control.ElementoPilaNavegacion;
import ip2.comun.navegacion.control.PilaNavegacion;
import ip2.comun.sesionweb.control.HttpSessionUtils;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.control.acciones.ServletAccionController;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;

/**
 * Intermediario entre las funcionalidades de navegacion ofrecidas por 
 * NavegacionHelper y por Navegador. Como criterio general, las clases 
 * del nivel de control deben interactuar con las del nivel TX llamando
 * a metodos de esta clase.
 */
public class Navegador {
	
    /**
     * Indica que se desea apilar un elemento de navegacion en una request
     * que se procesara como una peticion de la pila de navegacion. 
     */
    private static final String NAVEGACION_INDICADOR_APILACION = "fracc.navegacion.indicadorApilacion";

	/**
	 * Nombre del parámetro para invocar funcionalidad de navegación
	 * previo pulsado botón desde una página.
	 */
	public final static String NAVEGACION_ID_PAGINA_PREVIO = "NAV_PREV_IDPAG";

	/**
	 * Nombre del parámetro para invocar funcionalidad de navegación
	 * entre páginas.
	 */
	public final static String NAVEGACION_ID_PAGINA = "NAV_IDPAG";
	
	/**
	 * Nombre del parámetro para definir navegación en nueva ventana.
	 * Si se indica, la navegación se hará en una nueva ventana.
	 */
	public final static String NAVEGACION_NUEVA_VENTANA = "NV";
	
	/**
	 * Parameter carrying the list of parameter names that agregarParametrosACimaPila memorises on
	 * the stack.
	 */
	public static final String NAVEGACION_PARAMETROS_A_MEMORIZAR = "MEMPARAMS";
	public static final String NAVEGACION_PARAMETRO_REQMAP_A_MEMORIZAR = "MEMPARAMSREQMAP";
	public static final String NAVEGACION_PARAMETRO_ACC_A_MEMORIZAR = "MEMPARAMSACC";
	public static final String NAVEGACION_PARAMETRO_EST_A_MEMORIZAR = "MEMPARAMSEST";
	/**
	 * Page id key written into the back URLs built here, and the label used by the page-id trace.
	 */
	public static final String NAVEGACION_PARAMETRO_ID_PAGINA = "IDPAG";
	/**
	 * Query keys that getUrlNavegacionFromElementoPila appends to a back URL: REQMAP for a request
	 * mapping, or ACC and EST for an action and its state.
	 */
	public static final String REQUEST_PARAM_NAV_REQUEST_MAPPING = "REQMAP";
	public static final String REQUEST_PARAM_NAV_ACCION = "ACC";
	public static final String REQUEST_PARAM_NAV_ESTADO = "EST";

	public static final String REQUEST_PARAM_INDICADOR_APILACION_NAVEGACION = "INDICADOR_APILACION_NAVEGACION";
	public static final String REQUEST_PARAM_NAVEGACION_ID_PAGINA_PREVIO_EN_BEAN = "NAV_PREV_IDPAG_TEST";
	public static final String REQUEST_PARAM_DATOS_PARA_DESAPILAR = "DATOS_PARA_DESAPILAR";

    /**
     * Request attribute holding this request's InfoNavegacion. It is written by setInfoNavegacion
     * and read by every getInfoNavegacion call.
     */
    public final static String NOMBRE_ATRIBUTO_REQUEST_INFO_NAVEGACION = "InfoNavegacionPeticionFracc";

    /**
     * Constructor privado para que no se pueda instanciar la clase.
     */
    private Navegador() {
    }
    
    /**
     * The order matters. The stack is emptied first when PILA=CLR asks for it. InfoNavegacion is
     * then filled from the request, before apilarPeticion reads its stacking flag. Memorised
     * parameters are added to the current top before this request may push a new element. The PREV
     * and POST traces bracket the work, so the two dumps show what it changed.
     */
    public static void procesarNavegacion (final HttpServletRequest req)
    throws ExcepcionTecnicaWeb {
        controlarPila(req);
        
        //TRAZA.
        trazaNav("PREV-NAV", req, (BeanGenerico)req.getAttribute("Bean"), null, null);

        setInfoNavegacionFromPeticion(req);
        agregarParametrosACimaPila(req);
        apilarPeticion(req);
        
        //TRAZA.
        trazaNav("POST-NAV", req, (BeanGenerico)req.getAttribute("Bean"), null, null);
    }
    
    /**
     * The overloads pass null for what they omit and -1 as estado. With neither requestMapping nor
     * accion, the back URL comes from the last stack element (see hayQueBuscarElementoEnPila).
     */
    protected static String getUrlNavegacion(final HttpServletRequest request) {
        return getUrlNavegacion(request, null, null, -1);
    }
    
    protected static String getUrlNavegacion(final HttpServletRequest request, final String accion, final int estado) {
        return getUrlNavegacion(request, null, accion, estado);
    }
    
    protected static String getUrlNavegacion(final HttpServletRequest request, final StringBuilder requestMapping) {
        // The StringBuilder is turned into text here, so the requestMapping is fixed at call time.
        return getUrlNavegacion(request, requestMapping.toString(), null, -1);
    }
    
    protected static String getUrlNavegacion(
            final HttpServletRequest request, 
            final String requestMapping, 
            final String accion,
            final int estado ) {
        
        String urlNavegacion = null;
        final BeanGenerico bean = ((BeanGenerico)request.getAttribute("Bean"));
        // HttpSessionUtils is read directly, unlike getPilaNavegacion, so no stack is created
        // here. Without a stack in the session the result is null and nothing is traced.
        final PilaNavegacion pila = HttpSessionUtils.getPilaNavegacion(request);
        
        if (pila != null) {
            final InfoNavegacion infoNav = getInfoNavegacion(request);
            
            //TRAZA. El ultimo parametro (la url) se toma vacio porque la url a devolver se calcula despues
            trazaNav("PREV-BTN", request, bean, "URL-BOTON-VOLVER", urlNavegacion);
            
            urlNavegacion = getUrlNavegacion(requestMapping, accion, estado, pila, infoNav);
            
            //TRAZA. El ultimo parametro (la url) es la url que se ha calculado arriba
            trazaNav("POST-BTN", request, bean, "URL-BOTON-VOLVER", urlNavegacion);
        }
        return urlNavegacion;
    }
    
    /**
     * Alternative mechanisms win over the stack: a missing InfoNavegacion, a new window, a modal
     * window or a URL back. Only after that does a given requestMapping or accion select a
     * specific stack element; otherwise the last element is used.
     */
    protected static String getUrlNavegacion ( final String requestMapping, 
            final String accion, final int estado,
            final PilaNavegacion pila, final InfoNavegacion infoNav ) {
        
        String urlNavegacion;
        if ( isNavegacionBasadaEnMecanismosAlternativosAPila(infoNav) ) {
            // Navegar en la nueva ventana o con la URL back de la pantalla.
            urlNavegacion = getUrlNavegacionFromMecanismosAlternativosAPila(infoNav);
        } else {
            // Navegar buscando en la pila de navegación.
            
            boolean buscarEnPila = hayQueBuscarElementoEnPila(requestMapping, accion);
            if ( buscarEnPila ) {
                
                // Navegar buscando en la pila de navegación el elemento
                // suministrado en los parámetros de entrada.
                urlNavegacion = getUrlNavegacionFromElementoPila(pila, requestMapping, accion, estado, infoNav);
            } else {
                
                // Navegar con la URL del propio elemento de navegación de la
                // pila o del último elemento de la misma.
                urlNavegacion = getUrlNavegacionFromUltimoElementoPila(pila, infoNav);
            }
        } 
        return urlNavegacion;
    }
    
	/**
	 * Indica si el elemento de pila definido por el parámetro elemento
	 * se encuentra actualmente o no en la pila.
	 * @param requestMapping	requestMapping del elemento de pila a buscar.
	 * @param accion			accion del elemento de pila a buscar.
	 * @param estado			estado del elemento de pila a buscar.
	 * @return	
	 * 			Verdadero si el elemento de pila existe en la pila de navegación
	 * del usuario, y falso en caso contrario.
	 */
	public static boolean existeElementoEnPila(final PilaNavegacion pila, final StringBuilder requestMapping,
	            final String accion, final int estado) {
	    // The probe element carries the same DestinoNavegacion that getUrlElementoPilaNavegacion
	    // builds, so both methods look for the same destination. The comparison itself belongs to
	    // PilaNavegacion.
	    final ElementoPilaNavegacion elementoPila = new ElementoPilaNavegacion();
	    elementoPila.
	        setDestinoNavegacion(DestinoNavegacion.construirDestinoNavegacion(requestMapping, accion, estado));
		// A missing stack short-circuits to false before the stack is asked.
		return (pila != null) && (pila.existeElementoEnPila(elementoPila));
	}
	
	/**
	 * Esta función sirve para vincular los parametros de un elemento de la pila
	 * cuando se actualizan los valores de disco. El objetivo es que los datos
	 * guardados por el usuario recuperen los parametros capturados por el portal.
	 * De esta forma habrá disponible una información navegación robusta que podra ser
	 * recuperable.
	 * En el enlace de la pantalla que corresponda se debe indicar el parametro MEMPARAMS con el
	 * valor de esos parametros. Por ejemplo MEMPARAMS=EJERCICIO;ID_CPAL
	 * 
	 * @param req
	 * @throws ExcepcionTecnicaWeb
	 */
	public static void agregarParametrosACimaPila(final  HttpServletRequest req) throws ExcepcionTecnicaWeb {
		// Without an existing session neither parameters nor stack are touched.
		if (req.getSession(false) != null) {
			final String lista = req.getParameter(NAVEGACION_PARAMETROS_A_MEMORIZAR);
			if (DevHelper.isNotNullNorEmpty(lista)){
				// Primero recuperamos el idPagina de navegación asociado a registro de pila
				// que está en el primer nivel.
				long idpag = -1;
				if (getInfoNavegacion(req) != null
						 && getInfoNavegacion(req).getIdPaginaNavegacionPrevia() != null){
					try{
						idpag = getInfoNavegacion(req).getIdPaginaNavegacionPrevia();
					}catch(Exception e){
						Traza.warn("FRACC.NAV", Navegador.class, "agregarParametrosACimaPila()",
								"Error al obtener el identificado de página previa de navegación", e);
					}
				}
				// Luego se procede a tomar los valores y guardarlos en la pila de navegación.
				getPilaNavegacion(req).agregarParametrosACima(req, lista, idpag);
			}
			
		    // The stack is written back to the session whether or not MEMPARAMS was present.
		    HttpSessionUtils.setPilaNavegacion(getPilaNavegacion(req), req);
	    }
	}
	
	public static InfoNavegacion getInfoNavegacion(final HttpServletRequest request) {
	    // InfoNavegacion ya deberá de estar establecida desde el primer punto
	    // de la CAP donde se pueda realizar la solicitud de navegación de la
	    // petición por parte de la aplicación.
        final Object infoNav = request.getAttribute(NOMBRE_ATRIBUTO_REQUEST_INFO_NAVEGACION);
	    // Null when no InfoNavegacion was set on this request. The methods below that check for it
	    // treat null as "no navigation state".
	    return infoNav == null ? null : (InfoNavegacion) infoNav;
	}
	
	public static void crearPilaNavegacion(final HttpServletRequest request) {
		// getSession(false) does not create a session. Without one, no stack can be stored, hence
		// the exception. With a session, any existing stack is replaced by an empty one.
		final HttpSession sesion = request.getSession(false);
		if (sesion == null) {
			throw new IllegalStateException("La sesión vale null por lo que no se podrá obtener o añadir el atributo: "
					+ "PilaNavegacion");
		} else {
			HttpSessionUtils.setPilaNavegacion(new PilaNavegacion(), request);
		}
	}
	
	public static PilaNavegacion getPilaNavegacion(final HttpServletRequest request) {
	    PilaNavegacion pila = HttpSessionUtils.getPilaNavegacion(request);
		// Si no existe se crea en sesión, aunque en esta llamada se devuelve null.
		if (pila == null) {
			// The warning is logged under NavegacionHelper's class, not this one.
			Traza.warn("FRACC.NAV",
					NavegacionHelper.class, "getPilaNavegacion()", 
					"No existe pila de navegación, que debió crearse cuando el usuario se autenticó"
					+ ", por lo que algunas funcionalidades que esperan que la pila esté disponible"
					+ " darán problemas.");
			// Without a session this throws IllegalStateException from crearPilaNavegacion. With a
			// session, the next call returns the new empty stack.
			crearPilaNavegacion(request);
		}
		return pila;
	}
    
    /**
     * Builds a multi-line dump only when the configuration flag is on, and writes it to System.err
     * rather than through Traza. The flag is read from configuration on every call. Each block
     * shows "null" when its source is missing. Because it calls getPilaNavegacion, a request with
     * a session but no stack gets an empty stack created as a side effect.
     */
    public static void trazaNav (final String momentoTraza, final HttpServletRequest request, 
                                final BeanGenerico bean, final String nombreInfoAdicional, final String infoAdicional) {
    	
        final String separador = "  -  ";
        
        if ( isTrazaNavActivada() ) {
           
        	// beanInfo stays null without a bean. The BEAN line checks bean, not beanInfo, before
        	// using it.
        	final StringBuilder beanInfo = bean == null ? null : new StringBuilder();
            if ( bean != null ) {
                beanInfo.append("APILAR").append(" = ").append(bean.getCampo("APILAR")).append(separador);
                beanInfo.append("URLBACK").append(" = ").append(bean.getCampo("URLBACK")).append(separador);
                beanInfo.append(NAVEGACION_ID_PAGINA).append(" = ").append(bean.getCampo(NAVEGACION_ID_PAGINA)).append(separador);
            }
            
            PilaNavegacion pila = null;
            InfoNavegacion infoNav = null;
            final StringBuilder infoReq = new StringBuilder();
            if ( request != null ) {
                // The stack and InfoNavegacion are read only when there is a request; otherwise
                // their lines print "null".
                pila = getPilaNavegacion(request);
                infoNav = getInfoNavegacion(request);
                
                infoReq.append(NAVEGACION_NUEVA_VENTANA).append(" = ").append(request.getParameter(NAVEGACION_NUEVA_VENTANA)).append(separador);
                infoReq.append(NAVEGACION_ID_PAGINA).append(" = ").append(request.getParameter(NAVEGACION_ID_PAGINA)).append(separador);
                infoReq.append(NAVEGACION_ID_PAGINA_PREVIO).append(" = ").append(request.getParameter(NAVEGACION_ID_PAGINA_PREVIO)).append(separador);
                infoReq.append(NAVEGACION_PARAMETROS_A_MEMORIZAR).append(" = ").append(request.getParameter(NAVEGACION_PARAMETROS_A_MEMORIZAR));
            }
            
            final StringBuilder trazaErrConsola = new StringBuilder(momentoTraza);
            trazaErrConsola.append(" -------------------------------------------------------------------------------------------------------------------------------------------- ");
            trazaErrConsola.append(Traza.RETORNO_CARRO);
            trazaErrConsola.append("REQUEST : ").append(request == null ? "null" : infoReq.toString()).append(Traza.RETORNO_CARRO);
            trazaErrConsola.append("BEAN    : ").append(bean == null ? "null" : beanInfo.toString()).append(Traza.RETORNO_CARRO);
            trazaErrConsola.append("INFONAV : ").append(infoNav == null ? "null" : infoNav.toString()).append(Traza.RETORNO_CARRO);
            // The extra item is printed as given, so callers passing null get "null = null".
            trazaErrConsola.append("OTROS   : ").append(nombreInfoAdicional).append(" = ").append(infoAdicional).append(Traza.RETORNO_CARRO);
            trazaErrConsola.append("PILA    : ").append(pila == null ? "null" : pila.toString()).append(Traza.RETORNO_CARRO);
            
            System.err.println(trazaErrConsola.toString());
        }
        
    }
    
    public static void trazaNav (final Class<?> clase, final String metodo, final String mensaje) {
        // These overloads log through Traza at debug level under the FRACC.NAV category,
        // independent of isTrazaNavActivada.
        Traza.debug("FRACC.NAV", clase, metodo, mensaje);
    }
    
    public static void trazaNav (final Class<?> clase, final String metodo, final StringBuilder infoPila) {
        Traza.debug("FRACC.NAV", clase, metodo, "PILA >> " + infoPila.toString());
    }
    
    public static void trazaNav (final Class<?> clase, final String metodo, final Long idElementoPila) {
        // A page id of 12 is logged as "IDPAG = 12" through the String overload.
        trazaNav(clase, metodo, NAVEGACION_PARAMETRO_ID_PAGINA + " = " + idElementoPila);
    }
    
    public static void trazaNav (final Class<?> clase, final String metodo, final ElementoPilaNavegacion elemento) {
        Traza.debug("FRACC.NAV", clase, metodo, "ELEM APILADO >> " + elemento.toString());
    }
     
    public static Boolean isTrazaNavActivada() {
        String valorConfigurado = "false";
        
        try {
            // A missing or unreadable setting keeps "false". Boolean.valueOf also gives false for
            // null, so only the text "true", in any case, turns the trace on.
            valorConfigurado = FraccConfigProperties.getDato("fracc.naveg.activarTrazaNavegacion");
        } catch ( ExcepcionTecnicaAccesoRecursos e ) { /* Valor por defecto: "false". */ }
        
        return Boolean.valueOf(valorConfigurado);
    }
    
    public static Boolean isRedireccionGestionadaPorFracc(final HttpServletRequest request) 
            throws ExcepcionFuncionalWeb {
        // True for FRACC MVC requests except NAVEGAC with state 1. The mark is unboxed here, so
        // callers check isPeticionBasadaEnFraccMvc first, as the interceptor does.
        return isPeticionBasadaEnFraccMvc(request) && !isOperacionDeNavegacion(request);
    }
    
    /**
     * Indica si se debe abrir o no la nueva ventana del portal
     * @param request
     * @return
     */
    public static Boolean isActivadaNavegacionEnVentanaNueva(final HttpServletRequest request) {
        // False when the session has no stack or the request has no InfoNavegacion. Otherwise the
        // flag is the one setInfoNavegacionFromPeticion set from NV=1.
        Boolean isActivadaAperturaNV;
        final PilaNavegacion pila = HttpSessionUtils.getPilaNavegacion(request);
        if (pila != null) {
        	isActivadaAperturaNV = getInfoNavegacion(request) == null ? Boolean.FALSE : getInfoNavegacion(request).isActivadaAperturaEnNuevaVentana();
        } else {
        	isActivadaAperturaNV = Boolean.FALSE;
        }
        return isActivadaAperturaNV;
        
    }
    
    /**
     * Indica si se debe abrir o no la nueva ventana modal dentro del portal
     * @param request
     * @return
     */
    public static boolean isActivadaNavegacionEnVentanaModal(final HttpServletRequest request) {
	    // Same rule as the new-window check, for the flag set from NV=2.
	    final PilaNavegacion pila = HttpSessionUtils.getPilaNavegacion(request);
	    Boolean isActivadaAperturaVentanaModal = Boolean.FALSE;
	    if (pila != null && getInfoNavegacion(request) != null) {
	    	isActivadaAperturaVentanaModal = getInfoNavegacion(request).isActivadaAperturaEnVentanaModal();
	    }
	    return isActivadaAperturaVentanaModal;
    }
    
    /**
     * Marca una petición como basada en el tipo MVC definido en FRACC.
     * @param request
     */
    public static void marcarPeticionBasadaEnFraccMvc(final HttpServletRequest request) {
        // The same attribute holds TRUE here and FALSE from marcarPeticionBasadaEnSpringMvc, so
        // the last mark set wins.
        request.setAttribute("fracc.navegacion.indicadorTipoMvcDeLaPeticion", Boolean.TRUE);
    }
    
    /**
     * Indica si una petición está basada en el tipo MVC definido
     * en FRACC.
     * @param request
     * @return
     */
    public static Boolean isPeticionBasadaEnFraccMvc(final HttpServletRequest request) {
        // Null when neither mark was set, for example after borrarMarcadoPeticionDelTipoMvc.
        // Callers compare with Boolean.TRUE.
        final Boolean peticionEmpiezaEnFraccMvc = 
                (Boolean)request.getAttribute("fracc.navegacion.indicadorTipoMvcDeLaPeticion");
        
        return peticionEmpiezaEnFraccMvc;
    }
    
    protected static void setInfoNavegacion(final InfoNavegacion infoNav, final HttpServletRequest request) {
        request.setAttribute(NOMBRE_ATRIBUTO_REQUEST_INFO_NAVEGACION, infoNav);
    }

    protected static void marcarPeticionBasadaEnSpringMvc(final HttpServletRequest request) {
        // preHandle sets this for every controller method; the attribute is later set to TRUE for
        // FRACC MVC requests.
        request.setAttribute("fracc.navegacion.indicadorTipoMvcDeLaPeticion", Boolean.FALSE);
    }
    
    protected static void borrarMarcadoPeticionDelTipoMvc(final HttpServletRequest request) {
        // Called from afterCompletion, so isPeticionBasadaEnFraccMvc returns null after the
        // request has finished.
        request.removeAttribute("fracc.navegacion.indicadorTipoMvcDeLaPeticion");
    }

    private static boolean hayQueBuscarElementoEnPila(final String requestMapping, final String accion) {
        // estado alone never triggers a search. An accion with estado -1 still does, and so does a
        // requestMapping.
        return accion != null || requestMapping != null; 
    }

    private static boolean isNavegacionBasadaEnMecanismosAlternativosAPila(final InfoNavegacion infoNav) {
        // A null InfoNavegacion counts as an alternative mechanism. This is what keeps the
        // stack-based builders, which read infoNav without checking it, from receiving null.
        return infoNav == null || infoNav.isActivadaAperturaEnNuevaVentana() || 
                infoNav.isActivadaAperturaEnVentanaModal() ||
                infoNav.isActivadaUrlBack();
    }

    /**
     * Checked in a fixed order: missing InfoNavegacion, then new window, modal window and URL
     * back. The first match decides the URL, and the stored URL back is returned as it is.
     */
    private static String getUrlNavegacionFromMecanismosAlternativosAPila(final InfoNavegacion infoNav) {
        String urlNavegacion = null;
        if ( infoNav == null ) {
            // No se deberia de dar nunca. Mostrar mensaje error.
            urlNavegacion = "javascript:alert('Ha ocurrido un problema con la navegación entre páginas. Consulte con" +
            		" su administrador');";
        } else if ( infoNav.isActivadaAperturaEnNuevaVentana() ) {
            // Carga en ventana nueva. Se cierra la nueva ventana para volver a la
            // ventana que la abrió.
            urlNavegacion = "javascript:self.close();";
        } else if ( infoNav.isActivadaAperturaEnVentanaModal() ) {
        	// Carga una ventana modal.  Se cierra la ventana modal.
        	urlNavegacion = "javascript:cerrarVentanaModalFracc();";
        	
        } else if ( infoNav.isActivadaUrlBack() ) {
            // Carga en ventana normal. Se utiliza la URL back para volver a la
            // pantalla de consulta correspondiente.
            urlNavegacion = infoNav.getUrlBack();
        }
        return urlNavegacion;
    }

    
    /**
     * Trace: with previous id 4 the result is
     * "/ServletAccion?ACCION=NAVEGAC&ESTADO=0&OP=BACK&IDPAG=5". With no previous id, the current
     * id is used, and -1 when that is also missing.
     */
    private static String getUrlNavegacionFromUltimoElementoPila(final PilaNavegacion pila, final InfoNavegacion infoNav) {
        // El *boton volver* "fuerza" el desapilamiento de un ElementoPilaNavegacion si fuera necesario.
        Long idPagActual = infoNav.getIdPaginaNavegacionActual();
        final Long idPagPrevia = infoNav.getIdPaginaNavegacionPrevia();
        if ( idPagPrevia == null ) {
            // Si no hay, vamos a forzar un desapilado de la cima, que en el caso de 
            // pulsar el boton volver lo debe de poder desapilar.
            if ( idPagActual == null ) {
                idPagActual = new Long(-1);
            }
        } else {
            // Aqui deberia de ser igual que pagActual (siguiente linea), en caso de no da el primer posible error por
            // omision de que alguien ha provocado una navegacion de pila donde no se debia hacerse.
            idPagActual = idPagPrevia + 1;
        }
        
        // Retornamos ServletAccion.
        return isPosibleDesapilar(pila) ?
       		   ("/ServletAccion?ACCION=NAVEGAC&ESTADO=0&OP=BACK&" +
                     NAVEGACION_PARAMETRO_ID_PAGINA + "=" + idPagActual) :
               null;
    }
    
    /**
     * An empty stack makes both stack-based builders return null, so no back URL is offered.
     */
    private static Boolean isPosibleDesapilar(final PilaNavegacion pila) {
        return !pila.isEmpty();
    }

    private static String getUrlNavegacionFromElementoPila(
               final PilaNavegacion pila, final String requestMapping, 
               final String accion, final int estado, final InfoNavegacion infoNav) {
        // Trace: with current id 7 and requestMapping "/x", the result ends in
        // "OP=BACK&IDPAG=7&REQMAP=/x". Without a requestMapping it ends in "&ACC=" plus accion and
        // "&EST=" plus estado. The IDPAG part is left out when there is no current id.
        final StringBuilder urlNavegacion = new StringBuilder
                             ("/ServletAccion?ACCION=NAVEGAC&ESTADO=0&OP=BACK");
        // El *boton volver* "fuerza" el desapilamiento de un ElementoPilaNavegacion si fuera necesario.
        if (infoNav.getIdPaginaNavegacionActual() != null) {
            urlNavegacion.append("&").
                          append(NAVEGACION_PARAMETRO_ID_PAGINA).append("=").
                          append(infoNav.getIdPaginaNavegacionActual());
        }
        if ( requestMapping != null ) {
            urlNavegacion.append("&")
            .append(REQUEST_PARAM_NAV_REQUEST_MAPPING).append("=").append(requestMapping);
        } else {
            urlNavegacion.append("&")
            .append(REQUEST_PARAM_NAV_ACCION).append("=").append(accion)
            .append("&").append(REQUEST_PARAM_NAV_ESTADO).append("=").append(estado);
        }
        
        return isPosibleDesapilar(pila) ? urlNavegacion.toString() : null;
    }
    
    private static void controlarPila(final HttpServletRequest req) {
        // PILA=CLR empties the stack. Any other value, or no value, leaves it as it is.
        if ( req.getParameter("PILA") != null 
                &&  "CLR".equals(req.getParameter("PILA"))) {
            getPilaNavegacion(req).vaciar();
        }
        // The stack is stored back in the session on every call.
        HttpSessionUtils.setPilaNavegacion(getPilaNavegacion(req), req);
    }

    private static void apilarPeticion(final HttpServletRequest req) throws ExcepcionTecnicaWeb {
        // Without an existing session nothing is pushed or stored.
        if (req.getSession(false) != null) {
            BeanGenerico bean =  (BeanGenerico)req.getAttribute("Bean");
            if (bean == null){
                // A bean built here only receives the page id and is not put into the request.
                bean = new BeanGenerico();
            }
            final PilaNavegacion pila = getPilaNavegacion(req);
            // The flag was set from the request or bean marks by setIndicadorApilacion earlier in
            // procesarNavegacion.
            if (getInfoNavegacion(req).isActivadaApilacion () ) {
                // The stack returns the id of the element it pushed. That id becomes the current
                // page in InfoNavegacion and is stored, as text, in the bean's NAV_IDPAG field.
                final Long idPag = pila.apilar(req);
                getInfoNavegacion(req).setIdPaginaNavegacionActual(idPag);
                // El bean que se envía con forward guarda el identificador asociado a la página 
                // con el fin de trabajar con él desde las pantallas. 
                bean.setCampo(NAVEGACION_ID_PAGINA, String.valueOf(idPag));
                // Removes the mark that turned stacking on, with the same precedence used to read
                // it.
                limpiarMarcasApilacion(req);
            }
            HttpSessionUtils.setPilaNavegacion(pila, req);
        }
    }
    
    private static void limpiarMarcasApilacion(final HttpServletRequest req) {
        // If the request attribute mark is set, only it is removed. Otherwise the bean's APILAR
        // field is deleted when present.
        if ( isMarcaApilacionEnRequest(req) ) {
                req.removeAttribute(NAVEGACION_INDICADOR_APILACION);
        } else if ( req.getAttribute("Bean") != null && 
        	    ((BeanGenerico)req.getAttribute("Bean")).getCampo("APILAR") != null )
        	((BeanGenerico) req.getAttribute("Bean")).delCampo("APILAR");
    }

    private static void setInfoNavegacionFromPeticion(final HttpServletRequest request) {
        // The stacking flag is set before the window and page values, and independently of them.
        setIndicadorApilacion(request);
        if (getInfoNavegacion(request) != null) {
            // NV=1 turns on the new window. NV=2 turns on the modal window only when no new window
            // was asked for; with NV=1 the modal flag is not written at all.
            getInfoNavegacion(request).setActivadaAperturaEnNuevaVentana
               ( request.getParameter(NAVEGACION_NUEVA_VENTANA) != null &&
                 "1".equals(request.getParameter(NAVEGACION_NUEVA_VENTANA)) );
            if ( !getInfoNavegacion(request).isActivadaAperturaEnNuevaVentana() ) {
            	getInfoNavegacion(request).setActivadaAperturaEnVentanaModal
                    ( request.getParameter(NAVEGACION_NUEVA_VENTANA) != null &&
                      "2".equals(request.getParameter(NAVEGACION_NUEVA_VENTANA)) );
            	
            }
                    
            // An absent NAV_IDPAG gives a null current page; a present one is parsed with
            // Long.valueOf.
            getInfoNavegacion(request).setIdPaginaNavegacionActual(request.getParameter(NAVEGACION_ID_PAGINA) == null ?
                    null : Long.valueOf(request.getParameter(NAVEGACION_ID_PAGINA)));
            // The URL back is resolved by getUrlBack with its own order of sources.
            getInfoNavegacion(request).setUrlBack(getUrlBack(request));
            // An empty NAV_PREV_IDPAG, or the text "null", leaves the previous page id unset.
            if (request.getParameter(NAVEGACION_ID_PAGINA_PREVIO) != null &&
                    !"".equals(request.getParameter(NAVEGACION_ID_PAGINA_PREVIO)) &&
                     !"null".equals(request.getParameter(NAVEGACION_ID_PAGINA_PREVIO))) {
                getInfoNavegacion(request).setIdPaginaNavegacionPrevia(Long.valueOf(request.getParameter(NAVEGACION_ID_PAGINA_PREVIO)));
            }
        }
    }
    
    private static void setIndicadorApilacion(final HttpServletRequest request) {
        
        // A true request attribute mark wins. Otherwise a bean APILAR of "1" turns stacking on,
        // and any other value turns it off. Without either mark, the flag is left as it was.
        if ( isMarcaApilacionEnRequest(request) && getInfoNavegacion(request) != null ) {
            getInfoNavegacion(request).setActivadaApilacion(Boolean.TRUE);
        } else {
            if ( request.getAttribute("Bean") != null &&
                    getInfoNavegacion(request) != null &&
                 ((BeanGenerico)request.getAttribute("Bean")).getCampo("APILAR") != null ) {
                getInfoNavegacion(request).
                    setActivadaApilacion
                          ( "1".equals(((BeanGenerico)request.getAttribute("Bean")).
                                  getCampo("APILAR")) );
            }
        }
    }

    private static boolean isMarcaApilacionEnRequest(final HttpServletRequest req) {
        // The attribute must be a Boolean holding true; an absent attribute counts as no mark.
        return req.getAttribute(NAVEGACION_INDICADOR_APILACION) != null &&
                ((Boolean) req.getAttribute(NAVEGACION_INDICADOR_APILACION))
                                    .booleanValue();
    }

    private static String getUrlBack(final HttpServletRequest req) {
        // Sources in order: the request attribute, used as it is; then the URLBACK parameter, kept
        // only if isUrlBackLocal accepts it; then the bean's URLBACK field.
        String urlBack = (String)req.getAttribute("URLBACK");
        if (urlBack == null) {
            urlBack = req.getParameter("URLBACK");
            if (urlBack != null && !isUrlBackLocal(urlBack)) {
                urlBack = null;
            }
        }
        if (urlBack == null) {
    	    final Object bean = req.getAttribute("Bean");
            if (bean != null) {
                urlBack = ((BeanGenerico) bean).
                        getCampo("URLBACK");
            }
        }
        return urlBack;
    }
    
    
    private static boolean isUrlBackLocal(final String url) {
        final String u = url.replaceAll("[\\x00-\\x20]", "").replace('\\', '/');
        if (u.startsWith("//")) {
            return false;
        }
        final int dosPuntos = u.indexOf(':');
        final int fin = u.replaceAll("[?#]", "/").indexOf('/');
        return dosPuntos < 0 || (fin >= 0 && dosPuntos > fin);
    }
    
    /**
     * Obtiene la URL del último elemento de la pila de navegación.
     * @param request
     * @return
     */
    protected static String getUrlUltimoElementoPilaNavegacion(final HttpServletRequest request) {
		String url = null;
		// getPilaNavegacion is called twice; the first call may create the stack when it is
		// missing.
		if (getPilaNavegacion(request) != null) {
			url = getPilaNavegacion(request).lastElement().getDestinoNavegacion().getUrl();
		}
		return url;
	}
    
    
    /**
     * Obtiene la URL del elemento de la pila de navegación indicado.
     * @param request
     * @return
     */
    protected static String getUrlElementoPilaNavegacion(final HttpServletRequest request, 
    			final StringBuilder requestMapping, final String accion, final int estado, 
    			final Boolean obtenerUrlUltimoElementoSiNoExisteElemento) {
		
		final PilaNavegacion pila = getPilaNavegacion(request);
		return getUrlElementoPilaNavegacion(pila, requestMapping,
				accion, estado, obtenerUrlUltimoElementoSiNoExisteElemento);
	}
    
    protected static String getUrlElementoPilaNavegacion(final PilaNavegacion pila,
			final StringBuilder requestMapping, final String accion, 
			final int estado, final Boolean obtenerUrlUltimoElementoSiNoExisteElemento) {
		
		String url = null;
		// The element is searched only after the stack confirms it exists. Otherwise the last
		// element's URL is returned when the flag is true and a stack exists; else the result is
		// null. The flag is unboxed, so it must not be null.
		if (existeElementoEnPila(pila, requestMapping, accion, estado)) {
			final ElementoPilaNavegacion elementoBuscado = new ElementoPilaNavegacion();
			elementoBuscado.setDestinoNavegacion(DestinoNavegacion.construirDestinoNavegacion(
										requestMapping, accion, estado));
			final ElementoPilaNavegacion elementoEncontrado = buscarEnPila(pila, elementoBuscado);
			url = (elementoEncontrado != null) ? elementoEncontrado.getDestinoNavegacion().getUrl() : null;
		} else {
			url = (obtenerUrlUltimoElementoSiNoExisteElemento && (pila != null))
					? pila.lastElement().getDestinoNavegacion().getUrl() : null;
		}
		return url;
	}
    
    private static ElementoPilaNavegacion buscarEnPila(final PilaNavegacion pila,
			final ElementoPilaNavegacion elementoBuscado) {
		ElementoPilaNavegacion elementoEncontradoEnPila = null;
		// Elements are walked in the stack's enumeration order, and the walk stops at the first
		// one equal to the probe.
		final Enumeration<ElementoPilaNavegacion> en = pila.elements();
		while (en.hasMoreElements()) {
			elementoEncontradoEnPila = en.nextElement();
			if (elementoEncontradoEnPila.equals(elementoBuscado)) {
				break;
			}
		}
		return elementoEncontradoEnPila;
	}
	
    private static boolean isOperacionDeNavegacion(final HttpServletRequest request) 
            throws ExcepcionFuncionalWeb {
        // Only NAVEGAC with state 1 counts. For those requests FRACC does not redirect, and the
        // interceptor clears the view.
        return "NAVEGAC".equals(ServletAccionController.obtenerAccionParam(request)) &&
               ServletAccionController.obtenerEstadoParam(request) == 1;
    }

    
    protected static void redirigir(final HttpServletRequest req, final HttpServletResponse resp, final ModelAndView modelAndView, 
                                  final Acciones accionesConfiguradas) 
            throws ExcepcionTecnica, ExcepcionFuncionalWeb {
        // ToNavegacion reads the redirect data from the request. An error there stops the request
        // with FRACC.WEB.TEC.008 before anything is sent.
        final ToNavegacion datosRedireccion = new ToNavegacion(req);
        if ( datosRedireccion.isRedireccionConError() ) {
            throw new ExcepcionTecnicaWeb(
                "FRACC.WEB.TEC.008",
                Navegador.class.getName(), "procesarAccion()", 
                "");
        }
        if ( datosRedireccion.isRedireccionADocumento() ) {
            // A document is written straight to the response through
            // NavegacionHelper.redirigirDoc; no view name is set.
            redirigirADocumento(datosRedireccion, resp);
        } else {
            redirigirADestino(datosRedireccion, req, modelAndView, accionesConfiguradas);
        }
    }
    public static void redirigirADestino(final ToNavegacion datosNavegacion, 
            final HttpServletRequest req, final ModelAndView modelAndView,
            final Acciones accionesConfiguradas) 
            throws ExcepcionFuncionalWeb, ExcepcionTecnicaWeb {
        String destino = null;
        // A forward URL stored in the request takes precedence over the action table. It is used
        // once and then cleared for non-JSP targets.
        if ( datosNavegacion.isNavegacionAdelante() ) {
            destino = getDestinoFromUrlNavegacionAdelante(datosNavegacion);
            limpiarUrlNavegacionAdelante(req, datosNavegacion);
        } else {
            destino = getDestinoFromAccionesXml
                             (ServletAccionController.obtenerAccionParam(req),
                              ServletAccionController.obtenerEstadoParam(req),
                              accionesConfiguradas);
        }

        Traza.debug("FRACC.CAP", Navegador.class,
          "redirigir()", "Tras ejecutar la acción, se redirigirá a '" + destino + "'");

        // The view name replaces whatever the controller had put in the ModelAndView.
        modelAndView.setViewName(destino);
    }
    
    public static String getDestinoFromAccionesXml(final String accion, final int estado, 
                             final Acciones accionesConfiguradas) throws ExcepcionTecnicaWeb {
        StringBuilder destinoRedireccion = new StringBuilder("");
        final String jspEnAccionesXML = accionesConfiguradas.getDestino(accion, estado);
        // An action or state missing from the table fails with FRACC.CAP.TEC.001, carrying the
        // action and state as arguments.
        if( jspEnAccionesXML == null ) {
            final String[] atribs = {
                  accion,
                  String.valueOf(estado)
            };
            throw new ExcepcionTecnicaWeb(
                    "FRACC.CAP.TEC.001",
                    atribs,
                    Navegador.class.getName(),
                    "redirigir()",
                    "No se definieron en el fichero acciones.xml o la accion " + accion + " o el estado " + estado);
        }
        
        // Destinations configured without forward or redirect get a leading slash, so "pagina.jsp"
        // becomes "/pagina.jsp". Any other destination is returned unchanged.
        if ( accionesConfiguradas.isRedireccionSinForwardNiRedirectSpringMvc(accion, estado) ) {
            // Las redirecciones sin forward ni redirect necesitan una barra al principio: /.
            destinoRedireccion = new StringBuilder("/");
        } 
        destinoRedireccion.append(accionesConfiguradas.getDestino(accion, estado));
        return destinoRedireccion.toString();
    }

    public static String getDestinoFromUrlNavegacionAdelante(final ToNavegacion datosNavegacion) {
        String destino = datosNavegacion.getUrlNavegacionAdelante();
        // Trace: "/listado" becomes "forward:/listado", while "redirect:/x", "forward:/x" and JSP
        // targets are returned unchanged. What counts as each kind is decided by NavegacionHelper.
        if ( !NavegacionHelper.isNavegacionAJsp
                               (datosNavegacion.getUrlNavegacionAdelante()) &&
             !NavegacionHelper.isNavegacionConRedirectSpringMvc
                               (datosNavegacion.getUrlNavegacionAdelante()) &&
             !NavegacionHelper.isNavegacionConForwardSpringMvc
                               (datosNavegacion.getUrlNavegacionAdelante()) ) {
            // Si no es jsp ni lleva ya "forward:" o "redirect:", se pone "forward:" al principio.
            destino = "forward:" + datosNavegacion.getUrlNavegacionAdelante();
        }
        return destino;
    }

    private static void limpiarUrlNavegacionAdelante
           (final HttpServletRequest request, final ToNavegacion datosNavegacion) {
        // JSP targets keep their forward URL in the request. For every other target, ToNavegacion
        // clears it.
        if ( !NavegacionHelper.isNavegacionAJsp
                                   (datosNavegacion.getUrlNavegacionAdelante())) {
            if ( NavegacionHelper.isNavegacionConRedirectSpringMvc
                                      (datosNavegacion.getUrlNavegacionAdelante()) ) {
                datosNavegacion.limpiarUrlNavegacionAdelante(request);
            } else {
                datosNavegacion.limpiarUrlNavegacionAdelante(request);
            }
        }
    }
    
    private static void redirigirADocumento
                        (final ToNavegacion datosNavegacion, final HttpServletResponse resp)
                        throws ExcepcionTecnica {
        // The document and the way it is written are handled by NavegacionHelper. Nothing here
        // changes the ModelAndView.
        NavegacionHelper.redirigirDoc(datosNavegacion.getDocRedirect(), resp);
    }
	
}
