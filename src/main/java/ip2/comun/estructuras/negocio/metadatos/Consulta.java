/*
 * Holds the parts of a SELECT as metadata objects built from text lists. procesa qualifies and
 * validates them against a MetaDatos, and the getSQL methods render prepared SQL from them. The
 * constructors split the order list so that ASC or DESC is kept apart in sentidoOrden, while
 * CamposOrden only sees field names. procesa must run before getSQL or getSQLContar: it stores the
 * metadata that getGroupBySQL and getOrdenSQL need, and without it no GROUP BY is produced and
 * order fields are written as given. getSQLContar reuses the same body as a subquery, and
 * getMaxRegistros tells callers how many rows to read.
 */
package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.estructuras.utilidades.IConstantes;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Metadatos de una consulta (SELECT): tablas, campos de salida (visibles y ocultos), filtro,
 * orden, campos de agregación, joins y filtro SQL libre, sobre una estructura de tablas o sobre
 * una superestructura (codigoSE). {@link #procesa(MetaDatos)} valida y traduce las partes con los
 * metadatos y después {@link #getSQL()} da la sentencia preparada:
 * <pre>
 * SELECT [DISTINCT] salida[, agregacion] FROM tablas
 *   [WHERE filtro [AND joins] [AND filtroSQL]] [GROUP BY campos base de la salida] [ORDER BY orden]
 * </pre>
 * Los campos de orden admiten el sufijo ASC o DESC. Si la consulta lleva campos de agregación o
 * su salida se trata como agrupación, se agrupa por los campos base de la salida.
 */
public class Consulta extends Sentencia
{
    private static final long serialVersionUID = 1L;

    /**
     * Selected columns. getSQL renders them with aliases and getSQLSimple without, and their base
     * fields become the GROUP BY list.
     */
    private CamposSalida salida;
    /**
     * Extra output fields. They count when inspeccionarTablasUtilizadas gathers tables, but
     * getSQLSinOrden never selects them.
     */
    private CamposSalida salidaOculta;
    /**
     * Copy of the output field names taken at construction, so later changes to salida leave it as
     * given; procesaNombreDeTabla still prefixes it with the table code.
     */
    private ArrayList<String> salidaOriginal;
    private ArrayList<String> salidaIncluidaPorDenominacion = new ArrayList<String>();
    private CamposOrden orden;
    /** Sentido (ASC/DESC) indicado para cada campo de orden. */
    private Map<String, String> sentidoOrden = new HashMap<String, String>();
    private CamposAgregados agregacion;
    private String joins;
    private String filtroSQL;
    /**
     * When non-empty, procesaNombreDeTabla leaves every field unqualified.
     */
    private String codigoSE;
    private boolean completarDenominaciones = false;
    private boolean selectDistinct = false;
    /**
     * Off by default, so getMaxRegistros reports no limit; only the MetaSentencia constructor and
     * setAplicarLimiteMaximo turn it on.
     */
    private boolean aplicarLimiteMaximo = false;
    private int maxRegistros = IConstantes.MAX_REGISTROS_A_DEVOLVER;
    /** Metadatos con los que se procesó la consulta. */
    private MetaDatos metaDatos;

    /**
     * Consulta a partir de una metasentencia de tipo consulta: las tablas, los campos (salida),
     * las condiciones, el orden, la agregación, los joins, el filtro SQL, DISTINCT, la
     * superestructura y el máximo de registros, que se aplica.
     */
    public Consulta(MetaSentencia sentencia) throws ExcepcionTecnica
    {
        // The MetaSentencia form passes an empty hidden output, then overrides the defaults set by
        // the field initialisers.
        this(sentencia.getTablas(), sentencia.getCamposValor(), "", sentencia.getCondiciones(),
            sentencia.getOrdenamientos(), sentencia.getAgregacion(), sentencia.getJoins(), sentencia.getFiltroSql());
        this.selectDistinct = sentencia.isSelectDistinct();
        this.codigoSE = sentencia.getCodSuperEstructura();
        this.aplicarLimiteMaximo = true;
        String max = sentencia.getMaxRegistros();
        // A limit equal to MAX_REGISTROS_UNO means one row, and a plain digit string such as "250"
        // gives 250. Null, a sign or other text keeps the default, and a digit string beyond int
        // range makes Integer.parseInt throw NumberFormatException.
        if (IConstantes.MAX_REGISTROS_UNO.equals(max)) {
            this.maxRegistros = 1;
        } else if (max != null && max.matches("\\d+")) {
            this.maxRegistros = Integer.parseInt(max);
        }
    }

    public Consulta(String tablas, String salida, String filtro, String orden, String agregacion,
                    String joins, String filtroSQL) throws ExcepcionTecnica
    {
        this(tablas, salida, "", filtro, orden, agregacion, joins, filtroSQL);
    }

    public Consulta(String tablas, String salida, String salidaOculta, String filtro, String orden,
                    String agregacion, String joins, String filtroSQL) throws ExcepcionTecnica
    {
        this.tipoAccion = IConstantes.TIPO_SENTENCIA_CONSULTA;
        this.tablas = new Tablas(tablas);
        this.salida = new CamposSalida(salida);
        this.salidaOriginal = new ArrayList<String>(this.salida.getCampos());
        this.salidaOculta = new CamposSalida(salidaOculta);
        this.filtro = new Filtro(filtro);
        // Directions are split off first so that CamposOrden receives bare field names;
        // sentidoOrden keeps the directions keyed by those names.
        this.orden = new CamposOrden(separarSentidos(orden));
        this.agregacion = new CamposAgregados(agregacion);
        // Null joins or filtroSQL become empty strings, so their getters never return null and the
        // WHERE builder simply skips them.
        this.joins = (joins == null) ? "" : joins;
        this.filtroSQL = (filtroSQL == null) ? "" : filtroSQL;
    }

    /** Quita el ASC/DESC final de cada campo de orden y lo anota en sentidoOrden. */
    private ArrayList<String> separarSentidos(String orden)
    {
        // Example: "T.FECHA desc" ends in " DESC" when upper-cased, so "DESC" is stored under
        // "T.FECHA" and "T.FECHA" is returned. A bare "DESC" has no leading space and stays a
        // field name. Empty pieces are dropped, and a field listed twice keeps the last direction.
        ArrayList<String> campos = new ArrayList<String>();
        for (String campo : Cadena.toList(orden, ",|")) {
            campo = campo.trim();
            String mayus = campo.toUpperCase();
            if (mayus.endsWith(" DESC") || mayus.endsWith(" ASC")) {
                int idx = campo.lastIndexOf(' ');
                String sentido = mayus.substring(idx + 1);
                campo = campo.substring(0, idx).trim();
                sentidoOrden.put(campo, sentido);
            }
            if (campo.length() > 0) {
                campos.add(campo);
            }
        }
        return campos;
    }

    // ------------------------------------------------------------------------------------------
    // Procesado
    // ------------------------------------------------------------------------------------------

    /**
     * Si la consulta no es de superestructura y tiene una sola tabla, antepone el código de esa
     * tabla a los campos que no lo llevan.
     */
    public void procesaNombreDeTabla()
    {
        // Prefixing needs one unambiguous table; with a superstructure code or several tables the
        // names are left untouched.
        if ((codigoSE == null || codigoSE.length() == 0) && tablas.size() == 1) {
            String tabla = tablas.getCampos().get(0);
            // Keys are copied first because the loop below removes and adds map entries, which
            // would break an iteration over keySet.
            List<String> conSentido = new ArrayList<String>(sentidoOrden.keySet());
            salida.procesaNombreDeTabla(tabla);
            salidaOculta.procesaNombreDeTabla(tabla);
            Utilidades.procesaNombreDeTabla(salidaOriginal, tabla);
            filtro.procesaNombreDeTabla(tabla);
            orden.procesaNombreDeTabla(tabla);
            agregacion.procesaNombreDeTabla(tabla);
            for (String campo : conSentido) {
                if (campo.indexOf('.') == -1) {
                    // getOrdenSQL looks directions up by the processed field names, so unqualified
                    // keys are moved to table.field; for table T1, "FECHA" becomes "T1.FECHA".
                    sentidoOrden.put(tabla + "." + campo, sentidoOrden.remove(campo));
                }
            }
        }
    }

    /**
     * Valida y traduce todas las partes de la consulta con los metadatos; la salida vacía o con
     * asterisco se completa con los campos consultables.
     */
    public void procesa(MetaDatos md) throws ExcepcionTecnica
    {
        // Names are qualified first so that validation sees table.field. metaDatos is stored last,
        // so it is set only if every part processed without an exception.
        procesaNombreDeTabla();
        tablas.procesa(md);
        salida.procesa(md);
        agregacion.procesa(md);
        orden.procesa(md);
        filtro.procesa(md);
        this.metaDatos = md;
    }

    /**
     * Tablas a las que se refieren los campos de salida, orden, agregación y filtro, y las
     * columnas que aparecen en los joins y en el filtro SQL.
     */
    public ArrayList<String> inspeccionarTablasUtilizadas()
    {
        // Gathers field names from every part without duplicates; for joins and filtroSQL the
        // names are extracted from the raw SQL text.
        ArrayList<String> propiedades = new ArrayList<String>();
        Utilidades.addAllSinRepetidos(propiedades, salida.getCampos());
        Utilidades.addAllSinRepetidos(propiedades, salidaOculta.getCampos());
        Utilidades.addAllSinRepetidos(propiedades, orden.getCampos());
        Utilidades.addAllSinRepetidos(propiedades, agregacion.getCampos());
        Utilidades.addAllSinRepetidos(propiedades, filtro.inspeccionarPropiedadesUtilizadas());
        Utilidades.addAllSinRepetidos(propiedades, Utilidades.inspeccionarPropiedadesEnFiltroSQL(joins));
        Utilidades.addAllSinRepetidos(propiedades, Utilidades.inspeccionarPropiedadesEnFiltroSQL(filtroSQL));
        ArrayList<String> cualificadas = new ArrayList<String>();
        for (String propiedad : propiedades) {
            // Only names with a table prefix before the dot are kept: "T1.COD" passes, while "COD"
            // and ".COD" do not.
            if (propiedad.indexOf('.') > 0) {
                cualificadas.add(propiedad);
            }
        }
        return Utilidades.inspeccionarTablasEnPropiedades(cualificadas);
    }

    // ------------------------------------------------------------------------------------------
    // SQL
    // ------------------------------------------------------------------------------------------

    /**
     * La sentencia completa, con alias en las columnas, agrupación y orden.
     */
    public TOPreparedStatement getSQL()
    {
        // The order clause is appended after the body so that getSQLContar can reuse the same body
        // without it.
        TOPreparedStatement pstmt = getSQLSinOrden(true);
        String sqlOrden = getOrdenSQL();
        if (sqlOrden.length() > 0) {
            pstmt.add(" ORDER BY ");
            pstmt.add(sqlOrden);
        }
        return pstmt;
    }

    /**
     * La sentencia sin alias en las columnas (para informes sobre la SQL).
     */
    public TOPreparedStatement getSQLSimple()
    {
        TOPreparedStatement pstmt = getSQLSinOrden(false);
        // Uses the order SQL held by CamposOrden rather than getOrdenSQL, so no alias substitution
        // is made.
        if (orden.size() > 0 && orden.getSql() != null && orden.getSql().length() > 0) {
            pstmt.add(" ORDER BY ");
            pstmt.add(orden.getSql().toString());
        }
        return pstmt;
    }

    /**
     * SELECT COUNT(*) sobre la consulta (sin orden), que cuenta también los grupos o las filas
     * distintas.
     */
    public TOPreparedStatement getSQLContar()
    {
        // Wrapping the full body as a subquery makes COUNT(*) count groups or distinct rows rather
        // than base rows; ORDER BY is left out as it does not change the count.
        TOPreparedStatement pstmt = new TOPreparedStatement(new StringBuffer("SELECT COUNT(*) FROM ("),
            new ArrayList<Object>(), new ArrayList<String>());
        pstmt.add(getSQLSinOrden(true));
        pstmt.add(")");
        return pstmt;
    }

    /**
     * La parte WHERE (sin la palabra) de la consulta: filtro, joins y filtro SQL unidos con AND.
     */
    public TOPreparedStatement getFiltroSQLPreparado()
    {
        TOPreparedStatement pstmt = new TOPreparedStatement(new StringBuffer(), new ArrayList<Object>(), new ArrayList<String>());
        if (filtro.size() > 0) {
            pstmt.add(filtro.getSQL());
        }
        // Each of joins and filtroSQL is wrapped in parentheses so an OR inside it cannot bind
        // across the AND, and AND is written only after earlier text. Example: an empty filter,
        // joins "A.X=B.X" and filtroSQL "A.Y>0" give "(A.X=B.X) AND (A.Y>0)".
        for (String parte : new String[] {joins, filtroSQL}) {
            if (parte != null && parte.trim().length() > 0) {
                if (pstmt.getSql().length() > 0) {
                    pstmt.add(" AND ");
                }
                pstmt.add("(" + parte + ")");
            }
        }
        return pstmt;
    }

    private TOPreparedStatement getSQLSinOrden(boolean conAlias)
    {
        TOPreparedStatement pstmt = new TOPreparedStatement(new StringBuffer("SELECT "), new ArrayList<Object>(), new ArrayList<String>());
        if (selectDistinct) {
            pstmt.add("DISTINCT ");
        }
        StringBuffer columnas = new StringBuffer();
        // conAlias picks either the aliased SQL of the output objects or their alias-free text,
        // for both output and aggregation columns.
        StringBuffer sqlSalida = conAlias ? salida.getSQL().getSql() : salida.getSqlSinAlias();
        if (sqlSalida != null) {
            columnas.append(sqlSalida);
        }
        StringBuffer sqlAgregacion = conAlias ? agregacion.getSQL().getSql() : agregacion.getSqlSinAlias();
        if (sqlAgregacion != null && sqlAgregacion.length() > 0) {
            // The separator is written only when output columns precede, so an aggregation-only
            // select starts directly with the aggregate.
            columnas.append(columnas.length() > 0 ? ", " : "").append(sqlAgregacion);
        }
        pstmt.add(columnas.toString());
        pstmt.add(" FROM ");
        pstmt.add(tablas.getSQL());
        TOPreparedStatement where = getFiltroSQLPreparado();
        // WHERE is added only when the filter, joins or filtroSQL produced text.
        if (where.getSql().length() > 0) {
            pstmt.add(" WHERE ");
            pstmt.add(where);
        }
        String groupBy = getGroupBySQL();
        if (groupBy.length() > 0) {
            pstmt.add(" GROUP BY ");
            pstmt.add(groupBy);
        }
        return pstmt;
    }

    /** Campos base de la salida cuando hay agregación o la salida se trata como agrupación. */
    private String getGroupBySQL()
    {
        // Without aggregation fields or grouping-style output there is nothing to group by.
        if (!salida.isTratarComoGroupBy() && agregacion.size() == 0) {
            return "";
        }
        // Before procesa has stored metadata, no GROUP BY is written.
        if (metaDatos == null) {
            return "";
        }
        try {
            // A new list is passed so CamposGroupBy works on its own copy of the output names; its
            // processed fields are joined with commas.
            CamposGroupBy groupBy = new CamposGroupBy(new ArrayList<String>(salida.getCampos()));
            groupBy.procesa(metaDatos);
            return Cadena.fromList(groupBy.getCampos(), ",");
        } catch (ExcepcionTecnica et) {
            // Los campos de salida ya se validaron en procesa con los mismos metadatos.
            throw new IllegalStateException(et);
        }
    }

    /**
     * Cada campo de orden por su alias si está en la salida o la agregación y por su expresión
     * si no, con el sentido indicado.
     */
    private String getOrdenSQL()
    {
        StringBuilder sb = new StringBuilder();
        for (String campo : orden.getCampos()) {
            MetaPropiedad prop = (metaDatos == null) ? null : metaDatos.getPropiedades().get(campo);
            String expr;
            // A field that is also selected is ordered by its quoted column alias, which the
            // select list defines; otherwise it is ordered by its full expression, and unknown
            // fields are written as given. Example: "T.FECHA" selected with alias Fecha and
            // direction DESC gives "Fecha" DESC with the alias in double quotes.
            if (prop != null && (salida.getCampos().contains(campo) || agregacion.getCampos().contains(campo))) {
                expr = "\"" + prop.getAlias() + "\"";
            } else if (prop != null) {
                expr = Utilidades.procesaPropiedadCompuestaYCalculada(campo, prop);
            } else {
                expr = campo;
            }
            sb.append(sb.length() > 0 ? "," : "").append(expr);
            String sentido = sentidoOrden.get(campo);
            if (sentido != null) {
                sb.append(" ").append(sentido);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Gets y sets
    // ------------------------------------------------------------------------------------------

    public CamposSalida getSalida()
    {
        return salida;
    }

    public CamposSalida getSalidaOculta()
    {
        return salidaOculta;
    }

    /** Los campos de salida tal como se dieron al crear la consulta. */
    public ArrayList<String> getSalidaOriginal()
    {
        return salidaOriginal;
    }

    /** Los campos de descripción añadidos a la salida por las denominaciones. */
    public ArrayList<String> getSalidaIncluidaPorDenominacionl()
    {
        return salidaIncluidaPorDenominacion;
    }

    public CamposOrden getOrden()
    {
        return orden;
    }

    public CamposAgregados getAgregacion()
    {
        return agregacion;
    }

    public String getJoins()
    {
        return joins;
    }

    public void setJoins(String joins)
    {
        this.joins = (joins == null) ? "" : joins;
    }

    public String getFiltroSQL()
    {
        return filtroSQL;
    }

    public String getCodigoSE()
    {
        return codigoSE;
    }

    public void setCodigoSE(String codigoSE)
    {
        this.codigoSE = codigoSE;
    }

    public boolean isCompletarDenominaciones()
    {
        return completarDenominaciones;
    }

    public void setCompletarDenominaciones(boolean completarDenominaciones)
    {
        this.completarDenominaciones = completarDenominaciones;
    }

    public void setCompletarDenominaciones(Boolean completarDenominaciones)
    {
        // A null Boolean counts as false.
        this.completarDenominaciones = Boolean.TRUE.equals(completarDenominaciones);
    }

    public boolean isSelectDistinct()
    {
        return selectDistinct;
    }

    public void setSelectDistinct(boolean selectDistinct)
    {
        this.selectDistinct = selectDistinct;
    }

    public boolean isAplicarFuncionAgregacion()
    {
        return agregacion.isAplicarFuncionAgregacion();
    }

    public void setAplicarFuncionAgregacion(boolean aplicar)
    {
        agregacion.setAplicarFuncionAgregacion(aplicar);
    }

    public void setAplicarLimiteMaximo(boolean aplicarLimiteMaximo)
    {
        this.aplicarLimiteMaximo = aplicarLimiteMaximo;
    }

    /**
     * Número de filas que se leen del resultado: el máximo si se aplica el límite, sin límite si no.
     */
    public int getMaxRegistros()
    {
        // Integer.MAX_VALUE stands for no limit.
        return aplicarLimiteMaximo ? maxRegistros : Integer.MAX_VALUE;
    }

    @Override
    public String toString()
    {
        // Lists every field by reflection, wrapped with the class name.
        return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [")
            .append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
    }
}
