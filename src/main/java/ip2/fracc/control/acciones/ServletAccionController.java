/*
 * Acts as the front controller mapped to /ServletAccion: it maps the ACCION request parameter to
 * an action class name through Acciones, obtains an IAccion for it and runs it with the numeric
 * ESTADO parameter. Before that, ejecutar turns any exceptions recorded by servlet filters into a
 * typed exception, so no action runs after a filter failure. Action instances come from the Spring
 * context when a bean of that class exists, and otherwise from reflection.
 */
package ip2.fracc.control.acciones;

import ip2.comun.controlapp.control.Acciones;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.excepciones.control.ExcepcionFuncionalWebSeguridad;
import ip2.comun.excepciones.control.ExcepcionFuncionalWebSesion;
import ip2.comun.excepciones.negocio.DatosExcepcionFiltroServlet;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionFuncionalAplicacionDesactivada;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWeb;
import ip2.comun.mensajes.negocio.GestorMensajesWeb;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.control.navegacion.Navegador;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ServletAccionController {
	
	public static final String RECURSO_FRACC_MVC_FRONT_CONTROLLER = "ServletAccion";
	public static final String ATRIBUTO_EN_REQUEST_INDICADOR_TIPO_MVC = "fracc.navegacion.indicadorTipoMvcDeLaPeticion";

	public static final String JSP_ERROR = "";
	public static final String HTML_ERROR_SESION = "";

	private static final String ID_TRAZA_FRACC_CAP = "FRACC.CAP";
	private static final String ID_MEN_WEB_FUN_000 = "FRACC.WEB.FUN.000";

	public static final String NOMBRE_PARAM_ACCION = "ACCION";
	public static final String NOMBRE_PARAM_ESTADO = "ESTADO";
	public static final String NOMBRE_ATR_IR_A_INICIO = "IR_A_INICIO";

	@Deprecated
	public static final String URLREDIRECT = "fracc-clave-en-http-request-para-navegacion-hacia-delante";
	@Deprecated
	public static final String URLBACK = "URLBACK";
	@Deprecated
	public static final String DOCREDIRECT = "DOCREDIRECT";
	@Deprecated
	public static final String DOCCONTENTTYPE = "DOCCONTENTTYPE";
	@Deprecated
	public static final String DOCFILENAME = "DOCFILENAME";
	@Deprecated
	public static final String DOCINLINE = "DOCINLINE";

	/**
	 * Resolves an action id to the fully qualified class name of its action; a null name is
	 * rejected later by instanciarAccion.
	 */
	@Autowired
	protected Acciones acciones;
	

	/**
	 * The order matters: filter failures are raised before anything else, and the request is
	 * marked as a Fracc MVC one before the action runs. Web messages are processed only after a
	 * successful action, and the incoming ModelAndView is returned unchanged.
	 */
	@RequestMapping(value = "/ServletAccion", method = {RequestMethod.POST, RequestMethod.GET} )
	public ModelAndView ejecutar(ModelAndView modelAndView, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		propagarExcepcionesEnFiltros(request, response, "ejecutar()");

		Navegador.marcarPeticionBasadaEnFraccMvc(request);

		ejecutarAccion(request, response);

		GestorMensajesWeb.procesarMensajesWeb(request);
		return modelAndView;
	}


	protected void ejecutarAccion(HttpServletRequest req, HttpServletResponse resp) throws Throwable {
		int estado;
		String claseAccion = null, infoAdicional, idAccion;
		IAccion accion;

		idAccion = obtenerAccionParam(req);
		estado = obtenerEstadoParam(req);
		
		claseAccion = acciones.claseAccion(idAccion);

		try {
			accion = instanciarAccion(claseAccion);
			// A request attribute IR_A_INICIO holding the string "true" (in any case, per
			// Boolean.valueOf) forces state 0, overriding ESTADO; a missing attribute leaves
			// ESTADO as parsed. For example, ESTADO=3 with IR_A_INICIO "true" runs the action with
			// 0.
			estado = (Boolean.valueOf((String)req.getAttribute(NOMBRE_ATR_IR_A_INICIO))) ? 0 : estado;
			accion.ejecutar(req, resp, estado);
			// The trace is written only when the action returns normally, and it records the state
			// actually used, after any reset.
			dejarTraza(claseAccion,estado,req);
		}catch (ExcepcionTecnicaWeb etw) {
			infoAdicional = "Ocurrió un problema al instanciar la accion " + claseAccion;
			throw new ExcepcionFuncionalWeb(ID_MEN_WEB_FUN_000, ServletAccionController.class.getName(), "ejecutarAccion()", etw, infoAdicional);
		}
	}

	/**
	 * Logs at debug level the session id, the action class and the state; getSession(false) is
	 * called only when the requested session id is valid.
	 */
	private void dejarTraza(String claseAccion, int estado, HttpServletRequest req) {
		StringBuilder info = new StringBuilder();
		info.append("Id de sesión: ");
		info.append(req.isRequestedSessionIdValid() ? req.getSession(false).getId() : "Sesión invalidada");
		info.append(". Accion ejecutada: ");
		info.append(claseAccion);
		info.append(". Estado: ");
		info.append(estado);
		Traza.debug(ID_TRAZA_FRACC_CAP, ServletAccionController.class, "dejarTraza()", info.toString());
	}

	/**
	 * A null class name fails straight away. Otherwise the class is loaded by name and looked up
	 * as a Spring bean, and only when no bean is defined is it created through its no-argument
	 * constructor. Any failure while loading, looking up, casting or constructing becomes
	 * ExcepcionTecnicaWeb with code FRACC.REC.TEC.011 and the class name as attribute.
	 */
	private IAccion instanciarAccion(String claseAccion) throws ExcepcionTecnicaWeb {
		IAccion accion = null;
		if (claseAccion == null){
			String infoAdicional = "Se intentó invocar la accion <" + accion + "> pero no está definida en el fichero XML. ";
			throw new ExcepcionTecnicaWeb(ID_MEN_WEB_FUN_000, ServletAccionController.class.getName(), "ejecutarAccion()", infoAdicional);
		}
		try {
			Class<?> clase = Class.forName(claseAccion);
			try {
				accion = (IAccion)ContextoAplicacionSpringHelper.getBean(clase);
			} catch (NoSuchBeanDefinitionException e) {
				accion = (IAccion)clase.newInstance();
			}
		}catch (Exception ex) {
			String[] atributos = new String[]{claseAccion};
			throw new ExcepcionTecnicaWeb("FRACC.REC.TEC.011", atributos, ServletAccionController.class.getName(), "instanciarAccion()", ex, "La clase " + claseAccion + " no pudo ser instanciada");
		}
		return accion;
	}

	public static String obtenerAccionParam(HttpServletRequest req) {
		return req.getParameter(NOMBRE_PARAM_ACCION);
	}

	/**
	 * A missing ESTADO means state 0; otherwise the value must parse as an int, so "3" gives 3 and
	 * "abc" throws ExcepcionFuncionalWeb with the raw value in its message.
	 */
	public static int obtenerEstadoParam(HttpServletRequest req) throws ExcepcionFuncionalWeb {
		int estado;
		String infoAdicional;
		String paramEstado = req.getParameter(NOMBRE_PARAM_ESTADO);
		if (paramEstado == null) {
			estado = 0;
		} else {
			try {
				estado = Integer.parseInt(paramEstado);
			} catch (NumberFormatException nfe) {
				infoAdicional = "Se ha recibido un estado incorrecto: " + paramEstado;
				throw new ExcepcionFuncionalWeb(ID_MEN_WEB_FUN_000, ServletAccionController.class.getName(), "obtenerEstadoParam", nfe, infoAdicional);
			}
		}
		return estado;
	}

	public Acciones getAcciones() {
		return acciones;
	}

	/**
	 * Does nothing unless the request carries a non-empty list of filter exceptions. The flags are
	 * then checked in a fixed order, security first, then session, then disabled application, with
	 * a missing flag read as false. The first true flag picks the exception type, and with none
	 * set a plain ExcepcionFuncionalWeb is thrown. Each exception carries the request, response
	 * and method name as arguments, and the list under EST_GES_LISTA_EXCEPCIONES_EN_FILTROS.
	 */
	private void propagarExcepcionesEnFiltros(HttpServletRequest req, HttpServletResponse resp, String metodo) throws ExcepcionFuncional {
		LinkedList<DatosExcepcionFiltroServlet> listaExcepcionesEnFiltros = (LinkedList<DatosExcepcionFiltroServlet>) req.getAttribute("FRACC_ATRIB_REQUEST_LISTA_EXCEPCIONES_EN_FILTROS");
		if ((listaExcepcionesEnFiltros != null) && (listaExcepcionesEnFiltros.size() > 0)) {
			Boolean excSesion = (Boolean) req.getAttribute("FRACC_ATRIB_REQUEST_EXCEPCION_DE_SESION");
			boolean excepcionOcurridaEsDeSesion = excSesion != null ? excSesion : false;

			Boolean excSeguridad = (Boolean) req.getAttribute("FRACC_ATRIB_REQUEST_EXCEPCION_DE_SEGURIDAD");
			boolean excepcionOcurridaEsDeSeguridad = excSeguridad != null ? excSeguridad : false;

			Boolean excAplicacionDesactivada = (Boolean) req.getAttribute("FRACC_ATRIB_REQUEST_EXCEPCION_APLICACION_DESACTIVADA");
			boolean excepcionOcurridaEsDeAplicDesactivada = excAplicacionDesactivada != null ? excAplicacionDesactivada : false;

			String infoAdicional = "Se produjo alguna excepción en alguno de los filtros de servlets ejecutados. ";

			if (excepcionOcurridaEsDeSeguridad) {
				ExcepcionFuncionalWebSeguridad efWSeg = new ExcepcionFuncionalWebSeguridad(ID_MEN_WEB_FUN_000, ServletAccionController.class.getName(), metodo,
					new Object[]{req, resp, metodo}, infoAdicional);
				efWSeg.getDatosAdicionales().put("EST_GES_LISTA_EXCEPCIONES_EN_FILTROS", listaExcepcionesEnFiltros);
				throw efWSeg;
			} else if (excepcionOcurridaEsDeSesion) {
				ExcepcionFuncionalWebSesion efWS = new ExcepcionFuncionalWebSesion(ID_MEN_WEB_FUN_000, ServletAccionController.class.getName(), metodo,
					new Object[]{req, resp, metodo}, infoAdicional);
				efWS.getDatosAdicionales().put("EST_GES_LISTA_EXCEPCIONES_EN_FILTROS", listaExcepcionesEnFiltros);
				throw efWS;
			} else if (excepcionOcurridaEsDeAplicDesactivada) {
				ExcepcionFuncionalAplicacionDesactivada efAD = new ExcepcionFuncionalAplicacionDesactivada(ID_MEN_WEB_FUN_000, ServletAccionController.class.getName(), metodo,
					new Object[]{req, resp, metodo}, infoAdicional);
				efAD.getDatosAdicionales().put("EST_GES_LISTA_EXCEPCIONES_EN_FILTROS", listaExcepcionesEnFiltros);
				throw efAD;
			} else {
				ExcepcionFuncionalWeb efW = new ExcepcionFuncionalWeb(ID_MEN_WEB_FUN_000, ServletAccionController.class.getName(), metodo,
					new Object[]{req, resp, metodo}, infoAdicional);
				efW.getDatosAdicionales().put("EST_GES_LISTA_EXCEPCIONES_EN_FILTROS", listaExcepcionesEnFiltros);
				throw efW;
			}
		}
	}

}
