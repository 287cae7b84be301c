package ip2.comun.utilidades.traduccion;

/**
 * Interfaz para definir los bundles existentes y sus alias, de forma que
 * estén disponibles para todos los componentes.
 */
public interface Traducible {

	/**
	 * Literal del bundle por defecto de la aplicación
	 * @deprecated
	 */
	@Deprecated
	public static final String BUNDLE_APLI_POR_DEFECTO = "i18n.aplicacion";
	
	/**
	 * Literal del bundle con los errores, etc. propios de FRACC.
	 * @deprecated
	 */
	@Deprecated
	public static final String BUNDLE_FRACC = "i18n.fracc";
	
	/**
	 * Literal del bundle con los textos de consultas como caracteres traducibles
	 * @deprecated
	 */
	@Deprecated
	public static final String BUNDLE_CONSULTAS = "i18n.consultas";
	/**
	 * Literal del bundle con los textos de gestión como caracteres traducibles
	 * @deprecated
	 */
	@Deprecated
	public static final String BUNDLE_GESTION_TABLAS = "i18n.gestionTablas";
	
	
	/**
	 * Literal del bundle con los textos de ayuda como caracteres traducibles
	 * @deprecated
	 */
	@Deprecated
	public static final String BUNDLE_AYUDA = "i18n.ayuda";

	
	/**
	 * Literal del alias del bundle con los textos de aplicación
	 */
	public static final String ALIAS_FRACC_BUNDLE = "FRACCBundle";
	
	/**
	 * Literal del alias del bundle con los textos de consultas
	 */
	public static final String ALIAS_CONSULTAS_BUNDLE = "ConsultasBundle";

	/**
	 * Literal del alias del bundle con los textos de gestión
	 */
	public static final String ALIAS_GESTION_TABLAS_BUNDLE = "GestionTablasBundle";

	/**
	 * Literal del alias del bundle con los textos de ayuda
	 */
	public static final String ALIAS_AYUDA_BUNDLE = "AyudaBundle";
}
