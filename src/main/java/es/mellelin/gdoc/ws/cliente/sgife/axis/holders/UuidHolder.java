/*
 * JAX-RPC holder whose value a remote call sets to a Uuid. The no-argument constructor leaves it
 * null.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis.holders;

public final class UuidHolder implements javax.xml.rpc.holders.Holder {
    public es.mellelin.gdoc.ws.cliente.sgife.axis.Uuid value;

    public UuidHolder() {
    }

    public UuidHolder(es.mellelin.gdoc.ws.cliente.sgife.axis.Uuid value) {
        this.value = value;
    }

}
