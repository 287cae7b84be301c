/*
 * Holds the visibility flags and labels of a filter screen's button bar, filled from one HTTP
 * request and then read through its getters. setDatos reads each flag from a request parameter,
 * with "1" as the fallback value. It reads each label from a request parameter that falls back to
 * a localized message from TagHelper's message source. Before setDatos runs, every flag is true
 * and every label is empty, and the setters can override any value afterwards.
 */
package ip2.fracc.vista.filtrador;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.spce.control.SPCEAccion;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;

public class BotoneraFiltroBean {

	private String literalBotonContar = "";
	private String literalBotonConsultar = "";
	private Boolean mostrarBotonExaminar = true;
	private Boolean mostrarBotonConsultar = true;
	private Boolean mostrarBotonContar = true;
	private Boolean mostrarBotonInicio = true;
	private String literalBotonExportar = "";
	private String literalBotonDiseniarInforme = "";
	private Boolean mostrarBotonDiseniarInforme = true;
	private Boolean mostrarBotonExportador = true;

	/**
	 * isOperacionExtraccionSpce is unboxed by the if, so it must not be null. accion matters only
	 * when that flag is false, where it chooses which export parameter is read.
	 */
	public void setDatos(HttpServletRequest req, String accion, Boolean isOperacionExtraccionSpce)
			throws ExcepcionFuncionalWeb {
		mostrarBotonExaminar = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "MEXAMINAR", "1"));
		// The home button needs both conditions: MINICIO must read as true and NV, read with "0"
		// as fallback, must not. So a request with NV=1 hides it whatever MINICIO says.
		mostrarBotonInicio = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "MINICIO", "1"))
				&& !Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "NV", "0"));
		mostrarBotonContar = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "BTN_CONTAR", "1"));
		// The fallback label is looked up before the parameter is read, with no message arguments,
		// a null default message and the locale from LocaleHelper. A BTN_CONTAR_LIT parameter
		// replaces it.
		literalBotonContar = UtilidadesHTTP.leerParametroRequest(req, "BTN_CONTAR_LIT", TagHelper.getMessageSource()
				.getMessage("comun.btn.contarRegs.literal", null, null, LocaleHelper.getLocaleAplicable()));
		mostrarBotonConsultar = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "BTN_CONS", "1"));
		literalBotonConsultar = UtilidadesHTTP.leerParametroRequest(req, "BTN_CONS_LIT", TagHelper.getMessageSource()
				.getMessage("comun.btn.consultar.literal", null, null, LocaleHelper.getLocaleAplicable()));
		// For an SPCE extraction the export flag ignores every request parameter. Otherwise SPCE
		// actions read MEXP and all other actions read BTN_EXP, so an SPCE action that sends only
		// BTN_EXP still gets the "1" fallback.
		if (isOperacionExtraccionSpce) {
			// en la extracción SPCE se oculta explícitamente el botón de exportación
			mostrarBotonExportador = Boolean.FALSE;
		} else {
			// Control del botón de exportar
			mostrarBotonExportador = Booleano.desformatearBoolean(UtilidadesHTTP
					.leerParametroRequest(req, SPCEAccion.isSpce(accion) ? "MEXP" : "BTN_EXP", "1"));
		}
		// The export label is read even when the export button was forced hidden above, so this
		// field is filled in every case.
		literalBotonExportar = UtilidadesHTTP.leerParametroRequest(req, "BTN_EXP_LIT", TagHelper.getMessageSource()
				.getMessage("comun.btn.exportar.literal", null, null, LocaleHelper.getLocaleAplicable()));
		literalBotonDiseniarInforme = UtilidadesHTTP.leerParametroRequest(req, "BTN_DIS_INF_LIT",
				TagHelper.getMessageSource().getMessage("comun.btn.disenioInforme.literal", null, null,
						LocaleHelper.getLocaleAplicable()));
		mostrarBotonDiseniarInforme = Booleano
				.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "BTN_DIS_INF", "1"));
	}

	public String getLiteralBotonContar() {
		return literalBotonContar;
	}

	public void setLiteralBotonContar(String literalBotonContar) {
		this.literalBotonContar = literalBotonContar;
	}

	public String getLiteralBotonConsultar() {
		return literalBotonConsultar;
	}

	public void setLiteralBotonConsultar(String literalBotonConsultar) {
		this.literalBotonConsultar = literalBotonConsultar;
	}

	public Boolean getMostrarBotonExaminar() {
		return mostrarBotonExaminar;
	}

	public void setMostrarBotonExaminar(Boolean mostrarBotonExaminar) {
		this.mostrarBotonExaminar = mostrarBotonExaminar;
	}

	public Boolean getMostrarBotonConsultar() {
		return mostrarBotonConsultar;
	}

	public void setMostrarBotonConsultar(Boolean mostrarBotonConsultar) {
		this.mostrarBotonConsultar = mostrarBotonConsultar;
	}

	public Boolean getMostrarBotonContar() {
		return mostrarBotonContar;
	}

	public void setMostrarBotonContar(Boolean mostrarBotonContar) {
		this.mostrarBotonContar = mostrarBotonContar;
	}

	public Boolean getMostrarBotonInicio() {
		return mostrarBotonInicio;
	}

	public void setMostrarBotonInicio(Boolean mostrarBotonInicio) {
		this.mostrarBotonInicio = mostrarBotonInicio;
	}


	/**
	 * Returns the export flag converted to text by Booleano.formatearBoolean, for callers that
	 * need a string instead of the Boolean from getMostrarBotonExportador.
	 */
	public String getMostrarBotonExportadorFormateado() {
		return Booleano.formatearBoolean(mostrarBotonExportador);
	}

	public String getLiteralBotonExportar() {
		return literalBotonExportar;
	}

	public void setLiteralBotonExportar(String literalBotonExportar) {
		this.literalBotonExportar = literalBotonExportar;
	}

	public String getLiteralBotonDiseniarInforme() {
		return literalBotonDiseniarInforme;
	}

	public void setLiteralBotonDiseniarInforme(String literalBotonDiseniarInforme) {
		this.literalBotonDiseniarInforme = literalBotonDiseniarInforme;
	}

	public Boolean getMostrarBotonDiseniarInforme() {
		return mostrarBotonDiseniarInforme;
	}

	public void setMostrarBotonDiseniarInforme(Boolean mostrarBotonDiseniarInforme) {
		this.mostrarBotonDiseniarInforme = mostrarBotonDiseniarInforme;
	}

	public Boolean getMostrarBotonExportador() {
		return mostrarBotonExportador;
	}

	public void setMostrarBotonExportador(Boolean mostrarBotonExportador) {
		this.mostrarBotonExportador = mostrarBotonExportador;
	}

}
