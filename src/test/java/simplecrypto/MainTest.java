/*
 * Runs Main against the local StandInAfirma server, captures standard output and checks that it
 * printed a validity line and a main message other than null.
 */
package simplecrypto;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import standin.afirma.StandInAfirma;

/**
 * Main verifica su firma detached de ejemplo contra el stand-in de @firma e imprime su resultado.
 */
public class MainTest {

	@Test
	public void verificaEnRemotoEImprimeLaRespuesta() throws Exception {
		System.setProperty("afirma.services.url", "http://localhost:" + StandInAfirma.puerto() + "/afirmaws/services/");
		PrintStream salida = System.out;
		ByteArrayOutputStream capturada = new ByteArrayOutputStream();
		System.setOut(new PrintStream(capturada, true, "UTF-8"));
		try {
			Main.main(new String[0]);
		} finally {
			// Restored in finally, so standard output comes back even if Main throws.
			System.setOut(salida);
		}
		String texto = capturada.toString("UTF-8");
		assertTrue(texto, texto.contains("Es valida: "));
		// (?s) lets .* cross line breaks, and (?!null) rejects a message printed as null.
		assertTrue(texto, texto.matches("(?s).*Mensaje principal: (?!null).+"));
	}
}
