/*
 * Holds only the log path constant, and the class cannot be instantiated.
 */
package es.mellelin.tarea;

import java.io.File;

/**
 * Tarea que completa las firmas de un documento almacenado. FICHERO_LOG es el fichero donde se
 * anota el resultado de cada documento (propiedad de sistema firma.completar.log; por defecto
 * completar.log en el directorio temporal).
 */
public final class CompletarUno
{
	/**
	 * The path is resolved once, when the class loads. A later change to the system property is
	 * not seen.
	 */
	public static final String FICHERO_LOG = System.getProperty("firma.completar.log",
			new File(System.getProperty("java.io.tmpdir"), "completar.log").getPath());

	private CompletarUno()
	{
	}
}
