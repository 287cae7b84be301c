/*
 * Sends a base64 PAdES signature to the DSSAfirmaVerify service, asking for it back at the
 * requested AdES level, and copies the fields of the parsed reply into an UpgradeResultBean. The
 * two-argument upgrade does the whole round trip; update only stores its arguments in fields so
 * that the no-argument upgrade can run later with them. When serviceProperties is set, it
 * configures the service call in place of the application id. Exceptions are printed and
 * swallowed, so the caller always gets a bean back.
 */
package ip3.sgife.eni.simpleImpl.upgrade;

import es.gob.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerFacade;
import es.gob.afirma.transformers.TransformersFacade;

import ip3.sgife.eni.core.upgrade.AbstractPAdESUpgrader;
import ip3.sgife.eni.core.upgrade.UpgradeResultBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SimplePAdESUpgrader implements AbstractPAdESUpgrader {
	
	String b64Data = null;
	String grado = null;
	
	private Properties serviceProperties = null;
	
	
	@Override
	public UpgradeResultBean upgrade(String b64Data, String grado) {
		// resultado is only set when the reply carries a ResultMajor key; otherwise it keeps
		// whatever value the bean starts with.
		UpgradeResultBean ret = new UpgradeResultBean();
		try {
			// Definimos la identidad que reclamamos.
			String app = "app.id.placeholder";
			// Each key is the path of a request element, with @ marking an attribute;
			// TransformersFacade turns this map into the request XML.
			Map<String, Object> inParams = new HashMap<String, Object>();
			inParams.put("dss:OptionalInputs/dss:ClaimedIdentity/dss:Name", app);
			inParams.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:IncludeCertificateValues", Boolean.TRUE.toString());
			inParams.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:IncludeRevocationValues", Boolean.TRUE.toString());
			inParams.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:ReportDetailLevel", "urn:oasis:names:tc:dss:1.0:reportdetail:allDetails");
			inParams.put("dss:OptionalInputs/dss:ReturnProcessingDetails", "");
			inParams.put("dss:OptionalInputs/afxp:ReturnReadableCertificateInfo", "");
			inParams.put("dss:OptionalInputs/afxp:AdditionalReportOption/afxp:IncludeProperties/afxp:IncludeProperty@Type",
					"urn:afirma:dss:1.0:profile:XSS:SignatureProperty:SignatureTimeStamp");
			// grado is passed unchanged as the Type of ReturnUpdatedSignature, that is, the level
			// the signature is to be raised to.
			inParams.put("dss:OptionalInputs/dss:ReturnUpdatedSignature@Type", grado);
			
			// The signature pointer and the input document carry the same ID, so the service looks
			// for the signature in the one document sent; both values must change together.
			inParams.put("dss:SignatureObject/dss:SignaturePtr@WhichDocument", "1299585056969008");
			
			inParams.put("dss:InputDocuments/dss:Document@ID", "1299585056969008");
			
			String strContenido = b64Data;
			// The signature travels as Base64Data, not as Base64XML as in the XAdES upgrader, so
			// the upgraded signature comes back under KEY_RESULT_DATA.
			inParams.put("dss:InputDocuments/dss:Document/dss:Base64Data", b64Data);
					
			String xmlInput = TransformersFacade.getInstance().generateXml(inParams, "DSSAfirmaVerify", "1_0");
			String xmlOutput = null;

			if(serviceProperties != null){					
				xmlOutput = Afirma5ServiceInvokerFacade.getInstance().invokeService(xmlInput, "DSSAfirmaVerify", "verify",
						getServiceProperties());
			}else{
				xmlOutput = Afirma5ServiceInvokerFacade.getInstance().invokeService(xmlInput, "DSSAfirmaVerify", "verify", app);
			}

			// The reply map uses the same path form as the keys in SimpleVerifierConstants.
			Map<String, Object> propertiesResult = TransformersFacade.getInstance().parseResponse(xmlOutput, "DSSAfirmaVerify",
					"1_0");

			Set<String> keys = propertiesResult.keySet();
			Iterator<String> iter = keys.iterator();
			String key = null;
			String str = null;
			// Keys are matched ignoring case, and unknown keys are skipped. Only the SUCCESS URI
			// gives true; InvalidSignature and any other ResultMajor give false.
			while (iter.hasNext()) {

				key = iter.next();

				// Resultado de la firma
				if (key.equalsIgnoreCase(SimpleVerifierConstants.KEY_RESULT)) {
					str = (String) propertiesResult.get(key);

					if (str.equalsIgnoreCase(SimpleVerifierConstants.SUCCESS)) {
						ret.setResultado(true);
					} else if (str.equalsIgnoreCase(SimpleVerifierConstants.ERROR)) {
						ret.setResultado(false);
					} else {
						ret.setResultado(false);
					}

					// Texto actualizado
				} else if (key.equalsIgnoreCase(SimpleVerifierConstants.KEY_RESULT_DATA)) {
					// SimpleENIUpgrader writes this base64 value back into the FirmaBase64 or
					// ValorBinario element.
					ret.setDatos((String) propertiesResult.get(key));

					// Mensaje
				} else if (key.equalsIgnoreCase(SimpleVerifierConstants.RESULT_MESSAGE)) {
					ret.setMessage((String) propertiesResult.get(key));

					// Formato de firma
				} else if (key.equalsIgnoreCase(SimpleVerifierConstants.SIGNATURE_TYPE)) {
					ret.setFormato_firma((String) propertiesResult.get(key));

					// Perfil AdES
				} else if (key.equalsIgnoreCase(SimpleVerifierConstants.SIGNATURE_FORM)) {
					ret.setPerfil_AdES((String) propertiesResult.get(key));
				}

			}

		} catch (Exception e) {
			// The bean is returned as it stands, with no message set, so a caller sees the failure
			// only through resultado.
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public UpgradeResultBean upgrade() {
		
		// Uses the values stored by update; if update was never called, both values are null.
		return upgrade(b64Data,grado);
	}

	@Override
	public void update(String b64Data, String grado) {

		this.b64Data = b64Data;
		this.grado = grado;
		
	}
	
	/** Devuelve las propiedades del servicio de actualizacion de firmas. 
	 * @return propiedades del servicio.
	 */
	public Properties getServiceProperties() {
		return serviceProperties;
	}

	/** Establece las propiedades del servicio de actualizacion de firmas. 
	 * @param serviceProperties propiedades del servicio.
	 */
	public void setServiceProperties(Properties serviceProperties) {
		// From then on, every upgrade on this instance sends these properties instead of the
		// application id.
		this.serviceProperties = serviceProperties;
	}


}
