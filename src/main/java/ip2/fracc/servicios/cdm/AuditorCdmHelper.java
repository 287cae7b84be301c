package ip2.fracc.servicios.cdm;

import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.Serializable;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.joda.time.DateTime;
import org.springframework.stereotype.Component;

/**
 * Builds the ETL audit log as one string stored in the session context under ID_INFO_ETL. Each
 * call appends one line.
 */
@Component
public class AuditorCdmHelper {

	public static final String ID_INFO_ETL = "fracc.cdm.info.etl";

	//Operaciones:
	public static final String OPERACION_ETL_EJECUCION_ETL = "--- EJECUCION ETL   ";
	/**
	 * Operation labels are all padded to 20 characters and phases to 6, so the columns in the log
	 * line up.
	 */
	public static final String OPERACION_ETL_EXTRACCION = "---   EXTRACCIÓN    ";
	public static final String OPERACION_ETL_TRANSFORMACION = "---   TRANSFORMACION";
	public static final String OPERACION_ETL_CARGA = "---   CARGA         ";

	//Fases:
	public static final String FASE_INICIO = "Inicio";
	public static final String FASE_FIN = "Fin   ";
	public static final String FASE_ERROR = "Error ";

	/**
	 * Método de auditoría tranversal de  la operación de ETL. Registra en una cadena en el contexto de sesión la
	 * información Auditada.
	 */
	public void addInfoAuditoria(final String operación, final String suboperacion, final String infoEtl){
		this.addInfoAuditoria(operación, suboperacion, infoEtl, null);
	}

	/**
	 * Método de auditoría tranversal de  la operación de ETL. Registra en una cadena en el contexto de sesión la
	 * información Auditada.
	 *
	 * @param t Recoge el error ocurrido
	 */
	public void addInfoAuditoria(final String operación, final String fase, final String infoEtl, final Throwable t){
		// The stored text is read first and then replaced by that text plus the new line, which
		// keeps the earlier entries.
		final Serializable infoEtlEnCtx = ContextoFraccHelper.getContextoFraccSesion().getAtributo(ID_INFO_ETL);
		final StringBuilder infoAuditoriaEtl = new StringBuilder(operación)
			.append(" · ")
			.append(fase)
			.append(" (").append(DateTime.now().toString("dd-MM-yyyy HH:mm:ss,SSS")).append(") :: ")
			.append(t != null ? "ERROR --> " : "OK    --> ")
			.append(infoEtl)
			.append(t != null ? this.getInfoError(t) : "");

		// Stored as a StringBuilder and read back through toString. Each entry ends with
		// Traza.RETORNO_CARRO.
		ContextoFraccHelper.getContextoFraccSesion().setAtributo(ID_INFO_ETL,
			new StringBuilder(infoEtlEnCtx == null ? "" : infoEtlEnCtx.toString()).append(infoAuditoriaEtl).append(Traza.RETORNO_CARRO));
	}

	/**
	 * Método que acude a la sesión y a la cadena que contiene la información tranversal de la ejecución del ETL
	 * para obtenerla.
	 *
	 * @return
	 * 	Cadena que contiene la información tranversal de la ejecución del ETL
	 */
	public String getInfoAuditoria(){
		final Serializable infoEtl = ContextoFraccHelper.getContextoFraccSesion().getAtributo(ID_INFO_ETL);
		// Returns an empty string when nothing has been audited in this session.
		return infoEtl == null ? "" : infoEtl.toString();
	}

	/**
	 * Generación del log a partir del error
	 *
	 * @param t Recoge el error ocurrido
	 *
	 * @return
	 * 	Cadena con el registro del error para la auditoría
	 */
	private String getInfoError(final Throwable t){
		// A null exception message is appended as the text "null".
		return new StringBuilder(Traza.RETORNO_CARRO)
			.append(t.getClass().getName()).append(": ")
			.append(t.getMessage())
			.append(ExceptionUtils.getFullStackTrace(t)).toString();
	}
}
