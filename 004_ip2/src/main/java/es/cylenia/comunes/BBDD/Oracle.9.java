package es.cylenia.comunes.BBDD;

import es.cylenia.comunes.P7XML;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.servicio.CompiladoWS.DatosUUID;
import es.cylenia.servicio.CompiladoWS.Documento;
import es.cylenia.servicio.CompiladoWS.DocumentoDatosApp;
import es.cylenia.servicio.CompiladoWS.DocumentoNew2;
import ip3.sgife.utils.ENIDetector;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Handles document and information-system queries against the database:
 * retrieving documents, their metadata, PDF status, and batch locking.
 */
public class Oracle
{

  public DatosUUID getDocumentobyUUID_proc(String uuid, String sistema)
    throws SQLException
  {
    boolean tienePermisos = tienePermisosPorUUID(uuid, sistema);
    if (!tienePermisos)
    {
      SIALogger.println(1, "No tiene permisos para visualizar el documento con UUID=" + uuid);
      throw new SQLException("El uuid " + uuid + " no existe para el sistema " + sistema);
    }
    SiaBD con = null;
    BeanDatos beanDatos = null;

    DatosUUID ret = new DatosUUID();
    try
    {
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT ID,RETO,RESPUESTA,IDEDOCENI,BOE_CA FROM AlmacenDocs where UUID=?", new String[] { uuid });
      if (beanDatos.getNumeroFilas() <= 0)
      {
        throw new SQLException("El uuid " + uuid + " no existe para el sistema " + sistema);
      }
      ret.setId(beanDatos.getValor("ID", 0));
      ret.setPregunta(beanDatos.getValor("RETO", 0));
      ret.setRespuesta(beanDatos.getValor("RESPUESTA", 0));
      ret.setSemilla(beanDatos.getValor("IDEDOCENI", 0));
      if ((beanDatos.getValor("BOE_CA", 0) != null) && (beanDatos.getValor("BOE_CA", 0).length() != 0))
      {
        ret.setTienePDF(new Boolean(true));
      }
      else {
        ret.setTienePDF(new Boolean(false));
      }
    }
    catch (SQLException e)
    {
      SIALogger.println(1, e);
      throw e;
    }
    finally {
      PoolConexiones.releaseConnection(con);
    }
    try
    {
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT MOTIVO, FECHA FROM DOCSELIMINADOS WHERE UUID=?", new String[] { uuid });
      if (beanDatos.getNumeroFilas() > 0)
      {
        String resEl = "";
        if ((beanDatos.getValor("MOTIVO", 0) == null) || (beanDatos.getValor("MOTIVO", 0).equals("")))
        {
          resEl = "Sin datos";
        }
        else {
          resEl = beanDatos.getValor("MOTIVO", 0);
        }
        if ((beanDatos.getValor("FECHA", 0) != null) && (!beanDatos.getValor("FECHA", 0).equals("")))
        {
          resEl = resEl + ". Fecha: " + beanDatos.getValor("FECHA", 0);
        }

        ret.setMotivoEliminacion(resEl);
      }
    }
    catch (SQLException e)
    {
      SIALogger.println(1, e);
      throw e;
    }
    finally
    {
      PoolConexiones.releaseConnection(con);
    }

    try {
      con = PoolConexiones.getConexion();
      String sql = "SELECT BLOQUEOVISOR from SISTEMASINFORMACION WHERE NOMBRE=?";

      beanDatos = con.consultaSql(sql, new String[] { sistema });
      if (beanDatos.getNumeroFilas() > 0)
      {
        if ((beanDatos.getValor("BLOQUEOVISOR", 0) != null) && (beanDatos.getValor("BLOQUEOVISOR", 0).equalsIgnoreCase("S")))
        {
          ret.setBloqueadoSI(sistema);
        }
      }
      else {
        SIALogger.println(3, "No existe el sistema de informacion:" + sistema);
      }
    }
    catch (Exception e)
    {
      SIALogger.println(3, "Error al comprobar si el SI está bloqueado " + e.getMessage());
    }
    finally {
      PoolConexiones.releaseConnection(con);
    }
    if (ret.getBloqueadoSI() != null)
    {
      return ret;
    }
    try {
      con = PoolConexiones.getConexion();
      String sql = "SELECT FECHAARCHPDF, FECHAARCHPDFA, NOMBREDOC from FAROCONVERSIONPDF WHERE UUID=?";
      String[] params = new String[1];
      params[0] = uuid;
      beanDatos = con.consultaSql(sql, params);
      if (beanDatos.getNumeroFilas() > 0)
      {
        if ((beanDatos.getValor("FECHAARCHPDFA", 0) != null) && (!beanDatos.getValor("FECHAARCHPDFA", 0).equalsIgnoreCase("")))
        {
          ret.setTienePDFA(new Boolean(true));
        }
        else {
          ret.setTienePDFA(new Boolean(false));
        }

        ret.setNombreFichero(beanDatos.getValor("NOMBREDOC", 0));
      }
      else {
        SIALogger.println(3, "No datos respecto a transformaciones a PDF " + uuid);
      }
    }
    catch (Exception e) {
      SIALogger.println(3, "Error al obtener los datos de PDF y PDFA " + e.getMessage());
      return ret;
    } finally {
      PoolConexiones.releaseConnection(con);
    }
    return ret;
  }

  public byte[] getDocumentobyIDRepositorio(String idDoc, Documento doc, String repositorio)
    throws SQLException
  {
    String lidDoc = null;
    SiaBD con = null;
    BeanDatos beanDatos = null;
    try
    {
      try {
        compruebaParametro(idDoc);
        try {
          lidDoc = Integer.valueOf(idDoc).toString();
        } catch (Exception e) {
          throw new SQLException("Número incorrecto");
        }
        con = PoolConexiones.getConexion();

        beanDatos = con.consultaSql("SELECT Documento,ISFIRMA,FIRMAVALIDA,NOMBRESI FROM AlmacenDocs where ID=?", new String[] { lidDoc });

        if (beanDatos.getNumeroFilas() <= 0)
        {
          return null;
        }
        String repo = getRepositorio(beanDatos.getValor("NOMBRESI", 0));

        if ((repo == null) || (!repo.equals(repositorio)))
        {
          throw new SQLException("El documento:" + idDoc + " no pertenece al repositorio " + repositorio);
        }
        Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
        byte[] resultado = dbBlob.getBytes(1L, (int)dbBlob.length());

        int tipoDoc = P7XML.tipoDocumento(resultado);
        switch (tipoDoc) {
        case 0:
          doc.setTipoxades(new Integer(0));
          break;
        case 1:
          doc.setTipoxades(new Integer(1));
        }

        return resultado;
      }
      catch (SQLException e)
      {
        SIALogger.println(1, e);
        throw e;
      }
    } finally {
      PoolConexiones.releaseConnection(con);
    }
  }

  public void getDatosExtraNewRepositorio(String idDoc, String usuario, DocumentoDatosApp doc, String sistema)
    throws SQLException
  {
    String lidDoc = null;
    SiaBD con = null;
    BeanDatos beanDatos = null;
    try
    {
      compruebaParametro(idDoc);
      try {
        lidDoc = Integer.valueOf(idDoc).toString();
      }
      catch (Exception e) {
        throw new SQLException("Número incorrecto");
      }
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT DATOS FROM DATOSAPLICACION WHERE DOCID='" + lidDoc + "' ORDER BY FILA");

      if (beanDatos.getNumeroFilas() > 0)
      {
        String[] cadena = new String[beanDatos.getNumeroFilas()];
        for (int i = 0; i < beanDatos.getNumeroFilas(); i++)
        {
          cadena[i] = beanDatos.getValor("DATOS", i);
        }

        doc.setDatoExtra(cadena);
      } else {
        doc.setDatoExtra(new String[0]);
      }

    }
    catch (SQLException e)
    {
      SIALogger.println(3, e);
      throw e;
    }
    finally {
      PoolConexiones.releaseConnection(con);
    }
  }

  public byte[] getDocumentoNewRepositorio(String idDoc, String sistema, DocumentoNew2 doc)
    throws SQLException
  {
    boolean tienePermisos = tienePermisos(idDoc, sistema);
    if (!tienePermisos)
    {
      SIALogger.println(1, "No tiene permisos para visualizar el documento. ID=" + idDoc);
      throw new SQLException("El id " + idDoc + " no existe para el sistema " + sistema);
    }
    String lidDoc = null;
    SiaBD con = null;
    BeanDatos beanDatos = null;
    try
    {
      compruebaParametro(idDoc);
      try {
        lidDoc = Integer.valueOf(idDoc).toString();
      }
      catch (Exception e) {
        throw new SQLException("Número incorrecto");
      }
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT t.Documento,t.ISFIRMA,t.FIRMAVALIDA,t.TMIME FROM AlmacenDocs t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.ID=?", new String[] { lidDoc });

      if (beanDatos.getNumeroFilas() <= 0)
      {
        return null;
      }
      Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
      byte[] resultado = dbBlob.getBytes(1L, (int)dbBlob.length());
      int tipoDoc = P7XML.tipoDocumento(resultado);
      switch (tipoDoc) {
      case 0:
        doc.setTipoxades(new Integer(0));
        break;
      case 1:
        doc.setTipoxades(new Integer(1));
        break;
      default:
        doc.setTipoxades(new Integer(2));
      }

      doc.setTipomimeContinente(beanDatos.getValor("TMIME", 0));
      String isFirma = beanDatos.getValor("ISFIRMA", 0);
      if (isFirma == null) {
        isFirma = "0";
      }
      String firmaValida = beanDatos.getValor("FIRMAVALIDA", 0);
      if (firmaValida == null) {
        firmaValida = "0";
      }
      doc.setFirma(isFirma.equals("1") ? new Boolean(true) : new Boolean(false));
      doc.setCorrecta(firmaValida.equals("1") ? new Boolean(true) : new Boolean(false));
      return resultado;
    }
    catch (SQLException e)
    {
      SIALogger.println(1, e);
      throw e;
    }
    finally {
      PoolConexiones.releaseConnection(con);
    }
  }

  public byte[] getDocumento(String idDoc, DocumentoNew2 doc, String sistema) throws SQLException
  {
    boolean tienePermisos = tienePermisos(idDoc, sistema);
    if (!tienePermisos)
    {
      SIALogger.println(1, "No tiene permisos para consultar el documento con id=" + idDoc);
      throw new SQLException("El documento no existe para el sistema de informacion o no tiene permisos " + sistema);
    }

    SiaBD con = null;
    BeanDatos beanDatos = null;

    try
    {
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT Documento,ISFIRMA,FIRMAVALIDA,TMIME,NOMBREDOC FROM AlmacenDocs where ID=?", new String[] { idDoc });
      if (beanDatos.getNumeroFilas() <= 0)
      {
        throw new SQLException("El documento no existe para el sistema de informacion o no tiene permisos " + sistema);
      }
      Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
      byte[] resultado = dbBlob.getBytes(1L, (int)dbBlob.length());
      doc.setTipomimeContinente(beanDatos.getValor("TMIME", 0));
      String isFirma = beanDatos.getValor("ISFIRMA", 0);
      if (isFirma == null) {
        isFirma = "0";
      }
      String firmaValida = beanDatos.getValor("FIRMAVALIDA", 0);
      if (firmaValida == null) {
        firmaValida = "0";
      }
      doc.setFirma(isFirma.equals("1") ? new Boolean(true) : new Boolean(false));
      doc.setCorrecta(firmaValida.equals("1") ? new Boolean(true) : new Boolean(false));
      doc.setNombre(beanDatos.getValor("NOMBREDOC", 0));
      doc.setDescripcion(beanDatos.getValor("NOMBREDOC", 0));

      return resultado;
    } finally {
      PoolConexiones.releaseConnection(con);
    }
  }

  public byte[] getEsqueleto(String sidDoc, String sistema, DocumentoNew2 doc)
    throws SQLException
  {
    boolean tienePermisos = tienePermisos(sidDoc, sistema);
    if (!tienePermisos)
    {
      SIALogger.println(1, "No tiene permisos para obtener esqueleto. ID=" + sidDoc);
      throw new SQLException("El documento no existe para el sistema de informacion " + sistema);
    }
    SiaBD con = null;
    BeanDatos beanDatos = null;

    try
    {
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT UUID,TMIME,NOMBREDOC FROM AlmacenDocs where ID=?", new String[] { sidDoc });
      if (beanDatos.getNumeroFilas() <= 0)
      {
        throw new SQLException("El documento no existe para el sistema de informacion " + sistema);
      }
      doc.setTipomimeContinente(beanDatos.getValor("TMIME", 0));
      doc.setNombre(beanDatos.getValor("NOMBREDOC", 0));

      beanDatos = con.consultaSql("SELECT ESQUELETO FROM ESQUELETOS where UUID=?", new String[] { beanDatos.getValor("UUID", 0) });
      if (beanDatos.getNumeroFilas() <= 0)
      {
        throw new SQLException("No estaba pregenerado el esqueleto.");
      }
      Blob dbBlob = beanDatos.getValorBLOB("ESQUELETO", 0);
      byte[] resultado = dbBlob.getBytes(1L, (int)dbBlob.length());

      return resultado;
    } finally {
      PoolConexiones.releaseConnection(con);
    }
  }

  public byte[] getDocumentoRepositorio(String idDoc, String sistema, Documento doc) throws SQLException
  {
    boolean tienePermisos = tienePermisos(idDoc, sistema);
    if (!tienePermisos)
    {
      SIALogger.println(1, "No tiene permisos para visualizar el documento. ID=" + idDoc);
      throw new SQLException("El documento " + idDoc + " no existe para el sistema de informacion o no tiene permisos " + sistema);
    }
    String lidDoc = null;
    SiaBD con = null;
    BeanDatos beanDatos = null;
    try
    {
      compruebaParametro(idDoc);
      try {
        lidDoc = Integer.valueOf(idDoc).toString();
      }
      catch (Exception e) {
        throw new SQLException("Número incorrecto");
      }
      con = PoolConexiones.getConexion();

      if (!sistema.equals("2KVISIGA")) {
        beanDatos = con.consultaSql("SELECT t.Documento,t.ISFIRMA,t.FIRMAVALIDA,t.nombredoc FROM AlmacenDocs t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.ID=?", new String[] { lidDoc });
      }
      else
      {
        beanDatos = con.consultaSql("SELECT t.Documento,t.ISFIRMA,t.FIRMAVALIDA,t.nombredoc FROM AlmacenDocs t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.ID=?", new String[] { lidDoc });
      }

      if (beanDatos.getNumeroFilas() <= 0)
      {
        return null;
      }
      Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
      byte[] resultado = dbBlob.getBytes(1L, (int)dbBlob.length());

      int formatoFirma = ENIDetector.detectFormat(resultado);
      if (formatoFirma == 31)
        doc.setTipoxades(31);
      else if (formatoFirma == 211)
        doc.setTipoxades(211);
      else {
        int tipoDoc = P7XML.tipoDocumento(resultado);
        switch (tipoDoc) {
        case 0:
          doc.setTipoxades(new Integer(0));
          break;
        case 1:
          doc.setTipoxades(new Integer(1));
        }
      }
      doc.setNombre(beanDatos.getValor("nombredoc", 0));
      return resultado;
    }
    catch (SQLException e)
    {
      SIALogger.println(1, e);
      throw e;
    }
    finally {
      PoolConexiones.releaseConnection(con);
    }
  }

  public byte[] getDocumentoRepositorioPermisos(String idDoc, String sistema, Documento doc) throws SQLException
  {
    String lidDoc = null;
    SiaBD con = null;
    BeanDatos beanDatos = null;
    try
    {
      compruebaParametro(idDoc);
      try {
        lidDoc = Integer.valueOf(idDoc).toString();
      } catch (Exception e) {
        throw new SQLException("Número incorrecto");
      }
      con = PoolConexiones.getConexion();

      // Outside 2KVISIGA the document must belong to the system or be shared with it
      if (!sistema.equals("2KVISIGA")) {
        beanDatos = con.consultaSql("SELECT t.Documento,t.ISFIRMA,t.FIRMAVALIDA,t.nombredoc FROM AlmacenDocs t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.ID=? AND ((t.nombresi=?) OR (exists (select iddocumento from PERMISOS where iddocumento=? and nombresi=?)))", new String[] { lidDoc, sistema, lidDoc, sistema });
      }
      else {
        beanDatos = con.consultaSql("SELECT t.Documento,t.ISFIRMA,t.FIRMAVALIDA,t.nombredoc FROM AlmacenDocs t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.ID=?", new String[] { lidDoc });
      }
      if (beanDatos.getNumeroFilas() <= 0)
      {
        return null;
      }
      Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
      byte[] resultado = dbBlob.getBytes(1L, (int)dbBlob.length());

      int formatoFirma = ENIDetector.detectFormat(resultado);
      if (formatoFirma == 31)
        doc.setTipoxades(31);
      else if (formatoFirma == 211)
        doc.setTipoxades(211);
      else {
        int tipoDoc = P7XML.tipoDocumento(resultado);
        switch (tipoDoc) {
        case 0:
          doc.setTipoxades(new Integer(0));
          break;
        case 1:
          doc.setTipoxades(new Integer(1));
        }
      }
      doc.setNombre(beanDatos.getValor("nombredoc", 0));

      return resultado;
    }
    catch (SQLException e)
    {
      SIALogger.println(1, e);
      throw e;
    }
    finally {
      PoolConexiones.releaseConnection(con);
    }
  }

  public String getAplicacion(String idDoc)
    throws SQLException
  {
    String resultado = null;
    SiaBD con = null;
    BeanDatos beanDatos = null;
    try
    {
      compruebaParametro(idDoc);
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT nombresi FROM AlmacenDocs where ID=?", new String[] { idDoc });
      if (beanDatos.getNumeroFilas() <= 0)
      {
        return null;
      }
      resultado = beanDatos.getValor("nombresi", 0);
      return resultado;
    }
    catch (SQLException e) {
      SIALogger.println(1, e);
      throw e;
    }
    finally {
      PoolConexiones.releaseConnection(con);
    } }

  public String getContactoSistemaInformacion(String nombresi) throws SQLException {
    String resultado = null;
    SiaBD con = null;
    BeanDatos beanDatos = null;
    try
    {
      if ((nombresi == null) || (nombresi.equals(""))) {
        return null;
      }
      if (!parametroSQLCorrecto(nombresi)) {
        return null;
      }
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT Contacto FROM SistemasInformacion WHERE nombre=?", new String[] { nombresi });
      if (beanDatos.getNumeroFilas() <= 0)
      {
        return null;
      }
      resultado = beanDatos.getValor("Contacto", 0);
      return resultado;
    }
    finally {
      PoolConexiones.releaseConnection(con);
    } }

  public BeanDatos getContactosSistemaInformacion(String nombresi) throws SQLException {
    SiaBD con = null;
    BeanDatos beanDatos = null;
    try {
      if (!parametroSQLCorrecto(nombresi)) {
        return null;
      }
      con = PoolConexiones.getConexion();

      beanDatos = con.consultaSql("SELECT c.contacto FROM Contactos c, sistemasinformacion s WHERE c.id=s.clavesi and s.nombre=?", new String[] { nombresi });
    }
    finally {
      PoolConexiones.releaseConnection(con);
    } return beanDatos;
  }

  /**
   * Takes the batch lock: sets the value to '1' if it was '0'.
   * Returns true only when the lock was taken.
   */
  public boolean getBATCHSI(String idBatch)
  {
    SiaBD con = null;
    BeanDatos beanDatos = null;

    boolean retorno = false;
    try {
      if (!parametroSQLCorrecto(idBatch)) {
        return false;
      }
      con = PoolConexiones.getConexion();

      con.empezarTransaccion();

      beanDatos = con.consultaSql("SELECT Valor FROM Batch where id=?", new String[] { idBatch });
      if (beanDatos.getNumeroFilas() > 0) {
        String valor = beanDatos.getValor("Valor", 0);
        if (valor.equals("0"))
        {
          con.modificacionSql("update Batch set valor='1' where id=?", new String[] { idBatch });
          con.finalizarTransaccion(true);
          retorno = true;
        } else {
          SIALogger.println(3, "BATCH --> El BATCH ya está en ejecución. VALOR 1.");
          return false;
        }
      } else {
        SIALogger.println(3, "BATCH --> El número de filas de la tabla BATCH es cero.");
        return false;
      }
    } catch (Exception e) {
      SIALogger.println(1, "BATCH --> Excepcion: " + e.getMessage());
      try {
        if (con != null)
          con.finalizarTransaccion(false);
      }
      catch (SQLException e1) {
        return false;
      }
      return false;
    } finally {
      PoolConexiones.releaseConnection(con);
    }
    return retorno;
  }

  public void sueltaBATCHSI(String idBatch)
  {
    SiaBD con = null;
    try
    {
      con = PoolConexiones.getConexion();

      con.modificacionSql("update Batch set valor='0' where id=?", new String[] { idBatch });
      con.finalizarTransaccion(true);
    }
    catch (SQLException e)
    {
      try {
        if (con != null)
          con.finalizarTransaccion(true);
      }
      catch (SQLException e1)
      {
      }
    }
    finally {
      PoolConexiones.releaseConnection(con);
    }
  }
}
