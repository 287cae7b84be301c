/*
 * Spring MVC locale resolver that takes each request's locale from the shared FRACC context
 * instead of the request itself, and saves a newly chosen locale in the session through
 * LocaleHelper.
 */
package ip2.fracc.core.i18n;

import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.i18n.AbstractLocaleResolver;

public class FraccLocaleResolver extends AbstractLocaleResolver {

	public Locale resolveLocale(HttpServletRequest request) {
		
		return ContextoFraccHelper.getLocaleFRACC().getLocaleAplicable();
	}
	
	public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale locale){
		
		// A null locale is ignored, so the session keeps the locale it already had.
		if (locale != null) {

			LocaleHelper.setLocaleSesion(locale);
		}
	}
}
