/*
 * Carries the optional filters of the audit search as bound from the request. The three text
 * criteria are limited to 255 characters by bean validation, and the date range is parsed from
 * text.
 */
package ip2.fracc.vista.auditoria;

import java.util.Date;

import javax.validation.constraints.Size;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Criterios de la consulta de auditoría. Todos son opcionales; ConsultaAuditoriaFormValidator
 * comprueba que fechaHasta no sea anterior a fechaDesde.
 */
public class ConsultaAuditoriaForm {

	/** TP_OPER */
	@Size(max = 255)
	private String tipoOperacion;

	/** LOGIN_USU */
	@Size(max = 255)
	private String loginUsuario;

	/** ID_OPER, buscado como parte del texto */
	@Size(max = 255)
	private String operacion;

	/**
	 * Binding needs the full pattern, including seconds. Input without the seconds does not
	 * convert and produces a binding error instead of a value.
	 */
	@DateTimeFormat(pattern = "dd/MM/yyyy HH:mm:ss")
	private Date fechaDesde;

	/**
	 * Uses the same pattern as fechaDesde, so both ends of the range are given to the second.
	 */
	@DateTimeFormat(pattern = "dd/MM/yyyy HH:mm:ss")
	private Date fechaHasta;

	public String getTipoOperacion() {
		return tipoOperacion;
	}

	public void setTipoOperacion(String tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}

	public String getLoginUsuario() {
		return loginUsuario;
	}

	public void setLoginUsuario(String loginUsuario) {
		this.loginUsuario = loginUsuario;
	}

	public String getOperacion() {
		return operacion;
	}

	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}

	public Date getFechaDesde() {
		return fechaDesde;
	}

	public void setFechaDesde(Date fechaDesde) {
		this.fechaDesde = fechaDesde;
	}

	public Date getFechaHasta() {
		return fechaHasta;
	}

	public void setFechaHasta(Date fechaHasta) {
		this.fechaHasta = fechaHasta;
	}
}
