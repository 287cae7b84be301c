package es.pelvovio.cice.pfirma.report.junit;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;

import es.pelvovio.cice.pfirma.report.data.KeyStoreData;
import es.pelvovio.cice.pfirma.report.data.PDFSignatureData;
import es.pelvovio.cice.pfirma.report.data.PkcsSigner;
import es.pelvovio.cice.pfirma.report.data.SignatureReportData;
import es.pelvovio.cice.pfirma.report.exceptions.ReportException;
import es.pelvovio.cice.pfirma.report.factory.SignatureReportFactory;
import es.pelvovio.cice.pfirma.report.iface.Report;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Test;

/**
 * Pruebas del informe de firma.
 * 
 */
public class SignatureReportTest extends TestCase {

	/**
	 * Para obtener los logs de la aplicación.
	 */
	protected static final Logger LOG = Logger.getLogger(SignatureReportTest.class);

	/**
	 * setUp reads this file, so every test fails if it is absent.
	 */
	protected static final String FILE = "/home/usuario/Documentos/prueba.pdf";
	
	/**
	 * SignatureReportClass opens this keystore as type JCEKS.
	 */
	protected static final String KEYSTORE = "C:\\certs\\keystore.ks";

	protected static final String KEYSTORE_PWD = "<keystore-password>";

	protected static final String ALIAS = "pepito";

	protected static final String CERT_PWD = "<cert-password>";

	protected static final String SALIDA1 = "salida1.pdf";

	protected static final String SALIDA2 = "salida2.pdf";
	
	protected static final String SALIDA_FIRMA = "salidaFirma.pdf";
	
	/**
	 * Tipo de firma.
	 */
	protected static final int TYPE = 2;
	
	/**
	 * Dirección en donde realizar la verificación.
	 */
	protected static final String SERVER = "afirma.example";
	
	/**
	 * Id de la transacción.
	 */
	protected static final String TRANSACTION_ID = "uX9Jgt89GYA=";
	
	/**
	 * Fecha de firma.
	 */
	protected static final String SIGN_DATE = "25/11/2008";
	
	/**
	 * Texto que se mostrará debajo del código de barras del PDF verificado.
	 */
	protected static final Phrase VERIFICATION_TEXT = new Phrase("Este es el texto de verificacion.");
	
	/**
	 * Texto que saldrá en el lugar donde quiera ponerse el sello de tiempo.
	 */
	protected static final String DATE_TEXT = "SELLO DE TIEMPO";

	/**
	 * True makes landscape pages turn to fit portrait A4 and swaps their sizes.
	 */
	protected static final boolean VERTICAL = true;
	
	/**
	 * Fuente del PDF de salida.
	 */
	protected static final Font FONT_PDF_SIGN = new Font(Font.NORMAL, 10F, Font.NORMAL);
	
	/**
	 * Ubicación de la firma PDF
	 */
	protected static final String LOCATION = "Sevilla";
	
	/**
	 * Razón de la firma en PDF
	 */
	protected static final String REASON = "Probando la firma de PDF";
	
	/*
	 * Propiedades del PDF
	 */
	/**
	 * Texto de la marca de agua.
	 */
	protected static final String TEXT_WATERMARK = "Texto de la marca de agua"; 
	
	/**
	 * URL de la imagen de la marca de agua.
	 */
	protected static final String URL_IMAGE = "file:\\Documents and Settings\\usuario\\Mis documentos\\Mis im\ufffdgenes\\Muestra.jpg"; 
	
	
	/**
	 * Escala de la imagen.
	 */
	protected static final float SCALE_IMAGE = 5.0F; 
	
	/**
	 * Tipo de render de salida (0,1,2).
	 */
	protected static final int RENDER = 0;
	
	/**
	 * URL de la imagen a mostrar en la firma.
	 */
	protected static final String URL_IMAGE_RENDER = "file:\\C:\\Pruebas\\ejemplosPDF\\images\\About.jpg";
	
	/*
	 * Propiedades de la firma visible
	 */
	/**
	 * Número de página del PDF
	 */
	protected static final int NUM_PAGE = 1; 
	
	/**
	 * Posición x de la página del PDF.
	 */
	protected static final int POSX = 1; 
	
	/**
	 * Posición y de la página del PDF.
	 */
	protected static final int POSY = 1;

	/**
	 * Ancho de la firma visible.
	 */
	protected static final int WIDTH = 500; 
	
	/**
	 * Alto de la firma visible.
	 */
	protected static final int HEIGHT = 500;

	/**
	 * Si el watermark será impreso.
	 */
	protected static final boolean WATERMARK = true; 
	
	/**
	 * Escala
	 */
	protected static final float SCALE = 0.8F;

	/**
	 * Datos del informe que contiene los firmantes del documento.
	 */
	private SignatureReportData data;
	
	/**
	 * Datos correspondientes a la firma (propiedades).
	 */
	private PDFSignatureData dataPDF;
	
	/**
	 * Cargar los datos necesarios para el keystore.
	 */
	private KeyStoreData dataKeystore; 

	/**
	 * Constructor de la clase con el nombre del test.
	 * 
	 * @param name
	 *            Nombre del test.
	 */
	public SignatureReportTest(final String name) {
		// The name selects the test method under JUnit 3.
		super(name);
	}

	/**
	 * Inicializar las variables antes de realizar las pruebas.
	 */
	@Before
	public final void setUp() {

		data = new SignatureReportData();
		dataPDF = new PDFSignatureData();
		dataKeystore = new KeyStoreData();

		// Creamos la lista de firmantes
		List<PkcsSigner> listaFirmantes = new ArrayList<PkcsSigner>();
		// The list starts empty, and each test adds its signers before generating. initValues
		// rejects a null or empty list.
		data.setSigners(listaFirmantes);

		System.out.println("Se han añadido los firmantes.");

		try {

			FileInputStream fis = new FileInputStream(FILE);
			byte[] b = new byte[fis.available()];
			fis.read(b);

			data.setPdfContent(b);


			data.setServer(SERVER);
			data.setTransactionId(TRANSACTION_ID);
			data.setSigningDate(SIGN_DATE);
			data.setVerificationMsg(VERIFICATION_TEXT);
			data.setDateText(DATE_TEXT);
			// A fixed 0.8 bypasses the automatic fitting in getScale.
			data.setScale(SCALE);
			data.setUrlVerification("http://verificando.com");
			LOG.info("Probando");

			// Indicamos que todo el documento saldrá vertical
			data.setAlwaysVertical(VERTICAL);
			
			// Datos del certificado
			dataKeystore.setKeyStorePath(KEYSTORE);
			dataKeystore.setKeyStorePassword(KEYSTORE_PWD);
			dataKeystore.setCertificateAlias(ALIAS);
			dataKeystore.setCertPassword(CERT_PWD);
			
			//Datos de la firma PDF.
			dataPDF.setCertData(dataKeystore);
			dataPDF.setReason(REASON);
			dataPDF.setLocation(LOCATION);
			dataPDF.setFontPDFSignature(FONT_PDF_SIGN);
			// With true, signing draws the visible appearance.
			dataPDF.setVisible(WATERMARK);
			dataPDF.setPage(NUM_PAGE);
			// These act as the upper-right corner, so the box runs from (1,1) to (500,500).
			dataPDF.setWidth(WIDTH);
			dataPDF.setHeight(HEIGHT);
			dataPDF.setWatermarkText(TEXT_WATERMARK);
			dataPDF.setUrlImageWatermark(URL_IMAGE);
			// Render 0 skips the render-2 image check. The render image is still loaded, because
			// its URL is not empty.
			dataPDF.setRender(RENDER);
			dataPDF.setUrlImgRender(URL_IMAGE_RENDER);
			dataPDF.setImageScale(SCALE_IMAGE);
			
			data.setPdfSign(dataPDF);

		} catch (FileNotFoundException e) {

			// Any failure to read the input stops the test here.
			fail(e.getMessage());

		} catch (IOException e) {

			fail(e.getMessage());
		}
	}

	/**
	 * Prueba realizando un solo firmante.
	 */
	@Test
	public final void testOneSigner() {

		// Firmante 1
		PkcsSigner firmante = new PkcsSigner("12345678Z", "PRIMER FIRMANTE EJEMPLO", "PROGRAMADOR", "", "EMPRESA EJEMPLO", "03/10/2007",
				"03/10/2010");
		data.getSigners().add(firmante);

		data.setBottom(2);

		try {

			// The factory receives data with the signers already added.
			Report report = SignatureReportFactory.createInformeFirma(data);
			byte[] ficheroSalida = report.generateReport();

			// Escribimos en ficheroSalida1 lo obtenido en ficheroSalida.
			FileOutputStream fos = new FileOutputStream(SALIDA1);
			// The output is written relative to the working directory.
			fos.write(ficheroSalida);

			fos.close();

		} catch (FileNotFoundException e) {

			fail(e.getMessage());

		} catch (IOException e) {

			fail(e.getMessage());

		} catch (DocumentException e) {

			fail(e.getMessage());

		} catch (ReportException e) {

			fail(e.getMessage());
		}
	}

	/**
	 * Prueba para varios firmantes.
	 */
	@Test
	public final void testVariosFirmantes() {

		// Firmante 1
		PkcsSigner firmante = new PkcsSigner("12345678Z", "PRIMER FIRMANTE EJEMPLO", "PROGRAMADOR", "", "EMPRESA EJEMPLO",
				"03/10/2007", "03/10/2010");

		// Firmante 2
		PkcsSigner firmante2 = new PkcsSigner("87654321X", "SEGUNDO FIRMANTE EJEMPLO", "JEFE", "", "EMPRESA EJEMPLO",
				"28/08/2006", "13/07/2011");
		
		// Empty position fields check that the report copes with blank values.
		PkcsSigner firmante3 = new PkcsSigner("8569325S", "TERCER FIRMANTE", "", "", "EMPRESA EJEMPLO",
				"28/08/2006", "13/07/2011");
		
		data.getSigners().add(firmante);
		data.getSigners().add(firmante2);
		data.getSigners().add(firmante3);

		data.setBottom(2);

		try {

			Report report = SignatureReportFactory.createInformeFirma(data);
			byte[] ficheroSalida = report.generateReport();

			// Escribimos en ficheroSalida2 lo obtenido en ficheroSalida.
			FileOutputStream fos = new FileOutputStream(SALIDA2);
			fos.write(ficheroSalida);

			fos.close();

		} catch (FileNotFoundException e) {

			fail(e.getMessage());

		} catch (IOException e) {

			fail(e.getMessage());

		} catch (DocumentException e) {

			fail(e.getMessage());

		} catch (ReportException e) {

			fail(e.getMessage());
		}
	}

}
