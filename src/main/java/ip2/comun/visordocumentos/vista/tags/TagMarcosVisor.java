/*
 * Prints a single IFRAME named VISOR that asks ServletAccion for ACCION=VER_DOC and ESTADO=1 with
 * the rutaDocTemp and extension attributes. Unlike the VISOR1 and VISOR2 tags, it writes no ID
 * attribute and no navpanes parameter.
 */
package ip2.comun.visordocumentos.vista.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagMarcosVisor extends TagSupport{
  
  String rutaDocTemp=new String("");
  String extension=new String("");
  
  public int doStartTag()  {
    return SKIP_BODY;
  }
  
  public int doEndTag()  throws JspTagException{
    // Both attributes start as empty strings, so unset ones give "RUTADOCTEMP=&EXTENSION=".
    String iframes=" <IFRAME NAME=\"VISOR\" "+                          
                         "SRC=\"ServletAccion?"+
                           "ACCION=VER_DOC&"+
                           "ESTADO=1&"+
                           "RUTADOCTEMP="+rutaDocTemp+"&"+
                           "EXTENSION="+extension+
                    "\" width=\"100%\" height=\"100%\" scrolling=\"auto\" frameborder=\"0\"> </IFRAME> ";
    
    try
    {
      pageContext.getOut().print(iframes);
      return EVAL_PAGE;
    }
    catch(Exception ex)
    {
      throw new JspTagException("TagMarcosVisor: "+ex.getMessage());
    }
  }
 
   public void setRutaDocTemp(String rutaDocTemp) {
    this.rutaDocTemp = rutaDocTemp;
  }
  
  public void setExtension(String extension) {
    this.extension = extension;
    
  }
  
  

}
