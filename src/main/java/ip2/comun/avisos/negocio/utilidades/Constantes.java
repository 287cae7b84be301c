/*
 * Holds deprecated static string constants, four one-letter format codes and three JavaScript
 * library paths, which callers read directly without creating any instance.
 */
package ip2.comun.avisos.negocio.utilidades;

public class Constantes {
  /**
   * The private constructor stops instantiation, since the class only carries static constants.
   */
  private Constantes() {}
  
  /** @deprecated */
  @Deprecated
  public static final String FORMATO_ALFANUMERICO = "A";
  /** @deprecated */
  @Deprecated
  public static final String FORMATO_NUMERICO = "N";
  /** @deprecated */
  @Deprecated
  public static final String FORMATO_FECHA = "F";
  /** @deprecated */
  @Deprecated
  public static final String FORMATO_FECHA_HORA = "R";
  /** @deprecated */
  @Deprecated
  public static final String LIBRERIA_CFORMULARIO = "/js/CFormulario.js";
  /** @deprecated */
  @Deprecated
  public static final String LIBRERIA_MENSAJES = "/js/mensajes.js";
  /** @deprecated */
  @Deprecated
  public static final String LIBRERIA_AVISOSUSUARIO = "/js/avisosUsuario.js";
}
