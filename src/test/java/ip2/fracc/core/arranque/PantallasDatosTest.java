/*
 * Boots the embedded application, creates the directory named by the DIR_EXPORT parameter, logs in
 * as admin and exercises the data screens through /ServletAccion. pagina sends a query string and
 * enviar posts an urlencoded form built from name and value pairs; both return the response text.
 * Some tests write rows into the in-memory H2 database the application uses, and later steps
 * depend on earlier ones, such as a catalogue number read from a saved page. cifrada encrypts text
 * with the key held in this navigator's server session, and descarga pulls the export download
 * link out of a result page.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.utilidades.encriptar.CifradorFRACC;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Las pantallas de datos de ip2.comun por /ServletAccion sobre las tablas descritas en la metaestructura (TBNOTICIAS,
 * TBPARAMETROS) y la superestructura NOTICIAS: mantenimiento, filtros, salida plana, selector, SPCE, catálogos,
 * exportación y vuelta atrás.
 */
public class PantallasDatosTest {

	private static AplicacionWeb aplicacion;

	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		System.setProperty("trazas.config.file", "config/trazas-pruebas-arranque.xml");
		aplicacion = new AplicacionWeb();
		// Created before any test because the export screens write their files there.
		new File(ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT")).mkdirs();
		ana = new Navegador(aplicacion);
		ana.entrar("admin");
	}

	@AfterClass
	public static void parar() throws Exception {
		aplicacion.parar();
	}

	private static String pagina(String consulta) throws Exception {
		return Navegador.texto(ana.get("/ServletAccion?" + consulta));
	}

	/**
	 * Expects names and values alternating, so ("A","1","B","2") becomes A=1&B=2; only values are
	 * URL-encoded, names go as given.
	 */
	private static String enviar(String... campos) throws Exception {
		StringBuilder cuerpo = new StringBuilder();
		for (int i = 0; i < campos.length; i += 2) {
			// The i == 0 check avoids a leading ampersand.
			cuerpo.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
		}
		return Navegador.texto(ana.post("/ServletAccion", "application/x-www-form-urlencoded", cuerpo.toString().getBytes("UTF-8")));
	}

	@Test
	public void elMantenimientoMuestraModificaYBorraRegistrosPorLosMetadatos() throws Exception {
		String lista = pagina("ACCION=MANTENIMIENTO&ESTADO=4&TABLA=TBNOTICIAS");
		// The list shows dates as dd/MM/yyyy and links each row by its key filter, with the equals
		// sign encoded as %3d.
		assertTrue(lista, lista.contains("<td>01/01/2020</td>") && lista.contains("FILTRO=TBNOTICIAS.ORDEN%3d2"));
		// Operation M in state 3 modifies the row selected by FILTRO; SALIDA lists column=value
		// pairs separated by a vertical bar.
		String modificada = enviar("ACCION", "MANTENIMIENTO", "ESTADO", "3", "OP", "M", "TABLA", "TBNOTICIAS", "FILTRO",
				"TBNOTICIAS.ORDEN=2", "SALIDA", "TBNOTICIAS.NOTICIA=Noticia revisada|TBNOTICIAS.FECCADUCIDAD=02/02/2021");
		assertTrue(modificada, modificada.contains("El registro ha sido modificado correctamente"));
		// Reading the same row back checks that both columns were stored, not just that the
		// message appeared.
		String registro = pagina("ACCION=MANTENIMIENTO&ESTADO=0&TABLA=TBNOTICIAS&FILTRO=TBNOTICIAS.ORDEN%3d2");
		assertTrue(registro, registro.contains("value=\"Noticia revisada\"") && registro.contains("value=\"02/02/2021\""));
		// State 2 deletes by the same filter, after which the list no longer shows the revised
		// text.
		String borrada = enviar("ACCION", "MANTENIMIENTO", "ESTADO", "2", "TABLA", "TBNOTICIAS", "FILTRO", "TBNOTICIAS.ORDEN=2");
		assertTrue(borrada, borrada.contains("El registro ha sido eliminado correctamente"));
		assertFalse(pagina("ACCION=MANTENIMIENTO&ESTADO=4&TABLA=TBNOTICIAS").contains("Noticia revisada"));
		// An insert giving only ORDEN leaves required columns empty; the expected answer is
		// message FRACC.BDG.FUN.001, not an exception trace.
		String sinObligatorio = enviar("ACCION", "MANTENIMIENTO", "ESTADO", "1", "OP", "A", "TABLA", "TBNOTICIAS", "SALIDA",
				"TBNOTICIAS.ORDEN=7");
		assertTrue(sinObligatorio, sinObligatorio.contains("FRACC.BDG.FUN.001") && !sinObligatorio.contains("NullPointerException"));
		// The same insert with every column filled succeeds and the new row shows in the list.
		String alta = enviar("ACCION", "MANTENIMIENTO", "ESTADO", "1", "OP", "A", "TABLA", "TBNOTICIAS", "SALIDA",
				"TBNOTICIAS.ORDEN=7|TBNOTICIAS.NOTICIA=Noticia dada de alta|TBNOTICIAS.FECCADUCIDAD=03/03/2098");
		assertTrue(alta, alta.contains("El registro ha sido dado de alta correctamente"));
		assertTrue(pagina("ACCION=MANTENIMIENTO&ESTADO=4&TABLA=TBNOTICIAS").contains("<td>Noticia dada de alta</td>"));
	}

	@Test
	public void losFiltrosLlevanALaSalidaPlanaYAlSelectorConLasFilasQueCumplenLasCondiciones() throws Exception {
		// FPSS state 0 renders a filter form whose hidden ACCION is RSP, offering the output
		// columns joined by bars.
		String filtro = pagina("ACCION=FPSS&ESTADO=0&TABLA=TBPARAMETROS");
		assertTrue(filtro, filtro.contains("name=\"ACCION\" value=\"RSP\"") && filtro.contains("value=\"TBPARAMETROS.CLAVE|TBPARAMETROS.VALOR\""));
		// A comma in the filter value lists several keys: DIR_EXPORT and REGS_MAX give two rows,
		// and the result page offers an export link.
		String dos = pagina("ACCION=RSP&ESTADO=0&TABLA=TBPARAMETROS&SALIDA=TBPARAMETROS.CLAVE%7CTBPARAMETROS.VALOR"
				+ "&FILTRO=TBPARAMETROS.CLAVE%3dDIR_EXPORT,REGS_MAX");
		assertTrue(dos, dos.contains("2 registros devueltos") && dos.contains("<td>REGS_MAX</td><td>1000</td>") && dos.contains("ACCION=EXPORT"));
		String una = pagina("ACCION=RSP&ESTADO=0&TABLA=TBPARAMETROS&SALIDA=TBPARAMETROS.CLAVE&FILTRO=TBPARAMETROS.CLAVE%3dREGS_MAX");
		assertTrue(una, una.contains("1 registro devuelto") && !una.contains("DIR_EXPORT"));
		// RSP state 1 answers only with the row count for the same filter.
		String cuenta = pagina("ACCION=RSP&ESTADO=1&TABLA=TBPARAMETROS&FILTRO=TBPARAMETROS.CLAVE%3dDIR_EXPORT,REGS_MAX");
		assertTrue(cuenta, cuenta.contains("N\u00famero de registros: 2"));
		assertTrue(pagina("ACCION=FIPS&ESTADO=0&TABLA=TBNOTICIAS&TIPOSELECTOR=N").contains("name=\"ACCION\" value=\"SELECTOR1N\""));
		// PRESEL_VALORES preselects ORDEN 1, so its checkbox is checked and the counter shows one
		// selection; the page must not contain the word caducada.
		String selector = pagina("ACCION=SELECTOR1N&ESTADO=1&TABLA=TBNOTICIAS&SALIDA=TBNOTICIAS.ORDEN%7CTBNOTICIAS.NOTICIA"
				+ "&FILTRO=TBNOTICIAS.ORDEN%3d1&PRESEL_VALORES=TBNOTICIAS.ORDEN%3d1");
		assertTrue(selector, selector.contains("checked/>") && selector.contains("Seleccionados: 1") && !selector.contains("caducada"));
		// Una tabla propia con una columna decimal: el filtro liga 150000.5, no 1500005
		Connection bd = DriverManager.getConnection("jdbc:h2:mem:fracc", "fracc", "");
		// Describes TBOBRAS in TBTABLAS, TBATRIBUTOS and TBATRIBUTOSTABLA so the generic screens
		// can query it; PRESUPUESTO is NUMBER(10,2).
		bd.createStatement().execute("CREATE TABLE TBOBRAS (OBRA VARCHAR2(20) PRIMARY KEY, PRESUPUESTO NUMBER(10,2));"
				+ "INSERT INTO TBOBRAS VALUES ('Puente', 150000.5), ('Escuela', 150000), ('Presa', 2000000);"
				+ "INSERT INTO TBTABLAS (CODTB, DENAB, INDTPGESTB) VALUES ('TBOBRAS', 'Obras', 'S');"
				+ "INSERT INTO TBATRIBUTOS VALUES ('OBRA', 'Obra', 'Obra', 'Obra', 'A', 20, '0', 0, 'S', NULL);"
				+ "INSERT INTO TBATRIBUTOS VALUES ('PRESUPUESTO', 'Presupuesto', 'Presupuesto', 'Pres.', 'N', 8, '0', 2, 'S', NULL);"
				+ "INSERT INTO TBATRIBUTOSTABLA (CODPROP, CODTB, NUMORDEDPROP, INDCON, INDFIL, INDORD, INDACTATRTB, INDTPATRTB) VALUES"
				+ " ('OBRA', 'TBOBRAS', 1, '1', '1', '1', '1', 'P'), ('PRESUPUESTO', 'TBOBRAS', 2, '1', '1', '1', '1', 'D')");
		bd.close();
		// The filter >=150000.5 must match Puente (150000.5) and Presa (2000000) but not Escuela
		// (150000); had 1500005 been bound, only Presa would match and the two-row check would
		// fail.
		String obras = pagina("ACCION=RSP&ESTADO=0&TABLA=TBOBRAS&SALIDA=TBOBRAS.OBRA&FILTRO=TBOBRAS.PRESUPUESTO%3e%3d150000.5");
		assertTrue(obras, obras.contains("2 registros devueltos") && obras.contains("<td>Puente</td>") && !obras.contains("Escuela"));
	}

	@Test
	public void elSpceConsultaLaSuperestructuraYGuardaLeeYBorraSuCatalogo() throws Exception {
		// DIST chooses the distinct column, and ATRFECHA with FECHA1 and FECHA2 bound a date
		// range; the headers show Caducidad before Orden.
		String consulta = pagina("ACCION=SPCE&ESTADO=1&SUPER=NOTICIAS&DIST=TBNOTICIAS.FECCADUCIDAD&SALIDA=TBNOTICIAS.ORDEN"
				+ "&ATRFECHA=TBNOTICIAS.FECCADUCIDAD&FECHA1=01/01/2000&FECHA2=31/12/2099");
		assertTrue(consulta, consulta.contains("<th>Caducidad</th><th>Orden</th>") && consulta.contains("<td>31/12/2099</td><td>1</td>"));
		// Without SALIDA and the date range the same query ends in FRACC.CAP.FUN.001.
		assertTrue(pagina("ACCION=SPCE&ESTADO=1&SUPER=NOTICIAS&DIST=TBNOTICIAS.FECCADUCIDAD").contains("FRACC.CAP.FUN.001"));
		// State 10 saves a catalogue; its number is read from the page and reused to read it
		// (state 12) and delete it (state 11).
		String guardado = pagina("ACCION=SPCE&ESTADO=10&SUPER=NOTICIAS&CATALOGO=Caducidades&DIST=TBNOTICIAS.FECCADUCIDAD");
		Matcher numero = Pattern.compile("Cat\u00e1logo (\\d+) Caducidades").matcher(guardado);
		assertTrue(guardado, numero.find());
		assertTrue(pagina("ACCION=SPCE&ESTADO=12&SUPER=NOTICIAS&NUMCAT=" + numero.group(1)).contains("Caducidades"));
		assertTrue(pagina("ACCION=SPCE&ESTADO=11&SUPER=NOTICIAS&NUMCAT=" + numero.group(1)).contains("borrado"));
	}

	@Test
	public void unCatalogoSeGuardaSeLeeYSeBorra() throws Exception {
		// Saves the filter, output and order of a query under the name Exportacion.
		String guardado = pagina("ACCION=CATALOGO&ESTADO=10&TABLA=TBPARAMETROS&CATALOGO=Exportacion&FILTRO=TBPARAMETROS.CLAVE%3dDIR_EXPORT"
				+ "&SALIDA=TBPARAMETROS.VALOR&ORDEN=TBPARAMETROS.CLAVE");
		Matcher numero = Pattern.compile("Cat\u00e1logo (\\d+) guardado: Exportacion").matcher(guardado);
		assertTrue(guardado, numero.find());
		String leido = pagina("ACCION=CATALOGO&ESTADO=12&TABLA=TBPARAMETROS&NUMCAT=" + numero.group(1));
		assertTrue(leido, leido.contains("<td>TBPARAMETROS.CLAVE=DIR_EXPORT</td>") && leido.contains("<td>TBPARAMETROS.VALOR</td>"));
		assertTrue(pagina("ACCION=CATALOGO&ESTADO=11&TABLA=TBPARAMETROS&NUMCAT=" + numero.group(1)).contains("borrado"));
		// Once deleted, reading the same number reports the catalogue missing, and a non-numeric
		// NUMCAT gives FRACC.GEX.TEC.992.
		assertTrue(pagina("ACCION=CATALOGO&ESTADO=12&TABLA=TBPARAMETROS&NUMCAT=" + numero.group(1)).contains("No existe el cat"));
		assertTrue(pagina("ACCION=CATALOGO&ESTADO=11&TABLA=TBPARAMETROS&NUMCAT=uno").contains("FRACC.GEX.TEC.992"));
	}

	@Test
	public void laExportacionDescargaLaSeleccionEnCsvYEnXlsYVolverRegresaALaSalidaPlana() throws Exception {
		String consulta = "TABLA=TBNOTICIAS&SALIDA=TBNOTICIAS.ORDEN%7CTBNOTICIAS.NOTICIA&FILTRO=TBNOTICIAS.ORDEN%3d1";
		// The back link checked at the end of the test is expected to redirect to this RSP
		// request.
		pagina("ACCION=RSP&ESTADO=0&" + consulta);
		String formato = pagina("ACCION=EXPORT&ESTADO=0&" + consulta);
		// Only CSV is offered; xls must not be among the options even though the designer later
		// produces an xls file.
		assertTrue(formato, formato.contains("<option value=\"csv\">CSV</option>") && !formato.contains("<option value=\"xls\">"));
		// The back link is captured now and followed after the downloads.
		Matcher volver = Pattern.compile("href=\"(/ServletAccion\\?ACCION=NAVEGAC[^\"]*)\"").matcher(formato);
		assertTrue(formato, volver.find());
		// Export state 1 answers with a page holding a Descargar link, which descarga turns into a
		// path; the CSV starts with the short column headers separated by semicolons.
		String csv = Navegador.texto(ana.get(descarga(pagina("ACCION=EXPORT&ESTADO=1&FORMATO=csv&" + consulta))));
		assertTrue(csv, csv.startsWith("Ord;Not") && csv.contains("1;\"Bienvenida"));
		// The mdb download is checked only by its first byte.
		assertEquals('P', ana.get(descarga(pagina("ACCION=EXPORT&ESTADO=1&FORMATO=mdb&" + consulta))).getInputStream().read());
		// El dise\u00f1ador nombra las columnas por su alias en la consulta (el código de la propiedad con su tabla)
		String xls = pagina("ACCION=EXPORT&ESTADO=6&FORMATO=xls&" + consulta + "&keyCol="
				+ Math.abs("TBNOTICIASTBNOTICIAS.ORDEN".hashCode()) + "&keyCol=" + Math.abs("TBNOTICIASTBNOTICIAS.NOTICIA".hashCode()));
		// The designed report must come back with a file name ending in .xls.
		HttpURLConnection fichero = ana.get(descarga(xls));
		assertTrue(fichero.getHeaderField("Content-Disposition"), fichero.getHeaderField("Content-Disposition").endsWith(".xls"));
		assertEquals(0xD0, fichero.getInputStream().read());
		// The captured href is HTML-escaped, so &amp; is turned back into & before the request;
		// the answer must be a 302 to RSP state 0.
		HttpURLConnection atras = ana.get(volver.group(1).replace("&amp;", "&"));
		assertEquals(302, atras.getResponseCode());
		assertTrue(atras.getHeaderField("Location"), atras.getHeaderField("Location").contains("ACCION=RSP&ESTADO=0"));
	}

	@Test
	public void laExportacionDeUnaSentenciaConParametroDescargaSusFilas() throws Exception {
		// The statement has one placeholder; DATPARAMSQL gives its value and TIPDATPARAMSQL its
		// type code C.
		String sql = cifrada("SELECT CLAVE, VALOR FROM TBPARAMETROS WHERE CLAVE = ? ORDER BY CLAVE");
		String csv = Navegador.texto(ana.get(descarga(pagina("ACCION=EXPORT&ESTADO=1&FORMATO=csv&SQL=" + sql
				+ "&DATPARAMSQL=DIR_EXPORT&TIPDATPARAMSQL=C"))));
		// Text columns are written quoted, so the row reads "DIR_EXPORT";"target".
		assertTrue(csv, csv.contains("\"DIR_EXPORT\";\"target\""));
	}

	@Test
	public void elInformeDeUnaSentenciaAbreElDisenador() throws Exception {
		// State 11 with an encrypted statement opens the report designer, which carries the
		// statement in a SQL field.
		String disenador = pagina("ACCION=EXPORT&ESTADO=11&SQL=" + cifrada("SELECT CLAVE, VALOR FROM TBPARAMETROS"));
		assertTrue(disenador, disenador.contains("<title>Informe</title>") && disenador.contains("name=\"SQL\""));
	}

	@Test
	public void elFiltroSqlSoloSeAplicaCifradoConLaClaveDeLaSesionYElFiltroLoLlevaCifrado() throws Exception {
		// The condition selects REGS_MAX; sent in plain text it is ignored, so both RSP and the
		// 1:N selector still list DIR_EXPORT.
		String sql = "TBPARAMETROS.CLAVE = 'REGS_MAX'";
		String rsp = "ACCION=RSP&ESTADO=0&TABLA=TBPARAMETROS&SALIDA=TBPARAMETROS.CLAVE&FILTROSQL=";
		assertTrue(pagina(rsp + URLEncoder.encode(sql, "UTF-8")).contains("<td>DIR_EXPORT</td>"));
		assertTrue(pagina("ACCION=SELECTOR1N&ESTADO=1&TABLA=TBPARAMETROS&SALIDA=TBPARAMETROS.CLAVE&FILTROSQL="
				+ URLEncoder.encode(sql, "UTF-8")).contains("<td>DIR_EXPORT</td>"));
		// Encrypted with the session key the condition applies and leaves a single row.
		String una = pagina(rsp + cifrada(sql));
		assertTrue(una, una.contains("1 registro devuelto") && !una.contains("DIR_EXPORT"));
		// The filter form echoes FILTROSQL in a hidden field that is still encrypted, and sending
		// that value back gives the same single row.
		String filtro = pagina("ACCION=FPSS&ESTADO=0&TABLA=TBPARAMETROS&FILTROSQL=" + cifrada(sql));
		Matcher oculto = Pattern.compile("name=\"FILTROSQL\" value=\"([^\"]+)\"").matcher(filtro);
		assertTrue(filtro, oculto.find() && !oculto.group(1).contains("REGS_MAX"));
		assertTrue(pagina(rsp + URLEncoder.encode(oculto.group(1), "UTF-8")).contains("1 registro devuelto"));
	}

	@Test
	public void losJoinsSoloSeAplicanCifradosConLaClaveDeLaSesion() throws Exception {
		String joins = "TBPARAMETROS.CLAVE = 'REGS_MAX'";
		// Encrypted JOINS restrict the CSV to REGS_MAX; plain JOINS stop the export with
		// FRACC.CAP.FUN.001 before any download link, and the dynamic report screen rejects them
		// the same way without rendering its form.
		String exportar = "ACCION=EXPORT&ESTADO=1&FORMATO=csv&TABLA=TBPARAMETROS&SALIDA=TBPARAMETROS.CLAVE&JOINS=";
		String csv = Navegador.texto(ana.get(descarga(pagina(exportar + cifrada(joins)))));
		assertTrue(csv, csv.contains("REGS_MAX") && !csv.contains("DIR_EXPORT"));
		String claro = pagina(exportar + URLEncoder.encode(joins, "UTF-8"));
		assertTrue(claro, claro.contains("FRACC.CAP.FUN.001") && !claro.contains("ESTADO=2"));
		String informe = pagina("ACCION=INFORMES_DIN&ESTADO=11&TABLA=TBPARAMETROS&SALIDA=TBPARAMETROS.CLAVE&JOINS="
				+ URLEncoder.encode(joins, "UTF-8"));
		assertTrue(informe, informe.contains("FRACC.CAP.FUN.001") && !informe.contains("name=\"formulario\""));
	}

	/** La sentencia como la da comun:exportador: cifrada con la clave que el servidor guarda en la sesión. */
	private static String cifrada(String sql) throws Exception {
		// ana.sesion reads the session object straight from the server in this JVM; the encrypted
		// text is URL-encoded for the query string.
		return URLEncoder.encode(CifradorFRACC.encrypt(sql, CifradorFRACC.getClaveSesion(ana.sesion()), false), "UTF-8");
	}

	private static String descarga(String pagina) {
		// Matches the relative, HTML-escaped link before the Descargar text; the assertion fails
		// with the page when no link is present.
		Matcher enlace = Pattern.compile("<a href=\"(ServletAccion\\?ACCION=EXPORT&amp;ESTADO=2&amp;FICHERO=[^\"]+)\">Descargar").matcher(pagina);
		assertTrue(pagina, enlace.find());
		// Adds the leading slash and unescapes &amp; so Navegador.get can request it.
		return "/" + enlace.group(1).replace("&amp;", "&");
	}
}
