package ip2.fracc.core.contexto;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.io.Serializable;

/**
 * ContextoFraccSesionJms obtiene los datos de una sesión de proceso JMS
 */
public class ContextoFraccSesionJms extends AbtractContextoFraccSesion {

	/**
	 * Identificador del atributo que almacena la información adicional sobre la aplicación para la auditoría.
	 */
	public static final String IDENTIFICADOR_INFO_APLICACION_AUDITORIA_JMS = "fracc.auditoria-info-jms";

	/**
	 * Atributo para la serializacion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor base
	 */
	public ContextoFraccSesionJms(Subaplicacion subaplicacion) {
		super(subaplicacion);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void crearId() {
		// This prefix has no trailing hyphen, so the random part follows directly. For example,
		// 0.25 yields "CFS-JMS2500000.0" and then the millisecond count.
		setId(new StringBuilder("CFS-JMS").append(Math.random() * 10000000).append(System.currentTimeMillis()).toString());
	}
	
	/**
	 * Devuelve la clave que identifica el tipo del contexto en curso.
	 * 
	 * @return String con la clave del tipo de contexto.
	 */
	@Override
	public String getClaveTipoContexto() {
		return CONTEXTO_FRACC_SESION_JMS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInfoAplicacionAuditoria(final Serializable infoAuditoria) {
		// Null stays null. Otherwise the String form is stored, limited to the first 2040
		// characters, so a 5000-character text keeps 2040.
		setAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_JMS, infoAuditoria == null ? null
				: infoAuditoria.toString().length() > 2040 ? infoAuditoria.toString().substring(0,
						2040).toString() : infoAuditoria.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Serializable getInfoAplicacionAuditoria() {
		return getAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_JMS);
	}
}
