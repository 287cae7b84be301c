/*
 * JSP tag that renders a table cell holding a mailto link, an icon and a visible label, all built
 * from a translated subject text. doStartTag takes the request's "Bean", using an empty
 * BeanGenerico if there is none. It also defaults the subject to the
 * "fracc.tags.botonCorreo.asuntoPorDefecto" message in the applicable locale and the bundle to the
 * default bundle alias. doEndTag applies the address and subject defaults again, resolves the
 * final subject text, and prints the cell unless the bean's OP field is exactly "L".
 */
package ip2.comun.controlapp.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.utilidades.traduccion.ConfiguracionI18N;
import ip2.comun.utilidades.traduccion.Traducible;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * TagBotonCorreo. 
 *
 */
public class TagBotonCorreo extends TagSupport implements Traducible {

	private static final long serialVersionUID = 1L;
	
	// Variables de control
	// ====================

	BeanGenerico bean;

	// Atributos del tag
	// =================
	
	String direccionCorreo ="buzon@correo.example";
	String asunto;
	String claveAsunto;
	String bundle;
	
	// Métodos
	// =======
	
	/**
	 * M&eacute;todo doStartTag. De TagSupport.
	 * @return int No hay excepci&oacute;n
	 * @throws JspTagException Excepci&oacute;n al ejecutar el tag
	 */
	@Override
	public int doStartTag() throws JspTagException {
		
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		bean = (BeanGenerico)req.getAttribute("Bean");
		// An empty bean stands in for a missing one, so the getCampo calls in doEndTag run on an
		// object instead of null.
		bean = (bean==null)?new BeanGenerico():bean;

		try {
			// Inicializamos el asunto con el literal por defecto si no se ha indicado
			this.asunto = (this.asunto != null && !"".equals(this.asunto)) ? this.asunto :
				TagHelper.getMessageSource().getMessage("fracc.tags.botonCorreo.asuntoPorDefecto", null, null, LocaleHelper.getLocaleAplicable());
			
			this.bundle = (this.bundle != null && !"".equals(this.bundle)) ? this.bundle :
				ConfiguracionI18N.getConfiguracionI18N().getBundlePorDefecto().getAlias();
  
				 return SKIP_BODY;
		} 
		catch (Exception e) {
				
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	/**
	 * M&eacute;todo doEndTag. De TagSupport.
	 * @return int No hay excepci&oacute;n
	 * @throws JspTagException Excepci&oacute;n al ejecutar el tag
	 */
	@Override
	public int doEndTag() throws JspTagException  {
		
		try {
			
			// Se asegura de que direccionCorreo y asunto no sean nulos ni vacíos
			this.direccionCorreo =  (this.direccionCorreo == null || "".equals(this.direccionCorreo)) ? "buzon@correo.example" : this.direccionCorreo;  //$NON-NLS-1$ //$NON-NLS-2$
			// Same fallback as in doStartTag, checked again right before the subject is used.
			this.asunto = (this.asunto == null || "".equals(this.asunto)) ? 
					TagHelper.getMessageSource().getMessage("fracc.tags.botonCorreo.asuntoPorDefecto", null, null, LocaleHelper.getLocaleAplicable()) :
					asunto;
			
			// The resolved subject appears four times in the output: in the mailto subject, in the
			// status-bar text, in the image title and as the visible label.
			String tradAsuntoCorreo = TagHelper.getMessageDeAtributoOClave(asunto, claveAsunto);

			// Si la operacion (bean.getCampo("OP")) es "L" no se construye el boton
			if(bean.getCampo("OP")==null || bean.getCampo("OP").compareTo("L")!= 0){
				
				StringBuilder codigoHTML = new StringBuilder(""); //$NON-NLS-1$
				codigoHTML.append("<td width=60 align=center>") //$NON-NLS-1$
					  	  .append("  <a href=\"mailto:").append(direccionCorreo).append("?subject=").append(tradAsuntoCorreo).append("\" onmouseover=\"window.status='").append(tradAsuntoCorreo).append("';return true;\" onmouseout=\"window.status=' ';return true;\">\n") //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					  	  .append("    <img src=\"").append(TagHelper.getRutaImagen("iconos.sobreCorreoConLapiz")).append("\" border=0 title=\"").append(tradAsuntoCorreo).append("\" /></a>\n<br/>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					  	  .append(tradAsuntoCorreo)
						  .append("</td>"); //$NON-NLS-1$
					
				pageContext.getOut().print( codigoHTML.toString() );
			}			
			
		} 
		catch (Exception e) {
			
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
		
		return EVAL_PAGE;
	}
	
	public void setDireccion(String direccionCorreo) {
		this.direccionCorreo = direccionCorreo;
	}
	
	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}
	
	public void setClaveAsunto(String claveAsunto) {
		this.claveAsunto = claveAsunto;
	}
	
	public void setBundle(String bundle) {
		 this.bundle = bundle; 
	}
	
}
