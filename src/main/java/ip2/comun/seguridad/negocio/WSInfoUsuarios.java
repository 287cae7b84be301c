package ip2.comun.seguridad.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaXML;
import ip2.comun.excepciones.negocio.utilidades.UtilidadesExcepciones;
import ip2.comun.seguridad.negocio.utilidades.RespuestasWSParser;
import ip2.comun.seguridad.negocio.utilidades.WSSeguridadHelper;
import ip2.comun.seguridad.wsinfousuario.negocio.TokenLocator;
import ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.rpc.ServiceException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Las instancias de esta clase realizan abstracción de los m&eacute;todos de acceso a informaci&oacute;n 
 * de usuario del servicio web &quot;WSSeguridad&quot;. El toquen y el nombre del usuario que utilizará 
 * el servicio web se facilitan en el constructor de la clase. El nombre de usuario y el periodo de validez 
 * del token se toman de la configuración.
 * <br/>
 * Todos los datos obtenidos se almacenan en un objeto <code>Usuario</code>. En caso de querer utilizar 
 * varios tokens para un mismo objeto <code>{@link Usuario}</code> hay que utilizar otra instancia de esta 
 * clase y utilizar luego un método <code>incorporarDatos(Usuario usuario)</code> de la clase 
 * <code>{@link Usuario}</code>.
 */
public class WSInfoUsuarios {

/* ->Atributos de Clase  "CONSTANTES" */

    // Tipos de acceso y mensajes
    private static final String TIPO_ACCESO_INTERNO = "interno";
    /**
     * This value maps to code 666.
     */
    private static final String TIPO_ACCESO_DESCONOCIDO = "desconocido";
    /**
     * This value is compared as a prefix, since a login may follow it after a space.
     */
    private static final String TIPO_ACCESO_INTERNO_WEBPUB = "internowebpub";
    private static final String TIPO_ACCESO_EXTERNO = "externo";
    /**
     * This value is compared with startsWith. The text up to and including the space after the
     * colon is fixed, and per-user data follows it.
     */
    private static final String TIPO_ACCESO_NO_REGISTRADO_EN_BD_EXPLOTACION_CON_CERTIFICADO = "anonimo con certificado DNI : ";
    /**
     * These messages are attached to wrapped exceptions: one for creating the service stub, one
     * for an operation call and one for parsing the XML response.
     */
    private static final String INFO_EXC_SERVICIO_WEB = "Ocurrió un problema en la invocación del servicio web.";
    private static final String INFO_EXC_OPERACION_SERVICIO_WEB = "Ocurrió un problema en la invocación de una operación del servicio web.";
    private static final String INFO_EXC_PARSEO_XML = "Ocurrió un problema al parsear los datos obtenidos tras la invocación de una operación del servicio web.";

/* ->Atributos de Instancia */

    /**
     * El token de autenticación que utiliza el cliente.
     */
    private String token;

    /**
     * El servicio de información de usuarios.
     */
    private TokenSoap servicio;

    /**
     * El nombre de usuario que se utiliza para acceder al servicio web.
     */
    private String usuarioAccesoServiciosWeb;

    /**
     * El período de validez de los tokens.
     */
    private String periodoValidezToken;

    /**
     * Datos del usuario que tiene asociado el toquen. Son los datos devueltos por el método 
     * <code>getUsuarioAutenticado();</code>
     */
    private Usuario usuario = new Usuario();

    /**
     * Indicación de si el token es válido o no.
     */
    private Boolean tokenValido = false;

    /**
     * Login facilitado por el servicio web para el usuario interno que está accediendo desde WEBPUB.
     */
    private String loginInternosWebpubAccediendoConCertificado = null;

/* ->Constructores */

    /**
     * Método constructor que recibe el token del cliente. Utiliza los valores en la configuración XML 
     * para: 
     * <ul>
     * <li>(1)&nbsp;el usuario para el acceso a los servicios web de explotación;</li>
     * <li>(2)&nbsp;y el período de validez para el token del cliente.</li>
     * </ul>
     * 
     * (1)&nbsp;Es obligatorio que este usuario esté definido en la configuración XML bajo el código de 
     * configuración <b><code>USUARIO_SERVICIOWEB</code></b>.
     * <br/>
     * (2)&nbsp;Es obligatorio que este período de validez esté definido en la configuración XML bajo 
     * el código de configuración <b><code>PERIODO_VALID_TKNCLI</code></b>.
     * 
     * @param     token          El token del cliente.
     * 
     * @exception ExcepcionTecnicaAccesoRecursos                Cuando se produzca algún problema en el 
     *                                                          acceso a la configuración.
     * @exception ExcepcionTecnicaSeguridad                     Cuando se produzca algún problema en el 
     *                                                          proceso de autenticación, se determina 
     *                                                          que el token no es válido o se produce 
     *                                                          algún otro problema en el ámbito de la 
     *                                                          seguridad.
     * @exception ExcepcionTecnicaWebServices                   Cuando ocurra algún error en al invocar 
     *                                                          al servicio web o cuando se produzca algún 
     *                                                          problema en el procesamiento de las 
     *                                                          respuestas obtenidas.
     */    
    public WSInfoUsuarios(String token) 
        throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices {
        // Both values are read from the configuration on each construction, before the delegation.
        // The access-type-only flag is off, so the full user is loaded.
        this(token, ComponenteConfiguracion.getInstancia().getParametro("USUARIO_SERVICIOWEB"), ComponenteConfiguracion.getInstancia().getParametro("PERIODO_VALID_TKNCLI"), Boolean.FALSE);
    }

    /**
     * Método constructor que también recibe el período de validez del token. El token y el usuario para el acceso a los servicios 
     * web de explotación se facilitan como argumentos del constructor.
     * 
     * @param     token                       El token del cliente (sin la cadena de control de integridad).
     * @param     usuarioAccesoServiciosWeb   El nombre del usuario que aparecerá con el token en las llamadas a los servicios web 
     *                                        de explotación.
     * @param     periodoValidezToken         El período de validez del token.
     * 
     * @exception ExcepcionTecnicaSeguridad                     Cuando se produzca algún problema en el proceso de autenticación, se determina que el token no 
     *                                                          es válido o se produce algún otro problema en el ámbito de la seguridad.
     * @exception ExcepcionTecnicaWebServices                   Cuando ocurra algún error en al invocar al servicio web o cuando se produzca algún problema en 
     *                                                          el procesamiento de las respuestas obtenidas.
     * @exception IllegalArgumentException                      Si se detecta que alguno de los argumentos del método es nulo.
     */
    public WSInfoUsuarios(String token, String usuarioAccesoServiciosWeb, String periodoValidezToken) 
        throws ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices {
        // This delegates with the flag off, so the full set of user data is loaded inside the
        // constructor.
        this(token, usuarioAccesoServiciosWeb, periodoValidezToken, Boolean.FALSE);
    }

    /**
     * Equivalente al método constructor <i>WSInfoUsuarios(String token)</i> pero añadiendo el argumento que indica si sólo 
     * se va a obtener el tipo de acceso del usuario. Para longitud, devuelve lo mismo:
     * <ul>
     *      <li>si el argumento <i>obtenerSoloTipoDeAccesoDeUsuario</i> tiene como valor <b><i>Boolean.TRUE</i></b> se consulta 
     *          con el servicio web de explotación el tipo de acceso del usuario y sólo se devuelve este valor en el objeto 
     *          <i>{@link Usuario}</i>;</li>
     *      <li>se devuelve un objeto <i>{@link Usuario}</i> con todos los datos que Fracc puede recuperar del usuario en caso 
     *          de que este argumento tenga cualquier otro valor.</li>
     * </ul>
     * Para obtener el tipo de acceso del usuario se utiliza el método <i>getTipoAccesoUsuario()</i>.
     * 
     * @param     token                              El token del cliente.
     * @param     obtenerSoloTipoDeAccesoDeUsuario   Indicación de si sólo  se obtiene el tipo de acceso del usuario.
     * 
     * @see #getTipoAccesoUsuario()
     * 
     * @exception ExcepcionTecnicaAccesoRecursos   Cuando se produzca algún problema en el acceso a la configuración.
     * @exception ExcepcionTecnicaSeguridad        Cuando se produzca algún problema en el proceso de autenticación, se determina que el token no 
     *                                             es válido o se produce algún otro problema en el ámbito de la seguridad.
     * @exception ExcepcionTecnicaWebServices      Cuando ocurra algún error en al invocar al servicio web o cuando se produzca algún problema en 
     *                                             el procesamiento de las respuestas obtenidas.
     * @exception IllegalArgumentException         Si se detecta que alguno de los argumentos del método es nulo.
     */
    public WSInfoUsuarios(String token, Boolean obtenerSoloTipoDeAccesoDeUsuario) 
        throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices {
        // This works like the one-argument constructor, but the caller's flag is passed through
        // unchanged.
        this(token, ComponenteConfiguracion.getInstancia().getParametro("USUARIO_SERVICIOWEB"), ComponenteConfiguracion.getInstancia().getParametro("PERIODO_VALID_TKNCLI"), obtenerSoloTipoDeAccesoDeUsuario);
    }

    /**
     * Equivalente al método constructor <i>WSInfoUsuarios(String token, String usuarioAccesoServiciosWeb, String periodoValidezToken)</i> 
     * pero añadiendo el argumento que indica si sólo se va a obtener el tipo de acceso del usuario. Para longitud, devuelve lo mismo:
     * <ul>
     *      <li>si el argumento <i>obtenerSoloTipoDeAccesoDeUsuario</i> tiene como valor <b><i>Boolean.TRUE</i></b> se consulta 
     *          con el servicio web de explotación el tipo de acceso del usuario y sólo se devuelve este valor en el objeto 
     *          <i>{@link Usuario}</i>;</li>
     *      <li>se devuelve un objeto <i>{@link Usuario}</i> con todos los datos que Fracc puede recuperar del usuario en caso 
     *          de que este argumento tenga cualquier otro valor.</li>
     * </ul>
     * Utiliza el método <i>getTipoAccesoUsuario()</i> para obtener el tipo de acceso del usuario.
     * 
     * @param     token                              El token del cliente (sin la cadena de control de integridad).
     * @param     usuarioAccesoServiciosWeb          El nombre del usuario que aparecerá con el token en las llamadas a los servicios web 
     *                                               de explotación.
     * @param     periodoValidezToken                El período de validez del token.
     * @param     obtenerSoloTipoDeAccesoDeUsuario   Indicación de si sólo  se obtiene el tipo de acceso del usuario.
     * 
     * @see #getTipoAccesoUsuario()
     * 
     * @exception ExcepcionTecnicaSeguridad        Cuando se produzca algún problema en el proceso de autenticación, se determina que el token no 
     *                                             es válido o se produce algún otro problema en el ámbito de la seguridad.
     * @exception ExcepcionTecnicaWebServices      Cuando ocurra algún error en al invocar al servicio web o cuando se produzca algún problema en 
     *                                             el procesamiento de las respuestas obtenidas.
     * @exception IllegalArgumentException         Si se detecta que alguno de los argumentos del método es nulo.
     */
    public WSInfoUsuarios(String token, String usuarioAccesoServiciosWeb, String periodoValidezToken, Boolean obtenerSoloTipoDeAccesoDeUsuario) 
        throws ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices{
        // This name is used in the argument check and in the exception raised when the service
        // stub cannot be created.
        final String CONSTRUCTOR = "new WSInfoUsuarios();";

        // Validación de los argumentos del constructor
        DevHelper.comprobarArgumentosNulos(new String[] {"token", "usuarioAccesoServiciosWeb", "periodoValidezToken"}, new Object[] {token, usuarioAccesoServiciosWeb, periodoValidezToken}, CONSTRUCTOR);

        // The stored token has its control string removed. Every later call to the service sends
        // this form, as does getDatosPeticion.
        this.token = WSSeguridadHelper.getTokenSinCadenaControl(token);
        // This is set before the service calls below, because getTipoAccesoUsuario may fill it for
        // webpub users (code 200), and getUsuarioAutenticado reads it right after.
        this.loginInternosWebpubAccediendoConCertificado = null;
        // These two values must be set before line 216, since every service call and
        // getDatosPeticion read them.
        this.usuarioAccesoServiciosWeb = usuarioAccesoServiciosWeb;
        this.periodoValidezToken = periodoValidezToken;

        // The service stub is created before any remote call. If creation fails, the
        // ServiceException is wrapped with the generic web service code and no user data is
        // loaded.
        try{servicio = instanciarServicio();}catch(ServiceException se){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), CONSTRUCTOR, se, INFO_EXC_SERVICIO_WEB);
        }

        // The flag is unboxed here, so callers must pass a non-null Boolean. The argument check
        // above covers only the three strings. Any exception from here on leaves the constructor,
        // so an instance that exists always reports a valid token.
        if(obtenerSoloTipoDeAccesoDeUsuario){
            // With the flag set, only the access type is loaded. The other getters fetch their
            // field from the service the first time they are called, because each one queries
            // while its field is still null.
            usuario = new Usuario(); usuario.setTipoAcceso(getTipoAccesoUsuario());
        }
        else{usuario = getUsuarioAutenticado();}

        // Si el constructor no lanza ninguna excepción asumimos que el token es válido
        tokenValido = true;
    }

/* ->Métodos */

    /**
     * Devuelve la indicación acerca de si el constructor ha determinado que el token es válido o no. Se 
     * considera <code>true</code> un token válido.
     * 
     * @return El valor <code>true</code> si el token es válido o <code>false</code> si el constructor 
     *         ha determinado que el token no es válido.
     */    
    public Boolean isTokenValido(){return tokenValido;}

    /**
     * Devuelve un objeto <code>{@link Usuario}</code> con todos los datos recuperados mediante los 
     * métodos de obtención de informaci&oacute;n sobre el usuario.
     * 
     * @return El usuario con todos los datos recuperados.
     */
    public Usuario getUsuario(){return usuario;}

    /**
     * Obtiene el email del objeto <code>{@link Usuario}</code> asociado al token.
     * 
     * @return La dirección de correo del objeto <code>{@link Usuario}</code> asociado al token.
     * 
     * @exception ExcepcionTecnicaWebServices      Cuando ocurra algún error en al invocar al servicio web o 
     *                                             cuando se produzca algún problema en el procesamiento de las 
     *                                             respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad        Cuando se produzca algún problema en el ámbito de la seguridad.
     */
    public String getDireccionCorreo() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDireccionCorreo();";

        String direccionCorreo = null;
        try{
            // The value is fetched only while the user has no email. The generic no-mail address
            // is returned but not stored, so for such users every call repeats the remote request.
            if(usuario.getEmail() == null){
                direccionCorreo = RespuestasWSParser.getDatoSinCaracteresControl(servicio.correo(usuarioAccesoServiciosWeb, token, periodoValidezToken), "correo", getDatosPeticion());
                // La dirección genérica para usuarios sin correo no se guarda en el usuario
                if(!"nomail@dominio.example".equals(direccionCorreo))usuario.setEmail(direccionCorreo);
            }
            else{direccionCorreo = usuario.getEmail();}
            return direccionCorreo;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, remEx, 
                        INFO_EXC_OPERACION_SERVICIO_WEB);
        }
    }

    /**
     * Obtiene el login del objeto <code>{@link Usuario}</code> asociado al token.
     * 
     * @return El login del objeto <code>{@link Usuario}</code> asociado al token.
     * 
     * @exception ExcepcionTecnicaWebServices      Cuando ocurra algún error en al invocar al servicio web o 
     *                                             cuando se produzca algún problema en el procesamiento de las 
     *                                             respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad        Cuando se produzca algún problema en el ámbito de la seguridad.
     */
    public String getLogin() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getLogin();";

        String login = null;
        try{
            // Once the user holds a login, it is returned without a remote call.
            if(usuario.getLogin() == null){
                login = RespuestasWSParser.getDatoSinCaracteresControl(servicio.usuario(usuarioAccesoServiciosWeb, token, periodoValidezToken), "usuario", getDatosPeticion());
                usuario.setLogin(login);
            }
            else{login = usuario.getLogin();}
            return login;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, remEx, 
                        INFO_EXC_OPERACION_SERVICIO_WEB);
        }
    }

    /**
     * Obtiene el dni del objeto <code>{@link Usuario}</code> asociado al token.
     * 
     * @return El dni del objeto <code>{@link Usuario}</code> asociado al token.
     * 
     * @exception ExcepcionTecnicaWebServices      Cuando ocurra algún error en al invocar al servicio web o 
     *                                             cuando se produzca algún problema en el procesamiento de las 
     *                                             respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad        Cuando se produzca algún problema en el ámbito de la seguridad.
     */
    public String getDni() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDni();";

        String dni = null;
        try{
            // Once the user holds a DNI, it is returned without a remote call.
            if(usuario.getDni() == null){
                dni = RespuestasWSParser.getDatoSinCaracteresControl(servicio.dni(usuarioAccesoServiciosWeb, token, periodoValidezToken), "dni", getDatosPeticion());
                usuario.setDni(dni);
            }
            else{dni = usuario.getDni();}
            return dni;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }
    }

    /**
     * Obtiene el dni del objeto <code>{@link Usuario}</code> asociado al token utilizando certificado.
     * 
     * @return El dni del objeto <code>{@link Usuario}</code> asociado al token.
     * 
     * @exception ExcepcionTecnicaWebServices      Cuando ocurra algún error en al invocar al servicio web o 
     *                                             cuando se produzca algún problema en el procesamiento de las 
     *                                             respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad        Cuando se produzca algún problema en el ámbito de la seguridad.
     * 
     * @see #getDni()
     */
    public String getDNIConCertificado() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDNIConCertificado();";

        String dniConCertificado = null;
        try{
            if(usuario.getDniCertificado() == null){
                // This is a separate field from the plain DNI. getDni and this method cache
                // independently, and each may call the service once.
                dniConCertificado = RespuestasWSParser.getDatoSinCaracteresControl(servicio.dni_certificado(usuarioAccesoServiciosWeb, token, periodoValidezToken), "dni_certificado", getDatosPeticion());
                usuario.setDniCertificado(dniConCertificado);
            }
            else{dniConCertificado = usuario.getDniCertificado();}
            return dniConCertificado;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }
    }

    /**
     * Obtiene la dirección IP del usuario.
     * 
     * @return La dirección IP del usuario asociado al token.
     * 
     * @exception ExcepcionTecnicaWebServices      Cuando ocurra algún error en al invocar al servicio web o cuando se 
     *                                             produzca algún problema en el procesamiento de las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad        Cuando se produzca algún problema en el ámbito de la seguridad.
     */
    public String getDireccionIP() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDireccionIP();";

        String direccionIP = null;
        try{
            // Once the user holds an IP address, it is returned without a remote call.
            if(usuario.getDireccionIP() == null){
                direccionIP = RespuestasWSParser.getDatoSinCaracteresControl(servicio.ip(usuarioAccesoServiciosWeb, token, periodoValidezToken), "ip", getDatosPeticion());
                usuario.setDireccionIP(direccionIP);
            }
            else{direccionIP = usuario.getDireccionIP();}
            return direccionIP;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }
    }

    /**
     * Devuelve la descripción de la dependencia identificada con el acrónimo pasado como argumento.
     * 
     * @param     acrónimoDependencia          El acrónimo para identificar la dependencia de la que queremos 
     *                                         obtener la descripción.
     * 
     * @return    La descripción de la dependencia identificada por el acrónimo facilitado como argumento.
     * 
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */
    public String getDescripcionDependencia(String acrónimoDependencia) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        // "%" is what these methods send for a criterion the caller leaves open. Here the
        // description is left open.
        return getDescripcionDependencia(acrónimoDependencia, new StringBuffer("%"));
    }

    /**
     * Devuelve un objeto la descripción de la dependencia identificada con el acrónimo el buffer con la descripción de la 
     * dependencia pasado como argumento.
     * 
     * @param     descripcionDependencia       El buffer con la descripción para identificar la dependencia de la que 
     *                                         queremos obtener el acrónimo y la descripción.
     *          
     * @return    La descripción de la dependencia identificada por el acrónimo facilitado como argumento.
     *          
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */
    public String getDescripcionDependencia(StringBuffer descripcionDependencia) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        // The acronym is left open with "%", and only the description restricts the search.
        return getDescripcionDependencia("%", descripcionDependencia);
    }

    /**
     * Devuelve un objeto la descripción de la dependencia identificada con el acrónimo y el buffer con la descripción de la 
     * dependencia pasados como argumentos.
     * 
     * @param     acrónimoDependencia          El acrónimo para identificar la dependencia.
     * @param     descripcionDependencia       El buffer con la descripción para identificar la dependencia de la que 
     *                                         queremos obtener el acrónimo y la descripción.
     *              
     * @return    La descripción de la dependencia identificada por el acrónimo facilitado como argumento.
     *              
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public String getDescripcionDependencia(String acrónimoDependencia, StringBuffer descripcionDependencia) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDescripcionDependencia();";
        final Object[] ARGS = new Object[] {acrónimoDependencia, descripcionDependencia};

        String acrónimoYDescripcionDependencia = null;
        try{
            // Se obtienen los datos de la respuesta
            String respuestaWS = RespuestasWSParser.getDatoSinCaracteresControl(servicio.letrasdep(token, acrónimoDependencia, descripcionDependencia.toString()), "letrasdep", getDatosPeticion());

            // Se parsea el xml obtenido como respuesta mediante una operación del servicio web de explotación
            ArrayList<StringBuffer> listaDependencias = (ArrayList)RespuestasWSParser.getDependenciasFromRespuestaWS(respuestaWS, Boolean.FALSE);

            // Sólo se devuelve el primero de los elementos en caso de que esté relleno
            if(listaDependencias.size() > 0)acrónimoYDescripcionDependencia = listaDependencias.get(0).toString();

            // The method returns null when no dependency matches. Otherwise it returns only the
            // first match's text, however many the service sends.
            return acrónimoYDescripcionDependencia;
        }catch(RemoteException remEx){
            // Both remote and XML failures surface as the same web service exception. The
            // arguments are attached, and the message tells which step failed.
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }catch(ExcepcionTecnicaXML etXML){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, etXML, 
                                                  INFO_EXC_PARSEO_XML);
        }
    }

    /**
     * Devuelve un objeto una colección de buffers con los acrónimos y las descripciones de todas las dependencias del 
     * servicio de explotación.
     * 
     * @return    Una colección de buffers con los acrónimos y las descripciones de todas las dependencias del servicio de explotación.
     *              
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public Collection<StringBuffer> getDescripcionesDependencias() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        // Both criteria are open, so every dependency the service returns for "%" is listed.
        return getDescripcionesDependencias("%", new StringBuffer("%"));
    }

    /**
     * Devuelve un objeto una colección de buffers con las descripciones de todas las dependencias del servicio de explotación 
     * que responden ante el acrónimo facilitado como argumento.
     * 
     * @param     acrónimoDependencia          El acrónimo que identifica las dependencias de las que queremos obtener 
     *                                         el acrónimo y la descripción.
     * 
     * @return    Una colección de buffers con las descripciones de todas las dependencias del servicio de explotación 
     *            que responden ante el acrónimo facilitado como argumento.
     * 
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public Collection<StringBuffer> getDescripcionesDependencias(String acrónimoDependencia) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        // Only the acronym restricts the search; the description is left open.
        return getDescripcionesDependencias(acrónimoDependencia, new StringBuffer("%"));
    }

    /**
     * Devuelve un objeto una colección de buffers con las descripciones de todas las dependencias del servicio de explotación 
     * que responden ante la descripción de dependencia facilitada como argumento.
     * 
     * @param     descripcionDependencia       La descripción con la que queremos obtener el acrónimo y la descripción de las 
     *                                         dependencias.
     * 
     * @return    Una colección de buffers con las descripciones de todas las dependencias del servicio de explotación 
     *            que responden ante la descripción de dependencia facilitada como argumento.
     * 
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public Collection<StringBuffer> getDescripcionesDependencias(StringBuffer descripcionDependencia) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        // Only the description restricts the search; the acronym is left open.
        return getDescripcionesDependencias("%", descripcionDependencia);
    }

    /**
     * Devuelve un objeto una colección de buffers con los acrónimos y las descripciones de todas las dependencias del 
     * servicio de explotación según los criterios pasados como argumentos.
     * 
     * @param     acrónimoDependencia          El acrónimo que identifica las dependencias de las que queremos obtener 
     *                                         el acrónimo y la descripción.
     * @param     descripcionDependencia       La descripción con la que queremos obtener el acrónimo y la descripción de las 
     *                                         dependencias.
     *              
     * @return    Una colección de buffers con los acrónimos y las descripciones de todas las dependencias del servicio de 
     *            explotación según los criterios pasados como argumentos.
     *              
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public Collection<StringBuffer> getDescripcionesDependencias(String acrónimoDependencia, StringBuffer descripcionDependencia) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDescripcionesDependencias();";
        final Object[] ARGS = new Object[] {acrónimoDependencia, descripcionDependencia};

        Collection<StringBuffer> listaDependencias = null;
        try{
            // Se obtienen los datos de la respuesta
            String respuestaWS = RespuestasWSParser.getDatoSinCaracteresControl(servicio.letrasdep(token, acrónimoDependencia, descripcionDependencia.toString()), "letrasdep", getDatosPeticion());

            // Se parsea el xml obtenido como respuesta mediante una operación del servicio web de explotación
            listaDependencias = RespuestasWSParser.getDependenciasFromRespuestaWS(respuestaWS, Boolean.TRUE);

            // Unlike getDescripcionDependencia, the whole list is returned, and the parser is
            // called with TRUE instead of FALSE.
            return listaDependencias;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }catch(ExcepcionTecnicaXML etXML){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, etXML, 
                                                  INFO_EXC_PARSEO_XML);
        }
    }

    /**
     * Obtiene el nombre completo (apellidos y nombre) del usuario asociado al token.
     * 
     * @return El nombre completo (apellidos y nombre) del usuario asociado al token.
     * 
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public String getNombreCompleto() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getNombreCompleto();";

        String nombreCompleto = null;
        try{
            // Once the user holds a full name, it is returned without a remote call.
            if(usuario.getNombreCompleto() == null){
                nombreCompleto = RespuestasWSParser.getDatoSinCaracteresControl(servicio.nombreCompleto(usuarioAccesoServiciosWeb, token, periodoValidezToken), "nombreCompleto", getDatosPeticion());
                usuario.setNombreCompleto(nombreCompleto);
            }
            else{nombreCompleto = usuario.getNombreCompleto();}
            return nombreCompleto;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }
    }

    /**
     * Devuelve los objetos <code>{@link Usuario}</code> que cumplan los criterios proporcionados como argumentos.
     * 
     * @param     acronimoDependencia             El acrónimo de la dependencia
     * @param     usuarioSinAcronimoDependencia   El usuario de red, sin acrónimo de dependencia
     * @param     primerApellido                  El primer apellido
     * @param     segundoApellido                 El segundo apellido
     * @param     nombre                          El nombre
     * @param     apellidosComaNombre             Los dos apellidos y el nombre separados por comas
     * @param     direccionEmail                  El email completo
     *
     * @return    Los objetos <code>{@link Usuario}</code> que cumplan los criterios proporcionados como argumentos.
     * 
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public Collection<Usuario> getDatosUsuarios(String acronimoDependencia, 
                                                String usuarioSinAcronimoDependencia, 
                                                String primerApellido, 
                                                String segundoApellido,
                                                String nombre, 
                                                String apellidosComaNombre, 
                                                String direccionEmail) 
        throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDatosUsuarios();";
        final String OPERACION_WS_EXPLOTACION = "letrasusu";
        final Object[] ARGS = new Object[] {acronimoDependencia, usuarioSinAcronimoDependencia, primerApellido, segundoApellido, nombre, apellidosComaNombre, direccionEmail};

        Collection<Usuario> usuarios = null;
        try{
                // Every null criterion is sent as "%", so passing all nulls leaves the search
                // fully open.
                String xmlRespuesta = RespuestasWSParser.getDatoSinCaracteresControl(servicio.letrasusu(token, 
                                                                                                        (acronimoDependencia == null)?"%":acronimoDependencia,
                                                                                                        (usuarioSinAcronimoDependencia == null)?"%":usuarioSinAcronimoDependencia, 
                                                                                                        (primerApellido == null)?"%":primerApellido, 
                                                                                                        (segundoApellido == null)?"%":segundoApellido, 
                                                                                                        (nombre == null)?"%":nombre, 
                                                                                                        (apellidosComaNombre == null)?"%":apellidosComaNombre, 
                                                                                                        (direccionEmail == null)?"%":direccionEmail),
                                                                OPERACION_WS_EXPLOTACION, getDatosPeticion());

                // Chequeo de errores
                StringBuilder erroresRespuesta = RespuestasWSParser.getErroresFromRespuestaWS(xmlRespuesta, "TokenCli", OPERACION_WS_EXPLOTACION, token);
                // Se han detectado errores
                if(erroresRespuesta.length() > 0){
                    // Any error text found in the response stops the method before the users are
                    // parsed. The exception carries that text, not a cause.
                    throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, erroresRespuesta.toString());
                }

                usuarios = RespuestasWSParser.getUsuariosFromRespuestaWS(xmlRespuesta);

                // Obtención de la descripciones de las dependencias y no sólo del acrónimo dependencia
                for(Usuario usuario : usuarios){
                    // The loop variable hides the field of the same name: here usuario is each
                    // found user, not the authenticated one. Each found user costs one more
                    // letrasdep call, so N users mean N+1 remote calls. When no dependency
                    // matches, the user keeps the dependency value from the user response.
                    ArrayList<StringBuffer> listaDependencias = (ArrayList)RespuestasWSParser.getDependenciasFromRespuestaWS(servicio.letrasdep(token, usuario.getDependencia(), "%"), Boolean.FALSE);
                    // Sólo se devuelve el primero de los elementos en caso de que esté relleno
                    if(listaDependencias.size() > 0)
                        usuario.setDependencia(listaDependencias.get(0).toString());
                }
            return usuarios;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }catch(ExcepcionTecnicaXML etXML){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, etXML, 
                                                  INFO_EXC_PARSEO_XML);
        }
    }

    /**
     * Obtiene información acerca del usuario al que está asociado el token utilizado en el la instanciación.
     * 
     * @return    El usuario autenticado.
     * 
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */
    public Usuario getUsuarioAutenticado() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        // The cached access type is used when present. A user built with the access-type-only flag
        // therefore does not cause a second usuarioEntorno call.
        Integer tipoAcceso = usuario.getTipoAcceso();
        StringBuilder info = new StringBuilder("Se produjo una excepción en la invocación del método ");
        if(tipoAcceso == null)tipoAcceso = getTipoAccesoUsuario();                
        // The codes are the ones set in getTipoAccesoUsuario: 400 is a certificate without
        // registration and 200 is an internal user via webpub. Codes 100, 300 and 666 fall to the
        // last branch. In the 400 branch any failure propagates, unlike in the other two branches.
        if(Usuario.USUARIO_TIPO_ACCESO_EXTERNO_CON_CERTIFICADO == tipoAcceso){ // Identificado mediante certificado DNI
            // Para los usuarios externos no registrados se obtienen la IP, el dni y el nombre completo
            usuario.setDireccionIP(getDireccionIP());
            usuario.setDni(getDni());
            usuario.setNombreCompleto(getNombreCompleto());
        }
        else if(Usuario.USUARIO_TIPO_ACCESO_INTERNO_WEBPUB == tipoAcceso){
            // Usuarios internos registrados accediendo desde webpub: se utiliza el login facilitado junto con
            // el tipo de acceso si lo hay y, si no, se consulta al servicio web. El resto de datos se obtienen
            // trazando, sin propagar, los errores que se produzcan.
            String loginAuxiliar = loginInternosWebpubAccediendoConCertificado; 
            // The login from the access-type response is preferred. Only when there is none is the
            // service asked, and a failure there propagates to the caller.
            if(loginAuxiliar == null) loginAuxiliar = getLogin();
            usuario.setLogin(loginAuxiliar);
            // From here on, a failure on any field is only traced as a warning. The user is
            // returned with whatever could be fetched.
            try{usuario.setEmail(getDireccionCorreo());}
            catch(ExcepcionTecnica et){
                Traza.warn("FRACC.SEG", WSInfoUsuarios.class, "getUsuarioAutenticado()", info.append("getDireccionCorreo(). La excepción capturada fue la siguiente: ").append(UtilidadesExcepciones.getDetalleExcepcion(et, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA)).toString());                
            }
            try{usuario.setDireccionIP(getDireccionIP());}
            catch(ExcepcionTecnica et){
                Traza.warn("FRACC.SEG", WSInfoUsuarios.class, "getUsuarioAutenticado()", info.append("getDireccionIP(). La excepción capturada fue la siguiente: ").append(UtilidadesExcepciones.getDetalleExcepcion(et, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA)).toString());                
             }            
            try {usuario.setDni(getDni());}
            catch(ExcepcionTecnica et){
                Traza.warn("FRACC.SEG", WSInfoUsuarios.class, "getUsuarioAutenticado()", info.append("getDni(). La excepción capturada fue la siguiente: ").append(UtilidadesExcepciones.getDetalleExcepcion(et, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA)).toString());                
            }
            try{usuario.setNombreCompleto(getNombreCompleto());}
            catch(ExcepcionTecnica et){
                Traza.warn("FRACC.SEG", WSInfoUsuarios.class, "getUsuarioAutenticado()", info.append("getNombreCompleto(). La excepción capturada fue la siguiente: ").append(UtilidadesExcepciones.getDetalleExcepcion(et, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA)).toString());                
            }

        }
        else{ 
            // Resto de tipos de acceso: el login es obligatorio y el resto de datos se obtienen trazando los errores
            usuario.setLogin(getLogin());

            // This follows the same lenient handling as the 200 branch. Only the login, fetched
            // just above, is mandatory here.
            try{usuario.setEmail(getDireccionCorreo());}
            catch(ExcepcionTecnica et){
                Traza.warn("FRACC.SEG", WSInfoUsuarios.class, "getUsuarioAutenticado()", info.append("getDireccionCorreo(). La excepción capturada fue la siguiente: ").append(UtilidadesExcepciones.getDetalleExcepcion(et, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA)).toString());                
            }
            try{usuario.setDireccionIP(getDireccionIP());}
            catch(ExcepcionTecnica et){
                Traza.warn("FRACC.SEG", WSInfoUsuarios.class, "getUsuarioAutenticado()", info.append("getDireccionIP(). La excepción capturada fue la siguiente: ").append(UtilidadesExcepciones.getDetalleExcepcion(et, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA)).toString());                
             }            
            try{usuario.setDni(getDni());}
            catch(ExcepcionTecnica et){
                Traza.warn("FRACC.SEG", WSInfoUsuarios.class, "getUsuarioAutenticado()", info.append("getDni(). La excepción capturada fue la siguiente: ").append(UtilidadesExcepciones.getDetalleExcepcion(et, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA)).toString());                
            }
            try{usuario.setNombreCompleto(getNombreCompleto());}
            catch(ExcepcionTecnica et){
                Traza.warn("FRACC.SEG", WSInfoUsuarios.class, "getUsuarioAutenticado()", info.append("getNombreCompleto(). La excepción capturada fue la siguiente: ").append(UtilidadesExcepciones.getDetalleExcepcion(et, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA)).toString());                
            }
        }      
        
        // The same instance held by this object is returned, so changes made by the caller show in
        // getUsuario.
        return usuario;
    }

    /**
     * Devuelve un objeto <code>{@link Usuario}</code> con todos los datos del usuario asociado al token utilizado para el acceso.
     * 
     * @return Los datos del usuario conectado.
     * 
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public Usuario getDatosUsuarioConectado() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDatosUsuarioConectado()";
        final String OPERACION_WS_EXPLOTACION = "datosUsu";

        try{
                // The datosUsu response is checked for error text before it is parsed. Error text
                // raises an exception that has no cause.
                String xmlRespuesta = RespuestasWSParser.getDatoSinCaracteresControl(servicio.datosUsu(usuarioAccesoServiciosWeb, token, periodoValidezToken), OPERACION_WS_EXPLOTACION, getDatosPeticion());
                // Chequeo de errores
                StringBuilder erroresRespuesta = RespuestasWSParser.getErroresFromRespuestaWS(xmlRespuesta, "TokenCli", OPERACION_WS_EXPLOTACION, token);
                // Se han detectado errores
                if(erroresRespuesta.length() > 0){
                    throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, erroresRespuesta.toString());
                }
                // The parser receives this object's user, not a new one.
                RespuestasWSParser.getDatosUsuFromRespuestaWS(xmlRespuesta, getUsuario());

                // Obtención de los datos genéricos del usuario
                Usuario usu = getDatosUsuario(    (usuario.getAcronimoDependencia() == null)?"%":usuario.getAcronimoDependencia(), 
                                                  (usuario.getCodigoNumericoLogin() == null)?"%":usuario.getCodigoNumericoLogin(),
                                                  "%",
                                                  "%",
                                                  "%",
                                                  "%",
                                                  (usuario.getEmail() == null)?"%":usuario.getEmail());
    
                // The lookup uses the acronym, the numeric login code and the email from the step
                // above, with "%" for any value that is missing. Its result is merged into this
                // object's user.
                getUsuario().incorporarDatos(usu);

            // Obtención de la descripción de la dependencia y no sólo del acrónimo dependencia
            if(getUsuario().getDependencia() == null){
                ArrayList<StringBuffer> listaDependencias = (ArrayList)RespuestasWSParser.getDependenciasFromRespuestaWS(servicio.letrasdep(token, getUsuario().getDependencia(), "%"), Boolean.FALSE);
                // Sólo se devuelve el primero de los elementos en caso de que esté relleno
                if(listaDependencias.size() > 0)
                    getUsuario().setDependencia(listaDependencias.get(0).toString());
            }
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }catch(ExcepcionTecnicaXML etXML){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, etXML, 
                                                  INFO_EXC_PARSEO_XML);
        }
        // The method returns the same user instance held by this object.
        return getUsuario();
    }

    /**
     * Devuelve un objeto <code>{@link Usuario}</code> con todos los datos y que cumpla los criterios proporcionados como argumentos.
     * 
     * @param     acronimoDependencia             El acrónimo de la dependencia
     * @param     usuarioSinAcronimoDependencia   El usuario de red, sin acrónimo de dependencia
     * @param     primerApellido                  El primer apellido
     * @param     segundoApellido                 El segundo apellido
     * @param     nombre                          El nombre
     * @param     apellidosComaNombre             Los dos apellidos y el nombre separados por comas
     * @param     direccionEmail                  El email completo
     *
     * @return    El primer objeto <code>{@link Usuario}</code> que cumpla los criterios proporcionados como argumentos.
     * 
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad.
     */    
    public Usuario getDatosUsuario(String acronimoDependencia, String usuarioSinAcronimoDependencia, String primerApellido, String segundoApellido, String nombre, String apellidosComaNombre, String direccionEmail) 
        throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getDatosUsuario();";
        final String OPERACION_WS_EXPLOTACION = "letrasusu";
        final Object[] ARGS = new Object[] {acronimoDependencia, usuarioSinAcronimoDependencia, primerApellido, segundoApellido, nombre, apellidosComaNombre, direccionEmail};

        try{
                String xmlRespuesta = RespuestasWSParser.getDatoSinCaracteresControl(servicio.letrasusu(token, 
                                                                                                        (acronimoDependencia == null)?"%":acronimoDependencia,
                                                                                                        (usuarioSinAcronimoDependencia == null)?"%":usuarioSinAcronimoDependencia, 
                                                                                                        (primerApellido == null)?"%":primerApellido, 
                                                                                                        (segundoApellido == null)?"%":segundoApellido, 
                                                                                                        (nombre == null)?"%":nombre, 
                                                                                                        (apellidosComaNombre == null)?"%":apellidosComaNombre, 
                                                                                                        (direccionEmail == null)?"%":direccionEmail),
                                                                OPERACION_WS_EXPLOTACION, getDatosPeticion());

                // Chequeo de errores
                StringBuilder erroresRespuesta = RespuestasWSParser.getErroresFromRespuestaWS(xmlRespuesta, "TokenCli", OPERACION_WS_EXPLOTACION, token);
                // Se han detectado errores
                if(erroresRespuesta.length() > 0){
                    throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, erroresRespuesta.toString());
                }
                // This local usuario hides the field. The returned user is a new object, separate
                // from the one held by this instance.
                Usuario usuario = new Usuario();
                // Only a single user is taken from the response, even when the criteria match
                // several.
                usuario.incorporarDatos(RespuestasWSParser.getUsuarioFromRespuestaWS(xmlRespuesta));

                // Obtención de la descripción de la dependencia y no sólo del acrónimo dependencia
                ArrayList<StringBuffer> listaDependencias = (ArrayList)RespuestasWSParser.getDependenciasFromRespuestaWS(servicio.letrasdep(token, usuario.getDependencia(), "%"), Boolean.FALSE);
                // Sólo se devuelve el primero de los elementos en caso de que esté relleno
                if(listaDependencias.size() > 0)
                    usuario.setDependencia(listaDependencias.get(0).toString());

                 RespuestasWSParser.getDatosUsuFromRespuestaWS(RespuestasWSParser.getDatoSinCaracteresControl(servicio.datosUsu(usuarioAccesoServiciosWeb, token, periodoValidezToken), "datosUsu", getDatosPeticion()), getUsuario());

            return usuario;
        }catch(RemoteException remEx){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, remEx, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }catch(ExcepcionTecnicaXML etXML){
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, ARGS, etXML, 
                                                  INFO_EXC_PARSEO_XML);
        }
    }

    /**
     * Obtiene el tipo de acceso del usuario al que está asociado el token utilizado en el la instanciación.
     * <br/>
     * Los valores devueltos por el servicio web de explotación y su significado (única notación válida para la comparación) 
     * son:
     * <ul>
     *      <li><code>&quot;interno&quot;</code>: es un usuario interno de la institución registrado en INFOUSUARIOS 
     *                                         y se ha conectado desde la intranet (código: <code>100</code>);</li>
     *      <li><code>&quot;internowebpub&quot;</code>: es un usuario interno de la institución registrado en INFOUSUARIOS 
     *                                               y se ha conectado desde webpub (código: <code>200</code>);</li>
     *      <li><code>&quot;externo&quot;</code>: es un usuario externo registrado en INFOUSUARIOS y se ha conectado 
     *                                         desde webpub (código: <code>300</code>);</li>
     *      <li><code>&quot;anonimo con certificado DNI&quot;</code>: es un usuario interno o externo no registrado 
     *                                                              en INFOUSUARIOS y se ha conectado con un certificado 
     *                                                              (código: <code>400</code>);</li>
     *      <li><code>&quot;desconocido&quot;</code>: la sesión no es válida o no se han podido cargar los parámetros 
     *                                             de seguridad (código: <code>666</code>).</li>
     * </ul>
     * En caso de recuperar cualquier otro valor se lanza una <i>ExcepcionTecnicaSeguridad</i>.
     * <br/>
     * Esta información se registra la primera vez que se recupera en el objeto <i>{@link Usuario}</i> sobre el que se 
     * está trabajando.
     * 
     * @return    El tipo de acceso del usuario.
     * 
     * @exception ExcepcionTecnicaSeguridad   Cuando se produzca algún problema en el ámbito de la seguridad o el tipo 
     *                                        de acceso devuelto no sea uno de los anteriores.
     * @exception ExcepcionTecnicaWebServices Cuando ocurra algún error en al invocar al servicio web o 
     *                                        cuando se produzca algún problema en el procesamiento de 
     *                                        las respuestas obtenidas.
     * 
     * @see Usuario
     */
    public Integer getTipoAccesoUsuario() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad{
        final String METODO = "getTipoAccesoUsuario()";

        Integer tipoAccesoUsuario = null;
        // The message is completed step by step as the value is classified, and it is written once
        // at the end.
        StringBuilder infoAcceso = new StringBuilder("El tipo de acceso devuelto por el servicio web es: '");
        try{
            // The remote call is made only while the user has no access type. Once one of the five
            // codes is set, later calls reuse it without asking the service. An unrecognised value
            // throws before any code is set, so the next call asks the service again.
            if(usuario.getTipoAcceso() == null){
                // The service is asked with the configured web service user, the token without its
                // control string and the validity period. getDatosPeticion passes the same three
                // values on for error reports.
                String tipoAccesoObtenido = RespuestasWSParser.getDatoSinCaracteresControl(servicio.usuarioEntorno(usuarioAccesoServiciosWeb, token, periodoValidezToken), "usuarioEntorno", getDatosPeticion());
                infoAcceso.append(tipoAccesoObtenido);
                infoAcceso.append("'. FRACC identifica este acceso como ");
                // Usuario no registrado identificado con certificado
                if(tipoAccesoObtenido.startsWith(TIPO_ACCESO_NO_REGISTRADO_EN_BD_EXPLOTACION_CON_CERTIFICADO)){
                    // The certificate value starts with the fixed text in
                    // TIPO_ACCESO_NO_REGISTRADO_EN_BD_EXPLOTACION_CON_CERTIFICADO and then varies
                    // per user, so only the prefix is compared. It is the first check made, before
                    // any of the exact values.
                    usuario.setTipoAcceso(Usuario.USUARIO_TIPO_ACCESO_EXTERNO_CON_CERTIFICADO);
                    infoAcceso.append("usuario externo no registrado identificado con certificado (").append(Usuario.USUARIO_TIPO_ACCESO_EXTERNO_CON_CERTIFICADO).append(").");
                }

                // Un usuario interno registrado accediendo desde intranet
                else if(TIPO_ACCESO_INTERNO.equals(tipoAccesoObtenido)){
                    // This branch uses equals, not startsWith, on purpose. A webpub response also
                    // begins with "interno", so a prefix test here, placed before the webpub
                    // branch, would file those users under 100 instead of 200.
                    usuario.setTipoAcceso(Usuario.USUARIO_TIPO_ACCESO_INTERNO);
                    infoAcceso.append("usuario interno registrado accediendo desde intranet (").append(Usuario.USUARIO_TIPO_ACCESO_INTERNO).append(").");
                }

                // Un usuario interno registrado accediendo desde webpub
                else if(tipoAccesoObtenido.startsWith(TIPO_ACCESO_INTERNO_WEBPUB)){
                    // The webpub value may carry the user's login after a space, so only the
                    // prefix is compared. The whole value is then handed to
                    // setLoginInternosWebpub. That login is kept in a field of this object, not in
                    // the user, and getUsuarioAutenticado reads it from there for code 200.
                    usuario.setTipoAcceso(Usuario.USUARIO_TIPO_ACCESO_INTERNO_WEBPUB);
                    setLoginInternosWebpub(tipoAccesoObtenido);
                    infoAcceso.append("usuario interno registrado accediendo desde WEBPUB (").append(Usuario.USUARIO_TIPO_ACCESO_INTERNO_WEBPUB).append(").");
                }

                // Un usuario externo registrado accediendo desde webpub
                else if(TIPO_ACCESO_EXTERNO.equals(tipoAccesoObtenido)){
                    usuario.setTipoAcceso(Usuario.USUARIO_TIPO_ACCESO_EXTERNO);
                    infoAcceso.append("usuario externo registrado accediendo desde WEBPUB (").append(Usuario.USUARIO_TIPO_ACCESO_EXTERNO).append(").");
                }

                // Usuario desconocido
                else if(TIPO_ACCESO_DESCONOCIDO.equals(tipoAccesoObtenido)){
                    usuario.setTipoAcceso(Usuario.USUARIO_TIPO_ACCESO_DESCONOCIDO);
                    infoAcceso.append("usuario desconocido (").append(Usuario.USUARIO_TIPO_ACCESO_DESCONOCIDO).append(").");
                }

                // Tipo de acceso no soportado
                else{
                    String info = new StringBuilder("El servicio web de explotación ha devuelto un tipo de acceso no identificado por FRACC. El tipo de acceso obtenido es: ").append(tipoAccesoObtenido).toString();
                    // The catch below handles only RemoteException, so this exception is not
                    // caught there. It reaches the caller unwrapped, and the closing trace is
                    // skipped.
                    throw new ExcepcionTecnicaSeguridad("FRACC.SEG.TEC.002", WSInfoUsuarios.class.getName(), METODO, info);
                }
            }
            tipoAccesoUsuario = usuario.getTipoAcceso();
        }catch(RemoteException e){
            // Remote failures become the generic web service exception. No access type is cached
            // in that case, so a later call tries again.
            throw new ExcepcionTecnicaWebServices("FRACC.WES.TEC.000", WSInfoUsuarios.class.getName(), METODO, e, 
                                                  INFO_EXC_OPERACION_SERVICIO_WEB);
        }
        // Se traza el tipo de usuario de la sesión
        Traza.info("FRACC.SEG", WSInfoUsuarios.class, "getTipoAccesoUsuario()", infoAcceso.toString());
// The trace is written on every call that gets this far. When the type was already cached, the
// message holds only the opening text, without the value returned by the service or the code
// chosen.
return tipoAccesoUsuario;
    }

    /**
     * Establece el login de los internos que están accediendo desde webpub.
     * 
     * @param tipoAccesoObtenido El valor devuelto por el servicio web de explotación al recuperar el tipo de acceso de usuario.
     */
    private void setLoginInternosWebpub(String tipoAccesoObtenido){
        final String METODO = "setLoginInternosWebpub()";
        String login = null;
        // A login counts as present only when there is a space and at least one character after
        // it. For example, "internowebpub abc" gives the login "abc". "internowebpub" or
        // "internowebpub " give none and are only traced.
        if(tipoAccesoObtenido.indexOf(" ") > -1 && tipoAccesoObtenido.length() > (tipoAccesoObtenido.indexOf(" ") + 1)){
            // Everything after the first space is taken, including any further spaces.
            login = tipoAccesoObtenido.substring(tipoAccesoObtenido.indexOf(" ") + 1);
            // El login sólo se guarda si no es la cadena de relleno "########"
            if(login.indexOf("########") < 0)
                loginInternosWebpubAccediendoConCertificado = login;
            // Se traza si se recupera un login vacío
            else if("".equals(login.trim())){
                Traza.debug("FRACC.SEG", WSInfoUsuarios.class, METODO, "El servicio web de explotación no ha facilitado login para el usuario identificado con este token.");
            }
        }
        // Se traza si se ha recuperado un objeto interno webpub pero sin el login del usuario
        else{ 
            // Both traces are at debug level only. The login field stays null, and
            // getUsuarioAutenticado then asks the service for the login with getLogin.
            Traza.debug("FRACC.SEG", WSInfoUsuarios.class, METODO, "El servicio web de explotación no ha facilitado login para el usuario identificado con este token.");
        }
    }

    /**
     * Instancia el servicio de autenticación de usuarios a partir del cual realiza las consultas de 
     * información de usuario.
     * 
     * @return    El servicio de autenticación de usuarios.
     * 
     * @exception ServiceException Si ocurre alguna incidencia al instanciar el la localización del 
     *                             servicio web de autenticación de usuarios. Esto ocurre cuando ocurra 
     *                             alguna excepción en la instanciación de las clases utilizadas para 
     *                             acceder a las operaciones del servicio web.
     */
    private TokenSoap instanciarServicio() throws ServiceException{
        // A new locator and stub are created for each instance; no stub is shared between
        // instances.
        TokenLocator servicioImpl = new TokenLocator();
        return servicioImpl.getTokenSoap();
    }

    @Override
    public String toString(){
        StringBuilder buffer = new StringBuilder("{");
        // The output has the form "{full.class.Name >>> [fields]}", and every field is listed by
        // reflection.
        buffer.append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]");
        buffer.append("}");

    return buffer.toString();
    }

    /**
     * Almacena en un map la información referente a la petición, para cuando se produzca un error al invocar al servicio,
     * que nos permite realizar una traza de la információn utilizada para la invocación.
     *
     * @return el map con la información identificativa de la petición.
     */
    private HashMap<String, Object> getDatosPeticion(){
        // A new map is built on each call under three fixed keys, so a map already handed to the
        // parser is never changed afterwards.
        HashMap<String, Object> infoPeticion = new HashMap<String, Object>();
        infoPeticion.put("token", token);
        infoPeticion.put("periodoValidezToken", periodoValidezToken);
        infoPeticion.put("usuarioAccesoServiciosWeb", usuarioAccesoServiciosWeb);
     return infoPeticion;
    }

}
