/*
 * Drives GDOCServiceImpl against the StandInSgife store. A document is registered, then read back
 * through the consulta, visualizar and firmar calls. Every call gets a fresh input from entrada,
 * carrying the service address, a password and a per-system token. One service instance serves all
 * calls, so the SGIFE id returned by altaDocumento is the only link between them.
 */
package es.mellelin.gdoc.services.sgife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import es.mellelin.gdoc.parametros.comun.Identificadores;
import es.mellelin.gdoc.parametros.comun.ParametrosAplicacion;
import es.mellelin.gdoc.parametros.comun.ParametrosDocumento;
import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;
import es.mellelin.gdoc.ws.cliente.eni.axis.AutenticacionSGIFE;
import standin.sgife.StandInSgife;

/** GDOCServiceImpl against the document-store stand-in: alta, then consulta / visualizar / firmar read it back. */
public class GDOCServiceImplTest {

	/**
	 * The token is derived from the system name, for example "SIS1" gives "token-SIS1". A
	 * different system therefore also brings a different token.
	 */
	private static EntradaGDOC entrada(String sistema) throws Exception {
		EntradaGDOC e = new EntradaGDOC();
		ParametrosAplicacion app = new ParametrosAplicacion();
		app.setUrlSGIFE(StandInSgife.url());
		app.setContrasenna("clave");
		e.setParametrosAplicacion(app);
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
		// Later calls find the document only by the SGIFE id returned at registration.
		consulta.setIdentificadores(new Identificadores(r.getIdSGIFE()));
		assertArrayEquals(contenido, servicio.consultaDocumento(consulta).getDocumentoRespuesta());
		assertArrayEquals(contenido, servicio.visualizarDocumento(consulta).getDocumentoRespuesta());
		// For this plain-text document, firmarDocumento returns the stored bytes unchanged, as do
		// the two read calls.
		assertArrayEquals(contenido, servicio.firmarDocumento(consulta).getDocumentoRespuesta());

		// The same id asked for under another system gets a null response rather than an exception
		// or the document.
		EntradaGDOC ajeno = entrada("OTRO");
		ajeno.setIdentificadores(new Identificadores(r.getIdSGIFE()));
		assertNull(servicio.consultaDocumento(ajeno));
	}
}
