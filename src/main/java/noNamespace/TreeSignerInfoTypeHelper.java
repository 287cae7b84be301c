/*
 * Loads classes by name for TreeSignerInfoType and its three nested interfaces; each type
 * initializer caches its Class in the matching static field, then uses its class loader.
 */
package noNamespace;

class TreeSignerInfoTypeHelper
{
    static Class treeSignerInfoTypeClass;
    static Class timestampingTimeClass;
    static Class certsClass;
    static Class treeSignerInfoClass;
    
    static Class classForName( java.lang.String className )
    {
        try {
            try
            {
                return Class.forName( className );
            }
            catch ( ClassNotFoundException e )
            {
                // A missing class becomes NoClassDefFoundError keeping the original exception as
                // cause.
                throw new NoClassDefFoundError().initCause( e );
            }
        } catch ( Throwable e )
        {
            throw rethrow(e);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
    {
        throw (T) e;
    }
}
