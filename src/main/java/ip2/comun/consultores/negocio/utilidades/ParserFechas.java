/*
 * Adds date-range conditions to a query's filter. The named date property is looked up in the
 * metadata, which fails early when it is missing and picks the date pattern. Then one condition is
 * appended for each bound that is given.
 */
package ip2.comun.consultores.negocio.utilidades;

import ip2.comun.estructuras.negocio.metadatos.Condicion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ParserFechas {

	public static final void completarFechas(Consulta consulta, MetaDatos md, Date fechaInicial, Date fechaFinal, String atributoFechas) throws Exception{
		
		List<Condicion> filtro = consulta.getFiltro().getCondiciones();
		MetaPropiedad propFechas = md.getPropiedades().get(atributoFechas);
		
		if (propFechas==null){
			
			StringBuilder err = new StringBuilder();
			err.append("La propiedad indicada como atributo del rango de fechas (").append(atributoFechas).append(") no existe en la Metaestructura/Superestructura");
			
			throw new Exception(err.toString());
						
		}
		
		SimpleDateFormat df = null;
		
		// Each of the format codes D, F, R and T maps to the same day/month/year pattern.
		switch (propFechas.getFormato()){
			case 'D':
				df = new SimpleDateFormat("dd/MM/yyyy"); 
				break;
			case 'F':
				df = new SimpleDateFormat("dd/MM/yyyy"); 
				break;
			case 'R':
				df = new SimpleDateFormat("dd/MM/yyyy"); 
				break;
			case 'T':
				df = new SimpleDateFormat("dd/MM/yyyy"); 
				break;
		}
		
		StringBuilder filtroFechas = new StringBuilder();
		
		// A null bound adds no condition, so passing only one date gives an open-ended range and
		// passing neither leaves the filter unchanged.
		if (fechaInicial != null){
			
			filtroFechas.append(atributoFechas).append(">=").append(df.format(fechaInicial));
			filtro.add(new Condicion(filtroFechas.toString()));
					
		}
		
		if (fechaFinal != null){
			
			// A fresh builder keeps the upper bound's condition from carrying the lower bound's
			// text.
			filtroFechas = new StringBuilder();
			filtroFechas.append(atributoFechas).append("<=").append(df.format(fechaFinal));	
			filtro.add(new Condicion(filtroFechas.toString()));
		
		}
	
	}
	
}
