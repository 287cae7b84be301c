package ip2.comun.validaciones.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.fracc.vista.comun.HtmlHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Esta clase permite generar el código javascript para realizar validaciones sobre un formulario
 * mediante las funciones de las librerías de funciones generales
 * 
 * Atributos:
 * 		- numAvisos 					<integer> = Número máximo de avisos que se mostrarán
 * mediante la función validarMultiaviso 
 * 		- nombreFormulario 				--> Nombre con el que se identificará el formulario sobre el que se
 * va a trabajar
 * 		- nombreTablaCamposBean			<String> = Nombre de la tabla del bean de la que recoger los campos
 * 																				a validar
 * 		NOTA: - Si no se indica ninguna tabla, se espera que se especifique a continuación de este tag
 * 						tag un tag TagValidarCampo por cada campo que se quiera validar
 */
public class TagGrupoValidaciones extends TagSupport {
	
	// Tipos de formato posibles
	public static final String FORMATO_ALFANUMERICO = "A"; // Datos alfanuméricos
	public static final String FORMATO_NUMERICO = "N"; // Datos numéricos
	public static final String FORMATO_FECHA = "F"; // Datos tipo fecha
	public static final String FORMATO_FECHA_HORA = "R"; // Datos tipo fecha/hora
	public static final String FORMATO_SELECT = "S"; // Datos tipo select
	public static final String FORMATO_EMAIL = "E"; // Datos tipo email

	private static final long serialVersionUID = 1L;
	
	//Rutas JS que necesitan estos tags
	private static final String LIBRERIA_JS_CFORMULARIO = "js/CFormulario.js";
	private static final String LIBRERIA_JS_VALIDACIONES = "js/validaciones.js";
	private static final String LIBRERIA_JS_FUNGENERALES = "js/funGenerales.js";

	BeanGenerico bean; // Bean que será utilizado a la hora de encontrar los campos a validar
	
	// Parámetros recibidos
	Integer numAvisos; // Número máximo de avisos que aparecerán en pantalla
	String nombreFormulario; // Nombre del formulario que será validado
	String nombreTablaCamposBean; // Nombre de la tabla del bean de la que recoger los campos a validar
	
	@Override
	public int doStartTag() throws JspTagException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		// The bean comes from the request attribute "Bean" and is read only when
		// nombreTablaCamposBean is set.
		this.bean = (BeanGenerico) request.getAttribute("Bean");
		
		try {
			// Añadimos las librerías necesarias al código a generar
			StringBuilder ficherosJS = new StringBuilder("");
			// The libraries are written before the script block so that their functions exist when
			// the block runs.
			ficherosJS.append(HtmlHelper.getHtmlReferenciaJsOCss(request, "", LIBRERIA_JS_CFORMULARIO,
																TagHelper.getVersionFraccParaUrl()));
			ficherosJS.append(HtmlHelper.getHtmlReferenciaJsOCss(request, "", LIBRERIA_JS_FUNGENERALES,
																	TagHelper.getVersionFraccParaUrl()));
			ficherosJS.append(HtmlHelper.getHtmlReferenciaJsOCss(request, "", LIBRERIA_JS_VALIDACIONES,
																	TagHelper.getVersionFraccParaUrl()));
			
			// Acumulador para todo el código que será generado al ejecutar este método
			StringBuilder codigoGenerado = new StringBuilder(ficherosJS.toString()); 
			// This opens the script element and doEndTag closes it. Body tags write their
			// oFormulario.add calls inside it, so the body must emit only JavaScript.
			codigoGenerado.append("<script language=\"Javascript\">\n");
			codigoGenerado.append("var f = document.").append(nombreFormulario).append(";");
			pageContext.getOut().println(codigoGenerado.toString());
			// The body is evaluated so that nested TagValidarCampo tags run between the opening
			// and the closing of the script.
			return EVAL_BODY_INCLUDE; // Para que el cuerpo pueda contener otros tags
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}
	
	@Override
	public int doEndTag() throws JspTagException {
		try {
			// Valores por defecto
			numAvisos = numAvisos == null ? 20 : numAvisos;
			nombreFormulario = nombreFormulario == null ? "" : nombreFormulario;
			
			// Acumulador para todo el código que será generado al ejecutar este método
			StringBuilder codigoGenerado = new StringBuilder("");
			codigoGenerado.append("\n").append("\n");
	    	
			// Se recorren los campos de la tabla especificada y se añaden los campos 
			//																	al validador multiaviso
			if (nombreTablaCamposBean != null) {
				String campos = this.camposEnBean(nombreTablaCamposBean);
				codigoGenerado.append(campos);
			}
			codigoGenerado.append("\n");
			
	        codigoGenerado.append("    // Esta función muestra los mensajes y después los borra de la lista \n");
	        codigoGenerado.append("    function mostrarMensajesValidaciones(lista) \n");
	        codigoGenerado.append("      { \n");
	        // Showing the list and then clearing it makes a later validation start from an empty
	        // list.
	        codigoGenerado.append("        mostrarValidaciones(lista); \n");
	        codigoGenerado.append("        oFormulario.limpiarListaErrores(); \n");
	        codigoGenerado.append("      } \n");
	        codigoGenerado.append("\n");

	        codigoGenerado.append("    // Esta función realiza las llamadas a las funciones definidas en las librerías para \n");
	        codigoGenerado.append("    // llevar a cabo la validación multiaviso y mostrar la lista de errores que se puedan producir \n");
	        codigoGenerado.append("    function validarGeneral(agnadirValidacionesPropias) \n");
	        codigoGenerado.append("      { \n");
	        codigoGenerado.append("        oFormulario.validarMultiaviso(").append(numAvisos).append("); \n");
	        // With true the errors are not shown, so the caller can add its own checks to the
	        // returned listaErrores before calling mostrarMensajesValidaciones.
	        codigoGenerado.append("        if (!agnadirValidacionesPropias) { \n"); // Si no queremos evaluar la lista de errores
	        codigoGenerado.append("          mostrarMensajesValidaciones(listaErrores); \n");
	        codigoGenerado.append("        } \n"); // Las probables validaciones propias se añadirán fuera de esta función en un fichero .js
	        // oFormulario and listaErrores are not declared in this generated code.
	        codigoGenerado.append("      return listaErrores; \n");
	        codigoGenerado.append("     } \n");
			codigoGenerado.append("</script>\n");
			
			pageContext.getOut().print(codigoGenerado.toString());
			return EVAL_PAGE;
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}
	
	/////////////// Setters de los atributos del Tag /////////////////
	public void setNumAvisos(Integer numAvisos) {
		this.numAvisos = numAvisos;
	}
	
	public void setNombreFormulario(String nombreFormulario) {
		this.nombreFormulario = nombreFormulario;
	}
	
	public void setNombreTablaCamposBean(String nombreTablaCamposBean) {
		this.nombreTablaCamposBean = nombreTablaCamposBean;
	}
	
	/////////////// FIN Setters de los atributos del Tag /////////////////

	public boolean usaDatosDelBean() {
		// Nested TagValidarCampo tags call this to refuse running when the fields come from the
		// bean.
		return (nombreTablaCamposBean != null);
	}
	
	/*
	 * Este método se encarga de leer la tabla del bean indicada en el atributo nombreTablaCamposBean, y a partir
	 * de la información de sus campos genera el código JavaScript correspondiente utilizando los 
	 * métodos de las librerías de funciones generales, para que a cada campo le 
	 * sea añadida su validación al validador multiaviso
	 */
	private String camposEnBean(String nombreTabla) throws JspTagException {
		StringBuilder codigo = new StringBuilder(""); // Acumulador de código
		
		// Se recorren los campos de la tabla indicada:
		int tamTablaCampos = bean.getNumElemsTabla(nombreTabla) + 1;
		for (int i = 1; i < tamTablaCampos; i++) {
			String nombreCampo = bean.getValorTabla(nombreTabla, i, "NOMBRECAMPO");
			
			String strObligatorio = bean.getValorTabla(nombreTabla, i, "OBLIGATORIO");
			
			boolean obligatorio;
			// Only "1" or "true" in any case make the field required. Every other value counts as
			// not required.
			if ((!"1".equals(strObligatorio)) && (!"true".equalsIgnoreCase(strObligatorio))) {
				obligatorio = false;
			} else {
				obligatorio = true;
			}
			String formato = bean.getValorTabla(nombreTabla, i,"FORMATO");
			String descripcion = bean.getValorTabla(nombreTabla, i,"DESCRIPCION");
			descripcion = descripcion == null ? "" : descripcion;
			
			String strLongitud = bean.getValorTabla(nombreTabla, i, "LONGITUD");
			// A missing LONGITUD becomes Integer.MAX_VALUE (2147483647) so the length never
			// limits. A non-numeric value throws NumberFormatException, which doEndTag wraps in
			// JspTagException.
			strLongitud = strLongitud == null ? String.valueOf(Integer.MAX_VALUE) : strLongitud;
			int longitud = Integer.parseInt(strLongitud);
			
			String strLongitudExacta = bean.getValorTabla(nombreTabla, i, "LONGITUDEXACTA");
			boolean longitudExacta;
			// A missing LONGITUDEXACTA, or any value other than "1" or "true", means the length is
			// a maximum, not an exact length.
			if (strLongitudExacta == null) {
				longitudExacta = false;
			} else if ((strLongitudExacta.equals("1") || 
													(strLongitudExacta.equalsIgnoreCase("true")))) {
				longitudExacta = true;
			} else {
				longitudExacta = false;
			}
			
			String strDecimales = bean.getValorTabla(nombreTabla, i, "DECIMALES");
			// A missing DECIMALES means 0, which selects the plain "numero" validator.
			strDecimales = strDecimales == null ? "0" : strDecimales;
			int decimales = Integer.parseInt(strDecimales);
			String tipoCampo = "";
			String ultimoParametro = "";
			
			StringBuilder decimal = new StringBuilder("");
			StringBuilder parametroLongitud = new StringBuilder(""); // Comprueba decimales y longitud en numDec
			
			// Formats are compared ignoring case. Only A, F, R and N are accepted here; any other
			// value, S and E included, throws and aborts the tag.
			if (formato.equalsIgnoreCase(FORMATO_ALFANUMERICO)) { // formato alfanumérico
	    		tipoCampo = "datos"; 
	    		
	    		// Si el formato es alfanumérico el último parámetro será longitudExacta
	    		parametroLongitud.append(longitud);
	    		ultimoParametro = String.valueOf(longitudExacta);
	    	} else if (formato.equalsIgnoreCase(FORMATO_FECHA)) { // formato fecha
	    		tipoCampo = "fecha";
	    		
	    		// Si el formato es fecha el último parámetro será su formato
	    		ultimoParametro = "\"dd/mm/aaaa\"";
	    		// Length is derived from the quoted literal minus its two quotes: "\"dd/mm/aaaa\""
	    		// has 12 chars, so 10 is passed.
	    		parametroLongitud.append(ultimoParametro.length() - 2);
	    	} else if (formato.equalsIgnoreCase(FORMATO_FECHA_HORA)) { // formato fecha/hora
	    		tipoCampo = "fechahora";
	    		
	    		// Si el formato es fecha/hora el último parámetro será su formato
	    		ultimoParametro = "\"dd/mm/aaaa [hh:mm:ss]\"";
	    		// Same rule: the literal has 23 chars with quotes, so 21 is passed as the length.
	    		parametroLongitud.append(ultimoParametro.length() - 2);
	    	} else if (formato.equalsIgnoreCase(FORMATO_NUMERICO) && (decimales > 0)) { // formato numerico

	    		tipoCampo = "numeroDec";

	    		// Rellenamos ambos parámetros
	    		decimal.append("\".\",").append(decimales).append(",\",\"");
	    		parametroLongitud.append(longitud).append(",").append(decimal.toString());
	    		ultimoParametro = String.valueOf(longitudExacta);
	    	} else if (formato.equalsIgnoreCase(FORMATO_NUMERICO) && (decimales == 0)) { // formato numérico
	    		tipoCampo = "numero";
	    		
	    		// Rellenamos ambos parámetros
	    		parametroLongitud.append(longitud);
	    		ultimoParametro = String.valueOf(longitudExacta);
	    	} else {
	    		StringBuilder mensajeExcepcion =
	    			new StringBuilder("Se ha utilizado el tipo de formato no válido \"");
	    		mensajeExcepcion.append(formato).append("\"");
	    		throw new JspTagException(mensajeExcepcion.toString());
	    	}

			codigo.append("// validador de campo tipo ").append(tipoCampo).append("\n");
			codigo.append("oFormulario.add(").append("f.").append(nombreCampo).append(",");
			codigo.append("\"").append(descripcion).append("\"").append(",");
			codigo.append(String.valueOf(obligatorio)).append(",").append("\"");
			codigo.append(tipoCampo).append("\"").append(",");
			codigo.append(parametroLongitud.toString()).append(",").append(ultimoParametro);
			codigo.append(");\n");
		}
		
		return codigo.toString();
	}
}
