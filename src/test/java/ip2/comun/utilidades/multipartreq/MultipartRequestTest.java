/*
 * Builds a multipart/form-data body by hand and parses it with MultipartRequest into a temporary
 * folder. The form has a text field, a field sent twice, an uploaded file and an empty file part.
 * The first test checks field values, the saved file and its parameters. The second checks that a
 * body over the size limit is refused before anything is written.
 */
package ip2.comun.utilidades.multipartreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lectura de un formulario multipart como el de alta de recursos de ayuda: campos (uno
 * repetido), el fichero principal y una imagen no enviada.
 */
public class MultipartRequestTest {

	private static final String LIMITE = "----limite";
	/**
	 * The boundary is declared in the content type and repeated, with a leading --, before each
	 * part.
	 */
	private static final String TIPO = "multipart/form-data; boundary=" + LIMITE;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * One part: a boundary line, a Content-Disposition header plus any extra header lines passed
	 * in cabecera, a blank line, the content and a CRLF.
	 */
	private static String parte(String cabecera, String contenido) {
		return "--" + LIMITE + "\r\nContent-Disposition: form-data; " + cabecera + "\r\n\r\n" + contenido + "\r\n";
	}

	/**
	 * The parts are followed by the closing boundary (--limite--), encoded in UTF-8 so the length
	 * passed matches the bytes.
	 */
	private static byte[] cuerpo() throws Exception {
		String s = parte("name=\"CODPRY\"", "Proyecto ñ")
				+ parte("name=\"seleccionados\"", "R1")
				+ parte("name=\"seleccionados\"", "R2")
				+ parte("name=\"FICHERO\"; filename=\"C:\\docs\\guia.txt\"\r\nContent-Type: text/plain", "hola")
				+ parte("name=\"IMAGEN\"; filename=\"\"\r\nContent-Type: application/octet-stream", "")
				+ "--" + LIMITE + "--\r\n";
		return s.getBytes("UTF-8");
	}

	/**
	 * maximo is the size limit; -1 is used for no limit, and 100 is smaller than this body.
	 */
	private MultipartRequest leer(int maximo) throws Exception {
		byte[] b = cuerpo();
		return new MultipartRequest(null, TIPO, b.length, new ByteArrayInputStream(b),
				dir.getRoot().getPath(), maximo, "UTF-8");
	}

	@Test
	public void camposYFicheros() throws Exception {
		MultipartRequest multi = leer(-1);
		assertEquals("Proyecto ñ", multi.getURLParameter("CODPRY"));
		assertEquals(Arrays.asList("R1", "R2"), Collections.list(multi.getURLParameters("seleccionados")));
		assertNull(multi.getURLParameter("CODREC"));

		File f = multi.getFile("FICHERO");
		// The client's Windows path is reduced to its base name and saved directly in the folder.
		assertEquals(new File(dir.getRoot(), "guia.txt"), f);
		assertEquals("hola", FileUtils.readFileToString(f, "UTF-8"));
		assertEquals("guia.txt", multi.getBaseFilename("FICHERO"));
		// FILENAME keeps the path exactly as the client sent it.
		assertEquals("C:\\docs\\guia.txt", multi.getFileParameter("FICHERO", MultipartRequest.FILENAME));
		// The size is the four bytes of "hola".
		assertEquals(Long.valueOf(4), multi.getFileParameter("FICHERO", MultipartRequest.SIZE));

		// A file part with an empty filename yields no file and no base name.
		assertNull(multi.getFile("IMAGEN"));
		assertNull(multi.getBaseFilename("IMAGEN"));
		// Only guia.txt is written; the empty part creates nothing on disk.
		assertEquals(1, dir.getRoot().list().length);
	}

	@Test
	public void peticionMayorQueElMaximo() throws Exception {
		try {
			leer(100);
			fail();
		} catch (IOException e) {
			// The refusal leaves the folder empty.
			assertEquals(0, dir.getRoot().list().length);
		}
	}
}
