/*
 * Reads and writes three single, unqualified string children of an XMLBeans complex node:
 * policyOID, policyURL and policyDescription. Each child has two access styles: get/set work with
 * Java Strings, while xget/xset work with the XmlString node itself. Every method locks the node's
 * monitor, confirms with check_orphaned() that the node is still attached, and goes straight to
 * the store at index 0, so only the first occurrence of each name is read or written. Setters
 * create the child on first use, so callers need no separate add step.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.PolicyInfoType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class PolicyInfoTypeImpl extends XmlComplexContentImpl implements PolicyInfoType
{
	/**
	 * These names are the keys into the store. Changing a local name here changes which XML
	 * children all four of that child's accessors touch.
	 */
	private static final QName POLICYOID = new QName("", "policyOID");
	private static final QName POLICYURL = new QName("", "policyURL");
	private static final QName POLICYDESCRIPTION = new QName("", "policyDescription");
    
    public PolicyInfoTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "policyOID" element
     */
    public String getPolicyOID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(POLICYOID, 0);
            // An absent policyOID yields null. This keeps it distinct from a present but empty
            // element, whose value is the empty string.
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "policyOID" element
     */
    public org.apache.xmlbeans.XmlString xgetPolicyOID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(POLICYOID, 0);
            // Returned without a null check, so null means there is no policyOID child. A non-null
            // result is the live node, and changes made through it change this document.
            return target;
        }
    }

    /**
     * Sets the "policyOID" element
     */
    public void setPolicyOID(String policyOID)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(POLICYOID, 0);
            // Find-or-create: the first call adds the element and later calls overwrite it. For
            // example, setPolicyOID("1.2") followed by setPolicyOID("1.3") leaves one policyOID
            // holding 1.3, not two elements.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(POLICYOID);
            }
            target.setStringValue(policyOID);
        }
    }

    /**
     * Sets (as xml) the "policyOID" element
     */
    public void xsetPolicyOID(org.apache.xmlbeans.XmlString policyOID)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(POLICYOID, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(POLICYOID);
            }
            // Copies the given XmlString's value into the stored node instead of attaching the
            // argument itself, so later edits to the argument do not show up in this document.
            target.set(policyOID);
        }
    }

    /**
     * Gets the "policyURL" element
     */
    public String getPolicyURL()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(POLICYURL, 0);
            if (target == null)
            {
                // Returns null when no policyURL child exists. The text is returned exactly as
                // stored, and no URL checking happens here.
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "policyURL" element
     */
    public org.apache.xmlbeans.XmlString xgetPolicyURL()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(POLICYURL, 0);
            return target;
        }
    }

    /**
     * Sets the "policyURL" element
     */
    public void setPolicyURL(String policyURL)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(POLICYURL, 0);
            // Adds policyURL only when the lookup finds none, so this setter never produces a
            // second policyURL element.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(POLICYURL);
            }
            target.setStringValue(policyURL);
        }
    }

    /**
     * Sets (as xml) the "policyURL" element
     */
    public void xsetPolicyURL(org.apache.xmlbeans.XmlString policyURL)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(POLICYURL, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(POLICYURL);
            }
            // Same copy behaviour as xsetPolicyOID, with a missing policyURL created first.
            target.set(policyURL);
        }
    }

    /**
     * Gets the "policyDescription" element
     */
    public String getPolicyDescription()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(POLICYDESCRIPTION, 0);
            if (target == null)
            {
                // An absent description gives null, and callers that need text must handle that
                // case themselves.
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "policyDescription" element
     */
    public org.apache.xmlbeans.XmlString xgetPolicyDescription()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(POLICYDESCRIPTION, 0);
            return target;
        }
    }

    /**
     * Sets the "policyDescription" element
     */
    public void setPolicyDescription(String policyDescription)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(POLICYDESCRIPTION, 0);
            if (target == null)
            {
                // The add happens inside the same monitor block as the lookup, so two threads
                // using this node cannot both see the element missing and each add one.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(POLICYDESCRIPTION);
            }
            target.setStringValue(policyDescription);
        }
    }

    /**
     * Sets (as xml) the "policyDescription" element
     */
    public void xsetPolicyDescription(org.apache.xmlbeans.XmlString policyDescription)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(POLICYDESCRIPTION, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(POLICYDESCRIPTION);
            }
            target.set(policyDescription);
        }
    }
}
