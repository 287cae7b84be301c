/*
 * Models a signer tree on two XMLBeans levels. The outer node holds one unqualified treeSigners
 * child, and the nested TreeSignersImpl turns that child's repeated signer elements into an
 * indexable list of TreeSignerInfoType nodes. To reach a signer, a caller goes through
 * getTreeSigners or addNewTreeSigners on the outer node and then uses the list methods on the
 * returned child. Every method locks its node's monitor and calls check_orphaned() before touching
 * the store, and no state is kept outside the XML.
 */
package noNamespace.impl;

import javax.xml.namespace.QName;

import noNamespace.SignTreeType;
import noNamespace.TreeSignerInfoType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class SignTreeTypeImpl extends XmlComplexContentImpl implements SignTreeType
{
	private static final QName TREESIGNERS = new QName("", "treeSigners");
    
    public SignTreeTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Gets the "treeSigners" element
     */
    public SignTreeType.TreeSigners getTreeSigners()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignTreeType.TreeSigners target = null;
            target = (SignTreeType.TreeSigners)get_store().find_element_user(TREESIGNERS, 0);
            // Returns null when treeSigners is absent. A present child is returned live, so list
            // changes made through it land in this document.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "treeSigners" element
     */
    public void setTreeSigners(SignTreeType.TreeSigners treeSigners)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignTreeType.TreeSigners target = null;
            // Reuses the first treeSigners when present. Copying the argument over it replaces
            // that child's content, including its signer list, with the argument's content.
            target = (SignTreeType.TreeSigners)get_store().find_element_user(TREESIGNERS, 0);
            if (target == null)
            {
                target = (SignTreeType.TreeSigners)get_store().add_element_user(TREESIGNERS);
            }
            target.set(treeSigners);
        }
    }

    /**
     * Appends and returns a new empty "treeSigners" element
     */
    public SignTreeType.TreeSigners addNewTreeSigners()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SignTreeType.TreeSigners target = null;
            // Appends a new empty treeSigners without checking for one already present, while
            // getTreeSigners keeps returning the first.
            target = (SignTreeType.TreeSigners)get_store().add_element_user(TREESIGNERS);
            return target;
        }
    }

    /**
     * Handles the content of one treeSigners element. Its store holds the signer children that the
     * methods below count, index and edit.
     */
    public static class TreeSignersImpl extends XmlComplexContentImpl implements SignTreeType.TreeSigners
    {
    	private static final QName SIGNER = new QName("", "signer");
        
        public TreeSignersImpl(SchemaType sType)
        {
            super(sType);
        }

        /**
         * Gets array of all "signer" elements
         */
        public TreeSignerInfoType[] getSignerArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Filled in document order. With no signers the method returns a zero-length
                // array, never null.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(SIGNER, targetList);
                TreeSignerInfoType[] result = new TreeSignerInfoType[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }

        /**
         * Gets ith "signer" element
         */
        public TreeSignerInfoType getSignerArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TreeSignerInfoType target = null;
                target = (TreeSignerInfoType)get_store().find_element_user(SIGNER, i);
                // An index past the last signer (for example 3 when sizeOfSignerArray() is 3)
                // finds nothing and is reported as an IndexOutOfBoundsException.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }

        /**
         * Returns number of "signer" element
         */
        public int sizeOfSignerArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(SIGNER);
            }
        }

        /**
         * Sets array of all "signer" element
         */
        public void setSignerArray(TreeSignerInfoType[] signerArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                arraySetterHelper(signerArray, SIGNER);
            }
        }

        /**
         * Sets ith "signer" element
         */
        public void setSignerArray(int i, TreeSignerInfoType signer)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TreeSignerInfoType target = null;
                target = (TreeSignerInfoType)get_store().find_element_user(SIGNER, i);
                if (target == null)
                {
                    // Only overwrites an existing signer. To grow the list, use insertNewSigner or
                    // addNewSigner instead.
                    throw new IndexOutOfBoundsException();
                }
                target.set(signer);
            }
        }

        /**
         * Inserts and returns a new empty value (as xml) as the ith "signer" element
         */
        public TreeSignerInfoType insertNewSigner(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TreeSignerInfoType target = null;
                // Inserting at i shifts the signer at i and all later ones up by one. With signers
                // [a, b], insertNewSigner(0) gives [new, a, b].
                target = (TreeSignerInfoType)get_store().insert_element_user(SIGNER, i);
                return target;
            }
        }

        /**
         * Appends and returns a new empty value (as xml) as the last "signer" element
         */
        public TreeSignerInfoType addNewSigner()
        {
            synchronized (monitor())
            {
                check_orphaned();
                TreeSignerInfoType target = null;
                // Appends after the current last signer, so the new signer's index equals the old
                // sizeOfSignerArray().
                target = (TreeSignerInfoType)get_store().add_element_user(SIGNER);
                return target;
            }
        }

        /**
         * Removes the ith "signer" element
         */
        public void removeSigner(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later signers move down one index after a removal. For example, removing index 0
                // from [a, b, c] leaves b at index 0, so indexes held from before the call no
                // longer match.
                get_store().remove_element(SIGNER, i);
            }
        }
    }
}
