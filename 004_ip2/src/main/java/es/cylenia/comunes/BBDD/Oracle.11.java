package es.cylenia.comunes.BBDD;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import es.cylenia.servicio.impl.JAXRPC_Proxy_Servlet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Oracle
{

	/**
	 * La clave para cifrar la informaci\u00f3n de la base de datos
	 */
	private transient String claCif = null;


    public void anadirAplicacion (String claveApp,String Nombre) throws SQLException
	{
		int insertados = 0;
		String sentencia = "";
		SiaBD con = null;
		try
		{
            compruebaParametro(Nombre);
			compruebaParametro(claveApp);

			sentencia = "INSERT INTO APLICACION (NOMBRE,CLAVEAPP,ELIMINADO) values (?,?,0)";
			con = PoolConexiones.getConexion();
			insertados = con.modificacionSql(sentencia, new Object[]
				{Nombre,
				claveApp});

			if (insertados < 1)
				throw new SQLException ("Alta del Aplicacion no realizado");

            con.finalizarTransaccion(true);
		}
		catch (SQLException e)
		{
			if (con!= null)
				con.finalizarTransaccion(false);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

  public void anadirToken (String claveApp,String claveSI,String token, String fecIni, String fecFin, String sinfecha, String usuariotoken) throws SQLException
	{

		int insertados = 0;
		String sentencia = "";
		SiaBD con = null;
		try
		{
			compruebaParametro(claveApp);
			compruebaParametro(claveSI);
			compruebaParametro(token);

			sentencia = "INSERT INTO TOKENSISTEMAPLICACION (TOKEN,CLAVESI,CLAVEAPP,FECHA_INICIO,FECHA_FIN,SINFECHA,USUARIOTOKEN) values (?,(select clavesi from sistemasinformacion  where nombre=?),(select claveapp from aplicacion  where nombre=?),?,?,?,?)";
			con = PoolConexiones.getConexion();
			insertados = con.modificacionSql(sentencia, new Object[]
				{token,
				claveSI,
				claveApp,
				fecIni,
				fecFin,
				sinfecha,
				usuariotoken});


			if (insertados < 1)
				throw new SQLException ("Alta de Token no realizado");

            con.finalizarTransaccion(true);
		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	public String tokenValidoEnFechas(String token, String fechaComprobacion)
	{
		BeanDatos beanDatos = null;
		SiaBD con = null;
		String sentencia = "";
		String usuarioToken = "";
		try
		{
			compruebaParametro(token);

			sentencia = "SELECT USUARIOTOKEN FROM  TOKENSISTEMAPLICACION WHERE TOKEN=? AND ((? BETWEEN FECHA_INICIO AND FECHA_FIN) OR SINFECHA='S')";
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sentencia, new Object[]
				{token,
				fechaComprobacion});

			if (beanDatos.getNumeroFilas() > 0)
				usuarioToken = beanDatos.getValor("USUARIOTOKEN",0);
			else
				usuarioToken = "";
		}
		catch (SQLException e)
		{
			SIALogger.println(1,e.getMessage());
			usuarioToken = "";
		}
		finally
		{

			PoolConexiones.releaseConnection(con);
		}
		return usuarioToken;

	}


  public void modificarSistema (String claveSistema,String SistemaNombre) throws SQLException
  {
		int insertados = 0;
		String sentencia = "";
		SiaBD con = null;
		try
		{
            compruebaParametro(SistemaNombre);
			sentencia ="UPDATE SISTEMASINFORMACION SET NOMBRE=?,";
			sentencia+="ELIMINADO=0 ";
			sentencia+="WHERE CLAVESI=?" ;
			con = PoolConexiones.getConexion();
		    insertados = con.modificacionSql(sentencia, new Object[]
				{SistemaNombre,
				claveSistema});

			if (insertados < 1)
				throw new SQLException ("Sistema no modificado");
		}
		catch (SQLException e)
		{
			SIALogger.println(1,e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
  
  }

  public void modificarAplicacion (String claveAplicacion,String AplicacionNombre) throws SQLException
  {
        int insertados = 0;
		String sentencia = "";
		SiaBD con = null;
		try
		{
            compruebaParametro(AplicacionNombre);
            compruebaParametro(claveAplicacion);
            sentencia ="UPDATE APLICACION SET NOMBRE=?,";
			sentencia+="ELIMINADO=0 ";
			sentencia+="WHERE CLAVEAPP=?" ;
			con = PoolConexiones.getConexion();
			insertados = con.modificacionSql(sentencia, new Object[]
				{AplicacionNombre,
				claveAplicacion});

			if (insertados < 1)
				throw new SQLException ("Aplicacion no modificado");


		}
		catch (SQLException e)
		{
            SIALogger.println(3,e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
  
  }

	public void desactivarSistema (String sistemaClave) throws SQLException
 {
		SiaBD con = null;
		int eliminados = 0;
		String sql = "";
		try
		{
			compruebaParametro(sistemaClave);

      sql =  "UPDATE SISTEMASINFORMACION SET ELIMINADO = 1 WHERE CLAVESI=?";

			con = PoolConexiones.getConexion();
			eliminados = con.modificacionSql(sql, new Object[]
				{sistemaClave});

			if (eliminados < 1)
			    throw new SQLException ("Sistema no eliminado");

			con.finalizarTransaccion(true);

		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
			SIALogger.println(1,"ORACLE: desactivarSistema() - SQLException: " + e.getMessage());
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	public void desactivarAplicacion (String aplicacionClave) throws SQLException
 {
		SiaBD con = null;
		int eliminados = 0;
		String sql = "";
		try
		{
			compruebaParametro(aplicacionClave);

      sql =  "UPDATE APLICACION SET ELIMINADO = 1 WHERE CLAVEAPP=?";

			con = PoolConexiones.getConexion();
			eliminados = con.modificacionSql(sql, new Object[]
				{aplicacionClave});

			if (eliminados < 1)
			    throw new SQLException ("Aplicaci\u00f3n no eliminado");

			con.finalizarTransaccion(true);

		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
            SIALogger.println(3,"ORACLE: desactivarAplicacion() - SQLException: " + e.getMessage());
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}



	public void eliminarSistema (String sistemaClave) throws SQLException
 {
		SiaBD con = null;
		String sql = "";
		int eliminados = 0;
		try
		{
			compruebaParametro(sistemaClave);
			sql = "DELETE FROM PermsSistemUsu WHERE UPPER(clavesi)=?";
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			con.modificacionSql(sql, new Object[]
				{sistemaClave.toUpperCase()});
			sql = "DELETE FROM TRAZAS WHERE UPPER(SI)=?";
			con.modificacionSql(sql, new Object[]
				{sistemaClave.toUpperCase()});
			sql = "DELETE FROM TOKENSISTEMAPLICACION WHERE UPPER(clavesi)=?";
			con.modificacionSql(sql, new Object[]
				{sistemaClave.toUpperCase()});
			eliminarDocsId(sistemaClave.toUpperCase(), "SI", sistemaClave.toUpperCase(), con);
			sql = "DELETE FROM SISTEMASINFORMACION WHERE UPPER(clavesi)=?";
			eliminados = con.modificacionSql(sql, new Object[]
				{sistemaClave.toUpperCase()});

			if (eliminados < 1)
			{
				con.finalizarTransaccion(false);
				throw new SQLException ("Sistema no eliminado");
			}
			else
				con.finalizarTransaccion(true);


		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
			SIALogger.println(3,e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

  public void eliminarAplicacion (String aplicacionClave) throws SQLException
  {
	    SiaBD con = null;
		String sql = "";
		int eliminados = 0;

		try
		{
			compruebaParametro(aplicacionClave);

			sql = "DELETE FROM TOKENSISTEMAPLICACION WHERE UPPER(claveapp)=?";
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			con.modificacionSql(sql, new Object[]
				{aplicacionClave.toUpperCase()});
			sql = "DELETE FROM APLICACION WHERE UPPER(claveapp)=?";
			eliminados = con.modificacionSql(sql, new Object[]
				{aplicacionClave.toUpperCase()});

			if (eliminados < 1)
			{
				con.finalizarTransaccion(false);
				throw new SQLException ("Aplicacion no eliminado");
			}
			else
				con.finalizarTransaccion(true);
		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
			SIALogger.println(1,e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
  }

	public void eliminarDocumento(String id, String sistema, String motivo) throws SQLException
	{
		String mot = motivo;
		if (mot == null || mot.equals(""))
			mot = "Documento eliminado por el sistema.";

		SiaBD con = null;
		compruebaParametro(id);
		try
		{
			String sql = "SELECT UUID FROM ALMACENDOCS where ID=? AND NOMBRESI=?";
			con = PoolConexiones.getConexion();
			BeanDatos bd = con.consultaSql(sql, new Object[]
				{id,
				sistema});
			if (bd.getNumeroFilas() < 1)
				throw new SQLException("El documento "+id+" no existe para el sistema "+sistema);

			String uuid = bd.getValor("UUID", 0);
			sql = "select uuid from DOCSELIMINADOS where uuid=?";
			bd = con.consultaSql(sql, new Object[]
				{uuid});
			if (bd.getNumeroFilas() > 0)
				throw new SQLException("El documento "+id+" ya est\u00e1 eliminado.");

			sql = "insert into DOCSELIMINADOS values (?, ?, sysdate)";
			con.empezarTransaccion();
			if (con.modificacionSql(sql, new Object[]
				{uuid,
				mot})<1)
				throw new SQLException("No se ha podido eliminar el documento "+id);
			con.finalizarTransaccion(true);
		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
			SIALogger.println(1, e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	public void recuperarDocumento(String id, String sistema) throws SQLException
	{
		SiaBD con = null;
		compruebaParametro(id);
		try
		{
			String sql = "SELECT UUID FROM ALMACENDOCS where ID=? AND NOMBRESI=?";
			con = PoolConexiones.getConexion();
			BeanDatos bd = con.consultaSql(sql, new Object[]
				{id,
				sistema});
			if (bd.getNumeroFilas() < 1)
				throw new SQLException("El documento "+id+" no existe para el sistema "+sistema);

			String uuid = bd.getValor("UUID", 0);
			sql = "select uuid from DOCSELIMINADOS where uuid=?";
			bd = con.consultaSql(sql, new Object[]
				{uuid});
			if (bd.getNumeroFilas() <= 0)
				throw new SQLException("El documento "+id+" no est\u00e1 eliminado.");

			sql = "DELETE FROM DOCSELIMINADOS WHERE UUID=?";
			con.empezarTransaccion();
			if (con.modificacionSql(sql, new Object[]
				{uuid})<1)
				throw new SQLException("No se ha podido recuperar el documento "+id);
			con.finalizarTransaccion(true);
		}
		catch (SQLException e)
		{
			if (con != null)
				con.finalizarTransaccion(false);
			SIALogger.println(1, e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	private void eliminarDocsId(String si, String campo, String valor, SiaBD con) throws SQLException
	{
		BeanDatos beanDocs = null;
		compruebaParametro(campo);
		compruebaParametro(valor);

		String sql = "SELECT ID FROM ALMACENDOCS WHERE not exists (select uuid from docseliminados d where d.uuid = uuid) and nombresi=? and "+campo+"=?";
		beanDocs = con.consultaSql(sql, new Object[]
			{si,
			valor});
		if (beanDocs != null && beanDocs.getNumeroFilas()>0)
		{
			for (int i=0; i<beanDocs.getNumeroFilas(); i++)
			{
				eliminarDocumento(beanDocs.getValor("ID", i), si, "Borrado masivo del sistema.");
			}
		}
	}

	public BeanDatos getTrazasEntre(String fecIni, String fecFin) throws SQLException
	{
		SiaBD con = null;
		BeanDatos beanDatos = null;
			String sql = "";
		try
		{
			compruebaParametro(fecIni);
			compruebaParametro(fecFin);
			sql  = "SELECT POSICION, SUBSTR(QUE,0,46) AS QUE, TO_CHAR(CUANDO,'dd/mm/yyyy hh24:mi:ss') AS CUANDO FROM TRAZAS, SISTEMASINFORMACION " +
			"WHERE TRAZAS.SI=SISTEMASINFORMACION.CLAVESI AND (SISTEMASINFORMACION.ELIMINADO!=1 OR SISTEMASINFORMACION.ELIMINADO IS NULL) AND "+
			"TO_DATE(TO_CHAR(CUANDO,'dd/mm/yyyy'),'dd/mm/yyyy') BETWEEN TO_DATE(?,'dd/mm/yyyy') "+
			"AND TO_DATE(?,'dd/mm/yyyy') "+
			"ORDER BY CUANDO";

			con = PoolConexiones.getConexion();

			beanDatos = con.consultaSql(sql, new Object[]
				{fecIni,
				fecFin});

		}
		catch (SQLException e)
		{
			SIALogger.println(1,e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}

		return beanDatos;

	}

	public BeanDatos getTrazasWhere(String where, String claveSI, String que, String res) throws SQLException
	{
		SiaBD con = null;
		BeanDatos beanDatos = null;
			String sql = "";
		try
		{


			compruebaParametro(claveSI);
			compruebaParametro(que);
			compruebaParametro(res);



			sql  = "SELECT POSICION, SUBSTR(QUE,0,46) AS QUE, TO_CHAR(CUANDO,'dd/mm/yyyy hh24:mi:ss') AS CUANDO FROM TRAZAS, SISTEMASINFORMACION " +
			"WHERE TRAZAS.SI=SISTEMASINFORMACION.CLAVESI AND (SISTEMASINFORMACION.ELIMINADO!=1 OR SISTEMASINFORMACION.ELIMINADO IS NULL) "+
			where +
			"ORDER BY CUANDO";

			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql);
		}
		catch (SQLException e)
		{
			SIALogger.println(1,e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}

		return beanDatos;

	}

	public BeanDatos getTraza(String idTraza) throws SQLException
	{
		SiaBD con = null;
		BeanDatos beanDatos = null;
		String sql = "";

		try
		{
			compruebaParametro(idTraza);

	        sql  = "SELECT POSICION, QUE, TO_CHAR(CUANDO,'dd/mm/yyyy hh24:mi:ss') AS CUANDO, RESULTADO, SI, SISTEMASINFORMACION.NOMBRE AS NOMBRESI FROM TRAZAS, SISTEMASINFORMACION " +
			"WHERE TRAZAS.SI=SISTEMASINFORMACION.CLAVESI AND (SISTEMASINFORMACION.ELIMINADO!=1 OR SISTEMASINFORMACION.ELIMINADO IS NULL) AND POSICION=?";

			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql, new Object[]
				{idTraza});

		}
		catch (SQLException e)
		{
			SIALogger.println(1,e);
			throw e;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}

		return beanDatos;
	}

	/**
	 * Metodo que, si hay clave de cifrado, codifica el campo en Base64 y le pone "{}"
	 * para saber que esta codificado
	 * @param campo El dato a codificar
	 * @return El dato codificado, o el original si no hay clave
	 */
	private byte[] cifrarCampo(byte[] campo)
	    throws SIAException
	{
		byte[] resultado = campo;
		if (claCif != null && claCif.length()>=24)
		{
			String tmp = SIAUtils.codificarBase64String(campo);
			tmp = "{" + tmp + "}";
			resultado = tmp.getBytes();
		}
		return resultado;
	}

	/**
	 * Metodo que, si hay clave de cifrado y el campo va entre "{}", lo decodifica de Base64
	 * @param campo El dato a decodificar
	 * @return El dato decodificado, o el original en otro caso
	 */
	private byte[] descifrarCampo(byte[] campo)
	    throws SIAException
	{
		if (claCif != null && claCif.length()>=24 && campo != null &&
		    campo.length>0 && campo[0] == "{".getBytes()[0] && campo[campo.length-1] == "}".getBytes()[0])
		{
			String tmp = new String(campo);
			tmp = tmp.substring(1, tmp.length()-1);
			return SIAUtils.decodificarBase64(tmp);

		}
		return campo;
	}

	/**
	 * Constantes de configuracion leidas de la tabla CONSTANTES
	 */
	protected static Properties constantesBD;
	
	private void iniConstantesBD()
	{
		SiaBD con = null;
		BeanDatos constantes = null;
		String id, valor;
		try
		{
			String sql = "SELECT ID, VALOR FROM CONSTANTES";

			con = PoolConexiones.getConexion();

			constantes = con.consultaSql(sql);

			constantesBD =new Properties();
			if (constantes!=null)
			{
				int tope = constantes.getNumeroFilas();
				for (int i=0; i<tope; i++)
				{
					id = constantes.getValor("ID", i);
					valor = constantes.getValor("VALOR", i);
					if (valor!=null)
					{
					    try
					    {
					        valor = new String(descifrarCampo(valor.getBytes()));
					    }
					    catch (SIAException e1)
					    {
					    	throw new SQLException("Problema al descifrar datos.");
					    }
						constantesBD.setProperty(id, valor);
					}
				}
			}
		}
		catch (Exception e)
		{
			SIALogger.println(1,e);
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}

		String ruta = constantesBD.getProperty("RUTAP12SERVICIOS");
		SIALogger.println(3,"RUTAP12SERVICIOS: "+ruta);
	}

   

    public String getRutaP12Ini()
    {
        String ruta = constantesBD.getProperty("RUTAP12SERVICIOS");
		if (ruta!=null && ruta.length()>0)
		{
			return ruta;
		}
		else
			return JAXRPC_Proxy_Servlet.rutaP12Ini;
    }

    public String getGestionXAdES()
    {
        String ruta = constantesBD.getProperty("GESTION.XADES");
		if (ruta!=null && ruta.length()>0)
			return ruta;
		else
			return "";
    }

    public int getDiasCompletar()
    {
         String diasStr = constantesBD.getProperty("DIASCOMPLETAR");
		 int dias = 0;

		 if (diasStr!=null && diasStr.length()>0)
		 {

			 try
			 {
				 dias = (new Integer(diasStr)).intValue();
			 }
			 catch (Exception e)
			 {
				 dias = 0;
			 }
		 }

		 return dias;
    }

    public boolean getCrearEPES()
    {
		 String crear = constantesBD.getProperty("GENERAR.EPES");
		 if (crear!=null && crear.length()>0)
			 return crear.equalsIgnoreCase("SI")?true:false;
		 else
			 return false;
    }

    public boolean getCacheSignVal()
    {
		 String crear = constantesBD.getProperty("CACHE.SIGNVAL");
		 if (crear!=null && crear.length()>0)
			 return crear.equalsIgnoreCase("SI")?true:false;
		 else
			 return false;
    }

    public boolean getCachearValidacion(byte[] doc)
    {
		// Comprobamos si hay que cachear
		String crear = constantesBD.getProperty("CACHE.SIGNVAL");
		boolean cachear = false;
		if (crear!=null && crear.length()>0)
			cachear = crear.equalsIgnoreCase("SI")?true:false;

		if (cachear)
		{
			// Comprobamos qu\u00e9 firmas tiene
			Document docSigned = null;
			try
			{
				docSigned = SIAXMLUtils.byteArrayToDocument(doc, false);
				ArrayList nodosSignature = SIAXMLUtils.getSignatureNodesByDeepOrder(docSigned);

				// Si no tiene firmas, no se cachea
				if (nodosSignature.size()<=0)
					return false;

				// Solo se cachea si todas las firmas son de tipo 7
				int tipo = 0;
				for (int i=0;i<nodosSignature.size();i++)
				{
					tipo = SIAXadesUtils.getSignatureType((Element)nodosSignature.get(i));
					if (tipo!=7)
						return false;
				}

				if (tipo==7)
					return true;
				else
					return false;
			}
			catch (Exception e)
			{
				// Documento no analizable: no se cachea
			}
		}
		return false;
    }

    public static Properties getConstantesBD()
    {
        return constantesBD;
    }


	public boolean usuarioValido (String usuario,String contrasenya)
	{
		SiaBD con = null;
		boolean salida = false;
		try
		{
			if (!parametroSQLCorrecto(usuario))
				return false;
					
			if (!parametroSQLCorrecto(contrasenya))
				return false;
					
			con = PoolConexiones.getConexion();	
			salida = con.ejecutar("SELECT * FROM Usuarios WHERE Usuario = '" +usuario+ "' AND Contrasenya = '" +contrasenya+ "'" );
		}
		catch (SQLException e)
		{
			SIALogger.println(1,e);
			return salida;
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
		return salida;

	}



}
