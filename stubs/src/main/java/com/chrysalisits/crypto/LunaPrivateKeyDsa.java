// Stand-in for the SafeNet/Chrysalis Luna HSM JCA (com.chrysalisits.crypto), members called by this
// project only (see LunaSlotManager).
package com.chrysalisits.crypto;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;

/** A DSA private key of the HSM partition. */
public class LunaPrivateKeyDsa extends LunaKey implements DSAPrivateKey {

	private static final long serialVersionUID = 1L;

	LunaPrivateKeyDsa(DSAPrivateKey key) {
		super(key);
	}

	public BigInteger getX() {
		return ((DSAPrivateKey) key).getX();
	}

	public DSAParams getParams() {
		return ((DSAPrivateKey) key).getParams();
	}
}
