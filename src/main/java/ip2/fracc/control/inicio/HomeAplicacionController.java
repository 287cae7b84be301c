/*
 * Home page controller of the application. crearHomeApp puts the connected user, the user's full
 * name and the application acronym in the model. leerNoticias fills the home bean and a request
 * attribute with the news. Both methods are hooks that HomeFraccController calls.
 */
package ip2.fracc.control.inicio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.noticias.negocio.NoticiasNegocio;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;

/**
 * Inicio de la aplicación: el home genérico de FRACC con el nombre del usuario conectado, la aplicación y sus
 * noticias.
 */
@Controller
public class HomeAplicacionController extends HomeFraccController {

	@Override
	public void crearHomeApp(HttpServletRequest request, Locale locale, Model model) throws ExcepcionIP2 {
		Usuario usuario = ContextoFraccHelper.getUsuario();
		model.addAttribute("usuario", usuario);
		// When no user is in the context, the name is null instead of failing on the call.
		model.addAttribute("nombreUsuario", usuario != null ? usuario.getNombreCompleto() : null);
		model.addAttribute("aplicacion", ContextoFraccHelper.getAcronimoAplicacion());
	}

	/**
	 * Las noticias vigentes de la aplicación (TBNOTICIAS): en la tabla NOTICIAs del bean de la página de inicio y,
	 * para la vista, en el atributo "noticias".
	 */
	@Override
	protected void leerNoticias(BeanGenerico bean, HttpServletRequest request) throws ExcepcionFuncional {
		// A new NoticiasNegocio is built on every call; nothing is kept between requests.
		NoticiasNegocio noticias = new NoticiasNegocio();
		noticias.agregarNoticiasEnBean(bean);
		// The news go into a request attribute, not into the model, so the view reads them from
		// request scope. Only the values of what getNoticias(true) returns are exposed.
		request.setAttribute("noticias", noticias.getNoticias(true).values());
	}
}
