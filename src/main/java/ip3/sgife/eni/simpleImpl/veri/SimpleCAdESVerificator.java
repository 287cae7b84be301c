/*
 * Verifies CMS SignedData signatures with BouncyCastle and, through RemoteVerificator, with the
 * @firma service. Local checks parse the bytes into CMSSignedData, with the content supplied
 * separately for detached signatures, and hand them to verificar, which checks every signer
 * against the first certificate embedded in the signature that matches its signer id. Only the
 * cryptographic signature is checked locally, not certificate trust or revocation. The static
 * block registers the BC provider before any call, because the certificate store and signer checks
 * name it. SimplePAdESVerificator reuses these local checks for the CMS inside each PDF signature.
 */
package ip3.sgife.eni.simpleImpl.veri;

import ip3.sgife.eni.core.veri.AbstractCAdESVerificator;
import ip3.sgife.eni.core.veri.SignatureValidationResult;
import ip3.sgife.eni.core.veri.VerificationException;

import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Verifica firmas CAdES (CMS SignedData): en local, cada firmante contra el certificado que lleva la
 * propia firma; en remoto, con el servicio DSSAfirmaVerify.
 */
public class SimpleCAdESVerificator extends RemoteVerificator implements AbstractCAdESVerificator {

	static {
		// The check avoids re-registering BC when another component already installed it.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	@Override
	public boolean localVerifyAttachedSignature(byte[] firma) throws VerificationException {
		try {
			return verificar(new CMSSignedData(firma));
		} catch (VerificationException e) {
			// Rethrown unchanged so it is not wrapped again by the generic catch below.
			throw e;
		} catch (Exception e) {
			// Any parse failure, such as bytes that are not DER-encoded CMS, is reported as not
			// CMS.
			throw new VerificationException("La firma no es CMS: " + e.getMessage(), e);
		}
	}

	@Override
	public boolean localVerifyDetachedSignature(byte[] datos, byte[] firma) throws VerificationException {
		try {
			// datos is the externally held content the signature covers; with the wrong bytes the
			// digest check in verificar fails and the result is false, not an exception.
			return verificar(new CMSSignedData(new CMSProcessableByteArray(datos), firma));
		} catch (VerificationException e) {
			throw e;
		} catch (Exception e) {
			throw new VerificationException("La firma no es CMS: " + e.getMessage(), e);
		}
	}

	/** Todos los firmantes verifican con su certificado; false si alguno no o si no hay firmantes. */
	private boolean verificar(CMSSignedData sd) throws Exception {
		// Collection is a JCA CertStore type; the store holds the certificates and CRLs carried
		// inside the signature.
		CertStore certs = sd.getCertificatesAndCRLs("Collection", "BC");
		Collection<?> firmantes = sd.getSignerInfos().getSigners();
		if (firmantes.isEmpty()) {
			return false;
		}
		for (Object o : firmantes) {
			SignerInformation si = (SignerInformation) o;
			// A signer whose certificate is not embedded cannot be checked locally and makes the
			// whole result false.
			Collection<?> c = certs.getCertificates(si.getSID());
			if (c.isEmpty()) {
				return false;
			}
			try {
				// Only the first matching certificate is tried; if two embedded certificates share
				// the signer id, the second is ignored.
				if (!si.verify((X509Certificate) c.iterator().next(), "BC")) {
					return false;
				}
			} catch (org.bouncycastle.cms.CMSException e) {
				return false;
			}
		}
		return true;
	}

	@Override
	public SignatureValidationResult remoteVerifyAttachedSignature(byte[] firma) throws VerificationException {
		// Attached: the content travels inside the signature, so no data is sent.
		return remoteVerify(firma, null);
	}

	@Override
	public boolean remoteVerifyAttachedSignature(byte[] firma, StringBuffer buffer) throws VerificationException {
		return remoteVerify(firma, null, buffer);
	}

	@Override
	public SignatureValidationResult remoteVerifyDetachedSignature(byte[] datos, byte[] firma) throws VerificationException {
		return remoteVerify(firma, datos);
	}

	@Override
	public boolean remoteVerifyDetachedSignature(byte[] datos, byte[] firma, StringBuffer buffer) throws VerificationException {
		return remoteVerify(firma, datos, buffer);
	}

	/** Contenido firmado de una firma attached; null si es detached. */
	@Override
	public byte[] extractData(byte[] firma) throws VerificationException {
		try {
			// getSignedContent is null for detached signatures, which gives null instead of an
			// exception.
			CMSProcessable contenido = new CMSSignedData(firma).getSignedContent();
			return contenido == null ? null : (byte[]) contenido.getContent();
		} catch (Exception e) {
			throw new VerificationException("La firma no es CMS: " + e.getMessage(), e);
		}
	}
}
