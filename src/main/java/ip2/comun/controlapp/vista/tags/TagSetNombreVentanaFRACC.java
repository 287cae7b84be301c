/*
 * Emits a script that declares a JavaScript variable holding the session's creation time and
 * assigns it to window.name. This tags the browser window with a value tied to the current
 * session. The variable is named by variableJSNombreVentana, or nombreVentana when that is absent
 * or empty.
 */
package ip2.comun.controlapp.vista.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagSetNombreVentanaFRACC extends TagSupport {
	private static final long serialVersionUID = 1L;
	private String variableJSNombreVentana;
	
	

	/* 
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspTagException {
		try {
			variableJSNombreVentana = 
	    			(variableJSNombreVentana != null && 
	    				!"".equals(variableJSNombreVentana)	) ? variableJSNombreVentana : "nombreVentana";
		    
			StringBuilder codigoHTML = new StringBuilder();
			codigoHTML.
				append("\n    <script  type=\"text/javascript\" language=\"JavaScript\">\n").
				append("      var ").	append(variableJSNombreVentana).
						append(" = \"").append(pageContext.getSession().getCreationTime()).append("\";\n").
				append("      window.name = ").append(variableJSNombreVentana).append(";\n").
				append("      //alert(window.parent.name);\n").
				append("    </script>\n");

			pageContext.getOut().println( codigoHTML.toString() );
		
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
