package ip2.fracc.core.contexto;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.traduccion.negocio.LocaleFRACC;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.core.seguridad.FraccUserDetailsService;
import ip2.fracc.core.seguridad.autenticacion.FraccUsuarioAuthenticationToken;
import ip2.fracc.core.seguridad.autenticacion.IFraccAuthenticationToken;
import ip2.fracc.core.seguridad.autorizacion.Operacion;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpSession;

import org.springframework.context.annotation.DependsOn;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * El contexto FRACC se basa en la información que contiene el contexto de seguridad. Hay varios tipos de contextos
 * dependiendo de diferentes situaciones. Los tipos de contextos son:
 * <li>Web</li>
 * <li>Servicios Web</li>
 * <li>Batch</li>
 * <li>JMS</li>
 * <li>Procesos asíncronos</li>
 * <li>Arranque</li>
 */
@Component
@DependsOn(ContextoFraccHelper.REF_BEAN_SUBAPLICACION_ARRANQUE)
public class ContextoFraccHelper {

    /** Campo 'REF BEAN SUBAPLICACION ARRANQUE'. Descripción: <i>Referencia a la subaplicación de arranque...</i> */
    public static final String REF_BEAN_SUBAPLICACION_ARRANQUE = "ARRANQUE";

    // ====================================================================================================
    // CONTEXTO SEGURIDAD Y CONTEXTOS FRACC
    // ====================================================================================================

    /**
     * Obtiene el contexto de seguridad que se usa actualmente.
     * @return el contexto de seguridad
     */
    public static SecurityContext getContextoSeguridad() {
        return SecurityContextHolder.getContext();
    }

    // ====================================================================================================
    //
    // TODOS
    //
    // ====================================================================================================

    /**
     * Devuelve la lista de contextos de FRACC de sesión. Los contextos están en el objeto de autenticación...
     * @return los contextos
     */
    public static TreeMap<String, ContextoFraccSesion> getContextosFraccSesion() {
        // instanceof is false for a null authentication, so a missing authentication also yields
        // null here rather than an empty map.
        return SecurityContextHolder.getContext().getAuthentication() instanceof IFraccAuthenticationToken
                        ? ((IFraccAuthenticationToken)SecurityContextHolder.getContext().getAuthentication()).getContextosFracc()
                        : null;
    }

    private static ContextoFraccSesion getContextoFraccSesionPorClave(String clave) {
        TreeMap<String, ContextoFraccSesion> contextos = ContextoFraccHelper.getContextosFraccSesion();
        return contextos != null ? contextos.get(clave) : null;
    }

    /**
     * Obtiene el contexto de sesión más prioritario. Se busca en los contextos guardados en el objeto de autenticación.
     * @return el contexto de sesión más prioritario
     */
    public static ContextoFraccSesion getContextoFraccSesion() {
        // Returns the token's own choice of applicable context. This class does not choose among
        // the stored contexts itself.
        return SecurityContextHolder.getContext() != null
            && SecurityContextHolder.getContext().getAuthentication() != null
            && SecurityContextHolder.getContext().getAuthentication() instanceof IFraccAuthenticationToken
                ? ((IFraccAuthenticationToken)SecurityContextHolder.getContext().getAuthentication()).getContextoAplicable()
                : null;
    }

    /**
     * Aniade el contexto fracc indicado por el parámetro al contexto de autenticación de Spring. Debe entenderse que
     * el contexto de sesión es el que contiene el estado de una sesión de ejecución. Dicha sesión puede ser del tipo
     * WEB, SERVICIO WEB, JMS, BATCH, PROCESOS ASINCRONOS, o ARRANQUE.<br>
     * La información del contexto se guarda en el objeto de autenticación, si éste es del tipo IFraccAuthenticationToken.
     * @param contexto el contexto FRACC de las sesión.
     * @param claveContexto la clave del contexto de sesión
     */
    public static void aniadirContextoFraccSesionAContextoSeguridadSpring(ContextoFraccSesion contexto,
                    String claveContexto) {
        // Without an IFraccAuthenticationToken the context is dropped without any trace, unlike
        // the delete path, which logs a warning.
        if (ContextoFraccHelper.getIFraccAuthenticationToken() != null) {
            // The key passed here decides which concrete getter below can find the context again.
            ContextoFraccHelper.getIFraccAuthenticationToken().setContextoFraccSesion(claveContexto, contexto);
        }
    }

    /**
     * Añade el contexto fracc de sesión.
     */
    public static void aniadirContextoFraccSesionArranqueAContextoSeguridadSpring() {
        // The bean named "contextoFraccSesionArranque" must be a ContextoFraccSesionArranque, or
        // this cast throws ClassCastException.
        ContextoFraccHelper
            .aniadirContextoFraccSesionAContextoSeguridadSpring(
                (ContextoFraccSesionArranque)ContextoAplicacionSpringHelper.getBean("contextoFraccSesionArranque"),
                "CONTEXTO_FRACC_SESION_ARRANQUE");
    }

    /**
     * Añade el contexto fracc de sesión JMS.
     */
    public static void aniadirContextoFraccSesionJmsAContextoSeguridadSpring(ContextoFraccSesionJms contexto) {
        ContextoFraccHelper.aniadirContextoFraccSesionAContextoSeguridadSpring(contexto,
            "CONTEXTO_FRACC_SESION_JMS");
    }

    /**
     * Añade el contexto fracc de sesión BATCH.
     */
    public static void aniadirContextoFraccSesionBatchAContextoSeguridadSpring(ContextoFraccSesionBatch contexto) {
        ContextoFraccHelper.aniadirContextoFraccSesionAContextoSeguridadSpring(contexto,
            "CONTEXTO_FRACC_SESION_BATCH");
    }

    /**
     * Añade el contexto fracc de sesión SERVICIOS WEB.
     */
    public static void aniadirContextoFraccSesionServicioWebAContextoSeguridadSpring(ContextoFraccSesionServicioWeb contexto) {
        ContextoFraccHelper.aniadirContextoFraccSesionAContextoSeguridadSpring(contexto,
            "CONTEXTO_FRACC_SESION_SERVICIO_WEB");
    }

    /**
     * Añade el contexto fracc de sesión WEB.
     */
    public static void aniadirContextoFraccSesionWebAContextoSeguridadSpring(ContextoFraccSesionWeb contexto) {
        ContextoFraccHelper.aniadirContextoFraccSesionAContextoSeguridadSpring(contexto,
            "CONTEXTO_FRACC_SESION_WEB");
    }

    /**
     * Añade el contexto fracc de sesión PROCESOS ASINCRONOS.
     */
    public static void aniadirContextoFraccSesionProcesosAsincronosAContextoSeguridadSpring(
                    ContextoFraccSesionProcesosAsincronos contexto) {
        ContextoFraccHelper.aniadirContextoFraccSesionAContextoSeguridadSpring(contexto,
            "CONTEXTO_FRACC_SESION_PROCESOS_ASINCRONOS");
    }

    /**
     * Borra el contexto fracc de sesión indicado por el parámetro claveContexto del contexto de autenticación de Spring.
     * @param claveContexto la clave del contexto a borrar
     * @return true si existía y se ha borrado correctamente, false en otro caso
     */
    private static boolean borrarContextoFraccSesionDeContextoSeguridadSpring(String claveContexto) {
        ContextoFraccSesion cfs = null;
        // When there is no FRACC token, cfs stays null, so both warnings are logged for a single
        // call.
        if (ContextoFraccHelper.getIFraccAuthenticationToken() != null) {
            cfs = ContextoFraccHelper.getIFraccAuthenticationToken().deleteContextoFraccSesion(claveContexto);
        } else {
            Traza.warn("FRACC.CFS", ContextoFraccHelper.class,
                "borrarContextoFraccSesionDeContextoSeguridadSpring()",
                "Se está intentando borrar un contexto FRACC de un objeto que no es del tipo IFraccAuthenticationToken. Esto puede provocar que todos los procesos que se apoyen en el contexto "
                                + claveContexto
                                + " no puedan confiar en los mecanismos que se apoyen en el contexto FRACC de sesión.");
        }

        if (cfs == null) {
            Traza.warn("FRACC.CFS", ContextoFraccHelper.class,
                "borrarContextoFraccSesionDeContextoSeguridadSpring()",
                "Se está intentando borrar un contexto FRACC de sesión pero no existe. Esto puede provocar que todos los procesos que se apoyen en el contexto "
                                + claveContexto
                                + " no puedan confiar en los mecanismos que se apoyen en el contexto FRACC de sesión.");
        }

        // True only when a context was actually removed under that key. The public wrappers below
        // discard this result.
        return cfs != null;
    }

    /**
     * Borra el contexto fracc de sesión procesos asíncronos del contexto de autenticación de Spring.
     */
    public static void borrarContextoFraccSesionProcesosAsincronosDeContextoSeguridadSpring() {
        ContextoFraccHelper
            .borrarContextoFraccSesionDeContextoSeguridadSpring("CONTEXTO_FRACC_SESION_PROCESOS_ASINCRONOS");
    }

    /**
     * Borra el contexto fracc de sesión batch del contexto de autenticación de Spring.
     */
    public static void borrarContextoFraccSesionBatchDeContextoSeguridadSpring() {
        ContextoFraccHelper
            .borrarContextoFraccSesionDeContextoSeguridadSpring("CONTEXTO_FRACC_SESION_BATCH");
    }

    /**
     * Borra el contexto fracc de sesión jms del contexto de autenticación de Spring.
     */
    public static void borrarContextoFraccSesionJmsDeContextoSeguridadSpring() {
        ContextoFraccHelper
            .borrarContextoFraccSesionDeContextoSeguridadSpring("CONTEXTO_FRACC_SESION_JMS");
    }

    /**
     * Borra el contexto fracc de sesión servicioWeb del contexto de autenticación de Spring.
     */
    public static void borrarContextoFraccSesionServicioWebDeContextoSeguridadSpring() {
        ContextoFraccHelper
            .borrarContextoFraccSesionDeContextoSeguridadSpring("CONTEXTO_FRACC_SESION_SERVICIO_WEB");
    }

    // ====================================================================================================
    //
    // CONTEXTOS CONCRETOS
    //
    // ====================================================================================================

    /**
     * Devuelve la información del contexto de sesión JMS. Si no hay contexto FRACC de sesión JMS se devolvería un nulo.
     * @return el contexto JMS (si no existe el contexto FRACC de sesión JMS se puede devolver un nulo...)
     */
    public static ContextoFraccSesionJms getContextoFraccSesionJms() {
        // The key must be the same literal used when the context was added. A context stored under
        // another key is not found, and a value of another type fails the cast.
        return (ContextoFraccSesionJms)ContextoFraccHelper.getContextoFraccSesionPorClave(
            "CONTEXTO_FRACC_SESION_JMS");
    }

    /**
     * Devuelve la información del contexto de sesión batch. Si no hay contexto de sesión Batch se devolvería un nulo.
     * @return el contexto batch (si no existe el contexto de sesión Batch se puede devolver un nulo...)
     */
    public static ContextoFraccSesionBatch getContextoFraccSesionBatch() {
        return (ContextoFraccSesionBatch)ContextoFraccHelper.getContextoFraccSesionPorClave(
            "CONTEXTO_FRACC_SESION_BATCH");
    }

    /**
     * Devuelve la información del contexto de sesión de servicios web. Si no hay contexto de sesión de servicios web
     * se devolvería un nulo.
     * @return el contexto de servicios web (si no existe el contexto de sesión de servicios web se puede devolver un nulo...)
     */
    public static ContextoFraccSesionServicioWeb getContextoFraccSesionServicioWeb() {
        return (ContextoFraccSesionServicioWeb)ContextoFraccHelper.getContextoFraccSesionPorClave(
            "CONTEXTO_FRACC_SESION_SERVICIO_WEB");
    }

    /**
     * Devuelve la información del contexto de sesión de procesos asíncronos. Si no hay contexto de sesión de procesos
     * asíncronos se devolvería un nulo.
     * @return el contexto de procesos asíncronos (si no existe se puede devolver un nulo...)
     */
    public static ContextoFraccSesionProcesosAsincronos getContextoFraccProcesosAsincronos() {
        // Uses the same key as the add and delete methods for asynchronous processes.
        return (ContextoFraccSesionProcesosAsincronos)ContextoFraccHelper.getContextoFraccSesionPorClave(
            "CONTEXTO_FRACC_SESION_PROCESOS_ASINCRONOS");
    }

    /**
     * Devuelve la información del contexto de sesión web. Si no hay contexto de sesión web se devolvería un nulo.
     * @return contexto web (si no existe el contexto de sesión web se puede devolver un nulo...)
     */
    public static ContextoFraccSesionWeb getContextoFraccWeb() {
        return (ContextoFraccSesionWeb)ContextoFraccHelper.getContextoFraccSesionPorClave(
            "CONTEXTO_FRACC_SESION_WEB");
    }

    /**
     * Recupera los datos de usuario.
     * @return el usuario, o null si no está disponible
     */
    public static Usuario getUsuario() {
        Usuario usuario = null;

        Authentication auth = ContextoFraccHelper.getAuth();
        // Returns null when the authentication is not a FRACC token or carries no user details.
        if ((auth != null) && (auth instanceof IFraccAuthenticationToken)) {
            IFraccAuthenticationToken fat = (IFraccAuthenticationToken)ContextoFraccHelper.getAuth();
            if (fat.getDetallesUsuario() != null) {
                usuario = fat.getDetallesUsuario().getUsuario();
            }
        }

        return usuario;
    }

    // ====================================================================================================
    //
    // SUBAPLICACIONES
    //
    // ====================================================================================================

    /**
     * Determina si la aplicación está correctamente arrancada.
     * @return true en caso afirmativo, false en otro caso
     */
    private static Boolean isAplicacionLevantada() {
        // Determinar el punto en el que debiera empezarse a pedir (getContexto...) subaplicación...
        return Boolean.TRUE;
    }

    /**
     * Determina si la subaplicación del contexto FRACC de sesión aplicable es correcta.
     * @return the boolean
     * @throws ExcepcionTecnicaAccesoRecursos si la función falla en la obtención de datos de configuración
     */
    private static Boolean isSubaplicacionAplicableCorrecta() throws ExcepcionTecnicaAccesoRecursos {

        // Only reached when isMomentoDeArranque() is false, so the applicable context here is
        // non-null.
        Subaplicacion subaplicacion = ContextoFraccHelper.getContextoFraccSesionAplicable().getSubaplicacion();

        // The checks run in this order and stop at the first false. The name and data source
        // checks read configuration and may throw.
        return ContextoFraccHelper.isDatosEsquemaCorrectos(subaplicacion)
                        && ContextoFraccHelper.isNombreSubaplicacionAplicableConfigurado(subaplicacion)
                        && ContextoFraccHelper.isDataSourceSubaplicacionCorrecto(subaplicacion);
    }

    /**
     * Determina si los datos de esquema informados en la subaplicación son consistentes. Ésto es: si necesita esquema y el
     * esquema está informado, o si la subaplicación no lo necesita.
     * @param subaplicacion la subaplicacion
     * @return true en caso de que los datos correspondientes al nombre del esquema sean correctos, y false en otro caso
     */
    private static boolean isDatosEsquemaCorrectos(Subaplicacion subaplicacion) {
        // True when the subapplication needs no schema, or when it needs one and getEsquema() is
        // non-null.
        return !ContextoFraccHelper.isNecesarioEsquema(subaplicacion)
                        || (ContextoFraccHelper.isNecesarioEsquema(subaplicacion) && subaplicacion.getEsquema() != null);
    }

    /**
     * Indica si la subaplicación indicada necesita o no esquema.
     * @param subaplicacion la subaplicación a comprobar
     * @return true si la subaplicación necesita esquema y false si no lo necesita
     */
    private static boolean isNecesarioEsquema(Subaplicacion subaplicacion) {
        return SubaplicacionesHelper.usaMultiesquema(subaplicacion);
    }

    /**
     * Indica si el datasource informado en la subaplicación es igual al datasource que hay configurado
     * para la subaplicación dentro de el general de subaplicaciones.
     * @param subaplicacion la subaplicación a comprobar
     * @return true si las cadenas son iguales, o false en otro caso
     * @throws ExcepcionTecnicaAccesoRecursos lanza una excepción técnica si no se puede llegar a la configuración del nombre del datasource para la subaplicación indicada por parámetro
     */
    private static boolean isDataSourceSubaplicacionCorrecto(Subaplicacion subaplicacion)
        throws ExcepcionTecnicaAccesoRecursos {
        // The configured location is the receiver of equals, so it must be non-null for any
        // subapplication that gets past the null check.
        return subaplicacion != null
                        && SubaplicacionesHelper.getDataSourceLocation(subaplicacion.getNombre()).equals(
                            subaplicacion.getDataSourceLocation());
    }

    /**
     * Indica si el nombre de la subaplicación está configurado. Ésto es, si existe una subaplicación con igual nombre en
     * el listado de subaplicaciones de la configuración para el mecanismo de gestión de subaplicaciones.
     * @param subaplicacion la subaplicación a comprobar
     * @return true si el nombre de la subaplicación concuerda con una de las configuradas, y false en caso contrario
     * @throws ExcepcionTecnicaAccesoRecursos excepción técnica en caso de que no se acceda correctamente a los datos de configuración referentes al mecanismo de subaplicaciones
     */
    private static Boolean isNombreSubaplicacionAplicableConfigurado(Subaplicacion subaplicacion)
        throws ExcepcionTecnicaAccesoRecursos {
        return SubaplicacionesHelper.getNombresSubaplicacionesConfiguradas().contains(subaplicacion.getNombre());
    }

    /**
     * Determina si la operación de obtención de subaplicación es una operación válida.<br>
     * Algunos puntos donde puede fallar la ejecución puede ser en aquellos puntos en donde el contexto FRACC de sesión no
     * está informado.<br>
     * @return true si la operación es operación con subaplicación, y false en otro caso
     * @throws ExcepcionTecnicaAccesoRecursos excepción técnica en caso de que no se acceda correctamente a los datos de configuración referentes al mecanismo de subaplicaciones
     */
    private static Boolean isSubaplicacionOperacionInformada() throws ExcepcionTecnicaAccesoRecursos {
        // Order matters. isMomentoDeArranque() is true when there is no session context, and that
        // stops evaluation before isSubaplicacionAplicableCorrecta(), which dereferences the
        // applicable context without a null check.
        return ContextoFraccHelper.isAplicacionLevantada() &&
        // Si la aplicación no está levantada devuelve falso y no seguirá la comprobaciones
            !ContextoFraccHelper.isMomentoDeArranque() && ContextoFraccHelper.isSubaplicacionAplicableCorrecta();
    }

    /**
     * Indica si nos encontramos en el momento de arranque. Mediante esta función sabremos si no hay contexto de sesión
     * o si el contexto de sesión en funcionamiento es el contexto arranque. En caso de ser así estaremos en el momento
     * de arranque.
     * @return true en caso de que estemos en el momento de arranque, y false en otro caso
     */
    public static Boolean isMomentoDeArranque() {
        // No authentication, a token that is not an IFraccAuthenticationToken, or a null
        // applicable context all count as start-up, just as an ARRANQUE context does.
        return ContextoFraccHelper.getContextoFraccSesion() == null
                        || ContextoFraccHelper.getContextoFraccSesion() instanceof ContextoFraccSesionArranque;
    }

    /**
     * Obtiene la subaplicación en base a los datos que se dispongo en el momento de ejecución.<br>
     * Se comprobará si realmente la subaplicación del contexto de sesión es válida puesto que existirán momentos durante
     * la ejecución que se necesite esta información y no se parta de un punto válido.<br>
     * @return la subaplicación a usar en el momento de ejecución (si no hay una subaplicación válida en el contexto
     *         se devuelve el bean de la subaplicación de arranque...)
     */
    public static Subaplicacion getSubaplicacionAplicable() {
        // Obtener el bean...
        Subaplicacion subaplicacion =
            (Subaplicacion)ContextoAplicacionSpringHelper
                .getBean(ContextoFraccHelper.REF_BEAN_SUBAPLICACION_ARRANQUE);
        // Starts from the ARRANQUE bean, which @DependsOn on this class creates before this
        // component, and keeps it unless the current operation has a valid subapplication. A
        // configuration read failure is rethrown as IllegalStateException, so callers face no
        // checked exception.
        try {
            if (ContextoFraccHelper.isSubaplicacionOperacionInformada()) {
                // Si se obtiene esta información en el momento en el que no existe un contexto de sesión correcto
                // se reventaría...
                if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
                    subaplicacion = ContextoFraccHelper.getContextoFraccSesionAplicable().getSubaplicacion();
                } else {
                    // When the subapplication mechanism is not configured, the subapplication in
                    // the session context is not used, even if it passed validation.
                    subaplicacion = Subaplicacion.getSubapliacionParaAplicacionesSinSubaplicaciones();
                }
            }
        } catch (ExcepcionTecnicaAccesoRecursos e) {
            // Ésto no debiera ocurrir, y en tal caso habrá problemas en el punto de obtención de acceso a
            // base de datos...
            throw new IllegalStateException(
                "No se pudo obtener la configuración para acceder a base de datos....", e);
        }

        // Traza de las subaplicaciones de cada contexto ......................
        ContextoFraccHelper.pintarTrazaSubplicacionesEnContextos();

        return subaplicacion;
    }

    // ====================================================================================================
    //
    // ASPECTOS CONCRETOS
    //
    // ====================================================================================================

    /**
     * Devuelve el id de la sesión de web.
     * @return el string que se guarda como id de sesión de web en el objeto con la información de usuario
     */
    public static String getIdSesionWeb() {
        String idSesion = null;

        // Only FraccUsuarioAuthenticationToken qualifies here. Other IFraccAuthenticationToken
        // types give null, as in the group, mask and operations getters below.
        if (ContextoFraccHelper.getAuth() != null
                        && ContextoFraccHelper.getAuth() instanceof FraccUsuarioAuthenticationToken) {
            IFraccAuthenticationToken fat = (FraccUsuarioAuthenticationToken)ContextoFraccHelper.getAuth();
            if ((fat.getDetails() != null) && (fat.getDetails() instanceof FraccUserDetails)) {
                idSesion = fat.getDetallesUsuario().getIdSesionWeb();
            } else if (fat.getDetails() != null) {
                // Any non-null details that are not FraccUserDetails are taken to be
                // WebAuthenticationDetails. Details of another type make this cast throw
                // ClassCastException.
                idSesion = ((WebAuthenticationDetails)fat.getDetails()).getSessionId();
            }
        }

        return idSesion;
    }

    private static IFraccAuthenticationToken getIFraccAuthenticationToken() {
        // Returns null rather than throwing when the authentication is absent or of another type.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();

        if (auth != null && auth instanceof IFraccAuthenticationToken) {
            return (IFraccAuthenticationToken)SecurityContextHolder.getContext().getAuthentication();
        } else {
            return null;
        }
    }

    private static Authentication getAuth() {
        // Returns the authentication of whatever type is present, not only FRACC tokens. Every
        // caller therefore does its own instanceof check.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();

        if (auth != null && SecurityContextHolder.getContext().getAuthentication() instanceof IFraccAuthenticationToken) {
            auth = SecurityContextHolder.getContext().getAuthentication();
        }

        return auth;
    }

    /**
     * Obtiene el contexto de sesión aplicable. Se busca en el objeto de autenticación, si éste es del tipo
     * IFraccAuthenticationToken.
     * @return el contexto de sesión Fracc aplicable
     */
    private static ContextoFraccSesion getContextoFraccSesionAplicable() {
        // Gives the same result as getContextoFraccSesion(), since both read
        // getContextoAplicable() from the token.
        ContextoFraccSesion contexto = null;
        if (SecurityContextHolder.getContext().getAuthentication() != null
                        && SecurityContextHolder.getContext().getAuthentication() instanceof IFraccAuthenticationToken) {
            contexto =
                ((IFraccAuthenticationToken)SecurityContextHolder.getContext().getAuthentication())
                    .getContextoAplicable();
        }
        return contexto;
    }

    /**
     * Obtiene la sesión HTTP actual.
     * @return the http session
     */
    public static HttpSession getHttpSession() {
        // currentRequestAttributes() throws IllegalStateException when the thread has no bound
        // request, for example in batch or JMS work. The cast assumes a servlet request.
        ServletRequestAttributes attr =
            (ServletRequestAttributes)RequestContextHolder.currentRequestAttributes();
        // Passing false returns null when no session exists instead of creating one.
        return attr.getRequest().getSession(false);
    }

    /**
     * Devuelve el id del grupo que está administrado por el usuario...
     * @return id del grupo que administra el usuario (si el usuario puede administrar un grupo o null
     *         en caso contrario...)
     */
    public static String getIdGrupoQueAdministra() {
        String idGrupoQueAdministra = null;

        if (ContextoFraccHelper.getAuth() != null
                        && ContextoFraccHelper.getAuth() instanceof FraccUsuarioAuthenticationToken) {
            IFraccAuthenticationToken fat = (FraccUsuarioAuthenticationToken)ContextoFraccHelper.getAuth();
            if ((fat.getDetails() != null) && (fat.getDetails() instanceof FraccUserDetails)) {
                idGrupoQueAdministra = fat.getDetallesUsuario().getIdGrupoQueAdministra();
            }
        }

        return idGrupoQueAdministra;
    }

    /**
     * Devuelve el id del grupo que administra al usuario...
     * @return id del grupo donde está encuadrado el usuario (si el usuario pertenece a un grupo o null
     *         en caso contrario...)
     */
    public static String getIdGrupoQueMeAdministra() {
        String idGrupoQueMeAdministra = null;

        if (ContextoFraccHelper.getAuth() != null
                        && ContextoFraccHelper.getAuth() instanceof FraccUsuarioAuthenticationToken) {
            IFraccAuthenticationToken fat = (FraccUsuarioAuthenticationToken)ContextoFraccHelper.getAuth();
            if ((fat.getDetails() != null) && (fat.getDetails() instanceof FraccUserDetails)) {
                idGrupoQueMeAdministra = fat.getDetallesUsuario().getIdGrupoQueMeAdministra();
            }
        }

        return idGrupoQueMeAdministra;
    }

    /**
     * Devuelve el token de usuario que se asigna durante la sesión...
     * @return el token de usuario que se asigna durante la sesión (si el usuario está autenticado o null
     *         en caso contrario...)
     */
    public static String getTokenUsuario() {
        String token = null;

        if (ContextoFraccHelper.getAuth() != null
                        && ContextoFraccHelper.getAuth() instanceof FraccUsuarioAuthenticationToken) {
            token = ((FraccUsuarioAuthenticationToken)ContextoFraccHelper.getAuth()).getToken();
        }

        return token;
    }

    /**
     * Devuelve el token del servicio y la aplicación cliente guardado como atributo en el contexto FRACC de sesión.
     * @return el token DEL SERVICIO Y LA APLICACIÓN CLIENTE (o null si no existe...)
     */
    public static String getTokenServicioAplicacionCliente() {
        // Reads only from the applicable session context. Whatever Serializable is stored there is
        // turned into text with toString().
        Serializable token = ContextoFraccHelper.getAtributo("fracc.ws.tokenSer");
        return token == null ? null : token.toString();
    }

    /**
     * Devuelve el acronimo de la aplicación que está autenticada...
     * @return el acronimo de la aplicación que está autenticada (si el usuario está autenticado o null
     *         en caso contrario...)
     */
    public static String getAcronimoAplicacion() {
        String acronimoAplicacion = null;

        if (ContextoFraccHelper.getAuth() != null
                        && ContextoFraccHelper.getAuth() instanceof IFraccAuthenticationToken) {
            // Unlike the user getters, any IFraccAuthenticationToken qualifies here.
            acronimoAplicacion = ((IFraccAuthenticationToken)ContextoFraccHelper.getAuth()).getAcronimoAplicacion();
        }

        return acronimoAplicacion;
    }

    /**
     * Obtiene la información de auditoría.
     * @return the contexto fracc sesion info auditoria
     */
    public static Serializable getInfoAplicacionAuditoria() {
        Serializable info = null;

        ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();

        if (contextoFracc != null) {
            info = contextoFracc.getInfoAplicacionAuditoria();
        }

        return info;
    }

    /**
     * Añade datos de contexto al existente del usuario.
     * @param clave la clave bajo la (key) que se guarda la información
     * @param valor el valor de la información que se guarda
     */
    public static void setAtributo(Serializable clave, Serializable valor) {
        ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();

        // With no session context the value is dropped, with no warning.
        if (contextoFracc != null) {
            contextoFracc.setAtributo(clave, valor);
        }
    }

    /**
     * Obtiene el atributo asignado al contexto del usuario.
     * @param clave la clave del dato del contexto
     * @return el valor del dato de contexto, o null si no existe
     */
    public static Serializable getAtributo(Serializable clave) {
        Serializable valor = null;

        ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();

        if (contextoFracc != null) {
            // A null result means there is no context, no such key, or a key stored with a null
            // value.
            valor = contextoFracc.getAtributo(clave);
        }

        return valor;
    }

    /**
     * Elimina el atributo asignado al contexto del usuario.
     * @param clave la clave del contexto que se elimina
     * @return el valor del contexto que se ha eliminado
     */
    public static Serializable deleteAtributo(Serializable clave) {
        Serializable valor = null;

        ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();

        if (contextoFracc != null) {
            valor = contextoFracc.deleteAtributo(clave);
        }

        return valor;
    }

    /**
     * Gets the  locale fracc.
     * @return the  locale fracc (uno nuevo si no hay ninguno en el contexto)
     */
    public static LocaleFRACC getLocaleFRACC() {
        ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();

        LocaleFRACC locale = null;

        if (contextoFracc != null) {
            locale = (LocaleFRACC)contextoFracc.getAtributo("ContenedorLocalesFRACC");
        }

        // A new LocaleFRACC is not stored back in the context, so changes to it are not kept
        // beyond this result.
        return locale != null ? locale : new LocaleFRACC();
    }

    /**
     * Obtiene la máscara de acceso de usuario.
     * @return the mascara acceso usuario
     */
    public static BitSet getMascaraAccesoUsuario() {
        BitSet mascara = null;

        if (ContextoFraccHelper.getAuth() != null
                        && ContextoFraccHelper.getAuth() instanceof FraccUsuarioAuthenticationToken) {
            IFraccAuthenticationToken fat = (FraccUsuarioAuthenticationToken)ContextoFraccHelper.getAuth();
            if ((fat.getDetails() != null) && (fat.getDetails() instanceof FraccUserDetails)) {
                // Requires getDatosAutorizacion() to be non-null whenever the details are
                // FraccUserDetails.
                mascara = fat.getDetallesUsuario().getDatosAutorizacion().getMascara();
            }
        }

        return mascara;
    }

    /**
     * Obtiene las operaciones autorizadas de usuario.
     * @return the operaciones autorizadas usuario
     */
    public static Map<String, Operacion> getOperacionesAutorizadasUsuario() {
        Map<String, Operacion> listaAccionesAutorizadas = null;

        if (ContextoFraccHelper.getAuth() != null
                        && ContextoFraccHelper.getAuth() instanceof FraccUsuarioAuthenticationToken) {
            IFraccAuthenticationToken fat = (FraccUsuarioAuthenticationToken)ContextoFraccHelper.getAuth();
            if ((fat.getDetails() != null) && (fat.getDetails() instanceof FraccUserDetails)) {
                listaAccionesAutorizadas =
                    fat.getDetallesUsuario().getDatosAutorizacion().getOperacionesAutorizadas();
            }
        }

        return listaAccionesAutorizadas;
    }

    /**
     * Gets the valor defecto usuario.
     * @param clave la clave del valor por defecto
     * @return the valor defecto usuario
     */
    public static String getValorDefectoUsuario(String clave) {
        Serializable valor = null;

        if (ContextoFraccHelper.getAuth() != null
                        && ContextoFraccHelper.getAuth() instanceof FraccUsuarioAuthenticationToken) {
            FraccUsuarioAuthenticationToken fat = (FraccUsuarioAuthenticationToken)ContextoFraccHelper.getAuth();
            if ((fat.getDetallesUsuario() != null) && (fat.getDetallesUsuario().getDatosAdicionales() != null)) {
                // Requires the "valoresDefectoUsuario" entry to be present and to be a HashMap
                // whenever datos adicionales exist.
                valor =
                    (Serializable)((HashMap<?, ?>)fat.getDetallesUsuario().getDatosAdicionales().get(
                        "valoresDefectoUsuario")).get(clave);
            }
        }

        // Any stored Serializable is returned as its String.valueOf text. For example, an Integer
        // 5 becomes "5".
        return valor == null ? null : String.valueOf(valor);
    }

    /**
     * Pinta una traza con las subaplicaciones definidas en todos los contextos del tipo contexto FRACC de sesión.
     * El formato es el siguiente:
     * <li>PRA = PROCESOS ASINCRONOS (CONTEXTO_FRACC_SESION_PROCESOS_ASINCRONOS)</li>
     * <li>JMS = JMS                 (CONTEXTO_FRACC_SESION_JMS)</li>
     * <li>PLA = BATCH               (CONTEXTO_FRACC_SESION_BATCH)</li>
     * <li>WSE = SERVICIOS WEB       (CONTEXTO_FRACC_SESION_SERVICIO_WEB)</li>
     * <li>WEB = WEB                 (CONTEXTO_FRACC_SESION_WEB)</li>
     * Ver
     * {@linkplain ip2.fracc.core.contexto.ContextoFraccHelper#getSubaplicacionAplicable() ContextoFraccHelper.getSubaplicacionAplicable()}
     */
    private static void pintarTrazaSubplicacionesEnContextos() {
        // The switch is read from configuration on every call. Because getSubaplicacionAplicable()
        // calls this method every time, each lookup of the subapplication pays for that read.
        Boolean isTrazaActivada = Boolean.FALSE;

        String clave = null;
        try {
            clave =
                FraccConfigProperties
                    .getDato("subaplicacion", "activadaTrazaSubaplicacionesEnContextos");

            // Boolean.valueOf gives true only for "true", in any letter case. A null or any other
            // text leaves the trace off.
            isTrazaActivada = Boolean.valueOf(clave);
        } catch (ExcepcionTecnicaAccesoRecursos e) {
            Traza.warn("FRACC.SUB", ContextoFraccHelper.class, "pintarTrazaSubplicacionesEnContextos", "No se ha podido obtener el valor para la propiedad: " + clave + " debido a lo cual no se podrá dejar la traza solicitada relativa a los contextos de FRACC");
        }

        if (isTrazaActivada) {
            StringBuilder sb = new StringBuilder();

            {
                // Each segment shows the qualified name, or " - " when the context or its
                // subapplication is absent. With no contexts the text is "PRA [ - ] | JMS [ - ] |
                // PLA [ - ] | WSE [ - ] | WEB [ - ] | ", trailing separator included.
                sb.append("PRA [").append(ContextoFraccHelper.getContextoFraccProcesosAsincronos() != null && ContextoFraccHelper.getContextoFraccProcesosAsincronos().getSubaplicacion() != null ? ContextoFraccHelper.getContextoFraccProcesosAsincronos().getSubaplicacion().getNombreCualificado() : " - ").append("] | ");
                sb.append("JMS [").append(ContextoFraccHelper.getContextoFraccSesionJms() != null && ContextoFraccHelper.getContextoFraccSesionJms().getSubaplicacion() != null ? ContextoFraccHelper.getContextoFraccSesionJms().getSubaplicacion().getNombreCualificado() : " - ").append("] | ");
                sb.append("PLA [").append(ContextoFraccHelper.getContextoFraccSesionBatch() != null && ContextoFraccHelper.getContextoFraccSesionBatch().getSubaplicacion() != null ? ContextoFraccHelper.getContextoFraccSesionBatch().getSubaplicacion().getNombreCualificado() : " - ").append("] | ");
                sb.append("WSE [").append(ContextoFraccHelper.getContextoFraccSesionServicioWeb() != null && ContextoFraccHelper.getContextoFraccSesionServicioWeb().getSubaplicacion() != null ? ContextoFraccHelper.getContextoFraccSesionServicioWeb().getSubaplicacion().getNombreCualificado() : " - ").append("] | ");
                sb.append("WEB [").append(ContextoFraccHelper.getContextoFraccWeb() != null && ContextoFraccHelper.getContextoFraccWeb().getSubaplicacion() != null ? ContextoFraccHelper.getContextoFraccWeb().getSubaplicacion().getNombreCualificado() : " - ").append("] | ");
            }

            Traza.debug("FRACC.SUB", ContextoFraccHelper.class, "pintarTrazaSubplicacionesEnContextos()", sb.toString());
        }
    }

    /**
     * Refresca los valores por defecto del usuario.
     * @throws ip2.comun.excepciones.negocio.ExcepcionFuncional si falla el refresco
     */
    public static void refrescaValoresDefectoUsuario() throws ExcepcionFuncional {
        FraccUserDetailsService.refrescaValoresDefectoUsuario();
    }

}
