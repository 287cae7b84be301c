/*
 * Prints the server's current date in dd/MM/yyyy form where the tag closes, and wraps any write
 * failure in a JspTagException.
 */
package ip2.comun.controlapp.vista.tags;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagFechaSys extends TagSupport {
	private static final long serialVersionUID = 1L;

	public int doEndTag() throws JspTagException {

		// A new formatter is built on each call because SimpleDateFormat instances are not
		// thread-safe and this handler can run for many requests.
		SimpleDateFormat formateo = new SimpleDateFormat("dd/MM/yyyy");
		Date fechaSistemaDat = new Date();
		String fechaSistemaStr = formateo.format(fechaSistemaDat);

		if (fechaSistemaStr!=null) {
			try {
				pageContext.getOut().print(fechaSistemaStr);
			} catch (Exception e) {
				throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
			}	
		}
		return EVAL_PAGE;
	}


}
