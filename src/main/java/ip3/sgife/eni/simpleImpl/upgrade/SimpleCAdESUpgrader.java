/*
 * Asks the remote DSSAfirmaVerify verify service to upgrade a base64 CAdES signature to the form
 * named by grado and turns the parsed reply into an UpgradeResultBean. Callers either pass data
 * straight to upgrade(b64Data, grado) or store it with update and call upgrade() later. When
 * service properties have been set they go to the invoker; otherwise the application value is
 * passed. Any exception is printed and the bean is returned with whatever fields were filled
 * before it.
 */
package ip3.sgife.eni.simpleImpl.upgrade;

import es.gob.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerFacade;
import es.gob.afirma.transformers.TransformersFacade;

import ip3.sgife.eni.core.upgrade.AbstractCAdESUpgrader;
import ip3.sgife.eni.core.upgrade.UpgradeResultBean;
import ip3.sgife.eni.simpleImpl.veri.AfirmaRequestGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SimpleCAdESUpgrader implements AbstractCAdESUpgrader {
	
	String b64Data=null;
	String grado=null;
	
	
	
	/**
	 * Stays null until setServiceProperties is called, which selects the invocation form used in
	 * upgrade.
	 */
	private Properties serviceProperties=null;

	@Override
	public UpgradeResultBean upgrade(String b64Data, String grado) {
		
		UpgradeResultBean ret=new UpgradeResultBean();
		
		try{
			long tiempo=System.currentTimeMillis();
			
			
			

			Map<String, Object> inParamValues = new HashMap<String, Object>();
			
			
		
			// The same application value goes into the ClaimedIdentity entry and, without service
			// properties, to the service invoker.
			String app="APP_ID_PLACEHOLDER";
			inParamValues.put("dss:OptionalInputs/dss:ClaimedIdentity/dss:Name", app);
			inParamValues.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:IncludeCertificateValues", Boolean.TRUE.toString());
			inParamValues.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:IncludeRevocationValues", Boolean.TRUE.toString());
			inParamValues.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:ReportDetailLevel", "urn:oasis:names:tc:dss:1.0:reportdetail:allDetails");
			inParamValues.put("dss:OptionalInputs/dss:ReturnProcessingDetails", "");
			inParamValues.put("dss:OptionalInputs/afxp:ReturnReadableCertificateInfo", "");
			inParamValues.put("dss:OptionalInputs/afxp:AdditionalReportOption/afxp:IncludeProperties/afxp:IncludeProperty@Type", "urn:afirma:dss:1.0:profile:XSS:SignatureProperty:SignatureTimeStamp");
			inParamValues.put("dss:OptionalInputs/dss:ReturnUpdatedSignature@Type","urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-A");
			
			inParamValues.put("dss:SignatureObject/dss:SignaturePtr@WhichDocument", "1299585056969008");
			inParamValues.put("dss:InputDocuments/dss:Document@ID", "1299585056969008");
			String strContenido = b64Data;
			inParamValues.put("dss:InputDocuments/dss:Document/dss:Base64Data", b64Data);
			
			
			// The XML actually sent is built here from the signature data and target form.
			String xmlInput=AfirmaRequestGenerator.genDSSUpgradeRequest(b64Data, null, grado, false);
			
			
			
			String xmlOutput=null;
			// The invoker is called with the Properties object when one is set, or with the
			// application string otherwise.
			if(serviceProperties!=null)
				xmlOutput=Afirma5ServiceInvokerFacade.getInstance().invokeService(xmlInput, "DSSAfirmaVerify" , "verify", getServiceProperties() );
			else
				xmlOutput=Afirma5ServiceInvokerFacade.getInstance().invokeService(xmlInput, "DSSAfirmaVerify" , "verify", app);
			tiempo=System.currentTimeMillis()-tiempo;

			// The reply is parsed into a map keyed by path-like names, which the loop below
			// matches case-insensitively.
			Map<String, Object> outputParams=TransformersFacade.getInstance().parseResponse(xmlOutput, "DSSAfirmaVerify" , "1_0");
			
			Set keySet=outputParams.keySet();
			Iterator iter =keySet.iterator();
			while(iter.hasNext()){
				String key=(String)iter.next();
				// Only the Success result major sets resultado to true; InvalidSignature and every
				// other value set false, and without this key setResultado is never called.
				if(key.equalsIgnoreCase(SimpleVerifierConstants.KEY_RESULT)){
					String resultMajor=(String)outputParams.get(key);
					// A null result value makes equalsIgnoreCase throw, so the outer catch ends
					// the loop and later keys are not copied.
					if(resultMajor.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:resultmajor:Success"))
						ret.setResultado(true);
					else if(resultMajor.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:resultmajor:InvalidSignature"))
						ret.setResultado(false);
					else
						ret.setResultado(false);
					
				}else if(key.equalsIgnoreCase(SimpleVerifierConstants.KEY_RESULT_DATA)){
					ret.setDatos((String)outputParams.get(key));
				}else if(key.equalsIgnoreCase(SimpleVerifierConstants.RESULT_MESSAGE))
					ret.setMessage((String)outputParams.get(key));
				else if(key.equalsIgnoreCase("dss:OptionalOutputs/dss:SignatureType"))
					ret.setFormato_firma((String)outputParams.get(key));
				else if(key.equalsIgnoreCase("dss:OptionalOutputs/ades:SignatureForm"))
					ret.setPerfil_AdES((String)outputParams.get(key));
				
			}
			
		
		}catch(Exception e){
			// Failures in request building, invocation or parsing land here; the caller gets the
			// bean as far as it was filled.
			e.printStackTrace();
			
		}

		return ret;

		
	}

	@Override
	public UpgradeResultBean upgrade() {
		// Uses the values stored by update, so update must be called first or both arguments are
		// null.
		return this.upgrade(b64Data, grado);
		
	}

	@Override
	public void update(String b64Data, String grado) {
		this.b64Data=b64Data;
		this.grado=grado;
		
	}



	public Properties getServiceProperties() {
		return serviceProperties;
	}

	public void setServiceProperties(Properties serviceProperties) {
		this.serviceProperties = serviceProperties;
	}

}
