/*
 * Implements the document operations over the document store and the temporary directory. Reading
 * and storing each create a new GDOCSgife per call, and printing writes the document bytes to a
 * file. Every failure in those steps is rethrown as ExcepcionFuncional with the code
 * GDOC.FUN.DOC.004, this class's name and the method's name. Field checks answer in the {Boolean,
 * message} form the interface sets, and notificar does nothing.
 */
package ip2.comun.visordocumentos.negocio;

import ip2.comun.controlapp.negocio.INotificacion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.sgife.negocio.ParametrosSGIFENegocio;
import ip2.comun.validaciones.negocio.ValidacionesNIF;
import ip2.gdoc.sgife.GDOCSgife;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * The application's TELCON documents in the legacy editor (named by /config/gestordocant.properties
 * and, as the notice of a sent page, by /config/visordoc.properties): they are kept in the document
 * store as "<type>.tcn"; a printed one is left in the temporary directory as "<COE><NID>.pdf", where
 * VER_DOC shows it; a NIF field is checked, the other fields have no rule here.
 */
public class GestionDocumentoApp implements IGestionDocumento, INotificacion {

	/**
	 * Origin class name passed to every ExcepcionFuncional thrown here.
	 */
	private static final String ESTA_CLASE = GestionDocumentoApp.class.getName();

	public TODocumentoEdicion nuevoDoc(String tipoDoc) {
		// Only the type is set; every other property of the new document stays null.
		TODocumentoEdicion doc = new TODocumentoEdicion();
		doc.setStrTipoDoc(tipoDoc);
		return doc;
	}

	public TODocumentoEdicion visualizarDocParaModificar(String idDoc) throws ExcepcionFuncional {
		TODocumentoEdicion doc = new TODocumentoEdicion();
		doc.setStrIdDocumento(idDoc);
		try {
			doc.setDocumento(new GDOCSgife(new ParametrosSGIFENegocio()).obtenerOriginal(idDoc));
		} catch (Exception e) {
			// The requested idDoc is passed as the message parameter, and the cause and its
			// message are kept.
			throw new ExcepcionFuncional("GDOC.FUN.DOC.004", ESTA_CLASE, "visualizarDocParaModificar",
					new Object[] { idDoc }, e, e.getMessage());
		}
		return doc;
	}

	public String[] guardarDocumento(TODocumentoEdicion documento) throws ExcepcionFuncional {
		String[] alta;
		try {
			// Stored under the type plus ".tcn", so type "OP" gives "OP.tcn"; a null type gives
			// "null.tcn".
			alta = new GDOCSgife(new ParametrosSGIFENegocio()).almacenarDocumento(documento.getDocumento(),
					documento.getStrTipoDoc() + ".tcn");
		} catch (Exception e) {
			throw new ExcepcionFuncional("GDOC.FUN.DOC.004", ESTA_CLASE, "guardarDocumento", new Object[0], e,
					e.getMessage());
		}
		// Only the first element of the store's answer, the new id, is recorded on the document
		// and returned; any further elements are dropped.
		documento.setStrIdDocumento(alta[0]);
		return new String[] { alta[0] };
	}

	public void imprimirDocumento(TODocumentoEdicion documento) throws ExcepcionFuncional {
		// The name joins COE and NID with no separator, so COE "A1" and NID "0042" give
		// "A10042.pdf"; an existing file with that name is overwritten with the document's bytes
		// unchanged.
		File impreso = new File(System.getProperty("java.io.tmpdir"), documento.getStrCOE() + documento.getStrNumdoc() + ".pdf");
		try {
			FileUtils.writeByteArrayToFile(impreso, documento.getDocumento());
		} catch (IOException e) {
			throw new ExcepcionFuncional("GDOC.FUN.DOC.004", ESTA_CLASE, "imprimirDocumento", new Object[0], e,
					e.getMessage());
		}
	}

	public Object[] validarCampo(String tipoValidacion, String idDoc, String tipoDoc, String seccion, String valor1,
			String valor2, String valor3, String valor4, String valor5, String valor6) {
		// NIF is the only check, and it looks at valor1 alone; any other tipoValidacion always
		// passes, and valor2 to valor6 are never read.
		if ("NIF".equals(tipoValidacion) && !ValidacionesNIF.isNifValido(valor1)) {
			// A rejected valor1 "X1" gives {FALSE, "El NIF X1 no es correcto"}.
			return new Object[] { Boolean.FALSE, "El NIF " + valor1 + " no es correcto" };
		}
		return new Object[] { Boolean.TRUE, "" };
	}

	/** The page was built in memory: nothing to release. */
	public void notificar() {
	}
}
