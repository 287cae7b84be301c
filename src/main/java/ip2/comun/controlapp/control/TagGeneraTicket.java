/*
 * JSP tag that, when its start tag runs, evaluates its two EL attributes and creates a new
 * activated ticket named after the evaluated ticket name. The ticket is handed to
 * ProcesadorTickets with the current request, and its identifier is stored in the session. The
 * body is always included and the rest of the page is always evaluated, because both decision
 * hooks return true.
 */
package ip2.comun.controlapp.control;

import ip2.comun.utilidades.tag.EvaluadorEL;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagGeneraTicket extends TagSupport {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Raw attribute values as the setters receive them; they are evaluated only in doStartTag.
	 */
	private String nombreTicketEL;
	private String nombreFormularioEL;
	
	/**
	 * Evaluated values, refreshed on every doStartTag.
	 */
	private String nomTicket;
	private String nomFormulario;
	
	@Override
	public int doStartTag() throws JspException {
		// Evaluation waits until here because it needs the pageContext, which the setters do not
		// have.
		EvaluadorEL evaluador = new EvaluadorEL(pageContext, this);
		nomTicket=evaluador.evaluarString("nombreTicket", nombreTicketEL);
		nomFormulario=evaluador.evaluarString("nombreFormulario", nombreFormularioEL);
		// Must run after the evaluation above, since the ticket takes its name from nomTicket.
		operacionesInicioTag();
		if (hayQueEvaluarBody()) {
			return EVAL_BODY_INCLUDE;
		} else {
        	return SKIP_BODY;
        }
	}
	@Override
	public int doEndTag() throws JspException {	
		operacionesFinTag();
		if (hayQueEvaluarRestoJSPTrasTerminarTag()) {
        	return EVAL_PAGE;
        }else {
        	return SKIP_PAGE;
        }
	}
	public void setNombreTicket(String value) {
		this.nombreTicketEL = value;
	}
	public void setNombreFormulario(String nombreFormulario) {
		this.nombreFormularioEL = nombreFormulario;
	}
	
	/**
	 * Se crea el ticket
	 * @throws JspTagException
	 */
	private void operacionesInicioTag() throws JspTagException {
		// The identifier is the text of the current Date followed directly by the millisecond
		// clock value, with no separator.
		String idTicket = new StringBuilder(new Date().toString()).append(
				System.currentTimeMillis()).toString();
		Ticket ticket = new Ticket(idTicket, nomTicket, Ticket.ESTADO_ACTIVADO);
		ProcesadorTickets.addTicket(ticket, (HttpServletRequest) pageContext
				.getRequest());
		// Each new ticket overwrites this attribute, so the session keeps only the identifier of
		// the ticket created most recently.
		pageContext.getSession().setAttribute(
				"AtributoSesionIdentificadorTicketFRACC", idTicket);
	}
	private boolean hayQueEvaluarBody() {
		return true;
	}
	private void operacionesFinTag() {
	}
	private boolean hayQueEvaluarRestoJSPTrasTerminarTag() {
		return true;
	}
	
	
}
