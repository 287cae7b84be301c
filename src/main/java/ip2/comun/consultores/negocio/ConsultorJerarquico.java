/*
 * Routes the generic query operations to a new ConsultorJerarquia on each call. The first entry in
 * the query's table list is always used as the hierarchy table. Metadata is loaded from that
 * table, the superstructure code, the full table list and the denominations flag. It is then used
 * to translate the query, to run it, or to process it before OperadorAccesoBD counts its rows.
 */
package ip2.comun.consultores.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.accesobd.OperadorAccesoBD;
import ip2.comun.estructuras.je.negocio.ConsultorJerarquia;
import ip2.comun.estructuras.negocio.metadatos.CamposSalida;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * Funciones para configurar la consulta y ejecutarla
 * 
 */
public class ConsultorJerarquico implements ConsultorGenerico {
	
	/**
	 * Version por defecto de la clase
	 */
	private static final long serialVersionUID = 1L;
	
	// Nombre de esta clase
	private static final String ESTA_CLASE = ConsultorJerarquico.class.getName();
	
	/**
	 * Ejecuta la consulta
	 * 
	 */
	@Override
	public MetaDatos ejecutarConsulta(Consulta consulta, String nombre, BeanGenerico bean) throws ExcepcionFuncional {
		ConsultorJerarquia neg = new ConsultorJerarquia();

		// An empty table list makes next() throw NoSuchElementException, which is not wrapped.
		return neg.ejecutarConsulta(consulta, consulta.getTablas().getCampos().iterator().next(), nombre, bean);
	}

	/**
	 * Obtiene los metadatos de la estructura
	 * 
	 */
	@Override
	public MetaDatos obtenerEstructura(Consulta consulta) throws ExcepcionFuncional {
		ConsultorJerarquia neg = new ConsultorJerarquia();
		
		return neg.obtenerMetaDatos(consulta.getCodigoSE(), consulta.getTablas().getCampos().iterator().next(),
				consulta.getTablas(), consulta.isCompletarDenominaciones());
	}
	
	public MetaDatos obtenerEstructura(Consulta consulta, Boolean traducirConsulta) throws ExcepcionFuncional {
		
		ConsultorJerarquia neg = new ConsultorJerarquia();
		MetaDatos md = null;
		
		// Unboxing a null traducirConsulta throws NullPointerException.
		if (!traducirConsulta) {
			md = neg.obtenerMetaDatos(consulta.getCodigoSE(), consulta.getTablas().getCampos().iterator().next(),
					consulta.getTablas(), consulta.isCompletarDenominaciones());
		}
		else {
			// Metadata loads the same way in both branches; only this branch changes the query.
			md = neg.obtenerMetaDatos(consulta.getCodigoSE(), consulta.getTablas().getCampos().iterator().next(),
					consulta.getTablas(), consulta.isCompletarDenominaciones());
			
			// identifica la propiedad clave y la añade a los campos de salida
			AbstractList<String> salida = consulta.getSalida().getCampos();
			String tabla = consulta.getTablas().getCampos().iterator().next();

			MetaPropiedad prop = null;
			
			// Adds, in the order of the sorted properties, each key property of the first table
			// that is not yet an output field; table codes are compared ignoring case.
			for (Iterator<MetaPropiedad> it = md.devolverPropiedadesOrdenadas().iterator(); it
					.hasNext();) {

				prop = it.next();

				if ( !salida.contains(prop.getCodigo()) && prop.getCodigoTabla().equalsIgnoreCase(tabla) && prop.isClave()) {
					salida.add(prop.getCodigo());
				}
			}
			
			// The hidden output fields are run through procesaNombreDeTabla with the table and
			// merged into the visible output list, so translation includes them.
			CamposSalida camposSalidaOcultos = consulta.getSalidaOculta();
			camposSalidaOcultos.procesaNombreDeTabla(tabla);
			Utilidades.addAllSinRepetidos(consulta.getSalida().getCampos(), camposSalidaOcultos.getCampos());
			
			// Reassigning the parameter is not visible to the caller, who gets only md; the
			// changes to the passed object itself remain.
			consulta = neg.traducirConsulta(consulta, md, null);
		}
		
		return md;
	}
	
	/***
	 * Traduce la consulta sin EJECUTARLA
	 * 
	 */
	@Override
	public Consulta traducirConsulta(Consulta consulta) throws ExcepcionFuncional {
		ConsultorJerarquia neg = new ConsultorJerarquia();
		
		MetaDatos md = neg.obtenerMetaDatos(consulta.getCodigoSE(), consulta.getTablas().getCampos().iterator().next(),
				consulta.getTablas(), consulta.isCompletarDenominaciones());
		
		consulta = neg.traducirConsulta(consulta, md, null);
		
		return consulta;
	}
	
	/***
	 * Devuelve el numero de registros sin EJECUTAR la consulta
	 * 
	 */
	@Override
	public long contarRegistros(Consulta consulta) throws ExcepcionFuncional {

		try {
			ConsultorJerarquia neg = new ConsultorJerarquia();
			
			MetaDatos md = neg.obtenerMetaDatos(consulta.getCodigoSE(), consulta.getTablas().getCampos().iterator().next(),
					consulta.getTablas(), consulta.isCompletarDenominaciones());
			
			// The query must be processed against the metadata before the data access layer counts
			// it.
			consulta.procesa(md);
			
			OperadorAccesoBD dao = new OperadorAccesoBD();
			return dao.contarRegistros(consulta);
		}

		catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "contarRegistros", et, "");
		}
	}

}
