/*
 * Reads documents from the store's consultar service and turns its failures into SGIFEException.
 * Each remote call builds a fresh stub for the base URL plus "consultar" and sends the inherited
 * credentials as a Firmante, so an instance holds no state beyond that configuration. Reads by id
 * go through leer, which checks the service's result code before any content is decoded. The PDF
 * and locator calls return the service's answer and only map RemoteException. Signature reduction
 * works locally on bytes the caller already holds, with no call to the service.
 */
package es.cylenia.cliente.SGIFE;

import es.cylenia.comunes.SGIFEException;
import es.cylenia.comunes.UtilXAdES;
import es.cylenia.comunes.VisualizacionInfo;
import es.cylenia.core.exceptions.SIAException;
import es.mellelin.gdoc.ws.cliente.sgife.axis.ConsultarPort_PortType;
import es.mellelin.gdoc.ws.cliente.sgife.axis.ConsultarSStub;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Documento;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import es.cylenia.cliente.impl.VisualizarComun;

import java.rmi.RemoteException;

import org.apache.commons.codec.binary.Base64;

/**
 * Client of the document store's Consultar service: reads stored documents (as stored, or their
 * original content), their locator and number of signatures, and their PDF representation.
 */
public class Consultar extends ServicioSGIFE {

	/** Kind of reading asked of the service: the document as stored. */
	private static final int TIPO_COMPLETO = 0;
	/**
	 * Format used by the overloads that take none.
	 */
	private static final String PDF = "PDF";

	public Consultar() throws SGIFEException {
		super();
	}

	public Consultar(String usuario, String contrasenna, String sistema, String aplicacion) {
		super(usuario, contrasenna, sistema, aplicacion);
	}

	/** Sets the base URL of the services (as establecerURLServicio). */
	public void establecerURLServicioConsultar(String url) {
		establecerURLServicio(url);
	}

	/**
	 * A new stub on each call, so a change of base URL through establecerURLServicio takes effect
	 * on the next call; url throws SGIFEException when the base is missing or malformed.
	 */
	private ConsultarPort_PortType port() throws SGIFEException {
		return new ConsultarSStub(url("consultar"), null);
	}

	public boolean existeDocumento(String id) throws SGIFEException {
		try {
			// An empty result holder is passed, and only the boolean answer is returned.
			return port().existeDocumento(id, new TresultadoHolder(), firmante(), false);
		} catch (RemoteException e) {
			throw error(e);
		}
	}

	/** The stored document, as stored (signed documents with their signatures). */
	public byte[] leerUno(String id) throws SGIFEException {
		// leer has already thrown on any result code other than 000, so only data from a
		// successful read is decoded.
		return Base64.decodeBase64(leer(id).getDatosbase64());
	}

	/** As leerUno. */
	public byte[] leerUnoNew(String id) throws SGIFEException {
		return leerUno(id);
	}

	/**
	 * The original content of the stored document (a signed one without its signatures), with its
	 * MIME type, file name and title.
	 */
	public VisualizacionInfo leerUnoNewContenido(String id) throws SGIFEException {
		Documento d = leer(id);
		byte[] doc = Base64.decodeBase64(d.getDatosbase64());
		VisualizacionInfo info = new VisualizacionInfo();
		try {
			// Any SIAException lands in the catch below, including the 406 thrown when the bytes
			// are neither an XML signature nor a PKCS#7 in XML.
			VisualizacionInfo original = new VisualizarComun().obtenerContenidoXmlSignature(doc);
			info.setContenido(original.getContenido());
			// The MIME type carried by the signature wins; the service's stored type is only the
			// fallback.
			info.setMime(original.getMime() != null ? original.getMime() : d.getTipomime());
		} catch (SIAException e) {
			// not a signature: the document is its own original
			info.setContenido(doc);
			info.setMime(d.getTipomime());
		}
		// Name and title always come from the service's record, whichever branch gave the content.
		info.setFileName(d.getNombre());
		info.setTitulo(d.getDescripcion());
		return info;
	}

	public String obtenerLocalizador(String id) throws SGIFEException {
		try {
			return port().obtenerLocalizador(firmante(), id);
		} catch (RemoteException e) {
			throw error(e);
		}
	}

	public int obtenerNumeroFirmas(String id) throws SGIFEException {
		try {
			return port().obtenerNumeroFirmas(firmante(), id);
		} catch (RemoteException e) {
			throw error(e);
		}
	}

	/** The document's signatures reduced to XAdES-BES (their time stamps and validation data dropped). */
	public byte[] reducirDocHastaXAdESBESCliente(byte[] doc) throws SGIFEException {
		try {
			return UtilXAdES.reducirDocHastaXAdESBES(doc);
		} catch (SIAException e) {
			// The library's error code and description pass through unchanged.
			throw new SGIFEException(e, e.getErrorCode(), e.getDescription());
		}
	}

	/**
	 * The document's signatures reduced to XAdES-X-L: the archive time stamps of XAdES-A dropped
	 * (es.cylenia.comunes.TratamientoFirmas.reducirXadesAtoXadesXl).
	 */
	public byte[] reducirDocHastaXAdESXLCliente(byte[] doc) throws SGIFEException {
		try {
			return es.cylenia.comunes.TratamientoFirmas.reducirXadesAtoXadesXl(doc);
		} catch (Exception e) {
			// Any failure, of whatever kind, becomes code 999 with the cause's message appended.
			throw new SGIFEException(e, "999", "No se puede reducir el documento a XAdES-X-L: " + e.getMessage());
		}
	}

	/** PDF representation of the stored document, made now by the service, in Base64. */
	public byte[] obtenerPDFSincronoPorId(String id, boolean almacenarPDF) throws SGIFEException {
		// The three-argument form returns the service's bytes as they arrive; this one
		// Base64-encodes them.
		return Base64.encodeBase64(obtenerPDFSincronoPorId(id, PDF, almacenarPDF));
	}

	/** PDF representation of the stored document in the format asked (PDF or PDFA), made now by the service. */
	public byte[] obtenerPDFSincronoPorId(String id, String formato, boolean almacenarPDF) throws SGIFEException {
		try {
			// Lookup by id: the locator and the third argument go as null, and the id fills the
			// fourth position.
			return port().obtenerPDFSincrono(firmante(), null, null, id, formato, almacenarPDF);
		} catch (RemoteException e) {
			throw error(e);
		}
	}

	/** PDF representation of the stored document (the service's, or made for the occasion). */
	public byte[] obtenerPDFTransformadoPorId(String id, String token) throws SGIFEException {
		return obtenerPDFTransformadoPorId(id, PDF, token);
	}

	public byte[] obtenerPDFTransformadoPorId(String id, String formato, String token) throws SGIFEException {
		try {
			return port().obtenerPDFTransformado(firmante(), null, null, id, formato, token);
		} catch (RemoteException e) {
			throw error(e);
		}
	}

	/** PDF representation of the document with that locator. */
	public byte[] obtenerPDFTransformadoPorLocalizador(String localizador, String token) throws SGIFEException {
		return obtenerPDFTransformadoPorLocalizador(localizador, PDF, token);
	}

	public byte[] obtenerPDFTransformadoPorLocalizador(String localizador, String formato, String token)
			throws SGIFEException {
		try {
			// Lookup by locator: the id position goes as null, the reverse of
			// obtenerPDFTransformadoPorId.
			return port().obtenerPDFTransformado(firmante(), localizador, null, null, formato, token);
		} catch (RemoteException e) {
			throw error(e);
		}
	}

	/**
	 * Reads a document as stored (TIPO_COMPLETO); callers decode its getDatosbase64.
	 */
	private Documento leer(String id) throws SGIFEException {
		TresultadoHolder resultado = new TresultadoHolder();
		Documento d;
		try {
			d = port().consultar(id, TIPO_COMPLETO, resultado, firmante(), false);
		} catch (RemoteException e) {
			throw error(e);
		}
		// Checked after the call, so a document returned with a non-000 result is never handed
		// back.
		comprobar(resultado);
		return d;
	}
}
