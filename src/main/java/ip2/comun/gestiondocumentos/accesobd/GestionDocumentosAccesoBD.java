package ip2.comun.gestiondocumentos.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.gestiondocumentos.negocio.Callback;
import ip2.comun.gestiondocumentos.negocio.TOInfoDocumento;
import ip2.comun.gestiondocumentos.utilidades.TraductorTiposMime;
import ip2.comun.trazas.negocio.Traza;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Esta clase se encarga de almacenar/actualizar documentos en la Base de Datos, junto
 * con cierta información adicional (título, fecha de última actualización, etc.). También
 * es capaz de realizar la lectura de los documentos almacenados.
 * 
 * Los nuevos documentos insertados serán incluidos en el índice de Oracle Text. Para que
 * todo funcione es importante que Oracle Text esté instalado y configurado. Si se desea
 * explotar las lecturas de documentos obtenidas a través del método buscarDocumentos()
 * lo mejor es hacer un sincronizarIndice() cada cierto tiempo para incluir los nuevos
 * documentos.
 */
public class GestionDocumentosAccesoBD extends DAOOracle {

	/** Fichero de trazas */
	private Traza traza = new Traza(GestionDocumentosAccesoBD.class);

	/** Nombre de la tabla */
	private String tabla;
	
	/** Nombre por defecto de la tabla bajo la que se almacenarán los documentos */
	private static final String TABLA_POR_DEFECTO = "TBDOCUMENTOS"; 
	
	/** SQL para obtener el último ID insertado */
	private String sentenciaSqlObtencionUltimoId = "";
	
	/** SQL para obtener el blob para actualización */
	private String sentenciaSqlObtencionBlob = "";
	
	/** SQL para obtener la información de un documento */
	private String sentenciaSqlObtencionInfoDocumento = "";
	
	/** SQL para obtener un documento */
	private String sentenciaSqlObtencionDocumento = "";

	/** SQL para insertar la información de un documento y preparar el cambio */
	private String sentenciaSqlInsercionInfoDocumento = "";
	
	/** SQL para insertar la información de un documento */
	private String sentenciaSqlInsercionInfoDocumentoSinResetear = "";

	/** SQL para actualizar la información de un documento y preparar el cambio */
	private String sentenciaSqlActualizacionInfoDocumento = "";
	
	/** SQL para actualizar la información de un documento */
	private String sentenciaSqlActualizacionInfoDocumentoSinResetear = "";
	
	/** SQL para eliminar un documento */
	private String sentenciaSqlEliminacionDocumento = "";

	/** Tamaño reservado para el índice en Oracle Text */
	private static String SIZE = null;

	/** SQL para sincronizar el índice */
	private String callableSincronizacionIndice = "";
	
	/** Nombre del índice de Oracle Text */
	private String nombreIndice = "";
	
	/**
	 * Se queda con el tamaño del índice de Oracle Text
	 */
	static {
		
		// A missing parameter or any lookup failure falls back to "2M", and the class still loads.
		// SIZE is passed as the second argument of ctx_ddl.sync_index.
		try {
			SIZE = ComponenteConfiguracion.getInstancia().getParametro("TAMANIO_INDICE_ORACLE_TEXT");
			SIZE = SIZE == null ? "2M" : SIZE;
		} catch (Exception e) {
			SIZE = "2M";
			Traza.warn("FRACC.DOC", GestionDocumentosAccesoBD.class, "static block",
					"Por alguna razón falló la obtención de un parámetro de configuración", e);
		}
	}
	
	/**
	 * Crea una instancia de la clase, que accede a la tabla por defecto.
	 * 
	 * @throws ExcepcionTecnica
	 */
	public GestionDocumentosAccesoBD() throws ExcepcionTecnica {
		tabla = getTablaPorDefecto();
		cargarConstantes();
	}

	/**
	 * Crea una instancia de la clase, que accede a la tabla indicada.
	 * 
	 * @param  tablaGDoc Tabla en la que se almacenarán los documentos
	 * @throws ExcepcionTecnica
	 */
	public GestionDocumentosAccesoBD(StringBuffer tablaGDoc) throws ExcepcionTecnica {
		if (tablaGDoc == null) {
			throw new IllegalArgumentException("Se proporcionó un argumento nulo en el constructor");
		}
		tabla = tablaGDoc.toString();
		cargarConstantes();
	}
	
	/**
	 * Crea una instancia de la clase, que accede a la tabla por defecto
	 * y emplea el DataSource indicado.
	 * 
	 * @param nombreDataSource JNDI Name del DataSource que se acabará empleando para obtener las conexiones
	 * @throws ExcepcionTecnica
	 */
	public GestionDocumentosAccesoBD(String nombreDataSource) throws ExcepcionTecnica {
		super(nombreDataSource);
		tabla = getTablaPorDefecto();
		cargarConstantes();
	}

	/**
	 * Inserta información en la base de datos y, de forma opcional, un documento,
	 * que es indexado.
	 * 
	 * @param  info Información del documento
	 * @param  doc Stream con el documento o null si no se quiere almacenar contenido
	 * @return El identificador del documento insertado
	 * @throws ExcepcionTecnica
	 */
	public long insertarDocumento(TOInfoDocumento info, InputStream doc) throws ExcepcionTecnica {

		traza.entradaMetodo("FRACC.DOC", "insertarDocumento()");
		
		long id = -1;
		
		// The info row and the blob write are committed together or rolled back together.
		iniciarTransaccionLocal();

		Connection con = getConexion();

		try {
			// Inserción de la información
			id = insertarInfo(info, con, doc != null);
			// resetearBlob is true only when content will be written, so the row gets EMPTY_BLOB()
			// only then. Without content, DOC is left out of the INSERT.
			if (doc != null) {
				// Modificación del blob
				insertarDoc(id, doc, con);
			}
			commitTransaccionLocal();
		} catch (ExcepcionTecnica et) {
			// Only ExcepcionTecnica triggers the rollback. insertarInfo and insertarDoc wrap their
			// failures in it.
			rollbackTransaccionLocal();
			throw et;
		} finally {
			liberarConexion(con);
		}

		traza.salidaMetodo("FRACC.DOC", "insertarDocumento()");
		
		return id;
	}

	/**
	 * Actualiza información en la base de datos y, de forma opcional, un documento,
	 * que es indexado de nuevo.
	 * 
	 * @param  info Información del documento con el identificador del documento que debe ser actualizado
	 * @param  doc Stream con el documento o null si no se quiere sobreescribir
	 * @throws ExcepcionTecnica si se produjeron errores en la actualización
	 */
	public void actualizarDocumento(TOInfoDocumento info, InputStream doc) throws ExcepcionTecnica {
	
		traza.entradaMetodo("FRACC.DOC", "actualizarDocumento()");
		
		iniciarTransaccionLocal();
		
		Connection con = getConexion();

		try {
			// Actualización de la información
			actualizarInfo(info, con, doc != null);
			// With content, the UPDATE first resets DOC to EMPTY_BLOB and it is then rewritten. If
			// the id matches no row, insertarDoc throws and the whole change is rolled back.
			// Without content, a missing id updates nothing and raises no error. FECMOD becomes
			// SYSDATE in both cases.
			if (doc != null) {
				// Modificación del blob
				insertarDoc(info.getId(), doc, con);
			}
			commitTransaccionLocal();
		} catch (ExcepcionTecnica et) {
			rollbackTransaccionLocal();
			throw et;
		} finally {
			liberarConexion(con);
		}
	
		traza.salidaMetodo("FRACC.DOC", "actualizarDocumento()");
	
	}

	/**
	 * Elimina un documento de la base de datos, junto con su información.
	 * 
	 * @param  id Identificador del documento que debe eliminarse
	 * @throws ExcepcionTecnica en caso de error
	 */
	public void eliminarDocumento(long id) throws ExcepcionTecnica {
		
		traza.entradaMetodo("FRACC.DOC", "eliminarDocumento()");

		Connection con = getConexion();
		PreparedStatement stmt = null;
		
		try {
			
			// Definimos los parámetros y ejecutamos
			stmt = con.prepareStatement(getSentenciaSqlEliminacionDocumento());
			stmt.setLong(1, id);
			// The affected row count is not checked, so deleting an id that does not exist
			// completes without error.
			stmt.executeUpdate();

		} catch (SQLException sqle) {
			String[] ats = { sentenciaSqlEliminacionDocumento };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, GestionDocumentosAccesoBD.class.getName(),
					"eliminarDocumento", sqle, sqle.getMessage());
		} finally {
			liberarPreparedStatement(stmt);
			liberarConexion(con);
		}
		
		traza.salidaMetodo("FRACC.DOC", "eliminarDocumento()");
	}
	
	/**
	 * Obtiene la información asociada a un documento.
	 * 
	 * @param  id Identificador del documento
	 * @return Información del documento.
	 * @throws ExcepcionTecnica si se produjeron errores en la obtención
	 */
	public TOInfoDocumento obtenerInfoDocumento(long id) throws ExcepcionTecnica {
	
		traza.entradaMetodo("FRACC.DOC", "obtenerInfoDocumento()");
	
		Connection con = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TOInfoDocumento info = new TOInfoDocumento();
	
		try {
			// Definimos los parámetros y ejecutamos
			stmt = con.prepareStatement(sentenciaSqlObtencionInfoDocumento);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			// Only the first row is used. The id is taken from the argument, and the format comes
			// back uppercased and trimmed.
			if (rs.next()) {
				info.setId(id);
				info.setTitulo(rs.getString(1));
				info.setFormato(rs.getString(2));
				info.setFechaUltimaActualizacion(toUtilDate(rs.getTimestamp(3)));
			} else {
				// This is thrown inside the try so the catch below wraps it into ExcepcionTecnica
				// like any SQL error.
				throw new Exception("No existe ninguna entrada con identificador "
						+ id);
			}
	
		} catch (Exception e) {
			String[] ats = { sentenciaSqlObtencionInfoDocumento };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, GestionDocumentosAccesoBD.class.getName(),
					"obtenerInfoDocumento", e, e.getMessage());
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(con);
		}
	
		traza.salidaMetodo("FRACC.DOC", "obtenerInfoDocumento()");
	
		return info;
	}

	/**
	 * Obtiene el documento almacenado como un Stream.
	 * 
	 * @param  id identificador del documento
	 * @return Documento almacenado (el tipo MIME también se obtiene).
	 * @throws ExcepcionTecnica si se produjeron errores en la obtención.
	 */
	public TODocumento obtenerBlobDocumento(long id) throws ExcepcionTecnica {
	
		traza.entradaMetodo("FRACC.DOC", "obtenerBlobDocumento()");
	
		Connection con = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TODocumento doc = null;
		
		try {
			// Definimos los parámetros y ejecutamos
			stmt = con.prepareStatement(sentenciaSqlObtencionDocumento);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			if (rs.next()) {
	
				// Obtenemos el blob
				Blob blob = rs.getBlob(1);
	
				// Creamos el objeto y retornamos
				Callback callback = new Callback(con, stmt, rs);
				// The stream reads from the blob of the current row. The connection, statement and
				// result set are handed to Callback along with it.
				doc = new TODocumento(blob.getBinaryStream(), callback);
				doc.setInline(true);

				// Nombre del fichero y extensión
				String extension = rs.getString(2);
				// Example: FORM "PDF" gives "documento.pdf", and a null FORM gives just
				// "documento".
				extension = extension == null ? "" : "." + extension.toLowerCase();

				// Establecemos el nombre genérico + la extensión y el tipo MIME
				doc.setFileName("documento" + extension);
				// The MIME lookup gets the uppercased, trimmed FORM, not the lowercased extension.
				doc.setContentType(TraductorTiposMime.getMimeByExtension(rs.getString(2)));
			} else {
				throw new Exception("No existe ninguna entrada con identificador "
						+ id);
			}
	
		} catch (Exception e) {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(con);
			String[] ats = { sentenciaSqlObtencionDocumento };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, GestionDocumentosAccesoBD.class.getName(),
					"obtenerBlobDocumento", e, e.getMessage());
		}
	
		traza.salidaMetodo("FRACC.DOC", "obtenerBlobDocumento()");
	
		return doc;
	}

	/**
	 * Sincroniza el índice de OracleText
	 * 
	 * @return true si la sincronización fue exitosa, false en caso contrario
	 */
	public boolean sincronizarIndice() throws ExcepcionTecnica {

		traza.entradaMetodo("FRACC.DOC", "sincronizarIndice()");
		
		Connection con = getConexion();
		CallableStatement stmt = null;
		boolean retorno = true;
        
		try {
			// Failures are logged and reported as false instead of thrown. Only getConexion can
			// still throw.
			stmt = con.prepareCall(callableSincronizacionIndice);
			stmt.setString(1, nombreIndice);
			stmt.setString(2, SIZE);
            stmt.executeUpdate();
        } catch (Exception e) {
            traza.warn("", "sincronizarIndice", "No se ha podido sincronizar el índice", e);
            retorno = false;
        } finally {
			liberarPreparedStatement(stmt);
			liberarConexion(con);
		}

		traza.salidaMetodo("FRACC.DOC", "sincronizarIndice()");
		
		return retorno;
	}

	/**
	 * Inserta información en la tabla y obtiene el identificador asignado.
	 * 
	 * @param  info Información del documento
	 * @param  con Conexión con la base de datos que se esté utilizando
	 * @param  resetearBlob Si debe inicializarse el BLOB vacío en la nueva entrada
	 * @return El id del documento insertado
	 * @throws ExcepcionTecnica
	 */
	private long insertarInfo(TOInfoDocumento info, Connection con, boolean resetearBlob) throws ExcepcionTecnica {
		
		// Id del documento
		long id = -1;

		// Variables de trabajo
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			// Definimos los parámetros y ejecutamos
			stmt = con.prepareStatement(resetearBlob ? sentenciaSqlInsercionInfoDocumento
					: sentenciaSqlInsercionInfoDocumentoSinResetear);
			// Parameters follow the INSERT order: TIT, then FORM, which is stored uppercased and
			// trimmed. FECMOD is always SYSDATE.
			stmt.setString(1, info.getTitulo());
			stmt.setString(2, info.getFormato());
			stmt.executeUpdate();

		} catch (SQLException sqle) {
			String[] ats = { sentenciaSqlInsercionInfoDocumento };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, GestionDocumentosAccesoBD.class.getName(),
					"insertarInfo", sqle, sqle.getMessage());
		} finally {
			liberarPreparedStatement(stmt);
		}

		try {
			
			// In Oracle, currval is per session. This must run on the same connection as the
			// INSERT, right after it, and relies on the sequence SQ<tabla> having been advanced in
			// that session. If no row comes back, -1 is returned.
			stmt = con.prepareStatement(sentenciaSqlObtencionUltimoId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				id = rs.getLong(1);
			}
			
		} catch (SQLException sqle) {
			String[] ats = { sentenciaSqlObtencionUltimoId };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, GestionDocumentosAccesoBD.class.getName(),
					"insertarInfo", sqle, sqle.getMessage());
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
		}
		
		return id;
	}

	/**
	 * Actualiza información en la tabla.
	 * 
	 * @param  info Información del documento
	 * @param  con Conexión con la base de datos que se esté utilizando
	 * @param  resetearBlob Si es necesario vaciar el blob
	 * @throws ExcepcionTecnica
	 */
	private void actualizarInfo(TOInfoDocumento info, Connection con, boolean resetearBlob) throws ExcepcionTecnica {

		// Variables de trabajo
		PreparedStatement stmt = null;

		try {

			// Definimos los parámetros y ejecutamos
			stmt = con.prepareStatement(resetearBlob ? sentenciaSqlActualizacionInfoDocumento
					: sentenciaSqlActualizacionInfoDocumentoSinResetear);
			stmt.setString(1, info.getTitulo());
			stmt.setString(2, info.getFormato());
			stmt.setLong(3, info.getId());
			stmt.executeUpdate();

		} catch (SQLException sqle) {
			String[] ats = { sentenciaSqlActualizacionInfoDocumento };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, GestionDocumentosAccesoBD.class.getName(),
					"actualizarInfo", sqle, sqle.getMessage());
		} finally {
			liberarPreparedStatement(stmt);
		}
	}

	/**
	 * Inserta un documento en un determinado registro de la tabla.
	 * 
	 * @param  id Identificador del documento
	 * @param  doc Contenido del documento
	 * @param  con Conexión con la base de datos que se esté utilizando
	 * @throws ExcepcionTecnica
	 */
	private void insertarDoc(long id, InputStream doc, Connection con) throws ExcepcionTecnica {

		// Variables de trabajo
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			// Definimos los parámetros y ejecutamos
			stmt = con.prepareStatement(sentenciaSqlObtencionBlob);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			if (rs.next()) {

				// El contenido se escribe con un UPDATE del registro: el Blob leído sólo se puede escribir por su
				// localizador en Oracle, y la base de datos H2 lo da de sólo lectura.
				PreparedStatement update = con.prepareStatement("UPDATE " + getTabla() + " SET DOC=? WHERE ID=?");
				try {
					update.setBinaryStream(1, doc);
					update.setLong(2, id);
					update.executeUpdate();
				} finally {
					liberarPreparedStatement(update);
				}
				// The caller's input stream is closed here, but only when the copy succeeds.
				doc.close();

			} else {
				throw new Exception("No existe ninguna entrada con identificador "
						+ id);
			}

		} catch (Exception e) {
			String[] ats = { sentenciaSqlInsercionInfoDocumento };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, GestionDocumentosAccesoBD.class.getName(),
					"insertarDoc", e, e.getMessage());
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
		}
	}

	/**
	 * Obtiene el nombre de la tabla que esta almacenando los datos
	 * 
	 * @return el nombre de la tabla que esta almacenando los datos
	 */
	private String getTabla() {
		// A null or empty name falls back to the configured default.
		return (tabla == null || tabla.equals("")) ? getTablaPorDefecto() : tabla;
	}
	
	/**
	 * Obtiene el nombre de la tabla a utilizar.
	 * @return nombre de la tabla a utilizar.
	 */
	public static String getTablaPorDefecto() {
		String tabla = "";
		try {
			// A null, empty or unreadable TABLA_DOCUMENTOS (ExcepcionTecnicaAccesoRecursos) gives
			// TBDOCUMENTOS. Any other exception propagates.
			tabla = ComponenteConfiguracion.getInstancia().getParametro("TABLA_DOCUMENTOS");
			if (tabla == null) {
				tabla = TABLA_POR_DEFECTO;
			}
			else if (tabla.equals("")) {
				tabla = TABLA_POR_DEFECTO;
			}

		} catch (ExcepcionTecnicaAccesoRecursos e) {
			tabla = TABLA_POR_DEFECTO;
		}
		return tabla;
	}

	private void cargarConstantes() {
		
		// Object names are derived from the table name. Example: TBDOCUMENTOS gives the sequence
		// SQTBDOCUMENTOS and the index name IDXTBDOCUMENTOS_DOC below.
		sentenciaSqlObtencionUltimoId = "SELECT SQ" + getTabla() + ".currval from DUAL";
		
		sentenciaSqlObtencionBlob = "SELECT DOC FROM " + getTabla() + " WHERE ID=?";
		
		sentenciaSqlObtencionInfoDocumento = "SELECT TIT,UPPER(TRIM(FORM)),FECMOD FROM " + getTabla() + " WHERE ID=?";
		
		sentenciaSqlObtencionDocumento = "SELECT DOC,UPPER(TRIM(FORM)) FROM " + getTabla() + " WHERE ID=?";

		// EMPTY_BLOB() gives the row a writable locator for insertarDoc. The "SinResetear"
		// variants leave DOC untouched.
		sentenciaSqlInsercionInfoDocumento = "INSERT INTO " + getTabla() + " (TIT,FECMOD,FORM,DOC) VALUES (?,SYSDATE,UPPER(TRIM(?)),EMPTY_BLOB())";

		sentenciaSqlInsercionInfoDocumentoSinResetear = "INSERT INTO " + getTabla() + " (TIT,FECMOD,FORM) VALUES (?,SYSDATE,UPPER(TRIM(?)))";

		sentenciaSqlActualizacionInfoDocumento = "UPDATE " + getTabla() + " SET TIT=?, FECMOD=SYSDATE, FORM=UPPER(TRIM(?)), DOC=EMPTY_BLOB() WHERE ID=?";

		sentenciaSqlActualizacionInfoDocumentoSinResetear = "UPDATE " + getTabla() + " SET TIT=?, FECMOD=SYSDATE, FORM=UPPER(TRIM(?)) WHERE ID=?";

		setSentenciaSqlEliminacionDocumento("DELETE FROM " + getTabla() + " WHERE ID=?");

		callableSincronizacionIndice = "{call ctx_ddl.sync_index(?,?)}";
		// sincronizarIndice passes this name to ctx_ddl.sync_index, so the Oracle Text index on
		// DOC must exist under it.
		nombreIndice = "IDX" + getTabla() + "_DOC";
	}
	
	private String getSentenciaSqlEliminacionDocumento() {
		return sentenciaSqlEliminacionDocumento;
	}

	private void setSentenciaSqlEliminacionDocumento(String sentenciaSqlEliminacionDocumento) {
		this.sentenciaSqlEliminacionDocumento = sentenciaSqlEliminacionDocumento;
	}
}
