/*
 * Keeps one login to a Luna HSM slot shared across the JVM. login registers the Luna JCE and JCA
 * providers at the front of the provider list and logs the slot in, and close logs out and removes
 * them. Both are synchronized on the class, and estaConectado reads the shared slot to decide
 * whether login has anything to do.
 */
package es.cylenia.core.hsm;

import com.chrysalisits.crypto.LunaJCAProvider;
import com.chrysalisits.crypto.LunaSlotManager;
import com.chrysalisits.cryptox.LunaJCEProvider;

import es.cylenia.core.utils.SIALogger;

import java.security.Security;

public class LunasaHSM {
	
	
	private static LunaSlotManager slot = null;
	
	public static synchronized void login(String cluster, String pwdCluster) throws Exception {
		if (LunasaHSM.estaConectado()) {
			SIALogger.println(3, "Ya estaba conectado al HSM.");
		} else {
			SIALogger.println(3, "No estaba conectado al HSM.");
			try {
				// Each provider is inserted at position 1 in turn, so the JCA provider ends first
				// and the JCE provider second.
				Security.insertProviderAt(new LunaJCEProvider(), 1);
				Security.insertProviderAt(new LunaJCAProvider(), 1);
				slot = LunaSlotManager.getInstance();
				SIALogger.println(3, "Slot HSM instanciado");
				SIALogger.println(3, "Conectando a " + cluster);
				slot.login(cluster, pwdCluster);
				SIALogger.println(3, "Logado a HSM");
			} catch (Exception e) {
				throw new Exception("Error al iniciar la conexión con el HSM" + e.getMessage());
			}
		}
	}
	
	public static boolean estaConectado() {
		if (null != LunasaHSM.slot && LunasaHSM.slot.isLoggedIn()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static synchronized void close() {
		try {
			if (LunasaHSM.estaConectado())
				LunasaHSM.slot.logout();
			Security.removeProvider(new LunaJCAProvider().getName());
			Security.removeProvider(new LunaJCEProvider().getName());
		}
		catch(Exception e) {
			SIALogger.println(2, "Problema al desconectar del HSM: " + e.getMessage());
		}
	}

}
