package ip2.comun.fips.control;

import ip2.comun.fpss.control.FiltroSalidaAccion;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FIPS - FILTRO DE ACCION (SELECCIONAR FILTRO)
 * --------------------------------------------
 * Ejecuta la acción de filtro para las solicitudes de la acción "FIPS".
 */

public class FiltroSeleccionarAccion extends FiltroSalidaAccion {
    /**
     * Runs the filter action under the fixed name "FIPS", the same action that UrlFIPS and the
     * selector tag put in ACCION.
     */
    @Override
    public void ejecutar(HttpServletRequest req, HttpServletResponse resp,
				         int estado) throws Throwable {
        super.ejecutarAccionFiltro(req, estado, "FIPS");
    }
}
