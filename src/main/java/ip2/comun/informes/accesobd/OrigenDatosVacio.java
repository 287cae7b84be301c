package ip2.comun.informes.accesobd;

import net.sf.jasperreports.engine.JREmptyDataSource;

/**
 * Genera un origen de datos vacio útil en los casos en los que debe de generarse un informe
 * que no está asociado a datos concretos sino únicamente a los parámetros proporcionados.
 *
 *
 */
public class OrigenDatosVacio extends OrigenDatos {

        /** Constante de serialización. */
        private static final long serialVersionUID = 1L;

        /** Constructor por defecto, no necesita información de inicialización. */
        public OrigenDatosVacio(){
                super();
                // With no arguments JREmptyDataSource supplies one record without fields, so the
                // report is filled once, from its parameters only.
                jrDataSource = new JREmptyDataSource();
        }
}
