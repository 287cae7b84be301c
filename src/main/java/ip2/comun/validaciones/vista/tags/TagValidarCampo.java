package ip2.comun.validaciones.vista.tags;

import ip2.comun.utilidades.traduccion.Traducible;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Esta clase permite generar el código javascript para realizar validaciones sobre un formulario
 * mediante las funciones de las librerías de funciones generales
 * 
 * Atributos Obligatorios:
 * 		- nombreCampo <String> = Nombre por el cual se identificará al campo de formulario que será
 *  																								validado
 * 		- descripcion <String> = Descripción con la que se identificará al campo que será validado
 * 																	si se muestra en pantalla en caso de error
 * 		- formato <String> = Formato que el campo deberá respetar para considerar satisfactoria la
 *  																								validación
 * Atributos Opcionales :
 * 		- obligatorio <boolean> = Indica si el campo será obligatorio para realizar al validación (default false)
 * 		- longitud <Integer> = Indica la longitud máxima del campo que será validado (default MAX_VALUE)
 * 		- decimales <Integer> = Indica el número de decimales usados si el formato es numérico (default 0)
 * 		- longitudExacta <boolean> = Indica si la longitud del campo a validar deberá ser exacta (default false)
 * 		
 * 		NOTA: - Este Tag deberá estar SIEMPRE incluido dentro de un Tag que o bien en su atributo 
 * 						"nombreformulario" debe recibir el valor correcto (TagFormulario), o bien debe recibir
 * 																						como atributo una
 * 																						instancia de una clase que heredera de la clase CFormuario
 * 						Ejemplos:
 * 									<fracc:TagFormulario naction="/Entidad.do" nombreformulario="Entidad">
																		<fracc:TagValidarCampo />
																</fracc:TagFormulario>
 *  									<fracc:TagFormulario naction="/Entidad.do" formulario="ip2.miempresa.TuClase()">
 *  																	<fracc:TagValidarCampo />
 *  													</fracc:TagFormulario>
 * 						- Este tag deberá usarse dentro de un Tag TagGrupoValidaciones
 */

public class TagValidarCampo extends TagSupport implements Traducible {

	private static final long serialVersionUID = 1L;

	private TagGrupoValidaciones parent; // Tag padre

	String nombreCampo; // Nombre al que se identificará al campo a validar
	String descripcion; // Etiqueta que se mostrará si el validador muestra al usuario algun error
	Boolean obligatorio = false; // Indica si el campo es obligatorio
	String formato; // Formato que deberá respetar el campo
	Integer longitud; // Longitud máxima del campo
	Boolean longitudExacta = false; // Habilitaría la longitud exacta defecto (false)
	Integer decimales; // Indica el número de decimales utilizado si el campo es numérico
	String controlDecimales; // Indica el campo sobre el que se hará un control a la hora de introducir los decimales

	// Atributos del Tag para poder tratar la traducción del texto de descripción.
	String bundle;
	String claveDescripcion;

	//-- Fin de los atributos del Tag

	@Override
	public int doStartTag() throws JspTagException {
		// This finds the nearest enclosing TagGrupoValidaciones, not only the direct parent.
		// Without one the tag fails at once, before doEndTag uses parent.
		this.parent = (TagGrupoValidaciones) findAncestorWithClass(this, TagGrupoValidaciones.class);
		if (this.parent == null) {
			throw new JspTagException("El tag debe estar dentro del Tag TagGrupoValidaciones");
		}
		// The body is skipped; the tag only contributes its attributes.
		return SKIP_BODY; // Para que el cuerpo no pueda utilizar otros tags
	}
	
	@Override
	public int doEndTag() throws JspTagException {
		try {
			// Valores por defecto:
			longitud = longitud == null ? Integer.MAX_VALUE : longitud;
			decimales = decimales == null ? 0 : decimales;
			// The text comes from descripcion or from claveDescripcion, and it is the value
			// written into the generated call.
			String tradDescripcion = TagHelper.getMessageDeAtributoOClave(this.descripcion,
																	this.claveDescripcion, true);

			// Acumulador para todo el código que será generado al ejecutar este método
			StringBuilder codigoGenerado = new StringBuilder("");
			// This is checked before any output, so nothing is written when the parent takes its
			// fields from the bean.
			if (this.parent.usaDatosDelBean()) {
				throw new JspTagException("No se puede utilizar este tag si en su tag padre"
						+ " (TagGrupoValidaciones) se utiliza el bean como origen de los campos a validar");
			}
			// Parte donde el validador comprueba el tipo de formato que debe utilizar
			// en base a los parámetros que se le han enviado y genera el código validador
			
			String tipoCampo 			= "";
			String paramLongExOFormatoFec 	= "";
			
			StringBuilder decimal 				= new StringBuilder("");
			StringBuilder longitudCampo 		= new StringBuilder("");
			
			// formato is required and compared ignoring case. Unlike the group tag, S (select) is
			// accepted here; E and other values throw.
			if (formato.equalsIgnoreCase(TagGrupoValidaciones.FORMATO_ALFANUMERICO)) { // formato alfanumérico
	    		tipoCampo = "datos"; 
	    	
	    		// Si el formato es alfanumérico el último parámetro será longitudExacta
	    		longitudCampo.append(longitud);
	    		paramLongExOFormatoFec = String.valueOf(longitudExacta);
	    		
	    	} else if (formato.equalsIgnoreCase(TagGrupoValidaciones.FORMATO_FECHA)) { // formato fecha
	    		tipoCampo = "fecha";
	    		
	    		// Si el formato es fecha el último parámetro será su formato
	    		paramLongExOFormatoFec = "\"dd/mm/aaaa\"";
	    		// The quoted literal has 12 chars, so the length is 10.
	    		longitudCampo.append(paramLongExOFormatoFec.length() - 2);
	    		
	    	} else if (formato.equalsIgnoreCase(TagGrupoValidaciones.FORMATO_FECHA_HORA)) { // formato fecha/hora
	    		tipoCampo = "fechahora";
	    		
	    		// Si el formato es fecha/hora el último parámetro será su formato
	    		paramLongExOFormatoFec = "\"dd/mm/aaaa [hh:mm:ss]\"";
	    		// The quoted literal has 23 chars, so the length is 21.
	    		longitudCampo.append(paramLongExOFormatoFec.length() - 2);

	    	} else if (formato.equalsIgnoreCase(TagGrupoValidaciones.FORMATO_NUMERICO) && (decimales.intValue() > 0)) { // formato numerico

	    		tipoCampo = "numeroDec";

	    		// Rellenamos ambos parámetros
	    		decimal.append("\".\",").append(decimales).append(",\",\"");
	    		longitudCampo.append(longitud).append(",").append(decimal.toString());
	    		paramLongExOFormatoFec = String.valueOf(longitudExacta);
	    		
	    	} else if (formato.equalsIgnoreCase(TagGrupoValidaciones.FORMATO_NUMERICO) && (decimales.intValue() == 0)) { // formato numérico
	    		tipoCampo = "numero";
	    		
	    		// Rellenamos ambos parámetros
	    		longitudCampo.append(longitud);
	    		// Unlike the group tag, plain numbers pass "." before longitudExacta, for example
	    		// oFormulario.add(f.importe,"Importe",false,"numero",5,".", false);
	    		paramLongExOFormatoFec = "\".\", " + String.valueOf(longitudExacta);
	    		
	    	} else if (formato.equalsIgnoreCase(TagGrupoValidaciones.FORMATO_SELECT)) { // formato select
	    		tipoCampo = "select";
	    		
	    		longitudCampo.append(longitud);
	    		paramLongExOFormatoFec = String.valueOf(longitudExacta);
	    	} else {
	    		StringBuilder mensajeExcepcion =
	    			new StringBuilder("Se ha utilizado el tipo de formato no válido \"");
	    		mensajeExcepcion.append(formato).append("\"");
	    		throw new JspTagException(mensajeExcepcion.toString());
	    	}
			codigoGenerado.append("// Validador de campo tipo ").append(tipoCampo).append(" \n");
			
			codigoGenerado.append("      oFormulario.add(").append("f.").append(nombreCampo).append(",");
			codigoGenerado.append("\"").append(tradDescripcion).append("\"").append(",");
			codigoGenerado.append(String.valueOf(obligatorio)).append(",").append("\"");
			codigoGenerado.append(tipoCampo).append("\"").append(",");
			codigoGenerado.append(longitudCampo.toString()).append(",").append(paramLongExOFormatoFec);
			// controlDecimales is added only when set, as an extra quoted last argument, e.g.
			// ...,false,"decimalesImporte");
			codigoGenerado.append((controlDecimales == null) ? "" : ",");
			codigoGenerado.append((controlDecimales == null) ? "" : ("\"" + controlDecimales + "\""));
			codigoGenerado.append(");\n");
			
			pageContext.getOut().print(codigoGenerado.toString());
			return EVAL_PAGE;
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	/////////////// Setters de los atributos del Tag /////////////////
	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}
	
	public String getNombreCampo() {
		return this.nombreCampo;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public void setObligatorio(Boolean obligatorio) {
		this.obligatorio = obligatorio;
	}
	
	public void setFormato(String formato) {
		this.formato = formato;
	}
	
	public void setLongitud(Integer longitud) {
		this.longitud = longitud;
	}
	
	public void setLongitudExacta(Boolean longitudExacta) {
		this.longitudExacta = longitudExacta;
	}
	
	public void setDecimales(Integer decimales) {
		this.decimales = decimales;
	}

	/**
	 * @param bundle es el nombre del recurso de claves que se utilizarán para localizar el texto.
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	/**
	 * @param claveDescripcion es la clave (heredada) que utilizará el bundle para localizar el texto
	 */
	public void setClaveDescripcion(String claveDescripcion) {
		this.claveDescripcion = claveDescripcion;
	}
	
	/**
	 * @param controlDecimales es el campo donde introducir los decimales
	 */
	public void setControlDecimales(String controlDecimales) {
		this.controlDecimales = controlDecimales;
	}
	
	/////////////// FIN Setters de los atributos del Tag /////////////////

}
