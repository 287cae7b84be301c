package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.AutoText;

import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Esta clase representa un autotexto que se desea agregar a un informe. En principio ha sido pensada
 * para ser asociada a una instancia de <code>Informe</code> a través de su cabecera o su pie.
 * Los artefactos representan esencialmente la siguiente información:
 * <ul>
 *    <li>Posición dentro del informe (cabecera o pié).
 *    </li>
 *    <li>Alineación.
 *    </li>
 *    <li>Estilo.
 *    </li>
 *    <li>Tipo de autotexto (literal, fecha, fecha y hora, número de página, etc.).
 *    </li>
 * </ul>
 *<p/>
 * <p>La casuística a la hora de definir un texto automático es bastante amplia, considerando la variedad de los tipos que pueden adoptar. En general
 * esos tipos se pueden agruar en los siguientes grupos:
 *    <ul>
 *        <li>Tipos pre-definidos, que definen un patrón correspondiente a un tipo predeterminado. Estos tipos vienen representados por
 *          sendas constantes de tipo entero. Ejemplo <src>TEXTO_TIPO_FECHA_INFORME</src>.
 *        </li>
 *         <li>Tipo pre-definido que extrae el ID del usuario que está utilizando esta aplicación.
 *         </li>
 *         <li>Tipos a medida, que tienen como finalidad permitir incorporar a un informe cualquier literal simple o construido según el patrón
 *          descrito en <a href="https://jasperreports.svn.sourceforge.net/svnroot/jasperreports/trunk/jasperreports/docs/JasperApiGuide.pdf">https://jasperreports.svn.sourceforge.net/svnroot/jasperreports/trunk/jasperreports/docs/JasperApiGuide.pdf</a>.
 *         Estos tipos vienen representados por la constante interna<src>TEXTO_TIPO_TEXTO_LIBRE</src>. Ejemplo {@linkplain Cabecera Cabecera cabecera 1} =
 *         <pre>
 *         new Cabecera("Literal \"Informe prueba\". El número de página es $V{PAGE_NUMBER}.");
 *         </pre>
 *         Para utilizar este tipo de autotexto se requiere excepcionalmente un limpio conocimiento del funcionamiento del framework JasperReports y
 *         un ojo clínico.
 *         </li>
 *   </ul>
 *   </p>
  * @see Cabecera
 * @see Pie
 * @see EstiloEnumerado
 */
public class AutoTexto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each deprecated TEXTO_TIPO_ constant has the same value as its TIPO_ counterpart, so either
	 * name can be passed and getTipoOPatron can switch on the old names. If a value changes, both
	 * sets must change together.
	 */
	@Deprecated //Utilizar TIPO_FECHA_INFORME
	public static final int TEXTO_TIPO_FECHA_INFORME = 0;
	@Deprecated //Utilizar TIPO_FECHA_Y_HORA_INFORME
	public static final int TEXTO_TIPO_FECHA_Y_HORA_INFORME = 1;
	@Deprecated //Utilizar TIPO_HORA_INFORME
	public static final int TEXTO_TIPO_HORA_INFORME = 2;
	@Deprecated //Utilizar TIPO_PAGINA_X_BARRA_Y
	public static final int TEXTO_TIPO_PAGINA_X_BARRA_Y = 3;
	@Deprecated //Utilizar TIPO_PAGINA_X
	public static final int TEXTO_TIPO_PAGINA_X = 4;
	@Deprecated //Utilizar TIPO_PAGINA_X_DE_Y
	public static final int TEXTO_TIPO_PAGINA_X_DE_Y = 5;
	@Deprecated //Utilizar TIPO_TEXTO_LIBRE
	public static final int TEXTO_TIPO_TEXTO_LIBRE = 6;
	@Deprecated //Utilizar TIPO_ID_USUARIO
	public static final int TEXTO_TIPO_ID_USUARIO = 7;
	
	public static final int TIPO_FECHA_INFORME = 0;
	public static final int TIPO_FECHA_Y_HORA_INFORME = 1;
	public static final int TIPO_HORA_INFORME = 2;
	public static final int TIPO_PAGINA_X_BARRA_Y = 3;
	public static final int TIPO_PAGINA_X = 4;
	public static final int TIPO_PAGINA_X_DE_Y = 5;
	public static final int TIPO_TEXTO_LIBRE = 6;
	public static final int TIPO_ID_USUARIO = 7;

	/**
	 * Width used by the constructors that take no width, and whenever a width of zero or less is
	 * given.
	 */
	protected static final Integer ANCHO_POR_DEFECTO = 150;
	/** Ancho por defecto de la parte variable del autotexto. Se aplica a los autotextos de número de página.
	 */
	public static final Integer ANCHO_POR_DEFECTO_PARTE_VARIABLE = 75;

	/** El tipo de autotexto ID Usuario no es un tipo como los demás, y no viene contemplado en los framework JasperReports y DynamicJasper.
	 * Para que el generador de informes traduzca un autotexto con valor <code>message</code>
	 * en un autotexto con esta finalidad se requiere que <code>message</code> contenga el prefijo indicado por esta constante. 
	 */
	public static final String PREFIJO_IND_TXT_TIP_IDU = "fracc.prefijoQueIndicaQueEsteAutotextoRealmenteEsDeTipoTEXTO_TIPO_ID_USUARIO.";
	private AutoText autoText; //contiene el texto (en forma de messageKey), tipo de valor,  pattern SimpleDateFormat, ancho, estilo.
	/**
	 * Holds one of the TIPO_ values. For the String constructor it only records how the text was
	 * classified, because the AutoText is always built from the text itself.
	 */
	private int tipo;
	
	
	/**
	 * Crea un autotexto de tipo literal a partir de la cadena especificada, con la alineación a la derecha y utilizando el estilo por defecto, que implica
	 * que esté alineado a la izquierda (si no se modifica la alineación por defecto de la banda)..
	 * @param texto El texto correspondiente al autotexto.
	 * @param posicion Si el autotexto se posiciona en la banda {@link Cabecera Cabecera}({@link Cabecera#POSICION_CABECERA}) o en
	 * la banda {@link Pie Pie}({@link Pie#POSICION_PIE}).
	 * @throws IllegalStateException Si <src>texto</src> es nulo.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 * @see AutoTexto#AutoTexto(String, AlineacionBandaHorizontal, Integer, byte)
	 */
	public AutoTexto(String texto, byte posicion) {
		this(texto, AlineacionBandaHorizontal.DERECHA, ANCHO_POR_DEFECTO, posicion);
	}
	
	/**
	 * Crea un autotexto de tipo literal a partir de la cadena especificada y utilizando el estilo por defecto.
	 * @param texto El texto correspondiente al autotexto.
	 * @param posicion Si el autotexto se posiciona en la banda {@link Cabecera Cabecera}({@link Cabecera#POSICION_CABECERA}) o en
	 * la banda {@link Pie Pie}({@link Pie#POSICION_PIE}).
	 * @param alineacionHorizontal La alineación del autotexto.
	 * @throws IllegalStateException Si <src>texto</src> es nulo.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 * @see AutoTexto#AutoTexto(String, AlineacionBandaHorizontal, Integer, byte)
	 */
	public AutoTexto(String texto, AlineacionBandaHorizontal alineacionHorizontal, byte posicion) {
		this(texto, alineacionHorizontal, ANCHO_POR_DEFECTO, posicion);
	}
	
	/**
	 * Crea un autotexto de uno de los tipos descrtos por las constantes estáticas internas con
	 * el estilo por defecto y la alineación a la derecha.
	 * @param tipo El uno de los <code>TIPO_...</code> definidos en esta clase.
	 * @param posicion Si el autotexto se posiciona en la banda {@link Cabecera Cabecera}({@link Cabecera#POSICION_CABECERA}) o en
	 * la banda {@link Pie Pie}({@link Pie#POSICION_PIE}).
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 * @see AutoTexto#AutoTexto(int, AlineacionBandaHorizontal, Integer, byte)
	 */
	public AutoTexto(int tipo, byte posicion) {
		this(tipo, AlineacionBandaHorizontal.DERECHA, ANCHO_POR_DEFECTO, posicion);
	}
	
	/**
	 * Crea un autotexto de uno de los tipos descrtos por las constantes estáticas internas con
	 * el estilo por defecto.
	 * @param tipo El uno de los <code>TIPO_...</code> definidos en esta clase.
	 * @param posicion Si el autotexto se posiciona en la banda {@link Cabecera Cabecera}({@link Cabecera#POSICION_CABECERA}) o en
	 * la banda {@link Pie Pie}({@link Pie#POSICION_PIE}).
	 * @param alineacionHorizontal La alineación del autotexto.
	 * @throws IllegalStateException Si <src>alineacionHorizontal</src> es nulo.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 * @see AutoTexto#AutoTexto(int, AlineacionBandaHorizontal, Integer, byte)
	 */
	public AutoTexto(int tipo, AlineacionBandaHorizontal alineacionHorizontal, byte posicion) {
		this(tipo, alineacionHorizontal, ANCHO_POR_DEFECTO, posicion);
	}
	
	/**
	 * Crea un autotexto de tipo literal a partir de la cadena especificada. Independientemente del tipo de autotexto que se
	 * esté creando, siempre es posible especificar un ancho.
	 * <p/>
	 * Prefijado el siguiente texto en el caso de especificar del ID de usuario, se entiende de la
	 * siguiente manera según el contexto:
	 * <ul>
	 *    <li>Si el valor contiene el valor de {@link AutoTexto#PREFIJO_IND_TXT_TIP_IDU} y opcionalmente
	 *    aparece un complemento a continuación, se entiende que se desea un autotexto que extraiga dinámicamente el ID de usuario y, opcionalmente
	 *    el literal indicado por el complemento. Por ejemplo si el autotexto es de tipo ID de usuario y, por tanto, {@link #PREFIJO_IND_TXT_TIP_IDU}
	 *    es el prefijo correspondiente, entonces si se especifica <src>PREFIJO_IND_TXT_TIP_IDU + "Nombre de usuario"</src>, al generarse el informe se vería
	 *    el literal seguido del ID del usuario.
	 *    </li>
	 *    <li>
	 *     En caso contrario se entiende que es un autotexto de tipo literal simple, aunque la parte "Nombre de usuario" contenga un patrón, etc.
	 *    </li>
	 * </ul>
	 * </p>
	 * 
	 * @param texto El texto correspondiente al autotexto.
	 * @param posicion Si el autotexto se posiciona en la banda {@link Cabecera Cabecera}({@link Cabecera#POSICION_CABECERA}) o en
	 * la banda {@link Pie Pie}({@link Pie#POSICION_PIE}).
	 * @param alineacionHorizontal La alineación del autotexto.
	 * @param ancho El ancho en milímetros de la banda correspondiente al autotexto. Si es cero o negativo se aplica el ancho por defecto.
	 * @throws IllegalStateException Si <src>texto</src> es nulo.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto de tipo ID de usuario
	 * y no es posible hacerlo.
	 */
	public AutoTexto(String texto, AlineacionBandaHorizontal alineacionHorizontal, Integer ancho, byte posicion) {
		final String METODO = "new AutoTexto()";
		// The null check must come before the width test. Unboxing a null ancho in that test would
		// throw a NullPointerException instead of the error raised by this check.
		DevHelper.comprobarArgumentosNulos(new String[] {"texto", "alineacionHorizontal", "ancho"}, 
				new Object[] {texto, alineacionHorizontal, ancho}
				, METODO);
		
		// For example, a width of 0 or -10 becomes 150, and a warning is logged.
		if (ancho <= 0) { //se establece un ancho por defecto.
			Traza.warn("FRACC.GIN", Cabecera.class, METODO, "No es posible especificar un ancho " +
					"negativo o cero. Se aplicará el ancho por defecto.");
			ancho = ANCHO_POR_DEFECTO;
		}
		
		// The prefix is searched for anywhere in the text, but the branch below always drops the
		// first PREFIJO_IND_TXT_TIP_IDU.length() characters. The complement is therefore kept
		// whole only when the text starts with the prefix.
		if (texto.contains(PREFIJO_IND_TXT_TIP_IDU)) {
			if (texto.length() > PREFIJO_IND_TXT_TIP_IDU.length()) {
				texto = texto.substring(PREFIJO_IND_TXT_TIP_IDU.length());
			} else {
				// A text that is exactly the prefix leaves an empty message, with no literal
				// beside the user ID.
				texto = "";
			}
			
			this.tipo = AutoTexto.TIPO_ID_USUARIO;
		} else if (texto.contains("dd/MM/yyyy HH:mm:ss")) {
			this.tipo = AutoTexto.TIPO_FECHA_Y_HORA_INFORME;
		} else if (texto.contains("dd/MM/yyyy")) {
			this.tipo = AutoTexto.TIPO_FECHA_INFORME;
		} else if (texto.contains("HH:mm:ss")) {
			this.tipo = AutoTexto.TIPO_HORA_INFORME;
		} else {
			this.tipo = AutoTexto.TIPO_TEXTO_LIBRE;
		}
		
		// Whatever tipo was detected, the text goes into the AutoText as its message. The date and
		// time patterns found above only set tipo.
		autoText = new AutoText(texto, posicion, alineacionHorizontal.getHorizontalBandAlignment(), ancho);
	}
	
	/**
	 * Crea un autotexto de uno de los tipos descritos por las constantes estáticas internas <code>TIPO_...</code>.
	 * Independientemente del tipo de autotexto que se esté creando, siempre es posible especificar un ancho.
	 * @param tipo El uno de los <code>TIPO_...</code> definidos en esta clase.
	 * @param posicion Si el autotexto se posiciona en la banda {@link Cabecera Cabecera}({@link Cabecera#POSICION_CABECERA}) o en
	 * la banda {@link Pie Pie}({@link Pie#POSICION_PIE}).
	 * @param alineacionHorizontal La alineación del autotexto.
	 * @param ancho El ancho en milímetros de la banda correspondiente al autotexto. Si es cero o negativo se aplica el ancho por defecto.
	 * @throws IllegalStateException Si <src>alineacionHorizontal</src> o <src>ancho</src> son nulos.
	 * @throws IllegalArgumentException Si <src>tipo</src> es <code>TIPO_TEXTO_LIBRE</code> o en caso de que no sea posible crearlo.
	 */
	public AutoTexto(int tipo, AlineacionBandaHorizontal alineacionHorizontal, Integer ancho, byte posicion) {
		final String METODO = "new AutoTexto()";
		DevHelper.comprobarArgumentosNulos(new String[] {"alineacionHorizontal", "ancho"}, 
				new Object[] {alineacionHorizontal, ancho},METODO);
		if (ancho <= 0) {
			ancho = ANCHO_POR_DEFECTO;
			Traza.warn("FRACC.GIN", Pie.class, METODO, "No es posible especificar un ancho " +
					"negativo o cero. Se aplicará el ancho por defecto.");
		}
		
		// TIPO_TEXTO_LIBRE has no text to build from, so it is rejected before any AutoText is
		// created.
		if (tipo == AutoTexto.TIPO_TEXTO_LIBRE) {
			throw new IllegalArgumentException("Este constructor no se puede utilizar para los autotextos con " +
					"tipo=TEXTO_TIPO_TEXTO_LIBRE, ya que no se le proporciona ningún texto. Para esos autotextos " +
					"es necesario utilizar alguno de los constructores que tienen una cadena como argumento.");
		} else if (tipo == AutoTexto.TIPO_FECHA_INFORME
				 || tipo == AutoTexto.TIPO_FECHA_Y_HORA_INFORME
				 || tipo == AutoTexto.TIPO_HORA_INFORME) {
			// Type 3 is the date kind. Here getTipoOPatron yields the date pattern (1 date, 2
			// time, 3 date and time), which getTipoFromAutoTextByte reads back.
			autoText = new AutoText(AutoText.AUTOTEXT_CREATED_ON, posicion, alineacionHorizontal.getHorizontalBandAlignment(),
					getTipoOPatron(tipo), ancho);
		} else if (tipo == AutoTexto.TIPO_ID_USUARIO) {
			// The user ID kind is built with an empty message. No prefix is needed because tipo is
			// given explicitly.
			autoText = new AutoText("", posicion, alineacionHorizontal.getHorizontalBandAlignment(), ancho);
		} else {
			// Page number kinds, and any other int, land here. getTipoOPatron gives the AutoText
			// type (0 for X de Y, 1 for X/Y, 2 for X), passed together with the fixed byte 1 and a
			// variable part 75 wide.
			autoText = new AutoText(getTipoOPatron(tipo), posicion, 
				alineacionHorizontal.getHorizontalBandAlignment(), (byte) 1, 
				ancho, ANCHO_POR_DEFECTO_PARTE_VARIABLE);
		}
		
		// Reads the kind back from the built AutoText and throws if it differs from tipo. For
		// example, tipo 9 takes getTipoOPatron's default of 2, comes back as TIPO_PAGINA_X (4) and
		// is rejected.
		this.tipo = getTipoFromAutoTextByte(tipo);
	}

	protected AutoText getAutoText() {
		return autoText;
	}
	
	public int getTipo() {
		return tipo;
	}

	/**
	 * @return Una cadena representando una clave para recuperar el 
	 * literal del autotexto. Ejemplo "fracc.autotext.TEXTO_TIPO_NUMERO_PAGINA_DE.textoallado". <code>getLiteral()</code>
	 * no garantiza que la clave devuelta exista en el <code>ResourceBundle</code>.
	 */
	public String getLiteral() {
		return autoText.getMessageKey();
	}
	/**
	 * Cambia la <code>messageKey</code> del autoText. Las justificaciones de esto son las mismas que las
     * explicadas en {@linkplain EstiloEnumerado#setPattern(int, String)}.
	 * @param literal String que contiene la clave messageKey.
	 */
	protected void setLiteral(String literal) {
		autoText.setMessageKey(literal);
	}
	
	public AlineacionBandaHorizontal getAlineacionBandaHorizontal() {
		return new AlineacionBandaHorizontal(autoText.getAlignment());
	}
	
	public void setAlineacionBandaHorizontal(AlineacionBandaHorizontal alineacionBandaHorizontal) {
		autoText.setAlignment(alineacionBandaHorizontal.getHorizontalBandAlignment());
	}
	
	public void setEstilo(Estilo estilo) {
		// The stored style is taken from the result of clonar(), not from the caller's Estilo. A
		// null estilo throws NullPointerException.
		final Estilo estiloClonado = estilo.clonar();
		autoText.setStyle(estiloClonado.getDJStyle().getStyle());
	}
	
	public Estilo getEstilo() {
		// Returns null while no style has been set. Otherwise a new Estilo wrapping the stored
		// style is built on every call.
		Estilo estilo = null;
		if(autoText.getStyle() != null) {
			estilo = new Estilo(new DJStyle(autoText.getStyle()));
		}
		return estilo;
	}

	/**
	 * Traduce un tipo de esta clase al tipo o patrón de <code>AutoText</code> que le corresponde.
	 */
	protected static byte getTipoOPatron(final int tipo) {
		// This -128 is never returned, because every case, default included, overwrites it.
		byte tipoOPatron = (byte) -128;
		
		// The same byte means a date pattern for the date kinds and an AutoText type for the page
		// kinds. For example, 1 is the date pattern for TIPO_FECHA_INFORME and the X/Y page type
		// for TIPO_PAGINA_X_BARRA_Y.
		switch(tipo) {
			case AutoTexto.TEXTO_TIPO_FECHA_INFORME:
				tipoOPatron = AutoText.PATTERN_DATE_DATE_ONLY;
				break;
			case AutoTexto.TEXTO_TIPO_FECHA_Y_HORA_INFORME:
				tipoOPatron = AutoText.PATTERN_DATE_DATE_TIME;
				break;
			case AutoTexto.TEXTO_TIPO_HORA_INFORME:
				tipoOPatron = AutoText.PATTERN_DATE_TIME_ONLY;
				break;
			case AutoTexto.TEXTO_TIPO_PAGINA_X_BARRA_Y:
				tipoOPatron = AutoText.AUTOTEXT_PAGE_X_SLASH_Y;
				break;
			case AutoTexto.TEXTO_TIPO_PAGINA_X:
				tipoOPatron = AutoText.AUTOTEXT_PAGE_X;
				break;
			case AutoTexto.TEXTO_TIPO_PAGINA_X_DE_Y:
				tipoOPatron = AutoText.AUTOTEXT_PAGE_X_OF_Y;
				break;
			case AutoTexto.TIPO_TEXTO_LIBRE:
				tipoOPatron = AutoText.AUTOTEXT_CUSTOM_MESSAGE;
				break;
			case AutoTexto.TIPO_ID_USUARIO:
				tipoOPatron = AutoText.AUTOTEXT_CUSTOM_MESSAGE;
				break;
			// Unknown kinds map to 2, which getTipoFromAutoTextByte turns into TIPO_PAGINA_X. They
			// then fail the final consistency check.
			default:
				tipoOPatron = AutoText.AUTOTEXT_PAGE_X;
		}
		
		return tipoOPatron;
	}
	
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");		
		sb.append(getClass().getName()).append(" >>> [");
        sb.append(ToStringBuilder.reflectionToString(this)).append("]");
        sb.append("}");
		
		return sb.toString();
	}
	
	/**
	 * Devuelve el tipo de autotexto de esta clase que corresponde al tipo y patrón del autotext de DynamicJasper,
	 * comprobando que coincide con el tipo solicitado.
	 * @param tipo Uno entre cualquiera de los tipos de autotexto.
	 */
	private int getTipoFromAutoTextByte(final Integer tipo) {
		// Stays 0 (TIPO_FECHA_INFORME) when the AutoText reports an unexpected type or date
		// pattern. In that case the final check passes only if tipo is 0.
		Integer tipoAAsignar = 0;
		switch(autoText.getType()) {
			case AutoText.AUTOTEXT_PAGE_X_OF_Y:
				tipoAAsignar = TEXTO_TIPO_PAGINA_X_DE_Y;
				break;
			case AutoText.AUTOTEXT_PAGE_X_SLASH_Y:
				tipoAAsignar = TEXTO_TIPO_PAGINA_X_BARRA_Y;
				break;
			case AutoText.AUTOTEXT_PAGE_X:
				tipoAAsignar = TEXTO_TIPO_PAGINA_X;
				break;
			case AutoText.AUTOTEXT_CREATED_ON:
				switch(autoText.getPattern()) {
					case AutoText.PATTERN_DATE_DATE_ONLY:
						tipoAAsignar = AutoTexto.TEXTO_TIPO_FECHA_INFORME;
						break;
					case AutoText.PATTERN_DATE_TIME_ONLY:
						tipoAAsignar = AutoTexto.TEXTO_TIPO_HORA_INFORME;
						break;
					case AutoText.PATTERN_DATE_DATE_TIME:
						tipoAAsignar = AutoTexto.TEXTO_TIPO_FECHA_Y_HORA_INFORME;
						break;
					default:
						//No debe pasar
				}
				break;
			case AutoText.AUTOTEXT_CUSTOM_MESSAGE:
				// Type 4 is the custom message kind, used by both the text constructor and the
				// user ID kind.
				if (tipo != TIPO_TEXTO_LIBRE && tipo != TIPO_ID_USUARIO) {
					throw new IllegalArgumentException("Los autotextos definidos como AutoText.AUTOTEXT_CUSTOM_MESSAGE sólo pueden ser" +
							" del tipo TEXTO_TIPO_TEXTO_LIBRE o TEXTO_TIPO_ID_USUARIO");
				}
				
				// Reuses the tipo object itself, so the reference comparison below treats the two
				// as equal.
				tipoAAsignar = tipo;
				break;
			default:
				//No debe pasar
		}
		
		// Both sides are Integer, so != compares references. It gives the intended result because
		// the assigned values 0 to 7 come from the Integer cache, and case 4 reuses tipo itself.
		if (tipoAAsignar != tipo) {
			throw new IllegalArgumentException("Se produjo una incongruencia que podría hacer funcionar de forma incoherente al " +
					"generador de informes.");
		}
		
		return tipoAAsignar;
	}
}
