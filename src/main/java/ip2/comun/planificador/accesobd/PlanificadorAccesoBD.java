package ip2.comun.planificador.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.planificador.negocio.DetalleTarea;
import ip2.comun.planificador.negocio.utilidades.UtilidadesPlanificador;
import ip2.comun.subaplicaciones.negocio.Esquema;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Objeto de BD para el acceso a Base de Datos relativo a la información del planificador. Obtiene las conexiones él
 * mismo a partir del datasource asociado a la instancia del planificador.
 */
public class PlanificadorAccesoBD extends DAOBD {

    /**
     * Clase.
     */
    private static final String ESTA_CLASE = PlanificadorAccesoBD.class.getName();

    /**
     * JOB_NAME: nombre de la tarea.
     */
    public static final String CAMPO_NOMBRE_TAREA = "JOB_NAME"; //$NON-NLS-1$

    /**
     * JOB_GROUP: grupo de la tarea.
     */
    public static final String CAMPO_GRUPO_TAREA = "JOB_GROUP"; //$NON-NLS-1$

    /**
     * DESCRIPTION: descripción libre de la tarea.
     */
    public static final String CAMPO_DESCRIPCION = "DESCRIPTION"; //$NON-NLS-1$

    /**
     * JOB_CLASS_NAME: clase de la tarea.
     */
    public static final String CAMPO_CLASE_TAREA = "JOB_CLASS_NAME"; //$NON-NLS-1$

    /**
     * IS_DURABLE: indica si la tarea es durable.
     */
    public static final String CAMPO_ES_DURABLE = "IS_DURABLE"; //$NON-NLS-1$

    /**
     * IS_VOLATILE: indica si la tarea es volátil.
     */
    public static final String CAMPO_ES_VOLATIL = "IS_VOLATILE"; //$NON-NLS-1$

    /**
     * IS_STATEFUL: indica si la tarea tiene estado.
     */
    public static final String CAMPO_ES_STATEFUL = "IS_STATEFUL"; //$NON-NLS-1$

    /**
     * REQUESTS_RECOVERY: indica si es necesaria la recuperación de la tarea.
     */
    public static final String CAMPO_OBLIGAR_RECUPERACION = "REQUESTS_RECOVERY"; //$NON-NLS-1$

    /**
     * JOB_DATA: datos serializados de la tarea.
     */
    public static final String CAMPO_DATOS_TAREA = "JOB_DATA"; //$NON-NLS-1$

    /**
     * Tabla de datos de las tareas.
     */
    public static final String TABLA_JOB_DETAILS = "JOB_DETAILS"; //$NON-NLS-1$

    /**
     * Tabla de calendarios establecidos en Quartz.
     */
    public static final String TABLA_CALENDARS = "CALENDARS"; //$NON-NLS-1$

    /**
     * Búsqueda de todos los detalles (JobDetail) sobre las tareas configuradas.
     */
    public static final String SENTENCIA_BUSQUEDA_TAREAS = new StringBuilder("SELECT ")
            .append(PlanificadorAccesoBD.CAMPO_NOMBRE_TAREA).append(", ")
            .append(PlanificadorAccesoBD.CAMPO_GRUPO_TAREA).append(", ")
            .append(PlanificadorAccesoBD.CAMPO_DESCRIPCION).append(", ")
            .append(PlanificadorAccesoBD.CAMPO_CLASE_TAREA).append(", ")
            .append(PlanificadorAccesoBD.CAMPO_ES_DURABLE).append(", ")
            .append(PlanificadorAccesoBD.CAMPO_ES_VOLATIL).append(", ")
            .append(PlanificadorAccesoBD.CAMPO_ES_STATEFUL).append(", ")
            .append(PlanificadorAccesoBD.CAMPO_OBLIGAR_RECUPERACION).append(", ")
            .append(PlanificadorAccesoBD.CAMPO_DATOS_TAREA).append(" FROM ").toString(); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * La misma que SENTENCIA_BUSQUEDA_TAREAS, pero añadiendo el prefijo de tablas y la tabla donde se buscan.
     * Inicializada en el constructor.
     */
    private String sentenciaBusquedaTareas = ""; //$NON-NLS-1$

    /**
     * Esquema asociado a la base de datos donde está el Planificador.
     */
    private Esquema esquema;

    /**
     * Nombre del calendario.
     */
    private static final String CAMPO_NOMBRE_CALENDARIO = "CALENDAR_NAME";

    /**
     * Búsqueda de todos los calendarios configurados.
     */
    final private static String SENTENCIA_BUSQUEDA_CALENDARIOS = new StringBuilder("SELECT ")
                    .append(CAMPO_NOMBRE_CALENDARIO).append(" FROM ").toString(); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * La misma que SENTENCIA_BUSQUEDA_CALENDARIOS, pero añadiendo el prefijo de tablas y la tabla donde se buscan.
     * Inicializada en el constructor.
     */
    private String sentenciaBusquedaCalendarios = ""; //$NON-NLS-1$

    /**
     * Constructor por defecto. Invoca al constructor general para la configuración por defecto.
     * 
     * @throws ExcepcionTecnica
     *             Excepción del sistema.
     */
    public PlanificadorAccesoBD()
                    throws ExcepcionTecnica {
        // Both arguments come from the default instance, so the datasource, schema and table
        // prefix always describe that one instance.
        this(UtilidadesPlanificador.getDatasourceAsociadoAInstancia(UtilidadesPlanificador.getInstanciaPorDefecto()),
                        UtilidadesPlanificador.getInstanciaPorDefecto());

    }

    /**
     * Constructor para una instancia del planificador.
     * 
     * @param instancia
     *            String única que representa la instancia del Planificador.
     * @throws ExcepcionTecnica
     *             Excepción del sistema.
     */
    public PlanificadorAccesoBD(final String instancia)
                    throws ExcepcionTecnica {
        this(UtilidadesPlanificador.getDatasourceAsociadoAInstancia(instancia), instancia);
    }

    /**
     * Constructor general.
     * 
     * @param datasource
     *            String con el datasource desde donde crear la conexión.
     * @param instancia
     *            String única que representa la instancia del Planificador.
     * @throws ExcepcionTecnica
     *             Excepción del sistema.
     */
    public PlanificadorAccesoBD(final String datasource, final String instancia)
                    throws ExcepcionTecnica {
        // The parent must be built with the datasource first, because the schema change below
        // already asks it for a connection.
        super(datasource);

        // The schema is switched before any query runs, so that later reads go to this instance's
        // tables.
        cambiarEsquemaSegunInstancia(instancia);

        // Base table names are appended directly to the prefix, with no separator. For example,
        // the prefix "QRTZ_" gives "... FROM QRTZ_JOB_DETAILS".
        contruirSentencias(UtilidadesPlanificador.getPrefijoTablasAsociadoAInstancia(instancia));
    }

    /**
     * Cambia el esquema donde se va a buscar la información según la instancia del planificador.
     * 
     * @param instancia
     *            Nombre único de la instancia del Planificador.
     * @throws ExcepcionTecnica
     *             Excepción en el sistema.
     */
    public void cambiarEsquemaSegunInstancia(final String instancia)
                    throws ExcepcionTecnica {
        final Esquema esquema = UtilidadesPlanificador.getEsquemaAsociadoAInstancia(instancia);

        // A null schema, or one whose alias is mono-schema, leaves both the stored schema and the
        // connection setup unchanged.
        if ((esquema != null) && !SubaplicacionesHelper.isAliasMonoEsquema(esquema.getId())) {
            setEsquema(esquema);

            // This connection exists only to apply the schema change and is released right after
            // it.
            final Connection conex = getConexionSinEsquema();

            // Se cambia el esquema para la conexión con la nueva instancia
            cambiarEsquema(conex, esquema);

            // Se libera la conexión.
            liberarConexion(conex);
        }
    }

    /**
     * Devuelve los detalles de las tareas que tiene configuradas guardadas en BD.
     * 
     * @return TOTareasBD con la información relativa.
     * @throws ExcepcionTecnica
     *             Excepción del sistema.
     */
    public TOTareasBD getDetallesTareasBD()
                    throws ExcepcionTecnica {
        final TOTareasBD toTareasBD = new TOTareasBD(); // Salida

        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;
        try {
            conexion = getConexionSinEsquema(); // Se cogen sin hacer USE para que ignore el esquema
            // donde se está
            sentencia = getPreparedStatement(conexion, this.sentenciaBusquedaTareas);
            // Each row becomes one DetalleTarea, in the order the rows are returned. An empty
            // table gives an empty TOTareasBD, never null.
            resultado = sentencia.executeQuery();
            while (resultado.next()) {
                final String nombreTarea = resultado.getString(PlanificadorAccesoBD.CAMPO_NOMBRE_TAREA);
                final String grupoTarea = resultado.getString(PlanificadorAccesoBD.CAMPO_GRUPO_TAREA);
                final String nombreClaseTarea = resultado.getString(PlanificadorAccesoBD.CAMPO_CLASE_TAREA);
                // Se carga la clase de la tarea con el cargador de clases de esta clase.
                final ClassLoader cl = PlanificadorAccesoBD.class.getClassLoader();
                Class<?> claseTarea = null;
                try {
                    claseTarea = cl.loadClass(nombreClaseTarea);
                } catch (final ClassNotFoundException e) {
                    // A single unknown class name aborts the whole read and returns no partial
                    // list. The finally block still releases the resources.
                    final String[] atribs = {nombreClaseTarea};
                    throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011", //$NON-NLS-1$
                            atribs, PlanificadorAccesoBD.ESTA_CLASE, "buscarDetalleTarea()", e, //$NON-NLS-1$
                            "No se pudo instanciar la tarea porque la clase a utilizar no existe"); //$NON-NLS-1$
                }
                // JDBC getBoolean returns false for SQL NULL, so a missing flag reads as false.
                final boolean volatilidad = resultado.getBoolean(PlanificadorAccesoBD.CAMPO_ES_VOLATIL);
                final boolean durabilidad = resultado.getBoolean(PlanificadorAccesoBD.CAMPO_ES_DURABLE);
                final boolean recover = resultado.getBoolean(PlanificadorAccesoBD.CAMPO_OBLIGAR_RECUPERACION);

                // Description, statefulness and job data are selected but not passed to the
                // detail. Only name, group, class and the three flags are kept.
                toTareasBD.add(new DetalleTarea(nombreTarea, grupoTarea, claseTarea, volatilidad, durabilidad,
                        recover));
            }
        } catch (final SQLException sqlEx) {
            // The full statement, with its prefix, goes both into the message attributes and into
            // the text, together with the datasource location.
            final String[] atributos = {this.sentenciaBusquedaTareas};
            final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <") //$NON-NLS-1$
                            .append(this.sentenciaBusquedaTareas)
                            .append("> en la base de datos accedida desde el datasource ") //$NON-NLS-1$
                            .append(getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, //$NON-NLS-1$
                    PlanificadorAccesoBD.ESTA_CLASE, "getDetallesTareasBD()", sqlEx, //$NON-NLS-1$
                    info.toString());
        } finally {
            // Resources are released in reverse order of acquisition, also on error. Any of them
            // may still be null if an earlier step failed.
            liberarResultSet(resultado);
            liberarPreparedStatement(sentencia);
            liberarConexion(conexion);
        }
        return toTareasBD;
    }

    /**
     * Devuelve lista de nombres de los calendarios almacenados en BBDD.
     * 
     * @return TOCalendariosBD con la información relativa a los calendarios.
     * @throws ExcepcionTecnica
     *             Excepción en el componente.
     */
    public TOCalendariosBD getCalendariosBD()
                    throws ExcepcionTecnica {
        // The result is never null. With no rows it is an empty list.
        final TOCalendariosBD toCalendariosBD = new TOCalendariosBD(); // Salida

        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;
        try {
            // The connection is obtained the same way as for the job query, so both reads see the
            // same tables.
            conexion = getConexionSinEsquema(); // Se cogen sin hacer USE para que ignore el esquema
            // donde se está
            sentencia = getPreparedStatement(conexion, this.sentenciaBusquedaCalendarios);
            resultado = sentencia.executeQuery();
            // Names are added in row order without removing duplicates.
            while (resultado.next()) {
                final String nombreCalendario = resultado.getString(PlanificadorAccesoBD.CAMPO_NOMBRE_CALENDARIO);
                toCalendariosBD.addListaNombresCalendario(nombreCalendario);
            }
        } catch (final SQLException sqlEx) {
            final String[] atributos = {this.sentenciaBusquedaCalendarios};
            final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <") //$NON-NLS-1$
                            .append(this.sentenciaBusquedaCalendarios)
                            .append("> en la base de datos accedida desde el datasource ") //$NON-NLS-1$
                            .append(getLocationDataSource());
            // The same message code as the job query is used. Only the statement text and the
            // method name differ.
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, //$NON-NLS-1$
                    PlanificadorAccesoBD.ESTA_CLASE, "getCalendariosBD()", sqlEx, //$NON-NLS-1$
                    info.toString());
        } finally {
            liberarResultSet(resultado);
            liberarPreparedStatement(sentencia);
            liberarConexion(conexion);
        }
        return toCalendariosBD;
    }

    /**
     * Contruir sentencias.
     * 
     * @param prefijo
     *            Prefijo.
     */
    private void contruirSentencias(final String prefijo) {
        // The static parts end in " FROM ", so the prefix and the table name complete the
        // statement.
        this.sentenciaBusquedaTareas = new StringBuilder(PlanificadorAccesoBD.SENTENCIA_BUSQUEDA_TAREAS).append(prefijo)
                        .append(PlanificadorAccesoBD.TABLA_JOB_DETAILS).toString();

        this.sentenciaBusquedaCalendarios = new StringBuilder(PlanificadorAccesoBD.SENTENCIA_BUSQUEDA_CALENDARIOS)
                        .append(prefijo).append(PlanificadorAccesoBD.TABLA_CALENDARS).toString();
    }

    /**
     * Establece el esquema donde se buscará.
     * 
     * @param esquema
     *            Esquema.
     */
    private void setEsquema(final Esquema esquema) {
        this.esquema = esquema;
    }
}
