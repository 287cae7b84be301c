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

}
