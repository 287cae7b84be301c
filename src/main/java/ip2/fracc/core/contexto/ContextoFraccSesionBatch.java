package ip2.fracc.core.contexto;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.io.Serializable;

/**
 * ContextoFraccSesionBatch obtiene los datos de una sesión de carga de datos
 */
public class ContextoFraccSesionBatch extends AbtractContextoFraccSesion {

	/**
	 * Identificador del atributo que almacena la información adicional sobre la aplicación para la auditoría.
	 */
	public static final String IDENTIFICADOR_INFO_APLICACION_AUDITORIA_TAREA_PLANIFICADA = "fracc.auditoria-info-tarea-planificada";

	/**
	 * Atributo para la serializacion
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * Constructor base
	 */
	public ContextoFraccSesionBatch(Subaplicacion subaplicacion) {
		super(subaplicacion);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void crearId() {
		// The id is "CFS-BAT-", then the random factor times 10000000 as a double, then the
		// millisecond clock, all run together. For example, 0.5 gives "CFS-BAT-5000000.0" plus the
		// millisecond digits.
		setId(new StringBuilder("CFS-BAT-").append(Math.random() * 10000000).append(System.currentTimeMillis()).toString());
	}

	/**
	 * Devuelve la clave que identifica el tipo del contexto en curso.
	 * 
	 * @return String con la clave del tipo de contexto.
	 */
	@Override
	public String getClaveTipoContexto() {
		return CONTEXTO_FRACC_SESION_BATCH;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInfoAplicacionAuditoria(final Serializable infoAuditoria) {
		// A null argument stores null. Any other value is stored as its toString(), truncated to
		// 2040 characters, so a 2041-character text loses its last character.
		setAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_TAREA_PLANIFICADA, infoAuditoria == null ? null
				: infoAuditoria.toString().length() > 2040 ? infoAuditoria.toString().substring(0,
						2040).toString() : infoAuditoria.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Serializable getInfoAplicacionAuditoria() {
		return getAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_TAREA_PLANIFICADA);
	}
}
