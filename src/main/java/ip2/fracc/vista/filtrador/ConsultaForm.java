/*
 * Fills a query filter form from an HTTP request: setDatos reads the action, state, selector type
 * and request number, lets the nested meta-structure and navigation forms read the same request,
 * and then derives the target action, state and request mapping for each operation button. The
 * consult button's defaults branch on the action just read and, for FIPS, on tipoSelector, so both
 * are set before the buttons. The result-view export and design targets default to the filter-view
 * ones, so those are read first. Once setDatos returns, every button state is non-null.
 */
package ip2.fracc.vista.filtrador;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.informes.control.InformesDinamicosAccion;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.control.comun.forms.CommonFormUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Query filter form. Besides action, state, selector type and request number, it holds the action,
 * state and request mapping for the consult, export and report-design buttons, both in the filter
 * view and in the result view.
 */
public class ConsultaForm implements FiltradorForm {

	/**
	 * Read from the request by CommonFormUtil. The isAccion checks call equals on it, so a null
	 * here makes setDatos throw NullPointerException when the consult button defaults are derived.
	 */
	private String accion;

	private Integer estado;

	/**
	 * Created eagerly so setDatos can delegate to it without a null check. A form installed
	 * through the setter is the one the next setDatos fills, and a null one makes setDatos throw
	 * NullPointerException.
	 */
	private MetaEstructuraForm metaEstructuraForm = new MetaEstructuraForm();

	/**
	 * Created eagerly for the same reason as metaEstructuraForm. A null set through the setter
	 * also breaks the next setDatos.
	 */
	private NavegacionForm navegacionForm = new NavegacionForm();

	/**
	 * Null until setDatos, which parses NUM with Integer.parseInt, so NUM=5 gives 5.
	 */
	private Integer numeroPeticion;

	/**
	 * The consult mapping starts as "", while the export and design mappings stay null until
	 * setDatos runs.
	 */
	private String accionBotonConsultarEnFiltrador = "";
	private Integer estadoBotonConsultarEnFiltrador;
	private String requestMappingBotonConsultarEnFiltrador = "";

	private String accionBotonExportarEnFiltrador = "";
	private Integer estadoBotonExportarEnFiltrador;
	private String requestMappingBotonExportarEnFiltrador;

	private String accionBotonDiseniarInformeEnFiltrador = "";
	private Integer estadoBotonDiseniarInformeEnFiltrador;
	private String requestMappingBotonDiseniarInformeEnFiltrador;

	/**
	 * The result-view targets are null until setDatos. After it, each one either comes from its
	 * own _RDO parameter or copies the matching filter-view value.
	 */
	private String accionBotonExportarEnResultado;
	private Integer estadoBotonExportarEnResultado;
	private String requestMappingBotonExportarEnResultado;

	private String accionBotonDiseniarInformeEnResultado;
	private Integer estadoBotonDiseniarInformeEnResultado;
	private String requestMappingBotonDiseniarInformeEnResultado;

	/**
	 * Only the value "N" is tested, in the FIPS branch. The comparison is case-sensitive, so "n"
	 * counts as not N.
	 */
	private String tipoSelector = "";
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#setDatos(javax.servlet.
	 * http.HttpServletRequest)
	 */
	@Override
	public void setDatos(HttpServletRequest req) throws ExcepcionFuncionalWeb {
		this.accion = CommonFormUtil.getAccion(req);
		this.estado = CommonFormUtil.getEstado(req);
		// tipoSelector must be read before setParametrosBotonesOperacion, because the FIPS branch
		// depends on it.
		tipoSelector = UtilidadesHTTP.leerParametroRequest(req, "TIPOSELECTOR", "1");
		// NUM defaults to "0". A non-numeric value throws NumberFormatException.
		this.numeroPeticion = Integer.parseInt(UtilidadesHTTP.leerParametroRequest(req, "NUM", "0"));
		// The nested forms read their own parameters from the same request. If either throws,
		// accion, estado, tipoSelector and numeroPeticion are already updated, but the button
		// fields keep their earlier values.
		this.metaEstructuraForm.setDatos(req);
		this.navegacionForm.setDatos(req);
		// Must run after accion is set, since the isAccion checks call equals on it.
		setParametrosBotonesOperacion(req);

	}

	public Integer getNumeroPeticion() {
		return numeroPeticion;
	}

	public void setNumeroPeticion(Integer numeroPeticion) {
		this.numeroPeticion = numeroPeticion;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#getMetaEstructuraForm()
	 */
	@Override
	public MetaEstructuraForm getMetaEstructuraForm() {
		return metaEstructuraForm;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#setMetaEstructuraForm(ip2.
	 * fracc.vista.filtrador.MetaEstructuraForm)
	 */
	@Override
	public void setMetaEstructuraForm(MetaEstructuraForm metaEstructuraForm) {
		this.metaEstructuraForm = metaEstructuraForm;
	}

	public NavegacionForm getNavegacionForm() {
		return navegacionForm;
	}

	public void setNavegacionForm(NavegacionForm navegacionForm) {
		this.navegacionForm = navegacionForm;
	}

	@Override
	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	@Override
	public Integer getEstado() {
		return estado;
	}

	public void setEstado(Integer estado) {
		this.estado = estado;
	}

	/**
	 * Plain accessors for the button targets. The setters do no checks, and any value set through
	 * them is overwritten by the next setDatos.
	 */
	public String getAccionBotonConsultarEnFiltrador() {
		return accionBotonConsultarEnFiltrador;
	}

	public void setAccionBotonConsultarEnFiltrador(String accionBotonConsultarEnFiltrador) {
		this.accionBotonConsultarEnFiltrador = accionBotonConsultarEnFiltrador;
	}

	public Integer getEstadoBotonConsultarEnFiltrador() {
		return estadoBotonConsultarEnFiltrador;
	}

	public void setEstadoBotonConsultarEnFiltrador(Integer estadoBotonConsultarEnFiltrador) {
		this.estadoBotonConsultarEnFiltrador = estadoBotonConsultarEnFiltrador;
	}

	public String getRequestMappingBotonConsultarEnFiltrador() {
		return requestMappingBotonConsultarEnFiltrador;
	}

	public void setRequestMappingBotonConsultarEnFiltrador(String requestMappingBotonConsultarEnFiltrador) {
		this.requestMappingBotonConsultarEnFiltrador = requestMappingBotonConsultarEnFiltrador;
	}

	public String getAccionBotonExportarEnFiltrador() {
		return accionBotonExportarEnFiltrador;
	}

	public void setAccionBotonExportarEnFiltrador(String accionBotonExportarEnFiltrador) {
		this.accionBotonExportarEnFiltrador = accionBotonExportarEnFiltrador;
	}

	public Integer getEstadoBotonExportarEnFiltrador() {
		return estadoBotonExportarEnFiltrador;
	}

	public void setEstadoBotonExportarEnFiltrador(Integer estadoBotonExportarEnFiltrador) {
		this.estadoBotonExportarEnFiltrador = estadoBotonExportarEnFiltrador;
	}

	public String getRequestMappingBotonExportarEnFiltrador() {
		return requestMappingBotonExportarEnFiltrador;
	}

	public void setRequestMappingBotonExportarEnFiltrador(String requestMappingBotonExportarEnFiltrador) {
		this.requestMappingBotonExportarEnFiltrador = requestMappingBotonExportarEnFiltrador;
	}

	public String getAccionBotonDiseniarInformeEnFiltrador() {
		return accionBotonDiseniarInformeEnFiltrador;
	}

	public void setAccionBotonDiseniarInformeEnFiltrador(String accionBotonDiseniarInformeEnFiltrador) {
		this.accionBotonDiseniarInformeEnFiltrador = accionBotonDiseniarInformeEnFiltrador;
	}

	public Integer getEstadoBotonDiseniarInformeEnFiltrador() {
		return estadoBotonDiseniarInformeEnFiltrador;
	}

	public void setEstadoBotonDiseniarInformeEnFiltrador(Integer estadoBotonDiseniarInformeEnFiltrador) {
		this.estadoBotonDiseniarInformeEnFiltrador = estadoBotonDiseniarInformeEnFiltrador;
	}

	public String getRequestMappingBotonDiseniarInformeEnFiltrador() {
		return requestMappingBotonDiseniarInformeEnFiltrador;
	}

	public void setRequestMappingBotonDiseniarInformeEnFiltrador(String requestMappingBotonDiseniarInformeEnFiltrador) {
		this.requestMappingBotonDiseniarInformeEnFiltrador = requestMappingBotonDiseniarInformeEnFiltrador;
	}

	public String getAccionBotonExportarEnResultado() {
		return accionBotonExportarEnResultado;
	}

	public void setAccionBotonExportarEnResultado(String accionBotonExportarEnResultado) {
		this.accionBotonExportarEnResultado = accionBotonExportarEnResultado;
	}

	public Integer getEstadoBotonExportarEnResultado() {
		return estadoBotonExportarEnResultado;
	}

	public void setEstadoBotonExportarEnResultado(Integer estadoBotonExportarEnResultado) {
		this.estadoBotonExportarEnResultado = estadoBotonExportarEnResultado;
	}

	public String getRequestMappingBotonExportarEnResultado() {
		return requestMappingBotonExportarEnResultado;
	}

	public void setRequestMappingBotonExportarEnResultado(String requestMappingBotonExportarEnResultado) {
		this.requestMappingBotonExportarEnResultado = requestMappingBotonExportarEnResultado;
	}

	public String getAccionBotonDiseniarInformeEnResultado() {
		return accionBotonDiseniarInformeEnResultado;
	}

	public void setAccionBotonDiseniarInformeEnResultado(String accionBotonDiseniarInformeEnResultado) {
		this.accionBotonDiseniarInformeEnResultado = accionBotonDiseniarInformeEnResultado;
	}

	public Integer getEstadoBotonDiseniarInformeEnResultado() {
		return estadoBotonDiseniarInformeEnResultado;
	}

	public void setEstadoBotonDiseniarInformeEnResultado(Integer estadoBotonDiseniarInformeEnResultado) {
		this.estadoBotonDiseniarInformeEnResultado = estadoBotonDiseniarInformeEnResultado;
	}

	public String getRequestMappingBotonDiseniarInformeEnResultado() {
		return requestMappingBotonDiseniarInformeEnResultado;
	}

	public void setRequestMappingBotonDiseniarInformeEnResultado(String requestMappingBotonDiseniarInformeEnResultado) {
		this.requestMappingBotonDiseniarInformeEnResultado = requestMappingBotonDiseniarInformeEnResultado;
	}

	public String getTipoSelector() {
		return tipoSelector;
	}

	public void setTipoSelector(String tipoSelector) {
		this.tipoSelector = tipoSelector;
	}

	/**
	 * The two steps write disjoint fields, so their order only decides what is left unset on
	 * failure. A non-numeric BTN_CONS_SIGESTADO throws before any export or design field is read.
	 */
	private void setParametrosBotonesOperacion(HttpServletRequest request) throws ExcepcionFuncionalWeb {

		setValoresControlOperacion(request);
		setParametrosBotonesExportacionEInformes(request);
	}

	private void setValoresControlOperacion(HttpServletRequest request) throws ExcepcionFuncionalWeb {
		// With no BTN_CONS_SIGACCION, SPCE goes to SPCE, FPSS to RSP and everything else, FIPS
		// included, to SELECTOR1N.
		String accionPorDefecto = isAccionSpce() ? "SPCE" : isAccionFpss() ? "RSP" : "SELECTOR1N";
		// The computed value is only a default. For example, accion FPSS with no
		// BTN_CONS_SIGACCION gives RSP, while an explicit BTN_CONS_SIGACCION=X wins for every
		// action, SPCE included.
		this.accionBotonConsultarEnFiltrador = UtilidadesHTTP.leerParametroRequest(request, "BTN_CONS_SIGACCION",
				accionPorDefecto);
		// SPCE and FIPS ignore BTN_CONS_SIGESTADO. SPCE always gets 1. FIPS gets 1 only when
		// tipoSelector is "N", so the default "1" yields 0. Other actions parse
		// BTN_CONS_SIGESTADO, default "0".
		if (isAccionSpce()) {
			estadoBotonConsultarEnFiltrador = 1;
		} else if (isAccionFips()) {
			estadoBotonConsultarEnFiltrador = ("N".equals(tipoSelector)) ? 1 : 0;
		} else {
			// Integer.valueOf, like parseInt, rejects surrounding spaces, so a value of " 2"
			// throws NumberFormatException.
			estadoBotonConsultarEnFiltrador = Integer
					.valueOf(UtilidadesHTTP.leerParametroRequest(request, "BTN_CONS_SIGESTADO", "0"));
		}
		// Unlike the action and the state, the mapping default does not depend on accion.
		this.requestMappingBotonConsultarEnFiltrador = UtilidadesHTTP.leerParametroRequest(request, "BTN_CONS_SIG_REQMAP",
				"");
	}

	/**
	 * accion must be non-null, because equals is called on it.
	 */
	private boolean isAccionFpss() {
		// The comparison is case-sensitive: an accion of "fpss" matches none of the three checks
		// and falls to the SELECTOR1N default with a state parsed from BTN_CONS_SIGESTADO.
		return accion.equals("FPSS");
	}

	private boolean isAccionFips() {
		return accion.equals("FIPS");
	}

	private boolean isAccionSpce() {
		return accion.equals("SPCE");
	}

	/**
	 * Filter-view targets default to INFORMES-DINAMICOS-FRACC, with state 13 for export and 11 for
	 * report design. Result-view targets fall back to the filter-view values, so those must be
	 * read first.
	 */
	private void setParametrosBotonesExportacionEInformes(HttpServletRequest req) throws ExcepcionFuncionalWeb {
		// The export and design defaults ignore accion and tipoSelector entirely, unlike the
		// consult button.
		this.accionBotonExportarEnFiltrador = UtilidadesHTTP.leerParametroRequest(req, "BTN_EXP_SIGACCION",
				"INFORMES-DINAMICOS-FRACC");
		// A non-numeric BTN_EXP_SIGESTADO throws NumberFormatException. The same holds for every
		// state parsed below.
		this.estadoBotonExportarEnFiltrador = Integer
				.valueOf(UtilidadesHTTP.leerParametroRequest(req, "BTN_EXP_SIGESTADO", String.valueOf(InformesDinamicosAccion.ESTADO_PRESENTAR_PANTALLA_EXPORTAR_INFORME_DESDE_PRESENTACION_CONSULTAS)));
		// The default mapping is "", which the result-view export mapping then inherits when
		// BTN_EXP_REQMAP_RDO is absent.
		this.requestMappingBotonExportarEnFiltrador = UtilidadesHTTP.leerParametroRequest(req, "BTN_EXP_SIG_REQMAP", "");

		this.accionBotonDiseniarInformeEnFiltrador = UtilidadesHTTP.leerParametroRequest(req, "BTN_DIS_INF_SIGACCION",
				"INFORMES-DINAMICOS-FRACC");
		// This is parsed the same way as the export state, with its own constant from
		// InformesDinamicosAccion as the default.
		this.estadoBotonDiseniarInformeEnFiltrador = Integer.valueOf(
				UtilidadesHTTP.leerParametroRequest(req, "BTN_DIS_INF_SIGESTADO", String.valueOf(InformesDinamicosAccion.ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME_DESDE_PRESENTACION_CONSULTAS)));
		this.requestMappingBotonDiseniarInformeEnFiltrador = UtilidadesHTTP.leerParametroRequest(req,
				"BTN_DIS_INF_SIG_REQMAP", "");

		// A missing result parameter inherits the filter value after any override. With no
		// parameters, BTN_EXP_ESTADO_RDO falls back to 13. With BTN_EXP_SIGESTADO=7 and no
		// BTN_EXP_ESTADO_RDO, the result state is 7.
		this.accionBotonExportarEnResultado = UtilidadesHTTP.leerParametroRequest(req, "BTN_EXP_ACCION_RDO",
				this.accionBotonExportarEnFiltrador);
		// The filter state is turned back into a string only to serve as the default, so an
		// inherited value parses to the same integer.
		this.estadoBotonExportarEnResultado = Integer.valueOf(UtilidadesHTTP.leerParametroRequest(req,
				"BTN_EXP_ESTADO_RDO", String.valueOf(this.estadoBotonExportarEnFiltrador)));
		this.requestMappingBotonExportarEnResultado = UtilidadesHTTP.leerParametroRequest(req, "BTN_EXP_REQMAP_RDO",
				this.requestMappingBotonExportarEnFiltrador);

		// Each of the three result fields falls back separately. Setting only
		// BTN_DIS_INF_ACCION_RDO still leaves the result state and mapping copying the filter-view
		// values.
		this.accionBotonDiseniarInformeEnResultado = UtilidadesHTTP.leerParametroRequest(req,
				"BTN_DIS_INF_ACCION_RDO", this.accionBotonDiseniarInformeEnFiltrador);
		// For example, BTN_DIS_INF_SIGESTADO=4 with BTN_DIS_INF_ESTADO_RDO=9 gives a filter state
		// of 4 and a result state of 9. Dropping the _RDO parameter makes both 4.
		this.estadoBotonDiseniarInformeEnResultado = Integer.valueOf(UtilidadesHTTP.leerParametroRequest(req,
				"BTN_DIS_INF_ESTADO_RDO", String.valueOf(this.estadoBotonDiseniarInformeEnFiltrador)));
		// This is the last field written, so the design mapping must already hold its value from
		// BTN_DIS_INF_SIG_REQMAP or its "" default.
		this.requestMappingBotonDiseniarInformeEnResultado = UtilidadesHTTP.leerParametroRequest(req,
				"BTN_DIS_INF_REQMAP_RDO", this.requestMappingBotonDiseniarInformeEnFiltrador);

	}

}
