/*
 * Holds the tracking record for one web session: its id, its user, login, last-request and logout
 * timestamps, a request counter and a numeric state from the four ESTADO_SESION_* constants. One
 * constructor fills the id, state and both timestamps straight from an HttpSession, and the other
 * sets only the id and login time. The state can be shown as its number plus a localized label.
 * ListaSesionesWeb stores these records keyed by getIdSesionWeb.
 */
package ip2.comun.sesionweb.negocio;

import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.util.Date;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.builder.ToStringBuilder;

public class InfoSesionWeb {

	/**
	 * Only these four values get a label in getDescripcionEstadoActual; setEstadoActual accepts
	 * any other int, and such a state describes as an empty string.
	 */
	public static final int ESTADO_SESION_ACTIVADA = 0;
	public static final int ESTADO_SESION_INVALIDADA = 1;
	public static final int ESTADO_SESION_TIMEOUT = 2;
	public static final int ESTADO_SESION_PASIVADA = 3;

	private String idSesionWeb;

	private String IdUsuario;

	private String loginUsuario;

	private Date timeStampLogin;

	private Date timeStampUltimaPeticion;

	private long numPeticionesSesion;

	private int estadoActual;

	private Date timeStampLogout;

	public InfoSesionWeb() {
		super();
	}

	/**
	 * Login time is the session's creation time and last request is its last access time, both
	 * converted from milliseconds to Date. User id, login and logout time stay null and the
	 * counter starts at 0. A null session throws NullPointerException at getId.
	 */
	public InfoSesionWeb(HttpSession sesion, int estado) {
		this.setIdSesionWeb(sesion.getId());
		this.setEstadoActual(estado);
		this.setTimeStampLogin(new Date(sesion.getCreationTime()));
		this.setTimeStampUltimaPeticion(new Date(sesion.getLastAccessedTime()));
	}

	/**
	 * estadoActual keeps its default of 0, which is ESTADO_SESION_ACTIVADA, so a record built here
	 * counts as active until its state is set.
	 */
	public InfoSesionWeb(String idSesionWeb, Date timeStampLogin) {
		this.setIdSesionWeb(idSesionWeb);
		this.setTimeStampLogin(timeStampLogin);
	}

	public String getIdSesionWeb() {
		return idSesionWeb;
	}

	public void setIdSesionWeb(String idSesionWeb) {
		this.idSesionWeb = idSesionWeb;
	}

	public String getIdUsuario() {
		return IdUsuario;
	}

	public void setIdUsuario(String IdUsuario) {
		this.IdUsuario = IdUsuario;
	}

	public String getLoginUsuario() {
		return loginUsuario;
	}

	public void setLoginUsuario(String loginUsuario) {
		this.loginUsuario = loginUsuario;
	}

	public Date getTimeStampLogin() {
		return timeStampLogin;
	}

	public void setTimeStampLogin(Date timeStampLogin) {
		this.timeStampLogin = timeStampLogin;
	}

	public Date getTimeStampUltimaPeticion() {
		return timeStampUltimaPeticion;
	}

	public void setTimeStampUltimaPeticion(Date timeStampUltimaPeticion) {
		this.timeStampUltimaPeticion = timeStampUltimaPeticion;
	}

	public long getNumPeticionesSesion() {
		return numPeticionesSesion;
	}

	public void setNumPeticionesSesion(long numPeticionesSesion) {
		this.numPeticionesSesion = numPeticionesSesion;
	}

	public void incNumPeticionesSesion() {
		numPeticionesSesion++;
	}

	public int getEstadoActual() {
		return estadoActual;
	}

	/**
	 * Builds the state number followed by the label looked up for that state's message key in the
	 * locale from LocaleHelper; for state 2 the result is "2 (" plus the estadoTimeout message
	 * plus ")". The default branch appends nothing, so an unknown state yields "".
	 */
	public String getDescripcionEstadoActual() {

		StringBuilder info = new StringBuilder("");

		switch (estadoActual) {

			case ESTADO_SESION_ACTIVADA:
				info.append(ESTADO_SESION_ACTIVADA).append(" (").append(TagHelper.getMessageSource().getMessage("fracc.clases.infoSesionWeb.estadoActiva", null, null, LocaleHelper.getLocaleAplicable())).append(")");
			break;
			case ESTADO_SESION_INVALIDADA:
				info.append(ESTADO_SESION_INVALIDADA).append(" (").append(TagHelper.getMessageSource().getMessage("fracc.clases.infoSesionWeb.estadoInvalida", null, null, LocaleHelper.getLocaleAplicable())).append(")");
			break;
			case ESTADO_SESION_TIMEOUT:
				info.append(ESTADO_SESION_TIMEOUT).append(" (").append(TagHelper.getMessageSource().getMessage("fracc.clases.infoSesionWeb.estadoTimeout", null, null, LocaleHelper.getLocaleAplicable())).append(")");
			break;
			case ESTADO_SESION_PASIVADA:
				info.append(ESTADO_SESION_PASIVADA).append(" (").append(TagHelper.getMessageSource().getMessage("fracc.clases.infoSesionWeb.estadoPasivada", null, null, LocaleHelper.getLocaleAplicable())).append(")");
			break;
			default:
			break;
		}

		return info.toString();

	}

	public void setEstadoActual(int estadoActual) {
		this.estadoActual = estadoActual;
	}

	public Date getTimeStampLogout() {
		return timeStampLogout;
	}

	public void setTimeStampLogout(Date timeStampLogout) {
		this.timeStampLogout = timeStampLogout;
	}

	@Override
	public String toString() {

		// The output has the shape {fully.qualified.ClassName >>> [reflection dump of every
		// field]}.
		StringBuilder result = new StringBuilder("{");

		result.append(getClass().getName());

		result.append(" >>> [");
		result.append(ToStringBuilder.reflectionToString(this));

		result.append("]}");

		return result.toString();
	}

}
