package ip2.comun.seguridad.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.seguridad.negocio.utilidades.RespuestasWSParser;
import ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenLocator;
import ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoap;
import ip2.comun.serviciosweb.control.DatosAutenticacion;
import ip2.comun.serviciosweb.control.WebServicesHelper;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.rpc.ServiceException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * WSInfoAplicacion es el punto de acceso a los servicios web de aplicaciones
 * implementados como estándar por FRACC.
 */
public class WSInfoAplicacion {

    /**
     * 2880 minutes = 48 hours × 60, which is two days. The token service always receives the
     * period as a decimal string of minutes.
     */
    public static final Integer PERIODO_VALIDEZ_POR_DEFECTO = 2880; // Dos días en minutos

    private static final String INFO_EXC_SERVICIO_WEB = "Ocurrió un problema en la invocación del servicio web.";

    private PublicTokenSoap servicio;

    private Integer periodoValidezToken;

    /**
     * Constructor por defecto, se utilizará el periodo de validez configurado
     * en el parámetro "PERIODO_VALID_TKNSER" o el valor por defecto:
     * {@link WSInfoAplicacion#PERIODO_VALIDEZ_POR_DEFECTO}
     */
    public WSInfoAplicacion() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaWebServices {

        // The configured value is resolved here and passed to the Integer constructor. That
        // constructor only repeats the lookup if this call yields null.
        this(WebServicesHelper.getPeriodoValidezFromString(ComponenteConfiguracion.getInstancia()
            .getParametro("PERIODO_VALID_TKNSER"), PERIODO_VALIDEZ_POR_DEFECTO));

    }

    /**
     * Constructor que obtendrá el periodo de validez del parámetro pasado como
     * argumento, teniendo en cuenta que si el argumento proporcionado no tuviera
     * un formato correcto se utilizará el periodo de validez configurado en el
     * parámetro "PERIODO_VALID_TKNSER" o el valor por defecto:
     * {@link WSInfoAplicacion#PERIODO_VALIDEZ_POR_DEFECTO}
     *
     * @param periodoValidezToken [String] El periodo de validez del token generado por el servicio en minutos
     *
     * @deprecated Utilice {@link WSInfoAplicacion#WSInfoAplicacion(Integer)} siempre que sea posible.
     */
    @Deprecated
    public WSInfoAplicacion(String periodoValidezToken) throws ExcepcionTecnicaAccesoRecursos,
        ExcepcionTecnicaWebServices {

        // Fallback chain for the deprecated constructor. The inner call resolves the configured
        // "PERIODO_VALID_TKNSER" value, with 2880 as its fallback. That result then becomes the
        // fallback for the text argument. An argument that cannot be read therefore gives the
        // configured value, or 2880 when nothing is configured.
        this(WebServicesHelper.getPeriodoValidezFromString(
            periodoValidezToken, WebServicesHelper.getPeriodoValidezFromString(
                ComponenteConfiguracion.getInstancia().getParametro("PERIODO_VALID_TKNSER"),
                PERIODO_VALIDEZ_POR_DEFECTO)));

    }

    /**
     * Constructor que asignará el periodo de validez del token enviado a los
     * servicios web. En el caso de que el periodo de validez indicado sea NULO
     * se considerará la configuración del componente o el periodo de validez por defecto.
     *
     * @param periodoValidezToken [Integer] El periodo de validez del token generado por el servicio en minutos
     */
    public WSInfoAplicacion(Integer periodoValidezToken) throws ExcepcionTecnicaAccesoRecursos,
        ExcepcionTecnicaWebServices {

        final String CONSTRUCTOR = "new WSInfoAplicacion()";

        PublicTokenLocator servicioImpl = new PublicTokenLocator();

        try {
            // A single stub is created per instance, and every later service operation on this
            // object reuses it.
            this.servicio = servicioImpl.getPublicTokenSoap();

        } catch(ServiceException se) {
            // Failure to obtain the stub is reported with the shared web service error code,
            // naming the constructor as the failing operation.
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoAplicacion.class.getName(),
                CONSTRUCTOR, se, INFO_EXC_SERVICIO_WEB);
        }

        // A null period is resolved the same way as in the no-argument constructor. The service
        // stub is obtained before this step, so a ServiceException aborts construction before the
        // configuration is read.
        if(periodoValidezToken == null) {
            periodoValidezToken = WebServicesHelper.getPeriodoValidezFromString(ComponenteConfiguracion.getInstancia()
                .getParametro("PERIODO_VALID_TKNSER"), PERIODO_VALIDEZ_POR_DEFECTO);
        }

        this.periodoValidezToken = periodoValidezToken;

    }

    /**
     * Comprueba si el token proporcionado es válido como token de una aplicación concreta (nombreServicioWeb).
     * Deberá entenderse como una comprobación entre el sistema que nos invoca y el token de acceso que nos proporciona.
     * Para esta puede utilizar el nombre del servicio web al que está accediendo el cliente.
     *
     * @param nombreServicioWeb
     *          Nombre del servicio web que está utilizando el cliente para acceder
     *
     * @param tokenAplicacionCliente
     *          Token que el sistema que invoca el servicio web de acceso proporciona a la aplicación cliente
     *          para que se autentique contra este servicio web
     *
     * @return Boolean
     *          TRUE-Si el token proporcionado es válido para la aplicación solicitada
     *          FALSE-En caso contrario
     */
    public Boolean validarTokenAplicacionCliente(String nombreServicioWeb, String tokenAplicacionCliente)
        throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad, ExcepcionTecnicaAccesoRecursos {

        final String METODO = "validarTokenAplicacionCliente();";

        // Comprobamos argumentos obligatorios
        DevHelper.comprobarArgumentosNulos(new String[]{"token", "nombreServicioWeb"},
            new Object[]{tokenAplicacionCliente, nombreServicioWeb}, METODO);

        // The access user, password and application id are all derived from the web service name.
        // The caller supplies only the service name and the token.
        DatosAutenticacion datosAutenticacion = new DatosAutenticacion(nombreServicioWeb);

        // Delegates to the overload that takes explicit credentials. That overload null-checks
        // them again and uses this instance's validity period.
        return validarTokenAplicacionCliente(
            datosAutenticacion.getUsuarioAccesoWSExplotacion(),
            datosAutenticacion.getPasswordAccesoWSExplotacion(),
            tokenAplicacionCliente,
            datosAutenticacion.getIdAplicacionServicio());

    }

    /**
     * Comprueba si el token proporcionado es válido como token de una aplicación concreta
     * Deberá entenderse como una comprobación entre el sistema que nos invoca y el token de acceso que nos proporciona.
     *
     * @param usuarioAccesoServiciosWeb
     *          Usuario con el que nos identificamos frente al servicio web de acceso
     * @param passwordAccesoServicioWeb
     *          Password del usuario con el que nos identificamos frente al servicio web de acceso
     * @param tokenAplicacionCliente
     *          Token de acceso al que queremos verificar su validez contra idAplicacionSol
     * @param idAplicacionSol
     *          Identificador de la aplicación a comparar contra el token proporcionado
     *
     * @return Boolean
     *          TRUE-Si el token proporcionado es válido para la aplicación solicitada
     *          FALSE-En caso contrario
     */
    public Boolean validarTokenAplicacionCliente(
        String usuarioAccesoServiciosWeb, String passwordAccesoServicioWeb,
        String tokenAplicacionCliente, String idAplicacionSol) throws ExcepcionTecnicaWebServices,
        ExcepcionTecnicaSeguridad {

        final String METODO = "validarTokenAplicacionCliente();";

        // Comprobamos argumentos obligatorios
        DevHelper.comprobarArgumentosNulos(new String[]{"token",
            "usuarioAccesoServiciosWeb","passwordAccesoServicioWeb","aplicacionSolicitada"},
            new Object[]{tokenAplicacionCliente,
            usuarioAccesoServiciosWeb,
            passwordAccesoServicioWeb,
            idAplicacionSol}, METODO);

        // Obtenemos la aplicación con la que se ha registrado el token proporcionado
        String idAplicacionXML = getIdAplicacionServicio(
            usuarioAccesoServiciosWeb, passwordAccesoServicioWeb,
            tokenAplicacionCliente, periodoValidezToken);

        // Case-insensitive match, so an id returned by the service as "APP1" satisfies a requested
        // "app1". The service result is the receiver here, and the requested id is the argument
        // that was null-checked above.
        return idAplicacionXML.equalsIgnoreCase(idAplicacionSol);

    }

    /**
     * Obtiene a qué identificativo de aplicación "se corresponde" un token dado
     *
     * @param usuarioAccesoServiciosWeb
     *          Usuario con el que nos identificamos frente al servicio web de acceso
     * @param passwordAccesoServicioWeb
     *          Password del usuario con el que nos identificamos frente al servicio web de acceso
     * @param tokenAplicacionCliente
     *          Token de acceso al servicio web
     * @param periodoValidezToken
     *          Periodo de validez del token (en minutos)
     *
     * @return Identificador de la aplicación ligado al token
     */
    private String getIdAplicacionServicio(String usuarioAccesoServiciosWeb, String passwordAccesoServicioWeb,
        String tokenAplicacionCliente, Integer periodoValidezToken) throws ExcepcionTecnicaWebServices,
        ExcepcionTecnicaSeguridad {

        // Unlike the public methods, this one also requires the period. Callers pass the instance
        // field, which is set in every constructor.
        final String METODO = "getIdAplicacionServicio();";

        // Comprobamos argumentos obligatorios
        DevHelper.comprobarArgumentosNulos(new String[]{"token",
            "usuarioAccesoServiciosWeb", "passwordAccesoServicioWeb", "periodoValidezToken"},
            new Object[]{tokenAplicacionCliente, usuarioAccesoServiciosWeb, passwordAccesoServicioWeb,
            periodoValidezToken}, METODO);

        String aplicacionCliente = null;

        try {

            // The period travels to the service as text, for example "2880". The parser receives
            // the operation name "registrado" as well as the request map, which it can use when
            // reporting a bad response.
            aplicacionCliente = RespuestasWSParser.getDatoSinCaracteresControl(
                servicio.registrado(
                    usuarioAccesoServiciosWeb,
                    passwordAccesoServicioWeb,
                    tokenAplicacionCliente,
                    periodoValidezToken.toString()),
                "registrado",
                getInfoPeticion(
                    new String[]{"usuarioAccesoServiciosWeb",usuarioAccesoServiciosWeb},
                    new String[]{"periodoValidezToken",String.valueOf(periodoValidezToken)},
                    new String[]{"passwordAccesoServicioWeb",passwordAccesoServicioWeb},
                    new String[]{"token",tokenAplicacionCliente}));

        } catch(RemoteException e) {
            // Remote failures are wrapped with the shared web service error code, and the original
            // exception is kept as the cause.
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000",
                WSInfoAplicacion.class.getName(), METODO, e,
                "Ocurrió un problema en la invocación de una operación del servicio web.");

        }

        return aplicacionCliente;

    }

    /**
     * Obtener el token de acceso de validez por defecto a los servicios web para un usuario autenticado con un
     * password determinado.<br>
     * Para poder obtenrlo deberá disponer de las credenciales de acceso al sistema centralizado de usuarios y
     * saber qué identificativo de aplicación es el adecuado como "idAplicacion" así como el "claveSistema".
     *
     * @param usuarioCentralizado
     *            [String] El nombre del usuario en el sistema centralizado de usuarios
     * @param password
     *            [String] El password del usuario en el sistema centralizado de usuarios
     * @param idAplicacion
     *            [String] El nemónico de la aplicación
     * @param claveSistema
     *            [String] Clave de sistema asignada al usuario
     *
     * @return [String] El token válido
     *
     * @throws ExcepcionTecnicaWebServices
     *             En el caso de que se produzca alguna incidencia en la invocación del
     *             servicio web destino este tipo de excepción.
     */
    public String getTokenAplicacion(
        final String usuarioCentralizado, final String password, final String idAplicacion, final String claveSistema)
        throws ExcepcionTecnicaWebServices {

        // This overload passes a null remote terminal. It is the only optional argument of the
        // full overload.
        return getTokenAplicacion(usuarioCentralizado, password, null, idAplicacion, claveSistema);

    }

    /**
     * Obtener el token de acceso a los servicios web para un usuario autenticado en un determinado puesto.<br>
     * Para poder obtenrlo deberá disponer de las credenciales de acceso al sistema centralizado de usuarios y
     * saber qué identificativo de aplicación es el adecuado como "idAplicacion" así como el "claveSistema".
     *
     * @param usuarioCentralizado
     *            [String] El identificador del usuario en el sistema centralizado de usuarios
     * @param password
     *            [String] El password del usuario en el sistema centralizado de usuarios
     * @param terminalRemoto
     *            [String] El identificador del puesto desde donde está realiza la petición
     * @param idAplicacion
     *            [String] El nemónico de la aplicación
     * @param claveSistema
     *            [String] Clave de sistema asignada al usuario
     *
     * @return [String] El token válido
     *
     * @throws ExcepcionTecnicaWebServices
     *             En el caso de que se produzca alguna incidencia en la invocación del
     *             servicio web destino este tipo de excepción.
     */
    public String getTokenAplicacion(final String usuarioCentralizado, final String password,
        final String terminalRemoto, final String idAplicacion, final String claveSistema)
        throws ExcepcionTecnicaWebServices {

        final String metodo = "getTokenAplicacion();";

        // terminalRemoto is left out of the null check on purpose, so callers may omit the
        // workstation identifier.
        DevHelper.comprobarArgumentosNulos(new String[] {
            "usuarioServicio", "passwordUsuarioServicio", "idAplicacion", "claveSistema" },
            new Object[] { usuarioCentralizado, password, idAplicacion, claveSistema }, metodo);

        String token = null;

        try {
            // registraUsuario issues a new token. The validity period is not sent with this call,
            // only recorded in the request map.
            token = RespuestasWSParser.getDatoSinCaracteresControl(
                servicio.registraUsuario(usuarioCentralizado, password, terminalRemoto, idAplicacion, claveSistema),
                getInfoPeticion(new String[] { "usuarioServicio", usuarioCentralizado },
                    new String[] { "passwordUsuarioServicio", password },
                    new String[] { "idAplicacion", idAplicacion }, new String[] { "claveSistema", claveSistema }));

        } catch(RemoteException re) {
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoAplicacion.class.getName(),
                metodo, re, "Ocurrió un problema en la invocación de una operación del servicio web.");
        }

        return token;

    }

    /**
     * Valida que el usuario dado ha sido registrado por el servicio web de acceso
     *
     * @param usuarioAccesoServiciosWeb
     *          Usuario registrado en el servicio web de acceso
     * @param password
     *          Password del usuario con el que nos identificamos frente al servicio web de acceso
     * @param token
     *          Token checkeado durante la autenticación del usuario frente al servicio web de acceso
     *
     * @return Boolean
     *          TRUE--> La identificación del usuario del servicio web es VÁLIDA
     *          FALSE--> La identificación del usuario del servicio web es INVÁLIDA
     */
    public Boolean validarUsuarioServicio(String usuarioAccesoServiciosWeb, String password, String token)
        throws ExcepcionTecnicaWebServices {

        // Comparamos con el usuario devuelto por el servicio web de acceso
        String usuarioRegistro = this.getUsuarioServicio(usuarioAccesoServiciosWeb, password, token);

        // Unlike the application id check, this comparison is case-sensitive. The argument is the
        // receiver, so getUsuarioServicio must reject a null user before this line is reached.
        return usuarioAccesoServiciosWeb.equals(usuarioRegistro);
    }

    /**
     * Obtiene el usuario del servicio web con el que se corresponde un token dado
     *
     * @param usuarioAccesoServiciosWeb Usuario con el que nos identificamos frente al servicio web de acceso
     * @param password                  Password del usuario con el que nos identificamos frente
     *                                  al servicio web de acceso
     * @param token                     Token checkeado durante la autenticación del usuario del servicio web
     *
     * @return Usuario registrado en el servicio web de acceso
     */
    public String getUsuarioServicio(final String usuarioAccesoServiciosWeb, final String password,
    	final String token)
        throws ExcepcionTecnicaWebServices {

        final String metodo = "getUsuarioServicio()";

        // Comprobamos argumentos obligatorios
        DevHelper.comprobarArgumentosNulos(
            new String[]{"usuarioServicio", "passwordUsuarioServicio", "token", "periodoValidezToken"},
            new Object[]{usuarioAccesoServiciosWeb, password, token, periodoValidezToken}, metodo);

        String usuarioServicio = null;

        try {
            // usRegistro returns the user bound to the token within the validity period. That user
            // is what validarUsuarioServicio compares against.
            usuarioServicio = RespuestasWSParser.getDatoSinCaracteresControl(
            	servicio.usuRegistro(
                    usuarioAccesoServiciosWeb,
                    password,
                    token,
                    periodoValidezToken.toString()),
                getInfoPeticion(
                    new String[]{"usuarioServicio",usuarioAccesoServiciosWeb},
                    new String[]{"passwordUsuarioServicio",password},
                    new String[]{"periodoValidezToken",String.valueOf(periodoValidezToken)},
                    new String[]{"token",token}));

        } catch(RemoteException e) {
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000",
                WSInfoAplicacion.class.getName(), metodo, e,
                "Ocurrió un problema en la invocación de una operación del servicio web.");

        }

        return usuarioServicio;

    }

    /**
     * Obtiene la información del certificado con el que se ha validado el usuario o una indicación
     * de que dicho usuario no ha sido autenticado con certificado
     *
     * @param usuarioAccesoServiciosWeb
     *          Usuario con el que nos identificamos frente al servicio web de acceso
     * @param password
     *          Password del usuario con el que nos identificamos frente al servicio web de acceso
     * @param token
     *          Token checkeado durante la autenticación del usuario del servicio web
     *
     * @return String
     *          Información del certificado con el que el usuario se ha autenticado
     */
    public String getInfoCertificado(String usuarioAccesoServiciosWeb, String password,
        String token) throws ExcepcionTecnicaWebServices {

        final String METODO = "getInfoCertificado();";

        // Comprobamos argumentos obligatorios
        DevHelper.comprobarArgumentosNulos(
            new String[]{"usuarioAccesoServiciosWeb", "passwordUsuarioServicio", "token"},
            new Object[]{usuarioAccesoServiciosWeb,
            password,
            token}, METODO);

        String infoCertificado = null;

        try {
            // The certificate information comes back as text. It may instead be an indication that
            // the user did not authenticate with a certificate.
            infoCertificado = RespuestasWSParser.getDatoSinCaracteresControl(
                servicio.certificado(
                    usuarioAccesoServiciosWeb,
                    password,
                    token,
                    periodoValidezToken.toString()),
                getInfoPeticion(
                    new String[]{"usuarioAccesoServiciosWeb",usuarioAccesoServiciosWeb},
                    new String[]{"passwordUsuarioServicio",password},
                    new String[]{"token",token}));

        } catch(RemoteException e) {
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000",
                WSInfoAplicacion.class.getName(), METODO, e,
                "Ocurrió un problema en la invocación de una operación del servicio web.");

        }

        return infoCertificado;

    }

    /**
     * Obtiene el titular del certificado, o una indicación de que no se ha autenticado con certificado, con
     * el que se ha validado el usuario
     *
     * @param usuarioAccesoServiciosWeb
     *          Usuario con el que nos identificamos frente al servicio web de acceso
     * @param password
     *          Password del usuario con el que nos identificamos frente al servicio web de acceso
     * @param token
     *          Token checkeado durante la autenticación del usuario del servicio web
     *
     * @return String
     *          El asunto de título (subject) del certificado con el que el usuario se ha autenticado
     */
    public String getAsuntoCertificado(String usuarioAccesoServiciosWeb, String password,
        String token) throws ExcepcionTecnicaWebServices {

        final String METODO = "getAsuntoCertificado();";

        // Comprobamos argumentos obligatorios
        DevHelper.comprobarArgumentosNulos(
           new String[]{"usuarioServicio", "passwordUsuarioServicio", "token"},
           new Object[]{usuarioAccesoServiciosWeb,
            password,
            token}, METODO);

        String asunto = null;

        try {

            HashMap<String, Object> infoPeticion = new HashMap<String, Object>();

            infoPeticion.put("token", token);
            infoPeticion.put("periodoValidezToken", periodoValidezToken);
            infoPeticion.put("passwordUsuarioServicio", password);
            infoPeticion.put("usuarioServicio", usuarioAccesoServiciosWeb);

            // The subject of the authenticating certificate is returned after the same
            // control-character cleanup as the other operations.
            asunto = RespuestasWSParser.getDatoSinCaracteresControl(
                servicio.subject(
                    usuarioAccesoServiciosWeb,
                    password,
                    token,
                    periodoValidezToken.toString()),
                getInfoPeticion(
                    new String[] { "passwordUsuarioServicio", password },
                    new String[]{"usuarioServicio",usuarioAccesoServiciosWeb},
                    new String[]{"token",token}));

        } catch(RemoteException e) {

            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000",
                WSInfoAplicacion.class.getName(), METODO, e,
                "Ocurrió un problema en la invocación de una operación del servicio web.");

        }

        return asunto;

    }

    @Override
    public String toString() {
        // The output has the form "{class name >>> [reflected fields]}". It lists the stub and the
        // validity period held by this instance.
        return new StringBuilder("{")
            .append(getClass().getName())
            .append(" >>> [")
            .append(ToStringBuilder.reflectionToString(this))
            .append("]}")
            .toString();
    }

    /**
     * Generar un mapa con informacion de la peticion generica para ser utilizada en la invocación de
     * un procedimiento del servicio web.
     *
     * @param datos [String[]...] Un conjunto de parejas clave-valor
     *
     * @return HashMap<String, Object> La información genérica de la petición (periodo de validez del token)
     * y el conjunto clave-valor con el que se compone.
     */
    private HashMap<String, Object> getInfoPeticion(String[]... datos) {

        HashMap<String, Object> infoPeticion = new HashMap<String, Object>();
        // The period is added first, so any pair whose key is also "periodoValidezToken" replaces
        // it. In getUsuarioServicio that replacement stores the String form instead of the
        // Integer. When keys repeat, the later pair always wins.
        infoPeticion.put("periodoValidezToken", this.periodoValidezToken);

        for(String[] dato : datos) {
            // Each pair needs at least two elements, or this throws
            // ArrayIndexOutOfBoundsException. Extra elements are ignored. A null key is stored as
            // the text "null".
            infoPeticion.put(String.valueOf(dato[0]), dato[1]);
        }

        return infoPeticion;

    }

}
