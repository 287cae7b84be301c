/*
 * Builds the report PDF page by page. For each page of the original document it builds a fresh
 * signers table, sets up and positions the imported page, then draws both onto the output. The
 * page, the table, the content layer, the document and the layout values are fields inherited from
 * SignatureReportClass, shared by the steps of the loop and overwritten on each iteration. The
 * bytes are taken only after the document is closed.
 */
package es.pelvovio.cice.pfirma.report.impl;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;

import es.pelvovio.cice.pfirma.report.data.PkcsSigner;
import es.pelvovio.cice.pfirma.report.data.SignatureReportData;
import es.pelvovio.cice.pfirma.report.exceptions.ReportException;
import es.pelvovio.cice.pfirma.report.iface.Report;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

/**
 * Informe de firma: cada pagina del PDF original, escalada sobre un A4, con la tabla de firmantes
 * y los datos de verificacion (codigo de barras de la transaccion) al pie.
 */
public class SignatureReport extends SignatureReportClass implements Report {

	/** Anchos relativos de las columnas: firmante, NIF, cargo, organizacion, validez. */
	private static final int[] WIDTHS = { 30, 12, 20, 20, 18 };

	/**
	 * 7-point Helvetica for data cells; the bold variant below is used for the title, the headers
	 * and the date text.
	 */
	private static final Font FONT = new Font(Font.HELVETICA, 7F, Font.NORMAL);

	private static final Font FONT_BOLD = new Font(Font.HELVETICA, 7F, Font.BOLD);

	/**
	 * Uses the messages the superclass provides when none are given.
	 */
	public SignatureReport(final SignatureReportData parameters) {
		super(parameters);
	}

	/**
	 * Keys missing from this map are printed as the key itself (see message).
	 */
	public SignatureReport(final SignatureReportData parameters, final Map<String, String> messages) {
		super(parameters, messages);
	}

	public byte[] generateReport() throws IOException, DocumentException, ReportException {

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Opens the output document on the buffer and returns the page count of the original PDF.
		int numPages = initValues(buffer);

		// Pages are numbered from 1, so the loop runs 1..numPages inclusive.
		for (int i = 1; i <= numPages; i++) {

			// A new table is created on every page, so each page carries its own complete copy of
			// the same rows.
			createTable(WIDTHS.length, WIDTHS);
			fillTable();
			// These steps run in this order for every page, and getPosition receives the scale
			// that getScale returns after them.
			setPageProperties(i);
			decideOrientation();
			getSizeTable();
			getPosition(getScale());

			// Pagina original girada y escalada segun pageResult
			content.addTemplate(pageImported, pageResult.getScaleCos(), pageResult.getScaleSin(),
					-pageResult.getScaleSin(), pageResult.getScaleCos(), pageResult.getPosX(), pageResult.getPosY());
			// Tabla al pie, a data.getBottom() puntos del borde inferior
			table.writeSelectedRows(0, -1, MARGIN / 2, reportSpace - MARGIN + data.getBottom(), content);
		}

		// The PDF is only complete once the document is closed, so toByteArray must come after
		// this.
		document.close();
		return buffer.toByteArray();
	}

	/**
	 * Rellena la tabla: titulo, cabeceras, una fila por firmante y la fila de verificacion.
	 */
	private void fillTable() throws DocumentException, IOException {

		// Spans all WIDTHS.length columns, 5, so the title takes the whole first row.
		PdfPCell title = new PdfPCell(new Phrase(message("report.title"), FONT_BOLD));
		title.setColspan(WIDTHS.length);
		table.addCell(title);

		// In the same order as WIDTHS: name, NIF, position, organization and validity.
		String[] headers = { "report.signer.name", "report.signer.nif", "report.signer.position",
				"report.signer.organization", "report.signer.validity" };
		for (String header : headers) {
			table.addCell(new Phrase(message(header), FONT_BOLD));
		}

		// Each signer fills exactly five cells, so every signer is one full row.
		for (PkcsSigner signer : data.getSigners()) {
			// Merges unit into position: "Jefe" and "TIC" give "Jefe - TIC", an empty position
			// gives "TIC", and an empty or null unit leaves "Jefe".
			String position = text(signer.getPosition());
			if (!"".equals(text(signer.getUnit()))) {
				position = "".equals(position) ? signer.getUnit() : position + " - " + signer.getUnit();
			}
			table.addCell(new Phrase(text(signer.getName()), FONT));
			table.addCell(new Phrase(text(signer.getNif()), FONT));
			table.addCell(new Phrase(position, FONT));
			table.addCell(new Phrase(text(signer.getOrganization()), FONT));
			// The validity message gets validFrom as {0} and validTo as {1}.
			table.addCell(new Phrase(MessageFormat.format(message("report.signer.validityRange"),
					text(signer.getValidFrom()), text(signer.getValidTo())), FONT));
		}

		// Codigo de barras del identificador de transaccion con el texto de verificacion debajo
		Phrase code = new Phrase();
		if (data.getTransactionId() != null) {
			code.add(generateBarCode(data.getTransactionId()));
			code.add(Chunk.NEWLINE);
		}
		if (data.getVerificationMsg() != null) {
			code.add(data.getVerificationMsg());
		}
		// The cell is added even when both parts are absent, so the last row still fills all
		// columns.
		PdfPCell codeCell = new PdfPCell(code);
		// Columns 1 and 2: 30 + 12 of the 100 relative width units.
		codeCell.setColspan(2);
		table.addCell(codeCell);

		// {0} is the verification URL, {1} the server and {2} the transaction id; null values
		// become empty text.
		Phrase verification = new Phrase(MessageFormat.format(message("report.verification"),
				text(data.getUrlVerification()), text(data.getServer()), text(data.getTransactionId())), FONT);
		verification.add(Chunk.NEWLINE);
		verification.add(new Chunk(MessageFormat.format(message("report.signingDate"), text(data.getSigningDate())), FONT));
		verification.add(Chunk.NEWLINE);
		verification.add(new Chunk(text(data.getDateText()), FONT_BOLD));
		PdfPCell verificationCell = new PdfPCell(verification);
		// 5 - 2 = 3 columns (20 + 20 + 18 units), which completes the row started by the code
		// cell.
		verificationCell.setColspan(WIDTHS.length - 2);
		table.addCell(verificationCell);
	}

	/** Texto del mensaje; la clave misma si el mapa de mensajes no la tiene. */
	private String message(final String key) {
		// Returning the key itself means a missing translation shows up as its key instead of
		// failing.
		String value = messages.get(key);
		return value == null ? key : value;
	}

	private static String text(final String value) {
		return value == null ? "" : value;
	}
}
