// Stand-in for the SafeNet/Chrysalis Luna HSM JCA (com.chrysalisits.crypto), members called by this
// project only (see LunaSlotManager).
package com.chrysalisits.crypto;

/** The token session, closed through the slot manager. */
public class LunaTokenManager {

	public void Logout() {
		LunaSlotManager.getInstance().logout();
	}
}
