package es.cylenia.comunes.BBDD;
import es.cylenia.comunes.ENIUtil;
import es.cylenia.comunes.P7XML;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.servicio.CompiladoWS.DocumentoNewEstFirmas;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Hashtable;

import org.safehaus.uuid.UUIDGenerator;

public class Oracle {

	/** Generador de identificadores. */
	protected static Object uidgenerator;
	
	/**
	 * Función que recupera la conversión del documento que se le pide.
	 * 
	 * @param localizador del documento que queremos transformar
	 * @param tipo tipo de conversión que queremos realizar
	 * @param user usuario al que se restringe la consulta, o null
	 * @return documento convertido.
	 * @throws SQLException
	 */
	public byte[] getDocumentoFaroConversionPermisos(String localizador, String tipo, String user) throws SQLException
	{
		SiaBD con = null, sbd=null;
		BeanDatos b=null;
		byte[] resultado = null;
		try
		{
			String campo="DOCPDF";
			if(tipo.equals("PDFA"))
				campo="DOCPDFA";
			
			con = PoolConexiones.getConexion();
			sbd=con;
			sbd.empezarTransaccion();
			

			//comprobamos que el uuid exista
			String sql="select UUID from ALMACENDOCS t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.LOCALIZADOR=?";
			b=sbd.consultaSql(sql,new String[]{localizador});
			String uuid="";
			if(b.getNumeroFilas()<=0)
				throw new SQLException("701#El documento no existe o está eliminado.");
			
			uuid = b.getValor("UUID",0);
	
			sql = "SELECT " + campo + " FROM faroconversionpdf WHERE UUID=?";
			if(user!=null)
			{
				sql+=" and userlogin=?";
				b = sbd.consultaSql(sql,new String[]{uuid,user});
			}
			else
				b = sbd.consultaSql(sql,new String[]{uuid});
				
			Blob dbBlob = b.getValorBLOB(campo, 0);
			if(dbBlob == null || dbBlob.length() == 0)
			{
				SIALogger.println(1, "Error al obtener el documento con localizador '" + localizador + "' ya que no existe o no está transformado");
				throw new SQLException("Error al obtener el documento con localizador '" + localizador + "' ya que no existe o no está transformado");
			}
			resultado = dbBlob.getBytes(1, (int) dbBlob.length());
			sbd.finalizarTransaccion(true);
		}
		catch(SQLException e)
		{
			SIALogger.println(3, "ORACLE: getDocumentoFaroConversion() - Exception: " + e.getMessage()
					+ ". Error al obtener el pdf con localizador " + localizador);
			try
			{
				if (sbd != null)
					sbd.finalizarTransaccion(false);
			} catch (SQLException e1)
			{
			}
			throw e;
		} 
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
		return resultado;
	}
	
	/***********************************************************************************************
	 * Insertar un certificado de CA en la BBDD
	 **********************************************************************************************/
	public void insertarCA(String id, String subject, String idCA, String subjectCA, byte[] certificado, boolean isCA)
	{
		SiaBD con = null;
		BeanDatos beanDatos = null;
		int insertados;
		String SQL = "INSERT INTO CAAUTHORITY (ID,SUBJECT,FECHA_INICIO,FECHA_UPDATE,ID_CA,SUBJECT_CA,CA_END,IS_CA,CERTIFICADO)"
				+ " VALUES (?,?,sysdate,sysdate,?,?,?,?,empty_blob())";
		try
		{
			String[] datos = new String[6];
			datos[0] = id;
			datos[1] = subject;
			datos[2] = idCA != null && !idCA.equals("") ? idCA : null;
			datos[3] = subjectCA != null && !subjectCA.equals("") ? subjectCA : null;
			datos[4] = subjectCA == null ? "1" : "0";
			datos[5] = isCA ? "1" : "0";

			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			insertados = con.modificacionSql(SQL, datos);

			if (insertados < 1){
				con.finalizarTransaccion(false);
			}
			else
			{
				// Bloqueamos la fila del certificado recién creado
				String bloqueaFila = "SELECT CERTIFICADO FROM  CAAUTHORITY WHERE ID =? AND SUBJECT=? FOR UPDATE";
				beanDatos = con.consultaSql(bloqueaFila, new String[] { id, subject });

				// Obtenemos la referencia del blob
				Blob dbBlob = beanDatos.getValorBLOB("CERTIFICADO", 0);
				dbBlob.truncate(0);
				
				dbBlob.setBytes(1, certificado);
				// Actualizamos la fila
				String actualizaFila = "UPDATE  CAAUTHORITY SET CERTIFICADO = ? WHERE ID = ? AND SUBJECT=? ";
				insertados = con.modificacionSqlBlob(actualizaFila, dbBlob, new String[]{id}, subject);

				if (insertados < 1){
					con.finalizarTransaccion(false);
				}
				else{
					con.finalizarTransaccion(true);
				}
			}
		}
		catch (SQLException e)
		{
			try
			{
				if (con != null)
					con.finalizarTransaccion(false);
			}
			catch (SQLException e1)
			{
			}
			SIALogger.println(1, "Error al almacenar CRL con ID " + id + subject);
			return;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	/***********************************************************************************************
	 * insertaCRL
	 * @param sistema
	 * @param idCert
	 * @param subject
	 * @param status
	 * @param info
	 * @param distribution
	 * @throws SQLException
	 * insertamos una CRL
	 **********************************************************************************************/
	public void insertaCRL(String sistema, String idCert,String subject, String status, byte[] info, String distribution) throws SQLException{
		insertarCache(sistema, idCert, subject, "0", status, info, distribution);
	}

	/***********************************************************************************************
	 * insertaOCSP
	 * @param sistema
	 * @param idCert
	 * @param subject
	 * @param status
	 * @param info
	 * @throws SQLException
	 * insertamos un OCSP 
	 **********************************************************************************************/
	public void insertaOCSP(String sistema, String idCert,String subject, String status, byte[] info)throws SQLException{
		insertarCache(sistema, idCert, subject, "1", status, info, null);
	}

	/***********************************************************************************************
	 * insertarCache
	 * @param sistema
	 * @param idCert
	 * @param subject
	 * @param type
	 * @param status
	 * @param info
	 * @param distribution
	 * @throws SQLException
	 **********************************************************************************************/
	private void insertarCache(String sistema, String idCert, String subject, String type, String status, byte[] info, String distribution) throws SQLException
	{
		SiaBD con = null;
		BeanDatos beanDatos = null;
		int insertados;
		String SQL = "INSERT INTO CACHECERTSTATUS (SI,ID_CERT,SUBJECT,TYPE_INFO,STATUS,DISTRIBUTION,FECHA_INICIO,FECHA_UPDATE,INFO)"
				+ " VALUES ((select clavesi from sistemasinformacion t where nombre=?),?,?,?,?,?,sysdate,sysdate,empty_blob())";
		try
		{
			String[] datos = new String[6];
			datos[0] = sistema;
			datos[1] = idCert;
			datos[2] = subject;
			datos[3] = type;
			datos[4] = status;
			datos[5] = distribution == null ? "" : distribution;
			
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			insertados = con.modificacionSql(SQL, datos);

			if (insertados < 1){
				con.finalizarTransaccion(false);
			}
			else
			{
				// Bloqueamos la fila recién creada
				String bloqueaFila = "SELECT INFO FROM  CACHECERTSTATUS WHERE ID_CERT =? AND SUBJECT=? AND SI=(select clavesi from sistemasinformacion t where nombre=?)  FOR UPDATE";
				beanDatos = con.consultaSql(bloqueaFila, new String[] { idCert, subject, sistema });

				// Obtenemos la referencia del blob
				Blob dbBlob = beanDatos.getValorBLOB("INFO", 0);
				dbBlob.truncate(0);
				
				dbBlob.setBytes(1, info);
				// Actualizamos la fila
				String actualizaFila = "UPDATE CACHECERTSTATUS SET INFO = ? WHERE ID_CERT = ? AND subject=? AND SI=(select clavesi from sistemasinformacion  where NOMBRE=?)";
				insertados = con.modificacionSqlBlob(actualizaFila, dbBlob, new String[]{idCert,subject}, sistema);

				if (insertados < 1){
					con.finalizarTransaccion(false);
				}
				else{
					con.finalizarTransaccion(true);
				}
			}
		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
			
			SIALogger.println(1, "Error al almacenar cache con ID " + sistema + idCert);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);			
		}
	}

	/***********************************************************************************************
	 * selectCRL
	 * @param sistema
	 * @param idCert
	 * @param subject
	 * @return crl
	 * @throws SQLException
	 **********************************************************************************************/
	public Hashtable selectCRL(String sistema, String idCert,  String subject)throws SQLException{
		return (Hashtable)selectCache(sistema, idCert, subject, "0");
	}

	/***********************************************************************************************
	 * selectOCSP
	 * @param sistema
	 * @param idCert
	 * @param subject
	 * @return ocsp
	 * @throws SQLException
	 **********************************************************************************************/
	public byte[] selectOCSP(String sistema, String idCert, String subject) throws SQLException{
		return (byte[])selectCache(sistema, idCert, subject, "1");
	}

	/***********************************************************************************************
	 * selectCache
	 * @param sistema
	 * @param idCert
	 * @param subject
	 * @param isOCSP
	 * @return
	 * @throws SQLException
	 **********************************************************************************************/
	public Object selectCache(String sistema, String idCert, String subject, String isOCSP)throws SQLException{
		SiaBD con = null;
		BeanDatos beanDatos = null;

		try
		{
			compruebaParametro(sistema);
			compruebaParametro(idCert);
			compruebaParametro(subject);

			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql("SELECT t.INFO,t.DISTRIBUTION FROM CACHECERTSTATUS t, SISTEMASINFORMACION v  where t.ID_CERT=? AND t.SUBJECT=? AND t.SI=v.clavesi and  v.NOMBRE=? and t.TYPE_INFO=?",
					new String[]{idCert, subject, sistema, isOCSP});

			if (beanDatos.getNumeroFilas() < 1){
				return null;
			}
			
			Blob dbBlob = beanDatos.getValorBLOB("INFO", 0);
			byte[] resultado = dbBlob.getBytes(1, (int) dbBlob.length());
			if(isOCSP==null || !isOCSP.equals("0")){
				return resultado;
			}
			
			String sDistribution = beanDatos.getValor("DISTRIBUTION", 0);
			Hashtable resultadoCRL = new Hashtable();
			resultadoCRL.put("CRL", resultado);
			resultadoCRL.put("URL", sDistribution);
			return resultadoCRL;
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
	}
	
	public String[] insertarDocumento(byte[] doc, int tipocontenedor,
			String nombresi, String disName, String tipomime, boolean validado, String[] datosExtra, String esFirma, String firmaValida, String completo, String archivado, String reto, String respuesta, String nombreDoc)
			throws SQLException
	{
		SiaBD con = null;
		BeanDatos beanDatos = null;
		int insertados;
		String SQL = "INSERT INTO ALMACENDOCS (ID,NOMBRESI,TCONTENEDOR,TMIME,FECHAENTRADA,DN,VALIDADO,DOCUMENTO,ISFIRMA,FIRMAVALIDA,COMPLETO,ARCHIVADO,UUID,RETO,RESPUESTA,LOCALIZADOR,NOMBREDOC)"
				+ " VALUES (?,?,?,?,to_date(?,'DD-MM-YYYY HH24:MI:SS'),?,?, empty_blob(),?,?,?,?,?,?,?,?,?)";
		String secuencia = null;

		this.compruebaParametro(nombresi);
		this.compruebaParametro(disName);
		if (null != datosExtra)
			for (int i = 0; i < datosExtra.length; i++)
				if (!parametroSQLCorrecto(datosExtra[i]))
					throw new SQLException("Parámetro no válido");

		String idAlmacenado = getNextDocumentID();

		String localizador = generaLocalizador();
		try
		{
			String[] datos = new String[16];
			datos[0] = idAlmacenado;
			datos[1] = nombresi;
			datos[2] = String.valueOf(tipocontenedor);
			datos[3] = tipomime;
			datos[4] = SiaBD.dameFecha();
			datos[5] = disName;
			datos[6] = validado ? "1" : "0";
			datos[7] = esFirma;
			datos[8] = firmaValida;
			datos[9] = completo;
			datos[10] = archivado;
			datos[11] = ((UUIDGenerator)uidgenerator).generateRandomBasedUUID().toString();
			datos[12] = reto == null || reto.equalsIgnoreCase("null") ? "" : reto;
			datos[13] = respuesta == null || respuesta.equalsIgnoreCase("null") ? "" : respuesta;
			datos[14] = localizador;
			datos[15] = nombreDoc;

			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			insertados = con.modificacionSql(SQL, datos);

			if (insertados < 1)
				con.finalizarTransaccion(false);

			else
			{
				// Bloqueamos la fila del documento recién creado
				String bloqueaFila = "SELECT Documento FROM ALMACENDOCS WHERE ID =? FOR UPDATE";
				System.currentTimeMillis();
				beanDatos = con.consultaSql(bloqueaFila,
						new String[] { idAlmacenado });

				// Obtenemos la referencia del blob
				Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
	
				try
				{
					dbBlob.setBytes(1, cifrarCampo(doc));
				}
				catch (SIAException e1)
				{
					throw new SQLException("No se pudieron cifrar los datos. " + e1.getDescription());
				}

				// Actualizamos la fila
				String actualizaFila = "UPDATE ALMACENDOCS SET Documento = (?) WHERE ID = ?";
				insertados = con.modificacionSqlBlob(actualizaFila, dbBlob,
						idAlmacenado);
				if (insertados < 1)
				{
					SIALogger.println(3, "Documento no actualizado");
					con.finalizarTransaccion(false);
				}
				else
				{
					insertados = 1;
					con.finalizarTransaccion(true);

					if (null != datosExtra)
					{
						for (int i = 0; i < datosExtra.length; i++)
						{
							if (null != datosExtra[i])
							{
								secuencia = "INSERT INTO DatosAplicacion (DocID, fila, datos) VALUES (?,?,?)";
								insertados = con.modificacionSql(secuencia,
										new Object[]
										{ idAlmacenado, "" + i, datosExtra[i] });
		
								if (insertados < 1)
								{
									SIALogger
											.println(3,
													"Datos de la aplicación para el documento "
															+ idAlmacenado
															+ " no insertados");
									con.finalizarTransaccion(false);
									throw new SQLException(
											"No puede almacenar datos de la aplicación");
								}
		
								con.finalizarTransaccion(true);
							}
						}
					}
				}
			}

		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
			SIALogger.println(1, "Error al almacenar el documento con ID " + idAlmacenado);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
		SIALogger.println(2, "Almacenado doc con ID " + idAlmacenado);
		return new String[]
		{idAlmacenado, localizador};
	}

	/**
	 * Devuelve una lista con todos los usuarios almacenados en la BBDD del
	 * sistema
	 * 
	 * @return String[]
	 * @throws SQLException
	 */
	public String[] getUsuarios() throws SQLException
	{
		String[] res = null;
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try
		{
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql("SELECT Usuario FROM Usuarios");
			res = new String[beanDatos.getNumeroFilas()];
			if (beanDatos.getNumeroFilas() > 0)
			{
				int tope = beanDatos.getNumeroFilas();
				for (int i = 0; i < tope; i++)
				{
					res[i] = beanDatos.getValor(beanDatos.getColumna(0), i);
				}
			}
			else
				// no hay datos
				throw new SQLException();
		}
		catch (SQLException e)
		{
			SIALogger.println(1, e);
			throw new SQLException();
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
		return res;
	}

	/**
	 * Obtenemos los permisos del usuario (en forma entera)
	 * 
	 * @param usuario
	 * @return
	 * @throws SQLException
	 */
	public int permisosUsuario(String usuario) throws SQLException
	{
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try
		{
			compruebaParametro(usuario);
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql("SELECT Permisos FROM Usuarios where Usuario=?", new String[]{usuario});
			if (beanDatos.getNumeroFilas() > 0){
				return Integer.parseInt(beanDatos.getValor(beanDatos.getColumna(0),0));
			}
			throw new SQLException();// no hay datos
		}
		catch (SQLException e)
		{
			SIALogger.println(3, e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	/**
	 * anadirModificarUsuario
	 * 
	 * @param usuario
	 * @param contrasenya
	 * @param pdName
	 * @throws SQLException
	 */
	public void anadirModificarUsuario(String usuario, String contrasenya, String pdName) throws SQLException
	{
		byte[] resumen = null;
		String sResumen = null;
		String secuencia;
		SiaBD con = null;

		String dName = null;

		compruebaParametro(usuario);
		compruebaParametro(contrasenya);
		compruebaParametro(dName);
		try
		{
			resumen = SIACryptoUtils.realizarHashSHA(contrasenya.getBytes());
			sResumen = SIAUtils.codificarBase64String(resumen);
		}
		catch (SIAException e)
		{
			String mensaje = "Error al añadir o modificar un usuario. Información adicional: " + e.getDescription();
			SIALogger.println(1, e);
			throw new SQLException(mensaje);
		}

		secuencia = "INSERT INTO Usuarios (Usuario, contrasenya, DN) values (?,?,?)";
		try
		{
			con = PoolConexiones.getConexion();
			con.modificacionSql(secuencia, new String[]{usuario, sResumen, dName});
			con.finalizarTransaccion(true);
		}
		catch (SQLException e)
		{
			SIALogger.println(1, e);
			if (con != null)
				con.finalizarTransaccion(false);
		}
		PoolConexiones.releaseConnection(con);
	}

	/**
	 * Eliminamos al usuario de la BBDD
	 * 
	 * @param usuario
	 * @throws SQLException
	 */
	public void eliminaUsuario(String usuario) throws SQLException
	{
		String sentencia;
		int insertados;
		SiaBD con = null;
		try
		{
			compruebaParametro(usuario);
			sentencia = "DELETE FROM Usuarios WHERE Usuario=?";
			con = PoolConexiones.getConexion();
			insertados = con.modificacionSql(sentencia, new String[]{usuario});
			if (insertados < 1)
				throw new SQLException();
			con.finalizarTransaccion(true);
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	/**
	 * Obtenemos el documento de la BBDD a falta de comprobar firmas, PMLs y permisos
	 * 
	 * @param idDoc
	 * @param doc
	 * @return el documento
	 * @throws SQLException
	 */
	public byte[] getDocumentoInseguro(String idDoc, DocumentoNewEstFirmas doc) throws SQLException
	{	
		SiaBD con = null;
		BeanDatos beanDatos = null;
		int tipoDoc;
		String isFirma,firmaValida;
		try
		{
			compruebaParametro(idDoc);
			// Realizamos la consulta a la base de datos
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql("SELECT DOCUMENTO,ISFIRMA,FIRMAVALIDA,TMIME,DOCENI,TCONTENEDOR FROM AlmacenDocs where UUID=?", new String[]{idDoc});
			if (beanDatos.getNumeroFilas() > 0)
			{
				// Obtenemos la referencia del blob
				Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
				// Consultamos el Blob
				byte[] resultado = dbBlob.getBytes(1, (int) dbBlob.length());
				if(beanDatos.getValor("DOCENI",0).equals("1")){
					resultado=ENIUtil.extraeDocFirmado(resultado, new Integer(beanDatos.getValor("TCONTENEDOR",0)).intValue());
				}
				tipoDoc=P7XML.tipoDocumento(resultado);
				//Cargamos en tipoxades el tipo de documento: 0, 1 o 2 para el resto
				switch(tipoDoc){
				case 0:
					doc.setTipoxades(new Integer(0));
					break;
				case 1:
					doc.setTipoxades(new Integer(1));
					break;
				default:
					doc.setTipoxades(new Integer(2));
				}
				doc.setTipomimeContinente(beanDatos.getValor("TMIME",0));
				isFirma=beanDatos.getValor("ISFIRMA",0)==null?"0":beanDatos.getValor("ISFIRMA",0);
				firmaValida=beanDatos.getValor("FIRMAVALIDA",0)==null?"0":beanDatos.getValor("FIRMAVALIDA",0);
				doc.setFirma(isFirma.equals("1")?new Boolean(true):new Boolean(false));
				doc.setCorrecta(firmaValida.equals("1")?new Boolean(true):new Boolean(false));				
				return resultado;
			}
		}
		catch (SQLException e)
		{
			SIALogger.println(1, e);
			throw e;
		}
		catch (RemoteException e)
		{
			SIALogger.println(1, "No se ha podido extraer el doc firmado del doc ENI: " + e.getMessage());
			throw new SQLException(e.getMessage());
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
		return null;
	}

	/**
	 * Obtenemos el uuid del documento de la BBDD
	 * 
	 * @param id
	 * @throws SIAException
	 */
	public String getUUID(String id) throws SIAException{
		String lidDoc=null;		
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			compruebaParametro(id);
			try{
				lidDoc=Integer.valueOf(id).toString();
			}catch(Exception e){
				throw new SIAException("Número incorrecto");
			}
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql("SELECT UUID FROM AlmacenDocs where ID=?", new String[]{lidDoc});
			if (beanDatos.getNumeroFilas() > 0){
				return beanDatos.getValor("UUID",0);
			}
		}
		catch (SQLException e){
			SIALogger.println(1, e.getMessage());
			throw new SIAException("No se ha podido hallar la uuid " + e.getMessage());
		}finally{
			PoolConexiones.releaseConnection(con);
		}
		return null;		
	}
}
