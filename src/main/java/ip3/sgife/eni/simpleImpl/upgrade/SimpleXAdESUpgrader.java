/*
 * Serializes a DOM document that holds an XAdES signature, base64-encodes it and sends it to
 * DSSAfirmaVerify, asking for the signature back at the requested level; the parsed reply is then
 * mapped into an UpgradeResultBean. SimpleENIUpgrader calls it both with CDATA content parsed to
 * DOM and with the whole ENI document. Calling update and then the no-argument upgrade is the same
 * as calling upgrade(doc, grado). If serviceProperties is set, it replaces the application id in
 * the call to the service.
 */
package ip3.sgife.eni.simpleImpl.upgrade;

import es.gob.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerFacade;
import es.gob.afirma.transformers.TransformersFacade;

import ip3.sgife.eni.core.upgrade.AbstractXAdESUpgrader;
import ip3.sgife.eni.core.upgrade.UpgradeResultBean;
import ip3.sgife.utils.ExtractDocumentUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;

public class SimpleXAdESUpgrader implements AbstractXAdESUpgrader {

	Document doc = null;
	String grado = null;
	
	private Properties serviceProperties = null;

	@Override
	public UpgradeResultBean upgrade(Document doc, String grado) {

		// When no exception occurs, resultado is only changed by a ResultMajor key in the reply.
		UpgradeResultBean ret = new UpgradeResultBean();
		try {
			// Definimos la identidad que reclamamos.
			String app = "app.id.placeholder";
			Map<String, Object> inParams = new HashMap<String, Object>();
			inParams.put("dss:OptionalInputs/dss:ClaimedIdentity/dss:Name", app);
			inParams.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:IncludeCertificateValues", Boolean.TRUE.toString());
			inParams.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:IncludeRevocationValues", Boolean.TRUE.toString());
			inParams.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:ReportDetailLevel", "urn:oasis:names:tc:dss:1.0:reportdetail:allDetails");
			inParams.put("dss:OptionalInputs/dss:ReturnProcessingDetails", "");
			inParams.put("dss:OptionalInputs/afxp:ReturnReadableCertificateInfo", "");
			inParams.put("dss:OptionalInputs/afxp:AdditionalReportOption/afxp:IncludeProperties/afxp:IncludeProperty@Type",
					"urn:afirma:dss:1.0:profile:XSS:SignatureProperty:SignatureTimeStamp");
			// The requested level goes unchanged into the ReturnUpdatedSignature Type attribute.
			inParams.put("dss:OptionalInputs/dss:ReturnUpdatedSignature@Type", grado);
			
			// The pointer and the document ID must match, so that the service finds the signature
			// inside the single document that is sent.
			inParams.put("dss:SignatureObject/dss:SignaturePtr@WhichDocument", "1299585056969008");
			
			inParams.put("dss:InputDocuments/dss:Document@ID", "1299585056969008");
			
			// El documento XML se envia codificado en Base64
			String strContenido = new String(Base64.encode(ExtractDocumentUtils.DOM2byteArray(doc, "UTF-8")));
			// The document is always serialized as UTF-8, whatever encoding it was parsed from,
			// and BouncyCastle base64 adds no line breaks.
			inParams.put("dss:InputDocuments/dss:Document/dss:Base64XML", strContenido);
					
			String xmlInput = TransformersFacade.getInstance().generateXml(inParams, "DSSAfirmaVerify", "1_0");
			String xmlOutput = null;

			// With properties set, they configure the invocation; otherwise only the application
			// id is passed.
			if (serviceProperties != null) {
				xmlOutput = Afirma5ServiceInvokerFacade.getInstance().invokeService(xmlInput, "DSSAfirmaVerify", "verify",
						getServiceProperties());
			} else {
				xmlOutput = Afirma5ServiceInvokerFacade.getInstance().invokeService(xmlInput, "DSSAfirmaVerify", "verify", app);
			}

			Map<String, Object> propertiesResult = TransformersFacade.getInstance().parseResponse(xmlOutput, "DSSAfirmaVerify",
					"1_0");

			Set<String> keys = propertiesResult.keySet();
			Iterator<String> iter = keys.iterator();
			String key = null;
			String str = null;
			// Keys are compared ignoring case; each known key fills one bean field and all other
			// keys are ignored.
			while (iter.hasNext()) {

				key = iter.next();

				// Resultado de la firma
				if (key.equalsIgnoreCase(SimpleVerifierConstants.KEY_RESULT)) {
					str = (String) propertiesResult.get(key);

					// Success gives true; InvalidSignature and any other ResultMajor value give
					// false.
					if (str.equalsIgnoreCase(SimpleVerifierConstants.SUCCESS)) {
						ret.setResultado(true);
					} else if (str.equalsIgnoreCase(SimpleVerifierConstants.ERROR)) {
						ret.setResultado(false);
					} else {
						ret.setResultado(false);
					}

					// Texto actualizado
				} else if (key.equalsIgnoreCase(SimpleVerifierConstants.KEY_RESULT_DATA_64XML)) {
					// The reply holds the whole document with the upgraded signature;
					// SimpleENIUpgrader decodes it with a MIME decoder and detects its encoding
					// before writing it back as CDATA.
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
			e.printStackTrace();
			// Any failure ends with resultado false and a fixed message, even if a Success key was
			// read before the exception.
			ret.setResultado(false);
			ret.setMessage("Problemas en la validaci\u00c3\u00b3n, el servicio no ha funcionado");
		}
		return ret;
	}

	@Override
	public UpgradeResultBean upgrade() {
		// Depends on update having stored doc and grado; otherwise null values are sent.
		return upgrade(doc, grado);
	}

	@Override
	public void update(Document doc, String grado) {
		this.doc = doc;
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
		// Every later upgrade on this instance uses these properties.
		this.serviceProperties = serviceProperties;
	}


}
