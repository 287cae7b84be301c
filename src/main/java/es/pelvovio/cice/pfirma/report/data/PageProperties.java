/*
 * Immutable record of one page's orientation flag, size and rotation. Nothing checks that
 * landscape agrees with width, height or rot.
 */
package es.pelvovio.cice.pfirma.report.data;

/**
 * Propiedades de una pagina del PDF original.
 */
public class PageProperties {

	private final boolean landscape;
	private final float height;
	private final float width;
	private final int rot;

	/**
	 * Height comes before width in the arguments, so swapping them still compiles but stores the
	 * wrong values.
	 */
	public PageProperties(boolean landscape, float height, float width, int rot) {
		this.landscape = landscape;
		this.height = height;
		this.width = width;
		this.rot = rot;
	}

	public boolean isLandscape() {
		return landscape;
	}
	public float getHeight() {
		return height;
	}
	public float getWidth() {
		return width;
	}
	public int getRot() {
		return rot;
	}
}
