/*
 * Drives TratamientoFirmas end to end with key files from the classpath. servicios writes a
 * temporary services INI whose [fechar] section points at a copy of ca.p12. Every validation and
 * the XAdES-T upgrade read their time-stamp settings from that INI, together with firma/CA.ini.
 * firmarXAdES produces the BES signature that the first two tests start from. Outcomes are read
 * from ElResultadoValidacionGenerica, whose code separates integrity failures from an unknown
 * issuer.
 */
package es.cylenia.comunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.cylenia.core.xml.utils.SIAXadesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * XAdES and PKCS#7 signing with a PKCS#12 key of the stand-in PKI, their validation, and the
 * upgrade of a XAdES-BES to XAdES-T with a time stamp made by the time-stamp generator.
 */
public class TratamientoFirmasTest
{
	private static final String CA_INI = "firma/CA.ini";
	private static final String P12 = "standin/pki/usuario.p12";
	private static final byte[] FACTURA = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><factura><importe>100</importe></factura>".getBytes();

	private static String serviciosIni;

	@BeforeClass
	public static void servicios() throws Exception
	{
		// Time-stamp key of the "fechar" service: the stand-in PKI's CA key, copied to a file.
		File tsa = File.createTempFile("tsa", ".p12");
		// Deleted only when the JVM exits, so the file stays readable for every test in the class.
		tsa.deleteOnExit();
		InputStream in = TratamientoFirmasTest.class.getClassLoader().getResourceAsStream("standin/pki/ca.p12");
		FileOutputStream out = new FileOutputStream(tsa);
		byte[] b = new byte[4096];
		// Copies the resource in 4096-byte chunks. The loop stops once read no longer returns a
		// positive count, that is, at end of stream.
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		out.close();
		in.close();
		File ini = File.createTempFile("servicios", ".ini");
		ini.deleteOnExit();
		FileWriter w = new FileWriter(ini);
		// rutafichero and contrasenya give the key file and its password. fechar is the service
		// name that actualizarATipoXades is later asked to use.
		w.write("[fechar]\nrutafichero=" + tsa.getPath() + "\ncontrasenya=prueba\n");
		w.close();
		serviciosIni = ini.getPath();
	}

	private static byte[] firmarXAdES(byte[] datos) throws Exception
	{
		// Only the key file and its password, the BES type, the text fields, the CA INI,
		// application PRUEBA and interface 4 are set. Every other argument is null or false.
		return TratamientoFirmas.firmarDocXML(datos, null, null, P12, "prueba", false, SIAXadesUtils.BES, "Interventor",
				"Madrid", null, CA_INI, true, "Factura", "text/xml", "UTF-8", null, null, null, "PRUEBA", null, null, 4, null, false);
	}

	@Test
	public void xadesFirmadoValidaYAlteradoNo() throws Exception
	{
		byte[] firmado = firmarXAdES(FACTURA);
		assertEquals(SIAXadesUtils.BES, es.cylenia.core.comunes.SignXML.tipodeFirma(firmado));
		ElResultadoValidacionGenerica r = TratamientoFirmas.validarFirmasDoc(firmado, serviciosIni, CA_INI, false, false, "PRUEBA", 4);
		assertTrue(r.toString(), r.esValido());

		// Replacing the amount 100 with 900 after signing changes the signed content but leaves
		// the signature as it was, so validation must fail on integrity.
		byte[] alterado = new String(firmado, "UTF-8").replace(">100<", ">900<").getBytes("UTF-8");
		r = TratamientoFirmas.validarFirmasDoc(alterado, serviciosIni, CA_INI, false, false, "PRUEBA", 4);
		assertFalse(r.esValido());
		// The returned code doubles as the assertion message, so a failure shows which code came
		// back.
		assertTrue(r.getCodigoConstructor(), Resultados.CODIGOS_INCUMPLIMIENTO_INTEGRIDAD.contains(r.getCodigoConstructor()));
	}

	@Test
	public void xadesBESAmpliadoAT() throws Exception
	{
		// Upgrades the BES signature to type T using the fechar key from the services INI. The
		// result must be detected as T and must still validate.
		byte[] t = TratamientoFirmas.actualizarATipoXades(serviciosIni, CA_INI, "fechar", "PRUEBA", "APP", SIAXadesUtils.T,
				firmarXAdES(FACTURA), null, 4);
		assertEquals(SIAXadesUtils.T, es.cylenia.core.comunes.SignXML.tipodeFirma(t));
		ElResultadoValidacionGenerica r = TratamientoFirmas.validarFirmasDoc(t, serviciosIni, CA_INI, false, false, "PRUEBA", 4);
		assertTrue(r.toString(), r.esValido());
	}

	/** PKCS#7 in XML: valid with a trusted signer; on the server side an unknown CA gives 512. */
	@Test
	public void pkcs7FirmadoValida() throws Exception
	{
		byte[] p7xml = TratamientoFirmas.firmarDocP7("datos".getBytes(), P12, "prueba", true);
		ElResultadoValidacionGenerica r = TratamientoFirmas.validarFirmasDoc(p7xml, serviciosIni, CA_INI, true, true, "PRUEBA", 4);
		assertTrue(r.toString(), r.esValido());

		// Same data, signed with desconocido.p12, so only the signer and its chain differ from the
		// passing case above.
		byte[] ajeno = TratamientoFirmas.firmarDocP7("datos".getBytes(), "standin/pki/desconocido.p12", "prueba", true);
		r = TratamientoFirmas.validarFirmasDoc(ajeno, serviciosIni, CA_INI, true, true, "PRUEBA", 4);
		assertEquals("512", r.getCodigoConstructor());
	}
}
