/*
 * Plural counterpart of TresultadoHolder: a remote batch call stores its array of Tresultado
 * results in value.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis.holders;

public final class TresultadosHolder implements javax.xml.rpc.holders.Holder {
    public es.mellelin.gdoc.ws.cliente.sgife.axis.Tresultado[] value;

    public TresultadosHolder() {
    }

    public TresultadosHolder(es.mellelin.gdoc.ws.cliente.sgife.axis.Tresultado[] value) {
        this.value = value;
    }

}
