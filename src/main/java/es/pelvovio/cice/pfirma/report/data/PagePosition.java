/*
 * Mutable holder of an offset and two scale factors as floats. All four start at 0, and nothing in
 * this class computes or checks them.
 */
package es.pelvovio.cice.pfirma.report.data;

/**
 * Posicion de la pagina original en el informe y su escala por el seno y el coseno del giro.
 */
public class PagePosition {

	private float posX;
	private float posY;
	/**
	 * The two factors are kept apart and stored as given. No relation between them is enforced.
	 */
	private float scaleSin;
	private float scaleCos;

	public float getPosX() {
		return posX;
	}
	public void setPosX(float posX) {
		this.posX = posX;
	}
	public float getPosY() {
		return posY;
	}
	public void setPosY(float posY) {
		this.posY = posY;
	}
	public float getScaleSin() {
		return scaleSin;
	}
	public void setScaleSin(float scaleSin) {
		this.scaleSin = scaleSin;
	}
	public float getScaleCos() {
		return scaleCos;
	}
	public void setScaleCos(float scaleCos) {
		this.scaleCos = scaleCos;
	}
}
