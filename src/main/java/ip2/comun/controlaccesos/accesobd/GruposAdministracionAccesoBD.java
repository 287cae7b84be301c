package ip2.comun.controlaccesos.accesobd;

import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.controlaccesos.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** 
 * Representa la clase de acceso a la base de datos para los grupos de administración.
 * Implementada con el patrón DAO (Data Access Object).
 * 
 */
public class GruposAdministracionAccesoBD extends GruposGenericosAccesoBD 
{

  /** Esta clase (para la traza). */
  private static final String ESTA_CLASE=GruposAdministracionAccesoBD.class.getName();
  
  private GruposAccionAccesoBD daoAcciones = null;
  private GruposDominioAccesoBD daoDominio = null;
  
  /**
   * Constructor.
   * 
   * @throws ExcepcionTecnica 
   */
  public GruposAdministracionAccesoBD() throws ExcepcionTecnica 
  {
    super();
    daoAcciones = new GruposAccionAccesoBD();
    daoDominio = new GruposDominioAccesoBD();
  }

  /**
   * Devuelve un grupo de administración con todo su contenido.
   * @param idGrupo Id del grupo de administración, no nulo.
   * @return un grupo de administración con todo su contenido.
   * @throws ExcepcionTecnica 
   */
  public TOGrupoAdministracion getGrupoAdministracion(Integer idGrupo) throws ExcepcionTecnica 
  {
    TOGrupoAdministracion grupo = (TOGrupoAdministracion)getGrupo(idGrupo);
    // The parent is loaded in full only when it differs from the group itself. A group whose
    // GRPADMQMEADM points to its own id keeps the id-only stub that rsToGrupo built, so loading it
    // does not loop back on itself.
    if(!grupo.getGrupoAdministracionPadre().getId().equals(idGrupo))
      grupo.setGrupoAdministracionPadre(new GruposAdministracionAccesoBD().getGrupo(grupo.getGrupoAdministracionPadre().getId()));
    
    // The header and the member actions come from two separate queries. The actions are copied
    // onto the header so the returned group carries both.
    TOGrupoAcciones grupoAccionesAdministrables = (TOGrupoAcciones)daoAcciones.getGrupo(grupo.getGrupoAccionesAdministrables().getId());
    grupoAccionesAdministrables.setAcciones(daoAcciones.getGrupoAcciones(grupo.getGrupoAccionesAdministrables().getId()).getAcciones());
    grupo.setGrupoAccionesAdministrables(grupoAccionesAdministrables);
    
    TOGrupoDominio grupoDominiosAdministrables = (TOGrupoDominio)daoDominio.getGrupo(grupo.getGrupoDominiosAdministrables().getId());
    grupoDominiosAdministrables.setDominios(daoDominio.getGrupoDominio(grupo.getGrupoDominiosAdministrables().getId()).getDominios());
    grupo.setGrupoDominiosAdministrables(grupoDominiosAdministrables);
    

    // This must run first. The next three calls reuse the full list of subordinate administration
    // groups it stores.
    grupo.setGruposAdministracionQueAdministro(getGruposAdministracionQueAdministro(idGrupo));
    grupo.setGruposAccionesQueAdministro(getGruposAccionesQueAdministro(idGrupo,grupo.getGruposAdministracionQueAdministro()));
    grupo.setGruposDominioQueAdministro(getGruposDominioQueAdministro(idGrupo,grupo.getGruposAdministracionQueAdministro()));
    grupo.setUsuariosQueAdministro(getUsuariosQueAdministro(idGrupo,grupo.getGruposAdministracionQueAdministro()));
      
    return grupo;
  }

  protected void inicializaSQL() 
  {
    // The column order must match the indices read in rsToGrupo: id, name, comment, action group,
    // domain group, parent.
    OBTENER_GRUPO_SQL = "SELECT DISTINCT IDGRP, NOMGRP, COMEN, GRPACCQADM, GRPDOMQADM, GRPADMQMEADM FROM USRGRUPOADM WHERE IDGRP=?";
    EXISTE_GRUPO_SQL = "SELECT IDGRP FROM USRGRUPOADM WHERE UPPER(NOMGRP)=UPPER(?)";
    BORRAR_GRUPO_SQL = "DELETE FROM USRGRUPOADM WHERE IDGRP=?";
    MODIFICAR_GRUPO_SQL = "UPDATE USRGRUPOADM SET NOMGRP=?, COMEN=?, GRPACCQADM=?, GRPDOMQADM=?, GRPADMQMEADM=? WHERE IDGRP=?";
    INSERTAR_GRUPO_SQL = "INSERT INTO USRGRUPOADM(NOMGRP, COMEN, GRPACCQADM, GRPDOMQADM, GRPADMQMEADM) VALUES(?,?,?,?,?)";
    // In Oracle, currval returns the value last drawn from the sequence in the same session. It
    // has to run on the connection that performed the insert.
    OBTENER_ULTIMO_ID_SQL = "SELECT SQUSRGRUPOADM.currval from DUAL"; 
  }

  protected TOGrupoGenerico rsToGrupo(ResultSet rs) throws ExcepcionTecnica 
  {
    TOGrupoAdministracion grupo = new TOGrupoAdministracion();
    
    int cont=1;
    try 
    { 
      grupo.setId(rs.getInt(cont++));
      grupo.setNombre(rs.getString(cont++));
      grupo.setComentario(rs.getString(cont++));
      
      TOGrupoAcciones grupoAccionesAdministrables = new TOGrupoAcciones();
      grupoAccionesAdministrables.setId(rs.getInt(cont++));
      
      TOGrupoDominio grupoDominiosAdministrables = new TOGrupoDominio();
      grupoDominiosAdministrables.setId(rs.getInt(cont++));
      
      TOGrupoAdministracion grupoAdministracionPadre = new TOGrupoAdministracion();
      // getInt returns 0 when GRPADMQMEADM is NULL, so a group with no parent gets a parent stub
      // with id 0. Every group built here has a non-null parent stub.
      grupoAdministracionPadre.setId(rs.getInt(cont++));
      
      grupo.setGrupoAccionesAdministrables(grupoAccionesAdministrables);
      grupo.setGrupoDominiosAdministrables(grupoDominiosAdministrables);
      grupo.setGrupoAdministracionPadre(grupoAdministracionPadre);
    }
    catch (SQLException sqle) 
    {
      throw new ExcepcionTecnica("FRACC.BDG.FUN.001",ESTA_CLASE,"rsToGrupo",sqle,"Error en el acceso a datos");
    }
    
    return grupo;
  }


  /**
   * The binding order must match the columns in both INSERT_GRUPO_SQL and MODIFICAR_GRUPO_SQL. The
   * return value is the next free parameter index (6), where MODIFICAR_GRUPO_SQL expects IDGRP.
   */
  protected int grupoToStmt(PreparedStatement stmt, TOGrupoGenerico grupo) throws SQLException,IllegalArgumentException 
  {
    int cont=1;
    // Rejects any other subclass before any parameter is bound.
    if(!(grupo instanceof TOGrupoAdministracion))
      throw new IllegalArgumentException("Se esperaba un grupo de la subclase TOGrupoAdministracion");
    TOGrupoAdministracion grupoAdmin = (TOGrupoAdministracion) grupo;
    
    stmt.setString(cont++, grupoAdmin.getNombre());
    stmt.setString(cont++, grupoAdmin.getComentario());
    stmt.setInt(cont++, grupoAdmin.getGrupoAccionesAdministrables().getId());
    stmt.setInt(cont++, grupoAdmin.getGrupoDominiosAdministrables().getId());
    stmt.setInt(cont++, grupoAdmin.getGrupoAdministracionPadre().getId());
    return cont;
  }

  private static final String OBTENER_GRUPOS_ADMINISTRACION_QUE_ADMINISTRO_SQL = "SELECT IDGRP FROM USRGRUPOADM WHERE GRPADMQMEADM=?";
  /**
   * Devuelve la lista de grupos de administración que administra el grupo de administración indicado,
   * identificado por su id.
   * @param idGrupo Id del grupo de administración, no nulo.
   * @return lista de grupos de administración que administra.
   * @throws ExcepcionTecnica 
   */
  public ArrayList<TOGrupoAdministracion> getGruposAdministracionQueAdministro(Integer idGrupo) throws ExcepcionTecnica 
  {
    Set<Integer> visitados = new HashSet<Integer>();
    visitados.add(idGrupo);
    return getGruposAdministracionQueAdministro(idGrupo, visitados);
  }

  private ArrayList<TOGrupoAdministracion> getGruposAdministracionQueAdministro(Integer idGrupo, Set<Integer> visitados) throws ExcepcionTecnica 
  {
    Connection conexion = getConexion();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<TOGrupoAdministracion> lista = new ArrayList<TOGrupoAdministracion>();
    
    try
    {
      Integer id  = null;
      TOGrupoAdministracion grupo = null;
      
      stmt = getPreparedStatement(conexion,OBTENER_GRUPOS_ADMINISTRACION_QUE_ADMINISTRO_SQL);
      stmt.setInt(1, idGrupo);
      
      rs=stmt.executeQuery();
      
      while(rs.next())
      {
        id = rs.getInt(1);
        // Skips the row for the group itself and any group already visited, so a group that
        // administers itself, directly or through others, does not recurse forever.
        if(!id.equals(idGrupo) && visitados.add(id))
        {
          grupo = (TOGrupoAdministracion)getGrupo(id);
          Utilidades.addSinRepetidos(lista,grupo);
          // Recursion collects the whole subtree, not just direct children. The current connection
          // stays open during the recursive call, so a tree three levels deep holds three
          // connections at once.
          Utilidades.addAllSinRepetidos(lista, getGruposAdministracionQueAdministro(id, visitados));
        }
      }
      
    }
    catch (Exception e) {
      // Any exception, including a failed cast or one thrown by a recursive call, is wrapped again
      // with this method's name.
      throw new ExcepcionTecnica("FRACC.BDG.FUN.001",ESTA_CLASE,"getGruposAdministracionQueAdministro",e,"Error en el acceso a datos");
    }
    finally 
    {
      // Resources are released in reverse order of acquisition, and only those actually obtained.
      if(rs!=null)
        liberarResultSet(rs);
      if(stmt!=null)
        liberarPreparedStatement(stmt);
      if(conexion!=null)
        liberarConexion(conexion);
    }
    
    return lista;
  }

  private static final String OBTENER_GRUPOS_ACCIONES_QUE_ADMINISTRO_SQL = "SELECT IDGRP FROM USRGRUPOSACC WHERE GRPADMQMEADM=?";
  /**
   * Devuelve la lista de grupos de acciones que administra el grupo de administración indicado,
   * identificado por su id.
   * @param idGrupo Id del grupo de administración, no nulo.
   * @param gruposAdministracionQueAdministro Grupos de administración que administra, puede ser nulo.
   * @return lista de grupos de acciones que administra.
   * @throws ExcepcionTecnica 
   */
  public ArrayList<TOGrupoAcciones> getGruposAccionesQueAdministro(Integer idGrupo, ArrayList<TOGrupoAdministracion>gruposAdministracionQueAdministro) throws ExcepcionTecnica 
  {
    Connection conexion = getConexion();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<TOGrupoAcciones> lista = new ArrayList<TOGrupoAcciones>();
    
    try
    {
      Integer id  = null;
      TOGrupoAcciones grupo = null;
      
      stmt = getPreparedStatement(conexion,OBTENER_GRUPOS_ACCIONES_QUE_ADMINISTRO_SQL);
      stmt.setInt(1, idGrupo);
      
      rs=stmt.executeQuery();
      
      while(rs.next())
      {
        id = rs.getInt(1);
        grupo = daoAcciones.getGrupoAcciones(id);
        Utilidades.addSinRepetidos(lista,grupo);
      }
      
    }
    catch (Exception e) {
      throw new ExcepcionTecnica("FRACC.BDG.FUN.001",ESTA_CLASE,"getGruposAccionesQueAdministro",e,"Error en el acceso a datos");
    }
    finally 
    {
      if(rs!=null)
        liberarResultSet(rs);
      if(stmt!=null)
        liberarPreparedStatement(stmt);  
      if(conexion!=null)
        liberarConexion(conexion);
    }
    
    // The subordinate groups are expanded only after the finally block has released this call's
    // connection. The inner call gets null because the list passed in is already the full subtree,
    // so one level of recursion is enough.
    if(gruposAdministracionQueAdministro!=null )
    {
      Iterator<TOGrupoAdministracion> itGrupos = gruposAdministracionQueAdministro.iterator();
      while(itGrupos.hasNext())
      {
      
        TOGrupoAdministracion grupo = itGrupos.next();
        Utilidades.addAllSinRepetidos(lista,getGruposAccionesQueAdministro(grupo.getId(),null));
      }
    }

    return lista;
  }
  
  private static final String OBTENER_GRUPOS_DOMINIO_QUE_ADMINISTRO_SQL = "SELECT IDGRP FROM USRGRUPOSDOM WHERE GRPADMQMEADM=?";
  /**
   * Devuelve la lista de grupos de dominio que administra el grupo de administración indicado,
   * identificado por su id.
   * @param idGrupo Id del grupo de administración, no nulo.
   * @param gruposAdministracionQueAdministro Grupos de administración que administra, puede ser nulo.
   * @return lista de grupos de dominio que administra.
   * @throws ExcepcionTecnica 
   */
  public ArrayList<TOGrupoDominio> getGruposDominioQueAdministro(Integer idGrupo, ArrayList<TOGrupoAdministracion>gruposAdministracionQueAdministro) throws ExcepcionTecnica 
  {
    Connection conexion = getConexion();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<TOGrupoDominio> lista = new ArrayList<TOGrupoDominio>();
    
    try
    {
      Integer id  = null;
      TOGrupoDominio grupo = null;
      
      stmt = getPreparedStatement(conexion,OBTENER_GRUPOS_DOMINIO_QUE_ADMINISTRO_SQL);
      stmt.setInt(1, idGrupo);
      
      rs=stmt.executeQuery();
      
      while(rs.next())
      {
        id = rs.getInt(1);
        grupo = daoDominio.getGrupoDominio(id);
        Utilidades.addSinRepetidos(lista,grupo);
      }
      
    }
    catch (Exception e) {
      throw new ExcepcionTecnica("FRACC.BDG.FUN.001",ESTA_CLASE,"getGruposDominioQueAdministro",e,"Error en el acceso a datos");
    }
    finally 
    {
      if(rs!=null)
        liberarResultSet(rs);
      if(stmt!=null)
        liberarPreparedStatement(stmt);  
      if(conexion!=null)
        liberarConexion(conexion);
    }
    
    if(gruposAdministracionQueAdministro!=null )
    {
      Iterator<TOGrupoAdministracion> itGrupos = gruposAdministracionQueAdministro.iterator();
      while(itGrupos.hasNext())
      {
      
        TOGrupoAdministracion grupo = itGrupos.next();
        Utilidades.addAllSinRepetidos(lista,getGruposDominioQueAdministro(grupo.getId(),null));
      }
    }

    return lista;
  }  
  
  /**
   * Selects users whose GRPADMQMEADM is the given group. The last column is read as the group the
   * user belongs to.
   */
  private static final String OBTENER_USUARIOS_QUE_ADMINISTRO_SQL = "SELECT IDUSU,LOGIN,NOMUSU,COMEN,MAIL,GRPADMQADM FROM USRUSUARIOS WHERE GRPADMQMEADM=?";
  /**
   * Devuelve la lista de usuarios que administra el grupo de administración indicado,
   * identificado por su id (a través de sus grupos).
   * @param idGrupo Id del grupo de administración, no nulo.
   * @param gruposAdministracionQueAdministro Grupos de administración que administra, puede ser nulo.
   * @return lista de usuarios que administra (a través de sus grupos).
   * @throws ExcepcionTecnica 
   */
  public ArrayList<TOUsuario> getUsuariosQueAdministro(Integer idGrupo, ArrayList<TOGrupoAdministracion>gruposAdministracionQueAdministro) throws ExcepcionTecnica 
  {
    Connection conexion = getConexion();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<TOUsuario> lista = new ArrayList<TOUsuario>();
    
    try
    {
      TOUsuario usuario  = null;
      TOGrupoAdministracion grp = null;
      Object o = null;
      
      stmt = getPreparedStatement(conexion,OBTENER_USUARIOS_QUE_ADMINISTRO_SQL);
      stmt.setInt(1, idGrupo);
      
      rs=stmt.executeQuery();
      
      while(rs.next())
      {
        usuario = new TOUsuario();
        int cont=1;
        usuario.setId(rs.getInt(cont++));
        usuario.setLogin(rs.getString(cont++));
        usuario.setNombre(rs.getString(cont++));
        usuario.setComentario(rs.getString(cont++));
        usuario.setEmail(rs.getString(cont++));
        
        // getObject is read first because getInt returns 0 for SQL NULL. A user with no GRPADMQADM
        // then gets no group rather than a group with id 0.
        o = rs.getObject(cont);
        if(o!=null)
        {
          grp = new TOGrupoAdministracion();
          grp.setId(rs.getInt(cont++));
          usuario.setGrupoAdministracionAlQuePertenezco(grp);
        }
        
        Utilidades.addSinRepetidos(lista,usuario);
      }
      
    }
    catch (Exception e) {
      throw new ExcepcionTecnica("FRACC.BDG.FUN.001",ESTA_CLASE,"getUsuariosQueAdministro",e,"Error en el acceso a datos");
    }
    finally 
    {
      if(rs!=null)
        liberarResultSet(rs);
      if(stmt!=null)
        liberarPreparedStatement(stmt);  
      if(conexion!=null)
        liberarConexion(conexion);
    }
    
    if(gruposAdministracionQueAdministro!=null )
    {
      Iterator<TOGrupoAdministracion> itGrupos = gruposAdministracionQueAdministro.iterator();
      while(itGrupos.hasNext())
      {
      
        TOGrupoAdministracion grupo = itGrupos.next();
        Utilidades.addAllSinRepetidos(lista,getUsuariosQueAdministro(grupo.getId(),null));
      }
    }

    return lista;
  }

  
  /**
   * Borra un grupo de administración.
   * En todos los elementos relacionados con un grupo, no borra el grupo, sino que lo elimina
   * de la lista de grupos administrables (por ejemplo grupos de acciones incluidos en el grupo).
   * @param idGrupo identificador del grupo.
   * @param aplicacion Aplicación a la que pertenece el grupo.
   * @throws ExcepcionTecnica
   */
  public void borrarGrupo(String aplicacion, Integer idGrupo) throws ExcepcionTecnica 
  {    
    // Primero elimino las relaciones de otros elementos con el grupo
    IdTransaccion tx = iniciarTransaccionGlobal();
    // The references are cleared before the row is deleted, so no row still points at the id being
    // removed. Both steps commit or roll back together under the global transaction.
    try {
      borrarElementosRelacionadosConGrupo(idGrupo);
      super.borrarGrupo(idGrupo);
      commitTransaccionGlobal(tx);
    } 
    catch (ExcepcionTecnica et) 
    {
      // Only ExcepcionTecnica triggers the rollback here.
      rollbackTransaccionGlobal(tx);
      throw et;
    }
    
    
  }  
  
  /**
   * Five separate updates null out every column that can hold this group's id: in subordinate
   * administration groups, users, domain groups and action groups.
   */
  private static final String ELIMINAR_RELACIONES_CON_GRUPO_SQL = "UPDATE USRGRUPOADM SET GRPADMQMEADM=NULL WHERE GRPADMQMEADM=?";
  private static final String ELIMINAR_RELACIONES_ENTRE_USUARIOS_Y_GRUPO_SQL = "UPDATE USRUSUARIOS SET GRPADMQMEADM=NULL WHERE GRPADMQMEADM=?";
  /**
   * This also detaches the users whose GRPADMQADM is this group, not only the users it
   * administers.
   */
  private static final String ELIMINAR_RELACIONES_ENTRE_ADMINISTRADORES_Y_GRUPO_SQL = "UPDATE USRUSUARIOS SET GRPADMQADM=NULL WHERE GRPADMQADM=?";
  private static final String ELIMINAR_RELACIONES_ENTRE_GRUPOSACCIONES_Y_GRUPO_SQL = "UPDATE USRGRUPOSDOM SET GRPADMQMEADM=NULL WHERE GRPADMQMEADM=?";
  private static final String ELIMINAR_RELACIONES_ENTRE_GRUPOSDOMINIO_Y_GRUPO_SQL = "UPDATE USRGRUPOSACC SET GRPADMQMEADM=NULL WHERE GRPADMQMEADM=?";
  /**
   * En todos los elementos relacionados con un grupo, no borra el grupo, sino que lo elimina
   * de la lista de grupos administrables (por ejemplo grupos de acciones incluidos en el grupo).
   * @param idGrupo identificador del grupo.
   * @throws ExcepcionTecnica 
   */
  private void borrarElementosRelacionadosConGrupo(Integer idGrupo) throws ExcepcionTecnica 
  {
    iniciarTransaccionLocal();
    
    Connection conexion = getConexion();
    PreparedStatement stmt = null;
    
    try 
    {
      stmt = getPreparedStatement(conexion,ELIMINAR_RELACIONES_CON_GRUPO_SQL);
      stmt.setInt(1, idGrupo);
      stmt.executeUpdate();
      // Each statement is released before the variable is reused for the next one.
      liberarPreparedStatement(stmt);
      
      stmt = getPreparedStatement(conexion,ELIMINAR_RELACIONES_ENTRE_ADMINISTRADORES_Y_GRUPO_SQL);
      stmt.setInt(1, idGrupo);
      stmt.executeUpdate();
      liberarPreparedStatement(stmt);      
      
      stmt = getPreparedStatement(conexion,ELIMINAR_RELACIONES_ENTRE_USUARIOS_Y_GRUPO_SQL);
      stmt.setInt(1, idGrupo);
      stmt.executeUpdate();
      liberarPreparedStatement(stmt);
      
      // This statement updates USRGRUPOSDOM and the next one updates USRGRUPOSACC, whatever their
      // constant names say. Together they cover both tables.
      stmt = getPreparedStatement(conexion,ELIMINAR_RELACIONES_ENTRE_GRUPOSACCIONES_Y_GRUPO_SQL);
      stmt.setInt(1, idGrupo);
      stmt.executeUpdate();
      liberarPreparedStatement(stmt);
      
      stmt = getPreparedStatement(conexion,ELIMINAR_RELACIONES_ENTRE_GRUPOSDOMINIO_Y_GRUPO_SQL);
      stmt.setInt(1, idGrupo);
      stmt.executeUpdate();
      liberarPreparedStatement(stmt);
      // Set to null so the finally block does not release the last statement a second time.
      stmt = null;
      
      commitTransaccionLocal();
    } 
    catch (Exception e) 
    {
      // A failure in any of the five updates rolls back the local transaction, so the references
      // are cleared all together or not at all.
      rollbackTransaccionLocal();
      throw new ExcepcionTecnica("FRACC.BDG.FUN.001",ESTA_CLASE,"borrarElementosRelacionadosConGrupo",e,"Error en el acceso a datos");
    }
    finally 
    {
      if(stmt!=null)
        liberarPreparedStatement(stmt);  
      if(conexion!=null)
        liberarConexion(conexion);
    }
  }
}
