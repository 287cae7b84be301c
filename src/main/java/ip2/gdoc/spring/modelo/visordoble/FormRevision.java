package ip2.gdoc.spring.modelo.visordoble;

import java.io.Serializable;

/**
* Modelo para el Formulario de Revión.
*/
public class FormRevision implements Serializable {
  /**
   * Fixed version id. Changing it breaks deserialization of instances serialized earlier.
   */
  private static final long serialVersionUID = 5596920626954614069L;

  // idDocs en Base64 o String base;
  private String idDoc;
  // Almacena el indicativo de revision o estado si desfavorable '0', favorable '1' o pendiente '2'.
  private String idRevision;
  // String de la descripcion de los motivos de revision.
  private String descRevision;

  public String getIdDoc() {
      return idDoc;
  }
  public void setIdDoc(String idDoc) {
      this.idDoc = idDoc;
  }
  public String getIdRevision() {
      return idRevision;
  }
  /**
   * Any string is stored here; the '0', '1' and '2' codes are not checked in this class.
   */
  public void setIdRevision(String idRevision) {
      this.idRevision = idRevision;
  }
  public String getDescRevision() {
      return descRevision;
  }
  public void setDescRevision(String descRevision) {
      this.descRevision = descRevision;
  }
}
