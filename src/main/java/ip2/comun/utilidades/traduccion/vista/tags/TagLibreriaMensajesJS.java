package ip2.comun.utilidades.traduccion.vista.tags;

import ip2.comun.utilidades.tag.EvaluadorEL;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.HtmlHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.io.File;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Genera la referencia HTML a una libreria JavaScript de mensajes ubicada en "js/i18n/". Si existe la version de la libreria para el idioma aplicable
 * ("nombre" + "_" + "idioma" + ".js") se usa esa; si no, se usa la libreria sin sufijo de idioma.
 * 
 * =============================
 * Parametros
 * =============================
 * 'libreriaJS' (Obligatorio)---> Nombre de la libreria. Si incluye ".js" se elimina para componer el nombre
 * 'locale' (Opcional)----------> Idioma de la librería. Si no se indica se usa el idioma aplicable
 * 
 * =============================
 * Ejemplo Uso
 * =============================
 * <ti2:libreriaMensajesJS libreriaJS="mensajesError.js" />
 * 
 * <ti2:libreriaMensajesJS libreriaJS="mensajesError.js" locale="es" />
 * <ti2:libreriaMensajesJS libreriaJS="mensajesError.js" locale="eu" />
 */
public class TagLibreriaMensajesJS extends TagSupport {

	private static final long serialVersionUID = 1L;
	/**
	 * Both attributes hold the raw expressions and are evaluated on every doEndTag, so the output
	 * follows the current page values.
	 */
	private String libreriaJSEL;
	private String localeEL;

	/** {@inheritDoc} */
	@Override
	public int doStartTag() {
		// The body is never evaluated; all output is written in doEndTag.
		return SKIP_BODY;
	}

	/** {@inheritDoc} */
	@Override
	public int doEndTag() throws JspTagException {
		try {
			EvaluadorEL evaluador = new EvaluadorEL(pageContext, this);
			StringBuilder libreriaJS = new StringBuilder(evaluador.evaluarString("libreriaJS", libreriaJSEL));
			String locale = evaluador.evaluarString("locale", localeEL);
			// Si nos viene el .js quitarlo
			if (libreriaJS.indexOf(".js") >= 0)
				libreriaJS.delete(libreriaJS.indexOf(".js"), libreriaJS.length());
			//Elegimos el idioma a aplicar, por si se nos viene por parametro
			Locale localeAplicable = null;
			// An explicit locale attribute takes precedence over the locale returned by
			// LocaleHelper.getLocaleAplicable.
			if (locale != null) {
				localeAplicable = LocaleHelper.getLocaleFromString(locale, Boolean.FALSE);
			}else{
				localeAplicable = LocaleHelper.getLocaleAplicable();
			}
			String nombreLibreria = null;
			if (localeAplicable != null) {
				String identificadorLocaleAplicable = LocaleHelper.getIdentificadorLocale(localeAplicable);
				// The localized file is looked up on disk under the web application root. For
				// example, "mensajesError" with identifier "eu" gives js/i18n/mensajesError_eu.js.
				File ficheroLibreria = new File(new StringBuilder(pageContext.getServletContext().getRealPath("/")).append("js/i18n/").append(libreriaJS).append("_")
						.append(identificadorLocaleAplicable).append(".js").toString());
				if (ficheroLibreria.exists() && ficheroLibreria.isFile()) {
					// Removes the extension from the file name found, so the URL below uses
					// "mensajesError_eu".
					nombreLibreria = new StringBuilder(ficheroLibreria.getName()).delete(ficheroLibreria.getName().indexOf(".js"), ficheroLibreria.getName().length()).toString();
				} else {
					// Used when no file exists for that identifier: the name without a language
					// suffix.
					nombreLibreria = libreriaJS.toString();
				}
			}
			
			// Imprimimos el HTML
			pageContext.getOut().print(
					new StringBuilder(HtmlHelper.getHtmlReferenciaJsOCss((HttpServletRequest) pageContext.getRequest(), "", new StringBuilder("js/i18n/").append(nombreLibreria)
							.append(".js").toString(), TagHelper.getVersionFraccParaUrl())));

			return EVAL_PAGE;
		} catch (Exception e) {
			// Any failure, including evaluation and output errors, reaches the page as a
			// JspTagException that carries the original cause.
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	public void setLibreriaJS(String libreriaJS) {
		this.libreriaJSEL = libreriaJS;
	}

	public void setLocale(String locale) {
		this.localeEL = locale;
	}

}
