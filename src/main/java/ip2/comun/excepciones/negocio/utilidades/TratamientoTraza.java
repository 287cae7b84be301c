package ip2.comun.excepciones.negocio.utilidades;

import ip2.comun.excepciones.accesobd.TOTratamientoExc;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>Title: ip2.comun.excepciones.negocio</p>
 * <p>Description: Implementación de la ejecución de la traza</p>
 *
 */
@Component
public class TratamientoTraza implements ITratamientoExc {

	/** Serial */
	private static final long serialVersionUID = 1L;
	
	/** Constantes con el nombre de la clase */
	private static final String ESTA_CLASE = TratamientoTraza.class.getName();
	
	/** Nombre del tratamiento */
	public static final String NOMBRE_TRATAMIENTO = "traza";

	/** Constantes para el tipo de traza */
	private static final String TIPO_TRAZA_EN_CONFIG_ABREVIADA = "ABREVIADA";
	private static final String TIPO_TRAZA_EN_CONFIG_COMPLETA = "COMPLETA";
	
	/** Nombre del atributo de tipo de traza en el fichero de configuración */
	private static final String ATRIBUTO_TRAT_MODO = "modo";
	private static final String ATRIBUTO_TRAT_TIPO = "tipo";
	private static final String ATRIBUTO_TRAT_GENERAR_TRAZA_PILA = "generarLogPilaTraza";

	/** Traza para esta clase */
	private Traza traza;

	/**
	 * Constructor
	 */
	public TratamientoTraza() {
		super();
	    traza = new Traza(TratamientoTraza.class);
	}
	
	/**
	 * Ejecuta el tratamiento de la traza
	 * 
	 * @throws ExcepcionTecnica 
	 */
	@Override
	public void ejecutar(DatosExcepcionProcesada datosExcepcionProcesada, Map<String, String> atributosGlobalesTratamiento) throws ExcepcionTecnica {
		traza.entradaMetodo("FRACC.GEX -> Se va a ejecutar el tratamiento traza", "ejecutar()");
		
		// The configuration is looked up under NOMBRE_TRATAMIENTO ("traza"). Without it this
		// treatment cannot run and a technical exception is raised.
		TOTratamientoExc toConfiguracionTrat = datosExcepcionProcesada.getConfiguracionExcepcion().getConfTratamiento(NOMBRE_TRATAMIENTO);
		
		// Si no encuentra ninguna configuración de traza lanzo una excepción ya que el tratamiento no funciona.
		if (toConfiguracionTrat == null) {
			traza.warn("FRACC.GEX", "ejecutar()", NOMBRE_TRATAMIENTO + ": Problema = No se encuentra la configuración para el tratamiento " + NOMBRE_TRATAMIENTO);
			StringBuilder infoAdicional = new StringBuilder(
				"No se encuentra la configuración para el tratamiento " 
				).append(NOMBRE_TRATAMIENTO
				).append(" en la excepcion "
				).append(datosExcepcionProcesada.getExcepcion().getClass().getName());
			// The attributes carry the treatment name and then the exception class name, in that
			// order, for message code FRACC.GEX.TEC.001.
			String[] atributos = {NOMBRE_TRATAMIENTO, datosExcepcionProcesada.getExcepcion().getClass().getName()};
			throw new ExcepcionTecnica("FRACC.GEX.TEC.001", atributos, ESTA_CLASE, "ejecutar", infoAdicional.toString());
		}
		
		// Leemos los atributos del tratamiento en el fichero de configuración
		Map<String, String> atributosTrat = toConfiguracionTrat.getAtributos();
		
		// Información con la traza de la pila de la excepción
		String logPilaTraza = atributosTrat.get(ATRIBUTO_TRAT_GENERAR_TRAZA_PILA);
		// Stack traces are on by default. Only a value equal to "NO", ignoring case, turns them
		// off. "No" disables them; "N" or an absent attribute keeps them.
		boolean generarLogPilaTraza = true;
		if (logPilaTraza != null){
		    generarLogPilaTraza = !logPilaTraza.equalsIgnoreCase("NO");
		}
		
		String tipoTrazaEnConfig = atributosTrat.get(ATRIBUTO_TRAT_TIPO);
		Integer tipoTraza = UtilidadesExcepciones.TIPO_TRAZA_COMPLETA; // Hay que inicializarlo por si viene un valor que no sea ninguno de los posibles	
		
		// Only "ABREVIADA", ignoring case and not trimmed, selects the abbreviated form. Null,
		// empty, " abreviada" or any other value gives the full form.
		if (!"".equals(tipoTrazaEnConfig) && TIPO_TRAZA_EN_CONFIG_ABREVIADA.equalsIgnoreCase(tipoTrazaEnConfig))
			tipoTraza = UtilidadesExcepciones.TIPO_TRAZA_ABREVIADA;
		else {
			if (!"".equals(tipoTrazaEnConfig) && TIPO_TRAZA_EN_CONFIG_COMPLETA.equalsIgnoreCase(tipoTrazaEnConfig))
				tipoTraza = UtilidadesExcepciones.TIPO_TRAZA_COMPLETA;
			else
				tipoTraza = UtilidadesExcepciones.TIPO_TRAZA_COMPLETA; // si no viene ningún tipo asignamos completa por defecto
		}
		
		// The detail goes after a line break, framed between two dotted rulers.
		StringBuilder info = new StringBuilder(Traza.RETORNO_CARRO);
		info.append(".......................................................................................................");
		info.append(UtilidadesExcepciones.getDetalleExcepcion(datosExcepcionProcesada, generarLogPilaTraza, tipoTraza));
		info.append(".......................................................................................................");
		
		// Unlike tipo, modo is trimmed before comparing, ignoring case.
		String modo = atributosTrat.get(ATRIBUTO_TRAT_MODO);
		
		// Only ERROR and FATAL also pass the throwable to the log. An unknown modo logs at debug.
		// A missing modo logs at error with the throwable.
		if (modo != null) {
			if (modo.trim().equalsIgnoreCase("DEBUG"))
				traza.debug("FRACC.GEX", "ejecutar()", info.toString());
			else if (modo.trim().equalsIgnoreCase("INFO"))
				traza.info("FRACC.GEX", "ejecutar()", info.toString());
			else if (modo.trim().equalsIgnoreCase("WARN"))
				traza.warn("FRACC.GEX", "ejecutar()", info.toString());
			else if (modo.trim().equalsIgnoreCase("ERROR"))
				traza.error("FRACC.GEX", "ejecutar()", info.toString(), datosExcepcionProcesada.getExcepcion());
			else if (modo.trim().equalsIgnoreCase("FATAL"))
				traza.fatal("FRACC.GEX", "ejecutar()", info.toString(), datosExcepcionProcesada.getExcepcion());
			else traza.debug("FRACC.GEX", "ejecutar()", info.toString());
		} else traza.error("FRACC.GEX", "ejecutar()", info.toString(), datosExcepcionProcesada.getExcepcion());
		
		traza.salidaMetodo("FRACC.GEX -> Se ha ejecutado el tratamiento traza", "ejecutar()");
	}
}
