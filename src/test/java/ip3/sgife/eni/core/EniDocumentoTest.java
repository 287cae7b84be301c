/*
 * Reads ENI documents built with EniPrueba into EniDocumento and checks the content kind, the
 * signature type and the signature format for each variant. An unknown signature type must raise
 * ParserException that names the value. Changes made to the content are checked by writing the
 * document into a new DOM with appendTo and parsing it again.
 */
package ip3.sgife.eni.core;

import static ip3.sgife.eni.EniPrueba.documento;
import static ip3.sgife.eni.EniPrueba.firma;
import static ip3.sgife.eni.EniPrueba.leer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import ip3.sgife.eni.core.firmas.EniFirma;
import ip3.sgife.eni.core.firmas.FirmaConCertificado;
import ip3.sgife.eni.core.firmas.TipoFirma;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Lectura de documentos ENI con cada clase de contenido y de firma.
 */
public class EniDocumentoTest {

	/**
	 * parse needs both the root element and the Document that owns it.
	 */
	private static EniDocumento parse(String xml) throws Exception {
		Document doc = leer(xml);
		EniDocumento eni = new EniDocumento();
		eni.parse(doc.getDocumentElement(), doc);
		return eni;
	}

	/** Writes the document into a new DOM and reads it back. */
	private static EniDocumento releer(EniDocumento eni) throws Exception {
		// A DOM document holds at most one root element, so the placeholder root of "<raiz/>" is
		// removed to leave an empty namespace-aware Document for appendTo to fill.
		Document copia = leer("<raiz/>");
		copia.removeChild(copia.getDocumentElement());
		// After appendTo, the element it added is the new root, and that root is parsed into a
		// fresh EniDocumento.
		eni.appendTo(copia, null);
		EniDocumento releido = new EniDocumento();
		releido.parse(copia.getDocumentElement(), copia);
		return releido;
	}

	@Test
	public void leeCadaFormatoDeContenidoYDeFirma() throws Exception {
		// DatosXML with a CDATA section gives TIPO_XML, and getCdata returns the CDATA text
		// unescaped. ReferenciaFirma gives FIRMA_REFERENCIA.
		EniDocumento xml = parse(documento("<enifile:DatosXML><![CDATA[<a>hola</a>]]></enifile:DatosXML><enifile:NombreFormato>XML</enifile:NombreFormato>",
				firma("TF03", "<enids:ReferenciaFirma>CONT1</enids:ReferenciaFirma>")));
		assertEquals(EniContenido.TIPO_XML, xml.getContenido().getType());
		assertEquals("<a>hola</a>", xml.getContenido().getCdata());
		EniFirma f = xml.getFirmas().getFirmas().get(0);
		assertEquals(TipoFirma.TF03, f.getTipoFirma());
		assertEquals(FirmaConCertificado.FIRMA_REFERENCIA, f.getEniContenidoFirma().getFirmaConCertificado().getFormatoFirma());

		// ValorBinario gives TIPO_BINARIO, and the FirmaBase64 text is returned exactly as
		// written.
		EniDocumento binario = parse(documento("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario><enifile:NombreFormato>TXT</enifile:NombreFormato>",
				firma("TF04", "<enids:FirmaBase64>MIIB</enids:FirmaBase64>")));
		assertEquals(EniContenido.TIPO_BINARIO, binario.getContenido().getType());
		FirmaConCertificado fcc = binario.getFirmas().getFirmas().get(0).getEniContenidoFirma().getFirmaConCertificado();
		assertEquals(FirmaConCertificado.FIRMA_BASE64, fcc.getFormatoFirma());
		assertEquals("MIIB", fcc.getFirmaB64());

		// Content given as referenciaFichero gives TIPO_REFERENCIA, and an embedded ds:Signature
		// gives FIRMA_XML.
		EniDocumento referencia = parse(documento("<enifile:referenciaFichero>DATOS</enifile:referenciaFichero><enifile:NombreFormato>PDF</enifile:NombreFormato>",
				firma("TF02", "<ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"/>")));
		assertEquals(EniContenido.TIPO_REFERENCIA, referencia.getContenido().getType());
		assertEquals("DATOS", referencia.getContenido().getReferencia());
		assertEquals(FirmaConCertificado.FIRMA_XML,
				referencia.getFirmas().getFirmas().get(0).getEniContenidoFirma().getFirmaConCertificado().getFormatoFirma());

		// TF01 carries a CSV instead of FirmaConCertificado, so that getter returns null and the
		// code is read through getValorCSV.
		EniDocumento csv = parse(documento("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario><enifile:NombreFormato>PDF</enifile:NombreFormato>",
				"<enids:TipoFirma>TF01</enids:TipoFirma><enids:ContenidoFirma><enids:CSV><enids:ValorCSV>ABC123</enids:ValorCSV>"
				+ "<enids:RegulacionGeneracionCSV>Orden 1/2026</enids:RegulacionGeneracionCSV></enids:CSV></enids:ContenidoFirma>"));
		EniFirma fcsv = csv.getFirmas().getFirmas().get(0);
		assertNull(fcsv.getEniContenidoFirma().getFirmaConCertificado());
		assertEquals("ABC123", fcsv.getEniContenidoFirma().getValorCSV());

		// The supported-format check is tested separately: PDFA is accepted and EXE is rejected.
		EniFormatsInt formatos = new EniFormats();
		assertTrue(formatos.isSupported("PDFA"));
		assertFalse(formatos.isSupported("EXE"));
	}

	@Test
	public void unTipoDeFirmaDesconocidoNoSeLee() throws Exception {
		try {
			parse(documento("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario><enifile:NombreFormato>TXT</enifile:NombreFormato>",
					firma("TF09", "<enids:FirmaBase64>MIIB</enids:FirmaBase64>")));
			fail("TF09 no es un tipo de firma ENI");
		} catch (ParserException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("TF09"));
		}
	}

	@Test
	public void elContenidoCambiadoSeEscribeEnElDocumento() throws Exception {
		EniDocumento eni = parse(documento("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario><enifile:NombreFormato>TXT</enifile:NombreFormato>",
				firma("TF05", "<enids:ReferenciaFirma>CONT1</enids:ReferenciaFirma>")));
		// The value is changed only on the object. releer shows that appendTo writes the new value
		// and that the signature type survives the round trip.
		eni.getContenido().setValorBinario("YWRpb3M=");
		EniDocumento releido = releer(eni);
		assertEquals("YWRpb3M=", releido.getContenido().getValorBinario());
		assertEquals(TipoFirma.TF05, releido.getFirmas().getFirmas().get(0).getTipoFirma());
	}

	@Test
	public void elContenidoXmlCambiadoABinarioSeEscribeEnElDocumento() throws Exception {
		EniDocumento eni = parse(documento("<enifile:DatosXML><![CDATA[<a>hola</a>]]></enifile:DatosXML><enifile:NombreFormato>XML</enifile:NombreFormato>",
				firma("TF03", "<enids:ReferenciaFirma>CONT1</enids:ReferenciaFirma>")));
		// The content starts as DatosXML; after setValorBinario the written document must carry
		// the binary value.
		eni.getContenido().setValorBinario("YWRpb3M=");
		EniDocumento releido = releer(eni);
		assertEquals("YWRpb3M=", releido.getContenido().getValorBinario());
	}
}
