/*
 * JAX-RPC holder through which a remote call hands back a MatrizRespuesta. The service writes it
 * into the public value field.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis.holders;

public final class MatrizRespuestaHolder implements javax.xml.rpc.holders.Holder {
    public es.mellelin.gdoc.ws.cliente.sgife.axis.MatrizRespuesta value;

    public MatrizRespuestaHolder() {
    }

    public MatrizRespuestaHolder(es.mellelin.gdoc.ws.cliente.sgife.axis.MatrizRespuesta value) {
        this.value = value;
    }

}
