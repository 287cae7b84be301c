package ip2.comun.cache.negocio;

import ip2.comun.trazas.negocio.Traza;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * Thread de gesti&oacute;n de cach&eacute;. Todas las demandas de invalidar significan que
 * se pierden datos. Sin embargo y en virtud de la pol&iacute;tica que persigue maximizar
 * el ratio cache-hit/cache-miss, el coste se justifica.
 */

public class CacheThread extends Thread {
	
	/* *******************************************************************************
	 *                                   ATRIBUTOS                                   *
	 * *****************************************************************************/
	
	/** Hashtable que contiene los elementos. */
	private Hashtable<Object, ICacheable> cache;
	
	/** Tama&ntilde;o m&aacute;ximo de la hashtable contenedora. */
	private int tamanoCache;
	
	/** Traza. */
	private Traza traza = new Traza(CacheThread.class);
	
	
	/* *******************************************************************************
	 *                                  CONSTRUCTORES                                *
	 * *****************************************************************************/

	/**
	 * Inicializa una instancia de este Thread con un nombre, un tama&ntilde;o y la
	 * cach&eacute; a gestionar.
	 * 
	 * @param nombreThread Nombre del Thread.
	 * @param tam Tama&ntilde;o m&aacute;ximo de la hashtable contenedora.
	 * @param cache La hashtable a gestionar.
	 */
	protected CacheThread(String nombreThread, int tam, Hashtable<Object, ICacheable> cache) {
		
		// Inicializar el thread con un nombre; eso luego sirve para debugear problemas
		super(nombreThread);

		// Inicializar la cache y el tama&ntilde;o m&aacute;ximo de la misma
		this.cache = cache;
		this.tamanoCache = tam;
	}

	
	/* *******************************************************************************
	 *                             METODOS PRINCIPALES                               *
	 * *****************************************************************************/

	/** Método principal para ser ejecutado por el thread. */
	@Override
	public void run() {
		try {
			boolean eliminarObjeto=false;
			// The loop only ends when sleep is interrupted; that interrupt is the stop signal.
			while (true) {
				// Hashtable.keys() returns an Enumeration that is not fail-fast, so removing
				// entries during this pass does not throw ConcurrentModificationException.
				Enumeration<Object> clavesCache = this.cache.keys();
				double ratioMin = Double.MAX_VALUE;
				Object objetoAPurgar = new Object();
				// Every ratio in one pass uses the same instant, so the values can be compared
				// with each other.
				Date momentoCalculoRatios = new Date();
				while (clavesCache.hasMoreElements()) {
					Object id = clavesCache.nextElement();
					//Miro el objeto de cache cuya clave est&eacute; en el Hashtable
					ICacheable objeto = this.cache.get(id);
					if (objeto == null) {
						continue;
					}
					if (objeto.estaCaducado()) {
						purgarObjeto(id);
					}
					// Si se ha pasado del tama&ntilde;o m&aacute;ximo de cach&eacute;,
					// hay que quitar uno mediante el algoritmo de reemplazo.
					if (this.cache.size() >= this.tamanoCache) {
						double ratioActual=((Double)objeto.getRatio(momentoCalculoRatios)).doubleValue();
						if(ratioActual<ratioMin){
							ratioMin = Math.min(ratioActual, ratioMin);
							objetoAPurgar=id;
							eliminarObjeto=true;
						}
					}
				}
				// At most one entry is evicted per cycle. The size is checked again because
				// expirations may already have brought it below the limit. With the 5 s sleep, a
				// cache over its limit shrinks by one entry every 5 s.
				if(eliminarObjeto&&(this.cache.size()>=this.tamanoCache)){
					purgarObjeto(objetoAPurgar);
					eliminarObjeto=false;
				}
				// Dormita unos segundos para no entrar en bucle infinito
				Thread.sleep(5000);
			}
		} catch (InterruptedException intEx) {
			// An interrupt comes from GestorCache.finalize() when the manager is discarded. After
			// logging, the thread ends.
			traza.error(
				"", 
				"run() del thread " + getName(),
				"Problema en el gestor de caché. Se capturó la excepción "
				+ intEx.getClass().getName(),
				intEx
			);
			return;
		}

	}

	/**
	 * Purga un objeto de la cache.
	 * 
	 * @param identificador Del objeto a purgar.
	 * @synchronized Variable vector, Hashtable, que podr&iacute;a generar
	 *               accesos de varios threads a dicha variable.
	 */
	private synchronized void purgarObjeto(Object identificador) {
		this.cache.remove(identificador);
	}
	

}
