package ip2.fracc.vista.menu;

/**
 * Form for one menu node. idOpcionPadre holds the identificador of the parent node. Every field,
 * including orden, is a plain string with no parsing or checks.
 */
public class OpcionMenuForm {
	private String identificador;
	private String literal;
	private String url;
	private String idOpcionPadre;
	private String orden;

	public OpcionMenuForm(){
		
	}
	
	/**
	 * Constructor que permite indicar el identificador del nodo.
	 */
	public OpcionMenuForm(String id){
		// Goes through the setter, so any override of setIdentificador also applies here.
		this.setIdentificador(id);
	}
	
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getIdentificador() {
		return this.identificador;
	}

	public void setLiteral(String literal) {
		this.literal = literal;
	}

	public String getLiteral() {
		return this.literal;
	}


	/**
	 * @param orden
	 *            the orden to set
	 */
	public void setOrden(String orden) {
		this.orden = orden;
	}

	/**
	 * @return the orden
	 */
	public String getOrden() {
		return orden;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	
	public void setIdOpcionPadre(String idOpcionPadre) {
		this.idOpcionPadre = idOpcionPadre;
	}

	public String getIdOpcionPadre() {
		return idOpcionPadre;
	}

	
}
