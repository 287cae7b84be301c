/*
 * Orders TOUsuario objects by their login values, using the login's own natural ordering.
 */
package ip2.comun.controlaccesos.utilidades.comparadores;

import ip2.comun.controlaccesos.accesobd.TOUsuario;

import java.util.Comparator;

public class TOUsuariosLoginComparator implements Comparator<TOUsuario> {

	@Override
	public int compare(TOUsuario u1, TOUsuario u2) {
		// A null user, or a null login on the first user, throws NullPointerException.
		return u1.getLogin().compareTo(u2.getLogin());
	}

	
}
