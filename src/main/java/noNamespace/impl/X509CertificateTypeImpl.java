/*
 * Maps an XML complex type with certificate fields onto a typed Java object. Version, issuer and
 * subject names, the two principals and the two validity dates are child elements. Signature
 * bytes, algorithm name, OID and parameters are attributes. Every accessor first takes the lock
 * from monitor() and calls check_orphaned(). It then looks its node up in the shared store
 * returned by get_store(), using one of the QName constants. Plain getters convert the first
 * matching node to a Java value and give null (0 for version) when it is absent. The x-prefixed
 * getters hand back the store node itself. Setters reuse the node when present and create it only
 * when missing, so repeated sets overwrite instead of piling up.
 */
package noNamespace.impl;
/**
 * An XML X509CertificateType(@).
 *
 * This is a complex type.
 */
public class X509CertificateTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements noNamespace.X509CertificateType
{
    /**
     * Fixed serialization version, so serialized instances of this class keep the same stream
     * identity while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Receives the SchemaType describing this complex type and hands it to XmlComplexContentImpl.
     * No other state is set up here, because every field value lives in the store reached through
     * get_store().
     */
    public X509CertificateTypeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * All names below use the empty namespace URI, so only unqualified local names such as
     * <version> match. An element with the same local name in some namespace is not found and
     * reads as absent.
     */
    private static final javax.xml.namespace.QName VERSION$0 = 
        new javax.xml.namespace.QName("", "version");
    private static final javax.xml.namespace.QName ISSUERDN$2 = 
        new javax.xml.namespace.QName("", "issuerDN");
    private static final javax.xml.namespace.QName ISSUERX500PRINCIPAL$4 = 
        new javax.xml.namespace.QName("", "issuerX500Principal");
    private static final javax.xml.namespace.QName SUBJECTDN$6 = 
        new javax.xml.namespace.QName("", "subjectDN");
    private static final javax.xml.namespace.QName SUBJECTX500OPRINCIPAL$8 = 
        new javax.xml.namespace.QName("", "subjectX500OPrincipal");
    private static final javax.xml.namespace.QName NOTBEFORE$10 = 
        new javax.xml.namespace.QName("", "notBefore");
    private static final javax.xml.namespace.QName NOTAFTER$12 = 
        new javax.xml.namespace.QName("", "notAfter");
    /**
     * From here on the names are used with find_attribute_user and add_attribute_user, so
     * signature, sigAlgName, sigAlgOID and sigAlgParams are attributes on this element rather than
     * child elements.
     */
    private static final javax.xml.namespace.QName SIGNATURE$14 = 
        new javax.xml.namespace.QName("", "signature");
    private static final javax.xml.namespace.QName SIGALGNAME$16 = 
        new javax.xml.namespace.QName("", "sigAlgName");
    private static final javax.xml.namespace.QName SIGALGOID$18 = 
        new javax.xml.namespace.QName("", "sigAlgOID");
    private static final javax.xml.namespace.QName SIGALGPARAMS$20 = 
        new javax.xml.namespace.QName("", "sigAlgParams");
    
    
    /**
     * Gets the "version" element
     */
    public int getVersion()
    {
        // Every accessor locks the same monitor(), so a get and a concurrent set on the same
        // document cannot interleave their lookup and write on the shared store.
        synchronized (monitor())
        {
            // check_orphaned throws when this object has been detached from its document. A caller
            // holding a stale reference therefore gets an exception instead of reading a
            // disconnected node.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Index 0 picks the first version child. If the document holds several, every accessor
            // in this class only ever sees the first.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VERSION$0, 0);
            if (target == null)
            {
                // A missing element reads as 0, the same as an explicit <version>0</version>.
                // xgetVersion returns null in that case, so use it when the two must be told
                // apart.
                return 0;
            }
            // getIntValue parses the element text as an int, e.g. <version>3</version> gives 3.
            return target.getIntValue();
        }
    }
    
    /**
     * Gets (as xml) the "version" element
     */
    public org.apache.xmlbeans.XmlInt xgetVersion()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlInt target = null;
            target = (org.apache.xmlbeans.XmlInt)get_store().find_element_user(VERSION$0, 0);
            // No conversion and no default: the result is the store node itself, or null when
            // there is no version child.
            return target;
        }
    }
    
    /**
     * Sets the "version" element
     */
    public void setVersion(int version)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VERSION$0, 0);
            // Creating the child only when the lookup fails keeps exactly one version element,
            // e.g. setVersion(1) then setVersion(3) leaves a single <version>3</version>.
            if (target == null)
            {
                // add_element_user creates the child under this element and returns it. The value
                // is written into it on the next step, so the element never stays empty after the
                // call returns normally.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(VERSION$0);
            }
            target.setIntValue(version);
        }
    }
    
    /**
     * Sets (as xml) the "version" element
     */
    public void xsetVersion(org.apache.xmlbeans.XmlInt version)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlInt target = null;
            // Same find-then-create order as setVersion, but the value comes from an XmlInt object
            // instead of a Java int.
            target = (org.apache.xmlbeans.XmlInt)get_store().find_element_user(VERSION$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlInt)get_store().add_element_user(VERSION$0);
            }
            target.set(version);
        }
    }
    
    /**
     * Gets the "issuerDN" element
     */
    public java.lang.String getIssuerDN()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ISSUERDN$2, 0);
            if (target == null)
            {
                // Unlike version, a missing issuerDN comes back as null, so callers can tell
                // absence from an empty string.
                return null;
            }
            // getStringValue returns the text content of the first issuerDN child.
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "issuerDN" element
     */
    public org.apache.xmlbeans.XmlString xgetIssuerDN()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(ISSUERDN$2, 0);
            // Returns the typed node or null. Callers that need the raw XmlString, for example to
            // check validity, use this rather than getIssuerDN.
            return target;
        }
    }
    
    /**
     * Sets the "issuerDN" element
     */
    public void setIssuerDN(java.lang.String issuerDN)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Looks for an existing issuerDN before adding one, so the document keeps a single
            // issuerDN after repeated calls.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ISSUERDN$2, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(ISSUERDN$2);
            }
            target.setStringValue(issuerDN);
        }
    }
    
    /**
     * Sets (as xml) the "issuerDN" element
     */
    public void xsetIssuerDN(org.apache.xmlbeans.XmlString issuerDN)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(ISSUERDN$2, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(ISSUERDN$2);
            }
            target.set(issuerDN);
        }
    }
    
    /**
     * Gets the "issuerX500Principal" element
     */
    public noNamespace.X500PrincipalType getIssuerX500Principal()
    {
        synchronized (monitor())
        {
            check_orphaned();
            noNamespace.X500PrincipalType target = null;
            // The principal is itself a complex type. The node found in the store is returned as
            // is rather than converted, so changes made through it land in this document.
            target = (noNamespace.X500PrincipalType)get_store().find_element_user(ISSUERX500PRINCIPAL$4, 0);
            if (target == null)
            {
                // The result is null exactly when no issuerX500Principal child exists.
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "issuerX500Principal" element
     */
    public void setIssuerX500Principal(noNamespace.X500PrincipalType issuerX500Principal)
    {
        // Lookup and creation of the single issuerX500Principal at index 0 are left to the
        // base-class helper in singleton mode. That is why this setter has no find or add calls of
        // its own.
        generatedSetterHelperImpl(issuerX500Principal, ISSUERX500PRINCIPAL$4, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "issuerX500Principal" element
     */
    public noNamespace.X500PrincipalType addNewIssuerX500Principal()
    {
        synchronized (monitor())
        {
            check_orphaned();
            noNamespace.X500PrincipalType target = null;
            // Always appends, even when an issuerX500Principal already exists.
            // getIssuerX500Principal keeps returning the first one, so after a second call the
            // getter does not see the new element.
            target = (noNamespace.X500PrincipalType)get_store().add_element_user(ISSUERX500PRINCIPAL$4);
            return target;
        }
    }
    
    /**
     * Gets the "subjectDN" element
     */
    public java.lang.String getSubjectDN()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Same lookup as issuerDN, keyed by SUBJECTDN$6. A missing element gives null on the
            // next step.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SUBJECTDN$6, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "subjectDN" element
     */
    public org.apache.xmlbeans.XmlString xgetSubjectDN()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(SUBJECTDN$6, 0);
            return target;
        }
    }
    
    /**
     * Sets the "subjectDN" element
     */
    public void setSubjectDN(java.lang.String subjectDN)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Reuses the first subjectDN when present, otherwise adds one, so the element count
            // stays at one.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SUBJECTDN$6, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SUBJECTDN$6);
            }
            target.setStringValue(subjectDN);
        }
    }
    
    /**
     * Sets (as xml) the "subjectDN" element
     */
    public void xsetSubjectDN(org.apache.xmlbeans.XmlString subjectDN)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(SUBJECTDN$6, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(SUBJECTDN$6);
            }
            target.set(subjectDN);
        }
    }
    
    /**
     * Gets the "subjectX500OPrincipal" element
     */
    public noNamespace.X500PrincipalType getSubjectX500OPrincipal()
    {
        synchronized (monitor())
        {
            check_orphaned();
            noNamespace.X500PrincipalType target = null;
            // Returns the first subjectX500OPrincipal node as is, or null when there is none.
            target = (noNamespace.X500PrincipalType)get_store().find_element_user(SUBJECTX500OPRINCIPAL$8, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "subjectX500OPrincipal" element
     */
    public void setSubjectX500OPrincipal(noNamespace.X500PrincipalType subjectX500OPrincipal)
    {
        // Delegates to the same singleton helper as setIssuerX500Principal, targeting index 0 of
        // subjectX500OPrincipal.
        generatedSetterHelperImpl(subjectX500OPrincipal, SUBJECTX500OPRINCIPAL$8, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "subjectX500OPrincipal" element
     */
    public noNamespace.X500PrincipalType addNewSubjectX500OPrincipal()
    {
        synchronized (monitor())
        {
            check_orphaned();
            noNamespace.X500PrincipalType target = null;
            // Appends unconditionally, like addNewIssuerX500Principal; only the first such child
            // is visible to the getter.
            target = (noNamespace.X500PrincipalType)get_store().add_element_user(SUBJECTX500OPRINCIPAL$8);
            return target;
        }
    }
    
    /**
     * Gets the "notBefore" element
     */
    public java.util.Calendar getNotBefore()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(NOTBEFORE$10, 0);
            if (target == null)
            {
                return null;
            }
            // getCalendarValue parses the xs:date text, in yyyy-mm-dd form, into a
            // java.util.Calendar for the first notBefore child.
            return target.getCalendarValue();
        }
    }
    
    /**
     * Gets (as xml) the "notBefore" element
     */
    public org.apache.xmlbeans.XmlDate xgetNotBefore()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDate target = null;
            // Gives the XmlDate node for notBefore, or null when the element is absent.
            target = (org.apache.xmlbeans.XmlDate)get_store().find_element_user(NOTBEFORE$10, 0);
            return target;
        }
    }
    
    /**
     * Sets the "notBefore" element
     */
    public void setNotBefore(java.util.Calendar notBefore)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Find-or-add keeps one notBefore child; setCalendarValue then writes the Calendar as
            // the element's date text.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(NOTBEFORE$10, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(NOTBEFORE$10);
            }
            target.setCalendarValue(notBefore);
        }
    }
    
    /**
     * Sets (as xml) the "notBefore" element
     */
    public void xsetNotBefore(org.apache.xmlbeans.XmlDate notBefore)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDate target = null;
            target = (org.apache.xmlbeans.XmlDate)get_store().find_element_user(NOTBEFORE$10, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlDate)get_store().add_element_user(NOTBEFORE$10);
            }
            target.set(notBefore);
        }
    }
    
    /**
     * Gets the "notAfter" element
     */
    public java.util.Calendar getNotAfter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Same pattern as notBefore, keyed by NOTAFTER$12; a missing element yields null
            // rather than a default date.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(NOTAFTER$12, 0);
            if (target == null)
            {
                return null;
            }
            return target.getCalendarValue();
        }
    }
    
    /**
     * Gets (as xml) the "notAfter" element
     */
    public org.apache.xmlbeans.XmlDate xgetNotAfter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDate target = null;
            target = (org.apache.xmlbeans.XmlDate)get_store().find_element_user(NOTAFTER$12, 0);
            return target;
        }
    }
    
    /**
     * Sets the "notAfter" element
     */
    public void setNotAfter(java.util.Calendar notAfter)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Reuses the first notAfter child when present, otherwise adds one before writing the
            // Calendar.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(NOTAFTER$12, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(NOTAFTER$12);
            }
            target.setCalendarValue(notAfter);
        }
    }
    
    /**
     * Sets (as xml) the "notAfter" element
     */
    public void xsetNotAfter(org.apache.xmlbeans.XmlDate notAfter)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDate target = null;
            target = (org.apache.xmlbeans.XmlDate)get_store().find_element_user(NOTAFTER$12, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlDate)get_store().add_element_user(NOTAFTER$12);
            }
            target.set(notAfter);
        }
    }
    
    /**
     * Gets the "signature" attribute
     */
    public byte[] getSignature()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Attributes are looked up by name alone, with no index, because XML allows each
            // attribute at most once per element.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SIGNATURE$14);
            if (target == null)
            {
                return null;
            }
            // getByteArrayValue decodes the attribute's base64 text into bytes, e.g. "AQI=" gives
            // the two bytes 1 and 2.
            return target.getByteArrayValue();
        }
    }
    
    /**
     * Gets (as xml) the "signature" attribute
     */
    public org.apache.xmlbeans.XmlBase64Binary xgetSignature()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlBase64Binary target = null;
            target = (org.apache.xmlbeans.XmlBase64Binary)get_store().find_attribute_user(SIGNATURE$14);
            // Returns the attribute as an XmlBase64Binary, or null when the signature attribute is
            // not present.
            return target;
        }
    }
    
    /**
     * Sets the "signature" attribute
     */
    public void setSignature(byte[] signature)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SIGNATURE$14);
            if (target == null)
            {
                // add_attribute_user creates the attribute only when the lookup found none.
                // Repeated calls therefore overwrite one signature attribute.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(SIGNATURE$14);
            }
            // setByteArrayValue stores the bytes as base64 text, the reverse of the example in
            // getSignature: bytes 1 and 2 become "AQI=".
            target.setByteArrayValue(signature);
        }
    }
    
    /**
     * Sets (as xml) the "signature" attribute
     */
    public void xsetSignature(org.apache.xmlbeans.XmlBase64Binary signature)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlBase64Binary target = null;
            target = (org.apache.xmlbeans.XmlBase64Binary)get_store().find_attribute_user(SIGNATURE$14);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlBase64Binary)get_store().add_attribute_user(SIGNATURE$14);
            }
            target.set(signature);
        }
    }
    
    /**
     * Gets the "sigAlgName" attribute
     */
    public java.lang.String getSigAlgName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Plain string attribute: the text is returned as stored, or null when the attribute
            // is missing.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SIGALGNAME$16);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "sigAlgName" attribute
     */
    public org.apache.xmlbeans.XmlString xgetSigAlgName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(SIGALGNAME$16);
            return target;
        }
    }
    
    /**
     * Sets the "sigAlgName" attribute
     */
    public void setSigAlgName(java.lang.String sigAlgName)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Find-or-add on the sigAlgName attribute, then the text is replaced with the given
            // name.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SIGALGNAME$16);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(SIGALGNAME$16);
            }
            target.setStringValue(sigAlgName);
        }
    }
    
    /**
     * Sets (as xml) the "sigAlgName" attribute
     */
    public void xsetSigAlgName(org.apache.xmlbeans.XmlString sigAlgName)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(SIGALGNAME$16);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(SIGALGNAME$16);
            }
            target.set(sigAlgName);
        }
    }
    
    /**
     * Gets the "sigAlgOID" attribute
     */
    public java.lang.String getSigAlgOID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SIGALGOID$18);
            if (target == null)
            {
                return null;
            }
            // The OID comes back as the raw attribute text; nothing here checks that it is in
            // dotted-number form.
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "sigAlgOID" attribute
     */
    public org.apache.xmlbeans.XmlString xgetSigAlgOID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(SIGALGOID$18);
            return target;
        }
    }
    
    /**
     * Sets the "sigAlgOID" attribute
     */
    public void setSigAlgOID(java.lang.String sigAlgOID)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SIGALGOID$18);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(SIGALGOID$18);
            }
            // Whatever string is passed is stored; no OID format check happens at this point.
            target.setStringValue(sigAlgOID);
        }
    }
    
    /**
     * Sets (as xml) the "sigAlgOID" attribute
     */
    public void xsetSigAlgOID(org.apache.xmlbeans.XmlString sigAlgOID)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(SIGALGOID$18);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(SIGALGOID$18);
            }
            target.set(sigAlgOID);
        }
    }
    
    /**
     * Gets the "sigAlgParams" attribute
     */
    public byte[] getSigAlgParams()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SIGALGPARAMS$20);
            if (target == null)
            {
                return null;
            }
            // Decodes the sigAlgParams base64 text to bytes, or returns null when the attribute is
            // absent.
            return target.getByteArrayValue();
        }
    }
    
    /**
     * Gets (as xml) the "sigAlgParams" attribute
     */
    public org.apache.xmlbeans.XmlBase64Binary xgetSigAlgParams()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlBase64Binary target = null;
            target = (org.apache.xmlbeans.XmlBase64Binary)get_store().find_attribute_user(SIGALGPARAMS$20);
            return target;
        }
    }
    
    /**
     * Sets the "sigAlgParams" attribute
     */
    public void setSigAlgParams(byte[] sigAlgParams)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SIGALGPARAMS$20);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(SIGALGPARAMS$20);
            }
            // Stores the parameter bytes as base64 text in a single sigAlgParams attribute,
            // created on first use.
            target.setByteArrayValue(sigAlgParams);
        }
    }
    
    /**
     * Sets (as xml) the "sigAlgParams" attribute
     */
    public void xsetSigAlgParams(org.apache.xmlbeans.XmlBase64Binary sigAlgParams)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlBase64Binary target = null;
            target = (org.apache.xmlbeans.XmlBase64Binary)get_store().find_attribute_user(SIGALGPARAMS$20);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlBase64Binary)get_store().add_attribute_user(SIGALGPARAMS$20);
            }
            target.set(sigAlgParams);
        }
    }
}
