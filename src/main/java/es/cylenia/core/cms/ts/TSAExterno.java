/*
 * Holds the settings of an external time-stamping service and turns the optional client keystore
 * into a TLS socket factory. Subclasses build the request itself in getTimeStampResponse, and
 * every field stays fixed after construction.
 */
package es.cylenia.core.cms.ts;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Base de los clientes de TSA externas por HTTPS: la direccion del servicio, la aplicacion que
 * pide el sello y el almacen con el certificado cliente con el que se abre la conexion.
 */
public abstract class TSAExterno {

	private final String serv;
	/**
	 * Keystore path, type and password are read only by getFactory. A null or empty path means no
	 * client certificate is presented.
	 */
	private final String keyStore;
	private final String keyStoreType;
	private final String keyStorePassword;
	private final String app;

	/**
	 * @param url direccion de la TSA
	 * @param ks  ruta del almacen con el certificado cliente (null: sin certificado cliente)
	 * @param kst tipo del almacen (PKCS12, JKS)
	 * @param ksp contrasena del almacen
	 * @param app aplicacion que pide el sello
	 */
	public TSAExterno(String url, String ks, String kst, String ksp, String app) {
		this.serv = url;
		this.keyStore = ks;
		this.keyStoreType = kst;
		this.keyStorePassword = ksp;
		this.app = app;
	}

	/** Pide el sello de tiempo de los datos y devuelve el TimeStampToken codificado. */
	public abstract byte[] getTimeStampResponse(byte[] entrada) throws Exception;

	public String getServ() {
		return serv;
	}

	public String getApp() {
		return app;
	}

	/**
	 * Fabrica de conexiones TLS que presenta el certificado cliente del almacen y confia en los
	 * certificados del almacen de confianza de la JVM (javax.net.ssl.trustStore).
	 */
	public SSLSocketFactory getFactory() throws Exception {
		// Stays null when there is no keystore, so SSLContext.init leaves the choice of key
		// managers to the installed provider.
		KeyManager[] km = null;
		if (keyStore != null && keyStore.length() > 0) {
			// A null password becomes an empty array, and the same array both opens the store and
			// unlocks its keys, so the keys must share the store's password.
			char[] pwd = keyStorePassword == null ? new char[0] : keyStorePassword.toCharArray();
			KeyStore ks = KeyStore.getInstance(keyStoreType);
			// The stream is closed in finally, so a wrong password or a corrupt file still
			// releases the file handle.
			InputStream in = new FileInputStream(keyStore);
			try {
				ks.load(in, pwd);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pwd);
			km = kmf.getKeyManagers();
		}
		// A new context is built on every call and nothing is cached, so each call reads the
		// keystore file again; the null trust managers let the provider supply its defaults.
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(km, null, null);
		return ctx.getSocketFactory();
	}
}
