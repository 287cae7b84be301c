/*
 * Picks an extension for a plain-text file from markers in its content, defaulting to .txt.
 */
package es.mellelin.gestordocumentos.comun.ficheros.eval;

import org.apache.commons.lang3.StringUtils;

public class TextPlainDetector {


	public static String getExtension(byte[] fichero) {

		String extension = ".txt"; 

		// Decoded with the platform default charset.
		String strFichero = new String(fichero);

		String [] versiones  = { "1.0", "2.0", "3.0" };

        if (StringUtils.contains(strFichero, "#$") && StringUtils.startsWithAny(strFichero, versiones))
        {
            extension = ".tcn";
        }
        // Checked last, so text that matches both rules gets .bde.
        if (StringUtils.contains(strFichero, "03SCT") && StringUtils.startsWith(strFichero, "01ORD"))
        {
            extension = ".bde";
        }
		
		return extension;
	}
	

}
