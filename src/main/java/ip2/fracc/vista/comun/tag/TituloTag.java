package ip2.fracc.vista.comun.tag;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag que genera un titulo para una transaccion. Es el titulo situado encima de la pagina
 * que se extiende por todo el bloque central de la jsp.
 *
 */
public class TituloTag extends TagSupport {

	 private static final long serialVersionUID = 1L;
	
	/** caracter salto linea */
    private static final String SALTO_DE_LINEA = "\n";
	
    /** Título con el texto del mensaje internacionalizado*/
    String titulo;
    
	/** nombre del bundle*/
	String bundle;
	
	/** clave solicitada*/
	String claveTitulo; 

	/** texto a añadir al principio del mensaje*/
	String textoConcatenadoPrevio; 
	
	/** texto añadido al final del mensaje*/
	String textoConcatenadoPosterior;
	
    /** Texto en el centro de la barra */
    String textoCentroBarra;
	
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag() {
	    // The tag body is never evaluated. All output is produced in doEndTag.
	    return SKIP_BODY;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	@Override
	public int doEndTag() throws JspTagException {
        
        try {
            
            // Null texts are replaced with "" so StringBuilder does not print "null". The
            // replacement is stored back into the fields, so it persists on the handler.
            textoConcatenadoPrevio = (textoConcatenadoPrevio==null)?"":textoConcatenadoPrevio;
            textoConcatenadoPosterior = (textoConcatenadoPosterior==null)?"":textoConcatenadoPosterior;
            textoCentroBarra = (textoCentroBarra==null)?"":textoCentroBarra;
            
            StringBuilder codHTML = new StringBuilder("");
            
            // Creación del título
            codHTML.append("<div id=\"fracc-titulo\" class=\"bordes-redondeados-radio-bajo fracc-titulo\" >").append(SALTO_DE_LINEA);
            // Información izquierda
            codHTML.append("  <div id=\"fracc-titulo-izda\" class=\"fracc-titulo-izda\" >")
                .append(getTextoIzquierda())
                .append("</div>").append(SALTO_DE_LINEA);
            // Información central
            codHTML.append("  <div id=\"fracc-titulo-ctro\" class=\"fracc-titulo-ctro\" >")
                .append(getTextoCentral(textoCentroBarra))
                .append("</div>").append(SALTO_DE_LINEA);
            // Información derecha
            codHTML.append("  <div id=\"fracc-titulo-dcha\" class=\"fracc-titulo-dcha\" >")
                .append(getTextoDerecha())
                .append("</div>").append(SALTO_DE_LINEA);
            
            codHTML.append("</div>").append(SALTO_DE_LINEA);
            codHTML.append("<div class = \"clear-both\" ></div>").append(SALTO_DE_LINEA);
            
            pageContext.getOut().print(codHTML.toString());
            return EVAL_PAGE;
        } catch (Exception e) {
            // Any failure, including ExcepcionTecnicaAccesoRecursos from reading the
            // configuration, is wrapped in a JspTagException.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }            
    }
	
	public void setTitulo(String titulo) throws JspTagException {
        this.titulo = titulo;
    }
	/**
	 * Establece el atributo bundle del tag
	 * 
	 * @param bundle {@link String} nombre del bundle
	 */
	public void setBundle(String bundle) throws JspTagException {
		this.bundle = bundle;
	}
	
	/**
	 * Establece el atributo textoConcatenadoPrevio del tag
	 * 
	 * @param textoConcatenadoPrevio {@link String} texto a añadir al principio del mensaje
	 */
	public void setTextoConcatenadoPrevio(String textoConcatenadoPrevio) throws JspTagException {
		this.textoConcatenadoPrevio = textoConcatenadoPrevio;
	}
	
	
	/**
	 * Establece el atributo textoConcatenadoPosterior del tag
	 * 
	 * @param textoConcatenadoPosterior {@link String} texto añadido al final del mensaje
	 */
	public void setTextoConcatenadoPosterior(String textoConcatenadoPosterior) throws JspTagException {
		this.textoConcatenadoPosterior = textoConcatenadoPosterior;
	}
    
    public void setTextoCentroBarra(String textoCentroBarra) {
        this.textoCentroBarra = textoCentroBarra;
    }
    
    public String getTextoCentroBarra() {
        return textoCentroBarra;
    }
	

    /**
     * Método que se encarga de devolver el texto para la parte central de la barra de titulo donde se 
     * mostrará información adicional al usuario
     * 
     * Se busca en fraccConfig la llave fracc.barraTitulo.textoCentroBarra.[textoCentralBarra]. Si su valor
     * empieza por "config.param.", el resto se usa como nombre del parametro en {@link ComponenteConfiguracion};
     * si el parametro no existe se devuelve el valor de fraccConfig. Si no hay valor en fraccConfig se devuelve
     * el texto recibido.
     * 
     * @param textoCentralBarra texto indicado en el tag
     * @return texto a mostrar
     * @throws ExcepcionTecnicaAccesoRecursos {@link ExcepcionTecnicaAccesoRecursos} 
     * en caso de no poder acceder a FraccConfigProperties
     */
    private String getTextoCentral(String textoCentralBarra) throws ExcepcionTecnicaAccesoRecursos {
        String valor = textoCentralBarra;     
        String valorEnTbparametros = "";
        String parametro = "";
        
        // The lookup key is the attribute text appended to a fixed prefix. When the attribute is
        // null or empty, the key ends in "null" or in the bare dot.
        String valorEnFraccConfig = FraccConfigProperties.getDato("fracc.barraTitulo.textoCentroBarra."+ textoCentralBarra);

		// Example: attribute "x" maps in fraccConfig to "config.param.P". The parameter "P" is
		// then read from ComponenteConfiguracion. If that parameter is null, the literal
		// "config.param.P" is shown.
		if (valorEnFraccConfig != null && valorEnFraccConfig.startsWith("config.param.")) {
			parametro = valorEnFraccConfig.substring("config.param.".length());
			valorEnTbparametros = ComponenteConfiguracion.getInstancia().getParametro(parametro);
			if (valorEnTbparametros != null) {
			    valor = valorEnTbparametros;
			} else {
				valor = valorEnFraccConfig;
			} 
		} else if (valorEnFraccConfig != null) {
		    // A configuration value without the prefix is shown as is. When there is no entry at
		    // all, the text given in the tag is kept.
		    valor = valorEnFraccConfig;
		}
		
		return valor;
    }
    
    
    /**
     * Método que se encarga de devolver el sufijo del entorno en el que se encuentra la ejecución de la aplicación.
     * @return {@link String}
     */
    private String getEntorno(){
    	StringBuilder entorno = new StringBuilder("");
    	String entornoAuxiliar= DevHelper.getEntorno();
        // In PRODUCCION no suffix is added. Any other environment name X gives " (X)".
        if(entornoAuxiliar.equals("PRODUCCION")){
        	entorno = new StringBuilder("");
        } else {
        	entorno.append(" (").append(entornoAuxiliar).append(")");
        }
        return entorno.toString();
    }
    
    /**
     * Método que se encarga de devolver el nombre completo del usuario autenticado
     * @return {@link String}
     */
    private String getNomUsuario(){
        String nomUsuario = "";
        // The user and the full name are both checked for null. With no authenticated user the
        // name is "".
        if(ContextoFraccHelper.getUsuario() != null && ContextoFraccHelper.getUsuario().getNombreCompleto() != null) {
    		nomUsuario = ContextoFraccHelper.getUsuario().getNombreCompleto();
    	}
    	return nomUsuario;
    	
    }
    
    /**
     * Devuelve el texto de la parte izquierda de la barra de titulo
     * 
     * @return String de la parte izquierda
     */
    private String getTextoIzquierda() {
        return new StringBuilder("")
            .append(textoConcatenadoPrevio)
            .append(TagHelper.getMessageDeAtributoOClave(titulo, null))
            .append(textoConcatenadoPosterior)
            .toString();
        
    }

    /**
     * Devuelve el texto de la parte derecha de la barra de titulo
     * 
     * @return String de la parte derecha
     */
    private String getTextoDerecha() {
        StringBuilder info = new StringBuilder("");
        String nomUsuario = getNomUsuario();
        
        // Si existe el nombre del usuario se muestra
        if (!"".equals(nomUsuario)) {
            info.append(nomUsuario).append(getEntorno());
        }
        
        return info.toString();
    }

}
