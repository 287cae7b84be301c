// Stand-in for the SafeNet/Chrysalis Luna HSM JCA (com.chrysalisits.crypto), members called by this
// project only. The HSM is a device: this plain stand-in keeps its keys in a software PKCS#12
// keystore named by the system property "luna.keystore.<slot label>" or else "luna.keystore";
// logging in opens it with the partition password.
package com.chrysalisits.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/** The session with the HSM partition. */
public class LunaSlotManager {

	private static final LunaSlotManager INSTANCE = new LunaSlotManager();

	private KeyStore keyStore;
	private char[] password;

	public static LunaSlotManager getInstance() {
		return INSTANCE;
	}

	public synchronized void login(String slotLabel, String pwd) throws GeneralSecurityException, IOException {
		String path = System.getProperty("luna.keystore." + slotLabel, System.getProperty("luna.keystore"));
		if (path == null) {
			throw new IOException("No hay particion HSM configurada para '" + slotLabel
					+ "' (propiedad luna.keystore)");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(path);
		try {
			ks.load(in, pwd.toCharArray());
		} finally {
			in.close();
		}
		keyStore = ks;
		password = pwd.toCharArray();
	}

	public synchronized boolean isLoggedIn() {
		return keyStore != null;
	}

	public synchronized void logout() {
		keyStore = null;
		password = null;
	}

	/** The open partition; an IllegalStateException when nobody is logged in. */
	synchronized KeyStore session() {
		if (keyStore == null) {
			throw new IllegalStateException("No hay sesion abierta con el HSM");
		}
		return keyStore;
	}

	synchronized char[] password() {
		return password;
	}
}
