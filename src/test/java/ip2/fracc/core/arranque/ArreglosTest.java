package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Lo que la aplicación en marcha hace con el esquema, los datos iniciales, la configuración y los stand-ins tal como
 * los lee su código: auditoría, pantallas de ejecución, menú y favoritos, cuadro de mando, servidor de informes.
 */
public class ArreglosTest {

	private static final String TAREA_CDM = "nombreInstancia=PlanificadorFracc&nombreTarea=TAREA_CDM_ETL_DIARIO&grupoTarea=GRUPO_TAREAS_CDM_ETL";

	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		aplicacion = new AplicacionWeb();
		ana = new Navegador(aplicacion);
		ana.entrar("admin");
	}

	@AfterClass
	public static void parar() throws Exception {
		aplicacion.parar();
	}

	/** Espera (hasta 20 s) a que lo que devuelve la ruta contenga el texto; devuelve lo último leído. */
	private static String esperar(String ruta, String cuerpo, String texto) throws Exception {
		String leido = "";
		for (int i = 0; i < 40 && !leido.contains(texto); i++, Thread.sleep(500)) {
			leido = Navegador.texto(cuerpo == null ? ana.get(ruta) : ana.post(ruta, "application/x-www-form-urlencoded", cuerpo.getBytes("UTF-8")));
		}
		return leido;
	}

	@Test
	public void unaPeticionFallidaQuedaAuditadaConSuError() throws Exception {
		ana.get("/admin/auditoria/registro/noEsUnNumero");
		String registros = esperar("/admin/auditoria/consultar?operacion=/admin/auditoria/registro/noEsUnNumero&pagina=1&numerofilas=20",
				null, "fin-ejecucion-operacion-con-error");
		assertTrue(registros, registros.contains("fin-ejecucion-operacion-con-error"));
		assertTrue(registros, registros.contains("error t\u00e9cnico al atender la petici\u00f3n"));
	}

	@Test
	public void lasPantallasDeEjecucionOfrecenLosCalendarios() throws Exception {
		String[] rutas = { "/admin/planificadores/mostrarNuevaEjecucion?" + TAREA_CDM, "/admin/planificadores/consultarEjecucion?"
				+ TAREA_CDM + "&nombreDisparador=DISPARADOR_CDM_ETL_EXTRACCION_PERIODICA_DIARIO&grupoDisparador=GRUPO_DISPARADORES_CDM_ETL" };
		for (String ruta : rutas) {
			HttpURLConnection pantalla = ana.get(ruta);
			assertEquals(ruta, 200, pantalla.getResponseCode());
			assertTrue(ruta, Navegador.texto(pantalla).contains("-- Ninguno --"));
		}
	}

	@Test
	public void unaOpcionDeMenuGrabadaSaleEnLaGestionDelMenu() throws Exception {
		HttpURLConnection grabar = ana.post("/admin/menu/grabarOpcionMenu", "application/x-www-form-urlencoded",
				"identificador=PRUEBA&descripcion=Opcion+de+prueba&url=/info/about&orden=8".getBytes("UTF-8"));
		assertTrue(grabar.getHeaderField("Location"), grabar.getHeaderField("Location").endsWith("/admin/menu/gmenu"));
		assertTrue(Navegador.texto(ana.get("/admin/menu/gmenu")).contains("Opcion de prueba"));
	}

	@Test
	public void unFavoritoSaleEnElMenuDelInicio() throws Exception {
		assertFalse(Navegador.texto(ana.get("/inicio")).contains("ACCION=NAVEGAC"));
		ana.get("/addFavorito?IDOPCION=NAVEGAC&IDUSUARIO=1");
		assertTrue(Navegador.texto(ana.get("/inicio")).contains("ACCION=NAVEGAC"));
	}

	@Test
	public void elCuadroDeMandoExtraeGraficaYExporta() throws Exception {
		SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
		String inicio = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + 2000));
		String ejecucion = Navegador.texto(ana.get("/admin/planificadores/nuevaEjecucion?" + TAREA_CDM
				+ "&tipoDisparador=simple&nombre=AHORA&grupo=PRUEBAS&numRepeticiones=0&intervaloEntreRepeticiones=0&fechaHoraInicio="
				+ inicio.replace(" ", "%20")));
		assertTrue(ejecucion, ejecucion.contains("Se ha creado correctamente el disparador"));
		String filtro = "fechaInicio=" + dia.format(new Date(System.currentTimeMillis() - 86400000L)) + "&fechaFin="
				+ dia.format(new Date(System.currentTimeMillis() + 2 * 86400000L)) + "&extensionFichero=5&nombreIndicadores=usuarios";
		String acumulados = esperar("/admin/cdm/generarGraficoAcumulados", filtro, "\"claves\":[\"usuarios\"]");
		assertTrue(acumulados, acumulados.contains("\"estado\":\"CORRECTO\"") && acumulados.contains("\"claves\":[\"usuarios\"]"));
		String csv = Navegador.texto(ana.post("/admin/cdm/generarInforme", "application/x-www-form-urlencoded", filtro.getBytes("UTF-8")));
		assertTrue(csv, csv.contains("\"usuarios\";"));
	}

	@Test
	public void elServidorDeInformesDaUnPdf() throws Exception {
		HttpURLConnection informe = ana.get("/informes?report=parametros.rdf&desformat=pdf&destype=cache");
		assertEquals(200, informe.getResponseCode());
		assertTrue(Navegador.texto(informe).startsWith("%PDF"));
	}
}
