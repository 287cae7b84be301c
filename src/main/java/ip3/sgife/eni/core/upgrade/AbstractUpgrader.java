/*
 * Root upgrader contract whose no-argument upgrade depends on update having been called first.
 */
package ip3.sgife.eni.core.upgrade;

/**
 * Actualizador de firmas: repite la ultima actualizacion preparada con update.
 */
public interface AbstractUpgrader {

	UpgradeResultBean upgrade();
}
