// Stand-in for IAIK-JCE (iaik.pkcs), members called by this project only.
package iaik.pkcs;

/** A PKCS structure is not well formed. */
public class PKCSParsingException extends PKCSException {

	private static final long serialVersionUID = 1L;

	public PKCSParsingException(String message) {
		super(message);
	}
}
