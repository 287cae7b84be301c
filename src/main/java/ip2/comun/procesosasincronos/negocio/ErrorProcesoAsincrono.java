package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Esta clase modela la transferencia de información relativa a las excepciones producidas por 
 * durante la ejecución de un proceso asíncrono.
 * <br/><br/>
 * Esta clase es una tranferObject que está pensada para poder usarse facilmente a través de 
 * comunicaciones remotas, servicios web, etc. Por eso todos los atributos serán de tipo String
 * para asegurar que no haya problemas con las clases utilizadas en la clase peticion.
 */
public class ErrorProcesoAsincrono implements Serializable {

	/**
	 * Id de la version para serialización.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Fields start as "" so the getters return empty text when a constructor leaves them unset.
	 * Values copied from DatosExcepcionProcesada are stored exactly as returned.
	 */
	private String claveError = "";
	
	private String mensajeError = "";
	
	private String detalleTrazaLlamadas = "";
	
	private String informacionCompletaExcepcion = "";
	
	
	/**
	 * Protected constructors: instances are built within this package, as ErrorValidacionArranque
	 * does, or by subclasses.
	 */
	protected ErrorProcesoAsincrono() {
	}

	protected ErrorProcesoAsincrono(String mensajeError) {
		
		this.setMensajeError(mensajeError);
	}

	protected ErrorProcesoAsincrono(DatosExcepcionProcesada datosExcepcion) {

		this.setClaveError(datosExcepcion.getClaveUnicaLog());
		// The null check is on getMensaje(), but the value stored is getInformacionUsuario(). A
		// null message always yields "" for the user text.
		this.setMensajeError(datosExcepcion.getMensaje() == null ? "" : datosExcepcion.getInformacionUsuario());
		this.setDetalleTrazaLlamadas(datosExcepcion.getDetalleTrazaLlamadas());
		
		// datosExcepcion must not be null. Its exception is converted here to a String, so this
		// object stays serializable.
		this.setInformacionCompletaExcepcion(datosExcepcion);
	}
	

	/**
	 * Método que devuelve la clave de error en FRACC, puede proporcionarse al usuario para que lo 
	 * use como identificador.
	 * <br/><br/>
	 * @return la clave de error para el usuario, vacío ("") si no se asignó.
	 */
	public String getClaveError() {
		
		return this.claveError;
	}

	/**
	 * Método que devuelve el mensaje de error que ha ocurrido durante el proceso.
	 * @return
	 */
	public String getMensajeError() {
		
		return mensajeError;
	}
	
	/**
	 * Método que permite setear el mensaje que se muestra al usuario.
	 */
	protected void setMensajeError(String mensajeError) {
		
		this.mensajeError = mensajeError;
	}
	
	
	/**
	 * Método para obtener el detalle de la traza de llamadas hasta haberse producido la excepción.
	 * <br/><br/>
	 * @return
	 */
	public String getDetalleTrazaLlamadas() {
		
		return this.detalleTrazaLlamadas;
	}
	

	/**
	 * Método que permite mostrar información sobre el objeto Error.
	 */
	public String toString() {
		
		// reflectionToString lists every field, including the full exception information, so the
		// result can be long.
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
	}

	/**
	 * Método que asigna la clave de error.
	 * @param claveError
	 */
	private void setClaveError(String claveError) {
		
		this.claveError = claveError;
	}
	
	/**
	 * Almacena la info completa (toString) de la excepción que se procesa.<br/>
	 * <p/>
	 * <b>OJO</b>: No debe usarse para obtener el mensaje mostrable al usuario ({@link #getMensajeError()}).
	 * @return
	 */
	public String getInformacionCompletaExcepcion(){
		
		return this.informacionCompletaExcepcion;
	}
	
	
	/**
	 * <b>Método obsoleto. Usar <code>getInformacionCompletaExcepcion()<code> en su lugar</b>
	 * 
	 * @deprecated
	 */
	@Deprecated
	public String getInformacionError() {
		
		return this.getInformacionCompletaExcepcion();
	}


	/**
	 * Pone el detalle de traza de llamadas.
	 * @param detalleTrazaLlamadas
	 */
	private void setDetalleTrazaLlamadas(String detalleTrazaLlamadas) {
		
		this.detalleTrazaLlamadas = detalleTrazaLlamadas;
	}

	/**
	 * Obtiene la info completa (toString) de la excepción; para las ExcepcionIP2 se usa su información completa.
	 * @param datosExcepcion
	 */
	private void setInformacionCompletaExcepcion(DatosExcepcionProcesada datosExcepcion){
		
		// ExcepcionIP2 supplies its own complete information. Any other throwable falls back to
		// toString(), which throws NullPointerException if getExcepcion() is null.
		if (datosExcepcion.getExcepcion() instanceof ExcepcionIP2){
			
			this.informacionCompletaExcepcion = ((ExcepcionIP2)datosExcepcion.getExcepcion()).getInformacionCompleta();
		} 
		else{
			
			this.informacionCompletaExcepcion = datosExcepcion.getExcepcion().toString();
		}
	}

}
