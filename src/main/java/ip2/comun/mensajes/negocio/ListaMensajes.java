package ip2.comun.mensajes.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * La clase <code>ListaMensajes</code> es un contenedor ordenado para objetos de tipo<code>{@link Mensaje}</code>,
 * con un número máximo de mensajes.
 *
 */
public class ListaMensajes {

    /**Nombre del atributo legible desde una página JSP a través de request y en el que es necesario almacenar el bean
     * para que pueda ser procesado. Para la lista de mensajes destinada a la web
     */
    public static final String NOMBRE_ATRIBUTO_EN_REQUEST_POR_DEFECTO_PARA_LISTA_MENSAJES_WEB = "ListaMensajesWeb";
    /** Texto a utilizar al generar un excepción debido a ser pedido un máximo de mensajes para la lista negativo */
    private static final String TEXTO_EXCEPCION_NUMMAXIMO_NEGATIVO = "Se intentó establecer un valor negativo para el número máximo de mensajes";

    /**La lista con los mensajes que será en sí el cuerpo de la clase*/
    private LinkedList<Mensaje> lista;

    /**El número máximo de mensajes que puede contener la lista*/
    private int maxMensajes;

    /**
     * Constructor de clase por defecto.
     * Este constructor inicializa la lista de mensajes decidiendo que el número máximo de mensajes
     * contenidos por él es de un sólo mensaje.
     */
    public ListaMensajes() {
        this.lista = new LinkedList<Mensaje>();
        // The default capacity is one message, so a second addMensaje returns false.
        this.maxMensajes = 1;
    }

    /**
     * Constructor de clase.
     * Este constructor es igual al por defecto, pero en vez de establecer que
     * sea de un solo mensaje, permite establecerlo.
     *
     * @param numeroMaximo El número máximo de mensajes que puede contener la lista.
     *                     No puede ser negativo.
     */
    public ListaMensajes(int numeroMaximo) {
        //No se permite establecer el número máximo de mensajes a un valor negativo
        if (numeroMaximo < 0) throw new IllegalArgumentException(TEXTO_EXCEPCION_NUMMAXIMO_NEGATIVO);
        // Zero is allowed; such a list is always full and rejects every addition.
        this.lista = new LinkedList<Mensaje>();
        this.maxMensajes = numeroMaximo;
    }

    /**
     * Accede a la lista donde se almacenan los mensajes.
     *
     * @return La lista de mensajes.
     */
    public LinkedList<Mensaje> getLista() {
        // The internal list itself is returned. Elements added through it skip the capacity check.
        return lista;
    }

    /**
     * Da el número de mensajes que contiene la lista.
     *
     * @return El número de mensajes contenidos en la lista.
     */
    public int getTamanoLista() {
        return this.lista.size();
    }

    /**
     * Devuelve el número máximo de mensajes según la inicialización del contenedor.
     *
     * @return El número máximo de mensajes de la lista.
     */
    public int getNumMaxMensajes() {
        return maxMensajes;
    }

    /**
     * Indica si la lista de mensajes está llena.
     *
     * @return Si la lista está llena devuelve <code>true</code>. En caso
     *         contrario devuelve <code>false</code>.
     */
    public boolean estaLlena() {
        // This uses equality, not >=. If the size is pushed past the maximum through getLista, it
        // is no longer reported as full.
        return (this.getTamanoLista() == this.maxMensajes);
    }

    /**
     * Agrega un nuevo mensaje a la lista de mensajes.
     *
     * @param mensaje El mensaje que se agregará al contenedor
     * @return <code>true</code> si se pudo agregar el mensaje al contenedor, <code>false</code> cuando ya estaba lleno.
     * @deprecated por {@link #addMensaje(Mensaje)}.
     */
    @Deprecated
    public boolean nuevoMensaje(Mensaje mensaje) {
        return this.addMensaje(mensaje);
    }

    /**
     * Agrega un nuevo mensaje a la lista de mensajes con el identificador dado.
     *
     * @param identificadorMensaje El identificador del mensaje que se agregará al
     *                             contenedor
     * @return <code>true</code> si se pudo agregar el mensaje al contenedor, <code>false</code> cuando ya estaba lleno.
     * @deprecated por {@link #addMensaje(String)}.
     */
    @Deprecated
    public boolean nuevoMensaje(String identificadorMensaje) {
        return this.addMensaje(identificadorMensaje);
    }

    /**
     * Agrega un nuevo mensaje a la lista de mensajes.
     * El mensaje sólo se agregará si la lista no está llena en ese momento.
     *
     * @param mensaje El mensaje que se agregará al contenedor
     * @return <code>true</code> si se pudo agregar el mensaje al contenedor, <code>false</code> cuando ya estaba lleno.
     */
    public boolean addMensaje(Mensaje mensaje) {
        // This value is overwritten in both branches.
        boolean sePudoAgnadir = true;
        if (!this.estaLlena()) {
            lista.add(mensaje);
            sePudoAgnadir = true;
        } else {
            sePudoAgnadir = false;
        }
        return sePudoAgnadir;
    }

    /**
     * Agrega un nuevo mensaje a la lista de mensajes con el identificador dado.
     * El mensaje sólo se agregará si la lista no está llena en ese momento.
     *
     * @param identificadorMensaje El identificador del mensaje que se agregará al contenedor
     * @return <code>true</code> si se pudo agregar el mensaje al contenedor, <code>false</code> cuando ya estaba lleno.
     */
    public boolean addMensaje(String identificadorMensaje) {
        // The message is created from the identifier only, without texts or attributes.
        Mensaje mensaje = new Mensaje(identificadorMensaje);
        return this.addMensaje(mensaje);
    }

    /**
     * Lee una lista con mensajes a incorporar al contenedor, de forma que cada uno
     * llegue a este a través del método addMensaje(Mensaje). Esto significa que
     * el tamaño máximo en cada paso se respeta y, una vez lleno el contenedor, los mensajes sobrantes
     * se ignoran.
     *
     * @param listaMensajes El contenedor del que se leerán los mensajes para agregar al original.
     * @return El número de mensajes agregado al contenedor. Si la lista leída está vacía el número será 0.
     *         Si el contenedor está lleno, también será 0.
     */
    public int addMensajes(ListaMensajes listaMensajes) {
        // The messages are added in the order of the other container's list.
        return this.addMensajes(listaMensajes.getLista());
    }

    /**
     * Lee una colección con mensajes a incorporar al contenedor, empezando por los primeros mensajes.
     * En caso de que el contenedor esté lleno o la colección se encuentre vacía no se agregará mensaje alguno y se
     * devolverá cero.
     *
     * @param mensajes La colección con los mensajes a agregar.
     * @return El número de mensajes agregado al contenedor.
     * @see #addMensaje(Mensaje)
     */
    public int addMensajes(Collection<Mensaje> mensajes) {
        //Número de mensajes agregados
        int contadorMensajes = 0;

        //En orden de elemento en la colección agregamos los mensajes
        for (Mensaje mensaje : mensajes) {

            // The capacity is checked before each addition, so the count equals the messages
            // actually added. The loop stops at the first full state instead of skipping on.
            if (!estaLlena()) {
                //Se guarda el mensaje en lista e incrementa contador
                addMensaje(mensaje);
                contadorMensajes++;
                //Si el contenedor ya está lleno, se abandona el bucle
            } else {
                break;
            }

        }
        return contadorMensajes;
    }

    /**
     * Borra el mensaje dado de la lista en caso de estar presente.
     * Si no existía en la lista, entonces no es eliminado.
     *
     * @param mensaje El mensaje que se quiere eliminar.
     * @return <code>true</code> si se ha podido eliminar el mensaje. <code>false</code> si no se encontraba en la lista
     */
    public boolean borrarMensaje(Mensaje mensaje) {
        //Si se eliminó el mensaje dado, el método ha de devolver true
        return lista.remove(mensaje);
    }

    /**
     * Borra los mensajes con el código dado en la lista.
     *
     * @param codigoMensaje Código del mensaje que se quiere eliminar.
     * @return El número de mensajes borrados.
     */
    public int borrarMensajes(String codigoMensaje) {
        //Colección en donde se almacenen los elementos a borrar
        ArrayList<Mensaje> mensajesABorrar = new ArrayList<Mensaje>();

        //En orden de elemento en lista añadimos los mensajes con ese código
        for (Mensaje mensaje : lista) {
            // Matches are collected first and removed afterwards, so the list is not changed while
            // it is being iterated.
            if (mensaje.getCodigo().equals(codigoMensaje)) mensajesABorrar.add(mensaje);
        }

        //Ahora procedemos a borrar de la lista los mensajes de 'mensajesABorrar'
        return borrarMensajes(mensajesABorrar);
    }

    /**
     * Borra los mensajes de la lista al mismo tiempo que devuelve el
     * número de elementos borrados.
     * <p/>
     * Cuando el parámetro <code>mensajesABorrar</code> sea la propia lista
     * lo mejor es vaciar la lista de mensajes que contiene.
     *
     * @param mensajesABorrar la colección con los mensajes que se quieren eliminar.
     * @return El número de mensajes borrados.
     */
    public int borrarMensajes(List<Mensaje> mensajesABorrar) {
        //Número de mensajes borrados
        int contadorMensajesBorrados = 0;

        //En orden de elemento en la colección borramos los mensajes de la lista
        for (Mensaje mensaje : mensajesABorrar) {
            // Each element removes only the first equal message, so duplicates in the argument
            // remove one copy each.
            if (this.borrarMensaje(mensaje)) contadorMensajesBorrados++;
        }

        return contadorMensajesBorrados;
    }

    /**
     * Borra todos los mensajes duplicados de la lista, es decir, mensajes iguales, dejando
     * una sola copia de cada uno al final de la lista, y devuelve una colección con esos mensajes.
     * <p/>
     * En la colección devuelta aparece una vez cada mensaje que estaba repetido.
     *
     * @return La colección con los mensajes que estaban repetidos en la lista.
     */
    public Collection<Mensaje> borrarDuplicados() {

        // Colección para recibir los mensajes duplicados
        ArrayList<Mensaje> mensajesDuplicados = new ArrayList<Mensaje>();
        //Lista para almacenar los mensajes a borrar en un determinado momento
        ArrayList<List<Mensaje>> listaColeccionesMensajesDuplicados = new ArrayList<List<Mensaje>>();

        //En el bucle asociado al contenido de la lista es donde se procesará cada uno de los mensajes
        for (Mensaje mensaje : lista) {
            //Comprobamos si hemos marcado ya este tipo de mensaje
            if (!mensajesDuplicados.contains(mensaje)) {
                //Cuántas veces hay uno igual en la lista
                int numIguales = numMensajesIguales(mensaje);
                //Si está repetido
                if (numIguales > 1) {
                    //Se agrega el mensaje a la lista de mensajes repetidos, para su posterior devolución
                    mensajesDuplicados.add(mensaje);

                    //Elementos marcados para borrados en un determinado momento
                    ArrayList<Mensaje> mensajesABorrar = new ArrayList<Mensaje>();
                    // The same message is added once per occurrence, so the later removal takes
                    // out every equal copy. For example, [A, B, A, C, A] gives A three times,
                    // leaves [B, C], and the final addAll turns it into [B, C, A].
                    for (int i = 0; i < numIguales; i++) {
                        mensajesABorrar.add(mensaje);
                    }
                    // Removal is deferred until after the loop, because removing from lista while
                    // iterating it would invalidate the iterator.
                    listaColeccionesMensajesDuplicados.add(mensajesABorrar);
                }
            }
        }

        //Borramos finalmente todas las copias de los mensajes repetidos
        for (List<Mensaje> listaMensajesABorrar : listaColeccionesMensajesDuplicados) {
            // Messages are compared with equals, so any copy may be the one that is removed.
            this.borrarMensajes(listaMensajesABorrar);

        }

        //Se vuelve a añadir una copia de cada mensaje repetido para que no se pierda ninguno
        lista.addAll(mensajesDuplicados);

        //Se devuelve la colección con los mensajes repetidos
        return mensajesDuplicados;
    }

    /**
     * Limpia por completo de elementos la lista de mensajes.
     */
    public void limpiarLista() {
        // Borramos todos los recursos del contenedor
        lista.clear();
    }

    /**
     * Almacena todos los mensajes en el bean dado a través de un campo de tipo
     * lista. El primer mensaje será almacenado en la siguiente posición vacía del bean, el segundo
     * en la siguiente, etc.
     * <p/>
     * En el bean, los mensajes se almacenarán en el campo de tipo lista "MENSAJES".
     * <p/>
     * Cuando el bean dado ya contenga mensajes no se limpiará. Los mensajes existentes del bean no serán eliminados.
     *
     * @param bean El bean donde se posicionarán los mensajes
     * @deprecated
     */
    @Deprecated
    public void almacenarEnBean(BeanGenerico bean) {
        // Messages are written in list order, starting at the bean's next free position.
        Iterator<Mensaje> it = lista.iterator();
        //Apunta a la siguiente posición vacía del bean. Por defecto 0 en caso de estar vacío.
        int pos = bean.getNumElemsLista("MENSAJES");
        //Si hubiese que partir desde 0 entonces se crea la lista.
        if (pos == 0) {
            // A bean that already has messages keeps them, and the new ones are appended after
            // them.
            bean.crearLista("MENSAJES");
        }

        //Atributo utilizado por el bean para almacenar los atributos
        StringBuilder atributos;
        //El mensaje que se está almacenando
        Mensaje mens;

        while (it.hasNext()) {
            mens = it.next();

            // MSG_NUM and MSG_STR are set only when the bean starts empty and this list holds
            // exactly one message.
            if ((pos == 0) && (this.getTamanoLista() == 1)) {
                //Si es el único mensaje y el bean no tenía ninguno, se guarda también en los campos MSG_NUM y MSG_STR
                bean.setCampo("MSG_NUM", mens.getCodigo());
                bean.setCampo("MSG_STR", mens.getTextoPrincipal());
            }

            // The element must exist before its fields are set at position pos.
            bean.nuevoElemLista("MENSAJES");
            bean.setValorLista("MENSAJES", pos, "CODIGO", mens.getCodigo());
            bean.setValorLista("MENSAJES", pos, "TEXTO", mens.getTextoPrincipal());

            //El mensaje guardado en la posición 'pos' será agregado con sus atributos como cadena separada por '|',
            //y si no los hubiese la cadena consistirá en un 'null'
            atributos = new StringBuilder("");

            // Each attribute is prefixed with '|'. For example, ["x", "y"] is stored as "|x|y",
            // and GestorMensajesWeb drops the leading empty token when reading it back.
            if (mens.getAtributos() != null) {
                //Si estuviesen vacíos, se guarda "null"
                if (mens.getAtributos().length == 0) {
                    // An empty array is stored as "null", the same as no attributes, so the reader
                    // gets a null array back.
                    atributos.append("null");
                    //En el bucle se añaden todos los atributos
                } else {
                    for (int i = 0; i < mens.getAtributos().length; i++) {
                        // An attribute that contains '|' is split into several values when it is
                        // read back.
                        atributos.append("|").append(mens.getAtributos()[i]);
                    }
                }
                //Si no están definidos los atributos para este mensaje se añade el null
            } else {
                // The literal "null" is what GestorMensajesWeb recognises as "no attributes".
                atributos.append("null");
            }
            bean.setValorLista("MENSAJES", pos, "ATRIBUTOS", atributos.toString());

            // The position advances by exactly one for each message written.
            pos++;
        }
    }

    /**
     * Este método procesará los mensajes almacenando los textos resultantes en su lugar en un
     * <code>String[]</code>.
     * <li>Si el mensaje no tenía atributos a añadir añadirá el texto inicial a la lista devuelta. <li>Si el mensaje
     * tenía atributos que deberían substituirse por el texto inicial, entonces añadirá el texto resultante en vez
     * del inicial.
     *
     * @return Un array con el texto resultante de los textos que son barridos haciendo uso de un iterador.
     * @throws ExcepcionFuncional Si no puede encontrarse un mensaje en la base de datos
     */
    public String[] getTextosResultantes() throws ExcepcionFuncional {

        // Creamos el gestor
        GestorMensajes gm = new GestorMensajes();

        // Obtenemos la lista de los mensajes resultantes
        LinkedList<String> listaTextosResultantes = new LinkedList<String>();

        // The texts come through the cache. The first message that cannot be found aborts the
        // whole call with ExcepcionFuncional.
        for (Mensaje mensaje: gm.completarTextoMensajes(this.getLista())) {
            listaTextosResultantes.add(mensaje.getTextoPrincipal());
        }
        // The array keeps the order of the list.
        return listaTextosResultantes.toArray(new String[listaTextosResultantes.size()]);
    }

    /**
     * Método privado para saber cuantos mensajes iguales hay en la lista de mensajes respecto al mensaje dado.
     *
     * @param mensaje El mensaje que se usará como criterio de comparación
     * @return El número de mensajes iguales en la lista.
     */
    private int numMensajesIguales(Mensaje mensaje) {
        //Contador inicializado a 0
        int contadorRepeticiones = 0;
        // The message is counted against itself, so a message present in the list returns at least
        // 1.
        for (Mensaje mensajeEnLista : lista) {
            //Se compara el mensaje de la lista con el dado
            if (mensajeEnLista.equals(mensaje)) {
                // The comparison uses Mensaje.equals, the same criterion that removal uses.
                contadorRepeticiones++;
            }
        }

        return contadorRepeticiones;
    }


}
