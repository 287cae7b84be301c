/*
 * Renders a JSP tag as a span wrapping a link whose content is a button, a text hyperlink or an
 * image, chosen by tipoEnlace. doStartTagInternal prints getHtmlStartTag, the JSP body is
 * included, and doEndTag prints getHtmlEndTag; getHtml runs the same sequence into one string for
 * Java callers. getHtmlStartTag first fills defaults into the shared fields through
 * controlarValoresPorDefecto, then checks isBotonMostrable and builds script references,
 * confirmation and enable/disable functions, the span, the link and its content into codHtml
 * through TagHelper. A hidden control emits at most an HTML comment, and its end tag writes
 * nothing, so start and end must agree on visibility.
 */
package ip2.fracc.vista.comun.tag;

import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.control.navegacion.Navegador;
import ip2.fracc.vista.comun.AbstractFraccTag;
import ip2.fracc.vista.comun.HtmlHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.springframework.stereotype.Component;

/**
 * Tag para pintar un enlace IMAGEN / BOTON / ENLACE
 */
@Component
public class EnlaceTag extends AbstractFraccTag
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Referenced in the start HTML only when anularDobleClick is true, built by HtmlHelper with
     * the request and a version token for the URL.
     */
    private static final String LIBRERIA_JS_CONTROL_DOBLE_CLICK = "js/control-doble-click.js";
    /**
     * Referenced in the start HTML only when aperturaEnlaceEnVentanaNueva is true.
     */
    private static final String LIBRERIA_JS_FUNVENTANA = "js/funVentana.js";
    /**
     * Passed as the fallback for claseCss in controlarValoresPorDefecto.
     */
    private static final String CLASE_ESTILO_POR_DEFECTO = "tag-enlace";
    protected static final String FUNCION_JS_CONFIRMAR_Y_O_NAVEGAR = "confirmarYONavegarInicio";

    /**
     * Constantes de tipos de enlace
     */
    private Tipo tipoEnlace = Tipo.IMAGEN;
    /**
     * String forms of the Tipo constants as given by toString; setTipo parses its argument with
     * Tipo.valueOf, which matches constant names.
     */
    public static final String TIPO_IMAGEN = Tipo.IMAGEN.toString();
    public static final String TIPO_ENLACE = Tipo.ENLACE.toString();
    public static final String TIPO_BOTON = Tipo.BOTON.toString();

    private String destinoEnlace; // Ruta / URL destino en caso de ser enlace
    private String funcionValidacion; // Nombre de función javascript a invocar cuando sea necesario validar el formulario
    private String target;
    private String nameSpan;
    private String idSpan;
    private String style;
    private String onclick;
    private String claseCss;
    private String idBase; // Id base para asociar al botón, enlace, span e imagen
    private String idEnlace;
    /**
     * Falls back to TRUE in controlarValoresPorDefecto and is passed as the first flag of
     * TagHelper.crearEnlace.
     */
    private Boolean usarHrefEnEnlace;
    private String idButton; // Identificador del componente button
    private String descripcion; // Sólo para accesibilidad, al pasar el ratón por encima del botón
    
    /**
     * Tipo.valueOf needs the exact constant name, such as "BOTON"; other text, lowercase included,
     * throws IllegalArgumentException, and null throws NullPointerException.
     */
    public void setTipo(String tipo)
    {
        tipoEnlace = Tipo.valueOf(tipo);
    }

    /**
     * In IMAGEN mode this text is also written as a hyperlink after the image when it is not
     * blank.
     */
    private String literal = ""; // Texto que se mostrará en caso de ser de tipo botón e
                                       // hiperenlace
    private Boolean anularDobleClick;

    /**
     * Clave de mensaje o literal de mensaje para significar que se trata de una acción que ya se ha pulsado y sólo se
     * admite un clic.
     */
    private String textoDobleClick;
    /**
     * Stored already resolved by setUrlImagen and setUrlImagenDes; getUrlImagenAMostrar picks one
     * of them.
     */
    private String urlImagen;
    private String urlImagenDes;
    private String idImagen;
    private String height;
    private String width;
    /**
     * Null is treated as FALSE; when TRUE the start HTML references funVentana.js and crearEnlace
     * receives propiedadesVentanaNueva.
     */
    private Boolean aperturaEnlaceEnVentanaNueva;
    /**
     * Falls back to a resizable 500x400 window feature string when unset.
     */
    private String propiedadesVentanaNueva;
    private Boolean activarControlHabilitacionBoton; // En caso de especificar un destino y una funcionValidacion, al
                                                     // deshabilitar y habilitar el enlace, se deshabilitará y
                                                     // habilitará la imagen

    private String mensajeConfirmacion;
    private Boolean solicitarConfirmacion; // Indica si se solicitará confirmación o no
    private String funcionConfirmacionEnNavegacion;
    private String nombreFuncionConfirmacion;
    /**
     * When null, "self.close()" is passed to getFuncionConfirmarONavegar together with a false
     * flag; when set, the value itself and a true flag.
     */
    private String codigoCierreVentanaModal;
    /**
     * When TRUE the control is shown even in a read-only request; null is treated as FALSE.
     */
    private Boolean mostrarsololect;
    /**
     * Null is treated as TRUE; FALSE hides the control.
     */
    private Boolean mostrarBoton;
    private String htmlIntraSpan; // Por defecto vacio, representa el html que existira entre el span que utilizara
                                  // para el evento javascript y el codigo html del enlace.

    private StringBuilder codHtml = new StringBuilder(256);
    /**
     * Set to TRUE when getHtmlStartTag generates the span id itself, and passed to
     * getFuncionesHabilitacionBoton.
     */
    private Boolean idSpanAutomatico = Boolean.FALSE;
    /**
     * Null is treated as TRUE; in IMAGEN mode it adds a line break after the image and "&nbsp;"
     * when the literal is blank.
     */
    private Boolean ubicadoEnCabecera;
    /**
     * Picks the disabled image URL in IMAGEN mode and is passed to crearCodigoOnClick.
     */
    private Boolean mostrarDeshabilitado = Boolean.FALSE;
    private String onClickDeshabilitado;

    /**
     * Codigo html en forma de comentario que será dejado cuando el boton no es mostrable.
     */
    private String comentarioHtml = "";
    

    
    /**
     * EVAL_BODY_INCLUDE makes the JSP body appear between the start HTML and the end HTML that
     * doEndTag prints; any failure is wrapped in a JspTagException.
     */
    public int doStartTagInternal() throws JspException
    {
        try
        {
            pageContext.getOut().print(getHtmlStartTag());
            return EVAL_BODY_INCLUDE;
        }
        catch (Exception ex)
        {
            throw new JspTagException("Ocurri\u00f3 un problema al ejecutar el tag", ex);
        }        
    }
        
    /**
     * Prints the closing HTML before delegating to the parent, so the span opened in the start tag
     * is closed first.
     */
    public int doEndTag() throws JspException
    {
        try
        {
            pageContext.getOut().print(getHtmlEndTag());
        }
        catch (Exception ex)
        {
            throw new JspTagException("Ocurri\u00f3 un problema al ejecutar el tag", ex);
        }

        return super.doEndTag();
    }
    
    /**
     * Also sets mostrarsololect, so the control appears even when the request is read-only.
     */
    public void setBotonMostrable()
    {
        setMostrarsololect(Boolean.TRUE);
        mostrarBoton = Boolean.TRUE;
    }
    
    public void setBotonNoMostrable()
    {
        mostrarBoton = Boolean.FALSE;
    }

    /**
     * The given text is written as an HTML comment, framed by start and end markers, in place of
     * the hidden control.
     */
    public void setBotonNoMostrable(String comentarioHtmlAGenerar)
    {
        mostrarBoton = Boolean.FALSE;
        comentarioHtml = comentarioHtmlAGenerar;
    }
    
    /**
     * Hidden when the request attribute named after the span id equals "OCULTO"; otherwise shown
     * when mostrarBoton is TRUE and either mostrarsololect is TRUE or the request is not
     * read-only. For example, a read-only request with mostrarsololect FALSE hides the control
     * even with mostrarBoton TRUE. Both Booleans are unboxed, so they must be non-null, which
     * controlarValoresPorDefecto ensures.
     */
    public boolean isBotonMostrable()
    {
        boolean isOcultoEnRequest = getId() != null && 
            "OCULTO".equals(((HttpServletRequest)pageContext.getRequest()).getAttribute(getId()));
        
        return !isOcultoEnRequest && (getMostrarsololect() || !TagHelper.isSololectEnRequest(pageContext.getRequest())) && mostrarBoton;
    }

    /**
     * For infijo "Guardar" this gives idBase "BTNGuardar", then "BTNGuardar_BUTTON",
     * "BTNGuardar_LINK", "BTNGuardar_SPAN" and "BTNGuardar_IMG"; the other ids are derived from
     * getIdBase, so idBase must be set first.
     */
    public void setIdsPorDefecto(String infijo)
    {
        setIdBase(new StringBuilder("BTN").append(infijo).toString());
        setIdButton(new StringBuilder(getIdBase()).append("_BUTTON").toString());
        setIdEnlace(new StringBuilder(getIdBase()).append("_LINK").toString());
        // setId stores the span id, which also serves as this tag's id.
        setId(new StringBuilder(getIdBase()).append("_SPAN").toString());
        setIdImagen(new StringBuilder(getIdBase()).append("_IMG").toString());
    }

    protected  Tipo getTipoEnlace()
    {
        return tipoEnlace;
    }
    
    /**
     * Runs start and end rendering with nothing between them.
     */
    public String getHtml()
    {
        return getHtml("");
    }
    
    /**
     * Start HTML must be built before end HTML, because the start applies the defaults that the
     * end's visibility check unboxes.
     */
    public String getHtml(String codigoHtmlEntreStartYEndTag)
    {
        return new StringBuilder(getHtmlStartTag())
                .append(codigoHtmlEntreStartYEndTag)
                .append(getHtmlEndTag())
                .toString();
    }

    protected void setTipoEnlace(Tipo tipoEnlace)
    {
        this.tipoEnlace = tipoEnlace;
    }

    public String getDestinoEnlace()
    {
        return destinoEnlace;
    }

    /**
     * Needs pageContext already set, since the stored URL is resolved against the current request.
     */
    public void setDestinoEnlace(String destinoEnlace)
    {
        this.destinoEnlace = TagHelper.getUrlAplicable((HttpServletRequest)pageContext.getRequest(),destinoEnlace);
    }

    protected String getFuncionValidacion()
    {
        return funcionValidacion;
    }

    public void setFuncionValidacion(String funcionValidacion)
    {
        this.funcionValidacion = funcionValidacion;
    }

    protected String getTarget()
    {
        return target;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }

    protected String getNameSpan()
    {
        return nameSpan;
    }

    public void setNameSpan(String nameSpan)
    {
        this.nameSpan = nameSpan;
    }

    protected String getIdSpan() 
    {
        return idSpan;
    }
    
    /**
     * Returns the span id, the same value as getIdSpan, so request attributes keyed by this id
     * refer to the span.
     */
    public String getId() 
    {
        return idSpan;
    }
    
    public void setId(String idSpan)
    {
        this.idSpan = idSpan;
    }
    
    public void setIdSpan(String idSpan)
    {
        setId(idSpan);
    }

    protected String getDescripcion()
    {
        return descripcion;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    protected String getLiteral()
    {
        return literal;
    }

    public void setLiteral(String literal)
    {
        this.literal = literal;
    }

    protected Boolean getAnularDobleClick()
    {
        return anularDobleClick;
    }

    public void setAnularDobleClick(Boolean anularDobleClick)
    {
        this.anularDobleClick = anularDobleClick;
    }

    protected String getTextoDobleClick()
    {
        return textoDobleClick;
    }
    
    public void setTextoDobleClick(String textoDobleClick)
    {
        this.textoDobleClick = textoDobleClick;
    }
    protected String getUrlImagen()
    {
        return urlImagen;
    }

    /**
     * The argument is unboxed, so null throws NullPointerException; TRUE selects the disabled
     * image, FALSE the enabled one.
     */
    protected String getUrlImagenAMostrar(Boolean mostrarImagenDeshabilitada)
    {
    	return mostrarImagenDeshabilitada ? urlImagenDes : urlImagen;
    }
    
    /**
     * Needs pageContext set; a null argument throws NullPointerException at startsWith.
     */
    public void setUrlImagen(String urlImagen)
    {
    	String urlAUtilizar = urlImagen;
    	// Values starting with "iconos." are first turned into an image path by
    	// TagHelper.getRutaImagen before request resolution.
    	if(urlImagen.startsWith("iconos."))
    	{
    		urlAUtilizar = TagHelper.getRutaImagen(urlImagen);
    	}
        this.urlImagen = TagHelper.getUrlAplicable((HttpServletRequest)pageContext.getRequest(),urlAUtilizar);
    }

    protected String getUrlImagenDes()
    {
        return urlImagenDes;
    }

    /**
     * Same resolution as setUrlImagen, applied to the disabled image.
     */
    public void setUrlImagenDes(String urlImagenDes)
    {
    	String urlAUtilizar = urlImagenDes;
    	if(urlImagenDes.startsWith("iconos."))
    	{
    		urlAUtilizar = TagHelper.getRutaImagen(urlAUtilizar);
    	}
        this.urlImagenDes = TagHelper.getUrlAplicable((HttpServletRequest)pageContext.getRequest(),urlAUtilizar);
    }

    protected String getClaseCss()
    {
        return claseCss;
    }

    public void setClaseCss(String claseCss)
    {
        this.claseCss = claseCss;
    }

    protected String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    protected String getOnclick()
    {
        return onclick;
    }

    public void setOnclick(String onclick)
    {
        this.onclick = onclick;
    }

    protected String getHeight()
    {
        return height;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    protected String getWidth()
    {
        return width;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    protected String getIdEnlace()
    {
        return idEnlace;
    }

    public void setIdEnlace(String idEnlace)
    {
        this.idEnlace = idEnlace;
    }

    protected String getIdImagen()
    {
        return idImagen;
    }

    public void setIdImagen(String idImagen)
    {
        this.idImagen = idImagen;
    }

    public String getIdBase()
    {
        return idBase;
    }

    public void setIdBase(String idBase)
    {
        this.idBase = idBase;
    }

    public String getIdButton()
    {
        return idButton;
    }

    public void setIdButton(String idButton)
    {
        this.idButton = idButton;
    }
    
    /**
     * @return the aperturaEnlaceEnVentanaNueva
     */
    protected Boolean getAperturaEnlaceEnVentanaNueva()
    {
        return aperturaEnlaceEnVentanaNueva;
    }

    /**
     * @param aperturaEnlaceEnVentanaNueva the aperturaEnlaceEnVentanaNueva to set
     */
    public void setAperturaEnlaceEnVentanaNueva(Boolean aperturaEnlaceEnVentanaNueva)
    {
        this.aperturaEnlaceEnVentanaNueva = aperturaEnlaceEnVentanaNueva;
    }

    /**
     * @return the propiedadesVentanaNueva
     */
    protected String getPropiedadesVentanaNueva()
    {
        return propiedadesVentanaNueva;
    }

    /**
     * @param propiedadesVentanaNueva the propiedadesVentanaNueva to set
     */
    public void setPropiedadesVentanaNueva(String propiedadesVentanaNueva)
    {
        this.propiedadesVentanaNueva = propiedadesVentanaNueva;
    }

    protected String getMensajeConfirmacion()
    {
        return mensajeConfirmacion;
    }

    public void setMensajeConfirmacion(String mensajeConfirmacion)
    {
        this.mensajeConfirmacion = mensajeConfirmacion;
    }
    
    protected Boolean getSolicitarConfirmacion()
    {
        return solicitarConfirmacion;
    }

    public void setSolicitarConfirmacion(Boolean solicitarConfirmacion)
    {
        this.solicitarConfirmacion = solicitarConfirmacion;
    }
    
    public String getFuncionConfirmacionEnNavegacion()
    {
        return funcionConfirmacionEnNavegacion;
    }

    protected void setFuncionConfirmacionEnNavegacion(String funcionConfirmacionEnNavegacion)
    {
        this.funcionConfirmacionEnNavegacion = funcionConfirmacionEnNavegacion;
    }
        
    public Boolean getMostrarsololect()
    {
        return mostrarsololect;
    }
    
    public void setMostrarsololect(Boolean mostrarsololect)
    {
        this.mostrarsololect = mostrarsololect;
    }
    public String getHtmlIntraSpan()
    {
        return htmlIntraSpan;
    }
    
    public void setHtmlIntraSpan(String htmlIntraSpan)
    {
        this.htmlIntraSpan = htmlIntraSpan;
    }

    public Boolean getActivarControlHabilitacionBoton()
    {
        return activarControlHabilitacionBoton;
    }

    public void setActivarControlHabilitacionBoton(Boolean activarControlHabilitacionBoton)
    {
        this.activarControlHabilitacionBoton = activarControlHabilitacionBoton;
    }

    public String getNombreFuncionConfirmacion()
    {
        return nombreFuncionConfirmacion;
    }

    public void setNombreFuncionConfirmacion(String nombreFuncionConfirmacion)
    {
        this.nombreFuncionConfirmacion = nombreFuncionConfirmacion;
    }

    public String getCodigoCierreVentanaModal()
    {
        return codigoCierreVentanaModal;
    }

    public void setCodigoCierreVentanaModal(String codigoCierreVentanaModal)
    {
        this.codigoCierreVentanaModal = codigoCierreVentanaModal;
    }
    
    public Boolean isUbicadoEnCabecera()
    {
        return ubicadoEnCabecera;
    }

    public void setUbicadoEnCabecera(Boolean ubicadoEnCabecera)
    {
        this.ubicadoEnCabecera = ubicadoEnCabecera;
    }

    public Boolean getUsarHrefEnEnlace()
    {
        return usarHrefEnEnlace;
    }

    public void setUsarHrefEnEnlace(Boolean usarHrefEnEnlace)
    {
        this.usarHrefEnEnlace = usarHrefEnEnlace;
    }

    public final Boolean getMostrarDeshabilitado()
    {
        return mostrarDeshabilitado;
    }

    public final void setMostrarDeshabilitado(Boolean mostrarDeshabilitado)
    {
        this.mostrarDeshabilitado = mostrarDeshabilitado;
    }

    public String getOnClickDeshabilitado()
    {
        return onClickDeshabilitado;
    }

    public void setOnClickDeshabilitado(String onClickDeshabilitado)
    {
        this.onClickDeshabilitado = onClickDeshabilitado;
    }

    /**
     * Devuelve el código html de cierre.
     * 
     * @return String con el código html de cierre.
     */
    private String getHtmlEndTag()
    {
        StringBuilder codHTMLCierreSpan = new StringBuilder("");
        
        if (isBotonMostrable())
        {
            TagHelper.cerrarEtiquetaSpan(codHTMLCierreSpan);
            TagHelper.addComentarioHtmlInicioFin(codHTMLCierreSpan, getClass().getName(), Boolean.FALSE);
        }
        
        return codHTMLCierreSpan.toString();
    }
    
    /**
     * Devuelve el código html de apertura.
     * 
     * @return String con el código html de apertura.
     */
    private String getHtmlStartTag()
    {
        // Must come before isBotonMostrable, which unboxes mostrarsololect and mostrarBoton.
        this.controlarValoresPorDefecto();

        if (isBotonMostrable())
        {
        	HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
        	codHtml = new StringBuilder(256);
            TagHelper.addComentarioHtmlInicioFin(codHtml, getClass().getName(), Boolean.TRUE);
            // Each text is passed to TagHelper.getMessageDeAtributoOClave before use, so literal,
            // description, double-click text and confirmation may be given as message keys.
            String literalTraducido = TagHelper.getMessageDeAtributoOClave(getLiteral(),null);
            String descripcionTraducida = TagHelper.getMessageDeAtributoOClave(getDescripcion(),null);
            String textoDobleClickTraducido = TagHelper.getMessageDeAtributoOClave(getTextoDobleClick(),null);
            String mensajeConfirmacionTraducido =  TagHelper.getMessageDeAtributoOClave(getMensajeConfirmacion(),null);
                        
            // If the span id is still null, one is generated with a prefix depending on
            // anularDobleClick plus DevHelper.getCadenaConNumeroUnico, and idSpanAutomatico
            // records this.
            if (getIdSpan() == null)
            {
                setId(new StringBuilder(
                        getAnularDobleClick() ? "fracc_element_primer_click_" : "fracc_element_")
                        .append(DevHelper.getCadenaConNumeroUnico()).toString());
                idSpanAutomatico = Boolean.TRUE;
            }
            
            // Safe to unbox because controlarValoresPorDefecto replaced null with FALSE.
            if (anularDobleClick)
            {
            	codHtml.append("\n").append(HtmlHelper.getHtmlReferenciaJsOCss(req
						,"",LIBRERIA_JS_CONTROL_DOBLE_CLICK, TagHelper.getVersionFraccParaUrl())).append("\n");
            }
            
            if(aperturaEnlaceEnVentanaNueva)
            {
            	codHtml.append(HtmlHelper.getHtmlReferenciaJsOCss(req,"",LIBRERIA_JS_FUNVENTANA
    					,TagHelper.getVersionFraccParaUrl())).append("\n");
            }
            
            // The confirm-or-navigate script is emitted before the link, which receives the same
            // function name and flags.
            codHtml.append(TagHelper.getFuncionConfirmarONavegar(getNombreFuncionConfirmacion()
                    , solicitarConfirmacion
                    , getFuncionConfirmacionEnNavegacion()
                    , getCodigoCierreVentanaModal() == null ? "self.close()" : getCodigoCierreVentanaModal()
                    , getCodigoCierreVentanaModal() != null));
            
            // Emitted before the span so the enable/disable functions get the base, span and image
            // ids plus both image URLs.
            codHtml.append(TagHelper.getFuncionesHabilitacionBoton(activarControlHabilitacionBoton
                    , getIdBase()
                    , getIdSpan()
                    , getIdImagen()
                    , idSpanAutomatico
                    , getUrlImagen()
                    , getUrlImagenDes()
                    , getOnclick()));
            
            // This span opens here and is closed only in getHtmlEndTag, after the JSP body.
            TagHelper.crearEtiquetaSpan(codHtml, getNameSpan(), getIdSpan(), getClaseCss(), getStyle(), getOnclick(), descripcionTraducida);
            
            // Defaulted with "" as fallback in controlarValoresPorDefecto.
            codHtml.append(getHtmlIntraSpan());
            
            // The ninth argument is true when the request has navigation in a new window or in a
            // modal window active.
            TagHelper.crearEnlace(codHtml
                                , usarHrefEnEnlace
                                , tipoEnlace.toString()
                                , getIdEnlace()
                                , getDestinoEnlace()
                                , getTarget()
                                , getAperturaEnlaceEnVentanaNueva()
                                , getPropiedadesVentanaNueva()
                                , Navegador.isActivadaNavegacionEnVentanaNueva((HttpServletRequest)pageContext.getRequest()) || Navegador.isActivadaNavegacionEnVentanaModal((HttpServletRequest)pageContext.getRequest())
                                , getAnularDobleClick()
                                , getIdSpan()
                                , textoDobleClickTraducido
                                , descripcionTraducida
                                , getIdImagen() 
                                , getUrlImagenDes()
                                , getFuncionValidacion()
                                , mensajeConfirmacionTraducido
                                , solicitarConfirmacion
                                , getNombreFuncionConfirmacion()
                                , getFuncionConfirmacionEnNavegacion());
            
            // Built from the span id and either onclick or onClickDeshabilitado, according to
            // mostrarDeshabilitado.
            codHtml.append(TagHelper.crearCodigoOnClick(getMostrarDeshabilitado() , getIdSpan(), getOnclick(), getOnClickDeshabilitado()));
            
            // Each case writes its content and then closes the link; BOTON also passes the button
            // id, and ENLACE writes only the translated literal.
            switch (tipoEnlace)
            {
            case BOTON:
                TagHelper.escribirBoton(codHtml, literalTraducido, descripcionTraducida, getIdButton());
                TagHelper.cerrarEnlace(codHtml);
                break;
            case ENLACE:
                TagHelper.escribirHiperVinculo(codHtml, literalTraducido);
                TagHelper.cerrarEnlace(codHtml);
                break;
            case IMAGEN:
                // The translated description is passed for both text parameters of the image.
                TagHelper.escribirImagen(codHtml, getIdImagen(), getUrlImagenAMostrar(mostrarDeshabilitado), descripcionTraducida, descripcionTraducida, getHeight(), getWidth());                
                TagHelper.cerrarEnlace(codHtml);                
                // Unboxed safely because controlarValoresPorDefecto replaced null with TRUE.
                if (isUbicadoEnCabecera())
                    TagHelper.escribirSaltoDeLinea(codHtml);            
                    
                // A blank or whitespace-only literal writes no text link. In the header, "&nbsp;"
                // is written in its place.
                if (literalTraducido != null && !"".equals(literalTraducido.trim())){
                    TagHelper.escribirHiperVinculo(codHtml, literalTraducido);
                }
                else{
                    if (isUbicadoEnCabecera()){
                        codHtml.append("&nbsp;");
                    }
                }
                break;
            default:
                break;
            }
        }
        else
        {
            // A fresh builder is needed here too; otherwise the hidden render would return the
            // previous render's HTML.
            codHtml = new StringBuilder(256);
            dejarComentarioHtml();
        }
        
        return codHtml.toString();
    }

    /**
     * Writes nothing when comentarioHtml is empty; otherwise it frames the comment with start and
     * end markers naming this class.
     */
    private void dejarComentarioHtml()
    {
        if (!"".equals(comentarioHtml))
        {
            TagHelper.addComentarioHtmlInicioFin(codHtml, getClass().getName(), Boolean.TRUE);
            TagHelper.addComentarioHtml(codHtml, comentarioHtml);
            TagHelper.addComentarioHtmlInicioFin(codHtml, getClass().getName(), Boolean.FALSE);
        }
    }

    /**
     * Overwrites the fields themselves, so the resolved defaults stay on the instance for later
     * renders and for getHtmlEndTag. The span id must be resolved before the image id, which is
     * derived from it.
     */
    private void controlarValoresPorDefecto()
    {
    	usarHrefEnEnlace = TagHelper.getValorAtributoControlandoNulos(getUsarHrefEnEnlace(), Boolean.TRUE);
        claseCss = TagHelper.getValorAtributoControlandoNulos(getClaseCss(), CLASE_ESTILO_POR_DEFECTO);
        style = TagHelper.getValorAtributoControlandoNulos(getStyle(), "");
        htmlIntraSpan = TagHelper.getValorAtributoControlandoNulos(getHtmlIntraSpan(), "");
        idSpan = TagHelper.getValorAtributoControlandoNulos(getIdSpan(), new StringBuilder("fracc_capa_").append(DevHelper.getCadenaConNumeroUnico()).toString());
        // For a span id "X", the fallback image id is "img_X".
        idImagen = TagHelper.getValorAtributoControlandoNulos(getIdImagen(), new StringBuilder("img_")
                                                                            .append(getIdSpan()).toString());
        anularDobleClick = getAnularDobleClick() == null ? Boolean.FALSE : getAnularDobleClick();
        aperturaEnlaceEnVentanaNueva = getAperturaEnlaceEnVentanaNueva() == null ? Boolean.FALSE : getAperturaEnlaceEnVentanaNueva();
        // The fallback is a window feature string for window opening: 500 by 400, resizable, with
        // scrollbars and status bar, without menu, toolbar or location bar.
        propiedadesVentanaNueva = TagHelper.getValorAtributoControlandoNulos(getPropiedadesVentanaNueva(), "resizable=yes,width=500,height=400,scrollbars=yes,menubar=no,status=yes,toolbar=no,location=no,resizable=yes");
        activarControlHabilitacionBoton = getActivarControlHabilitacionBoton() == null ? Boolean.FALSE : getActivarControlHabilitacionBoton();
        solicitarConfirmacion = getSolicitarConfirmacion() == null ? Boolean.FALSE : getSolicitarConfirmacion();
        mostrarsololect = getMostrarsololect() == null ? Boolean.FALSE : getMostrarsololect();
        ubicadoEnCabecera = isUbicadoEnCabecera() == null ? Boolean.TRUE : isUbicadoEnCabecera();
        mostrarBoton = mostrarBoton == null ? Boolean.TRUE : mostrarBoton;
        mostrarDeshabilitado = TagHelper.getValorAtributoControlandoNulos(getMostrarDeshabilitado(), Boolean.FALSE);
        // The fallback is a message key, translated later by getMessageDeAtributoOClave.
        textoDobleClick = TagHelper.getValorAtributoControlandoNulos(getTextoDobleClick(), "fracc.jsps.comun.literal.controlDobleClic");
    }
}
