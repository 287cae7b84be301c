/*
 * Exercises the signing service through the PfSign interface. Before each test, setUp fills an
 * in-memory configuration and gets the "afirma5" implementation from PfSignFactory. testInfBloques
 * then asks the service at the configured endpoint for the document id of a fixed transaction, and
 * fails on any SignerException.
 */
package es.pelvovio.cice.pfirma.test;

import es.fenvoza.framework.signer.SignDocument;
import es.fenvoza.framework.signer.SignTransaction;
import es.fenvoza.framework.signer.exception.SignerException;
import es.pelvovio.cice.pfirma.factory.PfSignFactory;
import es.pelvovio.cice.pfirma.impl.AfirmaSignerImpl;
import es.pelvovio.cice.pfirma.sign.PfSign;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Before;
import org.junit.Test;

public class SignerTest extends TestCase
{
private static final Log log = LogFactory.getLog(AfirmaSignerImpl.class);
private List<SignDocument> signDocumentList;
private List<String> listIdsTransactionDocs;

	/**
	 * Service under test, set in setUp. The factory returns null for any name but "afirma5".
	 */
	private PfSign s;

	/**
	 * Create the test case
	 *
	 * @param name name of the test case
	 */
	public SignerTest(String name) {
		super(name);
	}

	@Before
	public final void setUp() {
		// The three signer.afirma5 keys added below are all this configuration holds. The
		// truststore password and HTTP credentials go to the factory as arguments instead.
		Configuration conf= new CompositeConfiguration();
	
		String application = "APPLICATION_ID";
		conf.addProperty("signer.afirma5.application", application);
		String keystore="C:/keystore/cacerts_test";
		conf.addProperty("signer.afirma5.trustedstore", keystore);
		String endpoint="https://signer-ws.example/allaria/services/";
		conf.addProperty("signer.afirma5.endpoint", endpoint);
		String password="TRUSTSTORE_PASSWORD";
		// A name other than "afirma5" would leave s null, and the test would then fail with a
		// NullPointerException.
		s = PfSignFactory.createPfSign(conf,"afirma5",password,null,null);

	}

	private void addSignDocument(SignDocument doc) {
		signDocumentList.add(doc);
	}
	private void addIdTransaction(String id) {
		listIdsTransactionDocs.add(id);
	}

	/**
	 * Reads the whole file into memory in 8192-byte chunks. If the file is missing or unreadable,
	 * it returns null, because the IOException is only printed.
	 */
	private byte[] copiarFicheroAMemoria(String nombreFichero) {
		File theFile ;
 		byte[] contenidoDelFichero = null;
		theFile = new File( nombreFichero);
 		FileInputStream theFIS = null;
		BufferedInputStream theBIS = null;
 		byte[] buffer;
		int leido = 0;
 		ByteArrayOutputStream theBOS = new ByteArrayOutputStream();
 		buffer =  new byte[8192];
 		try {
 			theFIS = new FileInputStream (theFile);
 			theBIS = new BufferedInputStream (theFIS);
 			while ((leido = theBIS.read(buffer)) >= 0)
 			{
 				theBOS.write(buffer, 0, leido);
 			}
 			contenidoDelFichero = theBOS.toByteArray();

 			theBOS.reset();
 			theBOS.close();

 		} catch (IOException ioe) {
 			ioe.printStackTrace();
		} finally  {
 			// Closing the buffered stream also closes the FileInputStream it wraps.
 			if (theBIS != null)
 			{
 				try { theBIS.close(); } catch (IOException ioe) { ioe.printStackTrace();}
			}
 		}
		return contenidoDelFichero;
 	}

	@Test
	public final void testInfBloques() {
		SignTransaction transaction = new SignTransaction();
		transaction.setId("1247571517403174");
		try
		 {
		 // The returned value is only printed and not asserted. The test passes unless a
		 // SignerException is thrown.
		 System.out.println(s.getIdDocument(transaction));
		 } catch (SignerException e)
		 {
		 e.printStackTrace();
		 fail(e.getMessage());
		 }
	}
}
