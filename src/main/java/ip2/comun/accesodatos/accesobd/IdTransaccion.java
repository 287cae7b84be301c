package ip2.comun.accesodatos.accesobd;

import java.sql.Connection;

import javax.transaction.Transaction;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Identificador de la transacción gestionada por el DAO.
 * Sirve para informar de la transacción asociada con el DAO.
 * Es usada por el método:
 * <ul>
 * 		<li>iniciarTransaccionGlobal()
 * </ul>
 */
public class IdTransaccion{

	/**
	 * True only when the call that created this id began the global transaction. Only then do
	 * commitTransaccionGlobal and rollbackTransaccionGlobal act.
	 */
	private boolean nueva;
	/**
	 * Filled only by the constructor that takes a Connection.
	 */
	private Connection conexion;
	/**
	 * Non-null only when mode 1 suspended an outer transaction. It is resumed after the new one
	 * commits or rolls back.
	 */
	private Transaction transaccionSuspendida;

	/**
	 * Constructor con la condición de ser nueva o no.
	 * 
	 * @param nueva
	 *            Indica si la transaccion es nueva o no.
	 */
	public IdTransaccion(boolean nueva){
		this.nueva=nueva;
	}

	/**
	 * Constructor con la condición de ser nueva o no y con la conexión iniciada.
	 * 
	 * @param nueva
	 *            Indica si la transaccion es nueva o no.
	 * @param conexion
	 *            Conexión local asociada a la transacción.
	 */
	public IdTransaccion(boolean nueva,Connection conexion){
		this.nueva=nueva;
		this.conexion=conexion;
	}

	/**
	 * Constructor utilizado cuando es nueva la transacción y cuando se suspende otra cuando existe una global asociada al proceso.
	 * 
	 * @param nueva
	 *            Indica si la transacción es nueva o no.
	 * @param transaccionSuspendida
	 *            Transacción que será suspendida.
	 */
	public IdTransaccion(boolean nueva,Transaction transaccionSuspendida){
		this.nueva=nueva;
		this.transaccionSuspendida=transaccionSuspendida;
	}

	/**
	 * Nos indica si la transacción es nueva o no.
	 * 
	 * @return boolean Indica si es una nueva transacción o no.
	 */
	public boolean isNueva(){
		return nueva;
	}

	/**
	 * Obtiene la conexión local (con autocommit a false) si se ha definido en la transacción.
	 * 
	 * @return Obtiene la conexión local si se ha definido.
	 */
	public Connection getConexion(){
		return conexion;
	}

	/**
	 * Obtiene el atributo transaccionSuspendida.
	 *
	 * @return Returns the transaccionSuspendida.
	 */
	public Transaction getTransaccionSuspendida() {
		return transaccionSuspendida;
	}

	@Override
	public String toString(){
		// reflectionToString prints every field, including the connection and the suspended
		// transaction.
		return new StringBuilder()
		.append("{")
		.append(this.getClass().getName())
		.append(" >>> [")
		.append(ToStringBuilder.reflectionToString(this))
		.append("]}")
		.toString();
	}
}
