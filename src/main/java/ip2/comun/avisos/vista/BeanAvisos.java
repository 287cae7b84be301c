package ip2.comun.avisos.vista;

import ip2.comun.avisos.negocio.Aviso;

import java.util.Collection;

/**
 * Esta clase es un Java Bean que encapsula una colección con los avisos de usuario que
 * se mostrarán en la siguiente página web. Para utilizarla en una acción basta con
 * recuperar el bean con
 *<code>beanAvisos=(BeanAvisos)httpServletRequest.getAttribute("beanAvisos");</code>
 * y añadir un nuevo aviso con<code>beanAvisos.getAvisos().add(aviso)</code>.
 */
public class BeanAvisos {
  /** <code>Collection</code> con los avisos de usuario pendientes de mostrar. */
  Collection<Aviso> avisos;

  /** Inicializa el <code>Collection</code> de avisos. */
  public void setAvisos(Collection<Aviso> avisos) {
      // The collection is stored as given, not copied, so notices added through getAvisos go into
      // the caller's own collection.
      this.avisos = avisos;
  }

  /** Devuelve los avisos con los mensajes de usuario pendientes. */
  public Collection<Aviso> getAvisos() {
      // Returns null until setAvisos is called; TagAvisos checks for that case.
      return avisos;
  }
}
