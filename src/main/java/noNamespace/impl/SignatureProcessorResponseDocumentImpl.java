/*
 * Gives typed access to the one "signatureProcessorResponse" element held in an XML document. Each
 * method locks on the shared monitor() and calls check_orphaned() first. It then looks the element
 * up by its qualified name in the underlying XmlBeans store. The getter reads the first match. The
 * setter reuses that match, or appends one first, then copies the value in.
 * addNewSignatureProcessorResponse always appends a new element.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.SignatureProcessorResponseDocument;
import noNamespace.SignatureProcessorResponseType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one "signatureProcessorResponse" element.
 *
 * This is a complex type.
 */
public class SignatureProcessorResponseDocumentImpl extends XmlComplexContentImpl implements SignatureProcessorResponseDocument
{
    /**
     * The namespace URI is empty, so only an unqualified "signatureProcessorResponse" child
     * matches this name.
     */
    private static final QName SIGNATUREPROCESSORRESPONSE$0 = 
        new QName("", "signatureProcessorResponse");
    
    public SignatureProcessorResponseDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "signatureProcessorResponse" element
     */
    public SignatureProcessorResponseType getSignatureProcessorResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignatureProcessorResponseType target = null;
            // Index 0 picks the first matching child. If the element is absent, the caller gets
            // null.
            target = (SignatureProcessorResponseType)get_store().find_element_user(SIGNATUREPROCESSORRESPONSE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "signatureProcessorResponse" element
     */
    public void setSignatureProcessorResponse(SignatureProcessorResponseType signatureProcessorResponse)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignatureProcessorResponseType target = null;
            target = (SignatureProcessorResponseType)get_store().find_element_user(SIGNATUREPROCESSORRESPONSE$0, 0);
            if (target == null)
            {
                // A new element is appended only when none exists, so repeated calls to the setter
                // keep a single element.
                target = (SignatureProcessorResponseType)get_store().add_element_user(SIGNATUREPROCESSORRESPONSE$0);
            }
            // The contents of the argument are copied into the stored element; the caller's object
            // is not inserted.
            target.set(signatureProcessorResponse);
        }
    }
    
    /**
     * Appends and returns a new empty "signatureProcessorResponse" element
     */
    public SignatureProcessorResponseType addNewSignatureProcessorResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignatureProcessorResponseType target = null;
            // This appends without checking for an existing element. Calling it twice leaves two
            // elements, and the getter still returns the first one.
            target = (SignatureProcessorResponseType)get_store().add_element_user(SIGNATUREPROCESSORRESPONSE$0);
            return target;
        }
    }
}
