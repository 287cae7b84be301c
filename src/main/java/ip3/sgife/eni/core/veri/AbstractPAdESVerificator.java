/*
 * Contract for checking the signatures embedded in a PDF byte array, locally or remotely; there is
 * no detached form because a PDF carries its own signed content.
 */
package ip3.sgife.eni.core.veri;

/**
 * Verificacion de las firmas de un PDF, local o contra el servicio de verificacion.
 */
public interface AbstractPAdESVerificator {

	boolean localVerifyAttachedSignature(byte[] pdf) throws VerificationException;

	SignatureValidationResult remoteVerifyAttachedSignature(byte[] pdf) throws VerificationException;

	boolean remoteVerifyAttachedSignature(byte[] pdf, StringBuffer buffer) throws VerificationException;
}
