// Stand-in for IAIK-JCE (iaik.pkcs), members called by this project only.
package iaik.pkcs;

/** A PKCS structure could not be processed (for PKCS#12: wrong password or unreadable bags). */
public class PKCSException extends Exception {

	private static final long serialVersionUID = 1L;

	public PKCSException(String message) {
		super(message);
	}
}
