/*
 * FileFilter that accepts an entry when its name alone, not its path, matches the whole
 * expression. For example, ".*\\.xml" accepts "a.xml" but not "a.xml.bak". Directories pass too if
 * their name matches.
 */
package ip2.comun.archivos.negocio;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Filtro de las entradas de un directorio cuyo nombre cumple una expresión regular. Una expresión
 * no válida lanza PatternSyntaxException al crear el filtro.
 */
public class FiltroFicheros implements FileFilter {

	private final Pattern patron;

	public FiltroFicheros(String expresion) {
		// Compiled once here, then reused for every entry tested.
		this.patron = Pattern.compile(expresion);
	}

	public boolean accept(File fichero) {
		// matches() requires the whole name to fit the pattern; a partial match is not enough.
		return patron.matcher(fichero.getName()).matches();
	}
}
