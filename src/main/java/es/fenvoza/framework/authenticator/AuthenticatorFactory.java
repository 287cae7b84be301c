package es.fenvoza.framework.authenticator;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * Fábrica del autentificador de usuarios. Para obtener una instancia, se puede
 * crear directamente con la configuración genérica, o con una configuración
 * deseada.
 * 
 * 
 */
public class AuthenticatorFactory implements Serializable {
    //Constantes:
    private static final long serialVersionUID = -1388708159426862992L;
    //Atributos de clase:
    private static final Logger log = Logger.getLogger(AuthenticatorFactory.class);

    /**
     * Implementación dinámica de Authenticator.
     * 
     * @param authenticator
     *            clave de la implementación de Authenticator
     * @return instancia de Authenticator que corresponde con la implementación
     *         requerida
     */
    @SuppressWarnings("unchecked")
    public static Authenticator createInstance(String authenticator) {
        try {
            log.info("Implementaci\ufffdn Authenticator: " + authenticator);
            // Both files are read again on every call; nothing is cached.
            CompositeConfiguration config = initConfiguration();
            // The key is built from the name, e.g. "x" gives "authenticator.impl.x". If the key is
            // missing, null reaches Class.forName and fails.
            String implClass = config.getString("authenticator.impl." + authenticator);
            // The implementation must have a public constructor that takes a single Configuration.
            // That same configuration is passed on to it.
            Constructor constructor = Class.forName(implClass).getConstructor(
                    Configuration.class);
            return (Authenticator) constructor.newInstance(config);
        } catch (Exception e) {
            // Every failure becomes an unchecked RuntimeException: missing key, unknown class,
            // missing constructor, or an exception from the constructor.
            throw new RuntimeException(e);
        }
    }

    /**
     * Instancia una implementación de Authenticator con la configuración
     * genérica
     * 
     * @return instancia de la implementación de Authenticator
     */
    public static Authenticator createInstance() {
        log.debug("Creamos instancia por defecto de Authenticator");
        CompositeConfiguration config = initConfiguration();
        // This is a two-step lookup: first this key gives the implementation name, then
        // createInstance(String) maps that name to a class.
        String authenticator = config.getString("authenticator.impl");
        return createInstance(authenticator);
    }

    /**
     * Instancia una implementación de Authenticator con la configuración que especifique el usuario
     * @param props Propiedades
     * @return instancia de la implementación de Authenticator
     */
    public static Authenticator createInstance(Properties props) {
        try {
        	String authenticator = props.getProperty("authenticator.impl");
            log.info("Implementación Register: " + authenticator);
            CompositeConfiguration config = initConfiguration(props);            
            // The class name is taken from props directly, so the file-based configuration plays
            // no part here.
            String implClass = props.getProperty("authenticator.impl." + authenticator);
            Constructor constructor = Class.forName(implClass).getConstructor(
                    Configuration.class);
            return (Authenticator)constructor.newInstance(config);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Devuelve la configuración genérica para el autenticador
     * 
     * @return configuracion
     */
    private static CompositeConfiguration initConfiguration() {
        CompositeConfiguration config = new CompositeConfiguration();
        try {
            // In a CompositeConfiguration the first configuration added wins, so
            // authenticator.properties overrides components.properties for shared keys.
            config.addConfiguration(new PropertiesConfiguration(
                "authenticator.properties"));
        } catch (Exception ex) {
            // A missing file is only logged. With neither file present the configuration is empty,
            // and creation fails later at the class lookup.
            log.info("No se encuentra el fichero authenticator.properties");
        }
        try {
            config.addConfiguration(new PropertiesConfiguration(
                "components.properties"));
        } catch (Exception ex) {
            log.info("No se encuentra el fichero components.properties");
        }
        return config;
    }
    
    /**
     * Devuelve la configuración que especifica el usuario para el autenticador
     * @param props propiedades de configuración
     * @return configuracion
     */
    private static CompositeConfiguration initConfiguration(Properties props) {
    	CompositeConfiguration config = new CompositeConfiguration();
    	PropertiesConfiguration configProps = new PropertiesConfiguration();
		Enumeration enumProps = props.keys();
		while (enumProps.hasMoreElements()){
			String key = enumProps.nextElement().toString();
			String value = props.getProperty(key);
			// In an in-memory PropertiesConfiguration, addProperty may split values that contain
			// the list delimiter (comma by default) into several values.
			configProps.addProperty(key, value);
		}
		config.addConfiguration(configProps);
		return config;
    }
}
