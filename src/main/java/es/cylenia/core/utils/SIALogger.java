/*
 * Routes trace calls that use numeric levels to a single SLF4J logger named "es.cylenia", mapping
 * each level to error, info or debug.
 */
package es.cylenia.core.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trazas de la plataforma de firma. Niveles: 1 error, 2 aviso, 3 depuración.
 */
public final class SIALogger
{
	private static final Logger LOG = LoggerFactory.getLogger("es.cylenia");

	private SIALogger()
	{
	}

	public static void println(int nivel, String texto)
	{
		// Level 1 or below, including 0, goes to error; 2 goes to info; 3 and above go to debug.
		if (nivel <= 1)      LOG.error(texto);
		else if (nivel == 2) LOG.info(texto);
		else                 LOG.debug(texto);
	}

	public static void println(int nivel, Throwable t)
	{
		if (nivel <= 1)      LOG.error(String.valueOf(t), t);
		else if (nivel == 2) LOG.info(String.valueOf(t), t);
		else                 LOG.debug(String.valueOf(t), t);
	}

	/** Traza la entrada en el método que la llama. */
	public static void iniMetodo()
	{
		// Walking the stack is costly, so it only happens when debug output is enabled.
		if (LOG.isDebugEnabled())
		{
			StackTraceElement[] pila = new Throwable().getStackTrace();
			// Index 0 is iniMetodo itself and index 1 is its caller.
			if (pila.length > 1)
			{
				LOG.debug("Inicio: " + pila[1].getClassName() + "." + pila[1].getMethodName());
			}
		}
	}
}
