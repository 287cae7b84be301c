/*
 * JSP tag that draws a button through the link tag it extends, reusing the parent's start logic
 * after setting button defaults; the extra setters only map button-style attribute names (desc,
 * accion, imagen, double-click image, validation method) onto the parent's own properties.
 */
package ip2.fracc.vista.comun.tag;

import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.jsp.JspException;

public class BotonTag extends EnlaceTag{

	private static final long serialVersionUID = 1L;

	
	@Override
	public int doStartTagInternal() throws JspException{
		// The link type becomes an image only when the page left it unset, and the double-click
		// text is resolved through TagHelper with null as the fallback before the parent renders
		// anything.
		setTipoEnlace((Tipo) TagHelper.getValorAtributoControlandoNulos(this.getTipoEnlace(),Tipo.IMAGEN));
		setTextoDobleClick(TagHelper.getMessageDeAtributoOClave(this.getTextoDobleClick(), null));

		return super.doStartTagInternal();
	}

	public void setDesc(String desc){
		setDescripcion(desc);
	}

	public void setAccion(String accion){
		setDestinoEnlace(accion);
	}

	public void setImagen(String imagen){
		super.setUrlImagen(imagen);
	}

	public void setImagenBotonDobleClickAnulado(String urlImagenDobleClickAnulado){
		super.setUrlImagenDes(urlImagenDobleClickAnulado);
	}

	public void setMetodoValidacion(String funcionValidacion){
		super.setFuncionValidacion(funcionValidacion);
	}
}
