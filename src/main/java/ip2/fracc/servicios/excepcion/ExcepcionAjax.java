package ip2.fracc.servicios.excepcion;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.mensajes.negocio.Mensaje;

/**
 * Excepción lanzada en aquellas peticiones AJAX que lo requieran y sea necesario. <br>
 * Indica mediante "tipoRespuesta" el tipo de respuesta a devolver.
 */
public class ExcepcionAjax extends ExcepcionIP2 {

  private static final long serialVersionUID = 1L;

  /**
   * Tells the AJAX handler which kind of response to build for this exception. The thrower chooses
   * it.
   */
  public enum TipoRespuesta{
    TIPO_RESPUESTA_HTML_DESTINO_EXCEPCION,
    TIPO_RESPUESTA_HTML_INFO_EXCEPCION,
    TIPO_RESPUESTA_TEXTO_MENSAJE_EXCEPCION;
  };

  /**
   * Stays null for every constructor without a TipoRespuesta parameter, so readers must handle
   * null.
   */
  private TipoRespuesta tipoRespuesta = null;

  /**
   * Construye una excepción implícita con todos los parámetros
   * @param codigo
   * @param claseEx
   * @param metodoEx
   * @param argumentosMetodoEx
   * @param tipoRespuesta
   * @param infoAdicional
   */
  public ExcepcionAjax(String codigo, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, TipoRespuesta tipoRespuesta, String infoAdicional){
    // Java allows only one this(...) or super(...) call. The typed constructors therefore delegate
    // to an untyped one and set the response type afterwards.
    this(new Mensaje(codigo), claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
    setTipoRespuesta (tipoRespuesta);
  }
  
  /**
   * Construye una excepción implícita con todos los parámetros
   * @param codigo
   * @param atributosMensaje  Atributos que contendrá el mensaje
   * @param claseEx
   * @param metodoEx
   * @param argumentosMetodoEx
   * @param tipoRespuesta
   * @param infoAdicional
   */
  public ExcepcionAjax(String codigo, String[] atributosMensaje, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, TipoRespuesta tipoRespuesta, String infoAdicional){
    // Same pattern as above, but the Mensaje is built with its message attributes.
    this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
    setTipoRespuesta (tipoRespuesta);
  }
  
  /**
   * Construye una excepción implícita con el código de mensaje y parametros de llamada
   * @param mensaje        Mensaje que contendrá la excepción
   * @param claseEx        Clase que produce la excepción
   * @param metodoEx       Método que produce la excepción
   * @param argumentosMetodoEx Argumentos de lamada al método
   * @param tipoRespuesta
   * @param infoAdicional  Información adicional
   */
  public ExcepcionAjax(Mensaje mensaje, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, TipoRespuesta tipoRespuesta, String infoAdicional){
    // Goes straight to the parent constructor, then records the response type.
    super (mensaje, claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
    setTipoRespuesta (tipoRespuesta);
  }

  /**
   * Construye una excepción implícita con el código de mensaje
   * @param mensaje        Mensaje que contendrá la excepción
   * @param claseEx        Clase que produce la excepción
   * @param metodoEx       Método que produce la excepción
   * @param tipoRespuesta
   * @param infoAdicional  Información adicional
   */
  public ExcepcionAjax(Mensaje mensaje, String claseEx, String metodoEx,
      TipoRespuesta tipoRespuesta, String infoAdicional){
    super (mensaje, claseEx, metodoEx, infoAdicional);
    setTipoRespuesta (tipoRespuesta);
  }

  /**
   * Construye una excepción implícita con todos los parámetros
   * @param codigo
   * @param claseEx
   * @param metodoEx
   * @param tipoRespuesta
   * @param infoAdicional
   */
  public ExcepcionAjax(String codigo, String claseEx, String metodoEx, TipoRespuesta tipoRespuesta, String infoAdicional){
    // Wraps the code in a Mensaje and reuses the Mensaje overload, which already sets the response
    // type.
    this(new Mensaje(codigo), claseEx, metodoEx, tipoRespuesta, infoAdicional);
  }

  /**
   * Construye una excepción implícita con todos los parámetros
   * @param codigo
   * @param atributosMensaje
   * @param claseEx
   * @param metodoEx
   * @param tipoRespuesta
   * @param infoAdicional
   */
  public ExcepcionAjax(String codigo, String[] atributosMensaje, String claseEx, String metodoEx, TipoRespuesta tipoRespuesta,
      String infoAdicional){
    // Wraps the code and attributes in a Mensaje. The Mensaje overload sets the response type.
    this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, tipoRespuesta, infoAdicional);
  }

  /**
   * Construye una excepción implícita con todos los parámetros
   * @param codigo
   * @param claseEx
   * @param metodoEx
   * @param excepcionEncapsulada
   * @param tipoRespuesta
   * @param infoAdicional
   */
  public ExcepcionAjax(String codigo, String claseEx, String metodoEx,
      Throwable excepcionEncapsulada, TipoRespuesta tipoRespuesta, String infoAdicional){
    // A bare null in the fourth argument matches both the Object[] and the Throwable overloads and
    // will not compile. Cast it to pick one.
    this(new Mensaje(codigo), claseEx, metodoEx, excepcionEncapsulada, tipoRespuesta, infoAdicional);
  }

  /**
   * Construye una excepción implícita con todos los parámetros
   * @param codigo
   * @param atributosMensaje
   * @param claseEx
   * @param metodoEx
   * @param excepcionEncapsulada
   * @param tipoRespuesta
   * @param infoAdicional
   */
  public ExcepcionAjax(String codigo, String[] atributosMensaje, String claseEx, String metodoEx,
      Throwable excepcionEncapsulada, TipoRespuesta tipoRespuesta, String infoAdicional){
    this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, excepcionEncapsulada, tipoRespuesta,
        infoAdicional);
  }

  /**
   * Construye una excepción implícita con todos los parámetros
   * @param codigo
   * @param claseEx
   * @param metodoEx
   * @param argumentosMetodoEx
   * @param excepcionEncapsulada
   * @param tipoRespuesta
   * @param infoAdicional
   */
  public ExcepcionAjax(String codigo, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, TipoRespuesta tipoRespuesta, String infoAdicional){
    // Same as above, but also carries the call arguments and the wrapped cause.
    this(new Mensaje(codigo), claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, tipoRespuesta, infoAdicional);
  }

  /**
   * Construye una excepción implícita con todos los parámetros
   * @param codigo
   * @param atributosMensaje
   * @param claseEx
   * @param metodoEx
   * @param argumentosMetodoEx
   * @param excepcionEncapsulada
   * @param tipoRespuesta
   * @param infoAdicional
   */
  public ExcepcionAjax(String codigo, String[] atributosMensaje, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, TipoRespuesta tipoRespuesta, String infoAdicional){
    this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, tipoRespuesta, infoAdicional);
  }

  /**
   * Construye una excepción implícita con el código de mensaje y parametros de llamada.
   * @param mensaje        Mensaje que contendrá la excepción
   * @param claseEx        Clase que produce la excepción
   * @param metodoEx       Método que produce la excepción
   * @param argumentosMetodoEx Argumentos de lamada al método
   * @param excepcionEncapsulada  Excepción encapsulada
   * @param tipoRespuesta
   * @param infoAdicional  Información adicional
   */
  public ExcepcionAjax(Mensaje mensaje, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, TipoRespuesta tipoRespuesta, String infoAdicional){
    // Delegates to the untyped cause-carrying constructor, then sets the type.
    this(mensaje, claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    setTipoRespuesta (tipoRespuesta);
  }

  /**
   * Construye una excepción implícita. Sin parámetros
   * @param mensaje        Mensaje que contendrá la excepción
   * @param claseEx        Clase que produce la excepción
   * @param metodoEx       Método que produce la excepción
   * @param excepcionEncapsulada  Excepción encapsulada
   * @param tipoRespuesta
   * @param infoAdicional  Información adicional
   */
  public ExcepcionAjax(Mensaje mensaje, String claseEx, String metodoEx,
      Throwable excepcionEncapsulada, TipoRespuesta tipoRespuesta, String infoAdicional){
    // Same as above, without call arguments.
    this(mensaje, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
    setTipoRespuesta (tipoRespuesta);
  }

  /**
   * From here down, constructors set no response type. tipoRespuesta remains null unless
   * setTipoRespuesta is called.
   */
  public ExcepcionAjax(Mensaje mensaje, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, String infoAdicional){
    super (mensaje, claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
  }

  public ExcepcionAjax(Mensaje mensaje, String claseEx, String metodoEx,
      Throwable excepcionEncapsulada, String infoAdicional){
    super (mensaje, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
  }

  /**
   * A literal null as the fourth argument is ambiguous between Object[], Throwable and
   * TipoRespuesta. Cast it.
   */
  public ExcepcionAjax(Mensaje mensaje, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, String infoAdicional){
    super (mensaje, claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
  }

  public ExcepcionAjax(Mensaje mensaje, String claseEx, String metodoEx, String infoAdicional){
    super (mensaje, claseEx, metodoEx, infoAdicional);
  }

  /**
   * The string-code overloads below only build the Mensaje and delegate to the matching Mensaje
   * constructor.
   */
  public ExcepcionAjax(String codigo, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, String infoAdicional){
    this(new Mensaje(codigo), claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
  }

  public ExcepcionAjax(String codigo, String[] atributosMensaje,
      String claseEx, String metodoEx, Object[] argumentosMetodoEx, String infoAdicional){
    this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
  }

  public ExcepcionAjax(String codigo, String claseEx, String metodoEx,
      Throwable excepcionEncapsulada, String infoAdicional){
    this(new Mensaje(codigo), claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
  }

  public ExcepcionAjax(String codigo, String[] atributosMensaje,
      String claseEx, String metodoEx, Throwable excepcionEncapsulada, String infoAdicional){
    this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
  }

  public ExcepcionAjax(String codigo, String claseEx, String metodoEx,
      Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, String infoAdicional){
    this(new Mensaje(codigo), claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
  }

  public ExcepcionAjax(String codigo, String[] atributosMensaje,
      String claseEx, String metodoEx, Object[] argumentosMetodoEx,
      Throwable excepcionEncapsulada, String infoAdicional){
    this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada,
        infoAdicional);
  }

  public ExcepcionAjax(String codigo, String claseEx, String metodoEx, String infoAdicional){
    this(new Mensaje(codigo), claseEx, metodoEx, infoAdicional);
  }

  public ExcepcionAjax(String codigo, String[] atributosMensaje, String claseEx, String metodoEx, String infoAdicional){
    this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, infoAdicional);
  }

  public TipoRespuesta getTipoRespuesta() {
    return tipoRespuesta;
  }

  /**
   * Public, so the response type can be changed or set after construction.
   */
  public void setTipoRespuesta(TipoRespuesta tipoRespuesta) {
    this.tipoRespuesta = tipoRespuesta;
  }

}
