package ip2.comun.rsp.vista;

/**
 * Encapsula la metainformación de una propiedad que vamos a utilizar para la salida.
 */
public class CampoSalidaPlana {

	//SALIDA PLANA
	/** nombre del campo */
	private String nombre;
	/** tipo del campo */
	private String tipo;
	/** tipo de clave del campo */
	private String tipoClave;
	// número de decimales
	private Integer decimales;
	// Formato decimal del campo
	private String formatoDecimal;
	// Usa formato de miles
	private Boolean usaFormatoDeMiles;
	// Mostrar campo
	private Boolean mostrarCampo;
	/** valor del campo */
	private String valor;
    /**
     * Stored apart from valor. No setter here derives one value from the other.
     */
    private String valorFil;

	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	/**
	 * Boxed like usaFormatoDeMiles and mostrarCampo, so it is null until set. Callers converting
	 * to int need a value first.
	 */
	public Integer getDecimales() {
		return decimales;
	}
	public void setDecimales(Integer decimales) {
		this.decimales = decimales;
	}
	public String getFormatoDecimal() {
		return formatoDecimal;
	}
	public void setFormatoDecimal(String formatoDecimal) {
		this.formatoDecimal = formatoDecimal;
	}
	/**
	 * Returns null, not false, until it is set. Unboxing it in a condition would throw
	 * NullPointerException.
	 */
	public Boolean getMostrarCampo() {
		return mostrarCampo;
	}
	public void setMostrarCampo(Boolean mostrarCampo) {
		this.mostrarCampo = mostrarCampo;
	}
	public Boolean getUsaFormatoDeMiles() {
		return usaFormatoDeMiles;
	}
	public void setUsaFormatoDeMiles(Boolean usaFormatoDeMiles) {
		this.usaFormatoDeMiles = usaFormatoDeMiles;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
    public String getTipoClave() {
        return tipoClave;
    }
    public void setTipoClave(String tipoClave) {
        this.tipoClave = tipoClave;
    }
	public String getValorFil() {
		return valorFil;
	}
	public void setValorFil(String valorFil) {
		this.valorFil = valorFil;
	}

	
}
