// Stand-in for the SafeNet/Chrysalis Luna HSM JCA (com.chrysalisits.crypto), members called by this
// project only (see LunaSlotManager). Signatures and digests are BouncyCastle's; the KeyStore "Luna"
// shows the open partition.
package com.chrysalisits.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

/** The HSM's JCA provider. */
public class LunaJCAProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public LunaJCAProvider() {
		super("LunaJCAProvider", 1.0, "Luna HSM (stand-in over a software keystore)");
		// This stub registers only the "Luna" KeyStore, SHA1withRSA signing and the SHA-1 digest,
		// and hands the signing and digest work to BouncyCastle classes in software; the real Luna
		// provider offers many more algorithms and performs its cryptographic operations inside
		// the HSM.
		put("KeyStore.Luna", PartitionKeyStore.class.getName());
		put("Signature.SHA1withRSA", "org.bouncycastle.jce.provider.JDKDigestSignature$SHA1WithRSAEncryption");
		put("Alg.Alias.Signature.SHA1WithRSAEncryption", "SHA1withRSA");
		put("MessageDigest.SHA-1", "org.bouncycastle.jce.provider.JDKMessageDigest$SHA1");
		put("Alg.Alias.MessageDigest.SHA1", "SHA-1");
	}

	/** KeyStore "Luna": the keys and certificates of the partition the slot manager opened. */
	public static class PartitionKeyStore extends KeyStoreSpi {

		private java.security.KeyStore ks() {
			return LunaSlotManager.getInstance().session();
		}

		public void engineLoad(InputStream stream, char[] password) throws IOException {
			if (!LunaSlotManager.getInstance().isLoggedIn()) {
				throw new IOException("No hay sesion abierta con el HSM");
			}
		}

		public Key engineGetKey(String alias, char[] password) {
			return LunaKey.LocateKeyByAlias(alias);
		}

		public Certificate engineGetCertificate(String alias) {
			return LunaCertificateX509.LocateCertByAlias(alias);
		}

		public Certificate[] engineGetCertificateChain(String alias) {
			try {
				return ks().getCertificateChain(alias);
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		public Date engineGetCreationDate(String alias) {
			try {
				return ks().getCreationDate(alias);
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		public Enumeration<String> engineAliases() {
			try {
				return ks().aliases();
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		public boolean engineContainsAlias(String alias) {
			try {
				return ks().containsAlias(alias);
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		public int engineSize() {
			try {
				return ks().size();
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		public boolean engineIsKeyEntry(String alias) {
			try {
				return ks().isKeyEntry(alias);
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		public boolean engineIsCertificateEntry(String alias) {
			try {
				return ks().isCertificateEntry(alias);
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		public String engineGetCertificateAlias(Certificate cert) {
			try {
				return ks().getCertificateAlias(cert);
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
				throws KeyStoreException {
			throw new KeyStoreException("La particion del HSM es de solo lectura");
		}

		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
			throw new KeyStoreException("La particion del HSM es de solo lectura");
		}

		public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
			throw new KeyStoreException("La particion del HSM es de solo lectura");
		}

		public void engineDeleteEntry(String alias) throws KeyStoreException {
			throw new KeyStoreException("La particion del HSM es de solo lectura");
		}

		public void engineStore(OutputStream stream, char[] password) throws IOException {
			throw new IOException("La particion del HSM no se exporta");
		}
	}
}
