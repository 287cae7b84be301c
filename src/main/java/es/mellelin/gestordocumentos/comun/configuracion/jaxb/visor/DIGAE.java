/*
 * Value holder for a codigo and two names, nomc and nomt, set once by the constructor and readable
 * only through getters.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

public class DIGAE {

	private String codigo;
	private String nomc;
	private String nomt;	

	public DIGAE(String codigo,String nomc,String nomt) {
		this.codigo = codigo;
		this.nomc = nomc;
		this.nomt = nomt;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNomt() {
		return nomt;
	}

	public String getNomc() {
		return nomc;
	}

}
