package ip2.comun.mensajes.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.mensajes.accesobd.MensajesAccesoBD;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Clase GestorMensajes. <br>
 * Clase destinada a permitir obtener de la base de datos los textos que proceden a los códigos
 * de mensajes. Utilizada para proceso de mensajes de proceso que pueden haberse generado en un bucle.
 * <p>
 * Los métodos de esta clase se apoyan en los de la clase <code>CacheMensajes</code>.
 * Los atributos a utilizar por los mensajes deberán formar parte del mismo mensaje.
 * <p>
 * Los mensajes de la base de datos usados por esta clase son los tipos: 'MSG' y derivados, pero no los MEW <br>
 * Para mensajes MEW, mirar en <code>GestorMensajesWeb</code>
 *
 */
public class GestorMensajes {

    /** Nombre de la clase incluyendo paquete */
    private static final String ESTA_CLASE = GestorMensajes.class.getName();

    /**
     * Dado un mensaje que posee un código correspondiente a un mensaje existente en base de datos,
     * el método accederá a su texto descriptivo junto con los atributos que acompañan a ese mensaje.
     * <p>
     * Si el mensaje lleva atributos, el mensaje devuelto se creará con los atributos pasados.
     *
     * @param mensaje
     *            El mensaje del que se conoce el código pero no la descripción, sólo posiblemente sus atributos.
     * @return El mensaje creado tras buscar en base de datos.
     * @throws ExcepcionFuncional Previo aviso contra un posible error en BBDD (relanzado)
     * @see CacheMensajes#obtenerMensaje(String, String, String[])
     */
    public Mensaje completarTextoMensaje(Mensaje mensaje) throws ExcepcionFuncional {

        // The single message is wrapped in a list so it can reuse the batch path and its exception
        // handling.
        LinkedList<Mensaje> coleccionMensajesEntrada = new LinkedList<Mensaje>();
        Mensaje msj = null;

        // Only the code and attributes of the input are used; its text is never read.
        coleccionMensajesEntrada.add(mensaje);

        // The batch returns one entry for each input or throws, so this loop runs exactly once.
        for (Mensaje mensajeCompletado: completarTextoMensajes(coleccionMensajesEntrada)) {
            msj = mensajeCompletado;
        }

        // This is never null: the cache always builds a new message or throws.
        return msj;
    }

    /**
     * Dada una colección de mensajes cada uno con su código, el método responde entregando los textos descriptivos
     * de esos mensajes en ese idioma y sus atributos.
     * <p>
     * Los mensajes se obtienen a través de la caché de mensajes, sin indicar tipo de mensaje.
     *
     * @param coleccionMensajes
     *            La colección de mensajes de los que se conoce el código pero no la descripción, sólo posiblemente sus atributos.
     * @return La colección de mensajes creado tras buscar en base de datos.
     * @throws ExcepcionFuncional Previo aviso contra un posible error en BBDD (relanzado)
     * @see CacheMensajes#obtenerMensaje(String, String[])
     * @see CacheMensajes#obtenerMensaje(String)
     */
    public Collection<Mensaje> completarTextoMensajes(Collection<Mensaje> coleccionMensajes) throws ExcepcionFuncional {
        // Obtenemos los objetos necesarios
        LinkedList<Mensaje> coleccionMensajes2 = new LinkedList<Mensaje>();
        // The lookups go through the shared cache, not straight to the database.
        CacheMensajes cacheMsj = CacheMensajes.getCache();

        // Obtenemos la lista de mensajes obtenida de la BB.DD.
        for (Mensaje mensaje : coleccionMensajes) {
            // The first failing message aborts the whole batch; messages already completed are
            // discarded with it.
            try {
                // Habrá que buscar en la caché si hay atributos
                if ((mensaje.getAtributos() == null) || (mensaje.getAtributos().length == 0))
                    coleccionMensajes2.add(cacheMsj.obtenerMensaje(mensaje.getCodigo()));
                else {
                    // No subtype is passed, so the TPMEN filter is never applied here.
                    coleccionMensajes2.add(cacheMsj.obtenerMensaje(mensaje.getCodigo(), mensaje.getAtributos()));
                }
            } catch (ExcepcionTecnica et) {

                //Apoyándose en el motivo facilitado por la excepción tecnica recibida se construye una excepcion funcional
                //Aquí se piensa que en caso de llegar aquí será por un error en la base de datos.
                StringBuilder infoAdicional = new StringBuilder("No se pudo encontrar el mensaje con código ").append(mensaje.getCodigo());

                //Lanzamos la excepción funcional
                throw new ExcepcionFuncional("FRACC.MEW.FUN.001", ESTA_CLASE, "completarTextoMensajes()", et, infoAdicional.toString());

            }
        }

        // Ya lo tenemos todo
        return coleccionMensajes2;
    }

    /**
     * Método estático para buscar mensajes en base de datos. <br>
     * Este método realiza su consulta a la base de datos haciendo uso de <code>MensajesAccesoBD</code>.
     * <p>
     * Este método no hace uso de caché; procede a obtener los mensajes directamente desde base de datos.
     *
     * @param codigo El código identificativo del mensaje buscado.
     * @return El mensaje contruido a partir de los datos en base de datos.
     * @throws ExcepcionFuncional Excepción de cualquier tipo que no impide que la aplicación continue ejecutándose pero
     * que pide que quede aviso del suceso.
     */
    public static Mensaje buscarMensaje(String codigo) throws ExcepcionFuncional {
        // No subtype means the TPMEN filter is omitted from the query.
        return buscarMensaje(codigo, null);
    }

    /**
     * Método sobrecargado. Análogo al anterior. En este método se permite indicar un tipo de mensaje.
     *
     * @param codigo      El código identificativo del mensaje buscado.
     * @param tipoMensaje El tipo de mensaje al que pertenece el mensaje buscado.
     * @return El mensaje contruido a partir de los datos en base de datos.
     * @throws ExcepcionFuncional Excepción de cualquier tipo que no impide que la aplicación continue ejecutándose pero
     * que pide que quede aviso del suceso.
     * @see #buscarMensaje(String)
     */
    public static Mensaje buscarMensaje(String codigo, String tipoMensaje) throws ExcepcionFuncional {

        // This method bypasses the cache and neither reads nor fills it.
        String metodo = "buscarMensaje()";
        //Objetos específicos para el mensaje de error
        Object[] args = {codigo, tipoMensaje};

        Mensaje mensaje = null;
        String idLocale = null;

        // The locale is assigned first so that the error texts below can include it.
        try {
            //Se buscará el mensaje con el locale aplicable
            idLocale = LocaleHelper.getIdLocaleAplicable();

            //Creamos el DAO
            MensajesAccesoBD dao = new MensajesAccesoBD();

            //Pedimos los datos
            mensaje = dao.buscarMensaje(codigo, tipoMensaje, idLocale);

            // Unlike the cached path, a code that is not found returns null here instead of
            // throwing.
            return mensaje;

        } catch (ExcepcionTecnicaJNDI etJNDI) {
            // All three failure types map to the same functional code and differ only in the hint
            // text.
            throw new ExcepcionFuncional("FRACC.MEW.FUN.001", ESTA_CLASE, metodo, args, etJNDI, new StringBuilder(
                    "No se encontró en " + "la base de datos el mensaje con código <").append(codigo).append(">, tipo <")
                    .append(tipoMensaje).append(">, y locale <")
                    .append(idLocale).append("El problema puede estar en la localización del datasource de la base de datos")
                    .toString());

        } catch (ExcepcionTecnicaBDR etBDR) {
            // A failure of the SQL query itself arrives here.
            throw new ExcepcionFuncional("FRACC.MEW.FUN.001", ESTA_CLASE, metodo, args, etBDR, new StringBuilder(
                    "No se encontró en " + "la base de datos el mensaje con código <").append(codigo).append(">, tipo <")
                    .append(tipoMensaje).append(">, y locale <").append(idLocale)
                    .append("El problema se ha producido en la base de datos.").toString());

        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            // A resource access failure raised while the DAO is built arrives here.
            throw new ExcepcionFuncional("FRACC.MEW.FUN.001", ESTA_CLASE, metodo, args, etAR, new StringBuilder(
                    "No se encontró en " + "la base de datos el mensaje con código <").append(codigo).append(">, tipo <")
                    .append(tipoMensaje).append(">, y locale <").append(idLocale)
                    .append("El problema puede estar en el acceso a ficheros de configuración.").toString());
        }
    }
}
