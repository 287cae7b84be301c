/*
 * Fetches a Documento in three forms: the download, the original and the authentic copy. Each
 * method creates a new VisorDobleHelper and turns every failure into GestorDocException, so
 * callers handle only one checked exception type.
 */
package es.mellelin.gestordocumentos.spring.helpers;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.visualizar.obj.Documento;

import ip2.gdoc.spring.helpers.visordoble.VisorDobleHelper;

/**
 * What the viewer controllers fetch from the document store: the document to download, its
 * original and its authentic copy (PDF). The work is the viewer helper's.
 */
public final class GestorSpringHelper {

	/**
	 * The constructor is private because the class has only static methods and is never
	 * instantiated.
	 */
	private GestorSpringHelper() {
	}

	public static Documento getDocumentoDescarga(String idDocSgife, String nombreFichero) throws GestorDocException {
		try {
			// A new helper is created on each call, so no helper state carries over between
			// requests.
			return new VisorDobleHelper().obtenerDocumentoDescarga(idDocSgife, nombreFichero);
		} catch (GestorDocException e) {
			// GestorDocException is rethrown unchanged so its message is not hidden under the
			// generic wrapper below. The other two methods catch in the same order.
			throw e;
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener el documento a descargar", e);
		}
	}

	public static Documento getOriginal(String idDocSgife, String nombreFichero) throws GestorDocException {
		try {
			return new VisorDobleHelper().obtenerDocumentoOriginal(idDocSgife, nombreFichero);
		} catch (GestorDocException e) {
			throw e;
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener el documento original", e);
		}
	}

	public static Documento getCopiaAutentica(String idDocSgife) throws GestorDocException {
		try {
			return new VisorDobleHelper().obtenerDocumentoCopiaAutentica(idDocSgife);
		} catch (GestorDocException e) {
			throw e;
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener la copia autentica", e);
		}
	}
}
