package ip2.comun.exportador.control;

import ip2.comun.consultores.negocio.ConsultorSuperEstructural;
import ip2.comun.consultores.negocio.IConsultorSPCE;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.estructuras.negocio.metadatos.TOPreparedStatement;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.accesobd.ConsultaSQL;
import ip2.comun.exportador.negocio.TOConsultaSPCE;
import ip2.comun.exportador.utilidades.Utilidades;
import ip2.comun.informes.negocio.DJHelper;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;

/**
 * Stateful helper whose calls must run in order. procesarConsulta fills consulta, metaDatos and
 * parametros, and getSQL needs them. getSQL then builds consultaSQL, which getListaPropiedadesME
 * and getConsultaSQL read. Calling out of order gives NullPointerException or null.
 */
public class SpceHelper {

    private String distribucion;

    private String filtro;

    private String agregacion;

    private String filtroSql;

    private String superEst;

    private String den;

    private boolean sumarizar;

    private Date fecha1;

    private Date fecha2;

    private String escala;

    private String tipoEscala;

    private String atributoFechas;

    private Consulta consulta;

    private MetaDatos metaDatos;

    private LinkedList<Object> parametros;

    private TOConsultaSPCE consultaSPCE;

    private ConsultaSQL consultaSQL;

    /*
     *
     * Constructores
     *
     */

    public SpceHelper() {
    }

    public SpceHelper(String distribucion, String filtro, String agregacion,
            String filtroSql, String superEst, String den, boolean sumarizar,
            Date fecha1, Date fecha2, String escala, String tipoEscala,
            String atributoFechas) {
        this.distribucion = distribucion;
        this.filtro = filtro;
        this.agregacion = agregacion;
        this.filtroSql = filtroSql;
        this.superEst = superEst;
        this.den = den;
        this.sumarizar = sumarizar;
        this.fecha1 = fecha1;
        this.fecha2 = fecha2;
        this.escala = escala;
        this.tipoEscala = tipoEscala;
        this.atributoFechas = atributoFechas;
    }

    /**
     * Procesa la consulta con el consultor indicado en el parámetro CONSULTOR de la request.
     *
     * @throws ExcepcionTecnica
     * @throws ExcepcionFuncional
     */
    public void procesarConsulta(HttpServletRequest req)
            throws ExcepcionTecnica, ExcepcionFuncional {

        // The ConsultorGroupBy class name is passed as the default value for the CONSULTOR
        // parameter.
        procesarConsulta(UtilidadesHTTP.leerParametroRequest(
                req, "CONSULTOR", "ip2.comun.consultores.negocio.ConsultorGroupBy"));
    }

    /**
     * Construye la consulta, instancia el consultor indicado y obtiene los metadatos.
     *
     * @throws ExcepcionTecnica
     * @throws ExcepcionFuncional
     */
    public void procesarConsulta(String consultor)
            throws ExcepcionTecnica, ExcepcionFuncional {

        // Nombre del método
        final String METODO = "procesaConsulta()";

        // Se construye el objeto consulta a partir de los datos recibidos
        consulta = new Consulta("", distribucion, filtro, "", agregacion, "",
                filtroSql);
        consulta.setCodigoSE(superEst);
        // A null den throws NullPointerException. Only the exact, case-sensitive "T" enables
        // denominations.
        consulta.setCompletarDenominaciones(den.equals("T"));
        consulta.setAplicarFuncionAgregacion(sumarizar);

        // Se asigna la consulta a la TO
        consultaSPCE =
                new TOConsultaSPCE(consulta, fecha1, fecha2, atributoFechas);
        consultaSPCE.setTipoEscala(tipoEscala);
        consultaSPCE.setEscala(escala);

        // Se instancia y lanza el consultor SPCE
        IConsultorSPCE consultorSPCE;

        // Any failure here becomes ExcepcionTecnica FRACC.REC.TEC.011, with the original as cause.
        // That covers an unknown class, a class not implementing IConsultorSPCE, a missing public
        // no-argument constructor, or an exception thrown by the constructor.
        try {

            // Se obtiene el consultor
            Class<? extends IConsultorSPCE> tipoConsultor = Class.forName(
                    consultor, false, SpceHelper.class.getClassLoader())
                    .asSubclass(IConsultorSPCE.class);

            // Se obtiene el método constructor sin parámetros
            Class[] tipos = new Class[]{};
            Object[] argumentos = new Object[]{};
            // getConstructor finds only a public constructor, so the consultor class must declare
            // a public no-argument one.
            Constructor con = tipoConsultor.getConstructor(tipos);

            // Se crea la instancia del consultor
            consultorSPCE =
                    (IConsultorSPCE) con.newInstance(argumentos);

        } catch (Exception e) {

            throw new ExcepcionTecnica("FRACC.REC.TEC.011",
                    SpceHelper.class.getName(), METODO, e,
                    "No se pudo obtener el consultor proporcionado en la request");
        }

        // Se obtiene el objeto consulta traducido
        ConsultorSuperEstructural consultorSE = new ConsultorSuperEstructural();
        // The dates and date attribute come from the TO built above, not directly from the fields.
        Consulta consultaTraducida =
                consultorSPCE.traducirConsulta(consultaSPCE.getConsulta(),
                superEst, consultaSPCE.getFechaInicial(),
                consultaSPCE.getFechaFinal(),
                consultaSPCE.getAtributoFechas());
        // The code is set again on whatever query the consultor returned, before its structure is
        // obtained.
        consultaTraducida.setCodigoSE(superEst);

        // Se obtienen los metadatos de la consulta traducida
        metaDatos = consultorSE.obtenerEstructura(consultaTraducida);

        // Obtención del vector de parámetros
        parametros = Utilidades.getValoresParametrosFromConsulta(consulta);
    }

    /**
     * Prepara la ConsultaSQL con títulos y flags de columnas y devuelve su SQL.
     *
     * @return
     * @throws ExcepcionTecnica
     */
    public String getSQL() throws ExcepcionTecnica {
        
        // Each call rebuilds consultaSQL from scratch. A second call replaces the object returned
        // earlier by getConsultaSQL.
        consultaSQL = null;
        ArrayList<String> titulosColumnas = null;
        ArrayList<String> titulosColumnasSinTabla = null;
        ArrayList<String> formatosColumnas = null;
        ArrayList<Boolean> importesColumnas = null;
        ArrayList<Boolean> superficiesColumnas = null;

        // Se asigna el SQL proporcionado por la consulta
        consultaSQL = new ConsultaSQL();
        consultaSQL.setSql(consulta.getSQL());

        // Columnas iniciales con las que se lanza el SQL
        consultaSQL.setColumnasIniciales(new ArrayList<String>());
        // Output fields come first, then aggregation fields. Every list built below is indexed in
        // this same order.
        consultaSQL.getColumnasIniciales().addAll(consulta.getSalida().getCampos());
        consultaSQL.getColumnasIniciales().addAll(consulta.getAgregacion().getCampos());

        // Columnas no mostrables
        consultaSQL.setColumnasNoMostrables(
                new ArrayList<Boolean>(consultaSQL.getColumnasIniciales().size()));

        // Títulos y formatos de las columnas
        titulosColumnas = new ArrayList<String>();
        titulosColumnasSinTabla = new ArrayList<String>();
        formatosColumnas = new ArrayList<String>();
        importesColumnas = new ArrayList<Boolean>();
        superficiesColumnas = new ArrayList<Boolean>();

        // Obtención de los datos a mostrar en relación a las columnas
        consultaSQL.setDescripcion(metaDatos.getDescripcion());
        for (String campo : consultaSQL.getColumnasIniciales()){

            // Every column must exist in metaDatos.getPropiedades(), otherwise this throws
            // NullPointerException.
            StringBuilder titulo = new StringBuilder(
                    metaDatos.getPropiedades().get(campo).getDenominacionAbreviada());
            // Existiendo campos con el mismo nombre se añade el nombre de la tabla a las columnas
            int j = titulosColumnasSinTabla.indexOf(titulo.toString());
            if (j >= 0) {
                // Campo actual
                String codTb = metaDatos.getPropiedades().get(campo).getCodigoTabla();
                // The table code must be a key of getTablas(), or this throws
                // NullPointerException.
                titulo.append(" (").append(metaDatos.getTablas().get(codTb).getDescripcion()).append(")");
                // Campo anterior
                codTb = metaDatos.getPropiedades().get(consultaSQL.getColumnasIniciales().get(j)).getCodigoTabla();
                String tit = titulosColumnas.get(j);
                String codTbDesc = metaDatos.getTablas().get(codTb).getDescripcion();
                // Substring check, so the earlier title gets its table description appended at
                // most once.
                if (tit.indexOf(codTbDesc) == -1) {
                    titulosColumnas.set(j, new StringBuilder(tit).append(" (").append(codTbDesc).append(")").toString());
                }
            }
            // The unsuffixed list is added to after any suffix is appended, so it holds the same
            // text. Only the earlier column at j is ever renamed.
            titulosColumnas.add(titulo.toString());

            titulosColumnasSinTabla.add(titulo.toString());
            formatosColumnas.add(String.valueOf(metaDatos.getPropiedades().get(campo).getFormato()));
            // Se asocian los flags de las columnas
            consultaSQL.getColumnasNoMostrables().add(
                    consultaSQL.getColumnasIniciales().indexOf(campo),
                    consulta.getSalidaOculta().getCampos().contains(campo));
        }

        // Títulos de las columnas
        consultaSQL.setTitulosColumnas(titulosColumnas);
        // Same order as the title loop, so importe and superficie flags stay aligned with the
        // titles.
        for (String campo : consultaSQL.getColumnasIniciales()){


            // Información de importes y  superficies
            boolean importe = metaDatos.getPropiedades().get(campo).isImporte();
            boolean superficie = metaDatos.getPropiedades().get(campo).isSuperficie();
            importesColumnas.add(importe);
            superficiesColumnas.add(superficie);
        }

        // Importes y superficies
        consultaSQL.setImporteColumnas(importesColumnas);
        consultaSQL.setSuperficieColumnas(superficiesColumnas);

        // Se asocia el tipo de escala en los resultados obtenidos de base de datos
        consultaSQL.setTipoEscala(consultaSPCE.getTipoEscala());

        // Se asocia la escala en los resultados obtenidos de base de datos
        consultaSQL.setEscala(consultaSPCE.getEscala());

        // Resultados escalables
        consultaSQL.setEscalar(true);

        TOPreparedStatement tops = consultaSQL.getSql();

        // Only the SQL text is returned. Parameters come from getParametros and column data from
        // getConsultaSQL.
        return tops.getSql().toString();
    }

    /**
     *
     * @return
     */
    public LinkedList<MetaPropiedad> getListaPropiedadesME() {

        // Obtención de la lista de los metadatos extendidos
        LinkedList<MetaPropiedad> listaPropiedades =
                new LinkedList<MetaPropiedad>();
        // Requires getSQL to have run. The list follows the column order used for the titles.
        for (String columna : consultaSQL.getColumnasIniciales()) {
            listaPropiedades.add(metaDatos.getPropiedades().get(columna));
        }

        return listaPropiedades;
    }

    public LinkedList<Object> getParametros() {
        return parametros;
    }

    public ConsultaSQL getConsultaSQL() {
        return consultaSQL;
    }

    public MetaDatos getMetaDatos() {
        return metaDatos;
    }

    public String getDescripcionConsulta() {
        return metaDatos.getDescripcion();
    }

    /**
     * Needs metaDatos from procesarConsulta. A null or blank filter gives an empty subtitle
     * without translating.
     */
    public String getDescripcionFiltro() {

        // Subtítulo
        String subtitulo = "";

        // Si la consulta llega con filtro se traduce
        if (this.filtro != null && !"".equals(this.filtro.trim())) {
            subtitulo = DJHelper.traduceFiltro(
                    this.filtro, metaDatos);
        }

        return subtitulo;
    }
}
