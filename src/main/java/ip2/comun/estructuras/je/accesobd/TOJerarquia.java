/*
 * Holds one hierarchy as JerarquiaAccesoBD fills it: the pivot table code, the super-structure,
 * and a map from related table code to join clause.
 */
package ip2.comun.estructuras.je.accesobd;

import ip2.comun.estructuras.se.accesobd.TOSuperEstructura;

import java.util.HashMap;

public class TOJerarquia {
	private TOSuperEstructura superEstructura;
	
	private String codigoTablaPivote;
	
	/**
	 * Starts empty, not null, so loaders can put entries into it straight away through the getter.
	 */
	private HashMap<String, String> tablasRelacionadasJoins = new HashMap<String, String>();

	public TOSuperEstructura getSuperEstructura() {
		return superEstructura;
	}

	public void setSuperEstructura(TOSuperEstructura superEstructura) {
		this.superEstructura = superEstructura;
	}

	public String getCodigoTablaPivote() {
		return codigoTablaPivote;
	}

	public void setCodigoTablaPivote(String codigoTablaPivote) {
		this.codigoTablaPivote = codigoTablaPivote;
	}

	public HashMap<String, String> getTablasRelacionadasJoins() {
		return tablasRelacionadasJoins;
	}

	public void setTablasRelacionadasJoins(HashMap<String, String> tablasRelacionadasJoins) {
		this.tablasRelacionadasJoins = tablasRelacionadasJoins;
	}
}
