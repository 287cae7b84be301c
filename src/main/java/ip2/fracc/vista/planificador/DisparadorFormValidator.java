/*
 * Adds the cross-field checks for DisparadorForm that single-field annotations cannot express,
 * through Spring's Validator contract. Each check runs independently and records its error against
 * the field concerned, so one submission can collect several errors.
 */
package ip2.fracc.vista.planificador;

import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component
public class DisparadorFormValidator implements Validator {

	/**
	 * Exact class match: a subclass of DisparadorForm is not supported.
	 */
	public boolean supports(Class<?> clazz) {
		return DisparadorForm.class.equals(clazz);
	}

	public void validate(Object target, Errors errores) {
		DisparadorForm disparadorForm = (DisparadorForm) target;
		if (disparadorForm.isDisparadorSimple()  
				&& disparadorForm.getFechaHoraInicio() == null){
			// En los disparadores simples la fecha de inicio es obligatoria
			errores.rejectValue("fechaHoraInicio", "001", "La fecha de inicio no puede ser nula en los disparadores simples");
		}
		// Both dates must be present; equal start and end pass, because before is strict.
		if (disparadorForm.getFechaHoraInicio() != null  
				&& disparadorForm.getFechaHoraFin() != null   
				&& disparadorForm.getFechaHoraFin().before(disparadorForm.getFechaHoraInicio())){
			errores.rejectValue("fechaHoraFin", "003", "La fecha de fin no puede ser anterior a la de inicio");
		}
		
		// A null or empty expression is rejected; a whitespace-only expression passes this check.
		if (disparadorForm.isDisparadorCron() && 
				(disparadorForm.getExpresionCron() == null ||  
				"".equals(disparadorForm.getExpresionCron())) ){
			errores.rejectValue("expresionCron", "002", "La expresión cron no puede estar vacía si se va a programar un disparador Cron");
		}
		
		if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
			// A null list and an empty list both count as nothing selected.
			if ((disparadorForm.getNombresSubaplicacionesSeleccionados() == null) || (disparadorForm.getNombresSubaplicacionesSeleccionados().size() < 1)){
				errores.rejectValue("nombresSubaplicacionesSeleccionados", "004", "La aplicación tiene configurado el mecanismo de subaplicaciones, por lo que hay que seleccionar al menos una de ellas");
			}
		}
		
	}

}
