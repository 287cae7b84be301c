package es.cylenia.core.comunes;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.integracion.util.ListaObjetos;
import es.cylenia.cms.ocsp.OCSP;
import es.cylenia.core.certificates.SIAX509Extend;
import es.cylenia.core.cms.ts.SGIFETSBC;
import es.cylenia.core.cms.ts.SIATS;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.signpol.binding.xml.XMLRules;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Date;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class VerifyXML{

  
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

		  if (xadesType <=0)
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

		  if (xadesType > 2)
		  {
                        //Elemento hijo de QualifyingProperties
			  Element eleUP = SIAXMLUtils.getFirtsChildByLocalName(eleQP,"UnsignedProperties");
			  if(null == eleUP)
				  throw new SIAException("410","Error al buscar elemento: UnsignedProperties");

			  Element eleUSP = SIAXMLUtils.getFirtsChildByLocalName(eleUP,"UnsignedSignatureProperties");
			  if(null == eleUSP)
				  throw new SIAException("410","Error al buscar elemento: UnsignedSignatureProperties");

			 if(xadesType>=7) //verificación de los archive time stamp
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
				  if (xadesType >= 5) {
					  Element eleRefToVerif = SIAXMLUtils
							  .getFirtsChildByLocalName(eleUSP,
									  "SigAndRefsTimeStamp");
					  if (eleRefToVerif == null)
						  eleRefToVerif = SIAXMLUtils
								  .getFirtsChildByLocalName(eleUSP,
										  "RefsOnlyTimeStamp");

					  if (xadesType >= 6) {// XAdES-X_L,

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
						  if (xadesType == 6) {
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
				  if (xadesType>=1) {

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
		  if (!onlyTheLast && ((servidor && xadesType > 0) || (!servidor && verificaCRL && xadesType > 0)))
                  {
			   if (xadesType>=1) {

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

  
 
}
