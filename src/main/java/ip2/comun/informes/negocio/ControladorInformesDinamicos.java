package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.FontHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.CustomExpression;
import ar.com.fdvs.dj.domain.DJQuery;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.ColumnBuilderException;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.estructuras.utilidades.MetaEstructuraHelper;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.informes.accesobd.DAOJasper;
import ip2.comun.informes.accesobd.IOrigenDatos;
import ip2.comun.informes.accesobd.OrigenDatos;
import ip2.comun.informes.accesobd.OrigenDatosBD;
import ip2.comun.informes.accesobd.OrigenDatosBeanCollection;
import ip2.comun.informes.accesobd.OrigenDatosMapCollection;
import ip2.comun.informes.accesobd.OrigenDatosMetaEstructura;
import ip2.comun.informes.accesobd.OrigenDatosVacio;
import ip2.comun.informes.accesobd.PlantillasInformesAccesoBD;
import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.comun.informes.negocio.utilidades.GestorDelimiteds;
import ip2.comun.informes.negocio.utilidades.GestorPdfs;
import ip2.comun.informes.negocio.utilidades.GestorRtfs;
import ip2.comun.informes.vista.Constantes;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.servicios.exportacion.FormatoFichero;
import ip2.fracc.vista.comun.TagHelper;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.view.JasperViewer;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class ControladorInformesDinamicos
{
    /* ===========================================  Atributos  =========================================== */
    
    /**
     * Prefijo genérico para los nombres de los ficheros fusionados que se generen (en el caso de que no se
     * proporcione la información necesaria para construir el nombre y la ruta del fichero resultante)
     */
    private static final String PREFIJO_NOMBRE_FICHERO_FUSIONADO = "InformeFusionadoFRACC";
    
    /** Basename del bundle donde se alojan los literales utilizados en los informes generados */
    private static final String BASENAME_BUNDLE_INFORMES = "i18n.informes";
    
    /** Atributo de tipo Informe que contiene toda la información para la generación del informe */
    private Informe informe = null;
    
    /** Builder utilizado para construir los informes a partir de la información del objeto "informe" */
    private FastReportBuilder reportBuilder = null;
    
    /** Objeto que contiene el objeto DynamicReport que refleja el informe generado por DynamicJasper */
    private DynamicReport dynamicReport = null;

    /** Atributo que indica si el informe ha sido ya construido en memoria (a través de "construirInforme()") */
    private Boolean informeYaConstruido = Boolean.FALSE;
    
    /** Atributo temporal que indica el alto aproximado de la cabecera de las columnas del informe */
    private int altoCabeceraColumnas = 30;
    
    /** 
     * Atributo estático y final utilizado para realizar el parsing de las fechas contenidas en el 
     * MetaModelo de FRACC 
     */
    private static final String FORMATO_FECHA_INTERNO = "yyyyMMdd";
    
    /** 
     * Atributo estático y final utilizado para realizar el parsing de las fechas/hora contenidas en el 
     * MetaModelo de FRACC 
     */
    private static final String FORMATO_FECHA_HORA_INTERNO = "yyyyMMddHHmmss";

    
    
    /* ============================================  Métodos  ============================================ */    

    /**
     * Constructor de la clase
     * 
     * Recibe toda la información necesaria en forma del bean "informe" para generar un informe
     * 
     * @param Informe informe -> objeto con toda la información para generar el informe
     * @throws ExcepcionFuncional 
     */
    public ControladorInformesDinamicos(Informe informe)
      throws ExcepcionFuncional
    {
        // A null informe is rejected with an unchecked IllegalArgumentException, not with
        // ExcepcionFuncional.
        if (informe == null)
        {   
            StringBuilder info = new StringBuilder("El informe proporcionado a ")
                                              .append(ControladorInformesDinamicos.class.getName())
                                              .append(" vale null y no podrá instanciarse el controlador")
                                              .append(" de informes.");
            
            throw new IllegalArgumentException(info.toString());
        }

        this.informe = informe;
                
        // En caso de que el informe sea procesable vía DynamicJasper, ajustamos el ancho de las columnas
        if (this.informe.isProcesablePorDynamicJasper())
        {
            // Ajustamos el ancho de las columnas informadas para que el informe llene toda la página y normalizamos sus longitudes
            if ((informe.getTabla() != null) && (informe.getTabla().getColumnas() != null) && (informe.getTabla().getColumnas().size() > 0) && (informe.getPagina() != null))
            {
                // For DynamicJasper informes, widths are normalised at construction time so that
                // the height check below sees the final column widths.
                DJHelper.setAnchoColumnas(informe.getTabla().getColumnas(), informe.getPagina().getAnchoSinMargenes(), Boolean.FALSE);
            }
            
            // En caso de ser necesario, validamos la adecuación de los tamaños de los diferentes elementos
            if ((informe.getFicheroResultante() != null) && (informe.getFicheroResultante().isDependienteDeDimensionesPagina()))
            {
                // The height check only runs when a FicheroResultante is already set and depends
                // on page size. A result file set later through generarInformeAFichero does not
                // trigger it.
                this.validarAltoInforme();
            }            
        }
    }
    
    
    
    /*----------------------------------------  Métodos públicos  ---------------------------------------*/

    /**
     * Método que permite generar un informe en el objeto fichero con el formato proporcionado en el objeto
     * "informe"
     */
    public void generarInformeAFichero()
      throws ExcepcionFuncional
    {
        this.generarInformeAFichero(null, null, null);
    }

    
    /**
     * Método que permite generar un informe en el objeto fichero
     * 
     * @param formato         idFormato correspondiente a FRACC para la extensión del fichero resultante
     */
    public void generarInformeAFichero(int formato)
      throws ExcepcionFuncional
    {
        this.generarInformeAFichero(traducirFormatoInforme(formato), null, null);
    }

    
    /**
     * Método que permite generar un informe en el objeto fichero
     * 
     * @param formato         extensión del fichero resultante
     */
    public void generarInformeAFichero(String formato)
      throws ExcepcionFuncional
    {
        this.generarInformeAFichero(formato, null, null);
    }


    /**
     * Método que permite generar un informe en el objeto fichero con el nombre proporcionado
     * 
     * @throws ExcepcionFuncional 
     * 
     * @param formato                  idFormato correspondiente a FRACC para la extensión del fichero resultante
     * @param nombreFicheroResultante  nombre al que se llamará al informe resultante
     */
    public void generarInformeAFichero(int formato, String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        this.generarInformeAFichero(traducirFormatoInforme(formato), null, nombreFicheroResultante);
    }

    
    /**
     * Método que permite generar un informe en el fichero indicado (nombre del fichero resultante y su ruta)
     * 
     * @throws ExcepcionFuncional 
     * 
     * @param formato                  idFormato correspondiente a FRACC para la extensión del fichero resultante
     * @param ruta                     ruta donde se guardará el informe resultante
     * @param nombreFicheroResultante  nombre al que se llamará al informe resultante
     */
    public void generarInformeAFichero(int formato, StringBuilder ruta, String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        // The route must not be null here, since toString() is called on it directly.
        this.generarInformeAFichero(traducirFormatoInforme(formato), ruta.toString(), nombreFicheroResultante);
    }
    
    /**
     * Método que permite generar un informe en el fichero indicado (nombre del fichero resultante y su ruta)
     * 
     * @throws ExcepcionFuncional 
     * 
     * @param formato                  idFormato correspondiente a FRACC para la extensión del fichero resultante
     * @param ruta                     ruta donde se guardará el informe resultante
     * @param nombreFicheroResultante  nombre al que se llamará al informe resultante
     */
    @Deprecated
    public void generarInformeAFichero(int formato, StringBuffer ruta, String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        this.generarInformeAFichero(formato, (ruta == null ? null : new StringBuilder(ruta.toString())), nombreFicheroResultante);
    }
    
    
    
    /**
     * Método que permite generar un informe en el fichero indicado (nombre del fichero resultante y su ruta)
     * 
     * @throws ExcepcionFuncional 
     * 
     * @param ruta                     ruta donde se guardará el informe resultante
     * @param nombreFicheroResultante  nombre al que se llamará al informe resultante
     */
    public void generarInformeAFichero(StringBuilder ruta, String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        // The route must not be null. The null format keeps the informe's current format.
        this.generarInformeAFichero((String) null, ruta.toString(), nombreFicheroResultante);
    }
    
    
    /**
     * Método que permite generar un informe en el fichero indicado (nombre del fichero resultante y su ruta)
     * 
     * @throws ExcepcionFuncional 
     * 
     * @param ruta                     ruta donde se guardará el informe resultante
     * @param nombreFicheroResultante  nombre al que se llamará al informe resultante
     */
    @Deprecated
    public void generarInformeAFichero(StringBuffer ruta, String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        this.generarInformeAFichero((ruta == null ? null : new StringBuilder(ruta.toString())), nombreFicheroResultante);
    }



    /**
     * Método que permite generar un informe en el objeto fichero
     * 
     * @param formato                  idFormato correspondiente a FRACC para la extensión del fichero resultante
     * @param ruta                     ruta donde se guardará el informe resultante
     */
    public void generarInformeAFichero(int formato, StringBuilder ruta)
      throws ExcepcionFuncional
    {
        // The route must not be null. The file name stays as it is set on the FicheroResultante.
        this.generarInformeAFichero(traducirFormatoInforme(formato), ruta.toString(), null);
    }
    
    
    /**
     * Método que permite generar un informe en el objeto fichero
     * 
     * @param formato                  idFormato correspondiente a FRACC para la extensión del fichero resultante
     * @param ruta                     ruta donde se guardará el informe resultante
     */
    @Deprecated
    public void generarInformeAFichero(int formato, StringBuffer ruta)
      throws ExcepcionFuncional
    {
        this.generarInformeAFichero(formato, (ruta == null ? null : new StringBuilder(ruta.toString())));
    }



    /**
     * Método que construye el informe, le añade los datos y lo muestra en el visor de JasperReports
     *                                        
     * @throws ExcepcionFuncional 
     */
    public void previsualizarInforme()
      throws ExcepcionFuncional
    {
        JasperPrint jasperPrint = this.construirInformeYAniadirDatos();
        JasperViewer.viewReport(jasperPrint, false);
    }


 
    /**
     * Método que permite generar un informe en el fichero indicado (nombre del fichero resultante y su ruta)
     * 
     * @throws ExcepcionFuncional 
     * 
     * @param formato                  extensión del tipo de fichero al que se pretende exportar el informe
     * @param ruta                     ruta donde se guardará el informe resultante
     * @param nombreFicheroResultante  nombre al que se llamará al informe resultante
     */
    public void generarInformeAFichero(String formato, String ruta, String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        // Arguments that are null leave the current values unchanged. An existing
        // FicheroResultante is updated in place, not replaced.
        if (informe.getFicheroResultante() == null)
        {
            FicheroResultante ficheroResultante = new FicheroResultante();

            if (formato != null)
            {
                ficheroResultante.setFormato(formato);
            }
            
            if (nombreFicheroResultante != null)
            {
                ficheroResultante.setNombre(nombreFicheroResultante);
            }
            
            if (ruta != null)
            {
                ficheroResultante.setRuta(ruta);
            }

            informe.setFicheroResultante(ficheroResultante);
        }
        else
        {
            if (formato != null)
            {
                informe.getFicheroResultante().setFormato(formato);
            }

            if (nombreFicheroResultante != null)
            {
                informe.getFicheroResultante().setNombre(nombreFicheroResultante);
            }

            if (ruta != null)
            {
                informe.getFicheroResultante().setRuta(ruta);
            }
        }

        // Si el informe es de tipo procesable por DJ y no ha sido informada la página, usar la página por defecto
        if (informe.isProcesablePorDynamicJasper() && (informe.getPagina() == null))
        {
            // The default page is set before the build, so table completion and width
            // normalisation have a page to work with.
            informe.setPagina(Informe.getInformePorDefecto().getPagina());
        }
        
        JasperPrint jasperPrint = this.construirInformeYAniadirDatos();
        FicheroResultante ficheroResultante = informe.getFicheroResultante();
        
        if (ficheroResultante == null)
        {
            ficheroResultante = new FicheroResultante();
        }
        
        // The output path is taken from the FicheroResultante after the fill, and the format
        // extension is turned into its numeric identifier for the exporter.
        exportarJrXml(jasperPrint, traducirFormatoInforme(ficheroResultante.getFormato()), ficheroResultante.getFichero().getAbsolutePath());        
        
        Traza.debug("FRACC.GIN", ControladorInformesDinamicos.class, "generarInformeAFichero()", 
                new StringBuilder("Fichero generado: ")
                        .append(informe.getFicheroResultante().getFichero().getAbsolutePath()).toString());
    }


    
    /**
     * Permite generar un informe en memoria
     * 
     * @param formato                  idFormato correspondiente a FRACC para la extensión del fichero resultante
     * @throws ExcepcionFuncional 
     */
    public OutputStream generarInformeAStream(int formato)
      throws ExcepcionFuncional
    {
        return this.generarInformeAStream(traducirFormatoInforme(formato));
    }
    
    /**
     * Permite generar un informe en memoria
     * 
     * @throws ExcepcionFuncional 
     */
    public OutputStream generarInformeAStream()
      throws ExcepcionFuncional
    {
        return this.generarInformeAStream((String) null);
    }



    /**
     * Permite generar un informe en memoria
     *
     * @param formato  extensión del fichero resultante
     * 
     * @throws ExcepcionFuncional 
     */
    public OutputStream generarInformeAStream(String formato)
      throws ExcepcionFuncional
    {
        // A format given here overrides the informe's format. A null format keeps whatever
        // FicheroResultante is already set, or sets the default one (PDF) when there is none.
        if ((informe.getFicheroResultante() == null) && (formato != null))
        {
            informe.setFicheroResultante(new FicheroResultante(traducirFormatoInforme(formato)));
        }
        else if (formato != null)
        {
            informe.getFicheroResultante().setFormato(formato);
        }
        else if (informe.getFicheroResultante() == null)
        {
            informe.setFicheroResultante(new FicheroResultante());
        }

        // Si el informe es de tipo procesable por DJ y no ha sido informada la página, usar la página por defecto
        if (informe.isProcesablePorDynamicJasper() && (informe.getPagina() == null))
        {
            informe.setPagina(Informe.getInformePorDefecto().getPagina());
        }
        
        JasperPrint jasperPrint = this.construirInformeYAniadirDatos();
        FicheroResultante ficheroResultante = informe.getFicheroResultante();
        
        if (ficheroResultante == null)
        {
            ficheroResultante = new FicheroResultante();
        }
        
        return exportarJrXml(jasperPrint, traducirFormatoInforme(ficheroResultante.getFormato()));        
    }
    
    
    /**
     * Devuelve la ruta completa hasta el directorio de FRACC donde se alojan las imágenes de los informes
     * 
     * @return
     * @throws ExcepcionFuncional 
     */
    public static String getRutaImagenes() throws ExcepcionFuncional
    {
        return DJHelper.getRuta(DJHelper.RUTA_IMAGENES);
    }

    
    /**
     * Devuelve la ruta completa hasta el directorio de trabajo de FRACC donde se alojan los informes generados
     * 
     * @return
     */
    public static String getRutaInformesGenerados() throws ExcepcionFuncional
    {
        return DJHelper.getRuta(DJHelper.RUTA_INFORMES_GENERADOS);
    }

    
    /**
     * Devuelve la extensión del informe destino asociada a la constante del formato proporcionado
     * 
     * @param formato  identificador del formato del fichero
     * 
     * @return extensión del formato
     */
    public static String traducirFormatoInforme(int formato)
    {
        FormatoFichero formatoFichero = null;
        
        try
        {
            // Any failure to resolve the identifier is turned into an unchecked
            // IllegalStateException.
            formatoFichero = FormatoFichero.get(formato);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("No se ha podido obtener la extensión para el fichero", e);
        }
        
        return traducirFormatoInforme(formatoFichero);
    }



    /**
     * Devuelve la extensión del informe destino asociada al formato proporcionado
     * 
     * @param formatoFichero  formato del fichero
     * 
     * @return extensión del formato
     */
    public static String traducirFormatoInforme(FormatoFichero formatoFichero)
    {
        return formatoFichero.getExtension();
    }
    
    

    
    /**
     * Permite obtener el identificador asociado al formato proporcionado por extensión
     * 
     * @param formato  extensión del formato
     * 
     * @return identificador del formato
     */
    public static int traducirFormatoInforme(String formato)
    {
        FormatoFichero formatoFichero = null;
        
        try
        {
            // An unknown extension becomes an IllegalArgumentException whose message quotes the
            // rejected value.
            formatoFichero = FormatoFichero.get(formato);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(new StringBuilder("Formato no válido: \"").append(formato).append("\"").toString(), e);
        }
        
        return formatoFichero.getIdFormato();
    }

    
    /**
     * Método que permite concatenar los ficheros informes existentes en la ruta estándar de los informes con el
     * formato solicitado con el nombre proporcionado por el valor de los elementos de la lista de Strings
     * <code><b>nombresFicherosSinExtension</b></code>
     * 
     * @param nombresFicherosSinExtension
     * @param formato
     * 
     * @throws ExcepcionFuncional 
     * 
     * @return String con el nombre del informe fusionado con la ruta de la ruta estándar para los informes 
     * generados
     */
    public static String fusionarFicherosInformes(List<String> nombresFicherosSinExtension, String formato)
      throws ExcepcionFuncional
    {
        // Without a given name, a unique name is made from the fixed prefix and "." plus the
        // format. Both source and destination are the generated-reports directory.
        return fusionarFicherosInformes(new StringBuilder(getRutaInformesGenerados()),
                                        nombresFicherosSinExtension,  formato,
                                        new StringBuilder(getRutaInformesGenerados()),
                                        InformesDinamicosHelper.getNombreFicheroUnico(PREFIJO_NOMBRE_FICHERO_FUSIONADO,
                                                                                      new StringBuilder(".")
                                                                                           .append(formato).toString()));
    }

    
    /**
     * Método que permite concatenar los ficheros informes existentes en la ruta estándar de los informes con el
     * formato solicitado con el nombre proporcionado por el valor de los elementos de la lista de Strings
     * <code><b>nombresFicherosSinExtension</b></code>
     * 
     * @param nombresFicherosSinExtension
     * @param formato
     * 
     * @throws ExcepcionFuncional 
     *
     * @return String con el nombre del informe fusionado con la ruta de la ruta estándar para los informes 
     * generados
     */
    public static String fusionarFicherosInformes(List<String> nombresFicherosSinExtension, String formato,
                                                  String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        return fusionarFicherosInformes(new StringBuilder(getRutaInformesGenerados()),
                                        nombresFicherosSinExtension,  formato,
                                        new StringBuilder(getRutaInformesGenerados()),
                                        nombreFicheroResultante);
    }

    
    /**
     * Método que permite concatenar los ficheros informes existentes en la ruta estándar de los informes con el
     * formato solicitado con el nombre proporcionado por el valor de los elementos de la lista de Strings
     * <code><b>nombresFicherosSinExtension</b></code>
     * 
     * @param nombresFicherosSinExtension
     * @param formato
     * @param rutaDestinoFicheroResultante
     * @param nombreFicheroResultante
     * 
     * @throws ExcepcionFuncional 
     *
     * @return String con el nombre del informe fusionado con la ruta de la ruta estándar para los informes 
     * generados
     */
    public static String fusionarFicherosInformes(List<String> nombresFicherosSinExtension, String formato,
                                                  StringBuilder rutaDestinoFicheroResultante,
                                                  String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        return fusionarFicherosInformes(new StringBuilder(getRutaInformesGenerados()),
                                        nombresFicherosSinExtension,  formato,
                                        rutaDestinoFicheroResultante,
                                        nombreFicheroResultante);
    }



    /**
     * Método que permite concatenar los ficheros informes existentes en la ruta estándar de los informes con el
     * formato solicitado con el nombre proporcionado por el valor de los elementos de la lista de Strings
     * <code><b>nombresFicherosSinExtension</b></code>
     * 
     * @param nombresFicherosSinExtension
     * @param formato
     * @param rutaDestinoFicheroResultante
     * @param nombreFicheroResultante
     * 
     * @throws ExcepcionFuncional 
     *
     * @return String con el nombre del informe fusionado con la ruta de la ruta estándar para los informes 
     * generados
     */
    @Deprecated
    public static String fusionarFicherosInformes(List<String> nombresFicherosSinExtension, String formato,
                                                  StringBuffer rutaDestinoFicheroResultante,
                                                  String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        return fusionarFicherosInformes(nombresFicherosSinExtension,  formato,
                                        (rutaDestinoFicheroResultante == null ? null :  new StringBuilder(rutaDestinoFicheroResultante.toString())),
                                        nombreFicheroResultante);
    }



    /**
     * Método que permite concatenar los ficheros informes alojados en la ruta proporcionada creando un fichero
     * resultante en el formato solicitado en la ruta estándar de informes generados.<br>
     * <p>
     * Requiere que los parámetros <code><b>rutaYNombreFicheroResultante</b></code> y
     * <code><b>nombresFicherosSinExtension</b></code> tengan valores no nulos ni vacíos.</p>
     * 
     * @param rutaFicherosOrigen
     * @param nombresFicherosSinExtension
     * @param formato
     * 
     * @return
     * @throws ExcepcionFuncional 
     */
    public static String fusionarFicherosInformes(StringBuilder rutaFicherosOrigen,
                                                  List<String> nombresFicherosSinExtension, String formato)
      throws ExcepcionFuncional
    {
        // The destination is the same directory that getRutaInformesGenerados returns, with a
        // unique prefixed name.
        return fusionarFicherosInformes(rutaFicherosOrigen,
                                        nombresFicherosSinExtension, formato,
                                        new StringBuilder(DJHelper.getRuta(DJHelper.RUTA_INFORMES_GENERADOS)),
                                        InformesDinamicosHelper.getNombreFicheroUnico(PREFIJO_NOMBRE_FICHERO_FUSIONADO,
                                                                                      new StringBuilder(".").append(formato).toString()));
    }
    
    
    /**
     * Método que permite concatenar los ficheros informes alojados en la ruta proporcionada creando un fichero
     * resultante en el formato solicitado en la ruta estándar de informes generados.<br>
     * <p>
     * Requiere que los parámetros <code><b>rutaYNombreFicheroResultante</b></code> y
     * <code><b>nombresFicherosSinExtension</b></code> tengan valores no nulos ni vacíos.</p>
     * 
     * @param rutaFicherosOrigen
     * @param nombresFicherosSinExtension
     * @param formato
     * 
     * @return
     * @throws ExcepcionFuncional 
     */
    @Deprecated
    public static String fusionarFicherosInformes(StringBuffer rutaFicherosOrigen,
                                                  List<String> nombresFicherosSinExtension, String formato)
      throws ExcepcionFuncional
    {
        return fusionarFicherosInformes((rutaFicherosOrigen == null ? null : new StringBuilder(rutaFicherosOrigen.toString())),
                                        nombresFicherosSinExtension, formato,
                                        new StringBuilder(DJHelper.getRuta(DJHelper.RUTA_INFORMES_GENERADOS)),
                                        InformesDinamicosHelper.getNombreFicheroUnico(PREFIJO_NOMBRE_FICHERO_FUSIONADO,
                                                                                      new StringBuilder(".").append(formato).toString()));
    }


    
    /**
     * Método que permite concatenar los ficheros informes alojados en la ruta proporcionada creando un fichero
     * resultante en el formato solicitado en la ruta estándar de informes generados.<br>
     * <p>
     * Requiere que los parámetros <code><b>rutaYNombreFicheroResultante</b></code> y
     * <code><b>nombresFicherosSinExtension</b></code> tengan valores no nulos ni vacíos.</p>
     * 
     * @param rutaFicherosOrigen
     * @param nombresFicherosSinExtension
     * @param formato
     * @param nombreFicheroResultante
     * 
     * @return
     * @throws ExcepcionFuncional 
     */
    public static String fusionarFicherosInformes(StringBuilder rutaFicherosOrigen,
                                                  List<String> nombresFicherosSinExtension, String formato,
                                                  String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        return fusionarFicherosInformes(rutaFicherosOrigen,
                                        nombresFicherosSinExtension, formato,
                                        new StringBuilder(getRutaInformesGenerados()),
                                        nombreFicheroResultante);
    }

    
    /**
     * Método que permite concatenar los ficheros informes alojados en la ruta proporcionada creando un fichero
     * resultante en el formato solicitado en la ruta estándar de informes generados.<br>
     * <p>
     * Requiere que los parámetros <code><b>rutaYNombreFicheroResultante</b></code> y
     * <code><b>nombresFicherosSinExtension</b></code> tengan valores no nulos ni vacíos.</p>
     * 
     * @param rutaFicherosOrigen
     * @param nombresFicherosSinExtension
     * @param formato
     * @param nombreFicheroResultante
     * 
     * @return
     * @throws ExcepcionFuncional 
     */
    @Deprecated
    public static String fusionarFicherosInformes(StringBuffer rutaFicherosOrigen,
                                                  List<String> nombresFicherosSinExtension, String formato,
                                                  String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        return fusionarFicherosInformes((rutaFicherosOrigen == null ? null : new StringBuilder(rutaFicherosOrigen.toString())),
        								nombresFicherosSinExtension, formato,
                                        nombreFicheroResultante);
    }

    
    
    /**
     * Método que permite concatenar los ficheros informes alojados en la ruta proporcionada creando un fichero
     * resultante en el formato solicitado con el nombre y la ruta proporcionados.<br>
     * <p>
     * Requiere que los parámetros <code><b>rutaYNombreFicheroResultante</b></code> y
     * <code><b>nombresFicherosSinExtension</b></code> tengan valores no nulos ni vacíos.</p>
     * 
     * @param rutaFicherosOrigen
     * @param nombresFicherosSinExtension
     * @param formato
     * @param rutaDestinoFicheroResultante
     * @param nombreFicheroResultante
     * 
     * @return
     * @throws ExcepcionFuncional 
     */
    public static String fusionarFicherosInformes(StringBuilder rutaFicherosOrigen,
                                                  List<String> nombresFicherosSinExtension, String formato,
                                                  StringBuilder rutaDestinoFicheroResultante,
                                                  String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "fusionarFicherosInformes()";
        Object[] args = {
                         rutaFicherosOrigen, nombresFicherosSinExtension, formato,
                         rutaDestinoFicheroResultante, nombreFicheroResultante 
                        };
        
        // This appends onto the builder the caller passed in, so that builder ends up holding the
        // full destination path. The route must end with a separator, because the name is joined
        // directly to it.
        StringBuilder rutaYNombreFicheroResultante = rutaDestinoFicheroResultante.append(nombreFicheroResultante);
        String extension = new StringBuilder(".").append(formato).toString();
        
        // The extension is added only when missing. With a format of "pdf", "resumen" becomes
        // "resumen.pdf", while "resumen.pdf" stays as it is.
        if (!nombreFicheroResultante.endsWith(extension))
        {
            rutaYNombreFicheroResultante.append(extension);
        }

        ArrayList<String> rutasYNombresFicheros = new ArrayList<String>();
        
        for (String nombreFichero : nombresFicherosSinExtension)
        {
            // Each source path is the route, then the name, then "." and the format, joined with
            // no separator. For example, "dir/" + "a" with "csv" gives "dir/a.csv", so the route
            // needs its trailing separator.
            rutasYNombresFicheros.add(new StringBuilder(rutaFicherosOrigen)
                                            .append(nombreFichero).append(".").append(formato).toString());
        }
        
        // FormatoFichero.get is called outside the try, so whatever it raises for an unknown
        // format is not wrapped into the "Falló la fusión" error below.
        FormatoFichero formatoFichero = FormatoFichero.get(formato);
        
        try
        {
            // Only CSV, PDF and RTF can be merged. HTML, XLS, XML and any other format always end
            // in FUN.001 without touching any file.
            switch (formatoFichero)
            {
                case CSV:
                    GestorDelimiteds.concatenarDelimiteds(rutasYNombresFicheros.toArray(new String[0]),
                                                          rutaYNombreFicheroResultante.toString());
                    break;
        
                case HTML:
                    throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                 ControladorInformesDinamicos.class.getName(),
                                                 "fusionarFicherosInformes()",
                                                 args,
                                                 "La fusión de informes en formato HTML no está implementada");
                    
                case PDF:
                    GestorPdfs.concatenarPdfs(rutasYNombresFicheros.toArray(new String[0]),
                                              rutaYNombreFicheroResultante.toString());
                    break;
                    
                case RTF:
                    GestorRtfs.concatenarRtfs(rutasYNombresFicheros.toArray(new String[0]),
                                              rutaYNombreFicheroResultante.toString());
                    break;
                    
                case XLS:
                    throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                 ControladorInformesDinamicos.class.getName(),
                                                 "fusionarFicherosInformes()",
                                                 args,
                                                 "La fusión de informes en formato XLS (Excel) no está implementada");

                case XML:
                    throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                 ControladorInformesDinamicos.class.getName(),
                                                 "fusionarFicherosInformes()",
                                                 args,
                                                 "La fusión de informes en formato XML (Excel) no está implementada");

                default:
                    throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                 ControladorInformesDinamicos.class.getName(),
                                                 "fusionarFicherosInformes()",
                                                 args,
                                                 "No se ha especificado un formato reconocido por FRACC, por lo que la fusión de informes no se pudo llevar a cabo");
            }        
        }
        catch (ExcepcionTecnica et)
        {
            // Technical failures from the merge helpers are rethrown as a functional error that
            // carries the call's arguments.
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "fusionarFicherosInformes()",
                                         args,
                                         et,
                                         "Falló la fusión de informes");
        }

        // The returned value is the full destination path including the extension, the same text
        // the merge helper wrote to.
        return rutaYNombreFicheroResultante.toString();
    }



    /**
     * Método que permite concatenar los ficheros informes alojados en la ruta proporcionada creando un fichero
     * resultante en el formato solicitado con el nombre y la ruta proporcionados.<br>
     * <p>
     * Requiere que los parámetros <code><b>rutaYNombreFicheroResultante</b></code> y
     * <code><b>nombresFicherosSinExtension</b></code> tengan valores no nulos ni vacíos.</p>
     * 
     * @param rutaFicherosOrigen
     * @param nombresFicherosSinExtension
     * @param formato
     * @param rutaDestinoFicheroResultante
     * @param nombreFicheroResultante
     * 
     * @return
     * @throws ExcepcionFuncional 
     */
    @Deprecated
    public static String fusionarFicherosInformes(StringBuffer rutaFicherosOrigen,
                                                  List<String> nombresFicherosSinExtension, String formato,
                                                  StringBuffer rutaDestinoFicheroResultante,
                                                  String nombreFicheroResultante)
      throws ExcepcionFuncional
    {
        return fusionarFicherosInformes((rutaFicherosOrigen == null ? null : new StringBuilder(rutaFicherosOrigen.toString())),
        								nombresFicherosSinExtension, formato,
                                        (rutaDestinoFicheroResultante == null ? null : new StringBuilder(rutaDestinoFicheroResultante.toString())),
                                        nombreFicheroResultante);
    }


    
    /* ===========================================  Privados  =========================================== */
    
    
    /**
     * Método que efectúa todo el proceso hasta obtener el objeto JasperPrint
     * 
     * En dicho proceso se construye el informe, se compila si es necesario y se obtienen y añaden los datos
     * 
     * @throws ExcepcionFuncional 
     */
    private JasperPrint construirInformeYAniadirDatos()
      throws ExcepcionFuncional
    {
        JasperPrint jasperPrint;
        
        if (informe.isProcesablePorJasperReports())
        {
            // The JasperReports path compiles the template from disk on every generation, because
            // the compiled report is not stored in the controller.
            JasperReport jasperReport = compilarInforme(this.informe.getPlantillaOrigen().getRutaYNombre());
            jasperPrint = aniadirDatos(jasperReport);
        }
        else
        {
            // The table is completed and the column widths are normalised on every call, even when
            // the report itself is reused.
            completarTablaInformeFromOrigenDatos(informe);
            
            // Si no existe un reportBuilder previo, construir el dynamicReport
            if (!informeYaConstruido)
            {
                // The DynamicReport is built once per controller. Later calls refill the same
                // report with fresh data but keep the first layout.
                dynamicReport = this.construirInforme();                
            }
            
            jasperPrint = aniadirDatos(dynamicReport);
    
            // Si está activado el almacenado como plantilla de este informe, guardarlo
            if (informe.isAlmacenableComoPlantilla())
            {
                // The template is saved after the fill, so the parameter map passed to
                // generateJRXML already holds the bundle, locale and execution-time entries.
                guardarPlantilla(dynamicReport);
            }
        }
        
        return jasperPrint;
    }


    
    /**
     * Método que entra a completar la tabla del informe indicado a partir de su origen de datos, en el caso
     * que no se haya informado
     * 
     * Este método también se encargará de redimensionar las columnas según el ancho de la página del informe
     * 
     * @param informe -> bean de tipo Informe con toda la información para la generación de un informe
     * 
     * @throws ExcepcionFuncional 
     */
    protected static void completarTablaInformeFromOrigenDatos(Informe informe)
      throws ExcepcionFuncional
    {
        // Si no hay informadas las columnas de la tabla del informe, completarlas a partir del origen de datos
        if ((informe.getTabla() == null) || 
             ((informe.getTabla() != null) && (informe.getTabla().getColumnas() == null)) ||
              ((informe.getTabla() != null) && (informe.getTabla().getColumnas().size() == 0)))
        {
            // The columns are only created when the table has none. A null origin matches none of
            // the branches and leaves the table as it is.
            if (informe.getOrigenDatos() instanceof OrigenDatosMetaEstructura)
            {
                completarTablaInformeFromME(informe);
            }
            else if (informe.getOrigenDatos() instanceof OrigenDatosBD)
            {
                completarTablaInformeFromSQL(informe);
            }
            else if ((informe.getOrigenDatos() != null) &&
                     ((informe.getOrigenDatos() instanceof OrigenDatosBeanCollection) ||
                      (informe.getOrigenDatos() instanceof OrigenDatosMapCollection)))
            {
                completarTablaInformeFromCollection(informe);
            }
        }

        // Ajustamos el ancho de las columnas informadas para que el informe llene toda la página
        if ((informe.getTabla() != null) && (informe.getTabla().getColumnas() != null) && (informe.getTabla().getColumnas().size() > 0) && (informe.getPagina() != null))
        {
            // Widths are normalised whenever a page is present, so both columns created here and
            // columns supplied by the caller are scaled to the page.
            DJHelper.setAnchoColumnas(informe.getTabla().getColumnas(), informe.getPagina().getAnchoSinMargenes(), Boolean.FALSE);
        }
    }
    
    
    
    /**
     * Método que entra a completar la tabla del informe indicado a partir de la sentencia SQL asociada al
     * mismo, en el caso que no se haya informado
     * 
     * Se crea una columna por cada columna del resultado de la consulta, repartiendo el ancho de la página
     * entre todas ellas
     * 
     * @param informe -> bean de tipo Informe con toda la información para la generación de un informe
     * 
     * @throws ExcepcionFuncional 
     */
    protected static void completarTablaInformeFromSQL(Informe informe)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "completarTablaInformeFromSQL()";
        DAOJasper daoJasper = null;
        
        try
        {
            if (informe.getOrigenDatos() instanceof OrigenDatosBD &&
                    ((informe.getTabla() == null) || 
                    ((informe.getTabla() != null) && (informe.getTabla().getColumnas() == null)) ||
                    ((informe.getTabla() != null) && (informe.getTabla().getColumnas().size() == 0))))
            {
                OrigenDatosBD origenDatos = (OrigenDatosBD) informe.getOrigenDatos();

                daoJasper = new DAOJasper(origenDatos.isValidacionExistenciaDatosActivada()); 
                // This query only reads metadata to create the columns. The finally block releases
                // the DAO's resources whether or not the read succeeds.
                ResultSet resultSet = daoJasper.getResultSet(origenDatos.getSentenciaSQL().toString(), origenDatos.getValoresParametros());
                ResultSetMetaData rsmd = resultSet.getMetaData();
                
                // Si no se ha informado la página hay que utilizar la por defecto
                if (informe.getPagina() == null)
                {
                    // A default page is set before its width is read. Otherwise the orientation
                    // switch and the width division would have no page to work on.
                    informe.setPagina(Informe.getInformePorDefecto().getPagina());
                }

                // Si el número de columnas es demasiado grande, se intentará colocar en horizontal
                if (rsmd.getColumnCount() > 7)
                {
                    // The page is switched to landscape when there are more than 7 columns. This
                    // happens before the width is read below, so the width share is taken from the
                    // page as it stands after the switch.
                    informe.getPagina().setOrientacionVertical(Boolean.FALSE);
                }
                
                // The usable width is shared out equally with integer division. For example, a
                // width of 770 over 8 columns gives 96 each and leaves 2 points unassigned. The
                // caller then passes the columns through DJHelper.setAnchoColumnas.
                Integer anchoColumna = informe.getPagina().getAnchoSinMargenes() / rsmd.getColumnCount();
                LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();
                
                for (int i = 1 ; i <= rsmd.getColumnCount() ; i++)
                {
                    Columna columna = new Columna(rsmd.getColumnName(i));
                    
                    columna.setAnchoPuntos(anchoColumna);
                    columna.setTipoDato(getTipoDatoFromTypes(rsmd.getColumnType(i)));
                    
                    // The map is keyed by the column label, while the Columna gets the column
                    // name. With an SQL alias these differ, and the key is the one later bound as
                    // the report field name in aniadirColumnas. If two columns share a label, the
                    // later one replaces the earlier value but keeps the first one's position,
                    // since LinkedHashMap keeps insertion order on overwrite.
                    columnas.put(rsmd.getColumnLabel(i), columna);
                }
                
                informe.setTabla(new Tabla(columnas));
            }
        }
        catch (ExcepcionTecnicaBDR etBDR)
        {
            // A database failure carries the same "no data" additional key as in aniadirDatos, so
            // callers handle both in the same way.
            ExcepcionFuncional ef = new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                           ControladorInformesDinamicos.class.getName(), 
                                                           "completarTablaInformeFromSQL()", 
                                                           etBDR, 
                                                           "Ocurrió un problema con la base de datos.");

            ef.propagarDatoAdicional("fracc-excepcion-no-hay-datos-consulta-informe", etBDR);
            throw ef;
        }
        catch (ExcepcionTecnicaJNDI etJNDI)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "completarTablaInformeFromSQL()",
                                         etJNDI,
                                         "Ocurrió un problema al recuperar el datasource a través de JNDI");
        }
        catch (ExcepcionTecnicaAccesoRecursos etAR)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "completarTablaInformeFromSQL()",
                                         etAR,
                                         "Ocurrió un problema al acceder al fichero de configuración de FRACC para obtener los datos necesarios para acceder a los datos");
        }
        catch (SQLException sqlEx)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "completarTablaInformeFromSQL()",
                                         sqlEx,
                                         "Ocurrió un problema al acceder al fichero de configuración de FRACC para obtener los datos necesarios para acceder a los datos");
        }
        finally
        {
            if (daoJasper != null)
            {
                daoJasper.liberarRecursos();
            }
        }
    }

    
    
    /**
     * Método que traduce los datos obtenidos de la consulta de un ResultSet al tipo de FRACC correspondiente
     * 
     * @param columnType
     * 
     * @return
     */
    private static TipoDatoColumna getTipoDatoFromTypes(int columnType)
    {
        TipoDatoColumna tipoDato = null;

        // SQL types that are not listed, such as BIGINT or BOOLEAN, are treated as variable-length
        // text. TIME maps to TIMESTAMP along with TIMESTAMP itself.
        switch (columnType)
        {
            case Types.TINYINT:
            case Types.NUMERIC:
                tipoDato = TipoDatoColumna.NUMERICO;
                break;
                
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                tipoDato = TipoDatoColumna.NUMERICO_DECIMAL;
                break;
                
            case Types.INTEGER:
            case Types.SMALLINT:
                tipoDato = TipoDatoColumna.NUMERICO_ENTERO;
                break;
                
            case Types.DATE:
                tipoDato = TipoDatoColumna.FECHA;
                break;

            case Types.CHAR:
                tipoDato = TipoDatoColumna.CADENA_TEXTO_FIJO;
                break;
                
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                tipoDato = TipoDatoColumna.CADENA_TEXTO_VARIABLE;
                break;
                
            case Types.TIME:
            case Types.TIMESTAMP:
                tipoDato = TipoDatoColumna.TIMESTAMP;
                break;
                
            default:
                tipoDato = TipoDatoColumna.CADENA_TEXTO_VARIABLE;
        }
        
        return tipoDato;
    }
    
    
    
    /**
     * Método que entra a completar la tabla del informe indicado a partir del MetaModelo asociado al mismo,
     * en el caso que no se haya informado
     * 
     * @param informe -> bean de tipo Informe con toda la información para la generación de un informe
     * 
     * @throws ExcepcionFuncional 
     */
    protected static void completarTablaInformeFromME(Informe informe)
      throws ExcepcionFuncional
    {
        // Si no están informadas las columnas en el objeto Tabla
        if ((informe.getOrigenDatos() instanceof OrigenDatosMetaEstructura) &&
                ((informe.getTabla() == null) || 
                ((informe.getTabla() != null) && (informe.getTabla().getColumnas() == null)) ||
                ((informe.getTabla() != null) && (informe.getTabla().getColumnas().isEmpty()))))
        {
            OrigenDatosMetaEstructura origenDatos = (OrigenDatosMetaEstructura) informe.getOrigenDatos();
            MetaEstructuraHelper meHelper = new MetaEstructuraHelper(origenDatos.getConsulta(), origenDatos.getConsultor());
            
            /*
             * Si no hay especificadas columnas para el informe se generará una por cada uno de los
             * resultados disponibles dentro de la consulta que se haya ejecutado
             */
            informe.setTabla(new Tabla(meHelper.getColumnasInforme()));
            
            // Si el número de columnas es demasiado grande, se intentará colocar en horizontal
            if (informe.getTabla().getColumnas().size() > 7)
            {
                // More than 7 columns switches the page to landscape, as in the SQL case. This
                // relies on a page already being set on the informe.
                informe.getPagina().setOrientacionVertical(Boolean.FALSE);
            }
        }
    }

    
    
    /**
     * Método que entra a completar la tabla del informe indicado a partir de la colección que contiene los
     * datos a imprimir en el informe
     * 
     * Las columnas se obtienen del primer elemento de la colección (claves de un Map o propiedades de un bean)
     * y el ancho de la página se reparte entre todas ellas
     * 
     * @param informe -> bean de tipo Informe con toda la información para la generación de un informe
     * 
     * @throws ExcepcionFuncional 
     */
    protected static void completarTablaInformeFromCollection(Informe informe)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "completarTablaInformeFromCollection()";
        Object[] ARGS = { informe };
        
        try
        {
            LinkedHashMap<String, TipoDatoColumna> nombreYTipoColumnas = new LinkedHashMap<String, TipoDatoColumna>();
            
            // Si la colección es de Maps
            if (informe.getOrigenDatos() instanceof OrigenDatosMapCollection)
            {
                if (((OrigenDatosMapCollection) informe.getOrigenDatos()).getColeccionDatos().isEmpty())
                {
                    throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                 ControladorInformesDinamicos.class.getName(),
                                                 "completarTablaInformeFromCollection()", 
                                                 ARGS,
                                                 "No se puede generar un informe con una colección de datos vacia");
                }
                else
                {
                    Iterator<?> iteradorColeccion = ((OrigenDatosMapCollection) informe.getOrigenDatos()).getColeccionDatos().iterator();
                    
                    // Column names and types are taken from the first element only. Later elements
                    // with other keys or properties add no columns.
                    if (iteradorColeccion.hasNext())
                    {
                        Object dataItem = iteradorColeccion.next();
                        
                        for (Object clave : ((Map<?, ?>) dataItem).keySet())
                        {
                            // The type of each map column is inferred from the runtime class of
                            // the first non-null value for that key in the collection.
                            Object valor = ((Map<?, ?>) dataItem).get(clave);

                            for (Iterator<?> iteradorValores = ((OrigenDatosMapCollection) informe.getOrigenDatos()).getColeccionDatos().iterator(); (valor == null) && iteradorValores.hasNext(); )
                            {
                                valor = ((Map<?, ?>) iteradorValores.next()).get(clave);
                            }

                            nombreYTipoColumnas.put(clave.toString(), (valor == null) ? TipoDatoColumna.CADENA_TEXTO_VARIABLE : DJHelper.getTipoDatoFromClass(valor.getClass()));
                        }
                    }
                }
            }
            else
            {
                if (((OrigenDatosBeanCollection) informe.getOrigenDatos()).getColeccionDatos().size() == 0)
                {
                    throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                 ControladorInformesDinamicos.class.getName(),
                                                 "completarTablaInformeFromCollection()", 
                                                 ARGS,
                                                 "No se puede generar un informe con una colección de datos vacia");
                }
                else
                {
                    Iterator<?> iteradorColeccion = ((OrigenDatosBeanCollection) informe.getOrigenDatos()).getColeccionDatos().iterator();
                    
                    if (iteradorColeccion.hasNext())
                    {
                        Object dataItem = iteradorColeccion.next();
                        // Introspector also reports getClass() as a property named "class", so it
                        // is skipped below to avoid a column for the bean's type.
                        BeanInfo beanInfo = Introspector.getBeanInfo(dataItem.getClass());
                        
                        for (PropertyDescriptor propertyDescriptor : beanInfo.getPropertyDescriptors())
                        {
                            if (!("class".equals(propertyDescriptor.getName())))
                            {
                                nombreYTipoColumnas.put(propertyDescriptor.getName(), DJHelper.getTipoDatoFromClass(propertyDescriptor.getPropertyType()));
                            }
                        }   
                    }
                }
            }
            
            // Si no se ha informado la página hay que utilizar la por defecto
            if (informe.getPagina() == null)
            {
                informe.setPagina(Informe.getInformePorDefecto().getPagina());
            }
            
            // The equal split is the same as in the SQL case. For example, 6 properties over a
            // usable width of 540 gives 90 each.
            Integer anchoColumna = informe.getPagina().getAnchoSinMargenes() / nombreYTipoColumnas.size();
            LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();
            
            // Una vez ya conocemos los nombres de las columnas se pueden crear los objetos Columna y añadirlos al Map
            for (Map.Entry<String, TipoDatoColumna> entradaColumna : nombreYTipoColumnas.entrySet())
            {
                Columna columna = new Columna(entradaColumna.getKey(), nombreYTipoColumnas.get(entradaColumna.getKey()));
                columna.setAnchoPuntos(anchoColumna);
                columnas.put(entradaColumna.getKey(), columna);
            }
            
            informe.setTabla(new Tabla(columnas));
        }
        catch (IntrospectionException inEx)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "completarTablaInformeFromCollection()", 
                                         ARGS,
                                         inEx,
                                         "Error al inspeccionar el bean de la colección");
        }
    }



    /**
     * Método que compila el informe cuya ruta y nombre de fichero se proporciona en el parámetro de entrada
     * 
     * @param rutaYNombreFicheroPlantilla -> nombre y ruta completa del fichero plantilla que se va a compilar
     *                                        
     * @throws ExcepcionFuncional 
     */
    private JasperReport compilarInforme(String rutaYNombreFicheroPlantilla)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "compilarInforme()";
        Object[] ARGS = { rutaYNombreFicheroPlantilla };
        JasperReport jasperReport = null;
        
        try
        {
            File ficheroJrxml = new File(rutaYNombreFicheroPlantilla);
            
            // A missing template ends in code FUN.003, separate from the FUN.001 used for
            // compilation errors.
            if ((!ficheroJrxml.isFile()) && (!ficheroJrxml.exists()))
            {
                StringBuilder info = new StringBuilder("No se ha encontrado una plantilla en la ruta y el")
                         .append(" nombre del fichero proporcionados (")
                         .append(rutaYNombreFicheroPlantilla)
                         .append(")");
                
                throw new ExcepcionFuncional("FRACC.GIN.FUN.003",
                                             ControladorInformesDinamicos.class.getName(), 
                                             "compilarInforme()", 
                                             ARGS,
                                             info.toString());
            }
            
            // The template is compiled from its path on every call, and compilation errors are
            // wrapped as FUN.001.
            jasperReport = JasperCompileManager.compileReport(ficheroJrxml.getPath());
        }
        catch (JRException jrEx)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "compilarInforme()", 
                                         ARGS,
                                         jrEx,
                                         "Error en la compilación del XML");
        }

        return jasperReport;
    }
    
    
    
    
    /**
     * Método encargado de obtener los datos a partir del origen de datos del informe (conectándose a la base
     * de datos si es necesario) y rellenar el informe, produciendo el JasperPrint resultante
     * 
     * @param report
     * @return
     * @throws ExcepcionFuncional 
     */
    private JasperPrint aniadirDatos(Object report)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "aniadirDatos()";
        Object[] args = { report };
        JasperPrint jasperPrint = null;
        DAOJasper dao = null;
        IOrigenDatos origenDatos = null;
        
        try
        {
        
        try
        {
            if (informe.getOrigenDatos() == null)
            {
                // An empty origin is installed so that the parameter map can always be reached
                // when the bundle and locale are added below.
                origenDatos = new OrigenDatosVacio();
                informe.setOrigenDatos(origenDatos);                
            }
            
            // A database origin is only queried here when it has no JR data source yet. An origin
            // that already carries one is used as it stands, and no DAO is opened for it.
            if ((informe.getOrigenDatos() instanceof OrigenDatosBD) &&
                 (informe.getOrigenDatos().getJRDataSource() == null))
            {
                dao = new DAOJasper(((OrigenDatosBD) informe.getOrigenDatos()).isValidacionExistenciaDatosActivada());
                
                // With no SQL sentence the origin is left unchanged, but the DAO stays open. The
                // JasperReports branch below fills through dao.getConnection(), so that the
                // compiled template runs its own query.
                if (((OrigenDatosBD) informe.getOrigenDatos()).getSentenciaSQL() != null)
                {
                    ResultSet resultsetInforme = dao.getResultSet(((OrigenDatosBD) informe.getOrigenDatos()).getSentenciaSQL().toString(),
                                                                  ((OrigenDatosBD) informe.getOrigenDatos()).getValoresParametros());
                    
                    // The informe's origin is replaced by a new OrigenDatosBD that wraps the open
                    // result set. It keeps the same SQL, parameter values, Jasper SQL and
                    // parameter map, so later steps see a ready data source.
                    origenDatos = new OrigenDatosBD(resultsetInforme,
                                                    ((OrigenDatosBD) informe.getOrigenDatos()).getSentenciaSQL(),
                                                    ((OrigenDatosBD) informe.getOrigenDatos()).getValoresParametros(),
                                                    ((OrigenDatosBD) informe.getOrigenDatos()).getSentenciaJasperSQL(),
                                                    informe.getOrigenDatos().getParametros());
                }
                else
                {
                    origenDatos = informe.getOrigenDatos();
                }
                
                informe.setOrigenDatos(origenDatos);
            }
            else
            {
                 origenDatos = informe.getOrigenDatos();
            }
        }
        catch (ExcepcionTecnicaBDR etBDR)
        {
            ExcepcionFuncional ef = new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                           ControladorInformesDinamicos.class.getName(), 
                                                           "aniadirDatos()", 
                                                           args,
                                                           etBDR, 
                                                           "Ocurrió un problema con la base de datos.");

            // The database exception is attached under this key so that callers can tell a failed
            // or empty query apart from other functional errors. The same key is used in
            // completarTablaInformeFromSQL.
            ef.propagarDatoAdicional("fracc-excepcion-no-hay-datos-consulta-informe", etBDR);
            throw ef;
        }
        catch (ExcepcionTecnicaJNDI etJNDI)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "aniadirDatos()",
                                         args,
                                         etJNDI,
                                         "Ocurrió un problema al recuperar el datasource a través de JNDI");
        }
        catch (ExcepcionTecnicaAccesoRecursos etAR)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "aniadirDatos()",
                                         args,
                                         etAR,
                                         "Ocurrió un problema al acceder al fichero de configuración de FRACC para obtener los datos necesarios para acceder a los datos");
        }
        
        // Utilizar el literal correspondiente al locale aplicable
        Locale localeAplicable = this.informe.getLocale();
        ResourceBundle bundle = ResourceBundle.getBundle(BASENAME_BUNDLE_INFORMES, localeAplicable);
        
        // Añadir el parámetro del bundle de recursos para JasperReports
        informe.getOrigenDatos().getParametros().put("REPORT_RESOURCE_BUNDLE", bundle);
        // REPORT_RESOURCE_BUNDLE and REPORT_LOCALE are built-in JasperReports parameter names, so
        // templates resolve their $R{} keys and formatting with the informe's locale. These
        // entries are written into the origin's own parameter map, so they stay there after this
        // call.
        informe.getOrigenDatos().getParametros().put("REPORT_LOCALE", localeAplicable);
        // FECHA_EJECUCION is reset to the current instant on every fill, so a second generation
        // from the same controller shows a new execution time.
        informe.getOrigenDatos().getParametros().put("FECHA_EJECUCION", new Date());
        
        Traza.debug("FRACC.GIN", ControladorInformesDinamicos.class, "aniadirDatos()",
                    new StringBuilder("El informe a generar usará el bundle ").append(BASENAME_BUNDLE_INFORMES)
                             .append(" y el LOCALE ").append(localeAplicable).toString());
        
        try
        {            
            
            if (informe.isProcesablePorJasperReports())
            {
                // These casts make a report of the wrong kind fail with ClassCastException before
                // any filling starts. A JasperReport is expected when the informe is processable
                // by JasperReports, and a DynamicReport otherwise.
                @SuppressWarnings("unused")
                JasperReport jasperReport = (JasperReport) report;
            }
            else
            {
                @SuppressWarnings("unused")
                DynamicReport dynamicReport = (DynamicReport) report;
            }
                        
            Traza.debug("FRACC.GIN", ControladorInformesDinamicos.class, "aniadirDatos()", "Jasper Reports va a iniciar la ejecución del informe.");

            if (informe.isProcesablePorJasperReports())
            {
                // When a Jasper SQL sentence exists, the report is filled from the result set the
                // DAO already opened. Without one, the branch below passes a live connection and
                // lets the compiled template run its own query.
                if ((informe.getOrigenDatos() instanceof OrigenDatosBD) &&
                     (((OrigenDatosBD) informe.getOrigenDatos()).getSentenciaJasperSQL() != null))
                {
                    jasperPrint = JasperFillManager.fillReport((JasperReport) report,
                                                               informe.getOrigenDatos().getParametros(),
                                                               origenDatos.getJRDataSource());
                }
                else if (informe.isProcesablePorJasperReports() &&
                         (informe.getOrigenDatos() instanceof OrigenDatosBD) &&
                         (((OrigenDatosBD) informe.getOrigenDatos()).getSentenciaJasperSQL() == null))
                {
                    jasperPrint = JasperFillManager.fillReport((JasperReport) report,
                                                               informe.getOrigenDatos().getParametros(),
                                                               dao.getConnection());
                }
                else
                {
                    jasperPrint = JasperFillManager.fillReport((JasperReport) report,
                                                               informe.getOrigenDatos().getParametros(),
                                                               origenDatos.getJRDataSource());                    
                }
            }
            else
            {
                
                // For DynamicJasper a Jasper SQL sentence is embedded in the report as a "sql"
                // DJQuery. This happens before generateJasperPrint, which is given the origin's
                // data source as well.
                if ((informe.getOrigenDatos() instanceof OrigenDatosBD) &&
                     (((OrigenDatosBD) informe.getOrigenDatos()).getSentenciaJasperSQL() != null))
                {
                    ((DynamicReport) report).setQuery(new DJQuery(((OrigenDatosBD) informe.getOrigenDatos()).getSentenciaJasperSQL().toString(), "sql"));
                }
                
                jasperPrint = DynamicJasperHelper.generateJasperPrint((DynamicReport) report, 
                                                                      new ClassicLayoutManager(), 
                                                                      origenDatos.getJRDataSource(),
                                                                      informe.getOrigenDatos().getParametros());
            }

            Traza.debug("FRACC.GIN", ControladorInformesDinamicos.class, "aniadirDatos()", "Jasper Reports ha finalizado la ejecución del informe.");

            // A successful fill drops the JR data source along with the DAO. Because the block
            // above only runs a query while getJRDataSource() is null, clearing it makes the next
            // generation from this controller open a fresh result set instead of reusing one that
            // has already been read to the end.
            if (dao != null)
            {
                dao.liberarRecursos();
                ((OrigenDatos) origenDatos).setJrDataSource(null);
            }
        }
        catch (JRException jrEx)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "aniadirDatos()", 
                                         args,
                                         jrEx,
                                         "JasperReports propagó un error al generar el informe.");
        }
        }
        finally
        {
            if (dao != null)
            {
                dao.liberarRecursos();
            }
        }
        
        return jasperPrint;
    }
    
    
    
    /**
     * Método encargado de exportar un JasperPrint existente a un formato determinado
     * 
     * @param informeRelleno -> informe ya rellenado que se va a exportar
     * @param formato        -> identificador del formato en que se quiere obtener el informe
     * @param rutaYNombreInformeResultante -> nombre y ruta en que se quiere almacenar el informe destino
     * 
     * @throws ExcepcionFuncional 
     */
    private void exportarJrXml(JasperPrint informeRelleno, int formato, String rutaYNombreInformeResultante)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "exportarJrXml()";
        Object[] args = 
        {
         informeRelleno, formato, rutaYNombreInformeResultante
        };
        
        File ficheroResultante = null;

        try
        {
            ficheroResultante = new File(rutaYNombreInformeResultante);
        
            FormatoFichero formatoFichero = FormatoFichero.get(formato);
            JRExporter exportador;
            
            switch (formatoFichero)
            {
                case CSV:
                    exportador = new JRCsvExporter();
                    String delimitadorCamposCSV = getDelimitadorCamposCSV();
                    // The CSV delimiter comes from configuration, with ";" used when the setting
                    // is missing or cannot be read.
                    exportador.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, delimitadorCamposCSV);
                    break;
    
                case HTML:
                    exportador = new JRHtmlExporter();
                    exportador.setParameter(JRHtmlExporterParameter.BETWEEN_PAGES_HTML, "<br style='page-break-before:always;'>");
                    // HTML images go into a folder next to the output named "img" plus the file
                    // name. "out/informe.html" puts its images in "out/imginforme.html", and the
                    // URI is that same path with a trailing "/".
                    exportador.setParameter(JRHtmlExporterParameter.IMAGES_DIR, new File(ficheroResultante.getParent().toString() + "/img" + ficheroResultante.getName()));
                    exportador.setParameter(JRHtmlExporterParameter.IMAGES_DIR_NAME, ficheroResultante.getParent() + "/img" + ficheroResultante.getName());
                    exportador.setParameter(JRHtmlExporterParameter.IMAGES_URI, ficheroResultante.getParent() + "/img" + ficheroResultante.getName() + "/");
                    exportador.setParameter(JRHtmlExporterParameter.IS_OUTPUT_IMAGES_TO_DIR, Boolean.TRUE);
                    exportador.setParameter(JRHtmlExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                    exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.TRUE);
                    exportador.setParameter(JRHtmlExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.TRUE);
                    break;
    
                case PDF:
                    exportador = new JRPdfExporter();
                    exportador.setParameter(JRPdfExporterParameter.FORCE_LINEBREAK_POLICY, Boolean.TRUE);
                    break;
        
                case RTF:
                    exportador = new JRRtfExporter();
                    break;
    
                case XLS:
                    exportador = new JExcelApiExporter();
                    exportador.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
                    exportador.setParameter(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                    exportador.setParameter(JRXlsAbstractExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
                    exportador.setParameter(JRXlsAbstractExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
                    exportador.setParameter(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
                    exportador.setParameter(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                    // Every sheet gets the same title from getTituloHojaXLS. This can throw
                    // ExcepcionTecnicaAccesoRecursos, which the generic catch below wraps.
                    exportador.setParameter(JRXlsAbstractExporterParameter.SHEET_NAMES, new String[] { getTituloHojaXLS() });
                    exportador.setParameter(JRXlsAbstractExporterParameter.IS_COLLAPSE_ROW_SPAN, Boolean.TRUE);
                    exportador.setParameter(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                    // 65000 rows per sheet keeps each sheet under the 65536-row limit of the XLS
                    // format. Rows beyond that start a new sheet.
                    exportador.setParameter(JRXlsAbstractExporterParameter.MAXIMUM_ROWS_PER_SHEET, 65000);
                    break;
    
                case XML:
                    exportador = new JRXmlExporter();
                    break;
    
                default:
                    throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                 ControladorInformesDinamicos.class.getName(), 
                                                 "exportarJrXml()", 
                                                 args,
                                                 "Formato no reconocido.");
            }
            
            exportador.setParameter(JRExporterParameter.JASPER_PRINT, informeRelleno);
            // The windows-1252 encoding applies to every file format chosen above, including the
            // CSV, HTML and XML outputs.
            exportador.setParameter(JRExporterParameter.CHARACTER_ENCODING, "windows-1252");
            exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, ficheroResultante.toString());
            exportador.exportReport();
        }
        catch (JRException jrEx)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "exportarJrXml()", 
                                         args,
                                         jrEx,
                                         "Se produjo un error al utilizar el componente de generación de informes (JasperReports)");
        }
        catch (JRRuntimeException jrREx)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "exportarJrXml()", 
                                         args,
                                         jrREx,
                                         "Se produjo un error al utilizar el componente de generación de informes (JasperReports)");
        }
        catch (Exception e)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "exportarJrXml()", 
                                         args,
                                         e,
                                         "Se produjo un error no controlado durante la generación de informes (JasperReports)");
        }
    }
    
    
    
    /**
     * En este método se configurará el objeto que servirá para parametrizar el delimitador de campos para los
     * informes que se generen en formato CSV.
     * 
     * @return delimitador de campos para el informe CSV
     */
    public static String getDelimitadorCamposCSV()
    {
        // Valor por defecto
        String delimitadorCamposCSVPorDefecto = ";";
        // Only a null value falls back to ";". A property that is present but empty is returned as
        // it is.
        String delimitadorCamposCSV = null;

        try
        {
            delimitadorCamposCSV = FraccConfigProperties.getDato("informes.jasperreports", "csv.delimitador.campos");
        }
        catch (ExcepcionTecnicaAccesoRecursos e)
        {
            Traza.warn("FRACC.GIN", ControladorInformesDinamicos.class, "getDelimitadorCamposCSV()",
                       "Falló la lectura de la propiedad configuradas, por lo que utilizaremos el delimitador por defecto", e);
        }
        
        if (delimitadorCamposCSV == null)
        {
            delimitadorCamposCSV = delimitadorCamposCSVPorDefecto;
        }
        
        return delimitadorCamposCSV;
    }



    /**
     * Método encargado de exportar un JasperPrint existente a un formato determinado
     * y obtener el resultado en un byte array (de forma que se pueda almacenar en
     * memoria) en lugar de escribirlo a disco duro (a diferencia del método que
     * exporta a fichero)<br>
     * 
     * @param informeRelleno -> informe ya rellenado que se va a exportar
     * @param formato        -> identificador del formato en que se quiere obtener el
     *                          informe
     * @throws ExcepcionFuncional 
     *                          
     * @return OutputStream con el documento correspondiente en el formato solicitado
     */
    private OutputStream exportarJrXml(JasperPrint informeRelleno, int formato)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "exportarJrXml()";
        Object[] args = 
        {
         informeRelleno, formato
        };
        
        // The stream export only sets the output target, plus the PDF and XLS flags shown. The CSV
        // delimiter, the encoding, the HTML image settings and the XLS row limit used for files
        // are not applied here, so exporter defaults govern them.
        ByteArrayOutputStream streamInformeResultante = new ByteArrayOutputStream();
        FormatoFichero formatoFichero = FormatoFichero.get(formato);
        
        try
        {
            switch (formatoFichero)
            {
                case CSV:
                    JRCsvExporter exportadorCSV = new JRCsvExporter();
                    exportadorCSV.setParameter(JRExporterParameter.JASPER_PRINT, informeRelleno);
                    exportadorCSV.setParameter(JRExporterParameter.OUTPUT_STREAM, streamInformeResultante);
                    exportadorCSV.exportReport();
                    break;
    
                case HTML:
                    JRHtmlExporter exportadorHTML = new JRHtmlExporter();
                    exportadorHTML.setParameter(JRExporterParameter.JASPER_PRINT, informeRelleno);
                    exportadorHTML.setParameter(JRExporterParameter.OUTPUT_STREAM, streamInformeResultante);
                    exportadorHTML.exportReport();
                    break;
    
                case PDF:
                    JRPdfExporter exportadorPDF = new JRPdfExporter();
                    exportadorPDF.setParameter(JRExporterParameter.JASPER_PRINT, informeRelleno);
                    exportadorPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, streamInformeResultante);
                    exportadorPDF.setParameter(JRPdfExporterParameter.FORCE_LINEBREAK_POLICY, Boolean.TRUE);
                    exportadorPDF.exportReport();
                    break;
        
                case RTF:
                    JRRtfExporter exportadorRTF = new JRRtfExporter();
                    exportadorRTF.setParameter(JRExporterParameter.JASPER_PRINT, informeRelleno);
                    exportadorRTF.setParameter(JRExporterParameter.OUTPUT_STREAM, streamInformeResultante);
                    exportadorRTF.exportReport();
                    break;
    
                case XLS:
                    JExcelApiExporter exportadorXLS = new JExcelApiExporter();
                    exportadorXLS.setParameter(JRExporterParameter.JASPER_PRINT, informeRelleno);
                    exportadorXLS.setParameter(JRExporterParameter.OUTPUT_STREAM, streamInformeResultante);
                    exportadorXLS.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
                    exportadorXLS.setParameter(JRXlsAbstractExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
                    exportadorXLS.setParameter(JRXlsAbstractExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
                    exportadorXLS.setParameter(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
                    exportadorXLS.setParameter(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                    exportadorXLS.setParameter(JRXlsAbstractExporterParameter.SHEET_NAMES, new String[] { getTituloHojaXLS() });
                    exportadorXLS.setParameter(JRXlsAbstractExporterParameter.IS_COLLAPSE_ROW_SPAN, Boolean.TRUE);
                    exportadorXLS.exportReport();
                    break;
    
                case XML:
                    // XML goes through JasperExportManager rather than an exporter object, and it
                    // produces the same XML export directly onto the stream.
                    JasperExportManager.exportReportToXmlStream(informeRelleno, streamInformeResultante);
                    break;
    
                default:
                    throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                 ControladorInformesDinamicos.class.getName(), 
                                                 "exportarJrXml()", 
                                                 args,
                                                 "Formato no reconocido.");
            }
            
            // The result is a ByteArrayOutputStream held in memory, and callers can cast it to
            // read the bytes. Nothing is written to disk.
            return streamInformeResultante;
        }
        catch (JRException jrEx)
        {
            StringBuilder info = new StringBuilder("JasperReports propagó un error al exportar al formato ").append(traducirFormatoInforme(formato));
            
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "exportarJrXml()", 
                                         args,
                                         jrEx,
                                         info.toString());
        }
        catch (Exception e)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "exportarJrXml()", 
                                         args,
                                         e,
                                         "Se produjo un error no controlado durante la generación de informes (JasperReports)");
        }
    }
    
    
    
    /**
     * Método que obtiene el valor del título que se le asignará a la pestaña donde se alojará el informe
     * impreso en formato XLS
     * 
     * En el caso de no poder obtenerlo de las propiedades del informe, se utilizará un prefijo traducido
     * seguido del nombre de la aplicación actual
     * 
     * @return String con el nombre de la pestaña del XLS del informe
     *         
     * @throws ExcepcionTecnicaAccesoRecursos 
     */
    private String getTituloHojaXLS()
      throws ExcepcionTecnicaAccesoRecursos
    {
        // A non-empty title is cut to its first 30 characters, so a 40-character title keeps only
        // 30, under the 31-character sheet name limit of Excel. Otherwise a translated prefix, a
        // space and the configured "APLICACION" parameter are used.
        String tituloHoja = null;
        
        // Si se ha informado un título para el informe, se utilizará ese
        if ((informe.getTitulo() != null) && (informe.getTitulo().getLiteral() != null) && 
             (!"".equals(informe.getTitulo().getLiteral())))
        {
            // El título se limita a 30 caracteres
            tituloHoja = informe.getTitulo().getLiteral().substring(0, informe.getTitulo().getLiteral().length() > 30 ? 30 : informe.getTitulo().getLiteral().length());
        }
        else
        {
            // En otro caso se usa el prefijo traducido seguido del nombre de la aplicación
            tituloHoja = new StringBuilder(TagHelper.getMessageSource().getMessage("fracc.clases.ControladorInformesDinamicos.prefijoTituloHojaExportacionXLS",
                                                                                   null, null, LocaleHelper.getLocaleAplicable()))
                                              .append(" ")
                                              .append(ComponenteConfiguracion.getInstancia().getParametro("APLICACION"))
                                              .toString();
        }
        
        return tituloHoja;
    }

    
    
    /**
     * Método que genera un informe dinámicamente en base al objeto Informe proporcionado en el constructor de
     * la clase
     * 
     * @return DynamicReport
     * @throws ExcepcionFuncional 
     */
    private DynamicReport construirInforme()
      throws ExcepcionFuncional
    {
        // The 20-point margins set here are provisional. setValoresPagina runs right after and
        // overwrites them with the page's own margins, so the page values win.
        inicializarReportBuilder(20);
                
        // Si se ha indicado plantilla de origen para el informe, se incluirá en la construcción del informe
        if (informe.getPlantillaOrigen() != null)
        {
            reportBuilder.setTemplateFile(informe.getPlantillaOrigen().getRutaYNombre());
        }
        
        setValoresPagina(informe, reportBuilder);
        
        // Si estamos produciendo un CSV, no aniadiremos la imagen, los títulos ni las cabeceras/pies
        if (!(FicheroResultante.FORMATO__CSV.equals(informe.getFicheroResultante().getFormato())))
        {
            // This step reads informe.getFicheroResultante(), so a FicheroResultante with a format
            // must be set before a DynamicJasper build. For CSV, the image, title, subtitle and
            // auto texts are left out.
            aniadirImagen(informe, reportBuilder);
            aniadirTituloSubtitulo(informe, reportBuilder);
            aniadirAutotextos(informe, reportBuilder);
        }
        
        // En caso de que se hayan establecido columnas para el informe, se aplicarán
        if ((informe.getTabla() != null) && (informe.getTabla().getColumnas() != null) && 
            (informe.getTabla().getNumColumnasMostrables() > 0))
        {
            // The totals step runs before the columns are added, because aniadirColumnas reads the
            // operations and style it sets on each column.
            Estilo estiloOperacionesTotalizadoras = procesarOperacionesTotalizadoras(informe, reportBuilder);
            aniadirColumnas(informe, reportBuilder, estiloOperacionesTotalizadoras);
        }
        
        pintarFilasImpares(informe, reportBuilder);
        
        // Si el formato a generar es CSV o XLS no hará falta que el informe se pagine
        if (informe.getFicheroResultante().getFormato().equals(traducirFormatoInforme(FicheroResultante.FORMATO_CSV))
                || informe.getFicheroResultante().getFormato().equals(traducirFormatoInforme(FicheroResultante.FORMATO_XLS)))
        {
            // CSV and XLS outputs are produced without pagination, so page headers and breaks do
            // not repeat inside the data.
            reportBuilder.setIgnorePagination(true);
        }
        
        // From this point construirInformeYAniadirDatos reuses the stored DynamicReport. Later
        // changes to the informe's layout do not reach a report that has already been built.
        informeYaConstruido = Boolean.TRUE;
        
        return reportBuilder.build();
    }

    
    
    /**
     * Writes one line per column, each preceded by Traza.RETORNO_CARRO. It needs a table that has
     * columns.
     */
    public String getTrazaColumnas()
    {
        StringBuilder sb = new StringBuilder("");
        
        for (Map.Entry<String, Columna> entradaColumna : informe.getTabla().getColumnas().entrySet())
        {
            sb.append(Traza.RETORNO_CARRO).append(entradaColumna.getKey()).append(" -> ").append(entradaColumna.getValue().toString());
        }
        
        return sb.toString();
    }
    
    
    
    
    /**
     * Método que se encarga de procesar el tipo de datos de la columna informada y establecer el formato más
     * adecuado en base a la información obtenida
     * 
     * @param columna
     * 
     * @return
     */
    private static String procesarPatrones(Columna columna)
    {
        String patron = "{0}";
        
        // A pattern set on the column's detail style always wins over the type default.
        // "###,##0.00" shows 1234.5 as 1,234.50, with separators following the report locale.
        if ((columna.getEstiloDetalleColumna() != null) && (columna.getEstiloDetalleColumna().getPatronDato() != null))
        {
            // Si se ha proporcionado un patrón, se utilizará el mismo en la columna
            patron = columna.getEstiloDetalleColumna().getPatronDato();
        }
        else
        {
            switch (columna.getTipoDato().getTipo())
            {
                case TipoDatoColumna.TIPO_NUMERICO:
                    patron = "###,##0.00";
                    break;
                    
                case TipoDatoColumna.TIPO_NUMERICO_ENTERO:
                    patron = "###,###";
                    break;
                    
                case TipoDatoColumna.TIPO_NUMERICO_DECIMAL:
                case TipoDatoColumna.TIPO_IMPORTE:
                    patron = "###,##0.00";
                    break;
                    
                case TipoDatoColumna.TIPO_CADENA_TEXTO_VARIABLE:
                case TipoDatoColumna.TIPO_CADENA_TEXTO_FIJO:
                    patron = "{0}";
                    break;
                    
                case TipoDatoColumna.TIPO_FECHA:
                    patron = "dd/MM/yyyy";
                    break;
                    
                case TipoDatoColumna.TIPO_TIMESTAMP:
                    patron = "dd/MM/yyyy H:mm";
                    break;
        
                default:
                    // Type codes that are not listed keep the plain placeholder "{0}".
                    patron = "{0}";
            }
        }
        
        return patron;
    }
    
    
    
    /**
     * Método que establece el tamaño de la página y la orientación horizontal o vertical a la misma
     * 
     * Si el informe no dispone de página se toma el tamaño de página A4 horizontal.
     *
     * @param informe
     * @param reportBuilder
     */
    private static void setValoresPagina(Informe informe, FastReportBuilder reportBuilder)
    {
        if (informe.getPagina() == null)
        {
            informe.setPagina(Pagina.getPaginaA4Horizontal());
        }
                
        reportBuilder.setPageSizeAndOrientation(informe.getPagina().getPage());
        reportBuilder.setMargins(informe.getPagina().getMargenSuperior(),
                                 informe.getPagina().getMargenDerecho(),
                                 informe.getPagina().getMargenInferior(),
                                 informe.getPagina().getMargenIzquierdo());
    }

    
    
    /**
     * Método que aniade la imagen indicada con el tamaño y alineación establecidos si procede
     * 
     * @param informe
     * @param reportBuilder
     * @throws ExcepcionFuncional 
     */
    private static void aniadirImagen(Informe informe, FastReportBuilder reportBuilder)
      throws ExcepcionFuncional
    {
        // Informes generated from the query component never get an image. Otherwise the image is
        // added both as the first-page banner and as the banner on every page.
        if (!informe.isGeneradoDesdeComponenteConsultas() && (informe.getImagen() != null) && (informe.getImagen().getFicheroImagen() != null))
        {
            StringBuilder rutaImagen = new StringBuilder(DJHelper.getRuta(DJHelper.RUTA_IMAGENES))
                                      .append(informe.getImagen().getFicheroImagenConSubruta());
            
            reportBuilder.addFirstPageImageBanner(rutaImagen.toString(),
                                                  informe.getImagen().getAncho(),
                                                  informe.getImagen().getAlto(),
                                                  informe.getImagen().getAlineacion())
                         .addImageBanner(rutaImagen.toString(),
                                         informe.getImagen().getAncho(),
                                         informe.getImagen().getAlto(),
                                         informe.getImagen().getAlineacion());
        }
    }
    
    
    
    /**
     * Método que aniade el título y/o el subtítulo si procede
     * 
     * @param informe
     * @param reportBuilder
     */
    private void aniadirTituloSubtitulo(Informe informe, FastReportBuilder reportBuilder)
    {
        if ((informe.getTitulo() != null) && (informe.getTitulo().getLiteral() != null))
        {
            // The title falls back to style type 1 and the subtitle to type 2 when no style or
            // only default formats are given. Heights are measured against the usable page width.
            Estilo estiloTitulo = getEstiloAplicable(informe.getTitulo().getEstilo(), 1);
            reportBuilder.setTitle(informe.getTitulo().getLiteral())
                         .setTitleStyle(estiloTitulo.getStyle())
                         .setTitleHeight(DJHelper.getAltoSegunEstilo(informe.getTitulo().getLiteral(),
                                                                     estiloTitulo, 
                                                                     informe.getPagina().getAnchoSinMargenes()));
        }
        
        if ((informe.getSubtitulo() != null) && (informe.getSubtitulo().getLiteral() != null))
        {
            Estilo estiloSubtitulo = getEstiloAplicable(informe.getSubtitulo().getEstilo(), 2);
            
            reportBuilder.setSubtitle(informe.getSubtitulo().getLiteral())
                         .setSubtitleStyle(estiloSubtitulo.getStyle())
                         .setSubtitleHeight(DJHelper.getAltoSegunEstilo(informe.getSubtitulo().getLiteral(),
                                                                        estiloSubtitulo,
                                                                        informe.getPagina().getAnchoSinMargenes()));
        }
    }

    
    
    /**
     * Método que aniade todos los autotextos contenidos en el informe.
     * 
     * @param informe
     * @param reportBuilder
     */
    private static void aniadirAutotextos(Informe informe, FastReportBuilder reportBuilder)
    {
        // An empty login is used when there is no user in the context.
        String usuario = (ContextoFraccHelper.getUsuario() != null ? ContextoFraccHelper.getUsuario().getLogin() : "");
        
        for (Cabecera cabecera : informe.getCabeceras())
        {
            if (cabecera.getEstilo() == null)
            {
                // The default style is written back onto the informe's header, so the informe
                // keeps it after this call.
                cabecera.setEstilo(Estilo.ESTILO_CABECERA_INFORME_POR_DEFECTO);
            }
            
            // Autotexto de tipo usuario
            if (cabecera.getTipo() == AutoTexto.TIPO_ID_USUARIO)
            {
                // The user's login replaces the header's literal on the informe itself, so every
                // build overwrites it again.
                cabecera.setLiteral(usuario);
            }
            
            // Headers are added before footers, each in the order the informe's collections return
            // them.
            reportBuilder.addAutoText(cabecera.getAutoText());
        }
    
        for (Pie pie : informe.getPies())
        {
            if (pie.getEstilo() == null)
            {
                pie.setEstilo(Estilo.ESTILO_PIE_INFORME_POR_DEFECTO);
            }
            
            if (pie.getTipo() == AutoTexto.TIPO_ID_USUARIO)
            {
                pie.setLiteral(usuario);
            }
            
            reportBuilder.addAutoText(pie.getAutoText());
        }
    }
    
    
    
    /**
     * Método que procesa la información obtenida sobre las operaciones totalizadoras existentes en el informe
     * y aplica los totales en base a esta información
     * 
     * @param informe
     * @param reportBuilder
     */
    private Estilo procesarOperacionesTotalizadoras(Informe informe, FastReportBuilder reportBuilder)
    {
        Estilo estiloOperacionesTotalizadoras = Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO;
        Boolean hayTotalizaciones = informe.getTabla().hayOperacionesTotalizadoras();
        
        // Amount columns get SUMA under either flag. Numeric columns of the NUMERICO,
        // NUMERICO_DECIMAL and NUMERICO_ENTERO types get it only when all numerics are to be
        // totalled. Setting SUMA overwrites any operation the column already had.
        if (informe.getTotalizacionTodosLosImportes() || informe.getTotalizacionTodosLosNumericos())
        {
            for (Map.Entry<String, Columna> entradaColumnas : informe.getTabla().getColumnas().entrySet())
            {
                if (informe.getTotalizacionTodosLosImportes() && entradaColumnas.getValue().getTipoDato().equals(TipoDatoColumna.IMPORTE))
                {
                    entradaColumnas.getValue().setOperacionTotalizadora(OperacionTotalizadora.SUMA);
                    hayTotalizaciones = Boolean.TRUE;
                }
                
                if (informe.getTotalizacionTodosLosNumericos() &&
                   (entradaColumnas.getValue().getTipoDato().equals(TipoDatoColumna.IMPORTE) ||
                    entradaColumnas.getValue().getTipoDato().equals(TipoDatoColumna.NUMERICO)   ||
                    entradaColumnas.getValue().getTipoDato().equals(TipoDatoColumna.NUMERICO_DECIMAL) ||
                    entradaColumnas.getValue().getTipoDato().equals(TipoDatoColumna.NUMERICO_ENTERO)))
                {
                    entradaColumnas.getValue().setOperacionTotalizadora(OperacionTotalizadora.SUMA);
                    hayTotalizaciones = Boolean.TRUE;
                }
            }
        }
        else if (informe.getRecuentoRegistros())
        {
            // Si se ha solicitado el recuento de registros, se aplicará la operación recuento a la primera columna
            informe.getTabla().getColumnas().entrySet().iterator().next().getValue().setOperacionTotalizadora(OperacionTotalizadora.RECUENTO);
            // The record count only applies when neither "total all" flag is set. It goes on the
            // first column in the map's iteration order.
            hayTotalizaciones = Boolean.TRUE;
        }

        if (hayTotalizaciones)
        {
            String leyenda = "";
            
            // Operación totalizadora común a todas las columnas, si la hay
            OperacionTotalizadora operacionTotalizadoraHomogenea = 
                    (OperacionTotalizadora) DJHelper.getObjetoHomogeneo(informe.getTabla().getColumnas(),
                                                                        121,
                                                                        OperacionTotalizadora.NINGUNA);
            
            // A shared operation across the columns gives a translated legend for that operation.
            // Failing that, the table's own legend literal is used, and failing that, the generic
            // translated legend.
            if (operacionTotalizadoraHomogenea != null)
            {
                leyenda = TagHelper.getMessageSource().getMessage(Constantes.CLAVES_PARA_TRADUCCION.get(OperacionTotalizadora.getNombreOperacion(operacionTotalizadoraHomogenea)),
                                                                  null, null, LocaleHelper.getLocaleAplicable());
            }
            else if (informe.getTabla().getLeyendaOperacionesTotalizadoras() != null)
            {
                leyenda = informe.getTabla().getLeyendaOperacionesTotalizadoras().getLiteral();
            }
            else
            {
                leyenda = TagHelper.getMessageSource().getMessage("fracc.clases.ControladorInformesDinamicos.leyendaOperacionTotalizadora",
                                                                  null, null, LocaleHelper.getLocaleAplicable());
            }
            
            // Style precedence for totals runs in this order: a style shared by all columns, then
            // the legend's style resolved through getEstiloAplicable with type 8, then the default
            // totals style.
            estiloOperacionesTotalizadoras = (Estilo) DJHelper.getObjetoHomogeneo(informe.getTabla().getColumnas(), 300);
            
            if ((estiloOperacionesTotalizadoras == null) && (informe.getTabla().getLeyendaOperacionesTotalizadoras() != null))
            {
                estiloOperacionesTotalizadoras = getEstiloAplicable(informe.getTabla().getLeyendaOperacionesTotalizadoras().getEstilo(), 8);
            }
            else if ((estiloOperacionesTotalizadoras == null) && (informe.getTabla().getLeyendaOperacionesTotalizadoras() == null))
            {
                estiloOperacionesTotalizadoras = Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO;
            }
            
            // The grand total legend is only set when the first column has no total of its own.
            // Otherwise it is blanked, so it does not compete with that column's value in the
            // footer.
            if (informe.getTabla().getColumnas().entrySet().iterator().next().getValue().getOperacionTotalizadora().equals(OperacionTotalizadora.NINGUNA))
            {
                reportBuilder.setGrandTotalLegend(leyenda);
                reportBuilder.setGrandTotalLegendStyle(estiloOperacionesTotalizadoras.getStyle());
            }
            else
            {
                reportBuilder.setGrandTotalLegend("");
            }
            
            // Footer height is twice the height of one "M" line in the totals style at width 100.
            // For example, a single-line height of 15 gives a footer of 30.
            reportBuilder.setGlobalFooterVariableHeight(DJHelper.getAltoSegunEstilo("M", estiloOperacionesTotalizadoras, 100).intValue()
                                                                  * 2);
        }
        
        return estiloOperacionesTotalizadoras;
    }

    
    
    /**
     * Método que procesa toda la información disponible sobre las columnas del informe y las añade al objeto
     * DynamicReport
     * 
     * @param informe
     * @param reportBuilder
     */
    private void aniadirColumnas(Informe informe, FastReportBuilder reportBuilder, Estilo estiloOperacionesTotalizadoras)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "aniadirColumnas()";
        
        try
        {
            for (Map.Entry<String, Columna> entradaColumnas : informe.getTabla().getColumnasMostrables().entrySet())
            {
                String nombreCampoEnBD = entradaColumnas.getKey();     // Nombre en origen de datos
                Columna columna = entradaColumnas.getValue();
                
                // Header height is only measured while it still holds its starting value of 30.
                // Once one column raises it, the remaining columns are not measured. If
                // validarAltoInforme already raised it in the constructor, none are measured here.
                if (altoCabeceraColumnas == 30)
                {
                    altoCabeceraColumnas = getAltoCabeceraColumnas(columna, columna.getEstiloCabeceraColumna(), altoCabeceraColumnas);
                }
                
                String patron = procesarPatrones(columna);
                ColumnBuilder cb = ColumnBuilder.getNew();
                
                // Las fechas ('F') y fechas/hora ('R') del MetaModelo se formatean mediante expresiones
                if (('F' == columna.getTipoDatoME()) || ('R' == columna.getTipoDatoME()))
                {
                	// MetaModelo dates ('F') and date-times ('R') arrive as strings. They are
                	// shown through FormateaFechaExpression, and the calculation expression
                	// returns the raw field, so totals do not work on the formatted text.
                	CustomExpression ce;

                    try
                    {
                        String formato = columna.getEstiloDetalleColumna().getPatronDato();
                    	ce = new FormateaFechaExpression(nombreCampoEnBD, columna.getTipoDatoME(), formato);
                    }
                    catch (ExcepcionTecnica et)
                    {
                        throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                     ControladorInformesDinamicos.class.getName(), 
                                                     "aniadirColumnas()", 
                                                     et, 
                                                     "Ocurrió un problema al añadir alguna columna al informe.");
                    }

                    cb.setCustomExpression(ce);

                    try
                    {
                        cb.setCustomExpressionForCalculation(new EstableceNombreColumna(nombreCampoEnBD));
                    }
                    catch (ExcepcionTecnica et)
                    {
                        throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                                     ControladorInformesDinamicos.class.getName(), 
                                                     "aniadirColumnas()", 
                                                     et, 
                                                     "Ocurrió un problema al añadir alguna columna al informe.");
                    }
                }
                else
                {
                    // Every other column binds directly to the field with the same name as its
                    // key, typed by the Java class of its TipoDatoColumna.
                    cb.setColumnProperty(nombreCampoEnBD, columna.getTipoDato().getClase().getName());
                }
                
                cb.setTitle(columna.getTextoCabeceraColumna().getLiteral())
                  .setWidth(columna.getAnchoPuntos())
                  .setHeaderStyle(columna.getEstiloCabeceraColumna().getStyle())
                  .setStyle(columna.getEstiloDetalleColumna().getStyle())
                  .setPattern(patron)
                  .setFixedWidth(columna.isAnchoAjustableALongitudDato());
                
                AbstractColumn col = cb.build();
                // The column is named after the data-source key so that global footer variables
                // and fields refer to the same name.
                col.setName(nombreCampoEnBD);
                
                // Si se aplican operaciones totalizadoras y la columna en cuestión está marcada para ser totalizada
                if (informe.getTabla().hayOperacionesTotalizadoras() &&
                      !(OperacionTotalizadora.NINGUNA.equals(columna.getOperacionTotalizadora())))
                {
                    // A column without its own totals style receives the shared one. When no
                    // shared style was passed, the column is given the default totals style
                    // whether or not it had one.
                    if ((columna.getEstiloOperacionTotalizadora() == null) && (estiloOperacionesTotalizadoras != null))
                    {
                        columna.setEstiloOperacionTotalizadora(estiloOperacionesTotalizadoras);
                    }
                    else if (estiloOperacionesTotalizadoras == null)
                    {
                        columna.setEstiloOperacionTotalizadora(Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);
                    }
                    
                    // The totals pattern is chosen from the operation's value. Cases 3 to 5 reuse
                    // the detail column's pattern, so the total is shown like the cell values. The
                    // other listed cases force a fixed numeric pattern.
                    switch (columna.getOperacionTotalizadora().getValor())
                    {
                        case 0:
                            columna.getEstiloOperacionTotalizadora().setPatronDato("###,##0.00");
                            break;
                            
                        case 1:
                        case 2:
                            columna.getEstiloOperacionTotalizadora().setPatronDato("###,###");
                            break;
                        
                        case 3:
                        case 4:
                        case 5:
                            columna.getEstiloOperacionTotalizadora().setPatronDato(columna.getEstiloDetalleColumna().getPatronDato());
                            break;
        
                        case 6:
                            columna.getEstiloOperacionTotalizadora().setPatronDato("###,##0.00");
                            break;
        
                        case 7:
                            // Si el patrón por defecto era "{0}", lo cambiamos por "###,###" para hacer operaciones
                            if (("{0}".equals(columna.getEstiloDetalleColumna().getPatronDato())))
                            {
                                // A detail pattern of "{0}" is a plain text placeholder, so a
                                // count total is given a grouped integer pattern instead.
                                columna.getEstiloOperacionTotalizadora().setPatronDato("###,###");
                            }
                            else
                            {
                                columna.getEstiloOperacionTotalizadora().setPatronDato(columna.getEstiloDetalleColumna().getPatronDato());    
                            }
                            break;
        
                        case 8:
                            columna.getEstiloOperacionTotalizadora().setPatronDato("###,##0.00");
                            break;
                            
                        default:
                            break;
                    }
                    
                    // Only columns marked for a total, in a table that reports having totals, get
                    // a global footer variable. The calculation comes from the operation's DJ
                    // mapping.
                    reportBuilder.addGlobalFooterVariable(col,
                                                          columna.getOperacionTotalizadora().getDjCalculation(),
                                                          columna.getEstiloOperacionTotalizadora().getStyle());
                }
                
                if (('F' == columna.getTipoDatoME()) || ('R' == columna.getTipoDatoME()))
                {
                    // The custom expression reads the value from the fields map. It can only do so
                    // if the raw field is declared on the report, here as a String.
                    reportBuilder.addField(nombreCampoEnBD, String.class.getName());
                }
                    
                reportBuilder.addColumn(col);
            }
            
            // The header height is set once, after all columns are added, so it takes the largest
            // value measured.
            reportBuilder.setHeaderHeight(altoCabeceraColumnas);
        }
        catch (ColumnBuilderException cbEx)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "aniadirColumnas()", 
                                         cbEx, 
                                         "Ocurrió un problema al añadir alguna columna al informe.");
        }
    }
    
    
    
    /**
     * Método que se encarga de establecer el color de fondo a las filas impares en caso que se haya informado
     * o de pintarlas con el estilo por defecto para las filas impares
     * 
     * @param informe
     * @param reportBuilder
     */
    private static void pintarFilasImpares(Informe informe, FastReportBuilder reportBuilder)
    {
        // With no odd-row colour at all, background printing on odd rows is turned off.
        if (informe.existeColorDeFondoFilasImpares())
        {
            reportBuilder.setPrintBackgroundOnOddRows(true);
            
            Estilo estiloFilasImpares = null;
            
            // Si se ha proporcionado un color de fondo para las filas impares, se considerará en detrimento del estilo por defecto
            if (informe.getColorDeFondoFilasImpares() != null)
            {
                // An explicit colour gives a style that has only that background set, instead of
                // the default odd-row style.
                estiloFilasImpares = new Estilo();
                estiloFilasImpares.setColorDeFondo(informe.getColorDeFondoFilasImpares());
            }
            else
            {
                estiloFilasImpares = DJHelper.clonarEstilo(Estilo.ESTILO_FILAS_IMPARES_POR_DEFECTO);
            }
            
            reportBuilder.setOddRowBackgroundStyle(estiloFilasImpares.getStyle());
        }
        else
        {
            reportBuilder.setPrintBackgroundOnOddRows(Boolean.FALSE);
        }
    }
    
    
    
    /**
     * Método que calcula el alto necesario para la cabecera de la columna informada, devolviendo el mayor
     * entre éste y el alto actual
     * 
     * Al alto calculado se le suma el doble del valor del "padding", dado que se considera éste como dos caras
     * 
     * @param columna
     * @param estiloCabeceraColumnasAplicable
     * @return
     */
    private static int getAltoCabeceraColumnas(Columna columna,
                                                     Estilo estiloCabeceraColumnasAplicable,
                                                     int altoActualCabeceraColumnas)
    {
        // Comprobamos si existe, y si no, recuperamos la fuente por defecto
        Fuente fuenteAUtilizar = estiloCabeceraColumnasAplicable.getFuente();
        
        if (fuenteAUtilizar == null)
        {
            fuenteAUtilizar = Estilo.ESTILO_CABECERA_COLUMNA_POR_DEFECTO.getFuente();
        }
        
        // Recuperamos el padding indicado, y si no existe se usa el valor por defecto
        Integer paddingAUtilizar = estiloCabeceraColumnasAplicable.getPadding();

        // With no padding set in the style, 2 is used, and it counts on both sides of the text.
        if (paddingAUtilizar == null)
        {
            paddingAUtilizar = 2;
        }
        
        // Variables auxiliares
        int anchoCaracter = FontHelper.getWidthFor(fuenteAUtilizar.getFont(), "M");
        // Line spacing is half the character height, and it is added only between lines, never
        // after the last one.
        int altoCaracter = FontHelper.getHeightFor(fuenteAUtilizar.getFont());
        int espacioEntreLineas = altoCaracter / 2;
        int anchoLiteralCabecera = FontHelper
                                     .getWidthFor(fuenteAUtilizar.getFont(),
                                                  columna.getTextoCabeceraColumna().getLiteral());
        
        // Número de líneas que ocupará el literal de la cabecera según el ancho disponible de la columna
        int numeroDeLineas = 0;
        
        // When the usable column width is narrower than one "M", the line count is based on the
        // character width, so that a very narrow or negative width does not make the divisor drop
        // below a character.
        if ((columna.getAnchoPuntos() - (paddingAUtilizar * 2)) < anchoCaracter)
        {
            // Integer division always adds one line, so a literal that exactly fills the width
            // (92/46) still counts as 3 lines.
            numeroDeLineas = (anchoLiteralCabecera / anchoCaracter) + 1;
        }
        else
        {
            numeroDeLineas = (anchoLiteralCabecera / (columna.getAnchoPuntos() - (paddingAUtilizar * 2) )) + 1;
        }
        
        // Worked example: an "M" width of 8, a character height of 12, a header literal 100 wide,
        // a column of 50 and a padding of 2. The usable width is 46, so 100/46+1 = 3 lines. The
        // height is then 3*12 + 2*6 + 2*2 = 52, and max(current, 52) is returned.
        int altoAconsejadoParaColumna = (numeroDeLineas * altoCaracter) + ((numeroDeLineas - 1) * espacioEntreLineas) + (paddingAUtilizar * 2);
        
        return ((altoActualCabeceraColumnas < altoAconsejadoParaColumna) ? altoAconsejadoParaColumna : altoActualCabeceraColumnas);
    }
    
    
    
    /**
     * Método que inicializa diferentes atributos del builder no asociadas a las características del informe
     * especificadas
     */
    private void inicializarReportBuilder(Integer margen)
    {
        // Each build starts from a new builder, so nothing set by an earlier build carries over.
        reportBuilder = new FastReportBuilder();

        // Conservar el texto completo de los elementos del informe
        reportBuilder.setProperty("net.sf.jasperreports.print.keep.full.text", "true");
        
        // Utilizar el literal correspondiente al locale aplicable
        Locale localeAplicable = this.informe.getLocale();
        reportBuilder.setReportLocale(localeAplicable);
        reportBuilder.setResourceBundle(BASENAME_BUNDLE_INFORMES);
        
        reportBuilder.setLeftMargin(margen)
                     .setRightMargin(margen)
                     .setTopMargin(margen)
                     .setBottomMargin(margen);
        
        // Detail rows are kept whole across page breaks, with one column per page at full page
        // width.
        reportBuilder.setAllowDetailSplit(false);
        reportBuilder.setColumnsPerPage(1);
        reportBuilder.setUseFullPageWidth(true);
        // The no-data text is translated with LocaleHelper.getLocaleAplicable(), while the report
        // itself uses the informe's locale set above.
        reportBuilder.setWhenNoData(TagHelper.getMessageSource().getMessage("fracc.clases.ControladorInformesDinamicos.textoSiNoHayDatos",
                                                                            null, null, LocaleHelper.getLocaleAplicable()),
                                    Estilo.ESTILO_INFORME_SIN_DATOS_POR_DEFECTO.getStyle());
    }
    
    
    
    /**
     * Permite conocer cuál es el Estilo que se debe aplicar al elemento informado
     * 
     * Si el estilo proporcionado es nulo o tiene los formatos por defecto se utilizará el estilo por defecto
     * del tipo de dato pasado como segundo parámetro (Title, Subtitle, etc...)
     * 
     * @param estiloProporcionado
     * @param tipoDato
     * 
     * @return
     */
    private Estilo getEstiloAplicable(Estilo estiloProporcionado, int tipoDato)
    {
        Estilo estiloAplicable = Estilo.crearEstiloEnBlanco();
        
        // A null style, or one with only default formats, is replaced by the default style for the
        // given type.
        if ((estiloProporcionado == null) || (estiloProporcionado.isEstiloConFormatosPorDefecto()))
        {
            estiloAplicable = (crearEstiloPorDefecto(tipoDato)).clonar();
        }
        else
        {
            estiloAplicable = estiloProporcionado.clonar();
        }

        return estiloAplicable;
    }
    
    
    
    /**
     * Método que establece el estilo por defecto a utilizar en los estilos
     * 
     * @param tipoDato
     * 
     * @return
     */
    private static Estilo crearEstiloPorDefecto(int tipoDato)
    {
        Estilo estilo = Estilo.crearEstiloEnBlanco();
        
        switch (tipoDato)
        {
            case 0:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_CABECERA_INFORME_POR_DEFECTO);
                break;

            case 1:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_TITULO_POR_DEFECTO);
                break;
                
            case 2:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_SUBTITULO_POR_DEFECTO);
                break;
                
            case 3:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_CABECERA_COLUMNA_POR_DEFECTO);
                break;
                
            case 4:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_DETALLE_COLUMNAS_POR_DEFECTO);
                break;
                
            case 6:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_PIE_INFORME_POR_DEFECTO);
                break;
                
            case 7:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_FILAS_IMPARES_POR_DEFECTO);
                break;
                
            case 8:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);
                break;
                
            // Type 5 and any code that is not listed fall to the general default style.
            default:
                estilo = DJHelper.clonarEstilo(Estilo.ESTILO_GENERAL_POR_DEFECTO);
                break;
        }
        
        return estilo;
    }
    
    
    
    /**
     * Método que guarda la plantilla utilizada para la generación del informe indicado en un fichero físico
     * y registra la ruta en el que se ha alojado en la BD, siendo posible así su utilización en el futuro
     * 
     * @param dynamicReport
     */
    private void guardarPlantilla(DynamicReport dynamicReport)
      throws ExcepcionFuncional
    {
        String nombreMetodo = "guardarPlantilla()";
        
        try
        {
            // The template is written to the destination route before it is registered. If the
            // database insert fails, the file stays on disk.
            FileOutputStream jrxmlResultante = new FileOutputStream(this.informe.getPlantillaDestino().getRutaYNombre());
            
            DynamicJasperHelper.generateJRXML(dynamicReport, 
                                              new ClassicLayoutManager(), 
                                              informe.getOrigenDatos().getParametros(), 
                                              "windows-1252", 
                                              jrxmlResultante);
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("windows-1252");
            // The XMLWriter is created on the same file stream and closed at once. Closing it is
            // what closes that FileOutputStream after generateJRXML has written to it.
            XMLWriter writer = new XMLWriter(jrxmlResultante, format);
            writer.close();

            // Registration in the database happens only after the JRXML has been written, so a
            // failed write never leaves a registered template behind.
            PlantillasInformesAccesoBD daoPlantillas = new PlantillasInformesAccesoBD();
            daoPlantillas.insertarPlantilla(this.informe.getPlantillaDestino());
        }
        catch (IOException ioEx)
        {
            StringBuilder info = new StringBuilder("Problemas al trabajar con el fichero: ")
                                            .append(this.informe.getPlantillaDestino().getRutaYNombre())
                                            .append(".");
            
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "guardarPlantilla()", 
                                         ioEx, 
                                         info.toString());
        }
        catch (JRException jrEx)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(), 
                                         "guardarPlantilla()", 
                                         jrEx, 
                                         "Error al generar el JRXML.");
        }
        catch (ExcepcionTecnicaJNDI etJNDI)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "guardarPlantilla()",
                                         etJNDI,
                                         "Ocurrió un problema al recuperar el datasource a través de JNDI");
        }
        catch (ExcepcionTecnicaBDR etBDR)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "guardarPlantilla()",
                                         etBDR,
                                         "Ocurrió un problema al acceder a los datos");
        }
        catch (ExcepcionTecnicaAccesoRecursos etAR)
        {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                         ControladorInformesDinamicos.class.getName(),
                                         "guardarPlantilla()",
                                         etAR,
                                         "Ocurrió un problema al acceder al fichero de configuración de FRACC para obtener los datos necesarios para acceder a los datos");
        }
    }
    
    
    
    /**
     * Método que valida el alto total del informe utilizando toda la información proporcionada sobre sus
     * elementos (alto de las autotextos, títulos, subtítulos, etc...)
     * 
     * @throws ExcepcionFuncional 
     */
    private void validarAltoInforme()
      throws ExcepcionFuncional
    {
        String nombreMetodo = "validarAltoInforme()";
        
        /*
         * Separación entre elementos
         * 
         * Esta separación se aplica entre las cabeceras/pies de página, las imágenes, títulos, subtítulos y líneas de columnas
         */
        int espacioInterElementos = 5;
        
        // With no page set, the default page is installed and the height check is skipped entirely
        // for this call.
        if (informe.getPagina() == null)
        {
            informe.setPagina(Informe.getInformePorDefecto().getPagina());
        }
        else
        {
            // The check adds up margins, the optional image, each header, the title, the subtitle,
            // the column block and each footer. Every element after the margins adds 5 points of
            // separation.
            int alto = 0;
            
            // Los márgenes superior e inferior
            alto += informe.getPagina().getMargenSuperior() + informe.getPagina().getMargenInferior();
    
            // La imagen, si se ha establecido
            alto += ((informe.getImagen() == null) ? 0 : informe.getImagen().getAlto() + espacioInterElementos);
            
            // Cabeceras
            for (Iterator<?> iteradorCabeceras = informe.getCabeceras().iterator() ; iteradorCabeceras.hasNext() ; )
            {
                Cabecera cabecera = (Cabecera) iteradorCabeceras.next();
                int altoAutoTexto = cabecera.getAutoText().getHeight();
                
                alto = alto + altoAutoTexto + espacioInterElementos;
            }
            
            // El título, si se ha establecido
            alto += ((informe.getTitulo() == null)
                          || (informe.getTitulo().getLiteral() == null)
                          || (informe.getTitulo().getEstilo() == null)
                    )
                         ? 0
                         : DJHelper.getAltoSegunEstilo(informe.getTitulo().getLiteral(),
                                                       informe.getTitulo().getEstilo(), 
                                                       informe.getPagina().getAnchoSinMargenes())
                                   .intValue() + espacioInterElementos;
            
            // El subtítulo, si se ha establecido
            alto += ((informe.getSubtitulo() == null)
                           || (informe.getSubtitulo().getLiteral() == null)
                           || (informe.getSubtitulo().getEstilo() == null)
                   )
                         ? 0
                         : DJHelper.getAltoSegunEstilo(informe.getSubtitulo().getLiteral(),
                                                       informe.getSubtitulo().getEstilo(), 
                                                       informe.getPagina().getAnchoSinMargenes())
                                   .intValue() + espacioInterElementos;
    
            // Las columnas
            if ((informe.getTabla() != null) && (informe.getTabla().getColumnas() != null))
            {
                for (Map.Entry<String, Columna> entradaColumna : informe.getTabla().getColumnas().entrySet())
                {
                    Columna columna = entradaColumna.getValue();
                    // This loop stores the largest header height in the field. aniadirColumnas
                    // reuses that stored value later, so measurement done here carries over to the
                    // built report.
                    altoCabeceraColumnas = getAltoCabeceraColumnas(columna, columna.getEstiloCabeceraColumna(), altoCabeceraColumnas);
                }
                
                // Añadimos la cabecera, la línea interseparadora de todas las filas y el foot del informe
                alto = alto + altoCabeceraColumnas + (informe.getTabla().getAltoMaximoDetalleColumnas() * espacioInterElementos) 
                                                                    + informe.getTabla().getAltoMaximoOperacionTotalizadoraColumnas()
                                                                    + espacioInterElementos;
            }
            
            // Pies
            for (Iterator<?> iteradorPies = informe.getPies().iterator() ; iteradorPies.hasNext() ; )
            {
                Pie pie = (Pie) iteradorPies.next();
                int altoAutoTexto = pie.getAutoText().getHeight();
                
                alto = alto + altoAutoTexto + espacioInterElementos;
            }
            
            // Worked example: margins 20+20, one 15-point header (+5), a 25-point title (+5), a
            // 30-point column header, a detail height of 12 (times 5 = 60), a 15-point total (+5)
            // and one 15-point footer (+5). This adds up to 220, and anything above the page
            // height fails with FUN.002.
            if (alto > informe.getPagina().getAlto())
            {
                String info = new StringBuilder("Superado el alto del informe, que estaba establecido en ")
                                        .append(informe.getPagina().getAlto())
                                        .append(" y la suma total del alto de todos los elementos")
                                        .append(" del mismo supone ").append(alto)
                                        .toString();
                
                throw new ExcepcionFuncional("FRACC.GIN.FUN.002",
                                             ControladorInformesDinamicos.class.getName(), 
                                             "validarAltoInforme()", 
                                             info);
            }
        }
    }
    
    
    
    /**
     * Clase interna para dar formato a las fechas del MetaModelo en base al formato proporcionado
     * 
     * Si el valor no puede interpretarse como fecha se devolverá el valor original
     */
    @SuppressWarnings({ "rawtypes" })
    public class FormateaFechaExpression implements CustomExpression
    {
        private static final long serialVersionUID = 1L;

        /** Campo al cual se debe llamar dentro del Map para obtener el valor como tal */
        private final String campo;
        
        /** Tipo de dato original en el MetaModelo **/
        private final char tipoDatoME;
        
        /** Formato a aplicar sobre el valor original */
        private final String formato;


        public FormateaFechaExpression(String campo, char tipoDatoME, String formato)
          throws ExcepcionTecnica
        {
           this.campo = campo;
           this.tipoDatoME = tipoDatoME;
           this.formato = formato;
        }
        

        @Override
        public Object evaluate(Map fields, Map variables, Map parameters)
        {
            // Values are cast to String, so the field must hold text. A null value gives null.
            String valor = (String) fields.get(campo);
            Object resultado;
            
            if (valor == null)
            {
                resultado = null;
            }
            else
            {
                resultado = transformarCadenaSegunPatron(valor);
            }
            
            return resultado;
        }
        
        
        @Override
        public String getClassName()
        {
            return String.class.getName();
        }
        
        private String transformarCadenaSegunPatron(String valor)
        {
            String resultado = valor;
            
            // An empty string is returned as it is, without parsing.
            if ((valor != null) && (!"".equals(valor)))
            {
                /*
                 * Las fechas contenidas en el MetaModelo de FRACC se almacenan con el patrón "yyyyMMdd" o 
                 * "yyyyMMddHHmmss".
                 */
                SimpleDateFormat sdf = null;
                // 'F' values are parsed as yyyyMMdd, and any other type code as yyyyMMddHHmmss.
                // The formatters are created on each call, so evaluations never share an instance.
                if (tipoDatoME == 'F')
                {
                     sdf = new SimpleDateFormat(FORMATO_FECHA_INTERNO);
                }
                else
                {
                     sdf = new SimpleDateFormat(FORMATO_FECHA_HORA_INTERNO);
                }
                
                try
                {
                    // Tratamos de formatear
                    Date fecha = sdf.parse(valor);
                    // The output pattern is the column's detail pattern. SimpleDateFormat parses
                    // leniently by default, so out-of-range fields roll over instead of failing.
                    SimpleDateFormat desf = new SimpleDateFormat(formato);
                    resultado = String.valueOf(desf.format(fecha));
                }
                catch (ParseException e)
                {
                    // En caso de error se deja el dato original
                    return resultado;
                }
            }
            
            return resultado;
        }
    }

    
    
    /**
     * Clase interna para que rellene el campo calculado con el valor asociado a un determinado campo
     */
    @SuppressWarnings({ "rawtypes" })
    public class EstableceNombreColumna implements CustomExpression
    {
        private static final long serialVersionUID = 1L;

        /** Campo al cual se debe llamar dentro del Map para obtener el valor como tal */
        private final String campo;


        public EstableceNombreColumna(String campo)
          throws ExcepcionTecnica
        {
           this.campo = campo;
        }
        

        @Override
        public Object evaluate(Map fields, Map variables, Map parameters)
        {
            // The raw field value is returned without formatting, to be used by calculations.
            return fields.get(campo);
        }
        
        @Override
        public String getClassName()
        {
            return Long.class.getName();
        }
    }
}
