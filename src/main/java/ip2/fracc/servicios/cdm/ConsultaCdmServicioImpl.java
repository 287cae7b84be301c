/*
 * Serves dashboard indicator data through the ConsultaServicio contract by asking the injected
 * GestorCdm for a fixed time window.
 */
package ip2.fracc.servicios.cdm;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.fracc.control.grid.ConsultaServicio;
import ip2.fracc.dominio.cdm.Indicador;

import java.util.Collection;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConsultaCdmServicioImpl implements ConsultaServicio{

	@Autowired
	GestorCdm gestorDatosCdm;
	
	@Override
	public <T> T getRegistro(int id)throws ExcepcionFuncional{
		return null;
	}

	@Override
	public Collection<Indicador> getRegistros()throws ExcepcionFuncional {
		// Two separate DateTime instances are created: the window starts one calendar month before
		// now (Joda clamps the day, so 31 March gives 28 or 29 February) and ends at the current
		// moment.
		return gestorDatosCdm.getDatos(new DateTime().minusMonths(1).toDate(), new DateTime().toDate());
	}

	

	@Override
	public Long getNumeroRegistros()throws ExcepcionFuncional {
		// The count re-runs the whole getRegistros query and measures the returned collection.
		return (long)getRegistros().size();
	}

}
