package ip2.comun.sgife.negocio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import es.cylenia.cliente.SGIFE.Almacenar;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import standin.sgife.StandInSgife;

/**
 * GestionDocSGIFENegocio (configured from sgife/sgife.properties) against the SGIFE stand-in: store
 * a document and read it back; a series is stored with a storage type other than TODOS; a document of
 * another system is refused after the one retry.
 */
public class GestionDocSGIFENegocioTest {

	/**
	 * The same bytes are stored in every test, so reads are compared with `assertArrayEquals`.
	 */
	private static final byte[] INFORME = "<informe><importe>100</importe></informe>".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("URL_SERVICIO_SGIFE", StandInSgife.url());
	}

	@AfterClass
	public static void stop() throws Exception {
		System.clearProperty("URL_SERVICIO_SGIFE");
	}

	@Test
	public void almacenaYLeeElDocumento() throws Exception {
		GestionDocSGIFENegocio negocio = new GestionDocSGIFENegocio(new ParametrosSGIFEFichero());
		String[] r = negocio.almacenarDocumento(INFORME, "informe.xml");
		// `r[0]` is the id used for every read, and `r[2]` is the locator `obtenerLocalizador`
		// must return for that id.
		assertArrayEquals(INFORME, negocio.obtenerDocumento(r[0]));
		assertArrayEquals(INFORME, negocio.obtenerOriginal(r[0]).getContenido());
		assertEquals(r[2], negocio.obtenerLocalizador(r[0]));
	}

	@Test
	public void almacenaUnaSerieConTipoDeAlmacenajeNoFirmados() throws Exception {
		System.setProperty("TIPO_ALMACEN_SGIFE", "NOFIRMADOS");
		try {
			GestionDocSGIFENegocio negocio = new GestionDocSGIFENegocio(new ParametrosSGIFEFichero());
			// One row per input document; `r[i][0]` is the id of document i.
			String[][] r = negocio.almacenarSerieDocumentos(new byte[][] {INFORME, INFORME});
			assertArrayEquals(INFORME, negocio.obtenerDocumento(r[0][0]));
			assertArrayEquals(INFORME, negocio.obtenerDocumento(r[1][0]));
		} finally {
			System.clearProperty("TIPO_ALMACEN_SGIFE");
		}
	}

	@Test
	public void unDocumentoDeOtroSistemaSeRechazaTrasReintentar() throws Exception {
		// A client of another system, "OTRO", stores through `Almacenar` directly at the same URL.
		// Reading that id through the business class must then end in `SGIFE.TEC.014`.
		Almacenar otro = new Almacenar("usuario", "", "OTRO", "APP");
		otro.establecerURLServicio(StandInSgife.url());
		String id = otro.guardarDocXml(INFORME, null, "", "", "", Boolean.TRUE, "", "informe.xml", "text/xml");
		try {
			new GestionDocSGIFENegocio(new ParametrosSGIFEFichero()).obtenerDocumento(id);
			fail();
		} catch (ExcepcionTecnica e) {
			assertEquals("SGIFE.TEC.014", e.getMensaje().getCodigo());
		}
	}
}
