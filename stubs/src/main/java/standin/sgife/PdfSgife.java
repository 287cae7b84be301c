package standin.sgife;

import java.io.ByteArrayOutputStream;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.ByteBuffer;
import java.security.cert.X509Certificate;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import standin.afirma.ValidadorCertificados;
import standin.afirma.VerificadorFirmas;

/**
 * Part of the document-store (SGIFE) stand-in: the PDF representation of a stored document. A PDF
 * original is given as it is; otherwise a PDF (iText) with the document's name, its locator (to
 * check the copy), its text content (a binary one is only described) and its signers.
 */
final class PdfSgife {

	private PdfSgife() {
	}

	static byte[] representacion(AlmacenSgife.Doc d) throws Exception {
		byte[] original = FirmasSgife.original(d.contenido);
		if (original.length > 4 && new String(original, 0, 5, "ISO-8859-1").equals("%PDF-")) {
			return original;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document pdf = new Document();
		PdfWriter.getInstance(pdf, out);
		pdf.open();
		pdf.add(new Paragraph("Documento: " + (d.nombre == null ? d.id : d.nombre)));
		pdf.add(new Paragraph("Localizador: " + d.localizador));
		pdf.add(new Paragraph(" "));
		String texto = texto(original);
		pdf.add(new Paragraph(texto != null ? texto : "Contenido binario (" + d.mime + ", " + original.length
				+ " bytes)"));
		if (FirmasSgife.firmado(d.contenido)) {
			pdf.add(new Paragraph(" "));
			for (X509Certificate c : VerificadorFirmas.verificar(d.contenido, null).firmantes) {
				pdf.add(new Paragraph("Firmado por: " + ValidadorCertificados.nombre(c.getSubjectX500Principal())));
			}
		}
		pdf.close();
		return out.toByteArray();
	}

	/** The content as UTF-8 text, or null when it is not text. */
	private static String texto(byte[] b) {
		try {
			String s = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(b)).toString();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c < 32 && c != '\n' && c != '\r' && c != '\t') {
					return null;
				}
			}
			return s;
		} catch (CharacterCodingException e) {
			return null;
		}
	}
}
