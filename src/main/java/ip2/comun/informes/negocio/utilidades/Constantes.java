package ip2.comun.informes.negocio.utilidades;

import ip2.fracc.vista.comun.TagHelper;

/**
 * Constantes usadas por las clases que implementan la lógica
 * de negocio de informes
 */
public class Constantes {
    
    /** ID del mensaje funcional */
    public static final String ID_MENSAJE_FUNCIONAL_GIN = "FRACC.GIN.FUN.001";

    /** ID del mensaje de la traza */
    public static final String ID_TRAZA_GIN = "FRACC.GIN";
    
    /** ID del grupo de plantillas a las que se accede desde la GUI de composición de informe */
    public static final String ID_GRUPO_PLANTILLAS_CREADAS_DESDE_GUI_COMPONER_INFORME = "FRACC.CONSU";
    
    /** Mensaje que se genera cuando no se pueden acceder a las propiedades que definen los informes por defecto */
    public static final String MENSAJE_PROBLEMA_PROPERTIES = "No se pudieron localizar las propiedades que definen el "
        + "informe por defecto por lo que se utilizarán las que FRACC tiene definidas";
    
    /** Alto de la cabecera de columna */
    public static final int ALTO_CABECERA_COLUMNAS_POR_DEFECTO = 30;
    
    /** Constante que se emplea para indicar que no se ha específicado un elemento */
    public static final int SIN_ESPECIFICAR_ELEMENTO = -1;
    
    /** Constante que se emplea para indicar que el elemento es la cabecera de un informe */
    public static final int ELEMENTO_TIPO_CABECERA_INFORME = 0;
    
    /** Constante que se emplea para indicar que el elemento es un título */
    public static final int ELEMENTO_TIPO_TITULO = 1;
    
    /** Constante que se emplea para indicar que el elemento es un subtítulo */
    public static final int ELEMENTO_TIPO_SUBTITULO = 2;
    
    /** Constante que se emplea para indicar que el elemento es una cabecera de columna */
    public static final int ELEMENTO_TIPO_CABECERA_COLUMNA = 3;
    
    /** Constante que se emplea para indicar que el elemento es el detalle de una columna */
    public static final int ELEMENTO_TIPO_DETALLE_COLUMNA = 4;
    
    /** Constante que se emplea para indicar que el elemento es un pie de informe */
    public static final int ELEMENTO_TIPO_PIE_INFORME = 6;
    
    /** Constante que se emplea para indicar que el elemento es el de filas impares */
    public static final int ELEMENTO_TIPO_FILAS_IMPARES = 7;
    
    /** Constante que se emplea para indicar que el elemento es el de una operación totalizadora */
    public static final int ELEMENTO_TIPO_OPERACION_TOTALIZADORA = 8;
    
    /** Constante que se emplea para indicar que se está comparando los estilos de cabecera */
    public static final int COMPARADOR_ESTILOS_CABECERA = 100;
    
    /** Constante que se emplea para indicar que se está comparando los estilos del detalle del informe */
    public static final int COMPARADOR_ESTILOS_DETALLE = 200;

    /** Constante que se emplea para indicar que se está comparando los estilos de totalización */
    public static final int COMPARADOR_ESTILOS_TOTALIZACION = 300;
    
    /** Constante que se emplea para indicar que se está comparando el color del fondo */
    public static final int COMPARADOR_COLOR_FONDO_ESTILOS_CABECERA = 101;

    /** Constante que se emplea para indicar que se está comparando el color del texto */
    public static final int COMPARADOR_COLOR_TEXTO_ESTILOS_CABECERA = 102;

    /** Constante que se emplea para indicar que se está comparando el color del borde */
    public static final int COMPARADOR_COLOR_BORDE_ESTILOS_CABECERA = 103;

    /** Constante que se emplea para indicar que se está comparando la fuente */
    public static final int COMPARADOR_FUENTE_ESTILOS_CABECERA = 104;
    
    /** Constante que se emplea para indicar que se está comparando el borde */
    public static final int COMPARADOR_BORDE_ESTILOS_CABECERA = 105;
    
    /** Constante que se emplea para indicar que se está comparando el borde superior */
    public static final int COMPARADOR_BORDE_SUPERIOR_ESTILOS_CABECERA = 106;
    
    /** Constante que se emplea para indicar que se está comparando el borde inferior */
    public static final int COMPARADOR_BORDE_INFERIOR_ESTILOS_CABECERA = 107;
    
    /** Constante que se emplea para indicar que se está comparando el borde derecho */
    public static final int COMPARADOR_BORDE_DERECHO_ESTILOS_CABECERA = 108;
    
    /** Constante que se emplea para indicar que se está comparando el borde izquierdo */
    public static final int COMPARADOR_BORDE_IZQUIERDO_ESTILOS_CABECERA = 109;
    
    /** Constante que se emplea para indicar que se está comparando el padding de la cabecera */
    public static final int COMPARADOR_PADDING_ESTILOS_CABECERA = 110;
    
    
    /** Constante que se emplea para indicar que se está comparando el padding derecho de la cabecera */
    public static final int COMPARADOR_PADDING_DERECHO_ESTILOS_CABECERA = 113;
    
    /** Constante que se emplea para indicar que se está comparando el padding izquierdo de la cabecera */
    public static final int COMPARADOR_PADDING_IZQUIERDO_ESTILOS_CABECERA = 114;

    /** Constante que se emplea para indicar que se está comparando la transparencia */
    public static final int COMPARADOR_TRANSPARECIA_ESTILOS_CABECERA = 115;
    
    /** Constante que se emplea para indicar que se está comparando el alineamiento vertical */
    public static final int COMPARADOR_ALINEACION_VERTICAL_ESTILOS_CABECERA = 116;
    
    /** Constante que se emplea para indicar que se está comparando el alineamiento horizontal */
    public static final int COMPARADOR_ALINEACION_HORIZONTAL_ESTILOS_CABECERA = 117;
    
    /** Constante que se emplea para indicar que se está comparando la rotación */
    public static final int COMPARADOR_ROTACION_ESTILOS_CABECERA = 118;
    
    /** Constante que se emplea para indicar que se está comparando el patrón del dato */
    public static final int COMPARADOR_PATRON_DATO_ESTILOS_CABECERA = 119;
    
    /** Constante que se emplea para indicar que se está comparando la ventana de estiramiento*/
    public static final int COMPARADOR_ESTIRAMIENTO_ESTILOS_CABECERA = 120;

    /** Constante que se emplea para indicar que se está comparando operaciones totalizadoras*/
    public static final int COMPARADOR_OPERACIONES_TOTALIZADORAS = 121;
    
    
    /** Constante que se emplea para indicar que se está comparando el color del fondo del detalle */
    public static final int COMPARADOR_COLOR_FONDO_ESTILOS_DETALLE = 201;
    
    /** Constante que se emplea para indicar que se está comparando el color del texto del detalle */
    public static final int COMPARADOR_COLOR_TEXTO_ESTILOS_DETALLE = 202;
    
    /** Constante que se emplea para indicar que se está comparando el color del borde del detalle */
    public static final int COMPARADOR_COLOR_BORDE_ESTILOS_DETALLE = 203;
    
    /** Constante que se emplea para indicar que se está comparando la fuente del detalle */
    public static final int COMPARADOR_FUENTE_ESTILOS_DETALLE = 204;

    /** Constante que se emplea para indicar que se está comparando el borde del detalle */
    public static final int COMPARADOR_BORDE_ESTILOS_DETALLE = 205;
    
    /** Constante que se emplea para indicar que se está comparando el borde superior del detalle*/
    public static final int COMPARADOR_BORDE_SUPERIOR_ESTILOS_DETALLE = 206;
    
    /** Constante que se emplea para indicar que se está comparando el borde inferior del detalle */
    public static final int COMPARADOR_BORDE_INFERIOR_ESTILOS_DETALLE = 207;
    
    /** Constante que se emplea para indicar que se está comparando el borde derecho del detalle */
    public static final int COMPARADOR_BORDE_DERECHO_ESTILOS_DETALLE = 208;
    
    /** Constante que se emplea para indicar que se está comparando el borde izquierdo del detalle */
    public static final int COMPARADOR_BORDE_IZQUIERDO_ESTILOS_DETALLE = 209;
    
    /** Constante que se emplea para indicar que se está comparando el padding del detalle */
    public static final int COMPARADOR_PADDING_ESTILOS_DETALLE = 210;
     
    /** Constante que se emplea para indicar que se está comparando el padding derecho del detalle */
    public static final int COMPARADOR_PADDING_DERECHO_ESTILOS_DETALLE = 213;
    
    /** Constante que se emplea para indicar que se está comparando el padding izquierdo del detalle */
    public static final int COMPARADOR_PADDING_IZQUIERDO_ESTILOS_DETALLE = 214;

    /** Constante que se emplea para indicar que se está comparando la transparencia del detalle */
    public static final int COMPARADOR_TRANSPARECIA_ESTILOS_DETALLE = 215;
    
    /** Constante que se emplea para indicar que se está comparando el alineamiento vertical del detalle */
    public static final int COMPARADOR_ALINEACION_VERTICAL_ESTILOS_DETALLE = 216;
    
    /** Constante que se emplea para indicar que se está comparando el alineamiento horizontal */
    public static final int COMPARADOR_ALINEACION_HORIZONTAL_ESTILOS_DETALLE = 217;
    
    /** Constante que se emplea para indicar que se está comparando la rotación del detalle */
    public static final int COMPARADOR_ROTACION_ESTILOS_DETALLE = 218;
    
    /** Constante que se emplea para indicar que se está comparando el patrón del dato del detalle*/
    public static final int COMPARADOR_PATRON_DATO_ESTILOS_DETALLE = 219;
    
    /** Constante que se emplea para indicar que se está comparando la ventana de estiramiento del detalle */
    public static final int COMPARADOR_ESTIRAMIENTO_ESTILOS_DETALLE = 220;

    
    
    /** Constante que se emplea para indicar que se está comparando el color del fondo de la totalización */
    public static final int COMPARADOR_COLOR_FONDO_ESTILOS_TOTALIZACION = 301;
    
    /** Constante que se emplea para indicar que se está comparando el color del texto de la totalización */
    public static final int COMPARADOR_COLOR_TEXTO_ESTILOS_TOTALIZACION = 302;
    
    /** Constante que se emplea para indicar que se está comparando el color del borde de la totalización */
    public static final int COMPARADOR_COLOR_BORDE_ESTILOS_TOTALIZACION = 303;
    
    /** Constante que se emplea para indicar que se está comparando la fuente de la totalización */
    public static final int COMPARADOR_FUENTE_ESTILOS_TOTALIZACION = 304;

    /** Constante que se emplea para indicar que se está comparando el borde de la totalización */
    public static final int COMPARADOR_BORDE_ESTILOS_TOTALIZACION = 305;
    
    /** Constante que se emplea para indicar que se está comparando el borde superior de la totalización */
    public static final int COMPARADOR_BORDE_SUPERIOR_ESTILOS_TOTALIZACION = 306;
    
    /** Constante que se emplea para indicar que se está comparando el borde inferior de la totalización */
    public static final int COMPARADOR_BORDE_INFERIOR_ESTILOS_TOTALIZACION = 307;
    
    /** Constante que se emplea para indicar que se está comparando el borde derecho de la totalización */
    public static final int COMPARADOR_BORDE_DERECHO_ESTILOS_TOTALIZACION = 308;
    
    /** Constante que se emplea para indicar que se está comparando el borde izquierdo de la totalización */
    public static final int COMPARADOR_BORDE_IZQUIERDO_ESTILOS_TOTALIZACION = 309;
    
    /** Constante que se emplea para indicar que se está comparando el padding de la totalización */
    public static final int COMPARADOR_PADDING_ESTILOS_TOTALIZACION = 310;
     
    /** Constante que se emplea para indicar que se está comparando el padding derecho de la totalización */
    public static final int COMPARADOR_PADDING_DERECHO_ESTILOS_TOTALIZACION = 313;
    
    /** Constante que se emplea para indicar que se está comparando el padding izquierdo de la totalización */
    public static final int COMPARADOR_PADDING_IZQUIERDO_ESTILOS_TOTALIZACION = 314;

    /** Constante que se emplea para indicar que se está comparando la transparencia de la totalización */
    public static final int COMPARADOR_TRANSPARECIA_ESTILOS_TOTALIZACION = 315;
    
    /** Constante que se emplea para indicar que se está comparando el alineamiento vertical de la totalización */
    public static final int COMPARADOR_ALINEACION_VERTICAL_ESTILOS_TOTALIZACION = 316;
    
    /** Constante que se emplea para indicar que se está comparando el alineamiento horizontal */
    public static final int COMPARADOR_ALINEACION_HORIZONTAL_ESTILOS_TOTALIZACION = 317;
    
    /** Constante que se emplea para indicar que se está comparando la rotación de la totalización */
    public static final int COMPARADOR_ROTACION_ESTILOS_TOTALIZACION = 318;
    
    /** Constante que se emplea para indicar que se está comparando el patrón del dato de la totalización */
    public static final int COMPARADOR_PATRON_DATO_ESTILOS_TOTALIZACION = 319;
    
    /** Constante que se emplea para indicar que se está comparando la ventana de estiramiento de la totalización */
    public static final int COMPARADOR_ESTIRAMIENTO_ESTILOS_TOTALIZACION = 320;

    
    /** Constante que se emplea para indicar que el tamaño máximo del número 
     * de filas que pueden tener en formato Excel 
     */
    public static final int MAXIMO_NUM_FILAS_POR_HOJA = 65000;
    
    
    /** Formato de exportación de PDF */
    public static final String FORMATO_PDF = "pdf";
    
    /** Mimetype asociado al formato PDF */
    public static final String MIMETYPE_FORMATO_PDF = "application/pdf";
    
    /** Extensión de los ficheros con formato PDF */
    public static final String EXTENSION_FORMATO_PDF = ".pdf";
           
    /** Formato de exportación de RTF */
    public static final String FORMATO_RTF = "rtf";
    
    /** Mimetype asociado al formato RTF */
    public static final String MIMETYPE_FORMATO_RTF = "application/msword";
    
    /** Extensión de los ficheros con formato RTF */
    public static final String EXTENSION_FORMATO_RTF = ".rtf";
                                                                
    /** Formato de exportación válido DELIMITED */
    public static final String FORMATO_DELIMITED = "delimited";

    /** Mimetype asociado al formato DELIMITED */
    public static final String MIMETYPE_FORMATO_DELIMITED = "application/vnd.ms-excel";
    
    /** Extensión de los ficheros con formato Excel */
    public static final String EXTENSION_FORMATO_DELIMITED = ".xls";

    /** Formato de exportación válido DELIMITEDDATA */
    public static final String FORMATO_DELIMITEDDATA = "DELIMITEDDATA";

    /** Mimetype asociado al formato DELIMITEDDATA */
    public static final String MIMETYPE_FORMATO_DELIMITEDDATA = "text/plain";
    
    /** Extensión de los ficheros con formato "texto con delimitadores" */
    public static final String EXTENSION_FORMATO_DELIMITEDDATA = ".csv";

    
    /** Formato de exportación válido SPREADSHEET */
    public static final String FORMATO_SPREADSHEET = "SPREADSHEET";

    /** Mimetype asociado al formato SPREADSHEET */
    public static final String MIMETYPE_FORMATO_SPREADSHEET = "application/vnd.ms-excel";
    
    /** Extensión de los ficheros con formato Excel */
    public static final String EXTENSION_FORMATO_SPREADSHEET = ".xls";
    
    
    /** Formato de exportación válido ENHANCEDSPREADSHEET */
    public static final String FORMATO_ENHANCEDSPREADSHEET = "ENHANCEDSPREADSHEET";

    /** Mimetype asociado al formato ENHANCEDSPREADSHEET */
    public static final String MIMETYPE_FORMATO_ENHANCEDSPREADSHEET = "application/vnd.ms-excel";
    
    /** Extensión de los ficheros con formato Excel */
    public static final String EXTENSION_FORMATO_ENHANCEDSPREADSHEET = ".xls";

    
    /** Formato de exportación válido HTML */
    public static final String FORMATO_HTML = "HTML";

    /** Mimetype asociado al formato HTML */
    public static final String MIMETYPE_FORMATO_HTML = "text/html";
    
    /** Extensión de los ficheros con formato HTML */
    public static final String EXTENSION_FORMATO_HTML = ".html";
    
    
    /** Formato de exportación válido HTMLCSS */
    public static final String FORMATO_HTMLCSS = "HTMLCSS";

    /** Mimetype asociado al formato HTMLCSS */
    public static final String MIMETYPE_FORMATO_HTMLCSS = "text/html";
    
    /** Extensión de los ficheros con formato HTML */
    public static final String EXTENSION_FORMATO_HTMLCSS = ".html";
    
    
    /** Extensión de los ficheros GIF */
    public static final String EXTENSION_FORMATO_GIF = "gif";

    /** Extensión de los ficheros BMP */
    public static final String EXTENSION_FORMATO_BMP = "bmp";
    
                                
    /** Título que se muestra como literal asociado al enlace a un informe */
    public static final String CLAVE_TITULO_ASOCIADO_ENLACE = "fracc.tags.botonInforme.btn.emitir.literal";
    
    /** Tipo de imagen que aparece asociado al enlace que llamará al 
     *  generador de informes
     */
    public static final String IMAGEN_ENLACE_INFORMES = TagHelper.getRutaImagen("iconos.impresora");
    
    /** Texto alternativo que aparece cuando no se puede cargar la imagen 
     * de la impresora en el enlace que llama al generador de informes
     */
    public static final String CLAVE_TEXTO_ALT_IMAGEN = "fracc.tags.botonInforme.btn.emitir.descripcion";
    
    /** Nombre del parámetro que contiene el nombre del informe */
    public static final String PARAM_REQUEST_NOMBRE_INFORME = "INFORME";

    /** Número de informes que se van a generar */
    public static final String PARAM_REQUEST_NUMERO_DE_INFORMES = "NUMINFORMES";
    
    /** Nombre del parámetro que contiene el formato de salida */
    public static final String PARAM_REQUEST_FORMATO = "FORMATO";
            
    /** Si se guarda un archivo -> Nombre del parametro que contiene 
     * en que formato se va a guardar 
     */
    public static final String PARAM_REQUEST_GUARDAR_COMO = "GUARDARCOMO";

    /** Si se guarda un archivo -> Nombre del parametro que contiene 
     * dónde se va a guardar el fichero 
     */
    public static final String PARAM_REQUEST_NOMFICH_GUARDAR_COMO = "NOMFICHGUARDARCOMO";

   
    /** Palabra clave que identifica la acción de generación de informes */
    public static final String ACCION_INFORMES = "GEN_INF";
        
    /** Nombre del parámetro que se debe pasar al servidor para indicar la ruta
     * del fichero Report
     */
    public static final String REPORTS_PARAM_INFORME_A_EJECUTAR = "report";
    
    /** Nombre del parámetro que se debe pasar al servidor para indicar el formato
     * del informe a generar
     */
    public static final String REPORTS_PARAM_FORMATO_DESTINO  = "desformat";

    /** Nombre del parámetro que debe pasarse al servidor para especificar
     * el nombre con el que se genera el informe
     */
    public static final String REPORTS_PARAM_NOMBRE_DESTINO = "desname";
    
    /** Nombre del parámetro que indica el tipo de destino de generación del informe */
    public static final String REPORTS_PARAM_TIPO_DESTINO = "destype";

    /** Tipo de destino de la generación del informe: Fichero */
    public static final String REPORTS_TIPO_DESTINO_FICHERO = "file";

    /** Tipo de destino de la generación del informe: Fichero no alojado en el servidor
     * sino en el cliente
     */
    public static final String REPORTS_TIPO_DESTINO_FICHERO_LOCAL = "localfile";

    /** Formato de salida si se desea generar un informe como imagen */
    public static final String REPORTS_FORMATO_SALIDA_IMAGENES = "outputimageformat"; 
    
    
    /** Extensión que deben tener todos los informes */
    public static final String REPORTS_EXTENSION_INFORMES = ".rdf";
    
    /** Nombre del parámetro que se pasa como parametros especificados */
    public static final String REPORTS_PARAM_NOMBRE_USUARIO = "P_USER";

    /** Caracter/es que separa los distintos nombres de informes en interface 
     * (por si los fuese a combinar)
     */
    public static final String SEPARADOR_NOMBRES_INFORMES = ",";

    /** Caracter/es que separa los distintos nums de informes en interface 
     * (por si los fuese a combinar)
     */
    public static final String SEPARADOR_NUMEROS_INFORMES = ",";
    
    /** Caracter que separa el nombre del informe del nombre de la variable */
    public static final String SEPARADOR_NOM_INFORME_NOM_PARAMETRO = "_";
    
    /** Texto que separa el nombre de un campo que ha sido enciptado*/
    public static final String SEPARADOR_CAMPOS_ENCRIPTADOS = "CYPH__";

    /** Texto que separa el nombre de un campo que es referenciado y cuyo valor 
     * está contenido en una variable definida en la session
     */
    public static final String SEPARADOR_CAMPOS_REFERENCIADOS = "CRFR__";

    /** Caracteres que indica si lo que vamos a evaluar es javascript
     * en ese caso PRIMERO Hay que evaluarlo y DESPUES hay que llamar
     * al expander
     */
    public static final String INDICADOR_EVALUACION_JS_VALORPARAMINF = "javascript:";

    // NOMBRES DE PARAMETROS DE BD UTILIZADOS POR GESTION DE INFORMES 

    /** Nombre del parámetro que apunta al URL usado por los informes */
    public static final String PARAMBD_INF_URL_COMUN = "URL_COMUN_INF";

    /** Nombre del parámetro que apunta al directorio temporal que se usa en las aplicaciones 
     * de informes
     */
    public static final String PARAMBD_INF_DIR_TEMPORAL = "DIR_TEMPORAL_INF";

    /** Nombre del parámetro que apunta a la clave de configuración usada por las aplicaciones de informes */
    public static final String PARAMBD_INF_CLAVE_CONFIGURACION = "CLAVE_CONFIG_INF";

    /** Constructor por defecto */
    private Constantes() {
    }
    
}
