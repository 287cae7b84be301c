/*
 * Checks which column references Utilidades finds in a free SQL filter, and that a filter it
 * cannot parse, or a blank one, gives an empty list rather than an error.
 */
package ip2.comun.estructuras.utilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Columnas de un filtro SQL libre o de unos joins (con el parser de SQL de la consulta).
 */
public class UtilidadesTest {

	@Test
	public void columnasDeUnFiltroSQL() {
		// Columns come in order of first appearance, without repeats: T.A appears twice but is
		// listed once. Literals, the quoted 'x''%', function names and ? add nothing, and the
		// outer join mark (+) is accepted.
		assertEquals(Arrays.asList("T.A", "T2.B", "T.C", "T.D", "T.E"), Utilidades.inspeccionarPropiedadesEnFiltroSQL(
				"T.A=T2.B(+) AND (T.C IN (1, 2) OR UPPER(T.D) LIKE 'x''%') AND T.E IS NOT NULL AND T.A BETWEEN 1 AND ?"));
	}

	@Test
	public void filtroQueNoSeEntiendeNoAportaColumnas() {
		assertTrue(Utilidades.inspeccionarPropiedadesEnFiltroSQL("T.A = = 3").isEmpty());
		assertTrue(Utilidades.inspeccionarPropiedadesEnFiltroSQL("  ").isEmpty());
	}
}
