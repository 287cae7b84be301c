/*
 * Checks that a String names a class this validator's own class loader can load. Null or empty
 * strings pass without a lookup, and only a ClassNotFoundException marks the value invalid.
 */
package ip2.fracc.control.comun.anotaciones;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class ExisteClaseValidador implements ConstraintValidator<ExisteClase, String> {

	public void initialize(ExisteClase constraintAnnotation) {
		// necesario para el ConstraintValidator
	}

	public boolean isValid(String value, ConstraintValidatorContext context) {
		boolean resultado = Boolean.TRUE;
		ClassLoader cl = getClass().getClassLoader();
		try {
			if (value != null && !"".equals(value)) {
				cl.loadClass(value);
			}
		} catch (ClassNotFoundException e) {
			resultado = Boolean.FALSE;
		}
		return resultado;
	}

}
