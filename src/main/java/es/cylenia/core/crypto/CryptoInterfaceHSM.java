/*
 * Implements the crypto interface on a Luna HSM through the static LunasaHSM session. init logs
 * into a cluster and close ends the session. getCertUser, getLunaKey and cryptHash each check the
 * connection first, then look up HSM objects by alias. Certificates come back as encoded bytes,
 * and signing uses SHA1withRSA through the Luna JCA provider. Failures are logged at level 1 and
 * rethrown as SIAException, with "500" for certificate lookup and "230" for key lookup and
 * signing. The remaining operations return null or have empty bodies.
 */
package es.cylenia.core.crypto;

import com.chrysalisits.crypto.LunaCertificateX509;
import com.chrysalisits.crypto.LunaJCAProvider;
import com.chrysalisits.crypto.LunaKey;
import com.chrysalisits.crypto.LunaPrivateKeyDsa;
import com.chrysalisits.crypto.LunaPrivateKeyRsa;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.hsm.LunasaHSM;
import es.cylenia.core.utils.SIALogger;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class CryptoInterfaceHSM extends CryptoInterface {

	public CryptoInterfaceHSM() {
		super();
	}

	@Override
	public void activarModoBatch() throws SIAException {

	}

	@Override
	public void certVerifyChain(byte[] cert) throws SIAException {

	}

	@Override
	public void close() {
		// Closes the shared LunasaHSM state that every lookup method here depends on.
		LunasaHSM.close();
	}

	@Override
	public byte[] crypt(byte clearText[], byte[][] certsDestino,
			boolean base64) throws SIAException {
		return null;
	}

	@Override
	public void desactivarModoBatch() throws SIAException {

	}

	@Override
	public byte[] getCertCA(String keystore, byte[] cert) throws SIAException {
		return null;
	}

	@Override
	public void init(String cluster, String pwdCluster) throws SIAException {
		try {
			// Login must succeed before any lookup or signing. Any exception is logged and wrapped
			// without a code.
			LunasaHSM.login(cluster, pwdCluster);
		} catch (Exception e) {
			SIALogger.println(1, e.getMessage());
			throw new SIAException(e, null, null);
		}
	}

	@Override
	public byte[] getCertUser(String keystore, String user) throws SIAException {
		LunaCertificateX509 lk = null;
		// Checked before any lookup, so a missing connection raises a message-only SIAException
		// rather than a coded one.
		if (!LunasaHSM.estaConectado()) {
			throw new SIAException("No est\u00e1 conectado al HSM.");
		}

		try {
			// Try the alias as given, then with "_public" suffix, then through the Luna KeyStore
			SIALogger.println(3, "Antes de extraer el certificado del HSM: " + keystore);
			// Lookup order for alias "firma": try "firma", then "firma_public", and only if both
			// return null, the Luna KeyStore entry "firma".
			lk = LunaCertificateX509.LocateCertByAlias(keystore);
			if (lk == null) {
				SIALogger.println(3, "No se ha podido obtener el certificado del HSM con su alias original, se intentara con : " + keystore + "_public");
				lk = LunaCertificateX509.LocateCertByAlias(keystore+"_public");
			}
			if (lk == null) {
				SIALogger.println(3, "No se ha podido obtener el certificado del HSM con su alias original, se intentara instanciando KeyStore");
	            KeyStore keyStore = KeyStore.getInstance("Luna");
	            // Loading with a null stream and password initialises the provider-backed store,
	            // whose entries live in the HSM.
	            keyStore.load(null, null);
	            X509Certificate cert = (X509Certificate)keyStore.getCertificate(keystore);
	            return cert.getEncoded();
	        }
			return lk.getEncoded();
		} catch (CertificateException e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "500");
		} catch (NoSuchAlgorithmException e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "500");
		} catch (IOException e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "500");
		} catch (KeyStoreException e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "500");
		}
	}

	public LunaKey getLunaKey(String nombreKey, String user)
			throws SIAException {
		LunaKey lk = null;
		if (!LunasaHSM.estaConectado()) {
			throw new SIAException("No est\u00e1 conectado al HSM.");
		}

		try {
			// A thrown lookup error and a null result both end as code "230".
			lk = LunaKey.LocateKeyByAlias(nombreKey);
		} catch (Exception e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "230");
		}
		if (lk == null) {
			throw new SIAException("230");
		}
		return lk;
	}

	@Override
	public byte[] cryptHash(String nombreKey, byte[] cadenaObjetivo, String user) throws SIAException {
		if (!LunasaHSM.estaConectado()) {
			throw new SIAException("No est\u00e1 conectado al HSM.");
		}
		byte res[] = null;

		try {
			LunaKey  lk= LunaKey.LocateKeyByAlias(nombreKey);	
			// Creating the Signature on a fresh LunaJCAProvider keeps the signing operation tied
			// to the HSM key object.
			Signature s = Signature.getInstance("SHA1withRSA", new LunaJCAProvider());
			// The key is cast to its concrete Luna private key class before initSign.
			if (lk instanceof LunaPrivateKeyRsa)
				s.initSign((LunaPrivateKeyRsa) lk);
			else if (lk instanceof LunaPrivateKeyDsa)
				s.initSign((LunaPrivateKeyDsa) lk);
			s.update(cadenaObjetivo);
			// The Signature hashes the input itself, so cadenaObjetivo is the raw data, not a
			// precomputed digest.
			res = s.sign();
			SIALogger.println(3, "Firma con HSM realizada.");
		} catch (Exception e) {
			SIALogger.println(1, e);
			throw new SIAException(e, "230");
		}
		return res;
	}

	@Override
	public String seleccionarCertificado(String keystore, boolean showOnlyCN)
			throws SIAException {
		return null;
	}

	@Override
	public String seleccionarCertificado(String keystore, boolean showOnlyCN,
			String mensajeFrame, String dni) throws SIAException {
		return null;
	}

	@Override
	public ArrayList obtenerCertificados(String keystore) throws SIAException {
		return null;
	}

}
