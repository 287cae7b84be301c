// Stand-in for the SafeNet/Chrysalis Luna HSM JCE (com.chrysalisits.cryptox), members called by
// this project only: the provider is installed and removed by name; it offers no service here.
package com.chrysalisits.cryptox;

import java.security.Provider;

/** The HSM's JCE provider. */
public class LunaJCEProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public LunaJCEProvider() {
		super("LunaJCEProvider", 1.0, "Luna HSM JCE (stand-in)");
	}
}
