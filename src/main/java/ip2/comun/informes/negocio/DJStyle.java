/*
 * Wraps a DynamicJasper Style so callers outside the package can only change its font, while
 * package code reaches the underlying Style through getStyle. Instances come from createBlankStyle
 * or the protected constructor. clone builds a new wrapper around a copy of the Style, and
 * toString reports the style's properties for tracing.
 */
package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.constants.Font;

import ip2.comun.trazas.negocio.Traza;

import java.io.Serializable;

/**
* Clase DJStyle. (el nombre es en atención a la librería DynamicJasper, donde hay que utilizar algunos estilos específicos)
* <p>
* Wrapper de la clase ar.com.fdvs.dj.domain.Style de DynamicJasper
*
*/
public class DJStyle implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	/**
	 * The wrapped style; package code gets this same object from getStyle, so changes made through
	 * it show up in this wrapper too.
	 */
	private Style style;

	protected DJStyle(Style style) {
		this.style = style;
	}
		
	/**
	 * Factory for a style that starts blank apart from the given name.
	 */
	protected static DJStyle createBlankStyle(String nombre) {
		return new DJStyle(Style.createBlankStyle(nombre));
	}
	
	protected Style getStyle() {
		return this.style;
	}

	/**
	 * The Font is stored as a clone, so later changes to the caller's Font object do not reach
	 * this style; passing null removes the font.
	 */
	public void setFont(Font font) {
		if (font != null) this.style.setFont((Font) font.clone());
		else this.style.setFont(null);
	}
	
	public Object clone() {
		
		Style styleClonado = null; 
		try {
			styleClonado = (Style) style.clone();
		}
		catch (CloneNotSupportedException cnsEx) {
			Traza.error(
				"FRACC.GIN",
				DJStyle.class,
				"clone()",
				"Problema al clonar estilos de jasper reports",
				cnsEx
			);
		}
		// Gives the copy the original's font object as returned by getFont; unlike setFont, no
		// separate Font copy is made here.
		styleClonado.setFont(this.style.getFont());

		return new DJStyle(styleClonado);
	}
	
	/**
	 * Properties are written in a fixed order inside "{class >>> [...]}", one name and value per
	 * property, separated by commas.
	 */
	public String toString() {
		StringBuilder tos = new StringBuilder("{").append(this.getClass().getName()).append(" >>> [");
		
		tos.append("name=").append(this.style.getName()).append(", ");
		tos.append("parentStyleName=").append(this.style.getParentStyleName()).append(", ");
		tos.append("horizontalAlign=").append(this.style.getHorizontalAlign()).append(", ");
		tos.append("verticalAlign=").append(this.style.getVerticalAlign()).append(", ");
		tos.append("font=").append(this.style.getFont()).append(", ");
		tos.append("textColor=").append(this.style.getTextColor()).append(", ");
		tos.append("border").append(this.style.getBorder()).append(", ");
		tos.append("borderColor").append(this.style.getBorderColor()).append(", ");
		tos.append("backgroundColor").append(this.style.getBackgroundColor()).append(", ");
		tos.append("borderBottom=").append(this.style.getBorderBottom()).append(", ");
		tos.append("borderLeft=").append(this.style.getBorderLeft()).append(", ");
		tos.append("borderRight=").append(this.style.getBorderRight()).append(", ");
		tos.append("borderTop=").append(this.style.getBorderTop()).append(", ");
		tos.append("padding=").append(this.style.getPadding()).append(", ");
		tos.append("paddingLeft=").append(this.style.getPaddingLeft()).append(", ");
		tos.append("paddingRight=").append(this.style.getPaddingRight()).append(", ");
		tos.append("pattern=").append(this.style.getPattern()).append(", ");
		tos.append("radius=").append(this.style.getRadius()).append(", ");
		tos.append("rotation=").append(this.style.getRotation()).append(", ");
		tos.append("streching=").append(this.style.getStreching()).append(", ");
		tos.append("transparency=").append(this.style.getTransparency()).append("]}");

		return tos.toString();		
	}
	
}
