/*
 * Validates a FiltroCdm form: the end date must not come before the start date, and both dates,
 * the file format and the indicator names are required; each broken rule adds its own error, so
 * one form can report several at once.
 */
package ip2.fracc.control.cdm;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * Clase que valida que la información introducida en el método de los indicadores para el cuadro de mando es correcta
 * 
 *
 */
 @Component
public class ValidadorFiltroCdm implements Validator {


	public boolean supports(Class<?> clazz) {

		// Uses equals rather than isAssignableFrom, so subclasses of FiltroCdm are not supported.
		return FiltroCdm.class.equals(clazz);
	}

	public void validate(Object target, Errors errors) {

		// A target of any other type throws ClassCastException here.
		FiltroCdm filtroCdm = (FiltroCdm) target;

		// Skipped when either date is null; the missing date is reported by the required checks
		// below instead.
		if (filtroCdm.getFechaFin() != null
				&& filtroCdm.getFechaInicio() != null
				&& filtroCdm.getFechaFin().before(filtroCdm.getFechaInicio())) {

			errors.rejectValue("fechaFin", "campo.fechaFin.anterior",
					"El campo Fecha hasta no puede ser anterior al campo Fecha desde");
		}

		// A null value counts as empty here.
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "fechaInicio",
				"campo.fechaInicio.obligatoria",
				"La fecha de inicio de análisis es obligatoria");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "fechaFin",
				"campo.fechaFin.obligatoria",
				"La fecha de fin de análisis es obligatoria");

		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "extensionFichero",
				"campo.extensionFichero.obligatoria",
				"Debe seleccionar un formato de fichero");

		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "nombreIndicadores",
				"campo.indicadores.obligatoria",
				"Debe seleccionar al menos un indicador para analizar");
	}

}
