/*
 * JAX-RPC holder that carries a Datos value back from a remote call through a parameter.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis.holders;

public final class DatosHolder implements javax.xml.rpc.holders.Holder {
    public es.mellelin.gdoc.ws.cliente.sgife.axis.Datos value;

    public DatosHolder() {
    }

    public DatosHolder(es.mellelin.gdoc.ws.cliente.sgife.axis.Datos value) {
        this.value = value;
    }

}
