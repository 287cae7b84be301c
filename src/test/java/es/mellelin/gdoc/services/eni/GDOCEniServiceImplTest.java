/*
 * Tests `GDOCEniServiceImpl` against the ENI server at `StandInSgife.url()`. `entrada` builds a
 * document with the mandatory metadata, and `altaDocumentoENI` registers it, returning its ENI id,
 * SGIFE id and locator. `consultarDocumentoENI` reads a document back by ENI id or by locator
 * alone. Signing takes two calls around a local step: `getCadenaAFirmarENI` returns the string to
 * sign, `firmar` signs it with a key from `StandInSgife`, and `componerFirmaYAlmacenarENI` stores
 * the signed document under a new ENI id.
 */
package es.mellelin.gdoc.services.eni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static standin.sgife.StandInSgife.cert;
import static standin.sgife.StandInSgife.clave;
import static standin.sgife.StandInSgife.firmar;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import es.mellelin.gdoc.parametros.comun.Identificadores;
import es.mellelin.gdoc.parametros.comun.ParametrosDocumento;
import es.mellelin.gdoc.parametros.comun.ParametrosENI;
import es.mellelin.gdoc.parametros.comun.ParametrosFirma;
import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;
import es.mellelin.gdoc.ws.cliente.eni.axis.AutenticacionSGIFE;
import es.mellelin.gdoc.ws.cliente.eni.axis.EnumEstadoElaboracion;
import es.mellelin.gdoc.ws.cliente.eni.axis.EnumTipoDocumental;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoEstadoElaboracion;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoMetadatos;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoMetadatosAdicionales;
import standin.sgife.StandInSgife;

/** The ENI document service client against the ENI stand-in: register a document, read it back by its ENI id, sign it. */
public class GDOCEniServiceImplTest {

	@Test
	public void altaConsultaYFirmaDeUnDocumentoENI() throws Exception {
		byte[] contenido = "<factura>1</factura>".getBytes("UTF-8");
		EntradaGDOC e = entrada("factura.xml", contenido);

		// A single trailing slash is removed before the base URL is given to the service.
		EniDocumentosService servicio = new GDOCEniServiceImpl(StandInSgife.url().replaceAll("/$", ""));
		RespuestaGDOC alta = servicio.altaDocumentoENI(e);
		// The prefix carries the organ code E00127603 that `entrada` puts in the metadata.
		assertTrue(alta.getIdENI().startsWith("ES_E00127603_"));

		EntradaGDOC consulta = new EntradaGDOC();
		// Every request carries its own SGIFE authentication; the query holds only that and the
		// ENI id.
		consulta.setAutenticacionSGIFE(new AutenticacionSGIFE("SIS1", "token"));
		consulta.setIdentificadores(new Identificadores());
		consulta.getIdentificadores().setIdENI(alta.getIdENI());
		RespuestaGDOC r = servicio.consultarDocumentoENI(consulta);
		// Reading by ENI id returns the same SGIFE id that registration gave, and the content and
		// document type as registered.
		assertEquals(alta.getIdSGIFE(), r.getDocumentoENI().getIdDocSgife());
		assertArrayEquals(contenido, r.getDocumentoENI().getDocumento().getContenido().getDatosContenido().getValorBinario());
		assertEquals(EnumTipoDocumental.TD02, r.getDocumentoENI().getDocumento().getMetadatos().getTipoDocumental());
		assertTrue(new String(r.getDocumentoENI().getXMLdocENI(), "UTF-8").contains(alta.getIdENI()));

		// firmar: the string to sign, the signer's value, the signed document stored as a new ENI document
		KeyStore.PrivateKeyEntry firmante = clave("usuario");
		EntradaGDOC firma = new EntradaGDOC();
		firma.setAutenticacionSGIFE(new AutenticacionSGIFE("SIS1", "token"));
		// Here the identifiers hold both the SGIFE id and the ENI id; the second test omits the
		// ENI id.
		firma.setIdentificadores(new Identificadores(alta.getIdSGIFE()));
		firma.getIdentificadores().setIdENI(alta.getIdENI());
		firma.setParametrosFirma(new ParametrosFirma());
		firma.getParametrosFirma().setIdAFirmar(alta.getIdENI());
		firma.getParametrosFirma().setCertificado(cert(firmante));
		// The string to sign and the resulting signature both travel as US-ASCII bytes, and the
		// signature is written back into the same `cadenaAFirmar` field that
		// `componerFirmaYAlmacenarENI` reads.
		String cadena = new String(servicio.getCadenaAFirmarENI(firma).getCadenaAFirmar(), "US-ASCII");
		firma.getParametrosFirma().setCadenaAFirmar(firmar(cadena, firmante.getPrivateKey()).getBytes("US-ASCII"));
		// Reuses the registration metadata and adds one empty additional-metadata entry.
		firma.setParametrosENI(e.getParametrosENI());
		firma.getParametrosENI().setMetadatosAdicionales(new ArrayList<TipoMetadatosAdicionales>());
		firma.getParametrosENI().getMetadatosAdicionales().add(new TipoMetadatosAdicionales());
		RespuestaGDOC firmado = servicio.componerFirmaYAlmacenarENI(firma);

		// The signed document has its own ENI id, so the same query object is pointed at it.
		consulta.getIdentificadores().setIdENI(firmado.getIdENI());
		byte[] doc = servicio.consultarDocumentoENI(consulta).getDocumentoENI().getDocumento().getContenido()
				.getDatosContenido().getValorBinario();
		// A "SignatureValue" in the stored content shows the signature was composed into the
		// document.
		assertTrue(new String(doc, "UTF-8").contains("SignatureValue"));
	}

	@Test
	public void firmaSinMetadatosAdicionalesNiIdENIEnLosIdentificadores() throws Exception {
		EntradaGDOC e = entrada("acta.xml", "<acta>1</acta>".getBytes("UTF-8"));
		EniDocumentosService servicio = new GDOCEniServiceImpl(StandInSgife.url().replaceAll("/$", ""));
		RespuestaGDOC alta = servicio.altaDocumentoENI(e);

		KeyStore.PrivateKeyEntry firmante = clave("usuario");
		// Reuses the registration entry with identifiers holding only the SGIFE id, and ENI
		// parameters without additional metadata, to show that neither is required for signing.
		e.setIdentificadores(new Identificadores(alta.getIdSGIFE()));
		e.setParametrosFirma(new ParametrosFirma());
		e.getParametrosFirma().setIdAFirmar(alta.getIdENI());
		e.getParametrosFirma().setCertificado(cert(firmante));
		String cadena = new String(servicio.getCadenaAFirmarENI(e).getCadenaAFirmar(), "US-ASCII");
		e.getParametrosFirma().setCadenaAFirmar(firmar(cadena, firmante.getPrivateKey()).getBytes("US-ASCII"));
		assertTrue(servicio.componerFirmaYAlmacenarENI(e).getIdENI().startsWith("ES_E00127603_"));
	}

	@Test
	public void consultaPorSoloElLocalizador() throws Exception {
		byte[] contenido = "<nota>1</nota>".getBytes("UTF-8");
		EniDocumentosService servicio = new GDOCEniServiceImpl(StandInSgife.url().replaceAll("/$", ""));
		RespuestaGDOC alta = servicio.altaDocumentoENI(entrada("nota.xml", contenido));

		EntradaGDOC consulta = new EntradaGDOC();
		consulta.setAutenticacionSGIFE(new AutenticacionSGIFE("SIS1", "token"));
		consulta.setIdentificadores(new Identificadores());
		// Only the locator is set, so the lookup cannot rely on an ENI id.
		consulta.getIdentificadores().setLocalizador(alta.getLocalizador());
		RespuestaGDOC r = servicio.consultarDocumentoENI(consulta);
		assertEquals(alta.getIdSGIFE(), r.getDocumentoENI().getIdDocSgife());
		assertArrayEquals(contenido, r.getDocumentoENI().getDocumento().getContenido().getDatosContenido().getValorBinario());
	}

	/** A document to register, with the mandatory ENI metadata. */
	private static EntradaGDOC entrada(String nombre, byte[] contenido) {
		EntradaGDOC e = new EntradaGDOC();
		e.setAutenticacionSGIFE(new AutenticacionSGIFE("SIS1", "token"));
		e.setParametrosDocumento(new ParametrosDocumento(nombre, contenido));
		TipoMetadatos m = new TipoMetadatos();
		// Elaboration state EE01 with no second value.
		m.setEstadoElaboracion(new TipoEstadoElaboracion(EnumEstadoElaboracion.EE01, null));
		m.setOrgano(new String[] {"E00127603"});
		// TD02 is the document type asserted after reading the document back.
		m.setTipoDocumental(EnumTipoDocumental.TD02);
		List<TipoMetadatos> obligatorios = new ArrayList<TipoMetadatos>();
		obligatorios.add(m);
		e.setParametrosENI(new ParametrosENI());
		e.getParametrosENI().setMetadatosObligatorios(obligatorios);
		return e;
	}
}
