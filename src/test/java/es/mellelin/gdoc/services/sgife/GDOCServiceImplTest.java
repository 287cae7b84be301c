/*
 * Exercises GDOCServiceImpl end to end against the service at StandInSgife.url(). Every request is
 * an EntradaGDOC built by entrada, carrying the application URL and password plus an
 * AutenticacionSGIFE for a named system. The alta test stores a document, reads it back by the
 * returned id through two calls, then checks that a different system gets null. The signing test
 * needs a strict order: alta for an id, getCadenaAFirmarSGIFE for the string to sign, local
 * signing with a generated key, then firmarDocumento, whose second call with the same value must
 * fail.
 */
package es.mellelin.gdoc.services.sgife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static standin.sgife.StandInSgife.cert;
import static standin.sgife.StandInSgife.clave;
import static standin.sgife.StandInSgife.firmar;

import java.security.KeyStore;

import org.junit.Test;

import es.mellelin.gdoc.parametros.comun.Identificadores;
import es.mellelin.gdoc.parametros.comun.ParametrosAplicacion;
import es.mellelin.gdoc.parametros.comun.ParametrosDocumento;
import es.mellelin.gdoc.parametros.comun.ParametrosFirma;
import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;
import es.mellelin.gdoc.ws.cliente.GdocWSException;
import es.mellelin.gdoc.ws.cliente.eni.axis.AutenticacionSGIFE;
import standin.sgife.StandInSgife;

/** GDOCServiceImpl against the document-store stand-in: alta, then consulta / visualizar read it back; firmar signs it. */
public class GDOCServiceImplTest {

	private static EntradaGDOC entrada(String sistema) throws Exception {
		EntradaGDOC e = new EntradaGDOC();
		ParametrosAplicacion app = new ParametrosAplicacion();
		app.setUrlSGIFE(StandInSgife.url());
		app.setContrasenna("clave");
		e.setParametrosAplicacion(app);
		// The token is derived from the system name, so SIS1 and OTRO authenticate as distinct
		// systems, which the null check in the first test relies on.
		e.setAutenticacionSGIFE(new AutenticacionSGIFE(sistema, "token-" + sistema));
		return e;
	}

	@Test
	public void altaYConsultaDevuelvenElMismoDocumento() throws Exception {
		byte[] contenido = "Informe de prueba\n".getBytes("UTF-8");
		EntradaGDOC alta = entrada("SIS1");
		alta.setParametrosDocumento(new ParametrosDocumento("informe.txt", contenido));
		GDOCServiceImpl servicio = new GDOCServiceImpl();
		RespuestaGDOC r = servicio.altaDocumento(alta);

		EntradaGDOC consulta = entrada("SIS1");
		consulta.setIdentificadores(new Identificadores(r.getIdSGIFE()));
		assertArrayEquals(contenido, servicio.consultaDocumento(consulta).getDocumentoRespuesta());
		assertArrayEquals(contenido, servicio.visualizarDocumento(consulta).getDocumentoRespuesta());

		EntradaGDOC ajeno = entrada("OTRO");
		ajeno.setIdentificadores(new Identificadores(r.getIdSGIFE()));
		assertNull(servicio.consultaDocumento(ajeno));
	}

	@Test
	public void firmarDocumentoComponeLaFirmaYLaAlmacena() throws Exception {
		EntradaGDOC alta = entrada("SIS1");
		alta.setParametrosDocumento(new ParametrosDocumento("acta.xml", "<acta>1</acta>".getBytes("UTF-8")));
		GDOCServiceImpl servicio = new GDOCServiceImpl();
		RespuestaGDOC r = servicio.altaDocumento(alta);

		KeyStore.PrivateKeyEntry firmante = clave("usuario");
		EntradaGDOC firma = entrada("SIS1");
		firma.setIdentificadores(new Identificadores(r.getIdSGIFE()));
		firma.setParametrosFirma(new ParametrosFirma());
		firma.getParametrosFirma().setIdAFirmar(r.getIdSGIFE());
		firma.getParametrosFirma().setCertificadoBase64(cert(firmante));
		// The string to sign comes from a separate GDOCSgifeDocumentosServiceImpl on the same URL
		// and is decoded as US-ASCII before signing; the signed result goes back as US-ASCII
		// bytes.
		String cadena = new String(new GDOCSgifeDocumentosServiceImpl(StandInSgife.url()).getCadenaAFirmarSGIFE(firma)
				.getCadenaAFirmar(), "US-ASCII");
		firma.getParametrosFirma().setCadenaAFirmar(firmar(cadena, firmante.getPrivateKey()).getBytes("US-ASCII"));
		assertNotNull(servicio.firmarDocumento(firma));
		// The pending signature was composed and stored, so the same value cannot be used again
		try {
			servicio.firmarDocumento(firma);
			fail();
		} catch (GdocWSException e) {
			// A failing repeat must wrap its cause; a GdocWSException with no cause fails the
			// test.
			assertNotNull(e.getCause());
		}
	}
}
