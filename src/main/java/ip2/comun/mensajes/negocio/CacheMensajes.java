package ip2.comun.mensajes.negocio;

import ip2.comun.cache.negocio.GestorCache;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.mensajes.accesobd.MensajesAccesoBD;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;

/**
 * Un objeto que 'tirará' de caché de mensajes.
 * En caso de que no disponga del objeto en caché tendrá que pedírselo a la base de datos.
 */
public class CacheMensajes {
    /**Nombre de esta clase, incluyendo paquete*/
    private static String ESTA_CLASE = CacheMensajes.class.getName();
    /**Instancia de self*/
    private static CacheMensajes cacheMensajes;

    /**
     * Instancia del gestor de cache
     */
    private GestorCache gestorCache;

    /**
     * Constructor de clase protegido para evitar ser instanciado
     */
    protected CacheMensajes() {
        // The cache is named after this class; the second argument is passed to GestorCache
        // unchanged.
        gestorCache = new GestorCache(CacheMensajes.class.getSimpleName(), 25);
    }

    /**
     * Método que accede a la instancia única de la caché de mensajes.
     *
     * @return La instancia de caché
     */
    public static CacheMensajes getCache() {
        // The instance is created on the first call and reused afterwards.
        if (cacheMensajes == null) cacheMensajes = new CacheMensajes();
        return cacheMensajes;
    }

    /**
     * Método sobrecargado que se apoya en <code>obtenerMensaje(String, String, String[])</code>
     *
     * @param codigoMensaje      El código identificativo del mensaje buscado.
     * @return un mensaje con id, txt o id, txt, txtalt
     * @throws ExcepcionTecnica si no hay un mensaje con tal código
     * @see #obtenerMensaje(String, String, String[])
     */
    public Mensaje obtenerMensaje(String codigoMensaje) throws ExcepcionTecnica {
        // Without subtype or attributes, a message whose text has {n} placeholders is filled from
        // its own attributes.
        return obtenerMensaje(codigoMensaje, null, null);
    }

    /**
     * Método sobrecargado que se apoya en <code>obtenerMensaje(String, String, String[])</code>
     *
     * @param codigoMensaje   El código identificativo del mensaje buscado.
     * @param subtipoMensaje Acotación adicional para los tipos de mensaje.
     * @return un mensaje con id, txt o id, txt, txtalt
     * @throws ExcepcionTecnica si no hay un mensaje con tal código
     * @see #obtenerMensaje(String, String, String[])
     */
    public Mensaje obtenerMensaje(String codigoMensaje, String subtipoMensaje) throws ExcepcionTecnica {
        // A subtype narrows the database query and is part of the cache key.
        return obtenerMensaje(codigoMensaje, subtipoMensaje, null);
    }

    /**
     * Método sobrecargado que se apoya en <code>obtenerMensaje(String, String, String[])</code>.
     * En este caso no hay subtipo.
     *
     * @param codigoMensaje El código identificativo del mensaje buscado.
     * @param atributos     Los atributos que pueden añadirse al mensaje.
     * @return un mensaje con id, txt o id, txt, txtalt. Ese mensaje llevará también 'atributos'
     * y textoResultante
     * @throws ExcepcionTecnica si no hay un mensaje con tal código
     * @see #obtenerMensaje(String, String, String[])
     */
    public Mensaje obtenerMensaje(String codigoMensaje, String[] atributos) throws ExcepcionTecnica {
        // A null subtype means the TPMEN filter is not applied when the database is queried.
        return obtenerMensaje(codigoMensaje, null, atributos);
    }

    /**
     * Este método decidirá si hay que buscar el principal texto del mensaje o hay que intentar sustituir atributos, en
     * cuyo caso habrá que buscar también el alternativo.
     * <ul>
     * <li><strong>mismo texto del mensaje</strong>: Captar la cadena</li>
     * <li><strong>texto atributos</strong>: Si 'texto' posee atributos del tipo {n}, y los atributos son == null, entonces buscar también alternativo y pasar el mensaje a un método que substituya. <br>
     * Si 'texto' posee atributos y se da un array de atributos, devolver mensaje construido con esos atributos. <br>
     * Si 'texto' no tiene atributos y se da un array vacío o con valores, ignorar atributos.
     * </li>
     * </ul>
     *
     * @param codigoMensaje  El código identificativo del mensaje buscado.
     * @param subtipoMensaje Acotación adicional para los tipos de mensaje.
     * @param atributos      La colección con los atributos que pueden ser requeridos por el mensaje.
     * @return El mensaje devuelto según las condiciones ya dadas
     * @throws ExcepcionTecnica si no hay un mensaje con tal código
     */
    public Mensaje obtenerMensaje(String codigoMensaje, String subtipoMensaje, String[] atributos)
            throws ExcepcionTecnica {
        //Instanciada a null para que el compilador no de mensajes de aviso
        Mensaje mensBuscado = null;
        // Every branch below builds a new Mensaje, so callers never receive the cached object
        // itself.
        Mensaje mensajeADevolver = null;
        // Buscamos el mensaje en la base de datos o en la caché.
        try {
            // This never returns null from the database path, because a missing message is thrown
            // as ExcepcionTecnicaBDR.
            mensBuscado = buscarMensaje(codigoMensaje, subtipoMensaje);

        } catch (ExcepcionTecnica et) {
            // Se relanza la excepción
            throw et;
        }

        //El tratamiento de sustitución de atributos sólo se realiza cuando el texto del mensaje los
        //requiera (en caso contrario no tiene sentido realizar nada). Por ejemplo, un mensaje del tipo 'No puede
        //ser {0} mayor que 5 años' podrá hacer uso de esos atributos; un mensaje del tipo 'No pueden borrarse
        //motivos de setentas' no los necesitará.
        if (!mensBuscado.textoPrincipalNecesitaAtributos()) {
            //El mensaje no requiere atributos sustitutorios.

            mensajeADevolver = new Mensaje(codigoMensaje, mensBuscado.getTextoPrincipal());

            //El mensaje necesita atributos (siempre que vayan implicadas subcadenas {n} no puede no haber un texto alternativo)
            //Caso de mensaje con atributos
        } else {
            //Comprobación de si existe el texto alternativo
            if (mensBuscado.getTextoAlternativo() == null) {
                //Aquí hay un error en la base de datos. Configuración equivocada
                //Se hará uso de <code>IllegalStateException</code>
                StringBuilder textoException = new StringBuilder("El mensaje con código ").append(codigoMensaje);
                // This is thrown as an unchecked IllegalStateException, not an ExcepcionTecnica,
                // so callers that only catch ExcepcionTecnica let it propagate.
                textoException.append(" no está bien definido: ").append(" Tiene definidas subcadenas tipo {n} en su texto principal, ");
                textoException.append("pero no se ha definido un texto alternativo para él, lo cual es obligatorio. ");
                throw new IllegalStateException(textoException.toString());

                //El texto alternativo existe
            } else {
                // With no attributes given, substitution runs with whatever attributes the newly
                // built message holds.
                if (atributos == null) {
                    //Crea el mensaje sin atributos
                    mensajeADevolver = new Mensaje(codigoMensaje, mensBuscado.getTextoPrincipal(), mensBuscado.getTextoAlternativo());
                    //Intenta sustituir los atributos con los que lleva el propio mensaje
                    mensajeADevolver.setTextoSustituyendoAtributos(mensajeADevolver.getTextoPrincipal(), mensajeADevolver.getTextoAlternativo(), mensajeADevolver.getAtributos());

                    //Los atributos pasados a este método deben ser utilizados. El constructor del objeto Mensaje se encargará
                    //de sustituir esos atributos procedentes del parámetro
                } else {
                    // Given attributes are used even when the array is empty.
                    mensajeADevolver = new Mensaje(codigoMensaje, atributos, mensBuscado.getTextoPrincipal(), mensBuscado.getTextoAlternativo());
                }

            }
            //Fin de si tiene/no tiene texto alternativo
        }
        //Fin de si está vacío o contiene cadenas a sustituir
        return mensajeADevolver;
    }

    /**
     * Busca el mensaje en la caché y, si no está, recupera sus datos de la base de datos
     * haciendo uso de <code>MensajesAccesoBD</code> y lo guarda en la caché. <br>
     *
     * @param codigoMensaje El código identificativo del mensaje buscado.
     * @param subTipo  Añadir el atributo subtipo con un String con el tipo de mensaje. Marcar como
     *                      <code>null</code> si no se desea tenerlo en cuenta.
     * @return El mensaje devuelto de la base de datos o devuelto directamente a través
     * de la caché.
     * @throws ExcepcionTecnica Si no se encuentra el mensaje o falla el acceso a la base de datos.
     */
    private Mensaje buscarMensaje(String codigoMensaje, String subTipo) throws ExcepcionTecnica {

        //Booleano para comprobar que se ha sacado algo
        boolean encontrado = false;

        //Instanciamos a null para que el compilador no de mensajes de aviso
        Mensaje msj = null;

        // Realizamos la búsqueda en la caché
        String idLocale = LocaleHelper.getIdLocaleAplicable();
        String claveCache = codigoMensaje + "|" + subTipo + "|" + idLocale;
        MensajeCacheado msjC = (MensajeCacheado) gestorCache.getCache(claveCache);
        // Lookup is by message code, subtype and locale together.
        if (msjC != null) {
            // Lo hemos encontrado en la cache
            msj = msjC.getMensaje();
            encontrado = true;
        }

        // On a miss, a new DAO is created for each lookup.
        if (!encontrado) {
            // A ver si lo tenemos en BB.DD.
            try {

                // Se obtiene el DAO
                MensajesAccesoBD daoMensajes = new MensajesAccesoBD();

                // Se debe buscar el mensaje en BB.DD.
                msj = daoMensajes.buscarMensaje(codigoMensaje, subTipo, idLocale);

                //Si no se ha encontrado nada, se ha de considerar un error
                if (msj == null) {
                    //Atributos que se pasarán como parámetro al mensaje
                    String[] atributos = {codigoMensaje, subTipo, idLocale};
                    //Objetos específicos para el mensaje de error
                    Object[] argumentos = {codigoMensaje, subTipo};

                    //Información adicional a añadir al mensaje personalizado
                    StringBuilder info = new StringBuilder("No se encontró en ");
                    // The exception is thrown before putCache, so not-found codes are never
                    // cached, and every later request queries the database again.
                    info.append("la base de datos el mensaje con código <").append(codigoMensaje);
                    info.append(">, tipo <").append(subTipo).append(">, y locale <").append(idLocale).append(">.");

                    // The attributes carry code, subtype and locale; subtype may be null here.
                    throw new ExcepcionTecnicaBDR("FRACC.GME.TEC.001", atributos, ESTA_CLASE, "buscarMensaje", argumentos,
                            info.toString());

                }

                // Creamos el obj. cacheado
                MensajeCacheado msjCacheado = new MensajeCacheado(msj, claveCache, 1);

                // Al haber buscado y encontrado datos,
                // hemos de guardar el objeto para cachear
                gestorCache.putCache(msjCacheado);

            } catch (ExcepcionTecnica et) {
                // Relanzamos las excepciones, de donde sean
                throw et;
            }
        }

        // Retornamos el resultado
        return msj;
    }

}
