/*
 * Describes the signatures of a document in XML by delegating to VisualizarComun. For a stored
 * document, it first fetches the bytes through a Consultar that copies this client's credentials
 * and base URL.
 */
package es.cylenia.cliente.SGIFE;

import es.cylenia.cliente.impl.VisualizarComun;
import es.cylenia.comunes.SGIFEException;
import es.cylenia.core.exceptions.SIAException;

/**
 * Client of the document store for viewing signatures: an XML description of the signatures
 * (signer, issuer, serial number, signing time) of a signed document, given or stored.
 */
public class Visualizar extends ServicioSGIFE {

	public Visualizar() throws SGIFEException {
		super();
	}

	public Visualizar(String usuario, String contrasenna, String sistema, String aplicacion) {
		super(usuario, contrasenna, sistema, aplicacion);
	}

	/** The signatures of the signed document given ({@code <firmas><firma>...}). */
	public byte[] obtenerXmlFirmas(byte[] firmado) throws SGIFEException {
		try {
			return new VisualizarComun().obtenerXmlFirmas(firmado);
		} catch (SIAException e) {
			// The code and description from VisualizarComun are kept.
			throw new SGIFEException(e, e.getErrorCode(), e.getDescription());
		}
	}

	/** The signatures of stored document {@code id}, read from the service. */
	public byte[] obtenerXmlFirmasServicio(String id) throws SGIFEException {
		// Built from this instance's fields and its current URL; later calls to
		// establecerURLServicio on this instance do not reach it.
		Consultar consultar = new Consultar(usuario, contrasenna, sistema, aplicacion);
		consultar.establecerURLServicio(urlServicio);
		// leerUno returns the document as stored, signatures included, which is what the
		// description needs.
		return obtenerXmlFirmas(consultar.leerUno(id));
	}
}
