/*
 * Loads a password-protected PKCS#12 file into a handle held by the instance and checks that its
 * certificates form one chain from a single self-signed root. It then signs data with the file's
 * private key and returns its certificates. init must run first: obtenerCertificados, cryptHash
 * and getCertUser all read handleP12, which stays null until init parses and decrypts the file.
 * seleccionarCertificado builds on obtenerCertificados to show a selection dialog. Several
 * operations of the base type do nothing here or return null.
 */
package es.cylenia.core.crypto;

import com.entrust.toolkit.security.provider.Initializer;

import es.cylenia.core.dialog.SIAMessageBox;
import es.cylenia.core.dialogjss.SIASelectCertificate;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIACertificateData;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.utils.Util;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * 
 * La clase CryptoInterfaceP12 contiene todos los metodos que se utilizan para la 
 * utilizacion de un certificado software almacenado en un fichero PKCS#12.
 */
public final class CryptoInterfaceP12 extends CryptoInterface
{
	/**
	 * Parsed and decrypted PKCS#12 set by init; null until then, and every later read of keys or
	 * certificate bags depends on it.
	 */
	private transient PKCS12 handleP12 = null;
	/**
	 * Leaf certificate returned by the chain check in init.
	 */
	private transient X509Certificate certUserP12 = null;
	private static final String SHA1WITHRSAENCRYPTION = "SHA1WITHRSAENCRYPTION";
	@SuppressWarnings("unused")
	private static final String MD5WITHRSAENCRYPTION = "MD5WITHRSAENCRYPTION";

	/**
	 * Metodo para inicializar la Biblioteca de CIFRADO y CARGAR EL CERTIFICADO Y LA CLAVE
	 * PRIVADA desde un fichero PKCS#12 protegido con contrase&ntilde;a.
	 *
	 * @param keystorePath ruta del fichero PKCS#12
	 * @param keystorePassword contrase&ntilde;a del fichero PKCS#12
	 * @exception SIAException Hay algun fallo en las operaciones de inicializacion de la bibilioteca o la carga
	 * de la parte publica y privada del certificado
	 */
	@Override
	public void init(String keystorePath, String keystorePassword) throws SIAException
	{
		// Declared outside the try so the finally block can close the stream whatever step fails;
		// a failure in close is swallowed so it cannot replace the exception already being thrown.
		FileInputStream credentials = null;
		try
		{
			// Provider and encoding setup runs before any PKCS#12 parsing on every init call.
			Initializer.getInstance().setProviders(1);
			
		    Util.setEncoding(Util.ISO8859_1);
		    
		    // Abrimos PKCS12   
		    credentials = new FileInputStream(keystorePath);
		    // Parse errors here are caught before the general PKCSException, so they give code
		    // 214; failures in the decrypt step below give 221.
		    handleP12 = new PKCS12(credentials);
		    
		    // Extraemos la clave privada, protegida con un passwd
		    handleP12.decrypt(keystorePassword.toCharArray());
		    
		    // Obtenemos los certificados y validamos la cadena para quedarnos con el de usuario
		    X509Certificate[] certsp12 = CertificateBag.getCertificates(handleP12.getCertificateBags());
		    // An empty set of certificates leaves no user certificate to keep, so init stops with
		    // code 213 naming the path.
		    if (null == certsp12 || certsp12.length < 1)
		    	throw new SIAException("213", "PKCS12: '" + keystorePath + "'");
		    
		    // Only a chain that verifies from a single self-signed root down to one leaf gets
		    // through; that leaf becomes certUserP12.
		    certUserP12    = CryptoInterfaceP12.getCertUserValidateChain(certsp12);
		}
		catch (SIAException e)
		{
			// SIAExceptions already carry a code and pass through unchanged; every other failure
			// is wrapped with its own code, and RuntimeException catches anything else, such as a
			// null password, as 999.
			throw e;
		}
		catch (PKCSParsingException e)
		{
			throw new SIAException(e, "214");
		}
		catch (PKCSException e)
		{
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
			throw new SIAException(e, "221");
		}
		catch (FileNotFoundException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "999");
		}
		catch (IOException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "999");
		}
		catch (RuntimeException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "999");
		}
		finally
		{
			if (null != credentials)
			{
				try
				{
					credentials.close();
				}
				catch (IOException e)
				{}
			}
		}
	}
	
	@Override
	public String seleccionarCertificado (String keystorePath, boolean onlyContent) throws SIAException
	{
		// Convenience form that passes no dialog message and no dni.
		return seleccionarCertificado(keystorePath, onlyContent, null, null);
	}
	/**
	 * Metodo para obtener el identificador del certificado elegido en el cuadro de dialogo que
	 * aparecera indicando la lista de certidficados disponibles y pidiendo que se elija
	 * uno de ellos.
	 *
	 * @param keystorePath el identificador del store utilizado para almacenar los certificados
	 * @param onlyContent boolean que indica tipo de selección a devolver.
	 * @return String con el identificador del certificado seleccionado.
	 * @exception SIAException No se ha podido recuperar la lista de certificados o se ha producido un error en el cuadro de dialogo.
	 */
	@Override
	public String seleccionarCertificado (String keystorePath, boolean onlyContent, String mensajeFrame, String dni) throws SIAException
	{
		ArrayList          vCerts = null;        	// Vector donde dejamos los certificados
		SIASelectCertificate eleccion = null; 	// Objeto para mostrar los certificados al usuario

		// Passed to the dialog as an output list: once the dialog returns, its first entry, if
		// any, is taken as the chosen certificate.
		ArrayList vDN = new ArrayList();     	// Vector donde dejamos el nombre sel certificado SELECCIONADO
		String esteCert = null;              	// Cadena identificativa del certificado seleccionado

		
		SIALogger.println(3, "");
		
		try
		{
			vCerts = obtenerCertificados(keystorePath);
			// No certificates means nothing to choose; the user is told and code 200 ends the
			// call.
			if (vCerts == null || vCerts.size() <= 0)
			{
				// Muestra el aviso de que no existe ningun certificado
				// Informar al usuario de que no existe ningún certificado en el almacén.
				// Importe un certificado y vuelva a intentar la operación.
				SIAMessageBox d = new SIAMessageBox (new Frame(),
					"No existe ningún certificado en el almacén del usuario.",
					"Importe un certificado", " y vuelva a intentar la operación.");
				d.setTitle ("Atención");
				d.visualizar ();
				throw new SIAException("200");
			}
			SIALogger.println(2, "Número de certificados disponibles: "+vCerts.size());
			eleccion = new SIASelectCertificate (vCerts, onlyContent, vDN, mensajeFrame);
			// The code reads vDN right after this call, so the selection must be in vDN once it
			// returns.
			eleccion.visualizar(true);
			
			if (vDN.size() > 0)
				esteCert = (String)vDN.get(0);
			
			// Borrar el vector utilizado
			vDN.clear();
			
			// An empty vDN leaves esteCert null and gives code 201.
			if (esteCert == null)
				throw new SIAException("201", null);
			return esteCert;
		}
		catch (SIAException e)
		{
			throw e;
		}
		finally
		{
			// The certificate list is cleared on both the return and the throw paths.
			if (null != vCerts)
				vCerts.clear();
		}
	}

	/**
	 * No implementado para PKCS#12; devuelve siempre null.
	 */
	public String[] seleccionarCertificados (String keystorePath, boolean onlyContent, String mensajeFrame) throws SIAException
	{
		return null;
	}

	/**
	 * No implementado para PKCS#12; devuelve siempre null.
	 */
	@Override
	public byte[] crypt (byte[] clearText, byte[][] certsDestino, boolean base64) throws SIAException
	{
		return null;
	}
	
	/**
	 * Metodo para obtener ArrayList con los datos del primer certificado del PKCS#12.
	 *
	 * @return ArrayList en el que cada posici&oacute;n contiene los datos de un certificado.
	 * @exception SIAException Ocurre al obtener la lista de certificados.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList obtenerCertificados(String keystorePath) throws SIAException
	{
		ArrayList vReturn = new ArrayList();
		// Needs init first, since handleP12 is only set there.
		CertificateBag listaCerts[] = handleP12.getCertificateBags();
		
		SIACertificateData unCert = null;

		SIALogger.println(3, "Obtenemos los certificados disponibles.");
		
		int i=0, limite=listaCerts.length;
		// An if, not a loop: at most the first certificate bag is described, so the list has size
		// 0 or 1 even when the file holds a whole chain, and the dialog shows at most one entry.
		if (i<limite)
		{
			unCert             = new SIACertificateData();
			unCert.cName       = listaCerts[i].getCertificate().getSubjectDN().toString();
			unCert.fechaCad    = listaCerts[i].getCertificate().getNotAfter().toString();
			vReturn.add(unCert);
		}
		return vReturn;
	}

	public byte[] cryptHash(String keystorePath, String cadenaObjetivo, String user) throws SIAException
	{
		// The String becomes bytes with the platform default charset before signing, so the same
		// text can yield different signatures on machines with different defaults.
		return cryptHash(keystorePath, cadenaObjetivo.getBytes(), user);
	}
	
	/**
	 * Metodo para firmar (SHA1withRSA) los datos con la clave privada del PKCS#12.
	 *
	 * @param clearText datos a firmar
	 * @return byte[] con la firma.
	 * @exception SIAException Error en las operaciones criptograficas.
	 */
	@Override
	public byte[] cryptHash(String keystorePath, byte[] clearText, String user) throws SIAException
	{
		try
		{
			// This check gives a coded error instead of a NullPointerException when init has not
			// run.
			if (null == handleP12)
				throw new SIAException("PKCS12 Not initialiced.");
			
		    PrivateKey clavePrivada = handleP12.getKeyBag().getPrivateKey();
			// The algorithm is requested from the provider named BC; if that provider is not
			// registered, NoSuchProviderException leads to code 230 like every other signing
			// failure.
			Signature sig = Signature.getInstance("SHA1withRSA","BC");
			sig.initSign(clavePrivada);
			SIALogger.println(3, "Realizamos la firma.");
			sig.update(clearText);
			// Returns the raw signature bytes, not Base64.
			return sig.sign();
		}
		catch (SIAException e)
		{
			throw e;
		}
		catch (SignatureException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "230");
		} 
		catch (InvalidKeyException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "230");
		}
		catch (NoSuchAlgorithmException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "230");
		} 
		catch (RuntimeException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "230");
		}
		catch (NoSuchProviderException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "230");
		}
	}

	/**
	 * Metodo para obtener el certificado del PKCS#12 asociado a la clave privada
	 * (mismo localKeyID) o, si no lo hay, el primero.
	 *
	 * @return byte[] certificado en formato binario(DER).
	 * @exception SIAException Error al extraer el certificado.
	 */
	@Override
	public byte[] getCertUser(String keystorePath, String keyID) throws SIAException
	{
		byte[] bReturn = null;
		try
		{
			SIALogger.println(3, "Recogemos el certificado del usuario.");
			// Buscamos el certificado con el mismo ID que la clave privada
			byte[] localKeyID = handleP12.getKeyBag().getLocalKeyID();
			CertificateBag[] certificateBags = handleP12.getCertificateBags();
			
			boolean encontradoCer = false;
			
			int i=0;
			// Stops at the first match, leaving i at its index; with no match i ends at the array
			// length and is not used to index.
			while (!encontradoCer && i<certificateBags.length)
			{
				SIALogger.println(3, "Buscando certificado con mismo ID que clave privada ("+SIAUtils.codificarBase64String(localKeyID)+")");
				SIALogger.println(3, "ID de certificado tratado: "+SIAUtils.codificarBase64String(certificateBags[i].getLocalKeyID()));
				// Arrays.equals compares contents, and two null IDs also count as equal.
				if (Arrays.equals(localKeyID, certificateBags[i].getLocalKeyID()))
				{
					encontradoCer = true;
					SIALogger.println(3, "Encontrada correspondencia directa.");
				}
				else
					i++;
			}
			
			if (encontradoCer)
			{
				SIALogger.println(3, "Devolvemos certificado con ID ("+SIAUtils.codificarBase64String(certificateBags[i].getLocalKeyID())+")");
				bReturn = handleP12.getCertificateBags()[i].getCertificate().getEncoded();
			}
			else
			{
				SIALogger.println(3, "No encontrada correspondencia directa. Devolvemos el" +
						"primer certificado del PKCS#12.");
				// With no matching ID the first bag is returned; a file with no bags raises an
				// index error here, reported as code 500.
				bReturn = handleP12.getCertificateBags()[0].getCertificate().getEncoded();
			}
			
			return bReturn;
		}
		catch (CertificateEncodingException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "500");
		}
		catch (RuntimeException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "500");
		}
	}

	/**
	 * No implementado para PKCS#12; devuelve siempre null.
	 */
	@Override
	public byte[] getCertCA(String keystorePath, byte[] certUser) throws SIAException
	{
		return null;
	}

	/**
	 * Comprueba la cadena de confianza de los certificados del PKCS#12.
	 * 
	 * @param certsp12 Certificados del PKCS#12.
	 * @return El ultimo certificado de la cadena (el del usuario).
	 * @throws SIAException Si la cadena no es valida.
	 */
	public static X509Certificate getCertUserValidateChain (X509Certificate[] certsp12) throws SIAException
	{
		// Declared outside the try so the catch blocks can name the certificate being verified
		// when a check fails.
		X509Certificate act = null;

		try
		{
			// Realizamos las operaciones de chequeo de la cadena
		    int numCert = certsp12.length;
		    X509Certificate endCert = null;
			Hashtable hVerify = new Hashtable();

			// Self-issued certificates are taken as roots; every other one is filed under its
			// issuer DN, so each issuer can hold only one child in the table.
			for (int i = 0; i < certsp12.length; i++)
			{
				// Miramos si es CA Raiz
				if (certsp12[i].getSubjectDN().equals(certsp12[i].getIssuerDN()))
				{
					// Es una CA Raiz
					// Para simplificar, solo admitimos una única Root
					endCert = certsp12[i];
				}
				else
				{
					// Lo dejamos en la tabla hash
					hVerify.put (certsp12[i].getIssuerDN(), certsp12[i]);
				}
			}

			if (null == endCert || hVerify.size() != (numCert-1))
				throw new SIAException("540", null);
			
			act = endCert;
			// Verificamos con la pubkey de esta Root
			act.verify(act.getPublicKey());
			
			X509Certificate issuerAct = null;
			while (!hVerify.isEmpty())
			{
				issuerAct = act;
				act = (X509Certificate)hVerify.get(issuerAct.getSubjectDN());
				// A broken link, where no certificate in the table was issued by the current one,
				// stops with code 540.
				if (null == act)
					throw new SIAException("540", null);
				act.verify(issuerAct.getPublicKey());
				hVerify.remove(issuerAct.getSubjectDN());
			}
			
			// El ultimo que actuara como certificado final.
		}
		catch (SIAException e)
		{
			throw e;
		}
		catch (InvalidKeyException e)
		{
			if (null != act)	throw new SIAException(e, "213", "DN: '"+act.getSubjectDN().getName()+"'");
			else				throw new SIAException(e, "213");
		}
		catch (CertificateException e)
		{
			if (null != act)	throw new SIAException(e, "251", "DN: '"+act.getSubjectDN().getName()+"'");
			else				throw new SIAException(e, "251");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new SIAException(e, "211");
		}
		catch (NoSuchProviderException e)
		{
			if (null != act)	throw new SIAException(e, "212", "DN: '"+act.getSubjectDN().getName()+"'");
			else				throw new SIAException(e, "212");
		}
		catch (SignatureException e)
		{
			throw new SIAException(e, "241");
		}
		catch (RuntimeException e)
		{
			SIALogger.println(1, e);
			throw new SIAException(e, "999", null);
		}
		// After the loop act is the last certificate reached; with only a root in the file the
		// loop never runs and the root itself is returned.
		return act;
	}

	/**
	 * No realiza ninguna comprobacion para PKCS#12.
	 * 
	 * @param cert Certificado a verificar.
	 */
	@Override
	public void certVerifyChain(byte[] cert) throws SIAException
	{
	}

	/**
	 * Activa el modo BATCH; sin efecto para PKCS#12.
	 */
	@Override
	public final void activarModoBatch() throws SIAException {}

	/**
	 * Desactiva el modo BATCH; sin efecto para PKCS#12.
	 */
	@Override
	public final void desactivarModoBatch() throws SIAException
	{}

	@Override
	public void close()
	{
	}
}
