/*
 * Loads classes by name and caches ListCertificatesType's Class, whose class loader that interface
 * uses to resolve its schema type.
 */
package noNamespace;

class ListCertificatesTypeHelper
{
    static java.lang.Class listCertificatesTypeClass;

    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName( className ) ;
        } catch (java.lang.ClassNotFoundException e) {
            // The Error needs no throws clause, and the ClassNotFoundException stays chained as
            // its cause.
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError( ).initCause(e)  ;
        }
    }
}
