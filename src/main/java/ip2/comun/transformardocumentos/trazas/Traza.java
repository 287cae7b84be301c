/*
 * A trace is built with its class, method, type and text; the type and text can be changed through
 * setters, and sacaTraza then writes it to the SLF4J logger named after the class string.
 */
package ip2.comun.transformardocumentos.trazas;

import ip2.comun.transformardocumentos.constantes.Constantes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A trace line of the document transformers: class, method, type (DEB, INF, ERR) and text,
 * written to the log of the class at the level of its type by sacaTraza.
 */
public class Traza {

	private final String clase;
	private final String metodo;
	/**
	 * Mutable, unlike class and method, so one Traza can be retyped or reworded and emitted again.
	 */
	private String tipo;
	private String descripcion;

	public Traza(String clase, String metodo, String tipo, String descripcion) {
		this.clase = clase;
		this.metodo = metodo;
		this.tipo = tipo;
		this.descripcion = descripcion;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void sacaTraza() {
		// The logger is looked up by name on every call; nothing is cached in the instance.
		Logger log = LoggerFactory.getLogger(clase);
		String texto = "[" + metodo + "] " + descripcion;
		// Constant-first equals avoids a NullPointerException on a null type. Only the error and
		// info types are matched; any other value, null included, is logged at debug level.
		if (Constantes.TYPE_TRAZA_ERROR.equals(tipo)) {
			log.error(texto);
		} else if (Constantes.TYPE_TRAZA_INFO.equals(tipo)) {
			log.info(texto);
		} else {
			log.debug(texto);
		}
	}
}
