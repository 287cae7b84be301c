/*
 * Creates one schema type system when this class is initialized and publishes it through a public
 * static field. It finds the implementation class by name through this holder's class loader, then
 * calls that class's constructor that takes a Class, passing the holder class itself. Any failure
 * is wrapped in a RuntimeException.
 */
package schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB;

import org.apache.xmlbeans.SchemaTypeSystem;

public class TypeSystemHolder
{

    private TypeSystemHolder()
    {
    }

    /**
     * Looks a class up by name and turns ClassNotFoundException into a NoClassDefFoundError with
     * the original as its cause, so callers have no checked exception to handle.
     */
    static Class class$(java.lang.String className)
    {
        try
        {
            Class found = Class.forName(className);
            return found;
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Set once, during class initialization. An exception from loadTypeSystem here stops the class
     * from initializing, so later uses of the holder fail too.
     */
    public static final SchemaTypeSystem typeSystem = loadTypeSystem();

    private static final SchemaTypeSystem loadTypeSystem()
    {
        try
        {
            // Passing true initializes the implementation class right away. Each ternary fills its
            // cache field on first use and reuses it afterwards.
            Class cl = Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, (class$schemaorg_apache_xmlbeans$system$s4A4D8D0833447300F82ED3DE267734CB$TypeSystemHolder != null ? class$schemaorg_apache_xmlbeans$system$s4A4D8D0833447300F82ED3DE267734CB$TypeSystemHolder : (class$schemaorg_apache_xmlbeans$system$s4A4D8D0833447300F82ED3DE267734CB$TypeSystemHolder = class$("schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB.TypeSystemHolder"))).getClassLoader());
            return (SchemaTypeSystem)cl.getConstructor(new Class[] {
                class$java$lang$Class != null ? class$java$lang$Class : (class$java$lang$Class = class$("java.lang.Class"))
            }).newInstance(new Object[] {
                class$schemaorg_apache_xmlbeans$system$s4A4D8D0833447300F82ED3DE267734CB$TypeSystemHolder != null ? class$schemaorg_apache_xmlbeans$system$s4A4D8D0833447300F82ED3DE267734CB$TypeSystemHolder : (class$schemaorg_apache_xmlbeans$system$s4A4D8D0833447300F82ED3DE267734CB$TypeSystemHolder = class$("schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB.TypeSystemHolder"))
            });
        }
        catch(ClassNotFoundException e)
        {
            throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e);
        }
        catch(Exception e)
        {
            // Catches failures after the class is found, such as a missing constructor or an
            // exception thrown while constructing.
            throw new RuntimeException((new StringBuffer()).append("Could not instantiate SchemaTypeSystemImpl (").append(e.toString()).append("): is the version of xbean.jar correct?").toString(), e);
        }
    }

    // Lazily filled caches for the class lookups above
    static Class class$schemaorg_apache_xmlbeans$system$s4A4D8D0833447300F82ED3DE267734CB$TypeSystemHolder;
    static Class class$java$lang$Class;

}
