package ip2.fracc.vista.comun.tag;

import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.tag.JQueryHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * JQDialogTag
 *
 * Tag para hacer uso de un diálogo ventana Jquery.
 */
public class JQDialogTag extends TagSupport {

    /** Serial. */
    private static final long serialVersionUID = 1L;
    
    /** [Opcional]. Identificador del contenedor DIV del diálogo ventana. Puede no proporcionarse */
    private String idDiv;
    
    /** [Opcional]. Título que aparecerá a en la ventana. Puede no proporcionarse. Si no se proporciona, se obtiene mediante clave de MessageResources */
    private String tituloVentana;
    
    /** [Opcional]. Literal botón. Puede no proporcionarse. Si no se proporciona, se obtiene mediante clave de MessageResources */
    private String literalBoton;
    
    /** [Opcional]. Código JS que se ejecutará tras cerrarse la ventana. Puede no proporcionarse */
    private String codigoTrasCierreVentana;
    
    /** [Opcional]. Ancho de la ventana en px. Puede no proporcionarse (por defecto 650 px). */
    private Integer anchoVentana;

    /** [Opcional]. Código jsp/html/etc a mostrar dentro del diálogo ventana. */
    private String htmlCuerpo;

    /** [Opcional]. Apertura automática de la ventana jdialog. Puede no proporcionarse (por defecto a {@code false}). */
    private Boolean aperturaAutomatica;    
    
    /**@see javax.servlet.jsp.tagext.TagSupport#doEndTag() */
    @Override
    public int doEndTag() throws JspTagException {

        // Unset optional attributes get defaults here: width 650 px and no automatic opening. The
        // title and button text fall back to their message keys.
        try {
            // Output is produced at the end tag. The inherited TagSupport.doStartTag returns
            // SKIP_BODY, so any tag body is not evaluated and the dialog content comes only from
            // htmlCuerpo.
            final StringBuilder codHtml = new StringBuilder("");
            
            // The generated id is kept in a local variable, so the id passed below is never
            // null or empty. Generated ids start with "fracc-jqdialog-".
            final String idDivDialogo = (this.idDiv != null && !"".equals(this.idDiv)) ? this.idDiv : DevHelper.getCadenaConNumeroUnico("fracc-jqdialog-");

            //Añadir comentario de inicio del tag.
            TagHelper.addComentarioHtmlInicioFin(codHtml, getClass().getName(), Boolean.TRUE);
            
            //Generar HTML para el diálogo ventana
            codHtml.append(JQueryHelper.getCodigoJQueryDialog(
                (HttpServletRequest)this.pageContext.getRequest(),
                idDivDialogo,
                TagHelper.getMessageDeAtributoOClave(tituloVentana, null, "comun.jsps.ajaxOper.ventana.titulo"),
                TagHelper.getMessageDeAtributoOClave(literalBoton, null, "comun.jsps.ajaxOper.ventana.literalBoton"),
                this.codigoTrasCierreVentana,
                this.htmlCuerpo,
                JQDialogTag.class.getName(),
                (this.anchoVentana == null) ? Integer.valueOf(650) : this.anchoVentana,
                (this.aperturaAutomatica == null) ? Boolean.FALSE : this.aperturaAutomatica,
                Boolean.FALSE
            ));
            
            //Añadir comentario de fin del tag.
            TagHelper.addComentarioHtmlInicioFin(codHtml, getClass().getName(), Boolean.FALSE);

            //Imprimir el HTML generado
            pageContext.getOut().print(codHtml.toString());
            
        } catch (Exception e) {
            // Nothing is printed on failure, because output is written only after the whole HTML
            // has been built.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }

        return Tag.EVAL_PAGE;
    }

    public void setIdDiv(String idDiv) {
        this.idDiv = idDiv;
    }

    public void setTituloVentana(String tituloVentana) {
        this.tituloVentana = tituloVentana;
    }

    public void setLiteralBoton(String literalBoton) {
        this.literalBoton = literalBoton;
    }

    public void setCodigoTrasCierreVentana(String codigoTrasCierreVentana) {
        this.codigoTrasCierreVentana = codigoTrasCierreVentana;
    }

    public void setAnchoVentana(Integer anchoVentana) {
        this.anchoVentana = anchoVentana;
    }

    public void setHtmlCuerpo(String htmlCuerpo) {
        this.htmlCuerpo = htmlCuerpo;
    }

    public void setAperturaAutomatica(Boolean aperturaAutomatica) {
        this.aperturaAutomatica = aperturaAutomatica;
    }
}
