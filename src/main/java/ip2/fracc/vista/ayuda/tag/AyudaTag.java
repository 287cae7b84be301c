package ip2.fracc.vista.ayuda.tag;

import ip2.fracc.vista.comun.TagHelper;
import ip2.fracc.vista.comun.tag.EnlaceTag;

import javax.servlet.jsp.JspException;

/**
 * AyudaTag
 * 
 */
public class AyudaTag extends EnlaceTag {
    
    private static final long serialVersionUID = 1L;
    /**
     * The icon key and fallback file are used only when no image has been set.
     */
    private String AYUDA_ICO_DEFAULT = "ayuda.png";
    private String AYUDA_ICO_KEY = "iconos.ayuda";
    /**
     * These start empty so that an unset code or parameter adds nothing to the help link.
     */
    private String PARAMETROS = "";
	private String CODPRY = "";
	private String CODREC = "";

    /**
     * @return
     * @throws JspException
     * @see org.springframework.web.servlet.tags.HtmlEscapingAwareTag#doStartTagInternal()
     */
    @Override
    public int doStartTagInternal() throws JspException {
        // Always rendered as an image link, whatever type was set before.
        this.setTipo (TIPO_IMAGEN);
        // The default icon lookup runs only when no IMAGEN was given; an explicit image is kept.
        this.setUrlImagen (this.getUrlImagen() == null ? TagHelper.getRutaImagen(this.getUrlImagen(),"",
                TagHelper.getRutaImagen (AYUDA_ICO_KEY, "", AYUDA_ICO_DEFAULT)) : this.getUrlImagen());
        // Example: CODPRY "P1", CODREC "R2" and PARAMETROS "x=1" give ...&CODPRY=P1&CODREC=R2&x=1.
        // An explicit destination is kept.
        this.setDestinoEnlace (this.getDestinoEnlace() == null ? "ServletAccion?ACCION=HLP_AYUDAGESTION&ESTADO=0&CODPRY="+CODPRY+"&CODREC="+CODREC+"&" + this.PARAMETROS : this.getDestinoEnlace());
        this.setAperturaEnlaceEnVentanaNueva(this.getAperturaEnlaceEnVentanaNueva() == null ? Boolean.TRUE : this.getAperturaEnlaceEnVentanaNueva());
        this.setPropiedadesVentanaNueva(this.getPropiedadesVentanaNueva() == null ? "resizable=yes,width=600,height=500,scrollbars=no,menubar=no,status=yes,toolbar=no,location=no,resizable=yes" : this.getPropiedadesVentanaNueva());
        // Defaults must be filled in before delegating, because the parent renders from these
        // properties.
        return super.doStartTagInternal();
    }
    
    /**
     * Asigna el valor de los parámetros de la ayuda
     * @param parametros
     */
    public void setPARAMETROS(String parametros){
    	this.PARAMETROS  = parametros ;
    }
    
    /**
     * Asigna la ruta de la ubicación del icono
     * @param imagen
     */
    public void setIMAGEN(String imagen){
    	super.setUrlImagen(imagen);
    }

    /**
     * Asigna el literal que se mostrará en la cabecera
     * @param literal
     */
    public void setLITERAL(String literal){
    	// The literal sets both the description and the text.
    	super.setDescripcion(literal);
    	super.setLiteral(literal);
    }
    
    /**
     * Asigna el código de proyecto de la ayuda
     * @param codProyecto
     */
    public void setCODPRY(String codProyecto){
    	CODPRY = codProyecto;
    }
    
    /**
     * Asigna el código de recurso de la ayuda
     * @param codRecurso
     */
    public void setCODREC(String codRecurso){
    	CODREC = codRecurso;
    }

}
