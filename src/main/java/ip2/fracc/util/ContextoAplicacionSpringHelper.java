/*
 * Gives static code access to the Spring application context. Spring creates this component and
 * calls setApplicationContext, which stores the context in a static field that the static lookups
 * read. The lookups therefore work only after the container has created this bean; before that,
 * each one logs a warning through Traza and then throws a NullPointerException on the null
 * context.
 */
package ip2.fracc.util;

import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ContextoAplicacionSpringHelper implements ApplicationContextAware {

    private static final String INFO_NPE = "El contexto de aplicación de Spring vale null cuando debería haberse inyectado "
            + "automáticamente, por lo que a continuación se lanzará un NullPointerException. "
            + "Debería revisarse la configuración de Spring para la aplicación "
            + "pues podría no ser correcta. ";

    /**
     * Spring does not inject static fields, so the value comes only from setApplicationContext.
     */
    @Autowired
    private static ApplicationContext contexto;

    /* El contexto es seteado por Spring mediante inyección. Nadie más debería llamar al método para setearlo (obviamente es público). */
    @Override
    @Autowired
    public void setApplicationContext(ApplicationContext contextoAplicacion) throws BeansException {
        contexto = contextoAplicacion;
    }

    /** Obtiene un bean del contexto de aplicación de Spring. */
    public static Object getBean(String nombreBean) {
        // The warning does not stop execution; the next line still dereferences the context.
        if (contexto == null)
            Traza.warn("FRACC.CAP", ContextoAplicacionSpringHelper.class, "getBean()", INFO_NPE);
        return contexto.getBean(nombreBean);
    }

    /** Obtiene un bean del contexto de aplicación de Spring. */
    public static Object getBean(Class clase) throws BeansException {
        // The argument check runs before the context check.
        DevHelper.comprobarArgumentosNulos(new String[] { "clase" },
                new Object[] { clase }, "getBean()");
        if (contexto == null)
            Traza.warn("FRACC.CAP", ContextoAplicacionSpringHelper.class, "getBean()", INFO_NPE);
        return contexto.getBean(clase);
    }
    
    public static Boolean existeBean(String nombreBean) {
        if (contexto == null)
            Traza.warn("FRACC.CAP", ContextoAplicacionSpringHelper.class, "existeBean()", INFO_NPE);
        // containsBeanDefinition looks only at definitions in this context, not at parent
        // contexts.
        return contexto.containsBeanDefinition(nombreBean);
    }

}
