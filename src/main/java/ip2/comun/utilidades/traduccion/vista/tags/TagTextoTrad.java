package ip2.comun.utilidades.traduccion.vista.tags;

import ip2.comun.utilidades.formateo.vista.FormateadorHTML;
import ip2.comun.utilidades.formateo.vista.FormateadorJavascript;
import ip2.comun.utilidades.traduccion.Traducible;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.util.Locale;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes the translation of claveTexto between htmlPrevio and htmlPosterior. Only the surrounding
 * texts are HTML-escaped; the translation is written as returned, optionally escaped for
 * JavaScript.
 */
public class TagTextoTrad extends TagSupport implements Traducible {

	
	private static final long serialVersionUID = 1L;
	private String htmlPrevio;
	private String htmlPosterior;
	private String claveTexto;
	private Boolean escaparAJavaScript;
	private String bundle;
	private String locale;
	private Locale loc = null;

	public TagTextoTrad() {
		this.escaparAJavaScript = Boolean.FALSE;
	}

	/** {@inheritDoc} */
	public int doStartTag() {
		return SKIP_BODY;
	}

	/** {@inheritDoc} */
	public int doEndTag() throws JspTagException {
		try {
			// Null surrounding texts become empty strings before they are escaped and appended.
			this.htmlPrevio = ((this.htmlPrevio == null) ? "" : this.htmlPrevio);
			this.htmlPosterior = ((this.htmlPosterior == null) ? "" : this.htmlPosterior);
			Locale localeTag = LocaleHelper.getLocaleFromString(locale, Boolean.FALSE);
			// Keeps the parsed tag locale in loc; it may be null, which is handled when the
			// message is resolved.
			setLoc(localeTag);
			String traduccion = null;
			StringBuilder codigoGenerado = new StringBuilder();

			// Se descarta el prefijo de la clave hasta "::"
			if(this.claveTexto.contains("::")){
				// Everything up to and including the first "::" is dropped, so
				// "modulo::clave.titulo" becomes "clave.titulo". The field itself is rewritten. A
				// null key fails here and is reported as a JspTagException.
				this.claveTexto = this.claveTexto.substring(this.claveTexto.indexOf("::")+2, this.claveTexto.length());
			}
			
			// Without a tag locale, the message is resolved with the locale from
			// LocaleHelper.getLocaleAplicable.
			traduccion = TagHelper.getMessageSource()
			.getMessage(this.claveTexto,
					null, null,
					(localeTag == null) ? LocaleHelper.getLocaleAplicable() : localeTag);

			// JavaScript escaping is applied before anything is appended, so it covers only the
			// translation.
			if (this.escaparAJavaScript) {
				traduccion = FormateadorJavascript.escaparAJavascript(traduccion);
			}
			
			codigoGenerado.append(FormateadorHTML.escaparAHTML(htmlPrevio)).append(traduccion).append(FormateadorHTML.escaparAHTML(htmlPosterior));

			this.pageContext.getOut().print(codigoGenerado.toString());
			return EVAL_PAGE;
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	/**
	 * @param claveTexto
	 *            clave del texto a traducir
	 */
	public void setClaveTexto(String claveTexto) {
		this.claveTexto = claveTexto;
	}

	/**
	 * @param htmlPrevio
	 *            texto a escribir antes de la traduccion
	 */
	public void setHtmlPrevio(String htmlPrevio) {
		this.htmlPrevio = htmlPrevio;
	}

	/**
	 * @param htmlPosterior
	 *            texto a escribir despues de la traduccion
	 */
	public void setHtmlPosterior(String htmlPosterior) {
		this.htmlPosterior = htmlPosterior;
	}

	/**
	 * setLocale Carga un valor
	 * 
	 * @param locale
	 *            la cadena de localización
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	/**
	 * setLoc
	 * @param locale
	 *            con el locale
	 */
	public void setLoc(Locale locale) {
		this.loc = locale;
	}

	/**
	 * @param bundle
	 *            nombre del bundle
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	/**
	 * @param escaparAJavaScript
	 *            si la traduccion debe escaparse a JavaScript
	 */
	public void setEscaparAJavaScript(Boolean escaparAJavaScript) {
		this.escaparAJavaScript = escaparAJavaScript;
	}

}
