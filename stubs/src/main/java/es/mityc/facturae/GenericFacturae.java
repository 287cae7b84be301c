package es.mityc.facturae;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.w3c.dom.Element;

/**
 * STAND-IN for the MITyC Facturae JAXB library (not on Maven Central): the type common to the
 * Facturae roots of every version. It binds the FileHeader (schema version, modality, issuer
 * type) and keeps Parties, Invoices, Extensions and the signature as DOM elements. The elements
 * under the root are unqualified, as in the Facturae schemas.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class GenericFacturae {

	@XmlElement(name = "FileHeader", required = true)
	private FileHeader fileHeader;

	@XmlAnyElement
	private List<Element> resto;

	public FileHeader getFileHeader() {
		return fileHeader;
	}

	public List<Element> getResto() {
		return resto;
	}

	/** STAND-IN: FileHeaderType of the Facturae schemas; Batch and the rest kept as DOM. */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class FileHeader {

		@XmlElement(name = "SchemaVersion", required = true)
		private String schemaVersion;

		@XmlElement(name = "Modality", required = true)
		private String modality;

		@XmlElement(name = "InvoiceIssuerType", required = true)
		private String invoiceIssuerType;

		@XmlAnyElement
		private List<Element> resto;

		public String getSchemaVersion() {
			return schemaVersion;
		}

		public String getModality() {
			return modality;
		}

		public String getInvoiceIssuerType() {
			return invoiceIssuerType;
		}
	}
}
