/*
 * Stores the signatureData child of an XMLBeans node as XML Schema base64Binary. It offers that
 * child both as decoded bytes through get/set and as the XmlBase64Binary node through xget/xset.
 * Each call locks the monitor, runs check_orphaned(), and uses only the first signatureData
 * element at index 0.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.SignatureProcessorRequestType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class SignatureProcessorRequestTypeImpl extends XmlComplexContentImpl implements SignatureProcessorRequestType
{
	private static final QName SIGNATUREDATA = new QName("", "signatureData");
    
    public SignatureProcessorRequestTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "signatureData" element
     */
    public byte[] getSignatureData()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNATUREDATA, 0);
            if (target == null)
            {
                // null means no signatureData element exists. Otherwise getByteArrayValue returns
                // the element's base64 text decoded to bytes.
                return null;
            }
            return target.getByteArrayValue();
        }
    }

    /**
     * Gets (as xml) the "signatureData" element
     */
    public org.apache.xmlbeans.XmlBase64Binary xgetSignatureData()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlBase64Binary target = null;
            target = (org.apache.xmlbeans.XmlBase64Binary)get_store().find_element_user(SIGNATUREDATA, 0);
            // Returns the live node, or null when the element is absent. Its text is the base64
            // form rather than the decoded bytes.
            return target;
        }
    }

    /**
     * Sets the "signatureData" element
     */
    public void setSignatureData(byte[] signatureData)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNATUREDATA, 0);
            // Adds signatureData on first use and overwrites it on later calls. setByteArrayValue
            // stores the bytes as base64 text in the XML.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SIGNATUREDATA);
            }
            target.setByteArrayValue(signatureData);
        }
    }

    /**
     * Sets (as xml) the "signatureData" element
     */
    public void xsetSignatureData(org.apache.xmlbeans.XmlBase64Binary signatureData)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlBase64Binary target = null;
            target = (org.apache.xmlbeans.XmlBase64Binary)get_store().find_element_user(SIGNATUREDATA, 0);
            if (target == null)
            {
                // Creates the element when it is missing, then copies the given node's value into
                // it. The argument itself stays outside this document.
                target = (org.apache.xmlbeans.XmlBase64Binary)get_store().add_element_user(SIGNATUREDATA);
            }
            target.set(signatureData);
        }
    }
}
