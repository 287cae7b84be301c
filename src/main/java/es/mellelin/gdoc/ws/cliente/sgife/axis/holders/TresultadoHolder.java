/*
 * JAX-RPC out-parameter holder passed to remote calls, which replace value with the Tresultado
 * they produce.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis.holders;

public final class TresultadoHolder implements javax.xml.rpc.holders.Holder {
    public es.mellelin.gdoc.ws.cliente.sgife.axis.Tresultado value;

    public TresultadoHolder() {
    }

    public TresultadoHolder(es.mellelin.gdoc.ws.cliente.sgife.axis.Tresultado value) {
        this.value = value;
    }

}
