/*
 * Wraps the top-level document that holds one unqualified signatureProcessorRequest element,
 * giving get, set and addNew access to it. Each call locks the document's monitor and checks with
 * check_orphaned() that the node is still attached. It then works on the store directly, always at
 * index 0 for lookups.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.SignatureProcessorRequestDocument;
import noNamespace.SignatureProcessorRequestType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class SignatureProcessorRequestDocumentImpl extends XmlComplexContentImpl implements SignatureProcessorRequestDocument
{
	private static final QName SIGNATUREPROCESSORREQUEST = new QName("", "signatureProcessorRequest");
    
    public SignatureProcessorRequestDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "signatureProcessorRequest" element
     */
    public SignatureProcessorRequestType getSignatureProcessorRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignatureProcessorRequestType target = null;
            target = (SignatureProcessorRequestType)get_store().find_element_user(SIGNATUREPROCESSORREQUEST, 0);
            if (target == null)
            {
                // null means the document has no signatureProcessorRequest yet. Either
                // addNewSignatureProcessorRequest or setSignatureProcessorRequest creates one.
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "signatureProcessorRequest" element
     */
    public void setSignatureProcessorRequest(SignatureProcessorRequestType signatureProcessorRequest)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignatureProcessorRequestType target = null;
            target = (SignatureProcessorRequestType)get_store().find_element_user(SIGNATUREPROCESSORREQUEST, 0);
            // Creates the root element when it is missing, then copies the argument's content into
            // it, so the argument itself stays detached from this document.
            if (target == null)
            {
                target = (SignatureProcessorRequestType)get_store().add_element_user(SIGNATUREPROCESSORREQUEST);
            }
            target.set(signatureProcessorRequest);
        }
    }

    /**
     * Appends and returns a new empty "signatureProcessorRequest" element
     */
    public SignatureProcessorRequestType addNewSignatureProcessorRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignatureProcessorRequestType target = null;
            // Appends without checking for an existing element, while the getter and setter only
            // ever use the first one.
            target = (SignatureProcessorRequestType)get_store().add_element_user(SIGNATUREPROCESSORREQUEST);
            return target;
        }
    }
}
