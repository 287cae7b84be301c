package ip2.comun.mensajes.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Clase <code>GestorMensajesWeb</code>. <br>
 * El objetivo de esta clase es permitir el acceso desde las capas que necesiten obtener los textos de los mensajes
 * obtenidos desde otro(s) anterior(es).
 * Contiene métodos para procesar mensajes (previos) MEW tanto desde páginas Web como desde clases de negocio.
 *
 */
public class GestorMensajesWeb {

    /**
     * Método estático de clase. <br>
     * Este método procesa los mensajes MEW que hayan sido necesarios integrar en el bean <code>BeanGenerico</code>.
     * Tras procesarlos, rellenará el campo <em>ERR_STR2</em> del bean con un texto que se corresponda con todos los
     * textos de esos mensajes MEW encontrados.
     * <p>
     * Si el campo <em>ERR_STR2</em> ya tuviese un valor, será sobreescrito con el texto de los mensajes MEW.
     *
     * @param request El request representado por esta página Web
     * @throws ExcepcionFuncional Previo aviso contra un posible error en BBDD
     */
    public static void procesarMensajesWeb(HttpServletRequest request) throws ExcepcionFuncional {
        // Obtenemos el bean
        BeanGenerico bean = (BeanGenerico) request.getAttribute("Bean");

        // Si no hay bean o no tiene mensajes no hacemos nada
        if (bean != null && bean.getNumElemsLista("MENSAJES") > 0) {
            // Damos por supuesto que los mensajes son MEW
            // Componemos ya de una vez la cadena de atributo
            Mensaje msj = null;
            // The codes and texts of all messages are collected here and written to ERR_STR2 only
            // after the loop.
            StringBuilder todoTexto = new StringBuilder("");
            // Every lookup is made with subtype MEW, so the TPMEN condition is always part of the
            // query.
            String tipoMensaje = "MEW";

            // The count is read once; the loop only rewrites TEXT and never adds or removes
            // elements.
            int elemLista = bean.getNumElemsLista("MENSAJES");

            // Obtenemos los objetos necesarios
            CacheMensajes cacheMsj = CacheMensajes.getCache();

            //Procesamos cada uno de los mensajes del bean
            for (int pos = 0; pos < elemLista; pos++) {
                // Obtenemos el codigo y los atributos
                String codigo = bean.getValorLista("MENSAJES", pos, "CODIGO");

                // ATRIBUTOS holds either the literal "null" or values prefixed by '|', the format
                // written by ListaMensajes.almacenarEnBean.
                StringBuilder strAtributos = new StringBuilder(bean.getValorLista("MENSAJES", pos,
                        "ATRIBUTOS").trim());
                String[] atributos;
                //Si la cadena de atributos vale "null", el array de atributos se dejará igual a null
                if (strAtributos.toString().equalsIgnoreCase("null")) {
                    atributos = null;
                } else {
                    //Separamos según el caracter especial que creamos nosotros y lo plasmamos en un array de Strings
                    StringTokenizer cadenaAtributos = new StringTokenizer(strAtributos.toString(), "|");
                    // StringTokenizer skips empty tokens. For example, "|a|b" gives ["a", "b"],
                    // and "a||b" also gives two values, so an empty attribute is dropped and later
                    // ones shift down by one.
                    atributos = new String[cadenaAtributos.countTokens()];
                    int contador = 0;
                    while (cadenaAtributos.hasMoreTokens()) {
                        atributos[contador] = cadenaAtributos.nextToken();
                        contador++;
                    }
                }
                try {
                    // A null array lets the message fill its placeholders from its own attributes.
                    if (atributos == null) {
                        msj = cacheMsj.obtenerMensaje(codigo, tipoMensaje);
                    } else {
                        // The parsed attributes replace those of the stored message.
                        msj = cacheMsj.obtenerMensaje(codigo, tipoMensaje, atributos);
                    }
                } catch (ExcepcionTecnica et) {
                    //Apoyándose en el motivo facilitado por la excepción técnica recibida se construye una excepcion funcional
                    //Aquí se piensa que en caso de llegar aquí será por un error en la base de datos.
                    //Se pide aviso al sistema a través de este método. No es un error del usuario
                    throw new ExcepcionFuncional("FRACC.MEW.FUN.000",
                            GestorMensajes.class.getName(),
                            "procesarMensajesWeb()",
                            et, new StringBuilder("No se pudo encontrar el mensaje con código ").append(codigo).append(" y tipo ").append(tipoMensaje).toString());
                }

                // Procesamos el mensaje, almacenando su texto e incluyéndolo
                // junto al resto de todo el texto
                bean.setValorLista("MENSAJES", pos, "TEXTO", msj.getTextoPrincipal());

                // Each entry is added as "CODE -> text.   ", using the TEXT value just written.
                todoTexto.append(bean.getValorLista("MENSAJES", pos, "CODIGO")).append(" -> ")
                        .append(bean.getValorLista("MENSAJES", pos, "TEXTO")).append(".   ");
            }
            // ERR_STR2 is overwritten on every call, never appended to.
            bean.setCampo("ERR_STR2", todoTexto.toString());
        }
    }

    /**
     * Método estático.<br>
     * Este método copia la lista de mensajes contenida en el bean que es el atributo "Bean" de request al bean dado.
     * Si no hay bean en request no se hace nada.
     *
     * @param request El request representado por esta página Web
     * @param beanNuevo El bean que va a ser rellenado con los mensajes procedentes de la página desde la que se ha llamado
     * @throws ExcepcionFuncional Si el bean destino vale null
     */
    public static void copiarMensajesWebEnBean(HttpServletRequest request, BeanGenerico beanNuevo) throws ExcepcionFuncional {
        //El bean en request proveniente de la página llamadora
        BeanGenerico beanAntiguo = (BeanGenerico) request.getAttribute("Bean");

        // With no bean in the request nothing happens, even when beanNuevo is null, so no
        // exception is raised in that case.
        if (beanAntiguo != null) {
            copiarMensajesWebEnBean(beanAntiguo, beanNuevo);
        }
    }

    /**
     * Método estático. Este método copiará los mensajes de un bean origen a otro de destino.
     * <p>
     * El método <em>no realiza ninguna validación de colisiones</em>.
     * <p>
     * El número total de mensajes en el bean destino quedará entonces sin ningún control
     *
     * @param beanAntiguo El bean desde el que se extraerán los mensajes. Estos mensajes quedarán inalterables tras la operación
     * @param beanNuevo El bean destino en el que se incorporarán los mensajes.
     * @throws ExcepcionFuncional Si alguno de los beans vale null
     */
    public static void copiarMensajesWebEnBean(BeanGenerico beanAntiguo, BeanGenerico beanNuevo) throws ExcepcionFuncional {

        // The null check is done here, so the request-based overload only throws when a request
        // bean exists.
        if (beanAntiguo == null || beanNuevo == null) {
            throw new ExcepcionFuncional("FRACC.MEW.FUN.001", GestorMensajes.class.getName(),
                    "copiarMensajesWebEnBean()", "El bean desde el que los datos debían ser copiados o el bean " + "destino vale null");
        } else {
            int numMensajes = beanAntiguo.getNumElemsLista("MENSAJES");
            // An empty source leaves the destination untouched, and crearLista is not called.
            if (numMensajes > 0) {
                // Values are written at the same index they have in the source, starting from 0.
                beanNuevo.crearLista("MENSAJES");
                for (int pos = 0; pos < numMensajes; pos++) {
                    beanNuevo.nuevoElemLista("MENSAJES");
                    beanNuevo.setValorLista("MENSAJES", pos, "CODIGO", beanAntiguo.getValorLista("MENSAJES", pos, "CODIGO"));
                    beanNuevo.setValorLista("MENSAJES", pos, "TEXTO", beanAntiguo.getValorLista("MENSAJES", pos, "TEXTO"));
                    // ATRIBUTOS is copied as the raw '|' string, without being parsed.
                    beanNuevo.setValorLista("MENSAJES", pos, "ATRIBUTOS", beanAntiguo.getValorLista("MENSAJES", pos, "ATRIBUTOS"));
                }
            }
        }

    }
}
