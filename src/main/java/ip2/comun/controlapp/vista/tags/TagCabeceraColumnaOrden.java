package ip2.comun.controlapp.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import org.apache.commons.lang.StringEscapeUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * TagCabeceraColumnaOrden. 
 *
 */
public class TagCabeceraColumnaOrden extends TagSupport {

	private static final long serialVersionUID = 1L;

	// Atributos del tag
	// =================
	
	private String idColumna;
	private String nomColumna;
	private String accion;
	private Integer estado;
	private String colspan;
	private String rowspan;
	private String width;
	private Boolean urlback = Boolean.FALSE;
	private String nomUrlback;
	

	// Métodos
	// =======
	
	/**
	 * M&eacute;todo doStartTag. De TagSupport.
	 * @return int No hay excepci&oacute;n
	 */
	@Override
	public int doStartTag() {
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
			StringBuilder codHtml = new StringBuilder(""); //$NON-NLS-1$
			this.estado = (this.estado == null) ? Integer.valueOf(0) : this.estado;
			this.urlback = (this.urlback == null) ? Boolean.FALSE : this.urlback;

			String titleColumna = "Ordenar por " + Cadena.sustituirCadena(this.nomColumna, "<br/>", " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Sólo se genera el enlace de ordenación si la columna no es la del orden actual
			if(this.getDato("ORDEN") != null && this.getDato("ORDEN").compareTo(this.idColumna) != 0) { //$NON-NLS-1$ //$NON-NLS-2$
				codHtml.append("<th").append(this.getEstiloTh()); //$NON-NLS-1$
				codHtml.append(">&nbsp;<a class=\"orden\" title=\"") //$NON-NLS-1$
					   .append(titleColumna)
					   .append("\" href=\"") //$NON-NLS-1$
					   .append("ServletAccion?ACCION=").append(this.accion) //$NON-NLS-1$
					   .append("&ESTADO=").append(this.estado) //$NON-NLS-1$
					   .append(StringEscapeUtils.escapeHtml(Cadena.formatearNulo(this.getDato("PARAMS")))) //$NON-NLS-1$
					   .append("&ORDEN=").append(this.idColumna);  //$NON-NLS-1$
				if (this.getDato("SOLOLECT")!=null) codHtml.append("&SOLOLECT=").append(CifradorFRACC.encrypt(this.getDato("SOLOLECT"),CifradorFRACC.getClaveSesion(pageContext.getSession()),true)); //$NON-NLS-1$ 
				String urlAUtilizarComoUrlBack = (this.urlback && this.nomUrlback != null ) ? this.getDato(this.nomUrlback) : this.getDato("URLBACK"); //$NON-NLS-1$
				if (this.urlback && urlAUtilizarComoUrlBack != null) codHtml.append("&URLBACK=").append(UtilidadesHTTP.urlEncode(urlAUtilizarComoUrlBack)); //$NON-NLS-1$
				codHtml.append("\">").append(this.nomColumna).append("</a>&nbsp;</th>"); //$NON-NLS-1$ 
			}
			else {
				codHtml.append("<th").append(this.getEstiloTh()).append(">&nbsp;").append(this.nomColumna).append("&nbsp;</th>");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			pageContext.getOut().print( codHtml.toString() );
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
		
		return EVAL_PAGE;
	}
	
	/**
	 * M&eacute;todo getDato.
	 * @param claveDato Clave del dato
	 * @return Cadena con el Dato. No hay excepci&oacute;n
	 */
	private String getDato(String claveDato) {
		String dato = null;
		if(((HttpServletRequest)pageContext.getRequest()).getAttribute(claveDato)!=null) {
			dato = (String)((HttpServletRequest)pageContext.getRequest()).getAttribute(claveDato);
		}
		else if(((HttpServletRequest)pageContext.getRequest()).getAttribute("Bean")!=null) {
			BeanGenerico bean = (BeanGenerico)((HttpServletRequest)pageContext.getRequest()).getAttribute("Bean");
			dato = bean.getCampo(claveDato);
		}
		return dato;
	}
	
	/**
	 * M&eacute;todo getEstiloTh.
	 * @return Cadena con el estilo. No hay excepci&oacute;n
	 */
	private String getEstiloTh(){
		StringBuilder codTh = new StringBuilder(); 
		if(this.colspan != null) codTh.append(" colspan=\"").append(this.colspan).append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if(this.rowspan != null) codTh.append(" rowspan=\"").append(this.rowspan).append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if(this.width != null) codTh.append(" width=\"").append(this.width).append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return codTh.toString();
	}

	/**
	 * M&eacute;todo setIdColumna. Asigna idColumna a idColumna
	 * @param idColumna No hay excepci&oacute;n
	 */
	public void setIdColumna(String idColumna) 
	{this.idColumna = idColumna;}
	
	/**
	 * M&eacute;todo setNomColumna. Asigna nomColumna a nomColumna
	 * @param nomColumna No hay excepci&oacute;n
	 */
	public void setNomColumna(String nomColumna){		
		this.nomColumna = nomColumna;}
	
	/**
	 * M&eacute;todo setAccion. Asigna accion a accion
	 * @param accion No hay excepci&oacute;n
	 */
	public void setAccion(String accion)
	{this.accion = accion;}
	
	/**
	 * M&eacute;todo setEstado. Asigna estado a estado
	 * @param estado No hay excepci&oacute;n
	 */
	public void setEstado(Integer estado)
	{this.estado = estado;}
	
	/**
	 * M&eacute;todo setColspan. Asigna colspan a colspan
	 * @param colspan No hay excepci&oacute;n
	 */
	public void setColspan(String colspan)
	{this.colspan = colspan;}
	
	/**
	 * M&eacute;todo setWidth. Asigna width a width
	 * @param width No hay excepci&oacute;n
	 */
	public void setWidth(String width)
	{this.width = width;}
	
	/**
	 * M&eacute;todo setUrlback. Asigna urlback a urlback
	 * @param urlback No hay excepci&oacute;n
	 */
	public void setUrlback(Boolean urlback) 
	{this.urlback = urlback;}
	
	/**
	 * M&eacute;todo setNomUrlback. Asigna nomUrlback a nomUrlback
	 * @param nomUrlback No hay excepci&oacute;n
	 */
	public void setNomUrlback(String nomUrlback) 
	{this.nomUrlback = nomUrlback;}
	
	/**
	 * M&eacute;todo setRowspan. Asigna rowspan a rowspan
	 * @param rowspan No hay excepci&oacute;n
 	 */
	public void setRowspan (String rowspan)
	{this.rowspan = rowspan;}
	
}
