package ip2.fracc.core.contexto;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.io.Serializable;

/**
 * ContextoFraccSesionServicioWeb obtiene los datos de una sesión de peticion
 * a un Servicio Web
 */
public class ContextoFraccSesionServicioWeb extends AbtractContextoFraccSesion {

	/**
	 * Identificador del atributo que almacena la información adicional sobre la aplicación para la auditoría.
	 */
	public static final String IDENTIFICADOR_INFO_APLICACION_AUDITORIA_SERVICIO_WEB = "fracc.auditoria-info-servicio-web";
	
	/**
	 * Atributo para la serializacion
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor base
	 * @param subapp subaplicación asociada al contexto
	 */
	public ContextoFraccSesionServicioWeb(Subaplicacion subapp) {
		super(subapp);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void crearId() {
		// The id is "CFS-SEW-", then the random factor times 10000000 printed as a double, then
		// the millisecond count, with no separator. For example, 0.25 gives "CFS-SEW-2500000.0"
		// plus the millisecond digits.
		setId(new StringBuilder("CFS-SEW-").append(Math.random() * 10000000).append(System.currentTimeMillis()).toString());
	}

	/**
	 * Devuelve la clave que identifica el tipo del contexto en curso.
	 * 
	 * @return String con la clave del tipo de contexto.
	 */
	@Override
	public String getClaveTipoContexto() {
		return CONTEXTO_FRACC_SESION_SERVICIO_WEB;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInfoAplicacionAuditoria(final Serializable infoAuditoria) {
		// Null is stored unchanged. Other values are stored as text, keeping at most 2040
		// characters, so a 3000-character text is cut to 2040.
		setAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_SERVICIO_WEB, infoAuditoria == null ? null
				: infoAuditoria.toString().length() > 2040 ? infoAuditoria.toString().substring(0,
						2040).toString() : infoAuditoria.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Serializable getInfoAplicacionAuditoria() {
		return getAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_SERVICIO_WEB);
	}
}
