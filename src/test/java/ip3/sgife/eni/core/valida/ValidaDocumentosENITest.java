/*
 * Checks ValidaDocumentosENI, built from a SimpleGeneralVerificator and EniFormats, on ENI
 * documents assembled as strings with EniPrueba helpers and parsed with leer. Each signature case
 * expects validaDocumentos to return true for the untouched document and false once the signed
 * content is changed. Signatures are made inside the tests: CAdES blobs (TF04) over raw bytes, or
 * XML signatures (TF02) either inside the ENI document or inside its Base64 content, and a second
 * firma may point at another through ReferenciaFirma. Schema and format failures are expected as
 * EniValidationException with a message naming the problem.
 */
package ip3.sgife.eni.core.valida;

import static ip3.sgife.eni.EniPrueba.documento;
import static ip3.sgife.eni.EniPrueba.firma;
import static ip3.sgife.eni.EniPrueba.firmaCades;
import static ip3.sgife.eni.EniPrueba.leer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import ip3.sgife.eni.EniPrueba;
import ip3.sgife.eni.core.EniFormats;
import ip3.sgife.eni.core.NameSpaces;
import ip3.sgife.eni.simpleImpl.veri.SimpleGeneralVerificator;
import ip3.sgife.utils.ExtractDocumentUtils;


import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Validacion local (esquemas y firmas) de documentos ENI.
 */
public class ValidaDocumentosENITest {

	/**
	 * One validator per test instance; every test passes false as the second argument of
	 * validaDocumentos.
	 */
	private final ValidaDocumentosENI valida = new ValidaDocumentosENI(new SimpleGeneralVerificator(), new EniFormats());

	/**
	 * Builds a TXT document whose binary value is the given Base64 and a single TF04 firma holding
	 * the given Base64 CAdES blob.
	 */
	private static String cades(String contenidoB64, String firmaB64) {
		return documento("<enifile:ValorBinario>" + contenidoB64 + "</enifile:ValorBinario><enifile:NombreFormato>TXT</enifile:NombreFormato>",
				firma("TF04", "<enids:FirmaBase64>" + firmaB64 + "</enids:FirmaBase64>"));
	}

	@Test
	public void validaUnaFirmaCadesYDetectaElContenidoCambiado() throws Exception {
		// Same signature over two contents: the first is expected to validate and the changed one
		// to be rejected.
		String firma = Base64.encodeBase64String(firmaCades("hola".getBytes("UTF-8"), false));
		assertTrue(valida.validaDocumentos(leer(cades("aG9sYQ==", firma)), false));
		assertFalse(valida.validaDocumentos(leer(cades("YWRpb3M=", firma)), false));
	}

	@Test
	public void unaFirmaMalaSeguidaDeUnaBuenaNoValida() throws Exception {
		String mala = Base64.encodeBase64String(firmaCades("adios".getBytes("UTF-8"), false));
		String buena = Base64.encodeBase64String(firmaCades("hola".getBytes("UTF-8"), false));
		// Inserts a second firma by replacing the first one's closing tag; the bad signature comes
		// first, so the good one after it must not make the whole document pass.
		String doc = cades("aG9sYQ==", mala).replace("</enids:firma>", "</enids:firma><enids:firma Id=\"FIRMA2\">"
				+ firma("TF04", "<enids:FirmaBase64>" + buena + "</enids:FirmaBase64>") + "</enids:firma>");
		assertFalse(valida.validaDocumentos(leer(doc), false));
	}

	@Test
	public void validaUnaFirmaXmlDentroDelDocumento() throws Exception {
		// Content given as inline XML under DatosXML; changing text inside the signed element must
		// break the signature.
		String firmado = firmadoEnXml("<enifile:DatosXML><carta>hola</carta></enifile:DatosXML><enifile:NombreFormato>XML</enifile:NombreFormato>");
		assertTrue(valida.validaDocumentos(leer(firmado), false));
		assertFalse(valida.validaDocumentos(leer(firmado.replace("<carta>hola", "<carta>adios")), false));
	}

	@Test
	public void validaUnaFirmaXmlDeUnContenidoBinario() throws Exception {
		// Same check with a Base64 binary value; swapping in other Base64 must fail.
		String firmado = firmadoEnXml("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario><enifile:NombreFormato>TXT</enifile:NombreFormato>");
		assertTrue(valida.validaDocumentos(leer(firmado), false));
		assertFalse(valida.validaDocumentos(leer(firmado.replace("aG9sYQ==", "YWRpb3M=")), false));
	}

	/** The ENI document with this content and a TF02 XML signature of it (reference #CONT1). */
	private String firmadoEnXml(String contenidoEni) throws Exception {
		// A TF02 firma with an empty body supplies the FirmaConCertificado element the XML
		// signature is written into.
		Document doc = leer(documento(contenidoEni, firma("TF02", "")));
		// Declares Id on contenido as an ID attribute so the same-document reference #CONT1 can be
		// resolved by id when signing; a parsed DOM without a schema does not know which attribute
		// is the id.
		NameSpaces.getfirstElement(doc.getDocumentElement(), NameSpaces.CONTENIDO, "contenido").setIdAttribute("Id", true);
		Element fcc = NameSpaces.getfirstElement(doc.getDocumentElement(), NameSpaces.FIRMA, "FirmaConCertificado");
		EniPrueba.firmaXml(fcc, "#CONT1", EniPrueba.CLAVES.getPrivate(), EniPrueba.CERTIFICADO);
		// Serialised back to UTF-8 text so tests can alter it with string replace and parse it
		// again.
		return new String(ExtractDocumentUtils.DOM2byteArray(doc, "UTF-8"), "UTF-8");
	}

	@Test
	public void validaUnaFirmaReferenciadaDeUnContenidoBinario() throws Exception {
		// Appends a second TF02 firma holding only ReferenciaFirma Firma-1 and no signature of its
		// own; the document is still expected to validate.
		String firmado = firmadoEnXml("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario><enifile:NombreFormato>TXT</enifile:NombreFormato>").replace("</enids:firmas>",
				"<enids:firma Id=\"FIRMA2\">" + firma("TF02", "<enids:ReferenciaFirma>Firma-1</enids:ReferenciaFirma>") + "</enids:firma></enids:firmas>");
		assertTrue(valida.validaDocumentos(leer(firmado), false));
	}

	@Test
	public void validaUnaFirmaQueReferenciaAlContenidoBinario() throws Exception {
		// The signature lives inside the content: the letter is signed with an empty reference,
		// meaning the whole XML document, Base64-encoded into ValorBinario with format XML, and
		// the ENI firma only refers to CONT1.
		Document carta = leer("<carta><texto>hola</texto></carta>");
		EniPrueba.firmaXml(carta.getDocumentElement(), "", EniPrueba.CLAVES.getPrivate(), EniPrueba.CERTIFICADO);
		String b64 = Base64.encodeBase64String(ExtractDocumentUtils.DOM2byteArray(carta, "UTF-8"));
		assertTrue(valida.validaDocumentos(leer(documento("<enifile:ValorBinario>" + b64 + "</enifile:ValorBinario><enifile:NombreFormato>XML</enifile:NombreFormato>",
				firma("TF02", "<enids:ReferenciaFirma>CONT1</enids:ReferenciaFirma>"))), false));
	}

	@Test
	public void unDocumentoQueNoCumpleElEsquemaSeRechazaDiciendoPorQue() throws Exception {
		// The FirmaBase64 here is not a real signature; the test expects an exception naming the
		// missing NombreFormato, not a false result.
		String sinFormato = documento("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario>",
				firma("TF04", "<enids:FirmaBase64>MIIB</enids:FirmaBase64>"));
		try {
			valida.validaDocumentos(leer(sinFormato), false);
			fail("falta NombreFormato");
		} catch (EniValidationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NombreFormato"));
		}
	}

	@Test
	public void unFormatoQueNoEsDelEniSeRechaza() throws Exception {
		// EXE is accepted as text by the document but is not an ENI format, and the exception
		// message must name it.
		String exe = documento("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario><enifile:NombreFormato>EXE</enifile:NombreFormato>",
				firma("TF04", "<enids:FirmaBase64>MIIB</enids:FirmaBase64>"));
		try {
			valida.validaDocumentos(leer(exe), false);
			fail("EXE no es un formato ENI");
		} catch (EniValidationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("EXE"));
		}
	}
}
