/*
 * Maps three single, unqualified string children of an XMLBeans complex node (format, variant and
 * b64VerificationCode) to typed accessors. Plain get/set convert to and from Java Strings, while
 * xget/xset hand over or take the XmlString node itself. Every accessor locks the node's monitor,
 * runs check_orphaned() so a detached node is refused, and then uses the store at index 0, so only
 * the first element of each name matters. Setters add the element when it is missing and overwrite
 * it otherwise.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.SignInfoType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class SignInfoTypeImpl extends XmlComplexContentImpl implements SignInfoType
{
	/**
	 * All three names use the empty namespace, so they match only unqualified children with
	 * exactly these local names.
	 */
	private static final QName FORMAT = new QName("", "format");
	private static final QName VARIANT = new QName("", "variant");
	/**
	 * b64VerificationCode is handled as plain string text. Nothing in this class encodes or
	 * decodes it as base64.
	 */
	private static final QName B64VERIFICATIONCODE = new QName("", "b64VerificationCode");
    
    public SignInfoTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "format" element
     */
    public String getFormat()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(FORMAT, 0);
            // A missing format child returns null rather than an empty string.
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "format" element
     */
    public org.apache.xmlbeans.XmlString xgetFormat()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(FORMAT, 0);
            // Returns the stored node itself, or null when format is absent. Writes made through
            // the returned node go straight into the document.
            return target;
        }
    }

    /**
     * Sets the "format" element
     */
    public void setFormat(String format)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(FORMAT, 0);
            // Find-or-create means repeated calls add no second format child. setFormat("A")
            // followed by setFormat("B") leaves the first format element holding the text B.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(FORMAT);
            }
            target.setStringValue(format);
        }
    }

    /**
     * Sets (as xml) the "format" element
     */
    public void xsetFormat(org.apache.xmlbeans.XmlString format)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(FORMAT, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(FORMAT);
            }
            // Copies the argument's value into the stored node; the argument itself is not
            // inserted into the tree.
            target.set(format);
        }
    }

    /**
     * Gets the "variant" element
     */
    public String getVariant()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VARIANT, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "variant" element
     */
    public org.apache.xmlbeans.XmlString xgetVariant()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(VARIANT, 0);
            // Returns null when variant is absent, so callers must test the result before calling
            // methods on it.
            return target;
        }
    }

    /**
     * Sets the "variant" element
     */
    public void setVariant(String variant)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VARIANT, 0);
            // The lookup and the add run in one monitor block, so two threads sharing this node
            // cannot each add a variant.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(VARIANT);
            }
            target.setStringValue(variant);
        }
    }

    /**
     * Sets (as xml) the "variant" element
     */
    public void xsetVariant(org.apache.xmlbeans.XmlString variant)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(VARIANT, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(VARIANT);
            }
            // The argument may be any XmlString node. Its value, not the node itself, ends up
            // under variant.
            target.set(variant);
        }
    }

    /**
     * Gets the "b64VerificationCode" element
     */
    public String getB64VerificationCode()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(B64VERIFICATIONCODE, 0);
            if (target == null)
            {
                // null marks an absent verification code, while a present but empty element
                // returns an empty string.
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "b64VerificationCode" element
     */
    public org.apache.xmlbeans.XmlString xgetB64VerificationCode()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(B64VERIFICATIONCODE, 0);
            return target;
        }
    }

    /**
     * Sets the "b64VerificationCode" element
     */
    public void setB64VerificationCode(String b64VerificationCode)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(B64VERIFICATIONCODE, 0);
            if (target == null)
            {
                // Created on the first set; any later set rewrites the text of the same element.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(B64VERIFICATIONCODE);
            }
            target.setStringValue(b64VerificationCode);
        }
    }

    /**
     * Sets (as xml) the "b64VerificationCode" element
     */
    public void xsetB64VerificationCode(org.apache.xmlbeans.XmlString b64VerificationCode)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            // Locates the first b64VerificationCode child, which is the only one this method ever
            // writes.
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(B64VERIFICATIONCODE, 0);
            if (target == null)
            {
                // Adds the element if it is missing, then copies the given XmlString's value into
                // it.
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(B64VERIFICATIONCODE);
            }
            target.set(b64VerificationCode);
        }
    }
}
