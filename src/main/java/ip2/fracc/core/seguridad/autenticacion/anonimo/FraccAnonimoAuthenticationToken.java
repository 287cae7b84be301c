package ip2.fracc.core.seguridad.autenticacion.anonimo;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ComparadorContextoFracc;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesion;
import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.core.contexto.ContextoFraccSesionBatch;
import ip2.fracc.core.contexto.ContextoFraccSesionJms;
import ip2.fracc.core.contexto.ContextoFraccSesionServicioWeb;
import ip2.fracc.core.contexto.ContextoFraccSesionWeb;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.core.seguridad.autenticacion.IFraccAuthenticationToken;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;

/**
 * FraccAnonimoAuthenticationToken, por herencia de AnonymousAuthenticationToken (véase javadoc correspondiente), es el token de
 * autenticación anónima de FRACC y mantiene los contextos de sesión FRACC del usuario.
 * 
 */

public class FraccAnonimoAuthenticationToken extends AnonymousAuthenticationToken implements IFraccAuthenticationToken
{

  /**
   * Key used by the no-argument constructor. Only its hashCode is kept in keyHash, and equals
   * compares that value.
   */
  private static final String KEY_TOKEN_ARRANQUE = "arranque";

  private static final long serialVersionUID = 1L;

  /**
   * acrónimo de la aplicación. Este campo se obtiene del componente de configuración al construir el token
   */
  protected String acronimoAplicacion;
  
  /**
   * TreeMap que almecena por cada subaplicación que use el usuario el contexto de la aplicación fracc correspondiente
   */
  protected TreeMap<String, ContextoFraccSesion> contextosFracc = null;
  
  private Object principal;
  private int keyHash;
  
  public FraccAnonimoAuthenticationToken()
  {
    // Passes a non-empty key, principal and single authority, so the checks in the other
    // constructor succeed and every field gets set.
    this(KEY_TOKEN_ARRANQUE, "usuarioAnonimoFracc", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS"));
    // En nuestro caso creamos de nuevo el TreeMap de contextos vacío
    contextosFracc = new TreeMap<String, ContextoFraccSesion>(new ComparadorContextoFracc());
    setAuthenticated(true);
  }

  /**
   * Rejects a null or empty key or principal, and null or empty authorities, with
   * IllegalArgumentException. The superclass constructor runs before the check, because Java
   * requires super(...) to come first.
   */
  public FraccAnonimoAuthenticationToken(String key, Object principal, Collection<? extends GrantedAuthority> authorities)
  {
    super(key, principal, authorities);
    
    // The principal is compared with "" through equals, so a principal that is not a String is
    // never treated as empty.
    if ((key != null) && !"".equals(key) && (principal != null) && !"".equals(principal) && (authorities != null) && !authorities.isEmpty())
    {
      // En nuestro caso creamos el TreeMap y añadimos el ContextoFraccSesionArranque para poder siempre tener información de contexto
      contextosFracc = new TreeMap<String, ContextoFraccSesion>(new ComparadorContextoFracc());
      // Nothing is put into the new map here, so contextosFracc starts empty. getContextoAplicable
      // covers that case with the Spring bean.
      ContextoFraccHelper.aniadirContextoFraccSesionArranqueAContextoSeguridadSpring();
      // Only the hash of the key is stored. Two keys with the same hashCode count as equal in
      // equals.
      keyHash = key.hashCode();
      this.principal = principal;
      try
      {
        // Any exception while reading APLICACION is logged as a warning and replaced by a
        // placeholder acronym, so a configuration failure never aborts construction.
        setAcronimoAplicacion(ComponenteConfiguracion.getInstancia().getParametro("APLICACION"));        
      }
      catch (Exception e)
      {
        Traza.warn("FRACC.SEG", FraccAnonimoAuthenticationToken.class, "new FraccAnonimoAuthenticationToken()", "Ocurrió un problema al acceder al obtener el acrónimo con el componente de configuración", e);
        setAcronimoAplicacion("¿-?");
      }
      // The token is marked authenticated only after every field has been set.
      super.setAuthenticated(true);
    }
    else
    {
      throw new IllegalArgumentException("El constructor no permiter valores nulos o cadenas vacías");
    }
	  
  }

  /**
   * @return the acronimoAplicacion
   */
  @Override
  public String getAcronimoAplicacion()
  {
    return acronimoAplicacion;
  }

  /**
   * @param acronimoAplicacion the acronimoAplicacion to set
   */
  @Override
  public void setAcronimoAplicacion(String acronimoAplicacion)
  {
    this.acronimoAplicacion = acronimoAplicacion;
  }
  
  @Override
  public Subaplicacion getSubaplicacion()
  {
    // Uses the active context, so an empty map falls back to the Spring bean as in
    // getContextoAplicable.
    return getContextoAplicable().getSubaplicacion();
  }

  /**
   * Devuelve el objeto de seguridad con los detalles del usuario autenticado
   * 
   * @return detalles del usuario, o null si no son de tipo FraccUserDetails
   */
  @Override
  public FraccUserDetails getDetallesUsuario()
  {
    // Returns null when no details were set or when they are of any other type.
    return (getDetails() instanceof FraccUserDetails ? (FraccUserDetails) getDetails() : null);
  }

  /**
   * Método que devuelve el contexto de ejecución activo
   */
  @Override
  public ContextoFraccSesion getContextoAplicable()
  {
    ContextoFraccSesion contextoAplicable = null;
    // The active context is the first entry under ComparadorContextoFracc ordering, not the one
    // added most recently.
    Map.Entry<String, ContextoFraccSesion> entradaContextos = contextosFracc.firstEntry();
    if (entradaContextos == null)
    {
      // With no contexts, the Spring bean "contextoFraccSesionArranque" is used. The cast throws
      // ClassCastException if that bean has another type.
      contextoAplicable = (ContextoFraccSesionArranque) ContextoAplicacionSpringHelper.getBean("contextoFraccSesionArranque");
    }
    else
    {
      contextoAplicable = entradaContextos.getValue();
    }
    return contextoAplicable;
  }

  /**
   * @return the contextosFracc
   */
  @Override
  public TreeMap<String, ContextoFraccSesion> getContextosFracc()
  {
    // Creates the map on first access if it is still null, using the same comparator as the
    // constructors. The other accessors use the field directly.
    if (contextosFracc == null)
    {
      contextosFracc = new TreeMap<String, ContextoFraccSesion>(new ComparadorContextoFracc());
    }
    return contextosFracc;
  }
  
  /**
   * Añade el contexto pasado al arreglo de objetos que mantiene la sesión.
   * Si ya hubiera un objeto en la posición pasada lo supera.
   * 
   * @param claveContexto clave del contexto
   * @param contexto contexto que se añade
   */
  @Override
  public void setContextoFraccSesion(String claveContexto, ContextoFraccSesion contexto){
    // An existing entry under the same key is replaced. Its position follows
    // ComparadorContextoFracc, not insertion order.
    contextosFracc.put(claveContexto, contexto);
  }
  
  /**
   * Añade el contexto de sesión web al arreglo de objetos que mantiene la sesión.
   * Si ya hubiera un objeto en la posición del contexto web lo supera.
   * 
   * @param contextoWeb  contexto de la sesión web
   */
  @Override
  public void setContextoFraccSesionWeb(ContextoFraccSesionWeb contextoWeb){
    setContextoFraccSesion("CONTEXTO_FRACC_SESION_WEB",contextoWeb);
  }
  
  /**
   * Añade el contexto de sesión MDB JMS al arreglo de objetos que mantiene la sesión.
   * Si ya hubiera un objeto en la posición del contexto MDB JMS lo supera.
   * 
   * @param contextoJmd  contexto de la sesión MDB JMS
   */
  @Override
  public void setContextoFraccSesionJms(ContextoFraccSesionJms contextoJmd){
    setContextoFraccSesion("CONTEXTO_FRACC_SESION_JMS",contextoJmd);
  }
  

  /**
   * Añade el contexto de sesión de servicio web al arreglo de objetos que mantiene la sesión.
   * Si ya hubiera un objeto en la posición del contexto de servicios web lo supera.
   * 
   * @param contextoSW  contexto de la sesión de servicio web
   */
  @Override
  public void setContextoFraccSesionServicioWeb(ContextoFraccSesionServicioWeb contextoSW){
    setContextoFraccSesion("CONTEXTO_FRACC_SESION_BATCH",contextoSW);
  }
  
  /**
   * Añade el contexto de sesión batch de la aplicación mantiene la sesión
   * Si ya hubiera un objeto en la posición del contexto de sesión batch lo supera.
   * 
   * @param contextoBatch con el contexto de sesión batch de FRACC
   */
  @Override
  public void setContextoFraccSesionBatch(ContextoFraccSesionBatch contextoBatch){
    setContextoFraccSesion("CONTEXTO_FRACC_SESION_SERVICIO_WEB",contextoBatch);
  }
  
  /**
   * Añade el contexto de arranaque de la aplicación
   * Si ya hubiera un objeto en la posición del contexto de arranque lo supera.
   * 
   * @param contextoArranque con el contexto de arranque de FRACC
   */
  @Override
  public void setContextoFraccSesionArranque(ContextoFraccSesionArranque contextoArranque){
    setContextoFraccSesion("CONTEXTO_FRACC_SESION_ARRANQUE",contextoArranque);
  }
  
  /**
   * Recupera un objeto contexto.
   * 
   * @param  claveContexto clave del contexto de la sesión de FRACC
   * @return  ContextoFraccSesion,  contexto correspondiente a la clave
   */
  @Override
  public ContextoFraccSesion getContextoFraccSesion(String claveContexto){
    // Returns null when nothing is stored under the key.
    return contextosFracc.get(claveContexto);
  }
  
  /**
   * Recupera el contexto de sesión web.
   * 
   * @return  contexto
   */
  @Override
  public ContextoFraccSesionWeb getContextoFraccSesionWeb() {
    // The cast throws ClassCastException if another context type was stored under this key through
    // setContextoFraccSesion.
    return (ContextoFraccSesionWeb) getContextoFraccSesion("CONTEXTO_FRACC_SESION_WEB");
  }
  
  /**
   * Recupera el contexto de sesión MDB JMS.
   * 
   * @return  contexto
   */
  @Override
  public ContextoFraccSesionJms getContextoFraccSesionJms() {
    return (ContextoFraccSesionJms) getContextoFraccSesion("CONTEXTO_FRACC_SESION_JMS");
  }
  
  /**
   * Recupera el contexto de sesión de servicios web.
   * 
   * @return  contexto
   */
  @Override
  public ContextoFraccSesionServicioWeb getContextoFraccSesionServicioWeb() {
    return (ContextoFraccSesionServicioWeb) getContextoFraccSesion("CONTEXTO_FRACC_SESION_BATCH");
  }

  /**
   * Recupera el contexto de sesión batch.
   * 
   * @return  contexto
   */
  @Override
  public ContextoFraccSesionBatch getContextoFraccSesionBatch() {
    return (ContextoFraccSesionBatch) getContextoFraccSesion("CONTEXTO_FRACC_SESION_SERVICIO_WEB");
  }

  /**
   * Recupera el contexto de arranque.
   * 
   * @return  contexto
   */
  @Override
  public ContextoFraccSesionArranque getContextoFraccSesionArranque() {
    // Returns null until an arranque context is stored. The constructors do not put one in the
    // map.
    return (ContextoFraccSesionArranque) getContextoFraccSesion("CONTEXTO_FRACC_SESION_ARRANQUE");
  }
 
  /**
   * Borra el ContextoFraccSesion y lo devuelve.
   * 
   * Si no se encuentra el contexto se devuelve null.
   * 
   * @param claveContexto clave del contexto que se quiere borrar
   * @return  ContextoFraccSesion que se borro.
   */
  @Override
  public ContextoFraccSesion deleteContextoFraccSesion(String claveContexto){
    // Returns null when the key is absent, leaving the map unchanged.
    return contextosFracc.remove(claveContexto);
  }
  
  /**
   * Borra el contexto de sesión web.
   * 
   * Si no se encuentra el contexto se devuelve null.
   * 
   * @return  ContextoFraccSesionWeb que se borro.
   */
  @Override
  public ContextoFraccSesionWeb deleteContextoFraccSesionWeb(){
    return (ContextoFraccSesionWeb) (deleteContextoFraccSesion("CONTEXTO_FRACC_SESION_WEB"));
  }
  
  /**
   * Borra el contexto de sesión MDB JMS.
   * 
   * Si no se encuentra el contexto se devuelve null.
   * 
   * @return  ContextoFraccSesionJMS que se borro.
   */
  @Override
  public ContextoFraccSesionJms deleteContextoFraccSesionJms(){
    return (ContextoFraccSesionJms) (deleteContextoFraccSesion("CONTEXTO_FRACC_SESION_JMS"));
  }
  
  /**
   * Borra el contexto de sesión de servicios webs.
   * 
   * Si no se encuentra el contexto se devuelve null.
   * 
   * @return  ContextoFraccSesionServicioWeb que se borro.
   */
  @Override
  public ContextoFraccSesionServicioWeb deleteContextoFraccSesionServicioWeb(){
    return (ContextoFraccSesionServicioWeb) (deleteContextoFraccSesion("CONTEXTO_FRACC_SESION_BATCH"));
  }
  
  /**
   * Borra el contexto de sesión batch.
   * 
   * Si no se encuentra el contexto se devuelve null.
   * 
   * @return  ContextoFraccSesionBatch que se borro.
   */
  @Override
  public ContextoFraccSesionBatch deleteContextoFraccSesionBatch(){
    return (ContextoFraccSesionBatch) (deleteContextoFraccSesion("CONTEXTO_FRACC_SESION_SERVICIO_WEB"));
  }

  
  public Object getCredentials()
  {
    // An anonymous token has no credentials, so an empty string is always returned.
    return "";
  }

  @Override
  public Object getPrincipal()
  {
    // Returns the principal stored by the checking constructor in this class's own field.
    return this.principal;
  }
  public int getKeyHash()
  {
    return this.keyHash;
  }

  @Override
  public boolean equals(Object obj)
  {
    // Superclass equality is checked first, then the stored key hash. The contexts and the acronym
    // are not compared.
    if (!super.equals(obj)) return false;
    if (obj instanceof FraccAnonimoAuthenticationToken)
    {
      FraccAnonimoAuthenticationToken test = (FraccAnonimoAuthenticationToken) obj;
      if (this.getKeyHash() != test.getKeyHash()) return false;
      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // The reflection hash includes every non-static, non-transient field, contextosFracc among
    // them, so the value changes whenever a context is added or removed.
    return HashCodeBuilder.reflectionHashCode(this);
  }
}
