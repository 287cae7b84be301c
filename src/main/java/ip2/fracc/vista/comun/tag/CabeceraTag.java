/*
 * Wraps page-header content in a container div. doStartTag writes the opening div and list with
 * the logo image (plus a small trigger image when navigation tracing is on), leaves a list item
 * open and returns EVAL_BODY_INCLUDE so the tag body lands inside it. doEndTag closes that item,
 * the list and the div. With tracing enabled, doEndTag also appends a hidden jQuery dialog showing
 * the navigation stack and the request's navigation info, opened by clicking the trigger image.
 * The two methods only produce valid markup as a pair, since each writes half of it.
 */
package ip2.fracc.vista.comun.tag;

import ip2.comun.navegacion.control.PilaNavegacion;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.tag.JQueryHelper;
import ip2.fracc.control.navegacion.InfoNavegacion;
import ip2.fracc.control.navegacion.Navegador;
import ip2.fracc.vista.comun.TagHelper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class CabeceraTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	/**
	 * Default logo path, passed through TagHelper.getUrlAplicable and getRutaImagen when rendered;
	 * the urlImagen attribute replaces it.
	 */
	private String urlImagen = "/images/logo.gif";
	
	
	@Override
	public int doStartTag() throws JspTagException {
	
		StringBuilder codHTML = new StringBuilder();
		
		try{

			codHTML.append(Traza.RETORNO_CARRO).append("  <div id=\"fracc-contenedor-cabecera\" class=\"pantalla-completa\">").append(Traza.RETORNO_CARRO);
			codHTML.append("    <ul id=\"ul-cabecera\">").append(Traza.RETORNO_CARRO);
			codHTML.append("      <li id=\"li-logo-cabecera\">");
			codHTML.append("<img src=\"").append(TagHelper.getRutaImagen(TagHelper.getUrlAplicable((HttpServletRequest) pageContext.getRequest(),this.getUrlImagen()))).append("\" ");
			codHTML.append("class=\"logo-cabecera\" />").append(getHtmlImagenInfoNav((HttpServletRequest) pageContext.getRequest())).append("      </li>").append(Traza.RETORNO_CARRO);
			codHTML.append("      <li id=\"li-cuerpo-cabecera\">").append("</li>").append(Traza.RETORNO_CARRO);
			codHTML.append("      <li id=\"li-botonera-cabecera\">").append(Traza.RETORNO_CARRO);
			pageContext.getOut().print(codHTML.toString());

			// The body is included as it is between the open botonera item and the closing tags
			// written in doEndTag.
			return EVAL_BODY_INCLUDE;

		}catch(IOException e){

			throw new JspTagException("Ocurrió un problema al ejecutar el tag",e);

		}

	}

	@Override
	public int doEndTag() throws JspTagException{

		StringBuilder codHTML = new StringBuilder();
		
		try{
			codHTML.append(Traza.RETORNO_CARRO).append("      </li>").append(Traza.RETORNO_CARRO);
			codHTML.append("    </ul>").append(Traza.RETORNO_CARRO);
			codHTML.append("  </div>").append(Traza.RETORNO_CARRO);
			codHTML.append(getInfoNavegacion((HttpServletRequest) pageContext.getRequest())).append(Traza.RETORNO_CARRO);

			pageContext.getOut().print(codHTML.toString());

			return EVAL_PAGE;

		}catch(IOException e){

			throw new JspTagException("Ocurrió un problema al ejecutar el tag",e);

		}

	}
	public String getUrlImagen() {
		return urlImagen;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}

	/**
	 * Returns an empty string when tracing is off, so the logo item then holds only the logo.
	 */
	private String getHtmlImagenInfoNav(HttpServletRequest request){
		String htmlImagen = "";
		if (Navegador.isTrazaNavActivada()){
			htmlImagen = "<img id=\"fracc-info-nav-oculta-trigger\" src=\"" + TagHelper.getUrlAplicable(request,"/images/bullets/bullet_white.png") + "\" />";
		}
		return htmlImagen;
	}

	/**
	 * When either the stack or the info object is missing, a bold notice takes the place of its
	 * HTML; with tracing off nothing at all is written.
	 */
	private String getInfoNavegacion(HttpServletRequest req){
		StringBuilder htmlInfoNav = new StringBuilder();
		if (Navegador.isTrazaNavActivada()){

			Object pilaNav = Navegador.getPilaNavegacion(req);
			Object infoNav = Navegador.getInfoNavegacion(req);

			StringBuilder info = new StringBuilder();
			info.append(pilaNav==null?"<b>No hay pila en sesión<b>":((PilaNavegacion)pilaNav).toHtml());
			info.append("<br/>");
			info.append(infoNav==null?"<b>No hay información de navegación en la petición<b>":((InfoNavegacion)infoNav).toHtml());

			// The dialog id fracc-info-nav-oculta must match the selector in the click script
			// below.
			htmlInfoNav.append(JQueryHelper.getCodigoJQueryDialog(req,"fracc-info-nav-oculta","Información de Navegación","Cerrar",null,info.toString(),null,Integer.valueOf(650),Boolean.FALSE,Boolean.FALSE)).append(Traza.RETORNO_CARRO);
			htmlInfoNav.append("<script>").append(Traza.RETORNO_CARRO);
			// The trigger id must match the image written by getHtmlImagenInfoNav in doStartTag,
			// or clicking it opens nothing.
			htmlInfoNav.append("  $('#fracc-info-nav-oculta-trigger').click(function() {$('#fracc-info-nav-oculta').dialog('open');});").append(Traza.RETORNO_CARRO);
			htmlInfoNav.append("</script>").append(Traza.RETORNO_CARRO);

		}
		return htmlInfoNav.toString();
	}
	
}
