package es.cylenia.core.comunes;
import es.cylenia.Map2.integracion.operaciones.LecturaCriteriosValidacionInterfaz;
import es.cylenia.Map2.integracion.util.ListaObjetos;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import iaik.x509.X509Certificate;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.ReferenceNotInitializedException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.transforms.InvalidTransformException;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class VerifyXML {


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
}
