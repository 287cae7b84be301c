/*
 * Rejects an audit query form whose end date falls before its start date, and records the error on
 * the fechaHasta field; the check runs only when both dates are set.
 */
package ip2.fracc.vista.auditoria;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validador del formulario de consulta de auditoría.
 * 
 */

@Component
public class ConsultaAuditoriaFormValidator implements Validator {
	@Override
	public boolean supports(Class<?> clazz) {
		// The class must match exactly, so subclasses of ConsultaAuditoriaForm are not supported.
		return ConsultaAuditoriaForm.class.equals(clazz);
	}

	@Override
	public void validate(Object target, Errors errores) {
		// Control de fechas
		// ----------------------------------------------------------------------------
		ConsultaAuditoriaForm consultaAuditoriaForm = (ConsultaAuditoriaForm) target;
		if (consultaAuditoriaForm.getFechaDesde() != null) {
			if (consultaAuditoriaForm.getFechaHasta() != null) {
				// Equal dates pass, because before is strict.
				if (consultaAuditoriaForm.getFechaHasta().before(consultaAuditoriaForm.getFechaDesde())) {
					errores.rejectValue("fechaHasta", "003", "El campo Fecha Hasta no puede ser anterior al campo Fecha Desde");
				}
			}
		}
	}
}
