/*
 * Tree node for a help menu entry, holding a help URI, a document URI, a label, a description and
 * an owned list of child entries. Trees are built by calling addHijo on a parent node.
 */
package ip2.fracc.dto.ayuda;

import java.util.ArrayList;

public class TOMenuAyuda {
	private String uriAyuda;
	private String uriDocumento;
	private String literalMenu;
	private String descripcion;
	/**
	 * Created empty by the constructor and never replaced, so it is never null.
	 */
	private ArrayList<TOMenuAyuda> hijos;
	
	public TOMenuAyuda(String uriAyuda, String uriDocumento, String literalMenu, String descripcion){
		this.uriAyuda = uriAyuda;
		this.uriDocumento = uriDocumento;
		this.literalMenu = literalMenu;
		this.descripcion = descripcion;
		this.hijos = new ArrayList<TOMenuAyuda>();
	}
	
	public TOMenuAyuda(String uriAyuda, String uriDocumento, String literalMenu){
		// Reuses the label as the description when none is given.
		this(uriAyuda, uriDocumento, literalMenu, literalMenu);
	}

	public String getUriAyuda() {
		return this.uriAyuda;
	}

	public String getEtiquetaDocumento() {
		return this.literalMenu;
	}

	public String getUriDocumento() {
		return this.uriDocumento;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Returns the live list, so changes made by a caller alter this node's children.
	 */
	public ArrayList<TOMenuAyuda> getHijos() {
		return this.hijos;
	}
	
	public void addHijo(TOMenuAyuda hijo){
		this.getHijos().add(hijo);		
	}
}
