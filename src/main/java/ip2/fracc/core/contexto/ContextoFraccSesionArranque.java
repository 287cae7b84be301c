package ip2.fracc.core.contexto;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ContextoFraccSesionArranque obtiene los datos de una sesión de arranque
 */
@Component
public class ContextoFraccSesionArranque extends AbtractContextoFraccSesion {

	/**
	 * Identificador del atributo que almacena la información adicional sobre la aplicación para la auditoría.
	 */
	public static final String IDENTIFICADOR_INFO_APLICACION_AUDITORIA_ARRANQUE = "fracc.auditoria-info-jms";

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor base
	 */
	@Autowired
	public ContextoFraccSesionArranque(Subaplicacion subaplicacion) {
		super(subaplicacion);
	}

	/**
	 * Genera un id a partir del random y la fecha
	 */
	@Override
	protected void crearId() {
		// The id is the prefix, then Math.random() times 10000000 printed as a double, then the
		// current millisecond count, with no separator. For example, a random value of 0.25 gives
		// "CFS-ARR-2500000.0" followed by the millisecond digits.
		setId(new StringBuilder("CFS-ARR-").append(Math.random() * 10000000).append(System.currentTimeMillis()).toString());
	}

	/**
	 * Devuelve la clave que identifica el tipo del contexto en curso.
	 * 
	 * @return String con la clave del tipo de contexto.
	 */
	@Override
	public String getClaveTipoContexto() {
		return CONTEXTO_FRACC_SESION_ARRANQUE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInfoAplicacionAuditoria(final Serializable infoAuditoria) {
		// Null is stored as null. Otherwise the text form is stored, not the object, cut to its
		// first 2040 characters, so a 3000-character value keeps 2040.
		setAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_ARRANQUE, infoAuditoria == null ? null
				: infoAuditoria.toString().length() > 2040 ? infoAuditoria.toString().substring(0,
						2040).toString() : infoAuditoria.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Serializable getInfoAplicacionAuditoria() {
		return getAtributo(IDENTIFICADOR_INFO_APLICACION_AUDITORIA_ARRANQUE);
	}
}
