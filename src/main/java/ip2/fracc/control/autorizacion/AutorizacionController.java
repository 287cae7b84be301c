package ip2.fracc.control.autorizacion;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.core.seguridad.autorizacion.Operacion;
import ip2.fracc.servicios.excepcion.ExcepcionAjax;
import ip2.fracc.servicios.i18n.I18nHelper;
import ip2.fracc.servicios.seguridad.autorizacion.AutorizacionOperacionesService;

import org.jboss.logging.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controlador de autorizacion de operaciones.
 */
@Controller
@RequestMapping("/admin/seguridad")
public class AutorizacionController {

  /** Servicio autorizacion de operaciones. */
  @Autowired
  AutorizacionOperacionesService autorizacionOperacionesService;

  /** Utilidad internacionalizacion. */
  @Autowired
  I18nHelper i18nHelper;

	/**
	 * Obtiene el listado de operaciones.
	 *
	 * @param model el Modelo
	 * @return vista listado de operaciones
	 * @throws ExcepcionFuncional si error al obtener los datos
	 */
 	@RequestMapping(value="/listOperaciones")
	public String viewListOperaciones(Model model) throws ExcepcionFuncional{
		// Only the operations of the applicable subapplication, identified by its qualified name,
		// are listed.
		model.addAttribute("operaciones",
         autorizacionOperacionesService.getOperaciones(SubaplicacionesHelper.getSubaplicacionAplicable()
                 .getNombreCualificado()));
 		return "/fracc/admin/seguridad/listadoOperaciones";
	}

    /**
     * Actualiza el campo m&aacute;scara de una operacion.
     *
     * @param idOper identificador de la operacion
     * @param idMasc identificador de la máscara
     * @param raizReqMap raiz url de la operaci&oacute;n
     * @param model el modelo
     * @return el resultado de la operacion
     * @throws ExcepcionAjax si error al actualizar los datos
     */
    @RequestMapping(value="/updateOperacion", method = RequestMethod.POST)
    @ResponseBody
  	public String updateOperacion(@Param String idOper, @Param Integer idMasc, @Param String raizReqMap, Model model) throws ExcepcionAjax{
        try {
            Operacion operacion = autorizacionOperacionesService.getOperacion(
                    SubaplicacionesHelper.getSubaplicacionAplicable()
                            .getNombreCualificado(), idOper);
      		operacion.setIdMascara(idMasc);
      		// The root mapping arrives URL-encoded. It is decoded first and then trimmed, so
      		// encoded spaces at the ends are removed too.
      		operacion.setRaizRequestMapping(UtilidadesHTTP.urlDecode(raizReqMap).trim());
      		autorizacionOperacionesService.actualizarOperacion(operacion);
      		// The reload runs after the update is saved, so the reloaded operations include this
      		// change.
      		autorizacionOperacionesService.recargarOperaciones();
      		// The operation identifier appears both in the default text and as the message
      		// argument.
      		return i18nHelper.trad(new StringBuilder("La operaci&oacute;n ").append(operacion.getIdentificador())
                  .append(" ha sido actualizada correctamente"),
                  new Object[] { operacion.getIdentificador() },
                  "fracc.jsps.admin.seguridad.actualizacionOperacionCorrecta");
        } catch (ExcepcionIP2 eIp2) {
            // Any ExcepcionIP2 from the service calls above ends up here, not only one from the
            // subapplication lookup. Other exceptions propagate without being wrapped.
            throw new ExcepcionAjax("FRACC.CAC.FUN.001",
                    AutorizacionController.class.getName(), "", eIp2,
                    "Ocurri\u00f3 un problema al recuperar la subaplicaci\u00f3n aplicable que impide " +
                            "actualizar las operaciones de autorizaci\u00f3n"
            );
        }
  	}

    /**
     * Recarga las operaciones.
     *
     * @return el resultado de la operacion
     * @throws ExcepcionAjax si error al recargar los datos
     */
    @RequestMapping(value="/recargarOperaciones", method = RequestMethod.POST)
    @ResponseBody
    public String recargarOperaciones() throws ExcepcionAjax{
      try {
          autorizacionOperacionesService.recargarOperaciones();
          return i18nHelper.trad(new StringBuilder("La recarga de los datos de autorizaci\u00f3n se ha realizado correctamente"),
                  "fracc.jsps.admin.seguridad.recargaOperacionCorrecta");

       } catch(Exception e) {
            // Unlike updateOperacion, any exception is wrapped here, runtime ones included.
            throw new ExcepcionAjax("FRACC.CAC.FUN.001",
                    AutorizacionController.class.getName(), "", e, "Ocurri\u00f3 un problema al recargar las operaciones");
        }
    }

}
