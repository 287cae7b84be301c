/*
 * Declares no members of its own: it exposes the global transaction methods inherited through
 * DAOGenerico from DAOBD, so a business process can start a global transaction, run other DAOs,
 * and then commit or roll back by id. Only the default constructor exists, so it always uses the
 * subapplication's default DataSource.
 */
package ip2.comun.accesodatos.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;

/**
 * <p>
 * DAO para los procesos de negocio que agrupan varias operaciones de distintos DAO en una
 * transacción global: <code>iniciarTransaccionGlobal()</code>, y después
 * <code>commitTransaccionGlobal(id)</code> o <code>rollbackTransaccionGlobal(id)</code>
 * (los de {@link DAOBD}, sobre la UserTransaction del servidor).
 * </p>
 */
public class DAOTransacciones extends DAOGenerico {

	/**
	 * Constructor con el DataSource de la subaplicación aplicable.
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public DAOTransacciones() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
		// There is no constructor taking a DataSource location, unlike DAOGenerico.
		super();
	}
}
