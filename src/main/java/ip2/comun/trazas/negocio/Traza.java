package ip2.comun.trazas.negocio;

import ch.qos.logback.classic.Level;

import ip2.comun.auditoria.negocio.AuditorHelper;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.util.ResourceHelper;

import java.io.Serializable;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase con la encapsulación del API de trazas de fracc.
 * Usar API estáticas (deprecated) o dinámicas configuradas por *logback*.
 *
 */
@SuppressWarnings("deprecation")
public class Traza implements Serializable {
  /**
   * Version del fichero.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Platform line separator, e.g. "\n" on Unix-like systems and "\r\n" on Windows.
   */
  public static final String RETORNO_CARRO = System.getProperty("line.separator");

  /**
   * Logger of the class passed to the constructor. Only the instance (dynamic) methods use it, so
   * those follow the logback configuration for that class.
   */
  private Logger myLogger;


  /**
   * Clase que está logando.
   */
  private Class<?> myClass;

  /**
   * Fixed messages for entradaMetodo and salidaMetodo. They are logged at DEBUG, so they only
   * appear when DEBUG is enabled.
   */
  private static final String ENTRANDO      = ">>>>> Entrando";
  private static final String SALIENDO      = "<<<<< Saliendo";

  
  /**
   * The deprecated String-class static methods log through ROOT. Per-class logger levels and
   * appenders therefore do not apply to them, and the class name appears only inside the message
   * text.
   */
  private static final Logger rootLogger = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
  
  /**
   * El nivel de trazas fijado mediante setNivelTraza(String).
   */
  private static String paramNivelTrazas;
  
  /**
   * Constructor parametrizado tipo genérico.
   * @param <T> Class
   * @param clase de la clase de la que se saca el logger
   */
  public <T> Traza(Class<T> clase) {
    // Kept so generaMensaje can put the class name into every message built by this instance.
    this.myClass = clase;
    this.myLogger = LoggerFactory.getLogger(clase);
  }

  /**
   * Inicializar configuración propia de auditoría de forma dinámica y automática.
   */
  public static void inicializarLoggerDeAuditoriaDinamicamente() {
    // Delegates to the audit helper. It is also called from the static initializer after the trace
    // file is loaded.
    AuditorHelper.inicializarLoggerDeAuditoriaDinamicamente();
  }

  /**
   * Hace que se vuelva a leer el archivo de configuración de trazas.
   * No es necesario invocarlo nunca, ya que la configuración se lee sola al cargar la clase.
   * @deprecated NO es necesario invocar este método.
   */
  @Deprecated
  public static void reconfigure() {
    // The static initializer has already configured traces. Calling this again resets the logback
    // context and then sets up audit loggers again.
    warn(IdTrazas.TRAZA, Traza.class, "reconfigure()", "Este m\u00e9todo ya no es necesario y se eliminar\u00e1 en futuras versiones. Se recomienda eliminar su uso.");
    inicializarConfiguracionDeTrazas();
  }
  

  // -----------------  Trazas estáticas ---------------------------

  /**
   * Traza en modo estático.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase la Clase desde donde se invoca la traza
   * @param metodo el Método desde el que se invoca la traza
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @deprecated  Mejor utilizar la variante que recibe la Clase en su lugar.
   */
  @Deprecated
  public static final void debug(String identificador, String clase, String metodo, String mensaje) {
    // Guarded so the message, including the session lookup, is only built when ROOT allows DEBUG.
    if (rootLogger.isDebugEnabled()) {
      rootLogger.debug(generaMensaje(identificador, clase, metodo, mensaje));
    }
  }

  /**
   * Traza en modo estático.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase la Clase desde donde se invoca la traza
   * @param metodo el Método desde el que se invoca la traza
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @deprecated  Mejor utilizar la variante que recibe la Clase en su lugar.
   */
  @Deprecated
  public static final void info(String identificador, String clase, String metodo, String mensaje) {
    // Not guarded: the message is always built, and ROOT's level decides whether it is written.
    rootLogger.info(generaMensaje(identificador, clase, metodo, mensaje));
  }

  /**
   * Traza en modo estático.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase la Clase desde donde se invoca la traza
   * @param metodo el Método desde el que se invoca la traza
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @deprecated  Mejor utilizar la variante que recibe la Clase en su lugar.
   */
  @Deprecated
  public static final void warn(String identificador, String clase, String metodo, String mensaje) {
    rootLogger.warn(generaMensaje(identificador, clase, metodo, mensaje));
  }

  /**
   * Traza en modo estático.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase la Clase desde donde se invoca la traza
   * @param metodo el Método desde el que se invoca la traza
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @param error el error a incluir en la Traza FRACC.
   * @deprecated  Mejor utilizar la variante que recibe la Clase en su lugar.
   */
  @Deprecated
  public static final void warn(String identificador, String clase, String metodo, String mensaje, Throwable error) {
    rootLogger.warn(generaMensaje(identificador, clase, metodo, mensaje), error);
  }


  /**
   * Traza en modo estático.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase la Clase desde donde se invoca la traza
   * @param metodo el Método desde el que se invoca la traza
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @param error el error a incluir en la Traza FRACC.
   * @deprecated  Mejor utilizar la variante que recibe la Clase en su lugar.
   */
  @Deprecated
  public static final void error(String identificador, String clase, String metodo, String mensaje, Throwable error) {
    rootLogger.error(generaMensaje(identificador, clase, metodo, mensaje), error);
  }

  /**
   * Traza en modo estático.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase la Clase desde donde se invoca la traza
   * @param metodo el Método desde el que se invoca la traza
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @param error el error a incluir en la Traza FRACC.
   * @deprecated  No existe tal cosa como un FATAL en logback, se loga como error.
   */
  @Deprecated
  public static final void fatal(String identificador, String clase, String metodo, String mensaje, Throwable error) {
    // Logback has no FATAL level, so this is logged as ERROR.
    rootLogger.error(generaMensaje(identificador, clase, metodo, mensaje), error);
  }

  /**
   * Traza en modo estático.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase la Clase desde donde se invoca la traza
   * @param metodo el Método desde el que se invoca la traza
   * @deprecated Mejor utilizar la variante que recibe la Clase.
   */
  @Deprecated
  public static final void entradaMetodo(String identificador, String clase, String metodo) {
    Traza.debug(identificador, clase, metodo, ENTRANDO);
  }

  /**
   * Traza en modo estático.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase La Clase desde donde se invoca la traza
   * @param metodo El Método desde el que se invoca la traza
   * @deprecated Mejor utilizar la variante que recibe la Clase en su lugar.
   */
  @Deprecated
  public static final void salidaMetodo(String identificador, String clase, String metodo) {
    Traza.debug(identificador, clase, metodo, SALIENDO);
  }

  /**
   * Indica si está activo el nivel de trazas debug.
   * @return boolean con el resultado
   * @deprecated Mejor utilizar el método isClassDebugEnabled() en su lugar.
   */
  @Deprecated
  public static final boolean isDebugEnabled() {
    // Reflects ROOT's level, not the level of any specific class logger.
    return rootLogger.isDebugEnabled();
  }

  /**
   * Indica si está activo el nivel de trazas info.
   * @return boolean con el resultado
   * @deprecated Mejor utilizar el método isClassInfoEnabled() en su lugar.
   */
  @Deprecated
  public static final boolean isInfoEnabled() {
    return rootLogger.isInfoEnabled();
  }

  /**
   * Genera traza estándar de FRACC con este formato: identificadorMétodo - [sesión usuario] - Clase.método() - mensaje.
   * @param identificador el identificador del Método que hace la llamada
   * @param metodo el Método desde el que se invoca la traza
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @return el mensaje adaptado al formato FRACC.
   */
  private String generaMensaje(String identificador, String metodo, String mensaje) {
    // Uses the class captured at construction, so the class shown is always that one whatever the
    // caller is.
    return generaMensaje(identificador, myClass.getName(), metodo, mensaje);
  }
  
  /**
   * Genera traza estándar de FRACC con este formato: identificadorMétodo - [sesión de usuario] - Clase.método() - mensaje.
   * @param identificador el identificador del Método que hace la llamada
   * @param clase la Clase desde donde se invoca la traza
   * @param metodo el Método desde el que se invoca la traza
   * @param mensaje El mensaje a incluir en la Traza FRACC.
   * @return el mensaje adaptado al formato FRACC.
   */
  private static final String generaMensaje(String identificador, String clase, String metodo, String mensaje) {
    // Builds "identificador - [session] - clase.metodo::mensaje". Example: "FRACC.TRA -
    // [ABCDEFGHIJKLMNOPQ] - a.B.m::texto". A null identificador becomes an empty string. Other
    // null arguments are printed as "null".
    StringBuilder idSesion = null;

    // Printed when there is no web session id in the FRACC context, e.g. in batch or JMS threads.
    String idSesionAPintar = "NoCtxWebONoCreada";
    String idSesionEnContextoFracc = ContextoFraccHelper.getIdSesionWeb();
    if (idSesionEnContextoFracc != null) {
      // Solo se pintan los últimos 17 caracteres del identificador de sesión
      idSesionAPintar = idSesionEnContextoFracc.substring(Math.max(0, idSesionEnContextoFracc.length() - 17), idSesionEnContextoFracc.length());
    }
    idSesion = new StringBuilder("[").append(idSesionAPintar).append("] - ");
    
    return new StringBuilder((identificador == null) ? "" : identificador).append(" - ")
                  .append((idSesion == null) ? "[  sesion = null  ] - " : idSesion.toString())
                  .append(clase).append(".").append(metodo)
                  .append("::").append(mensaje)
                  .toString();
  }

//-----------------  Trazas estáticas + clase (preferibles al método anterior) -----------------
  
  /**
   * Traza en modo estático.
   * @param identificador El identificador del Método que hace la llamada.
   * @param clase La Clase desde donde se invoca la traza.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   */
  public static final void debug(String identificador, Class<?> clase, String metodo, String mensaje) {
    // The gate is ROOT's level, not the class logger's. If ROOT is above DEBUG nothing is written,
    // even when the class logger allows DEBUG.
    if (rootLogger.isDebugEnabled()) {
      Logger logEstatico = LoggerFactory.getLogger(clase);  
      // Re-applies any level forced through setNivelTraza(String) on every call. This also covers
      // loggers created after that call and class loggers whose names do not start with "ip2".
      setNivelTraza(logEstatico); 
      logEstatico.debug(generaMensaje(identificador, clase.getName(), metodo, mensaje));
    }
  }

  /**
   * Traza en modo estático.
   * @param identificador El identificador del Método que hace la llamada.
   * @param clase La Clase desde donde se invoca la traza.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   */
  public static final void info(String identificador, Class<?> clase, String metodo, String mensaje) {
    Logger logEstatico = LoggerFactory.getLogger(clase);
    setNivelTraza(logEstatico);
    logEstatico.info(generaMensaje(identificador, clase.getName(), metodo, mensaje));
  }

  /**
   * Traza en modo estático.
   * @param identificador El identificador del Método que hace la llamada.
   * @param clase La Clase desde donde se invoca la traza.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje El mensaje a incluir en la Traza FRACC.
   */
  public static final void warn(String identificador, Class<?> clase, String metodo, String mensaje) {
    Logger logEstatico = LoggerFactory.getLogger(clase);
    setNivelTraza(logEstatico);
    logEstatico.warn(generaMensaje(identificador, clase.getName(), metodo, mensaje));
  }

  /**
   * Traza en modo estático.
   * @param identificador El identificador del Método que hace la llamada.
   * @param clase La Clase desde donde se invoca la traza.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @param excepcion el error a incluir en la Traza FRACC.
   */
  public static final void warn(String identificador, Class<?> clase, String metodo, String mensaje, Throwable excepcion) {
    Logger logEstatico = LoggerFactory.getLogger(clase);
    setNivelTraza(logEstatico);
    logEstatico.warn(generaMensaje(identificador, clase.getName(), metodo, mensaje), excepcion);
  }

  /**
   * Traza en modo estático.
   * @param identificador El identificador del Método que hace la llamada.
   * @param clase La Clase desde donde se invoca la traza.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @param excepcion el error a incluir en la Traza FRACC.
   */
  public static final void error(String identificador, Class<?> clase, String metodo, String mensaje, Throwable excepcion) {
    Logger logEstatico = LoggerFactory.getLogger(clase);
    setNivelTraza(logEstatico);
    logEstatico.error(generaMensaje(identificador, clase.getName(), metodo, mensaje), excepcion);
  }

  /**
   * Traza en modo estático.
   * @param identificador El identificador del Método que hace la llamada.
   * @param clase La Clase desde donde se invoca la traza.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje el mensaje a incluir en la Traza FRACC.
   * @param excepcion el error a incluir en la Traza FRACC.
   * @deprecated No existe tal cosa como un FATAL en logback, se loga como error.
   */
  @Deprecated
  public static final void fatal(String identificador, Class<?> clase, String metodo, String mensaje, Throwable excepcion) {
    Logger logEstatico = LoggerFactory.getLogger(clase);
    setNivelTraza(logEstatico);
    logEstatico.error(generaMensaje(identificador, clase.getName(), metodo, mensaje), excepcion);
  }

  /**
   * Traza en modo estático.
   * @param identificador El identificador del Método que hace la llamada.
   * @param clase La Clase desde donde se invoca la traza.
   * @param metodo El Método desde el que se invoca la traza.
   */
  public static final void entradaMetodo(String identificador, Class<?> clase, String metodo) {
    debug(identificador, clase, metodo, ENTRANDO);
  }

  /**
   * Traza en modo estático.
   * @param identificador El identificador del Método que hace la llamada.
   * @param clase La Clase desde donde se invoca la traza.
   * @param metodo El Método desde el que se invoca la traza.
   */
  public static final void salidaMetodo(String identificador, Class<?> clase, String metodo) {
    debug(identificador, clase, metodo, SALIENDO);
  }

// -------------------- Trazas dinámicas: ------------------------------

  /**
   * Traza dinámica que utiliza la clase desde donde fue generado el objeto Traza.
   * @param identificador El identificador del Método que hace la llamada.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje El mensaje a incluir en la Traza FRACC.
   */
  public void debug(String identificador, String metodo, String mensaje) {
    // Checked on the class logger before the forced level is applied. The cost of building the
    // message is only paid when this logger already accepts DEBUG.
    if (myLogger.isDebugEnabled()) {
      setNivelTraza(myLogger);
      myLogger.debug(generaMensaje(identificador, metodo, mensaje));
    }
  }

  /**
   * Traza dinámica que utiliza la clase desde donde fue generado el objeto Traza.
   * @param identificador El identificador del Método que hace la llamada.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje El mensaje a incluir en la Traza FRACC.
   */
  public void info(String identificador, String metodo, String mensaje) {
    // Applies any forced level to this logger before writing, as the static variants do.
    setNivelTraza(myLogger);
    myLogger.info(generaMensaje(identificador, metodo, mensaje));
  }

  /**
   * Traza dinámica que utiliza la clase desde donde fue generado el objeto Traza.
   * @param identificador El identificador del Método que hace la llamada.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje El mensaje a incluir en la Traza FRACC.
   */
  public void warn(String identificador, String metodo, String mensaje) {
    setNivelTraza(myLogger);
    myLogger.warn(generaMensaje(identificador, metodo, mensaje));
  }

  /**
   * Traza dinámica que utiliza la clase desde donde fue generado el objeto Traza.
   * @param identificador El identificador del Método que hace la llamada.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje El mensaje a incluir en la Traza FRACC.
   * @param excepcion la excepción a incluir en la Traza FRACC.
   */
  public void warn(String identificador, String metodo, String mensaje, Throwable excepcion) {
    setNivelTraza(myLogger);
    myLogger.warn(generaMensaje(identificador, metodo, mensaje), excepcion);
  }

  /**
   * Traza dinámica que utiliza la clase desde donde fue generado el objeto Traza.
   * @param identificador El identificador del Método que hace la llamada.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje El mensaje a incluir en la Traza FRACC.
   * @param excepcion la excepción a incluir en la Traza FRACC.
   */
  public void error(String identificador, String metodo, String mensaje, Throwable excepcion) {
    setNivelTraza(myLogger);
    myLogger.error(generaMensaje(identificador, metodo, mensaje), excepcion);
  }

  /**
   * Traza dinámica que utiliza la clase desde donde fue generado el objeto Traza.
   * @param identificador El identificador del Método que hace la llamada.
   * @param metodo El Método desde el que se invoca la traza.
   * @param mensaje El mensaje a incluir en la Traza FRACC.
   * @param excepcion la excepción a incluir en la Traza FRACC.
   * @deprecated No existe tal cosa como un FATAL en logback,
   *             por lo que se pone a error.
   */
  @Deprecated
  public void fatal(String identificador, String metodo, String mensaje, Throwable excepcion) {
    setNivelTraza(myLogger);
    myLogger.error(generaMensaje(identificador, metodo, mensaje), excepcion);
  }

  /**
   * Traza dinámica que utiliza la clase desde donde fue generado el objeto Traza.
   * @param identificador El identificador del Método que hace la llamada.
   * @param metodo El Método desde el que se invoca la traza.
   */
  public void entradaMetodo(String identificador, String metodo) {
    debug(identificador, metodo, ENTRANDO);
  }

  /**
   * Traza dinámica que utiliza la clase desde donde fue generado el objeto Traza.
   * @param identificador El identificador del Método que hace la llamada.
   * @param metodo El Método desde el que se invoca la traza.
   */
  public void salidaMetodo(String identificador, String metodo) {
    debug(identificador, metodo, SALIENDO);
  }

  /**
   * Averigua si la traza nivel DEBUG está activa.
   * @return boolean
   */
  public boolean isClassDebugEnabled() {
    // Reports this class logger's level, unlike the deprecated static checks, which report ROOT's.
    return myLogger.isDebugEnabled();
  }

  /**
   * Averigua si la traza nivel INFO está activa.
   * @return boolean
   */
  public boolean isClassInfoEnabled() {
    return myLogger.isInfoEnabled();
  }

 /**
  * @return the logger
  */
  public Logger getLogger() {
    return myLogger;
  }
  
  
  /**
   * Does nothing while no level has been forced or when the stored text is not recognized. The
   * cast requires logback as the SLF4J binding; with another binding it throws ClassCastException.
   */
  private static void setNivelTraza(Logger logger) {
    if (paramNivelTrazas != null) {
      Level nivelTraza = getLevel(paramNivelTrazas);   
      if (nivelTraza != null) {            
        ((ch.qos.logback.classic.Logger)logger).setLevel(nivelTraza);
      }
    } 
  }
  
  /**
   * Activar las trazas de los loggers cuyo nombre empieza por ip2.
   * @param nivel nivel de las trazas a activar
   */
  public static void setNivelTraza(String nivel) {
    // Only loggers whose names start with "ip2" are changed now. Others get the level later, when
    // they log through a Traza method.
    setNivelTrazaParaLoggerNameStartsWith(nivel, "ip2");
  }
  
  /**
   * Activar las trazas de los loggers cuyo nombre empieza por el prefijo indicado ("*" para todos).
   * @param nivel nivel de las trazas a activar
   */
  private static void setNivelTrazaParaLoggerNameStartsWith(String nivel, String loggerNameStartsWith) {
    // The value is stored before it is checked. A null value stops later re-application, but
    // levels already set stay as they are.
    paramNivelTrazas = nivel;   
    if (paramNivelTrazas != null) {
      // An unrecognized value gives a null Level. Logback treats a null level on a non-root logger
      // as "inherit from parent", so matching loggers lose their own level.
      Level nivelTraza = getLevel(paramNivelTrazas);    

      // Only loggers that already exist in the context are changed. Loggers created later are
      // covered by setNivelTraza(Logger) when they log through Traza.
      for (ch.qos.logback.classic.Logger logger : TrazaHelper.obtenerListaConTodosLoggerDisponibles()) {
        if ("*".equals(loggerNameStartsWith) || logger.getName().startsWith(loggerNameStartsWith)) {
          logger.setLevel(nivelTraza);
        }
      }
    }
  }
  
  /**
   * Comparison ignores case, e.g. "warn" gives WARN. FATAL maps to ERROR. Any other text, such as
   * TRACE or OFF, gives null.
   */
  private static Level getLevel(String parametro) {
    Level nivelTrazas = null;
    if ("DEBUG".equalsIgnoreCase(parametro)) {
      // DEBUG + INFO + WARN + ERROR
      nivelTrazas = Level.DEBUG;
    } else if ("ERROR".equalsIgnoreCase(parametro)) {
      // ERROR
      nivelTrazas = Level.ERROR;
    }
    
    if ("FATAL".equalsIgnoreCase(parametro)) {
      // ERROR
      nivelTrazas = Level.ERROR;
    }

    if ("INFO".equalsIgnoreCase(parametro)) {
      // INFO + WARN + ERROR
      nivelTrazas = Level.INFO;
    }
    
    if ("WARN".equalsIgnoreCase(parametro)) {
      // WARN + ERROR
      nivelTrazas = Level.WARN;
    }
    
    return nivelTrazas;
  }
  
  
  
  /**
   * Reads key "ficheroConfiguracion" of group "trazas". Returns null when the key is absent, when
   * the resource is not found, or when the properties cannot be read; the last case is logged as a
   * warning.
   */
  private static URL obtenerFicheroTrazasDeFraccConfig() {
    String nombreConRutaDeFicheroTrazasDeFraccConfig = null;
    URL urlFicheroTrazasDeFraccConfig = null;
    try {
      nombreConRutaDeFicheroTrazasDeFraccConfig = FraccConfigProperties.getDato("trazas", "ficheroConfiguracion");
      if (nombreConRutaDeFicheroTrazasDeFraccConfig != null) {
        // Si no lo encuentra devuelve NULL y no se hace nada 
        urlFicheroTrazasDeFraccConfig = ResourceHelper.getResource(nombreConRutaDeFicheroTrazasDeFraccConfig);
      }
    } catch (ExcepcionTecnicaAccesoRecursos ignore) {
      // Runs during Traza's own static initialization. It only works because rootLogger is
      // initialized before the static block.
      Traza.warn(IdTrazas.TRAZA, Traza.class, "obtenerFicheroTrazasDeFraccConfig()", "No se ha podido leer el fichero fracc-config.properties");           
    }
    return urlFicheroTrazasDeFraccConfig;
  }  
  
  
  private static void inicializarTrazasDeFraccConfigSiEstanDefinidas() {
    URL urlFicheroTrazasDeFraccConfig = obtenerFicheroTrazasDeFraccConfig();
    // With no FRACC file, logback's current configuration is left untouched.
    if (urlFicheroTrazasDeFraccConfig != null) {
      TrazaHelper.inicializarEntornoDeTrazasConFichero(urlFicheroTrazasDeFraccConfig);
    }
  }

  /**
   * Loading the file resets the logback context, so audit loggers are set up afterwards; the other
   * way round, the reset would discard them.
   */
  private static void inicializarConfiguracionDeTrazas() {
    // Configuración de las trazas indicadas en fracc-config si están definidas.
    inicializarTrazasDeFraccConfigSiEstanDefinidas();
    
    // Configurar loggers de auditoría
    inicializarLoggerDeAuditoriaDinamicamente();  
  }
  
  // Inicializar las configuraciones de trazas propias de fracc.
  static {
    // Static initializers run in textual order, so this block must stay after rootLogger and the
    // message constants. Moved above them, the warn in obtenerFicheroTrazasDeFraccConfig would
    // find rootLogger null. An IllegalStateException from a malformed file makes Traza fail to
    // initialize.
    inicializarConfiguracionDeTrazas();
  }
  
}
