package ip2.comun.procesosasincronos.negocio;

import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;

import java.io.Serializable;

/**
 * Las validaciones de arranque comprueban varios requisitos, cada uno de los cuales
 * puede tener un error asociado.
 * <br/><br/>
 * Esta clase tiene como objetivo reunir en un único objeto un conjunto de información 
 * sobre el error de una validación
 */
public class ErrorValidacionArranque implements Serializable {

	/**
	 * Id de la version para serialización.
	 */
	private static final long serialVersionUID = 1L;
	
	private String descripcion;
	
	/**
	 * Null when built with the description-only constructor. Callers of getErrorProcesoAsincrono
	 * must allow for that.
	 */
	private ErrorProcesoAsincrono errorProcesoAsincrono;

	/**
	 * Crea un objeto ErrorValidacionArranque sin error de proceso asíncrono asociado.
	 */
	public ErrorValidacionArranque(String descripcion) {

		this.descripcion = descripcion;
	}

	/**
	 * Genera un objeto ErrorValidacionArranque y recibe la información
	 * de error que contiene un objeto DatosExcepcionProcesada.
	 * <br/><br/>
	 * @param datosExcepcion, información del error.
	 */
	public ErrorValidacionArranque(String descripcion, DatosExcepcionProcesada datosExcepcion) {
		
		this.descripcion = descripcion;

		// datosExcepcion must not be null. It is turned into an ErrorProcesoAsincrono made only of
		// Strings, which keeps this object serializable.
		this.errorProcesoAsincrono = new ErrorProcesoAsincrono(datosExcepcion);
	}

	/**
	 * Descripción de la validación para la que se ha dado esta información 
	 * de error.
	 */
	public String getDescripcion() {
		
		return descripcion;
	}

	/**
	 * Información sobre el error producido.
	 */
	public ErrorProcesoAsincrono getErrorProcesoAsincrono() {
		
		return errorProcesoAsincrono;
	}
	
}
