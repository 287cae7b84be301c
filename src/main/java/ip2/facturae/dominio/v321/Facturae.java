/*
 * JAXB root class for a Facturae 3.2.1 invoice. Field access applies, and it adds nothing to
 * GenericFacturae beyond mapping the root element in its namespace.
 */
package ip2.facturae.dominio.v321;

import es.mityc.facturae.GenericFacturae;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB root of a Facturae 3.2.1 invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Facturae", namespace = Facturae.NAMESPACE)
public class Facturae extends GenericFacturae {

	/**
	 * JAXB binds a root element to this class only when its namespace matches this text exactly.
	 */
	public static final String NAMESPACE = "http://www.facturae.es/Facturae/2014/v3.2.1/Facturae";
}
