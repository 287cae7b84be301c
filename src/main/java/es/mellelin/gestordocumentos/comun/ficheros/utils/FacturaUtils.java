/*
 * Inspects the raw bytes of a Facturae invoice by plain text search, with no XML parsing.
 * esFactura looks for either of two Facturae namespace strings. tieneAdjuntos pulls the
 * attachments listed under RelatedDocuments, keeping PDF ones and turning BMP, JPG or GIF images
 * into PDF through ImgToPDF. tieneExtensiones returns each Extensions block with its namespace
 * prefix removed. Bytes are decoded with the platform default charset.
 */
package es.mellelin.gestordocumentos.comun.ficheros.utils;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.transformar.xml.pdf.handlers.ImgToPDF;
import es.mellelin.gestordocumentos.visualizar.obj.Adjunto;
import es.mellelin.gestordocumentos.visualizar.obj.Extension;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Clase con métodos para el tratamiento de facturas
 */

public class FacturaUtils {

	public static boolean esFactura(byte[] ficheroEntrada) {
		boolean bResultado = false;
		String ficheroStr;
		if (ficheroEntrada != null) {
			// A mere mention of either namespace anywhere in the text counts, even outside the
			// root element.
			ficheroStr = new String(ficheroEntrada);
			bResultado = StringUtils.contains(ficheroStr, "http://www.facturae.es/Facturae/2009/v3.2/Facturae")
					|| StringUtils.contains(ficheroStr, "http://www.facturae.es/Facturae/2014/v3.2.1/Facturae");
		}
		return bResultado;
	}

	/**
	 * Returns null for null input, for no RelatedDocuments block or for no Attachment element.
	 * Otherwise it returns a list, which may be empty if no attachment matches. Only the first
	 * RelatedDocuments block is read.
	 */
	public static List tieneAdjuntos(byte[] ficheroEntrada) throws GestorDocException {
		List adjuntos = null;
		Adjunto adjunto = null;
		String ficheroStr = null;
		String relacionAdjuntosStr = null;
		String datosAdjunto = null;
		String[] adjuntosStr = null;
		String tipoAdjunto,encodingAdjunto,compresionAdjunto,descripcion;

		if (ficheroEntrada != null) {
			ficheroStr = new String(ficheroEntrada);
			relacionAdjuntosStr = StringUtils.substringBetween(ficheroStr, "<RelatedDocuments>", "</RelatedDocuments>");

			if (relacionAdjuntosStr != null) {
				// substringsBetween gives null, not an empty array, when no Attachment pair is
				// found.
				adjuntosStr = StringUtils.substringsBetween(relacionAdjuntosStr, "<Attachment>", "</Attachment>");

				if (adjuntosStr != null) {
					adjuntos = new ArrayList();
					for (String adjuntoStr : adjuntosStr) {
						tipoAdjunto = StringUtils.substringBetween(adjuntoStr, "<AttachmentFormat>",
								"</AttachmentFormat>");
						encodingAdjunto = StringUtils.substringBetween(adjuntoStr, "<AttachmentEncoding>",
								"</AttachmentEncoding>");
						compresionAdjunto = StringUtils.substringBetween(adjuntoStr,
								"<AttachmentCompressionAlgorithm>", "</AttachmentCompressionAlgorithm>");
						descripcion = StringUtils.substringBetween(adjuntoStr,
								"<AttachmentDescription>", "</AttachmentDescription>");
						
						datosAdjunto = StringUtils.substringBetween(adjuntoStr, "<AttachmentData>", "</AttachmentData>");
						// A CDATA wrapper is stripped by keeping the text between its opening
						// marker and the first "]]".
						if (StringUtils.contains(datosAdjunto, "<![CDATA[")) {
							datosAdjunto = StringUtils.substringBetween(datosAdjunto, "<![CDATA[", "]]");
						}
						// A PDF is kept only when it is BASE64-encoded and its compression is
						// absent or "NONE", compared case-insensitively. The stored bytes are
						// those of the Base64 text itself, not decoded.
						if (StringUtils.equalsIgnoreCase(tipoAdjunto, "PDF") && StringUtils.equalsIgnoreCase(encodingAdjunto, "BASE64") 				
								&& (StringUtils.isBlank(compresionAdjunto)
								|| (StringUtils.isNotBlank(compresionAdjunto)
										&& StringUtils.equalsIgnoreCase(compresionAdjunto, "NONE")))) {
							adjunto = new Adjunto(tipoAdjunto,encodingAdjunto,compresionAdjunto,descripcion,
									datosAdjunto.getBytes());
							adjuntos.add(adjunto);
						}
						
						// Images are converted whatever their encoding or compression. The format
						// name goes to ImgToPDF along with the raw text bytes.
						if (StringUtils.equalsIgnoreCase(tipoAdjunto, "BMP") || StringUtils.equalsIgnoreCase(tipoAdjunto, "JPG") || StringUtils.equalsIgnoreCase(tipoAdjunto, "GIF")) {
							adjunto = new Adjunto(tipoAdjunto,encodingAdjunto,compresionAdjunto,descripcion,
									ImgToPDF.convertPDF(tipoAdjunto,datosAdjunto.getBytes()));
							adjuntos.add(adjunto);
						}
						
					}
				}
			}
		}
		return adjuntos;
	}

	public static List<Extension> tieneExtensiones(byte[] ficheroEntrada) throws GestorDocException {

		List<Extension> extensiones = null;
		String ficheroStr = null;
		String[] relacionExtensionesStr = null;
		String tipoExtension = "";
		String nodoPrincipal = null;
		String prefijo = "";

		if (ficheroEntrada != null) {
			ficheroStr = new String(ficheroEntrada);
			// Returns null when there is no Extensions pair, and one Extension per block
			// otherwise.
			relacionExtensionesStr = StringUtils.substringsBetween(ficheroStr, "<Extensions>", "</Extensions>");

			if (relacionExtensionesStr != null) {

				// The first block alone decides the prefix and type for every block. For
				// "<ns:Foo>x</ns:Foo>" the type is "Foo" (between the first ":" and the next ">")
				// and the prefix is "ns".
				nodoPrincipal = relacionExtensionesStr[0];
				if (StringUtils.isNotBlank(nodoPrincipal)) {
					if (StringUtils.contains(nodoPrincipal, ":")) {
						// Si los nodos vienen con prefijo (sin quitarlo)
						tipoExtension = StringUtils.substringBetween(nodoPrincipal, ":", ">");
						prefijo = StringUtils.substringBetween(nodoPrincipal, "<", ":");
					}
				}

				extensiones = new ArrayList<Extension>();
				for (String ExtensionStr : relacionExtensionesStr) {
					if (StringUtils.isNotBlank(prefijo)) {
						// Every "ns:" in the block is removed, so "<ns:Foo>x</ns:Foo>" becomes
						// "<Foo>x</Foo>". Without a prefix the type stays empty.
						ExtensionStr = StringUtils.replace(ExtensionStr, prefijo + ":", "");
					}
					extensiones.add(new Extension(ExtensionStr, tipoExtension));
				}
			}
		}
		return extensiones;
	}

}
