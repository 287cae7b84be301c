/*
 * Holds the credentials a client uses to call a provider web service. They are loaded at
 * construction from configuration entries under "seguridad.ws.proveedor" for one service name:
 * user, password, application id, token validity period and whether authentication is needed. The
 * constructor logs a summary with the password masked, as a warning when sonDatosValidos fails and
 * at debug level otherwise. Callers set the token later through setToken, which strips a leading
 * "0#", and hayDatos then reports whether the credentials and the token are all present. toString
 * leaves out the password field.
 */
package ip2.comun.serviciosweb.control;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.seguridad.negocio.WSInfoAplicacion;
import ip2.comun.trazas.negocio.Traza;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Datos de autenticación para la conexión de clientes a los servicios web proveedores.
 */
public class DatosAutenticacion {

    /**
     * Nombre del parámetro del token del servicio.
     */
    public static final String TOKEN_SERVICIO = "fracc.ws.tokenSer";

    /**
     * *********** Datos de autenticación de entrada ***********
     */
    private String token = null;
    /**
     * Usuario asociado a los datos de autenticación.
     */
    private String user = null;

    /**
     * *********** Datos de autenticación de salida ***********
     */
    /**
     * Usuario para acceder al servicio (usuario de integración)
     * <p>
     * Datos leídos de configuracion de FRACC: <b>usuarioExplotacion</b>
     *
     */
    private String usuarioAccesoWSExplotacion = null;
    /**
     * Contraseña para acceder al servicio (usuario de integración)
     * <p>
     * Datos leídos de configuracion de FRACC: <b>contraseniaExplotacion</b>
     *
     */
    private String passwordAccesoWSExplotacion = null;
    /**
     * Id. de la aplicación del servicio
     * <p>
     * Datos leídos de configuracion de FRACC: <b>aplicacionServicio</b>
     *
     */
    private String idAplicacionServicio = null;
    /**
     * Validez del token
     */
    private Integer periodoValidezToken = null;
    /**
     * Indica si el servicio necesita o no autenticación. Por defecto true.
     */
    private Boolean necesariaAutenticacion = Boolean.TRUE;

    /**
     * Constructor que informa con los datos leídos de la configuración de FRACC y el valor por defecto del token.
     *
     * @param nombreServicio
     *            Identificador del servicio en la configuración.
     * @throws ExcepcionTecnicaAccesoRecursos
     */
    public DatosAutenticacion(String nombreServicio) throws ExcepcionTecnicaAccesoRecursos {

        // Each value is read by section "seguridad.ws.proveedor", the given service name and a
        // key.
        usuarioAccesoWSExplotacion =
            FraccConfigProperties.getDato(
                "seguridad.ws.proveedor", nombreServicio, "usuarioExplotacion");
        passwordAccesoWSExplotacion =
            FraccConfigProperties.getDato(
                "seguridad.ws.proveedor", nombreServicio, "contraseniaExplotacion");
        idAplicacionServicio =
            FraccConfigProperties.getDato(
                "seguridad.ws.proveedor", nombreServicio, "aplicacionServicio");
        // The inner call parses the global parameter PERIODO_VALID_TKNSER, with
        // WSInfoAplicacion.PERIODO_VALIDEZ_POR_DEFECTO as its second argument. Its result then
        // becomes the second argument when the service's own periodoValidez entry is parsed.
        periodoValidezToken =
            WebServicesHelper.getPeriodoValidezFromString(FraccConfigProperties.getDato(
                "seguridad.ws.proveedor", nombreServicio, "periodoValidez"),
                WebServicesHelper.getPeriodoValidezFromString(ComponenteConfiguracion.getInstancia()
                    .getParametro("PERIODO_VALID_TKNSER"), WSInfoAplicacion.PERIODO_VALIDEZ_POR_DEFECTO));

        // The raw text is kept so the summary can show what was configured, or a note that the key
        // is missing.
        String necesitaAutenticacionEnConfig =
            FraccConfigProperties.getDato("seguridad.ws.proveedor", nombreServicio,
                "necesitaAutenticacion");
        // Authentication is turned off only by the text "false", ignoring case and surrounding
        // spaces. A missing key or any other text, such as "no" or "0", keeps it on.
        necesariaAutenticacion =
            (necesitaAutenticacionEnConfig != null && "false".equalsIgnoreCase(necesitaAutenticacionEnConfig.trim())) ? Boolean
                .valueOf("false")
                : Boolean.valueOf("true");

        // Prepara un mensaje informativo (la contraseña no se muestra)
        StringBuilder info =
            new StringBuilder("Configuración de seguridad asociada al servicio web: ").append(nombreServicio).append(
                ", ").append("usuarioAccesoWSExplotacion = ").append(usuarioAccesoWSExplotacion).append(", ").append(
                "passwordAccesoWSExplotacion = ").append(passwordAccesoWSExplotacion != null ? "****" : null).append(", ").append(
                "idAplicacionServicio = ").append(idAplicacionServicio).append(", ").append("periodoValidezToken = ")
                .append(periodoValidezToken).append(", ").append("necesitaAutenticacion = ").append(
                    (necesitaAutenticacionEnConfig != null ? necesitaAutenticacionEnConfig
                        : "<no configurado, por defecto true>")).append(".");
        // Invalid data only produces a warning with an explanatory prefix put in front of the
        // summary. The object is still built, and the password appears only as "****" or null.
        if (!sonDatosValidos()) {

            Traza.warn("FRACC.WES", DatosAutenticacion.class, "new DatosAutenticacion()", info.insert(
                0,
                new StringBuilder("Los datos introducidos para la configuración del servicio web \"").append(
                    nombreServicio).append("\" no son válidos. ")).toString());
        }
        else {

            Traza.debug("FRACC.WES", DatosAutenticacion.class, "new DatosAutenticacion()", info.toString());
        }
    }

    /**
     * Verifica que los datos leídos de la configuración cumplen las restricciones.
     *
     * @return boolean true si cumple las restricciones.
     */
    private boolean sonDatosValidos() {

        // When no authentication is needed, any data counts as valid. Otherwise user, password,
        // application id and validity period must all be non-null. The token is not checked here,
        // because it is still null during construction.
        return (((!necesariaAutenticacion) ? true
        // Si es necesario autenticarse, los datos de autenticación deberían estar informados.
            : (necesariaAutenticacion && usuarioAccesoWSExplotacion != null && passwordAccesoWSExplotacion != null
                && idAplicacionServicio != null && periodoValidezToken != null))) ? true : false;
    }// sonDatosValidos()

    /**
     * @return {@code true} si están informados los datos de acceso y el token.
     */
    public Boolean hayDatos() {

        // Unlike sonDatosValidos, this requires the token and ignores both the validity period and
        // the authentication flag. It can therefore be true only after setToken has stored a
        // non-null token.
        return (usuarioAccesoWSExplotacion != null && passwordAccesoWSExplotacion != null
            && idAplicacionServicio != null && token != null) ? true : false;
    }// hayDatos()

    /**
     * Informa del token sin caracteres de control.
     *
     * @param token
     *            Token que se quiere usar. Puede empezar por "0#"
     */
    public void setToken(String token) {

        String tokenSinCaracteresControl = token;
        // Only a leading "0#" is removed: "0#abc" becomes "abc", "1#abc" is kept whole, and null
        // is stored as null.
        if (token != null && token.startsWith("0#")) {
            tokenSinCaracteresControl = token.substring(2);
        }
        this.token = tokenSinCaracteresControl;

    }// setToken()

    /**
     * Devuelve el token sin caracteres de control.
     *
     * @return token
     */
    public String getToken() {

        return token;
    }

    /**
     * @param user
     *            Valor para la propiedad user.
     */
    public void setUser(String user) {

        this.user = user;
    }

    /**
     * @return user
     */
    public String getUser() {

        return user;
    }

    /**
     * @param usuarioAccesoWSExplotacion
     *            Valor para la propiedad usuarioAccesoWSExplotacion.
     */
    public void setUsuarioAccesoWSExplotacion(String usuarioAccesoWSExplotacion) {

        // The setters replace the configured values directly; neither the validity check nor the
        // log runs again.
        this.usuarioAccesoWSExplotacion = usuarioAccesoWSExplotacion;
    }

    /**
     * @return usuarioAccesoWSExplotacion
     */
    public String getUsuarioAccesoWSExplotacion() {

        return usuarioAccesoWSExplotacion;
    }

    /**
     * @param passwordAccesoWSExplotacion
     *            Valor para la propiedad passwordAccesoWSExplotacion.
     */
    public void setPasswordAccesoWSExplotacion(String passwordAccesoWSExplotacion) {

        this.passwordAccesoWSExplotacion = passwordAccesoWSExplotacion;
    }

    /**
     * @return passwordAccesoWSExplotacion
     */
    public String getPasswordAccesoWSExplotacion() {

        return passwordAccesoWSExplotacion;
    }

    /**
     * @param idAplicacionCliente
     *            Valor para la propiedad idAplicacionServicio.
     */
    public void setIdAplicacionServicio(String idAplicacionCliente) {

        this.idAplicacionServicio = idAplicacionCliente;
    }

    /**
     * @return idAplicacionServicio
     */
    public String getIdAplicacionServicio() {

        return idAplicacionServicio;
    }

    /**
     * @param necesariaAutenticacion
     *            Valor para la propiedad necesariaAutenticacion.
     */
    public void setNecesariaAutenticacion(Boolean necesariaAutenticacion) {

        this.necesariaAutenticacion = necesariaAutenticacion;
    }

    /**
     * @return necesariaAutenticacion
     */
    public Boolean getNecesariaAutenticacion() {

        return necesariaAutenticacion;
    }

    /**
     * @return necesariaAutenticacion
     */
    public Boolean isNecesariaAutenticacion() {

        // Returns the same field as getNecesariaAutenticacion; it is null only if the setter
        // stored null.
        return necesariaAutenticacion;
    }

    /**
     * @param periodoValidezToken
     *            Valor para la propiedad periodoValidezToken.
     */
    public void setPeriodoValidezToken(Integer periodoValidezToken) {

        this.periodoValidezToken = periodoValidezToken;
    }

    /**
     * @return periodoValidezToken
     */
    public Integer getPeriodoValidezToken() {

        return periodoValidezToken;
    }

    @Override
    public String toString() {

        // ReflectionToStringBuilder lists this object's fields by reflection and leaves out
        // passwordAccesoWSExplotacion. The result is wrapped as {class name >>> [fields]}.
        StringBuilder sb =
            new StringBuilder("{").append(getClass().getName()).append(" >>> [").append(new ReflectionToStringBuilder(
                this).setExcludeFieldNames(new String[] {"passwordAccesoWSExplotacion"}).toString()).append("]}");
        return sb.toString();

    }
}
