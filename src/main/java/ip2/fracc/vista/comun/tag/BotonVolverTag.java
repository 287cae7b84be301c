/*
 * Renders a back link through the inherited link tag, asking NavegacionHelper for a destination
 * built from the current request and the optional request mapping, action and state attributes.
 * When no destination comes back the button is marked as not shown with an explanatory message.
 * Otherwise every display attribute the page left unset (type, both images, confirmation function,
 * literal and description keys, double-click blocking) gets a default before the parent's start
 * logic runs. The attribute setters only store values, so all of them take effect only if applied
 * before doStartTagInternal.
 */
package ip2.fracc.vista.comun.tag;

import ip2.fracc.control.navegacion.NavegacionHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class BotonVolverTag extends EnlaceTag{
	private static final long serialVersionUID = 1L;

	private String VOLVER_MAPEO_ICO 		= "iconos.flechaIzquierda";
	private String VOLVER_DES_MAPEO_ICO 	= "iconos.des.flechaIzquierda";

	String accion;
	Integer estado;
	String requestMapping;
	
	@Override
	public int doStartTagInternal() throws JspException{
		// A missing state is passed as -1 and a missing mapping as null, so the helper never
		// receives a wrapper for an attribute the page did not set.
		String urlNavegacion = NavegacionHelper.getUrlNavegacionVolver((HttpServletRequest)pageContext.getRequest(), requestMapping==null?null:new StringBuilder(requestMapping), accion, estado==null?-1:estado);

		 if (urlNavegacion == null )
		 {
			 setBotonNoMostrable("No se generó botón volver por que los mecanismos de navegación no permitieron generar un destino válido. Posible causa: pila vacía");
		 }
		 else {
			setBotonMostrable();
			setTipoEnlace((Tipo) TagHelper.getValorAtributoControlandoNulos(this.getTipoEnlace(),Tipo.IMAGEN));
			// Icon paths come from the two mapping keys in the fields above and are used only when
			// the page supplied no image of its own.
			setUrlImagen(TagHelper.getValorAtributoControlandoNulos(this.getUrlImagen(), TagHelper.getRutaImagen(VOLVER_MAPEO_ICO)));
			setUrlImagenDes(TagHelper.getValorAtributoControlandoNulos(this.getUrlImagenDes(), TagHelper.getRutaImagen(VOLVER_DES_MAPEO_ICO)));			
			setFuncionConfirmacionEnNavegacion(TagHelper.getValorAtributoControlandoNulos(this.getFuncionConfirmacionEnNavegacion(), "confirmarYONavegarVolver"));
			setLiteral(TagHelper.getValorAtributoControlandoNulos(this.getLiteral(), "comun.btn.volver.literal"));
			setDescripcion(TagHelper.getValorAtributoControlandoNulos(this.getDescripcion(), "comun.btn.volver.descripcion"));
			setAnularDobleClick(TagHelper.getValorAtributoControlandoNulos(this.getAnularDobleClick(), Boolean.TRUE));
			setDestinoEnlace(urlNavegacion);
		 }
			
		 return super.doStartTagInternal();
	}
	
	public void setACCION(final String accion) 
	{
		this.accion = accion;
	}

	public void setESTADO(final Integer estado) 
	{
		this.estado = estado;
	}	

	public void setDesc(String desc){
		setDescripcion(desc);
	}
	
	public void setImagen(Boolean imagen){
		// The Boolean is unboxed, so a null attribute value throws NullPointerException; true
		// gives an image link and false a plain button.
		this.setTipoEnlace(imagen?Tipo.IMAGEN:Tipo.BOTON);
	}

	public void setRequestMapping(String requestMapping) {
		this.requestMapping = requestMapping;
	}	
}
