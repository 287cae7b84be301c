package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.ResultType;
import noNamespace.SignInfoType;
import noNamespace.SignTreeType;
import noNamespace.SignedDataInfoType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * There are three optional complex children, each read at index 0. A getter returns null when its
 * child is missing.
 */
public class ResultTypeImpl extends XmlComplexContentImpl implements ResultType
{
	private static final QName SIGNTREE = new QName("", "signTree");
	private static final QName SIGNEDDATAINFO = new QName("", "signedDataInfo");
	private static final QName SIGNINFO = new QName("", "signInfo");
    
    public ResultTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "signTree" element
     */
    public SignTreeType getSignTree()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignTreeType target = null;
            target = (SignTreeType)get_store().find_element_user(SIGNTREE, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "signTree" element
     */
    public void setSignTree(SignTreeType signTree)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignTreeType target = null;
            // The find-or-add step keeps a single signTree. If one exists, its content is replaced
            // with a copy of the argument. If not, a new one is added first.
            target = (SignTreeType)get_store().find_element_user(SIGNTREE, 0);
            if (target == null)
            {
                target = (SignTreeType)get_store().add_element_user(SIGNTREE);
            }
            target.set(signTree);
        }
    }

    /**
     * Appends and returns a new empty "signTree" element
     */
    public SignTreeType addNewSignTree()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignTreeType target = null;
            // This always appends, even when a signTree already exists. getSignTree and
            // setSignTree only see the first one, so calling this twice leaves a second element
            // they cannot reach.
            target = (SignTreeType)get_store().add_element_user(SIGNTREE);
            return target;
        }
    }

    /**
     * Gets the "signedDataInfo" element
     */
    public SignedDataInfoType getSignedDataInfo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignedDataInfoType target = null;
            target = (SignedDataInfoType)get_store().find_element_user(SIGNEDDATAINFO, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "signedDataInfo" element
     */
    public void setSignedDataInfo(SignedDataInfoType signedDataInfo)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignedDataInfoType target = null;
            // This follows the same find-or-add rule as setSignTree, so repeated calls keep one
            // signedDataInfo.
            target = (SignedDataInfoType)get_store().find_element_user(SIGNEDDATAINFO, 0);
            if (target == null)
            {
                target = (SignedDataInfoType)get_store().add_element_user(SIGNEDDATAINFO);
            }
            target.set(signedDataInfo);
        }
    }

    /**
     * Appends and returns a new empty "signedDataInfo" element
     */
    public SignedDataInfoType addNewSignedDataInfo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignedDataInfoType target = null;
            // This appends without checking for an existing signedDataInfo. Getters only return
            // the first one.
            target = (SignedDataInfoType)get_store().add_element_user(SIGNEDDATAINFO);
            return target;
        }
    }

    /**
     * Gets the "signInfo" element
     */
    public SignInfoType getSignInfo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignInfoType target = null;
            target = (SignInfoType)get_store().find_element_user(SIGNINFO, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "signInfo" element
     */
    public void setSignInfo(SignInfoType signInfo)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignInfoType target = null;
            // This follows the same find-or-add rule as setSignTree, so repeated calls keep one
            // signInfo.
            target = (SignInfoType)get_store().find_element_user(SIGNINFO, 0);
            if (target == null)
            {
                target = (SignInfoType)get_store().add_element_user(SIGNINFO);
            }
            target.set(signInfo);
        }
    }

    /**
     * Appends and returns a new empty "signInfo" element
     */
    public SignInfoType addNewSignInfo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignInfoType target = null;
            // This appends without checking for an existing signInfo. Getters only return the
            // first one.
            target = (SignInfoType)get_store().add_element_user(SIGNINFO);
            return target;
        }
    }
}
