package ip2.comun.validaciones.vista.utilidades;

/**
 * Esta clase define las constantes a utilizar por la clase CFormulario.
 *
 */
public class Constantes  {
/**
    * No debe de poder ser instanciada.
    */ 
	private Constantes() {
      // Private so the class holds only static constants and is never instantiated.
      super();
   }

	/**
	 * Constante para definir qué validación alfanumérica se va a hacer.
	 * @deprecated
	 */
	@Deprecated
	public static final String FORMATO_ALFANUMERICO = "A";
	
	/**
	 * Constante para definir qué validación de números se va a hacer.
	 * @deprecated
	 */
	@Deprecated
	public static final String FORMATO_NUMERICO = "N";
	
	/**
	 * Constante para definir qué validación de fechas se va a hacer.
	 * @deprecated
	 */
	@Deprecated
	public static final String FORMATO_FECHA = "F";

   /**
    * Constante para definir qué validación de fecha/hora se va a hacer.
    * @deprecated
    */
   @Deprecated
   public static final String FORMATO_FECHA_HORA = "R";
   
	/**
	 * Constante para definir qué validación del select se va a hacer.
	 * @deprecated
	 */
	@Deprecated
	public static final String FORMATO_SELECT= "S";

	/**
	 * Constante para definir qué validación del email se va a hacer.
	 * @deprecated
	 */
	@Deprecated
	public static final String FORMATO_EMAIL= "E";
	/** Contiene el nombre del archivo que se va a importar que tiene el 
	   * código JavaScript de CFormulario. 
	   * @deprecated
	   */	
	@Deprecated
	public static final String LIBRERIA_JS_CFORMULARIO = "js/CFormulario.js";	
	
	/** 
	 * Contiene el nombre del archivo que se va a importar que contiene ciertas 
	 * funciones JavaScript de validación.
	 * @deprecated
	 */
	@Deprecated
	public static final String LIBRERIA_JS_VALIDACIONES = 
																"js/validaciones.js";	
	
	/** 
	 * Contiene el nombre del archivo que se va a importar que contiene ciertas 
	 * funciones JavaScript generales.
	 * @deprecated
	 */
	@Deprecated
	public static final String LIBRERIA_JS_FUNGENERALES = 
																"js/funGenerales.js";		



}
