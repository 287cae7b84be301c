/*
 * Reads audit records through JPA queries built as text. The paged list and the count append the
 * same filter clause and bind parameters with the same loop, so the count covers exactly the rows
 * the list pages through. Only the list adds ordering, and each property name is checked before it
 * is written into the query.
 */
package ip2.fracc.servicios.auditoria;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.dominio.auditoria.Filtro;
import ip2.fracc.dominio.auditoria.Orden;
import ip2.fracc.dominio.auditoria.RegistroAuditoria;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Service;

@Service("consultaAuditoriaServicio")
public class ConsultaAuditoriaServicioImpl implements ConsultaAuditoriaServicio {

	/**
	 * The container sets this through the annotated setter; every query method reads it.
	 */
	private EntityManager entityManager;

	/**
	 * Esta anotación se emplea para decirle al sistema JPA de persistencia
	 * que queremos conectarnos al contexto de persistencia
	 */
	@PersistenceContext
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
	
	@Override
	public RegistroAuditoria getRegistro(int id) throws ExcepcionTecnica {
		Query query = entityManager.createQuery("FROM RegistroAuditoria WHERE ID = :id ");
		query.setParameter("id", id);
		// getSingleResult throws when no record, or more than one, matches the id, instead of
		// returning null.
		return (RegistroAuditoria) query.getSingleResult();
	}

	@Override
	public Collection<RegistroAuditoria> getRegistros(Collection<Filtro> colFiltros, Collection<Orden> ordenes,
			int indiceInicial, int numeroRegistros) throws ExcepcionTecnica {

		StringBuilder consulta = new StringBuilder("FROM RegistroAuditoria")
				.append(getCadenaFiltro(colFiltros))
				.append(getCadenaOrden(ordenes));

		Query query = entityManager.createQuery(consulta.toString());
		// indiceInicial is a zero-based row offset and numeroRegistros the page size; for example,
		// 20 and 10 return rows 21 to 30.
		query.setFirstResult(indiceInicial);
		query.setMaxResults(numeroRegistros);

		// colFiltros must not be null. A list-valued filter binds each element, read as a Filtro,
		// under its property name plus a 1-based counter, for example estado1 and estado2.
		for (Filtro filtro: colFiltros){
			if (filtro.getValor() instanceof List){
				int contador = 1;
				for (Object o: (List) filtro.getValor()){
					query.setParameter(((Filtro)o).getPropiedad()+(contador++), ((Filtro)o).getValor());
				}
			}
			else{
				query.setParameter(filtro.getPropiedad(), filtro.getValor());
			}
		}

		return query.getResultList();
	}

	@Override
	public Long getNumeroRegistros(Collection<Filtro> colFiltros) {
		StringBuilder consulta = new StringBuilder("SELECT COUNT (reg.id) FROM RegistroAuditoria reg")
				.append(this.getCadenaFiltro(colFiltros));

		Query query = entityManager.createQuery(consulta.toString());
		for (Filtro filtro: colFiltros){
			if (filtro.getValor() instanceof List){
				int contador = 1;
				for (Object o: (List) filtro.getValor()){
					query.setParameter(((Filtro)o).getPropiedad()+(contador++), ((Filtro)o).getValor());
				}
			}
			else{
				query.setParameter(filtro.getPropiedad(), filtro.getValor());
			}
		}

		return ((Number) query.getSingleResult()).longValue();
	}

	private static final String CADENA_WHERE = " WHERE ";
	private static final String CADENA_AND = " AND ";
	private StringBuilder getCadenaFiltro(Collection<Filtro> filtros) {
		// Puts WHERE before the first fragment and AND before each later one, so two filters give
		// WHERE f1 AND f2; no filters give an empty builder, which leaves the query unfiltered.
		boolean agnadirClausulaWhere = Boolean.TRUE;
		StringBuilder cadenaFiltro = new StringBuilder();

		for (Filtro filtro : filtros){
			if(agnadirClausulaWhere){
				cadenaFiltro.append(CADENA_WHERE);
				agnadirClausulaWhere = Boolean.FALSE;
			}
			else{
				cadenaFiltro.append(CADENA_AND);
			}
			
			cadenaFiltro.append(filtro.getCadenaFiltro(null));				
		}
		
		return cadenaFiltro;
	}
	
	/**
	 * Null or empty input gives an empty string. A name that fails esRutaPropiedad throws
	 * IllegalArgumentException, because the name is written into the query text.
	 */
	protected String getCadenaOrden(Collection<Orden> colOrdenacion) {
		if (colOrdenacion == null) {
			return "";
		}
		StringBuilder sb = null;
		boolean primera = true;
		for (Orden propiedadOrden : colOrdenacion) {
			if (primera) {
				sb = new StringBuilder(" order by ");
				primera = false;
			} else {
				sb.append(", ");
			}
			if (!esRutaPropiedad(propiedadOrden.getNombrePropiedad())) {
				throw new IllegalArgumentException("Propiedad de ordenación no válida");
			}
			sb.append(propiedadOrden.getNombrePropiedad()).append(" ").append(propiedadOrden.isDesc() ? " desc" : " asc");
		}
		if (primera) {
			return "";
		}
		return sb.toString();
	}	

	private static boolean esRutaPropiedad(String nombre) {
		if (nombre == null || nombre.isEmpty()) {
			return false;
		}
		// The -1 limit keeps trailing empty segments, so a.b passes while a., .a and a..b fail.
		// Each segment must be a Java identifier, which also rejects spaces, as in fecha desc.
		for (String parte : nombre.split("\\.", -1)) {
			if (parte.isEmpty() || !Character.isJavaIdentifierStart(parte.charAt(0))) {
				return false;
			}
			for (int i = 1; i < parte.length(); i++) {
				if (!Character.isJavaIdentifierPart(parte.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public Collection<RegistroAuditoria> getRegistros() throws ExcepcionTecnica {
		Query query = entityManager.createQuery("FROM RegistroAuditoria");
		return query.getResultList();	
	}

	@Override
	public void modificarRegistro(RegistroAuditoria registro) throws ExcepcionTecnica {
		//ignorado
	}

	@Override
	public void agregarRegistro(RegistroAuditoria registro) throws ExcepcionTecnica {
		//ignorado
	}

	@Override
	public void eliminarRegistro(int id) throws ExcepcionTecnica {
		//ignorado
	}
}
