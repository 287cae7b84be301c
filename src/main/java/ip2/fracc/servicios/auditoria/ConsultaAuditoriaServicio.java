package ip2.fracc.servicios.auditoria;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.dominio.auditoria.Filtro;
import ip2.fracc.dominio.auditoria.Orden;
import ip2.fracc.dominio.auditoria.RegistroAuditoria;

import java.util.Collection;

/**
 * Access to audit records. In the paged getRegistros, indiceInicial is the zero-based offset of
 * the first row and numeroRegistros the maximum number of rows returned.
 */
public interface ConsultaAuditoriaServicio {	
	/**
	 * Devuelve el registro determinado por el id argumento.
	 */
	public RegistroAuditoria getRegistro(final int id) throws ExcepcionTecnica;

	/**
	 * Devuelve una colección de registro a partir de los criterios pasados.
	 */
	public Collection<RegistroAuditoria> getRegistros(final Collection<Filtro> colFiltros,
			final Collection<Orden> ordenes, final int indiceInicial,final int numeroRegistros) throws ExcepcionTecnica;
	
	/**
	 * Devuelve el numero de registros
	 */
	public Long getNumeroRegistros(Collection<Filtro> colFiltros) throws ExcepcionTecnica;

	public void modificarRegistro(RegistroAuditoria registro) throws ExcepcionTecnica;

	public void agregarRegistro(RegistroAuditoria registro) throws ExcepcionTecnica;

	public void eliminarRegistro(int id)  throws ExcepcionTecnica;

	/**
	 * Obtiene todos los registros de la base de datos como una colección.
	 */
	public Collection<RegistroAuditoria> getRegistros() throws ExcepcionTecnica;

}
