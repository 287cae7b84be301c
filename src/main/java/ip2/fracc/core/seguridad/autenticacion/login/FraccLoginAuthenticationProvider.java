/*
 * Authenticates a user by login alone, with no password check, and only in the DESARROLLO,
 * FORMACIONYPRUEBAS, PREPRODUCCION and LOCAL environments. authenticate takes the incoming
 * FraccAuthenticationToken through a fixed order: environment check, optional schema selection for
 * the subapplication, user lookup by login and application acronym, web session id copy, and the
 * controlesAdicionalesDeAutenticacion hook. It then builds a FraccLoginAuthenticationToken
 * carrying the loaded authorities, details and web context. Each rejection is passed to
 * fraccAuthenticationProviderHelper with a numeric code for its stage.
 */
package ip2.fracc.core.seguridad.autenticacion.login;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationProvider;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationProviderHelper;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationToken;
import ip2.fracc.core.seguridad.autenticacion.FraccUserNotFoundException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;

@Component
public class FraccLoginAuthenticationProvider extends FraccAuthenticationProvider
{

  /**
   * Reports failures through dejarTrazaYLanzarExcepcion with a stage code: 0 for a disallowed
   * environment, 2 for schema errors and 3 when no user details were loaded.
   */
  @Autowired
  FraccAuthenticationProviderHelper fraccAuthenticationProviderHelper;

  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException
  {
    final String metodo = "authenticate";
    Traza.entradaMetodo("FRACC.SEG", FraccLoginAuthenticationProvider.class, metodo);

    // Antes de hacer nada, miro si estamos en un entorno de desarrollo o pruebas
    if(!"DESARROLLO".equals(DevHelper.getEntorno())
        && !"FORMACIONYPRUEBAS".equals(DevHelper.getEntorno())
        && !"PREPRODUCCION".equals(DevHelper.getEntorno())
        && !"LOCAL".equals(DevHelper.getEntorno()))
    {
      // Si no estamos en uno de esos entornos no se permite la autenticación solo con login
      fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(0, messages.getMessage("fracc.clases.seguridad.usuario.noEncontrado",
          "Usuario no encontrado para los datos introducidos"));
    }

    // The cast holds for any token that supports accepted, since supports admits
    // FraccAuthenticationToken and its subclasses.
    FraccAuthenticationToken tokenAuthenticationFracc = (FraccAuthenticationToken) authentication;
    String login = (String) tokenAuthenticationFracc.getPrincipal();
    String acronimoApp = tokenAuthenticationFracc.getAcronimoAplicacion();
    String nombreSubapp = tokenAuthenticationFracc.getSubaplicacion().getNombre();
    
    // The schema is switched only when the subapplication mechanism is configured and this
    // subapplication is multi-schema, before the user lookup, so the lookup runs against that
    // schema.
    if(SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() && SubaplicacionesHelper.usaMultiesquema(nombreSubapp))
    {
        // aplicamos el esquema de la subaplicación
        try
        {
          aplicarEsquemas(login, new Subaplicacion(nombreSubapp));
        }
        catch (ExcepcionTecnicaAccesoRecursos e)
        {
          // The resource-access exception is caught before ExcepcionTecnica, so it gets its own
          // message, but both are reported with the same code 2.
          fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(2, "Error de acceso a recursos al aplicar el esquema para la subapliacion " + nombreSubapp, e);
        }
        catch (ExcepcionTecnica e)
        {
          fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(2, "Se ha producido una excepción al aplicar el esquema para la subapliacion " + nombreSubapp, e);
        }

    }

    FraccUserDetails fraccUserDetails = null;
    try
    {
      // buscar los detalles de usuario con el login y el nombre de la aplicacion
      fraccUserDetails = fraccUserDetailsService.loadUserByUsername(login, acronimoApp);
    }
    catch (UsernameNotFoundException unfe)
    {
      // Extra data attached to the not-found exception. The application id comes from
      // ContextoFraccHelper, not from the acronym read from the incoming token.
      Map<String, Object>  datosAdicionalesExcepciones = new HashMap<String, Object>(); 
      datosAdicionalesExcepciones.put("EST_GES_TOKEN", ContextoFraccHelper.getTokenUsuario());
      datosAdicionalesExcepciones.put("EST_GES_LOGIN_USUARIO", login);
      datosAdicionalesExcepciones.put("EST_GES_ID_APLICACION",ContextoFraccHelper.getAcronimoAplicacion());
      datosAdicionalesExcepciones.put("EST_GES_NOMBRE_SUBAPLICACION", nombreSubapp);

      // If controlarUsuarioNoExistente returns instead of throwing, fraccUserDetails stays null
      // and the check below reports it with code 3.
      controlarUsuarioNoExistente(new FraccUserNotFoundException(messages.getMessage("fracc.clases.seguridad.usuario.noEncontrado",
          "Usuario no encontrado para los datos introducidos"),datosAdicionalesExcepciones));

    }
    if (fraccUserDetails == null)
    {
      fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(3, messages.getMessage("fracc.clases.seguridad.usuario.noEncontrado",
          "Usuario no encontrado para los datos introducidos"));
    }

    // For web logins the session id comes from the request details. Otherwise it is copied from
    // the incoming token's FraccUserDetails.
    if (tokenAuthenticationFracc.getDetails() instanceof WebAuthenticationDetails)
    {
      fraccUserDetails.setIdSesionWeb(((WebAuthenticationDetails) tokenAuthenticationFracc.getDetails()).getSessionId());
    }
    else
    {
      fraccUserDetails.setIdSesionWeb(tokenAuthenticationFracc.getDetallesUsuario().getIdSesionWeb());
    }

    // This class leaves the hook empty, so subclasses can add rejection rules that run before the
    // result token is built.
    controlesAdicionalesDeAutenticacion(fraccUserDetails, tokenAuthenticationFracc);

    // The token argument is null and the principal is the login. Of the incoming token's contexts,
    // only the web one is copied to the result.
    FraccLoginAuthenticationToken tokenAutenticacionConLogin = new FraccLoginAuthenticationToken(login, null, acronimoApp, fraccUserDetails.getAuthorities());
    tokenAutenticacionConLogin.setDetails(fraccUserDetails);
    tokenAutenticacionConLogin.setContextoFraccSesionWeb(tokenAuthenticationFracc.getContextoFraccSesionWeb());
    Traza.salidaMetodo("FRACC.SEG", FraccLoginAuthenticationProvider.class, metodo);
    return tokenAutenticacionConLogin;
  }

  @Override
  public boolean supports(Class<? extends Object> authentication)
  {
    // Any FraccAuthenticationToken subclass is accepted, so this provider receives every FRACC
    // token the manager routes to it.
    return (FraccAuthenticationToken.class.isAssignableFrom(authentication));
  }

  /**
   * An empty hook, so login-only authentication applies no checks beyond finding the user.
   */
  @Override
  protected void controlesAdicionalesDeAutenticacion(FraccUserDetails usuarioFracc, FraccAuthenticationToken authentication) throws AuthenticationException
  {

  }

  /**
   * An empty override, so this provider adds no request details itself.
   */
  protected void setDetails(HttpServletRequest request, FraccAuthenticationToken authRequest, String aplicacion)
  {
  }

}
