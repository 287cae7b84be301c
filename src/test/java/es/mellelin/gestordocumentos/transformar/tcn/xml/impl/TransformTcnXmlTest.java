/*
 * Runs the TELCON to XML command through its main, with an input path and an output path. Checks
 * that the written XML carries the document type, a field value and the identifier taken from the
 * line prefix.
 */
package es.mellelin.gestordocumentos.transformar.tcn.xml.impl;

import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.telcon;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The TELCON to XML command (its main) on the files given as arguments.
 */
public class TransformTcnXmlTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void telconEnDiscoSeEscribeComoXml() throws Exception {
		File tcn = new File(carpeta.getRoot(), "doc.tcn");
		FileUtils.writeByteArrayToFile(tcn, telcon("1.00.100.O", "0001=E04711", "0019=12,00"));
		// The salida folder does not exist in the fresh temporary folder, so reading the output
		// below only works if main creates the missing parent directories.
		File xml = new File(carpeta.getRoot(), "salida/doc.xml");

		TransformTcnXml.main(new String[] { tcn.getPath(), xml.getPath() });

		// The output is read as windows-1252, the encoding the command is expected to write.
		String texto = FileUtils.readFileToString(xml, "windows-1252");
		assertTrue(texto, texto.contains("<IDTPDOC>1.00.100.O</IDTPDOC>"));
		assertTrue(texto.contains("<OFICON>E04711</OFICON>"));
		// The nid value is the last 13 characters of the prefix that telcon writes on every data
		// line.
		assertTrue(texto.contains("<nid>0000000000042</nid>"));
	}
}
