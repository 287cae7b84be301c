package ip2.fracc.control.inicio;

import ip2.comun.avisos.negocio.Aviso;
import ip2.comun.avisos.negocio.AvisosNegocio;
import ip2.comun.avisos.vista.BeanAvisos;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.controlapp.accesobd.TOOpcionMenu;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.FavoritosNegocio;
import ip2.comun.controlapp.negocio.IdentificarseNegocio;
import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.navegacion.control.PilaNavegacion;
import ip2.comun.seguridad.negocio.GestorSeguridad;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.control.navegacion.Navegador;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.util.FraccConfigParamHelper;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Define el controlador genérico del home. Los controladores de nivel inferior
 * definen su propio home mediante crearHomeApp, y la vista a mostrar se
 * establece con "urlPaginaDestinoHome". De esta forma permiten que la página
 * de inicio sea diferente sin necesidad de implementar todo el comportamiento.
 */
@Controller
public abstract class HomeFraccController implements MessageSourceAware {
	
	// Variable que contiene la url de la página que se mostrará con el home
	private String urlPaginaDestinoHome = "/fracc/home";
	// Clave del mensaje para la etiqueta del botón ayuda del menú
	private static final String CLAVE_LITERAL_AYUDA_POR_DEFECTO = "comun.btn.ayuda.literal";
	/**
	 * Injected by Spring through setMessageSource; used only for the default help literal.
	 */
	private MessageSource messageSource;

	// Nombre de los atributos del modelo que se utilizan para definir las propiedades de la ayuda.
	public static final String urlAyudaMenu = "urlAyudaMenu";
	/**
	 * Model attribute names under which the menu receives the help and suggestion data; they must
	 * match the names the view reads.
	 */
	public static final String literalAyudaMenu = "literalAyudaMenu";

	public static final String asuntoBuzonSugerenciasMenu = "asuntoBuzonSugerenciasMenu";

	/**
	 * Called at the start of every home build, including the rebuild after adding or removing a
	 * favourite; what it adds can be overwritten by the steps that follow.
	 */
	public abstract void crearHomeApp(HttpServletRequest request, Locale locale, Model model)
			throws ExcepcionIP2;

	/**
	 * Construye la página de inicio: el modelo propio de la aplicación, las
	 * opciones de menú del usuario, la ayuda, el asunto del buzón de
	 * sugerencias y, según configuración, las noticias y los avisos.
	 * 
	 * @param request
	 * @param locale
	 * @param model
	 * @return El nombre de la vista indicado por urlPaginaDestinoHome.
	 * @throws Throwable
	 */
	@RequestMapping(value = { "/inicio", "/" }, method = { RequestMethod.POST,
			RequestMethod.GET, })
	public String crearHomeFracc(HttpServletRequest request, Locale locale,
			Model model) throws Throwable {

		// A BeanGenerico left in the request under "Bean" is reused; otherwise an empty one is
		// created. Either way it reaches the view as "Bean" at the end.
		BeanGenerico bean = request.getAttribute("Bean") != null ? (BeanGenerico) request
				.getAttribute("Bean") : new BeanGenerico();

		// Construimos el modelo, siendo este método editable en las clases hijas
		// de este objeto.
		crearHomeApp(request, locale, model);

		// crearHomeApp has already filled the model, so any attribute set from here on under the
		// same name replaces the one the subclass put there.
		try {
			// Creo las opciones de menú específicas del cliente conectado.
			model.addAttribute("listaOpcionesMenu",
					this.obtenerOpcionesMenu(request));
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			// A data access failure while reading the menu is rethrown as a functional error with
			// its own code, keeping the original as cause.
			throw new ExcepcionFuncional("FRACC.OPM.FUN.003",
					HomeFraccController.class.getName(), "crearHomeFracc", etAR,
					"Se ha producido un error al obtener el menú para el usuario");

		}
		// obtenemos la URL las ayuda y la aplicamos como atributo del modelo
		// para que la tome la plantilla del menú
		this.obtenerURLAyuda(model);

		// obtenemos el asunto para el buzón de sugerencias y lo aplicamos como
		// atributo del modelo, para que lo tome la plantilla del menú.
		// Si no hubiese ninguno establecido se usa "Sugerencias" por defecto.
		obtenerAsuntoBuzonSugerencias(model);

		// Cuando por la URL se accede al inicio se limpia la pila de
		// navegación del usuario.
		this.limpiarPilaNavegacion(request);
		// Si está establecido en la configuración leer las últimas noticias
		try {
			// Boolean.valueOf is true only for "true" in any letter case; a missing property or
			// any other value skips the news step.
			if (Boolean.valueOf(FraccConfigProperties
					.getDato("fracc.operacionesIniciales.leerNoticias.ejecutar"))) {
				leerNoticias(bean, request);
			}

		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new ExcepcionFuncional("FRACC.SEG.FUN.003",
					HomeFraccController.class.getName(), "crearHomeFracc", etAR,
					"Se ha producido un error al obtener las noticias para el usuario");
		}

		// Si está establecido en la configuración leer los avisos no mostrados al usuario
		if (Boolean
				.valueOf(FraccConfigProperties
						.getDato("fracc.operacionesIniciales.obtenerAvisosUsuario.ejecutar"))
				&& GestorSeguridad.esUsuarioRegistradoEnRepositorio()) {
			// The user is checked against the repository only when the notices step is enabled, as
			// && stops at the first false operand.
			obtenerAvisosUsuario(model);
		}
		// Almaceno el bean en el modelo para pasárselo a la vista para que la
		// cargue.
		model.addAttribute("Bean", bean);
		//  Devuelve el nombre de la vista de home.
		return this.getUrlPaginaDestinoHome();
	}

	/**
	 * Establece la url de la página que se mostrará con el home.
	 * 
	 * @param urlPaginaDestinoHome
	 *            La url de la página de home.
	 */
	public void setUrlPaginaDestinoHome(String urlPaginaDestinoHome) {
		// crearHomeFracc returns this value as the view name.
		this.urlPaginaDestinoHome = urlPaginaDestinoHome;
	}

	public String getUrlPaginaDestinoHome() {
		return urlPaginaDestinoHome;
	}

	@Override
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	/**
	 * 
	 * @param request
	 * @param idOpcion
	 *            Identificador de la opción de menú que será agregar a la lista
	 *            de favoritos de usuario.
	 * @param idUsuario
	 *            Indentificador del usuario.
	 * @param locale
	 * @param model
	 * @return Dirige a la url de home.
	 * @throws Throwable
	 */
	@RequestMapping(value = { "/addFavorito" }, method = { RequestMethod.POST,
			RequestMethod.GET, })
	public String addFavorito(HttpServletRequest request,
			@RequestParam("IDOPCION") String idOpcion,
			@RequestParam("IDUSUARIO") String idUsuario, Locale locale,
			Model model) throws Throwable {

		// The favourite is stored for the user in the context; the home is then rebuilt in the
		// same request, so the menu reflects the change and the navigation stack is emptied.
		FavoritosNegocio favNeg = new FavoritosNegocio();
		favNeg.agregarFavorito(getIdUsuarioConectado(), idOpcion);
		return crearHomeFracc(request, locale, model);
	}

	/**
	 * 
	 * @param request
	 * @param idOpcion
	 *            Identificador de la opción de menú que será eliminada de la
	 *            lista de favoritos de usuario.
	 * @param idUsuario
	 *            Indentificador del usuario.
	 * @param locale
	 * @param model
	 * @return Dirige a la url de home.
	 * @throws Throwable
	 */
	@RequestMapping(value = { "/delFavorito" }, method = { RequestMethod.POST,
			RequestMethod.GET, })
	public String delFavorito(HttpServletRequest request,
			@RequestParam("IDOPCION") String idOpcion,
			@RequestParam("IDUSUARIO") Number idUsuario, Locale locale,
			Model model) throws Throwable {

		// As in addFavorito, the change applies to the user in the context and the home is rebuilt
		// afterwards.
		FavoritosNegocio favNeg = new FavoritosNegocio();
		favNeg.eliminarFavorito(getIdUsuarioConectado(), idOpcion);
		return crearHomeFracc(request, locale, model);
	}

	/**
	 * Obtiene las opciones de menú de inicio para el usuario conectado y la
	 * aplicación.
	 * 
	 * @param request
	 * @return
	 * @throws ExcepcionFuncional
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	protected LinkedList<TOOpcionMenu> obtenerOpcionesMenu(
			HttpServletRequest request) throws ExcepcionFuncional,
			ExcepcionTecnicaAccesoRecursos {
		// The menu options depend on both the connected user and the application acronym.
		return new IdentificarseNegocio().obtenerListaOpcionesMenuInicio(
				this.getUsuario().getIdentificador(),
				FraccConfigParamHelper.getAcronimoAplicacion());
	}

	/**
	 * obtenemos la URL de la ayuda, y si no se encontrase se entiende que la
	 * aplicación no dispone de ayuda. Si existe, se añaden al modelo la url y
	 * el literal de la ayuda.
	 * 
	 * @param model
	 * @throws ExcepcionFuncionalWeb
	 */
	protected void obtenerURLAyuda(Model model) throws ExcepcionFuncionalWeb {

		// The literal is added only together with the URL, so when there is no help URL both
		// attributes are left out of the model.
		try {
			// obtenemos la URL de la ayuda de las propiedades se usa en el menu
			String urlAyuda = FraccConfigParamHelper.getUrlAyudaHome();
			// obtenemos el literal de la ayuda de las propiedades, para las etiquetas del botón del menú
			String literalAyuda = FraccConfigParamHelper.getLiteralAyudaHome();
			// Comprobamos si la URL es diferente a nula
			if (urlAyuda != null) {
				// Añadimos la url de la ayuda al modelo como atributo
				model.addAttribute(urlAyudaMenu, urlAyuda);
				// Si no se encuentra el literal de la ayuda se usará el
				// mensaje por defecto fijado en la constante.
				if (literalAyuda == null) {
					// The default literal is looked up in the application's locale, not the
					// request locale; a missing key makes getMessage throw NoSuchMessageException.
					literalAyuda = messageSource.getMessage(
							CLAVE_LITERAL_AYUDA_POR_DEFECTO, new Object[] { },
							LocaleHelper.getLocaleAplicable());
				}
				// Añadimos el literal de la ayuda al modelo como atributo
				model.addAttribute(literalAyudaMenu, literalAyuda);
			}
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			StringBuilder info = new StringBuilder("No se pudo obtener la URL de la ayuda");
			throw new ExcepcionFuncionalWeb("FRACC.CAP.FUN.001",
					HomeFraccController.class.getName(), "obtenerURLAyuda()", etAR, info.toString());
		}
	}

	/**
	 * Recupera el asunto para el buzón de sugerencias.
	 * 
	 * @param model
	 * @throws ExcepcionFuncionalWeb
	 */
	protected static void obtenerAsuntoBuzonSugerencias(Model model)
			throws ExcepcionFuncionalWeb {
		try {
			String textoAsunto = FraccConfigParamHelper
					.getAsuntoBuzonSugerencias();
			
			// Only null and the empty string fall back to the default; a subject made of blanks is
			// used as it is.
			if (textoAsunto == null
					|| textoAsunto.equalsIgnoreCase("")) {
				textoAsunto = "Sugerencias";
			}
			model.addAttribute(asuntoBuzonSugerenciasMenu, textoAsunto);
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			StringBuilder info = new StringBuilder(
					"No se pudo obtener el asunto para el buzón de sugerencias");
			// Same error code as the help URL failure; only the message and the method name tell
			// the two apart.
			throw new ExcepcionFuncionalWeb("FRACC.CAP.FUN.001",
					HomeFraccController.class.getName(),
					"obtenerAsuntoBuzonsugerencias()", etAR, info.toString());
		}
	}

	protected void obtenerAvisosUsuario(Model model)
			throws ExcepcionFuncional {

		// Notices are read first and only then marked as shown for the same user, so this list
		// holds the ones that were pending before this visit.
		BeanAvisos beanAvisos = new BeanAvisos();
		AvisosNegocio avisosNegocio = new AvisosNegocio();
		// Obtiene los avisos no efectuados al usuario
		Collection<Aviso> listaAvisos = avisosNegocio.getAvisosNoEfectuadosAUsuario(this.getUsuario()
				.getIdentificador());
		beanAvisos.setAvisos(listaAvisos);
		// Marca los avisos obtenidos como mostrados al usuario
		avisosNegocio.marcarAvisosMostradosAUsuario(this.getUsuario()
				.getIdentificador());
		// Almaceno el bean con los avisos en el modelo para que la vista muestre los avisos.
		model.addAttribute("beanAvisos", beanAvisos);
	}

	/**
	 * Método que podrá redefinirse por clases hijas para obtener información de
	 * interés.
	 * 
	 * @param bean
	 * @param request
	 */
	protected void leerNoticias(BeanGenerico bean, HttpServletRequest request)
			throws ExcepcionFuncional {

	}

	/**
	 * Retorna el usuario del contexto.
	 * 
	 * @return
	 */
	protected Usuario getUsuario() {
		return ContextoFraccHelper.getUsuario();
	}

	/**
	 * Retorna el identificador numérico del usuario del contexto.
	 * 
	 * @return
	 */
	private Integer getIdUsuarioConectado() {
		// The identifier goes through its string form into an Integer; text that is not a plain
		// integer makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(String.valueOf(this.getUsuario().getIdentificador()));
	}

	/**
	 * Vaciar pila de navegación si existe
	 * 
	 * @param request
	 */
	private void limpiarPilaNavegacion(HttpServletRequest request) {
		// No stack may exist for the request yet, in which case there is nothing to empty.
		PilaNavegacion pila = Navegador.getPilaNavegacion(request);
		if (pila != null) {
			pila.vaciar();
		}
	}
}
