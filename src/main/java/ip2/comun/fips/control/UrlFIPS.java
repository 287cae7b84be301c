/*
 * Builds UrlFiltrador URLs with the action fixed to "FIPS" and the state fixed to 0. Callers give
 * an optional target modifier plus one table, an array of tables or a list of tables, and each
 * constructor forwards them to the matching super constructor.
 */
package ip2.comun.fips.control;

import ip2.comun.filtros.control.UrlFiltrador;

import java.util.List;

public class UrlFIPS extends UrlFiltrador {
    private static final String ACCION_FIPS = "FIPS";
    /**
     * State 0 is the same ESTADO value that TagFiltroSeleccionar writes into its selector URL.
     */
    private static final int ESTADO_FPSS = 0;
	
    public UrlFIPS(String modificadorDestinoSpring, String tabla) {
        super(modificadorDestinoSpring, ACCION_FIPS, ESTADO_FPSS, tabla);
    }
    public UrlFIPS(String modificadorDestino, String[] tablas) {
        super(modificadorDestino, ACCION_FIPS, ESTADO_FPSS, tablas);
    }
    public UrlFIPS(String modificadorDestino, List<String> tablas) {
        super(modificadorDestino, ACCION_FIPS, ESTADO_FPSS, tablas);
    }
	public UrlFIPS(String tabla) {
		super(ACCION_FIPS, ESTADO_FPSS, tabla);
	}
	public UrlFIPS(String[] tablas) {
		super(ACCION_FIPS, ESTADO_FPSS, tablas);
	}
	public UrlFIPS(List<String> tablas) {
		super(ACCION_FIPS, ESTADO_FPSS, tablas);
	}
}
