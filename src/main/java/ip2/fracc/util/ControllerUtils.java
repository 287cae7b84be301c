package ip2.fracc.util;

import ip2.fracc.vista.comun.FraccForm;

import java.util.LinkedHashMap;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * Esta clase contiene utilidades para hacer dentro de los Controllers
 */
public class ControllerUtils {

    /**
     * Este método pone al objeto de formulario que se le pasa los mensajes de error que se recogen en la validación
     * 
     * @param formulario
     *            el objeto de formulario en que se ponen los errores
     * @param resultadoValidacion
     *            el resultado de la validación; donde estarán los errores de validación que se pondrán un FraccForm
     */
    public static void setErrors(FraccForm formulario, BindingResult resultadoValidacion) {

        // Always replaces the earlier errors, so nothing from a previous validation survives. With
        // no errors the map stays empty, not null.
        formulario.setErrores(new LinkedHashMap<String, String>());

        if (resultadoValidacion.hasErrors()) {

            for (FieldError error : resultadoValidacion.getFieldErrors()) {
                // Keyed by field name in insertion order. When one field has several errors, only
                // the last message is kept.
                formulario.getErrores().put(error.getField(), error.getDefaultMessage());
            }

        }

    }

}
