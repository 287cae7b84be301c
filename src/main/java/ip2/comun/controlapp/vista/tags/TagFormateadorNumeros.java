/*
 * Formats valor through FormateadorNumeros as a plain number, a quantity or an amount, then prints
 * it after passing it through Cadena.formatearNulo.
 */
package ip2.comun.controlapp.vista.tags;

import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagFormateadorNumeros extends TagSupport {
	private static final long serialVersionUID = 1L;

	String valor;
	String tipo;
	/**
	 * Passed only to formatearImporte, so it has no effect when tipo is numero or cantidad.
	 */
	Boolean euros = false;
	FormateadorNumeros format=new FormateadorNumeros();
	
	public int doEndTag() throws JspTagException {

		try {
			// Without tipo the default is "cantidad". "numero" calls formatearNumero with false,
			// "cantidad" calls it with true, and any other value goes to formatearImporte with the
			// euros flag.
			tipo = (tipo == null || "".equals(tipo)) ? "cantidad" : tipo;
			String num = "";
			if ("numero".equals(tipo))
				num=format.formatearNumero(valor, false);
			else if ("cantidad".equals(tipo))
				num=format.formatearNumero(valor, true);		
			else
		 		num = format.formatearImporte(valor, euros);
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

	/**
	 * @param euros the euros to set
	 */
	public void setEuros(Boolean euros) {
		this.euros = euros;
	}
	
	

}
