/*
 * Wraps a parsed time-stamp token and exposes its generation time, TSA certificate and embedded
 * certificates. The byte-array constructor first tries the bytes as a bare token. On any failure
 * it treats them as a full time-stamp response, extracts the token after checking the status, and
 * parses that instead. Every accessor reads through the wrapped token.
 */
package es.cylenia.core.cms.ts;

import com.entrust.toolkit.asn1.cmpv1.PKIStatusInfo;
import com.entrust.toolkit.asn1.tsp.TimeStampResp;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.x509.X509Certificate;

import java.security.cert.Certificate;
import java.util.Date;

/**
 * Clase que encapsula un TS.
 */

public final class SIATS {

	/**
	 * Holds the wrapped token. Every getter dereferences it, so it must be non-null before any of
	 * them is used.
	 */
	private transient SGIFECMSTimeStampToken cmsToken = null;
	
	public SIATS(SGIFECMSTimeStampToken tstToVerify ) {

		this.cmsToken = tstToVerify;
		
	}
	
	public SIATS(byte[] bTSToVerify ) throws SIAException  {
		
		
		try {
			ASN1Object asn1o = DerCoder.decode( bTSToVerify );
			this.cmsToken = new SGIFECMSTimeStampToken( asn1o );
			
			System.out.println("[SIATS] Firmante del sello de tiempo --> " + cmsToken.getTsaCert().getSubjectDN().getName() );
			
		} catch (Exception e1) {
			
			// This fallback handles input that is a complete time-stamp response rather than a
			// bare token.
			SIALogger.println( 3, "Damos la posibilidad de que el TS pueda ser de tipo token response" );
			try {
				byte[] bAlt = this.getTSTokenInTSResponse( bTSToVerify );
				this.cmsToken = new SGIFECMSTimeStampToken( DerCoder.decode( bAlt ) );
			} catch (Exception e ) {
				System.out.println("ERROR e " + e.getMessage() );
				// The reported cause is the first exception from the bare-token attempt. The
				// fallback's own exception is only printed.
				throw new SIAException( e1, "216" );
			}
		}
	}
	
	/**
	 * Decodes a TimeStampResp, rejects any non-zero status with code "215", and re-encodes the
	 * contained token to DER so it can be parsed like a bare token. Only CodingException is mapped
	 * to SIAException.
	 */
	public static byte[] getTSTokenInTSResponse( byte[] tsResponse ) throws SIAException {
		try {
	         // decode the TS response and extract the TimeStampToken
	         TimeStampResp tsResp = new TimeStampResp(DerCoder.decode(tsResponse));
	         
	         // Verify status of Time Stamp Response (0 = granted)
	         PKIStatusInfo stat = tsResp.getStatus();
	         SIALogger.println( 2,  "Verificando status de Time Stamp. status = " + stat.getStatus() );
	         if( 0 != stat.getStatus() ) {
	          	 
	            throw new SIAException( "215", stat.toMessageString() );
	         } 
	         com.entrust.toolkit.asn1.tsp.TimeStampToken tst = tsResp.getTimeStampToken();
	         return DerCoder.encode( tst.toASN1Object() );
	         
	      } catch( CodingException c ) {
	         c.printStackTrace();
	         throw new SIAException( c, "215" );
	      } 
	}
	
	/**
	 * Returns the genTime field of the token's TSTInfo.
	 */
	public Date getDateTS() {
		
		return this.cmsToken.getTstInfo().getGenTime();
		
	}
	
	public X509Certificate getTSACertificate() {
		
		return this.cmsToken.getTsaCert();
		
	}
	
	/**
	 * Retorna el certificado del TSA y el resto de certificados de la cadena del timestamp
	 * @return certificados incluidos en el sello de tiempo
	 */
	public X509Certificate[] getAllCertificates()  {
		
		// Copies the SignedData certificates in order into an array of the same length. Each
		// element must be an X509Certificate, or the cast fails.
		Certificate[] certs = this.cmsToken.getCertificates();
		X509Certificate[] certChainTS = new X509Certificate[certs.length];
		for( int i=0; i<certs.length; i++ ) {
			certChainTS[i] = (X509Certificate)certs[i];
		}
		return certChainTS;
	}
}
