package ip2.facturae.dominio;

/**
 * An electronic invoice in the Facturae format.
 */
public interface Factura {

	/** The Facturae version the invoice declares (FileHeader/SchemaVersion). */
	Version getVersion();
}
