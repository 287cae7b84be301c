package ip2.comun.procesosasincronos.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;

public class EncoladorProcesosFactory {

	private static final String MECANISMO_ENCOLADO_BASADO_EN_JMS ="jms";
	private static final String MECANISMO_ENCOLADO_BASADO_EN_THREADS ="threads";
	
	
	private EncoladorProcesosFactory(){
		
	}

	/**
	 * Método para obtener un objeto encolador de procesos.
	 * <br/><br/>
	 * @return el encolador que corresponde al mecanismo activado
	 * @throws ip2.comun.excepciones.negocio.ExcepcionTecnica
	 */
	public static EncoladorProcesos getEncolador() throws ExcepcionTecnica {
	
		EncoladorProcesos encoladorProcesos = null;
	
		// Order matters. Threads wins only when subapplications are not configured and "threads"
		// is set explicitly. A configured subapplication mechanism always forces JMS.
		if (isActivadoEncoladoBasadoEnThreads()){				
			encoladorProcesos = new EncoladorProcesosBasadoEnThreads();
		} 
		else if (isActivadoEncoladoBasadoEnJms()) {						
			encoladorProcesos = new EncoladorProcesosBasadoEnJms();
		}
		else {
			// Reached only when subapplications are not configured and the value is neither "jms"
			// nor "threads". equals is case-sensitive, so "JMS" or "Threads" also lands here.
			throw new ExcepcionTecnica( 
					"FRACC.PRA.FUN.001", 
					EncoladorProcesosFactory.class.getName(), 
					"getEncolador()", 
					"El estado del sistema no permite obtener el mecanismo encolador que aplica");
		}
	
		return encoladorProcesos;
	}

	/**
	 * Método que nos informa de si el mecanismo de encolar procesos basado en JMS es el que está activado
	 * en el sistema.
	 * <br/><br/>
	 * @return si el mecanismo a aplicar es encolar usando mensajes.
	 */
	private static boolean isActivadoEncoladoBasadoEnJms() {

		return SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() 
		|| MECANISMO_ENCOLADO_BASADO_EN_JMS.equals(getMecanismoAplicable());
	}

	/**
	 * Método que nos informa de si el mecanismo de encolar procesos basado en threads es el que está activado
	 * en el sistema.
	 * <br/><br/>
	 * @return si el mecanismo a aplicar es encolar usando threads.
	 */
	private static boolean isActivadoEncoladoBasadoEnThreads() {

		return !SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() 
		&& MECANISMO_ENCOLADO_BASADO_EN_THREADS.equals(getMecanismoAplicable());
	}
	
	/**
	 * Método que devuelve el mecanismo de encolado de procesos asíncronos que hay configurado o usará JMS por defecto.
	 * <br/><br/>
	 * @return el mecanismo configurado, o "jms" si no lo hay
	 */
	private static String getMecanismoAplicable() {

		String mecanismoConfigurado = null;
		
		try {
		
			mecanismoConfigurado = FraccConfigProperties.getDato("procesosAsincronos", "mecanismoEncolamiento");
		}
		catch (ExcepcionTecnicaAccesoRecursos e) {
			
			Traza.warn("FRACC.PRA", EncoladorProcesosFactory.class, "getMecanismoAplicable()", "Falló la obtención del mecanismo de encolado configurado, se usará el mecanismo por defecto (jms)", e);
		}
	
		// Both a missing value and a failed read default to "jms". Any other value is returned
		// unchanged, and getEncolador rejects it.
		return mecanismoConfigurado == null ? MECANISMO_ENCOLADO_BASADO_EN_JMS:mecanismoConfigurado;
	}

}
