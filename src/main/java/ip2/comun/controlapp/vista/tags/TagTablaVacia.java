/*
 * Reacts only when the named table in the request's "Bean" has no rows; a table with rows produces
 * no output. In alert mode it writes a script that shows any pending MSG_STR message and a
 * localized empty-table alert. The script then closes a window named subVentana, or otherwise
 * leaves the page, going to url when given and back in history when not. With alerta false it
 * prints the localized no-information paragraph instead.
 */
package ip2.comun.controlapp.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.utilidades.traduccion.Traducible;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagTablaVacia extends TagSupport implements Traducible {
	private static final long serialVersionUID = 1L;

	BeanGenerico bean;
	String tabla;
	String url;
	Boolean alerta = true;
	String bundle;
	
	@Override
	public int doStartTag(){
		
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		bean = (BeanGenerico)req.getAttribute("Bean");
		// A missing bean is replaced by a new one, so doEndTag has a bean to query instead of
		// failing on null.
		bean = (bean==null) ? new BeanGenerico() : bean;
		
		return SKIP_BODY;
	}
	
	@Override
	public int doEndTag() throws JspTagException {
		try {
			alerta = (alerta == null) ? true : alerta;
			if (bean.getNumElemsTabla(tabla) == 0) {
				if (alerta) {
					pageContext.getOut().print("<script>\n");
					String msg = bean.getCampo("MSGS");
					// The extra message is shown only when MSGS is exactly "1". Before escaping,
					// its double quotes become single quotes and its newlines become periods.
					if (msg != null && msg.equals("1"))
						pageContext.getOut().print("alert('"+escaparLiteralJS(bean.getCampo("MSG_STR").replace('\"','\'').replace('\n','.')) + "');\n");

					pageContext.getOut().print("  alert('");
					pageContext.getOut().print( TagHelper.getMessageSource().
							getMessage("fracc.tags.tablaVacia.alerta", null, null, LocaleHelper.getLocaleAplicable()) );
					pageContext.getOut().print("');\n");
					pageContext.getOut().print("  if (window.name == 'subVentana') {\n");
					pageContext.getOut().print("    window.close();\n");
					pageContext.getOut().print("  }\n");
					pageContext.getOut().print("  else {\n");
					if (url != null)
						pageContext.getOut().print("    document.location.replace('"+escaparLiteralJS(url)+"');\n");
					else
						pageContext.getOut().print("    history.back();\n");
					pageContext.getOut().print("  }\n");
					pageContext.getOut().print("</script>\n");
					
				} else {
					
					StringBuilder codigoSalida = new StringBuilder("<p>");
							codigoSalida.append( TagHelper.getMessageSource().
									getMessage("fracc.tags.tablaVacia.noInfo", null, null, LocaleHelper.getLocaleAplicable()) ).
									append("</p>");
					pageContext.getOut().print(codigoSalida.toString());
				}
			}
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
		return EVAL_PAGE;
	}


	/**
	 * Escapes text for a single-quoted JavaScript literal inside a script element. Backslashes and
	 * quotes get a leading backslash, CR and LF become \r and \n, and angle brackets become \x3C
	 * and \x3E so a </script> sequence cannot end the block. For example, it's becomes it\'s.
	 */
	private static String escaparLiteralJS(String texto) {
		StringBuilder sb = new StringBuilder(texto.length());
		for (char c : texto.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	public void setAlerta(Boolean alerta) {
		this.alerta = alerta;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public void setTabla(String tabla) {
		this.tabla = tabla;
	}

	
	/**
	 * @param bundle
	 *            the bundle to set
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}	
	
	
}
