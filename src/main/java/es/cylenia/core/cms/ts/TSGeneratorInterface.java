/*
 * Abstract base for time-stamp generators, with a factory that chooses the implementation class by
 * a numeric type code and loads it by reflection. Subclasses supply login, token creation,
 * certificate lookup and shutdown.
 */
package es.cylenia.core.cms.ts;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;

import java.security.cert.X509Certificate;

public abstract class TSGeneratorInterface {
	
	/**
	 * These are the codes getInstancia recognises; any other value falls back to the same class as
	 * P12.
	 */
	public static final int P12 = 4;
	public static final int HSM = 6;

	/**
	 * Returns a new instance on each call. If loading or instantiating the class fails, it logs at
	 * level 1 and returns null.
	 */
	public static TSGeneratorInterface getInstancia(int tipoInterfaz){
		try {
			if(tipoInterfaz == P12){
				return (TSGeneratorInterface) Class.forName("es.cylenia.core.cms.ts.SIATSGenerator").newInstance();
			} else if(tipoInterfaz == HSM){
				SIALogger.println(3, "Interfaz de TSGenerator HSM.");
				return (TSGeneratorInterface) Class.forName("es.cylenia.core.cms.ts.TSGeneratorHSMBC").newInstance();
			} else {
				SIALogger.println(3, "Interfaz de TimeStamp no reconocida. "+tipoInterfaz);
				return (TSGeneratorInterface) Class.forName("es.cylenia.core.cms.ts.SIATSGenerator").newInstance();
			}
		} catch (Exception e) {
			SIALogger.println(1, "Interfaz de TimeStamp ERROR: "+e.getMessage());
		}
		return null;
	}
	
	
	public abstract void init(String cluster, String pwdCluster) throws SIAException;

    public abstract byte[] getTimeStampToken(String nombreKey, byte[] bToTS, boolean allCertificatesTSA) throws SIAException;

    public abstract X509Certificate getPublicCertificate(String nombreKey);
    
    public abstract void close();

}
