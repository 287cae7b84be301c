/*
 * JAX-RPC holder for a String array that a remote call sets.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis.holders;

public final class IdsHolder implements javax.xml.rpc.holders.Holder {
    public String[] value;

    public IdsHolder() {
    }

    public IdsHolder(String[] value) {
        this.value = value;
    }

}
