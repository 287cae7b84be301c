package ip2.comun.catalogo.negocio;

/**
 * Clase que representa la transferencia de los datos de un catalogo entre la capa
 * de acceso a datos con la de negocio.
 *
 */
public class TOCatalogo extends TOCatalogoAplicacion {
	
	/** Código del usuario. */
	private Long codigoUsuario;
	
	/** Salida del catalogo. */
	private String salida;
	
	/** Orden. */
	private String orden;
	
	/**
	 * Asigna salida.
	 * @param salida el nuevo/a salida del catálogo
	 */
	public void setSalida(final String salida) {
		// Salida and orden hold property codes joined by "|", which Cadena.toList splits when the
		// catalogue is read back. The table code, filter and description are inherited.
		this.salida = salida;
	}
	
	/**
	 * Obtiene salida.
	 * @return salida del catálogo
	 */
	public String getSalida() {
		return salida;
	}
	
	/**
	 * Asigna orden.
	 * @param orden orden del catálogo
	 */
	public void setOrden(final String orden) {
		this.orden = orden;
	}
	
	/**
	 * Obtiene orden.
	 * @return orden del catálogo
	 */
	public String getOrden() {
		return orden;
	}
	
	/**
	 * Asigna código de usuario.
	 * @param codigoUsuario código de usuario del catálogo
	 */
	public void setCodigoUsuario(final Long codigoUsuario) {
		// Null until set; CatalogoAccion fills it from the current user.
		this.codigoUsuario = codigoUsuario;
	}
	
	/**
	 * Obtiene código de usuario.
	 * @return código de usuario del catálogo
	 */
	public Long getCodigoUsuario() {
		return codigoUsuario;
	}
	
}
