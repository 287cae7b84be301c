/*
 * Reads a combos XML element, whose tipo children sit inline, and turns each tipo's ComboXML rows
 * into Combo arrays, either for one named tipo or for all tipos keyed by name.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.util.Hashtable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "combos")
public class Combos {

	@ElementList(inline=true)
	private List<Tipo> tipos;

	public List getTipos() {
		return tipos;
	}

	/**
	 * Name matching ignores case and the loop never stops early, so with duplicate names the last
	 * matching tipo that has rows wins; the result is null when none match.
	 */
	public Combo[] getComboByName(String name) {

		Combo[] cbo = null;
		List<ComboXML> filas = null;
		int i;

		if (tipos != null) {
			for (Tipo tipo : tipos){
				if (name.equalsIgnoreCase(tipo.getNombre())) {
					filas = tipo.getFilas();
					if (filas != null) {
						cbo = new Combo[filas.size()];
						i=0;
						for (ComboXML fila: filas) {
							cbo[i] = new Combo(fila.getCod(),fila.getDes(),fila.getIndbaja());								
							i++;								
						}
					}						
				}
			}								  
		}

		return cbo;
	}

	/**
	 * Tipos whose filas is null are left out; the map itself is null only when tipos is null.
	 */
	public Hashtable getMapCombosArray() {
		Hashtable combosMap = null;
		Combo[] cbo = null;
		List<ComboXML> filas = null;
		int i;

		if (tipos != null) {
			combosMap = new Hashtable();
			for (Tipo tipo : tipos){
				filas = tipo.getFilas();
				if (filas != null) {
					cbo = new Combo[filas.size()];
					i=0;
					for (ComboXML fila: filas) {
						cbo[i] = new Combo(fila.getCod(),fila.getDes(),fila.getIndbaja());								
						i++;								
					}
					combosMap.put(tipo.getNombre(), cbo);
				}
			}
		}

		return combosMap;
	}
}
