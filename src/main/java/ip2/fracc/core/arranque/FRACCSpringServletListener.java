package ip2.fracc.core.arranque;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.cache.accesobd.IDatosCacheables;
import ip2.comun.cache.negocio.CacheDatos;
import ip2.comun.cache.negocio.utilidades.ConfiguracionCacheDatos;
import ip2.comun.cache.negocio.utilidades.TOConfigCacheDatos;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.informes.negocio.DJHelper;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.jms.negocio.GestorJMS;
import ip2.comun.jms.negocio.utilidades.ConfiguracionJMS;
import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;
import ip2.comun.jndi.negocio.FRACCContext;
import ip2.comun.planificador.negocio.GestorPlanificador;
import ip2.comun.planificador.negocio.Planificador;
import ip2.comun.planificador.negocio.PlanificadorFactory;
import ip2.comun.planificador.negocio.utilidades.UtilidadesPlanificador;
import ip2.comun.procesosasincronos.control.EscuchaCanalJMSTimerTask;
import ip2.comun.serviciosweb.control.ProcesadorPeticionesServiciosWeb;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.trazas.negocio.TrazaHelper;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.seguridad.autenticacion.anonimo.FraccAnonimoAuthenticationToken;
import ip2.fracc.servicios.cdm.batch.EtlItemsDatosTarea;
import ip2.fracc.servicios.cdm.batch.GestorBatch;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.File;
import java.security.Security;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.ContextLoaderListener;

/**
 * Clase que sirve como punto de entrada al framework. Es la responsable de configurar el entorno, decidir que componentes
 * arrancar y dar el soporte necesario al framework.
 */
public class FRACCSpringServletListener extends ContextLoaderListener {

  /**
   * Contexto sobre el que se cargan los datos de las cachés definidas.
   */
  private FRACCContext contexto = null;
  
  /**
   * Timer utilizado para realizar la escucha de los diferentes canales de comunicación a través de JMS.
   */
  private Timer timer = null;
  
  /**
   * Indica si durante el arranque se produce algún error insalvable y que imposibilita que la aplicación se inicie con
   * garantías.
   */
  private Boolean errorInsalvable = Boolean.FALSE;
  
  /**
   * Indica si el almacén de auditoría definido está operativo. Su uso requiere que se haya indicado que ha de usarse el
   * servicio de auditoría, de lo contrario esta propiedad se ignora.
   */
  private Boolean almacenAuditoriaCorrecto = Boolean.TRUE;
  
  /**
   * Indica si la configuración del acceso a datos en caso de usar el framework sin subaplicaciones o la configuración de 
   * las subaplicaciones es correcta.
   */
  private Boolean configAccesoDatosOSubaplicacionCorrecta = Boolean.FALSE;



  /**
   * Método llamado al iniciar el contexto de la aplicación por el Servlet Container.
   * <p />
   * En este método se cargarán los componentes del framework que estén activados en la configuración de FRACC.
   */
  public void contextInitialized(ServletContextEvent ce) {
    // All steps share one try block, so an exception escaping any step skips every later step.
    // Most steps catch their own exceptions. The ones that can escape are the logger setup, the
    // Spring context, the startup security context, the configuration check (only unrecoverable
    // errors) and auditing. The finally block sets APLICACION_LEVANTADA
    // to TRUE in every case, including when an IllegalStateException is about to be thrown to the
    // container.
    final String metodo = "contextInitialized()";

    /* INICIO. Acciones a realizar antes de que se pueda crear el contexto */
    addSecurityProvider();
    /* FIN. Acciones a realizar antes de que se pueda crear el contexto */

    try {

      // Runs before the Spring context is built, so traces written while Spring starts already
      // have a configured environment.
      inicializarLoggerAntesDeCrearContextoSpring();
      
      // Every later step looks up beans through the Spring helpers, for example existeBean and
      // getBean, so it must come after this.
      try {
        super.contextInitialized(ce); //Método de Spring que levanta su contexto
      } catch (RuntimeException rEx) {
        errorInsalvable = Boolean.TRUE;
        throw rEx;
      }
      
      // Startup services run under this anonymous authentication.
      crearContextoParaArranqueAplicacion(); //Contexto de seguridad anónimo para el arranque

      /**
       * Comprobar que se cargó la configuración de FRACC y la configuración de las subaplicaciones.
       */
      cargarConfigFraccYComprobarConfigSubaplicaciones(ce);
      
      /**
       * Levantar el servicio de auditoría.
       */
      iniciarServicioAuditoria();
      
      /**
       * Realizar las comprobaciones de configuración de los canales JMS definidos al arrancar la aplicación.
       */
      comprobarFuncionamientoCanalesJMS();

      /**
       * Lanzar la escucha de los canales JMS asociados a cada proceso asíncrono configurado.
       */
      iniciarServicioProcesosAsincronos();

      /**
       * Arrancar el servicio de planificación de tareas.
       */
      iniciarServicioPlanificacion();

      /**
       * Extraer los datos para el cuadro de mandos si así se ha definido en la configuración del mismo.
       * Como esta tarea depende del planificador, siempre debe de ejecutarse después de arrancar este servicio.
       */
      try {
        iniciarExtraccionAutomaticaCuadroDeMando();
      } catch (Exception eCdm) {
        Traza.error("FRACC.CDM", FRACCSpringServletListener.class, "contextInitialized()",
            new StringBuilder("Problemas al programar las extracciones de datos para el cuadro de mandos. Problema ocurrido: ")
              .append(GestorExcepcion.procesarExcepcion(eCdm).getInformacionUsuario()).toString(), eCdm);
      }

      /**
       * Levantar el servicio de caché de datos.
       */
      cargarCacheDatos();
      
      /* 
       * Leer las propiedades de configuración que definen la limitación de peticiones de servicios web de los proveedores.
       */
      lecturaParamsLimitadorPeticionesWS();
      
      /*
       * Inicialización de JasperReports
       */
      iniciarJasperReports();

    } catch (Throwable t) {
      // The exception is passed to GestorExcepcion only when the data access or subapplication
      // configuration was confirmed. Otherwise a fixed message is used and the captured exception
      // is not processed.
      String infoTrazas = null;
      if (configAccesoDatosOSubaplicacionCorrecta) {
        final DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcion(t);
        infoTrazas = new StringBuilder("Se ha producido un problema al arrancar la aplicación. ")
          .append("La información asociada a la excepción capturada es => ")
          .append(datosExcepcionProcesada.getInformacionUsuario())
          .toString();
      } else {
        infoTrazas = new StringBuilder("Se ha producido un problema al arrancar la aplicación ")
          .append("pero FRACC no puede procesar la excepción capturada.")
          .toString();
      }
      
      // The branches are tested in this order, so a failed audit store always wins: a fatal trace
      // is written and the start is aborted whatever the data access flag says. After that, an
      // unrecoverable error with valid configuration gets a fatal trace and aborts. An
      // unrecoverable error with invalid configuration aborts without any trace. A recoverable
      // error with valid configuration gets a warning and startup continues. Anything else only
      // prints a stack trace to stderr and continues.
      if (errorInsalvable && !almacenAuditoriaCorrecto) {
        Traza.fatal("FRACC.CAP", FRACCSpringServletListener.class, "contextInitialized()",
            infoTrazas, t);

        throw new IllegalStateException("Ocurrió un problema al levantar la aplicación " +
          "que impide que ésta arranque con garantías de funcionamiento.", t);
      } else if (errorInsalvable && configAccesoDatosOSubaplicacionCorrecta) {
        final IllegalStateException isEx = new IllegalStateException("Ocurrió un problema al levantar la aplicación " +
          "que impide que ésta arranque con garantías de funcionamiento", t);
        
        Traza.fatal("FRACC.CAP", FRACCSpringServletListener.class, "contextInitialized()",
            infoTrazas, isEx);
        throw isEx;
      } else if (errorInsalvable && !configAccesoDatosOSubaplicacionCorrecta) {
        throw new IllegalStateException("Ocurrió un problema al levantar la aplicación " +
          "que impide que ésta arranque con garantías de funcionamiento.", t);     
      } else if (!errorInsalvable && configAccesoDatosOSubaplicacionCorrecta) { //Error no insalvable pero sí se supuso que el acceso a datos estaba correcto
        Traza.warn("FRACC.CAP", FRACCSpringServletListener.class, "contextInitialized()",
            infoTrazas,
            new IllegalStateException("Ocurrió un problema al levantar la aplicación,"
                + " pero se permitió continuar con el arranque de la aplicación, aunque algunas utilidades del framework"
                + " podrían no tener un funcionamiento adecuado.", t)
        );
      } else {
        // The exception is built only to print its stack trace, and startup continues.
        final IllegalStateException isEx = new IllegalStateException("Ocurrió un problema al levantar la aplicación "
          + "que puede provocar que algunas utilidades del framework no tengan un funcionamiento adecuado.", t);
        
        isEx.printStackTrace();
      }
    } finally {
      //La variable de la aplicación que indica que FRACC ya arrancó.
      ContextoFraccHelper.setAtributo("APLICACION_LEVANTADA", Boolean.TRUE);
    }
  }

  /**
   * Método ejecutado por el Servlet Engine cuando destruye el contexto de la aplicación. En el se detendrán los servicios
   * iniciados durante el proceso de arranque.
   */
  public void contextDestroyed(ServletContextEvent ce) {
      // Spring is closed first, then auditing, schedulers, caches and the JMS timer. An exception
      // in one step skips the steps after it and is only printed to stderr; the JMS timer is
      // cancelled in every case.
      try {
        super.contextDestroyed(ce);
        
        //Auditar la parada de la aplicación
        Auditor.auditarParadaAplicacion();

        //Parar los planificadores activos
        pararServicioPlanificacion();

        //Para las cachés de datos definidas.
        pararCacheDatos();

        //Parar las escucha de los canales JMS asociados a los procesos asíncronos.
        pararServicioProcesosAsincronos();

      } catch (Exception e) {
        System.err.println("No se pudieron para los servicios que FRACC tenía iniciados.");
        e.printStackTrace();
      } finally {
        if (timer != null) {
          timer.cancel();
        }
      }
  }

  /**
   * Registra el proveedor de seguridad BouncyCastle.
   */
  private static void addSecurityProvider() {
    //Registrar el proveedor Bouncy Castle si aún no lo está
    if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
        // The guard keeps a second instance from being registered on redeploy. addProvider appends
        // at the lowest priority, so providers already installed keep precedence.
        Security.addProvider(new BouncyCastleProvider());
    }
  }

  /**
   * Método encargado de crear un contexto inicial de arranque en FRACC para que tenga su efecto antes de que finalice la
   * inicialización de los componentes del framework.
   */
  private static void crearContextoParaArranqueAplicacion() {
        //Se usa un usuario anónimo durante el arranque.
        FraccAnonimoAuthenticationToken fat = new FraccAnonimoAuthenticationToken();
        // With Spring's default thread-local strategy, this authentication only applies to the
        // thread running contextInitialized.
        SecurityContextHolder.getContext().setAuthentication(fat);
        ContextoFraccHelper.aniadirContextoFraccSesionArranqueAContextoSeguridadSpring();
  }

  /**
   * Comprueba que se haya definido el bean de configuración de FRACC y, si se usan subaplicaciones, que su
   * configuración sea correcta.
   */
  private void cargarConfigFraccYComprobarConfigSubaplicaciones(final ServletContextEvent ce) throws Exception {
    final String metodo = "cargarConfigFraccYComprobarConfigSubaplicaciones()";

    try {

      /**
       * Comprobar que se defina el bean que carga el fichero de propiedades de configuración de FRACC.
       */
      if (!ContextoAplicacionSpringHelper.existeBean("fraccConfigProperties")) {
        // The flag must be set before throwing so that the catch below rethrows instead of
        // swallowing the error. That is what makes contextInitialized abort the start.
        errorInsalvable = Boolean.TRUE;
        throw new IllegalStateException("No se definió el bean que carga el fichero de propiedades de configuración de" +
          " FRACC, por lo que la aplicación no podrá arrancar.");
      } else {
        Traza.info("FRACC.CFG", FRACCSpringServletListener.class, metodo,
            new StringBuilder("Se ha cargado correctamente el fichero de configuración ")
              .append(FraccConfigProperties.getRutaNombre()).toString());
      }

      /**
       * Mirar si se estan usando subaplicaciones o no.
       */
      if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
        // configAccesoDatosOSubaplicacionCorrecta becomes TRUE only when this check runs to its
        // end. If it throws, the flag stays FALSE, and later failures in contextInitialized fall
        // through to the stderr-only branch.
        comprobarConfiguracionSubaplicaciones();
        Traza.info("FRACC.CFG", FRACCSpringServletListener.class, metodo,
          new StringBuilder("La configuración de subaplicaciones es la siguiente: ")
            .append(SubaplicacionesHelper.getInfoSubaplicaciones()).toString());
      } else {
        /**
         * En caso de NO usar subaplicaciones se considera correcto el acceso a datos.
         */
        configAccesoDatosOSubaplicacionCorrecta = Boolean.TRUE;
      }
    } catch (Exception exception) {
      // Only errors flagged as unrecoverable reach contextInitialized. Every other failure is
      // reported here and the start goes on.
      if (this.errorInsalvable) {
        throw exception;
      }

      /**
       * Error salvable: se informa del problema y se continúa con el arranque.
       */
      if (configAccesoDatosOSubaplicacionCorrecta) {
        // GestorExcepcion is used only after the configuration is known to be valid. Otherwise the
        // problem goes straight to stderr.
        final DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcion(exception);
        final StringBuilder problema = new StringBuilder("Ocurrió un problema al cargar y comprobar la configuración de FRACC.")
          .append(" El problema ocurrido fue: ").append(datosExcepcionProcesada.getInformacionUsuario());
        Traza.fatal("FRACC.CFG", FRACCSpringServletListener.class, metodo, problema.toString() , exception);
      } else {
        System.err.println("Se han encontrado problemas en la configuración de las subaplicaciones.");
        exception.printStackTrace();
      }
    }
  }

  /**
   * Comprueba la configuración de las subaplicaciones del entorno.
   */
  private void comprobarConfiguracionSubaplicaciones() throws ExcepcionTecnicaAccesoRecursos {
    final String metodo = "comprobarConfiguracionSubaplicaciones()";
    StringBuilder problema;

    /** Obtengo la lista de nombres de subaplicaciones y compruebo sus tipos. */
    Collection<String> listaSubaplicaciones = FraccConfigProperties.getNombresDeLista(
        "fracc.subaplicacion.nombres");
    String clavePropiedadTipoSubaplciaciones;
    String modeloEsquemas;
    for (String subaplicacion : listaSubaplicaciones) {
        clavePropiedadTipoSubaplciaciones = FraccConfigProperties.getClave(
            "subaplicacion", subaplicacion, "modeloEsquemas");
        modeloEsquemas = FraccConfigProperties.getDato(clavePropiedadTipoSubaplciaciones);

        // A null value is accepted. Any other value, including an empty string, must be
        // multiEsquema or monoEsquema ignoring case, or the start is aborted.
        if (modeloEsquemas != null && !"multiEsquema".equalsIgnoreCase(modeloEsquemas)
              && !"monoEsquema".equalsIgnoreCase(modeloEsquemas)
            ) {
            errorInsalvable = Boolean.TRUE;
            problema = new StringBuilder("Para la subaplicacion ").append(subaplicacion)
                    .append(" se ha definido la propiedad ").append("modeloEsquemas")
                    .append(" con un valor no permitido (").append(modeloEsquemas)
                    .append(") por lo que no se podrá arrancar la aplicación hasta que no se solucione.");
            throw new ExcepcionTecnicaAccesoRecursos(
                "FRACC.REC.TEC.021",
                new String[]{ FraccConfigProperties.getRutaNombre(), clavePropiedadTipoSubaplciaciones },
                FRACCSpringServletListener.class.getName(), "comprobarConfiguracionSubaplicaciones()", problema.toString()
            );
        }
    }

    /**
     * Obtener la subaplicación de arranque, obligatoria cuando se trabaja con subaplicaciones.
     */
    Subaplicacion subaplicacionArranque = null;

    try {
      // Any exception here is treated as a missing startup subapplication and is unrecoverable.
      subaplicacionArranque = SubaplicacionesHelper.getSubaplicacionArranque();
    } catch (Exception ex) {
      errorInsalvable = Boolean.TRUE;
      problema = new StringBuilder("No se ha definido la subaplicación de arranque en el fichero de configuración de FRACC, lo cual es obligatorio")
          .append(" cuando se trabaja con subaplicaciones.");

      throw new ExcepcionTecnicaAccesoRecursos(
          "FRACC.REC.TEC.021", 
          FRACCSpringServletListener.class.getName(), "comprobarConfiguracionSubaplicaciones()",
          ex,
          problema.toString()
        );
    }

    // A null result is equally unrecoverable.
    if (subaplicacionArranque == null) {
      errorInsalvable = Boolean.TRUE;
      problema = new StringBuilder("No se pudo instanciar la subaplicación de arranque lo que supone que la aplicación")
          .append(" quede en un estado no válido para su correcto funcionamiento.");

      throw new ExcepcionTecnicaAccesoRecursos(
          "FRACC.REC.TEC.021", 
          FRACCSpringServletListener.class.getName(), "comprobarConfiguracionSubaplicaciones()",
          problema.toString()
        );
    }

    /** Obtener el parámetro con el que se recogerá la información de la subaplicación de los usuarios. */
    final String nombreParamHttpNombreSubapli = FraccConfigProperties.getDato(
      "subaplicacion", "nombreParametroHTTPSubaplicacion");

    // A missing or empty HTTP parameter name throws without setting errorInsalvable, so the caller
    // treats it as recoverable. It prints the problem to stderr and startup goes on with
    // configAccesoDatosOSubaplicacionCorrecta still false, because the assignment below is never
    // reached.
    if (nombreParamHttpNombreSubapli == null || "".equals(nombreParamHttpNombreSubapli)) {
      final String clave = FraccConfigProperties.getClave("subaplicacion",
          "nombreParametroHTTPSubaplicacion");
      final String fichConfig = FraccConfigProperties.getRutaNombre();
      final String info = new StringBuilder("La aplicación no ha definido el nombre del parámetro HTTP")
        .append(" en el que se recogerá la subaplicación asociada al usuario")
        .append("(propiedad ").append(clave).append(" en ").append(fichConfig).append(") lo que es necesario")
        .append(" puesto que está configurada para usar subaplicaciones.")
        .toString();

      throw new ExcepcionTecnicaAccesoRecursos(
          "FRACC.REC.TEC.019", new String[]{fichConfig, clave},
          FRACCSpringServletListener.class.getName(), "comprobarConfiguracionSubaplicaciones()", info
        );
    }
    
    //Si aquí se llegó la configuración relacionada con las subaplicaciones, y por lo tanto el acceso a datos, es correcta
    configAccesoDatosOSubaplicacionCorrecta = Boolean.TRUE;
  }
  
  /**
   * Levanta el servicio de auditoría.
   */
  private void iniciarServicioAuditoria() throws Exception {
    // Nothing is audited when the service is off, or when the stores report they are not correct;
    // neither case is an error. Any exception marks both flags, which sends contextInitialized
    // into its first branch and stops the start.
    if (Auditor.isServicioActivado()) {
      try {
        if (Auditor.isAlmacenesAuditoriaCorrectos()) {
          Auditor.auditarInicioAplicacion();
        }
      } catch (Exception ex) {
        almacenAuditoriaCorrecto = Boolean.FALSE;
        errorInsalvable = Boolean.TRUE;

        /*
         * Relanzar para que se pare de arrancar la aplicación.
         */
        throw ex;
      }
    }
  }

  /**
   * Comprueba los canales JMS definidos para ver que se encuentran operativos.
   */
  private void comprobarFuncionamientoCanalesJMS() {
    final String metodo = "comprobarFuncionamientoCanalesJMS()";

    try {
      StringBuilder info, problema;
      // No channels at all is only a warning, because the application may simply not use JMS.
      if (!ConfiguracionJMS.hayCanalesConfigurados()) {
        info = new StringBuilder("No se han encontrado configuradas colas ni topics en ")
          .append(FraccConfigProperties.getRutaNombre()).append(", por lo que se supone que esta aplicación no usa")
          .append(" el servicio JMS. Si esto es correcto este mensaje puede obviarse, en caso contrario aquellos servicios")
          .append(" que necesiten JMS no funcionarán correctamente.");

        Traza.warn("FRACC.JMS", ConfiguracionJMS.class, "comprobarFuncionamientoCanalesJMS()", info.toString());
      } else {
        final HashMap<String, TOConfigCanalJMS> colas = ConfiguracionJMS.getConfiguracionJMS().getColas();
        // hayCanalesConfigurados can be true with topics only. Having no queue at all is rejected,
        // and the outer catch turns that into an error trace without stopping startup.
        if (colas.size() == 0) {
          throw new ExcepcionTecnicaJMS(
            "FRACC.JMS.TEC.020", FRACCSpringServletListener.class.getName(), "comprobarFuncionamientoCanalesJMS()",
            "No se definió la cola de control de FRACC y es necesaria para que el servicio de JMS pueda funcionar.");
        }

        Traza.debug("FRACC.JMS", FRACCSpringServletListener.class, "comprobarFuncionamientoCanalesJMS()",
            new StringBuilder("Controlador JMS. Colas definidas: ").append(colas.size()).toString());

        for (String cola : colas.keySet()) {
          Traza.debug("FRACC.JMS", FRACCSpringServletListener.class, "comprobarFuncionamientoCanalesJMS()",
              new StringBuilder("Se va a comprobar si la cola ").append(cola)
                .append(" está operativa. Para ello se enviará un mensaje de control usando la subaplicacion por defecto.")
              .toString());

          try {
            // Each check sends one control message. A failure on one queue is traced and the
            // remaining queues are still checked.
            if (!GestorJMS.isCanalEscuchando(cola, 1)) { //Intentar enviar 1 mensaje
              Traza.warn("FRACC.JMS", FRACCSpringServletListener.class, "comprobarFuncionamientoCanalesJMS()",
                new StringBuilder("La cola ").append(cola).append(" no está operativa.").toString());
            } else {
              Traza.info("FRACC.JMS", FRACCSpringServletListener.class, "comprobarFuncionamientoCanalesJMS()",
                new StringBuilder("La cola ").append(cola).append(" está operativa.").toString());
            }
          } catch (Exception e) { //Si falla una cola se sigue comprobando el resto.
            problema = new StringBuilder("Problemas al levantar una canal JMS. Este problema podría hacer fallar algunas funcionalidades de FRACC.");
            problema.append(" Problema ocurrido: ");
            problema.append(GestorExcepcion.procesarExcepcion(e).getInformacionUsuario());
            Traza.error("FRACC.JMS", FRACCSpringServletListener.class, "comprobarFuncionamientoCanalesJMS()",
                problema.toString(), e);
          }
        }
      }
    } catch (Exception e) {
      StringBuilder problema = new StringBuilder("Problemas al levantar el servicio de mensajería basado en JMS. Este problema podría")
        .append(" hacer fallar algunas funcionalidades de FRACC.");
      problema.append(" Problema ocurrido: ");
      problema.append(GestorExcepcion.procesarExcepcion(e).getInformacionUsuario());
      Traza.error("FRACC.JMS", FRACCSpringServletListener.class, "comprobarFuncionamientoCanalesJMS()",
          problema.toString(), e);
    }
  }

  /**
   * En función de la configuración se iniciará o no la escucha de los canales a través de JMS usados por
   * los procesos asíncronos.
   */
  private void iniciarServicioProcesosAsincronos() {
    final String metodo = "iniciarServicioProcesosAsincronos()";

    try {
      final Collection<String> listaProcesos = FraccConfigProperties.getNombresDeLista(
        "fracc.procesosAsincronos.procesos");

      if (FraccConfigProperties.isIndicadorServicioActivado("componentes.procesosAsincronos")) {
        // The missing scheduler is reported but does not stop the listener from starting.
        if (!FraccConfigProperties.isIndicadorServicioActivado("componentes.planificador")) {
          Traza.warn("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
            "El uso de procesos asíncronos permite la planificación de los mismos pero el servicio de planificación"
            + " no está activado. Esto provoará problemas a la hora de planificar procesos asíncronos, los cuales"
            + " no se ejecutarán.");
        }

        // An empty process list means no Timer is created, even with the component enabled.
        if (!listaProcesos.isEmpty()){
          final HashMap<String, String> canalesDeProcesosAsincronos = new HashMap<String, String>();
          StringBuilder problema;

          for (String procesoAsincrono : listaProcesos) {
            final String canalJMS = FraccConfigProperties.getDato(
                "procesosAsincronos.proceso", procesoAsincrono, "canalJMS");

            // A process is registered only when its channel is defined as a queue in the JMS
            // configuration. An undefined queue only warns and leaves that process out. A process
            // with no channel is only logged at info level.
            if (canalJMS != null) {
              //Compruebo que el canal está definido
              if (ConfiguracionJMS.getConfiguracionJMS().getCola(canalJMS) != null) {
                canalesDeProcesosAsincronos.put(procesoAsincrono, canalJMS);
              } else if (ConfiguracionJMS.getConfiguracionJMS().getCola(canalJMS) != null) {
                problema = new StringBuilder("El proceso asíncrono con nombre ").append(procesoAsincrono)
                  .append(" tiene definido el canal JMS ").append(canalJMS).append(" pero no parece estar escuchando")
                  .append(" al envío/entrega de mensajes por lo que el proceso asíncrono podría no estar operativo")
                  .append(" cuando sea necesario.");
                Traza.warn("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
                  problema.toString());

                canalesDeProcesosAsincronos.put(procesoAsincrono, canalJMS);
              } else if (ConfiguracionJMS.getConfiguracionJMS().getCola(canalJMS) == null) {
                problema = new StringBuilder("El proceso asíncrono con nombre ").append(procesoAsincrono)
                  .append(" tiene definido el canal JMS ").append(canalJMS).append(" que no se ha definido")
                  .append(" por lo que el proceso asíncrono no estará operativo.");
                Traza.warn("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
                  problema.toString());
              } else {
                throw new IllegalStateException("El sistema se encuentra en un estado no soportado.");
              }
            } else {
              problema = new StringBuilder("El proceso asíncrono con nombre ").append(procesoAsincrono)
                .append(" no tiene definido canal JMS y su funcionamiento podría ser inestable.");
              Traza.info("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
                problema.toString());
            }
          }

          // One Timer serves every valid channel. Its first run is immediate, and it repeats every
          // getCadenciaLecturaCanales() seconds converted to milliseconds; for example, 10 gives
          // 10000 ms.
          if (!canalesDeProcesosAsincronos.isEmpty()) {
            // new Timer() runs on a non-daemon thread, so it keeps running until
            // pararServicioProcesosAsincronos cancels it. The reference is kept in this field for
            // that purpose.
            timer = new java.util.Timer();
            timer.schedule(
                new EscuchaCanalJMSTimerTask(canalesDeProcesosAsincronos),
                new Date(),
                this.getCadenciaLecturaCanales() * 1000);
            Traza.info("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
              "Se ha arrancado el listener para los canales JMS asociados a los procesos asíncronos.");
          } else { //Ninguno de los procesos asíncronos tiene un canal JMS adecuado
            Traza.warn("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
              "No se han definido canales de comunicación para ninguno de los procesos asíncronos declarados, por"
              + " los que no se podrá iniciar la escucha de mensajes JMS en ellos y el servicio de procesos asíncronos"
              + " no funcionará correctamente.");
          }
        } else { // No hay procesos asíncronos definidos.
          Traza.info("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
            "Esta aplicación no tiene definidos procesos asíncronos, por lo que no se iniciará el servicio aunque así"
            + " esté configurado en el fichero de configuración de FRACC.");
        }
      } else if (!listaProcesos.isEmpty()) {
        Traza.warn("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
          "No se ha iniciado la escucha de los canales JMS asociados a los procesos asíncronos porque así se definió"
          + " en el fichero de configuración de FRACC, pero sí hay procesos asíncronos definidos. Este servicio no"
          + " funcionará correctamente y puede provocar errores.");
      } else {
        Traza.info("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
            "No se ha iniciado la escucha de los canales JMS asociados a los procesos asíncronos porque así se"
            + " definió en el fichero de configuración de FRACC.");
      }
    } catch (Exception e) {
      StringBuilder problema = new StringBuilder("Problemas al levantar el servicio de ejecución de procesos asíncronos.")
        .append(" El fallo en este servicio podría hacer fallar esta funcionalidad.");

      problema.append(" Problema ocurrido: ");
      problema.append(GestorExcepcion.procesarExcepcion(e).getInformacionUsuario());
      Traza.error("FRACC.PRA", FRACCSpringServletListener.class, "iniciarServicioProcesosAsincronos()",
          problema.toString(), e);
    }
  }

  /**
   * En función de la configuración se cancelará la escucha de los canales a través de JMS usados por
   * los procesos asíncronos.
   */
  private void pararServicioProcesosAsincronos() throws ExcepcionTecnicaAccesoRecursos {
    final String metodo = "pararServicioProcesosAsincronos()";

    // The component flag is read again from configuration, so the Timer is cancelled only when the
    // flag is still active.
    if (FraccConfigProperties.isIndicadorServicioActivado("componentes.procesosAsincronos")) {
      // timer is null when the component was off, the process list was empty, or no process had a
      // valid channel.
      if (timer != null) {
        timer.cancel();
        Traza.info("FRACC.PLA", FRACCSpringServletListener.class, "pararServicioProcesosAsincronos()",
            "Se canceló correctamente la escucha de los canales JMS de los procesos asíncronos.");
      }
    }
  }

  /**
   * Método que se encarga de crear un contexto inicial para colgar toda la jerarquía necesario para el acceso a
   * las cachés de datos que se definan.
   */
  private synchronized void cargarCacheDatos() {
    final String metodo = "levantarCacheDatos()";

    try {
      if (FraccConfigProperties.isIndicadorServicioActivado("componentes.cacheDatos")) {
        HashMap<String, TOConfigCacheDatos> confCache = ConfiguracionCacheDatos.getConfiguracionCacheDatos().getDatosConfiguracion();
        Traza.info("FRACC.CCH", FRACCSpringServletListener.class, metodo, "Leído el fichero de configuración para la carga de datos en caché.");

        if (confCache.size() == 0) {
          StringBuilder info = new StringBuilder("No se han decalardo cachés de datos en ")
            .append(FraccConfigProperties.getRutaNombre())
            .append(" o se ha dejado vacío el valor de la propiedad ")
            .append("fracc.cacheDatos.caches").append(" por lo que no podrán ser cargadas.")
            .append(" No podrá usarse este componente aunque se configuró en el fichero de configuración de FRACC para que fuera cargado.");
          Traza.warn("FRACC.CCH", FRACCSpringServletListener.class, metodo, info.toString());
        } else {
          // The JNDI subcontext is created only when at least one cache is declared. contexto
          // stays null otherwise, and pararCacheDatos relies on that.
          contexto = new FRACCContext("java:comp/env/cache");
          Traza.info("FRACC.CCH", FRACCSpringServletListener.class, metodo,
            "Subcontexto JNDI creado con la raíz java:comp/env/cache");

          for (Map.Entry<String, TOConfigCacheDatos> entradaConfigCache : confCache.entrySet()) {
            try {
              final TOConfigCacheDatos datosConfigCache = entradaConfigCache.getValue();

              // A cache without a DAO class name is skipped with a warning, and the rest are still
              // loaded.
              if (datosConfigCache.getNombreClaseAccesoBD() == null) {
                //En caso de no haber definido la clase de la DAO para la carga de la cache se continúa el arranque sin cargar ese cache de datos.
                StringBuilder infoAdicional = new StringBuilder("Problemas al levantar la caché de datos. El fallo en este servicio podría")
                  .append(" hacer fallar algunas funcionalidades. Problema ocurrido: ")
                  .append("No se definió en el fichero de configuración de la caché de datos la clase DAO que carga los datos de la cache ")
                  .append(entradaConfigCache.getKey());

                ExcepcionTecnicaAccesoRecursos etAR = new ExcepcionTecnicaAccesoRecursos(
                  "FRACC.CAD.TEC.006", FRACCSpringServletListener.class.getName(), "contextInitialized()",
                  infoAdicional.toString());

                String problema = GestorExcepcion.procesarExcepcion(etAR).getInformacionUsuario();
                Traza.warn("FRACC.CCH", FRACCSpringServletListener.class, metodo, problema, etAR);
              } else {
                ClassLoader cl = FRACCSpringServletListener.class.getClassLoader();
                // Only ClassNotFoundException is handled per cache. Any other failure while
                // creating the DAO or loading data leaves the loop through the outer catch, so the
                // remaining caches are not loaded.
                Class claseDAO = cl.loadClass(datosConfigCache.getNombreClaseAccesoBD());

                IDatosCacheables daoCacheDatos = null;

                // With no subapplications, one cache is stored under contextName.ARRANQUE, built
                // with the no-arg constructor and the DAO's own data source. With subapplications,
                // there is no ARRANQUE entry, only one entry per subapplication. For example,
                // contextName "c" with subapplications A and B gives "c.A" and "c.B".
                if (datosConfigCache.getSubaplicaciones().size() == 0) {
                  daoCacheDatos = (IDatosCacheables) claseDAO.newInstance();
                  //Crear un contexto por defecto con todos los datos, es decir, los de todos los esquemas
                  FRACCContext.setObjeto(
                      new StringBuilder(datosConfigCache.getContextName()).append(".").append("ARRANQUE").toString(),
                      obtenerCacheConDatos(daoCacheDatos, null, datosConfigCache.getContextName())
                    );
                }

                //Crear un contexto por cada subaplicación con los datos que tenga su DS correspondiente

                for (String nombreSubaplicacion : datosConfigCache.getSubaplicaciones().keySet()) {
                  final Subaplicacion subaplicacion = datosConfigCache.getSubaplicaciones().get(nombreSubaplicacion);

                  // The DAO class needs a public constructor taking the data source location as a
                  // String for the subapplication case. It needs a public no-arg constructor for
                  // the default case.
                  daoCacheDatos = (IDatosCacheables) claseDAO.getConstructor(String.class)
                    .newInstance(subaplicacion.getDataSourceLocation());

                  FRACCContext.setObjeto(
                      new StringBuilder(datosConfigCache.getContextName()).append(".").append(subaplicacion.getNombre()).toString(),
                      obtenerCacheConDatos(daoCacheDatos, subaplicacion.getDataSourceLocation(), datosConfigCache.getContextName())
                    );
                }
              }
            } catch (ClassNotFoundException cnfEx) {
                String problema = GestorExcepcion.procesarExcepcion(cnfEx).getInformacionUsuario();
                Traza.warn("FRACC.CCH", FRACCSpringServletListener.class, metodo,
                  "Problemas al levantar la caché de datos. El fallo en este servicio podría hacer fallar algunas funcionalidades. "
                  + "Problema ocurrido: " + problema, cnfEx);
            }
          }
          Traza.info("FRACC.CCH", FRACCSpringServletListener.class, metodo, "Cargadas las cache de datos en el subcontexto JNDI según se especifica en "
            + FraccConfigProperties.getRutaNombre());
        }
      } else {
        Traza.info("FRACC.CCH", FRACCSpringServletListener.class, metodo, "No se cargarán los datos de las cachés por que así se"
          + " definió en el fichero de configuración de FRACC");
      }
    } catch (Exception e) {
      StringBuilder problema = new StringBuilder("Problemas al cargar los datos en las cachés. El fallo en este servicio")
        .append(" podría hacer fallar algunas funcionalidades. Problema ocurrido: ");
      problema.append(GestorExcepcion.procesarExcepcion(e).getInformacionUsuario());
      Traza.fatal("FRACC.CCH", FRACCSpringServletListener.class, metodo, problema.toString(), e);
    }
  }

  /**
   * Método que destruye el contexto en el que las cachés tenían los datos cargados.
   */
  private void pararCacheDatos() throws ExcepcionTecnicaAccesoRecursos {
    final String metodo = "pararCacheDatos()";

    if (FraccConfigProperties.isIndicadorServicioActivado("componentes.cacheDatos")) {
      // contexto is null when no cache was declared, so there is nothing to destroy.
      if (contexto != null) {
        try {
          contexto.destruirContexto("java:comp/env/cache");
        } catch (ExcepcionTecnicaJNDI etJNDI) {
          String problema = GestorExcepcion.procesarExcepcion(etJNDI).getInformacionUsuario();
          Traza.fatal("FRACC.CCH", FRACCSpringServletListener.class, metodo,
              "Problemas al destruir los recursos asociados al subcontexto de cachés. Problema ocurrido: " + problema, etJNDI);
        }
        Traza.info("FRACC.CCH", FRACCSpringServletListener.class, metodo, "Destruído el subcontexto JNDI correctamente");
      }
    }
  }

  /**
   * Función que carga los datos de caché en memoria.
   * 
   * @param daoCacheDatos
   *            DAO que accede a BBDD y carga las cachés.
   * @param locationDatasurce
   *            JNDI donde se ha definido el DataSource que debe de usarse en subaplicaciones.
   *            En el caso de usar la subaplicación por defecto este parámetro valdrá null.
   */
  private static CacheDatos obtenerCacheConDatos(IDatosCacheables daoCacheDatos,
    String locationDatasurce, String contextName) throws ExcepcionTecnica {

    // With a null location, the DAO keeps whatever data source it already has. With a location,
    // both the location and the DataSource looked up from it are set before cargaDatos runs.
    if (locationDatasurce != null) {
      daoCacheDatos.setLocationDataSource(locationDatasurce);
      daoCacheDatos.setDataSource(ServiceLocatorIP2.getDataSource(locationDatasurce));
    }
    // Data is loaded once, eagerly, during startup.
    return new CacheDatos(contextName, daoCacheDatos.cargaDatos());
  }

  /**
   * Para los planificadores en caso de tenerlos iniciados
   */
  private void pararServicioPlanificacion() throws ExcepcionTecnicaAccesoRecursos {
    final String metodo = "paraPlanificador()";

    if (FraccConfigProperties.isIndicadorServicioActivado("componentes.planificador")) {
      try {
        //Obtener la lista de instancias de planificador definidas
        for (String nombreInstancia : UtilidadesPlanificador.getListaInstanciasDefinidas()) {
          //Obtener cada instancia definida
          PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstancia);

          // Instances with no scheduler are skipped. The others are stopped with parar(true).
          final Planificador planificador = planifFactory.getPlanificador(nombreInstancia);
          if (planificador != null) {
            planificador.parar(true);
          }
        }
      } catch (Exception e) {
        final StringBuilder problema = new StringBuilder("Ocurrió un problema al parar el servicio de planificación de tareas que podría provocar que")
          .append(" algunos recursos no se liberasen correctametne. El problema ocurrido fue:")
          .append(GestorExcepcion.procesarExcepcion(e).getInformacionUsuario());

        Traza.error("FRACC.PLA", FRACCSpringServletListener.class, "contextDestroyed()", problema.toString(), e);
      }
      Traza.info("FRACC.PLA", FRACCSpringServletListener.class, metodo, "Planificador cerrado correctamente.");
    }
  }

  /**
   * Inicia el servicio de planificación de tareas una vez comprobada su configuración.
   */
  private void iniciarServicioPlanificacion() throws ExcepcionTecnicaAccesoRecursos {
    final String metodo = "iniciarServicioPlanificacion()";

    try {
      if (FraccConfigProperties.isIndicadorServicioActivado("componentes.planificador")) {
        // The configuration check only writes warnings. The schedulers are started unless it
        // throws.
        comprobarConfiguracionPlanificador();

        GestorPlanificador.levantarPlanificadores();
      } else {
        Traza.info("FRACC.PLA", FRACCSpringServletListener.class, "iniciarServicioPlanificacion()",
            "No se levantará el planificador por que así se definió en el fichero de configuración de FRACC.");
      }
    } catch (Exception e) {
      StringBuilder problema = new StringBuilder("Problemas al levantar el servicio de planificación de tareas. El fallo en este")
        .append(" servicio podría hacer fallar algunas funcionalidades. Problema ocurrido: ");
      problema.append(GestorExcepcion.procesarExcepcion(e).getInformacionUsuario());
      Traza.fatal("FRACC.CCH", FRACCSpringServletListener.class, "iniciarServicioPlanificacion()", problema.toString(), e);
    }
  }

  /**
   * Comprueba la configuración de las instancias del planificador y avisa de los problemas encontrados.
   */
  private void comprobarConfiguracionPlanificador() throws ExcepcionTecnicaAccesoRecursos {
    final String metodo = "comprobarConfiguracionPlanificador()";
    //Comprobar si se han declarado instancias de planificador y si se ha declarado una por defecto.
    final Collection<String> listaInstanciasPlanif = FraccConfigProperties.getNombresDeLista(
      "fracc.planificador.instancias");

    /*
     * Buscar instancias del planificador que no tengan definido archivo de configuración y avisar de ello.
     */
    for (String instanciaPlanif : listaInstanciasPlanif) {
      String fichConfigInstancia = FraccConfigProperties.getDato(
          "planificador.instancia", instanciaPlanif, "ficheroConfiguracion");

      if (fichConfigInstancia == null) {
        StringBuilder problema = new StringBuilder("La instancia del planificador con nombre ").append(instanciaPlanif)
          .append(" no tiene definido fichero de configuración, por lo que no podrá levantarse. El servicio de ")
          .append("planificación con esta instancia no funcionará.");

        Traza.warn("FRACC.PLA", FRACCSpringServletListener.class, "comprobarConfiguracionPlanificador()", problema.toString());
      }
    }

    final String instanciaPorDefecto = FraccConfigProperties.getDato("planificador",
        "instanciaPorDefecto");

    // A null default instance is not reported. A default that is not in the instance list only
    // warns.
    if (instanciaPorDefecto != null && !listaInstanciasPlanif.contains(instanciaPorDefecto)) {
      Traza.warn("FRACC.PLA", FRACCSpringServletListener.class, "comprobarConfiguracionPlanificador()",
        "O bien no se ha definido la instancia por defecto definida para el planificador o ést"
        + "a no está declarada en la lista de instancias. El servicio de planificación podría no funcionar correctamente.");
    }
  }

  /**
   * Programa las planificaciones para las extracciones de datos para el cuadro de mandos si
   * el componente del mismo se encuentra activado.
   */
  private void iniciarExtraccionAutomaticaCuadroDeMando()
      throws ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional, ExcepcionTecnicaPlanificador {
    String metodo = "iniciarExtraccionAutomaticaCuadroDeMandos()";

    // This method catches nothing itself. An exception thrown here is caught and traced by its
    // caller in contextInitialized, and the start goes on. It needs both the cuadroDeMando and
    // planificador components active; with only the first, it just logs a warning.
    if (FraccConfigProperties.isIndicadorServicioActivado("componentes.cuadroDeMando")) {
      if (!FraccConfigProperties.isIndicadorServicioActivado("componentes.planificador")) {
        //No tiene sentido planificar tareas si el componente del planificador no está activado.
        Traza.warn("FRACC.CDM", FRACCSpringServletListener.class, metodo,
            "El servicio del planificador no está levantado y es imprescindible que lo esté para que puedan funcionar"
            + " las extracciones de datos para el cuadro de mandos");
      } else {
        final String ficheroPropertiesCdm = FraccConfigProperties.getDato(
            "cuadroDeMandos", "config.rutaYNombre");

        Traza.info("FRACC.CDM", FRACCSpringServletListener.class, metodo,
          new StringBuilder("Se ha configurado el sistema para que se realice la extracción automática de datos para el Cuadro de Mandos según lo configurado en ")
          .append(ficheroPropertiesCdm).toString());

        /**
         * Obtengo la lista de instancias del planificador definidas a fin de poder borrar su planificación.
         */
        final Collection<String> instancias = FraccConfigProperties.getNombresDeLista(
          "fracc.planificador.instancias");

        // Existing schedules are removed from every declared instance before new ones are created
        // on the default instance, so each start replaces them rather than adding more.
        final GestorBatch gestorBatchCdm = (GestorBatch)ContextoAplicacionSpringHelper.getBean(GestorBatch.class);

        //Elimino las planificaciones en todas las instancias del planificador
        if (gestorBatchCdm.eliminarPlanificaciones(instancias) > 0) {
          Traza.info("FRACC.CDM", FRACCSpringServletListener.class, "iniciarExtraccionAutomaticaCuadroDeMandos()",
              new StringBuilder("Se han eliminado las planificaciones de la tarea ")
              .append(EtlItemsDatosTarea.class.getName())
              .append(" en todas las instancias que hay configuradas, que son:  ")
              .append(Arrays.toString(instancias.toArray()))
              .toString());
        }

        /**
         * Obtengo la instancia por defecto del planificador, sobre la que se planificarán las tareas.
         */
        final String instanciaPorDefecto = FraccConfigProperties.getDato("planificador",
            "instanciaPorDefecto");

        // instanciaPorDefecto is passed as read, even when it is not configured.
        final Map<String, Date> planificaciones = gestorBatchCdm.planificarExtraccionesYEnvioDeDatos(instanciaPorDefecto);

        if (planificaciones.size() > 0) {
          Traza.info("FRACC.CDM", FRACCSpringServletListener.class, "iniciarExtraccionAutomaticaCuadroDeMandos()",
            new StringBuilder("Se han programado las planificaciones de la tarea ")
            .append(EtlItemsDatosTarea.class.getName())
            .append(" en la instancia configurada por defecto (").append(instanciaPorDefecto).append(")")
            .append(" según está configurado en ")
            .append(ficheroPropertiesCdm).append(". LAs planificaciones programadas son: ")
            .append(planificaciones.toString())
            .toString());
        }
      }
    }
  }
  
  /**
   * Método que obtiene la cadencia con la que los procesos asíncronos irán consultando los canales definidos buscando
   * mensajes nuevos.
   * El valor configurado se interpreta en segundos y debe ser >= 10; si es menor se usa 10 y si no es válido, 30.
   *
   * @return int
   *             La cadencia en segundos.
   */
  private final int getCadenciaLecturaCanales() {

    // The result is in seconds, with a minimum of 10. For example, 45 gives 45 and 5 gives 10. A
    // missing or non-numeric value makes Integer.valueOf throw, which gives 30.
    int cadencia = 10;
    int cadenciaConfigurada = 0;

    try {
      cadenciaConfigurada = Integer.valueOf(FraccConfigProperties.getDato(
        "procesosAsincronos", "cadenciaLecturaCanales"));

      if (cadenciaConfigurada >= 10) {
        cadencia = cadenciaConfigurada;
      }
    } catch (Exception e) {
      //Al detectarse un error se retorna una nueva cadencia fija para evitar un error
      cadencia = 30;
    }

    return cadencia;
  }
  
  /**
   * Método para leer las propiedades de configuración que definen la limitación de peticiones de servicios web de los proveedores.
   */
  private void lecturaParamsLimitadorPeticionesWS() throws ServletException  {
    
    final String nombreMetodo = "lecturaParamsLimitadorPeticionesWS()";
  
    Boolean errorConfiguracion = Boolean.FALSE;
    String infoError = null;  
    
    try {
      
      // Boolean.valueOf is true only for "true" in any case. A missing property therefore leaves
      // the limiter logic untouched.
      final Boolean isLimitadorPeticionesWSActivado =
          Boolean.valueOf(FraccConfigProperties.getDato("seguridad.ws.proveedor", "limitarPeticiones"));
           
      if (isLimitadorPeticionesWSActivado) {
        Integer numMaxPeticiones = null;
        try {
          final String valorConfigNumMaxPeticiones = FraccConfigProperties.getDato("seguridad.ws.proveedor", "numeroMaximoPeticiones");
          // Integer.valueOf(null) throws NumberFormatException too, so a missing count is reported
          // here and numMaxPeticiones stays null.
          numMaxPeticiones = Integer.valueOf(valorConfigNumMaxPeticiones);
        } catch (NumberFormatException nfEx) {
          errorConfiguracion = Boolean.TRUE;
          infoError =
              new StringBuilder("La aplicación no está correctamente configurada para atender peticiones a servicios web. ")
                  .append("La propiedad '")
                  .append(FraccConfigProperties.getClave("seguridad.ws.proveedor", "numeroMaximoPeticiones"))
                  .append("' debe estar definida en el fichero de configuración de FRACC como un dato numérico y, o bien no está, o bien no es un número.")
                  .toString();
        }
        final String tipoLimite = FraccConfigProperties.getDato("seguridad.ws.proveedor", "criterioLimitacionPeticiones");
        
        if (numMaxPeticiones != null && !"".equals(numMaxPeticiones) && tipoLimite != null) {
          // The values are stored before the criterion is validated. An invalid criterion is then
          // cancelled by desactivarLimitador below. "ip" and "usuario" are accepted, since the
          // check is case-insensitive.
          ProcesadorPeticionesServiciosWeb.setNumMaxPeticiones(numMaxPeticiones);
          ProcesadorPeticionesServiciosWeb.setCriterioLimitacion(tipoLimite);
          if (!tipoLimite.equalsIgnoreCase("IP") && !tipoLimite.equalsIgnoreCase("USUARIO")) {
            errorConfiguracion = Boolean.TRUE;
            infoError =
                new StringBuilder("Se ha definido en el fichero de configuración de FRACC un valor para la propiedad '")
                    .append(FraccConfigProperties.getClave("seguridad.ws.proveedor", "criterioLimitacionPeticiones"))
                    .append("' que no es válido. Sólo se permiten los valores 'IP' o 'USUARIO'.")
                    .toString();
          }
        } else if ((numMaxPeticiones == null || "".equals(numMaxPeticiones) && tipoLimite != null) || (tipoLimite == null || "".equals(tipoLimite) && numMaxPeticiones != null)) {
          errorConfiguracion = Boolean.TRUE;
          infoError =
              new StringBuilder("La aplicación no está correctamente configurada para atender peticiones a servicios web. ")
                  .append("Las propiedades '")
                  .append(FraccConfigProperties.getClave("seguridad.ws.proveedor", "numeroMaximoPeticiones"))
                  .append("' y '")
                  .append(FraccConfigProperties.getClave("seguridad.ws.proveedor", "criterioLimitacionPeticiones"))
                  .append("' son obligatorias pero sólo se configuró una de ellas.")
                  .toString();
        }
        
        // Any configuration error leaves the limiter disabled rather than running with partial
        // settings.
        if (errorConfiguracion) {
          Traza.warn("FRACC.WES", FRACCSpringServletListener.class, "lecturaParamsLimitadorPeticionesWS()", infoError);
          
          //Desactivar el filtro que gestiona la limitación de las peticiones si hubo algún error en la configuración
          ProcesadorPeticionesServiciosWeb.desactivarLimitador();
        }

      }
    } catch (Exception e) {
      StringBuilder problema = new StringBuilder("Problemas al obtener los parámetros de configuración que definen la")
          .append(" limitación de peticiones de servicios web. El fallo en este servicio podría hacer fallar algunas funcionalidades.")
          .append(" Problema ocurrido: ");
      problema.append(GestorExcepcion.procesarExcepcion(e).getInformacionUsuario());
      Traza.fatal("FRACC.CCH", FRACCSpringServletListener.class, "lecturaParamsLimitadorPeticionesWS()", problema.toString(), e);
    }
  }
  
  /**
   * Comprobación de la configuración de Jasper Reports
   */
  private void iniciarJasperReports() {
    
    final String nombreMetodo = "iniciarJasperReports()";

    final String ficheroConfigJR = "/config/fracc-jasperreports.properties";

    // System properties are JVM-wide. This must be set before Informe is first used so that
    // JasperReports picks up the file.
    System.setProperty("net.sf.jasperreports.properties", ficheroConfigJR);
    
    Traza.info("FRACC.GIN", FRACCSpringServletListener.class, "iniciarJasperReports()",
      new StringBuilder("Se ha definido Jasper Reports para que utilice el fichero de configuración ")
        .append(ficheroConfigJR).toString());

    //Comprobar que se puede obtener el fichero de config de Jasper Reports
    try {
      // Called only to confirm the configuration can be loaded. The returned report is not used.
      Informe.getInformePorDefecto();
      // Crear las carpetas de los informes (fracc.informes.jasperreports.*.ubicacion), si no existen
      for (int tipoRuta = DJHelper.RUTA_PLANTILLAS_JRXML_DE_USUARIOS; tipoRuta <= DJHelper.RUTA_IMAGENES; tipoRuta++) {
        new File(DJHelper.getRuta(tipoRuta)).mkdirs();
      }
    } catch (Exception e) {
      StringBuilder problema = new StringBuilder("Problemas al obtener los parámetros de configuración que permiten obtener")
          .append(" el fichero de configuración de Jasper Reports. El fallo en este servicio podría hacer fallar algunas funcionalidades.")
          .append(" Problema ocurrido: ");
      problema.append(GestorExcepcion.procesarExcepcion(e).getInformacionUsuario());
      Traza.fatal("FRACC.CCH", FRACCSpringServletListener.class, "iniciarJasperReports()", problema.toString(), e);
    }

  }

  /**
   * Método de apoyo a la inicialización del logger antes de que se cree el contexto Spring.
   */
  private void inicializarLoggerAntesDeCrearContextoSpring() {
    TrazaHelper.inicializarEntornoDeTrazasConFicheroEnRutaPorDefecto();
  }

}
