/*
 * Writes pagination controls for a list page. doStartTag reads the rows-per-page count and the
 * maximum record count, emits JavaScript constants for the four paging operations and, unless a
 * custom handler name was given, a default handler that just navigates to the URL. doEndTag then
 * prints First/Previous and Next/Last buttons depending on which neighbouring page numbers are
 * present. Values are looked up first among request attributes and then in the generic bean stored
 * under "Bean". doStartTag must run first, since it sets regspag, maxregs and the handler name
 * that every button's href relies on.
 */
package ip2.fracc.vista.comun.tag;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class BotonesPaginacionTag extends TagSupport{

	private static final long serialVersionUID = 1L;

	/**
	 * Only when this default name is in use does doStartTag write a function body, so a custom
	 * handler name must be defined by the page itself.
	 */
	private static final String nombreMetodoOnClick_POR_DEFECTO = "submitPaginacion";

	/**
	 * Operation codes written out as JavaScript variables and passed as the third argument of the
	 * click handler.
	 */
	private static final int PAGINACION_PRIMERA_PAGINA = 0;
	private static final int PAGINACION_SIGUIENTE_PAGINA = 1;
	private static final int PAGINACION_ANTERIOR_PAGINA = 2;
	private static final int PAGINACION_ULTIMA_PAGINA = 3;
	
	private String accion;
	private Integer estado;
	/**
	 * Unboxed when buttons are drawn, so setting it to null makes doEndTag fail with a wrapped
	 * NullPointerException.
	 */
	private Boolean urlback=Boolean.FALSE;
	private String nomUrlback;
	
	private String metodoOnClick;
	private String nombreMetodoOnClick = "";
	
	/**
	 * Rows per page and maximum record count, filled in doStartTag and used by doEndTag to decide
	 * the Next and Last pages.
	 */
	private int regspag;
	private int maxregs;

	@Override
	public int doStartTag() throws JspTagException {

		try{
			HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
			
			// REGS_PAG from request or bean wins over the session's RegsPagina string, but the
			// default is evaluated first, so a missing RegsPagina throws NumberFormatException
			// even when REGS_PAG exists.
			this.regspag = getIntegerFromBeanORequest(req,"REGS_PAG",Integer.valueOf(((String)pageContext.getSession().getAttribute("RegsPagina"))));	
			// RegistrosMax must be a numeric string in the session; otherwise parsing fails and
			// the catch rethrows it as JspTagException.
			this.maxregs =  Integer.parseInt((String)pageContext.getSession().getAttribute("RegistrosMax"));
	
			this.nombreMetodoOnClick = this.metodoOnClick != null ? this.metodoOnClick : nombreMetodoOnClick_POR_DEFECTO;

			StringBuilder codMetodoJavaScript = new StringBuilder(Traza.RETORNO_CARRO);
			codMetodoJavaScript.append("    <script type=\"text/javascript\" language=\"JavaScript\">").append(Traza.RETORNO_CARRO);
			codMetodoJavaScript.append("      var PAGINACION_PRIMERA_PAGINA = ").append(PAGINACION_PRIMERA_PAGINA).append(";").append(Traza.RETORNO_CARRO);
			codMetodoJavaScript.append("      var PAGINACION_SIGUIENTE_PAGINA = ").append(PAGINACION_SIGUIENTE_PAGINA).append(";").append(Traza.RETORNO_CARRO);
			codMetodoJavaScript.append("      var PAGINACION_ANTERIOR_PAGINA = ").append(PAGINACION_ANTERIOR_PAGINA).append(";").append(Traza.RETORNO_CARRO);
			codMetodoJavaScript.append("      var PAGINACION_ULTIMA_PAGINA = ").append(PAGINACION_ULTIMA_PAGINA).append(";").append(Traza.RETORNO_CARRO);
			// The default handler ignores the page number and operation code and simply loads the
			// URL.
			if (nombreMetodoOnClick_POR_DEFECTO.equals(nombreMetodoOnClick)){
				codMetodoJavaScript.append("      function ").append(nombreMetodoOnClick).append("(url, numPagina, operacionPaginacion) {").append(Traza.RETORNO_CARRO);
		    		codMetodoJavaScript.append("        document.location = url; ").append(Traza.RETORNO_CARRO);
		    		codMetodoJavaScript.append("      } ").append(Traza.RETORNO_CARRO);
	    	}
			codMetodoJavaScript.append("   </script>").append(Traza.RETORNO_CARRO);

			pageContext.getOut().print(codMetodoJavaScript.toString());

			// The body is never evaluated; all buttons are produced in doEndTag.
			return SKIP_BODY;
			
		}catch(Exception e){

			throw new JspTagException("Ocurrió un problema al ejecutar el tag",e);

		}

    }
	
	@Override
	public int doEndTag() throws JspTagException {

		try{
			HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
			
			// A missing state attribute becomes 0 in the generated URLs.
			this.estado = estado==null?0:estado;
			
	    		StringBuilder codHTML = new StringBuilder("");
			
	      Integer pagAnt = getIntegerFromBeanORequest(req,"PAG_ANT");
			Integer pagSig = getIntegerFromBeanORequest(req,"PAG_SIG");
      // A PAG_ANT value means there is a previous page: First always targets page 1 and Previous
      // targets PAG_ANT.
      if(pagAnt != null){ 
        pintarBotonNavegacion(codHTML, "pagPrimSpan", "iconos.dobleFlechaIzquierda", "Primera", "Primera página", 1 , PAGINACION_PRIMERA_PAGINA, req);
        pintarBotonNavegacion(codHTML, "pagAntSpan", "iconos.flechaArriba", "Anterior", "Página anterior", pagAnt, PAGINACION_ANTERIOR_PAGINA, req);
      }
      if(pagSig != null){ 
        Integer numPagSig = pagSig;
        // Next is drawn only when PAG_SIG does not exceed ceil(maxregs / regspag); with maxregs
        // 100 and regspag 30 the limit is 4, so PAG_SIG 5 draws neither Next nor Last.
        if(numPagSig<=(new Double(Math.ceil((double)(maxregs)/regspag))).intValue()){
          pintarBotonNavegacion(codHTML, "pagSigSpan", "iconos.flechaAbajo", "Siguiente", "Página siguiente", numPagSig, PAGINACION_SIGUIENTE_PAGINA, req);

          // The last page comes from NUM_FILAS capped at maxregs: with regspag 30, NUM_FILAS 70
          // gives ceil(70/30) = 3, while NUM_FILAS 500 or no NUM_FILAS with maxregs 100 gives 4.
          Integer numFilas = getIntegerFromBeanORequest(req,"NUM_FILAS");
          int numPags;
          if(numFilas != null && numFilas > maxregs){
            numPags = new Double(Math.ceil(maxregs/Double.valueOf(regspag))).intValue();
          }else if(numFilas == null){
            numPags = new Double(Math.ceil(maxregs/Double.valueOf(regspag))).intValue();
          }else{
            numPags = new Double(Math.ceil(numFilas/Double.valueOf(regspag))).intValue();
          }

          pintarBotonNavegacion(codHTML, "pagUltSpan", "iconos.dobleFlechaDerecha", "Última", "Última página", numPags, PAGINACION_ULTIMA_PAGINA, req);
        }
      }
			
	    	pageContext.getOut().print(codHTML.toString());
	 		return EVAL_PAGE; 
		}catch(Exception e){
			throw new JspTagException("Ocurrió un problema al ejecutar el tag",e);
		}
	}
	
	/**
	 * Builds one button whose href is a javascript: call to the handler, then appends its HTML to
	 * codHTML through TagHelper.getHtmlBoton; the shared query values are read again for every
	 * button.
	 */
	private void pintarBotonNavegacion(StringBuilder codHTML, String idSpan, String icono, String literalBoton, String textoAltImagen, int numPagina, int varJsPaginacion, HttpServletRequest req ){

		String params = (String) getDatoFromBeanORequest(req, "PARAMS");
		String orden = (String) getDatoFromBeanORequest(req, "ORDEN");
		String sololect = (String) getDatoFromBeanORequest(req, "SOLOLECT");
		String urlbackEnBean = (String) getDatoFromBeanORequest(req, "URLBACK");
		String urlInicioOpcion = (String) getDatoFromBeanORequest(req, "URLINICIOOPCION");
		
		// With urlback on and a key name given, the return URL is read from that key instead of
		// URLBACK; if that key holds nothing, no URLBACK parameter is added.
		if(this.urlback){
			if(nomUrlback!=null){
				urlbackEnBean = (String) getDatoFromBeanORequest(req, this.nomUrlback);
			}
		}
		
		String destino = new StringBuilder("javascript:").append(nombreMetodoOnClick)
						.append("('").append(escaparLiteralJavaScript(getUrlPaginacion(this.accion,	this.estado, params,orden, numPagina, sololect, this.urlback, urlbackEnBean, urlInicioOpcion)))
						.append("', ").append(numPagina).append(", ").append(varJsPaginacion).append(");").toString();
		
		TagHelper.getHtmlBoton(codHTML, EnlaceTag.TIPO_BOTON, idSpan, idSpan, "tag-enlace", icono, null, 
				textoAltImagen, textoAltImagen, Boolean.TRUE, literalBoton, destino, req);
	}
	
	
	private Integer getIntegerFromBeanORequest(HttpServletRequest request, String clave){
    return getIntegerFromBeanORequest(request, clave, null);		
	}

	// Representa el texto como contenido de un literal JavaScript entre comillas simples
	private static String escaparLiteralJavaScript(String texto){
		StringBuilder res = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++){
			char c = texto.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "?=._-/:;,+*~!$()@#".indexOf(c) >= 0){
				res.append(c);
			}else{
				res.append(String.format("\\u%04x", (int) c));
			}
		}
		return res.toString();
	}

	/**
	 * The default is used only when the key is absent; a non-numeric string throws
	 * NumberFormatException, and a stored value of another type fails the String cast.
	 */
	private Integer getIntegerFromBeanORequest(HttpServletRequest request, String clave, Integer valorPorDefecto){
    Integer dato = null;

    String datoString = (String) getDatoFromBeanORequest(request, clave);
    
		if(datoString != null){
      dato = Integer.valueOf(datoString);
    }
    
		if(dato == null){
      dato = valorPorDefecto;
    }
    
		return dato;
	}
	
	// Busca primero en los atributos de la petición y, si no está, en el bean genérico
	private Object getDatoFromBeanORequest(HttpServletRequest request, String clave){
    Object valor = null;

    // The bean is consulted only when the request attribute is null, and may itself be absent.
    BeanGenerico bean = (BeanGenerico) request.getAttribute("Bean");
    
    valor = request.getAttribute(clave);

    if (valor == null && bean != null){
      valor = (Object) bean.getCampo(clave);
    }
    
		return valor;
	}	
	
	public void setAccion(String accion) {
			this.accion = accion;
	}

	public void setEstado(Integer estado) {
		this.estado = estado;
	}

	public void setUrlback(Boolean urlback) {
		this.urlback = urlback;
	}

	public void setNomUrlback(String nomUrlback) {
		this.nomUrlback = nomUrlback;
	}
	
	public void setMetodoOnClick(String metodoOnClick) {
		this.metodoOnClick = metodoOnClick;
	}

    /**
     * Builds the relative ServletAccion URL: PARAMS is appended as is right after the ESTADO value
     * and ORDEN is added unencoded, while URLBACK and URLINICIOOPCION are URL-encoded.
     */
    private String getUrlPaginacion(String accion, int estado, String params,String orden, int numPag, String sololect,boolean urlback, String urlbackEnBean, String urlInicioOpcion) { 
    	StringBuilder url = new StringBuilder("ServletAccion?ACCION=");
		url.append(accion).append("&ESTADO=").append(estado);
		if (params != null) {
			url.append(params);
		}
		if (orden != null) {
			url.append("&ORDEN=").append(orden);
		}
		url.append("&PAG=").append(numPag);
		if (sololect!=null){		
			// Se cifra con la clave de la sesión
			url.append("&SOLOLECT=").append(CifradorFRACC.encrypt(sololect,
					CifradorFRACC.getClaveSesion(pageContext.getSession()),true));
		}

		// URLBACK is added only when the urlback attribute is true and a value was found.
		if (urlback && urlbackEnBean != null) {
			url.append("&URLBACK=").append(UtilidadesHTTP.urlEncode(urlbackEnBean));
		}
			
		if (urlInicioOpcion != null){
			url.append("&URLINICIOOPCION=").append(UtilidadesHTTP.urlEncode(urlInicioOpcion));
		}
		return url.toString();
	}	
    
}
