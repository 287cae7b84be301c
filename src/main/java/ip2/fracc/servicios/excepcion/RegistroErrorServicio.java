package ip2.fracc.servicios.excepcion;

import ip2.fracc.dominio.excepciones.RegistroError;

import java.util.Collection;

import org.springframework.transaction.annotation.Transactional;

/**
 * Every method runs in a transaction with default settings. The implementation repeats the
 * annotation.
 */
@Transactional
public interface RegistroErrorServicio {
  /**
   * Devuelve un registro error.
   * 
   * @param id
   * @return
   */
  RegistroError getRegistro(Long id);
  
  /**
   * Añade un registro error.
   * 
   * @param error
   */
  void addRegistro(RegistroError error);
  
  /**
   * Elimina un registro error.
   * 
   * @param id
   */
  void eliminaRegistro(Long id);
  
  /**
   * Modifica un registro error.
   * 
   * @param error
   */
  void modificaRegistro(RegistroError error);
  
  /**
   * Devuelve todos los registros errores guardados.
   * 
   * @return
   */
  Collection<RegistroError> getLista();
}
