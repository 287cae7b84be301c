package ip2.comun.exportador.accesobd;

import ip2.comun.ayuda.utilidades.GeneradorZIP;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.exportador.negocio.ColeccionExportable;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Cadena;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Exportador de contenidos a un fichero MDB.<BR>
 * <BR>
 * Exporta las consultas en ficheros CSV, los cuales van incluidos en un fichero
 * ZIP junto con una base de datos MDB.
 */
public class ExportadorMDB extends ExportadorGenerico {

    /** Constante con el nombre de esta clase. */
    private static final String ESTA_CLASE = ExportadorMDB.class.getName();
    /** Objeto para la trazas. */
    private Traza traza = new Traza(ExportadorMDB.class);
    /** Constante para el nombre del fichero META-INF. */
    private static final String METAINF_FILENAME = "METAINF.TXT";
    /** Constante para el nombre del fichero MDB por defecto. */
    private static final String FICHERO_MDB_POR_DEFECTO = "consultas.mdb";
    /** Constante con los recursos que irán incrustados en el ZIP */
    private static final String[] RECURSOS_ZIP = {
        "LEEME.TXT",
    };
    /** Variable que almacena el generador de ZIPs a utilizar. */
    private GeneradorZIP generadorZip;
    /** Variable que va almacenando el número de consultas que se van aportando al documento (y por tanto van aportando CSVs al ZIP). */
    private int numConsultas;
    /** Variable que va almacenando los datos META-INF para los CSVs que se van incluyendo en el ZIP. */
    private StringBuilder metainf;
    /** Variable que almacena el separador de columnas a emplear. */
    private char separadorColumnas;


    /**
     * Constructor de la clase.
     *
     * @param separador el separador de columnas a emplear.
     */
    public ExportadorMDB(String separador) {
        super();
        this.numConsultas = 0;
        this.metainf = null;
        this.generadorZip = new GeneradorZIP();
        // Only the first character is used. An empty string throws
        // StringIndexOutOfBoundsException.
        this.separadorColumnas = separador.charAt(0);
    }


    /**
     * Abre un documento para empezar a agregar consultas.<BR>
     * Hay que realizar esta llamada antes de poder agregar consultas con el exportador.
     *
     * @throws ExcepcionTecnica si se produce alguna incidencia al utilizar los recursos necesarios para crear el documento.
     */
    @Override
    public void nuevoDocumento() throws ExcepcionTecnica {
        try {
            if (!(this.getPath().toLowerCase().endsWith(".zip"))) {
                // The extension check ignores case. From here on, getPath() returns the ZIP name,
                // which also prefixes the temporary CSV files.
                this.setPath(this.getPath() + ".zip");
            }
            this.out = new FileOutputStream(this.getPath());
            this.generadorZip.nuevoDocumento(this.out);
            // Instanciamos el StringBuilder
            this.metainf = new StringBuilder();
        } catch (FileNotFoundException fnfe) {
            String[] atrs = {
                this.getPath()
            };
            throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.002", atrs,
                    ESTA_CLASE, "nuevoDocumento", fnfe, "");
        }
    }


    /**
     * Agrega la información de una serie de colecciones exportables al fichero.
     *
     * @see ip2.comun.exportador.accesobd.ExportadorGenerico#agregarConsultas(java.util.List)
     * @param listaColecccionesAExportar lista de colecciones exportables a incluir en el fichero.
     * @throws ExcepcionTecnica si se produce alguna incidencia al realizar la inserción.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void agregarConsultas(List<ColeccionExportable> listaColecccionesAExportar) throws ExcepcionTecnica {
        // The counter grows once per call, not once per collection. It continues the numbering
        // that agregarConsulta uses for unnamed queries.
        this.numConsultas++;
        // Array donde pondremos los nombres de las tablas que se han añadido
        ArrayList<String> listaNombresTablas = new ArrayList<String>();
        for (ColeccionExportable coleccionExportable : listaColecccionesAExportar) {
            // Each collection becomes a ZIP entry named after its table plus ".csv", so a repeated
            // name would produce two entries with the same name. Collections earlier in the list
            // have already been written to the ZIP by the time this unchecked exception is thrown.
            if (listaNombresTablas.contains(coleccionExportable.getNombreTablaExportada())) {
                throw new IllegalStateException("Se han especificado dos colecciones exportándose a tablas con el mismo nombre, lo cual no está permitido. "
                        + "La colección exportable que provocó el fallo fue " + coleccionExportable.toString());
            } else {
                listaNombresTablas.add(coleccionExportable.getNombreTablaExportada());
            }
            // The temporary name is the ZIP path plus ".csv." and the current milliseconds, for
            // example "informe.zip.csv.<millis>". It is never the name used inside the ZIP.
            File fichero = new File(this.getPath() + ".csv." + System.currentTimeMillis());
            ExportadorCSV expCsv = new ExportadorCSV(separadorColumnas);
            expCsv.setPath(fichero.getAbsolutePath());
            expCsv.nuevoDocumento();
            // The formats are inferred from the first element alone, so an empty collection throws
            // NoSuchElementException here. The formats follow the map's values, while the META-INF
            // headers below come from its keys. Both must come out in the same order for each
            // header to get its own format.
            String[] formatosColumnas = ExportadorCSV.getFormatosColumnas(coleccionExportable.getColeccionAExportar().iterator().next(), coleccionExportable.getNombreCamposExportados().values().toArray(new String[0]));
            expCsv.agregarConsulta(coleccionExportable.getNombreCamposExportados(), formatosColumnas, coleccionExportable.getColeccionAExportar(), coleccionExportable.getNombreTablaExportada());
            expCsv.cerrarDocumento();
            // Metemos todo en el zip
            try {
                this.generadorZip.nuevaEntradaZIP(new FileInputStream(expCsv.getPath()), coleccionExportable.getNombreTablaExportada() + ".csv");
            } catch (FileNotFoundException fnfe) {
                String[] atrs = {
                    expCsv.getPath()
                };
                throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.002", atrs,
                        ESTA_CLASE, "agregarConsulta", fnfe, "");
            } catch (IOException ioe) {
                throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.002",
                        ESTA_CLASE, "agregarConsulta", ioe, "");
            }
            // The temporary CSV is only needed until its content has been copied into the ZIP.
            fichero.delete();
            // Finalmente metemos la entrada en el META-INF
            this.nuevaEntradaMetainf(coleccionExportable.getNombreCamposExportados().keySet().toArray(new String[0]), formatosColumnas, coleccionExportable.getNombreTablaExportada() + ".csv");
        }
    }


    /**
     * Agrega la información de una consulta al fichero.
     *
     * @see ip2.comun.exportador.accesobd.ExportadorGenerico#agregarConsulta(ip2.comun.exportador.accesobd.ConsultaSQL)
     * @param consulta consulta a incluir en el fichero (en forma de encapsulada en una instancia de una clase derivada de <tt>ConsultaSQL</tt>).
     * @throws ExcepcionTecnica si se produce alguna incidencia al realizar la inserción.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void agregarConsulta(ConsultaSQL consulta) throws ExcepcionTecnica {
        // Incrementamos el número de consultas.
        this.numConsultas++;
        // Creamos el fichero CSV
        File fichero = new File(this.getPath() + ".csv." + System.currentTimeMillis());
        // Creamos el exportador
        ExportadorCSV expCsv = new ExportadorCSV(separadorColumnas);
        // Seteamos su fichero...
        expCsv.setPath(fichero.getAbsolutePath());
        // Inicializamos el exportador CSV
        expCsv.nuevoDocumento();
        // Agregamos la consulta al fichero CSV
        expCsv.agregarConsulta(consulta);
        // Cerramos el documento
        expCsv.cerrarDocumento();
        // Metemos todo en el zip
        String nombreConsulta = null;
        try {
            // An unnamed query takes its position in the count as its name, so the third query
            // added becomes "Consulta3.csv".
            nombreConsulta =
                    (consulta.getNombreConsulta() != null) ? consulta.getNombreConsulta() + ".csv" : "Consulta" + this.numConsultas + ".csv";
            this.generadorZip.nuevaEntradaZIP(new FileInputStream(expCsv.getPath()), nombreConsulta);
        } catch (FileNotFoundException fnfe) {
            String[] atrs = {
                expCsv.getPath()
            };
            throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.002", atrs,
                    ESTA_CLASE, "agregarConsulta", fnfe, "");
        } catch (IOException ioe) {
            throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.002",
                    ESTA_CLASE, "agregarConsulta", ioe, "");
        }
        fichero.delete();
        // Finalmente metemos la entrada en el META-INF
        this.nuevaEntradaMetainf(consulta, nombreConsulta);
    }


    /**
     * Cerramos el documento, escribiendo el fichero MDB, construyendo el
     * fichero METAINF.TXT a partir de los datos recolectados con
     * <TT>agregarConsulta()</TT>, incrustándolo todo en un fichero ZIP cuyo
     * nombre fue pasado a través de setPath(String nombreFichero), y cerrando
     * los recursos reservados durante la creación del fichero.
     *
     * @throws ExcepcionTecnica si se produce alguna incidencia al cerrar el
     *         documento.
     */
    @Override
    public void cerrarDocumento() throws ExcepcionTecnica {
        final String nombreMetodo = "cerrarDocumento()";
        boolean completado = false;
        try {
            // Añadimos el META-INF al ZIP
            this.generadorZip.nuevaEntradaZIP(
                    new ByteArrayInputStream(this.metainf.toString().getBytes("ISO-8859-1")),
                    METAINF_FILENAME);
            InputStream is = null;
            String nombre = null;
            // Obtenemos el nombre del fichero MDB a usar
            String ficheroMDB = this.getFicheroMdb(nombreMetodo);
            // Procesamos el MDB
            is = ExportadorMDB.class.getResourceAsStream(ficheroMDB);
            if (is == null) {
                traza.warn("FRACC.EXP", nombreMetodo, "No se ha encontrado el recurso " + ficheroMDB
                        + " en el CLASSPATH. No se incluirá éste en el ZIP, y se utilizará el fichero por defecto.");
                // Recurrimos al MDB por defecto
                ficheroMDB = FICHERO_MDB_POR_DEFECTO;
                is = ExportadorMDB.class.getResourceAsStream(ficheroMDB);
                if (is == null) {
                    throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.000",
                            ESTA_CLASE, nombreMetodo, "No se pudo localizar el fichero MDB necesario para la exportación, por lo que ésta no pudo llevarse a cabo con éxito.");
                }
            }
            if (is != null) {
                // Only the last path segment names the entry, so "/plantillas/datos.mdb" is stored
                // as "datos.mdb".
                int index = ficheroMDB.lastIndexOf("/");
                if (index != -1) {
                    nombre = ficheroMDB.substring(index + 1);
                } else {
                    nombre = ficheroMDB;
                }
                this.generadorZip.nuevaEntradaZIP(is, nombre);
            }
            // Procesamos el resto de recursos
            for (int i = 0; i < RECURSOS_ZIP.length; i++) {
                is = this.getClass().getResourceAsStream(RECURSOS_ZIP[i]);
                if (is == null) {
                    traza.warn("FRACC.EXP", nombreMetodo, "No se ha encontrado el recurso " + RECURSOS_ZIP[i]
                            + " en el CLASSPATH. No se incluirá en el ZIP.");
                }
                int index = RECURSOS_ZIP[i].lastIndexOf("/");
                if (index != -1) {
                    nombre = RECURSOS_ZIP[i].substring(index + 1);
                } else {
                    nombre = RECURSOS_ZIP[i];
                }
                if (is != null) {
                    this.generadorZip.nuevaEntradaZIP(is, nombre);
                }
            }
            completado = true;
        } catch (UnsupportedEncodingException uee) {
            // Every Java platform must support ISO-8859-1, so this branch is not expected to run.
            throw new ExcepcionTecnica("FRACC.REC.TEC.000",
                    ESTA_CLASE, "cerrarDocumento", uee, "No se soporta la codificación ISO-8859-1");
        } catch (IOException ioe) {
            throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.002",
                    ESTA_CLASE, "cerrarDocumento", ioe, "Problema de E/S");
        } finally {
            // Cerramos el fichero ZIP y el flujo de salida.
            try {
                Traza.debug("FRACC.EXP", ExportadorMDB.class, "cerrarDocumento()", this.getPath());
                // The ZIP of generadorZip is closed before the file stream so it can write its
                // trailer into it first. This block runs even after a failure above; in that case
                // any error here is only logged, otherwise it is propagated.
                this.generadorZip.cerrarDocumento();
                this.out.close();
            } catch (Exception e) {
                if (completado) {
                    throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.002",
                            ESTA_CLASE, "cerrarDocumento", e, "Problema de E/S");
                }
                Traza.warn("FRACC.EXP", ExportadorMDB.class, "cerrarDocumento()",
                        "Ocurrió un problema al liberar recursos asociados "
                        + "con la exportación que no se propagará.", e);
            }
        }
    }


    /**
     * Obtiene el nombre del fichero MDB a usar.
     *
     * @param nombreMetodo el nombre del método que llama a éste.
     * @return el nombre del fichero MDB.
     */
    private String getFicheroMdb(String nombreMetodo) {
        // Obtenemos el nombre del fichero MDB
        String ficheroMDB = null;
        try {
            ficheroMDB =
                    FraccConfigProperties.getDato("exportador", "access.ficheroMDB");
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            StringBuilder info = new StringBuilder(
                    "Ocurrió un problema al acceder al fichero de configuración de FRACC para recuperar la propiedad que recoge el nombre del "
                    + "fichero MDB a usar en las exportaciones. Esta propiedad es ");
            info.append(
                    FraccConfigProperties.getClave("exportador",
                    "access.ficheroMDB"));
            info.append(". Se obviará esta excepción y se tomará el nombre del fichero por defecto (");
            info.append(FICHERO_MDB_POR_DEFECTO);
            info.append(").");
            traza.warn("FRACC.EXP", nombreMetodo, info.toString(), etAR);
        }
        // Si el fichero MDB venía vacío, o no lo obtuvimos, imponemos el por defecto
        if ("".equals(ficheroMDB) || (ficheroMDB == null)) {
            ficheroMDB = FICHERO_MDB_POR_DEFECTO;
        }
        return ficheroMDB;
    }


    /**
     * Inserta una entrada en el META-INF a partir de una consulta directa con JDBC.
     *
     * @param consulta una consulta encapsulada en una instancia de una clase derivada de <tt>ConsultaSQL</tt>.
     * @param nombreEntrada el nombre de la entrada.
     */
    private void nuevaEntradaMetainf(ConsultaSQL consulta, String nombreEntrada) {
        this.metainf.append(nombreEntrada);
        this.metainf.append(':');
        consulta.procesaTitulosColumnas();
        String titulo = null;
        // The format list must have at least as many entries as there are titles, because it is
        // indexed with the same position.
        for (int i = 0; i < consulta.getTitulosColumnas().size(); i++) {
            titulo = consulta.getTitulosColumnas().get(i);
            this.metainf.append(ExportadorCSV.parsearNombreColumnaAccess(titulo));
            this.metainf.append('#');
            // Reemplazamos el formato original de las columnas por otro que
            // use el # como separador de precisión
            String aux = consulta.getFormatoColumnas().get(i);
            // The order matters. "R#2" becomes "F#2" first. Then any "D" or "T" becomes "F#14",
            // and that output holds neither letter, so no step rewrites an earlier result. An
            // entry then reads, for example, "ventas.csv:IMPORTE#F#2,FECHA#F#14".
            aux = Cadena.sustituirCadena(aux, "R#", "F#");
            aux = Cadena.sustituirCadena(aux, "D", "F#14");
            aux = Cadena.sustituirCadena(aux, "T", "F#14");
            this.metainf.append(aux);
            // A comma is written only between columns, never after the last one.
            if (i < consulta.getTitulosColumnas().size() - 1) {
                this.metainf.append(',');
            }
        }
        // Each CSV gets exactly one META-INF line, ended with CRLF.
        this.metainf.append("\r\n");
    }


    /**
     * Inserta una entrada en el META-INF a partir de la lista de nombres de
     * columnas y la de sus correspondientes formatos (dados ambos en el mismo
     * orden).
     *
     * @param nombresColumnasCabecera lista de nombres de columnas.
     * @param formatosColumnas lista de formatos de columnas.
     * @param nombreEntrada el nombre de la entrada.
     */
    private void nuevaEntradaMetainf(String[] nombresColumnasCabecera, String[] formatosColumnas, String nombreEntrada) {
        this.metainf.append(nombreEntrada);
        this.metainf.append(':');
        String titulo = null;
        // Both arrays must have the same length. A shorter format array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nombresColumnasCabecera.length; i++) {
            titulo = nombresColumnasCabecera[i];
            this.metainf.append(ExportadorCSV.parsearNombreColumnaAccess(titulo));
            this.metainf.append('#');
            // Reemplazamos el formato original de las columnas por otro que
            // use el # como separador de precisión
            String aux = formatosColumnas[i];
            aux = Cadena.sustituirCadena(aux, "R#", "F#");
            aux = Cadena.sustituirCadena(aux, "D", "F#14");
            aux = Cadena.sustituirCadena(aux, "T", "F#14");
            this.metainf.append(aux);
            if (i < nombresColumnasCabecera.length - 1) {
                this.metainf.append(',');
            }
        }
        this.metainf.append("\r\n");
    }
}
