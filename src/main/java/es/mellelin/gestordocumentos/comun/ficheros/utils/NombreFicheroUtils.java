/*
 * Derives a file name from content, either as a synthetic "fichero" plus extension or the original
 * name stored inside an XSIG signature. getNombreFichero tries three steps in order: an XML prolog
 * check, then ExtensionUtils.getExtension, then AutoDetector's MIME type.
 * getNombreFicheroOriginalXSIG reads a nombreFichero attribute, falling back to the description
 * and then the MIME type. Errors are wrapped in GestorDocException.
 */
package es.mellelin.gestordocumentos.comun.ficheros.utils;

import es.mellelin.gestordocumentos.comun.ficheros.eval.AutoDetector;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NombreFicheroUtils {

	private static final Logger log = LoggerFactory.getLogger(NombreFicheroUtils.class);

	public static String getNombreFichero(byte[] ficheroEntrada) throws GestorDocException {
		String nombreFicheroSalida = "";

		try {

			if (ficheroEntrada == null) {
				throw new Exception("Contenido fichero es nulo");
			}

			// Si es xml, no detecto
			String strFichero = new String(ficheroEntrada);
			// Only the first 11 characters are tested, so "<?xml" must start at index 0 to 6 to
			// count.
			if (StringUtils.contains(StringUtils.left(strFichero, 11), "<?xml")) {
				nombreFicheroSalida = "fichero.xml";
			}

			if (StringUtils.isBlank(nombreFicheroSalida)) {
				String extension = ExtensionUtils.getExtension(ficheroEntrada);
				if (StringUtils.isNotBlank(extension)) {
					// The extension carries its dot, giving names like "fichero.pdf".
					nombreFicheroSalida = "fichero" + extension;
				}
				if (StringUtils.isBlank(nombreFicheroSalida)) {

					log.debug("Imposible saber el nombre del fichero. Iniciando autodetección...");

					// Reached only when Tika's repository gave no extension. A blank answer here
					// stops the method with an error.
					String tipoMime = AutoDetector.getMimeType(ficheroEntrada);
					if (StringUtils.isBlank(tipoMime)) {
						throw new Exception(
								"Fallo en la autodetección del MimeType del fichero. Imposible continuar");
					}
					extension = ExtensionUtils.getExtensionByMimeType(tipoMime);
					// If the repository knows no extension for this type, the name is just
					// "fichero".
					nombreFicheroSalida = "fichero" + extension;
				}
			}

			return nombreFicheroSalida;

		} catch (Exception e) {
			throw new GestorDocException("Error al obtener el nombre del fichero", e);
		}
	}

	public static String getNombreFicheroOriginalXSIG(byte[] fichero) throws GestorDocException {
		String nombreFicheroOriginal = "";

		try {
			if (fichero == null) {
				throw new Exception("Contenido fichero es nulo");
			}
			String strFichero = new String(fichero);
			// Every fallback is gated on this attribute marker, so content without it returns an
			// empty string.
			if (StringUtils.contains(strFichero, "nombreFichero=")) {
				// se coge el elemento nombreFichero del xsig
				String nombreFichero = StringUtils.substringBetween(strFichero, "nombreFichero=\"", "\"");

				if (StringUtils.isNotBlank(nombreFichero)) {
					nombreFicheroOriginal = nombreFichero;
				} else {

					if (StringUtils.contains(strFichero, "<etsi:Description>")) {
						// se coge el nodo description del xsig
						nombreFicheroOriginal = StringUtils.substringBetween(strFichero, "<etsi:Description>",
								"</etsi:Description>");
					} else {
						if (StringUtils.contains(strFichero, "<etsi:MimeType>")) {
							// se coge el nodo mime del xsig para obtener su
							// extension
							String mimeTypeoriginal = StringUtils.substringBetween(strFichero, "<etsi:MimeType>",
									"</etsi:MimeType>");
							// se crea nombre compuesto y extensión
							nombreFicheroOriginal = "documento" + ExtensionUtils.getExtensionByMimeType(mimeTypeoriginal);
						}
					}
				}
			}
			
			return nombreFicheroOriginal;

		} catch (Exception e) {
			throw new GestorDocException("Error al obtener el nombre original del fichero XSIG", e);
		}
	}


}
