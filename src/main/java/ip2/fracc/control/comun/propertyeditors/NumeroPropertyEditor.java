package ip2.fracc.control.comun.propertyeditors;

import ip2.comun.trazas.negocio.Traza;

import org.springframework.beans.propertyeditors.CustomNumberEditor;

/**
 * Editor de propiedades para el tratamiento de los campos tipo número
 * 
 */
public class NumeroPropertyEditor extends CustomNumberEditor {

	/**
	 * 
	 * @param numberClass
	 * @param allowEmpty
	 */
	public NumeroPropertyEditor(Class<? extends Number> numberClass,
			boolean allowEmpty) throws IllegalArgumentException {
		super(numberClass, allowEmpty);
	}

	/**
	 * Convierte el texto en número; si está vacío usa 0 y si no es un
	 * número entero válido usa -1.
	 * 
	 */
	@Override
	public void setAsText(String valor) {
		// Tratamos que no se produzcan excepciones
		if (valor == null || "".equals(valor)) {
			valor = "0";
		} else {
			// Long.parseLong is used only as a check. For example "12a" becomes -1 and "" becomes
			// 0 before the parent converts the text.
			try {
				Long.parseLong(valor);
			} catch (Exception e) {
				Traza.warn("FRACC.UTI", NumeroPropertyEditor.class, "setAsText()",
						"Falló el parseo del valor " + valor, e);
				valor = "-1";
			}
		}
		// Because empty text was replaced by 0, the allowEmpty setting never turns input into null
		// here.
		super.setAsText(valor);
	}

	/**
	 * Devuelve el valor como texto.
	 * 
	 * @return el String representando a un número
	 */
	@Override
	public String getAsText() {
		return super.getAsText();
	}

}
