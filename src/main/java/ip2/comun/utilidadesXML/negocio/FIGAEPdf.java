/*
 * Holds a codigop, vfase and des value, each set only in the constructor and read through its
 * getter.
 */
package ip2.comun.utilidadesXML.negocio;

public class FIGAEPdf {
	
	private String codigop;
	private String vfase;
	private String des;
	
	public FIGAEPdf(String codigop, String vfase, String des) {
		this.codigop = codigop;
		this.vfase = vfase;
		this.des = des;
	}

	public String getCodigop() {
		return codigop;
	}

	public String getVfase() {
		return vfase;
	}

	public String getDes() {
		return des;
	}

}
