package ip2.comun.controlapp.accesobd;

import ip2.comun.trazas.negocio.Traza;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds the start-menu options keyed by their identifier. The application identifier comes from
 * the first option added unless it is set explicitly.
 */
public class TOMenuInicio {
	/**
	 * Identificador de aplicación.
	 */
	private String aplicacion = "";

	/**
	 * Mapa de opciones.
	 */
	private HashMap<String, TOOpcionMenu> menu;

	/**
	 * Constructor.
	 * @param menu Mapa de opciones.
	 */
	public TOMenuInicio(HashMap<String, TOOpcionMenu> menu) {
		super();
		this.menu = menu;
	}

	/**
	 * Constructor.
	 */
	public TOMenuInicio() {
		super();
		menu = new HashMap<String, TOOpcionMenu>();
	}

	/**
	 * @param menu Mapa de opciones.
	 */
	public void setMenu(HashMap<String, TOOpcionMenu> menu) {
		this.menu = menu;
	}

	/**
	 * @return Mapa de opciones.
	 */
	public HashMap<String, TOOpcionMenu> getMenu() {
		return menu;
	}

	/**
	 * Añade una opcion al menu.
	 * @param opcion Opción a insertar.
	 */
	public void addOpcionMenu(TOOpcionMenu opcion) {
		// Only the first option added into an empty map sets the application. Later options keep
		// that value even if theirs differs.
		if (menu.isEmpty()) {
			aplicacion = opcion.getAplicacion();
		}
		// An option with an identifier already present replaces the earlier one.
		menu.put(opcion.getIdentificador(), opcion);
	}

	/**
	 * Obtiene una opción del menu.
	 * @param idOpcion Identificador de la opción.
	 * @return Opcion del menu.
	 */
	public TOOpcionMenu getOpcionMenu(String idOpcion) {
		return menu.get(idOpcion);
	}

	/**
	 * @return Identificador de aplicacion.
	 */
	public String getAplicacion() {
		return aplicacion;
	}

	/**
	 * @param aplicacion Identificador de aplicacion.
	 */
	public void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	/**
	 * Devuelve el menu ordenado.
	 * 
	 * @return Lista de opciones de menu ordenado.
	 */
	public LinkedList<TOOpcionMenu> obtenerMenuOrdenado() {
		LinkedList<TOOpcionMenu> menuOrdenado = new LinkedList<TOOpcionMenu>();
		// This must run before sorting, because compareTo reads ordenAbsoluto, which is only
		// filled in here.
		establecerOrdenAbsoluto();
		int i = 0;
		for (TOOpcionMenu opcion : getMenu().values()) {
			menuOrdenado.add(i, opcion);
			i++;
		}
		// Options are ordered by the numeric segments of ordenAbsoluto, so "1_10" comes after
		// "1_2" and a parent comes before its children.
		Collections.sort(menuOrdenado);
		return menuOrdenado;
	}

	/**
	 * Procesa el menu para insertar a cada opcion el orden absoluto de la misma, teniendo en cuenta a partir de sus padres.
	 */
	private void establecerOrdenAbsoluto() {
		HashMap<String, TOOpcionMenu> padres;
		String ordenAbsoluto;
		HashMap<String, TOOpcionMenu> ramasErroneas = new HashMap<String, TOOpcionMenu>();
		
		for (TOOpcionMenu opcion : getMenu().values()) {
			// A fresh set of visited parents for each option, so loop detection only covers that
			// option's own chain of ancestors.
			padres = new HashMap<String, TOOpcionMenu>();
			ordenAbsoluto = buscarOrdenAbsoluto(opcion, padres, ramasErroneas);
			opcion.setOrdenAbsoluto(ordenAbsoluto);
			// The level is the number of path segments: "2_1_3" gives level 3 and a root option
			// gives 1.
			opcion.setNivel(opcion.getOrdenAbsoluto().split("_").length);
		}
		
		// Each faulty branch is logged once, since the same parent id only occupies one key
		// however many options reach it.
		Iterator<String> itKey = ramasErroneas.keySet().iterator();
		String claveRamaErronea;
		while (itKey.hasNext()) {
			claveRamaErronea = itKey.next();
			Traza.error("FRACC.CAP", TOMenuInicio.class, "establecerOrdenAbsoluto()", "Menu de inicio mal configurado, en rama " + claveRamaErronea, null);
		}
	}


	/**
	 * Metodo recursivo para obtener el orden absoluto a partir de los padres
	 * @param opcion opción del menu que buscamos
	 * @param padres padres de la opcion iniciales
	 * @param ramasErroneas padres que tenemos que incluir ya que no permiten seguir obteniendo los ordenes absolutos (porque hay bucles)
	 * @return orden absoluto de la opcion
	 */
	private String buscarOrdenAbsoluto(final TOOpcionMenu opcion, HashMap<String, TOOpcionMenu> padres, HashMap<String, TOOpcionMenu> ramasErroneas) {
	
		String orden = "",  ordenPadre = "";
		
		if (opcion != null) {
			if (opcion.getIdOpcionPadre() != null && !opcion.getIdOpcionPadre().trim().equalsIgnoreCase("")) {
				// This parent was already visited in this chain, which means there is a loop. It
				// is recorded and the recursion stops, so this option keeps only its own orden
				// with no parent prefix.
				if (padres.containsKey(opcion.getIdOpcionPadre())) {
					ramasErroneas.put(opcion.getIdOpcionPadre(),null);
				} else {
					// A parent id that is not in the map yields null, the recursive call returns
					// "", and the option is ordered as a root.
					TOOpcionMenu opcionPadre = getOpcionMenu(opcion.getIdOpcionPadre());
					padres.put(opcion.getIdOpcionPadre(),null);
					ordenPadre = buscarOrdenAbsoluto(opcionPadre, padres, ramasErroneas);
				}
			}
		
			orden = opcion.getOrden();
			
			if (!ordenPadre.equalsIgnoreCase("")) {
				// For example, parent "1_2" and own orden "3" give "1_2_3".
				orden = ordenPadre + "_" + orden;
			}
	
		}
		
		return orden;
	
	}



	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuilder texto = new StringBuilder("{");
		return texto.append(this.getClass().getName())
				.append(" >>> [")
				.append(ToStringBuilder.reflectionToString(this))
				.append("]}")
				.toString();
	}
}
