package ip2.comun.visordocumentos.vista.tags;

import ip2.comun.utilidades.encriptar.CifradorFRACC;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Este tag crea un boton para descargar al usuario los documentos indicados.
 *
 */
public class BotonDescargaVis1 extends TagSupport
{

    String idDocumento;
    String sufijoNegocio;


    /**
	 * doStartTag
	 *
	 * @return int
	 */
	public int doStartTag()
	{
		// Any tag body is ignored; all output is written in doEndTag.
		return TagSupport.SKIP_BODY;
	}


    /**
     * setIdDocumento
     *
     * @param docs String identificador del documento
     */
    public void setIdDocumento(String docs)
    {
      // Null becomes "", so once this setter runs idDocumento is never null. The link without
      // IDDOC is produced only when the setter is never called.
      this.idDocumento   = (docs != null)?docs:"";
    }

    /**
     * setSufijoNegocio
     *
     * @param sufijoNegocio String
     */
    public void setSufijoNegocio(String sufijoNegocio)
    {
      this.sufijoNegocio   = sufijoNegocio;
    }



	/**
	 * doEndTag
	 *
	 * @throws javax.servlet.jsp.JspTagException
	 * @return int
	 */
    public int doEndTag() throws JspTagException
    {
    	String btn   = "";

      //inicializo
      String idDocCifrado        = new String("");

      //el identificador se cifra con la clave de la sesión
      if (idDocumento != null){
          // A session is required.
          idDocCifrado = CifradorFRACC.encrypt(idDocumento, CifradorFRACC.getClaveSesion(pageContext.getSession()), true);
      }

      btn += "<TD WIDTH=25 ALIGN=CENTER> <A";
      // A null sufijoNegocio is concatenated as the text "null".
      btn += (idDocumento != null)?" HREF=\"ServletAccion?ACCION=VER_DOC&ESTADO=2&IDDOC=" + idDocCifrado + "&SUFNEGOCIO=" + sufijoNegocio + "\"":" HREF=\"ServletAccion?ACCION=VER_DOC&ESTADO=2\"";
      btn += " target=\"_blank\"";
      btn += " onmouseover=\"status='Descargar';return true;\" onmouseout=\"status='';return true;\">\n";
      btn += "  <IMG SRC=\"images/gesdocdescargaFirmado.gif\" BORDER=\"0\" title=\"Descargar\">"+ "</A>\n";
      btn += "</TD>";

      try {
          pageContext.getOut().print(btn);
      } catch (Exception ex){
          // Only the message of the write failure is kept.
          throw new JspTagException("BotonDescarga: " + ex.getMessage());
      }
      // Processing continues with the rest of the page.
      return TagSupport.EVAL_PAGE;
    } //doEndTag
}//BotonDescargaVis1
