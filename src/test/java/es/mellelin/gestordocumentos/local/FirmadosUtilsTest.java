/*
 * Checks that FirmadosUtils reads the signer list back in the form the SGIFE client writes it. A
 * text document is stored, its string to sign is fetched with the user's certificate, signed
 * locally, composed and stored. The signed bytes are read back with Consultar. VisualizarComun
 * extracts the signatures XML from those bytes, and FirmadosUtils turns that XML into the Firmas
 * shown by the viewer.
 */
package es.mellelin.gestordocumentos.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static standin.sgife.StandInSgife.cert;
import static standin.sgife.StandInSgife.clave;
import static standin.sgife.StandInSgife.firmar;

import es.cylenia.cliente.SGIFE.Almacenar;
import es.cylenia.cliente.SGIFE.Consultar;
import es.cylenia.cliente.impl.VisualizarComun;
import es.mellelin.gestordocumentos.visualizar.obj.Firmas;
import ip2.comun.sgife.negocio.ParametrosSGIFEFichero;

import java.security.KeyStore;

import org.junit.Test;

import standin.sgife.StandInSgife;

/** The signers of a signed document as VisualizarComun writes them, read back by FirmadosUtils for the viewer. */
public class FirmadosUtilsTest {

	@Test
	public void laDescripcionDeLasFirmasSeLeeComoLaEscribeElCliente() throws Exception {
		// Almacenar and Consultar are built with the same user and system, so the reader sees what
		// the writer stored.
		Almacenar almacenar = new Almacenar("usuario", "", "SIS1", "APP");
		almacenar.establecerURLServicio(StandInSgife.url());
		// The returned id names the unsigned document and is needed for both signing steps.
		String id = almacenar.guardarDocXml("Acta\n".getBytes(), new String[] { "" }, "", "", "", Boolean.TRUE, "",
				"acta.txt", "text/plain");
		KeyStore.PrivateKeyEntry usuario = clave("usuario");
		// The role passed here goes into the string to sign along with the user's certificate.
		String cadena = almacenar.getCadenaAFirmar(id, "Secretario", null, null, cert(usuario), "", true, null, null);
		Consultar consultar = new Consultar("usuario", "", "SIS1", "APP");
		consultar.establecerURLServicio(StandInSgife.url());
		// Composing stores the signed document under a new id, and that id, not the original one,
		// is the one read back.
		byte[] firmado = consultar.leerUno(almacenar.componerFirmaYAlmacenar(id, firmar(cadena, usuario.getPrivateKey()),
				true, null, null).getId());

		// FirmadosUtils is given an empty ParametrosSGIFEFichero and the "LOCAL" mode, so it works
		// only from the XML extracted from the bytes.
		Firmas firmas = new FirmadosUtils(new ParametrosSGIFEFichero()).obtenerFirmas(
				new VisualizarComun().obtenerXmlFirmas(firmado), null, "LOCAL");

		// One short description per signature, numbered from 1 and built from the certificate's
		// subject fields.
		assertArrayEquals(new String[] { "Firma 1: GARCIA LOPEZ JUAN - 12345678Z IDCES-12345678Z JUAN GARCIA LOPEZ ES " },
				firmas.getDescripcionesCortas());
		// The issuer's common name must appear nested as EmisorDN/CN in the signatures XML. The
		// message argument prints the whole XML when the check fails.
		assertTrue(firmas.getFirmasXML(), firmas.getFirmasXML().contains("<EmisorDN><CN>AC Pruebas Stand-in</CN>"));
	}
}
