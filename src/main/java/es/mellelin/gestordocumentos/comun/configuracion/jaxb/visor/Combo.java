package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

/**
 * Plain value object, not mapped to XML; Combos builds one per ComboXML row, copying cod, des and
 * indbaja.
 */
public class Combo {

	private String codigo;
	private String desc;
	private String indBaja;

	/**
	 * Values are stored as given; null is allowed.
	 */
	public Combo(String codigo, String desc, String indBaja) {
		this.codigo = codigo;
		this.desc = desc;
		this.indBaja = indBaja;
	}

	/**
	 * @param codigo the codigo to set
	 */
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * @return the codigo
	 */
	public String getCodigo() {
		return codigo;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param indBaja the indBaja to set
	 */
	public void setIndBaja(String indBaja) {
		this.indBaja = indBaja;
	}

	/**
	 * @return the indBaja
	 */
	public String getIndBaja() {
		return indBaja;
	}

}
