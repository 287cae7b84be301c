/*
 * Contract for checking CMS (CAdES) signatures, attached or detached, either locally or through
 * the remote verification service. The result-object remote variants return validity, message and
 * full response; the boolean variants return only validity. extractData lets a caller recover the
 * signed content from an attached signature, for example to compare it with an expected digest.
 */
package ip3.sgife.eni.core.veri;

/**
 * Verificacion de firmas CAdES, local o contra el servicio de verificacion. Las variantes con
 * StringBuffer anaden a el (si no es null) el mensaje del servicio.
 */
public interface AbstractCAdESVerificator {

	boolean localVerifyAttachedSignature(byte[] firma) throws VerificationException;

	/**
	 * In the detached methods datos comes before firma.
	 */
	boolean localVerifyDetachedSignature(byte[] datos, byte[] firma) throws VerificationException;

	SignatureValidationResult remoteVerifyAttachedSignature(byte[] firma) throws VerificationException;

	boolean remoteVerifyAttachedSignature(byte[] firma, StringBuffer buffer) throws VerificationException;

	SignatureValidationResult remoteVerifyDetachedSignature(byte[] datos, byte[] firma) throws VerificationException;

	boolean remoteVerifyDetachedSignature(byte[] datos, byte[] firma, StringBuffer buffer) throws VerificationException;

	/** Datos firmados que lleva una firma attached. */
	byte[] extractData(byte[] firma) throws VerificationException;
}
