package es.cylenia.core.comunes;
import es.cylenia.cms.ocsp.OCSP;
import es.cylenia.cms.ocsp.OCSPException;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.CRLNumber;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.security.auth.x500.X500Principal;

import netscape.ldap.util.DN;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public final class VerifyXML {

	private static final String DN = "DN: ";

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
}
