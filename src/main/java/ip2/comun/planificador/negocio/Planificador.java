package ip2.comun.planificador.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.quartz.Calendar;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerMetaData;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.calendar.HolidayCalendar;
import org.quartz.impl.calendar.MonthlyCalendar;
import org.quartz.impl.calendar.WeeklyCalendar;

/**
 * Clase que representa un Planificador que decidirá cuándo planificar la tarea. La instanciación de la clase
 * debe realizarse a través de su <code>Factoría</code>.<br>
 * <br>
 * Faculta para poder efectuar ciertas acciones sobre el planificador encargado de lanzar las tareas, en este caso el planificador
 * viene dado por el producto <i>Quartz</i>.
 */

@SuppressWarnings("unchecked")
public class Planificador {
   /**
    * Every method delegates to this Quartz scheduler. It stays null until setScheduler is called,
    * and any call made before then ends in a NullPointerException.
    */
   private Scheduler planificador;

   /**
    * Constante que contiene el grupo por defecto asociado a sucesos en el planificador.
    */
   public static final String GRUPO_POR_DEFECTO = "DEFAULT";

   /**
    * Constructor protegido de los planificadores para impedir el acceso directo a él. Sólo podrá instanciarse mediante su
    * <code>Factoría</code>.
    */
   protected Planificador() {

   }

   /**
    * Método que devuelve el planificador <i>Quartz</i> subyacente.
    * 
    * @return Scheduler que devuelve el planificador <i>Quartz</i> subyacente usado para la gestión de los planificadores.
    */
   protected Scheduler getScheduler() {
      return planificador;
   }

   /**
    * Método para establecer el planificador <i>Quartz</i> para gestionar la planificación de las tareas.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>planificador.setScheduler(sched);</code></li>
    * </ul>
    * 
    * @param planificador
    *           Planificador <i>Quartz</i> completamente amueblado para poder realizar la gestión de la planificación de tareas.
    * @throws IllegalArgumentException
    *            No se puede establecer un planificador con valor nulo.
    */
   protected void setScheduler(Scheduler planificador) {
      // Rejecting null keeps the field either unset or pointing at a real scheduler. The scheduler
      // can be replaced but never cleared.
      if (planificador == null) {
         throw new IllegalArgumentException("No se puede establecer un planificador con valor nulo.");
      }
      this.planificador = planificador;
   }

   /**
    * Método para planificar un trabajo en el planificador subyacente usado.
    * <ul>
    * <li> Ejemplo:<br>
    * <code>&nbsp;Date fechaPlanificacion = planif.planificarTarea(trabajo, disparador);</code></li>
    * </ul>
    * <br>
    * 
    * @param detalleTarea
    *           Detalle de la tarea <code>Accion</code> a planificar, identifica a la tarea que debe ser lanzada (la clase de
    *           Java y sus argumentos).
    * @param disparador
    *           Disparador asociado a la tarea, es una clase abstracta y puede instanciarse con disparadores cron o disparadores
    *           simples. Debe contener los datos temporales en los que debe producirse el disparo de la tarea (o "cuándo"
    *           planificar la acción).
    * @return Date <i>java.util.Date</i> que identifica el momento de la primera ejecución programada de la tarea.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Date planificarTarea(DetalleTarea detalleTarea, Disparador disparador) throws ExcepcionTecnicaPlanificador {
      // A fresh mutable list is needed here because almacenarSubaplicaciones may append the single
      // configured subapplication to it. A fixed-size or shared empty list would reject that.
      ArrayList<Subaplicacion> sinSubaplicacion = new ArrayList<Subaplicacion>();
      return planificarTarea(detalleTarea, disparador, sinSubaplicacion);
   }

   /**
    * Método para planificar un trabajo en el planificador subyacente usado.
    * <ul>
    * <li> Ejemplo:<br>
    * <code>&nbsp;Date fechaPlanificacion = planif.planificarTarea(trabajo, disparador);</code></li>
    * </ul>
    * <br>
    * 
    * @param detalleTarea
    *           Detalle de la tarea <code>Accion</code> a planificar, identifica a la tarea que debe ser lanzada (la clase de
    *           Java y sus argumentos).
    * @param disparador
    *           Disparador asociado a la tarea, es una clase abstracta y puede instanciarse con disparadores cron o disparadores
    *           simples. Debe contener los datos temporales en los que debe producirse el disparo de la tarea (o "cuándo"
    *           planificar la acción).
    * @param subaplicacion
    *           Subaplicación que se asociará a la tarea planificada
    * @return Date <i>java.util.Date</i> que identifica el momento de la primera ejecución programada de la tarea.
    * @throws ExcepcionTecnicaPlanificador
    * @throws ExcepcionTecnicaAccesoRecursos
    */
   public Date planificarTarea(DetalleTarea detalleTarea, Disparador disparador, Subaplicacion subaplicacion)
         throws ExcepcionTecnicaPlanificador, ExcepcionTecnicaAccesoRecursos {
      ArrayList<Subaplicacion> listaSubaplicaciones = new ArrayList<Subaplicacion>();
      // A null subaplicacion is still added, giving a one-element list. The checks for an empty
      // list therefore do not apply to it.
      listaSubaplicaciones.add(subaplicacion);
      return planificarTarea(detalleTarea, disparador, listaSubaplicaciones);
   }

   /**
    * Método para planificar un trabajo en el planificador subyacente usado.
    * <ul>
    * <li> Ejemplo:<br>
    * <code>&nbsp;Date fechaPlanificacion = planif.planificarTarea(trabajo, disparador);</code></li>
    * </ul>
    * <br>
    * 
    * @param detalleTarea
    *           Detalle de la tarea <code>Accion</code> a planificar, identifica a la tarea que debe ser lanzada (la clase de
    *           Java y sus argumentos).
    * @param disparador
    *           Disparador asociado a la tarea, es una clase abstracta y puede instanciarse con disparadores cron o disparadores
    *           simples. Debe contener los datos temporales en los que debe producirse el disparo de la tarea (o "cuándo"
    *           planificar la acción).
    * @param nombreSubaplicacion
    *           Nombre de la subaplicación que se asociará a la tarea planificada
    * @return Date <i>java.util.Date</i> que identifica el momento de la primera ejecución programada de la tarea.
    * @throws ExcepcionTecnicaPlanificador
    * @throws ExcepcionTecnicaAccesoRecursos
    */
   public Date planificarTarea(DetalleTarea detalleTarea, Disparador disparador, String nombreSubaplicacion)
         throws ExcepcionTecnicaPlanificador, ExcepcionTecnicaAccesoRecursos {
      ArrayList<Subaplicacion> listaSubaplicaciones = new ArrayList<Subaplicacion>();
      // Only the name is set here. Whether it is an accepted multi-schema name is checked later,
      // in validarSubaplicaciones.
      listaSubaplicaciones.add(new Subaplicacion(nombreSubaplicacion));
      return planificarTarea(detalleTarea, disparador, listaSubaplicaciones);
   }

   /**
    * Método para planificar un trabajo en el planificador subyacente usado.
    * <ul>
    * <li> Ejemplo:<br>
    * <code>&nbsp;Date fechaPlanificacion = planif.planificarTarea(trabajo, disparador);</code></li>
    * </ul>
    * <br>
    * 
    * @param detalleTarea
    *           Detalle de la tarea <code>Accion</code> a planificar, identifica a la tarea que debe ser lanzada (la clase de
    *           Java y sus argumentos).
    * @param disparador
    *           Disparador asociado a la tarea, es una clase abstracta y puede instanciarse con disparadores cron o disparadores
    *           simples. Debe contener los datos temporales en los que debe producirse el disparo de la tarea (o "cuándo"
    *           planificar la acción).
    * @param subaplicaciones
    *           Subaplicaciones que se asociarán a la tarea planificada
    * @return Date <i>java.util.Date</i> que identifica el momento de la primera ejecución programada de la tarea.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Date planificarTarea(DetalleTarea detalleTarea, Disparador disparador, ArrayList<Subaplicacion> subaplicaciones)
         throws ExcepcionTecnicaPlanificador {
      Date fechaPlanificacion = null;
      String nombrePlanificador = "";
      // disparador is dereferenced here, outside the try, so a null trigger gives a
      // NullPointerException rather than an ExcepcionTecnicaPlanificador. detalleTarea may be
      // null; it is then shown as "null".
      String[] ATRIBS = { detalleTarea == null ? "null" : detalleTarea.getNombreCompleto(), disparador.getNombreCompleto(),
            nombrePlanificador };
      Object[] ARGS = { detalleTarea, disparador, subaplicaciones };
      try {
         validarSubaplicaciones(subaplicaciones);
         // This runs before scheduleJob so that the subapplication entry is already in the
         // trigger's data when the trigger is handed to Quartz. Data added after scheduling would
         // not be part of what Quartz stores for the trigger.
         almacenarSubaplicaciones(disparador, subaplicaciones);
         nombrePlanificador = planificador.getSchedulerName();
         if (detalleTarea != null) {
            // Quartz stores the job and the trigger together here. It throws if a job or a trigger
            // with the same name and group already exists, or if the trigger's schedule would
            // never fire, so the returned first fire time is not null.
            fechaPlanificacion = planificador.scheduleJob(detalleTarea.getJobDetail(), disparador.getTrigger());
         } else {
            // Only the trigger is stored. It must refer to a job that already exists in the
            // scheduler, otherwise Quartz throws a SchedulerException.
            fechaPlanificacion = planificador.scheduleJob(disparador.getTrigger());
         }
         StringBuilder info = new StringBuilder("El planificador ").append(nombrePlanificador).append(" ha planificado la tarea [").append(
               detalleTarea != null ? detalleTarea.getNombreCompleto() : disparador.getNombreCompletoTarea()).append(
               "] con el disparador asociado [").append(disparador.getNombreCompleto()).append("] ").append(
               "cuya próxima ejecución ha sido programada para ").append(fechaPlanificacion);
         Traza.debug("FRACC.PLA", Planificador.class, "planificarTarea()", info.toString());
      } catch (ExcepcionTecnica et) {
         // ExcepcionTecnica comes from the subapplication checks and their configuration lookups.
         // Both error paths use the code FRACC.PLA.TEC.003 and differ only in the message.
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.003", ATRIBS, Planificador.class.getName(), "planificarTarea()", ARGS, et,
               "Se produjo un error al planificar al acceder a la configuración de FRACC");
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.003", ATRIBS, Planificador.class.getName(), "planificarTarea()", ARGS, e,
               "Se produjo un error al planificar la tarea");
      }
      return fechaPlanificacion;
   }

   /**
    * Método para planificar un trabajo en el planificador subyacente usado.
    * <ul>
    * <li> Ejemplo:<br>
    * <code>&nbsp;Date fechaPlanificacion = planif.planificarTarea(disparador);</code></li>
    * </ul>
    * <br>
    * 
    * @param disparador
    *           Disparador asociado a la tarea, es una clase abstracta y puede instanciarse con disparadores cron o disparadores
    *           simples. Debe contener los datos temporales en los que debe producirse el disparo de la tarea (o "cuándo"
    *           planificar la acción).
    * @return Date <i>java.util.Date</i> que identifica el momento de la primera ejecución programada de la tarea.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Date planificarTarea(Disparador disparador) throws ExcepcionTecnicaPlanificador {
      ArrayList<Subaplicacion> sinSubaplicacion = new ArrayList<Subaplicacion>();
      return planificarTarea(disparador, sinSubaplicacion);
   }

   /**
    * Método para planificar una tarea en el planificador subyacente usado.
    * <ul>
    * <li> Ejemplo:<br>
    * <code>&nbsp;Date fechaPlanificacion = planif.planificarTarea(disparador, nombreSubaplicacion);</code></li>
    * </ul>
    * <br>
    * 
    * @param disparador
    *           Disparador asociado a la tarea, es una clase abstracta y puede instanciarse con disparadores cron o disparadores
    *           simples. Debe contener los datos temporales en los que debe producirse el disparo de la tarea (o "cuándo"
    *           planificar la acción).
    * @param nombreSubaplicacion
    *           Nombre de la subaplicación que se asociará a la tarea planificada
    * @return Date <i>java.util.Date</i> que identifica el momento de la primera ejecución programada de la tarea.
    * @throws ExcepcionTecnicaPlanificador
    * @throws ExcepcionTecnicaAccesoRecursos
    */
   public Date planificarTarea(Disparador disparador, String nombreSubaplicacion) throws ExcepcionTecnicaPlanificador,
         ExcepcionTecnicaAccesoRecursos {
      ArrayList<Subaplicacion> listaSubaplicaciones = new ArrayList<Subaplicacion>();
      // The subapplication is built from its name alone and checked later, as in the overload that
      // takes a job detail.
      listaSubaplicaciones.add(new Subaplicacion(nombreSubaplicacion));
      return planificarTarea(disparador, listaSubaplicaciones);
   }

   /**
    * Método para planificar una tarea en el planificador subyacente usado.
    * <ul>
    * <li> Ejemplo:<br>
    * <code>&nbsp;Date fechaPlanificacion = planif.planificarTarea(disparador, subaplicacion);</code></li>
    * </ul>
    * <br>
    * 
    * @param disparador
    *           Disparador asociado a la tarea, es una clase abstracta y puede instanciarse con disparadores cron o disparadores
    *           simples. Debe contener los datos temporales en los que debe producirse el disparo de la tarea (o "cuándo"
    *           planificar la acción).
    * @param subaplicacion
    *           Subaplicación que se asociará a la tarea planificada
    * @return Date <i>java.util.Date</i> que identifica el momento de la primera ejecución programada de la tarea.
    * @throws ExcepcionTecnicaPlanificador
    * @throws ExcepcionTecnicaAccesoRecursos
    */
   public Date planificarTarea(Disparador disparador, Subaplicacion subaplicacion) throws ExcepcionTecnicaPlanificador,
         ExcepcionTecnicaAccesoRecursos {
      ArrayList<Subaplicacion> listaSubaplicaciones = new ArrayList<Subaplicacion>();
      listaSubaplicaciones.add(subaplicacion);
      return planificarTarea(disparador, listaSubaplicaciones);
   }

   /**
    * Método para planificar una tarea en el planificador subyacente usado.
    * <ul>
    * <li> Ejemplo:<br>
    * <code>&nbsp;Date fechaPlanificacion = planif.planificarTarea(disparador, subaplicaciones);</code></li>
    * </ul>
    * <br>
    * 
    * @param disparador
    *           Disparador asociado a la tarea, es una clase abstracta y puede instanciarse con disparadores cron o disparadores
    *           simples. Debe contener los datos temporales en los que debe producirse el disparo de la tarea (o "cuándo"
    *           planificar la acción).
    * @param subaplicaciones
    *           Subaplicaciones que se asociaran a la tarea planificada
    * @return Date <i>java.util.Date</i> que identifica el momento de la primera ejecución programada de la tarea.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Date planificarTarea(Disparador disparador, ArrayList<Subaplicacion> subaplicaciones) throws ExcepcionTecnicaPlanificador {
      // A null job detail makes the main overload call scheduleJob(Trigger). The trigger must
      // therefore point at a job that is already stored in the scheduler.
      return planificarTarea(null, disparador, subaplicaciones);
   }

   /**
    * Indica si las subaplicaciones con que se desea planificar son correctas
    * 
    * @param listaSubaplicaciones
    * @throws ExcepcionTecnicaPlanificador
    */
   private void validarSubaplicaciones(ArrayList<Subaplicacion> listaSubaplicaciones) throws ExcepcionTecnicaPlanificador,
         ExcepcionTecnica {
      // Si hay esquemas y no se ha introducido una subaplicación con esquema, error
      // Si hay más de una subaplicación monoesquema, y no se ha introducido una subaplicación,
      // error
      // Si hay alguna subaplicación multiesquema, y se ha pasado por parámetro un listado con
      // valores
      // que no son nombres de subaplicaciónes multiesquema, error
      if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() && //
            SubaplicacionesHelper.hayAlgunaSubaplicacionMultiesquema() && listaSubaplicaciones.size() == 0 || //
            SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() && //
            SubaplicacionesHelper.hayAlgunaSubaplicacionMultiesquema() && listaSubaplicaciones.size() > 0 && //
            !SubaplicacionesHelper.sonValidosNombresSubaplicacionMultiesquema(listaSubaplicaciones) || //
            SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() && //
            !SubaplicacionesHelper.hayAlgunaSubaplicacionMultiesquema() && //
            SubaplicacionesHelper.getSubaplicacionesMonoesquemaConfiguradas().size() > 1 && //
            listaSubaplicaciones.size() == 0) {
         // The condition above reads as three alternatives, because && binds tighter than ||, and
         // each one requires the subapplication mechanism to be configured. The first is that at
         // least one multi-schema subapplication exists and the list is empty. The second is that
         // a multi-schema one exists and the list holds names that are not all valid multi-schema
         // names. The third is that there is no multi-schema subapplication, more than one
         // mono-schema subapplication is configured, and the list is empty. For example, with two
         // mono-schema subapplications configured and none passed, planning stops here. With
         // exactly one mono-schema subapplication and none passed, it passes, and
         // almacenarSubaplicaciones may then fill the list in. When the mechanism is not
         // configured, any list passes, including an empty one.
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.003", Planificador.class.getName(), "planificarTarea()",
               "No se puede planificar una tarea en una aplicación que usa el mecanismo "
                     + "de subaplicaciones con esquemas sin indicar la subaplicación (con su esquema) que "
                     + "se asociará a la planificiación de la tarea.");
      }
   }

   /**
    * Stores the subapplication list in the trigger's data so that it travels with the trigger into
    * the scheduler. It validates the list itself, so the rules of validarSubaplicaciones also hold
    * when it is called on its own. The list passed in is changed when the default subapplication
    * is added, which is why the overloads always hand it a fresh ArrayList.
    */
   private void almacenarSubaplicaciones(Disparador disparador, ArrayList<Subaplicacion> subaplicaciones) throws ExcepcionTecnica {
      validarSubaplicaciones(subaplicaciones);

      // Si no se indicó ninguna subaplicación y sólo hay una configurada, se asocia ésta al disparador
      if (subaplicaciones.size() == 0 && SubaplicacionesHelper.getSubaplicacionesConfiguradas().size() == 1) {
         // With an empty list and exactly one subapplication configured, that one is appended to
         // the caller's list. With zero or several configured, an empty list stays empty and is
         // stored as such.
         subaplicaciones.addAll(SubaplicacionesHelper.getSubaplicacionesConfiguradas());
      }

      // This raw map holds the very list instance that was received, not a copy. Any code that
      // reads the list back from the trigger data must use this same key string.
      HashMap datos = new HashMap();
      datos.put("fracc.batch.contexto-batch.subaplicaciones", subaplicaciones);

      // With no data yet, a new DatosDisparador is built from the map. Otherwise the entry is
      // added to the existing data object through putAll instead of replacing that object.
      if (disparador.getDatosDisparador() == null) {
         disparador.setDatosDisparador(new DatosDisparador(datos));
      } else {
         disparador.getDatosDisparador().putAll(datos);
      }
   }

   /**
    * Método para borrar la planificación de una tarea asociada a un disparador en el planificador subyacente.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>planif.deshacerPlanificacionTarea("accionPrincipal", Planificador.GRUPO_POR_DEFECTO);</code></li>
    * </ul>
    * <br>
    * 
    * @param nombreDisparador
    *           Nombre del disparador asociado a la tarea.
    * @param nombreGrupo
    *           Nombre del grupo que tiene asociado el <code>Disparador</code> (existe la constante
    *           <code>Planificador.GRUPO_POR_DEFECTO</code>).
    * @return boolean Indica si se eliminó la planificación.
    * @throws ExcepcionTecnicaPlanificador
    */
   public boolean deshacerPlanificacionTarea(String nombreDisparador, String nombreGrupo) throws ExcepcionTecnicaPlanificador {
      boolean resultado = false;
      String nombrePlanificador = "";
      try {
         nombrePlanificador = planificador.getSchedulerName();
         // Returns false, with no exception, when no trigger with that name and group exists.
         // Quartz also deletes the job the trigger pointed at when that job is not durable and has
         // no other trigger left.
         resultado = planificador.unscheduleJob(nombreDisparador, nombreGrupo);
         Traza.debug("FRACC.PLA", Planificador.class, "deshacerPlanificacionTarea()", new StringBuilder("El planificador ").append(
               nombrePlanificador).append(resultado ? "" : " no").append(" eliminó la planificación de la tarea con el disparador [")
               .append(nombreDisparador).append(" - ").append(nombreGrupo).append("]").toString());
      } catch (SchedulerException e) {
         Object[] args = { nombreDisparador, nombreGrupo };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.004", Planificador.class.getName(), "deshacerPlanificacionTarea()",
               args, e, "");
      }
      return resultado;
   }

   /**
    * Método para volver a planificar una tarea, sustituyendo el disparador indicado por uno nuevo en el planificador
    * subyacente
    * <ul>
    * <li>Ejemplo:<br>
    * <code><br>
    * </code><code>planif.replanificarTarea("accionPrincipal", Planificador.GRUPO_POR_DEFECTO, disparadorHoraFijada);</code></li>
    * </ul>
    * <br>
    * 
    * @param nombreDisparador
    *           Nombre del disparador con el que se desea replanificar.
    * @param grupoDisparador
    *           Nombre del grupo donde se integra el disparador.
    * @param disparador
    *           Disparador nuevo con el cual se va a replanificar la tarea de nuevo.
    * @return Date <i>java.util.Date</i> que identifica la primera ejecución programada con el nuevo disparador.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Date replanificarTarea(String nombreDisparador, String grupoDisparador, Disparador disparador)
         throws ExcepcionTecnicaPlanificador {
      String nombrePlanificador = "";
      try {
         nombrePlanificador = planificador.getSchedulerName();
         // Quartz returns null instead of throwing when no trigger with that name and group
         // exists, so callers must check the result. The trace below reports the job name and
         // group as read from the new Disparador.
         Date replanificacion = planificador.rescheduleJob(nombreDisparador, grupoDisparador, disparador.getTrigger());
         Traza
               .debug("FRACC.PLA", Planificador.class, "replanificarTarea()", "El planificador " + nombrePlanificador
                     + " ha planificado la tarea [" + disparador.getNombreTarea() + "-" + disparador.getGrupoTarea()
                     + "] con el disparador asociado [" + disparador.getNombre() + "-" + disparador.getGrupo() + "]");
         return replanificacion;
      } catch (SchedulerException e) {
         Object[] args = { nombreDisparador, grupoDisparador, disparador };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.005", Planificador.class.getName(), "rePlanificarTarea()", args, e, "");
      }
   }

   /**
    * Método para añadir un calendario al planificador usado. Si ya existiera uno con el mismo nombre se reemplaza.
    * 
    * @param nombreCalendario
    *           Nombre asignado al calendario.
    * @param calendario
    *           Calendario (puede instanciarse a través de <code>CalendarioFestivo</code>, <code>CalendarioMensual</code> o
    *           <code>CalendarioSemanal</code>).
    * @throws ExcepcionTecnicaPlanificador
    */
   public void addCalendario(String nombreCalendario, Calendario calendario) throws ExcepcionTecnicaPlanificador {
      try {
         Calendar calendar = calendario.getCalendar();
         // The two true flags replace any calendar already stored under that name and recompute
         // the next fire time of every trigger that refers to it. Without the replace flag, a
         // duplicate name would raise an exception.
         planificador.addCalendar(nombreCalendario, calendar, true, true);
      } catch (SchedulerException e) {
         String[] atribs = { calendario.getDescripcion() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.010", atribs, Planificador.class.getName(), "setCalendario()", e, "");
      }
   }

   /**
    * Método para obtener un calendario asociado a un planificador.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>Calendario c = planificador.getCalendario("LUNESFECHAFIN");</code></li>
    * </ul>
    * <br>
    * 
    * @param nombreCalendario
    *           Nombre asignado al calendario.
    * @return Calendario (<code>CalendarioFestivo</code>, <code>CalendarioMensual</code> o <code>CalendarioSemanal</code>), o
    *         nulo si no existe.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Calendario getCalendario(String nombreCalendario) throws ExcepcionTecnicaPlanificador {
      try {
         Calendar cal = planificador.getCalendar(nombreCalendario);
         if (cal == null)
            return null;
         Calendario calendario = null;
         // The three checks are independent ifs, not else-if, so a calendar matching more than one
         // of them ends as the last match. Any other Quartz calendar type, such as AnnualCalendar
         // or CronCalendar, falls through and gives null. That is the same result as a missing
         // name.
         if (cal instanceof HolidayCalendar) {
            CalendarioFestivo calendarioConcreto = new CalendarioFestivo();
            calendarioConcreto.setHolidayCalendar((HolidayCalendar) cal);
            calendario = calendarioConcreto;
         }
         if (cal instanceof MonthlyCalendar) {
            CalendarioMensual calendarioConcreto = new CalendarioMensual();
            calendarioConcreto.setMonthlyCalendar((MonthlyCalendar) cal);
            calendario = calendarioConcreto;
         }
         if (cal instanceof WeeklyCalendar) {
            CalendarioSemanal calendarioConcreto = new CalendarioSemanal();
            calendarioConcreto.setWeeklyCalendar((WeeklyCalendar) cal);
            calendario = calendarioConcreto;
         }
         return calendario;
      } catch (SchedulerException e) {
         String[] atribs = { nombreCalendario };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.012", atribs, Planificador.class.getName(), "getCalendario()", e, "");
      }
   }

   /**
    * Método para añadir un listener a la tarea con el objetivo de que pueda gestionar sus incidencias.
    * <ul>
    * <li>Ejemplo:<br>
    * <code><br>
    * </code><code>ListenerTarea listener = new MiListener();</code><br>
    * <code>planificador.addListenerTarea(listener);</code></li>
    * </ul>
    * 
    * @param listenerTarea
    *           ListenerTarea creado específicamente para gestionar incidencias en la ejecución de las tareas.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void addListenerTarea(ListenerTarea listenerTarea) throws ExcepcionTecnicaPlanificador {
      DevHelper.comprobarArgumentosNulos(new String[] { "listenerTarea" }, new Object[] { listenerTarea }, "addListenerTarea()");
      try {
         // Registers a named, non-global listener. In this Quartz API it only receives events for
         // jobs that list its name. A second listener with the same name replaces the first.
         planificador.addJobListener(listenerTarea);
      } catch (SchedulerException e) {
         String[] atribs = { listenerTarea.getNombre() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.014", atribs, Planificador.class.getName(), "addListenerTarea()", e, "");
      }
   }

   /**
    * Método para añadir <i>listeners</i> a los disparadores de los planificadores.
    * 
    * @param listenerDisparador
    *           a añadir
    * @throws ExcepcionTecnicaPlanificador
    */
   public void addListenerDisparador(ListenerDisparador listenerDisparador) throws ExcepcionTecnicaPlanificador {
      DevHelper.comprobarArgumentosNulos(new String[] { "listenerDisparador" }, new Object[] { listenerDisparador },
            "addListenerDisparador()");
      try {
         // Non-global as well: it only hears triggers that list its name, and a listener with the
         // same name replaces the earlier one.
         planificador.addTriggerListener(listenerDisparador);
      } catch (SchedulerException e) {
         String[] atribs = { listenerDisparador.getNombre() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.021", atribs, Planificador.class.getName(), "addListenerDisparador()", e,
               "");
      }
   }

   /**
    * Método para añadir un ListenerPlanificador para que gestione eventos del planificador.
    * <ul>
    * <li>Ejemplo:<br>
    * <code><br>
    * </code><code>ListenerPlanificador listener = new MiListener();</code><br>
    * <code>planificador.addListenerPlanificador(listener);</code></li>
    * </ul>
    * 
    * @param listenerPlanificador
    *           ListenerPlanificador creado específicamente para gestionar eventos de planificación.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void addListenerPlanificador(ListenerPlanificador listenerPlanificador) throws ExcepcionTecnicaPlanificador {
      if (listenerPlanificador == null) {
         throw new IllegalArgumentException("Se pasó un argumento a nulo en el método " + Planificador.class.getName()
               + ".addListenerPlanificador(ListenerPlanificador)");
      }
      try {
         planificador.addSchedulerListener(listenerPlanificador);
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.028", Planificador.class.getName(), "addListenerPlanificador()", e, "");
      }
   }

   /**
    * Método para borrar un calendario.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>planificador.borraCalendario("calendarioEjemplo");</code>
    * </ul>
    * <br>
    * 
    * @param nombreCalendario
    *           Nombre del calendario a borrar.
    * @return boolean Indica si el borrado se realizó o no.
    * @throws ExcepcionTecnicaPlanificador
    */
   public boolean borraCalendario(String nombreCalendario) throws ExcepcionTecnicaPlanificador {
      DevHelper.comprobarArgumentosNulos(new String[] { "nombreCalendario" }, new Object[] { nombreCalendario }, "borraCalendario()");
      try {
         // Returns false when no calendar has that name. Quartz refuses, with a
         // SchedulerException, to delete a calendar that some trigger still refers to.
         return planificador.deleteCalendar(nombreCalendario);
      } catch (SchedulerException e) {
         String[] atribs = { nombreCalendario };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.011", atribs, Planificador.class.getName(), "borraCalendario()", e, "");
      }
   }

   /**
    * Método para borrar una tarea del planificador subyacente. También serán borrados todos los disparadores que hubiera
    * asociados a ella.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>boolean b = planificador.borraTarea("tareaEjemplo", "tareasDiurnas");</code></li>
    * </ul>
    * <br>
    * 
    * @param nombreTarea
    *           Nombre del trabajo a borrar.
    * @param grupoTarea
    *           Grupo al que pertenece la tarea
    * @return boolean Indica si el borrado se realizó o no.
    * @throws ExcepcionTecnicaPlanificador
    */
   public boolean borraTarea(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
      DevHelper.comprobarArgumentosNulos(new String[] { "nombreTarea", "grupoTarea" }, new Object[] { nombreTarea, grupoTarea },
            "borraTarea()");
      try {
         return planificador.deleteJob(nombreTarea, grupoTarea);
      } catch (SchedulerException e) {
         String[] atribs = { new StringBuilder(nombreTarea).append(".").append(grupoTarea).toString() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.032", atribs, Planificador.class.getName(), "borraTarea()", e,
               "Ocurrió un problema al borrar una tarea");
      }
   }

   /**
    * Método para obtener los nombres de los calendarios que maneja el planificador subyacente.
    * 
    * @return Array con los nombres de los calendarios inicializados en el planificador subyacente.
    * @throws ExcepcionTecnicaPlanificador
    */
   public String[] getNombresCalendarios() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getCalendarNames();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.013", Planificador.class.getName(), "getNombresCalendarios()", e, "");
      }
   }

   /**
    * Método para añadir una tarea por separado de un disparador al planificador (no es necesario asociar la tarea a un disparador
    * para añadirla al planificador).
    * <ul>
    * <li>Ejemplo:<br>
    * <code>&nbsp;planificador.addTarea(accion, false);</code></li>
    * </ul>
    * <br>
    * 
    * @param detalleTarea
    *           Detalle de la tarea a añadir.
    * @param reemplazar
    *           true si se desea que quartz reemplace el trabajo en caso de existir otro con el mismo nombre y grupo.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void addTarea(DetalleTarea detalleTarea, boolean reemplazar) throws ExcepcionTecnicaPlanificador {
      if (detalleTarea == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".addTarea(DetalleTarea,boolean)");
      }
      try {
         // With reemplazar set to false, an existing job of the same name and group makes Quartz
         // throw. The job is stored with no trigger, so Quartz requires it to be durable and
         // rejects a non-durable one.
         planificador.addJob(detalleTarea.getJobDetail(), reemplazar);
      } catch (SchedulerException e) {
         String[] atribs = { detalleTarea.getGrupo() + "." + detalleTarea.getNombre() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.031", atribs, Planificador.class.getName(), "addTarea()", e, "");
      }
   }

   /**
    * Método para obtener una lista de los trabajos que se están ejecutando en el planificador subyacente en un momento
    * instantáneo.
    * 
    * @return List <i>java.util.List</i> que contiene los trabajos que están en ejecución en el planificador, en el momento de la
    *         consulta.
    * @throws ExcepcionTecnicaPlanificador
    */
   public List getTareasEnEjecucion() throws ExcepcionTecnicaPlanificador {
      try {
         // Lists only the jobs running in this scheduler instance, not those of other nodes in a
         // cluster. The list is a snapshot whose elements are Quartz JobExecutionContext objects.
         return planificador.getCurrentlyExecutingJobs();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.036", Planificador.class.getName(), "getTareasEnEjecucion()", e, "");
      }
   }

   /**
    * Método para obtener una tarea a través de su nombre y grupo.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>DetalleTarea d = planificador.getDetalleTarea("miTarea", Planificador.GRUPO_POR_DEFECTO);</code></li>
    * </ul>
    * <br>
    * 
    * @param nombreTarea
    *           Nombre del trabajo.
    * @param grupoTarea
    *           Grupo que tiene asociado el trabajo (existe la constante <code>Planificador.GRUPO_POR_DEFECTO</code>).
    * @return DetalleTarea Acción obtenida o nula si no existiera una que fuera compatible con el nombre y el grupo.
    * @throws ExcepcionTecnicaPlanificador
    */
   public DetalleTarea getDetalleTarea(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
      DevHelper.comprobarArgumentosNulos(new String[] { "nombreTarea", "grupoTarea" },
            new Object[] { nombreTarea, grupoTarea }, "getDetalleTarea");
      try {
         // Quartz returns null for an unknown job, and that null is passed on.
         JobDetail jd = planificador.getJobDetail(nombreTarea, grupoTarea);
         if (jd == null)
            return null;
         DetalleTarea detalleTarea = new DetalleTarea();
         detalleTarea.setJobDetail(jd);
         return detalleTarea;
      } catch (SchedulerException e) {
         String[] atribs = { grupoTarea + "." + nombreTarea };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.040", atribs, Planificador.class.getName(), "getDetalleTarea()", e, "");
      }
   }

   /**
    * Método para obtener un array con los nombres de los grupos de tareas.
    * <ul>
    * <li>Ejemplo:<br>
    * <code><br>
    * </code><code>String[] s = planificador.getNombresDeGruposDeTareas();<br>
    * for (int i = 0; i < s.length; i++) {<br>
    * &nbsp; s[i];<br>
    * }</code></li>
    * </ul>
    * <br>
    * 
    * @return String[] con los nombres de grupos de las tareas en el planificador subyacente.
    * @throws ExcepcionTecnicaPlanificador
    */
   public String[] getNombresDeGruposDeTareas() throws ExcepcionTecnicaPlanificador {
      try {
         // Makes the same Quartz call as getNombresGruposDeTareas, so both methods return the same
         // names.
         return planificador.getJobGroupNames();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.034", Planificador.class.getName(), "getNombresGruposDeTareas()", e, "");
      }
   }

   /**
    * Método para agregar un listener de tarea <b>global</b>. Se recomiendan los listeners de tarea, ya que actúan sobre las tareas
    * de una manera mucho más selectiva.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>&nbsp;planificador.addListenerTareaGlobal(listenerTarea);</code></li>
    * </ul>
    * <br>
    * 
    * @param listener
    *           a agregar.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void addListenerTareaGlobal(ListenerTarea listener) throws ExcepcionTecnicaPlanificador {
      if (listener == null) {
         throw new IllegalArgumentException("Se pasó un argumento nulo al método " + Planificador.class.getName()
               + ".addListenerTareaGlobal(ListenerTarea)");
      }
      try {
         // A global listener receives the events of every job, whether or not the job names it.
         planificador.addGlobalJobListener(listener);
      } catch (SchedulerException e) {
         String[] atribs = { listener.getNombre() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.015", atribs, Planificador.class.getName(), "addListenerTareaGlobal()", e,
               "");
      }
   }

   /**
    * Método para añadir listeners de disparador <b>globales</b>. Se recomiendan los listeners de disparador, ya que actúan sobre
    * los disparadores de una manera mucho más selectiva.
    * 
    * @param listener
    *           a añadir para todos los disparadores.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void addListenerDisparadorGlobal(ListenerDisparador listener) throws ExcepcionTecnicaPlanificador {
      if (listener == null) {
         throw new IllegalArgumentException("Se pasó un argumento nulo al método " + Planificador.class.getName()
               + ".addListenerDisparadorGlobal(ListenerTarea)");
      }
      try {
         // A global trigger listener receives the events of every trigger, whether or not the
         // trigger names it.
         planificador.addGlobalTriggerListener(listener);
      } catch (SchedulerException e) {
         String[] atribs = { listener.getNombre() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.022", atribs, Planificador.class.getName(), "addListenerDisparadorGlobal()",
               e, "");
      }
   }

   /**
    * Método para obtener una lista de los listeners globales de tarea (<code>ListenerTarea</code>) añadidos al planificador
    * subyacente.
    * <ul>
    * <li>Ejemplo:<br>
    * <code><br>
    * </code><code>List list = planificador.getListenersTareaGlobales();<br>
    * Iterator iterator = list.iterator();<br>
    * &nbsp;while (iterator.hasNext()) {<br>
    * &nbsp;&nbsp;&nbsp;ListenerTarea listener = (ListenerTarea) iterator.next();<br>
    * &nbsp;}</code></li>
    * </ul>
    * <br>
    * 
    * @return List <i>java.util.List</i> Con los listeners globales de las tareas.
    * @throws ExcepcionTecnicaPlanificador
    */
   public List getListenersTareaGlobales() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getGlobalJobListeners();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.020", Planificador.class.getName(), "getListenersTareaGlobales()", e, "");
      }
   }

   /**
    * Método para obtener una lista de los listeners globales de disparadores (<code>ListenerDisparador</code>) añadidos al
    * planificador subyacente.
    * <ul>
    * <li>Ejemplo:<br>
    * <code><br>
    * </code><code>List list = planificador.getListenersDisparadorGlobales();<br>
    * Iterator iterator = list.iterator();<br>
    * &nbsp;while (iterator.hasNext()) {<br>
    * &nbsp;&nbsp;&nbsp;ListenerDisparador listener = (ListenerDisparador) iterator.next();<br>
    * &nbsp;}</code></li>
    * </ul>
    * <br>
    * 
    * @return List <i>java.util.List</i> de los listeners globales de disparadores añadidos previamente.
    * @throws ExcepcionTecnicaPlanificador
    */
   public List getListenersDisparadorGlobales() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getGlobalTriggerListeners();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.027", Planificador.class.getName(), "getListenersDisparadorGlobales()",
               e, "");
      }
   }

   /**
    * Método para borra un listener global de tareas.
    * 
    * @param listener
    *           a borrar.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void borraListenerTareaGlobal(ListenerTarea listener) throws ExcepcionTecnicaPlanificador {
      if (listener == null) {
         throw new IllegalArgumentException("Se pasó un argumento nulo al método " + Planificador.class.getName()
               + ".borraListenerTareaGlobal(ListenerTarea)");
      }
      try {
         // Removal is by name, so whichever global listener is registered under this name is
         // removed, not only this instance.
         planificador.removeGlobalJobListener(listener.getNombre());
      } catch (SchedulerException e) {
         String[] atribs = { listener.getNombre() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.017", atribs, Planificador.class.getName(), "borraListenerTareaGlobal()",
               e, "");
      }
   }

   /**
    * Método para borrar listeners globales de disparadores.
    * 
    * @param listener
    *           a borrar.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void borraListenerDisparadorGlobal(ListenerDisparador listener) throws ExcepcionTecnicaPlanificador {
      if (listener == null) {
         throw new IllegalArgumentException("Se pasó un argumento nulo al método " + Planificador.class.getName()
               + ".borraListenerDisparadorGlobal(ListenerTarea)");
      }
      try {
         // Removal is by name, as in borraListenerTareaGlobal.
         planificador.removeGlobalTriggerListener(listener.getNombre());
      } catch (SchedulerException e) {
         String[] atribs = { listener.getNombre() };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.024", atribs, Planificador.class.getName(),
               "borraListenerDisparadorGlobal()", e, "");
      }
   }

   /**
    * Método para obtener un listener de tareas por su nombre.
    * 
    * @param nombreListener
    *           a obtener.
    * @return ListenerTarea Listener de tareas obtenido.
    * @throws ExcepcionTecnicaPlanificador
    */
   public ListenerTarea getListenerTarea(String nombreListener) throws ExcepcionTecnicaPlanificador {
      if (nombreListener == null) {
         throw new IllegalArgumentException("Se pasó un argumento nulo al método " + Planificador.class.getName()
               + ".getListenerTarea(String)");
      }

      try {
         // Null when no listener has that name. A listener registered directly on the Quartz
         // scheduler that is not a ListenerTarea makes this cast throw ClassCastException.
         return (ListenerTarea) planificador.getJobListener(nombreListener);
      } catch (SchedulerException e) {
         String[] atribs = { nombreListener };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.019", atribs, Planificador.class.getName(), "getListenerTarea()", e, "");
      }
   }

   /**
    * Método para obtener una lista de los <i>listeners</i> añadidos.
    * 
    * @return Set <i>java.util.Set</i> con los nombres de los <i>listeners</i> añadidos previamente mediante
    *         <code>addListenerTarea(ListenerTarea)</code>.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Set getNombresListenersTarea() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getJobListenerNames();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.018", Planificador.class.getName(), "getNombresListenersTarea()", e, "");
      }
   }

   /**
    * Método para obtener un array con los nombres de los trabajos que están asociados a un grupo concreto.
    * <ul>
    * <li>Ejemplo:<br>
    * <code><br>
    * </code><code>String[] s = planificador.getNombresDeTareas(Planificador.GRUPO_POR_DEFECTO);<br>
    * for (int i = 0; i < s.length; i++) {<br>
    * &nbsp;&nbsp;&nbsp;s[i];<br>
    * }
    * </code></li>
    * </ul>
    * 
    * @param nombreGrupo
    *           del que se desea obtener los trabajos registrados en el planificador subyacente. Puede utilizarse el valor
    *           <code>Planificador.GRUPO_POR_DEFECTO</code>.
    * @return String[] Nombres de las tareas que pertenecen al grupo indicado.
    * @throws ExcepcionTecnicaPlanificador
    */
   public String[] getNombresDeTareas(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
      if (nombreGrupo == null) {
         throw new IllegalArgumentException("Se pasó un argumento nulo al método " + Planificador.class.getName()
               + ".getNombresDeTareas(String)");
      }
      try {
         // An unknown group gives an empty array, not an exception.
         return planificador.getJobNames(nombreGrupo);
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.035", Planificador.class.getName(), "getNombresDeTareas()", e, "");
      }
   }

   /**
    * Método para poder obtener un <i>java.util.Set</i> desordenado, cada elemento es un String que identifica el nombre de un grupo
    * de disparadores que han sido puestos explícitamente en pausa usando <code>ponerGrupoDisparadoresEnPausa()</code>.
    * 
    * @return <i>java.util.Set</i> con los nombres de los grupos de disparadores que han sido puestos a "pausa" por separado.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Set getGruposDeDisparadoresEnPausa() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getPausedTriggerGroups();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.045", Planificador.class.getName(), "getGruposDeDisparadoresEnPausa()", e,
               "");
      }
   }

   /**
    * Método para obtener un <i>String</i> que identifique a la instancia del planificador subyacente (que pueden ser varios en caso
    * de clustering).
    * 
    * @return String Identificador del planificador que está siendo usado. En el caso de que estemos en un entorno
    *         <i>clustered</i> permitirá distinguir cada uno de los planificadores.
    * @throws ExcepcionTecnicaPlanificador
    */
   public String getIdInstanciaPlanificador() throws ExcepcionTecnicaPlanificador {
      try {
         // In a cluster every node has its own instance id while sharing the name returned by
         // getNombrePlanificador.
         return planificador.getSchedulerInstanceId();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.054", Planificador.class.getName(), "getIdInstanciaPlanificador()", e,
               "");
      }
   }

   /**
    * Método para obtener una lista de los listeners del planificador subyacente.
    * 
    * @return List <i>java.util.List</i> que contiene de todos los objetos <code>ListenerPlanificador</code> registrados
    *         previamente en el planificador subyacente.
    * @throws ExcepcionTecnicaPlanificador
    */
   public List getListenersPlanificador() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getSchedulerListeners();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.030", Planificador.class.getName(), "getListenersPlanificador()", e, "");
      }
   }

   /**
    * Método para obtener el nombre asociado al planificador usado. No debe confundirse con el <i>id</i> del planificador en el
    * cluster que devuelve <code>getIdInstanciaPlanificador()</code>.
    * 
    * @return String Nombre asociado al planificador desde su configuración.
    * @throws ExcepcionTecnicaPlanificador
    */
   public String getNombrePlanificador() throws ExcepcionTecnicaPlanificador {
      try {
         // The name comes from the scheduler's configuration; nodes of one cluster share it.
         return planificador.getSchedulerName();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.053", Planificador.class.getName(), "getNombresListenersTarea()", e, "");
      }
   }

   /**
    * Método para obtener un <i>disparador</i> <code>Disparador</code> a través de su nombre.
    * <ul>
    * <li>Código de ejemplo:<br>
    * <code><br>
    * </code><code>&nbsp;Disparador d = planificador.getDisparador("diarioA14","accionesDiurnas");</code></li>
    * </ul>
    * 
    * @param nombreDisparador
    *           Nombre del disparador que quiere obtenerse.
    * @param grupoDisparador
    *           al que pertenece el disparador.
    * @return Disparador Disparador obtenido a partir de su nombre.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Disparador getDisparador(String nombreDisparador, String grupoDisparador) throws ExcepcionTecnicaPlanificador {
      if (nombreDisparador == null || grupoDisparador == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".getDisparador(String,String)");
      }
      try {
         Disparador disparador = null;
         // Quartz returns null for an unknown trigger; neither branch then matches, and null is
         // returned. A trigger of any type other than SimpleTrigger or CronTrigger also gives
         // null.
         Trigger trigger = planificador.getTrigger(nombreDisparador, grupoDisparador);

         // Vemos instancia y convertimos
         if (trigger instanceof SimpleTrigger) {
            DisparadorSimple disparadorConcreto = new DisparadorSimple();
            disparadorConcreto.setTrigger(trigger);
            disparador = disparadorConcreto;
         }

         else if (trigger instanceof CronTrigger) {
            DisparadorCron disparadorConcreto = new DisparadorCron();
            disparadorConcreto.setTrigger(trigger);
            disparador = disparadorConcreto;
         }
         return disparador;
      } catch (SchedulerException e) {
         String[] atribs = { grupoDisparador + "." + nombreDisparador };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.042", atribs, Planificador.class.getName(), "getDisparador()", e, "");
      }
   }

   /**
    * Método para obtener una lista con los nombres de los grupos de disparadores existentes en el planificador subyacente.
    * 
    * @return String[]
    * @throws ExcepcionTecnicaPlanificador
    */
   public String[] getNombresDeGruposDeDisparadores() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getTriggerGroupNames();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.044", Planificador.class.getName(), "getNombresDeGruposDeDisparadores()",
               e, "");
      }
   }

   /**
    * Método para obtener un listener de disparador
    * 
    * @param nombreListener
    *           a obtener.
    * @return ListenerDisparador
    * @throws ExcepcionTecnicaPlanificador
    */
   public ListenerDisparador getListenerDisparador(String nombreListener) throws ExcepcionTecnicaPlanificador {
      if (nombreListener == null) {
         throw new IllegalArgumentException("Se pasó un argumento nulo al método " + Planificador.class.getName()
               + ".getListenerDisparador(String)");
      }
      try {
         // Null when no listener has that name. A registered trigger listener that is not a
         // ListenerDisparador makes the cast throw ClassCastException.
         return (ListenerDisparador) planificador.getTriggerListener(nombreListener);
      } catch (SchedulerException e) {
         String[] atribs = { nombreListener };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.025", atribs, Planificador.class.getName(), "getListenerDisparador()", e,
               "");
      }
   }

   /**
    * Método para obtener una lista de los nombres de los <i>listeners</i> de disparador.
    * 
    * @return Set <i>java.util.Set</i> con los nombres de listeners registrados para los disparadores.
    * @throws ExcepcionTecnicaPlanificador
    */
   public Set getNombresListenersDisparador() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getTriggerListenerNames();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.026", Planificador.class.getName(), "getNombresListenersDisparador()", e,
               "");
      }
   }

   /**
    * Método para obtener un array con los nombres de los disparadores asociados a un grupo.
    * 
    * @param nombreGrupo
    *           al que pertenecen los disparadores.
    * @return String[] con los nombres de los disparadores asociados al grupo indicado.
    * @throws ExcepcionTecnicaPlanificador
    */
   public String[] getNombresDeDisparadores(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
      if (nombreGrupo == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".getNombresDeDisparadores(String)");
      }
      try {
         // An unknown group gives an empty array, not an exception.
         return planificador.getTriggerNames(nombreGrupo);
      } catch (SchedulerException e) {
         String[] atribs = { nombreGrupo };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.041", atribs, Planificador.class.getName(), "getNombresDeDisparadores()",
               e, "");
      }
   }

   /**
    * Método para obtener un array con los nombres de los grupos de tareas.
    * 
    * @return String[] nombres de los grupos de las tareas en el planificador subyacente.
    * @throws ExcepcionTecnicaPlanificador
    */
   public String[] getNombresGruposDeTareas() throws ExcepcionTecnicaPlanificador {
      try {
         return planificador.getJobGroupNames();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.034", Planificador.class.getName(), "getNombresGruposDeTareas()", e, "");
      }
   }

   /**
    * Método para obtener el estado de un disparador.
    * 
    * @param nombreDisparador
    *           al que se desea obtener el estado.
    * @param grupoDisparador
    *           al que pertenece el disparador.
    * @return int del estado del disparador, éste es una serie de valores de
    *         <code>Trigger.STATE_XXX</code>&nbsp;<i>Normal, pausa, ...</i>
    * @throws ExcepcionTecnicaPlanificador
    */
   public int getEstadoDisparador(String nombreDisparador, String grupoDisparador) throws ExcepcionTecnicaPlanificador {
      if (nombreDisparador == null || grupoDisparador == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".getEstadoDisparador(String,String)");
      }
      try {
         // Quartz reports a missing trigger as Trigger.STATE_NONE rather than throwing, so an
         // unknown name does not reach the catch.
         return planificador.getTriggerState(nombreDisparador, grupoDisparador);
      } catch (SchedulerException e) {
         String[] atribs = { grupoDisparador + "." + nombreDisparador };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.043", atribs, Planificador.class.getName(), "getEstadoDisparador()", e,
               "");
      }
   }

   /**
    * Método que devuelve un valor cierto si el planificador subyacente está en modo pausa (<i>standby</i>).
    * 
    * @return boolean
    * @throws ExcepcionTecnicaPlanificador
    */
   @Deprecated
   public boolean isEnPausa() throws ExcepcionTecnicaPlanificador {
      try {
         // Quartz also reports standby before start() is first called, not only after an explicit
         // pause.
         return planificador.isInStandbyMode();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.050", Planificador.class.getName(), "isEnPausa()", e, "");
      }
   }

   /**
    * Método para saber si un planificador se encuentra o no operando o no. Si está parado ya no se pueden ejecutar más métodos, y
    * se lanza una excepción.
    * 
    * @return boolean true si el planificador está parado.
    * @throws ExcepcionTecnicaPlanificador
    */
   public boolean isParado() throws ExcepcionTecnicaPlanificador {
      try {
         // Once this is true it stays true, because a shut-down scheduler cannot be started again.
         return planificador.isShutdown();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.051", Planificador.class.getName(), "isParado()", e, "");
      }
   }

   /**
    * Método para poner un disparador en modo "pausa".
    * 
    * @param nombreDisparador
    *           Nombre del disparador.
    * @param nombreGrupo
    *           al que pertenece el disparador, si se deseara usar el grupo "por defecto" habría de indicarse
    *           <code>Planificador.GRUPO_POR_DEFECTO</code>
    * @throws ExcepcionTecnicaPlanificador
    * @deprecated Véase {@link #ponerDisparadorEnPausa(String, String)}.
    */
   @Deprecated
   public void ponerEnPausaDisparador(String nombreDisparador, String nombreGrupo) throws ExcepcionTecnicaPlanificador {
      try {
         // Makes the same Quartz call as ponerDisparadorEnPausa, but without the null check and
         // with error code FRACC.PLA.TEC.056.
         planificador.pauseTrigger(nombreDisparador, nombreGrupo);
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.056", Planificador.class.getName(), "ponerEnPausa()", e, "");
      }
   }

   /**
    * Método para poner en modo "pausa" todos los gestores de disparo.
    * 
    * @throws ExcepcionTecnicaPlanificador
    */
   public void ponerTodoEnPausa() throws ExcepcionTecnicaPlanificador {
      try {
         // Pauses every trigger group. Triggers added afterwards also start paused until
         // reactivarTodo clears that state; resuming the groups one by one does not clear it.
         planificador.pauseAll();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.057", Planificador.class.getName(), "ponerTodoEnPausa()", e, "");
      }
   }

   /**
    * Método para poner una tarea en "pausa". La tarea deberá existir previamente en el planificador subyacente.
    * 
    * @param nombreTarea
    *           Nombre del trabajo a poner en "pausa".
    * @param grupoTarea
    *           al que pertenece. Si quisiera usarse el grupo "por defecto", habría de indicarse
    *           <code>Planificador.GRUPO_POR_DEFECTO</code>
    * @throws ExcepcionTecnicaPlanificador
    */
   public void ponerTareaEnPausa(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
      if (grupoTarea == null || nombreTarea == null) {
         throw new IllegalArgumentException("Se pasó un argumento nulo al método " + Planificador.class.getName()
               + ".ponerTareaEnPausa(String,String)");
      }
      try {
         // Pauses every trigger of the job; the job itself stays stored and can still be fired
         // with lanzarTarea.
         planificador.pauseJob(nombreTarea, grupoTarea);
      } catch (SchedulerException e) {
         String[] atribs = { grupoTarea + "." + nombreTarea };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.037", atribs, Planificador.class.getName(), "ponerTareaEnPausa()", e, "");
      }
   }

   /**
    * Método para poner un grupo de tareas en pausa.
    * 
    * @param nombreGrupo
    *           Nombre del grupo al que se desea suspender el funcionamiento de las tareas de las que se compone.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void ponerGrupoTareasEnPausa(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
      if (nombreGrupo == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".ponerGrupoTareasEnPausa(String)");
      }
      try {
         planificador.pauseJobGroup(nombreGrupo);
      } catch (SchedulerException e) {
         String[] atribs = { nombreGrupo };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.038", atribs, Planificador.class.getName(), "ponerGrupoTareasEnPausa()",
               e, "");
      }
   }

   /**
    * Método para poner un disparador concreto en modo "pausa".
    * 
    * @param nombreDisparador
    *           Nombre del disparador.
    * @param grupoDisparador
    * @throws ExcepcionTecnicaPlanificador
    */
   public void ponerDisparadorEnPausa(String nombreDisparador, String grupoDisparador) throws ExcepcionTecnicaPlanificador {
      if (nombreDisparador == null || grupoDisparador == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".ponerDisparadorEnPausa(String,String)");
      }
      try {
         planificador.pauseTrigger(nombreDisparador, grupoDisparador);
      } catch (SchedulerException e) {
         String[] atribs = { grupoDisparador + "." + nombreDisparador };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.046", atribs, Planificador.class.getName(), "ponerDisparadorEnPausa()",
               e, "");
      }
   }

   /**
    * Método para poner en modo "pausa" un grupo de disparadores.
    * 
    * @param nombreGrupo
    *           Id único que representa al grupo.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void ponerGrupoDisparadoresEnPausa(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
      if (nombreGrupo == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".ponerGrupoDisparadoresEnPausa(String)");
      }
      try {
         // Quartz remembers the group as paused, and triggers later added to it also start paused.
         // The group is listed by getGruposDeDisparadoresEnPausa until reactivarGrupoDisparadores
         // is called.
         planificador.pauseTriggerGroup(nombreGrupo);
      } catch (SchedulerException e) {
         String[] atribs = { nombreGrupo };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.047", atribs, Planificador.class.getName(),
               "ponerGrupoDisparadoresEnPausa()", e, "");
      }
   }

   /**
    * Borra un listener de tareas.
    * 
    * @param nombreListener
    *           a borrar
    * @return booleano que devuelve <code>true</code> si se borró un listener con ese nombre del planificador o <code>false</code>
    *         en caso contrario.
    * @throws ExcepcionTecnicaPlanificador
    */
   public boolean borraListenerTarea(String nombreListener) throws ExcepcionTecnicaPlanificador {
      if (nombreListener == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".borraListenerTarea(String)");
      }
      try {
         // Returns false when no non-global job listener has that name. Global listeners are not
         // touched here.
         return planificador.removeJobListener(nombreListener);
      } catch (SchedulerException e) {
         String[] atribs = { nombreListener };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.016", atribs, Planificador.class.getName(), "borraListenerTarea()", e, "");
      }
   }

   /**
    * Método para borrar un <i>listenerPlanificador</i> añadido previamente.
    * 
    * @param listener
    *           a borrar.
    * @return true en caso de borrarse correctamente.
    * @throws ExcepcionTecnicaPlanificador
    */
   public boolean borraListenerPlanificador(ListenerPlanificador listener) throws ExcepcionTecnicaPlanificador {
      if (listener == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".borraListenerPlanificador(String)");
      }
      try {
         // Matched by the listener object, not by a name. Returns false when it was not
         // registered.
         return planificador.removeSchedulerListener(listener);
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.029", Planificador.class.getName(), "borraListenerPlanificador()", e, "");
      }
   }

   /**
    * Método para borrar un listener de disparador previamente añadido al planificador subyacente.
    * <ul>
    * <li>&nbsp;Para borrar un listener asociado a todos los trabajos y/o disparadores (listener global) puede usarse el método de
    * <code>borraListenerTareaGlobal</code> o <code>borraListenerDisparadorGlobal</code>.</li>
    * </ul>
    * 
    * @param nombreListener
    *           a borrar.
    * @return true si se borró correctamente.
    * @throws ExcepcionTecnicaPlanificador
    */
   public boolean borraListenerDisparador(String nombreListener) throws ExcepcionTecnicaPlanificador {
      if (nombreListener == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".borraListenerDisparador(String)");
      }
      try {
         // Only non-global listeners are affected; global ones go through
         // borraListenerDisparadorGlobal.
         return planificador.removeTriggerListener(nombreListener);
      } catch (SchedulerException e) {
         String[] atribs = { nombreListener };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.023", atribs, Planificador.class.getName(), "borraListenerDisparador()",
               e, "");
      }
   }

   /**
    * Método para reactivar todos los disparadores puestos en pausa.
    * 
    * @throws ExcepcionTecnicaPlanificador
    */
   public void reactivarTodo() throws ExcepcionTecnicaPlanificador {
      try {
         // Also clears the paused state left by ponerTodoEnPausa, so new triggers are no longer
         // paused as they are added.
         planificador.resumeAll();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.058", Planificador.class.getName(), "reactivarTodo()", e, "");
      }
   }

   /**
    * Método para reactivar una tarea que previamente se puso en modo <b>pausa</b>.
    * 
    * @param nombreTarea
    *           que estaba insertada en el planificador
    * @param grupoTarea
    *           que tenía asociada. Si se quisiera reactivar una tarea perteneciente al grupo "por defecto", habría de usarse la
    *           constante <code>Planificador.GRUPO_POR_DEFECTO</code>.
    */
   public void reactivarTarea(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
      // Both names are required; a null one reaches the else branch and throws before Quartz is
      // called. Triggers of the job that missed fire times while paused get their misfire
      // instruction applied on resume.
      if (nombreTarea != null && grupoTarea != null) {
         try {
            planificador.resumeJob(nombreTarea, grupoTarea);
         } catch (SchedulerException e) {
            String[] atribs = { grupoTarea + "." + nombreTarea };
            Object[] args = { nombreTarea, grupoTarea };
            throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.006", atribs, Planificador.class.getName(), "reactivarTarea()", args,
                  e, "");
         }

      } else {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".reactivarTarea(String,String)");
      }

   }

   /**
    * Método para reactivar un grupo de tareas que habían sido puestas en pausa con anterioridad usando
    * <code>ponerGrupoTareasEnPausa()</code>.
    * 
    * @param nombreGrupo
    *           Nombre del grupo de tareas a reactivar.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void reactivarGrupoTareas(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
      if (nombreGrupo == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".reactivarGrupoTareas(String)");
      }
      try {
         planificador.resumeJobGroup(nombreGrupo);
      } catch (SchedulerException e) {
         String[] atribs = { nombreGrupo };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.039", atribs, Planificador.class.getName(), "reactivarGrupoTareas()", e,
               "");
      }
   }

   /**
    * Método para reactivar un disparador en modo pausa usando su nombre y grupo de disparadores.
    * 
    * @param nombreDisparador
    *           Nombre del disparador a reactivar, puede usarse el grupo "por defecto", si se incluye en la llamada lo siguiente
    *           <i>nombreDisparador, Planificador.GRUPO_POR_DEFECTO</i>&nbsp;que está definido en el planificador
    * @param grupoDisparador
    * @throws ExcepcionTecnicaPlanificador
    */
   public void reactivarDisparador(String nombreDisparador, String grupoDisparador) throws ExcepcionTecnicaPlanificador {
      if (nombreDisparador == null || grupoDisparador == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".reactivarDisparador(String,String)");
      }
      try {
         // A trigger that missed fire times while paused has its misfire instruction applied on
         // resume.
         planificador.resumeTrigger(nombreDisparador, grupoDisparador);
      } catch (SchedulerException e) {
         String[] atribs = { grupoDisparador + "." + nombreDisparador };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.048", atribs, Planificador.class.getName(), "reactivarDisparador()", e,
               "");
      }
   }

   /**
    * Método para reactivar un grupo de disparadores que habían sido puestos en pausa con anterioridad usando
    * <code>ponerGrupoDisparadoresEnPausa()</code>.
    * 
    * @param nombreGrupo
    *           Nombre del grupo a reactivar.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void reactivarGrupoDisparadores(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
      if (nombreGrupo == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".reactivarGrupoDisparadores(String)");
      }
      try {
         // Also removes the group from the set returned by getGruposDeDisparadoresEnPausa.
         planificador.resumeTriggerGroup(nombreGrupo);
      } catch (SchedulerException e) {
         String[] atribs = { nombreGrupo };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.049", atribs, Planificador.class.getName(), "reactivarGrupoDisparadores()",
               e, "");
      }
   }

   /**
    * Método para <b>parar</b> el planificador subyacente. Una vez parado ya no se podrán utilizar disparadores ni métodos del
    * planificador y no puede ser reiniciado.
    * 
    * @throws ExcepcionTecnicaPlanificador
    */
   public void parar() throws ExcepcionTecnicaPlanificador {
      try {
         // Behaves like parar(false) and returns without waiting for running jobs. After it the
         // scheduler cannot be started again, and iniciar then fails.
         planificador.shutdown();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.055", Planificador.class.getName(), "parar()", e, "");
      }
   }

   /**
    * Método para parar el planificador, pudiendo esperar a que finalicen las tareas en ejecución.
    * 
    * @param esperarFinalizacionTareas
    *           En caso de que quisieran que las tareas en ejecución finalizaran su proceso.
    * @throws ExcepcionTecnicaPlanificador
    */
   public void parar(boolean esperarFinalizacionTareas) throws ExcepcionTecnicaPlanificador {
      try {
         // With true, the call blocks until the jobs already running have finished. With false, it
         // returns at once.
         planificador.shutdown(esperarFinalizacionTareas);
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.055", Planificador.class.getName(), "parar()", e, "");
      }
   }

   /**
    * Método para iniciar el planificador subyacente. A partir de ese momento los disparadores planificados comenzarán a
    * dispararse.
    * 
    * @throws ExcepcionTecnicaPlanificador
    */
   public void iniciar() throws ExcepcionTecnicaPlanificador {
      try {
         // Triggers scheduled before this call only begin to fire from now on. On a scheduler that
         // was shut down, Quartz throws, and the error is wrapped as FRACC.PLA.TEC.052.
         planificador.start();
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.052", Planificador.class.getName(), "iniciar()", e, "");
      }
   }

   /**
    * Método para lanzar inmediatamente una tarea conocido su nombre y el grupo al que está asociada.
    * <ul>
    * <li>Ejemplo: <br>
    * <code>planificador.lanzarTarea("miTarea", Planificador.GRUPO_POR_DEFECTO);</code></li>
    * </ul>
    * <br>
    * 
    * @param nombreTarea
    *           Nombre de la tarea que será lanzada.
    * @param grupoTarea
    *           Grupo asociado a la tarea, puede usarse la constante definida en la clase <code>Planificador</code>
    *           (<code>Planificador.GRUPO_POR_DEFECTO</code>).
    * @throws ExcepcionTecnicaPlanificador
    */
   public void lanzarTarea(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
      if (nombreTarea == null || grupoTarea == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".lanzarTarea(String,String)");
      }
      try {
         // Fires the stored job once, now, independently of its schedule. The job must already
         // exist in the scheduler.
         planificador.triggerJob(nombreTarea, grupoTarea);
      } catch (SchedulerException e) {
         String[] atribs = { grupoTarea + "." + nombreTarea };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.033", atribs, Planificador.class.getName(), "lanzarTarea()", e, "");
      }
   }

   /**
    * Método para lanzar inmediatamente, con un disparador volátil, la tarea cuyo nombre y grupo se indican.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>planificador.lanzarTareaConDisparadorVolatil("miTarea", Planificador.GRUPO_POR_DEFECTO);</code></li>
    * </ul>
    * <br>
    * 
    * @param nombreTarea
    * @param grupoTarea
    * @throws ExcepcionTecnicaPlanificador
    */
   public void lanzarTareaConDisparadorVolatil(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
      if (nombreTarea == null || grupoTarea == null) {
         throw new IllegalArgumentException("Se pasó algún argumento nulo al método " + Planificador.class.getName()
               + ".lanzarTareaConDisparadorVolatil(String,String)");
      }
      try {
         planificador.triggerJobWithVolatileTrigger(nombreTarea, grupoTarea);
      } catch (SchedulerException e) {
         String[] atribs = { grupoTarea + "." + nombreTarea };
         Object[] args = { nombreTarea, grupoTarea };
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.060", atribs, Planificador.class.getName(),
               "lanzarTareaConDisparadorVolatil()", args, e, "");
      }
   }

   /**
    * Método para obtener el resumen de los datos del planificador usado.
    * 
    * @return Texto que muestra un resumen básico de lo que está pasando en el servicio de la planificación de tareas.
    */
   public String getResumen() {
      // This method never throws. If the metadata cannot be read, the text carries the cause
      // instead, after the opening line break.
      StringBuilder informacion = new StringBuilder(Traza.RETORNO_CARRO);
      SchedulerMetaData datosPlanif = null;
      try {
         datosPlanif = planificador.getMetaData();
         informacion.append("  Planificador usado: Quartz Scheduler v ").append(datosPlanif.getVersion()).append(Traza.RETORNO_CARRO);
         informacion.append("  Nombre de la instancia: '").append(datosPlanif.getSchedulerName()).append("'").append(
               Traza.RETORNO_CARRO);
         informacion.append("  Identificador de la instancia: '").append(datosPlanif.getSchedulerInstanceId()).append("'").append(
               Traza.RETORNO_CARRO);
         informacion.append("  Clase: ").append(datosPlanif.getSchedulerClass()).append(" - ");
         informacion.append(datosPlanif.isSchedulerRemote() ? "ejecutándose en remoto desde " : "ejecutándose en local desde ");
         informacion.append(datosPlanif.getRunningSince()).append(Traza.RETORNO_CARRO);
         // The order of the checks matters. Quartz also reports standby after a shutdown and
         // before the first start. Testing isShutdown first keeps a stopped scheduler from showing
         // as "En pausa.", while a scheduler that has not been started yet does show as "En
         // pausa.".
         informacion.append("  Estado actual de ejecución: ").append(
               datosPlanif.isShutdown() ? "Parado." : datosPlanif.isInStandbyMode() ? "En pausa." : datosPlanif.isStarted() ? "Levantado."
                     : "No está parado, ni levantado, ni en pausa.").append(Traza.RETORNO_CARRO);
         // The count covers the jobs executed since this scheduler instance started running.
         informacion.append("  Tareas ejecutadas: ").append(datosPlanif.getNumberOfJobsExecuted()).append(Traza.RETORNO_CARRO);
         informacion.append("  Pool de threads utilizado: '").append(datosPlanif.getThreadPoolClass()).append("' con ").append(
               datosPlanif.getThreadPoolSize()).append(" threads.").append(Traza.RETORNO_CARRO);
         informacion.append("  Almacen de datos utilizado: '").append(datosPlanif.getJobStoreClass()).append("' ");
         informacion.append(datosPlanif.isJobStoreSupportsPersistence() ? "con " : "sin ").append(" soporte a la persistencia.").append(
               Traza.RETORNO_CARRO);
      } catch (SchedulerException e) {
         informacion.append("  No se pudo obtener información del planificador usado. Causa: ").append(e.getMessage()).append(
               Traza.RETORNO_CARRO);
      }
      return informacion.toString();
   }

   /**
    * Método para obtener todos los disparadores asociados a una tarea.
    * <ul>
    * <li>Ejemplo:<br>
    * <code>Disparador[] disparadores = planificador.getDisparadoresDeTarea("miTarea", Planificador.GRUPO_POR_DEFECTO);</code></li>
    * </ul>
    * <br>
    * 
    * @param nombreTarea
    * @param grupoTarea
    * @return Disparador[]
    * @throws ExcepcionTecnicaPlanificador
    */
   public Disparador[] getDisparadoresDeTarea(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
      try {
         // For an unknown job Quartz returns an empty array, which gives an empty result. A null
         // from Quartz is passed on as null.
         Trigger[] triggers = planificador.getTriggersOfJob(nombreTarea, grupoTarea);
         Disparador[] ArrayDisparadores = null;

         if (triggers != null) {
            int contador = 0;
            ArrayDisparadores = new Disparador[triggers.length];

            // Mapeo de los triggers a objetos disparador
            for (Trigger trigger : triggers) {
               Disparador disparador = null;
               // Any trigger that is not a SimpleTrigger is wrapped as a DisparadorCron. Each
               // wrapper is built with the job name and group passed in, and the output keeps the
               // order Quartz returned.
               if (trigger instanceof SimpleTrigger) {
                  disparador = new DisparadorSimple(nombreTarea, grupoTarea);
               } else {
                  disparador = new DisparadorCron(nombreTarea, grupoTarea);
               }
               disparador.setTrigger(trigger);
               ArrayDisparadores[contador++] = disparador;
            }
         }
         return ArrayDisparadores;
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.034", Planificador.class.getName(), "getNombresGruposDeTareas()", e, "");
      }
   }

   public List<String> getNombreDisparadores(String nombreGrupoDisparador) throws ExcepcionTecnicaPlanificador {
      try {
         // Arrays.asList gives a fixed-size list backed by the array. set works, but add and
         // remove throw UnsupportedOperationException. An unknown group yields an empty list.
         return Arrays.asList(planificador.getTriggerNames(nombreGrupoDisparador));
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.034", Planificador.class.getName(), "getNombreDisparadores()", e,
               "No se pudo obtener la lista de nombres de disparadores");
      }
   }

   public List<String> getNombreTareas(String nombreGrupoTarea) throws ExcepcionTecnicaPlanificador {
      try {
         // Same fixed-size list as getNombreDisparadores. The error code and message are shared
         // with that method.
         return Arrays.asList(planificador.getJobNames(nombreGrupoTarea));
      } catch (SchedulerException e) {
         throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.034", Planificador.class.getName(), "getNombreDisparadores()", e,
               "No se pudo obtener la lista de nombres de disparadores");
      }
   }

}
