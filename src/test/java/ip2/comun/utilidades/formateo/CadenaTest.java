/*
 * Checks that `Cadena.quitarParamUrl` removes one query parameter whether it is in the middle or
 * first, keeping "?" and the order of the rest.
 */
package ip2.comun.utilidades.formateo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CadenaTest {

	@Test
	public void quitaUnParametroDeLaUrlTambienSiEsElPrimero() {
		assertEquals("/ServletAccion?ACCION=FPSS&TABLA=T", Cadena.quitarParamUrl("/ServletAccion?ACCION=FPSS&ESTADO=0&TABLA=T", "ESTADO"));
		assertEquals("/ServletAccion?ESTADO=0&TABLA=T", Cadena.quitarParamUrl("/ServletAccion?ACCION=FPSS&ESTADO=0&TABLA=T", "ACCION"));
	}
}
