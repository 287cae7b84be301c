package es.cylenia.comunes.BBDD;

import es.mellelin.tarea.CompletarUno;
import es.cylenia.comunes.DocACompletar;
import es.cylenia.core.utils.SIALogger;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class Oracle {

	
	private void envioMailSellado(X509Certificate cert,String nombresi,String aPP,String ip,String puerto1){

		SiaBD con=null;
		StringBuffer documento = new StringBuffer();
		
		try{
		
			String ministerio = "MINISTERIO DE ECONOM\u00cdA YHACIENDA<br>SECRETAR\u00cdA GENERAL DE PRESUPUESTOS Y GASTOS<br>E INTERVENCI\u00d3N GENERAL DE LA ADMINISTRACI\u00d3N DEL ESTADO";
			String notificacion="NOTIFICACI\u00d3N DE CADUCIDAD DE CERTIFICADO DE ARCHIVADO";
			
			long diferencia=cert.getNotAfter().getTime()-System.currentTimeMillis();

			// Meses de 31 dias
			long meses=diferencia/2678400000L;
			// Months are counted as 31 days (2678400000 ms) and days come from the remainder. For
			// example, 40 days left gives 1 month and 9 days. If the certificate has already
			// expired, both values come out negative.
			long dias=(diferencia%2678400000L)/(long)(1000*60*60*24);
			
			// A null nombresi or aPP throws here. The catch block logs it and no mail is sent.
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
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>DN:</b>\r\n"+cert.getSubjectDN().getName()+"</span></font></li> ");
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>IssuerDN:</b>"+cert.getIssuerDN().getName()+"</span></font></li> ");
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Desde:</b>"+cert.getNotBefore().toString()+"</span></font></li> ");
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Hasta:</b>\r\n"+cert.getNotAfter().toString()+"</span></font></li> ");
			  documento.append("<li><font size='2' face='Arial'><span style='font-size:10.0pt;font-family:Arial'><b>Faltan:</b>"+meses+" meses "+dias+" dias</span></font></li>\r\n ");				  
			  documento.append("</ul>");
			  documento.append("</table></font></ul><body><html>");

			  // The procedure takes these positionally, in this order: system contact, CONTACTO
			  // property, two subject strings, then clob, ip and port. Reordering the adds changes
			  // which argument each value binds to.
			  ArrayList lt = new ArrayList(); 
			  String contacto = getContactoSistemaInformacion(nombresi);
			  // A null or empty system contact falls back to the CONTACTO property, so the first
			  // slot is always filled.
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

            // An empty CLOB is inserted first and then selected FOR UPDATE within the same
            // transaction. This gives a locked locator that can be written before it is passed to
            // the procedure.
            SQL="INSERT INTO clobb (Documento) VALUES (empty_clob())";

            //open connection
	  
			con = PoolConexiones.getConexion();

			con.empezarTransaccion();

			BeanDatos beanDatos = new BeanDatos();

			int insertados = con.modificacionSql(SQL);

            // The HTML is written and the procedure is called only when the insert reports at
            // least one row.
            if (insertados>0){

				beanDatos = con.consultaSql(bloqueaFila,new String[]{});

				Clob clob = beanDatos.getValorCLOB("DOCUMENTO", 0);

				OutputStream out = clob.setAsciiStream(0l);

				// The document is copied into the CLOB stream in chunks of up to 1024 bytes.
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

            // This runs whether or not a row was inserted.
            con.finalizarTransaccion(false);

		}catch (Exception ex){
			// Every failure is only logged. The caller gets no signal that the mail was not sent.
			SIALogger.println(1,ex);
		}finally{
			PoolConexiones.releaseConnection(con);
		}
	}

	private String getRepositorio(String sistema){

		// Returns null without opening a connection when the parameter check fails.
		if (!parametroSQLCorrecto(sistema)) return null;

		String SQL="SELECT usuario from sistemainformacionrepositorio t,sistemasinformacion u where t.clavesi=u.clavesi and u.nombre=?";
		String res=null;
		SiaBD con=null;

		try{
	  		con = PoolConexiones.getConexion();
	  		BeanDatos beanDatos = con.consultaSql(SQL, new String[] {sistema});
	  		// Only the first column of the first row is read.
	  		res=beanDatos.getValor(beanDatos.getColumna(0),0);
		} catch (Exception e){
			SIALogger.println(1,e.getMessage());
		} finally {
			PoolConexiones.releaseConnection(con);
		}
		return res;
    }  

	public long getNextTrazaPos() {
	  String SQL="SELECT seqTraza.nextval from dual";
	  SiaBD con=null;
	  try {
	  	con = PoolConexiones.getConexion();
	  	BeanDatos beanDatos = con.consultaSql(SQL);
	    // Returns 0 when the sequence query yields no row or fails, so 0 stands for "no value".
	    if (beanDatos.getNumeroFilas()<=0) return 0;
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

   /**
    * Returns the sequence value as a string, or null on any failure.
    */
   public String getNextDocumentID(){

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
       // Always false, whatever the arguments.
       return false;
   }

    /**
     * Recupera la clave (clavesi) de un Sistema de Informacion a partir de su nombre.
     * Lanza SQLException si no se encuentra.
     */
    public String getSistemaID2(String sistema) throws SQLException {

      String SQL="SELECT clavesi from SistemasInformacion where Nombre=?";
      SiaBD con=null;
      // The parameter is checked before a connection is taken.
      compruebaParametro(sistema);		
      try{
        con = PoolConexiones.getConexion();
	    BeanDatos beanDatos = con.consultaSql(SQL, new String[] {sistema});
	    // Returns only when a row exists. An empty result or a logged RuntimeException falls
	    // through to the SQLException with no message.
	    if (beanDatos.getNumeroFilas()>0) {
        return beanDatos.getValor(beanDatos.getColumna(0),0);        
        }
        }catch (RuntimeException e) {
        SIALogger.println(1,e);        
      }finally{
        PoolConexiones.releaseConnection(con);
      }
      throw new SQLException();
  }

  public int getTipoContenedor(String tipocontenedor) throws SQLException {
      String SQL="SELECT Tcontenedor from TipoContenedor where Descripcion=?";
      SiaBD con=null;
      compruebaParametro(tipocontenedor);
      try{
        con = PoolConexiones.getConexion();
	     BeanDatos beanDatos = con.consultaSql(SQL, new String[] {tipocontenedor});
      	// A value that is not an integer throws NumberFormatException. It is logged and ends in
      	// the SQLException below.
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

    public ArrayList selectFirmasIncompletas() throws SQLException{
    	
    	SiaBD con=null;
    	ArrayList resp=new ArrayList();
    	try{
    		con = PoolConexiones.getConexion();
    		con.empezarTransaccion();
    		String select="SELECT t.id, t.uuid, t.nombresi, t.numreint FROM ALMACENDOCS t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.completo=0 and t.isfirma=1 ";
    		// getDiasCompletar() is called twice. A value of 0 or less leaves out the entry-date
    		// window.
    		if (getDiasCompletar()>0) select+=" and t.fechaentrada > (sysdate - " +getDiasCompletar() +")";
    		// Ordering by nombresi keeps each system's rows contiguous. The grouping loop relies
    		// on this to start a new group when the name changes.
    		select+=" order by t.nombresi,t.id";
	    	BeanDatos beanDatos = con.consultaSql(select);
	    	ArrayList grupoSI=new ArrayList();
	    	String sistemaAnt="";
	    	// Agrupa los documentos por sistema de informacion
	    	for (int i=0;i<beanDatos.getNumeroFilas();i++){
	    		// The i>0 guard stops the first row from adding an empty group.
	    		if (i>0 && !sistemaAnt.equals(beanDatos.getValor("NOMBRESI",i))) {
	    			resp.add(grupoSI);
	    			grupoSI=new ArrayList();
	    		}
	    		grupoSI.add(new DocACompletar(beanDatos.getValor("ID",i),beanDatos.getValor("UUID",i),beanDatos.getValor("NOMBRESI",i),beanDatos.getValor("NUMREINT",i)));
	    		sistemaAnt=beanDatos.getValor("NOMBRESI",i);
	    	}
	    	// The last group is always added, so an empty result returns a list holding one empty
	    	// list.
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
    		// Unlike the batch query, this accepts any completo value other than 1.
    		String select="SELECT t.id, t.uuid, t.nombresi, t.numreint FROM ALMACENDOCS t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.completo<>1 and t.isfirma=1 and t.uuid=?";
	    	BeanDatos beanDatos = con.consultaSql(select, new String[] {uuid});
	    	String id = beanDatos.getValor("ID",0);
	    	boolean encontrado = true;
	    	if (id==null) encontrado = false;
	    	// A null or blank ID counts as not found.
	    	if (encontrado && id.trim().equalsIgnoreCase("")) encontrado = false;
	    	// On not found, the transaction is ended, the connection released and a KO line
	    	// written to the log file before the exception is thrown.
	    	if (!encontrado) {
	    		con.finalizarTransaccion(false);
	    		PoolConexiones.releaseConnection(con);
	    		writeToFile(CompletarUno.FICHERO_LOG, uuid + " KO: No se encontro el documento", true);
	    		throw new SQLException("No se encontro el documento con uuid " + uuid);
	    	}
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

    		// Only complete, valid signatures with archivado=3 are selected.
    		String select="SELECT t.ID FROM AlmacenDocs t WHERE  not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.completo=1 and t.isfirma=1 and t.archivado=3 and t.firmavalida=1";

    		ArrayList param=new ArrayList();
    		
    		// Each null filter is left out. Parameters are added in the same order as their
    		// placeholders, so the two must stay aligned.
    		if (si!=null) {
    			select+=" and t.nombresi=?";
    			param.add(si);
	    	}

			if (fechaInicio!=null) {
			// fechaInicio is inclusive and fechaFin is exclusive, so consecutive ranges do not
			// overlap.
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
	    	
	    	// No catch block here, so SQLException propagates to the caller after the connection
	    	// is released.
	    	beanDatos = con.consultaSqlConTS(select,p);
    	
    	}finally{
    		
    		PoolConexiones.releaseConnection(con);
    		
    	}
    	return beanDatos;
    }

}
