/*
 * Reads each source whole as ISO-8859-1 text and checks that it is one brace-wrapped RTF group.
 * The result is built in memory: the first document without its last brace, then "\page " and the
 * cuerpo of each later one, then one closing brace. cuerpo drops the opening control words and the
 * first-level groups listed in GRUPOS_CABECERA, and uses finGrupo to skip a whole group together
 * with the groups nested in it. Nothing is written until every source has been read and checked,
 * so a bad source leaves the destination untouched.
 */
package ip2.comun.informes.negocio.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Joins RTF documents into one: the first document keeps its header (font, colour and style
 * tables); of each following one only the body is taken (its header groups are left out), after a
 * page break. The fonts and colours of the following documents are those of the first.
 */
public class GestorRtfs {

	/**
	 * Prefixes tested at each first-level '{' of a later document; "{\\*" matches every group that
	 * starts with \*, whatever follows it.
	 */
	private static final String[] GRUPOS_CABECERA = { "{\\fonttbl", "{\\colortbl", "{\\stylesheet", "{\\info", "{\\*" };

	public static void concatenarRtfs(String[] nombresFicherosOrigen, String nombreFicheroDestino)
			throws ExcepcionTecnicaInformes {
		final Object[] ARGS = { nombresFicherosOrigen, nombreFicheroDestino };
		final String METODO = "concatenarRtfs()";
		DevHelper.comprobarArgumentosNulos(new String[] { "nombresFicherosOrigen", "nombreFicheroDestino" }, ARGS, METODO);
		if ("".equals(nombreFicheroDestino) || nombresFicherosOrigen.length == 0) {
			throw new ExcepcionTecnicaInformes(Constantes.ID_TRAZA_GIN + ".TEC.005", GestorRtfs.class.getName(), METODO, ARGS,
					"Se proporcionó un nombre de fichero de destino vacío o ningún fichero de origen");
		}
		try {
			StringBuilder resultado = new StringBuilder();
			for (int i = 0; i < nombresFicherosOrigen.length; i++) {
				// RTF is 7-bit text: ISO-8859-1 keeps every byte as it is
				String rtf = new String(Files.readAllBytes(new File(nombresFicherosOrigen[i]).toPath()), "ISO-8859-1").trim();
				// Surrounding whitespace is trimmed first, so a trailing newline still passes;
				// only the two ends are checked, not whether the braces balance.
				if (!rtf.startsWith("{\\rtf") || !rtf.endsWith("}")) {
					throw new ExcepcionTecnicaInformes(Constantes.ID_TRAZA_GIN + ".TEC.005", GestorRtfs.class.getName(), METODO, ARGS,
							"El fichero " + nombresFicherosOrigen[i] + " no es un documento RTF");
				}
				// Each source loses its last '}' so that every body stays inside the first
				// document's outer group, which is closed once at the end.
				String sinCierre = rtf.substring(0, rtf.length() - 1);
				if (i == 0) {
					resultado.append(sinCierre);
				} else {
					// Example: "{\rtf1 A}" followed by "{\rtf1 B}" gives "{\rtf1 A\page B}",
					// because cuerpo strips "\rtf1 " from the second and leaves "B".
					resultado.append("\\page ").append(cuerpo(sinCierre));
				}
			}
			resultado.append("}");
			try (OutputStream salida = new FileOutputStream(nombreFicheroDestino)) {
				salida.write(resultado.toString().getBytes("ISO-8859-1"));
			}
		} catch (IOException ioEx) {
			throw new ExcepcionTecnicaInformes("FRACC.REC.TEC.016", GestorRtfs.class.getName(), METODO, ARGS, ioEx,
					"No se pudieron leer los ficheros de origen o escribir el de destino");
		}
	}

	/**
	 * The document (without its closing brace) less its opening "{\rtfN" control words and the
	 * header groups at its first level.
	 */
	private static String cuerpo(String rtf) {
		StringBuilder cuerpo = new StringBuilder();
		// i starts at 1 to step over the opening '{'; each control word is taken as letters,
		// digits or '-', plus one space that ends it.
		int i = 1;
		// control words of the opening ({\rtf1\ansi\deff0 ...) up to the first group or text
		while (i < rtf.length() && rtf.charAt(i) == '\\') {
			int fin = i + 1;
			while (fin < rtf.length() && (Character.isLetterOrDigit(rtf.charAt(fin)) || rtf.charAt(fin) == '-')) {
				fin++;
			}
			if (fin < rtf.length() && rtf.charAt(fin) == ' ') {
				fin++;
			}
			i = fin;
		}
		int nivel = 0;
		while (i < rtf.length()) {
			char c = rtf.charAt(i);
			// Only groups at depth 0 of the kept text are dropped, because nivel counts the braces
			// already copied; a {\fonttbl inside another group is kept.
			if (c == '{' && nivel == 0 && esGrupoCabecera(rtf, i)) {
				i = finGrupo(rtf, i);
			} else {
				// An escaped character such as \{ or \\ is copied as a pair and leaves nivel
				// alone, so escaped braces do not change the depth.
				if (c == '\\' && i + 1 < rtf.length()) {
					cuerpo.append(c);
					c = rtf.charAt(++i);
				} else if (c == '{') {
					nivel++;
				} else if (c == '}') {
					nivel--;
				}
				cuerpo.append(c);
				i++;
			}
		}
		return cuerpo.toString();
	}

	private static boolean esGrupoCabecera(String rtf, int inicio) {
		for (String grupo : GRUPOS_CABECERA) {
			if (rtf.startsWith(grupo, inicio)) {
				return true;
			}
		}
		return false;
	}

	/** Position after the group that opens at inicio (escaped braces and backslashes skipped). */
	private static int finGrupo(String rtf, int inicio) {
		int nivel = 0;
		// Starts on the opening brace, so nivel becomes 1 there and returns to 0 at the matching
		// '}'; for example, "{\fonttbl{\f0 Arial;}}x" from 0 returns the index of 'x'.
		for (int i = inicio; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c == '\\') {
				i++;
			} else if (c == '{') {
				nivel++;
			} else if (c == '}' && --nivel == 0) {
				return i + 1;
			}
		}
		// A group that is never closed takes the rest of the text with it.
		return rtf.length();
	}
}
