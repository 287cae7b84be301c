// Stand-in for the SafeNet/Chrysalis Luna HSM JCA (com.chrysalisits.crypto), members called by this
// project only (see LunaSlotManager).
package com.chrysalisits.crypto;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

/** An RSA private key of the HSM partition. */
public class LunaPrivateKeyRsa extends LunaKey implements RSAPrivateKey {

	private static final long serialVersionUID = 1L;

	LunaPrivateKeyRsa(RSAPrivateKey key) {
		super(key);
	}

	public BigInteger getModulus() {
		return ((RSAPrivateKey) key).getModulus();
	}

	public BigInteger getPrivateExponent() {
		return ((RSAPrivateKey) key).getPrivateExponent();
	}
}
