/*
 * Adds lookup joins to a query for its denomination properties. For each output or aggregation
 * field marked as a denomination with a description table, the method adds that table to the
 * query's tables. It puts the description column into the output right after the field and appends
 * an outer-join condition to the joins, which are written back at the end.
 */
package ip2.comun.consultores.negocio.utilidades;

import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.AbstractList;
import java.util.ArrayList;

public class ParserDenominaciones {

	public static final void completarDenominaciones(Consulta consulta, MetaDatos md) throws ExcepcionTecnica{
		
		String codProp = null;
		String codPropSimple = null;
		MetaPropiedad prop = null;
		
		AbstractList<String> tablas = consulta.getTablas().getCampos();
		AbstractList<String> salida = consulta.getSalida().getCampos(); 
		StringBuilder joins = new StringBuilder(consulta.getJoins());
		
		// Iterating a copy keeps description columns inserted into salida during the loop from
		// being visited themselves.
		AbstractList<String> lista = new ArrayList<String> (salida); 
		lista.addAll(consulta.getAgregacion().getCampos());
		
		for(int i=0; i < lista.size(); i++){
			codProp = lista.get(i);
			codPropSimple = codProp;
			prop = md.getPropiedades().get(codProp);
			if(prop.isDenominacion()){
		
				if (prop.getTipo()=='X'){
					codProp = prop.getFormula();
				}else if (prop.getTipo()=='C'){
					// For type C the formula is a comma-separated column list turned into a
					// concatenation; e.g. field T1.NOM with formula A,B gives T1.A||T1.B, while
					// T1.A,T2.B keeps its own prefixes and gives T1.A||T2.B.
					codProp = prop.getFormula();
					if (codProp.indexOf(".")==-1){
						String tabla = codPropSimple.substring(0,codPropSimple.indexOf("."))+".";
						codProp = tabla+codProp;
						codProp = Cadena.sustituirCadena(codProp,",", "||"+tabla);
					}else{
						codProp = Cadena.sustituirCadena(codProp,",", "||");
					}
				}

				if (prop.getCodTbDen()!=null) {
					
					if(!tablas.contains(prop.getCodTbDen().getCodigoTabla()))
						tablas.add(prop.getCodTbDen().getCodigoTabla());
					
					if(!salida.contains(prop.getCodTbDen().getCodigoDescripcion())){
						// A field that came only from the aggregation is not in salida, so indexOf
						// gives -1 and the description is inserted at position 0.
						salida.add(salida.indexOf(codPropSimple)+1, prop.getCodTbDen().getCodigoDescripcion());
						consulta.getSalidaIncluidaPorDenominacionl().add(prop.getCodTbDen().getCodigoDescripcion());
					}
					
					// The (+) suffix marks the description table as the optional side in Oracle
					// outer-join syntax, so rows without a description are kept.
					joins.append(joins.length()==0?"":" AND ").append(codProp).append("=").append(prop.getCodTbDen().getCodigoPropiedad()+"(+)");
				
				}
				
			}
		}
		
		consulta.setJoins(joins.toString());
		
	}
	
}
