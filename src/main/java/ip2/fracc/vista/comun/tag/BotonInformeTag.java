/*
 * Custom JSP tag that writes an HTML form posting to ServletAccion. doStartTag writes the opening
 * FORM tag and the hidden fields, the tag body is then written as-is inside the open form, and
 * doEndTag adds the submit button and closes the form. The container calls the setters before
 * doStartTag, and the nested tags can add more fields between the two halves.
 */
package ip2.fracc.vista.comun.tag;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Botón que pide uno o varios informes a la acción de informes
 * (<code>ip2.comun.informes.control.InformesAccion</code>) a través de ServletAccion.
 * <p>
 * Pinta un formulario con los campos que lee esa acción: ACCION, ESTADO (0 un informe, 1 varios
 * fusionados), NUMINFORMES, INFORME1..n, FORMATO, GUARDARCOMO y NOMFICHGUARDARCOMO. Dentro del
 * tag van los {@link ParamInformeTag}, que añaden los parámetros de cada informe.
 * <p>
 * Atributos: nombresInformes (lista separada por comas), accion (nombre de la acción de
 * informes en el fichero de acciones), formato, guardarComo, nombreFicheroGuardarComo, texto.
 */
public class BotonInformeTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	/** Nombres de los informes separados por comas; ParamInformeTag los lee. */
	String nombresInformes;
	private String accion;
	private String formato;
	private boolean guardarComo;
	private String nombreFicheroGuardarComo;
	private String texto;

	@Override
	public int doStartTag() throws JspException {
		// Both checks run before anything is written, so a missing attribute never leaves a
		// half-open form on the page.
		if (nombresInformes == null || accion == null) {
			throw new JspTagException("TagBotonInforme: los atributos nombresInformes y accion son obligatorios");
		}
		// StringTokenizer treats consecutive commas as one separator and skips empty tokens, so
		// "a,,b" counts 2 and ",," counts 0, which the next check rejects.
		StringTokenizer st = new StringTokenizer(nombresInformes, ",");
		int numInformes = st.countTokens();
		if (numInformes == 0) {
			throw new JspTagException("TagBotonInforme: no se ha indicado ningún informe");
		}
		StringBuilder html = new StringBuilder("\n<FORM METHOD=\"POST\" ACTION=\"ServletAccion\">");
		oculto(html, "ACCION", accion);
		// Example: "a,b" gives ESTADO 1 and NUMINFORMES 2, while a single name gives ESTADO 0.
		oculto(html, "ESTADO", numInformes == 1 ? "0" : "1");
		oculto(html, "NUMINFORMES", String.valueOf(numInformes));
		// Numbering starts at 1 and follows the list order, so "a, b" yields INFORME1=a and
		// INFORME2=b once each token is trimmed.
		for (int i = 1; st.hasMoreTokens(); i++) {
			oculto(html, "INFORME" + i, st.nextToken().trim());
		}
		if (formato != null) {
			oculto(html, "FORMATO", formato);
		}
		// GUARDARCOMO is always sent, as "true" or "false"; FORMATO and NOMFICHGUARDARCOMO are
		// sent only when set.
		oculto(html, "GUARDARCOMO", String.valueOf(guardarComo));
		if (nombreFicheroGuardarComo != null) {
			oculto(html, "NOMFICHGUARDARCOMO", nombreFicheroGuardarComo);
		}
		escribir(html);
		// EVAL_BODY_INCLUDE writes the body straight into the form that is still open, before
		// doEndTag closes it.
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		// The button label defaults to "Informe" when texto is not set.
		StringBuilder html = new StringBuilder("\n<INPUT TYPE=\"SUBMIT\" VALUE=\"")
				.append(escapar(texto != null ? texto : "Informe")).append("\">\n</FORM>");
		escribir(html);
		return EVAL_PAGE;
	}

	private static void oculto(StringBuilder html, String nombre, String valor) {
		html.append("\n<INPUT TYPE=\"HIDDEN\" NAME=\"").append(nombre).append("\" VALUE=\"")
				.append(escapar(valor)).append("\">");
	}

	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped twice. s must not be null, and every caller passes a value that is either checked or
	 * built in this class.
	 */
	private static String escapar(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Wraps the IOException from the page writer in a JspTagException so the tag methods keep
	 * their JspException signature.
	 */
	private void escribir(CharSequence html) throws JspTagException {
		try {
			pageContext.getOut().print(html);
		} catch (java.io.IOException e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	public void setNombresInformes(String nombresInformes) {
		this.nombresInformes = nombresInformes;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public void setGuardarComo(boolean guardarComo) {
		this.guardarComo = guardarComo;
	}

	public void setNombreFicheroGuardarComo(String nombreFicheroGuardarComo) {
		this.nombreFicheroGuardarComo = nombreFicheroGuardarComo;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
