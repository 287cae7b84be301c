/*
 * Formats the date string in valor through FormateadorFechas and prints it, with or without the
 * time depending on tipo. The result goes through Cadena.formatearNulo before it is written, and
 * any failure becomes a JspTagException.
 */
package ip2.comun.controlapp.vista.tags;

import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagFormateadorFechas extends TagSupport {
	private static final long serialVersionUID = 1L;

	String valor;
	String tipo;
	FormateadorFechas format=new FormateadorFechas();
	
	public int doEndTag() throws JspTagException {

		try {
			// An absent or empty tipo falls back to "fecha". Only the exact value "fechaHora" asks
			// for the time; any other string is formatted as a plain date.
			tipo = (tipo == null || "".equals(tipo)) ? "fecha" : tipo;
			boolean fechaHora = "fechaHora".equals(tipo) ? true : false;
			
			String num = format.formatearFecha(valor, fechaHora);
			pageContext.getOut().print(Cadena.formatearNulo(num));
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
	 * @param tipo the tipo to set
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}	

}
