package ip2.comun.trazas.negocio;

/**
 * Clase con los identificadores de grupos de trazas posibles.
 * Usar con la clase Traza
 */
public class IdTrazas {

    /**
     * Holds only constants, so it is never instantiated. Each value is written as the first field
     * of every trace line built by Traza, e.g. "FRACC.TRA - [...] - ...". Values are not unique:
     * CONST and CONEX both equal "FRACC.CON", so trace lines from those two groups carry the same
     * identifier. GTABL is the one value without the "FRACC." prefix.
     */
    private IdTrazas() {

    }

    /**
     * Método FRACC para auditoría.
     */
    public static final String AUDIT   = "FRACC.AUD";

    /**
     * Identificador para la ayuda.
     */
    public static final String AYUDA = "AYUDA.AYD";

    /**
     * Identificador para catálogos.
     */
    public static final String CATAL = "FRACC.CAT";

    /**
     * Clases Constantes.
     */
    public static final String CONST = "FRACC.CON";

    /**
     * Métodos de filtros.
     */
    public static final String FILTR = "FRACC.FIL";

    /**
     * Implementación de implementaciones de servicios para agregados.
     */
    public static final String FIPS = "FRACC.FIP";

    /**
     * Implementación de servicios para agregados.
     */
    public static final String FPSS    = "FRACC.FPS";

    // Para las trazas de la web de cara a captar la petición de usuario.
    /**
     * Método de respuesta.
     */
    public static final String RSP     = "FRACC.RSP";

    /**
     * Implementación de interfaces de selector de un ítem.
     */
    public static final String SEL1N   = "FRACC.SEL";

    /**
     * Implementación de interfaces de especificación de selección.
     */
    public static final String SPCE    = "FRACC.SPC";

    /**
     * Método FRACC para exportación.
     */
    public static final String EXPOR   = "FRACC.EXP";


    /**
     * Clases FRACC de DAOs de persistencia en BD.
     */
    public static final String DAOBD   = "FRACC.DAO";

    /**
     * HelperFraccApp.
     */
    public static final String APPSE      = "FRACC.APS";

    /**
     * Identificador para archivos.
     */
    public static final String LARCH   = "FRACC.ARC";

    /**
     * Clases FRACC para avisos en línea a pantalla/web.
     */
    public static final String AVISO   = "FRACC.AVI";

    /**
     * Clases FRACC para BdGen.
     */
    public static final String BDGEN   = "FRACC.BDG";

    /**
     * Clases FRACC para Cache en Memoria.
     */
    public static final String CACHE   = "FRACC.CCH";

    /**
     * Clases FRACC para configuracion.
     */
    public static final String CONFG   = "FRACC.CFG";

    /**
     * Clases FRACC de controles técnicos acceso a datos.
     */
    public static final String CTRAC   = "FRACC.CAC";

    /**
     * Clases FRACC de controles técnicos de presentación.
     */
    public static final String CTRAP   = "FRACC.CAP";

    /**
     * Clases FRACC para correo.
     */
    public static final String GCORR   = "FRACC.COR";

    /**
     * Clases FRACC para estadísticas.
     */
    public static final String METDA   = "FRACC.EST";

    /**
     * Clases FRACC para excepciones.
     */
    public static final String GEXCE   = "FRACC.GEX";

    /**
     * Identificador para extracciones.
     */
    public static final String EXTRC   = "FRACC.EXT";

    /**
     * Clases FRACC para documentos.
     */
    public static final String GDOCU   = "FRACC.DOC";

    /**
     * Clases FRACC para gestión de información.
     */
    public static final String GINFO   = "FRACC.GIN";

    /**
     * Clases FRACC para sistemas JMS.
     */
    public static final String JMS     = "FRACC.JMS";

    /**
     * Clases FRACC para operaciones contra JNDI.
     */
    public static final String JNDI    = "FRACC.JND";

    /**
     * Utilidades de directorios.
     */
    public static final String LISDI = "FRACC.LDI";

    /**
     * Activación / desactivación de logs en tiempo de ejecución.
     */
    public static final String LOGSW   = "FRACC.LSW";


    /**
     * Identificador para mensajes.
     */
    public static final String MENSA   = "FRACC.MSJ";

    /**
     * Clases FRACC para navegación web.
     */
    public static final String NAVEG = "FRACC.NAV";

    /**
     * Clases FRACC para noticias.
     */
    public static final String NOTIC   = "FRACC.NTC";

    /**
     * Clases FRACC para notificaciones del sistema.
     */
    public static final String NOTIF = "FRACC.NOT";

    /**
     * Identificador para planificación.
     */
    public static final String PLANF = "FRACC.PLA";

    /**
     * Identificador para subaplicaciones.
     */
    public static final String SUBAP = "FRACC.SUB";

    /**
     * Seguridad.
     */
    public static final String SEGUR   =  "FRACC.SEG";

    /**
     * Clases FRACC para atributos de sesión web.
     */
    public static final String WEBSE   =  "FRACC.WES";

    /**
     * Clases FRACC ponen/cogen objetos sesión de la web
     */
    public static final String SESWE   =  "FRACC.SWE";

    /**
     * Clases FRACC para Internacionalización.
     */
    public static final String I18N    =  "FRACC.I8N";


    /**
     * Clases FRACC para las trazas.
     */
    public static final String TRAZA   = "FRACC.TRA";

    /**
     * Utilidades FRACC.
     */
    public static final String UTILS   = "FRACC.UTI";

    /**
     * Validar.
     */
    public static final String VALID   = "FRACC.VAL";

    /**
     * Paquetes de tratamiento de arquitectura por aspectos.
     */
    public static final String PRASI   = "FRACC.PRA";

    /**
     * Identificador sin prefijo FRACC para gestión de tablas.
     */
    public static final String GTABL   = "GTABL.GTB";

    /**
     * Cifrado / descifrado por clave simétrica.
     */
    public static final String CIFRA   = "FRACC.CIF";

    /**
     * Conexiones stand-alone.
     */
    public static final String CONEX   = "FRACC.CON";

    /**
     * Contexto de información en la factoria de servicios FRACC
     */
    public static final String CTXFS   = "FRACC.CFS";
    
    /**
     * Every value follows the GROUP.XXX pattern. Changing a value changes the prefix of trace
     * lines already being written, so any search on the old text stops matching.
     */
    public static final String CDMAN   = "FRACC.CDM";

  }
