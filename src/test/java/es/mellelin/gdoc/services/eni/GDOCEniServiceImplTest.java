package es.mellelin.gdoc.services.eni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import es.mellelin.gdoc.parametros.comun.Identificadores;
import es.mellelin.gdoc.parametros.comun.ParametrosDocumento;
import es.mellelin.gdoc.parametros.comun.ParametrosENI;
import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;
import es.mellelin.gdoc.ws.cliente.eni.axis.AutenticacionSGIFE;
import es.mellelin.gdoc.ws.cliente.eni.axis.EnumEstadoElaboracion;
import es.mellelin.gdoc.ws.cliente.eni.axis.EnumTipoDocumental;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoEstadoElaboracion;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoMetadatos;
import standin.sgife.StandInSgife;

/** The ENI document service client against the ENI stand-in: register a document, then read it back by its ENI id. */
public class GDOCEniServiceImplTest {

	@Test
	public void altaYConsultaDeUnDocumentoENI() throws Exception {
		byte[] contenido = "<factura>1</factura>".getBytes("UTF-8");
		EntradaGDOC e = new EntradaGDOC();
		e.setAutenticacionSGIFE(new AutenticacionSGIFE("SIS1", "token"));
		e.setParametrosDocumento(new ParametrosDocumento("factura.xml", contenido));
		TipoMetadatos m = new TipoMetadatos();
		m.setEstadoElaboracion(new TipoEstadoElaboracion(EnumEstadoElaboracion.EE01, null));
		m.setOrgano(new String[] {"E00127603"});
		m.setTipoDocumental(EnumTipoDocumental.TD02);
		List<TipoMetadatos> obligatorios = new ArrayList<TipoMetadatos>();
		obligatorios.add(m);
		e.setParametrosENI(new ParametrosENI());
		e.getParametrosENI().setMetadatosObligatorios(obligatorios);

		EniDocumentosService servicio = new GDOCEniServiceImpl(StandInSgife.url().replaceAll("/$", ""));
		RespuestaGDOC alta = servicio.altaDocumentoENI(e);
		assertTrue(alta.getIdENI().startsWith("ES_E00127603_"));

		EntradaGDOC consulta = new EntradaGDOC();
		consulta.setAutenticacionSGIFE(new AutenticacionSGIFE("SIS1", "token"));
		consulta.setIdentificadores(new Identificadores());
		consulta.getIdentificadores().setIdENI(alta.getIdENI());
		RespuestaGDOC r = servicio.consultarDocumentoENI(consulta);
		assertEquals(alta.getIdSGIFE(), r.getDocumentoENI().getIdDocSgife());
		assertArrayEquals(contenido, r.getDocumentoENI().getDocumento().getContenido().getDatosContenido().getValorBinario());
		assertEquals(EnumTipoDocumental.TD02, r.getDocumentoENI().getDocumento().getMetadatos().getTipoDocumental());
		assertTrue(new String(r.getDocumentoENI().getXMLdocENI(), "UTF-8").contains(alta.getIdENI()));
	}
}
