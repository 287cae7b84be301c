package ip2.comun.controlapp.vista.tags;

import ip2.comun.utilidades.encriptar.CifradorFRACC;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagEncriptar extends TagSupport {
	private static final long serialVersionUID = 1L;

	String valor;
	Boolean esurl = false;
	String clave;
	
	public int doEndTag() throws JspTagException {
		try {
			esurl = (esurl == null) ? false : esurl;
			// The fallback key is the session's own random key, so output differs per session.
			String clavePorDefecto = CifradorFRACC.getClaveSesion(pageContext.getSession());
			String claveUsada =  (clave == null || "".equals(clave)) ? clavePorDefecto : clave;
			String valorEncriptado = "";
			
			// A null valor prints an empty string instead of an encrypted one.
			if (valor!=null) valorEncriptado = CifradorFRACC.encrypt(valor, claveUsada, esurl);
			pageContext.getOut().print( valorEncriptado );	
			
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
		return EVAL_PAGE;
	}

	/**
	 * @param valor
	 *            the valor to set
	 */
	public void setValor(String valor) {
		this.valor = valor;
	}	
	
	/**
	 * @param esurl
	 *            the esurl to set
	 */
	public void setEsurl(Boolean esurl) {
		this.esurl = esurl;
	}	
	
	
	/**
	 * @param clave
	 *            the clave to set
	 */
	public void setClave(String clave) {
		this.clave = clave;
		
	}
	
	
	

}
