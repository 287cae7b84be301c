package noNamespace.impl;

import noNamespace.TreeSignersType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML treeSignersType(@).
 *
 * This is a complex type.
 */
public class TreeSignersTypeImpl extends XmlComplexContentImpl implements TreeSignersType
{
    
    
    /**
     * This type declares no child elements of its own, so only the schema type is bound.
     */
    public TreeSignersTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
}
