// Stand-in for IAIK-CMS (iaik.cms), members called by this project only.
package iaik.cms;

/** A CMS structure could not be built or read. */
public class CMSException extends Exception {

	private static final long serialVersionUID = 1L;

	public CMSException(String message) {
		super(message);
	}
}
