/*
 * Prints an HTML SELECT whose options pair codes from tablaVal with labels from tablaDesc, and
 * marks as selected the option whose code equals value. All attributes arrive through setters
 * before doEndTag, and the tag body is skipped.
 */
package ip2.comun.visordocumentos.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagCombo extends TagSupport {
  
  
  String sIdentificador;
  String sValue;    
  String [] tablaVal=null;
  String [] tablaDesc=null;
  boolean mostrarCodigo=false;
  /**
   * True by default, which puts an empty OPTION first.
   */
  boolean blanco=true;
  String sTitulo;
  BeanGenerico bean;
  

  public void setIdentificador(String sIdentificador) {    
    this.sIdentificador=sIdentificador;
  }
  
  public void setValue(String sValue) {    
    this.sValue=sValue;
  }
  
 public void setMostrarCodigo(boolean mostrarCodigo) {    
    this.mostrarCodigo=mostrarCodigo;    
  }

  public void setBlanco(boolean blanco) {    
    this.blanco=blanco;    
  }
  
  public int doStartTag()  {
    return SKIP_BODY;
  }

  public int doEndTag() throws JspTagException {
    String codJSP="";
    String sDatos="";
    String sTexto=null;
    if (blanco) sDatos="<OPTION></OPTION>";
    // A null tablaVal leaves only the optional blank option.
    if (tablaVal!=null)
      for (int i=0; i<tablaVal.length; i++) {
        // tablaDesc must be at least as long as tablaVal, or this throws
        // ArrayIndexOutOfBoundsException. For example, code "01" with label "Madrid" shows "01 -
        // Madrid" when mostrarCodigo is set, and "Madrid" otherwise.
        if (mostrarCodigo) 
          sTexto=tablaVal[i]+" - "+tablaDesc[i];
        else 
          sTexto=tablaDesc[i];
        
        // A null sValue selects nothing, and a null entry in tablaVal throws NullPointerException.
        if (tablaVal[i].equals(sValue))
          sDatos+="\n <OPTION value='" + tablaVal[i] + "' selected>" + sTexto + "</OPTION>";
        else
          sDatos+="\n <OPTION value='" + tablaVal[i] + "'>" + sTexto + "</OPTION>";
      }
    
    codJSP="\n"+
      "  <SELECT name='"+sIdentificador+"' "+
      "id='"+sIdentificador+"'"+ 
      " size=1 "+      
      ">" + sDatos + "</SELECT> ";
    
    
    try
    {
      pageContext.getOut().print(codJSP);
      return EVAL_PAGE;
    }
    catch(Exception ex)
    {
      throw new JspTagException("tagCombo: "+ex.getMessage());
    }
  }

    public void setTablaVal(String[] tablaVal) {
        this.tablaVal = tablaVal;
    }

    public String[] getTablaVal() {
        return tablaVal;
    }

    public void setTablaDesc(String[] tablaDesc) {
        this.tablaDesc = tablaDesc;
    }

    public String[] getTablaDesc() {
        return tablaDesc;
    }
}
