/*
 * Signing goes through preparar, which parses or creates the DOM and attaches an unsigned
 * ds:Signature with its references, XAdES SignedProperties and KeyInfo. firmarDocXML then signs it
 * with the PKCS#12 key, while the offline path stops after computing the digests and hands back
 * the canonical SignedInfo. Extension to XAdES-T goes through ampliar, which gets a token from
 * sello, using the external services or a local generator, and appends it under
 * UnsignedSignatureProperties. Apache XML Security is initialised once when the class loads, and
 * the only instance state is the ini path that picks the XAdES namespace.
 */
package es.cylenia.core.comunes;

import es.cylenia.core.cms.pkcs7.sign.SIAP7Sign;
import es.cylenia.core.cms.ts.SIATS;
import es.cylenia.core.cms.ts.SIATSGenerator;
import es.cylenia.core.cms.ts.TSGeneratorInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.signpol.bean.SPInfo;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.transforms.params.XPathContainer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Firma XML (XML-DSig y XAdES-BES/EPES) con una clave PKCS#12, preparación de firmas para
 * completarlas fuera (offline) y ampliación de firmas XAdES a XAdES-T con un sello de tiempo.
 * Se firma todo el documento (o los nodos con los Id dados) sin los nodos Signature, con
 * RSA-SHA256, y la firma se añade al elemento raíz (en paralelo) o dentro del elemento indicado
 * (en serie). Si los datos no son XML se firman envueltos en un ds:Object en Base64.
 */
public class SignXML
{
	/**
	 * XML-DSig namespace, used for every ds: element created by hand.
	 */
	private static final String DS = "http://www.w3.org/2000/09/xmldsig#";

	/**
	 * Digest algorithm URI for every reference and for the signing-certificate digest.
	 */
	private static final String SHA256 = "http://www.w3.org/2001/04/xmlenc#sha256";

	/**
	 * Inclusive canonicalisation without comments, used for SignedInfo and declared in each added
	 * SignatureTimeStamp.
	 */
	private static final String C14N = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

	/**
	 * Path of the ini file; it is read only by version() for the XAdES namespace.
	 */
	private final String rutaCAIni;

	static
	{
		org.apache.xml.security.Init.init();
	}

	public SignXML(String rutaCAIni)
	{
		this.rutaCAIni = rutaCAIni;
	}

	/** Forma XAdES (SIAXadesUtils.getSignatureType) de la última firma; -1 sin firmas o si no es XML. */
	public static int tipodeFirma(byte[] doc)
	{
		try
		{
			// Parse errors and non-XML input both give -1. When there are several signatures, the
			// last one in the returned list decides.
			ArrayList firmas = SIAXMLUtils.getNodesByName(SIAXMLUtils.byteArrayToDocument(doc, false), "Signature");
			return firmas.isEmpty() ? -1 : SIAXadesUtils.getSignatureType((Element) firmas.get(firmas.size() - 1));
		}
		catch (SIAException e)
		{
			return -1;
		}
	}

	/**
	 * Loads the key entry from the PKCS#12 by alias, builds the unsigned signature around its
	 * certificate, signs it and serialises it. The container element is used only for serial
	 * signatures; otherwise the signature goes under the root.
	 */
	public byte[] firmarDocXML(byte[] datos, String[] ids, String element, String rutaP12, String pwdP12, boolean firmaTipoSerie,
			int tipoXades, String versionXades, String tipoSerieXades, boolean esServidor, String papelFirmante, String lugar,
			String acuerdo, String descripcion, String mimeType, String encoding, HashMap serviciosTS, String tsRutaP12,
			String tsPwdP12, String codificacion, String sistema, String nombreClaveFirma, String nombreClaveTS, int interfazFirma,
			SPInfo spInfo, boolean confEPES) throws SIAException
	{
		KeyStore.PrivateKeyEntry clave = SIAP7Sign.claveP12(rutaP12, pwdP12, nombreClaveFirma);
		Firma f = preparar(datos, ids, firmaTipoSerie ? element : null, tipoXades, versionXades, papelFirmante, lugar, acuerdo,
				descripcion, mimeType, encoding, (X509Certificate) clave.getCertificate(), spInfo);
		try
		{
			f.firma.sign(clave.getPrivateKey());
		}
		catch (Exception e)
		{
			// Any failure while computing the signature value is reported as code 213.
			throw new SIAException(e, "213");
		}
		byte[] firmado = SIAXMLUtils.docToBinary(f.doc, codificacion(codificacion));
		// For T the freshly signed document gets one SignatureTimeStamp, while BES or EPES results
		// are returned as signed; forms above T are refused inside ampliar.
		if (tipoXades >= SIAXadesUtils.T)
		{
			firmado = actualizarDocumento(firmado, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, false, sistema, codificacion,
					nombreClaveTS, interfazFirma);
		}
		return firmado;
	}

	/**
	 * Shortcut that takes the XAdES namespace from the ini file and passes no container element,
	 * place or commitment. The signature therefore always lands under the document root, even when
	 * firmaTipoSerie is true.
	 */
	public byte[] firmarDocXML(byte[] datos, String[] ids, String rutaP12, String pwdP12, boolean firmaTipoSerie, int tipoXades,
			boolean esServidor, String papelFirmante, String descripcion, String mimeType, String encoding, HashMap serviciosTS,
			String tsRutaP12, String tsPwdP12, String codificacion, String nombreClaveFirma, String nombreClaveTS,
			int interfazFirma, SPInfo spInfo, boolean confEPES) throws SIAException
	{
		return firmarDocXML(datos, ids, null, rutaP12, pwdP12, firmaTipoSerie, tipoXades, version(), null, esServidor,
				papelFirmante, null, null, descripcion, mimeType, encoding, serviciosTS, tsRutaP12, tsPwdP12, codificacion, null,
				nombreClaveFirma, nombreClaveTS, interfazFirma, spInfo, confEPES);
	}

	/**
	 * Prepara la firma con el certificado del firmante, sin clave: el documento con la firma
	 * completa salvo el SignatureValue (vacío), para firmarla fuera.
	 */
	public byte[] firmarDocXMLOffline(byte[] datos, String[] ids, String element, String rutaP12, String pwdP12,
			boolean firmaTipoSerie, int tipoXades, String versionXades, String tipoSerieXades, boolean esServidor,
			String papelFirmante, String lugar, String acuerdo, String descripcion, String mimeType, String encoding,
			HashMap serviciosTS, String tsRutaP12, String tsPwdP12, String codificacion, byte[] certificadoFirmante,
			String nombreClave, SPInfo spInfo, boolean confEPES) throws SIAException
	{
		// Only the first Id is kept, and only the prepared document is returned from the pair; the
		// SignedInfo bytes are dropped.
		return firmarDocXMLOfflineNOB64(datos, ids == null || ids.length == 0 ? null : ids[0], element, firmaTipoSerie, tipoXades,
				versionXades, tipoSerieXades, papelFirmante, lugar, acuerdo, descripcion, mimeType, encoding, codificacion,
				certificadoFirmante, spInfo, confEPES)[0];
	}

	/**
	 * @return { documento con la firma preparada (SignatureValue vacío), SignedInfo canonicalizado
	 *         que hay que firmar }.
	 */
	public byte[][] firmarDocXMLOfflineNOB64(byte[] datos, String id, String element, boolean firmaTipoSerie, int tipoXades,
			String versionXades, String tipoSerieXades, String papelFirmante, String lugar, String acuerdo, String descripcion,
			String mimeType, String encoding, String codificacion, byte[] certificadoFirmante, SPInfo spInfo, boolean confEPES)
			throws SIAException
	{
		X509Certificate cert;
		try
		{
			// The signer's certificate arrives as encoded bytes, and any parse failure becomes
			// code 502.
			cert = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(certificadoFirmante));
		}
		catch (Exception e)
		{
			throw new SIAException(e, "502");
		}
		Firma f = preparar(datos, id == null ? null : new String[] { id }, firmaTipoSerie ? element : null, tipoXades,
				versionXades, papelFirmante, lugar, acuerdo, descripcion, mimeType, encoding, cert, spInfo);
		try
		{
			// Reference digests must be computed before SignedInfo is canonicalised, because the
			// DigestValue elements are part of the bytes to sign. The SignatureValue stays empty.
			f.firma.getSignedInfo().generateDigestValues();
			// These bytes are what an external signer signs with the algorithm named in
			// SignatureMethod.
			byte[] signedInfo = f.firma.getSignedInfo().getCanonicalizedOctetStream();
			return new byte[][] { SIAXMLUtils.docToBinary(f.doc, codificacion(codificacion)), signedInfo };
		}
		catch (SIAException e)
		{
			// Rethrown so that codes from inner calls are not rewrapped as 213.
			throw e;
		}
		catch (Exception e)
		{
			throw new SIAException(e, "213");
		}
	}

	/**
	 * Amplía las firmas XAdES del documento a la forma pedida. Se hace hasta XAdES-T: se añade un
	 * SignatureTimeStamp (sobre el SignatureValue canonicalizado) a las que no lo tienen, o a
	 * todas si renovar. El sello lo da la primera TSA externa de serviciosTS que responda
	 * (OrdenTSA por orden) o, sin ellas, la clave de sellado del PKCS#12 (tsRutaP12).
	 *
	 * @throws SIAException 410 si se pide una forma superior a XAdES-T.
	 */
	public byte[] actualizarDocumento(byte[] datos, int tipoXades, HashMap serviciosTS, String tsRutaP12, String tsPwdP12,
			boolean renovar, String sistema, String codificacion, String nombreClave, int interfazFirma) throws SIAException
	{
		return ampliar(datos, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, renovar, codificacion, nombreClave, interfazFirma, false);
	}

	/** Como actualizarDocumento, solo para la última firma del documento. */
	public byte[] actualizarDocumentoOrdenTXLSoloUltimo(byte[] datos, int tipoXades, HashMap serviciosTS, String tsRutaP12,
			String tsPwdP12, boolean renovar, String sistema, String codificacion, String nombreClave, int interfazFirma)
			throws SIAException
	{
		return ampliar(datos, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, renovar, codificacion, nombreClave, interfazFirma, true);
	}

	/** Como actualizarDocumento; resellar renueva los sellos existentes. */
	public byte[] actualizarDocumentoOrdenTXL(byte[] datos, int tipoXades, HashMap serviciosTS, String tsRutaP12,
			String tsPwdP12, boolean renovar, String sistema, String codificacion, boolean resellar, String nombreClave,
			int interfazFirma) throws SIAException
	{
		return ampliar(datos, tipoXades, serviciosTS, tsRutaP12, tsPwdP12, renovar || resellar, codificacion, nombreClave,
				interfazFirma, false);
	}

	/** Reduce las firmas XAdES-A a XAdES-XL quitando sus ArchiveTimeStamp. */
	public byte[] reducirDocumento(byte[] datos, String codificacion) throws SIAException
	{
		Document doc = SIAXMLUtils.byteArrayToDocument(datos, false);
		// The nodes come back in a Java list, so detaching them from the DOM during the loop does
		// not shift the indexes.
		ArrayList ats = SIAXMLUtils.getNodesByName(doc, "ArchiveTimeStamp");
		for (int i = 0; i < ats.size(); i++)
		{
			Node n = (Node) ats.get(i);
			n.getParentNode().removeChild(n);
		}
		return SIAXMLUtils.docToBinary(doc, codificacion(codificacion));
	}

	private byte[] ampliar(byte[] datos, int tipoXades, HashMap serviciosTS, String tsRutaP12, String tsPwdP12, boolean renovar,
			String codificacion, String nombreClave, int interfazFirma, boolean soloUltima) throws SIAException
	{
		// Forms above T are refused before the document is parsed, so nothing is left partly
		// extended.
		if (tipoXades > SIAXadesUtils.T)
		{
			throw new SIAException("410", "Ampliación a la forma XAdES " + tipoXades + " no disponible; se amplía hasta XAdES-T (3).");
		}
		Document doc = SIAXMLUtils.byteArrayToDocument(datos, false);
		ArrayList firmas = SIAXMLUtils.getNodesByName(doc, "Signature");
		// With soloUltima the loop starts at the last top-level signature, stepping backwards over
		// trailing countersignatures. Example: for signatures [S0, S1, C], where C sits in a
		// CounterSignature, desde goes from 2 to 1, and only S1 is stamped.
		int desde = soloUltima ? firmas.size() - 1 : 0;
		while (soloUltima && desde > 0 && SIAXMLUtils.getParent((Element) firmas.get(desde), "CounterSignature") != null) desde--;
		for (int i = desde; i < firmas.size(); i++)
		{
			Element sig = (Element) firmas.get(i);
			// Countersignatures are never stamped on their own.
			if (SIAXMLUtils.getParent(sig, "CounterSignature") != null) continue;
			int tipo = SIAXadesUtils.getSignatureType(sig);
			// Non-XAdES signatures are skipped, and so is T or higher unless renovar is set. With
			// renovar, another SignatureTimeStamp is appended and the earlier ones are kept.
			if (tipo < SIAXadesUtils.BES || (tipo >= SIAXadesUtils.T && !renovar)) continue;
			// The time-stamp imprint covers the canonicalised SignatureValue element.
			byte[] aSellar = SIAXadesUtils.searchAndCanoni(sig, "SignatureValue", null, true, true, null);
			byte[] token = sello(aSellar, serviciosTS, tsRutaP12, tsPwdP12, nombreClave, interfazFirma);
			Element qp = qualifyingProperties(sig);
			// New elements reuse the namespace and prefix of the existing QualifyingProperties so
			// they match the signature's XAdES version. A null prefix yields unprefixed names.
			String xades = qp.getNamespaceURI();
			String p = qp.getPrefix() == null ? "" : qp.getPrefix() + ":";
			// UnsignedProperties and UnsignedSignatureProperties are created only when absent, so
			// repeated runs add to the same containers.
			Element up = SIAXMLUtils.getFirtsChildByLocalName(qp, "UnsignedProperties");
			if (up == null) up = (Element) qp.appendChild(doc.createElementNS(xades, p + "UnsignedProperties"));
			Element usp = SIAXMLUtils.getFirtsChildByLocalName(up, "UnsignedSignatureProperties");
			if (usp == null) usp = (Element) up.appendChild(doc.createElementNS(xades, p + "UnsignedSignatureProperties"));
			Element sts = (Element) usp.appendChild(doc.createElementNS(xades, p + "SignatureTimeStamp"));
			// The Id joins the signature's Id and its list index, for example
			// Signature-<uuid>-SignatureTimeStamp-0 for the first signature.
			sts.setAttributeNS(null, "Id", sig.getAttribute("Id") + "-SignatureTimeStamp-" + i);
			Element cm = (Element) sts.appendChild(doc.createElementNS(DS, "ds:CanonicalizationMethod"));
			cm.setAttributeNS(null, "Algorithm", C14N);
			// The token is stored Base64-encoded.
			sts.appendChild(doc.createElementNS(xades, p + "EncapsulatedTimeStamp")).appendChild(
					doc.createTextNode(SIAUtils.codificarBase64String(token)));
		}
		return SIAXMLUtils.docToBinary(doc, codificacion(codificacion));
	}

	/** Sello de tiempo (TimeStampToken) de los datos. */
	private byte[] sello(byte[] datos, HashMap serviciosTS, String tsRutaP12, String tsPwdP12, String nombreClave, int interfazFirma)
			throws SIAException
	{
		// External services are used whenever any is configured; the PKCS#12 path runs only when
		// the map is null or empty.
		if (serviciosTS != null && !serviciosTS.isEmpty())
		{
			SIAException ultimo = null;
			// A TreeMap copy orders the services by their map keys, and the first one whose
			// request succeeds returns the token.
			for (java.util.Iterator it = new TreeMap(serviciosTS).values().iterator(); it.hasNext();)
			{
				OrdenTSA tsa = (OrdenTSA) it.next();
				try
				{
					return SIATS.getTSTokenInTSResponse(SIATSGenerator.sendTSRequestHTTP(SIATSGenerator.getRequest(datos), tsa.getUrl()));
				}
				catch (SIAException e)
				{
					// A SIAException is logged and the next service is tried; any other exception
					// stops the loop at once.
					SIALogger.println(1, "TSA " + tsa.getId() + " no disponible: " + e.getDescription());
					ultimo = e;
				}
			}
			// Reached only after every service has failed, and the last error is thrown.
			throw ultimo;
		}
		// Local backend chosen by interfazFirma. It is closed in finally, even when init or token
		// generation fails.
		TSGeneratorInterface gen = TSGeneratorInterface.getInstancia(interfazFirma);
		try
		{
			gen.init(tsRutaP12, tsPwdP12);
			return gen.getTimeStampToken(nombreClave, datos, true);
		}
		finally
		{
			gen.close();
		}
	}

	/** Documento con la firma montada (referencias, KeyInfo y, si tipoXades > 0, XAdES), sin firmar. */
	private Firma preparar(byte[] datos, String[] ids, String element, int tipoXades, String versionXades, String papelFirmante,
			String lugar, String acuerdo, String descripcion, String mimeType, String encoding, X509Certificate cert, SPInfo spInfo)
			throws SIAException
	{
		try
		{
			// A random UUID keeps the Ids unique when several signatures share one document.
			String sigId = "Signature-" + UUID.randomUUID();
			Document doc;
			Element padre;
			XMLSignature firma;
			// Id of the first data reference; DataObjectFormat points to it through
			// ObjectReference.
			String refDatos = sigId + "-Ref0";
			// Anything that parses as XML is signed as XML, and the input is parsed again below.
			boolean esXML = esXML(datos);
			if (esXML)
			{
				doc = SIAXMLUtils.byteArrayToDocument(datos, false);
				// The container is looked up by Id only for serial signatures. A missing or
				// unknown Id falls back to the root, which gives a parallel signature.
				padre = element == null ? null : SIAXMLUtils.getFirstElementByXpathOrId(doc.getDocumentElement(), "#" + element);
				if (padre == null) padre = doc.getDocumentElement();
				firma = new XMLSignature(doc, "", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", C14N);
				padre.appendChild(firma.getElement());
				if (ids == null || ids.length == 0)
				{
					Transforms t = new Transforms(doc);
					t.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
					XPathContainer xp = new XPathContainer(doc);
					xp.setXPathNamespaceContext("ds", DS);
					// Together with the enveloped transform, this filter removes every
					// ds:Signature in the document, not only this one. Earlier and later parallel
					// signatures therefore do not change this digest.
					xp.setXPath("not(ancestor-or-self::ds:Signature)");
					t.addTransform(Transforms.TRANSFORM_XPATH, xp.getElementPlusReturns());
					firma.addDocument("", t, SHA256, refDatos, null);
				}
				else
				{
					for (int i = 0; i < ids.length; i++)
					{
						Element e = SIAXMLUtils.getFirstElementByXpathOrId(doc.getDocumentElement(), "#" + ids[i]);
						// Each requested Id must exist; a missing one aborts with code 410.
						if (e == null) throw new SIAException("410", "No existe el nodo con Id " + ids[i]);
						// Registers the attribute as a DOM ID so the #Id URI resolves. atributoId
						// chooses Id, then ID, then id.
						e.setIdAttributeNS(null, atributoId(e), true);
						// The first reference reuses refDatos, and the rest get -Ref1, -Ref2 and
						// so on.
						firma.addDocument("#" + ids[i], null, SHA256, i == 0 ? refDatos : sigId + "-Ref" + i, null);
					}
				}
			}
			else
			{
				// For non-XML data, a new document is built whose root is the Signature itself,
				// with the data in Base64 inside a ds:Object, which gives an enveloping signature.
				doc = SIAXMLUtils.crearDocument();
				firma = new XMLSignature(doc, "", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", C14N);
				doc.appendChild(firma.getElement());
				Element obj = doc.createElementNS(DS, "ds:Object");
				obj.setAttributeNS(null, "Id", sigId + "-Object");
				obj.setIdAttributeNS(null, "Id", true);
				obj.setAttributeNS(null, "Encoding", "http://www.w3.org/2000/09/xmldsig#base64");
				if (mimeType != null && mimeType.length() > 0) obj.setAttributeNS(null, "MimeType", mimeType);
				obj.appendChild(doc.createTextNode(SIAUtils.codificarBase64String(datos)));
				firma.getElement().appendChild(obj);
				// The reference covers the ds:Object element, so the digest is taken over the
				// Base64 wrapper, not over the raw bytes.
				firma.addDocument("#" + sigId + "-Object", null, SHA256, refDatos, null);
			}
			// The Signature Id is set before xades runs, because its Target attribute points back
			// to this Id.
			firma.getElement().setAttributeNS(null, "Id", sigId);
			if (tipoXades > 0)
			{
				// For XML input the declared MimeType is always text/xml, whatever mimeType says.
				Element sp = xades(doc, firma, sigId, refDatos, versionXades == null ? version() : versionXades, cert, papelFirmante,
						lugar, acuerdo, descripcion, esXML ? "text/xml" : mimeType, encoding, spInfo);
				// SignedProperties is covered by its own reference, typed as XAdES
				// SignedProperties.
				firma.addDocument("#" + sp.getAttribute("Id"), null, SHA256, null, "http://uri.etsi.org/01903#SignedProperties");
			}
			firma.addKeyInfo(cert);
			return new Firma(doc, firma);
		}
		catch (SIAException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure, including library errors, becomes code 213 with its message.
			throw new SIAException(e, "213", e.getMessage());
		}
	}

	/** QualifyingProperties con las propiedades firmadas; devuelve SignedProperties. */
	private Element xades(Document doc, XMLSignature firma, String sigId, String refDatos, String ns, X509Certificate cert,
			String papelFirmante, String lugar, String acuerdo, String descripcion, String mimeType, String encoding, SPInfo spInfo)
			throws Exception
	{
		// All XAdES content goes into a new ds:Object, which is appended to the Signature only at
		// the end.
		Element obj = doc.createElementNS(DS, "ds:Object");
		Element qp = e(doc, obj, ns, "QualifyingProperties");
		// Explicit xmlns:xades declaration, needed because e() creates every element with the
		// literal prefix xades.
		qp.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xades", ns);
		qp.setAttributeNS(null, "Target", "#" + sigId);
		Element sp = e(doc, qp, ns, "SignedProperties");
		sp.setAttributeNS(null, "Id", sigId + "-SignedProperties");
		sp.setIdAttributeNS(null, "Id", true);
		Element ssp = e(doc, sp, ns, "SignedSignatureProperties");
		// UTC time to whole seconds with a literal Z. It is taken when the signature is prepared,
		// which for offline signing is before the actual signing.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		e(doc, ssp, ns, "SigningTime").appendChild(doc.createTextNode(f.format(new Date())));
		Element c = e(doc, e(doc, ssp, ns, "SigningCertificate"), ns, "Cert");
		Element cd = e(doc, c, ns, "CertDigest");
		Element dm = (Element) cd.appendChild(doc.createElementNS(DS, "ds:DigestMethod"));
		dm.setAttributeNS(null, "Algorithm", SHA256);
		// SigningCertificate holds the SHA-256 of the DER certificate, the issuer in the RFC 2253
		// form returned by getName(), and the serial number in decimal.
		cd.appendChild(doc.createElementNS(DS, "ds:DigestValue")).appendChild(
				doc.createTextNode(SIAUtils.codificarBase64String(SIACryptoUtils.realizarHashSHA256(cert.getEncoded()))));
		Element is = e(doc, c, ns, "IssuerSerial");
		is.appendChild(doc.createElementNS(DS, "ds:X509IssuerName")).appendChild(doc.createTextNode(cert.getIssuerX500Principal().getName()));
		is.appendChild(doc.createElementNS(DS, "ds:X509SerialNumber")).appendChild(doc.createTextNode(cert.getSerialNumber().toString()));
		if (spInfo != null)
		{
			// The policy block is added only when spInfo is given. Its hash and algorithm URI are
			// written exactly as supplied.
			Element spid = e(doc, e(doc, e(doc, ssp, ns, "SignaturePolicyIdentifier"), ns, "SignaturePolicyId"), ns, "SigPolicyId");
			e(doc, spid, ns, "Identifier").appendChild(doc.createTextNode(spInfo.getIdentificador()));
			if (spInfo.getDescription() != null) e(doc, spid, ns, "Description").appendChild(doc.createTextNode(spInfo.getDescription()));
			// SigPolicyHash goes under SignaturePolicyId, beside SigPolicyId rather than inside
			// it.
			Element h = e(doc, (Element) spid.getParentNode(), ns, "SigPolicyHash");
			Element hm = (Element) h.appendChild(doc.createElementNS(DS, "ds:DigestMethod"));
			hm.setAttributeNS(null, "Algorithm", spInfo.getAlgoritmoHash());
			h.appendChild(doc.createElementNS(DS, "ds:DigestValue")).appendChild(doc.createTextNode(spInfo.getHash()));
		}
		// These appends follow the child order fixed by the XAdES schema, so reordering the blocks
		// would produce a schema-invalid structure.
		if (lugar != null && lugar.length() > 0)
		{
			e(doc, e(doc, ssp, ns, "SignatureProductionPlace"), ns, "City").appendChild(doc.createTextNode(lugar));
		}
		if (papelFirmante != null && papelFirmante.length() > 0)
		{
			e(doc, e(doc, e(doc, ssp, ns, "SignerRole"), ns, "ClaimedRoles"), ns, "ClaimedRole").appendChild(doc.createTextNode(papelFirmante));
		}
		Element sdop = e(doc, sp, ns, "SignedDataObjectProperties");
		Element dof = e(doc, sdop, ns, "DataObjectFormat");
		dof.setAttributeNS(null, "ObjectReference", "#" + refDatos);
		if (descripcion != null) e(doc, dof, ns, "Description").appendChild(doc.createTextNode(descripcion));
		// When no MIME type is given, application/octet-stream is written.
		e(doc, dof, ns, "MimeType").appendChild(doc.createTextNode(mimeType == null ? "application/octet-stream" : mimeType));
		if (encoding != null && encoding.length() > 0) e(doc, dof, ns, "Encoding").appendChild(doc.createTextNode(encoding));
		if (acuerdo != null && acuerdo.length() > 0)
		{
			Element cti = e(doc, sdop, ns, "CommitmentTypeIndication");
			e(doc, e(doc, cti, ns, "CommitmentTypeId"), ns, "Identifier").appendChild(doc.createTextNode(acuerdo));
			// The commitment applies to all signed data objects.
			e(doc, cti, ns, "AllSignedDataObjects");
		}
		firma.getElement().appendChild(obj);
		return sp;
	}

	/**
	 * The prefix is always xades, whatever namespace ns holds; the declaration made in xades()
	 * makes that prefix valid.
	 */
	private static Element e(Document doc, Element padre, String ns, String nombre)
	{
		return (Element) padre.appendChild(doc.createElementNS(ns, "xades:" + nombre));
	}

	private static Element qualifyingProperties(Element sig) throws SIAException
	{
		// Only direct ds:Object children are searched, and the first one with QualifyingProperties
		// wins; if none has it, the result is code 410.
		ArrayList objetos = SIAXMLUtils.getNodesChildsByLocalName(sig, "Object");
		for (int i = 0; i < objetos.size(); i++)
		{
			Element qp = SIAXMLUtils.getFirtsChildByLocalName((Element) objetos.get(i), "QualifyingProperties");
			if (qp != null) return qp;
		}
		throw new SIAException("410", "Error al buscar elemento: QualifyingProperties");
	}

	private String version()
	{
		// The namespace comes from key XADES in section XADES of the ini file, with XAdES v1.3.2
		// as the default.
		return SIAUtils.getIniValue(rutaCAIni, "XADES", "XADES", "http://uri.etsi.org/01903/v1.3.2#");
	}

	private static String codificacion(String c)
	{
		// A null or empty encoding means UTF-8.
		return c == null || c.length() == 0 ? "UTF-8" : c;
	}

	private static boolean esXML(byte[] datos)
	{
		try
		{
			SIAXMLUtils.byteArrayToDocument(datos, false);
			return true;
		}
		catch (SIAException e)
		{
			return false;
		}
	}

	private static String atributoId(Element e)
	{
		// Example: an element with only ID gives ID, and one with none of the three gives id.
		return e.hasAttribute("Id") ? "Id" : e.hasAttribute("ID") ? "ID" : "id";
	}

	/** Documento y firma montada. */
	private static final class Firma
	{
		final Document doc;

		final XMLSignature firma;

		Firma(Document doc, XMLSignature firma)
		{
			this.doc = doc;
			this.firma = firma;
		}
	}
}
