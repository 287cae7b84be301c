/*
 * Plain holder of one translated-text bundle's settings, its alias and the base name of its
 * ResourceBundle; both start null and the setters store any value without checks.
 */
package ip2.comun.utilidades.traduccion;

/**
 * Datos de configuración de un bundle de textos traducidos: el alias con el que se le nombra en
 * la configuración de FRACC y el nombre base del ResourceBundle.
 */
public class TOConfigBundle {

	private String alias;

	private String nombreBase;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getNombreBase() {
		return nombreBase;
	}

	public void setNombreBase(String nombreBase) {
		this.nombreBase = nombreBase;
	}
}
