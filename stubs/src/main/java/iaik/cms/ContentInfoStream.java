// Stand-in for IAIK-CMS (iaik.cms), members called by this project only.
package iaik.cms;

import java.io.IOException;
import java.io.OutputStream;

/** Writes a SignedData wrapped in a ContentInfo, DER encoded. */
public class ContentInfoStream {

	private final SignedDataStream content;

	public ContentInfoStream(SignedDataStream content) {
		this.content = content;
	}

	public void writeTo(OutputStream out) throws IOException, CMSException {
		out.write(content.toContentInfo().getDEREncoded());
	}
}
