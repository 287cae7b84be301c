/*
 * Turns signature data into DSS request XML for the @firma DSSAfirmaVerify service through
 * TransformersFacade. Each method fills a map whose keys are element paths inside the request (an
 * @ marks an attribute) and whose values become their content; optional entries are added only
 * when their argument is non-null. RemoteVerificator sends the verify request; the upgrade request
 * adds ReturnUpdatedSignature with the wanted grade and, when detalle is true, report options
 * asking for certificate and revocation values. SERVICIO and VERSION must match those used to
 * parse the response.
 */
package ip3.sgife.eni.simpleImpl.veri;

import es.gob.afirma.transformers.TransformersFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * Peticiones DSS (servicio DSSAfirmaVerify de @firma) de verificacion y de actualizacion de firmas.
 */
public class AfirmaRequestGenerator {

	/**
	 * Also used as the service name when invoking and parsing, so request and response stay
	 * paired.
	 */
	public static final String SERVICIO = "DSSAfirmaVerify";
	public static final String VERSION = "1_0";

	/**
	 * Peticion de verificacion de b64Firma (Base64) con, si no es null, el contenido separado b64Datos
	 * y la identidad de la aplicacion app.
	 */
	public static String genDSSVerifyRequest(String b64Firma, String b64Datos, String app) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (app != null) {
			params.put("dss:OptionalInputs/dss:ClaimedIdentity/dss:Name", app);
		}
		params.put("dss:SignatureObject/dss:Base64Signature", b64Firma);
		if (b64Datos != null) {
			params.put("dss:InputDocuments/dss:Document/dss:Base64Data", b64Datos);
		}
		return TransformersFacade.getInstance().generateXml(params, SERVICIO, VERSION);
	}

	/**
	 * Peticion de actualizacion de b64Firma al grado AdES pedido (ReturnUpdatedSignature Type); con
	 * detalle se pide ademas el informe de verificacion con certificados y revocacion.
	 */
	public static String genDSSUpgradeRequest(String b64Firma, String b64Datos, String grado, boolean detalle) {
		Map<String, Object> params = new HashMap<String, Object>();
		// grado is the AdES form URI, such as the ES-T form named in the upgrader interfaces.
		params.put("dss:OptionalInputs/dss:ReturnUpdatedSignature@Type", grado);
		if (detalle) {
			params.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:IncludeCertificateValues", "true");
			params.put("dss:OptionalInputs/vr:ReturnVerificationReport/vr:ReportOptions/vr:IncludeRevocationValues", "true");
		}
		params.put("dss:SignatureObject/dss:Base64Signature", b64Firma);
		if (b64Datos != null) {
			params.put("dss:InputDocuments/dss:Document/dss:Base64Data", b64Datos);
		}
		return TransformersFacade.getInstance().generateXml(params, SERVICIO, VERSION);
	}
}
