/*
 * A JSP tag that prints an iframe pointing at ServletAccion with ACCION=VER_DOC, carrying the two
 * document values and the document series encrypted with the session key, plus the remaining
 * attributes as plain query values. The container sets the attributes through the setters, then
 * doStartTag skips any body and doEndTag builds and writes the markup.
 */
package ip2.comun.visordocumentos.vista.tags;

import ip2.comun.utilidades.encriptar.CifradorFRACC;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagTablaDocVisor extends TagSupport {

  String doc1;
  String doc2;
  String serieDocumentos;
  String indDescargar;
  String sufijoNegocio;
  String indSerieFirmar;
  String rutaCAINI;

  /**
   * Any content between the tags is ignored.
   */
  public int doStartTag() {
    return SKIP_BODY;
  }

  public int doEndTag() throws JspTagException {
    
    String serieDocumentosCifrada=new String("");
  
    // doc1 and doc2 are overwritten with their encrypted form, so their getters return ciphertext
    // after doEndTag; serieDocumentos keeps its original value and only the local copy is
    // encrypted.
    doc1 = CifradorFRACC.encrypt(doc1, CifradorFRACC.getClaveSesion(pageContext.getSession()), true);
    doc2 = CifradorFRACC.encrypt(doc2, CifradorFRACC.getClaveSesion(pageContext.getSession()), true);
    serieDocumentosCifrada = CifradorFRACC.encrypt(serieDocumentos, CifradorFRACC.getClaveSesion(pageContext.getSession()), true);
    
    // The last four parameters are appended as given, without encryption; a null attribute appears
    // in the URL as the text "null".
    String iframes = " <IFRAME NAME=\"TABLADOCS\"  ID=\"TABLADOCS\" SRC=\"ServletAccion?"
            + "ACCION=VER_DOC&"
            + "ESTADO=20&"
            + "navpanes=0&"
            + "DOC1=" + doc1 + "&"
            + "DOC2=" + doc2 + "&"
            + "SERIEDOCS=" + serieDocumentosCifrada + "&"
            + "INDSERIEFIRMAR=" + indSerieFirmar + "&"
            + "RUTACAINI=" + rutaCAINI+ "&"
            + "SUFNEGOCIO=" + sufijoNegocio+ "&"            
            + "INDDESCARGAR=" + indDescargar
            + "\" width=\"100%\" height=\"100%\" scrolling=\"auto\" frameborder=\"0\"> </IFRAME> ";

    try {
      pageContext.getOut().print(iframes);
      // EVAL_PAGE lets the rest of the page continue after the iframe.
      return EVAL_PAGE;
    } catch (Exception ex) {
      // Any write failure is rethrown as JspTagException keeping only the original message.
      throw new JspTagException("TagTablaDocVisor: " + ex.getMessage());
    }
  }

  public void setDoc1(String doc1) {
    this.doc1 = doc1;
  }

  public String getDoc1() {
    return doc1;
  }

  public void setDoc2(String doc2) {
    this.doc2 = doc2;
  }

  public String getDoc2() {
    return doc2;
  }

  public void setSerieDocumentos(String serieDocumentos) {
    this.serieDocumentos = serieDocumentos;
  }

  public String getSerieDocumentos() {
    return serieDocumentos;
  }

  public void setIndDescargar(String indDescargar) {
    this.indDescargar = indDescargar;
  }

  public String getIndDescargar() {
    return indDescargar;
  }

  public void setSufijoNegocio(String sufijoNegocio) {
    this.sufijoNegocio = sufijoNegocio;
  }

  public String getSufijoNegocio() {
    return sufijoNegocio;
  }

  public void setIndSerieFirmar(String indSerieFirmar) {    
    this.indSerieFirmar = indSerieFirmar;
  }

  public String getIndSerieFirmar() {
    return indSerieFirmar;
  }

  public void setRutaCAINI(String rutaCAINI) {
    this.rutaCAINI = rutaCAINI;
  }

  public String getRutaCAINI() {
    return rutaCAINI;
  }
}
