package ip2.comun.controlapp.vista.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagNif extends TagSupport {
	private static final long serialVersionUID = 1L;
	String nif;
	String contador;
	
	
	public int doEndTag() throws JspTagException {
		try {

			contador = (contador!=null)?contador:"";
			String nif_in="";
			String nif_me="";
			String nif_fi="";
			
			StringBuilder campo = new StringBuilder("");
			
				// A null or empty nif prints nothing, even when contador is set.
				if (nif!=null && nif.compareTo("")!=0 ){

					// Groups are split by length and joined with &nbsp;: 14 characters become
					// 2+3+9, 12 become 3+9 after a leading separator, other lengths print whole
					// after two separators.
					if (nif.length() == 14){ //INCLUYE SUBCUENTA
					   nif_in = nif.substring(0, 2);
					   nif_me = nif.substring(2, 5);
					   nif_fi = nif.substring(5, nif.length());
					}else if (nif.length() == 12){ //SIN SUBCUENTA
					   nif_me = nif.substring(0, 3);
					   nif_fi = nif.substring(3, nif.length());
					 }else{ //CUALQUIER OTRO CASO
					   nif_fi = nif;
					 }

			         campo.append(nif_in).append("&nbsp;");
			         campo.append(nif_me).append("&nbsp;");
			         campo.append(nif_fi);

			         if (contador!=null && contador.compareTo("") !=0)
			         	campo.append("&nbsp;").append(contador);

				}
				
			pageContext.getOut().print(campo);
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
		return EVAL_PAGE;
	}


	/**
	 * @param nif
	 *            the nif to set
	 */
	public void setNif(String nif) {
		this.nif = nif;
	}


	/**
	 * @param contador
	 *            the contador to set
	 */
	public void setContador(String contador) {
		this.contador = contador;
	}

	
}
