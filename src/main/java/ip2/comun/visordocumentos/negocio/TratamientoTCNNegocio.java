/*
 * Builds an in-memory XML rowset with a single row from the TELCON bytes. It then looks up a
 * stylesheet by the document type found in the text and the version on the first line. The
 * caller's tagCodigos fragment is inserted unchanged, followed by COE, NID, one element per data
 * line and the fragment that GestorCfg.obtenerXMLCombo adds.
 */
package ip2.comun.visordocumentos.negocio;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.DIGAE;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.FilaDocumentos;

import ip2.comun.sgife.utilidades.URIResolverXSL;
import ip2.comun.sgife.utilidades.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns a stored TELCON document back into the edition page of the legacy document screens: the
 * TELCON fields become the elements of a rowset (named by the tags of the IGAE codes), joined to
 * the page data the caller passes, and the edition stylesheet of the document type and version
 * is applied. Without a stylesheet for the type the rowset itself is returned.
 */
public class TratamientoTCNNegocio {

	/**
	 * Index of the first data line; the lines before it are header, so a document needs at least
	 * nine non-empty lines.
	 */
	private static final int LINEAS_CABECERA = 8;

	public TratamientoTCNNegocio() {
	}

	public byte[] generarTCN(byte[] telcon, String tagCodigos) throws Exception {
		// split treats \r and \n each as a separator and drops empty tokens, so blank lines vanish
		// and do not count toward the line indexes.
		String[] lineas = StringUtils.split(new String(telcon, "windows-1252"), "\r\n");
		if (lineas.length <= LINEAS_CABECERA) {
			throw new IllegalArgumentException("El documento no es un TELCON: faltan lineas");
		}
		// Its return value is unused; the call comes before the static GestorCfg lookups below.
		GestorCfg.getInstance();
		Hashtable codigos = GestorCfg.getCodIGAEIRISParsed();
		String version = lineas[0].trim();
		String tipoDoc = "";

		StringBuilder xml = new StringBuilder("<?xml version = '1.0' encoding = 'windows-1252'?>\n<rowset>\n<row num='1'>\n");
		xml.append(tagCodigos);
		// StringUtils.left and substring do not throw on short lines; a short line gives a shorter
		// or empty value.
		xml.append("<coedoc>").append(escapar(StringUtils.left(lineas[1], 7).trim())).append("</coedoc>\n");
		// The NID is read from columns 7 to 20 of the first data line, and the loop below also
		// turns that same line into an element.
		xml.append("<nid>").append(escapar(StringUtils.substring(lineas[LINEAS_CABECERA], 7, 20).trim())).append("</nid>\n");
		for (int i = LINEAS_CABECERA; i < lineas.length; i++) {
			// A trailing "#$" is dropped before the fixed columns are read; for example, a
			// 30-character line ending in "#$" keeps 28 characters, and the value is column 27
			// onward.
			String linea = StringUtils.removeEnd(lineas[i], "#$");
			// A line must reach past the code (columns 20-23) and row (columns 24-26) fields;
			// shorter lines are skipped.
			if (linea.length() < 27) {
				continue;
			}
			String codigo = linea.substring(20, 24);
			String fila = linea.substring(24, 27).trim();
			String valor = linea.substring(27).trim();
			if ("0000".equals(codigo)) {
				// If several lines carry code 0000, the last one sets the type.
				tipoDoc = valor;
			}
			DIGAE digae = (DIGAE) codigos.get(codigo);
			// Unknown codes, or codes with a blank tag name, become "C" plus the code, so code
			// 0123 gives <C0123>.
			String tag = digae != null && StringUtils.isNotBlank(digae.getNomt()) ? digae.getNomt() : "C" + codigo;
			xml.append('<').append(tag);
			if (fila.length() > 0) {
				xml.append(" fila='").append(fila).append('\'');
			}
			xml.append('>').append(escapar(valor)).append("</").append(tag).append(">\n");
		}
		// obtenerXMLCombo receives the rowset built so far, still unclosed, and whatever it
		// returns is appended inside the same row.
		xml.append(GestorCfg.obtenerXMLCombo(xml.toString(), tipoDoc, version));
		xml.append("</row>\n</rowset>\n");
		// Encoded back in windows-1252, matching the declaration written at the top.
		byte[] datos = xml.toString().getBytes("windows-1252");

		FilaDocumentos documento = GestorCfg.getDocumento(tipoDoc);
		String plantilla = documento == null || documento.getVersiones() == null ? null
				: documento.getVersiones().get(version);
		InputStream xsl = plantilla == null ? null
				: getClass().getResourceAsStream(GestorCfg.getPathPlantillasEdicionTcn() + plantilla + ".xsl");
		// There is no stylesheet when the type is not configured, has no entry for this version,
		// or the resource is not found; the rowset is then returned unchanged.
		if (xsl == null) {
			return datos;
		}
		try {
			ByteArrayOutputStream salida = new ByteArrayOutputStream();
			new XMLUtil(new URIResolverXSL(GestorCfg.getPathPlantillasEdicionXsl())).transformaDoc(xsl,
					new ByteArrayInputStream(datos), salida);
			return salida.toByteArray();
		} finally {
			// Closed in finally whether the transformation succeeds or throws.
			xsl.close();
		}
	}

	private static String escapar(String s) {
		// & is replaced first so the ampersands of the entities added next are not escaped again:
		// "A&B<C" becomes "A&amp;B&lt;C". Quotes are left as they are.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
