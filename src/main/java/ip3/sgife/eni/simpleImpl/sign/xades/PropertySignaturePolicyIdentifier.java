/*
 * Builds the XAdES SignaturePolicyIdentifier element. With a null identificador it emits only an
 * empty SignaturePolicyImplied and ignores the other fields; otherwise it nests SignaturePolicyId,
 * SigPolicyId/Identifier and SigPolicyHash, whose DigestMethod and DigestValue belong to the
 * XMLDSig namespace and use xmldsigPrefix instead of the XAdES prefix. resumenB64 must already be
 * the Base64 digest of the policy document computed with algoritmoResumen; nothing here computes
 * or checks it.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Propiedad XAdES SignaturePolicyIdentifier: la politica de firma (identificador, algoritmo y valor
 * Base64 de su resumen), o SignaturePolicyImplied si no se da identificador.
 */
public class PropertySignaturePolicyIdentifier {

	/**
	 * XMLDSig namespace, used for the digest children that XAdES borrows from XMLDSig.
	 */
	private static final String DS = "http://www.w3.org/2000/09/xmldsig#";

	private final String identificador;
	private final String algoritmoResumen;
	private final String resumenB64;
	private final String xmldsigPrefix;

	public PropertySignaturePolicyIdentifier(String identificador, String algoritmoResumen, String resumenB64, String xmldsigPrefix) {
		this.identificador = identificador;
		this.algoritmoResumen = algoritmoResumen;
		this.resumenB64 = resumenB64;
		this.xmldsigPrefix = xmldsigPrefix;
	}

	public Element getElement(String nameSpace, String prefix, Document doc) {
		Element e = Utils.genElement(nameSpace, prefix, "SignaturePolicyIdentifier", doc);
		if (identificador == null) {
			PropertyHelper.hijo(e, nameSpace, prefix, "SignaturePolicyImplied", null, doc);
			return e;
		}
		Element id = PropertyHelper.hijo(e, nameSpace, prefix, "SignaturePolicyId", null, doc);
		Element sigPolicyId = PropertyHelper.hijo(id, nameSpace, prefix, "SigPolicyId", null, doc);
		PropertyHelper.hijo(sigPolicyId, nameSpace, prefix, "Identifier", identificador, doc);
		Element hash = PropertyHelper.hijo(id, nameSpace, prefix, "SigPolicyHash", null, doc);
		// DigestMethod carries the algorithm as an attribute and has no text.
		PropertyHelper.hijo(hash, DS, xmldsigPrefix, "DigestMethod", null, doc).setAttribute("Algorithm", algoritmoResumen);
		PropertyHelper.hijo(hash, DS, xmldsigPrefix, "DigestValue", resumenB64, doc);
		return e;
	}
}
