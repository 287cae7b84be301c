package es.cylenia.core.comunes;
import es.cylenia.cms.ocsp.OCSP;
import es.cylenia.cms.ocsp.OCSPException;
import es.cylenia.cms.ocsp.OCSPImplements;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.LocalURLEncoder;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import iaik.x509.X509CRL;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.cert.CRLException;
import java.util.ArrayList;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * Support routines for XML signature verification. They extract revocation values from
 * UnsignedSignatureProperties and build the byte streams that Include elements or node lists stand
 * for.
 */
public final class VerifyXML {

	
	/**
	 * Método privado de apoyo que obtiene las CRLs de un elemento Signature
	 * 
	 * @param eleUSP Elemento UnsignedSignatureProperties
	 * @return Array de objetos X509CRL o null si no encuentra ninguna
	 * @throws SIAException
	 */
	private X509CRL[] getCRLs(Element eleUSP) throws SIAException {
		X509CRL[] crlsReturn = null;
		ArrayList vElemsCRL = null;
		try {
			Element eleRevVal = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "RevocationValues");
			Element eleCRLVal = SIAXMLUtils.getFirtsChildByLocalName(eleRevVal, "CRLValues");
			vElemsCRL = SIAXMLUtils.getNodesByLocalName(eleCRLVal,
					"EncapsulatedCRLValue");
			
			// No EncapsulatedCRLValue list gives null. An empty list gives a zero-length array
			// instead.
			if (vElemsCRL == null) return null;
			
			crlsReturn = new X509CRL[vElemsCRL.size()];
			
			int j = 0;
			int vSize = vElemsCRL.size();
			for(int i=0; i<vSize; i++) {
				Element eleUnaCRL = (Element)vElemsCRL.get(i);
				String crlB64 =
					XMLUtils.getFullTextChildrenFromElement(eleUnaCRL);
				// One CRL per element, in document order. A CRL that does not parse becomes error
				// 564.
				crlsReturn[j] = new X509CRL(SIAUtils.decodificarBase64(crlB64.getBytes()));
				j++;
			}
		}
		catch (CRLException e) {
			throw new SIAException(e, "564");
		}
		catch (SIAException e) {
			throw e;
		}
		finally {
			if(null != vElemsCRL) vElemsCRL.clear();
		}
		
		return crlsReturn;
	}

	
	/**
	 * Método privado de apoyo que obtiene las respuestas OCSP de un elemento Signature
	 * 
	 * @param eleUSP Elemento UnsignedSignatureProperties
	 * @return Array de objetos OCSP o null si no encuentra ninguna
	 * @throws SIAException
	 */
	private OCSP[] getOCSPs(Element eleUSP) throws SIAException {
		OCSP[] ocspsReturn = null;
		ArrayList vElemsOCSP = null;
		try {
			Element eleRevVal = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "RevocationValues");
			Element eleOCSPVal = SIAXMLUtils.getFirtsChildByLocalName(eleRevVal, "OCSPValues");
			vElemsOCSP = SIAXMLUtils.getNodesByLocalName(eleOCSPVal,
					"EncapsulatedOCSPValue");
			
			// No EncapsulatedOCSPValue list gives null. An empty list gives a zero-length array.
			if (vElemsOCSP == null) return null;
			
			ocspsReturn = new OCSP[vElemsOCSP.size()];
			
			int j = 0;
			int vSize = vElemsOCSP.size();
			for(int i=0; i<vSize; i++) {
				Element eleUnOCSP = (Element)vElemsOCSP.get(i);
				String ocspResB64 =
					XMLUtils.getFullTextChildrenFromElement(eleUnOCSP);
				// The OCSP implementation is loaded by class name. Reflection failures are logged
				// and reported as 563, while unparsable responses are reported as 564.
				ocspsReturn[j] = OCSP.getInstance(OCSPImplements.class.getName(),
						SIAUtils.decodificarBase64(ocspResB64.getBytes()));
				j++;
			}
		}
		catch (OCSPException e) {
			throw new SIAException(e, "564");
		}
		catch (ClassNotFoundException e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "563");
		}
		catch (InstantiationException e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "563");
		}
		catch (IllegalAccessException e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "563");
		}
		catch (SIAException e) {
			throw e;
		}
		finally {
			if(null != vElemsOCSP) vElemsOCSP.clear();
		}
		
		return ocspsReturn;
	}

	
	/**
	 * Obtiene los bytes de los elementos Include indicados por el parámetro.
	 * 
	 * @param vDeIncludes
	 *            Array de elementos Include a procesar
	 * @param canMethod
	 *            Algoritmo de canonicalización a aplicar
	 * @return Array de bytes con los resultados de todos los elementos
	 *         procesados
	 * @throws SIAException
	 */
	private static byte[] getBytesIncludes(ArrayList vDeIncludes, String canMethod) throws SIAException {
		byte[] bReturn = null;
		try {
			
			int vSize = vDeIncludes.size();
			for (int i = 0; i < vSize; i++) {

				Element eleUnInc = (Element) vDeIncludes.get(i);

				String uri = (String)SIAXMLUtils.getAttrValue(eleUnInc, "URI");
				byte[] bTemp = null;
				boolean referenciado = false;
				if (eleUnInc.hasAttribute("referencedData")) {
					// Boolean.valueOf gives true only for "true", ignoring case. Any other value,
					// or no attribute, takes the main-document path.
					referenciado = Boolean.valueOf(
							eleUnInc.getAttribute("referencedData"));
				}
				if (referenciado) {
					//Lógica para datos referenciados (atributo referencedData)
					Element elementoReferenciado;
					// An xpointer is resolved starting from the Include element, and a bare Id
					// from the document root. A missing URI attribute makes uri null, and the
					// resulting exception is wrapped as error 410.
					if (uri.startsWith("#xpointer(") && uri.endsWith(")")) {
						elementoReferenciado =
							SIAXMLUtils.getFirstElementByXpathOrId(eleUnInc, uri);
					}
					else {
						elementoReferenciado =
							SIAXMLUtils.getFirstElementByXpathOrId(eleUnInc.getOwnerDocument().getDocumentElement(), uri);
					}

					if (!elementoReferenciado.getAttribute("URI").startsWith("#xpointer")){
						// The target must be a Reference inside SignedInfo inside Signature,
						// because the signature is rebuilt from its grandparent. Its bytes are the
						// Reference's content after its own transforms, not canMethod. If no
						// Reference in SignedInfo is that same element, bTemp stays null.
						XMLSignature signature = new XMLSignature((Element)elementoReferenciado.getParentNode().getParentNode(), "");
						SignedInfo listaRefs = signature.getSignedInfo();
						for (int j = 0; j < listaRefs.getLength(); j++) {
							Reference unRef = listaRefs.item(j);
							if (unRef.getElement().equals(elementoReferenciado)) {
								bTemp = unRef.getContentsAfterTransformation().getBytes();
							}
						}
					} else {
						elementoReferenciado =
							SIAXMLUtils.getFirstElementByXpathOrId(elementoReferenciado, elementoReferenciado.getAttribute("URI"));
						bTemp = SIAXadesUtils.getCanonicalizedC14NElement(elementoReferenciado);
					}
				}
				else {
					//Lógica para elementos referenciados en el documento principal
					if (uri.startsWith("#xpointer(") && uri.endsWith(")")) {
						bTemp = searchAndTransform(eleUnInc, uri, canMethod);
					}
					else {
						bTemp =	searchAndTransform(eleUnInc.getOwnerDocument()
								.getDocumentElement(), uri, canMethod);
					}
				}
				// Results are concatenated in list order, so reordering the list changes the
				// resulting bytes.
				bReturn = SIAXMLUtils.appendBytes(bReturn, bTemp);
			}
		}
		catch (SIAException e) {
			throw e;
		}
		catch (RuntimeException e) {
			// Runtime failures, such as a missing URI or unresolved element, surface as error 410
			// with the Include message.
			throw new SIAException(e, "410",
					"Error al componer estructura 'Include'");
		}
		catch (XMLSignatureException e) {
			throw new SIAException(e, "410",
					"Error al componer estructura 'Include'");
		}
		catch (XMLSecurityException e) {
			throw new SIAException(e, "410",
					"Error al componer estructura 'Include'");
		}
		catch (IOException e) {
			throw new SIAException(e, "410",
					"Error al componer estructura 'Include'");
		}

		return bReturn;
	}
	
	
	/**
	 * Obtiene los bytes de los nodos indicados por el parámetro.
	 * Si falla, lo reintenta con getBytesNoIncludes2.
	 * 
	 * @param vNode
	 *            Array de elementos a procesar
	 * @param canMethod
	 *            Algoritmo de canonicalización a aplicar
	 * @return Array de bytes con los resultados de todos los elementos
	 *         procesados
	 * @throws SIAException
	 */
	private static byte[] getBytesNoIncludes(ArrayList vNode, String canMethod) throws SIAException {
		byte[] bReturn = null;
		try {
			
			int vSize = vNode.size();
			for (int i = 0; i < vSize; i++) {

				Element eleUnInc = (Element) vNode.get(i);
				Element eleUnIncAnterior = eleUnInc;
				if (i == 0) {
					eleUnIncAnterior = (Element) vNode.get(i);
				} else {
					eleUnIncAnterior = (Element) vNode.get(i - 1);
				}

				int contador = 1;

				String uri = (String) SIAXMLUtils.getAttrValue(eleUnInc, "Id");
				String nombreNodoXpointer = "";
				if (uri == null) {
					if ((eleUnIncAnterior.getLocalName()).equals(eleUnInc.getLocalName()) && contador != 0) {
						contador++;
					} else {
						contador = 1;
					}

					// Obtener prefijo
					NamespaceSupport ns = SIAXMLUtils.getNameSpacesNode(SIAXMLUtils.getParent(eleUnInc, "Signature"), new String[] {"CounterSignature", "Object"});

					// Obtener prefijo del nodo
					String prefix = "";
					if (ns.getPrefix(eleUnInc.getNamespaceURI()) != null) {
						prefix = ns.getPrefix(eleUnInc.getNamespaceURI()) + ":";
					}
					System.out.println("PREFIJO2 - " + prefix);

					// Nodes without an Id are addressed by position among siblings, relative to
					// the node itself. The index is 1, or 2 when the preceding list entry has the
					// same local name. For example, a second consecutive ds:SignatureValue gives
					// "../ds:SignatureValue[2]" before encoding.
					String rutaXPath = "../" + prefix + eleUnInc.getLocalName() + "[" + contador + "]";

					try {
						rutaXPath = LocalURLEncoder.encode(rutaXPath, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						SIALogger.println(1, "Problema al realizar el URLEncode de la expresión XPath: " + rutaXPath);
					}

					uri = "#xpointer(" + rutaXPath + ")";

					nombreNodoXpointer = eleUnInc.getLocalName();

				}else {
					nombreNodoXpointer = "";
				}

				byte[] bTemp = null;
				boolean referenciado = false;

				// Reference nodes are matched by local name only, whatever their namespace. Their
				// bytes come from their transforms, and canMethod is ignored.
				referenciado = ("Reference").equals(eleUnInc.getLocalName());

				if (referenciado) {
					// Nodo Reference: se toman sus bytes tras las transformaciones
					Element elementoReferenciado = (Element) eleUnInc;

					if (!elementoReferenciado.getAttribute("URI").startsWith("#xpointer")){
						XMLSignature signature = new XMLSignature((Element)elementoReferenciado.getParentNode().getParentNode(), "");
						SignedInfo listaRefs = signature.getSignedInfo();
						for (int j = 0; j < listaRefs.getLength(); j++) {
							Reference unRef = listaRefs.item(j);
							if (unRef.getElement().equals(elementoReferenciado)) {
								bTemp = unRef.getContentsAfterTransformation().getBytes();
							}
						}
					} else {
						elementoReferenciado =
							SIAXMLUtils.getFirstElementByXpathOrId(elementoReferenciado, elementoReferenciado.getAttribute("URI"));
						bTemp = SIAXadesUtils.getCanonicalizedC14NElement(elementoReferenciado);
					}

				} else {
					if (uri.startsWith("#xpointer(") && uri.endsWith(")")) {
						bTemp = searchAndTransform(eleUnInc, uri, canMethod);
					} else {
						bTemp =	searchAndTransform(eleUnInc.getOwnerDocument().getDocumentElement(), uri, canMethod);
					}
				}

				bReturn = SIAXMLUtils.appendBytes(bReturn, bTemp);

			}
		}
		catch (SIAException e) {
			// Any failure throws away the bytes gathered so far and rebuilds the whole list with
			// getBytesNoIncludes2. That method collects prefixes excluding only CounterSignature,
			// not Object. Failures there propagate as SIAException and are not retried again.
			return getBytesNoIncludes2(vNode, canMethod);
		}
		catch (RuntimeException e) {
			return getBytesNoIncludes2(vNode, canMethod);
		}
		catch (XMLSignatureException e) {
			return getBytesNoIncludes2(vNode, canMethod);
		}
		catch (XMLSecurityException e) {
			return getBytesNoIncludes2(vNode, canMethod);
		}
		catch (IOException e) {
			return getBytesNoIncludes2(vNode, canMethod);
		}

		return bReturn;
	}


	/**
	 * Obtiene los bytes de los nodos indicados por el parámetro.
	 * 
	 * @param vNode
	 *            Array de elementos a procesar
	 * @param canMethod
	 *            Algoritmo de canonicalización a aplicar
	 * @return Array de bytes con los resultados de todos los elementos
	 *         procesados
	 * @throws SIAException
	 */
	private static byte[] getBytesNoIncludes2(ArrayList vNode, String canMethod) throws SIAException {
		byte[] bReturn = null;
		try {
			
			int vSize = vNode.size();
			for (int i = 0; i < vSize; i++) {

				Element eleUnInc = (Element) vNode.get(i);
				Element eleUnIncAnterior = eleUnInc;
				if (i == 0) {
					eleUnIncAnterior = (Element) vNode.get(i);
				} else {
					eleUnIncAnterior = (Element) vNode.get(i - 1);
				}

				int contador = 1;

				String uri = (String) SIAXMLUtils.getAttrValue(eleUnInc, "Id");
				String nombreNodoXpointer = "";
				if (uri == null) {
					if ((eleUnIncAnterior.getLocalName()).equals(eleUnInc.getLocalName()) && contador != 0) {
						contador++;
					} else {
						contador = 1;
					}

					// Obtener prefijo
					NamespaceSupport ns = SIAXMLUtils.getNameSpacesNode(SIAXMLUtils.getParent(eleUnInc, "Signature"),
							new String[] { "CounterSignature"});

					// Obtener prefijo del nodo
					String prefix = "";
					if (ns.getPrefix(eleUnInc.getNamespaceURI()) != null) {
						prefix = ns.getPrefix(eleUnInc.getNamespaceURI()) + ":";
					}
					System.out.println("PREFIJO2 - " + prefix);

					String rutaXPath = "../" + prefix + eleUnInc.getLocalName() + "[" + contador + "]";

					try {
						rutaXPath = LocalURLEncoder.encode(rutaXPath, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						SIALogger.println(1, "Problema al realizar el URLEncode de la expresión XPath: " + rutaXPath);
					}

					uri = "#xpointer(" + rutaXPath + ")";

					nombreNodoXpointer = eleUnInc.getLocalName();

				}else {
					nombreNodoXpointer = "";
				}

				byte[] bTemp = null;
				boolean referenciado = false;

				referenciado = ("Reference").equals(eleUnInc.getLocalName());

				if (referenciado) {
					// Nodo Reference: se toman sus bytes tras las transformaciones
					Element elementoReferenciado = (Element) eleUnInc;

					if (!elementoReferenciado.getAttribute("URI").startsWith("#xpointer")){
						XMLSignature signature = new XMLSignature((Element)elementoReferenciado.getParentNode().getParentNode(), "");
						SignedInfo listaRefs = signature.getSignedInfo();
						for (int j = 0; j < listaRefs.getLength(); j++) {
							Reference unRef = listaRefs.item(j);
							if (unRef.getElement().equals(elementoReferenciado)) {
								bTemp = unRef.getContentsAfterTransformation().getBytes();
							}
						}
					} else {
						elementoReferenciado =
							SIAXMLUtils.getFirstElementByXpathOrId(elementoReferenciado, elementoReferenciado.getAttribute("URI"));
						bTemp = SIAXadesUtils.getCanonicalizedC14NElement(elementoReferenciado);
					}

				} else {
					if (uri.startsWith("#xpointer(") && uri.endsWith(")")) {
						bTemp = searchAndTransform(eleUnInc, uri, canMethod);
					} else {
						bTemp =	searchAndTransform(eleUnInc.getOwnerDocument().getDocumentElement(), uri, canMethod);
					}
				}

				bReturn = SIAXMLUtils.appendBytes(bReturn, bTemp);

			}
		}
		catch (SIAException e) {
			throw e;
		}
		catch (RuntimeException e) {
			throw new SIAException(e, "410", "Error al componer estructura 'Include'");
		}
		catch (XMLSignatureException e) {
			throw new SIAException(e, "410", "Error al componer estructura 'Include'");
		}
		catch (XMLSecurityException e) {
			throw new SIAException(e, "410", "Error al componer estructura 'Include'");
		}
		catch (IOException e) {
			throw new SIAException(e, "410", "Error al componer estructura 'Include'");
		}

		return bReturn;
	}

	/**
	 * Escribe el documento indicado como XML indentado en UTF-8.
	 * 
	 * @param doc
	 *            Documento a escribir
	 * @param out
	 *            OutputStream a escribir
	 */
	private static void printDocument(Document doc, OutputStream out) {
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			
			// Habilita que no se omitan las declaraciones xml
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			
			// Salida en formato xml
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			
			// Habilita que el xml se imprima con identación.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			
			// Habilita y define el ecoding del xml
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			
			// Indica "cuántos espacios por nivel" se van a usar para la
			// identación.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

			transformer.transform(
					new DOMSource(doc), 
					new StreamResult(new OutputStreamWriter(out, "UTF-8")));
		}
		catch (Exception e) {
		}
	}


	/**
	 * Obtiene los bytes del elemento indicado por el parámetro procesándolo con
	 * el algoritmo indicado.
	 * 
	 * @param eleDoc
	 *            Elemento desde el que se busca
	 * @param uriXPointerOrId
	 *            Expresión xpointer o Id del elemento a procesar
	 * @param trans
	 *            Algoritmo de canonicalización, o null para serializar el elemento
	 * @return Array de bytes con el elemento procesado
	 * @throws SIAException
	 */
	private static byte[] searchAndTransform(Element eleDoc, String uriXPointerOrId, String trans) throws SIAException {
		byte[] bReturn = null;
		try {
			Element eleToCan = SIAXMLUtils.getFirstElementByXpathOrId(eleDoc, uriXPointerOrId);
			
			
			//Procesarlo con el algoritmo indicado
			if (null != trans) {//Si existe algún algoritmo de canonicalización
				//Comprobar el algoritmo
				if ("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"
					.equals(trans)) {// Canonicalización 'XML_Canonicalizer C14N'
					bReturn =
						SIAXadesUtils.getCanonicalizedC14NElement(eleToCan);
				}
				else if (
					"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"
						.equals(trans)
						|| "http://www.w3.org/2001/10/xml-exc-c14n#".equals(
							trans)
						|| "http://www.w3.org/2001/10/xml-exc-c14n#WithComments"
							.equals(trans)) {// Canonicalización 'Exclusive_Canonicalizer'
					// (con/sin 'Comments')
					bReturn =
						SIAXadesUtils
							.getCanonicalizedC14NElementOriginal(eleToCan, trans);
				}
				else {
					throw new SIAException("410", "Transformación no reconocida: "
									+ trans);
				}
			}
			else {
				//Sin algoritmo de canonicalización: serialización directa del elemento

				try {
				// With no algorithm the element is serialized as UTF-8 with no XML declaration, no
				// doctype and no comments. On IOException the trace is printed and null is
				// returned.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				OutputFormat format = new OutputFormat(eleToCan.getOwnerDocument());
				format.setPreserveSpace(true);
				format.setEncoding("UTF-8");
				format.setOmitDocumentType(true);
				format.setOmitXMLDeclaration(true);
				format.setPreserveEmptyAttributes(true);
				format.setOmitComments(true);

				XMLSerializer serial = new XMLSerializer(baos, format);
				serial.asDOMSerializer();

				serial.serialize(eleToCan);

				bReturn = baos.toByteArray();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}catch (RuntimeException e) {
			e.printStackTrace();

			// Reintento con el siguiente prefijo de espacio de nombres
			String uriXPointerOrId2 = null;

			// The match is against the percent-encoded path, where ':' appears as %3A, so "ds%3AS"
			// stands for "ds:S". Each pass moves one step along ds, ns1, ns2, ns3, ns4. Every test
			// reads the original argument, so only one step is taken per call. A path already
			// using ns4 matches no rule, which ends the recursion with a 410 error.
			if (uriXPointerOrId.contains("ds%3AS")) {
				uriXPointerOrId2 = uriXPointerOrId.replace("ds%3AS", "ns1%3AS");
			}

			if (uriXPointerOrId.contains("ns1%3AS")) {
				uriXPointerOrId2 = uriXPointerOrId.replace("ns1%3AS", "ns2%3AS");
			}

			if (uriXPointerOrId.contains("ns2%3AS")) {
				uriXPointerOrId2 = uriXPointerOrId.replace("ns2%3AS", "ns3%3AS");
			}

			if (uriXPointerOrId.contains("ns3%3AS")) {
				uriXPointerOrId2 = uriXPointerOrId.replace("ns3%3AS", "ns4%3AS");
			}

			if (uriXPointerOrId2 == null) {
				throw new SIAException(e, "410", "Error al componer estructura 'Include'");
			}

			return searchAndTransform(eleDoc, uriXPointerOrId2, trans);
		}
		
		return bReturn;
	}
	
	
	/**
	 * Procesa el elemento indicado por el parámetro con el algoritmo indicado.
	 * 
	 * @param eleDoc
	 *            Elemento a procesar
	 * @param trans
	 *            Algoritmo de canonicalización
	 * @return Array de bytes con el elemento procesado, o null si no hay algoritmo
	 * @throws SIAException
	 */
	private static byte[] transform(Element eleDoc, String trans) throws SIAException {
		// A null algorithm returns null, not the element's serialization as in searchAndTransform.
		byte[] bReturn = null;
		try {
			Element eleToCan = eleDoc;
			
			//Procesarlo con el algoritmo indicado
			if (null != trans) {//Si existe algún algoritmo de canonicalización
				//Comprobar el algoritmo
				if ("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"
					.equals(trans)) {// Canonicalización 'XML_Canonicalizer C14N'
					bReturn =
						SIAXadesUtils.getCanonicalizedC14NElement(eleToCan);
				}
				else if (
					"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"
						.equals(trans)
						|| "http://www.w3.org/2001/10/xml-exc-c14n#".equals(
							trans)
						|| "http://www.w3.org/2001/10/xml-exc-c14n#WithComments"
							.equals(trans)) {// Canonicalización 'Exclusive_Canonicalizer'
					// (con/sin 'Comments')
					bReturn =
						SIAXadesUtils
							.getCanonicalizedC14NElementOriginal(eleToCan, trans);
				}
				else {
					throw new SIAException("410", "Transformación no reconocida: "
									+ trans);
				}
			}
		}catch (RuntimeException e) {
			// Runtime failures while canonicalizing are reported as 410, with no retry.
			throw new SIAException(e, "410", "Error al componer estructura 'Include'");
		}
		
		return bReturn;
	}
	
	
	/**
	 * Verifica el valor de la firma con la clave pública del certificado.
	 * 
	 * @param signature
	 * @param cert
	 * @param signaturesValuesCorrectos
	 * @return
	 * @throws XMLSecurityException 
	 */
	private boolean verifyOnlySignatureValue(XMLSignature signature, java.security.cert.X509Certificate cert, boolean signaturesValuesCorrectos)
	throws RuntimeException, XMLSecurityException {
		// Delegates to the PublicKey overload, passing the flag through unchanged.
		return verifyOnlySignatureValue(signature, cert.getPublicKey(), signaturesValuesCorrectos);
	}

}
