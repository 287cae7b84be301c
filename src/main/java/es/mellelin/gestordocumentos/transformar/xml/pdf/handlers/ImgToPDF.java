/*
 * Wraps one base64-encoded image in a new PDF document using iText and returns the PDF bytes
 * base64-encoded. Any failure while decoding, reading or laying out the image is logged at debug
 * level and rethrown as GestorDocException.
 */
package es.mellelin.gestordocumentos.transformar.xml.pdf.handlers;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.codec.BmpImage;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImgToPDF {

	private static final Logger log = LoggerFactory.getLogger(ImgToPDF.class);	
	/**
	 * convertir JPG, GIF, PNG, BMP a PDF
	 * 
	 * @param tipo
	 *            (jpg, gif, png, bmp)
	 * @param img
	 *            Imagen codificada en Base64
	 * @return PDF codificado en Base64
	 * @throws GestorDocException
	 */
	public static byte[] convertPDF(String tipo, byte[] img) throws GestorDocException {
		byte[] imgPdf = null;
		
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Document doc = new Document();

			PdfWriter.getInstance(doc, baos);
			doc.open();

			Image convertImg = null;

			// The type is matched case-insensitively: BMP goes through BmpImage, GIF, JPG and PNG
			// go through Image.getInstance, and any other type leaves the image null.
			if (tipo.equalsIgnoreCase("BMP"))
				convertImg = BmpImage.getImage(Base64.decodeBase64(img));
			else if (tipo.equalsIgnoreCase("GIF") || tipo.equalsIgnoreCase("JPG")
					|| tipo.equalsIgnoreCase("PNG"))
				convertImg = Image.getInstance(Base64.decodeBase64(img));

			doc.add(convertImg);
			doc.close();

			// The document is closed before the buffer is read, so baos then holds the complete
			// PDF.
			imgPdf = Base64.encodeBase64(baos.toByteArray());
		}

		catch (Exception e) {
			log.debug("ERROR al convertir Imagen a PDF : {}", e.getMessage());
			throw new GestorDocException("ERROR al convertir Imagen a PDF", e);
		} finally {
			IOUtils.closeQuietly(baos);
		}
		return imgPdf;
	}

}
