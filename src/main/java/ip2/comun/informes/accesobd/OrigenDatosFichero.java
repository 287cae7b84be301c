package ip2.comun.informes.accesobd;

import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for data sources read from a file. It only keeps the file and leaves building the Jasper
 * source to subclasses.
 */
public class OrigenDatosFichero extends OrigenDatos implements IOrigenDatos {

        private static final long serialVersionUID = 1L;
        /** Fichero con los datos que rellenan el report*/
        private File fichero = null;

        /**
         * @param fichero Fichero de entrada con datos para llenar el report
         * @param parametros Mapa con los parámetros del report,
         * es OBLIGATORIO, al menos proporcionar un mapa vacío.<br>
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b>.<br>
         */
        public OrigenDatosFichero(File fichero,Map<String,Object> parametros)
        {
                // Java requires the super call first, so the null check runs after the superclass
                // already has the map.
                super(parametros);
                DevHelper.comprobarArgumentosNulos(new String[]{"fichero","parametros"},
                                new Object[]{fichero,parametros},"new OrigenDatosFichero()");
                this.fichero = fichero;

        }

        /**
         * @param fichero Fichero de entrada con datos para llenar el report
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b>.<br>
         */
        public OrigenDatosFichero(File fichero)
        {
                // Defaults to an empty parameter map.
                this(fichero,new HashMap<String,Object>());
        }

        /**
         * Devuelve el fichero de entrada con los datos
         * @return {@link File} con el fichero de entrada
         */
        protected File getFichero() {
                return fichero;
        }

        /**
         * Permite cambiar el fichero de entrada de datos para el report, no utilizar fuera
         * de las clases de OrigenDatos y sus derivadas
         */
        protected void setFichero(File fichero) {
                // Replacing the file does not reopen a Jasper source already built from the
                // previous one.
                this.fichero = fichero;
        }


}
