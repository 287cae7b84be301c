/*
 * Checks that two failed loads of a missing file leave fracc-test.properties as the path
 * FraccConfigProperties reports, then reloads whatever path was set before the test.
 */
package ip2.comun.config.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.util.ArrayList;

import org.junit.Test;

/**
 * La carga del fichero de configuración de FRACC por su ruta.
 */
public class FraccConfigPropertiesTest {

	@Test
	public void unFicheroQueNoSeCargaNoDevuelveElAnteriorAlPedirloDeNuevo() throws Exception {
		String anterior = FraccConfigProperties.getRutaNombre();
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-test.properties", new ArrayList<String>());
		try {
			for (int vez = 1; vez <= 2; vez++) {
				try {
					FraccConfigProperties.getFicheroProperties("classpath:config/no-existe.properties", new ArrayList<String>());
					fail("Carga " + vez + " de un fichero que no existe");
				} catch (ExcepcionTecnicaAccesoRecursos e) {
					// no se carga, cada vez
				}
			}
			assertEquals("classpath:config/fracc-test.properties", FraccConfigProperties.getRutaNombre());
		} finally {
			// getRutaNombre can be null when nothing was loaded before the test; then nothing is
			// reloaded.
			if (anterior != null) {
				FraccConfigProperties.getFicheroProperties(anterior, new ArrayList<String>());
			}
		}
	}
}
