/*
 * Starts the application, logs in as admin and points the URL_INFORMES parameter at this
 * application's own /informes path, then reloads configuration so report requests go to the
 * embedded server. Tests send GET, urlencoded POST and multipart POST to /ServletAccion and search
 * the returned text with contiene, which checks every fragment given. Some steps skip HTTP: valor
 * reads the shared in-memory H2 database directly, and enLaAplicacion runs code under the web
 * application's class loader so its JNDI names resolve. Each screen also gets one bad input whose
 * application message code is expected.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.extracciones.accesobd.ExtraccionesAccesoBD;
import ip2.comun.extracciones.negocio.ExtraccionesNegocio;
import ip2.comun.extracciones.negocio.IDatosAdicionalesExtraccion;
import ip2.comun.extracciones.negocio.INegocioExtraccion;
import ip2.comun.extracciones.negocio.TOExtraccion;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Las pantallas de servicios de ip2.comun por /ServletAccion, como las usa el administrador: archivos, ayuda,
 * informes y su diseñador, planificación, extracciones y gestión de documentos; cada una con un error inocuo que
 * muestra el mensaje de la aplicación.
 */
public class PantallasServiciosTest {

	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		System.setProperty("trazas.config.file", "config/trazas-pruebas-arranque.xml");
		aplicacion = new AplicacionWeb();
		ana = new Navegador(aplicacion);
		ana.entrar("admin");
		// El servidor de informes es el /informes de esta aplicación, que escucha en un puerto libre
		Connection bd = DriverManager.getConnection("jdbc:h2:mem:fracc", "fracc", "");
		// The value is written straight into the database, so the running configuration sees it
		// only after the refresca call below.
		PreparedStatement url = bd.prepareStatement("UPDATE TBPARAMETROS SET VALOR = ? WHERE CLAVE = 'URL_INFORMES'");
		url.setString(1, aplicacion.url("/informes?server=rep&userid="));
		url.executeUpdate();
		bd.close();
		// refresca must run under the application's class loader, hence the enLaAplicacion
		// wrapper.
		enLaAplicacion(new Runnable() {
			public void run() {
				try {
					ComponenteConfiguracion.refresca();
				} catch (Exception e) {
					// Runnable.run cannot throw checked exceptions, so they are wrapped.
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@AfterClass
	public static void parar() throws Exception {
		aplicacion.parar();
	}

	/** Corre en el hilo de la prueba con el contexto (JNDI java:comp/env) de la aplicación web. */
	private static void enLaAplicacion(Runnable tarea) {
		// The previous loader is restored in finally, so a failing task does not leave the test
		// thread on the application's loader.
		ClassLoader anterior = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(
				((ServletContext) ContextoAplicacionSpringHelper.getBean("servletContext")).getClassLoader());
		try {
			tarea.run();
		} finally {
			Thread.currentThread().setContextClassLoader(anterior);
		}
	}

	private static String post(String cuerpo) throws Exception {
		return Navegador.texto(ana.post("/ServletAccion", "application/x-www-form-urlencoded", cuerpo.getBytes("UTF-8")));
	}

	private static String get(String consulta) throws Exception {
		return Navegador.texto(ana.get("/ServletAccion?" + consulta));
	}

	/** Formulario multipart a /ServletAccion?consulta: pares de campo y valor (un campo X"; filename="f envía un fichero). */
	private static HttpURLConnection multipart(String consulta, String... campos) throws Exception {
		// A field name such as FICHERO"; filename="f closes the name quote early and adds a
		// filename, turning that part into a file upload.
		StringBuilder cuerpo = new StringBuilder();
		for (int i = 0; i < campos.length; i += 2) {
			cuerpo.append("--limite\r\nContent-Disposition: form-data; name=\"" + campos[i] + "\"\r\n\r\n" + campos[i + 1] + "\r\n");
		}
		// The closing boundary --limite-- ends the body after the last part.
		return ana.post("/ServletAccion?" + consulta, "multipart/form-data; boundary=limite", (cuerpo + "--limite--\r\n").getBytes("UTF-8"));
	}

	/** El primer valor de una consulta directa a la base de datos de la aplicación. */
	private static String valor(String sql) throws Exception {
		Connection bd = DriverManager.getConnection("jdbc:h2:mem:fracc", "fracc", "");
		try {
			java.sql.ResultSet rs = bd.createStatement().executeQuery(sql);
			// Returns null when the query yields no row; the connection is closed in finally
			// either way.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			bd.close();
		}
	}

	private static void contiene(String pagina, String... textos) {
		for (String texto : textos) {
			assertTrue(texto + " en " + pagina, pagina.contains(texto));
		}
	}

	@Test
	public void laListaDeArchivosListaUnDirectorioConSusDescargas() throws Exception {
		// EXPRESION_BUSQUEDA is a regular expression (pom\.xml), and the listing must link to the
		// download by the canonical path, URL-encoded.
		contiene(post("ACCION=LISARCH&ESTADO=1&DIRECTORIO=.&EXPRESION_BUSQUEDA=pom%5C.xml"),
				"ACCION=LISARCH&ESTADO=2&FICHERO_DESCARGA=" + URLEncoder.encode(new File("pom.xml").getCanonicalPath(), "UTF-8"));
		// A directory that does not exist gives FRACC.LIA.FUN.004, as does the parent directory in
		// the next test.
		contiene(post("ACCION=LISARCH&ESTADO=1&DIRECTORIO=no-existe"), "FRACC.LIA.FUN.004");
	}

	@Test
	public void laListaDeArchivosNoSaleDelDirectorioDeTrabajo() throws Exception {
		contiene(post("ACCION=LISARCH&ESTADO=1&DIRECTORIO=.."), "FRACC.LIA.FUN.004");
	}

	@Test
	public void unSoloArchivoSeDescargaConSuNombre() throws Exception {
		// The download link carries the file's own name as NOMBRE_DESCARGA, followed by a single
		// quote.
		contiene(post("ACCION=LISARCH&ESTADO=1&DIRECTORIO=.&EXPRESION_BUSQUEDA=pom%5C.xml"), "&NOMBRE_DESCARGA=pom.xml'");
	}

	@Test
	public void elMenuDeAyudaAdmiteUnAmpersandEnLosTextos() throws Exception {
		contiene(post("ACCION=HLP_PROYECTO&ESTADO=1&CODPRY=PREG&DESPRY=Preguntas"), "<h2>Proyecto PREG</h2>");
		// %26 sends a literal ampersand inside the link text, and the menu must still be written
		// with both resources.
		contiene(post("ACCION=HLP_RECURSO&ESTADO=1&CODPRY=PREG&CODREC=RAIZ&CODTPREC=2&URLREC=/ayuda/raiz.html"
				+ "&TXTLINKREC=Preguntas+%26+respuestas&ORDAYUDA=01"), "Se ha dado de alta el recurso");
		contiene(post("ACCION=HLP_RECURSO&ESTADO=1&CODPRY=PREG&CODREC=ALTAS&CODTPREC=2&URLREC=/ayuda/altas.html"
				+ "&TXTLINKREC=Altas+%26+bajas&CODRECPADRE=RAIZ&ORDAYUDA=02"), "Se ha dado de alta el recurso");
		contiene(post("ACCION=HLP_MENU&ESTADO=1&CODPRY=PREG"), "Se ha escrito el men\u00fa del proyecto PREG");
	}

	@Test
	public void laAyudaDaDeAltaUnProyectoYUnRecursoYLosMuestra() throws Exception {
		// Gu%C3%ADa is Guía in UTF-8, and the help page must show it decoded as its heading.
		contiene(post("ACCION=HLP_PROYECTO&ESTADO=1&CODPRY=GUIA&DESPRY=Gu%C3%ADa"), "<h2>Proyecto GUIA</h2>");
		contiene(post("ACCION=HLP_RECURSO&ESTADO=1&CODPRY=GUIA&CODREC=INICIO&CODTPREC=2&URLREC=/ayuda/inicio.html"
				+ "&TXTLINKREC=Ra%C3%ADz&ORDAYUDA=01"), "Se ha dado de alta el recurso");
		contiene(get("ACCION=HLP_RECURSO&ESTADO=3&CODPRY=GUIA&CODREC=INICIO"), "<h2>Recurso GUIA / INICIO</h2>", "/ayuda/inicio.html");
		contiene(get("ACCION=HLP_AYUDAGESTION&ESTADO=0&CODPRY=GUIA&CODREC=INICIO"), "<h1>Gu\u00eda</h1>", "/ayuda/inicio.html");
		contiene(post("ACCION=HLP_RECURSO&ESTADO=1&CODPRY=GUIA&CODREC=PASOS&CODTPREC=2&URLREC=/ayuda/pasos.html"
				+ "&TXTLINKREC=Pasos&CODRECPADRE=INICIO&ORDAYUDA=02"), "Se ha dado de alta el recurso");
		contiene(post("ACCION=HLP_MENU&ESTADO=1&CODPRY=GUIA"), "Se ha escrito el men\u00fa del proyecto GUIA");
		// El men\u00fa escrito anida cada recurso bajo su padre
		String menu = get("ACCION=HLP_AYUDAGESTION&ESTADO=5&CODPRY=GUIA&CODREC=INICIO").replaceAll("\\s+", "");
		contiene(menu, "target=\"cuerpo\">Ra\u00edz</a><ul><li><ahref=\"/ayuda/pasos.html\"target=\"cuerpo\">Pasos</a>");
		// An empty CODPRY is rejected with FRACC.AYD.MTO.TEC.003.
		contiene(post("ACCION=HLP_PROYECTO&ESTADO=1&CODPRY=&DESPRY=Sin+c%C3%B3digo"), "FRACC.AYD.MTO.TEC.003");
	}

	@Test
	public void elDocumentoDeUnRecursoDeAyudaSeAsociaSeDespliegaYSeDescarga() throws Exception {
		FileUtils.deleteDirectory(new File("target/FRACC")); // la carpeta del proyecto bajo DIR_AYUDA, aún sin hacer
		contiene(post("ACCION=HLP_RECURSO&ESTADO=1&CODPRY=FRACC&CODREC=PRIMEROS&CODTPREC=2&URLREC=/ayuda/primeros.html"
				+ "&TXTLINKREC=Primeros&ORDAYUDA=02"), "Se ha dado de alta el recurso");
		// State 10 with a file part stores the document and deploys it as the resource's URL.
		contiene(Navegador.texto(multipart("ACCION=HLP_RECURSO&ESTADO=10", "CODPRY", "FRACC", "CODREC", "PRIMEROS", "URLREC",
				"/ayuda/primeros.html", "FICHERO\"; filename=\"primeros.html", "Primeros pasos")), "Se ha asociado el documento");
		// Desplegado bajo URL_AYUDA, en la aplicación (src/main/webapp/ayuda)
		String desplegado = Navegador.texto(ana.get("/ayuda/primeros.html"));
		// The deployed file is removed before the assertion, so the web directory is restored even
		// when the content differs.
		new File("src/main/webapp/ayuda/primeros.html").delete();
		assertEquals("Primeros pasos", desplegado);
		// State 9 answers with a zip whose first entry is primeros.html holding the uploaded text.
		ZipInputStream zip = new ZipInputStream(multipart("ACCION=HLP_RECURSO&ESTADO=9", "CODPRY", "FRACC", "CODREC", "PRIMEROS").getInputStream());
		assertEquals("primeros.html", zip.getNextEntry().getName());
		// The \A delimiter makes Scanner return the whole entry as one token.
		assertEquals("Primeros pasos", new Scanner(zip, "UTF-8").useDelimiter("\\A").next());
		// An unknown resource code gives FRACC.AYD.MTO.FUN.006.
		contiene(Navegador.texto(multipart("ACCION=HLP_RECURSO&ESTADO=9", "CODPRY", "FRACC", "CODREC", "NO")), "FRACC.AYD.MTO.FUN.006");
	}

	@Test
	public void losInformesDescarganElDeParametrosYDosUnidos() throws Exception {
		// One report in pdf must come back as application/pdf with content starting %PDF.
		HttpURLConnection uno = ana.post("/ServletAccion", "application/x-www-form-urlencoded",
				"ACCION=INFORMES&ESTADO=0&NUMINFORMES=1&INFORME1=parametros&FORMATO=pdf".getBytes("UTF-8"));
		assertEquals("application/pdf", uno.getContentType());
		assertTrue(Navegador.texto(uno).startsWith("%PDF"));
		HttpURLConnection dos = ana.post("/ServletAccion", "application/x-www-form-urlencoded",
				"ACCION=INFORMES&ESTADO=1&NUMINFORMES=2&INFORME1=parametros&INFORME2=parametros&FORMATO=DELIMITEDDATA".getBytes("UTF-8"));
		String csv = Navegador.texto(dos);
		// The same report joined twice as DELIMITEDDATA puts URL_INFORMES in the output at least
		// twice, so its first and last positions differ.
		assertTrue(csv, csv.indexOf("URL_INFORMES") != csv.lastIndexOf("URL_INFORMES"));
		// Without INFORME1 the request fails with FRACC.GIN.FUN.001.
		contiene(post("ACCION=INFORMES&ESTADO=0&NUMINFORMES=1&FORMATO=pdf"), "FRACC.GIN.FUN.001");
	}

	@Test
	public void unParametroCifradoComoLoDaTagParamInformeLlegaAlInforme() throws Exception {
		// Encrypted with the session key; the CYPH__ parameter must reach the report decrypted, so
		// its text shows Parámetros (Prueba).
		String usuario = URLEncoder.encode(CifradorFRACC.encrypt("Prueba", CifradorFRACC.getClaveSesion(ana.sesion()), false),
				"UTF-8");
		contiene(post("ACCION=INFORMES&ESTADO=0&NUMINFORMES=1&INFORME1=parametros&FORMATO=DELIMITEDDATA&CYPH__parametros_1_P_USER="
				+ usuario), "Parámetros (Prueba)");
	}

	@Test
	public void elDisenadorMuestraSuFormularioYDescargaElInformeDisenado() throws Exception {
		// State 3 renders the designer form with a default column COLUMNA1 and NUMINFORMES set to
		// 2.
		contiene(get("ACCION=INFORMES_DIN&ESTADO=3"), "name=\"txtTitulo\"", "name=\"keyCol\" value=\"COLUMNA1\"", "NAME=\"NUMINFORMES\" VALUE=\"2\"");
		HttpURLConnection informe = ana.post("/ServletAccion", "application/x-www-form-urlencoded",
				"ACCION=INFORMES_DIN&ESTADO=1&txtTitulo=Dise%C3%B1ado&keyCol=COLUMNA1&txtCabeceraColumna0=Primera&FORMATO=pdf".getBytes("UTF-8"));
		assertEquals("application/pdf", informe.getContentType());
		assertTrue(Navegador.texto(informe).startsWith("%PDF"));
		// A FICHERO path that climbs out with ../ is answered with FRACC.GIN.FUN.001.
		contiene(get("ACCION=INFORMES_DIN&ESTADO=14&FICHERO=../pom.xml"), "FRACC.GIN.FUN.001");
	}

	@Test
	public void laPlanificacionPlanificaUnaTareaDeLaAplicacionYLaMuestra() throws Exception {
		// Cron trigger 0 0 3 * * ? with no calendar; CLASE_TAREA_NUEVA is last so a class name can
		// be appended.
		String tarea = "ACCION=PLANIFICACION&ESTADO=1&NOMBRE_INSTANCIA=PlanificadorFracc&ORIGEN_TAREA=nueva&NOMBRE_TAREA=EtlManual"
				+ "&GRUPO_TAREA=PRUEBAS&NOMBRE_DISPARADOR=EtlNocturno&GRUPO_DISPARADOR=PRUEBAS&TIPO_DISPARADOR=Cron"
				+ "&EXPRESION_CRON=0+0+3+*+*+%3F&CALENDARIOS=%5BNinguno%5D&CLASE_TAREA_NUEVA=";
		// With a task class the task is planned and then listed by name and group; the same fields
		// without a class end in FRACC.PLA.FUN.000.
		contiene(post(tarea + "ip2.fracc.servicios.cdm.batch.EtlItemsDatosTarea"), "Tarea planificada");
		contiene(get("ACCION=PLANIFICACION&ESTADO=0"), "<td>EtlManual</td><td>PRUEBAS</td>");
		contiene(post(tarea), "FRACC.PLA.FUN.000");
	}

	/** Extracción pedida por la prueba: escribe su fichero. */
	public static class Extraccion implements INegocioExtraccion, IDatosAdicionalesExtraccion {
		/**
		 * This text is stored as the extraction's additional data and read back later as claves.
		 */
		public String getInformacion() {
			return "claves";
		}

		/**
		 * Writes CLAVE;VALOR plus a newline, 5 + 1 + 5 + 1 = 12 bytes, the size the detail page
		 * must show as 12 B.
		 */
		public void ejecutarExtraccion(TOExtraccion extraccion) {
			try {
				FileWriter fichero = new FileWriter(extraccion.getFichero());
				fichero.write("CLAVE;VALOR\n");
				fichero.close();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void lasExtraccionesSeListanMuestranYSoloSeBorranLasAcabadas() throws Exception {
		// A one-element array lets the anonymous Runnable hand back the new extraction id.
		final Long[] id = new Long[1];
		enLaAplicacion(new Runnable() {
			public void run() {
				try {
					// Starting an extraction needs the application's context, so it runs through
					// enLaAplicacion.
					TOExtraccion extraccion = new TOExtraccion("CSV", "Claves", new File("target/claves.csv").getAbsolutePath(),
							Extraccion.class.getName());
					extraccion.setDatosAdicionales(new Extraccion());
					id[0] = new ExtraccionesNegocio().iniciarExtraccion(extraccion);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// Extractions 1 and 2 must already exist: 1 finished with an exception and 2 holds the
		// news rows as a file.
		contiene(get("ACCION=EXTRACCIONES&ESTADO=0"), "<td>Noticias</td>", "FINALIZADO_CON_EXCEPCION", "<td>Claves</td>");
		contiene(get("ACCION=EXTRACCIONES&ESTADO=3&ID=1"), "<h1>Extracci\u00f3n 1</h1>", "No se pudo escribir el fichero");
		contiene(get("ACCION=EXTRACCIONES&ESTADO=1&ID=2"), "ORDEN;NOTICIA;FECCADUCIDAD\n1;Bienvenida");
		// La escucha del canal de las extracciones lo lee cada 30 s (fracc.procesosAsincronos.cadenciaLecturaCanales)
		String detalle = get("ACCION=EXTRACCIONES&ESTADO=3&ID=" + id[0]);
		// Polls every 500 ms for up to 45 s, more than the 30 s read cadence, until the detail
		// shows FINALIZADO.
		for (long fin = System.currentTimeMillis() + 45000; !detalle.contains("<td>FINALIZADO</td>") && System.currentTimeMillis() < fin;) {
			Thread.sleep(500);
			detalle = get("ACCION=EXTRACCIONES&ESTADO=3&ID=" + id[0]);
		}
		contiene(detalle, "<td>Claves</td>", "<td>FINALIZADO</td>", "<td>12 B</td>");
		// Leída, cambiada de nombre y guardada, conserva sus clases y sus datos adicionales
		String consulta = "SELECT CLASEDATADI || ';' || INFODATADI || ';' || CLASENEGOCIOEXTRAC || ';' || CLASENEGOCIONOTIF FROM TBESTEXTRACCION WHERE ID = " + id[0];
		// The class names and additional info, joined by semicolons, are read before the rename so
		// they can be compared after it.
		final String guardada = valor(consulta);
		// $Extraccion is the end of the nested class's binary name, so the stored data class is
		// the test's Extraccion.
		assertTrue(guardada, guardada.contains("$Extraccion;claves;"));
		enLaAplicacion(new Runnable() {
			public void run() {
				try {
					TOExtraccion leida = new ExtraccionesNegocio().obtenerExtraccion(id[0]);
					leida.setNombre("Claves leidas");
					new ExtraccionesAccesoBD().modificarExtraccion(leida);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// Saving the renamed extraction must leave those columns exactly as they were.
		assertEquals(guardada, valor(consulta));
		contiene(get("ACCION=EXTRACCIONES&ESTADO=3&ID=" + id[0]), "<td>Claves leidas</td>");
		// Deletes extraction 1 and the new one; Noticias, not requested, stays in the list, and an
		// empty ID gives FRACC.CAP.FUN.001.
		String tras = post("ACCION=EXTRACCIONES&ESTADO=2&ID=1&ID=" + id[0]);
		assertTrue(tras, tras.contains("<td>Noticias</td>") && !tras.contains("<td>Claves</td>") && !tras.contains("FINALIZADO_CON_EXCEPCION"));
		contiene(post("ACCION=EXTRACCIONES&ESTADO=2&ID="), "FRACC.CAP.FUN.001");
	}

	@Test
	public void laGestionDocumentalSubeBuscaDescargaYBorraUnDocumento() throws Exception {
		// The multipart body is built by hand with a TITULO field, a FORMATO field and a text file
		// part named acta.txt.
		String limite = "----limite";
		String cuerpo = "--" + limite + "\r\nContent-Disposition: form-data; name=\"TITULO\"\r\n\r\nActa de a\u00f1o\r\n--" + limite
				+ "\r\nContent-Disposition: form-data; name=\"FORMATO\"\r\n\r\ntxt\r\n--" + limite
				+ "\r\nContent-Disposition: form-data; name=\"CONTENIDO\"; filename=\"acta.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ "Texto del acta\r\n--" + limite + "--\r\n";
		contiene(Navegador.texto(ana.post("/ServletAccion?ACCION=GES_DOC&ESTADO=5", "multipart/form-data; boundary=" + limite,
				cuerpo.getBytes("UTF-8"))), "Se ha guardado el documento");
		String encontrado = post("ACCION=GES_DOC&ESTADO=3&TITULO=acta*");
		// The greedy leading pattern takes the id of the last ESTADO=2 link on the page; with no
		// match the whole page is left unchanged.
		String id = encontrado.replaceAll("(?s).*ESTADO=2&amp;ID=(\\d+).*", "$1");
		contiene(encontrado, "Acta de a\u00f1o");
		// A content search for ACTA finds the new document but not the one titled Manual de
		// ejemplo.
		String porContenido = post("ACCION=GES_DOC&ESTADO=3&CONTENIDO=ACTA");
		assertTrue(porContenido, porContenido.contains("Acta de a\u00f1o") && !porContenido.contains("Manual de ejemplo"));
		// The download returns the stored content type and the exact uploaded text.
		HttpURLConnection descarga = ana.get("/ServletAccion?ACCION=GES_DOC&ESTADO=2&ID=" + id);
		assertEquals("text/plain", descarga.getContentType());
		assertEquals("Texto del acta", Navegador.texto(descarga));
		contiene(get("ACCION=GES_DOC&ESTADO=4&ID=" + id), "Se ha eliminado el documento");
		contiene(post("ACCION=GES_DOC&ESTADO=3&TITULO=acta*"), "No se han encontrado documentos");
		// Deleting with an empty ID gives FRACC.DOC.FUN.003.
		contiene(get("ACCION=GES_DOC&ESTADO=4&ID="), "FRACC.DOC.FUN.003");
	}
}
