package ip2.comun.subaplicaciones.negocio;

import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Value object identified only by its id. Two instances with the same id are equal and hash alike.
 */
public class Esquema implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Alias del esquema que representa a todos los esquemas a los que pueda acceder el usuario.
   */
  public static final String ALIAS_TODOS_LOS_ESQUEMAS = "todosEsquemas";

  /**
   * Alias del esquema que representa al esquema de arranque de la subaplicación.
   */
  public static final String ALIAS_ESQUEMA_ARRANQUE = "esquemaArranque";

  /**
   * Nombre de esquema comodín para el caso de una subaplicación configurada como mono esquema.
   */
  public static final String ALIAS_MONO_ESQUEMA = "MONOESQUEMA";

  private String id;

  public Esquema(String id) {
    super();
    // id must not be null, because equals and hashCode dereference it.
    DevHelper.comprobarArgumentosNulos(new String[] {"id"},
                                       new Object[] {id},
                                       "new Esquema()");
    this.id = id;
  }

  public String getId() {
    return id;
  }

  @Override
  public boolean equals(Object esquema) {
    boolean igual = false;
    if (esquema instanceof Esquema) {
      Esquema esquemaComparado = (Esquema)esquema;
      igual = this.getId().equals(esquemaComparado.getId());
    }
    return igual;
  }

  @Override
  public int hashCode() {
    return this.id.hashCode();
  }
  @Override
  public String toString() {
    return new StringBuilder("{").
                   append(this.getClass().getName()).append(" >>> [").
                           append(ToStringBuilder.reflectionToString(this)).
                                                 append("]}").toString();


  }
}
