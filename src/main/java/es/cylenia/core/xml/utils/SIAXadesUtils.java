/*
 * Reads XAdES signatures held in a DOM: it finds a signature's QualifyingProperties, classifies
 * the signature by which properties are present, extracts its policy element and canonicalizes
 * nodes with Apache Santuario (xmlsec), plus small date and file helpers. Property searches go
 * through SIAXMLUtils.getNodesByNames with CounterSignature excluded, so the properties of
 * countersignatures never affect the outer signature. The static initializer runs Init.init before
 * any Canonicalizer is requested.
 */
package es.cylenia.core.xml.utils;

import es.cylenia.core.exceptions.SIAException;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.datatype.DatatypeFactory;

import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Element;

/**
 * Utilidades de firmas XAdES: tipo de firma, política, canonicalización de nodos y fechas.
 */
public final class SIAXadesUtils
{
	/** Tipos de firma que da getSignatureType. */
	public static final int XMLDSIG = 0, BES = 1, EPES = 2, T = 3, C = 4, X = 5, XL = 6, A = 7;

	static
	{
		// xmlsec must register its algorithms before Canonicalizer.getInstance is used; running
		// this when the class loads makes every method here ready to use.
		org.apache.xml.security.Init.init();
	}

	private SIAXadesUtils()
	{
	}

	/**
	 * Forma XAdES de la firma según sus propiedades (las de las contrafirmas no cuentan): 0 sin
	 * QualifyingProperties (XMLDSig), 1 BES, 2 EPES, 3 T, 4 C, 5 X, 6 XL, 7 A.
	 */
	public static int getSignatureType(Element firma)
	{
		// The checks run from the richest form down, so the highest property present decides: a
		// signature with SignatureTimeStamp and CompleteCertificateRefs but no values is C (4).
		Element qp = qualifyingProperties(firma);
		if (qp == null) return XMLDSIG;
		if (hay(qp, "ArchiveTimeStamp")) return A;
		if (hay(qp, "CertificateValues") || hay(qp, "RevocationValues")) return XL;
		if (hay(qp, "SigAndRefsTimeStamp") || hay(qp, "RefsOnlyTimeStamp")) return X;
		if (hay(qp, "CompleteCertificateRefs") || hay(qp, "CompleteRevocationRefs")) return C;
		if (hay(qp, "SignatureTimeStamp")) return T;
		if (hay(qp, "SignaturePolicyIdentifier")) return EPES;
		return BES;
	}

	/** Elemento SignaturePolicyIdentifier de la firma, o null si no es EPES. */
	public static Element getSignaturePolicy(Element firma)
	{
		Element qp = qualifyingProperties(firma);
		if (qp == null) return null;
		// Takes the first match in document order.
		ArrayList l = SIAXMLUtils.getNodesByNames(qp, new String[] { "SignaturePolicyIdentifier" }, "CounterSignature", null);
		return l.isEmpty() ? null : (Element) l.get(0);
	}

	/** Canonicalización C14N (inclusiva, sin comentarios) del elemento. */
	public static byte[] getCanonicalizedC14NElement(Element e) throws SIAException
	{
		return canonicalizar(e, null);
	}

	/** Canonicalización del elemento con el algoritmo dado (URI, p. ej. C14N exclusiva). */
	public static byte[] getCanonicalizedC14NElementOriginal(Element e, String algoritmo) throws SIAException
	{
		return canonicalizar(e, algoritmo);
	}

	/**
	 * Canonicaliza los elementos con ese nombre local bajo raiz y concatena el resultado.
	 *
	 * @param espacio espacio de nombres que han de tener, o null para cualquiera.
	 * @param soloHijos buscar solo entre los hijos directos.
	 * @param soloPrimero quedarse con el primero que se encuentre.
	 * @param algoritmo URI del algoritmo de canonicalización, o null para C14N inclusivo.
	 */
	public static byte[] searchAndCanoni(Element raiz, String nombreLocal, String espacio, boolean soloHijos,
			boolean soloPrimero, String algoritmo) throws SIAException
	{
		// With soloHijos only one level is searched; otherwise all descendants are searched,
		// skipping countersignatures.
		ArrayList l = soloHijos ? SIAXMLUtils.getNodesChildsByLocalName(raiz, nombreLocal)
				: SIAXMLUtils.getNodesByNames(raiz, new String[] { nombreLocal }, "CounterSignature", null);
		byte[] r = new byte[0];
		for (int i = 0; i < l.size(); i++)
		{
			Element e = (Element) l.get(i);
			// Compared against the full namespace URI, so an element with no namespace never
			// matches a non-null espacio.
			if (espacio != null && !espacio.equals(e.getNamespaceURI())) continue;
			// Results are concatenated in document order; with no match the result is an empty
			// array, not null.
			r = SIAXMLUtils.appendBytes(r, canonicalizar(e, algoritmo));
			// Stops after the first element that passes the namespace test, not after the first
			// one found.
			if (soloPrimero) break;
		}
		return r;
	}

	/** Fecha de un xsd:dateTime. */
	public static Date getDate(String fecha) throws ParseException
	{
		try
		{
			// A value without a time zone is read in the JVM's default time zone by
			// toGregorianCalendar.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(fecha.trim()).toGregorianCalendar().getTime();
		}
		catch (Exception e)
		{
			// Any failure, including a DatatypeFactory configuration error, is reported as a
			// ParseException at offset 0.
			throw new ParseException("Fecha no válida: " + fecha, 0);
		}
	}

	/** true si las dos fechas coinciden al segundo. */
	public static boolean compareDatesNoMillis(Date a, Date b)
	{
		// Integer division drops the milliseconds, so 12345 ms and 12999 ms both give second 12
		// and match; if either date is null the result is false.
		return a != null && b != null && a.getTime() / 1000 == b.getTime() / 1000;
	}

	/** Añade a la lista las rutas de todos los ficheros del directorio y sus subdirectorios. */
	public static void getDirNameFiles(File dir, ArrayList ficheros)
	{
		File[] l = dir.listFiles();
		// listFiles returns null when dir is not a directory or cannot be read, and then nothing
		// is added.
		if (l == null) return;
		for (int i = 0; i < l.length; i++)
		{
			// Depth-first: a subdirectory's files are added at the point where it appears in the
			// listing, and listFiles does not fix that order.
			if (l[i].isDirectory()) getDirNameFiles(l[i], ficheros);
			else ficheros.add(l[i].getPath());
		}
	}

	private static byte[] canonicalizar(Element e, String algoritmo) throws SIAException
	{
		try
		{
			// A null algorithm means inclusive C14N without comments; an unknown URI fails into a
			// 410.
			return Canonicalizer.getInstance(algoritmo == null ? Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS : algoritmo)
					.canonicalizeSubtree(e);
		}
		catch (Exception ex)
		{
			throw new SIAException(ex, "410", "Error al canonicalizar " + SIAXMLUtils.getNodeLocalName(e));
		}
	}

	private static Element qualifyingProperties(Element firma)
	{
		// Only direct ds:Object children of the signature are searched, QualifyingProperties must
		// be a direct child of one of them, and the first one found wins.
		ArrayList objetos = SIAXMLUtils.getNodesChildsByLocalName(firma, "Object");
		for (int i = 0; i < objetos.size(); i++)
		{
			Element qp = SIAXMLUtils.getFirtsChildByLocalName((Element) objetos.get(i), "QualifyingProperties");
			if (qp != null) return qp;
		}
		return null;
	}

	private static boolean hay(Element qp, String nombre)
	{
		// True for any occurrence below QualifyingProperties at any depth, as long as it is not
		// inside a countersignature.
		return !SIAXMLUtils.getNodesByNames(qp, new String[] { nombre }, "CounterSignature", null).isEmpty();
	}
}
