/*
 * Static read-only queries over the shared ListaSesionesWeb map: all session records, the records
 * in one state, or counts of either. Filtering goes through getInformacionSesionesWebConEstado,
 * which walks the map's keys and compares each record's estadoActual. Each count is the size of
 * the matching collection. A single record is looked up by the HttpSession's id.
 */
package ip2.comun.sesionweb.negocio;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpSession;

public class ListaSesionesWebNegocio {

	/**
	 * <p>
	 * <b>getInformacionSesionesWeb:</b>
	 * </p>
	 * 
	 * Devuelve la información de todas las sesiones web registradas
	 * 
	 * @return Un colección de la información de las sesiones web
	 */
	public static Collection<InfoSesionWeb> getInformacionSesionesWeb() {

		// Recuperar la colección de sesiones web
		return ListaSesionesWeb.getListaSesionesWeb().values();

	}

	/**
	 * <p>
	 * <b>getInformacionSesionesWebActivas:</b>
	 * </p>
	 * 
	 * Devuelve la información de las sesiones activas en la actualidad
	 * 
	 * @return Colección de las sesiones web activas
	 */
	public static Collection<InfoSesionWeb> getInformacionSesionesWebActivas() {
		// Delegates with state 0. Sessions in ESTADO_SESION_PASIVADA have no wrapper of their own
		// here and appear only through the full collection.
		return getInformacionSesionesWebConEstado(InfoSesionWeb.ESTADO_SESION_ACTIVADA);
	}

	/**
	 * <p>
	 * <b>getInformacionSesionesWebInvalidadas:</b>
	 * </p>
	 * 
	 * Devuelve la información de las sesiones invalidadas
	 * 
	 * @return Colección de las sesiones web invalidadas
	 */
	public static Collection<InfoSesionWeb> getInformacionSesionesWebInvalidadas() {

		return getInformacionSesionesWebConEstado(InfoSesionWeb.ESTADO_SESION_INVALIDADA);
	}

	/**
	 * <p>
	 * <b>getInformacionSesionesWebCaducadas:</b>
	 * </p>
	 * 
	 * Devuelve la información de las sesiones caducadas
	 * 
	 * @return Colección de las sesiones web caducadas
	 */
	public static Collection<InfoSesionWeb> getInformacionSesionesWebCaducadas() {

		return getInformacionSesionesWebConEstado(InfoSesionWeb.ESTADO_SESION_TIMEOUT);
	}

	/**
	 * <p>
	 * <b>getInfoSesionWebActual:</b>
	 * </p>
	 * 
	 * Devuelve la información de la sesión web actual
	 * 
	 * @param sesion
	 *            Sesión HTTP
	 * @return Información de la sesión web con el id de la sesión pasada por argumento
	 */
	public static InfoSesionWeb getInfoSesionWebActual(HttpSession sesion) {
		// Looks the record up by the session's id and returns null when nothing was registered
		// under it, as HashMap.get does for an absent key.
		return ListaSesionesWeb.getListaSesionesWeb().getElementoInfoSesionWeb(sesion.getId());
	}

	/**
	 * <p>
	 * <b>getInformacionSesionesWebConEstado:</b>
	 * </p>
	 * 
	 * Devuelve la información asociada a las sesiones web que coinciden con el estado pasado como argumento
	 * 
	 * @param estado
	 *            Estado de selección de las sesiones web
	 * @return Colección de las sesiones web que cumplen el filtro de estado
	 */
	private static Collection<InfoSesionWeb> getInformacionSesionesWebConEstado(int estado) {

		// La lista de sesiones web filtradas por el estado x
		ArrayList<InfoSesionWeb> listaSesiones = new ArrayList<InfoSesionWeb>();

		// Each key is fetched again through the synchronized getter, so a record is compared
		// against its state at the moment it is visited. Example: records in states 0, 0 and 2
		// give two results for state 0 and one for state 2.
		for (String clave : ListaSesionesWeb.getListaSesionesWeb().keySet()) {

			InfoSesionWeb elemInfoSesionWeb = ListaSesionesWeb.getListaSesionesWeb().getElementoInfoSesionWeb(clave);

			// Matching is exact int equality, so a record whose state was never set (0) counts as
			// active.
			if (elemInfoSesionWeb.getEstadoActual() == estado) {
				listaSesiones.add(elemInfoSesionWeb);
			}

		}

		return listaSesiones;
	}

	/**
	 * <p>
	 * <b>getNumeroSesionesWebConEstado:</b>
	 * </p>
	 * 
	 * Devuelve el número de sesiones web que coinciden con el estado pasado como argumento
	 * 
	 * @param estado
	 *            Estado de selección de las sesiones web
	 * @return Número de sesiones web que cumplen el filtro de estado
	 */
	private static int getNumeroSesionesWebConEstado(int estado) {
		// Builds the whole filtered list only to take its size; with the example above the active
		// count is 2.
		return getInformacionSesionesWebConEstado(estado).size();
	}

	/**
	 * <p>
	 * <b>getNumeroSesionesWeb:</b>
	 * </p>
	 * 
	 * Devuelve el número de las sesiones web totales
	 * 
	 * @return La cuenta de las sesiones
	 */
	public static int getNumeroSesionesWeb() {
		// values() is a view backed by the map, not a copy, and it holds every registered record
		// whatever its state; with the three-record example this gives 3.
		return getInformacionSesionesWeb().size();
	}

	/**
	 * <p>
	 * <b>getNumeroSesionesWebActivas:</b>
	 * </p>
	 * 
	 * Devuelve el número de las sesiones web activas en la actualidad
	 * 
	 * @return La cuenta de las sesiones
	 */
	public static int getNumeroSesionesWebActivas() {
		return getNumeroSesionesWebConEstado(InfoSesionWeb.ESTADO_SESION_ACTIVADA);
	}

	/**
	 * <p>
	 * <b>getNumeroSesionesWebInvalidadas:</b>
	 * </p>
	 * 
	 * Devuelve el número de las sesiones web invalidadas
	 * 
	 * @return Cuenta de sesiones web invalidadas
	 */
	public static int getNumeroSesionesWebInvalidadas() {
		return getNumeroSesionesWebConEstado(InfoSesionWeb.ESTADO_SESION_INVALIDADA);
	}

	/**
	 * <p>
	 * <b>getNumeroSesionesWebCaducadas:</b>
	 * </p>
	 * 
	 * Devuelve el número de las sesiones web caducadas
	 * 
	 * @return Cuenta de sesiones web caducadas
	 */
	public static int getNumeroSesionesWebCaducadas() {
		return getNumeroSesionesWebConEstado(InfoSesionWeb.ESTADO_SESION_TIMEOUT);
	}
}
