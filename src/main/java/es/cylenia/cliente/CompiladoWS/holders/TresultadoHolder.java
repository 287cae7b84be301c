/*
 * value starts null with the no-argument constructor. Almacenar uses the holder from its Axis stub
 * package, not this one.
 */
package es.cylenia.cliente.CompiladoWS.holders;

import es.cylenia.cliente.CompiladoWS.Tresultado;

/**
 * JAX-RPC out argument of the signing web services: after the call, value holds the result.
 */
public final class TresultadoHolder implements javax.xml.rpc.holders.Holder {

	public Tresultado value;

	public TresultadoHolder() {
	}

	public TresultadoHolder(Tresultado value) {
		this.value = value;
	}
}
