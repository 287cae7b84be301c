// Stand-in for IAIK-CMS (iaik.cms), members called by this project only.
package iaik.cms;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

/** A CMS ContentInfo: a content type and its content (a SignedData for id-signedData). */
public class ContentInfo {

	private final ObjectID contentType;
	private final Object content;

	/**
	 * Any content type other than signedData stays a raw ASN1Object in this stub, unlike IAIK-CMS,
	 * which gives its own classes for registered types such as id-data.
	 */
	public ContentInfo(SignedData content) {
		this.contentType = ObjectID.cms_signedData;
		this.content = content;
	}

	public ContentInfo(ASN1Object obj) throws CMSParsingException {
		org.bouncycastle.asn1.cms.ContentInfo ci;
		try {
			ci = org.bouncycastle.asn1.cms.ContentInfo.getInstance(obj.toDERObject());
		} catch (RuntimeException e) {
			throw new CMSParsingException("ContentInfo mal formado: " + e.getMessage());
		}
		this.contentType = new ObjectID(ci.getContentType().getId());
		if (ObjectID.cms_signedData.equals(contentType)) {
			this.content = new SignedData(ci);
		} else {
			this.content = ci.getContent() == null ? null : new ASN1Object(ci.getContent());
		}
	}

	public ObjectID getContentType() {
		return contentType;
	}

	public Object getContent() {
		return content;
	}

	public ASN1Object toASN1Object() throws CMSException {
		if (content instanceof SignedData) {
			return new ASN1Object(((SignedData) content).toContentInfo());
		}
		return new ASN1Object(new org.bouncycastle.asn1.cms.ContentInfo(
				new org.bouncycastle.asn1.DERObjectIdentifier(contentType.getID()),
				content == null ? null : ((ASN1Object) content).toDERObject()));
	}
}
