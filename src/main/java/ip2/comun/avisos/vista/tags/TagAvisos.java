package ip2.comun.avisos.vista.tags;

import ip2.comun.avisos.negocio.Aviso;
import ip2.comun.avisos.vista.BeanAvisos;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Esta clase es un tag JSP orientado a la visualización de los avisos de usuario.
 * Para ello se deberá haber rellenado un bean de la clase <tt>BeanAvisos</tt> y
 * enlazado a la petición como atributo <tt>beanAvisos</tt>. El tag se deberá
 * introducir en la página JSP una vez realizada o atendida la petición.
 *
 * @see ip2.comun.avisos.vista.BeanAvisos
 */
public class TagAvisos extends TagSupport {
  private static final long serialVersionUID = 1L;
  /** Instancia del bean con los avisos que contiene la colección de avisos. */
  BeanAvisos beanAvisos;

  /**
   * Al iniciarse el tag se recupera el bean <tt>beanAvisos</tt> y se almacena
   * para su posterior uso.
   * @return Devuelve constante para no evaluar el cuerpo del tag
   */
  @Override
  public int doStartTag() {
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    // Absent attribute leaves the field null, and doEndTag then writes nothing.
    beanAvisos = (BeanAvisos)req.getAttribute("beanAvisos");
    return SKIP_BODY;
  }

  /**
   * Al finalizarse el tag se genera el código HTML que muestra los avisos de usuario
   * recibidos en el Bean de avisos de usuario.
   * @throws JspTagException Si no se puede escribir el código generado en la página.
   * @return Devuelve constante para evaluar el resto de la página
   */
  @Override
  public int doEndTag() throws JspTagException {
    StringBuilder codigoGenerado = new StringBuilder();
    StringBuilder avisos = new StringBuilder("");
    if (beanAvisos!=null && beanAvisos.getAvisos()!=null) {
      Aviso aviso;
      for (Iterator<Aviso> it = beanAvisos.getAvisos().iterator(); it.hasNext();) {
        aviso = it.next();
        // Each notice gives two lines, subject upper-cased then detail; the two-character "\\n"
        // becomes a newline inside the JavaScript string.
        avisos.append("  - ").append(escaparJavaScript(aviso.getAsunto().toUpperCase())).append("\\n");
        avisos.append("    ").append(escaparJavaScript(aviso.getDetalle())).append("\\n");
      }
      // An empty collection writes no script block at all.
      if (beanAvisos.getAvisos().size()>0) {
        codigoGenerado.append("<SCRIPT language=\"JavaScript\">\n");
        codigoGenerado.append("alert(\"").append(avisos.toString()).append("\")");
        codigoGenerado.append("</SCRIPT>\n");
      }
    }

    try {
      pageContext.getOut().print(codigoGenerado.toString());
      return EVAL_PAGE;
    } catch (Exception e) {
      // Any failure writing to the page output is rethrown as JspTagException with the cause kept.
      throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
    }
  }

  /** Escapa el texto para incluirlo dentro de un literal de cadena JavaScript. */
  private static String escaparJavaScript(String texto) {
    // A null text appears in the alert as the word null.
    if (texto == null) {
      return "null";
    }
    StringBuilder resultado = new StringBuilder(texto.length());
    for (char c : texto.toCharArray()) {
      switch (c) {
        case '\\': resultado.append("\\\\"); break;
        // Quotes and backslashes are escaped so notice text cannot end the double-quoted literal
        // early.
        case '"': resultado.append("\\\""); break;
        case '\'': resultado.append("\\'"); break;
        case '\n': resultado.append("\\n"); break;
        case '\r': resultado.append("\\r"); break;
        // Angle brackets become hex escapes so a "</SCRIPT>" inside a notice cannot close the
        // enclosing script block.
        case '<': resultado.append("\\x3C"); break;
        case '>': resultado.append("\\x3E"); break;
        default: resultado.append(c);
      }
    }
    return resultado.toString();
  }
}
