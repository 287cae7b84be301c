/*
 * Gives typed access to the three child elements of a signature processor response: an integer
 * error code, a string error message and a nested result. Every accessor holds the shared
 * monitor() and checks that the object is still attached. It then finds the child by qualified
 * name at index 0. Plain getters convert that child to a Java value and fall back to 0 or null
 * when it is absent, while the x-getters return the raw XML object or null. Setters change the
 * existing child in place, or append one first if none exists.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.ResultType;
import noNamespace.SignatureProcessorResponseType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Holds the "error", "errorMessage" and "result" elements of a signature processor response.
 *
 * This is a complex type.
 */
public class SignatureProcessorResponseTypeImpl extends XmlComplexContentImpl implements SignatureProcessorResponseType
{
    /**
     * These three names all use the empty namespace, so only unqualified child elements match
     * them.
     */
    private static final QName ERROR$0 = 
        new QName("", "error");
    private static final QName ERRORMESSAGE$2 = 
        new QName("", "errorMessage");
    private static final QName RESULT$4 = 
        new QName("", "result");
    
    /**
     * sType is the schema type this instance is bound to. The base class keeps it.
     */
    public SignatureProcessorResponseTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "error" element
     */
    public int getError()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(ERROR$0, 0);
            if (target == null)
            {
                // An absent element reads as 0, the same as an element that holds 0. xgetError
                // returns null in that case, which tells the two apart.
                return 0;
            }
            // getIntValue parses the element's text as an int. For example, text "42" gives 42.
            return target.getIntValue();
        }
    }
    
    /**
     * Gets (as xml) the "error" element
     */
    public XmlInt xgetError()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlInt target = null;
            // No fallback is needed here because find_element_user already returns null when the
            // element is absent.
            target = (XmlInt)get_store().find_element_user(ERROR$0, 0);
            return target;
        }
    }
    
    /**
     * Sets the "error" element
     */
    public void setError(int error)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(ERROR$0, 0);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_element_user(ERROR$0);
            }
            // Looking up before appending means that calling setError(5) and then setError(7)
            // leaves one "error" element holding 7, not two.
            target.setIntValue(error);
        }
    }
    
    /**
     * Sets (as xml) the "error" element
     */
    public void xsetError(XmlInt error)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlInt target = null;
            target = (XmlInt)get_store().find_element_user(ERROR$0, 0);
            if (target == null)
            {
                target = (XmlInt)get_store().add_element_user(ERROR$0);
            }
            // set copies the value of the given XmlInt into the stored element instead of
            // attaching the argument itself.
            target.set(error);
        }
    }
    
    /**
     * Gets the "errorMessage" element
     */
    public String getErrorMessage()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(ERRORMESSAGE$2, 0);
            if (target == null)
            {
                // Null marks an absent element. After setErrorMessage(""), the element exists and
                // this getter returns the empty string instead.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "errorMessage" element
     */
    public XmlString xgetErrorMessage()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(ERRORMESSAGE$2, 0);
            return target;
        }
    }
    
    /**
     * Sets the "errorMessage" element
     */
    public void setErrorMessage(String errorMessage)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(ERRORMESSAGE$2, 0);
            if (target == null)
            {
                target = (SimpleValue)get_store().add_element_user(ERRORMESSAGE$2);
            }
            // The string becomes the element's text. If the element is absent, it is first
            // appended after any existing children.
            target.setStringValue(errorMessage);
        }
    }
    
    /**
     * Sets (as xml) the "errorMessage" element
     */
    public void xsetErrorMessage(XmlString errorMessage)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(ERRORMESSAGE$2, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(ERRORMESSAGE$2);
            }
            target.set(errorMessage);
        }
    }
    
    /**
     * Gets the "result" element
     */
    public ResultType getResult()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ResultType target = null;
            // The returned ResultType is the child object in the store, so changes made through it
            // change this response.
            target = (ResultType)get_store().find_element_user(RESULT$4, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "result" element
     */
    public void setResult(ResultType result)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ResultType target = null;
            target = (ResultType)get_store().find_element_user(RESULT$4, 0);
            if (target == null)
            {
                target = (ResultType)get_store().add_element_user(RESULT$4);
            }
            // The nested content of the argument is copied into the existing or newly added
            // "result" element.
            target.set(result);
        }
    }
    
    /**
     * Appends and returns a new empty "result" element
     */
    public ResultType addNewResult()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ResultType target = null;
            // The element is appended without checking for an existing one, so calling this twice
            // gives two results, and getResult reads only the first.
            target = (ResultType)get_store().add_element_user(RESULT$4);
            return target;
        }
    }
}
