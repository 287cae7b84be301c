package es.cylenia.comunes.BBDD;
import es.cylenia.PasarelaMap.integracion.InformacionValidacionCertificado;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.core.utils.SIALogger;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Data access for document owners, per-system permissions and the signature and certificate
 * validation caches. Cache rows are keyed by the MD5SHA1 digest of the content. Every method takes
 * its own pooled connection and releases it in finally, even when the connection is still null.
 */
public class Oracle {

	/**
	 * Returns the owning system of the document with this id. Returns "" when there is no row or
	 * the query fails, so callers comparing against a system name get no match.
	 */
	public String getPropietado(String iddocumento){
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			this.compruebaParametro(iddocumento);
			String sql = "SELECT nombresi FROM almacendocs WHERE id=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{iddocumento});
			
			// Only the first column of the first row is read. If several rows match, the rest are
			// ignored.
			if(beanDatos.getNumeroFilas() <= 0) return "";
			return beanDatos.getValor(beanDatos.getColumna(0),0);
			
		}catch(SQLException e){
			SIALogger.println(1,"Error al consultar el propietario del documento: "+e.getMessage());
			return "";
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}//Cierre del método getPropietado(String)
	
	public String getPropietadoPorUUID(String uuid){
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT nombresi FROM almacendocs WHERE uuid=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{uuid});
			
			if(beanDatos.getNumeroFilas() <= 0) return "";
			return beanDatos.getValor(beanDatos.getColumna(0),0);
			
		}catch(SQLException e){
			SIALogger.println(1,"Error al consultar el propietario del documento: "+e.getMessage());
			return "";
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	public String getPropietadoPorLoc(String loc){
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT nombresi FROM almacendocs WHERE localizador=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{loc});
			
			if(beanDatos.getNumeroFilas() <= 0) return "";
			return beanDatos.getValor(beanDatos.getColumna(0),0);
			
		}catch(SQLException e){
			SIALogger.println(1,"Error al consultar el propietario del documento: "+e.getMessage());
			return "";
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}

	/**
	 * Grants a system access to a document. Inserting a grant that already exists is not an error.
	 */
	public void addPermiso(String iddoc, String sistema) throws SQLException{
		SiaBD con = null;
		try{
			String sql = "insert into PERMISOS (IDDOCUMENTO,NOMBRESI) values (?,?)";
			
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			con.modificacionSql(sql,new Object[]{iddoc,sistema});
			
			con.finalizarTransaccion(true);
			return;
		}catch(SQLException e){
			// Roll back before deciding whether to rethrow, so the connection never goes back to
			// the pool with an open transaction.
			if(con!=null)con.finalizarTransaccion(false);
			//ORA-00001: el permiso ya existe, se ignora
			if(e!=null && e.getMessage()!=null && !e.getMessage().contains("ORA-00001")) throw new SQLException("Error al añadir el permiso: "+e.getMessage());
			return;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * A delete that matches no rows still commits without error. Only database failures are logged
	 * and rethrown, with the message prefixed.
	 */
	public void delPermiso(String iddoc, String sistema) throws SQLException{
		SiaBD con = null;
		try{
			String sql = "DELETE FROM PERMISOS WHERE (IDDOCUMENTO=?) AND (NOMBRESI=?)";
			
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			con.modificacionSql(sql,new Object[]{iddoc,sistema});
			
			con.finalizarTransaccion(true);
			return;
		}catch(SQLException e){
			if(con!=null)con.finalizarTransaccion(false);
			SIALogger.println(1,"Error al eliminar el permiso, posiblemente no exista: "+e.getMessage());
			throw new SQLException("Error al quitar el permiso, posiblemente no exista: "+e.getMessage());
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
		
	}
	
	/**
	 * Access is checked in this order: the 2KVISIGA system, then the owner (case-insensitive),
	 * then an explicit row in PERMISOS (plain SQL equality). A null nombresi throws
	 * NullPointerException. Query failures deny access.
	 */
	public boolean tienePermisos(String iddocumento,String nombresi){
		//El sistema 2KVISIGA tiene acceso a todos los documentos
		if(nombresi.equals("2KVISIGA")) return true; 
		// getPropietado takes and releases its own connection, so this method uses two connections
		// one after the other.
		if(this.getPropietado(iddocumento).equalsIgnoreCase(nombresi)) return true;
		
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			this.compruebaParametro(iddocumento);
			String sql = "SELECT nombresi FROM permisos WHERE nombresi=? AND iddocumento=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{nombresi, iddocumento});
			
			if(beanDatos.getNumeroFilas() <= 0) return false;
			return true;
			
		}catch(SQLException e){
			SIALogger.println(1,"Error al consultar los permisos sobre el documento: "+e.getMessage());
			return false;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Same checks as tienePermisos, but the document is found through ALMACENDOCS by uuid.
	 */
	public boolean tienePermisosPorUUID(String uuid,String nombresi){
		if(nombresi.equals("2KVISIGA")) return true; 
		if(this.getPropietadoPorUUID(uuid).equalsIgnoreCase(nombresi)) return true;
		
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT p.nombresi FROM permisos p, almacendocs al WHERE p.nombresi=? AND al.id=p.iddocumento AND al.uuid=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{nombresi, uuid});
			
			if(beanDatos.getNumeroFilas() <= 0) return false;
			return true;
			
		}catch(SQLException e){
			SIALogger.println(1,"Error al consultar los permisos sobre el documento: "+e.getMessage());
			return false;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Same checks as tienePermisos, keyed by the document locator.
	 */
	public boolean tienePermisosPorLoc(String localizador,String nombresi){
		if(nombresi.equals("2KVISIGA")) return true; 
		if(this.getPropietadoPorLoc(localizador).equalsIgnoreCase(nombresi)) return true;
		
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT nombresi FROM permisos WHERE nombresi=? AND localizador=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{nombresi, localizador});
			
			if(beanDatos.getNumeroFilas() <= 0) return false;
			return true;
			
		}catch(SQLException e){
			SIALogger.println(1,"Error al consultar los permisos sobre el documento: "+e.getMessage());
			return false;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Recupera la estructura de validación de una firma contenida en un documento
	 * @param idDocumento identificador del documento
	 * @param sistema sistema que realiza la consulta
	 * @return Estructura de la validación de la firma
	 * @throws Exception
	 */
	public String getCacheValEst(String idDocumento, String sistema)throws Exception{
		// Callers recognise a denial by the exception message "SINPERMISOS". Any other outcome
		// returns the cached string or null.
		boolean tienePermisos = tienePermisos(idDocumento,sistema);
		if(!tienePermisos){
			SIALogger.println(1,"No tiene permisos para consultar el documento con id="+idDocumento);
			throw new Exception("SINPERMISOS");
		}
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT RESPONSEEST FROM CACHE_SIGNVAL WHERE ID=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{idDocumento});
			
			// The BLOB holds a Java-serialized String written by actualizarCacheSignValEst, so the
			// read here must match that writer.
			if(beanDatos.getNumeroFilas() > 0){
				Blob dbClob = beanDatos.getValorBLOB("RESPONSEEST",0);
				ObjectInputStream ois=new ObjectInputStream(dbClob.getBinaryStream());//Creamos el OIS a partir del stream del BLOB
				String dato = (String)ois.readObject();//Recuperamos el objeto
				ois.close();//Cerramos
				
				return dato;
			}
		}catch(SQLException e){
			SIALogger.println(1,"Error al consultar la cache: "+e.getMessage());
		}  catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		} finally{
			PoolConexiones.releaseConnection(con);
		}
		// If the lookup by ID finds no row, or fails with SQLException, retry by the digest of the
		// stored document. This finds rows written from raw bytes, which have no ID. I/O and class
		// errors return null without this retry.
		String md5sha1 = calcularMD5SHA1fromID(idDocumento);
		if(md5sha1 == null) return null;
		
		con = null;
		beanDatos = null;
		try{
			String sql = "SELECT RESPONSEEST FROM CACHE_SIGNVAL WHERE MD5SHA1=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{md5sha1});
			
			if(beanDatos.getNumeroFilas() <= 0) return null;
			{
				Blob dbClob = beanDatos.getValorBLOB("RESPONSEEST",0);
				ObjectInputStream ois=new ObjectInputStream(dbClob.getBinaryStream());//Creamos el OIS a partir del stream del BLOB
				String dato = (String)ois.readObject();//Recuperamos el objeto
				ois.close();//Cerramos
				
				return dato;				
			}
		}catch(Exception e){
			SIALogger.println(1,"Error al consultar la cache: "+e.getMessage());
			return null;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Recupera la respuesta completa de una validación de firma contenida en un documento
	 * @param doc documento
	 * @return Información de la validación de la firma
	 * @throws Exception
	 */
	public String getCacheVal(byte[] doc)throws Exception{
		
		// The key is the digest of the document bytes, so identical content from any source shares
		// one cache row.
		String md5sha1 = SIACryptoUtils.realizarMD5SHA1(doc);
		
		if(md5sha1 == null) return null;
		
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT RESPONSE FROM CACHE_SIGNVAL WHERE MD5SHA1=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{md5sha1});
			
			if(beanDatos.getNumeroFilas() <= 0) return null;
			{
				Blob dbClob = beanDatos.getValorBLOB("RESPONSE",0);
				// A row can exist with only RESPONSEEST filled, leaving RESPONSE null.
				if(dbClob == null) return null;
				
				ObjectInputStream ois=new ObjectInputStream(dbClob.getBinaryStream());//Creamos el OIS a partir del stream del BLOB
				String dato = (String)ois.readObject();//Recuperamos el objeto
				ois.close();//Cerramos
				
				return dato;				
			}
		}catch(Exception e){
			SIALogger.println(1,"Error al consultar la cache: "+e.getMessage());
			return null;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Recupera la estructura de validación de una firma contenida en un documento
	 * @param doc documento
	 * @return Estructura de la validación de la firma
	 * @throws Exception
	 */
	public String getCacheValEst(byte[] doc)throws Exception{
		
		String md5sha1 = SIACryptoUtils.realizarMD5SHA1(doc);
		
		if(md5sha1 == null) return null;
		
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT RESPONSEEST FROM CACHE_SIGNVAL WHERE MD5SHA1=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{md5sha1});
			
			if(beanDatos.getNumeroFilas() <= 0) return null;
			{
				Blob dbClob = beanDatos.getValorBLOB("RESPONSEEST",0);
				if(dbClob == null) return null;
				
				ObjectInputStream ois=new ObjectInputStream(dbClob.getBinaryStream());//Creamos el OIS a partir del stream del BLOB
				String dato = (String)ois.readObject();//Recuperamos el objeto
				ois.close();//Cerramos
				
				return dato;				
			}
		}catch(Exception e){
			SIALogger.println(1,"Error al consultar la cache: "+e.getMessage());
			return null;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Loads the whole stored document into memory to digest it. Returns null, after logging, when
	 * the document does not exist or any step fails.
	 */
	private String calcularMD5SHA1fromID(String id){
		String md5sha1 = null;
		SiaBD con = null;
		try{
			String sql = "SELECT DOCUMENTO FROM ALMACENDOCS where ID=?";
			
			con = PoolConexiones.getConexion();
			BeanDatos bd=con.consultaSql(sql,new Object[]{id});
			
			if(bd.getNumeroFilas()<1)throw new SQLException("El documento "+id+" no existe");
			
			Blob dbBlob=bd.getValorBLOB("DOCUMENTO",0);
			// JDBC Blob positions start at 1.
			byte[] doc=dbBlob.getBytes(1,(int)dbBlob.length());
			
			md5sha1 = SIACryptoUtils.realizarMD5SHA1(doc);
			
			con.finalizarTransaccion(true);
			
			return md5sha1;
		}catch(Exception e){
			try{if(con!=null)con.finalizarTransaccion(false);}catch (Exception e1) {	return null;}
			SIALogger.println(1,e);
			return null;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Almacena la estructura de validación de una firma contenida en un documento
	 * @param idDocumento identificador del documento
	 * @param estructura String con la estructura de validación de la firma
	 */
	public void actualizarCacheSignValEst(String idDocumento, String estructura){
		// Cache writes are best effort: every failure returns silently and leaves the cache as it
		// was.
		String md5sha1 = calcularMD5SHA1fromID(idDocumento);
		
		SiaBD con = null;
		
		//Se convierte el objeto anterior en un array de bytes
		byte[] responseest=null;
		// The value is stored as a Java serialization stream, so readers must use
		// ObjectInputStream and cast to String.
		try{
			ByteArrayOutputStream byteArray=new ByteArrayOutputStream();
			ObjectOutputStream oos=new ObjectOutputStream(byteArray);
			oos.writeObject(estructura);
			responseest=byteArray.toByteArray();
			byteArray.close();
			oos.close();
		}catch(Exception e){
			return;
		}
		if(responseest == null){
			return;
		}
		try{
			int filas = 0;
			BeanDatos beanDatos = null;
			
			con = PoolConexiones.getConexion();
			// First attach this ID to an existing row with the same digest, such as one written
			// from raw bytes. Only when none matches is a new row inserted.
			con.empezarTransaccion();
			//Actualizamos el iddocumento, para que todo esté bien
			filas = con.modificacionSql("UPDATE CACHE_SIGNVAL set ID=? WHERE MD5SHA1=?",new Object[]{idDocumento,md5sha1});
			if(filas<=0){				
				// Insertamos la fila
				con.modificacionSql("INSERT INTO CACHE_SIGNVAL (MD5SHA1,ID,RESPONSEEST) values (?,?, empty_blob())",new String[]{md5sha1,idDocumento});
			}			
			//Vaciamos el BLOB
			con.modificacionSql("UPDATE CACHE_SIGNVAL SET RESPONSEEST = empty_blob() WHERE MD5SHA1=?",new String[]{md5sha1});
			//Seleccionamos el campo, debe estar bloqueado
			String bloqueaFila = "SELECT RESPONSEEST FROM CACHE_SIGNVAL WHERE MD5SHA1 = ? FOR UPDATE";
			// An Oracle LOB can only be written through a locator taken from a row locked in the
			// same transaction, hence the empty_blob() reset and SELECT FOR UPDATE before writing.
			beanDatos = con.consultaSql(bloqueaFila,new String[]{md5sha1});
			Blob dbBlob = beanDatos.getValorBLOB("RESPONSEEST",0);
			// Truncating first means no trailing bytes of an older, longer value survive behind
			// the new data.
			dbBlob.truncate(0);
			dbBlob.setBytes(1,responseest);
			//actualizamos el campo con el objeto
			String actualizaFila = "UPDATE CACHE_SIGNVAL SET RESPONSEEST = ? WHERE MD5SHA1 = ?";
			con.modificacionSqlBlob(actualizaFila,dbBlob,md5sha1);
			
			con.finalizarTransaccion(true);
		}catch(Exception e){
			try{if(con!=null)con.finalizarTransaccion(false);}catch (Exception e1) {}
			return;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Almacena la estructura de validación de una firma contenida en un documento
	 * @param doc array de bytes con el documento a verificar
	 * @param estructura String con la estructura de validación de la firma
	 */
	public void actualizarCacheSignValEst(byte[] doc,String estructura){
		// The row created here has no ID. The id-based getCacheValEst still reaches it through the
		// digest fallback.
		String md5sha1=null;
		SiaBD con = null;
		byte[] responseest=null;
		
		try {
			md5sha1 = SIACryptoUtils.realizarMD5SHA1(doc);
		} catch (SIAException e2) {
			e2.printStackTrace();
			return;
		}
		
		try{
			ByteArrayOutputStream byteArray=new ByteArrayOutputStream();
			ObjectOutputStream oos=new ObjectOutputStream(byteArray);
			oos.writeObject(estructura);
			responseest=byteArray.toByteArray();
			byteArray.close();
			oos.close();
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		if(responseest == null){
			return;
		}
		try{
			int filas = 0;
			BeanDatos beanDatos = null;
			
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			//Vaciamos el BLOB
			filas = con.modificacionSql("UPDATE CACHE_SIGNVAL SET RESPONSEEST = empty_blob() WHERE MD5SHA1=?",new String[]{md5sha1});
			if(filas<=0){
				// Insertamos la fila
				con.modificacionSql("INSERT INTO CACHE_SIGNVAL (MD5SHA1, RESPONSEEST) values (?, empty_blob())",new String[]{md5sha1});
			}			
			//Seleccionamos el campo, debe estar bloqueado
			String bloqueaFila = "SELECT RESPONSEEST FROM CACHE_SIGNVAL WHERE MD5SHA1 = ? FOR UPDATE";
			beanDatos = con.consultaSql(bloqueaFila,new String[]{md5sha1});
			Blob dbBlob = beanDatos.getValorBLOB("RESPONSEEST",0);
			dbBlob.truncate(0);
			dbBlob.setBytes(1,responseest);
			//actualizamos el campo con el objeto
			String actualizaFila = "UPDATE CACHE_SIGNVAL SET RESPONSEEST = ? WHERE MD5SHA1 = ?";
			con.modificacionSqlBlob(actualizaFila,dbBlob,md5sha1);
			
			con.finalizarTransaccion(true);
		}catch(Exception e){
			e.printStackTrace();
			try{
				if(con!=null)con.finalizarTransaccion(false);
			}catch (SQLException e1) {
				e.printStackTrace();
				return;
			}
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Almacena la respuesta completa de una validación de firma contenida en un documento
	 * @param doc array de bytes con el documento a verificar
	 * @param informe String con la información de la validación de la firma
	 */
	public void actualizarCacheSignVal(byte[] doc,String informe){
		// RESPONSE and RESPONSEEST share one row per digest. Writing one column leaves the other
		// untouched.
		String md5sha1=null;
		SiaBD con = null;
		
		//Se convierte el objeto anterior en un array de bytes
		byte[] response=null;
		
		try {
			md5sha1 = SIACryptoUtils.realizarMD5SHA1(doc);
		} catch (SIAException e2) {
			return;
		}
		
		try{
			ByteArrayOutputStream byteArray=new ByteArrayOutputStream();
			ObjectOutputStream oos=new ObjectOutputStream(byteArray);
			oos.writeObject(informe);
			response=byteArray.toByteArray();
			byteArray.close();
			oos.close();
		}catch(Exception e){
			return;
		}
		if(response == null){
			return;
		}
		try{
			int filas = 0;
			BeanDatos beanDatos = null;
			
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			//Vaciamos el BLOB
			filas = con.modificacionSql("UPDATE CACHE_SIGNVAL SET RESPONSE = empty_blob() WHERE MD5SHA1=?",new String[]{md5sha1});
			if(filas<=0){				
				// Insertamos la fila
				con.modificacionSql("INSERT INTO CACHE_SIGNVAL (MD5SHA1, RESPONSE) values (?, empty_blob())",new String[]{md5sha1});
			}			
			//Seleccionamos el campo, debe estar bloqueado
			String bloqueaFila = "SELECT RESPONSE FROM CACHE_SIGNVAL WHERE MD5SHA1 = ? FOR UPDATE";
			beanDatos = con.consultaSql(bloqueaFila,new String[]{md5sha1});
			Blob dbBlob = beanDatos.getValorBLOB("RESPONSE",0);
			dbBlob.truncate(0);
			dbBlob.setBytes(1,response);
			//actualizamos el campo con el objeto
			String actualizaFila = "UPDATE CACHE_SIGNVAL SET RESPONSE = ? WHERE MD5SHA1 = ?";
			con.modificacionSqlBlob(actualizaFila,dbBlob,md5sha1);
			
			con.finalizarTransaccion(true);
		}catch(Exception e){
			try{if(con!=null)con.finalizarTransaccion(false);}catch (Exception e1) {}
			return;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Almacena la información de validación de un certificado.
	 * @param cert String con el certificado a verificar
	 * @param info Objeto con la información de validación del certificado
	 */
	public void actualizarCacheInfoCert(String cert,InformacionValidacionCertificado info){
		// The certificate is hashed with cert.getBytes(), the platform default charset.
		// getCacheInfoCert hashes the same way, so keys only match between JVMs with the same
		// default encoding.
		String md5sha1=null;
		SiaBD con = null;
		
		//Se convierte el objeto anterior en un array de bytes
		byte[] infoBytes=null;		
		try {
			md5sha1 = SIACryptoUtils.realizarMD5SHA1(cert.getBytes());
		} catch (SIAException e2) {
			return;
		}
		
		try{
			ByteArrayOutputStream byteArray=new ByteArrayOutputStream();
			ObjectOutputStream oos=new ObjectOutputStream(byteArray);
			// info must be Serializable; otherwise writeObject throws and nothing is cached.
			oos.writeObject(info);
			infoBytes=byteArray.toByteArray();
			byteArray.close();
			oos.close();
		}catch(Exception e){
			return;
		}
		if(infoBytes == null){
			return;
		}
		try{
			int filas = 0;
			BeanDatos beanDatos = null;
			
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			//Vaciamos el BLOB
			filas = con.modificacionSql("UPDATE CACHE_INFOCERT SET INFO = empty_blob() WHERE MD5SHA1=?",new String[]{md5sha1});
			if(filas<=0){				
				// Insertamos la fila
				con.modificacionSql("INSERT INTO CACHE_INFOCERT (MD5SHA1, INFO) values (?, empty_blob())",new String[]{md5sha1});
			}			
			//Seleccionamos el campo, debe estar bloqueado
			String bloqueaFila = "SELECT INFO FROM CACHE_INFOCERT WHERE MD5SHA1 = ? FOR UPDATE";
			beanDatos = con.consultaSql(bloqueaFila,new String[]{md5sha1});
			Blob dbBlob = beanDatos.getValorBLOB("INFO",0);
			dbBlob.truncate(0);
			dbBlob.setBytes(1,infoBytes);
			//actualizamos el campo con el objeto
			String actualizaFila = "UPDATE CACHE_INFOCERT SET INFO = ? WHERE MD5SHA1 = ?";
			con.modificacionSqlBlob(actualizaFila,dbBlob,md5sha1);
			
			con.finalizarTransaccion(true);
		}catch(Exception e){
			try{if(con!=null)con.finalizarTransaccion(false);}catch (Exception e1) {}
			return;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**
	 * Recupera la información de validación de un certificado
	 * @param cert String con el certificado a verificar
	 * @return Objeto con la información de validación del certificado
	 * @throws Exception
	 */
	public InformacionValidacionCertificado getCacheInfoCert(String cert)throws Exception{
		
		// Mirror of actualizarCacheInfoCert: same digest of cert.getBytes(), and the stored stream
		// is read back as the same class.
		String md5sha1 = null;
		try {
			md5sha1 = SIACryptoUtils.realizarMD5SHA1(cert.getBytes());
		} catch (SIAException e2) {
			return null;
		}
		
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT INFO FROM CACHE_INFOCERT WHERE MD5SHA1=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{md5sha1});
			
			if(beanDatos.getNumeroFilas() <= 0) return null;
			{
				Blob dbClob = beanDatos.getValorBLOB("INFO",0);
				ObjectInputStream ois=new ObjectInputStream(dbClob.getBinaryStream());//Creamos el OIS a partir del stream del BLOB
				InformacionValidacionCertificado dato = (InformacionValidacionCertificado)ois.readObject();//Recuperamos el objeto
				ois.close();//Cerramos
				
				return dato;
			}
		}catch(Exception e){
			SIALogger.println(1,"Error al consultar la cache: "+e.getMessage());
			return null;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
}
