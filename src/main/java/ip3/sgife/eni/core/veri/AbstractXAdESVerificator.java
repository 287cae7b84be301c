/*
 * Contract for checking XML signatures: local checks work on a parsed DOM, while remote checks
 * take the serialized bytes sent to the verification service.
 */
package ip3.sgife.eni.core.veri;

import org.w3c.dom.Document;

/**
 * Verificacion de las firmas XML (XAdES) de un documento, local o contra el servicio de verificacion.
 */
public interface AbstractXAdESVerificator {

	boolean localVerifyDOMSignature(Document doc) throws VerificationException;

	SignatureValidationResult remoteVerifySignature(byte[] xml) throws VerificationException;

	boolean remoteVerifySignature(byte[] xml, StringBuffer buffer) throws VerificationException;
}
