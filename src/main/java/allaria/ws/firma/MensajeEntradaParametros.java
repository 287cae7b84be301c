/*
 * Holds no fields, so serializing an instance writes only its class, and construction needs no
 * arguments.
 */
package allaria.ws.firma;

/**
 * Parameter block of a MensajeEntrada. No caller reads or sets any parameter, so the bean carries
 * none; equals and hashCode are Object's.
 */
public class MensajeEntradaParametros  implements java.io.Serializable {

    public MensajeEntradaParametros() {
    }

}
