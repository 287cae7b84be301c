package ip2.comun.ayuda.utilidades;

/**
 *
 * Clase que almacena las constantes que van a usar en el sistema
 */
public class Constantes {

    // **************************************************************************************
    //
    // DEFINICION DE CODIGOS DE TIPOS DE PRECARGAS
    // **************************************************************************************
    public static final String CODTPREC_AYUDABD = "1";
    public static final String CODTPREC_MENU = "2";
    public static final String CODTPREC_PIE = "3";
    public static final String CODTPREC_REDIRECT = "4";
    public static final String CODTPREC_HTML = "5";

    // **************************************************************************************
    // DEFINICION DE LAS RUTAS DE LAS PLANTILLAS XSL
    // **************************************************************************************
    public static final String PLANTILLA_MENU = "/ayuda/Menu.xsl";
    public static final String PLANTILLA_PIE = "/ayuda/Pie.xsl";
    public static final String PLANTILLA_AYUDABD = "/ayuda/Ayuda.xsl";

    // **************************************************************************************
    // DEFINICION DEL CODIGO DE INDICADOR DE PLANTILLA
    // **************************************************************************************
    public static final String INDPTLL = "1";

    // **************************************************************************************
    // DEFINE EL TIEMPO DE CACHE DE LOS RESULTADOS DE LAS PRECARGAS (SEGUNDOS)
    // **************************************************************************************
    public static final long TIME_CACHE = 1800;

    // **************************************************************************************
    //
    // DEFINICION DE SEPARADORES
    // **************************************************************************************
    public static final String SEPARADOR = " ";
    /**
     * Its presence anywhere in a URL is what makes esUrlParteDoc return true.
     */
    public static final String SEPARADOR_URL = "#";
    
    	// **************************************************************************************
	// DEFINE LA EXTENSION DEL FICHERO COMPRIMIDO
	// **************************************************************************************    	
    public final static String EXT_COMPRIM = "zip";

    
		// **************************************************************************************
		// CLAVES DE CONFIGURACION DE LA AYUDA
		// **************************************************************************************
		public final static String DIR_AYUDA  = "DIR_AYUDA";
		/**
		 * Unlike the entries around it, this holds a folder-name suffix rather than a
		 * configuration key name.
		 */
		public final static String CARPETA_RECURSOS_HTML = "_archivos";
		public final static String URL_AYUDA = "URL_AYUDA";
		
		/**
		 * Each key's value is its own name, so renaming a constant's value changes the lookup key.
		 */
		public final static String MAX_LONGITUD_AYUDA= "MAX_LONGITUD_AYUDA";
}
