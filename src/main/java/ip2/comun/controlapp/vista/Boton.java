/*
 * Holds the display data for one button: label, alternative text, image, disabled-state image and
 * double-click warning text. Both constructors reject null arguments through
 * DevHelper.comprobarArgumentosNulos before assigning anything. The setters assign without any
 * check, so a null can still reach a field after construction. The three-argument constructor
 * leaves imagenDesactivada and literalAvisoDobleClic null, so readers of those getters must handle
 * null. toString dumps every field by reflection inside a braced wrapper that starts with the
 * class name.
 */
package ip2.comun.controlapp.vista;

import ip2.comun.utilidades.desarrollo.DevHelper;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * La clase Boton modela un bot&oacute;n con su  texto alternativo, literal,
 * imagen y literal del aviso de doble clic.
 *
 */
public class Boton {

	/**
	 * Required at construction, but it can later be replaced with null or an empty string through
	 * its setter.
	 */
	private String textoAlternativo;
	private String literal;
	private String imagen;
	/**
	 * Set only by the five-argument constructor or by its setter; otherwise null.
	 */
	private String imagenDesactivada;
	private String literalAvisoDobleClic;
	
	/**
	 * Crea un bot&oacute;n con sus textos descriptivos.
	 * @param literal Texto del bot&oacute;n. No hay excepci&oacute;n
	 * @param textoAlternativo Texto alternativo del bot&oacute;n. No hay excepci&oacute;n
	 * @param imagen Imagen del bot&oacute;n. No hay excepci&oacute;n
	 */
	public Boton (String literal, String textoAlternativo, String imagen) {
		
		// Names and values are passed as two parallel arrays in the same order, so each reported
		// name matches its value. Keep both arrays aligned when a parameter is added. The check
		// runs before any field is assigned, so a rejected call leaves no half-built button.
		DevHelper.comprobarArgumentosNulos(new String[] {"literal", "textoAlternativo", "imagen"},  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new Object[] {literal, textoAlternativo, imagen}, 
				"new Boton()"); //$NON-NLS-1$
		
		this.textoAlternativo = textoAlternativo;
		this.literal          = literal;
		this.imagen           = imagen;
		
	}
	
	/**
	 * Crea un bot&oacute;n con sus textos descriptivos, imagenDesactivada y literalAvisoDobleClic.
	 * @param literal Texto del bot&oacute;n. No hay excepci&oacute;n
	 * @param textoAlternativo Texto alternativo del bot&oacute;n. No hay excepci&oacute;n
	 * @param imagen Imagen del bot&oacute;n. No hay excepci&oacute;n
	 * @param imagenDesactivada Imagen del bot&oacute;n desactivado. No hay excepci&oacute;n
	 * @param literalAvisoDobleClic Texto del aviso de doble clic. No hay Excepci&oacute;n
	 */
	public Boton (String literal, String textoAlternativo, String imagen, String imagenDesactivada, String literalAvisoDobleClic) {
		
		// Same check as the short constructor, extended to the two extra values, so all five must
		// be non-null here.
		DevHelper.comprobarArgumentosNulos(new String[] {"literal", "textoAlternativo", "imagen","imagenDesactivada","literalAvisoDobleClic"},  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new Object[] {literal, textoAlternativo, imagen,imagenDesactivada,literalAvisoDobleClic}, 
				"new Boton()"); //$NON-NLS-1$
		
		this.textoAlternativo       = textoAlternativo;
		this.literal                = literal;
		this.imagen                 = imagen;
		// Only this constructor fills the disabled image and the double-click text.
		this.imagenDesactivada      = imagenDesactivada; 
		this.literalAvisoDobleClic  = literalAvisoDobleClic;
		
	}

	/**
	 * M&eacute;todo setTextoAlternativo. Asigna valor al atributo textoAlternativo
	 * @param textoAlternativo Nuevo textoAlternativo. Si se asigna un String de vac&iacute;o, 
	 * no se produce Excepci&oacute;n
	 */
	public void setTextoAlternativo(String textoAlternativo) {
		 // No null check here, unlike the constructors.
		 this.textoAlternativo = textoAlternativo;
	 }
	
	/**
	 * M&eacute;todo getTextoAlternativo. Devuelve el valor de textoAlternativo
	 * @return Valor del atributo textoAlternativo
	 */
	public String getTextoAlternativo() {
		return this.textoAlternativo;
	}
	
	/**
	 * M&eacute;todo setLiteral. Asigna valor al atributo literal
	 * @param literalBoton Nuevo literal. Si se asigna un String de vac&iacute;o, 
	 * no se produce Excepci&oacute;n
	 */
	public void setLiteral(String literalBoton) {
		this.literal = literalBoton;
	}
	
	/**
	 * M&eacute;todo getLiteral. Devuelve el valor de literal
	 * @return Valor del atributo literal
	 */
	public String getLiteral() {
		return this.literal;
	}
	
	/**
	 * M&eacute;todo setImagen. Asigna valor al atributo imagen
	 * @param imagen Nuevo imagen. Si se asigna un String de vac&iacute;o, 
	 * no se produce Excepci&oacute;n
	 */
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	
	/**
	 * M&eacute;todo getImagen. Devuelve el valor de imagen
	 * @return Valor del atributo imagen
	 */
	public String getImagen() {
		return this.imagen;
	}
	
	/**
	 * M&eacute;todo setImagenDesactivada. Asigna valor al atributo imagenDesactivada
	 * @param imagenDesactivada Nuevo imagenDesactivada. Si se asigna un String de vac&iacute;o, 
	 * no se produce Excepci&oacute;n
	 */
	public void setImagenDesactivada(String imagenDesactivada) {
		this.imagenDesactivada = imagenDesactivada;
	}
	
	/**
	 * M&eacute;todo getImagenDesactivada. Devuelve el valor de imagenDesactivada
	 * @return Valor del atributo imagenDesactivada
	 */
	public String getImagenDesactivada() {
		// Returns null for buttons built with the three-argument constructor unless the setter was
		// called.
		return imagenDesactivada;
	}

	/**
	 * M&eacute;todo setLiteralAvisoDobleClic. Asigna valor al atributo literalAvisoDobleClic
	 * @param literalAvisoDobleClic Nuevo literalAvisoDobleClic. 
	 * No se produce Excepci&oacute;n
	 */
	public void setLiteralAvisoDobleClic(String literalAvisoDobleClic) {
		this.literalAvisoDobleClic = literalAvisoDobleClic;
	}

	/**
	 * M&eacute;todo getLiteralAvisoDobleClic. Devuelve el valor literalAvisoDobleClic
	 * 
	 * @return Valor del atributo literalAvisoDobleClic
	 */
	public String getLiteralAvisoDobleClic() {
		// Returns null for buttons built with the three-argument constructor unless the setter was
		// called.
		return literalAvisoDobleClic;
	}

	
	/**
	 * Representaci&oacute;n textual de un objeto tipo Boton.
	 * @return Representaci&oacute;n textual de un objeto tipo Boton.
	 */
	@Override
	public String toString() {
		// The output looks like "{ip2.comun.controlapp.vista.Boton >>> [<reflection dump>]}";
		// because ToStringBuilder.reflectionToString reads the fields by reflection, new fields
		// show up without changing this method.
		return new StringBuilder("{")								//$NON-NLS-1$
							   .append(this.getClass().getName()).append(" >>> [") //$NON-NLS-1$
							   .append(ToStringBuilder.reflectionToString(this))
							   .append("]").append("}")				//$NON-NLS-1$::$NON-NLS-2$
							   .toString();
		
	}
}
