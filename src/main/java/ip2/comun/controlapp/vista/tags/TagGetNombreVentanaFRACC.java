/*
 * Writes the HTTP session's creation time, in milliseconds, into the page. It is written bare, or
 * as a JavaScript variable declaration when variableJSNombreVentana is set.
 * TagSetNombreVentanaFRACC writes the same value, so both tags give the same text within one
 * session.
 */
package ip2.comun.controlapp.vista.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagGetNombreVentanaFRACC extends TagSupport {
	private static final long serialVersionUID = 1L;
	private String variableJSNombreVentana;
	
	

	/* 
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspTagException {
		StringBuilder codigoHTML = new StringBuilder("");
		
		try {
			
			variableJSNombreVentana = 
				(variableJSNombreVentana != null) ? variableJSNombreVentana : "";
	
			// For a name w the output is var w = "" + <creation time>; and the concatenation with
			// the empty string makes the JavaScript value a string, not a number.
			if (!"".equals(variableJSNombreVentana)) {
				codigoHTML.append("var ").append(variableJSNombreVentana).
					append(" = \"\" + ").append(pageContext.getSession().getCreationTime()).append(";");
			} else {
				codigoHTML.append(pageContext.getSession().getCreationTime());
			}
			pageContext.getOut().println(codigoHTML.toString());
		
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag",	e);
		}		
		
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * @param variableJSNombreVentana the variableJSNombreVentana to set
	 */
	public void setVariableJSNombreVentana(String variableJSNombreVentana) {
		this.variableJSNombreVentana = variableJSNombreVentana;
	}
   
}
