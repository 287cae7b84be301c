package ip2.comun.controlapp.vista.tags;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Se utiliza justo en el comienzo de una tabla que ocupe toda la pantalla
 * (dos columnas) y su finalidad es pintar el título de la ventana con la cabecera estándar.
 * 
 * No require closeTag
 *
 */
public class TagTitulo extends TagSupport {

    private static final long serialVersionUID = 1L;
   
    String titulo;

    String bundle;

    String claveTitulo;

    String textoConcatenadoPrevio;

    String textoConcatenadoPosterior;
    
    String textoCentroBarra;
    
    /**
     * No se evalua el cuerpo del tag.
     */
    public int doStartTag() {
        // The body is ignored; all output is written in doEndTag.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspTagException {

        try {

            // Null attributes become empty strings so the appends below never print "null". The
            // result is stored back in the fields, so it stays on this tag instance.
            textoConcatenadoPrevio = (textoConcatenadoPrevio == null) ? ""
                    : textoConcatenadoPrevio;
            textoConcatenadoPosterior = (textoConcatenadoPosterior == null) ? ""
                    : textoConcatenadoPosterior;
            textoCentroBarra = (textoCentroBarra == null) ? ""
                    : textoCentroBarra;

            // Obtenemos el mensaje
            String tradTitulo = TagHelper.getMessageDeAtributoOClave(titulo,
                    claveTitulo, true);

            // Obtener el nombre de usuario 
            String nomUsuario = ContextoFraccHelper.getUsuario()
                    .getNombreCompleto();
            
            // Fuera de produccion se añade el nombre del entorno tras el nombre de usuario
            StringBuilder entorno = new StringBuilder("");
            String entornoAuxiliar = DevHelper.getEntorno(); 
            // This is an exact, case-sensitive match. Any other environment name is shown in
            // parentheses after the user name, e.g. " (DESARROLLO)".
            if(entornoAuxiliar .equals("PRODUCCION"))
            {
                entorno = new StringBuilder("");
            } else
            { 
                entorno.append(" (").append(entornoAuxiliar).append(")");
            }
            
            StringBuilder codHTML = new StringBuilder("");
            // The row spans both columns of the enclosing table; the inner cells take 65%, 10% and
            // 25% of the width.
            codHTML.append("<tr><td colspan=\"2\">\n");
            codHTML.append("  <table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"100%\">\n");
            // The prefix and suffix texts sit right against the translated title, with no
            // separator added.
            codHTML.append("    <tr><td class=\"titulo\" width=\"65%\">").append(
                 textoConcatenadoPrevio).append(tradTitulo).append(textoConcatenadoPosterior).append("</td>\n");

            codHTML.append("        <td class=\"color\" width=\"10%\" align=\"center\">").append(getValorTextoCentroBarra(textoCentroBarra)).append("</td>\n");

            codHTML.append("        <td class=\"color\" width=\"25%\" align=\"right\">").append(nomUsuario).append(entorno).append(
                "</td></tr>\n");
            codHTML.append("  </table>\n");
            codHTML.append("</td></tr>");
            
            // The markup is printed only once it is fully built, so a failure in any lookup above
            // writes nothing.
            pageContext.getOut().print(codHTML.toString());
        } catch (Exception e) {
            // Every failure, including the user and configuration lookups, reaches the page as a
            // JspTagException with the cause attached.
            throw new JspTagException("Ocurri\u00f3 un problema al ejecutar el tag",e);
        }

        return EVAL_PAGE;
    }

    /**
     * Sets the titulo attribute
     */
    public void setTitulo(String titulo) throws JspTagException {
        this.titulo = titulo;
    }
    
    /**
     * Sets the bundle attribute
     */
    public void setBundle(String bundle) throws JspTagException {
        this.bundle = bundle;
    }
    
    /**
     * Sets the claveTitulo attribute
     */
    public void setClaveTitulo(String claveTitulo) throws JspTagException {
        this.claveTitulo = claveTitulo;
    }

    /**
     * Sets the textoConcatenadoPrevio attribute
     */
    public void setTextoConcatenadoPrevio(String textoConcatenadoPrevio)
            throws JspTagException {
        this.textoConcatenadoPrevio = textoConcatenadoPrevio;
    }

    /**
     * Sets the textoConcatenadoPosterior attribute
     */
    public void setTextoConcatenadoPosterior(String textoConcatenadoPosterior)
            throws JspTagException {
        this.textoConcatenadoPosterior = textoConcatenadoPosterior;
    }
    
    
    /**
     * Sets the textoCentro to show between title and username.
     */
    public void setTextoCentroBarra(String textoCentroBarra) {
        this.textoCentroBarra = textoCentroBarra;
    }

    public String getTextoCentroBarra() {
        return textoCentroBarra;
    }
    
    /**
     * Se obtiene el valor configurado en el fichero de configuracion de FRACC o en los parametros
     * de configuracion de la aplicacion para la clave pasada por parametros.
     * @param textoCentroBarra clave con la que se accede para recuperar el valor.
     * @return Si la clave es nula o no existe en el fichero de propiedades se devuelve el texto del centro de barra.
     * @throws ExcepcionTecnicaAccesoRecursos en caso de problemas en el acceso al fichero
     */
    private String getValorTextoCentroBarra(String textoCentroBarra)
            throws ExcepcionTecnicaAccesoRecursos {
        // Lookup order: the key is "fracc.barraTitulo.textoCentroBarra." plus the text. A value
        // starting with "config.param." names an application parameter, any other value is used as
        // is, and with no entry the raw text is returned.
        String valor = textoCentroBarra;
        String valorEnTbparametros = "";
        String valorEnFraccConfig = FraccConfigProperties
                .getDato("fracc.barraTitulo.textoCentroBarra."
                        + textoCentroBarra);
        if (valorEnFraccConfig != null
                && valorEnFraccConfig.startsWith("config.param.")) {
            StringBuilder parametro = new StringBuilder(
                    valorEnFraccConfig.substring("config.param.".length()));
            valorEnTbparametros = ComponenteConfiguracion.getInstancia()
                    .getParametro(parametro.toString());
            if (valorEnTbparametros != null) {
                valor = valorEnTbparametros;
            } else {
                // When the parameter is not found, the unresolved "config.param." value itself is
                // shown.
                valor = valorEnFraccConfig;
            }
        } else if (valorEnFraccConfig != null) {
            valor = valorEnFraccConfig;
        }
        return valor;
    }
}
