package ip2.fracc.servicios.noticia;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.noticias.negocio.Noticia;

import java.util.TreeMap;

/**
 * La Interface AdminNoticiaServicio.
 */
public interface AdminNoticiaServicio {
	
	/**
	 * Obtener la noticia asociada a un numero de orden.
	 * 
	 * @param orden el número de orden
	 * @return la noticia
	 * @throws ExcepcionTecnica los excepcion técnica
	 */
	Noticia getNoticia(final int orden) throws ExcepcionTecnica;
	
	/**
	 * Obtener todas las noticias.
	 * 
	 * @return Mapa con la lista de todas las noticias
	 * @throws ExcepcionTecnica los excepcion técnica
	 */
	TreeMap<Integer, Noticia> getNoticias() throws ExcepcionTecnica;
	
	/**
	 * Obtener todas las noticias activas.
	 * 
	 * @return Mapa con la lista de todas las noticias activas
	 * @throws ExcepcionTecnica los excepcion técnica
	 */
	TreeMap<Integer, Noticia> getNoticiasActivas() throws ExcepcionTecnica;
	
	/**
	 * Agregar nueva noticia.
	 * 
	 * @param noticia la nueva noticia
	 * @throws ExcepcionTecnica los excepcion técnica
	 */
	void agregarNoticia(final Noticia noticia) throws ExcepcionTecnica;
	
	/**
	 * Modificar noticia.
	 * 
	 * @param noticia el noticia
	 * @throws ExcepcionTecnica los excepcion técnica
	 */
	void modificarNoticia(final Noticia noticia) throws ExcepcionTecnica;
	
	/**
	 * Eliminar noticia.
	 * 
	 * @param orden el número de orden
	 * @throws ExcepcionTecnica los excepcion técnica
	 */
	void eliminarNoticia(final int orden) throws ExcepcionTecnica;
}
