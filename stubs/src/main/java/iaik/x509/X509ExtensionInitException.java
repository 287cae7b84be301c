// Stand-in for IAIK-JCE (iaik.x509), members called by this project only.
package iaik.x509;

/** An extension of a certificate or CRL could not be read. */
public class X509ExtensionInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public X509ExtensionInitException(String message) {
		super(message);
	}
}
