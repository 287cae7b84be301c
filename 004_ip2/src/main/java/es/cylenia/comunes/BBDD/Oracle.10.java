package es.cylenia.comunes.BBDD;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import java.sql.SQLException;
import java.util.Date;
import java.util.regex.Pattern;

public class Oracle {
	/**
	 * Seguridad
	 */
	private static Pattern patronSeguridad;

	/**
	 * Inserta una traza en la tabla Trazas de la BBDD
	 * <p>
	 * Si el valor resultado es superior a 4000 caracteres, se cortará éste para adaptarlo a la capacidad de la base de datos. 
	 * @param que Descripción del suceso que queremos guardar
	 * @param resultado Indica resultado de la acción. Habitualemente "correcto" o uno que indique el error saltado
	 * @param si Sistema de Información al que pertenece el suceso
	 * @see SiaBD#modificacionSql(String sql, String[] datos)
	 */
	public void guardarTraza(String que, String resultado, String si) {
		String sentencia;
		if (parametroSQLCorrecto(que) && parametroSQLCorrecto(resultado) && parametroSQLCorrecto(si)) {
			sentencia = "INSERT into Trazas (que,cuando,resultado,SI,posicion) values (?,sysdate,?,?,?)";
			int insertados = 0;
			SiaBD con = null;
			try {
				String[] datos = new String[4];
				datos[0] = que;
				// resultado mas largo que el campo???
				if (resultado != null && resultado.length() > 4000)
					datos[1] = resultado.substring(0,4000);
				else
					datos[1] = resultado;
				try {
					datos[2] = this.getSistemaID2(si);
				} catch (SQLException e1) {
					SIALogger.println(3,"ORACLE: guardarTraza() - No se encuentra ID del sistema: "+si);
					datos[2] = "0";
				}
				datos[3]=String.valueOf(this.getNextTrazaPos());

				con = PoolConexiones.getConexion();
				con.empezarTransaccion();
				insertados = con.modificacionSql(sentencia, datos);

				if (insertados < 1) {
					SIALogger.println(3,"Traza no insertada");
					con.finalizarTransaccion(false);
				}
				else {
					con.finalizarTransaccion(true);
				}
			} catch (SQLException e) {
				SIALogger.println(3, e);
			} finally {
				PoolConexiones.releaseConnection(con);	
			}
		}
		else
			SIALogger.println(3, "parametros peligrosos en la traza");
	}

	/**
	 * Guarda un registro en la tabla de tiempos de las llamadas al sistema
 	 * @param idSuceso Identificador del suceso
 	 * @param id Identificador del contenedor
 	 * @param sistemaInformacion Sistema de informacion
 	 * @param accion Acción realizada
 	 * @param fecha Fecha de fin
 	 * @param fechaInicio Fecha de inicio
 	 * @throws Exception Si hay un error en la base de datos
	 */
	public void guardarTiempo(String idSuceso, String id, String sistemaInformacion, String accion, Date fecha, Date fechaInicio) throws Exception {
		String sentencia;
		if (parametroSQLCorrecto(idSuceso) && parametroSQLCorrecto(id) && parametroSQLCorrecto(sistemaInformacion) && parametroSQLCorrecto(accion)) {
			sentencia = "INSERT into TIEMPOS (IDSUCESO,ID,SISTEMA,ACCION,FECHA,FECHA_INICIO) values (?,?,?,?,?,?)";
			int insertados = 0;
			SiaBD con = null;
			try {
				con = PoolConexiones.getConexion();
				con.empezarTransaccion();
				Object[] datos = new Object[6];
				datos[0] = idSuceso;
				datos[1] = id != null && id.length()>32 ? id.substring(0,32) : id;
				datos[2] = sistemaInformacion != null && sistemaInformacion.length()>30 ? sistemaInformacion.substring(0,30) : sistemaInformacion;
				datos[3] = accion != null && accion.length()>256 ? accion.substring(0,256) : accion;
				datos[4] = fecha;
				datos[5] = fechaInicio;

				insertados = con.modificacionSql(sentencia, datos);

				if (insertados < 1){
					SIALogger.println(3,"Traza de tiempos no insertada");
					con.finalizarTransaccion(false);
				}
				else
					con.finalizarTransaccion(true);
			} finally {
				PoolConexiones.releaseConnection(con);	
			}
		}
		else
			SIALogger.println(1, "parametros peligrosos en la traza");
	}
	/**
	 * Retorna " AND " en función del valor del parámetro
	 * @param cuerpo Boolean que indica si el String debe incluir AND
	 * @return 'AND' Si cuerpo tiene valor true
	 * @return espacio Si cuerpo tiene valor false
	 */
	private String aND(boolean cuerpo){
		return cuerpo ? " AND " : " ";
	}
	/**
	 * Duplica las comillas simples para incluir el valor dentro de un literal SQL
	 * @param valor Valor a incluir en el literal
	 * @return Valor con las comillas simples duplicadas
	 */
	private static String literal(String valor){
		return valor == null ? null : valor.replace("'", "''");
	}
	/**
	 * Consulta auxiliar para construir consulta de ID
	 * @param sistemas Listado de sistemas de información [OPCIONAL]
	 * @param distName Distintened Name (filtro de Búsqueda) [OPCIONAL]
	 * @param mime Tipo MIME (filtro de Búsqueda) [OPCIONAL]
	 * @param Dato_extra Datos extraordinarios para la búsqueda (filtro de Búsqueda) [OPCIONAL]
	 * @param tipoContenedor Tipo de contenedor documetnal (filtro de Búsqueda) [OPCIONAL]
	 * @param sistema Nombre del sistema de información (filtro de Búsqueda) [OPCIONAL]
	 * @param Fecha Fecha
	 * @param repo Repositorio (no se utiliza)
	 * @return Consulta SQL, cadena vacía si no hay criterios o null si algún parámetro es inseguro
	 * @throws SQLException Si se produce un error en la base de datos
	 * @see #getListaID(String[], String, String, String, String, String, String, boolean)
	 */
	private String subqueryListaId(String[] sistemas, String distName, String mime, String Dato_extra,
		       String tipoContenedor, String sistema, String Fecha,String repo) throws SQLException{
	  	boolean cuerpo = false;
	   	String sentencia = "SELECT ID FROM AlmacenDocs WHERE ";
	   	if(null != sistemas){
	  	 	for(int i=0;i<sistemas.length;i++){
	   			if(!parametroSQLCorrecto(sistemas[i]))
					return null;
	  	 	}
	   	}
	   	if(!parametroSQLCorrecto(distName) || !parametroSQLCorrecto(mime) 
	      					    || !parametroSQLCorrecto(tipoContenedor)
	       	      		 		|| !parametroSQLCorrecto(sistema) 
	       	      		 		|| !parametroSQLCorrecto(Dato_extra)
	       	      		 		|| !parametroSQLCorrecto(Fecha) )
	       	return null;
	   	String stmtsistema = "";
	   	if(null != sistemas){
	   		if(sistemas.length>0)
	   			stmtsistema = "(";
	   		for(int i=0,maxlon=sistemas.length;i<maxlon;i++){
	   			if(i>0)
	   				stmtsistema += " OR ";
	   			stmtsistema += "NOMBRESI ='" + literal(getSistemaID2(sistemas[i])) + "'";
	   			cuerpo = true;
	   		}
	   		if(sistemas.length>0)
	   			stmtsistema += ")";
	   		sentencia += stmtsistema;
	   	}
	    if((null != distName) && (0 < distName.length())){
	    	sentencia += aND(cuerpo) + "DN like '%"+ literal(distName)+ "%'";
	    	cuerpo = true;
		}
	    if((null != mime) && (0 < mime.length())){
	    	sentencia += aND(cuerpo) + "TMime like '%"+ literal(mime)+ "%'";
	    	cuerpo = true;
		}
	    if((null != tipoContenedor) && (0 < tipoContenedor.length())){
	    	sentencia += aND(cuerpo) + "TContenedor like '%"+ literal(tipoContenedor)+ "%'";
			cuerpo = true;
	    }
	    if((null != Fecha) && (0 < Fecha.length())){
	    	sentencia += aND(cuerpo) + "fechaentrada like '%"+ literal(Fecha)+ "%'";
			cuerpo = true;
	    }
	    if((null != sistema) && (0 < sistema.length())){
	    	sentencia += aND(cuerpo) + "nombresi ='"+ literal(sistema)+ "'";
			cuerpo = true;
	    }
	    if((null != Dato_extra) && (0 < Dato_extra.length()))
	       	sentencia += aND(cuerpo) + "ID in (SELECT DocID as ID FROM DatosAplicacion WHERE datos like '%"+ literal(Dato_extra)+ "%')";
	    if(sentencia.endsWith("WHERE ")){
	    	SIALogger.println(3, "No se busca por nada");
	    	return "";
	    }
	    return sentencia;
	}
	/**
	 * Obtiene la lista de identificadores (ID) que coincidan con los criterios de búsqueda
	 * @param sistemas Listado de sistemas de información [OPCIONAL]
	 * @param distName Distinguished Name [OPCIONAL]
	 * @param mime Tipo MIME [OPCIONAL]
	 * @param Dato_extra Datos extra [OPCIONAL]
	 * @param tipoContenedor Tipo de contenedor [OPCIONAL]
	 * @param nombresi Nombre del sistema de información
	 * @param Fecha Fecha de consulta [OPCIONAL]
	 * @param repositorio No se utiliza
	 * @return Lista de identificadores (ID)
	 * @throws SQLException Si se produce un error en la base de datos
	 */
	public String[] getListaID(String sistemas[], String distName, String mime,
				    String Dato_extra, String tipoContenedor, String nombresi,String Fecha,boolean repositorio) throws SQLException
	{
		String sentencia = "";
		String[] resultado = null;
		SiaBD con=null;
		BeanDatos beanDatos=null;
		try
		{
			if(sistemas!=null){
				for(int j=0;j<sistemas.length;j++){
					String usuario = getRepositorio(sistemas[j]);
					String subSentencia = subqueryListaId(sistemas,distName,mime,Dato_extra,
							tipoContenedor,nombresi,Fecha,usuario);
					if(subSentencia==null || subSentencia.equals(""))
						continue;
					if(j==0)
						sentencia = subSentencia;
					else
						sentencia += " UNION " + subSentencia;
				}
			}
			else{
				BeanDatos rep = getRepositorios();
				for(int j=0;j<rep.getNumeroFilas();j++){
					String subSentencia = subqueryListaId(sistemas,distName,mime,Dato_extra,
							tipoContenedor,nombresi,Fecha,rep.getValor("USUARIO",j));
					if(subSentencia==null || subSentencia.equals(""))
						continue;
					if(sentencia.equals(""))
						sentencia = subSentencia;
					else
						sentencia += " UNION " + subSentencia;
				}
			}
			if(sentencia.equals("")){
				return resultado;
			}
			con=PoolConexiones.getConexion();
			beanDatos=con.consultaSql(sentencia);
			if(beanDatos.getNumeroFilas()>0){
				resultado=new String[beanDatos.getNumeroFilas()];
				for(int i=0;i<beanDatos.getNumeroFilas();i++){
					resultado[i]=beanDatos.getValor(beanDatos.getColumna(0),i);
				}
			}
		}
		catch(SQLException e) {
			SIALogger.println(1, e);
			throw e;
		}
		catch(Exception e) {
			SIALogger.println(1, e);
			return resultado;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
		return resultado;
	}
	/**
	 * Comprobaciones de seguridad del código
	 * @param parametro Parámetro a comprobar
	 * @return true si no existen errores de seguridad
	 * @return false si alguna comprobación de seguridad no es segura
	 */
	public static boolean parametroSQLCorrecto(String parametro) {
		boolean ataque=false;

		if(null!=parametro){
			try{
				ataque=patronSeguridad.matcher(parametro).lookingAt();
			}catch(Exception e){
				ataque=true;
			}
			if(ataque==true)
				SIALogger.println(3, parametro+" inseguro.");			
		}
		return !ataque;
	}
	/**
	 * Comprobaciones de seguridad del código
	 * @param p Parámetro a comprobar
	 * @throws SQLException Si existe un error de seguridad
	 */
	public void compruebaParametro(String p) throws SQLException{
		if(!parametroSQLCorrecto(p))
			throw new SQLException("Parámetro inseguro: "+p);
	}

	//****************************************************************************************************
	//Administración de usuarios
	//****************************************************************************************************
	/**
	 * Recupera todos los datos de los usuarios registrados
	 * @return beanDatos con todos los datos de los usuarios
	 * @throws SQLException Si existe un error en la base de datos
	 */
	public BeanDatos getAllUsuarios() throws SQLException{
		String strSql = null;
		SiaBD con=null;
		BeanDatos beanDatos=null;
		try{
			strSql = "SELECT USUARIOS.USUARIO AS USUARIO, CONTRASENYA, DN, PERMISOSHERRAMIENTAS.PERMISOS AS PERMADMINISTRADOR FROM USUARIOS, PERMISOSHERRAMIENTAS " +
					"WHERE USUARIOS.USUARIO = PERMISOSHERRAMIENTAS.USUARIO ORDER BY USUARIOS.USUARIO";
			con=PoolConexiones.getConexion();
			beanDatos=con.consultaSql(strSql);
		}
		catch(SQLException e) {
			SIALogger.println(1, e);
			
			throw e;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
		return beanDatos;
	}
	
	/**
	 * Recupera los datos de un usuario
	 * @param usuario Usuario del que se quieren obtener los datos
	 * @return beanDatos con los datos del usuario
	 * @throws SQLException Si se produce un error en la base de datos
	 */
	public BeanDatos getUsuario(String usuario) throws SQLException{
		String strSql = null;
		SiaBD con=null;
		BeanDatos beanDatos=null;
		try{
			compruebaParametro(usuario);
			strSql = "SELECT USUARIOS.USUARIO AS USUARIO, CONTRASENYA, DN, PERMISOSHERRAMIENTAS.PERMISOS AS PERMADMINISTRADOR FROM USUARIOS, PERMISOSHERRAMIENTAS " +
					"WHERE USUARIOS.USUARIO = PERMISOSHERRAMIENTAS.USUARIO AND UPPER(USUARIOS.USUARIO)='" + literal(usuario.toUpperCase()) + "'";
			con=PoolConexiones.getConexion();
			beanDatos=con.consultaSql(strSql);
		}
		catch (SQLException e) {
			SIALogger.println(1, e);
			throw e;
		}
		finally{
			if (con != null)
				PoolConexiones.releaseConnection(con);
		}
		return beanDatos;
	}
	
	/**
	 * Introduce un nuevo usuario con sus datos en el Sistema
	 * <p>
	 * En primer lugar se calcula el hash de su contraseña para después introducir sus atributos en Usuarios y en PermisosHerramientas y si tiene PermisosSistemaUsuario
	 * @param usuario Usuario a insertar
	 * @param contrasenya Contraseña del usuario
	 * @param permAdm Permisos de administración del usuario
	 * @param arrPerSis Array de sistema de información y sus permisos
	 * @throws SQLException si ocurre un error en la inserción
	 */
	public void anadirUsuario(String usuario,String contrasenya,int permAdm,String[][] arrPerSis)throws SQLException{
		SiaBD con=null;
		String sql=null;
		try{
			compruebaParametro(usuario);
			String contCod=null;
			// Hash de la contraseña codificado en Base64
			if (contrasenya!=null && 0<contrasenya.length()){
				try {
					byte[] hashContrasenyaBase64=SIAUtils.codificarBase64(SIACryptoUtils.realizarHashSHA(contrasenya.getBytes()));
					contCod=new String(hashContrasenyaBase64);
				} catch (SIAException e) {
					SIALogger.println(1, e);
					throw new SQLException("Error en la codificación del parámetro");
				}
			}
			// Organizar query de insert
			String[] datosUsuario;
			if (contCod!=null) {
				sql="INSERT INTO USUARIOS (USUARIO,CONTRASENYA) VALUES (?,?)";
				datosUsuario=new String[]{usuario, contCod};
			}
			else {
				sql="INSERT INTO USUARIOS (USUARIO) VALUES (?)";
				datosUsuario=new String[]{usuario};
			}

			// Realizar acción en la BBDD
			con=PoolConexiones.getConexion();
			con.empezarTransaccion();
			int altas=con.modificacionSql(sql, datosUsuario);
			if (altas>=1){
				if (permAdm==0 || permAdm==1){
					sql="INSERT INTO PERMISOSHERRAMIENTAS (USUARIO,PERMISOS) VALUES (?,"+permAdm+")";
					altas=con.modificacionSql(sql, new String[]{usuario});
				}
				else{
					altas=0;
				}
			}
			if (altas>=1 && arrPerSis!=null && arrPerSis.length>0){
				String claSis="";
				String perUsuSis="";
				for (int cont=0;cont<arrPerSis.length && altas>=1;cont++){
					claSis=arrPerSis[cont][0];
					perUsuSis=arrPerSis[cont][1];
					sql="INSERT INTO PERMSSISTEMUSU (USUARIO, CLAVESI, PERMISOS) VALUES (?,?,?)";
					altas=con.modificacionSql(sql, new String[]{usuario, claSis, perUsuSis});
				}
			}
			if (altas<1){
				con.finalizarTransaccion(false);
				throw new SQLException("Usuario no añadido");
			}
			else{
				con.finalizarTransaccion(true);
			}
		}
		catch (SQLException e) {
			if(con!=null)con.finalizarTransaccion(false);			
			SIALogger.println(1, e);
			throw e;
		}
		finally {
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Modifica datos de un usuario
	 * @param usuAnt Nombre actual del usuario
	 * @param usuario Nuevo nombre del usuario
	 * @param contrasenya Contraseña del usuario asociado
	 * @param permAdm Permisos de administración del usuario
	 * @param arrPerSis Array de sistemas de información
	 * @throws SQLException si ocurre un error en la modificación
	 */
	public void modificarUsuario(String usuAnt,String usuario,String contrasenya,int permAdm,String[][] arrPerSis)throws SQLException{
		SiaBD con=null;
		String sql=null;
		try{
			compruebaParametro(usuAnt);
			compruebaParametro(usuario);
			compruebaParametro(contrasenya);
			String contCod=null;
			// Codificar Password
			if (contrasenya!=null && 0<contrasenya.length()){
				try {
					byte[] hashContrasenyaBase64=SIAUtils.codificarBase64(SIACryptoUtils.realizarHashSHA(contrasenya.getBytes()));
					contCod=new String(hashContrasenyaBase64);
				} catch (SIAException e) {
					SIALogger.println(1, e);
					throw new SQLException("Error en la codificación del parámetro");
				}
			}
			// Realizar acción en la BBDD
			sql="DELETE FROM PERMSSISTEMUSU WHERE UPPER(USUARIO)=?";
			con=PoolConexiones.getConexion();
			con.empezarTransaccion();
			con.modificacionSql(sql, new String[]{usuAnt.toUpperCase()});
			sql="DELETE FROM PERMISOSHERRAMIENTAS WHERE UPPER(USUARIO)=?";
			int modificados=con.modificacionSql(sql, new String[]{usuAnt.toUpperCase()});
			if (modificados>=1){
				String[] datosUsuario;
				if (contCod!=null) {
					sql="UPDATE USUARIOS SET USUARIO=?, "+
						"CONTRASENYA=? "+
						"WHERE UPPER(USUARIO)=?";
					datosUsuario=new String[]{usuario, contCod, usuAnt.toUpperCase()};
				}
				else {
					sql="UPDATE USUARIOS SET USUARIO=? "+
						"WHERE UPPER(USUARIO)=?";
					datosUsuario=new String[]{usuario, usuAnt.toUpperCase()};
				}
				modificados=con.modificacionSql(sql, datosUsuario);
			}
			if (modificados>=1){
				if (permAdm==0 || permAdm==1){
					sql="INSERT INTO PERMISOSHERRAMIENTAS (USUARIO,PERMISOS) VALUES (?,"+permAdm+")";
					modificados=con.modificacionSql(sql, new String[]{usuario});
				}
				else
					modificados=0;
			}
			if (modificados>=1 && arrPerSis!=null && arrPerSis.length>0){
				String claSis="";
				String perUsuSis="";
				for (int cont=0;cont<arrPerSis.length && modificados>=1;cont++){
					claSis=arrPerSis[cont][0];
					perUsuSis=arrPerSis[cont][1];
					sql="INSERT INTO PERMSSISTEMUSU (USUARIO, CLAVESI, PERMISOS) VALUES (?,?,?)";
					modificados=con.modificacionSql(sql, new String[]{usuario, claSis, perUsuSis});
				}
			}
			if (modificados<1){
				con.finalizarTransaccion(false);
				throw new SQLException("Usuario no modificado");
			}
			else{
				con.finalizarTransaccion(true);
			}
		}
		catch (SQLException e) {
			if(con!=null)con.finalizarTransaccion(false);			
			SIALogger.println(1, e);
			throw e;
		}
		finally {
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Elimina un usuario del Sistema
	 * <p>
	 * Borra la entrada de permisos por sistema de información asociados
	 * @param usuario Usuario de que se quiere eliminar
	 * @throws SQLException si ocurre un error en el borrado
	 */
	public void eliminarUsuario(String usuario)throws SQLException{
		SiaBD con=null;
		String sql=null;
		try{
			compruebaParametro(usuario);
			// Borrado en la BBDD
			sql="DELETE FROM PERMSSISTEMUSU WHERE UPPER(USUARIO)=?";
			con=PoolConexiones.getConexion();
			con.empezarTransaccion();
			con.modificacionSql(sql, new String[]{usuario.toUpperCase()});
			sql="DELETE FROM PERMISOSHERRAMIENTAS WHERE UPPER(USUARIO)=?";
			int eliminados=con.modificacionSql(sql, new String[]{usuario.toUpperCase()});
			if (eliminados>=1){
				sql="DELETE FROM USUARIOS WHERE UPPER(USUARIO)=?";
				eliminados=con.modificacionSql(sql, new String[]{usuario.toUpperCase()});
			}
			if (eliminados<1){
				con.finalizarTransaccion(false);
				throw new SQLException("Usuario no eliminado");
			}
			else{
				con.finalizarTransaccion(true);
			}
		}
		catch (SQLException e) {
			if(con!=null)con.finalizarTransaccion(false);		
			SIALogger.println(1, e);
			throw e;
		}
		finally {
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Obtiene los permisos por sistema de información de un usuario
	 * @param usuario Usuario de que se quieren obtener los permisos
	 * @return BeanDatos con los sistemas de información del usuario y sus permisos
	 * @throws SQLException si ocurre algún error
	 */
	public BeanDatos getPermUsuario(String usuario) throws SQLException{
		SiaBD con=null;
		String sql=null;
		BeanDatos beanDatos=null;
	
		try{
			compruebaParametro(usuario);
	
			sql="SELECT USUARIO, PERMSSISTEMUSU.CLAVESI AS CLAVESI, PERMISOS "+
			"FROM PERMSSISTEMUSU, SISTEMASINFORMACION "+
			"WHERE PERMSSISTEMUSU.CLAVESI = SISTEMASINFORMACION.CLAVESI AND (SISTEMASINFORMACION.ELIMINADO!=1 OR SISTEMASINFORMACION.ELIMINADO IS NULL) AND UPPER(USUARIO) = '"+literal(usuario.toUpperCase())+"'";
			con=PoolConexiones.getConexion();
			beanDatos=con.consultaSql(sql);
		}
		catch (SQLException e) {
			SIALogger.println(3, e);
			throw e;
		}
		finally {
			PoolConexiones.releaseConnection(con);
		}
		return beanDatos;
	}
	
	/**
	 * Obtiene los permisos se un usuario sobre un sistema de información dado
	 * @param sistema Sistema de información
	 * @param usuario Usuario del que se quieren obtener los permisos
	 * @return beanDatos con el sistema de información y los permisos del usuario sobre el mismo
	 * @throws SQLException si ocurre algún error
	 */
	public BeanDatos getPermUsuarioSistema(String sistema,String usuario) throws SQLException{
		String strSql = null;
		SiaBD con=null;
		BeanDatos beanDatos=null;
		try{
			compruebaParametro(sistema);
			compruebaParametro(usuario);
			// Query
			strSql = "SELECT PERMISOS FROM PERMSSISTEMUSU,SISTEMASINFORMACION WHERE "+
			"SISTEMASINFORMACION.CLAVESI = PERMSSISTEMUSU.CLAVESI AND (SISTEMASINFORMACION.ELIMINADO!=1 OR SISTEMASINFORMACION.ELIMINADO IS NULL) AND UPPER(SISTEMASINFORMACION.NOMBRE) = '" + literal(sistema.toUpperCase()) + "' AND UPPER(USUARIO) = '" + literal(usuario.toUpperCase()) + "'";
			con=PoolConexiones.getConexion();
			beanDatos=con.consultaSql(strSql);
		}
		catch (SQLException e) {
			SIALogger.println(1, e);
			throw e;
		}
		finally {
			PoolConexiones.releaseConnection(con);
		}
		return beanDatos;
	}
	
	/**
	 * Obtiene todos los sistemas que pueden ser consultados
	 * @return beanDatos con todos los sistemas
	 * @throws SQLException si ocurre algún error
	 * @see SiaBD#consultaSql(String query)
	 */
	public BeanDatos getAllSistemas() throws SQLException{
		SiaBD con=null;
		String sql=null;
		BeanDatos beanDatos=null;
		try{
			sql="SELECT NOMBRE, CLAVESI FROM SISTEMASINFORMACION WHERE ELIMINADO!=1 OR ELIMINADO IS NULL ORDER BY NOMBRE";
			con=PoolConexiones.getConexion();
			beanDatos=con.consultaSql(sql);
		}
		catch (SQLException e) {
			SIALogger.println(3, "ORACLE: getAllSistemas() - SQLException: "+e.getMessage());
			throw e;
		}
		finally 
		{
			PoolConexiones.releaseConnection(con);
		}
		return beanDatos;
	}
	
	/**
	 * Obtiene todos los repositorios que pueden ser consultados
	 * @return beanDatos con todos los repositorios
	 * @throws SQLException si ocurre algún error
	 * @see SiaBD#consultaSql(String query)
	 */
	public BeanDatos getRepositorios() throws SQLException{
			SiaBD con=null;
			String sql=null;
			BeanDatos beanDatos=null;
			try{
				sql="select distinct usuario from sistemainformacionrepositorio";
				con=PoolConexiones.getConexion();
				beanDatos=con.consultaSql(sql);
			}
			catch (SQLException e) {
				SIALogger.println(1, "ORACLE: getRepositorios() - SQLException: "+e.getMessage());
				throw e;
			}
			finally 
			{
				PoolConexiones.releaseConnection(con);
			}
			return beanDatos;
	}
	/**
	 * Obtiene todos los sistemas que pueden ser consultados y que han sido eliminados
	 * @return beanDatos con todos los sistemas que han sido eliminados
	 * @throws SQLException si ocurre algún error
	 */
	public BeanDatos getSistemasEli() throws SQLException{
		SiaBD con=null;
		String sql=null;
		BeanDatos beanDatos=null;
		try{
			sql="SELECT NOMBRE, CLAVESI FROM SISTEMASINFORMACION WHERE ELIMINADO=1 ORDER BY NOMBRE";
			con=PoolConexiones.getConexion();
			beanDatos=con.consultaSql(sql);
		}
		catch (SQLException e) {
			SIALogger.println(1, e);
			throw e;
		}
		finally 
		{
			PoolConexiones.releaseConnection(con);
		}
		return beanDatos;
	}

	//****************************************************************************************************
	//Administración de Sistemas de Información
	//****************************************************************************************************
	/**
	 * Añade un sistema de información al sistema
	 * @param claveSistema Clave del sistema de información 
	 * @param sistemaNombre Nombre del sistema de información a añadir
	 * @throws SQLException si ocurre algún error
	 */
	public void anadirSistema(String claveSistema,String sistemaNombre)throws SQLException{
		String sentencia = "";
		SiaBD con=null;
		try{
			compruebaParametro(sistemaNombre);	
			sentencia = "INSERT INTO SISTEMASINFORMACION (NOMBRE,CLAVESI,ELIMINADO) values (?,?,0)";
			con=PoolConexiones.getConexion();
			int insertados = con.modificacionSql(sentencia, new String[]{sistemaNombre, claveSistema});
	
			if (insertados < 1) {
				SIALogger.println(3, "Sistema no añadido");
				throw new SQLException("Alta del Sistema no realizado");
			}
			else{
				con.finalizarTransaccion(true);
			}
		}
		catch (SQLException e) {
			if(con!=null)con.finalizarTransaccion(false);		
			throw e;
		}
		finally {
			PoolConexiones.releaseConnection(con);
		}
	}
}
