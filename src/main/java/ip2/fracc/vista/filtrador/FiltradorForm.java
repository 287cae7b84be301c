package ip2.fracc.vista.filtrador;

import ip2.fracc.control.comun.forms.FraccRequestForm;

/**
 * Common contract for filter forms. Each exposes its metastructure and the action and state read
 * from the request.
 */
public interface FiltradorForm extends FraccRequestForm {

	/**
	 * Metaestructura del ViewForm.
	 */
	public abstract MetaEstructuraForm getMetaEstructuraForm();

	/**
	 * Metaestructura del ViewForm.
	 */
	public abstract void setMetaEstructuraForm(MetaEstructuraForm metaEstructuraForm);

	/**
	 * @return Acción en curso que se procesa.
	 */
	public abstract String getAccion();

	/**
	 * @return Estado en curso que se procesa.
	 */
	public abstract Integer getEstado();
}
