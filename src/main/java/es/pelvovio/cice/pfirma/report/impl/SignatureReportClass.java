package es.pelvovio.cice.pfirma.report.impl;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import es.pelvovio.cice.pfirma.encrypter.bean.PublicKeyEncrypter;
import es.pelvovio.cice.pfirma.encrypter.exception.PublicKeyEncrypterException;
import es.pelvovio.cice.pfirma.report.data.PDFSignatureData;
import es.pelvovio.cice.pfirma.report.data.PagePosition;
import es.pelvovio.cice.pfirma.report.data.PageProperties;
import es.pelvovio.cice.pfirma.report.data.SignatureReportData;
import es.pelvovio.cice.pfirma.report.exceptions.ReportException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Builds a report PDF from the input PDF's pages, scaled and rotated onto A4 with a table, and can
 * also sign the input PDF. The methods share state through fields, so the order matters. Call
 * initValues first. Call createTable and setPageProperties before decideOrientation. Call
 * getSizeTable before getScale, and getScale before getPosition.
 */
public class SignatureReportClass {

	/**
	 * Para obtener los logs de la aplicación.
	 */
	protected static final Logger LOG = Logger.getLogger(SignatureReportClass.class);

	/**
	 * Margen utilizado para el tamaño del informe.
	 */
	protected static final int MARGIN = 20;
	
	/**
	 * Para girar la página
	 */
	private static final int RIGHT_ANGLE = 90; 

	/**
	 * Tabla correspondiente al informe
	 */
	protected PdfPTable table;

	/**
	 * Datos del informe que contiene los firmantes del documento.
	 */
	protected SignatureReportData data;
	
	/**
	 * Propiedades de la firma.
	 */
	private PDFSignatureData dataPDF;

	/**
	 * Lector de PDF correspondiente al PDF.
	 */
	protected PdfReader reader;

	/**
	 * Escritor de PDF
	 */
	protected PdfWriter writer;

	/**
	 * Página de PDF importada a partir del PDF.
	 */
	protected PdfImportedPage pageImported;

	/**
	 * Objeto para poder firmar el PDF
	 */
	protected PdfSignatureAppearance sap;

	/**
	 * Contenido directo del escritor de PDF.
	 */
	protected PdfContentByte content;

	/**
	 * PDF del informe.
	 */
	protected Document document;

	/**
	 * Variable que almacena el tamaño del informe (tabla) y que se usa para
	 * calcular la escala.
	 */
	protected float reportSpace;

	/**
	 * Propiedades de la página.
	 */
	protected PageProperties page;

	/**
	 * Posición de la página del PDF original y sus valores resultantes.
	 */
	protected PagePosition pageResult;

	/**
	 * Mensajes del informe.
	 */
	protected Map<String, String> messages;

	/*
	 * CONSTRUCTORES
	 */
	public SignatureReportClass() {

		// Uses empty report data and the bundled Messages_es texts.
		this(new SignatureReportData(), null);
	}

	/**
	 * 
	 * @param parameters
	 *            Parámetros de entrada
	 */
	public SignatureReportClass(final SignatureReportData parameters) {

		this(parameters, null);
	}

	/**
	 * 
	 * @param parameters
	 *            Parámetros de entrada
	 */
	public SignatureReportClass(final SignatureReportData parameters, final Map<String, String> messages) {

		this.data = parameters;
		// The parameters must not be null. The PDF signature data may be null here, but signPDF
		// would then fail when it reads the certificate data.
		this.dataPDF = parameters.getPdfSign();

		// A null or empty map falls back to the bundle. A partly filled map is used as it is, with
		// no missing keys added from the bundle.
		if (messages != null && !messages.isEmpty()) {

			this.messages = messages;

		} else {

			ResourceBundle boundle = ResourceBundle.getBundle("Messages_es");
			this.messages = convertResourceBundleToMap(boundle);
		}
	}

	/*
	 * FIN DE LOS CONSTRUCTORES
	 */

	private Map<String, String> convertResourceBundleToMap(final ResourceBundle resource) {

		Map<String, String> map = new HashMap<String, String>();
		
		Enumeration<String> keys = resource.getKeys();
		
		while (keys.hasMoreElements()) {
			
			String key = keys.nextElement();
			
			// getKeys also returns keys from parent bundles, so inherited entries are copied too.
			map.put(key, resource.getString(key));
		}
		
		return map;
	}

	/**
	 * Firmar el documento PDF facilitado.
	 * 
	 * @return Documento PDF firmado
	 * 
	 * @throws IOException
	 * @throws DocumentException
	 * @throws ReportException
	 * @throws PublicKeyEncrypterException
	 * @throws KeyStoreException 
	 * @throws NoSuchAlgorithmException 
	 * @throws CertificateException 
	 * @throws UnrecoverableKeyException 
	 * @throws InvalidKeyException 
	 * @throws NoSuchProviderException 
	 * @throws SignatureException 
	 */
	public byte[] signPDF() throws IOException, DocumentException, ReportException, PublicKeyEncrypterException, 
		KeyStoreException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException,
		InvalidKeyException, NoSuchProviderException, SignatureException {
		
		// Para el output firmado
		OutputStream out    = new ByteArrayOutputStream();
		// Se inicializa el reader de los datos de entrada
		reader    = new PdfReader(data.getPdfContent());
		
		// '\0' keeps the input's PDF version. The signed bytes only reach out when the signature is
		// closed.
		PdfStamper stp = PdfStamper.createSignature(reader, out, '\0');
		
		sap = stp.getSignatureAppearance();
		
		// Se obtienen el keystore y el certificado
		// Obtenemos la instancia del encrypter
		PublicKeyEncrypter encrypter = PublicKeyEncrypter.getInstance();
		// The keystore file must be of type JCEKS.
		KeyStore store = encrypter.getKeyStore(dataPDF.getCertData().getKeyStorePath(), 
		                                       dataPDF.getCertData().getKeyStorePassword(),
		                                       "JCEKS");
		// KeyStore returns null when the alias is unknown or is not a key entry.
		Certificate[] chain = store.getCertificateChain(dataPDF.getCertData().getCertificateAlias());
		
		KeyPair keys = encrypter.getKeyPair(store, dataPDF.getCertData().getCertificateAlias(), dataPDF.getCertData().getCertPassword());
		
		// No CRLs are embedded. The chain names the signer in the appearance; the signature, a PKCS#7
		// detached one over a SHA-256 digest, is made below.
		sap.setCrypto(null, chain, null, PdfSignatureAppearance.SELF_SIGNED);
		
		// Without this flag the signature has no visible appearance.
		if (dataPDF.isVisible()) {		
			
			drawWatermark();
		}
		
		// Only an empty string is skipped here; a null reason still reaches the setter.
		if (!"".equals(dataPDF.getReason())) {

			sap.setReason(dataPDF.getReason());
		}

		if (!"".equals(dataPDF.getLocation())) {

			sap.setLocation(dataPDF.getLocation());
		}
		
		// Se establece la fecha de firma
		if (dataPDF.getDatePDFSignature() != null) {
			
			// Without a date the appearance keeps its own default sign date.
			sap.setSignDate(dataPDF.getDatePDFSignature());
		}

		// Now sign the PDF: room for the PKCS#7 with the chain, then its SHA-256 digest of the signed bytes
		PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
		dic.setName(PdfPKCS7.getSubjectFields((X509Certificate) chain[0]).getField("CN"));
		if (sap.getReason() != null) {
			dic.setReason(sap.getReason());
		}
		if (sap.getLocation() != null) {
			dic.setLocation(sap.getLocation());
		}
		dic.setDate(new PdfDate(sap.getSignDate()));
		sap.setCryptoDictionary(dic);
		int size = 8192;
		for (Certificate cert : chain) {
			size += cert.getEncoded().length;
		}
		HashMap<PdfName, Integer> exclusion = new HashMap<PdfName, Integer>();
		exclusion.put(PdfName.CONTENTS, Integer.valueOf(size * 2 + 2));
		sap.preClose(exclusion);
		PdfPKCS7 pkcs7 = new PdfPKCS7(keys.getPrivate(), chain, null, "SHA256", null, false);
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(IOUtils.toByteArray(sap.getRangeStream()));
		byte[] attributes = pkcs7.getAuthenticatedAttributeBytes(hash, sap.getSignDate(), null);
		pkcs7.update(attributes, 0, attributes.length);
		byte[] encoded = pkcs7.getEncodedPKCS7(hash, sap.getSignDate(), null, null);
		byte[] contents = new byte[size];
		System.arraycopy(encoded, 0, contents, 0, encoded.length);
		PdfDictionary update = new PdfDictionary();
		update.put(PdfName.CONTENTS, new PdfString(contents).setHexWriting(true));
		sap.close(update);
		
		// out was created above as a ByteArrayOutputStream.
		return ((ByteArrayOutputStream) out).toByteArray();
	}

	/**
	 * Método para poder pintar la marca de agua y firmar el PDF.
	 * @throws ReportException 
	 * @throws IOException 
	 * @throws BadElementException 
	 * 
	 * */
	private void drawWatermark() throws ReportException, BadElementException, IOException {

		// Rectangle takes lower-left and upper-right corners, so width and height act as the
		// upper-right coordinates. For example, 1,1,500,500 gives a 499x499 box. The page number
		// is 1-based. A null field name lets iText generate one.
		sap.setVisibleSignature(new Rectangle(dataPDF.getPosX(), dataPDF.getPosY(), dataPDF.getWidth(), dataPDF.getHeight()), dataPDF.getPage(), null);
		
		if (dataPDF.getFontPDFSignature() != null) {
			
			sap.setLayer2Font(dataPDF.getFontPDFSignature());
		}
		
		// Texto de la marca de agua
		if (!"".equals(dataPDF.getWatermarkText())) {
		
			sap.setLayer2Text(dataPDF.getWatermarkText());		
		}
		
		// Imagen de la marca de agua
		if (!"".equals(dataPDF.getUrlImageWatermark()) && dataPDF.getUrlImageWatermark() != null) {
			
			Image image = getImage(dataPDF.getUrlImageWatermark());
			sap.setImage(image);
			sap.setImageScale(dataPDF.getImageScale());
			
		}
		
		// Tipo de Render 2 necesita tener introducida la imagen del render.
		if (dataPDF.getRender() == PdfSignatureAppearance.SignatureRenderGraphicAndDescription && "".equals(dataPDF.getUrlImgRender())) {
		
			// Fails before setRender, so the appearance is never configured for a graphic it
			// doesn't have.
			throw new ReportException("The render of type 2 needs a render image.");
		}
		
		sap.setRender(dataPDF.getRender());
		
		// Imagen del render
		if (!"".equals(dataPDF.getUrlImgRender()) && dataPDF.getUrlImgRender() != null) {
			
			Image image = getImage(dataPDF.getUrlImgRender());
			sap.setSignatureGraphic(image);
		}
	}
	
	/**
	 * Transforma una url en una imagen.
	 * @param urlImg
	 * @return
	 * @throws BadElementException
	 * @throws IOException
	 */
	private Image getImage(String urlImg) throws BadElementException, IOException {
		
		// A malformed URL throws MalformedURLException, which is an IOException.
		URL url = new URL(urlImg);
		return Image.getInstance(url);
	}

	/**
	 * Inicializar los valores necesarios para la creación del informe.
	 * 
	 * @param buffer
	 *            Buffer de salida donde se escribirá el PDF.
	 * @return El número de páginas del documento.
	 * @throws IOException
	 * @throws DocumentException
	 * @throws ReportException
	 */
	public int initValues(final ByteArrayOutputStream buffer) throws IOException, DocumentException, ReportException {

		// Each call parses the PDF bytes again into a new reader.
		reader = new PdfReader(data.getPdfContent());

		// step 1: creation of a document-object
		document = new Document();

		// step 2: creation of the writer (se le pasa el buffer de salida donde se escribirá el pdf)
		writer = PdfWriter.getInstance(document, buffer);

		// step 3: we open the document
		document.open();

		// step 4: we grab the ContentByte and do some stuff with it
		content = writer.getDirectContent();

		// Se mira ahora que el número de firmantes sea válido.
		if (data.getSigners() == null || data.getSigners().size() == 0) {

			throw new ReportException("There are not signers.");
		}

		// The page count bounds the 1-based page numbers passed to setPageProperties.
		return reader.getNumberOfPages();
	}

	/**
	 * Genera un código de barras a partir de un código proporcionado.
	 * 
	 * @param code
	 *            Código que será traducido a un código de barras.
	 * @return Código de barras.
	 * @throws DocumentException
	 * @throws IOException
	 */
	protected Phrase generateBarCode(final String code) throws DocumentException, IOException {

		Barcode128 code128 = new Barcode128();

		code128.setCode(code);
		// Courier is a standard Type 1 font, so no font file is needed and it is not embedded.
		code128.setFont(BaseFont.createFont("Courier", "Cp1252", false));

		// create the image
		// Se permite que el texto salga debajo del código.
		Image imagenS = code128.createImageWithBarcode(content, null, null);
		Phrase phraseImagenS = new Phrase(new Chunk(imagenS, 0F, 0F));

		return phraseImagenS;
	}

	/**
	 * Método que calcula el tamaño de la tabla.
	 */
	public void getSizeTable() {

		// Row heights are 0 until the table has a total width, so decideOrientation must run
		// first.
		int numRows = table.getRows().size();
		// Valor donde se almacenará la altura total que ocupa la tabla.
		int sizeTable = 0;
		// Calculamos el tamaño de la tabla que vamos a añadir.
		int j = 0;

		while (j < numRows) {

			sizeTable += table.getRowHeight(j);
			j++;
		}

		// Rows of 30 and 40 give 70 + 20 = 90.
		reportSpace = sizeTable + MARGIN;
	}

	/**
	 * Método para calcular la escala con la que se va a trabajar.
	 * 
	 * @return Escala calculada.
	 */
	public float getScale() {

		// A nonzero scale from the data is used as it is, with no fitting.
		float scale = data.getScale();
		// Si la escala no está introducida se calcula automáticamente
		if (scale == 0) {

			// On portrait A4 (595x842) with reportSpace 90 and a 612x792 page: height gives
			// (842-90)/792 = 0.949 and width gives 595/612 = 0.972.
			float scaleHeight = (document.getPageSize().getHeight() - reportSpace) / page.getHeight();
			float scaleWidth = document.getPageSize().getWidth() / page.getWidth();
			scale = scaleHeight;

			// The smaller ratio wins so the page fits both ways.
			if (scaleHeight > scaleWidth) {

				scale = scaleWidth;
			}
		}

		return scale;
	}

	/**
	 * Método para crear una tabla con el número de columnas indicado y con un
	 * determinado tamaño
	 * 
	 * @param colNumber
	 *            Número de columnas.
	 * @param widthsTable
	 *            Tamaño de las columnas.
	 * @throws DocumentException
	 */
	public void createTable(final int colNumber, final int[] widthsTable) throws DocumentException {

		table = new PdfPTable(colNumber);
		table.setWidths(widthsTable);
	}

	/**
	 * Método para determinar la orientación del PDF de salida.
	 */
	public void decideOrientation() {
		// Si no se ha especificado que todas las páginas salgan en vertical y
		// la página de entrada es horizontal sin rotación, o vertical con 90º
		// de rotación, el documento de salida será apaisado
		if (!data.isAlwaysVertical()
				&& ((page.isLandscape() && page.getRot() == 0) || (!page.isLandscape() && page.getRot() == RIGHT_ANGLE))) {

			// Página de salida apaisada
			document.setPageSize(new Rectangle(PageSize.A4.getHeight(), PageSize.A4.getWidth()));
			// On landscape A4 this is 842 - 20 = 822; in portrait it is 595 - 20 = 575.
			table.setTotalWidth(PageSize.A4.getHeight() - MARGIN);
		
		} else {

			// Página de salida vertical
			document.setPageSize(PageSize.A4);
			table.setTotalWidth(PageSize.A4.getWidth() - MARGIN);
		}

		// step 5: we add the PdfTemplate and so the page changes
		document.newPage();
	}

	/**
	 * Centres the scaled page horizontally and aligns it to the top. With the numbers above, posX
	 * is (595-581)/2 = 7 and posY is 842-752 = 90. The results are stored as position plus scaled
	 * sin and cos.
	 */
	public void getPosition(final float scaleFactor) {

		double angRads = 0;
		pageResult = new PagePosition();

		// Area del documento completo
		float posX = (document.getPageSize().getWidth() - (page.getWidth() * scaleFactor)) / 2;
		float posY = document.getPageSize().getHeight() - (page.getHeight() * scaleFactor);

		// Reads as rot 90 and (landscape or (portrait and not always vertical)). Turning by -90
		// makes the page hang below posY, so posY moves to the page top.
		if (page.getRot() == RIGHT_ANGLE && (page.isLandscape() || (!page.isLandscape()) && !data.isAlwaysVertical())) {

			angRads = Math.toRadians(-RIGHT_ANGLE);
			posY = document.getPageSize().getHeight();
		}

		// En caso de página con rotación 0 que se convierte en rotación 90º
		if (page.isLandscape() && page.getRot() == 0 && data.isAlwaysVertical()) {

			// Turning by +90 makes the page extend to the left of posX, so posX shifts right by
			// the scaled width.
			posX += page.getWidth() * scaleFactor;
			angRads = Math.toRadians(RIGHT_ANGLE);
		}

		// cos(90°) is about 6e-17 rather than 0, which is negligible once scaled.
		float scaleSin = (float) (Math.sin(angRads) * scaleFactor);
		float scaleCos = (float) (Math.cos(angRads) * scaleFactor);

		pageResult.setPosX(posX);
		pageResult.setPosY(posY);
		pageResult.setScaleSin(scaleSin);
		pageResult.setScaleCos(scaleCos);
	}

	/**
	 * Método para establecer las propiedades de la página correspondiente al
	 * número indicado
	 * 
	 * @param pageNum
	 *            Número de página.
	 */
	public void setPageProperties(final int pageNum) {

		// pageNum runs from 1 to the page count.
		pageImported = writer.getImportedPage(reader, pageNum);
		int rot = reader.getPageRotation(pageNum);
		// A square page counts as portrait.
		boolean landscape = (pageImported.getWidth() > pageImported.getHeight());
		float pageHeight = pageImported.getHeight();
		float pageWidth = pageImported.getWidth();

		// Width and height are swapped when the page will be shown turned. Only a rotation of
		// exactly 90 counts; 180 and 270 leave the sizes as they are.
		if ((landscape && data.isAlwaysVertical()) || (rot == RIGHT_ANGLE && !data.isAlwaysVertical())) {

			pageHeight = pageImported.getWidth();
			pageWidth = pageImported.getHeight();
		}

		// Añadir propiedades de la página.
		page = new PageProperties(landscape, pageHeight, pageWidth, rot);

	}

}
