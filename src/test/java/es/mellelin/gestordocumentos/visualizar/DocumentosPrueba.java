/*
 * Builds the input documents for the transformer and viewer tests, and extracts text from their
 * PDF output. telcon and pagoDivisas produce byte arrays in the TELCON and fixed-width payment
 * layouts, recurso loads classpath files, and textoPdf turns a PDF into searchable text. The other
 * tests pass these bytes to the code under test and then search textoPdf's output for expected
 * strings.
 */
package es.mellelin.gestordocumentos.visualizar;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Documents of the transformer tests: TELCON and payment files built as their producers write
 * them, and the text that a PDF shows (its decoded content streams, appearances of the flattened
 * fields included).
 */
public final class DocumentosPrueba {

	static final String CRLF = "\r\n";
	/**
	 * The 20-character prefix of every TELCON data line: 7 characters, then the 13-digit
	 * identifier that the transformers output as nid.
	 */
	static final String COE_NID = "1234567" + "0000000000042";

	private DocumentosPrueba() {
	}

	/** A TELCON text of the given type: the eight header lines, the 0000 line and one line per code=value. */
	public static byte[] telcon(String tipo, String... campos) {
		StringBuilder sb = new StringBuilder();
		// The eight header lines, each ended by CRLF. Only their count and order are shown to
		// matter, since the data lines follow them directly.
		sb.append("3.0").append(CRLF).append("1234567").append(CRLF).append("I").append(CRLF).append("2026/0000").append(CRLF)
				.append("14/12/2026").append(CRLF).append("1").append(CRLF).append("0").append(CRLF).append("0").append(CRLF);
		// The type line uses code 0000, three spaces, the type and the "#$" terminator.
		sb.append(COE_NID).append("0000   ").append(tipo).append("#$").append(CRLF);
		for (String campo : campos) {
			// The limit of 2 keeps any further "=" inside the value. A field without "=" gives a
			// one-element array, and cv[1] then throws ArrayIndexOutOfBoundsException.
			String[] cv = campo.split("=", 2);
			// For example, "0019=12,00" becomes the prefix, then "0019   12,00#$", then CRLF.
			sb.append(COE_NID).append(cv[0]).append("   ").append(cv[1]).append("#$").append(CRLF);
		}
		// Uses the platform default charset, which matters only for non-ASCII values.
		return sb.toString().getBytes();
	}

	/** A payment file in foreign currency: a header and one 1000-character detail per payment. */
	public static byte[] pagoDivisas(int pagos) {
		// The header is a 100-space record written at fixed offsets; replace(start, end, s) fills
		// exactly end - start characters when s has that length.
		StringBuilder cab = new StringBuilder(StringUtils.repeat(' ', 100));
		cab.setCharAt(0, '1');
		cab.replace(18, 32, StringUtils.rightPad("Q2826000H", 14));
		// The count field is 7 characters, "0" followed by the count padded to 6 digits. For
		// example, 3 payments give "0000003".
		cab.replace(32, 39, "0" + StringUtils.leftPad(String.valueOf(pagos), 6, '0'));
		// The two totals are the per-payment amounts times the count, padded to 16 digits. For
		// example, 3 payments give "0000000000450000" and "0000000000414000".
		cab.replace(48, 64, StringUtils.leftPad(String.valueOf(150000 * pagos), 16, '0'));
		cab.replace(64, 80, StringUtils.leftPad(String.valueOf(138000 * pagos), 16, '0'));
		cab.replace(80, 85, "15020");
		cab.replace(85, 93, "14122026");
		cab.replace(93, 98, "00042");
		StringBuilder sb = new StringBuilder(cab).append(CRLF);
		for (int i = 1; i <= pagos; i++) {
			// Each detail is a 1000-character record of spaces, with only the listed ranges filled
			// in.
			StringBuilder det = new StringBuilder(StringUtils.repeat(' ', 1000));
			det.setCharAt(0, '2');
			det.replace(2, 72, StringUtils.rightPad("BENEFICIARIO " + i, 70));
			det.replace(72, 83, "BOFAUS3NXXX");
			det.replace(83, 118, StringUtils.rightPad("MAIN STREET " + i, 35));
			det.replace(118, 153, StringUtils.rightPad("NEW YORK", 35));
			det.replace(153, 188, StringUtils.rightPad("ESTADOS UNIDOS", 35));
			det.replace(188, 190, "US");
			det.setCharAt(190, 'T');
			det.replace(191, 261, StringUtils.rightPad("BANK OF AMERICA", 70));
			// The account varies with the payment number, for example "123456782" for payment 2,
			// padded to 34 characters.
			det.replace(412, 446, StringUtils.rightPad("12345678" + i, 34));
			det.setCharAt(446, 'N');
			det.replace(702, 705, "USD");
			// The same amounts as in the header, for one payment, in 15-digit fields.
			det.replace(705, 720, "000000000150000");
			det.replace(720, 735, "000000000138000");
			det.replace(735, 747, "000001086956");
			sb.append(det).append(CRLF);
		}
		return sb.toString().getBytes();
	}

	public static byte[] recurso(String nombre) throws Exception {
		// A leading "/" resolves from the classpath root. A missing resource gives null, and the
		// read or the close in finally then ends in a NullPointerException.
		InputStream is = DocumentosPrueba.class.getResourceAsStream(nombre);
		try {
			return IOUtils.toByteArray(is);
		} finally {
			is.close();
		}
	}

	/** The decoded streams of the PDF, where its text shows as the literal strings it draws. */
	public static String textoPdf(byte[] pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf);
		StringBuilder sb = new StringBuilder();
		// PDF object numbers start at 1, and the xref size is one past the highest one.
		for (int i = 1; i < reader.getXrefSize(); i++) {
			PdfObject o = reader.getPdfObject(i);
			if (o != null && o.isStream()) {
				try {
					// ISO-8859-1 maps each byte to one char, so literal strings such as "(text)"
					// come out unchanged for ASCII text.
					sb.append(new String(PdfReader.getStreamBytes((PRStream) o), "ISO-8859-1")).append('\n');
				} catch (Exception e) {
					// font programs and images: not text
				}
			}
		}
		return sb.toString();
	}
}
