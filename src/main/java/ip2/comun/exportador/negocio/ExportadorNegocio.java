package ip2.comun.exportador.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;
import ip2.comun.exportador.accesobd.ExportadorDatos;
import ip2.comun.informes.accesobd.OrigenDatosBD;
import ip2.comun.informes.accesobd.OrigenDatosMetaEstructura;
import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.comun.informes.negocio.ControladorInformesDinamicos;
import ip2.comun.informes.negocio.FicheroResultante;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.informes.negocio.Texto;
import ip2.comun.informes.negocio.utilidades.GestorDelimiteds;
import ip2.comun.informes.negocio.utilidades.GestorPdfs;
import ip2.comun.informes.negocio.utilidades.GestorRtfs;
import ip2.comun.informes.negocio.utilidades.GestorXls;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.servicios.exportacion.FormatoFichero;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection point its own instance. This matters because
 * informeDinamico is per-instance state: it is set through setInformeDinamico and read later by
 * exportarViaJR. A singleton would share one report between concurrent callers.
 */
@Service
@Scope("prototype")
public class ExportadorNegocio {

    /**
     * Passed as the class name in every ExcepcionFuncional this class throws.
     */
    private static final String ESTA_CLASE = ExportadorNegocio.class.getName();

    /** El informe dinámico que se pasa al exportador en las exportaciones vía JR. */
    private Informe informeDinamico;

    /**
     * Genera los informes de cada Meta-Estructura con consultas en el fichero de salida especificado.
     * 
     * @param formatoFichero el formato del fichero de salida.
     * @param ficheroDestino la ruta del fichero de destino.
     * @param consultas lista de objetos Consulta.
     * @param superEst id del super-estudio activo
     * @param consultor id del consultor activo
     * @throws ExcepcionFuncional
     */
    public void exportar(String formatoFichero, String ficheroDestino, List<Consulta> consultas, String superEst,
            String consultor) throws ExcepcionFuncional {
        // A null version means no version applies to this export.
        exportar(formatoFichero, null, ficheroDestino, consultas, superEst, consultor);
    }

    /**
     * Igual que el anterior, pero indicando una version aplicable a algunas exportaciones.
     * 
     * @param formatoFichero
     * @param version
     * @param ficheroDestino
     * @param consultas
     * @param superEst id del super-estudio activo
     * @param consultor id del consultor activo
     * @throws ExcepcionFuncional
     */
    public void exportar(String formatoFichero, String version, String ficheroDestino, List<Consulta> consultas,
            String superEst, String consultor) throws ExcepcionFuncional {
        String METODO = "exportar";

        // Only ExcepcionTecnica is wrapped into ExcepcionFuncional. Unchecked exceptions from the
        // exporter propagate unchanged.
        try {
            // Crear un exportador
            ExportadorDatos exportador = new ExportadorDatos(formatoFichero, version, ficheroDestino, consultas);
            exportador.setSuperEst(superEst);
            exportador.setConsultor(consultor);
            exportador.exportar();
        } catch (ExcepcionTecnica et) {
            // The argument snapshot omits superEst and consultor, although both are passed to the
            // exporter.
            Object[] args = { formatoFichero, version, ficheroDestino, consultas };
            throw new ExcepcionFuncional("FRACC.EXP.FUN.000",// exception message
					ESTA_CLASE, // class name
                    METODO, // method name
                    args, // parameter value queries
                    et, // previous exception
                    "" // method description
            );
        }
    }

    /**
     * Igual que el anterior, pero exportando mediante el informe dinámico asignado.
     * 
     * @param formatoFichero
     * @param version
     * @param ficheroDestino
     * @param consultas
     * @param superEst id del super-estudio activo
     * @param consultor id del consultor activo
     * @param indicadorPrevisualizacion si hay que mostrar el informe generado en un visualizador de informes o no
     * @throws ExcepcionFuncional
     */
    public void exportarViaJR(String formatoFichero, String version, String ficheroDestino, List<Consulta> consultas,
            String superEst, String consultor, Boolean indicadorPrevisualizacion) throws ExcepcionFuncional {
        String METODO = "exportarViaJR()";

        try {
            // Crear un exportador
            ExportadorDatos exportador = new ExportadorDatos(new StringBuffer(formatoFichero), version, ficheroDestino,
                    consultas);
            exportador.setSuperEst(superEst);
            exportador.setConsultor(consultor);
            // Reads whatever report was last set on this instance. If setInformeDinamico was never
            // called, null is passed.
            exportador.setInformeDinamico(informeDinamico);
            exportador.setPrevisualizarInforme(indicadorPrevisualizacion);
            exportador.exportar(ExportadorDatos.EXPORTACION_A_TRAVES_DE_JR);
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.EXP.FUN.000",// exception code
					ESTA_CLASE, // class name
                    METODO, // method name
                    new Object[] { formatoFichero, version, ficheroDestino, consultas, superEst, consultor,
                            indicadorPrevisualizacion }, // parameter value queries
                    et, // previous exception
                    "");// method description
        }
    }

    /**
     * Sobrecarga similar a la anterior, pero sin consultas: el informe se genera a partir del objeto informe dinámico.
     * 
     * @param formatoFichero
     * @param version
     * @param ficheroDestino
     * @param indicadorPrevisualizacion si hay que mostrar el informe generado en un visualizador de informes o no
     * @throws ExcepcionFuncional
     */
    public void exportarViaJR(String formatoFichero, String version, String ficheroDestino,
            Boolean indicadorPrevisualizacion) throws ExcepcionFuncional {
        String METODO = "exportarViaJR()";

        try {
            // Crear un exportador
            ExportadorDatos exportador = new ExportadorDatos(new StringBuffer(formatoFichero), version, ficheroDestino,
                    null);
            exportador.setInformeDinamico(informeDinamico);
            exportador.setPrevisualizarInforme(indicadorPrevisualizacion);
            // This path builds the output from the report object instead of calling exportar.
            exportador.exportarViaObjetoInforme(ExportadorDatos.EXPORTACION_A_TRAVES_DE_JR);
        } catch (ExcepcionTecnica et) {
            throw new ExcepcionFuncional("FRACC.EXP.FUN.000",// exception code
					ESTA_CLASE, // class name
                    METODO, // method name
                    new Object[] { formatoFichero, version, ficheroDestino, indicadorPrevisualizacion },// parameter
                                                                                                        // value
                                                                                                        // queries
                    et, // previous exception
                    "");// method description
        }
    }

    /**
     * Ejecuta una consulta Sql directamente contra la BD y exporta los resultados a un fichero del tipo "formatoFichero"
     * visible como "ficheroDestino".
     * 
     * @param formatoFichero el formato del fichero de salida.
     * @param ficheroDestino la ruta del fichero de destino.
     * @param consultas lista de objetos TOConsultaSql.
     * @throws ExcepcionFuncional
     */
    public void exportarSql(String formatoFichero, String ficheroDestino, List<TOConsultaSql> consultas)
            throws ExcepcionFuncional {
        exportarSql(formatoFichero, null, ficheroDestino, consultas);
    }

    /**
     * Ejecuta una consulta Sql directamente contra la BD y exporta los resultados a un fichero del tipo "formatoFichero"
     * visible como "ficheroDestino", con cierta versión.
     * 
     * @param formatoFichero el formato del fichero de salida.
     * @param ficheroDestino la ruta del fichero de destino.
     * @param consultas lista de objetos TOConsultaSql.
     * @throws ExcepcionFuncional
     */
    public void exportarSql(String formatoFichero, String version, String ficheroDestino, List<TOConsultaSql> consultas)
            throws ExcepcionFuncional {
        String METODO = "exportar";

        try {
            // Los formatos mdb y csv se exportan con el ExportadorDatos; el resto, con el gestor de informes
            // dinámicos.
            if (formatoFichero.startsWith(FormatoFichero.MDB.getExtension())
                    || formatoFichero.startsWith(FormatoFichero.CSV.getExtension())) {
                // Crear un exportador
                ExportadorDatos exportador = new ExportadorDatos(formatoFichero, version, ficheroDestino, consultas);
                exportador.exportarSql();
            } else {
                // Procesar cada consulta y generar un informe por cada una.
                int contador = 1;
                ArrayList<String> nombresFicherosGenerados = new ArrayList<String>();
                for (TOConsultaSql consulta : consultas) {
                    Informe informe = Informe.getInformePorDefecto();
                    // Format codes not mapped in getFormatoFicheroFromFormatoExportador throw
                    // IllegalArgumentException here. That exception is not wrapped.
                    informe.getFicheroResultante().setFormato(getFormatoFicheroFromFormatoExportador(formatoFichero));

                    // The bind values are copied into a new LinkedList for the report's data
                    // origin.
                    informe.setOrigenDatos(new OrigenDatosBD(consulta.getSql().getSql(), new LinkedList<Object>(
                            consulta.getSql().getDatos())));
                    informe.setTitulo(new Texto("Consulta n\u00ba" + contador));

                    ControladorInformesDinamicos cid = new ControladorInformesDinamicos(informe);
                    // With a single query the report is written straight to ficheroDestino. With
                    // several, each goes to ficheroDestino plus its counter; for example "out"
                    // becomes "out1" and "out2". Those numbered files are then merged into "out".
                    // An empty list writes no file at all.
                    String nombreFicheroGenerado = ficheroDestino;
                    if (consultas.size() > 1)
                        nombreFicheroGenerado = ficheroDestino + contador;
                    cid.generarInformeAFichero(getFormatoFicheroFromFormatoExportador(formatoFichero),
                            nombreFicheroGenerado);
                    contador++;
                    nombresFicherosGenerados.add(nombreFicheroGenerado);
                }

                // Consolidar los ficheros generados si fuera necesario.
                if (consultas.size() > 1) {
                    // The numbered intermediate files are merged into ficheroDestino but not
                    // removed here.
                    concatenarFicherosGenerados(nombresFicherosGenerados.toArray(new String[nombresFicherosGenerados
                            .size()]), ficheroDestino, formatoFichero);
                }
            }
        } catch (ExcepcionTecnica et) {
            Object[] args = { formatoFichero, version, ficheroDestino, consultas };
            throw new ExcepcionFuncional("FRACC.EXP.FUN.000",// exception code
					ESTA_CLASE, // class name
                    METODO, // method name
                    args, // parameter value queries
                    et, // previous exception
                    ""// method description
            );
        }
    }

    /**
     * Concatena todos los ficheros del formato indicado en un fichero de destino. Los ficheros xml no se concatenan.
     * 
     * @param nombresFicheros ficheros que se van a concatenar
     * @param ficheroDestino fichero de salida
     * @param formatoFichero formato que se quiere generar
     */
    private void concatenarFicherosGenerados(String[] nombresFicheros, String ficheroDestino, String formatoFichero)
            throws ExcepcionTecnicaInformes {
        // Comparison is exact, not by prefix as in the branch that chose this path. xml is a
        // deliberate no-op, so several xml results stay as separate numbered files.
        if ("csv".equals(formatoFichero)) {
            GestorDelimiteds.concatenarDelimiteds(nombresFicheros, ficheroDestino);
        } else if ("xls".equals(formatoFichero)) {
            GestorXls.concatenarXls(nombresFicheros, ficheroDestino);
        } else if ("pdf".equals(formatoFichero)) {
            GestorPdfs.concatenarPdfs(nombresFicheros, ficheroDestino);
        } else if ("rtf".equals(formatoFichero)) {
            GestorRtfs.concatenarRtfs(nombresFicheros, ficheroDestino);
        } else if (!"xml".equals(formatoFichero)) {
            // Unchecked, so it escapes the ExcepcionTecnica wrapper in the callers.
            throw new IllegalArgumentException(
                    "No es posible concatenar ficheros en el formato especificado. Formato recibido: "
                            + formatoFichero);
        }
    }

    /**
     * Traduce el formato del fichero del exportador a su código en la librería de informes dinámicos.
     * 
     * @param formatoFichero formato del fichero según el exportador
     * @return formato del fichero tal y como lo codifica la librería de informes dinámicos
     */
    private int getFormatoFicheroFromFormatoExportador(String formatoFichero) {
        // Maps the exporter's textual format to the report library's code. Only the exact strings
        // csv, xml, xls, pdf and rtf are accepted.
        int formatoInforme;
        if ("csv".equals(formatoFichero)) {
            formatoInforme = FicheroResultante.FORMATO_CSV;
        } else if ("xml".equals(formatoFichero)) {
            formatoInforme = FicheroResultante.FORMATO_XML;
        } else if ("xls".equals(formatoFichero)) {
            formatoInforme = FicheroResultante.FORMATO_XLS;
        } else if ("pdf".equals(formatoFichero)) {
            formatoInforme = FicheroResultante.FORMATO_PDF;
        } else if ("rtf".equals(formatoFichero)) {
            formatoInforme = FicheroResultante.FORMATO_RTF;
        } else {
            throw new IllegalArgumentException(
                    "Formato no soportado por el gestor de informes din\u00e1micos. Formato recibido: " + formatoFichero);
        }
        return formatoInforme;
    }

    /**
     * Exporta las colecciones que vienen en 'listaColecccionesAExportar' a ficheros 'access'
     * 
     * @param formatoFichero
     * @param listaColecccionesAExportar
     * @return el nombre del fichero comprimido que contiene todos los ficheros Access.
     */
    public String exportarColeccionAAccess(String formatoFichero, List<ColeccionExportable> listaColecccionesAExportar)
            throws ExcepcionFuncional {
        final String METODO = "exportarColeccionesAAccess()";
        try {

            // Generar el fichero final que contendrá el/los fichero/s exportado/s.
            StringBuilder ficheroDestino = new StringBuilder("export-" + DevHelper.getCadenaConNumeroUnico());
            StringBuilder rutaYNombreFichDestino = new StringBuilder(ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT"))
                    .append("/").append(ficheroDestino);

            // Crear un exportador
            ExportadorDatos exportador = new ExportadorDatos(formatoFichero, null, rutaYNombreFichDestino.toString());
            exportador.exportarColeccionAAccess(rutaYNombreFichDestino.toString(), formatoFichero,
                    listaColecccionesAExportar);

            // The returned name is relative and gets ".zip" appended, for example
            // "export-<n>.zip". It is meant for getNombreFicheroConRutaExportacion or
            // getURLDescargaFichero.
            return ficheroDestino.append(".zip").toString();
        } catch (ExcepcionTecnica et) {
            Object[] args = { formatoFichero, listaColecccionesAExportar };
            throw new ExcepcionFuncional("FRACC.EXP.FUN.000",// exception code
					ESTA_CLASE, // class name
                    METODO, // method name
                    args, // parameter value queries
                    et, // previous exception
                    ""// method description
            );
        }
    }

    /**
     * Genera los informes de cada Meta-Estructura con consultas y cada conjunto de fechas indicado en el fichero de
     * salida especificado.
     * 
     * @param formatoFichero el formato del fichero de salida.
     * @param ficheroDestino la ruta del fichero de destino.
     * @param consultas lista de objetos TOConsultaSPCE.
     * @param superEst id del super-estudio activo
     * @param consultor id del consultor activo
     * @throws ExcepcionFuncional
     */
    public void exportarConsultaSumarizada(String formatoFichero, String ficheroDestino,
            List<TOConsultaSPCE> consultas, String superEst, String consultor) throws ExcepcionFuncional {
        exportarConsultaSumarizada(formatoFichero, null, ficheroDestino, consultas, superEst, consultor);
    }

    /**
     * Genera los informes de cada Meta-Estructura con consultas y cada conjunto de fechas indicado en el fichero de
     * salida especificado, con cierta versión.
     * 
     * @param formatoFichero el formato del fichero de salida.
     * @param ficheroDestino la ruta del fichero de destino.
     * @param consultas lista de objetos TOConsultaSPCE.
     * @param superEst id del super-estudio activo
     * @param consultor id del consultor activo
     * @throws ExcepcionFuncional
     */
    public void exportarConsultaSumarizada(String formatoFichero, String version, String ficheroDestino,
            List<TOConsultaSPCE> consultas, String superEst, String consultor) throws ExcepcionFuncional {
        String METODO = "exportar";

        try {
            // El formato mdb se exporta con el ExportadorDatos; el resto, con el gestor de informes dinámicos.
            if (formatoFichero.startsWith("mdb")) {
                // Crear un exportador
                ExportadorDatos exportador = new ExportadorDatos(formatoFichero, version, ficheroDestino, consultas);
                exportador.setSuperEst(superEst);
                exportador.setConsultor(consultor);
                exportador.exportarConsultasSPCE();
            } else {
                // Procesar cada consulta y generar un informe por cada una.
                int contador = 1;
                ArrayList<String> nombresFicherosGenerados = new ArrayList<String>();
                for (TOConsultaSPCE consulta : consultas) {
                    Informe informe = Informe.getInformePorDefecto();
                    // The super-study and consultant travel inside the data origin, not through
                    // setters.
                    informe.setOrigenDatos(new OrigenDatosMetaEstructura(consulta, superEst, consultor));
                    informe.setTitulo(new Texto("Consulta n\u00ba" + contador));

                    ControladorInformesDinamicos cid = new ControladorInformesDinamicos(informe);
                    // Same naming rule as exportarSql: the plain name is used for one query, and
                    // numbered names merged into ficheroDestino for several.
                    String nombreFicheroGenerado = ficheroDestino;
                    if (consultas.size() > 1)
                        nombreFicheroGenerado = ficheroDestino + contador;
                    cid.generarInformeAFichero(getFormatoFicheroFromFormatoExportador(formatoFichero),
                            nombreFicheroGenerado);
                    contador++;
                    nombresFicherosGenerados.add(nombreFicheroGenerado);
                }

                // Consolidar los ficheros generados si fuera necesario.
                if (consultas.size() > 1) {
                    concatenarFicherosGenerados(nombresFicherosGenerados.toArray(new String[nombresFicherosGenerados
                            .size()]), ficheroDestino, formatoFichero);
                }
            }
        } catch (ExcepcionTecnica et) {
            Object[] args = { formatoFichero, version, ficheroDestino, consultas };
            throw new ExcepcionFuncional("FRACC.EXP.FUN.000",// exception code
					ESTA_CLASE, // class name
                    METODO, // method name
                    args, // parameter value queries
                    et, // previous exception
                    ""// method description
            );
        }
    }

    /**
     * @param informeDinamico el informe dinámico a establecer.
     */
    public void setInformeDinamico(Informe informeDinamico) {
        this.informeDinamico = informeDinamico;
    }

    /**
     * @return el informe dinámico.
     */
    public Informe getInformeDinamico() {
        return this.informeDinamico;
    }

    /**
     * Obtiene el nombre de un fichero exportado.
     * 
     * @param formato el formato del fichero exportado
     * @return el nombre del fichero exportado
     */
    public String getNombreFichero(String formato) {
        return getNombreFichero(formato, null, null);
    }

    /**
     * Obtiene el nombre de un fichero exportado
     * 
     * @param formato
     *            el formato del fichero exportado
     * @param prefijo
     *            el prefijo que se antepone al nombre del fichero
     * @return el nombre del fichero exportado
     */
    public String getNombreFichero(String formato, String prefijo) {
        return getNombreFichero(formato, prefijo, null);
    }

    /**
     * Obtiene el nombre de un fichero exportado.
     * 
     * @param formato el formato del fichero exportado
     * @param prefijo el prefijo (si hay) que se antepone al nombre del fichero
     * @param posfijo el posfijo (si hay) que se coloca a continuación del nombre del fichero (antes de la extensión)
     * @return el nombre del fichero exportado
     */
    public String getNombreFichero(String formato, String prefijo, String posfijo) {
        // Any format starting with mdb gets a ".zip" extension; any other format is used as the
        // extension as is. For example, "pdf" gives ".pdf". A null formato throws
        // NullPointerException.
        return InformesDinamicosHelper.getNombreFicheroUnico(prefijo, posfijo, "." + (formato.startsWith("mdb")
                	? "zip"
                	: formato));
    }

    /**
     * Obtiene en nombre del fichero exportado con la ruta completa.
     * 
     * @param nombreFichero el nombre del fichero exportado
     * @return el nombre del fichero exportado con su ruta en el servidor
     * @throws ExcepcionTecnicaAccesoRecursos
     */
    public String getNombreFicheroConRutaExportacion(String nombreFichero)
            throws ExcepcionTecnicaAccesoRecursos {
        // A "/" separator is inserted between the configured directory and the name.
        return ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT") + "/" + nombreFichero;
    }

    /**
     * Obtiene la URL para descargar el fichero generado.
     * 
     * @param nombreFichero el nombre del fichero generado
     * @return la URL de descarga del fichero
     * @throws ExcepcionTecnicaAccesoRecursos
     */
    public String getURLDescargaFichero(String nombreFichero) throws ExcepcionTecnicaAccesoRecursos {
        // No separator is added. The configured URI_EXPORT value must already end with one.
        return ComponenteConfiguracion.getInstancia().getParametro("URI_EXPORT") + nombreFichero;
    }

}
