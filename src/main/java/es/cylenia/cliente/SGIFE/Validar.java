/*
 * Validates signatures three ways with the inherited credentials: by stored id or by uploaded
 * bytes through the validar service, or locally through TratamientoFirmas. The service paths read
 * the outcome from a TresultadoHolder. They report whatever code it carries as an
 * ElResultadoValidacion rather than throwing, so callers must inspect the code. Only a
 * RemoteException or an empty holder raises SGIFEException.
 */
package es.cylenia.cliente.SGIFE;

import es.cylenia.comunes.DocumentoATratar;
import es.cylenia.comunes.ElResultadoValidacion;
import es.cylenia.comunes.ElResultadoValidacionGenerica;
import es.cylenia.comunes.SGIFEException;
import es.cylenia.comunes.TratamientoFirmas;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Documento;
import es.mellelin.gdoc.ws.cliente.sgife.axis.ValidarSStub;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;

import java.rmi.RemoteException;

import org.apache.commons.codec.binary.Base64;

/**
 * Client of the document store's Validar service: validates the signatures of a stored document or
 * of a document given, in the service; or of a document given, locally (es.cylenia.comunes
 * TratamientoFirmas with the CA and services INI files URL_FICH_CA and URL_FICH_P12 of
 * {@code sgife/sgife.properties}). Result code 000 is valid; 406 not signed.
 */
public class Validar extends ServicioSGIFE {

	/** Signing interface of the local validation: keys in PKCS#12 files. */
	private static final int INTERFAZ_P12 = 4;

	public Validar() throws SGIFEException {
		super();
	}

	public Validar(String usuario, String contrasenna, String sistema, String aplicacion) {
		super(usuario, contrasenna, sistema, aplicacion);
	}

	/** Validates the signatures of stored document {@code id} in the service. */
	public ElResultadoValidacion validar(String id) throws SGIFEException {
		TresultadoHolder resultado = new TresultadoHolder();
		try {
			// The stub is built for this call only, against the base URL plus "validar".
			new ValidarSStub(url("validar"), null).validarConEstFirmasId(id, resultado, firmante(), true);
		} catch (RemoteException e) {
			throw error(e);
		}
		// A result for a stored id carries no document bytes.
		return resultado(resultado, null);
	}

	/** Validates the signatures of the document in the service. */
	public ElResultadoValidacion validarEnServicio(DocumentoATratar doc) throws SGIFEException {
		// Wraps the document in a one-element array and returns the only result.
		return validarEnServicio(new DocumentoATratar[] {doc})[0];
	}

	/** validarEnServicio of each document, in order. */
	public ElResultadoValidacion[] validarEnServicio(DocumentoATratar[] docs) throws SGIFEException {
		ElResultadoValidacion[] r = new ElResultadoValidacion[docs.length];
		for (int i = 0; i < docs.length; i++) {
			Documento d = new Documento();
			// The service receives the document Base64-encoded inside a Documento.
			d.setDatosbase64(Base64.encodeBase64String(docs[i].getDoc()));
			TresultadoHolder resultado = new TresultadoHolder();
			try {
				new ValidarSStub(url("validar"), null).validarSec(d, firmante(), resultado);
			} catch (RemoteException e) {
				// The first failing call aborts the loop, and the results already computed for
				// earlier documents are lost.
				throw error(e);
			}
			// The result carries the bytes that were validated, matched to docs[i] by index.
			r[i] = resultado(resultado, docs[i].getDoc());
		}
		return r;
	}

	/** Validates the signatures of the document here, with no call to the service. */
	public ElResultadoValidacion validarEnLocal(DocumentoATratar doc) throws SGIFEException {
		// Both INI file locations are read from configuration on every call.
		ElResultadoValidacionGenerica r = TratamientoFirmas.validarFirmasDoc(doc.getDoc(), parametro("URL_FICH_P12"),
				parametro("URL_FICH_CA"), false, false, sistema, INTERFAZ_P12);
		if (r == null) {
			throw new SGIFEException("999", "La validacion local no ha dado resultado");
		}
		return new ElResultadoValidacion(r);
	}

	private static ElResultadoValidacion resultado(TresultadoHolder resultado, byte[] doc) throws SGIFEException {
		if (resultado.value == null) {
			throw new SGIFEException("999", "El servicio SGIFE no ha devuelto resultado");
		}
		// Code and description are copied as the service gave them; a non-000 code is returned,
		// not thrown.
		return new ElResultadoValidacion(resultado.value.getCodigo(), resultado.value.getDescripcion(), "", doc);
	}
}
