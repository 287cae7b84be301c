/*
 * Creates, reads, updates and deletes RegistroError entities through a container-injected JPA
 * EntityManager, each public method running in the Spring transaction declared on the class.
 * getRegistro is the lookup that the delete and update paths build on, so an unknown id fails the
 * same way in all three.
 */
package ip2.fracc.servicios.excepcion;

import ip2.fracc.dominio.excepciones.RegistroError;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service (value="registroErrorServicio")
@Transactional
public class RegistroErrorServicioImpl implements RegistroErrorServicio {
  
  private EntityManager entityManager;
  
  @PersistenceContext
  public void setEntityManager(EntityManager entityManager) {
    this.entityManager = entityManager;
  }
  
  @Override
  public RegistroError getRegistro(Long id) {
    // getSingleResult throws NoResultException when no row has this id.
    Query query = entityManager.createQuery("FROM RegistroError WHERE id=" + id);
    return (RegistroError) query.getSingleResult();
  }

  @Override
  public void addRegistro(RegistroError error) {
    entityManager.persist(error);
  }

  @Override
  public void eliminaRegistro(Long id) {
    // Loads the managed entity first because remove accepts only managed instances.
    entityManager.remove(getRegistro(id));
  }

  @Override
  public void modificaRegistro(RegistroError error) {
    // Copies the listed fields onto the entity loaded by id; any field not copied here keeps its
    // stored value.
    RegistroError errorExistente = getRegistro(error.getId());
    errorExistente.setArgumentos(error.getArgumentos());
    errorExistente.setClase(error.getClase());
    errorExistente.setCodigo(error.getCodigo());
    errorExistente.setDescripcion(error.getDescripcion());
    errorExistente.setFecha(error.getFecha());
    errorExistente.setIdUsuario(error.getIdUsuario());
    errorExistente.setMetodo(error.getMetodo());
    errorExistente.setTipo(error.getTipo());
    errorExistente.setInfoTraza(error.getInfoTraza());
    errorExistente.setClaveProcesamiento(error.getClaveProcesamiento());
    
    // The entity is already managed, so its changes are flushed when the transaction commits.
    entityManager.merge(errorExistente);
  }

  @Override
  public Collection<RegistroError> getLista() {
    Query query = entityManager.createQuery("FROM RegistroError");
    // The raw result list is returned as a collection of RegistroError without a checked
    // conversion.
    return query.getResultList();
  }

}
