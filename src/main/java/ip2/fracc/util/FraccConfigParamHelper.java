package ip2.fracc.util;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.utilidades.desarrollo.DevHelper;

/**
 * Helper para obtener los datos de la clase de configuración específicos de la aplicación.
 */
public class FraccConfigParamHelper {
    
    /** El acrónimo/sigla con el que se encuentra esta aplicación en el componente común de configuración. */
    public static final String PARAM_ACRONIMO_APLICACION = "APLICACION";
    
    /** Literal del parámetro del asunto de los mensajes que se crean para el buzón de sugerencias.*/
    private static final String PARAMBD_ASUNTO_BUZON_SUGERENCIAS = "ASUNTO_BUZON_SUGEREN";

    /** Literal del parámetro con el contenido con la URL de ayuda para la página de inicio, tras logarse en el sistema. */
    private static final String PARAMBD_URL_AYUDA_MENU_INICIO = "URLAYUDA_MENU_INICIO";

    /** Literal del parámetro con el literal de ayuda para la página de inicio, tras logarse en el sistema. */
    private static final String PARAMBD_LIT_AYUDA_MENU_INICIO = "LITAYUDA_MENU_INICIO";
    
    //VALORES DE PARÁMETROS
    
    /** Entorno de desarrollo */
    public static final String VALOR_PARAM_ENTORNO_DESARROLLO = "DESARROLLO"; 
    
    /** Entorno de preproducción */
    public static final String VALOR_PARAM_ENTORNO_PREPRODUCCION = "PREPRODUCCION"; 
    
    /** Entorno de formación y pruebas */
    public static final String VALOR_PARAM_ENTORNO_FORMACIONYPRUEBAS = "FORMACIONYPRUEBAS"; 
    
    /** Entorno de producción */
    public static final String VALOR_PARAM_ENTORNO_PRODUCCION = "PRODUCCION"; 
    
    /** Devuelve el acrónimo de la aplicación. */
    public static final String getAcronimoAplicacion() throws ExcepcionTecnicaAccesoRecursos {
        // Reads the parameter named APLICACION from ComponenteConfiguracion on every call; nothing
        // is cached.
        return ComponenteConfiguracion.getInstancia().getParametro(PARAM_ACRONIMO_APLICACION);
    }
    
    /** Devuelve el entorno de la aplicación. 
     * Este método está repetido: usar DevHelper. */
    @Deprecated
    public static final String getEntorno() throws ExcepcionTecnicaAccesoRecursos {
        // Delegates entirely, so both methods always return the same value.
        return DevHelper.getEntorno();
    }
    
    /** Usuario de la aplicación que se utiliza en los servicios web. Actualmente devuelve siempre null. */
    public static final String getUsuarioServicioWeb() throws ExcepcionTecnicaAccesoRecursos {
        // Returns null without reading any configuration, so callers must handle null.
        return null;
    }
    
    /** Nivel de trazas de la aplicación. Actualmente devuelve siempre null. */
    public static final String getNivelTrazas() throws ExcepcionTecnicaAccesoRecursos {
        // Returns null without reading any configuration, so callers must handle null.
        return null;
    }
    
    /**
     * This getter and the two below it ask ComponenteConfiguracion for their parameter on every
     * call, so a changed value takes effect without a restart of this class.
     */
    public static final String getUrlAyudaHome() throws ExcepcionTecnicaAccesoRecursos {
        return ComponenteConfiguracion.getInstancia().getParametro(PARAMBD_URL_AYUDA_MENU_INICIO);
    }
    
    public static final String getLiteralAyudaHome() throws ExcepcionTecnicaAccesoRecursos {
        return ComponenteConfiguracion.getInstancia().getParametro(PARAMBD_LIT_AYUDA_MENU_INICIO);
    }
    
    public static final String getAsuntoBuzonSugerencias() throws ExcepcionTecnicaAccesoRecursos {
        return ComponenteConfiguracion.getInstancia().getParametro(PARAMBD_ASUNTO_BUZON_SUGERENCIAS);
    }
    
    /** 
     * Indica si la aplicación debe desactivarse (en estado desactivada no se podrá acceder a ella) sin necesidad de bajar el servicio que hay detrás
     * 
     * @return true si se debe desactivar la aplicación
     * @throws ExcepcionTecnicaAccesoRecursos
     */
    public static final Boolean getAplicacionDesactivada() throws ExcepcionTecnicaAccesoRecursos {
        // Boolean.valueOf gives TRUE only for "true" in any case. A missing parameter or values
        // such as "1" or "yes" leave the application active.
        return Boolean.valueOf(ComponenteConfiguracion.getInstancia().getParametro("APLIC_DESACTIVADA"));
    }
    
}
