package ip3.sgife.eni.simpleImpl.upgrade;

import ip3.sgife.eni.core.EniContenido;
import ip3.sgife.eni.core.EniDocumento;
import ip3.sgife.eni.core.EniFirmas;
import ip3.sgife.eni.core.NameSpaces;
import ip3.sgife.eni.core.ParserException;
import ip3.sgife.eni.core.firmas.EniFirma;
import ip3.sgife.eni.core.firmas.FirmaConCertificado;
import ip3.sgife.eni.core.firmas.TipoFirma;
import ip3.sgife.eni.core.upgrade.AbstractENIUpgrader;
import ip3.sgife.eni.core.upgrade.AbstractUpgrader;
import ip3.sgife.eni.core.upgrade.UpgradeResultBean;
import ip3.sgife.utils.ExtractDocumentUtils;

import java.util.Base64;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Upgrades every signature of an ENI document to the requested AdES level and writes the returned
 * signature data back into the same DOM. The document and level are kept in fields so upgrade()
 * can run again after update().
 */
public class SimpleENIUpgrader implements AbstractENIUpgrader {

	Document doc = null;
	String gradoAdES = null;

	@Override
	public UpgradeResultBean upgrade(Document doc, String grado) {
		this.doc = doc;
		gradoAdES = grado;

		return upgrade();
	}

	@Override
	public void update(Document doc, String grado) {
		this.doc = doc;
		gradoAdES = grado;
	}

	/**
	 * Returns null if the document has no signatures or if parsing or an upgrade throws. Otherwise
	 * it returns the result of the last upgrade done, so an earlier failure can be hidden by a
	 * later success.
	 */
	@Override
	public UpgradeResultBean upgrade() {
		AbstractUpgrader upgrader = null;
		UpgradeResultBean upgradeResultBean = null;
		Document document = doc;
		String grado = gradoAdES;

		try {

			Element root = document.getDocumentElement();
			Element eniDocEle = null;

			// La raiz puede o no ser el elemento "documento", asi que comprobamos si la raiz tiene el namespace ENI;
			// en caso contrario se busca el primer elemento "documento"
			if ((root.getNamespaceURI() != null)
					&& (root.getNamespaceURI().equals("http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e"))
					&& (root.getLocalName().equals("documento"))) {

				eniDocEle = root;

			}

			// Falls back to the first ENI "documento" element at any depth when the root is not
			// that element.
			if (eniDocEle == null) {
				eniDocEle = NameSpaces.getfirstElement(root, "http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e", "documento");
			}

			EniDocumento eniDocumento = new EniDocumento();

			eniDocumento.parse(eniDocEle, document);

			EniFirmas eniFirmas = eniDocumento.getFirmas();

			// Sacamos las firmas.
			Vector<EniFirma> firmas = eniFirmas.getFirmas();
			EniFirma eniFirma = null;
			TipoFirma tf = null;
			FirmaConCertificado firmaConCertificado = null;
			int tiporef;
			boolean existenXMLSignatures = false;
			Element element = null;
			Element eleSustituido = null;
			Element eleSustituto = null;
			String b64str = null;

			// Aqui estan los datos de cada contenido, y si existen datos binarios o XML
			EniContenido eniContenido = eniDocumento.getContenido();
			int tipocontenido;

			Iterator iterator = firmas.iterator();

			while (iterator.hasNext()) {

				// Firma del documento.
				eniFirma = (EniFirma) iterator.next();

				tf = eniFirma.getTipoFirma();
				firmaConCertificado = eniFirma.getEniContenidoFirma().getFirmaConCertificado();

				tiporef = firmaConCertificado.getFormatoFirma();
				System.out.println("Completando firma: " + eniFirma.getId());

				tipocontenido = eniDocumento.getContenido().getType();

				// tiporef 0 keeps the Base64 signature inside the signature element. 1 keeps it in
				// the document content. 2 means an XML signature, which is upgraded later together
				// with the whole document.
				switch (tiporef) {
				// Firma en Base64 dentro del elemento de firma
				case FirmaConCertificado.FIRMA_BASE64:

					b64str = firmaConCertificado.getFirmaB64();
					upgradeResultBean = upgradeFirmaBinaria(eniFirma, b64str, grado);

					// Si es correcto el procesado de la firma, se cambia en el documento original la firma
					if (upgradeResultBean.isResultado()) {
						// Sacamos los datos generados
						b64str = upgradeResultBean.getDatos();
						element = firmaConCertificado.getElementoXML();
						eleSustituido = getElement(element, "http://administracionelectronica.gob.es/ENI/XSD/v1.0/firma", "FirmaBase64");
						changeNodesText(element, eleSustituido, b64str);
					}
					break;

				// Firma contenida en el propio contenido del documento
				case FirmaConCertificado.FIRMA_REFERENCIA:

					// Signature types not listed here, such as TF04, leave the document unchanged
					// in this branch.
					switch (tf) {

					// La firma es de tipo XAdES enveloping, TF02
					case TF02:

						// Only content type 0 with CDATA is upgraded here. Type 0 without CDATA
						// and type 2 are deferred to the whole-document upgrade after the loop,
						// and any other content type does nothing.
						switch (tipocontenido) {

						case EniContenido.TIPO_XML:
							// Si el tipo de contenido es XML
							if (eniContenido.getCdata() != null) {
								// Sacamos la informacion del contenido como texto
								b64str = eniDocumento.getContenido().getCdata();
								upgradeResultBean = upgradeFirmaXAdESCDATA(b64str, grado, eniDocumento.getEncoding());

								// Si es correcto el procesado de la firma, se cambian en el documento original
								// los datos que ha cambiado
								if (upgradeResultBean.isResultado()) {
									// Sacamos los datos generados
									byte[] datos = Base64.getMimeDecoder().decode(upgradeResultBean.getDatos());
									b64str = new String(datos, ExtractDocumentUtils.getXMLEncoding(datos));
									element = eniContenido.getElementoXML();
									eleSustituido = getElement(element, "http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/contenido", "DatosXML");
									changeNodesCDATA(element, eleSustituido, b64str);
								}
							} else {
								existenXMLSignatures = true;
							}
							break;

						case EniContenido.TIPO_REFERENCIA:
							existenXMLSignatures = true;
							break;
						}
						break;

					// La firma es de tipo XAdES internally detached, TF03
					case TF03:

						switch (tipocontenido) {

						case EniContenido.TIPO_XML:
							// Si el tipo de contenido es XML
							if (eniContenido.getCdata() != null) {
								// Sacamos la informacion del contenido como texto
								b64str = eniDocumento.getContenido().getCdata();
								upgradeResultBean = upgradeFirmaXAdESCDATA(b64str, grado, eniDocumento.getEncoding());

								// Si es correcto el procesado de la firma, se cambian en el documento original
								// los datos que ha cambiado
								if (upgradeResultBean.isResultado()) {
									// Sacamos los datos generados
									byte[] datos = Base64.getMimeDecoder().decode(upgradeResultBean.getDatos());
									b64str = new String(datos, ExtractDocumentUtils.getXMLEncoding(datos));
									element = eniContenido.getElementoXML();
									eleSustituido = getElement(element, "http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/contenido", "DatosXML");
									changeNodesCDATA(element, eleSustituido, b64str);
								}
							} else {
								existenXMLSignatures = true;
							}
							break;

						case EniContenido.TIPO_REFERENCIA:
							existenXMLSignatures = true;
							break;
						}
						break;

					// La firma es de tipo CAdES XL TF05
					case TF05:
						b64str = eniContenido.getValorBinario();
						upgradeResultBean = upgradeFirmaBinaria(eniFirma, b64str, grado);

						// Si es correcto el procesado de la firma, se cambia en el documento original la firma
						if (upgradeResultBean.isResultado()) {
							// Sacamos los datos generados
							b64str = upgradeResultBean.getDatos();
							element = eniContenido.getElementoXML();
							eleSustituido = getElement(element, "http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/contenido", "ValorBinario");
							changeNodesText(element, eleSustituido, b64str);
						}
						break;

					// La firma es de tipo PAdES TF06
					case TF06:
						b64str = eniContenido.getValorBinario();
						upgradeResultBean = upgradeFirmaBinaria(eniFirma, b64str, grado);

						// Si es correcto el procesado de la firma, se cambia en el documento original la firma
						if (upgradeResultBean.isResultado()) {
							// Sacamos los datos generados
							b64str = upgradeResultBean.getDatos();
							element = eniContenido.getElementoXML();
							eleSustituido = getElement(element, "http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/contenido", "ValorBinario");
							changeNodesText(element, eleSustituido, b64str);
						}
						break;

					}
					break;

				// Firma XML
				case FirmaConCertificado.FIRMA_XML:
					existenXMLSignatures = true;
					break;
				}
			}

			// Si hay firmas XML se actualiza el documento completo
			if (existenXMLSignatures) {
				upgradeResultBean = upgradeFirmaXAdESCDATA(document, grado);
			}

		} catch (ParserException pe) {
			// Error generando el parseo del objeto
			pe.printStackTrace();
			upgradeResultBean = null;
		} catch (Exception e) {

			// Error general
			e.printStackTrace();
			upgradeResultBean = null;
		}

		return upgradeResultBean;
	}

	/**
	 * Always uses the CAdES upgrader, whatever the signature type. The overload that takes the
	 * EniFirma chooses the upgrader by type.
	 */
	public static UpgradeResultBean upgradeFirmaBinaria(String b64Data, String grado) {
		UpgradeResultBean ret = null;
		
		SimpleCAdESUpgrader upgrader = new SimpleCAdESUpgrader();
		ret = upgrader.upgrade(b64Data,grado);

		return ret;
	}
	
	
	/**
	 * Parses the CDATA text into a DOM with the given encoding before sending it. The returned
	 * data is the signed document as Base64XML.
	 */
	public static UpgradeResultBean upgradeFirmaXAdESCDATA(String cData, String grado, String encoding){
		UpgradeResultBean ret = null;
		
		SimpleXAdESUpgrader upgrader = new SimpleXAdESUpgrader();
		Document doc = ExtractDocumentUtils.extractCDATA2DOM(cData, encoding);
		ret = upgrader.upgrade(doc,grado);
		
		return ret;
	}
	
	public static UpgradeResultBean upgradeFirmaXAdESCDATA(Document doc, String grado){
		UpgradeResultBean ret = null;
		
		SimpleXAdESUpgrader upgrader = new SimpleXAdESUpgrader();
		ret = upgrader.upgrade(doc,grado);
		
		return ret;
	}

	/**
	 * Returns the first descendant at any depth with this namespace and local name. Returns null
	 * if ele is null or nothing matches.
	 */
	public static Element getElement(Element ele, String urlNS, String tagName) {
		Element retElement = null;

		if (ele != null) {
			NodeList lista = null;

			lista = ele.getElementsByTagNameNS(urlNS, tagName);

			if ((lista != null) && (lista.getLength() > 0)) {
				retElement = (Element) lista.item(0);
			}

		}

		return retElement;

	}

	/**
	 * The shallow clone keeps the name, namespace and attributes but no children, so the old
	 * content is dropped.
	 */
	public static Element cloneAttrs(Element element) {
		Element eleRet = null;

		eleRet = (Element) element.cloneNode(false);

		Document doc = element.getOwnerDocument();
		eleRet = (Element) doc.adoptNode(eleRet);

		return eleRet;
	}

	/**
	 * Replaces eleSustituido with a copy holding only b64str as text. eleSustituido must be a
	 * direct child of parent, or replaceChild throws. A null eleSustituido throws
	 * NullPointerException in cloneAttrs. Either exception ends up in the catch of upgrade().
	 */
	public static void changeNodesText(Element parent, Element eleSustituido, String b64str) {

		Element eleSustituto = null;
		Text text = null;

		// Cogemos los atributos.
		eleSustituto = cloneAttrs(eleSustituido);
		Document doc = eleSustituido.getOwnerDocument();
		text = doc.createTextNode(b64str);
		eleSustituto.appendChild(text);

		parent = (Element) parent.replaceChild(eleSustituto, eleSustituido);
		
	}

	/**
	 * Same as changeNodesText, but the new content is a CDATA section, so markup in cDataStr is
	 * not escaped.
	 */
	public static void changeNodesCDATA(Element parent, Element eleSustituido, String cDataStr) {

		Element eleSustituto = null;
		CDATASection text = null;

		// Cogemos los atributos.
		eleSustituto = cloneAttrs(eleSustituido);
		Document doc = eleSustituido.getOwnerDocument();
		text = doc.createCDATASection(cDataStr);
		eleSustituto.appendChild(text);

		parent = (Element) parent.replaceChild(eleSustituto, eleSustituido);
		
	}

	public static UpgradeResultBean upgradeFirmaBinaria(EniFirma eniFirma, String b64Str, String grado) {

		// Stays false for any signature type other than TF04, TF05 and TF06, and no upgrader is
		// called.
		UpgradeResultBean ret = new UpgradeResultBean();
		
		ret.setResultado(false);

		switch (eniFirma.getTipoFirma()) {

		// La firma es de tipo CAdES SES TF04
		case TF04:
			SimpleCAdESUpgrader upgrader = new SimpleCAdESUpgrader();
			ret = upgrader.upgrade(b64Str,grado);
			break;

		// La firma es de tipo CAdES XL TF05
		case TF05:
			SimpleCAdESUpgrader upgrader2 = new SimpleCAdESUpgrader();
			ret = upgrader2.upgrade(b64Str,grado);
			break;

		// La firma es de tipo PAdES TF06
		case TF06:
			SimplePAdESUpgrader upgrader3 = new SimplePAdESUpgrader();
			ret = upgrader3.upgrade(b64Str,grado);
			break;

		}
		return ret;
	}

}
