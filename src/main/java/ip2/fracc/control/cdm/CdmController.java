package ip2.fracc.control.cdm;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.informes.accesobd.OrigenDatosBD;
import ip2.comun.informes.negocio.ControladorInformesDinamicos;
import ip2.comun.informes.negocio.FicheroResultante;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.control.util.ControladorHelper;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Indicador;
import ip2.fracc.servicios.cdm.GestorCdm;
import ip2.fracc.servicios.cdm.repo.RepositorioJdbcImpl;
import ip2.fracc.servicios.exportacion.ExportadorService;
import ip2.fracc.servicios.exportacion.FormatoFichero;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * La clase CdMController se encarga de recoger los datos del formulario y de
 * presentar los datos de los indicadores para su representación en gráficos
 * o su exportación a fichero.
 * 
 * 
 */
@Controller
@RequestMapping("/admin/cdm")
public class CdmController {

	/**
	 * Selector for obtenerDatosGrafico: only DATOS_CON_FECHAS picks the per-date query, and any
	 * other value takes the accumulated one.
	 */
	private static final int DATOS_CON_FECHAS = 0;
	private static final int DATOS_ACUMULADOS = 1;
	@Autowired
	private GestorCdm gestorDatosCdm;
	@Autowired
	ControladorHelper controladorHelper;
	/**
	 * The exporter is injected by the bean name "exportadorServiceImpl", so renaming that bean
	 * breaks injection here.
	 */
	@Resource(name="exportadorServiceImpl")
	private ExportadorService exportador;
	@Autowired
	private RepositorioJdbcImpl repositorioJdbcImpl;
	
	/**
	 * El metodo exportarDatos se encarga generar un fichero (CSV o XLS) con los valores de los indicadores
	 * solicitados formateados para exportar en funcion del formato requerido.
	 * 
	 * @param request HttpServletRequest con los datos de la peticion
	 * @param response HttpServletResponse con los datos de la respuesta
	 * @param filtroCdm FiltroCdm con los datos introducidos por el usuario en la interfaz
	 * @param bindingResult BindingResult con los errores del formulario
	 * @param destinoSiError String con la vista a donde ir en caso de error en los datos
	 * @return String con la ruta hacia la vista solicitada
	 * @throws ExcepcionFuncional si se produce un error durante la generación del informe
	 */
	private String exportarDatos(final HttpServletRequest request, HttpServletResponse response, final FiltroCdm filtroCdm,
								final BindingResult bindingResult, String destinoSiError) throws ExcepcionFuncional{

		// On validation errors no file is produced, and the indicator list is reloaded so the form
		// view can redraw its selector.
		if (bindingResult.hasErrors()) {
			filtroCdm.setIndicadores(gestorDatosCdm.getIndicadores());
			return destinoSiError;
		}
		
		String ruta;
		
		try {
			// Both date bounds are strict, so rows starting exactly at fechaInicio or ending
			// exactly at fechaFin are left out. Rows come grouped by name in descending order,
			// each group in ascending start order.
			StringBuffer sql = new StringBuffer("select nombre as \"Indicador\", dato as \"Valor\", momento_ini_periodo as \"Fecha inicio\", momento_fin_periodo as \"Fecha fin\" from indicador_cdm where nombre IN (").append(DevHelper.getStringFromCollection(gestorDatosCdm.getNombresIndicadores(), "", "", ",", "'", "'")).append(") and momento_ini_periodo > ? AND momento_fin_periodo < ? order by nombre DESC, momento_ini_periodo asc");
			// The order of this list must match the two placeholders: fechaInicio binds the first
			// "?", fechaFin the second.
			LinkedList<Object> fechas = new LinkedList<Object>();
			fechas.add(filtroCdm.fechaInicio);
			fechas.add(filtroCdm.fechaFin);
			FormatoFichero formato = FormatoFichero.get(filtroCdm.extensionFichero);
			// The millisecond suffix gives each export its own name. For example, if getExtension
			// returns "csv", the name is "indicadores1700000000000.csv".
			StringBuilder nombreFichero = new StringBuilder("indicadores").append(System.currentTimeMillis()).append(".").append(formato.getExtension());
			
			// A format with no case here reaches default, and its ExcepcionTecnica is turned into
			// ExcepcionFuncional by the catch below.
			switch (formato) {
			case CSV:
				ruta = exportador.exportarAFichero(FormatoFichero.get(filtroCdm.extensionFichero), sql.toString(), fechas, nombreFichero.toString());
				break;
			case XLS:
				OrigenDatosBD origenDatos = new OrigenDatosBD(sql, fechas);
				Informe informe = new Informe(origenDatos);
				informe.setTitulo("Cuadro de mando");
				informe.setSubtitulo("Tabla de indicadores");
				ControladorInformesDinamicos cid = new ControladorInformesDinamicos(informe);
				cid.generarInformeAFichero(FicheroResultante.FORMATO_XLS, nombreFichero.toString());
				// DIR_EXPORT is read as the directory the XLS file lands in.
				ruta = ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT");
				cid.generarInformeAFichero(filtroCdm.extensionFichero, new StringBuilder(ruta), nombreFichero.toString());
				// insert mutates nombreFichero, so this must be its last use. With DIR_EXPORT
				// "/exp" and name "indicadores123.xls" the path is "/exp/indicadores123.xls".
				ruta = ruta.concat(nombreFichero.insert(0, "/").toString());
				break;
			default:
				throw new ExcepcionTecnica("FRACC.CDM.TEC.001", CdmController.class.getName(), "exportarDatos()", "Formato no permitido");
			}
			// The file is written straight to the response here, which is why the method returns
			// an empty view name.
			controladorHelper.enviarRecursoAlNavegador(request, response, ruta);
			
		} catch (Exception e) {
			// Any exception inside the try, technical or not, leaves as ExcepcionFuncional with
			// code FRACC.CDM.FUN.001.
			throw new ExcepcionFuncional("FRACC.CDM.FUN.001", CdmController.class.getName(), "exportarDatos()", "Se ha producido un error al generar el informe para la información solicitada");
		}
		
		return "";
			
	}

	
	/**
	 * El método presentarDatosGraficoCdm es el metodo principal del controlador, cuyo proposito es presentar
	 * la primera pantalla, con los indicadores seleccionables que es pocibles graficar. 
	 * @param filtroCdm el formulario con los datos inicializados y que se va a enviar como respuesta a la presentación
	 * @param model el modelo utilizado por Spring para usar los tag propios de Spring 
	 * @param nombreFicheroConExtension el nombre del fichero, si existiera.
	 * @return el nombre de la vista que deberá salir como respuesta.
	 * @throws ExcepcionFuncional
	 */
	@RequestMapping(value="/consultaDatos", method = {RequestMethod.POST, RequestMethod.GET})
	public String presentarDatosGraficoCdm(@ModelAttribute FiltroCdm filtroCdm, 
										   Model model,
										   @RequestParam(required=false) String nombreFicheroConExtension) throws ExcepcionFuncional {

		
		// Runs on every display and resets the format to CSV, overriding any format bound from the
		// request.
		filtroCdm.setIndicadores(gestorDatosCdm.getIndicadores());
		filtroCdm.setExtensionFichero(FormatoFichero.CSV.getIdFormato());

		return "fracc/admin/cdm/CdMConsultaDatos"; 

	}
	
	/**
	 * El método exportarCdm se encarga de generar el informe con los indicadores seleccionados.
	 * @param request la peticion de la presentación 
	 * @param response la respuesta de la ejecución
	 * @param filtroCdm el formulario con los datos inicializados y que se va a enviar como respuesta a la presentación
	 * @param filtro el formulario con los datos inicializados
	 * @param bindingResult la lista de errores en caso de que los valores del formulario no sean correctos.
	 * @return String con la vista que se mostrará como resultado o en caso de error
	 * @throws ExcepcionFuncional
	 */
	@RequestMapping(value="/generarInforme", method={RequestMethod.POST, RequestMethod.GET})
	public String cexportarCdm( final HttpServletRequest request, HttpServletResponse response,
								@ModelAttribute FiltroCdm filtroCdm, @Valid FiltroCdm filtro,
								final BindingResult bindingResult) throws ExcepcionFuncional {
		
		// bindingResult belongs to filtro, the argument right before it. filtroCdm is bound from
		// the same request and is the one whose values are used.
		return exportarDatos(request, response, filtroCdm, bindingResult, "fracc/admin/cdm/CdMConsultaDatos"); 

	}
	
	/**
	 * El metodo generarGrafico es el encargado de obtener los datos de los indicadores seleccionados y transformarlos en JSON
	 * para que sean utilizables en la generación de gráficos.
	 * @param request la peticion de la presentación
	 * @param response la respuesta de la ejecución
	 * @param filtroCdm el formulario con los datos inicializados y que se va a enviar como respuesta a la presentación
	 * @param filtro el formulario con los datos inicializados
	 * @param bindingResult la lista de errores en caso de que los valores del formulario no sean correctos.
	 * @param locale el idioma de la ejecucion
	 * @return los DatosPresentacionCdM con los datos o los errores en caso.
	 * @throws ExcepcionFuncional
	 */
	@RequestMapping(value="/generarGrafico", method={RequestMethod.POST})
	@ResponseBody 
	public DatosPresentacionCdM generarGrafico (final HttpServletRequest request, HttpServletResponse response,
								@ModelAttribute FiltroCdm filtroCdm, @Valid FiltroCdm filtro,
								final BindingResult bindingResult, Locale locale) throws ExcepcionFuncional {
		
		DatosPresentacionCdM datos = new DatosPresentacionCdM();
		Collection<DatosGraficoIndicadores> datosGraficoIndicadores = new ArrayList<DatosGraficoIndicadores>();
		
		// On errors estado is "ERROR" and the indicator list is never set, so the client gets only
		// the errors.
		if (bindingResult.hasErrors()) {
			filtroCdm.setIndicadores(gestorDatosCdm.getIndicadores());
			datos.setErrores(bindingResult.getAllErrors());
			datos.setEstado("ERROR");
		}else{ 
			try{
				datosGraficoIndicadores = obtenerDatosGrafico(filtroCdm, DATOS_CON_FECHAS);
			} catch (ExcepcionTecnica e){
				// 422 is set on the response before the rethrow, because after the throw this
				// method can no longer touch it.
				response.setStatus(HttpStatus.UNPROCESSABLE_ENTITY.value());
				throw new ExcepcionFuncional("FRACC.CDM.FUN.002", CdmController.class.getName(), "generarGrafico()","Se ha producido un error al procesar la información solicitada");
			} 
				
			datos.setListaDatosIndicadores(datosGraficoIndicadores);	
			datos.setEstado("CORRECTO");
		}
		return datos;
	}
	
	/**
	 * El metodo generarGraficoAcumulados es el encargado de obtener los datos acumulados de los indicadores seleccionados y transformarlos en JSON
	 * para que sean utilizables en la generación de gráficos.
	 * @param request la peticion de la presentación
	 * @param response la respuesta de la ejecución
	 * @param filtroCdm el formulario con los datos inicializados y que se va a enviar como respuesta a la presentación
	 * @param filtro el formulario con los datos inicializados
	 * @param bindingResult la lista de errores en caso de que los valores del formulario no sean correctos.
	 * @param locale el idioma de la ejecucion
	 * @return los DatosPresentacionCdM con los datos o los errores en caso.
	 * @throws ExcepcionFuncional
	 */
	@RequestMapping(value="/generarGraficoAcumulados", method={RequestMethod.POST})
	@ResponseBody 
	public DatosPresentacionCdM generarGraficoAcumulados (final HttpServletRequest request, HttpServletResponse response,
								@ModelAttribute FiltroCdm filtroCdm, @Valid FiltroCdm filtro,
								final BindingResult bindingResult, Locale locale) throws ExcepcionFuncional {
		
		DatosPresentacionCdM datos = new DatosPresentacionCdM();
		Collection<DatosGraficoIndicadores> datosGraficoIndicadores = new ArrayList<DatosGraficoIndicadores>();; 
		if (bindingResult.hasErrors()) {
			filtroCdm.setIndicadores(gestorDatosCdm.getIndicadores());
			datos.setErrores(bindingResult.getAllErrors());
			datos.setEstado("ERROR");
		}else {
			try {
				datosGraficoIndicadores = obtenerDatosGrafico(filtroCdm, DATOS_ACUMULADOS);
			
				// Both setters sit inside the try, so a technical failure leaves no partial
				// "CORRECTO" result.
				datos.setListaDatosIndicadores(datosGraficoIndicadores);
				datos.setEstado("CORRECTO");
			} catch (ExcepcionTecnica e){
					response.setStatus(HttpStatus.UNPROCESSABLE_ENTITY.value());
					// Unlike generarGrafico, this variant keeps the technical exception as the
					// cause.
					throw new ExcepcionFuncional("FRACC.CDM.FUN.002", CdmController.class.getName(), "generarGraficoAcumulados()",e,"Se ha producido un error al procesar la información solicitada");
			}
		}
		return datos;
	}
	
	
	/**
	 * El metodo privado obtenerDatosGrafico es el metodo comun a los dos tipo de datos validos, comunica con el repositorio para obtener la información
	 * y después procede a generar el JSON formateado para graficas.
	 * @param filtroCdm los indicadores seleccionados y el rango de fechas
	 * @param tipoDeDatos el tipo de los datos solicitados, sin acumular y con fechas o acumulados.
	 * @return Collection<DatosGraficoIndicadores> la lista de indicadores
	 * @throws ExcepcionTecnica
	 */
	@SuppressWarnings("unchecked")
	private Collection<DatosGraficoIndicadores> obtenerDatosGrafico(FiltroCdm filtroCdm, int tipoDeDatos) throws ExcepcionTecnica{

		Collection<DatosGraficoIndicadores> datosGraficoIndicadores = new ArrayList<DatosGraficoIndicadores>();
		LinkedHashMap<String, Integer> datos;

		// One repository call per selected indicator, and the result keeps the order in which the
		// names were selected.
		for (String nombreIndicador : filtroCdm.getNombreIndicadores()){
			
			Collection<ConfigItemDatos> listaItemDatos = new LinkedList<ConfigItemDatos>();
			ConfigItemDatos c = new ConfigItemDatos(nombreIndicador);
			c.setNombre(nombreIndicador);
			listaItemDatos.add(c);
			
			// Both repository methods receive the same date range; only tipoDeDatos decides which
			// query runs.
			datos = tipoDeDatos == DATOS_CON_FECHAS ? repositorioJdbcImpl.getDatosConFecha(listaItemDatos, filtroCdm.fechaInicio,filtroCdm.fechaFin) :
													  repositorioJdbcImpl.getDatosAcumulados(listaItemDatos, filtroCdm.fechaInicio, filtroCdm.fechaFin);

			DatosGraficoIndicadores datoIndicador = new DatosGraficoIndicadores();
			datoIndicador.setIndicador(new Indicador(nombreIndicador));
			// Keys and values come from the same LinkedHashMap, so claves[i] pairs with datos[i]
			// in insertion order. For example, {"a"=5, "b"=7} gives claves ["a","b"] and datos
			// [5,7].
			datoIndicador.setClaves(new ArrayList<String>(datos.keySet()));
			datoIndicador.setDatos(new ArrayList<Integer>(datos.values()));
			
			datosGraficoIndicadores.add(datoIndicador);
		}
		
		return datosGraficoIndicadores;
		
	}
	
	/**
	 * El metodo initBinder se encarga de establecer el validador que valida el formulario.
	 * @param binder elemento que se encarga de vincular el formulario, el controlador y la vista.
	 */
	@InitBinder
	protected void initBinder(WebDataBinder binder) { 
		// With this validator set, every @Valid FiltroCdm argument in this controller goes through
		// ValidadorFiltroCdm.
		binder.setValidator(new ValidadorFiltroCdm()); 
	}

	/**
	 * El metodo getFormatoFicheroCSV se encarga de devolver el id del formato CSV
	 * @return el id del formato CSV
	 */
	@ModelAttribute("csv")
	public int getFormatoFicheroCSV() {
		return FormatoFichero.CSV.getIdFormato();
	}
	
	/**
	 * El metodo getFormatoFicheroXLS se encarga de devolver el id del formato XLS
	 * @return el id del formato XLS
	 */
	@ModelAttribute("xls")
	public int getFormatoFicheroXLS() {
		return FormatoFichero.XLS.getIdFormato();
	}
	

}
