package ip2.comun.noticias.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.noticias.accesobd.NoticiasAccesoBD;
import ip2.comun.trazas.negocio.Traza;

import java.util.TreeMap;

/**
 * Esta clase gestiona las noticias que se muestran en la aplicación. Cada noticia tiene un orden, un mensaje y,
 * opcionalmente, una fecha de caducidad.
 *
 */
public class NoticiasNegocio
{
	/** Nombre de la clase actual. */
	private static final String ESTA_CLASE = NoticiasNegocio.class.getName();
	
	/** Nombre de la tabla en el bean donde se almacenarán las noticias. */
	private static final String NOMBRE_TABLA_NOTICIAS_EN_BEAN = "NOTICIAs";
	
	/** Contiene información de trazas. */
	private Traza traza = new Traza(NoticiasNegocio.class);
	
	/**
	 * Contructor Base.
	 */
	public NoticiasNegocio()
	{
		//No hace falta hacer nada.
	}
	
	
	/**
	 * Obtiene las noticias activas de la base de datos.
	 * @return Un {@link TreeMap} no nulo cuyas claves son el orden que ocupa en la lista la noticia asociada al elemento. 
	 * @throws ExcepcionFuncional Si se produce algún error al tratar de recuperar los datos de la base de datos.
	 */
	public TreeMap<Integer, Noticia> getNoticias() throws ExcepcionFuncional
	{
		// Only active items are returned: those with no expiry date or with an expiry later than
		// the database date.
		return getNoticias(true);
	}
	
	
	/**
	 * Obtiene las noticias de la base de datos.
	 * @param pSoloActivas True si se quieren recuperar sólo las noticias activas, <br/>False si no importa.
	 * @return Un {@link TreeMap} no nulo cuyas claves son el orden que ocupa en la lista la noticia asociada al elemento. 
	 * @throws ExcepcionFuncional Si se produce algún error al tratar de recuperar los datos de la base de datos.
	 */
	public TreeMap<Integer, Noticia> getNoticias(final boolean pSoloActivas) throws ExcepcionFuncional
	{
		// Valor a devolver.
		TreeMap<Integer, Noticia> noticias = new TreeMap<Integer, Noticia>();
		
		try
		{
			// A new DAO is built on each call. Its constructor can also throw ExcepcionTecnica,
			// which is wrapped the same way.
			final NoticiasAccesoBD noticiasBD = new NoticiasAccesoBD();
			noticias = noticiasBD.getNoticias(pSoloActivas);
		}
		catch(ExcepcionTecnica et)
		{
			// Every technical error is turned into the same functional code, keeping the original
			// as the cause.
			throw new ExcepcionFuncional("FRACC.NTC.FUN.000", ESTA_CLASE, "getNoticias()", et, "");
		}
		
		return noticias;
	}
	
	
	/**
	 * Agrega la noticia que se pasa en parámetro a la base de datos.
	 * @param pNoticia La noticia a añadir.
	 * @throws ExcepcionFuncional Si se produce algún error al tratar de añadir los datos a la base de datos.
	 */
	public void agregarNoticia(final Noticia pNoticia) throws ExcepcionFuncional
	{
		try
		{
			final NoticiasAccesoBD noticiasBD = new NoticiasAccesoBD();
			// pNoticia must already carry its order; no order is assigned in this method.
			noticiasBD.agregarNoticia(pNoticia);
		}
		catch(ExcepcionTecnica et)
		{
			throw new ExcepcionFuncional("FRACC.NTC.FUN.000", ESTA_CLASE, "agregarNoticia()", et, "");
		}
	}
	

	/**
	 * Borra la noticia de la base de datos.
	 * @param pOrden El orden de la noticia.
	 * @throws ExcepcionFuncional Si se produce algún error al tratar de borrar los datos a la base de datos.
	 */
	public void borrarNoticia(final int pOrden) throws ExcepcionFuncional
	{
		try
		{
			final NoticiasAccesoBD noticiasBD = new NoticiasAccesoBD();
			// The DAO's true result is discarded. A missing order ends silently, and any failure
			// still arrives as an exception.
			noticiasBD.borrarNoticia(pOrden);
		}
		catch(ExcepcionTecnica et)
		{
			throw new ExcepcionFuncional("FRACC.NTC.FUN.000", ESTA_CLASE, "borrarNoticia()", et, "");
		}
	}
	
	
	/**
	 * Actualiza la noticia referida por el orden del elemento en el cual está ubicado.
	 * @param pNoticia La información de la nueva noticia.
	 * @throws ExcepcionFuncional En caso de que se produzca algún error al intentar modificar el elemento a los valores indicados.
	 */
	public void modificarNoticia(final Noticia pNoticia)
		throws ExcepcionFuncional
	{
		try
		{
			final NoticiasAccesoBD noticiasBD = new NoticiasAccesoBD();
			noticiasBD.modificarNoticia(pNoticia);
		}
		catch(ExcepcionTecnica et)
		{
			throw new ExcepcionFuncional("FRACC.NTC.FUN.000", ESTA_CLASE, "modificarNoticia()", et, "");
		}
	}
	
	
	/**
	 * Añade las noticias activas que estaban contenidas en la lista a la tabla del bean.
	 * @param pBean El bean Genérico en el que se van a introducir las noticias.
	 */
	public void agregarNoticiasEnBean(final BeanGenerico pBean)
	{
		try
		{
			// Obtenemos las noticias Activas y las obtenemos del mapa en el que se almacenan.
			final TreeMap<Integer, Noticia> noticias = getNoticias();
			
			// Creamos la tabla.
			pBean.crearTabla(NOMBRE_TABLA_NOTICIAS_EN_BEAN);
			
			// La iteramos para obtener toda la información.
			int contadorElemTabla = 1;
			// Rows come in ascending order. Their table index is their position, not the order:
			// orders 3 and 7 become rows 1 and 2.
			for(final Integer clave : noticias.keySet())
			{
				// The row has to exist before setValorTabla writes into row contadorElemTabla.
				pBean.nuevaFilaTabla(NOMBRE_TABLA_NOTICIAS_EN_BEAN);
				
				pBean.setValorTabla(NOMBRE_TABLA_NOTICIAS_EN_BEAN, contadorElemTabla, "ORDEN", clave.toString());
				pBean.setValorTabla(NOMBRE_TABLA_NOTICIAS_EN_BEAN, contadorElemTabla, "TEXTO", noticias.get(clave).getTexto());
				
				contadorElemTabla++;
			}
		}
		catch(ExcepcionFuncional ef)
		{
			// The error is only logged and not rethrown. If getNoticias fails, crearTabla never
			// runs, so the bean gets no news table at all.
			traza.warn("",
	                   "agregarNoticiasEnBean()",
	                   "Se produjo una excepción al tratar de recuperar las noticias de la base de datos." + " La información de la excepción"
	                   + " es: " + ef.getInformacionCompleta(),
	                   ef);
		}
	}

	
	/**
	 * Devuelve el orden que debe ocupar la próxima noticia añadida.
	 * @return el orden que debe ocupar la próxima noticia añadida.
	 * @throws ExcepcionFuncional En caso de que se produzca algún error al intentar obtener el orden.
	 * @see NoticiasAccesoBD#getOrdenUltimaNoticia()
	 */
	public int getOrdenProximaNoticia() throws ExcepcionFuncional
	{
		// Valor a devolver.
		int ordenProximaNoticia = 0;
		
		try
		{
			final NoticiasAccesoBD noticiasBD = new NoticiasAccesoBD();
			// The next order is the maximum plus 1: an empty table gives 0 + 1 = 1, and a maximum
			// of 5 gives 6. Gaps left by deletions are not reused.
			ordenProximaNoticia = noticiasBD.getOrdenUltimaNoticia() + 1;
		}
		catch(ExcepcionTecnica et)
		{
			throw new ExcepcionFuncional("FRACC.NTC.FUN.000", ESTA_CLASE, "getOrdenProximaNoticia()", et, "");
		}
		
		return ordenProximaNoticia;
	}
}
