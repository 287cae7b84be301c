/*
 * Constant tables of the local element names, without prefix or namespace, that each kind of XAdES
 * timestamp covers, with one array per timestamp type. The class holds no state or logic: every
 * member is a static array. NodeToArchive lists the signature's own nodes first and ends with
 * ArchiveTimeStamp, which is the ordering its comment relies on when later entries are dropped.
 */
package es.cylenia.core.xml.utils;

/**
 * Nombres locales de los nodos de una firma XAdES que cubre cada tipo de sello de tiempo.
 */
public final class SIAXMLNames
{
	/** SignatureTimeStamp: el valor de la firma. */
	public static final String[] NodeToTimeStamp = { "SignatureValue" };

	/** SigAndRefsTimeStamp: valor de la firma, sus sellos y las referencias a certificados y revocaciones. */
	public static final String[] NodeToSignAndRef = { "SignatureValue", "SignatureTimeStamp", "CompleteCertificateRefs",
			"CompleteRevocationRefs", "AttributeCertificateRefs", "AttributeRevocationRefs" };

	/** RefsOnlyTimeStamp: solo las referencias a certificados y revocaciones. */
	public static final String[] NodeToRefOnlyTimeStamp = { "CompleteCertificateRefs", "CompleteRevocationRefs",
			"AttributeCertificateRefs", "AttributeRevocationRefs" };

	/**
	 * ArchiveTimeStamp: la firma y sus propiedades no firmadas, incluidos los ArchiveTimeStamp
	 * (quien verifica quita de la lista, que acaba en ellos, el que comprueba y los posteriores).
	 */
	public static final String[] NodeToArchive = { "SignedInfo", "SignatureValue", "KeyInfo", "SignatureTimeStamp",
			"CompleteCertificateRefs", "CompleteRevocationRefs", "AttributeCertificateRefs", "AttributeRevocationRefs",
			"CertificateValues", "RevocationValues", "AttrAuthoritiesCertValues", "AttributeRevocationValues",
			"SigAndRefsTimeStamp", "RefsOnlyTimeStamp", "ArchiveTimeStamp" };

	/** ArchiveTimeStamp de XAdES 1.3.2 con Include: los nodos de ds:Signature que van antes de los incluidos. */
	public static final String[] NodeToArchiveDistribuided = { "SignedInfo", "SignatureValue", "KeyInfo" };

	/** SigAndRefsTimeStamp de XAdES 1.3.2 con Include: el valor de la firma. */
	public static final String[] NodeToSignAndRefDistribuided = { "SignatureValue" };

	/** IndividualDataObjectsTimeStamp y AllDataObjectsTimeStamp: las referencias de SignedInfo. */
	public static final String[] NodeToIndividualandAllSigned = { "Reference" };

	/**
	 * Only static tables, so the class is never instantiated.
	 */
	private SIAXMLNames()
	{
	}
}
