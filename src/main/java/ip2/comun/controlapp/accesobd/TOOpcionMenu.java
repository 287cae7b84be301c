package ip2.comun.controlapp.accesobd;

import ip2.comun.controlapp.negocio.MenuInicioNegocio;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.stereotype.Component;

/**
 * Spring component named "opcionMenu". Ordering uses ordenAbsoluto while equals and hashCode use
 * only identificador, so two equal options can still compare as non-zero.
 */
@Component("opcionMenu")
public class TOOpcionMenu implements Comparable<TOOpcionMenu>, Serializable {

	/**
	 * Constante para serialización.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Identificador de la aplicacion.
	 */
	private String				aplicacion	= ContextoFraccHelper.getAcronimoAplicacion();

	/**
	 * Identificador de la opcion.
	 */
	private String				identificador;

	/**
	 * Descripcion de la opcion.
	 */
	private String				descripcion;

	/**
	 * Url accion de la opcion.
	 */
	private String				url;

	/**
	 * Identificador de la opcion de menu padre.
	 */
	private String				idOpcionPadre;

	/**
	 * Orden de la opcion en el menu.
	 */
	private String				orden;

	/**
	 * Orden absoluto del menu.
	 */
	private String				ordenAbsoluto;

	/**
	 * Nivel.
	 */
	private Integer				nivel;

	/**
	 * Lista de opciones hijas.
	 */
	private LinkedList<TOOpcionMenu> hijos;

	/**
	 * Constructor.
	 */
	public TOOpcionMenu() {
		// aplicacion keeps the acronym read from the application context when the instance is
		// created.
		super();
		hijos = new LinkedList<TOOpcionMenu>();
	}

	/**
	 * Constructor.
	 * 
	 * @param aplicacion
	 *            Identificador de la aplicación.
	 * @param identificador
	 *            Identificador de la opción de menu.
	 * @param descripcion
	 *            Descripcion.
	 * @param url
	 *            Url de la aplicación.
	 * @param idOpcionPadre
	 *            Identificador de la opción padre.
	 * @param orden
	 *            Orden.
	 * @param ordenAbsoluto
	 *            Orden absoluto.
	 * @param nivel
	 *            Nivel.
	 * @param hijos
	 *            Lista de opciones hijas.
	 */
	public TOOpcionMenu(final String aplicacion, final String identificador, final String descripcion, final String url,
			final String idOpcionPadre, final String orden, final String ordenAbsoluto, final Integer nivel,
			final LinkedList<TOOpcionMenu> hijos) {
		super();
		this.aplicacion = aplicacion;
		this.identificador = identificador;
		this.descripcion = descripcion;
		this.url = url;
		this.idOpcionPadre = idOpcionPadre;
		this.orden = orden;
		this.ordenAbsoluto = ordenAbsoluto;
		this.nivel = nivel;
		// A null list is replaced by an empty one, so addHijo works on instances built here.
		this.hijos = hijos != null ? hijos : new LinkedList<TOOpcionMenu>();
	}

	/**
	 * @param aplicacion
	 *            Identificador de la aplicacion.
	 */
	public void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	/**
	 * @return Identificador de la aplicacion.
	 */
	public String getAplicacion() {
		return aplicacion;
	}

	/**
	 * @param identificador
	 *            Identificador de la opcion.
	 */
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	/**
	 * @return Identificador de la opcion.
	 */
	public String getIdentificador() {
		return identificador;
	}

	/**
	 * @param descripcion
	 *            Descripcion de la opcion de menu.
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @return Descripcion de la opcion.
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @param orden
	 *            Orden de la opcion.
	 */
	public void setOrden(String orden) {
		this.orden = orden;
	}

	/**
	 * @return Orden de la opcion.
	 */
	public String getOrden() {
		return orden;
	}

	/**
	 * @param ordenAbsoluto
	 *            Orden absoluto.
	 */
	public void setOrdenAbsoluto(String ordenAbsoluto) {
		this.ordenAbsoluto = ordenAbsoluto;
	}

	/**
	 * @return Orden absoluto.
	 */
	public String getOrdenAbsoluto() {
		return ordenAbsoluto;
	}

	/**
	 * @param url
	 *            Url accion de la opcion.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return Url accion de la opcion.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param idOpcionPadre
	 *            Identificador de la opción padre.
	 */
	public void setIdOpcionPadre(String idOpcionPadre) {
		this.idOpcionPadre = idOpcionPadre;
	}

	/**
	 * @return Identificador de la opción padre.
	 */
	public String getIdOpcionPadre() {
		return idOpcionPadre;
	}

	/**
	 * @return Lista de hijos.
	 */
	public LinkedList<TOOpcionMenu> getHijos() {
		return hijos;
	}

	/**
	 * @param hijos
	 *            Lista de hijos.
	 */
	public void setHijos(LinkedList<TOOpcionMenu> hijos) {
		this.hijos = hijos;
	}

	/**
	 * Añade un hijo a la lista.
	 * 
	 * @param hijo
	 *            Hijo a añadir.
	 */
	public void addHijo(TOOpcionMenu hijo) {
		hijos.add(hijo);
	}

	/**
	 * @return the nivel
	 */
	public Integer getNivel() {
		return nivel;
	}

	/**
	 * @param nivel
	 *            Nivel.
	 */
	public void setNivel(Integer nivel) {
		this.nivel = nivel;
	}

	/**
	 * Se obtiene el mapa con los path de las ventanas a las que se puede acceder desde el menu de la
	 * aplicacion. Los identificadores de ventanas pueden tener comodines, se deberan comparar los path con una
	 * expresion regular.
	 * 
	 * @return Lista de ventanas a las que se puede acceder.
	 */
	public Map<String, String> getMapaIdentificadores() {
		// Each call creates a new MenuInicioNegocio and queries again. Nothing is cached on the
		// option.
		Map<String, String> listaIdentificadores = null;
		MenuInicioNegocio menuNegocio = new MenuInicioNegocio();
		try {
			listaIdentificadores = menuNegocio.getIdOpcionesMenu();
		} catch (ExcepcionFuncional e) {
			Traza.warn("FRACC.CAP", TOOpcionMenu.class, "getListaIdentificadores()",
					"No se pudo obtener la lista de identificadores, se devuelve una lista vacía.", e);
			// On ExcepcionFuncional the failure is logged and an empty map is returned instead of
			// propagating the exception.
			listaIdentificadores = new HashMap<String, String>();
		}
		return listaIdentificadores;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "TOOpcionMenu [aplicacion=" + aplicacion + "\n, identificador=" + identificador + "\n, descripcion="
				+ descripcion + "\n, url=" + url + "\n, idOpcionPadre=" + idOpcionPadre + "\n, orden=" + orden
				+ "\n, ordenAbsoluto=" + ordenAbsoluto + ",\n hijos=" + hijos + "]";
	}

	/** {@inheritDoc} */
	@Override
	public int compareTo(TOOpcionMenu opcionMenu) {
		// This option's ordenAbsoluto must already be set. If the other option has none, this one
		// always sorts first (-1).
		int retorno = 0;

		if (opcionMenu.getOrdenAbsoluto() != null) {
			StringTokenizer orden1 = new StringTokenizer(getOrdenAbsoluto(), "_");
			StringTokenizer orden2 = new StringTokenizer(opcionMenu.getOrdenAbsoluto(), "_");

			Integer o1, o2;
			// Segments are compared as integers, so "9" sorts before "10". A non-numeric segment
			// throws NumberFormatException.
			while (orden1.hasMoreElements() && orden2.hasMoreElements() && retorno == 0) {
				o1 = Integer.valueOf((String) orden1.nextElement());
				o2 = Integer.valueOf((String) orden2.nextElement());
				retorno = o1.compareTo(o2);
			}

			// When one path is a prefix of the other, the shorter sorts first: "1_2" comes before
			// "1_2_1".
			if (retorno == 0 && orden1.hasMoreElements()) {
				retorno = 1;
			} else if (retorno == 0 && orden2.hasMoreElements()) {
				retorno = -1;
			}
		} else {
			retorno = -1;
		}

		return retorno;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on identificador, matching equals.
		result = prime * result + ((identificador == null) ? 0 : identificador.hashCode());
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TOOpcionMenu other = (TOOpcionMenu) obj;
		if (identificador == null) {
			if (other.identificador != null) {
				return false;
			}
		} else if (!identificador.equals(other.identificador)) {
			return false;
		}
		return true;
	}

}
