package ip2.comun.seguridad.negocio;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.serviciosweb.control.DatosAutenticacion;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;

/**
 * Clase aglutinadora de diversas funcionalidades de seguridad de la aplicación.
 * 
 */
public class GestorSeguridad {

   /**
    * Prefijo para las trazas del gestor de seguridad para el caso concreto de los servicios web.
    */
   private static final String PREFIJO_TRAZAS_SEG_WS = "FRACC.SEG(WS)";

   /**
    * Entorno de ejecución de la aplicación servidora.
    */
   private static String entorno = null;

   /**
    * Lee el entorno de ejecución de la aplicación servidora.
    */
   static {
      // The environment name is read once, when the class is loaded. Every environment check below
      // compares against this cached value, so a later change is not seen until the class is
      // loaded again.
      entorno = DevHelper.getEntorno();
   }

   /**
    * Indica si la aplicación se está ejecutando en un entorno de DESARROLLO.
    * 
    * @return <b>Verdadero</b> si la aplicación se está ejecutando en un entorno de DESARROLLO o LOCAL, o
    *         <b>falso</b> en caso contrario.
    * @throws ExcepcionTecnicaAccesoRecursos
    *            si ha habido algún problema al acceder a los recursos necesarios.
    * @see #esEntornoDesarrollo()
    * @see #esEntornoFormacionYPruebas()
    * @see #esEntornoPreproduccion()
    * @see #esEntornoProduccion()
    */
   public static boolean esEntornoDesarrollo() throws ExcepcionTecnicaAccesoRecursos {
      // Both DESARROLLO and LOCAL count as development, compared ignoring case. A null environment
      // gives false rather than an exception.
      if (entorno != null && (entorno.equalsIgnoreCase("DESARROLLO") || entorno.equalsIgnoreCase("LOCAL"))) {
         return true;
      }
      return false;
   }

   /**
    * Indica si la aplicación se está ejecutando en un entorno de PREPRODUCCION.
    * 
    * @return <b>Verdadero</b> si la aplicación se está ejecutando en un entorno de PREPRODUCCION, o
    *         <b>falso</b> en caso contrario.
    * @throws ExcepcionTecnicaAccesoRecursos
    *            si ha habido algún problema al acceder a los recursos necesarios.
    * @see #esEntornoDesarrollo()
    * @see #esEntornoFormacionYPruebas()
    * @see #esEntornoPreproduccion()
    * @see #esEntornoProduccion()
    */
   public static boolean esEntornoPreproduccion() throws ExcepcionTecnicaAccesoRecursos {
      if (entorno != null && entorno.equalsIgnoreCase("PREPRODUCCION")) {
         return true;
      }
      return false;
   }

   /**
    * Indica si la aplicación se está ejecutando en un entorno de FORMACION Y PRUEBAS.
    * 
    * @return <b>Verdadero</b> si la aplicación se está ejecutando en un entorno de FORMACION Y PRUEBAS, o
    *         <b>falso</b> en caso contrario.
    * @throws ExcepcionTecnicaAccesoRecursos
    *            si ha habido algún problema al acceder a los recursos necesarios.
    * @see #esEntornoDesarrollo()
    * @see #esEntornoFormacionYPruebas()
    * @see #esEntornoPreproduccion()
    * @see #esEntornoProduccion()
    */
   public static boolean esEntornoFormacionYPruebas() throws ExcepcionTecnicaAccesoRecursos {
      if (entorno != null && entorno.equalsIgnoreCase("FORMACIONYPRUEBAS")) {
         return true;
      }
      return false;
   }

   /**
    * Indica si la aplicación se está ejecutando en un entorno de PRODUCCION.
    * 
    * @return <b>Verdadero</b> si la aplicación se está ejecutando en un entorno de PRODUCCION, o
    *         <b>falso</b> en caso contrario.
    * @throws ExcepcionTecnicaAccesoRecursos
    *            si ha habido algún problema al acceder a los recursos necesarios.
    * @see #esEntornoDesarrollo()
    * @see #esEntornoFormacionYPruebas()
    * @see #esEntornoPreproduccion()
    * @see #esEntornoProduccion()
    */
   public static boolean esEntornoProduccion() throws ExcepcionTecnicaAccesoRecursos {
      if (entorno != null && entorno.equalsIgnoreCase("PRODUCCION")) {
         return true;
      }
      return false;
   }

   /**
    * Indica si se ha autenticado utilizando el parámetro token.
    * 
    * @param request
    *           objeto request.
    * @return <b>Verdadero</b> si se ha autenticado utilizando el parámetro token, o <b>falso</b> en caso contrario.
    */
   public static boolean esConexionConToken(HttpServletRequest request) {
      // An empty token parameter is treated the same as an absent one.
      boolean esConexionConToken = (request.getParameter("token") != null)
            && (!request.getParameter("token").equals(""));
      return esConexionConToken;
   }

   /**
    * Indica si se ha autenticado utilizando el parámetro USER.
    * 
    * @param request
    *           objeto request.
    * @return <b>Verdadero</b> si se ha autenticado utilizando el parámetro USER, o <b>falso</b> en caso contrario.
    */
   public static boolean esConexionConParametroUser(HttpServletRequest request) {
      // Both USER and APLICACION must be present. Unlike the token check, an empty value still
      // counts as present.
      boolean esConexionConParametroUser = (request.getParameter("USER") != null)
            && (request.getParameter("APLICACION") != null);
      return esConexionConParametroUser;
   }

   /**
    * Indica si la aplicación está en un entorno reconocido: Producción, Preproducción, Formación y Pruebas o
    * Desarrollo.
    * 
    * @return <b>Verdadero</b> si la aplicación está en un entorno reconocido, o <b>falso</b> en caso contrario.
    * @throws ExcepcionTecnicaAccesoRecursos
    *            si ha habido algún problema al acceder a los recursos necesarios.
    */
   public static boolean esEntornoValido() throws ExcepcionTecnicaAccesoRecursos {
      // Any environment name other than the four recognised ones, or a null one, makes this false.
      if (entorno != null && (esEntornoProduccion() || esEntornoPreproduccion() || esEntornoFormacionYPruebas() || esEntornoDesarrollo())) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Indica si la aplicación tiene solo accesos anónimos. Siempre devuelve falso.
    * 
    * @return siempre <b>falso</b>.
    * @deprecated
    */
   @Deprecated
   public static Boolean esAplicacionConAccesosUnicamenteAnonimos() {

      return Boolean.FALSE;
   }

   /**
    * Indica si el usuario actual está registrado en algún repositorio de datos.
    * 
    * @return <b>Verdadero</b> si el usuario actual está registrado en algún repositorio de datos o <b>falso</b> en caso
    *         contrario.
    */
   public static Boolean esUsuarioRegistradoEnRepositorio() {
      // A missing user in the context gives false instead of failing.
      return ContextoFraccHelper.getUsuario() != null ? ContextoFraccHelper.getUsuario().isRegistradoEnRepositorio() : false;
   }

   // ************************************************************************************************************************
   // MÉTODOS UTILITARIOS RELACIONADOS CON FUNCIONALIDAD DE AUTENTICACIÓN PARA APLICACIONES CONSUMIDORAS DE SERVICIOS WEB.
   // ************************************************************************************************************************

   /**
    * Autentica la petición de servicio web dentro de la propia aplicación, comprobando para ello que el token de
    * autenticación es correcto para el resto de parámetros obligatorios. El resultado se audita en cualquier caso.
    * 
    * @param datosAutenticacion
    *           encapsula los parámetros obligatorios involucrados en la autenticación de un usuario a través del
    *           servicio web.
    * @throws ExcepcionTecnicaSeguridad
    *            en caso de que falle la autenticación o bien al invocar la operación de autenticación del servicio
    *            web.
    */
   public void autenticarPeticionWS(DatosAutenticacion datosAutenticacion) throws ExcepcionTecnicaSeguridad {

      // The method name and arguments are attached to every security exception thrown below.
      final String METODO = "autenticarPeticionWS()";
      final Object[] ARGS = new Object[] { datosAutenticacion };

      // Mensaje del error de autenticación; si sigue nulo, la autenticación fue correcta.
      String mensajeExcepcion = null;

      // Se comprueba que el token enviado por la aplicación cliente es válido para la aplicación de servicio.
      try {

         WSInfoAplicacion wsInfoAplicacion = new WSInfoAplicacion(datosAutenticacion.getPeriodoValidezToken());

         // The result is unboxed in the check below. A null result would raise a
         // NullPointerException, which the final Throwable handler turns into FRACC.SEG.TEC.004.
         Boolean tokenValidoParaAplicacion = wsInfoAplicacion.validarTokenAplicacionCliente(datosAutenticacion.getUsuarioAccesoWSExplotacion(),
               datosAutenticacion.getPasswordAccesoWSExplotacion(), datosAutenticacion.getToken(), datosAutenticacion.getIdAplicacionServicio());

         // -- Si el token no es válido, se lanza excepción.
         if (!tokenValidoParaAplicacion) {
            mensajeExcepcion = new StringBuilder("El token proporcionado [").append(datosAutenticacion.getToken())
                  .append("] no es válido para la aplicación solicitada [").append(datosAutenticacion.getIdAplicacionServicio()).append("]")
                  .toString();
            throw new ExcepcionTecnicaSeguridad("FRACC.SEG.TEC.003", this.getClass().getName(), METODO,
                  ARGS, mensajeExcepcion);
         }
      } catch (ExcepcionTecnicaSeguridad etSeg) {
         mensajeExcepcion = "La invocación del servicio web ha devuelto un error, lo que impide la autenticación a través del token. "
               + "El problema puede estar en el cliente del servicio web que no ha enviado correctamente los datos de autenticación (token, usuario o contraseña) "
               + "o bien en la aplicación servidora que no tienen bien configurados los datos para acceder al servicio web de autenticación (usuario, contraseña o aplicación de servicio)";
         // Se consolida un nuevo error de autenticación, ahora por dar un error el servicio web.
         throw new ExcepcionTecnicaSeguridad("FRACC.SEG.TEC.003", this.getClass().getName(), METODO,
               ARGS, etSeg, mensajeExcepcion);

      } catch (ExcepcionTecnicaWebServices etWS) {

         mensajeExcepcion = "No se pudo invocar el servicio web, lo que impide autenticar la petición.";
         // Se lanza un error de seguridad equivalente a un error de comunicación.
         throw new ExcepcionTecnicaSeguridad("FRACC.SEG.TEC.004", this.getClass().getName(), METODO,
               ARGS, etWS, mensajeExcepcion);

      } catch (ExcepcionTecnicaAccesoRecursos etAR) {
         mensajeExcepcion = "No se pudo invocar el servicio web por no poder obtener el parámetro global del periodo de validez del token.";
         throw new ExcepcionTecnicaSeguridad("FRACC.SEG.TEC.004", this.getClass().getName(), METODO,
               ARGS, etAR, mensajeExcepcion);
      } catch (Throwable t) {
         // Any other error, runtime ones included, is reported with code FRACC.SEG.TEC.004. The
         // message is set so the audit below records it as a failure.
         mensajeExcepcion = "Se capturó un error no controlado.";
         throw new ExcepcionTecnicaSeguridad("FRACC.SEG.TEC.004", this.getClass().getName(), METODO,
               ARGS, t, mensajeExcepcion);
      } finally {
         // This runs before any exception leaves the method. Every handler sets the message before
         // throwing, so a null message means the check succeeded, and each call is audited exactly
         // once.
         if (mensajeExcepcion == null) {
            Auditor.auditarAutenticacionCorrectaProveedorWebService(datosAutenticacion);
         } else {
            Auditor.auditarAutenticacionFallidaProveedorWebService(datosAutenticacion, mensajeExcepcion);
         }

      }

      // This line is reached only on success, because every failure path throws.
      StringBuilder info = new StringBuilder("Se recibió una petición de servicio web que fue autenticada con los siguientes datos: ");
      info.append("usuarioAccesoServiciosWeb -> ").append(datosAutenticacion.getUsuarioAccesoWSExplotacion()).append(". ");
      // The password is always written as a fixed mask, so its value never reaches the trace.
      info.append("passwordAccesoServicioWeb -> ").append("****").append(". ");
      info.append("tokenDeServicio -> ").append(datosAutenticacion.getToken()).append(". ");
      info.append("aplicacionClienteAValidar -> ").append(datosAutenticacion.getIdAplicacionServicio()).append(". ");
      info.append("periodoValidezToken -> ").append(datosAutenticacion.getPeriodoValidezToken()).append(". ");
      Traza.info(GestorSeguridad.PREFIJO_TRAZAS_SEG_WS, GestorSeguridad.class, "autenticarPeticionWS()", info.toString());
   }

   /**
    * Cifra el login del usuario para la autenticación.
    * 
    * @param loginUsuario
    *           el usuario.
    * @return el login cifrado.
    */
   public static String cifrarUsuarioParaAutenticacion(String loginUsuario) {
      // Each call uses a new instance and the current date.
      return new GenCifDcf().cifrar(loginUsuario, new Date());
   }

   /**
    * Descifra el login del usuario cifrado para la autenticación.
    * 
    * @param loginUsuarioCifrado
    *           el login de usuario cifrado.
    * @return el login de usuario en claro.
    */
   public static String descifrarUsuarioParaAutenticacion(String loginUsuarioCifrado) {
      // The current date is passed, not the one used when ciphering.
      return new GenCifDcf().descifrar(loginUsuarioCifrado, new Date());
   }

   /**
    * Indica si el usuario se ha autenticado como anónimo.
    * 
    * @param authentication
    *           la autenticación.
    * @return <b>Verdadero</b> si el principal de la autenticación es el usuario anónimo <b>usuarioAnonimoFracc</b>, o
    *         <b>falso</b> en caso contrario.
    */
   public static boolean isAutenticadoComoAnonimo(Authentication authentication) {
      // A null or non-String principal is never considered anonymous. The authentication itself
      // must not be null.
      return authentication.getPrincipal() instanceof String && "usuarioAnonimoFracc".equals((String) authentication.getPrincipal());
   }

}
