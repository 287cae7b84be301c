/*
 * Describes a report page as the sheet held upright plus an orientation flag, and turns it only
 * when the DynamicJasper Page is built. getAlto and getAncho always return the upright sheet,
 * while getPage and getAnchoSinMargenes reflect the orientation. The margins start at 20 points
 * each and are changed only together, through setMargenes.
 */
package ip2.comun.informes.negocio;

import java.io.Serializable;

import ar.com.fdvs.dj.domain.constants.Page;

/**
 * Page of a report: height and width in points (1/72 inch), orientation and margins. The width
 * left for the table is the page width less the side margins.
 */
public class Pagina implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TAMANIO_A4 = "A4";

	public static final int MARGEN_POR_DEFECTO = 20;

	/**
	 * alto and ancho always keep the upright dimensions; the orientation flag alone decides
	 * whether they are swapped.
	 */
	private int alto;

	private int ancho;

	private boolean orientacionVertical;

	private String tamanioPagina;

	private int margenSuperior = MARGEN_POR_DEFECTO;

	private int margenDerecho = MARGEN_POR_DEFECTO;

	private int margenInferior = MARGEN_POR_DEFECTO;

	private int margenIzquierdo = MARGEN_POR_DEFECTO;

	/**
	 * @param alto height of the sheet, in points, as held upright
	 * @param ancho width of the sheet, in points, as held upright
	 * @param orientacionVertical true for portrait; false turns the sheet (width and height swap)
	 */
	public Pagina(int alto, int ancho, boolean orientacionVertical) {
		this.alto = alto;
		this.ancho = ancho;
		this.orientacionVertical = orientacionVertical;
	}

	public static Pagina getPaginaA4Vertical() {
		Page a4 = Page.Page_A4_Portrait();
		Pagina pagina = new Pagina(a4.getHeight(), a4.getWidth(), true);
		pagina.setTamanioPagina(TAMANIO_A4);
		return pagina;
	}

	public static Pagina getPaginaA4Horizontal() {
		// Landscape A4 is built from the portrait dimensions with the flag set to false; getPage
		// does the swap.
		Page a4 = Page.Page_A4_Portrait();
		Pagina pagina = new Pagina(a4.getHeight(), a4.getWidth(), false);
		pagina.setTamanioPagina(TAMANIO_A4);
		return pagina;
	}

	/** The DynamicJasper page, turned when the orientation is landscape. */
	protected Page getPage() {
		// For example, with alto 842 and ancho 595, portrait gives a page 842 high and 595 wide,
		// and landscape gives one 595 high and 842 wide.
		return orientacionVertical ? new Page(alto, ancho, true) : new Page(ancho, alto, false);
	}

	public int getAlto() {
		return alto;
	}

	public int getAncho() {
		return ancho;
	}

	public boolean isOrientacionVertical() {
		return orientacionVertical;
	}

	public void setOrientacionVertical(Boolean orientacionVertical) {
		// The Boolean is unboxed, so a null argument throws NullPointerException.
		this.orientacionVertical = orientacionVertical.booleanValue();
	}

	public String getTamanioPagina() {
		return tamanioPagina;
	}

	public void setTamanioPagina(String tamanioPagina) {
		this.tamanioPagina = tamanioPagina;
	}

	public void setMargenes(int superior, int derecho, int inferior, int izquierdo) {
		this.margenSuperior = superior;
		this.margenDerecho = derecho;
		this.margenInferior = inferior;
		this.margenIzquierdo = izquierdo;
	}

	public int getMargenSuperior() {
		return margenSuperior;
	}

	public int getMargenDerecho() {
		return margenDerecho;
	}

	public int getMargenInferior() {
		return margenInferior;
	}

	public int getMargenIzquierdo() {
		return margenIzquierdo;
	}

	/** Width, in points, between the side margins of the page as printed. */
	public Integer getAnchoSinMargenes() {
		// The width comes from the page as printed. For alto 842, ancho 595 and the default
		// margins, portrait gives 595 - 20 - 20 = 555 and landscape gives 842 - 20 - 20 = 802.
		return Integer.valueOf(getPage().getWidth() - margenIzquierdo - margenDerecho);
	}
}
