/*
 * Holds one row read by the combo parser: a code, a description and an indBaja flag, which that
 * parser compares with "N" to pick active rows. Setters allow all three fields to change.
 */
package ip2.comun.utilidadesXML.negocio;

public class Combo	{
	
	private String codigo;
	private String desc;
	private String indBaja;
	
	
	public Combo(String codigo, String desc, String indBaja){
		this.codigo = codigo;
		this.desc = desc;
		this.indBaja = indBaja;
	}
	
	
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getCodigo() {
		return codigo;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}
	
	public void setIndBaja(String indBaja) {
		this.indBaja = indBaja;
	}
	public String getIndBaja() {
		return indBaja;
	}
	
}
