/*
 * Keeps one process-wide map from session id to InfoSesionWeb, created lazily on the first call to
 * getListaSesionesWeb and handed to every caller. The add, get, per-user and remove methods are
 * synchronized on that instance. vaciarListaSesionesWeb only drops the static reference.
 */
package ip2.comun.sesionweb.negocio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ListaSesionesWeb extends HashMap<String, InfoSesionWeb> {

	private static final long serialVersionUID = 1L;

	private static ListaSesionesWeb listaSesionesWeb = null;

	private ListaSesionesWeb() {
		super();
	}

	public static ListaSesionesWeb getListaSesionesWeb() {

		if (listaSesionesWeb == null) {
			listaSesionesWeb = new ListaSesionesWeb();
		}

		return listaSesionesWeb;
	}

	/**
	 * <p>
	 * <b>addElementoInfoSesionWeb:</b>
	 * </p>
	 * 
	 * Este método se utiliza para incorporar un elemento-sesión en la lista de sesiones
	 * 
	 * @param elem
	 *            Elemento-sesión
	 * @return Clave del elemento-sesión incorporado
	 */
	public synchronized String addElementoInfoSesionWeb(InfoSesionWeb elem) {
		// put replaces any record already stored under the same id, so adding a session again
		// overwrites it. The id read from the record is both the key and the returned value.
		this.put(elem.getIdSesionWeb(), elem);

		return elem.getIdSesionWeb();
	}

	/**
	 * <p>
	 * <b>getElementoInfoSesionWeb:</b>
	 * </p>
	 * 
	 * Devuelve el objeto InfoSesionWeb identificado por la clave pasada como argumento
	 * 
	 * @param idSessionWeb
	 *            Identificador de sesión
	 * @return InfoSesionWeb correspondiente al identificador o NULL si no se encuentra
	 */
	public synchronized InfoSesionWeb getElementoInfoSesionWeb(String idSessionWeb) {
		return this.get(idSessionWeb);
	}

	/**
	 * <p>
	 * <b>getInfoSesionWebUsuario:</b>
	 * </p>
	 * 
	 * Devuelve la información de las sesiones de un usuario
	 * 
	 * @param IdUsuario
	 *            Identificador del usuario
	 * @return Colección con la información de las sesiones web del usuario
	 */
	public synchronized Collection<InfoSesionWeb> getInfoSesionWebUsuario(String IdUsuario) {

		// La colección listaSesionesUsuario de todas las sesiones web del identificador de usuario
		ArrayList<InfoSesionWeb> listaSesionesUsuario = new ArrayList<InfoSesionWeb>();

		// Every entry is copied into a new list while the lock is held, so the caller can iterate
		// it without seeing later additions or removals.
		for (String idSessionWeb : this.keySet()) {
			// Por ahora se añaden todos los elementos
			listaSesionesUsuario.add(this.get(idSessionWeb));
		}

		return listaSesionesUsuario;

	}

	/**
	 * <p>
	 * <b>removeElementoInfoSesionWeb:</b>
	 * </p>
	 * 
	 * Elimina el elemento-sesion identificado por la clave pasada como argumento
	 * 
	 * @param idSesionWeb
	 *            Clave del elemento-sesión a eliminar
	 */
	public synchronized void removeElementoInfoSesionWeb(String idSesionWeb) {
		super.remove(idSesionWeb);
	}

	/**
	 * <p>
	 * <b>vaciarListaSesionesWeb:</b>
	 * </p>
	 * 
	 * Vacia la lista de sesiones web
	 */
	public void vaciarListaSesionesWeb() {
		// The map itself is not emptied. The next getListaSesionesWeb call creates a fresh empty
		// instance, while any caller still holding the old one keeps its entries.
		listaSesionesWeb = null;
	}
}
