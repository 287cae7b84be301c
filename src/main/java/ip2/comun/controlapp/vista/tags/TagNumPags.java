/*
 * Prints a paging summary for the result list in the request attribute "Bean". It shows the
 * current page out of the total, and a note when the results were cut to the session's
 * RegistrosMax limit. doStartTag reads the limits into fields and doEndTag uses them, so the two
 * must run in that order on the same request.
 */
package ip2.comun.controlapp.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagNumPags extends TagSupport {
	private static final long serialVersionUID = 1L;
	BeanGenerico bean;
	int regspag;
	int maxregs;
	
	
	public int doStartTag(){
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		
		bean = (BeanGenerico)req.getAttribute("Bean");
		maxregs = Integer.parseInt((String)pageContext.getSession().getAttribute("RegistrosMax"));
		// A REGS_PAG value for this result overrides the session-wide RegsPagina page size.
		String regspag_str = bean.getCampo("REGS_PAG");
		if (regspag_str != null)
			regspag = Integer.parseInt(regspag_str);	
		else
			regspag = Integer.parseInt((String)pageContext.getSession().getAttribute("RegsPagina"));
		
		return SKIP_BODY;
	}
	
	
	public int doEndTag() throws JspTagException {
		StringBuilder codHTML=new StringBuilder("");
		String pag_ant = bean.getCampo("PAG_ANT");
		bean.getCampo("PAG_SIG");
		int num_filas = Integer.parseInt(bean.getCampo("NUM_FILAS"));
		int num_pags;

		// Pages are counted on the capped row count. With 250 rows, a cap of 200 and 20 rows per
		// page, ceil(200/20) gives 10 pages.
		if (num_filas>maxregs)
			num_pags = (new Double(Math.ceil(Integer.valueOf(maxregs).doubleValue()/Integer.valueOf(regspag).doubleValue()))).intValue();
		else
			num_pags = (new Double(Math.ceil(Integer.valueOf(num_filas).doubleValue()/Integer.valueOf(regspag).doubleValue()))).intValue();
		
		if (num_pags > 1) {
			// PAG_ANT is the previous page number, so a missing value means the first page and 3
			// means page 4.
			int pag_act = (pag_ant==null) ? 1 : Integer.parseInt(pag_ant)+1;
			codHTML.append("Página ").append(pag_act).append(" de ").append(num_pags);
		}
		
		if (num_filas>maxregs) 
			codHTML.append((codHTML.length() > 0) ? "<br>" : "").append("Resultado truncado a ").append(maxregs).append(" registros");

		if (codHTML.length() > 0) 
			codHTML.insert(0, "<p>").append("</p>");
		
		try {
			pageContext.getOut().print(codHTML.toString());
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
		return EVAL_PAGE;
	}

	
	
}
