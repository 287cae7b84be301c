/*
 * Renders two HTML forms from the request's generic bean as JSP tag output: one that only holds
 * values under VD_-prefixed names, and one that posts to ServletAccion with action VER_DOC.
 * doStartTag only fetches the bean from the request attribute "Bean" into a field, and doEndTag
 * reads that field, so both must run on the same tag instance in that order. The document and
 * series identifiers go through CifradorFRACC.encrypt with a key taken from the session before
 * they reach the posted form. Every other value is copied from the bean with HTML escaping.
 */
package ip2.comun.visordocumentos.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.utilidades.encriptar.CifradorFRACC;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class FormularioSinFirma extends TagSupport{
  
  /**
   * Set in doStartTag and read in doEndTag; the request must carry a "Bean" attribute, or the
   * first getCampo call in doEndTag dereferences null.
   */
  BeanGenerico bean;
  
  public FormularioSinFirma() {
    super();
  }
  
  public int doStartTag()  {    
    HttpServletRequest request=(HttpServletRequest)pageContext.getRequest();
    bean=(BeanGenerico)request.getAttribute("Bean");         
    // The tag's body is never evaluated; all output is produced in doEndTag.
    return SKIP_BODY;  
  }


    public int doEndTag() throws JspTagException {
       
    // The CifradorFRACC.encrypt result, not the raw IDDOC, is what the posted form carries; when
    // the field is absent the call is skipped and idDocCifrado stays null.
    String idDocumento=bean.getCampo("IDDOC");
    String idDocCifrado=null;
    if(idDocumento!=null)
      idDocCifrado=CifradorFRACC.encrypt(idDocumento, CifradorFRACC.getClaveSesion(pageContext.getSession()),false);
        
    String serieDocumentos=bean.getCampo("SERIEDOCS");
    // Same treatment as IDDOC, with the key from the same session, so both values go through
    // CifradorFRACC with one key.
    String serieDocumentosCifrada=null;
    if(serieDocumentos!=null)
      serieDocumentosCifrada=CifradorFRACC.encrypt(serieDocumentos, CifradorFRACC.getClaveSesion(pageContext.getSession()),false);
      
    StringBuffer htmlFormu=new StringBuffer("");
    // This form has no method or action, so it only holds values; NOMFICH and SUFNEGOCIO also
    // appear again in the second form.
    htmlFormu.append("<FORM NAME=\"vd_firmar1\">\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"VD_NOMFICH\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("NOMFICH"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"VD_ID_DOCUMENTO\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("IDDOCFIRMAR"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"VD_ID_SERIE_DOCUMENTO\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("IDDOCSERIEFIRMAR"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"VD_NOM_FICH_SERIE\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("NOMFICHSERIEFIRMAR"))).append("\" />\n");  
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"VD_ROL\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("VD_ROL"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"SUFNEGOCIO\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("SUFNEGOCIO"))).append("\" />\n");
    htmlFormu.append("</FORM>\n");
    // Target _parent makes the servlet's response load in the parent frame rather than the frame
    // holding this tag.
    htmlFormu.append("<FORM NAME=\"vd_firmar2\" METHOD=\"POST\" ACTION=\"ServletAccion\" TARGET=\"_parent\">\n");
    
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"ACCION\" VALUE=\"VER_DOC\" /> \n");
    // Fixed values: the servlet receives action VER_DOC with state 5 whenever this form is posted.
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"ESTADO\" VALUE=\"5\" /> \n");

    // Escaping is applied after CifradorFRACC.encrypt, so whatever characters its result contains
    // stay intact inside the attribute.
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"IDDOC\" VALUE=\"").append(StringEscapeUtils.escapeHtml(idDocCifrado)).append("\" /> \n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"SERIEDOCS\" VALUE=\"").append(StringEscapeUtils.escapeHtml(serieDocumentosCifrada)).append("\" /> \n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"INDFIRMAR\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("INDFIRMAR"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"INDSERIEFIRMAR\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("INDSERIEFIRMAR"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"INDDESCARGAR\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("INDDESCARGAR"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"INDVENTANANUEVA\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("INDVENTANANUEVA"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"INDIMPRIMIR\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("INDIMPRIMIR"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"SUFNEGOCIO\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("SUFNEGOCIO"))).append("\" />\n");  
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"NOMFICH\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("NOMFICH"))).append("\" />\n");  
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"IDESQUELETO\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("IDESQUELETO"))).append("\" />\n");      
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"HASHFIRMADO\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("HASHFIRMADO"))).append("\" />\n");   
    // Unlike IDDOC and SERIEDOCS, this identifier is copied from the bean without CifradorFRACC.
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"IDDOCSERIEFIRMAR\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("IDDOCSERIEFIRMAR"))).append("\" />\n");
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"IDESQUELETOSECUENCIA\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("IDESQUELETOSECUENCIA"))).append("\" />\n");  
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"HASHFIRMADOSECUENCIA\" VALUE=\"").append(StringEscapeUtils.escapeHtml(bean.getCampo("HASHFIRMADOSECUENCIA"))).append("\" />\n");  
    
    //PAQUETE A FIRMAR
    
    htmlFormu.append(" <INPUT TYPE=\"HIDDEN\" NAME=\"VD_FIRMA_CLIENTE\" VALUE=\"\" />\n");    
        
    htmlFormu.append("</FORM>\n");    
    try
    {
      // print of a StringBuffer writes its toString result to the page's current JspWriter.
      pageContext.getOut().print(htmlFormu);
      // The rest of the JSP page continues to be evaluated after the forms.
      return EVAL_PAGE;
    }
    catch(Exception ex)
    {
      // Only the message of the original exception is kept in the JspTagException, prefixed with
      // the tag's name.
      throw new JspTagException("FormularioSinFirma: "+ex.getMessage());
    } 
  }
}
