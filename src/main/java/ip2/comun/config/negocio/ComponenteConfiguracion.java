package ip2.comun.config.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
 * Clase que gestiona la configuración a nivel de aplicación de forma que poniendo un valor de configuración de recursos
 * para un elemento aparezca automáticamente disponible esa configuración en la aplicación o instancia de aplicación que
 * se elija.
 * 
 * <li>La fuente de configuración por defecto puede especificarse en el fichero de propiedades de FRACC.
 * <li>Para cada fuente se instancia la clase OrigenParametros seguida del código de la fuente (p. ej. BD).
 * <li>Los detalles de cálculo del refresco son determinados por OrigenParametros.
 * 
 */
public class ComponenteConfiguracion {

	/**
	 * Error codes passed to ExcepcionTecnicaAccesoRecursos elsewhere in this class use this name
	 * as the reporting class.
	 */
	private static final String ESTA_CLASE = ComponenteConfiguracion.class.getName();

	private static final String FUENTE_INTERNA_POR_DEFECTO = "BD";
	private static Hashtable<String, ComponenteConfiguracion> instancia = new Hashtable<String, ComponenteConfiguracion>();

	private OrigenParametros origenParametros = null;

	private static String fuentePorDefecto = null;

	/**
	 * Crea e inicializa el OrigenParametros.
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	private ComponenteConfiguracion(String fuente) throws ExcepcionTecnicaAccesoRecursos {
		String metodo = "ComponenteConfiguracion()";
		Object[] args = { fuente };
		String clase = null;
		try {
			// The implementation must live in this class's own package. For "BD" the name is this
			// package followed by "OrigenParametrosBD". getPaquete keeps the trailing dot.
			clase = getPaquete() + "OrigenParametros" + fuente;
			Class<?> claseOrigen = Class.forName(clase);

			// The subclass must declare a constructor taking the source code as a String. Anything
			// its constructor throws, including a NumberFormatException from the refresh time,
			// arrives wrapped in InvocationTargetException and is reported as FRACC.REC.TEC.011.
			this.origenParametros = (OrigenParametros) claseOrigen.getDeclaredConstructor(String.class).newInstance(
					fuente);
		} catch (NoSuchMethodException nsmEx) {
			String[] atribs = { clase };
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011", atribs, ESTA_CLASE, metodo, args, nsmEx, "");
		} catch (InvocationTargetException itEx) {
			String[] atribs = { clase };
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011", atribs, ESTA_CLASE, metodo, args, itEx, "");
		} catch (ClassNotFoundException cnfe) {
			String[] atribs = { clase };
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011", atribs, ESTA_CLASE, metodo, args, cnfe, "");
		} catch (IllegalAccessException iae) {
			String[] atribs = { clase };
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.002", atribs, ESTA_CLASE, metodo, args, iae, "");
		} catch (InstantiationException ie) {
			String[] atribs = { clase };
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.013", atribs, ESTA_CLASE, metodo, args, ie, "");
		}
	}

	public static ComponenteConfiguracion getInstancia(String codigoFuente) throws ExcepcionTecnicaAccesoRecursos {
		ComponenteConfiguracion componente = null;

		// There is one instance per source code, kept for the life of the class. A null code makes
		// Hashtable.get throw NullPointerException.
		if ((componente = instancia.get(codigoFuente)) == null) {
			componente = new ComponenteConfiguracion(codigoFuente);
			instancia.put(codigoFuente, componente);
		}
		return componente;
	}

	public static ComponenteConfiguracion getInstancia() throws ExcepcionTecnicaAccesoRecursos {
		// The default source is resolved once and cached. Any failure while reading it, including
		// an unloaded properties file, logs a warning and falls back to "BD".
		if (fuentePorDefecto == null) {
			String claveFuentePorDefecto = null;
			try {
				claveFuentePorDefecto = FraccConfigProperties.getClave("config", "fuentePorDefecto");
				fuentePorDefecto = FraccConfigProperties.getDato(claveFuentePorDefecto);
				// A missing key falls back to "BD" with no warning.
				if (fuentePorDefecto == null) {
					fuentePorDefecto = FUENTE_INTERNA_POR_DEFECTO;
				}
			} catch (Exception e) {
				// Asumir que la fuente será BD.
				StringBuilder sb = new StringBuilder();
				sb.append("Error al leer el parametro ").append(claveFuentePorDefecto)
						.append(" del fichero de propiedades ").append(FraccConfigProperties.getRutaNombre())
						.append(". Se asumirá como fuente la base de datos (BD)");
				Traza.warn("FRACC.CFG", ComponenteConfiguracion.class, "getInstancia()", sb.toString(), e);
				fuentePorDefecto = FUENTE_INTERNA_POR_DEFECTO;
			}
		}
		return getInstancia(fuentePorDefecto);
	}

	public String getParametro(String nombre) throws ExcepcionTecnicaAccesoRecursos {
		return this.origenParametros.getParametro(nombre);
	}

	private String getPaquete() {
		String nombre = this.getClass().getName();
		int index = nombre.lastIndexOf(".");

		// A class in the default package yields "", so the bare "OrigenParametros" plus the code
		// is loaded.
		if (index == -1) {
			return "";
		} else {
			return nombre.substring(0, index + 1);
		}
	}

	public static void refresca() throws ExcepcionTecnicaAccesoRecursos {
		try {
			// This creates the default instance if needed and then reloads it unconditionally. Any
			// failure is rewrapped as FRACC.REC.TEC.010.
			ComponenteConfiguracion.getInstancia().origenParametros.refresca();
		} catch (Exception e) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.010", ESTA_CLASE, "refresca()", e,
					"Error al realizar el refresco de los parámetros");
		}
	}

	public static void refresca(String fuente) throws ExcepcionTecnicaAccesoRecursos {
		try {
			ComponenteConfiguracion.getInstancia(fuente).origenParametros.refresca();
		} catch (Exception e) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.010", ESTA_CLASE, "refresca()", e,
					new StringBuilder("Error al realizar el refresco de los parámetros para la fuente ").append(fuente)
							.toString());
		}
	}

}
