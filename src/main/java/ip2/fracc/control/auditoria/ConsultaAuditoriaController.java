package ip2.fracc.control.auditoria;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.dominio.auditoria.Filtro;
import ip2.fracc.dominio.auditoria.Orden;
import ip2.fracc.dominio.auditoria.RegistroAuditoria;
import ip2.fracc.dto.auditoria.DTOAuditoria;
import ip2.fracc.servicios.auditoria.ConsultaAuditoriaServicio;
import ip2.fracc.vista.auditoria.BeanConsultaAuditoria;
import ip2.fracc.vista.auditoria.ConsultaAuditoriaForm;
import ip2.fracc.vista.auditoria.ConsultaAuditoriaFormValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controlador para listar datos de auditoria
 */
@Controller
@RequestMapping(value = "/admin/auditoria")
public class ConsultaAuditoriaController {

  /** Servicio de consulta de auditoria. */
  @Resource(name = "consultaAuditoriaServicio")
  private ConsultaAuditoriaServicio consultaAuditoriaServicio;
  /**
   * On validation errors getRegistros returns this instance without setting any of its fields.
   */
  @Autowired
  private BeanConsultaAuditoria beanConsultaAuditoria;

  /**
   * Formulario para consulta de Datos de Auditor&iacute;a.
   *
   * @param locale locale
   * @param model  el modelo
   * @return datos de auditor&iacute;a formulario &iacute;ndice
   * @throws ExcepcionFuncional si error al recuperar los datos
   */
  @RequestMapping(value = "/formulario", method = {RequestMethod.POST, RequestMethod.GET})
  public String consultarJQGrid(Locale locale, Model model) throws ExcepcionFuncional {
    model.addAttribute("consultaAuditoriaForm", new ConsultaAuditoriaForm());

    return "/fracc/admin/auditoria/consultaDatosAuditoria";
  }

  /**
   * Detalle de Datos de Auditor&iacute;a.
   *
   * @param id     el identificador del registro de Auditoria
   * @param locale locale
   * @param model  el modelo
   * @return datos de auditor&iacute;a formulario &iacute;ndice
   * @throws ExcepcionFuncional si error al recuperar los datos
   */
  @RequestMapping(value = "/registro/{id}", method = {RequestMethod.POST, RequestMethod.GET})
  public String obtenerRegistro(@PathVariable int id, Locale locale, Model model) throws ExcepcionFuncional {
    String metodo = "obtenerRegistro";
    try {
      RegistroAuditoria registro = consultaAuditoriaServicio.getRegistro(id);
      model.addAttribute("registro", new DTOAuditoria(registro));
      return "/fracc/admin/auditoria/datosRegistroAuditoria";

    } catch (ExcepcionTecnica e) {
      // The message includes the requested id so the failing record can be identified.
      StringBuilder info = new StringBuilder("Se ha producido un error al consultar el registro: ").append(id);
      throw new ExcepcionFuncional("FRACC.AUD.FUN.001",
              getClass().getName(), metodo, e, info.toString());
    }
  }


  /**
   * Retorna una colecci&oacute;n con los filtros de la consulta del m&oacute;dulo
   * de auditor&iacute;a.
   *
   * @param consultaAuditoriaForm el formulario
   * @return la colecci&oacute;n de filtros
   */
  private Collection<Filtro> getFiltros(ConsultaAuditoriaForm consultaAuditoriaForm) {
    Collection<Filtro> filtro = new ArrayList<>();
    // Null and "" both mean no filter on that field. Any other value is sent as is, including one
    // made only of spaces.
    if (consultaAuditoriaForm.getTipoOperacion() != null
            && !"".equals(consultaAuditoriaForm.getTipoOperacion())) {
      filtro.add(new Filtro("TP_OPER", consultaAuditoriaForm.getTipoOperacion()));
    }

    if (consultaAuditoriaForm.getLoginUsuario() != null && !"".equals(consultaAuditoriaForm.getLoginUsuario())) {
      filtro.add(new Filtro("LOGIN_USU", consultaAuditoriaForm.getLoginUsuario()));
    }

    if (consultaAuditoriaForm.getOperacion() != null && !"".equals(consultaAuditoriaForm.getOperacion())) {
      // Unlike the other filters, this value is wrapped in "%" on both sides.
      filtro.add(new Filtro("ID_OPER", "%" + consultaAuditoriaForm.getOperacion() + "%", Filtro.COMO));
    }

    // Both bounds go into a single combined Filtro. Code 2 always goes with fechaDesde and code 3
    // with fechaHasta, including when only one bound is given.
    if (consultaAuditoriaForm.getFechaDesde() != null && consultaAuditoriaForm.getFechaHasta() != null) {
      filtro.add(Filtro.and(new Filtro("FEC_EVENTO", consultaAuditoriaForm.getFechaDesde(), Filtro.MAYOR_O_IGUAL),
              new Filtro("FEC_EVENTO", consultaAuditoriaForm.getFechaHasta(), Filtro.MENOR_O_IGUAL)));
    } else if (consultaAuditoriaForm.getFechaDesde() != null) {
      filtro.add(new Filtro("FEC_EVENTO", consultaAuditoriaForm.getFechaDesde(), Filtro.MAYOR_O_IGUAL));
    } else if (consultaAuditoriaForm.getFechaHasta() != null) {
      filtro.add(new Filtro("FEC_EVENTO", consultaAuditoriaForm.getFechaHasta(), Filtro.MENOR_O_IGUAL));
    }

    return filtro;
  }

  /**
   * Retorna una colecci&oacute;n con la ordenaci&oacute;n de la consulta del m&oacute;dulo
   * de auditor&iacute;a.
   *
   * @param nombrePropiedad el nombre de la propiedad (columna)
   * @param tipoOrden       el tipo de orden
   * @return la colecci&oacute;n de &oacute;rdenes
   */
  private Collection<Orden> getOrden(String nombrePropiedad, String tipoOrden) {
    Collection<Orden> colOrden = new ArrayList<>();
    // A null or empty column means no ordering. Only the exact text "asc" gives true, so null or
    // "ASC" give false.
    if (nombrePropiedad != null && !"".equals(nombrePropiedad)) {
      colOrden.add(new Orden(nombrePropiedad, "asc".equals(tipoOrden)));
    }
    return colOrden;
  }

  /**
   * Recupera los registros de auditor&iacute;a.
   *
   * @param consultaAuditoriaForm el formulario con los par&aacute;metros de consulta
   * @param pagina                la p&aacute;gina seleccionada
   * @param numerofilas           el n&uacute;mero de filas por p&aacute;gina
   * @param locale locale
   * @param model el modelo
   * @return el resultado de la operaci&oacute;n
   * @throws ExcepcionFuncional si error al recuperar los datos
   */
  @RequestMapping(value = "/consultar", method = {RequestMethod.POST, RequestMethod.GET})
  @ResponseBody
  public BeanConsultaAuditoria getRegistros(@Valid ConsultaAuditoriaForm consultaAuditoriaForm,
                                            BindingResult result,
                                            @RequestParam(value = "pagina", required = false, defaultValue = "1") Integer pagina,
                                            @RequestParam(value = "numerofilas", required = false, defaultValue = "500")
                                             Integer numerofilas,
                                            @RequestParam(value = "columnaOrden", required = false) String columnaOrden,
                                            @RequestParam(value = "tipoOrdenacion", required = false) String tipoOrdenacion,
                                             Locale locale, Model model)
           throws ExcepcionFuncional {
    String metodo = "consultar";
    Collection<DTOAuditoria> lst = new ArrayList<>();

    try{
      // The form is already checked through @Valid. This adds ConsultaAuditoriaFormValidator's
      // errors to the same result, so hasErrors below covers both checks.
      BindException errors = new BindException(consultaAuditoriaForm, "consultaAuditoriaForm");
      new ConsultaAuditoriaFormValidator().validate(consultaAuditoriaForm, errors);
      result.addAllErrors(errors);

      if (!result.hasErrors()) {
        // The filters are built again for getRegistros below. Both calls use the same form, so the
        // count and the page apply the same criteria.
        Long registrosTotalConsulta = consultaAuditoriaServicio.getNumeroRegistros(getFiltros(consultaAuditoriaForm));

        //Obtenemos el numero total de registros totales de la consulta
        beanConsultaAuditoria.setTotalConsulta(registrosTotalConsulta.intValue());

        //Obtenemos el numero total de paginas de la consulta
        beanConsultaAuditoria.setTotalPaginas((int) Math.ceil(Double.valueOf(registrosTotalConsulta) / Double
                .valueOf(numerofilas)));


        beanConsultaAuditoria.setPagina(pagina);

        // columnaOrden only takes part in the query ordering below. The bean field is always
        // cleared.
        beanConsultaAuditoria.setColumnaOrden(null);
        //Obtenemos el indice de la fila inicial segun numerofilas y la pagina seleccionada
        int indiceInicial = (pagina - 1) * numerofilas;

        Collection<RegistroAuditoria> lstRegistros = consultaAuditoriaServicio.getRegistros(getFiltros(consultaAuditoriaForm),
                getOrden(columnaOrden, tipoOrdenacion), indiceInicial, numerofilas);


        // A null result from the service is treated as an empty page. lstRegistros is then set to
        // an empty collection.
        if (lstRegistros != null) {
          for (RegistroAuditoria registro : lstRegistros) {
            lst.add(new DTOAuditoria(registro));
          }
        }


        beanConsultaAuditoria.setLstRegistros(lst);
      }

      return beanConsultaAuditoria;

    } catch (ExcepcionTecnica e) {
      StringBuilder info = new StringBuilder("Se ha producido un error al consultar los registros de la Auditor\u00eda.");
      throw new ExcepcionFuncional("FRACC.AUD.FUN.001",
              getClass().getName(), "consultar", e, info.toString());
    }
  }

}
