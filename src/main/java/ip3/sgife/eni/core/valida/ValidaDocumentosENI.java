/*
 * Validates the electronic documents inside a DOM tree: the tree is first checked against schemas,
 * then every documento element in the documento-e namespace is parsed into an EniDocumento and
 * each of its signatures is verified. The content type picks the XML, binary or referenced-content
 * routine, and the signature type TF01 to TF06 then picks how the signed data is rebuilt and which
 * XAdES, CAdES or PAdES verifier is called. validaDocumentos stores the tree in a field that the
 * routines use for Id lookups, and a static DocumentBuilder is created lazily and shared.
 */
package ip3.sgife.eni.core.valida;

import ip3.sgife.eni.core.EniContenido;
import ip3.sgife.eni.core.EniDocumento;
import ip3.sgife.eni.core.EniFirmas;
import ip3.sgife.eni.core.EniFormatsInt;
import ip3.sgife.eni.core.ParserException;
import ip3.sgife.eni.core.firmas.EniFirma;
import ip3.sgife.eni.core.firmas.FirmaConCertificado;
import ip3.sgife.eni.core.veri.AbstractCAdESVerificator;
import ip3.sgife.eni.core.veri.AbstractGeneralVerificator;
import ip3.sgife.eni.core.veri.VerificationException;
import ip3.sgife.utils.Base64Coder;
import ip3.sgife.utils.ExtractDocumentUtils;
import ip3.sgife.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Instances keep state between calls: doc is overwritten by each validaDocumentos call, while the
 * verifier and the format resolver stay fixed from construction.
 */
public class ValidaDocumentosENI {

	
	Logger  logger = Logger.getLogger(ValidaDocumentosENI.class);

	/**
	 * Source tree of the current validaDocumentos call; the private routines resolve Id references
	 * against it with getElementById, and the TF03 paths without CDATA hand it whole to the XAdES
	 * verifier.
	 */
	Document doc = null;
	/**
	 * Held only for getContentBytes and setContentBytes; no validation step in this class reads
	 * it.
	 */
	private byte[] contentBytes = null;
	
	/**
	 * Static, so one builder serves every instance; it is created on first use by getEmptyDocument
	 * or getDocument, with the factory settings of whichever runs first, and reused from then on.
	 */
	static DocumentBuilder builder ;
	
	/**
	 * Supplies the XAdES, CAdES and PAdES verifiers; the constructor logs its class name, so
	 * passing null fails there with a NullPointerException.
	 */
	AbstractGeneralVerificator verificador = null;
	
	/**
	 * Passed unchanged as the last argument to every remote verification call in this class.
	 */
	StringBuffer buffer = null;
	
	/**
	 * Decides whether a content's format name is accepted; a rejected name stops validaDocumentos
	 * with EniValidationException before that signature is verified.
	 */
	EniFormatsInt eniFormatsResolver = null;
	
	public ValidaDocumentosENI(AbstractGeneralVerificator verificator, EniFormatsInt efi) {
		this.verificador = verificator;
		this.eniFormatsResolver = efi;
		logger.debug("Creado con Verificador "+verificator.getClass().getCanonicalName());
		}
	
	/**
	 * Returns true only if every verified signature of every documento element passes, because ret
	 * is combined with &= across signatures and documents. Example: if the first signature returns
	 * false and a later one true, ret becomes false and stays false. Schema errors, a document
	 * with no firma element, an unsupported format name and parse errors are thrown as
	 * EniValidationException instead of being returned as false.
	 */
	@SuppressWarnings("unchecked")
	public boolean validaDocumentos(Document doc, boolean validaRemoto) throws EniValidationException, VerificationException{
		
		this.doc = doc;
		Utils.getIds(doc.getDocumentElement());
		
		boolean ret = true;
		
		logger.info("INICIAMOS VALIDACION ");
		//------------------------------------------------------------------
		// Validamos schemas
		//------------------------------------------------------------------
		new ValidaSchemas();
		logger.info("Validando Schemas...... ");
		String resultadoVAL = null;
		try {
			// A SAXException here ends validation at once; it is rewrapped as
			// EniValidationException with the same message, and no documento element is examined.
			ValidaSchemas.validaDocLocalLSResource(doc);
			logger.info("OK. Validado correcto");
			resultadoVAL = "Validacion correcta.";
		} catch (SAXException e) {
			EniValidationException eniValidationException = new EniValidationException(e.getMessage());
			logger.info("KO. Error en la validación. "+e.getMessage());
			throw eniValidationException;
			
		}
				
		
		String nodoBuscado = "documento"; 
		
		logger.info("Validamos Documento ENI .......");
	
		
		
		// Only elements named documento in this exact namespace are checked; the search covers
		// every descendant of the tree, so nested documento elements are found as well.
		NodeList listadocs = doc.getElementsByTagNameNS("http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e",nodoBuscado);
		NodeList firmaList = null;
		String idDoc = null;
		if ( listadocs != null) {
			Element elementDoc = null;
			EniDocumento eniDocumento = null;
			EniContenido contenido = null;
			EniFirmas firmas = null;
			logger.info("Existen "+listadocs.getLength()+" Documentos ENI.");
			for ( int i = 0; i < listadocs.getLength() ;i++) {
				
				
				
				firmaList = null;
				elementDoc = (Element)listadocs.item(i);
				idDoc = elementDoc.getAttribute("Id");
				logger.info("Documento ENI:"+i+"  Id:"+idDoc);
				
				// Looks for firma elements anywhere below this documento element in the firma
				// namespace; finding none is an exception, not a false result.
				firmaList = elementDoc.getElementsByTagNameNS("http://administracionelectronica.gob.es/ENI/XSD/v1.0/firma","firma");
				if ( firmaList == null || firmaList.getLength() <=0) {
					if ( idDoc == null) {
						logger.error("Documento sin nombre no contiene al menos una firma");
						throw new EniValidationException("Documento sin nombre no contiene al menos una firma");
					} else {
						logger.error("El documento "+idDoc+" no contiene al menos una firma.");
						throw new EniValidationException("El documento "+idDoc+" no contiene al menos una firma.");
					}
				}
				
				eniDocumento = new EniDocumento();
				// The input encoding of the whole source tree is recorded so the CDATA paths in
				// the XML routine can decode embedded XML with it.
				eniDocumento.setEncoding(this.doc.getInputEncoding());
				
				//------------------------------------------------------
				// Parseamos el documento
				//------------------------------------------------------
				try {
				logger.info("Iniciamos el parseo......");
				// Parsing fills the content and signature objects read below; a ParserException
				// raised inside this try is caught after the loop and rethrown with the document
				// Id.
				eniDocumento.parse(elementDoc,doc);
				
				
				contenido = eniDocumento.getContenido();
				firmas = eniDocumento.getFirmas();
				
				// Every signature is checked against the same content object: the format test and
				// the type switch read contenido, and only the signature passed to the routine
				// changes.
				Vector<EniFirma> vFirmas = firmas.getFirmas();
				
				logger.info("Contiene Firmas "+vFirmas.size() + "ENI");
				String ref = null;
				int z= 0;
				for ( EniFirma eniFirma: vFirmas) {
					logger.info("Firma: "+(z++));
					// Validamos el nombre del formato
					if ( eniFormatsResolver.isSupported(contenido.getNombreFormato())) {
						
					} else {
						throw new EniValidationException("El nombre de formato "+contenido.getNombreFormato()+" no está soportado por el ENI");
					}
					
					// Content types other than the three listed cases leave ret unchanged for this
					// signature.
					switch(contenido.getType()){
					
						case EniContenido.TIPO_XML:
							// The &= keeps an earlier failure: true & false gives false, and a
							// later true cannot restore it.
							ret &= validaXMLContent(eniDocumento, eniFirma, elementDoc, validaRemoto);
							break;
						case EniContenido.TIPO_BINARIO:
							ret &= validaBinaryContent(eniDocumento, eniFirma, elementDoc, validaRemoto);
							break;	
						case EniContenido.TIPO_REFERENCIA:
							ret &= validaReferenceContent(eniDocumento, eniFirma, elementDoc, validaRemoto);
							break;
					}
					
					
				}
				
				} catch ( ParserException e) {
					// ret is set before the throw, but the exception means the caller never
					// receives it.
					ret = false;
					logger.error("Error en el parseo ENI. "+e.getMessage());
					throw new EniValidationException(idDoc, e);
					
				}
				// ret is cumulative, so this log reflects every document checked so far, not only
				// the current one.
				if (ret ) {
					logger.info("OK. Validacion ENI correcta");
				} else {
					logger.info("KO. Error en la validación");				
				}
				
			}
		} else {
			// Error, no existe ningun <documento>
			logger.info("NO EXISTE NIGUN DOCUMENTO ENI A COMPROBAR!!!!! ");
		}
		
		// With no matching documento elements the loop never runs and true is returned.
		return ret;
		
	}
	
	
	/**
	 * Verifies a signature over Base64 binary content, picking the verifier from the signature
	 * type. The result starts false, so TF01, the default case and every branch that finds a value
	 * missing return false. When validaRemoto is set, the remote answer replaces the local one for
	 * XAdES and PAdES, while for CAdES both must pass through &=.
	 */
	private boolean validaBinaryContent(EniDocumento eniDocumento, EniFirma eniFirma, Element eniDocNode,
			boolean validaRemoto) throws VerificationException{
		
		logger.info("Validando contenido binario");
		boolean ret = false;
		EniContenido contenido = eniDocumento.getContenido();
		
		String nombreFormato = contenido.getNombreFormato();
		Document doc = null;
		String auxStr = null;
		
		// Para almcenar el array de bytes devuelto por un Base64Decoding
		byte b[] = null;
		
		// Variable para almacenar el contenido en Base64
		String contenido64 = null;
		
		// Variable para almacenar la firma en Base64
		String firma64 = null;
		
		// Referencia al nodo contenido del documento ENI
		NodeList contentList = eniDocNode.getElementsByTagNameNS("http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/contenido","contenido");
		Element contentNode = (Element) contentList.item(0);
		
		logger.info("Tipo Firma: "+eniFirma.getTipoFirma());
		
		switch(eniFirma.getTipoFirma()) {
		
			case TF01:
				
				logger.info("Actualmente no se valida este tipo de firmas.");
				break;
			
			case TF02:
				logger.info("Firma TF02 XAdES Internally Detached");
				// Vemos si lleva signature
				if ( eniFirma.getEniContenidoFirma().getFirmaConCertificado().getSignature() != null ) {
					// importNode with deep set to true copies the documento element with its
					// content and signature, leaving the source tree unchanged so later signatures
					// and documents can still be resolved against it.
					doc = getEmptyDocument();
					
					// Copia del documento ENI, con su contenido y su firma
					//-----------------------
					doc.appendChild(doc.importNode(eniDocNode, true));

					// The remote check below serialises the same copy as UTF-8, and its answer
					// overwrites this local result.
					ret = verificador.getXAdESVerificator().localVerifyDOMSignature(doc);
					if ( validaRemoto) {
						byte data[] = ExtractDocumentUtils.DOM2byteArray(doc, "UTF-8");
						ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
					}
					
				} else if ( eniFirma.getEniContenidoFirma().getFirmaConCertificado().getReferencia() != null ) {
					// Se supone un Id
					// Debe apuntar al <contenido Id> o al Id del nodo Signature
					auxStr = eniFirma.getEniContenidoFirma().getFirmaConCertificado().getReferencia();
					// The reference is looked up by Id in the whole source tree, not only inside
					// this documento element.
					Element auxNode = this.doc.getElementById(auxStr);
					// Three cases follow: the reference equals the content Id; it names no
					// element, where nothing is verified and ret stays false; or it names some
					// other element, where the whole documento element is copied and verified as
					// in the Signature case.
					if ( auxNode == null || auxStr.equals(contenido.getId())) {
						// Comprobamos si apunta al contenido
						if ( auxStr.equals(contenido.getId())) {
							// Tomamos el contenido y lo parseamos
							
							auxStr = contenido.getValorBinario();
							// The Base64 content is decoded and parsed as an XML document that
							// must carry the signature itself; getDocument can return null once
							// the shared builder exists and the bytes do not parse.
							b = Base64Coder.decode(auxStr);
							// Cargamos la informacion binraria en un Document.
							doc = getDocument(b);
							ret = verificador.getXAdESVerificator().localVerifyDOMSignature(doc);
							if ( validaRemoto) {
								byte data[] = ExtractDocumentUtils.DOM2byteArray(doc, "UTF-8");
								ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
							}
						} else {
							// Error, la referencia apunta a algo que no se ha encontrado
						}
					} else {
					
						doc = getEmptyDocument();
						
						// Copia del documento ENI, con su contenido y la firma referenciada
						//-----------------------
						doc.appendChild(doc.importNode(eniDocNode, true));
						
						ret = verificador.getXAdESVerificator().localVerifyDOMSignature(doc);
						if ( validaRemoto) {
							byte data[] = ExtractDocumentUtils.DOM2byteArray(doc, "UTF-8");
							ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
						}
					}
					
				} else {
					// Error
				}
				break;
				
			case TF03:
				
				// Todo el documento es XML. 
				// Deberá contener un nodo Signature como "enveloped"
				logger.info("Firma TF03 XAdES Enveloped");
				// TF03 proceeds only when the signature reference equals the content Id; a null or
				// different reference leaves ret false.
				auxStr = eniFirma.getEniContenidoFirma().getFirmaConCertificado().getReferencia();
				if ( auxStr != null && auxStr.equals(contenido.getId())) {
					// Tomamos el contenido y lo parseamos
					
					auxStr = contenido.getValorBinario();
					// Example: content whose Base64 decodes to an XML file with an enveloped
					// Signature is parsed on its own, so the signature is checked against that
					// file and not against the ENI wrapper.
					b = Base64Coder.decode(auxStr);
					// Cargamos la informacion binraria en un Document.
					doc = getDocument(b);
					ret = verificador.getXAdESVerificator().localVerifyDOMSignature(doc);
					if ( validaRemoto) {
						byte data[] = ExtractDocumentUtils.DOM2byteArray(doc, "UTF-8");
						ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
					}
				} else {
					// KO
				}
				break;
			
			case TF04:
				logger.info("Firma TF04 CAdES Detached");
				
				// Detached CAdES needs both values, the signature and the content it signs, each
				// decoded from Base64 before the call.
				firma64 = eniFirma.getEniContenidoFirma().getFirmaConCertificado().getFirmaB64();
				contenido64 = eniDocumento.getContenido().getValorBinario();
								
				if ( firma64 != null && contenido64 != null) {
					// Contenido y firma en base64. Convertimos a bytes
					
					ret = verificador.getCAdESVerificator().localVerifyDetachedSignature(Base64Coder.decode(contenido64), Base64Coder.decode(firma64));
					if ( validaRemoto) {
						// Content and signature are decoded again for the remote call; both the
						// local and the remote check must pass for ret to stay true.
						ret &= verificador.getCAdESVerificator().remoteVerifyDetachedSignature(Base64Coder.decode(contenido64), Base64Coder.decode(firma64), buffer);
					}
				} else {
					// Error
				}
				break;
			
			case TF05:
				logger.info("Firma TF05 CAdES Attached");
				AbstractCAdESVerificator aux = null;
				contenido64 = eniDocumento.getContenido().getValorBinario();
				
				if ( contenido64 != null ) {
					aux = verificador.getCAdESVerificator();
					// Attached CAdES carries the signed data inside the signature, so only the
					// content value is passed to the verifier.
					ret = aux.localVerifyAttachedSignature(Base64Coder.decode(contenido64));
					if ( validaRemoto) {
						ret &= verificador.getCAdESVerificator().remoteVerifyAttachedSignature(Base64Coder.decode(contenido64), buffer);
					}
				}
				break;
			case TF06:
				
				// SOLO SE CONTEMPLA PDF  y PDFA 
				logger.info("Firma TF06 PAdES");
				
				contenido64 = eniDocumento.getContenido().getValorBinario();
				
				if ( contenido64 != null ) {
					// Only format names exactly equal to PDF or PDFA reach the PAdES verifier; any
					// other name, including a different letter case, leaves ret false.
					if ( eniDocumento.getContenido().getNombreFormato().equals("PDF")) {
						ret = verificador.getPAdESVerificator().localVerifyAttachedSignature(Base64Coder.decode(contenido64));
						if ( validaRemoto) {
							// Here the remote answer replaces the local one instead of being
							// combined with it.
							ret = verificador.getPAdESVerificator().remoteVerifyAttachedSignature(Base64Coder.decode(contenido64), buffer);
						}
					} else if ( eniDocumento.getContenido().getNombreFormato().equals("PDFA")) {
						ret = verificador.getPAdESVerificator().localVerifyAttachedSignature(Base64Coder.decode(contenido64));
						if ( validaRemoto) {
							ret = verificador.getPAdESVerificator().remoteVerifyAttachedSignature(Base64Coder.decode(contenido64), buffer);
						}					
					}
				}
				break;
			default:
				//Error, formato no contemplado
		}
		if ( ret ) {
			// This outcome goes to standard output, not to the logger used elsewhere in the class.
			System.out.println("Contenido binario: OK");
		} else {
			System.out.println("Error en la verificacion.");
		}
		return ret;
	}
	
	
	/**
	 * 
	 * Se resuelve la estructura sobre el Document que contiene exclusivamente los datos <documento-e>
	 * 
	 * @param eniDocumento
	 * @param eniFirma
	 * @param eniDocNode
	 * @param validaRemoto
	 * @return
	 * @throws VerificationException
	 */
	private boolean validaXMLContent(EniDocumento eniDocumento, EniFirma eniFirma, Element eniDocNode,
			boolean validaRemoto) throws VerificationException{
		
		// Only TF02 and TF03 are verified for XML content; TF01 and the binary types TF04 to TF06
		// log an error and return false. TF02 tells apart a Signature element held directly, a
		// reference to an element, and a reference that names nothing, which sends it to the CDATA
		// text.
		logger.info("Validando contenido XML para firma tipo:"+eniFirma.getTipoFirma());
		boolean ret = false;
		EniContenido contenido = eniDocumento.getContenido();
		
		
		String nombreFormato = contenido.getNombreFormato();
		Document auxDoc = null;
		String auxStr = null;
		
		// Referencia al nodo contenido del documento ENI
		NodeList contentList = eniDocNode.getElementsByTagNameNS("http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/contenido","contenido");
		// DOM element of this document's content, used by ExtractDocumentUtils.compare and moved
		// into auxDoc in the cases where the signature lies in or at the content.
		Element contentNode = (Element) contentList.item(0);
		
		// Obtenemos la informacion de firma con certificado
		FirmaConCertificado firmaConCertificado = eniFirma.getEniContenidoFirma().getFirmaConCertificado();
		
		Element auxElement = null;
		
		switch(eniFirma.getTipoFirma()) {
		
			case TF01:
				logger.error("No se valida CSV!!!");
				break;
			
			case TF02:
				
				// When the signature element is held directly, the whole documento element is
				// copied and verified either remotely or locally, never both.
				if (firmaConCertificado.getSignature() != null) {
					logger.info("Firma XMLdSIG directa");
					auxDoc = getEmptyDocument();
					// importNode copies, so the source tree keeps its documento element for later
					// signatures and documents.
					auxElement = (Element) auxDoc.importNode(eniDocNode, true);
					auxDoc.appendChild(auxElement);
					
					if (validaRemoto) {
						// Metemos todo el documento
						logger.info("Validacion remota");
						byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
						ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
						logger.info("OK. Firma verificada correctamente.");
					} else {
						logger.info("Validacion local");
						ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
						logger.info("OK. Firma verificada correctamente.");
					}
				} else if (firmaConCertificado.getReferencia() != null) {
					
					logger.info("Firma ENI por referencia. Id elemento contenedor Firmas XadES: "+firmaConCertificado.getReferencia());
					auxDoc = getEmptyDocument();
					
					// Cambiamos de estrategia. En vez de usar los nodos, creamos objetos EniDocumento y 
					// los volcamos a Sobre auxDoc
					EniDocumento auxEniDocumento = new EniDocumento();
					try {
						// Metadata are carried into a fresh EniDocumento; a ParserException here
						// is rethrown as VerificationException, the only checked exception this
						// method declares.
						auxEniDocumento.setMetadatos(eniDocumento.getMetadatos());
						
					} catch ( ParserException parserException) {
						throw new VerificationException(parserException.getMessage());
					}
					// This new EniDocumento is serialised into auxDoc only in the SEPARADOS case;
					// the other cases fill auxDoc from CDATA or from nodes directly.
					auxEniDocumento.setContenido(contenido);
					
					
					
					
					// Leemos la referencia
					auxStr = firmaConCertificado.getReferencia();
					
					// Vemos si nos apunta al CDATA o al nodo Signature
					
					auxElement = doc.getElementById(auxStr);
					
					// An Id that names no element is taken to mean the signed XML lives in the
					// content's CDATA, which is parsed with the source encoding into a new auxDoc,
					// replacing the empty one.
					if ( auxElement == null) {
						logger.info("No es un nodo signature.... Tratamos de interpretar como CDATA");
						
						if ( contenido.getCdata() != null) {
							logger.info("Tratamos de cargar el contenido CDATA como un documento XML.");
							logger.debug("CDATA: "+contenido.getCdata());
							logger.debug("ENCODING ENI: "+eniDocumento.getEncoding());
							auxDoc = ExtractDocumentUtils.extractCDATA2DOM(contenido.getCdata(), eniDocumento.getEncoding());
							logger.info("Documento XML extraido desde el CDATA. Tratamos de verificar el XAdES en local.");
							// In this branch the remote check runs even when the local one failed,
							// and its result replaces ret.
							ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
							if ( ret ) {
								logger.info("OK. Validación local correcta.");
							} else {
								logger.error("KO. No ha pasado la validación local.");
							}
							if ( validaRemoto) {
								logger.info("Validamos en remoto la firma Xades");
								byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
								ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
								if ( ret ) {
									logger.info("OK. Validación remota del XAdES correcta.");
								} else {
									logger.error("KO. No se ha verificado la firma XAdes correctamente en REMOTO. ");
								}
							}
						} else {
							logger.error("ERROR. No hay contenido CDATA.");
							// No element and no CDATA leave nothing to verify, so the result is
							// false.
							ret = false;
						}
						
					} else {
					
						// Comprobamos la posición absoluto-relativa
						logger.info("El elemento referenciado contiene una XML signature. Detectamos la posición relativa contenido-firma");
						// compare reports how the content element and the referenced element
						// relate: MISMO_ELEMENTO and CONTIENE verify the content alone, SEPARADOS
						// rebuilds a document holding both, and any other value leaves ret false.
						int result = ExtractDocumentUtils.compare(contentNode, auxElement);
						switch(result) {
							case ExtractDocumentUtils.MISMO_ELEMENTO://CONTENT_SIGNATURE :	
								
								logger.info("Firma incluida dentro del contenido, pero en  la firma ENI la referencia no apunta a un nodo Signature sino al contenido");
								// adoptNode moves the content element out of the source tree into
								// auxDoc, so after this call it is no longer found in this.doc.
								auxElement = (Element) auxDoc.adoptNode(contentNode);
								auxDoc.appendChild(auxElement);
								ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
								if ( ret ) {
									logger.info("OK. Validación local de la firma XML Correcta");
								} else {
									logger.error("KO. No se ha pasado la validación local");
								}
								// The remote check is skipped when the local one failed, so here a
								// remote answer can only turn true into false.
								if ( validaRemoto && ret ) {
									byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
									ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
									if ( ret ) {
										logger.info("OK. Validación remota correcta de la firma XML");
									} else {
										logger.error("KO. NO superada la validación remota de la firma XML.");
									}
								}
								break;
							case ExtractDocumentUtils.CONTIENE://CONTENT_INTERNAL_SIGNATURE :
								
								// Es enveloped, todo el Document
								logger.info("Firma incluida dentro del contenido");
								auxElement = (Element) auxDoc.adoptNode(contentNode);
								auxDoc.appendChild(auxElement);
								ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
								if ( ret ) {
									logger.info("OK. Validación local de la firma XML Correcta");
								} else {
									logger.error("KO. No se ha pasado la validación local");
								}
								if ( validaRemoto && ret ) {
									byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
									ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
									if ( ret ) {
										logger.info("OK. Validación remota correcta de la firma XML");
									} else {
										logger.error("KO. NO superada la validación remota de la firma XML.");
									}
								}
								break;
								
							case ExtractDocumentUtils.SEPARADOS: //SIGNATURE_CONTENT :
								
								logger.info("Es XAdES Detached");
								// Tengo que meter el nodo Signature en el contenido.
								
								eniFirma.getEniContenidoFirma().getFirmaConCertificado().setSignature(auxElement);
								// With the setSignature call above, this rewrites the caller's
								// signature object so it holds the Signature element instead of an
								// Id, and the change remains on that object after this method
								// returns.
								eniFirma.getEniContenidoFirma().getFirmaConCertificado().setReferencia(null);
								EniFirmas firmas = new EniFirmas();
								
								firmas.addFirma(eniFirma);
								auxEniDocumento.setFirmas(firmas);
																
								
								// appendTo writes the metadata, the content and the single
								// rewritten signature into auxDoc, giving one document that holds
								// both the content and the Signature element for the local
								// verifier.
								auxEniDocumento.appendTo(auxDoc, null);
								ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
								if ( ret ) {
									logger.info("OK. Validación local de la firma XML Correcta");
								} else {
									logger.error("KO. No se ha pasado la validación local");
								}
								if ( validaRemoto && ret) {
									logger.info("Validación remota de la firma XML.");
									byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
									ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
									if ( ret ) {
										logger.info("OK. Validación remota correcta de la firma XML");
									} else {
										logger.error("KO. NO superada la validación remota de la firma XML.");
									}
								}
								
								break;
							default:
								// ret keeps its initial false for any other relation.
								logger.error("Posición relativa entre contenido y firma XML no válida!!!!!");
								
													
						}
					}
				} else {
					// Error
				}
				break;
			case TF03:
				
				// Todo el documento es XML. 
				// Deberá contener un nodo Signature como "enveloped"
				auxDoc = getEmptyDocument();
				
				// TF03 with CDATA verifies the XML parsed from that text; without CDATA the whole
				// source tree is treated as carrying an enveloped signature and verified as it is.
				if ( contenido.getCdata() != null) {
					logger.info("Firma XML incluida en un CDATA.");
					auxDoc = ExtractDocumentUtils.extractCDATA2DOM(contenido.getCdata(), eniDocumento.getEncoding());
					
					ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
					if ( ret ) {
						logger.info("OK. Validación local de la firma XML Correcta");
					} else {
						logger.error("KO. No se ha pasado la validación local");
					}
					if ( validaRemoto && ret ) {
						byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
						ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
						if ( ret ) {
							logger.info("OK. Validación remota correcta de la firma XML");
						} else {
							logger.error("KO. NO superada la validación remota de la firma XML.");
						}
					}
				} else { //XML TE
					logger.info("Validamos todo el documento XML al ser XAdES Enveloped.");
					// The verifier receives the full source tree, not only this documento element,
					// and nothing is copied or moved.
					auxDoc = this.doc;
					
					ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
					if ( ret ) {
						logger.info("OK. Validación local de la firma XML Correcta");
					} else {
						logger.error("KO. No se ha pasado la validación local");
					}
					
					// Unlike the CDATA branch, the remote check here runs even if the local one
					// failed, and its answer replaces ret.
					if ( validaRemoto ) {
						byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
						ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
						if ( ret ) {
							logger.info("OK. Validación remota correcta de la firma XML");
						} else {
							logger.error("KO. NO superada la validación remota de la firma XML.");
						}
					}
				}
			
				break;
			
			case TF04:
				logger.error("No se admite este formato binario de firma. Debería ser XML ");
				break;
			
			case TF05:
				logger.error("No se admite este formato binario de firma. Debería ser XML ");
			case TF06:
				logger.error("No se admite este formato binario de firma. Debería ser XML ");
				
				
				break;
			default:
				//Error, formato no contemplado
		}
		
		return ret;
	}
	
	
	private boolean validaXMLContentNEW(EniDocumento eniDocumento, EniFirma eniFirma, Element eniDocNode,
			boolean validaRemoto) throws VerificationException{
		
		// Follows the same steps as validaXMLContent, case for case, except in the TF02 branch
		// with a Signature element held directly.
		logger.info("Validando contenido XML para firma tipo:"+eniFirma.getTipoFirma());
		boolean ret = false;
		EniContenido contenido = eniDocumento.getContenido();
		
		
		String nombreFormato = contenido.getNombreFormato();
		Document auxDoc = null;
		String auxStr = null;
		
		// Referencia al nodo contenido del documento ENI
		NodeList contentList = eniDocNode.getElementsByTagNameNS("http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/contenido","contenido");
		Element contentNode = (Element) contentList.item(0);
		
		// Obtenemos la informacion de firma con certificado
		FirmaConCertificado firmaConCertificado = eniFirma.getEniContenidoFirma().getFirmaConCertificado();
		
		Element auxElement = null;
		
		switch(eniFirma.getTipoFirma()) {
		
			case TF01:
				logger.error("No se valida CSV!!!");
				break;
			
			case TF02:
				
				if (firmaConCertificado.getSignature() != null) {
					logger.info("Firma XMLdSIG directa");
					auxDoc = getEmptyDocument();
					// adoptNode moves the documento element itself out of the source tree instead
					// of copying it, so later Id lookups in this.doc no longer reach it or
					// anything below it.
					auxElement = (Element) auxDoc.adoptNode(eniDocNode);
					auxDoc.appendChild(auxElement);
					
					if (validaRemoto) {
						// Metemos todo el documento
						logger.info("Validacion remota");
						byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
						ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
						logger.info("OK. Firma verificada correctamente.");
					} else {
						logger.info("Validacion local");
						ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
						logger.info("OK. Firma verificada correctamente.");
					}
				} else if (firmaConCertificado.getReferencia() != null) {
					
					logger.info("Firma ENI por referencia. Id elemento contenedor Firmas XadES: "+firmaConCertificado.getReferencia());
					auxDoc = getEmptyDocument();
					
					// Cambiamos de estrategia. En vez de usar los nodos, creamos objetos EniDocumento y 
					// los volcamos a Sobre auxDoc
					EniDocumento auxEniDocumento = new EniDocumento();
					try {
						auxEniDocumento.setMetadatos(eniDocumento.getMetadatos());
						
					} catch ( ParserException parserException) {
						throw new VerificationException(parserException.getMessage());
					}
					auxEniDocumento.setContenido(contenido);
					
					
					
					
					// Leemos la referencia
					auxStr = firmaConCertificado.getReferencia();
					
					// Vemos si nos apunta al CDATA o al nodo Signature
					
					auxElement = doc.getElementById(auxStr);
					
					if ( auxElement == null) {
						logger.info("No es un nodo signature.... Tratamos de interpretar como CDATA");
						
						if ( contenido.getCdata() != null) {
							logger.info("Tratamos de cargar el contenido CDATA como un documento XML.");
							logger.debug("CDATA: "+contenido.getCdata());
							logger.debug("ENCODING ENI: "+eniDocumento.getEncoding());
							auxDoc = ExtractDocumentUtils.extractCDATA2DOM(contenido.getCdata(), eniDocumento.getEncoding());
							logger.info("Documento XML extraido desde el CDATA. Tratamos de verificar el XAdES en local.");
							ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
							if ( ret ) {
								logger.info("OK. Validación local correcta.");
							} else {
								logger.error("KO. No ha pasado la validación local.");
							}
							if ( validaRemoto) {
								logger.info("Validamos en remoto la firma Xades");
								byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
								ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
								if ( ret ) {
									logger.info("OK. Validación remota del XAdES correcta.");
								} else {
									logger.error("KO. No se ha verificado la firma XAdes correctamente en REMOTO. ");
								}
							}
						} else {
							logger.error("ERROR. No hay contenido CDATA.");
							ret = false;
						}
						
					} else {
					
						// Comprobamos la posición absoluto-relativa
						logger.info("El elemento referenciado contiene una XML signature. Detectamos la posición relativa contenido-firma");
						// Same relation handling as the XML routine: the two content cases move
						// contentNode out of the source tree, and SEPARADOS rewrites the caller's
						// signature object.
						int result = ExtractDocumentUtils.compare(contentNode, auxElement);
						switch(result) {
							case ExtractDocumentUtils.MISMO_ELEMENTO://CONTENT_SIGNATURE :	
								
								logger.info("Firma incluida dentro del contenido, pero en  la firma ENI la referencia no apunta a un nodo Signature sino al contenido");
								auxElement = (Element) auxDoc.adoptNode(contentNode);
								auxDoc.appendChild(auxElement);
								ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
								if ( ret ) {
									logger.info("OK. Validación local de la firma XML Correcta");
								} else {
									logger.error("KO. No se ha pasado la validación local");
								}
								if ( validaRemoto && ret ) {
									byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
									ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
									if ( ret ) {
										logger.info("OK. Validación remota correcta de la firma XML");
									} else {
										logger.error("KO. NO superada la validación remota de la firma XML.");
									}
								}
								break;
							case ExtractDocumentUtils.CONTIENE://CONTENT_INTERNAL_SIGNATURE :
								
								// Es enveloped, todo el Document
								logger.info("Firma incluida dentro del contenido");
								auxElement = (Element) auxDoc.adoptNode(contentNode);
								auxDoc.appendChild(auxElement);
								ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
								if ( ret ) {
									logger.info("OK. Validación local de la firma XML Correcta");
								} else {
									logger.error("KO. No se ha pasado la validación local");
								}
								if ( validaRemoto && ret ) {
									byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
									ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
									if ( ret ) {
										logger.info("OK. Validación remota correcta de la firma XML");
									} else {
										logger.error("KO. NO superada la validación remota de la firma XML.");
									}
								}
								break;
								
							case ExtractDocumentUtils.SEPARADOS: //SIGNATURE_CONTENT :
								
								logger.info("Es XAdES Detached");
								// Tengo que meter el nodo Signature en el contenido.
								
								eniFirma.getEniContenidoFirma().getFirmaConCertificado().setSignature(auxElement);
								// As in validaXMLContent, the caller's signature object is changed
								// in place and keeps the change after return.
								eniFirma.getEniContenidoFirma().getFirmaConCertificado().setReferencia(null);
								EniFirmas firmas = new EniFirmas();
								
								firmas.addFirma(eniFirma);
								auxEniDocumento.setFirmas(firmas);
																
								
								auxEniDocumento.appendTo(auxDoc, null);
								ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
								if ( ret ) {
									logger.info("OK. Validación local de la firma XML Correcta");
								} else {
									logger.error("KO. No se ha pasado la validación local");
								}
								if ( validaRemoto && ret) {
									logger.info("Validación remota de la firma XML.");
									byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
									ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
									if ( ret ) {
										logger.info("OK. Validación remota correcta de la firma XML");
									} else {
										logger.error("KO. NO superada la validación remota de la firma XML.");
									}
								}
								
								break;
							default:
								logger.error("Posición relativa entre contenido y firma XML no válida!!!!!");
								
													
						}
					}
				} else {
					// Error
				}
				break;
			case TF03:
				
				// Todo el documento es XML. 
				// Deberá contener un nodo Signature como "enveloped"
				auxDoc = getEmptyDocument();
				
				if ( contenido.getCdata() != null) {
					logger.info("Firma XML incluida en un CDATA.");
					auxDoc = ExtractDocumentUtils.extractCDATA2DOM(contenido.getCdata(), eniDocumento.getEncoding());
					
					ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
					if ( ret ) {
						logger.info("OK. Validación local de la firma XML Correcta");
					} else {
						logger.error("KO. No se ha pasado la validación local");
					}
					if ( validaRemoto && ret ) {
						byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
						ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
						if ( ret ) {
							logger.info("OK. Validación remota correcta de la firma XML");
						} else {
							logger.error("KO. NO superada la validación remota de la firma XML.");
						}
					}
				} else { //XML TE
					logger.info("Validamos todo el documento XML al ser XAdES Enveloped.");
					// auxDoc becomes the shared source tree itself, so the verifier works on the
					// original nodes.
					auxDoc = this.doc;
					
					ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
					if ( ret ) {
						logger.info("OK. Validación local de la firma XML Correcta");
					} else {
						logger.error("KO. No se ha pasado la validación local");
					}
					
					if ( validaRemoto ) {
						byte data[] = ExtractDocumentUtils.DOM2byteArray(auxDoc, "UTF-8");
						ret = verificador.getXAdESVerificator().remoteVerifySignature(data, buffer);
						if ( ret ) {
							logger.info("OK. Validación remota correcta de la firma XML");
						} else {
							logger.error("KO. NO superada la validación remota de la firma XML.");
						}
					}
				}
			
				break;
			
			case TF04:
				logger.error("No se admite este formato binario de firma. Debería ser XML ");
				break;
			
			case TF05:
				logger.error("No se admite este formato binario de firma. Debería ser XML ");
			case TF06:
				logger.error("No se admite este formato binario de firma. Debería ser XML ");
				
				
				break;
			default:
				//Error, formato no contemplado
		}
		
		return ret;
	}
	
	/**
	 * Verifies a signature whose content is given by an Id elsewhere in the source tree. TF02 and
	 * TF03 use the XAdES verifier locally only, TF05 and TF06 decode the signature's own Base64
	 * value and may add a remote check, and TF01 or any unlisted type returns false. Missing
	 * elements, an enveloping relation, TF04 and a TF02 signature with neither element nor
	 * reference throw VerificationException instead of returning false.
	 */
	private boolean validaReferenceContent(EniDocumento eniDocumento, EniFirma eniFirma, Element eniDocNode,
			boolean validaRemoto) throws VerificationException{
		
		logger.info("Validando contenido referenciado");
		
		boolean ret = false;
		EniContenido contenido = eniDocumento.getContenido();
		String nombreFormato = contenido.getNombreFormato();
		
		// Cogemos la referencia al id de un contenido
		String ref = contenido.getReferencia();
		Element elementCont = null;
		Element elementFirma = null;
		String refFirma = null;

		Document auxDoc = null;
		
		
		FirmaConCertificado firmaConCertificado = eniFirma.getEniContenidoFirma().getFirmaConCertificado();
		
		logger.info("Tipo firma: "+eniFirma.getTipoFirma());
		
		// Variable auxiliar para almacenar los datos en Base64
		String base64Str = null;
		
		switch(eniFirma.getTipoFirma()) {
		
			case TF01:
				
				// No es posible referenciar a un documento CSV
				logger.error("NO SE VALIDA ESTE TIPO DE FIRMA");
				break;
			
			// XAdES Internally Detached
			case TF02:
				
				// Cogemos el elemento al que apunta el id
				elementCont = doc.getElementById(ref);
				// The content Id comes from contenido's reference and is resolved in this.doc; a
				// missing target is an exception, not a false result.
				if ( elementCont == null) {
					// Error. La referencia al contenido no existe
					logger.error("No existe el nodo con el contenido");
					throw new VerificationException("No existe el nodo con el contenido");
				}
				
				// Se copian los elementos en un nuevo documento para verificar en 
				// local la XAdES Interna.
				auxDoc = getEmptyDocument();
				if (firmaConCertificado.getSignature() != null) {
					// Extraemos el contenido y la firma y los ponemos en el Document
					logger.info("Existe XML Signature.");
					// adoptNode moves the content and then the signature out of the source tree
					// into auxDoc, so later lookups there cannot find them.
					elementCont = (Element) auxDoc.adoptNode(elementCont);
					auxDoc.appendChild(elementCont);
					elementFirma = firmaConCertificado.getSignature();
					elementFirma = (Element) auxDoc.adoptNode(elementFirma);
					auxDoc.appendChild(elementFirma);
					ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
				} else if (firmaConCertificado.getReferencia() != null){
					// Extraemos el elemento de la firma y comprobamos si es enveloped
					// o detached
					refFirma = firmaConCertificado.getReferencia();
					logger.info("Firma ENI por referencia: "+refFirma);
					// The signature's own reference is resolved the same way, across the whole
					// source tree.
					elementFirma = doc.getElementById(refFirma) ;
					if ( elementFirma == null) {
						// Error. El elemento de la firma referenciado no existe
						logger.error("NO EXISTE EL ELEMENTO REFERENCIADO!!");
						throw new VerificationException("NO EXISTE EL ELEMENTO REFERENCIADO!!");
					}
					
					// Tenemos elementCont y elementFirma. Hemos de verificar la posición relativa
					// entre uno y otro
					
					int rel = ExtractDocumentUtils.compare(elementCont, elementFirma);
					
					// The relation decides what goes into auxDoc: CONTENIDO_EN throws, CONTIENE
					// takes the content alone because it holds the signature, SEPARADOS takes
					// both, and any other value leaves auxDoc empty before verification.
					switch(rel) {
					
						case ExtractDocumentUtils.CONTENIDO_EN: 	//ntParentNode = -1;
							// Elemento padre. Somos enveloping. Error
							logger.error("Error, Firma enveloping no soportada!!1");
							throw new VerificationException("Error, Firma enveloping no soportada!!1");
						case ExtractDocumentUtils.CONTIENE: //ParentNode = 1;
							logger.info("Firma XML Enveloped");
							
							// Es una firma enveloped. Se toma todo el documento
							elementCont = (Element) auxDoc.adoptNode(elementCont);
							auxDoc.appendChild(elementCont);
								
							break;
						case ExtractDocumentUtils.SEPARADOS: //reference = 2;
							// La referencia apunta a un id diferente del
							// Contenido. Debería apuntar al elemento Firma,
							// que estará al mismo nivel que el contenido.
							logger.info("Firma XML detached!!");
							elementCont = (Element) auxDoc.adoptNode(elementCont);
							auxDoc.appendChild(elementCont);
							elementFirma = (Element) auxDoc.adoptNode(elementFirma);
							auxDoc.appendChild(elementFirma);
							break;
						default:
							logger.error("Posición relativa errónea");
							break;
					}	
					
					// TF02 here uses only the local verifier; validaRemoto is not consulted on
					// this path.
					ret = ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
					
				} else {
					// Error. 
					// Deberá tratarse del formato binario o nulo
					logger.error("Debería tratarse binary o nulo");
					throw new VerificationException("Debería tratarse binary o nulo");
				}
				
				break;
			case TF03: 
				
				// XAdES Enveloped
				
				auxDoc = doc; 
				
				// TF03 verifies the full source tree, not a copy, and again only locally.
				ret = verificador.getXAdESVerificator().localVerifyDOMSignature(auxDoc);
				break;
				
			case TF04: 

				// CAdES Detached
				logger.error("No es posible formato CAdES Detached!!!");
				// TF04 never returns a result on this path; referenced content cannot carry a
				// detached CAdES here.
				throw new VerificationException("No es posible formato CAdES Detached!!!");
				
			case TF05:
				
				// CAdES Attached
				// Buscamos en firma el tag Base64
				logger.info("Cargamos el contenido CAdES Attached en base64.");
				
				// The signed data come from the signature's own Base64 value, not from the
				// referenced content element.
				base64Str = eniFirma.getEniContenidoFirma().getFirmaConCertificado().getFirmaB64();
				ret = verificador.getCAdESVerificator().localVerifyAttachedSignature(Base64Coder.decode(base64Str));
				if (ret) {
					logger.info("OK. Validación local correcta.");
				} else {
					logger.error("KO. Validación local fallida");
				}
				// The remote call is made only after a local success, so its answer decides the
				// final result.
				if ( validaRemoto && ret ) {
					ret = verificador.getCAdESVerificator().remoteVerifyAttachedSignature(Base64Coder.decode(base64Str),buffer);
					if ( ret ) {
						logger.info("OK. Validación remota correcta.");
					} else {
						logger.error("KO. Validación remota fallida");
					}
				}
				break;	
			case TF06:
				
				// PAdES 
				logger.info("Cargamos el contenido PAdES en base64.");
				
				// Same pattern as TF05, but with the PAdES verifier and its local and remote
				// attached checks.
				base64Str = eniFirma.getEniContenidoFirma().getFirmaConCertificado().getFirmaB64();
				ret = verificador.getPAdESVerificator().localVerifyAttachedSignature(Base64Coder.decode(base64Str));
				if (ret) {
					logger.info("OK. Validación local correcta.");
				} else {
					logger.error("KO. Validación local fallida");
				}
				if ( validaRemoto && ret ) {
					ret = verificador.getPAdESVerificator().remoteVerifyAttachedSignature(Base64Coder.decode(base64Str),buffer);
					if ( ret ) {
						logger.info("OK. Validación remota correcta.");
					} else {
						logger.error("KO. Validación remota fallida");
					}
				}
				
				break;	
				
		}
		if ( ret ) {
			logger.info("OK. Validación correcta");
		} else {
			logger.error("Error validando referencia");
		}
		
		return ret;
	}
	

	
	/**
	 * Returns a new empty Document from the shared static builder, creating that builder on the
	 * first call with a namespace-aware factory. Example: the first call builds the builder and
	 * one document, and every later call only calls newDocument on it.
	 */
	private Document getEmptyDocument() {
		
		Document doc = null;
		if ( builder == null ) {
			DocumentBuilderFactory factory = Utils.getXercesDocumentBuilderFactory();
			factory.setNamespaceAware(true);
			
			try {
				// No se resuelven entidades ni DTD externos
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// The builder is kept in the static field, so these settings apply to every later
				// document built by either helper in any instance.
				builder = factory.newDocumentBuilder();
				doc = builder.newDocument();
			} catch ( ParserConfigurationException parserConfigurationException) {
				parserConfigurationException.printStackTrace();
				// A configuration failure prints the stack trace and ends the whole process with
				// status -1; no exception reaches the caller.
				System.exit(-1);
			}
		} else {
			doc = builder.newDocument();
		}
		return doc;
	}
	
	
	/**
	 * Parses the given bytes into a Document with the shared builder. Only the call that first
	 * creates the builder turns parse and read errors into VerificationException; once the builder
	 * exists, such errors are printed and null is returned.
	 */
	private Document getDocument(byte datos[]) throws VerificationException {
		
		Document doc = null;
		if ( builder == null ) {
			DocumentBuilderFactory factory = Utils.getXercesDocumentBuilderFactory();
			// This factory is not namespace-aware, and its settings only take effect if no builder
			// exists yet.
			factory.setNamespaceAware(false);
			
			try {
				// No se resuelven entidades ni DTD externos
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				builder = factory.newDocumentBuilder();
				doc = builder.parse(new ByteArrayInputStream(datos));
			} catch ( ParserConfigurationException parserConfigurationException) {
				parserConfigurationException.printStackTrace();
				System.exit(-1);
			} catch ( SAXException sAXException) {
				sAXException.printStackTrace();
				throw new VerificationException("Error parseando el contenido XML. "+sAXException.getMessage(), sAXException);
			} catch ( IOException iOException) {
				iOException.printStackTrace();
				throw new VerificationException("Error leyendo el contenido XML. "+iOException.getMessage(), iOException);
			}
		} else {
			try {
				doc = builder.parse(new ByteArrayInputStream(datos));
			} catch ( SAXException sAXException) {
				sAXException.printStackTrace();
			} catch ( IOException iOException) {
				iOException.printStackTrace();
			}
		}
		return doc;
	}
	

	/**
	 * Parses the file named by the first argument, or a fixed default file, with a namespace-aware
	 * builder; no ENI validation runs, and the buffer it prints is new and empty.
	 */
	public static void main(String[] args) {
		
		try {
			// Esto tarda mucho inicializarse. Se hace una sola vez
			// El true es lo importante. Significa que hace falta la factoría represadora de espacios de nombre
			DocumentBuilderFactory factory = Utils.getXercesDocumentBuilderFactory();
			factory.setNamespaceAware(true);//here is the magic thing
			// Esta es la clase que se crea por cada documento 
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			
			File file = new File(args.length > 0 ? args[0] : "D:/00java/eniCore/correctos/aa1.eni");
			System.out.println("Verificando "+file.getName());
			builder.parse(file);
		
			StringBuffer buffer = new StringBuffer();
			System.out.println(buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the array last stored by the setter, or null if none was set; the field itself is
	 * returned, not a copy.
	 */
	public byte[] getContentBytes() {
		return contentBytes;
	}

	/**
	 * Stores the caller's array reference as it is, so later changes to that array show through
	 * the getter.
	 */
	public void setContentBytes(byte[] contentBytes) {
		this.contentBytes = contentBytes;
	}

}
