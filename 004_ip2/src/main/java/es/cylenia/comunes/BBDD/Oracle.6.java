package es.cylenia.comunes.BBDD;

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
import java.util.Date;
import java.util.HashMap;

public class Oracle {

  /**
   * Completes each pending signed document in its own transaction and connection. One document's
   * failure is recorded and the loop moves on, and a summary mail may be sent at the end.
   */
  public void actualizaFirmasIncompletasIterativo(ArrayList listaDocs,
      String rutaP12, String rutaCAIni) throws SQLException {

    // An empty or null list returns at once, with no summary log and no mail.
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

          // Documents attempted too recently are skipped before any connection is taken, and they
          // are neither counted nor reported.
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

          beanDatos = con.consultaSql(bloqueaFila,
              new String[] { idAlmacenado });

          dbBlob = beanDatos.getValorBLOB("DOCUMENTO", 0);

          // With no blob the row is missing. The SIAException is caught below and the document is
          // recorded in firmasInvalidadas.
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
            // new Integer throws on a null or non-numeric TCONTENEDOR. The transaction is rolled
            // back and the exception reaches the generic handler, which records the document as a
            // problem.
            tContenedor = new Integer(beanDatos.getValor("TCONTENEDOR", 0)).intValue();
          } catch (Exception e) {
            con.finalizarTransaccion(false);
            throw e;
          }

          // A tContenedor of 4 rolls back to release the row lock before marcarCompletoPADES runs.
          // The continue skips contador, so these documents are not counted as processed.
          if (tContenedor == 4) {//Es un PADES.
            con.finalizarTransaccion(false);
            this.marcarCompletoPADES(idAlmacenado);
            continue;
          }

          // Only "0" and "1" set the flag. Any other value leaves it as the previous document set
          // it.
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
          // JDBC blob positions start at 1. The int cast limits the read to lengths that fit in an
          // int.
          docAlmacenar = dbBlob.getBytes(1, (int) dbBlob.length());
          String esENI = beanDatos.getValor("DOCENI", 0);
          EniDocumento eniDoc = null;
          // ENI documents are stored wrapped. The signature is taken from the content:
          // base64-decoded binary for tContenedor 3, CDATA bytes otherwise.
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

          // tipo stays "Unknown" for unsigned documents and when P7XML.tipoDocumento returns
          // anything other than 0 or 1.
          tipo = "Unknown";

          if (isFirma.equals("1")) { // Si tiene firma
            if (tContenedor == 3) {
              tipo = "CADES";
            } else if (tContenedor == 4) {
              tipo = "PADES";
            } else {
              int tip = P7XML.tipoDocumento(docAlmacenar); // Detecta tipo la firma
              if (tip == 0) {
                tipo = "XADES";
              } else if (tip == 1) {
                tipo = "PKCS7";
              }
            }
          }

          // -2 marks a document that is not XAdES, so tipodeFirma is called only for XAdES.
          int tipoXades = -2;
          if (tipo.equals("XADES")) {
            tipoXades = SignXML.tipodeFirma(docAlmacenar);
          }

          // These are preliminary texts built from the stored flags. For unsigned documents motivo
          // and mensaje stay empty, as reset above.
          if (isFirma.equals("1")) { // Si tiene firma
            if (validado.equals("0")) {
              if (firmaValida.equals("0")) {
                if (tipo.equals("XADES")) {
                  // Values 6 and 7 report the XAdES extension as OK. Any other value reports it as
                  // KAO.
                  if (tipoXades == 6 || tipoXades == 7) {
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
                  if (tipoXades == 6 || tipoXades == 7) {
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
                  if (tipoXades == 6 || tipoXades == 7) {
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
                  if (tipoXades == 6 || tipoXades == 7) {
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

          // Every document that gets this far is added to firmasInvalidas with the preliminary
          // texts, whatever the later outcome. envioMail receives this list and takes the system
          // name from its last entry.
          estado = new EstadoFirma(false, fecha, nombresi, idAlmacenado,
              mensaje, motivo);
          firmasInvalidas.add(estado);

          // Validation runs only for signed documents not yet marked valid. Every other document
          // counts as validated, and integra stays false.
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

            // External timestamp services are looked up only for systems where selloExterno is
            // true. Otherwise ampliarXPC receives null.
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
            // The extension result replaces the stored COMPLETO value. If it is not 1, the stored
            // bytes stay unchanged and motivo takes the extension message.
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

          // Only complete documents are written. Otherwise the transaction is rolled back and the
          // document is recorded as a problem.
          if (operacionCompleta.equals("1")) {
            if (esENI.equals("1")) {
              // An ENI document reaching this point must have been parsed above.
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
                  // The encoding comes from the content's own XML declaration and is used both to
                  // build the CDATA string and to rebuild the ENI wrapper.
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

            // The new content is written into the blob read from the locked row, and that same
            // blob object is passed to the UPDATE below.
            dbBlobAlmacenar = dbBlob; // reutilizas el blob que hay en la una
                                      // fila
            OutputStream out = dbBlobAlmacenar.setBinaryStream(0);
            ByteArrayInputStream in = new ByteArrayInputStream(
                docParaAlmacenar);
            // The content is copied in 1024-byte chunks until read returns -1.
            byte[] cadena = new byte[1024];
            try {
              while (true) {
                int leidos = in.read(cadena, 0, 1024);
                if (leidos == -1) {
                  break;
                }
                out.write(cadena, 0, leidos);
              }

              // Both streams are closed before the UPDATE so the blob holds all the written bytes
              // when it is bound.
              in.close();
              out.close();
              String actualizaFila = "UPDATE AlmacenDocs SET "
                  + "Documento=?,FIRMAVALIDA=?,ISFIRMA=?,COMPLETO=?"
                  + " WHERE ID=?";
              // The three strings fill FIRMAVALIDA, ISFIRMA and COMPLETO in that order, and the id
              // fills the WHERE. Keep this order in step with the SQL.
              insertados = con.modificacionSqlBlob(actualizaFila,
                  dbBlobAlmacenar,
                  new String[] { (firmaValidada ? "1" : "0"), isFirma,
                  operacionCompleta }, idAlmacenado);

              // This is the final motivo for unsigned documents. Signed ones overwrite it below.
              motivo = "<table><tr><td>1-. Integridad OK.</td></tr>"
                  + "<tr><td>2-. Confianza OK.</td></tr>"
                  + "<tr><td>3-. Ampliación XAdES OK.</td></tr>"
                  + "<tr><td>4-. Almacenamiento OK</td></tr></table>";

              // The final texts depend on whether only integrity was checked (validado "0") or
              // trust as well, and on whether the extension completed.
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

              // No row was updated, so the written blob is discarded by rollback and the document
              // is reported as not updatable.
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
                // The commit happens before the caching calls, so a failure while caching cannot
                // undo the stored document.
                con.finalizarTransaccion(true);

                // Cacheamos las respuestas de validacion
                try {
                  ValidarPort_Impl val = new ValidarPort_Impl();

                  Firmante fir = new Firmante();
                  fir.setSistema("2KVISIGA");

                  Documento documento = new Documento();

                  // Documents over 4096 bytes are sent zipped. For example, 5000 bytes are
                  // compressed, while 4096 bytes go as plain base64.
                  if (docParaAlmacenar.length > 4096) { // si es demasiado mayor comprimimos
                    documento.setDatosbase64(Comprimir
                        .compresstoB64(docParaAlmacenar));
                    documento.setComprimido(Comprimido.zip);
                  } else {
                    String b64 = SIAUtils.codificarBase64String(docParaAlmacenar);
                    documento.setDatosbase64(b64);
                    documento.setComprimido(Comprimido.nada);
                  }

                  // Both validation responses are requested only to fill the cache. Their results
                  // are ignored, and failures are only logged.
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
          // Counts documents that reached the end without an exception, including those rolled
          // back as incomplete. Skipped, PADES and failed documents are not counted.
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
          if (con != null) {
            con.finalizarTransaccion(false);
          }
          PoolConexiones.releaseConnection(con);
        }
      } // Fin for
    } finally {
      // nombresi is the value read for the last document processed.
      SIALogger.println(3, "COMPLETAR --> Procesados/Total "
          + nombresi + ":" + contador + "/" + listaDocs.size());

      // A mail is considered only when some document had a problem, and enviarAviso decides
      // whether it is sent.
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
          envioMail(nombresi, firmasInvalidas, firmasInvalidadas,
              firmasValidadas, inicio, ((EstadoFirma) firmasInvalidas
                  .get(firmasInvalidas.size() - 1)).getSistemaInformacion(),
              rutaCAIni);
        }
      }
    }
  } // Fin actualizaFirmasIncompletasIterativo

}
