/*
 * Decides whether a user may reach a Spring MVC path. The path is first resolved to an Operacion
 * by matching it against the request-mapping roots of the operations the service holds for the
 * current subapplication. A path in a fixed list, or one that resolves to no operation, is
 * allowed. Otherwise an operation with mask index 0 is allowed, and any other needs its
 * identificador as a key in the user's map of authorised operations. DatosAutorizacion supplies
 * that map; its mask BitSet is not used here.
 */
package ip2.fracc.core.seguridad.autorizacion;

import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.fracc.servicios.seguridad.autorizacion.AutorizacionOperacionesService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Autorizacion de recursos Spring-MVC.
 * 
 */
@Component
public class AutorizadorSpringMvc implements Autorizador {
    
    @Autowired
    protected AutorizacionOperacionesService autorizacionOperacionesService;
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isOperacionAutorizada(String recursoSolicitado, DatosAutorizacion datosAutorizacionUsuario) {
        
        // The lookup runs before the fixed-list check, so the service is queried even for listed
        // paths.
        Operacion operacionSpringMvcSolicitada = getOperacionMvcFromUrl(recursoSolicitado);
        
        // The user's map is read only when isNoSecurizada is false, that is, when the path is
        // unlisted and matched an operation.
        return isNoSecurizada(recursoSolicitado, operacionSpringMvcSolicitada)
               ||
               isAutorizada(datosAutorizacionUsuario.getOperacionesAutorizadas(), operacionSpringMvcSolicitada);
    }
    
    /**
     * Indica si un usuario esta autorizado o no a ejecutar un recurso determinado.
     * 
     * @param operacionesAutorizadasUsuario Operaciones Spring-MVC autorizadas al usuario
     * @param operacionSolicitada Operación Spring-MVC solicitada
     * @return Indica si el usuario esta autorizado or no a ejecutar la operación.
     */
    private static boolean isAutorizada(
                                        Map<String, Operacion> operacionesAutorizadasUsuario
                                                                   , 
                                        Operacion operacionSolicitada) {
        
        // Example: idMascara 0 grants without reading the map. idMascara 3 grants only if the map
        // holds a non-null value under the operation's identificador.
        return (    isOperacionDefinida(operacionSolicitada)
                                   &&
                   (     noEstaSecurizada(operacionSolicitada)
                                            ||
                         esOperacionSecurizadaAutorizada(operacionesAutorizadasUsuario, operacionSolicitada)));
    }
    
    /**
     * Indica si una operación securizada esta autorizada para el usuario 
     * que la solicita.
     * 
     * @param operacionesAutorizadasUsuario Operaciones Spring-MVC autorizadas al usuario
     * @param operacionSolicitada Operación Spring-MVC solicitada
     * @return Indica si la operación está autorizada o no.
     */
    private static boolean esOperacionSecurizadaAutorizada(
                                                           Map<String, Operacion> operacionesAutorizadasUsuario
                                                                                     , 
                                                           Operacion operacionSolicitada) {
        
        // The lookup is by identificador, not by acronimo, and a key mapped to null counts as not
        // authorised.
        return (operacionSolicitada.getIdMascara() != 0
                              &&
                operacionesAutorizadasUsuario.get(operacionSolicitada.getIdentificador()) != null);
    }
    
    /**
     * Indica si una operación Spring_MVC esta securizada o no.
     * 
     * @param operacionSolicitada Operación Spring-MVC a validar
     * @return Indica si la operación esta securizada o no.
     */
    private static boolean noEstaSecurizada(Operacion operacionSolicitada) {
        
        // Returns true when the operation is unsecured, meaning its mask index is 0.
        return (operacionSolicitada.getIdMascara() == 0);
    }

    /**
     * Indica si una operación Spring-MVC esta correctamente definida en la aplicación o no.
     * Si es nula consideramos que no está correctamente definida, a efectos de 
     * autorización.
     * 
     * @param operacionSolicitada Operación Spring-MVC a validar
     * @return Indica si la operación está definida o no.
     */
    private static boolean isOperacionDefinida(Operacion operacionSolicitada) {
        
        return (operacionSolicitada != null);
    }
   
    /**
     * Indica si una operación Spring-MVC es no securizada.
     * 
     * @param urlOperacion URL Spring-MVC solicitada para la operacion por el usuario
     * @param operacion Operación a la que hace referencia la url solicitada
     * @return Indica si la operación es no securizada
     */
    private static boolean isNoSecurizada(String urlOperacion, Operacion operacion) {
        
        // The list is rebuilt on each call and compared with equals, so only these exact paths
        // match. A sub-path such as "/info/about/x" is not in the list.
        List<String> listaUrlsOperacionesNoSecurizadas = new ArrayList<>();
        
        listaUrlsOperacionesNoSecurizadas.add("/inicio");
        listaUrlsOperacionesNoSecurizadas.add("/addFavorito");
        listaUrlsOperacionesNoSecurizadas.add("/delFavorito");
        listaUrlsOperacionesNoSecurizadas.add("/info/about");
        listaUrlsOperacionesNoSecurizadas.add("/registroInfoClienteWeb");

        /*
         * Tambien se considera no securizada una URL que no corresponde a 
         * ninguna de las operaciones MVC definidas en la aplicación.   
         */
        return (   listaUrlsOperacionesNoSecurizadas.contains(urlOperacion)
                                   ||
                   (operacion == null));
    }
    
    /**
     * Obtiene los datos de una operacion a partir de la url 
     * de acceso encontrada en una petición a la aplicación.
     * 
     * @param urlAValidar URL de tipo Spring-MVC a validar
     * @return Datos de operacion extraida de la url solicitada
     */
    private Operacion getOperacionMvcFromUrl(String urlAValidar) {
        
        Operacion operacion = null;
        Map<String, Operacion> operaciones = autorizacionOperacionesService.getOperacionesSpringMvc(
                                                                 SubaplicacionesHelper.getSubaplicacionAplicable().getNombreCualificado());
        if (null != operaciones) {
            
            // The first entry whose root matches wins, so when roots overlap the result depends on
            // the map's iteration order.
            for (Map.Entry<String, Operacion> entradaOperacion : operaciones.entrySet()) {
                
                if (urlAValidarComienzaPorRaizRequestMapping(
                                                             urlAValidar
                                                                 ,
                                                             entradaOperacion.getValue().getRaizRequestMapping())) {
                    
                    operacion = entradaOperacion.getValue();
                    break;
                }
            }
        }
        
        // Null when the service returns no map or no root matches; isNoSecurizada then treats the
        // path as unsecured.
        return operacion;
    }

    /**
     * Indica si una URL a validar comienza por una raiz de RequestMapping 
     * o no.
     * 
     * @param urlAValidar URL Spring-MVC solicitada
     * @param raizRequestMapping Raiz de RequestMapping de operacion Spring-MVC conocida
     * @return Indica si la URL solicitada comienza por la raiz de la operación.
     */
    private static boolean urlAValidarComienzaPorRaizRequestMapping(
                                                                    String urlAValidar
                                                                                      ,
                                                                    String raizRequestMapping) {
        
        // The last character of the root is dropped before the prefix test. Example: the root
        // "/clientes/" becomes "/clientes", which matches "/clientes/alta" and also "/clientesX".
        // Operations with a null root are never matched.
        return (raizRequestMapping != null)
                        &&
               urlAValidar.startsWith(
                                      raizRequestMapping.substring(
                                                                   0
                                                                            ,
                                                                   raizRequestMapping.length()-1));
    }
    
}
