/*
 * Exception treatment that stores the processed exception as a RegistroError through the Spring
 * bean "registroErrorServicio", keyed by the unique log key. The record is filled from an
 * ExcepcionIP2, an Error or an Exception, tested in that order; any other Throwable fails with
 * TEC.005. After the insert, the method checks that the exception's configuration has an entry
 * named "auditoriaEnBD" and throws TEC.001 if it does not. The global attribute map is never read.
 */
package ip2.comun.excepciones.negocio.utilidades;

import ip2.comun.excepciones.accesobd.TOTratamientoExc;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.dominio.excepciones.RegistroError;
import ip2.fracc.servicios.excepcion.RegistroErrorServicio;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.Serializable;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class TratamientoAuditoriaEnBD implements ITratamientoExc, Serializable {

	private static final long serialVersionUID = 1L;
	
	private static final String ESTA_CLASE = TratamientoAuditoriaEnBD.class.getName();
	
	
	private static final String NOMBRE_TRATAMIENTO = "auditoriaEnBD";
	
	private RegistroErrorServicio registroErrorServicio;
	
	@Override
	public void ejecutar(DatosExcepcionProcesada datosExcepcionProcesada, 
			Map<String, String> atributosGlobalesTratamiento) throws ExcepcionTecnica {

		Traza.entradaMetodo("FRACC.GEX", TratamientoAuditoriaEnBD.class, "ejecutar()");
		
		
		try {
			RegistroError registroError = new RegistroError();
			
			registroError.setClaveProcesamiento(datosExcepcionProcesada.getClaveUnicaLog());
			
		    // ExcepcionIP2 is tested before the generic Error and Exception branches so its own
		    // setter is chosen whenever it matches.
		    if(datosExcepcionProcesada.getExcepcion() instanceof ExcepcionIP2) {
		    	ExcepcionIP2 exIP2 = (ExcepcionIP2)datosExcepcionProcesada.getExcepcion();
		    	registroError.setDatosFromExcepcionIp2(exIP2);
		    } else if(datosExcepcionProcesada.getExcepcion() instanceof Error) {
	    		Error error = (Error)datosExcepcionProcesada.getExcepcion();
		    	registroError.setDatosFromError(error);
	    	} else if(datosExcepcionProcesada.getExcepcion() instanceof Exception) {
	    		Exception ex = (Exception)datosExcepcionProcesada.getExcepcion();
		    	registroError.setDatosFromException(ex);
	    	} else {
	    		throw new ExcepcionTecnica("FRACC.GEX.TEC.005", ESTA_CLASE, "ejecutar()" , "Se ha capturado una excepción que no puede ser procesada");
	    	}
			// The service is looked up again on every call and overwrites the field each time.
			registroErrorServicio = (RegistroErrorServicio) ContextoAplicacionSpringHelper.getBean("registroErrorServicio");
			registroErrorServicio.addRegistro(registroError);
		} catch (ExcepcionTecnica et) {
			throw et;
		}
		
		
		// This check runs after the insert, so a missing configuration still leaves the record in
		// the database while the chain logs a failure.
		TOTratamientoExc toConfiguracionTrat = 
		datosExcepcionProcesada.getConfiguracionExcepcion().getConfTratamiento(NOMBRE_TRATAMIENTO);
		
		if (toConfiguracionTrat == null) {
			StringBuilder infoAdicional = new StringBuilder();
			infoAdicional.append("No se encuentra la configuración para el tratamiento ");
			infoAdicional.append(NOMBRE_TRATAMIENTO).append(" en la excepcion ").append(datosExcepcionProcesada.getExcepcion().getClass().getName());
			Traza.warn("FRACC.GEX",
					TratamientoAuditoriaEnBD.class,
					"ejecutar()",
					infoAdicional.toString() );
			
			// The code's parameters are the treatment name and the exception's class name, e.g.
			// ["auditoriaEnBD", "java.lang.NullPointerException"].
			String[] atributos = new String[2];
			atributos[0] = NOMBRE_TRATAMIENTO;
			atributos[1] = datosExcepcionProcesada.getExcepcion().getClass().getName();
			throw new ExcepcionTecnica ("FRACC.GEX.TEC.001", atributos, ESTA_CLASE, "ejecutar()" , infoAdicional.toString());
		}
		Traza.salidaMetodo("FRACC.GEX", TratamientoAuditoriaEnBD.class, "ejecutar()");
	}
}
