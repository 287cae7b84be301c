package ip2.comun.config.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;

/**
 * Clase que encapsula el acceso a los property files para ir encapsulando todos los getDato de fracc.
 * 
 * La forma de acceder sera en FraccConfigProperties getDato(String clave). Es posible obtener la clave a través de la
 * función getClave().
 * 
 */
public class FraccConfigProperties extends java.util.Properties {

	/**
	 * Identificador de versión de serialización.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Instancia única del fichero de propiedades cargado.
	 */
	private static FraccConfigProperties ficheroProperties = null;

	/**
	 * Lista de propiedades obligatorias del fichero.
	 */
	private List<String> propiedadesObligatorias = null;

	/**
	 * Ruta y nombre del fichero de propiedades.
	 */
	private static String rutaNombre;

	/**
	 * Clase en sí misma.
	 */
	private static final String ESTA_CLASE = FraccConfigProperties.class.getName();

	/**
	 * Lee un fichero con el formato .properties y cargar las propiedades definidas en él de forma que puedan ser
	 * obtenidas a partir de su clave mediante el método getDato
	 * 
	 * Para las propiedades obligatorias se validará que todas tengan valor.
	 * 
	 * @param rutaNombre Ruta y nombre del fichero de properties.
	 * @param propiedadesObligatorias Colección con literales de las propiedades obligatorias en el fichero. Al cargar
	 * el fichero de propiedades se comprobará que todas ellas han sido definidas con valor en el fichero.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	private FraccConfigProperties(String rutaNombre, List<String> propiedadesObligatorias)
			throws ExcepcionTecnicaAccesoRecursos {
		final String METODO = "new FraccConfigProperties()";
		final Object ARGS[] = { rutaNombre, propiedadesObligatorias };
		// Comprobación de parámetros de entrada
		DevHelper.comprobarArgumentosNulos(new String[] { "rutaNombre", "propiedadesObligatorias" }, new Object[] {
				rutaNombre, propiedadesObligatorias }, METODO);

		// Guarda las propiedades obligatorias.
		this.setPropiedadesObligatorias(propiedadesObligatorias);

		// If loading or the mandatory check throws, ficheroProperties is not replaced and keeps any
		// earlier instance, and the static path keeps that instance's name.
		try {
			// A través de un DefaultResourceLoader se inicia la carga.
			DefaultResourceLoader cargador = new DefaultResourceLoader(Thread.currentThread().getContextClassLoader());
			Resource recurso = cargador.getResource(rutaNombre);
			// DefaultResourceLoader accepts "classpath:" and URL locations. A plain path is looked
			// up on the context class loader. A missing resource throws IOException, reported as
			// FRACC.REC.TEC.016. Properties.load reads the stream as ISO-8859-1.
			load(recurso.getInputStream());

			// Comprobar propiedades obligatorias.
			for (Iterator<String> it = propiedadesObligatorias.iterator(); it.hasNext();) {
				String propiedadObligatoria = it.next();
				String propiedad = getProperty(propiedadObligatoria);
				// Only an absent key fails; a key present with an empty value passes. The first
				// missing key aborts the load, and the message lists every mandatory key.
				if (propiedad == null) {
					String atribs[] = { rutaNombre, propiedadObligatoria };
					StringBuilder info = new StringBuilder(
							"Alguna de las propiedades obligatorias de este fichero no está definida. ");
					info.append("Las propiedades obligatorias son las siguientes: ").append(
							DevHelper.getStringFromCollection(propiedadesObligatorias, "{", "}", ",", "'", "'"));
					throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.019", atribs, ESTA_CLASE, METODO, ARGS,
							info.toString());
				}
			}
		} catch (IOException ioEx) {
			String atribs[] = { rutaNombre };
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.016", atribs, ESTA_CLASE, METODO, ARGS, ioEx,
					"No se pudo cargar el fichero de propiedades.");
		}
		// Guarda la ruta, una vez cargado el fichero.
		this.setRutaNombre(rutaNombre);
	}

	/**
	 * Carga el fichero de propiedades con su ruta y con las propiedades obligatorias para FRACC.
	 * 
	 * @param rutaNombre Ruta y nombre del fichero de properties.
	 */
	private FraccConfigProperties(String rutaNombre) throws ExcepcionTecnicaAccesoRecursos {
		this(rutaNombre, getPropiedadesObligatoriasFRACC());
	}

	/**
	 * Obtiene el fichero de propiedades con la ruta nombre dada. Si se quiere obtener el fichero de configuración de la
	 * aplicación, debe utilizarse este otro método en vez de getFicheroProperties().
	 * 
	 * @param rutaNombre Ruta y nombre del fichero de properties.
	 * @return Fichero de propiedades.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static FraccConfigProperties getFicheroProperties(String rutaNombre)
			throws ExcepcionTecnicaAccesoRecursos {

		return getFicheroProperties(rutaNombre, getPropiedadesObligatoriasFRACC());
	}

	/**
	 * Obtiene el fichero de propiedades con la ruta nombre dada. Si se quiere obtener el fichero de configuración de la
	 * aplicación, debe utilizarse este otro método en vez de getFicheroProperties().
	 * 
	 * @param rutaNombre Ruta y nombre del fichero de properties.
	 * @param propiedadesObligatorias Colección con literales de las propiedades obligatorias en el fichero. Al cargar
	 * el fichero de propiedades se comprobará que todas ellas han sido definidas con valor en el fichero.
	 * @return Fichero de propiedades.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static FraccConfigProperties getFicheroProperties(String rutaNombre, List<String> propiedadesObligatorias)
			throws ExcepcionTecnicaAccesoRecursos {
		// There is a single cached file, keyed by path and compared ignoring case. With the same
		// path, a different mandatory list is not re-checked. A different path replaces the
		// instance for every static reader, getDato included.
		if (ficheroProperties == null || !FraccConfigProperties.rutaNombre.equalsIgnoreCase(rutaNombre)) {
			ficheroProperties = new FraccConfigProperties(rutaNombre, propiedadesObligatorias);
		}
		return ficheroProperties;
	}

	/**
	 * Si ya se ha cargado un fichero de propiedades con <code>getFicheroProperties(String)</code> lo devuelve, en caso
	 * contrario devuelve una <code>ExcepcionTecnicaAccesoRecursos</code>.
	 * 
	 * @return FraccConfigProperties singleton
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static FraccConfigProperties getFicheroProperties() throws ExcepcionTecnicaAccesoRecursos {
		// This overload never loads anything; one of the path-taking overloads must have run
		// first.
		if (ficheroProperties == null) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.016", ESTA_CLASE, "getFicheroProperties()",
					"Se trató de leer el fichero de propiedades sin que se hubiera cargado con anterioridad.");
		}
		return ficheroProperties;
	}

	public static String getRutaNombre() {
		return rutaNombre;
	}

	/**
	 * Indica el conjunto de propiedades obligatorias que deben estar configuradas en el fichero de propiedades.
	 * 
	 * @param propiedadesObligatorias Lista de Strings con las propiedades obligatorias.
	 */
	public void setPropiedadesObligatorias(List<String> propiedadesObligatorias) {
		this.propiedadesObligatorias = propiedadesObligatorias;
	}

	/**
	 * Obtiene el listado de propiedades obligatorias sobre el fichero de propiedades.
	 * 
	 * @return Lista de Strings con las propiedades obligatorias.
	 */
	public List<String> getPropiedadesObligatorias() {
		return propiedadesObligatorias;
	}

	private void setRutaNombre(String rutaNombre) {
		FraccConfigProperties.rutaNombre = rutaNombre;
	}

	public static String getDato(String clave) throws ExcepcionTecnicaAccesoRecursos {
		if (ficheroProperties == null) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.016", ESTA_CLASE, "getDato()",
					"Se trató de leer una propiedad de un fichero .properties que aún no ha sido cargado.");
		}

		// Hashtable.get skips Properties defaults. The value is trimmed and an absent key stays
		// null. The file is loaded by Properties.load, so its values are Strings.
		String valor = (String) ficheroProperties.get(clave);
		return (valor == null) ? valor : valor.trim();
	}

	/**
	 * Obtiene el valor definido para la propiedad de especialización, teniendo el prefijo indicado por el componente..
	 * 
	 * @param componente
	 * @param elementoConfigurado
	 * @param posfijo Identificativo de la propiedad.
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static String getDato(String componente, String elementoConfigurado, String posfijo)
			throws ExcepcionTecnicaAccesoRecursos {
		return getDato(getClave(componente, elementoConfigurado, posfijo));
	}

	/**
	 * Obtiene el valor definido para la propiedad de especialización, teniendo el prefijo indicado por el componente..
	 * 
	 * @param componente
	 * @param posfijo Identificativo de la propiedad.
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static String getDato(String componente, String posfijo) throws ExcepcionTecnicaAccesoRecursos {
		return getDato(getClave(componente, posfijo));
	}

	/**
	 * ("i18n.bundle", "FRACCBundle", "nombreBase") gives
	 * "fracc.i18n.bundle.FRACCBundle.nombreBase". Null parts are appended as "null".
	 */
	public static String getClave(String componente, String elementoConfigurado, String posfijo) {
		return new StringBuilder("fracc").append(".").append(componente).append(".").append(elementoConfigurado)
				.append(".").append(posfijo).toString();
	}

	/**
	 * ("config", "fuentePorDefecto") gives "fracc.config.fuentePorDefecto".
	 */
	public static String getClave(String componente, String posfijo) {
		return new StringBuilder("fracc").append(".").append(componente).append(".").append(posfijo).toString();
	}

	/**
	 * Obtiene la colección ordenada de nombres de la lista identificada por la clave pasada.
	 * 
	 * @param claveLista Es la clave que almacena el valor de la lista.
	 * @return Colección de nombres leídos
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static Collection<String> getNombresDeLista(String claveLista) throws ExcepcionTecnicaAccesoRecursos {
		if (ficheroProperties == null) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.016", ESTA_CLASE, "getNombresDeLista()",
					"Se trató de leer una propiedad de un fichero .properties que aún no ha sido cargado.");
		}

		String lista = (String) ficheroProperties.get(claveLista);
		// The raw value is read untrimmed; each name is trimmed on split. An absent key yields an
		// empty list.
		ArrayList<String> listaNombres = getListFromString(lista);
		if (listaNombres == null) {
			listaNombres = new ArrayList<String>(); // Lista vacía, pero no nula.
		}
		return listaNombres;
	}

	/**
	 * Comprobar la existencia de todas las propiedades obligatorias indicadas por parámetro. Devolver cadena con las
	 * propiedades que no se encuentran definidas.
	 * 
	 * @param propiedadesObligatorias colección con referencias a todas las propiedades que deben estar indicadas con
	 * valor
	 * @return String vacío si se encuentran todas las propiedades. En otro caso devuelve las propiedades no definidas
	 * separadas por comas.
	 */
	public static String validarPropiedadesObligatorias(Collection<String> propiedadesObligatorias)
			throws ExcepcionTecnicaAccesoRecursos {
		// Missing keys are joined with ", ", e.g. "a, b". If all are present, or the collection is
		// empty, the result is "". This throws if the file is not loaded.
		StringBuilder listaPropiedadesNoEncontradas = new StringBuilder("");

		// Comprobación de cada una de las propiedades de la lista pasada por parámetro.
		for (Iterator<String> it = propiedadesObligatorias.iterator(); it.hasNext();) {
			String propiedadObligatoria = it.next();
			if (FraccConfigProperties.getDato(propiedadObligatoria) == null) {
				listaPropiedadesNoEncontradas.append(propiedadObligatoria).append(", ");
			}
		}
		// This drops the trailing ", " left by the last appended key.
		if (listaPropiedadesNoEncontradas.length() > 0) {
			listaPropiedadesNoEncontradas
					.setLength(listaPropiedadesNoEncontradas.length() - ", ".length());
		}
		return listaPropiedadesNoEncontradas.toString();
	}

	/**
	 * Obtiene la lista de propiedades comunes obligatorias del fichero de propiedades de FRACC.
	 * 
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static List<String> getPropiedadesObligatoriasFRACC() throws ExcepcionTecnicaAccesoRecursos {
		// These keys are checked by the constructor on every load that uses the FRACC defaults.
		ArrayList<String> propiedadesObligatorias = new ArrayList<String>();

		propiedadesObligatorias.add("fracc.i18n.bundles");
		propiedadesObligatorias.add(getClave("i18n", "bundlePorDefecto"));
		propiedadesObligatorias.add(getClave("i18n.bundle", "FRACCBundle", "nombreBase"));
		propiedadesObligatorias.add(getClave("i18n.bundle", "FRACCBundle", "nombreBase"));

		return propiedadesObligatorias;
	}

	/**
	 * Obtiene una lista con los nombres incluidos en la cadena separada por comas.
	 * 
	 * @param listaSeparadaPorComas
	 * @return
	 */
	public static ArrayList<String> getListFromString(String listaSeparadaPorComas) {
		ArrayList<String> resultados = new ArrayList<String>();

		if (listaSeparadaPorComas != null) {
			// StringTokenizer skips empty tokens, so "a,,b" gives [a, b]. A blank token survives
			// as "", so "a, ,b" gives [a, "", b].
			StringTokenizer strTok = new StringTokenizer(listaSeparadaPorComas, ",");

			while (strTok.hasMoreTokens()) {
				resultados.add(((String) strTok.nextElement()).trim());
			}
		}
		return resultados;
	}

	/**
	 * Obtiene la configuración de un componente completa, incluyendo la configuración del elemento de configuración. El
	 * nombre del componente determinará qué elementos de configuración puede obtener.
	 * 
	 * @param componente
	 * @param elementoConfiguracion
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static Properties getConfiguracionComponente(String componente, String elementoConfiguracion)
			throws ExcepcionTecnicaAccesoRecursos {

		Properties config = new Properties();
		// Component keys go in first; subkey entries with the same key overwrite them. An unknown
		// component, or "trazas" here, adds no subkeys.
		config.putAll(getConfiguracionComponente(componente));
		// Leer propiedades subclave si es necesario.
		if ("cacheDatos".equals(componente)) {
			// The prefix match is plain startsWith, so "fracc.cacheDatos.cache.A" also picks up
			// "fracc.cacheDatos.cache.AB.x".
			config.putAll(getConfiguracionSubClave("fracc.cacheDatos.cache." + elementoConfiguracion));
		} else if ("config".equals(componente)) {
			config.putAll(getConfiguracionSubClave("fracc.config.fuente." + elementoConfiguracion));
		} else if ("i18n".equals(componente)) {
			config.putAll(getConfiguracionSubClave("fracc.i18n.bundle." + elementoConfiguracion));
		} else if ("jms".equals(componente)) {
			config.putAll(getConfiguracionSubClave("fracc.jms.cola." + elementoConfiguracion));
			config.putAll(getConfiguracionSubClave("fracc.jms.topic." + elementoConfiguracion));
		} else if ("planificador".equals(componente)) {
			config.putAll(getConfiguracionSubClave("fracc.planificador.instancia." + elementoConfiguracion));
		} else if ("procesosAsincronos".equals(componente)) {
			config.putAll(getConfiguracionSubClave("fracc.procesosAsincronos.proceso." + elementoConfiguracion));
		} else if ("subaplicacion".equals(componente)) {
			config.putAll(getConfiguracionSubClave("fracc.subaplicacion." + elementoConfiguracion));
		}
		return config;
	}

	/**
	 * Obtiene la configuración necesaria del componente. No incluirá datos de subclaves, deberá llamarse también
	 * <code>getConfiguracionSubClave</code> con cada subclave necesaria.
	 * 
	 * @param componente
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static Properties getConfiguracionComponente(String componente) throws ExcepcionTecnicaAccesoRecursos {
		Properties config = new Properties();
		// An unknown component returns an empty Properties. Every key read below must be defined:
		// Properties rejects null values, so put throws NullPointerException for a missing one.
		if ("cacheDatos".equals(componente)) {
			config.put("fracc.cacheDatos.caches", getDato("fracc.cacheDatos.caches"));
		} else if ("config".equals(componente)) {
			config.put("fracc.config.fuentes", getDato("fracc.config.fuentes"));
			config.put(getClave("config", "tiempoRefresco"), getDato("config", "tiempoRefresco"));
			config.put(getClave("config", "fuentePorDefecto"),
					getDato("config", "fuentePorDefecto"));
		} else if ("i18n".equals(componente)) {
			config.put("fracc.i18n.bundles", getDato("fracc.i18n.bundles"));
		} else if ("jms".equals(componente)) {
			config.put("fracc.jms.colas", getDato("fracc.jms.colas"));
			config.put("fracc.jms.topics.ListaTopicsEnEscucha", getDato("fracc.jms.topics.ListaTopicsEnEscucha"));
			// The jms timeout and factory keys live under "fracc.config.", e.g.
			// "fracc.config.QueueFactory".
			config.put(getClave("config", "TimeOutRespuestas"),
					getDato("config", "TimeOutRespuestas"));
			config.put(getClave("config", "QueueFactory"), getDato("config", "QueueFactory"));
			config.put(getClave("config", "TopicFactory"), getDato("config", "TopicFactory"));
		} else if ("planificador".equals(componente)) {
			config.put("fracc.planificador.instancias", getDato("fracc.planificador.instancias"));
		} else if ("procesosAsincronos".equals(componente)) {
			config.put("fracc.procesosAsincronos.procesos", getDato("fracc.procesosAsincronos.procesos"));
		} else if ("subaplicacion".equals(componente)) {
			config.put("fracc.subaplicacion.nombres", getDato("fracc.subaplicacion.nombres"));
			config.put(getClave("subaplicacion", "nombreParametroHTTPSubaplicacion"),
					getDato("subaplicacion", "nombreParametroHTTPSubaplicacion"));
			config.put(getClave("subaplicacion", "claseObtencionEsquemas"),
					getDato("subaplicacion", "claseObtencionEsquemas"));
			config.put(getClave("subaplicacion", "ARRANQUE.dataSource.jndiLocation"),
					getDato("subaplicacion", "ARRANQUE.dataSource.jndiLocation"));
			config.put(getClave("subaplicacion", "ARRANQUE.esquema"),
					getDato("subaplicacion", "ARRANQUE.esquema"));
		} else if ("trazas".equals(componente)) {
			config.put(getClave("trazas", "ficheroConfiguracion"),
					getDato("trazas", "ficheroConfiguracion"));
		}
		return config;
	}

	/**
	 * Si existe indicador explícito de que el código deba, o no, llamarse, obtenerlo.
	 * 
	 * @param componente
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static boolean isIndicadorServicioActivado(String componente) throws ExcepcionTecnicaAccesoRecursos {
		// This reads "fracc.<componente>.levantarServicio". It is true only for "true" in any
		// case; absent or other text gives false.
		return Boolean.valueOf(getDato(componente, "levantarServicio"));
	}

	/**
	 * Obtiene todas las propiedades que comienzan por el valor de la subclave.
	 * 
	 * @param subClave
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	protected static Properties getConfiguracionSubClave(String subClave) throws ExcepcionTecnicaAccesoRecursos {
		Properties datosConfiguracion = new Properties();
		// keySet covers only keys loaded from the file, not defaults. getFicheroProperties throws
		// if nothing is loaded.
		for (Iterator<Object> it = FraccConfigProperties.getFicheroProperties().keySet().iterator(); it.hasNext();) {
			String clave = (String) it.next();
			if (clave.startsWith(subClave)) {
				datosConfiguracion.put(clave, FraccConfigProperties.getDato(clave));
			}
		}
		return datosConfiguracion;
	}
}
