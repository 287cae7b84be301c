package es.cylenia.comunes.BBDD;

import es.cylenia.comunes.EstadoFirma;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Oracle
{
           
      //Formación del mail HTML de notificación del proceso batch y envío mediante el procedimiento html_email
      private String envioMail(String nombresi,ArrayList firmasInvalidas,ArrayList firmasInvalidadas,ArrayList firmasValidadas,Date inicio,String sisInfo,String CAIni)
      {
        // res is never assigned, so the method returns null on every path, whether or not the mail
        // went out.
        String res=null;
        SiaBD con = null;
        StringBuffer documento=new StringBuffer();
        try
        {
        	// Both SMTP settings must be present in the INI file. The sentinel defaults mark a
        	// missing key, and either one missing aborts before any HTML or database work. The
        	// SIAException is caught by this method's own catch block, so the caller sees no error
        	// and no mail is sent.
        	String ipp=SIAUtils.getIniValue(CAIni, "IP SMTP", "ip", "noIp"); 
        	String puertoo=SIAUtils.getIniValue(CAIni, "PUERTO SMTP", "puerto", "noPuerto");
        	if (ipp.equals("noIp")||puertoo.equals("noPuerto"))
        		throw new SIAException("910");
            String ministerio= "MINISTERIO DE ECONOMÍA Y HACIENDA<br>SECRETARÍA GENERAL DE PRESUPUESTOS Y GASTOS<br>E INTERVENCIÓN GENERAL DE LA ADMINISTRACIÓN DEL ESTADO";
            String notificacion="NOTIFICACIÓN DE PROCESAMIENTO BATCH FIRMAS ALMACENADAS";
            // The end time is read when the body is built, not when the mail is sent.
            Date now= new Date(System.currentTimeMillis());
            // The start and end times share the pattern day/month/year with 24-hour time.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // sisInfo and the ENTORNO property are concatenated into the HTML as they are, without
            // escaping.
            String fecha="Le comunicamos que el proceso lanzado a las "+formatter.format(inicio)+" ha terminado de procesarse a las "+formatter.format(now)+
            " sobre las firmas del Sistema de Información <b>"+sisInfo+"</b> sobre el entorno <b>"+getConstantesBD().getProperty("ENTORNO")+"</b>";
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
			// The table sits inside a list element so that it is indented like the legend lists
			// below it.
			documento.append("<table  border=1>\r\n");
			// A null or empty list gives a one-row table with the "all completed" message instead
			// of the header and detail rows.
			if (firmasInvalidadas!=null&&firmasInvalidadas.size()>0)
			{
				documento.append("<tr><td width='20%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>IDENTIFICADOR</b></td>");
				documento.append("<td width='25%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>FECHA</span></b></td>");
				documento.append("<td width='20%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>TIPO DE VALIDACIONES</span></b></td>");
				documento.append("<td width='20%'><b><span style='font-size:10.0pt;font-family:Arial;font-weight:bold'>COMPROBACIONES</span></b></td></tr>\r\n");
			    for (int i=0;i<firmasInvalidadas.size();i++)
				{
					// Every element must be an EstadoFirma. Any other type throws
					// ClassCastException, which the outer catch absorbs, and then no mail is sent.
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
		      // The legend of validation types is fixed text, written the same way whatever the
		      // content of the lists.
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
		      // The validation details legend is also fixed text and comes after the types legend.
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
		      
		      // The connection comes from the pool, and the finally block hands it back on every
		      // path.
		      con = PoolConexiones.getConexion();
		  	  con.empezarTransaccion();
		      // html_email takes its arguments by position. Index 0 holds the system's own
		      // contact, or CONTACTO when that is null or empty. Index 1 is always CONTACTO, and
		      // indexes 2 and 3 hold the same subject text. The CLOB, IP and port follow later, so
		      // the order of these adds must not change.
		      ArrayList lt=new ArrayList();
		      String contacto=getContactoSistemaInformacion(nombresi);
		      if (contacto!=null&&!contacto.equals(""))
		    	  lt.add(contacto);
		      else 
		    	  lt.add(getConstantesBD().getProperty("CONTACTO"));
		      lt.add(getConstantesBD().getProperty("CONTACTO"));
		      lt.add("REPORTE BATCH VALIDACIÓN SGIFE");
		      lt.add("REPORTE BATCH VALIDACIÓN SGIFE");
		      // FOR UPDATE locks the selected row so its CLOB can be written inside the
		      // transaction opened above. It has to run after the INSERT and on the same
		      // connection.
		      String bloqueaFila="select documento from clobb where rownum=1 for update";
		      // The row is inserted with empty_clob() so it holds a writable CLOB locator; the
		      // document is streamed into that locator afterwards.
		      String SQL="INSERT INTO clobb (Documento) VALUES (empty_clob())";
		      BeanDatos beanDatos = new BeanDatos();
		      int insertados= con.modificacionSql(SQL);
		      // If the INSERT affects no rows, nothing is written or sent, and no error is raised.
		      if (insertados>0)
		      {
			      beanDatos=con.consultaSql(bloqueaFila, new String[]{});
			      Clob dbClob= beanDatos.getValorCLOB("DOCUMENTO", 0);
			      Clob clob = (Clob)dbClob;
			      OutputStream out= clob.setAsciiStream(0);
			      // getBytes() without an argument encodes with the platform default charset, so
			      // accented characters in the body depend on the JVM setting and not on the
			      // charset declared in the meta tag.
			      ByteArrayInputStream in= new ByteArrayInputStream(documento.toString().getBytes());
			      // The body is copied in 1024-byte chunks; for example, a 2500-byte document is
			      // written as 1024, 1024 and 452 bytes.
			      byte[] cadena = new byte[1024];
			      for(;;) 
			      {
			    	  int leidos=in.read(cadena,0,1024);
			    	  // read returns -1 only at the end of the array, which ends the copy.
			    	  if (leidos==-1) break;
			    	  out.write(cadena, 0, leidos);
			      }
			      in.close();
			      // The output stream is closed before the CLOB is handed to the procedure, so
			      // every byte written is in place when html_email reads it.
			      out.close();
			      // The CLOB, SMTP IP and port go after the four strings, making seven arguments
			      // in all. lt.size() passes that count.
			      lt.add(clob);
			      lt.add(ipp);
			      lt.add(puertoo);

			      con.ejecutarProcedimiento(null,"html_email", lt, lt.size());
			      // When there are additional contacts, the same list is sent again once per row.
			      BeanDatos bean=this.getContactosSistemaInformacion(nombresi);
			    		      if (bean!=null)
			    		      {
			    		    	  // Reenvío del mismo informe a cada contacto adicional, sustituyendo el destinatario
			    		    	  for (int i=0;i<bean.getNumeroFilas();i++)
			    		      	{
			    		    		  // remove(0) followed by add(0, ...) replaces only the first
			    		    		  // element and keeps the other six in place and the size at
			    		    		  // seven. Each resend therefore reuses the same CLOB and SMTP
			    		    		  // settings.
			    		    		  lt.remove(0);
			    		      		  lt.add(0,bean.getValor("CONTACTO", i));
					    		      con.ejecutarProcedimiento(null,"html_email", lt, lt.size());
			    		      	
			    		      	}
			    		      }
			      
			      // finalizarTransaccion is called with false both here and in the error path, so
			      // both paths end the transaction the same way.
			      con.finalizarTransaccion(false);
			      
		      }
      	}
      	catch (Exception j)
      	{
      		// Any exception from building the HTML, the SQL or the procedure calls ends up here
      		// and is not rethrown. Only the transaction is closed.
      		try
        	{
      			
      		 // con is still null when the failure happened before a connection was obtained, for
      		 // example when the SMTP settings were missing.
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
      		// This runs on every path, including when con is still null.
      		PoolConexiones.releaseConnection(con);
      	}
        
        return res;
      }
      
}
