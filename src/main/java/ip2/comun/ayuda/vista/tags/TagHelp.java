package ip2.comun.ayuda.vista.tags;

import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Clase TagHelp
 *  
 */

public class TagHelp extends TagSupport {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults are empty strings, except the image, which is null so the image fallback in
	 * getIMAGEN applies when no image is given.
	 */
	private String parametros = ""; // $NON-NLS-1$
	private String imagen = null;
	private String literal = ""; // $NON-NLS-1$
	private String codigoProyecto = ""; // $NON-NLS-1$
	private String codigoRecurso = ""; // $NON-NLS-1$

	/**
	 * Inicio de la etiqueta; no se evalúa el cuerpo
	 */
	public int doStartTag() throws JspException {
		
		try {
			JspWriter out = pageContext.getOut ();
		} catch (Exception ex) {
			throw new JspTagException ("Ocurri\u00f3 un problema al ejecutar el tag", ex);
		}
		// The body of the tag is never evaluated.
		return TagSupport.SKIP_BODY;
	}

	/**
	 * Dibuja en la página el contenido generado por la etiqueta
	 */
	public int doEndTag () throws JspTagException {
		
		try {
			StringBuilder stringbuffer = new StringBuilder ();
			stringbuffer.append("<td width=\"60\" align=\"center\">\n"); // $NON-NLS-1$
			// The link opens ServletAccion with ACCION=HLP_AYUDAGESTION and ESTADO=0, then appends
			// CODPRY and CODREC.
			stringbuffer.append("<a href=\"javascript:abreVentana('").append("ServletAccion").append("?") // $NON-NLS-1$ // $NON-NLS-2$
								.append("ACCION").append("=").append("HLP_AYUDAGESTION").append("") // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
								.append("&").append("ESTADO").append("=0"). // $NON-NLS-1$ // $NON-NLS-2$
								append("&").append("CODPRY").append("=").append(getCODPRY()). // $NON-NLS-1$ // $NON-NLS-2$
								append("&").append("CODREC").append("=").append(getCODREC()). // $NON-NLS-1$ // $NON-NLS-2$
								append("&").append(getPARAMETROS()).append("')\"").append(" onmouseover=\"status='").append(""). // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
								append("';return true;\"").append(" onmouseout=\"status='';return true;\">\n"). // $NON-NLS-1$ // $NON-NLS-2$
								append("<img src=\"").append(getIMAGEN()).append("\" border=\"0\" title=\"").append("\">").append("</a>\n<br> "); // $NON-NLS-1$ // $NON-NLS-2$ //$NON-NLS-3$
			// The literal is written after the line break, below the image, and is inserted as raw
			// HTML.
			stringbuffer.append(getLITERAL());
			stringbuffer.append("</td>"); // $NON-NLS-1$
			JspWriter out = pageContext.getOut ();
			// A null code or literal is printed as the text "null" by StringBuilder.append.
			out.print (stringbuffer.toString());
		} catch (Exception ex) {
			throw new JspTagException ("Ocurri\u00f3 un problema al ejecutar el tag", ex);
		}
		// Processing continues with the rest of the page.
		return TagSupport.EVAL_PAGE;
	}

	/**
	 * Setter de la propiedad "PARAMETROS"
	 * @param parametros Indica el valor al que asignar la propiedad "PARAMETROS"
	 */
	public void setPARAMETROS(String parametros) {
		this.parametros = parametros;
	}

	/**
	 * Getter de la propiedad "PARAMETROS"
	 * @return Devuelve el valor de la propiedad "PARAMETROS"
	 */
	public String getPARAMETROS() {
		return parametros;
	}

	/**
	 * Setter de la propiedad "IMAGEN"
	 * @param imagen Indica el valor al que asignar la propiedad "IMAGEN"
	 */
	public void setIMAGEN(String imagen) {
		this.imagen = imagen;
	}

	/**
	 * Getter de la propiedad "IMAGEN"
	 * @return Devuelve el valor de la propiedad "IMAGEN"
	 */
	public String getIMAGEN() {
		// The configured help icon is used only when the image was set to null.
		return (imagen == null ? TagHelper.getRutaImagen("iconos.ayuda") : imagen);
	}

	/**
	 * @param value The LITERAL to set.
	 */
	public void setLITERAL(String value) {
		this.literal = value;
	}

	/**
	 * @return Returns the LITERAL.
	 */
	public String getLITERAL() {
		return literal;
	}

	/**
	 * Setter de la propiedad "CODPRY"
	 * @param codigoProyecto Indica el valor al que asignar la propiedad "CODPRY"
	 */
	public void setCODPRY(String codigoProyecto) {
		this.codigoProyecto = codigoProyecto;
	}

	/**
	 * Getter de la propiedad "CODPRY"
	 * @return Devuelve el valor de la propiedad "CODPRY"
	 */
	public String getCODPRY() {
		return codigoProyecto;
	}

	/**
	 * Setter de la propiedad "CODREC"
	 * @param codigoRecurso Indica el valor al que asignar la propiedad "CODREC"
	 */
	public void setCODREC(String codigoRecurso) {
		this.codigoRecurso = codigoRecurso;
	}

	/**
	 * Getter de la propiedad "CODREC"
	 * @return Devuelve el valor de la propiedad "CODREC"
	 */
	public String getCODREC() {
		return codigoRecurso;
	}

}
