/*
 * Handles a request for a flat result listing from a consultor. ejecutar first rejects any state
 * other than 0 (fetch rows) or 1 (count rows). It then builds a SalidaPlanaBean from request
 * parameters and catalog data in getDatosSalidaPlanaPresentacion, and hands it to
 * ejecutarConsulta, which builds a Consulta and calls SalidaPlana either to load rows or to count
 * them. Both the generic bean and the presentation bean are stored as request attributes in a
 * finally block, so the view gets them even when the query throws.
 */
package ip2.comun.rsp.control;

import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.catalogo.negocio.CatalogoNegocio;
import ip2.comun.catalogo.negocio.TOCatalogoAplicacion;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.rsp.negocio.SalidaPlana;
import ip2.comun.rsp.vista.SalidaPlanaBean;
import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.formateo.vista.FormateadorHTML;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.control.navegacion.NavegacionHelper;
import ip2.fracc.vista.filtrador.MetaEstructuraForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Acción para resultados de un consultor.
 */
public class SalidaPlanaAccion implements IAccion {

	/**
	 * Only these two states are valid; ejecutar throws ExcepcionFuncional for any other value
	 * before reading parameters or running a query.
	 */
	private static final int E_OBTENER_DATOS = 0;
	private static final int E_CONTAR_REGISTROS = 1;

	public static final String ACCION_RSP = "RSP";

	/**
	 * ejecutar.
	 * @param estado Estado
	 * @param req Request HTTP.
	 * @param resp Response HTTP.
	 * @throws Throwable Excepciones
	 */
	@Override
	public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado) throws Throwable {
		// A fresh bean takes the messages of the bean a previous step left under the "Bean"
		// attribute, and replaces it in that attribute at the end.
		BeanGenerico bean = new BeanGenerico();
		bean.cargarBeanConMensajesWebBeanAnterior((BeanGenerico)req.getAttribute("Bean"));

		if (estado != E_OBTENER_DATOS && estado != E_CONTAR_REGISTROS) {
			throw new ExcepcionFuncional("FRACC.CAP.FUN.000", SalidaPlanaAccion.class.getName(), "ejecutar()",
					new Object[] {""+estado}, "El estado "+estado+"no existe para esta acción");
		}
		
		// Generamos un objeto de presentación con los datos de la salida plana en esta
		// petición, de forma que se usen en el jsp y en las distintas fases de esta acción
		SalidaPlanaBean datosRspVista = getDatosSalidaPlanaPresentacion(req);
		// Only state 0 renders the view, so only that path marks the request as stacked for
		// navigation; a count request (state 1) leaves navigation untouched.
		if(estado == E_OBTENER_DATOS) {
			// En esta petición de la acción se mostrará la vista, por lo que se marca
			// la petición como apilada
			NavegacionHelper.marcarPeticionApilada(req);
		}
	
		// The finally block keeps both attributes set even when the query fails, so the view can
		// still read the carried-over messages.
		try {
			ejecutarConsulta(estado, datosRspVista, bean);
		} finally {
			// Vinculamos el bean a la petición
			req.setAttribute("Bean", bean);
			
			// Vinculamos los datos de presentación para la vista
			req.setAttribute("salidaPlanaBean", datosRspVista);
		}
	}

	private void ejecutarConsulta(int estado, SalidaPlanaBean datosRspVista, BeanGenerico bean)
			throws ExcepcionTecnica, ExcepcionFuncional {
		SalidaPlana salidaPlana = new SalidaPlana();
		
		// By this point the filter already includes FILTRO2 and any catalog filter, both appended
		// in getDatosSalidaPlanaPresentacion.
		Consulta consulta = new Consulta(
				datosRspVista.getTabla(), datosRspVista.getSalida(), datosRspVista.getSalidaOculta(),
				datosRspVista.getFiltro(), datosRspVista.getOrden(), "", "", datosRspVista.getFiltroSql());
		consulta.setCodigoSE(datosRspVista.getSuperEstructura());
		consulta.setCompletarDenominaciones(datosRspVista.getMostrarDenominaciones());
		
		if (estado == E_OBTENER_DATOS) {
			// The maximum-row limit is switched on only for the fetch path; the count path leaves
			// this flag as the Consulta created it.
			consulta.setAplicarLimiteMaximo(true);
			salidaPlana.ejecutarConsulta(consulta, datosRspVista.getConsultor(), bean);
			// The same bean that SalidaPlana filled is attached to the presentation bean, so the
			// page reaches the rows through salidaPlanaBean as well as through "Bean".
			datosRspVista.setBeanGenerico(bean);
		} else { // E_CONTAR_REGISTROS
			datosRspVista.setNumRegistrosConsulta(
					salidaPlana.getNumRegistros(consulta, datosRspVista.getConsultor())
			);
		}
	}

	/**
	 * Maps request parameters onto a new SalidaPlanaBean, substituting defaults for missing or
	 * empty ones.
	 */
	private SalidaPlanaBean getDatosSalidaPlanaPresentacion(HttpServletRequest req)
			throws NumberFormatException, ExcepcionFuncional {
		SalidaPlanaBean beanRsp = new SalidaPlanaBean();

		// Only the exact value "1" enables opening detail in a new window; absent or any other
		// value gives false.
		beanRsp.setAbrirDetalleEnNuevaVentana(req.getParameter("DETALLENV") != null &&
				req.getParameter("DETALLENV").toString().equals("1")
				);
		beanRsp.setConsultor(Cadena.formatearNulo(req.getParameter("CONSULTOR")));
		beanRsp.setAccionEnDetalle(req.getParameter("DETALLEACC"));
		// A missing or empty DETALLEST becomes "0"; DETALLEBT below likewise falls back to
		// "Detalle".
		beanRsp.setEstadoEnDetalle(req.getParameter("DETALLEST") == null ||
				req.getParameter("DETALLEST").equals("") ?
				"0" : req.getParameter("DETALLEST"));
		beanRsp.setRequestMappingEnDetalle(req.getParameter("DETALLEREQMAP"));

		beanRsp.setDetalleBoton(req.getParameter("DETALLEBT") == null ||
				req.getParameter("DETALLEBT").equals("") ?
				"Detalle" : req.getParameter("DETALLEBT"));

		beanRsp.setFiltro(Cadena.formatearNulo(req.getParameter("FILTRO")));
		beanRsp.setFiltro2(Cadena.formatearNulo(req.getParameter("FILTRO2")));
		beanRsp.setFiltroSql(MetaEstructuraForm.obtenerFiltroSql(req));
					
		// The search button shows when MBTBUSCAR is absent, empty or "1", so "2" hides it. The two
		// buttons that follow are the other way round: they show unless the value is exactly "0".
		beanRsp.setMostrarBtnBuscar(req.getParameter("MBTBUSCAR") == null ||
				req.getParameter("MBTBUSCAR").toString().equals("") ||
				req.getParameter("MBTBUSCAR").toString().equals("1")
				);
		beanRsp.setMostrarBtnDiseniarInforme(req.getParameter("MBTDISINF") == null ||
				!req.getParameter("MBTDISINF").toString().equals("0")
				);
		beanRsp.setMostrarBtnExportar(req.getParameter("MBTEXP") == null ||
				!req.getParameter("MBTEXP").toString().equals("0")
				);
		// Denominations are on only for "1" or "true" in any case, for example "TRUE"; absent
		// means off.
		beanRsp.setMostrarDenominaciones(req.getParameter("MDEN") != null &&
				(
						req.getParameter("MDEN").toString().equals("1") ||
						req.getParameter("MDEN").toString().equalsIgnoreCase("true")
						)
				);

		beanRsp.setBotonDiseniarInformeAccion(UtilidadesHTTP.leerParametroRequest(req,
				"BTN_DIS_INF_ACCION_RDO", "INFORMES-DINAMICOS-FRACC"));
		beanRsp.setBotonDiseniarInformeEstado(UtilidadesHTTP.leerParametroRequest(req,
				"BTN_DIS_INF_ESTADO_RDO", "11"));
		beanRsp.setBotonDiseniarInformeRequestMapping(UtilidadesHTTP.leerParametroRequest(req,
				"BTN_DIS_INF_REQMAP_RDO", ""));
		beanRsp.setBotonExportarAccion(UtilidadesHTTP.leerParametroRequest(req,
				"BTN_EXP_ACCION_RDO", "INFORMES-DINAMICOS-FRACC"));
		beanRsp.setBotonExportarEstado(UtilidadesHTTP.leerParametroRequest(req,
				"BTN_EXP_ESTADO_RDO", "13"));
		beanRsp.setBotonExportadorRequestMapping(UtilidadesHTTP.leerParametroRequest(req,
				"BTN_EXP_REQMAP_RDO", ""));

		beanRsp.setNumCatalogoAplicacion(req.getParameter("FILTROCAT"));
		beanRsp.setNumeroPeticion(req.getParameter("NUM"));
		beanRsp.setOrden(req.getParameter(Cadena.formatearNulo("ORDEN")));
		beanRsp.setOtros(req.getParameter("OTROS"));
		beanRsp.setSalida(req.getParameter(Cadena.formatearNulo("SALIDA")));
		beanRsp.setSalidaOculta(req.getParameter(Cadena.formatearNulo("SALIDA_OCULTA")));
		beanRsp.setSuperEstructura(req.getParameter(Cadena.formatearNulo("SUPER")));
		beanRsp.setTabla(req.getParameter(Cadena.formatearNulo("TABLA")));
		// The informative text is HTML-escaped before storing, as it is written into the page.
		beanRsp.setTextoInformativo(FormateadorHTML.escaparAHTML(req.getParameter("TEXTO_INF")));
		
		beanRsp.setMostrarBotonInicio(
				Cadena.formatearNulo(req.getParameter("MINICIO")));
		
		// FILTRO2 is appended to FILTRO here, while setFiltro2 above still keeps it on its own.
		beanRsp.setFiltro(MetaSentencia.concatenarFiltros(
				beanRsp.getFiltro(), req.getParameter("FILTRO2")));
		
		//Aplicamos el filtro del catalogo
		if (beanRsp.getNumCatalogoAplicacion() != null && beanRsp.getNumCatalogoAplicacion().length() > 0) {
			CatalogoNegocio catalogoNegocio=new CatalogoNegocio();
		    TOCatalogoAplicacion catApli = catalogoNegocio.obtenerCatalogoAplicacion(Integer.valueOf(beanRsp.getNumCatalogoAplicacion()));
							
			// When no catalog matches the number, the filter stays as built from FILTRO and
			// FILTRO2.
			if (catApli != null) {
			   beanRsp.setFiltro(
					   MetaSentencia.concatenarFiltros(beanRsp.getFiltro(), catApli.getFiltro()));
			}
		}
		
		return beanRsp;
	}

}
