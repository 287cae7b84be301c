package ip2.comun.fpss.control;

import ip2.comun.filtros.control.UrlFiltrador;

import java.util.List;

/**
 * Clase que permite modificar el formato en que debe llamarse a FPSS
 * por ejemplo si se necesita que exista un m_ en la entrada
 */
public class UrlFPSS extends UrlFiltrador {

    /** La accion que tiene que invocar */
    private static final String ACCION_FPSS = "FPSS";
    /** El estado al que debe ir */
    private static final int ESTADO_FPSS = 0;
        
    /**
     * Crea una accion con una tabla que pintar
     * @param tabla la tabla
     */
    public UrlFPSS(String tabla) {
        // Every constructor fixes action FPSS and state 0, the only state FiltroSalidaAccion
        // accepts. Only the tables and the optional modifier vary.
        super(ACCION_FPSS, ESTADO_FPSS, tabla);
    }
        /**
     * Crea una accion con una lista de tablasque pintar
     * @param tablas la lista de tablas en el orden de preferencia
     */
    public UrlFPSS(String[] tablas) {
        super(ACCION_FPSS, ESTADO_FPSS, tablas);
    }
    
    /**
     * Crea una accion con una lista de tablas que pintar
     * @param tablas la lista de tablas
     */
    public UrlFPSS(List<String> tablas) {
        super(ACCION_FPSS, ESTADO_FPSS, tablas);
    }


    /**
     * Crea una url para ir a una accion dada con una tabla que pintar
     * @param modificadorDestino el m_ para invocar un POST
     * @param tabla la tabla
     */
    public UrlFPSS(String modificadorDestino, String tabla) {
        // The three modifier variants pass it as the first parent argument. The others call the
        // parent constructors without a modifier.
        super(modificadorDestino, ACCION_FPSS, ESTADO_FPSS, tabla);
    }
        
    /**
     * Crea una url para ir a FPSS con una lista de tablasque pintar
     * @param modificadorDestino el m_ para invocar un POST
     * @param tablas la lista de tablas en el orden de preferencia
     */
    public UrlFPSS(String modificadorDestino, String[] tablas) {
        super(modificadorDestino, ACCION_FPSS, ESTADO_FPSS, tablas);
    }
        
    /**
     * Crea una url para ir a FPSS con una lista de tablas que pintar
     * @param modificadorDestino el m_ para invocar un POST
     * @param tablas la lista de tablas
     */
    public UrlFPSS(String modificadorDestino, List<String> tablas) {
        super(modificadorDestino, ACCION_FPSS, ESTADO_FPSS, tablas);
    }
        
}
