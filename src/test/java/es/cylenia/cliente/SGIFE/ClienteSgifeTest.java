/*
 * Drives the document-store client classes with user "usuario", app APP and system SIS1 or SIS2.
 * Each client is pointed at StandInSgife.url() through en(). The tests assert returned values and
 * the codes carried by SGIFEException. Keys, certificates and signing come from StandInSgife's
 * static helpers. Each test stores its own documents first, so none relies on data left by
 * another.
 */
package es.cylenia.cliente.SGIFE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyStore;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

import es.cylenia.cliente.CompiladoWS.TipoListaDocumentos;
import es.cylenia.cliente.CompiladoWS.TipoListaSistemas;
import es.cylenia.comunes.DocumentoATratar;
import es.cylenia.comunes.ResultadoAlmacenamiento;
import es.cylenia.comunes.SGIFEException;
import static standin.sgife.StandInSgife.cert;
import static standin.sgife.StandInSgife.clave;
import static standin.sgife.StandInSgife.firmar;

import standin.sgife.StandInSgife;

/**
 * The document-store clients against the SGIFE stand-in: store, read the original, sign in two
 * phases (string to sign, then the signer's value), validate, count signatures, PDF, delete and
 * recover, permissions; and the errors the callers branch on.
 */
public class ClienteSgifeTest {

	/**
	 * Raw content stored in most tests and compared byte for byte when read back; the trailing
	 * newline is part of it.
	 */
	private static final byte[] TEXTO = "Acta de la reunion\n".getBytes();

	/**
	 * Generic so that the client comes back as its own subtype, which lets calls chain as in
	 * en(new Validar(...)).validar(id). The URL must be set before any service call.
	 */
	private static <T extends ServicioSGIFE> T en(T cliente) throws Exception {
		cliente.establecerURLServicio(StandInSgife.url());
		return cliente;
	}

	private static Almacenar almacenar(String sistema) throws Exception {
		return en(new Almacenar("usuario", "", sistema, "APP"));
	}

	private static Consultar consultar(String sistema) throws Exception {
		return en(new Consultar("usuario", "", sistema, "APP"));
	}

	@Test
	public void almacenaFirmaEnDosFasesValidaYDaElOriginalYSuPdf() throws Exception {
		Almacenar almacenar = almacenar("SIS1");
		Consultar consultar = consultar("SIS1");
		// The document is stored unsigned, so validation at this point is expected to answer code
		// 406.
		String id = almacenar.guardarDocXml(TEXTO, new String[] {""}, "", "", "", Boolean.TRUE, "", "acta.txt",
				"text/plain");
		assertEquals("406", en(new Validar("usuario", "", "SIS1", "APP")).validar(id).getCodigo());

		KeyStore.PrivateKeyEntry usuario = clave("usuario");
		// First phase: the store returns the string to sign for this document, role and
		// certificate.
		String cadena = almacenar.getCadenaAFirmar(id, "Secretario", null, null, cert(usuario), "", true, null, null);
		// Second phase: the string is signed with the private key matching the certificate given
		// above. The result supplies the id and localizador used by every later check.
		ResultadoAlmacenamiento r = almacenar.componerFirmaYAlmacenar(id, firmar(cadena, usuario.getPrivateKey()),
				true, null, null);

		es.cylenia.comunes.ElResultadoValidacion v = en(new Validar("usuario", "", "SIS1", "APP")).validar(r.getId());
		assertTrue(v.getCodigo() + " " + v.getDescripcionConstructor(), v.esValido());
		assertEquals(1, consultar.obtenerNumeroFirmas(r.getId()));
		assertEquals(r.getLocalizador(), consultar.obtenerLocalizador(r.getId()));
		assertArrayEquals(TEXTO, consultar.leerUnoNewContenido(r.getId()).getContenido());
		assertEquals("acta.txt", consultar.leerUnoNewContenido(r.getId()).getFileName());
		assertTrue(new String(en(new Visualizar("usuario", "", "SIS1", "APP")).obtenerXmlFirmasServicio(r.getId()),
				"UTF-8").contains("<Firma DN=\"CN=GARCIA LOPEZ JUAN"));
		// Only the first four bytes are compared, read as ISO-8859-1 so each byte is one char.
		byte[] pdf = consultar.obtenerPDFTransformadoPorLocalizador(r.getLocalizador(), "token");
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
	}

	@Test
	public void laFirmaAjenaALaCadenaOConCertificadoCaducadoSeRechaza() throws Exception {
		Almacenar almacenar = almacenar("SIS1");
		String id = almacenar.guardarDocXml("<acta>1</acta>".getBytes(), null, "", "", "", Boolean.TRUE, "", "acta.xml",
				"text/xml");
		try {
			// Requesting a string to sign with the caducado certificate is expected to throw with
			// code 515.
			almacenar.getCadenaAFirmar(id, "Secretario", null, null, cert(clave("caducado")), "", true, null, null);
			fail();
		} catch (SGIFEException e) {
			assertEquals("515", e.getErrorCode());
		}
		KeyStore.PrivateKeyEntry usuario = clave("usuario");
		String cadena = almacenar.getCadenaAFirmar(id, "Secretario", null, null, cert(usuario), "", true, null, null);
		try {
			// Signing the base64 of TEXTO instead of the issued cadena is expected to be refused
			// with code 241.
			almacenar.componerFirmaYAlmacenar(id, firmar(Base64.encodeBase64String(TEXTO), usuario.getPrivateKey()), true, null, null);
			fail();
		} catch (SGIFEException e) {
			assertEquals("241", e.getErrorCode());
		}
	}

	@Test
	public void soloSeAlmacenaFirmadoLoValidoYElIncondicionalDaSuCodigo() throws Exception {
		Almacenar almacenar = almacenar("SIS1");
		try {
			// Storing with guardarUno without a valid signature throws 406. guardarIncondicional
			// instead returns the code as a "406#" prefix.
			almacenar.guardarUno(TEXTO, null, "", "", "", Boolean.TRUE, "", "acta.txt", "text/plain", "", "");
			fail();
		} catch (SGIFEException e) {
			assertEquals("406", e.getErrorCode());
		}
		String r = almacenar.guardarUnoIncondicional(TEXTO, null, "", "", "", Boolean.TRUE, "", "acta.txt", "text/plain");
		assertTrue(r, r.startsWith("406#"));
	}

	@Test
	public void otroSistemaSoloLeeConPermisoYLoBorradoSeRecupera() throws Exception {
		String id = almacenar("SIS1").guardarDocXml(TEXTO, null, "", "", "", Boolean.TRUE, "", "acta.txt", "text/plain");
		try {
			// SIS2 cannot read a SIS1 document and gets code 705 until altaPermisos grants it.
			consultar("SIS2").leerUno(id);
			fail();
		} catch (SGIFEException e) {
			assertEquals("705", e.getErrorCode());
		}
		TipoListaDocumentos docs = new TipoListaDocumentos();
		docs.setIddocumento(new BigInteger[] {new BigInteger(id)});
		TipoListaSistemas sistemas = new TipoListaSistemas();
		sistemas.setSistema(new String[] {"SIS2"});
		en(new Administrar("SIS1", "usuario")).altaPermisos(docs, sistemas);
		assertArrayEquals(TEXTO, consultar("SIS2").leerUno(id));

		// borrar hides the document from existeDocumento, and recuperar brings it back under the
		// same id.
		almacenar("SIS1").borrar(id);
		assertFalse(consultar("SIS1").existeDocumento(id));
		almacenar("SIS1").recuperar(id);
		assertTrue(consultar("SIS1").existeDocumento(id));
	}

	@Test
	public void validaEnLocalUnaFirmaXadesYRechazaLaAlterada() throws Exception {
		// Builds a XAdES BES signature locally from the PKCS#12 file shown; the other arguments
		// are passed as given.
		byte[] firmado = es.cylenia.comunes.TratamientoFirmas.firmarDocXML("<acta>1</acta>".getBytes(), null, null,
				"standin/pki/usuario.p12", "prueba", false, es.cylenia.core.xml.utils.SIAXadesUtils.BES, "Secretario",
				"Madrid", null, "firma/CA.ini", true, "Acta", "text/xml", "UTF-8", null, null, null, "SIS1", null, null,
				4, null, false);
		Validar validar = new Validar("usuario", "", "SIS1", "APP");
		es.cylenia.comunes.ElResultadoValidacion v = validar.validarEnLocal(new DocumentoATratar(firmado));
		assertTrue(v.getCodigo() + " " + v.obtenerDescripcionInvalidez(), v.esValido());
		// Editing the signed content in the serialized bytes, from 1 to 2, must make local
		// validation fail.
		byte[] alterado = new String(firmado, "UTF-8").replace("<acta>1<", "<acta>2<").getBytes("UTF-8");
		assertFalse(validar.validarEnLocal(new DocumentoATratar(alterado)).esValido());
	}
}
