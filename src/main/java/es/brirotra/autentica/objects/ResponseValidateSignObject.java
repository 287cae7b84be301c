/*
 * Mutable holder for a signature-validation result: conclusion, detail and process strings set at
 * construction, plus an XML string set separately.
 */
package es.brirotra.autentica.objects;

public class ResponseValidateSignObject {

	private String conclusion; 
	private String detail;
	private String process;
	/**
	 * Not set by the constructor, so it stays null until setXmlRetorno is called.
	 */
	private String xmlRetorno;
	
	/**
	 * Values are stored as given, nulls included.
	 */
	public ResponseValidateSignObject(String conclusion, String detail, String process) {
		super();
		this.conclusion = conclusion;
		this.detail = detail;
		this.process = process;
	}
	
	public String getConclusion() {
		return conclusion;
	}
	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getProcess() {
		return process;
	}
	public void setProcess(String process) {
		this.process = process;
	}
	public String getXmlRetorno() {
		return xmlRetorno;
	}

	public void setXmlRetorno(String xmlRetorno) {
		this.xmlRetorno = xmlRetorno;
	}

	
}
