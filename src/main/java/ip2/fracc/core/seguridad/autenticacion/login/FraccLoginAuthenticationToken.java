package ip2.fracc.core.seguridad.autenticacion.login;

import ip2.fracc.core.contexto.ContextoFraccSesion;
import ip2.fracc.core.seguridad.autenticacion.FraccUsuarioAuthenticationToken;

import java.util.Collection;
import java.util.TreeMap;

import org.springframework.security.core.GrantedAuthority;

/**
 * Clase que implementa el autenticacion de usuarios con el login y la aplicacion de entrada
 * 
 *
 */
public class FraccLoginAuthenticationToken extends FraccUsuarioAuthenticationToken
{

  private static final long serialVersionUID = 1L;
  
  public static final String SIN_PASSWORD = "SIN_PASSWORD";
  /**
   * 
   * @param login
   * @param token
   * @param acronimoAplicacion
   * @param authorities
   */
  public FraccLoginAuthenticationToken(String login, String token, String acronimoAplicacion,
      Collection<? extends GrantedAuthority> authorities)
  {
    // FraccLoginAuthenticationProvider uses this constructor, with a null token and the loaded
    // user's authorities.
    super(login, token, acronimoAplicacion, authorities);
  }
  
  /**
   * 
   * @param login
   * @param token
   * @param acronimoAplicacion
   * @param authorities
   * @param contextosFracc
   */
  public FraccLoginAuthenticationToken(String login, String token, String acronimoAplicacion, Collection<? extends GrantedAuthority> authorities, TreeMap<String, ContextoFraccSesion> contextosFracc)
  {
    // Every constructor passes its arguments unchanged to FraccUsuarioAuthenticationToken. This
    // class adds no state or checks of its own.
    super(login, token, acronimoAplicacion, authorities, contextosFracc);
  }

  /**
   * 
   * @param login
   * @param token
   * @param acronimoAplicacion
   * @param contexto
   */
  public FraccLoginAuthenticationToken(String login, String token, String acronimoAplicacion, ContextoFraccSesion contexto)
  {
    super(login, token, acronimoAplicacion, contexto);
  }
  
  /**
   * 
   * @param login
   * @param token
   * @param acronimoAplicacion
   * @param contextosFracc
   */
  public FraccLoginAuthenticationToken(String login, String token, String acronimoAplicacion, TreeMap<String, ContextoFraccSesion> contextosFracc)
  {
    // Takes a ready-made map of contexts instead of building one from a single context.
    super(login, token, acronimoAplicacion, contextosFracc);
  }
  
  
  /**
   * 
   * @param login
   * @param token
   * @param acronimoAplicacion
   */
  public FraccLoginAuthenticationToken(String login, String token, String acronimoAplicacion)
  {
    super(login, token, acronimoAplicacion);
  }
}
