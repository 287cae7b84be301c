/*
 * Feeds the MF-LRU replacement ratio lists of access times at set ages before a fixed instant, and
 * checks its values and how they are ordered.
 */
package ip2.comun.cache.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * La razón de reemplazo MF-LRU con la que la caché elige qué objeto purgar: el de menor valor
 * sale primero.
 */
public class AlgoritmoReemplazoMFLRUTest {

	private final CalculadorAlgoritmos calc = new CalculadorAlgoritmos(new AlgoritmoReemplazoMFLRU());
	private final long ahora = 1000000000000L;

	/**
	 * Turns ages in milliseconds into access dates before ahora, so the results do not depend on
	 * the clock.
	 */
	private double ratio(long... antiguedadesMs) {
		Date[] accesos = new Date[antiguedadesMs.length];
		for (int i = 0; i < accesos.length; i++) {
			accesos[i] = new Date(ahora - antiguedadesMs[i]);
		}
		return calc.ejecutaAlgoritmo(Arrays.asList(accesos), new Date(ahora));
	}

	@Test
	public void masAccesosYMasRecientesDanMayorRatio() {
		// Un acceso hace 200 s: 0.8^1.5 - (1 - 0.8^1.5)
		assertEquals(0.431, ratio(200000L), 0.001);
		// A single access at the current instant gives exactly 1.
		assertEquals(1.0, ratio(0L), 1e-9);
		// An extra access raises the ratio, and a recent access scores higher than an old one.
		assertTrue(ratio(200000L, 100000L) > ratio(200000L));
		assertTrue(ratio(10000L) > ratio(500000L));
	}
}
