/*
 * Gathers, for one superstructure code and pivot table, a chosen property per name and the join
 * text that goes with it, both tables keyed by the property's absolute name. nuevaPropiedadYJoin
 * is where properties and joins are merged in.
 */
package ip2.comun.bdgenerico.accesobd.jerarquia;

import java.util.Hashtable;

public class TOJerarquiaExpandida {

	private String codigoSuperestructura;
	private String tablaPivote;
	Hashtable<String,TOPropiedadJ> listaPropiedades;
	Hashtable<String,String> listaJoins;
	
	public TOJerarquiaExpandida() {
		listaPropiedades=new Hashtable<String,TOPropiedadJ>();
		listaJoins=new Hashtable<String,String>();
		
	}

	public String getCodigoSuperestructura() {
		return codigoSuperestructura;
	}

	public void setCodigoSuperestructura(String newCodigoSuperestructura) {
		codigoSuperestructura=newCodigoSuperestructura;
	}

	public String getTablaPivote() {
		return tablaPivote;
	}

	public void setTablaPivote(String newTablaPivote) {
		tablaPivote=newTablaPivote;
	}


	public Hashtable<String,TOPropiedadJ> getListaPropiedades() {
		return listaPropiedades;
	}

	public void setListaPropiedades(Hashtable<String,TOPropiedadJ> newListaPropiedades) {
		listaPropiedades=newListaPropiedades;
	}	

	public Hashtable<String, String> getListaJoins() {
		return listaJoins;
	}

	public void setListaJoins(Hashtable<String, String> newListaJoins) {
		listaJoins = newListaJoins;
	}
	
	/**
	 * When an entry is found, the new property replaces it if the stored property's table ranks no
	 * higher under TOTablaJ.compareTo, ties included; for example, a stored non-pivot table gives
	 * -1 against a pivot table and loses. A null join leaves any join already stored under that
	 * key unchanged.
	 */
	public void nuevaPropiedadYJoin(TOPropiedadJ propiedad,String join) {
		TOPropiedadJ prop=this.listaPropiedades.get(propiedad.getPropiedad());
		if ( prop== null) {
			// Como no existe, se añade a la lista
			this.listaPropiedades.put(propiedad.getPropiedadAbsoluta(), propiedad);
			if (join != null) {
				this.listaJoins.put(propiedad.getPropiedadAbsoluta(),join);
			}
		} else {
			// La propiedad ya existia, comparamos la tabla
			if (prop.getTabla().compareTo(propiedad.getTabla())<=0) {
				// Es mas cercana
				this.listaPropiedades.put(propiedad.getPropiedadAbsoluta(), propiedad);
				if (join != null) {
					this.listaJoins.put(propiedad.getPropiedadAbsoluta(),join);
				}
			}
			
		}
	}
	
}
