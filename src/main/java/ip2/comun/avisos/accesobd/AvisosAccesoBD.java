package ip2.comun.avisos.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.avisos.negocio.Aviso;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.listasdistribucion.accesobd.ListasDistribucionAccesoBD;
import ip2.comun.seguridad.negocio.Usuario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Componente del acceso a la base de datos.
 * Se apoya en las clases existentes en el componente de las listas de distribución para poder
 * hacer llamadas a la función de obtener los usuarios de la base de datos.
 * 
 */
public class AvisosAccesoBD extends DAOBD 
{

	// Identificadores de los mensajes de excepción internos
	// _______________________________________________________________

	/** Identificador del mensaje de excepción: avisos. El usuario no existe. */
	private static final String    ID_MENSAJE_EXCEPCION_AVI_001           = "FRACC.AVI.TEC.001";
	/** Identificador del mensaje de excepción: avisos. El aviso no existe. */
	private static final String    ID_MENSAJE_EXCEPCION_AVI_000           = "FRACC.AVI.TEC.000";

	// Identificadores de los mensajes de excepción de otras clases
	// _______________________________________________________________

	/** Identificador del mensaje de excepción: acceso a base de datos. Fallo al obtener el datasouce. Acceso a recursos. */
	private static final String    ID_MENSAJE_EXCEPCION_BDR_007           = "FRACC.DAO.TEC.007";
	/** Identificador del mensaje de excepción: acceso a base de datos. Error en la ejecución de una sentencia. */
	private static final String    ID_MENSAJE_EXCEPCION_BDR_017           = "FRACC.DAO.TEC.017";

	
	/** Clase. Utilizada por el logger. */
	private static final String ESTA_CLASE = AvisosAccesoBD.class.getName();

	/** Representación en la base de datos: sin comunicación adicional. */
	private static final String STR_SIN_COMUNICACION = "Sin comunicación adicional";
	
	/** Representación en la base de datos: envío de advertencia por correo electrónico. */
	private static final String STR_ADVERTENCIA_POR_CORREO_ELECTRONICO = "Envío advertencia por correo electrónico";
	
	/** Representación en la base de datos: envío de aviso por correo electrónico. */
	private static final String STR_ENVIO_AVISO_POR_CORREO_ELECTRONICO = "Envío aviso por correo electrónico";
	
	
	// información de la base de datos
	// _______________________________________________________________

	/** Información de la base de datos. Nombre de la tabla de los Avisos. */
	private static final String TABLA_AVISOS = "TBAVISOS";
	/** Información de la base de datos. Nombre del campo con el atributo identificativo del aviso, idAviso, de la tabla de los Avisos. */
	private static final String CAMPO_ID_AVISO = "IDAVISO";
	/** Información de la base de datos. Nombre del campo con el atributo asunto, asuntoAviso, de la tabla de los Avisos. */
	private static final String CAMPO_ASUNTO = "ASUNTOAVISO";
	/** Información de la base de datos. Nombre del campo con el atributo detalle, detalleAviso, de la tabla de los Avisos. */
	private static final String CAMPO_DETALLE = "DETAVISO";
	/** Información de la base de datos. Nombre del campo con el atributo fecha limite de aparición, fechaLimiteAparicion, de la tabla de los Avisos. */
	private static final String CAMPO_FEC_LIM_APARICION = "FECLIMAPAR";
	/** Información de la base de datos. Nombre del campo con el atributo fecha de creacion, fechaCreacion, de la tabla  de los Avisos. */
	private static final String CAMPO_FEC_CREACION = "FECCREACION";
	/** Información de la base de datos. Nombre del campo con el atributo tipoComunicacion, de la tabla de los Avisos. */
	private static final String CAMPO_TIPO_COMUNICACION = "TPCOMUNICACION";

	/** Información de la base de datos. Nombre de la tabla de los Avisos de Usuario. */
	private static final String TABLA_AVISOS_USUARIOS = "TBAVISOSUSU";
	/** Información de la base de datos. Nombre del campo con el atributo identificativo del usuario, idUsuario, de la tabla delos Avisos de Usuario. */
	private static final String CAMPO_ID_USU = "IDUSU";
	/** Información de la base de datos. Nombre del campo con el atributo estado, estado, de la tabla  de los Avisos de Usuario. */
	private static final String CAMPO_ESTADO = "ESTADO";
	/** Información de la base de datos. Nombre del campo con el atributo fecha de lectura del aviso, fechaLecturaAviso, de la tabla de los Avisos de Usuario. */
	private static final String CAMPO_FEC_LECTURA_AVISO = "FECLECAVISO";
	/** Información de la base de datos. Nombre del campo con el comentario de la tabla de los Avisos de Usuario. */
	private static final String CAMPO_COMENTARIO = "COMEN";
	

	/** Información de la base de datos. Nombre de la tabla de los Usuarios. */
	private static final String TABLA_USUARIOS = "USRUSUARIOS";
	/** Información de la base de datos. Nombre del campo con el login del usuario de la tabla de los Usuarios. */
	private static final String CAMPO_LOGIN = "LOGIN";
	/** Información de la base de datos. Nombre del campo con el nombre del usuario tabla  de los Usuarios. */
	private static final String CAMPO_NOMUSU = "NOMUSU";
	/** Información de la base de datos. Nombre del campo con la dirección electrónica del usuario de la tabla  de los Usuarios. */
	private static final String CAMPO_MAIL = "MAIL";


	// sentencias para borrar, crear, modificar o consultar avisos u obtener su información
	// ______________________________________________________________________________________
	// Sentencia SELECT para obtener un aviso cuyo identificador es el indicado.
	private static final String SENTENCIA_SELECT_AVISO = new StringBuilder("SELECT ")
		                                                      .append(CAMPO_ID_AVISO ).append(", ")
		                                                      .append(CAMPO_ASUNTO   ).append(", ")
		                                                      .append(CAMPO_DETALLE  ).append(", ")
		                                                      .append(CAMPO_FEC_LIM_APARICION  ).append(", ")
		                                                      .append(CAMPO_TIPO_COMUNICACION).append(" FROM ")
		                                                      .append(TABLA_AVISOS           ).append(" WHERE ")
		                                                      .append(CAMPO_ID_AVISO         ).append("=?"   )
		                                                      .toString();

	// Sentencia SELECT para obtener la relación entre un aviso cuyo identificador es el indicado y usuario cuyo identificador es el proporcionado.
	private static final String SENTENCIA_SELECT_AVISO_A_USUARIO = new StringBuilder("SELECT ")
		                                                      .append(CAMPO_ID_AVISO ).append(", ")
		                                                      .append(CAMPO_ID_USU   ).append(" FROM ")
		                                                      .append(TABLA_AVISOS_USUARIOS           ).append(" WHERE ")
		                                                      .append(CAMPO_ID_AVISO         ).append("=? AND ")
		                                                      .append(CAMPO_ID_USU   ).append("=?"   )
		                                                      .toString();
	
	// Para el usuario que se indique, obtiene los avisos (en su caso) con el estado indicado
	private static final String SENTENCIA_SELECT_AVISOS_USUARIO_SEGUN_ESTADO = new StringBuilder("SELECT ")
		                                                      .append("AV.").append(CAMPO_ID_AVISO ).append(", ")
		                                                      .append("AV.").append(CAMPO_ASUNTO   ).append(", ")
		                                                      .append("AV.").append(CAMPO_DETALLE  ).append(", ")
		                                                      .append("AV.").append(CAMPO_FEC_LIM_APARICION  ).append(", ")
		                                                      .append("AV.").append(CAMPO_FEC_CREACION  ).append(", ")
		                                                      .append("AV.").append(CAMPO_TIPO_COMUNICACION).append(", ")
		                                                    .append("SU.").append(CAMPO_ID_USU ).append(", ")
		                                                    .append("SU.").append(CAMPO_ESTADO ).append(", ")
		                                                    .append("SU.").append(CAMPO_FEC_LECTURA_AVISO).append(" FROM ")
		                                                      .append(TABLA_AVISOS           ).append(" AV, ")
		                                                    .append(TABLA_AVISOS_USUARIOS    ).append(" SU ")
		                                                      .append(" WHERE ")
		                                                    .append("SU.").append(CAMPO_ID_AVISO ).append("=AV.").append(CAMPO_ID_AVISO         ).append(" AND ")
		                                                        .append("SU.").append(CAMPO_ID_USU         ).append("=? AND ")
		                                                        .append("SU.").append(CAMPO_ESTADO         ).append("=? ")
		                                                      .toString();

	// Para el aviso que se indique, obtiene los usuarios (en su caso) que lo tienen asignado con el estado indicado
	private static final String SENTENCIA_SELECT_USUARIOS_CON_AVISO_Y_ESTADO = new StringBuilder("SELECT ")
		                                                      .append("US.").append(CAMPO_ID_USU   ).append(", ")
		                                                      .append("US.").append(CAMPO_NOMUSU   ).append(", ")
		                                                      .append("US.").append(CAMPO_LOGIN ).append(", ")
		                                                      .append("US.").append(CAMPO_MAIL).append(" FROM ")
		                                                      .append(TABLA_USUARIOS           ).append(" US, ")
		                                                      .append(TABLA_AVISOS_USUARIOS    ).append(" SU ")
		                                                      .append(" WHERE ")
		                                                      .append("US.").append(CAMPO_ID_USU         ).append("=SU.").append(CAMPO_ID_USU         ).append(" AND ")
		                                                        .append("SU.").append(CAMPO_ID_AVISO         ).append("=? AND ")
		                                                        .append("SU.").append(CAMPO_ESTADO         ).append("=?")
		                                                      .toString();

	// Sentencia SELECT para obtener los avisos cuya fecha límite de aparición es anterior a la indicada.
	private static final String SENTENCIA_SELECT_AVISOS_OBSOLETOS = new StringBuilder("SELECT ")
		                                                      .append(CAMPO_ID_AVISO ).append(", ")
		                                                      .append(CAMPO_ASUNTO   ).append(", ")
		                                                	  .append(CAMPO_DETALLE  ).append(", ")
		                                                      .append(CAMPO_FEC_LIM_APARICION  ).append(", ")
		                                                      .append(CAMPO_TIPO_COMUNICACION).append(" FROM ")
		                                                      .append(TABLA_AVISOS           ).append(" WHERE ")
		                                                      .append(CAMPO_FEC_LIM_APARICION ).append("<? ")
		                                                      .toString();

	// la fecha de creación del aviso se toma del sysdate de la base de datos
	private static final String SENTENCIA_INSERT_AVISO = new StringBuilder("INSERT INTO ")
		                                                 .append(TABLA_AVISOS  ).append(" (")
		                                                 .append(CAMPO_ID_AVISO      ).append(", ")
		                                                 .append(CAMPO_ASUNTO        ).append(", ")
		                                                 .append(CAMPO_DETALLE       ).append(", ")
		                                                 .append(CAMPO_FEC_LIM_APARICION).append(", ")
		                                                 .append(CAMPO_FEC_CREACION ).append(", ")
		                                                 .append(CAMPO_TIPO_COMUNICACION       ).append(") VALUES ")
		                                                 .append(" (?, ?, ?, ?, sysdate, ?) ")
		                                                 .toString();
	
	// la asignación se crea en estado 'No efectuado' y sin fecha de lectura del aviso.
	private static final String SENTENCIA_INSERT_AVISOS_USUARIOS = new StringBuilder("INSERT INTO ")
		                                                 .append(TABLA_AVISOS_USUARIOS  ).append(" (")
		                                                 .append(CAMPO_ID_AVISO      ).append(", ")
		                                                 .append(CAMPO_ID_USU        ).append(", ")
		                                                 .append(CAMPO_ESTADO        ).append(") VALUES ")
		                                                 .append(" (?, ?, '")       .append("No efectuado" ).append("') ")
		                                                 .toString();


	// Sentencia para actualizar el estado del aviso a un usuario y sustituir la feclecaviso por el momento actual
	private static final String SENTENCIA_UPDATE_ESTADO_AVISOS_CON_SYSDATE = new StringBuilder("UPDATE ")
														 .append(TABLA_AVISOS_USUARIOS).append(" SET ")
														 .append(CAMPO_ESTADO).append("=?,")
														 .append(CAMPO_FEC_LECTURA_AVISO).append("=SYSDATE")
														 .append(" WHERE ")
														 .append(CAMPO_ID_USU  ).append("=? ")
														 .append(" AND ")
														 .append(CAMPO_ESTADO  ).append("='").append("No efectuado").append("'")
														 .toString();

	// Sentencia para actualizar el estado del aviso a un usuario sin modificar la feclecaviso
	private static final String SENTENCIA_UPDATE_ESTADO_AVISOS = new StringBuilder("UPDATE ")
														 .append(TABLA_AVISOS_USUARIOS).append(" SET ")
														 .append(CAMPO_ESTADO).append("=?")
														 .append(" WHERE ")
														 .append(CAMPO_ID_USU  ).append("=? ")
														 .append(" AND ")
														 .append(CAMPO_ESTADO  ).append("='").append("No efectuado").append("'")
														 .toString();

	// Sentencia para cambiar el estado de las asignaciones no efectuadas de los avisos cuya fecha límite de aparición es anterior a la indicada.
	private static final String SENTENCIA_UPDATE_AVISOS_OBSOLETOS = new StringBuilder("UPDATE ")
														 .append(TABLA_AVISOS_USUARIOS).append(" SET ")
														 .append(CAMPO_ESTADO).append("=?")
														 .append(" WHERE ")
														 .append(CAMPO_ESTADO  ).append("= '").append("No efectuado").append("'")
														 .append(" AND ")
													 	 .append(CAMPO_ID_AVISO).append(" IN (").append("SELECT ")
                                                         .append("AV.").append(CAMPO_ID_AVISO ).append(" FROM ")
                                                         .append(TABLA_AVISOS           ).append(" AV,")
														 .append(TABLA_AVISOS_USUARIOS  ).append(" AU")
														 .append(" WHERE ")
												      	 .append("AV.").append(CAMPO_ID_AVISO ).append("=AU.").append(CAMPO_ID_AVISO )
												      	 .append(" AND ")	
														 .append("AV.").append(CAMPO_FEC_LIM_APARICION).append("<? AND ")
														 .append("AU.").append(CAMPO_ESTADO           ).append("='").append("No efectuado").append("'")
														 .append(")")
														 .toString();


	// Sentencia para regenerar el aviso como no efectuado, fechalecaviso a null y actualizar el comentario si había uno aplicando regeneración por notificación.
	private static final String SENTENCIA_UPDATE_REGENERAR_AVISO_NOTIF = new StringBuilder("UPDATE ")
														 .append(TABLA_AVISOS_USUARIOS).append(" SET ")
														 .append(CAMPO_ESTADO).append("= '").append("No efectuado").append("', ")
														 .append(CAMPO_FEC_LECTURA_AVISO).append("= NULL, ")
														 .append(CAMPO_COMENTARIO).append("= (").append("SELECT 'Aviso regenerado por servicio de notificaciones de FRACC con fecha ' || ").append("SYSDATE || '. El aviso a este usuario tenía los siguientes datos. ")
														 .append(CAMPO_ESTADO).append(" = ' || ")						 
					                                     .append(CAMPO_ESTADO).append(" || ")						 
					                                     .append("DECODE(").append(CAMPO_FEC_LECTURA_AVISO).append(", NULL, '', ', ").append(CAMPO_FEC_LECTURA_AVISO           ).append(" = ' || ").append(CAMPO_FEC_LECTURA_AVISO).append(") ||  ") 
					                                     .append("DECODE(").append(CAMPO_COMENTARIO).append(", NULL, '', ', ").append(CAMPO_COMENTARIO).append(" = [' || ").append(CAMPO_COMENTARIO).append(" || ']') || '. '")
						                                 .append(" FROM ")
						                                 .append(TABLA_AVISOS_USUARIOS ).append(" WHERE ")
					                                     .append(CAMPO_ID_AVISO).append("=? AND ")
														 .append(CAMPO_ID_USU).append("=? ) WHERE ")
														 .append(CAMPO_ID_AVISO).append("=? AND ")
														 .append(CAMPO_ID_USU).append("=?")
														 .toString();


	// Sentencia para regenerar el aviso como no efectuado, fechalecaviso a null y sustituir el comentario por el proporcionado.
	private static final String SENTENCIA_UPDATE_REGENERAR_AVISO_USU = new StringBuilder("UPDATE ")
														 .append(TABLA_AVISOS_USUARIOS).append(" SET ")
														 .append(CAMPO_ESTADO).append("= '").append("No efectuado").append("', ")
														 .append(CAMPO_FEC_LECTURA_AVISO).append("= NULL, ")
														 .append(CAMPO_COMENTARIO).append("=?")
						                                 .append(" WHERE ")
						                                 .append(CAMPO_ID_AVISO).append("=? AND ")
														 .append(CAMPO_ID_USU).append("=?")
														 .toString();


	// Sentencia para borrar un aviso.
	private static final String SENTENCIA_DELETE_AVISO = new StringBuilder("DELETE FROM ").append(TABLA_AVISOS).append(" WHERE ")
		                                                 .append(CAMPO_ID_AVISO  ).append("=? ")
		                                                 .toString();

	// Sentencia para borrar las asignaciones con usuarios de un aviso.
	private static final String SENTENCIA_DELETE_AVISO_A_USUARIOS = new StringBuilder("DELETE FROM ").append(TABLA_AVISOS_USUARIOS).append(" WHERE ")
		                                                 .append(CAMPO_ID_AVISO  ).append("=? ")
		                                                 .toString();

	// Sentencia para borrar la asignación un aviso a un usuario.
	private static final String SENTENCIA_DELETE_AVISO_A_UN_USUARIO = new StringBuilder("DELETE FROM ").append(TABLA_AVISOS_USUARIOS).append(" WHERE ")
				 											 .append(CAMPO_ID_AVISO  ).append("=? AND ")
		                                                 	 .append(CAMPO_ID_USU  ).append("=? ")
		                                                 .toString();


	/**
	 * Constructor.
	 * 
	 * @throws ExcepcionTecnicaJNDI Excepción lanzada por la localización del data source por defecto. 
	 * @throws ExcepcionTecnicaAccesoRecursos Excepción lanzada por la localización del data source por defecto.
	 */
	public AvisosAccesoBD() throws ExcepcionTecnicaJNDI, ExcepcionTecnicaAccesoRecursos
	{}

	/**
	 * Borra el aviso que tiene como identificador el proporcionado.
	 * Como acción incluida en la propia transación, borra las asignaciones con otros usuarios que tuviese el aviso.
	 * 
	 * @param idAviso Identificador del aviso.
	 * @throws ExcepcionTecnica Error técnico en el acceso a los datos.
	 * @return Número de relaciones borradas con los usuarios.
	 */
	public int borrarAviso(String idAviso) throws ExcepcionTecnica
	{
		// Both deletes run on conex inside the local transaction opened here. Only
		// ExcepcionTecnicaBDR triggers a rollback, and it is rethrown unchanged afterwards. An
		// identifier that does not exist is an error, AVI.000, and not a silent no-op.
		iniciarTransaccionLocal();
		Connection conex = getConexion();
		int resultado = 0;

		try
		{

			if(!existeAviso(idAviso)){
				String[] atribs = {idAviso};
				Object[] args = {idAviso};
				throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_AVI_000, atribs, ESTA_CLASE, "borrarAviso()",
							   args, "No se pudo borrar el aviso porque no existe.");				
			}

			// borrar aviso y relaciones con usuarios cuyo identificador es el proporcionado
			resultado = borrarAvisosAUsuarios(idAviso, conex);
			// The TBAVISOS row is deleted after its TBAVISOSUSU rows, on the same connection, so
			// both commit or roll back together. This method returns the count of deleted
			// assignments, not the count from this delete.
			borrarAviso(idAviso,conex);
			
			commitTransaccionLocal();
		} catch (ExcepcionTecnicaBDR etBDR) 
		{
			rollbackTransaccionLocal();
			throw etBDR;
		}
		finally
		{  
			// The connection is released on every path, after either the commit or the rollback.
			liberarConexion(conex);
		}
		
		return resultado;
	}

	/**
	 * Crea un aviso, si no existe ya en la base de datos, y lo asigna si no ya lo está, a los usuarios indicados.
	 * En la colección de usuarios proporcionados, se admiten objetos de clase Usuario y Long.
	 * 
	 * @param aviso Información del aviso a crear.
	 * @param usuarios Colección la información de los usuarios a los que asignar el aviso.
	 * @return Colección de objetos con información de cada uno de los usuarios a los que ha sido asignado el aviso.
	 * @throws ExcepcionTecnica Error técnico en el acceso a los datos.
	 */
	public Collection<Object> crearAvisoAUsuarios(Aviso aviso, Collection<Object> usuarios) throws ExcepcionTecnica
	{
		// An existing aviso is reused as it is; its subject, detail, limit date and communication
		// type are not updated from the argument. The whole input pair is kept here for the
		// details of any exception raised below.
		Object[] args = {aviso, usuarios};

		ArrayList<Object> usuariosAvisados = new ArrayList<Object>();
		// iniciar transacción
		iniciarTransaccionLocal();
		Connection conex = getConexion();

		try
		{

			// crear el aviso si no existe ya
			if(!existeAviso(aviso.getIdentificador()))
			  crearAviso(aviso, conex);
			
			Iterator<?> it = usuarios.iterator();
			Object usuario = null;
			
			long idUsuario;
			while(it.hasNext())
			{
				// The id is reset on every pass so an element that is neither Long nor Usuario
				// does not inherit the previous user's id. Such an element is looked up with
				// Long.MIN_VALUE.
				idUsuario = Long.MIN_VALUE;
				
				usuario = it.next();

				// obtener el identificador del usuario puede ser a partir de una clase Usuario o directamente como valor long
				if(usuario instanceof Long)
				  idUsuario = ((Long) usuario);
				else
				  if(usuario instanceof Usuario)
				  	idUsuario = ((Usuario) usuario).getIdentificador();
				
				// One missing user stops the whole loop. The ExcepcionTecnicaBDR handler below
				// then rolls back the local transaction, which includes the aviso created above on
				// conex and any assignments already inserted in this call.
				if(!existeUsuario(idUsuario))
				{
					String[] atribs = {Long.toString(idUsuario)};
					throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_AVI_001, atribs, ESTA_CLASE, "crearAvisoAUsuarios()",
							   args, "Alguno de los usuarios proporcionados no existe en la base de datos.");
				}

				// An existing assignment is skipped without error and is not added to the result.
				// The returned collection therefore lists only users who got a new assignment in
				// this call, as the same Long or Usuario objects that were passed in.
				if(!existeAvisoAUsuario(aviso.getIdentificador(), idUsuario)){
					insertarAvisosAUsuarios(aviso.getIdentificador(), idUsuario, conex);
					usuariosAvisados.add(usuario);
				}
			}

			
			commitTransaccionLocal();
		} catch (ExcepcionTecnicaBDR etBDR) 
		{
			rollbackTransaccionLocal();
			throw etBDR;
		} 
		finally
		{  
			liberarConexion(conex);
		}
		
		return usuariosAvisados;

	}

	
	/**
	 * Obtiene los avisos que están asignados a un usuario, con el estado indicado.
	 * 
	 * @param idUsuario Identificador del usuario.
	 * @param estado Estado de los avisos a obtener.
	 * @return Colección de los avisos a los que está asignado el usuario en el estado indicado.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la obtención de los Avisos.
	 */
	public Collection<Aviso> getAvisosUsuarioSegunEstado(long idUsuario, String estado) throws ExcepcionTecnicaBDR
	{
		Object[] args = {idUsuario, estado};
		
		ArrayList<Aviso>    listaAvisos  = new ArrayList <Aviso> ();
		Connection          conexion     = null;
		ResultSet           resultado      = null;
		PreparedStatement   sentencia      = null;
		
		try
		{
			// The user is checked through the distribution-list component before a connection is
			// taken. The exception raised here is not an SQLException, so it reaches the caller as
			// thrown.
			if(!existeUsuario(idUsuario))
			{
				String[] atribs = {Long.toString(idUsuario)};
				throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_AVI_001, atribs, ESTA_CLASE, "getAvisosUsuarioSegunEstado()",
						   args, "Alguno de los usuarios proporcionados no existe en la base de datos.");
			}
			
			conexion   = getConexion();
			// consultar avisos de un usuario con el estado indicado 
			sentencia  = getPreparedStatement(conexion, SENTENCIA_SELECT_AVISOS_USUARIO_SEGUN_ESTADO);
			sentencia.setLong  (1, idUsuario);
			// The state is compared in SQL exactly as stored, for example 'No efectuado'.
			sentencia.setString(2, estado);

			resultado = sentencia.executeQuery();

			// extraer cada uno de los avisos y añadirlos a la colección
			while(resultado.next())
			{
				// The limit date is optional. A NULL FECLIMAPAR builds the Aviso through the
				// constructor without a date instead of passing null to the one that takes a date.
				if(resultado.getTimestamp(CAMPO_FEC_LIM_APARICION) != null)
					listaAvisos.add(new Aviso(resultado.getString(CAMPO_ID_AVISO),
                                          resultado.getString(CAMPO_ASUNTO),
                                          resultado.getString(CAMPO_DETALLE),
                                          resultado.getTimestamp(CAMPO_FEC_LIM_APARICION),
										  getTipoComunicacionFromBD(resultado.getString(CAMPO_TIPO_COMUNICACION))));
				else 
					listaAvisos.add(new Aviso(resultado.getString(CAMPO_ID_AVISO),
  	                                      	  resultado.getString(CAMPO_ASUNTO),
                                          	  resultado.getString(CAMPO_DETALLE),
										  	  getTipoComunicacionFromBD(resultado.getString(CAMPO_TIPO_COMUNICACION))));
			}

		}catch(SQLException sqlEx){
        
			// The SQL text goes both into the message attributes and into the detail built by
			// getInfo.
			String[] atributos   = {SENTENCIA_SELECT_AVISOS_USUARIO_SEGUN_ESTADO};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "getAvisosUsuarioSegunEstado()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_SELECT_AVISOS_USUARIO_SEGUN_ESTADO));
			}finally{
        
		  	liberarResultSet(resultado);
		  	liberarPreparedStatement(sentencia);
		  	liberarConexion(conexion);
		}

		return listaAvisos;
	}


	
	/**
	 * Obtiene los usuarios respecto a los que el aviso indicado, cuyo identificador es el proporcionado, tiene el estado indicado.
	 * 
	 * @param idAviso Identificador del aviso.
	 * @param estado Estado de los avisos a obtener.
	 * @return Colección con los usuarios cuya relación para el aviso indicado, cuyo identificador es el proporcionado, tiene el estado indicado.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la obtención de los Avisos.
	 */
	public Collection<Usuario> getUsuariosSegunEstadoAviso(String idAviso, String estado) throws ExcepcionTecnicaBDR
	{
		
		ArrayList<Usuario>  listaUsuarios  = new ArrayList <Usuario> ();
		Connection          conexion     = null;
		ResultSet           resultado      = null;
		PreparedStatement   sentencia      = null;
		
		try
		{
			// An unknown aviso raises AVI.000. A known aviso with no assignment in the given state
			// returns an empty list.
			if(!existeAviso(idAviso))
			{
				String[] atribs = {idAviso};
				Object[] args = {idAviso, estado};
				throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_AVI_000, atribs, ESTA_CLASE, "getUsuariosSegunEstadoAviso()",
						   args, "No existe el aviso");
			}
			
			conexion   = getConexion();
			// consultar los usuarios del aviso con el estado indicado 
			sentencia  = getPreparedStatement(conexion, SENTENCIA_SELECT_USUARIOS_CON_AVISO_Y_ESTADO);
			sentencia.setString  (1, idAviso);
			sentencia.setString(2, estado);

			resultado = sentencia.executeQuery();
			
			// extraer cada uno de los usuarios y añadirlos a la colección
			while(resultado.next())
			{
				// Columns are read by name, so their order in the SELECT does not matter. The
				// Usuario constructor takes id, login, name and mail in that order.
				listaUsuarios.add(new Usuario(resultado.getLong(CAMPO_ID_USU),
                                          resultado.getString(CAMPO_LOGIN),
                                          resultado.getString(CAMPO_NOMUSU),
                                          resultado.getString(CAMPO_MAIL)));
			}

		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_SELECT_USUARIOS_CON_AVISO_Y_ESTADO};
			Object[] args = {idAviso, estado};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "getUsuariosSegunEstadoAviso()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_SELECT_USUARIOS_CON_AVISO_Y_ESTADO));
			}finally{
        
		  	liberarResultSet(resultado);
		  	liberarPreparedStatement(sentencia);
		  	liberarConexion(conexion);
		}

		return listaUsuarios;
	}


	/**
	 * Actualiza el estado indicado en todos los avisos que tiene asignados el usuario y que tienen como estado actual 'no efectuado'.
	 * 
	 * @param idUsuario Identificador del usuario.
	 * @param estado Estado de los avisos que se deben actualizar.
	 * @return Número de filas de la base de datos actualizadas.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la obtención de los Avisos.
	 */
	public int setEstadoAvisosUsuario(long idUsuario, String estado) throws ExcepcionTecnicaBDR
	{
		// Both statements touch only assignments currently in 'No efectuado'. Rows already moved
		// to another state keep their state and reading date, and the returned count covers only
		// the pending rows; a user with no pending assignments gives 0. The aviso is not a filter,
		// so every pending assignment of the user changes.
		Object[] args = {idUsuario, estado};

		Connection          conexion     = null;
		PreparedStatement   sentencia    = null;
		int                 resultado    = 0;
		String              strSentencia        = "";

		try
		{
			// sólo actualizarlo si el usuario existe realmente en la base de datos
			if(!existeUsuario(idUsuario))
			{
				String[] atribs = {Long.toString((idUsuario))};
				throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_AVI_001, atribs, ESTA_CLASE, "setEstadoAvisosUsuario()",
											  args, "No existe el usuario.");
			}
			
			conexion = getConexion();

			// si el nuevo estado es 'Efectuado', la fecha de lectura del aviso se actualiza con el sysdate
			if(estado.compareToIgnoreCase("Efectuado") == 0)
				strSentencia = SENTENCIA_UPDATE_ESTADO_AVISOS_CON_SYSDATE;
			else
				strSentencia = SENTENCIA_UPDATE_ESTADO_AVISOS;
				
			
			// compareToIgnoreCase means "EFECTUADO" or "efectuado" also stamp FECLECAVISO with the
			// database SYSDATE. Any other state leaves the reading date untouched. A null estado
			// throws NullPointerException before any statement is prepared.
			sentencia  = getPreparedStatement(conexion, strSentencia);

			// Both statements share the same placeholder order, estado then user id, so these
			// bindings do not depend on which statement was chosen above.
			sentencia.setString(1, estado);
			sentencia.setLong  (2, idUsuario);

			resultado = sentencia.executeUpdate();


		}catch(SQLException sqlEx){
		        
			String[] atributos   = {strSentencia};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "setEstadoAvisosUsuario()",
		                                  args,
					                      sqlEx,
					                      getInfo(strSentencia));
			}finally{
  	        
		  liberarPreparedStatement(sentencia);
		  liberarConexion(conexion);
		}


	return resultado;
	}


	/**
	 * Marca como 'Obsoleto' las asignaciones a usuarios en estado 'No efectuado' de los avisos cuya fecha
	 * límite de aparición es anterior a la proporcionada.
	 * 
	 * @param fecha Fecha instante que se usará como referencia.
	 * @return Colección de los avisos cuya fecha límite de aparición es anterior a la proporcionada.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la obtención de los Avisos.
	 */
	public Collection<Aviso> marcarAvisosObsoletos(Date fecha) throws ExcepcionTecnicaBDR
	{
		// The returned list comes from a separate query run before the update on its own
		// connection. It contains every aviso whose limit is earlier than fecha, including avisos
		// with no pending assignments; it is not the set of rows the update changed. The
		// comparison is strict: with fecha at 10:00, a limit of 09:59 is returned and marked, but
		// a limit of exactly 10:00 is neither. A NULL limit never satisfies '<', so such avisos
		// are never marked.
		Connection          conexion     = null;
		PreparedStatement   sentencia    = null;
		Collection<Aviso> avisos = null;
		
		try
		{
			// se obtienen antes los avisos que quedan obsoletos para devolverlos como resultado
			avisos = getAvisosObsoletos(fecha);
			
			conexion  = getConexion();
			sentencia = getPreparedStatement(conexion, SENTENCIA_UPDATE_AVISOS_OBSOLETOS);
			// Placeholder 1 is the new state and placeholder 2 is the reference instant used
			// inside the subquery. A Timestamp keeps the time of day, so the cut-off is an instant
			// and not a whole day.
			sentencia.setString(1, "Obsoleto");
			sentencia.setTimestamp(2, new java.sql.Timestamp(fecha.getTime()));

			// The number of assignments marked is not returned; callers only get the list of
			// avisos read beforehand.
			sentencia.executeUpdate();

		}catch(SQLException sqlEx){

			String[] atributos   = {SENTENCIA_UPDATE_AVISOS_OBSOLETOS};
			Object[] args = {fecha};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
		                                  atributos,
		                                  ESTA_CLASE,
		                                  "marcarAvisosObsoletos()",
                                          args,
		                                  sqlEx,
		                                  getInfo(SENTENCIA_UPDATE_AVISOS_OBSOLETOS));
			}finally{

			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		
	return avisos;
	}
	

	/**
	 * Obtiene el aviso del sistema, cuyo identificador es el proporcionado.
	 * 
	 * @param idAviso Identificador del aviso.
	 * @return El objeto Aviso con la información o null en caso de que no exista.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la obtención de los Avisos.
	 */
	public Aviso getAviso(String idAviso) throws ExcepcionTecnicaBDR
	{
		// No existence check is made. An unknown identifier returns null, not an exception.
		Aviso aviso  	 = null;
		Connection          conexion     = null;
		ResultSet           resultado      = null;
		PreparedStatement   sentencia      = null;
		
		try
		{
			conexion   = getConexion();
			// consultar el aviso indicado 
			sentencia  = getPreparedStatement(conexion, SENTENCIA_SELECT_AVISO);
			sentencia.setString  (1, idAviso);

			resultado = sentencia.executeQuery();

			// extraer el aviso, si existe
			while(resultado.next())
			{
				// If several rows came back, the last one read would win. With no rows, aviso
				// stays null.
				if(resultado.getTimestamp(CAMPO_FEC_LIM_APARICION) != null)
					aviso = new Aviso(resultado.getString(CAMPO_ID_AVISO),
                                          resultado.getString(CAMPO_ASUNTO),
                                          resultado.getString(CAMPO_DETALLE),
                                          resultado.getTimestamp(CAMPO_FEC_LIM_APARICION),
										  getTipoComunicacionFromBD(resultado.getString(CAMPO_TIPO_COMUNICACION)));
				else 
					aviso = new Aviso(resultado.getString(CAMPO_ID_AVISO),
	                                      	  resultado.getString(CAMPO_ASUNTO),
                                          	  resultado.getString(CAMPO_DETALLE),
										  	  getTipoComunicacionFromBD(resultado.getString(CAMPO_TIPO_COMUNICACION)));
			}

		}catch(SQLException sqlEx){
        
			String[] atribs   = {SENTENCIA_SELECT_AVISO};
			Object[] args = {idAviso};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atribs,
					                      ESTA_CLASE,
					                      "getAviso()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_SELECT_AVISO));
			}finally{
        
		  liberarResultSet(resultado);
		  liberarPreparedStatement(sentencia);
		  liberarConexion(conexion);
		}
		
		return aviso;
	}

	/**
	 * Borra el aviso proporcionado, indicando directamente la conexión, la cual, 
	 * es necesario tratar, para liberar conexión o hacer rollback o commit.
	 * 
	 * @param idAviso Identificador del aviso.
	 * @param conexion Conexión con la base de datos de Oracle sobre la que se trabajará.
	 * @return Número de avisos borrados.
	 * @throws ExcepcionTecnica Excepción Técnica general.
	 */
	public int borrarAviso(String idAviso, Connection conexion) throws ExcepcionTecnica
	{
		// The caller owns the connection: this method never commits, rolls back or releases it,
		// only the statement. An unknown identifier deletes nothing and returns 0. Assignments are
		// not removed here; borrarAviso(String) deletes them before calling this.
		int                 resultado  	= 0;
		PreparedStatement     sentencia = null;
			
		try
		{
			sentencia = getPreparedStatement(conexion, SENTENCIA_DELETE_AVISO);
			sentencia.setString(1, idAviso);
			
			resultado = sentencia.executeUpdate();

					
			
		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_DELETE_AVISO};
			Object[] args = {idAviso, conexion};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "borrarAviso()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_DELETE_AVISO));
			}finally{
        
		  liberarPreparedStatement(sentencia);
		}
	
		return resultado;
	}

	/**
	 * Borra todas las asignaciones a usuarios del aviso indicado.
	 * 
	 * @param idAviso Identificador del aviso.
	 * @param conexion Conexión con la base de datos de Oracle sobre la que se trabajará.
	 * @return Número de relaciones.
	 * @throws ExcepcionTecnica Excepción Técnica general.
	 */
	public int borrarAvisosAUsuarios(String idAviso, Connection conexion) throws ExcepcionTecnica
	{
		// The connection belongs to the caller, as in borrarAviso(String, Connection). Returns how
		// many assignments were deleted, or 0 if the aviso had none.
		int                 resultado  	= 0;
		PreparedStatement     sentencia = null;
			
		try
		{
			sentencia = getPreparedStatement(conexion, SENTENCIA_DELETE_AVISO_A_USUARIOS);
			sentencia.setString(1, idAviso);
			
			resultado = sentencia.executeUpdate();
			
		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_DELETE_AVISO_A_USUARIOS};
			Object[] args = {idAviso, conexion};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "borrarAvisosAUsuarios()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_DELETE_AVISO_A_USUARIOS));
			}finally{
        
		  liberarPreparedStatement(sentencia);
		}
	
		return resultado;
	}



	/**
	 * Borra las asignaciones del aviso indicado a cada uno de los usuarios proporcionados.
	 * 
	 * @param idAviso Identificador del aviso.
	 * @param usuarios Colección de los usuarios a los que quitar el aviso.
	 * @param conexion Conexión con la base de datos de Oracle sobre la que se trabajará.
	 * @return Número de relaciones borradas en la última sentencia ejecutada.
	 * @throws ExcepcionTecnica Excepción Técnica general.
	 */
	public int borrarAvisosAAlgunosUsuarios(String idAviso, Collection<Object> usuarios, Connection conexion) throws ExcepcionTecnica
	{
		// Every element must be a Usuario. A Long, which crearAvisoAUsuarios accepts, fails the
		// cast with ClassCastException. The result is the count from the last delete only: three
		// users whose deletes remove 1, 1 and 0 rows give 0. An empty collection runs no delete
		// and gives 0.
		int                 resultado  	= 0;
		PreparedStatement     sentencia = null;
			
		try
		{
			sentencia = getPreparedStatement(conexion, SENTENCIA_DELETE_AVISO_A_UN_USUARIO);
			
			// One prepared statement is reused for every user, and both parameters are bound again
			// on each pass.
			for (Object usuario : usuarios) {
				sentencia.setString(1, idAviso);
				sentencia.setLong(2, ((Usuario) usuario).getIdentificador());
			
				resultado = sentencia.executeUpdate();
			}
			
		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_DELETE_AVISO_A_UN_USUARIO};
			Object[] args = {idAviso, conexion};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "borrarAvisosAAlgunosUsuarios()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_DELETE_AVISO_A_UN_USUARIO));
			}finally{
        
		  liberarPreparedStatement(sentencia);
		}
	
		return resultado;
	}

	/**
	 * Crea el aviso usando una conexión propia.
	 * 
	 * @param aviso Información del aviso a crear.
	 * @throws ExcepcionTecnica Excepción Técnica general.
	 */
	public void crearAviso(Aviso aviso) throws ExcepcionTecnica
	{
		// No local transaction is started here, unlike crearAvisoAUsuarios. The connection is
		// obtained and released within this method.
		Connection conexion = getConexion();
		try
		{
			crearAviso(aviso, conexion);
		}
		finally
		{
			liberarConexion(conexion);
		}
	}


	/**
	 * Crea el aviso.
	 * 
	 * @param aviso Información del aviso a crear.
	 * @param conexion Conexión con la base de datos de Oracle sobre la que se trabajará.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la creación del aviso.
	 * @throws ExcepcionTecnicaJNDI Excepción técnica al intentar localizar la conexión.
	 */
	private void crearAviso(Aviso aviso, Connection conexion) throws ExcepcionTecnicaBDR, ExcepcionTecnicaJNDI
	{
		PreparedStatement   sentencia   = null;
		
		try
		{
			sentencia        = getPreparedStatement(conexion, SENTENCIA_INSERT_AVISO);
			sentencia.setString(1, aviso.getIdentificador());
			sentencia.setString(2, aviso.getAsunto());
			sentencia.setString(3, aviso.getDetalle());
			// A missing limit is stored as SQL NULL typed DATE; otherwise a Timestamp is stored so
			// the time of day is kept. FECCREACION is not bound because the INSERT fills it from
			// the database SYSDATE.
			if(aviso.getFechaLimiteAparicion() == null)
				sentencia.setNull(4, Types.DATE);
			else
				sentencia.setTimestamp(4, new java.sql.Timestamp(aviso.getFechaLimiteAparicion().getTime()));
			// The type code is turned into the stored text before executeUpdate, so an invalid
			// code throws IllegalArgumentException before anything is inserted.
			sentencia.setString(5, getTipoComunicacionFromJava(aviso.getTipoComunicacion()));
			sentencia.executeUpdate();
			
			
		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_INSERT_AVISO};
			Object[] args = {aviso, conexion};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "crearAviso()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_INSERT_AVISO));
			}finally{
        
		  liberarPreparedStatement(sentencia);
		}
	}

	/**
	 * Asigna el aviso con el identificador proporcionado al usuario, también proporcionado. 
	 * 
	 * @param conexion Conexión con la base de datos de Oracle sobre la que se trabajará.
	 * @param idAviso Identificador del aviso.
	 * @param idUsuario Identificador del usuario.
	 * @return Número de filas creadas, esto es, número de relaciones creadas entre el aviso y el usuario.
	 * @throws ExcepcionTecnica Excepción técnica del acceso a base de datos en la asignación de un aviso a un usuario.
	 */
	private int insertarAvisosAUsuarios(String idAviso, long idUsuario, Connection conexion) throws ExcepcionTecnica
	{
		PreparedStatement   sentencia   = null;
		int                 resultado  	= 0;
		
		try
		{
			// A new assignment always starts as 'No efectuado', fixed in the statement text.
			// FECLECAVISO and COMEN are not set by this INSERT. No duplicate check is done here;
			// crearAvisoAUsuarios calls existeAvisoAUsuario first.
			sentencia = getPreparedStatement(conexion, SENTENCIA_INSERT_AVISOS_USUARIOS);
			sentencia.setString(1, idAviso);
			sentencia.setLong(2, idUsuario);
			
			resultado = sentencia.executeUpdate();
			
		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_INSERT_AVISOS_USUARIOS};
			Object[] args = {idAviso, idUsuario, conexion};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "insertarAvisosAUsuarios()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_INSERT_AVISOS_USUARIOS));
			}finally{
        
		  liberarPreparedStatement(sentencia);
		}
	
		return resultado;
	}

	/**
	 * Verifica si existe o no el aviso indicado en la base de datos.
	 * 
	 * @param idAviso Identificador del aviso.
	 * @return El resultado es true si existe o false del caso contrario.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la obtención de los Avisos.
	 */
	private boolean existeAviso(String idAviso) throws ExcepcionTecnicaBDR
	{
		// This method takes its own connection from getConexion and releases it. The aviso counts
		// as existing as soon as SENTENCIA_SELECT_AVISO returns any row.
		boolean existeAviso = false;
		Connection          conexion     = null;
		ResultSet           resultado      = null;
		PreparedStatement   sentencia      = null;
		
		try
		{
			conexion   = getConexion();
			// consultar aviso indicado
			sentencia  = getPreparedStatement(conexion, SENTENCIA_SELECT_AVISO);
			sentencia.setString  (1, idAviso);

			resultado = sentencia.executeQuery();

			// el aviso existe si la consulta devuelve alguna fila
			while(resultado.next())
			{
				existeAviso = true;
			}

		}catch(SQLException sqlEx){
        
			String[] atribs   = {SENTENCIA_SELECT_AVISO};
			Object[] args = {idAviso};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atribs,
					                      ESTA_CLASE,
					                      "existeAviso()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_SELECT_AVISO));
			}finally{
        
		  liberarResultSet(resultado);
		  liberarPreparedStatement(sentencia);
		  liberarConexion(conexion);
		}
		
		return existeAviso;
	}
	
	
	/**
	 * Verifica si el usuario indicado tiene o no el aviso proporcionado.
	 * 
	 * @param idAviso Identificador del aviso.
	 * @param idUsuario Identificador del usuario.
	 * @return El resultado es true si existe o false del caso contrario.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la obtención de los Avisos.
	 */
	public boolean existeAvisoAUsuario(String idAviso, long idUsuario) throws ExcepcionTecnicaBDR
	{
		// This method takes its own connection from getConexion. The pair counts as assigned
		// whatever ESTADO the row has, so an 'Obsoleto' or 'Efectuado' row also returns true.
		boolean existeAvisoAUsuario = false;
		Connection          conexion     = null;
		ResultSet           resultado      = null;
		PreparedStatement   sentencia      = null;
		
		try
		{
			conexion   = getConexion();
			// consultar aviso indicado
			sentencia  = getPreparedStatement(conexion, SENTENCIA_SELECT_AVISO_A_USUARIO);
			sentencia.setString  (1, idAviso);
			sentencia.setLong  (2, idUsuario);

			resultado = sentencia.executeQuery();

			// extraer el avisos si existe a ese usuario
			while(resultado.next())
			{
				existeAvisoAUsuario = true;
			}

		}catch(SQLException sqlEx){
        
			String[] atribs   = {SENTENCIA_SELECT_AVISO_A_USUARIO};
			Object[] args = {idAviso};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atribs,
					                      ESTA_CLASE,
					                      "existeAvisoAUsuario()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_SELECT_AVISO_A_USUARIO));
			}finally{
        
		  liberarResultSet(resultado);
		  liberarPreparedStatement(sentencia);
		  liberarConexion(conexion);
		}
		
		return existeAvisoAUsuario;
	}
	
	

	/**
	 * Regenera el aviso al usuario como no efectuado, sin fecha de lectura y con el comentario proporcionado. 
	 * 
	 * @param idAviso Identificador del aviso.
	 * @param idUsuario Identificador del usuario.
	 * @param comentario Comentario sobre la regeneración del aviso.
	 * @return Número de filas actualizadas.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la regeneración del aviso a un usuario.
	 */
	public int regenerarAvisoAUsuario(String idAviso, long idUsuario, String comentario) throws ExcepcionTecnicaBDR
	{
		// The user is checked but the aviso is not, so a pair without an assignment updates 0
		// rows. COMEN is replaced by comentario and earlier text is lost, unlike
		// regenerarAvisoNotificacionUsuario, which nests it.
		String[] atribs = {Long.toString(idUsuario)};
		Object[] args = {idAviso, idUsuario, comentario};
		String metodo = "regenerarAvisoAUsuario()";

		Connection conexion = null;
		PreparedStatement sentencia = null;
		int resultado = 0;
		
		try
		{
			// sólo actualizarlo si el usuario existe realmente en la base de datos
			if(!existeUsuario(idUsuario))
				throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_AVI_001, atribs, ESTA_CLASE, metodo, args, 
											"El usuario proporcionado (" +idUsuario+ ") no existe en la base de datos." );

		    conexion   = getConexion();
		    sentencia = getPreparedStatement(conexion, SENTENCIA_UPDATE_REGENERAR_AVISO_USU);
			// The bind order is comentario, aviso, then user, because the SET placeholder comes
			// before the two in the WHERE clause.
			sentencia.setString(1, comentario);
			sentencia.setString(2, idAviso);
			sentencia.setLong  (3, idUsuario);
			
			resultado = sentencia.executeUpdate();

		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_UPDATE_REGENERAR_AVISO_USU};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      metodo,
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_UPDATE_REGENERAR_AVISO_USU));
			}finally{
        
		  liberarPreparedStatement(sentencia);
		  liberarConexion(conexion);
		}
	
		return resultado;
	}
	
	
	/**
	 * Regenera el aviso al usuario como no efectuado, sin fecha de lectura y guardando en el comentario
	 * los datos que tenía la asignación. 
	 * 
	 * @param idAviso Identificador del aviso.
	 * @param idUsuario Identificador del usuario.
	 * @return Número de filas actualizadas.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la regeneración del aviso a un usuario.
	 */
	public int regenerarAvisoNotificacionUsuario(String idAviso, long idUsuario) throws ExcepcionTecnicaBDR
	{
		// This method does not check that the user exists, unlike regenerarAvisoAUsuario. An
		// assignment that does not exist matches no rows and the method returns 0. The subquery
		// reads ESTADO, FECLECAVISO and COMEN as they were before this UPDATE, because SQL
		// evaluates SET expressions against the old row values. Example: a row with ESTADO
		// 'Efectuado', a reading date and COMEN 'x' ends with ESTADO 'No efectuado', FECLECAVISO
		// NULL and a COMEN ending in "ESTADO = Efectuado, FECLECAVISO = <fecha>, COMEN = [x]. ".
		// The DECODE calls leave out the date and comment fragments when those columns are NULL.
		Connection          conexion     = null;
		PreparedStatement   sentencia    = null;
		int                 resultado    = 0;
		

		try
		{
		    conexion   = getConexion();
		    sentencia = getPreparedStatement(conexion, SENTENCIA_UPDATE_REGENERAR_AVISO_NOTIF);
			// The statement has four placeholders. Positions 1 and 2 choose the row that the
			// scalar subquery reads to build the comment, and positions 3 and 4 choose the row
			// being updated. Both pairs get the same values, so the comment describes the same
			// assignment that is regenerated. If the pairs differed, one assignment would receive
			// another assignment's history.
			sentencia.setString(1, idAviso);
			sentencia.setLong  (2, idUsuario);
			sentencia.setString(3, idAviso);
			sentencia.setLong  (4, idUsuario);
			// Each regeneration nests the previous comment inside brackets, so COMEN grows longer
			// every time this runs on the same assignment.
			resultado = sentencia.executeUpdate();

		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_UPDATE_REGENERAR_AVISO_NOTIF};
			Object[] args = {idAviso, idUsuario};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "regenerarAvisoNotificacionUsuario()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_UPDATE_REGENERAR_AVISO_NOTIF));
			}finally{
        
		  liberarPreparedStatement(sentencia);
		  liberarConexion(conexion);
		}
	
		return resultado;
	}

	
	/**
	 * Obtiene los avisos cuya fecha límite de aparición es anterior a la indicada.
	 * 
	 * @param fecha Fecha instante que se usará como referencia.
	 * @return Colección de los avisos obsoletos.
	 * @throws ExcepcionTecnicaBDR Excepción técnica del acceso a base de datos en la obtención de los Avisos.
	 */
	private Collection<Aviso> getAvisosObsoletos(Date fecha) throws ExcepcionTecnicaBDR
	{
		ArrayList<Aviso>    listaAvisos  = new ArrayList <Aviso> ();
		Connection          conexion     = null;
		ResultSet           resultado      = null;
		PreparedStatement   sentencia      = null;
		
		try
		{
			conexion   = getConexion();
			// consultar los avisos cuya fecha límite de aparición es menor a la indicada
			sentencia  = getPreparedStatement(conexion, SENTENCIA_SELECT_AVISOS_OBSOLETOS);
			// The same strict '<' rule applies here as in SENTENCIA_UPDATE_AVISOS_OBSOLETOS, so
			// this list and the marked rows refer to the same cut-off instant.
			sentencia.setTimestamp(1, new Timestamp(fecha.getTime()));
			resultado = sentencia.executeQuery();

			// extraer cada uno de los avisos y añadirlos a la colección
			while(resultado.next())
			{
				if(resultado.getTimestamp(CAMPO_FEC_LIM_APARICION) != null)
					listaAvisos.add(new Aviso(resultado.getString(CAMPO_ID_AVISO),
  	                                      	  resultado.getString(CAMPO_ASUNTO),
                                          	  resultado.getString(CAMPO_DETALLE),
                                          	  resultado.getTimestamp(CAMPO_FEC_LIM_APARICION),
										  	  getTipoComunicacionFromBD(resultado.getString(CAMPO_TIPO_COMUNICACION))));
				else 
					listaAvisos.add(new Aviso(resultado.getString(CAMPO_ID_AVISO),
	                                    	  resultado.getString(CAMPO_ASUNTO),
                                         	  resultado.getString(CAMPO_DETALLE),
									  	  	  getTipoComunicacionFromBD(resultado.getString(CAMPO_TIPO_COMUNICACION))));
			}

		}catch(SQLException sqlEx){
        
			String[] atributos   = {SENTENCIA_SELECT_AVISOS_OBSOLETOS};
			Object[] args = {fecha};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_017,
					                      atributos,
					                      ESTA_CLASE,
					                      "getAvisosObsoletos()",
	                                      args,
					                      sqlEx,
					                      getInfo(SENTENCIA_SELECT_AVISOS_OBSOLETOS));
			}finally{
        
		  liberarResultSet(resultado);
		  liberarPreparedStatement(sentencia);
		  liberarConexion(conexion);
		}
		
		return listaAvisos;
	}





	
	/**
	 * Verifica si existe el usuario indicado, usando el componente de las listas de distribución.
	 * 
	 * @param idUsuario Identificador del usuario.
	 * @return Si existe (true), si no existe (false).
	 * @throws ExcepcionTecnicaBDR Excepción técnica al no poder obtener o localizar el datasource por defecto.
	 */
	private boolean existeUsuario(long idUsuario) throws ExcepcionTecnicaBDR
	{
		// A new ListasDistribucionAccesoBD is created on every call. Resource and naming failures
		// are both reported under BDR_007, differing only in their text. Because they become
		// ExcepcionTecnicaBDR, callers such as crearAvisoAUsuarios handle them on their rollback
		// path.
		try
		{
		  // el componente de las listas de distribución tiene el método de saber si existe o no
		  // el usuario
		  ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
		  return listasDistBD.existeUsuario(idUsuario);

		}catch(ExcepcionTecnicaAccesoRecursos etAR){

			Object[] args = {idUsuario};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_007,
	                                      ESTA_CLASE,
	                                      "existeUsuario()",
	                                      args,
	                                      etAR,
	                                      "No se pudo obtener el datasource por defecto.");
		}
		catch(ExcepcionTecnicaJNDI etJNDI){

			Object[] args = {idUsuario};
			throw new ExcepcionTecnicaBDR(ID_MENSAJE_EXCEPCION_BDR_007,
	                                      ESTA_CLASE,
	                                      "existeUsuario()",
	                                      args,
	                                      etJNDI,
	                                      "No se pudo localizar el nombre del datasource por defecto.");
		}
	}
	
	
	/**
	 * Obtiene la representación java de comunicación del Aviso según la proporcionada por la base de datos.
	 * @param valorCampo Valor del tipo de comunicación en la base de datos.
	 * @return Valor del tipo de comunicación en java: 0 sin comunicación, 1 advertencia, 2 aviso.
	 * @throws SQLException Excepción ante un error sobre el campo TPCOMUNICACION de la tabla TBAVISOS.
	 */
	private int getTipoComunicacionFromBD(String valorCampo) throws SQLException
	{
		// The comparison is exact and case-sensitive against the three texts stored in
		// TPCOMUNICACION. Any other text raises SQLException, so the callers' SQLException
		// handlers report it under message 017 as a failed statement. A NULL column arrives here
		// as a null valorCampo, and calling equals on it throws NullPointerException, which none
		// of those handlers catch.
		if(valorCampo.equals(STR_SIN_COMUNICACION))
			return Aviso.SIN_COMUNICACION;
		if(valorCampo.equals(STR_ADVERTENCIA_POR_CORREO_ELECTRONICO))
			return Aviso.ADVERTENCIA_POR_CORREO_ELECTRONICO;
		if(valorCampo.equals(STR_ENVIO_AVISO_POR_CORREO_ELECTRONICO))
			return Aviso.ENVIO_AVISO_POR_CORREO_ELECTRONICO;
		
		throw new SQLException("El campo " + CAMPO_TIPO_COMUNICACION + " de la tabla " + TABLA_AVISOS +
				               " tiene un valor no admitido por el componente de avisos (" + valorCampo + ")");
	}

	
	/**
	 * Obtiene la representación de la base de datos según el valor del atributo 'tipoComunicación' del aviso.
	 * @param valorAtributo Valor del tipo de comunicación: 0 sin comunicación, 1 advertencia, 2 aviso.
	 * @return Valor del tipo de comunicación en la base de datos, si es que existe.
	 */
	private String getTipoComunicacionFromJava(int valorAtributo)
	{
		// The codes 0, 1 and 2 must stay in step with getTipoComunicacionFromBD, otherwise an
		// aviso will not read back with the type it was written with. Any other code throws
		// IllegalArgumentException. That is not an SQLException, so it leaves crearAviso without
		// being wrapped in ExcepcionTecnicaBDR.
		switch(valorAtributo)
		{
			case Aviso.SIN_COMUNICACION:
				return STR_SIN_COMUNICACION;
			case Aviso.ADVERTENCIA_POR_CORREO_ELECTRONICO:
				return STR_ADVERTENCIA_POR_CORREO_ELECTRONICO;
			case Aviso.ENVIO_AVISO_POR_CORREO_ELECTRONICO:
				return STR_ENVIO_AVISO_POR_CORREO_ELECTRONICO;
			default:
				throw new IllegalArgumentException("El valor " + valorAtributo + " no es un tipo de comunicación válido");
		}
	}

	/**
	 * Obtiene la información conocida sobre la base de datos donde ocurre la excepción.
	 * @param sentencia Sentencia ejecutada sobre la base de datos que ha fallado
	 * @return Información conocida sobre la base de datos donde ocurre la excepción.
	 */
	private String getInfo(String sentencia){
		
		// For SENTENCIA_DELETE_AVISO this gives "No se pudo ejecutar la sentencia <DELETE FROM
		// TBAVISOS WHERE IDAVISO=? > en la base de datos accedida desde el datasource " followed
		// by getLocationDataSource().
		StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
		info.append(sentencia).append("> en la base de datos accedida desde el datasource ");
		info.append(getLocationDataSource());

		return info.toString();
	}
	
}
