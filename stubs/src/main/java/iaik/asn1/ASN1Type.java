// Stand-in for IAIK-JCE (iaik.asn1), members called by this project only.
package iaik.asn1;

/** A type that is coded to and from an ASN.1 value. */
public interface ASN1Type {

	ASN1Object toASN1Object() throws CodingException;

	void decode(ASN1Object obj) throws CodingException;
}
