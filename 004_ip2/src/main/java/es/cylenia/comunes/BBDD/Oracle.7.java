package es.cylenia.comunes.BBDD;
import es.cylenia.comunes.ElResultadoValidacion;
import es.cylenia.comunes.EstadoFirma;
import es.cylenia.comunes.P7XML;
import es.cylenia.comunes.TratamientoFirmas;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Database access for signed-document storage, the PDF conversion table and the reminder/retry
 * timestamps kept per document and system in AVISODOCSINCOMPLETOS.
 */
public class Oracle {

	/* funciones para aviso de documentos sin completar **/
                    	/**
	 * funcion auxilar para comprobar si se puede enviar los avisos de todos los documentos.
	 *
	 * @param estados lista de documentos con firmas incompletas
	 * @param sistema sistema al que se envia el aviso
	 * @return true si alguno de los avisos no se habia enviado ya
	 */
	public boolean enviarAviso(ArrayList estados, String sistema) {
		if (estados == null || estados.size() == 0) {
			return false;
		}

		EstadoFirma est=null;
		String id=null;
		boolean res = false;
		// Every element is checked, with no early exit, because avisoYaEnviado inserts or
		// refreshes the reminder row for each one. Every element must be an EstadoFirma or the
		// cast fails.
		for (int i=0;i<estados.size();i++) {
			est = (EstadoFirma) estados.get(i);
			id=est.getId();
			if (!avisoYaEnviado(id,sistema)) {
				res=true;
			}
		}
		// True if at least one document had no reminder inside the last day. Null or empty input
		// gives false.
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
			compruebaParametro(idAlmacenado);
			compruebaParametro(sistema);
			String sql = "SELECT FECHAULTAVISO FROM AVISODOCSINCOMPLETOS WHERE IDDOC=? AND SISTEMA=?";
			con = PoolConexiones.getConexion();
			java.util.Date fecha = con.consultaFecha(sql, new String[] {idAlmacenado,sistema});
			// No row means no reminder was ever sent. The row is created stamped with sysdate, and
			// false tells the caller to send now.
			if (fecha == null) {
				//hay que incluir el documento,no tenemos ultimo aviso
				con.modificacionSql("INSERT INTO AVISODOCSINCOMPLETOS (IDDOC,SISTEMA,FECHAULTAVISO) values (?,?,sysdate)",new String[] {idAlmacenado, sistema});
				return false;
			}
			// 86400000 ms = 24 h × 3600 s × 1000. The stored time is the database sysdate, but it
			// is compared against the local JVM clock.
			if ((new Date()).getTime() - fecha.getTime() < 86400000L) {
				// no se envia aviso un día
				return true;
			}

			//actualizamos la fecha
			con.modificacionSql("update AVISODOCSINCOMPLETOS set FECHAULTAVISO=sysdate WHERE iddoc=? AND sistema=?", new String[] {idAlmacenado,sistema});
			con.finalizarTransaccion(true);
		} catch (SQLException e) {
			SIALogger.println(1, "Error al consultar o modificar la fecha: " + e.getMessage());
			// A database error is treated as "not yet sent", so a reminder may go out again.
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
			Object[] res = con.consultaCompletarDocs(sql, new String[] {idAlmacenado,sistema});

			// No tracking row for this document and system means completion is always attempted.
			if (res == null) {
				return true;
			}
			//1 hora por defecto o por propery
			int time=3600000;
			try {
				// COMPLETAR.REINTENTO is in minutes. For example, 30 gives 30 × 60000 = 1800000
				// ms. If it is missing or not a number, the one-hour default stays.
				time = (new Integer(getConstantesBD().getProperty("COMPLETAR.REINTENTO"))).intValue()*60000;
			} catch (Exception e1) {
				SIALogger.println(1, "No se ha podido obtener el tiempo de reprocesamiento al completar: COMPLETAR.REINTENTO. Por defecto una hora.");
			}

			// A null FECHAULTCOMPR never blocks. The attempt goes ahead and the date is stamped.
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
			// On a database error the caller still attempts completion.
			return true;
		} finally {
			PoolConexiones.releaseConnection(con);
		}
		return true;
	}

            	/**
            	 * Re-seals each document listed in bean (column ID). Each row is locked with FOR
            	 * UPDATE and closed with its own commit or rollback, and a new transaction is then
            	 * opened for the next row. A SQLException or SIAException ends the whole loop at
            	 * the current row.
            	 */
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
					// The lock taken here lasts until the next finalizarTransaccion on this
					// connection.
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
						// A missing DOCUMENTO aborts the entire batch, not just this row.
						throw new SIAException("701");
					}
					//este va a ser el documento recuperado de BBDD
					byte[] docAlmacenar = null;
					docAlmacenar = dbBlob.getBytes(1, (int) dbBlob.length());

	 				// tipo is always "" here, so messages read "Firma  Integra ...". Any other
	 				// VALIDADO value than "0" is treated as trusted.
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
					if (P7XML.tipoDocumento(docAlmacenar) == 0) {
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
							ElResultadoValidacion resulVerif = new ElResultadoValidacion(
									TratamientoFirmas.validarFirmasDoc(
											docParaAlmacenar, rutaP12,
											rutaCAIni, true,true, nombre, getInterfazFirma() ));

							// archiva becomes true only when the extended document validates.
							// Otherwise nothing is written for this row, even though seArchiva is
							// "1".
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
							// On an extension error the stored bytes are kept unchanged and
							// ARCHIVADO stays "0".
							docParaAlmacenar= docAlmacenar;
							archiva=false;
							estado = new EstadoFirma(false, fecha, nombre, idAlmacenado, mensaje, motivo);
							firmasNoArchivadas.add(estado);
							seArchiva="0";
						}
					} else {
						//p7xml, ponemos el documento tal cual esta y lo dejamos como no Archivado=2
						archiva=false;
						// Any document that is not XMLSignature gets ARCHIVADO "2" and is never
						// re-sealed.
						seArchiva="2";
					}

					//LO ALMACENAMOS una vez ampliada la firma y comprobada su integridad
					if (archiva) {
						// The locked BLOB is overwritten in place in 1024-byte chunks before the
						// UPDATE points the row at it.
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

							// Zero rows updated rolls back this row's changes. Otherwise they are
							// committed.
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
							// A new transaction is opened so the next row runs in its own unit.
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
			// This rolls back only the current row. Rows already committed stay committed.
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

			// The column is emptied and committed first, so a LOB locator exists before it is
			// locked and written. If a later step fails, DOCPDF stays empty.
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


			// JDBC Blob positions start at 1. Truncating first makes sure no old bytes remain
			// after a shorter document.
			dbBlob.truncate(0L);
			dbBlob.setBytes(1L, doc);

			String actualizaFila = "UPDATE faroconversionpdf SET DOCPDF = ? WHERE UUID = ?";
			int insertados = con.modificacionSqlBlob(actualizaFila, dbBlob, uuid);

			// Zero rows updated is raised as an error, so the catch below rolls back.
			if (insertados < 1) {
				throw new SQLException("Documento pdf no actualizado");
			}
			// A successful write marks the conversion complete ('C') and clears any earlier error
			// message.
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

                    	/**
                    	 * Marks the conversion as failed ('I') with msgError. An unknown uuid
                    	 * updates nothing and is rolled back silently, with no exception.
                    	 */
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

			// Same two-phase write as actualizarDocPDF, but for DOCPDFA. MSGERROR is not cleared
			// here.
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
			// Any tipo other than "PDFA" reads DOCPDF. A null tipo throws. Only these two fixed
			// column names are ever placed in the SQL.
			if (tipo.equals("PDFA")) {
				campo = "DOCPDFA";
			}
			con = PoolConexiones.getConexion();
			sbd = con;
			sbd.empezarTransaccion();
			// Documents listed in docseliminados are excluded. If several rows match, only the
			// first is used.
			String sql = "select UUID from ALMACENDOCS t where not exists (select uuid from docseliminados d where d.uuid = t.uuid) and t.LOCALIZADOR=?";
			BeanDatos b = sbd.consultaSql(sql, new String[] {localizador});
			String uuid = "";
			if (b.getNumeroFilas() <= 0) {
				// The "701#" prefix carries an error code in the message text.
				throw new SQLException("701#El documento no existe o está eliminado.");
			}

			uuid = b.getValor("UUID", 0);
			sql = "SELECT " + campo + " FROM faroconversionpdf WHERE UUID=?";
			b = sbd.consultaSql(sql, new String[] {uuid});
			Blob dbBlob = b.getValorBLOB(campo, 0);
			// An empty BLOB counts as not yet converted, just like a missing one.
			if (dbBlob == null || dbBlob.length() == 0) {
				SIALogger.println(1, "Error al obtener el documento con localizador '"
						+ localizador + "' ya que no existe o no está transformado");
				throw new SQLException("Error al obtener el documento con localizador '"
						+ localizador + "' ya que no existe o no está transformado");
			}
			// The int cast limits a single read to documents under 2 GB.
			resultado = dbBlob.getBytes(1, (int) dbBlob.length());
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

}
