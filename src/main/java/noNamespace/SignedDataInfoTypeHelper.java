/*
 * Loads classes by name for SignedDataInfoType, whose type initializer caches the result in the
 * static field to reach its class loader.
 */
package noNamespace;

class SignedDataInfoTypeHelper
{
    static Class signedDataInfoTypeClass;
    
    static Class classForName( java.lang.String className )
    {
        try {
            try
            {
                return Class.forName( className );
            }
            catch ( ClassNotFoundException e )
            {
                throw new NoClassDefFoundError().initCause( e );
            }
        } catch ( Throwable e )
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Casting to T lets any Throwable escape unchecked; nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
    {
        throw (T) e;
    }
}
