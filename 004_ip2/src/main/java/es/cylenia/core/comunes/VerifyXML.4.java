package es.cylenia.core.comunes;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.integracion.util.ListaObjetos;
import es.cylenia.cms.ocsp.OCSP;
import es.cylenia.core.certificates.SIAX509Extend;
import es.cylenia.core.cms.ts.SGIFETSBC;
import es.cylenia.core.cms.ts.SIATS;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLNames;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VerifyXML{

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
			if (0 >= xadesType){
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
			if (xadesType>1 && servidor){ //No hay nada más que verificar en el cliente
				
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
				if (xadesType >=7){
					fechaControl = verificarNodosMultiplesTS(eleUSP, fichIniCA, true, "ArchiveTimeStamp", false, null, null, null, null, xadesType);
				}
				if (xadesType >= 5){
					Element eleRefToVerif = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "SigAndRefsTimeStamp");
					if (eleRefToVerif == null) eleRefToVerif = SIAXMLUtils.getFirtsChildByLocalName(eleUSP, "RefsOnlyTimeStamp");
					if (xadesType >= 6){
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
					} else if (xadesType == 6){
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
				if (xadesType >= 1){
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

}
