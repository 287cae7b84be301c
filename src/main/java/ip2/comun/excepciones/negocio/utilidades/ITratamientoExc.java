/*
 * A single exception treatment gets the processed data and the global attribute map, and reports
 * failure by throwing ExcepcionTecnica, which CadenaTratamientosExc logs and records before going
 * on to the next treatment.
 */
package ip2.comun.excepciones.negocio.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;

import java.io.Serializable;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public interface ITratamientoExc extends Serializable {
	
	public void ejecutar(DatosExcepcionProcesada datosExcepcionProcesada, 
			Map<String, String> atributosGlobalesTratamiento) throws ExcepcionTecnica;
	
}
