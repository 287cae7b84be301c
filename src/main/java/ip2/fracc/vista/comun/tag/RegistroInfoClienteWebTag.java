package ip2.fracc.vista.comun.tag;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag que escribe un script que genera un callback AJAX para recoger informacion del cliente WEB
 *
 */
public class RegistroInfoClienteWebTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	private static final String SALTO_DE_LINEA = "\n";

	/** dato de información adicional pasado por parametro (Código de una transacción)*/
	private String infoAdicional;
	/** indica si se quiere que el código sea generado tras la autenticacion o en cualquier caso  */
	private Boolean soloTrasAutenticacion = Boolean.FALSE;

	public RegistroInfoClienteWebTag() {
		super();
	}

	/**
	 * Metodo que inicializa la salida HTML e indentifica la peticion que nos han pasado
	 */
	@Override
	public int doEndTag() throws JspTagException {
		StringBuilder codHTML = new StringBuilder("");
		try {
			// se obtiene la peticion HTTP de la jsp que invoca este tag
			HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

			// se evalua si la peticion es de autenticacion
			Boolean generarCodigo = !soloTrasAutenticacion || (soloTrasAutenticacion && esOperaciondeAutenticacion(req));
			if (generarCodigo) {
				codHTML.append("<script>").append(SALTO_DE_LINEA);
				codHTML.append("var infoAdicional; ").append(SALTO_DE_LINEA);
				//La jsp nos puede pasar un JSON o un String en el campo infoAdicional,
				// en cualquier caso hay que convertirlo a objeto antes de enviarlo
				String infoAdicionalJs = escaparCadenaJs(infoAdicional);
				codHTML.append("try {")
					.append(" infoAdicional = JSON.parse(\"").append(infoAdicionalJs).append("\")").append(" }")
					.append("catch(e)")
					.append("{infoAdicional = ")
					.append("\"").append(infoAdicionalJs).append("\"")// pongo las comillas 
					.append(";};")
					.append(SALTO_DE_LINEA);
				// The call waits for document ready, so jQuery and the page must already be loaded
				// when the request is sent.
				codHTML.append("$( document ).ready(function() {").append(SALTO_DE_LINEA);
				codHTML.append("  registroInfoClienteWeb();").append(SALTO_DE_LINEA);
				codHTML.append("});").append(SALTO_DE_LINEA);
				codHTML.append("").append(SALTO_DE_LINEA);
				codHTML.append("function registroInfoClienteWeb() {").append(SALTO_DE_LINEA);
				codHTML.append("     $.ajax({").append(SALTO_DE_LINEA);
				codHTML.append("        // Tipo de petición HTTP").append(SALTO_DE_LINEA);
				codHTML.append("        type: \"POST\",").append(SALTO_DE_LINEA);
				codHTML.append("        dataType: 'json',");
				codHTML.append("        // Destino de la petición").append(SALTO_DE_LINEA);
				// The endpoint is built from the context path so it works under any deployment
				// path.
				codHTML.append("        url: \"").append(req.getContextPath())
					.append("/registroInfoClienteWeb\",").append(SALTO_DE_LINEA);
				codHTML.append("        // Datos enviados").append(SALTO_DE_LINEA);
				codHTML.append("        data: \"anchoVentana=\"+$( window ).width()")
					.append("+\"&altoVentana=\"+$( window ).height()+\"&altoPantalla=\"+screen.height+\"&anchoPantalla=\"+screen.width")
					.append("+\"&infoAdicional=\"+encodeURIComponent(typeof infoAdicional === 'object' ? JSON.stringify(infoAdicional) : infoAdicional)").append("+")
					.append("\"&cabeceraUserAgent=\"+encodeURIComponent(navigator.userAgent)")
					.append("+\"&cookiesHabilitadas=\"+navigator.cookieEnabled")
					.append("+\"&lenguajeSistema=\"+navigator.systemLanguage")
					.append("+\"&lenguajeNavegador=\"+navigator.language")
					.append("+\"&javaHabilitado=\"+navigator.javaEnabled(),").append(SALTO_DE_LINEA);

				codHTML.append("    });").append(SALTO_DE_LINEA);
				codHTML.append("}").append(SALTO_DE_LINEA);
				codHTML.append("</script>").append(SALTO_DE_LINEA);
				pageContext.getOut().print(codHTML.toString());
			}
		} catch (IOException e) {
			throw new JspTagException("Ocurrió un problema al generar el tag",e);
		}
		return (EVAL_PAGE);
	}

	/**
	 * Método que comprueba, a partir del referer, si la peticion procede de la operacion de autenticacion de la aplicación
	 * @param req {@link HttpServletRequest}
	 * @return {@link Boolean} true si el referer corresponde a la operacion de autenticacion
	 */
	private Boolean esOperaciondeAutenticacion(HttpServletRequest req) {
		String identificarse = "/identificarse";
		try{
			// If reading the configuration fails, the default "/identificarse" is kept and only a
			// warning is logged.
			identificarse = FraccConfigProperties.getDato("fracc.seguridad.acceso.urlLogin");
		}
		catch(Exception e) {
			Traza.warn("FRACC.CFG", PieTag.class, "doEndtTag", "No se ha podido obtener el valor para la clave " +
					"fracc.seguridad.acceso.urlLogin." +
					" Se utilizará el valor por defecto \"/indentificarse\"");
		}

		// A null or empty configured value also falls back to the default.
		identificarse = (identificarse != null && !"".equals(identificarse))
				? identificarse
						: "/identificarse";

		String operacionAutenticacion = new StringBuilder(req.getContextPath()).append(identificarse).toString();
		String remitente = req.getHeader("referer");

		Boolean esOperacionDeAutenticacion = comprobarRemitente(operacionAutenticacion, remitente);

		//Fuera de producción también se acepta como referer la página de login (jsp de entrada).
		if (!esOperacionDeAutenticacion && !DevHelper.getEntorno().equals("PRODUCCION")) { 
			String jspEntrada = "/Entrada.jsp";
			try{
				jspEntrada = FraccConfigProperties.getDato("fracc.seguridad.acceso.paginaLogin");
			}
			catch(Exception e) {
				Traza.warn("FRACC.CFG", PieTag.class, "doEndtTag", "No se ha podido obtener el valor para la clave " +
						"fracc.seguridad.acceso.paginaLogin." +
						" Se utilizará el valor por defecto \"/Entrada.jsp\"");
			}

			jspEntrada = (jspEntrada != null && !"".equals(jspEntrada))
					? jspEntrada
							: "/Entrada.jsp";

			if(!esOperacionDeAutenticacion) {
				operacionAutenticacion = new StringBuilder(req.getContextPath()).append(jspEntrada).toString();
				esOperacionDeAutenticacion = comprobarRemitente(operacionAutenticacion, remitente);
			}

		}

		return esOperacionDeAutenticacion;

	}
	
	private boolean comprobarRemitente(String operacionAutenticacion, String remitente) {
		// Returns false when the request carries no referer.
		return remitente != null && remitente.contains(operacionAutenticacion);
	}

	private static String escaparCadenaJs(String valor) {
		if (valor == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(valor.length() + 16);
		for (int i = 0; i < valor.length(); i++) {
			char c = valor.charAt(i);
			// Backslashes are doubled so they survive as literal characters inside the JS string.
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c < 0x20 || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Estable el valor de la informacion adicional a enviar en el script {@link RegistroInfoClienteWebTag#doEndTag()}
	 * @param infoAdicional {@link String} dato de información adicional pasado por parametro (Código de una transacción)
	 */
	public final void setInfoAdicional(String infoAdicional) {
		this.infoAdicional = infoAdicional;
	}

	/**
	 * Indica si se quiere que el código sea generado tras la autenticacion o en cualquier caso
	 * @param soloTrasAutenticacion {@link Boolean} 
	 */
	public final void setSoloTrasAutenticacion(Boolean soloTrasAutenticacion) {
		this.soloTrasAutenticacion = soloTrasAutenticacion;
	}

}
