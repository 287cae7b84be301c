/*
 * Plain holder for one output message: the request and message version strings, plus the
 * certificate information, the validation result and an exception, each set on its own through
 * setters. The no-argument constructor leaves every field null, so each getter returns null for
 * any part that was never set.
 */
package es.fenvoza.framework.authenticator.xml;

public class MensajeSalida {
	private String peticion;
	private String versionMsg;
	private InfoCertificado infoCertificado;
	private ResultadoValidacion resultadoValidacion;
	private Excepcion excepcion;
	
	public MensajeSalida() {
		super();
	}

	public String getPeticion() {
		return peticion;
	}

	public void setPeticion(String peticion) {
		this.peticion = peticion;
	}

	public String getVersionMsg() {
		return versionMsg;
	}

	public void setVersionMsg(String versionMsg) {
		this.versionMsg = versionMsg;
	}

	public InfoCertificado getInfoCertificado() {
		return infoCertificado;
	}

	public void setInfoCertificado(InfoCertificado infoCertificado) {
		this.infoCertificado = infoCertificado;
	}

	public ResultadoValidacion getResultadoValidacion() {
		return resultadoValidacion;
	}

	public void setResultadoValidacion(ResultadoValidacion resultadoValidacion) {
		this.resultadoValidacion = resultadoValidacion;
	}

	public Excepcion getExcepcion() {
		return excepcion;
	}

	public void setExcepcion(Excepcion excepcion) {
		this.excepcion = excepcion;
	}
}
