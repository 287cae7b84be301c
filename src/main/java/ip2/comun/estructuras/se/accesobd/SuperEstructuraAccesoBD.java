/*
 * Reads a superstructure over one connection in two queries: first its description, then its
 * per-attribute indicators keyed as table.property. It releases the connection before loading the
 * metastructure of the chosen tables through MetaEstructuraAccesoBD. Properties of that
 * metastructure that the superstructure does not list are dropped, and the rest take its query,
 * default query and filter indicators. The result is a TOSuperEstructura carrying code,
 * description, tables and the kept properties.
 */
package ip2.comun.estructuras.se.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.estructuras.me.accesobd.MetaEstructuraAccesoBD;
import ip2.comun.estructuras.me.accesobd.TOMetaEstructura;
import ip2.comun.estructuras.me.accesobd.TOPropiedadME;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Booleano;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lee una superestructura: su descripción (TBSE) y los atributos que reúne de cada tabla (TBSEATR),
 * que se completan con la metaestructura de esas tablas. Los indicadores de consulta, consulta por
 * defecto y filtro de TBSEATR sustituyen a los de la tabla.
 */
public class SuperEstructuraAccesoBD extends DAOOracle
{
    private static final String ESTA_CLASE = SuperEstructuraAccesoBD.class.getName();

    private static final String OBTENER_SE_SQL = "SELECT DENLG FROM TBSE WHERE CODSE=?";

    private static final String OBTENER_ATRIBUTOS_SE_SQL =
        "SELECT CODTB,CODPROP,INDCON,INDCONDFT,INDFIL FROM TBSEATR WHERE CODSE=?";

    public SuperEstructuraAccesoBD() throws ExcepcionTecnica
    {
        super();
    }

    /**
     * @param codigo      Código de la superestructura.
     * @param listaTablas Tablas a cargar; nula o vacía para todas las de la superestructura.
     */
    public TOSuperEstructura obtenerSuperEstructura(String codigo, Tablas listaTablas) throws ExcepcionTecnica
    {
        TOSuperEstructura se = new TOSuperEstructura();
        se.setCodigo(codigo);
        Map<String, String[]> atributos = new HashMap<String, String[]>();
        ArrayList<String> tablasSE = new ArrayList<String>();
        Connection conexion = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conexion.prepareStatement(OBTENER_SE_SQL);
            stmt.setString(1, codigo);
            rs = stmt.executeQuery();
            // No TBSE row means the code does not exist. This ExcepcionTecnica is not a
            // SQLException, so it bypasses the catch but still goes through the finally.
            if (!rs.next()) {
                throw new ExcepcionTecnica("FRACC.BDG.TEC.003", ESTA_CLASE, "obtenerSuperEstructura",
                    new Object[] {codigo}, "No existe la superestructura " + codigo);
            }
            se.setDescripcion(rs.getString(1));
            // The first result set and statement are released before the variables are reused for
            // the attribute query.
            liberarResultSet(rs);
            liberarPreparedStatement(stmt);

            stmt = conexion.prepareStatement(OBTENER_ATRIBUTOS_SE_SQL);
            stmt.setString(1, codigo);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String tabla = rs.getString(1);
                // Key example: table T1 and property COD give "T1.COD", mapped to its INDCON,
                // INDCONDFT and INDFIL values in that order; tablasSE keeps each table once, in
                // first-seen order.
                atributos.put(tabla + "." + rs.getString(2), new String[] {rs.getString(3), rs.getString(4), rs.getString(5)});
                if (!tablasSE.contains(tabla)) {
                    tablasSE.add(tabla);
                }
            }
        } catch (SQLException ex) {
            throw new ExcepcionTecnica("FRACC.BDG.TEC.003", ESTA_CLASE, "obtenerSuperEstructura", new Object[] {codigo}, ex, "");
        } finally {
            liberarResultSet(rs);
            liberarPreparedStatement(stmt);
            liberarConexion(conexion);
        }

        // An explicit table list replaces the superstructure's own tables; a listed table with no
        // TBSEATR rows loses all its properties below.
        Tablas tablas = (listaTablas == null || listaTablas.size() == 0) ? new Tablas(tablasSE) : listaTablas;
        // With no tables at all, only code and description are returned.
        if (tablas.size() > 0) {
            TOMetaEstructura me = new MetaEstructuraAccesoBD().obtenerMetaEstructura(tablas);
            // Iterator.remove is used because the property map is pruned while being traversed;
            // properties are matched by prop.getCodigo() against the table.property keys built
            // above.
            for (Iterator<TOPropiedadME> it = me.getPropiedades().values().iterator(); it.hasNext();) {
                TOPropiedadME prop = it.next();
                String[] indicadores = atributos.get(prop.getCodigo());
                if (indicadores == null) {
                    it.remove();
                } else {
                    prop.setConsultable(Booleano.desformatearBoolean(indicadores[0]));
                    prop.setConsultablePorDefecto(Booleano.desformatearBoolean(indicadores[1]));
                    prop.setFiltrable(Booleano.desformatearBoolean(indicadores[2]));
                }
            }
            se.setTablas(me.getTablas());
            se.setPropiedades(me.getPropiedades());
        }
        return se;
    }
}
