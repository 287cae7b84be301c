/*
 * Parses a verify request into a Peticion and hands its signature and detached content to
 * VerificadorFirmas, then the signers to ValidadorCertificados. The first failure, or the success,
 * becomes a response string built by respuesta.
 */
package standin.afirma;

import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Part of the stand-in for the remote @firma platform: the DSS verify service.
 * <p>
 * Reached as POST {@code /afirmaws/services/DSSAfirmaVerify} (SOAP 1.1 RPC, see {@link SoapRpc}), operation
 * {@code verify}, one string parameter holding an OASIS DSS 1.0 request
 * (xmlns:dss="urn:oasis:names:tc:dss:1.0:core:schema"):
 *
 * <pre>
 * &lt;dss:VerifyRequest&gt;
 *   &lt;dss:OptionalInputs&gt;&lt;dss:ClaimedIdentity&gt;&lt;dss:Name&gt;application id&lt;/dss:Name&gt;&lt;/dss:ClaimedIdentity&gt;&lt;/dss:OptionalInputs&gt;  (optional)
 *   &lt;dss:SignatureObject&gt;&lt;dss:Base64Signature&gt;CMS, or an XML signature, in base64&lt;/dss:Base64Signature&gt;&lt;/dss:SignatureObject&gt;
 *   &lt;dss:InputDocuments&gt;&lt;dss:Document&gt;&lt;dss:Base64Data&gt;detached content&lt;/dss:Base64Data&gt;&lt;/dss:Document&gt;&lt;/dss:InputDocuments&gt;  (optional)
 * &lt;/dss:VerifyRequest&gt;
 * </pre>
 *
 * The return string is {@code <dss:VerifyResponse><dss:Result><dss:ResultMajor/><dss:ResultMinor/>
 * <dss:ResultMessage/></dss:Result></dss:VerifyResponse>}:
 * <ul>
 * <li>valid (every signature matches its content, every signer certificate is in date, chains to the
 * stand-in's trusted CA and is not revoked): {@link #SUCCESS} + {@link #VALIDA};</li>
 * <li>signature not matching its content, or a signer certificate refused: {@link #REQUESTER_ERROR} +
 * {@link #INCORRECTA}, the message says which;</li>
 * <li>malformed request or signature: {@link #REQUESTER_ERROR} + {@link #ERROR_GENERAL}.</li>
 * </ul>
 * Other handling (e.g. dss:ReturnUpdatedSignature) can sit beside this one, reusing {@link Peticion} and
 * {@link #respuesta(String, String, String, String)}.
 */
public final class DssVerify {

	public static final String DSS = "urn:oasis:names:tc:dss:1.0:core:schema";
	public static final String SUCCESS = "urn:oasis:names:tc:dss:1.0:resultmajor:Success";
	public static final String REQUESTER_ERROR = "urn:oasis:names:tc:dss:1.0:resultmajor:RequesterError";
	public static final String VALIDA = "urn:oasis:names:tc:dss:1.0:resultminor:valid:signature:OnAllDocuments";
	public static final String INCORRECTA = "urn:oasis:names:tc:dss:1.0:resultminor:invalid:IncorrectSignature";
	public static final String ERROR_GENERAL = "urn:oasis:names:tc:dss:1.0:resultminor:GeneralError";

	private DssVerify() {
	}

	/** The parts of a dss:VerifyRequest. */
	public static final class Peticion {
		/** The whole request document. */
		public final Document documento;
		/** dss:ClaimedIdentity/dss:Name, or null. */
		public final String aplicacion;
		/** Decoded dss:Base64Signature. */
		public final byte[] firma;
		/** Decoded detached content, or null. */
		public final byte[] datos;

		Peticion(Document documento, String aplicacion, byte[] firma, byte[] datos) {
			this.documento = documento;
			this.aplicacion = aplicacion;
			this.firma = firma;
			this.datos = datos;
		}

		/** Reads a dss:VerifyRequest; IllegalArgumentException when malformed. */
		public static Peticion leer(String xml) {
			Document doc;
			try {
				doc = SoapRpc.parsear(xml);
			} catch (Exception e) {
				throw new IllegalArgumentException("La peticion no es XML: " + e.getMessage(), e);
			}
			Element raiz = doc.getDocumentElement();
			if (!DSS.equals(raiz.getNamespaceURI()) || !raiz.getLocalName().endsWith("Request")) {
				throw new IllegalArgumentException("Se esperaba un dss:VerifyRequest");
			}
			Element so = hijo(raiz, "SignatureObject");
			String firma = so == null ? null : SoapRpc.texto(so, "Base64Signature");
			if (firma == null || firma.length() == 0) {
				throw new IllegalArgumentException("Falta dss:SignatureObject/dss:Base64Signature");
			}
			Element docs = hijo(raiz, "InputDocuments");
			String datos = docs == null ? null : SoapRpc.texto(docs, "Base64Data");
			Element opt = hijo(raiz, "OptionalInputs");
			String app = opt == null ? null : SoapRpc.texto(opt, "Name");
			return new Peticion(doc, app, Base64.decodeBase64(firma), datos == null ? null : Base64.decodeBase64(datos));
		}

		private static Element hijo(Element e, String nombre) {
			org.w3c.dom.NodeList l = e.getElementsByTagNameNS(DSS, nombre);
			return l.getLength() == 0 ? null : (Element) l.item(0);
		}
	}

	/** Answers one verify request (the RPC string parameter) with the dss:VerifyResponse string. */
	public static String responder(String peticion) {
		Peticion p;
		VerificadorFirmas.Resultado r;
		try {
			p = Peticion.leer(peticion == null ? "" : peticion);
			r = VerificadorFirmas.verificar(p.firma, p.datos);
		} catch (IllegalArgumentException e) {
			return respuesta(REQUESTER_ERROR, ERROR_GENERAL, e.getMessage(), null);
		}
		if (!r.correcta) {
			return respuesta(REQUESTER_ERROR, INCORRECTA, r.detalle, null);
		}
		String certificados = ValidadorCertificados.rechazo(r.firmantes, new Date());
		if (certificados != null) {
			return respuesta(REQUESTER_ERROR, INCORRECTA, certificados, null);
		}
		return respuesta(SUCCESS, VALIDA, "Firma " + r.formato + " valida. " + r.detalle, null);
	}

	/** A dss:VerifyResponse; {@code extra} (XML, may be null) goes after dss:Result. */
	public static String respuesta(String major, String minor, String mensaje, String extra) {
		return "<dss:VerifyResponse xmlns:dss=\"" + DSS + "\"><dss:Result><dss:ResultMajor>" + major
				+ "</dss:ResultMajor><dss:ResultMinor>" + minor + "</dss:ResultMinor><dss:ResultMessage xml:lang=\"es\">"
				+ SoapRpc.escapar(mensaje) + "</dss:ResultMessage></dss:Result>" + (extra == null ? "" : extra)
				+ "</dss:VerifyResponse>";
	}
}
