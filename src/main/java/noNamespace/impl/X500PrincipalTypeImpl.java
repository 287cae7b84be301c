/*
 * Maps an X.500 principal element onto two single-valued children, a string name and base64
 * encoded bytes, each readable as a Java value or as its XMLBeans node. Every accessor locks
 * monitor(), calls check_orphaned(), then finds the first matching child in get_store(); setters
 * create the child only when it is missing, so repeated calls overwrite it.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.X500PrincipalType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBase64Binary;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML X500PrincipalType(@).
 *
 * This is a complex type.
 */
public class X500PrincipalTypeImpl extends XmlComplexContentImpl implements X500PrincipalType
{
    
    /**
     * Both QNames use an empty namespace; the store looks children up by these names.
     */
    private static final QName NAME$0 = 
        new QName("", "name");
    private static final QName ENCODED$2 = 
        new QName("", "encoded");
    
    
    public X500PrincipalTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    
    /**
     * Gets the "name" element
     */
    public String getName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Looks up the first name child; index 0 ignores any later duplicates.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(NAME$0, 0);
            if (target == null)
            {
                // Missing name gives null instead of an empty string.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    
    /**
     * Gets (as xml) the "name" element
     */
    public XmlString xgetName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(NAME$0, 0);
            // Returns the live XmlString node or null, without creating it.
            return target;
        }
    }
    
    
    /**
     * Sets the "name" element
     */
    public void setName(String name)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Find-or-create: a second setName call reuses the element and replaces its text.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(NAME$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(NAME$0);
            }
            target.setStringValue(name);
        }
    }
    
    
    /**
     * Sets (as xml) the "name" element
     */
    public void xsetName(XmlString name)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(NAME$0, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(NAME$0);
            }
            // The element's value is taken from the given XmlString through set.
            target.set(name);
        }
    }
    
    
    /**
     * Gets the "encoded" element
     */
    public byte[] getEncoded()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ENCODED$2, 0);
            if (target == null)
            {
                return null;
            }
            // The base64 text of encoded is returned as bytes through getByteArrayValue; null when
            // the element is absent.
            return target.getByteArrayValue();
        }
    }
    
    
    /**
     * Gets (as xml) the "encoded" element
     */
    public XmlBase64Binary xgetEncoded()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlBase64Binary target = null;
            // Gives the encoded node as XmlBase64Binary, or null if it does not exist.
            target = (XmlBase64Binary)get_store().find_element_user(ENCODED$2, 0);
            return target;
        }
    }
    
    
    /**
     * Sets the "encoded" element
     */
    public void setEncoded(byte[] encoded)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Reuses the existing encoded element when present, otherwise appends one, then writes
            // the bytes.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ENCODED$2, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(ENCODED$2);
            }
            target.setByteArrayValue(encoded);
        }
    }
    
    
    /**
     * Sets (as xml) the "encoded" element
     */
    public void xsetEncoded(XmlBase64Binary encoded)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlBase64Binary target = null;
            target = (XmlBase64Binary)get_store().find_element_user(ENCODED$2, 0);
            if (target == null)
            {
                target = (XmlBase64Binary)get_store().add_element_user(ENCODED$2);
            }
            // Replaces the stored encoded value from the given XmlBase64Binary.
            target.set(encoded);
        }
    }
}
