/*
 * Serves news items to callers by handing each operation to a fresh NoticiasNegocio and turning
 * its ExcepcionFuncional into an ExcepcionTecnica that carries a code, the caller class, the
 * method name and a message. Every public method first replaces the negocio field with a new
 * instance, so the field only holds the business object for the current call and nothing is kept
 * between calls. Listing goes through the private getNoticias(boolean). Lookup by order scans the
 * full list, and creation asks for the next order number before saving.
 */
package ip2.fracc.servicios.noticia;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.noticias.negocio.Noticia;
import ip2.comun.noticias.negocio.NoticiasNegocio;

import java.util.Iterator;
import java.util.TreeMap;

import org.springframework.stereotype.Service;

/**
 * La CLase AdminNoticiaServicioImpl.
 */
@Service("noticiasServicio")
public class AdminNoticiaServicioImpl implements AdminNoticiaServicio {

	/** El objeto negocio noticias. */
	private NoticiasNegocio negocio;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Noticia getNoticia(final int orden) throws ExcepcionTecnica {
		String metodo = "getNoticia";
		
		// If no item matches, the caller gets this empty Noticia instead of null.
		Noticia noticia = new Noticia();
		this.negocio = new NoticiasNegocio();
		TreeMap<Integer, Noticia> lstNoticias = null;
		try {
			// False fetches every item, active or not, so an inactive item can still be found by
			// its order.
			lstNoticias = negocio.getNoticias(false);
		} catch (ExcepcionFuncional e) {
			throw new ExcepcionTecnica("FRACC.NTC.TEC.000", this.getClass().getName(), metodo, e,
					"Se ha producido un error al obtener la noticia");
		}
		// Scans in ascending key order and compares each value's own getOrden, not the map key;
		// the first match wins. Example: for orden 3, with items keyed 1, 2 and 5 whose orders are
		// 1, 3 and 5, the second item is returned.
		Iterator<Integer> it = lstNoticias.keySet().iterator();
		while (it.hasNext()) {
			Integer clave = it.next();
			Noticia actual = lstNoticias.get(clave);
			if(actual.getOrden()==orden) {
				return actual;
			}
		}
		return noticia;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void agregarNoticia(final Noticia noticia) throws ExcepcionTecnica {
		String metodo = "agregarNoticia";
		
		this.negocio = new NoticiasNegocio();
		try {
			// The order is assigned here and overwrites any order the caller set.
			// getOrdenProximaNoticia puts yet another instance into the negocio field, so the add
			// below runs on that instance; a failure in either call becomes the same technical
			// error.
			noticia.setOrden(getOrdenProximaNoticia());
			negocio.agregarNoticia(noticia);
		} catch (ExcepcionFuncional e) {
			// No order is known yet when creation fails, so a fixed marker takes its place in the
			// message attributes.
			String[] atr = {"crear", "SIN-ORDEN-ALTA"};
			throw new ExcepcionTecnica("FRACC.NTC.TEC.000", atr, this.getClass().getName(),
					metodo, e, "Se ha producido un error al crear la noticia");
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void modificarNoticia(final Noticia noticia) throws ExcepcionTecnica {
		String metodo = "modificarNoticia";
		
		this.negocio = new NoticiasNegocio();
		try {
			negocio.modificarNoticia(noticia);
		} catch (ExcepcionFuncional e) {
			// The message attributes are the action and the item's order as text.
			String[] atr = {"modificar", String.valueOf(noticia.getOrden())};
			throw new ExcepcionTecnica("FRACC.NTC.TEC.000", atr, this.getClass().getName(),
					metodo, e, "Se ha producido un error al modificar la noticia con número de orden: "+ noticia.getOrden());
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void eliminarNoticia(final int orden) throws ExcepcionTecnica {
		String metodo = "eliminarNoticia";
		
		this.negocio = new NoticiasNegocio();
		try {
			negocio.borrarNoticia(orden);
		} catch (ExcepcionFuncional e) {
			String[] atr =  {"eliminar", String.valueOf(orden)};
			throw new ExcepcionTecnica("FRACC.NTC.TEC.000", atr, this.getClass().getName(),
					metodo, e, "Se ha producido un error al eliminar la noticia con número de orden: " + orden);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TreeMap<Integer, Noticia> getNoticias() throws ExcepcionTecnica {
		// False asks the business layer for every item; getNoticiasActivas passes true to get only
		// the active ones.
		return getNoticias(false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public TreeMap<Integer, Noticia> getNoticiasActivas() throws ExcepcionTecnica {
		return getNoticias(true);
	}
	
	/**
	 * Obtener las noticias activas o todas las noticias dependiendo del parametro boolean solo activas.
	 * 
	 * @param soloActivas el boolean
	 * @return el tree map con las noticias
	 * @throws ExcepcionTecnica los excepcion técnica
	 */
	private TreeMap<Integer, Noticia> getNoticias(boolean soloActivas) throws ExcepcionTecnica {
		String metodo = "getNoticias";

		this.negocio = new NoticiasNegocio();
		// The business result overwrites this empty map. If that call throws, the exception leaves
		// the method, so the empty map is never returned.
		TreeMap<Integer, Noticia> lstNoticias = new TreeMap<Integer, Noticia>();
		try {
			lstNoticias = negocio.getNoticias(soloActivas);
		}
		catch (ExcepcionFuncional e) {
			StringBuilder info = new StringBuilder(
					"Se ha producido un error al obtener las noticias de la aplicación.");
			// Listing failures use code 001, while the other operations use 000.
			throw new ExcepcionTecnica("FRACC.NTC.TEC.001", this.getClass().getName(), metodo, e, info.toString());
		}
		return lstNoticias;
	}

	/**
     * Obtener el orden de la próxima nueva noticia.
     * 
     * @return el numero de orden
     * @throws ExcepcionFuncional la excepcion del negocio
     */
	public int getOrdenProximaNoticia() throws ExcepcionFuncional {
		// Public and not wrapped, so ExcepcionFuncional reaches the caller as it is;
		// agregarNoticia catches it.
		this.negocio = new NoticiasNegocio();
		return negocio.getOrdenProximaNoticia();
	}

}
