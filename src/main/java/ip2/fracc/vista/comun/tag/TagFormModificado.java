package ip2.fracc.vista.comun.tag;

import ip2.comun.utilidades.formateo.vista.FormateadorJavascript;
import ip2.comun.utilidades.tag.JQueryHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Esta clase implementa un Tag Jsp que devuelve código javascript mediante el cual es posible comprobar si
 * se han introducido datos en el formulario y no se han guardado.
 */
public class TagFormModificado extends TagSupport {

	/** identificador Serial de la clase*/
	private static final long serialVersionUID = 1L;
	/** cadena de texto identificativa del formulario*/
	private String idFormulario;
	/** informacion sobre el uso de las librerias jQuery*/
	private Boolean noIncluirLibreriasJQuery = Boolean.FALSE;
	/** cadena de texto con el mensaje a mostrar al usuario*/
	private String mensaje;
	/** cadena de texto identificativo de salto de linea */
	private static final String SALTO_DE_LINEA = "\n";
	/** literal HTML escrito */
	private StringBuilder codHTML = new StringBuilder(256);
	/** al no quedar indicado en la JSP el identificador del tag toma un valor por defecto para indicar el primer formulario de la pagina */
	private String primerFormulario = "form:first";
	/** constante en donde se almacena el valor por defecto del mensaje */
	private static final String LITERAL_MENSAJE_DEFECTO = "Las modificaciones realizadas no han sigo guardadas";

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getIdFormulario() {
		return idFormulario;
	}
	public void setIdFormulario(String idFormulario) {
		this.idFormulario = idFormulario;
	}
	public Boolean getNoIncluirLibreriasJQuery() {
		return noIncluirLibreriasJQuery;
	}
	public void setNoIncluirLibreriasJQuery(Boolean noIncluirLibreriasJQuery) {
		this.noIncluirLibreriasJQuery = noIncluirLibreriasJQuery;
	}
	
	/**
	 * Establece el selector de JQuery en funcion de si se ha indicado el id del formulario como argumento en la etiqueta JSP 
	 * @return el selector en caso de que sea establecido o el primer formulario de la pagina 
	 */
	private String getSelector() {
		// With an id the selector is "#" plus that id. Without one it is "form:first", the first
		// form on the page.
		return (getIdFormulario() !=null)? "#".concat(this.getIdFormulario()): this.primerFormulario;
		}

	
	/**
	 * Metodo que genera la salida de texto html del tag  
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 * @throws JspException {@link JspException}
	 * @return el valor devuelto por {@link TagSupport#doStartTag()}
	 */
	@Override
	public int doStartTag() throws JspException {
		try {
    		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
    		// el manejador del tag puede reutilizarse, se descarta la salida anterior
    		codHTML.setLength(0);
    		codHTML.append("<!-- TagFormModificado de FRACC -->").append(SALTO_DE_LINEA);
			
			// Incluir JQuery y JQuery UI
    		if (!getNoIncluirLibreriasJQuery()) {
    			codHTML.append(JQueryHelper.getHtmlReferencias(pageContext.getRequest())).append(SALTO_DE_LINEA);
    		}
    		// The script sections are appended in a fixed order. The first ready handler assigns
    		// $idForm, and the second one takes the snapshot. jQuery runs ready handlers in the
    		// order they were registered, so swapping the two sections would serialize before
    		// $idForm is set.
    		codHTML.append("<script>").append(SALTO_DE_LINEA);
    		
    		//seccion para guardar en el objeto codeHTML el codigo correspondiente a la definicion de las cabeceras JavaScript
    		this.prepararEntorno();
    		codHTML.append(SALTO_DE_LINEA);
    		//seccion para guardar el codigo en el objeto codHTML correspondiente a la funcion de serializado de datos
    		this.serializarDatosIniciales();
    		codHTML.append(SALTO_DE_LINEA);
    		//seccion para guardar en el objeto codHTML el codigo correspondiente al uso de la funcion serialize
    		this.getComprobarModificaciones();
    		codHTML.append("</script>");
			pageContext.getOut().print(codHTML.toString());
			
        } catch (Exception e) {
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
		// TagSupport.doStartTag returns SKIP_BODY, so any body of this tag is ignored.
		return super.doStartTag();
    }
	
	/**
	 * Genera en el objeto codHTML el codigo correspondiente a la definicion de las cabeceras JavaScript
	 * Codigo JavaScript que atrapa el evento beforeUnload y evita que se pueda salir de la pagina en el caso
	 * de que se hayan realizado cambios en el formulario y estos no se hayan guardado
	 */
	private void prepararEntorno() {
		// $idForm is global so the beforeunload handler and comprobarSiHayModificaciones can share
		// it.
		codHTML.append("var $idForm;").append(SALTO_DE_LINEA);
		String selectorFormulario = this.getSelector();
		// Submitting the form unbinds every handler on window. This lets a save leave the page
		// without the unsaved-changes prompt. The beforeunload handler returns the message only
		// when the form differs from its snapshot, and returning nothing allows navigation
		// silently.
		codHTML.append("$(document).ready(function () {").append(SALTO_DE_LINEA)
								.append("  $idForm= $('").append(selectorFormulario).append("');").append(SALTO_DE_LINEA)
								.append("  $($idForm).submit(function() {").append(SALTO_DE_LINEA)
								.append("    $(window).unbind();").append(SALTO_DE_LINEA)
								.append("  });").append(SALTO_DE_LINEA)
								.append("  $(window).bind('beforeunload', function(){ ").append(SALTO_DE_LINEA)
								.append("    var msg ='").append(FormateadorJavascript.escaparAJavascript(this.getLiteralMensaje())).append("';").append(SALTO_DE_LINEA)
								.append("    if(comprobarSiHayModificaciones()){return msg;}").append(SALTO_DE_LINEA)
								.append("  });").append(SALTO_DE_LINEA)
								.append("});").append(SALTO_DE_LINEA);
	} 
	
	/**
	 * Genera el codigo que guarda en los datos de JQuery del formulario su serializacion inicial
	 */
	private void serializarDatosIniciales() {
		
		// The initial serialization is stored in the form's jQuery data. It is the baseline that
		// later comparisons use.
		codHTML.append("$(function() {").append(SALTO_DE_LINEA)
									  .append("  $($idForm).data('serialize', $idForm.serialize());").append(SALTO_DE_LINEA)
									  .append("});").append(SALTO_DE_LINEA);
	}
	
	/** 
	 * Genera en el objeto codHTML el codigo correspondiente al uso de la funcion serialize
	 */
	private void getComprobarModificaciones(){
		
		// This is a function declaration, so it is hoisted and already defined when the
		// beforeunload handler calls it. Comparing the whole serialized string means any change to
		// a field, including one made and later undone, is measured against the snapshot.
		codHTML.append("function comprobarSiHayModificaciones(){").append(SALTO_DE_LINEA)
								.append("  if($idForm.serialize()!=$idForm.data('serialize')){").append(SALTO_DE_LINEA)
								.append("    return(true);").append(SALTO_DE_LINEA)
								.append("  }").append(SALTO_DE_LINEA)
								.append("  return(false);").append(SALTO_DE_LINEA)
								.append("}").append(SALTO_DE_LINEA);
	}
	
	/** 
     * Método que devuelve el literal que indica mediante una alerta/mensaje que los cambios no han sido guardados
     * @return Literal no guardado 
     */
    private String getLiteralMensaje(){
    	// A null message falls back to the default literal. An empty message is kept as given.
    	return ((this.getMensaje()!=null)?this.getMensaje():LITERAL_MENSAJE_DEFECTO);
    }
}
