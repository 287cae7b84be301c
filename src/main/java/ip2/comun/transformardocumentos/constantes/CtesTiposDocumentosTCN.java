/*
 * Holds string codes for TELCON document types, each a dotted four-part identifier.
 */
package ip2.comun.transformardocumentos.constantes;

/**
 * Constantes Tipos de documentos TELCON.
 *
 */
public class CtesTiposDocumentosTCN {

	public static final String TYPE_TCN_P_XX_XXX_9 = "P.XX.XXX.9";
	
	public static final String TYPE_TCN_M_DT_TRA_X = "M.DT.TRA.X";
	public static final String TYPE_TCN_M_DT_AOG_X = "M.DT.AOG.X";
	
	
}
