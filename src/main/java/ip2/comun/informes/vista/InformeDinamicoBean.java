/*
 * Carries the report and the page state for the designer and export pages as plain properties. The
 * three mode flags and the open-result flag start as Boolean.FALSE rather than null. The only
 * logic is setDatosRequest, which refills datosRequest with the first value of each request
 * parameter. getDatosRequest returns that same live map, so whoever reads it sees the latest
 * refill.
 */
package ip2.comun.informes.vista;

import ip2.comun.informes.negocio.Informe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * What the report designer and export pages show: the report being composed, the state the next
 * request goes to, the page title and design button, the mode (design, export or redefinition of
 * the default report), the values of the request that built it, and the version filter of the
 * templates listed.
 */
public class InformeDinamicoBean implements Serializable {

	/**
	 * Serializing the bean also serializes informe and botonDisenioInforme, so the objects they
	 * hold must be serializable too.
	 */
	private static final long serialVersionUID = 1L;

	private Informe informe;

	/**
	 * Stays 0 until setEstado is called.
	 */
	private int estado;

	private String tituloJSP;

	private Object botonDisenioInforme;

	/**
	 * The Boolean flags start as FALSE, but their setters accept null, so code that unboxes them
	 * must allow for it.
	 */
	private Boolean modoExportacion = Boolean.FALSE;

	private Boolean modoDisenioInforme = Boolean.FALSE;

	private Boolean modoRedefinicionProperties = Boolean.FALSE;

	private Boolean abrirVentanaFicheroResultante = Boolean.FALSE;

	private String datoFiltroVersionTabla;

	/**
	 * Final and never replaced: setDatosRequest clears and refills it, so references taken earlier
	 * through getDatosRequest see the new values.
	 */
	private final Map<String, String> datosRequest = new HashMap<String, String>();

	public InformeDinamicoBean(Informe informe) {
		this.informe = informe;
	}

	public Informe getInforme() {
		return informe;
	}

	public void setInforme(Informe informe) {
		this.informe = informe;
	}

	public int getEstado() {
		return estado;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public String getTituloJSP() {
		return tituloJSP;
	}

	public void setTituloJSP(String tituloJSP) {
		this.tituloJSP = tituloJSP;
	}

	public Object getBotonDisenioInforme() {
		return botonDisenioInforme;
	}

	public void setBotonDisenioInforme(Object botonDisenioInforme) {
		this.botonDisenioInforme = botonDisenioInforme;
	}

	public Boolean getModoExportacion() {
		return modoExportacion;
	}

	public void setModoExportacion(Boolean modoExportacion) {
		this.modoExportacion = modoExportacion;
	}

	public Boolean getModoDisenioInforme() {
		return modoDisenioInforme;
	}

	public void setModoDisenioInforme(Boolean modoDisenioInforme) {
		this.modoDisenioInforme = modoDisenioInforme;
	}

	public Boolean getModoRedefinicionProperties() {
		return modoRedefinicionProperties;
	}

	public void setModoRedefinicionProperties(Boolean modoRedefinicionProperties) {
		this.modoRedefinicionProperties = modoRedefinicionProperties;
	}

	public Boolean getAbrirVentanaFicheroResultante() {
		return abrirVentanaFicheroResultante;
	}

	public void setAbrirVentanaFicheroResultante(Boolean abrirVentanaFicheroResultante) {
		this.abrirVentanaFicheroResultante = abrirVentanaFicheroResultante;
	}

	public String getDatoFiltroVersionTabla() {
		return datoFiltroVersionTabla;
	}

	public void setDatoFiltroVersionTabla(String datoFiltroVersionTabla) {
		this.datoFiltroVersionTabla = datoFiltroVersionTabla;
	}

	/** Values of the request's parameters (the first of each), for the page to show them again. */
	public Map<String, String> getDatosRequest() {
		return datosRequest;
	}

	public void setDatosRequest(HttpServletRequest request) {
		// Clearing first drops the parameters of an earlier request that this request does not
		// carry.
		datosRequest.clear();
		for (Object entrada : request.getParameterMap().keySet()) {
			String nombre = (String) entrada;
			// getParameter gives the first value of a repeated parameter; for example, ?a=1&a=2
			// stores "1".
			datosRequest.put(nombre, request.getParameter(nombre));
		}
	}
}
