package ip2.fracc.core;

/**
 * Esta clase mantiene las constantes globales de la aplicación FRACC.
 */
public class FraccConstantesGlobales {

	/** Atributo de Contexto de Aplicación que indica que la aplicación ha arrancado correctamente. */
	public static final String	APLICACION_LEVANTADA = "APLICACION_LEVANTADA";

	/** Juego de caracteres por defecto. **/
	public static final String JUEGO_DE_CARACTERES_POR_DEFECTO = "windows-1252";
	
	/**
	 * Constructor privado para evitar la instanciación de esta clase.
	 */
	private FraccConstantesGlobales() {
	}

}
