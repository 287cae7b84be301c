/*
 * Exception treatment that sends an email about the processed exception. The server address and
 * system name come from the global attribute map. The sender, recipients and subject come from the
 * exception's own configuration entry named "notificacionCorreo". The body is a fixed header, the
 * system name, optionally the unique log key, and the detail text from obtenerDetalleExcepcion,
 * joined with Traza.RETORNO_CARRO. Failing to read the globals gives TEC.000; a missing or
 * unreadable entry gives TEC.001, and then no mail is sent.
 */
package ip2.comun.excepciones.negocio.utilidades;

import ip2.comun.correo.negocio.GestorCorreo;
import ip2.comun.correo.negocio.MensajeCorreo;
import ip2.comun.correo.negocio.ServidorCorreo;
import ip2.comun.excepciones.accesobd.TOTratamientoExc;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.Collection;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class TratamientoNotificacionCorreo implements ITratamientoExc {

	private static final long serialVersionUID = 1L;

	private static final String ESTA_CLASE = TratamientoNotificacionCorreo.class.getName();
	
	private static final String NOMBRE_TRATAMIENTO = "notificacionCorreo";

	private static final String CONFIG_GLOBAL_SERVIDOR_CORREO = "servidorCorreo";
	private static final String CONFIG_GLOBAL_NOMBRE_SISTEMA = "nombreSistema";
	
	/**
	 * This is a per-instance logger, unlike the static Traza calls in the other treatments.
	 */
	private Traza traza = new Traza(TratamientoNotificacionCorreo.class);
	
	@Override
	public void ejecutar(
			DatosExcepcionProcesada datosExcepcionProcesada, 
			Map<String, String> atributosGlobalesTratamiento)
			throws ExcepcionTecnica {

		traza.entradaMetodo("FRACC.GEX -> Se va a ejecutar el tratamiento notificacionCorreo", "ejecutar()");
		
		
		String servidor = "";
		String nombreSistema = "";
		String remitente = "";
		String destinatario = "";
		Collection<String> destinatarios = null;
		String asunto = "";
		
		// Map.get yields null for an absent key instead of throwing, so this catch only turns a
		// RuntimeException raised here, such as a NullPointerException when the map is null, into
		// TEC.000.
		try {
			servidor = atributosGlobalesTratamiento.get(CONFIG_GLOBAL_SERVIDOR_CORREO);
			nombreSistema = atributosGlobalesTratamiento.get(CONFIG_GLOBAL_NOMBRE_SISTEMA);
		} catch (RuntimeException rtEx) {			
			traza.warn("FRACC.GEX", 
					"ejecutar()",
					"Problema en la Gestión de Excepciones. No se han definido atributos necesarios en el fichero XML de configuración para el tratamiento " + NOMBRE_TRATAMIENTO,
					rtEx);
			StringBuilder infoAdicional = new StringBuilder();
			infoAdicional.append("No se encuentran atributos necesarios para la definición del tratamiento ").append(NOMBRE_TRATAMIENTO);
			String[] atributos = new String[1];
			atributos[0] = NOMBRE_TRATAMIENTO;
			throw new ExcepcionTecnica ("FRACC.GEX.TEC.000", atributos, ESTA_CLASE, "ejecutar()" , infoAdicional.toString());
		}
		TOTratamientoExc toConfiguracionTrat = datosExcepcionProcesada.getConfiguracionExcepcion().getConfTratamiento(NOMBRE_TRATAMIENTO);
		if (toConfiguracionTrat != null ) {
			Map<String, String> atributosTrat = toConfiguracionTrat.getAtributos();
			try {
				remitente = atributosTrat.get("remitente");
				destinatario = atributosTrat.get("destinatario");
				destinatarios = DevHelper.getTokens(atributosTrat.get("destinatario"), ";", Boolean.FALSE, Boolean.TRUE);
				// If splitting on ";" gives no tokens but the raw value is not blank, the whole
				// trimmed value becomes the only recipient, e.g. "  ops@x  " gives ["ops@x"].
				if (! "".equals(destinatario.trim()) && destinatarios.isEmpty()) {
					destinatarios.add(destinatario.trim());
				}
				asunto = atributosTrat.get("asunto");
			} catch (RuntimeException rtEx) { 
				traza.warn("FRACC.GEX", 
						"ejecutar()",
						"Problema en la Gestión de Excepciones. No se han definido atributos necesarios en el fichero XML de configuración para el tratamiento " + NOMBRE_TRATAMIENTO,
						rtEx);
				StringBuilder infoAdicional = new StringBuilder();
				infoAdicional.append("No se encuentra la configuración para el tratamiento ");
				infoAdicional.append(NOMBRE_TRATAMIENTO).append(" en la excepcion ").append(datosExcepcionProcesada.getExcepcion().getClass().getName());
				String[] atributos = new String[2];
				atributos[0] = NOMBRE_TRATAMIENTO;
				atributos[1] = datosExcepcionProcesada.getExcepcion().getClass().getName();
				throw new ExcepcionTecnica ("FRACC.GEX.TEC.001", atributos, ESTA_CLASE, "ejecutar()" , infoAdicional.toString());
			}
			
			StringBuilder textoMensaje = new StringBuilder();
			textoMensaje.append("Notificación enviada por el Gestor de Excepciones.");
			textoMensaje.append(Traza.RETORNO_CARRO).append("Sistema en el que se produjo la excepción: ").append(nombreSistema);
			
			// Boolean.valueOf(null) is false, so an absent parameter leaves the key line out.
			if (Boolean.valueOf(atributosGlobalesTratamiento.get(Constantes.PARAM_GRAL_CONFIG_MOSTRAR_CLAVE_EXCEPCION_AL_USUARIO))) {
				textoMensaje.append(Traza.RETORNO_CARRO).append("Clave de la excepción: ").append(datosExcepcionProcesada.getClaveUnicaLog());
			}
			
			textoMensaje.append(Traza.RETORNO_CARRO).append("Información de la excepción capturada: ").append(Traza.RETORNO_CARRO).append(obtenerDetalleExcepcion(datosExcepcionProcesada.getExcepcion()));

			// The server address, sender and subject are trimmed before use; the recipients keep
			// the form given by the token split.
			ServidorCorreo servidorCorreo = new ServidorCorreo(servidor.trim(), 2);
			MensajeCorreo mensaje = new MensajeCorreo(remitente.trim(), destinatarios, asunto.trim(), textoMensaje.toString());
			GestorCorreo gestor = new GestorCorreo(servidorCorreo);
			gestor.enviarMensaje(mensaje);
			
			traza.salidaMetodo("FRACC.GEX -> Se ha ejecutado el tratamiento notificacionCorreo", "ejecutar()");
		} else {
			traza.warn("FRACC.GEX", 
					"ejecutar()",
					"Problema en la Gestión de Excepciones. No se encuentra la configuración para el tratamiento " + NOMBRE_TRATAMIENTO);
			StringBuilder infoAdicional = new StringBuilder();
			infoAdicional.append("No se encuentra la configuración para el tratamiento ").append(NOMBRE_TRATAMIENTO).append(" en la excepcion ").append(datosExcepcionProcesada.getExcepcion().getClass().getName());
			String[] atributos = new String[2];
			atributos[0] = NOMBRE_TRATAMIENTO;
			atributos[1] = datosExcepcionProcesada.getExcepcion().getClass().getName();
			throw new ExcepcionTecnica ("FRACC.GEX.TEC.001", atributos, ESTA_CLASE, "ejecutar" , infoAdicional.toString());
		}
	}
	
	/**
	 * ExcepcionIP2 is checked first so its full information is used. A plain Exception or Error
	 * gives only a label and getMessage(), which StringBuilder appends as "null" when absent. Any
	 * other Throwable gives an empty string.
	 */
	private String obtenerDetalleExcepcion(Throwable excepcion) {
		
		String saltoLinea = Traza.RETORNO_CARRO;
		StringBuilder textos = new StringBuilder("");
		
		if (excepcion instanceof ExcepcionIP2) {
		    ExcepcionIP2 exIp2 = (ExcepcionIP2) excepcion;
		    textos.append("ExcepcionIP2 >>> ").append(saltoLinea);
		    textos.append(exIp2.getInformacionCompleta());
		} else if (excepcion instanceof Exception) {
			textos.append("Exception Java >>> ").append(saltoLinea).append(excepcion.getMessage());
		} else if (excepcion instanceof Error) {
			textos.append("Error Java >>> ").append(saltoLinea).append(excepcion.getMessage());
		}
		
		return textos.toString();
	}
}
