package es.cylenia.core.comunes;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.integracion.operaciones.LecturaCriteriosValidacionInterfaz;
import es.cylenia.Map2.integracion.util.ListaObjetos;
import es.cylenia.Map2.prueba.ValidarCertificadoMAPUsuPwd;
import es.cylenia.Map2.prueba.ValidarCertificadoMAPWSSecurity;
import es.cylenia.PasarelaMap.integracion.InformacionValidacionCertificado;
import es.cylenia.PasarelaMap.prueba.ValidarCertificadoIGAE;
import es.cylenia.core.certificates.SIAX509Extend;
import es.cylenia.core.cms.ts.SIATS;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIACryptoUtils;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import es.cylenia.core.xml.utils.SIAXadesUtils;
import iaik.x509.X509Certificate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.ReferenceNotInitializedException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.XMLUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Verificación de firmas XML (XAdES) y validación de sus certificados.
 */
public final class VerifyXML {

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
			if(xadesType < 7) {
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
