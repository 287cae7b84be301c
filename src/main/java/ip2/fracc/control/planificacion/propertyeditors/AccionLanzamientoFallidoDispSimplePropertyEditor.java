package ip2.fracc.control.planificacion.propertyeditors;

import ip2.comun.planificador.negocio.utilidades.Constantes;

import java.beans.PropertyEditorSupport;

/**
 * Conversor para la acción de lanzamiento fallido de un disparador simple.
 * 
 * 
 */
public class AccionLanzamientoFallidoDispSimplePropertyEditor extends PropertyEditorSupport {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAsText(final String valor) {
		// valueOf needs the exact constant name, with case respected. Any other text, including an
		// empty one, throws IllegalArgumentException, and null throws NullPointerException.
		this.setValue(Constantes.AccionLazamientoFallidoDisparadorSimple.valueOf(valor));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAsText() {
		// With no value set, this returns the text "null".
		return String.valueOf(this.getValue());
	}
}
