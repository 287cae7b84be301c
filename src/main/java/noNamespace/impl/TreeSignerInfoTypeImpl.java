/*
 * Exposes a signer-information XML element as typed Java accessors over an XMLBeans store, with
 * three nested classes for its repeated signTree, certificate and time children. Each accessor
 * takes the lock from monitor(), calls check_orphaned(), then reads or changes children through
 * get_store(), keyed by the static QNames. Single-valued children use a find-first-else-add
 * pattern, so their setters overwrite the existing element instead of adding a second one. The
 * addNew methods append without looking for an existing element. The treeSignerInfo child holds
 * signTree entries of this outer type, so instances can nest inside one another.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.PolicyInfoType;
import noNamespace.TreeSignerInfoType;
import noNamespace.X509CertificateType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBase64Binary;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML treeSignerInfoType(@).
 *
 * This is a complex type.
 */
public class TreeSignerInfoTypeImpl extends XmlComplexContentImpl implements TreeSignerInfoType
{
    
    /**
     * Each QName has an empty namespace URI and names one child element; the store matches
     * children by these names, so a mismatch with the document's element names makes the getters
     * return null.
     */
    private static final QName SIGNALGORITHM$0 = 
        new QName("", "signAlgorithm");
    private static final QName SIGNFORMAT$2 = 
        new QName("", "signFormat");
    private static final QName SIGNINGTIME$4 = 
        new QName("", "signingTime");
    private static final QName TIMESTAMPINGTIME$6 = 
        new QName("", "timestampingTime");
    private static final QName PKCS1$8 = 
        new QName("", "pkcs1");
    private static final QName CERTS$10 = 
        new QName("", "certs");
    /**
     * Names the child that wraps the repeated signTree list handled by TreeSignerInfoImpl below.
     */
    private static final QName TREESIGNERINFO$12 = 
        new QName("", "treeSignerInfo");
    private static final QName POLICYINFO$14 = 
        new QName("", "policyInfo");
    
    
    /**
     * The schema type is handed to XmlComplexContentImpl; the backing store is reached later
     * through get_store(), not through this constructor.
     */
    public TreeSignerInfoTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    
    /**
     * Gets the "signAlgorithm" element
     */
    public String getSignAlgorithm()
    {
        // Every accessor in this file locks the same monitor(), so reads and writes on the shared
        // store do not interleave with other accessors that use that monitor.
        synchronized (monitor())
        {
            // Runs before the store is touched, so a detached object is rejected before any lookup
            // or insertion.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Index 0 selects the first signAlgorithm child; any later duplicates are ignored by
            // this getter.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNALGORITHM$0, 0);
            if (target == null)
            {
                // An absent element yields null, not an empty string, so callers can tell a
                // missing element from an empty one.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    
    /**
     * Gets (as xml) the "signAlgorithm" element
     */
    public XmlString xgetSignAlgorithm()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns the stored XmlString node itself, or null when the element is absent;
            // nothing is created by this getter.
            target = (XmlString)get_store().find_element_user(SIGNALGORITHM$0, 0);
            return target;
        }
    }
    
    
    /**
     * Sets the "signAlgorithm" element
     */
    public void setSignAlgorithm(String signAlgorithm)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Find-or-create: when the element already exists it is reused, so calling
            // setSignAlgorithm twice leaves one element holding the second value rather than two
            // elements.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNALGORITHM$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SIGNALGORITHM$0);
            }
            target.setStringValue(signAlgorithm);
        }
    }
    
    
    /**
     * Sets (as xml) the "signAlgorithm" element
     */
    public void xsetSignAlgorithm(XmlString signAlgorithm)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(SIGNALGORITHM$0, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(SIGNALGORITHM$0);
            }
            // The located or newly added element takes its value from the argument through set;
            // the argument is not inserted as the child itself.
            target.set(signAlgorithm);
        }
    }
    
    
    /**
     * Gets the "signFormat" element
     */
    public String getSignFormat()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Same first-match lookup as signAlgorithm; a missing signFormat gives null.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNFORMAT$2, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    
    /**
     * Gets (as xml) the "signFormat" element
     */
    public XmlString xgetSignFormat()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(SIGNFORMAT$2, 0);
            return target;
        }
    }
    
    
    /**
     * Sets the "signFormat" element
     */
    public void setSignFormat(String signFormat)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNFORMAT$2, 0);
            if (target == null)
            {
                // Adds the element only when no signFormat exists yet, keeping at most one element
                // written by this setter.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SIGNFORMAT$2);
            }
            target.setStringValue(signFormat);
        }
    }
    
    
    /**
     * Sets (as xml) the "signFormat" element
     */
    public void xsetSignFormat(XmlString signFormat)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(SIGNFORMAT$2, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(SIGNFORMAT$2);
            }
            target.set(signFormat);
        }
    }
    
    
    /**
     * Gets the "signingTime" element
     */
    public java.util.Calendar getSigningTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNINGTIME$4, 0);
            if (target == null)
            {
                return null;
            }
            // The element text is parsed by getCalendarValue into a java.util.Calendar;
            // xgetSigningTime gives the same node typed as XmlDate.
            return target.getCalendarValue();
        }
    }
    
    
    /**
     * Gets (as xml) the "signingTime" element
     */
    public XmlDate xgetSigningTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlDate target = null;
            target = (XmlDate)get_store().find_element_user(SIGNINGTIME$4, 0);
            return target;
        }
    }
    
    
    /**
     * Sets the "signingTime" element
     */
    public void setSigningTime(java.util.Calendar signingTime)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNINGTIME$4, 0);
            if (target == null)
            {
                // A missing signingTime element is appended before its value is written, so the
                // setter works on a fresh object.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SIGNINGTIME$4);
            }
            // setCalendarValue writes the Calendar into the element as its date value.
            target.setCalendarValue(signingTime);
        }
    }
    
    
    /**
     * Sets (as xml) the "signingTime" element
     */
    public void xsetSigningTime(XmlDate signingTime)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlDate target = null;
            target = (XmlDate)get_store().find_element_user(SIGNINGTIME$4, 0);
            if (target == null)
            {
                target = (XmlDate)get_store().add_element_user(SIGNINGTIME$4);
            }
            target.set(signingTime);
        }
    }
    
    
    /**
     * Gets the "timestampingTime" element
     */
    public TimestampingTime getTimestampingTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TimestampingTime target = null;
            // Returns the complex timestampingTime child whose repeated time values are managed by
            // TimestampingTimeImpl; null when absent.
            target = (TimestampingTime)get_store().find_element_user(TIMESTAMPINGTIME$6, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /**
     * Sets the "timestampingTime" element
     */
    public void setTimestampingTime(TimestampingTime timestampingTime)
    {
        synchronized (monitor())
        {
            check_orphaned();
            TimestampingTime target = null;
            target = (TimestampingTime)get_store().find_element_user(TIMESTAMPINGTIME$6, 0);
            if (target == null)
            {
                target = (TimestampingTime)get_store().add_element_user(TIMESTAMPINGTIME$6);
            }
            // The whole content of the given TimestampingTime is set onto the first existing or
            // newly appended child.
            target.set(timestampingTime);
        }
    }
    
    
    /**
     * Appends and returns a new empty "timestampingTime" element
     */
    public TimestampingTime addNewTimestampingTime()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TimestampingTime target = null;
            // Appends without checking for an existing element: after setTimestampingTime, calling
            // this adds a second timestampingTime, while getTimestampingTime keeps returning the
            // first (index 0).
            target = (TimestampingTime)get_store().add_element_user(TIMESTAMPINGTIME$6);
            return target;
        }
    }
    
    
    /**
     * Gets the "pkcs1" element
     */
    public byte[] getPkcs1()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PKCS1$8, 0);
            if (target == null)
            {
                return null;
            }
            // getByteArrayValue turns the element's text into bytes; xgetPkcs1 exposes the same
            // node as XmlBase64Binary.
            return target.getByteArrayValue();
        }
    }
    
    
    /**
     * Gets (as xml) the "pkcs1" element
     */
    public XmlBase64Binary xgetPkcs1()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlBase64Binary target = null;
            target = (XmlBase64Binary)get_store().find_element_user(PKCS1$8, 0);
            return target;
        }
    }
    
    
    /**
     * Sets the "pkcs1" element
     */
    public void setPkcs1(byte[] pkcs1)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PKCS1$8, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(PKCS1$8);
            }
            // The byte array is written through setByteArrayValue into the single pkcs1 element
            // found or created just above.
            target.setByteArrayValue(pkcs1);
        }
    }
    
    
    /**
     * Sets (as xml) the "pkcs1" element
     */
    public void xsetPkcs1(XmlBase64Binary pkcs1)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlBase64Binary target = null;
            target = (XmlBase64Binary)get_store().find_element_user(PKCS1$8, 0);
            if (target == null)
            {
                target = (XmlBase64Binary)get_store().add_element_user(PKCS1$8);
            }
            target.set(pkcs1);
        }
    }
    
    
    /**
     * Gets the "certs" element
     */
    public Certs getCerts()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Certs target = null;
            // The certs child groups the certificate list handled by CertsImpl; only the first one
            // is returned.
            target = (Certs)get_store().find_element_user(CERTS$10, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /**
     * Sets the "certs" element
     */
    public void setCerts(Certs certs)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Certs target = null;
            target = (Certs)get_store().find_element_user(CERTS$10, 0);
            if (target == null)
            {
                target = (Certs)get_store().add_element_user(CERTS$10);
            }
            // Replaces the content of the first certs element, creating it first when the document
            // has none.
            target.set(certs);
        }
    }
    
    
    /**
     * Appends and returns a new empty "certs" element
     */
    public Certs addNewCerts()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Certs target = null;
            // Always a new certs element at the end; an existing one stays in place, and getCerts
            // still returns the first.
            target = (Certs)get_store().add_element_user(CERTS$10);
            return target;
        }
    }
    
    
    /**
     * Gets the "treeSignerInfo" element
     */
    public TreeSignerInfo getTreeSignerInfo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TreeSignerInfo target = null;
            // Gives the wrapper whose signTree children are themselves TreeSignerInfoType, the
            // link that lets signer entries nest.
            target = (TreeSignerInfo)get_store().find_element_user(TREESIGNERINFO$12, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /**
     * Sets the "treeSignerInfo" element
     */
    public void setTreeSignerInfo(TreeSignerInfo treeSignerInfo)
    {
        synchronized (monitor())
        {
            check_orphaned();
            TreeSignerInfo target = null;
            target = (TreeSignerInfo)get_store().find_element_user(TREESIGNERINFO$12, 0);
            if (target == null)
            {
                target = (TreeSignerInfo)get_store().add_element_user(TREESIGNERINFO$12);
            }
            // Sets the first treeSignerInfo child from the argument, creating the child when it is
            // missing.
            target.set(treeSignerInfo);
        }
    }
    
    
    /**
     * Appends and returns a new empty "treeSignerInfo" element
     */
    public TreeSignerInfo addNewTreeSignerInfo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TreeSignerInfo target = null;
            // Appends another treeSignerInfo wrapper even if one exists; getTreeSignerInfo keeps
            // reading index 0.
            target = (TreeSignerInfo)get_store().add_element_user(TREESIGNERINFO$12);
            return target;
        }
    }
    
    
    /**
     * Gets the "policyInfo" element
     */
    public PolicyInfoType getPolicyInfo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            PolicyInfoType target = null;
            // policyInfo is typed by the separate PolicyInfoType; absent means null.
            target = (PolicyInfoType)get_store().find_element_user(POLICYINFO$14, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /**
     * Sets the "policyInfo" element
     */
    public void setPolicyInfo(PolicyInfoType policyInfo)
    {
        synchronized (monitor())
        {
            check_orphaned();
            PolicyInfoType target = null;
            target = (PolicyInfoType)get_store().find_element_user(POLICYINFO$14, 0);
            if (target == null)
            {
                target = (PolicyInfoType)get_store().add_element_user(POLICYINFO$14);
            }
            // Overwrites the first policyInfo child from the argument after creating it if needed.
            target.set(policyInfo);
        }
    }
    
    
    /**
     * Appends and returns a new empty "policyInfo" element
     */
    public PolicyInfoType addNewPolicyInfo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            PolicyInfoType target = null;
            // Appends a new empty policyInfo; an existing one is left as the first and remains
            // what getPolicyInfo returns.
            target = (PolicyInfoType)get_store().add_element_user(POLICYINFO$14);
            return target;
        }
    }
    /**
     * An XML treeSignerInfo(@).
     *
     * This is a complex type.
     */
    public static class TreeSignerInfoImpl extends XmlComplexContentImpl implements TreeSignerInfo
    {
        
        /**
         * Names the repeated signTree child; each entry is read and written as a
         * TreeSignerInfoType.
         */
        private static final QName SIGNTREE$0 = 
            new QName("", "signTree");
        
        
        public TreeSignerInfoImpl(SchemaType sType)
        {
            super(sType);
        }
        
        
        /**
         * Gets array of all "signTree" elements
         */
        public TreeSignerInfoType[] getSignTreeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Collects every signTree child, in document order, into targetList.
                get_store().find_all_element_users(SIGNTREE$0, targetList);
                TreeSignerInfoType[] result = new TreeSignerInfoType[targetList.size()];
                // The array is sized to the list, so toArray fills it in place; with no signTree
                // children the result has length 0.
                targetList.toArray(result);
                return result;
            }
        }
        
        
        /**
         * Gets ith "signTree" element
         */
        public TreeSignerInfoType getSignTreeArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TreeSignerInfoType target = null;
                // The store yields null for a position past the end, which becomes
                // IndexOutOfBoundsException: with two entries, i = 2 throws.
                target = (TreeSignerInfoType)get_store().find_element_user(SIGNTREE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        
        /**
         * Returns number of "signTree" element
         */
        public int sizeOfSignTreeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts signTree children; valid indexes for the indexed methods run from 0 to
                // this count minus one.
                return get_store().count_elements(SIGNTREE$0);
            }
        }
        
        
        /**
         * Sets array of all "signTree" element
         */
        public void setSignTreeArray(TreeSignerInfoType[] signTreeArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // The whole array goes to arraySetterHelper under the SIGNTREE$0 name, which makes
                // the signTree children follow the given array.
                arraySetterHelper(signTreeArray, SIGNTREE$0);
            }
        }
        
        
        /**
         * Sets ith "signTree" element
         */
        public void setSignTreeArray(int i, TreeSignerInfoType signTree)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TreeSignerInfoType target = null;
                // Only an existing position can be set; unlike the single-valued setters, a
                // missing index throws instead of appending.
                target = (TreeSignerInfoType)get_store().find_element_user(SIGNTREE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(signTree);
            }
        }
        
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "signTree" element
         */
        public TreeSignerInfoType insertNewSignTree(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TreeSignerInfoType target = null;
                // Inserts a new empty signTree at position i, moving the entry that was at i and
                // the ones after it up one place.
                target = (TreeSignerInfoType)get_store().insert_element_user(SIGNTREE$0, i);
                return target;
            }
        }
        
        
        /**
         * Appends and returns a new empty value (as xml) as the last "signTree" element
         */
        public TreeSignerInfoType addNewSignTree()
        {
            synchronized (monitor())
            {
                check_orphaned();
                TreeSignerInfoType target = null;
                // Adds an empty signTree after the last existing one; the caller fills the
                // returned node.
                target = (TreeSignerInfoType)get_store().add_element_user(SIGNTREE$0);
                return target;
            }
        }
        
        
        /**
         * Removes the ith "signTree" element
         */
        public void removeSignTree(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes the entry at position i; later entries shift down by one, so saved
                // indexes above i become stale.
                get_store().remove_element(SIGNTREE$0, i);
            }
        }
    }
    /**
     * An XML certs(@).
     *
     * This is a complex type.
     */
    public static class CertsImpl extends XmlComplexContentImpl implements Certs
    {
        
        /**
         * Names the repeated certificate child, each one typed as X509CertificateType.
         */
        private static final QName CERTIFICATE$0 = 
            new QName("", "certificate");
        
        
        public CertsImpl(SchemaType sType)
        {
            super(sType);
        }
        
        
        /**
         * Gets array of all "certificate" elements
         */
        public X509CertificateType[] getCertificateArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Gathers every certificate child in document order; the array below is sized from
                // this list, so none yields a zero-length array.
                get_store().find_all_element_users(CERTIFICATE$0, targetList);
                X509CertificateType[] result = new X509CertificateType[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        
        /**
         * Gets ith "certificate" element
         */
        public X509CertificateType getCertificateArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                X509CertificateType target = null;
                // A missing position is reported as IndexOutOfBoundsException rather than returned
                // as null.
                target = (X509CertificateType)get_store().find_element_user(CERTIFICATE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        
        /**
         * Returns number of "certificate" element
         */
        public int sizeOfCertificateArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Number of certificate children; indexed reads and writes accept 0 up to this
                // value minus one.
                return get_store().count_elements(CERTIFICATE$0);
            }
        }
        
        
        /**
         * Sets array of all "certificate" element
         */
        public void setCertificateArray(X509CertificateType[] certificateArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Hands the full array to arraySetterHelper so the certificate children follow it.
                arraySetterHelper(certificateArray, CERTIFICATE$0);
            }
        }
        
        
        /**
         * Sets ith "certificate" element
         */
        public void setCertificateArray(int i, X509CertificateType certificate)
        {
            synchronized (monitor())
            {
                check_orphaned();
                X509CertificateType target = null;
                // Setting an index requires the certificate to exist already; use
                // insertNewCertificate or addNewCertificate to grow the list.
                target = (X509CertificateType)get_store().find_element_user(CERTIFICATE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(certificate);
            }
        }
        
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "certificate" element
         */
        public X509CertificateType insertNewCertificate(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                X509CertificateType target = null;
                // Places a new empty certificate at i, pushing the previous occupant and all later
                // ones back by one.
                target = (X509CertificateType)get_store().insert_element_user(CERTIFICATE$0, i);
                return target;
            }
        }
        
        
        /**
         * Appends and returns a new empty value (as xml) as the last "certificate" element
         */
        public X509CertificateType addNewCertificate()
        {
            synchronized (monitor())
            {
                check_orphaned();
                X509CertificateType target = null;
                // Returns a new empty certificate placed after the existing ones.
                target = (X509CertificateType)get_store().add_element_user(CERTIFICATE$0);
                return target;
            }
        }
        
        
        /**
         * Removes the ith "certificate" element
         */
        public void removeCertificate(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Deletes the certificate at i; the remaining ones close the gap.
                get_store().remove_element(CERTIFICATE$0, i);
            }
        }
    }
    /**
     * An XML timestampingTime(@).
     *
     * This is a complex type.
     */
    public static class TimestampingTimeImpl extends XmlComplexContentImpl implements TimestampingTime
    {
        
        /**
         * Names the repeated time child whose entries are read as Calendar or as XmlDate.
         */
        private static final QName TIME$0 = 
            new QName("", "time");
        
        
        public TimestampingTimeImpl(SchemaType sType)
        {
            super(sType);
        }
        
        
        /**
         * Gets array of all "time" elements
         */
        public java.util.Calendar[] getTimeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Collects every time child before converting them.
                get_store().find_all_element_users(TIME$0, targetList);
                java.util.Calendar[] result = new java.util.Calendar[targetList.size()];
                // Unlike the XmlDate view, each entry must be turned into a Calendar one by one
                // through getCalendarValue, so a plain toArray cannot be used here.
                for (int i = 0, len = targetList.size() ; i < len ; i++)
                    result[i] = ((org.apache.xmlbeans.SimpleValue)targetList.get(i)).getCalendarValue();
                return result;
            }
        }
        
        
        /**
         * Gets ith "time" element
         */
        public java.util.Calendar getTimeArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // The element at i is fetched once and converted; a missing index throws
                // IndexOutOfBoundsException.
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(TIME$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target.getCalendarValue();
            }
        }
        
        
        /**
         * Gets (as xml) array of all "time" elements
         */
        public XmlDate[] xgetTimeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(TIME$0, targetList);
                // The nodes are returned as XmlDate objects, so no conversion loop is needed and
                // toArray fills the exact-size array.
                XmlDate[] result = new XmlDate[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        
        /**
         * Gets (as xml) ith "time" element
         */
        public XmlDate xgetTimeArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlDate target = null;
                // Raw XmlDate at index i, with a missing index turned into
                // IndexOutOfBoundsException.
                target = (XmlDate)get_store().find_element_user(TIME$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        
        /**
         * Returns number of "time" element
         */
        public int sizeOfTimeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Count of time children, the upper bound for the indexed methods.
                return get_store().count_elements(TIME$0);
            }
        }
        
        
        /**
         * Sets array of all "time" element
         */
        public void setTimeArray(java.util.Calendar[] timeArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Calendar values are passed to arraySetterHelper under TIME$0, which makes the
                // time children follow the array.
                arraySetterHelper(timeArray, TIME$0);
            }
        }
        
        
        /**
         * Sets ith "time" element
         */
        public void setTimeArray(int i, java.util.Calendar time)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Only an existing index is updated, and its date is replaced through
                // setCalendarValue; an out-of-range index throws.
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(TIME$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.setCalendarValue(time);
            }
        }
        
        
        /**
         * Sets (as xml) array of all "time" element
         */
        public void xsetTimeArray(XmlDate[] timeArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // XmlDate overload of the whole-array setter, using the same helper and name.
                arraySetterHelper(timeArray, TIME$0);
            }
        }
        
        
        /**
         * Sets (as xml) ith "time" element
         */
        public void xsetTimeArray(int i, XmlDate time)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlDate target = null;
                // Requires an existing time child at i; its value is then set from the given
                // XmlDate.
                target = (XmlDate)get_store().find_element_user(TIME$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(time);
            }
        }
        
        
        /**
         * Inserts the value as the ith "time" element
         */
        public void insertTime(int i, java.util.Calendar time)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Creates the new time element at position i and writes its date in the same
                // locked step, so no other accessor using the monitor sees the empty element.
                org.apache.xmlbeans.SimpleValue target = 
                    (org.apache.xmlbeans.SimpleValue)get_store().insert_element_user(TIME$0, i);
                target.setCalendarValue(time);
            }
        }
        
        
        /**
         * Appends the value as the last "time" element
         */
        public void addTime(java.util.Calendar time)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Appends a time element at the end and fills it with the Calendar while still
                // holding the lock.
                org.apache.xmlbeans.SimpleValue target = 
                    (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(TIME$0);
                target.setCalendarValue(time);
            }
        }
        
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "time" element
         */
        public XmlDate insertNewTime(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlDate target = null;
                // Unlike insertTime, the new element is left empty and returned for the caller to
                // fill.
                target = (XmlDate)get_store().insert_element_user(TIME$0, i);
                return target;
            }
        }
        
        
        /**
         * Appends and returns a new empty value (as xml) as the last "time" element
         */
        public XmlDate addNewTime()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlDate target = null;
                // Appends an empty time element and hands back its XmlDate node.
                target = (XmlDate)get_store().add_element_user(TIME$0);
                return target;
            }
        }
        
        
        /**
         * Removes the ith "time" element
         */
        public void removeTime(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes the time at i; entries after it move down one index.
                get_store().remove_element(TIME$0, i);
            }
        }
    }
}
