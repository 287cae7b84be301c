/*
 * Exports the results of database queries to a file through an exporter class that it picks by
 * reflection from the format string. Each export method first checks the state that was set
 * through the constructors and setters (format, destination file, query list). It then builds the
 * exporter, calls nuevoDocumento, adds each query and finally calls cerrarDocumento. For each
 * query it runs the SQL over a connection from DAOOracle and fills a ConsultaSQL with column
 * titles, formats, importe and superficie flags and hidden-column flags. The exporter must read
 * the open result set during its agregarConsulta call, because the result set, the statement and
 * the connection are released right after.
 */
package ip2.comun.exportador.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.consultores.negocio.ConsultorSuperEstructural;
import ip2.comun.consultores.negocio.IConsultorSPCE;
import ip2.comun.consultores.negocio.utilidades.ParserDenominaciones;
import ip2.comun.consultores.negocio.utilidades.Utilidades;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.estructuras.negocio.metadatos.TOPreparedStatement;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.negocio.ColeccionExportable;
import ip2.comun.exportador.negocio.ExportadorNegocio;
import ip2.comun.exportador.negocio.TOConsultaSPCE;
import ip2.comun.exportador.negocio.TOConsultaSql;
import ip2.comun.informes.negocio.ControladorInformesDinamicos;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.SQL;
import ip2.fracc.servicios.exportacion.FormatoFichero;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Export facade over DAOOracle. One instance keeps the format, destination, queries,
 * superstructure and report settings, and any of its public export methods can then run on that
 * state.
 */
public class ExportadorDatos extends DAOOracle {

    /**
     * Message code used by most of the functional and technical exceptions thrown here, together
     * with a different free-text reason for each check.
     */
    private static final String IDMEN_FRACC_EXP = "FRACC.EXP.FUN.000";

    /**
     * Values for the indicadorExportacionJR parameter. Only EXPORTACION_A_TRAVES_DE_JR makes
     * obtenerExportador cast the exporter to ExportadorJR and hand it the dynamic report and the
     * preview flag; any other value skips that step.
     */
    public static final int EXPORTACION_A_TRAVES_DE_FRACC = 0;
    public static final int EXPORTACION_A_TRAVES_DE_JR = 1;

    private String ficheroDestino;
    /**
     * The element type depends on the method that reads the list: Consulta for exportar,
     * TOConsultaSql for exportarSql and TOConsultaSPCE for exportarConsultasSPCE. The casts are
     * unchecked, so a list of the wrong type fails with a ClassCastException inside the loop.
     */
    private List<?> listaConsultas;
    /**
     * Always stored in upper case by setFormato. It names the exporter class, so "csv" becomes
     * "CSV" and resolves to ip2.comun.exportador.accesobd.ExportadorCSV.
     */
    private String formato;
    private String formatoViaJR;
    private String version;

    /**
     * Titles supplied by the caller. When this list is non-empty it replaces the titles built from
     * the metadata, so it has to match the columns in number and order.
     */
    private List<String> listaColumnas;

    //para las consultas SPCE
    private String superEst;
    /**
     * Consultor class name. exportar passes it to Utilidades.obtenerConsultor when a
     * superstructure is set, and exportarConsultasSPCE loads it with Class.forName, so there it
     * must be a fully qualified class name.
     */
    private String consultor;
    private String tipoEscala;
    private String escala;

    //para las consultas via JasperReport
    private Informe informeDinamico;
    /**
     * When TRUE, exportar and exportarViaObjetoInforme accept a null destination file, because the
     * report is previewed instead of written.
     */
    private Boolean previsualizarInforme = Boolean.FALSE;

    /**
     * Only setFormato changes this value, for "mdb" formats. obtenerExportador then passes it as a
     * string to the MDB exporter's constructor.
     */
    private char separadorColumnasCSV = ';';

    /**
     * Uses the connection source given by the DAOOracle default constructor.
     */
    public ExportadorDatos()
    throws ExcepcionTecnica {
        super();
    }

    /**
     * Takes its connections from the named data source instead of the default one.
     */
    public ExportadorDatos(String nombreDataSource)
    throws ExcepcionTecnica {
        super(nombreDataSource);

    }

    /**
     * formatoFichero must not be null, because setFormato lowercases it. The connection source is
     * the DAOOracle default, since super() is implicit here.
     */
    public ExportadorDatos(
        String formatoFichero,
        String version,
        String ficheroDestino,
        List<?> consultas)
        throws ExcepcionTecnica {
        setFormato(formatoFichero);
        setVersion(version);
        setFicheroDestino(ficheroDestino);
        setListaConsultas(consultas);
    }

    /**
     * Crea un nuevo exportador de datos a través del objeto informe dinámico
     * @param formatoFichero
     * @param version
     * @param ficheroDestino
     * @param consultas
     * @throws ExcepcionTecnica
     */
    public ExportadorDatos(StringBuffer formatoFichero,
            String version,
            String ficheroDestino,
            List<?> consultas)
    throws ExcepcionTecnica {
        // The real output format is kept in formatoViaJR. formato is fixed to "jr", which
        // setFormato turns into "JR", so obtenerExportador loads ExportadorJR.
        setFormatoViaJR(formatoFichero.toString());
        setFormato("jr");
        setVersion(version);
        setFicheroDestino(ficheroDestino);
        // The query list is optional here, since exportarViaObjetoInforme never reads it. If it is
        // left null, exportar cannot be used.
        if(consultas != null){
            setListaConsultas(consultas);
        }
    }

    /**
     * Wraps a single query in a one-element list and stores the caller's column titles, which
     * agregarConsulta uses in place of the metadata titles.
     */
    public ExportadorDatos(String formatoFichero,
            String version,
            String ficheroDestino,
            Consulta consulta,
            List<String> titulosColumnas) throws ExcepcionTecnica {
        setFormato(formatoFichero);
        setVersion(version);
        setFicheroDestino(ficheroDestino);
        List<Consulta> lista = new ArrayList<Consulta>();
        lista.add(consulta);
        setListaConsultas(lista);
        setListaColumnas(titulosColumnas);
    }

    /**
     * No queries are stored. They must be set with setListaConsultas before exportar, exportarSql
     * or exportarConsultasSPCE, or passed directly to exportarColeccionAAccess.
     */
    public ExportadorDatos(
        String formatoFichero,
        String version,
        String ficheroDestino)
        throws ExcepcionTecnica {
        setFormato(formatoFichero);
        setVersion(version);
        setFicheroDestino(ficheroDestino);
    }

    public String getFicheroDestino() {
        return this.ficheroDestino;
    }

    public void setFicheroDestino(String newFicheroDestino) {
        this.ficheroDestino = newFicheroDestino;
    }

    public List<?> getListaConsultas() {
        return this.listaConsultas;
    }

    public void setListaConsultas(List<?> newListaConsultas) {
        this.listaConsultas = newListaConsultas;
    }

    public String getFormato() {
        return this.formato;
    }

    public void setFormato(String newFormato) {
        // Any format that starts with "mdb", in any case, is reduced to "mdb" and chooses the
        // column separator. "mdb-vista" gives ',' and every other mdb variant, such as "MDB",
        // gives ';'. Formats that do not start with "mdb" leave the separator unchanged.
        if (newFormato.toLowerCase().startsWith("mdb")) {
            char separadorCSV = newFormato.toLowerCase().equals("mdb-vista") ?
                            ',' : ';';
            newFormato = "mdb";
            setSeparadorColumnasCSV(separadorCSV);
        }
        // Upper-casing here is what lets obtenerExportador build class names such as
        // ExportadorMDB, and what lets exportarColeccionAAccess compare against "MDB".
        this.formato = newFormato.toUpperCase();
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String newVersion) {
        this.version = newVersion;
    }

    public List<String> getListaColumnas() {
        return this.listaColumnas;
    }

    public void setListaColumnas(List<String> newListaColumnas) {
        this.listaColumnas = newListaColumnas;
    }

    /**
     * Package prefix that obtenerExportador puts in front of "Exportador" plus the format to get
     * the exporter class name.
     */
    private String getPaquete() {
        //TODO meter en una constante?
        return "ip2.comun.exportador.accesobd.";
    }

    /**
     * Shortcut for the non-JasperReport path.
     */
    public void exportar()
    throws ExcepcionTecnica, ExcepcionFuncional {
        exportar(EXPORTACION_A_TRAVES_DE_FRACC);
    }

    /**
     * Exports the Consulta list. For each query it resolves the output fields, gets the metadata,
     * adds the key fields of the main table, translates the query and adds the rows to the
     * exporter.
     */
    public void exportar(int indicadorExportacionJR)
    throws ExcepcionTecnica, ExcepcionFuncional {

        final String METODO = "exportar()";

        //comprobamos si el formato está correctamente indicado
        if (this.getFormato() == null) {
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un formato");
        }

        //comprobamos si el fichero de destino está correctamente indicado
        if(this.getFicheroDestino() == null && !this.previsualizarInforme){
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un fichero destino");
        }

        //comprobamos si la lista de consultas está vacía
        if ((!this.previsualizarInforme && this.getListaConsultas() == null) || this.getListaConsultas().isEmpty()) {
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado la lista de consultas");
        }

        // An unknown format fails here with FRACC.EXP.FUN.001, before any document is opened.
        ExportadorGenerico exp = this.obtenerExportador(indicadorExportacionJR);

        try {
            exp.nuevoDocumento();
        } catch (Exception e) {
            throw new ExcepcionTecnica(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                e,
				"Error al iniciar un nuevo documento.");
        }

        // A superstructure counts as in use only when its code is neither null nor empty.
        boolean usaSuperestructura =
            this.superEst != null
            && (!this.superEst.equals(""));

        ConsultorGenerico consultorG;
        // The generic database consultor is used unless both a superstructure and a consultor name
        // are set. Only in that case is the named consultor resolved.
        if (!usaSuperestructura
            || this.consultor == null
            || this.consultor.equals("") ) {
            consultorG = new BDGenerico();
        } else {
            consultorG = Utilidades.obtenerConsultor(consultor);
        }
        List<Consulta> listaConsultas = (List<Consulta>) getListaConsultas();
        for (Consulta cons: listaConsultas) {
            //la salida se completa si pide todos los campos o viene vacía
            boolean completarSalida = cons.getSalida().getCampos().contains("*") || cons.getSalida().getCampos().isEmpty();
            //en ese caso traducimos la consulta antes de obtener la estructura
            //para poder completar las denominaciones
            if (completarSalida) {
                cons = consultorG.traducirConsulta(cons);
            }
            // These metadata drive the denominations, the added key fields, the titles and the
            // column flags further down.
            MetaDatos metaDatos = consultorG.obtenerEstructura(cons);

            if (cons.isCompletarDenominaciones()) {
                ParserDenominaciones.completarDenominaciones(cons, metaDatos);
            }

            //se añaden a la salida las propiedades clave de la tabla
            //principal que no estén ya en ella
            AbstractList<String> salida = cons.getSalida().getCampos();
            // The first table in the query's table list is taken as the main table. A query with
            // no tables would make next() throw NoSuchElementException.
            String tabla = cons.getTablas().getCampos().iterator().next();
            // Walks the properties in their sorted order and appends, in that order, each key
            // property of the main table that the output does not have yet. Table codes are
            // compared ignoring case. This change happens before the translation below, so the
            // translated SQL also selects these keys.
            Iterator<MetaPropiedad> propiedades = metaDatos.devolverPropiedadesOrdenadas().iterator();
            while(propiedades.hasNext()){
                MetaPropiedad prop = propiedades.next();
                if(!salida.contains(prop.getCodigo())
                   && prop.getCodigoTabla().equalsIgnoreCase(tabla)
                   && prop.isClave()){
                    salida.add(prop.getCodigo());
                }
            }

            //traducimos despues de obtener la estructura
            //ya que no podríamos completar las denominaciones
            //con una estructura de la superestructura
            cons = consultorG.traducirConsulta(cons);
            if (cons.isCompletarDenominaciones() && !usaSuperestructura) {
                metaDatos = consultorG.obtenerEstructura(cons);
            }

            //ejecutamos la consulta y la agregamos a la salida
            this.agregarConsulta(cons, metaDatos, exp, false, null, null);
        }

        // Reached only after every query has been added. An exception from any query propagates
        // before this call.
        exp.cerrarDocumento();

    }

    /**
     * Este es un metodo alternavito  de exportar que crea los objetos necesarios
     * para pasarlos al exportador para que haga su función.
     * @param indicadorExportacionJR
     * @throws ExcepcionTecnica
     * @throws ExcepcionFuncional
     */
    public void exportarViaObjetoInforme(int indicadorExportacionJR)
    throws ExcepcionTecnica, ExcepcionFuncional {
        final String METODO = "exportarViaObjetoInforme()";

        //comprobamos si el formato está correctamente indicado
        if (this.getFormato() == null) {
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un formato");
        }

        //comprobamos si el fichero de destino está correctamente indicado
        if(this.getFicheroDestino() == null && !this.previsualizarInforme){
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un fichero destino");
        }

        // The cast holds only when the format resolves to ExportadorJR, as set up by the
        // StringBuffer constructor. Any other exporter class throws ClassCastException here.
        ExportadorJR exp = (ExportadorJR)this.obtenerExportador(indicadorExportacionJR);

        try {
            exp.nuevoDocumento();
        } catch (Exception e) {
            throw new ExcepcionTecnica(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                e,
                "Error al iniciar un nuevo documento.");
        }
        //exportamos el objeto exportador y toda su información
        exp.agregarConsulta();

        exp.cerrarDocumento();

    }

    /**
     * Exports raw SQL queries. Here the destination file is always required, because there is no
     * preview bypass, and titles and flags come from the result set instead of from metadata.
     */
    public void exportarSql()
    throws ExcepcionTecnica, ExcepcionFuncional {

        final String METODO = "exportarSql()";

        //comprobamos si el formato está correctamente indicado
        if (this.getFormato() == null) {
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un formato");
        }

        //comprobamos si el fichero de destino está correctamente indicado
        if(this.getFicheroDestino() == null){
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un fichero destino");
        }

        //comprobamos si la lista de consultas está vacía
        if (this.getListaConsultas() == null || this.getListaConsultas().isEmpty()) {
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado la lista de consultas");
        }

        // Always the non-JR exporter path, whatever the format.
        ExportadorGenerico exp = this.obtenerExportador(EXPORTACION_A_TRAVES_DE_FRACC);

        try {
            exp.nuevoDocumento();
        } catch (Exception e) {
            throw new ExcepcionTecnica(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                e,
                "Error al iniciar un nuevo documento.");
        }

        List<TOConsultaSql> listaConsultas = (List<TOConsultaSql>) getListaConsultas();
        // Each query opens and releases its own connection inside agregarConsulta, so a failure
        // stops the loop with the earlier queries already added.
        for(TOConsultaSql consultaSql : listaConsultas){

            this.agregarConsulta(consultaSql, exp);
        }

        exp.cerrarDocumento();

    }
    
    /**
     * Exports superstructure queries over a date range with amount scaling. It needs the consultor
     * class name and the superstructure code to be set beforehand.
     */
    public void exportarConsultasSPCE() throws ExcepcionTecnica,
                                               ExcepcionFuncional {

        final String METODO = "exportarConsultasSPCE()";

        //comprobamos si el formato está correctamente indicado
        if (this.getFormato() == null) {
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un formato");
        }

        //comprobamos si el fichero de destino está correctamente indicado
        if(this.getFicheroDestino() == null){
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un fichero destino");
        }

        //comprobamos si la lista de consultas está vacía
        if (this.getListaConsultas() == null || this.getListaConsultas().isEmpty()) {
            throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado la lista de consultas");
        }

        ExportadorGenerico exp = this.obtenerExportador(EXPORTACION_A_TRAVES_DE_FRACC);

        try {
            exp.nuevoDocumento();
        } catch (Exception e) {
            throw new ExcepcionTecnica(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                e,
                "Error al iniciar un nuevo documento.");
        }

        IConsultorSPCE consultorSPCE;
        try {
            // The consultor must be a public class with a public no-argument constructor that
            // implements IConsultorSPCE. A missing class, a null name (Class.forName throws
            // NullPointerException) or a failed cast all end in FRACC.REC.TEC.011 with the class
            // name as argument.
            Class<?> tipoConsultor = Class.forName(this.consultor);
            Class<?>[] tipos = new Class[0];
            Object[] argumentos = new Object[0];
            Constructor<?> con = tipoConsultor.getConstructor(tipos);
            consultorSPCE = (IConsultorSPCE) con.newInstance(argumentos);
        }catch (Exception e) {
            String[] atrs = {this.consultor};
            throw new ExcepcionTecnica(
                "FRACC.REC.TEC.011",
                atrs,
                ExportadorDatos.class.getName(),
                METODO,
                e,
                "");
        }
        List<TOConsultaSPCE> listaConsultas = (List<TOConsultaSPCE>) getListaConsultas();
        for(TOConsultaSPCE consultaSpce : listaConsultas){
            //costruimos el documento con la información necesaria para el exportador
            Consulta cons = consultaSpce.getConsulta();
            // Each query is translated for the superstructure with its own start date, end date
            // and date attribute. The result replaces the original query for the rest of the loop
            // step.
            cons = consultorSPCE.traducirConsulta(cons,
                                                  this.superEst,
                                                  consultaSpce.getFechaInicial(),
                                                  consultaSpce.getFechaFinal(),
                                                  consultaSpce.getAtributoFechas());
            // Stores the superstructure code on the translated query, so that
            // ConsultorSuperEstructural can read it when building the metadata below.
            cons.setCodigoSE(this.superEst);

            // The metadata always come from a new ConsultorSuperEstructural, not from the
            // reflected consultor.
            MetaDatos metaDatos = new ConsultorSuperEstructural().obtenerEstructura(cons);
            //ejecutamos la consulta
            this.agregarConsulta(cons,
                                 metaDatos,
                                 exp,
                                 true,
                                 consultaSpce.getTipoEscala(),
                                 consultaSpce.getEscala());
        }

        exp.cerrarDocumento();

    }
    
    /**
     * Writes already loaded collections to an MDB file. The non-null arguments override the stored
     * destination and format, and a null argument keeps the value that was set before.
     */
    public void exportarColeccionAAccess(String ficheroDestino,
                                         String formato,
                                         List<ColeccionExportable> listaColecccionesAExportar)
    throws ExcepcionFuncional{

        String METODO = "exportarColeccionesAAccess()";

        if (ficheroDestino != null) {
            setFicheroDestino(ficheroDestino);
        }
        if (formato != null) {
            // setFormato normalizes variants such as "mdb-vista" to "MDB" and sets the separator,
            // so they pass the check below.
            setFormato(formato);
        }

        //comprobamos si el formato está correctamente indicado
        if (this.getFormato() == null) {
          throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un formato");
        }

        //comprobamos si el formato es válido
        if (!"MDB".equals(this.getFormato())) {
          throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "El formato proporcionado no es válido. " +
                "Esta exportación sólo acepta el formato MDB");
        }

        //comprobamos si el fichero de destino está correctamente indicado
        if(this.getFicheroDestino() == null){
          throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se ha indicado un fichero destino");
        }

        //comprobamos si la lista de consultas está vacía
        if (listaColecccionesAExportar == null || listaColecccionesAExportar.isEmpty()) {
          throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                "No se han indicado datos a exportar");
        }

        // Technical errors from creating the exporter, opening the document, adding the
        // collections or closing the document are caught and rethrown as a functional exception
        // with the destination file as argument.
        try {
            ExportadorGenerico exp = this.obtenerExportador(EXPORTACION_A_TRAVES_DE_FRACC);
            try {
            exp.nuevoDocumento();
            }catch (Exception e) {
                throw new ExcepcionTecnica(
                    IDMEN_FRACC_EXP,
                    ExportadorNegocio.class.getName(),
                    METODO,
                    e,
                    "Error al iniciar un nuevo documento.");
            }
            // The collections are passed straight to the exporter, so no SQL runs in this method.
            exp.agregarConsultas(listaColecccionesAExportar);
            exp.cerrarDocumento();
        } catch (ExcepcionTecnica et) {
          // Uses the parameter, which is null when the destination came from the stored field.
          Object[] args = { ficheroDestino };
          throw new ExcepcionFuncional(
                IDMEN_FRACC_EXP,
                ExportadorNegocio.class.getName(),
                METODO,
                args,
                et,
                "");
        }

    }
    /**
     * Agrega los resultados de la consulta al exportador.
     * @param cons La consulta Consulta a exportar.
     * @param metaDatos Los metadatos correspondientes a la Consulta.
     * @param exp El Objeto exportador al que agregar los resultados.
     * @param escalar Indicador de si se estan escalando importes.
     * @param tipoEscala tipo de escala que se aplica (si se escalan importes).
     * @param escala escala que se aplica (si se escalan importes).
     * @throws ExcepcionTecnica Error tecnico detectado.
     */
    private void agregarConsulta(Consulta cons,
                                 MetaDatos metaDatos,
                                 ExportadorGenerico exp,
                                 boolean escalar,
                                 String tipoEscala,
                                 String escala
                                 )
    throws ExcepcionTecnica {

        final String METODO = "agregarConsulta()";
        ConsultaSQL consultaSQL = null;
        ArrayList<String> titulosColumnas = null;
        ArrayList<String> titulosColumnasSinTabla = null;
        ArrayList<String> formatosColumnas = null;
        ArrayList<Boolean> importesColumnas = null;
        ArrayList<Boolean> superficiesColunas = null;

        //rellenamos el TOConsulta
        consultaSQL = new ConsultaSQL();
        consultaSQL.setSql(cons.getSQL());

        consultaSQL.setColumnasIniciales(new ArrayList<String>());
        consultaSQL.getColumnasIniciales().addAll(cons.getSalida().getCampos());
        consultaSQL.getColumnasIniciales().addAll(cons.getAgregacion().getCampos());

        // The capacity argument only reserves space, so the list starts empty and grows as the
        // loop adds one flag per column.
        consultaSQL.setColumnasNoMostrables(
            new ArrayList<Boolean>(consultaSQL.getColumnasIniciales().size()));

        titulosColumnas = new ArrayList<String>();
        titulosColumnasSinTabla = new ArrayList<String>();

        //para controlar el tipo de campos
        formatosColumnas = new ArrayList<String>();

        importesColumnas = new ArrayList<Boolean>();
        superficiesColunas = new ArrayList<Boolean>();

        // Only this method copies the metadata description onto the ConsultaSQL. rellenarConsulta
        // does not.
        consultaSQL.setDescripcion(metaDatos.getDescripcion());

        Iterator<String> iter = consultaSQL.getColumnasIniciales().iterator();

        while (iter.hasNext()) {
            String campo = iter.next();
            StringBuilder titulo = new StringBuilder(
                metaDatos.getPropiedades().get(campo)
                .getDenominacionParaInformes());
            //comprobamos si dos campos tienen la misma denominación.
            int j = titulosColumnasSinTabla.indexOf(titulo.toString());
            if (j >= 0) {
                String codTb = metaDatos.getPropiedades().
                            get(campo).getCodigoTabla();
                titulo.append(" (").
                               append(metaDatos.getTablas().
                                    get(codTb).getDescripcion()).
                               append(')');
                //añadimos al título de la columna coincidente la descripción de su tabla si no estaba ya
                codTb = metaDatos.getPropiedades().
                         get(consultaSQL.getColumnasIniciales().get(j)).getCodigoTabla();
                String tit = titulosColumnas.get(j);
                String codTbDesc = metaDatos.getTablas().
                                    get(codTb).getDescripcion();
                // Guards against adding the suffix twice. A third "Nombre" still matches index j
                // of the first column, whose title already contains its table description.
                if (tit.indexOf(codTbDesc) == -1) {
                    titulosColumnas.
                        set(j, new StringBuilder(tit).
                            append(" (").
                            append(codTbDesc).append(")").toString());
                }
            }
            titulosColumnas.add(titulo.toString());
            // This list holds the title before the first column was changed, so that later clashes
            // still find that column by its plain denomination.
            titulosColumnasSinTabla.add(titulo.toString());

            //para controlar el tipo de campos
            formatosColumnas.
                add(String.valueOf(
                    metaDatos.getPropiedades().
                        get(campo).getFormato()));
            // For a field that appears once, indexOf equals the number of flags already added, so
            // each hidden flag lines up with its column.
            consultaSQL.getColumnasNoMostrables().
                add(consultaSQL.getColumnasIniciales().indexOf(campo),
                    isCampoNoMostrable(
                        cons,
                        metaDatos.
                        getPropiedades().get(campo)));

        }

        // Titles from the caller take precedence over the ones computed above, which are then
        // discarded.
        if(listaColumnas != null && !listaColumnas.isEmpty()){
            consultaSQL.setTitulosColumnas(listaColumnas);
        }else{
            consultaSQL.setTitulosColumnas(titulosColumnas);
        }

        iter = consultaSQL.getColumnasIniciales().iterator();

        // Second pass over the same columns, building the importe and superficie flag lists in
        // column order.
        while (iter.hasNext()) {
            String campo = iter.next();
            boolean importe = metaDatos.getPropiedades().
                get(campo).isImporte();
            boolean superficie = metaDatos.getPropiedades().
                get(campo).isSuperficie();

            importesColumnas.add(Boolean.valueOf(importe));
            superficiesColunas.add(Boolean.valueOf(superficie));
        }
        consultaSQL.setImporteColumnas(importesColumnas);
        consultaSQL.setSuperficieColumnas(superficiesColunas);

        //agrego datos referentes al escalado de importes
        consultaSQL.setTipoEscala(tipoEscala);
        consultaSQL.setEscala(escala);
        consultaSQL.setEscalar(escalar);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The connection is obtained before the try, so a failure here leaves nothing for the
        // finally block to release.
        Connection conexion = this.getConexion();
        TOPreparedStatement tops = null;
        try {
            tops = consultaSQL.getSql();
            Traza.debug(
                "FRACC.EXP",
                ExportadorDatos.class,
                "agregarConsulta()",
                tops.toString());
            stmt = tops.getPreparedStatement(conexion);
            rs = stmt.executeQuery();
            consultaSQL.setResultSet(rs);

            //para controlar el tipo de campos
            consultaSQL.cubreIdentificadoresYFormatos(rs, formatosColumnas);

            consultaSQL.eliminarCamposNoMostrables();

            // The exporter has to read the rows during this call, because the finally block
            // releases the result set, the statement and the connection right after it.
            exp.agregarConsulta(consultaSQL);

        } catch (SQLException sqle) {
            // The SQL text goes into the message. The code is the Oracle error extracted from the
            // exception, or FRACC.DAO.TEC.017 when none is found.
            String[] atrs = { consultaSQL.getSql().getSql().toString()};
            String cod = SQL.getCodigoErrorOracle(sqle);
            cod = cod==null?"FRACC.DAO.TEC.017":cod;
            throw new ExcepcionTecnica(
                cod,
                atrs,
                ExportadorDatos.class.getName(),
                METODO,
                sqle,
                "");
        } catch (Exception e) {
            throw new ExcepcionTecnica(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                e,
                "");
        } finally {
            // Released in reverse order of acquisition whatever the outcome.
            liberarResultSet(rs);
            liberarStatement(stmt);
            liberarConexion(conexion);
        }

    }

    /**
     * Ejecuta la consulta y devuelve sus resultados formateados.
     * @param cons El Objeto consulta a ejecutar.
     * @param metaDatos Los metadatos correspondientes a la Consulta.
     * @return La ConsultaSQL rellena con los resultados.
     * @throws ExcepcionTecnica Error tecnico detectado.
     */
    public ConsultaSQL rellenarConsulta(Consulta cons, MetaDatos metaDatos)
    throws ExcepcionTecnica {

        final String METODO = "rellenarConsulta()";
        Object[] ARGS = {
            cons,
            metaDatos };
        ConsultaSQL consultaSQL = null;
        ArrayList<String> titulosColumnas = null;
        ArrayList<String> titulosColumnasSinTabla = null;
        ArrayList<String> formatosColumnas = null;
        ArrayList<Boolean> importesColumnas = null;
        ArrayList<Boolean> superficiesColunas = null;

        //rellenamos el TOConsulta
        consultaSQL = new ConsultaSQL();
        consultaSQL.setSql(cons.getSQL());

        consultaSQL.setColumnasIniciales(new ArrayList<String>());
        // Output fields first, then aggregation fields. Title, format and flag lists all follow
        // this order.
        consultaSQL.getColumnasIniciales().addAll(cons.getSalida().getCampos());
        consultaSQL.getColumnasIniciales().addAll(cons.getAgregacion().getCampos());

        consultaSQL.setColumnasNoMostrables(
            new ArrayList<Boolean>(consultaSQL.getColumnasIniciales().size()));

        titulosColumnas = new ArrayList<String>();
        titulosColumnasSinTabla = new ArrayList<String>();

        //para controlar el tipo de campos
        formatosColumnas = new ArrayList<String>();

        importesColumnas = new ArrayList<Boolean>();
        superficiesColunas = new ArrayList<Boolean>();

        Iterator<String> iter = consultaSQL.getColumnasIniciales().iterator();

        while (iter.hasNext()) {
            String campo = iter.next();
            StringBuilder titulo = new StringBuilder(
                metaDatos.getPropiedades().get(campo)
                .getDenominacionParaInformes());
            //comprobamos si dos campos tienen la misma denominación.
            int j = titulosColumnasSinTabla.indexOf(titulo.toString());
            if (j >= 0) {
                String codTb = metaDatos.getPropiedades().
                            get(campo).getCodigoTabla();
                titulo.append(" (").
                               append(metaDatos.getTablas().
                                    get(codTb).getDescripcion()).
                               append(')');
                //añadimos al título de la columna coincidente la descripción de su tabla si no estaba ya
                codTb = metaDatos.getPropiedades().
                         get(consultaSQL.getColumnasIniciales().get(j)).getCodigoTabla();
                String tit = titulosColumnas.get(j);
                String codTbDesc = metaDatos.getTablas().
                                    get(codTb).getDescripcion();
                if (tit.indexOf(codTbDesc) == -1) {
                    titulosColumnas.
                        set(j, new StringBuilder(tit).
                            append(" (").
                            append(codTbDesc).append(")").toString());
                }
            }
            titulosColumnas.add(titulo.toString());
            titulosColumnasSinTabla.add(titulo.toString());

            //para controlar el tipo de campos
            formatosColumnas.
                add(String.valueOf(
                    metaDatos.getPropiedades().
                        get(campo).getFormato()));
            consultaSQL.getColumnasNoMostrables().
                add(consultaSQL.getColumnasIniciales().indexOf(campo),
                    isCampoNoMostrable(
                        cons,
                        metaDatos.
                        getPropiedades().get(campo)));

        }

        // A non-empty title list from the instance takes precedence, as in agregarConsulta.
        if(listaColumnas != null && !listaColumnas.isEmpty()){
            consultaSQL.setTitulosColumnas(listaColumnas);
        }else{
            consultaSQL.setTitulosColumnas(titulosColumnas);
        }

        iter = consultaSQL.getColumnasIniciales().iterator();

        while (iter.hasNext()) {
            String campo = iter.next();
            boolean importe = metaDatos.getPropiedades().
                get(campo).isImporte();
            boolean superficie = metaDatos.getPropiedades().
                get(campo).isSuperficie();

            importesColumnas.add(Boolean.valueOf(importe));
            superficiesColunas.add(Boolean.valueOf(superficie));
        }
        consultaSQL.setImporteColumnas(importesColumnas);
        consultaSQL.setSuperficieColumnas(superficiesColunas);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conexion = this.getConexion();
        TOPreparedStatement tops = null;
        try {
            tops = consultaSQL.getSql();
            Traza.debug(
                "FRACC.EXP",
                ExportadorDatos.class,
                "rellenarConsulta()",
                tops.toString());
            stmt = tops.getPreparedStatement(conexion);
            rs = stmt.executeQuery();
            consultaSQL.setResultSet(rs);

            //para controlar el tipo de campos
            consultaSQL.cubreIdentificadoresYFormatos(rs, formatosColumnas);

            consultaSQL.eliminarCamposNoMostrables();

        } catch (SQLException sqle) {
            String[] atrs = { consultaSQL.getSql().getSql().toString()};
            String cod = SQL.getCodigoErrorOracle(sqle);
            cod = cod==null?"FRACC.DAO.TEC.017":cod;
            throw new ExcepcionTecnica(
                cod,
                atrs,
                ExportadorDatos.class.getName(),
                METODO,
                ARGS,
                sqle,
                "");
        } catch (Exception e) {
            throw new ExcepcionTecnica(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                ARGS,
                e,
                "");
        } finally {
            // The resources are released before the ConsultaSQL is returned, whether the call
            // succeeds or fails.
            liberarResultSet(rs);
            liberarStatement(stmt);
            liberarConexion(conexion);
        }

        return consultaSQL;

    }

    /**
     * Agrega los resultados del TOConsultaSql al exportador.
     * @param consultaSql el TOConsultaSql que contiene la consulta a exportar.
     * @param exp El Objeto Exportador al que agregar los resultados.
     * @throws ExcepcionTecnica Error tecnico detectado.
     */
    private void agregarConsulta(TOConsultaSql consultaSql,
                                 ExportadorGenerico exp)
    throws ExcepcionTecnica, ExcepcionFuncional {

        final String METODO = "agregarConsulta()";
        Object[] ARGS = {
            consultaSql,
            exp };

        ConsultaSQL consulta = new ConsultaSQL();
        consulta.setSql(consultaSql.getSql());
        consulta.setNombreConsulta(consultaSql.getNombreConsulta());

        //recogemos los datos de la consulta y los formateamos
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conex=null;
        try {
            // The connection is obtained inside the try, so if getConexion fails the finally block
            // releases a null connection.
            conex = this.getConexion();
            TOPreparedStatement tops = consulta.getSql();
            Traza.debug(
                "FRACC.EXP",
                ExportadorDatos.class,
                "agregarConsulta()",
                tops.toString());
            // Uses the basic prepared statement of the TOPreparedStatement instead of
            // getPreparedStatement, which the Consulta paths use.
            stmt = tops.getPreparedStatementBasica(conex);
            rs = stmt.executeQuery();
            consulta.setResultSet(rs);

            consulta.cubreIdentificadoresYFormatos(rs, consultaSql.getFormatoColumnasSalida());
            consulta.cubreTitulosColumnas(rs);
            consulta.inicializaImporteColumnas(rs);
            consulta.inicializaSuperficieColumnas(rs);
            consulta.cubreColumnasInicialesYOcultas(rs);

            // As in the other variant, the rows must be consumed here before the finally block
            // releases them.
            exp.agregarConsulta(consulta);


        } catch (SQLException e) {
            throw new ExcepcionTecnica(
                IDMEN_FRACC_EXP,
                ExportadorDatos.class.getName(),
                METODO,
                ARGS,
                e,
                "Ocurrió un problema desconocido al agregar consulta.");
        } finally {
            liberarResultSet(rs);
            liberarStatement(stmt);
            liberarConexion(conex);
        }

    }

    /**
     * Builds the exporter whose class name is the package, plus "Exportador", plus the upper-case
     * format, and sets on it the destination path, the version and the format.
     */
    private ExportadorGenerico obtenerExportador(int indicadorExportacionJR)
    throws ExcepcionTecnica, ExcepcionFuncional {

        final String METODO = "obtenerExportador()";

        ExportadorGenerico exp = null;
        Class nombreClaseExportador;

        try {
            nombreClaseExportador = Class.forName(
                    this.getPaquete() + "Exportador" + this.getFormato());
            // The format is lowercased before it is compared with the file extensions. MDB
            // exporters take the stored separator and CSV exporters take the delimiter from
            // ControladorInformesDinamicos, each as a one-string constructor argument. All other
            // formats need a public no-argument constructor.
            if (getFormato().toLowerCase().equals(FormatoFichero.MDB.getExtension())) {
              exp = (ExportadorGenerico) nombreClaseExportador.getConstructor(new
                  Class[] {String.class}).newInstance(new Object[] {
                  String.valueOf(getSeparadorColumnasCSV())});
            }else if(getFormato().toLowerCase().equals(FormatoFichero.CSV.getExtension())){
                exp = (ExportadorGenerico) nombreClaseExportador.getConstructor(new
                        Class[] {String.class}).newInstance(new Object[] {
                        ControladorInformesDinamicos.getDelimitadorCamposCSV() });
            }else {
                exp = (ExportadorGenerico) nombreClaseExportador.newInstance();
            }
            //en la exportación vía JasperReport se pasa el informe dinámico al exportador
            if(indicadorExportacionJR == EXPORTACION_A_TRAVES_DE_JR){
                ((ExportadorJR)exp).setInformeDinamico(this.informeDinamico);
                ((ExportadorJR)exp).setPrevisualizarInforme(this.previsualizarInforme);
            }

        } catch (Exception e) {
            // Any failure to load, build or cast the class is reported as FRACC.EXP.FUN.001 with
            // the format as argument.
            throw new ExcepcionFuncional(
                    "FRACC.EXP.FUN.001",
                    new String[]{this.getFormato()},
                    ExportadorDatos.class.getName(),
                    METODO,
                    e,
                    ""
                    );
        }

        // When previewing, the destination may be null and is passed on as it is.
        exp.setPath(this.getFicheroDestino());
        exp.setVersion(this.getVersion());
        exp.setFormato(this.getFormato());

        return exp;

    }

    public String getSuperEst() {
      return superEst;
    }

    /**
     * A non-empty value turns on the superstructure path in exportar and becomes the
     * superstructure code in exportarConsultasSPCE.
     */
    public void setSuperEst(String superEst) {
      this.superEst = superEst;
    }

    public String getConsultor() {
      return consultor;
    }

    /**
     * Used by exportar only when a superstructure is set. Used as a fully qualified class name by
     * exportarConsultasSPCE.
     */
    public void setConsultor(String consultor) {
      this.consultor = consultor;
    }

    public void setTipoEscala(String tipoEscala) {
      this.tipoEscala = tipoEscala;
    }

    public String getTipoEscala() {
      return tipoEscala;
    }

    public void setEscala(String escala) {
      this.escala = escala;
    }

    public String getEscala() {
      return escala;
    }

    public void setFormatoViaJR(String formatoViaJR) {
        this.formatoViaJR = formatoViaJR;
    }

    public String getFormatoViaJR() {
        return this.formatoViaJR;
    }

    /**
     * Passed to the exporter by obtenerExportador only on the JR path.
     */
    public void setInformeDinamico(Informe informeDinamico) {
        this.informeDinamico = informeDinamico;
    }

    public Informe getInformeDinamico() {
        return this.informeDinamico;
    }

    /**
     * Also read by the destination and query list checks in exportar and exportarViaObjetoInforme.
     */
    public void setPrevisualizarInforme(Boolean previsualizarInforme) {
        this.previsualizarInforme = previsualizarInforme;
    }

    /**
     * setFormato overwrites this value when it is given an mdb format, so set it after the format
     * to keep a custom separator.
     */
    public void setSeparadorColumnasCSV(char separadorColumnasCSV) {
      this.separadorColumnasCSV = separadorColumnasCSV;
    }

    public char getSeparadorColumnasCSV() {
      return separadorColumnasCSV;
    }

    /**
     * Decides whether a column is hidden from its consultable flags and from the query's original
     * output. A non-consultable field is always hidden. With explicit fields, any field not
     * listed, such as an added key, is hidden. With "*", every consultable field is shown. With an
     * empty output, only the fields that are consultable by default are shown.
     */
    private Boolean isCampoNoMostrable(Consulta cons, MetaPropiedad prop){
        boolean salidaOriginalTraeCampos = !cons.getSalidaOriginal().isEmpty() && !"*".equals(cons.getSalidaOriginal().get(0));
        boolean campoVieneEnSalida = cons.getSalidaOriginal().contains(prop.getCodigo());
        boolean salidaTraeAsterisco = !cons.getSalidaOriginal().isEmpty() && "*".equals(cons.getSalidaOriginal().get(0));
        boolean incluidoPorDenominacion = cons.getSalidaIncluidaPorDenominacionl().contains(prop.getCodigo());
        boolean esNoMostrable = (!prop.isConsultable() ||
                                 (!salidaOriginalTraeCampos || !campoVieneEnSalida) &&
                                 (salidaOriginalTraeCampos || !salidaTraeAsterisco || !prop.isConsultable()) &&
                                  (salidaOriginalTraeCampos || salidaTraeAsterisco || !prop.isConsultablePorDefecto()));
        // A field included because of a denomination is always shown, even when it is not
        // consultable.
        return esNoMostrable && !incluidoPorDenominacion;
    }
    
}
