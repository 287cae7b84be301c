package es.mityc.facturae31;

import es.mityc.facturae.GenericFacturae;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * STAND-IN for the MITyC Facturae JAXB library: root of a Facturae 3.1 invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Facturae", namespace = Facturae.NAMESPACE)
public class Facturae extends GenericFacturae {

	public static final String NAMESPACE = "http://www.facturae.es/Facturae/2009/v3.1/Facturae";
}
