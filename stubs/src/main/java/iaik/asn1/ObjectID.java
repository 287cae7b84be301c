// Stand-in for IAIK-JCE (iaik.asn1), members called by this project only.
package iaik.asn1;

import org.bouncycastle.asn1.DERObjectIdentifier;

/** An ASN.1 OBJECT IDENTIFIER, with the registered identifiers this project names. */
public class ObjectID extends ASN1Object {

	public static final ObjectID contentType = new ObjectID("1.2.840.113549.1.9.3", "contentType");
	public static final ObjectID signingTime = new ObjectID("1.2.840.113549.1.9.5", "signingTime");
	public static final ObjectID signingCertificate = new ObjectID("1.2.840.113549.1.9.16.2.12",
			"signingCertificate");
	public static final ObjectID tstInfo = new ObjectID("1.2.840.113549.1.9.16.1.4", "id-ct-TSTInfo");
	public static final ObjectID cms_signedData = new ObjectID("1.2.840.113549.1.7.2", "CMS signedData");

	private final String name;

	public ObjectID(String id) {
		this(id, id);
	}

	public ObjectID(String id, String name) {
		super(new DERObjectIdentifier(id));
		this.name = name;
	}

	public String getID() {
		return ((DERObjectIdentifier) toDERObject()).getId();
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
