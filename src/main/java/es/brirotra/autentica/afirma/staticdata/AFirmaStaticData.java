package es.brirotra.autentica.afirma.staticdata;

/**
 * Clase con datos general para todo el sistema
 */
public class AFirmaStaticData
{
    /**
     * The values here are property names that are looked up in configuration files, not the
     * settings themselves.
     */
    public final static String SECURITY_MODE                     = "security.mode";

    /** Ruta en la que se sitúa la base de datos de certificados autorizados */
    public static String       CERTIFICATE_PATH                  = null;

    /**
     * These are non-final statics that start as null. Any assignment is seen by every user of the
     * class in the same class loader.
     */
    public static String       USER_CERTIFICATE                  = null;
    public static String       PASSWORD_CERTIFICATE              = null;
    public static String       ALIAS_CERTIFICATE                 = null;

    /**
     * X509PKIPathv1:indicará que la firma de autenticación se realizará en el
     * formato especificado
     */
    public final static String SECURITY_TOKEN_PWD_TYPE           = "security.usertoken.passwordType";

    /**
     * These are keystore property names for the security configuration file.
     */
    public final static String SECURITY_KEYSTORE_LOCATION        = "security.keystore.location";

    public final static String SECURITY_KEYSTORE_TYPE            = "security.keystore.type";
    public final static String SECURITY_KEYSTORE_PWD             = "security.keystore.password";
    public final static String SECURITY_KEYSTORE_CERT_ALIAS      = "security.keystore.cert.alias";
    public final static String SECURITY_KEYSTORE_CERT_PWD        = "security.keystore.cert.password";

    /** Encoding de llamadas a afirma */
    public final static String ENCODING_ISO_8859                 = "ISO-8859-1";
    public final static String ENCODING_UTF8                     = "UTF-8";

    /** Nombre del archivo de configuración de seguridad afirma */
    public final static String SECURITY_CONFIGURATION            = "securityConfiguration.properties";

    /**
     * Nombre del archivo de configuración global.
     */
    public final static String GLOBAL_CONFIGURATION              = "wsdir4afirma.properties";

    /**
     * Nombre de la propiedad ruta para almacenar en local el almacén de
     * certificados de autentica
     */
    public final static String RUTA_KEYSTORE                     = "rutaLocalKeyStore";

    public final static String NOMBRE_SERVICIO                   = "nombreServicio";

    /** Endpoints del servicio @firma en desarrollo y producción */
    public static String       DES_AFIRMA_ENDPOINT               = "https://des-afirma.redsara.es/allaria/services/";
    /**
     * Both endpoints end in '/', so a relative service name concatenated after them needs no
     * leading slash. They are not final, so they can be replaced at run time.
     */
    public static String       PRO_AFIRMA_ENDPOINT               = "https://afirma.redsara.es/allaria/services/";

    /**
     * These start as null and hold no value until something assigns them.
     */
    public static String       APP_ID                            = null;
    public static String       VALIDATION_MODE                   = null;
    public static String       SIGN_FORMAT                       = null;

    /**
     * Sign parses this property with Integer.parseInt. If it is missing or not numeric, that parse
     * throws, and the exception is caught in Sign.loadConfiguration.
     */
    public final static String TIMER                             = "timer";

    /**
     * Modes are compared with equals in UtilXML, so the match is case-sensitive. An unknown mode
     * leaves the signature value null.
     */
    public final static String TYPE_CER                          = "CER";
    public final static String TYPE_BASE64                       = "B64";
    public final static String TYPE_X509                         = "X509";
    public final static String TYPE_STRING                       = "STRING";
    public final static String TYPE_FILE                         = "FILE";

    /**
     * These are bare names with no "//". UtilXML.getStringFromNode first compares them, ignoring
     * case, to idCampo texts, and only then prefixes "//" to search for an element.
     */
    public final static String NODE_PROCESS                      = "proceso";
    public final static String NODE_DETAIL                       = "detalle";
    public final static String NODE_CONCLUSION                   = "conclusion";

    public final static String MODE_AUTENTICACION                = "modoAutenticacion";
    public final static String MODE_AUTENTICACION_AFIRMA         = "AFirma";
    public final static String MODE_AUTENTICACION_LOCAL          = "Local";
    public final static String NIF_AUTENTICACION_LOCAL           = "NIFAutenticacionLocal";

    public final static String NOMBRE_VALIDAR_CERT               = "validarCertificado";
    public final static String NOMBRE_SERVICIO_VALIDAR_CERT      = "nombreServicioCertificado";

    /** Nombre de la propiedad ruta para almacenar la plantilla xml */
    public static String       XML_TEMPLATE_LOCAL_PATH           = "rutaLocalPlantillaXML";

    /** Nombre de la propiedad ruta para almacenar el archivo xml */
    public final static String XML_LOCAL_PATH                    = "rutaLocalXML";
    /**
     * This is a property key that contains a dot, not a file extension.
     */
    public final static String XML_TEMP_LOCAL_PATH               = "rutaLocalXML.Temp";

    /** Nombre de la propiedad donde se guarda la validacion de certificado */
    public final static String VALIDAR_CERTIFICADO               = "webservices.ValidarCertificado";

    /** Nodo del certificado en el xml */
    public final static String NODE_CERTIFICADO                  = "//certificado";

    /** Formato de fecha que se utilizará al generar los archivos xml */
    public final static String FORMATO_FECHA                     = "yyyy/MM/dd_HH:mm:ss";
    /**
     * A leading "//" makes each of these an XPath that matches anywhere in the document.
     * selectSingleNode returns the first match in document order.
     */
    public final static String NODE_DATOS                        = "//datos";
    public final static String NODE_FIRMA_ELECTRONICA            = "//firmaElectronica";
    public final static String NODE_ALGORITMO_HASH               = "//algoritmoHash";
    public final static String NODE_HASH                         = "//hash";
    public final static String NODE_FORMATO_FIRMA                = "//formatoFirma";
    public final static String NODE_ID_APLICACION                = "//idAplicacion";
    /**
     * Without "//" these are plain names meant for getStringFromNode.
     */
    public final static String NODE_ESTADO                       = "estado";
    public final static String NODE_CODIGO_ERROR                 = "codigoError";
    public final static String NODE_DESCRIPCION                  = "descripcion";

    public final static String TYPE_PATH                         = "PATH";

    /**
     * Cabecera típica con la que llegan los XML de afirma, que necesita una
     * modificación para ser leídos
     */
    public final static String XML_CABECERA_SIN_ENCODING         = "xml version=\"1.0\"";
    /**
     * UtilXML applies this through replaceAll, so the search string is a regex and the '.' in
     * "1.0" matches any character.
     */
    public final static String XML_CABECERA_CON_ENCODING         = "xml version=\"1.0\" encoding=\"ISO-8859-1\"";

    /**
     * Nodo típico con el que llegan los XML de afirma, que necesita una
     * modificación para ser leídos
     */
    public final static String XML_NODO_SIN_XSD                  = "mensajeSalida";

    /** Nodo con el contenido de la respuesta que corresponda */
    public final static String NODO_MENSAJE_SALIDA               = "//mensajeSalida";
    /**
     * idCampo and valorCampo nodes are paired by position. The i-th value belongs to the i-th key.
     */
    public final static String NODO_ID_CAMPO                     = "//idCampo";
    public final static String NODO_VALOR_CAMPO                  = "//valorCampo";

    /**
     * This mode selects the COMPLETE_FILE branches of UtilXML.buildXML, which fill the datos node.
     */
    public final static String COMPLETE_FILE_FIRMA               = "COMPLETE_FILE";

    /**
     * One buildXML overload reads a property with this key. The other appends this string to the
     * template path as a file name.
     */
    public static String       VALIDAR_FIRMA                     = "webservices.ValidarFirma";
    public final static String NOMBRE_VALIDAR_FIRMA              = "validarFirma";
    public final static String NOMBRE_SERVICIO_VALIDAR_FIRMA     = "nombreServicioFirma";

    /**
     * INT_CERO is the index used for the first mensajeSalida node and as the loop start in
     * UtilXML.
     */
    public final static int    INT_CERO                          = 0;
    public final static int    INT_UNO                           = 1;
    public final static int    INT_UNO_NEGATIVO                  = -1;
    /**
     * This starts as null and is non-final and static.
     */
    public static String       environment                       = null;

}
