/*
 * Classifies signed content by its first bytes. A %PDF header gives PADES, and a leading 0x30 that
 * also parses as CMS SignedData gives CADES. Anything else gives OTRO, including null or input
 * shorter than four bytes.
 */
package ip3.sgife.utils;

import org.bouncycastle.cms.CMSSignedData;

/**
 * Detecta el formato de firma de un documento firmado.
 */
public class ENIDetector {

	/** Firma CAdES (CMS SignedData). */
	public static final int CADES = 31;
	/** Documento PDF (PAdES). */
	public static final int PADES = 211;
	/** Ninguno de los anteriores (XML u otro). */
	public static final int OTRO = 0;

	public static int detectFormat(byte[] doc) {
		if (doc == null || doc.length < 4) {
			return OTRO;
		}
		if (doc[0] == '%' && doc[1] == 'P' && doc[2] == 'D' && doc[3] == 'F') {
			return PADES;
		}
		if (doc[0] == 0x30) {
			try {
				new CMSSignedData(doc);
				return CADES;
			} catch (Exception e) {
				return OTRO;
			}
		}
		return OTRO;
	}
}
