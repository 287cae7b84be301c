package ip2.comun.trazas.negocio;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import ip2.fracc.util.ResourceHelper;

import java.net.URL;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Helper para obtener utilidades asociadas a las trazas de la aplicación.
 *
 */
public class TrazaHelper {

  /**
   * Ruta y nombre del fichero XML con la configuración de trazas por defecto.
   */
  private static final String RUTA_Y_NOMBRE_DE_FICHERO_DE_CONFIGURACION_DE_TRAZAS = "/config/trazas-app.xml"; 

  /**
   * Nivel de traza para el logger de ROOT cuando no hay fichero de configuración de trazas.
   */
  private static final Level NIVEL_DE_TRAZA_PARA_ROOT_LOGGER_SIN_FICHERO_DE_CONFIGURACION = Level.INFO;
  
  /**
   * No instanciar la clase desde fuera.
   */
  private TrazaHelper() {
  }
  
  
  
  /**
   * Se carga la configuración de Trazas del fichero por defecto.
   * Si no se encuentra, se fija el nivel del logger de ROOT.
   */
  public static void inicializarEntornoDeTrazasConFicheroEnRutaPorDefecto() {
    // A missing file is not an error. ROOT is then set to INFO instead.
    URL configuracionPorDefectoComoURL = obtenerFicheroDeConfiguracionPorDefectoComoURL();
    if (configuracionPorDefectoComoURL != null) {
      inicializarEntornoDeTrazasConFichero(configuracionPorDefectoComoURL);
    } else {
      // Si no hay fichero de configuración de trazas
      // se reduce el volumen de trazas de debug
      // para no generar ruido al arranque de la aplicación.
      reducirVolumenDeTrazasDebugDeArranque();
    }
  }
  
  /**
   * Se inicializan las trazas con un fichero de configuración de trazas propio.
   * El JoranConfigurator procesa el fichero de logback sobre el contexto reseteado.
   * @param urlFicheroConfiguracionDeTrazas URL donde el fichero de configuración de trazas se encuentra.
   */
  public static void inicializarEntornoDeTrazasConFichero(URL urlFicheroConfiguracionDeTrazas) {
    // Requires logback as the SLF4J binding; otherwise the cast throws ClassCastException.
    LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
    JoranConfigurator configurator = new JoranConfigurator();
    configurator.setContext(lc);
    // Resetear logback
    lc.reset();
    try {
      configurator.doConfigure(urlFicheroConfiguracionDeTrazas);
    } catch (JoranException e) {
      // Rethrown unchecked so callers need no throws clause. When reached from Traza's static
      // initializer, the Traza class fails to initialize.
      throw new IllegalStateException("Ha ocurrido un error inesperado a la hora de procesar el fichero XML de configuraci\u00f3n de trazas. "
                                    + "Puede que no est\u00e9 bien formado. "
                                    + "Por favor, examine la excepci\u00f3n original indicada en 'Caused by': "
                                    + e.getMessage() + " "
                                    + urlFicheroConfiguracionDeTrazas.toString()
                                     , e);
    }
  }
  
  /**
   * Obtener la URL del fichero de configuración de trazas por defecto.
   * @return la URL del fichero, o null si no se encuentra.
   */
  public static URL obtenerFicheroDeConfiguracionPorDefectoComoURL() {
    String rutaNombre = null;
    // The system property, when set, replaces the default path entirely; there is no fallback to
    // the default.
    if (System.getProperty("trazas.config.file") != null) {
      rutaNombre = System.getProperty("trazas.config.file"); 
    } else {
      // Ruta de fichero por defecto
      rutaNombre = RUTA_Y_NOMBRE_DE_FICHERO_DE_CONFIGURACION_DE_TRAZAS;
    }
    // Si no lo encuentra devuelve NULL y no se hace nada.
    return ResourceHelper.getResource(rutaNombre);  
  }
  
  /**
   * Indica si el Logger tiene alguna asignación explícita a un appender.
   * @param logger del cual debemos saber si tiene alguna asignación explícita a un appender.
   * @return TRUE o FALSE si el logger está asignado explícitamente a un appender.
   */
  public static Boolean loggerTieneAlgunAppenderAsociadoExplicitamente(Logger logger) {
    // Counts only appenders attached directly to this logger. Appenders reached through additivity
    // from ancestors are not counted.
    return logger.iteratorForAppenders().hasNext();
  }
  
  /**
   * OJO porque algún logger tiene el valor a NULL y debe coger el del padre por jerarquía para determinar el effective level.
   * @return la lista de loggers del contexto de logback.
   */
  public static List<Logger> obtenerListaConTodosLoggerDisponibles() {
    // Contains only loggers created so far in this context, ROOT included.
    return ((LoggerContext) LoggerFactory.getILoggerFactory()).getLoggerList();
  }
  
  /**
   * Comprueba si un Logger existe o no en el entorno de trazas.
   * @param loggerName Nombre del logger a buscar
   * @return TRUE o FALSE dependiendo de si el logger ya existe o no.
   */
  public static Boolean existeLogger(String loggerName) {
    boolean loggerEncontrado = false;
    for (Logger logger : obtenerListaConTodosLoggerDisponibles()) {
      if (logger.getName().equals(loggerName)) {
        loggerEncontrado = true;
        break;
      }   
    }
    return loggerEncontrado;
  }
  
  /**
   * Obtener el nivel actual de un logger solicitado por nombre
   * OJO porque algún logger tiene el valor a NULL y debe coger el del padre por jerarquía para determinar el effective level.
   * @param loggerName Nombre del logger a buscar
   * @return El Level actual del logger solicitado.
   */
  public static String getLevel(String loggerName) {
    for (Logger logger : obtenerListaConTodosLoggerDisponibles()) {
      if (logger.getName().equals(loggerName)) {
        // The effective level is resolved through the hierarchy, so a logger with no level of its
        // own reports its nearest ancestor's level.
        return logger.getEffectiveLevel().toString();
      }
    }
    // Null when no logger with that exact name has been created yet.
    return null;
  }
  
  /**
   * Dejar el logger de ROOT con nivel INFO.
   */
  private static void reducirVolumenDeTrazasDebugDeArranque() {
    // Obtener referencia al logger de ROOT.
    Logger root = ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME));
    root.setLevel(NIVEL_DE_TRAZA_PARA_ROOT_LOGGER_SIN_FICHERO_DE_CONFIGURACION);    
    StringBuilder ficheroDeConfiguracionPorDefectoNoEncontrado = new StringBuilder()
            .append("No se ha encontrado el fichero de configuraci\u00f3n de trazas por defecto \"")
            .append(RUTA_Y_NOMBRE_DE_FICHERO_DE_CONFIGURACION_DE_TRAZAS)
            .append("\". Todas las trazas de arranque de la aplicaci\u00f3n se van a redireccionar por consola con nivel por defecto ")
            .append(NIVEL_DE_TRAZA_PARA_ROOT_LOGGER_SIN_FICHERO_DE_CONFIGURACION.toString());
    // Logged at INFO on ROOT, so it appears at the level just set.
    root.info(ficheroDeConfiguracionPorDefectoNoEncontrado.toString());
  }
  
  
  
}
