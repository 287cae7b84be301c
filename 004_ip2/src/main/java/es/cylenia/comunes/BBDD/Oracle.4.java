package es.cylenia.comunes.BBDD;

import es.mellelin.tarea.CompletarUno;
import es.cylenia.comunes.Comprimir;
import es.cylenia.comunes.DocACompletar;
import es.cylenia.comunes.ENIUtil;
import es.cylenia.comunes.EstadoFirma;
import es.cylenia.comunes.P7XML;
import es.cylenia.comunes.ResAmpliarXPC;
import es.cylenia.comunes.ResValXPC;
import es.cylenia.comunes.TratamientoFirmas;
import es.cylenia.core.comunes.SignXML;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.servicio.CompiladoWS.Comprimido;
import es.cylenia.servicio.CompiladoWS.Documento;
import es.cylenia.servicio.CompiladoWS.Firmante;
import es.cylenia.servicio.CompiladoWS.ValidarPort_Impl;

import ip3.sgife.eni.core.EniDocumento;
import ip3.sgife.utils.ExtractDocumentUtils;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class Oracle
{
  public void actualizaUnaFirmaSinCorreo(DocACompletar docACompletar, String rutaP12, String rutas)
    throws SQLException
  {
    // A null document returns without logging or changing any state.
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
    ArrayList<DocACompletar> listaDocs = new ArrayList();
    try
    {
      // The list holds exactly one document, so the loop runs once.
      listaDocs.add(docACompletar);
      
      for (int i = 0; i < listaDocs.size(); i++) {
        try
        {
          DocACompletar docAct = (DocACompletar)listaDocs.get(i);
          idAlmacenado = docAct.getId();
          // State "3" is set before any database work. The outer finally sets state "0" if any
          // problem was recorded.
          modificarEstadoCompletarDoc(docACompletar, "3", null, true);
          SIALogger.println(3, "COMPLETAR --> Completando id: " + idAlmacenado);
          
          con = PoolConexiones.getConexion();
          
          con.empezarTransaccion();
          
          motivo = "";
          mensaje = "";
          mensajeConfKAO = "";
          // The FOR UPDATE lock lasts until finalizarTransaccion, so every path below must commit
          // or roll back before the connection is released.
          String bloqueaFila = "SELECT documento,validado,firmavalida,isfirma,fechaentrada,nombresi,completo,archivado,doceni,tcontenedor FROM AlmacenDocs t WHERE ID = ? FOR UPDATE";
          
          beanDatos = con.consultaSql(bloqueaFila, new String[] { idAlmacenado });
          
          dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);
          // A missing blob means no row exists for this ID. The code rolls back and throws code
          // 701, which is handled below.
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
              // A null or non-numeric TCONTENEDOR rolls back here, and the rethrow reaches the
              // generic catch, which records the failure.
              tContenedor = new Integer(beanDatos.getValor("TCONTENEDOR", 0)).intValue();
            } catch (Exception e) {
              con.finalizarTransaccion(false);
              throw e;
            }
            
            // Container type 4 leaves the row unchanged and is handed to marcarCompletoPADES after
            // the rollback. It skips contador.
            if (tContenedor == 4)
            {
              con.finalizarTransaccion(false);
              
              marcarCompletoPADES(idAlmacenado);
            }
            else
            {
              // An ARCHIVADO value other than "0" or "1" leaves archivarDocumento at its previous
              // value.
              if (archivado.equals("0")) {
                archivarDocumento = false;
              }
              else if (archivado.equals("1")) {
                archivarDocumento = true;
              }
              integra = false;
              
              byte[] docParaAlmacenar = null;
              
              // A VALIDADO value of "0" limits validation to integrity, without the trust check.
              if (validado.equals("0")) {
                validarSoloIntegridad = true;
              }
              else
              {
                validarSoloIntegridad = false;
              }
              
              byte[] docAlmacenar = null;
              docAlmacenar = dbBlob.getBytes(1L, (int)dbBlob.length());
              
              String esENI = beanDatos.getValor("DOCENI", 0);
              EniDocumento eniDoc = null;
              // ENI content is unwrapped before typing and validation. Containers 3 and 4 hold
              // base64 binary content, and the others hold CDATA.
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
              
              // tipo stays "Unknown" for non-signatures and when tipoDocumento returns anything
              // other than 0 or 1.
              tipo = "Unknown";
              
              if (isFirma.equals("1")) {
                if (tContenedor == 3) {
                  tipo = "CADES";
                } else if (tContenedor == 4) {
                  tipo = "PADES";
                } else {
                  int tip = P7XML.tipoDocumento(docAlmacenar);
                  if (tip == 0) {
                    tipo = "XADES";
                  } else if (tip == 1) {
                    tipo = "PKCS7";
                  }
                }
              }
              
              // -2 marks a non-XAdES document. tipoXades values 6 and 7 are reported as extension
              // OK in the messages below.
              int tipoXades = -2;
              if (tipo.equals("XADES")) {
                tipoXades = SignXML.tipodeFirma(docAlmacenar);
              }
              
              String docParaAlmacenarB64;
              // These messages describe the state stored before revalidation. They are replaced
              // once the outcome of storing is known.
              if (isFirma.equals("1")) {
                if (validado.equals("0")) {
                  if (!firmaValida.equals("0"))
                  {
                    if (tipo.equals("XADES")) {
                      if ((tipoXades == 6) || (tipoXades == 7)) {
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
                      if ((tipoXades == 6) || (tipoXades == 7)) {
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
                      if ((tipoXades == 6) || (tipoXades == 7)) {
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
                      if ((tipoXades == 6) || (tipoXades == 7)) {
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
              
              // A provisional state is added to firmasInvalidas for every document that reaches
              // this point. The outer finally reports the first entry of this list as the
              // document's state.
              estado = new EstadoFirma(false, fecha, nombresi, idAlmacenado, mensaje, motivo);
              firmasInvalidas.add(estado);
              // Only a signature stored as invalid is validated again. Anything else counts as
              // valid without calling validarXPC, and integra stays false.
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
              
              // Extension runs only for validated signatures. A non-signature counts as complete
              // without processing, and a failed signature keeps the COMPLETO read from the row.
              if ((isFirma.equals("1")) && (firmaValidada)) {
                HashMap sellosExt = null;
                if (selloExterno(nombresi)) {
                  sellosExt = obtenerServiciosTS();
                }
                ResAmpliarXPC res = TratamientoFirmas.ampliarXPC(tContenedor, docAlmacenar, archivarDocumento, getGestionXAdES(), sellosExt, rutaP12, rutas, nombresi, getInterfazFirma());
                
                // COMPLETO stores the service result as text. Only a value of 1 replaces the
                // document; any other value keeps the original and takes the service message as
                // motivo.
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
              
              // Only a complete operation writes back. Otherwise the transaction rolls back and
              // the document is recorded in firmasInvalidadas.
              if (operacionCompleta.equals("1")) {
                if (esENI.equals("1"))
                {
                  if (eniDoc == null)
                    throw new SIAException("El doc eni no puede ser nulo.");
                  try
                  {
                    // Containers 3 and 4 carry the extended document as base64 inside the ENI
                    // wrapper. Other types are stored as CDATA text.
                    if ((tContenedor == 3) || (tContenedor == 4)) {
                      eniDoc.getContenido().setValorBinario(docParaAlmacenarB64);
                      docParaAlmacenar = ENIUtil.getXMLDocENI(eniDoc, eniDoc.getEncoding());
                    } else {
                      // The text is decoded with the encoding declared in its own XML, and the ENI
                      // document is rebuilt in that same encoding.
                      String encoding = ExtractDocumentUtils.getXMLEncoding(docParaAlmacenar);
                      eniDoc.getContenido().setCdata(new String(docParaAlmacenar, encoding));
                      docParaAlmacenar = ENIUtil.getXMLDocENI(eniDoc, encoding);
                    }
                  } catch (Exception e) {
                    throw new SIAException(e.getMessage());
                  }
                }
                
                // The new bytes are written through the blob read from the locked row and copied
                // in 1024-byte chunks. The UPDATE then stores that same blob.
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
                  
                  String actualizaFila = "UPDATE AlmacenDocs SET Documento=?,FIRMAVALIDA=?,ISFIRMA=?,COMPLETO=? WHERE ID=?";
                  
                  insertados = con.modificacionSqlBlob(actualizaFila, dbBlobAlmacenar, new String[] { firmaValidada ? "1" : "0", isFirma, operacionCompleta }, idAlmacenado);
                  
                  // This default message stays only for non-signatures. Signatures get a message
                  // from the branches below.
                  motivo = "<table><tr><td>1-. Integridad OK.</td></tr><tr><td>2-. Confianza OK.</td></tr><tr><td>3-. Ampliaci\u00f3n XAdES OK.</td></tr><tr><td>4-. Almacenamiento OK</td></tr></table>";
                  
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
                  

                  // No updated row means nothing was stored, so the transaction rolls back and the
                  // state is reported as not updatable.
                  if (insertados < 1) {
                    estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, mensaje, "Documento con estado:" + mensaje + " no actualizable en BBDD");
                    
                    firmasInvalidadas.add(estado);
                    con.finalizarTransaccion(false);
                  } else {
                    estado = new EstadoFirma(true, fecha, nombresi, idAlmacenado, mensaje, motivo);
                    

                    firmasValidadas.add(estado);
                    // The commit happens before the web-service calls, so a failure there cannot
                    // undo the stored document. Such failures are only logged.
                    con.finalizarTransaccion(true);
                    try
                    {
                      ValidarPort_Impl val = new ValidarPort_Impl();
                      Firmante fir = new Firmante();
                      fir.setSistema("2KVISIGA");
                      Documento documento = new Documento();
                      // Documents over 4096 bytes are sent zipped, and smaller ones as plain
                      // base64. For example, a 10000-byte document goes zipped, while one of
                      // exactly 4096 bytes goes plain.
                      if (docParaAlmacenar.length > 4096) {
                        documento.setDatosbase64(Comprimir.compresstoB64(docParaAlmacenar));
                        documento.setComprimido(Comprimido.zip);
                      } else {
                        String b64 = SIAUtils.codificarBase64String(docParaAlmacenar);
                        documento.setDatosbase64(b64);
                        documento.setComprimido(Comprimido.nada);
                      }
                      // Both return values are ignored. The failure log refers to caching of the
                      // validation responses.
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
          // con is null when the pool threw before a connection was obtained.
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
          // The connection is released on every pass, including when it is null after a pool
          // failure.
          PoolConexiones.releaseConnection(con);
        }
      }
    }
    finally
    {
      SIALogger.println(3, "COMPLETAR --> Procesados/Total " + nombresi + ":" + contador + "/" + listaDocs.size());
      // Only the first problem is written to the document's state. The log line uses the last
      // value of mensaje.
      if (firmasInvalidadas.size() > 0) {
        SIALogger.println(3, "COMPLETAR --> Firmas con problemas: " + firmasInvalidadas.size());
        modificarEstadoCompletarDoc(docACompletar, "0", (EstadoFirma)firmasInvalidadas.get(0), false);
        writeToFile(CompletarUno.FICHERO_LOG, docACompletar.getUuid() + " KO:" + mensaje, true);
      } else {
        writeToFile(CompletarUno.FICHERO_LOG, docACompletar.getUuid() + " OK", true);
      }
    }
  }
}
