/*
 * Thin static layer over the FRACC session context that keeps no state of its own. Every getter
 * forwards straight to ContextoFraccHelper and returns its value unchanged, so attribute lookup,
 * the applicable subaplicación, the user, the client service token, the locale and user default
 * values all behave exactly as ContextoFraccHelper defines them, including when no session exists.
 * Only setAttribute adds logic, fetching the ContextoFraccSesion itself and writing to it only
 * when one is present. Being marked @Deprecated, calls can be replaced one for one with the
 * ContextoFraccHelper method named in each Javadoc.
 */
package ip2.comun.appsession.negocio;

import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.utilidades.traduccion.negocio.LocaleFRACC;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesion;

import java.io.Serializable;

/** Helper para el acceso a ContextoFraccHelper
 * @deprecated NO USAR -- employ {@link ContextoFraccHelper}
 */
@Deprecated
public class AppSessionHelper
{
  /** Prefijo de las claves con las que se almacenan los valores por defecto del usuario.*/
  public static final String ATRIBUTO_APPSESION_PREFIJO_VALORES_POR_DEFECTO_USUARIO = "USRVALORESDEFECTO_";

  /**
   * Every member is static, so the private constructor blocks instantiation from outside; the body
   * is just an empty statement.
   */
  private AppSessionHelper() {;}

  /** Equivale a {@link ContextoFraccSesion#setAtributo}, si hay contexto de sesión.
   * @param clave clave del atributo
   * @param valor valor del atributo
   * @deprecated NO USAR - employ {@link ContextoFraccHelper#getContextoFraccSesion()}
   */
  @Deprecated
  public static void setAttribute(Serializable clave, Serializable valor)
  {
    // Looked up on each call rather than cached, because the class holds no fields and the context
    // belongs to whatever session is current at call time.
    ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();
    // Without a session context the write is silently dropped: no exception is thrown and the
    // caller gets no signal that the value was not stored.
    if (contextoFracc!=null)
    {
      contextoFracc.setAtributo(clave, valor);
    }
  } // setAttribute()

  /** Equivale a {@link ContextoFraccHelper#getAtributo}
   * @param clave clave del atributo
   * @return el valor del atributo
   * @deprecated NO USAR - employ {@link ContextoFraccHelper#getAtributo}
   */
  @Deprecated
  public static Serializable getAttribute(Serializable clave)
  {
    // Unlike setAttribute there is no null guard here, so what a read returns without a session
    // context is decided entirely by ContextoFraccHelper.getAtributo.
    return ContextoFraccHelper.getAtributo(clave);
  } // getAttribute()

  /** Equivale a {@link ContextoFraccHelper#deleteAtributo}
   * @param clave clave del atributo
   * @deprecated NO USAR -- employ {@link ContextoFraccHelper#deleteAtributo}
   */
  @Deprecated
  public static void removeAttribute(Serializable clave)
  {
    ContextoFraccHelper.deleteAtributo(clave);
  } // removeAttribute()

  /** Equivale a {@link ContextoFraccHelper#getSubaplicacionAplicable()}
   * @return la subaplicación aplicable
   * @deprecated NO USAR -- employ {@link ContextoFraccHelper#getSubaplicacionAplicable()}
   */
  @Deprecated
  public static Subaplicacion getSubaplicacion()
  {
    return ContextoFraccHelper.getSubaplicacionAplicable();
  } // getSubaplicacion()

  /** Equivale a {@link ContextoFraccHelper#getUsuario()}
   * @return el usuario
   * @deprecated NO USAR -- employ {@link ContextoFraccHelper#getUsuario()}
   */
  @Deprecated
  public static Usuario getUsuario()
  {
    return ContextoFraccHelper.getUsuario();
  }

  /** Equivale a {@link ContextoFraccHelper#getTokenServicioAplicacionCliente()}
   * @return el token del servicio de la aplicación cliente
   * @deprecated NO USAR -- employ {@link ContextoFraccHelper#getTokenServicioAplicacionCliente()}
   */
  @Deprecated
  public static String getTokenServicioAplicacionCliente()
  {
    return ContextoFraccHelper.getTokenServicioAplicacionCliente();
  }

  /** Equivale a {@link ContextoFraccHelper#getLocaleFRACC()}
   * @return el LocaleFRACC
   * @deprecated NO USAR -- employ {@link ContextoFraccHelper#getLocaleFRACC()}
   */
  @Deprecated
  public static LocaleFRACC getLocaleFRACC()
  {
    return ContextoFraccHelper.getLocaleFRACC();
  }


  /**
   * Obtiene un valor por defecto de usuario.
   * @param codigo clave del valor por defecto
   * @return el valor por defecto del usuario
   * @deprecated NO USAR -- employ {@link ContextoFraccHelper#getValorDefectoUsuario(java.lang.String)}
   */
  @Deprecated
  public static String getValorDefectoUsuario(String codigo)
  {
    // The codigo is passed through as given.
    return ContextoFraccHelper.getValorDefectoUsuario(codigo);
  } // getValorDefectoUsuario()
}
