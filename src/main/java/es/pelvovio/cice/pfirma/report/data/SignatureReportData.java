/*
 * Mutable bean carrying every input of SignatureReport: the original PDF bytes, the signers,
 * layout options and the texts of the verification row. Fields keep their Java defaults (null, 0,
 * false) until set. fillTable prints a null text field as an empty string, but it iterates the
 * signer list directly, so that list must be set before generating.
 */
package es.pelvovio.cice.pfirma.report.data;

import com.lowagie.text.Phrase;

import java.util.List;

/**
 * Datos del informe de firma: el PDF firmado, sus firmantes y los datos de verificacion que se
 * imprimen bajo cada pagina.
 */
public class SignatureReportData {

	private PDFSignatureData pdfSign;
	/**
	 * The getter returns this same array, not a copy.
	 */
	private byte[] pdfContent;
	/**
	 * An empty list gives a table with only the title, the headers and the verification row.
	 */
	private List<PkcsSigner> signers;
	/** 0: la escala se calcula para que la pagina y la tabla quepan. */
	private float scale;
	private boolean alwaysVertical;
	/**
	 * The server, the transaction id and urlVerification fill the report.verification message as
	 * {1}, {2} and {0} respectively.
	 */
	private String server;
	/**
	 * When null, no barcode is drawn, and the verification text shows an empty id.
	 */
	private String transactionId;
	/**
	 * Already formatted text, inserted as {0} into the report.signingDate message.
	 */
	private String signingDate;
	/**
	 * Added under the barcode with its own fonts; when null, it is left out.
	 */
	private Phrase verificationMsg;
	/**
	 * Printed in bold as the last line of the verification cell.
	 */
	private String dateText;
	private String urlVerification;
	/** Distancia en puntos desde el pie de la pagina hasta la tabla. */
	private int bottom;

	public PDFSignatureData getPdfSign() {
		return pdfSign;
	}
	public void setPdfSign(PDFSignatureData pdfSign) {
		this.pdfSign = pdfSign;
	}
	public byte[] getPdfContent() {
		return pdfContent;
	}
	public void setPdfContent(byte[] pdfContent) {
		this.pdfContent = pdfContent;
	}
	public List<PkcsSigner> getSigners() {
		return signers;
	}
	public void setSigners(List<PkcsSigner> signers) {
		this.signers = signers;
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public boolean isAlwaysVertical() {
		return alwaysVertical;
	}
	public void setAlwaysVertical(boolean alwaysVertical) {
		this.alwaysVertical = alwaysVertical;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getSigningDate() {
		return signingDate;
	}
	public void setSigningDate(String signingDate) {
		this.signingDate = signingDate;
	}
	public Phrase getVerificationMsg() {
		return verificationMsg;
	}
	public void setVerificationMsg(Phrase verificationMsg) {
		this.verificationMsg = verificationMsg;
	}
	public String getDateText() {
		return dateText;
	}
	public void setDateText(String dateText) {
		this.dateText = dateText;
	}
	public String getUrlVerification() {
		return urlVerification;
	}
	public void setUrlVerification(String urlVerification) {
		this.urlVerification = urlVerification;
	}
	public int getBottom() {
		return bottom;
	}
	public void setBottom(int bottom) {
		this.bottom = bottom;
	}
}
