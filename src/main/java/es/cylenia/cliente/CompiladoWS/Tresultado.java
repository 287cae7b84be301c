/*
 * A fieldless value type that TresultadoHolder wraps as an out argument. Almacenar instead reads
 * codes from the Tresultado of its Axis stub package.
 */
package es.cylenia.cliente.CompiladoWS;

/**
 * Value type Tresultado of the signing and ENI web services in the form the JAX-RPC wscompile tool
 * gives it; it appears only in the signatures of FirmarPort, FecharPort and ExpedienteInsideInfo,
 * which nothing calls (no stub of these ports exists), so no property of it is read.
 */
public class Tresultado implements java.io.Serializable {


    public Tresultado() {
    }
}
