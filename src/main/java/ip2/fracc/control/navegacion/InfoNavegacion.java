/*
 * Holds per-request navigation data. This covers whether the action is pushed onto the navigation
 * stack, whether the next page opens in a new or modal window, the current and previous page ids,
 * and a back URL. It is a serializable holder with accessors and no logic tying the fields
 * together. It offers two renderings for tracing: toHtml builds an HTML list with the back URL
 * escaped, and toString builds one line joined by SEPARADOR. Both use the same labels in the same
 * order.
 */
package ip2.fracc.control.navegacion;

import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.vista.FormateadorHTML;

import java.io.Serializable;

/**
 * Clase para almacenar información de navegación.
 * <P> Esta información se incluye en el request de una página</P>
 * <P> El objeto contendrá la información de una acción y se responsabilizará de:</P>
 * <UL>
 * <LI> Indicar si la acción de boton Volver se debe apilar en la pila de navegacion de volver
 * </LI>
 * <LI>
 * Indicar si la página actual es nafegable via la pila de navegacion.
 * </LI>
 * </UL>
 */

public class InfoNavegacion implements Serializable 
{
	
    private static final long serialVersionUID = 1L;

	/**
	 * Placed between fields in toString, never after the last one.
	 */
	private static final String SEPARADOR = "  -  ";
	
	/**
	 * The constructor starts the three flags at FALSE, but the setters accept null, so callers
	 * that unbox the getters must expect null after a null set.
	 */
	private Boolean activadaApilacion;
	private Boolean activadaAperturaEnNuevaVentana;
	private Boolean activadaAperturaEnVentanaModal;
	/**
	 * Both page ids stay null until set; nothing in this class derives them.
	 */
	private Long idPaginaNavegacionActual;
	private Long idPaginaNavegacionPrevia;
	/**
	 * Null or empty means no back URL, which is what isActivadaUrlBack reports.
	 */
	private String urlBack;

  /**
   * Constructor por defecto de la clase.
   */
  public InfoNavegacion(){
  	super();
  	activadaApilacion = Boolean.FALSE;
  	activadaAperturaEnNuevaVentana = Boolean.FALSE;
  	activadaAperturaEnVentanaModal = Boolean.FALSE;
  }

  
	/**
	 * Método para saber si la página debe ser abierta en una nueva ventana 
	 * @return
	 */
	public Boolean isActivadaAperturaEnNuevaVentana() 
	{
		return activadaAperturaEnNuevaVentana;
	}

	/**
	 * Método para establecer apertura en ventana nueva
	 * @param indicadorAperturaEnNuevaVentana
	 */
	public void setActivadaAperturaEnNuevaVentana(
			Boolean indicadorAperturaEnNuevaVentana) 
	{
		this.activadaAperturaEnNuevaVentana = indicadorAperturaEnNuevaVentana;
	}

	/**
	 * Método para saber si la página se debe abrir en una ventana modal.
	 * @return
	 */
	public Boolean isActivadaAperturaEnVentanaModal() 
	{
		return activadaAperturaEnVentanaModal;
	}

	/**
	 * Métod para indicar que la página emergente se abrirá en ventana modal
	 * @param indicadorAperturaEnVentanaModal
	 */
	public void setActivadaAperturaEnVentanaModal(
			Boolean indicadorAperturaEnVentanaModal) 
	{
		this.activadaAperturaEnVentanaModal = indicadorAperturaEnVentanaModal;
	}

	/**
	 * Método para recuperar el id de la página de navegación actual
	 * @return
	 */
	public Long getIdPaginaNavegacionActual() 
	{
		return idPaginaNavegacionActual;
	}

	/**
	 * Método para establecer el id de la página de navegación actual
	 * @param idPaginaNavegacionActual
	 */
	public void setIdPaginaNavegacionActual(
			Long idPaginaNavegacionActual) 
	{
		this.idPaginaNavegacionActual = idPaginaNavegacionActual;
	}

	/**
	 * M&eacute;todo para saber si hay definida una URL BACK
	 * @return
	 */
	public Boolean isActivadaUrlBack() 
	{
		// Example: null and "" both give false; a string of spaces gives true, because only
		// emptiness is tested.
		return urlBack != null && ! "".equals(urlBack);
	}

	/**
	 * M&eacute;todo para leer la URL Back
	 * @return URL Back
	 */
	public String getUrlBack() 
	{
		return urlBack;
	}

	/**
	 * M&eacute;todo para establecer la URL Back
	 * @param urlBack
	 */
	public void setUrlBack(String urlBack) 
	{
		this.urlBack = urlBack;
	}

	/**
	 * M&eacute;todo para saber si la acci&oacute;n se debe apilar en la pila 
	 * de navegaci&oacute;n
	 * @return
	 */
	public Boolean isActivadaApilacion()
	{
		return activadaApilacion;
	}

	/**
	 * Método para establecer si se activa la apilación.
	 * @param activadaApilacion
	 */
	public void setActivadaApilacion(Boolean activadaApilacion)
	{
		this.activadaApilacion = activadaApilacion;
	}


	/**
	 * M&eacute;todo para recuperar el id de la p&aacute;gina previa.
	 * @return
	 */
	public Long getIdPaginaNavegacionPrevia() 
	{
		return idPaginaNavegacionPrevia;
	}

	/**
	 * M&eacute;todo para definir el id de la p&aacute;gina previa
	 * @param idPaginaNavegacionPrevia
	 */
	public void setIdPaginaNavegacionPrevia(
			Long idPaginaNavegacionPrevia) 
	{
		this.idPaginaNavegacionPrevia = idPaginaNavegacionPrevia;
	}

    /**
     * Método para sacar información en formato HTML.
     *
     * @return Información en forma de cadena.
     */

    public String toHtml() {
    	
        // Items are written with only these tags and no line break between them; RETORNO_CARRO
        // follows just the header and the list tags.
        String abrirEtiquetaLi = "  <li>";
        String cerrarEtiquetaLi = "</li>";
        
        StringBuilder cadena = new StringBuilder("");
        
        // The header is always the class name of InfoNavegacion, even for a subclass instance.
        cadena.append("<b>").append(InfoNavegacion.class.getName())
        	.append("</b>")
            .append(Traza.RETORNO_CARRO) ;
        
        cadena.append("<ul>").append(Traza.RETORNO_CARRO);

		cadena.append(abrirEtiquetaLi)
				.append("APILAR = ")
				.append(activadaApilacion)
				.append(cerrarEtiquetaLi);

		cadena.append(abrirEtiquetaLi)
				.append("NV = ")
				.append(activadaAperturaEnNuevaVentana)
				.append(cerrarEtiquetaLi);

		// Only the back URL is escaped; the other values are Booleans or Longs, and an unset one
		// is printed as "null".
		cadena.append(abrirEtiquetaLi)
				.append("URLBACK = ")
				.append(FormateadorHTML.escaparAHTML(urlBack))
				.append(cerrarEtiquetaLi);

		cadena.append(abrirEtiquetaLi)
        	.append("NAV_IDPAG = ")
        	.append(idPaginaNavegacionActual)
        	.append(cerrarEtiquetaLi);
		
		cadena.append(abrirEtiquetaLi)
    		.append("NAV_IDPAG_PREV = ")
    		.append(idPaginaNavegacionPrevia)
    		.append(cerrarEtiquetaLi);
		    
		cadena.append(abrirEtiquetaLi)
				.append("NV Modal = ")
				.append(activadaAperturaEnVentanaModal)
				.append(cerrarEtiquetaLi);

        cadena.append("</ul>").append(Traza.RETORNO_CARRO);
        
        return cadena.toString();
     }

    
    /**
     * Método para obtener una cadena que represente a este objeto.
     */
	public String toString() 
	{
		// Unlike toHtml, the back URL is written unescaped, so this form is meant for plain-text
		// output.
		StringBuilder toS = new StringBuilder("APILAR = ");
		toS.append(activadaApilacion).append(SEPARADOR);
		toS.append("NV = ").append(activadaAperturaEnNuevaVentana)
			.append(SEPARADOR);
		toS.append("URLBACK = ").append(urlBack).append(SEPARADOR);
		toS.append("NAV_IDPAG = ").append(idPaginaNavegacionActual)
			.append(SEPARADOR);
		toS.append("NAV_IDPAG_PREV = ")
			.append(idPaginaNavegacionPrevia)
			.append(SEPARADOR);
		toS.append("NV Modal = ").append(activadaAperturaEnVentanaModal);
		
		return toS.toString();
		
	}
	
	
}
