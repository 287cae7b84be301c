/*
 * Base class that sends a signature to the @firma DSSAfirmaVerify service and turns the answer
 * into a SignatureValidationResult. remoteVerify Base64-encodes the signature and optional
 * detached data, builds the request with AfirmaRequestGenerator, invokes the service with either
 * the configured Properties or, when none were set, the invoker's own configuration, then parses
 * the response with the same service name and version. The per-instance serviceProperties is the
 * only state; set it before the first call, since each call reads it afresh and nothing
 * synchronizes it. Subclasses only choose which bytes to pass as firma and datos.
 */
package ip3.sgife.eni.simpleImpl.veri;

import es.gob.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerFacade;
import es.gob.afirma.transformers.TransformersFacade;
import ip3.sgife.eni.core.veri.SignatureValidationResult;
import ip3.sgife.eni.core.veri.VerificationException;
import ip3.sgife.eni.simpleImpl.upgrade.SimpleVerifierConstants;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;

/**
 * Verificacion remota de firmas en el servicio DSSAfirmaVerify de @firma. Sin propiedades de servicio
 * se llama a la direccion configurada del cliente de @firma sin identidad de aplicacion.
 */
public abstract class RemoteVerificator {

	private Properties serviceProperties = null;

	protected SignatureValidationResult remoteVerify(byte[] firma, byte[] datos) throws VerificationException {
		// applicationName identifies the calling application in the request's ClaimedIdentity;
		// without properties app stays null and no identity is sent.
		String app = serviceProperties == null ? null : serviceProperties.getProperty("applicationName");
		String xml = AfirmaRequestGenerator.genDSSVerifyRequest(Base64.encodeBase64String(firma),
				datos == null ? null : Base64.encodeBase64String(datos), app);
		try {
			String respuesta;
			if (serviceProperties != null) {
				// With properties the invoker takes its connection settings from them.
				respuesta = Afirma5ServiceInvokerFacade.getInstance().invokeService(xml, AfirmaRequestGenerator.SERVICIO, "verify", serviceProperties);
			} else {
				respuesta = Afirma5ServiceInvokerFacade.getInstance().invokeService(xml, AfirmaRequestGenerator.SERVICIO, "verify", app);
			}
			Map<String, Object> res = TransformersFacade.getInstance().parseResponse(respuesta, AfirmaRequestGenerator.SERVICIO, AfirmaRequestGenerator.VERSION);
			String major = (String) res.get(SimpleVerifierConstants.KEY_RESULT);
			// The major result counts as valid when it matches SUCCESS or ACIERTO ignoring case;
			// any other value, including a missing one, gives false without an exception.
			boolean valida = SimpleVerifierConstants.SUCCESS.equalsIgnoreCase(major)
					|| SimpleVerifierConstants.ACIERTO.equalsIgnoreCase(major);
			return new SignatureValidationResult(valida, (String) res.get(SimpleVerifierConstants.RESULT_MESSAGE), respuesta);
		} catch (RuntimeException e) {
			throw new VerificationException("Verificacion remota no disponible: " + e.getMessage(), e);
		}
	}

	/** Como remoteVerify, anadiendo a buffer (si no es null) el mensaje del servicio. */
	protected boolean remoteVerify(byte[] firma, byte[] datos, StringBuffer buffer) throws VerificationException {
		SignatureValidationResult r = remoteVerify(firma, datos);
		// Messages from several calls accumulate in one buffer, one per line; a null message adds
		// nothing.
		if (buffer != null && r.getMessage() != null) {
			buffer.append(r.getMessage()).append('\n');
		}
		return r.isValid();
	}

	public Properties getServiceProperties() {
		return serviceProperties;
	}

	/** Propiedades del cliente de @firma (ver Afirma5ServiceInvokerFacade). */
	public void setServiceProperties(Properties serviceProperties) {
		this.serviceProperties = serviceProperties;
	}
}
