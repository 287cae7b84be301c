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
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Checks the timestamp nodes of a XAdES signature and gives back the date that later validation
 * steps are checked against.
 */
public final class VerifyXML {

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
				
				if ( xadesType == 7 && tipoTS.equals("SigAndRefsTimeStamp") ) {	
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

	
	
}
