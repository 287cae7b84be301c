/*
 * Bean Validation constraint for a field, getter or parameter holding a class name. Its three
 * members are the ones the standard requires of every constraint, and runtime retention lets the
 * validator read it while the application runs.
 */
package ip2.fracc.control.comun.anotaciones;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * El texto anotado es el nombre de una clase que el cargador de la aplicación encuentra
 * (vacío o nulo se admite). Lo comprueba {@link ExisteClaseValidador}.
 */
@Documented
@Constraint(validatedBy = ExisteClaseValidador.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExisteClase {

	// Violation text used when the annotation gives no message of its own.
	String message() default "La clase indicada no existe";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
