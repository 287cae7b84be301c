package ip2.comun.cache.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.jndi.negocio.FRACCContext;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Clase que representa el concepto de una cache.
 */
public class CacheDatos implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Identificador unívoco de la cache. */
	private String idCache;

	/**
	 * Mapa con los datos propiamente dichos. Es el par <identificador, datos>
	 */
	private HashMap<Object,Object> datos = new HashMap<Object, Object>();
	
	/**
	 * Referencia al datasource al que está asociada la cache (por estar relacionada
	 * con datos residentes en la BD correspondiente a ese Datasource, de manera que
	 * si la BD cae, es posible eliminar "solo" los datos cacheados de dicha BD.
	 */
	private String nombreDatasource;
	

	/**
	 * Constructor de la clase que devuelve una instancia con el identificador y valores
	 * especificados.
	 * 
	 * @param idCache identificador de la cache.
	 * @param objeto Mapa con el contenido de la cache.
	 */
	public CacheDatos(String idCache, HashMap<Object, Object> objeto) {
		// setDatos merges with putAll. The entries of objeto are copied into this cache's own map,
		// so later changes to objeto do not reach it. A null objeto throws NullPointerException.
		setDatos(objeto);
		setIdentificador(idCache);
	}

	/**
	 * Devuelve un dato asociado a un identificador dado.
	 * 
	 * @param idDato Identificador del dato en cuestión.
	 * @return Objeto asociado a dicho identificador. 
	 */
	public Object getDato(Object idDato) {
		return this.datos.get(idDato);
	}
	
	/**
	 * Borra un dato almacenado en la cache.
	 * 
	 * @param idDato Identificador del dato a borrar.
	 * @return Objeto asociado a dicho identificador. 
	 */
	public Object delDato(Object idDato) {
		return this.datos.remove(idDato);
	}

	/**
	 * Vincula un dato con un identificador.
	 * 
	 * @param idDato Identificador del dato.
	 * @param dato Dato a almacenar.
	 */
	public void setDato(Object idDato, Object dato) {
		this.getDatos().put(idDato, dato);
	}
	
	/**
	 * Devuelve el contenido de la cache.
	 * 
	 * @return HashMap con el contenido. 
	 */
	public HashMap<Object, Object> getDatos() {
		// This returns the live internal map. Changes made through it alter the cache but are not
		// republished to the directory; only the sincronizar methods republish.
		return datos;
	}

	/**
	 * Carga el contenido de la cache
	 * 
	 * @param datos HashMap con el nuevo contenido
	 */
	public void setDatos(HashMap<Object, Object> datos) {
		// Entries are added or overwritten, never cleared. Keys missing from datos keep their old
		// values, and a null map throws NullPointerException.
		this.getDatos().putAll(datos);
	}

	/**
	 * Asigna un identificador a la cache.
	 * @param idCache a asignar.
	 */
	public void setIdentificador(String idCache) {
		this.idCache = idCache;
	}
	
	/**
	 * Devuelve el identificador de la cache.
	 * @return El identificador la cache.
	 */
	public String getIdentificador() {
		return this.idCache;
	}
	
	/**
	 * Añade un objeto a la cache local y después lo almacena en la cache global.
	 * 	 
	 * @param idDato identificador del dato a añadir.
	 * @param dato Objeto que se desea añadir.
	 * @throws ExcepcionTecnicaJNDI Si no se puede acceder al servicio de directorio
	 */
	public void sincronizar(Object idDato, Object dato) throws ExcepcionTecnicaJNDI {
		this.setDato(idDato, dato);
		// The local map is changed before the whole object is republished under idCache. If
		// publishing throws, the local change has already been applied.
		FRACCContext.setObjeto(this.getIdentificador(), this);
	}
	
	/**
	 * Se borra un dato de la cache lógica. Se actualiza el servicio
	 * de directorio con el borrado.	 
	 * 
	 * @param idDato identificador del dato a borrar.
	 * @throws ExcepcionTecnicaJNDI Si no se puede acceder al servicio de directorio
	 */
	public void sincronizarBorrado(Object idDato) throws ExcepcionTecnicaJNDI {
		this.delDato(idDato);
		// Same order as sincronizar: remove locally, then republish the whole cache. Removing a
		// key that is absent still republishes.
		FRACCContext.setObjeto(this.getIdentificador(), this);
	}

	/**
	 * Se agrega el mapa pasado como parámetro al mapa que contiene la cache lógica. Además se
	 * añade tal y como está al servicio de directorio.
	 * @param datos mapa con los valores a añadir a la cache.
	 * @throws ExcepcionTecnicaJNDI Si no se puede acceder al servicio de directorio
	 */
	public void sincronizar(HashMap<Object, Object> datos) throws ExcepcionTecnicaJNDI {
		//Se añaden los datos a los existentes en vez de sustituir todo el contenido
		this.setDatos(datos);
		// The merge leaves existing keys that datos does not mention, so the published object
		// holds the old and new entries together.
		FRACCContext.setObjeto(this.getIdentificador(), this);
	}

	/**
	 * Establece el nombre del datasource con el que se relaciona la caché.
	 * @param nombreDatasource El nombre del datasource "lógico" definido para 
	 * acceder a una base de datos.  
	 */
	public void setNombreDatasource(String nombreDatasource) {
		this.nombreDatasource = nombreDatasource;
	}
	
	/**
	 * Devuelve el nombre del datasource con el que se relaciona la caché.
	 * @return Nombre del datasource "lógico" definido para 
	 * acceder a una base de datos.  
	 */
	public String getNombreDatasource() {
		return nombreDatasource;
	}
}
