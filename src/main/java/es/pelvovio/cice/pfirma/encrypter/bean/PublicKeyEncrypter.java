/*
 * Singleton that loads a key store from a file and extracts one alias's private key together with
 * the public key from that alias's certificate. Call getKeyStore first and pass its result to
 * getKeyPair. The instance keeps no state between calls.
 */
package es.pelvovio.cice.pfirma.encrypter.bean;

import es.pelvovio.cice.pfirma.encrypter.exception.PublicKeyEncrypterException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/**
 * Acceso a las claves de un almacen de claves en fichero.
 */
public class PublicKeyEncrypter {

	/**
	 * Created eagerly. It has no fields, so sharing it across threads adds no shared state.
	 */
	private static final PublicKeyEncrypter INSTANCE = new PublicKeyEncrypter();

	public static PublicKeyEncrypter getInstance() {
		return INSTANCE;
	}

	/**
	 * Carga el almacen de claves de un fichero.
	 * 
	 * @param path Ruta del fichero
	 * @param password Clave del almacen
	 * @param type Tipo del almacen (JCEKS, JKS, PKCS12)
	 */
	public KeyStore getKeyStore(final String path, final String password, final String type) throws KeyStoreException,
			NoSuchAlgorithmException, CertificateException, IOException {

		// This throws KeyStoreException when no provider supports the given type, before the file
		// is opened.
		KeyStore store = KeyStore.getInstance(type);
		InputStream in = new FileInputStream(path);
		try {
			// The stream is closed in the finally block even when load fails, and the exception
			// then propagates to the caller.
			store.load(in, password == null ? null : password.toCharArray());
		} finally {
			in.close();
		}
		return store;
	}

	/**
	 * Obtiene la clave privada del alias y la publica de su certificado.
	 * 
	 * @throws PublicKeyEncrypterException si el alias no tiene clave privada o certificado
	 */
	public KeyPair getKeyPair(final KeyStore store, final String alias, final String certPassword)
			throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, PublicKeyEncrypterException {

		Key key = store.getKey(alias, certPassword == null ? null : certPassword.toCharArray());
		Certificate cert = store.getCertificate(alias);
		// instanceof is false for null, so this one test rejects a missing alias, a non-private
		// key and an entry without a certificate.
		if (!(key instanceof PrivateKey) || cert == null) {
			throw new PublicKeyEncrypterException("No private key with a certificate under alias " + alias);
		}
		return new KeyPair(cert.getPublicKey(), (PrivateKey) key);
	}
}
