// Stand-in for IAIK-JCE (iaik.asn1.structures), members called by this project only.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;

/** A CMS attribute: a type and its set of values. */
public class Attribute {

	private final ObjectID type;
	private final ASN1Object[] values;

	public Attribute(ObjectID type, ASN1Object[] values) {
		this.type = type;
		this.values = values;
	}

	/** Reads a BouncyCastle attribute (used by the CMS stand-in when it decodes). */
	public Attribute(org.bouncycastle.asn1.cms.Attribute attr) {
		this.type = new ObjectID(attr.getAttrType().getId());
		ASN1Set set = attr.getAttrValues();
		this.values = new ASN1Object[set.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = new ASN1Object(set.getObjectAt(i));
		}
	}

	public ObjectID getType() {
		return type;
	}

	public ASN1Object[] getValue() {
		return values;
	}

	public org.bouncycastle.asn1.cms.Attribute toBC() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < values.length; i++) {
			v.add(values[i].toDERObject());
		}
		return new org.bouncycastle.asn1.cms.Attribute(new DERObjectIdentifier(type.getID()), new DERSet(v));
	}
}
