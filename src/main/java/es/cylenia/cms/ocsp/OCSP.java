/*
 * Abstract view of a loaded OCSP response. getInstance picks the concrete class by name, creates
 * it reflectively and calls cargar before returning, so every query runs on an already parsed
 * response. Implementations answer status queries for a certificate and its issuing CA with the
 * BUENO, REVOCADO and DESCONOCIDO codes.
 */
package es.cylenia.cms.ocsp;

import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Respuesta OCSP (RFC 2560). La implementación se elige por nombre de clase en getInstance.
 */
public abstract class OCSP
{
	/** Estados de un certificado en la respuesta. */
	public static final int BUENO = 0, REVOCADO = 1, DESCONOCIDO = 2;

	/**
	 * Crea la implementación indicada y le carga la respuesta codificada.
	 *
	 * @throws OCSPException si la respuesta no se puede interpretar.
	 */
	public static OCSP getInstance(String clase, byte[] respuesta)
			throws OCSPException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// The class must extend OCSP and have an accessible no-argument constructor; otherwise the
		// reflective exceptions propagate to the caller.
		OCSP o = (OCSP) Class.forName(clase).newInstance();
		o.cargar(respuesta);
		return o;
	}

	/**
	 * Called once by getInstance, before the object is handed out.
	 */
	protected abstract void cargar(byte[] respuesta) throws OCSPException;

	/** La respuesta codificada tal cual se cargó. */
	public abstract byte[] getEncoded() throws OCSPException;

	public abstract Date getProducedAt() throws OCSPException;

	/** Nombre (DN) del respondedor, o su huella de clave en hexadecimal si se identifica por clave. */
	public abstract String getResponderID() throws OCSPException;

	/** true si la respuesta trae el estado del certificado emitido por esa CA. */
	public abstract boolean contiene(X509Certificate cert, X509Certificate ca) throws OCSPException;

	/**
	 * Estado del certificado en la respuesta: BUENO, REVOCADO (si la revocación es anterior o igual
	 * a la fecha) o DESCONOCIDO.
	 */
	public abstract int getEstado(X509Certificate cert, X509Certificate ca, Date fecha) throws OCSPException;
}
