// Stand-in for the SafeNet/Chrysalis Luna HSM JCA (com.chrysalisits.crypto), members called by this
// project only (see LunaSlotManager).
package com.chrysalisits.crypto;

import java.security.Key;
import java.security.PrivateKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;

/** A key held in the HSM partition. */
public abstract class LunaKey implements Key {

	private static final long serialVersionUID = 1L;

	final PrivateKey key;

	LunaKey(PrivateKey key) {
		this.key = key;
	}

	/** The private key with the given label, or null when the partition has none. */
	public static LunaKey LocateKeyByAlias(String alias) {
		LunaSlotManager slot = LunaSlotManager.getInstance();
		Key k;
		try {
			k = slot.session().getKey(alias, slot.password());
		} catch (Exception e) {
			throw new IllegalStateException("No se pudo leer la clave '" + alias + "': " + e.getMessage());
		}
		return wrap(k);
	}

	static LunaKey wrap(Key k) {
		if (k instanceof RSAPrivateKey) {
			return new LunaPrivateKeyRsa((RSAPrivateKey) k);
		}
		if (k instanceof DSAPrivateKey) {
			return new LunaPrivateKeyDsa((DSAPrivateKey) k);
		}
		return null;
	}

	public String getAlgorithm() {
		return key.getAlgorithm();
	}

	public String getFormat() {
		return key.getFormat();
	}

	public byte[] getEncoded() {
		return key.getEncoded();
	}
}
