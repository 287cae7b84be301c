/*
 * Works on signed bytes on the client. It recognises an XML signature or a PKCS#7 in XML through
 * P7XML and extracts the signed content through UtilVisualizar. It also parses XML signatures with
 * DOM to describe each one's certificate and signing time. Every failure surfaces as SIAException:
 * 406 for unsigned input, 999 for any parse or certificate error.
 */
package es.cylenia.cliente.impl;

import es.cylenia.comunes.P7XML;
import es.cylenia.comunes.UtilVisualizar;
import es.cylenia.comunes.VisualizacionInfo;
import es.cylenia.core.exceptions.SIAException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Local part of the document-store client's viewing: the original content of a signed document and
 * an XML description of its signatures, worked out on the client with no call to the service.
 */
public class VisualizarComun {

	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

	/** Names of the DN attributes RFC 2253 leaves as OIDs. */
	private static final Map<String, String> NOMBRES = new HashMap<String, String>();
	static {
		NOMBRES.put("2.5.4.5", "SERIALNUMBER");
		NOMBRES.put("2.5.4.42", "GIVENNAME");
		NOMBRES.put("2.5.4.4", "SURNAME");
	}

	public VisualizarComun() {
	}

	/**
	 * The original content of a signed document (XML signature or PKCS#7 in XML) and its MIME type
	 * when the signature gives it; SIAException when the document holds no signature.
	 */
	public VisualizacionInfo obtenerContenidoXmlSignature(byte[] firmado) throws SIAException {
		// Checked before extraction, so unsigned input fails with 406 instead of reaching the
		// extractor.
		if (!esFirma(firmado)) {
			throw new SIAException("406", "El documento no contiene firmas");
		}
		Hashtable datos = UtilVisualizar.extraerDatosDeXML(firmado);
		VisualizacionInfo info = new VisualizacionInfo();
		// The extractor's table is read under the keys "datos" and "mime"; a missing mime key
		// leaves the MIME null, which Consultar fills from the service's record.
		info.setContenido((byte[]) datos.get("datos"));
		info.setMime((String) datos.get("mime"));
		return info;
	}

	/**
	 * XML describing the XML signatures of a document, as the viewer reads it: one {@code <Firma>} each
	 * in {@code <Informacion>}, with the signer's and the issuer's DN ({@code DN}, {@code EmisorDN}), the
	 * signature's {@code Id}, the certificate's serial number ({@code IdCertificado}), its validity
	 * ({@code ValidoDesde}, {@code ValidoHasta}) and the signing time ({@code FechaFirma}) when it has
	 * one, dates as {@code yyyy-MM-dd'T'HH:mm:ss'Z'}; in UTF-8.
	 */
	public byte[] obtenerXmlFirmas(byte[] firmado) throws SIAException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Required for the getElementsByTagNameNS lookups below to find the signature
			// namespace.
			f.setNamespaceAware(true);
			// Input carrying a DOCTYPE makes parse throw, which ends as code 999.
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(firmado));
			// Finds every Signature in document order, nested ones included; with none, the result
			// is just an empty Informacion element.
			NodeList firmas = doc.getElementsByTagNameNS(DSIG, "Signature");
			SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			// Dates print in UTC whatever the default time zone.
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Informacion>");
			for (int i = 0; i < firmas.getLength(); i++) {
				Element firma = (Element) firmas.item(i);
				sb.append("<Firma");
				// The search covers the whole signature subtree, and only the first certificate
				// found is described.
				NodeList certs = firma.getElementsByTagNameNS(DSIG, "X509Certificate");
				if (certs.getLength() > 0) {
					X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
							new ByteArrayInputStream(Base64.decodeBase64(certs.item(0).getTextContent().trim())));
					atributo(sb, "DN", c.getSubjectX500Principal().getName(X500Principal.RFC2253, NOMBRES));
					atributo(sb, "EmisorDN", c.getIssuerX500Principal().getName(X500Principal.RFC2253, NOMBRES));
					// The serial number is written in lowercase hexadecimal: 255 prints as "ff".
					atributo(sb, "IdCertificado", c.getSerialNumber().toString(16));
					atributo(sb, "ValidoDesde", utc.format(c.getNotBefore()));
					atributo(sb, "ValidoHasta", utc.format(c.getNotAfter()));
				}
				// getAttribute gives "" for a signature with no Id, so the attribute is always
				// written.
				atributo(sb, "Id", firma.getAttribute("Id"));
				// Any namespace is accepted, and only the first SigningTime found is used, copied
				// as text without reformatting.
				NodeList tiempo = firma.getElementsByTagNameNS("*", "SigningTime");
				if (tiempo.getLength() > 0) {
					atributo(sb, "FechaFirma", tiempo.item(0).getTextContent().trim());
				}
				sb.append("/>");
			}
			return sb.append("</Informacion>").toString().getBytes("UTF-8");
		} catch (Exception e) {
			throw new SIAException(e, "999", "No se pueden leer las firmas del documento: " + e.getMessage());
		}
	}

	/** Whether the document is an XML signature or a PKCS#7 in XML. */
	static boolean esFirma(byte[] doc) {
		int tipo = P7XML.tipoDocumento(doc);
		return tipo == P7XML.XML_SIGNATURE || tipo == P7XML.PKCS7_XML;
	}

	private static void atributo(StringBuilder sb, String nombre, String valor) {
		// '&' is escaped first so the entities added for '<' and '"' are not escaped again: "a<b"
		// becomes "a&lt;b", not "a&amp;lt;b".
		sb.append(' ').append(nombre).append("=\"")
				.append(valor.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append('"');
	}
}
