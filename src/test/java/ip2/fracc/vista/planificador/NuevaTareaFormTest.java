/*
 * Checks the @ExisteClase constraint on NuevaTareaForm.nombreClase with the default Bean
 * Validation validator: a class present on the test classpath gives no violations, and a missing
 * one gives exactly one violation on that property, with its message.
 */
package ip2.fracc.vista.planificador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ip2.fracc.dto.planificacion.DTOPlanificador;

import java.util.Collections;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.Test;

/**
 * @ExisteClase sobre el nombre de la clase de una tarea nueva: se acepta una clase que la
 * aplicación carga y se rechaza una que no existe.
 */
public class NuevaTareaFormTest {

	/**
	 * Uses whichever default provider the classpath supplies; each test instance builds its own
	 * factory.
	 */
	private final Validator validador = Validation.buildDefaultValidatorFactory().getValidator();

	/**
	 * Every other field gets a valid value, so any violation can only come from the class name
	 * passed in.
	 */
	private static NuevaTareaForm tarea(String clase) {
		NuevaTareaForm form = new NuevaTareaForm();
		form.setInstanciasPlanificador(Collections.singletonList(new DTOPlanificador("PLANIF1")));
		form.setNombre("extraccionCdm");
		form.setGrupo("CDM");
		form.setNombreClase(clase);
		return form;
	}

	@Test
	public void laClaseDeLaTareaDebeExistir() {
		assertTrue(validador.validate(tarea("ip2.fracc.servicios.cdm.batch.EtlItemsDatosTarea")).isEmpty());

		Set<ConstraintViolation<NuevaTareaForm>> errores = validador.validate(tarea("ip2.fracc.NoExiste"));
		// There must be exactly one violation, which also shows that the other fields filled in by
		// tarea are valid.
		assertEquals(1, errores.size());
		ConstraintViolation<NuevaTareaForm> error = errores.iterator().next();
		assertEquals("nombreClase", error.getPropertyPath().toString());
		assertEquals("La clase indicada no existe", error.getMessage());
	}
}
