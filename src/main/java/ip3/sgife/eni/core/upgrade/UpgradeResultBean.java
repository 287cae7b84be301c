/*
 * Mutable holder that an upgrader fills and returns; every field starts false or null, so a caller
 * reading an unset result sees failure with no data.
 */
package ip3.sgife.eni.core.upgrade;

/**
 * Resultado de una actualizacion (upgrade) de firma: si se hizo, los datos devueltos (la firma o el
 * documento actualizado en Base64), el mensaje del servicio, el formato de firma y el perfil AdES.
 */
public class UpgradeResultBean {

	private boolean resultado = false;
	/**
	 * Null until setDatos is called, so check resultado before decoding it.
	 */
	private String datos = null;
	private String message = null;
	private String formato_firma = null;
	private String perfil_AdES = null;

	public boolean isResultado() {
		return resultado;
	}

	public void setResultado(boolean resultado) {
		this.resultado = resultado;
	}

	public String getDatos() {
		return datos;
	}

	public void setDatos(String datos) {
		this.datos = datos;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFormato_firma() {
		return formato_firma;
	}

	public void setFormato_firma(String formato_firma) {
		this.formato_firma = formato_firma;
	}

	public String getPerfil_AdES() {
		return perfil_AdES;
	}

	public void setPerfil_AdES(String perfil_AdES) {
		this.perfil_AdES = perfil_AdES;
	}
}
