/*
 * Holds one entry built by the IGAE codes parser and stored under its codigo; all three fields are
 * set only in the constructor.
 */
package ip2.comun.utilidadesXML.negocio;

public class DIGAE
{	
	private String codigo;
	private String nomc;
	private String nomt;
	
	public DIGAE(String codigo, String nomc, String nomt)
	{
		this.codigo = codigo;
		this.nomc = nomc;
		this.nomt = nomt;
	}

	public String getCodigo(){
		return codigo;
	}

	public String getNomt(){
		return nomt;
	}

	public String getNomc(){
		return nomc;
	}
}
