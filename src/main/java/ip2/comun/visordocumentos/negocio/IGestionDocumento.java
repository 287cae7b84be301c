package ip2.comun.visordocumentos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

/**
 * What an application does with its TELCON documents in the legacy document screens
 * (GestionDocumentosAntAccion picks the implementation from /config/visordoc.properties): create
 * one, read one to modify it, store it, print it and check a field.
 */
public interface IGestionDocumento {

	/** A new document of the given type, with the values the application fills in. */
	TODocumentoEdicion nuevoDoc(String tipoDoc) throws ExcepcionFuncional;

	/** The stored document with the given id, its TELCON text included. */
	TODocumentoEdicion visualizarDocParaModificar(String idDoc) throws ExcepcionFuncional;

	/** Stores the document; returns the values to hand back to the application (PARAMAPP1..n). */
	String[] guardarDocumento(TODocumentoEdicion documento) throws ExcepcionFuncional;

	/**
	 * Prints the given document; GestionDocumentoApp does this by writing its bytes to a
	 * "<COE><NID>.pdf" file in the temporary directory.
	 */
	void imprimirDocumento(TODocumentoEdicion documento) throws ExcepcionFuncional;

	/** Checks a field of the page: {Boolean valid, String message}. */
	Object[] validarCampo(String tipoValidacion, String idDoc, String tipoDoc, String seccion, String valor1,
			String valor2, String valor3, String valor4, String valor5, String valor6) throws ExcepcionFuncional;
}
