/*
 * Mutable settings for signing a PDF: the key store entry that signs, whether and where a visible
 * signature box goes, and what the box shows. Strings start empty, page starts at 1, and the other
 * fields start at zero, false or null, so a new instance has visible false and no certificate.
 */
package es.pelvovio.cice.pfirma.report.data;

import com.lowagie.text.Font;

import java.util.Calendar;

/**
 * Propiedades de la firma del PDF: certificado, firma visible (posicion, marca de agua, render),
 * razon, lugar y fecha. Los textos y URLs empiezan vacios, que es lo que la firma trata como "no
 * indicado".
 */
public class PDFSignatureData {

	/**
	 * Null until set. Once set, it supplies the key store, the alias and both passwords.
	 */
	private KeyStoreData certData;
	private boolean visible;
	/**
	 * The text fields start empty rather than null, so a getter returns null only after a setter
	 * was given null.
	 */
	private String reason = "";
	private String location = "";
	/**
	 * Null until set, because this class fills in no current date.
	 */
	private Calendar datePDFSignature;
	/**
	 * posX, posY, width and height are whole numbers that all default to 0, so an unset box has no
	 * area.
	 */
	private int posX;
	private int posY;
	private int width;
	private int height;
	/**
	 * Starts at 1, not 0. Nothing stops a setter from storing 0 or a negative page.
	 */
	private int page = 1;
	private Font fontPDFSignature;
	private String watermarkText = "";
	private String urlImageWatermark = "";
	private String urlImgRender = "";
	/**
	 * imageScale and render start at 0, and nothing in this class checks their range.
	 */
	private float imageScale;
	private int render;

	public KeyStoreData getCertData() {
		return certData;
	}
	public void setCertData(KeyStoreData certData) {
		this.certData = certData;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public Calendar getDatePDFSignature() {
		return datePDFSignature;
	}
	public void setDatePDFSignature(Calendar datePDFSignature) {
		this.datePDFSignature = datePDFSignature;
	}
	public int getPosX() {
		return posX;
	}
	public void setPosX(int posX) {
		this.posX = posX;
	}
	public int getPosY() {
		return posY;
	}
	public void setPosY(int posY) {
		this.posY = posY;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public Font getFontPDFSignature() {
		return fontPDFSignature;
	}
	public void setFontPDFSignature(Font fontPDFSignature) {
		this.fontPDFSignature = fontPDFSignature;
	}
	public String getWatermarkText() {
		return watermarkText;
	}
	public void setWatermarkText(String watermarkText) {
		this.watermarkText = watermarkText;
	}
	public String getUrlImageWatermark() {
		return urlImageWatermark;
	}
	public void setUrlImageWatermark(String urlImageWatermark) {
		this.urlImageWatermark = urlImageWatermark;
	}
	public String getUrlImgRender() {
		return urlImgRender;
	}
	public void setUrlImgRender(String urlImgRender) {
		this.urlImgRender = urlImgRender;
	}
	public float getImageScale() {
		return imageScale;
	}
	public void setImageScale(float imageScale) {
		this.imageScale = imageScale;
	}
	public int getRender() {
		return render;
	}
	public void setRender(int render) {
		this.render = render;
	}
}
