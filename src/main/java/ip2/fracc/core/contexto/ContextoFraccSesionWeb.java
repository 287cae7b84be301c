package ip2.fracc.core.contexto;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.io.Serializable;

/**
 * ContextoFraccSesionWeb obtiene los datos de una sesión de peticion web
 */
public class ContextoFraccSesionWeb extends AbtractContextoFraccSesion {

	/**
	 * Identificador del atributo que almacena la información adicional sobre la aplicación para la auditoría.
	 */
	public static final String IDENTIFICADOR_INFO_APLICACION_AUDITORIA_PETICION_WEB = "fracc.auditoria-info-peticio-web";

	/**
	 * Atributo para la serializacion
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * Constructor base
	 */
	public ContextoFraccSesionWeb(Subaplicacion subaplicacion) {
		super(subaplicacion);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void crearId() {
		// The id is "CFS-WEB-", then the random value times 10000000 as a double, then the
		// millisecond clock, run together. For example, 0.5 gives "CFS-WEB-5000000.0" followed by
		// the millisecond digits.
		setId(new StringBuilder("CFS-WEB-").append(Math.random() * 10000000).append(System.currentTimeMillis()).toString());
	}

	/**
	 * Devuelve la clave que identifica el tipo del contexto en curso.
	 * 
	 * @return String con la clave del tipo de contexto.
	 */
	@Override
	public String getClaveTipoContexto() {
		return CONTEXTO_FRACC_SESION_WEB;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInfoAplicacionAuditoria(final Serializable infoAuditoria) {
		// A null argument stores null. Otherwise the toString() text is stored, truncated to its
		// first 2040 characters.
		setAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_PETICION_WEB, infoAuditoria == null ? null
				: infoAuditoria.toString().length() > 2040 ? infoAuditoria.toString().substring(0,
						2040).toString() : infoAuditoria.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Serializable getInfoAplicacionAuditoria() {
		return getAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_PETICION_WEB);
	}
}
