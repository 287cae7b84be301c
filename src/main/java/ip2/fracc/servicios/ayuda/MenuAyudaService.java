/*
 * Contract returning the help menu entries as TOMenuAyuda nodes, each of which may have children.
 */
package ip2.fracc.servicios.ayuda;

import ip2.fracc.dto.ayuda.TOMenuAyuda;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

@Service
public interface MenuAyudaService {
	public ArrayList<TOMenuAyuda> getOpcionesMenu();
}
