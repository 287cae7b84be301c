package ip2.fracc.control.ajax;

import java.io.Serializable;

/**
 * Respuesta ajax
 */
public class RespuestaAjax implements Serializable {

  /** serialVersionUID. */
  private static final long serialVersionUID = 1L;
  /** informaci&oacute;n de la operaci&oacute;n. */
  private String infoOperacion;
  /** datos recuperados. */
  private Serializable datos;

  /** Constructor por defecto. */
  public RespuestaAjax() {
    super();
  }
  public String getInfoOperacion() {
    return infoOperacion;
  }
  public void setInfoOperacion(String infoOperacion) {
    this.infoOperacion = infoOperacion;
  }
  public Serializable getDatos() {
    return datos;
  }
  public void setDatos(Serializable datos) {
    this.datos = datos;
  }
  /**
   * Metodo con parametro object.
   * Deprecated, usar {@link RespuestaAjax#setDatos(Serializable)} en su lugar
   *
   * @param datos objeto a cargar en RespuestaAjax
   */
  @Deprecated
  public void setDatos(Object datos) {
    // A value that is not Serializable fails here with ClassCastException, while null passes
    // through. Callers with a Serializable static type bind to the other overload.
    this.setDatos((Serializable)datos);
  }


}
