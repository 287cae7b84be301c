/*
 * Copies every value of a RegistroAuditoria into an immutable object for the view once, at
 * construction, so later changes to the entity do not reach it. Only the event date is
 * transformed: it becomes text in the fixed pattern, or null when the row has no date. All other
 * values pass through unchanged, including the large operation info.
 */
package ip2.fracc.dto.auditoria;

import ip2.fracc.dominio.auditoria.RegistroAuditoria;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * Datos de un registro de auditoría para la vista (detalle y rejilla JSON de la consulta).
 * La fecha del evento va como texto "dd/MM/yyyy HH:mm:ss,SSS".
 */
public class DTOAuditoria implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Day, month, four-digit year, 24-hour time and three-digit milliseconds after a comma, so a
	 * timestamp with 42 ms ends in ",042".
	 */
	private static final String FORMATO_FECHA = "dd/MM/yyyy HH:mm:ss,SSS";

	/**
	 * All fields are final and set only by the constructor, so the view reads a fixed snapshot.
	 */
	private final Integer id;
	private final String tipoOperacion;
	private final String evento;
	private final String fechaEvento;
	private final String operacion;
	/**
	 * Kept as a Long so an empty duration stays null instead of becoming 0.
	 */
	private final Long duracionEjecucion;
	private final String loginUsuario;
	private final String infoOperacion;
	private final String infoAplicacion;
	private final String idSesionWeb;
	private final String token;
	private final String claveExcepcion;
	private final String ipUsuario;
	private final String nombreCompletoUsuario;
	private final String departamentoUsuario;
	private final String dniUsuario;
	private final String tipoAccesoUsuario;
	private final String acronimoAplicacion;
	private final String acronimoServidor;

	/**
	 * The record must not be null, because the first getter call would throw a
	 * NullPointerException.
	 */
	public DTOAuditoria(RegistroAuditoria registro) {
		this.id = registro.getId();
		this.tipoOperacion = registro.getTipoOperacion();
		this.evento = registro.getEvento();
		// A new SimpleDateFormat is created on each call because that class is not thread-safe;
		// one shared static instance used by concurrent requests could mix up its output.
		// Formatting uses the JVM's default time zone.
		this.fechaEvento = registro.getFechaEvento() == null ? null
				: new SimpleDateFormat(FORMATO_FECHA).format(registro.getFechaEvento());
		this.operacion = registro.getOperacion();
		this.duracionEjecucion = registro.getDuracionEjecucion();
		this.loginUsuario = registro.getLoginUsuario();
		this.infoOperacion = registro.getInfoOperacion();
		this.infoAplicacion = registro.getInfoAplicacion();
		this.idSesionWeb = registro.getIdSesionWeb();
		this.token = registro.getToken();
		this.claveExcepcion = registro.getClaveExcepcion();
		this.ipUsuario = registro.getIpUsuario();
		this.nombreCompletoUsuario = registro.getNombreCompletoUsuario();
		this.departamentoUsuario = registro.getDepartamentoUsuario();
		this.dniUsuario = registro.getDniUsuario();
		this.tipoAccesoUsuario = registro.getTipoAccesoUsuario();
		this.acronimoAplicacion = registro.getAcronimoAplicacion();
		this.acronimoServidor = registro.getAcronimoServidor();
	}

	public Integer getId() {
		return id;
	}

	public String getTipoOperacion() {
		return tipoOperacion;
	}

	public String getEvento() {
		return evento;
	}

	public String getFechaEvento() {
		return fechaEvento;
	}

	public String getOperacion() {
		return operacion;
	}

	public Long getDuracionEjecucion() {
		return duracionEjecucion;
	}

	public String getLoginUsuario() {
		return loginUsuario;
	}

	public String getInfoOperacion() {
		return infoOperacion;
	}

	public String getInfoAplicacion() {
		return infoAplicacion;
	}

	public String getIdSesionWeb() {
		return idSesionWeb;
	}

	public String getToken() {
		return token;
	}

	public String getClaveExcepcion() {
		return claveExcepcion;
	}

	public String getIpUsuario() {
		return ipUsuario;
	}

	public String getNombreCompletoUsuario() {
		return nombreCompletoUsuario;
	}

	public String getDepartamentoUsuario() {
		return departamentoUsuario;
	}

	public String getDniUsuario() {
		return dniUsuario;
	}

	public String getTipoAccesoUsuario() {
		return tipoAccesoUsuario;
	}

	public String getAcronimoAplicacion() {
		return acronimoAplicacion;
	}

	public String getAcronimoServidor() {
		return acronimoServidor;
	}
}
