/*
 * Keeps the raw bytes of an invoice. The declared version is read once, when the object is built.
 * The JAXB objects are bound from the same bytes only on the first getFacturae call and are then
 * kept for later calls.
 */
package ip2.facturae.dominio;

import es.mityc.facturae.GenericFacturae;

import ip2.facturae.util.parser.XmlUtils;

/**
 * A Facturae invoice read from its XML: the version it declares, and its objects (JAXB) when they
 * are asked for. A text that is no well-formed invoice throws FacturaeUtilsException.
 */
public class FacturaImpl implements Factura {

	private final byte[] xml;
	private final Version version;
	/**
	 * Null until the first getFacturae call. After that, the bound invoice is reused.
	 */
	private GenericFacturae facturae;

	public FacturaImpl(byte[] xml) {
		this.xml = xml;
		this.version = XmlUtils.parsearArrayYObtenerVersion(xml);
	}

	@Override
	public Version getVersion() {
		return version;
	}

	public GenericFacturae getFacturae() {
		if (facturae == null) {
			// The version read at construction is passed along, so binding follows what the
			// invoice declares.
			facturae = XmlUtils.bindArrayToFacturae(xml, version);
		}
		return facturae;
	}
}
