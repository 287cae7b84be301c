package ip2.comun.consultores.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.accesobd.OperadorAccesoBD;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.se.negocio.ConsultorSuperEstructura;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

/**
 * Clase para realizar consultas a SuperEstructuras
 * 
 */
public class ConsultorSuperEstructural implements ConsultorGenerico {
	
	/** Serializable */
	private static final long serialVersionUID = 1L;

	// Nombre de esta clase
	private static final String ESTA_CLASE = ConsultorSuperEstructural.class.getName();

	/**
	 * Ejecuta la consulta
	 * 
	 * @return resultado de la busqueda
	 */
	@Override
	public MetaDatos ejecutarConsulta(Consulta consulta, String nombre, BeanGenerico bean) 
															throws ExcepcionFuncional {
		
		ConsultorSuperEstructura neg = new ConsultorSuperEstructura();
		
		// This is a plain delegation to ConsultorSuperEstructura with nothing added.
		return neg.ejecutarConsulta(consulta, nombre, bean);
	 }
	 
	/**
	 * Obtiene los metadatos de la estructura
	 * 
	 */
	@Override
	public MetaDatos obtenerEstructura(Consulta consulta) throws ExcepcionFuncional {
		
		ConsultorSuperEstructura neg = new ConsultorSuperEstructura();
		MetaDatos md= neg.obtenerMetaDatos(consulta.getCodigoSE(),
										  consulta.getTablas(),
										  consulta.isCompletarDenominaciones());
		
		return md;
	}

	public MetaDatos obtenerEstructura(Consulta consulta, Boolean traducirConsulta) throws 
															ExcepcionFuncional {
		
		ConsultorSuperEstructura neg = new ConsultorSuperEstructura();
		
		MetaDatos md= neg.obtenerMetaDatos(consulta.getCodigoSE(),
										  consulta.getTablas(),
										  consulta.isCompletarDenominaciones());
		
		// A null traducirConsulta throws on unboxing. When it is true, consulta is translated in
		// place, but only md is returned.
		if (traducirConsulta) {
			consulta = neg.traducirConsulta(consulta, md);
		}
		
		return md;
	}
	
	/***
	 * Traduce la consulta sin EJECUTARLA
	 * 
	 * @param consulta
	 * @return Consulta la consulta sin ejecutar con todas sus estructuras completadas
	 * @throws ExcepcionFuncional
	 */
	@Override
	public Consulta traducirConsulta(Consulta consulta) throws ExcepcionFuncional {
		ConsultorSuperEstructura neg = new ConsultorSuperEstructura();
		
		MetaDatos md= neg.obtenerMetaDatos(consulta.getCodigoSE(),
				consulta.getTablas(), consulta.isCompletarDenominaciones());

		// Metadata is loaded from the consulta's own codigoSE and tables, then used to fill in the
		// rest of the consulta.
		consulta = neg.traducirConsulta(consulta, md);
		
		return consulta;
	}
	
	/***
	 * Devuelve el numero de registros sin EJECUTAR la consulta
	 * 
	 * @param consulta
	 * @return
	 * @throws ExcepcionFuncional
	 */
	@Override
	public long contarRegistros(Consulta consulta) throws ExcepcionFuncional {
		
		try {		
			ConsultorSuperEstructura neg = new ConsultorSuperEstructura();
			MetaDatos md= neg.obtenerMetaDatos(consulta.getCodigoSE(), consulta.getTablas(), consulta.isCompletarDenominaciones());

			// procesa must run before counting so the DAO counts the processed consulta.
			consulta.procesa(md);
			
			OperadorAccesoBD dao = new OperadorAccesoBD();
			return dao.contarRegistros(consulta);		
		}
		
		catch (ExcepcionTecnica et) {
			
			// Only ExcepcionTecnica is wrapped. Other ExcepcionFuncional errors propagate as they
			// are.
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "contarRegistros", et, "");
			
		}
		
	}
}
