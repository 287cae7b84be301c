/*
 * Gives typed access to four child elements that describe signed data: the data bytes, stored as
 * base64 binary, and three string fields for the description, the extension and the MIME type.
 * Every accessor holds the shared monitor() and checks that the object is still attached before
 * using the store. It then finds the child by qualified name at index 0. Plain getters return a
 * Java value, or null when the element is absent. The x-getters return the raw XML object. Setters
 * update the first existing child, or append one and then write it, so a setter never adds a
 * second copy.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.SignedDataInfoType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlBase64Binary;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Holds the "data", "dataDescription", "dataExtension" and "dataMimeType" elements of signed data.
 *
 * This is a complex type.
 */
public class SignedDataInfoTypeImpl extends XmlComplexContentImpl implements SignedDataInfoType
{
    /**
     * All four names use the empty namespace, so only unqualified child elements match them.
     */
    private static final QName DATA$0 = 
        new QName("", "data");
    private static final QName DATADESCRIPTION$2 = 
        new QName("", "dataDescription");
    private static final QName DATAEXTENSION$4 = 
        new QName("", "dataExtension");
    private static final QName DATAMIMETYPE$6 = 
        new QName("", "dataMimeType");
    
    /**
     * sType is the schema type this instance is bound to. The base class keeps it.
     */
    public SignedDataInfoTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "data" element
     */
    public byte[] getData()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DATA$0, 0);
            if (target == null)
            {
                // An absent "data" element gives null, not an empty array, so callers must check
                // for null before reading the length.
                return null;
            }
            // getByteArrayValue decodes the base64 text into bytes. For example, the text "AQID"
            // gives the three bytes 1, 2, 3.
            return target.getByteArrayValue();
        }
    }
    
    /**
     * Gets (as xml) the "data" element
     */
    public XmlBase64Binary xgetData()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlBase64Binary target = null;
            // The cast to XmlBase64Binary gives the raw typed value, so callers can inspect the
            // lexical text and not just the decoded bytes.
            target = (XmlBase64Binary)get_store().find_element_user(DATA$0, 0);
            return target;
        }
    }
    
    /**
     * Sets the "data" element
     */
    public void setData(byte[] data)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DATA$0, 0);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_element_user(DATA$0);
            }
            // setByteArrayValue encodes the bytes as base64 text. The bytes 1, 2, 3 are stored as
            // "AQID", and getData later returns them.
            target.setByteArrayValue(data);
        }
    }
    
    /**
     * Sets (as xml) the "data" element
     */
    public void xsetData(XmlBase64Binary data)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlBase64Binary target = null;
            target = (XmlBase64Binary)get_store().find_element_user(DATA$0, 0);
            if (target == null)
            {
                target = (XmlBase64Binary)get_store().add_element_user(DATA$0);
            }
            // The value of the given XmlBase64Binary is copied into the stored element. The
            // argument itself is not attached.
            target.set(data);
        }
    }
    
    /**
     * Gets the "dataDescription" element
     */
    public String getDataDescription()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DATADESCRIPTION$2, 0);
            if (target == null)
            {
                // Null means no "dataDescription" element exists. An element that is present but
                // empty gives the empty string.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "dataDescription" element
     */
    public XmlString xgetDataDescription()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(DATADESCRIPTION$2, 0);
            // The raw XmlString is returned, or null when the element is absent. Unlike the plain
            // getter, it never converts the value.
            return target;
        }
    }
    
    /**
     * Sets the "dataDescription" element
     */
    public void setDataDescription(String dataDescription)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DATADESCRIPTION$2, 0);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_element_user(DATADESCRIPTION$2);
            }
            // The string becomes the element's text. The lookup just above keeps the number of
            // "dataDescription" elements at one.
            target.setStringValue(dataDescription);
        }
    }
    
    /**
     * Sets (as xml) the "dataDescription" element
     */
    public void xsetDataDescription(XmlString dataDescription)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(DATADESCRIPTION$2, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(DATADESCRIPTION$2);
            }
            // The value of the given XmlString is copied into the existing or newly added
            // "dataDescription" element.
            target.set(dataDescription);
        }
    }
    
    /**
     * Gets the "dataExtension" element
     */
    public String getDataExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DATAEXTENSION$4, 0);
            if (target == null)
            {
                // As with the other optional strings, null here stands for an absent
                // "dataExtension" element.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "dataExtension" element
     */
    public XmlString xgetDataExtension()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(DATAEXTENSION$4, 0);
            return target;
        }
    }
    
    /**
     * Sets the "dataExtension" element
     */
    public void setDataExtension(String dataExtension)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DATAEXTENSION$4, 0);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_element_user(DATAEXTENSION$4);
            }
            // For example, calling setDataExtension("pdf") on an object with no such element
            // appends one whose text is "pdf". Calling it again only replaces that text.
            target.setStringValue(dataExtension);
        }
    }
    
    /**
     * Sets (as xml) the "dataExtension" element
     */
    public void xsetDataExtension(XmlString dataExtension)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(DATAEXTENSION$4, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(DATAEXTENSION$4);
            }
            // The value of the given XmlString is copied into the single "dataExtension" element
            // that this method ensures exists.
            target.set(dataExtension);
        }
    }
    
    /**
     * Gets the "dataMimeType" element
     */
    public String getDataMimeType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DATAMIMETYPE$6, 0);
            if (target == null)
            {
                // An absent "dataMimeType" element gives null. The stored text is not checked
                // against any MIME type format here.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "dataMimeType" element
     */
    public XmlString xgetDataMimeType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(DATAMIMETYPE$6, 0);
            // The raw XML value of the first "dataMimeType" element is returned, or null if none
            // exists.
            return target;
        }
    }
    
    /**
     * Sets the "dataMimeType" element
     */
    public void setDataMimeType(String dataMimeType)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DATAMIMETYPE$6, 0);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_element_user(DATAMIMETYPE$6);
            }
            // The text is stored exactly as given. For example, "application/pdf" becomes the
            // element's text, replacing any earlier value.
            target.setStringValue(dataMimeType);
        }
    }
    
    /**
     * Sets (as xml) the "dataMimeType" element
     */
    public void xsetDataMimeType(XmlString dataMimeType)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(DATAMIMETYPE$6, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(DATAMIMETYPE$6);
            }
            // The value of the given XmlString is copied into the existing or newly added
            // "dataMimeType" element.
            target.set(dataMimeType);
        }
    }
}
