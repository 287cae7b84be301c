/*
 * Validates a signature string through the @firma service. Construction checks the @firma
 * connection settings first. validateSign then passes the stored signature and
 * StaticData.PATH_AFIRMA to Sign, copying its conclusion, detail, process and returned XML into
 * one response object.
 */
package es.brirotra.autentica.XMLValidate;

import es.brirotra.autentica.afirma.validateSign.Sign;
import es.brirotra.autentica.exceptions.AfirmaParamsNoDefinedException;
import es.brirotra.autentica.helpers.ConfigureAfirmaConnection;
import es.brirotra.autentica.objects.ResponseValidateSignObject;
import es.brirotra.autentica.staticdata.StaticData;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

public class XMLValidate {

	private String sign = "";
	
	/**
	 * All six connection settings must be non-null; otherwise the exception is thrown before the
	 * signature is stored, so an instance is only created while they are set.
	 */
	public XMLValidate(String sign) throws AfirmaParamsNoDefinedException{
		if(ConfigureAfirmaConnection.getEnvironment()!=null && 
				ConfigureAfirmaConnection.getAppId()!=null && 
				ConfigureAfirmaConnection.getSignFormat()!=null && 
				ConfigureAfirmaConnection.getCertificatePath()!=null && 
				ConfigureAfirmaConnection.getPasswordCertificate()!=null && 
				ConfigureAfirmaConnection.getAliasCertificate()!=null){
			this.sign = sign;
		}else{
			throw new AfirmaParamsNoDefinedException("Los datos de conexi\u00f3n a @firma no estan definidos");
		}
	}
	
	public String getSign(){
		return sign;
	}
	
	public ResponseValidateSignObject validateSign(){
		// Stays null if Sign fails with a remote, URL or service exception; those are only
		// printed, and any unchecked exception propagates to the caller.
		ResponseValidateSignObject responseValidateSignObject = null;
		try{
			System.out.println("ResponseValidateSignObject.validateSign");
			if(getSign()==null){
				System.out.println("getSign():null");
			}else{
				System.out.println("getSign(): not null");
			}
			System.out.println("StaticData.PATH_AFIRMA:" + StaticData.PATH_AFIRMA);
			Sign firma = new Sign(getSign(), StaticData.PATH_AFIRMA);
			responseValidateSignObject = new ResponseValidateSignObject(firma.getConclusion(), firma.getDetail(), firma.getProcess());
			// The raw XML from Sign is copied separately because the response constructor takes
			// only the three result fields.
			responseValidateSignObject.setXmlRetorno(firma.getXmlRetorno());
			System.out.println("Resultado de la validaci\u00f3n: " + responseValidateSignObject.getConclusion());
		}catch (RemoteException re){
			System.out.println("RemoteException........");
			re.printStackTrace();
		}catch(MalformedURLException e){
			System.out.println("MalformedURLException........");
			e.printStackTrace();
		}catch(ServiceException se){
			System.out.println("ServiceException........");
			se.printStackTrace();
		}
		return responseValidateSignObject;
	}
}
