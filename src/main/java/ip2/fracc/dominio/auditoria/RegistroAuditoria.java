/*
 * Maps one row of the TBAUDITORIA audit table to a JPA entity that has no setters, so instances
 * are filled only by the persistence provider when it loads rows. Field names repeat the column
 * names because JPQL refers to entity properties, and with field access those properties are the
 * fields, not the English getter names. Each getter returns its field unchanged.
 */
package ip2.fracc.dominio.auditoria;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Fila de la tabla de auditoría TBAUDITORIA, la que escribe el appender
 * <code>ip2.comun.auditoria.accesobd.JDBCAppenderFRACC</code>. Las consultas JPQL
 * (ConsultaAuditoriaServicioImpl, los filtros y la ordenación de la pantalla) nombran
 * las propiedades como las columnas (ID, TP_OPER, LOGIN_USU, ...), por eso los campos
 * se llaman igual que ellas.
 */
@Entity
@Table(name = "TBAUDITORIA")
public class RegistroAuditoria implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	private Integer ID;
	@Column(name = "TP_OPER")
	private String TP_OPER;
	@Column(name = "EVENTO")
	private String EVENTO;
	/**
	 * TIMESTAMP keeps the time of day as well as the date; DTOAuditoria later formats this value
	 * down to milliseconds.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FEC_EVENTO")
	private Date FEC_EVENTO;
	@Column(name = "ID_OPER")
	private String ID_OPER;
	/**
	 * A Long rather than a long, so an empty column loads as null instead of 0.
	 */
	@Column(name = "DUR_EJC")
	private Long DUR_EJC;
	@Column(name = "LOGIN_USU")
	private String LOGIN_USU;
	/**
	 * Stored as a large object, so operation details are not limited to an ordinary column length.
	 */
	@Lob
	@Column(name = "INFO_OPER")
	private String INFO_OPER;
	@Column(name = "INFO_APLI")
	private String INFO_APLI;
	@Column(name = "ID_SES_WEB")
	private String ID_SES_WEB;
	@Column(name = "TOKEN")
	private String TOKEN;
	@Column(name = "CLAVE_EXC_GESEX")
	private String CLAVE_EXC_GESEX;
	@Column(name = "IP_USU")
	private String IP_USU;
	@Column(name = "NOM_APE_USU")
	private String NOM_APE_USU;
	@Column(name = "DPT_USU")
	private String DPT_USU;
	@Column(name = "DNI_USU")
	private String DNI_USU;
	@Column(name = "TP_ACCESO_USU")
	private String TP_ACCESO_USU;
	@Column(name = "ACRON_APLI")
	private String ACRON_APLI;
	@Column(name = "ACRON_SERVIDOR")
	private String ACRON_SERVIDOR;

	public Integer getId() {
		return ID;
	}

	public String getTipoOperacion() {
		return TP_OPER;
	}

	public String getEvento() {
		return EVENTO;
	}

	public Date getFechaEvento() {
		return FEC_EVENTO;
	}

	public String getOperacion() {
		return ID_OPER;
	}

	public Long getDuracionEjecucion() {
		return DUR_EJC;
	}

	public String getLoginUsuario() {
		return LOGIN_USU;
	}

	public String getInfoOperacion() {
		return INFO_OPER;
	}

	public String getInfoAplicacion() {
		return INFO_APLI;
	}

	public String getIdSesionWeb() {
		return ID_SES_WEB;
	}

	public String getToken() {
		return TOKEN;
	}

	public String getClaveExcepcion() {
		return CLAVE_EXC_GESEX;
	}

	public String getIpUsuario() {
		return IP_USU;
	}

	public String getNombreCompletoUsuario() {
		return NOM_APE_USU;
	}

	public String getDepartamentoUsuario() {
		return DPT_USU;
	}

	public String getDniUsuario() {
		return DNI_USU;
	}

	public String getTipoAccesoUsuario() {
		return TP_ACCESO_USU;
	}

	public String getAcronimoAplicacion() {
		return ACRON_APLI;
	}

	public String getAcronimoServidor() {
		return ACRON_SERVIDOR;
	}
}
