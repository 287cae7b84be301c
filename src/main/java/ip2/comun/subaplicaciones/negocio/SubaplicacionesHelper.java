package ip2.comun.subaplicaciones.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.seguridad.negocio.GestorSeguridad;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SubaplicacionesHelper {
	// Identificador de mensaje
	private static final String ID_MENSAJE_EXCEPCION = "FRACC.WEB.FUN.006";

	/** Estado para una petición no autenticada */
	public static final Integer ESTADO_PETICION_NO_AUTENTICADA = 0;
	/** Estado para una petición autenticada */
	public static final Integer ESTADO_PETICION_AUTENTICADA = 1;

	public static final String NOMBRE_SUBAPLICACION_FICTICIA = "SUBAPLICACION-PARA-APLICACIONES-SIN-MECANISMO-SUBAPLICACIONES";
	public static final String MODELO_MULTIESQUEMA = "multiEsquema";
	public static final String MODELO_MONOESQUEMA = "monoEsquema";
	/**
	 * Same literal that isAliasSubaplicacionAplicacionesSinSubaplicacion compares against.
	 */
	public static final String NOMBRE_SUBAPLICACION_ARRANQUE_PARA_APLICACIONES_SIN_MECANISMO_SUBAPLICACIONES = "ALIAS_SUBAPLICACION_FRACC";

	/**
	 * Se establece que el usuario autenticado vaya a trabajar con la
	 * subaplicación proporcionada
	 * 
	 * @param nombreSubaplicacion Subaplicación que utilizará el usuario autenticado
	 * @throws ExcepcionFuncional
	 */
	public static void procesarSubaplicacionUsuario(String nombreSubaplicacion) throws ExcepcionFuncional {
		String nombreMetodo = "procesarSubaplicacionUsuario()";

		// Se inicializa al valor por defecto
		Subaplicacion subaplicacionUsuario = null;

		// Se identifica la subaplicacion que se va a utilizar tras la
		// autenticacion
		if (nombreSubaplicacion == null || "".equals(nombreSubaplicacion)) {
			// Se comprueba si el usuario a autenticar tiene asociada alguna
			// subaplicación.
			// Si el usuario no tiene asociada ninguna subaplicación se lanza
			// una excepcion funcional
			throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION, SubaplicacionesHelper.class.getName(),
					nombreMetodo, "El usuario no tiene asociada ninguna subaplicación.");
		} else {
			// Compruebo que la subaplicación que se desea validar esté
			// declarada en el fichero de configuración
			try {
				subaplicacionUsuario = new Subaplicacion(nombreSubaplicacion);
			} catch (ExcepcionTecnicaAccesoRecursos etAR) {
				StringBuilder info = new StringBuilder("La subaplicación proporcionada (");
				info.append(nombreSubaplicacion)
						.append(") no está configurada en el fichero de configuración ")
						.append(FraccConfigProperties.getRutaNombre()).append(" y no se podrá hacer un uso correcto de este mecanismo para este usuario.");
				throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION, SubaplicacionesHelper.class.getName(),
						nombreMetodo, etAR, info.toString());

			} catch (Throwable t) {
				// El resto de excepciones se captura para personalizar los
				// datos que se indican en el mensaje
				StringBuilder info = new StringBuilder("Ocurrió un problema al tratar de procesar la subaplicación proporcionada (");
				info.append(nombreSubaplicacion)
						.append(") y no se podrá hacer un uso correcto de este mecanismo para este usuario.");
				throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION, SubaplicacionesHelper.class.getName(),
						nombreMetodo, t, info.toString());
			}
			if (subaplicacionUsuario != null) {
				StringBuilder info = new StringBuilder("El usuario trabajará con la subaplicación ");
				info.append(subaplicacionUsuario.getNombre());
				Traza.info("FRACC.SUB",SubaplicacionesHelper.class,"procesarSubaplicacionUsuario()", info.toString());
			}
		}
	}

	/**
	 * Comprueba si todos los esquemas asociados a las subaplicaciones
	 * multiesquema tienen esquema bien definido
	 * @param listaNombresSubaplicaciones Lista de subaplicaciones de las que se
	 *            van a analizar sus esquemas
	 * @return true= los esquemas de la lista están bien definidos
	 *         false=todo lo contrario
	 * @throws ExcepcionTecnica
	 */
	public static Boolean sonValidosNombresSubaplicacionMultiesquema(Collection<Subaplicacion> listaNombresSubaplicaciones)
			throws ExcepcionTecnica {
		// An empty collection yields true. The loop stops at the first entry found invalid.
		Boolean sonValidos = true;
		for (Subaplicacion subaplicacion : listaNombresSubaplicaciones) {
			if (!sonValidos) {
				break;
			}
			// Only entries judged multi-schema are checked; the rest are accepted as they are.
			if (usaMultiesquema(subaplicacion)) {
				sonValidos = isValidoNombreCualificado(subaplicacion.getNombreCualificado());
			}
		}
		return sonValidos;
	}

	/**
	 * Comprueba si el mecanismo de subaplicaciones está configurado
	 * 
	 * @return true=el mecanismo de subaplicaciones está configurado
	 *         false=mecanismo de subaplicaciones no configurado=>se utiliza el
	 *         datasource por defecto (configuración FRACC)
	 */
	public static boolean isMecanismoSubaplicacionesConfigurado() {
		boolean subaplicacionesConfigurado = false;
		// Hay subaplicaciones activas si hay alguna subaplicación definida y
		// la fuente de datos por defecto es la de subaplicaciones
		try {
			// Both conditions are required: at least one name in "fracc.subaplicacion.nombres" and
			// "DSSubaplicaciones" as the default source. Names alone do not switch on the
			// mechanism.
			subaplicacionesConfigurado = !FraccConfigProperties
					.getNombresDeLista("fracc.subaplicacion.nombres").isEmpty()
					&& "DSSubaplicaciones".equals(FraccConfigProperties.getDato("config",
							"fuentePorDefecto"));
		} catch (ExcepcionTecnicaAccesoRecursos e) {
			StringBuilder info = new StringBuilder("Se capturó un error al tratar de acceder a la configuración de FRACC en el fichero ");
			info.append(FraccConfigProperties.getRutaNombre()).append(" para obtener información sobre las subaplicaciones. El error que se capturó fue el siguiente: ");
			Traza.warn("FRACC.SUB",SubaplicacionesHelper.class,"isMecanismoSubaplicacionesConfigurado()", info.toString(), e);
		}
		return subaplicacionesConfigurado;
	}

	/**
	 * Obtiene la ubicación JNDI del datasource aplicable al contexto actual
	 * 
	 * @return Ubicación JNDI del datasource
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static String getLocationDatasourceAplicable() throws ExcepcionTecnicaAccesoRecursos {
		String nombreMetodo = "procesarSubaplicacionUsuario()";
		String locationDataSourceAplicable = null;

		// Se obtiene la subaplicacion aplicable (la subaplicacion que este en
		// contexto o, sino la subaplicacion de arranque)
		if (!isMecanismoSubaplicacionesConfigurado()) {
			// No está configurado el mecanismo de subaplicaciones
			// Se utiliza el datasource por defecto (el de la configuración de
			// acceso a BD)
			String clave = FraccConfigProperties.getClave("accesoBD", "dataSource.jndiLocation");
			try {
				locationDataSourceAplicable = FraccConfigProperties.getDato(clave);
			} catch (ExcepcionTecnicaAccesoRecursos etAR) {
				throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.019",
						SubaplicacionesHelper.class.getName(), nombreMetodo, etAR,
						new StringBuilder("No se pudo obtener la ubicación JNDI del ")
								.append("datasource, necesario para acceder a base de datos. ")
								.append("Esta información se recoge en el fichero de configuración de ")
								.append("FRACC en la propiedad ").append(clave).toString());
			}
		} else {
			// Se obtiene la subaplicación en el contexto actual
			Subaplicacion subaplicacion = ContextoFraccHelper.getSubaplicacionAplicable();
			if (subaplicacion != null) {
				// A multi-schema subapplication without a schema would yield a datasource not tied
				// to any schema. The request is refused before a connection can be taken.
				if (usaMultiesquema(subaplicacion) && !subaplicacion.isEsquemaDefinido()) {
					throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.000",
							SubaplicacionesHelper.class.getName(), nombreMetodo,
							new StringBuilder("Se solicitó la ubicación JNDI del ")
									.append("datasource para una subaplicación que usa multiesquema ")
									.append("pero no se facilitó el esquema. ")
									.append("Dado que podría usarse el datasource para obtener conexiones, ")
									.append("no se permitirá que continúe la ejecución de esta ")
									.append("operación. ")
									.append("La subaplicación en la que ocurrió esto fue ")
									.append(subaplicacion.getNombreCualificado())
									.toString());
				}
				locationDataSourceAplicable = subaplicacion.getDataSourceLocation();

			} else {
				// El hilo no tiene una subaplicación de contexto asociada =>
				// se debe usar la subaplicación de arranque
				locationDataSourceAplicable = getSubaplicacionArranque().getDataSourceLocation();
			}
		}
		// Se comprueba que se haya obtenido un valor
		if (locationDataSourceAplicable == null) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.000",
					SubaplicacionesHelper.class.getName(), nombreMetodo,
					new StringBuilder("Los mécanismos para obtener la ubicación JNDI ")
							.append("del datasource asociado a la subaplicación devolvieron ")
							.append("un valor nulo. ").append("Dado que el uso habitual del datasource ")
							.append("es para obtener conexiones, no se permitirá que continúe la ")
							.append("ejecución de esta operación.").toString());
		}
		return locationDataSourceAplicable;
	}

	/**
	 * Devuelve la clave del datasource (contexto JNDI) de la subaplicacion
	 * proporcionada
	 * 
	 * @param nombreSubaplicacion Id de la subaplicación (en el fichero de
	 *            configuración), no el nombre
	 * @return El datasource en formato JNDI para acceder al recurso
	 */
	public static String getDataSourceLocation(String nombreSubaplicacion)
			throws ExcepcionTecnicaAccesoRecursos {
		String clave = FraccConfigProperties.getClave("subaplicacion", nombreSubaplicacion,
				"dataSource.jndiLocation");
		// The alias used by applications without the mechanism overrides the per-subapplication
		// key and reads the accesoBD datasource instead.
		if (nombreSubaplicacion.equals(NOMBRE_SUBAPLICACION_ARRANQUE_PARA_APLICACIONES_SIN_MECANISMO_SUBAPLICACIONES)) {
			clave = FraccConfigProperties.getClave("accesoBD", "dataSource.jndiLocation");
		}

		// Declaration is enforced only when the mechanism is configured. Otherwise any name
		// reaches the configuration lookup. The failure is unchecked and is not declared.
		if (isMecanismoSubaplicacionesConfigurado() && !isNombreSubaplicacionConfigurado(nombreSubaplicacion)) {
			throw new IllegalStateException(new StringBuilder("La subaplicación ")
					.append(nombreSubaplicacion)
					.append(" no está definida en el fichero de configuración").toString());
		}

		return FraccConfigProperties.getDato(clave);
	}

	/**
	 * Obtiene el esquema de arranque definido en la configuración
	 * 
	 * @return Esquema de arranque
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static Esquema getEsquemaArranque() throws ExcepcionTecnicaAccesoRecursos {
		return new Esquema(FraccConfigProperties.getDato("subaplicacion", "ARRANQUE.esquema"));
	}

	/**
	 * Indica si el alias indicado se refiere al monoesquema
	 * 
	 * @param aliasIdEsquema
	 * @return true si es el alias de monoesquema
	 */
	public static Boolean isAliasMonoEsquema(String aliasIdEsquema) {
		return "MONOESQUEMA".equals(aliasIdEsquema);
	}

	/**
	 * Indica si el alias indicado se refiere a todos los esquemas
	 * 
	 * @param aliasIdEsquema
	 * @return true si es el alias de todos los esquemas
	 */
	public static Boolean isAliasTodosLosEsquemas(String aliasIdEsquema) {
		return "todosEsquemas".equals(aliasIdEsquema);
	}

	/**
	 * Indica si el alias indicado se refiere al esquema de arranque
	 * 
	 * @param aliasIdEsquema
	 * @return true si es esquema de arranque
	 */
	public static Boolean isAliasEsquemaArranque(String aliasIdEsquema) {
		return "esquemaArranque".equals(aliasIdEsquema);
	}

	/**
	 * Indica si el identificativo del esquema proporcionado es el del esquema
	 * de arranque definido en la configuración
	 * 
	 * @param idEsquema Identificativo del esquema que nos ocupa
	 * @return true = es el identificativo del esquema de arranque
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static Boolean isIdEsquemaArranque(String idEsquema) throws ExcepcionTecnicaAccesoRecursos {
		String idEsquemaEnConfig = FraccConfigProperties.getDato("subaplicacion",
				"ARRANQUE.esquema");
		// A missing boot schema in the configuration makes every id compare false.
		return idEsquemaEnConfig != null && idEsquemaEnConfig.equals(idEsquema);
	}

	/**
	 * Indica si el nombre de la subaplicación proporcionado es el de la
	 * subaplicación de arranque
	 */
	public static Boolean isNombreSubaplicacionArranque(String nombreSubaplicacion) {
		return "ARRANQUE".equals(nombreSubaplicacion);
	}

	/**
	 * Indica si el alias se refiere a la subaplicación del usuario peticionario
	 */
	public static Boolean isAliasSubaplicacionUsuarioPeticionario(String aliasSubaplicacion) {
		return "subaplicacionUsuarioPeticionario".equals(aliasSubaplicacion);
	}

	/**
	 * Indica si el alias se refiere a todas las subaplicaciones
	 */
	public static Boolean isAliasTodasSubaplicaciones(String aliasSubaplicacion) {
		return "todasSubaplicaciones".equals(aliasSubaplicacion);
	}

	/**
	 * Indica si el alias indicado se refiere a todas las subaplicaciones en
	 * todos los esquemas ("todasSubaplicaciones.todosEsquemas")
	 * 
	 * @param aliasSubaplicacion Alias cualificado
	 * @return true si el alias corresponde con todas las subaplicaciones en
	 *         todos los esquemas
	 */
	public static Boolean isAliasTodasSubaplicacionesYTodosEsquemas(String aliasSubaplicacion) {
		return (new StringBuilder("todasSubaplicaciones")).append(".").append("todosEsquemas")
				.toString().equals(aliasSubaplicacion);
	}

	/**
	 * Indica si el alias de subaplicación y el alias de esquema indicados se
	 * refieren a todas las subaplicaciones en todos los esquemas
	 * 
	 * @param aliasSubaplicacion Alias de la subaplicación
	 * @param aliasIdEsquema Alias del esquema
	 * @return true si los alias corresponden con todas las subaplicaciones en
	 *         todos los esquemas
	 */
	public static Boolean isAliasTodasSubaplicacionesYTodosEsquemas(String aliasSubaplicacion, String aliasIdEsquema) {
		return (new StringBuilder("todasSubaplicaciones")).append(".").append("todosEsquemas")
				.toString().equals(new StringBuilder(aliasSubaplicacion).append(".").append(aliasIdEsquema).toString());
	}

	/**
	 * Indica si alguna de las subaplicaciones declaradas en la propiedad
	 * "fracc.subaplicacion.nombres" es multiesquema
	 * 
	 * @return true = hay alguna subaplicación usando multiples esquemas
	 *         false = no hay ninguna subaplicación usando multiples esquemas
	 */
	public static Boolean hayAlgunaSubaplicacionMultiesquema() {
		try {
			Boolean usaEsquemas = Boolean.FALSE;
			Collection<String> listaSubaplicaciones = FraccConfigProperties
					.getNombresDeLista("fracc.subaplicacion.nombres");
			for (Iterator iterador = listaSubaplicaciones.iterator(); iterador.hasNext();) {
				String subaplicacion = (String) iterador.next();
				String clavePropiedadTipoSubaplciaciones = FraccConfigProperties.getClave(
						"subaplicacion", subaplicacion, "modeloEsquemas");
				String modeloEsquemas = FraccConfigProperties
						.getDato(clavePropiedadTipoSubaplciaciones);
				// Matched case-insensitively, so "MULTIESQUEMA" also counts. A missing value
				// counts as single-schema.
				if (modeloEsquemas != null && MODELO_MULTIESQUEMA.equalsIgnoreCase(modeloEsquemas)) {
					usaEsquemas = Boolean.TRUE;
					break;
				}
			}
			return usaEsquemas;
		} catch (ExcepcionTecnicaAccesoRecursos e) {
			Traza.warn("FRACC.SUB", SubaplicacionesHelper.class,"usaEsquemas()",new StringBuilder(
					"No se ha podico obtener el modelo de esquema ")
					.append("para alguna subaplicación, por lo que se ")
					.append("asume que la aplicación no utiliza subaplicaciones ")
					.append("con varios esquemas").toString(),e);
			return Boolean.FALSE;
		}
	}

	/**
	 * Indica si la subaplicación proporcionada usa el modelo multiesquema
	 * 
	 * @return true = la subaplicación usa varios esquemas false
	 *         = la subaplicación no usa varios esquemas
	 */
	public static Boolean usaMultiesquema(Subaplicacion subaplicacion) {
		return usaMultiesquema(subaplicacion.getNombre());
	}

	/**
	 * Indica si la subaplicación con el nombre proporcionado usa el modelo
	 * multiesquema
	 * 
	 * @return true = la subaplicación usa varios esquemas false
	 *         = la subaplicación no usa varios esquemas
	 */
	public static Boolean usaMultiesquema(String nombreSubaplicacion) {
		Boolean usaMultiesquema = Boolean.FALSE;
		try {
			String clavePropiedadModeloEsquema = FraccConfigProperties.getClave("subaplicacion",
					nombreSubaplicacion, "modeloEsquemas");
			String modeloEsquemas = FraccConfigProperties.getDato(clavePropiedadModeloEsquema);
			// Same rule as above: case-insensitive, and missing means single-schema.
			if (modeloEsquemas != null && MODELO_MULTIESQUEMA.equalsIgnoreCase(modeloEsquemas)) {
				usaMultiesquema = Boolean.TRUE;
			}
		} catch (ExcepcionTecnicaAccesoRecursos e) {
			Traza.warn("FRACC.SUB", SubaplicacionesHelper.class,"usaEsquemas()",new StringBuilder(
					"No se ha podico obtener el modelo de esquema ")
					.append("para la subaplicación ").append(nombreSubaplicacion)
					.append(", por lo que se asume que la ")
					.append("no utiliza varios esquemas").toString(),e);
		}
		return usaMultiesquema;
	}

	/**
	 * Devuelve información de las subaplicaciones configuradas
	 * 
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static String getInfoSubaplicaciones() throws ExcepcionTecnicaAccesoRecursos {
		StringBuilder info = new StringBuilder("Lista de subaplicaciones definidas: ")
				.append(FraccConfigProperties.getDato("fracc.subaplicacion.nombres"))
				.append(". Esquema de arranque: ")
				.append(getSubaplicacionArranque().getEsquema().getId())
				.append(". Nombre del parámetro HTTP en que se recibe la subaplicación del usuario: ")
				.append(FraccConfigProperties.getDato("subaplicacion", "nombreParametroHTTPSubaplicacion"))
				.append(". ¿Alguna subaplicacion usa varios esquemas?: ")
				.append(hayAlgunaSubaplicacionMultiesquema());

		return info.toString();
	}

	/**
	 * Obtiene el esquema de la subaplicación aplicable al contexto actual
	 * 
	 * @return Esquema identificativo del usuario
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static final Esquema getEsquemaAplicable() throws ExcepcionTecnicaAccesoRecursos {
		// Assumes a subapplication in context; the call is made on whatever
		// getSubaplicacionAplicable returns.
		return ContextoFraccHelper.getSubaplicacionAplicable().getEsquema();
	}

	/**
	 * Genera una subaplicación a partir de su nombre.
	 * 
	 * @param nombreSubaplicacion Nombre de la subaplicación. Puede estar en
	 *            varios formatos:<br>
	 *            <ul>
	 *            <li>1. El nombre de la subaplicación de arranque ("ARRANQUE")<br>
	 *            <li>2. El alias de la subaplicación del usuario peticionario<br>
	 *            <li>3. Un nombre cualificado por un esquema (nombre.esquema)<br>
	 *            <li>4. Un nombre sin cualificar
	 *            </ul>
	 * @throws ExcepcionTecnicaAccesoRecursos Si el nombre no es válido o se
	 *             corresponde con varias subaplicaciones
	 */
	public static final Subaplicacion getSubaplicacion(String nombreSubaplicacion)
			throws ExcepcionTecnicaAccesoRecursos {
		String nombreMetodo = "getSubaplicacion()";
		// A null name is rejected before any configuration lookup.
		DevHelper.comprobarArgumentosNulos(new String[] { "nombreSubaplicacion" },
				new Object[] { nombreSubaplicacion }, nombreMetodo);

		Subaplicacion subaplicacion = null;
		// Validation runs before any alias handling, so an unknown name fails with REC.TEC.022
		// here and never reaches the Subaplicacion constructor.
		if (SubaplicacionesHelper.isValidoNombreSubaplicacion(nombreSubaplicacion)) {
			if (SubaplicacionesHelper.isNombreSubaplicacionArranque(nombreSubaplicacion)) {
				// Identifico si el nombre es el de la subaplicación
				// de arranque
				subaplicacion = getSubaplicacionArranque();
			} else {
				// El alias de todas las subaplicaciones no corresponde con una
				// única subaplicación
				if (isAliasTodasSubaplicaciones(nombreSubaplicacion)) {
					StringBuilder info = new StringBuilder("La subaplicación proporcionada (");
					info.append(nombreSubaplicacion)
							.append(") está asociada a varias subaplicaciones, por lo que no se corresponde con una única subaplicación.");
					throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.022",
							SubaplicacionesHelper.class.getName(), nombreMetodo, info.toString());
				} else if (nombreSubaplicacion.endsWith(new StringBuilder(".").append("todosEsquemas").toString())) {
					// El alias de todos los esquemas de una subaplicación
					// tampoco corresponde con una única subaplicación
					StringBuilder info = new StringBuilder("La subaplicación proporcionada (");
					info.append(nombreSubaplicacion)
							.append(") está asociada a varias subaplicaciones, por lo que no se corresponde con una única subaplicación.");
					throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.022",
							SubaplicacionesHelper.class.getName(), nombreMetodo, info.toString());
				} else if (isAliasSubaplicacionUsuarioPeticionario(nombreSubaplicacion)) {
					// Se traduce el alias de la subaplicación de la petición
					subaplicacion = getSubaplicacionAplicable();
				} else {
					// Puede ser un nombre cualificado o un nombre sin
					// cualificar
					if (nombreSubaplicacion.contains(".")) {
						// Splits at the first dot only. "SE4.esquema12" gives name "SE4" and
						// schema "esquema12"; "a.b.c" gives "a" and "b.c".
						subaplicacion = new Subaplicacion(nombreSubaplicacion.substring(0, nombreSubaplicacion
								.indexOf(".")), nombreSubaplicacion.substring(
								nombreSubaplicacion.indexOf(".") + 1, nombreSubaplicacion.length()));
					} else {
						subaplicacion = new Subaplicacion(nombreSubaplicacion);
					}

				}
			}
			return subaplicacion;
		} else {
			StringBuilder info = new StringBuilder("La subaplicación proporcionada (");
			info.append(nombreSubaplicacion).append(") no está configurada en el fichero de configuración ").append(
					FraccConfigProperties.getRutaNombre());
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.022", SubaplicacionesHelper.class
					.getName(), nombreMetodo, info.toString());
		}
	}

	/**
	 * Devuelve la subaplicación aplicable al contexto actual.
	 * 
	 * @return La subaplicación o null si no hay ninguna subaplicación
	 *         asociada al contexto.
	 */
	public static final Subaplicacion getSubaplicacionAplicable() {
		return ContextoFraccHelper.getSubaplicacionAplicable();
	}

	/**
	 * Obtiene la implementación de la clase que obtiene los esquemas de una
	 * subaplicación. Está definida en la propiedad
	 * "subaplicacion.claseObtencionEsquemas" de la configuración
	 * 
	 * @return
	 */
	public static IEsquemas getClaseObtencionEsquemas() throws ExcepcionTecnicaAccesoRecursos {
		String nombreMetodo = "getClaseObtencionEsquemas()";

		IEsquemas claseObtencionEsquemas = null;
		String nombreClaseObtencionEsquemas = null;
		try {
			nombreClaseObtencionEsquemas = FraccConfigProperties.getDato("subaplicacion",
					"claseObtencionEsquemas");
			// The class is loaded by this class's loader and built with its no-argument
			// constructor, giving a new instance per call. A class that does not implement
			// IEsquemas fails the cast with ClassCastException, which none of the catches below
			// handles.
			claseObtencionEsquemas = (IEsquemas) SubaplicacionesHelper.class.getClassLoader()
					.loadClass(nombreClaseObtencionEsquemas).newInstance();

		} catch (ClassNotFoundException cnfEx) {
			StringBuilder info = new StringBuilder("No se ha podido instanciar la clase: ").append(nombreClaseObtencionEsquemas).append(" por lo que no se puede acceder a la base de datos correctamente");
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011", GestorSeguridad.class
					.getName(), "getClaseObtencionEsquemas()", cnfEx, info.toString());

		} catch (IllegalAccessException iaEx) {
			StringBuilder info = new StringBuilder("No se ha podido instanciar la clase: ").append(nombreClaseObtencionEsquemas).append(" por lo que no se puede acceder a la base de datos correctamente");
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011", GestorSeguridad.class
					.getName(), "getClaseObtencionEsquemas()", iaEx, info.toString());

		} catch (InstantiationException iEx) {
			StringBuilder info = new StringBuilder("No se ha podido instanciar la clase: ").append(nombreClaseObtencionEsquemas).append(" por lo que no se puede acceder a la base de datos correctamente");
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011", GestorSeguridad.class
					.getName(), "getClaseObtencionEsquemas()", iEx, info.toString());
		}
		return claseObtencionEsquemas;
	}

	/********************************* Métodos privados ********************************/
	/**
	 * Indica si se corresponde con el nombre o alias de alguna subaplicación
	 * especial
	 */
	private static Boolean isNombreOAliasEspecial(String aliasSubaplicacion,
			Boolean isMecanismoSubaplicacionesConfigurado, Boolean esMultiesquema) {
		// 1.'ARRANQUE',
		return isNombreSubaplicacionArranque(aliasSubaplicacion) ||
		// 2.'subaplicacionUsuarioPeticionario'
				isAliasSubaplicacionUsuarioPeticionario(aliasSubaplicacion) ||
				// 3.'todasSubaplicaciones', si no hay esquemas
				(isAliasTodasSubaplicaciones(aliasSubaplicacion) && !esMultiesquema) ||
				// 4.'todasSubaplicaciones'.'todosEsquemas', si hay
				// subaplicaciones multiesquema
				(isAliasTodasSubaplicacionesYTodosEsquemas(aliasSubaplicacion) && esMultiesquema)
				// 5.alias de aplicaciones sin mecanismo de subaplicaciones
				|| (isAliasSubaplicacionAplicacionesSinSubaplicacion(aliasSubaplicacion) && !isMecanismoSubaplicacionesConfigurado);
	}

	/**
	 * Indica si es el alias de subaplicación para aplicaciones sin mecanismo
	 * de subaplicaciones
	 */
	private static boolean isAliasSubaplicacionAplicacionesSinSubaplicacion(String aliasSubaplicacion) {
		// Also repeats the mechanism check, so the alias is recognised only when subapplications
		// are not configured.
		return !isMecanismoSubaplicacionesConfigurado()
				&& "ALIAS_SUBAPLICACION_FRACC".equals(aliasSubaplicacion);
	}

	/**
	 * Determina si el nombre de la subaplicación con esquema asociado está
	 * correctamente definido.
	 * 
	 * @param nombreCualificado Nombre de la subaplicación con esquema asociado
	 *            (o varios).
	 * @return true= la subaplicación tiene algún esquema válido, false= no
	 *         tiene ningún esquema válido.
	 * @throws ExcepcionTecnica
	 */
	private static Boolean isValidoNombreCualificado(String nombreCualificado)
			throws ExcepcionTecnica {
		String nombreSubaplicacion = null;
		String idEsquema = null;
		try {

			// Splits at the first dot. With no dot, indexOf gives -1 and substring throws, so
			// "SE4" returns false instead of propagating. "SE4.esquema12" gives "SE4" and
			// "esquema12".
			nombreSubaplicacion = nombreCualificado.substring(0, nombreCualificado.indexOf("."));
			idEsquema = nombreCualificado.substring(nombreCualificado.indexOf(".") + 1);

		} catch (StringIndexOutOfBoundsException sioobExe) {
			return Boolean.FALSE;
		}
		/*******
		 * Posibilidades para el esquema: <li>esquemaArranque o el id del
		 * esquema de arranque <li>todosEsquemas o un esquema válido para
		 * subaplicaciones multiesquema <li>MONOESQUEMA para el resto
		 *******/
		return nombreSubaplicacion.trim().length() > 0
				&& idEsquema.trim().length() > 0
				&&

				isNombreSubaplicacionConfigurado(nombreSubaplicacion) && (

						// Si es subaplicacion de arranque el idEsquema debe ser
						// alias de esquema de arranque o el propio idEsquema
						// valido del esquema de arranque
						(isNombreSubaplicacionArranque(nombreSubaplicacion) && (isAliasEsquemaArranque(idEsquema) || isIdEsquemaArranque(idEsquema)))
								|| (usaMultiesquema(nombreSubaplicacion) && (isAliasTodosLosEsquemas(idEsquema) ||
								// Usa esquemas
								getClaseObtencionEsquemas().isValidaSubaplicacion(nombreSubaplicacion, idEsquema)))
								|| (!usaMultiesquema(nombreSubaplicacion) && 
								// Se controla escribir MONOESQUEMA
										isAliasMonoEsquema(idEsquema))
						);

	}

	/**
	 * Indica si la subaplicación indicada está declarada en la configuración
	 */
	public static Boolean isValidoNombreSubaplicacion(String nombreSubaplicacion)
			throws ExcepcionTecnicaAccesoRecursos {
		String nombreMetodo = "isValidoNombreSubaplicacion()";
		 // Special names and aliases are accepted first. Only the rest are checked as qualified
		 // (with a dot) or plain names against the configuration.
		 Boolean isValido=isNombreOAliasEspecial(nombreSubaplicacion, isMecanismoSubaplicacionesConfigurado(), hayAlgunaSubaplicacionMultiesquema());
		 try {
			if (!isValido) {

				if (nombreSubaplicacion.contains(".")) { // nombre
															// cualificado
					isValido = isValidoNombreCualificado(nombreSubaplicacion);

				} else { // resto de casos
					isValido = isNombreSubaplicacionConfigurado(nombreSubaplicacion);
				}
			}
			return isValido;
		} catch (ExcepcionTecnica et) {
			// A failure inside the schema-lookup class surfaces as an ExcepcionTecnica. It is
			// rethrown as a resource-access exception carrying the name being checked.
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.022", SubaplicacionesHelper.class.getName(), nombreMetodo, new Object[]{nombreSubaplicacion}, et,"No se pudo validar el esquema por fallo en la clase de obtención de esquemas.");
			
		}
	}

	/**
	 * Traduce el nombre de una o varias subaplicaciones a nombres cualificados.
	 * <br>
	 * <ul>
	 * <li>La subaplicación de arranque se traduce a su nombre cualificado
	 * <li>El alias de todas las subaplicaciones se traduce a todas las
	 * subaplicaciones configuradas (con todos sus esquemas si son
	 * multiesquema)
	 * <li>El alias de todos los esquemas de una subaplicación se traduce a
	 * todos sus esquemas
	 * <li>El alias de la subaplicación peticionaria se traduce a la
	 * subaplicación aplicable
	 * <li>El resto de nombres se devuelven sin cambios
	 * </ul>
	 * @param nombreSubaplicacion Nombre de la subaplicación objetivo
	 * @return Colección de nombres de subaplicaciones
	 */
	public static Collection<String> traducirNombreSubaplicacion(String nombreSubaplicacion)
			throws ExcepcionTecnicaAccesoRecursos {
		String nombreMetodo = "traducirNombreSubaplicacion()";
		// A HashSet, so duplicate translations collapse and order is unspecified.
		HashSet<String> nombresTraducidos = new HashSet<String>();
		// ARRANQUE always becomes the boot subapplication's "nombre.idEsquema".
		if (isNombreSubaplicacionArranque(nombreSubaplicacion)) {
			// Se traduce el nombre de la subaplicación de arranque
			nombresTraducidos.add((new StringBuilder(getSubaplicacionArranque().getNombre()))
					.append(".").append(getSubaplicacionArranque().getEsquema().getId()).toString());
		} else if (isAliasTodasSubaplicaciones(nombreSubaplicacion)) {
			// Se traduce el alias de todas las subaplicaciones
			for (String nombreSubapp : getNombresSubaplicacionesConfiguradas()) {
				// añado todos los esquemas de la subaplicación
				if (usaMultiesquema(nombreSubapp)) {
					Collection<Esquema> listaEsquemas;
					try {
						// Each schema returned by the lookup class becomes
						// "nombreSubapp.idEsquema". An empty schema list contributes nothing for
						// that subapplication.
						listaEsquemas = getClaseObtencionEsquemas().getAllEsquemas(nombreSubapp);
						for (Esquema nuevoEsquema : listaEsquemas) {
							nombresTraducidos.add(new StringBuilder(nombreSubapp)
									.append(".").append(nuevoEsquema.getId()).toString());
						}

					} catch (ExcepcionTecnica et) {
						throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.022",
								SubaplicacionesHelper.class.getName(), nombreMetodo,
								new Object[] { nombreSubaplicacion }, et,
								"La clase de obtención de esquemas falló al obtener los esquemas de la subaplicación.");
					}

				} else {
					// No es subaplicación multiesquema
					nombresTraducidos.add(nombreSubapp);
				}

			}

		} else {if (nombreSubaplicacion.endsWith(new StringBuilder(".").append(
								"todosEsquemas").toString())) {
							// Se traduce el alias de todos los esquemas de una
							// subaplicación
							String nombreSubapli = nombreSubaplicacion.substring(0,
									nombreSubaplicacion.indexOf("."));
							if (usaMultiesquema(nombreSubapli)) {
								Collection<Esquema> listaEsquemas;
								try {
									listaEsquemas = getClaseObtencionEsquemas().getAllEsquemas(nombreSubapli);
									for (Esquema nuevoEsquema : listaEsquemas) {
										nombresTraducidos.add(new StringBuilder(nombreSubapli)
												.append(".").append(nuevoEsquema.getId()).toString());
									}

								} catch (ExcepcionTecnica et) {
									throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.022",
											SubaplicacionesHelper.class.getName(), nombreMetodo,
											new Object[] { nombreSubaplicacion }, et,
											"La clase de obtención de esquemas falló al obtener los esquemas de la subaplicación.");
								}

							} else {
								nombresTraducidos.add(nombreSubapli);
							}
						} else {
							if (isAliasSubaplicacionUsuarioPeticionario(nombreSubaplicacion)) {
								// Se traduce el alias de la subaplicación
								// peticionaria
								if (usaMultiesquema(getSubaplicacionAplicable().getNombre())) {
									nombresTraducidos.add((new StringBuilder(
											getSubaplicacionAplicable().getNombre())).append(".")
											.append(getSubaplicacionAplicable().getEsquema().getId()).toString());
								} else {
									nombresTraducidos.add(getSubaplicacionAplicable().getNombre());
								}
							} else {
								// Qualified and plain names pass through unchanged.
								nombresTraducidos.add(nombreSubaplicacion);
							}
						}
		}
		return nombresTraducidos;
	}

	/**
	 * Toma los nombres de subaplicación proporcionados, los valida, trata las
	 * posibles referencias especiales (aliases) y devuelve un listado sin
	 * repeticiones de las subaplicaciones resultantes.
	 * <b>No se admiten nombres de subaplicaciones que no estén configuradas</b>
	 * 
	 * @param nombresSubaplicaciones Conjunto de nombres de subaplicaciones
	 * @return Lista de las subaplicaciones sin elementos repetidos.
	 **/
	public static Collection<Subaplicacion> getSubaplicacionesSinRepeticion(
			Collection<String> nombresSubaplicaciones) throws ExcepcionTecnicaAccesoRecursos {
		String nombreMetodo = "getSubaplicacionesSinRepeticion()";
		HashSet<String> listaNombresSubaplicaciones = new HashSet<String>();

		for (String nombreSubaplicacion : nombresSubaplicaciones) {
			// Se comprueba que el nombre sea válido según las declaraciones
			// del fichero de configuración
			if (!isValidoNombreSubaplicacion(nombreSubaplicacion)) {
				String[] atribs = { FraccConfigProperties.getRutaNombre(), nombreSubaplicacion };
				Object[] args = { nombreSubaplicacion };
				throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.021", atribs,
						SubaplicacionesHelper.class.getName(), nombreMetodo, args,
						"Se está usando en el sistema una subaplicación que no está declarada en el fichero de configuración.");

			} else {
				// ARRANQUE is stored in qualified form so that it deduplicates against an explicit
				// "ARRANQUE.esquema" entry.
				if (isNombreSubaplicacionArranque(nombreSubaplicacion)) {
					// Se traslada a una subaplicacion cualificada
					listaNombresSubaplicaciones.add(getNombreCualificado(getSubaplicacionArranque()));

				} else if (!isCualificado(nombreSubaplicacion)) {
					// Se traduce cualquier alias de subaplicacion y se
					// añaden los nombres resultantes
					listaNombresSubaplicaciones
							.addAll(traducirNombreSubaplicacion(nombreSubaplicacion));
				} else {
					// es un nombre cualificado de subaplicación
					// (nombre.esquema)
					listaNombresSubaplicaciones.add(nombreSubaplicacion);
				}
			}
		}

		// Names are deduplicated as strings before objects are built, so each distinct name is
		// constructed once.
		HashSet<Subaplicacion> listaSubaplicaciones = new HashSet<Subaplicacion>();
		for (String nombreSubaplicacion : listaNombresSubaplicaciones) {
			Subaplicacion nuevaSubaplicacion = new Subaplicacion(nombreSubaplicacion);
			listaSubaplicaciones.add(nuevaSubaplicacion);
		}

		return listaSubaplicaciones;
	}

	/**
	 * Obtiene el nombre cualificado de una subaplicacion
	 * basado en el identificativo de la
	 * subaplicacion y la Id del esquema que usa.
	 * 
	 * @return Identificativo de la subaplicacion y su esquema (ej.
	 *         SE4.esquema12)
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static String getNombreCualificado(Subaplicacion subaplicacion)
			throws ExcepcionTecnicaAccesoRecursos {
		// A subapplication without a schema is qualified as "MONOESQUEMA". For example, "SE4" with
		// no schema becomes "SE4.MONOESQUEMA".
		return getNombreCualificado(subaplicacion.getNombre(), subaplicacion.getEsquema() == null ? "MONOESQUEMA" :subaplicacion.getEsquema().getId());
	}

	/**
	 * Obtiene el nombre cualificado de una subaplicacion
	 * basado en el identificativo de la
	 * subaplicacion y la Id del esquema que usa.
	 * 
	 * @return Identificativo de la subaplicacion y su esquema
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static String getNombreCualificado(String nombreSubaplicacion, String idEsquema)
			throws ExcepcionTecnicaAccesoRecursos {

		// "SE4" and "esquema12" give "SE4.esquema12". No validation is done on either part.
		return new StringBuilder(nombreSubaplicacion).append(".").append(idEsquema).toString();
	}

	/**
	 * Indica si el nombre proporcionado se corresponde con el de una
	 * subaplicación válida (declarada en el fichero de configuración)
	 */
	public static Boolean isNombreSubaplicacionConfigurado(String nombreSubaplicacion)
			throws ExcepcionTecnicaAccesoRecursos {
		// Se obtiene el nombre real que se debe comprobar
		String nombreSubaplic = null;
		// Only the part before the first dot is checked. ARRANQUE is accepted even when it is not
		// in the list.
		if (nombreSubaplicacion.contains(".")) {
			nombreSubaplic = nombreSubaplicacion.substring(0, nombreSubaplicacion.indexOf("."));
		} else {
			nombreSubaplic = nombreSubaplicacion;
		}
		return FraccConfigProperties.getNombresDeLista("fracc.subaplicacion.nombres").contains(
				nombreSubaplic)
				|| isNombreSubaplicacionArranque(nombreSubaplic);
	}

	/**
	 * Indica si el nombre proporcionado está cualificado con un esquema
	 * concreto de una subaplicación declarada en el fichero de configuración
	 */
	public static Boolean isCualificado(String nombreSubaplicacionCualificado)
			throws ExcepcionTecnicaAccesoRecursos {
		Boolean isNombreCualificado = Boolean.FALSE;
		if (nombreSubaplicacionCualificado.indexOf(".") > 0) {
			String nombreSubaplicacion = nombreSubaplicacionCualificado.substring(0,
					nombreSubaplicacionCualificado.indexOf("."));
			String idEsquema = nombreSubaplicacionCualificado.substring(nombreSubaplicacionCualificado
					.indexOf(".") + 1);

			isNombreCualificado = FraccConfigProperties.getNombresDeLista("fracc.subaplicacion.nombres").contains(
					nombreSubaplicacion) && idEsquema.trim().length() > 0 && !isAliasTodosLosEsquemas(idEsquema);
		}
		return isNombreCualificado;
	}

	/**
	 * Lista de subaplicaciones de la propiedad 'fracc.subaplicacion.nombres'
	 * del fichero de configuración que NO tienen un modelo
	 * de datos de subaplicaciones multi-esquema.
	 * 
	 * @return Lista de subaplicaciones.
	 */
	public static Collection<Subaplicacion> getSubaplicacionesMonoesquemaConfiguradas()
			throws ExcepcionTecnicaAccesoRecursos {

		Collection<Subaplicacion> subaplicacionesMonoEsquema = new ArrayList<Subaplicacion>();
		// Membership in the result depends on the model of each translated subapplication.
		for (Subaplicacion subaplicacion : getSubaplicacionesSinRepeticion(getNombresSubaplicacionesFromLista("fracc.subaplicacion.nombres"))) {
			if (!usaMultiesquema(subaplicacion)) {
				subaplicacionesMonoEsquema.add(subaplicacion);
			}
		}
		return subaplicacionesMonoEsquema;
	}

	/**
	 * Devuelve las subaplicaciones configuradas, sin repetidos y con cada
	 * esquema de las subaplicaciones multiesquema como una subaplicación.
	 * 
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static Collection<Subaplicacion> getSubaplicacionesConfiguradas()
			throws ExcepcionTecnicaAccesoRecursos {

		return getSubaplicacionesSinRepeticion(getNombresSubaplicacionesFromLista("fracc.subaplicacion.nombres"));
	}

	/**
	 * Lista de subaplicaciones de la
	 * propiedad 'fracc.subaplicacion.nombres' del fichero de configuración
	 * más la subaplicación de arranque
	 * 
	 * @return Lista de nombres sin repeticiones de las subaplicaciones
	 */
	public static Set<String> getNombresSubaplicacionesConfiguradas()
			throws ExcepcionTecnicaAccesoRecursos {

		HashSet<String> listaNombresSubaplicaciones = new HashSet<String>();
		for (String nombreSubaplicacion : getNombresSubaplicacionesFromLista("fracc.subaplicacion.nombres")) {
			listaNombresSubaplicaciones.add(nombreSubaplicacion);
		}
		// Añadimos la subaplicación de arranque
		listaNombresSubaplicaciones.add(getSubaplicacionArranque().getNombre());

		return listaNombresSubaplicaciones;
	}

	/**
	 * Construye y devuelve una colección con los nombres (sin repetición)
	 * de subaplicaciones que componen una lista definida del fichero de
	 * configuración.
	 * 
	 * @param componente Componente de la clave de la propiedad
	 * @param elementoConfigurado Elemento configurado de la clave de la
	 *            propiedad
	 * @param posfijo Posfijo de la clave de la propiedad
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos Se lanza esta excepción si la
	 *             lista leida del fichero de configuración tiene
	 *             subaplicaciones no válidas (comprobado con
	 *             'SubaplicacionesHelper.isValidoNombreSubaplicacion()').
	 */
	public static Collection<String> getNombresSubaplicacionesFromLista(String componente,
			String elementoConfigurado, String posfijo) throws ExcepcionTecnicaAccesoRecursos {
		return getNombresSubaplicacionesFromLista(FraccConfigProperties.getClave(componente,
				elementoConfigurado, posfijo));

	}

	/**
	 * Construye y devuelve una colección con los nombres (sin repetición)
	 * de subaplicaciones que componen una lista definida del fichero
	 * de configuración.
	 * 
	 * @param componente Componente de la clave de la propiedad
	 * @param posfijo Posfijo de la clave de la propiedad
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos Se lanza esta excepción si la
	 *             lista leida del fichero de configuración tiene
	 *             subaplicaciones no válidas (comprobado con
	 *             'SubaplicacionesHelper.isValidoNombreSubaplicacion()').
	 */
	public static Collection<String> getNombresSubaplicacionesFromLista(String componente,
			String posfijo) throws ExcepcionTecnicaAccesoRecursos {
		return getNombresSubaplicacionesFromLista(FraccConfigProperties.getClave(componente, posfijo));

	}

	/**
	 * Construye y devuelve una colección con los nombres (sin repetición)
	 * de subaplicaciones que componen la lista definida en la clave
	 * proporcionada del fichero de configuración.
	 * 
	 * @param claveListaSubaplicaciones Clave de la propiedad del fichero de
	 *            configuración que almacena una lista de subaplicaciones.
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos Se lanza esta excepción si la
	 *             lista leida del fichero de configuración tiene
	 *             subaplicaciones no válidas (comprobado con
	 *             'SubaplicacionesHelper.isValidoNombreSubaplicacion()').
	 */
	public static Collection<String> getNombresSubaplicacionesFromLista(
			String claveListaSubaplicaciones) throws ExcepcionTecnicaAccesoRecursos {
		HashSet<String> nombresSubaplicaciones = new HashSet<String>();
		// If the property is missing, the result is an empty set and no validation or error
		// occurs.
		String lista = FraccConfigProperties.getDato(claveListaSubaplicaciones);
		if (lista != null) {

			for (String nombreSubaplicacion : FraccConfigProperties
					.getNombresDeLista(claveListaSubaplicaciones)) {

				// Se valida que sean subaplicaciones definidas en el
				// mecanismo de subaplicaciones
				if (!isValidoNombreSubaplicacion(nombreSubaplicacion)) {
					String[] atribs = { FraccConfigProperties.getRutaNombre(), nombreSubaplicacion };
					Object[] args = { nombreSubaplicacion };
					throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.021", atribs,
							SubaplicacionesHelper.class.getName(), "getNombresSubaplicacionesFromLista()", args,
							"Se está usando en el sistema una subaplicación que no está declarada en el fichero de configuración.");
				}
				// Convertimos los nombre tras la validación.
				nombresSubaplicaciones.addAll(traducirNombreSubaplicacion(nombreSubaplicacion));

			}

		}
		return nombresSubaplicaciones;
	}

	/**
	 * Recupera los datasource (en formato JNDI) asociados a las subaplicaciones
	 * configuradas en la propiedad 'fracc.subaplicacion.nombres'.
	 * 
	 * @return Lista de datasource (en formato JNDI) para acceder al recurso
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static Collection<String> getDataSourcesSubaplicaciones()
			throws ExcepcionTecnicaAccesoRecursos {
		ArrayList<String> listaDatasources = new ArrayList<String>();
		// A partir de ellas tomo los datasources
		for (Iterator it = getNombresSubaplicacionesFromLista("fracc.subaplicacion.nombres")
				.iterator(); it.hasNext();) {
			String sub = (String) it.next();
			// An ArrayList, so two subapplications sharing a location yield that location twice.
			listaDatasources.add(getDatasourceFromSubaplicacion(sub));
		}
		return listaDatasources;
	}

	/**
	 * Devuelve el nombre especial con el que se identifica la subaplicación
	 * del usuario peticionario en los puntos donde se reconocen nombres de
	 * subaplicaciones.
	 * 
	 * @return Alias (nombre especial) con el que se reconoce la subaplicación
	 *         original que ha lanzado la acción actual.
	 *         ("subaplicacionUsuarioPeticionario")
	 */
	public static String getNombreEspecialUsuarioPeticionario() {
		return "subaplicacionUsuarioPeticionario";
	}

	/**
	 * Devuelve el nombre especial con el que se identifica el "todas las
	 * subaplicaciones" en los puntos donde se reconocen nombres de
	 * subaplicaciones.
	 * 
	 * @return Alias (nombre especial) de todas las subaplicaciones
	 *         ("todasSubaplicaciones")
	 */
	public static String getNombreEspecialTodasSubaplicaciones() {
		return "todasSubaplicaciones";
	}

	/**
	 * Devuelve la subaplicación de arranque ('ARRANQUE') registrada en el
	 * contexto de Spring
	 * 
	 * @return Subaplicacion de arranque
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static Subaplicacion getSubaplicacionArranque() throws ExcepcionTecnicaAccesoRecursos {
		Subaplicacion subaplicacion = null;
		// Looked up by bean name "ARRANQUE" in the Spring context and cast to Subaplicacion.
		subaplicacion = (Subaplicacion) ContextoAplicacionSpringHelper.getBean("ARRANQUE");
		return subaplicacion;
	}

	/**
	 * @return El nombre del elemento SOAP de cabecera definido en
	 *         la configuración en 'subaplicacion.nombreElementoCabeceraSoapSubaplicacion'
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static String getNombreElementoCabeceraSoapSubaplicacion()
			throws ExcepcionTecnicaAccesoRecursos {
		return FraccConfigProperties.getDato("subaplicacion",
				"nombreElementoCabeceraSoapSubaplicacion");
	}

	/**
	 * @return El nombre de la propiedad de la configuración que indica
	 *         el elemento SOAP de cabecera para la subaplicación
	 */
	public static String getPropiedadNombreElementoCabeceraSoapSubaplicacion() {
		// Returns the property key, not its value, so no configuration read happens and nothing is
		// thrown.
		return FraccConfigProperties.getClave("subaplicacion",
				"nombreElementoCabeceraSoapSubaplicacion");
	}

	/**
	 * @return El nombre del elemento SOAP de cabecera definido en
	 *         la configuración en 'subaplicacion.nombreElementoCabeceraSoapEsquema'
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	public static String getNombreElementoCabeceraSoapEsquema()
			throws ExcepcionTecnicaAccesoRecursos {
		return FraccConfigProperties
				.getDato("subaplicacion", "nombreElementoCabeceraSoapEsquema");
	}

	/**
	 * @return El nombre de la propiedad de la configuración que indica
	 *         el elemento SOAP de cabecera para el esquema
	 */
	public static String getPropiedadNombreElementoCabeceraSoapEsquema() {
		return FraccConfigProperties.getClave("subaplicacion",
				"nombreElementoCabeceraSoapEsquema");
	}

	/********************************* Métodos privados ********************************/

	/**
	 * Obtiene el datasource (en formato JNDI) asociado a una subaplicación
	 * del fichero de configuración
	 * 
	 * @param subaplicacion
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	private static String getDatasourceFromSubaplicacion(String subaplicacion)
			throws ExcepcionTecnicaAccesoRecursos {
		return FraccConfigProperties.getDato("subaplicacion", subaplicacion, "dataSource.jndiLocation");
	}

}
