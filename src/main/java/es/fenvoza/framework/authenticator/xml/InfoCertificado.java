/*
 * Collects Campo entries in insertion order and looks up a field's value by identifier with a
 * linear scan.
 */
package es.fenvoza.framework.authenticator.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InfoCertificado {
	private List<Campo> listaCampos;
	
	public InfoCertificado() {
		this.listaCampos = new ArrayList<Campo>();
	}
	
	public List<Campo> getListaCampos() {
		return listaCampos;
	}
	
	public void setListaCampos(List<Campo> listaCampos) {
		this.listaCampos = listaCampos;
	}
	
	public void addCampo(Campo campo) {
		this.listaCampos.add(campo);
	}
	
	/**
	 * Returns the value of the first entry whose identifier equals idCampo, so later duplicates
	 * are never reached; with no match, or an empty list, it returns an empty string.
	 */
	public String obtenerValorCampo(String idCampo) {
		Iterator<Campo> itCampos = listaCampos.iterator();
		
		while (itCampos.hasNext()) {
			Campo campo = itCampos.next();
			
			if (campo.getIdCampo().equals(idCampo)) {
				return campo.getValorCampo(); 
			}
		}
		
		return "";
	}
}
