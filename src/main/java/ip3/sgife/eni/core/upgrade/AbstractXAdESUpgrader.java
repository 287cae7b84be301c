/*
 * Contract for raising every signature in a parsed XAdES DOM to a requested AdES grade, either at
 * once or prepared with update for the inherited no-argument upgrade.
 */
package ip3.sgife.eni.core.upgrade;

import org.w3c.dom.Document;

/**
 * Actualiza las firmas de un documento XAdES al grado AdES pedido (p.ej.
 * urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T).
 */
public interface AbstractXAdESUpgrader extends AbstractUpgrader {

	UpgradeResultBean upgrade(Document doc, String grado);

	void update(Document doc, String grado);
}
