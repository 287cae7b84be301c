package ip2.comun.informes.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import net.sf.jasperreports.engine.data.JRCsvDataSource;

/**
 * Data source read from a CSV file through JRCsvDataSource. By default the first row gives the
 * column names, and setNombreColumnas switches to explicit names instead.
 */
public class OrigenDatosCSV extends OrigenDatosFichero implements IOrigenDatos {

        private static final long serialVersionUID = 1L;

        /**
         *
         * @param ficheroCSV Fichero CSV con los datos; la primera fila se usa como cabecera
         * @param parametros Mapa con los parámetros del report,
         * es OBLIGATORIO, al menos proporcionar un mapa vacío.<br>
         * @throws ExcepcionTecnicaAccesoRecursos cuando no exista el fichero a partir del que se obtienen los datos
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b>.<br>
         */
        public OrigenDatosCSV(File ficheroCSV,Map<String,Object> parametros) throws ExcepcionTecnicaAccesoRecursos
        {
                // The superclass keeps the file and the map. The CSV reader is only opened after
                // that.
                super(ficheroCSV,parametros);
                //Se crea el origen de datos CSV a partir del fichero
                try {
                        // Jasper opens the file here. A missing file raises FileNotFoundException,
                        // which is reported below as a technical resource-access exception.
                        JRCsvDataSource jr = new JRCsvDataSource(ficheroCSV);
                        // Column names come from the first row, and that row is not read as data.
                        jr.setUseFirstRowAsHeader(true);
                        this.jrDataSource = jr;
                } catch (FileNotFoundException e) {
                        // The constructor arguments are attached to the exception for context.
                        throw new ExcepcionTecnicaAccesoRecursos(
                                        "FRACC.GIN.TEC.000",
                                        OrigenDatosCSV.class.getName(), "new OrigenDatosCSV()",
                                        new Object[]{ficheroCSV,parametros},
                                        e, "JasperReports lanzó una excepción al utilizar el fichero CSV como origen de datos");
                }
        }

        /**
         *
         * @param ficheroCSV Fichero CSV con los datos; la primera fila se usa como cabecera
         * @throws ExcepcionTecnicaAccesoRecursos cuando no exista el fichero a partir del que se obtienen los datos
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b>.<br>
         */
        public OrigenDatosCSV(File ficheroCSV) throws ExcepcionTecnicaAccesoRecursos
        {
                // Same as the two-argument constructor, but OrigenDatosFichero supplies an empty
                // parameter map.
                super(ficheroCSV);
                //Se crea el origen de datos CSV a partir del fichero
                try {
                        JRCsvDataSource jr = new JRCsvDataSource(ficheroCSV);
                        jr.setUseFirstRowAsHeader(true);
                        this.jrDataSource = jr;
                } catch (FileNotFoundException e) {
                        throw new ExcepcionTecnicaAccesoRecursos(
                                        "FRACC.GIN.TEC.000",
                                        OrigenDatosCSV.class.getName(), "new OrigenDatosCSV()",
                                        new Object[]{ficheroCSV},
                                        e, "JasperReports lanzó una excepción al utilizar el fichero CSV como origen de datos");
                }
        }

        /**
         * Asigna los nombres de las columnas, dejando de usar la primera fila como cabecera
         *
         * @param columnas Array con los valores de cabecera para las columnas
         */
        public void setNombreColumnas(String[] columnas){
                ((JRCsvDataSource)jrDataSource).setColumnNames(columnas);
                ((JRCsvDataSource)jrDataSource).setUseFirstRowAsHeader(false);
        }

        /**
         * Asigna el delimitador de campos
         * @param delimitadorCampos char con el valor del delimitador
         */
        public void setDelimitadorCampos(char delimitadorCampos){
                ((JRCsvDataSource)jrDataSource).setFieldDelimiter(delimitadorCampos);
        }

        /**
         * Asigna el delimitador de registros
         * @param delimitadorRegistros cadena con el valor del delimitador
         */
        public void setDelimitadorRegistros(String delimitadorRegistros){
                ((JRCsvDataSource)jrDataSource).setRecordDelimiter(delimitadorRegistros);
        }


}
