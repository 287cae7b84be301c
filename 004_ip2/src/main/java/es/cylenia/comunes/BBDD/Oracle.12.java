package es.cylenia.comunes.BBDD;
import es.cylenia.comunes.DocACompletar;
import es.cylenia.comunes.TratamientoFirmas;
import es.cylenia.comunes.XMLIniServicios;
import es.cylenia.comunes.tokenCL.ValTokenCL;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.servicio.CompiladoWS.RespuestaConsultarAccesoVisorPDF;
import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class Oracle {

	/**
	 * Comprueba si el certificado de sellado está próximo a caducar y, en ese
	 * caso, envía un aviso por correo.
	 * 
	 */
	public void gestionSello(String p12Servicios, String rutaCAIni, String servicio, String si, String app)
			throws SIAException {

		long medioAño = 365L * 86400L * 1000L;
		medioAño = medioAño / 2L;
		String ip = SIAUtils.getIniValue(rutaCAIni, "IP SMTP", "ip", "noIp");
		String puerto1 = SIAUtils.getIniValue(rutaCAIni, "PUERTO SMTP", "puerto", "noPuerto");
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
		String repo = getRepositorio(sistema);
		String SQL = "INSERT INTO FAROCONVERSIONPDF (uuid, userlogin, tcontenedor, tmime, ethernet, ip, fechadoc, idoficina, docpdfa, firmas, "
				+ "fechaUltAct, estado, hash, repositorio, nombreDoc, msgerror) " + "VALUES (?,?,?,?,?,?,sysdate,?,empty_blob(),?,sysdate,?, ?, ?, ?, ?)";
		try {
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

			BeanDatos beanDatos = con.consultaSql("SELECT SEQ_PETICIONES_SGIFEVISOR.nextval from dual");
			String clave = beanDatos.getValor(beanDatos.getColumna(0), 0);

			String[] datos = new String[6];
			datos[0] = clave;
			datos[1] = uuid;
			datos[2] = dni;
			datos[3] = nombre;
			datos[4] = tipoUsuario;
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
		}

		SiaBD con = null;
		String uuidAplic = "";

		compruebaParametro(id);

		try {
			con = PoolConexiones.getConexion();
			con.empezarTransaccion();

			String sql = "select UUIDAPLIC FROM ALMACENDOCS WHERE ID=?";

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
			String sql = "select P.UUID, FECHA, DNI, NOMBRE, TIPOUSUARIO, F.USERLOGIN FROM FAROCONVERSIONPDF F, PETICIONES_SGIFEVISOR P WHERE P.UUID=F.UUID AND F.USERLOGIN=?";
			Calendar fI = null, fF = null;
			if ((fechaInicio != null) && (!fechaInicio.equals(""))) {
				sql += " AND P.FECHA>?";
				fI = fechaInicio;
			}
			if ((fechaFin != null) && (!fechaFin.equals(""))) {
				sql += " AND P.FECHA<?";
				fF = fechaFin;
			}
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
				listaParams.add("%" + nombreUsuario + "%");
			}
			Object[] params = listaParams.toArray();

			BeanDatos b = sbd.consultaSql(sql, params);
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
		for (int i = 0; i < res.length(); i++) {
			resTrans += (car.charAt(Integer.parseInt(res.charAt(i) + "")));
		}

		// Se completa por la izquierda hasta 16 caracteres
		final String CAR = "ABCEFGHIJMNOQTUVWYZ0345679";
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
}
