package ip2.comun.cache.negocio;

import java.util.Date;
import java.util.Hashtable;

public class GestorCache {

	/** Objeto que implementa la cach&eacute; en este caso la cach&eacute; es una Hashtable. */
	private Hashtable<Object,ICacheable> cache = new Hashtable<Object,ICacheable>();

	/** Capacidad m&aacute;xima de objetos en la cach&eacute;. */
	private int tamanoCache;

	/** El thread se utilizar&aacute; para hacer las tareas de purga de la cache. */
	private CacheThread hilo;


	/**
	 * Constructor del GestorCache que genera las estructuras de datos
	 * necesarias para gestionar la cach&eacute;.
	 * 
	 * @param nombre Nombre del thread que se encarga de las tareas de cach&eacute;. 
	 * @param tam Tama&ntilde;o de la cach&eacute;.
	 */
	public GestorCache(String nombre, int tam) {
		// Inicializa las estructuras de datos
		this.tamanoCache = tam;
		// The thread receives the same Hashtable instance, so its purges are seen by getCache
		// immediately.
		this.hilo = new CacheThread(nombre, tam, this.cache);
		
		// Inicio el thread de gesti&oacute;n
		this.hilo.start();
	}

	 
	/**
	 * Inserta el objeto en la cach&eacute;.
	 * 
	 * @param obj Objeto a incluir en la cach&eacute;.
	 */
	public synchronized void putCache(ICacheable obj) {
		// Guardar el objeto en la hashtable
		this.cache.put(obj.getIdentificador(), obj);
		
		//Actualizar el tiempo de acceso
		obj.nuevoAcceso(new Date());
	}
	
	
	/**
	 * M&eacute;todo para recuperar el objeto guardado en la cach&eacute; con el identificador dado.
	 * 
	 * @param identificador Identificador del objeto.
	 * @return El objeto a recuperar.
	 */
	public synchronized ICacheable getCache(Object identificador) {
		// Obtener el objeto
		ICacheable objeto = null;
		// Expired entries are also removed when they are read, not only by the purge thread.
		objeto = this.cache.get(identificador);
		
		if (objeto != null) {
			// Si el objeto ha expirado, lo destruyo y devuelvo null
			if (objeto.estaCaducado()) {
				this.cache.remove(identificador);
				objeto = null;			
			} else {
				//Actualizar el tiempo de acceso.
				objeto.nuevoAcceso(new Date());			
			}
		} 
		
		return objeto;
	}

	
	
	/**
	 * Cierra el gestor, deteniendo el hilo de purga.
	 */
	@Override
	protected void finalize() throws Throwable{
	    // The purge thread references only the Hashtable, not this manager. Interrupting it here
	    // ends its otherwise endless loop.
	    hilo.interrupt();
	    super.finalize();
	}
}
