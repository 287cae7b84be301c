/*
 * Carries three strings, a document identifier, a transaction identifier and a signature, each
 * read and written through plain accessors that do no checking.
 */
package es.pelvovio.cice.pfirma.data;

public class SignerBlock {

	private String idDocument;
	private String idTransaction;
	private String sign;

	public String getIdDocument() {
		return idDocument;
	}
	public void setIdDocument(String idDocument) {
		this.idDocument = idDocument;
	}
	public String getIdTransaction() {
		return idTransaction;
	}
	public void setIdTransaction(String idTransaction) {
		this.idTransaction = idTransaction;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
