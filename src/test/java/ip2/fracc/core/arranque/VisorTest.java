/*
 * Starts the web application once for the class, points its token service and document store at
 * that same application, stores two documents through the store client (signing the second) and
 * logs one browser session in as admin. The tests then call the viewer and action URLs over HTTP
 * and check status, headers and bodies. Each document id in a URL is ciphered with the key held in
 * that one session, so every request goes through cifrado and the shared Navegador. Tests only
 * read the static state set in arrancar, and parar deletes the properties file and stops the
 * application.
 */
package ip2.fracc.core.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.sgife.StandInSgife.cert;
import static standin.sgife.StandInSgife.clave;
import static standin.sgife.StandInSgife.firmar;

import es.cylenia.cliente.SGIFE.Almacenar;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.utilidades.encriptar.CifradorFRACC;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document viewers of the running application, logged in as admin, over two documents of the
 * application's system in the document store (the second one signed): the double viewer and the application's viewer
 * it leads to, VER_DOC, the legacy TELCON editor, VAL_APLI_PRE and their unknown states.
 */
public class VisorTest {

	/** The token service's address: this file of the working directory wins over the application's resource. */
	private static final File URL_TOKENS = new File("owls-fracc-config.properties");

	/**
	 * Started once per class; its url() builds the addresses of the application's own services,
	 * which the setup points everything at.
	 */
	private static AplicacionWeb aplicacion;

	/**
	 * Id the store returned for the plain-text document; tests cipher it before putting it in a
	 * URL.
	 */
	private static String acta;

	/**
	 * Id returned after the note's signature was composed and stored; the viewer tests expect the
	 * signer line and a valid signature for it.
	 */
	private static String firmado;

	/**
	 * Admin session whose server-side key cifrado uses, so ids ciphered here only make sense in
	 * requests sent through this same session.
	 */
	private static Navegador ana;

	@BeforeClass
	public static void arrancar() throws Exception {
		aplicacion = new AplicacionWeb();
		// Written before the configuration refresh below, so the token address under the
		// DESARROLLO key is this running application; ISO-8859-1 is the encoding properties files
		// are read in.
		FileUtils.writeStringToFile(URL_TOKENS, "owls.fracc.seguridad.urlwsaccesoapp.DESARROLLO="
				+ aplicacion.url("/tokenc/PublicToken.asmx") + "\n", "ISO-8859-1");
		// An H2 in-memory database is shared by name inside the JVM, and DB_CLOSE_DELAY=-1 keeps
		// it alive while no connection is open, so this row change survives closing the
		// connection.
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:fracc;MODE=Oracle;DB_CLOSE_DELAY=-1", "fracc", "");
				PreparedStatement ps = con.prepareStatement("UPDATE TBPARAMETROS SET VALOR = ? WHERE CLAVE = ?")) {
			ps.setString(1, aplicacion.url("/sgife/"));
			ps.setString(2, "URL_SERVICIO_SGIFE");
			// Exactly one row must change; zero would mean the URL_SERVICIO_SGIFE parameter row is
			// absent and the store address stays as it was.
			assertEquals(1, ps.executeUpdate());
		}
		// Runs after both the properties file and the parameter row are written, so the refresh
		// sees both changes.
		ComponenteConfiguracion.refresca();

		// The client is aimed at the application's /sgife/ path before any store call.
		Almacenar almacen = new Almacenar("usuario", "", "FRACC", "FRACC");
		almacen.establecerURLServicio(aplicacion.url("/sgife/"));
		// The name acta.txt and type text/plain are what the viewer pages and VER_DOC later report
		// for this document.
		acta = almacen.guardarDocXml("Acta de la reunion\n".getBytes(), new String[] { "" }, "", "", "", Boolean.TRUE,
				"", "acta.txt", "text/plain");
		String nota = almacen.guardarDocXml("<nota>Informe</nota>".getBytes(), new String[] { "" }, "", "", "",
				Boolean.TRUE, "", "nota.xml", "text/xml");
		// Signing takes three steps: ask the store for the string to sign with this user's
		// certificate, sign it with the same user's private key, then send the signature back to
		// be composed and stored; the stored result's id is kept.
		KeyStore.PrivateKeyEntry usuario = clave("usuario");
		String cadena = almacen.getCadenaAFirmar(nota, "Secretario", null, null, cert(usuario), "", true, null, null);
		firmado = almacen.componerFirmaYAlmacenar(nota, firmar(cadena, usuario.getPrivateKey()), true, null, null).getId();

		// Logged in only after both documents exist, so every test starts from the same stored
		// pair.
		ana = new Navegador(aplicacion);
		ana.entrar("admin");
	}

	@AfterClass
	public static void parar() throws Exception {
		// Removed so it cannot override the application's resource on a later run from the same
		// working directory.
		URL_TOKENS.delete();
		aplicacion.parar();
	}

	/** The id as the pages give it: ciphered with the key that the server keeps in the session. */
	private static String cifrado(String id) throws Exception {
		// Ciphers with the session key, then URL-encodes in UTF-8; the JSON replies carry this
		// same encoded form, so results compare directly with it.
		return URLEncoder.encode(CifradorFRACC.encrypt(id, CifradorFRACC.getClaveSesion(ana.sesion()), false), "UTF-8");
	}

	/**
	 * GETs the path in the admin session, fails with the path as message unless the status is 200,
	 * and returns the body as text.
	 */
	private static String texto(String ruta) throws Exception {
		HttpURLConnection con = ana.get(ruta);
		assertEquals(ruta, 200, con.getResponseCode());
		return Navegador.texto(con);
	}

	@Test
	public void elVisorDobleMuestraElParPasaDeUnoAOtroDescargaYDescribeAlFirmante() throws Exception {
		// SERIEDOCS ciphers both ids as one comma-separated string while IDDOC ciphers only the
		// first; the page must list both names, the signer line and one visor element per
		// document.
		String pagina = texto("/gdoc/visordoble?SERIEDOCS=" + cifrado(acta + "," + firmado) + "&IDDOC=" + cifrado(acta)
				+ "&INDSERIEFIRMAR=N,N&INDDESCARGAR=S");
		assertTrue(pagina, pagina.contains("acta.txt") && pagina.contains("nota.xml"));
		assertTrue(pagina, pagina.contains("Firma 1: GARCIA LOPEZ JUAN - 12345678Z"));
		assertTrue(pagina, pagina.contains("id=\"visor0\"") && pagina.contains("id=\"visor1\""));
		// The accent in the popup's text is written as an HTML character reference, so the check
		// uses that form.
		assertTrue(texto("/gdoc/visordoble/popup?IDDOC=" + cifrado(firmado)).contains("Firma v&#xe1;lida"));

		// From the first document siguiente answers with the second's ciphered id, and anterior
		// from the second answers with the first's.
		assertTrue(texto("/gdoc/visordoble/siguiente?p=0&IDDOC=" + cifrado(acta)).contains(
				"\"infoOperacion\":\"" + cifrado(firmado) + "\""));
		assertTrue(texto("/gdoc/visordoble/anterior?p=0&IDDOC=" + cifrado(firmado)).contains(
				"\"infoOperacion\":\"" + cifrado(acta) + "\""));
		// descargar returns the stored bytes unchanged, original returns XML ending with the
		// note's content, and copiaAunt returns a PDF.
		assertEquals("Acta de la reunion\n", texto("/gdoc/visordoble/descargar?p=0&IDDOC=" + cifrado(acta)));
		assertTrue(texto("/gdoc/visordoble/original?p=1&IDDOC=" + cifrado(firmado)).endsWith("<nota>Informe</nota>"));
		assertTrue(texto("/gdoc/visordoble/copiaAunt?p=1&IDDOC=" + cifrado(firmado)).startsWith("%PDF"));

		// "ir al visor": el visor de la aplicación, y sus manejadores para ese documento
		assertTrue(texto(texto("/gdoc/visordoble/iravisor?IDDOC=" + cifrado(acta))).contains("acta.txt"));
		// The application's own viewer handlers: documento gives the raw bytes and siguiente
		// answers with the next id already ciphered.
		assertEquals("Acta de la reunion\n", texto("/gdoc/documento?IDDOC=" + cifrado(acta)));
		assertEquals(cifrado(firmado), texto("/gdoc/siguiente?IDDOC=" + cifrado(acta)));
	}

	@Test
	public void verDocMuestraElDocumentoYLoDescarga() throws Exception {
		// ESTADO=1 shows the stored bytes inline with their stored content type; ESTADO=2 gives
		// the same bytes as an attachment.
		HttpURLConnection ver = ana.get("/ServletAccion?ACCION=VER_DOC&ESTADO=1&IDDOC=" + cifrado(acta));
		assertTrue(ver.getHeaderField("Content-Disposition").startsWith("inline"));
		assertEquals("text/plain", ver.getContentType());
		assertEquals("Acta de la reunion\n", Navegador.texto(ver));
		HttpURLConnection descarga = ana.get("/ServletAccion?ACCION=VER_DOC&ESTADO=2&IDDOC=" + cifrado(acta));
		assertTrue(descarga.getHeaderField("Content-Disposition").startsWith("attachment"));
		assertEquals("Acta de la reunion\n", Navegador.texto(descarga));
	}

	@Test
	public void elEditorTelconAbreValidaGuardaEImprime() throws Exception {
		// Every editor step is this one action with a different ESTADO: 0 opens, 5 validates a
		// value, 6 lists rows, 2 saves, 1 reopens a saved document and 3 prints.
		String editor = "/ServletAccion?ACCION=VER_DOC_ED_ANT&ESTADO=";
		String datos = "TPDOC=1.00.100.O&IDTPDOC=1.00.100.O&VERSION=3.0&COE=1234567&NID=0000000000042&EJC=2026";
		assertTrue(texto(editor + "0&" + datos).contains("<input name=\"IMPTOT\""));
		// The reply is a boolean followed by a bar: a NIF with the correct check letter gives
		// exactly true|, the same number with another letter starts with false|.
		assertEquals("true|", texto(editor + "5&TIPO_VAL=NIF&VALOR1_VAL=12345678Z"));
		assertTrue(texto(editor + "5&TIPO_VAL=NIF&VALOR1_VAL=12345678A").startsWith("false|"));
		assertTrue(texto(editor + "6&NUMFILA=1").contains("41 - SEVILLA"));

		// The form repeats the document data and adds a province, an amount with a decimal comma
		// and free text.
		byte[] formulario = (datos + "&CODPROV=41&IMPTOT=1234,56&TEXLIBRE=Prueba").getBytes("UTF-8");
		String guardado = Navegador.texto(ana.post(editor + "2", "application/x-www-form-urlencoded", formulario));
		// The save reply links to the stored file; with ESTADO=2 that file holds a record built
		// from the form ending with the amount and #$, and the same link with ESTADO=1 gives a
		// PDF.
		String descarga = StringUtils.substringBetween(guardado, "HREF=\"", "\"");
		assertTrue(guardado, texto("/" + descarga).contains("123456700000000000420019   1234,56#$"));
		assertTrue(texto("/" + descarga.replace("ESTADO=2", "ESTADO=1")).startsWith("%PDF"));
		// Reopening with the IDDOC taken from the link must refill NID and preselect province 41.
		String edicion = texto(editor + "1&IDDOC=" + StringUtils.substringBetween(descarga, "IDDOC=", "&"));
		assertTrue(edicion, edicion.contains("name=\"NID\" value=\"0000000000042\"") && edicion.contains("\"41\" selected"));

		// Printing posts the same form with ESTADO=3; the reply embeds a SRC whose target must be
		// a PDF.
		String impreso = Navegador.texto(ana.post(editor + "3", "application/x-www-form-urlencoded", formulario));
		assertTrue(texto("/" + StringUtils.substringBetween(impreso, "SRC=\"", "\"")).startsWith("%PDF"));
	}

	@Test
	public void unEstadoDesconocidoDaLaPaginaDeError() throws Exception {
		// ESTADO values neither action handles both end on the generic error page, matched without
		// its accented ending.
		for (String accion : new String[] { "VER_DOC_ED_ANT&ESTADO=9", "VAL_APLI_PRE&ESTADO=7" }) {
			assertTrue(accion, texto("/ServletAccion?ACCION=" + accion).contains("No se ha podido completar la operaci"));
		}
	}

	@Test
	public void validacionDeAplicacionesPresupuestariasContesta() throws Exception {
		// ESTADO=0 with no further parameters answers the plain text OK, typed text/xml.
		HttpURLConnection con = ana.get("/ServletAccion?ACCION=VAL_APLI_PRE&ESTADO=0");
		assertEquals("text/xml", con.getContentType());
		assertEquals("OK", Navegador.texto(con));
	}
}
