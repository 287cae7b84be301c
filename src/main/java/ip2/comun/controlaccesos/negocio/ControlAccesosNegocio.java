/*
 * Business layer for access control that sits over four data-access objects: action groups, domain
 * groups, users and administration groups. Each instance is bound to one administration group,
 * either loaded by id or passed in, and to an application name. Most DAO calls receive the
 * application name, and list queries are cut down with retainAll to the users or groups that the
 * bound administration group administers. Each method turns technical failures into
 * ExcepcionFuncional. The DAOs are created lazily, once per instance, and reused by every later
 * call.
 */
package ip2.comun.controlaccesos.negocio;

import ip2.comun.accesodatos.accesobd.DAOTransacciones;
import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.controlaccesos.accesobd.GruposAccionAccesoBD;
import ip2.comun.controlaccesos.accesobd.GruposAdministracionAccesoBD;
import ip2.comun.controlaccesos.accesobd.GruposDominioAccesoBD;
import ip2.comun.controlaccesos.accesobd.TOFiltroDominio;
import ip2.comun.controlaccesos.accesobd.TOGrupoAcciones;
import ip2.comun.controlaccesos.accesobd.TOGrupoAdministracion;
import ip2.comun.controlaccesos.accesobd.TOGrupoDominio;
import ip2.comun.controlaccesos.accesobd.TOUsuario;
import ip2.comun.controlaccesos.accesobd.UsuariosAccesoBD;
import ip2.comun.estructuras.negocio.metadatos.Condicion;
import ip2.comun.estructuras.negocio.metadatos.Filtro;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.se.negocio.ConsultorSuperEstructura;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.ArrayList;

public class ControlAccesosNegocio {
    
    /**
     * Message id carried by the functional exceptions built in the catch blocks when a technical
     * failure is wrapped.
     */
    private final static String ID_MENSAJE_EXCEPCION_001 = "FRACC.CAC.FUN.001";
    /**
     * Message id for a duplicate group name on insert or replication; the group name is passed as
     * the message attribute.
     */
    private final static String ID_MENSAJE_EXCEPCION_002 = "FRACC.CAC.FUN.002";

    /**
     * Developer-facing texts passed as the last argument of ExcepcionFuncional; several methods
     * pass their own literal texts instead.
     */
    private final static String ERROR_AL_OBTENER_INFORMACION_DEL_USUARIO        = "Error al obtener información del usuario";
    private final static String ERROR_AL_BORRAR_EL_GRUPO                        = "Error al borrar el grupo";
    private final static String ERROR_AL_MODIFICAR_EL_GRUPO                     = "Error al modificar el grupo";
    private final static String ERROR_AL_INSERTAR_EL_GRUPO                      = "Error al insertar el grupo";
    private final static String ERROR_AL_OBTENER_INFORMACION_DEL_GRUPO          = "Error al obtener información del grupo";
    private final static String ERROR_AL_OBTENER_LOS_USUARIOS_DEL_GRUPO         = "Error al obtener los usuarios del grupo";
    private final static String ERROR_SE_ESTA_INTENTANDO_INSERTAR_UN_GRUPO_QUE_YA_EXISTE = "Se está intentando insertar un grupo que ya existe";
    
    /**
     * Fully qualified class name, given to each ExcepcionFuncional as the origin of the error.
     */
    private final static String ESTA_CLASE = ControlAccesosNegocio.class.getName();
    /**
     * Instance logger used only for debug output in verificarFiltroDominio; replicarGrupoAcciones
     * logs through the static Traza.warn instead.
     */
    private static final Traza  traza      = new Traza( ControlAccesosNegocio.class );
    
    /**
     * Application name passed to the DAO calls that are scoped by application; it can be changed
     * later with setAplicacion.
     */
    private String                     aplicacion                = null;
    /**
     * Administration group of the current connection; its lists of administered users and groups
     * bound what the search and association queries return.
     */
    private TOGrupoAdministracion      grupoAdministracion       = null;
    /**
     * Lazily created DAOs, each built on first use by its private getter and then kept for the
     * life of this object.
     */
    private GruposAccionAccesoBD     daoGruposAcciones         = null;
    private GruposDominioAccesoBD    daoGruposDominio          = null;
    private UsuariosAccesoBD           daoUsuarios               = null;
    private GruposAdministracionAccesoBD daoGruposAdministracion = null;
    
    /**
     * Constructor
     * @param aplicacion aplicacion usada en el campo aplicacion de este módulo
     * @param idGrupoAdministracion id del grupo de administración
     * @throws ExcepcionFuncional
     */
    public ControlAccesosNegocio( String  aplicacion, Integer idGrupoAdministracion ) throws ExcepcionFuncional { 
        // Rejects null arguments before any database access; the name array and the value array
        // are matched by position.
        DevHelper.comprobarArgumentosNulos( new String  []{ "aplicacion", "idGrupoAdministracion"},  
                                            new Object  []{  aplicacion,   idGrupoAdministracion },
                                            "new ControlAccesosNegocio()" ); 
        // Any exception from the lookup, not only technical ones, is wrapped into a functional
        // exception about group information.
        try {
            // Loads the administration group from the database by id; the application name is
            // stored only after the lookup succeeds.
            this.grupoAdministracion = getDaoGruposAdministracion().getGrupoAdministracion( idGrupoAdministracion );
            this.aplicacion          = aplicacion;
        }
        catch ( Exception e ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "new ControlAccesosNegocio()", e, ERROR_AL_OBTENER_INFORMACION_DEL_GRUPO );  
        }
    } // constructor
     
    
    /**
     * Constructor
     * @param aplicacion          aplicacion usada en el campo aplicacion de este módulo
     * @param grupoAdministracion grupo seleccionado
     * @throws ExcepcionFuncional
     */
    public ControlAccesosNegocio( String aplicacion, TOGrupoAdministracion grupoAdministracion ) throws ExcepcionFuncional { 
        // Same null check as the other constructor, but this one stores the group it is given as
        // is, with no database access.
        DevHelper.comprobarArgumentosNulos( new String  []{ "aplicacion", "grupoAdministracion"},  
                                            new Object  []{  aplicacion,   grupoAdministracion },
                                            "new ControlAccesosNegocio()" ); 
        try {
            this.grupoAdministracion = grupoAdministracion;
            this.aplicacion          = aplicacion;
        }
        catch ( Exception e ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, " new ControlAccesosNegocio()", e, ERROR_AL_OBTENER_INFORMACION_DEL_GRUPO );  
        }
    } // constructor
    
    /**
     * Devuelve el grupo de administración indicado en el constructor
     * @return grupo de administración
     */
    public TOGrupoAdministracion getGrupoAdministracionConectado(){
        // Returns the same object held in the field, so changes made to it by a caller also change
        // the filtering done by later queries.
        return grupoAdministracion;
    }
    
    // * *********** METODOS PARA TOGrupoAdministracion ****************************************************************
    public TOGrupoAdministracion getGrupoAdministracion( Integer idGrupo )  throws ExcepcionFuncional {
        try {
            return getDaoGruposAdministracion().getGrupoAdministracion( idGrupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getGrupoAdministracion()", et, ERROR_AL_OBTENER_INFORMACION_DEL_GRUPO );  
        }
    } // getGrupoAdministracion

    /**
     * Inserta un nuevo grupo de CONTROL DE ACCESOS
     * @param grupo grupo a crear nuevo
     * @throws ExcepcionFuncional
     */
    public Integer insertarGrupoAdministracion( TOGrupoAdministracion grupo )  throws ExcepcionFuncional {

        // Label reported as the failing method in every exception raised here.
        String nombreMetodo = "insertarGrupoAdministracion()";
        try {
            // The name is checked first; if a group with that name already exists, insertion is
            // refused with message 002 and the name as its attribute.
            if ( getDaoGruposAdministracion().existeGrupo( grupo.getNombre() ) == true ) {
                String [] atts = new String[] {grupo.getNombre()};
                throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_002, atts,
                                              ESTA_CLASE, nombreMetodo,  ERROR_SE_ESTA_INTENTANDO_INSERTAR_UN_GRUPO_QUE_YA_EXISTE  ); // fila ya existe
            }
            
            // insersión normal
            return getDaoGruposAdministracion().insertarGrupo( grupo );
        }
        catch ( ExcepcionTecnica et ) {
            // A technical failure in either the existence check or the insert ends up here as
            // message 001.
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, nombreMetodo, et, ERROR_AL_INSERTAR_EL_GRUPO );  
        }
    } // insertarGrupoAdministracion

     /**
     * Modifica un existente de CONTROL DE ACCESSO
     * @param grupo grupo a modificar
     * @throws ExcepcionFuncional
     */
    public void modificarGrupoAdministracion( TOGrupoAdministracion grupo )  throws ExcepcionFuncional {
        try {
            // Unlike the action and domain group updates, this one passes no application name to
            // the DAO.
            getDaoGruposAdministracion().modificarGrupo( grupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarGrupoAdministracion()", et, ERROR_AL_MODIFICAR_EL_GRUPO );  
        }
    } // modificarGrupoAdministracion
    
    public void borrarGrupoAdministracion( Integer idGrupo ) throws ExcepcionFuncional {
        try {
            // Deletes by id only; the action and domain group deletions also pass the application
            // name.
            getDaoGruposAdministracion().borrarGrupo( idGrupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "borrarGrupoAdministracion()", et, ERROR_AL_BORRAR_EL_GRUPO );  
        }
    } // borrarGrupoAdministracion 
    
 
	
    // * *********** METODOS PARA TOGrupoAcciones ****************************************************************

    /**
     * Obtiene un grupo de acciones determinado
     * @param idGrupo id grupo a obtener
     * @return grupo de acciones establecido
     * @throws ExcepcionFuncional
     */
    public TOGrupoAcciones getGrupoAcciones( Integer idGrupo ) throws ExcepcionFuncional {
        try {
            // Plain lookup by id with no application name; getGrupoAccionesConProfundidad is the
            // variant that also passes the application.
            return getDaoGruposAcciones().getGrupoAcciones( idGrupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getGrupoAcciones()", et, ERROR_AL_OBTENER_INFORMACION_DEL_GRUPO );  
        }

    } // getGrupoAcciones
    
    /**
     * Obtiene un grupo de acciones con todas sus acciones
     * @param idGrupo id grupo de acciones a obtener
     * @return el grupo de acciones establecido
     * @throws ExcepcionFuncional
     */
    public TOGrupoAcciones getGrupoAccionesConProfundidad( Integer idGrupo ) throws ExcepcionFuncional {
        try {
            // Passes the current application name along with the id, so the DAO can load the
            // group's actions for that application.
            return getDaoGruposAcciones().getGrupoAccionesConProfundidad( getAplicacion(), idGrupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getGrupoAccionesConProfundidad()", et, ERROR_AL_OBTENER_INFORMACION_DEL_GRUPO );  
        }
    } // getGrupoAccionesConProfundidad
    
    /**
     * Inserta un nuevo grupo de CONTROL DE ACCESOS
     * @param grupo grupo a crear nuevo
     * @throws ExcepcionFuncional
     */
    public Integer insertarGrupoAcciones( TOGrupoAcciones grupo )  throws ExcepcionFuncional {

        String nombreMetodo = "insertarGrupoAcciones()";
        try {
            // Same duplicate-name check as for administration groups, here run against the
            // action-group DAO.
            if ( getDaoGruposAcciones().existeGrupo( grupo.getNombre() ) == true ) {
                String [] atts = new String[] {grupo.getNombre()};
                throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_002, atts,
                                              ESTA_CLASE,nombreMetodo,  ERROR_SE_ESTA_INTENTANDO_INSERTAR_UN_GRUPO_QUE_YA_EXISTE   ); // fila ya existe
            }
            
            // insersión normal
            return getDaoGruposAcciones().insertarGrupo( grupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, nombreMetodo, et, ERROR_AL_INSERTAR_EL_GRUPO );  
        }

    } // insertarGrupoAcciones

    /**
     * Modifica un existente de CONTROL DE ACCESSO
     * @param grupo grupo a modificar
     * @throws ExcepcionFuncional
     */
    public void modificarGrupoAcciones( TOGrupoAcciones grupo )  throws ExcepcionFuncional {
    	try {
            // The update is scoped by the current application name.
            getDaoGruposAcciones().modificarGrupo( getAplicacion(), grupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarGrupoAcciones()", et, ERROR_AL_MODIFICAR_EL_GRUPO );  
        }
    } // modificarGrupoAcciones
    
    public void borrarGrupoAcciones( Integer idGrupo ) throws ExcepcionFuncional {
        try {
            // The deletion is scoped by the current application name.
            getDaoGruposAcciones().borrarGrupo( getAplicacion(), idGrupo);
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "borrarGrupoAcciones()", et, ERROR_AL_BORRAR_EL_GRUPO );  
        }
    } // borrarGrupoAcciones 
    
    
    
    // * *********** METODOS PARA TOGrupoDominio ****************************************************************
    public TOGrupoDominio getGrupoDominio( Integer idGrupo ) throws ExcepcionFuncional {
        try {
            // Lookup by id only, with no application name.
            return getDaoGruposDominio().getGrupoDominio( idGrupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getGrupoDominio()", et, ERROR_AL_OBTENER_INFORMACION_DEL_GRUPO );  
        }
    } // getGrupoDominio
    
    
    /**
     * Inserta un nuevo grupo de CONTROL DE ACCESOS
     * @param grupo grupo a crear nuevo
     * @throws ExcepcionFuncional
     */
    public Integer insertarGrupoDominios( TOGrupoDominio grupo )  throws ExcepcionFuncional {

        // Label used as the method name in the exceptions raised by this insert.
        String nombreMetodo = "insertarGrupoDominio()";
        try {
            // Refuses a duplicate domain-group name with message 002 before any insert is
            // attempted.
            if ( getDaoGruposDominio().existeGrupo( grupo.getNombre() ) == true ) {
                String [] atts = new String[] {grupo.getNombre()};
                throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_002, atts,
                                              ESTA_CLASE, nombreMetodo,  ERROR_SE_ESTA_INTENTANDO_INSERTAR_UN_GRUPO_QUE_YA_EXISTE ); // fila ya existe
            }
            
            // insersión normal
            return getDaoGruposDominio().insertarGrupo( grupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, nombreMetodo, et, ERROR_AL_INSERTAR_EL_GRUPO );  
        }
    } // insertarGrupoDominios


    /**
     * Modifica un existente de CONTROL DE ACCESSO
     * @param grupo grupo a modificar
     * @throws ExcepcionFuncional
     */
    public void modificarGrupoDominio( TOGrupoDominio grupo )  throws ExcepcionFuncional {
    	try {
            // The update is scoped by the current application name.
            getDaoGruposDominio().modificarGrupo( getAplicacion(), grupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarGrupoDominio()", et, ERROR_AL_MODIFICAR_EL_GRUPO );  
        }
    } // modificarGrupoDominio
    
    public void borrarGrupoDominio( Integer idGrupo   ) throws ExcepcionFuncional {
        try {
            // The deletion is scoped by the current application name.
            getDaoGruposDominio().borrarGrupo( getAplicacion(), idGrupo);
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "borrarGrupoDominio()", et, ERROR_AL_BORRAR_EL_GRUPO );  
        }
    } // borrarGrupoDominio 
    
    public void modificarFiltrosDominios( TOGrupoDominio grupo   ) throws ExcepcionFuncional {
        try {
            // Saves the group's filters through the domain-group DAO, with no application name;
            // any technical failure is reported with its own literal message.
            getDaoGruposDominio().modificarFiltrosDominios( grupo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarFiltrosDominios()", et, "Error al modifica los filtros del grupo" );  
        }
    } // modificarFiltrosDominios
    
    
    
    /**
     * Builds a new ConsultorSuperEstructura on each call and returns the metadata for the given
     * code; any exception is wrapped, not only technical ones.
     */
    public MetaDatos getPropiedadesSuperestructura( String codSe    ) throws ExcepcionFuncional {
        try {
            ConsultorSuperEstructura consultor = new ConsultorSuperEstructura();
            return consultor.obtenerMetaDatos( codSe, null, false );
        }
        catch ( Exception e ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getPropiedadesSuperestructura()", e, "Error al obtener las propiedades de la SE" );  
        }
    } // getPropiedadesSuperestructura 

    // * *********** METODOS PARA TOUsuario ****************************************************************
    /**
     * Obtiene un usuario con su id
     * @param idUsuario id de usuario
     * @return usuario obtenido
     * @throws ExcepcionFuncional
     */
    public TOUsuario getUsuario( Integer idUsuario ) throws ExcepcionFuncional {
       try {
           // Lookup by numeric id, scoped by the current application name.
           return getDaoUsuarios().getUsuario( getAplicacion(), idUsuario );
       }
       catch ( ExcepcionTecnica et ) {
           throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getUsuario()", et, ERROR_AL_OBTENER_INFORMACION_DEL_USUARIO );  
       }
    } // getUsuario

    /**
     * Convenience overload that searches with soloAdministradores set to false.
     */
    public ArrayList<TOUsuario> buscarUsuarios( String login, String nombre ) throws ExcepcionFuncional{
        return buscarUsuarios( login, nombre, false );
    }
    

    /**
     * Obtiene los usuarios por su login o nombre
     * En este caso el login NO es obligatorio
     * @param login el login del usuario
     * @param nombre nombre del usuario
     * @return usuarios obtenidos
     * @throws ExcepcionFuncional
     */
    public ArrayList<TOUsuario> buscarUsuarios( String login, String nombre, boolean soloAdministradores ) throws ExcepcionFuncional {
        

        try {
             // Obtener los usuarios que cumplen la búsqueda
            ArrayList<TOUsuario> usuariosQueLoObtieneNormal = getDaoUsuarios().buscarUsuarios( getAplicacion() , login, nombre, soloAdministradores  );     

            // Despite its name, this variable holds the users that the bound administration group
            // administers.
            ArrayList<TOUsuario> usuariosQueNoAdministra = this.grupoAdministracion.getUsuariosQueAdministro();     

            // retainAll keeps only the users contained in the administered list, as judged by
            // TOUsuario.equals. For example, found [A, B, C] and administered [B, C, D] give [B,
            // C]. An empty administered list gives an empty result, and a null list makes
            // ArrayList.retainAll throw NullPointerException.
            usuariosQueLoObtieneNormal.retainAll( usuariosQueNoAdministra );     // dejo sólo los que administra el grupo
            
            // Returns the DAO's own list after it has been trimmed in place; the DAO's order is
            // kept.
            return usuariosQueLoObtieneNormal;
             
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "buscarUsuarios()", et, ERROR_AL_OBTENER_INFORMACION_DEL_USUARIO );  
        }

    } // buscarUsuarios


    /**
     * Obtiene el usuario por su login
     * @param login el login del usuario
     * @return usuario obtenido
     * @throws ExcepcionFuncional
     */
    public TOUsuario getUsuario( String  login ) throws ExcepcionFuncional {
       try {
           // Lookup by login, scoped by the current application name.
           return getDaoUsuarios().getUsuario( getAplicacion(), login );
       }
       catch ( ExcepcionTecnica et ) {
           throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getUsuario()", et, ERROR_AL_OBTENER_INFORMACION_DEL_USUARIO );  
       }
    } // getUsuario

    /**
     * Inserta un usuario
     * @param usuario Inserta un usuario nuevo
     * @return id del usuario insertado
     * @throws ExcepcionFuncional
     */
    public Integer insertarUsuario( TOUsuario usuario)  throws ExcepcionFuncional {

        String nombreMetodo = "insertarUsuario()";
        try {
            // The existence check uses only the login; a duplicate is refused with message id
            // FRACC.CAC.FUN.003 and the login as its attribute.
            if ( getDaoUsuarios().existeUsuario( usuario.getLogin() ) == true ) {
                String [] atts = new String[] {usuario.getLogin()};
                throw new ExcepcionFuncional( "FRACC.CAC.FUN.003", atts,
                                              ESTA_CLASE, nombreMetodo,  "Se está intentando insertar un usuario que ya existe" ); // fila ya existe
            }
            // insersión normal
            return getDaoUsuarios().insertarUsuario( usuario );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "insertarUsuario()", et, "Error al insertar el usuario" );  
        }
    } // insertarUsuario


     /**
     * Modifica un usuario existente de CONTROL DE ACCESSO
     * @param usuario usuario a modificar
     * @throws ExcepcionFuncional
     */
    public void modificarUsuario( TOUsuario usuario )  throws ExcepcionFuncional {

    	try {
            // Updates the user without passing an application name.
            getDaoUsuarios().modificarUsuario( usuario );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarUsuario()", et, "Error al modificar el usuario" );  
        }

    } // modificarUsuario
	
    public void borrarUsuario( Integer idUsuario ) throws ExcepcionFuncional {
        try {
            // Deletes the user by id without passing an application name.
            getDaoUsuarios().borrarUsuario( idUsuario );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "borrarUsuario()", et, "Error al borrar el usuario" );  
        }
    } // borrarUsuario

    
    
    /**
     * The six wrappers that follow differ only in the flags they pass to getUsuariosPorGrupo, in
     * the order acciones, soloAsociados, soloSinGrupo. This one passes true, true, false. The
     * action-group wrappers pass acciones true and the domain-group wrappers pass false.
     */
    public ArrayList<TOUsuario> getUsuariosAsociadosAlGrupoAcciones( Integer idGrupo ) throws ExcepcionFuncional{
        return getUsuariosPorGrupo( idGrupo, true, true,  false  );
    } // getUsuariosAsociadosAlGrupoAcciones

    public ArrayList<TOUsuario> getUsuariosNoAsociadosAlGrupoAcciones( Integer idGrupo ) throws ExcepcionFuncional{
    	// Passes true, false, false, which differs from the associated-users query only in
    	// soloAsociados.
    	return getUsuariosPorGrupo( idGrupo, true, false,  false  );
    }

    public ArrayList<TOUsuario> getUsuariosSinGrupoAcciones( Integer idGrupo ) throws ExcepcionFuncional {
    	// Passes true, false, true; the group id is still forwarded even though soloSinGrupo is
    	// set.
    	return getUsuariosPorGrupo( idGrupo, true, false,  true  );
    } // getUsuariosSinGrupoAcciones
    
    
    public ArrayList<TOUsuario> getUsuariosSinGrupoDominio( Integer idGrupo ) throws ExcepcionFuncional {
    	// Domain-group form of the previous query: false, false, true.
    	return getUsuariosPorGrupo( idGrupo, false, false,  true  );
    } // getUsuariosSinGrupoDominio

    
    public ArrayList<TOUsuario> getUsuariosAsociadosAlGrupoDominio( Integer idGrupo ) throws ExcepcionFuncional {
    	// Domain-group form of the associated-users query: false, true, false.
    	return getUsuariosPorGrupo( idGrupo, false, true,  false  );
    } // getUsuariosAsociadosAlGrupoDominio


    public ArrayList<TOUsuario> getUsuariosNoAsociadosAlGrupoDominio( Integer idGrupo ) throws ExcepcionFuncional{
    	// Passes false for all three flags.
    	return getUsuariosPorGrupo( idGrupo, false, false,  false  );
    }
    
    
    public ArrayList<TOGrupoAcciones> getGruposAccionesNoAsociadosAlUsuario( Integer idUsuario ) throws ExcepcionFuncional{
        // Forwards the user id as given; the only difference from getGruposAccionesSinUsuario is
        // that the other method passes null as the id.
        return getGruposAccionesPorUsuario( idUsuario );
    } // getGruposAccionesNoAsociadosAlUsuario
    
    public ArrayList<TOGrupoAcciones> getGruposAccionesSinUsuario() throws ExcepcionFuncional{
        // Asks the DAO with a null user id; the result is still trimmed to the action groups that
        // are administered.
        return getGruposAccionesPorUsuario( null );
    } // getGruposAccionesSinUsuario
    
    
    
    public ArrayList<TOGrupoDominio> getGruposDominioNoAsociadosAlUsuario( Integer idUsuario ) throws ExcepcionFuncional{
        // Forwards the user id; the null-id variant is getGruposDominioSinUsuario.
        return getGruposDominioPorUsuario( idUsuario );
    } // getGruposDominioNoAsociadosAlUsuario
    
    public ArrayList<TOGrupoDominio> getGruposDominioSinUsuario() throws ExcepcionFuncional{
        // Null user id sent to the DAO, and the result is trimmed to the administered domain
        // groups.
        return getGruposDominioPorUsuario( null );
    } // getGruposDominioSinUsuario
    
    

    public void modificarGruposAccionesAsociadosAlUsuario( Integer idUsuario, ArrayList<TOGrupoAcciones> grupos ) throws ExcepcionFuncional{
        try {
            // The last argument, true, selects action groups; the domain-group variant below
            // passes false to the same DAO method.
            getDaoUsuarios().modificarGruposAsociadosAlUsuario( idUsuario, grupos, true   );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarGruposAccionesAsociadosAlUsuario()", et, "Error en la modificación de los datos" );  
        }
    } // modificarGruposAccionesAsociadosAlUsuario


    public void modificarGruposDominioAsociadosAlUsuario( Integer idUsuario, ArrayList<TOGrupoDominio> grupos ) throws ExcepcionFuncional{
        try {
            // Same DAO call as for action groups, with false to select domain groups.
            getDaoUsuarios().modificarGruposAsociadosAlUsuario( idUsuario, grupos, false   );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarGruposDominioAsociadosAlUsuario()", et, "Error en la modificación de los datos" );  
        }
    } // modificarGruposDominioAsociadosAlUsuario
    
    public void modificarUsuariosAsociadosAlGrupoAcciones( TOGrupoAcciones grupo, ArrayList<Integer> idUsuarios ) throws ExcepcionFuncional{
        try {
            // Replaces or updates the users linked to an action group through the DAO's shared
            // method, with true for action groups.
            getDaoUsuarios().modificarUsuariosAsociadosAlGrupo( grupo, idUsuarios, true   );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarUsuariosAsociadosAlGrupoAcciones()", et, "Error en la modificación de los datos" );  
        }
    } // modificarUsuariosAsociadosAlGrupoAcciones


    public void modificarUsuariosAsociadosAlGrupoDominio( TOGrupoDominio grupo, ArrayList<Integer> idUsuarios ) throws ExcepcionFuncional{
        try {
            // Same shared DAO method as above, with false for domain groups.
            getDaoUsuarios().modificarUsuariosAsociadosAlGrupo( grupo, idUsuarios, false   );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "modificarUsuariosAsociadosAlGrupoDominio()", et, "Error en la modificación de los datos" );  
        }
    } // modificarUsuariosAsociadosAlGrupoDominio
    

    public boolean verificarAccesoSuperestructura( Integer idUsuario, String codigoSE, char modo   ) throws ExcepcionFuncional{
        try {
            // Forwards user, superstructure code and access mode to the domain-group DAO and
            // returns its answer unchanged.
            return getDaoGruposDominio().verificarAccesoSuperestructura( idUsuario, codigoSE, modo );
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "verificarAccesoSuperestructura()", et, "Error al verificar la Superestructura" );  
        }
    } // verificarAccesoSuperestructura 
    
    
    /**
     * Decides whether the caller's filter is allowed, using the domain filters stored for the
     * user, superstructure and mode. Rules are tried in the order the DAO returns them, and the
     * first decisive rule wins. A matching rule that is not a negation grants access. A rule
     * marked 'N' whose stored filter is not verified by the caller's filter denies access. When no
     * rule decides, the result is false, and an empty list also gives false. The filter argument
     * must not be null, since its conditions are read directly.
     */
    public boolean verificarFiltroDominio( Integer idUsuario, String codigoSE, char modo, Filtro filtro   ) throws ExcepcionFuncional{
        
        // Never reassigned, so it is the false returned when the loop finds no decisive rule.
        boolean         resultado = false;
        try {
            ArrayList<TOFiltroDominio> lista   = getDaoGruposDominio().getFiltrosDominio( idUsuario, codigoSE, modo );

            ArrayList<CondicionUsuario> condicionesUsuario = new ArrayList<CondicionUsuario>();
            // Each condition is carried over in its toString form, so the comparison works on the
            // text of the conditions.
            for (Condicion condicion : filtro.getCondiciones()) condicionesUsuario.add( new CondicionUsuario( condicion.toString() ) );
            FiltroUsuario filtroUsuario = new FiltroUsuario( condicionesUsuario );
            FiltroBD      filtroBD      = null;
            char           ultimoIndSiNo = ' ';

            for ( TOFiltroDominio filtroDominio : lista ){
                // Only rules for the requested mode, or rules stored with mode 'A' that apply to
                // every mode, take part. For example, a request in mode 'L' looks at rules marked
                // 'L' or 'A' and skips rules marked 'M'.
                if ( ( filtroDominio.getModo() == modo ) || ( filtroDominio.getModo() == 'A' ) ) {  // coincide algún modo
                    // The boolean passed to FiltroBD is true for any indicator other than 'N', so
                    // a rule marked 'N' is built with false.
                    filtroBD = new FiltroBD( filtroDominio.getFiltro(), filtroDominio.getIndicadorSiNo() != 'N'   );
                    ultimoIndSiNo = filtroDominio.getIndicadorSiNo();
                    // If the caller's filter does not verify this rule and the rule is marked 'N',
                    // the method returns false at once. If the rule is not marked 'N', it is
                    // skipped and the loop continues.
                    if ( filtroUsuario.verificarFiltro( filtroBD ) == false   ) { // no verifica
                        if ( ultimoIndSiNo == 'N'  ) {
                            // The debug check avoids building the message string when debug output
                            // is off.
                            if ( traza.isClassDebugEnabled() ){
                                final String sb = new StringBuilder()
                                .append( "Ha fallado la verificación del filtro de usuario " )
                                .append( filtroUsuario )
                                .append( " contra el filtro de BD " )
                                .append( filtroBD )
                                .toString();
                                traza.debug( "", "verificarFiltroDominio", sb );
                            }
                            return false;
                        }
                    }
                    else { // Coincide
                        // A match on a rule that is not marked 'N' grants access at once. A match
                        // on a rule marked 'N' is not decisive, so the loop moves on to the next
                        // rule.
                        if ( ultimoIndSiNo != 'N'  ) {          // es que no se trata de una condición de negación
                            return true; 
                        }
                    }
                } // if
            } // for

        }
        catch ( ExcepcionTecnica et ) {
            // Only technical failures are wrapped here; any other runtime exception from building
            // or checking filters propagates unchanged.
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "verificarFiltroDominio()", et, "Error al verificar acceso al dominio" );  
        }
        return resultado;
    } // verificarFiltroDominio 
    

    /**
     * Copies an action group under a new name inside a global transaction. The steps are: open the
     * transaction, refuse an existing target name, load the source group, reuse that object with a
     * cleared id and the new name, insert it, then commit. The new group's id is returned.
     */
    public Integer replicarGrupoAcciones( Integer idGrupoOrigen, String nombreGrupoDestino ) throws ExcepcionFuncional{

        String nombreMetodo = "replicarGrupoAcciones()";
        IdTransaccion      idTx    = null;
        DAOTransacciones   daoTx   = null;
        
        try {
            daoTx      = new DAOTransacciones();
            // The transaction is opened before the name check, so every exit after this point must
            // either commit or roll back.
            idTx       = daoTx.iniciarTransaccionGlobal();

            Integer    idGrupoDestino = null;

            // verificar que el grupo de destino no existe
            if ( getDaoGruposAcciones().existeGrupo( nombreGrupoDestino ) == true ) {
                // Rolls back before throwing, because this exit bypasses both the commit and the
                // catch block's rollback.
                daoTx.rollbackTransaccionGlobal( idTx);
                String [] atts = new String[] {nombreGrupoDestino};
                throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_002, atts,
                                              ESTA_CLASE,nombreMetodo,  ERROR_SE_ESTA_INTENTANDO_INSERTAR_UN_GRUPO_QUE_YA_EXISTE  ); // fila ya existe
            }

            // Obtengo las acciones concretas del grupo original
            TOGrupoAcciones    grupoOrigen    = getDaoGruposAcciones().getGrupoAcciones( idGrupoOrigen );
            // The loaded source object itself becomes the new group, so its id is cleared and its
            // name replaced before it is passed to insertarGrupo.
            grupoOrigen.setId( null );                // meto el id a null
            grupoOrigen.setNombre( nombreGrupoDestino );    //  pongo el nombre de destino
            idGrupoDestino = getDaoGruposAcciones().insertarGrupo( grupoOrigen );
             
            // Commits only after the insert has returned an id.
            daoTx.commitTransaccionGlobal( idTx );
            
            return idGrupoDestino;
        }
        catch ( ExcepcionTecnica et ) {
            try {
                // idTx is still null if creating the DAO or starting the transaction failed, and
                // then there is nothing to roll back.
                if ( idTx != null ) {
                    daoTx.rollbackTransaccionGlobal( idTx );
                }
            }
            catch ( Exception e ) {
                // A failed rollback is only logged, so the caller still receives the original
                // technical error wrapped below.
                Traza.warn( "FRACC.CAC", ControlAccesosNegocio.class, nombreMetodo, "Ocurrió un error al hacer rollback", e );
            }

            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, nombreMetodo, et, "Error al replicar el grupo" );  
        }
    } // replicarGrupoAcciones

        
    
    /**
     * Changes the application for every later call that reads getAplicacion; the bound
     * administration group is not reloaded.
     */
    public void setAplicacion( String aplicacion ){
        this.aplicacion = aplicacion;
    } // setAplicacion
    
    
    public String getAplicacion(){
        return aplicacion;        
    } // getAplicacion

    
    /**
     * Shared core of the user-by-group queries: it forwards the application, group id and the
     * three flags to the DAO, then keeps only the users that the bound administration group
     * administers.
     */
    private ArrayList<TOUsuario> getUsuariosPorGrupo( Integer idGrupo, boolean acciones, boolean soloAsociados, boolean soloSinGrupo   ) throws ExcepcionFuncional{
    	try {
            // Obtener los usuarios según el grupo
            ArrayList<TOUsuario> usuariosPorGrupo = getDaoUsuarios().getUsuariosPorGrupo( getAplicacion(), idGrupo, acciones, soloAsociados, soloSinGrupo  );     
            
            // Obtener los usuarios que administra la persona conectada
            
            ArrayList<TOUsuario> usuariosQueAdministro  = this.grupoAdministracion.getUsuariosQueAdministro();      // array de TOUsuario que administra el usuario de la conexión actual
            
            // Trims in place by TOUsuario.equals. For example, group users [U1, U2] with
            // administered [U2, U3] return [U2].
            usuariosPorGrupo.retainAll( usuariosQueAdministro );     // dejo sólo los que administra            
            
            return usuariosPorGrupo;             
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getUsuariosPorGrupo", et, ERROR_AL_OBTENER_LOS_USUARIOS_DEL_GRUPO );  
        }
    } // getUsuariosPorGrupo

    /**
     * Loads the action groups for the user id, or for a null id, then keeps only those that the
     * bound administration group administers.
     */
    private ArrayList<TOGrupoAcciones> getGruposAccionesPorUsuario( Integer idUsuario) throws ExcepcionFuncional{
        try {
            // Obtener los grupos de acciones según el usuario
            ArrayList<TOGrupoAcciones> gruposAccionesDelUsuario   = getDaoUsuarios().getGruposAccionesPorUsuario( getAplicacion(), idUsuario  );     
            
            // Obtener los grupos que administra la persona conectada
            
            ArrayList<TOGrupoAcciones> gruposAccionesQueAdministro  = this.grupoAdministracion.getGruposAccionesQueAdministro();      // array de TOGrupoAcciones que administra el usuario de la conexión actual
            
            // Keeps only the groups that are also in the administered list, compared with
            // TOGrupoAcciones.equals; the DAO's order is kept.
            gruposAccionesDelUsuario.retainAll( gruposAccionesQueAdministro );     // dejo sólo los que administra
            
            return gruposAccionesDelUsuario;             
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getGruposPorUsuario", et, ERROR_AL_OBTENER_LOS_USUARIOS_DEL_GRUPO );  
        }        
    }
    

    /**
     * Domain-group form of getGruposAccionesPorUsuario, with the same DAO-then-retainAll steps.
     */
    private ArrayList<TOGrupoDominio> getGruposDominioPorUsuario( Integer idUsuario ) throws ExcepcionFuncional{
        try {
            // Obtener los grupos de dominio según el usuario
            ArrayList<TOGrupoDominio> gruposDominioDelUsuario   = getDaoUsuarios().getGruposDominioPorUsuario( getAplicacion(), idUsuario  );     
            
            // Obtener los grupos que administra la persona conectada
            
            ArrayList<TOGrupoDominio> gruposDominioQueAdministro  = this.grupoAdministracion.getGruposDominioQueAdministro();      // array de TOGrupoDominio que administra el usuario de la conexión actual
            
            // Keeps only the domain groups that are also in the administered list, as judged by
            // TOGrupoDominio.equals.
            gruposDominioDelUsuario.retainAll( gruposDominioQueAdministro );     // dejo sólo los que administra
            
            return gruposDominioDelUsuario;             
        }
        catch ( ExcepcionTecnica et ) {
            throw new ExcepcionFuncional( ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "getGruposPorUsuario", et, ERROR_AL_OBTENER_LOS_USUARIOS_DEL_GRUPO );  
        }        
    }
    
    
    /**
     * Creates the DAO on first use and returns the same instance afterwards; an ExcepcionTecnica
     * raised here reaches the caller's try block and is wrapped there.
     */
    private GruposAccionAccesoBD getDaoGruposAcciones() throws ExcepcionTecnica {
    	  if ( daoGruposAcciones == null ) {
    		  daoGruposAcciones  = new GruposAccionAccesoBD();
          }
          return daoGruposAcciones;
    } // getDaoGruposAcciones
    
    /**
     * Lazy holder for the user DAO, which is shared by every user query and association method.
     */
    private UsuariosAccesoBD getDaoUsuarios() throws ExcepcionTecnica {
        if ( daoUsuarios == null ) {
            daoUsuarios = new UsuariosAccesoBD();
        }
        return daoUsuarios;
    } // getDaoUsuarios
    
    /**
     * Lazy holder for the administration-group DAO; the id-based constructor is its first user.
     */
    private GruposAdministracionAccesoBD getDaoGruposAdministracion() throws ExcepcionTecnica {
        if ( daoGruposAdministracion == null ) {
            daoGruposAdministracion = new GruposAdministracionAccesoBD();
          }
          return daoGruposAdministracion;
    } // getDaoGruposAdministracion

    /**
     * Lazy holder for the domain-group DAO, which is also used for the access and filter checks.
     */
    private GruposDominioAccesoBD getDaoGruposDominio() throws ExcepcionTecnica {
        if ( daoGruposDominio == null ) {
        	daoGruposDominio = new GruposDominioAccesoBD();
          }
          return daoGruposDominio;
    } // getDaoGruposDominio
             
}
