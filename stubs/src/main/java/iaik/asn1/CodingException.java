// Stand-in for IAIK-JCE (iaik.asn1), members called by this project only.
package iaik.asn1;

/** An ASN.1 value could not be coded or decoded. */
public class CodingException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodingException(String message) {
		super(message);
	}
}
