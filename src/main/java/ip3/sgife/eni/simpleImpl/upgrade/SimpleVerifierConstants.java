/*
 * Holds the paths that the upgraders look up in the parsed DSSAfirmaVerify reply and the
 * ResultMajor URIs they compare against. Both upgraders match these keys ignoring case.
 */
package ip3.sgife.eni.simpleImpl.upgrade;

public class SimpleVerifierConstants {

	// Constantes para la verificacion

	public static String KEY_RESULT_DATA = "dss:OptionalOutputs/dss:UpdatedSignature/dss:SignatureObject/dss:Base64Signature";
	/**
	 * Read by the XAdES upgrader, which gets the whole signed document back, whereas the PAdES
	 * upgrader reads KEY_RESULT_DATA.
	 */
	public static String KEY_RESULT_DATA_64XML = "dss:OptionalOutputs/dss:DocumentWithSignature/dss:Document/dss:Base64XML";
	public static String KEY_RESULT = "dss:Result/dss:ResultMajor";
	public static String RESULT_MESSAGE = "dss:Result/dss:ResultMessage";
	public static final String RESULTMAJOR = "ResultMajor";

	public static final String urlDSS = "http://docs.oasis-open.org/dss/v1.0/oasis-dss-core-schema-v1.0-os.xsd";
	public static final String urlDSS1 = "urn:oasis:names:tc:dss:1.0:core:schema";
	public static final String ERROR = "urn:afirma:dss:1.0:profile:XSS:resultmajor:InvalidSignature";
	/**
	 * Only this value sets resultado to true; ERROR and any other value both give false.
	 */
	public static final String SUCCESS = "urn:oasis:names:tc:dss:1.0:resultmajor:Success";
	public static final String ACIERTO = "urn:afirma:dss:1.0:profile:XSS:resultmajor:ValidSignature";

	public static final String SIGNATURE_TYPE = "dss:OptionalOutputs/dss:SignatureType";
	public static final String SIGNATURE_FORM = "dss:OptionalOutputs/ades:SignatureForm";
	
}
