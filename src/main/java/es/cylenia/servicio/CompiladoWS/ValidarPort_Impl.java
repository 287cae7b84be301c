/*
 * Recovers a document's bytes from Base64, unzipping the first entry when it is marked zip, and
 * validates its signatures with the configured CA and PKCS#12 settings. validarSec turns the
 * result into an escaped XML report. validarConEstFirmasSec runs validarSec first and then lists
 * each Signature element with its type and signer. Each method opens its own Oracle helper and
 * writes to the validation cache only when getCachearValidacion accepts the decoded bytes.
 */
package es.cylenia.servicio.CompiladoWS;

import es.cylenia.comunes.ElResultadoValidacionGenerica;
import es.cylenia.comunes.TratamientoFirmas;
import es.cylenia.comunes.BBDD.Oracle;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import es.cylenia.servicio.impl.JAXRPC_Proxy_Servlet;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Servicio de validación de firmas: valida el documento recibido (en Base64, comprimido en zip o no)
 * con la configuración del servicio y guarda la respuesta en la caché de validaciones si la
 * constante CACHE.SIGNVAL lo pide.
 */
public class ValidarPort_Impl
{
	/**
	 * @param aplicacion aplicación que llama (solo informativo).
	 * @return informe XML de la validación: &lt;Validacion&gt;&lt;codigo/&gt;&lt;descripcion/&gt;&lt;motivo/&gt;&lt;/Validacion&gt;.
	 */
	public String validarSec(Documento documento, Firmante firmante, String aplicacion) throws SIAException
	{
		byte[] doc = datos(documento);
		Oracle ora = new Oracle();
		ElResultadoValidacionGenerica r = TratamientoFirmas.validarFirmasDoc(doc, JAXRPC_Proxy_Servlet.rutaP12Ini,
				JAXRPC_Proxy_Servlet.rutaCAIni, true, true, firmante.getSistema(), ora.getInterfazFirma());
		// Only codigo is inserted raw; both descriptions go through texto, so a null reason
		// becomes an empty motivo element.
		String informe = "<Validacion><codigo>" + r.getCodigoConstructor() + "</codigo><descripcion>" + texto(r.getDescripcionConstructor())
				+ "</descripcion><motivo>" + texto(r.obtenerDescripcionInvalidez()) + "</motivo></Validacion>";
		// The cache calls get the decoded bytes, not the Base64 text, so a zipped copy and a plain
		// copy of the same document reach them identically.
		if (ora.getCachearValidacion(doc)) ora.actualizarCacheSignVal(doc, informe);
		return informe;
	}

	/**
	 * Como validarSec, y además devuelve (y guarda en la caché) la estructura de firmas: una
	 * &lt;Firma Id tipo firmante/&gt; por cada ds:Signature.
	 */
	public String validarConEstFirmasSec(Documento documento, Firmante firmante, String aplicacion) throws SIAException
	{
		validarSec(documento, firmante, aplicacion);
		byte[] doc = datos(documento);
		StringBuffer sb = new StringBuffer("<EstructuraFirmas>");
		Document d = SIAXMLUtils.byteArrayToDocument(doc, false);
		ArrayList firmas = SIAXMLUtils.getNodesByName(d, "Signature");
		for (int i = 0; i < firmas.size(); i++)
		{
			Element f = (Element) firmas.get(i);
			Element sujeto = SIAXMLUtils.getFirtsElementByLocalName(f, "X509SubjectName");
			Element cert = SIAXMLUtils.getFirtsElementByLocalName(f, "X509Certificate");
			// The signer is the X509SubjectName text when present, otherwise the subject DN parsed
			// from the embedded X509Certificate, otherwise an empty string.
			String firmanteDN = sujeto != null ? sujeto.getTextContent() : cert != null ? dn(cert.getTextContent()) : "";
			sb.append("<Firma Id=\"").append(texto(f.getAttribute("Id"))).append("\" tipo=\"")
					.append(SIAXadesUtils.getSignatureType(f)).append("\" firmante=\"").append(texto(firmanteDN)).append("\"/>");
		}
		String estructura = sb.append("</EstructuraFirmas>").toString();
		Oracle ora = new Oracle();
		if (ora.getCachearValidacion(doc)) ora.actualizarCacheSignValEst(doc, estructura);
		return estructura;
	}

	private static byte[] datos(Documento documento) throws SIAException
	{
		byte[] b = SIAUtils.decodificarBase64(documento.getDatosbase64());
		if (documento.getComprimido() == null || !Comprimido.zip.toString().equals(documento.getComprimido().toString())) return b;
		try
		{
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(b));
			// Positions the stream at the first entry; only that entry's bytes are returned, and
			// any further entries are ignored.
			zis.getNextEntry();
			return SIAUtils.readInputStream(zis, 4096);
		}
		catch (java.io.IOException e)
		{
			throw new SIAException(e, "410", "Documento comprimido no válido");
		}
	}

	private static String dn(String certB64) throws SIAException
	{
		try
		{
			// Decodes the Base64 certificate, parses it as X.509 and returns the subject name in
			// RFC 2253 form; a parse failure becomes SIAException code 502.
			return ((java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(SIAUtils.decodificarBase64(certB64)))).getSubjectX500Principal().getName();
		}
		catch (java.security.cert.CertificateException e)
		{
			throw new SIAException(e, "502");
		}
	}

	private static String texto(String s)
	{
		// The ampersand is replaced first so that the entities added afterwards are not escaped
		// again: the text a<b&c becomes a&lt;b&amp;c.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
