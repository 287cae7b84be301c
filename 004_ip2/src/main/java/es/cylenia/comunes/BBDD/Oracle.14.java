package es.cylenia.comunes.BBDD;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.comunes.ElResultadoValidacion;
import es.cylenia.comunes.TratamientoFirmas;
import es.cylenia.comunes.UtilXAdES;
import es.cylenia.core.comunes.OrdenTSA;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sql.BLOB;

public class Oracle {

    	/**
    	 * Null until the first isTSExternoActivo call. After that it holds the value read then,
    	 * for the life of the class.
    	 */
    	private static Boolean tsExternoActivo = null;
	
	/**Obtiene los emails técnicos para notificaciones por PDF y adicionalmente pide el contacto de la aplicación.
	 * @return el salida con esos emails o null si hay algún error.
	 */
	public String obtenerEmailsParaPDF(String si) {
		
		// Both queries share one connection. Each exit path below returns it to the pool exactly
		// once.
		SiaBD con = null;
		String salida="";
	    	String sql = "SELECT CORREOS FROM CORREOSERVICIOSTECNICOS";
		try{
			con = PoolConexiones.getConexion();
			// The first query's transaction is committed at 39. The second query then runs on the
			// same connection with no new transaction begun.
			con.empezarTransaccion();
			
			BeanDatos beanDatos  = con.consultaSql(sql);
			Vector corr = beanDatos.getFilas();
			con.finalizarTransaccion(true);
	         	
	         	// Every address gets a trailing ';' and the contact is added last with none, e.g.
	         	// "a@x;b@x;" + "c@y" gives "a@x;b@x;c@y".
	         	for(int i=0;i<corr.size();i++){
	         		HashMap fila =(HashMap)corr.get(i);
	         		salida+=(String)fila.get("CORREOS")+";";	         		
	         	}
		}catch(Exception e){
			SIALogger.println(1,"Error al obtener los correos técnicos: "+e.getMessage());
			// This block has no finally, so the connection is released here before the early null
			// return.
			if(con!=null)
	       		try{
	       			con.finalizarTransaccion(false);
	       			PoolConexiones.releaseConnection(con);
	       		}catch(SQLException e1){}
	       	return null;
		}
		sql="SELECT CONTACTO FROM SISTEMASINFORMACION WHERE NOMBRE=?";
	   	try{
	   		BeanDatos beanDatos  = con.consultaSql(sql,new Object[]{si});
			Vector corr = beanDatos.getFilas();
			con.finalizarTransaccion(true);
	         	// If no system matches, only the technical addresses are returned, still ending in
	         	// ';'.
	         	if(corr.size()>0){
	         		HashMap fila =(HashMap)corr.get(0);
	         		salida+=(String)fila.get("CONTACTO");
	         	}
		 } catch(Exception e) {
		 	SIALogger.println(1,"Error al obtener los correos de la aplicación. "+e.getMessage());
		 	try{
	       			con.finalizarTransaccion(false);
	       		}catch(SQLException e1){}
	       		// A failure on the contact lookup still returns the technical addresses already
	       		// gathered, not null.
	       		return salida;
		 } finally {
			PoolConexiones.releaseConnection(con);
		}
		return salida;
	}
	

	
	/**Obtiene los datos de los servicios de validación.
	 * @return mapa con los servicios indexados por su orden o null si hay algún error.
	 */
	public HashMap obtenerServiciosValidacion() {
		
		SiaBD con = null;
		// Keyed by the numeric ORDEN. A repeated ORDEN value overwrites the earlier row's entry.
		HashMap salida=new HashMap();
		String sql = "SELECT ID,ORDEN,ENDPOINT,APLICACION,TIPOAUTENTICACION,USUARIOAUTENTICACION,PWDAUTENTICACION,CERTAUTENTICACION,PWDCERTAUTENTICACION,ALIASCERTAUTENTICACION,DESCRIPCIONSITIO FROM SERVICIOSVALIDACION";
		try{
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			BeanDatos beanDatos  = con.consultaSql(sql);
			Vector corr = beanDatos.getFilas();
			OrdenValidacion ord=null;
	         	for(int i=0;i<corr.size();i++){
	         		HashMap fila =(HashMap)corr.get(i);
	         		// A non-numeric ORDEN throws here and the whole method returns null.
	         		Integer orden=new Integer(((String)fila.get("ORDEN")));
	         		ord=new OrdenValidacion((String)fila.get("ID"),orden.intValue(),(String)fila.get("ENDPOINT"),
	         		(String)fila.get("APLICACION"),(String)fila.get("TIPOAUTENTICACION"),(String)fila.get("USUARIOAUTENTICACION"),
	         		(String)fila.get("PWDAUTENTICACION"),(String)fila.get("CERTAUTENTICACION"),(String)fila.get("PWDCERTAUTENTICACION"),
	         		(String)fila.get("ALIASCERTAUTENTICACION"),(String)fila.get("DESCRIPCIONSITIO"));
	         		salida.put(orden,ord);
	         	}
	         	con.finalizarTransaccion(true);
		}catch(Exception e){
			SIALogger.println(1,"Error al obtener los servicios de validacion: "+e.getMessage());
			if(con!=null)
	       		try{
	       			con.finalizarTransaccion(false);
	       		}catch(SQLException e1){}
	       		return null;
		}finally{
			PoolConexiones.releaseConnection(con);
		}
		return salida;
	}	
	
	
	/**Obtiene los datos para los servicios de sellado de tiempo externos.
	 * @return mapa con esos servicios o null si no están activos o hay algún error.
	 */
	public HashMap obtenerServiciosTS() {
		
		// When external timestamping is off, no query is run and callers get null, the same as on
		// error.
		if(!isTSExternoActivo())
			return null;
		SiaBD con = null;
		HashMap salida=new HashMap();
		//La key del mapa es el orden (numerico) y el value es la clase OrdenTSA.
		String sql = "SELECT ID,ORDEN,DESCRIPCION,URL,KEYSTORE,CLAVEKEYSTORE,TIPOKEYSTORE,INTERFAZ,USUARIO FROM SERVICIOSTIMESTAMPING ORDER BY ORDEN ASC";
		try{
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			BeanDatos beanDatos  = con.consultaSql(sql);
			Vector corr = beanDatos.getFilas();
			OrdenTSA ord=null;
	         	for(int i=0;i<corr.size();i++){
	         		HashMap fila =(HashMap)corr.get(i);
	         		Integer orden=new Integer(((String)fila.get("ORDEN")));
	         		ord=new OrdenTSA((String)fila.get("ID"),orden,(String)fila.get("DESCRIPCION"),
	         		(String)fila.get("URL"),(String)fila.get("KEYSTORE"),(String)fila.get("CLAVEKEYSTORE"),
	         		(String)fila.get("TIPOKEYSTORE"),(String)fila.get("INTERFAZ"),(String)fila.get("USUARIO"));
	         		// A repeated ORDEN value keeps only the last row for that key.
	         		salida.put(orden,ord);
	         	}
		}catch(Exception e){
			SIALogger.println(1,"TIMESTAMP --> Error al obtener los servicios de TSA: "+e.getMessage());
			return null;
		}finally{
			
			// The query only reads, so it always ends in a rollback, on success as well as on
			// error.
			if(con!=null)
	       		try{
	       			con.finalizarTransaccion(false);
	       		}catch(SQLException e1){}
	       			
			PoolConexiones.releaseConnection(con);
		}
		return salida;
	}	
	
	public boolean selloExterno(String sistema){
		
		// Returns true only if the global switch is on, exactly one system row matches, and its
		// SELLOEXT is "S".
		if(!isTSExternoActivo())
			return false;
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
                    try{
                        compruebaParametro(sistema);
                        String sql = "SELECT selloext FROM sistemasinformacion WHERE nombre=?";
                        con = PoolConexiones.getConexion();
                        beanDatos  = con.consultaSql(sql,new String[]{sistema});
                        if(beanDatos.getNumeroFilas()!=1)
                            return false;
                        if(!beanDatos.getValor("selloext",0).equals("S"))
                            return false;
                        return true;
                    }catch(SQLException e){
                            SIALogger.println(1,"Error al consultar el parametro ampliacionasinc: "+e.getMessage());
                        return false;
                    }
                }finally{
                        PoolConexiones.releaseConnection(con);
                }
                        
	}
	
	/**
	 * Loads the stored document, reduces it to XAdES-BES and checks that signature. It then
	 * extends it to T and XL, and to A only when ARCHIVADO is 1, re-validates, and overwrites the
	 * stored blob. Any failure rolls back and rethrows.
	 */
	public void reduceYSella(String id, String sistema, String rutaP12,String rutaCAIni)throws Exception{

            SiaBD con = null;
            int insertados = 0;
            try{
                con = PoolConexiones.getConexion();
                con.empezarTransaccion();
           
                String bloqueaFila = "SELECT documento,archivado FROM AlmacenDocs t WHERE ID = ? and NOMBRESI=?";
                BeanDatos beanDatos  = con.consultaSql(bloqueaFila,new String[]{id,sistema});
                
                BLOB dbBlob =  (BLOB) beanDatos.getValorBLOB("DOCUMENTO", 0);
                // Any ARCHIVADO value other than 0 or 1 gets no log line and still takes the T and
                // XL steps.
                int archivado = new Integer(beanDatos.getValor("ARCHIVADO", 0)).intValue();
                if(archivado==0){
                	//No archivado: se amplía hasta XL.
                	SIALogger.println(3,"RYS --> ------------XL--------------");
                }else if(archivado==1){
                	//Archivado: se amplía hasta A.
                	SIALogger.println(3,"RYS --> ------------A--------------");
                }
                if (dbBlob == null){
                    throw new Exception("El documento es nulo");
                }
                
                // JDBC blob positions start at 1, so this reads the whole blob.
                byte[] docActual= dbBlob.getBytes(1, (int)dbBlob.length());
                
                //XAdES-BES
      			SIALogger.println(3,"RYS --> Reducimos el documento");
                byte[] docBES= UtilXAdES.reducirDocHastaXAdESBES(docActual);
                
              //Validamos la firma BES.
                SIALogger.println(3,"RYS --> Validamos");
                ElResultadoValidacion resulVerif= new ElResultadoValidacion(TratamientoFirmas.validarFirmasDoc(docBES,rutaP12,rutaCAIni, true, true, sistema, getInterfazFirma()));
                if(resulVerif.esValido()){
                	SIALogger.println(3,"RYS --> La firma BES es válida.");
                }else{
                	throw new Exception("La firma NO es válida.");
                }
                SIALogger.println(3,"RYS --> Ampliamos a T");
                byte[] docTmp=null;
                HashMap sellosExt=null;
                // sellosExt stays null unless external sealing is enabled both globally and for
                // this system.
                if(selloExterno(sistema)){
                	sellosExt=obtenerServiciosTS();
                }
                  //XAdES-T.
                docTmp = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12,rutaCAIni,3,"fechar",null,null,docBES,sellosExt,false,false,getInterfazFirma());
                //XAdES-XL.
                SIALogger.println(3,"RYS --> Ampliamos a XL");
                docTmp = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12,rutaCAIni,6,"fechar",null,null,docTmp,sellosExt,false,false,getInterfazFirma());
				//XAdES-A si ya estaba archivado.
                if(archivado==1){
	                SIALogger.println(3,"RYS --> Ampliamos a A");
	                docTmp = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12,rutaCAIni,7,"fechar",null,null,docTmp,sellosExt,false,true,getInterfazFirma());
                }
                
                //Validamos.
              	SIALogger.println(3,"RYS --> Validamos antes de almacenar.");
                resulVerif= new ElResultadoValidacion(TratamientoFirmas.validarFirmasDoc(docTmp,rutaP12,rutaCAIni, true, true, sistema, getInterfazFirma()));
                if(resulVerif.esValido()){
                	SIALogger.println(3,"RYS --> La firma ampliada es válida.");
                }else{
                	throw new Exception("La firma NO es válida después de ampliar. No almaceno.");
                }
                
            	//Ahora almacenamos la firma.
                SIALogger.println(3,"RYS --> Almacenamos el documento");
                
                // Only reads were done so far, so this rollback just ends the first transaction
                // before the row is rewritten.
                con.finalizarTransaccion(false);
				SIALogger.println(3,"RYS --> Borro el documento");
				
                con.empezarTransaccion();
               
                
                // Committed on its own: from here until the commit at 289, the stored DOCUMENTO is
                // an empty blob.
                con.modificacionSql("UPDATE AlmacenDocs SET documento = empty_blob() WHERE ID = ?",new String[]{id});
                con.finalizarTransaccion(true);
                SIALogger.println(3,"RYS --> Recupero el vacio");
                
                
                con.empezarTransaccion();
                // FOR UPDATE locks the row and returns a writable locator for the empty blob just
                // committed.
                bloqueaFila = "SELECT DOCUMENTO FROM AlmacenDocs t WHERE ID = ? FOR UPDATE";
                beanDatos  = con.consultaSql(bloqueaFila,new String[]{id});
                
                SIALogger.println(3,"RYS --> Recuperado");
                
                
                dbBlob =  (BLOB) beanDatos.getValorBLOB("DOCUMENTO", 0);
                OutputStream out = dbBlob.getBinaryOutputStream(0);
            	ByteArrayInputStream in = new ByteArrayInputStream(docTmp);
            	byte[] cadena = new byte[1024];
            	int leidos;
            
            	// Copies the extended document in 1024-byte chunks into the locked blob.
            	while ((leidos = in.read(cadena, 0, 1024)) != -1) {
            		out.write(cadena, 0, leidos);
            	}
            	in.close();
            	out.close();
                    
            	
            	String actualizaFila = "UPDATE AlmacenDocs SET Documento = ? WHERE ID = ?";
                // Zero rows updated counts as failure. It is thrown and rolled back by the catch
                // below.
                insertados = con.modificacionSqlBlob(actualizaFila,dbBlob,new String[]{},id);
                if(insertados<1){
                	throw new Exception("RYS --> Documento no actualizado: "+id);
                }else{
                	SIALogger.println(3,"RYS --> Documento actualizado correctamente: "+id);
                }
                con.finalizarTransaccion(true);
            }catch(Exception e){
                // Rolls back whichever transaction is open at the time of failure, then rethrows
                // the original exception.
                if(con!=null){
                	con.finalizarTransaccion(false);
              
                }
              
                throw e;
            }finally{
                PoolConexiones.releaseConnection(con);
            }  		
	}
	

	
	/**
	 * Returns -1 when INTERFAZ.FIRMA is missing or not an integer.
	 */
	public int getInterfazFirma(){
		try{
                	return new Integer(getConstantesBD().getProperty("INTERFAZ.FIRMA")).intValue();
                }catch(Exception e){//No está bien en properties.
                	SIALogger.println(3,"Interfaz de firma no válido.");
                	return -1;
                }
	}
	
	
	/**
	 * A missing property or one other than "S" (case-insensitive) caches false. A restart is
	 * needed to pick up a change.
	 */
	public static boolean isTSExternoActivo(){
	
		if(tsExternoActivo!=null)
			return tsExternoActivo.booleanValue();
		try{
			
	    		if(getConstantesBD().getProperty("SELLOEXT.ACTIVAR").equalsIgnoreCase("S")){
	    			tsExternoActivo=new Boolean(true);
				return true;
			}
		}catch(Exception e){
			SIALogger.println(3,"Por defecto NO usamos el sello externo.");
		}
		tsExternoActivo=new Boolean(false);
		return false;
			

	}
	
	public String getAmpliacionAsincrona(String sistema){
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			compruebaParametro(sistema);
			String sql = "SELECT ampliacionasinc FROM sistemasinformacion WHERE nombre=?";
			con = PoolConexiones.getConexion();
			beanDatos  = con.consultaSql(sql,new String[]{sistema});
			// Defaults to "N" when the system is not found exactly once or the query fails.
			if(beanDatos.getNumeroFilas()!=1)
				return "N";
			return beanDatos.getValor("ampliacionasinc",0);
		}catch(SQLException e){
		      SIALogger.println(1,"Error al consultar el parametro ampliacionasinc: "+e.getMessage());
		      return "N";
		}finally{
  			PoolConexiones.releaseConnection(con);
		}
	}	
	
	public void deleteQuart() throws SIAException{
		 // Dependent tables are cleared before qrtz_triggers and qrtz_job_details, so rows
		 // pointing at them are gone first.
		 String st[] = {"delete from qrtz_job_listeners",
			    "delete from qrtz_trigger_listeners",
			    "delete from qrtz_fired_triggers",
				"delete from qrtz_simple_triggers",
			    "delete from qrtz_cron_triggers",
			    "delete from qrtz_blob_triggers",
			    "delete from qrtz_triggers",
				"delete from qrtz_job_details",
			    "delete from qrtz_calendars",
			    "delete from qrtz_paused_trigger_grps",
			    "delete from qrtz_scheduler_state"};
		 SiaBD con = null;
		 try{
			 con = PoolConexiones.getConexion();
			 // All deletes share one transaction. An SQLException on any of them leaves every
			 // table as it was.
			 con.empezarTransaccion();
			 for(int i=0;i<st.length;i++)
				 con.modificacionSql(st[i]);
	
			 con.finalizarTransaccion(true);
		 }catch(SQLException e){
			 try{
				 if(con!=null)
					 con.finalizarTransaccion(false);
			}catch(SQLException e1){}	
			throw new SIAException("Problema al borrar las tablas de quartz: "+e.getMessage());
		}finally{
			PoolConexiones.releaseConnection(con);
		}
	}

	/** Consulta si un certificado está en la caché de certificados.
	 * @param numSerie Número de serie del certificado.
	 * @param dnEmisor Identificador del emisor.
	 * @return {REVOCADO, TIPOUSUARIOCERT} o null si no está cacheado o hay algún error.
	 */
	public String[] estaCacheado(String numSerie,String dnEmisor){
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			String sql = "SELECT REVOCADO,TIPOUSUARIOCERT FROM CACHE_CERT_USUARIOS WHERE NOSERIE=? and IDEMISOR=?";
			con = PoolConexiones.getConexion();
			beanDatos  = con.consultaSql(sql,new String[]{numSerie,dnEmisor});
			if(beanDatos==null)
				return null;
			if(beanDatos.getNumeroFilas()==0)
				return null;
			String tipo=beanDatos.getValor("TIPOUSUARIOCERT",0);
			String res=beanDatos.getValor("REVOCADO",0);
			// Order is {REVOCADO, TIPOUSUARIOCERT}, the reverse of the reads above. Callers index
			// by this order.
			return new String[]{res,tipo};
			}catch(Exception e){
				SIALogger.println(1,"CACHEO --> Error al consultar la tabla de cacheo: "+e.getMessage());
			return null;
          	}finally{
  			PoolConexiones.releaseConnection(con);
		}
	}
	
	/** Añade un certificado a la caché de certificados. Los errores se registran y no se propagan.
	 */
	public void addCertificadoCache(String noSerie,String idEmisor,String dni,String nombre,String apellidos,String usoCertificado,String email,java.sql.Date validoHasta,String ap1,String ap2,String revocado,String dnir,String tipoCert,String razonSocial,String tipoUsuarioCert){
		SiaBD con = null;
		try{
			// FECHACACHEO is set from the database clock. The remaining fifteen placeholders
			// follow the column list order.
			String sql = "insert into CACHE_CERT_USUARIOS (NOSERIE,IDEMISOR,DNI,NOMBRE,APELLIDOS,USOCERTIFICADO,EMAIL,VALIDOHASTA,AP1,AP2,REVOCADO,FECHACACHEO,DNIR,TIPOCERTIFICADO,RAZONSOCIAL,TIPOUSUARIOCERT) " +
				     "values (?,?,?,?,?,?,?,?,?,?,?,sysdate,?,?,?,?)";
			con = PoolConexiones.getConexion();
		  
		    int res=con.modificacionSql(sql,new Object[]{noSerie,idEmisor,dni,nombre,apellidos,usoCertificado,email,validoHasta,ap1,ap2,revocado,dnir,tipoCert,razonSocial,tipoUsuarioCert});
		    if(res>0)
		    	SIALogger.println(3,"CACHEO --> Certificado añadido a cache.");			  
					 }catch(SQLException e){
						 SIALogger.println(1,"CACHEO --> Error al añadir el certificado a cache: "+e.getMessage());
				   // Insert failures are only logged. Callers cannot tell a cached certificate
				   // from a failed insert.
				   return;
				 }finally{
					 
					 PoolConexiones.releaseConnection(con);
				   
				 }
	}
	
	/**Obtiene el número de firmas que tiene un documento, contando las entradas separadas por '#' en su DN.
	 * @param id Identificador del documento.
	 * @param sistema Nombre del sistema al que pertenece el documento.
	 * @return El número de firmas.
	 * @throws Exception Si no tiene permisos o el documento no existe.
	 */
	public int obtenerNumeroFirmas(int id, String sistema)throws Exception{
		// The permission check runs before any query, on the id turned into a string.
		boolean tienePermisos=tienePermisos(""+id,sistema);
		if(!tienePermisos){
			SIALogger.println(1,"No tiene permisos para consultar el documento con id="+id);
			throw new Exception("No tiene permisos para consultar el documento con id="+id);	
		}
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
		      String sql = "SELECT DN FROM ALMACENDOCS WHERE id=?";
			con = PoolConexiones.getConexion();
			beanDatos  = con.consultaSql(sql,new Object[]{new Integer(id)});
			if(beanDatos.getNumeroFilas()==0)
				throw new Exception("El documento con id "+id+" no existe para el sistema "+sistema);	
			HashMap fila = (HashMap)beanDatos.getFilas().get(0);
			String dn=(String)fila.get("DN");
			// A null or empty DN counts as zero signatures rather than an error.
			if((dn==null)||(dn.length()==0))
				return 0;
			// Empty tokens are skipped, e.g. "a#b#c" gives 3, "a##b" gives 2 and "#" gives 0.
			StringTokenizer st=new StringTokenizer(dn,"#");
			return st.countTokens();
		}finally{
  			PoolConexiones.releaseConnection(con);
		}
	}
	
	/**Almacena el esqueleto.
	 * @param id Identificador del documento.
	 * @param sistema Nombre del sistema al que pertenece el documento.
	 * @param esqueleto Array de bytes con el esqueleto.
	 * @throws SQLException No existe el documento, no tiene permisos o hay algún error en la consulta.
	 */
	public void guardarEsqueleto(String id,String sistema,byte[]esqueleto)throws SQLException{
			
		boolean tienePermisos=tienePermisos(id,sistema);
		if(!tienePermisos){
			SIALogger.println(1,"Documento inexistente: "+id+" para el sistema: "+sistema);
		    throw new SQLException("Documento inexistente: "+id+" para el sistema: "+sistema);  
		}
		SiaBD con = null;
		BeanDatos beanDatos = null;
		int insertados=0;
		try{
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			BeanDatos bd=con.consultaSql("select uuid from ALMACENDOCS where ID=?",new String[]{id});
			if(bd.getNumeroFilas()<1)
				throw new SQLException("Documento inexistente: "+id); 
			String uuid=bd.getValor("UUID",0);
			// Delete and insert run in the same transaction as the blob write. Any failure rolls
			// back to the previous skeleton.
			con.modificacionSql("delete from ESQUELETOS where uuid=?",new Object[]{uuid});
			// Values are positional: uuid, empty blob, insert date. This depends on the ESQUELETOS
			// column order.
			con.modificacionSql("insert into ESQUELETOS values (?,empty_blob(),sysdate)",new Object[]{uuid});
			
            String bloqueaFila = "SELECT ESQUELETO FROM ESQUELETOS WHERE UUID =? FOR UPDATE";
            beanDatos  = con.consultaSql(bloqueaFila,new String[]{uuid});
            
            Blob dbBlob =  beanDatos.getValorBLOB("ESQUELETO", 0);
          
            
            // Truncating first means a shorter new skeleton leaves none of the old bytes behind.
            dbBlob.truncate(0);
            dbBlob.setBytes(1,esqueleto);
                
        		
			String actualizaFila = "UPDATE ESQUELETOS SET ESQUELETO = (?) WHERE UUID = ?";
        		insertados = con.modificacionSqlBlob(actualizaFila,dbBlob,uuid);
			
			if(insertados<1){
				SIALogger.println(1,"El esqueleto no se ha podido insertar.");
		    		con.finalizarTransaccion(false);
		    		// This is thrown inside the try, so the catch below rolls back again and
		    		// rethrows with the id prefixed.
		    		throw new SQLException("El esqueleto no se ha podido insertar.");  
			}
			con.finalizarTransaccion(true);	
		}catch(SQLException e){
				SIALogger.println(1,e);
			SIALogger.println(1,"Error guardar el esqueleto: "+id);
			if(con!=null)
				try{
					con.finalizarTransaccion(false);
				}catch(SQLException e1){}
			throw new SQLException("Error guardar el esqueleto: "+id+";"+e.getMessage());
		}finally{
  			PoolConexiones.releaseConnection(con);
		}
	}

        public int getTipoConversion(String sistema){
		SiaBD con = null;
		BeanDatos beanDatos = null;
                // Returned whenever the lookup fails, no single row matches, or the value is not
                // an integer.
                int res=1;
		try{
			compruebaParametro(sistema);
			String sql = "SELECT TIPOCONVERSION FROM SISTEMASINFORMACION WHERE nombre=?";
			con = PoolConexiones.getConexion();
			beanDatos  = con.consultaSql(sql,new String[]{sistema});
			if(beanDatos.getNumeroFilas()!=1){
                            throw new Exception("El número de filas no es el esperado: "+beanDatos.getNumeroFilas());
                        }
			res = new Integer(beanDatos.getValor("TIPOCONVERSION",0)).intValue();
		}catch(Exception e){
			SIALogger.println(1,"Error al consultar el parametro tipoconversion: "+e.getMessage());
		}finally{
  			PoolConexiones.releaseConnection(con);
		}
            return res;
        }
    /**
     * Sets COMPLETO=1 for the document. Failures, including an unknown id, are only logged, never
     * thrown.
     */
    void marcarCompletoPADES(String idDocumento){
        SiaBD con = null;
        try {
            con = PoolConexiones.getConexion();
            String sql = "UPDATE ALMACENDOCS SET COMPLETO=1 WHERE ID=?";
            // No transaction is begun here, but it is still ended explicitly on both outcomes.
            int num = con.modificacionSql(sql, new String[]{idDocumento});
            if (num <= 0) {
                con.finalizarTransaccion(false);
                throw new SQLException("KO. No se ha actualizado ningún registro. ID=" + idDocumento);
            }
            con.finalizarTransaccion(true);
        }catch(SQLException e){
            SIALogger.println(1,"Error al completar doc PADES: "+e.getMessage() + ". ID="+idDocumento);
            try{
                if (con!=null) con.finalizarTransaccion(false);
            }catch(Exception e2){}
        }finally {
            PoolConexiones.releaseConnection(con);
        }
     }
}
