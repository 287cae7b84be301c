/*
 * Builds the XAdES QualifyingProperties element of a signature inside a caller-supplied DOM
 * document. The constructor fixes the namespace, prefix and owning document, and the setters store
 * optional property objects. genElementSignedProperties then asks each stored property for its own
 * element and groups them under SignedSignatureProperties or SignedDataObjectProperties. A
 * property that was never set, or was set to null, is left out of the output.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignedPropertiesGenerator {
	public static final String TAG_QUALIFYING_PROPERTIES="QualifyingProperties";
	public static final String TAG_SignedProperties="SignedProperties";
	public static final String TAG_SignedSignatureProperties="SignedSignatureProperties";
	public static final String TAG_SignedDataObjectProperties="SignedDataObjectProperties";
	public static final String urlXMLNS="http://www.w3.org/2000/xmlns/";
	public static String xmlnsPrefix="xmlns";
	
	String xadesNameSpace=null;
	String xadesPrefix=null;
	
	String xmldsigPrefix=null;
	
	String iDSignature=null;
	
	
	/**
	 * Owner document for every element created here; the returned tree belongs to it and can only
	 * be appended within that same document.
	 */
	Document document=null;
	
	
	/**
	 * Optional properties; each stays null until its setter is called and is then read on every
	 * later call to genElementSignedProperties.
	 */
	PropertySigningTime signingTime=null;
	PropertyDataObjectFormat dataObjectFormat=null;
	PropertyCommitmentTypeIndication commitmentTypeIndication=null;
	PropertySignatureProductionPlace signatureProductionPlace=null;
	PropertySignerRole signerRole=null;
	PropertySigningCertificate signingCertificate=null;
	PropertySignaturePolicyIdentifier policyIdentifier=null;
	
	
	public SignedPropertiesGenerator(String nameSpaceXAdES,String xadesPrefix,String xmldsigPrefix,String signatureID,Document document) {
		
		xadesNameSpace=nameSpaceXAdES;
		this.xadesPrefix=xadesPrefix;
		this.xmldsigPrefix=xmldsigPrefix;
		this.iDSignature=signatureID;
		this.document=document;
		
		
	}

	/**
	 * Each setter replaces the stored property, so calling one twice keeps only the last value and
	 * passing null drops that property from later output.
	 */
	public void setSigningTime(PropertySigningTime propertySigningTime) {
		this.signingTime=propertySigningTime;
	}

	public void setDataObjectFormat(PropertyDataObjectFormat format) {
		dataObjectFormat=format;
	}


	public void setCommitmentTypeIndication(PropertyCommitmentTypeIndication indication) {
		commitmentTypeIndication=indication;
	}

	public void setSignatureProductionPlace(
			PropertySignatureProductionPlace place) {
		signatureProductionPlace=place;
	}

	public void setSignerRole(PropertySignerRole role) {
		signerRole=role;
		
	}

	
	public void setSigningCertificate(PropertySigningCertificate certificate) {
		signingCertificate=certificate;
		
	}

	public void setSignaturePolicyIdentifier(PropertySignaturePolicyIdentifier identifier) {
		this.policyIdentifier=identifier;
	}
	
	/**
	 * Returns QualifyingProperties holding one SignedProperties child; the containers for
	 * signature and data-object properties appear only when at least one of their members is set.
	 */
	public Element genElementSignedProperties(String signatureId, String idSignedProps){
		Element ret=null;
		Element auxElement=null;
		
		
		Element qualifyingPropselement=null;
		qualifyingPropselement=Utils.genElement(xadesNameSpace, xadesPrefix,TAG_QUALIFYING_PROPERTIES, document);
		
		// Declares the XAdES prefix on QualifyingProperties, so with prefix "xades" the attribute
		// is xmlns:xades bound to the XAdES namespace and the prefixed child names resolve when
		// serialized.
		qualifyingPropselement.setAttributeNS(urlXMLNS, xmlnsPrefix + ":" + xadesPrefix, xadesNameSpace);

		Element element = Utils.genElement(xadesNameSpace, xadesPrefix, TAG_SignedProperties, document);		
		Element signedSignaturePropertiesElement=null;
		Element signedDataObjectPropertiesElement=null;
		boolean signedSignPropertiesPresent=false;
		boolean signedDataObjectPropertiesPresent=false;


		
		// Children are appended in a fixed order: SigningTime, SigningCertificate, the policy
		// identifier, SignatureProductionPlace, then SignerRole.
		if(signingTime!=null || signingCertificate!=null || policyIdentifier!= null ||
				signatureProductionPlace!=null || signerRole!=null){
			signedSignPropertiesPresent=true;
			signedSignaturePropertiesElement=Utils.genElement(xadesNameSpace, xadesPrefix, TAG_SignedSignatureProperties, document);
			if(signingTime!=null){
				auxElement=signingTime.getElement(xadesNameSpace, xadesPrefix, document);
				signedSignaturePropertiesElement.appendChild(auxElement);
			}
			if(signingCertificate!=null){
				auxElement=signingCertificate.getElement(xadesNameSpace, xadesPrefix, document);
				signedSignaturePropertiesElement.appendChild(auxElement);
			}
			if(policyIdentifier != null) {
				auxElement = policyIdentifier.getElement(xadesNameSpace, xadesPrefix, document);
				signedSignaturePropertiesElement.appendChild(auxElement);
			}
			if(signatureProductionPlace!=null){
				auxElement=signatureProductionPlace.getElement(xadesNameSpace, xadesPrefix, document);
				signedSignaturePropertiesElement.appendChild(auxElement);
			}
			if(signerRole!=null){
				auxElement=signerRole.getElement(xadesNameSpace, xadesPrefix, document);
				signedSignaturePropertiesElement.appendChild(auxElement);
			}
			

		}
		
		// Within SignedDataObjectProperties the data object format is appended before the
		// commitment type indication, whatever order the setters were called in.
		if(commitmentTypeIndication != null || dataObjectFormat != null){
			signedDataObjectPropertiesPresent=true;
			signedDataObjectPropertiesElement=Utils.genElement(xadesNameSpace, xadesPrefix, TAG_SignedDataObjectProperties, document);
			if(dataObjectFormat!=null){
				auxElement=dataObjectFormat.getElement(xadesNameSpace, xadesPrefix, document);
				signedDataObjectPropertiesElement.appendChild(auxElement);
			}
			if(commitmentTypeIndication != null){
				auxElement=commitmentTypeIndication.getElement(xadesNameSpace, xadesPrefix, document);
				signedDataObjectPropertiesElement.appendChild(auxElement);
			}
				
		}
		
		// If no property at all was set, SignedProperties is still produced, empty apart from its
		// Id.
		if(signedSignPropertiesPresent)
			element.appendChild(signedSignaturePropertiesElement);
		if(signedDataObjectPropertiesPresent){
			element.appendChild(signedDataObjectPropertiesElement);
		}
		
		
		// Id is the value the signature refers to for this block, and Target is signatureId
		// prefixed with "#", so signatureId "Sig1" gives Target "#Sig1".
		element.setAttribute("Id", idSignedProps);
		qualifyingPropselement.appendChild(element);
		qualifyingPropselement.setAttribute("Target", "#" + signatureId);	
		
		ret=qualifyingPropselement;
		return ret;
	}
	
	/**
	 * Joins prefix and tag with a colon, so tag "SignedProperties" and prefix "xades" give
	 * "xades:SignedProperties".
	 */
	public static String compose(String tag, String prefix){
		String ret=null;
		ret=prefix + ":" + tag;
		return ret;
	}


}
