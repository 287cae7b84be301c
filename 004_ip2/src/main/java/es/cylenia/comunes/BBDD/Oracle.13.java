package es.cylenia.comunes.BBDD;
import es.cylenia.comunes.DocACompletar;
import es.cylenia.comunes.EstadoFirma;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.servicio.CompiladoWS.InfoDocConversion;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each method takes its own pooled connection and returns it to the pool in finally.
 */
public class Oracle {

    public String getUUIDByIdEni(String idEni) throws SQLException {
        SiaBD con = null;
        String uuid = null;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT UUID FROM ALMACENDOCS WHERE IDEDOCENI=?";
            BeanDatos b = con.consultaSql(sql, new String[] { idEni });
            // No row gives null; with several rows only the first is used.
            if (b.getNumeroFilas()>0) {
                uuid = b.getValor("UUID", 0);
            }
            con.finalizarTransaccion(true);
        } catch (SQLException e) {
            SIALogger.println(1, "Exception: "+ e.getMessage() + ". Error al obtener el UUID con idEni " + idEni);
            // Rollback errors are ignored so the original exception is the one rethrown.
            try { if (con != null) con.finalizarTransaccion(false); } catch (SQLException e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
        return uuid;
    }

    public String getLocalizadorByUUID(String uuid) throws SQLException {
        SiaBD con = null;
        String localizador = null;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT LOCALIZADOR FROM ALMACENDOCS WHERE UUID=?";
            BeanDatos b = con.consultaSql(sql, new String[] { uuid });
            if (b.getNumeroFilas()>0) {
                localizador = b.getValor("LOCALIZADOR", 0);
            }
            con.finalizarTransaccion(true);
        } catch (SQLException e) {
            SIALogger.println(1, "Exception: "+ e.getMessage() + ". Error al obtener el localizador con uuid " + uuid);
            try { if (con != null) con.finalizarTransaccion(false); } catch (SQLException e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
        return localizador;
    }

    public int getIdByUUID(String uuid) throws SQLException {
        SiaBD con = null;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT ID FROM ALMACENDOCS WHERE UUID=?";
            BeanDatos b = con.consultaSql(sql, new String[] { uuid });
            if (b.getNumeroFilas()>0)
            {
                String idS = b.getValor("ID", 0);
                return (new Integer(idS)).intValue();
            }
        } catch (Exception e) {
            // Any error, including a non-numeric ID that makes new Integer throw, is logged and
            // rethrown as an SQLException carrying only the message.
            SIALogger.println(1, "Exception: "+ e.getMessage() + ". Error al obtener el ID con uuid " + uuid);
            throw new SQLException(e.getMessage());
        } finally {
            // The read-only transaction is always rolled back, on success too.
            if (con!= null) con.finalizarTransaccion(false);
            PoolConexiones.releaseConnection(con);
        }
        // Reached only when no row matched, after the connection has been released.
        throw new SQLException("UUID "+uuid+" no encontrado");
    }    

    /**
     * Lists the conversion records of one user, optionally narrowed by dates, uuid and state. The
     * result has one entry per row and is empty, not null, when nothing matches.
     */
    public InfoDocConversion[] obtenerInfoConversion(String usuario, Calendar fechaInicio,
            Calendar fechaFin, String uuid, String estado) throws SQLException {
        InfoDocConversion[] resp = null;
        SiaBD con = null;
        SiaBD sbd = null;
        String estadoTmp = null;
        String uuidTmp = null;
        Calendar fiTmp = null;
        Calendar ffTmp = null;
        try {
            con = PoolConexiones.getConexion();
            sbd = con;
            sbd.empezarTransaccion();
            String sql =
                "select F.UUID, F.ESTADO, F.FECHAARCHPDF, F.FECHAARCHPDFA, length(F.DOCPDF) LONGPDF, length(F.DOCPDFA) LONGPDFA FROM FAROCONVERSIONPDF F WHERE F.USERLOGIN=?";
            // Both date bounds are strict, so a document dated exactly at fechaInicio or fechaFin
            // is left out.
            if (fechaInicio != null) {
                sql += " AND F.FECHADOC>?";
                fiTmp = fechaInicio;
            }
            if (fechaFin != null) {
                sql += " AND F.FECHADOC<?";
                ffTmp = fechaFin;
            }
            // An empty uuid or estado is treated like null and adds no filter.
            if (uuid != null && !uuid.equals("")) {
                sql += " AND F.UUID=?";
                uuidTmp = uuid;
            }
            if (estado != null && !estado.equals("")) {
                sql += " AND F.ESTADO=?";
                estadoTmp = estado;
            }
            // Slots keep the order in which the optional conditions are appended. A filter that
            // was not appended leaves its slot null, so the array is always five long while the
            // statement has one to five placeholders.
            Object[] params = { usuario, fiTmp, ffTmp, uuidTmp, estadoTmp };
            BeanDatos b = sbd.consultaSql(sql, params);
            resp = new InfoDocConversion[b.getNumeroFilas()];
            for (int i = 0; i < b.getNumeroFilas(); i++) {
                InfoDocConversion tmp = new InfoDocConversion();
                tmp.setUuid(b.getValor("UUID", i));
                tmp.setEstado(b.getValor("ESTADO", i));
                tmp.setFechaArchPDF(b.getValor("FECHAARCHPDF", i));
                tmp.setFechaArchPDFA(b.getValor("FECHAARCHPDFA", i));
                tmp.setLengthPDF(new Integer(b.getValor("LONGPDF", i)));
                tmp.setLengthPDFA(new Integer(b.getValor("LONGPDFA", i)));
                resp[i] = tmp;
            }
            sbd.finalizarTransaccion(true);
        } catch (SQLException e) {
            SIALogger.println(1, "Error al consultar info doc: " +
                    e.getMessage());
            try { if (sbd != null) sbd.finalizarTransaccion(false); } catch (Exception e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }

        return resp;
    }

    public String modificarEstadoDoc(String uuid, String estado, String msg) throws SQLException {
        SiaBD con = null;
        compruebaParametro(uuid);
        compruebaParametro(estado);
        // Accepted states are p, d, n and i in either case; the value is stored as passed, so its
        // case is kept.
        if (!estado.equalsIgnoreCase("p") && !estado.equalsIgnoreCase("d") &&
            !estado.equalsIgnoreCase("n") && !estado.equalsIgnoreCase("i"))
            return "KO. No se puede actualizar a este estado: " + estado;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "UPDATE FAROCONVERSIONPDF SET ESTADO=?, MSGERROR=? WHERE UUID=?";
            int num = con.modificacionSql(sql, new String[] { estado, msg, uuid });
            // No row with that UUID rolls back and returns a KO text rather than throwing.
            if (num <= 0) {
                SIALogger.println(3,
                                  "No se ha actualizado ning\u00fan registro. UUID=" +
                                  uuid);
                con.finalizarTransaccion(false);
                return "KO. No se ha actualizado ning\u00fan registro. UUID=" +
                    uuid;
            } else {
                con.finalizarTransaccion(true);
                return "OK";
            }
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al actualizar el estado: " + e.getMessage() +
                              ". UUID=" + uuid);
            try { if (con!=null) con.finalizarTransaccion(false); } catch (Exception e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
    }

    public String modificarEstadoCompletarDoc(DocACompletar doc,
                                              String estado, EstadoFirma estadoFirma,
                                              boolean modificarReintentos)
        throws SQLException {
        SiaBD con = null;
        // Only states 0 to 3 are accepted; any other returns a KO text without opening a
        // connection. A null estado throws NullPointerException here.
        if (!estado.equalsIgnoreCase("0") && !estado.equalsIgnoreCase("1") &&
            !estado.equalsIgnoreCase("2") && !estado.equalsIgnoreCase("3"))
            return "KO. No se puede actualizar a este estado: " + estado;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String reint = "0";
            if (modificarReintentos) {
                try {
                    // Counts one more attempt, e.g. "2" becomes "3". A null or non-numeric count
                    // makes parseInt throw, and the count restarts at "1".
                    reint = "" + (Integer.parseInt(doc.getReintentos()) + 1);
                } catch (NumberFormatException e) {
                    reint = "1";
                } //mal valor. reseteamos al primer intento
            } else {
                // This value is not written: the update used without modificarReintentos leaves
                // NUMREINT as stored.
                reint = doc.getReintentos();
            }
            String sql = null;
            int num = 0;
            String msgError = null;
            // Without estadoFirma, MSGERROR is set to null; otherwise it holds estado and motivo
            // joined by a colon, e.g. "X:Y".
            if (estadoFirma != null)
                msgError = estadoFirma.getEstado() + ":" + estadoFirma.getMotivo();
            if (modificarReintentos) {
                sql =
                        "UPDATE ALMACENDOCS SET COMPLETO=?, MSGERROR=?, NUMREINT=? WHERE ID=?";
                num =
                        con.modificacionSql(sql, new String[] { estado, msgError, reint, doc.getId() });
            } else {
                sql = "UPDATE ALMACENDOCS SET COMPLETO=?, MSGERROR=? WHERE ID=?";
                num = con.modificacionSql(sql, new String[] { estado, msgError, doc.getId() });
            }
            // No row with that ID rolls back and reports KO as text instead of throwing, so
            // callers must check for "OK".
            if (num <= 0) {
                SIALogger.println(3,
                                  "No se ha actualizado ning\u00fan registro. ID=" +
                                  doc.getId());
                con.finalizarTransaccion(false);
                return "KO. No se ha actualizado ning\u00fan registro. ID=" +
                    doc.getId();
            } else {
                con.finalizarTransaccion(true);
                return "OK";
            }
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al actualizar el estado: " + e.getMessage() +
                              ". ID=" + doc.getId());
            try { if (con!=null) con.finalizarTransaccion(false); } catch (Exception e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
    }

    public String limpiaNombre(String nombreDoc) {
        SiaBD con = null;
        // Returned when the procedure yields no row or any SQL error occurs.
        String salida = "nombreIncorrecto";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            ArrayList par = new ArrayList();
            par.add(nombreDoc);
            String[] parOut = { "NOMBREDOCSALIDA" };
            BeanDatos b =
                con.ejecutarProcedimientoConRetornoRow("SGIFE_UTILS", "XLIMPIANOMBRE",
                                                       par, 1, parOut);
            if (b.getNumeroFilas() > 0) {
                salida = b.getValor("NOMBREDOCSALIDA", 0);
            }
            con.finalizarTransaccion(true);
            return salida;
        } catch (SQLException e) {
            SIALogger.println(1,
                              "ORACLE: limpiaNombre() - Exception: " + e.getMessage() +
                              ". Error al limpiar " + nombreDoc);
            // Errors are logged and swallowed, so this method never throws SQLException.
            try { if (con != null) con.finalizarTransaccion(false); return salida;} catch (SQLException e1) { return salida;}
        } finally {
            PoolConexiones.releaseConnection(con);
        }
    }

    public String getEstadoDocFaro(String uuid) {
        SiaBD con = null;
        BeanDatos beanDatos = null;
        // Every failure returns the empty string: an invalid uuid, zero or several rows, or a
        // query error. Callers cannot tell these cases apart.
        if (!parametroSQLCorrecto(uuid))
            return "";
        try {
            // Unlike the other lookups, no transaction is opened here.
            con = PoolConexiones.getConexion();
            String sql =
                "SELECT ESTADO FROM FAROCONVERSIONPDF WHERE UUID=?";
            beanDatos =
                    con.consultaSql(sql, new String[] { uuid });
            if (beanDatos.getNumeroFilas() != 1) {
                SIALogger.println(1,
                                  "ERROR: N\u00famero de resultados err\u00f3neo con uuid=" +
                                  uuid);
                return "";
            }
            return beanDatos.getValor("ESTADO", 0);
        } catch (SQLException e) {
            SIALogger.println(1,
                              "ERROR: al consultar el estado doc con uuid=" +
                              uuid);
            return "";
        } finally {
            PoolConexiones.releaseConnection(con);
        }
    }

    /* Archiva de forma iterativa las firmas completas archivables del sistema de informacion
      entre las fechas dadas.
      @p12Servicios ruta del p12 con el que se firmará con el servicio iterativo
      @caIni ruta a la ca inicial
   */
    public void batchArchivaFirmasIterativa(String p12Servicios, String caIni,
                                            String sistemaInformacion,
                                            Calendar fechaInicio,
                                            Calendar fechaFin) {
        // SQL errors are logged and not rethrown, so the caller sees no failure.
        try {
            BeanDatos bb =
                    selectFirmasCompletasArchivables(sistemaInformacion, fechaInicio,
                                                     fechaFin);
            SIALogger.println(3, "RESELLADO --> Resellando " + bb.getNumeroFilas() +
                              " de " + sistemaInformacion);
            archivaFirmasCompletasIterativo(bb, p12Servicios, caIni);
        } catch (SQLException e) {
            SIALogger.println(1, "RESELLADO --> SQLException: " +
                              e.getMessage());
        }
    }

    public String getSIDoc(String uuid) throws SQLException {
        SiaBD con = null;
        compruebaParametro(uuid);
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT NOMBRESI FROM ALMACENDOCS WHERE UUID=?";
            BeanDatos b = con.consultaSql(sql, new String[] { uuid });
            // A missing document throws, and the catch below logs it before rethrowing.
            if (b.getNumeroFilas() == 0)
                throw new SQLException("El documento con uuid: " + uuid +
                                       " no existe.");
            return b.getValor("NOMBRESI", 0);
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". UUID=" + uuid);
            throw e;
        } finally {
            // These lookups only read, so the transaction is rolled back whether or not they
            // succeed.
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    public String getSIDocEni(String idEni) throws SQLException {
        SiaBD con = null;
        compruebaParametro(idEni);
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT NOMBRESI FROM ALMACENDOCS WHERE IDEDOCENI=?";
            BeanDatos b = con.consultaSql(sql, new String[] { idEni });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("El documento con ID ENI: " + idEni +
                                       " no existe.");
            return b.getValor("NOMBRESI", 0);
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". IDEENI=" + idEni);
            throw e;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    public String getSIDoc(int id) throws SQLException {
        SiaBD con = null;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT NOMBRESI FROM ALMACENDOCS WHERE ID=?";
            BeanDatos b =
                con.consultaSql(sql, new Object[] { Integer.valueOf(id) });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("El documento con id: " + id + " no existe.");
            return b.getValor("NOMBRESI", 0);
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". ID=" + id);
            throw e;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    /**
     * Picks the conversion node for the next synchronous send. With exactly one eligible node it
     * is returned without touching the flags; with none an SQLException is thrown.
     */
    public String getNodoMasLibre()
        throws SQLException {
        int timeoutNodo = 5; // 5 minutos de timeout
        SiaBD con = null;
        // Nodes qualify only if not stopped, of conversion type S or T, and refreshed within
        // timeoutNodo minutes. sysdate minus fecha is in days, so 0.003 days times 24 times 60 is
        // about 4.3 minutes and passes.
        String sql =
            "select nombrenodo, ultimoenviosinc from nodosdeconversion where detener='N' and " +
            "(sysdate - fecha) * 24 * 60 <= " + timeoutNodo +
            " and (tipoconversion='S' or tipoconversion='T') order by nombrenodo asc";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            BeanDatos b = con.consultaSql(sql);
            if (b.getNumeroFilas() == 0)
                throw new SQLException("No hay nodos disponibles");
            else if (b.getNumeroFilas() == 1)
                return b.getValor("NOMBRENODO", 0);
            else {
                String nodoTmp = null;
                String nodoEnvio = null;
                // Round robin over the list ordered by name: the row after the one flagged with
                // ULTIMOENVIOSINC=1 is chosen. With A, B, C and B flagged, C is picked; with C
                // flagged or no flag at all, the loop ends without a pick and A is used below.
                for (int i = 0; i < b.getNumeroFilas(); i++) {
                    if (nodoTmp != null) { // ya se ha determinado el nodo al que se ha enviado el ultimo
                        nodoEnvio = b.getValor("NOMBRENODO", i);
                        break;
                    } else {
                        // A null or non-numeric flag makes new Integer throw
                        // NumberFormatException, which the catch below does not handle, so it
                        // leaves the method without being logged.
                        int ultimo =
                            new Integer(b.getValor("ULTIMOENVIOSINC", i)).intValue();
                        if (ultimo == 1)
                            nodoTmp = b.getValor("NOMBRENODO", i);
                    }
                }
                if (nodoEnvio == null) //hemos llegado al final de la lista. Mandamos ahora al primero de la lista
                    nodoEnvio = b.getValor("NOMBRENODO", 0);
                // The new node is flagged before the old flag is cleared, both in the one
                // transaction committed below, so a failure in between keeps the previous flag.
                con.modificacionSql("update nodosdeconversion set ultimoenviosinc=1 where nombrenodo=?",
                                    new String[] { nodoEnvio });
                if (nodoTmp != null)
                    con.modificacionSql("update nodosdeconversion set ultimoenviosinc=0 where nombrenodo=?",
                                        new String[] { nodoTmp });
                con.finalizarTransaccion(true);
                return nodoEnvio;
            }
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar los nodos disponibles " +
                              e.getMessage());
            throw e;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    public boolean getDNIFirmasSI(String si) throws SQLException {
        SiaBD con = null;
        String sql =
            "select dnifirmaspdf from sistemasinformacion where nombre=?";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            BeanDatos b = con.consultaSql(sql, new Object[] { si });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("No existe el sistema de informacion: " +
                                       si);
            else {
                String res = b.getValor("DNIFIRMASPDF", 0);
                // Only an exact uppercase "S" counts; "s", null or any other value gives false.
                if (res == null || !res.equals("S"))
                    return false;
                else
                    return true;
            }
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". SI=" + si);
            throw e;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    /**
     * Never throws. A missing system, a null column or any error yields all three flags false.
     */
    public boolean[] getCacheCertSI(String si) {
        SiaBD con = null;
        String sql =
            "select usarcachecert from sistemasinformacion where nombre=?";
        boolean[] resp = { false, false, false };
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            BeanDatos b = con.consultaSql(sql, new Object[] { si });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("No existe el sistema de informacion: " +
                                       si);
            else {
                String res = b.getValor("usarcachecert", 0);
                if (res == null)
                    return resp;
                // Each of the first three characters is one flag, true only for an uppercase S:
                // "SNS" gives true, false, true, and "S" gives true, false, false.
                if (res.length() > 0 && res.substring(0, 1).equals("S"))
                    resp[0] = true;
                if (res.length() > 1 && res.substring(1, 2).equals("S"))
                    resp[1] = true;
                if (res.length() > 2 && res.substring(2, 3).equals("S"))
                    resp[2] = true;
            }
        } catch (Exception e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". SI=" + si);
            return resp;
        } finally {
            if (con != null) {
                try {con.finalizarTransaccion(false);}
                catch (Exception e) {}
                PoolConexiones.releaseConnection(con);
            }
                
        }
        return resp;
    }

    /**
     * Returns nombre, ap1, ap2, dni, tipocertificado, razonsocial, dnir and apellidos, in that
     * order, or null when no row fits. Errors are not logged here and reach the caller as thrown.
     */
    public String[] getDatosFirmante(String noSerie,
                                            String idEmisor) throws SQLException {
        SiaBD con = null;
        String sql =
            "select nombre,ap1,ap2,dni,tipocertificado,razonsocial,dnir, apellidos from cache_cert_usuarios where noserie=? and upper(idemisor)=upper(?)";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            // Spaces are removed from the issuer before the case-insensitive match, but not from
            // the stored column. "A B" finds a stored "ab" but not "a b".
            String tmp = idEmisor.replaceAll(" ", "");
            BeanDatos b =
                con.consultaSql(sql, new String[] { noSerie, tmp });
            if (b == null || b.getNumeroFilas() == 0)
                return null;
            // A single row is returned even when its dnir is empty.
            if (b.getNumeroFilas() == 1)
                return new String[] { b.getValor("nombre", 0),
                                      b.getValor("ap1", 0),
                                      b.getValor("ap2", 0),
                                      b.getValor("dni", 0),
                                      b.getValor("tipocertificado", 0),
                                      b.getValor("razonsocial", 0),
                                      b.getValor("dnir", 0),
                                      b.getValor("apellidos", 0) };
            if (b.getNumeroFilas() > 1) {
                // con varias filas se devuelve la primera que tenga dnir
                String dnir = null;
                for (int i = 0; i < b.getNumeroFilas(); i++) {
                    dnir = b.getValor("dnir", i);
                    if (dnir != null && dnir.length() > 0)
                        return new String[] { b.getValor("nombre", i),
                                              b.getValor("ap1", i),
                                              b.getValor("ap2", i),
                                              b.getValor("dni", i),
                                              b.getValor("tipocertificado", i),
                                              b.getValor("razonsocial", i),
                                              b.getValor("dnir", i),
                                              b.getValor("apellidos", i) };
                }
            }
            // Reached when several rows exist and none has a non-empty dnir.
            return null;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    // -- Funcion para coger el doc para convertirlo
    public Vector detalleDocParaPDF(String uuid) throws SQLException {
        SiaBD con = null;
        Vector salida = null;
        // One joined row per document needs matching rows in FAROCONVERSIONPDF,
        // SISTEMASINFORMACION by USERLOGIN and ALMACENDOCS by UUID. A row missing in any of the
        // three makes the document count as absent.
        String sql =
            "SELECT A.DOCUMENTO, A.ISFIRMA, A.DOCENI, F.FECHADOC, F.TCONTENEDOR, F.TMIME, F.USERLOGIN, F.REPOSITORIO, F.ETHERNET, F.NOMBREDOC, " +
            "F.HASH, F.FIRMAS, F.DOCORIGINAL, S.TIPOCONVERSION, S.OPTPDF, S.INCLNOFIRMADO, A.LOCALIZADOR " +
            "FROM FAROCONVERSIONPDF F, SISTEMASINFORMACION S, ALMACENDOCS A WHERE A.UUID = F.UUID AND S.NOMBRE = F.USERLOGIN and F.UUID=?";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            BeanDatos beanDatos =
                con.consultaSql(sql, new Object[] { uuid });
            if (beanDatos == null || beanDatos.getFilas() == null ||
                beanDatos.getFilas().size() == 0)
                throw new SQLException("No existe el documento o esta eliminado.");
            salida = beanDatos.getFilas();
            sql = "select uuid from docseliminados where uuid=?";
            beanDatos = con.consultaSql(sql, new Object[] { uuid });
            // The ELIMINADO mark is added only to the first row's map, and this cast requires the
            // rows to be HashMap instances.
            if (beanDatos.getNumeroFilas() > 0)
                ((HashMap)salida.get(0)).put("ELIMINADO", "S");
            else
                ((HashMap)salida.get(0)).put("ELIMINADO", "N");
            con.finalizarTransaccion(true);
        } catch (SQLException e) {
            SIALogger.println(3, "Error al obtener el detalle del documento: "+ e.getMessage());
            try { if (con!= null) con.finalizarTransaccion(false); } catch (SQLException e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
        return salida;
    }

}
