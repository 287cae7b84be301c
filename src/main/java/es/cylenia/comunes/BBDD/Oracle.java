package es.cylenia.comunes.BBDD;

import es.cylenia.core.utils.SIALogger;
import java.security.Security;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Pattern;
import org.safehaus.uuid.UUIDGenerator;
import es.cylenia.comunes.EstadoFirma;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import es.mellelin.tarea.CompletarUno;
import es.cylenia.comunes.DocACompletar;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import es.cylenia.comunes.Comprimir;
import es.cylenia.comunes.ENIUtil;
import es.cylenia.comunes.P7XML;
import es.cylenia.comunes.ResAmpliarXPC;
import es.cylenia.comunes.ResValXPC;
import es.cylenia.comunes.TratamientoFirmas;
import es.cylenia.core.comunes.SignXML;
import es.cylenia.servicio.CompiladoWS.Comprimido;
import es.cylenia.servicio.CompiladoWS.Documento;
import es.cylenia.servicio.CompiladoWS.Firmante;
import es.cylenia.servicio.CompiladoWS.ValidarPort_Impl;
import ip3.sgife.eni.core.EniDocumento;
import ip3.sgife.utils.ExtractDocumentUtils;
import java.io.IOException;
import java.sql.Blob;
import java.util.HashMap;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import es.cylenia.comunes.ElResultadoValidacion;
import java.sql.Timestamp;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.servicio.CompiladoWS.DocumentoNewEstFirmas;
import java.rmi.RemoteException;
import java.util.Hashtable;
import es.cylenia.servicio.CompiladoWS.DatosUUID;
import es.cylenia.servicio.CompiladoWS.DocumentoDatosApp;
import es.cylenia.servicio.CompiladoWS.DocumentoNew2;
import ip3.sgife.utils.ENIDetector;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import es.cylenia.servicio.impl.JAXRPC_Proxy_Servlet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import es.cylenia.comunes.XMLIniServicios;
import es.cylenia.comunes.tokenCL.ValTokenCL;
import es.cylenia.servicio.CompiladoWS.RespuestaConsultarAccesoVisorPDF;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import es.cylenia.servicio.CompiladoWS.InfoDocConversion;
import java.util.Vector;
import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.comunes.UtilXAdES;
import es.cylenia.core.comunes.OrdenTSA;
import java.util.StringTokenizer;
import oracle.sql.BLOB;
import es.cylenia.PasarelaMap.integracion.InformacionValidacionCertificado;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Oracle {

	/**
	 * Key/value pairs copied from the CONSTANTES table. The field is null until the first Oracle
	 * instance is constructed; every later instance reuses the same copy. All configuration
	 * getters further down (getGestionXAdES, getDiasCompletar, getInterfazFirma, isTSExternoActivo
	 * and others) read from it, so a change to CONSTANTES only takes effect after the class is
	 * loaded again.
	 */
	protected static Properties constantesBD = null;

	/**
	 * Held as Object and cast to UUIDGenerator in insertarDocumento, which draws a random-based
	 * UUID from it for every new AlmacenDocs row. It is obtained once in the static initializer.
	 */
	protected static Object uidgenerator = null;

	/**
	 * Puerto del servicio de red
	 */
	private static final String puerto = "puerto";


	/**
	 * Dirección IP donde se encuentra el servicio de red
	 */
	private static final String iP = "ip";

	/**
	 * Section names of the mail server entries in the CA ini file. envioMail and gestionSello pass
	 * the same text as literals to SIAUtils.getIniValue.
	 */
	private static final String ipSmtp = "IP SMTP";
	private static final String puertoSmtp = "PUERTO SMTP";


	/**
	 * Patron que se ejecuta para comprobar posibles ataques
	 */
	private static Pattern patronSeguridad = null;

	/**
	 * Lazily cached answer of isTSExternoActivo. It stays null until the first call and then keeps
	 * that answer for the life of the class, so changing SELLOEXT.ACTIVAR needs a restart to take
	 * effect.
	 */
	private static Boolean tsExternoActivo = null;

	/**
	 * Key tested by cifrarCampo and descifrarCampo. Fields are wrapped in braces and Base64 only
	 * when it holds at least 24 characters; it starts as null and is transient, so it is not
	 * serialized with the object.
	 */
	private transient String claCif = null;

	static {
		// Runs once when the class loads, before any instance exists. It compiles the screening
		// pattern, obtains the UUID generator and then resets shared database state on a pooled
		// connection.
		SIALogger.println(1,"Se inicia la clase ORACLE_STATIC");
		// parametroSQLCorrecto applies this with lookingAt. A value is refused when it contains a
		// quote, double dash, semicolon, angle bracket, equals sign or the word NULL, followed
		// somewhere later by one of the listed lowercase statement keywords or a comment
		// delimiter. For example "x'; drop t" matches. "O'Brien" on its own does not, because no
		// keyword follows the quote.
		patronSeguridad = Pattern.compile("(.*)(\"|'|--|;|<|>|=|==|NULL)+(.*)(select|insert|create|drop|delete|/\\*|\\*/)");
		uidgenerator = UUIDGenerator.getInstance();
		SiaBD con = null;
		try {
			try {
				con = PoolConexiones.getConexion();
				con.empezarTransaccion();
				// Clears every Batch flag, so a flag left at '1' by a run that stopped halfway is
				// released at startup. getBATCHSI takes a flag by moving it from '0' to '1', and
				// sueltaBATCHSI sets it back.
				con.modificacionSql("update Batch set valor='0'");
				con.finalizarTransaccion(true);
				/**
				 * Borra los registros existentes en la tabla
				 *  Clobb, esta tabla no tiene otro fin mas que guardar temporalmente campos clob ya
				 * que la tabla temporal no permite los campos Clob.
				 */
				con.empezarTransaccion();
				// This runs in its own transaction, separate from the Batch reset above. If the
				// clobb delete fails, the committed flag reset stays in place.
				con.modificacionSql("delete from clobb");
				con.finalizarTransaccion(true);
			} catch (SQLException e) {
				// On failure the open transaction is rolled back, and the connection is handed
				// back both in this inner finally and in the outer finally.
				e.printStackTrace();
				SIALogger.println(1,"Problema al inicializar la clase ORACLE_STATIC 1");
				try {
					if (con != null) {
						con.finalizarTransaccion(false);
					}

				} catch (SQLException ignore) {
					SIALogger.println(1,"Problema al inicializar la clase ORACLE_STATIC 2");
				} finally {
					PoolConexiones.releaseConnection(con);
				}
			} finally {
				PoolConexiones.releaseConnection(con);
			}
		} catch (Exception e) {
			// Any other failure, such as a pool that cannot supply a connection, is only logged.
			// Class loading still succeeds, so the class remains usable once the database becomes
			// reachable.
			SIALogger.println(1,"Compruebe que el fichero de configuraci\u00f3n de BBDD es correcto.");
			SIALogger.println(1, e);
		}
	}


	/**
	 * The CONSTANTES table is loaded once per class load, on the first construction; later
	 * instances see the static copy already filled.
	 */
	public Oracle() {
		if (constantesBD == null)
			iniConstantesBD();

		// Los proveedores Luna solo se conservan con la interfaz de firma 6
		if (getInterfazFirma() != 6) {
			// Removing a security provider affects the whole JVM, not just this instance. It is
			// repeated on every construction whenever INTERFAZ.FIRMA is not 6, including when the
			// value is unreadable and getInterfazFirma returns -1.
			Security.removeProvider("LunaJCAProvider");
			Security.removeProvider("LunaJCEProvider");
		}

	}



           
      //Formación del mail HTML de notificación del proceso batch y envío mediante el procedimiento html_email
      private String envioMail(String nombresi,ArrayList firmasInvalidas,ArrayList firmasInvalidadas,ArrayList firmasValidadas,Date inicio,String sisInfo,String CAIni)
      {
        // Nothing ever assigns res, so null is returned in every case. Callers rely only on the
        // side effect of sending the mail.
        String res=null;
        SiaBD con = null;
        StringBuffer documento=new StringBuffer();
        try
        {
        	// The mail server address and port come from the CA ini file named by CAIni. The
        	// defaults noIp and noPuerto mark a missing entry, and SIAException 910 is then raised
        	// before any database work. The catch below swallows it.
        	String ipp=SIAUtils.getIniValue(CAIni, "IP SMTP", "ip", "noIp"); 
        	String puertoo=SIAUtils.getIniValue(CAIni, "PUERTO SMTP", "puerto", "noPuerto");
        	if (ipp.equals("noIp")||puertoo.equals("noPuerto"))
        		throw new SIAException("910");
            String ministerio= "MINISTERIO DE ECONOMÍA Y HACIENDA<br>SECRETARÍA GENERAL DE PRESUPUESTOS Y GASTOS<br>E INTERVENCIÓN GENERAL DE LA ADMINISTRACIÓN DEL ESTADO";
            String notificacion="NOTIFICACIÓN DE PROCESAMIENTO BATCH FIRMAS ALMACENADAS";
            Date now= new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // Sentence giving the run start time, the finish time (taken now), the information
            // system and the ENTORNO constant. Both times are formatted as day/month/year
            // hour:minute:second, e.g. 05/03/2021 14:07:09.
            String fecha="Le comunicamos que el proceso lanzado a las "+formatter.format(inicio)+" ha terminado de procesarse a las "+formatter.format(now)+
            " sobre las firmas del Sistema de Información <b>"+sisInfo+"</b> sobre el entorno <b>"+getConstantesBD().getProperty("ENTORNO")+"</b>";
        	// The whole report is assembled as one HTML string in memory. It is later copied into
        	// a CLOB locator, which is what the html_email call receives as its body argument.
        	documento.append("<html><head><meta http-equiv='content-type' content='text/html; charset=windows-1250'><meta name='generator' content='PSPad editor, www.pspad.com'>\r\n");
              documento.append("</head><br><body><div lang='ES' link='blue' vlink='purple'><div><p><font size='2' color='navy' face='Arial'><span style='font-size:10.0pt;font-family:Arial;color:navy'></span>\r\n") ;
		      documento.append("</font></p><p><font size='2' color='navy' face='Arial'><span style='font-size:10.0pt;font-family:Arial;color:navy'></span>\r\n") ;
		      documento.append("</font></p><p><font size='3' face='Times New Roman'><span style='font-size:12.0pt'></span></font></p><p><b><font size='2' color='navy' face='Arial'>\r\n") ;
		      documento.append("<span style='font-size:10.0pt;font-family:Arial;color:navy;font-weight:bold'>"+ministerio+"</span>\r\n");
		      documento.append("</font></b></p><div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>\r\n") ;
		      documento.append("<hr size='2' width='100%' noshade color='navy' align='center'></span></font></div><div align='center' style='text-align:center'>\r\n") ;
		      documento.append("<font size='3' face='Times New Roman'><span style='font-size:12.0pt'><hr size='1' width='100%' noshade color='#c00000' align='center'></span>\r\n") ;
		      documento.append("</font></div><p><b><font size='2' color='#c00000' face='Arial'><span style='font-size:10.0pt;font-family:Arial;color:#C00000;font-weight:bold'>"+notificacion+"</span>\r\n") ;
		      documento.append("</font></b></p><div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>\r\n") ;
		      documento.append("<hr size='1' width='100%' noshade color='#c00000' align='center'></span></font></div><p><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'>"+fecha+"</span>\r\n") ;
		      documento.append("</font></p><div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>\r\n") ;
		      documento.append("<hr size='2' width='100%' align='center'></span></font></div>\r\n") ;
		      documento.append("<div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'><hr size='2' width='100%' align='center'></span></font></div>\r\n");
		      documento.append("<p><b><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>INFORME DE DOCUMENTOS NO COMPLETADOS</span></font></b></p>\r\n");
		      documento.append("</span></font></b></p><div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>\r\n") ;
		      documento.append("<hr size='2' width='100%' align='center'></span></font></div>") ;
			
			//Firmas inválidadas
			documento.append("<ul type='disc'><font size='2' face='Arial'>");
			documento.append("<table  border=1>\r\n");
			// Only firmasInvalidadas is tabulated here; the other two lists passed in do not
			// appear in the body. A null or empty list produces a single row saying that every
			// processed document was completed.
			if (firmasInvalidadas!=null&&firmasInvalidadas.size()>0)
			{
				documento.append("<tr><td width='20%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>IDENTIFICADOR</b></td>");
				documento.append("<td width='25%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>FECHA</span></b></td>");
				documento.append("<td width='20%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>TIPO DE VALIDACIONES</span></b></td>");
				documento.append("<td width='20%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>COMPROBACIONES</span></b></td></tr>\r\n");
			    // One table row per EstadoFirma: identifier, entry date, state text and reason.
			    // The reason is itself an HTML table of numbered checks, built by the completion
			    // loops, so it nests inside this cell.
			    for (int i=0;i<firmasInvalidadas.size();i++)
				{
					EstadoFirma estado=(EstadoFirma)firmasInvalidadas.get(i);
					documento.append("<tr><td width='20%'><span style='font-size:10.0pt;font-family:Arial'>"+estado.getId()+"</b></td>");
					documento.append("<td width='25%'><span style='font-size:10.0pt;font-family:Arial'>"+estado.getFecha()+"</span></td>");
					documento.append("<td width='20%'><span style='font-size:10.0pt;font-family:Arial'>"+estado.getEstado()+"</span></td>");
					documento.append("<td width='35%'><span style='font-size:10.0pt;font-family:Arial'>"+estado.getMotivo()+"</span></td></tr>\r\n");
				}
			}
			else
			 {
				documento.append("<tr><td width='50%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>Todos los documento procesados han sido completados</b></td></tr>\r\n");
			 }
			documento.append("</table></font></ul>\r\n");
		      // The rest of the body is a fixed legend. It explains the state texts and the OK/KAO
		      // check labels that the completion methods write into mensaje and motivo, so it must
		      // be kept in step with those texts.
		      documento.append("<p><b><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>TIPOS DE VALIDACIÓN</span></font></b></p><br>") ;
		      documento.append("<div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>  <hr size='2' width='100%' align='center'></span></font></div>") ;
              documento.append("<ul type='disc'>");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Documento:</b> Documento</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES No Integra:</b> Falsa Firma XADES(Problema)</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 No Integra:</b>\u00a0Falsa Firma PKCS7(Problema)</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown No Integra:</b>\u00a0Falsa Firma no procesable(Problema)</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra:</b> Firma XADES </span></font></li>");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra:</b>\u00a0Firma PKCS7 </span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown Integra:</b>\u00a0Firma No procesable </span></font></li>\r\n ");
              
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra Confiable:</b>\u00a0Firma XADES Confiable</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra Confiable:</b>\u00a0Firma PKCS7 Confiable</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknowm Integra Confiable:</b>\u00a0Firma no procesable Confiable</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra No Confiable:</b> Firma XADES No Confiable</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra No Confiable:</b>\u00a0Firma PKCS7 No Confiable</span></font></li>\r\n ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown Integra No Confiable:</b>\u00a0Firma no procesable No Confiable</span></font></li> ");

              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Documento Completo:</b> Documento Completo</span></font></li><br> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES No Integra Completa:</b> Falsa Firma XADES(Problema)</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 No Integra Completa:</b>\u00a0Falsa Firma PKCS7(Problema)</span></font></li>\r\n ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown No Integra Completa:</b>\u00a0Falsa Firma no procesable(Problema)</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra Completa:</b> Operación Firma XADES Completa</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra Completa:</b>\u00a0Operación" +
              		"Firma PKCS7 Completa</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown Integra Completa:</b>\u00a0Operación Firma no procesable Completa</span></font></li>\r\n ");
              
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra Confiable Completa:</b>\u00a0Operación Firma XADES Confiable Completa</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra Confiable Completa:</b>\u00a0Operación Firma PKCS7 Confiable Completa</span></font></li>");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown Integra Confiable Completa:</b>\u00a0Operación Firma no procesable Confiable Completa</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra No Confiable Completa:</b> Operación Firma XADES No Confiable Completa</span></font></li>\r\n ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra No Confiable Completa:</b>\u00a0Operación Firma PKCS7 No Confiable Completa</span></font></li>< ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown Integra No Confiable Completa:</b>\u00a0Operación Firma no procesable No Confiable Completa</span></font></li> ");

              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Documento Incompleto:</b> Documento Incompleto</span></font></li>\r\n ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES No Integra No Completa:</b> Falsa Firma XADES(Problema)</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 No Integra No Completa:</b>\u00a0Falsa Firma PKCS7(Problema)</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown No Integra No Completa:</b>\u00a0Falsa Firma no procesable(Problema)</span></font></li>\r\n ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra No Completa:</b> Operación Firma XADES Incompleta</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra No Completa:</b>\u00a0Operación Firma PKCS7 Incompleta</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown Integra No Completa:</b>\u00a0Operación Firma no procesable Incompleta</span></font></li>\r\n ");
              
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra Confiable No Completa:</b>\u00a0Operación Firma XADES Confiable Incompleta</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra Confiable No Completa:</b>\u00a0Operación Firma PKCS7 Confiable Incompleta</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown Integra Confiable No Completa:</b>\u00a0Operación Firma no procesable Confiable Incompleta</span></font></li>\r\n ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma XADES Integra No Confiable No Completa:</b> Operación Firma XADES No Confiable Incompleta</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma PKCS7 Integra No Confiable No Completa:</b>\u00a0Operación Firma PKCS7 No Confiable Incompleta</span></font></li> ");
              documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Firma Unknown Integra No Confiable No Completa:</b>\u00a0Operación Firma no procesable No Confiable Incompleta</span></font></li>\r\n ");
              
		      documento.append("</ul>");
		      documento.append("<p><b><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>DETALLES DE VALIDACIÓN</span></font></b></p>");
		      documento.append("<div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>  <hr size='2' width='100%' align='center'></span></font></div>\r\n") ;
		      documento.append("<ul type='disc'>");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Integridad OK:</b> Supera prueba de integridad la firma.</span></font></li> ");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Integridad KAO:</b> No Supera prueba de integridad la firma.</span></font></li>\r\n ");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Confianza OK:</b>\u00a0Supera prueba de confianza la firma.</span></font></li> ");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Confianza KAO:</b> Supera prueba de confianza la firma. </span></font></li>\r\n ");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Ampliación XAdES OK:</b>\u00a0Amplia el formato de XAdES correctamente.</span></font></li> ");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Ampliación XAdES KAO:</b>\u00a0Error al amplia el formato de XAdES correctamente.</span></font></li> ");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Almacenamiento OK:</b>Almacenamiento correcto de la información</span></font></li>\r\n ");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Completo OK:</b>Operación completada con éxito</span></font></li> ");
		      documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Completo KAO:</b>Operación no completada</span></font></li>\r\n ");
		      documento.append("</ul>");
		      documento.append("</body></html>\r\n");
		      
		      // The connection is taken only after the body is built, so the pooled connection is
		      // held just for the database steps and the procedure calls.
		      con = PoolConexiones.getConexion();
		  	  con.empezarTransaccion();
		      // Positional argument list for html_email, in this order: first slot (the recipient
		      // that the extra-contact loop replaces), the CONTACTO constant, two copies of the
		      // report title, then the CLOB body, the SMTP address and the port.
		      ArrayList lt=new ArrayList();
		      // The system's own contact goes into the first slot. When the lookup gives null or
		      // an empty string, the CONTACTO constant is used instead, so the slot is always
		      // filled from some configured value.
		      String contacto=getContactoSistemaInformacion(nombresi);
		      if (contacto!=null&&!contacto.equals(""))
		    	  lt.add(contacto);
		      else 
		    	  lt.add(getConstantesBD().getProperty("CONTACTO"));
		      lt.add(getConstantesBD().getProperty("CONTACTO"));
		      lt.add("REPORTE BATCH VALIDACIÓN SGIFE");
		      lt.add("REPORTE BATCH VALIDACIÓN SGIFE");
		      // clobb is scratch storage. An empty CLOB row is inserted, then a row is reselected
		      // FOR UPDATE to get a writable locator. rownum=1 finds the row just inserted because
		      // the table is emptied at class load and every run rolls its own row back.
		      String bloqueaFila="select documento from clobb where rownum=1 for update";
		      String SQL="INSERT INTO clobb (Documento) VALUES (empty_clob())";
		      BeanDatos beanDatos = new BeanDatos();
		      int insertados= con.modificacionSql(SQL);
		      if (insertados>0)
		      {
			      beanDatos=con.consultaSql(bloqueaFila, new String[]{});
			      Clob clob= beanDatos.getValorCLOB("DOCUMENTO", 0);
			      // The stream is positioned on the empty CLOB and the body is copied in 1024-byte
			      // chunks. For example, a 2500-byte report is written as 1024, 1024 and 452
			      // bytes, and read returns -1 on the next call, which ends the loop.
			      OutputStream out= clob.setAsciiStream(0);
			      ByteArrayInputStream in= new ByteArrayInputStream(documento.toString().getBytes());
			      byte[] cadena = new byte[1024];
			      for(;;) 
			      {
			    	  int leidos=in.read(cadena,0,1024);
			    	  if (leidos==-1) break;
			    	  out.write(cadena, 0, leidos);
			      }
			      in.close();
			      out.close();
			      lt.add(clob);
			      lt.add(ipp);
			      lt.add(puertoo);

			      // First send, to whoever is in slot 0: the system contact or the CONTACTO
			      // fallback.
			      con.ejecutarProcedimiento(null,"html_email", lt, lt.size());
			      // Each row of Contactos linked to the system triggers another html_email call
			      // with the same body, after slot 0 is replaced with that row's address. A system
			      // with two extra contacts therefore gets three calls in total.
			      BeanDatos bean=this.getContactosSistemaInformacion(nombresi);
			    		      if (bean!=null)
			    		      {
			    		    	  // Reenvío del mismo informe a cada contacto adicional, sustituyendo el destinatario
			    		    	  for (int i=0;i<bean.getNumeroFilas();i++)
			    		      	{
			    		    		  lt.remove(0);
			    		      		  lt.add(0,bean.getValor("CONTACTO", i));
					    		      con.ejecutarProcedimiento(null,"html_email", lt, lt.size());
			    		      	
			    		      	}
			    		      }
			      
			      // The transaction is rolled back rather than committed after sending. This
			      // undoes the scratch clobb row, so the table stays empty and the next run's
			      // rownum=1 lock again finds its own freshly inserted row.
			      con.finalizarTransaccion(false);
			      
		      }
      	}
      	catch (Exception j)
      	{
      		// Every failure, including a missing SMTP entry or a procedure error, ends up here. It
      		// is rolled back and swallowed, so the caller is never told that the mail failed.
      		try
        	{
      			
      		 if (con!=null)
      			con.finalizarTransaccion(false);
      		}
      		catch (SQLException t)
        	{
      			// se ignora el error al cerrar la transacción
        	}
      	}
      	finally
      	{
      		PoolConexiones.releaseConnection(con);
      	}
        
        return res;
      }
      


	
	private void envioMailSellado(X509Certificate cert,String nombresi,String aPP,String ip,String puerto1){

		SiaBD con=null;
		StringBuffer documento = new StringBuffer();
		
		try{
		
			String ministerio = "MINISTERIO DE ECONOM\u00cdA YHACIENDA<br>SECRETAR\u00cdA GENERAL DE PRESUPUESTOS Y GASTOS<br>E INTERVENCI\u00d3N GENERAL DE LA ADMINISTRACI\u00d3N DEL ESTADO";
			String notificacion="NOTIFICACI\u00d3N DE CADUCIDAD DE CERTIFICADO DE ARCHIVADO";
			
			// Milliseconds from now until the certificate's notAfter date. The value is negative
			// once the certificate has expired.
			long diferencia=cert.getNotAfter().getTime()-System.currentTimeMillis();

			// Meses de 31 dias
			long meses=diferencia/2678400000L;
			// 2678400000 ms is 31 days, so the remaining time is split into whole 31-day months
			// plus leftover days. For example, 100 days left is 8,640,000,000 ms, which gives 3
			// months (93 days) and 7 days. A negative difference yields negative counts.
			long dias=(diferencia%2678400000L)/(long)(1000*60*60*24);
			
			// An empty nombresi or aPP selects the generic wording. batchEstadoRevocacionSello
			// passes empty strings when it checks the default sealing certificate.
			String fecha = "El certificado de archivado"+(nombresi.equals("")?" por defecto":" para el Sistema de Informaci\u00f3n "+nombresi)+(aPP.equals("")?" ":" y la Aplicaci\u00f3n "+aPP)+" tiene un periodo de validez menor de 6 meses.Pongase en contacto con el administrador del sistema";

			String SQL;

		      documento.append("<html><head><meta http-equiv='content-type' content='text/html; charset=windows-1250'><meta name='generator' content='PSPad editor, www.pspad.com'>");
			  documento.append("</head><body><div lang='ES' link='blue' vlink='purple'><div><p><font size='2' color='navy' face='Arial'><span style='font-size:10.0pt;font-family:Arial;color:navy'></span>");		      
			  documento.append("</font></p><p><font size='2' color='navy' face='Arial'><span style='font-size:10.0pt;font-family:Arial;color:navy'></span>\r\n");	
			  documento.append("</font></p><p><font size='3' face='Times New Roman'><span style='font-size:12.0pt'></span></font></p><p><b><font size='2' color='navy' face='Arial'>"); 	  
		      documento.append("<span style='font-size:10.0pt;font-family:Arial;color:navy;font-weight:bold'>"+ministerio+"</span>");
		      documento.append("</font></b></p><div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>\r\n");
		      documento.append("<hr size='2' width='100%' noshade color='navy' align='center'></span></font></div><div align='center' style='text-align:center'>");
		      documento.append("<font size='3' face='Times New Roman'><span style='font-size:12.0pt'><hr size='1' width='100%' noshade color='#c00000' align='center'></span>");	      
		      documento.append("</font></div><p><b><font size='2' color='#c00000' face='Arial'><span style='font-size:10.0pt;font-family:Arial;color:#C00000;font-weight:bold'>\r\n");
		      documento.append(notificacion+"</span>");			      
			  documento.append("</font></b></p><div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>");
			  documento.append("<hr size='1' width='100%' noshade color='#c00000' align='center'></span></font></div><p><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'>\r\n");			  
			  documento.append(fecha+"</span>");
			  documento.append("<div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>  <hr size='2' width='100%' align='center'></span></font></div>");
			  documento.append("<p><b><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>INFORME DE CERTIFICADO");
			  documento.append("</span></font></b></p><div align='center' style='text-align:center'><font size='3' face='Times New Roman'><span style='font-size:12.0pt'>\r\n");
			  documento.append("<hr size='2' width='100%' align='center'></span></font></div>");
			  documento.append("<ul type='disc'>");
			  // The certificate report lists subject DN, issuer DN, validity start and end, and
			  // the remaining months and days computed above.
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>DN:</b>\r\n"+cert.getSubjectDN().getName()+"</span></font></li> ");
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>IssuerDN:</b>"+cert.getIssuerDN().getName()+"</span></font></li> ");
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Desde:</b>"+cert.getNotBefore().toString()+"</span></font></li> ");
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Hasta:</b>\r\n"+cert.getNotAfter().toString()+"</span></font></li> ");
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Faltan:</b>"+meses+" meses "+dias+" dias</span></font></li>\r\n ");				  
			  documento.append("</ul>");
			  documento.append("</table></font></ul><body><html>");

			  // The recipient list is built the same way as in envioMail, but there is no loop
			  // over Contactos. Only the system contact, or the CONTACTO constant, receives this
			  // expiry notice.
			  ArrayList lt = new ArrayList(); 
			  String contacto = getContactoSistemaInformacion(nombresi);
			  if (contacto!=null && !contacto.equals(""))
				  lt.add(contacto);
			  else
				  lt.add(getConstantesBD().getProperty("CONTACTO"));
			  
			  lt.add(getConstantesBD().getProperty("CONTACTO"));

			  lt.add("REPORTE BATCH VALIDACI\u00d3N SGIFE");
			  lt.add("REPORTE BATCH VALIDACI\u00d3N SGIFE");

            //Campo clob...

			//bloqueamos la fila de la tabla clob

			String bloqueaFila = "select documento from clobb where rownum=1 for update";

            // The same scratch-CLOB technique as envioMail: insert empty_clob, lock a clobb row
            // FOR UPDATE, stream the HTML into its locator and pass that locator to html_email.
            SQL="INSERT INTO clobb (Documento) VALUES (empty_clob())";

            //open connection
	  
			con = PoolConexiones.getConexion();

			con.empezarTransaccion();

			BeanDatos beanDatos = new BeanDatos();

			int insertados = con.modificacionSql(SQL);

            if (insertados>0){

				beanDatos = con.consultaSql(bloqueaFila,new String[]{});

				Clob clob = beanDatos.getValorCLOB("DOCUMENTO", 0);

				OutputStream out = clob.setAsciiStream(0l);

				ByteArrayInputStream in = new ByteArrayInputStream(documento.toString().getBytes());

				byte[] cadena = new byte[1024];

				int leidos = 0;

				while ((leidos = in.read(cadena,0,cadena.length))!=-1){

					out.write(cadena,0,leidos);
				}

				in.close();

				out.close();

				lt.add(clob);
				lt.add(ip);
				lt.add(puerto1);

                con.ejecutarProcedimiento(null,"html_email",lt,lt.size());

			}

            // Rolled back even after a successful send, so the scratch clobb row never persists.
            con.finalizarTransaccion(false);

		}catch (Exception ex){
			// Errors are logged and swallowed. gestionSello carries on the same way whether or not
			// the notice went out.
			SIALogger.println(1,ex);
		}finally{
			PoolConexiones.releaseConnection(con);
		}
	}

	private String getRepositorio(String sistema){

		// A name refused by screening gives null straight away, without using a connection.
		if (!parametroSQLCorrecto(sistema)) return null;

		// Maps an information-system name to the usuario column of its repository row. Callers
		// compare the result with a repository name, so a null result means the document belongs
		// to no repository.
		String SQL="SELECT usuario from sistemainformacionrepositorio t,sistemasinformacion u where t.clavesi=u.clavesi and u.nombre=?";
		String res=null;
		SiaBD con=null;

		try{
	  		con = PoolConexiones.getConexion();
	  		BeanDatos beanDatos = con.consultaSql(SQL, new String[] {sistema});
	  		res=beanDatos.getValor(beanDatos.getColumna(0),0);
		} catch (Exception e){
			// Query failures are only logged, and null is returned.
			SIALogger.println(1,e.getMessage());
		} finally {
			PoolConexiones.releaseConnection(con);
		}
		return res;
    }  

	public long getNextTrazaPos() {
	  // Supplies the posicion value for each Trazas row written by guardarTraza.
	  String SQL="SELECT seqTraza.nextval from dual";
	  SiaBD con=null;
	  try {
	  	con = PoolConexiones.getConexion();
	  	BeanDatos beanDatos = con.consultaSql(SQL);
	    // An empty result or any failure gives 0, so a sequence problem never stops guardarTraza;
	    // those traces are then stored with position 0.
	    if (beanDatos.getNumeroFilas()<=0) return 0;
	    // The sequence value arrives as text and is parsed. Text that is not a number raises
	    // NumberFormatException, which the RuntimeException handler below turns into 0.
	    return Long.parseLong(beanDatos.getValor(beanDatos.getColumna(0),0));
	  }
	  catch (SQLException e) {
	    SIALogger.println(1,"ORACLE: getNextTrazaPos() - Exception: "+e.getMessage());
	    return 0;
	  }
	  catch (RuntimeException e) {
	    SIALogger.println(1,"ORACLE: getNextTrazaPos() - Exception: "+e.getMessage());
	    return 0;
	  }
	  finally {
		PoolConexiones.releaseConnection(con);
	  }
	}

   public String getNextDocumentID(){

	   // Next value of seqpos, returned as text. insertarDocumento uses it as the ID of a new
	   // AlmacenDocs row. Any failure is logged and null is returned.
	   String SQL="SELECT seqpos.nextval from dual";
	   String res=null;
	   SiaBD con=null;
	   try{
		   con = PoolConexiones.getConexion();
	  	   BeanDatos beanDatos = con.consultaSql("SELECT seqpos.nextval from dual");
	       res=beanDatos.getValor(beanDatos.getColumna(0),0);
		} catch (Exception e){
				SIALogger.println(1,e);
		} finally {
				PoolConexiones.releaseConnection(con);
		}
    	return res;
   }

   public boolean isCacheable(String id_ca, String subject_ca, String id_cert,String sistema){
       // Returns false for every argument, so no caller treats a certificate as cacheable through
       // this method.
       return false;
   }

    /**
     * Recupera la clave (clavesi) de un Sistema de Informacion a partir de su nombre.
     * Lanza SQLException si no se encuentra.
     */
    public String getSistemaID2(String sistema) throws SQLException {

      String SQL="SELECT clavesi from SistemasInformacion where Nombre=?";
      SiaBD con=null;
      // Screening happens before a connection is taken, so a refused name throws without touching
      // the pool.
      compruebaParametro(sistema);		
      try{
        con = PoolConexiones.getConexion();
	    BeanDatos beanDatos = con.consultaSql(SQL, new String[] {sistema});
	    if (beanDatos.getNumeroFilas()>0) {
        return beanDatos.getValor(beanDatos.getColumna(0),0);        
        }
        }catch (RuntimeException e) {
        // Runtime failures are logged and fall through to the final throw. A missing row and any
        // runtime error therefore both reach the caller as a SQLException with no message, which
        // guardarTraza turns into system key '0'.
        SIALogger.println(1,e);        
      }finally{
        PoolConexiones.releaseConnection(con);
      }
      throw new SQLException();
  }

  public int getTipoContenedor(String tipocontenedor) throws SQLException {
      // Resolves a container description to its numeric TCONTENEDOR code. Every outcome other than
      // a parsed value ends in a SQLException with no message.
      String SQL="SELECT Tcontenedor from TipoContenedor where Descripcion=?";
      SiaBD con=null;
      compruebaParametro(tipocontenedor);
      try{
        con = PoolConexiones.getConexion();
	     BeanDatos beanDatos = con.consultaSql(SQL, new String[] {tipocontenedor});
      	if (beanDatos.getNumeroColumnas()>0)
      		return Integer.parseInt(beanDatos.getValor(beanDatos.getColumna(0),0));
      }
      catch (RuntimeException e){
        SIALogger.println(1,e);
      }
      finally{
        PoolConexiones.releaseConnection(con);
      }
      throw new SQLException();
  }

    /**
     * Returns a list of lists. Each inner list holds the DocACompletar entries of one information
     * system, in ID order, for signed documents that still have completo=0 and are not in
     * docseliminados.
     */
    public ArrayList selectFirmasIncompletas() throws SQLException{
    	
    	SiaBD con=null;
    	ArrayList resp=new ArrayList();
    	try{
    		con = PoolConexiones.getConexion();
    		con.empezarTransaccion();
    		String select="SELECT t.id, t.uuid, t.nombresi, t.numreint FROM ALMACENDOCS t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.completo=0 and t.isfirma=1 ";
    		// DIASCOMPLETAR limits the search by age. With a value of 30, only rows whose
    		// fechaentrada falls within the last 30 days are picked. A value of 0, a negative
    		// number, empty text or text that is not a number means no limit.
    		if (getDiasCompletar()>0) select+=" and t.fechaentrada > (sysdate - " +getDiasCompletar() +")";
    		// Ordering by nombresi first is what makes the grouping loop below work: all rows of
    		// one system must be contiguous.
    		select+=" order by t.nombresi,t.id";
	    	BeanDatos beanDatos = con.consultaSql(select);
	    	ArrayList grupoSI=new ArrayList();
	    	String sistemaAnt="";
	    	// Agrupa los documentos por sistema de informacion
	    	for (int i=0;i<beanDatos.getNumeroFilas();i++){
	    		// A new group starts whenever the system name differs from the previous row's. For
	    		// example, rows with systems A, A, B, C, C become the groups [A, A], [B] and [C,
	    		// C].
	    		if (i>0 && !sistemaAnt.equals(beanDatos.getValor("NOMBRESI",i))) {
	    			resp.add(grupoSI);
	    			grupoSI=new ArrayList();
	    		}
	    		grupoSI.add(new DocACompletar(beanDatos.getValor("ID",i),beanDatos.getValor("UUID",i),beanDatos.getValor("NOMBRESI",i),beanDatos.getValor("NUMREINT",i)));
	    		sistemaAnt=beanDatos.getValor("NOMBRESI",i);
	    	}
	    	// The last group is added after the loop. With no rows at all the result holds one
	    	// empty inner list, which batchCompletaFirmasIterativa skips through its size check.
	    	resp.add(grupoSI);
    	}catch (SQLException e){
    		SIALogger.println(1,"COMPLETAR --> ORACLE: selectFirmasIncompletas() - Exception:"+e.getMessage());
    		throw e;
    	}finally{
    		PoolConexiones.releaseConnection(con);
    	}
    	return resp;
    }

    /**
     * Recupero una firma incompleta por su uuid.
     */
    public DocACompletar selectFirmaIncompleta(String uuid) throws SQLException{
    	SiaBD con=null;
    	try{
    		con = PoolConexiones.getConexion();
    		con.empezarTransaccion();
    		// Unlike the batch query, completo<>1 also admits documents left in another state,
    		// such as 3, which actualizaUnaFirmaSinCorreo writes before it starts. An interrupted
    		// single run can therefore be retried by UUID.
    		String select="SELECT t.id, t.uuid, t.nombresi, t.numreint FROM ALMACENDOCS t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.completo<>1 and t.isfirma=1 and t.uuid=?";
	    	BeanDatos beanDatos = con.consultaSql(select, new String[] {uuid});
	    	String id = beanDatos.getValor("ID",0);
	    	boolean encontrado = true;
	    	// A null or blank ID means no row matched. The outcome is appended to
	    	// CompletarUno.FICHERO_LOG before the exception, so a single-document run always
	    	// leaves a line in that file.
	    	if (id==null) encontrado = false;
	    	if (encontrado && id.trim().equalsIgnoreCase("")) encontrado = false;
	    	if (!encontrado) {
	    		con.finalizarTransaccion(false);
	    		PoolConexiones.releaseConnection(con);
	    		writeToFile(CompletarUno.FICHERO_LOG, uuid + " KO: No se encontro el documento", true);
	    		throw new SQLException("No se encontro el documento con uuid " + uuid);
	    	}
	    	// Retry count, system and UUID are carried in the DocACompletar so the completion step
	    	// can increment NUMREINT from the value read here.
	    	DocACompletar docACompletar = new DocACompletar(id,beanDatos.getValor("UUID",0),beanDatos.getValor("NOMBRESI",0),beanDatos.getValor("NUMREINT",0));
	    	return docACompletar;
    	} catch (SQLException e) {
    		SIALogger.println(1,"COMPLETAR --> ORACLE: selectFirmaIncompleta() - Exception:"+e.getMessage());
    		throw e;
    	} finally {
    		PoolConexiones.releaseConnection(con);
    	}
    }

    public BeanDatos selectFirmasCompletasArchivables(String si,Calendar fechaInicio,Calendar fechaFin) throws SQLException{

    	SiaBD con=null;

    	BeanDatos beanDatos=null;
    	
    	try{
    		
    		con = PoolConexiones.getConexion();
    		
    		con.empezarTransaccion();

    		// Candidates for re-stamping: completed, signed, valid documents with archivado 3 that
    		// are not deleted. Rows are moved out of this state by
    		// archivaFirmasCompletasIterativo.
    		String select="SELECT t.ID FROM AlmacenDocs t WHERE  not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.completo=1 and t.isfirma=1 and t.archivado=3 and t.firmavalida=1";

    		ArrayList param=new ArrayList();
    		
    		// Each optional filter appends its clause and its value to param in the same order, so
    		// placeholders and values line up. For example, passing only si and fechaFin gives
    		// "and t.nombresi=? and t.fechaEntrada<?" bound to [si, fechaFin].
    		if (si!=null) {
    			select+=" and t.nombresi=?";
    			param.add(si);
	    	}

			// fechaInicio is inclusive (>=) and fechaFin exclusive (<), so consecutive windows do
			// not overlap.
			if (fechaInicio!=null) {
			select+=" and t.fechaEntrada>=?";
			param.add(fechaInicio);
			}

			if (fechaFin!=null) {
			select+=" and t.fechaEntrada<?";
			param.add(fechaFin);
			}

	    	select+=" order by t.id";
	    	
	    	Object[] p=new Object[param.size()];
	    	
	    	for (int i=0;i<p.length;i++) p[i]=param.get(i);
	    	
	    	beanDatos = con.consultaSqlConTS(select,p);
    	
    	}finally{
    		
    		// There is no catch, so SQLExceptions reach batchArchivaFirmasIterativa, which logs
    		// them. The connection is still handed back here.
    		PoolConexiones.releaseConnection(con);
    		
    	}
    	return beanDatos;
    }


  public void actualizaUnaFirmaSinCorreo(DocACompletar docACompletar, String rutaP12, String rutas)
    throws SQLException
  {
    // A null document returns at once. The final block that writes the run log is not reached, so
    // nothing is logged for it.
    if (docACompletar == null) {
      return;
    }
    SiaBD con = null;
    BeanDatos beanDatos = null;
    String idAlmacenado = null;
    Blob dbBlob = null;
    Blob dbBlobAlmacenar = null;
    
    String fecha = "";
    String nombresi = "";
    String operacionCompleta = "";
    
    boolean validarSoloIntegridad = false;
    boolean firmaValidada = false;
    boolean integra = false;
    
    int insertados = 0;
    boolean archivarDocumento = false;
    
    ArrayList<EstadoFirma> firmasInvalidas = new ArrayList();
    ArrayList<EstadoFirma> firmasInvalidadas = new ArrayList();
    ArrayList<EstadoFirma> firmasValidadas = new ArrayList();
    EstadoFirma estado = null;
    
    int contador = 0;
    String tipo = "";
    
    String motivo = "";
    String mensaje = "";
    String mensajeConfKAO = "";
    int tContenedor = -1;
    // The single document is wrapped in a list so the loop body can follow
    // actualizaFirmasIncompletasIterativo. The loop runs exactly once, and the counters in the
    // final block are per call.
    ArrayList<DocACompletar> listaDocs = new ArrayList();
    try
    {
      listaDocs.add(docACompletar);
      
      for (int i = 0; i < listaDocs.size(); i++) {
        try
        {
          DocACompletar docAct = listaDocs.get(i);
          idAlmacenado = docAct.getId();
          // Before any work, the row is set to completo 3 and NUMREINT is raised by one. The call
          // passes docACompletar, which is the same object as docAct here.
          modificarEstadoCompletarDoc(docACompletar, "3", null, true);
          SIALogger.println(3, "COMPLETAR --> Completando id: " + idAlmacenado);
          
          con = PoolConexiones.getConexion();
          
          con.empezarTransaccion();
          
          motivo = "";
          mensaje = "";
          mensajeConfKAO = "";
          // FOR UPDATE locks the AlmacenDocs row for the rest of the transaction, so no other
          // writer can change the document between reading its blob and writing the result back.
          String bloqueaFila = "SELECT documento,validado,firmavalida,isfirma,fechaentrada,nombresi,completo,archivado,doceni,tcontenedor FROM AlmacenDocs t WHERE ID = ? FOR UPDATE";
          
          beanDatos = con.consultaSql(bloqueaFila, new String[] { idAlmacenado });
          
          dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
          // A missing blob is reported as error 701 through SIAException. The SIAException handler
          // records it in firmasInvalidadas.
          if (dbBlob == null) {
            SIALogger.println(1, "COMPLETAR --> Error al actualizar el documento con ID '" + idAlmacenado + "' ya que no existe");
            con.finalizarTransaccion(false);
            throw new SIAException("701");
          }
          else
          {
            String validado = beanDatos.getValor("VALIDADO", 0);
            String firmaValida = beanDatos.getValor("FIRMAVALIDA", 0);
            String isFirma = beanDatos.getValor("ISFIRMA", 0);
            fecha = beanDatos.getValor("FECHAENTRADA", 0);
            nombresi = beanDatos.getValor("NOMBRESI", 0);
            operacionCompleta = beanDatos.getValor("COMPLETO", 0);
            String archivado = beanDatos.getValor("ARCHIVADO", 0);
            try
            {
              // TCONTENEDOR must be numeric. A parse failure rolls back, and the exception is
              // rethrown to the generic handler below.
              tContenedor = new Integer(beanDatos.getValor("TCONTENEDOR", 0)).intValue();
            } catch (Exception e) {
              con.finalizarTransaccion(false);
              throw e;
            }
            
            // Container type 4 skips validation entirely. The lock is released by rolling back,
            // marcarCompletoPADES sets completo=1 directly, no EstadoFirma is recorded and
            // contador is not increased.
            if (tContenedor == 4)
            {
              con.finalizarTransaccion(false);
              
              marcarCompletoPADES(idAlmacenado);
            }
            else
            {
              // archivado 0 or 1 tells ampliarXPC whether to extend to the archive form. Any other
              // value leaves archivarDocumento at its initial false.
              if (archivado.equals("0")) {
                archivarDocumento = false;
              }
              else if (archivado.equals("1")) {
                archivarDocumento = true;
              }
              integra = false;
              
              byte[] docParaAlmacenar = null;
              
              // validado 0 means validarXPC checks only integrity. Any other value also asks for
              // the trust check.
              if (validado.equals("0")) {
                validarSoloIntegridad = true;
              }
              else
              {
                validarSoloIntegridad = false;
              }
              
              byte[] docAlmacenar = null;
              // The whole blob is read into memory. Blob positions start at 1, and the length is
              // cast to int, so the document must fit in one array.
              docAlmacenar = dbBlob.getBytes(1L, (int)dbBlob.length());
              
              String esENI = beanDatos.getValor("DOCENI", 0);
              EniDocumento eniDoc = null;
              // ENI documents are stored wrapped in an envelope. The signature is taken out of the
              // Base64 binary value for container types 3 and 4, or out of the CDATA text
              // otherwise. eniDoc is kept so the result can be put back into the same envelope.
              if (esENI.equals("1")) {
                try {
                  eniDoc = ENIUtil.getEniDocumento(docAlmacenar);
                  if ((tContenedor == 3) || (tContenedor == 4)) {
                    docAlmacenar = SIAUtils.decodificarBase64(eniDoc.getContenido().getValorBinario().getBytes());
                  } else
                    docAlmacenar = eniDoc.getContenido().getCDATABytes();
                }
                catch (Exception e) {
                  con.finalizarTransaccion(false);
                  throw new SIAException(e.getMessage());
                }
              }
              
              // tipo only labels the report texts. It comes from the container type (3 CADES, 4
              // PADES) or, for other types, from P7XML.tipoDocumento. Unsigned documents, and
              // signatures that are neither XML nor PKCS7, keep the label Unknown.
              tipo = "Unknown";
              
              if (isFirma.equals("1")) {
                if (tContenedor == 3) {
                  tipo = "CADES";
                } else if (tContenedor == 4) {
                  tipo = "PADES";
                } else {
                  int tip = P7XML.tipoDocumento(docAlmacenar);
                  if (tip == P7XML.XML_SIGNATURE) {
                    tipo = "XADES";
                  } else if (tip == P7XML.PKCS7_XML) {
                    tipo = "PKCS7";
                  }
                }
              }
              
              // -2 marks "not XAdES". For XAdES the current level is read so the provisional text
              // can say whether the signature already reaches XL or A.
              int tipoXades = -2;
              if (tipo.equals("XADES")) {
                tipoXades = SignXML.tipodeFirma(docAlmacenar);
              }
              
              String docParaAlmacenarB64;
              if (isFirma.equals("1")) {
                if (validado.equals("0")) {
                  // Provisional texts come from the stored flags only. A firmavalida other than 0
                  // reads as intact (and trusted when validado is not 0); 0 reads as not intact
                  // (or not trusted).
                  if (!firmaValida.equals("0"))
                  {
                    if (tipo.equals("XADES")) {
                      if ((tipoXades == SIAXadesUtils.XL) || (tipoXades == SIAXadesUtils.A)) {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Ampliaci\u00f3n XAdES OK.</td></tr><tr><td>3-. Almacenamiento OK</td></tr></table>";
                      }
                      else
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Ampliaci\u00f3n XAdES KAO.</td></tr><tr><td>3-. Almacenamiento OK</td></tr></table>";
                    } else {
                      motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Almacenamiento OK</td></tr></table>";
                    }
                    mensaje = "Firma " + tipo + " Integra";
                  } else {
                    if (tipo.equals("XADES")) {
                      if ((tipoXades == SIAXadesUtils.XL) || (tipoXades == SIAXadesUtils.A)) {
                        motivo = "<table><tr><td>1-. Integridad KAO.</td></tr><tr><td>2-. Ampliaci\u00f3n XAdES OK.</td></tr><tr><td>3-. Almacenamiento OK</td></tr></table>";
                      }
                      else
                        motivo = "<table><tr><td>1-. Integridad KAO.</td></tr><tr><td>2-. Ampliaci\u00f3n XAdES KAO.</td></tr><tr><td>3-. Almacenamiento OK</td></tr></table>";
                    } else {
                      motivo = "<table><tr><td>1-. Integridad KAO.</td></tr><tr><td>2-. Almacenamiento OK</td></tr></table>";
                    }
                    mensaje = "Firma " + tipo + " No Integra";
                  }
                } else {
                  if (!firmaValida.equals("0"))
                  {
                    if (tipo.equals("XADES")) {
                      if ((tipoXades == SIAXadesUtils.XL) || (tipoXades == SIAXadesUtils.A)) {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza OK.</td></tr><tr><td>3-. Ampliaci\u00f3n XAdES OK.</td></tr><tr><td>4-. Almacenamiento OK</td></tr></table>";
                      }
                      else
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza OK.</td></tr><tr><td>3-. Ampliaci\u00f3n XAdES KAO.</td></tr><tr><td>4-. Almacenamiento OK</td></tr></table>";
                    } else {
                      motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza OK.</td></tr><tr><td>3-. Almacenamiento OK</td></tr></table>";
                    }
                    mensaje = "Firma " + tipo + " Integra Confiable";
                  } else {
                    if (tipo.equals("XADES")) {
                      if ((tipoXades == SIAXadesUtils.XL) || (tipoXades == SIAXadesUtils.A)) {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza KAO.</td></tr><tr><td>3-. Ampliaci\u00f3n XAdES OK.</td></tr><tr><td>4-. Almacenamiento OK</td></tr></table>";
                      }
                      else
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza KAO.</td></tr><tr><td>3-. Ampliaci\u00f3n XAdES KAO.</td></tr><tr><td>4-. Almacenamiento OK</td></tr></table>";
                    } else {
                      motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza KAO.</td></tr><tr><td>3-. Almacenamiento OK</td></tr></table>";
                    }
                    mensaje = "Firma " + tipo + " Integra No Confiable";
                  }
                }
              }
              
              estado = new EstadoFirma(false, fecha, nombresi, idAlmacenado, mensaje, motivo);
              firmasInvalidas.add(estado);
              // Validation runs only for signed rows whose stored flag is 0. Rows already marked
              // valid, and unsigned rows, count as validated without checking again.
              if ((firmaValida.equals("0")) && (isFirma.equals("1"))) {
                ResValXPC rv = TratamientoFirmas.validarXPC(tContenedor, docAlmacenar, validarSoloIntegridad, rutaP12, getInterfazFirma(), rutas, nombresi, getGestionXAdES());
                
                firmaValidada = rv.isValida();
                mensajeConfKAO = rv.getMensaje();
                integra = rv.isIntegra();
              } else {
                firmaValidada = true;
              }
              docParaAlmacenar = docAlmacenar;
              docParaAlmacenarB64 = null;
              
              // Extension runs only for signed, validated documents. ampliarXPC reports completion
              // 1 together with the extended bytes, both raw and in Base64; any other value comes
              // with a message that replaces motivo.
              if ((isFirma.equals("1")) && (firmaValidada)) {
                HashMap sellosExt = null;
                // External timestamp services are fetched only when the global SELLOEXT.ACTIVAR
                // switch is on and the system's selloext flag is S. Otherwise null is passed and
                // ampliarXPC gets no external services.
                if (selloExterno(nombresi)) {
                  sellosExt = obtenerServiciosTS();
                }
                ResAmpliarXPC res = TratamientoFirmas.ampliarXPC(tContenedor, docAlmacenar, archivarDocumento, getGestionXAdES(), sellosExt, rutaP12, rutas, nombresi, getInterfazFirma());
                
                operacionCompleta = res.getAmpliacionCompleta() + "";
                if (res.getAmpliacionCompleta() == 1) {
                  docParaAlmacenar = res.getDocAmpliado();
                  docParaAlmacenarB64 = res.getDocAmpliadoB64();
                } else {
                  motivo = res.getMensaje();
                }
              } else if (isFirma.equals("0")) {
                operacionCompleta = "1";
              }
              
              // Only a completed operation writes anything back. Otherwise the row is rolled back
              // untouched and the document is reported in firmasInvalidadas.
              if (operacionCompleta.equals("1")) {
                if (esENI.equals("1"))
                {
                  if (eniDoc == null)
                    throw new SIAException("El doc eni no puede ser nulo.");
                  try
                  {
                    // The result goes back into the ENI envelope. Types 3 and 4 get the Base64
                    // text from ampliarXPC; other types get the bytes decoded with the XML's own
                    // declared encoding and stored as CDATA, then serialized in that same
                    // encoding.
                    if ((tContenedor == 3) || (tContenedor == 4)) {
                      eniDoc.getContenido().setValorBinario(docParaAlmacenarB64);
                      docParaAlmacenar = ENIUtil.getXMLDocENI(eniDoc, eniDoc.getEncoding());
                    } else {
                      String encoding = ExtractDocumentUtils.getXMLEncoding(docParaAlmacenar);
                      eniDoc.getContenido().setCdata(new String(docParaAlmacenar, encoding));
                      docParaAlmacenar = ENIUtil.getXMLDocENI(eniDoc, encoding);
                    }
                  } catch (Exception e) {
                    throw new SIAException(e.getMessage());
                  }
                }
                
                // The locator from the FOR UPDATE select is reused, so the new bytes are written
                // over the existing blob in place, in 1024-byte chunks.
                dbBlobAlmacenar = dbBlob;
                

                OutputStream out = dbBlobAlmacenar.setBinaryStream(0L);
                ByteArrayInputStream in = new ByteArrayInputStream(docParaAlmacenar);
                byte[] cadena = new byte[1024];
                try
                {
                  for (;;)
                  {
                    int leidos = in.read(cadena, 0, 1024);
                    if (leidos == -1)
                      break;
                    out.write(cadena, 0, leidos);
                  }
                  in.close();
                  out.close();
                  
                  // FIRMAVALIDA becomes 1 when validation passed or was skipped as already valid.
                  // ISFIRMA is written back unchanged. COMPLETO takes the ampliarXPC result, or 1
                  // for unsigned documents.
                  String actualizaFila = "UPDATE AlmacenDocs SET Documento=?,FIRMAVALIDA=?,ISFIRMA=?,COMPLETO=? WHERE ID=?";
                  
                  insertados = con.modificacionSqlBlob(actualizaFila, dbBlobAlmacenar, new String[] { firmaValidada ? "1" : "0", isFirma, operacionCompleta }, idAlmacenado);
                  
                  // motivo and mensaje are rebuilt from the real outcome. An unsigned document
                  // keeps this default table and the empty mensaje set at the top of the loop.
                  motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza OK.</td></tr><tr><td>3-. Ampliaci\u00f3n XAdES OK.</td></tr><tr><td>4-. Almacenamiento OK</td></tr></table>";
                  
                  // Signed documents branch first on validado (integrity only, or integrity plus
                  // trust), then on the validation result, rv.isIntegra and the completion value.
                  if (isFirma.equals("1")) {
                    if (validado.equals("0")) {
                      if (firmaValidada) {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Ampliaci\u00f3n " + tipo + " OK.</td></tr><tr><td>3-. Almacenamiento OK</td></tr><tr><td>4-. Completo OK</td></tr></table>";
                        
                        mensaje = "Firma " + tipo + " Integra Completa";
                      } else if (operacionCompleta.equals("0")) {
                        motivo = "<table><tr><td>1-. Integridad KAO.</td></tr><tr><td>2-. Almacenamiento KAO</td></tr></table>";
                        
                        mensaje = "Firma " + tipo + " No Integra Incompleta(Problema)";
                      } else {
                        motivo = "<table><tr><td>1-. Integridad KAO.</td></tr><tr><td>2-. Almacenamiento OK</td></tr><tr><td>3-. Completo OK</td></tr></table>";
                        
                        mensaje = "Firma " + tipo + " No Integra Completa(Problema)";
                      }
                    } else if (firmaValidada) {
                      if (operacionCompleta.equals("0")) {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza OK.</td></tr><tr><td>3-. Ampliaci\u00f3n " + tipo + " KAO.</td></tr><tr><td>4-. Almacenamiento OK</td></tr><tr><td>5-. Completo KAO</td></tr></table>";
                        
                        mensaje = "Firma" + tipo + " Integra Confiable Incompleto";
                      } else {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza OK.</td></tr><tr><td>3-. Ampliaci\u00f3n " + tipo + " OK.</td></tr><tr><td>4-. Almacenamiento OK</td></tr><tr><td>5-. Completo OK</td></tr></table>";
                        
                        mensaje = "Firma" + tipo + " Integra Confiable Completo";
                      }
                    } else if (integra) {
                      if (operacionCompleta.equals("0")) {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza KAO<br>(" + mensajeConfKAO + ")</td></tr><tr><td>3-. Ampliaci\u00f3n " + tipo + " KAO.</td></tr><tr><td>4-. Almacenamiento KAO</td></tr><tr><td>5-. Completo KAO</td></tr></table>";
                        
                        mensaje = "Firma " + tipo + " Integra No Confiable Incompleto";
                      } else {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza KAO<br>(" + mensajeConfKAO + ")</td></tr><tr><td>3-. Ampliaci\u00f3n " + tipo + " OK.</td></tr><tr><td>4-. Almacenamiento KAO</td></tr><tr><td>5-. Completo OK</td></tr></table>";
                        
                        mensaje = "Firma " + tipo + " Integra No Confiable Completo";
                      }
                    } else if (operacionCompleta.equals("0")) {
                      motivo = "<table><tr><td>1-. Integridad KAO.</td></tr><tr><td>2-. Confianza KAO<br>(" + mensajeConfKAO + ")</td></tr><tr><td>4-. Almacenamiento KAO</td></tr><tr><td>5-. Completo KAO</td></tr></table>";
                      
                      mensaje = "Firma No Integra No Confiable Incompleto(Problema)";
                    } else {
                      motivo = "<table><tr><td>1-. Integridad KAO.</td></tr><tr><td>2-. Confianza KAO<br>(" + mensajeConfKAO + ")</td></tr><tr><td>4-. Almacenamiento OK</td></tr><tr><td>5-. Completo OK</td></tr></table>";
                      
                      mensaje = "Firma No Integra No Confiable Completo(Problema)";
                    }
                  }
                  

                  // Zero updated rows means the write did not take. The transaction is rolled back
                  // and the document is reported as not updatable in the database.
                  if (insertados < 1) {
                    estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, mensaje, "Documento con estado:" + mensaje + " no actualizable en BBDD");
                    
                    firmasInvalidadas.add(estado);
                    con.finalizarTransaccion(false);
                  } else {
                    estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, mensaje, motivo);
                    

                    firmasValidadas.add(estado);
                    // The commit happens before the cache calls, so a failure while caching can
                    // never undo the stored document.
                    con.finalizarTransaccion(true);
                    try
                    {
                      // Both validation operations run as system 2KVISIGA on the stored bytes,
                      // which makes the service compute and keep validation answers for this
                      // document. Any error is only logged and printed.
                      ValidarPort_Impl val = new ValidarPort_Impl();
                      Firmante fir = new Firmante();
                      fir.setSistema("2KVISIGA");
                      Documento documento = new Documento();
                      // Documents over 4096 bytes are sent zipped and Base64-encoded, smaller ones
                      // as plain Base64. For example, a 10 KB signature goes compressed and a 3 KB
                      // one does not.
                      if (docParaAlmacenar.length > 4096) {
                        documento.setDatosbase64(Comprimir.compresstoB64(docParaAlmacenar));
                        documento.setComprimido(Comprimido.zip);
                      } else {
                        String b64 = SIAUtils.codificarBase64String(docParaAlmacenar);
                        documento.setDatosbase64(b64);
                        documento.setComprimido(Comprimido.nada);
                      }
                      val.validarSec(documento, fir, null);
                      val.validarConEstFirmasSec(documento, fir, null);

                    }
                    catch (Exception e)
                    {
                      e.printStackTrace();
                      SIALogger.println(1, "COMPLETAR --> No se cacheo la respuestas de validacion " + e.getMessage());
                    }
                  }
                } catch (IOException e) {
                  // An IOException while streaming into the blob rolls back and records "Problema
                  // al generar BLOB" as the reason.
                  estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, mensaje, "Problema al generar BLOB");
                  

                  firmasInvalidadas.add(estado);
                  SIALogger.println(1, "COMPLETAR --> Problema al generar el blob");
                  con.finalizarTransaccion(false);
                }
                
              } else {
                estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, mensaje, motivo);
                
                firmasInvalidadas.add(estado);
                con.finalizarTransaccion(false);
              }
              // Only documents processed without an exception are counted
              contador++;
            } }
        } catch (SQLException e) {
          // Each handler rolls back and records an EstadoFirma carrying the error, so a failing
          // document never escapes the loop. SIAException keeps its description in mensaje and its
          // code as the reason.
          if (con != null)
            con.finalizarTransaccion(false);
          SIALogger.println(1, "COMPLETAR --> ERROR SQL: " + e.getMessage() + ". Documento con ID " + idAlmacenado);
          

          estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, "", e.getMessage());
          
          firmasInvalidadas.add(estado);
        } catch (SIAException e) {
          if (con != null)
            con.finalizarTransaccion(false);
          mensaje = "Error al almacenar el documento con ID " + idAlmacenado + ". Informaci\u00f3n adicional: " + e.getDescription();
          
          SIALogger.println(1, "COMPLETAR --> ERROR SGIFE: " + e.getMessage() + ". " + mensaje);
          

          estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, mensaje, e.getMessage());
          
          firmasInvalidadas.add(estado);
        } catch (Exception e) {
          if (con != null)
            con.finalizarTransaccion(false);
          mensaje = "Error al almacenar el documento con ID " + idAlmacenado + ". Informaci\u00f3n adicional: " + e.getMessage();
          
          SIALogger.println(1, "COMPLETAR --> ERROR GENERICO: " + e.getMessage() + ". " + mensaje);
          

          estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, mensaje, e.getMessage());
          
          firmasInvalidadas.add(estado);
        } finally {
          PoolConexiones.releaseConnection(con);
        }
      }
    }
    finally
    {
      // This runs whether or not the loop threw. It logs processed against total, then stores the
      // outcome on the row and in the run log.
      SIALogger.println(3, "COMPLETAR --> Procesados/Total " + nombresi + ":" + contador + "/" + listaDocs.size());
      if (firmasInvalidadas.size() > 0) {
        SIALogger.println(3, "COMPLETAR --> Firmas con problemas: " + firmasInvalidadas.size());
        // On problems, completo goes back to 0 and MSGERROR gets the first failure's state and
        // reason. The retry count raised at the start is not touched again.
        modificarEstadoCompletarDoc(docACompletar, "0", firmasInvalidadas.get(0), false);
        // One line per document is appended to the run log: the UUID followed by KO and the last
        // mensaje, or by OK.
        writeToFile(CompletarUno.FICHERO_LOG, docACompletar.getUuid() + " KO:" + mensaje, true);
      } else {
        writeToFile(CompletarUno.FICHERO_LOG, docACompletar.getUuid() + " OK", true);
      }
    }
  }

	
	public static void writeToFile(String sFile, String bToWrite, boolean fecha) 
	{
		// Appends one line to sFile and reopens the file in append mode on every call. With fecha
		// true the line starts with the current time as dd/MM/yyyy HH:mm:ss followed by " --> ".
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		BufferedOutputStream fos = null;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(sFile, true));
			if(fecha)
				fos.write((sdf.format(new Date())+" --> "+bToWrite).getBytes());
			else
				fos.write((bToWrite).getBytes());
			// A newline ends every entry, so each call produces exactly one line.
			fos.write(("\n").getBytes());
		} catch (IOException e) {
			// write errors are ignored
		}
		finally
		{
			// Write errors are ignored, and the stream is closed quietly in any case, so logging
			// never interrupts the caller.
			try {
				if( null != fos )
				{
					fos.close();
					fos = null;
				}
			} catch (Exception e) {}
		}        	
	}
	


  public void actualizaFirmasIncompletasIterativo(ArrayList listaDocs,
      String rutaP12, String rutaCAIni) throws SQLException {

    // A null or empty list returns at once, with no log line and no mail.
    if (listaDocs == null || listaDocs.size() == 0) {
      return;
    }
    SiaBD con = null;
    BeanDatos beanDatos = null;
    String idAlmacenado = null;
    Blob dbBlob = null;
    Blob dbBlobAlmacenar = null;
    String fecha = "";
    String nombresi = "";
    String operacionCompleta = "";
    boolean validarSoloIntegridad = false;
    boolean firmaValidada = false;
    boolean integra = false;
    int insertados = 0;
    boolean archivarDocumento = false;
    ArrayList firmasInvalidas = new ArrayList();
    ArrayList firmasInvalidadas = new ArrayList();
    ArrayList firmasValidadas = new ArrayList();
    EstadoFirma estado = null;
    // Start time of this run, shown in the report mail next to the finish time.
    Date inicio = new Date(System.currentTimeMillis());
    int contador = 0;
    String tipo = "";
    String motivo = "";
    String mensaje = "";
    int tContenedor = -1;

    try {
      for (int i = 0; i < listaDocs.size(); i++) {
        try {
          DocACompletar docAct = (DocACompletar) listaDocs.get(i);
          idAlmacenado = docAct.getId();

          // completarHoy throttles retries per document. A document already tried within the
          // COMPLETAR.REINTENTO window is skipped before any connection is opened, and it is not
          // counted in contador.
          if (!this.completarHoy(idAlmacenado, docAct.getSistema())) {
            SIALogger
                .println(
                    3,
                    "COMPLETAR --> El documento con ID " + idAlmacenado
                        + " ya se ha intentado completar hace poco. Esperamos.");
            continue;
          } else {
            SIALogger.println(3, "COMPLETAR --> Completando id: "
                + idAlmacenado);
          }

          con = PoolConexiones.getConexion();
          con.empezarTransaccion();
          motivo = "";
          mensaje = "";
          String mensajeConfKAO = "";

          // Obtenemos todos los datos del documento para empezar a trabajar.
          // Al obtener estos datos, aprovechamos y bloqueamos la fila hasta que
          // finalicemos el update.
          String bloqueaFila = "SELECT documento,validado,firmavalida,isfirma,fechaentrada,nombresi,completo,archivado,doceni,tcontenedor FROM AlmacenDocs t WHERE ID = ? FOR UPDATE";

          // The row lock lasts until the transaction ends in one of the branches below, or in the
          // finally block.
          beanDatos = con.consultaSql(bloqueaFila,
              new String[] { idAlmacenado });

          dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);

          if (dbBlob == null) {
            SIALogger.println(1,
                "COMPLETAR --> Error al actualizar el documento con ID '"
                    + idAlmacenado + "' ya que no existe");
            con.finalizarTransaccion(false);
            throw new SIAException("701");
          }

          String validado = beanDatos.getValor("VALIDADO", 0);
          String firmaValida = beanDatos.getValor("FIRMAVALIDA", 0);
          String isFirma = beanDatos.getValor("ISFIRMA", 0);
          fecha = beanDatos.getValor("FECHAENTRADA", 0);
          nombresi = beanDatos.getValor("NOMBRESI", 0);
          operacionCompleta = beanDatos.getValor("COMPLETO", 0);
          String archivado = beanDatos.getValor("ARCHIVADO", 0);
          try {
            tContenedor = new Integer(beanDatos.getValor("TCONTENEDOR", 0)).intValue();
          } catch (Exception e) {
            con.finalizarTransaccion(false);
            throw e;
          }

          // PADES containers are marked complete without validation and skipped. continue still
          // runs the finally block below, which rolls back and hands the connection back.
          if (tContenedor == 4) {//Es un PADES.
            con.finalizarTransaccion(false);
            this.marcarCompletoPADES(idAlmacenado);
            continue;
          }

          // Values other than 0 or 1 leave archivarDocumento as it was after the previous document
          // in the list, because the variable is declared outside the loop.
          if (archivado.equals("0")) {
            archivarDocumento = false;
          } else if (archivado.equals("1")) {
            archivarDocumento = true;
          }

          integra = false;
          byte[] docParaAlmacenar = null;

          if (validado.equals("0")) {
            validarSoloIntegridad = true;
          }
          else {
            validarSoloIntegridad = false;
          }

          byte docAlmacenar[] = null;
          docAlmacenar = dbBlob.getBytes(1, (int) dbBlob.length());
          String esENI = beanDatos.getValor("DOCENI", 0);
          EniDocumento eniDoc = null;
          if (esENI.equals("1")) {
            try {
              eniDoc = ENIUtil.getEniDocumento(docAlmacenar);
              if (tContenedor == 3 || tContenedor == 4) { //Estamos ante un binario
                docAlmacenar = SIAUtils.decodificarBase64(eniDoc.getContenido()
                                                              .getValorBinario().getBytes());
              }
              else {
                docAlmacenar = eniDoc.getContenido().getCDATABytes();
              }
            } catch (Exception e) {
              con.finalizarTransaccion(false);
              throw new SIAException(e.getMessage());
            }
          }

          tipo = "Unknown";

          // Type detection follows the same rules as in actualizaUnaFirmaSinCorreo, so both batch
          // paths label documents identically in the report.
          if (isFirma.equals("1")) { // Si tiene firma
            if (tContenedor == 3) {
              tipo = "CADES";
            } else if (tContenedor == 4) {
              tipo = "PADES";
            } else {
              int tip = P7XML.tipoDocumento(docAlmacenar); // Detecta tipo la firma
              if (tip == P7XML.XML_SIGNATURE) {
                tipo = "XADES";
              } else if (tip == P7XML.PKCS7_XML) {
                tipo = "PKCS7";
              }
            }
          }

          int tipoXades = -2;
          if (tipo.equals("XADES")) {
            tipoXades = SignXML.tipodeFirma(docAlmacenar);
          }

          // Provisional report text from the stored flags. The branches test firmavalida 0 first,
          // the reverse of actualizaUnaFirmaSinCorreo, but the resulting texts for each flag
          // combination are the same.
          if (isFirma.equals("1")) { // Si tiene firma
            if (validado.equals("0")) {
              if (firmaValida.equals("0")) {
                if (tipo.equals("XADES")) {
                  if (tipoXades == SIAXadesUtils.XL || tipoXades == SIAXadesUtils.A) {
                    motivo = "<table><tr><td>1-. Integridad KAO.</td></tr>"
                        + "<tr><td>2-. Ampliación XAdES OK.</td></tr>"
                        + "<tr><td>3-. Almacenamiento OK</td></tr></table>";
                  } else {
                    motivo = "<table><tr><td>1-. Integridad KAO.</td></tr>"
                        + "<tr><td>2-. Ampliación XAdES KAO.</td></tr>"
                        + "<tr><td>3-. Almacenamiento OK</td></tr></table>";
                  }
                } else {
                  motivo = "<table><tr><td>1-. Integridad KAO.</td></tr>"
                      + "<tr><td>2-. Almacenamiento OK</td></tr></table>";
                }
                mensaje = "Firma " + tipo + " No Integra";
              } else {
                if (tipo.equals("XADES")) {
                  if (tipoXades == SIAXadesUtils.XL || tipoXades == SIAXadesUtils.A) {
                    motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                        + "<tr><td>2-. Ampliación XAdES OK.</td></tr>"
                        + "<tr><td>3-. Almacenamiento OK</td></tr></table>";
                  } else {
                    motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                        + "<tr><td>2-. Ampliación XAdES KAO.</td></tr>"
                        + "<tr><td>3-. Almacenamiento OK</td></tr></table>";
                  }
                } else {
                  motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                      + "<tr><td>2-. Almacenamiento OK</td></tr></table>";
                }
                mensaje = "Firma " + tipo + " Integra";
              }
            } else {
              if (firmaValida.equals("0")) {
                if (tipo.equals("XADES")) {
                  if (tipoXades == SIAXadesUtils.XL || tipoXades == SIAXadesUtils.A) {
                    motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                        + "<tr><td>2-. Confianza KAO.</td></tr>"
                        + "<tr><td>3-. Ampliación XAdES OK.</td></tr>"
                        + "<tr><td>4-. Almacenamiento OK</td></tr></table>";
                  } else {
                    motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                        + "<tr><td>2-. Confianza KAO.</td></tr>"
                        + "<tr><td>3-. Ampliación XAdES KAO.</td></tr>"
                        + "<tr><td>4-. Almacenamiento OK</td></tr></table>";
                  }
                } else {
                  motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                      + "<tr><td>2-. Confianza KAO.</td></tr>"
                      + "<tr><td>3-. Almacenamiento OK</td></tr></table>";
                }
                mensaje = "Firma " + tipo + " Integra No Confiable";
              } else { // Ya es integra&confiable
                if (tipo.equals("XADES")) {
                  if (tipoXades == SIAXadesUtils.XL || tipoXades == SIAXadesUtils.A) {
                    motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                        + "<tr><td>2-. Confianza OK.</td></tr>"
                        + "<tr><td>3-. Ampliación XAdES OK.</td></tr>"
                        + "<tr><td>4-. Almacenamiento OK</td></tr></table>";
                  } else {
                    motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                        + "<tr><td>2-. Confianza OK.</td></tr>"
                        + "<tr><td>3-. Ampliación XAdES KAO.</td></tr>"
                        + "<tr><td>4-. Almacenamiento OK</td></tr></table>";
                  }
                } else {
                  motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                      + "<tr><td>2-. Confianza OK.</td></tr>"
                      + "<tr><td>3-. Almacenamiento OK</td></tr></table>";
                }
                mensaje = "Firma " + tipo + " Integra Confiable";
              }
            }
          }

          // Provisional state for this document, collected in firmasInvalidas. The mail call at
          // the end reads the system name from the last of these entries.
          estado = new EstadoFirma(false, fecha, nombresi, idAlmacenado,
              mensaje, motivo);
          firmasInvalidas.add(estado);

          // Only signed rows whose stored flag is 0 are validated again. validarXPC returns
          // validity, integrity and a message that is shown when trust fails.
          if (firmaValida.equals("0") && isFirma.equals("1")) {
          	ResValXPC rv = TratamientoFirmas.validarXPC(tContenedor, docAlmacenar,
          	                                  validarSoloIntegridad, rutaP12,
                                              getInterfazFirma(), rutaCAIni,
                                              nombresi, getGestionXAdES());
          	firmaValidada = rv.isValida();
          	mensajeConfKAO = rv.getMensaje();
          	integra = rv.isIntegra();
          } else {
            firmaValidada = true;
          }
          docParaAlmacenar = docAlmacenar;
          String docParaAlmacenarB64 = null;
          // Si confiable & integra
          if (isFirma.equals("1") && firmaValidada) {
            HashMap sellosExt = null;

            if (selloExterno(nombresi)) {
              sellosExt = obtenerServiciosTS();
            }
            ResAmpliarXPC res = TratamientoFirmas.ampliarXPC(tContenedor, docAlmacenar,
            		                               archivarDocumento,
            		                               getGestionXAdES(),
            		                               sellosExt,
                                                 rutaP12,
                                                 rutaCAIni,
                                                 nombresi,
                                                 getInterfazFirma());
            operacionCompleta = res.getAmpliacionCompleta() + "";
            if (res.getAmpliacionCompleta() == 1) {
            	docParaAlmacenar = res.getDocAmpliado();
            	docParaAlmacenarB64 = res.getDocAmpliadoB64();
            } else {
            	motivo = res.getMensaje();
            }
          } else if (isFirma.equals("0")) {
            operacionCompleta = "1";
          }

          // Writing back happens only when the operation completed. ENI documents are first
          // wrapped back into their envelope, using the encoding that matches their content type.
          if (operacionCompleta.equals("1")) {
            if (esENI.equals("1")) {
              if (!(eniDoc != null)) {
                // No debería pasar.
                con.finalizarTransaccion(false);
                throw new SIAException("El doc eni no puede ser nulo.");
              }
              try {
                if (tContenedor == 3 || tContenedor == 4) { //Estamos ante un binario
                  eniDoc.getContenido().setValorBinario(docParaAlmacenarB64);
                  docParaAlmacenar = ENIUtil.getXMLDocENI(eniDoc,
                                                          eniDoc.getEncoding());
                }
                else {
                  String encoding = ExtractDocumentUtils.getXMLEncoding(docParaAlmacenar);
                  eniDoc.getContenido().setCdata(new String(docParaAlmacenar,
                                                            encoding));
                  docParaAlmacenar = ENIUtil.getXMLDocENI(eniDoc,
                                                          encoding);
                }
              } catch (Exception e) {
                con.finalizarTransaccion(false);
                throw new SIAException(e.getMessage());
              }
            }

            dbBlobAlmacenar = dbBlob; // reutilizas el blob que hay en la una
                                      // fila
            OutputStream out = dbBlobAlmacenar.setBinaryStream(0);
            ByteArrayInputStream in = new ByteArrayInputStream(
                docParaAlmacenar);
            byte[] cadena = new byte[1024];
            try {
              while (true) {
                int leidos = in.read(cadena, 0, 1024);
                if (leidos == -1) {
                  break;
                }
                out.write(cadena, 0, leidos);
              }

              in.close();
              out.close();
              String actualizaFila = "UPDATE AlmacenDocs SET "
                  + "Documento=?,FIRMAVALIDA=?,ISFIRMA=?,COMPLETO=?"
                  + " WHERE ID=?";
              // The first array holds FIRMAVALIDA, ISFIRMA and COMPLETO in order. The ID goes last
              // and fills the WHERE placeholder.
              insertados = con.modificacionSqlBlob(actualizaFila,
                  dbBlobAlmacenar,
                  new String[] { (firmaValidada ? "1" : "0"), isFirma,
                  operacionCompleta }, idAlmacenado);

              motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                  + "<tr><td>2-. Confianza OK.</td></tr>"
                  + "<tr><td>3-. Ampliación XAdES OK.</td></tr>"
                  + "<tr><td>4-. Almacenamiento OK</td></tr></table>";

              if (isFirma.equals("1")) {
                if (validado.equals("0")) {
                  if (firmaValidada) {
                    motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                        + "<tr><td>2-. Ampliación " + tipo + " OK.</td></tr>"
                        + "<tr><td>3-. Almacenamiento OK</td></tr>"
                        + "<tr><td>4-. Completo OK</td></tr></table>";
                    mensaje = "Firma " + tipo + " Integra Completa";
                  } else {
                    if (operacionCompleta.equals("0")) { // No pudo completar
                      motivo = "<table><tr><td>1-. Integridad KAO.</td></tr>"
                          + "<tr><td>2-. Almacenamiento KAO</td></tr>"
                          + "</table>";
                      mensaje = "Firma " + tipo + " No Integra Incompleta(Problema)";
                    } else { // Pudo completar
                      motivo = "<table><tr><td>1-. Integridad KAO.</td></tr>"
                          + "<tr><td>2-. Almacenamiento OK</td></tr>"
                          + "<tr><td>3-. Completo OK</td></tr></table>";
                      mensaje = "Firma " + tipo + " No Integra Completa(Problema)";
                    }
                  }
                }
                else {
                  // With trust checking, a failed validation is split by rv.isIntegra: an
                  // integrity-only success gives "Integra No Confiable"; a failure of both gives
                  // the "(Problema)" texts.
                  if (!firmaValidada) {
                    if (integra) { // No Confiable Integra
                      if (operacionCompleta.equals("0")) {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                            + "<tr><td>2-. Confianza KAO<br>(" + mensajeConfKAO + ")</td></tr>"
                            + "<tr><td>3-. Ampliación " + tipo + " KAO.</td></tr>"
                            + "<tr><td>4-. Almacenamiento KAO</td></tr>"
                            + "<tr><td>5-. Completo KAO</td></tr></table>";
                        mensaje = "Firma " + tipo + " Integra No Confiable Incompleto";
                      } else {
                        motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                            + "<tr><td>2-. Confianza KAO<br>(" + mensajeConfKAO + ")</td></tr>"
                            + "<tr><td>3-. Ampliación " + tipo + " OK.</td></tr>"
                            + "<tr><td>4-. Almacenamiento KAO</td></tr>"
                            + "<tr><td>5-. Completo OK</td></tr></table>";
                        mensaje = "Firma " + tipo + " Integra No Confiable Completo";
                      }
                    } else { // No confiable No Integra
                      if (operacionCompleta.equals("0")) {
                        motivo = "<table><tr><td>1-. Integridad KAO.</td></tr>"
                            + "<tr><td>2-. Confianza KAO<br>(" + mensajeConfKAO + ")</td></tr>"
                            + "<tr><td>4-. Almacenamiento KAO</td></tr>"
                            + "<tr><td>5-. Completo KAO</td></tr></table>";
                        mensaje = "Firma No Integra No Confiable Incompleto(Problema)";
                      } else {
                        motivo = "<table><tr><td>1-. Integridad KAO.</td></tr>"
                            + "<tr><td>2-. Confianza KAO<br>(" + mensajeConfKAO + ")</td></tr>"
                            + "<tr><td>4-. Almacenamiento OK</td></tr>"
                            + "<tr><td>5-. Completo OK</td></tr></table>";
                        mensaje = "Firma No Integra No Confiable Completo(Problema)";
                      }
                    }
                  } else { // Confiable integra
                    if (operacionCompleta.equals("0")) {
                      motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                          + "<tr><td>2-. Confianza OK.</td></tr>"
                          + "<tr><td>3-. Ampliación " + tipo + " KAO.</td></tr>"
                          + "<tr><td>4-. Almacenamiento OK</td></tr>"
                          + "<tr><td>5-. Completo KAO</td></tr></table>";
                      mensaje = "Firma" + tipo + " Integra Confiable Incompleto";
                    } else {
                      motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                          + "<tr><td>2-. Confianza OK.</td></tr>"
                          + "<tr><td>3-. Ampliación " + tipo + " OK.</td></tr>"
                          + "<tr><td>4-. Almacenamiento OK</td></tr>"
                          + "<tr><td>5-. Completo OK</td></tr></table>";
                      mensaje = "Firma" + tipo + " Integra Confiable Completo";
                    }
                  }
                }
              }

              // Zero updated rows rolls back and is reported. Otherwise the commit comes first,
              // and caching is attempted afterwards.
              if (insertados < 1) {
                estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado,
                    mensaje, "Documento con estado:" + mensaje
                        + " no actualizable en BBDD");
                firmasInvalidadas.add(estado);
                con.finalizarTransaccion(false);
              } else {
                estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado,
                    mensaje, motivo);
                firmasValidadas.add(estado);
                con.finalizarTransaccion(true);

                // Cacheamos las respuestas de validacion
                try {
                  ValidarPort_Impl val = new ValidarPort_Impl();

                  Firmante fir = new Firmante();
                  fir.setSistema("2KVISIGA");

                  Documento documento = new Documento();

                  // Same 4096-byte threshold as the single-document path. Larger documents go
                  // zipped and Base64-encoded to the validation calls.
                  if (docParaAlmacenar.length > 4096) { // si es demasiado mayor comprimimos
                    documento.setDatosbase64(Comprimir
                        .compresstoB64(docParaAlmacenar));
                    documento.setComprimido(Comprimido.zip);
                  } else {
                    String b64 = SIAUtils.codificarBase64String(docParaAlmacenar);
                    documento.setDatosbase64(b64);
                    documento.setComprimido(Comprimido.nada);
                  }

                  val.validarSec(documento, fir, null);
                  val.validarConEstFirmasSec(documento, fir, null);
                } catch (Exception e) {
                  e.printStackTrace();
                  SIALogger
                      .println(
                          1,
                          "COMPLETAR --> No se cacheo la respuestas de validacion "
                              + e.getMessage());
                }
              }
            } catch (IOException e) {
              estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado,
                  mensaje, "Problema al generar BLOB");
              firmasInvalidadas.add(estado);
              SIALogger.println(1,
                  "COMPLETAR --> Problema al generar el blob");
              con.finalizarTransaccion(false);
            }

          } else {
            estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado,
                mensaje, motivo);
            firmasInvalidadas.add(estado);
            con.finalizarTransaccion(false);
          }
          contador++;
        } catch (SQLException e) {
          if (con != null) {
            con.finalizarTransaccion(false);
          }

          SIALogger.println(1, "COMPLETAR --> ERROR SQL: "
              + e.getMessage() + ". Documento con ID " + idAlmacenado);
          estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, "",
              e.getMessage());
          firmasInvalidadas.add(estado);
        } catch (SIAException e) {
          if (con != null) {
            con.finalizarTransaccion(false);
          }

          mensaje = "Error al almacenar el documento con ID " + idAlmacenado
              + ". Información adicional: " + e.getDescription();
          SIALogger.println(1, "COMPLETAR --> ERROR SGIFE: "
              + e.getMessage() + ". " + mensaje);
          estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado,
              mensaje, e.getMessage());
          firmasInvalidadas.add(estado);
        } catch (Exception e) {
          if (con != null) {
            con.finalizarTransaccion(false);
          }

          mensaje = "Error al almacenar el documento con ID " + idAlmacenado
              + ". Información adicional: " + e.getMessage();
          SIALogger.println(1, "COMPLETAR --> ERROR GENERICO: "
              + e.getMessage() + ". " + mensaje);
          estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado,
              mensaje, e.getMessage());
          firmasInvalidadas.add(estado);
        } finally {
          // The finally block rolls back again even after a commit or rollback, hands the
          // connection back and clears con. The next iteration's handlers then never touch a
          // connection already returned to the pool.
          if (con != null) {
            con.finalizarTransaccion(false);
          }
          PoolConexiones.releaseConnection(con);
          con = null;
        }
      } // Fin for
    } finally {
      SIALogger.println(3, "COMPLETAR --> Procesados/Total "
          + nombresi + ":" + contador + "/" + listaDocs.size());

      // A mail goes out only when at least one problem document has not been reported within the
      // last day, as decided by enviarAviso over firmasInvalidadas.
      if (firmasInvalidadas.size() > 0) {
        SIALogger.println(3, "COMPLETAR --> Firmas con problemas: "
            + firmasInvalidadas.size());
        boolean enviar = this.enviarAviso(firmasInvalidadas, nombresi);
        SIALogger
            .println(
                3,
                "COMPLETAR --> Alguna firma no se ha podido completar. Se va a enviar el email: "
                    + enviar);
        if (enviar) {
          // The system argument is taken from the last provisional state, or nombresi when none
          // was built. All documents in the list share one system because selectFirmasIncompletas
          // groups them that way.
          envioMail(nombresi, firmasInvalidas, firmasInvalidadas,
              firmasValidadas, inicio, firmasInvalidas.isEmpty() ? nombresi
                  : ((EstadoFirma) firmasInvalidas
                  .get(firmasInvalidas.size() - 1)).getSistemaInformacion(),
              rutaCAIni);
        }
      }
    }
  } // Fin actualizaFirmasIncompletasIterativo



	/* funciones para aviso de documentos sin completar **/
                    	/**
	 * funcion auxilar para comprobar si se puede enviar los avisos de todos los documentos.
	 *
	 * @param estados lista de documentos con firmas incompletas
	 * @param sistema sistema al que se envia el aviso
	 * @return true si alguno de los avisos no se habia enviado ya
	 */
	public boolean enviarAviso(ArrayList estados, String sistema) {
		// A null or empty list means nothing to report.
		if (estados == null || estados.size() == 0) {
			return false;
		}

		EstadoFirma est=null;
		String id=null;
		boolean res = false;
		// avisoYaEnviado is called for every entry, even after one has already returned false, so
		// each document gets its notice row inserted or its date refreshed in the same pass. For
		// three entries, where one was notified two hours ago and two never were, the result is
		// true.
		for (int i=0;i<estados.size();i++) {
			est = (EstadoFirma) estados.get(i);
			id=est.getId();
			if (!avisoYaEnviado(id,sistema)) {
				res=true;
			}
		}
		return res;
	}

                     	/**
	 * funcion auxilar para saber si tenemos que avisar del documento con incompletitud
	 * se revisa la BBDD minimo 1 dia para volver a enviar el aviso.
	 *
	 * @param idAlmacenado id del documento almacenado
	 * @param sistema sistema al que se envia el aviso
	 * @return true si se tiene que saltar el evento
	 */
	public boolean avisoYaEnviado(String idAlmacenado, String sistema) {
		SiaBD con = null;
		try {
			// Both values are screened first; a refused value throws SQLException, which the
			// handler turns into false.
			compruebaParametro(idAlmacenado);
			compruebaParametro(sistema);
			String sql = "SELECT FECHAULTAVISO FROM AVISODOCSINCOMPLETOS WHERE IDDOC=? AND SISTEMA=?";
			con = PoolConexiones.getConexion();
			// A null date means there is no AVISODOCSINCOMPLETOS row yet. One is inserted with the
			// current date and false is returned, so the first failure of a document is always
			// notified.
			java.util.Date fecha = con.consultaFecha(sql, new String[] {idAlmacenado,sistema});
			if (fecha == null) {
				//hay que incluir el documento,no tenemos ultimo aviso
				con.modificacionSql("INSERT INTO AVISODOCSINCOMPLETOS (IDDOC,SISTEMA,FECHAULTAVISO) values (?,?,sysdate)",new String[] {idAlmacenado, sistema});
				return false;
			}
			// 86400000 ms is 24 hours. A notice 23 hours old returns true (skip), while one 25
			// hours old falls through, gets its date refreshed and returns false.
			if ((new Date()).getTime() - fecha.getTime() < 86400000L) {
				// no se envia aviso un día
				return true;
			}

			//actualizamos la fecha
			con.modificacionSql("update AVISODOCSINCOMPLETOS set FECHAULTAVISO=sysdate WHERE iddoc=? AND sistema=?", new String[] {idAlmacenado,sistema});
			con.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "Error al consultar o modificar la fecha: " + e.getMessage());
			return false;
		} finally {
			PoolConexiones.releaseConnection(con);
		}
		return false;
	}
	/**
	 * funcion auxilar para saber si tenemos que intentar completar el documento con firmas incompletas
	 * se revisa la BBDD para volver a intentar completar, por defecto cada hora.
	 * @param idAlmacenado id del documento almacenado
	 * @param sistema sistema al que esta siendo enviado el aviso
	 * @return true si se debe intentar completar
	 */
	public boolean completarHoy(String idAlmacenado, String sistema) {
		SiaBD con = null;
		try {
			compruebaParametro(idAlmacenado);
			compruebaParametro(sistema);
			String sql = "SELECT A.FECHAULTCOMPR,A.SISTEMA FROM AVISODOCSINCOMPLETOS A WHERE A.IDDOC=? AND A.SISTEMA=?";
			con = PoolConexiones.getConexion();
			// Gives null when no row exists for this document and system; otherwise a pair of the
			// last-attempt timestamp and the stored system name.
			Object[] res = con.consultaCompletarDocs(sql, new String[] {idAlmacenado,sistema});

			// Rows are created only by avisoYaEnviado when a failure is notified. Documents never
			// reported have no row and are always completed.
			if (res == null) {
				return true;
			}
			//1 hora por defecto o por propery
			int time=3600000;
			try {
				time = (new Integer(getConstantesBD().getProperty("COMPLETAR.REINTENTO"))).intValue()*60000;
			} catch (Exception e1) {
				SIALogger.println(1, "No se ha podido obtener el tiempo de reprocesamiento al completar: COMPLETAR.REINTENTO. Por defecto una hora.");
			}

			// A null FECHAULTCOMPR also allows completion. With the one-hour default, a document
			// tried 40 minutes ago returns false, while one tried 70 minutes ago goes ahead.
			if (res[0] != null) {
				if ((new Date()).getTime() - ((Timestamp) res[0]).getTime() < time) {
					// no se completa antes del tiempo de reintento
					return false;
				}
			}

			//actualizamos la fecha
			con.modificacionSql("update AVISODOCSINCOMPLETOS set FECHAULTCOMPR=sysdate WHERE iddoc=? AND sistema=?", new String[] {idAlmacenado,(String)res[1]});
			con.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "Error al consultar la fecha: " + e.getMessage());
			// Database errors favour completing the document rather than skipping it.
			return true;
		} finally {
			PoolConexiones.releaseConnection(con);
		}
		return true;
	}

            	public void archivaFirmasCompletasIterativo(BeanDatos bean,String rutaP12,String rutaCAIni) throws SQLException {
		SiaBD con = null;
		BeanDatos beanDatos = null;
		String idAlmacenado = null;
		Blob dbBlob = null;
		Blob dbBlobAlmacenar = null;

		String fecha= "";
		String nombre="";

		int insertados = 0;
		ArrayList<EstadoFirma> firmasProcesadas = new ArrayList<EstadoFirma>();
		ArrayList<EstadoFirma> firmasArchivadas = new ArrayList<EstadoFirma>();
		ArrayList<EstadoFirma> firmasNoArchivadas = new ArrayList<EstadoFirma>();
		EstadoFirma estado = null;
		int contador = 0;
		String tipo="";
		boolean archiva=false;
		try {
			// One connection and one transaction cover the whole batch. After each document that
			// is written, the transaction is ended and a new one begun.
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			if (bean!= null) {
				for (int i=0;i<bean.getNumeroFilas();i++) {
					idAlmacenado = bean.getValor("ID",i);
					SIALogger.println(3, "RESELLADO: Empezando " + contador + " de "
							+ bean.getNumeroFilas());
					SIALogger.println(3, "RESELLADO: ID " + idAlmacenado);

					String seArchiva="0";
					String motivo = "";
					archiva= false;
					// Locks the document row until the transaction for this document is ended.
					String bloqueaFila = "SELECT documento,validado,firmavalida,isfirma,fechaentrada,nombresi,completo FROM AlmacenDocs WHERE ID = ? FOR UPDATE";
					beanDatos = con.consultaSql(bloqueaFila, new String[] {idAlmacenado});

					dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
					String validado = beanDatos.getValor("VALIDADO",0);
					String firmaValida = beanDatos.getValor("FIRMAVALIDA",0);
					fecha = beanDatos.getValor("FECHAENTRADA",0);
					nombre=beanDatos.getValor("NOMBRESI",0);
					String mensaje = "";

					//este va a ser el documento que releemos y resellamos
					byte[] docParaAlmacenar = null;

					if (dbBlob == null) {
						SIALogger.println(1, "Error al actualizar el documento con ID '"
								+ idAlmacenado + "' ya que no existe");
						throw new SIAException("701");
					}
					//este va a ser el documento recuperado de BBDD
					byte[] docAlmacenar = null;
					docAlmacenar = dbBlob.getBytes(1, (int) dbBlob.length());

	 				if (validado.equals("0")) {
						if (firmaValida.equals("1")) {
							motivo="";
							mensaje= "Firma " + tipo + " Integra";
						}
					} else {
						if (firmaValida.equals("1")) {
							motivo="";
							mensaje= "Firma " + tipo + " Integra Confiable";
						}
					}
					estado = new EstadoFirma(false, fecha, nombre, idAlmacenado, mensaje, motivo);
					firmasProcesadas.add(estado);

					//verificamos firma, puede ser xmlSignature o p7xml de SGIFE
					SIALogger.println(3, "RESELLADO: Verificamos firmas de documento SGIFE (XMLSignature o P7XML)");

					// 0: documento XMLSignature
					if (P7XML.tipoDocumento(docAlmacenar) == P7XML.XML_SIGNATURE) {
						SIALogger.println(3, "RESELLADO: es XMLSignature.");
						try {
							//ampliamos la firma en tres pasos sucesivos
							docParaAlmacenar = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(
									rutaP12, rutaCAIni,
									3,"fechar",null,null,docAlmacenar,obtenerServiciosTS(), false, false, getInterfazFirma());

							docParaAlmacenar = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(
									rutaP12, rutaCAIni,
									6,"fechar",null,null,docParaAlmacenar,obtenerServiciosTS(), false, false, getInterfazFirma());

							docParaAlmacenar = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(
									rutaP12, rutaCAIni,
									7,"fechar",null,null,docParaAlmacenar,obtenerServiciosTS(), false, true, getInterfazFirma());

							//verificamos la integridad antes de guardar el documento
							SIALogger.println(3,
									"RESELLADO: Validamos Integridad y Confianza antes de almacenar.");
							// The extended document is validated for both integrity and trust
							// before it is stored. An invalid result, or an error while reading
							// the result, leaves archiva false, so the stored document stays as it
							// was.
							ElResultadoValidacion resulVerif = new ElResultadoValidacion(
									TratamientoFirmas.validarFirmasDoc(
											docParaAlmacenar, rutaP12,
											rutaCAIni, true,true, nombre, getInterfazFirma() ));

							try {
								if (!resulVerif.esValido()) {
									SIALogger.println(3, "RESELLADO: La firma NO es válida. No almaceno.");
									archiva=false;
								} else {
									SIALogger.println(3, "RESELLADO: La firma es válida. Almaceno.");
									archiva=true;
								}
							} catch (Exception e) {
								SIALogger
										.println(
												3,
												"RESELLADO: Error al validar la firma. No almaceno. " + e.getMessage());
								archiva=false;
							}
							seArchiva="1";
						} catch (es.cylenia.core.exceptions.SIAException e1) {
							SIALogger.println(1, "RESELLADO: Error al ampliar firma:" + e1.getErrorCode());
							SIALogger.println(3, "RESELLADO: MOTIVO3 FIRMA INVALIDA:" + e1.getMessage());
							SIALogger.println(3, "RESELLADO: MOTIVO3 FIRMA INVALIDA:" + e1.getDescription());
							//ponemos el documento tal cual esta y lo dejamos como no Archivado=0
							motivo = e1.getDescription();
							docParaAlmacenar= docAlmacenar;
							archiva=false;
							estado = new EstadoFirma(false, fecha, nombre, idAlmacenado, mensaje, motivo);
							firmasNoArchivadas.add(estado);
							seArchiva="0";
						}
					} else {
						//p7xml, ponemos el documento tal cual esta y lo dejamos como no Archivado=2
						archiva=false;
						seArchiva="2";
					}

					//LO ALMACENAMOS una vez ampliada la firma y comprobada su integridad
					if (archiva) {
						dbBlobAlmacenar= dbBlob;
						OutputStream out = dbBlobAlmacenar.setBinaryStream(0L);
						ByteArrayInputStream in = new ByteArrayInputStream(docParaAlmacenar);
						byte[] cadena = new byte[1024];
						int leidos;
						try {
							while ((leidos = in.read(cadena, 0, 1024)) != -1) {
								out.write(cadena, 0, leidos);
							}
							in.close();
							out.close();
							// Writes the extended bytes, marks archivado=1 and stamps the re-stamp
							// date. Such rows leave the archivado=3 selection used by
							// selectFirmasCompletasArchivables.
							String actualizaFila = "UPDATE AlmacenDocs SET Documento = ?,ARCHIVADO=?,FECHAULTRESELLADO=sysdate WHERE ID = ?";
							insertados = con.modificacionSqlBlob(
									actualizaFila, dbBlobAlmacenar,new String[] {seArchiva}, idAlmacenado);

							if (validado.equals("0")) {
								if (firmaValida.equals("1")) {
									mensaje= "Firma " + tipo + " Integra Archivada";
								}
							} else {
								if (firmaValida.equals("1")) {
									mensaje= "Firma " + tipo + " Integra Confiable Archivada";
								}
							}

							if (insertados < 1) {
								SIALogger.println(1, "RESELLADO: Documento no actualizado");
								if (validado.equals("0")) {
									if (firmaValida.equals("1")) {
										mensaje= "Firma " + tipo + " Integra NO Archivada";
									}
								} else {
									if (firmaValida.equals("1")) {
										mensaje= "Firma " + tipo + " Integra Confiable NO Archivada";
									}
								}
								estado = new EstadoFirma(true, fecha, nombre, idAlmacenado, mensaje, "Documento con estado:"+mensaje+" no actualizable en BBDD");
								firmasNoArchivadas.add(estado);
								con.finalizarTransaccion(false);
							} else {
								estado = new EstadoFirma(true, fecha, nombre, idAlmacenado, mensaje, motivo);
								firmasArchivadas.add(estado);
								con.finalizarTransaccion(true);
							}
							// A new transaction is begun after each write, so the next document's
							// FOR UPDATE lock runs in a fresh transaction.
							con.empezarTransaccion();
						} catch (IOException e) {
							if (validado.equals("0")) {
								if (firmaValida.equals("1")) {
									mensaje= "Firma " + tipo + " Integra NO Archivada";
								}
							} else {
								if (firmaValida.equals("1")) {
									mensaje= "Firma " + tipo + " Integra Confiable NO Archivada";
								}
							}
							estado = new EstadoFirma(true, fecha, nombre, idAlmacenado, mensaje, "Problema al generar BLOB");
							firmasNoArchivadas.add(estado);
							SIALogger.println(3, "RESELLADO: ORACLE: Problema al generar el blob");
						}
					} else if (seArchiva.equals("2")) {
						//actualizamos a 2 solo para asignar un valor a archivada se sera un PKCS7
						String actualizaFila = "UPDATE AlmacenDocs SET ARCHIVADO=? WHERE ID = ?";
						insertados = con
								.modificacionSql(actualizaFila, new String[] {
										seArchiva, idAlmacenado});

						if (validado.equals("0")) {
							if (firmaValida.equals("1")) {
								mensaje= "Firma PKCS7  Integra NO Archivada";
							}
						} else {
							if (firmaValida.equals("1")) {
								mensaje= "Firma PKCS7" + tipo + " Integra Confiable NO Archivada";
							}
						}

						estado = new EstadoFirma(true, fecha, nombre, idAlmacenado, mensaje, "Es un PKCs7");
						firmasNoArchivadas.add(estado);
						con.finalizarTransaccion(true);
						if (insertados < 1) {
							con.finalizarTransaccion(false);
						} else {
							con.finalizarTransaccion(true);
						}
						con.empezarTransaccion();
					}
					contador++;
				}//for
			}
		} catch (SQLException e) {
			// A database error ends the whole batch, not just the current document. The failing ID
			// is recorded, and the transaction is rolled back.
			if (con != null) {
				con.finalizarTransaccion(false);
			}
			SIALogger.println(1, "MOTIVO2 FIRMA INVALIDA:" + e.getMessage());
			estado = new EstadoFirma(true, fecha, nombre, idAlmacenado, "", e.getMessage());
			firmasNoArchivadas.add(estado);
			if (con != null) {
				con.empezarTransaccion();
			}
			SIALogger.println(1, "ORACLE: actualizarDocumento() - Exception: "
					+ e.getMessage() + ". Error al almacenar el documento con ID " + idAlmacenado);
			if (con != null) {
				con.finalizarTransaccion(false);
			}
		} catch (SIAException e) {
			// A SIAException, such as error 701 for a missing blob, also ends the batch after it
			// has been logged.
			String mensaje = "Error al almacenar el documento con ID " + idAlmacenado + ". Información adicional: "
					+ e.getDescription();
			SIALogger.println(1, "ORACLE: actualizarDocumento() - Exception: " + e.getMessage()
					+ ". " + mensaje);
			estado = new EstadoFirma(true, fecha, nombre, idAlmacenado, "", e.getMessage());
			firmasNoArchivadas.add(estado);
		} finally {
			SIALogger
					.println(3, "Contador:" + contador);
			if (bean != null) {
				SIALogger
						.println(3, "Total:" + bean.getNumeroFilas());
			}
			PoolConexiones.releaseConnection(con);
		}
		SIALogger.println(3, "RESELLADO: Fin del proceso.");
	}

            	/**
	 * Guarda el documento PDF
	 * @param uuid identificador del documento
	 * @param doc contenido del documento PDF
	 * @throws SQLException
	 */
	public void actualizarDocPDF(String uuid, byte[] doc) throws SQLException {
		SiaBD con = null;
		BeanDatos beanDatos = null;
		compruebaParametro(uuid);
		try {
			con = PoolConexiones.getConexion();

			con.empezarTransaccion();

			// DOCPDF is emptied and committed first, so the following FOR UPDATE select returns a
			// locator on an empty blob. This reset stays committed even if the write later fails.
			con.modificacionSql("UPDATE faroconversionpdf SET DOCPDF = empty_blob() WHERE UUID=?", new String[] {uuid} );

			con.finalizarTransaccion(true);

			con.empezarTransaccion();

			String bloqueaFila = "SELECT DOCPDF FROM faroconversionpdf WHERE UUID = ? FOR UPDATE";
			long time = System.currentTimeMillis();
			beanDatos = con.consultaSql(bloqueaFila, new String[] {uuid});
			Blob dbBlob = beanDatos.getValorBLOB("DOCPDF", 0);

			if (dbBlob == null) {
				SIALogger.println(1, "Error al actualizar el documento con UUID '"
						+ uuid + "' ya que no existe");
				con.finalizarTransaccion(false);
				throw new SQLException("Error al actualizar el documento con UUID '"
						+ uuid + "' ya que no existe");
			}


			// truncate followed by setBytes at position 1 leaves the column holding exactly doc,
			// whatever was there before.
			dbBlob.truncate(0L);
			dbBlob.setBytes(1L, doc);

			String actualizaFila = "UPDATE faroconversionpdf SET DOCPDF = ? WHERE UUID = ?";
			int insertados = con.modificacionSqlBlob(actualizaFila, dbBlob, uuid);

			// Zero updated rows is turned into a SQLException, which the catch below rolls back
			// and rethrows.
			if (insertados < 1) {
				throw new SQLException("Documento pdf no actualizado");
			}
			// Sets conversion state C, clears the error message and stamps the PDF and last-update
			// dates. This happens in the same transaction as the blob write, so both commit
			// together.
			String sql = "update faroconversionpdf set estado='C', msgerror=null, fechaarchpdf=sysdate, fechaultact=sysdate where uuid=?";
			con.modificacionSql(sql, new String[] {uuid});
			con.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "ORACLE: actualizarDocPDF() - Exception: "
					+ e.getMessage() + ". Error al almacenar el pdf con UUID " + uuid);
			try {
				if (con != null) {
					con.finalizarTransaccion(false);
				}
			} catch (SQLException e1) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}
	}

                    	public void actualizarErrorConversion(String uuid, String msgError) throws SQLException {
		SiaBD con = null;
		SiaBD sbd = null;
		compruebaParametro(msgError);
		try {
			con = PoolConexiones.getConexion();
			sbd = con;

			sbd.empezarTransaccion();
			String actualizaFila = "UPDATE faroconversionpdf SET ESTADO = 'I', FECHAULTACT = sysdate, MSGERROR = ? WHERE UUID = ?";
			int insertados = sbd.modificacionSql(actualizaFila, new String[] {msgError, uuid});
			if (insertados < 1) {
				sbd.finalizarTransaccion(false);
			} else {
				sbd.finalizarTransaccion(true);
			}
		} catch (SQLException e) {
			SIALogger.println(3, "ORACLE: actualizarErrorConversion() - Exception: "
					+ e.getMessage() + ". Error al almacenar el pdf con UUID " + uuid);
			try {
				if (sbd != null) {
					sbd.finalizarTransaccion(false);
				}
			} catch (SQLException e1) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}
	}

                    	public void actualizarDocPDFA(String uuid, byte[] doc) throws SQLException {
		SiaBD con = null;
		BeanDatos beanDatos = null;
		compruebaParametro(uuid);
		try {
			con = PoolConexiones.getConexion();

			con.empezarTransaccion();

			// Same three steps as actualizarDocPDF, for the DOCPDFA column. It stamps
			// fechaarchpdfa and leaves msgerror as it was.
			String sql = "UPDATE faroconversionpdf SET DOCPDFA = empty_blob() WHERE UUID =?";
			con.modificacionSql(sql, new String[] {uuid});
			con.finalizarTransaccion(true);

			con.empezarTransaccion();

			String bloqueaFila = "SELECT DOCPDFA FROM faroconversionpdf WHERE UUID = ? FOR UPDATE";
			long time = System.currentTimeMillis();
			beanDatos = con.consultaSql(bloqueaFila, new String[] {uuid});
			Blob dbBlob = beanDatos.getValorBLOB("DOCPDFA", 0);

			if (dbBlob == null) {
				SIALogger.println(1, "Error al actualizar el documento con UUID '"
						+ uuid + "' ya que no existe");
				throw new SQLException("Error al actualizar el documento con UUID '"
						+ uuid + "' ya que no existe");
			}


			dbBlob.truncate(0L);
			dbBlob.setBytes(1L, doc);

			String actualizaFila = "UPDATE faroconversionpdf SET DOCPDFA = ? WHERE UUID = ?";
			int insertados = con.modificacionSqlBlob(actualizaFila, dbBlob, uuid);

			if (insertados < 1) {
				throw new SQLException("Documento pdfa no actualizado");
			}

			sql = "update faroconversionpdf set estado='C', fechaarchpdfa=sysdate, fechaultact=sysdate where uuid=?";
			con.modificacionSql(sql, new String[] {uuid});
			con.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "ORACLE: actualizarDocPDFA() - Exception: "
					+ e.getMessage() + ". Error al almacenar el pdf con UUID " + uuid);
			try {
				if (con != null) {
					con.finalizarTransaccion(false);
				}
			} catch (SQLException e1) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}
	}

            	public byte[] getDocumentoFaroConversion(String localizador, String tipo, String si) throws SQLException {
		SiaBD con = null;
		SiaBD sbd = null;
		byte[] resultado = null;
		try {
			String campo = "DOCPDF";
			// Any tipo other than PDFA reads DOCPDF. The column name placed in the query text
			// comes only from these two literals.
			if (tipo.equals("PDFA")) {
				campo = "DOCPDFA";
			}
			con = PoolConexiones.getConexion();
			sbd = con;
			sbd.empezarTransaccion();
			String sql = "select UUID from ALMACENDOCS t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.LOCALIZADOR=?";
			BeanDatos b = sbd.consultaSql(sql, new String[] {localizador});
			String uuid = "";
			// The localizer must belong to a document that is not in docseliminados. The message
			// carries the same 701 code used elsewhere for missing documents.
			if (b.getNumeroFilas() <= 0) {
				throw new SQLException("701#El documento no existe o está eliminado.");
			}

			uuid = b.getValor("UUID", 0);
			sql = "SELECT " + campo + " FROM faroconversionpdf WHERE UUID=?";
			b = sbd.consultaSql(sql, new String[] {uuid});
			Blob dbBlob = b.getValorBLOB(campo, 0);
			// An empty blob counts as not yet converted and raises the same error as a missing
			// one.
			if (dbBlob == null || dbBlob.length() == 0) {
				SIALogger.println(1, "Error al obtener el documento con localizador '"
						+ localizador + "' ya que no existe o no está transformado");
				throw new SQLException("Error al obtener el documento con localizador '"
						+ localizador + "' ya que no existe o no está transformado");
			}
			resultado = dbBlob.getBytes(1, (int) dbBlob.length());
			// The transaction is read-only and is committed just to end it.
			sbd.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(3, "ORACLE: getDocumentoFaroConversion() - Exception: "
					+ e.getMessage() + ". Error al obtener el pdf con localizador " + localizador);
			try {
				if (sbd != null) {
					sbd.finalizarTransaccion(false);
				}
			} catch (SQLException e1) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}
		return resultado;
	}



	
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
			// With a user given, the conversion row must also carry that userlogin. Without one,
			// the query is the same as in getDocumentoFaroConversion. A mismatch looks exactly
			// like a missing conversion.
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
			// An empty issuer id or issuer subject is stored as NULL. CA_END is 1 when subjectCA
			// is null, and IS_CA records the isCA flag as 1 or 0.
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
				// Standard blob sequence for this class: insert with empty_blob, lock by ID and
				// subject, truncate, write from position 1, then UPDATE with the locator.
				beanDatos = con.consultaSql(bloqueaFila, new String[] { id, subject });

				// Obtenemos la referencia del blob
				Blob dbBlob = beanDatos.getValorBLOB("CERTIFICADO", 0);
				dbBlob.truncate(0);
				
				dbBlob.setBytes(1, certificado);
				// Actualizamos la fila
				String actualizaFila = "UPDATE  CAAUTHORITY SET CERTIFICADO = ? WHERE ID = ? AND SUBJECT=? ";
				// modificacionSqlBlob binds the blob first, then id, then subject, matching the
				// three placeholders in order.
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
			// Errors are logged and swallowed, so the caller cannot tell whether the certificate
			// was stored.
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
		// TYPE_INFO 0 marks a CRL entry; distribution carries its distribution point.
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
		// TYPE_INFO 1 marks an OCSP response, which has no distribution point.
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
		// SI is resolved from the system name by a subquery, so an unknown name stores a NULL
		// system key.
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
			// A null distribution point is stored as an empty string.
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
				// The new row is located by certificate id, subject and system, the same three
				// keys that selectCache uses to read it.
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
			// Unlike insertarCA, failures here are rolled back and rethrown to the caller.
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
		// selectCache returns a Hashtable for type 0, which makes this cast hold; a missing entry
		// gives null.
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
		// Type 1 returns the raw response bytes.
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

			// No cached entry gives null, which both wrappers pass on unchanged.
			if (beanDatos.getNumeroFilas() < 1){
				return null;
			}
			
			Blob dbBlob = beanDatos.getValorBLOB("INFO", 0);
			byte[] resultado = dbBlob.getBytes(1, (int) dbBlob.length());
			// Any type other than "0" returns the raw bytes. "0" returns a Hashtable with the CRL
			// bytes under CRL and the distribution point under URL.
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

		// The system name, the DN and every extra datum are screened before an ID or localizer is
		// drawn from their sequences.
		this.compruebaParametro(nombresi);
		this.compruebaParametro(disName);
		if (null != datosExtra)
			for (int i = 0; i < datosExtra.length; i++)
				if (!parametroSQLCorrecto(datosExtra[i]))
					throw new SQLException("Parámetro no válido");

		// ID and localizer come from separate sequences before the transaction starts. If the
		// insert then fails, those sequence values are simply not used.
		String idAlmacenado = getNextDocumentID();

		String localizador = generaLocalizador();
		try
		{
			String[] datos = new String[16];
			datos[0] = idAlmacenado;
			datos[1] = nombresi;
			datos[2] = String.valueOf(tipocontenedor);
			datos[3] = tipomime;
			// dameFecha supplies the entry time as text, which the insert parses with to_date in
			// DD-MM-YYYY HH24:MI:SS format.
			datos[4] = SiaBD.dameFecha();
			datos[5] = disName;
			datos[6] = validado ? "1" : "0";
			datos[7] = esFirma;
			datos[8] = firmaValida;
			datos[9] = completo;
			datos[10] = archivado;
			// A random-based UUID, independent of the numeric ID, is the external key that the
			// UUID lookups use.
			datos[11] = ((UUIDGenerator)uidgenerator).generateRandomBasedUUID().toString();
			// A null reto or respuesta, or the literal text null in any case, is stored as an
			// empty string.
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
					// cifrarCampo wraps the bytes in braces and Base64 only when claCif holds at
					// least 24 characters; otherwise the original bytes are written.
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

					// Each non-null extra datum goes into DatosAplicacion with its array index as
					// fila. Each is committed on its own after the document commit, so a failure
					// partway leaves the document and the earlier extra rows stored when the
					// exception reaches the caller.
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
		// Returns the numeric ID and the public localizer, in that order.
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
			// An empty Usuarios table is treated as an error. Every failure reaches the caller as
			// a SQLException with no message.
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
			// The permissions value is parsed from text. No matching user throws.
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

		// dName stays null. Screening lets null through, so DN is stored as null.
		String dName = null;

		compruebaParametro(usuario);
		compruebaParametro(contrasenya);
		compruebaParametro(dName);
		try
		{
			// The password is stored as the Base64 text of its SHA hash, not in clear.
			resumen = SIACryptoUtils.realizarHashSHA(contrasenya.getBytes());
			sResumen = SIAUtils.codificarBase64String(resumen);
		}
		catch (SIAException e)
		{
			String mensaje = "Error al añadir o modificar un usuario. Información adicional: " + e.getDescription();
			SIALogger.println(1, e);
			throw new SQLException(mensaje);
		}

		// This only inserts. An existing user makes the insert fail; the failure is logged and
		// rolled back but not rethrown.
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
			// Zero deleted rows throws before the commit.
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
			// Looked up by UUID, with no permission or deletion check.
			beanDatos = con.consultaSql("SELECT DOCUMENTO,ISFIRMA,FIRMAVALIDA,TMIME,DOCENI,TCONTENEDOR FROM AlmacenDocs where UUID=?", new String[]{idDoc});
			if (beanDatos.getNumeroFilas() > 0)
			{
				// Obtenemos la referencia del blob
				Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
				// Consultamos el Blob
				byte[] resultado = dbBlob.getBytes(1, (int) dbBlob.length());
				// ENI-wrapped documents are unwrapped first according to their container type, so
				// tipoxades describes the inner signature and the caller gets the bare signed
				// document.
				if(beanDatos.getValor("DOCENI",0).equals("1")){
					resultado=ENIUtil.extraeDocFirmado(resultado, new Integer(beanDatos.getValor("TCONTENEDOR",0)).intValue());
				}
				tipoDoc=P7XML.tipoDocumento(resultado);
				//Cargamos en tipoxades el tipo de documento: 0, 1 o 2 para el resto
				switch(tipoDoc){
				case P7XML.XML_SIGNATURE:
					doc.setTipoxades(new Integer(0));
					break;
				case P7XML.PKCS7_XML:
					doc.setTipoxades(new Integer(1));
					break;
				default:
					doc.setTipoxades(new Integer(2));
				}
				doc.setTipomimeContinente(beanDatos.getValor("TMIME",0));
				// Null flags read as 0, so a missing value reports an unsigned, not-valid
				// document.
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
		// No matching UUID gives null.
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
				// The id must parse as an int and is normalised through Integer, so "007" is
				// queried as "7". No row gives null.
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

/**
 * Handles document and information-system queries against the database:
 * retrieving documents, their metadata, PDF status, and batch locking.
 */

  public DatosUUID getDocumentobyUUID_proc(String uuid, String sistema)
    throws SQLException
  {
    // Permission comes from ownership, a shared entry or the 2KVISIGA system. A refusal reads the
    // same as a missing UUID.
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

      // Four separate lookups, each on its own connection: document data, deletion info, the
      // system's viewer lock, then PDF conversion data.
      beanDatos = con.consultaSql("SELECT ID,RETO,RESPUESTA,IDEDOCENI,BOE_CA FROM AlmacenDocs where UUID=?", new String[] { uuid });
      if (beanDatos.getNumeroFilas() <= 0)
      {
        throw new SQLException("El uuid " + uuid + " no existe para el sistema " + sistema);
      }
      ret.setId(beanDatos.getValor("ID", 0));
      ret.setPregunta(beanDatos.getValor("RETO", 0));
      ret.setRespuesta(beanDatos.getValor("RESPUESTA", 0));
      ret.setSemilla(beanDatos.getValor("IDEDOCENI", 0));
      // tienePDF is true when BOE_CA holds any text.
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
        // A deletion record gives the stored reason, or "Sin datos" when none is stored. When a
        // date exists, ". Fecha: " and the date are appended.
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
        // When the system's BLOQUEOVISOR is S, bloqueadoSI is set and the result is returned
        // early, without the PDF conversion fields.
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
      // A failure while checking the lock is only logged, and the method carries on as if the
      // system were not locked.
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
        // tienePDFA is true when FECHAARCHPDFA has a value. No conversion row leaves both PDFA and
        // file name unset.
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
          // The id must parse as an int; the normalised text is what the query receives.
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
        // The document's system must map, through getRepositorio, to exactly the given repository
        // user. A null mapping is refused as well.
        String repo = getRepositorio(beanDatos.getValor("NOMBRESI", 0));

        if ((repo == null) || (!repo.equals(repositorio)))
        {
          throw new SQLException("El documento:" + idDoc + " no pertenece al repositorio " + repositorio);
        }
        Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
        byte[] resultado = dbBlob.getBytes(1L, (int)dbBlob.length());

        int tipoDoc = P7XML.tipoDocumento(resultado);
        // Only XML signatures and PKCS7 wrappers set tipoxades; other formats leave it unset.
        switch (tipoDoc) {
        case P7XML.XML_SIGNATURE:
          doc.setTipoxades(new Integer(0));
          break;
        case P7XML.PKCS7_XML:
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

      // lidDoc is the reformatted integer, so only digits go into the query text. Rows come in
      // FILA order, the index written by insertarDocumento; none gives an empty array.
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

      // Deleted documents are excluded, and no row gives null rather than an exception.
      beanDatos = con.consultaSql("SELECT t.Documento,t.ISFIRMA,t.FIRMAVALIDA,t.TMIME FROM AlmacenDocs t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.ID=?", new String[] { lidDoc });

      if (beanDatos.getNumeroFilas() <= 0)
      {
        return null;
      }
      Blob dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
      byte[] resultado = dbBlob.getBytes(1L, (int)dbBlob.length());
      int tipoDoc = P7XML.tipoDocumento(resultado);
      switch (tipoDoc) {
      case P7XML.XML_SIGNATURE:
        doc.setTipoxades(new Integer(0));
        break;
      case P7XML.PKCS7_XML:
        doc.setTipoxades(new Integer(1));
        break;
      default:
        doc.setTipoxades(new Integer(2));
      }

      // Null flags read as 0, so missing values mean unsigned and not valid.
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

      // This lookup neither parses idDoc nor excludes deleted documents. A missing row throws
      // rather than returning null.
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
      // NOMBREDOC fills both the name and the description.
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

      // Two lookups on one connection: UUID and metadata from AlmacenDocs, then the pregenerated
      // skeleton written by guardarEsqueleto.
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
        // A missing skeleton is an error; nothing is generated here.
        throw new SQLException("No estaba pregenerado el esqueleto.");
      }
      Blob dbBlob = beanDatos.getValorBLOB("ESQUELETO", 0);
      return dbBlob.getBytes(1L, (int)dbBlob.length());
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

      // ENIDetector is tried first. CADES and PADES store the detector's own constants in
      // tipoxades; other formats fall back to P7XML, giving 0 or 1 or leaving it unset.
      int formatoFirma = ENIDetector.detectFormat(resultado);
      if (formatoFirma == ENIDetector.CADES)
        doc.setTipoxades(ENIDetector.CADES);
      else if (formatoFirma == ENIDetector.PADES)
        doc.setTipoxades(ENIDetector.PADES);
      else {
        int tipoDoc = P7XML.tipoDocumento(resultado);
        switch (tipoDoc) {
        case P7XML.XML_SIGNATURE:
          doc.setTipoxades(new Integer(0));
          break;
        case P7XML.PKCS7_XML:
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
        // Access is enforced inside the query instead of through tienePermisos, so no access gives
        // null rather than an exception.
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
      if (formatoFirma == ENIDetector.CADES)
        doc.setTipoxades(ENIDetector.CADES);
      else if (formatoFirma == ENIDetector.PADES)
        doc.setTipoxades(ENIDetector.PADES);
      else {
        int tipoDoc = P7XML.tipoDocumento(resultado);
        switch (tipoDoc) {
        case P7XML.XML_SIGNATURE:
          doc.setTipoxades(new Integer(0));
          break;
        case P7XML.PKCS7_XML:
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

      // Owner system of a document by ID; null when the ID is unknown.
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
      // A null, empty or refused name, or an unknown system, gives null; envioMail then falls back
      // to the CONTACTO constant.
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

      // Extra contacts come from Contactos, joined on clavesi. A refused name gives null, and the
      // mail loops then send no extra copies.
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

      // The read and the update share one transaction, so two callers cannot both see '0' and
      // commit '1' under row-level locking of the update.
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
          // The flag is already '1', so another run holds it.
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

      // Sets the flag back to '0'. Errors are not reported to the caller.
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

	/**
	 * Seguridad
	 */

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
		// All three values must pass screening. Otherwise nothing is stored and only a warning is
		// logged.
		if (parametroSQLCorrecto(que) && parametroSQLCorrecto(resultado) && parametroSQLCorrecto(si)) {
			sentencia = "INSERT into Trazas (que,cuando,resultado,SI,posicion) values (?,sysdate,?,?,?)";
			int insertados = 0;
			SiaBD con = null;
			try {
				// Values are bound by position: what, result, system key and position. A result
				// over 4000 characters is cut, so a 5000-character result keeps its first 4000.
				String[] datos = new String[4];
				datos[0] = que;
				// resultado mas largo que el campo???
				if (resultado != null && resultado.length() > 4000)
					datos[1] = resultado.substring(0,4000);
				else
					datos[1] = resultado;
				try {
					// An unknown system is stored with SI "0" instead of failing the trace.
					datos[2] = this.getSistemaID2(si);
				} catch (SQLException e1) {
					SIALogger.println(3,"ORACLE: guardarTraza() - No se encuentra ID del sistema: "+si);
					datos[2] = "0";
				}
				// posicion comes from getNextTrazaPos, which gives 0 when the sequence cannot be
				// read.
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
				// Database errors are logged and not rethrown, so tracing never breaks the
				// operation being traced.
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
				// Text values are cut to fixed widths: id to 32, system to 30 and action to 256
				// characters. For example, a 40-character id keeps its first 32. The dates are
				// bound as objects.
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
				// Without a catch, database errors reach the caller, which is declared to throw
				// Exception.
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
	   	// Any refused system name or filter value makes the whole subquery null, and getListaID
	   	// skips it.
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
	   	// Systems are joined with OR in parentheses, e.g. (NOMBRESI ='A' OR NOMBRESI ='B'). Each
	   	// later filter is joined with AND once cuerpo is true.
	   	if(null != sistemas){
	   		if(sistemas.length>0)
	   			stmtsistema = "(";
	   		for(int i=0,maxlon=sistemas.length;i<maxlon;i++){
	   			if(i>0)
	   				stmtsistema += " OR ";
	   			stmtsistema += "NOMBRESI ='" + literal(sistemas[i]) + "'";
	   			cuerpo = true;
	   		}
	   		if(sistemas.length>0)
	   			stmtsistema += ")";
	   		sentencia += stmtsistema;
	   	}
	    // DN, MIME type, container type and entry date are matched as substrings with like
	    // '%value%'. Quotes are doubled by literal before the value goes into the text.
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
	    // Extra data filters by documents with a DatosAplicacion row whose datos contains the
	    // value.
	    if((null != Dato_extra) && (0 < Dato_extra.length()))
	       	sentencia += aND(cuerpo) + "ID in (SELECT DocID as ID FROM DatosAplicacion WHERE datos like '%"+ literal(Dato_extra)+ "%')";
	    // When no filter applied, the text still ends with "WHERE ", and the empty string is
	    // returned to signal that there are no criteria.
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
			// One subquery is built per named system, or per repository when sistemas is null. The
			// subqueries are joined with UNION, which also drops duplicate IDs.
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
			// No usable subquery gives null rather than an empty array, and so does a query that
			// returns no rows.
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

		// null passes. An exception while matching counts as refused.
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
			// The inner join with PERMISOSHERRAMIENTAS drops users who have no row there.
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
			// Case-insensitive match on the user name. Quotes are doubled by literal before the
			// name is placed in the text.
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
				// The admin permission must be 0 or 1. Any other value sets altas to 0, which
				// rolls the whole insert back and throws.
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
				// Per-system permissions are inserted in order, and the loop stops at the first
				// insert that affects no row. With three entries where the second fails, the third
				// is not tried and everything is rolled back.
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
			// No PERMISOSHERRAMIENTAS row for the old name counts as failure, and everything is
			// rolled back.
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
	
			// Systems with ELIMINADO=1 are left out; a NULL ELIMINADO counts as active.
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
			// Active systems only, sorted by name; a NULL ELIMINADO counts as active.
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
				// Each repository user appears once, even when it serves several systems.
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
			// A new system starts active, with ELIMINADO 0.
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


	/**
	 * La clave para cifrar la informaci\u00f3n de la base de datos
	 */


    public void anadirAplicacion (String claveApp,String Nombre) throws SQLException
	{
		int insertados = 0;
		String sentencia = "";
		SiaBD con = null;
		try
		{
            compruebaParametro(Nombre);
			compruebaParametro(claveApp);

			// A new application starts active, with ELIMINADO 0.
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

			// claveSI and claveApp are matched against the nombre columns through subqueries, so
			// they carry names; an unknown name stores a NULL key.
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
			throw e;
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

			// Gives the token's user when fechaComprobacion lies between FECHA_INICIO and
			// FECHA_FIN, or when SINFECHA is S. An empty string means not valid, or an error.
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
			// Renaming also reactivates the system by setting ELIMINADO back to 0.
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
            // Renaming also reactivates the application by setting ELIMINADO back to 0.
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

      // Soft delete: ELIMINADO=1 hides the system from every list that filters on ELIMINADO.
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

      // Soft delete of an application, reversed by modificarAplicacion.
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
			// Hard delete, keys compared in upper case: user permissions, traces and tokens first,
			// then the system's live documents are marked deleted, and finally the system row
			// goes.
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
			// eliminarDocumento works on its own connection for each document and commits there,
			// independently of this transaction.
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

			// Tokens are removed before the application row, in the same transaction.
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
		// A null or empty reason is replaced with a fixed text.
		String mot = motivo;
		if (mot == null || mot.equals(""))
			mot = "Documento eliminado por el sistema.";

		SiaBD con = null;
		compruebaParametro(id);
		try
		{
			// Only the owning system (NOMBRESI) can delete; a document of another system reads as
			// missing.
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

			// Soft delete: the UUID, the reason and the current date go into DOCSELIMINADOS, and
			// the AlmacenDocs row stays. recuperarDocumento reverses this, and many queries
			// exclude these UUIDs.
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
			// Only a document that is currently deleted can be restored.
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

		// Marks every live document of system si whose column campo equals valor as deleted, with
		// one eliminarDocumento call per document.
		String sql = "SELECT t.ID FROM ALMACENDOCS t WHERE not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.nombresi=? and t."+campo+"=?";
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
			// Only the day part of CUANDO is compared, so both dd/mm/yyyy bounds include their
			// whole day. QUE is shortened to its first 46 characters.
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



			// where goes between the fixed filter and ORDER BY with no separator, so it must start
			// with AND and end with a space.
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

	        // Full trace row for one position, with the system name added; traces of deleted
	        // systems are not returned.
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
		// For example, the bytes "abc" become "{YWJj}".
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
		// Reverses cifrarCampo. With a key of at least 24 characters and a value that starts with
		// { and ends with }, the inside is Base64-decoded, so "{YWJj}" gives "abc". Anything else
		// comes back unchanged.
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

			// Replaced only once the query has run. Each value passes through descifrarCampo, so
			// brace-wrapped values would be decoded when claCif is set.
			constantesBD =new Properties();
			if (constantes!=null)
			{
				int tope = constantes.getNumeroFilas();
				for (int i=0; i<tope; i++)
				{
					id = constantes.getValor("ID", i);
					valor = constantes.getValor("VALOR", i);
					// Rows with a null VALOR are skipped, so those keys read as absent.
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
			// Errors are only logged; the constants then keep whatever state they reached.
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
        // RUTAP12SERVICIOS from CONSTANTES when it is non-empty; otherwise the path configured on
        // the servlet.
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
        // An empty string when GESTION.XADES is absent.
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

		 // 0 means no age limit in selectFirmasIncompletas. "15" gives 15, while "x" gives 0.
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
		 // true only for SI, in any case.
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
				// Signature nodes are collected in depth order; a document with none is not
				// cached.
				ArrayList nodosSignature = SIAXMLUtils.getSignatureNodesByDeepOrder(docSigned);

				// Si no tiene firmas, no se cachea
				if (nodosSignature.size()<=0)
					return false;

				// Solo se cachea si todas las firmas son de tipo 7
				int tipo = 0;
				// Every signature must be of type A, and the first other type returns false. Two A
				// signatures give true; an A and an XL give false.
				for (int i=0;i<nodosSignature.size();i++)
				{
					tipo = SIAXadesUtils.getSignatureType((Element)nodosSignature.get(i));
					if (tipo!=SIAXadesUtils.A)
						return false;
				}

				if (tipo==SIAXadesUtils.A)
					return true;
				else
					return false;
			}
			catch (Exception e)
			{
				// Documento no analizable: no se cachea
			}
		}
		// Also false when CACHE.SIGNVAL is not SI, or when the document cannot be parsed as XML.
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
			// The password is compared with the Contrasenya column exactly as passed in, with no
			// hashing here. Any matching row means the user is valid.
			salida = con.consultaSql("SELECT * FROM Usuarios WHERE Usuario = ? AND Contrasenya = ?", new String[]{usuario, contrasenya}).getNumeroFilas() > 0;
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





	/**
	 * Comprueba si el certificado de sellado está próximo a caducar y, en ese
	 * caso, envía un aviso por correo.
	 * 
	 */
	public void gestionSello(String p12Servicios, String rutaCAIni, String servicio, String si, String app)
			throws SIAException {

		// Half a year in milliseconds: 365*86400*1000/2 = 15,768,000,000 ms, i.e. 182.5 days.
		long medioAño = 365L * 86400L * 1000L;
		medioAño = medioAño / 2L;
		String ip = SIAUtils.getIniValue(rutaCAIni, "IP SMTP", "ip", "noIp");
		String puerto1 = SIAUtils.getIniValue(rutaCAIni, "PUERTO SMTP", "puerto", "noPuerto");
		// Missing mail settings raise 910 before the certificate is fetched.
		if (ip.equals("noIp") || puerto1.equals("noPuerto"))
			throw new SIAException("910");

		// Obtención y tratamiento del certificado de sellado.
		byte[] certB = TratamientoFirmas.getClavePublicaSGIFE(p12Servicios, servicio, si, this.getInterfazFirma());
		if (certB == null) {
			SIALogger.println(1, "COMPRUEBASELLO --> No se ha podido obtener el certificado.");
			return;
		}

		X509Certificate cert = null;
		ByteArrayInputStream i = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			i = new ByteArrayInputStream(certB);
			cert = (X509Certificate) cf.generateCertificate(i);
			SIALogger.println(3, "Certificado sellado. Fecha emision: " + cert.getNotBefore().toString());
			SIALogger.println(3, "Certificado sellado. Fecha Caducidad: " + cert.getNotAfter().toString());

			// Comprobamos si está caducando el certificado de sellado:
			// se manda un correo-e si falta menos de medio año para que caduque
			if (System.currentTimeMillis() + medioAño > cert.getNotAfter().getTime()) {
				SIALogger.println(3,
						"COMPRUEBASELLO --> Certificado sellado. WARNING. Falta menos de medio año para que caduque certificado de sellado");
				envioMailSellado(cert, si, app, ip, puerto1);
			}
		} catch (CertificateException e) {
			// A certificate that cannot be parsed is logged, and no mail is sent.
			SIALogger.println(1, "COMPRUEBASELLO --> ERROR al obtener el certificado: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (Exception t) {
				}
			}
		}
	}

	public void batchEstadoRevocacionSello(String p12Servicios, String rutaCAIni) {
		try {
			XMLIniServicios ini = new XMLIniServicios(p12Servicios);

			// Every system configured for the fechar service, and every application under it, is
			// checked. The default certificate, with empty system and application, is checked in
			// every case, so it may be reported once per run.
			String[] si = ini.getSistemasInformacion("fechar");

			if (si == null || si.length == 0) {
				// Comprobamos el certificado de sellado con si y app a "".
				gestionSello(p12Servicios, rutaCAIni, "fechar", "", "");

			} else {
				for (int i = 0; i < si.length; i++) {

					String[] app = ini.getAplicaciones("fechar", si[i]);
					if (app == null || app.length == 0) {
						gestionSello(p12Servicios, rutaCAIni, "fechar", si[i], "");
					} else {
						for (int j = 0; j < app.length; j++) {
							gestionSello(p12Servicios, rutaCAIni, "fechar", si[i], app[j]);
						}
					}
				}

				// Comprobamos también el certificado de sellado con si y app a "".
				gestionSello(p12Servicios, rutaCAIni, "fechar", "", "");
			}

		} catch (SIAException e) {
			SIALogger.println(1, "Problema en la gestion de los sellos -> " + e.getDescription());
		}

	}

	/**
	 * Lanza el proceso que trata de terminar de firmar los documentos con
	 * firmas incompletas, agrupados por sistema de informacion.
	 * @param p12Servicios
	 * @param caIni
	 */
	public void batchCompletaFirmasIterativa(String p12Servicios, String caIni) {

		try {
			ArrayList listas = selectFirmasIncompletas();
			// One call to actualizaFirmasIncompletasIterativo per system group, so each system
			// gets at most one report mail per run.
			for (int k = 0; k < listas.size(); k++) {
				ArrayList docs = (ArrayList) listas.get(k);
				if (docs.size() > 0) {
					SIALogger.println(3, "COMPLETAR --> SI: " + ((DocACompletar) docs.get(0)).getSistema());
					actualizaFirmasIncompletasIterativo(docs, p12Servicios, caIni);
				}
			}
		} catch (SQLException e) {
			SIALogger.println(1, "ORACLE: batchCompletaFirmas() - SQLException: " + e.getMessage());
		}
	}

	public void batchCompletaFirmaUno(String uuid, String p12Servicios, String caIni) {
		try {
			// A selection failure, including an unknown UUID, is logged here. The completion step
			// writes its own log line.
			DocACompletar doc = selectFirmaIncompleta(uuid);
			actualizaUnaFirmaSinCorreo(doc, p12Servicios, caIni);
		} catch (SQLException e) {
			SIALogger.println(1, "ORACLE: batchCompletaFirmaUno() - SQLException: " + e.getMessage());
		}
	}

	/**
	 * Inserta un documento en la tabla de FAROCONVERSIONPDF Mete el campo de
	 * blob como vacio para posterior insercion
	 * 
	 * @param uuid
	 * @param firmaAbajo
	 * @param ipAddr
	 * @param idOficina
	 * @param tipocontenedor
	 * @param userlogin
	 * @param tipomime
	 * @param firmas
	 * @param hash
	 * @param sistema
	 * @param nombreDoc
	 * @param estado
	 * @param msgerror
	 * @throws SQLException
	 */
	public void insertarDocFaroConversorPDF(String uuid, String firmaAbajo, String ipAddr, String idOficina,
			int tipocontenedor, String userlogin, String tipomime, String firmas, String hash, String sistema,
			String nombreDoc, String estado, String msgerror) throws SQLException {

		SIALogger.println(3, "Insertando doc en faro conversor PDF");
		SiaBD con = null;
		int insertados = 0;
		// The repository user is resolved from the system name; null when the system has none.
		String repo = getRepositorio(sistema);
		String SQL = "INSERT INTO FAROCONVERSIONPDF (uuid, userlogin, tcontenedor, tmime, ethernet, ip, fechadoc, idoficina, docpdfa, firmas, "
				+ "fechaUltAct, estado, hash, repositorio, nombreDoc, msgerror) " + "VALUES (?,?,?,?,?,?,sysdate,?,empty_blob(),?,sysdate,?, ?, ?, ?, ?)";
		try {
			// Thirteen values bound in order. DOCPDFA starts as an empty blob, fechadoc and
			// fechaUltAct are set by the database, and estado and msgerror are stored as given.
			String[] datos = new String[13];
			datos[0] = uuid;
			datos[1] = userlogin;
			datos[2] = String.valueOf(tipocontenedor);
			datos[3] = tipomime;
			datos[4] = firmaAbajo;
			datos[5] = ipAddr;
			datos[6] = idOficina;
			datos[7] = firmas;
			datos[8] = estado;
			datos[9] = hash;
			datos[10] = repo;
			datos[11] = nombreDoc;
			datos[12] = msgerror;
			
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			insertados = con.modificacionSql(SQL, datos);
			if (insertados < 1) {
				SIALogger.println(3, "Documento no insertado en FaroConversor");
				con.finalizarTransaccion(false);

				throw new SQLException("Documento no insertado en FaroConversor");
			}

			con.finalizarTransaccion(true);

		} catch (SQLException e) {
			e.printStackTrace();
			SIALogger.println(1, e);
			SIALogger.println(1, "Error al almacenar en FaroConversor " + uuid);
			if (con != null) {
				try {
					con.finalizarTransaccion(false);
				} catch (SQLException e1) {
				}
			}
			// Every failure is rolled back and rethrown wrapped in a new SQLException carrying the
			// original message.
			throw new SQLException("Error al insertar el documento en FaroConversor " + e.getMessage());
		} finally {
			PoolConexiones.releaseConnection(con);
		}
		SIALogger.println(3, "Insertado doc en faroConversor con UUID " + uuid);

	}

	public void insertarDocFaroConversorPDFConOriginal(String uuid, byte[] docOriginal,
			String posicionFirma, String ipAddr, String idOficina, int tipocontenedor, String userlogin,
			String tipomime, String firmas, String hash, String sistema, String nombreDoc) throws SQLException {

		SiaBD con = null;
		BeanDatos beanDatos = null;
		int insertados = 0;

		String repo = getRepositorio(sistema);
		// Constante de estado='P';
		String SQL = "INSERT INTO FAROCONVERSIONPDF (uuid, userlogin, tcontenedor, tmime, ethernet, ip, fechadoc, idoficina, docpdf, docpdfa, firmas, "
				+ "fechaUltAct, estado, docOriginal, hash, repositorio, nombreDoc) "
				+ "VALUES (?,?,?,?,?,?,sysdate,?,empty_blob(),empty_blob(),?,sysdate,'P', empty_blob(), ?, ?, ?)";
		try {
			String[] datos = new String[11];
			datos[0] = uuid;
			datos[1] = userlogin;
			datos[2] = String.valueOf(tipocontenedor);
			datos[3] = tipomime;
			datos[4] = posicionFirma;
			datos[5] = ipAddr;
			datos[6] = idOficina;
			datos[7] = firmas;
			datos[8] = hash;
			datos[9] = repo;
			datos[10] = nombreDoc;
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			insertados = con.modificacionSql(SQL, datos);
			if (insertados < 1) {
				SIALogger.println(3, "Documento no insertado en FaroConversor");
				con.finalizarTransaccion(false);
				throw new SQLException("Documento no insertado en FaroConversor");
			}

			String bloqueaFila = "SELECT DOCORIGINAL FROM FAROCONVERSIONPDF WHERE UUID =? FOR UPDATE";
			beanDatos = con.consultaSql(bloqueaFila, new String[] { uuid });
			Blob dbBlob = beanDatos.getValorBLOB("DOCORIGINAL", 0);
			dbBlob.setBytes(1, docOriginal);

			String actualizaFila = "UPDATE FAROCONVERSIONPDF SET DOCORIGINAL = (?) WHERE UUID = ?";
			insertados = con.modificacionSqlBlob(actualizaFila, dbBlob, uuid);

			if (insertados < 1) {
				SIALogger.println(3, "Documento no actualizado en FaroConversor");
				con.finalizarTransaccion(false);

				throw new SQLException("Documento no actualizado en FaroConversor");
			}

			con.finalizarTransaccion(true);

		} catch (SQLException e) {
			SIALogger.println(1, e);
			SIALogger.println(1, "Error al almacenar en FaroConversor " + uuid);
			if (con != null) {
				try {
					con.finalizarTransaccion(false);
				} catch (SQLException e1) {
				}
			}
			throw new SQLException("Error al insertar el documento en FaroConversor " + e.getMessage());
		} finally {
			PoolConexiones.releaseConnection(con);
		}

	}

	/**
	 * Devuelve el nombre del fichero asociado a un uuid en FaroConversor
	 * 
	 * @param uuid
	 * @return
	 */
	public String getNombreDocFaro(String uuid) {
		SiaBD con = null;
		BeanDatos beanDatos = null;
		if (!parametroSQLCorrecto(uuid))
			return "";

		try {
			String sql = "SELECT NOMBREDOC FROM FAROCONVERSIONPDF WHERE UUID=?";
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql, new String[] { uuid });
			// Exactly one row is required; zero or several give an empty string.
			if (beanDatos.getNumeroFilas() != 1) {
				SIALogger.println(3, "ERROR: Número de resultados erróneo con uuid=" + uuid);
				return "";
			} else {
				return beanDatos.getValor("NOMBREDOC", 0);
			}

		} catch (SQLException e) {
			SIALogger.println(1, "ERROR: al consultar el nombre doc con uuid=" + uuid);
			return "";
		} finally {
			PoolConexiones.releaseConnection(con);
		}
	}

	/**
	 * Registra en PETICIONES_SGIFEVISOR una petición al visor con los datos
	 * del usuario obtenidos del token.
	 * 
	 * @param uuid
	 * @param token
	 * @param esFallo
	 * @throws SQLException
	 */
	public void logSgifeVisor(String uuid, String token, boolean esFallo) throws SQLException {

		String dni = "";
		try {
			// Without a DNI from the token nothing is logged. A missing name or user type only
			// leaves that column empty.
			dni = ValTokenCL.obtDniToken(token);
		} catch (Exception e) {
			SIALogger
					.println(3,
							"ERROR: No se ha podido obtener el DNI. No se escribirá en la tabla de logs esta petición. "
									+ e.getMessage());
			return;
		}

		String nombre = "";
		try {
			nombre = ValTokenCL.obtNombreCompletoToken(token);
		} catch (Exception e) {
			SIALogger.println(3, "WARNING: No se ha podido obtener el nombre completo. " + e.getMessage());
		}

		String tipoUsuario = "";
		try {
			tipoUsuario = ValTokenCL.obtEntornoUsuarioToken(token);
		} catch (Exception e) {
			SIALogger.println(3, "WARNING: No se ha podido obtener el tipo de usuario. " + e.getMessage());
		}

		SiaBD con = null;
		String SQL = "INSERT INTO PETICIONES_SGIFEVISOR (clave, uuid, fecha, dni, nombre, tipousuario, falloreto) "
				+ "VALUES (?,?,sysdate,?,?,?,?)";
		try {
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			// The key comes from SEQ_PETICIONES_SGIFEVISOR inside the same transaction as the
			// insert.
			BeanDatos beanDatos = con.consultaSql("SELECT SEQ_PETICIONES_SGIFEVISOR.nextval from dual");
			String clave = beanDatos.getValor(beanDatos.getColumna(0), 0);

			String[] datos = new String[6];
			datos[0] = clave;
			datos[1] = uuid;
			datos[2] = dni;
			datos[3] = nombre;
			datos[4] = tipoUsuario;
			// falloreto records S for a failed challenge and N otherwise.
			datos[5] = esFallo ? "S" : "N";

			int insertados = con.modificacionSql(SQL, datos);
			if (insertados < 1) {
				SIALogger.println(3, "No se ha podido actualizar la tabla de peticiones sgifevisor.");
				con.finalizarTransaccion(false);
				throw new SQLException("No se ha podido actualizar la tabla de peticiones sgifevisor.");
			}

			con.finalizarTransaccion(true);

		} catch (SQLException e) {
			SIALogger.println(1, e);
			SIALogger.println(1, "Error al insertar en la tabla peticiones sgifevisor " + uuid);
			if (con != null) {
				try {
					con.finalizarTransaccion(false);
				} catch (SQLException e1) {
				}
			}
			throw new SQLException("Error al insertar en la tabla peticiones sgifevisor " + e.getMessage());
		} finally {
			PoolConexiones.releaseConnection(con);
		}
	}

	public void setUuidAplicDoc(String id, String sistema, String uuidAplic) throws SQLException {

		// Permission by ownership, a shared entry or 2KVISIGA is checked before the value is
		// screened or written.
		boolean tienePermisos = tienePermisos(id, sistema);
		if (!tienePermisos) {
			SIALogger.println(1, "No tiene permisos para actualizar el documento. ID=" + id);
			throw new SQLException("El documento no existe para el sistema de informacion o no tiene permisos " + sistema);
		}

		SiaBD con = null;

		compruebaParametro(uuidAplic);
		compruebaParametro(id);

		try {
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			String sql = "UPDATE ALMACENDOCS SET UUIDAPLIC=? WHERE ID=?";

			int num = con.modificacionSql(sql, new String[] { uuidAplic, id });
			if (num <= 0) {
				SIALogger.println(3, "No se ha actualizado ningún registro. ID=" + id);
				con.finalizarTransaccion(false);
				throw new SQLException("No se ha actualizado ningún registro. ID=" + id);
			} else {
				con.finalizarTransaccion(true);
			}

		} catch (SQLException e) {
			SIALogger.println(1, "Error al actualizar: " + e.getMessage() + ". ID=" + id);
			try {
				if (con != null) {
					con.finalizarTransaccion(false);
				}
			} catch (Exception t) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}
	}

	public String getUuidAplicDoc(String id, String sistema) throws SQLException {

		boolean tienePermisos = tienePermisos(id, sistema);
		if (!tienePermisos) {
			SIALogger.println(1, "No tiene permisos para consultar el documento. ID=" + id);
			throw new SQLException("El documento no existe para el sistema de informacion o no tiene permisos " + sistema);
		}

		SiaBD con = null;
		String uuidAplic = "";

		compruebaParametro(id);

		try {
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			String sql = "select UUIDAPLIC FROM ALMACENDOCS WHERE ID=?";

			// An unknown ID leaves the value read from an empty result.
			BeanDatos b = con.consultaSql(sql, new String[] { id });
			if (b != null) {
				uuidAplic = b.getValor("UUIDAPLIC", 0);
			}

			con.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "Error al consultar uuidAplic: " + e.getMessage() + ". ID=" + id);
			try {
				if (con != null) {
					con.finalizarTransaccion(false);
				}
			} catch (Exception t) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}

		return uuidAplic;
	}

	/**
	 * Devuelve el nombre del sistema de informacion con la clave indicada
	 * 
	 * @param con
	 * @param si
	 * @return
	 * @throws SQLException
	 */
	public String obtenerNombreSistema(SiaBD con, String si) throws SQLException {
		compruebaParametro(si);

		String sql = "select NOMBRE from sistemasinformacion s" + "  where s.clavesi=?";
		// Uses the caller's connection and does not release it, so the caller must hand it back to
		// the pool.
		BeanDatos b = con.consultaSql(sql, new String[] { si });

		return b.getValor("NOMBRE", 0);
	}

	/**
	 * O bien se informa el uuid o bien se informa el dni o el nombre del
	 * usuario
	 * 
	 * @param uuid
	 * @param fechaInicio
	 * @param fechaFin
	 * @param sistema
	 * @param dni
	 * @param nombreUsuario
	 * @return Nunca null. Puede tener 0 registros.
	 * @throws SQLException
	 */
	public RespuestaConsultarAccesoVisorPDF[] obtenerConsultasSgifeVisorPDF(String uuid, Calendar fechaInicio,
			Calendar fechaFin, String sistema, String dni, String nombreUsuario) throws SQLException {
		RespuestaConsultarAccesoVisorPDF[] resp = null;
		SiaBD con = null, sbd = null;
		compruebaParametro(nombreUsuario);
		compruebaParametro(uuid);
		compruebaParametro(dni);

		try {
			con = PoolConexiones.getConexion();
			sbd = con;
			sbd.empezarTransaccion();
			// sistema filters on the conversion's USERLOGIN; the other filters are optional.
			String sql = "select P.UUID, FECHA, DNI, NOMBRE, TIPOUSUARIO, F.USERLOGIN FROM FAROCONVERSIONPDF F, PETICIONES_SGIFEVISOR P WHERE P.UUID=F.UUID AND F.USERLOGIN=?";
			Calendar fI = null, fF = null;
			// Both date bounds are exclusive.
			if ((fechaInicio != null) && (!fechaInicio.equals(""))) {
				sql += " AND P.FECHA>?";
				fI = fechaInicio;
			}
			if ((fechaFin != null) && (!fechaFin.equals(""))) {
				sql += " AND P.FECHA<?";
				fF = fechaFin;
			}
			// Parameters follow the order in which the clauses were appended: system, start, end,
			// UUID, DNI, name pattern.
			ArrayList listaParams = new ArrayList();
			listaParams.add(sistema);
			if (fI != null) {
				listaParams.add(fI);
			}
			if (fF != null) {
				listaParams.add(fF);
			}

			if ((uuid != null) && (!uuid.equals(""))) {
				sql += " AND P.UUID=?";
				listaParams.add(uuid);
			}
			if ((dni != null) && (!dni.equals(""))) {
				sql += " AND P.DNI=?";
				listaParams.add(dni);
			}
			if ((nombreUsuario != null) && (!nombreUsuario.equals(""))) {
				sql += " AND P.NOMBRE like ?";
				// The name matches anywhere, so "ana" becomes "%ana%".
				listaParams.add("%" + nombreUsuario + "%");
			}
			Object[] params = listaParams.toArray();

			BeanDatos b = sbd.consultaSql(sql, params);
			// Never null: an empty result gives a zero-length array.
			resp = new RespuestaConsultarAccesoVisorPDF[b.getNumeroFilas()];
			RespuestaConsultarAccesoVisorPDF tmp = null;
			for (int i = 0; i < b.getNumeroFilas(); i++) {
				tmp = new RespuestaConsultarAccesoVisorPDF();
				tmp.setUuid(b.getValor("UUID", i));
				tmp.setFecha(b.getValor("FECHA", i));
				tmp.setDni(b.getValor("DNI", i));
				tmp.setNombre(b.getValor("NOMBRE", i));
				tmp.setTipoUsuario(b.getValor("TIPOUSUARIO", i));
				tmp.setSistema(b.getValor("USERLOGIN", i));

				resp[i] = tmp;
			}

			sbd.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "Error al consultar accesoVisorPDF: " + e.getMessage());
			try {
				if (sbd != null) {
					sbd.finalizarTransaccion(false);
				}
			} catch (Exception t) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}

		return resp;
	}

	/**
	 * synchronized only serialises calls on the same instance; uniqueness comes from the sequence.
	 */
	public synchronized String generaLocalizador() throws SQLException {
		String SQL = "SELECT SEQLOCALIZADOR.nextval from dual";
		String res = null;
		SiaBD con = null;
		try {
			con = PoolConexiones.getConexion();
			BeanDatos beanDatos = con.consultaSql(SQL);
			res = beanDatos.getValor(beanDatos.getColumna(0), 0);
		} catch (Exception e) {
			SIALogger.println(3, e);
			throw new SQLException("ERROR: No se ha podido generar el UUID: " + e.getMessage());
		} finally {
			PoolConexiones.releaseConnection(con);
		}

		// Cada digito de la secuencia se traduce a un caracter
		final String CARACTERES = "S8R2XLP1DK";
		String car = CARACTERES;
		String resTrans = "";
		// Each decimal digit of the sequence value picks the character at that index in
		// CARACTERES, so a value with n digits yields n characters in the same order.
		for (int i = 0; i < res.length(); i++) {
			resTrans += (car.charAt(Integer.parseInt(res.charAt(i) + "")));
		}

		// Se completa por la izquierda hasta 16 caracteres
		final String CAR = "ABCEFGHIJMNOQTUVWYZ0345679";
		// Random characters from CAR are prepended until the length reaches 16. A 6-digit sequence
		// value gets 10 random characters on its left, and longer values stay whole. CAR shares no
		// character with CARACTERES, so the translated part stays distinct from the padding.
		while (resTrans.length() < 16) {
			final int semilla = (int) Math.round(Math.random() * (CAR.length() - 1));
			resTrans = CAR.charAt(semilla) + resTrans;
		}

		return resTrans;
	}

	/**
	 * Obtiene el localizador. Debe de tener permisos para consultar el sistema
	 * 
	 * @param id
	 * @param sistema
	 * @throws SQLException
	 */
	public String obtenerLocalizador(String id, String sistema) throws SQLException {

		boolean tienePermisos = tienePermisos(id, sistema);
		// Without permission an empty string is returned instead of an exception.
		if (!tienePermisos) {
			SIALogger.println(1, "No tiene permisos para consultar el documento ID=" + id);
			return "";
		}

		SiaBD con = null, sbd = null;
		String uuidAplic = "";

		compruebaParametro(id);

		try {
			con = PoolConexiones.getConexion();
			sbd = con;
			sbd.empezarTransaccion();

			String sql = "select LOCALIZADOR FROM ALMACENDOCS WHERE ID=?";

			BeanDatos b = sbd.consultaSql(sql, new String[] { id });
			if (b != null) {
				uuidAplic = b.getValor("LOCALIZADOR", 0);
			}

			sbd.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "Error al consultar el localizador: " + e.getMessage() + ". ID=" + id);
			try {
				if (sbd != null) {
					sbd.finalizarTransaccion(false);
				}
			} catch (Exception t) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}

		return uuidAplic;
	}

	public String getUUIDByLocalizador(String localizador) throws SQLException {
		SiaBD con = null;
		String uuid = null;
		try {

			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			String sql = "SELECT UUID FROM ALMACENDOCS WHERE LOCALIZADOR=?";

			BeanDatos b = con.consultaSql(sql, new String[] { localizador });
			// null when no document has this localizer; deleted documents are included.
			if (b.getNumeroFilas() > 0) {
				uuid = b.getValor("UUID", 0);
			}

			con.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "Exception: " + e.getMessage() + ". Error al obtener el UUID con localizador " + localizador);
			try {
				if (con != null) {
					con.finalizarTransaccion(false);
				}
			} catch (SQLException e1) {
			}
			throw e;
		} finally {
			PoolConexiones.releaseConnection(con);
		}

		return uuid;
	}


    public String getUUIDByIdEni(String idEni) throws SQLException {
        SiaBD con = null;
        String uuid = null;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT UUID FROM ALMACENDOCS WHERE IDEDOCENI=?";
            BeanDatos b = con.consultaSql(sql, new String[] { idEni });
            // null when no document carries this ENI identifier.
            if (b.getNumeroFilas()>0) {
                uuid = b.getValor("UUID", 0);
            }
            con.finalizarTransaccion(true);
        } catch (SQLException e) {
            SIALogger.println(1, "Exception: "+ e.getMessage() + ". Error al obtener el UUID con idEni " + idEni);
            try { if (con != null) con.finalizarTransaccion(false); } catch (SQLException e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
        return uuid;
    }

    public String getLocalizadorByUUID(String uuid) throws SQLException {
        SiaBD con = null;
        String localizador = null;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT LOCALIZADOR FROM ALMACENDOCS WHERE UUID=?";
            BeanDatos b = con.consultaSql(sql, new String[] { uuid });
            // null when the UUID is unknown.
            if (b.getNumeroFilas()>0) {
                localizador = b.getValor("LOCALIZADOR", 0);
            }
            con.finalizarTransaccion(true);
        } catch (SQLException e) {
            SIALogger.println(1, "Exception: "+ e.getMessage() + ". Error al obtener el localizador con uuid " + uuid);
            try { if (con != null) con.finalizarTransaccion(false); } catch (SQLException e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
        return localizador;
    }

    public int getIdByUUID(String uuid) throws SQLException {
        SiaBD con = null;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT ID FROM ALMACENDOCS WHERE UUID=?";
            BeanDatos b = con.consultaSql(sql, new String[] { uuid });
            if (b.getNumeroFilas()>0)
            {
                String idS = b.getValor("ID", 0);
                return (new Integer(idS)).intValue();
            }
        } catch (Exception e) {
            SIALogger.println(1, "Exception: "+ e.getMessage() + ". Error al obtener el ID con uuid " + uuid);
            throw new SQLException(e.getMessage());
        } finally {
            // The finally block always rolls back, which also ends the read-only transaction on
            // success.
            if (con!= null) con.finalizarTransaccion(false);
            PoolConexiones.releaseConnection(con);
        }
        // Reached only when no row matched.
        throw new SQLException("UUID "+uuid+" no encontrado");
    }    

    public InfoDocConversion[] obtenerInfoConversion(String usuario, Calendar fechaInicio,
            Calendar fechaFin, String uuid, String estado) throws SQLException {
        InfoDocConversion[] resp = null;
        SiaBD con = null;
        SiaBD sbd = null;
        String estadoTmp = null;
        String uuidTmp = null;
        Calendar fiTmp = null;
        Calendar ffTmp = null;
        try {
            con = PoolConexiones.getConexion();
            sbd = con;
            sbd.empezarTransaccion();
            // LONGPDF and LONGPDFA are blob lengths computed by the database and parsed into
            // Integer; the userlogin filter is always applied.
            String sql =
                "select F.UUID, F.ESTADO, F.FECHAARCHPDF, F.FECHAARCHPDFA, length(F.DOCPDF) LONGPDF, length(F.DOCPDFA) LONGPDFA FROM FAROCONVERSIONPDF F WHERE F.USERLOGIN=?";
            if (fechaInicio != null) {
                sql += " AND F.FECHADOC>?";
                fiTmp = fechaInicio;
            }
            if (fechaFin != null) {
                sql += " AND F.FECHADOC<?";
                ffTmp = fechaFin;
            }
            if (uuid != null && !uuid.equals("")) {
                sql += " AND F.UUID=?";
                uuidTmp = uuid;
            }
            if (estado != null && !estado.equals("")) {
                sql += " AND F.ESTADO=?";
                estadoTmp = estado;
            }
            // Only the conditions that were appended are bound, in the order they were appended,
            // so there is one value per placeholder.
            ArrayList listaParams = new ArrayList();
            listaParams.add(usuario);
            if (fiTmp != null) listaParams.add(fiTmp);
            if (ffTmp != null) listaParams.add(ffTmp);
            if (uuidTmp != null) listaParams.add(uuidTmp);
            if (estadoTmp != null) listaParams.add(estadoTmp);
            Object[] params = listaParams.toArray();
            BeanDatos b = sbd.consultaSql(sql, params);
            resp = new InfoDocConversion[b.getNumeroFilas()];
            for (int i = 0; i < b.getNumeroFilas(); i++) {
                InfoDocConversion tmp = new InfoDocConversion();
                tmp.setUuid(b.getValor("UUID", i));
                tmp.setEstado(b.getValor("ESTADO", i));
                tmp.setFechaArchPDF(b.getValor("FECHAARCHPDF", i));
                tmp.setFechaArchPDFA(b.getValor("FECHAARCHPDFA", i));
                tmp.setLengthPDF(new Integer(b.getValor("LONGPDF", i)));
                tmp.setLengthPDFA(new Integer(b.getValor("LONGPDFA", i)));
                resp[i] = tmp;
            }
            sbd.finalizarTransaccion(true);
        } catch (SQLException e) {
            SIALogger.println(1, "Error al consultar info doc: " +
                    e.getMessage());
            try { if (sbd != null) sbd.finalizarTransaccion(false); } catch (Exception e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }

        return resp;
    }

    public String modificarEstadoDoc(String uuid, String estado, String msg) throws SQLException {
        SiaBD con = null;
        compruebaParametro(uuid);
        compruebaParametro(estado);
        // Only states p, d, n and i, in any case, are accepted. Others return a KO text without
        // touching the database. Results are OK or KO texts; only database errors throw.
        if (!estado.equalsIgnoreCase("p") && !estado.equalsIgnoreCase("d") &&
            !estado.equalsIgnoreCase("n") && !estado.equalsIgnoreCase("i"))
            return "KO. No se puede actualizar a este estado: " + estado;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "UPDATE FAROCONVERSIONPDF SET ESTADO=?, MSGERROR=? WHERE UUID=?";
            int num = con.modificacionSql(sql, new String[] { estado, msg, uuid });
            if (num <= 0) {
                SIALogger.println(3,
                                  "No se ha actualizado ning\u00fan registro. UUID=" +
                                  uuid);
                con.finalizarTransaccion(false);
                return "KO. No se ha actualizado ning\u00fan registro. UUID=" +
                    uuid;
            } else {
                con.finalizarTransaccion(true);
                return "OK";
            }
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al actualizar el estado: " + e.getMessage() +
                              ". UUID=" + uuid);
            try { if (con!=null) con.finalizarTransaccion(false); } catch (Exception e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
    }

    public String modificarEstadoCompletarDoc(DocACompletar doc,
                                              String estado, EstadoFirma estadoFirma,
                                              boolean modificarReintentos)
        throws SQLException {
        SiaBD con = null;
        // Completion states 0 to 3 are accepted; anything else returns a KO text.
        if (!estado.equalsIgnoreCase("0") && !estado.equalsIgnoreCase("1") &&
            !estado.equalsIgnoreCase("2") && !estado.equalsIgnoreCase("3"))
            return "KO. No se puede actualizar a este estado: " + estado;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String reint = "0";
            // With modificarReintentos the count read at selection goes up by one, so "2" becomes
            // "3". A count that cannot be parsed restarts at "1".
            if (modificarReintentos) {
                try {
                    reint = "" + (Integer.parseInt(doc.getReintentos()) + 1);
                } catch (NumberFormatException e) {
                    reint = "1";
                } //mal valor. reseteamos al primer intento
            } else {
                reint = doc.getReintentos();
            }
            String sql = null;
            int num = 0;
            String msgError = null;
            // MSGERROR is "state:reason" from the EstadoFirma, or null when none is given, which
            // clears any earlier message.
            if (estadoFirma != null)
                msgError = estadoFirma.getEstado() + ":" + estadoFirma.getMotivo();
            if (modificarReintentos) {
                sql =
                        "UPDATE ALMACENDOCS SET COMPLETO=?, MSGERROR=?, NUMREINT=? WHERE ID=?";
                num =
                        con.modificacionSql(sql, new String[] { estado, msgError, reint, doc.getId() });
            } else {
                sql = "UPDATE ALMACENDOCS SET COMPLETO=?, MSGERROR=? WHERE ID=?";
                num = con.modificacionSql(sql, new String[] { estado, msgError, doc.getId() });
            }
            if (num <= 0) {
                SIALogger.println(3,
                                  "No se ha actualizado ning\u00fan registro. ID=" +
                                  doc.getId());
                con.finalizarTransaccion(false);
                return "KO. No se ha actualizado ning\u00fan registro. ID=" +
                    doc.getId();
            } else {
                con.finalizarTransaccion(true);
                return "OK";
            }
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al actualizar el estado: " + e.getMessage() +
                              ". ID=" + doc.getId());
            try { if (con!=null) con.finalizarTransaccion(false); } catch (Exception e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
    }

    public String limpiaNombre(String nombreDoc) {
        SiaBD con = null;
        String salida = "nombreIncorrecto";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            ArrayList par = new ArrayList();
            par.add(nombreDoc);
            String[] parOut = { "NOMBREDOCSALIDA" };
            // The name is passed to SGIFE_UTILS.XLIMPIANOMBRE, and its NOMBREDOCSALIDA output is
            // returned. "nombreIncorrecto" is returned when the procedure gives nothing or fails.
            BeanDatos b =
                con.ejecutarProcedimientoConRetornoRow("SGIFE_UTILS", "XLIMPIANOMBRE",
                                                       par, 1, parOut);
            if (b.getNumeroFilas() > 0) {
                salida = b.getValor("NOMBREDOCSALIDA", 0);
            }
            con.finalizarTransaccion(true);
            return salida;
        } catch (SQLException e) {
            SIALogger.println(1,
                              "ORACLE: limpiaNombre() - Exception: " + e.getMessage() +
                              ". Error al limpiar " + nombreDoc);
            try { if (con != null) con.finalizarTransaccion(false); return salida;} catch (SQLException e1) { return salida;}
        } finally {
            PoolConexiones.releaseConnection(con);
        }
    }

    public String getEstadoDocFaro(String uuid) {
        SiaBD con = null;
        BeanDatos beanDatos = null;
        if (!parametroSQLCorrecto(uuid))
            return "";
        try {
            con = PoolConexiones.getConexion();
            String sql =
                "SELECT ESTADO FROM FAROCONVERSIONPDF WHERE UUID=?";
            beanDatos =
                    con.consultaSql(sql, new String[] { uuid });
            // Exactly one row is required; zero or several give an empty string.
            if (beanDatos.getNumeroFilas() != 1) {
                SIALogger.println(1,
                                  "ERROR: N\u00famero de resultados err\u00f3neo con uuid=" +
                                  uuid);
                return "";
            }
            return beanDatos.getValor("ESTADO", 0);
        } catch (SQLException e) {
            SIALogger.println(1,
                              "ERROR: al consultar el estado doc con uuid=" +
                              uuid);
            return "";
        } finally {
            PoolConexiones.releaseConnection(con);
        }
    }

    /* Archiva de forma iterativa las firmas completas archivables del sistema de informacion
      entre las fechas dadas.
      @p12Servicios ruta del p12 con el que se firmará con el servicio iterativo
      @caIni ruta a la ca inicial
   */
    public void batchArchivaFirmasIterativa(String p12Servicios, String caIni,
                                            String sistemaInformacion,
                                            Calendar fechaInicio,
                                            Calendar fechaFin) {
        try {
            // Selection and re-stamping are chained. The count is logged before
            // archivaFirmasCompletasIterativo processes the rows.
            BeanDatos bb =
                    selectFirmasCompletasArchivables(sistemaInformacion, fechaInicio,
                                                     fechaFin);
            SIALogger.println(3, "RESELLADO --> Resellando " + bb.getNumeroFilas() +
                              " de " + sistemaInformacion);
            archivaFirmasCompletasIterativo(bb, p12Servicios, caIni);
        } catch (SQLException e) {
            SIALogger.println(1, "RESELLADO --> SQLException: " +
                              e.getMessage());
        }
    }

    public String getSIDoc(String uuid) throws SQLException {
        SiaBD con = null;
        compruebaParametro(uuid);
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT NOMBRESI FROM ALMACENDOCS WHERE UUID=?";
            BeanDatos b = con.consultaSql(sql, new String[] { uuid });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("El documento con uuid: " + uuid +
                                       " no existe.");
            return b.getValor("NOMBRESI", 0);
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". UUID=" + uuid);
            throw e;
        } finally {
            // The read-only transaction is rolled back before the connection is handed back.
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    public String getSIDocEni(String idEni) throws SQLException {
        SiaBD con = null;
        compruebaParametro(idEni);
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT NOMBRESI FROM ALMACENDOCS WHERE IDEDOCENI=?";
            BeanDatos b = con.consultaSql(sql, new String[] { idEni });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("El documento con ID ENI: " + idEni +
                                       " no existe.");
            return b.getValor("NOMBRESI", 0);
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". IDEENI=" + idEni);
            throw e;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    public String getSIDoc(int id) throws SQLException {
        SiaBD con = null;
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            String sql = "SELECT NOMBRESI FROM ALMACENDOCS WHERE ID=?";
            BeanDatos b =
                con.consultaSql(sql, new Object[] { Integer.valueOf(id) });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("El documento con id: " + id + " no existe.");
            return b.getValor("NOMBRESI", 0);
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". ID=" + id);
            throw e;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    public String getNodoMasLibre()
        throws SQLException {
        int timeoutNodo = 5; // 5 minutos de timeout
        SiaBD con = null;
        // A node qualifies when it is not stopped, its fecha was refreshed within the last 5
        // minutes (the day difference times 24*60 gives minutes), and it handles conversion type S
        // or T.
        String sql =
            "select nombrenodo, ultimoenviosinc from nodosdeconversion where detener='N' and " +
            "(sysdate - fecha) * 24 * 60 <= " + timeoutNodo +
            " and (tipoconversion='S' or tipoconversion='T') order by nombrenodo asc";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            BeanDatos b = con.consultaSql(sql);
            if (b.getNumeroFilas() == 0)
                throw new SQLException("No hay nodos disponibles");
            else if (b.getNumeroFilas() == 1)
                return b.getValor("NOMBRENODO", 0);
            else {
                String nodoTmp = null;
                String nodoEnvio = null;
                // Round robin over the name-ordered list: the node after the one flagged
                // ultimoenviosinc=1 is chosen. With nodes A, B, C and B flagged, C is chosen; with
                // C flagged there is no successor and A is chosen.
                for (int i = 0; i < b.getNumeroFilas(); i++) {
                    if (nodoTmp != null) { // ya se ha determinado el nodo al que se ha enviado el ultimo
                        nodoEnvio = b.getValor("NOMBRENODO", i);
                        break;
                    } else {
                        int ultimo =
                            new Integer(b.getValor("ULTIMOENVIOSINC", i)).intValue();
                        if (ultimo == 1)
                            nodoTmp = b.getValor("NOMBRENODO", i);
                    }
                }
                if (nodoEnvio == null) //hemos llegado al final de la lista. Mandamos ahora al primero de la lista
                    nodoEnvio = b.getValor("NOMBRENODO", 0);
                // The flag moves to the chosen node and is cleared on the previous one, committed
                // together. The rollback in finally then has nothing left to undo.
                con.modificacionSql("update nodosdeconversion set ultimoenviosinc=1 where nombrenodo=?",
                                    new String[] { nodoEnvio });
                if (nodoTmp != null)
                    con.modificacionSql("update nodosdeconversion set ultimoenviosinc=0 where nombrenodo=?",
                                        new String[] { nodoTmp });
                con.finalizarTransaccion(true);
                return nodoEnvio;
            }
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar los nodos disponibles " +
                              e.getMessage());
            throw e;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    public boolean getDNIFirmasSI(String si) throws SQLException {
        SiaBD con = null;
        String sql =
            "select dnifirmaspdf from sistemasinformacion where nombre=?";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            BeanDatos b = con.consultaSql(sql, new Object[] { si });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("No existe el sistema de informacion: " +
                                       si);
            else {
                // true only when DNIFIRMASPDF is S; a missing system throws.
                String res = b.getValor("DNIFIRMASPDF", 0);
                if (res == null || !res.equals("S"))
                    return false;
                else
                    return true;
            }
        } catch (SQLException e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". SI=" + si);
            throw e;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    public boolean[] getCacheCertSI(String si) {
        SiaBD con = null;
        String sql =
            "select usarcachecert from sistemasinformacion where nombre=?";
        // usarcachecert is read as up to three S/N flags by position. "SNS" gives {true, false,
        // true} and "S" gives {true, false, false}. A missing system, a null value or an error
        // gives all false.
        boolean[] resp = { false, false, false };
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            BeanDatos b = con.consultaSql(sql, new Object[] { si });
            if (b.getNumeroFilas() == 0)
                throw new SQLException("No existe el sistema de informacion: " +
                                       si);
            else {
                String res = b.getValor("usarcachecert", 0);
                if (res == null)
                    return resp;
                if (res.length() > 0 && res.substring(0, 1).equals("S"))
                    resp[0] = true;
                if (res.length() > 1 && res.substring(1, 2).equals("S"))
                    resp[1] = true;
                if (res.length() > 2 && res.substring(2, 3).equals("S"))
                    resp[2] = true;
            }
        } catch (Exception e) {
            SIALogger.println(1,
                              "Error al consultar: " + e.getMessage() + ". SI=" + si);
            return resp;
        } finally {
            if (con != null) {
                try {con.finalizarTransaccion(false);}
                catch (Exception e) {}
                PoolConexiones.releaseConnection(con);
            }
                
        }
        return resp;
    }

    public String[] getDatosFirmante(String noSerie,
                                            String idEmisor) throws SQLException {
        SiaBD con = null;
        String sql =
            "select nombre,ap1,ap2,dni,tipocertificado,razonsocial,dnir, apellidos from cache_cert_usuarios where noserie=? and upper(idemisor)=upper(?)";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            // Spaces are removed from the issuer before the case-insensitive comparison, so it
            // only matches issuers stored without spaces.
            String tmp = idEmisor.replaceAll(" ", "");
            BeanDatos b =
                con.consultaSql(sql, new String[] { noSerie, tmp });
            if (b == null || b.getNumeroFilas() == 0)
                return null;
            // A single row is returned as name, first surname, second surname, DNI, certificate
            // type, company name, dnir and surnames. If none of several rows has a dnir, null is
            // returned.
            if (b.getNumeroFilas() == 1)
                return new String[] { b.getValor("nombre", 0),
                                      b.getValor("ap1", 0),
                                      b.getValor("ap2", 0),
                                      b.getValor("dni", 0),
                                      b.getValor("tipocertificado", 0),
                                      b.getValor("razonsocial", 0),
                                      b.getValor("dnir", 0),
                                      b.getValor("apellidos", 0) };
            if (b.getNumeroFilas() > 1) {
                // con varias filas se devuelve la primera que tenga dnir
                String dnir = null;
                for (int i = 0; i < b.getNumeroFilas(); i++) {
                    dnir = b.getValor("dnir", i);
                    if (dnir != null && dnir.length() > 0)
                        return new String[] { b.getValor("nombre", i),
                                              b.getValor("ap1", i),
                                              b.getValor("ap2", i),
                                              b.getValor("dni", i),
                                              b.getValor("tipocertificado", i),
                                              b.getValor("razonsocial", i),
                                              b.getValor("dnir", i),
                                              b.getValor("apellidos", i) };
                }
            }
            return null;
        } finally {
            if (con != null) {
                con.finalizarTransaccion(false);
                PoolConexiones.releaseConnection(con);
            }
        }
    }

    // -- Funcion para coger el doc para convertirlo
    public Vector detalleDocParaPDF(String uuid) throws SQLException {
        SiaBD con = null;
        Vector salida = null;
        // Joins the conversion row, its system (matched by name against USERLOGIN) and the stored
        // document by UUID.
        String sql =
            "SELECT A.DOCUMENTO, A.ISFIRMA, A.DOCENI, F.FECHADOC, F.TCONTENEDOR, F.TMIME, F.USERLOGIN, F.REPOSITORIO, F.ETHERNET, F.NOMBREDOC, " +
            "F.HASH, F.FIRMAS, F.DOCORIGINAL, S.TIPOCONVERSION, S.OPTPDF, S.INCLNOFIRMADO, A.LOCALIZADOR " +
            "FROM FAROCONVERSIONPDF F, SISTEMASINFORMACION S, ALMACENDOCS A WHERE A.UUID = F.UUID AND S.NOMBRE = F.USERLOGIN and F.UUID=?";
        try {
            con = PoolConexiones.getConexion();
            con.empezarTransaccion();
            BeanDatos beanDatos =
                con.consultaSql(sql, new Object[] { uuid });
            if (beanDatos == null || beanDatos.getFilas() == null ||
                beanDatos.getFilas().size() == 0)
                throw new SQLException("No existe el documento o esta eliminado.");
            salida = beanDatos.getFilas();
            sql = "select uuid from docseliminados where uuid=?";
            beanDatos = con.consultaSql(sql, new Object[] { uuid });
            // The first row gets ELIMINADO S or N from docseliminados, so the caller can tell
            // without another query.
            if (beanDatos.getNumeroFilas() > 0)
                ((HashMap)salida.get(0)).put("ELIMINADO", "S");
            else
                ((HashMap)salida.get(0)).put("ELIMINADO", "N");
            con.finalizarTransaccion(true);
        } catch (SQLException e) {
            SIALogger.println(3, "Error al obtener el detalle del documento: "+ e.getMessage());
            try { if (con!= null) con.finalizarTransaccion(false); } catch (SQLException e1) {}
            throw e;
        } finally {
            PoolConexiones.releaseConnection(con);
        }
        return salida;
    }



	
	/**Obtiene los emails técnicos para notificaciones por PDF y adicionalmente pide el contacto de la aplicación.
	 * @return el salida con esos emails o null si hay algún error.
	 */
	public String obtenerEmailsParaPDF(String si) {
		
		SiaBD con = null;
		String salida="";
	    	String sql = "SELECT CORREOS FROM CORREOSERVICIOSTECNICOS";
		try{
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			BeanDatos beanDatos  = con.consultaSql(sql);
			Vector corr = beanDatos.getFilas();
			con.finalizarTransaccion(true);
	         	
	         	// Each technical address is followed by ";", then the system contact is appended.
	         	// Two addresses and a contact give "a;b;c".
	         	for(int i=0;i<corr.size();i++){
	         		HashMap fila =(HashMap)corr.get(i);
	         		salida+=(String)fila.get("CORREOS")+";";	         		
	         	}
		}catch(Exception e){
			SIALogger.println(1,"Error al obtener los correos técnicos: "+e.getMessage());
			if(con!=null)
	       		try{
	       			con.finalizarTransaccion(false);
	       			PoolConexiones.releaseConnection(con);
	       		}catch(SQLException e1){}
	       	// A failure in the first query gives null. A failure in the second returns the
	       	// technical addresses alone.
	       	return null;
		}
		sql="SELECT CONTACTO FROM SISTEMASINFORMACION WHERE NOMBRE=?";
	   	try{
	   		BeanDatos beanDatos  = con.consultaSql(sql,new Object[]{si});
			Vector corr = beanDatos.getFilas();
			con.finalizarTransaccion(true);
	         	if(corr.size()>0){
	         		HashMap fila =(HashMap)corr.get(0);
	         		salida+=(String)fila.get("CONTACTO");
	         	}
		 } catch(Exception e) {
		 	SIALogger.println(1,"Error al obtener los correos de la aplicación. "+e.getMessage());
		 	try{
	       			con.finalizarTransaccion(false);
	       		}catch(SQLException e1){}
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
	         		// The map is keyed by the numeric ORDEN, so a later row with the same order
	         		// replaces an earlier one. Any error gives null.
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
	         		salida.put(orden,ord);
	         	}
		}catch(Exception e){
			SIALogger.println(1,"TIMESTAMP --> Error al obtener los servicios de TSA: "+e.getMessage());
			return null;
		}finally{
			
			if(con!=null)
	       		try{
	       			// A read-only transaction, ended by rolling back in finally.
	       			con.finalizarTransaccion(false);
	       		}catch(SQLException e1){}
	       			
			PoolConexiones.releaseConnection(con);
		}
		return salida;
	}	
	
	public boolean selloExterno(String sistema){
		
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
                        // true only when external stamping is on globally, exactly one system row
                        // matches and its selloext is S.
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
	
	public void reduceYSella(String id, String sistema, String rutaP12,String rutaCAIni)throws Exception{

            SiaBD con = null;
            int insertados = 0;
            try{
                con = PoolConexiones.getConexion();
                con.empezarTransaccion();
           
                // This first read is not locked. The row is locked later, after validation and
                // extension, in a new transaction.
                String bloqueaFila = "SELECT documento,archivado FROM AlmacenDocs t WHERE ID = ? and NOMBRESI=?";
                BeanDatos beanDatos  = con.consultaSql(bloqueaFila,new String[]{id,sistema});
                
                BLOB dbBlob =  (BLOB) beanDatos.getValorBLOB("DOCUMENTO", 0);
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
                
                byte[] docActual= dbBlob.getBytes(1, (int)dbBlob.length());
                
                //XAdES-BES
      			SIALogger.println(3,"RYS --> Reducimos el documento");
                // The signature is reduced to XAdES-BES and validated, then extended to T and XL,
                // and to A when archivado is 1. Each result is validated before storing, and any
                // invalid result throws without writing.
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
                if(selloExterno(sistema)){
                	sellosExt=obtenerServiciosTS();
                }
                  //XAdES-T.
                docTmp = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12,rutaCAIni,SIAXadesUtils.T,"fechar",null,null,docBES,sellosExt,false,false,getInterfazFirma());
                //XAdES-XL.
                SIALogger.println(3,"RYS --> Ampliamos a XL");
                docTmp = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12,rutaCAIni,SIAXadesUtils.XL,"fechar",null,null,docTmp,sellosExt,false,false,getInterfazFirma());
				//XAdES-A si ya estaba archivado.
                if(archivado==1){
	                SIALogger.println(3,"RYS --> Ampliamos a A");
	                docTmp = TratamientoFirmas.actualizarATipoXAdES_T_X_XL_A_OrdenNuevoSellado(rutaP12,rutaCAIni,SIAXadesUtils.A,"fechar",null,null,docTmp,sellosExt,false,true,getInterfazFirma());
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
                
                // Ends the read transaction before the write phase starts.
                con.finalizarTransaccion(false);
				SIALogger.println(3,"RYS --> Borro el documento");
				
                con.empezarTransaccion();
               
                
                // Emptied in the same transaction as the write below, so a failure rolls back to
                // the previous DOCUMENTO.
                con.modificacionSql("UPDATE AlmacenDocs SET documento = empty_blob() WHERE ID = ?",new String[]{id});
                SIALogger.println(3,"RYS --> Recupero el vacio");
                
                
                // FOR UPDATE locks the row and returns a writable locator for the empty blob just
                // set.
                bloqueaFila = "SELECT DOCUMENTO FROM AlmacenDocs t WHERE ID = ? FOR UPDATE";
                beanDatos  = con.consultaSql(bloqueaFila,new String[]{id});
                
                SIALogger.println(3,"RYS --> Recuperado");
                
                
                dbBlob =  (BLOB) beanDatos.getValorBLOB("DOCUMENTO", 0);
                // The stream comes from the driver's BLOB type, which is why the locator is cast
                // to BLOB.
                OutputStream out = dbBlob.getBinaryOutputStream(0);
            	ByteArrayInputStream in = new ByteArrayInputStream(docTmp);
            	byte[] cadena = new byte[1024];
            	int leidos;
            
            	while ((leidos = in.read(cadena, 0, 1024)) != -1) {
            		out.write(cadena, 0, leidos);
            	}
            	in.close();
            	out.close();
                    
            	
            	String actualizaFila = "UPDATE AlmacenDocs SET Documento = ? WHERE ID = ?";
                // The blob is bound first and the ID last; the empty array adds no values in
                // between.
                insertados = con.modificacionSqlBlob(actualizaFila,dbBlob,new String[]{},id);
                if(insertados<1){
                	throw new Exception("RYS --> Documento no actualizado: "+id);
                }else{
                	SIALogger.println(3,"RYS --> Documento actualizado correctamente: "+id);
                }
                con.finalizarTransaccion(true);
            }catch(Exception e){
                if(con!=null){
                	con.finalizarTransaccion(false);
              
                }
              
                throw e;
            }finally{
                PoolConexiones.releaseConnection(con);
            }  		
	}
	

	
	public int getInterfazFirma(){
		try{
                	// -1 when INTERFAZ.FIRMA is missing or not an integer. The constructor treats
                	// every value other than 6 the same way.
                	return new Integer(getConstantesBD().getProperty("INTERFAZ.FIRMA")).intValue();
                }catch(Exception e){//No está bien en properties.
                	SIALogger.println(3,"Interfaz de firma no válido.");
                	return -1;
                }
	}
	
	
	public static boolean isTSExternoActivo(){
	
		if(tsExternoActivo!=null)
			return tsExternoActivo.booleanValue();
		try{
			
	    		// A missing key throws inside the try and counts as false. The answer is cached in
	    		// tsExternoActivo for every later call.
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
			// N when the system is unknown, duplicated or the query fails.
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
		 // Empties the scheduler's qrtz_ tables in the listed order, within one transaction, so a
		 // failure leaves all of them intact.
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
			// Exact issuer match, unlike the space-stripped, case-insensitive match in
			// getDatosFirmante.
			String sql = "SELECT REVOCADO,TIPOUSUARIOCERT FROM CACHE_CERT_USUARIOS WHERE NOSERIE=? and IDEMISOR=?";
			con = PoolConexiones.getConexion();
			beanDatos  = con.consultaSql(sql,new String[]{numSerie,dnEmisor});
			if(beanDatos==null)
				return null;
			if(beanDatos.getNumeroFilas()==0)
				return null;
			String tipo=beanDatos.getValor("TIPOUSUARIOCERT",0);
			String res=beanDatos.getValor("REVOCADO",0);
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
			// FECHACACHEO is set by the database. Errors are logged and not rethrown.
			String sql = "insert into CACHE_CERT_USUARIOS (NOSERIE,IDEMISOR,DNI,NOMBRE,APELLIDOS,USOCERTIFICADO,EMAIL,VALIDOHASTA,AP1,AP2,REVOCADO,FECHACACHEO,DNIR,TIPOCERTIFICADO,RAZONSOCIAL,TIPOUSUARIOCERT) " +
				     "values (?,?,?,?,?,?,?,?,?,?,?,sysdate,?,?,?,?)";
			con = PoolConexiones.getConexion();
		  
		    int res=con.modificacionSql(sql,new Object[]{noSerie,idEmisor,dni,nombre,apellidos,usoCertificado,email,validoHasta,ap1,ap2,revocado,dnir,tipoCert,razonSocial,tipoUsuarioCert});
		    if(res>0)
		    	SIALogger.println(3,"CACHEO --> Certificado añadido a cache.");			  
					 }catch(SQLException e){
						 SIALogger.println(1,"CACHEO --> Error al añadir el certificado a cache: "+e.getMessage());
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
			if((dn==null)||(dn.length()==0))
				return 0;
			// DN holds one entry per signer, separated by '#'. "A#B#C" gives 3 and empty gives 0;
			// StringTokenizer skips empty tokens, so "A##B" gives 2.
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
			// Any earlier skeleton for this UUID is replaced: delete, insert with an empty blob,
			// then lock, truncate and write, all in one transaction.
			con.modificacionSql("delete from ESQUELETOS where uuid=?",new Object[]{uuid});
			con.modificacionSql("insert into ESQUELETOS values (?,empty_blob(),sysdate)",new Object[]{uuid});
			
            String bloqueaFila = "SELECT ESQUELETO FROM ESQUELETOS WHERE UUID =? FOR UPDATE";
            beanDatos  = con.consultaSql(bloqueaFila,new String[]{uuid});
            
            Blob dbBlob =  beanDatos.getValorBLOB("ESQUELETO", 0);
          
            
            dbBlob.truncate(0);
            dbBlob.setBytes(1,esqueleto);
                
        		
			String actualizaFila = "UPDATE ESQUELETOS SET ESQUELETO = (?) WHERE UUID = ?";
        		insertados = con.modificacionSqlBlob(actualizaFila,dbBlob,uuid);
			
			if(insertados<1){
				SIALogger.println(1,"El esqueleto no se ha podido insertar.");
		    		con.finalizarTransaccion(false);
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
                // 1 is returned when the system is unknown, duplicated or unreadable.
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
    void marcarCompletoPADES(String idDocumento){
        SiaBD con = null;
        try {
            con = PoolConexiones.getConexion();
            // Failures are only logged, so callers carry on as if the document had been marked.
            String sql = "UPDATE ALMACENDOCS SET COMPLETO=1 WHERE ID=?";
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


	public String getPropietado(String iddocumento){
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			this.compruebaParametro(iddocumento);
			String sql = "SELECT nombresi FROM almacendocs WHERE id=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{iddocumento});
			
			// An empty string when there is no row or an error. tienePermisos compares the result
			// ignoring case.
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
			// The rollback comes before the error is inspected.
			if(con!=null)con.finalizarTransaccion(false);
			//ORA-00001: el permiso ya existe, se ignora
			if(e!=null && e.getMessage()!=null && !e.getMessage().contains("ORA-00001")) throw new SQLException("Error al añadir el permiso: "+e.getMessage());
			return;
		}
		finally{
			PoolConexiones.releaseConnection(con);
		}
	}
	
	public void delPermiso(String iddoc, String sistema) throws SQLException{
		SiaBD con = null;
		try{
			String sql = "DELETE FROM PERMISOS WHERE (IDDOCUMENTO=?) AND (NOMBRESI=?)";
			
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();
			
			// Deleting a permission that does not exist affects no rows and does not throw.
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
	
	public boolean tienePermisos(String iddocumento,String nombresi){
		//El sistema 2KVISIGA tiene acceso a todos los documentos
		if(nombresi.equals("2KVISIGA")) return true; 
		// Owner first. Failing that, a PERMISOS row for the system and document is required, and
		// errors deny.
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
	
	public boolean tienePermisosPorUUID(String uuid,String nombresi){
		if(nombresi.equals("2KVISIGA")) return true; 
		// Same rules as tienePermisos, with the document found by UUID through a join with
		// almacendocs.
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
	
	public boolean tienePermisosPorLoc(String localizador,String nombresi){
		if(nombresi.equals("2KVISIGA")) return true; 
		// Same rules again, with the document found by its localizer.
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
		boolean tienePermisos = tienePermisos(idDocumento,sistema);
		if(!tienePermisos){
			SIALogger.println(1,"No tiene permisos para consultar el documento con id="+idDocumento);
			throw new Exception("SINPERMISOS");
		}
		SiaBD con = null;
		BeanDatos beanDatos = null;
		try{
			// First lookup by document ID. A hit holds a Java-serialized String.
			String sql = "SELECT RESPONSEEST FROM CACHE_SIGNVAL WHERE ID=?";
			
			con = PoolConexiones.getConexion();
			beanDatos = con.consultaSql(sql,new String[]{idDocumento});
			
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
		// Falls back to the digest of the stored document, so an entry written for identical bytes
		// under another ID is still found.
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
		
		// The cache key is realizarMD5SHA1 of the exact bytes, so any change to the document
		// misses the cache.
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
	
	private String calcularMD5SHA1fromID(String id){
		String md5sha1 = null;
		SiaBD con = null;
		try{
			String sql = "SELECT DOCUMENTO FROM ALMACENDOCS where ID=?";
			
			con = PoolConexiones.getConexion();
			BeanDatos bd=con.consultaSql(sql,new Object[]{id});
			
			if(bd.getNumeroFilas()<1)throw new SQLException("El documento "+id+" no existe");
			
			Blob dbBlob=bd.getValorBLOB("DOCUMENTO",0);
			byte[] doc=dbBlob.getBytes(1,(int)dbBlob.length());
			
			// Digest of the raw stored blob; null on a missing row or any error.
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
		String md5sha1 = calcularMD5SHA1fromID(idDocumento);
		
		SiaBD con = null;
		
		//Se convierte el objeto anterior en un array de bytes
		byte[] responseest=null;
		try{
			ByteArrayOutputStream byteArray=new ByteArrayOutputStream();
			// Stored as Java serialization of the String, matching the ObjectInputStream reads.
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
			beanDatos = con.consultaSql(bloqueaFila,new String[]{md5sha1});
			Blob dbBlob = beanDatos.getValorBLOB("RESPONSEEST",0);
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
		String md5sha1=null;
		SiaBD con = null;
		
		//Se convierte el objeto anterior en un array de bytes
		byte[] infoBytes=null;		
		try {
			// The key is the digest of the certificate text's bytes; the value is the serialized
			// validation object.
			md5sha1 = SIACryptoUtils.realizarMD5SHA1(cert.getBytes());
		} catch (SIAException e2) {
			return;
		}
		
		try{
			ByteArrayOutputStream byteArray=new ByteArrayOutputStream();
			ObjectOutputStream oos=new ObjectOutputStream(byteArray);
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
				// Deserializes the object written by actualizarCacheInfoCert. Any failure,
				// including a class mismatch, gives null.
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
