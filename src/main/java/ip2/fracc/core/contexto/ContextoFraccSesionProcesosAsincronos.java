package ip2.fracc.core.contexto;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.io.Serializable;

/**
 * ContextoFraccSesionProcesosAsincronos obtiene los datos de una sesión de proceso asíncrono
 */
public class ContextoFraccSesionProcesosAsincronos extends
		AbtractContextoFraccSesion {

	/**
	 * Identificador del atributo que almacena la información adicional sobre la aplicación para la auditoría.
	 */
	public static final String IDENTIFICADOR_INFO_APLICACION_AUDITORIA_PROCESO_ASINCRONO = "fracc.auditoria-info-proceso-asincrono";

	/**
	 * Atributo para la serializacion
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * Constructor base
	 */
	public ContextoFraccSesionProcesosAsincronos(Subaplicacion subaplicacion) {
		super(subaplicacion);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void crearId() {
		// The id is "CFS-PRA-", then Math.random() times 10000000 as a double, then
		// System.currentTimeMillis(), with no separators. For example, a random value of 0.1 gives
		// "CFS-PRA-1000000.0" followed by the millisecond digits.
		setId(new StringBuilder("CFS-PRA-").append(Math.random() * 10000000).append(
				System.currentTimeMillis()).toString());
	}

	/**
	 * Devuelve la clave que identifica el tipo del contexto en curso.
	 * 
	 * @return String con la clave del tipo de contexto.
	 */
	@Override
	public String getClaveTipoContexto() {
		return CONTEXTO_FRACC_SESION_PROCESOS_ASINCRONOS;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInfoAplicacionAuditoria(final Serializable infoAuditoria) {
		// Null is kept as null. Any other value is converted with toString() and cut at 2040
		// characters, so a 2100-character value stores 2040.
		setAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_PROCESO_ASINCRONO, infoAuditoria == null ? null
				: infoAuditoria.toString().length() > 2040 ? infoAuditoria.toString().substring(0,
						2040).toString() : infoAuditoria.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Serializable getInfoAplicacionAuditoria() {
		return getAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_PROCESO_ASINCRONO);
	}
}
