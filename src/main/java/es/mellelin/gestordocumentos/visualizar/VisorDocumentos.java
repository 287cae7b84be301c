/*
 * Builds a viewable version of a stored or supplied document, usually a PDF, and returns its
 * bytes, file name, MIME type and signatures. Public entry points take an SGIFE identifier, a byte
 * array with a name, or a file path, and all of them end in the private byte-array method. That
 * method picks conversions by the file name's extension in a fixed order: XSIG unwrapping, then
 * foreign-currency payment text, TELCON, BDE/TSA and XML. The output MIME type is kept in an
 * instance field that the identifier path fills before the shared method reads it.
 */
package es.mellelin.gestordocumentos.visualizar;

import es.mellelin.gestordocumentos.comun.ficheros.eval.XmlDetector;
import es.mellelin.gestordocumentos.comun.ficheros.utils.ExtensionUtils;
import es.mellelin.gestordocumentos.comun.ficheros.utils.FacturaUtils;
import es.mellelin.gestordocumentos.comun.ficheros.utils.MimeTypeUtils;
import es.mellelin.gestordocumentos.comun.ficheros.utils.PdfUtils;
import es.mellelin.gestordocumentos.comun.ficheros.utils.XsigUtils;
import es.mellelin.gestordocumentos.local.FirmadosUtils;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.transformar.Transformer;
import es.mellelin.gestordocumentos.transformar.bde.xml.impl.TransformBde;
import es.mellelin.gestordocumentos.transformar.div.helpers.PagoDivisasHelper;
import es.mellelin.gestordocumentos.transformar.div.impl.TransformDiv;
import es.mellelin.gestordocumentos.transformar.tcn.helpers.TelconHelper;
import es.mellelin.gestordocumentos.transformar.tcn.pdf.impl.TransformTcn;
import es.mellelin.gestordocumentos.transformar.xml.pdf.impl.TransformXml;
import es.mellelin.gestordocumentos.visualizar.obj.Adjunto;
import es.mellelin.gestordocumentos.visualizar.obj.Documento;
import es.mellelin.gestordocumentos.visualizar.obj.Firmas;
import es.cylenia.comunes.VisualizacionInfo;

import ip2.comun.sgife.negocio.IParametrosSGIFE;
import ip2.gdoc.sgife.GDOCSgife;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisorDocumentos {
	/**
	 * Output MIME type. It is shared between the public identifier overload, which sets it from
	 * SGIFE metadata, and the private overload, which keeps that value when the document came by
	 * identifier and otherwise derives it from the name.
	 */
	private String tipoMimeSalida;
	private IParametrosSGIFE paramSGIFE;

	public VisorDocumentos() {

	}

	public VisorDocumentos(IParametrosSGIFE paramSGIFE) {
		this.paramSGIFE = paramSGIFE;
	}

	private static final String TIPO_MIME_TEXT_PLAIN = "text/plain";

	private static final String TIPO_MIME_APPLICATION_PDF = "application/pdf";

	private static final String TIPO_MIME_APPLICATION_XML = "application/xml";

	private static final String EXTENSION_BDE = ".bde";

	private static final String EXTENSION_TSA = ".tsa";

	private static final String EXTENSION_TCN = ".tcn";

	private static final String EXTENSION_PDF = ".pdf";

	private static final String EXTENSION_TXT = ".txt";

	private static final String EXTENSION_XSIG = ".xsig";

	private static final String EXTENSION_XML = ".xml";

	private static final Logger log = LoggerFactory.getLogger(VisorDocumentos.class);

	/**
	 * Loads the document behind an SGIFE identifier and converts it for viewing. Any failure,
	 * including a failed conversion, is wrapped in a GestorDocException; the IllegalStateException
	 * for a blank identifier is thrown before the try block and is not wrapped.
	 */
	public Documento getVistaFichero(String idSGIFE, String nombreFicheroEntrada) throws GestorDocException {
		Documento doc = null;
		Firmas firmas = new Firmas();
		boolean obtenidoPorIdSGIFE = Boolean.FALSE;

		if (StringUtils.isBlank(idSGIFE)) {
			throw new IllegalStateException("El identificador recibido es nulo, no podemos continuar");
		}

		try {
			byte[] documentoEntrada = null;
			GDOCSgife gdocSgife = new GDOCSgife(paramSGIFE);

			// Documents with at least one signature are read through their metadata, which gives
			// name, MIME type and signatures. Otherwise only the raw bytes are fetched, and the
			// caller's file name is used as given.
			if (gdocSgife.obtenerNumFirmas(idSGIFE) > 0) {
				VisualizacionInfo datosSgifeDoc = gdocSgife.obtenerDatosSgifeDoc(idSGIFE);
				if (datosSgifeDoc != null) {
					documentoEntrada = datosSgifeDoc.getContenido();
					// The file name falls back to the title. If both are blank it becomes
					// "documento" plus an extension derived from the MIME type.
					nombreFicheroEntrada = StringUtils.isNotBlank(datosSgifeDoc.getFileName()) ? datosSgifeDoc.getFileName()
							: datosSgifeDoc.getTitulo();

					if (StringUtils.isBlank(nombreFicheroEntrada)) {
						nombreFicheroEntrada = "documento" + ExtensionUtils.getExtensionByMimeType(datosSgifeDoc.getMime());
					}

					if (TelconHelper.esTelconTxt(documentoEntrada)) {
						// getName drops any directory part, so "dir/informe.txt" becomes
						// "informe.txt.tcn", and the TELCON step later picks it up by its .tcn
						// suffix.
						nombreFicheroEntrada = FilenameUtils.getName(nombreFicheroEntrada) + EXTENSION_TCN;
					}

					this.tipoMimeSalida = datosSgifeDoc.getMime();
				}

				firmas = new FirmadosUtils(this.paramSGIFE).getFirmas(idSGIFE);
				// Tells the private overload to keep the MIME type set above and not to read
				// signatures again from the XSIG content.
				obtenidoPorIdSGIFE = Boolean.TRUE;
			} else {
				documentoEntrada = gdocSgife.obtenerDocumento(idSGIFE);
			}

			doc = this.getVistaFichero(documentoEntrada, nombreFicheroEntrada, obtenidoPorIdSGIFE);

			// The private overload returns empty signatures on the identifier path, so the
			// signatures read from SGIFE replace them here and the document is marked as signed.
			if (firmas.contieneFirmas()) {
				doc.setFirmas(firmas);
				doc.setFirmado(Boolean.TRUE);
			}
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener la vista del fichero, no podemos continuar", e);
		}

		return doc;
	}

	public Documento getVistaFichero(byte[] documentoEntrada, String nombreFicheroEntrada) throws GestorDocException {
		return getVistaFichero(documentoEntrada, nombreFicheroEntrada, Boolean.FALSE);
	}

	/**
	 * Each conversion step tests the current output name's suffix and renames it to .pdf on
	 * success, so a later step does not convert the same content again. On a step's failure, a
	 * fallback Documento with a fixed name and type is returned instead of an exception.
	 */
	private Documento getVistaFichero(byte[] ficheroEntrada, String nombreFicheroEntrada, boolean obtenidoPorIdSGIFE)
			throws GestorDocException {
		Documento documentoSalida = null;

		if (ficheroEntrada == null) {
			throw new IllegalStateException("El fichero de entrada es nulo no podemos continuar");
		}
		long start = System.currentTimeMillis();

		Firmas firmas = new Firmas();

		try {

			if (StringUtils.isBlank(nombreFicheroEntrada)) {
				log.debug(
						"No hay nombre de fichero de entrada. No podemos continuar. Se devuelve el fichero de entrada.");
				// A blank name gives no extension to choose a conversion, so the input comes back
				// unchanged with no MIME type and no signatures.
				return new Documento(ficheroEntrada, nombreFicheroEntrada, null, null);
			}

			// Lowercasing lets the lowercase extension constants match in the StringUtils.replace
			// calls below.
			nombreFicheroEntrada = nombreFicheroEntrada.toLowerCase();

			if (!obtenidoPorIdSGIFE) {
				this.tipoMimeSalida = MimeTypeUtils.getTipoMimeByNameFile(nombreFicheroEntrada);
				log.debug("El tipo Mime es: " + this.tipoMimeSalida);

				if (StringUtils.endsWithIgnoreCase(nombreFicheroEntrada, EXTENSION_XML)) {
					String extension = XmlDetector.getExtension(ficheroEntrada);
					if (StringUtils.equalsIgnoreCase(extension, EXTENSION_XSIG)) {
						// replace changes every occurrence, so "factura.xml" becomes
						// "factura.xsig" and is then handled by the XSIG branch.
						nombreFicheroEntrada = StringUtils.replace(nombreFicheroEntrada, EXTENSION_XML, EXTENSION_XSIG);
					}
				}
			}

			String nombreFicheroSalida = nombreFicheroEntrada;

			// The output starts as a copy, so conversions never write into the caller's array.
			// ficheroEntrada stays available for the fallbacks and for the invoice-attachment
			// check.
			byte[] ficheroSalida = ficheroEntrada.clone();

			if (StringUtils.isBlank(this.tipoMimeSalida)) {
				this.tipoMimeSalida = MimeTypeUtils.getTipoMimeByNameFile(nombreFicheroEntrada);
			}

			if (StringUtils.endsWithIgnoreCase(nombreFicheroEntrada, EXTENSION_XSIG)) {
				try {

					// ficheroEntrada is reassigned here, so if this call succeeds and a later step
					// fails, the fallback returns the transformed bytes.
					ficheroEntrada = XsigUtils.getSOAPTransformado(ficheroEntrada);

					if (!obtenidoPorIdSGIFE) {
						VisualizacionInfo info = XsigUtils.getOriginalInfoSGIFE(ficheroEntrada);
						ficheroSalida = info.getContenido();
						nombreFicheroSalida = XsigUtils.getNombreOriginalSGIFE(info).toLowerCase();
						this.tipoMimeSalida = info.getMime();
						firmas = new FirmadosUtils().getFirmas(ficheroEntrada);
					}

					// For example, an original name "contrato" with MIME type application/pdf gets
					// the extension mapped from that type.
					if (StringUtils.isNotBlank(nombreFicheroSalida)
							&& !ExtensionUtils.tieneExtension(nombreFicheroSalida)) {
						nombreFicheroSalida += ExtensionUtils
								.getExtensionByMimeType(this.tipoMimeSalida);
					}

					// A blank or .txt name is retyped from its content. Plain text is renamed to
					// gestorDocFile.tcn or gestorDocFile.txt, which routes it to the TELCON step
					// or to the payment check.
					if (StringUtils.isBlank(nombreFicheroSalida) || StringUtils.endsWith(nombreFicheroSalida, EXTENSION_TXT)) {
						this.tipoMimeSalida = MimeTypeUtils.getTipoMime(ficheroSalida);
						if (StringUtils.equalsIgnoreCase(this.tipoMimeSalida, TIPO_MIME_TEXT_PLAIN)) {
							nombreFicheroSalida = "gestorDocFile";
							if (TelconHelper.esTelconTxt(ficheroSalida)) {
								nombreFicheroSalida += EXTENSION_TCN;
							} else {
								nombreFicheroSalida += EXTENSION_TXT;
							}
						}
					}
				} catch (Exception e) {
					log.warn(
							"Se ha producido un error al procesar el documento XSIG. No podemos continuar. Se devuelve el fichero de entrada. ERROR: "
									+ e.getMessage(),
							e);
					return new Documento(ficheroEntrada, "fichero.xml", TIPO_MIME_APPLICATION_XML, firmas);
				}
			}

			// si es txt comprobar si es PAGDIV
			if (StringUtils.endsWithIgnoreCase(nombreFicheroSalida, EXTENSION_TXT)
					&& PagoDivisasHelper.esPagoDivisasTxt(ficheroSalida)) {
				try {
					Transformer transformDiv = new TransformDiv();
					ficheroSalida = transformDiv.transformar(ficheroSalida);

					Transformer transformTcn = new TransformTcn();
					ficheroSalida = transformTcn.transformar(ficheroSalida);

					nombreFicheroSalida = StringUtils.replace(nombreFicheroSalida, EXTENSION_TXT, EXTENSION_PDF);
					this.tipoMimeSalida = TIPO_MIME_APPLICATION_PDF;
				} catch (Exception e) {
					log.warn(
							"Se ha producido un error al procesar el documento PAG DIV. No podemos continuar. Se devuelve el fichero de entrada. ERROR: "
									+ e.getMessage(),
							e);
					return new Documento(ficheroEntrada, "fichero.txt", TIPO_MIME_TEXT_PLAIN, firmas);
				}
			}

			if (StringUtils.endsWithIgnoreCase(nombreFicheroSalida, EXTENSION_TCN)) {

				try {
					Transformer transformTcn = new TransformTcn();
					ficheroSalida = transformTcn.transformar(ficheroSalida);

					nombreFicheroSalida = StringUtils.replace(nombreFicheroSalida, EXTENSION_TCN, EXTENSION_PDF);
					this.tipoMimeSalida = TIPO_MIME_APPLICATION_PDF;
				} catch (Exception e) {
					log.warn(
							"Se ha producido un error al procesar el documento TELCON. No podemos continuar. Se devuelve el fichero TELCON original. ERROR: "
									+ e.getMessage(),
							e);
					// This fallback returns ficheroSalida, not the input, with a .txt name.
					return new Documento(ficheroSalida, "fichero.txt", TIPO_MIME_TEXT_PLAIN, firmas);
				}
			}

			if (StringUtils.endsWithIgnoreCase(nombreFicheroSalida, EXTENSION_BDE)
					|| StringUtils.endsWithIgnoreCase(nombreFicheroSalida, EXTENSION_TSA)) {
				try {
					// TransformBde produces XML, and TransformXml renders it. Because the name is
					// then made .pdf, the XML step further down is skipped.
					Transformer transformBde = new TransformBde("9000");
					byte[] xmlBde = transformBde.transformar(ficheroSalida);

					Transformer transformXml = new TransformXml();
					ficheroSalida = transformXml.transformar(xmlBde);

					if (StringUtils.endsWithIgnoreCase(nombreFicheroSalida, EXTENSION_BDE)) {
						nombreFicheroSalida = StringUtils.replace(nombreFicheroSalida, EXTENSION_BDE, EXTENSION_PDF);
					}

					if (StringUtils.endsWithIgnoreCase(nombreFicheroSalida, EXTENSION_TSA)) {
						nombreFicheroSalida = StringUtils.replace(nombreFicheroSalida, EXTENSION_TSA, EXTENSION_PDF);
					}

					this.tipoMimeSalida = TIPO_MIME_APPLICATION_PDF;
				} catch (Exception e) {
					log.warn(
							"Se ha producido un error al procesar el documento de trasnferencias. No podemos continuar. Se devuelve el fichero de entrada. ERROR: "
									+ e.getMessage(),
							e);
					return new Documento(ficheroEntrada, "fichero.txt", TIPO_MIME_TEXT_PLAIN, firmas);
				}
			}

			if (StringUtils.endsWithIgnoreCase(nombreFicheroSalida, EXTENSION_XML)) {
				try {
					Transformer transformXml = new TransformXml();
					ficheroSalida = transformXml.transformar(ficheroSalida);

					nombreFicheroSalida = StringUtils.replace(nombreFicheroSalida, EXTENSION_XML, EXTENSION_PDF);
					this.tipoMimeSalida = TIPO_MIME_APPLICATION_PDF;

					// Las facturas con adjuntos se concatenan al PDF generado
					List<Adjunto> adjuntos = FacturaUtils.tieneAdjuntos(ficheroEntrada);

					if (FacturaUtils.esFactura(ficheroEntrada) && adjuntos != null) {
						for (Adjunto adjunto : adjuntos) {
							ficheroSalida = PdfUtils.concatenarPDF(ficheroSalida, adjunto);
						}
					}

				} catch (Exception e) {
					log.warn(
							"Se ha producido un error al procesar el documento xml. No podemos continuar. Se devuelve el fichero de entrada. ERROR: "
									+ e.getMessage(),
							e);
					return new Documento(ficheroEntrada, "fichero.xml", TIPO_MIME_APPLICATION_XML, firmas);
				}
			}

			// Any missing part of the result is turned into the wrapped GestorDocException below.
			if (ficheroSalida == null || !StringUtils.isNotBlank(nombreFicheroSalida)
					|| !StringUtils.isNotBlank(this.tipoMimeSalida)) {
				throw new Exception("No se ha podido obtener el documento a visualizar");
			}

			documentoSalida = new Documento(ficheroSalida, nombreFicheroSalida, this.tipoMimeSalida, firmas);
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener la visualizaci\u00f3n del fichero", e);
		}

		// Integer division truncates, so 1500 ms is logged as 1 second.
		log.info("Tiempo  " + ((System.currentTimeMillis() - start) / 1000) + " segundos");

		return documentoSalida;
	}

	/**
	 * Reads a file from disk and views it, using the whole path as the name for detecting the
	 * type. An IOException is logged and gives null; conversion errors propagate as
	 * GestorDocException.
	 */
	public Documento getVistaFichero(String nombreFicheroEntrada) throws Exception {
		Documento documentoSalida = null;

		try {
			byte[] ficheroEntrada = FileUtils.readFileToByteArray(new File(nombreFicheroEntrada));
			documentoSalida = this.getVistaFichero(ficheroEntrada, nombreFicheroEntrada);
		} catch (IOException e) {
			log.error("Error en la lectura del fichero: " + e.getMessage());
		}

		return documentoSalida;
	}
}
