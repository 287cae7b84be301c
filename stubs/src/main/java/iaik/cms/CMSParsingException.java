// Stand-in for IAIK-CMS (iaik.cms), members called by this project only.
package iaik.cms;

/** A CMS structure is not well formed. */
public class CMSParsingException extends CMSException {

	private static final long serialVersionUID = 1L;

	public CMSParsingException(String message) {
		super(message);
	}
}
