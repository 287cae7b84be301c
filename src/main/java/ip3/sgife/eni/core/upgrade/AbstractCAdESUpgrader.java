/*
 * Two operations on Base64 CAdES data and a target grade: upgrade returns an UpgradeResultBean,
 * and update returns nothing.
 */
package ip3.sgife.eni.core.upgrade;

/**
 * Actualiza una firma CAdES (en Base64) al grado AdES pedido (p.ej.
 * urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T).
 */
public interface AbstractCAdESUpgrader extends AbstractUpgrader {

	UpgradeResultBean upgrade(String b64Data, String grado);

	void update(String b64Data, String grado);
}
