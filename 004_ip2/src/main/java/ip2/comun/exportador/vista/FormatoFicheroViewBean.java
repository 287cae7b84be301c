package ip2.comun.exportador.vista;

import ip2.fracc.servicios.exportacion.FormatoFichero;

import java.util.Arrays;
import java.util.List;

/**
 * Formatos de fichero entre los que elige la pantalla de exportación.
 */
public class FormatoFicheroViewBean {

	public List<FormatoFichero> getFormatos() {
		return Arrays.asList(FormatoFichero.values());
	}
}
