package ip2.comun.consultores.negocio;

import ip2.comun.consultores.negocio.utilidades.ParserDenominaciones;
import ip2.comun.consultores.negocio.utilidades.ParserFechas;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.se.negocio.ConsultorSuperEstructura;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.trazas.negocio.Traza;

import java.util.Date;
import java.util.List;

/**
 * Consultor de IP2.
 * 
 * Su principal diferencia con el resto de consultores de IP2 son las siguientes:
 * - usa el parser SPCE
 * - cuando se ejecuta asigna a la consulta el atributo 'tratarComoGroupBy'
 * 
 */
public class ConsultorGroupBy implements IConsultorSPCE {

	private static final String ESTA_CLASE = ConsultorGroupBy.class.getName();

	private Traza traza = new Traza(ConsultorGroupBy.class);
	
	public ConsultorGroupBy() {		
	}		
	
	@Override
	public Consulta traducirConsulta(Consulta consulta, String codigoSE, Date fechaInicial, Date fechaFinal, String atributoFechas)
			throws ExcepcionFuncional {

		try {
			// The structure comes from ConsultorSuperEstructural, while ejecutarConsulta uses
			// ConsultorSuperEstructura directly.
			ConsultorSuperEstructural neg = new ConsultorSuperEstructural();
			consulta.setCodigoSE(codigoSE);

			MetaDatos md = neg.obtenerEstructura(consulta);

			// Translation has to happen before procesa, so the added order, date and denomination
			// data is processed with md.
			consulta = traducirConsulta(consulta, md, fechaInicial, fechaFinal, atributoFechas);

			// Procesa la consulta
			// -------------------
			consulta.procesa(md);

			return consulta;
		}
		catch (Exception e) {
			// Every failure is wrapped, including the ExcepcionFuncional thrown by the inner
			// translation, which is wrapped again.
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "traducirConsulta", e, "");
		}
	}


	/***
	 * Traduce la consulta sin EJECUTARLA
	 * 
	 * @param consulta
	 * @param md
	 * @param fechaInicial 
	 * @param fechaFinal 
	 * @return
	 * @throws ExcepcionFuncional
	 */
	public Consulta traducirConsulta(Consulta consulta, MetaDatos md, Date fechaInicial, Date fechaFinal, String atributoFechas) 
						throws ExcepcionFuncional {

		try {
			// Completa la lista de ordenacion con las propiedades que son ordenables			
			List<String> orden = md.devolverCodigosPropiedadesOrdenables(false);
			// Nos quedamos solo con los campos que estan en la agregacion
			orden.retainAll(consulta.getAgregacion().getCampos());
			// Only orderable properties that also appear in the aggregation are appended after the
			// existing order fields.
			consulta.getOrden().getCampos().addAll(orden);

			// Se identifica la salida como group by
			consulta.getSalida().setTratarComoGroupBy(true);
						
			// The date range is applied only when at least one end is given. A single date is
			// passed with the other left null.
			if (fechaInicial != null || fechaFinal != null) {
				ParserFechas.completarFechas(consulta, md, fechaInicial, fechaFinal, atributoFechas);
			}
			
			// Completada la consulta con las denominaciones
			if (consulta.isCompletarDenominaciones()) {
				ParserDenominaciones.completarDenominaciones(consulta, md);
			}

			// Completa las tablas con las que estan siendo utilizadas en la consulta
			// ---------
			Utilidades.addAllSinRepetidos(consulta.getTablas().getCampos(),
											consulta.inspeccionarTablasUtilizadas());

			// The same consulta object is modified in place and returned.
			return consulta;
		}

		catch (Exception e) {
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "traducirConsulta", e, "");
		}
	}

	/**
	 * Traduce la consulta y la ejecuta con el parser SPCE
	 */
	@Override
	public MetaDatos ejecutarConsulta(Consulta consulta, String codigoSE, 
									  Date fechaInicial, Date fechaFinal, 
									  String atributoFechas, 
									  BeanGenerico bean )	throws ExcepcionFuncional {

		// salidaMetodo is traced only when the query succeeds.
		traza.entradaMetodo("", "ejecutarConsulta");

		try {
			ConsultorSuperEstructura neg = new ConsultorSuperEstructura();
			MetaDatos md = neg.obtenerMetaDatos(codigoSE, consulta.getTablas(), consulta.isCompletarDenominaciones());
			
			consulta = traducirConsulta(consulta, md, fechaInicial, fechaFinal, atributoFechas);
			
			// The query runs with the "SPCE" parser on the translated consulta and the same md it
			// was translated against.
			neg.ejecutarConsulta(consulta, md, "SPCE", bean);
			
			traza.salidaMetodo("", "ejecutarConsulta");

			return md;
		}
		catch (Exception e) {
			Object[] args = { consulta };
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "obtenerEstructura", args, e, "");
		}		
	}
	
}
