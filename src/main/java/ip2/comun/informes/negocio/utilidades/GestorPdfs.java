/*
 * Copies every page of each source PDF, in order, into one destination through iText's PdfCopy.
 * The output takes the rotated page size of page 1 of the first source. It is created only when
 * that first reader has been built, so if the first source cannot be read, the destination is
 * never opened. I/O errors and iText document errors are wrapped under different ids, and the
 * document is closed in finally whenever it was opened.
 */
package ip2.comun.informes.negocio.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.FileOutputStream;
import java.io.IOException;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

/**
 * Joins PDF files, one after the other, into one (iText).
 */
public class GestorPdfs {

	public static void concatenarPdfs(String[] nombresFicherosOrigen, String nombreFicheroDestino)
			throws ExcepcionTecnicaInformes {
		final Object[] ARGS = { nombresFicherosOrigen, nombreFicheroDestino };
		final String METODO = "concatenarPdfs()";
		DevHelper.comprobarArgumentosNulos(new String[] { "nombresFicherosOrigen", "nombreFicheroDestino" }, ARGS, METODO);
		// Unlike the delimited joiner, an empty source list is rejected here, because the output
		// page size is taken from the first source.
		if ("".equals(nombreFicheroDestino) || nombresFicherosOrigen.length == 0) {
			throw new ExcepcionTecnicaInformes(Constantes.ID_TRAZA_GIN + ".TEC.005", GestorPdfs.class.getName(), METODO, ARGS,
					"Se proporcionó un nombre de fichero de destino vacío o ningún fichero de origen");
		}
		Document documento = null;
		try {
			PdfCopy copia = null;
			for (String nombreFicheroOrigen : nombresFicherosOrigen) {
				PdfReader lector = new PdfReader(nombreFicheroOrigen);
				// Only the first source creates and opens the output; every later reader is copied
				// into the same PdfCopy.
				if (documento == null) {
					documento = new Document(lector.getPageSizeWithRotation(1));
					copia = new PdfCopy(documento, new FileOutputStream(nombreFicheroDestino));
					documento.open();
				}
				// iText numbers pages from 1 to getNumberOfPages inclusive.
				for (int pagina = 1; pagina <= lector.getNumberOfPages(); pagina++) {
					copia.addPage(copia.getImportedPage(lector, pagina));
				}
				// Writes out what is pending from this reader and lets its memory go before the
				// next source is read.
				copia.freeReader(lector);
			}
		} catch (IOException ioEx) {
			throw new ExcepcionTecnicaInformes("FRACC.REC.TEC.016", GestorPdfs.class.getName(), METODO, ARGS, ioEx,
					"No se pudieron leer los ficheros de origen o escribir el de destino");
		} catch (DocumentException dEx) {
			throw new ExcepcionTecnicaInformes(Constantes.ID_TRAZA_GIN + ".TEC.005", GestorPdfs.class.getName(), METODO, ARGS, dEx,
					"No se pudieron unir los PDF");
		} finally {
			// Closing the document finishes writing the destination; this also runs after a
			// failure, as long as the document was opened.
			if (documento != null && documento.isOpen()) {
				documento.close();
			}
		}
	}
}
