package es.cylenia.core.comunes;

import com.entrust.toolkit.security.provider.Initializer;
import es.cylenia.core.certificates.SIAX509Extend;
import es.cylenia.core.certificates.SIAX509ExtendOCSP;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.signpol.SignaturePolicyI;
import es.cylenia.core.signpol.SignaturePolicyImpl;
import es.cylenia.core.signpol.bean.SPInfo;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import iaik.utils.Util;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import netscape.ldap.util.DN;
import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.ReferenceNotInitializedException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.transforms.Transforms;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import es.cylenia.Map2.integracion.operaciones.LecturaCriteriosValidacionInterfaz;
import es.cylenia.Map2.integracion.util.ListaObjetos;
import es.cylenia.core.utils.SIAUtils;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.InvalidTransformException;
import org.apache.xml.security.transforms.TransformationException;
import org.w3c.dom.Node;
import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.cms.ocsp.OCSP;
import es.cylenia.core.cms.ts.SGIFETSBC;
import es.cylenia.core.cms.ts.SIATS;
import es.cylenia.core.signpol.binding.xml.XMLRules;
import org.w3c.dom.NodeList;
import es.cylenia.core.xml.utils.SIAXMLNames;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.List;
import es.cylenia.cms.ocsp.OCSPException;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.CRLNumber;
import java.security.cert.CRLException;
import javax.security.auth.x500.X500Principal;
import org.apache.xml.security.utils.XMLUtils;
import es.cylenia.cms.ocsp.OCSPImplements;
import es.cylenia.core.utils.LocalURLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.xml.sax.helpers.NamespaceSupport;
import es.cylenia.Map2.prueba.ValidarCertificadoMAPUsuPwd;
import es.cylenia.Map2.prueba.ValidarCertificadoMAPWSSecurity;
import es.cylenia.PasarelaMap.integracion.InformacionValidacionCertificado;
import es.cylenia.PasarelaMap.prueba.ValidarCertificadoIGAE;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Signature;
import org.apache.xml.security.algorithms.SignatureAlgorithm;

public final class VerifyXML {

	// static initialization
	static {
		Initializer.getInstance().setProviders(1);
		Util.setEncoding(Util.ISO8859_1);
		// static initialization of the library
		Init.init();
		Security.addProvider(new BouncyCastleProvider());
	}

	// constants
	private static final String ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID = ". Error en la verificación del nodo 'Signature' Id=";
	private static final String VALIDA_TIPO_SELLO = "VALIDA_TIPO_SELLO";
	private static final String VALIDA_FECHA_ARCHIVADOS = "VALIDA_FECHA_ARCHIVADOS";
	private static final String DN = "DN: ";

	/**
	 * Method that verifies every signature of a given document, in descending order of their Id.
	 * @param bDocXMLVerif	The byte[] XML containing the signatures to verify
	 * @param fichIniCA
	 * @param servidor If an application server is running the certificate checks are skipped
	 * @param crypto Used to verify the certificate chain when not null
	 * @throws SIAException
	 */
	public void verifyDocXMLDEPRECADO(byte[] bDocXMLVerif, String fichIniCA, boolean servidor, CryptoInterface crypto)throws SIAException{
		Document docVerificar = null;
		ArrayList nodosSignature = null;
		ArrayList vIdsFirmas = null;
		try {
			docVerificar = SIAXMLUtils.byteArrayToDocument(bDocXMLVerif, false);
			boolean signaturesValuesCorrectos = false;
			try {
				signaturesValuesCorrectos = ValidatorSignatureValue.validate(docVerificar);// Si falla lanzara una excepcion
			} catch (Exception e) {
				signaturesValuesCorrectos = false;
			}
			nodosSignature = SIAXMLUtils.getNodesByName(docVerificar, "Signature");
			if (nodosSignature.size()<=0) throw new SIAException("400", "No hay ningún nodo Signature.");
			Hashtable htNodosSignature = SIAXMLUtils.getHtByIdVNodes(nodosSignature);
			if (htNodosSignature.size() != nodosSignature.size()) throw new SIAException("400", "Hay más de un Signature con el mismo Id.");
			vIdsFirmas = new ArrayList(htNodosSignature.keySet());
			Collections.sort(vIdsFirmas);
			Collections.reverse(vIdsFirmas);
			int vIdsSize = vIdsFirmas.size();
			Element sigElement;
			for (int i=0; i<vIdsSize; i++) {
				sigElement = (Element)htNodosSignature.get(vIdsFirmas.get(i));
				SIALogger.println(3, "Verificando: " + sigElement.getAttribute("Id"));
				verifySignatureNodeDEPRECADO(sigElement, fichIniCA, servidor, crypto, signaturesValuesCorrectos);
			}
		} catch (SIAException sExc) {
			throw sExc;
		} catch (RuntimeException sExc) {
			throw new SIAException(sExc,"400");
		} finally {
			if (null!=nodosSignature) nodosSignature.clear();
			if (null!=vIdsFirmas) vIdsFirmas.clear();
		}
	}

	/**
	 * Method that verifies a single signature of a given document: the last one of the Ids sorted in descending order.
	 * If it is a trusted XAdES-A signature it is verified with its time-stamp, otherwise it is verified directly.
	 * @param bDocXMLVerif The byte[] XML containing the signature to verify
	 * @param fichIniCA
	 * @param fichIniP12
	 * @param servidor If an applications server is running
	 * @param crypto
	 * @param verificaCRL
	 * @param sistema
	 * @param certSystem
	 * @param interfazFirma Tipo entorno, para usar cuando creamos politica firma.
	 * @throws SIAException
	 */
	public void verifyDocXMLUltimo (byte[] bDocXMLVerif, String fichIniCA, String fichIniP12, boolean servidor, CryptoInterface crypto,
			boolean verificaCRL, String sistema, X509Certificate certSystem, int interfazFirma)throws SIAException{
		Document docVerificar = null;
		ArrayList nodosSignature = null;
		ArrayList vIdsFirmas = null;
		try {
			docVerificar = SIAXMLUtils.byteArrayToDocument(bDocXMLVerif, false);
			boolean signaturesValuesCorrectos=false;
			try {
				signaturesValuesCorrectos = ValidatorSignatureValue.validate(docVerificar);// Si falla lanzara una excepcion
			} catch (Exception e) {
				signaturesValuesCorrectos = false;
			}
			//Obtencion de todos los nodos Signature y HashTable por el Id
			nodosSignature = SIAXMLUtils.getNodesByName(docVerificar, "Signature");
			if (nodosSignature.size()<=0) throw new SIAException("400", "No hay ningún nodo Signature.");
			Hashtable htNodosSignature = SIAXMLUtils.getHtByIdVNodes(nodosSignature);
			if (htNodosSignature.size() != nodosSignature.size()) throw new SIAException("400", "Hay más de un Signature con el mismo Id.");
			vIdsFirmas = new ArrayList(htNodosSignature.keySet());
			Collections.sort(vIdsFirmas);
			Collections.reverse(vIdsFirmas);
			if (vIdsFirmas.size()>0){
				//Como sólo necesita verificar la última firma la cogemos y verificamos
				Element sigElement = (Element)htNodosSignature.get(vIdsFirmas.get(vIdsFirmas.size()-1));
				Element auxElementSig = sigElement;
				boolean esConfiable=false;
				//Comprobamos si no es contra firma y si firma SGIFE
				if((auxElementSig.getParentNode().getNodeName()).indexOf("CounterSignature")==-1) {
					esConfiable = esXAdESAConfiable(auxElementSig, certSystem,fichIniCA);	
				}
				if (esConfiable) {	
					SIALogger.println(3, "Compruebo signature sellado por SGIFE: " + sigElement.getAttribute("Id"));	
					verifySignatureNodeTS(sigElement, fichIniCA, fichIniP12, servidor, crypto, verificaCRL, sistema, certSystem, interfazFirma, signaturesValuesCorrectos);
				}else{ //Sino verificamos directamente
					SIALogger.println(3, "Compruebo signature NO sellado por SGIFE: " + sigElement.getAttribute("Id"));
					verifySignatureNode(sigElement, fichIniCA, fichIniP12,servidor, crypto, verificaCRL, sistema, certSystem, interfazFirma, signaturesValuesCorrectos);
				}
			}
		} catch (SIAException sExc) {
			throw sExc;
		} catch (RuntimeException sExc) {
			throw new SIAException(sExc,"400");
		}
	}

	/**
	 * Method that verifies all the signatures that are elements of a given document.
	 * Trusted XAdES-A signatures are verified with their time-stamp; the Signature nodes under the rest are verified directly.
	 * @param bDocXMLVerif The byte[] XML containing the signatures to verify
	 * @param fichIniCA
	 * @param fichIniP12
	 * @param servidor If an applications server is running
	 * @param crypto
	 * @param verificaCRL
	 * @param sistema
	 * @param certSystem
	 * @param interfazFirma Tipo entorno, para usar cuando creamos politica firma.
	 * @throws SIAException
	 */
	public void verifyDocXML (byte[] bDocXMLVerif, String fichIniCA, String fichIniP12, boolean servidor, CryptoInterface crypto,
			boolean verificaCRL, String sistema, X509Certificate certSystem, int interfazFirma)throws SIAException{
		Document docVerificar = null;
		ArrayList nodosSignatureNoSgife = new ArrayList();
		ArrayList nodosSignature1 = new ArrayList();
		ArrayList auxNodeSigs = null;
		ArrayList vIdsFirmas = null;
		try {
			docVerificar = SIAXMLUtils.byteArrayToDocument(bDocXMLVerif, false);
			boolean signaturesValuesCorrectos=false;
			try {
				signaturesValuesCorrectos = ValidatorSignatureValue.validate(docVerificar);// Si falla lanzara una excepcion
			} catch (Exception e) {
				signaturesValuesCorrectos = false;
			}
			//Obtencion de todos los nodos de las firmas:Signature y lo guardo en un ArrayList
			nodosSignature1 = SIAXMLUtils.getNodesByName(docVerificar, "Signature");
			if (nodosSignature1==null || nodosSignature1.size()<=0){
				throw new SIAException("400","No hay ningún nodo Signature.");
			}
			Element auxElementSig = null;
			boolean esConfiable = false;
			String[] nombreSignature = new String[1];
			nombreSignature[0]="Signature";

			//Obtención de la firma a verificar , puede ser cadena de firmas e independientes
			for (int i = 0; i < nodosSignature1.size(); i++) {
				auxElementSig = (Element)nodosSignature1.get(i);
				SPInfo spInfo=null;
				SIALogger.println(3, "Se va a ver si es EPES");
				Element spElement=SIAXadesUtils.getSignaturePolicy(auxElementSig);
				// spidStr guarda el identificador de la politica de firma
				String spidStr=null;
				if(spElement!=null){
					SIALogger.println(3, "Es EPES");
				}
				if (spidStr!=null){
					SIALogger.println(3, "Se trata de una firma EPES generada basándose en las reglas de la politica de firma: "+ spidStr);
					//Obtencion de la información asociada a la politica en BBDD
					SignaturePolicyI sp=new SignaturePolicyImpl();
					spInfo=sp.getSPInfo(spidStr, 0, true);
					if (spInfo==null){
						SIALogger.println(2, "La politica de firma no esta soportada.");
					}
					SIALogger.println(3, "Se ha obtenido la información de la politica de firma: "+ spInfo.getDescription());

				}
				//Comprobamos que no es contrafirma
				if((auxElementSig.getParentNode().getNodeName()).indexOf("CounterSignature")==-1) {
					esConfiable = esXAdESAConfiable(auxElementSig, certSystem, fichIniCA);
					if (esConfiable) {
						//Verificamos directamente
						SIALogger.println(3, "Compruebo signature sellado por SGIFE: " + auxElementSig.getAttribute("Id"));	
						verifySignatureNodeTS(auxElementSig, fichIniCA, fichIniP12, servidor, crypto, verificaCRL, sistema, certSystem, interfazFirma, signaturesValuesCorrectos);	
					}else {
						//Guardamos los nodos Signature que contiene para verificarlos después
						auxNodeSigs = SIAXMLUtils.getNodesByName(auxElementSig, nombreSignature);
						if (auxNodeSigs!=null) {
							for (int j = 0; j < auxNodeSigs.size(); j++) {
								nodosSignatureNoSgife.add(auxNodeSigs.get(j));
							}
						}
					}	
				}
			}
			//Verificamos las firmas no selladas por SGIFE
			if (nodosSignatureNoSgife.size()>0) {
				
				SIALogger.println(3, "Nº de nodos Signature que no son XAdES A o que no están firmados por SGIFE son: "+nodosSignatureNoSgife.size());
				Hashtable htNodosSignature = SIAXMLUtils.getHtByIdVNodes(nodosSignatureNoSgife);
				if (htNodosSignature.size() != nodosSignatureNoSgife.size()) throw new SIAException("400", "Hay más de un Signature con el mismo Id.");
				vIdsFirmas = new ArrayList(htNodosSignature.keySet());
				Collections.sort(vIdsFirmas);
				Collections.reverse(vIdsFirmas);
				int vIdsSize = vIdsFirmas.size();
				Element sigElement;
				for (int i=0; i<vIdsSize; i++) {
					sigElement = (Element)htNodosSignature.get(vIdsFirmas.get(i));
					SIALogger.println(3, "Compruebo signature NO sellado por SGIFE: " + sigElement.getAttribute("Id"));
					verifySignatureNode(sigElement, fichIniCA, fichIniP12,servidor, crypto, verificaCRL, sistema, certSystem, interfazFirma,signaturesValuesCorrectos);	
				}
			}
		} catch (SIAException sExc) {
			throw sExc;
		} catch (RuntimeException sExc) {
			throw new SIAException(sExc,"400");
		}
	}


	/**
	 * Method that checks the validity of a signature
	 * @param sigElement	The Signature element to verify
	 * @param servidor If an application server is running the certificate checks are skipped
	 * @throws SIAException
	 */
	private void verifySignatureNodeDEPRECADO(Element sigElement, String fichIniCA, boolean servidor, CryptoInterface crypto, boolean signaturesValuesCorrectos)throws SIAException{
		boolean blnVerif = false;
		String idSignature=null;
		boolean lanzaExcep = true;
		try {
			XMLSignature signature = new XMLSignature(sigElement, "");
			X509Certificate certFirma = null;

			idSignature = SIAXMLUtils.getAttrValue(sigElement, "Id");
			SIALogger.println(3, "Verificando firma con Id: '" + idSignature + "'");
			//Verificamos cada una de las referencias
			boolean refOK = true;
			int len = signature.getSignedInfo().getLength();
			for (int j = 0; j < len; j++) {
				Reference ref = signature.getSignedInfo().item(j);
				if("".equals(ref.getURI())){
					SIALogger.println(3, "'Reference' desconocido - comprobando autoverificación: " + ref.getURI());
					try {
						refOK = ref.verify();
					} catch (RuntimeException e) {
						e.printStackTrace();
						refOK = false;
					} catch (Exception e) {
						e.printStackTrace();
						refOK = false;
					}
					if(!refOK){
						throw new SIAException("241","Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
					}else{
						SIALogger.println(3, "'Reference' correcto!!!! " + ref.getURI());
					}
				}else if (ref.getURI().startsWith("#xpointer")){
					//Obtenemos por xpointer, hay que canonizarlo y transformarlo
					Element toCan = SIAXMLUtils.getFirstElementByXpathOrId(signature.getSignedInfo().item(j).getElement(),ref.getURI());
					byte[] bObjToHash;
					bObjToHash = SIAXadesUtils.getCanonicalizedC14NElement(toCan);
					Transforms trs = signature.getSignedInfo().item(j).getTransforms();
					if (trs!=null){
						XMLSignatureInput objToHashTrans = trs.performTransforms(new XMLSignatureInput(bObjToHash));	
						bObjToHash = objToHashTrans.getBytes();
					}
					//Creamos un hash y lo guardamos en myDigest
					byte[] bObjHashed = SIACryptoUtils.realizarHash( new ByteArrayInputStream(bObjToHash), ref.getMessageDigestAlgorithm().getAlgorithm().getAlgorithm());
					//Obtenemos el valor del hash "digerido" original
					byte[] bDigest = ref.getDigestValue();
					//Comprobamos
					refOK = compare(bObjHashed,bDigest);
					if(!refOK){
						throw new SIAException("241","Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
					}else{
						SIALogger.println(3, "'Reference' correcto!!!! " + ref.getURI());
					}					

				}else if (ref.getURI().charAt(0)=='#') {
					//Verificacion de la referencia del nodo ref.getURI
					refOK = ref.verify();
					if(!refOK){
						throw new SIAException("241","Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
					}
				}else if (ref.getURI().length()==0) {
					//Verificacion de la referencia del nodo ref.getURI
					refOK = ref.verify();
					if(!refOK){
						throw new SIAException("241","Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
					}
				}else if (ref.getURI().startsWith("file://")){
					byte[] bMyDigest = getHashFileOrDir(ref.getURI());
					//Obtenemos el valor del hash "digerido" original
					byte[] bDigest = ref.getDigestValue();
					//Comprobamos
					refOK = compare(bMyDigest,bDigest);
					if(!refOK){
						throw new SIAException("241","Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
					}
				}// end if
			}// end for j<len


			java.security.cert.X509Certificate cert = null;
			KeyInfo kInfo = signature.getKeyInfo();
			if (kInfo==null) {
				throw new SIAException("400","No se encuentra información de la clave, no se puede realizar la verificación."+ (idSignature!=null? ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID + idSignature : ""));
			}
			if (kInfo.containsX509Data()) 	{ 
				SIALogger.println(3, "Tenemos datos X509 en el elemento 'KeyInfo' 0."); 
			}
			cert = signature.getKeyInfo().getX509Certificate();				

			//si no hay certificado hay que intentar la verificación con la clave pública local.
			if (null==cert){
				SIALogger.println(3, "No hay certificado, buscamos la clave pública.");
				PublicKey publicK = signature.getKeyInfo().getPublicKey();
				if (publicK==null) {
					throw new SIAException("400","No se encuentra la clave pública, no se puede realizar la verificación."+ (idSignature!=null? ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID + idSignature : ""));
				}
				SIALogger.println(3, "Verificando la firma con la clave pública.");
				blnVerif = verifyOnlySignatureValue(signature, publicK, signaturesValuesCorrectos);
				SIALogger.println(3, "Resultado de la verificación: " + blnVerif);
				//De lo contrario continuamos verificando con el certificado
			} else {
				certFirma = new X509Certificate(cert.getEncoded());
				SIALogger.println(3, "Intentamos la verificación con el certificado.");
				blnVerif = verifyOnlySignatureValue(signature, cert, signaturesValuesCorrectos);
				SIALogger.println(3, "Resultado de la verificación: " + blnVerif);
			}

			if (!blnVerif) {
				SIALogger.println(1, "La verificación NO ES CORRECTA.");
				// Si no se ha verificado lanzamos la excepcion
				throw new SIAException("241","'Signature' no verificado: "+"Id="+idSignature);
			}

			//Verificación de las propiedades ETSI de la firma
			verificarEtsi(sigElement, fichIniCA, servidor, certFirma);


			//Se realizan las verificaciones (si procede, es decir, si no estamos en un entorno de aplicaciones)
			if (! servidor && null!=crypto) {
				try {
					crypto.certVerifyChain(cert.getEncoded());
				}catch (SIAException sExc) {
					if ("512".equals(sExc.getErrorCode())) {
						SIALogger.println(3,"Certificado no confiable. "+DN+cert.getSubjectDN().getName());
						throw new SIAException(sExc, "512", DN+cert.getSubjectDN().getName());
					} else {
						throw sExc;
					}
				}
			}

			if (!servidor && null!=fichIniCA) {
				SIAX509Extend verif = new SIAX509Extend(fichIniCA);
				boolean revocado = true;
				boolean finValidacion = false;
				X509Certificate iCert = new X509Certificate(cert.getEncoded());
				//Comprobación de que el certificado se encuentra vigente
				String ordenValidacion;
				if((ordenValidacion= verif.getCertValSort())==null){
					ordenValidacion="1"; //Si no hay valor por defecto se utilizará CRL.
				}
				SIALogger.println(3, "ORden de validacion de certificados-->"+ordenValidacion);
				//Orden de validación 1:CRL 2:OCSP
				//La variable ordenValidacion nos indica el orden en el que se realizará la validacion.
				StringTokenizer tokenizer = new StringTokenizer(ordenValidacion,",");
				boolean obtieneDistribution =true;
				while (tokenizer.hasMoreTokens() && !finValidacion) {
					String token = tokenizer.nextToken();
					if(token.equals("2")){
						SIALogger.println(3, "Validacion por OCSP");
						String distribution=null;
						try{
							distribution = verif.getOCSPUrl(iCert);
						} catch (SIAException sexcep){
							//Si ya hemos terminado los tokens
							distribution=null;
							if(!tokenizer.hasMoreTokens()){
								throw sexcep;
							}//end if
						}//end try
						if(distribution != null){
							SIAX509ExtendOCSP s509Ocsp = new SIAX509ExtendOCSP(fichIniCA);
							try{
								//Si es revocado el certificado salta la excepcion en verifyOCSPRevocation
								s509Ocsp.verifyOCSPRevocation(iCert,new Date());
								//No es revocado.
								revocado=false;
								finValidacion=true;
							}catch(SIAException sExcep){
								revocado=true;
								if(sExcep.getErrorCode().equals("564") ){
									finValidacion =false;
								}else{
									throw sExcep;
								}
							}
						}else{
							if(!tokenizer.hasMoreTokens()){
								throw new SIAException("565");
							}//end if
						}
					}else if(token.equals("1")){
						SIALogger.println(3, "Validacion por CDP");
						X509CRL[] crl = null;
						SIALogger.println(3, "Comprobando revocación con CRL para: " + iCert.getSubjectDN().getName());
						try {
							crl = verif.getCRL(iCert);
						} catch (SIAException sexcep){
							//Si ya hemos terminado los tokens
							obtieneDistribution=false;
							if(!tokenizer.hasMoreTokens()){
								SIALogger.println(3,""+ "throw e;");								
								throw sexcep;
							}//end if
						}
						if(obtieneDistribution){
							try{
								revocado = !verif.certIsNotInCRL(iCert, crl, new java.util.Date());
								finValidacion= !revocado;
								if (revocado) throw new SIAException("510","DN:"+iCert.getSubjectDN().getName()+" e ID:"+ iCert.getSerialNumber().toString(10).toUpperCase());
							}catch(SIAException sExcep){
								if(sExcep.getErrorCode().equals("524")){
									finValidacion =false;
								}else{
									throw sExcep;
								}
							}
						}
					}else{
						SIALogger.println(3, "Validacion desconocida");
					}

				}//end while
			}
			SIALogger.println(3,"La firma es correcta.");
		} catch (SIAException sExc){
			SIALogger.println(3,"Excepción en el método: '"+(sExc.getDescription()==null?"":sExc.getDescription()+"'"));
			throw sExc;
		} catch (CertificateEncodingException cEExc) {
			SIALogger.println(3,cEExc);
			throw new SIAException("400",idSignature==null? null:ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID+idSignature);
		} catch (ReferenceNotInitializedException rniExc) {
			SIALogger.println(3,rniExc);
			throw new SIAException("400",idSignature==null? null:ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID+idSignature);
		} catch (IOException ioExc) {
			SIALogger.println(3,ioExc);
			throw new SIAException("400",ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID);
		} catch (XMLSecurityException xsExc) {
			SIALogger.println(3,xsExc);
			throw new SIAException("400",idSignature==null? null:ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID+idSignature);
		} catch (CertificateException certEx){
			SIALogger.println(3,certEx);
			throw new SIAException("400",idSignature==null? null:ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID+idSignature);
		} catch (RuntimeException rExc) {
			SIALogger.println(3,rExc);
			throw new SIAException("400",idSignature==null? null:ERROR_EN_LA_VERIFICACIÓN_DEL_NODO_SIGNATURE_ID+idSignature);
		} 

	}




	private void verifySignatureNode(Element sigElement, String fichIniCA, String fichIniP12, boolean servidor, CryptoInterface crypto, boolean verificaCRL, String sistema, X509Certificate certSystem, int interfazFirma, boolean signaturesValuesCorrectos) throws SIAException {
	    
		boolean blnVerif = false;
		String idSignature = null;
		boolean lanzaExcep = true;
		try {

			XMLSignature signature = new XMLSignature(sigElement, "");
			X509Certificate certFirma = null;
			
			idSignature = SIAXMLUtils.getAttrValue(sigElement, "Id");
			SIALogger.println(3, "Verificando firma con Id: '" + idSignature + "'");
			

			verifyReferences (idSignature, lanzaExcep, signature);

			
			
			java.security.cert.X509Certificate cert = null;
			
			KeyInfo kInfo = signature.getKeyInfo();
			if(kInfo == null) 
				throw new SIAException("400", "No se encuentra información de la clave, no se puede realizar " +
										"la verificación." + 
										((idSignature!=null)?". Error en la verificación del nodo 'Signature' Id=" + idSignature:""));

			if (signature.getKeyInfo().containsX509Data())
		    	SIALogger.println(3, "Tenemos datos X509 en el elemento 'KeyInfo' 2.");
			cert = signature.getKeyInfo().getX509Certificate();
			LecturaCriteriosValidacionInterfaz lt;
			
			// The CA configuration file must be readable when CRL checking is requested
			if(verificaCRL) {
				try {
					SIAUtils.readFromFile(fichIniCA, false);
				}catch(SIAException e) {
					throw new SIAException("055");
				}
			}

			lt = LecturaCriteriosValidacionInterfaz.getInstancia(servidor,fichIniP12);
			ListaObjetos prioridades = lt.obtenerListaValidaciones();
			
			if ( null == cert) {
				SIALogger.println(3, "No hay certificado, buscamos la clave pública.");

				PublicKey publicK = signature.getKeyInfo().getPublicKey();
				if(publicK == null) 
					throw new SIAException("400", "No se encuentra la clave pública, no se puede realizar " +
					   "la verificación." + 
					   ((idSignature!=null)?". Error en la verificación del nodo 'Signature' Id=" + idSignature:""));
				
				SIALogger.println(3, "Verificando la firma con la clave pública.");
				blnVerif = verifyOnlySignatureValue(signature, publicK, signaturesValuesCorrectos);
				SIALogger.println(3, "Resultado de la verificación: " + blnVerif);

			}else{
				certFirma = new X509Certificate(cert.getEncoded());
				
				SIALogger.println(3, "Intentamos la verificación con el certificado.");
			    blnVerif = verifyOnlySignatureValue(signature, cert, signaturesValuesCorrectos);
			    SIALogger.println(3, "Resultado de la verificación: " + blnVerif);
			}								

			
			

			
			if (!blnVerif) {
		    	SIALogger.println(1, "La verificación NO ES CORRECTA.");
				throw new SIAException("241", "'Signature' no verificado: Id=" + idSignature);
			}else{
				SIALogger.println(3, "La verificación  ES CORRECTA.");
			}

			

			verificarEtsi(sigElement, fichIniCA, prioridades, servidor, certFirma, certSystem, verificaCRL, crypto, sistema, false, interfazFirma);

			if(!servidor && null != crypto) {
				try{
					SIALogger.println(3, "Comprueba el certificdo contra el objeto criptografico");
					crypto.certVerifyChain(cert.getEncoded());
				}catch(SIAException e){
					if("512".equals(e.getErrorCode())) {
						SIALogger.println(3, "Certificado no confiable. DN: " + cert.getSubjectDN().getName());
					e.printStackTrace();
					SIALogger.println(3, "mensaje->" + e.getDescription());
						throw new SIAException(e, "512", "DN: " + cert.getSubjectDN().getName());
					} else throw e;
				}
					
			}
				
			SIALogger.println(3, "La firma es correcta.");

			} catch (SIAException e) {
				SIALogger.println(1, 
					"Excepción en el método: '" + ((e.getDescription() == null)?"": e.getDescription() + "'"));
				SIALogger.println(1, 
					"Excepción en el método: '" + e.getMessage() + " codigo:" + e.getErrorCode());
				throw e;
			} catch (CertificateEncodingException e) {
				SIALogger.println(1, e);
				throw new SIAException("400", ((idSignature==null)?null:". Error en la verificación del nodo 'Signature' Id=" + idSignature));	
			} catch (ReferenceNotInitializedException e) {
				SIALogger.println(1, e);
				throw new SIAException("400", ((idSignature==null)?null:". Error en la verificación del nodo 'Signature' Id=" + idSignature));	
			} catch (IOException e) {
				SIALogger.println(1, e);
				throw new SIAException("400", ((idSignature==null)?null:". Error en la verificación del nodo 'Signature' Id=" + idSignature));	
			} catch (XMLSecurityException e) {
				SIALogger.println(1, e);
				throw new SIAException("400", ((idSignature==null)?null:". Error en la verificación del nodo 'Signature' Id=" + idSignature));	
		    } catch (CertificateException e) {
				SIALogger.println(1, e);
		    	throw new SIAException("400", ((idSignature==null)?null:". Error en la verificación del nodo 'Signature' Id=" + idSignature));
		    } catch (RuntimeException e){
				SIALogger.println(1, e);
				e.printStackTrace();
		    	throw new SIAException("400", ((idSignature==null)?null:". Error en la verificación del nodo 'Signature' Id=" + idSignature));		    	
		    }
	   }


	private void verifyReferences(String idSignature, boolean lanzaExcep,
			XMLSignature signature) throws XMLSecurityException,
			ReferenceNotInitializedException, SIAException,
			XMLSignatureException, InvalidTransformException,
			TransformationException, IOException, CanonicalizationException,
			Base64DecodingException {
		boolean refOK = true;

		int len = signature.getSignedInfo().getLength();

		for (int j=0; j<len; j++) {
			Reference ref = signature.getSignedInfo().item(j);

			if("".equals(ref.getURI())) {
				SIALogger.println(3, "'Reference' desconocido - comprobando autoverificación: " + ref.getURI());
				refOK = ref.verify();
				if(!refOK)
					throw new SIAException("241", "Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
				SIALogger.println(3, "'Reference' correcto!!!! " + ref.getURI());				
			}else
			if(ref.getURI().startsWith("#xpointer")) {
				// XPointer references are canonicalized, transformed and hashed here instead of by the library
				Element toCan = SIAXMLUtils.getFirstElementByXpathOrId(signature.getSignedInfo().item(j).getElement(),ref.getURI());
				byte[] bObjToHash = SIAXadesUtils.getCanonicalizedC14NElement(toCan);
				Transforms trs = signature.getSignedInfo().item(j).getTransforms();
				if (trs != null) {
					XMLSignatureInput objToHashTrans = trs.performTransforms(new XMLSignatureInput(bObjToHash));
					bObjToHash = objToHashTrans.getBytes();
				}
				 byte[] bObjHashed = SIACryptoUtils.realizarHash(new ByteArrayInputStream(bObjToHash), ref.getMessageDigestAlgorithm().getAlgorithm().getAlgorithm());
				 byte[] bDigest = ref.getDigestValue();
				 refOK = compare(bObjHashed, bDigest);	
				 if(!refOK)
					 throw new SIAException("241", "Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
				 SIALogger.println(3, "'Reference' correcto!!!! " + ref.getURI());
			}else
			if(ref.getURI().charAt(0) == '#') {
				SIALogger.println(3, "Verificando 'Reference', id: '" + ref.getId() + "' URI: '" + ref.getURI() + "'");
				refOK = ref.verify();
				if(refOK)
					SIALogger.println(3, "'Reference' correcto!!!! " + ref.getURI());
				else
				if(lanzaExcep) throw new SIAException("241", "Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
				else
					SIALogger.println(3, "INCORRECTO!!  Reference: '" + ref.getURI() + "'");

			}else
			if(ref.getURI().length() == 0){
				refOK = ref.verify();
				if(!refOK)
					throw new SIAException("241", "Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
				SIALogger.println(3, "'Reference' correcto!!!! " + ref.getURI());
			}else
			if(ref.getURI().startsWith("file://")) {
				// Detached references to local files or directories
				byte[] bMyDigest = getHashFileOrDir(ref.getURI());
				byte[] bDigest = ref.getDigestValue();
				
				refOK = compare(bMyDigest, bDigest);
				
				if(!refOK)
					throw new SIAException("241", "Signature: " + idSignature + " 'Reference' no verificado: '" + ref.getURI() + "'");
				SIALogger.println(3, "'Reference' correcto!!!! " + ref.getURI());
			}
		}
	}

	private void verifySigningTime(X509Certificate certFirma,
			Element signingTimeElement) throws SIAException {
		DateFormat sal = new SimpleDateFormat( "yyyy-MM-dd" );

		Date dateActual = new Date(System.currentTimeMillis());

		try {
		    
			Node txt = signingTimeElement.getFirstChild();
			
			Date signDate = sal.parse(txt.getNodeValue());
					
			Date after = sal.parse(sal.format(certFirma.getNotAfter()));
			Date before = sal.parse(sal.format(certFirma.getNotBefore()));
					
			if(signDate.before(before))
				throw new SIAException("542", "Fecha de Sellado:" + txt.getNodeValue() + "|| Fecha Inicio Validez:" + sal.format(certFirma.getNotBefore()));
			else
			if(signDate.after(after))
				throw new SIAException("541", "Fecha de Sellado:" + txt.getNodeValue() + "|| Fecha Fin Validez:" + sal.format(certFirma.getNotAfter()));
			else		    
			if(signDate.after(dateActual))
				throw new SIAException("543", "Fecha de Sellado:" + txt.getNodeValue() + "|| Fecha Actual:" + sal.format(dateActual));

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}


  
  /** Verificaci&oacute;n de ficheros XML firmados t&eacute;cnica XAdES-T/C/X/A.
   *
   * @param eleSignature  Elemento firma.
   * @param fichIniCA Fichero de configuraci&oacute;n.
   * @param prioridades lista de Ordenes de Validaci&oacute;n.
   * @param cert_Firma Certificado de la Firma.
   * @param cert_System Certificado del sistema.
   * @param crypto Objeto Criptografia.
   * @param sistema Sistema.
   * @param interfazFirma Tipo ejecuci&oacute;n Firma.
   * @throws SIAException
   */  
  private void verificarEtsi(Element eleSignature, String fichIniCA, ListaObjetos prioridades,
	  boolean servidor, X509Certificate cert_Firma, X509Certificate cert_System,
	  boolean verificaCRL, CryptoInterface crypto, String sistema,boolean onlyTheLast,
	  int interfazFirma) throws SIAException
  {
	  // Tenemos todos los certificados?
	  boolean certInternos = false;

	  ArrayList elesTS = null;

	  try { 
		  //Seccion de la firma no calificada
		  //Obtenemos el tipo de firma
		  int xadesType = SIAXadesUtils.getSignatureType(eleSignature);

		  SIAXadesUtils.getSignaturePolicy(eleSignature);
		  XMLRules xmlRules=null;

		  if (xadesType <=SIAXadesUtils.XMLDSIG)
                  {
			  //Documento firmado es de tipo FE Avanzada
			  if( servidor || (!servidor && verificaCRL) ) // <- Si es FEA se verifica la cadena sea 'on line'
				{
					verifyOnlineCertificate(fichIniCA, prioridades,
						servidor, cert_Firma, cert_System, crypto, sistema,
						new Date(), interfazFirma);
			 }

			 return;

		  } 
		  // 2.- Obtenemos QualifyingProperties
		  Element eleObj = null;
		  if (eleSignature.hasChildNodes())
		  {
			  NodeList listaHijosSignature = eleSignature
					  .getChildNodes();

			  int len = listaHijosSignature.getLength();
			  for (int i = 0; i < len; i++)
                          {
				  if (listaHijosSignature.item(i).getNodeType() == Element.ELEMENT_NODE)
                                  {
					  Element eleHijo = (Element) listaHijosSignature.item(i);

					  String nombreLocal = SIAXMLUtils
							  .getNodeLocalName(eleHijo);

					  if ("Object".equals(nombreLocal))
                                          {
						  // 3.- Object contiene el QualifyingProperties
						  // Recuperar
						  
						  if (null != SIAXMLUtils.getFirtsChildByLocalName(eleHijo,"QualifyingProperties"))
                                                  {
							
							  //rescatamos el nodo adecuado
							  eleObj=eleHijo;
							  break;
						  }
					  }
				  }
			  }			
		  }

		  // <Object Id="....">
		  if (null == eleObj)
			  throw new SIAException("410","El elemento Object no existe o no se encuentra el adecuado");

		  Element eleQP = SIAXMLUtils.getFirtsChildByLocalName(eleObj,"QualifyingProperties");
		  if(null == eleQP)
			  throw new SIAException("410","Error al buscar elemento: QualifyingProperties");

		  // Usaremos este valor para comprobar validez de firma y certificado de SS.
		  Date fechaControl = new Date();
		  //Por si disponemos todos;
		  X509Certificate[] todosCertificados = null;
		  X509CRL[] todasCrls = null;
		  OCSP[] todasOCSPRes = null;

		  if (xadesType > SIAXadesUtils.EPES)
		  {
                        //Elemento hijo de QualifyingProperties
			  Element eleUP = SIAXMLUtils.getFirtsChildByLocalName(eleQP,"UnsignedProperties");
			  if(null == eleUP)
				  throw new SIAException("410","Error al buscar elemento: UnsignedProperties");

			  Element eleUSP = SIAXMLUtils.getFirtsChildByLocalName(eleUP,"UnsignedSignatureProperties");
			  if(null == eleUSP)
				  throw new SIAException("410","Error al buscar elemento: UnsignedSignatureProperties");

			 if(xadesType>=SIAXadesUtils.A) //verificación de los archive time stamp
			 {
				if(onlyTheLast)
				  fechaControl = verificarNodoATS(prioridades, eleUSP, fichIniCA,
	                          true, "ArchiveTimeStamp", false, null, null, null,
	                          null, verificaCRL, false, "Certificado Sellado ArchiveTimeStamp.",
	                          crypto, xadesType, sistema, cert_System, interfazFirma,
	                          servidor); 
				else
		            fechaControl = verificarNodosMultiplesTS(prioridades, eleUSP, fichIniCA,
		                                           true, "ArchiveTimeStamp", false, null, null, null, null,
		                                            verificaCRL, false, "Certificado Sellado ArchiveTimeStamp.",
		                                             crypto, xadesType,
		                                             sistema, cert_System, interfazFirma,servidor);
               
			 }

			 
			 if(!onlyTheLast)
			 { 
				  Element eleRefOnlyTimeStampToVerif = SIAXMLUtils
						  .getFirtsChildByLocalName(eleUSP, "RefsOnlyTimeStamp");
				  if (eleRefOnlyTimeStampToVerif != null) {
					  fechaControl = verificarNodosMultiplesTS(prioridades,
							  eleUSP, fichIniCA, true, SIAXMLUtils
									  .getNodeLocalName(eleRefOnlyTimeStampToVerif),
									  true, todosCertificados, todasCrls,
									  todasOCSPRes, null, verificaCRL, false, "Certificado Sellado RefOnlyTimeStamp.",
									  crypto, xadesType, sistema, cert_System,
									  interfazFirma,servidor);
				  }
				  if (xadesType >= SIAXadesUtils.X) {
					  Element eleRefToVerif = SIAXMLUtils
							  .getFirtsChildByLocalName(eleUSP,
									  "SigAndRefsTimeStamp");
					  if (eleRefToVerif == null)
						  eleRefToVerif = SIAXMLUtils
								  .getFirtsChildByLocalName(eleUSP,
										  "RefsOnlyTimeStamp");

					  if (xadesType >= SIAXadesUtils.XL) {// XAdES-X_L,

						  certInternos = true;
						  // Recuperar certificados (incluidos en el valores
						  // de certificados) desde eleUSP.
						  todosCertificados = getCertificates(eleUSP);
						  // Recuperar CRL (incluida en el valor de
						  // revocacion)
						  try {
							  todasCrls = getCRLs(eleUSP);
						  } catch (Exception e) {
						  }

						  try {
							  todasOCSPRes = getOCSPs(eleUSP);
						  } catch (Exception e) {
						  }
						  // tenemos todos los certificados, no hace falta
						  // usar el Crypto
						  if (null != eleRefToVerif) {
							  Element eleComCertRefs = SIAXMLUtils
									  .getFirtsChildByLocalName(eleUSP,
											  "CompleteCertificateRefs");
							  Element eleComRevRefs = SIAXMLUtils
									  .getFirtsChildByLocalName(eleUSP,
											  "CompleteRevocationRefs");
							  SIALogger
									  .println(
											  3,
											  "No aplica criterios de validación ya se ha validado los certificados previamente");
							  // verificarRef, verificar los certificados
							  verificarReferenciasYValores(eleComCertRefs,
									  eleComRevRefs, todosCertificados,
									  todasCrls, todasOCSPRes);

							  if (eleRefToVerif.getLocalName().equals(
									  "SigAndRefsTimeStamp")) {
								  fechaControl = verificarNodosMultiplesTS(
										  prioridades,
										  eleUSP,
										  fichIniCA,
										  true,
										  SIAXMLUtils
												  .getNodeLocalName(eleRefToVerif),
										  true, todosCertificados, todasCrls,
										  todasOCSPRes, null, verificaCRL,
										  false, "Certificado Sellado SignAndRefTimeStamp.",
										  crypto, xadesType, sistema,
										  cert_System, interfazFirma,servidor);
							  }
						  }
					  }

					  else {
						  if (xadesType == SIAXadesUtils.XL) {
							  SIALogger.println(
									  3,
									  "Validando XADES_X_L");
						  }

						  if (eleRefToVerif.getLocalName().equals(
								  "SigAndRefsTimeStamp")) {
							  fechaControl = verificarNodosMultiplesTS(
									  prioridades,
									  eleUSP,
									  fichIniCA,
									  true,
									  SIAXMLUtils
											  .getNodeLocalName(eleRefToVerif),
									  true, null, null, null, null,
									  verificaCRL, false, "Certificado Sellado SignAndRefTimeStamp.",
									  crypto, xadesType, sistema, cert_System,
									  interfazFirma,servidor);
						  }
					  }
				  }// FIn XadES-x, xadesX-l xadesX-l-a
				  // 5. Buscamos los SIgnatureTimeStamp existentes
				  if (null != SIAXMLUtils.getFirtsChildByLocalName(eleUSP,
					  "SignatureTimeStamp")) {
					  elesTS = SIAXMLUtils.getNodesChildsByLocalName(eleUSP,
							  "SignatureTimeStamp");
					  byte[] bToTS = null; // Hay que buscarlo si existe
					  if (elesTS.size() > 0) {
						  bToTS = SIAXadesUtils.searchAndCanoni(eleSignature,
								  "SignatureValue", null, true, true, null);
					  }
					  int size = elesTS.size();
					  // Puede tener varios SIgnatureTimeStamp
					  for (int i = 0; i < size; i++) {
						  // 8.1. Verificamos SignatureTimeStamp

						  // Recuperamos el nodo y su valor
						  Element unSTS = (Element) elesTS.get(i);
						  Element eleCan = SIAXMLUtils
								  .getFirtsChildByLocalName(unSTS,
										  "CanonicalizationMethod");

						  String tipoCan = null;
						  if (eleCan != null) {
							  tipoCan = eleCan.getAttribute("Algorithm");
						  }

						  if (	null != tipoCan && 
							    !"http://www.w3.org/TR/2001/REC-xml-c14n-20010315".equals(tipoCan) &&
					                !"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments".equals(tipoCan) &&
						        !"http://www.w3.org/2001/10/xml-exc-c14n#".equals(tipoCan) &&
						        !"http://www.w3.org/2001/10/xml-exc-c14n#WithComments".equals(tipoCan)) {
							  throw new SIAException("410",
									  "Transformación no reconocida: "
											  + tipoCan);
						  }

						  Element eleTSVal = SIAXMLUtils
								  .getFirtsElementByLocalName(unSTS,
										  "EncapsulatedTimeStamp");
						  if (null == eleTSVal) {
							  eleTSVal = SIAXMLUtils
									  .getFirtsElementByLocalName(unSTS,
											  "XMLTimeStamp");
							  if (null != eleTSVal) {
								  // Llamar al metodo de verificación.
								  // Not implemented yet
								  throw new SIAException(
										  "410",
										  "No existe implementaci\u00f3n para verificar TimeStamp tipo XMLTimeStamp.");
							  }
						  }

						  else {
							  String stsVal = eleTSVal.getFirstChild()
									  .getNodeValue();
							  if (null != stsVal) {
								  SIALogger
										  .println(
												  3,
												  "Verificando SignatureTimeStamp ID: "
														  + SIAXMLUtils
																  .getAttrValue(
																		  unSTS,
																		  "Id"));
								  // Decodificar base64.
								  byte[] bSTSVal = SIAUtils
										  .decodificarBase64(stsVal.getBytes());
								  SGIFETSBC tsVerifBC = new SGIFETSBC();
								  

                                  boolean validaTipoSello = new Boolean(SIAUtils.getIniValue(fichIniCA,"VALIDA_TIPO_SELLO","Valor","false")).booleanValue();
								  tsVerifBC.verifyTS(bToTS, bSTSVal,
										  fichIniCA,validaTipoSello,verificaCRL);

								  SIATS tsVerif = new SIATS(bSTSVal);

								  X509Certificate[] certsSTS = tsVerif
										  .getAllCertificates();
								  X509Certificate certSTS = tsVerif
										  .getTSACertificate();

								  if (verificaCRL) {
									  if (certInternos) {
										  SIALogger
												  .println(
														  3,
														  "Tenemos todos los certificados disponibles, verificamos contra ellos.");
										  verificarCert(certSTS, certsSTS,
												  todosCertificados, todasCrls,
												  todasOCSPRes, fechaControl,
												  fichIniCA);
									  } else {
										  SIALogger
												  .println(
														  3,
														  "No tenemos todos los certificados disponibles, verificamos 'on line'.");

										  SIAX509Extend verCert = new SIAX509Extend(
												  fichIniCA);
										  if (!servidor)
										  { // Validar el certificado del
											  // usuario usando el crypto
											  if (null != crypto) {
												  try {
													  SIALogger
															  .println(
																	  3,
																	  "Validacion ONLIN certificado");
													  crypto
															  .certVerifyChain(certSTS
																	  .getEncoded());
												  } catch (CertificateEncodingException e) {
													  throw new SIAException(
															  "502");
												  }
											  }
										  }

										  verifyCadenaCompleta(prioridades,
												  crypto, sistema, fechaControl,
												  certSTS, cert_System,
												  verCert, fichIniCA,
												  interfazFirma,servidor);
									  }
								  }
							  }
						  }
					  }
				  } else {
					  SIALogger.println(3,
							  "Verificando parte XAdES-BES del documento.");
				  }
				  /*
				   * Verificar Continuar con el XadES-B {Signature,
				   * SignedProperties, SignatureValue, KeyInfo, SigningTime }
				   */
				  if (xadesType>=SIAXadesUtils.BES) {

					Element eleSP = SIAXMLUtils
							.getFirtsChildByLocalName(eleQP, "SignedProperties");

					Element eleSSP = null;
					if (eleSP != null) {
						eleSSP = SIAXMLUtils.getFirtsChildByLocalName(eleSP,
								"SignedSignatureProperties");
					}

					Element eleSigning = null;
					if (eleSSP != null) {
						eleSigning = SIAXMLUtils.getFirtsChildByLocalName(
								eleSSP, "SigningTime");
					}

					if (eleSigning != null) {
						verifySigningTime(cert_Firma, eleSigning);
					}
					//Verificación del SigningCertificate
					if(eleSSP!=null)
					{
						Element eleSC = SIAXMLUtils.getFirtsChildByLocalName(eleSSP,"SigningCertificate");
						if (eleSC != null )
			            {   
			            	SIALogger.println(3,"Disponemos de datos firmados acerca del certificado, por lo tanto los verificamos ....");   			
			            	X509Certificate[] certUserMas = new X509Certificate[1];
			            	certUserMas[0] = cert_Firma;
			            	//Verificaci&oacute;n de los certificados;
			                verificarReferenciasYValores(eleSC, null, certUserMas, null, null);
			                SIALogger.println(3,"Los datos del certificado son correctos!!");   			
			  			}
					}
				  }
			 }
		  }

		  //Se valida el certificado del usuario contra la CRL o el servidor OCSP
		  if (!onlyTheLast && ((servidor && xadesType > SIAXadesUtils.XMLDSIG) || (!servidor && verificaCRL && xadesType > SIAXadesUtils.XMLDSIG)))
                  {
			   if (xadesType>=SIAXadesUtils.BES) {

					Element eleSP = SIAXMLUtils
							.getFirtsChildByLocalName(eleQP, "SignedProperties");

					Element eleSSP = null;
					if (eleSP != null) {
						eleSSP = SIAXMLUtils.getFirtsChildByLocalName(eleSP,
								"SignedSignatureProperties");
					}

					Element eleSigning = null;
					if (eleSSP != null) {
						eleSigning = SIAXMLUtils.getFirtsChildByLocalName(
								eleSSP, "SigningTime");
					}

					if (eleSigning != null) {
						verifySigningTime(cert_Firma, eleSigning);
					}

					//si existen elementos evaluamos
					if(null!=eleSP)
					{
						//verificamos DataOBjectsTimeStamp
						Element eleSDO = SIAXMLUtils.getFirtsChildByLocalName(eleSP, "SignedDataObjectProperties" );
						
						if (eleSDO!=null) {					
							
							Element eleADO= SIAXMLUtils.getFirtsChildByLocalName(eleSDO,
									"IndividualDataObjectsTimeStamp");
							if(eleADO!=null)
								verifyIndividualDataObject(eleSignature, fichIniCA, prioridades, servidor, verificaCRL, crypto, sistema, fechaControl, eleSDO
										, eleADO, cert_System, interfazFirma);
							
							Element eleIDO= SIAXMLUtils.getFirtsChildByLocalName(eleSDO,
									"AllDataObjectsTimeStamp");						
							if (eleIDO!=null)
							{
                                SIALogger.println(3,"Verify IndividualDataObjectsTimeStamp");
                               verifyAllDataObject(fichIniCA, prioridades, servidor, verificaCRL, crypto, sistema, fechaControl, eleIDO, cert_System, interfazFirma);
							}							
						}
					}
			   }
				//Cuando existan los certificados, lo usamos;
                if(certInternos){
                   SIALogger.println(3,"Tenemos todos los certificados, verificamos el de la firma con ellos.");

                   verificarCert(cert_Firma, null, todosCertificados, todasCrls,
                                      todasOCSPRes, fechaControl, fichIniCA);
                }

			 else
                        {
				 if (!verificaCRL) {
        SIALogger.println(1, "NO SE VALIDAN LAS CRLS PORQUE SE PASO Fichero CA.ini a null (como parámetro).");
				} else {
					//crl
					verifyOnlineFechaControl(fichIniCA, prioridades,
							servidor, cert_Firma, cert_System, crypto, sistema,
							fechaControl, interfazFirma);
				
				}	 
                        }
		  }

	  }
	  catch ( SIAException e) {
		  throw e;
	  }
	  catch(RuntimeException e)
	  {
		  e.printStackTrace();
		  throw new SIAException(e,"410");
	  }
          finally{
                  if(null!=elesTS)
                        elesTS.clear();
          }
  }

  private void verifyOnlineFechaControl(String fichIniCA,
	      ListaObjetos prioridales, boolean servidor, X509Certificate cert_Firma,
	      X509Certificate cert_System, CryptoInterface crypto, String sistema,
	      Date fechaControl, int interfazFirma) throws SIAException {
	  if(!servidor)
	  {
	        //Validar el certificado del usuario usando el crypto
	        if(null != crypto)
	        {
	            try
	            {
	                crypto.certVerifyChain(cert_Firma.getEncoded());
	            } catch (CertificateEncodingException e)
	            {
	                throw new SIAException("502");
	            }
	        }
          }
	  
	  boolean sigue = true;

	  int prioridad=0;
	  OrdenValidacion orden = new OrdenValidacion();
	  try {
		  new SIAX509Extend(fichIniCA);
	  }catch (Exception e) {
		  SIALogger.println(1,"Error: "+e.getClass().getName()+" "+e.getMessage());
		throw new SIAException(e,"Certificado Firma." + e.getClass().getName()+" "+e.getMessage());
	  }


		  for(boolean ultimo = false; prioridad < prioridales.size() && sigue; prioridad++)
                  {
			  if(prioridad == prioridales.size() - 1)
				  ultimo = true;
			  orden = (OrdenValidacion)prioridales.get(prioridad);
				  sigue = !this.validar(orden, cert_Firma, cert_System, fechaControl, crypto, sistema, fichIniCA,  ultimo, interfazFirma, servidor);
		  }
		  

  }

  public void verifyOnlineCertificate(String fichIniCA, ListaObjetos prioridades, boolean servidor, X509Certificate cert_Firma, X509Certificate cert_System, CryptoInterface crypto, String sistema, Date fecha, int interfazFirma) throws SIAException {
	  boolean sigue = true;

	  SIALogger.println(3, "No tenemos certificados, verificamos el de la firma 'on line'.");
	  if(!servidor)
	  {
	        //Validar el certificado del usuario usando el crypto
	        if(null != crypto)
	        {
	            try
	            {
	                crypto.certVerifyChain(cert_Firma.getEncoded());
	            } catch (CertificateEncodingException e)
	            {
	                throw new SIAException("502");
	            }
	        }
          }
	  int prioridad=0;
	  OrdenValidacion orden = new OrdenValidacion();
          boolean ultimo = false;
          for(; prioridad < prioridades.size() && sigue; prioridad++)
          {
              if(prioridad == prioridades.size() - 1)
                  ultimo = true;
              orden = (OrdenValidacion)prioridades.get(prioridad);
              sigue = !validar(orden, cert_Firma, cert_System, fecha, crypto, sistema, fichIniCA, ultimo, interfazFirma, servidor);
          }
	  

  }

  
  private void verifyAllDataObject(String fichIniCA,ListaObjetos prioridades, boolean servidor,
          boolean verificaCRL, CryptoInterface crypto, String sistema, Date fechaControl,
          Element eleIDOTS, X509Certificate certSystem, int interfazFirma)
    	throws SIAException{
	
	Element eleCan = SIAXMLUtils.getFirtsChildByLocalName(eleIDOTS,
			"CanonicalizationMethod");

	String tipoCan = null;
	if (eleCan != null) {
		tipoCan = eleCan.getAttribute("Algorithm");
	}

	Element eleTSVal = SIAXMLUtils.getFirtsElementByLocalName(eleIDOTS,
			"EncapsulatedTimeStamp");
	if (null == eleTSVal) {
		eleTSVal = SIAXMLUtils
				.getFirtsElementByLocalName(eleIDOTS,
						"XMLTimeStamp");
		if (null != eleTSVal) {
			// Llamar al metodo de verificación.
			// Not implemented yet
			throw new SIAException(
					"410",
					"No existe implementaci\u00f3n para verificar TimeStamp tipo XMLTimeStamp.");
		}
	}

	else {
		String stsVal = eleTSVal.getFirstChild().getNodeValue();
		if (null != stsVal) {
			SIALogger
					.println(
							3,
							"Verificando SignatureTimeStamp ID: "
									+ SIAXMLUtils
											.getAttrValue(
													eleIDOTS,
													"Id"));
			// Decodificar base64.
			byte[] bSTSVal = SIAUtils
					.decodificarBase64(stsVal.getBytes());

			// Verificar los objetos incluidos (Include)
			ArrayList vElemsRef = null;
			vElemsRef = SIAXMLUtils.getNodesByLocalName(eleIDOTS,
					"Include");
			
			byte[] bIncToVerif = getBytesIncludes(vElemsRef, tipoCan);
			SGIFETSBC tsVerifBC = new SGIFETSBC();
			
            boolean validaTipoSello = new Boolean(SIAUtils.getIniValue(fichIniCA,"VALIDA_TIPO_SELLO","Valor","false")).booleanValue();

			tsVerifBC.verifyTS(bIncToVerif, bSTSVal,fichIniCA,validaTipoSello,verificaCRL);

			SIATS tsVerif = new SIATS(bSTSVal);

			X509Certificate certSTS = tsVerif
					.getTSACertificate();

			if (verificaCRL) {
				SIALogger
						.println(
								3,
								"No tenemos todos los certificados disponibles, verificamos 'on line'.");

				SIAX509Extend verCert = new SIAX509Extend(
						fichIniCA);
				if (!servidor)
				{ // Validar el certificado del
					// usuario usando el crypto
					if (null != crypto) {
						try {
							crypto
									.certVerifyChain(certSTS
											.getEncoded());
						} catch (CertificateEncodingException e) {
							throw new SIAException(
									"502");
						}
					}
				}

				verifyCadenaCompleta(prioridades,
						crypto, sistema, fechaControl,
						certSTS, certSystem,
						verCert, fichIniCA,
						interfazFirma,servidor);
			}
		}
	}
}

  
 


	/**
	 * Verifies an IndividualDataObjectsTimeStamp. eleADOTS supplies the Include and
	 * CanonicalizationMethod elements, and eleDOP holds the timestamp itself. If eleDOP has
	 * neither EncapsulatedTimeStamp nor XMLTimeStamp, the method returns without checking
	 * anything.
	 */
	private void verifyIndividualDataObject(Element eleSignature, 
			String fichIniCA, ListaObjetos prioridades, boolean servidor, boolean verificaCRL,
			CryptoInterface crypto, String sistema, Date fechaControl,
			Element eleDOP, Element eleADOTS, X509Certificate certSystem, int interfazFirma) throws SIAException {
		Element eleCan, eleTSVal;
		String tipoCan, stsVal;
		eleCan = SIAXMLUtils.getFirtsChildByLocalName(eleADOTS, "CanonicalizationMethod");
		//Se comprueba si se incluyen o no includes
		boolean includes = false;
		ArrayList includesElements = SIAXMLUtils.getNodesByLocalName(eleADOTS,"Include");
		if (includesElements!=null && includesElements.size()>0) {
			includes = true;
		}
		List<String> urisInclude = new ArrayList<String>();
		if (includes){
			for (int i=0; i<includesElements.size(); i++) {
				Node nodoInclude  = (Node)includesElements.get(i);
				//ahora recuperamos su URI y lo agregamos a la lista
				try {
					// An Include with no URI attribute fails on this dereference, and the failure
					// is reported as code 410.
					urisInclude.add(nodoInclude.getAttributes().getNamedItem("URI").getNodeValue());
				} catch (Exception e) {
					throw new SIAException("410","Nodo IndividualDataObjectsTimeStamp no comprensible para SGIFE, ya que se encontró un Include que no tiene URI.");
				}
			}
		}
		tipoCan = null;
		if (eleCan!=null) {
			tipoCan = eleCan.getAttribute("Algorithm");
		}
		
		// A null tipoCan only happens when there is no CanonicalizationMethod, and then any method
		// passes. A CanonicalizationMethod with no Algorithm attribute fails this check.
		if (null != tipoCan &&
			!"http://www.w3.org/TR/2001/REC-xml-c14n-20010315".equals(tipoCan) && 
			!"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments".equals(tipoCan) &&
			!"http://www.w3.org/2001/10/xml-exc-c14n#".equals(tipoCan) &&
			!"http://www.w3.org/2001/10/xml-exc-c14n#WithComments".equals(tipoCan)){
			throw new SIAException("410", "Transformación no reconocida: "+tipoCan);
		}
		eleTSVal = SIAXMLUtils.getFirtsElementByLocalName(eleDOP,"EncapsulatedTimeStamp");
		if (null == eleTSVal) {
			eleTSVal = SIAXMLUtils.getFirtsElementByLocalName(eleDOP, "XMLTimeStamp");
			if (null != eleTSVal ) {
				//TODO: Implementar la verificacion de TimeStamp tipo XMLTimeStamp
				throw new SIAException("410", "No existe implementación para verificar TimeStamp tipo XMLTimeStamp.");
			}
		} else {
			// The timestamp is read from the element's first child text and decoded from Base64.
			stsVal = eleTSVal.getFirstChild().getNodeValue();
			if (null != stsVal){
				SIALogger.println(3, "Verificando SignatureTimeStamp ID: "+SIAXMLUtils.getAttrValue(eleDOP,"Id"));
				//En stsVal tenemos ya el SignatureTimeStamp
				//Hay que verificarlo, para ello debemos calcular los bytes que fueron usados
				//Para ello, cogemos todos los datos firmados y canonizados
				//En estos datos firmados no entran todos (hay que evaluar el caso de los includes)
				//Deberíamos extraer los datos firmados de este mismo ds:Signature
				//Empezamos por recuperar un array con los URI de los nodos referenciados
				byte[] bSTSVal = SIAUtils.decodificarBase64(stsVal.getBytes());
				// Keep only the references the timestamp covers. SignedProperties references are
				// always dropped. When Include elements exist, a reference is kept only if its own
				// Id attribute (not its URI) matches an Include URI. The loop runs backwards so
				// that removing by index does not shift the entries still to be visited.
				String[] str = SIAXMLNames.NodeToIndividualandAllSigned;
				ArrayList vElemsRefAux = SIAXMLUtils.getNodesByName(SIAXMLUtils.getFirtsElementByLocalName(eleSignature, "SignedInfo"), str);
				Element nodoRef;
				String type;
				for (int i=vElemsRefAux.size()-1; i>=0; i--) {
					nodoRef = (Element)vElemsRefAux.get(i);
					type = nodoRef.getAttribute("Type");
					//quitamos las firmas, que no deben entrar en este calculo
					if (type.endsWith("SignedProperties")){
						vElemsRefAux.remove(i);
					}
					//quitamos aquellos subarboles de firma que deben ser ignorados
					if (includes && !type.endsWith("SignedProperties")) {
						String idInclude = new String(nodoRef.getAttribute("Id"));
						if (!cadenaEnLista(idInclude, urisInclude)) {
							vElemsRefAux.remove(i);
						}
					}
				}
				//Tenemos todos los nodos candidatos a contabilizar
				//Los recorremos para recuperar los bytes que representan, todos canonizados
				byte[] bIncToVerif = getBytesNoIncludes(vElemsRefAux, tipoCan);
				//Y los metemos en el TimeStamp a verificar
				SGIFETSBC tsVerifBC = new SGIFETSBC();
				// This is true only when the INI value is "true" in any letter case. A missing key
				// falls back to "false".
				boolean validaTipoSello = new Boolean(SIAUtils.getIniValue(fichIniCA, "VALIDA_TIPO_SELLO", "Valor", "false"));
				tsVerifBC.verifyTS(bIncToVerif, bSTSVal, fichIniCA, validaTipoSello, verificaCRL);
				
				//En tsVerif tenemos el certificado del sello de tiempo
				SIATS tsVerif = new SIATS(bSTSVal);
				X509Certificate certSTS = tsVerif.getTSACertificate();
				// The TSA certificate chain is checked only when verificaCRL is set. On the client
				// with a crypto module, the module checks the chain first, and then the priority
				// list is applied.
				if (verificaCRL) {
					SIALogger.println(3, "No tenemos todos los certificados disponibles, verificamos 'on line'.");
					SIAX509Extend verCert = new SIAX509Extend(fichIniCA);
					if (!servidor && null != crypto){
						//Si es el servidor no se debe verificar la cadena del certificado de la firma
						//VERIFICACION DE CADENA COMPLETA por el par
						try {
							crypto.certVerifyChain(certSTS.getEncoded()); //TODO: leer de fichIniCA el alias del par...
						} catch (CertificateEncodingException e) {
							throw new SIAException("502");
						}//Si no falla, OK
					}
					verifyCadenaCompleta(prioridades, crypto, sistema, fechaControl, certSTS, certSystem, verCert, fichIniCA, interfazFirma, servidor);
				}
			}
		}
	}

	private boolean cadenaEnLista(String idInclude, List<String> urisInclude) {
		for(int i=0; i<urisInclude.size(); i++) {
			String comprobar = urisInclude.get(i);
			// A leading '#' is stripped so that a URI such as "#ref1" matches Id "ref1". The
			// comparison is case-sensitive.
			if ((comprobar.length()>0)&&(comprobar.charAt(0)=='#')) {
				comprobar = comprobar.substring(1, comprobar.length());
			}
			if (comprobar.equals(idInclude)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param prioridades Lista de OrdenValidacion indicando el orden a verificar de autoridades y certificados.
	 * @param crypto Interfaz de acceso al módulo criptográfico (HSM o similar).
	 * @param sistema Nombre del sistema para el que se solicita la verificación.
	 * @param fechaControl Fecha de control para comprobar las vigencias.
	 * @param certSTS Certificado del TimeStamp a verificar.
	 * @param certSystem Certificado propio del sistema que verifica (en caso de no disponer del interfaz crypto o no existir el HSM).
	 * @param verCert SIAX509Extend ya creado con el alias/ruta del almacén donde se encuetran las CAs.
	 * @param fichIniCA Nombre del fichero INI
	 * @param interfazFirma Tipo de interfaz de firma.
	 * @param esServidor <b>true</b> si la verificación se realiza en el servidor.
	 * @throws SIAException
	 * @see #validar(OrdenValidacion, X509Certificate, X509Certificate, Date, CryptoInterface, String, String, boolean, int, boolean)
	 */
	private void verifyCadenaCompleta(ListaObjetos prioridades,
			CryptoInterface crypto, String sistema, Date fechaControl,
			X509Certificate certSTS, X509Certificate certSystem,
			SIAX509Extend verCert, String fichIniCA, int interfazFirma, boolean esServidor) throws SIAException {
		int i=0;
		OrdenValidacion orden = new OrdenValidacion();
		boolean ultimo = false;
		boolean sigue = true;
		// Entries are tried in priority order, and the loop stops at the first one for which
		// validar returns true. ultimo marks only the final entry. An empty list runs no
		// validation at all.
		while ((i<prioridades.size())&&sigue) {
			if (i==(prioridades.size()-1)) {
				ultimo = true;
			}
			orden = (OrdenValidacion)prioridades.get(i);
			sigue = !validar(orden, certSTS, certSystem, fechaControl, crypto, sistema, fichIniCA, ultimo, interfazFirma, esServidor);
			i++;
		}
	}

	private void verificarEtsi(Element eleSignature, String fichIniCA, boolean servidor, X509Certificate certFirma) throws SIAException{
		
		//Certs: QualifyingProperties/UnsignedProperties/UnsignedSignatureProperties/
		//[FirstCompleteValidationData]CertificateValues/EncapsulatedX509Certificate
		//[SecondCompleteValidationData]CertificateValues/EncapsulatedX509Certificate
		//
		//Values: QualifyingProperties/UnsignedProperties/UnsignedSignatureProperties/
		//[FirstCompleteValidationData]RevocationValues/CRLValues/EncapsulatedCRLValue
		//[FirstCompleteValidationData]RevocationValues/OCSPValues/EncapsulatedOCSPValue

		int xadesType;
		Element eleObj, eleUP, eleUSP;
		int len;
		String nombreLocal;
		Element eleHijo;
		NodeList listaHijosSignature;
		X509Certificate[] todosCertificados = null;
		X509CRL[] todasCrls = null;
		OCSP[] todasOCSPRes = null;
		ArrayList elesTS = null;

		Element eleSignedProperties = null;
		Element eleSignedSignatureProperties = null;
		
		try{
			boolean certInternos = false;		
			xadesType = SIAXadesUtils.getSignatureType(eleSignature);
			// A type of 0 or below carries no qualifying data. The server checks the signer chain
			// online against the current date, and the client returns without any check.
			if (SIAXadesUtils.XMLDSIG >= xadesType){
				if (servidor) {
					SIALogger.println(3, "No tenemos certificados, verificamos el de la firma 'on line'.");
					SIAX509Extend verCert = new SIAX509Extend(fichIniCA);
					verCert.verifyChainWithCRLs(certFirma, new Date());
				}
				//La firma no almacena datos firmados sobre las CRLs ni cosas por el estilo
				return;
			}	
			//Buscar el elemento Object que contiene las QualifyingProperties
			eleObj = null;
			if (eleSignature.hasChildNodes()){
				listaHijosSignature = eleSignature.getChildNodes();
				len = listaHijosSignature.getLength();
				for (int i=0; i<len; i++){
					if (listaHijosSignature.item(i).getNodeType() == Node.ELEMENT_NODE) {
						eleHijo = (Element) listaHijosSignature.item(i);
						nombreLocal = SIAXMLUtils.getNodeLocalName(eleHijo);
						if (("Object".equals(nombreLocal)) &&
							(null != SIAXMLUtils.getFirtsChildByLocalName(eleHijo, "QualifyingProperties"))){
							eleObj = eleHijo;
							break;
						}						
					}						
				}							
			}
			if (null == eleObj){
				throw new SIAException("410", "El elemento Object no existe o no se encuentra el adecuado");
			}
			Element eleQP = SIAXMLUtils.getFirtsChildByLocalName(eleObj, "QualifyingProperties");
			if (null == eleQP){
				throw new SIAException("410", "Error al buscar elemento: "+"QualifyingProperties");
			}
			
			Date fechaControl = new Date();
			// Only the server checks unsigned properties, and only for type 2 and up. Otherwise
			// fechaControl stays at the current time.
			if (xadesType>SIAXadesUtils.BES && servidor){ //No hay nada más que verificar en el cliente
				
				eleUP = SIAXMLUtils.getFirtsChildByLocalName(eleQP, "UnsignedProperties");
				if (null == eleUP){
					throw new SIAException("410", "Error al buscar elemento: "+"UnsignedProperties");
				}
				eleUSP = SIAXMLUtils.getFirtsChildByLocalName(eleUP, "UnsignedSignatureProperties");
				if (null == eleUSP){
					throw new SIAException("410", "Error al buscar elemento: "+"UnsignedSignatureProperties");
				}									
				// Order matters here. The ArchiveTimeStamp sets fechaControl first, and for type 5
				// and up the refs timestamp below replaces it. Every later certificate check uses
				// that date instead of the current time.
				if (xadesType >=SIAXadesUtils.A){
					fechaControl = verificarNodosMultiplesTS(eleUSP, fichIniCA, true, "ArchiveTimeStamp", false, null, null, null, null, xadesType);
				}
				if (xadesType >= SIAXadesUtils.X){
					Element eleRefToVerif = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "SigAndRefsTimeStamp");
					if (eleRefToVerif == null) eleRefToVerif = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "RefsOnlyTimeStamp");
					if (xadesType >= SIAXadesUtils.XL){
						// From type 6 on, certificates and revocation data come from the document,
						// and later checks run offline against them.
						certInternos = true;
						todosCertificados = getCertificates(eleUSP);
						// Missing CRLs or OCSP responses are tolerated here. verificarCert still
						// requires at least one of the two for each certificate in a chain.
						try {
							todasCrls = getCRLs(eleUSP);
							SIALogger.println(3, "Recuperadas las CRLs contenidas en el documento.");
						} catch (Exception ec){
							//Si no hay CRLs en el documento se continúa sin ellas
						}
						try {
							todasOCSPRes = getOCSPs(eleUSP);
							SIALogger.println(3, "Recuperadas las respuestas OCSP contenidas en el documento.");
						} catch (Exception ec){
							//Si no hay respuestas OCSP en el documento se continúa sin ellas
						}

						// Certificate and revocation references are compared with the embedded
						// values only when a SigAndRefsTimeStamp or RefsOnlyTimeStamp exists.
						if (null != eleRefToVerif){
							fechaControl = verificarNodosMultiplesTS(eleUSP, fichIniCA, false, SIAXMLUtils.getNodeLocalName(eleRefToVerif), true, todosCertificados, todasCrls, todasOCSPRes, null, xadesType);
							Element eleComCertRefs = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "CompleteCertificateRefs");
							Element eleComRevRefs = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "CompleteRevocationRefs");
							verificarReferenciasYValores(eleComCertRefs, eleComRevRefs, todosCertificados, todasCrls, todasOCSPRes);
						}
					} else if (xadesType == SIAXadesUtils.XL){
						SIALogger.println(3, "Validando XADES_X_L");
						fechaControl = verificarNodosMultiplesTS(eleUSP, fichIniCA, false, SIAXMLUtils.getNodeLocalName(eleRefToVerif), true, null, null, null, null, xadesType);
					}else{
						fechaControl = verificarNodosMultiplesTS(eleUSP, fichIniCA, false, SIAXMLUtils.getNodeLocalName(eleRefToVerif), true, null, null, null, null, xadesType);
					}
				}
								
				//recorrer los timestamps
				if (null != SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "SignatureTimeStamp")) {
					elesTS = SIAXMLUtils.getNodesChildsByLocalName(eleUSP, "SignatureTimeStamp");
					
					//Bytes canonizados del SignatureValue sobre los que se emitieron los sellos
					byte[] bToTS = null;
					
					if (elesTS.size()>0){
						// SignatureValue is canonicalized once and reused as the input for every
						// SignatureTimeStamp.
						bToTS = SIAXadesUtils.searchAndCanoni(eleSignature, "SignatureValue", null, true, true, null);
					}					
					int size = elesTS.size();
					for (int i=0; i<size; i++){
						Element unSTS = (Element)elesTS.get(i);
						Element eleCan = SIAXMLUtils.getFirtsChildByLocalName(unSTS, "CanonicalizationMethod");
						String tipoCan = eleCan.getAttribute("Algorithm");
						// Only inclusive C14N without comments is accepted here, while individual
						// data object timestamps accept four variants. An Algorithm attribute that
						// is missing gives a value outside the list and is rejected.
						if (null != tipoCan &&
							!"http://www.w3.org/TR/2001/REC-xml-c14n-20010315".equals(tipoCan)
							){
							throw new SIAException("410", "Transformación no reconocida: "+tipoCan);
						}
						Element eleTSVal = SIAXMLUtils.getFirtsElementByLocalName(unSTS,"EncapsulatedTimeStamp");
						if (null == eleTSVal) {
							eleTSVal = SIAXMLUtils.getFirtsElementByLocalName(unSTS, "XMLTimeStamp");
							if (null != eleTSVal ) {
								//TODO: Implementar la verificacion de TS tipo XMLTimeStamp
								throw new SIAException("410", "No existe implementación para verificar TimeStamp tipo XMLTimeStamp.");
							}
						} else {
							String stsVal = eleTSVal.getFirstChild().getNodeValue();
							if (null != stsVal){
								SIALogger.println(3, "Verificando SignatureTimeStamp ID: "+SIAXMLUtils.getAttrValue(unSTS,"Id"));
								//En stsVal tenemos ya el SignatureTimeStamp
								//Hay que verificarlo contra los bytes canonizados del SignatureValue
								byte[] bSTSVal = SIAUtils.decodificarBase64(stsVal.getBytes());
								//Y los metemos en el TimeStamp a verificar
								SGIFETSBC tsVerifBC = new SGIFETSBC();
								
								boolean validaTipoSello = new Boolean(SIAUtils.getIniValue(fichIniCA, "VALIDA_TIPO_SELLO", "Valor", "false"));
								
								// Revocation is checked on each signature timestamp only when an
								// INI file name is given and it is not empty.
								tsVerifBC.verifyTS(bToTS, bSTSVal, fichIniCA, validaTipoSello, (fichIniCA!=null&&!fichIniCA.equals("")));
																
								//Ahora hay que verificar el certificado del TS (con toda su cadena de certificación)
								SIATS tsVerif = new SIATS(bSTSVal);
								X509Certificate[] certsSTS = tsVerif.getAllCertificates();
								X509Certificate certSTS = tsVerif.getTSACertificate();
								if (certInternos){
									SIALogger.println(3, "Tenemos todos los certificados disponibles, verificamos contra ellos.");
									verificarCert(certSTS, certsSTS, todosCertificados, todasCrls, todasOCSPRes, fechaControl, fichIniCA);
								} else{
									SIALogger.println(3, "No tenemos todos los certificados disponibles, verificamos 'on line'.");
									SIAX509Extend verCert = new SIAX509Extend(fichIniCA);
									verCert.verifyChainWithCRLs(certSTS, fechaControl);
								}
							}
						}
					}
				} else{
					//No hay SignatureTimeStamp
					SIALogger.println(3, "Verificando parte XAdES-BES del documento.");
				}
				//Hay que verificar ahora el certificado firmante (atributos firmados del mismo)				
				if (xadesType >= SIAXadesUtils.BES){
					Element eleSP = SIAXMLUtils.getFirtsChildByLocalName(eleQP, "SignedProperties");
					if (eleSP != null) eleSignedProperties = eleSP;
					Element eleSSP = null;
					if (eleSP != null) eleSSP = SIAXMLUtils.getFirtsChildByLocalName(eleSignedProperties, "SignedSignatureProperties");
					if (eleSSP != null) eleSignedSignatureProperties = eleSSP;
					if (eleSignedSignatureProperties != null){
						Element eleSC = SIAXMLUtils.getFirtsChildByLocalName(eleSignedSignatureProperties, "SigningCertificate");
						// The signed SigningCertificate data is compared with the signer
						// certificate alone, passed as a one-element array, with no revocation
						// references.
						if (eleSC!= null){
							SIALogger.println(3, "Disponemos de datos firmados acerca del certificado, por lo tanto los verificamos ....");
							X509Certificate[] certUserMas = new X509Certificate[1];
							certUserMas[0] = certFirma;
							verificarReferenciasYValores(eleSC, null, certUserMas, null, null);
							SIALogger.println(3, "Los datos del certificado son correctos!!");
						}
					}
				}																				
			}
			//Ahora verificamos el certificado de firma normalmente
			if (servidor){
				if (certInternos){
					SIALogger.println(3, "Tenemos todos los certificados, verificamos el de la firma con ellos.");
					verificarCert(certFirma, null, todosCertificados, todasCrls, todasOCSPRes, fechaControl, fichIniCA);
				} else{
					if (fichIniCA == null){
						SIALogger.println(1, "NO SE VALIDAN LAS CRLS PORQUE SE PASO Fichero CA.ini a null (como parámetro).");
					} else {
						SIALogger.println(3, "No tenemos certificados, verificamos el de la firma 'on line'.");
						SIAX509Extend verCert = new SIAX509Extend(fichIniCA);
						verCert.verifyChainWithCRLs(certFirma, fechaControl);
					}
				}
			}
				
		}catch(SIAException e){
			throw e;
		}catch(RuntimeException e){
			throw new SIAException(e,"410");
		}finally{
			if (null != elesTS)elesTS.clear();
		}
	}
	
	private void verificarCert(X509Certificate cert, X509Certificate[] cadenaCert,
			X509Certificate[] certificados,
			X509CRL[] crls, OCSP[] ocsps, Date fechaControl, String fichIniCA) throws SIAException{
		try{
			X509Certificate [] cadenaCompleta;
			// The timestamp's own certificates are used to build the chain unless they are null or
			// hold only the certificate itself. In that case the certificates embedded in the
			// document are used instead.
			if (cadenaCert!=null && (cadenaCert.length!=1 || !cert.equals(cadenaCert[0])) ) {
				cadenaCompleta = SIAX509Extend.getVerificateCertChain(cert, cadenaCert, true);
			} else {
				cadenaCompleta = SIAX509Extend.getVerificateCertChain(cert, certificados, true);	
			}			
			for (int i=0; i<cadenaCompleta.length; i++){
				try{
					// Validity is checked at fechaControl, not now. A certificate that is not yet
					// valid gives 514, and an expired one gives 515.
					cadenaCompleta[i].checkValidity(fechaControl);
				} catch (CertificateNotYetValidException e){
					SIALogger.println(1, "Error, el certificado todavía no es válido");
					throw new SIAException(e, "514", "DN: "+cadenaCompleta[i].getSubjectDN().toString() +". Fecha en la que comenzará a ser válido: '"+
							cadenaCompleta[i].getNotBefore() + "'");
				} catch (CertificateExpiredException e){
					SIALogger.println(1, "Error, el certificado ya no es válido");
					throw new SIAException(e, "515", "DN: "+cadenaCompleta[i].getSubjectDN().toString() +
							". Fecha en la que caducó: '"+cadenaCompleta[i].getNotAfter() + "' e ID:"+cadenaCompleta[i].getSerialNumber().toString(10).toUpperCase()+"'");
				} 
				// The issuer is looked up inside the chain just built.
				X509Certificate cerCAAct = SIAX509Extend.getCertCA(cadenaCompleta[i], cadenaCompleta);
				X509CRL[] crlsAct = SIAX509Extend.getCRLs(cerCAAct, crls);
				SIAX509Extend verifExtend = new SIAX509Extend(fichIniCA);	
				// Each chain element needs CRLs from its issuer or some OCSP response, or code 564
				// is raised.
				if ((crlsAct==null || crlsAct.length<1) && (ocsps==null || ocsps.length<1)) {
					throw new SIAException("564", "No se dispone de CRLs ni de respuestas OCSP.");
				}
				if (crlsAct!=null && crlsAct.length>0){
					SIALogger.println(3, "Verificando CRL del certificado: "+cert.getSubjectDN());
					boolean valido = verifExtend.certIsNotInCRL(cadenaCompleta[i], crlsAct, fechaControl);
					if (!valido){
						throw new SIAException("510", "DN:"+cadenaCompleta[i].getSubjectDN().getName() +
								"e ID:"+cadenaCompleta[i].getSerialNumber().toString(10).toUpperCase());
					}					
				}
				// OCSP is applied only if a response covers this certificate. If none covers it
				// and there was no CRL, code 564 is raised. When both exist, both checks run.
				if (ocsps!=null && ocsps.length>0) {
					if (SIAX509Extend.certificadoEnAlgunOCSP(cadenaCompleta[i], cerCAAct, ocsps)) {
						verifExtend.validarCertEnListaOCSP(cadenaCompleta[i], cerCAAct, ocsps, fechaControl, false);
					} else if (crlsAct==null || crlsAct.length<1) {
						throw new SIAException("564", "No se dispone de CRLs ni de respuestas OCSP para validar el certificado.");
					}
				}
			}
		} catch (SIAException e){
			throw e;
		}
	}




/**
 * Checks the certificate, CRL and OCSP references of a signature against the
 * supplied certificate, CRL and OCSP data.
 */
private void verificarReferenciasYValores(Element eleComCertRefs, Element eleComRevRefs, X509Certificate[] certificados, X509CRL[] crls, OCSP[] ocsps) throws SIAException{
		//índices en los arrays de datos de cada referencia
		final int digestMethod = 0;
		final int issuerName = 1;  
		final int responderID = 1; 
		final int numSer = 2;      
		final int issueTime = 2;   
		final int producedAt = 2;  
		final int number = 3;      
		
		ArrayList vCerts = null;
		ArrayList vCrls = null;
		try{
			// 1. Hash los certificados y anadir a Hashtable por hVal
			// Tambien por Hval datos de la referencia
			Hashtable htCertsSHA = new Hashtable();
		 	Hashtable htCertsMD5 = new Hashtable();
		 	Hashtable htCerts256 = new Hashtable();
		 	Hashtable htCerts512 = new Hashtable();
		 	String sHash;

			for(int i=0; i<certificados.length; i++){ 
				sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashSHA(certificados[i].getEncoded()))); 
				htCertsSHA.put(sHash, certificados[i]);
				sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashMD5(certificados[i].getEncoded()))); 
				htCertsMD5.put(sHash, certificados[i]);
				sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashSHA256(certificados[i].getEncoded())));
				htCerts256.put(sHash, certificados[i]);
				sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashSHA512(certificados[i].getEncoded())));
				htCerts512.put(sHash, certificados[i]);
			}
			Hashtable htCrlsSHA = new Hashtable();
			Hashtable htCrlsMD5 = new Hashtable();
			Hashtable htCrls256 = new Hashtable();
			if(crls != null){//no es punto de parada. Solo implica que no hay verificacion
				for(int i=0; i<crls.length; i++){ 
					sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashSHA(crls[i].getEncoded()))); 
					htCrlsSHA.put(sHash, crls[i]);
					sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashMD5(crls[i].getEncoded()))); 
					htCrlsMD5.put(sHash, crls[i]);
					sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashSHA256(crls[i].getEncoded())));
					htCrls256.put(sHash, crls[i]);
				}
			}
			
			Hashtable htOcspsSHA = new Hashtable();
			Hashtable htOcspsMD5 = new Hashtable();
			Hashtable htOcsps256 = new Hashtable();
			Hashtable htOcsps512 = new Hashtable();
			ArrayList lista = new ArrayList();
			if(ocsps != null){ 
				for(int i=0; i<ocsps.length; i++){
					sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashSHA(ocsps[i].getEncoded())));
					lista.add(i, sHash);
					htOcspsSHA.put(sHash, ocsps[i]);
					sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashMD5(ocsps[i].getEncoded())));
					lista.add(i, sHash);
					htOcspsMD5.put(sHash, ocsps[i]);
					sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashSHA256(ocsps[i].getEncoded())));
					lista.add(i, sHash);
					htOcsps256.put(sHash, ocsps[i]);
					sHash = new String(SIAUtils.base64EncodeOneLine(SIACryptoUtils.realizarHashSHA512(ocsps[i].getEncoded())));
					lista.add(i, sHash);
					htOcsps512.put(sHash, ocsps[i]);
				}
			}

			Hashtable htElemCerts = new Hashtable();
			Hashtable htElemCRLs = new Hashtable();
			Hashtable htElemOCSPs = new Hashtable();
			//2. Parsear y recorrer las listas de referencias.
			Element listaCerts=null;
			if ("SigningCertificate".equals(SIAXMLUtils.getNodeLocalName(eleComCertRefs))){//puede haber lista de certificados o un solo certificado
				//no hay lista
				listaCerts=eleComCertRefs;
			}else if (eleComCertRefs != null){
				Element eleCertRefs = SIAXMLUtils.getFirtsChildByLocalName(eleComCertRefs, "CertRefs");
				//hay lista
				listaCerts=eleCertRefs;
			}
				
				
			if (listaCerts!=null){
					vCerts = SIAXMLUtils.getNodesByLocalName(listaCerts, "Cert");
					int vsize = vCerts.size();
					for(int i=0; i<vsize; i++){
						String[] dataUnCert = new String[3];
						Element eleUnCert = (Element)vCerts.get(i);
						Element eleCD = SIAXMLUtils.getFirtsChildByLocalName(eleUnCert, "CertDigest"); 
						Element eleDM = SIAXMLUtils.getFirtsChildByLocalName(eleCD, "DigestMethod");
						dataUnCert[digestMethod] = SIAXMLUtils.getAttrValue(eleDM, "Algorithm");
						Element eleDV = SIAXMLUtils.getFirtsChildByLocalName(eleCD, "DigestValue");
						String sDv = XMLUtils.getFullTextChildrenFromElement(eleDV);
						Element eleIS = SIAXMLUtils.getFirtsChildByLocalName(eleUnCert, "IssuerSerial");
						Element eleXIN = SIAXMLUtils.getFirtsChildByLocalName(eleIS,"X509IssuerName");
						dataUnCert[issuerName] = XMLUtils.getFullTextChildrenFromElement(eleXIN);
						Element eleXIS = SIAXMLUtils.getFirtsChildByLocalName(eleIS,"X509SerialNumber");
						dataUnCert[numSer] = XMLUtils.getFullTextChildrenFromElement(eleXIS);
						SIALogger.println(3, "Verificando referencia de datos de certificado con emisor: "+ dataUnCert[issuerName]);
						htElemCerts.put(sDv, dataUnCert);
						X509Certificate certEncontrado = null;
						//lo localizo en los certificados facilitados
						Hashtable htTemp = null;
						if ("http://www.w3.org/2000/09/xmldsig#sha1".equals(dataUnCert[digestMethod])){
							htTemp = htCertsSHA;
						} else if ("http://www.w3.org/2000/09/xmldsig#md5".equals(dataUnCert[digestMethod])){
							htTemp = htCertsMD5;
						} else if ("http://www.w3.org/2001/04/xmlenc#sha256".equals(dataUnCert[digestMethod])){
							htTemp = htCerts256;
						} else if ("http://www.w3.org/2001/04/xmlenc#sha512".equals(dataUnCert[digestMethod])){
							htTemp = htCerts512;
						}else{
							SIALogger.println(3, "Error en la verificación de referencias de certificados. Problema validando 'DigestMethod'.");
							throw new SIAException("410", "Error en la verificación de referencias de certificados. Problema validando 'DigestMethod'.");
						}
						if (null == (certEncontrado = (X509Certificate)htTemp.get(sDv))){//no continuamos si no se encuentra el certificado referenciado
							SIALogger.println(3, "Error en la verificación de referencias de certificados. No se encuentra certificado correspondiente al 'DigestValue' "+sDv);
							throw new SIAException("410", "Error en la verificación de referencias de certificados. No se encuentra certificado correspondiente al 'DigestValue' "+sDv);
						}
						SIALogger.println(3, "Validar: El DN del certificado: " + certEncontrado.getIssuerX500Principal().getName(javax.security.auth.x500.X500Principal.RFC2253));
						DN dnIssCertEnc = new DN(certEncontrado.getIssuerX500Principal().getName(javax.security.auth.x500.X500Principal.RFC2253));//cert
						String x500 = dataUnCert[issuerName];//xml
						x500 = x500.replace(", E=",", EMAIL=");//se adapta la etiqueta del correo electrónico al formato de X500Principal
						X500Principal p = new X500Principal(x500);
						SIALogger.println(3, "Validar: El DN del certificado en el xml: " + p.getName(javax.security.auth.x500.X500Principal.RFC2253));

						DN dnIssArray = new DN(p.getName(javax.security.auth.x500.X500Principal.RFC2253));//xml
						if (!dnIssArray.equals(dnIssCertEnc)){
							SIALogger.println(3, "Error en la verificación de referencias de certificados. Problema validando DN de emisor.");
							throw new SIAException("410", "Error en la verificación de referencias de certificados. Problema validando DN de emisor.");
						}
						if (!dataUnCert[numSer].equals(certEncontrado.getSerialNumber().toString())) {
							SIALogger.println(3, "Error en la verificación de referencias de certificados. Problema validando número de serie.");
							throw new SIAException("410", "Error en la verificación de referencias de certificados. Problema validando número de serie.");
						}
					}
			}else{
				SIALogger.println(3, "No hay referencias de certificados, por lo que no las validamos.");
			}

			if(crls != null){
				Element eleCrlsRefs = SIAXMLUtils.getFirtsChildByLocalName(eleComRevRefs, "CRLRefs");
				vCrls = SIAXMLUtils.getNodesByLocalName(eleCrlsRefs, "CRLRef");
				int vcrlSize = vCrls.size();
				for(int i=0; i<vcrlSize; i++){
					String[] dataUnaCRL = new String[4];
					Element eleUnaCRL = (Element)vCrls.get(i);
					Element eleDAAV = SIAXMLUtils.getFirtsChildByLocalName(eleUnaCRL, "DigestAlgAndValue");
					Element eleDM = SIAXMLUtils.getFirtsChildByLocalName(eleDAAV, "DigestMethod");
					dataUnaCRL[digestMethod] = SIAXMLUtils.getAttrValue(eleDM, "Algorithm");
					Element eleDV = SIAXMLUtils.getFirtsChildByLocalName(eleDAAV, "DigestValue");
					String sDv = XMLUtils.getFullTextChildrenFromElement(eleDV);
					Element eleCRLI = SIAXMLUtils.getFirtsChildByLocalName(eleUnaCRL, "CRLIdentifier");
					Element eleIss = SIAXMLUtils.getFirtsChildByLocalName(eleCRLI, "Issuer");
					dataUnaCRL[issuerName] = XMLUtils.getFullTextChildrenFromElement(eleIss);
					Element eleIssT = SIAXMLUtils.getFirtsChildByLocalName(eleCRLI, "IssueTime");
					dataUnaCRL[issueTime] = XMLUtils.getFullTextChildrenFromElement(eleIssT);
					Element eleNum = SIAXMLUtils.getFirtsChildByLocalName(eleCRLI, "Number");
					if(eleNum != null)dataUnaCRL[number] = XMLUtils.getFullTextChildrenFromElement(eleNum);
					SIALogger.println(3, "Verificando referencia de datos de CRL de emisor: "+ dataUnaCRL[issuerName]);
					htElemCRLs.put(sDv, dataUnaCRL);
					X509CRL crlEncontrada = null;
					//lo localizo en los CRLs facilitados
					Hashtable htTemp = null;
					if ("http://www.w3.org/2000/09/xmldsig#sha1".equals(dataUnaCRL[digestMethod])){
						htTemp = htCrlsSHA;
					} else if ("http://www.w3.org/2000/09/xmldsig#md5".equals(dataUnaCRL[digestMethod])){
						htTemp = htCrlsMD5;
					} else if ("http://www.w3.org/2001/04/xmlenc#sha256".equals(dataUnaCRL[digestMethod])){
						htTemp = htCrls256;
					}else{
						throw new SIAException("511", "Error en la verificación de referencias de CRLs");
					}
					if (null == (crlEncontrada = (X509CRL)htTemp.get(sDv))){//no continuamos si no se encuentra la CRL referenciada
						throw new SIAException("511", "Error en la verificación de referencias de CRLs");
					}
					DN dnIssCrlEnc = new DN(crlEncontrada.getIssuerDN().toString());
					DN dnIssArray = new DN(dataUnaCRL[issuerName]);
					if (!dnIssArray.equals(dnIssCrlEnc)){
						throw new SIAException("511", "Error en la verificación de referencias de CRLs");
					}
					if(!SIAXadesUtils.compareDatesNoMillis(SIAXadesUtils.getDate(dataUnaCRL[issueTime]),crlEncontrada.getThisUpdate())){
						throw new SIAException("511", "Error en la verificación de referencias de CRLs");
					}
					if(dataUnaCRL[number] != null){
						if(!dataUnaCRL[number].equals(((CRLNumber)crlEncontrada.getExtension(CRLNumber.oid)).getCRLNumber().toString())){
							throw new SIAException("511", "Error en la verificación de referencias de CRLs");
						}
					}
				}
			}

			if(ocsps != null){
				Element eleOcspsRefs = SIAXMLUtils.getFirtsChildByLocalName(eleComRevRefs, "OCSPRefs");
				ArrayList vOcsps = SIAXMLUtils.getNodesByLocalName(eleOcspsRefs, "OCSPRef");
				int vcrlSize = vOcsps.size();
				for(int i=0; i<vcrlSize; i++){
					String[] dataUnaOCSP = new String[4];
					Element eleUnaOCSP = (Element)vOcsps.get(i);
					Element eleDAAV = SIAXMLUtils.getFirtsChildByLocalName(eleUnaOCSP, "DigestAlgAndValue");
					Element eleDM = SIAXMLUtils.getFirtsChildByLocalName(eleDAAV, "DigestMethod");
					dataUnaOCSP[digestMethod] = SIAXMLUtils.getAttrValue(eleDM, "Algorithm");
					Element eleDV = SIAXMLUtils.getFirtsChildByLocalName(eleDAAV, "DigestValue");
					String sDv = XMLUtils.getFullTextChildrenFromElement(eleDV);
					Element eleOCSPI = SIAXMLUtils.getFirtsChildByLocalName(eleUnaOCSP, "OCSPIdentifier");
					Element eleRespIDaux = SIAXMLUtils.getFirtsChildByLocalName(eleOCSPI, "ResponderID");
					Element eleRespID = SIAXMLUtils.getFirtsChildByLocalName(eleRespIDaux, "ByName");
					if(eleRespID == null) eleRespID = eleRespIDaux;//sin ByName se toma el texto de ResponderID
					dataUnaOCSP[responderID] = XMLUtils.getFullTextChildrenFromElement(eleRespID);
					Element eleProdAt = SIAXMLUtils.getFirtsChildByLocalName(eleOCSPI, "ProducedAt");
					dataUnaOCSP[producedAt] = XMLUtils.getFullTextChildrenFromElement(eleProdAt);
					SIALogger.println(3, "Verificando referencia de OCSP de ResponderID: "+ dataUnaOCSP[responderID]);
					htElemOCSPs.put(sDv, dataUnaOCSP);
					OCSP ocspEncontrada = null;
					//lo localizo en los OCSPs facilitados
					Hashtable htTemp = null;
					if ("http://www.w3.org/2000/09/xmldsig#sha1".equals(dataUnaOCSP[digestMethod])){
						htTemp = htOcspsSHA;
					} else if ("http://www.w3.org/2000/09/xmldsig#md5".equals(dataUnaOCSP[digestMethod])){
						htTemp = htOcspsMD5;
					} else if ("http://www.w3.org/2001/04/xmlenc#sha256".equals(dataUnaOCSP[digestMethod])){
						htTemp = htOcsps256;
					}else{
						throw new SIAException("511", "Error en la verificación de referencias de OCSPs (soportado SHA1/MD5)");
					}
					if(htOcspsSHA.get(sDv) != null){SIALogger.println(3,"No es nulo el elemento:" + sDv + " con indice:" + 0);}
					else{SIALogger.println(3,"ES nulo el elemento:"+ sDv + " con indice:" + 0);}
					if (null == (ocspEncontrada = (OCSP)htTemp.get(sDv))){//no continuamos si no se encuentra la OCSP referenciada
						throw new SIAException("511", "Error en la verificación de referencias de OCSPs (no hay dato acorde a la referencia)");
					}
					DN dnRespIdOcspEnc = new DN(ocspEncontrada.getResponderID());
					DN dnRespIdArray = new DN(dataUnaOCSP[responderID]);
					if (!dnRespIdArray.equals(dnRespIdOcspEnc)){
						throw new SIAException("511", "Error en la verificación de referencias de OCSPs (ResponderID)");
					}
					if(!SIAXadesUtils.compareDatesNoMillis(SIAXadesUtils.getDate(dataUnaOCSP[producedAt]),ocspEncontrada.getProducedAt())){
						throw new SIAException("511", "Error en la verificación de referencias de OCSPs (producedAt)");
					}
					SIALogger.println(3, "OCSP verificada ...");
				}
			}
		}catch (SIAException e) {
			throw e;
		} catch (CertificateEncodingException e) {
			throw new SIAException(e, "410");
		} catch (CRLException e) {
			throw new SIAException(e, "410");
		} catch (ParseException e) {
			throw new SIAException(e, "410");
		} catch (X509ExtensionInitException e) {
			throw new SIAException(e, "410");
		}catch (OCSPException e) {
			throw new SIAException(e, "563");
		} finally{
			if(null!=vCerts){
				vCerts.clear();
			}
			if(null!=vCrls){
				vCrls.clear();
			}
		}
	}


    /**
     * Checks the timestamp nodes of the given type: collects the bytes each
     * timestamp covers, verifies the timestamp token and runs the certificate
     * and revocation checks for it. Returns the control date obtained.
     */
    private Date verificarNodosMultiplesTS(ListaObjetos prioridades, Element eleUSP, String iniCA, boolean ultimoOnLine, String tipoTS, boolean verifCert, X509Certificate[] certificados,
            X509CRL[] crls, OCSP[] ocsps, Date fechaValidacion, boolean verificaCRL, boolean onLine, String tipoSellado, CryptoInterface crypto, int xadesType, String sistema, X509Certificate certSystem,
            int interfazFirma, boolean esServidor) throws SIAException {
        Element eleATS = null;
        Date fechaControl = null;
        ArrayList vElemsATS = null;
        ArrayList vElemsRef = null;
        ArrayList vElemsRefAux = null;

        boolean validaFechaArchivados = true;
        boolean validaTipoSello = false;
        SIALogger.iniMetodo();
        try {
            SIALogger.println(3, "Realizando verificación TS tipo:" + tipoTS);
            vElemsATS = SIAXMLUtils.getNodesChildsByLocalName(eleUSP, tipoTS);

            // Walks the stamps from last to first, so the first pass handles the newest stamp. On
            // each later pass fechaControl still holds the date of the stamp processed just before
            // it.
            for (int i = vElemsATS.size() - 1; i >= 0; i--) {
                Node nATS = (Node) vElemsATS.get(i);
                if (nATS.getNodeType() == Node.ELEMENT_NODE) {
                    eleATS = (Element) nATS;
                } else {
                    // Every stamp found must be an element. Any other node type aborts with 410.
                    throw new SIAException("410", "Error en la estructura. Nodo: " + tipoTS);
                }

                Element eleCan = SIAXMLUtils.getFirtsChildByLocalName(eleATS, "CanonicalizationMethod");
                String tipoCan = null;
                if (eleCan != null) {
                    tipoCan = eleCan.getAttribute("Algorithm");
                } else {
                    // With no CanonicalizationMethod, inclusive C14N without comments is used.
                    tipoCan = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
                }

                String idATS = SIAXMLUtils.getAttrValue(eleATS, "Id");
                if ((idATS != null) && (idATS.equals(""))) {
                }

                SIALogger.println(3, "Verificando " + tipoTS + " " + ((null != idATS) ? " Id: " + idATS : ""));

                // Se calcula el mensaje firmado.
                vElemsRef = SIAXMLUtils.getNodesByLocalName(eleATS, "Include");
                String[] str = {};
                byte bIncToVerif[];
                // Without Include elements, the covered nodes depend on tipoSellado. An
                // unrecognised tipoSellado leaves str empty.
                if (vElemsRef.isEmpty()) {
                    // Sin elementos Include: se toman los nodos según el tipo de sellado
                    if ("Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado)) {
                        // NS NodeToArchive
                        str = SIAXMLNames.NodeToArchive;
                    } else if ("Certificado Sellado SignAndRefTimeStamp.".equals(tipoSellado)) {
                        // NS NodeToSignAndRef
                        str = SIAXMLNames.NodeToSignAndRef;
                    } else if ("Certificado Sellado SignatureTimeStamp.".equals(tipoSellado)) {
                        // NS NodeToTimeStamp
                        str = SIAXMLNames.NodeToTimeStamp;
                    } else if ("Certificado Sellado RefOnlyTimeStamp.".equals(tipoSellado)) {
                        // NS NodeToRefOnlyTimeStamp
                        str = SIAXMLNames.NodeToRefOnlyTimeStamp;
                    }
                    Element padreSign = SIAXMLUtils.getParent(eleUSP, "Signature");
                    // Buscando elementos Signature y CounterSignature
                    vElemsRef = SIAXMLUtils.getNodesByNames(padreSign, str, "CounterSignature", tipoSellado);
                    if ("Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado)) {
                        // Buscando nodos para verificar que estén referenciados
                        // Quitamos los elementos TS que haya después del actual
                        for (int j = i; j < vElemsATS.size(); j++) {
                            // Drops one trailing node for the current stamp and one for each newer
                            // stamp, so an archive stamp does not cover itself or later ones. With
                            // 3 stamps and i = 1, the last 2 collected nodes are removed.
                            vElemsRef.remove(vElemsRef.size() - 1);
                        }
                        ArrayList<?> objetos = SIAXMLUtils.getNodesChildsByLocalName(padreSign, "Object");
                        // Goes three levels up from eleUSP to reach the Object that holds the
                        // current properties. That Object is left out of the loop below.
                        Node objActual = eleUSP.getParentNode().getParentNode().getParentNode();

                        for (int z = 0; z < objetos.size(); z++) {
                            Node obj = (Node) objetos.get(z);
                            if (obj instanceof Element && (!(objActual.equals(obj)))) {
                                boolean referenciado = false;
                                // Search in SignedInfo.
                                Element sInfo = SIAXMLUtils.getFirtsChildByLocalName(padreSign, "SignedInfo");
                                ArrayList<?> referencias = SIAXMLUtils.getNodesByLocalName(sInfo, "Reference");
                                for (int j = 0; j < referencias.size(); j++) {
                                    Node ref = (Node) referencias.get(j);
                                    if (ref instanceof Element) {
                                        String uri = ((Element) ref).getAttribute("URI");
                                        boolean uriVacia = false;
                                        // A missing or blank URI is skipped instead of being
                                        // resolved.
                                        if (uri == null) {
                                            uriVacia = true;
                                        } else if (uri.trim().equals("")) {
                                            uriVacia = true;
                                        }
                                        if (!uriVacia) {
                                            Element uriRef = SIAXMLUtils.getFirstElementByXpathOrId(padreSign, uri);
                                            if (obj.equals(uriRef)) {
                                                referenciado = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // End search in SignedInfo.
                                if (!referenciado) {
                                    // An Object that no SignedInfo Reference points to is not
                                    // covered by the signature, so the archive stamp has to cover
                                    // it directly.
                                    vElemsRef.add(obj);
                                }
                            }
                        }
                    }

                    bIncToVerif = getBytesNoIncludes(vElemsRef, tipoCan);
                } else {
                    // Search in References about QualifyingProperties
                    Element qualify = SIAXMLUtils.getParent(eleATS, "QualifyingProperties");
                    String versionXades = "http://uri.etsi.org/01903/v1.2.2#";

                    // If the stamp is not inside QualifyingProperties, qualify is null. The
                    // resulting NullPointerException is reported as error 410.
                    if ("http://uri.etsi.org/01903/v1.3.2#".equals(qualify.getNamespaceURI())) {
                        versionXades = "http://uri.etsi.org/01903/v1.3.2#";
                    } else if ("http://uri.etsi.org/01903/v1.2.2#".equals(qualify.getNamespaceURI())) {
                        versionXades = "http://uri.etsi.org/01903/v1.2.2#";
                    } else {
                        versionXades = qualify.getNamespaceURI();
                    }
                    // Only v1.3.2 combines the nodes found by name with the Include targets. The
                    // nodes found by name come first in the hashed bytes.
                    if ("http://uri.etsi.org/01903/v1.3.2#".equals(versionXades)) {
                        if ("Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado)) {
                            // NS NodeToArchiveDistribuided
                            str = SIAXMLNames.NodeToArchiveDistribuided;
                        } else if ("Certificado Sellado SignAndRefTimeStamp.".equals(tipoSellado)) {
                            // NS NodeToSignAndRefDistribuided
                            str = SIAXMLNames.NodeToSignAndRefDistribuided;
                            // Else otros tipos
                        }

                        vElemsRefAux = SIAXMLUtils.getNodesByName(SIAXMLUtils.getParent(eleUSP, "Signature"), str);

                        // Se calcula el mensaje firmado Select Nodes to timestamp. Including XPath functions
                        bIncToVerif = SIAXMLUtils.appendBytes(getBytesNoIncludes(vElemsRefAux, tipoCan), getBytesIncludes(vElemsRef, tipoCan));
                    } else {
                        // Se calcula el mensaje firmado Select Nodes to timestamp. Including XPath
                        // functions
                        bIncToVerif = getBytesIncludes(vElemsRef, tipoCan);
                    }
                }
                Element eleETS = SIAXMLUtils.getFirtsChildByLocalName(eleATS, "EncapsulatedTimeStamp");
                String elTS = XMLUtils.getFullTextChildrenFromElement(eleETS);
                byte bTS[] = SIAUtils.decodificarBase64(elTS.getBytes());

                SGIFETSBC tsVerifBC = new SGIFETSBC();
                // Stamp-type checking is off unless VALIDA_TIPO_SELLO enables it. The value is
                // read again on each pass.
                validaTipoSello = new Boolean(SIAUtils.getIniValue(iniCA, "VALIDA_TIPO_SELLO", "Valor", "false")).booleanValue();
                // Checks the token against the exact bytes built above. Changing their order or
                // canonicalization breaks the match.
                tsVerifBC.verifyTS(bIncToVerif, bTS, iniCA, validaTipoSello, verificaCRL);
                SIATS tsVerif = new SIATS(bTS);
                X509Certificate certsTSA[] = tsVerif.getAllCertificates();
                X509Certificate certTSA = tsVerif.getTSACertificate();
                boolean cadenaVerificada = false;
                X509Certificate cadenaCompleta[] = null;
                // A chain is built only when the token carries more than the TSA certificate.
                // Otherwise cadenaCompleta stays null, and cadenaVerificada guards every use of
                // it.
                if (certsTSA.length > 1) {
                    SIALogger.println(3, "El TimeStamp contiene toda la cadena de certificación.");
                    cadenaCompleta = SIAX509Extend.getVerificateCertChain(certTSA, certsTSA, true);
                    cadenaVerificada = true;
                }

                // Si recibimos una fecha de Validación la usamos sino usamos la fecha del sello
                if (fechaValidacion != null) {
                    // A caller-supplied validation date overrides the stamp time for every stamp.
                    fechaControl = fechaValidacion;
                } else {
                    // Obtenemos el certificado que ha firmado el TS, para validar su caducidad
                    X509Certificate cert2 = tsVerif.getTSACertificate();
                    validaFechaArchivados = new Boolean(SIAUtils.getIniValue(iniCA, "VALIDA_FECHA_ARCHIVADOS", "Valor", "true"));
                    // fechaControl is still null on the first pass, so the newest stamp is never
                    // checked here. For an older stamp, its TSA certificate must not expire before
                    // the date of the newer stamp that covers it. This check runs only when no
                    // fechaValidacion was given and VALIDA_FECHA_ARCHIVADOS is not false.
                    if ((fechaControl != null) && (validaFechaArchivados)) {

                        if (cert2.getNotAfter().before(fechaControl)) {
                            throw new SIAException("517", "Fecha Sellado:" + fechaControl + " es posterior a la fecha Caducidad del sello previo:" + cert2.getNotAfter());
                        }
                    }
                    fechaControl = tsVerif.getDateTS();
                }

                boolean procesado = false;
                // Because the loop descends, this branch runs on the first pass, for the newest
                // stamp.
                if (i == (vElemsATS.size() - 1)) {
                    SIALogger.println(3, "Solamente verificamos la cadena de certificación y CRL´s en el último ATS");
                    new SIAX509Extend(iniCA);

                    // For xadesType 7 this break leaves the whole stamp loop. Older
                    // SigAndRefsTimeStamp nodes are then not verified, and the newest stamp's date
                    // is returned.
                    if ((xadesType == SIAXadesUtils.A) && tipoTS.equals("SigAndRefsTimeStamp")) {
                        procesado = false;
                        break;
                    } else {
                        if (ultimoOnLine) {
                            procesado = true;
                            SIALogger.println(3, "Último TimeStamp, se verifica la cadena de certificación y las CRLs 'on line'.");
                            if ((cadenaVerificada) && verificaCRL) {
                                for (int ii = 0; ii < cadenaCompleta.length; ii++) { // compruebo todos
                                    // los
                                    // certificados
                                    // de la
                                    // cadena
                                    // Verifica Certificado con los distintas ordenes de validacion
                                    int iii = 0;
                                    OrdenValidacion orden = new OrdenValidacion();
                                    boolean sigue = true;
                                    boolean ultimo = false;
                                    // Tries each validation order in priority order until validar
                                    // accepts the certificate. ultimo tells validar it has the
                                    // final option. If prioridades is empty, nothing is validated.
                                    for (; iii < prioridades.size() && sigue; iii++) {
                                        if (iii == (prioridades.size() - 1)) {
                                            ultimo = true;
                                        }
                                        orden = (OrdenValidacion) prioridades.get(iii);
                                        sigue = !validar(orden, cadenaCompleta[ii], certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
                                    }
                                }
                            } else if (verificaCRL) {
                                SIALogger.println(3, "La cadena no esta verificada");
                                // Realizamos la verificacion del certificado que selló el último TS
                                boolean sigue = true;
                                int iii = 0;
                                // The crypto chain check is skipped when crypto is null. An
                                // encoding failure of the TSA certificate becomes error 502.
                                if (null != crypto) {
                                    try {
                                        crypto.certVerifyChain(certTSA.getEncoded());
                                    }
                                    catch (CertificateEncodingException e) {
                                        throw new SIAException("502");
                                    }
                                }
                                OrdenValidacion orden = new OrdenValidacion();
                                boolean ultimo = false;
                                for (; iii < prioridades.size() && sigue; iii++) {
                                    if (iii == (prioridades.size() - 1)) {
                                        ultimo = true;
                                    }
                                    orden = (OrdenValidacion) prioridades.get(iii);
                                    sigue = !validar(orden, certTSA, certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
                                }
                            }
                        }
                    }
                }
                // Reached by every older stamp, and by the newest one when ultimoOnLine is false
                // or the xadesType 7 case applies.
                if (!procesado) {
                    if (verifCert) {
                        new SIAX509Extend(iniCA);

                        // With no certificates supplied, validation goes through the priority
                        // orders. Otherwise verificarCert runs offline with the given CRLs and
                        // OCSP responses, using the chain from the token when it had one.
                        if (certificados == null) {

                            if ((cadenaVerificada) && verificaCRL) {
                                for (int ii = 0; ii < cadenaCompleta.length; ii++) { // compruebo todos
                                    // los
                                    // certificados
                                    // de la
                                    // cadena
                                    // Verifica Certificado con los distintas ordenes de validacion
                                    int iii = 0;
                                    boolean sigue = true;
                                    boolean ultimo = false;
                                    OrdenValidacion orden = new OrdenValidacion();
                                    for (; iii < prioridades.size() && sigue; iii++) {
                                        if (iii == (prioridades.size() - 1)) {
                                            ultimo = true;
                                        }
                                        orden = (OrdenValidacion) prioridades.get(iii);
                                        sigue = !validar(orden, cadenaCompleta[ii], certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
                                    }
                                }
                            } else if (verificaCRL) {
                                // Verifica Certificado con los distintas ordenes de validacion
                                int iii = 0;
                                boolean ultimo = false;
                                OrdenValidacion orden = new OrdenValidacion();
                                boolean sigue = true;
                                for (; iii < prioridades.size() && sigue; iii++) {
                                    if (iii == (prioridades.size() - 1)) {
                                        ultimo = true;
                                    }
                                    orden = (OrdenValidacion) prioridades.get(iii);
                                    sigue = !validar(orden, certTSA, certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
                                }
                            }
                        } else {
                            if (cadenaVerificada) {
                                verificarCert(certTSA, null, cadenaCompleta, crls, ocsps, fechaControl, iniCA);
                            } else {
                                verificarCert(certTSA, null, certificados, crls, ocsps, fechaControl, iniCA);
                            }
                        }
                    }
                }
            }

            SIALogger.println(3, "Verificado TS tipo:" + tipoTS);

            return fechaControl;

        } catch (SIAException e) {
            e.printStackTrace();
            // Keeps the original error code and puts tipoSellado in front of the description, so
            // the caller can tell which stamp kind failed.
            throw new SIAException(e, e.getErrorCode(), tipoSellado + e.getDescription());
        }
        catch (RuntimeException e) {
            SIALogger.println(1, "Excepción en el método: '" + ((e.getMessage() != null) ? e.getMessage() : "'"));
            // Any unchecked error, including a null element lookup above, surfaces as 410.
            throw new SIAException(e, "410");
        }
        finally {
            // Empties the working lists whether the method returns or throws.
            if (null != vElemsATS)
                vElemsATS.clear();
            if (null != vElemsRef)
                vElemsRef.clear();
        }
    }


/**
 * Checks the timestamp nodes of a XAdES signature and gives back the date that later validation
 * steps are checked against.
 */

	/**
	 * Verifica el último nodo TS existente en el nodo del <i>UnsignedProperties</i> que representa Token de estampilla de tiempo validado
	 */
	private Date verificarNodoATS(ListaObjetos prioridades, Element eleUSP, 
								String iniCA, boolean ultimoOnLine, String tipoTS, boolean verifCert, 
								X509Certificate[] certificados, X509CRL[] crls, OCSP[] ocsps,  
								Date fechaValidacion, boolean verificaCRL,
								boolean onLine, String tipoSellado, CryptoInterface crypto, int xadesType, String sistema, X509Certificate certSystem, int interfazFirma, boolean esServidor) throws SIAException {
		Date fechaControl = null;
		ArrayList vElemsATS = null;
		ArrayList vElemsRef = null;
		ArrayList vElemsRefAux = null;
		boolean validaFechaArchivados = true;
		boolean validaTipoSello = false;
		
		try {
			SIALogger.println(3
			        , "Realizando verificación TS tipo:" + tipoTS);
			//Recogemos la lista de nodos TS.
			vElemsATS = SIAXMLUtils.getNodesChildsByLocalName(eleUSP, tipoTS);
			//Trabajamos con el último nodo ATS
			Node nATS = (Node)vElemsATS.get(vElemsATS.size() - 1);
			Element eleATS = null;
			if (nATS.getNodeType() == Node.ELEMENT_NODE) { 
			    eleATS = (Element)nATS;
			}else {
				throw new SIAException("410", "Error en la estructura. Nodo: " + tipoTS);
			}
		
			//Obtenemos el metodo de canonicalización.
			Element eleCan = SIAXMLUtils.getFirtsChildByLocalName(eleATS, "CanonicalizationMethod");
			String tipoCan = null;
			if (null != eleCan) {
	    		// When there is no CanonicalizationMethod, inclusive C14N is used, so the byte
	    		// stream is still well defined.
	    		tipoCan = eleCan.getAttribute("Algorithm");
			}else {
			    tipoCan = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
			}

			String idATS = SIAXMLUtils.getAttrValue(eleATS, "Id");
			if ( null != idATS && idATS.equals("")) {
			}
			SIALogger.println(3
			        , "Verificando " + tipoTS + " "
			        + (null != idATS ? " Id: " + idATS : ""));			
			
			//Obtenemos los bytes sobre los que se ha realizado el sello, teniendo en cuenta que puede ser distribuido (segun la version xades)			
			vElemsRef = SIAXMLUtils.getNodesByLocalName(eleATS, "Include");
			String[] nombresNodos = new String[0]; 
			byte[] bIncToVerif = null;
			// With no Include elements, tipoSellado decides which nodes were stamped. A
			// tipoSellado not listed here leaves nombresNodos empty.
			if (vElemsRef.isEmpty()){
				if ( "Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado) ) {				
					nombresNodos = SIAXMLNames.NodeToArchive;				
				}else if ( "Certificado Sellado SignAndRefTimeStamp.".equals(tipoSellado) ) {
					nombresNodos = SIAXMLNames.NodeToSignAndRef;
				}else if ( "Certificado Sellado SignatureTimeStamp.".equals(tipoSellado) ) {
					nombresNodos = SIAXMLNames.NodeToTimeStamp;
				}else if ( "Certificado Sellado RefOnlyTimeStamp.".equals(tipoSellado) ) {
					nombresNodos = SIAXMLNames.NodeToRefOnlyTimeStamp; 
				}

				Element padreSign = SIAXMLUtils.getParent(eleUSP, "Signature");
				vElemsRef = SIAXMLUtils.getNodesByNames(padreSign, nombresNodos, "CounterSignature", tipoSellado);

				if ( "Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado)) {				
					// Vamos a buscar si hay algún Object no referenciado desde SignedInfo que no esté ya incluído.
					// Se entiende que el ATS todo lo sella por defecto.
					vElemsRef.remove(vElemsRef.size()-1); // Vamos cada object... y quitamos el que no queremos
					ArrayList objetos = SIAXMLUtils.getNodesChildsByLocalName(padreSign, "Object");						
					// This ancestor, three levels above eleUSP, is left out, so the Object holding
					// these properties never stamps itself.
					Node objActual = eleUSP.getParentNode().getParentNode().getParentNode();					
					for (int z=0;z< objetos.size();z++) {
						Node obj = (Node) objetos.get(z);
						// Objects that a SignedInfo Reference points to are skipped. Only the
						// unreferenced ones are appended, so each Object counts once.
						if ( obj instanceof Element && !objActual.equals(obj) ) {
							// obj tiene que estar referenciado
							boolean referenciado = false;
							Element sInfo = SIAXMLUtils.getFirtsChildByLocalName(padreSign,"SignedInfo");
							ArrayList referencias = SIAXMLUtils.getNodesByLocalName(sInfo, "Reference");
							for (int j=0;j<referencias.size();j++){
								Node ref = (Node) referencias.get(j);
								if ( ref instanceof Element ) {
									String uri = ((Element) ref).getAttribute("URI");
									// On a DOM element a missing URI attribute reads as "". Blank
									// and missing URIs are never matched to an Object.
									boolean uriVacia = false;
									if ( null == uri ) {
										uriVacia = true;
									} else if ( uri.trim().equals("") ) {
										uriVacia = true;
									}

									if ( !uriVacia ) {
										Element uriRef = SIAXMLUtils.getFirstElementByXpathOrId(padreSign, uri);
										
										if ( obj.equals(uriRef) ) {
											referenciado = true;
											break;	
										}
									}
								}
							}							
							if (! referenciado)
								vElemsRef.add(obj);
						}
					}
				}				
				// The nodes are canonicalized and joined in list order. Changing that order
				// changes the bytes and breaks the hash match.
				bIncToVerif = getBytesNoIncludes(vElemsRef, tipoCan);
			}else{
				//Se tienen que obtener los bytes de otra forma... 
				//Obtenemos la versión xades del fichero xml de firma					
				//El objeto qualify define la versión xades del XML de firma.				
				Element qualify = SIAXMLUtils.getParent(eleATS, "QualifyingProperties");								
				String versionXades = "http://uri.etsi.org/01903/v1.2.2#";
				
				// The namespace of QualifyingProperties sets the XAdES version. An unknown
				// namespace is kept as it is and goes to the plain Include path below.
				if ( "http://uri.etsi.org/01903/v1.3.2#".equals(qualify.getNamespaceURI()) ) {
					versionXades = "http://uri.etsi.org/01903/v1.3.2#";
				} else if("http://uri.etsi.org/01903/v1.2.2#".equals(qualify.getNamespaceURI())) {
					versionXades = "http://uri.etsi.org/01903/v1.2.2#";
				} else {
					versionXades = qualify.getNamespaceURI();
				}

				// For v1.3.2 the bytes of the fixed node set come first, followed by the Include
				// bytes. For a tipoSellado other than Archive or SignAndRef, nombresNodos stays
				// empty, so only the Include bytes count.
				if("http://uri.etsi.org/01903/v1.3.2#".equals(versionXades)) { 
					
					if ( "Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado) ) {
						
						nombresNodos = SIAXMLNames.NodeToArchiveDistribuided;
						
					}else if ( "Certificado Sellado SignAndRefTimeStamp.".equals(tipoSellado) ) {
						
						nombresNodos = SIAXMLNames.NodeToSignAndRefDistribuided;
						
					}
					
					vElemsRefAux = SIAXMLUtils.getNodesByName(SIAXMLUtils.getParent(eleUSP, "Signature"), nombresNodos);
					bIncToVerif = SIAXMLUtils.appendBytes(getBytesNoIncludes(vElemsRefAux, tipoCan), getBytesIncludes(vElemsRef, tipoCan));
					
				}else{
					//No se tiene en cuenta que puede ser distribuido, no deberia.
					bIncToVerif = getBytesIncludes(vElemsRef, tipoCan);
				}
			}

			//Verificamos los bytes obtenidos en el paso anterior y el elemento Token de estampilla de tiempo.
			//Obtenemos los bytes del elemento EncapsulatedTimeStamp.
			Element eleETS = SIAXMLUtils.getFirtsChildByLocalName(eleATS, "EncapsulatedTimeStamp");
			String elTS = XMLUtils.getFullTextChildrenFromElement(eleETS);
			// The text content is Base64 and decodes to the encoded timestamp token.
			byte[] bTS = SIAUtils.decodificarBase64(elTS.getBytes());

			// Verificamos el SIGNEDDATA
			SGIFETSBC tsVerifBC = new SGIFETSBC();
			// VALIDA_TIPO_SELLO comes from the ini file and defaults to false.
			validaTipoSello = new Boolean(SIAUtils.getIniValue(iniCA, "VALIDA_TIPO_SELLO", "Valor", "false")).booleanValue();
			// The token is checked against the computed bytes before any of its certificates or
			// its date is used.
			tsVerifBC.verifyTS(bIncToVerif, bTS, iniCA, validaTipoSello, verificaCRL);
			
			//Obtenemos datos del encapsulated TimeStamp:
			//	-Certificados del sellado.
			//  -Ceritficado del TSU que selló.
			//	-Fecha del sellado.
			SIATS tsVerif = new SIATS(bTS);
			X509Certificate[] certsTSA = tsVerif.getAllCertificates();
			X509Certificate certTSA = tsVerif.getTSACertificate();
			boolean cadenaVerificada = false;
			X509Certificate[] cadenaCompleta = null;
			//Si el tsu ha incluido la cadena completa de certificación. Tenemos que 
			//verificar la confianza de esta cadena, ya que se va a usar para comprobar
			//la confianza del certificado de TSU.
			if (certsTSA.length > 1){
				SIALogger.println(3
				        , "El TimeStamp contiene toda la cadena de certificación.");

				cadenaCompleta = SIAX509Extend.getVerificateCertChain(certTSA, certsTSA, true);
				cadenaVerificada = true;
			}
			//Obtenemos la fecha de control
			if (null != fechaValidacion){
				fechaControl = fechaValidacion;
			}else{
				X509Certificate cert = tsVerif.getTSACertificate();
				validaFechaArchivados = new Boolean(SIAUtils.getIniValue(iniCA, "VALIDA_FECHA_ARCHIVADOS", "Valor", "true")).booleanValue();
				if ( null != fechaControl && validaFechaArchivados) {
					Date fecAfterCertActual = cert.getNotAfter();
					if ( cert.getNotAfter().before(fechaControl)){
						// Se ha detectado un sello de tiempo demasiado antiguo
						throw new SIAException("517", "Fecha Sellado:" + fechaControl + " es posterior a la fecha Caducidad del sello previo:"+ cert.getNotAfter());
					}
				} 
				fechaControl = tsVerif.getDateTS();				
			}

			boolean procesado = false;
			// Solamente verificamos la cadena de certificación y CRL´s en el último ATS
			SIALogger.println(3, "Solamente verificamos la cadena de certificación y CRL´s en el último ATS");

			SIAX509Extend verCert = new SIAX509Extend(iniCA);
			// Atendemos a la verificación "On Line"		
				
				if ( xadesType == SIAXadesUtils.A && tipoTS.equals("SigAndRefsTimeStamp") ) {	
					procesado = false;
				}
				
				//Si verificamos la cadena en linea.
				if ( ultimoOnLine){
					procesado = true;
					SIALogger.println(3, "Último TimeStamp, se verifica la cadena de certificación y las CRLs 'on line'.");
					// Verificación on Line
					if ( cadenaVerificada && verificaCRL){
						//Verificamos la cadena obtenida anteriormente.

						for (int idxCadena=0;idxCadena<cadenaCompleta.length;idxCadena++){
							int idxPrioridad = 0;
							boolean ultimo = false;
							OrdenValidacion orden = new OrdenValidacion();
							boolean sigue = true;
							// The validation orders are tried in priority order until validar
							// returns true. ultimo is true only for the last order, and an empty
							// prioridades list validates nothing.
							while ( idxPrioridad < prioridades.size() && sigue) {
								if ( idxPrioridad == prioridades.size()-1) ultimo = true;
								orden = (OrdenValidacion)prioridades.get(idxPrioridad);
								sigue = !validar(orden,cadenaCompleta[idxCadena], certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
								idxPrioridad++;
							}
						}
					}else if (verificaCRL){
						boolean sigue = true;
						int idxPrioridad = 0;
						//Verificamos el certificado que ha sellado.
						if (null != crypto) {
							try {
								// Only done when a crypto interface is given. A certificate that
								// cannot be encoded is reported as "502".
								crypto.certVerifyChain(certTSA.getEncoded());
							} catch (CertificateEncodingException e) {
								throw new SIAException("502");
							} 
						}
						
						OrdenValidacion orden = new OrdenValidacion();
						boolean ultimo = false;
						while ( idxPrioridad < prioridades.size() && sigue) {
							if ( idxPrioridad == prioridades.size()-1) ultimo = true;
							orden = (OrdenValidacion)prioridades.get(idxPrioridad);
							sigue = !validar(orden,certTSA, certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
							idxPrioridad++;
						}
					}
				} 
			// Verificación off Line
			if (!procesado && verifCert){

				verCert = new SIAX509Extend(iniCA);
				// Vamos a ver si hay que cargar los certificados, la CRL, etc como en los xmls antiguos
				if ( null == certificados ) {
					// Verificación en línea, se carga todo de los propios sellos
					if ( cadenaVerificada && verificaCRL ) { 
						// hay cadena de certificación: se valida cada certificado de la cadena
						for (int idxCadena=0;idxCadena<cadenaCompleta.length;idxCadena++){
							int idxPrioridad = 0;
							OrdenValidacion orden = new OrdenValidacion();
							boolean ultimo = false;
							boolean sigue = true;
							while ( idxPrioridad < prioridades.size() && sigue) {
								if ( idxPrioridad == prioridades.size()-1) ultimo = true;
								orden = (OrdenValidacion)prioridades.get(idxPrioridad);
								sigue = !validar(orden,cadenaCompleta[idxCadena], certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
								idxPrioridad++;
							}
						}
					} else if ( verificaCRL ){ // la consulta de las CRLs es realmente necesaria
						int idxPrioridad = 0;
						OrdenValidacion orden = new OrdenValidacion();
						boolean ultimo = false;
						boolean sigue = true;
						while ( idxPrioridad < prioridades.size() && sigue) {
							if ( idxPrioridad == prioridades.size()-1) ultimo = true;
							orden = (OrdenValidacion)prioridades.get(idxPrioridad);
							sigue = !validar(orden,certTSA, certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
							idxPrioridad++;
						}
					}
				} else {
					if ( cadenaVerificada){
						//Verificamos la cadena obtenida anteriormente.
						verificarCert(certTSA, null, cadenaCompleta, crls, ocsps, fechaControl, iniCA);
						
					}else{
						//Verificamos el certificado que ha sellado.
						verificarCert(certTSA, null, certificados, crls, ocsps, fechaControl, iniCA);								
					}
				}
			}
			SIALogger.println(3
			        , "Verificado TS tipo:" + tipoTS);
		}catch(SIAException e){
			// The error code is kept, and tipoSellado is put in front of the description so the
			// caller can tell which stamp failed.
			throw new SIAException(e, e.getErrorCode(), tipoSellado + e.getDescription());
		} catch(RuntimeException e) {
			e.printStackTrace();
			SIALogger.println(1
			        , "Excepción en el método: " + "'"
			        + (null != e.getMessage() ? e.getMessage() : "'"));	
			throw new SIAException(e, "410");
		} finally {
			if ( null != vElemsATS ) vElemsATS.clear();
			if ( null != vElemsRef ) vElemsRef.clear();
		}
			
		
		return fechaControl;

	}

	/**
	 * Verifica los nodos ATS existentes en el nodo del <i>UnsignedProperties</i> que representa Token de estampilla de tiempo validado
	 */
	private Date verificarNodosMultiplesTS(Element eleUSP, 
								String iniCA, boolean ultimoOnLine, String tipoTS, boolean verifCert, 
								X509Certificate[] certificados, X509CRL[] crls, OCSP[] ocsps,
								Date fechaValidacion, int xadesType) throws SIAException {
		Date fechaControl = null;
		ArrayList vElemsATS = null;
		ArrayList vElemsRef = null;
		
		try {
			SIALogger.println(3
			        , "Realizando verificación TS tipo:" + tipoTS);
			//Recogemos la lista de nodos TS.
			vElemsATS = SIAXMLUtils.getNodesChildsByLocalName(eleUSP, tipoTS);
			//Trabajamos con UNO A UNO los nodos ATS, del último al primero
			for (int i=vElemsATS.size()-1; i >= 0; i--){
				Node nATS = (Node)vElemsATS.get(i);
				Element eleATS = null;
				if (nATS.getNodeType() == Node.ELEMENT_NODE) { 
				    eleATS = (Element)nATS;
				}else {
					throw new SIAException("410", "Error en la estructura. Nodo: " + tipoTS);
				}
			
				//Obtenemos el metodo de canonicalización.
				Element eleCan = SIAXMLUtils.getFirtsChildByLocalName(eleATS, "CanonicalizationMethod");
				String tipoCan = eleCan.getAttribute("Algorithm");

				String idATS = SIAXMLUtils.getAttrValue(eleATS, "Id");	
				SIALogger.println(3
				        , "Verificando " + tipoTS + " "
				        + (null != idATS ? " Id: " + idATS : ""));			
				//Obtenemos los bytes sobre los que se ha realizado el sello.
				vElemsRef = SIAXMLUtils.getNodesByLocalName(eleATS, "Include");
				byte[] bIncToVerif = getBytesIncludes(vElemsRef, tipoCan);
				//Verificamos los bytes obtenidos en el paso anterior y el elemento Token de estampilla de tiempo.
				//Obtenemos los bytes del elemento EncapsulatedTimeStamp.
				Element eleETS = SIAXMLUtils.getFirtsChildByLocalName(eleATS, "EncapsulatedTimeStamp");
				String elTS = XMLUtils.getFullTextChildrenFromElement(eleETS);
				byte[] bTS = SIAUtils.decodificarBase64(elTS.getBytes());

				// Verificamos el SIGNEDDATA
				SGIFETSBC tsVerifBC = new SGIFETSBC();
				boolean validaTipoSello = new Boolean(SIAUtils.getIniValue(iniCA, "VALIDA_TIPO_SELLO", "Valor", "false")).booleanValue();
				// Here verifCert, not a separate CRL flag, controls the CRL check inside verifyTS.
				tsVerifBC.verifyTS(bIncToVerif, bTS, iniCA, validaTipoSello, verifCert);
				
				//Obtenemos datos del encapsulated TimeStamp:
				//	-Certificados del sellado.
				//  -Ceritficado del TSU que selló.
				//	-Fecha del sellado.
				SIATS tsVerif = new SIATS(bTS);
				X509Certificate[] certsTSA = tsVerif.getAllCertificates();
				X509Certificate certTSA = tsVerif.getTSACertificate();
				boolean cadenaVerificada = false;
				X509Certificate[] cadenaCompleta = null;
				//Si el tsu ha incluido la cadena completa de certificación. Tenemos que 
				//verificar la confianza de esta cadena, ya que se va a usar para comprobar
				//la confianza del certificado de TSU.
				if (certsTSA.length > 1){
					cadenaCompleta = SIAX509Extend.getVerificateCertChain(certTSA, certsTSA, true);
					cadenaVerificada = true;
				}
				//Obtenemos la fecha de control
				if (null != fechaValidacion){
					fechaControl = fechaValidacion;
				}else{
					fechaControl = tsVerif.getDateTS();				
				}
				boolean procesado = false;
				// On-line chain and CRL checks apply only to the last node. Earlier nodes can only
				// go through the off-line block.
				if ( i == vElemsATS.size()-1 ) {
					SIAX509Extend verCert = new SIAX509Extend(iniCA);
					// Atendemos a la verificación "On Line"
					//Si verificamos la cadena en linea.
					if ( ultimoOnLine){
						procesado = true;
						SIALogger.println(3
								        , "Último TimeStamp, se verifica la cadena de certificación y las CRLs 'on line'.");
						// Verificación on Line
						if ( cadenaVerificada ){
							//Verificamos la cadena obtenida anteriormente.
							for (int idxCadena=0;idxCadena<cadenaCompleta.length;idxCadena++){
								// A revoked entry stops verification with "510", giving the
								// subject DN and the decimal serial number.
								verCert.checkValidity(cadenaCompleta[idxCadena], fechaControl);
								X509CRL[] laCrl = verCert.getCRL(cadenaCompleta[idxCadena]);
								boolean valido = verCert.certIsNotInCRL(certTSA,  laCrl, fechaControl);
								if ( !valido ) {
									// Certificado revocado

									throw new SIAException("510", "DN: " + cadenaCompleta[idxCadena].getSubjectDN().getName() + " e ID:" + cadenaCompleta[idxCadena].getSerialNumber().toString(10).toUpperCase());
								}
								
							}
						}else {
							//Verificamos el certificado que ha sellado.
							verCert.verifyChainWithCRLs(certTSA, fechaControl);
						}
					} 
				}
				// Verificación off Line
				if (!procesado && verifCert){
					SIAX509Extend verCert = new SIAX509Extend(iniCA);
					// Vamos a ver si hay que cargar los certificados, la CRL, etc como en los xmls antiguos
					if ( null == certificados ) {
						// Verificación en línea, se carga todo de los propios sellos
						if ( cadenaVerificada  ) { 
							// hay cadena de certificación: se comprueba cada certificado de la cadena
							for (int idxCadena=0;idxCadena<cadenaCompleta.length;idxCadena++){
								verCert.checkValidity(cadenaCompleta[idxCadena], fechaControl);
								X509CRL[] laCrl = verCert.getCRL(cadenaCompleta[idxCadena]);
								boolean valido = verCert.certIsNotInCRL(certTSA,  laCrl, fechaControl);
								if ( !valido ) {
									// Certificado revocado
									throw new SIAException("510", "DN: " + cadenaCompleta[idxCadena].getSubjectDN().getName() + " e ID:" + cadenaCompleta[idxCadena].getSerialNumber().toString(10).toUpperCase());
								}								
							}
						} else { // la consulta de las CRLs es realmente necesaria
							//Verificamos el certificado que ha sellado.
							verCert.verifyChainWithCRLs(certTSA, fechaControl);
						}
					} else {
						if ( cadenaVerificada){
							//Verificamos la cadena obtenida anteriormente.
							verificarCert(certTSA, null, cadenaCompleta, crls, ocsps, fechaControl, iniCA);
							
						}else{
							//Verificamos el certificado que ha sellado.
							verificarCert(certTSA, null, certificados, crls, ocsps, fechaControl, iniCA);								
						}
					}
				}
			}
			SIALogger.println(3
			        , "Verificado TS tipo:" + tipoTS);
		}catch(SIAException e) {
			// Passed on unchanged, without the tipoSellado prefix used in verificarNodoATS.
			throw e;
		}catch (RuntimeException e) {
			SIALogger.println(1
			        , "Excepción en el método: " + "'"
			        + (null != e.getMessage() ? e.getMessage() : "'"));
			throw new SIAException(e, "410");
		} finally {
			if (null != vElemsATS) vElemsATS.clear();
			if (null != vElemsRef) vElemsRef.clear();
		}
			
		
		return fechaControl;

	}

	
	/**
	 * Devuleve los certificados necesarios para verificar el docuemnto
	 */
	private X509Certificate[] getCertificates(Element eleUSP) throws SIAException {
		ArrayList vElemsCert = null;
		try {
			//Obtenemos una lista con los nodos de certificados.
			Element eleCertVal = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "CertificateValues");
			vElemsCert = SIAXMLUtils.getNodesByLocalName(eleCertVal, "EncapsulatedX509Certificate");
			X509Certificate[] certsReturn = new X509Certificate[vElemsCert.size()];
			int vEleSize = vElemsCert.size();
			//Recorremos los elementos de la lista.
			for(int i = 0; i < vEleSize; i++){
				Element eleUnCert = (Element)vElemsCert.get(i);
				String certB64 = XMLUtils.getFullTextChildrenFromElement(eleUnCert);
				certsReturn[i] = new X509Certificate(SIAUtils.decodificarBase64(certB64.getBytes()));
			}
	
			return certsReturn;			
		}catch (CertificateException e) {
			throw new SIAException(e, "410");
		}catch (SIAException e) {
			throw e;
		}finally{
			if ( null != vElemsCert ) {
				vElemsCert.clear();
			}
		}

	}

	/**
	 * Devuleve los certificados vigentes necesarios para verificar el docuemnto
	 */
	private X509Certificate[] getCertificatesSinCaducados(Element eleUSP) throws SIAException {
		ArrayList vElemsCert = null;
		try {
			//Obtenemos una lista con los nodos de certificados.
			Element eleCertVal = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "CertificateValues");
			vElemsCert = SIAXMLUtils.getNodesByLocalName(eleCertVal, "EncapsulatedX509Certificate");
						
			List<X509Certificate> certsReturnList = new ArrayList<X509Certificate> ();
			int vEleSize = vElemsCert.size();
			//Recorremos los elementos de la lista.
			for(int i = 0; i < vEleSize; i++){
				Element eleUnCert = (Element)vElemsCert.get(i);
				String certB64 = XMLUtils.getFullTextChildrenFromElement(eleUnCert);
				X509Certificate crt = new X509Certificate(SIAUtils.decodificarBase64(certB64.getBytes()));
				try {
					// checkValidity() with no argument checks against now, not against the signing
					// or timestamp date.
					crt.checkValidity();
					certsReturnList.add(crt);
				} catch (Exception e) {					
					// Certificado no vigente: se descarta
				}				
			}
			
			X509Certificate[] certsReturn = new X509Certificate[certsReturnList.size()]; 
					
			for ( int i=0;i<certsReturnList.size();i++ ){
				certsReturn[i] = certsReturnList.get(i);				
			}
			
			return certsReturn;			
		}catch (CertificateException e) {
			throw new SIAException(e, "410");
		}catch (SIAException e) {
			throw e;
		}finally{
			if ( null != vElemsCert ) {
				vElemsCert.clear();
			}
		}
	}

	
	

/**
 * Support routines for XML signature verification. They extract revocation values from
 * UnsignedSignatureProperties and build the byte streams that Include elements or node lists stand
 * for.
 */

	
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

				String uri = SIAXMLUtils.getAttrValue(eleUnInc, "URI");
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

				String uri = SIAXMLUtils.getAttrValue(eleUnInc, "Id");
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
					Element elementoReferenciado = eleUnInc;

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

				String uri = SIAXMLUtils.getAttrValue(eleUnInc, "Id");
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
					Element elementoReferenciado = eleUnInc;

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


/**
 * Verificación de firmas XML (XAdES) y validación de sus certificados.
 */

	/**
	 * Verifies the signature value with the given key. If the default provider does not
	 * verify it, Bouncy Castle is tried with SHA1withRSA, SHA256withRSA and SHA512withRSA.
	 * @param signature The signature instance.
	 * @param pk La clave.
	 * @param signaturesValuesCorrectos If true, the signature value is taken as valid without checking.
	 * @return True if the signature value is valid, false otherwise.
	 * @throws XMLSecurityException Exception if the signature algorithm cannot be initialized or used.
	 */
	private boolean verifyOnlySignatureValue(XMLSignature signature, Key pk, boolean signaturesValuesCorrectos) throws XMLSecurityException {
		if (signaturesValuesCorrectos == true){
			return true;
		}
		SignatureAlgorithm sa = new SignatureAlgorithm(signature.getSignedInfo().getSignatureMethodElement(), signature.getBaseURI());
		sa.initVerify(pk);
		byte[] inputBytes = signature.getSignedInfo().getCanonicalizedOctetStream();
		sa.update(inputBytes);

		byte[] sigBytes = signature.getSignatureValue();
		boolean verify = sa.verify(sigBytes);

		if (!verify){
			SIALogger.println(3, "No valida con el proveedor por defecto. Pruebo con bouncy castle.");
			try{
				Signature signature2 = Signature.getInstance("SHA1withRSA", new BouncyCastleProvider().getName());
				signature2.initVerify((PublicKey) pk);
				signature2.update(inputBytes);
				verify = signature2.verify(sigBytes);
			}catch(Exception e0){
				try{
					Signature signature2 = Signature.getInstance("SHA256withRSA", new BouncyCastleProvider().getName());
					signature2.initVerify((PublicKey) pk);
					signature2.update(inputBytes);
					verify = signature2.verify(sigBytes);
				}catch(Exception e02){
					try{
						Signature signature2 = Signature.getInstance("SHA512withRSA", new BouncyCastleProvider().getName());
						signature2.initVerify((PublicKey) pk);
						signature2.update(inputBytes);
						verify = signature2.verify(sigBytes);
					}catch(Exception e1){
						// Si no, definitivamente se asume que no es verificada
						verify = false;
					}
				}
			}
		}
		return verify;
	}

	/**
	 * Calcula el hash SHA del fichero o directorio pasado como parámetro.
	 * @param uriRefFile		URI del objeto del cual calcular el hash 'file://path...'
	 * @return					Hash del objeto
	 * @throws SIAException		Excepción
	 */
	private byte[] getHashFileOrDir(String uriRefFile) throws SIAException {
		String sFileODir = uriRefFile.substring("file://".length());
		byte[] bObjHash = null;

		// Es un fichero o un directorio
		File fFileODir = new File(sFileODir);
		if(!fFileODir.exists()) {
			sFileODir = sFileODir.substring(1);
			fFileODir = new File(sFileODir);
		}
		// Si es un directorio
		if(fFileODir.isDirectory()) {
			ArrayList vFich = new ArrayList();
			// Montar el vector de ficheros.
			SIAXadesUtils.getDirNameFiles(fFileODir, vFich);
			int numFich = vFich.size();

			// El hash es el de la ruta del directorio + el número de ficheros.
			byte[] bDeDir = (sFileODir + numFich).getBytes();
			bObjHash = SIACryptoUtils.realizarHashSHA(bDeDir);
			vFich.clear();
			return bObjHash;
		} else {		// Es un fichero
			BufferedInputStream fFileToHash = null;
			try {
				fFileToHash = new BufferedInputStream(new FileInputStream(sFileODir));
				bObjHash = SIACryptoUtils.realizarHashSHA(fFileToHash);
				return bObjHash;
			} catch (IOException ioe) {
				// Si no se puede leer el fichero se devuelve null.
			} finally {
				if(null != fFileToHash) try { fFileToHash.close(); } catch(IOException ioe){}
			}
		}
		return bObjHash;
	}

	/**
	 * Compara dos arrays de bytes.
	 * @param original	Original.
	 * @param copia		Copia.
	 * @return			Si son iguales (true). Si alguno es null, false.
	 */
	private boolean compare(byte[] original, byte[] copia){
		if(null == original || null == copia) return false;
		if(original.length != copia.length) {
			return false;
		}
		for(int i = original.length - 1; i >= 0; --i){
			if (original[i] == copia[i]) continue;
			return false;
		}
		return true;
	}



	/**
	 * Verifica el valor de la firma del nodo 'Signature' y, si es correcto, sus sellos de tiempo.
	 * @throws SIAException		Si la verificación no es correcta.
	 */
	private void verifySignatureNodeTS(Element sigElement, String fichIniCA, String fichIniP12,
			boolean servidor, CryptoInterface crypto, boolean verificaCRL,
			String sistema,X509Certificate certSystem, int interfazFirma, boolean signaturesValuesCorrectos)
	throws SIAException {
		boolean blnVerif = false;
		String idSignature = null;
		boolean lanzaExcep = true;
		try {
			XMLSignature signature = new XMLSignature(sigElement, "");
			X509Certificate certFirma = null;

			idSignature = SIAXMLUtils.getAttrValue(sigElement, "Id");


			SIALogger.println(3, "Verificando firma con Id: '" + idSignature + "'");
			verifyReferences(idSignature, lanzaExcep, signature);

			KeyInfo kInfo = signature.getKeyInfo();
			if (kInfo == null){
				throw new SIAException("400", "No se encuentra información de la clave, no se puede realizar la verificación." + (idSignature != null ? ". Error en la verificación del nodo 'Signature' Id=" + idSignature : ""));
			}
			if (kInfo.containsX509Data()){
				SIALogger.println(3, "Tenemos datos X509 en el elemento 'KeyInfo' 3.");
			}

			java.security.cert.X509Certificate cert = signature.getKeyInfo().getX509Certificate();

			if (verificaCRL){
				try{
					SIAUtils.readFromFile(fichIniCA, false);
				}catch(SIAException e){
					throw new SIAException("055");
				}
			}

			LecturaCriteriosValidacionInterfaz lt =LecturaCriteriosValidacionInterfaz.getInstancia(servidor, fichIniP12);
			ListaObjetos prioridades= lt.obtenerListaValidaciones();
			if(null == cert) {
				SIALogger.println(3, "No hay certificado, buscamos la clave pública.");
				PublicKey publicK = signature.getKeyInfo().getPublicKey();
				if (publicK==null){
					throw new SIAException("400", "No se encuentra la clave pública, no se puede realizar la verificación." + (idSignature != null ? ". Error en la verificación del nodo 'Signature' Id=" + idSignature : ""));
				}

				SIALogger.println(3, "Verificando la firma con la clave pública.");
				blnVerif = verifyOnlySignatureValue(signature, publicK, signaturesValuesCorrectos);
				SIALogger.println(3, "Resultado de la verificación: " + blnVerif);
			} else {		// Si el signature tiene certificado se verifica con el.
				certFirma = new X509Certificate(cert.getEncoded());

				SIALogger.println(3, "Intentamos la verificación con el certificado.");
				blnVerif = verifyOnlySignatureValue(signature, cert, signaturesValuesCorrectos);
				SIALogger.println(3, "Resultado de la verificación: " + blnVerif);
			}

			if (!blnVerif) {
				SIALogger.println(1, "La verificación NO ES CORRECTA.");
				throw new SIAException("241", "'Signature' no verificado: Id=" + idSignature);
			}

			//FIRMA OK, ahora verifico TS
			verificarEtsi(sigElement, fichIniCA, prioridades, servidor,certFirma,certSystem,verificaCRL, crypto, sistema, true, interfazFirma);


			SIALogger.println(3, "La firma es correcta.");
		} catch (SIAException e) {
			SIALogger.println(1, "Excepción en el método: '" + (e.getDescription() == null ? "" : e.getDescription() + "'"));
			SIALogger.println(1, "Excepción en el método: '" + e.getMessage() + " codigo:" + e.getErrorCode());
			throw e;
		} catch (CertificateEncodingException e) {
			SIALogger.println(1, e);
			throw new SIAException("400", idSignature == null ? null : ". Error en la verificación del nodo 'Signature' Id=" + idSignature);
		} catch (ReferenceNotInitializedException e) {
			SIALogger.println(1, e);
			throw new SIAException("400", idSignature == null ? null : ". Error en la verificación del nodo 'Signature' Id=" + idSignature);
		} catch (IOException e) {
			SIALogger.println(1, e);
			throw new SIAException("400", idSignature == null ? null : ". Error en la verificación del nodo 'Signature' Id=" + idSignature);
		} catch (XMLSecurityException e) {
			SIALogger.println(1, e);
			throw new SIAException("400", idSignature == null ? null : ". Error en la verificación del nodo 'Signature' Id=" + idSignature);
		} catch (CertificateException e) {
			SIALogger.println(1, e);
			throw new SIAException("400", idSignature == null ? null : ". Error en la verificación del nodo 'Signature' Id=" + idSignature);
		} catch(RuntimeException e) {
			SIALogger.println(1, e);
			e.printStackTrace();
			throw new SIAException("400", idSignature == null ? null : ". Error en la verificación del nodo 'Signature' Id=" + idSignature);
		}
	}

	/**
	 * Determina si la última marca ArchiveTimeStamp de una firma XAdES-A ha sido emitida
	 * con un certificado de sellado confiable.
	 */
	private boolean esXAdESAConfiable(Element auxElementSig, X509Certificate certSystem, String rutaCAIni) {
		if(certSystem == null) return false;
		try {
			int xadesType = SIAXadesUtils.getSignatureType(auxElementSig);
			// Solo firmas de tipo XAdES-A o superior
			if(xadesType < SIAXadesUtils.A) {
				return false;
			}
			// La ultima marca temporal es la del ultimo ArchiveTimeStamp. Vamos a verificarla.
			ArrayList nodosArchiveTS = SIAXMLUtils.getNodesByName(auxElementSig, new String[] {"ArchiveTimeStamp"});
			// Si no hay ArchiveTimeStamp no es confiable.
			if(null == nodosArchiveTS || nodosArchiveTS.size() == 0) {
				return false;
			}
			// Nos quedamos con el ultimo ArchiveTimeStamp.
			Node nATS	= (Node)nodosArchiveTS.get((nodosArchiveTS.size() - 1));
			Element eATS= null;
			if(Node.ELEMENT_NODE != nATS.getNodeType()) return false;
			eATS = (Element)nATS;
			// Se obtiene el sello encapsulado.
			Element eleETS = SIAXMLUtils.getFirtsChildByLocalName(eATS, "EncapsulatedTimeStamp");
			String elTS = XMLUtils.getFullTextChildrenFromElement(eleETS);

			byte[] bTS = SIAUtils.decodificarBase64(elTS.getBytes());
			SIATS siats =new SIATS(bTS);

			// Hay que leer el certificado del TS.
			X509Certificate tsCert = siats.getTSACertificate();
			SIALogger.println(3, "En esXAdESAConfiable: tsACErt"+tsCert.getSubjectDN().getName());
			byte[] b= tsCert.getEncoded();
			MessageDigest digester = MessageDigest.getInstance("SHA1");
			b = digester.digest(b);
			String str = SIAUtils.codificarBase64String(b);

			SIALogger.println(3, "En esXAdESAConfiable: hash TS: "+ str);

			// Se compara con los certificados confiables del fichero de configuración y con el del sistema.
			byte[] b1 = certSystem.getEncoded();
			digester.reset();
			b1 = digester.digest(b1);
			String strAux = SIAUtils.codificarBase64String(b1);
			// Mientras haya certificados
			int nCer = 1;
			String certAnt = SIAUtils.getIniValue(rutaCAIni, "CERT_ANTIGUO_CONF"+nCer, "Valor", "");
			while(certAnt != null && !certAnt.equals("")) {
				if(str.equals(certAnt)) {
					SIALogger.println(3, "Sellado con certificado CONFIABLE SGIFE. " + nCer);
					return true;
				}
				certAnt = SIAUtils.getIniValue(rutaCAIni, "CERT_ANTIGUO_CONF"+(++nCer), "Valor", "");
			}
			if(str.equals(strAux)) {
				SIALogger.println(3, "Sellado con el certificado nuevo SGIFE. CONFIABLE.");
				return true;
			}

		} catch (Exception e) {
			SIALogger.println(1, e.getMessage());
			// Si salta casca no mas.
		}
		return false;
	}




	private boolean validar(OrdenValidacion orden,
			X509Certificate certFirma,
			X509Certificate certSystem, Date fecha,
			CryptoInterface crypto, 	String sistema, String fichIniCA, boolean ultimo, int interfazFirma, boolean esServidor ) throws SIAException {
		// Si el certificado de firma es el del sistema no es necesario validarlo.
		if(certSystem != null) {
			try {
				byte[] b = certFirma.getEncoded();
				MessageDigest digester = MessageDigest.getInstance("SHA1");
				b = digester.digest(b);
				String str = SIAUtils.codificarBase64String(b);

				byte[] b1 = certSystem.getEncoded();
				digester.reset();
				b1 = digester.digest(b1);
				String strAux = SIAUtils.codificarBase64String(b1);

				if(str.equals(strAux)) {
					SIALogger.println(3, "El certificado es el de SGIFE. NO es necesario validar.");
					return true;
				}
			} catch (Exception e) {
				SIALogger.println(1, e.getMessage());
				// Si salta casca no mas.
			}
		}
		SIALogger.println(3, "El certificado NO es el de SGIFE. Validamos.");

		String tipoVal=orden.getId();
		SIALogger.println(3, "Tipo de validacion: " + tipoVal);
		try {
			if (tipoVal.equals("S")) {
				SIALogger.println(3, "Aplica Validación Sgife");
				SIAX509Extend verCert=new SIAX509Extend(fichIniCA);
				verCert.verifyChainWithCRLs(certFirma, fecha, crypto, sistema,esServidor);
				SIALogger.println(3, "Exito Validación Sgife");
				return true;
			} else if (tipoVal.equals("IC")||
					tipoVal.equals( "IUP")||
					tipoVal.equals("SIVUP")||
					tipoVal.equals("SIVCER")||
					tipoVal.equals("SSV")){
				SIALogger.println(3, "Aplica Validación IGAE al servicio -> "+ orden.getEndPoint());
				ValidarCertificadoIGAE pp = new ValidarCertificadoIGAE(
						orden.getEndPoint(),
						certFirma.getSubjectDN().getName(),
						certFirma.getSerialNumber().toString(10).toUpperCase());
				InformacionValidacionCertificado val=pp.validarCertificado(
						SIAUtils.codificarBase64String(certFirma.toByteArray()).toString(),
						sistema);
				val.validaCert();
				SIALogger.println(3, "Exito Validación IGAE");
				return true;
			} else if (tipoVal.equals("MWSS")) {
				SIALogger.println(3, "Aplica Validación Map WSS al servicio -> "+ orden.getEndPoint());
				ValidarCertificadoMAPWSSecurity pp =new ValidarCertificadoMAPWSSecurity(
						certFirma.getSubjectDN().getName(),
						certFirma.getSerialNumber().toString(10).toUpperCase()
						);
				InformacionValidacionCertificado val=pp.validarCertificado(SIAUtils.codificarBase64String(certFirma.toByteArray()).toString(),orden,fichIniCA,interfazFirma);
				val.validaCert();
				SIALogger.println(3, "Exito Validación Map WSS");
				return true;
			} else if (orden.getId().equals("MWSUP")) {
				SIALogger.println(3, "Aplica Validación Map Usuario pwd al servicio -> "+ orden.getEndPoint());
				ValidarCertificadoMAPUsuPwd pp =new ValidarCertificadoMAPUsuPwd(
						certFirma.getSubjectDN().getName(),
						certFirma.getSerialNumber().toString(10).toUpperCase()
						);
				InformacionValidacionCertificado val=pp.validarCertificado(SIAUtils.codificarBase64String(certFirma.toByteArray()).toString(),orden,fichIniCA,interfazFirma);
				val.validaCert();
				SIALogger.println(3, "Exito Validación Map UP");
				return true;
			} else
				return false;
		} catch (SIAException e){
			try{
				SIALogger.println(1, "La validación por "+orden.getId() +"provoca  el error:" + e.getDescription());
				if (ultimo==true) throw e;
				SIALogger.println(1, "Codigo Error Valicacion "+orden.getId() + " ->" + e.getErrorCode());
				if (e.getErrorCode().equals("903")||
						e.getErrorCode().equals("904")||
						e.getErrorCode().equals("905")||
						e.getErrorCode().equals("241")||
						e.getErrorCode().equals("510")||
						e.getErrorCode().equals("512")||
						e.getErrorCode().equals("514")||
						e.getErrorCode().equals("515")||
						e.getErrorCode().equals("522")){
					throw e;
				}else{
					if (orden.getId().equals("S")) throw e;
					return false;
				}
			}catch (SIAException e1){
				throw new SIAException(e1, e1.getErrorCode(),"Certificado Firma."+e1.getDescription());
			}


		}
	}
}
