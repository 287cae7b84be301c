/*
 * Prints a JavaScript call that locks a named form in read-only mode. doEndTag reads the SOLOLECT
 * and BLOQUEADO request attributes and, only when SOLOLECT is "S", prints bloqueoReg or
 * bloquearCampos on document.nombreForm; the tag body is skipped.
 */
package ip2.fracc.vista.comun.tag;

import ip2.comun.utilidades.desarrollo.DevHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class FormSoloLecturaTag extends TagSupport {

	private static final long		serialVersionUID = 1L;
	String nombreForm;

	public int doStartTag() {
		return SKIP_BODY;
	}

	public int doEndTag() throws JspTagException {
		try {
			String sololect =  DevHelper.getStringFromObject(((HttpServletRequest) pageContext.getRequest()).getAttribute("SOLOLECT"));
			String bloqueo  =  DevHelper.getStringFromObject(((HttpServletRequest) pageContext.getRequest()).getAttribute("BLOQUEADO"));		
			StringBuilder codigoHTML = new StringBuilder("");
			
			// With SOLOLECT "S", BLOQUEADO "S" selects bloqueoReg and any other value, null
			// included, selects bloquearCampos; for form "f1" the first prints "
			// bloqueoReg(document.f1);".
			if ((sololect != null) && (sololect.compareTo("S") == 0)) {
				if ((bloqueo != null) && (bloqueo.compareTo("S") == 0)) {
					codigoHTML.append("   bloqueoReg(document.").append(nombreForm).append(");\n");
				} else {
					codigoHTML.append("   bloquearCampos(document.").append(nombreForm).append(");\n");
				}
			}
			
			pageContext.getOut().print(codigoHTML.toString());
			return EVAL_PAGE;
		} catch (Exception e) {
			throw new JspTagException("Ocurri\u00f3 un problema al ejecutar el tag", e);
		}

	}

	public void setNombreForm(String nombreForm) {
		this.nombreForm = nombreForm;
	}
}
