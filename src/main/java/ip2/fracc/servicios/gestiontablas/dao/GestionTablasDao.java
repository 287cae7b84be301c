/*
 * Reads table codes and descriptions from TBTABLAS, matching a text in either column and
 * optionally narrowing by codes, management types and excluded codes. getSentencia assembles the
 * SQL text, with getCriteriosWhere producing one parenthesised group per non-empty list and
 * escaparLiteral doubling quotes in every value placed in it. getNombreTablas runs the statement
 * through the inherited DAOBD connection helpers and maps each row to a MetaTabla.
 */
package ip2.fracc.servicios.gestiontablas.dao;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.estructuras.negocio.metadatos.MetaTabla;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;

public class GestionTablasDao extends DAOBD {
    public GestionTablasDao() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {}

    public Collection<MetaTabla> getNombreTablas(String busqueda) throws ExcepcionTecnica {
        // Search only: with all three lists null, no extra criteria are added.
        return getNombreTablas(busqueda, null, null, null);
    }

    public Collection<MetaTabla> getNombreTablas(String busquedaPorDenominacionOCodigo, Collection<String> listaTipos,
            Collection<String> listaNombreTablas, Collection<String> listaRestricciones) throws ExcepcionTecnica {
        Connection conexion = null;
        PreparedStatement prepStatement = null;
        ResultSet resultSet = null;
        Collection<MetaTabla> listaTablas = new LinkedList<MetaTabla>();

        String sentencia = getSentencia(busquedaPorDenominacionOCodigo, listaTipos, listaNombreTablas,
                listaRestricciones);
        try {
            conexion = getConexion();
            prepStatement = getPreparedStatement(conexion, sentencia);
            resultSet = prepStatement.executeQuery();
            while (resultSet.next()) {
                // Column 1 is the table code and column 2 its description; the list keeps the
                // order given by ORDER BY DENAB.
                listaTablas.add(new MetaTabla(resultSet.getString(1), resultSet.getString(2)));
            }
        } catch (SQLException sqlEx) {
            String[] atrs = {sentencia};
            StringBuilder info = new StringBuilder();
            info.append("No se pudo ejecutar la sentencia <");
            info.append(sentencia);
            info.append("> en la base de datos accedida desde el datasource ");
            info.append(getLocationDataSource());
            // The failing SQL text travels both as a message argument and in the detail, together
            // with the datasource location.
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, GestionTablasDao.class.getName(), "getNoticias()",
                    sqlEx, info.toString());
        } finally {
            if (resultSet != null) {
                liberarResultSet(resultSet);
            }
            if (prepStatement != null) {
                liberarStatement(prepStatement);
            }
            // The connection is released unconditionally, even when it is still null because
            // getConexion failed.
            liberarConexion(conexion);
        }
        return listaTablas;
    }

    private String getSentencia(String busqueda, Collection<String> listaTipos, Collection<String> listaTablas,
            Collection<String> listaRestricciones) {
        StringBuilder filtroWhere = new StringBuilder("");
        // Each call receives whether the filter already has content, so only groups after the
        // first are prefixed with " AND ". Example: codes [A,B] and exclusion [C] give
        // (TBTABLAS.CODTB='A' OR TBTABLAS.CODTB='B') AND (TBTABLAS.CODTB<>'C').
        filtroWhere.append(getCriteriosWhere(listaTablas, "TBTABLAS.CODTB", "=", "OR",
                Boolean.valueOf(filtroWhere.length() > 0)));
        filtroWhere.append(getCriteriosWhere(listaTipos, "TBTABLAS.INDTPGESTB", "=", "OR",
                Boolean.valueOf(filtroWhere.length() > 0)));
        filtroWhere.append(getCriteriosWhere(listaRestricciones, "TBTABLAS.CODTB", "<>", "AND",
                Boolean.valueOf(filtroWhere.length() > 0)));

        String busquedaEscapada = escaparLiteral(busqueda);
        StringBuilder sql = new StringBuilder("SELECT TBTABLAS.CODTB \"ID\", TBTABLAS.DENAB \"DESC\" FROM TBTABLAS");
        // The search text matches as a case-insensitive substring of either the description or the
        // code.
        sql.append(" WHERE ( UPPER(TBTABLAS.DENAB) LIKE UPPER('%").append(busquedaEscapada).append("%')");
        sql.append(" OR UPPER(TBTABLAS.CODTB) LIKE UPPER('%");
        sql.append(busquedaEscapada).append("%') )");
        // The filter groups are joined to the search condition with AND only when at least one
        // list was non-empty.
        sql.append((filtroWhere.length() > 0) ? " AND " : "");
        sql.append(filtroWhere).append(" ORDER BY TBTABLAS.DENAB");
        return sql.toString();
    }

    private String getCriteriosWhere(Collection<String> listaValores, String tablaPuntoCampo,
            String operadorComparacion, String operadorLogico, Boolean isFiltroVacio) {
        StringBuilder criteriosWhere = new StringBuilder("");
        String operadorLogicoAConcatenar = new StringBuilder(" ").append(operadorLogico).append(" ").toString();

        if (listaValores != null && !listaValores.isEmpty()) {
            // isFiltroVacio is true when earlier criteria exist, in which case this group starts
            // with " AND (".
            criteriosWhere.append((isFiltroVacio) ? " AND (" : "(");
            for (String valor : listaValores) {
                criteriosWhere.append(tablaPuntoCampo).append(operadorComparacion);
                criteriosWhere.append("'").append(escaparLiteral(valor)).append("'");
                criteriosWhere.append(operadorLogicoAConcatenar);
            }
            // Removes the connector appended after the last value, e.g. " OR " after 'B'.
            if (criteriosWhere.lastIndexOf(operadorLogicoAConcatenar) != -1) {
                criteriosWhere.delete(criteriosWhere.length() - operadorLogicoAConcatenar.length(),
                        criteriosWhere.length());
            }
            criteriosWhere.append(")");
        }

        return criteriosWhere.toString();
    }

    // Duplica las comillas simples para que el valor no pueda cerrar el literal SQL
    private String escaparLiteral(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }
}
