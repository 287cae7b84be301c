/*
 * Exposes the repeating, unqualified X509Certificate children of an XMLBeans complex node as a
 * typed list, with operations to read all, read or overwrite one by index, count, replace all,
 * insert, append and remove. Every method takes the node's monitor and calls check_orphaned()
 * before working directly on the underlying store. Nothing is cached here, so each call sees the
 * current XML. Indexes count positions among X509Certificate children only, starting from zero.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.ListCertificatesType;
import noNamespace.X509CertificateType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ListCertificatesTypeImpl extends XmlComplexContentImpl implements ListCertificatesType
{
	/**
	 * The namespace URI is empty, so only unqualified children named X509Certificate match; an
	 * element with this local name in some namespace is not found.
	 */
	private static final QName X509CERTIFICATE = new QName("", "X509Certificate");
    
    public ListCertificatesTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets array of all "X509Certificate" elements
     */
    public X509CertificateType[] getX509CertificateArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // find_all_element_users fills this list in document order. With no matching children
            // the method returns a zero-length array, never null.
            java.util.List targetList = new java.util.ArrayList();
            get_store().find_all_element_users(X509CERTIFICATE, targetList);
            X509CertificateType[] result = new X509CertificateType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "X509Certificate" element
     */
    public X509CertificateType getX509CertificateArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            X509CertificateType target = null;
            target = (X509CertificateType)get_store().find_element_user(X509CERTIFICATE, i);
            if (target == null)
            {
                // find_element_user yields null when fewer than i+1 certificates exist (for
                // example index 2 with two certificates), and that case is reported as an index
                // error instead of returning null.
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "X509Certificate" element
     */
    public int sizeOfX509CertificateArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(X509CERTIFICATE);
        }
    }

    /**
     * Sets array of all "X509Certificate" element
     */
    public void setX509CertificateArray(X509CertificateType[] x509CertificateArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            arraySetterHelper(x509CertificateArray, X509CERTIFICATE);
        }
    }

    /**
     * Sets ith "X509Certificate" element
     */
    public void setX509CertificateArray(int i, X509CertificateType x509Certificate)
    {
        synchronized (monitor())
        {
            check_orphaned();
            X509CertificateType target = null;
            target = (X509CertificateType)get_store().find_element_user(X509CERTIFICATE, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            // Writes into the node already at position i, so the element keeps its place. An index
            // with no node throws above, before anything changes.
            target.set(x509Certificate);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "X509Certificate" element
     */
    public X509CertificateType insertNewX509Certificate(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            X509CertificateType target = null;
            // Inserts before the current ith certificate and shifts it and all later ones up by
            // one. With three certificates, insertNewX509Certificate(1) moves the old positions 1
            // and 2 to 2 and 3.
            target = (X509CertificateType)get_store().insert_element_user(X509CERTIFICATE, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "X509Certificate" element
     */
    public X509CertificateType addNewX509Certificate()
    {
        synchronized (monitor())
        {
            check_orphaned();
            X509CertificateType target = null;
            target = (X509CertificateType)get_store().add_element_user(X509CERTIFICATE);
            return target;
        }
    }

    /**
     * Removes the ith "X509Certificate" element
     */
    public void removeX509Certificate(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(X509CERTIFICATE, i);
        }
    }
}
