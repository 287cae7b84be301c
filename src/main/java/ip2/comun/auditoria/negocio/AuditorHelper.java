package ip2.comun.auditoria.negocio;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import ip2.comun.auditoria.accesobd.JDBCAppenderFRACC;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import org.slf4j.LoggerFactory;

/**
 * Static helper that builds the audit logger, its file and database appenders, the file layout and
 * the LOPD masking of user data.
 */
public class AuditorHelper {

    protected static final int TIPO_DATO_NOMBRE_COMPLETO = 0;
    protected static final int TIPO_DATO_DNI = 1;
    public static final String NOMBRE_DE_CLASE_PARA_LOGGER_DE_AUDITORIA = "ip2.comun.auditoria.negocio.Auditor";
    public static final Level NIVEL_DE_TRAZA_PARA_LOGGER_DE_AUDITORIA = Level.INFO;
    /**
     * Used when almacenFichero.numeroMaximoFicherosBackup is missing or not numeric.
     */
    private static final Integer MAXIMO_NUMERO_DE_FICHEROS_PARA_BACKUP = 10;
    public static final String NOMBRE_DE_APPENDER_PARA_AUDITORIA_EN_BD = "AUDITORIA_FRACC_BD";
    public static final String NOMBRE_DE_APPENDER_PARA_AUDITORIA_EN_FICHERO = "AUDITORIA_FRACC_FICHERO";
    /**
     * Used when almacenFichero.tamanioMaximoFicheros cannot be read.
     */
    private static final String MAXIMO_TAMANYO_POR_DEFECTO_PARA_FICHERO_CON_TRAZAS = "1024KB";
    private static final String NOMBRE_DEL_METODO = "crearFileAppenderDinamicamente()";
    private static final String VALOR_NO_ENCONTRADO_MENSAJE_AUXILIAR = "No se ha podido obtener el valor: ";

    private AuditorHelper() {
    }

    /**
     * <p>
     * Obtiene el nombre del servidor
     * </p>
     *
     * @return El nombre del servidor
     */
    public static final String getNombreServidor() {
        try {
            // On failure, a fixed placeholder name is returned, never null, so the abbreviation
            // below always has characters to work with.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            Traza.warn("FRACC.AUD", AuditorHelper.class, "getNombreServidor",
                    "No se ha podido obtener el nombre del servidor", e);
            return "X-servidor-no-identificado-X";
        }
    }

    /**
     *
     * <p>
     * Obtiene una versión abreviada del nombre del servidor.
     * </p>
     *
     * Genera el nombre abreviado del servidor cogiendo el primer carácter del hostname
     * y el último carácter antes del primer punto.
     *
     * @return Nombre corto del servidor
     *
     */
    public static final String getNombreAbreviadoServidor() {

        String nombre = getNombreServidor();

        // The cut point is the first dot, or the end if there is none. 'abcd.x' and 'abcd' both
        // give 'ad', a one-character name gives that character twice, and the fallback
        // 'X-servidor-no-identificado-X' gives 'XX'. An empty name throws.
        int ultimoCarater = (nombre.indexOf('.') != -1) ? nombre.indexOf('.') : nombre.length();

        return nombre.substring(0, 1).concat(nombre.substring(ultimoCarater - 1, ultimoCarater));
    }

    /**
     * Genera el patrón sobre el que se configura el log de la auditoría. <br/>
     * Para modificar los datos que se guardan en la auditoría es necesario cambiar este método.
     *
     * @return el patrón para el logger.
     */
    protected static String generarPatronLogger() {
        StringBuilder patron = new StringBuilder();
        // The server acronym is fixed into the pattern when it is built; %X{...} values come from
        // each event's MDC and print empty when absent. These keys differ from those bound by
        // JDBCAppenderFRACC: nombreCompletoUsuario, departamentoUsuario, operacion, infoOperacion
        // and infoAplicacion here, versus their SQL-suffixed or operacionSql counterparts there.
        // Both sets must be filled to feed both stores.
        patron.append("%X{fecha} - Servidor:[")
                .append(getNombreAbreviadoServidor())
                .append("] - [%X{acronimoAplicacion}] - - %X{tipoOperacionAuditada} - %X{eventoAuditado} - Id. Sesión: %X{idSesionWeb} - Tiempo ejec. operación: %X{duracionEjecucion} - Token: %X{token}")
                .append("%n");

        // The Auditor flags are read only while building the pattern; later changes need a new
        // file appender.
        if (Auditor.isActivadaAuditoriaPeticionesWeb()) {
            patron.append(" DATOS USUARIO:  ")
                    .append("%n")
                    .append("   Login: ")
                    .append("%X{loginUsuario} - ")
                    .append("IP: ")
                    .append("%X{ipUsuario}")
                    .append(" - ")
                    .append("Tipo Acceso: ")
                    .append("%X{tipoAccesoUsuario}");

            if (Auditor.isDatosAdicionalesAuditables()) {
                patron.append(generarPatronDatosAdicionalesUsuario()).append("%n");
            } else {
                patron.append("%n");
            }
        }

        patron.append(" OPERACION:  ").append("%n").append("    - Identificador: ").append("%X{operacion}")
                .append("%n");

        if (Auditor.isInfoOperacionAuditable()) {
            patron.append(generarPatronInfoOperacion());
        }

        patron.append("%n")
                .append("---------------------------------------------------------------------------")
                .append("%n");

        return patron.toString();
    }

    /**
     * Sección del patrón que indica que se van a auditar los datos del usuario.
     * <br/>
     * Indica cuales son esos datos del usuario que se auditarán.
     *
     * @return el patrón parcial que define qué datos del usuario se auditarán.
     */
    protected static StringBuilder generarPatronDatosAdicionalesUsuario() {

        StringBuilder patron = new StringBuilder("");

        patron.append("Nombre: ")
                .append("%X{nombreCompletoUsuario}")
                .append(" - ")
                .append("Departamento: ")
                .append("%X{departamentoUsuario}")
                .append(" - ")
                .append("D.N.I.: ")
                .append("%X{dniUsuario}");

        return patron;
    }

    /**
     * Sección del patrón que indica que se va a auditar la información sobre la operación realizada. <br/>
     * Indica cuales son esa información sobre la operación que se auditará.
     *
     * @return el patrón parcial que define qué información sobre la operación se auditará.
     */
    protected static StringBuilder generarPatronInfoOperacion() {
        return new StringBuilder("    - Info. Operacion: ")
                .append("%X{infoOperacion}")
                .append("%n")
                .append("    - Info. Aplicación:")
                .append(" '%X{infoAplicacion}'");
    }

    /**
     * Comprueba qué información del usuario se debe auditar. <br/>
     * En este caso, se comprueba si se debe seguir la LOPD o no.
     *
     * @param dato
     *            el dato a auditar.
     * @param tipoDato
     *            0 - nombre y apellido y 1 - D.N.I.
     *            <p/>
     * @return la información que se va a auditar está dentro de dato, tal cual o parcialmente, dependiento de la LOPD.
     */
    protected static String getDatoSegunConfLOPD(String dato, int tipoDato) {

        String datoLOPD = dato;

        // With LOPD off or a null dato, the value is returned unchanged. With LOPD on, any
        // tipoDato other than 0 or 1 yields an empty string.
        if (Auditor.isActivadoRespetoLOPD() && dato != null) {

            StringBuilder datoAux = new StringBuilder("");

            StringTokenizer tokenizer;

            if (TIPO_DATO_NOMBRE_COMPLETO == tipoDato) {

                // Keeps the first word with its space, then the initial of each further word: 'Xxx
                // Yyy Zzz' gives 'Xxx Y. Z. '. With no space nothing is kept whole: 'Xxx' gives
                // 'X. '.
                datoAux.append(dato.substring(0, dato.indexOf(" ") + 1));

                tokenizer = new StringTokenizer(dato.substring(dato.indexOf(" ") + 1), " ");

                while (tokenizer.hasMoreElements()) {
                    String palabra = (String) tokenizer.nextElement();
                    datoAux.append(palabra.substring(0, 1)).append(". ");
                }

            } else if (TIPO_DATO_DNI == tipoDato) {
                // Needs at least four characters or substring throws. It keeps the first four and
                // adds one asterisk per index from 4 to length inclusive: a 9-character value
                // gives 4 characters plus 6 asterisks.
                datoAux.append(dato.substring(0, 4));
                for (int i = 4; i <= dato.length(); i++) {
                    datoAux.append("*");
                }
            }
            datoLOPD = datoAux.toString();
        }
        return datoLOPD;
    }

    /**
     * Método para configurar el logger o loggers que se van a asociar a los appender que contendrán las trazas de la auditoría.
     *
     * Siempre se configurará el logger que se usa para auditoría ({@link #NOMBRE_DE_CLASE_PARA_LOGGER_DE_AUDITORIA}).
     *
     * Se configuran sólo los appender de las trazas que queremos auditar: fichero y/o BD.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void inicializarLoggerDeAuditoriaDinamicamente() {

        // The casts assume Logback is the SLF4J binding; with another binding they throw
        // ClassCastException.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

        Logger loggerParaAuditoria = (Logger) LoggerFactory.getLogger(NOMBRE_DE_CLASE_PARA_LOGGER_DE_AUDITORIA);

        loggerParaAuditoria.setLevel(NIVEL_DE_TRAZA_PARA_LOGGER_DE_AUDITORIA);

        // Both stores may be attached. The check methods turn any exception into
        // IllegalStateException, which aborts the rest of this setup.
        if (almacenFicheroConfiguradoCorrectamente()) {
            loggerParaAuditoria.addAppender(crearFileAppenderDinamicamente());
        }
        if (almacenBdConfiguradoCorrectamente()) {
            loggerParaAuditoria.addAppender(crearJdbcAppenderDinamicamente());
        }

        // Without additivity, audit events stop reaching appenders of parent loggers such as root.
        if (Auditor.isAuditarSoloEnAlmacenesDeAuditoria()) {
            loggerParaAuditoria.setAdditive(false);
        }

        // El contexto se arranca al final, una vez añadidos los appender.
        loggerContext.start();
    }

    /**
     * Se obtiene la información referida al almacén de auditoría configurado en el properties de FRACC y se pasa al método encargado de crear el
     * “consumidor” de las trazas de auditoría.
     *
     * @return el appender que “consume” las trazas de auditoría.
     */
    private static Appender<ILoggingEvent> crearFileAppenderDinamicamente() {

        String rutaFichero = null;
        try {
            rutaFichero = FraccConfigProperties.getDato("auditoria", "almacenFichero.rutaNombreFichero");
        } catch (ExcepcionTecnicaAccesoRecursos e) {
            Traza.warn("FRACC.AUD", Auditor.class, NOMBRE_DEL_METODO, VALOR_NO_ENCONTRADO_MENSAJE_AUXILIAR + "almacenFichero.rutaNombreFichero"
                    + " por lo que no se podrá llevar a cabo la auditoría a fichero", e);
        }

        // A non-numeric value or a read failure leaves null, which later falls back to
        // MAXIMO_NUMERO_DE_FICHEROS_PARA_BACKUP (10).
        Integer numMaximoDeFicherosParaGuardar = null;
        try {
            numMaximoDeFicherosParaGuardar = Integer.valueOf(FraccConfigProperties.getDato("auditoria", "almacenFichero.numeroMaximoFicherosBackup"));
        } catch (NumberFormatException e) {
            Traza.warn("FRACC.AUD", Auditor.class, NOMBRE_DEL_METODO, VALOR_NO_ENCONTRADO_MENSAJE_AUXILIAR + "almacenFichero.numeroMaximoFicherosBackup"
                    + " por lo que se tomará el valor por defecto", e);
        } catch (ExcepcionTecnicaAccesoRecursos e) {
            Traza.warn("FRACC.AUD", Auditor.class, NOMBRE_DEL_METODO, VALOR_NO_ENCONTRADO_MENSAJE_AUXILIAR + "almacenFichero.numeroMaximoFicherosBackup"
                    + " por lo que se va a tomar el valor por defecto", e);
        }

        // A read failure leaves null, which later falls back to 1024KB.
        String tamanyoMaximoDeFicheroConTrazas = null;
        try {
            tamanyoMaximoDeFicheroConTrazas = FraccConfigProperties.getDato("auditoria", "almacenFichero.tamanioMaximoFicheros");
        } catch (ExcepcionTecnicaAccesoRecursos e) {
            Traza.warn("FRACC.AUD", Auditor.class, NOMBRE_DEL_METODO, VALOR_NO_ENCONTRADO_MENSAJE_AUXILIAR + "almacenFichero.tamanioMaximoFicheros"
                    + " por lo que se cogerá el valor por defecto", e);
        }

        return crearFileAppenderDinamicamente(rutaFichero, numMaximoDeFicherosParaGuardar,
                tamanyoMaximoDeFicheroConTrazas);
    }

    /**
     * Se crea en “consumidor” de las trazas de auditoría que se quedará a la espera de “mensajes” para consumir.
     *
     * @return el appender que “consume” las trazas de auditoría.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Appender<ILoggingEvent> crearFileAppenderDinamicamente(
            String rutaConNombreDeFichero,
            Integer numMaximoDeFicherosParaGuardar,
            String tamanyoMaximoDeFicheroConTrazas) {

        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        encoder.setPattern(generarPatronLogger());

        // Se especifica cómo debe ser el fichero en el que se auditará y cuántos ficheros podrá llegar a tener.
        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setContext(loggerContext);
        // Rolled files take the active file name plus a numeric suffix, '.1' up to the max index.
        rollingPolicy.setFileNamePattern(rutaConNombreDeFichero + ".%i");
        rollingPolicy
                .setMaxIndex(numMaximoDeFicherosParaGuardar != null ? numMaximoDeFicherosParaGuardar
                        : MAXIMO_NUMERO_DE_FICHEROS_PARA_BACKUP);

        SizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new SizeBasedTriggeringPolicy<ILoggingEvent>();
        triggeringPolicy.setContext(loggerContext);
        triggeringPolicy.setMaxFileSize(tamanyoMaximoDeFicheroConTrazas != null ? tamanyoMaximoDeFicheroConTrazas
                : MAXIMO_TAMANYO_POR_DEFECTO_PARA_FICHERO_CON_TRAZAS);

        RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<ILoggingEvent>();
        fileAppender.setContext(loggerContext);
        fileAppender.setName(NOMBRE_DE_APPENDER_PARA_AUDITORIA_EN_FICHERO);
        fileAppender.setFile(rutaConNombreDeFichero);
        fileAppender.setEncoder(encoder);
        fileAppender.setRollingPolicy(rollingPolicy);
        fileAppender.setTriggeringPolicy(triggeringPolicy);

        // The rolling policy takes the active file name from its parent, so setParent must come
        // before its start().
        rollingPolicy.setParent(fileAppender); // Hasta este punto el appender ya está configurado.

        // Se arranca el encoder,las políticas de fichero y el propio fileAppender.

        encoder.start();
        rollingPolicy.start();
        triggeringPolicy.start();
        fileAppender.start();

        return fileAppender;
    }

    private static Appender<ILoggingEvent> crearJdbcAppenderDinamicamente() {

        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

        // Ya lee la configuración del properties.
        JDBCAppenderFRACC jdbcAppender = new JDBCAppenderFRACC();
        jdbcAppender.setContext(loggerContext);
        jdbcAppender.setName(NOMBRE_DE_APPENDER_PARA_AUDITORIA_EN_BD);

        // start() builds the INSERT text and the server acronym; AppenderBase ignores events while
        // the appender is not started.
        jdbcAppender.start();

        return jdbcAppender;
    }

    private static Boolean almacenFicheroConfiguradoCorrectamente() {

        try {
            // Short-circuit: comprobarAlmacenFichero runs only when the file store is configured.
            return Auditor.isAlmacenFicheroConfigurado() && Auditor.comprobarAlmacenFichero();
        } catch (Exception e) { // NOSONAR
            throw new IllegalStateException("Almacen de auditoria en fichero no está configurado correctamente.",
                    e);
        }
    }

    private static Boolean almacenBdConfiguradoCorrectamente() {

        try {
            // Short-circuit: comprobarAlmacenBd runs only when the database store is configured.
            return Auditor.isAlmacenBdConfigurado() && Auditor.comprobarAlmacenBd();
        } catch (Exception e) { // NOSONAR
            throw new IllegalStateException("Almacen de auditoria en BD no está configurado correctamente.", e);
        }
    }
}
