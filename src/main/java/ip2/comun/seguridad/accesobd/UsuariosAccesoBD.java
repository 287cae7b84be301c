package ip2.comun.seguridad.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.core.seguridad.autorizacion.DatosAutorizacion;
import ip2.fracc.core.seguridad.autorizacion.Operacion;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Clase que hereda de DAOBD con la que se consiguen datos de los
 * usuarios
 */
public class UsuariosAccesoBD extends DAOBD
{
    // -------------------------------------------------------------------------
    // Atributos
    // -------------------------------------------------------------------------

    /** Nombre de esta clase */
    private static final String ESTA_CLASE = UsuariosAccesoBD.class.getName();

    /** Tabla de usuarios */
    private static final String TABLA_USUARIOS = "USRUSUARIOS";

    /** Campo de la tabla de usuarios con el identificador de cada usuario */
    private static final String CAMPO_ID_USUARIO = "IDUSU";

    /** Campo de la tabla de usuarios con el login de cada usuario del sistema */
    private static final String CAMPO_LOGIN = "LOGIN";

    /** Campo de la tabla de usuarios con el nombre completo de cada usuario */
    private static final String CAMPO_NOMUSU = "NOMUSU";

    /** Campo de la tabla de usuarios con el mail de cada usuario */
    private static final String CAMPO_MAIL = "MAIL";

    /** Campo de la tabla de usuarios con la localidad del usuario */
    private static final String CAMPO_LOCALE = "LOCALE";

    /** Sentencia SQL para obtener los datos de un usuario dado su identificador */
    private static final String SENTENCIA_SELECT_USUARIO = new StringBuilder(
            "SELECT ").append(CAMPO_ID_USUARIO).append(", ")
            .append(CAMPO_NOMUSU).append(", ").append(CAMPO_LOGIN).append(", ")
            .append(CAMPO_MAIL).append(" FROM ").append(TABLA_USUARIOS)
            .append(" WHERE ").append(CAMPO_ID_USUARIO).append("=? ")
            .toString();

    /**
     * Sentencia SQL para obtener los datos de un usuario dado su login.
     */
    private static final String SENTENCIA_SELECT_USUARIO_LOGIN = new StringBuilder(
            "SELECT ").append(CAMPO_ID_USUARIO).append(", ")
            .append(CAMPO_NOMUSU).append(", ").append(CAMPO_LOGIN).append(", ")
            .append(CAMPO_MAIL).append(", ").append(CAMPO_LOCALE)
            .append(" FROM ").append(TABLA_USUARIOS).append(" WHERE ")
            .append(CAMPO_LOGIN).append("=? ").toString();

    /** Sentencia SQL para obtener los datos de todos los usuarios del sistema */
    private static final String SENTENCIA_SELECT_TODOS_USU = new StringBuilder(
            "SELECT ").append(CAMPO_ID_USUARIO).append(", ")
            .append(CAMPO_NOMUSU).append(", ").append(CAMPO_LOGIN).append(", ")
            .append(CAMPO_MAIL).append(" FROM ").append(TABLA_USUARIOS)
            .toString();

    /** Sentencia SQL para obtener los datos de todos los usuarios dados */
    private static final String SENTENCIA_SELECT_ALGUNOS_USUARIOS = new StringBuilder(
            "SELECT ").append(CAMPO_ID_USUARIO).append(", ")
            .append(CAMPO_NOMUSU).append(", ").append(CAMPO_LOGIN).append(", ")
            .append(CAMPO_MAIL).append(" FROM ").append(TABLA_USUARIOS)
            .append(" WHERE ").append(CAMPO_ID_USUARIO).append(" IN ( ")
            .toString();

    /**
     * Sentencia SQL para obtener las acciones que el usuario tiene autorizadas
     * a través de los grupos a los que pertenece.
     */
    private static final String SENTENCIA_SELECCT_AUTORIZACION_OPERACIONES = 
    						new StringBuilder()
    							.append("SELECT A.APLI, A.IDACC, A.DESACC, A.IDCAT, A.IDMASC, A.RAIZ_REQUEST_MAPPING")
    							.append(" FROM USRPERMISOSGRUPOS PG, USRACCIONES A, ")
    							.append(" USRGRUPOSACCUSU GU, USRGRUPOSACC G ")
    							.append("WHERE GU.IDUSU = ? AND GU.IDGRP = G.IDGRP AND PG.IDGRP = G.IDGRP AND PG.APLI  = A.APLI  AND PG.IDACC = A.IDACC")
    							.append(" AND PG.APLI = ?")
    							.toString();

    // -------------------------------------------------------------------------
    // Constructores
    // -------------------------------------------------------------------------

    /**
     * Constructor de la clase.
     * 
     * @throws ExcepcionTecnicaJNDI
     *             Si no se puede acceder a la base de datos.
     * @throws ExcepcionTecnicaAccesoRecursos
     *             Si no se puede acceder a los recursos.
     */
    public UsuariosAccesoBD() throws ExcepcionTecnicaJNDI,
            ExcepcionTecnicaAccesoRecursos
    {
        super();
    }

    // -------------------------------------------------------------------------
    // Métodos públicos
    // -------------------------------------------------------------------------

    /**
     * Método que devuelve los datos básicos de que se disponen sobre un
     * usuario. Se contemplan los siguientes datos:
     * <ul>
     * <li>Identificador de usuario.
     * <li>Nombre del usuario.
     * <li>Login asociado al usuario.
     * <li>Mail asociado al usuario.
     * </ul>
     * <div>
     * Si no se ha encontrado el usuario para el identificador especificado, se
     * devolverá <tt>null</tt>.<br>
     * Se da por hecho que se desea obtener un usuario activo, por lo que no se
     * distingue entre usuarios activos e inactivos.
     * </div>
     * 
     * @param idUsuario
     *            Identificador del usuario del que se desean obtener los datos.
     * @return El usuario cuyos datos se han obtenido a partir de la base de
     *         datos.
     * @throws ExcepcionTecnicaBDR
     *             Si ocurre cualquier error al intentar recuperar la
     *             información indicada.
     */
    public Usuario getUsuario(long idUsuario) throws ExcepcionTecnicaBDR
    {
        Object[] args = {idUsuario};
        String metodo = "getUsuario()";
        Usuario usuario = null;
        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;

        try
        {
	            conexion = getConexion();
	            sentencia = getPreparedStatement(conexion,
	                    SENTENCIA_SELECT_USUARIO);
	            sentencia.setLong(1, idUsuario);
	            resultado = sentencia.executeQuery();
		        // With no matching row, usuario stays null and null is returned; with several, the
		        // last row read wins. Users are always built as active (Boolean.TRUE), since no
		        // status column is read.
		        while (resultado.next())
		        {
		            usuario = new Usuario(
		                    Long.valueOf(resultado.getLong(CAMPO_ID_USUARIO)),
		                    resultado.getString(CAMPO_LOGIN),
		                    resultado.getString(CAMPO_NOMUSU),
		                    resultado.getString(CAMPO_MAIL), Boolean.TRUE);
		        }
        }
        catch (SQLException sqlEx)
        {
            String[] atribs = {SENTENCIA_SELECT_USUARIO};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(SENTENCIA_SELECT_USUARIO);
            info.append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs, ESTA_CLASE,
                    metodo, args, sqlEx, info.toString());
        }
        finally
        {
            // Runs on both the normal and the exception path, releasing in reverse order of
            // acquisition.
            liberarResultSet(resultado);
            liberarPreparedStatement(sentencia);
            liberarConexion(conexion);
        }

        return usuario;
    }

    /**
     * Método que devuelve los datos básicos de que se disponen sobre un
     * usuario. Se contemplan los siguientes datos:
     * <ul>
     * <li>Identificador de usuario.
     * <li>Nombre del usuario.
     * <li>Login asociado al usuario.
     * <li>Mail asociado al usuario.
     * </ul>
     * <div>
     * Si se ha encontrado varios valores con el login especificado, se devuelve
     * el último de ellos.<br>
     * Si no se ha encontrado el usuario para el login especificado, se devolverá
     * <tt>null</tt>.<br>
     * Se da por hecho que se desea obtener un usuario activo, por lo que no se
     * distingue entre usuarios activos e inactivos.
     * </div>
     * 
     * @param login
     *            Login del usuario del que se desean obtener los datos.
     * @return El usuario cuyos datos se han obtenido a partir de la base de
     *         datos.
     * @throws ExcepcionTecnicaBDR
     *             Si ocurre cualquier error al intentar recuperar la
     *             información indicada.
     */
    public Usuario getUsuario(String login) throws ExcepcionTecnicaBDR
    {
        Object[] args = {login};
        String metodo = "getUsuario()";
        Usuario usuario = null;
        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;

        try
        {
            conexion = getConexion();
            sentencia = getPreparedStatement(conexion,
                    SENTENCIA_SELECT_USUARIO_LOGIN);
            // Exact match on LOGIN; getDatosAutorizacionUsuario instead compares upper-cased
            // values.
            sentencia.setString(1, login);
            resultado = sentencia.executeQuery();
            int contadorUsuarios = 0;
            while (resultado.next())
            {
                contadorUsuarios++;
                usuario = new Usuario(
                        Long.valueOf(resultado.getLong(CAMPO_ID_USUARIO)),
                        resultado.getString(CAMPO_LOGIN),
                        resultado.getString(CAMPO_NOMUSU),
                        resultado.getString(CAMPO_MAIL), Boolean.TRUE);
                // Only this query selects LOCALE, so only users read by login get a locale set.
                usuario.setLocale(LocaleHelper.getLocaleFromString(
                        resultado.getString(CAMPO_LOCALE), Boolean.FALSE));
            }
            // Several rows for one login only produce a warning, not an error. The returned user
            // is the last row read, and with no ORDER BY that row is not fixed.
            if (contadorUsuarios > 1)
            {
                StringBuilder info = new StringBuilder("Se han encontrado ");
                info.append(contadorUsuarios);
                info.append(" usuarios con el LOGIN=");
                info.append(login);
                Traza.warn("FRACC.SEG", UsuariosAccesoBD.class, metodo, info
                        .toString());
            }
        }
        catch (SQLException sqlEx)
        {
            String[] atribs = {SENTENCIA_SELECT_USUARIO_LOGIN};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(SENTENCIA_SELECT_USUARIO_LOGIN);
            info.append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs, ESTA_CLASE,
                    metodo, args, sqlEx, info.toString());
        }
        finally
        {
            liberarResultSet(resultado);
            liberarPreparedStatement(sentencia);
            liberarConexion(conexion);
        }

        return usuario;
    }

    /**
     * Método que devuelve los datos básicos de que se disponen sobre todos los
     * usuarios del sistema.
     * 
     * @return La lista de todos los usuarios de que se dispone los datos.
     * @throws ExcepcionTecnicaBDR
     *             Si ocurre cualquier error al intentar recuperar la
     *             información indicada.
     */
    public Collection<Usuario> getTodosLosUsuarios() throws ExcepcionTecnicaBDR
    {
        String metodo = "getTodosLosUsuarios()";
        // An empty table gives an empty list, never null.
        ArrayList<Usuario> listasUsuarios = new ArrayList<Usuario>();
        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;

        try
        {
            conexion = getConexion();
            sentencia = getPreparedStatement(conexion,
                    SENTENCIA_SELECT_TODOS_USU);
            resultado = sentencia.executeQuery();
            while (resultado.next())
            {
                listasUsuarios.add(new Usuario(Long.valueOf(resultado.getLong(CAMPO_ID_USUARIO)),
                                         resultado.getString(CAMPO_LOGIN),
                                         resultado.getString(CAMPO_NOMUSU),
                                         resultado.getString(CAMPO_MAIL),
                                         Boolean.TRUE));
            }
        }
        catch (SQLException sqlEx)
        {
            String[] atribs = {SENTENCIA_SELECT_TODOS_USU};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(SENTENCIA_SELECT_TODOS_USU);
            info.append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            // No args array is passed here, because this method has no parameters.
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs, ESTA_CLASE,
                    metodo, sqlEx, info.toString());
        }
        finally
        {
            liberarResultSet(resultado);
            liberarPreparedStatement(sentencia);
            liberarConexion(conexion);
        }
        return listasUsuarios;
    }

    /**
     * Método que devuelve los datos básicos de que se disponen sobre los
     * usuarios cuyos identificadores se proporcionen. Se contemplan los
     * siguientes datos:
     * <ul>
     * <li>Identificador de usuario.
     * <li>Nombre del usuario.
     * <li>Login asociado al usuario.
     * <li>Mail asociado al usuario.
     * </ul>
     * 
     * @param identificadoresUsuarios
     *            Colección con identificadores (Long) o usuarios (Usuario) de
     *            los usuarios que quieren recuperarse.
     * @return La lista de usuarios correspondientes a los identificadores
     *         proporcionados. Si algún identificador no estuviera en base de
     *         datos, no se incluirá ningún usuario en la lista para dicho
     *         identificador.
     * @throws ExcepcionTecnicaBDR
     *             Si ocurre cualquier error al intentar recuperar la
     *             información indicada.
     */
    public Collection<Usuario> getUsuarios(Collection<Object> identificadoresUsuarios)
            throws ExcepcionTecnicaBDR
    {
        Object[] args = {identificadoresUsuarios};
        String metodo = "getUsuarios()";
        ArrayList<Usuario> listasUsuarios = new ArrayList<Usuario>();
        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;
        StringBuilder strSentencia = new StringBuilder(
                SENTENCIA_SELECT_ALGUNOS_USUARIOS);

        try
        {
            // Montamos la sentencia con los identificadores dados
            Iterator<Object> itIds = identificadoresUsuarios.iterator();
            Object id = null;
            // Each element becomes one IN-list entry followed by ", ". For ids 7 and 9 the text
            // ends "IN ( 7, 9, " at this point. Entries are written into the SQL text, not bound
            // as parameters.
            while (itIds.hasNext())
            {
                id = itIds.next();
                if (id instanceof Usuario)
                {
                    strSentencia.append(((Usuario) id).getIdentificador());
                    strSentencia.append(", ");
                }
                else if (id instanceof Long)
                {
                    strSentencia.append(id.toString()).append(", ");
                }
                else
                {
                    // Thrown before any connection is opened. IllegalArgumentException is
                    // unchecked, so the SQLException catch below does not wrap it.
                    throw new IllegalArgumentException("Alguno de los elementos de la colección no es del tipo Usuario o del tipo Long");
                }
            }
            // Removes the last comma, turning "IN ( 7, 9, " into "IN ( 7, 9 " before ")" closes
            // the list. With an empty collection there is no comma, lastIndexOf gives -1 and
            // deleteCharAt throws, so the collection must hold at least one element.
            strSentencia.deleteCharAt(strSentencia.lastIndexOf(","));
            strSentencia.append(")");

            // Ejecutamos la sentencia
            conexion = getConexion();
            sentencia = getPreparedStatement(conexion, strSentencia.toString());
            resultado = sentencia.executeQuery();
            // Rows come back in database order, not input order. An id given twice still yields
            // one user, and ids not found yield nothing.
            while (resultado.next())
            {
                listasUsuarios.add(new Usuario(Long.valueOf(resultado.getLong(CAMPO_ID_USUARIO)),
                                         resultado.getString(CAMPO_LOGIN),
                                         resultado.getString(CAMPO_NOMUSU),
                                         resultado.getString(CAMPO_MAIL),
                                         Boolean.TRUE));
            }
        }
        catch (SQLException sqlEx)
        {
            // The built statement is reported, so the error shows the actual id list.
            String[] atribs = {strSentencia.toString()};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(strSentencia);
            info.append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs, ESTA_CLASE,
                    metodo, args, sqlEx, info.toString());
        }
        finally
        {
            liberarResultSet(resultado);
            liberarPreparedStatement(sentencia);
            liberarConexion(conexion);
        }
        return listasUsuarios;
    }

    /**
     * Obtiene los datos que necesitamos para autorizar al usuario
     * 
     * @param login
     *            Login del usuario que se quiere autorizar.
     * @param aplicacion
     *            Identificador de la aplicación.
     * @return Los datos de autorización del usuario: grupos de administración,
     *         máscara y operaciones autorizadas.
     * @throws ExcepcionTecnicaBDR
     *             Si ocurre cualquier error al intentar recuperar la
     *             información indicada.
     */
    public DatosAutorizacion getDatosAutorizacionUsuario(String login,
            String aplicacion) throws ExcepcionTecnicaBDR
    {
        // Login is compared case-insensitively here, unlike getUsuario(String).
        String DATOS_USUARIO_SQL = "SELECT IDUSU, NOMUSU, GRPADMQMEADM, GRPADMQADM "
                + "FROM USRUSUARIOS "
                + "WHERE UPPER(USRUSUARIOS.LOGIN) = UPPER(?)";
        String sentencia = null;
        Long idUsu = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The connection is taken before the try, so a failure to obtain it propagates directly,
        // without passing through the catch or finally below.
        Connection conexion = this.getConexion();

        DatosAutorizacion datosAutorizacion = new DatosAutorizacion();

        try
        {
	        sentencia = DATOS_USUARIO_SQL;
	        stmt = conexion.prepareStatement(sentencia);
	        stmt.setString(1, login);
	        rs = stmt.executeQuery();
	        
	        // Only the first matching row is used. If no user matches, idUsu stays null, the
	        // second query is bound with NULL, and GU.IDUSU = NULL matches no rows, leaving no
	        // operations.
	        if (rs.next())
	        {
	            idUsu = rs.getLong("IDUSU");
	            datosAutorizacion.setIdGrupoAdministradoPorElUsuario(rs.getString("GRPADMQADM"));
	            datosAutorizacion.setIdGrupoDeAdministradoresQueAdministraAlUsuario(rs.getString("GRPADMQMEADM"));
	        }
	        // The first result set and statement are released before the variables are reused;
	        // otherwise only the second pair would reach the finally block.
	        liberarResultSet(rs);
	        liberarPreparedStatement(stmt);

            // sentencia is updated before preparing, so the catch reports the statement that
            // actually failed.
            sentencia = SENTENCIA_SELECCT_AUTORIZACION_OPERACIONES;

            // Obtenemos los permisos del usuario
            stmt = conexion.prepareStatement(sentencia);
            // setObject with Types.NUMERIC accepts a null idUsu, which setLong could not.
            stmt.setObject(1, idUsu, Types.NUMERIC);
            stmt.setString(2, aplicacion);
            rs = stmt.executeQuery();
                
            // APLI, A.IDACC, A.DESACC, A.IDCAT, IDMASC, RAIZ_REQUEST_MAPPING 
            datosAutorizacion.getOperacionesAutorizadas().clear();
            // The operation map is cleared before filling. Each entry is keyed by IDACC, so when
            // several groups grant the same action, the last row read replaces earlier ones.
            while (rs.next())
            {
            	// IDMASC is read as an object to detect SQL NULL: a NULL mask passes nothing to
            	// getMascara().set, while getInt below turns the same NULL into 0 for the
            	// Operacion. An IDMASC of 5 passes 5.
            	Number idMascara = (Number)rs.getObject("IDMASC");
            	if (idMascara != null) {
            		datosAutorizacion.getMascara().set(idMascara.intValue());
            	}
            	String idAccion = rs.getString("IDACC");
            	Operacion operacion = new Operacion(rs.getString("APLI"), 
            			idAccion, 
            			rs.getString("DESACC"), 
            			rs.getInt("IDCAT"), 
            			rs.getInt("IDMASC"),
            			rs.getString("RAIZ_REQUEST_MAPPING"));
                datosAutorizacion.getOperacionesAutorizadas().put(idAccion, operacion);
            }
        }
        catch (SQLException sqlEx)
        {
            this.liberarConexion(conexion);

            Object[] args = {login};
            String[] atrs = {sentencia};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(sentencia);
            info.append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs,
                    ESTA_CLASE, "obtenerDatosUsuario()", args, sqlEx, info.toString());
        }
        finally
        {
            liberarResultSet(rs);
            liberarPreparedStatement(stmt);
            liberarConexion(conexion);
        }
        
        return datosAutorizacion;
    }
    
    /**
     * Obtiene los valores por defecto del usuario pasado
     * 
     * @param idUsu
     *            Identificador del usuario.
     * @param login
     *            Login del usuario.
     * @param aplicacion
	 *			  Identificador de la aplicación donde se quieren obtener los
	 *			  valores por defecto del usuario.
     * @return Los valores por defecto del usuario tal y como se encuentran en
     * 		   la base de datos.
     * @throws ExcepcionTecnicaBDR
     *             Si ocurre cualquier error al intentar recuperar la
     *             información indicada.
     */
    public HashMap<Serializable, Serializable> getValoresDefectoUsuario(long idUsu, String login,
            String aplicacion) throws ExcepcionTecnicaBDR
    {
    	HashMap<Serializable, Serializable> datosDefectoUsuario = new HashMap<Serializable, Serializable>();
    	String VALORES_DEFECTO_USUARIO_SQL="SELECT V.CODIGO, VALOR " +
				"FROM USRVALORESDEFECTOUSUARIO V " +
				"WHERE V.IDUSU = ? " +
				"AND V.APLI = ?";
		PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conexion = this.getConexion();

        try
        {
        	stmt = conexion.prepareStatement(VALORES_DEFECTO_USUARIO_SQL);
            // The id is boxed and bound as NUMERIC, the same way the permissions query binds it.
            stmt.setObject(1, Long.valueOf(idUsu), Types.NUMERIC);
            stmt.setString(2, aplicacion);
            
            rs = stmt.executeQuery();
            while (rs.next())
            {
                // Keyed by CODIGO, so a repeated CODIGO keeps the last VALOR read. No defaults for
                // the user and application give an empty map, never null.
                datosDefectoUsuario.put(rs.getString("CODIGO"), rs.getString("VALOR"));
            }
        }
        catch (SQLException sqlEx)
        {
            // All three parameters are recorded in the exception, so the failing call can be
            // identified.
            Object[] args = {idUsu, login, aplicacion};
            String[] atrs = {VALORES_DEFECTO_USUARIO_SQL};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(VALORES_DEFECTO_USUARIO_SQL);
            info.append("> en la base de datos accedida desde el datasource ");
            info.append(this.getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs,
                    ESTA_CLASE, "obtenerDatosUsuario()", args, sqlEx, info.toString());
        }
        finally
        {
            liberarResultSet(rs);
            liberarPreparedStatement(stmt);
            liberarConexion(conexion);
        }
    
		return datosDefectoUsuario;
    }
    
}
