package ip2.comun.excepciones.negocio.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Clase de utilidad para el tratamiento de las excepciones.
 */
public class UtilidadesExcepciones {

	/** Constantes */
	public static final Integer TIPO_TRAZA_ABREVIADA = 0;
	/**
	 * Compared with equals. For an ExcepcionIP2, any value other than TIPO_TRAZA_COMPLETA gives
	 * the abbreviated information.
	 */
	public static final Integer TIPO_TRAZA_COMPLETA = 1;

	
	/**
	 * Obtiene la información de la excepción procesada, precedida de su clave de procesamiento
	 * 
	 * @param datosExcepcionProcesada
	 * @param generarLogPilaTraza
	 * @param tipoTraza
	 * @return
	 */
	public static String getDetalleExcepcion(DatosExcepcionProcesada datosExcepcionProcesada, boolean generarLogPilaTraza, Integer tipoTraza) {

		// Obtengo la traza propia del DatosExcepcionProcesada
		StringBuilder texto = new StringBuilder(Traza.RETORNO_CARRO);
		// The processing key goes first, on its own line, ahead of the exception detail.
		texto.append("Clave de procesamiento de excepción: "
			).append(datosExcepcionProcesada.getClaveUnicaLog()
			).append(Traza.RETORNO_CARRO);
		
		// Obtengo la traza de la excepción
		Throwable excepcion = datosExcepcionProcesada.getExcepcion();

		// Añado el mensaje
		texto.append(UtilidadesExcepciones.getDetalleExcepcion(excepcion, generarLogPilaTraza, tipoTraza));
		
		return texto.toString();
	}
	
	/**
	 * Obtiene la información completa de la excepción, incluyendo la traza de la pila
	 * 
	 * @param throwable
	 * @return
	 */
	public static String getDetalleExcepcion(Throwable throwable) {

		// Full form, with the stack trace included.
		return getDetalleExcepcion(throwable, Boolean.TRUE, TIPO_TRAZA_COMPLETA);
	}

	/**
	 * Obtiene la información de la excepción, formateando el mensaje
	 * 
	 * @param excepcion
	 * @param generarLogPilaTraza
	 * @param tipoTraza
	 * @return
	 */
	public static String getDetalleExcepcion(Throwable excepcion, boolean generarLogPilaTraza, Integer tipoTraza) {

		// Se incluye toda la informacion necesaria de la ExcepcionIP2 para la salida de la traza
	    String saltoLinea = Traza.RETORNO_CARRO;
    	StringBuilder texto = new StringBuilder(Traza.RETORNO_CARRO);
    	texto.append("Información asociada ");
    	
    	// Dependiendo de la excepcion obtengo una traza u otra
		if (excepcion instanceof ExcepcionIP2) {
			ExcepcionIP2 exIp2 = (ExcepcionIP2) excepcion;
			texto.append("a la ExcepcionIP2 >>> "
				).append(saltoLinea
				).append(
			    (tipoTraza.equals(TIPO_TRAZA_COMPLETA) ? exIp2.getInformacionCompleta(generarLogPilaTraza) : exIp2.getInformacionAbreviada()));
		} else if (excepcion instanceof Exception) {
			// A null message is appended as the text "null".
			texto.append("a la Exception Java >>> "
				).append(saltoLinea
				).append("Mensaje de la excepcion: "
				).append(excepcion.getMessage());
		    // Añado información de la traza de la pila de la excepcion
	        texto.append(saltoLinea
	        	).append(generarLogPilaTraza ? "Traza de la pila de la excepcion: " : ""
	        	).append(generarLogPilaTraza ? getTrazaPilaExcepcion(excepcion) : "");
		} else if (excepcion instanceof Error) {
			texto.append("al Error Java >>> "
				).append(saltoLinea
				).append("Mensaje de la excepcion: "
				).append(excepcion.getMessage());
            // Añado información de la traza de la pila de la excepcion
            texto.append(saltoLinea
            	).append(generarLogPilaTraza ? "Traza de la pila de la excepcion: " : ""
            	).append(generarLogPilaTraza ? getTrazaPilaExcepcion(excepcion) : "");
		}
		return texto.toString();
	}
		
	/**
	 * Método que obtiene el mensaje con el contenido de la traza de la pila de la
	 * excepción que se le proporciona en el objeto excepcion.
	 * 
	 * @param excepcion La excepción de la que extraer la traza de la pila.
	 * @return La traza de la pila, o un aviso si no se pudo obtener.
	 */
	public static String getTrazaPilaExcepcion(Throwable excepcion) {
		String trazaPilaEx; 
		  try {   	
		    // The trace is printed to an in-memory buffer. close() flushes the writer before the
		    // bytes are read, and toString() decodes them with the platform default charset.
		    ByteArrayOutputStream bytes = new ByteArrayOutputStream(); 
		    PrintWriter pw = new PrintWriter(bytes); 	
		    excepcion.printStackTrace(pw); 
		    pw.close(); 	
		    trazaPilaEx = bytes.toString(); 
		  } catch(Exception ex) { 
			StringBuilder strTraza = new StringBuilder("Se produjo la excepcion ");
			strTraza.append(ex.getClass().getName());
			strTraza.append(" cuando se intentó volcar la traza de la pila.");
		    trazaPilaEx = strTraza.toString();
		  }
		  return trazaPilaEx;
	}
}
