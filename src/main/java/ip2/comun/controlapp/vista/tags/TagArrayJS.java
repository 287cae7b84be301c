package ip2.comun.controlapp.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import org.apache.commons.lang.StringEscapeUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * TagArrayJS. 
 *
 */
@Deprecated
public class TagArrayJS extends TagSupport {

	private static final long serialVersionUID = 1L;

	// Variables de control
	// ====================

	BeanGenerico bean;

	// Atributos del tag
	// =================

	String listaBean;
	String nombreArrayId;
	String nombreArrayDesc;
	Boolean blanco = Boolean.TRUE;
	Boolean cifrado = Boolean.FALSE;


	// Métodos
	// =======

	/**
	 * M&eacute;todo doStartTag. De TagSupport.
	 * @return int No hay excepci&oacute;n
	 */
	@Override
	public int doStartTag()  {
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		bean = (BeanGenerico)req.getAttribute("Bean");
		return SKIP_BODY;
	}

	/**
	 * M&eacute;todo doEndTag. De TagSupport.
	 * @return int No hay excepci&oacute;n
	 * @throws JspTagException Excepci&oacute;n al ejecutar el tag
	 */
	@Override
	public int doEndTag() throws JspTagException  {

		try {
			// La clave de cifrado es la de la sesión
			String claveCifrado = CifradorFRACC.getClaveSesion(pageContext.getSession());

			StringBuilder codigoHTML = new StringBuilder("<script language=\"JavaScript\">\n"); //$NON-NLS-1$
			codigoHTML.append("var ").append(this.nombreArrayId).append(" = new Array();\n"); //$NON-NLS-1$ //$NON-NLS-2$
			codigoHTML.append("var ").append(this.nombreArrayDesc).append(" = new Array();\n"); //$NON-NLS-1$ //$NON-NLS-2$
			if(this.cifrado){
				if (claveCifrado==null) claveCifrado = CifradorFRACC.getClaveSesion(pageContext.getSession());
				codigoHTML.append("var ").append(this.nombreArrayId).append("Cifrado = new Array();\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			int numElems = bean.getNumElemsLista(this.listaBean);
			int contador = 0;

			if(this.blanco && numElems > 0){
				codigoHTML.append(this.nombreArrayId).append("[0]=\"\";\n").append(this.nombreArrayDesc).append("[0]=\" \";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if(this.cifrado){
					codigoHTML.append(this.nombreArrayId).append("Cifrado[0]=\"\";\n"); //$NON-NLS-1$
				}
	
				contador++;
			}
			for(int i = 1; i <= numElems; i ++){
				codigoHTML.append(this.nombreArrayId).append("[").append(contador).append("]=\"") //$NON-NLS-1$ //$NON-NLS-2$
					      .append(StringEscapeUtils.escapeJavaScript(bean.getValorLista(this.listaBean, i, "ID").trim())).append("\";\n") //$NON-NLS-1$
					      .append(this.nombreArrayDesc).append("[").append(contador).append("]=\"") //$NON-NLS-1$ //$NON-NLS-2$
						  .append(StringEscapeUtils.escapeJavaScript(bean.getValorLista(this.listaBean, i, "DESC").trim())).append("\";\n"); //$NON-NLS-1$ //$NON-NLS-2$
				if(this.cifrado){
					String idCifrado = CifradorFRACC.encrypt(bean.getValorLista(this.listaBean, i, "ID").trim(), claveCifrado, false); //$NON-NLS-1$
					codigoHTML.append(this.nombreArrayId).append("Cifrado").append("[").append(contador).append("]=\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(StringEscapeUtils.escapeJavaScript(idCifrado)).append("\";\n"); //$NON-NLS-1$
				}
				contador++;
			}
			codigoHTML.append("</script>");		 //$NON-NLS-1$
			pageContext.getOut().print( codigoHTML );
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}

		return EVAL_PAGE;
	}

	/**
	 * M&eacute;todo setListaBean. Asigna listaBean a listaBean
	 * @param listaBean No hay excepci&oacute;n
	 */
	public void setListaBean(String listaBean) {this.listaBean = listaBean;}

	/**
	 * M&eacute;todo setNombreArrayId. Asigna nombreArrayId a nombreArrayId
	 * @param nombreArrayId No hay excepci&oacute;n
	 */
	public void setNombreArrayId(String nombreArrayId) {this.nombreArrayId = nombreArrayId;}

	/**
	 * M&eacute;todo setNombreArrayDesc. Asigna nombreArrayDesc a nombreArrayDesc
	 * @param nombreArrayDesc No hay excepci&oacute;n
	 */
	public void setNombreArrayDesc(String nombreArrayDesc) {this.nombreArrayDesc = nombreArrayDesc;}

	/**
	 * M&eacute;todo setCifrado. Asigna cifrado a cifrado
	 * @param cifrado No hay excepci&oacute;n
	 */
	public void setCifrado(Boolean cifrado) {this.cifrado = cifrado;}

	/**
	 * M&eacute;todo setBlanco. Asigna blanco a blanco
	 * @param blanco No hay excepci&oacute;n
	 */
	public void setBlanco(Boolean blanco) {this.blanco = blanco;}
}
