/*
 * Marks a denial caused by the deactivated application, so FraccAccessDeniedHandler can choose its
 * dedicated error page.
 */
package ip2.fracc.core.seguridad.autorizacion;

import org.springframework.security.access.AccessDeniedException;

public class FraccAplicacionDesactivadaException extends AccessDeniedException {

    private static final long serialVersionUID = 1L;

    public FraccAplicacionDesactivadaException(String msg) {

        super(msg);
    }
}
